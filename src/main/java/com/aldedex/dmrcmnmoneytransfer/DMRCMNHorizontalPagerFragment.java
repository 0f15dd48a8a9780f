/*
 * Fragment that shows a horizontally cycling carousel: it uses the payout adapter when
 * Constants.isPayout is true and the standard money-transfer adapter otherwise. onCreateView
 * inflates the layout, and onViewCreated then looks up the pager and applies its adapter, scroll
 * timing, interpolator and scale settings.
 */
package com.aldedex.dmrcmnmoneytransfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.aldedex.Constants;
import com.aldedex.R;
import com.aldedex.dmrcmnmoneytransfer.adapter.HorizontalPagerAdapter;
import com.aldedex.dmrcmnmoneytransfer.adapter.PayoutHorizontalPagerAdapter;
import com.aldedex.infinityScrollView.HorizontalInfiniteCycleViewPager;
import com.aldedex.infinityScrollView.OnInfiniteCyclePageTransformListener;

public class DMRCMNHorizontalPagerFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater li, @Nullable ViewGroup vg, @Nullable Bundle b) {
        View rootView = li.inflate(R.layout.fragment_horizontal, vg, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle b) {
        super.onViewCreated(rootView, b);
        // get the reference of HorizontalInfiniteCycleViewPager
        HorizontalInfiniteCycleViewPager horizontalInfiniteViewPager =
                (HorizontalInfiniteCycleViewPager) rootView.findViewById(R.id.hicvp);
        // init adapter
        PagerAdapter adapter;
        // The flag is read once per view creation, so a later change to Constants.isPayout takes
        // effect only when the view is recreated. booleanValue() unboxes the flag, so a null value
        // throws here.
        if (Constants.isPayout.booleanValue()) {
            adapter = new PayoutHorizontalPagerAdapter(getContext());
        }
        else {
            adapter = new HorizontalPagerAdapter(getContext());
        }
        horizontalInfiniteViewPager.setAdapter(adapter);
        // Set duration of scrolling for one item
        horizontalInfiniteViewPager.setScrollDuration(300);
        // Set custom interpolator
        horizontalInfiniteViewPager.setInterpolator(
                AnimationUtils.loadInterpolator(getContext(), android.R.anim.overshoot_interpolator));
        // Medium-scaled item is used or not.
        horizontalInfiniteViewPager.setMediumScaled(false);
        // Set max scale for center item
        horizontalInfiniteViewPager.setMaxPageScale(0.8F);
        // Set min scale for side item(s)
        horizontalInfiniteViewPager.setMinPageScale(0.5F);
        // Set center page scale offset.
        horizontalInfiniteViewPager.setCenterPageScaleOffset(30.0F);
        // Set min page scale offset.
        horizontalInfiniteViewPager.setMinPageScaleOffset(5.0F);
        // Set page transform listener for custom scrolling
        horizontalInfiniteViewPager.setOnInfiniteCyclePageTransformListener(
                new OnInfiniteCyclePageTransformListener() {
                    // Both transform hooks are empty, so this fragment adds no per-page transform
                    // of its own.
                    @Override
                    public void onPreTransform(View page, float position) {
                    }

                    @Override
                    public void onPostTransform(View page, float position) {
                    }
                });
    }
}
