/*
 * Slider hosts a ViewPager and a bottom-centred row of indicator views, one per slide, whose
 * slides are ImageViews bound by a SliderAdapter through the static ImageLoadingService.
 * setAdapter builds the indicators, picks the start slide and starts the timer; each page change
 * repaints the indicators and restarts the timer, so a swipe by the user also delays the next
 * automatic move by a full interval. The timer is a single Runnable posted on this view, cancelled
 * on detach and posted again on attach.
 */
package com.aldedex.bannerslider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aldedex.R;
import com.aldedex.bannerslider.adapters.SliderAdapter;
import com.aldedex.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * Banner of image slides: a ViewPager with a row of indicators at the bottom, moving on to the next
 * slide every slider_interval milliseconds (after the last, back to the first when
 * slider_loopSlides is true).
 */
public class Slider extends FrameLayout {

    private static final int INDICATOR_CIRCLE = 0;
    private static final int INDICATOR_SQUARE = 1;
    private static final int INDICATOR_ROUND_SQUARE = 2;

    /**
     * Static, so one service set by init serves every slider; it must be set before slides are
     * bound, because each slide holder receives whatever value is here at that moment.
     */
    private static ImageLoadingService imageLoadingService;

    private final ViewPager pager;
    private final LinearLayout indicators;
    private SliderAdapter adapter;

    /**
     * Milliseconds between automatic moves; a value of 0 or less turns the automatic moves off in
     * scheduleNext.
     */
    private int interval = 5000;
    private boolean loopSlides = true;
    private int defaultBanner = 0;
    private int indicatorSize;
    private int indicatorStyle = INDICATOR_CIRCLE;
    private int selectedIndicator;
    private int unselectedIndicator;

    /**
     * With 3 slides on slide 2, next is 3, which is not below the count, so it wraps to 0 when
     * looping; without looping it returns, nothing posts again, and the automatic moves stop on
     * the last slide.
     */
    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            int next = pager.getCurrentItem() + 1;
            if (next >= adapter.getItemCount()) {
                if (!loopSlides) {
                    return;
                }
                next = 0;
            }
            pager.setCurrentItem(next, true);
        }
    };

    /**
     * Sets the service every slider uses to load its images.
     */
    public static void init(ImageLoadingService service) {
        imageLoadingService = service;
    }

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default indicator size of 8dp in pixels, e.g. 16px at density 2, used unless
        // slider_indicatorSize overrides it.
        indicatorSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        boolean hideIndicators = false;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Slider);
            interval = a.getInt(R.styleable.Slider_slider_interval, interval);
            loopSlides = a.getBoolean(R.styleable.Slider_slider_loopSlides, loopSlides);
            defaultBanner = a.getInt(R.styleable.Slider_slider_defaultBanner, defaultBanner);
            hideIndicators = a.getBoolean(R.styleable.Slider_slider_hideIndicators, false);
            indicatorSize = a.getDimensionPixelSize(R.styleable.Slider_slider_indicatorSize, indicatorSize);
            // Resource ids default to 0, which indicatorDrawable treats as not given.
            selectedIndicator = a.getResourceId(R.styleable.Slider_slider_selectedSlideIndicator, 0);
            unselectedIndicator = a.getResourceId(R.styleable.Slider_slider_unselectedSlideIndicator, 0);
            a.recycle();
        }

        pager = new ViewPager(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
                // Restarting the timer here means each move, automatic or manual, waits a full
                // interval before the next.
                scheduleNext();
            }
        });

        indicators = new LinearLayout(context);
        indicators.setOrientation(LinearLayout.HORIZONTAL);
        // Bottom padding of one indicator size keeps the row off the bottom edge.
        indicators.setPadding(0, 0, 0, indicatorSize);
        indicators.setVisibility(hideIndicators ? GONE : VISIBLE);
        addView(indicators, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setAdapter(SliderAdapter sliderAdapter) {
        adapter = sliderAdapter;
        pager.setAdapter(new SlidePagerAdapter());
        buildIndicators();
        // Clamps the start slide into range: with defaultBanner 5 and 3 slides it becomes min(5,
        // 2) = 2; with no slides the upper bound becomes 0.
        setSelectedSlide(Math.min(defaultBanner, Math.max(adapter.getItemCount() - 1, 0)));
        // Painted explicitly because selecting the slide that is already current gives no
        // page-change callback to do it.
        showIndicator(pager.getCurrentItem());
        scheduleNext();
    }

    public void setSelectedSlide(int position) {
        pager.setCurrentItem(position, false);
    }

    /**
     * 0 round dots, 1 squares, 2 rounded squares. Indicator drawables given in the layout win.
     */
    public void setIndicatorStyle(int style) {
        indicatorStyle = style;
        // Before an adapter is set only the style is stored; setAdapter builds the indicators with
        // it later.
        if (adapter != null) {
            buildIndicators();
            showIndicator(pager.getCurrentItem());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(advance);
        super.onDetachedFromWindow();
    }

    private void scheduleNext() {
        // Removed first so a page change or reattach never leaves two pending moves.
        removeCallbacks(advance);
        // Posts only with at least two slides, a positive interval and the view attached, so a
        // detached slider queues nothing.
        if (adapter != null && adapter.getItemCount() > 1 && interval > 0 && isAttachedToWindow()) {
            postDelayed(advance, interval);
        }
    }

    private void buildIndicators() {
        indicators.removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
            // Half a size of margin on each side gives a gap of one full size between neighbouring
            // indicators.
            lp.setMargins(indicatorSize / 2, 0, indicatorSize / 2, 0);
            indicators.addView(new View(getContext()), lp);
        }
    }

    private void showIndicator(int position) {
        for (int i = 0; i < indicators.getChildCount(); i++) {
            indicators.getChildAt(i).setBackground(indicatorDrawable(i == position));
        }
    }

    private Drawable indicatorDrawable(boolean selected) {
        // Layout drawables are used only when both are given; otherwise a shape is drawn per
        // indicatorStyle.
        if (selectedIndicator != 0 && unselectedIndicator != 0) {
            return ContextCompat.getDrawable(getContext(), selected ? selectedIndicator : unselectedIndicator);
        }
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(selected ? 0xFFFFFFFF : 0x80FFFFFF);
        if (indicatorStyle == INDICATOR_SQUARE) {
            shape.setShape(GradientDrawable.RECTANGLE);
        } else if (indicatorStyle == INDICATOR_ROUND_SQUARE) {
            shape.setShape(GradientDrawable.RECTANGLE);
            // A quarter of the size: an indicator of 16px gets corners of radius 4px.
            shape.setCornerRadius(indicatorSize / 4f);
        } else {
            shape.setShape(GradientDrawable.OVAL);
        }
        return shape;
    }

    /**
     * One ImageView per slide, bound by the SliderAdapter.
     */
    private class SlidePagerAdapter extends PagerAdapter {

        /**
         * Reads the SliderAdapter count each time, so the pager and the indicators built in
         * setAdapter agree on the slide count.
         */
        @Override
        public int getCount() {
            return adapter.getItemCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Each page gets a new ImageView and holder, and the SliderAdapter loads its image
            // through the shared service.
            adapter.onBindImageSlide(position, new ImageSlideViewHolder(imageView, imageLoadingService));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches by identity because instantiateItem returns the ImageView itself as the
            // page's key.
            return view == object;
        }
    }
}
