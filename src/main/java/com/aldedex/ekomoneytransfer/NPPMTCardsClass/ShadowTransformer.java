package com.aldedex.ekomoneytransfer.NPPMTCardsClass;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

/**
 * Makes the card in focus stand out while the pager scrolls: it is shown slightly larger and
 * raised to the adapter's maximum elevation, and hands both over to the next card as that one
 * slides in.
 */
public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    /**
     * Extra size of the card in focus.
     */
    private static final float FOCUS_SCALE = 0.1f;
    /**
     * The adapters allow cards up to 8 times their base elevation.
     */
    private static final float MAX_ELEVATION_FACTOR = 8f;

    private final CardAdapter mAdapter;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        mAdapter = adapter;
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * position is the page's distance from the centre in pages: 0 in focus, 1 one page away.
     */
    @Override
    public void transformPage(View page, float position) {
        float focus = 1f - Math.min(Math.abs(position), 1f);
        page.setScaleX(1f + FOCUS_SCALE * focus);
        page.setScaleY(1f + FOCUS_SCALE * focus);
    }

    /**
     * While moving from card position to card position + 1, the first loses the raise the second
     * gains.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        raise(mAdapter.getCardViewAt(position), 1f - positionOffset);
        if (position + 1 < mAdapter.getCount()) {
            raise(mAdapter.getCardViewAt(position + 1), positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void raise(CardView card, float amount) {
        if (card != null) {
            float base = mAdapter.getBaseElevation();
            card.setCardElevation(base + base * (MAX_ELEVATION_FACTOR - 1f) * amount);
        }
    }
}
