package com.aldedex.adapter;

import android.widget.TextView;

/**
 * Holds the row holder that SPStateAdapter and SPPatternGroupAdapter fill.
 */
public class SpinnerSchemeAdapter {

    static class listHolder {
        TextView txtTitle;
    }
}
