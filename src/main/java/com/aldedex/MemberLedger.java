/*
 * Shows one member's ledger for a chosen date range, sent to "GetMemberLedger" with the member
 * code and a wallet number. A member counts as chosen only once a suggestion from the autocomplete
 * list has been clicked. That click sets selectedMcode and any later edit clears it, so typed text
 * that was never picked fails at submit. When ResponseString.getDMR() returns 2, walletSelection
 * is offered a regular and a DMR wallet; otherwise wallet 1 is requested directly. selectCall, the
 * clearControl callback, sends the request with whatever selectedWallet holds. Results are shown
 * from the static AsynctaskLedger.ledgerArray, which MemberLedgerReport also reads.
 */
package com.aldedex;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.AsyncLib.AsynctaskLedger;
import com.aldedex.BeansLib.AutocompletetextviewGeSe;
import com.aldedex.BeansLib.LedgerGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.InterfaceLib.LedgerCallback;
import com.aldedex.Interfaces.clearControl;
import com.aldedex.adapter.AdapterLedger;
import com.aldedex.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.Calendar;

/*
 * This class used for member ledger details.
 *
 * */

public class MemberLedger extends BaseActivity implements clearControl {

    TextView txt_page;
    TextView dateFromEdit;
    TextView dateToEdit;
    static int i;
    /**
     * Parts of the selected range, with 1-based months. Being static, they are shared by every
     * instance of this activity and are reset to today in onCreate.
     */
    private static int fromyear;
    private static int frommonth;
    private static int fromday;
    private static int toyear;
    private static int tomonth;
    private static int today;
    AutoCompleteTextView ledgerMmemberView;
    AutoCompleteAdapter2 adapter;
    Button btn_ledgersubmit;
    Calendar c;
    /**
     * date and date1 capture the displayed from/to text at submit. The other strings are copied
     * from the picked suggestion.
     */
    String selectedFirm, selectedMob, currentdate, date, date1;

    RecyclerView lv;
    Boolean alertdialog = false;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    ArrayList<AutocompletetextviewGeSe> name1 = null;
    /**
     * Code of the member picked from the suggestions. An empty string means no valid pick, and
     * starting at "" keeps the isEmpty check at submit from meeting null.
     */
    String selectedMcode = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        final String title = getResources().getString(R.string.lbl_memberledger);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // selectedWallet is inherited from BaseActivity, and 1 is the wallet used when no choice
        // is offered.
        selectedWallet = 1;
        name1 = new ArrayList<>();
        dateFromEdit = (TextView) findViewById(R.id.setLedgerFromdate);
        dateToEdit = (TextView) findViewById(R.id.setLedgerTodate);
        txt_page = (TextView) findViewById(R.id.txt_pagetitle);
        txt_page.setText(title);
        btn_ledgersubmit = (Button) findViewById(R.id.btn);
        lv = (RecyclerView) findViewById(R.id.listTrnReport);
        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        frommonth = (c.get(Calendar.MONTH) + 1);
        fromday = c.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        // Today's date as day/month/year with no zero padding, shown in both fields.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        // set current date into TextView
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View view) {
                // The picker starts on the stored from-date. The month is reduced by 1 because
                // DatePickerDialog counts months from 0, and the reply is stored back 1-based.
                fromDatePickerDialog = new DatePickerDialog(MemberLedger.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        fromday = dayOfMonth;
                        frommonth = (monthOfYear + 1);
                        fromyear = year;
                        // A picked date gets a trailing space, and that text is what submit sends.
                        dateFromEdit.setText(new StringBuilder().append(fromday).append("/")
                                .append(frommonth).append("/").append(fromyear).append(" "));
                    }
                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();

            }

        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View view) {
                // The to-date is handled the same way, with its own static fields.
                toDatePickerDialog = new DatePickerDialog(MemberLedger.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                today = dayOfMonth;
                                tomonth = (monthOfYear + 1);
                                toyear = year;
                                dateToEdit.setText(new StringBuilder().append(today).append("/")
                                        .append(tomonth).append("/").append(toyear).append(" "));
                            }
                        }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });

        ledgerMmemberView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        ledgerMmemberView.requestFocus();

        // If GetList returns null, no adapter is attached and the field shows no suggestions.
        name1 = GetList(this, "");

        if (name1 != null) {
            adapter = new AutoCompleteAdapter2(this,
                    R.layout.autocompletetextview_layout, name1);
            // Suggestions appear only after three characters have been typed.
            ledgerMmemberView.setThreshold(3);
            ledgerMmemberView.setAdapter(adapter);

        }

        // any edit of the field drops the earlier pick until a suggestion is picked again.
        afterEdit(ledgerMmemberView, () -> selectedMcode = "");

        // member picked from the suggestions.
        ledgerMmemberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The count is checked before getItem(position), so an adapter with no items is
                // never read.
                if (adapter.getCount() > 0) {
                    closeKeyboard(MemberLedger.this);
                    // This local c shadows the Calendar field of the same name inside the handler.
                    AutocompletetextviewGeSe c = adapter.getItem(position);
                    selectedFirm = c.getAfirm();
                    selectedMob = c.getAmob();
                    selectedMcode = c.getAmcode();

                }
            }
        });

        btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The checks run in order: field text, from-date, to-date, then selectedMcode.
                // Text that was typed but never picked passes the first check and is rejected at
                // the selectedMcode check.
                if (ledgerMmemberView.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MemberLedger.this, getResources().getString(R.string.plsenterfirm), R.drawable.error);
                    ledgerMmemberView.requestFocus();
                } else if (dateFromEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MemberLedger.this, getResources().getString(R.string.plsenterdate), R.drawable.error);
                } else if (dateToEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MemberLedger.this, getResources().getString(R.string.plsenterdate), R.drawable.error);
                } else if (selectedMcode.isEmpty()) {
                    BasePage.toastValidationMessage(MemberLedger.this, "Firm name is not Valid", R.drawable.error);
                    ledgerMmemberView.requestFocus();
                } else {

                    date = dateFromEdit.getText().toString();
                    date1 = dateToEdit.getText().toString();
                    // The range must pass validateDate in "validatebothFromToDate" mode before any
                    // wallet choice or request.
                    if (validateDate(MemberLedger.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {

                        try {
                            // Only a DMR value of 2 leads to the wallet choice; any other value
                            // sends the request at once with wallet 1.
                            if (ResponseString.getDMR() == 2) {
                                // The order of these labels is the order of the options passed to
                                // walletSelection.
                                final CharSequence[] items = {"Regular Wallet", "DMR Wallet"};
                                walletSelection(MemberLedger.this, items);
                            } else {
                                selectedWallet = 1;
                                webServiceCalling(MemberLedger.this, selectedWallet);
                            }
                        } catch (Exception e) {
                            // An exception while choosing a wallet or building the request is
                            // printed and dropped, so the list is not updated.
                            e.printStackTrace();
                        }

                    }

                }
            }
        });

    }

    /*
     * This function used for calling Asynctaskledger.
     */
    private void webServiceCalling(MemberLedger memberLedger, int i) throws Exception {
        // The first parameter is not read. The second, i, is the wallet number sent with the
        // member code.
        if (isInternetConnected(MemberLedger.this)) {
            // The callback builds its adapter from the static AsynctaskLedger.ledgerArray rather
            // than from the list passed to run. MemberLedgerReport shows that same static list.
            AsynctaskLedger asynTask = new AsynctaskLedger(MemberLedger.this, date, date1, new LedgerCallback() {
                @Override
                public void run(ArrayList<LedgerGeSe> ledgerArray) {

                    // Status code "0" means success; any other code shows the server message from
                    // getStmsg.
                    if (ResponseString.getStcode().equals("0")) {
                        selectedWallet = 1;
                        AdapterLedger adapterLedger = new AdapterLedger(AsynctaskLedger.ledgerArray, MemberLedger.this);
                        LinearLayoutManager mLayoutManagerlist = new LinearLayoutManager(MemberLedger.this);
                        lv.setLayoutManager(mLayoutManagerlist);
                        lv.setItemAnimator(new DefaultItemAnimator());
                        lv.setAdapter(adapterLedger);
                        // The list is set to GONE and then straight back to VISIBLE, so it ends
                        // visible.
                        lv.setVisibility(View.GONE);
                        lv.setVisibility(View.VISIBLE);

                    } else {
                        BasePage.toastValidationMessage(MemberLedger.this, ResponseString.getStmsg(), R.drawable.error);

                    }
                    // selectedWallet is reset to 1 after every response, success or not, so the
                    // next request defaults to wallet 1 unless it is changed again.
                    selectedWallet = 1;
                }

            }, selectedMcode, i, "TRNDATE", "PARTICULARS", "CRAMT", "DRAMT", "BALANCE");
            String Getledger_url = "GetMemberLedger";
            // The request starts when the endpoint name is passed to onPreExecute.
            asynTask.onPreExecute(Getledger_url);

        } else {
            BasePage.toastValidationMessage(MemberLedger.this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    @Override
    public void onBackPressed() {
        // This activity finishes and HomePage is started with FLAG_ACTIVITY_CLEAR_TOP and
        // "backpage" set to "report".
        finish();
        Intent i = new Intent(MemberLedger.this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "report");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }

    @Override
    public void selectCall(int i) {

        try {
            webServiceCalling(MemberLedger.this, selectedWallet);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClearControl() {
    }
}
