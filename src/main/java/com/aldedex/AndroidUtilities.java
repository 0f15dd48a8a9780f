package com.aldedex;

import android.content.res.Resources;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Screen measurements that SizeNotifierRelativeLayout needs to work out the keyboard height.
 */
public class AndroidUtilities {

    /**
     * Height of the system status bar in pixels (0 where the system defines none).
     */
    public static int statusBarHeight = readStatusBarHeight();

    private static int readStatusBarHeight() {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? system.getDimensionPixelSize(id) : 0;
    }

    /**
     * Height in pixels that the navigation bar covers at the bottom of the window holding
     * rootView, or 0 while it is not attached.
     */
    public static int getViewInset(View rootView) {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(rootView);
        if (insets == null) {
            return 0;
        }
        return insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
    }
}
