/*
 * Image view that draws a fixed colour overlay on its image while a finger is down or moving on
 * it, and removes the overlay for every other touch action.
 */
package com.aldedex.ekomoneytransfer.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class TintSelectorImageView extends ImageView {
    /**
     * ARGB colour blended over the image with SRC_OVER while the view is touched.
     */
    private static final int TINT_SELECTOR_COLOR = Color.parseColor("#506DD3CE");

    public TintSelectorImageView(Context context) {
        super(context);
        // Clickable views get true back from View.onTouchEvent, so the move and up events needed
        // to clear the tint keep arriving; every constructor makes the same call.
        setClickable(true);
    }

    public TintSelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public TintSelectorImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventaction = event.getAction();
        switch (eventaction) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setColorFilter(TINT_SELECTOR_COLOR, PorterDuff.Mode.SRC_OVER);
                postInvalidate();
                break;
            default:
                clearColorFilter();
                postInvalidate();
                break;
        }
        return super.onTouchEvent(event);
    }
}
