/*
 * Adds a bank account as a recipient of the current sender through three SOAP calls to
 * DMRService.asmx. onCreate pre-fills the recipient mobile with the sender's number and requests
 * the bank list. Picking a bank from the popup sets selectedbankID and the IFSC field. Verify and
 * Submit first pass isValid, then send their packets through post. post routes each reply by its
 * method name: the bank list fills the popup, verify fills in the holder's name, and a successful
 * add closes the screen with RESULT_OK.
 */
package com.aldedex.BAmoneytransfer;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.R;
import com.aldedex.awesomedialoglibrary.AwesomeSuccessDialog;
import com.aldedex.awesomedialoglibrary.interfaces.Closure;
import com.aldedex.ekomoneytransfer.Beans.EKOBankGeSe;
import com.aldedex.kmpautotextview.KMPAutoComplTextView;
import com.aldedex.sRequestClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for adding a DMT1 recipient to the current sender, built like EKOAddRecipient: the bank
 * list from the server, account verification (the holder's name comes back), then the add. The
 * new recipient is activated with an OTP from the sender's list; RESULT_OK makes BAMTSend reload it.
 */
public class BAAddRecipient extends BABasePage {
    /**
     * The tag for log output on network errors.
     */
    private String TAG = "BAAddRecipient";
    private KMPAutoComplTextView autoCompleteBank;
    private EditText editAcNo, editIFSC, editRecName, editRecMobno;
    /**
     * The bank-list response fills this list, and the popup listener searches it; until that reply
     * arrives, a pick matches nothing.
     */
    private ArrayList<EKOBankGeSe> bankArray = new ArrayList<>();
    /**
     * 0 until a bank is picked from the list; verify and add refuse to run while it is 0.
     */
    private int selectedbankID;
    /**
     * The sender's mobile number comes from this session. It pre-fills the recipient field and
     * goes into every verify and add packet.
     */
    private BASessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ba_addrecepients);
        autoCompleteBank = findViewById(R.id.autoCompleteBank);
        editAcNo = findViewById(R.id.acno);
        editIFSC = findViewById(R.id.ifsc);
        editRecName = findViewById(R.id.rec_name);
        editRecMobno = findViewById(R.id.rec_mobno);
        Button btnVerify = findViewById(R.id.btnVerify);
        Button btnSubmit = findViewById(R.id.btnSubmit);
        session = new BASessionManager(this);
        // The recipient mobile defaults to the sender's own number and can be edited before the
        // add.
        editRecMobno.setText(session.getString(BASessionManager.PREFS_Sender_Mob_No_KEY, ""));

        autoCompleteBank.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence sequence, int position) {
                // The picked text is compared with every bank name, and the loop does not stop at
                // a match, so with duplicate names the last bank wins. Only a popup pick sets
                // selectedbankID and the IFSC.
                for (EKOBankGeSe bank : bankArray) {
                    if (bank.getBankName().equals(sequence)) {
                        selectedbankID = bank.getBankId();
                        editIFSC.setText(bank.getIFSCCode());
                    }
                }
            }
        });
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verify skips the name and mobile checks, so it can run before a name is typed;
                // the reply's RNM then fills the name.
                if (isValid(false)) {
                    post(sRequestClass.getVerifyDetail("BAVR", session.getString(BASessionManager.PREFS_Sender_Mob_No_KEY, ""),
                            editRecName.getText().toString(), selectedbankID, editAcNo.getText().toString(),
                            editIFSC.getText().toString(), editRecMobno.getText().toString()), "BA_VerifyRecipient");
                }
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add checks every field, including a 10-character mobile, before sending.
                if (isValid(true)) {
                    post(sRequestClass.getAddRec("BAAR", session.getString(BASessionManager.PREFS_Sender_Mob_No_KEY, ""),
                            selectedbankID, editAcNo.getText().toString(), editIFSC.getText().toString(),
                            editRecName.getText().toString(), editRecMobno.getText().toString(), 0), "BA_AddRecipient");
                }
            }
        });
        // The bank list is requested once per screen creation, after the listeners are in place.
        post(sRequestClass.getProof("BAGBL"), "BA_GetBankList");
    }

    /**
     * The checks EKOAddRecipient makes before verify (the name only for the add).
     */
    private boolean isValid(boolean withName) {
        // The checks run in order, and only the first failure is reported; with both the account
        // and the IFSC empty, only the account message appears. The mobile check looks at length
        // alone, so "98765" fails and any 10 characters pass.
        if (autoCompleteBank.getText().toString().isEmpty() || selectedbankID == 0) {
            showErrorDialog(this, getResources().getString(R.string.plsselectbank));
        } else if (editAcNo.getText().toString().isEmpty()) {
            showErrorDialog(this, "Please Enter Account No");
        } else if (withName && editRecName.getText().toString().isEmpty()) {
            showErrorDialog(this, "Please Enter Recepient Name");
        } else if (withName && editRecMobno.getText().toString().length() != 10) {
            showErrorDialog(this, "Please Enter Recepient Mobile No");
        } else if (editIFSC.getText().toString().isEmpty()) {
            showErrorDialog(this, "Please Enter IFSC Code");
        } else {
            return true;
        }
        return false;
    }

    private void post(String packet, final String method) {
        // Without a connection, nothing is sent and no progress dialog appears.
        if (!BasePage.isInternetConnected(this)) {
            showErrorDialog(this, getResources().getString(R.string.checkinternet));
            return;
        }
        BasePage.showProgressDialog(this);
        // The method name becomes the SOAP method and the request tag; the reply handler also uses
        // it to decide what the response means.
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(BasePage.soapRequestdata(packet, method).getBytes())
                .setTag(method).setPriority(Priority.HIGH).build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is closed before parsing, so every branch below, including
                        // the catch, leaves it closed.
                        BasePage.closeProgressDialog();
                        try {
                            JSONObject mrResp = new JSONObject(response.substring(response.indexOf('{'), response.lastIndexOf('}') + 1))
                                    .getJSONObject("MRRESP");
                            // getInt also accepts a numeric string, so "0" and 0 both count as
                            // success; any other code shows STMSG as an error.
                            if (mrResp.getInt("STCODE") != 0) {
                                showErrorDialog(BAAddRecipient.this, mrResp.getString("STMSG"));
                            } else if (method.equals("BA_GetBankList")) {
                                ArrayList<String> bankNameList = new ArrayList<>();
                                // On success STMSG is an array whose objects carry BKID, BKNM and
                                // MIFSC; the rows are appended to bankArray, which is not cleared
                                // first.
                                JSONArray banks = mrResp.getJSONArray("STMSG");
                                for (int i = 0; i < banks.length(); i++) {
                                    EKOBankGeSe bank = new EKOBankGeSe();
                                    bank.setBankId(banks.getJSONObject(i).getInt("BKID"));
                                    bank.setBankName(banks.getJSONObject(i).getString("BKNM"));
                                    bank.setIFSCCode(banks.getJSONObject(i).getString("MIFSC"));
                                    bankArray.add(bank);
                                    bankNameList.add(bank.getBankName());
                                }
                                autoCompleteBank.setDatas(bankNameList);
                            } else if (method.equals("BA_VerifyRecipient")) {
                                showSuccessDialog(BAAddRecipient.this, mrResp.getString("STMSG"));
                                // RNM is required in a verify reply, or the catch shows the common
                                // error. The IFSC field is replaced only when the reply has a
                                // non-empty IFSC, so the bank's default or the user's entry
                                // otherwise stays.
                                editRecName.setText(mrResp.getString("RNM"));
                                if (mrResp.has("IFSC") && !mrResp.getString("IFSC").equals("")) {
                                    editIFSC.setText(mrResp.getString("IFSC"));
                                }
                            } else {
                                // Only BA_AddRecipient reaches this branch. The dialog cannot be
                                // cancelled, so the screen closes only through OK.
                                new AwesomeSuccessDialog(BAAddRecipient.this)
                                        .setTitle(CommonSettingGeSe.getAppName())
                                        .setMessage(mrResp.getString("STMSG"))
                                        .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                        .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                        .setCancelable(false)
                                        .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                        .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                        .setPositiveButtonTextColor(R.color.white)
                                        .setPositiveButtonClick(new Closure() {
                                            @Override
                                            public void exec() {
                                                // RESULT_OK tells the calling screen that a
                                                // recipient was added.
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        })
                                        .show();
                            }
                        } catch (Exception e) {
                            // Parse failures, such as a reply without braces or a missing expected
                            // key, show the common error dialog.
                            e.printStackTrace();
                            showErrorDialog(BAAddRecipient.this, getResources().getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network failures log the error detail and show the same common error as
                        // parse failures.
                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        BasePage.closeProgressDialog();
                        showErrorDialog(BAAddRecipient.this, getResources().getString(R.string.common_error));
                    }
                });
    }
}
