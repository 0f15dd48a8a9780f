/*
 * Measures itself, and then its children, as a square whose side is the smaller of the two sizes
 * the parent offers.
 */
package com.aldedex.ekomoneytransfer.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {
    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // For width 300 and height 500 this gives 300 by 300, and equal sizes take the height
        // branch with the same result. Passing the chosen spec for both axes makes FrameLayout
        // measure the children against the square.
        if (width < height) {
            setMeasuredDimension(width, width);
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            return;
        }
        setMeasuredDimension(height, height);
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
