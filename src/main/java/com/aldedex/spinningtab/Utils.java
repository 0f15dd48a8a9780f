/*
 * Converts dp to pixels with the display metrics and drops any fraction: 3dp at density 1.5 gives
 * 4.
 */
package com.aldedex.spinningtab;

import android.content.res.Resources;
import android.util.TypedValue;

public class Utils {
	public static int dpToPx(Resources resources, float DP) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DP, resources.getDisplayMetrics());
		return (int) px;
	}
}
