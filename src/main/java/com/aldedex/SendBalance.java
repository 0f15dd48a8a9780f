/*
 * Screen for sending balance to another member. Typing a ten-digit mobile number looks the member
 * up and fills the name, mobile and member-code fields and memberid. The send button checks the
 * inputs in a fixed order and records the voucher flag. It then either lets the user pick a wallet
 * through walletSelection or goes straight to selectCall with wallet 1. selectCall's confirm
 * button runs topuptransfer, which submits through AsynctaskgetBalance and, on status "0", resets
 * the form. memberid, tempmob, amount and isVoucherGenerate carry state between these steps.
 */
package com.aldedex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.aldedex.AsyncLib.AsynctaskgetBalance;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.InterfaceLib.callback;
import com.aldedex.Interfaces.clearControl;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class SendBalance extends BaseActivity implements clearControl {

    EditText etremarks, etmobileno, etamount, etrefno;
    AppCompatCheckBox chvoucher;
    TextView tvName, tvMob, tvMcode;
    Button btnsendbalance;
    LinearLayout lltopuptransferinfo;
    /**
     * Request code that onActivityResult matches before it fills the mobile field from the
     * returned contact data.
     */
    int getContact_requestcode = 3;
    /**
     * Last ten-digit number that was looked up; it stops repeated text-change events for the same
     * number from starting another lookup.
     */
    String tempmob = "";
    String isVoucherGenerate = "";
    /**
     * memberid stays empty until a lookup succeeds, and while it is empty the send button refuses
     * to proceed.
     */
    String msg = "", memberid = "";
    /**
     * Parsed again on each send click; a non-numeric entry becomes 0.0, so the positive-amount
     * check rejects it.
     */
    Double amount;
    String remarks = "";

    AlertDialog.Builder builder;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_balance);
        final ImageView btnBack = findViewById(R.id.back);

        btnBack.setOnClickListener(view -> finish());

        etremarks = findViewById(R.id.remarks);
        etmobileno = findViewById(R.id.pCustomermobile);
        etamount = findViewById(R.id.pAmount);
        btnsendbalance = findViewById(R.id.button4);
        chvoucher = findViewById(R.id.generate_voucher);
        lltopuptransferinfo = findViewById(R.id.topup_layout2);
        tvName = findViewById(R.id.topup_name);
        tvMob = findViewById(R.id.topup_mob);
        tvMcode = findViewById(R.id.topup_mcode);

        btnsendbalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (etremarks.getText().toString().length() > 0) {
                    remarks = etremarks.getText().toString();
                }
                if (etamount.getText().toString().length() != 0) {
                    try {
                        // For example "150.50" parses to 150.5, while "12a" throws and falls back
                        // to 0.0.
                        amount = Double.parseDouble(etamount.getText().toString());
                    } catch (NumberFormatException e) {
                        amount = 0.0;
                    }
                }

                // Checks stop at the first failure, in this order: a resolved member, a non-empty
                // ten-digit number that is not the logged-in id, then non-empty amount text and an
                // amount above zero.
                if (memberid.equals("")) {
                    etmobileno.setError(getResources().getString(R.string.plsentermobileno));
                    etmobileno.requestFocus(0);
                } else if (etmobileno.getText().toString().length() == 0) {
                    etmobileno.setError(getResources().getString(R.string.plsentermobileno));
                    etmobileno.requestFocus(0);
                } else if (etmobileno.getText().toString().length() != 10) {
                    etmobileno.setError(getResources().getString(R.string.plsenterdigitmobno));
                    etmobileno.requestFocus(0);
                } else if (etmobileno.getText().toString().equals(ResponseString.getLoginId())) {
                    etmobileno.setError(getResources().getString(R.string.plsentermobilecorrno));
                } else if (etamount.getText().toString().isEmpty()) {
                    etamount.setError(getResources().getString(R.string.plsenteramnt));
                    etamount.requestFocus(0);
                } else if (amount <= 0) {
                    etamount.setError(getResources().getString(R.string.plsentercrectamnt));
                    etamount.requestFocus(0);
                } else {

                    // The voucher flag travels as the string "1" or "0".
                    if (chvoucher.isChecked()) {
                        isVoucherGenerate = "1";
                    } else {
                        isVoucherGenerate = "0";
                    }
                    try {
                        // When getDMR() returns 2, the user picks one of the two listed wallets
                        // through walletSelection. Any other value fixes selectedWallet at 1 and
                        // opens the confirmation directly.
                        if (ResponseString.getDMR() == 2) {
                            final CharSequence Walletoptions[] = new CharSequence[]{"Regular Wallet", "DMR Wallet"};
                            walletSelection(SendBalance.this, Walletoptions);
                        } else {
                            selectedWallet = 1;
                            selectCall(BaseActivity.selectedWallet);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        etmobileno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lookup starts only when the field holds exactly ten characters that differ
                // from tempmob, so re-entering the same number does not query again. The user's
                // own login id is flagged instead of looked up.
                if (etmobileno.getText().toString().length() == 10) {
                    if (!tempmob.equals(etmobileno.getText().toString())) {
                        tempmob = etmobileno.getText().toString();
                        if (etmobileno.getText().toString().equals(ResponseString.getLoginId())) {
                            etmobileno.setError(getResources().getString(R.string.plsentermobilecorrno));
                        } else {
                            GetMemberDetails(etmobileno.getText().toString());
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Submits the transfer through AsynctaskgetBalance with the member code shown in tvMcode, the
     * parsed amount, the shared selectedWallet, the voucher flag and the current remarks text. The
     * callback reads the outcome from ResponseString.
     */
    private void topuptransfer(String isvoucher, int wallet, Double amount, String operatorid) {

        try {
            boolean isInternetPresent = isInternetConnected(this);
            if (isInternetPresent) {

                AsynctaskgetBalance BackgroundOtherTask = new AsynctaskgetBalance(SendBalance.this, new callback() {
                    @Override
                    public void run(String strSelInfo) {

                        // Status "0" means success. The form, the lookup state and the wallet
                        // choice are reset for the next transfer, and updateHomeUI refreshes the
                        // home view.
                        if ("0".equals(ResponseString.getStcode())) {

                            toastValidationMessage(SendBalance.this, ResponseString.getStmsg(), (R.drawable.success));
                            ResponseString.setStmsg("");
                            etmobileno.setText("");
                            // Clearing tempmob lets the same number be looked up again when it is
                            // re-entered, and clearing memberid blocks sending until that lookup
                            // succeeds.
                            tempmob = "";
                            memberid = "";
                            etamount.setText("");
                            etremarks.setText("");
                            tvName.setText("");
                            tvMob.setText("");
                            tvMcode.setText("");
                            selectedWallet = 1;
                            chvoucher.setChecked(false);
                            lltopuptransferinfo.setVisibility(View.GONE);
                            etmobileno.requestFocus();
                            updateHomeUI(SendBalance.this);
                        } else {
                            toastValidationMessage(SendBalance.this, ResponseString.getStmsg(), (R.drawable.error));
                        }
                        // The wallet choice returns to 1 whether the transfer succeeded or not.
                        selectedWallet = 1;
                    }
                }, tvMcode.getText().toString(), amount, selectedWallet, isvoucher, etremarks.getText().toString(), "BALANCE", "DISCOUNT", true);
                // The task is started by calling onPreExecute with "TopupTransfer".
                BackgroundOtherTask.onPreExecute("TopupTransfer");

            } else {
                toastValidationMessage(this, getResources().getString(R.string.checkinternet), (R.drawable.error));
            }
        } catch (Exception e) {
            // On failure, installs ExceptionHandler as the default uncaught-exception handler and
            // then logs the stack trace.
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
            e.printStackTrace();
        }
    }

    private void GetMemberDetails(String strselinfo) {
        // A new number drops the member found for the previous one until its own lookup succeeds.
        memberid = "";
        // The info panel stays hidden until the new lookup returns member details.
        lltopuptransferinfo.setVisibility(View.GONE);
        try {
            boolean isInternetPresent = isInternetConnected(this);
            if (isInternetPresent) {

                showProgressDialog(this);
                // Only the looked-up number is HTML-encoded into the DATA element of the GMR
                // request; the user's own mobile number and SMS password come from ResponseString,
                // trimmed.
                final String str = "<MRREQ><REQTYPE>GMR</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><DATA>" + TextUtils.htmlEncode(strselinfo) + "</DATA></MRREQ>";

                // soapRequestdata wraps the payload under the GetMember action, and the result is
                // posted as a SOAP body.
                String requestbodysend = soapRequestdata(str, "GetMember");
                AndroidNetworking.post("https://www.paymentservice.example/mrechargewsa/Service.asmx").setContentType("application/soap+xml").addByteBody(requestbodysend.getBytes()).setTag("GetMember").setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                String mres = response;
                                // The reply carries JSON inside other text, so everything from the
                                // first "{" to the last "}" is parsed: "<r>{"MRRESP":{..}}</r>"
                                // yields the braced object. A reply without braces throws and is
                                // handled by the catch below.
                                JSONObject jsonResponse = new JSONObject(mres.substring(mres.indexOf("{"), mres.lastIndexOf("}") + 1));
                                JSONObject jsonObject = jsonResponse.getJSONObject("MRRESP");
                                int code = jsonObject.getInt("STCODE");
                                BasePage.closeProgressDialog();
                                // With STCODE 0, STMSG is an object holding the member's firm
                                // name, mobile, member code and id; otherwise STMSG is an error
                                // text that is shown to the user.
                                if (code == 0) {

                                    JSONObject jo = jsonObject.getJSONObject("STMSG");
                                    tvName.setText(jo.getString("FIRMNAME"));
                                    tvMob.setText(jo.getString("MOBILENO"));
                                    tvMcode.setText(jo.getString("MEMBERCODE"));
                                    // Setting memberid here is what lets the send button pass its
                                    // first check.
                                    memberid = jo.getString("MEMBERID");
                                    lltopuptransferinfo.setVisibility(View.VISIBLE);
                                } else {
                                    BasePage.toastValidationMessage(SendBalance.this, jsonObject.getString("STMSG"), (R.drawable.error));
                                }
                                BasePage.closeProgressDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.toastValidationMessage(SendBalance.this, getResources().getString(R.string.error_occured), (R.drawable.error));
                                BasePage.closeProgressDialog();
                            }
                        } else {
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(SendBalance.this, getResources().getString(R.string.error_occured), (R.drawable.error));
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network failure leaves memberid empty and the panel hidden, so sending
                        // stays blocked.
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(SendBalance.this, getResources().getString(R.string.error_occured), (R.drawable.error));
                    }
                });

            } else {
                toastValidationMessage(this, getResources().getString(R.string.checkinternet), (R.drawable.error));
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onClearControl() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the contact request fills the field; a ten-digit number
        // then starts a lookup through the text watcher.
        if (requestCode == getContact_requestcode && resultCode == Activity.RESULT_OK) {
            String number = getContactData(data);
            etmobileno.setText(number);
        }

    }

    /**
     * Builds a confirmation listing member code, firm and the amount as typed. Confirm starts
     * topuptransfer; cancel only dismisses.
     */
    @Override
    public void selectCall(int selectedWallet) {

        try {
            msg = "Are you sure you want to transfer money? \nMCode : " + tvMcode.getText().toString() + "\nFirm : " + tvName.getText().toString() + "\nAmount : " + etamount.getText().toString() + "\n";
        } catch (NullPointerException e) {
            e.printStackTrace();
            toastValidationMessage(this, getResources().getString(R.string.error_occured), (R.drawable.error));
        }
        builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.drawable.confirmation);
        builder.setMessage(msg);
        builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                // The confirm button is made unclickable before the dialog is dismissed, so a
                // second quick tap cannot start a second transfer.
                b.setClickable(false);
                dialog.dismiss();
                topuptransfer(isVoucherGenerate, BaseActivity.selectedWallet, amount, etmobileno.getText().toString());
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The dialog cannot be dismissed from outside, so the user has to press confirm or cancel.
        builder.setCancelable(false);
        builder.show();

    }

}
