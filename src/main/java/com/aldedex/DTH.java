/*
 * Drives the DTH recharge screen: the user enters a customer ID, an amount and, when required, an
 * SMS pin, and picks an operator from a spinner. Typing a 10-character customer ID sends a DOPRCH
 * SOAP request, and the reply preselects the matching operator. The info button sends a GDID
 * request for the selected operator and shows the returned details. Submit validates the form,
 * shows a confirmation dialog, and on OK either opens the payment option or calls the recharge web
 * service. Spinner selection fills mOpcode, oprName and serviceID, which the submit handler and
 * the info request read later. Recent recharges load at start, whenever notificationObs posts, and
 * after the form is cleared.
 */
package com.aldedex;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.aldedex.AsyncLib.AsyncLastthreetrn;
import com.aldedex.BeansLib.LastThreeRechargeGeSe;
import com.aldedex.BeansLib.OperatorListGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.BeansLib.TRDefaultGeSe;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.HelperLib.DatabaseHelper;
import com.aldedex.InterfaceLib.TrnReportExpandCallback;
import com.aldedex.Interfaces.clearControl;
import com.aldedex.adapter.RPExpandListAdapter;
import com.aldedex.adapter.SPAdapterRecharge;
import com.aldedex.awesomedialoglibrary.AwesomeInfoDialog;
import com.aldedex.awesomedialoglibrary.AwesomeInfotwoDialog;
import com.aldedex.awesomedialoglibrary.interfaces.Closure;
import com.aldedex.utils.RefreshCountDown;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements clearControl, whose callbacks selectCall and onClearControl both make the submit
 * button clickable again; onClearControl also empties the form and reloads the recent recharges.
 */
public class DTH extends BaseActivity implements clearControl {

    /**
     * TAG is the log tag for network errors and also prefixes the error toast in the permission
     * result; oprName and serviceID hold the current spinner selection, and oprName is also
     * overwritten by the DOPRCH reply before the matching row is selected.
     */
    String TAG = "656", msgtype, CustNo = "", OperrName = "", tempmob = "", serviceID = "", oprName;
    EditText txtCustomerMob, txtAmount, pin;
    Button submitButton;
    Spinner oprlist;
    /**
     * amount is parsed again from txtAmount on every submit and set to 0 when the text is not an
     * integer, so the amount <= 0 check rejects it.
     */
    int amount, length = 0;
    AlertDialog.Builder builder;
    DatabaseHelper db;
    LinearLayout rtypeLayout, lllastrectitle;
    RadioButton topupRadio, schemeRadio;
    TextView btnCustomerInfo;
    public static ArrayList<LastThreeRechargeGeSe> lastrechargeArray;
    Object objectType;
    TextView note, operatorName;
    RadioGroup radioGroup;

    JSONObject jsonObject;
    JSONObject object;
    String dthServiceType;

    ExpandableListView expandList;
    ImageView oprImage;

    /**
     * Built once in onCreate and reused every time the spinner adapter is rebuilt, so rebuilding
     * only resets the selection and does not reload operators.
     */
    ArrayList<OperatorListGeSe> DTHList;

    SPAdapterRecharge spinnerAdapter;

    /**
     * Kept in a field so the same instance registered with observeForever can be passed to
     * removeObserver in onDestroy.
     */
    private Observer<String> notificationObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dth);
        // Installs ExceptionHandler only when the current default handler is not already one, so
        // opening this screen again does not replace an installed handler.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        if (!(handler instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        ImageView pickListView = findViewById(R.id.back);
        pickListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        db = new DatabaseHelper(this);

        // This service id filters both the operator list below and the recent-recharges request in
        // getLastFiveRecharge.
        dthServiceType = getResources().getString(R.string.dthserviceid);

        topupRadio = findViewById(R.id.radio0);
        schemeRadio = findViewById(R.id.radio1);
        txtCustomerMob = findViewById(R.id.pCustomermobile);
        txtAmount = findViewById(R.id.pAmount);
        pin = findViewById(R.id.pPin);
        oprlist = findViewById(R.id.oprList);
        builder = new AlertDialog.Builder(this);
        lllastrectitle = findViewById(R.id.lllastrectitle);
        rtypeLayout = findViewById(R.id.rtypeRadio);
        btnCustomerInfo = findViewById(R.id.info_btn);
        note = findViewById(R.id.note);
        radioGroup = findViewById(R.id.radioGroup1);
        expandList =  findViewById(R.id.exp_list);
        oprImage = findViewById(R.id.oprImage);
        operatorName = findViewById(R.id.oprName);

        // Must run before the adapter is created, because SPAdapterRecharge is built from DTHList.
        DTHList = OperatorList(DTH.this, dthServiceType, "d",TAG);

        btnCustomerInfo.setOnClickListener(new DTH.CustomerInfoClickListener());
        // A 10-digit customer id asks the server for its operator (DOPRCH), as Prepaid does for a number.
        txtCustomerMob.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires each time the text length becomes exactly 10, whether by typing, pasting
                // or deleting back to 10 characters, so every one of these sends a new operator
                // check.
                if (s.length() == 10)
                    OperatorCheckdth(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        if ("https://www.paysite.example/mrechargewsa/".toLowerCase().contains("www.cashsite.example")){
            oprlist.setVisibility(View.INVISIBLE);
        }

        spinnerAdapter = new SPAdapterRecharge(DTH.this, R.layout.spinner_item_row,DTHList,"d");
        oprlist.setAdapter(spinnerAdapter);

        // Both values are copied into Constants only when neither string is empty; for example "3"
        // and "2" give membertype 3 and rtlevel 2, which later allows the payment-gateway branch.
        // If either value is not numeric, the exception is logged and Constants keep their earlier
        // values.
        try {
            if (!ResponseString.getMemberType().equalsIgnoreCase("")) {
                if (!ResponseString.getRTLevel().equalsIgnoreCase("")) {
                    Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                    Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        // When a pin is required, the pin field is shown here, and the submit handler reads and
        // checks it.
        if (ResponseString.getRequiredSmsPin()) {//checking pin requirement
            pin.setVisibility(View.VISIBLE);
        } else {
            pin.setVisibility(View.GONE);
        }

        // The same flag decides at submit time whether msgtype comes from the radio buttons or is
        // fixed at "0".
        if (isDTHDisplayrtype) {
            radioGroup.setVisibility(View.VISIBLE);
        }else{
            radioGroup.setVisibility(View.GONE);
        }

        submitButton = findViewById(R.id.button4);

        // Reloads the recent recharges every time a value is posted to notificationObs.
        // observeForever has no lifecycle owner, so this callback is removed in onDestroy.
        notificationObserver = new Observer<String>() {
            @Override
            public void onChanged(String s) {
                getLastFiveRecharge();
            }
        };
        // The observer ignores the posted string; any post triggers a reload.
        Constants.notificationObs.observeForever(notificationObserver);

        // get the last recharges
        getLastFiveRecharge();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String smsPin = "";//sms pin for security

                //check valiation
                if(txtAmount.getText().toString().length() !=0){
                    try {
                        amount = Integer.parseInt(txtAmount.getText().toString());
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                }
                // Checks run in order: customer ID, amount text, amount value, then pin; the first
                // failure shows a toast, focuses the field and stops the submit.
                if (txtCustomerMob.getText().toString().length() == 0) {
                    toastValidationMessage(DTH.this, getResources().getString(R.string.plsentercustid), R.drawable.error);
                    txtCustomerMob.requestFocus();
                    return;
                }
                if (txtAmount.getText().toString().length() == 0) {
                    toastValidationMessage(DTH.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    txtAmount.requestFocus();
                    return;
                }
                if (amount <= 0) {
                    toastValidationMessage(DTH.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    txtAmount.requestFocus();
                    return;
                }

                // The pin is read and checked only when the server session requires it; otherwise
                // smsPin stays empty.
                if (ResponseString.getRequiredSmsPin()) {
                    smsPin = pin.getText().toString();
                    if (!checkSMSPin(DTH.this, smsPin)) {//checking pin for require or not
                        toastValidationMessage(DTH.this, ErrorSMSPin, R.drawable.error);
                        pin.requestFocus();
                        return;
                    }
                }

                //select radio button data
                String rechargeType = "Topup";
                if (isDTHDisplayrtype) {
                    if (topupRadio.isChecked()) {
                        msgtype = "0";
                    } else {
                        rechargeType = null;
                    }
                    if (schemeRadio.isChecked()) {
                        msgtype = "1";
                        rechargeType = "Scheme";
                    }
                } else {
                    msgtype = "0";
                }

                // This summary is the text of the confirmation dialog; oprName comes from the
                // current spinner selection.
                try {
                    msg = "Operator : " + oprName + "\n" +
                            "Type : " + rechargeType + "\n" +
                            "Customer ID : " + txtCustomerMob.getText().toString() + "\n" +
                            "Amount : " + txtAmount.getText().toString();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    toastValidationMessage(DTH.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    submitButton.setClickable(true);
                }

                // Nothing is sent until the positive button is pressed; cancelling the dialog
                // leaves the form as it is.
                new AwesomeInfotwoDialog(DTH.this)
                        .setTitle(R.string.app_name)
                        .setMessage(msg)
                        .setColoredCircle(R.color.dialogInfoBackgroundColor)
                        .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                        .setCancelable(true)
                        .setPositiveButtonText(getString(R.string.dialog_ok_button))
                        .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                        .setPositiveButtonTextColor(R.color.white)
                        .setPositiveButtonClick(new Closure() {
                            @Override
                            public void exec() {


                                    // Routes by member level. For example, membertype 3 and
                                    // rtlevel 2 with PG available "1" go to paymentOption; with PG
                                    // "0", or with membertype not above rtlevel, the request goes
                                    // straight to RechargesWebServiceCall. The fields are read
                                    // again at click time, so an amount of "150" becomes 150.0,
                                    // and edits made while the dialog is open are the ones used.
                                    if (Constants.membertype > Constants.rtlevel) {
                                        if (ResponseString.getPGAvailable().equals("1")) {
                                            paymentOption(DTH.this,txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()), msgtype, "DTHRecharge", mOpcode);
                                        }else{
                                            RechargesWebServiceCall(DTH.this,txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()), msgtype, "DTHRecharge", mOpcode);
                                        }
                                    }else
                                        {
                                        RechargesWebServiceCall(DTH.this,txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()), msgtype, "DTHRecharge", mOpcode);
                                    }


                            }
                        })
                        .show();


            }
        });

        // Selecting a row stores its SMS code as mOpcode for the recharge call, its name for the
        // summary, and its service id for the GDID info request. This also runs when
        // OperatorCheckdth calls setSelection.
        oprlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                OperatorListGeSe operatorListGeSe = spinnerAdapter.getItem(position);
                mOpcode = operatorListGeSe.getSMSCode();
                oprName = operatorListGeSe.getServiceName();
                serviceID = operatorListGeSe.getServiceId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Sends a GDID request with the logged-in mobile number, the SMS password, the selected
     * serviceID and the typed customer ID. A zero STCODE shows fields F1 to F6, one per line, in
     * an info dialog; any other STCODE shows STMSG as a toast. The progress dialog is opened only
     * if one is not already showing, and every outcome closes it.
     */
    private void browseROffer(){

        try {


            if (txtCustomerMob.getText().toString().length() == 0) {
                txtCustomerMob.requestFocus();
                toastValidationMessage(this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                return;
            }else{
                if ((!isInternetConnected(this))) {
                    toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    return;
                }

                String url = "https://www.paysite.example/mrechargewsa/";
                if (!showProgressDialogrunng()){
                    showProgressDialog(this);
                }

                String soapRequest = soapRequestdata("<MRREQ><REQTYPE>GDID</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SERID>" + serviceID + "</SERID><MOBILE>" +txtCustomerMob.getText().toString()+ "</MOBILE></MRREQ>","GetDTHInfo_Dynamic");


                AndroidNetworking.post(url+"OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapRequest.getBytes())
                        .setTag("GetDTHInfo_Dynamic")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if(!response.isEmpty()){
                                    try {
                                        // The reply is a SOAP envelope with JSON text inside, so
                                        // the text from the first "{" to the last "}" inclusive is
                                        // parsed. If there is no brace, substring throws and the
                                        // catch shows the generic error.
                                        JSONObject object = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        JSONObject objectInn = object.getJSONObject("MRRESP");

                                        if (objectInn.getInt("STCODE") == 0) {
                                            JSONObject message = objectInn.getJSONObject("STMSG");

                                            String Msg = message.getString("F1") +"\n"+
                                                    message.getString("F2") +"\n"+
                                                    message.getString("F3") +"\n"+
                                                    message.getString("F4") +"\n"+
                                                    message.getString("F5") +"\n"+
                                                    message.getString("F6");
                                            new AwesomeInfoDialog(DTH.this)
                                                    .setTitle(R.string.app_name)
                                                    .setMessage(Msg)
                                                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                                    .setCancelable(true)
                                                    .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                    .setPositiveButtonTextColor(R.color.white)
                                                    .setPositiveButtonClick(new Closure() {
                                                        @Override
                                                        public void exec() {

                                                        }
                                                    })
                                                    .show();

                                        }else{
                                            toastValidationMessage(DTH.this, objectInn.getString("STMSG") , R.drawable.error);
                                        }
                                        closeProgressDialog();

                                    } catch (Exception e) {
                                        closeProgressDialog();
                                        e.printStackTrace();
                                        toastValidationMessage(DTH.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                } else {
                                    closeProgressDialog();
                                    toastValidationMessage(DTH.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }
                            @Override
                            public void onError(ANError error) {
                                // An error code of 0 means no server response was received, so
                                // only the detail is logged; otherwise the code and body are
                                // logged too.
                                if (error.getErrorCode() != 0) {
                                    Log.d(TAG, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                                } else {
                                    Log.d(TAG, error.getErrorDetail());
                                }
                                closeProgressDialog();
                                toastValidationMessage(DTH.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        });
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * Back navigation always returns to HomePage, clears any activities above it, passes backpage
     * "home", and finishes this screen instead of popping the stack.
     */
    @Override
    public void onBackPressed() {
        Intent first = new Intent(this, HomePage.class);
        first.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        first.putExtra("backpage", "home");
        startActivity(first);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    /**
     * Closes any open progress dialog so it does not stay on screen while this activity is paused;
     * a reply that arrives later also calls closeProgressDialog.
     */
    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }

    /**
     * The index is ignored; the only effect is to make submit clickable again.
     */
    @Override
    public void selectCall(int index) {
        submitButton.setClickable(true);
    }

    @Override
    public void onClearControl() {

        submitButton.setClickable(true);
        updateHomeUI(DTH.this);

        txtCustomerMob.setText("");
        // Position 0 is the no-operator entry, the same one the customer-info check rejects.
        oprlist.setSelection(0);
        txtAmount.setText("");
        pin.setText("");
        getLastFiveRecharge();
        // set cursor at first
        txtCustomerMob.requestFocus();

        // After the immediate reload above, the countdown calls getLastFiveRecharge again,
        // presumably so the status of the recharge just sent can be picked up; onDestroy stops it.
        RefreshCountDown.startCountdown(this::getLastFiveRecharge);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent requestedData) {
        super.onActivityResult(requestCode, resultCode, requestedData);
    }

    /**
     * For request code 1, a granted permission rebuilds the operator adapter from DTHList, which
     * also resets the spinner to position 0; a denial or an empty result only shows a toast. Other
     * request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try{
                        spinnerAdapter = new SPAdapterRecharge(DTH.this, R.layout.spinner_item_row,DTHList,"d");
                        oprlist.setAdapter(spinnerAdapter);
                    } catch (Exception e){
                        toastValidationMessage(this, TAG + " - "+getResources().getString(R.string.error_occured), R.drawable.error);
                        e.printStackTrace();
                    }
                } else {
                    toastValidationMessage(this,"Permission Compulsary for Image Save", R.drawable.error);
                }
                break;
            }
        }
    }

    /**
     * Requires a customer number and a selected operator (any position other than 0) before
     * fetching customer info; when offline the click does nothing here.
     */
    class CustomerInfoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (txtCustomerMob.getText().toString().length() == 0) {
                toastValidationMessage(DTH.this, "Please Enter Customer Number", R.drawable.error);
                txtCustomerMob.requestFocus();
                return;
            }

            if (oprlist.getSelectedItemPosition() == 0) {
                toastValidationMessage(DTH.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                return;
            }

            if(BasePage.isInternetConnected(DTH.this)){
                browseROffer();
            }

        }
    }

    /**
     * Sends DOPRCH with the login credentials and the typed ID. On STCODE 0 it reads OPER,
     * rebuilds the adapter (which resets the selection to 0), and selects the first row whose
     * service name contains OPER in upper case. For example, OPER "abc" matches a row named "ABC
     * DTH". The selection then fires onItemSelected, which replaces mOpcode, oprName and
     * serviceID.
     */
    public void OperatorCheckdth(String MobNo) {
        try {
            // The progress dialog is shown for every call, and each path through the callbacks or
            // the catch closes it.
            showProgressDialog(DTH.this);
            String soapRequest = soapRequestdata("<MRREQ><REQTYPE>DOPRCH</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><MOBNO>" + MobNo + "</MOBNO></MRREQ>","DTHOperatorCheck");

            AndroidNetworking.post("https://www.paysite.example/mrechargewsa/"+"OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.getBytes())
                    .setTag("DTHOperatorCheck")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if(!response.isEmpty()) {
                                try {

                                    JSONObject object = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    JSONObject objectInn = object.getJSONObject("MRRESP");
                                    int stcode = objectInn.getInt("STCODE");
                                    // STMSG is read as text first because on failure it is a plain
                                    // message; on success it is an object and is read again below.
                                    String stmsg = objectInn.getString("STMSG");
                                    if (stcode == 0) {
                                        JSONObject objectInn2 = objectInn.getJSONObject("STMSG");
                                        oprName = objectInn2.getString("OPER");
                                        spinnerAdapter = new SPAdapterRecharge(DTH.this, R.layout.spinner_item_row,DTHList,"d");
                                        oprlist.setAdapter(spinnerAdapter);
                                        // If no row matches, the spinner stays at position 0, so
                                        // the user still has to pick an operator by hand.
                                        for (int i = 0; i < oprlist.getCount(); i++) {
                                            spinnerAdapter.getItem(1);

                                            if (spinnerAdapter.getItem(i).getServiceName().toString().contains(oprName.toUpperCase())) {
                                                oprlist.setSelection(i);
                                                break;
                                            }
                                        }
                                    } else {
                                        // On a non-zero status the adapter is rebuilt so any
                                        // earlier operator choice is cleared.
                                        closeProgressDialog();
                                        toastValidationMessage(DTH.this, stmsg, R.drawable.error);
                                        spinnerAdapter = new SPAdapterRecharge(DTH.this, R.layout.spinner_item_row,DTHList,"d");
                                        oprlist.setAdapter(spinnerAdapter);
                                    }

                                    closeProgressDialog();
                                } catch (Exception e) {
                                    closeProgressDialog();
                                    e.printStackTrace();
                                    toastValidationMessage(DTH.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }

                            } else {
                                closeProgressDialog();
                                toastValidationMessage(DTH.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                // received error from server
                                // error.getErrorCode() - the error code from server
                                // error.getErrorBody() - the error body from server
                                // error.getErrorDetail() - just an error detail
                                Log.d(TAG, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d(TAG, error.getErrorDetail());
                            }
                            closeProgressDialog();
                            toastValidationMessage(DTH.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    });

        } catch (Exception e) {
            closeProgressDialog();
            e.printStackTrace();
            toastValidationMessage(this, getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    /**
     * Loads the recent recharges for dthServiceType through AsyncLastthreetrn, passing the column
     * keys it reads from each record. The callback shows them only when the session status code is
     * "0" and the list is not empty; an empty list hides the title row. When offline, only a toast
     * is shown.
     */
    public void getLastFiveRecharge(){

        try {
            if (isInternetConnected(this)){
                AsyncLastthreetrn lastfivetrn = new AsyncLastthreetrn(DTH.this, new TrnReportExpandCallback() {
                    @Override
                    public void run(ArrayList<TRDefaultGeSe> trnList) {
                        if (ResponseString.getStcode().equals("0")) {
                            if (trnList.size() > 0) {
                                // The adapter reads the task's static groupArray rather than
                                // trnList, which is used only for the size check.
                                RPExpandListAdapter expandListAdapter =
                                        new RPExpandListAdapter(DTH.this, AsyncLastthreetrn.groupArray);
                                expandList.setAdapter(expandListAdapter);
                                lllastrectitle.setVisibility(View.VISIBLE);
                                int count = expandListAdapter.getGroupCount();
                                // Every group is expanded, and the click listener below returns
                                // true to consume group clicks, so groups cannot be collapsed; the
                                // indicator is removed because it would have no use.
                                for (int i = 0; i < count; i++) {
                                    expandList.expandGroup(i);
                                }

                                expandList.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
                                expandList.setGroupIndicator(null);
                            }else{
                                lllastrectitle.setVisibility(View.GONE);
                            }
                        } else {
                            toastValidationMessage(DTH.this, getResources().getString(R.string.trnnotfound), R.drawable.error);
                        }


                    }
                }, "", "", "", "", "TRNNO", "TRNDATE", "CUSTNO", "AMT","STATUS","SERNAME", "OPRID", "SERID", "SERTYPE", "STATUSMSG",dthServiceType);
                // Hands the request name to the task, whose callback above then updates the list.
                lastfivetrn.onPreExecute("GetLastRecharge");
            }else{
                toastValidationMessage(DTH.this,getResources().getString(R.string.checkinternet),R.drawable.error);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * observeForever is not tied to the lifecycle, so without removeObserver the observer would
     * keep this activity referenced and reload into destroyed views; the countdown is stopped for
     * the same reason.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RefreshCountDown.destroyCountdown();
        Constants.notificationObs.removeObserver(notificationObserver);
    }
}
