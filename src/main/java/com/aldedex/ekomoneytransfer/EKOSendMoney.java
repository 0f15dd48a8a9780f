/*
 * Activity that lists the sender's saved beneficiaries from the shared static list
 * EKOMTSend.RecpArrayList and deletes one of them with OTP confirmation. onCreate fills the
 * RecyclerView and wires one reusable OTP bottom-sheet layout. deleteRecepient, which arrives
 * through the onSendListener interface, stores the target number and either opens that sheet
 * prefilled with an OTP or applies a recipient list that was already returned. Submitting the
 * sheet posts a SOAP request, pulls the JSON out of the reply, and replaces both the adapter items
 * and the static list; the resend link goes through ResendOTP. onBackPressed returns the current
 * static list to the caller, so deletions made here reach it.
 */
package com.aldedex.ekomoneytransfer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.R;
import com.aldedex.ekomoneytransfer.Beans.EKORecepientDetailGeSe;
import com.aldedex.ekomoneytransfer.Interface.onSendListener;
import com.aldedex.ekomoneytransfer.adapter.EKORecyclerViewAdapter;
import com.aldedex.sRequestClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own onSendListener, and the adapter is built with this activity as its
 * argument. Of the overridden callbacks, only deleteRecepient has a body; verifyRecepient,
 * selectRecepient and directenroll are empty.
 */
public class EKOSendMoney extends EKOBasePage implements onSendListener {
    /**
     * Holds the value passed as mobileno to the latest deleteRecepient call. The submit and resend
     * handlers read it when they build their requests, so deleteRecepient must run before the OTP
     * sheet is used.
     */
    private String deleteRecpNo;
    /**
     * editOTP, resendOTPtxt and otpCustomView all point into one inflated OTP layout. onCreate,
     * Recpotp_dialog and VerifyBeneficiary each reassign them, so click handlers read whichever
     * layout was inflated last.
     */
    private EditText editOTP;
    private TextView resendOTPtxt;
    /**
     * Rebuilt on each deleteRecepient call with reqType 1. The cancel and submit handlers dismiss
     * whichever instance is current when they run.
     */
    private BottomDialog btmOTPDialog;
    private android.view.View otpCustomView;
    /**
     * Set to 2 when deleteRecepient opens the OTP sheet, and back to 0 when a deletion completes
     * without one.
     */
    private int OTPType = 0;
    private BasePage basePage = new BasePage();
    /**
     * Log tag used by every network callback in this activity.
     */
    private  String TAG = "EKOAddRecipient";
    RecyclerView mRecyclerView;
    EKORecyclerViewAdapter adapter;
    TextView txtNoRecp;
    /**
     * Used by the resend handler to read the sender mobile number. The submit handlers create
     * their own EKOSessionManager instances.
     */
    private EKOSessionManager session;

    /**
     * Builds the list from the static list and prepares the OTP sheet layout once. The sheet is
     * only shown later, when deleteRecepient builds a BottomDialog around it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_recycler_view);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_recycler_view);
        txtNoRecp = (TextView) findViewById(R.id.nofound);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(EKOSendMoney.this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The list is shown only when the static list has entries. Otherwise the no-found text is
        // shown and no adapter is created, so adapter stays null.
        if (EKOMTSend.RecpArrayList != null && EKOMTSend.RecpArrayList.size() > 0) {
            adapter = new EKORecyclerViewAdapter(this);
            mRecyclerView.setAdapter(adapter);
            adapter.setItems(EKOMTSend.RecpArrayList);
            adapter.addFooter();
            adapter.removeFooter();
            txtNoRecp.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            txtNoRecp.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }

        // The resend handler set up below reads this session at click time, so it is created
        // before those listeners can fire.
        session = new EKOSessionManager(this);

            // Inflation and wiring are guarded, so a failure here shows the common error dialog
            // instead of leaving onCreate with an exception.
            try {
                 LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent so that deleteRecepient can later attach it to a freshly
                // built BottomDialog.
                otpCustomView = inflater.inflate(R.layout.eko_otp_custom_layout, null);
                Button cancelbtn = (Button) otpCustomView.findViewById(R.id.bottomDialog_cancel);
                Button subbtn = (Button) otpCustomView.findViewById(R.id.bottomDialog_submit);
                editOTP = (EditText) otpCustomView.findViewById(R.id.benOTP);
                resendOTPtxt = (TextView) otpCustomView.findViewById(R.id.resendOTPTxt);

                // Cancel sends no request. It only clears the typed OTP and closes the sheet.
                cancelbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editOTP.setText("");
                        btmOTPDialog.dismiss();

                    }
                });
                // Submit sends the typed OTP together with deleteRecpNo to confirm the deletion.
                // On success it rebuilds the recipient list from the reply.
                subbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BasePage basePage = new BasePage();
                        EKOSessionManager session = new EKOSessionManager(EKOSendMoney.this);
                        String sendOTP = editOTP.getText().toString();
                        // An empty field is rejected with a message before any progress dialog is
                        // shown or any request is sent.
                        if (sendOTP.isEmpty() || sendOTP.equals("")) {
                            new EKOBasePage().showErrorDialog(EKOSendMoney.this, "Kindly Enter OTP");
                        } else {
                            BasePage.showProgressDialog(EKOSendMoney.this);
                            // The request carries the EDROTP code, the sender mobile from the
                            // session (an empty string if none is saved), the number stored by
                            // deleteRecepient and the typed OTP. The next line wraps it as the
                            // EKO_SubmitDROTP SOAP call.
                            String strXML = sRequestClass.getNTDDetail("EDROTP", session.getString(EKOSessionManager.PREFS_Sender_Mob_No_KEY, ""), deleteRecpNo, sendOTP);

                            strXML = BasePage.soapRequestdata(strXML, "EKO_SubmitDROTP");
                            // Posted to Service.asmx as a raw SOAP 1.2 body (application/soap+xml)
                            // at high priority. The reply is delivered to the listener as a plain
                            // string.
                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "Service.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(strXML.getBytes())
                                    .setTag("EKO_SubmitDROTP")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @SuppressLint("LongLogTag")
                                        @Override
                                        public void onResponse(String response) {
                                            Log.d(TAG, response);
                                            // An empty reply skips parsing and goes straight to
                                            // the common error, after closing the progress dialog.
                                            if (!response.isEmpty()) {
                                                try {
                                                    // The progress dialog is closed before parsing, so
                                                    // every later path leaves it closed, including the
                                                    // catch below.
                                                    BasePage.closeProgressDialog();
                                                    // The JSON sits inside the SOAP envelope, so the
                                                    // text from the first '{' to the last '}' is cut
                                                    // out. For the text <x>{"a":1}</x>, start is 3, end
                                                    // is 9+1 = 10, and substring(3,10) gives {"a":1}. If
                                                    // there is no '{', start is -1 and substring throws,
                                                    // which lands in the catch.
                                                    int start = response.indexOf("{");
                                                    int end = response.lastIndexOf("}") + 1;
                                                    String ResData = response.substring(start, end);

                                                    JSONObject jo = new JSONObject(ResData);
                                                    Log.d(TAG, "" + jo);
                                                    // All fields sit under MRRESP. An STCODE of 0 is
                                                    // success; any other code shows STMSG as the error
                                                    // text.
                                                    JSONObject jsonObject = jo.getJSONObject("MRRESP");
                                                    int status = jsonObject.getInt("STCODE");
                                                    if (status == 0) {
                                                        ArrayList<EKORecepientDetailGeSe> RecpArray = new ArrayList<EKORecepientDetailGeSe>();

                                                        // On success STMSG comes either as an array or as a
                                                        // single object, and both are mapped to recipient
                                                        // objects. Any other type leaves RecpArray empty,
                                                        // which the code below treats as no recipients
                                                        // remaining.
                                                        Object checkObject = jsonObject.get("STMSG");
                                                        if (checkObject instanceof JSONArray) {
                                                            JSONArray stmsg = jsonObject.getJSONArray("STMSG");
                                                            for (int i = 0; i < stmsg.length(); i++) {
                                                                JSONObject c = stmsg.getJSONObject(i);
                                                                EKORecepientDetailGeSe mRecp = new EKORecepientDetailGeSe();
                                                                // Storing each json item in variable
                                                                mRecp.setRecepientNo(c.getString("RNO"));
                                                                mRecp.setRecepientId(c.getString("RID"));
                                                                mRecp.setRecepientName(c.getString("RNM"));
                                                                mRecp.setRecepientMob(c.getString("RMNO"));
                                                                mRecp.setRecepientBank(c.getString("RBNM"));
                                                                mRecp.setR_bankid(c.getString("RBID"));
                                                                mRecp.setRecepientIFSC(c.getString("RIFSC"));
                                                                mRecp.setRecepientAcNo(c.getString("RACNO"));
                                                                // OVS and IIS are read with getInt. Any missing key
                                                                // or non-numeric value throws a JSONException, and
                                                                // the whole reply falls to the common error.
                                                                mRecp.setOTPVerifyStatus(c.getInt("OVS"));
                                                                mRecp.setIMPSSchedule(c.getInt("IIS"));
                                                                RecpArray.add(mRecp);
                                                            }
                                                        } else if (checkObject instanceof JSONObject) {
                                                            // A single object is mapped field for field in the
                                                            // same way as one array element, so the result is a
                                                            // one-item list.
                                                            JSONObject c = jsonObject.getJSONObject("STMSG");
                                                            EKORecepientDetailGeSe mRecp = new EKORecepientDetailGeSe();

                                                            // Storing each json item in variable
                                                            mRecp.setRecepientNo(c.getString("RNO"));
                                                            mRecp.setRecepientId(c.getString("RID"));
                                                            mRecp.setRecepientName(c.getString("RNM"));
                                                            mRecp.setRecepientMob(c.getString("RMNO"));
                                                            mRecp.setRecepientBank(c.getString("RBNM"));
                                                            mRecp.setR_bankid(c.getString("RBID"));
                                                            mRecp.setRecepientIFSC(c.getString("RIFSC"));
                                                            mRecp.setRecepientAcNo(c.getString("RACNO"));
                                                            mRecp.setOTPVerifyStatus(c.getInt("OVS"));
                                                            mRecp.setIMPSSchedule(c.getInt("IIS"));
                                                            RecpArray.add(mRecp);

                                                        }
                                                        editOTP.setText("");
                                                        btmOTPDialog.dismiss();
                                                        editOTP.setText("");
                                                        // The success message appears before the list is
                                                        // updated below. The sheet has already been
                                                        // dismissed and its field cleared.
                                                        showSuccessDialog(EKOSendMoney.this, "Beneficiary Deleted Successfully");

                                                        // A non-empty result replaces the adapter items and
                                                        // refreshes the view. An empty result shows the
                                                        // placeholder instead.
                                                        if (RecpArray.size() > 0) {
                                                            adapter.removeItems();
                                                            adapter.setItems(RecpArray);
                                                            adapter.notifyDataSetChanged();
                                                            // The shared static list is changed in place, not
                                                            // reassigned, so other code that holds it and
                                                            // onBackPressed both see the remaining recipients.
                                                            EKOMTSend.RecpArrayList.clear();
                                                            EKOMTSend.RecpArrayList.addAll(RecpArray);
                                                            mRecyclerView.setVisibility(View.VISIBLE);
                                                            txtNoRecp.setVisibility(View.GONE);
                                                        } else {
                                                            // With no recipients left, the static list is
                                                            // emptied. onBackPressed will then report
                                                            // RESULT_CANCELED.
                                                            EKOMTSend.RecpArrayList.clear();
                                                            txtNoRecp.setVisibility(View.VISIBLE);
                                                            mRecyclerView.setVisibility(View.GONE);
                                                        }
                                                    } else {
                                                        // On a nonzero STCODE, STMSG is expected to be a
                                                        // string. It is shown as is, and the list is left
                                                        // unchanged.
                                                        new EKOBasePage().showErrorDialog(EKOSendMoney.this, jsonObject.getString("STMSG"));

                                                    }
                                                } catch (Exception ex) {
                                                    // Reached on a malformed envelope or a missing
                                                    // MRRESP, STCODE or recipient key. The progress
                                                    // dialog is already closed at this point.
                                                    ex.printStackTrace();
                                                    new EKOBasePage().showErrorDialog(EKOSendMoney.this, getResources().getString(R.string.common_error));
                                                }
                                            } else {
                                                BasePage.closeProgressDialog();
                                                new EKOBasePage().showErrorDialog(EKOSendMoney.this, getResources().getString(R.string.common_error));
                                            }
                                        }

                                        // A nonzero error code means the server answered with an
                                        // error status, so its code, body and detail are logged.
                                        // Code 0 covers connection, parse and cancellation
                                        // failures. Either way the progress dialog is closed and
                                        // the common error is shown.
                                        @Override
                                        public void onError(ANError error) {
                                            // handle error
                                            if (error.getErrorCode() != 0) {
                                                // received error from server
                                                // error.getErrorCode() - the error code from server
                                                // error.getErrorBody() - the error body from server
                                                // error.getErrorDetail() - just an error detail

                                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());

                                            } else {
                                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());

                                            }
                                            BasePage.closeProgressDialog();
                                            new EKOBasePage().showErrorDialog(EKOSendMoney.this, getResources().getString(R.string.common_error));
                                        }
                                    });
                        }
                    }
                });

                // Resend shows progress and delegates to ResendOTP, which closes the progress
                // dialog on every path.
                resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    //Block of Code will Execute of Resend button Click

                        BasePage.showProgressDialog(EKOSendMoney.this);


                        // Built with getNTDBenDelete from the ERDROTP code, the sender mobile and
                        // deleteRecpNo. The next line wraps it as the EKO_ResendDROTP call, and
                        // the same string is passed to ResendOTP as the request tag.
                        String strXML = sRequestClass.getNTDBenDelete("ERDROTP", session.getString(EKOSessionManager.PREFS_Sender_Mob_No_KEY, ""), deleteRecpNo);

                        strXML = basePage.soapRequestdata(strXML, "EKO_ResendDROTP");
                        ResendOTP(strXML, "EKO_ResendDROTP");

                    }


                });
            } catch (Exception e) {
                // Any failure while inflating or wiring the sheet shows the common error. The list
                // set up above stays as it is.
                e.printStackTrace();
                new EKOBasePage().showErrorDialog(EKOSendMoney.this, getResources().getString(R.string.common_error));
            }
        }

    /**
     * Returns the current beneficiary list to the activity that started this screen, instead of
     * just finishing.
     */
    @Override
    public void onBackPressed() {
        if (!EKOMTSend.RecpArrayList.isEmpty()) {
            Intent returnIntent = new Intent();
            // The Beneficiary extra carries the static list, including any deletions made on this
            // screen.
            returnIntent.putExtra("Beneficiary", EKOMTSend.RecpArrayList);
            setResult(Activity.RESULT_OK, returnIntent);
        } else {
            // An empty list is reported as RESULT_CANCELED with no extra. A caller sees the same
            // result when every beneficiary was deleted here.
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    /**
     * reqType 1 opens the OTP sheet prefilled with otpref. Any other value treats the deletion as
     * already done and applies RecpArray as the remaining recipients.
     */
    @Override
    public void deleteRecepient(String mobileno, int reqType, String otpref, ArrayList<EKORecepientDetailGeSe> RecpArray) {
        try {
            // Stored before branching so that a later submit or resend targets this recipient.
            deleteRecpNo = mobileno;
            if (reqType == 1) {
                OTPType = 2;
                editOTP.setText(otpref);
                // Re-enabled here because ResendOTP disables the link after a successful resend.
                // This allows one resend each time the sheet is opened.
                resendOTPtxt.setEnabled(true);
                // The same otpCustomView is reused for every dialog. An Android ViewGroup throws
                // IllegalStateException when it is given a view that already has a parent, so the
                // view is detached from the previous dialog first.
                if (otpCustomView.getParent() != null) {
                    ((ViewGroup) otpCustomView.getParent()).removeView(otpCustomView);
                }
                // Not cancelable, so only the cancel button or a successful submit closes the
                // sheet.
                btmOTPDialog = new BottomDialog.Builder(this)
                        .setTitle("Delete Beneficiary OTP")
                        .setIcon(CommonSettingGeSe.getAppIcon())
                        .setCancelable(false)
                        .setCustomView(otpCustomView)
                        .build();
                btmOTPDialog.show();
            } else {
                OTPType = 0;
                // Direct deletion needs no OTP, so the success message is shown at once.
                showSuccessDialog(EKOSendMoney.this, "Beneficiary Deleted Successfully");

                // A null or empty RecpArray only switches to the placeholder and leaves the static
                // list as it was.
                if (RecpArray != null && RecpArray.size() > 0) {
                    // The static list is refilled first and then handed to the adapter, so the
                    // adapter and onBackPressed see the same contents.
                    EKOMTSend.RecpArrayList.clear();
                    EKOMTSend.RecpArrayList.addAll(RecpArray);

                    adapter.removeItems();
                    adapter.setItems(EKOMTSend.RecpArrayList);
                    txtNoRecp.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    txtNoRecp.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any exception in either branch, such as editOTP not having been bound in onCreate,
            // shows the common error.
            e.printStackTrace();
            new EKOBasePage().showErrorDialog(EKOSendMoney.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Receives the recipient list parsed by VerifyBeneficiary's submit handler. The body is empty,
     * so that list goes no further on this screen.
     */
    @Override
    public void verifyRecepient(ArrayList<EKORecepientDetailGeSe> recepientverify) {

    }

    /**
     * Selecting a recipient has no effect on this screen.
     */
    @Override
    public void selectRecepient(int i) {

    }

    /**
     * Inflates a new OTP layout and points otpCustomView, editOTP and resendOTPtxt at it without
     * attaching click handlers. The recipient list argument is not read.
     */
    void Recpotp_dialog(ArrayList<EKORecepientDetailGeSe> recepientDetailGeSes) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        otpCustomView = inflater.inflate(R.layout.eko_otp_custom_layout, null);
        Button cancelbtn = (Button) otpCustomView.findViewById(R.id.bottomDialog_cancel);
        Button subbtn = (Button) otpCustomView.findViewById(R.id.bottomDialog_submit);
        editOTP = (EditText) otpCustomView.findViewById(R.id.benOTP);
        resendOTPtxt = (TextView) otpCustomView.findViewById(R.id.resendOTPTxt);
    }

        /**
         * Follows the same OTP pattern as the delete flow, for verification. It reads the
         * recipient number at the given position from the static list, inflates a fresh OTP layout
         * and wires its cancel and submit buttons.
         */
        private void VerifyBeneficiary(int adapterposition)
        {
            try {
                // A position outside the static list throws here. That is caught below and shown
                // as the common error before anything is inflated.
                String recepientno = EKOMTSend.RecpArrayList.get(adapterposition).getRecepientNo();
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                otpCustomView = inflater.inflate(R.layout.eko_otp_custom_layout, null);
                Button cancelbtn = (Button) otpCustomView.findViewById(R.id.bottomDialog_cancel);
                Button subbtn = (Button) otpCustomView.findViewById(R.id.bottomDialog_submit);
                editOTP = (EditText) otpCustomView.findViewById(R.id.benOTP);
                resendOTPtxt = (TextView) otpCustomView.findViewById(R.id.resendOTPTxt);
                cancelbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editOTP.setText("");
                        btmOTPDialog.dismiss();

                    }
                });
                subbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BasePage basePage = new BasePage();
                        EKOSessionManager session = new EKOSessionManager(EKOSendMoney.this);
                        String sendOTP = editOTP.getText().toString();
                        if (sendOTP.isEmpty() || sendOTP.equals("")) {
                            new EKOBasePage().showErrorDialog(EKOSendMoney.this, "Kindly Enter OTP");
                        } else {
                            BasePage.showProgressDialog(EKOSendMoney.this);
                            // The request carries the NSABOTP code, the sender mobile, this
                            // recipient's number and the typed OTP. It is wrapped as
                            // NPP_SubmitABOTP and posted to DMRService.asmx, unlike the delete
                            // calls, which go to Service.asmx.
                            String strXML = sRequestClass.getNTDDetail("NSABOTP", session.getString(EKOSessionManager.PREFS_Sender_Mob_No_KEY, ""), recepientno, sendOTP);

                            strXML = BasePage.soapRequestdata(strXML, "NPP_SubmitABOTP");
                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(strXML.getBytes())
                                    .setTag("NPP_SubmitABOTP")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @SuppressLint("LongLogTag")
                                        @Override
                                        public void onResponse(String response) {
                                            // Reply handling matches the delete flow: close
                                            // progress, cut out the JSON between the outer braces,
                                            // then check MRRESP.STCODE.
                                            Log.d(TAG, response);
                                            if (!response.isEmpty()) {
                                                try {
                                                    BasePage.closeProgressDialog();
                                                    int start = response.indexOf("{");
                                                    int end = response.lastIndexOf("}") + 1;
                                                    String ResData = response.substring(start, end);

                                                    JSONObject jo = new JSONObject(ResData);
                                                    Log.d(TAG, "" + jo);
                                                    JSONObject jsonObject = jo.getJSONObject("MRRESP");
                                                    int status = jsonObject.getInt("STCODE");
                                                    if (status == 0) {
                                                        ArrayList<EKORecepientDetailGeSe> RecpArray = new ArrayList<EKORecepientDetailGeSe>();

                                                        Object checkObject = jsonObject.get("STMSG");
                                                        // Handles the same two STMSG shapes as the delete
                                                        // reply. Each entry here maps ASTATUS to APIStatus
                                                        // and does not read RBID, OVS or IIS.
                                                        if (checkObject instanceof JSONArray) {
                                                            JSONArray stmsg = jsonObject.getJSONArray("STMSG");
                                                            for (int i = 0; i < stmsg.length(); i++) {
                                                                JSONObject c = stmsg.getJSONObject(i);
                                                                EKORecepientDetailGeSe mRecp = new EKORecepientDetailGeSe();
                                                                // Storing each json item in variable
                                                                mRecp.setRecepientNo(c.getString("RNO"));
                                                                mRecp.setRecepientId(c.getString("RID"));
                                                                mRecp.setRecepientName(c.getString("RNM"));
                                                                mRecp.setRecepientMob(c.getString("RMNO"));
                                                                mRecp.setRecepientBank(c.getString("RBNM"));
                                                                mRecp.setRecepientIFSC(c.getString("RIFSC"));
                                                                mRecp.setRecepientAcNo(c.getString("RACNO"));
                                                                mRecp.setAPIStatus(c.getInt("ASTATUS"));
                                                                RecpArray.add(mRecp);
                                                            }
                                                        } else if (checkObject instanceof JSONObject) {
                                                            JSONObject c = jsonObject.getJSONObject("STMSG");
                                                            EKORecepientDetailGeSe mRecp = new EKORecepientDetailGeSe();

                                                            // Storing each json item in variable
                                                            mRecp.setRecepientNo(c.getString("RNO"));
                                                            mRecp.setRecepientId(c.getString("RID"));
                                                            mRecp.setRecepientName(c.getString("RNM"));
                                                            mRecp.setRecepientMob(c.getString("RMNO"));
                                                            mRecp.setRecepientBank(c.getString("RBNM"));
                                                            mRecp.setRecepientIFSC(c.getString("RIFSC"));
                                                            mRecp.setRecepientAcNo(c.getString("RACNO"));
                                                            mRecp.setAPIStatus(c.getInt("ASTATUS"));
                                                            RecpArray.add(mRecp);

                                                        }
                                                        editOTP.setText("");
                                                        btmOTPDialog.dismiss();
                                                        // The sheet is closed before the parsed recipients
                                                        // are passed to verifyRecepient. The adapter and
                                                        // static list are not touched on this path.
                                                        verifyRecepient(RecpArray);

                                                    } else {
                                                        new EKOBasePage().showErrorDialog(EKOSendMoney.this, jsonObject.getString("STMSG"));

                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                    // A missing key or a malformed envelope ends here
                                                    // with the common error.
                                                    new EKOBasePage().showErrorDialog(EKOSendMoney.this, getResources().getString(R.string.common_error));
                                                }
                                            } else {
                                                BasePage.closeProgressDialog();
                                                new EKOBasePage().showErrorDialog(EKOSendMoney.this, getResources().getString(R.string.common_error));
                                            }
                                        }

                                        @Override
                                        public void onError(ANError error) {
                                            // handle error
                                            if (error.getErrorCode() != 0) {
                                                // received error from server
                                                // error.getErrorCode() - the error code from server
                                                // error.getErrorBody() - the error body from server
                                                // error.getErrorDetail() - just an error detail

                                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());

                                            } else {
                                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());

                                            }
                                            BasePage.closeProgressDialog();
                                            // Transport or server errors close the progress dialog
                                            // and show the common error, as in the delete flow.
                                            new EKOBasePage().showErrorDialog(EKOSendMoney.this, getResources().getString(R.string.common_error));
                                        }
                                    });
                        }
                    }
                });

                resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //Block of Code will Execute of Resend button Click

                        BasePage.showProgressDialog(EKOSendMoney.this);

                    }


                });
            } catch (Exception e) {
                e.printStackTrace();
                new EKOBasePage().showErrorDialog(EKOSendMoney.this, getResources().getString(R.string.common_error));
            }
        }
    /**
     * Posts an already wrapped SOAP body to Service.asmx under the given tag. The caller shows the
     * progress dialog first, and every branch here closes it.
     */
    private void ResendOTP(String strXML, String UrlTag) {
        try {
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(strXML.getBytes())
                    .setTag(UrlTag)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @SuppressLint("LongLogTag")
                        @Override
                        public void onResponse(String response) {
                            // An empty reply closes progress and shows the common error without
                            // touching the OTP field.
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    // The JSON is cut out the same way as in the submit handlers,
                                    // from the first '{' through the last '}'.
                                    int start = response.indexOf("{");
                                    int end = response.lastIndexOf("}") + 1;
                                    String ResData = response.substring(start, end);

                                    // The response carries the OTP, so it is not logged
                                    JSONObject jo = new JSONObject(ResData);
                                    JSONObject jsonObject = jo.getJSONObject("MRRESP");
                                    int status = jsonObject.getInt("STCODE");
                                    String userLoginOTP;

                                    if (status == 0) {
                                        // On STCODE 0 the resend link is disabled until
                                        // deleteRecepient enables it again. The null check covers
                                        // the case where onCreate failed before binding the link.
                                        if (resendOTPtxt!=null){
                                            resendOTPtxt.setEnabled(false);
                                        }

                                    }
                                    // Whatever the status, the field is overwritten with the
                                    // returned OTP, or emptied when the reply has no OTP key.
                                    // STMSG is then shown as a toast, and a missing STMSG throws
                                    // into the catch.
                                    userLoginOTP = jsonObject.has("OTP") ? jsonObject.getString("OTP") : "";

                                    editOTP.setText(userLoginOTP);
                                    Toast.makeText(EKOSendMoney.this, jsonObject.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception ex) {
                                    // Parse failures close progress and show the common error
                                    // through this activity's own showErrorDialog.
                                    ex.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    showErrorDialog(EKOSendMoney.this, getResources().getString(R.string.common_error));

                                }
                            } else {
                                BasePage.closeProgressDialog();
                                showErrorDialog(EKOSendMoney.this, getResources().getString(R.string.common_error));
                            }
                        }

                        // Failure handling matches the submit handlers: a nonzero code logs server
                        // details, code 0 logs only the detail, then progress closes and the
                        // common error is shown.
                        @Override
                        public void onError(ANError error) {
                            // handle error
                            if (error.getErrorCode() != 0) {
                                // received error from server
                                // error.getErrorCode() - the error code from server
                                // error.getErrorBody() - the error body from server
                                // error.getErrorDetail() - just an error detail

                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());

                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());

                            }
                            BasePage.closeProgressDialog();
                            showErrorDialog(EKOSendMoney.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            // Catches failures while building or queueing the request itself, before any response
            // arrives.
            e.printStackTrace();
            BasePage.closeProgressDialog();
            showErrorDialog(EKOSendMoney.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Enrollment callback with no behaviour on this screen.
     */
    @Override
    public void directenroll(String string, int i, String string2) {

    }
}
