/*
 * On click, checks the fields in order (empty, then match) and stops at the first failure with an
 * error toast. Only after both checks pass does it send the request. The callback then reads the
 * status code and either shows an error or stores the new password and closes the screen.
 */
package com.aldedex;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.aldedex.AsyncLib.AsyncTaskCommon;
import com.aldedex.BeansLib.ResponseString;

/**
 * Change of login password, opened from the profile tab and the settings list: the old password,
 * the new one twice, sent with ChangePassword. Later requests carry the new one.
 */
public class ChangePwd extends BaseActivity {

    EditText oldPwd, newPwd, confirmPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepwd);
        oldPwd = (EditText) findViewById(R.id.oldpwd);
        newPwd = (EditText) findViewById(R.id.newpwd);
        confirmPwd = (EditText) findViewById(R.id.password);
        findViewById(R.id.btn_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed once and reused for the match check, the stored password and the
                // request, so all three see the same text; for example, " abc " becomes "abc".
                final String newText = newPwd.getText().toString().trim();
                if (oldPwd.getText().toString().trim().isEmpty() || newText.isEmpty()) {
                    toastValidationMessage(ChangePwd.this, getResources().getString(R.string.plsenterpassword), R.drawable.error);
                    return;
                }
                // Both sides are trimmed before the comparison, so "abc" and "abc " count as a
                // match.
                if (!newText.equals(confirmPwd.getText().toString().trim())) {
                    toastValidationMessage(ChangePwd.this, "New password and confirm password do not match", R.drawable.error);
                    return;
                }
                new AsyncTaskCommon(ChangePwd.this, result -> {
                    // The result text alone does not mark success; only status code "0" does. Any
                    // other code shows the result as an error and leaves the stored password
                    // unchanged.
                    if (!ResponseString.getStcode().equals("0")) {
                        toastValidationMessage(ChangePwd.this, result, R.drawable.error);
                        return;
                    }
                    // Stored before the screen closes, so later requests use the new password;
                    // without this step the old one would stay in place.
                    ResponseString.setLoginPassword(newText);
                    toastValidationMessage(ChangePwd.this, result, R.drawable.success, () -> finish());
                }, sRequestClass.getChangePassword(oldPwd.getText().toString().trim(), newText), "").onPreExecute("ChangePassword");
            }
        });
    }
}
