/*
 * Registers a new member under the logged-in one by sending a SOAP MemberRegistration request and
 * shows the reply to the user. Submit runs a fixed chain of field checks that stops at the first
 * failure. Only a fully valid form reaches register(), which works out the new member's level from
 * the distributor radio, posts the envelope and reads the JSON embedded in the response. A success
 * dialog sets the shared required flag before leaving. Leaving always finishes this screen and
 * brings HomePage forward.
 */
package com.aldedex;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.aldedex.AdapterLib.SPStateAdapter;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.BeansLib.StateData;
import com.aldedex.HelperLib.DatabaseHelper;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Registration of a new member by a distributor, opened from the txt_Registration tile: the member
 * type one level below it (a super distributor may also choose distributor), the member's details
 * and state (MemberRegistration). The new member gets its login by SMS.
 */
public class Registration extends BaseActivity {
    /**
     * Read only on submit; each value goes into the request exactly as typed, with no trimming, so
     * a field of spaces passes the "not empty" checks.
     */
    EditText editFname, editLname, editFirm, editEmail, editMobile, editAdd, editCity, editPC;
    RadioButton rdDistributor;
    Spinner spinnerState;
    /**
     * Same list the spinner adapter was built from, so the spinner's selected position indexes it
     * directly when register() looks up the state id.
     */
    ArrayList<StateData> stateArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);
        ImageView back_img = findViewById(R.id.back_img);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rdDistributor = findViewById(R.id.radio0);
        editFname = findViewById(R.id.fname);
        editLname = findViewById(R.id.lname);
        editFirm = findViewById(R.id.firm);
        editEmail = findViewById(R.id.email);
        editMobile = findViewById(R.id.mobile);
        editCity = findViewById(R.id.city);
        editAdd = findViewById(R.id.address);
        editPC = findViewById(R.id.pincode);
        spinnerState = findViewById(R.id.sState);
        // only a super distributor (two levels above the retailer) registers distributors
        if (Integer.parseInt(ResponseString.getMemberType()) + 1 >= Integer.parseInt(ResponseString.getRTLevel())) {
            rdDistributor.setVisibility(View.GONE);
        }
        // States come from the local state table, not the network, so this screen opens offline
        // and the network is only checked on submit.
        stateArray = GetStateList(Registration.this, DatabaseHelper.sqtable_StateInfo);
        spinnerState.setAdapter(new SPStateAdapter(Registration.this, R.layout.listview_raw, stateArray));

        Button btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in the order firm, first name, last name, mobile, email, address,
                // city, pin code, state; only the first failure is toasted and focused, so one tap
                // reports one problem.
                if (editFirm.getText().toString().length() == 0) {
                    toastValidationMessage(Registration.this, getResources().getString(R.string.plsenterfirm), R.drawable.error);
                    editFirm.requestFocus();
                } else if (editFname.getText().toString().length() == 0) {
                    toastValidationMessage(Registration.this, getResources().getString(R.string.plsenterfname), R.drawable.error);
                    editFname.requestFocus();
                } else if (editLname.getText().toString().length() == 0) {
                    toastValidationMessage(Registration.this, getResources().getString(R.string.plsenterlname), R.drawable.error);
                    editLname.requestFocus();
                } else if (editMobile.getText().toString().length() == 0) {
                    toastValidationMessage(Registration.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    editMobile.requestFocus();
                } else if (editMobile.getText().toString().length() != 10) {
                    toastValidationMessage(Registration.this, getResources().getString(R.string.mobilelength), R.drawable.error);
                    editMobile.requestFocus();
                } else if (editEmail.getText().toString().length() > 0 && !isValidEmail(editEmail.getText().toString())) {
                    toastValidationMessage(Registration.this, getResources().getString(R.string.plsenteremailformat), R.drawable.error);
                    editEmail.requestFocus();
                } else if (editAdd.getText().toString().length() < 3) {
                    toastValidationMessage(Registration.this, getResources().getString(R.string.plsenteraddress), R.drawable.error);
                    editAdd.requestFocus();
                } else if (editCity.getText().toString().length() == 0) {
                    toastValidationMessage(Registration.this, getResources().getString(R.string.plsentergroup), R.drawable.error);
                    editCity.requestFocus();
                } else if (editPC.getText().toString().length() < 6) {
                    toastValidationMessage(Registration.this, getResources().getString(R.string.plsenterpincode), R.drawable.error);
                    editPC.requestFocus();
                } else if (spinnerState.getSelectedItemPosition() < 0) {
                    toastValidationMessage(Registration.this, getResources().getString(R.string.plsselectstate), R.drawable.error);
                } else {
                    register();
                }
            }
        });
    }

    private void register() {
        // Checked before the progress dialog appears, so an offline submit shows only the toast.
        if (!isInternetConnected(Registration.this)) {
            toastValidationMessage(Registration.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        // Example: RT level 3 with the distributor radio checked sends level 2; unchecked, it
        // sends 3. Because the hidden radio can never be checked, lower-level members always send
        // their RT level.
        int level = Integer.parseInt(ResponseString.getRTLevel()) - (rdDistributor.isChecked() ? 1 : 0);
        // The arguments follow the order getMemberRegistration expects: level, firm, first name,
        // last name, mobile, email, address, city, pin code, state id.
        String envelope = soapRequestdata(sRequestClass.getMemberRegistration(String.valueOf(level), editFirm.getText().toString(),
                editFname.getText().toString(), editLname.getText().toString(), editMobile.getText().toString(),
                editEmail.getText().toString(), editAdd.getText().toString(), editCity.getText().toString(),
                editPC.getText().toString(), stateArray.get(spinnerState.getSelectedItemPosition()).getStateID()), "MemberRegistration");
        showProgressDialog(Registration.this);
        // The SOAP envelope goes out as the raw request body with a SOAP content type; the answer
        // is read as plain text.
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "service.asmx").setContentType("application/soap+xml").addByteBody(envelope.getBytes())
                .setTag("MemberRegistration").setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                closeProgressDialog();
                try {
                    // The JSON is cut from the first "{" to the last "}" of the SOAP text; a reply
                    // without braces makes substring throw, which lands in the catch below.
                    JSONObject object = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                    // Only STCODE "0" counts as success; any other code shows the server's STMSG
                    // as an error toast and keeps the form filled for another try.
                    if (object.getString("STCODE").equals("0")) {
                        AlertDialog.Builder adb = new AlertDialog.Builder(Registration.this);
                        adb.setTitle(R.string.app_name);
                        adb.setMessage(object.getString("STMSG"));
                        // With the dialog not cancelable, only OK can close it, so the required
                        // flag and the return home always run after a success.
                        adb.setCancelable(false);
                        adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // the home page loads the member list again, with the new member
                                required = true;
                                onBackPressed();
                            }
                        });
                        adb.show();
                    } else {
                        toastValidationMessage(Registration.this, object.getString("STMSG"), R.drawable.error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    toastValidationMessage(Registration.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }
            }

            @Override
            public void onError(ANError anError) {
                // Network failures close the dialog and show a generic error; the form stays as
                // typed.
                closeProgressDialog();
                toastValidationMessage(Registration.this, getResources().getString(R.string.error_occured), R.drawable.error);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The system back key and the back arrow both end here; FLAG_ACTIVITY_CLEAR_TOP brings
        // back an existing HomePage instead of stacking a new one, and the "backpage" extra tells
        // it where the user came from.
        finish();
        Intent intent = new Intent(Registration.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the progress dialog when the screen leaves the foreground; a reply that arrives
        // later calls closeProgressDialog again.
        closeProgressDialog();
    }
}
