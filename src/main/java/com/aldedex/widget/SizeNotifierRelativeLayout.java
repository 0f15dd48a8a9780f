/*
 * A RelativeLayout that, after each layout pass, tells an optional delegate how much of the usable
 * window height lies outside the visible display frame, and passes that amount as keyboardHeight.
 */
package com.aldedex.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.aldedex.AndroidUtilities;

public class SizeNotifierRelativeLayout extends RelativeLayout {

    private Rect rect = new Rect();
    /**
     * Set directly by callers. While it is null, no measurement is done.
     */
    public SizeNotifierRelativeLayoutDelegate delegate;

    public SizeNotifierRelativeLayout(Context context) {
        super(context);
    }

    public SizeNotifierRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeNotifierRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (delegate != null) {
            View rootView = getRootView();
            // The root view's height minus the status bar height and the view inset from
            // AndroidUtilities is the space the window could show.
            int usableViewHeight = rootView.getHeight() - AndroidUtilities.statusBarHeight - AndroidUtilities.getViewInset(rootView);
            getWindowVisibleDisplayFrame(rect);
            // Any part of that space the visible frame lacks counts as covered: usable 1800 with a
            // frame 1000 tall gives 800. When nothing covers the window the value is near zero and
            // can be negative.
            int keyboardHeight = usableViewHeight - (rect.bottom - rect.top);

            delegate.onSizeChanged(keyboardHeight);
        }
    }

    public static interface SizeNotifierRelativeLayoutDelegate {
        public void onSizeChanged(int keyboardHeight);
    }
}
