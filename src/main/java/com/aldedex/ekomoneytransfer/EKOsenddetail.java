/*
 * Takes an amount and an optional SMS pin for one recipient passed in the launching Intent, asks
 * the server for the charge, asks the user to confirm, then submits the transfer. The send button
 * checks the stored IMPS and NEFT status flags, the amount and the pin, then calls
 * GetTransactionCharge. The Yes button of that method's confirm dialog is the only shown caller of
 * FinalNTDMTSend, so the charge request always comes before the transfer. Both requests post SOAP
 * to Service.asmx, cut a JSON object out of the reply text, and act on STCODE and STMSG inside
 * MRRESP. The sender mobile number and log id come from EKOSessionManager; balance, pin and
 * location values come from ResponseString.
 */
package com.aldedex.ekomoneytransfer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.gms.location.LocationRequest;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.R;
import com.aldedex.awesomedialoglibrary.AwesomeInfoDialog;
import com.aldedex.awesomedialoglibrary.interfaces.Closure;
import com.aldedex.ekomoneytransfer.Beans.EKORecepientDetailGeSe;
import com.aldedex.ekomoneytransfer.Interface.onSendListener;
import com.aldedex.location.LocationPermissionActivity;
import com.aldedex.sRequestClass;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * This activity implements onSendListener, but all four of those callbacks are empty here; all of
 * its work starts from the send button.
 */
public class EKOsenddetail extends LocationPermissionActivity implements onSendListener {
    private EKORecepientDetailGeSe selectedRecp;

    AppCompatCheckBox acimpsSchedule;

    /**
     * The Recepient fields are filled from Intent extras in onCreate and reused for the summary
     * views, the confirm text and both requests. getStringExtra returns null for a missing extra
     * and replaces these empty defaults.
     */
    String Recepientbankname ="";
    String Recepientname="";
    String RecepientAcno="";
    String Recepientid="";
    String Recepientmobno = "";

    /**
     * Holds the "check" extra. onCreate calls equals on it, so the launching Intent must supply
     * this extra, and only the value "1" shows the schedule checkbox.
     */
    String impsSchedule="";
    EditText editOTP;

    private BottomDialog btmOTPDialog;

    /**
     * bd_amount and bd_smspin are the two inputs the send button reads. FinalNTDMTSend clears both
     * after a successful transfer.
     */
    private EditText bd_amount, bd_smspin;
    private TextView summaryRecpName, summaryRecpAcNo, summarybankanme;
    private EKOSessionManager session;
    RadioButton rb_neft, rb_imps;
    TextView bal;

    /**
     * Used for every error dialog on this screen. Progress dialogs and the SOAP wrapping go
     * through static BasePage calls instead.
     */
    private EKOBasePage nBasePage;
    private BasePage basePage;
    private View otpCustomView;

    Button btn_send;

    private String TAG = "EKOsenddetail";
    /**
     * Holds the STMSG text of the last successful charge reply. It is reset to empty when the
     * server rejects a charge request.
     */
    private String TrnCharge = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eko_send_detail_custom_view);
        Intent intent = getIntent();
         RecepientAcno =   intent.getStringExtra("RAcno");
         Recepientid =   intent.getStringExtra("Rid");
         Recepientbankname =   intent.getStringExtra("Rbname");
         Recepientname =   intent.getStringExtra("Rname");
         Recepientmobno =  intent.getStringExtra("Rmobno");
         impsSchedule = intent.getStringExtra("check");

        // This reads the same file that setSenderDetail wrote. If no sender was stored, both
        // status flags read as 0 and the button reports the service as unavailable, and the mobile
        // number and log id are sent as empty strings.
        session = new EKOSessionManager(this);
        nBasePage = new EKOBasePage();
        basePage = new BasePage();
        bd_amount = findViewById(R.id.send_amount);
        bd_smspin = findViewById(R.id.smsPin);
        rb_neft = findViewById(R.id.radioNEFT);
        rb_imps = findViewById(R.id.radioIMPS);
        btn_send = findViewById(R.id.bottomDialog_send);
        acimpsSchedule = findViewById(R.id.impsSchedule);
        bal = findViewById(R.id.toolbar_bal);
        // The balance text is set only here in this class, from the value ResponseString holds
        // when the screen opens.
        bal.setText("\u20b9"+ResponseString.getBal());

        // The pin field is shown only when a pin is required. The send button tests the same flag,
        // so the hidden field is never checked.
        if (ResponseString.getRequiredSmsPin()) {
            bd_smspin.setVisibility(View.VISIBLE);
        } else {
            bd_smspin.setVisibility(View.GONE);
        }
        summaryRecpName = findViewById(R.id.summary_recepient_name);
        summaryRecpAcNo = findViewById(R.id.summary_recepient_acno);
        summarybankanme = findViewById(R.id.bank_summary);

        new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setMaxWaitTime(6000L);

        // The schedule checkbox is shown only for the extra "1". FinalNTDMTSend still reads its
        // checked state when it is hidden.
        if(impsSchedule.equals("1")) {
            acimpsSchedule.setVisibility(View.VISIBLE);
        } else {
            acimpsSchedule.setVisibility(View.GONE);
        }

        summarybankanme.setText(Recepientbankname);
        summaryRecpAcNo.setText(RecepientAcno);
        summaryRecpName.setText(Recepientname);



        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sending is refused only when both flags are 0, which is also the default for an
                // unset key. If either flag is nonzero, the amount and pin checks run.
                if (session.getInt(EKOSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 &&
                        session.getInt(EKOSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                    nBasePage.showErrorDialog(EKOsenddetail.this, "Temporary Services Not Available");
                }

                else {

                    String strAmount = bd_amount.getText().toString();
                    String strSmsPin = bd_smspin.getText().toString();

                    // Only an empty amount is rejected here. The text is sent to the server as
                    // typed, with no numeric parsing on this screen.
                    if (strAmount.length() > 0) {
                        // The pin check runs only when a pin is required, and it needs an exact
                        // string match with the pin held by ResponseString.
                        if (ResponseString.getRequiredSmsPin() &&
                                !strSmsPin.equals(ResponseString.getSmspwd())) {
                            nBasePage.showErrorDialog(EKOsenddetail.this, "Kindly Check SMS Pin");
                        } else {
                            // Mode code sent in both requests: 2 when IMPS is checked, otherwise
                            // 1. The confirm dialog labels 1 as NEFT.
                            int trnMode = rb_imps.isChecked() ? 2 : 1;


                            GetTransactionCharge(strAmount, trnMode);
                        }
                    } else {
                        nBasePage.showErrorDialog(EKOsenddetail.this, "Kindly Enter Amount");
                    }

                }
            }
        });
    }

    @Override
    public void deleteRecepient(String rowid, int pos, String senderLimit, ArrayList<EKORecepientDetailGeSe> selectedSenderRecipientsList) {

    }

    @Override
    public void directenroll(String customerId, int bankid, String accno) {

    }

    @Override
    public void selectRecepient(int pos) {

    }

    @Override
    public void verifyRecepient(ArrayList<EKORecepientDetailGeSe> selectedSenderRecipientsList) {

    }


    /*
    *  Get Transaction charge
    * */
    private void GetTransactionCharge(final String strAmount,final int trnMode ) {
        // Each exit closes this progress dialog: the success and failure branches, the parse
        // catch, the empty reply branch, onError and the outer catch.
        try {
            BasePage.showProgressDialog(EKOsenddetail.this);
            // Builds the charge request with operation code EGTC, the amount, the mode, the stored
            // sender mobile, the recipient id and the stored log id. Three arguments in the middle
            // are sent as empty strings.
            String soapEnvolope = BasePage.soapRequestdata(sRequestClass.getEKoTrnCharge("EGTC", strAmount, trnMode,
                    session.getString(EKOSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                    Recepientid, "", "", "",
                    session.getString(EKOSessionManager.PREFS_Sender_Logid_KEY, "")), "EKO_GetTransactionCharge");
            // The post is asynchronous. This method returns right away, and the listener below
            // later closes the progress dialog and shows the result.
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapEnvolope.getBytes())
                    .setTag("EKO_GetTransactionCharge")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    // The reply wraps JSON in SOAP text, so this keeps everything
                                    // from the first { through the last }, turning
                                    // <r>{"MRRESP":{...}}</r> into {"MRRESP":{...}}. A reply with
                                    // no braces makes substring throw, and the catch below reports
                                    // that as the common error.
                                    String XML = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                    JSONObject jsonObject = new JSONObject(XML);
                                    Log.d(TAG, "" + jsonObject);


                                    JSONObject obj = jsonObject.getJSONObject("MRRESP");
                                    final int statusCode = obj.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    // STCODE 0 means success in both handlers. Any other code
                                    // shows STMSG as an error instead.
                                    if (statusCode == 0) {
                                        String trnModeStr = "";

                                        if (trnMode == 2) {
                                            trnModeStr = "IMPS";
                                        } else {
                                            trnModeStr = "NEFT";
                                        }

                                        // On success, STMSG carries the charge text, which is then
                                        // shown in the confirm dialog.
                                        TrnCharge = obj.getString("STMSG");

                                        // Confirm text repeats every value the transfer will use,
                                        // so the user checks the recipient, amount, mode and
                                        // charge before anything is sent.
                                        String dialogMsg = "Recpient Name : " + Recepientname + ""
                                                + "\nBank Name : " + Recepientbankname +
                                                "\nA/c no : " + RecepientAcno +
                                                "\nMobile No : " + Recepientmobno +
                                                "\nAmount : " + strAmount +
                                                "\nTrnMode : " + trnModeStr +
                                                "\nCharge : " + TrnCharge;

                                        new AwesomeInfoDialog(EKOsenddetail.this)
                                                .setTitle(CommonSettingGeSe.getAppName())
                                                .setMessage(dialogMsg)
                                                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                                .setCancelable(true)
                                                .setPositiveButtonText(getString(R.string.dialog_yes_button))
                                                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                .setPositiveButtonTextColor(R.color.white)
                                                .setNegativeButtonText(getString(R.string.dialog_no_button))
                                                .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                .setNegativeButtonTextColor(R.color.white)
                                                .setPositiveButtonClick(new Closure() {
                                                    @Override
                                                    public void exec() {
                                                        // Only Yes starts the transfer, and it passes the
                                                        // same amount and mode that were just priced. No
                                                        // does nothing.
                                                        FinalNTDMTSend(strAmount, trnMode);
                                                    }
                                                })
                                                .setNegativeButtonClick(new Closure() {
                                                    @Override
                                                    public void exec() {
                                                    }
                                                })
                                                .show();

                                    } else {
                                        nBasePage.showErrorDialog(EKOsenddetail.this, obj.getString("STMSG"));
                                        // Clearing the charge keeps an old charge from lingering
                                        // after a rejected request.
                                        TrnCharge = "";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(EKOsenddetail.this, getResources().getString(R.string.common_error));
                                }
                            } else {
                                BasePage.closeProgressDialog();
                                nBasePage.showErrorDialog(EKOsenddetail.this, getResources().getString(R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                // received ANError from server
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                // error.getErrorDetail() : connection error, parse error, etc.
                            }
                            // In both error cases the user sees only the common error; the details
                            // go to the log alone.
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(EKOsenddetail.this, getResources().getString(R.string.common_error));
                        }
                    });
        }
        catch (Exception e) {
            // This catch covers failures while building or sending the request. It closes the
            // progress dialog and shows no error dialog.
            BasePage.closeProgressDialog();
            e.printStackTrace();
        }
    }


    private void FinalNTDMTSend(final String strAmount, final int trnMode) {
        try {
            BasePage.showProgressDialog(EKOsenddetail.this);
            // Transfer request fields, in order: operation ETR, sender mobile, recipient id,
            // amount, mode as a string, log id, then longitude, latitude and accuracy from
            // ResponseString, and 1 if the schedule box is checked, otherwise 0.
            String soapEnvolope = BasePage.soapRequestdata(sRequestClass.getMTSend("ETR",
                    session.getString(EKOSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                    Recepientid, strAmount, String.valueOf(trnMode),
                    session.getString(EKOSessionManager.PREFS_Sender_Logid_KEY, ""),
                    ResponseString.getLongitud(), ResponseString.getLattitude(),
                    ResponseString.getAccuracy(), acimpsSchedule.isChecked() ? 1 : 0), "EKO_TransactionRequest");


            // A new client with three-minute connect, read and write timeouts is built on every
            // call and used only for this request. The charge request uses the library's default
            // client.
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(3, TimeUnit.MINUTES)
                    .readTimeout(3, TimeUnit.MINUTES)
                    .writeTimeout(3, TimeUnit.MINUTES)
                    .build();

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapEnvolope.getBytes())
                    .setTag("EKO_TransactionRequest")
                    .setPriority(Priority.HIGH)
                    .setOkHttpClient(okHttpClient)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    // Same brace extraction as in the charge reply. The MRRESP
                                    // object is expected at the top level of the JSON that is cut
                                    // out.
                                    String XML = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                    JSONObject jsonObject = new JSONObject(XML);
                                    Log.d(TAG, "" + jsonObject);


                                    JSONObject obj = jsonObject.getJSONObject("MRRESP");
                                    final int statusCode = obj.getInt("STCODE");
                                    BasePage.closeProgressDialog();

                                    if (statusCode == 0) {
                                        // The cached balance, discount and outstanding values are
                                        // updated only when BALANCE is present. When it is,
                                        // getString also requires DISCOUNT and OS, or the catch
                                        // runs.
                                        if (obj.has("BALANCE")) {
                                            ResponseString.setBal(obj.getString("BALANCE"));
                                            ResponseString.setCommision(obj.getString("DISCOUNT"));
                                            ResponseString.setOutstanding(obj.getString("OS"));
                                        }

                                        // After success, the summary and both inputs are cleared
                                        // and the mode goes back to IMPS. The Recepient fields
                                        // keep their values, so a new amount on this screen still
                                        // goes to the same recipient.
                                        summaryRecpName.setText("");
                                        summarybankanme.setText("");
                                        summaryRecpAcNo.setText("");
                                        rb_imps.setChecked(true);
                                        bd_amount.setText("");
                                        bd_smspin.setText("");
                                        BasePage.updateHomeUI(EKOsenddetail.this);


                                        new AwesomeInfoDialog(EKOsenddetail.this)
                                                .setTitle(CommonSettingGeSe.getAppName())
                                                .setMessage(obj.getString("STMSG"))
                                                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                                .setCancelable(true)
                                                .setPositiveButtonText(getString(R.string.dialog_yes_button))
                                                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                .setPositiveButtonTextColor(R.color.white)
                                                .setNegativeButtonText(getString(R.string.dialog_no_button))
                                                .setNegativeButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                .setNegativeButtonTextColor(R.color.white)
                                                .setPositiveButtonClick(new Closure() {
                                                    @Override
                                                    public void exec() {
                                                        // Yes opens EKOMTSend. This activity is not
                                                        // finished, so it stays on the back stack, and No
                                                        // leaves the user on the cleared form.
                                                        Intent i = new Intent(EKOsenddetail.this, EKOMTSend.class);
                                                        startActivity(i);
                                                    }
                                                })
                                                .setNegativeButtonClick(new Closure() {
                                                    @Override
                                                    public void exec() {
                                                    }
                                                })
                                                .show();
                                    } else {
                                        // On a nonzero STCODE, the form keeps its values so the
                                        // user can correct them and send again.
                                        nBasePage.showErrorDialog(EKOsenddetail.this, obj.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(EKOsenddetail.this, getResources().getString(R.string.common_error));
                                }
                            } else {
                                BasePage.closeProgressDialog();
                                nBasePage.showErrorDialog(EKOsenddetail.this, getResources().getString(R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                // received ANError from server
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                // error.getErrorDetail() : connection error, parse error, etc.
                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(EKOsenddetail.this, getResources().getString(R.string.common_error));
                        }
                    });
        }


        catch (Exception e) {
            // Unlike the charge method's outer catch, this one also shows the common error after
            // closing the progress dialog.
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(EKOsenddetail.this, getResources().getString(R.string.common_error));
        }
    }
}
