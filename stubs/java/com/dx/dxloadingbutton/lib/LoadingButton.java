// Stand-in for DxLoadingButton (com.dx.dxloadingbutton.lib.LoadingButton): a plain button whose
// text shows the loading, success and failure states the app drives, with the calls it makes.
package com.dx.dxloadingbutton.lib;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class LoadingButton extends AppCompatButton {

    private static final long FAILED_SHOWN_MS = 1500;

    private CharSequence idleText;
    private boolean busy;

    private final Runnable resetAfterFailed = new Runnable() {
        @Override
        public void run() {
            reset();
        }
    };

    public LoadingButton(Context context) {
        super(context);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the busy state; taps are ignored until a result or reset. */
    public void startLoading() {
        removeCallbacks(resetAfterFailed);
        rememberIdleText();
        setClickable(false);
        setText("…");
    }

    /** Shows success; it stays until reset() (the app resets it after a delay). */
    public void loadingSuccessful() {
        rememberIdleText();
        setClickable(false);
        setText("✓");
    }

    /**
     * Shows failure for a moment, then returns to the idle state by itself: the app calls no
     * reset() after a failure and expects the button to be usable again.
     */
    public void loadingFailed() {
        rememberIdleText();
        setClickable(false);
        setText("✗");
        removeCallbacks(resetAfterFailed);
        postDelayed(resetAfterFailed, FAILED_SHOWN_MS);
    }

    /** Stops the busy state without a result. */
    public void cancelLoading() {
        reset();
    }

    /** Back to the idle look, with the text the button had before loading. */
    public void reset() {
        removeCallbacks(resetAfterFailed);
        if (busy) {
            setText(idleText);
            busy = false;
        }
        setClickable(true);
    }

    private void rememberIdleText() {
        if (!busy) {
            idleText = getText();
            busy = true;
        }
    }
}
