package com.aldedex;

import android.app.Activity;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Helpers for fitting an activity's content around the system bars. Padding is set only on API 35
 * and later, where content can be drawn behind the bars. Earlier versions only get the status bar
 * colour.
 */
public class SystemBarUtils {

    // This method is used to apply padding to the root view of an activity based on the system bars (status and navigation bar).
    public static void applySystemBarPadding(final Activity activity) {
        // Check if the Android version is Android 15 (API level 35) or higher.
        if (Build.VERSION.SDK_INT >= 35) { // Android 15 or later
            // Get the root view of the activity layout.
            final View rootView = activity.findViewById(android.R.id.content);
            // Set an OnApplyWindowInsetsListener to handle window insets (padding) when the system bars are applied.
            ViewCompat.setOnApplyWindowInsetsListener(rootView, new OnApplyWindowInsetsListener() {
                // Runs on every inset change, such as rotation or bars showing and hiding, so the
                // padding is recomputed each time. Returning CONSUMED means child views receive no
                // insets.
                @NonNull
                @Override
                public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                    // Get the insets for the system bars (status bar and navigation bar).
                    Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    // Calculate the ActionBar height using the helper method.
                    int actionBarHeight = getActionBarHeight(activity);
                    // Apply the padding to the root view considering the ActionBar and system bars.
                    v.setPadding(
                            bars.left, // Left padding (for left system bar)
                            actionBarHeight + bars.top, // Top padding (for ActionBar + status bar)
                            bars.right, // Right padding (for right system bar)
                            bars.bottom // Bottom padding (for bottom navigation bar)
                    );
                    // Return CONSUMED to indicate that the insets are already handled, preventing further processing.
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }

        // Set the status bar color from the statusBarColor color resource.
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.statusBarColor));
    }

    // This method returns the height used for the ActionBar.
    private static int getActionBarHeight(Activity activity) {
        // Example: at density 2.75, 1 dp rounds to 3 px; at density 1.5 it rounds to 2 px.
        TypedValue tv = new TypedValue();
        // Try to resolve the actionBarSize attribute to check whether the theme has an ActionBar.
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            // Returns 1 dp in pixels; the resolved size itself is not used.
            return dpToPx(activity, 1f);
        }
        return 0; // If the ActionBar size cannot be determined, return 0.
    }

    // Method to convert dp (density-independent pixels) to pixels (px).
    public static int dpToPx(Activity activity, float dp) {
        // Get the current screen density and apply the conversion from dp to pixels.
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp,
                activity.getResources().getDisplayMetrics()));
    }
}
