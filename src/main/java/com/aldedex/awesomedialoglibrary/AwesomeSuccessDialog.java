/*
 * Single-button success dialog on dialog_success: pressing the button closes it and then runs the
 * closure from setPositiveButtonClick, if one was set.
 */
package com.aldedex.awesomedialoglibrary;

import android.content.Context;
import android.widget.Button;

import com.aldedex.R;
import com.aldedex.awesomedialoglibrary.interfaces.Closure;

/**
 * Success message with a single OK button.
 */
public class AwesomeSuccessDialog extends AwesomeDialogBuilder<AwesomeSuccessDialog> {

    private final Button positiveButton;
    private Closure positiveClosure;

    public AwesomeSuccessDialog(Context context) {
        super(context, R.layout.dialog_success, 0xFF388E3C);
        positiveButton = dialog.findViewById(R.id.btDialogYes);
        // Reads positiveClosure when pressed, so it may be set at any point before the press; null
        // means the press just closes the dialog.
        positiveButton.setOnClickListener(v -> press(positiveClosure));
    }

    public AwesomeSuccessDialog setPositiveButtonText(CharSequence text) {
        positiveButton.setText(text);
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonbackgroundColor(int colorRes) {
        positiveButton.setBackgroundColor(color(colorRes));
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonTextColor(int colorRes) {
        positiveButton.setTextColor(color(colorRes));
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonClick(Closure closure) {
        positiveClosure = closure;
        return this;
    }
}
