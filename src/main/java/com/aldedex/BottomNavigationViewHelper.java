package com.aldedex;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

/**
 * Bottom navigation set-up for HomePage.
 */
public class BottomNavigationViewHelper {

    /**
     * Every tab keeps its label and its place; the selected one no longer grows and pushes the
     * others aside.
     */
    public static void removeShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }
}
