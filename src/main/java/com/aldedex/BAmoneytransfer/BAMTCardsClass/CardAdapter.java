package com.aldedex.BAmoneytransfer.BAMTCardsClass;

import androidx.cardview.widget.CardView;

/**
 * A pager adapter of transaction cards, as ShadowTransformer reads it.
 */
public interface CardAdapter {

    /**
     * Elevation of a card at rest, read from the first inflated card.
     */
    float getBaseElevation();

    /**
     * The card shown at position, or null while that page is not instantiated.
     */
    CardView getCardViewAt(int position);

    int getCount();
}
