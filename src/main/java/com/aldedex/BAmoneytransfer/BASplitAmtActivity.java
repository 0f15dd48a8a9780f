/*
 * Splits one transfer amount into rows no larger than the IMPS or NEFT limit passed in the
 * launching intent, lists them in a RecyclerView, and sends each row to the server separately. The
 * adapter drives each row through OnSplitTrnListener: senotprequest fetches that row's charge with
 * GetTransactionCharge and marks it OTP-sent, transactionrequest sends the row with the entered
 * OTP through FinalNTDMTSend, and onDone relabels the cancel button. Both requests wrap an XML
 * MRREQ string with soapRequestdata, post it to DMRService.asmx and parse a JSON MRRESP object out
 * of the reply. Splitlist, BatchNo and index are shared by these callbacks, so the batch number
 * returned for one successful row is sent with the next row.
 */
package com.aldedex.BAmoneytransfer;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.aldedex.BAmoneytransfer.Beans.BASplitGeSe;
import com.aldedex.BAmoneytransfer.adapter.BASplitAMTAdapter;
import com.aldedex.BaseActivity;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.R;
import com.aldedex.dmrcmnmoneytransfer.DMRCMNBSessionManager;
import com.aldedex.dmrcmnmoneytransfer.Interface.OnSplitTrnListener;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class BASplitAmtActivity extends BaseActivity {
    private BASessionManager session;
    /**
     * Recipient and transfer details copied from the launching intent in onCreate; trnCharge
     * starts as the passed charge and is replaced by the STMSG of each successful charge request,
     * or cleared when that request fails.
     */
    String recNo,recName,recBank,recAcNo,strAmount,trnCharge,recTrnModeStr,OtpRefID;
    /**
     * MaxAmount is chosen in onCreate from the IMPS or NEFT pair and sets the size of each split
     * row.
     */
    private Double MaxAmount, MinAmount;
    private double dAmount;
    private BABasePage nBasePage;
    BASplitAMTAdapter aepsadpt;
    /**
     * Sent as BATCHNO with every transfer; it is "0" until a transfer succeeds, then holds the
     * server's BATCHNO, and goes back to "0" after a non-zero STCODE, an empty reply or a network
     * error.
     */
    private String BatchNo = "0";
    private String sAPIbankname = "";
    Double IMaxAmount = 0.0, IMinAmount = 0.0, SplitMinAmount = 0.0;
    Double NMaxAmount = 0.0, NMinAmount = 0.0, SplitAmount = 0.0;
    /**
     * One entry per split row; its positions are the pos values the adapter hands back to the
     * listener, and both requests read and update entries by that position.
     */
    private ArrayList<BASplitGeSe> Splitlist = new ArrayList<BASplitGeSe>();
    /**
     * trnMode is sent as MODE in both requests; index counts rows transferred successfully and is
     * passed to the adapter on each successful transfer.
     */
    int trnMode = 0 , index = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basplit_amt);
        // Each screen starts with no batch, no transferred rows and an empty split list.
        index = 0;
        BatchNo = "0";
        Splitlist.clear();
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
        nBasePage = new BABasePage();
        session = new BASessionManager(BASplitAmtActivity.this);
        recName = getIntent().getStringExtra("recName");
        recBank = getIntent().getStringExtra("recBank");
        recAcNo = getIntent().getStringExtra("recAcNo");
        recNo = getIntent().getStringExtra("recNo");
        trnMode = getIntent().getIntExtra("trnMode",0);
        recTrnModeStr = getIntent().getStringExtra("trnModeStr");
        strAmount = getIntent().getStringExtra("amount");
        trnCharge = getIntent().getStringExtra("trnCharge");
        sAPIbankname = getIntent().getStringExtra("sAPIbankname");
        // The limits arrive as doubles under separate IMPS and NEFT keys, and a missing extra
        // reads as 0.
        IMaxAmount = getIntent().getDoubleExtra("IMAXAMT", 0);
        IMinAmount = getIntent().getDoubleExtra("IMIXAMT", 0);
        NMaxAmount = getIntent().getDoubleExtra("NMAXAMT", 0);
        NMinAmount = getIntent().getDoubleExtra("NMIXAMT", 0);
        SplitMinAmount = getIntent().getDoubleExtra("SPLITAMT", 0);
        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        RecyclerView summeryrecycler=(RecyclerView)findViewById(R.id.rvlist_sendotp);
        TextView txtReceiptName = (TextView)findViewById(R.id.text_name);
        TextView txtReceiptMobile = (TextView)findViewById(R.id.txt_mobileno);
        TextView txtReceiptBank = (TextView) findViewById(R.id.txt_mode);
        TextView txtReceiptAccountNo = (TextView)findViewById(R.id.txt_accno);
        TextView txtReceiptTransMode = (TextView)findViewById(R.id.txt_bank);
        txtReceiptName.setText(": "+recName);
        txtReceiptTransMode.setText(": "+ recBank);
        txtReceiptAccountNo.setText(": "+recAcNo);
        txtReceiptMobile.setText(": "+recNo);
        txtReceiptBank.setText(": "+recTrnModeStr);
        // The amount extra must hold a number: a missing or non-numeric value throws here, and
        // nothing in onCreate catches it.
        dAmount = Double.parseDouble(strAmount);
        SplitAmount = dAmount;
        // Only the exact string IMPS selects the IMPS limits; any other mode string uses the NEFT
        // pair, and a null mode string throws.
        if (recTrnModeStr.equals("IMPS")){
            MaxAmount = IMaxAmount;
            MinAmount = IMinAmount;
        }else{
            MaxAmount = NMaxAmount;
            MinAmount = NMinAmount;
        }
        // Split the amount into chunks of MaxAmount plus any remainder
        double remainAmount = SplitAmount;
        // With MaxAmount 5000, 12000 gives N = 2, two rows of 5000 and a remainder row of 2000;
        // 10000 gives two rows and no remainder row; 5000 gives a single full row.
        if (SplitAmount >= MaxAmount) {
            int N = (int) (SplitAmount / MaxAmount);
            for (int i = 0; i < N; i++) {
                remainAmount = remainAmount - MaxAmount;
                BASplitGeSe psGeSe = new BASplitGeSe();
                psGeSe.setAmount(MaxAmount);
                psGeSe.setCharge(trnCharge);
                psGeSe.setIcount(0);
                psGeSe.setIsotpsend(false);
                psGeSe.setIstransfer(false);
                psGeSe.setMsg("");
                Splitlist.add(psGeSe);
            }
            // Rounded to paise, so 5000.70 over a 5000 limit leaves 0.7, not 0.6999999999998181.
            remainAmount = Math.round(remainAmount * 100) / 100.0;
            // A remainder row is added only when something is left after rounding, so an exact
            // multiple of the limit adds no empty row.
            if (remainAmount != 0) {
                BASplitGeSe psGeSe = new BASplitGeSe();
                psGeSe.setAmount(remainAmount);
                psGeSe.setCharge(trnCharge);
                psGeSe.setIcount(0);
                psGeSe.setIsotpsend(false);
                psGeSe.setIstransfer(false);
                psGeSe.setMsg("");
                Splitlist.add(psGeSe);
            }
        } else {
            // Below the limit the whole amount becomes one row and SplitAmount is set to zero.
            double fullAmount = SplitAmount;
            SplitAmount = SplitAmount - fullAmount;
            BASplitGeSe psGeSe = new BASplitGeSe();
            psGeSe.setAmount(fullAmount);
            psGeSe.setCharge(trnCharge);
            psGeSe.setIcount(0);
            psGeSe.setIsotpsend(false);
            psGeSe.setIstransfer(false);
            psGeSe.setMsg("");
            Splitlist.add(psGeSe);
        }
        aepsadpt = new BASplitAMTAdapter(BASplitAmtActivity.this, Splitlist, R.layout.dmrcmn_split_row, 0);
        summeryrecycler.setHasFixedSize(false);
        // This layout manager refuses vertical scrolling, so the RecyclerView does not scroll its
        // own rows.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BASplitAmtActivity.this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        summeryrecycler.setLayoutManager(linearLayoutManager);
        summeryrecycler.setItemAnimator(new DefaultItemAnimator());
        summeryrecycler.setAdapter(aepsadpt);
        aepsadpt.setonSplitTrnListener(new OnSplitTrnListener() {
            @Override
            public void senotprequest(int pos) {
                // Fetches the charge for this row's amount only, not the full amount; isCustomer
                // is passed as false.
                GetTransactionCharge(String.valueOf(Splitlist.get(pos).getAmount()), trnMode, false, pos);
            }

            @Override
            public void transactionrequest(int pos, String Otp) {
                // The full entered amount is passed as the batch amount, while FinalNTDMTSend
                // reads this row's own amount from Splitlist for AMT.
                FinalNTDMTSend(strAmount, trnMode, Otp, "2", "", pos);
            }

            @Override
            public void onDone() {
                // The cancel button, whose click only finishes the activity, is shown and labelled
                // Done once the adapter calls onDone.
                btnCancel.setVisibility(View.VISIBLE);
                btnCancel.setText("Done");
            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sends the row at pos as a BATR request carrying the row amount, the full amount, the current
     * batch number and the OTP; on success it stores the returned batch number and account
     * figures, counts the row in index, and marks it transferred in Splitlist before refreshing
     * the adapter.
     */
    private void FinalNTDMTSend(String Amount, int trnmode, String Otp, String psid, String OtpRefID, int pos) {
        try {
            // Longitude, latitude and accuracy from ResponseString must all be non-empty;
            // otherwise only a toast is shown and nothing is sent.
            if (!ResponseString.getLongitud().isEmpty() &&
                    !ResponseString.getLattitude().isEmpty() && !ResponseString.getAccuracy().isEmpty()) {
                showProgressDialog(BASplitAmtActivity.this);
                // BATCHNO carries the number returned for the previous successful row, so later
                // rows are sent under that batch; after any failure it is "0" again.
                String s3 = "<MRREQ><REQTYPE>BATR</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + session.getString(BASessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM>" +
                        "<RNO>" + recNo + "</RNO><AMT>" + Splitlist.get(pos).getAmount() + "</AMT><BAMT>" + Amount + "</BAMT><BATCHNO>" + BatchNo + "</BATCHNO><MODE>" + trnmode + "</MODE><LG>" + ResponseString.getLongitud() + "</LG>" +
                        "<LT>" + ResponseString.getLattitude() + "</LT><GAC>" + ResponseString.getAccuracy() + "</GAC>" +
                        "<OTP>" + Otp + "</OTP>" +
                        "<PID></PID>" +
                        "<BNKPP>" + sAPIbankname + "</BNKPP>" +
                        "</MRREQ>";
                String body = soapRequestdata(s3, "BA_TransactionRequest");
                // This request gets its own OkHttpClient with three-minute connect, read and write
                // timeouts, while the charge request uses the networking library's default client.
                OkHttpClient client = new OkHttpClient().newBuilder()
                        .connectTimeout(3, TimeUnit.MINUTES)
                        .readTimeout(3, TimeUnit.MINUTES)
                        .writeTimeout(3, TimeUnit.MINUTES)
                        .build();
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(body.getBytes())
                        .setTag("BA_TransactionRequest")
                        .setPriority(Priority.HIGH)
                        .setOkHttpClient(client)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()){
                                    try{
                                        String split = response;
                                        // The reply holds JSON inside other text, so only the span
                                        // from the first { to the last } is parsed; if no { is
                                        // found, substring gets -1 and throws, and the catch below
                                        // shows the common error.
                                        int startIndex = split.indexOf("{");
                                        int lastIndex = split.lastIndexOf("}");
                                        String newstr = split.substring(startIndex, lastIndex + 1);
                                        JSONObject jsonObject = new JSONObject(newstr);
                                        JSONObject jObject  = jsonObject.getJSONObject("MRRESP");
                                        int STCODE = jObject.getInt("STCODE");
                                        BasePage.closeProgressDialog();
                                        // A non-zero STCODE means the transfer failed: the batch
                                        // number is reset, the server's STMSG is shown and the row
                                        // stays untransferred.
                                        if (STCODE != 0) {
                                            BatchNo = "0";
                                            nBasePage.showErrorDialog(BASplitAmtActivity.this, jObject.getString("STMSG"));
                                            return;
                                        }else{
                                            // STCODE 0: the batch number for the next row and the
                                            // balance, discount and outstanding figures are stored
                                            // in ResponseString.
                                            BatchNo = jObject.getString("BATCHNO");
                                            ResponseString.setBal(jObject.getString("BALANCE"));
                                            ResponseString.setCommision(jObject.getString("DISCOUNT"));
                                            ResponseString.setOutstanding(jObject.getString("OS"));
                                            if (aepsadpt != null) {
                                                // index grows only here, once per successful row,
                                                // and the row gets the server's message before the
                                                // adapter is refreshed with the new count.
                                                index ++;
                                                Splitlist.get(pos).setIstransfer(true);
                                                Splitlist.get(pos).setMsg(jObject.getString("STMSG"));
                                                aepsadpt.refreshdata(index,Splitlist);
                                            }
                                        }
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                        nBasePage.showErrorDialog(BASplitAmtActivity.this,getResources().getString(R.string.common_error));
                                    }
                                } else {
                                    BatchNo = "0";
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(BASplitAmtActivity.this, getResources().getString(R.string.common_error));
                                }
                            }
                            @Override
                            public void onError(ANError anError) {
                                // Any network error also resets the batch number before the common
                                // error is shown.
                                BatchNo = "0";
                                if (anError.getErrorCode() != 0) {
                                    Log.d("TAG", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("TAG", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("TAG", "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d("TAG", "onError errorDetail : " + anError.getErrorDetail());
                                }
                                BasePage.closeProgressDialog();
                                nBasePage.showErrorDialog(BASplitAmtActivity.this,getResources().getString(R.string.common_error));
                            }
                        });

            } else {
                toastValidationMessage(this, "Location not found, please enable and try again", R.drawable.error);
            }
        }catch(Exception e){
            e.printStackTrace();
            closeProgressDialog();
            nBasePage.showErrorDialog(BASplitAmtActivity.this,getResources().getString(R.string.common_error));
        }
    }
    /**
     * Sends a BAGTC request with an empty OTP for the given row amount; on STCODE 0 it takes STMSG
     * as the charge, writes it into trnCharge and the row, sets the row's isotpsend flag, and
     * refreshes the adapter at pos.
     */
    private void GetTransactionCharge(String strAmount, int trnMode, boolean isCustomer, int pos){
        try {
            BasePage.showProgressDialog(BASplitAmtActivity.this);
            // CM is read through this activity's BASessionManager but with the key constant from
            // DMRCMNBSessionManager.
            String s1 = "<MRREQ><REQTYPE>BAGTC</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() +
                    "</SMSPWD><CM>" + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM><RNO>" + recNo +
                    "</RNO><AMT>" + strAmount + "</AMT><MODE>" + trnMode + "</MODE><LT>" + ResponseString.getLattitude() +
                    "</LT><LG>" + ResponseString.getLongitud() + "</LG><GAC>" + ResponseString.getAccuracy() +
                    "</GAC><OTP></OTP><PID></PID><BNKPP>" + sAPIbankname + "</BNKPP></MRREQ>";
            String body = soapRequestdata(s1, "BA_GetTransactionCharge");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(body.getBytes())
                    .setTag("BA_GetTransactionCharge")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()){
                                try{
                                    String split = response;
                                    // Same extraction as the transfer reply: the JSON between the
                                    // first { and the last } is parsed, and a reply without braces
                                    // throws into the catch below.
                                    int startIndex = split.indexOf("{");
                                    int lastIndex = split.lastIndexOf("}");
                                    String newstr = split.substring(startIndex, lastIndex + 1);
                                    JSONObject jsonObject = new JSONObject(newstr);
                                    JSONObject jObject  = jsonObject.getJSONObject("MRRESP");
                                    int STCODE = jObject.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    // On a non-zero STCODE the stored charge is cleared and the
                                    // row is left unchanged, so its OTP flag stays false.
                                    if (STCODE != 0) {
                                        nBasePage.showErrorDialog(BASplitAmtActivity.this, jObject.getString("STMSG"));
                                        trnCharge = "";
                                        return;
                                    }else{
                                        String mTranMode;
                                        if (Objects.equals(trnMode, "1")) {
                                            mTranMode = "IMPS";
                                        } else {
                                            mTranMode = "NEFT";
                                        }
                                        String mProcessData = "Recipient Name : " + recName +"\nBank Name : " + recBank +
                                                "\nA/c no : " + recAcNo + "\nMobile No : " + recNo + "\nAmount : "
                                                + strAmount + "\nTrnMode : " + mTranMode + "\nCharge : " + trnCharge;
                                        // The STMSG of a successful reply is used as the charge
                                        // text for this row.
                                        trnCharge = jObject.getString("STMSG");
                                        if (aepsadpt != null) {
                                            Splitlist.get(pos).setIsotpsend(true);
                                            Splitlist.get(pos).setCharge(trnCharge);
                                            // This refresh passes the row position, while the
                                            // transfer reply passes the count of successful rows.
                                            aepsadpt.refreshdata(pos,Splitlist);
                                        }
                                    }
                                }catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(BASplitAmtActivity.this,getResources().getString(R.string.common_error));
                                }
                            } else {
                                BasePage.closeProgressDialog();
                                nBasePage.showErrorDialog(BASplitAmtActivity.this, getResources().getString(R.string.common_error));
                            }
                        }
                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d("TAG", "onError errorCode : " + anError.getErrorCode());
                                Log.d("TAG", "onError errorBody : " + anError.getErrorBody());
                                Log.d("TAG", "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d("TAG", "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(BASplitAmtActivity.this,getResources().getString(R.string.common_error));
                        }
                    });

        } catch (Exception e) {
            // Failures while building this request only close the progress dialog; no error
            // message is shown.
            BasePage.closeProgressDialog();
            e.printStackTrace();
        }
    }

}
