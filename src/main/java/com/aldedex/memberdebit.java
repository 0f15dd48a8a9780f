/*
 * Debits money from a member's wallet. The user types a firm name and picks a suggestion. The pick
 * stores the member's code, firm and mobile number, then asks for a wallet when two are offered or
 * uses wallet 1 at once. selectCall then looks up the member's balance and outstanding amount.
 * Submit checks the form, requires a successful lookup (isSelectWallet), and after a confirmation
 * dialog sends the debit. Both network callbacks ignore their text argument and read the status
 * code and message from the shared ResponseString state. selectedWallet is inherited and is reset
 * to 1 after each debit response.
 */
package com.aldedex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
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

import java.util.ArrayList;

public class memberdebit extends BaseActivity implements clearControl {
    EditText amount;
    AutoCompleteTextView member;
    EditText reason;
    /**
     * Label for the balance row, chosen in selectCall from the wallet: the DMR balance text for
     * wallet 2, the regular balance text otherwise. It also names the balance line in the
     * confirmation message.
     */
    String txtBal;
    Button submitButton;
    ArrayList<AutocompletetextviewGeSe> name1 = null;
    AutoCompleteAdapter2 adapter;
    String stcode;
    TextView tvName, tvMob, tvBal, tvOutstanding, tvMcode;
    AlertDialog.Builder builder, infoBuilder;
    /**
     * An empty value means no member is chosen. It is set only by picking a suggestion, and submit
     * refuses to continue while it is null or empty.
     */
    String selectedMcode = "";
    /**
     * Holds the last parsed amount. It is not reset when the field is empty, but the empty-field
     * check on submit runs before any check of this value.
     */
    double amont;
    DatabaseHelper db;
    LinearLayout infoLayout, smspin_textInputLayout;
    EditText smspin;
    String selectedFirm, selectedMob;
    TextView txt_bal;
    /**
     * True only after a balance lookup has succeeded for the current pick. Submit shows the
     * confirmation dialog only while it is true.
     */
    boolean isSelectWallet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberdebit);
        // The handler is installed only if one is not already in place, so reopening the screen
        // does not replace it.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        getResources().getString(R.string.txt_mdebit);

        ImageView img_back = findViewById(R.id.back_img);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        infoLayout = findViewById(R.id.topup_layout2);
        // The member info panel stays hidden until a balance lookup succeeds.
        infoLayout.setVisibility(View.INVISIBLE);
        submitButton = findViewById(R.id.button);
        member = findViewById(R.id.autoCompleteTextView1);
        smspin = findViewById(R.id.smspin);
        amount = findViewById(R.id.topup_amnt);
        reason = findViewById(R.id.reason);
        smspin_textInputLayout = findViewById(R.id.memberdebit_smspin);
        name1 = new ArrayList<>();
        db = new DatabaseHelper(this);

        tvName = findViewById(R.id.topup_name);
        tvMob = findViewById(R.id.topup_mob);
        tvBal = findViewById(R.id.topup_bal1);
        tvOutstanding = findViewById(R.id.topup_outstanding);
        tvMcode = findViewById(R.id.topup_mcode);
        txt_bal = findViewById(R.id.txt_bal);

        member.requestFocus();
        builder = new AlertDialog.Builder(memberdebit.this);
        infoBuilder = new AlertDialog.Builder(memberdebit.this);

        // The SMS PIN field is shown only when the shared flag requires a PIN. The same flag
        // decides whether submit checks the PIN and whether the reset clears it.
        if (ResponseString.getRequiredSmsPin()) {
            smspin_textInputLayout.setVisibility(View.VISIBLE);
            smspin.setVisibility(View.VISIBLE);
        } else {
            smspin_textInputLayout.setVisibility(View.GONE);
            smspin.setVisibility(View.GONE);
        }

        // If GetList returns null, no adapter is attached. The user then gets no suggestions,
        // selectedMcode is never set, and every submit fails the member check.
        name1 = GetList(memberdebit.this, "");
        if (name1 != null) {
            adapter = new AutoCompleteAdapter2(memberdebit.this, R.layout.autocompletetextview_layout, name1);
            // Suggestions appear only once three characters have been typed.
            member.setThreshold(3);
            member.setAdapter(adapter);
        }

        member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only picking a suggestion sets selectedMcode. Typing or editing the firm name by
                // hand clears it, and submit then rejects the form.
                if (adapter.getCount() > 0) {
                    closeKeyboard(memberdebit.this);
                    AutocompletetextviewGeSe asecrete = adapter.getItem(position);
                    selectedFirm = asecrete.getAfirm();
                    selectedMob = asecrete.getAmob();
                    selectedMcode = asecrete.getAmcode();
                    try {
                        // A DMR value of 2 offers a choice between two wallets. Any other value
                        // fixes the wallet to 1 and starts the balance lookup straight away.
                        if (ResponseString.getDMR() == 2) {
                            CharSequence[] systems = {"Regular Wallet", "DMR Wallet"};
                            walletSelection(memberdebit.this, systems);
                        } else {
                            selectedWallet = 1;
                            selectCall(selectedWallet);
                        }
                    } catch (Exception e) {
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(memberdebit.this));
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        afterEdit(member, () -> selectedMcode = "");

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Text that does not parse becomes 0, so the later amont <= 0 check rejects it.
                // For example, "abc" gives 0 and "-5" gives -5, and both show the correct-amount
                // message.
                if (amount.getText().toString().length() != 0) {
                    try {
                        amont = Double.parseDouble(amount.getText().toString());
                    } catch (NumberFormatException e) {
                        amont = 0;
                    }
                }

                // Checks run in this order: firm text, amount text, reason, amount value, picked
                // member code, SMS PIN, then a successful lookup. Only the first failure shows its
                // message and takes focus.
                if (member.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(memberdebit.this, getResources().getString(R.string.plsenterfirm), R.drawable.error);
                    member.requestFocus();
                } else if (amount.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(memberdebit.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amount.requestFocus();
                } else if (reason.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(memberdebit.this, getResources().getString(R.string.plsenterreason), R.drawable.error);
                    reason.requestFocus();
                } else if (amont <= 0) {
                    BasePage.toastValidationMessage(memberdebit.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    amount.requestFocus();
                } else {
                    // The firm text can be filled in while no suggestion was picked, for example
                    // after editing the name by hand. That case is rejected here.
                    if (selectedMcode == null || selectedMcode.isEmpty()) {
                        BasePage.toastValidationMessage(memberdebit.this, "Firm name is not Valid", R.drawable.error);
                        member.requestFocus();
                        return;
                    } else {
                        if (ResponseString.getRequiredSmsPin()) {
                            String mSmspin = smspin.getText().toString();
                            if (!checkSMSPin(memberdebit.this, mSmspin)) {
                                BasePage.toastValidationMessage(memberdebit.this, BasePage.ErrorSMSPin, R.drawable.error);
                                smspin.requestFocus();
                                return;
                            }
                        }
                    }

                    String resn = reason.getText().toString();
                    // Without a successful balance lookup for the current member, the user is told
                    // to select a wallet instead of being shown the confirmation dialog.
                    if (isSelectWallet) {
                        // The message shows the firm text as typed and the balance currently shown
                        // in the panel, not a freshly fetched value.
                        String mdebit = "Are you sure you want transfer money? \n" + "MCode : " + selectedMcode + "\n" + "Firm : " + member.getText() + "\n" + "Amount : " + amont + "\n" + txtBal + " : " + tvBal.getText();
                        builder.setTitle(R.string.app_name);
                        builder.setIcon(R.drawable.confirmation);
                        builder.setMessage(mdebit);

                        // The same builder is reused on every submit, and each call replaces the
                        // previous confirm and cancel listeners with new ones.
                        builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                try {
                                    // Connectivity is checked again at confirm time, because the
                                    // dialog may stay open for some time after the form was
                                    // checked.
                                    if (BasePage.isInternetConnected(memberdebit.this)) {
                                        // The debit is sent with the member code, amount, wallet
                                        // and reason. Its outcome is read from ResponseString,
                                        // where a status code of "0" means success.
                                        new AsynctaskgetBalance(memberdebit.this, new callback() {
                                            @Override
                                            public void run(String result) {
                                                if (ResponseString.getStcode().equals("0")) {
                                                    infoBuilder.setTitle(R.string.app_name);
                                                    infoBuilder.setMessage(ResponseString.getStmsg());
                                                    infoBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Accepting the result message clears the form and
                                                            // hides the panel. It also clears isSelectWallet, so
                                                            // the next debit needs a fresh pick and lookup.
                                                            ResponseString.setStmsg("");
                                                            member.setText("");
                                                            amount.setText("");
                                                            reason.setText("");
                                                            if (ResponseString.getRequiredSmsPin())
                                                                smspin.setText("");
                                                            infoLayout.setVisibility(View.GONE);
                                                            selectedWallet = 1;
                                                            member.requestFocus();
                                                            isSelectWallet = false;
                                                        }
                                                    });
                                                    // The home screen figures are refreshed before the
                                                    // result dialog appears. The dialog cannot be
                                                    // cancelled, so the reset above runs only when the
                                                    // user taps OK.
                                                    BasePage.updateHomeUI(memberdebit.this);
                                                    infoBuilder.setCancelable(false);
                                                    infoBuilder.show();
                                                } else {
                                                    BasePage.toastValidationMessage(memberdebit.this, ResponseString.getStmsg(), R.drawable.error);
                                                    // The wallet falls back to 1 below, so a DMR
                                                    // debit needs the wallet picked again.
                                                    if (selectedWallet == 2) {
                                                        isSelectWallet = false;
                                                    }
                                                }
                                                // This reset runs after both success and failure.
                                                // For example, after a failed wallet 1 debit,
                                                // isSelectWallet stays true and a retry again uses
                                                // wallet 1, the wallet that was looked up.
                                                selectedWallet = 1;
                                            }
                                        }, selectedMcode, amont, selectedWallet, resn, "", "BALANCE", "DISCOUNT", true).onPreExecute("MemberDebit");
                                    } else {
                                        BasePage.toastValidationMessage(memberdebit.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                                    }
                                } catch (Exception e) {
                                    Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(memberdebit.this));
                                }
                            }
                        });
                        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                member.requestFocus();
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else
                        BasePage.toastValidationMessage(memberdebit.this, getResources().getString(R.string.selectWallet), R.drawable.error);
                }
            }
        });
    }

    /**
     * Fetches the balance and outstanding amount of selectedMcode for the given wallet. On status
     * "0" it fills the panel from the first returned record and enables submit. On any other
     * status it shows the server message and blocks submit.
     */
    private void webServiceCalling(final Context context, int walletSelect) throws Exception {
        if (BasePage.isInternetConnected(memberdebit.this)) {
            new AsynctaskMemberOutstanding(memberdebit.this, new MOutstandingCallback() {
                @Override
                public void run(ArrayList<MOutstandingGeSe> params) {
                    if (ResponseString.getStcode().equals("0")) {
                        isSelectWallet = true;
                        txt_bal.setText(txtBal);
                        tvName.setText(selectedFirm);
                        tvMob.setText(selectedMob);
                        // Only the first record of the result list is shown.
                        tvBal.setText(params.get(0).getBalance());
                        tvMcode.setText(selectedMcode);
                        tvOutstanding.setText(params.get(0).getOutstanding());
                        infoLayout.setVisibility(View.VISIBLE);
                    } else {
                        BasePage.toastValidationMessage(memberdebit.this, ResponseString.getStmsg(), R.drawable.error);
                        // A failed lookup blocks submit until a later lookup succeeds.
                        isSelectWallet = false;
                    }
                }
            }, selectedMcode, walletSelect, "MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING").onPreExecute("GetMemberOutstanding");
        } else {
            BasePage.toastValidationMessage(memberdebit.this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    @Override
    public void onBackPressed() {
        // The screen closes and the home screen opens with the tasks above it cleared. The
        // "backpage" extra is set to "home".
        finish();
        Intent intent = new Intent(memberdebit.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The progress dialog is closed on pause, so it does not stay on screen once the activity
        // leaves the foreground.
        closeProgressDialog();
    }

    @Override
    public void selectCall(int flag) {
        try {
            if (selectedWallet == 2) {
                txtBal = getResources().getString(R.string.dmr_bal);
            } else {
                txtBal = getResources().getString(R.string.balance);
            }
            webServiceCalling(memberdebit.this, selectedWallet);
        } catch (Exception e) {
            // An exception from the lookup setup is only printed, so the panel and isSelectWallet
            // keep their previous state.
            e.printStackTrace();
        }
    }

    @Override
    public void onClearControl() {

    }
}
