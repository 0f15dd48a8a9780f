/*
 * Lets the user move money to one member: it shows the member passed in the launching intent,
 * fetches that member's balance and outstanding for a chosen wallet, then confirms and submits the
 * transfer. onCreate reads the intent extras and either offers a wallet choice (when getDMR() is
 * 2) or goes straight to selectCall with wallet 1; selectCall sets the balance label and calls
 * webServiceCalling. A successful lookup sets isSelectWallet, which the submit button requires
 * before it builds the confirmation dialog. Both request callbacks read their outcome from the
 * shared ResponseString state, not from their arguments.
 */
package com.aldedex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldedex.AsyncLib.AsynctaskMemberOutstanding;
import com.aldedex.AsyncLib.AsynctaskgetBalance;
import com.aldedex.BeansLib.AutocompletetextviewGeSe;
import com.aldedex.BeansLib.MOutstandingGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.HelperLib.DatabaseHelper;
import com.aldedex.InterfaceLib.MOutstandingCallback;
import com.aldedex.InterfaceLib.callback;
import com.aldedex.Interfaces.clearControl;
import com.aldedex.adapter.AutoCompleteAdapter2;
import com.aldedex.adapter.TopupTransferFirst;

import java.util.ArrayList;
import java.util.HashMap;

public class TopupTransfer extends BaseActivity implements clearControl {

    TextView tvName, tvMob, tvBal, tvMcode, tvOutstanding, tvmembername, txt_bal;
    HashMap<String, String> memberDetail;
    LinearLayout infoLayout;
    EditText smspin, amnt;
    Button btnSubmit;
    /**
     * Last parsed amount; it persists between clicks, but an empty field is rejected before the
     * stale value is used.
     */
    double amont;
    String membercode, membername, memberdiscount, membermob, memberbal,memberfirmname;
    String prefix;
    DatabaseHelper db;
    ArrayList<AutocompletetextviewGeSe> name1 = null;
    AutoCompleteAdapter2 adapter;
    AlertDialog.Builder builder,infoBuilder;

    String txtBal;
    CheckBox chkVoucher;
    /**
     * Becomes true only after a member lookup returns status "0"; until then submit shows the
     * select-wallet message.
     */
    boolean isSelectWallet = false;
    /**
     * Sent to the transfer request as the string "1" or "0", set from the checkbox on each submit.
     */
    String isVoucherGenerate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topuptransfer);


        // Installs the crash handler once; a handler that is already an ExceptionHandler is left
        // in place.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TopupTransfer.this));
        }

        String title = this.getResources().getString(R.string.txt_topup);

        ImageView imgBack = (ImageView) findViewById(R.id.back_img);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        db = new DatabaseHelper(this);
        Intent intent = getIntent();
        membername = intent.getStringExtra("membername");
        membercode = intent.getStringExtra("membercode");
        memberfirmname = intent.getStringExtra("memberfname");
        memberdiscount = intent.getStringExtra("memberdiscount");
        membermob = intent.getStringExtra("membermob");
        memberbal = intent.getStringExtra("memberbalance");
        prefix = intent.getStringExtra("pagetype");
        infoLayout = (LinearLayout) findViewById(R.id.topup_layout2);

        tvmembername = (TextView) findViewById(R.id.membername);

        name1 = new ArrayList<AutocompletetextviewGeSe>();
        memberDetail = new HashMap<String, String>();
        amnt = (EditText) findViewById(R.id.topup_amnt);
        btnSubmit = (Button) findViewById(R.id.button);
        smspin = (EditText)findViewById(R.id.smspin);

        builder = new AlertDialog.Builder(TopupTransfer.this);
        infoBuilder = new AlertDialog.Builder(TopupTransfer.this);
        tvName = (TextView) findViewById(R.id.topup_name);
        tvMob = (TextView) findViewById(R.id.topup_mob);
        tvBal = (TextView) findViewById(R.id.topup_bal1);
        tvMcode = (TextView) findViewById(R.id.topup_mcode);
        tvOutstanding = (TextView) findViewById(R.id.topup_outstanding);
        txt_bal = (TextView) findViewById(R.id.txt_bal);
        chkVoucher = (CheckBox)findViewById(R.id.generate_voucher);


        // The same flag is checked again on submit, so the PIN is only validated when the field is
        // visible.
        if(ResponseString.getRequiredSmsPin())
            smspin.setVisibility(View.VISIBLE);
        else
            smspin.setVisibility(View.GONE);

        // The intent values fill the info panel only when a firm name came with them; the lookup
        // later overwrites the name, mobile, balance and outstanding fields.
        if (memberfirmname != null && !memberfirmname.isEmpty()) {
            tvMob.setText(membermob + "");
            tvBal.setText(memberbal +"");
            tvMcode.setText(membercode+"");
            tvOutstanding.setText(memberdiscount+"");
            tvName.setText(membername+"");
        }

        tvmembername.setText(this.memberfirmname);


        // with DMR enabled the user picks the wallet first, otherwise the regular wallet is loaded directly
        try{
            if(ResponseString.getDMR() == 2)
                walletSelection(this, new CharSequence[]{"Regular Wallet","DMR Wallet"});
            else {
                // Sets the field before calling selectCall, because selectCall reads this field
                // rather than its argument.
                selectedWallet = 1;
                selectCall(selectedWallet);
            }
        }catch (Exception ex)
        {
            // The exception is not rethrown; only the crash handler is reinstalled.
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TopupTransfer.this));
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A value that fails to parse becomes 0, so "abc" falls to the correct-amount
                // message below, as do "0" and "-5"; "100.5" passes.
                if (!amnt.getText().toString().isEmpty()) {
                    try {
                        amont = Double.parseDouble(amnt.getText().toString());
                    } catch (NumberFormatException e) {
                        amont = 0;
                    }
                }

                if (amnt.getText().toString().isEmpty()) {
                    toastValidationMessage(TopupTransfer.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amnt.requestFocus();
                } else if (amont <= 0) {
                    toastValidationMessage(TopupTransfer.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    amnt.requestFocus();
                } else {
                    // On a wrong PIN the method returns before any dialog is built.
                    if(ResponseString.getRequiredSmsPin()) {
                        String pin = smspin.getText().toString();
                        boolean status = checkSMSPin(TopupTransfer.this, pin);
                        if (!status) {
                            toastValidationMessage(TopupTransfer.this, BasePage.ErrorSMSPin, R.drawable.error);
                            smspin.requestFocus();
                            return;
                        }
                    }

                    if(chkVoucher.isChecked())
                        isVoucherGenerate = "1";
                    else
                        isVoucherGenerate = "0";

                    if(isSelectWallet) {
                        // tvBal holds the balance from the latest lookup and txtBal its
                        // wallet-specific label, so the prompt shows the balance of the selected
                        // wallet.
                        String msg = "Are you sure you want to transfer money? \nMCode : " + membercode + "\n" + "Firm : " + memberfirmname + "\n" + "Amount : " + amont + "\n" + txtBal + " : " + tvBal.getText();
                        builder.setTitle(R.string.app_name);
                        builder.setIcon(R.drawable.confirmation);
                        builder.setMessage(msg);
                        builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    if (BasePage.isInternetConnected(TopupTransfer.this)) {
                                        // The callback ignores r and decides by ResponseString's
                                        // status code; the wallet and voucher flag chosen above go
                                        // into the request.
                                        AsynctaskgetBalance asynctaskgetBalance = new AsynctaskgetBalance(TopupTransfer.this, new callback() {
                                            @Override
                                            public void run(String r) {

                                                // On success the result dialog cannot be dismissed
                                                // by back or outside taps, so OK is the only way
                                                // out, and it leads to TopupTransferFirst.
                                                if ("0".equals(ResponseString.getStcode())) {

                                                    infoBuilder.setTitle(R.string.app_name);
                                                    infoBuilder.setMessage(ResponseString.getStmsg());
                                                    infoBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {

                                                            Intent intent = new Intent(TopupTransfer.this, TopupTransferFirst.class);
                                                            // clear the activities above the target
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            startActivity(intent);
                                                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                                        }
                                                    });
                                                    // Refreshes the home screen state before the result
                                                    // dialog appears.
                                                    updateHomeUI(TopupTransfer.this);
                                                    infoBuilder.setCancelable(false);
                                                    infoBuilder.show();
                                                } else {

                                                    // On failure the user stays here with the form
                                                    // intact and can retry.
                                                    toastValidationMessage(TopupTransfer.this, ResponseString.getStmsg(), R.drawable.error);
                                                }
                                            }
                                        }, membercode, amont, selectedWallet, isVoucherGenerate, "", "BALANCE", "DISCOUNT", true);
                                        // The task is driven by calling onPreExecute with a label,
                                        // not execute, in this code.
                                        asynctaskgetBalance.onPreExecute("TopupTransfer");
                                    } else {
                                        toastValidationMessage(TopupTransfer.this, getResources().getString(R.string.checkinternet), R.drawable.error);

                                    }
                                } catch (Exception ex) {
                                    // Errors while starting the request are printed and swallowed,
                                    // so the confirm dialog just closes.
                                    Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TopupTransfer.this));
                                    ex.printStackTrace();
                                }
                            }
                        });
                        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                // Cancelling keeps the selected wallet for any later request.
                                dialog.dismiss();
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                    }else{
                        toastValidationMessage(TopupTransfer.this, getResources().getString(R.string.selectWallet), R.drawable.error);
                    }
                }
            }
        });
    }

    /**
     * Runs the member lookup for the given wallet; the context argument is not used, the activity
     * itself is passed to the task.
     */
    private void webServiceCalling(Context context, int wallet) throws Exception {

        if (BasePage.isInternetConnected(TopupTransfer.this)) {
            AsynctaskMemberOutstanding asynctaskMemberOutstanding = new AsynctaskMemberOutstanding(this, new MOutstandingCallback() {
                @Override
                public void run(ArrayList<MOutstandingGeSe> MOutstandingGeSe) {
                    // A status of "0" is treated as success and the first list entry is read
                    // without a size check, so the response is expected to carry at least one row.
                    if (ResponseString.getStcode().equals("0")) {
                        isSelectWallet = true;
                        // txtBal was set by selectCall just before this request, so the label
                        // matches the wallet that was queried.
                        txt_bal.setText(txtBal);
                        tvName.setText(memberfirmname);
                        tvMob.setText(membermob);
                        tvBal.setText(MOutstandingGeSe.get(0).getBalance());
                        tvMcode.setText(membercode);
                        tvOutstanding.setText(MOutstandingGeSe.get(0).getOutstanding());
                        infoLayout.setVisibility(View.VISIBLE);
                    } else {
                        // On failure isSelectWallet keeps its previous value and the info panel
                        // stays as it was.
                        toastValidationMessage(TopupTransfer.this, ResponseString.getStmsg(), R.drawable.error);
                    }
                }
            }, membercode, wallet, "MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING");

            // The lookup is started the same way as the transfer, with a service label passed to
            // onPreExecute.
            asynctaskMemberOutstanding.onPreExecute("GetMemberOutstanding");

        } else {
            toastValidationMessage(TopupTransfer.this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    @Override
    public void onBackPressed() {

        // Back does not call super; it always opens HomePage with backpage set to "home" instead
        // of finishing normally.
        Intent intent = new Intent(TopupTransfer.this, HomePage.class);
        // clear the activities above the target
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the progress dialog when the activity pauses, so it does not remain over another
        // screen.
        closeProgressDialog();
    }

    @Override
    public void onClearControl() {

    }

    @Override
    public void selectCall(int selectedWallet) {
        try{
            Log.d("Selected Wallet","" + this.selectedWallet);
            if(this.selectedWallet == 2)
                txtBal = getResources().getString(R.string.dmr_bal);
            else
                txtBal = getResources().getString(R.string.balance);
            // Each call issues a fresh lookup, so choosing another wallet refreshes the balance
            // before a transfer can be confirmed.
            webServiceCalling(TopupTransfer.this, this.selectedWallet);
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }
}
