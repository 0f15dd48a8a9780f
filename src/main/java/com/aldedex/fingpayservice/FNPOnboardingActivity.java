/*
 * Runs a merchant onboarding form: it loads state, company-type and bank lists into spinners,
 * validates and submits the form, then walks the user through an OTP check and a fingerprint
 * capture by an external RD service app before asking the server for the final onboarding status.
 * Each server call posts a SOAP envelope, and the onboarding steps go through submitOnBoardingData
 * with a Base64-encoded JSON payload and an MT code. When a reply reports success, the TYPE passed
 * with that request picks the next step: submit (MT 1, or 27 when updating), OTP request (6), OTP
 * verify (8), fingerprint submit (11), then requestCMRMDetails. Form state, the chosen device
 * package and the captured PID live in fields shared across these callbacks, while location,
 * member ids and credentials come from static ResponseString accessors.
 */
package com.aldedex.fingpayservice;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.aldedex.AppController;
import com.aldedex.BaseActivity;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.EKOBankGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.R;
import com.aldedex.adapter.BankAdapter;
import com.aldedex.adapter.SpinnerAdapter;
import com.aldedex.awesomedialoglibrary.AwesomeInfoDialog;
import com.aldedex.sRequestClass;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FNPOnboardingActivity extends BaseActivity
{
    /**
     * Assigned in initViews; the EKYC prompts call performClick on it to rerun the whole submit
     * validation and request.
     */
    Button btnSubmit;
    EditText etMerLoginPin, etName, etMerMobNo, etEmail, etAddress, etDisc, etCity, etPinCode, etCompanyPanCard, etAcNo, etDeviceSerNo, etIfsc,etMemId,etPanCard,etAadhaarNo;
    Spinner spBanks, spState,spComType;
    /**
     * Kept as fields so the network callback in submitOnBoardingData can dismiss the dialog that
     * started the request once the server accepts it.
     */
    Dialog biometricDialog;
    BottomSheetDialog otpDialog;
    /**
     * Request codes for startActivityForResult: CAPTURE_INFO marks the RD service discovery call
     * and CAPTURE_DATA the fingerprint capture; onActivityResult tells the two results apart by
     * these values.
     */
    int CAPTURE_INFO = 1010;
    int CAPTURE_DATA = 1011;
    /**
     * Filled by getBankList in the same order as the bank spinner's adapter, so a spinner position
     * indexes straight into this list.
     */
    private ArrayList<EKOBankGeSe> bankArray = new ArrayList<>();
    /**
     * Both maps go from the display name shown in a spinner to the server id; a repeated name
     * overwrites the earlier id.
     */
    Map<String, String> companyType = new HashMap<>();
    Map<String, String> statesList = new HashMap<>();
    /**
     * Prefill values parsed from the "data" intent extra; the list-loading callbacks read it to
     * preselect the saved state, company type and bank.
     */
    JSONObject data = null;
    /**
     * Updated by the state and company-type spinner listeners and sent as STATEID and MCCCODE;
     * both stay empty until a list has loaded and an item is selected.
     */
    String stateId="";
    String comType="";
    /**
     * Package of the RD service app chosen in the biometric dialog; both the INFO and CAPTURE
     * intents are bound to it with setPackage.
     */
    private String DEVICE_PACKAGE;
    /**
     * Holds the raw PID XML returned by the capture app, then the same text re-encoded as Base64
     * once the capture is accepted.
     */
    private String PIDFINGER ="";
    /**
     * Set only when onCreate finds the stored location incomplete; onRDServiceCaptureResponse
     * reuses it for its own permission check.
     */
    private String[] PERMISSIONS;
    /**
     * Read from the "type" intent extra, sent as STP in the onboarding and details requests, and
     * handed back to the caller on success.
     */
    int providerType=0;
    /**
     * isUpdate switches submission to MT 27 and locks the personal fields; isEKYC also locks the
     * bank fields and prompts an immediate resubmit.
     */
    boolean isUpdate=false,isEKYC=false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fnp_onboarding);
        // The instanceof check installs the crash handler only once per process, so recreating
        // this activity does not wrap the handler again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
        {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        // Both the system back action and the toolbar back icon just finish the activity, with no
        // result set, so the caller sees the onboarding as cancelled.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
        ((ImageView)findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // Location is fetched only when latitude, longitude or accuracy is still empty in
        // ResponseString; once stored, those static values are reused by every payload in this
        // class.
        if (ResponseString.getLattitude().isEmpty() || ResponseString.getLongitud().isEmpty() || ResponseString.getAccuracy().isEmpty())
        {
            PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

            if (!hasPermissions(FNPOnboardingActivity.this, PERMISSIONS)) {
                // The result arrives in onRequestPermissionsResult, which calls getlocation only
                // if every requested permission was granted.
                ActivityCompat.requestPermissions(FNPOnboardingActivity.this, PERMISSIONS, 1);
            } else {
                 getlocation();
            }
        }
        providerType=getIntent().getIntExtra("type",0);
        // initViews must run before the listeners below, because it assigns btnSubmit and the
        // spinners; the spinner adapters themselves arrive later from network callbacks, and these
        // listeners still receive those later selections.
        initViews();
        // Checks fields in a fixed order and stops at the first empty one with its own message, so
        // at most one error is shown per tap.
        btnSubmit.setOnClickListener(v -> {
            if (isEmpty(etMerLoginPin))
            {
                toastValidationMessage(FNPOnboardingActivity.this, "Please Enter Merchant Login Pin", R.drawable.error);
                return;
            }
            if (isEmpty(etName))
            {
                toastValidationMessage(FNPOnboardingActivity.this, "Please Enter Name", R.drawable.error);
                return;
            }
            if (isEmpty(etMerMobNo))
            {
                toastValidationMessage(FNPOnboardingActivity.this, "Please Enter Mobile Number", R.drawable.error);
                return;
            }
            if (isEmpty(etEmail))
            {
                toastValidationMessage(FNPOnboardingActivity.this, "Please Enter Email Address", R.drawable.error);
                return;
            }
            if (isEmpty(etAddress))
            {
                toastValidationMessage(FNPOnboardingActivity.this, "Please Enter Address", R.drawable.error);
                return;
            }

            if (isEmpty(etDisc))
            {
                toastValidationMessage(FNPOnboardingActivity.this, "Please Enter District", R.drawable.error);
                return;
            }

            if (isEmpty(etCity))
            {
                toastValidationMessage(FNPOnboardingActivity.this, "Please Enter City", R.drawable.error);
                return;
            }
            if (isEmpty(etPinCode))
            {
                toastValidationMessage(FNPOnboardingActivity.this, "Please Enter Pin Code", R.drawable.error);
                return;
            }
            if (isEmpty(etCompanyPanCard))
            {
                toastValidationMessage(FNPOnboardingActivity.this, "Please Enter Company PAN Card Number", R.drawable.error);
                return;
            }
            // isEmpty(Spinner) treats position 0 as no selection, so the first entry of the bank
            // list can never pass this check.
            if (isEmpty(spBanks))
            {
                toastValidationMessage(FNPOnboardingActivity.this, "Please Select Your Bank", R.drawable.error);
                return;
            }

            if (isEmpty(etAcNo))
            {
                toastValidationMessage(FNPOnboardingActivity.this, "Please Enter A/C No.", R.drawable.error);
                return;
            }
            if (isEmpty(etIfsc))
            {
                toastValidationMessage(FNPOnboardingActivity.this, "Please Enter IFSC Code", R.drawable.error);
                return;
            }


            if (isEmpty(etDeviceSerNo))
            {
                toastValidationMessage(FNPOnboardingActivity.this, "Please Enter Biometric Device Serial Number", R.drawable.error);
                return;
            }

             // Keys sent with the form; state and company type go as ids resolved through the
             // maps, and location and member ids come from ResponseString, not from the form.
             JSONObject jsonObject=new JSONObject();
            try
            {
                jsonObject.put("PIN",getDataFromET(etMerLoginPin));
                jsonObject.put("MOBNO",getDataFromET(etMerMobNo));
                jsonObject.put("ADDRESS",getDataFromET(etAddress));
                jsonObject.put("STATEID",stateId);
                jsonObject.put("CITY",getDataFromET(etCity));
                jsonObject.put("DIST",getDataFromET(etDisc));
                jsonObject.put("PC",getDataFromET(etPinCode));
                jsonObject.put("EMAIL",getDataFromET(etEmail));
                jsonObject.put("CPAN",getDataFromET(etCompanyPanCard));
                jsonObject.put("MCCCODE",comType);
                jsonObject.put("DSRNO",getDataFromET(etDeviceSerNo));
                jsonObject.put("IFSC",getDataFromET(etIfsc));
                // Uses the spinner position as an index into bankArray, which getBankList keeps in
                // the adapter's order.
                jsonObject.put("BID",bankArray.get(spBanks.getSelectedItemPosition()).getBankId());
                jsonObject.put("ACC",getDataFromET(etAcNo));
                jsonObject.put("LAT",ResponseString.getLattitude());
                jsonObject.put("LOG",ResponseString.getLongitud());
                jsonObject.put("MID",ResponseString.getMemberId());
                jsonObject.put("MCODE",ResponseString.getMemberCode());

                // Base64.DEFAULT wraps lines, so payloads longer than 76 encoded characters
                // contain newlines; the text goes into the REQ element as is.
                String data=encodeBase64(jsonObject.toString());
                // In update mode MT 27 is sent and a success just shows the server text and
                // finishes; otherwise MT 1 starts the OTP chain.
                submitOnBoardingData(isUpdate ? "27" : "1",data,isUpdate ? TYPE.UPDATE : TYPE.SUBMIT_DATA);
             }
            catch (Exception e)
            {
                e.printStackTrace();
                toastValidationMessage(FNPOnboardingActivity.this, "JSON Parse Failed", R.drawable.error);
             }
        });
        spBanks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {

                // Any selection, including the programmatic setSelection in getBankList,
                // overwrites IFSC with the bank's master IFSC and the account field with the ACNO
                // value the server sent.
                etIfsc.setText(String.valueOf(bankArray.get(position).getMasterIFSC()));
                etAcNo.setText(String.valueOf(bankArray.get(position).getBankcode()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        spState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Looks up the id by the shown state name; a name missing from statesList gives
                // null, which the payload then carries for STATEID.
                stateId=statesList.get(spState.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        spComType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Same name-to-id lookup as the state spinner, using the company-type map.
                comType=companyType.get(spComType.getSelectedItem().toString());
             }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
    }
    public boolean isEmpty(EditText editText)
    {
        // Trimmed, so a field holding only spaces counts as empty.
        return editText.getText().toString().trim().isEmpty();
    }
    public boolean isEmpty(Spinner spinner)
    {
        return spinner.getSelectedItemPosition()==0;
    }
    public String getDataFromET(EditText editText)
    {
        return editText.getText().toString().trim();
    }
    public String encodeBase64(String data)
    {
        // String.getBytes without a charset uses the platform default encoding; the result is
        // line-wrapped because of Base64.DEFAULT.
        return Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
    }
    /**
     * Sends one onboarding step: type is the MT code, req the Base64 JSON payload, and requestType
     * tells the response handler which next step to start on success.
     */
    private void submitOnBoardingData(String type, String req,TYPE requestType) {
        // Each call opens the progress dialog and both callbacks close it, so chained calls such
        // as SUBMIT_DATA into OTP reopen it for the second request.
        showProgressDialog(FNPOnboardingActivity.this);

        // Base64 output uses only letters, digits, plus, slash, equals and newlines, so embedding
        // req unescaped in the XML keeps the envelope well formed.
        String soapRequestData = BasePage.soapRequestdata("<MRREQ><REQTYPE>FIPMA</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><MT>"+type+"</MT><REQ>"+req+"</REQ><STP>"+providerType+"</STP></MRREQ>", "FingPay_MemberAuthentication");

        AndroidNetworking.post("https://www.payservice.example/mrechargewsa/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapRequestData.getBytes())
                .setTag("FingPay_MemberAuthentication")
                .build()
                .getAsString(new StringRequestListener()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        BasePage.closeProgressDialog();
                        try {
                            // The SOAP reply wraps JSON text; taking from the first '{' to the
                            // last '}' extracts it, e.g. "<x>{"MRRESP":{...}}</x>" yields
                            // {"MRRESP":{...}}. With no brace, indexOf gives -1, substring throws
                            // and the outer catch reports a parse error.
                            String jsonString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject responseJSON = new JSONObject(jsonString);
                            JSONObject mrrespJSON = responseJSON.getJSONObject("MRRESP");
                            int stcode = mrrespJSON.getInt("STCODE");
                            if (stcode == 0) {
                                // STMSG is read as text and parsed again, which works whether the
                                // server sent a nested object or a JSON string holding one.
                                JSONObject stmsg = new JSONObject(mrrespJSON.optString("STMSG"));
                                if (stmsg.has("Success")) {
                                    String success = stmsg.optString("Success").toString().trim();

                                    // optString renders a JSON null as the text "null", so a
                                    // Success key holding null is handled as a failure and falls
                                    // through to the Error text.
                                    if (!success.equals("null")) {
                                        JSONObject jsonObject=new JSONObject();
                                        try
                                        {
                                            if(requestType==TYPE.SUBMIT_DATA) {

                                                jsonObject.put("MID", ResponseString.getMemberId());
                                                jsonObject.put("MCODE", ResponseString.getMemberCode());
                                                jsonObject.put("LAT", ResponseString.getLattitude());
                                                jsonObject.put("LOG", ResponseString.getLongitud());

                                                String data = encodeBase64(jsonObject.toString());
                                                // A successful form submit immediately triggers the
                                                // OTP request (MT 6) with only location and member
                                                // ids; the OTP dialog opens when that second call
                                                // succeeds.
                                                submitOnBoardingData("6", data, TYPE.OTP);
                                            }
                                            else if(requestType==TYPE.OTP)
                                            {
                                                Toast.makeText(FNPOnboardingActivity.this, success, Toast.LENGTH_SHORT).show();
                                                showOTPDialog();
                                            }
                                            else if(requestType==TYPE.VERIFY_OTP)
                                            {
                                                if (otpDialog!=null)
                                                {
                                                    otpDialog.dismiss();
                                                }
                                                // OTP accepted: the next step is the fingerprint
                                                // capture, started from the biometric dialog.
                                                showBiometricDialog();
                                            }
                                            else if (requestType==TYPE.RESEND_OTP)
                                            {
                                                Toast.makeText(FNPOnboardingActivity.this, "Resend OTP Successfully", Toast.LENGTH_SHORT).show();
                                             }
                                            else if(requestType==TYPE.FINGER_SUBMIT)
                                            {
                                                if (biometricDialog!=null)
                                                {
                                                    biometricDialog.dismiss();
                                                }
                                                // Fingerprint accepted: the final status check in
                                                // requestCMRMDetails decides whether onboarding is
                                                // complete.
                                                requestCMRMDetails();
                                            }
                                            else if(requestType==TYPE.UPDATE)
                                            {
                                                // The activity closes only after the user taps OK on
                                                // the message, not when the message appears.
                                                BasePage.toastValidationMessage(FNPOnboardingActivity.this, success, R.drawable.success, new BasePage.OnOkClickListener() {
                                                    @Override
                                                    public void onClick() {
                                                        finish();
                                                    }
                                                });
                                             }

                                        } catch (Exception e)
                                        {
                                            e.printStackTrace();
                                            BasePage.toastValidationMessage(FNPOnboardingActivity.this, "Something Goes Wrong ", R.drawable.error);
                                        }

                                    } else {
                                        // Reached when Success holds JSON null; shows the Error
                                        // text if present, otherwise a fixed message.
                                        String error = stmsg.optString("Error", "");
                                        if (error.isEmpty()) {
                                            BasePage.toastValidationMessage(FNPOnboardingActivity.this, "No Error Response Found", R.drawable.error);
                                        } else {
                                            BasePage.toastValidationMessage(FNPOnboardingActivity.this, error, R.drawable.error);
                                        }
                                    }
                                } else if (stmsg.has("Error")) {
                                    // An Error key holding JSON null shows no message at all,
                                    // leaving the user on the current screen.
                                    if (!stmsg.optString("Error").equals("null")) {
                                        BasePage.toastValidationMessage(FNPOnboardingActivity.this, stmsg.optString("Error"), R.drawable.error);
                                    }
                                } else {
                                    // STMSG with neither key shows the whole raw SOAP response as
                                    // the error text.
                                    BasePage.toastValidationMessage(FNPOnboardingActivity.this, response, R.drawable.error);
                                }
                            } else {
                                // Any non-zero STCODE is treated as failure and STMSG is shown as
                                // plain text.
                                BasePage.toastValidationMessage(FNPOnboardingActivity.this, mrrespJSON.optString("STMSG"), R.drawable.error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.toastValidationMessage(FNPOnboardingActivity.this, "Error parsing response.", R.drawable.error);
                        }
                    }
                    @Override
                    public void onError(ANError anError)
                    {
                        BasePage.closeProgressDialog();
                        // Transport failures close the dialog and show the library's error detail;
                        // no step is retried.
                        BasePage.toastValidationMessage(FNPOnboardingActivity.this, "An error occurred: " + anError.getErrorDetail(), R.drawable.error);
                    }
                });
    }

    private void showOTPDialog()
    {
        // A fresh dialog is built on each call and replaces the field; it cannot be dismissed by
        // back or outside touch, only by the close icon or a verified OTP.
        otpDialog = new BottomSheetDialog(FNPOnboardingActivity.this, R.style.AppBottomSheetDialogTheme);
        otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otpDialog.setContentView(R.layout.activity_bottomotpdialog);
        otpDialog.setCancelable(false);
        otpDialog.setCanceledOnTouchOutside(false);
        final EditText etOtp1 = otpDialog.findViewById(R.id.otp1);
        final EditText etOtp2 = otpDialog.findViewById(R.id.otp2);
        final EditText etOtp3 = otpDialog.findViewById(R.id.otp3);
        final EditText etOtp4 = otpDialog.findViewById(R.id.otp4);
        final EditText etOtp5 = otpDialog.findViewById(R.id.otp5);
        final EditText etOtp6 = otpDialog.findViewById(R.id.otp6);

        TextView txtOtpTitle = otpDialog.findViewById(R.id.OTPTxt);
        TextView resendOTPTxt = otpDialog.findViewById(R.id.resendOTPTxt);
        ImageView btnCross = otpDialog.findViewById(R.id.iv_close);
        Button btnProceed = otpDialog.findViewById(R.id.btn_comsumbit);


        // The first box only moves focus forward; it has no earlier box to step back to.
        etOtp1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etOtp1.getText().toString().length() == 1)
                {
                    etOtp2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Boxes two to five move focus forward when they hold one character and back one box when
        // cleared, so typing and deleting flow across the six boxes.
        etOtp2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etOtp2.getText().toString().length() == 1)
                {
                    etOtp3.requestFocus();
                } else if (etOtp2.getText().toString().isEmpty()) {
                    etOtp1.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etOtp3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etOtp3.getText().toString().length() == 1)
                {
                    etOtp4.requestFocus();
                } else if (etOtp3.getText().toString().isEmpty()) {
                    etOtp2.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etOtp4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etOtp4.getText().toString().length() == 1)
                {
                    etOtp5.requestFocus();
                } else if (etOtp4.getText().toString().isEmpty()) {
                    etOtp3.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etOtp5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etOtp5.getText().toString().length() == 1)
                {
                    etOtp6.requestFocus();
                } else if (etOtp5.getText().toString().isEmpty()) {
                    etOtp4.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etOtp6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etOtp6.getText().toString().length() == 1)
                {
                    // The last box hides the keyboard instead of moving focus, since no box
                    // follows it.
                    otpDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                } else if (etOtp6.getText().toString().isEmpty()) {
                    etOtp5.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        txtOtpTitle.setText("OTP Verification!");

        // Closing stops the flow here; the OTP dialog opens again only after a new submit and a
        // new OTP request succeed.
        btnCross.setOnClickListener(v -> otpDialog.dismiss());

        // Resend posts MT 7 with location and member ids only; success just shows a toast and
        // leaves the dialog open for the new code.
        resendOTPTxt.setOnClickListener(v -> {
            JSONObject jsonObject=new JSONObject();
            try
            {
                jsonObject.put("LAT",ResponseString.getLattitude());
                jsonObject.put("LOG",ResponseString.getLongitud());
                jsonObject.put("MID",ResponseString.getMemberId());
                jsonObject.put("MCODE",ResponseString.getMemberCode());

                submitOnBoardingData("7",encodeBase64(jsonObject.toString()),TYPE.RESEND_OTP);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
             }
        });

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the six boxes in order, so boxes holding 1, 2 and 3 and three empty boxes
                // give "123".
                String getOTP = etOtp1.getText().toString() + etOtp2.getText().toString() + etOtp3.getText().toString() + etOtp4.getText().toString() + etOtp5.getText().toString() + etOtp6.getText().toString();

                // Only the all-empty case is rejected here; a partly filled code is sent and left
                // to the server to judge.
                if (getOTP.isEmpty()) {
                    BasePage.toastValidationMessage(FNPOnboardingActivity.this, getResources().getString(R.string.enter_otp), R.drawable.error);
                    etOtp1.requestFocus();
                } else {
                     JSONObject jsonObject=new JSONObject();
                    try
                    {
                        jsonObject.put("LAT",ResponseString.getLattitude());
                        jsonObject.put("LOG",ResponseString.getLongitud());
                        jsonObject.put("OTP",getOTP);
                        jsonObject.put("MID",ResponseString.getMemberId());
                        jsonObject.put("MCODE",ResponseString.getMemberCode());

                        String data=encodeBase64(jsonObject.toString());
                        // Success on MT 8 dismisses this dialog and opens the biometric dialog.
                        submitOnBoardingData("8",data,TYPE.VERIFY_OTP);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
        otpDialog.show();
    }
    /**
     * Acts on the details reply from requestCMRMDetails: TFAS in STMSG selects completion, an
     * error message, or the EKYC resubmit prompt.
     */
    private void setCMSVerification(JSONObject responseString)
    {
        try
        {
            if (responseString.getInt("STCODE") == 0)
            {
                // getJSONObject throws if STMSG is not an object; the catch below only logs it, so
                // the user sees no message in that case.
                String STMSG=responseString.getJSONObject("STMSG").optString("TFAS");
                switch (STMSG)
                {
                    // Values "1" and "2" both count as completed: RESULT_OK is returned with the
                    // provider type so the caller knows which provider was onboarded.
                    case "1":
                    case "2":
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("type", providerType);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                        Toast.makeText(FNPOnboardingActivity.this, "Onboarding Completed Successfully", Toast.LENGTH_SHORT).show();
                        break;
                    case "3":
                        // Shows STMSG as text, which here is the JSON text of the whole STMSG
                        // object.
                        toastValidationMessage(FNPOnboardingActivity.this, responseString.optString("STMSG"), R.drawable.error);
                        break;
                    // Locks the personal and company fields but leaves the bank fields editable,
                    // then resubmits through the submit button when the user taps OK.
                    case "4":
                        // EKYC Process Is Pending Complete.
                        etName.setEnabled(false);
                        etMerLoginPin.setEnabled(false);
                        etMemId.setEnabled(false);
                        etEmail.setEnabled(false);
                        etMerMobNo.setEnabled(false);
                        etAddress.setEnabled(false);
                        etCity.setEnabled(false);
                        etDisc.setEnabled(false);
                        etPinCode.setEnabled(false);
                         etPanCard.setEnabled(false);
                        etAadhaarNo.setEnabled(false);
                        etCompanyPanCard.setEnabled(false);
                        etDeviceSerNo.setEnabled(false);
                        spState.setEnabled(false);
                        spComType.setEnabled(false);
                        toastValidationMessage(FNPOnboardingActivity.this, "EKYC Process Is Pending, Please Complete It", R.drawable.information,new BasePage.OnOkClickListener() {
                            @Override
                            public void onClick() {
                                btnSubmit.performClick();
                            }
                        });
                        break;
                    // Any other TFAS value does nothing, leaving the activity open with no
                    // message.
                    default:
                }

            } else {
                toastValidationMessage(FNPOnboardingActivity.this,  responseString.optString("STMSG"), R.drawable.error);
            }
        } catch (JSONException e) {
             e.printStackTrace();

        }
    }
    /**
     * Builds the capture dialog: the user picks an RD service app and the capture button starts
     * discovery; the result continues in onActivityResult.
     */
    void showBiometricDialog()
    {
        biometricDialog = new Dialog(FNPOnboardingActivity.this);
        biometricDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        biometricDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        biometricDialog.setContentView(R.layout.dialog_cms_biometric_verification);
        biometricDialog.setCancelable(false);
        // This local view shadows the form field of the same name; it is prefilled from the form's
        // Aadhaar number, and later steps read the form field.
        EditText etAadhaarNo=biometricDialog.findViewById(R.id.et_aadhaar_inp_no);
        etAadhaarNo.setText(getDataFromET(this.etAadhaarNo));
        Spinner spDevice = biometricDialog.findViewById(R.id.sp_device);
        // RDserviceType holds the labels and RDservicePackage the package names at the same
        // indexes, so the package array needs at least as many entries as the label array.
        HashMap<String,String> deviceList=new HashMap<>();
        String[] stringArray = getResources().getStringArray(R.array.RDserviceType);
        String[] deviceStringArray = getResources().getStringArray(R.array.RDservicePackage);
        ArrayList<String> arrayList=new ArrayList<String>(Arrays.asList(stringArray));
        for (int i=0;i<stringArray.length;i++)
        {
            deviceList.put(stringArray[i],deviceStringArray[i]);
        }
        spDevice.setAdapter(new SpinnerAdapter(FNPOnboardingActivity.this, R.layout.listview_raw, R.id.desc, arrayList));

        spDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Position 0 is treated as no device, so DEVICE_PACKAGE is set only for a real
                // choice and keeps any earlier value otherwise.
                if (position>0)
                {
                    String selItem = spDevice.getSelectedItem().toString();
                    DEVICE_PACKAGE = deviceList.get(selItem);
                    // The chosen package is also saved in this activity's private preferences
                    // under the selectedservies string key.
                    SharedPreferences sharedPref = getPreferences(MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString(getString(R.string.selectedservies), DEVICE_PACKAGE);
                    editor.apply();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        TextView btn_capture_finger=biometricDialog.findViewById(R.id.btn_capture_finger);
        TextView btn_cancel=biometricDialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(v -> biometricDialog.dismiss());
        btn_capture_finger.setOnClickListener(v -> {
            int pos = spDevice.getSelectedItemPosition();

            // Guards the capture: without a chosen device DEVICE_PACKAGE could be unset or belong
            // to an earlier pick.
            if (pos == 0) {
                BasePage.toastValidationMessage(this, "Please select a device type", R.drawable.error);
                return;
            }

            try {
                // The standard RD service INFO action, bound to the chosen package, asks the app
                // for device and service status; its reply comes back under CAPTURE_INFO.
                Intent intent = new Intent("in.gov.uidai.rdservice.fp.INFO");
                intent.setPackage(DEVICE_PACKAGE);
                startActivityForResult(Intent.createChooser(intent,"Select app for fingerprint capture"), CAPTURE_INFO);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        biometricDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is handled only with RESULT_OK and a non-null intent; a cancelled or failed
        // return shows a message for whichever request code was used.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAPTURE_DATA ) {
                if (data != null) {
                    onRDServiceCaptureResponse(data);
                }
            } else if (requestCode == CAPTURE_INFO ) {
                if (data != null) {
                    onRDServiceInfoResponse(data);
                }
            }
        } else {
            if (requestCode == CAPTURE_DATA ) {
                BasePage.toastValidationMessage(this, "Fingerprint capture failed! ," +
                        " please try again", R.drawable.error);
            } else if (requestCode == CAPTURE_INFO ) {
                BasePage.toastValidationMessage(this, "Service Discovery Failed! ," +
                        " please try again", R.drawable.error);
            } else {
                BasePage.toastValidationMessage(this, "Something went wrong! ," +
                        " please try again", R.drawable.error);
            }
        }
    }

    /**
     * Second stage of capture: if the RD service reports itself ready, it starts the fingerprint
     * capture intent with fixed PID options.
     */
    private void onRDServiceInfoResponse(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            String deviceInfo = extras.getString("DEVICE_INFO", "");
            String rdServiceInfo = extras.getString("RD_SERVICE_INFO", "");
            Log.i("", "onRDServiceInfoResponse: Device Info: \nDevice = " + deviceInfo + "\nRDService = " + rdServiceInfo);
            // An RD_SERVICE_INFO text containing "NOTREADY" stops here with the not-ready message,
            // so no capture is attempted.
            if (rdServiceInfo != null && rdServiceInfo.contains("NOTREADY"))
            {
                BasePage.toastValidationMessage(this, getString(R.string.rdservicestatus), R.drawable.error);
            }
            else
            {
                String strData = extras.getString("RD_SERVICE_INFO", "");

                // An empty RD service info string shows a different message from the not-ready
                // case.
                if (strData != null && !strData.isEmpty()) {
                    try {
                        // The CAPTURE action goes to the same package that answered the INFO
                        // request, and its result returns under CAPTURE_DATA.
                        Intent skdRdIntent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                        skdRdIntent.setPackage(DEVICE_PACKAGE);
                        getPackageManager().queryIntentActivities(skdRdIntent, PackageManager.MATCH_DEFAULT_ONLY );
                        try {
                             String deviceCode = "";
                            String deviceInfoStr = extras.getString("DEVICE_INFO", "");
                            if (deviceInfoStr.contains("<additional_info>")) {
                                // Skips the opening tag, whose 17 characters are exactly the
                                // length of "<additional_info>", then cuts at the closing tag to
                                // keep only the text between them.
                                deviceCode = deviceInfoStr.substring(deviceInfoStr.indexOf("<additional_info>") + 17);
                                deviceCode = deviceCode.substring(0, deviceCode.indexOf("</additional_info>"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Asks for one finger (fCount) with a 15000 ms timeout and PID version
                        // 2.0; the remaining attributes and the wadh value are sent exactly as
                        // written.
                        skdRdIntent.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"2\" iCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"15000\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" posh=\"UNKNOWN\" /></PidOptions>");

                        startActivityForResult(Intent.createChooser(skdRdIntent,"Select app for fingerprint capture"), CAPTURE_DATA);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                } else {
                    BasePage.toastValidationMessage(this, getString(R.string.rdservicestatusother), R.drawable.error);
                }
            }
        } else {
            Toast.makeText(this, "Extras bundle is null.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Final capture stage: checks the returned PID, lets the user confirm the Aadhaar and mobile
     * numbers, then sends the encoded PID as MT 11.
     */
    private void onRDServiceCaptureResponse(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {

            // PIDFINGER is overwritten on every capture, so an earlier encoded value never carries
            // into a new attempt.
            PIDFINGER = extras.getString("PID_DATA", "");

            if (PIDFINGER != null && !PIDFINGER.isEmpty()) {
                // Checked case-insensitively, so "Device Not Ready" in any case stops the flow
                // before any data is sent.
                if (PIDFINGER.toLowerCase().contains("device not ready")) {
                    BasePage.toastValidationMessage(FNPOnboardingActivity.this, "Device not Ready", R.drawable.error);
                } else {
                    // Retries the location lookup when it is still missing; it is skipped without
                    // asking if permission is not already held.
                    if (ResponseString.getLattitude().isEmpty() || ResponseString.getLongitud().isEmpty() || ResponseString.getAccuracy().isEmpty()) {
                        if (hasPermissions(FNPOnboardingActivity.this, PERMISSIONS)) {
                              getlocation();
                        }
                    }
                    String msg = "";
                    try {
                        // Reads the form's Aadhaar field, not the copy shown in the biometric
                        // dialog.
                        msg = "Please Confirm Authentication\nAadhaar No : " + getDataFromET(etAadhaarNo) + "\nMobile No : " + ResponseString.getMobno();

                    } catch (NullPointerException npe) {
                         npe.printStackTrace();
                        BasePage.toastValidationMessage(FNPOnboardingActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        return;
                     }

                    byte[] data1 = null;
                    try {
                        data1 = PIDFINGER.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // NO_WRAP keeps the encoded PID on one line inside the JSON; the whole JSON is
                    // then Base64-encoded again by encodeBase64, which does wrap.
                    PIDFINGER = Base64.encodeToString(data1, Base64.NO_WRAP);
                    AwesomeInfoDialog awesomeInfoDialog = new AwesomeInfoDialog(this);
                       awesomeInfoDialog.setTitle(getString(R.string.app_name));
                    awesomeInfoDialog.setMessage(msg);
                    awesomeInfoDialog.setDialogIconAndColor(R.drawable.ic_complainsts, R.color.white);
                    awesomeInfoDialog.setCancelable(true);
                    awesomeInfoDialog.setPositiveButtonText(getString(R.string.dialog_ok_button));
                    awesomeInfoDialog.setPositiveButtonbackgroundColor(R.color.colorPrimaryApp);
                    awesomeInfoDialog.setPositiveButtonTextColor(R.color.white);
                    // Nothing is sent until the user confirms; dismissing the dialog drops this
                    // capture, and a new one starts from the capture button.
                    awesomeInfoDialog.setPositiveButtonClick(() -> {
                        JSONObject jsonObject=new JSONObject();
                        try {
                            jsonObject.put("LAT",ResponseString.getLattitude());
                            jsonObject.put("LOG",ResponseString.getLongitud());
                            jsonObject.put("RDCI",PIDFINGER.trim());
                            jsonObject.put("MID",ResponseString.getMemberId());
                            jsonObject.put("MCODE",ResponseString.getMemberCode());

                            String fingerData=encodeBase64(jsonObject.toString());
                            submitOnBoardingData("11",fingerData,TYPE.FINGER_SUBMIT);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                         }
                    });
                    awesomeInfoDialog.show();
                }
            } else {
                BasePage.toastValidationMessage(FNPOnboardingActivity.this, "Empty data capture , please try again", R.drawable.error);
            }
        }
    }

    /**
     * Binds the form views, prefills them from the "data" extra, applies the update and EKYC
     * locks, then starts the three list requests.
     */
    void initViews()
    {
        etMerLoginPin = findViewById(R.id.et_mer_login_pin);
        etName = findViewById(R.id.et_name);
        etMerMobNo = findViewById(R.id.et_mer_mob_no);
        etEmail = findViewById(R.id.et_email);
        etAddress = findViewById(R.id.et_address);
        etDisc = findViewById(R.id.et_disc);
        etCity = findViewById(R.id.et_city);
        etPinCode = findViewById(R.id.et_pin_code);
        etCompanyPanCard = findViewById(R.id.et_company_pan_card);
        etAcNo = findViewById(R.id.et_ac_no);
        etDeviceSerNo = findViewById(R.id.et_device_ser_no);
        etIfsc = findViewById(R.id.et_ifsc);
        btnSubmit = findViewById(R.id.btn_submit);
        etMemId=findViewById(R.id.et_mem_id);
        etPanCard=findViewById(R.id.et_pan_card);
        etAadhaarNo=findViewById(R.id.et_aadhaar_no);


        spBanks = findViewById(R.id.sp_banks);

        spState = findViewById(R.id.sp_state);
        spComType = findViewById(R.id.sp_com_type);
        try {
            isUpdate=getIntent().getBooleanExtra("isUpdate",false);
            isEKYC=getIntent().getBooleanExtra("isEKYC",false);
            // If the extra does not parse as JSON, the catch leaves the fields blank and data
            // null, yet the list callbacks call data.has, so they need this parse to have
            // succeeded.
            data=new JSONObject(getIntent().getStringExtra("data"));
            // The nested ternaries reduce to the stored value or an empty string; "MNAME":"" and a
            // missing key both give "".
            etName.setText(!data.has("MNAME")?"":data.optString("MNAME").isEmpty()?"":data.optString("MNAME"));
             etMerLoginPin.setText(!data.has("MLOGPIN")?"":data.optString("MLOGPIN").isEmpty()?"":data.optString("MLOGPIN"));
             // The member id field falls back to the logged-in member code when MLOGID is missing
             // or empty.
             etMemId.setText(!data.has("MLOGID")?""+ResponseString.getMemberCode():data.optString("MLOGID").isEmpty()?""+ResponseString.getMemberCode():data.optString("MLOGID"));
             etEmail.setText(!data.has("EMAIL")?"":data.optString("EMAIL").isEmpty()?"":data.optString("EMAIL"));
             etMerMobNo.setText(!data.has("MPHNO")?"":data.optString("MPHNO").isEmpty()?"":data.optString("MPHNO"));
             etAddress.setText(!data.has("MADD")?"":data.optString("MADD").isEmpty()?"":data.optString("MADD"));
             etCity.setText(!data.has("MCTNAME")?"":data.optString("MCTNAME").isEmpty()?"":data.optString("MCTNAME"));
             etDisc.setText(!data.has("MDNAME")?"":data.optString("MDNAME").isEmpty()?"":data.optString("MDNAME"));
             etPinCode.setText(!data.has("MPCODE")?"":data.optString("MPCODE").isEmpty()?"":data.optString("MPCODE"));
             etPanCard.setText(!data.has("UPAN")?"":data.optString("UPAN").isEmpty()?"":data.optString("UPAN"));
             // The company PAN field is prefilled from the same UPAN key as the personal PAN
             // field.
             etCompanyPanCard.setText(!data.has("UPAN")?"":data.optString("UPAN").isEmpty()?"":data.optString("UPAN"));
             etAadhaarNo.setText(!data.has("UADHARNO")?"":data.optString("UADHARNO").isEmpty()?"":data.optString("UADHARNO"));
             etDeviceSerNo.setText(!data.has("DSERNO")?"":data.optString("DSERNO").isEmpty()?"":data.optString("DSERNO"));
             // Update and EKYC both lock every prefilled field except the bank fields; EKYC
             // additionally locks the bank fields below.
             if (isUpdate || isEKYC)
            {
                 etName.setEnabled(false);
                etMerLoginPin.setEnabled(false);
                etMemId.setEnabled(false);
                etEmail.setEnabled(false);
                etMerMobNo.setEnabled(false);
                etAddress.setEnabled(false);
                etCity.setEnabled(false);
                etDisc.setEnabled(false);
                etPinCode.setEnabled(false);
                etPanCard.setEnabled(false);
                etAadhaarNo.setEnabled(false);
                etCompanyPanCard.setEnabled(false);
                etDeviceSerNo.setEnabled(false);
                spState.setEnabled(false);
                spComType.setEnabled(false);
                // The EKYC prompt resubmits the prefilled form as soon as the user taps OK.
                if(isEKYC)
                {
                    spBanks.setEnabled(false);
                    etIfsc.setEnabled(false);
                    etAcNo.setEnabled(false);
                    toastValidationMessage(FNPOnboardingActivity.this, "EKYC Process Is Pending, Please Complete It", R.drawable.information,new BasePage.OnOkClickListener() {
                        @Override
                        public void onClick() {
                            btnSubmit.performClick();
                        }
                    });
                 }

            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
        // All three list requests run at once; getStates opens the progress dialog and each of the
        // three callbacks closes it.
        getStates();
        getCompanyType();
        getBankList(11);

    }
    /**
     * The providerType parameter shadows the field; initViews passes 11, so the bank list request
     * does not use the intent's type.
     */
    private void getBankList(int providerType) {
        try {

            // Builds the GetBankList SOAP body through sRequestClass with request code GBL.
            final String mRequestBody = soapRequestdata(sRequestClass.getbanklist("GBL", providerType), "GetBankList");
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.payservice.example/mrechargewsa/service.asmx",
                    (Response.Listener<String>) response -> {
                        Log.d("CMSOnboardingActivity", response);
                        // Cancels any other queued request with the same tag once this reply has
                        // arrived.
                        AppController.getInstance().getRequestQueue().cancelAll("BankList_Req");
                        try {
                            JSONObject object = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            Log.d("jsonObject", "" + object);
                            JSONObject jsonObject = object.getJSONObject("MRRESP");
                                ResponseString.setStcode(jsonObject.optString("STCODE"));
                                if (ResponseString.getStcode().equals("0")) {
                                    // STMSG can be an array of banks or a single bank object; both
                                    // shapes become EKOBankGeSe entries, with ACNO stored as the
                                    // bank code used to fill the account field.
                                    if (jsonObject.get("STMSG") instanceof JSONArray) {
                                        JSONArray stmsg = jsonObject.getJSONArray("STMSG");
                                        for (int i = 0; i < stmsg.length(); i++) {
                                            JSONObject bankObject = stmsg.getJSONObject(i);

                                            EKOBankGeSe sEKOBank = new EKOBankGeSe();
                                            sEKOBank.setBankId(bankObject.optString("BANKID"));
                                             sEKOBank.setBankName(bankObject.optString("BANKNAME"));
                                            sEKOBank.setBankcode(bankObject.optString("ACNO"));
                                            sEKOBank.setMasterIFSC(bankObject.optString("IFSC"));

                                            bankArray.add(sEKOBank);
                                        }
                                    } else if (jsonObject.get("STMSG") instanceof JSONObject) {
                                        JSONObject bankObject = jsonObject.getJSONObject("STMSG");

                                        EKOBankGeSe sEKOBank = new EKOBankGeSe();
                                        sEKOBank.setBankId(bankObject.optString("BANKID"));
                                        sEKOBank.setBankName(bankObject.optString("BANKNAME"));
                                        sEKOBank.setBankcode(bankObject.optString("ACNO"));
                                      sEKOBank.setMasterIFSC(bankObject.optString("IFSC"));

                                        bankArray.add(sEKOBank);
                                    } else {
                                        // Any other STMSG shape is just stored; bankArray stays as
                                        // it was and the check below decides the outcome.
                                        ResponseString.setStmsg(jsonObject.optString("STMSG"));
                                    }
                                    if (!bankArray.isEmpty()) {
                                        BankAdapter bankAdapter = new BankAdapter(FNPOnboardingActivity.this, R.layout.listview_raw, bankArray);

                                        spBanks.setAdapter(bankAdapter);
                                        // Preselects the saved bank by id; String.equals on the
                                        // raw value matches only when BID is stored as a JSON
                                        // string.
                                        if (data.has("BID"))
                                        {
                                            for (int i=0;i<bankArray.size();i++)
                                            {
                                                if (bankArray.get(i).getBankId().equals(data.get("BID")))
                                                {
                                                    spBanks.setSelection(i);
                                                    BasePage.closeProgressDialog();
                                                    // The early return skips the re-enable lines below,
                                                    // so bank fields locked for EKYC stay locked when
                                                    // the saved bank is found.
                                                    return;
                                                }
                                            }
                                        }
                                        else
                                        {
                                            spBanks.setSelection(0);
                                         }
                                        // Reached when there is no saved BID or none matched;
                                        // re-enables the bank fields, including in EKYC mode.
                                        spBanks.setEnabled(true);
                                        etIfsc.setEnabled(true);
                                        etAcNo.setEnabled(true);
                                     } else {
                                        Toast.makeText(FNPOnboardingActivity.this, "No Banks Found!", Toast.LENGTH_SHORT).show();
                                    }
                                      BasePage.closeProgressDialog();

                                } else {
                                    ResponseString.setStmsg(jsonObject.optString("STMSG"));
                                    BasePage.closeProgressDialog();
                                    toastValidationMessage(FNPOnboardingActivity.this, ResponseString.getStmsg(), R.drawable.error);
                                }


                        } catch (JSONException e) {
                            BasePage.closeProgressDialog();
                            e.printStackTrace();
                            toastValidationMessage(FNPOnboardingActivity.this, "CMSOnboardingActivity " + "  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                            Crashlytics.logException(e);

                        } catch (Exception e) {
                            BasePage.closeProgressDialog();
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            toastValidationMessage(FNPOnboardingActivity.this, "CMSOnboardingActivity " + "  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);

                        }
                    }, (Response.ErrorListener) volleyError -> {
                VolleyLog.d("CMSOnboardingActivity", "Error: " + volleyError.getMessage());
                Crashlytics.logException(volleyError);
                BasePage.closeProgressDialog();
                toastValidationMessage(FNPOnboardingActivity.this, ErrorChecking(this, "CMSOnboardingActivity", volleyError), R.drawable.error);
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {

                    return mRequestBody.getBytes();
                }
            };
            // Uses connectTimeout for each attempt, with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    connectTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(stringRequest, "BankList_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
    /**
     * Loads the state list into spState and statesList, then preselects the saved MSTATE by name.
     */
    void getStates()
    {
        BasePage.showProgressDialog(this);
        String mRequestBody = soapRequestdata("<MRREQ><REQTYPE>FPSTL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>", "FingPay_StateList");
        AndroidNetworking.post("https://www.payservice.example/mrechargewsa/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(mRequestBody.getBytes())
                .setTag("FingPay_StateList")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // An empty response body skips all handling, including closing the
                        // progress dialog.
                        if (!response.isEmpty()) {
                            try {
                                String jsonString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject object = new JSONObject(jsonString);
                                JSONObject MRRESP = object.getJSONObject("MRRESP");
                                int code = MRRESP.getInt("STCODE");
                                // STMSG may be a single state object or an array; a single state
                                // gives a one-item spinner.
                                Object stmsg = MRRESP.get("STMSG");
                                ArrayList<String> list = new ArrayList<>();
                                if (code == 0) {
                                    if (stmsg instanceof JSONObject) {
                                        JSONObject jsonObject = MRRESP.getJSONObject("STMSG");
                                        statesList.put(jsonObject.optString("STNM"), jsonObject.optString("STID"));
                                        list.add(jsonObject.optString("STNM"));
                                        SpinnerAdapter adapter = new SpinnerAdapter(FNPOnboardingActivity.this, R.layout.listview_raw, R.id.desc, list);
                                        spState.setAdapter(adapter);
                                    } else if (stmsg instanceof JSONArray) {
                                        JSONArray jsonArray = MRRESP.getJSONArray("STMSG");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            statesList.put(jsonObject.optString("STNM"), jsonObject.optString("STID"));
                                            list.add(jsonObject.optString("STNM"));
                                        }
                                        SpinnerAdapter adapter = new SpinnerAdapter(FNPOnboardingActivity.this, R.layout.listview_raw, R.id.desc, list);
                                        spState.setAdapter(adapter);
                                    }

                                    // MSTATE is matched against the shown names ignoring case, so
                                    // a stored "abc" selects "ABC"; no match leaves the adapter's
                                    // default selection.
                                    if (data.has("MSTATE"))
                                    {
                                            // The loop bound is statesList.size(), which is
                                            // smaller than list.size() when state names repeat.
                                            for (int i=0;i<statesList.size();i++)
                                            {
                                                if (list.get(i).equalsIgnoreCase(data.getString("MSTATE")))
                                                {
                                                    spState.setSelection(i);
                                                    break;
                                                }
                                            }
                                     } else {
                                        spState.setSelection(0);
                                     }
                                    // Runs after adapter setup, so an empty list still gets its
                                    // message even though no adapter was set.
                                    if (statesList.isEmpty()) {
                                        Toast.makeText(FNPOnboardingActivity.this, "No States Found!", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    BasePage.toastValidationMessage(FNPOnboardingActivity.this, MRRESP.optString("STMSG"), R.drawable.error);
                                }
                                BasePage.closeProgressDialog();
                            } catch (Exception e) {
                                BasePage.closeProgressDialog();
                                e.printStackTrace();
                                BasePage.toastValidationMessage(FNPOnboardingActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);

                            }

                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // A non-zero error code means the server answered, so its code and body
                        // are logged; zero covers connection, parse or cancel errors.
                        if (error.getErrorCode() != 0)
                        {
                            Log.d("PayUMoneySDK Sample", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());

                         } else {
                            Log.d("PayUMoneySDK Sample", error.getErrorDetail());
                         }
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(FNPOnboardingActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);

                    }
                });
    }
    /**
     * Final status check after the fingerprint submit: posts FPAMD with the provider type and
     * hands MRRESP to setCMSVerification.
     */
    void requestCMRMDetails()
    {
        BasePage.showProgressDialog(this);
        String mRequestBody = soapRequestdata("<MRREQ><REQTYPE>FPAMD</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><STP>"+providerType+"</STP></MRREQ>", "FingPay_AepsMDetails");
        AndroidNetworking.post("https://www.payservice.example/mrechargewsa/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(mRequestBody.getBytes())
                .setTag("FingPay_AepsMDetails")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                String jsonString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject object = new JSONObject(jsonString);
                                JSONObject MRRESP = object.getJSONObject("MRRESP");
                                // setCMSVerification may finish the activity before the progress
                                // dialog is closed on the next line.
                                setCMSVerification(MRRESP);
                                BasePage.closeProgressDialog();
                            } catch (Exception e) {
                                BasePage.closeProgressDialog();
                                e.printStackTrace();
                                BasePage.toastValidationMessage(FNPOnboardingActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);

                            }

                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        if (error.getErrorCode() != 0) {
                            // received error from server
                            Log.d("PayUMoneySDK Sample", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                        } else {
                            // connection, parse or cancellation error
                            Log.d("PayUMoneySDK Sample", error.getErrorDetail());
                        }
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(FNPOnboardingActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);

                    }
                });
    }
    /**
     * Loads company types into spComType and companyType, then preselects the saved CT by id;
     * unlike getStates it does not open the progress dialog itself.
     */
    void getCompanyType() {

            String mRequestBody = soapRequestdata("<MRREQ><REQTYPE>FPCOML</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>", "FingPay_CompanyList");

            AndroidNetworking.post("https://www.payservice.example/mrechargewsa/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(mRequestBody.getBytes())
                    .setTag("FingPay_CompanyList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    String jsonString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject object = new JSONObject(jsonString);
                                    JSONObject MRRESP = object.getJSONObject("MRRESP");
                                    int code = MRRESP.getInt("STCODE");
                                    Object stmsg = MRRESP.get("STMSG");

                                    ArrayList<String> list = new ArrayList<>();
                                    if (code == 0) {
                                        if (stmsg instanceof JSONObject) {

                                            JSONObject jsonObject = MRRESP.getJSONObject("STMSG");
                                              companyType.put(jsonObject.optString("COMT"), jsonObject.optString("CID"));
                                            list.add(jsonObject.optString("COMT"));
                                            SpinnerAdapter adapter = new SpinnerAdapter(FNPOnboardingActivity.this, R.layout.listview_raw, R.id.desc, list);
                                            spComType.setAdapter(adapter);
                                        } else if (stmsg instanceof JSONArray) {
                                            JSONArray jsonArray = MRRESP.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                companyType.put(jsonObject.optString("COMT"), jsonObject.optString("CID"));
                                                list.add(jsonObject.optString("COMT"));

                                            }
                                            SpinnerAdapter adapter = new SpinnerAdapter(FNPOnboardingActivity.this, R.layout.listview_raw, R.id.desc, list);
                                            spComType.setAdapter(adapter);
                                        }

                                          if (data.has("CT"))
                                        {
                                            for (int i=0;i<list.size();i++)
                                            {
                                                // Matches on the id rather than the name: each shown
                                                // name is mapped back through companyType and
                                                // compared with CT.
                                                if (Objects.equals(companyType.get(list.get(i)), data.optString("CT")))
                                                {
                                                    spComType.setSelection(i);
                                                    break;
                                                }
                                            }
                                         } else {
                                            spComType.setSelection(0);
                                        }
                                        // Checks the map, so if every entry shares one name the
                                        // spinner shows repeats while the map holds a single id.
                                        if (companyType.isEmpty()) {
                                            Toast.makeText(FNPOnboardingActivity.this, "No Company Types Found!", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        BasePage.toastValidationMessage(FNPOnboardingActivity.this, MRRESP.optString("STMSG"), R.drawable.error);
                                    }
                                    BasePage.closeProgressDialog();
                                } catch (Exception e) {
                                    BasePage.closeProgressDialog();
                                    e.printStackTrace();
                                    BasePage.toastValidationMessage(FNPOnboardingActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);

                                }

                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                // received error from server
                                Log.d("PayUMoneySDK Sample", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                            } else {
                                // connection, parse or cancellation error
                                Log.d("PayUMoneySDK Sample", error.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(FNPOnboardingActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);

                        }
                    });

    }

    /**
     * Location is fetched only if every requested permission was granted; an empty result array
     * skips the loop, and getlocation checks the permissions again itself.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        getlocation();
    }

    /**
     * Stores the device's last known location as strings in ResponseString; it never requests a
     * fresh fix, so it can return nothing on a device with no recent location.
     */
    private void getlocation() {
        // Both fine and coarse permission must be held; otherwise the method does nothing and
        // shows no message.
        if (ActivityCompat.checkSelfPermission(FNPOnboardingActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(FNPOnboardingActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria crta2 = new Criteria();
            crta2.setAccuracy(Criteria.ACCURACY_COARSE);
            crta2.setCostAllowed(false);
            // Passing false lets getBestProvider choose among disabled providers too, so the
            // provider may hold no recent location.
            Location location = lm.getLastKnownLocation(lm.getBestProvider(crta2, false));
            if (location != null) {
                ResponseString.setLattitude("" + location.getLatitude());
                ResponseString.setLongitud("" + location.getLongitude());
                ResponseString.setAccuracy("" + location.getAccuracy());

            } else {
                // Leaves the stored values untouched, so the onboarding payloads still carry
                // whatever latitude and longitude were there before.
                Toast.makeText(FNPOnboardingActivity.this, "Location not fetched, try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Tells the submitOnBoardingData response handler which step just succeeded: SUBMIT_DATA for
     * MT 1, OTP for 6, VERIFY_OTP for 8, RESEND_OTP for 7, FINGER_SUBMIT for 11 and UPDATE for 27.
     */
    enum TYPE
    {
        SUBMIT_DATA,OTP,VERIFY_OTP,RESEND_OTP,FINGER_SUBMIT,UPDATE
    }

}
