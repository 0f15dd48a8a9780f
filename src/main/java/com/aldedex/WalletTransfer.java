/*
 * Moves an amount out of the user's wallet in two server round trips to the same SOAP endpoint.
 * The available amount comes from the first pipe-separated part of ResponseString.getBal() when
 * getDMR() is 2, and both amount fields are prefilled with it. Submit checks the input, then
 * GetWalletCommission sends a "WTR" request and shows the returned discount in a confirmation
 * dialog. CONFIRM calls DoWalletTransfer, which sends "WTCR" with the remarks. On success it
 * stores the new balance, refreshes the home UI and resets the fields. The steps share the static
 * session values in ResponseString and the inherited msg field.
 */
package com.aldedex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.aldedex.BeansLib.ResponseString;

import org.json.JSONObject;

public class WalletTransfer extends BaseActivity {

    /**
     * editAvAmount shows the available amount and is disabled; editSAmount holds the amount to
     * transfer and starts at the same value.
     */
    private EditText editAvAmount, editSAmount, editRemarks;
    private Button btnSubmit;
    AlertDialog.Builder builder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_transfer);
        String headerText = getResources().getString(R.string.txt_wallet_transfer);

        ImageView back_img = findViewById(R.id.back);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        editAvAmount = findViewById(R.id.avamount);
        editSAmount = findViewById(R.id.samount);
        editRemarks = findViewById(R.id.remarks);
        btnSubmit = findViewById(R.id.buttonSubmit);

        // Stays "0.0" unless DMR is 2 and the balance contains '|'; for a balance of
        // "150.00|20.00" the split gives "150.00".
        String amount = "0.0";

        if (ResponseString.getDMR() == 2) {
            if (ResponseString.getBal().contains("|")) {
                amount = ResponseString.getBal().split("\\|")[0];
            }
        }

        editAvAmount.setText(amount);
        editSAmount.setText(amount);
        // Only the transfer amount and remarks are editable.
        editAvAmount.setEnabled(false);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String avamount = editAvAmount.getText().toString();
                String samount = editSAmount.getText().toString();
                String remarks = editRemarks.getText().toString();

                // The available field is filled in onCreate, so normally only an empty transfer
                // amount reaches these error branches.
                if (avamount.isEmpty()) {
                    toastValidationMessage(WalletTransfer.this,
                            "Current Available Amount Not Found", R.drawable.error);
                    editAvAmount.requestFocus();
                } else if (samount.isEmpty()) {
                    toastValidationMessage(WalletTransfer.this,
                            "Please Enter Transfer Amount", R.drawable.error);
                    editSAmount.requestFocus();
                } else {
                    // A failed parse keeps 0.0, so a non-numeric transfer amount such as "abc"
                    // fails the minimum check below. An unparsable available amount fails the
                    // balance check for any amount of at least 1.
                    double mAmount = 0.0;
                    double avlAmount = 0.0;

                    try {
                        mAmount = Double.parseDouble(samount);
                        avlAmount = Double.parseDouble(avamount);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }


                    // Amounts under 1.0 are rejected; a request of 50 against 30 available is then
                    // rejected as insufficient.
                    if (mAmount < 1.0) {
                        toastValidationMessage(WalletTransfer.this,
                                "Please Enter Valid Transfer Amount", R.drawable.error);
                        editSAmount.requestFocus();
                    } else if (avlAmount < mAmount) {
                        toastValidationMessage(WalletTransfer.this,
                                "Insufficient Available Amount for Settlement", R.drawable.error);
                        editSAmount.requestFocus();
                    } else {
                        // Only the commission lookup starts here; money moves only after the user
                        // confirms the returned dialog.
                        GetWalletCommission(mAmount);
                    }
                }

            }
        });
    }

    /**
     * Second step, run from the confirmation dialog. Sends the confirm request for the given
     * amount string and, on status 0, stores the returned balance and resets the form.
     */
    private void DoWalletTransfer(final String samount) {
        try {
            if (isInternetConnected(WalletTransfer.this)) {
                // Remarks go through TextUtils.htmlEncode so characters such as '<' or '&' do not
                // break the XML body; the amount is inserted exactly as passed, for example
                // "100.0".
                String compresp1 = "<MRREQ><REQTYPE>WTCR</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() +
                        "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() +
                        "</SMSPWD><SAMOUNT>"+samount+"</SAMOUNT><REMARKS>" +
                        TextUtils.htmlEncode(editRemarks.getText().toString())+"</REMARKS></MRREQ>";
                // soapRequestdata is given the XML and the operation name
                // "WalletTransferConfirmRequest".
                String soapRequest = soapRequestdata(compresp1, "WalletTransferConfirmRequest");

                BasePage.showProgressDialog(WalletTransfer.this);
                // The SOAP request is posted as a raw byte body, tagged with the operation name
                // and sent at high priority; the progress dialog opened just before is closed on
                // every listener path.
                AndroidNetworking.post("https://api.example/mrechargewsa/OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapRequest.getBytes())
                        .setTag("WalletTransferConfirmRequest")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // An empty body only closes the progress dialog; no message is
                                // shown.
                                if (!response.isEmpty()) {
                                    try {
                                        // The JSON is taken from the first '{' to the last '}' of
                                        // the response. With no brace, indexOf gives -1 and
                                        // substring throws, which the catch turns into the common
                                        // error toast.
                                        Integer findex = response.indexOf("{");
                                        Integer eindex = response.lastIndexOf("}");
                                        response = response.substring(findex, eindex + 1);
                                        JSONObject comRespObject = new JSONObject(response);
                                        JSONObject MRRESP = comRespObject.getJSONObject("MRRESP");
                                        int STCODE = MRRESP.getInt("STCODE");
                                        // The dialog is closed only after STCODE has been read;
                                        // when parsing fails the catch closes it instead.
                                        closeProgressDialog();
                                        Log.d("AppDebug", MRRESP.toString());

                                        if (STCODE == 0) {
                                            toastValidationMessage(WalletTransfer.this, MRRESP.getString("STMSG"), R.drawable.success);
                                            // The returned BALANCE replaces the stored balance
                                            // before the home UI and this form are refreshed from
                                            // it.
                                            ResponseString.setBal(MRRESP.getString("BALANCE"));
                                            updateHomeUI(WalletTransfer.this);
                                            // The default here is "0.00"; it is used when DMR is
                                            // not 2 or the new balance has no '|'.
                                            String amount = "0.00";
                                            if (ResponseString.getDMR() == 2) {
                                                if (ResponseString.getBal().contains("|")) {
                                                    amount = ResponseString.getBal().split("\\|")[0];
                                                }
                                            }

                                            editAvAmount.setText(amount);
                                            editSAmount.setText(amount);
                                            editAvAmount.setEnabled(false);
                                            // Remarks are cleared so the next transfer starts
                                            // without them.
                                            editRemarks.setText("");

                                        } else {
                                            toastValidationMessage(WalletTransfer.this, MRRESP.getString("STMSG"), R.drawable.error);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        closeProgressDialog();
                                        toastValidationMessage(WalletTransfer.this, getResources().getString(R.string.common_error), R.drawable.error);
                                    }
                                } else {
                                    closeProgressDialog();
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                closeProgressDialog();
                                // A non-zero error code is logged with its body and detail; a zero
                                // code logs only the detail. Both paths then show the common error
                                // toast.
                                if (anError.getErrorCode() != 0) {
                                    Log.d("AppDebug", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("AppDebug", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("AppDebug", "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d("AppDebug", "onError errorDetail : " + anError.getErrorDetail());
                                }

                                toastValidationMessage(WalletTransfer.this, getResources().getString(R.string.common_error), R.drawable.error);
                            }
                        });

            } else {
                toastValidationMessage(WalletTransfer.this,
                        getResources().getString(R.string.checkinternet),
                        R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First step: sends the amount and, on status 0, shows the discount returned by the server in
     * a dialog that must be confirmed or cancelled.
     */
    private void GetWalletCommission(final double samount) {
        try {
            if (isInternetConnected(WalletTransfer.this)) {
                // The double is turned into text by string concatenation, so an entry of 100 is
                // sent as "100.0".
                String compresp1 = "<MRREQ><REQTYPE>WTR</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() +
                        "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() +
                        "</SMSPWD><SAMOUNT>"+samount+"</SAMOUNT></MRREQ>";
                String soapRequest = soapRequestdata(compresp1, "WalletTransferRequest");

                BasePage.showProgressDialog(WalletTransfer.this);
                AndroidNetworking.post("https://api.example/mrechargewsa/OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapRequest.getBytes())
                        .setTag("WalletTransferRequest")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {
                                    try {
                                        Integer findex = response.indexOf("{");
                                        Integer eindex = response.lastIndexOf("}");
                                        response = response.substring(findex, eindex + 1);
                                        JSONObject comRespObject = new JSONObject(response);
                                        JSONObject MRRESP = comRespObject.getJSONObject("MRRESP");
                                        int STCODE = MRRESP.getInt("STCODE");
                                        closeProgressDialog();
                                        Log.d("AppDebug", MRRESP.toString());

                                        if (STCODE == 0) {
                                            // On success STMSG is a JSON object with DPER and DRS,
                                            // unlike the plain string read on failure and in the
                                            // confirm response.
                                            JSONObject STMSG = MRRESP.getJSONObject("STMSG");
                                            msg = "Amount : " + String.valueOf(samount) + "\n" +
                                                    "Disc(%) : " + STMSG.getString("DPER") + "\n" +
                                                    "Disc(Rs) : " + STMSG.getString("DRS") + "\n" +
                                                    "Transfer Amount : " + String.valueOf(samount) + "\n";
                                            builder = new AlertDialog.Builder(WalletTransfer.this);
                                            builder.setTitle(R.string.app_name);
                                            builder.setIcon(R.drawable.confirmation);
                                            builder.setMessage(msg);
                                            builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
                                                    dialog.dismiss();
                                                    // The same double is passed on as text, so the
                                                    // confirmed amount matches the one sent for the
                                                    // commission.
                                                    DoWalletTransfer(String.valueOf(samount));
                                                }
                                            });
                                            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            // The dialog cannot be dismissed by back or an outside
                                            // tap; only CONFIRM or CANCEL closes it.
                                            builder.setCancelable(false);
                                            builder.show();
                                        } else {
                                            toastValidationMessage(WalletTransfer.this, MRRESP.getString("STMSG"), R.drawable.error);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        closeProgressDialog();
                                        toastValidationMessage(WalletTransfer.this, getResources().getString(R.string.common_error), R.drawable.error);
                                    }
                                } else {
                                    closeProgressDialog();
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                closeProgressDialog();
                                if (anError.getErrorCode() != 0) {
                                    Log.d("AppDebug", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("AppDebug", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("AppDebug", "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d("AppDebug", "onError errorDetail : " + anError.getErrorDetail());
                                }

                                toastValidationMessage(WalletTransfer.this, getResources().getString(R.string.common_error), R.drawable.error);
                            }
                        });

            } else {
                toastValidationMessage(WalletTransfer.this,
                        getResources().getString(R.string.checkinternet),
                        R.drawable.error);
            }
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are only printed; no toast
            // is shown.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Always returns to HomePage with backpage "home", clearing the activities above it and
        // using the slide-out animation.
        finish();
        Intent i = new Intent(WalletTransfer.this, com.aldedex.HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage","home");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
