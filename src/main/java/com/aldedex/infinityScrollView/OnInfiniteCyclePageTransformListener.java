package com.aldedex.infinityScrollView;

import android.view.View;

/**
 * Called around the scaling that HorizontalInfiniteCycleViewPager applies to each page while it
 * scrolls; position is the page's offset from the centre in pages (0 = centred).
 */
public interface OnInfiniteCyclePageTransformListener {

    void onPreTransform(View page, float position);

    void onPostTransform(View page, float position);
}
