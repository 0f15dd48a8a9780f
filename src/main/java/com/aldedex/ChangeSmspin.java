/*
 * On click, checks the fields in order (empty, then length, then match) and stops at the first
 * failure with an error toast. Only after all three checks pass does it send the request. The
 * callback then reads the status code and either shows an error or stores the new PIN and closes
 * the screen.
 */
package com.aldedex;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.aldedex.AsyncLib.AsyncTaskCommon;
import com.aldedex.BeansLib.ResponseString;

/**
 * Change of SMS PIN, opened from the profile tab and the settings list: the old PIN, the new one
 * twice, sent with ChangeSMSPin. Later packets carry the new one.
 */
public class ChangeSmspin extends BaseActivity {

    EditText oldPin, newPin, confirmPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changesmspin);
        oldPin = (EditText) findViewById(R.id.oldsmspin);
        newPin = (EditText) findViewById(R.id.newsmspin);
        confirmPin = (EditText) findViewById(R.id.smspin);
        findViewById(R.id.btn_smspin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed once and reused for the length check, the match check, the stored PIN
                // and the request, so all of them see the same text.
                final String newText = newPin.getText().toString().trim();
                if (oldPin.getText().toString().trim().isEmpty() || newText.isEmpty()) {
                    toastValidationMessage(ChangeSmspin.this, getResources().getString(R.string.plsentersmspin), R.drawable.error);
                    return;
                }
                // The new PIN must have exactly the length set in R.integer.smspin_length; if that
                // value is 4, both "123" and "12345" are rejected before the match check runs.
                if (newText.length() != getResources().getInteger(R.integer.smspin_length)) {
                    toastValidationMessage(ChangeSmspin.this, getResources().getString(R.string.plsdigitsmspin), R.drawable.error);
                    return;
                }
                // Both sides are trimmed before the comparison, so a trailing space in the confirm
                // field does not cause a mismatch.
                if (!newText.equals(confirmPin.getText().toString().trim())) {
                    toastValidationMessage(ChangeSmspin.this, "New SMS PIN and confirm SMS PIN do not match", R.drawable.error);
                    return;
                }
                new AsyncTaskCommon(ChangeSmspin.this, result -> {
                    // Only status code "0" counts as success. Any other code shows the result as
                    // an error and keeps the old PIN stored.
                    if (!ResponseString.getStcode().equals("0")) {
                        toastValidationMessage(ChangeSmspin.this, result, R.drawable.error);
                        return;
                    }
                    // Stored before the screen closes, so later packets carry the new PIN; without
                    // this step the old one would still be sent.
                    ResponseString.setSmspwd(newText);
                    toastValidationMessage(ChangeSmspin.this, result, R.drawable.success, () -> finish());
                }, sRequestClass.getChangeSmsPin(oldPin.getText().toString().trim(), newText), "").onPreExecute("ChangeSMSPin");
            }
        });
    }
}
