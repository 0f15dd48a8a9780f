/*
 * Runs the sender lookup screen of a money-transfer flow: when ten digits are typed into the
 * sender mobile field, CustomerLogin posts a SOAP request and branches on the returned STCODE. The
 * branches show sender details and recipients, open registration, or ask for an OTP. The OTP path
 * fetches a code through ResendOTP, and the submit button posts it; on success the login runs
 * again. Each call wraps an sRequestClass string with basePage.soapRequestdata, posts it with
 * AndroidNetworking, and reads MRRESP from the JSON between the reply's first '{' and last '}'.
 * The stage field gates automatic logins, and the static RecpArrayList collects parsed recipients.
 */
package com.aldedex.ekomoneytransfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.Constants;
import com.aldedex.R;
import com.aldedex.ekomoneytransfer.Beans.EKORecepientDetailGeSe;
import com.aldedex.ekomoneytransfer.Interface.onSendListener;
import com.aldedex.ekomoneytransfer.adapter.EKORecyclerViewAdapter;
import com.aldedex.sRequestClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements onSendListener so other components can call back into directenroll to repeat the
 * login or verify a sender OTP. Three of the interface callbacks have empty bodies here.
 */
public class EKOMTSend extends EKOBasePage implements onSendListener {

   Button btnsumbit;
    private TextView txtSenderName, txtSenderMob, txtSenderLimit, txtSenderUsed, txtSenderCurr, txtSenderStatus, txtNoRecp;
    private EditText editSenderMobile, editSenderOTP,bd_db_sendOTP;
    private TextView txtSenderResendOTP,txt_senadername,txt_semdername,bd_db_txtResendOTP;
    private LinearLayout senderInputLayout, senderDetailLayout,llsendmoney,lladdmoney;
    private EKOSessionManager session;
    /**
     * Tracks login progress: 0 means no login has succeeded yet, so the mobile field's watcher may
     * start one. 1 means the sender was found, and 2 means the sender needs OTP verification. A
     * failed or unparsable login resets it to 0 so that typing can trigger another attempt.
     */
    private int stage = 0;
    private BasePage basePage;
    private String TAG = "EKOMTSend";
    private View otpCustomView;
    /**
     * Static and public, so the list outlives this activity instance and other classes can reach
     * it. onCreate replaces it with a new empty list. Callers that log in again clear it first,
     * because CustomerLogin only appends.
     */
    public static ArrayList<EKORecepientDetailGeSe> RecpArrayList;
    private EKORecyclerViewAdapter adapter;
    private String TrnCharge = "";
    /**
     * Set to "1" after a recipient is added. While it is "1", a successful login that returns
     * recipients also opens the send-money screen. Nothing here sets it back, so this holds for
     * every later login in the same activity instance.
     */
    private String addbeneficiarydone = "0";
    /**
     * Starts true so the options menu is inflated but fully hidden. CustomerLogin flips it to
     * false once sender details are shown, then calls invalidateOptionsMenu so onCreateOptionsMenu
     * runs again with the items visible.
     */
    private boolean isHideMenu = true;
    private int OTPType = 0;

    private EKORecepientDetailGeSe selectedRecp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views looked up below must exist in this layout. The listeners attached afterwards
        // depend on them being non-null.
        setContentView(R.layout.eko_mt_sendmoney);

        editSenderMobile = (EditText) findViewById(R.id.senderMob);
        senderInputLayout = (LinearLayout) findViewById(R.id.senderInputLayout);
        senderDetailLayout = (LinearLayout) findViewById(R.id.senderDetailLayout);
        btnsumbit = findViewById(R.id.button4);
        llsendmoney = findViewById(R.id.llsendmoney);
        lladdmoney = findViewById(R.id.lladdbeneficiary);
        txtSenderName = (TextView) findViewById(R.id.sender_name);
        txtSenderMob = (TextView) findViewById(R.id.sender_mobile);
        txtSenderLimit = (TextView) findViewById(R.id.sender_limit);
        txtSenderUsed = (TextView) findViewById(R.id.sender_used);
        txtSenderCurr = (TextView) findViewById(R.id.sender_curr);
        txtSenderStatus = (TextView) findViewById(R.id.sender_status);
        txtNoRecp = (TextView) findViewById(R.id.nofound);
        editSenderOTP = (EditText) findViewById(R.id.senderOTP);
        txtSenderResendOTP = (TextView) findViewById(R.id.resendOTPTxt);

        // This BasePage instance is used only to build SOAP envelopes. The progress dialog is
        // shown and closed through BasePage's static methods instead.
        basePage = new BasePage();

        session = new EKOSessionManager(this);

        // A fresh list on each creation drops any recipients left in the static field by an
        // earlier instance.
        RecpArrayList = new ArrayList<>();

        // Both the add-recipient tap here and the menu action start the same activity with
        // Constants.add_recepient_code. onActivityResult then clears the recipients, sets
        // addbeneficiarydone and logs in again.
        lladdmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(EKOMTSend.this, EKOAddRecipient.class);
                startActivityForResult(intent, Constants.add_recepient_code);
            }
        });

        llsendmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(EKOMTSend.this, EKOSendMoney.class);
                startActivity(intent);
            }
        });

        // Performs the login automatically instead of waiting for a button. Each text change that
        // leaves exactly ten characters triggers a check, but only while stage is 0. This stops an
        // edit that keeps the length at ten from starting a second login after one has succeeded.
        editSenderMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (editSenderMobile.getText().toString().length() == 10) {
                    String strSenderMob = editSenderMobile.getText().toString();

                    if (strSenderMob.isEmpty() || strSenderMob.equals("")) {
                        showErrorDialog(EKOMTSend.this, "Kindly Provide Sender Mobile No.");
                        return;
                    }

                    // When stage is 1 or 2, a further ten-digit edit does nothing, and the screen
                    // keeps the earlier sender's state.
                    if (stage == 0) {
                        CustomerLogin(strSenderMob);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Submits the sender OTP. Both the mobile number (exactly ten characters) and a non-empty
        // OTP must be present before anything is posted. The sender name sent with the request
        // comes from the session values that CustomerLogin stored.
        btnsumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editSenderMobile.getText().toString().length() == 10) {
                    String strSenderMob = editSenderMobile.getText().toString();

                    if (strSenderMob.isEmpty() || strSenderMob.equals("")) {
                        showErrorDialog(EKOMTSend.this, "Kindly Provide Sender Mobile No.");
                        return;
                    }

                    if (editSenderOTP.getText().toString().length() == 0) {
                        showErrorDialog(EKOMTSend.this, "Kindly Provide OTP");
                        return;
                    }

                    // The OTP, mobile number and stored sender name are combined into one request
                    // body. If no name has been stored yet, an empty string is sent.
                    String soapRequest = sRequestClass.getOTPRequest(editSenderOTP.getText().toString(), editSenderMobile.getText().toString(),
                            session.getString(EKOSessionManager.PREFS_Sender_Name_KEY, ""));

                    String mainRequest = basePage.soapRequestdata(soapRequest, "EKO_SubmitCOTP");

                    // The reply is read as a plain string because the JSON sits inside a SOAP
                    // envelope and is cut out by hand.
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "Service.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(mainRequest.getBytes())
                            .setTag("EKO_SubmitCOTP")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, response);
                                    if (response.isEmpty())
                                        return;

                                    try {
                                        BasePage.closeProgressDialog();
                                        // Keeps only the text from the first '{' to the last '}'
                                        // inclusive. For example, "<x>{"MRRESP":{"STCODE":0}}</x>"
                                        // becomes {"MRRESP":{"STCODE":0}}. If the reply has no
                                        // brace, substring throws and the catch shows the common
                                        // error.
                                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                        JSONObject jsonObject = new JSONObject(response).getJSONObject("MRRESP");
                                        // STCODE 0 means the OTP was accepted. Any other value
                                        // shows the server's STMSG and leaves the OTP inputs
                                        // visible so the user can retry.
                                        if (jsonObject.getInt("STCODE") == 0) {
                                            EKOMTSend.this.showSuccessDialog(EKOMTSend.this, jsonObject.getString("STMSG"));
                                            editSenderOTP.setVisibility(View.GONE);
                                            txtSenderResendOTP.setVisibility(View.GONE);
                                            btnsumbit.setVisibility(View.GONE);

                                            // Logs in again with the same number so the
                                            // now-verified sender's details and recipients load.
                                            // This call does not check stage, so it runs even
                                            // though stage is 2.
                                            CustomerLogin(editSenderMobile.getText().toString());

                                        } else {
                                            showErrorDialog(EKOMTSend.this, jsonObject.getString("STMSG"));
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        EKOMTSend.this.showErrorDialog(EKOMTSend.this, getResources().getString(R.string.common_error));
                                        BasePage.closeProgressDialog();
                                    }
                                }

                                @Override
                                public void onError(ANError error) {
                                    // A code of 0 usually means the request never got an HTTP
                                    // reply, so there is no body to log. Only the detail is
                                    // written in that case.
                                    if (error.getErrorCode() != 0) {
                                        Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                    } else {
                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                    }
                                    BasePage.closeProgressDialog();
                                    showErrorDialog(EKOMTSend.this, getResources().getString(R.string.common_error));

                                }
                            });


                } else {
                    showErrorDialog(EKOMTSend.this, "Kindly Provide Sender Mobile No.");
                }

            }
        });

        // Lets the user ask for a fresh OTP. The request uses the mobile number currently in the
        // field, which can differ from the one that started the login if it has been edited since.
        txtSenderResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String ntdCustLogin = sRequestClass.getNTDCustLogin("ERCOTP", editSenderMobile.getText().toString());

                String mainRequestData = basePage.soapRequestdata(ntdCustLogin, "EKO_ResendCOTP");

                ResendOTP(mainRequestData, "EKO_ResendCOTP");

            }
        });
    }
    /**
     * Shared by the resend link and by CustomerLogin's OTP branch. The caller builds the finished
     * SOAP body and tag, and this method only posts it and handles the reply. The outer try
     * catches failures while building or enqueuing the request. Failures after that arrive in
     * onError.
     */
    private void ResendOTP(String strSoapRequest, String strTag) {
        try {
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(strSoapRequest.getBytes())
                    .setTag(strTag)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // The response can carry the OTP, so its body is not logged
                            if (response.isEmpty())
                                return;


                            try {
                                BasePage.closeProgressDialog();
                                // Uses the same brace trimming as the other handlers. A reply
                                // without braces ends in the catch below.
                                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject jsonObject1 = jsonObject.getJSONObject("MRRESP");
                                int STCode = jsonObject1.getInt("STCODE");
                                // Only STCODE 0 changes the link states. bd_db_txtResendOTP is
                                // disabled only when that field has been set, and the main resend
                                // link stays enabled so the user can ask again.
                                switch (STCode) {
                                    case 0:
                                        if (bd_db_txtResendOTP != null) {
                                            bd_db_txtResendOTP.setEnabled(false);
                                        }
                                        txtSenderResendOTP.setEnabled(true);
                                        break;
                                    default:
                                        break;
                                }

                                // If the reply has an OTP key, its value is placed straight into
                                // the OTP field. Otherwise the field is cleared, whatever STCODE
                                // was.
                                String otp = jsonObject1.has("OTP") ? jsonObject1.getString("OTP") : "";
                                editSenderOTP.setText(otp);

                                // The server message is shown as a toast for success and failure
                                // codes alike. A reply without STMSG throws here and lands in the
                                // catch.
                                Toast.makeText(EKOMTSend.this, jsonObject1.getString("STMSG"), Toast.LENGTH_LONG).show();

                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.closeProgressDialog();
                                EKOMTSend.this.showErrorDialog(EKOMTSend.this, getResources().getString(R.string.common_error));

                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            EKOMTSend.this.showErrorDialog(EKOMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            EKOMTSend.this.showErrorDialog(EKOMTSend.this, getResources().getString(R.string.common_error));

        }
    }


    private void CustomerLogin(final String strSenderMob) {
        // The progress dialog stays open for the whole request. Every exit path of both callbacks
        // closes it.
        BasePage.showProgressDialog(this);

        // strSenderMob is final because the anonymous listener reads it again in the registration
        // branch.
        String ecsl = sRequestClass.getNTDCustLogin("ECSL", strSenderMob);

        String soapRequestData = basePage.soapRequestdata(ecsl, "EKO_CustomerLogin");
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "service.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapRequestData.getBytes())
                .setTag("EKO_CustomerLogin")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (response.isEmpty()) {
                            BasePage.closeProgressDialog();
                            return;
                        }

                        try {
                            // A reply without braces throws here. The catch then resets stage to 0
                            // so typing can retry the login.
                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, jsonObject + "");
                            JSONObject jsonObject1 = jsonObject.getJSONObject("MRRESP");

                            int STCode = jsonObject1.getInt("STCODE");
                            // The value of STCODE selects the branch. 0 means the sender exists, 2
                            // opens registration for this number, and any other value shows the
                            // server message and returns to the mobile input.
                            switch (STCode) {
                                case 0:
                                    // Set first so the text watcher stops starting logins while
                                    // this reply is being handled. The OTP branch below raises it
                                    // to 2.
                                    stage = 1;

                                    // The keyboard is hidden only if a view has focus, because
                                    // hideSoftInputFromWindow needs that view's window token.
                                    View view1 = EKOMTSend.this.getCurrentFocus();
                                    if (view1 != null) {
                                        InputMethodManager imm = (InputMethodManager) EKOMTSend.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                                    }


                                    JSONObject sessionObj = jsonObject1.getJSONObject("STMSG");
                                    // The session keeps the sender fields for later requests. For
                                    // example, the OTP submit reads the stored name back. A
                                    // missing key throws JSONException and falls into the catch.
                                    session.setSenderDetail(
                                            sessionObj.getInt("CNO"),
                                            sessionObj.getString("CMNO"),
                                            sessionObj.getString("CNM"),
                                            sessionObj.getString("LIMIT"),
                                            sessionObj.getString("RVC"), 1, 1, 1,
                                            sessionObj.getString("LOGID")
                                    );


                                    // CST equal to 1 sends the user down the OTP path without
                                    // filling the detail views. Any other value shows the details
                                    // and recipients.
                                    int sessionStatus = sessionObj.getInt("CST");
                                    if (sessionStatus == 1) {

                                        editSenderOTP.setVisibility(View.VISIBLE);
                                        txtSenderResendOTP.setVisibility(View.VISIBLE);
                                        btnsumbit.setVisibility(View.VISIBLE);

                                        // Stage 2 marks that the OTP inputs are showing. The CSTD
                                        // text is shown as a dialog to explain why.
                                        stage = 2;
                                        EKOMTSend.this.showErrorDialog(EKOMTSend.this, sessionObj.getString("CSTD"));
                                        // An OTP is requested right away so the user does not have
                                        // to tap resend first. ResendOTP may also fill the OTP
                                        // field from its reply.
                                        String ntdCustLogin = sRequestClass.getNTDCustLogin("ERCOTP", editSenderMobile.getText().toString());

                                        String mainRequestData = basePage.soapRequestdata(ntdCustLogin, "EKO_ResendCOTP");

                                        ResendOTP(mainRequestData, "EKO_ResendCOTP");

                                    } else {

                                        txtSenderName.setText(sessionObj.getString("CNM"));
                                        txtSenderMob.setText(sessionObj.getString("CMNO"));
                                        txtSenderLimit.setText(sessionObj.getString("LIMIT"));
                                        txtSenderUsed.setText(sessionObj.getString("USED"));
                                        txtSenderCurr.setText(sessionObj.getString("CURR"));
                                        txtSenderStatus.setText(sessionObj.getString("CSTD"));

                                        // If RECP is missing, the list stays as it was and no "not
                                        // found" toast appears. The layouts are still switched to
                                        // the detail view.
                                        if (sessionObj.has("RECP")) {

                                            Object obj = sessionObj.get("RECP");

                                            // The server sends RECP as an array when there are
                                            // several recipients and as a single object otherwise.
                                            // Both shapes are mapped with the same keys. A value
                                            // of any other type is skipped.
                                            if (obj instanceof JSONArray) {
                                                JSONArray recipArr = sessionObj.getJSONArray("RECP");

                                                for (int x = 0; x < recipArr.length(); x++) {
                                                    JSONObject recipObj = recipArr.getJSONObject(x);


                                                    EKORecepientDetailGeSe recipientBean = new EKORecepientDetailGeSe();
                                                    recipientBean.setRecepientNo(recipObj.getString("RNO"));
                                                    recipientBean.setRecepientId(recipObj.getString("RID"));
                                                    recipientBean.setRecepientName(recipObj.getString("RNM"));
                                                    recipientBean.setRecepientMob(recipObj.getString("RMNO"));
                                                    recipientBean.setRecepientBank(recipObj.getString("RBNM"));
                                                    recipientBean.setR_bankid(recipObj.getString("RBID"));
                                                    recipientBean.setRecepientIFSC(recipObj.getString("RIFSC"));
                                                    recipientBean.setRecepientAcNo(recipObj.getString("RACNO"));
                                                    recipientBean.setOTPVerifyStatus(recipObj.getInt("OVS"));
                                                    recipientBean.setIMPSSchedule(recipObj.getInt("IIS"));


                                                    RecpArrayList.add(recipientBean);
                                                }


                                            } else if (obj instanceof JSONObject) {
                                                // For a single recipient, one bean is built from the
                                                // object, with the same keys as in the array branch.
                                                JSONObject recipObj = sessionObj.getJSONObject("RECP");

                                                EKORecepientDetailGeSe recipientBean = new EKORecepientDetailGeSe();
                                                recipientBean.setRecepientNo(recipObj.getString("RNO"));
                                                recipientBean.setRecepientId(recipObj.getString("RID"));
                                                recipientBean.setRecepientName(recipObj.getString("RNM"));
                                                recipientBean.setRecepientMob(recipObj.getString("RMNO"));
                                                recipientBean.setRecepientBank(recipObj.getString("RBNM"));
                                                recipientBean.setR_bankid(recipObj.getString("RBID"));
                                                recipientBean.setRecepientIFSC(recipObj.getString("RIFSC"));
                                                recipientBean.setRecepientAcNo(recipObj.getString("RACNO"));
                                                recipientBean.setOTPVerifyStatus(recipObj.getInt("OVS"));
                                                recipientBean.setIMPSSchedule(recipObj.getInt("IIS"));


                                                RecpArrayList.add(recipientBean);

                                            }

                                            // The list only grows here. If the caller did not
                                            // clear it first, recipients from an earlier login
                                            // stay alongside the new ones.
                                            if (RecpArrayList == null || RecpArrayList.isEmpty()) {
                                                Toast.makeText(EKOMTSend.this, "Beneficiay List Not Found ", Toast.LENGTH_LONG).show();
                                            } else {

                                              // The send-money screen opens automatically only
                                              // after a recipient was added from this screen, so
                                              // the user goes straight on to pay.
                                              if(addbeneficiarydone.equals("1")) {
                                                  Intent intent = new Intent(EKOMTSend.this, EKOSendMoney.class);
                                                  startActivity(intent);
                                              }

                                            }
                                        }
                                        // The menu is shown and the layouts switched only on this
                                        // branch, so the add-beneficiary action is never offered
                                        // before a sender is loaded.
                                        isHideMenu = false;
                                        invalidateOptionsMenu();
                                        senderInputLayout.setVisibility(View.GONE);
                                        senderDetailLayout.setVisibility(View.VISIBLE);
                                    }

                                    break;

                                case 2:


                                    // An unregistered sender is sent to registration with the
                                    // typed number under the "mobno" extra. stage stays 0, so
                                    // editing the number can start a new lookup.
                                    Intent intent = new Intent(EKOMTSend.this, EKORegistration.class);
                                    intent.putExtra("mobno", strSenderMob);
                                    startActivityForResult(intent, Constants.add_sender_code);

                                    break;

                                // For unknown codes the input layout stays visible and stage stays
                                // 0, so the user can correct the number and a new ten-digit edit
                                // logs in again.
                                default:
                                    EKOMTSend.this.showErrorDialog(EKOMTSend.this, jsonObject1.getString("STMSG"));
                                    senderInputLayout.setVisibility(View.VISIBLE);
                                    senderDetailLayout.setVisibility(View.GONE);

                                    break;
                            }

                            // This is reached only when no step above threw. The catch closes the
                            // dialog on the other path.
                            BasePage.closeProgressDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                            EKOMTSend.this.showErrorDialog(EKOMTSend.this, getResources().getString(R.string.common_error));
                            stage = 0;

                            BasePage.closeProgressDialog();
                        }
                    }

                    @Override
                    public void onError(ANError error) {

                        if (error.getErrorCode() != 0) {
                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                        }
                        EKOMTSend.this.showErrorDialog(EKOMTSend.this, getResources().getString(R.string.common_error));
                        // The reset lets the user start another login by editing the mobile field
                        // after a network failure.
                        stage = 0;

                        BasePage.closeProgressDialog();
                    }
                });

    }


    /**
     * The menu is always inflated. Its items are hidden rather than left out while isHideMenu is
     * true, and invalidateOptionsMenu later runs this again to show them.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.npp_add_menu, menu);

        if (isHideMenu) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                item.setVisible(false);
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the add-beneficiary item is handled. Every selection still returns true, which
        // marks the event as consumed.
        if (item.getItemId() == R.id.action_add_beneficiary) {

            Intent intent=new Intent(EKOMTSend.this, EKOAddRecipient.class);
            startActivityForResult(intent, Constants.add_recepient_code);
        }

        return true;
    }

    /**
     * Both result paths clear the recipient list before logging in again. CustomerLogin appends,
     * so skipping the clear would duplicate every recipient. Results other than RESULT_OK, such as
     * a cancelled screen, leave the state untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

            if (requestCode == Constants.add_sender_code) {
                if (resultCode == RESULT_OK) {
                    RecpArrayList.clear();
                    CustomerLogin(editSenderMobile.getText().toString());

                }
            } else if (requestCode == Constants.add_recepient_code ) {
                if (resultCode == RESULT_OK) {
                    RecpArrayList.clear();
                    // Set before the login so that the reply opens the send-money screen once the
                    // new recipient appears in the list.
                    addbeneficiarydone = "1";
                    CustomerLogin(editSenderMobile.getText().toString());
                }
            }

    }

    @Override
    public void deleteRecepient(String recNo, int recIndex, String recId, ArrayList<EKORecepientDetailGeSe> recepientList) {

    }

    /**
     * Callback entry point. Type 0 repeats the login for the given number, type 1 verifies it with
     * the supplied OTP, and any other type does nothing. The parameter hides the field of the same
     * name, so the field is never read here.
     */
    @Override
    public void directenroll(String mobno, int OTPType, String strOTP) {
        if (OTPType == 0) {
            CustomerLogin(mobno);
        } else if (OTPType == 1) {
           verifysender(mobno,strOTP);
        }
    }

    private void verifysender(String cusmobno,String otp){
        // An empty OTP is rejected before any request is made, so no network call happens for
        // blank input.
        if (otp.length()==0) {
            EKOMTSend.this.showErrorDialog(EKOMTSend.this, "Kindly Provide OTP");
            return;
        }

        String ntdCustLogin = sRequestClass.getCRegOTP("NVC", cusmobno, otp);

        String mainRequestData = basePage.soapRequestdata(ntdCustLogin, "NPP_VerifyCustomer");
        // This request goes to DMRService.asmx, while the other calls in this screen post to
        // Service.asmx.
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(mainRequestData.getBytes())
                .setTag("NPP_VerifyCustomer")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {

                        Log.d(TAG, response);

                        if (response.isEmpty())
                            return;

                        try {
                            BasePage.closeProgressDialog();
                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                            JSONObject jsonObject = new JSONObject(response).getJSONObject("MRRESP");
                            // On success the OTP inputs are hidden and the sender is logged in
                            // again, so their details load. On failure the server message is shown
                            // and the inputs stay for a retry.
                            if (jsonObject.getInt("STCODE") == 0) {
                                EKOMTSend.this.showSuccessDialog(EKOMTSend.this, jsonObject.getString("STMSG"));
                                editSenderOTP.setVisibility(View.GONE);
                                txtSenderResendOTP.setVisibility(View.GONE);

                                CustomerLogin(cusmobno);

                            } else {
                                EKOMTSend.this.showErrorDialog(EKOMTSend.this, jsonObject.getString("STMSG"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            EKOMTSend.this.showErrorDialog(EKOMTSend.this, getResources().getString(R.string.common_error));
                            BasePage.closeProgressDialog();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        if (error.getErrorCode() != 0) {
                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                        }

                        BasePage.closeProgressDialog();
                        EKOMTSend.this.showErrorDialog(EKOMTSend.this, getResources().getString(R.string.common_error));

                    }
                });
    }

    @Override
    public void selectRecepient(int position) {

    }

    @Override
    public void verifyRecepient(ArrayList<EKORecepientDetailGeSe> recepientList) {

    }

    /**
     * Converts pixels to density-independent pixels and drops the fraction. For example, a
     * 1080-pixel-wide screen at density 2.75 gives 392.7, returned as 392.
     */
    int getScreenWidthDp() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        return (int) (metrics.widthPixels / metrics.density);
    }


    /**
     * Back opens the home screen instead of simply finishing. super is not called, so this
     * activity is not finished by the back press.
     */
    @Override
    public void onBackPressed() {
        // The home screen is reached through an action string built from the package name. It is
        // given the "backpage" extra "home", and a slide transition runs.
        Intent intent1 = new Intent(getPackageName()+".HomePage");
        intent1.putExtra("backpage","home");
        startActivity(intent1);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

    }
}
