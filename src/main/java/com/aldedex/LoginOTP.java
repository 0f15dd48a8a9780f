/*
 * Dialog that collects the login OTP and checks that it is not blank. It sends the OTP with the
 * VerifyLoginOTP request through AsyncTaskCommon, and on status code "0" records the login id
 * locally and moves to HomePage. Any other result is shown as an error toast, and the dialog stays
 * open for another try.
 */
package com.aldedex;

import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.aldedex.AsyncLib.AsyncTaskCommon;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.HelperLib.DatabaseHelper;
import com.aldedex.InterfaceLib.callback;

/**
 * Asks for the one-time password the server sent at login. Once the server accepts it, the member
 * is stored in the OTPStatus table, so later logins from this device skip the OTP, and HomePage
 * opens.
 */
public class LoginOTP extends DialogFragment {

    EditText etOtp;
    Button btnSubmit;

    public LoginOTP() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_otp_layout, container, false);
        etOtp = (EditText) view.findViewById(R.id.et_otp);
        btnSubmit = (Button) view.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or spaces-only input never reaches the server, and focus returns to the
                // field so the user can type straight away.
                if (etOtp.getText().toString().trim().length() == 0) {
                    BasePage.toastValidationMessage(getActivity(), getResources().getString(R.string.enter_otp), R.drawable.error);
                    etOtp.requestFocus();
                    return;
                }
                new AsyncTaskCommon(getActivity(), new callback() {
                    @Override
                    public void run(String result) {
                        // Success is read from the shared ResponseString status code, not from
                        // result; on failure, result itself is shown as the message.
                        if (ResponseString.getStcode().equals("0")) {
                            ContentValues values = new ContentValues();
                            values.put("MobileNumber", ResponseString.getLoginId());
                            DatabaseHelper dbHelper = new DatabaseHelper(getActivity());
                            // The login id goes into the MobileNumber column, and the helper is
                            // closed at once because nothing else is read here.
                            dbHelper.getWritableDatabase().insert(DatabaseHelper.sqtable_OTPStatus, null, values);
                            dbHelper.close();
                            // The dialog is dismissed before HomePage starts; "home" in the
                            // backpage extra differs from the "report" value that the report
                            // screens pass.
                            dismiss();
                            Intent home = new Intent(getActivity(), HomePage.class);
                            home.putExtra("backpage", "home");
                            startActivity(home);
                            getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        } else {
                            BasePage.toastValidationMessage(getActivity(), result, R.drawable.error);
                        }
                    }
                }, etOtp.getText().toString().trim(), "").onPreExecute("VerifyLoginOTP");
            }
        });
        return view;
    }
}
