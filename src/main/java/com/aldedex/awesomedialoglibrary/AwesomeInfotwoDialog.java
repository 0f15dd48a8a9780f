/*
 * Single-button dialog on dialog_infotwo: the Yes button closes it and then runs the closure given
 * to setPositiveButtonClick, if any. Setters return this so calls chain with the base class
 * setters.
 */
package com.aldedex.awesomedialoglibrary;

import android.content.Context;
import android.widget.Button;

import com.aldedex.R;
import com.aldedex.awesomedialoglibrary.interfaces.Closure;

/**
 * Info dialog for a multi-line summary (the message is left-aligned) with a single OK button.
 */
public class AwesomeInfotwoDialog extends AwesomeDialogBuilder<AwesomeInfotwoDialog> {

    private final Button positiveButton;
    private Closure positiveClosure;

    public AwesomeInfotwoDialog(Context context) {
        super(context, R.layout.dialog_infotwo, 0xFF1976D2);
        positiveButton = dialog.findViewById(R.id.btDialogYes);
        // The closure is read at press time, so setPositiveButtonClick can come after
        // construction; with none set the press only closes the dialog.
        positiveButton.setOnClickListener(v -> press(positiveClosure));
    }

    public AwesomeInfotwoDialog setPositiveButtonText(CharSequence text) {
        positiveButton.setText(text);
        return this;
    }

    public AwesomeInfotwoDialog setPositiveButtonbackgroundColor(int colorRes) {
        positiveButton.setBackgroundColor(color(colorRes));
        return this;
    }

    public AwesomeInfotwoDialog setPositiveButtonTextColor(int colorRes) {
        positiveButton.setTextColor(color(colorRes));
        return this;
    }

    public AwesomeInfotwoDialog setPositiveButtonClick(Closure closure) {
        positiveClosure = closure;
        return this;
    }
}
