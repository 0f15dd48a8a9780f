/*
 * Collects a from/to date range, both preset to today, through two date pickers. It checks the
 * range with validateDate, then asks AsynctaskLedger for the "GetMemberDiscLedger" ledger and
 * shows the rows it returns in a RecyclerView. The chosen day, month and year live in static
 * fields. Each picker opens on these values and overwrites them when a date is picked, and the
 * submit handler passes them to validateDate. The member field is hidden, so the request carries
 * an empty member code and wallet 0. Back returns to HomePage with "backpage" set to "report".
 */
package com.aldedex;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.AsyncLib.AsynctaskLedger;
import com.aldedex.BeansLib.LedgerGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.InterfaceLib.LedgerCallback;
import com.aldedex.adapter.AdapterLedger;
import com.aldedex.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.Calendar;

/*
* This class used for member ledger details.
*
* */

public class MemberDiscLedgerReportInput extends BaseActivity {

    TextView txtx_page;
    TextView dateFromEdit;
    TextView dateToEdit;
    static int i;
    /**
     * Parts of the selected range, with months stored 1-based (January is 1). Because they are
     * static, every instance of this activity shares them, and onCreate resets them to today.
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
     * date and date1 hold the from/to text exactly as displayed when submit is pressed, and
     * webServiceCalling sends these two strings.
     */
    String currentdate, date, date1;
    RecyclerView ledgerList;
    Boolean alertdialog = false;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger);
        // The instanceof check installs ExceptionHandler only when it is not already the default
        // handler, so recreating activities does not replace it again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        final String title = getResources().getString(R.string.lbl_memberdiscledger);
        ImageView img_back = (ImageView) findViewById(R.id.back_img);
        img_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        dateFromEdit = (TextView) findViewById(R.id.setLedgerFromdate);
        dateToEdit = (TextView) findViewById(R.id.setLedgerTodate);
        txtx_page = (TextView) findViewById(R.id.txt_pagetitle);
        txtx_page.setText(getResources().getString(R.string.lbl_memberdiscledger));
        ledgerList = (RecyclerView) findViewById(R.id.listTrnReport);
        btn_ledgersubmit = (Button) findViewById(R.id.btn);
        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 stores the usual month number.
        frommonth = (c.get(Calendar.MONTH) + 1);
        fromday = c.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        // Written as day/month/year without zero padding, so a single-digit day or month stays one
        // character.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        // set current date into TextView
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View view) {
                // The dialog opens on the last chosen from-date. Subtracting 1 from frommonth
                // turns it back into the 0-based month that DatePickerDialog expects.
                fromDatePickerDialog = new DatePickerDialog(MemberDiscLedgerReportInput.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {

                                fromday = dayOfMonth;
                                frommonth = (monthOfYear + 1);
                                fromyear = year;
                                // A picked date is shown with a trailing space that the initial
                                // text lacks, and submit sends this text as it stands.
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

                toDatePickerDialog = new DatePickerDialog(MemberDiscLedgerReportInput.this,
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
        // The member field is hidden, and webServiceCalling sends an empty member code.
        ledgerMmemberView.setVisibility(View.GONE);

        btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both date fields must be non-empty before validateDate is consulted.
                if (dateFromEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MemberDiscLedgerReportInput.this, getResources().getString(R.string.plsenterdate), R.drawable.error);
                } else if (dateToEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MemberDiscLedgerReportInput.this, getResources().getString(R.string.plsenterdate), R.drawable.error);
                } else {

                    date = dateFromEdit.getText().toString();
                    date1 = dateToEdit.getText().toString();
                    // The request is made only when validateDate accepts the range in its
                    // "validatebothFromToDate" mode. Any exception thrown by webServiceCalling is
                    // printed and dropped, which leaves the list as it was.
                    if (validateDate(MemberDiscLedgerReportInput.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {

                        try {
                            webServiceCalling(MemberDiscLedgerReportInput.this);
                        } catch (Exception e) {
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
    private void webServiceCalling(Context context) throws Exception {
        // When offline, a toast is shown and no request is built.
        if (isInternetConnected(MemberDiscLedgerReportInput.this)) {
            // The arguments after the callback are an empty member code, wallet 0 and five column
            // keys. The callback treats ResponseString status code "0" as success and lists the
            // rows it receives. Any other code shows the server message from getStmsg instead.
            AsynctaskLedger asynTask = new AsynctaskLedger(MemberDiscLedgerReportInput.this, date, date1, new LedgerCallback() {
                @Override
                public void run(ArrayList<LedgerGeSe> ledgerArray) {

                    if (ResponseString.getStcode().equals("0")) {

                        AdapterLedger adapterLedger = new AdapterLedger(ledgerArray, MemberDiscLedgerReportInput.this);
                        LinearLayoutManager layoutMangerList = new LinearLayoutManager(MemberDiscLedgerReportInput.this);
                        ledgerList.setLayoutManager(layoutMangerList);
                        ledgerList.setItemAnimator(new DefaultItemAnimator());
                        ledgerList.setAdapter(adapterLedger);
                        // A fresh adapter and layout manager are attached on every successful
                        // response, so each submit replaces the previous rows.
                        ledgerList.setVisibility(View.VISIBLE);


                    } else {
                        BasePage.toastValidationMessage(MemberDiscLedgerReportInput.this, ResponseString.getStmsg(), R.drawable.error);

                    }
                }

            }, "", 0, "TRNDATE", "PARTICULARS", "CRAMT", "DRAMT", "BALANCE");
            String Getledger_url = "GetMemberDiscLedger";
            // The request starts when the endpoint name is passed to onPreExecute.
            asynTask.onPreExecute(Getledger_url);
        } else {
            BasePage.toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    @Override
    public void onBackPressed() {
        // This activity finishes and HomePage is started with FLAG_ACTIVITY_CLEAR_TOP. If HomePage
        // is already in the task, the activities above it are cleared and it is reused.
        finish();
        Intent i = new Intent(MemberDiscLedgerReportInput.this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "report");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // closeProgressDialog is called on every pause, including when the screen is left while a
        // request is still pending.
        closeProgressDialog();
    }
}
