/*
 * Error dialog on dialog_error whose single button closes it and then runs the closure given to
 * setErrorButtonClick, if any.
 */
package com.aldedex.awesomedialoglibrary;

import android.content.Context;
import android.widget.Button;

import com.aldedex.R;
import com.aldedex.awesomedialoglibrary.interfaces.Closure;

/**
 * Error message with a single OK button.
 */
public class AwesomeErrorDialog extends AwesomeDialogBuilder<AwesomeErrorDialog> {

    private final Button button;
    private Closure errorClosure;

    public AwesomeErrorDialog(Context context) {
        // The circle colour here is a colour int passed straight to paintCircle, not a resource id
        // as setColoredCircle takes.
        super(context, R.layout.dialog_error, 0xFFD32F2F);
        button = dialog.findViewById(R.id.btDialogOk);
        // The field is read at press time, so the closure may be set after construction; with none
        // set, a press only closes the dialog.
        button.setOnClickListener(v -> press(errorClosure));
    }

    public AwesomeErrorDialog setButtonText(CharSequence text) {
        button.setText(text);
        return this;
    }

    public AwesomeErrorDialog setButtonBackgroundColor(int colorRes) {
        button.setBackgroundColor(color(colorRes));
        return this;
    }

    public AwesomeErrorDialog setErrorButtonClick(Closure closure) {
        errorClosure = closure;
        return this;
    }
}
