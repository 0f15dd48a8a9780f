package com.aldedex.infinityScrollView;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aldedex.R;

import java.lang.reflect.Field;

/**
 * ViewPager that cycles through its adapter's pages endlessly in both directions. The centred page
 * is shown at the max page scale and its neighbours at the min (or, when medium scaled, a middle)
 * scale, pulled in so they peek at the sides. Page changes scroll for the given duration with the
 * given interpolator.
 */
public class HorizontalInfiniteCycleViewPager extends ViewPager {

    /**
     * The adapter's pages are repeated this many times and the pager starts in the middle, so it
     * takes thousands of swipes in one direction to reach an end.
     */
    private static final int CYCLES = 1000;

    private int scrollDuration = 500;
    private Interpolator interpolator;
    private boolean mediumScaled = true;
    private float maxPageScale = 0.8f;
    private float minPageScale = 0.55f;
    private float centerPageScaleOffset;
    private float minPageScaleOffset;
    private OnInfiniteCyclePageTransformListener onInfiniteCyclePageTransformListener;

    public HorizontalInfiniteCycleViewPager(Context context) {
        this(context, null);
    }

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        centerPageScaleOffset = 30 * density;
        minPageScaleOffset = 5 * density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalInfiniteCycleViewPager);
            scrollDuration = a.getInt(R.styleable.HorizontalInfiniteCycleViewPager_icvp_scroll_duration, scrollDuration);
            int interpolatorId = a.getResourceId(R.styleable.HorizontalInfiniteCycleViewPager_icvp_interpolator, 0);
            if (interpolatorId != 0) {
                interpolator = AnimationUtils.loadInterpolator(context, interpolatorId);
            }
            mediumScaled = a.getBoolean(R.styleable.HorizontalInfiniteCycleViewPager_icvp_medium_scaled, mediumScaled);
            maxPageScale = a.getFloat(R.styleable.HorizontalInfiniteCycleViewPager_icvp_max_page_scale, maxPageScale);
            minPageScale = a.getFloat(R.styleable.HorizontalInfiniteCycleViewPager_icvp_min_page_scale, minPageScale);
            centerPageScaleOffset = a.getDimension(R.styleable.HorizontalInfiniteCycleViewPager_icvp_center_page_scale_offset, centerPageScaleOffset);
            minPageScaleOffset = a.getDimension(R.styleable.HorizontalInfiniteCycleViewPager_icvp_min_page_scale_offset, minPageScaleOffset);
            a.recycle();
        }
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                if (onInfiniteCyclePageTransformListener != null) {
                    onInfiniteCyclePageTransformListener.onPreTransform(page, position);
                }
                scalePage(page, position);
                if (onInfiniteCyclePageTransformListener != null) {
                    onInfiniteCyclePageTransformListener.onPostTransform(page, position);
                }
            }
        });
        applyScroller();
    }

    /**
     * Wraps the adapter so its pages repeat, and centres the pager on the first page.
     */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        super.setAdapter(new CyclePagerAdapter(adapter));
        if (adapter.getCount() > 1) {
            setCurrentItem(adapter.getCount() * (CYCLES / 2), false);
        }
    }

    /**
     * Milliseconds one page change takes.
     */
    public void setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
        applyScroller();
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        applyScroller();
    }

    public void setMediumScaled(boolean mediumScaled) {
        this.mediumScaled = mediumScaled;
    }

    public void setMaxPageScale(float maxPageScale) {
        this.maxPageScale = maxPageScale;
    }

    public void setMinPageScale(float minPageScale) {
        this.minPageScale = minPageScale;
    }

    /**
     * Pixels by which a neighbour page overlaps the centred page.
     */
    public void setCenterPageScaleOffset(float centerPageScaleOffset) {
        this.centerPageScaleOffset = centerPageScaleOffset;
    }

    /**
     * Pixels by which a page two steps out overlaps its neighbour.
     */
    public void setMinPageScaleOffset(float minPageScaleOffset) {
        this.minPageScaleOffset = minPageScaleOffset;
    }

    public void setOnInfiniteCyclePageTransformListener(OnInfiniteCyclePageTransformListener listener) {
        onInfiniteCyclePageTransformListener = listener;
    }

    private void scalePage(View page, float position) {
        float width = page.getWidth();
        float distance = Math.abs(position);
        float sideScale = mediumScaled ? (maxPageScale + minPageScale) / 2f : minPageScale;
        // how far a neighbour (and a page two steps out) is pulled toward the centre
        float nearShift = width * (1f - (maxPageScale + sideScale) / 2f) + centerPageScaleOffset;
        float farShift = width * (1f - (sideScale + minPageScale) / 2f) + minPageScaleOffset;
        float scale;
        float shift;
        if (distance <= 1f) {
            scale = maxPageScale + (sideScale - maxPageScale) * distance;
            shift = nearShift * distance;
        } else {
            scale = sideScale + (minPageScale - sideScale) * Math.min(distance - 1f, 1f);
            shift = nearShift + farShift * (distance - 1f);
        }
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setTranslationX(position < 0 ? shift : -shift);
    }

    /**
     * ViewPager has no public setting for its scroll speed, so its scroller is replaced by one
     * that always takes scrollDuration.
     */
    private void applyScroller() {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new FixedDurationScroller(getContext(), interpolator, scrollDuration));
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    private static class FixedDurationScroller extends Scroller {

        private final int duration;

        FixedDurationScroller(Context context, Interpolator interpolator, int duration) {
            super(context, interpolator);
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }

    /**
     * Repeats the wrapped adapter's pages CYCLES times; position p shows page p % count. The
     * wrapped adapter's changes and page updates pass through.
     */
    private static class CyclePagerAdapter extends PagerAdapter {

        private final PagerAdapter pages;

        CyclePagerAdapter(PagerAdapter pages) {
            this.pages = pages;
            pages.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            int count = pages.getCount();
            return count > 1 ? count * CYCLES : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return pages.instantiateItem(container, position % pages.getCount());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            pages.destroyItem(container, position % pages.getCount(), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return pages.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // a page the wrapped adapter drops is rebuilt; its other answers are positions of its own
            return pages.getItemPosition(object) == POSITION_NONE ? POSITION_NONE : POSITION_UNCHANGED;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            pages.startUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            pages.setPrimaryItem(container, position % pages.getCount(), object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            pages.finishUpdate(container);
        }
    }
}
