/*
 * Lets a sender register a new money-transfer beneficiary: the user picks a bank, enters account,
 * IFSC, name and mobile, can verify the account, and then submits it to the server. The bank list
 * is read from a local SQLite table. It is fetched from the server when that table has no rows or
 * when the user taps the update link. Picking a bank fills the IFSC field, records selectedbankID,
 * and enables or disables the verify button. Each server call posts a SOAP body and parses a JSON
 * object cut out of the reply, where MRRESP.STCODE 0 means success. Recipients returned by a
 * successful add or OTP reply are kept in RecpArrayList and handed to the caller on back press; a
 * found earlier beneficiary can fill the form through bankdetails.
 */
package com.aldedex.ekomoneytransfer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.HelperLib.DatabaseHelper;
import com.aldedex.R;
import com.aldedex.awesomedialoglibrary.AwesomeSuccessDialog;
import com.aldedex.awesomedialoglibrary.interfaces.Closure;
import com.aldedex.ekomoneytransfer.Beans.EKOBankGeSe;
import com.aldedex.ekomoneytransfer.Beans.EKOOLDRecepientDetailGeSe;
import com.aldedex.ekomoneytransfer.Beans.EKORecepientDetailGeSe;
import com.aldedex.ekomoneytransfer.DBHelper.EKODatabaseHelper;
import com.aldedex.dmrcmnmoneytransfer.Interface.AddBeneficiaryInf;
import com.aldedex.ekomoneytransfer.adapter.OldBeneficiaryAdapter;
import com.aldedex.kmpautotextview.KMPAutoComplTextView;
import com.aldedex.sRequestClass;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements AddBeneficiaryInf so that OldBeneficiaryAdapter, which receives this activity as its
 * listener, can call bankdetails when a row of the earlier-beneficiary list is chosen.
 */
public class EKOAddRecipient extends EKOBasePage implements AddBeneficiaryInf {
    private String TAG = "EKOAddRecipient";
    private KMPAutoComplTextView autoCompleteBank;
    private Button btnSubmit;
    private EditText editAcNo, editIFSC, editRecName, editRecMobno;
    /**
     * Bank beans in the order they were loaded, kept index-aligned with bankNameList. Both lists
     * are filled in the same loop step and cleared together before a server refill.
     */
    private ArrayList<EKOBankGeSe> bankArray;
    /**
     * Bank names only, given to autoCompleteBank.setDatas as the popup choices; the popup listener
     * maps a picked name back to its bean in bankArray.
     */
    private ArrayList<String> bankNameList;
    /**
     * Stays 0 (the int default) until a popup pick or bankdetails finds a matching name in
     * bankArray. Both verify and submit refuse to send while it is 0, even if text was typed into
     * the bank field.
     */
    private int selectedbankID;
    private TextView btnVerify, txt_verifycharge, txtupdateBank, btnSearch;
    /**
     * Bottom sheet that hosts otpCustomView; the OTP cancel button and the successful OTP-submit
     * path dismiss it.
     */
    private BottomDialog btmOTPDialog;
    /**
     * Inflated once in onCreate; its cancel, submit and resend views are wired there and reused
     * for every OTP attempt.
     */
    private View otpCustomView;
    private EditText editOTP;
    private BasePage basePage;
    private TextView resendOTPtxt;
    /**
     * Recipient number sent with both the OTP submit and OTP resend requests; the add-recipient
     * success path sets it to the string "0" before parsing the reply.
     */
    private String newRecpNo;
    /**
     * Held as a field after it is closed so GetNTDBankListServer can tell whether the local bank
     * query in onCreate returned a cursor, and clear the table only in that case before inserting
     * the server list.
     */
    Cursor cursor;
    /**
     * Recipients parsed from a successful add or OTP reply. It is cleared before each refill, so
     * it only holds the latest reply, and onBackPressed returns it to the caller when it is not
     * empty.
     */
    private ArrayList<EKORecepientDetailGeSe> RecpArrayList;
    EKOSessionManager session;
    /**
     * Results of the earlier-beneficiary search; getoldbeneficiary replaces it with a new list on
     * every successful reply instead of clearing it.
     */
    private ArrayList<EKOOLDRecepientDetailGeSe> OLDRecpArrayList;
    /**
     * Holds the list dialog built by viewbeneficiarylist so bankdetails can dismiss it after a row
     * is picked; each viewbeneficiarylist call overwrites it with a new dialog.
     */
    Dialog oldbeneficiarydilog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eko_addrecepients);
        autoCompleteBank = findViewById(R.id.autoCompleteBank);
        autoCompleteBank.requestFocus();
        editAcNo = findViewById(R.id.acno);
        editIFSC = findViewById(R.id.ifsc);
        editRecName = findViewById(R.id.rec_name);
        editRecMobno = findViewById(R.id.rec_mobno);
        btnVerify = findViewById(R.id.btnVerify);
        btnSubmit = findViewById(R.id.btnSubmit);
        txt_verifycharge = findViewById(R.id.txt_verifycharge);
        txtupdateBank = findViewById(R.id.updateBank);
        btnSearch = findViewById(R.id.btnSearch);
        bankArray = new ArrayList<>();
        basePage = new BasePage();
        RecpArrayList = new ArrayList<>();
        bankNameList = new ArrayList<>();
        session = new EKOSessionManager(this);
        // The charge comes from the session; with no stored value the default "" leaves the label
        // ending in "Rs. " with no amount.
        txt_verifycharge.setText("A/c Verify Charge Rs. " + session.getString(EKOSessionManager.PREFS_Verify_Charge_KEY, ""));
        final EKODatabaseHelper db = new EKODatabaseHelper(EKOAddRecipient.this);
        // Pre-fills the recipient mobile with the sender's number from the session. Submit accepts
        // it only if that stored value is exactly 10 characters long.
        editRecMobno.setText(session.getString(EKOSessionManager.PREFS_Sender_Mob_No_KEY, ""));
        try {
            // Column names read from the bank table; IFSCStatus holds the value shown in the IFSC
            // field and ACC_VER the verification flag checked by the popup listener.
            String[] columns = new String[]{"BankID", "BankName", "IFSCStatus", "ACC_VER"};
            // Null selection and arguments return every row, ordered by BankID ascending, so the
            // popup order follows the ids.
            cursor = db.GetDetail(DatabaseHelper.sqtable_EKOBank, columns, null, null, "BankID ASC");
            // Any row at all means the cached list is used. An empty result goes to
            // GetNTDBankListServer, which fills the lists and popup later, when its asynchronous
            // reply arrives.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        EKOBankGeSe bankGeSe = new EKOBankGeSe();
                        // Columns are looked up by name on each row, so the order of the columns
                        // array does not matter to this loop.
                        bankGeSe.setBankId(cursor.getInt(cursor.getColumnIndex("BankID")));
                        bankGeSe.setBankName(cursor.getString(cursor.getColumnIndex("BankName")));
                        bankGeSe.setIFSCCode(cursor.getString(cursor.getColumnIndex("IFSCStatus")));
                        bankGeSe.setAccountVerification(cursor.getInt(cursor.getColumnIndex("ACC_VER")));
                        bankArray.add(bankGeSe);
                        // The name is added in the same step as the bean, keeping bankArray and
                        // bankNameList aligned index for index.
                        bankNameList.add(cursor.getString(cursor.getColumnIndex("BankName")));
                    } while (cursor.moveToNext());
                }
                // The popup receives the names only after the whole cursor has been read, so it
                // never shows a partial list from this path.
                autoCompleteBank.setDatas(bankNameList);
            } else {
                GetNTDBankListServer();
            }
            // The cursor is closed but its reference stays in the field; GetNTDBankListServer only
            // checks it for null and never reads from it.
            cursor.close();
        } catch (Exception e) {
            // Any failure while reading the table is only printed. The lists keep whatever rows
            // were added before the failure, and the popup is not updated if the failure came
            // before setDatas.
            e.printStackTrace();
        } finally {
            // Closes this helper on every path. GetNTDBankListServer creates its own helper,
            // because its reply arrives after this one is closed.
            db.close();
        }

        // Runs when the user taps a suggestion in the bank popup; typed text that is never picked
        // from the popup does not reach this listener.
        autoCompleteBank.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence sequence, int position) {
                // Scans the whole list and compares each bank name with the picked text. The loop
                // does not stop at a match, so with duplicate names the last match sets the id and
                // IFSC. With no match, selectedbankID keeps its previous value and the IFSC field
                // is untouched.
                if (bankArray.size() > 0) {
                    for (int i = 0; i < bankArray.size(); i++) {
                        if (bankArray.get(i).getBankName().equals(sequence)) {
                            selectedbankID = bankArray.get(i).getBankId();
                            // Fills IFSC from the bank's stored value (IFSCStatus locally, MIFSC
                            // from the server); the user can still edit it before verify or
                            // submit.
                            editIFSC.setText(bankArray.get(i).getIFSCCode());
                            // A flag of 0 disables the verify button and any other value enables
                            // it; for example, a bank stored with 1 enables it. The button
                            // therefore follows the most recently picked bank.
                            if (bankArray.get(i).getAccountVerification() == 0) {
                                btnVerify.setEnabled(false);
                            } else {
                                btnVerify.setEnabled(true);
                            }
                        }
                    }
                }
            }
        });

        // Builds the OTP bottom-sheet content once; if inflating or wiring fails, the generic
        // error dialog is shown and the OTP controls stay unwired.
        try {
            LayoutInflater inflater = (LayoutInflater) EKOAddRecipient.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent because the view is only attached later as content of the
            // bottom sheet.
            otpCustomView = inflater.inflate(R.layout.eko_otp_custom_layout, null);

            Button bt_bottomDialog_cancel = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button bt_bottomDialog_submit = otpCustomView.findViewById(R.id.bottomDialog_submit);
            editOTP = otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = otpCustomView.findViewById(R.id.resendOTPTxt);

            bt_bottomDialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the typed OTP on cancel so that reopening the sheet starts empty.
                    editOTP.setText("");
                    btmOTPDialog.dismiss();
                }
            });

            bt_bottomDialog_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String getotp = editOTP.getText().toString();
                    // An empty OTP shows a prompt and sends no request; any non-empty text,
                    // including spaces, is sent as typed.
                    if (!getotp.isEmpty() && !getotp.equals("")) {
                        BasePage.showProgressDialog(EKOAddRecipient.this);
                        // The request is built from a fixed request-type code, the sender's mobile
                        // from the session, newRecpNo and the OTP. soapRequestdata wraps it under
                        // the method name EKO_SubmitAROTP, which is also used as the request tag.
                        String request_data = sRequestClass.getNTDDetail("EAROTP", session.getString(EKOSessionManager.PREFS_Sender_Mob_No_KEY, ""), newRecpNo, getotp);
                        String finalrequest = basePage.soapRequestdata(request_data, "EKO_SubmitAROTP");
                        // Posts to Service.asmx under the configured base URL. getBytes() with no
                        // argument encodes the SOAP string in the platform default charset.
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "Service.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(finalrequest.getBytes())
                                .setTag("EKO_SubmitAROTP").setPriority(Priority.HIGH).build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                // The progress dialog is closed first, so every
                                                // later branch, including the catch, runs with it
                                                // already gone.
                                                BasePage.closeProgressDialog();
                                                // The reply is a SOAP envelope with JSON inside, so
                                                // the text from the first '{' to the last '}' is cut
                                                // out, both included. For example, in
                                                // <r>{"MRRESP":{"STCODE":0}}</r> the first brace is
                                                // at index 3 and the last at 25, giving substring(3,
                                                // 26). If there is no '{', indexOf returns -1,
                                                // substring throws, and the catch shows the generic
                                                // error.
                                                int indexofjson = response.indexOf('{');
                                                int lastindexofjson = response.lastIndexOf('}');
                                                String jsondata = response.substring(indexofjson, lastindexofjson + 1);
                                                JSONObject object = new JSONObject(jsondata);
                                                Log.d(TAG, "" + object);
                                                JSONObject mrResp = object.getJSONObject("MRRESP");
                                                int statusCode = mrResp.getInt("STCODE");
                                                // STCODE 0 means the OTP was accepted. Any other
                                                // code shows the server's STMSG as the error text
                                                // and leaves the form and the sheet as they are.
                                                if (statusCode == 0) {
                                                    // Cleared before parsing so the list holds only the
                                                    // recipients from this reply.
                                                    RecpArrayList.clear();
                                                    Object otpSendMessageObject = mrResp.get("STMSG");
                                                    // STMSG may be an array (several recipients) or a
                                                    // single object (one). Any other type adds nothing,
                                                    // but the reply is still treated as a success.
                                                    if (otpSendMessageObject instanceof JSONArray) {
                                                        JSONArray otpListArray = mrResp.getJSONArray("STMSG");
                                                        for (int count = 0; count < otpListArray.length(); count++) {
                                                            JSONObject channelObject = otpListArray.getJSONObject(count);
                                                            EKORecepientDetailGeSe recepientsGeSe = new EKORecepientDetailGeSe();
                                                            // getString and getInt throw if a key is missing or
                                                            // OVS or IIS is not numeric; the whole reply then
                                                            // goes to the catch after RecpArrayList was cleared,
                                                            // which can leave it partly filled.
                                                            recepientsGeSe.setRecepientNo(channelObject.getString("RNO"));
                                                            recepientsGeSe.setRecepientId(channelObject.getString("RID"));
                                                            recepientsGeSe.setRecepientName(channelObject.getString("RNM"));
                                                            recepientsGeSe.setRecepientMob(channelObject.getString("RMNO"));
                                                            recepientsGeSe.setRecepientBank(channelObject.getString("RBNM"));
                                                            recepientsGeSe.setR_bankid(channelObject.getString("RBID"));
                                                            recepientsGeSe.setRecepientIFSC(channelObject.getString("RIFSC"));
                                                            recepientsGeSe.setRecepientAcNo(channelObject.getString("RACNO"));
                                                            recepientsGeSe.setOTPVerifyStatus(channelObject.getInt("OVS"));
                                                            recepientsGeSe.setIMPSSchedule(channelObject.getInt("IIS"));
                                                            RecpArrayList.add(recepientsGeSe);
                                                        }
                                                    } else {
                                                        if (otpSendMessageObject instanceof JSONObject) {
                                                            JSONObject channelObject = mrResp.getJSONObject("STMSG");
                                                            EKORecepientDetailGeSe recepientsGeSe = new EKORecepientDetailGeSe();
                                                            recepientsGeSe.setRecepientNo(channelObject.getString("RNO"));
                                                            recepientsGeSe.setRecepientId(channelObject.getString("RID"));
                                                            recepientsGeSe.setRecepientName(channelObject.getString("RNM"));
                                                            recepientsGeSe.setRecepientMob(channelObject.getString("RMNO"));
                                                            recepientsGeSe.setRecepientBank(channelObject.getString("RBNM"));
                                                            recepientsGeSe.setR_bankid(channelObject.getString("RBID"));
                                                            recepientsGeSe.setRecepientIFSC(channelObject.getString("RIFSC"));
                                                            recepientsGeSe.setRecepientAcNo(channelObject.getString("RACNO"));
                                                            recepientsGeSe.setOTPVerifyStatus(channelObject.getInt("OVS"));
                                                            recepientsGeSe.setIMPSSchedule(channelObject.getInt("IIS"));
                                                            RecpArrayList.add(recepientsGeSe);
                                                        }
                                                    }
                                                    // On success the whole form and the OTP field are
                                                    // cleared, and the bottom sheet is dismissed before
                                                    // the success dialog appears.
                                                    autoCompleteBank.setText("");
                                                    editAcNo.setText("");
                                                    editIFSC.setText("");
                                                    editRecMobno.setText("");
                                                    editRecName.setText("");
                                                    editOTP.setText("");
                                                    btmOTPDialog.dismiss();
                                                    AwesomeSuccessDialog alert = new AwesomeSuccessDialog(EKOAddRecipient.this);
                                                    // The success dialog cannot be cancelled, so the OK
                                                    // button is the only way out; it finishes the
                                                    // activity.
                                                    alert.setTitle(CommonSettingGeSe.getAppName())
                                                            .setMessage("Beneficiary added successfully")
                                                            .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                            .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                                            .setCancelable(false)
                                                            .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                            .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                            .setPositiveButtonTextColor(R.color.white)
                                                            .setPositiveButtonClick(new Closure() {
                                                                @Override
                                                                public void exec() {
                                                                    // Sets RESULT_OK with no intent data; only
                                                                    // onBackPressed attaches the Beneficiary extra.
                                                                    setResult(RESULT_OK);
                                                                    finish();
                                                                }
                                                            })
                                                            .show();
                                                } else {
                                                    showErrorDialog(EKOAddRecipient.this, mrResp.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                // Any parse or missing-key failure in the reply ends
                                                // here with the generic message; the progress dialog
                                                // was already closed at the top of the try.
                                                showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));
                                            }
                                        } else {
                                            BasePage.closeProgressDialog();
                                            showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));
                                        }
                                    }
                                    @Override
                                    public void onError(ANError anError) {
                                        // Error code, body and detail are logged when the code is
                                        // non-zero; a zero code logs only the detail.
                                        if (anError.getErrorCode() != 0) {
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        }
                                        // Every network failure closes the progress dialog and
                                        // shows the same generic error, whatever the cause.
                                        BasePage.closeProgressDialog();
                                        showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));
                                    }
                                });
                    } else {
                        showErrorDialog(EKOAddRecipient.this, "Kindly Enter OTP");
                    }
                }
            });

            // Asks the server to send the OTP again for newRecpNo; the OTP field is not read or
            // cleared.
            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage.showProgressDialog(EKOAddRecipient.this);
                    // Unlike the OTP submit, the request carries only the request-type code, the
                    // sender mobile and newRecpNo.
                    String request_data = sRequestClass.getRecipientHVTEnroll("ERAROTP", session.getString(EKOSessionManager.PREFS_Sender_Mob_No_KEY, ""), newRecpNo);
                    String finalrequest = basePage.soapRequestdata(request_data, "EKO_ResendAROTP");
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "Service.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(finalrequest.getBytes())
                            .setTag("EKO_ResendAROTP").setPriority(Priority.HIGH).build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, response);
                                    if (!response.isEmpty()) {
                                        try {
                                            BasePage.closeProgressDialog();
                                            int indexofjson = response.indexOf('{');
                                            int lastindexofjson = response.lastIndexOf('}');
                                            String jsondata = response.substring(indexofjson, lastindexofjson + 1);
                                            JSONObject object = new JSONObject(jsondata);
                                            Log.d(TAG, "" + object);
                                            JSONObject mrResp = object.getJSONObject("MRRESP");
                                            int statusCode = mrResp.getInt("STCODE");
                                            if (statusCode == 0) {
                                                // A successful resend disables the link, so the OTP
                                                // can be resent only once while this activity lives.
                                                resendOTPtxt.setEnabled(false);
                                            }
                                            // The toast shows STMSG whatever the status code, so
                                            // the server text reports both success and refusal; a
                                            // failed resend leaves the link enabled.
                                            Toast.makeText(EKOAddRecipient.this, mrResp.getString("STMSG"), Toast.LENGTH_LONG).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));
                                        }
                                    } else {
                                        BasePage.closeProgressDialog();
                                        showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    if (anError.getErrorCode() != 0) {
                                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    BasePage.closeProgressDialog();
                                    showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));
                                }
                            });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));
        }

        // Refetches the bank list on demand; when it succeeds, the server list replaces the
        // in-memory lists, the table rows and the popup data.
        txtupdateBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetNTDBankListServer();
            }
        });

        // Asks the server to check the entered account and fills in the holder's name from the
        // reply.
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt_recMobno, txt_acno, txt_ifsc, txt_recName;
                txt_acno = editAcNo.getText().toString();
                txt_ifsc = editIFSC.getText().toString();
                txt_recName = editRecName.getText().toString();
                txt_recMobno = editRecMobno.getText().toString();
                // Empty bank text and a zero selectedbankID are checked separately, because text
                // can be typed without picking a popup entry, which leaves the id at 0.
                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                } else if (selectedbankID == 0) {
                    showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                } else if (txt_acno.length() <= 0) {
                    showErrorDialog(EKOAddRecipient.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                }
                // the recipient mobile number is optional here, but must have 10 digits when given
                else if (!(txt_recMobno.length() > 0) || txt_recMobno.length() == 10) {
                    // IFSC is checked only after the mobile rule has passed, so a bad mobile
                    // number is reported before a missing IFSC.
                    if (txt_ifsc.length() <= 0) {
                        showErrorDialog(EKOAddRecipient.this, "Please Enter IFSC Code");
                        editIFSC.requestFocus();
                    } else {
                        try {
                            // When isInternetConnected returns false, the click ends without a
                            // request and without a message from this code.
                            if (BasePage.isInternetConnected(EKOAddRecipient.this)) {
                                BasePage.showProgressDialog(EKOAddRecipient.this);
                                // The name is sent even when empty, since verify does not require
                                // it; the server's RNM fills that field afterwards.
                                String request_data = sRequestClass.getVerifyDetail("EVR", session.getString(EKOSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                                        txt_recName, selectedbankID, txt_acno, txt_ifsc, txt_recMobno);
                                String finalrequest = basePage.soapRequestdata(request_data, "EKO_VerifyRecipient");

                                // Only this request sets its own OkHttpClient, allowing 3 minutes
                                // each for connect, read and write; the other requests here do not
                                // call setOkHttpClient.
                                final OkHttpClient client = new OkHttpClient().newBuilder()
                                        .connectTimeout(3, TimeUnit.MINUTES)
                                        .readTimeout(3, TimeUnit.MINUTES)
                                        .writeTimeout(3, TimeUnit.MINUTES)
                                        .build();
                                AndroidNetworking.post(CommonSettingGeSe.getURL() + "Service.asmx")
                                        .setContentType("application/soap+xml")
                                        .addByteBody(finalrequest.getBytes())
                                        .setTag("EKO_VerifyRecipient")
                                        .setOkHttpClient(client)
                                        .setPriority(Priority.HIGH)
                                        .build()

                                        .getAsString(new StringRequestListener() {
                                            @Override
                                            public void onResponse(String response) {
                                                Log.d(TAG, response);
                                                if (!response.isEmpty()) {
                                                    try {
                                                        BasePage.closeProgressDialog();
                                                        // Same extraction as in the OTP handler: the JSON
                                                        // between the first '{' and the last '}' is parsed,
                                                        // and a reply without braces fails into the catch.
                                                        int indexofjson = response.indexOf('{');
                                                        int lastindexofjson = response.lastIndexOf('}');
                                                        String jsondata = response.substring(indexofjson, lastindexofjson + 1);
                                                        JSONObject object = new JSONObject(jsondata);
                                                        Log.d(TAG, "" + object);
                                                        JSONObject mrResp = object.getJSONObject("MRRESP");
                                                        int statusCode = mrResp.getInt("STCODE");
                                                        // On success the server message is shown and the
                                                        // name field is replaced with RNM. getString throws
                                                        // if RNM is missing, which sends the reply to the
                                                        // catch after the success dialog was already shown.
                                                        if (statusCode == 0) {
                                                            showSuccessDialog(EKOAddRecipient.this, mrResp.getString("STMSG"));
                                                            editRecName.setText(mrResp.getString("RNM"));
                                                            // IFSC is replaced only when the reply has the key
                                                            // and its value is not empty; otherwise the user's
                                                            // or the bank's IFSC stays.
                                                            if (mrResp.has("IFSC")) {
                                                                if (!mrResp.getString("IFSC").equals("")) {
                                                                    editIFSC.setText(mrResp.getString("IFSC"));
                                                                }
                                                            }
                                                        } else {
                                                            showErrorDialog(EKOAddRecipient.this, mrResp.getString("STMSG"));
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        BasePage.closeProgressDialog();
                                                        showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));
                                                    }
                                                } else {
                                                    BasePage.closeProgressDialog();
                                                    showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));
                                                }
                                            }

                                            @Override
                                            public void onError(ANError anError) {
                                                if (anError.getErrorCode() != 0) {
                                                    Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                                    Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                                } else {
                                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                                }
                                                BasePage.closeProgressDialog();
                                                showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            // Failures while building or sending the request are only printed; no
                            // dialog is shown from this catch.
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Reached only when a mobile number was entered with a length other than 10;
                    // for example, 9 characters lands here, while an empty field passes.
                    showErrorDialog(EKOAddRecipient.this, "Please Enter Recepient Mobile No");
                    editRecMobno.requestFocus();
                }
            }
        });

        // Sends the add-recipient request once all fields pass the checks below, in the order they
        // are tested.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt_recMobno, txt_acno, txt_ifsc, txt_recName;
                txt_acno = editAcNo.getText().toString();
                txt_ifsc = editIFSC.getText().toString();
                txt_recName = editRecName.getText().toString();
                txt_recMobno = editRecMobno.getText().toString();
                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                } else if (selectedbankID == 0) {
                    showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                } else if (txt_acno.length() <= 0) {
                    showErrorDialog(EKOAddRecipient.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                } else if (txt_recName.length() <= 0) {
                    showErrorDialog(EKOAddRecipient.this, "Please Enter Recepient Name");
                    editRecName.requestFocus();
                } else if (txt_recMobno.length() != 10) {
                    showErrorDialog(EKOAddRecipient.this, "Please Enter Recepient Mobile No");
                    editRecMobno.requestFocus();
                } else if (txt_ifsc.length() <= 0) {
                    showErrorDialog(EKOAddRecipient.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                } else {
                    try {
                        if (BasePage.isInternetConnected(EKOAddRecipient.this)) {
                            BasePage.showProgressDialog(EKOAddRecipient.this);
                            // The request carries the selected bank id and the current field
                            // values; the final argument is always 0 from this screen.
                            String request_data = sRequestClass.getAddRec("EAR", session.getString(EKOSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                                    selectedbankID, txt_acno, txt_ifsc, txt_recName, txt_recMobno, 0);
                            String finalrequest = basePage.soapRequestdata(request_data, "EKO_AddRecipient");
                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "Service.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(finalrequest.getBytes())
                                    .setTag("EKO_AddRecipient").setPriority(Priority.HIGH).build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.d(TAG, response);
                                            if (!response.isEmpty()) {
                                                try {
                                                    BasePage.closeProgressDialog();
                                                    // The reply is cut to the span from the first '{' to
                                                    // the last '}' before parsing, as in the other
                                                    // handlers.
                                                    int indexofjson = response.indexOf('{');
                                                    int lastindexofjson = response.lastIndexOf('}');
                                                    String jsondata = response.substring(indexofjson, lastindexofjson + 1);
                                                    JSONObject object = new JSONObject(jsondata);
                                                    Log.d(TAG, "" + object);
                                                    JSONObject mrResp = object.getJSONObject("MRRESP");
                                                    int statusCode = mrResp.getInt("STCODE");
                                                    // STCODE 0 means the recipient was added; the list
                                                    // of recipients in STMSG is parsed the same way as
                                                    // in the OTP reply.
                                                    if (statusCode == 0) {
                                                        // Set before parsing, so any later OTP submit or
                                                        // resend from this screen sends "0" as the recipient
                                                        // number.
                                                        newRecpNo = "0";
                                                        RecpArrayList.clear();
                                                        Object recstatusMessObj = mrResp.get("STMSG");
                                                        // STMSG may be an array or one object; any other
                                                        // type leaves RecpArrayList empty while the success
                                                        // dialog is still shown.
                                                        if (recstatusMessObj instanceof JSONArray) {
                                                            JSONArray recstatusArray = mrResp.getJSONArray("STMSG");
                                                            for (int count = 0; count < recstatusArray.length(); count++) {
                                                                JSONObject channelObject = recstatusArray.getJSONObject(count);
                                                                EKORecepientDetailGeSe recepientsGeSe = new EKORecepientDetailGeSe();
                                                                recepientsGeSe.setRecepientNo(channelObject.getString("RNO"));
                                                                recepientsGeSe.setRecepientId(channelObject.getString("RID"));
                                                                recepientsGeSe.setRecepientName(channelObject.getString("RNM"));
                                                                recepientsGeSe.setRecepientMob(channelObject.getString("RMNO"));
                                                                recepientsGeSe.setRecepientBank(channelObject.getString("RBNM"));
                                                                recepientsGeSe.setR_bankid(channelObject.getString("RBID"));
                                                                recepientsGeSe.setRecepientIFSC(channelObject.getString("RIFSC"));
                                                                recepientsGeSe.setRecepientAcNo(channelObject.getString("RACNO"));
                                                                recepientsGeSe.setOTPVerifyStatus(channelObject.getInt("OVS"));
                                                                recepientsGeSe.setIMPSSchedule(channelObject.getInt("IIS"));
                                                                RecpArrayList.add(recepientsGeSe);
                                                            }
                                                        } else {
                                                            if (recstatusMessObj instanceof JSONObject) {
                                                                JSONObject channelObject = mrResp.getJSONObject("STMSG");
                                                                EKORecepientDetailGeSe recepientsGeSe = new EKORecepientDetailGeSe();
                                                                recepientsGeSe.setRecepientNo(channelObject.getString("RNO"));
                                                                recepientsGeSe.setRecepientId(channelObject.getString("RID"));
                                                                recepientsGeSe.setRecepientName(channelObject.getString("RNM"));
                                                                recepientsGeSe.setRecepientMob(channelObject.getString("RMNO"));
                                                                recepientsGeSe.setRecepientBank(channelObject.getString("RBNM"));
                                                                recepientsGeSe.setR_bankid(channelObject.getString("RBID"));
                                                                recepientsGeSe.setRecepientIFSC(channelObject.getString("RIFSC"));
                                                                recepientsGeSe.setRecepientAcNo(channelObject.getString("RACNO"));
                                                                recepientsGeSe.setOTPVerifyStatus(channelObject.getInt("OVS"));
                                                                recepientsGeSe.setIMPSSchedule(channelObject.getInt("IIS"));
                                                                RecpArrayList.add(recepientsGeSe);
                                                            }
                                                        }
                                                        // Clears the form after a successful add. No bottom
                                                        // sheet is dismissed on this path, unlike the OTP
                                                        // success path.
                                                        autoCompleteBank.setText("");
                                                        editAcNo.setText("");
                                                        editIFSC.setText("");
                                                        editRecMobno.setText("");
                                                        editRecName.setText("");
                                                        editOTP.setText("");
                                                        AwesomeSuccessDialog alert = new AwesomeSuccessDialog(EKOAddRecipient.this);
                                                        alert.setTitle(CommonSettingGeSe.getAppName())
                                                                .setMessage("Beneficiary added successfully")
                                                                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                                .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                                                .setCancelable(false)
                                                                .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                                .setPositiveButtonTextColor(R.color.white)
                                                                .setPositiveButtonClick(new Closure() {
                                                                    @Override
                                                                    public void exec() {
                                                                        // Ends with RESULT_OK and no extra; the parsed
                                                                        // recipients reach the caller only through
                                                                        // onBackPressed.
                                                                        setResult(RESULT_OK);
                                                                        finish();
                                                                    }
                                                                })
                                                                .show();
                                                    } else {
                                                        // A non-zero STCODE shows the server's message; the
                                                        // entered data stays in the form so it can be
                                                        // corrected and sent again.
                                                        showErrorDialog(EKOAddRecipient.this, mrResp.getString("STMSG"));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    // The progress dialog is already closed here,
                                                    // because closing it is the first step of the try
                                                    // block.
                                                    showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));
                                                }
                                            } else {
                                                BasePage.closeProgressDialog();
                                                showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));
                                            }
                                        }

                                        @Override
                                        public void onError(ANError anError) {
                                            if (anError.getErrorCode() != 0) {
                                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                            } else {
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                            }
                                            BasePage.closeProgressDialog();
                                            // Network failures show the generic message; the form
                                            // keeps its values.
                                            showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Fetches the full bank list from the server, replaces both in-memory lists, rewrites the
     * local bank table and refreshes the popup. It is called from onCreate when the table is empty
     * and from the update link. When offline it returns without a request or message.
     */
    private void GetNTDBankListServer() {
        // This helper is captured by the listener and closed in the finally block that runs after
        // a non-empty reply is parsed.
        final EKODatabaseHelper db = new EKODatabaseHelper(EKOAddRecipient.this);
        if (BasePage.isInternetConnected(EKOAddRecipient.this)) {
            BasePage.showProgressDialog(EKOAddRecipient.this);
            // The request carries only a fixed request-type code, wrapped under the SOAP method
            // EKO_GetBankList.
            String request_data = sRequestClass.getProof("EGBL");
            String finalrequest = basePage.soapRequestdata(request_data, "EKO_GetBankList");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(finalrequest.getBytes())
                    .setTag("EKO_GetBankList").setPriority(Priority.HIGH).build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    // Extracts the JSON between the first '{' and the last '}'; a
                                    // reply without braces throws and shows the generic error.
                                    int indexofjson = response.indexOf('{');
                                    int lastindexofjson = response.lastIndexOf('}');
                                    String jsondata = response.substring(indexofjson, lastindexofjson + 1);
                                    JSONObject object = new JSONObject(jsondata);
                                    Log.d(TAG, "" + object);
                                    JSONObject mrResp = object.getJSONObject("MRRESP");
                                    int statusCode = mrResp.getInt("STCODE");
                                    if (statusCode == 0) {
                                        // Both lists are cleared only after a successful status,
                                        // so a failed fetch keeps the banks already loaded.
                                        bankNameList.clear();
                                        bankArray.clear();
                                        Object BankListMessagObj = mrResp.get("STMSG");
                                        if (BankListMessagObj instanceof JSONArray) {
                                            JSONArray NHBankListArray = mrResp.getJSONArray("STMSG");
                                            for (int count = 0; count < NHBankListArray.length(); count++) {
                                                JSONObject channelObject = NHBankListArray.getJSONObject(count);
                                                EKOBankGeSe bankGeSe = new EKOBankGeSe();
                                                // Maps BKID, BKNM, MIFSC and VERIFICATION to the
                                                // same bean fields that onCreate reads from BankID,
                                                // BankName, IFSCStatus and ACC_VER, so cached and
                                                // fetched banks behave the same.
                                                bankGeSe.setBankId(channelObject.getInt("BKID"));
                                                bankGeSe.setBankName(channelObject.getString("BKNM"));
                                                bankGeSe.setIFSCCode(channelObject.getString("MIFSC"));
                                                bankGeSe.setAccountVerification(channelObject.getInt("VERIFICATION"));
                                                bankArray.add(bankGeSe);
                                                // The name is added in the same step as the bean to
                                                // keep the two lists aligned for the popup lookup.
                                                bankNameList.add(channelObject.getString("BKNM"));
                                            }
                                        } else {
                                            if (BankListMessagObj instanceof JSONObject) {
                                                JSONObject channelObject = mrResp.getJSONObject("STMSG");
                                                EKOBankGeSe bankGeSe = new EKOBankGeSe();
                                                bankGeSe.setBankId(channelObject.getInt("BKID"));
                                                bankGeSe.setBankName(channelObject.getString("BKNM"));
                                                bankGeSe.setIFSCCode(channelObject.getString("MIFSC"));
                                                bankGeSe.setAccountVerification(channelObject.getInt("VERIFICATION"));
                                                bankArray.add(bankGeSe);
                                                bankNameList.add(channelObject.getString("BKNM"));
                                            }
                                        }
                                        // Old rows are deleted only when onCreate's query returned
                                        // a cursor; then the whole bankArray is inserted. If STMSG
                                        // was neither an array nor an object, the list is empty
                                        // and nothing is inserted.
                                        if (cursor != null) {
                                            db.DeleteAllRows(DatabaseHelper.sqtable_EKOBank);
                                        }
                                        db.insertNTDBank(DatabaseHelper.sqtable_EKOBank, bankArray);
                                        // The popup now offers the new names. selectedbankID is
                                        // not reset, so an id picked before the refresh stays in
                                        // effect.
                                        autoCompleteBank.setDatas(bankNameList);
                                    } else {
                                        showErrorDialog(EKOAddRecipient.this, mrResp.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));
                                } finally {
                                    // Closes the helper whether parsing succeeded or threw.
                                    db.close();
                                }
                            } else {
                                BasePage.closeProgressDialog();
                                showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));
                        }
                    });
        }
    }

    /**
     * Returns the recipients from the last successful add or OTP reply as the "Beneficiary" extra
     * with RESULT_OK, or RESULT_CANCELED when there are none. Writing the extra needs the list's
     * elements to be serializable.
     */
    @Override
    public void onBackPressed() {
        if (RecpArrayList.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("Beneficiary", RecpArrayList);
            setResult(RESULT_OK,intent);
        }
        else {
            setResult(RESULT_CANCELED);
        }
        // finish() runs before the superclass handler, so the result set above is already in place
        // when the activity closes.
        finish();
        super.onBackPressed();
    }

    /**
     * Searches earlier beneficiaries on DMRService.asmx by the given value and shows any matches
     * in a list dialog. When offline, nothing is sent and no message is shown.
     */
    private void getoldbeneficiary(String mobile) {
        try {
            if (BasePage.isInternetConnected(EKOAddRecipient.this)) {
                BasePage.showProgressDialog(EKOAddRecipient.this);
                // The XML body is built inline. Only the search value goes through
                // TextUtils.htmlEncode, so '&', '<', '>' and quotes in it become entities; for
                // example, 12&34 is sent as 12&amp;34. The mobile number, SMS password and sender
                // number are only trimmed.
                String request_data = "<MRREQ><REQTYPE>DSB</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" +
                        ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + session.getString(EKOSessionManager.PREFS_Sender_Mob_No_KEY, "").trim() +
                        "</CM><AN>" + TextUtils.htmlEncode(mobile) + "</AN><CTN>NPP_Beneficiary</CTN></MRREQ>";
                String finalrequest = basePage.soapRequestdata(request_data, "DMR_SearchBeneficiary");
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(finalrequest.getBytes())
                        .setTag("DMR_SearchBeneficiary").setPriority(Priority.HIGH).build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                Log.d(TAG, response);
                                if (!response.isEmpty()) {
                                    try {
                                        BasePage.closeProgressDialog();
                                        // Extracts the JSON between the first '{' and the last '}'
                                        // of the SOAP reply, as in the other handlers.
                                        int indexofjson = response.indexOf('{');
                                        int lastindexofjson = response.lastIndexOf('}');
                                        String jsondata = response.substring(indexofjson, lastindexofjson + 1);
                                        JSONObject object = new JSONObject(jsondata);
                                        Log.d(TAG, "" + object);
                                        JSONObject mrResp = object.getJSONObject("MRRESP");
                                        int statusCode = mrResp.getInt("STCODE");
                                        if (statusCode == 0) {
                                            // A new list is made on each successful reply, so
                                            // results from an earlier search are dropped.
                                            OLDRecpArrayList=new ArrayList<>();
                                            Object BeneListMessageObject = mrResp.get("STMSG");
                                            if (BeneListMessageObject instanceof JSONArray) {
                                                JSONArray benelistArray = mrResp.getJSONArray("STMSG");
                                                for (int count = 0; count < benelistArray.length(); count++) {
                                                    JSONObject channelObject = benelistArray.getJSONObject(count);
                                                    EKOOLDRecepientDetailGeSe recepientsGeSe = new EKOOLDRecepientDetailGeSe();
                                                    // Maps the reply keys BN, BKN, IFS, ACN, VER and LTD
                                                    // to name, bank, IFSC, account number, API status
                                                    // and last transaction date.
                                                    recepientsGeSe.setRecepientName(channelObject.getString("BN"));
                                                    recepientsGeSe.setRecepientBank(channelObject.getString("BKN"));
                                                    recepientsGeSe.setRecepientIFSC(channelObject.getString("IFS"));
                                                    recepientsGeSe.setRecepientAcNo(channelObject.getString("ACN"));
                                                    recepientsGeSe.setAPIStatus(channelObject.getString("VER"));
                                                    recepientsGeSe.setLsttrndate(channelObject.getString("LTD"));
                                                    OLDRecpArrayList.add(recepientsGeSe);
                                                }
                                            } else {
                                                if (BeneListMessageObject instanceof JSONObject) {
                                                    JSONObject channelObject = mrResp.getJSONObject("STMSG");
                                                    EKOOLDRecepientDetailGeSe recepientsGeSe = new EKOOLDRecepientDetailGeSe();
                                                    recepientsGeSe.setRecepientName(channelObject.getString("BN"));
                                                    recepientsGeSe.setRecepientBank(channelObject.getString("BKN"));
                                                    recepientsGeSe.setRecepientIFSC(channelObject.getString("IFS"));
                                                    recepientsGeSe.setRecepientAcNo(channelObject.getString("ACN"));
                                                    recepientsGeSe.setAPIStatus(channelObject.getString("VER"));
                                                    recepientsGeSe.setLsttrndate(channelObject.getString("LTD"));
                                                    OLDRecpArrayList.add(recepientsGeSe);
                                                }
                                            }
                                            // With no matches the dialog is not shown and no
                                            // message appears, so an empty result is silent.
                                            if(OLDRecpArrayList.size()>0){
                                                viewbeneficiarylist(OLDRecpArrayList);
                                            }
                                        } else {
                                            // A non-zero STCODE shows the server's message instead
                                            // of the list.
                                            showErrorDialog(EKOAddRecipient.this, mrResp.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));
                                    }
                                } else {
                                    BasePage.closeProgressDialog();
                                    showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                if (anError.getErrorCode() != 0) {
                                    Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                BasePage.closeProgressDialog();
                                showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));
                            }
                        });
            }
        } catch (Exception e) {
            // Failures while building the request are only printed; the progress dialog may have
            // been shown before the failure.
            e.printStackTrace();
        }
    }
    /**
     * Shows the oldbenlist layout as an input dialog: the account field and submit button are made
     * visible. Submit dismisses the dialog before searching with the trimmed text. The dialog is
     * local and is not stored in oldbeneficiarydilog.
     */
    private void Getoldbeneficiarydialog() {
       final Dialog ldbeneficiarydialog = new Dialog(this, R.style.DialogSlideAnim);
        ldbeneficiarydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ldbeneficiarydialog.setContentView(R.layout.oldbenlist);
        ldbeneficiarydialog.setCancelable(true);
        final EditText etaccountno = ldbeneficiarydialog.findViewById(R.id.acno);
        final Button submit=ldbeneficiarydialog.findViewById(R.id.btnSubmit);
        submit.setVisibility(View.VISIBLE);
        etaccountno.setVisibility(View.VISIBLE);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ldbeneficiarydialog.dismiss();
                getoldbeneficiary(etaccountno.getText().toString().trim());

            }
        });
        ldbeneficiarydialog.show();
    }
    /**
     * Shows the search results using the same oldbenlist layout, with the input field and submit
     * button hidden and the RecyclerView filled. The new dialog is stored in oldbeneficiarydilog
     * so bankdetails can close it.
     */
    private   void viewbeneficiarylist(ArrayList<EKOOLDRecepientDetailGeSe> oldrecepients) {
        oldbeneficiarydilog = new Dialog(this, R.style.DialogSlideAnim);
        oldbeneficiarydilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oldbeneficiarydilog.setContentView(R.layout.oldbenlist);
        oldbeneficiarydilog.setCancelable(true);
        final RecyclerView recepients_lv = oldbeneficiarydilog.findViewById(R.id.benlist_lv);
        final Button submit=oldbeneficiarydilog.findViewById(R.id.btnSubmit);
        final EditText etaccountno = oldbeneficiarydilog.findViewById(R.id.acno);
        // The adapter receives this activity as its AddBeneficiaryInf, so choosing a row calls
        // bankdetails here.
        OldBeneficiaryAdapter mAadapter = new OldBeneficiaryAdapter(this, oldrecepients, R.layout.oldbeneficiary_list,this);
        // A vertical LinearLayoutManager shows the rows as a simple scrolling list.
        recepients_lv.setLayoutManager(new LinearLayoutManager(this));
        recepients_lv.setItemAnimator(new DefaultItemAnimator());
        recepients_lv.setAdapter(mAadapter);
                submit.setVisibility(View.GONE);
        etaccountno.setVisibility(View.GONE);
        oldbeneficiarydilog.show();
    }

    /**
     * Called by the adapter when a row is picked; viewbeneficiarylist must have run first so
     * oldbeneficiarydilog holds a dialog. The bank name is matched case-insensitively against
     * bankArray. On a match, the id, IFSC, account number, holder name and bank text are set from
     * the chosen record. If no bank matches or the list is empty, the dialog still closes and the
     * form is left unchanged.
     */
    @Override
    public void bankdetails(String bankname, String acno, String accountnumber, String beneficiaryname, String ifsc) {
        oldbeneficiarydilog.dismiss();
        if (bankArray.size() > 0) {
            for (int i = 0; i < bankArray.size(); i++) {
                if (bankname.equalsIgnoreCase(bankArray.get(i).getBankName())) {
                    selectedbankID = bankArray.get(i).getBankId();
                    // Uses the IFSC from the earlier record rather than the bank's stored IFSC, so
                    // the field shows the branch code that was used before.
                    editIFSC.setText(ifsc);
                    editAcNo.setText(accountnumber);
                    editRecName.setText(beneficiaryname);
                     autoCompleteBank.setText(bankname);
                }
            }
        }

    }
}
