/*
 * Lets the user pick a member from an autocomplete list and a from/to date range, then requests a
 * voucher report for that range and shows the rows in a RecyclerView. onCreate finds the views,
 * sets both dates to today and installs every listener. The submit listener checks the dates with
 * validateDate. When ResponseString.getDMR() is 2 it opens a wallet choice through
 * walletSelection, and selectCall then makes the request; otherwise it calls webServiceCalling
 * with wallet 1. The picked member code, the two date strings and the shared
 * BaseActivity.selectedWallet all flow into one AsynctaskVoucher request, and the wallet is set
 * back to 1 after every response.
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

import com.aldedex.AsyncLib.AsynctaskVoucher;
import com.aldedex.BeansLib.AutocompletetextviewGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.BeansLib.VoucherGeSe;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.InterfaceLib.VoucherReportCallback;
import com.aldedex.Interfaces.clearControl;
import com.aldedex.adapter.AdapterVoucherReport;
import com.aldedex.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.Calendar;

public class VoucherReportsInput extends BaseActivity implements clearControl {

    /**
     * Member search box; picking a suggestion fills selectedFirm, selectedMob and selectedMcode
     * from that suggestion's bean.
     */
    AutoCompleteTextView ledgerMmemberView;
    AutoCompleteAdapter2 adapter;
    String selectedFirm;
    String selectedMob;

    Calendar c;
    /**
     * The int fields below are static, so they are shared by every instance of this screen.
     * onCreate resets them to today's date.
     */
    TextView dateFromEdit;
    TextView dateToEdit;
    /**
     * Months are kept 1-based here; each DatePickerDialog is given month - 1 because
     * DatePickerDialog, like Calendar, counts months from 0.
     */
    private static int fromday;
    private static int fromyear;
    private static int frommonth;
    private static int toyear;
    private static int tomonth;
    private static int today;

    RecyclerView voucherList;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    Button btn_ledgersubmit;
    Boolean alertdialog = false;

    String date, date1;
    static int i;
    String currentdate;
    String activity_name = null;
    TextView txt_page;
    /**
     * Suggestions returned by GetList for an empty filter; when GetList returns null no adapter is
     * attached, so the box offers no suggestions.
     */
    ArrayList<AutocompletetextviewGeSe> name1 = null;

    /**
     * Member code sent with the report request; it stays empty unless a suggestion is picked, and
     * the afterEdit callback empties it again.
     */
    String selectedMcode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger);
        String title = getResources().getString(R.string.txt_vouchersummary);

        ImageView back_img = findViewById(R.id.back_img);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // selectedWallet is the BaseActivity field; it starts each visit at 1, the value sent when
        // no wallet choice is made.
        selectedWallet = 1;
        name1 = new ArrayList<AutocompletetextviewGeSe>();

        activity_name = getIntent().getStringExtra("activity_name");
        dateFromEdit = findViewById(R.id.setLedgerFromdate);
        dateToEdit = findViewById(R.id.setLedgerTodate);
        voucherList = findViewById(R.id.listTrnReport);
        btn_ledgersubmit = findViewById(R.id.btn);

        txt_page = findViewById(R.id.txt_pagetitle);
        txt_page.setText(getResources().getString(R.string.txt_vouchersummary));

        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March comes back as 2 and is stored as 3.
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        // Text has the form day/month/year with no zero padding, the same shape the pickers write,
        // which add a trailing space.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        ledgerMmemberView = findViewById(R.id.autoCompleteTextView1);
        name1 = GetList(VoucherReportsInput.this, "");
        if (name1 != null) {
            adapter = new AutoCompleteAdapter2(VoucherReportsInput.this,
                    R.layout.autocompletetextview_layout, name1);
            // Suggestions appear only once three characters have been typed.
            ledgerMmemberView.setThreshold(3);
            ledgerMmemberView.setAdapter(adapter);
        }

        ledgerMmemberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p, View v, int selectedItemIndex, long arg3) {
                // The guard skips the lookup when the adapter holds no items; the click position
                // indexes the adapter's items.
                if (adapter.getCount() > 0) {
                    closeKeyboard(VoucherReportsInput.this);
                    AutocompletetextviewGeSe selectedAutocompletetext = adapter.getItem(selectedItemIndex);
                    selectedFirm = selectedAutocompletetext.getAfirm();
                    selectedMob = selectedAutocompletetext.getAmob();
                    selectedMcode = selectedAutocompletetext.getAmcode();
                }

            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Passes afterEdit a callback that empties selectedMcode, so a code from an earlier pick
        // is dropped whenever that callback runs.
        afterEdit(ledgerMmemberView, () -> selectedMcode = "");

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromDatePickerDialog = new DatePickerDialog(VoucherReportsInput.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int fromyear, int monthOfYear,
                                                  int dayOfMonth) {
                                // The parameter fromyear shadows the static field, so the year is
                                // assigned through the class name while day and month are written
                                // directly; picking May gives monthOfYear 4, stored as 5.
                                fromday = dayOfMonth;
                                frommonth = monthOfYear + 1;
                                VoucherReportsInput.fromyear = fromyear;
                                dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear + " ");
                            }
                        }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDatePickerDialog = new DatePickerDialog(VoucherReportsInput.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int toyear, int monthOfYear,
                                                  int dayOfMonth) {
                                // Same pattern as the from-date listener: the toyear parameter
                                // shadows the static, so it is set through the class name.
                                today = dayOfMonth;
                                tomonth = monthOfYear + 1;
                                VoucherReportsInput.toyear = toyear;
                                dateToEdit.setText(today + "/" + tomonth + "/" + toyear + " ");
                            }
                        }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });

        btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty from or to field stops the submit with a toast before any date check.
                if (dateFromEdit.getText().toString().length() == 0) {
                    toastValidationMessage(VoucherReportsInput.this, getResources().getString(R.string.plsenterdate), R.drawable.error);
                    return;
                }
                if (dateToEdit.getText().toString().length() == 0) {
                    toastValidationMessage(VoucherReportsInput.this, getResources().getString(R.string.plsenterdate), R.drawable.error);
                    return;
                }

                // date and date1 keep the shown text, including any trailing space a picker added;
                // these strings are what the request sends, while the int fields are only used by
                // validateDate.
                date = dateFromEdit.getText().toString();
                date1 = dateToEdit.getText().toString();

                // The request goes ahead only when validateDate accepts both dates in the
                // "validatebothFromToDate" mode.
                if (validateDate(VoucherReportsInput.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                    try {
                        // With DMR 2 this branch only shows the two-item wallet choice and does
                        // not call webServiceCalling itself; otherwise wallet 1 is requested at
                        // once.
                        if (ResponseString.getDMR() == 2) {
                            CharSequence[] items = new CharSequence[]{"Regular Wallet", "AEPS Wallet"};
                            walletSelection(VoucherReportsInput.this, items);
                        }else {
                            selectedWallet = 1;
                            webServiceCalling(VoucherReportsInput.this, selectedWallet);
                        }
                    } catch (Exception e) {
                        // Any exception installs ExceptionHandler as the thread's default
                        // uncaught-exception handler and then shows the generic error toast.
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(VoucherReportsInput.this));
                        toastValidationMessage(VoucherReportsInput.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                }
            }
        });

    }

    @Override
    public void onClearControl() {

    }

    /**
     * Shows a no-internet toast instead of sending when there is no connection. Otherwise it
     * starts one report request with the stored dates, member code and wallet and handles the
     * result in the callback.
     */
    private void webServiceCalling(VoucherReportsInput voucherReportsInput, int selectedWallet) throws Exception {
        if (isInternetConnected(voucherReportsInput)) {
            // After the callback come the member code, the wallet and the column names for the
            // report rows; onPreExecute is called directly with the operation name
            // "GetVoucherReport".
            new AsynctaskVoucher(voucherReportsInput, date, date1, new VoucherReportCallback() {
                @Override
                public void run(ArrayList<VoucherGeSe> response1) {
                    // Status "0" from ResponseString means success: a new adapter and layout
                    // manager are attached and the list is made visible. Any other status shows
                    // the server's message instead.
                    if (ResponseString.getStcode().equals("0")) {
                        AdapterVoucherReport voucherReportAdapter = new AdapterVoucherReport(response1, VoucherReportsInput.this, VoucherReportsInput.this);
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(VoucherReportsInput.this);
                        voucherList.setLayoutManager(mLayoutManager);
                        voucherList.setItemAnimator(new DefaultItemAnimator());
                        voucherList.setAdapter(voucherReportAdapter);
                        voucherList.setVisibility(View.VISIBLE);
                    } else {
                        toastValidationMessage(voucherReportsInput, ResponseString.getStmsg(), R.drawable.error);
                    }
                    // The wallet is set back to 1 after every response, so the next submit without
                    // a choice uses wallet 1 again.
                    BaseActivity.selectedWallet = 1;
                }
            }, selectedMcode, selectedWallet, "VOUCHERNO", "MEMBERCODE", "FIRMNAME",
                    "VOUCHERDATE", "REFNO", "AMOUNT", "REMARKS").onPreExecute("GetVoucherReport");
        } else {
            toastValidationMessage(voucherReportsInput, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    @Override
    public void onBackPressed() {
        // Goes back to HomePage (with backpage "report") or VoucherEntry, clearing the activities
        // above it. For any other activity_name value the press does nothing.
        if (activity_name.equals("Homepage")) {
            finish();
            Intent i = new Intent(VoucherReportsInput.this, com.aldedex.HomePage.class);
            i.putExtra("backpage", "report");
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else {
            if (activity_name.equals("VoucherEntry")) {
                finish();
                Intent i = new Intent(VoucherReportsInput.this, com.aldedex.VoucherEntry.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any progress dialog still showing when the screen leaves the foreground.
        closeProgressDialog();
    }

    @Override
    public void selectCall(int selectedWallet) {
        try {
            webServiceCalling(VoucherReportsInput.this, BaseActivity.selectedWallet);
        } catch (Exception e) {
            e.printStackTrace();
            toastValidationMessage(VoucherReportsInput.this, getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }
}
