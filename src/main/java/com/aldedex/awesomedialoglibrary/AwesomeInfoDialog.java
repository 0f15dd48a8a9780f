/*
 * Two-button question dialog on dialog_info: each button closes the dialog and then runs its own
 * closure, read when it is pressed. The No button is shown only after setNegativeButtonText gives
 * it a label, so a dialog given no negative text offers just Yes. Its setters return this for
 * chaining like those of the base class.
 */
package com.aldedex.awesomedialoglibrary;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.aldedex.R;
import com.aldedex.awesomedialoglibrary.interfaces.Closure;

/**
 * Question dialog with a Yes button and, once it is given a text, a No button.
 */
public class AwesomeInfoDialog extends AwesomeDialogBuilder<AwesomeInfoDialog> {

    private final Button positiveButton;
    private final Button negativeButton;
    private Closure positiveClosure;
    private Closure negativeClosure;

    public AwesomeInfoDialog(Context context) {
        super(context, R.layout.dialog_info, 0xFF1976D2);
        positiveButton = dialog.findViewById(R.id.btDialogYes);
        negativeButton = dialog.findViewById(R.id.btDialogNo);
        // Both listeners read their closure fields at click time, so the closures may be set in
        // any order after construction; a missing closure means the button only closes the dialog.
        positiveButton.setOnClickListener(v -> press(positiveClosure));
        negativeButton.setOnClickListener(v -> press(negativeClosure));
    }

    public AwesomeInfoDialog setPositiveButtonText(CharSequence text) {
        positiveButton.setText(text);
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonbackgroundColor(int colorRes) {
        positiveButton.setBackgroundColor(color(colorRes));
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonTextColor(int colorRes) {
        positiveButton.setTextColor(color(colorRes));
        return this;
    }

    /**
     * Setting the text is what makes the No button visible; its colour setters alone do not show
     * it.
     */
    public AwesomeInfoDialog setNegativeButtonText(CharSequence text) {
        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonbackgroundColor(int colorRes) {
        negativeButton.setBackgroundColor(color(colorRes));
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonTextColor(int colorRes) {
        negativeButton.setTextColor(color(colorRes));
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonClick(Closure closure) {
        positiveClosure = closure;
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonClick(Closure closure) {
        negativeClosure = closure;
        return this;
    }
}
