/*
 * Collects a date range, a status and an operator for a transaction report, sends them to
 * AsynctaskTrnReports and shows the returned groups in an expandable list. onCreate fills both
 * spinners, sets both dates to today and wires the click listeners. The date pickers write the
 * chosen day, month and year into static fields, and the report button reads those fields back to
 * build and validate the request. The callback ignores its list argument and reads
 * AsynctaskTrnReports.groupArray and ResponseString instead. After a successful report the filter
 * rows hide behind a filter link that reopens them.
 */
package com.aldedex;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldedex.AdapterLib.AdapterTrnReportOperator;
import com.aldedex.AsyncLib.AsynctaskTrnReports;
import com.aldedex.BeansLib.OperatorListGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.BeansLib.TrnReportStatusGeSe;
import com.aldedex.InterfaceLib.TrnReportCallback;
import com.aldedex.adapter.RPExpandListAdapter;
import com.aldedex.adapter.SpinnerAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The day, month and year fields below are static, so every instance of this screen shares the
 * last picked dates.
 */
public class TransactionReportInput extends BaseActivity {

    /**
     * The from and to date fields of this screen instance.
     */
    TextView dateFromEdit, dateToEdit;
    Button trnreport_btn;
    Spinner spinnerStatus, spinnerOperator;
    /**
     * Maps each status label shown in the spinner to the entry at the same index of
     * R.array.statusID; filled in onCreate and read when the report is requested.
     */
    HashMap<String, String> detailStatus;
    /**
     * Request values built on each button click: the operator SMS code, the end date text, the
     * status ID and the zero-padded start date, plus today's date text used as the default.
     */
    String opertorID, todate, stusId, frmdate, currentdate;
    Calendar c;
    /**
     * These hold 1-based months (January is 1), while Calendar and DatePickerDialog use 0-based
     * months, so every read and write converts by one.
     */
    static int fromday, today;
    static int frommonth, tomonth;
    static int fromyear, toyear;
    LinearLayout llrechargerpt,lldisplay;
    ImageView imgback;
    /**
     * Backs spinnerOperator, so a spinner position is also an index into this list.
     */
    ArrayList<OperatorListGeSe> operatorOption;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * Filter rows that are hidden once a report is shown and revealed again by tvfilter.
     */
    LinearLayout llstatus,lloperator;
    TextView tvfilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreportinput);

        trnreport_btn = (Button) findViewById(R.id.btn_trnreport);
        detailStatus = new HashMap<>();
        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
        imgback = (ImageView) findViewById(R.id.back_img);
        spinnerStatus = (Spinner) findViewById(R.id.trn_status);
        spinnerOperator = (Spinner) findViewById(R.id.trn_operator);
        llrechargerpt = (LinearLayout) findViewById(R.id.llrechargereport);
        lldisplay=(LinearLayout)findViewById(R.id.llrechargedisplay);
       tvfilter=(TextView)findViewById(R.id.tvfilter);
        llstatus=(LinearLayout)findViewById(R.id.llstatus);
        lloperator=(LinearLayout)findViewById(R.id.lloperator);

        /* Status Spinner*/
        String[] statusOption = getResources().getStringArray(R.array.statusOption);
        String[] id = getResources().getStringArray(R.array.statusID);
        ArrayList<String> options = new ArrayList<String>(Arrays.asList(statusOption));
        // Pairs labels and IDs by index, so both arrays must be in the same order and statusID
        // must be at least as long as statusOption; a duplicate label keeps the last ID.
        for (int i = 0; i < statusOption.length; i++) {
            String aTestID = statusOption[i];
            String aTestCode = id[i];
            detailStatus.put(aTestID, aTestCode);
        }

        SpinnerAdapter customAdapterStatus = new SpinnerAdapter(TransactionReportInput.this, R.layout.listview_raw, R.id.desc, options);
        spinnerStatus.setAdapter(customAdapterStatus);

        /* Operator Spinner*/
        operatorOption = new ArrayList<>();
        // Replaces the empty list made above with the operators from the base class helper; the
        // spinner adapter and the click handler both read this list.
        operatorOption = getAllOPeratorList(TransactionReportInput.this);
        AdapterTrnReportOperator customAdapter = new AdapterTrnReportOperator(TransactionReportInput.this, R.layout.listview_raw, operatorOption);
        spinnerOperator.setAdapter(customAdapter);

        /* Default Date*/
        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so one is added: March comes back as 2 and is stored as 3.
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);

        toyear = c.get(Calendar.YEAR);
        tomonth = c.get(Calendar.MONTH) + 1;
        today = c.get(Calendar.DAY_OF_MONTH);

        // Not zero-padded, so day 5 of month 3 shows as 5/3/ followed by the year.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker at the last stored from date, subtracting one to give
                // DatePickerDialog its 0-based month.
                fromDatePickerDialog = new DatePickerDialog(TransactionReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        fromday = dayOfMonth;
                        // Converts the picker's 0-based month back to 1-based before storing it.
                        frommonth = monthOfYear + 1;
                        fromyear = year;
                        // The label gets day/month/year plus a trailing space; the request later
                        // rebuilds the start date from the static fields, not from this text.
                        dateFromEdit.setText(frommonth <= 12 ? (fromday + "/" + frommonth + "/" + fromyear + " ") : (fromday + "/" + frommonth + "/" + (fromyear) + " "));
                    }
                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the from picker, but reads and writes the to fields.
                toDatePickerDialog = new DatePickerDialog(TransactionReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;
                        // This label text, trailing space included, is what the request sends as
                        // the end date.
                        dateToEdit.setText(tomonth <= 12 ? (today + "/" + tomonth + "/" + toyear + " ") : (today + "/" + tomonth + "/" + (toyear) + " "));
                    }
                }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });

        tvfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reveals the status and operator filters that a successful report hid.
                llstatus.setVisibility(View.VISIBLE);
                lloperator.setVisibility(View.VISIBLE);
                tvfilter.setVisibility(View.GONE);

            }
        });
        trnreport_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order and stop at the first failure; each one shows a toast
                // and moves focus to the field at fault.
                if (dateFromEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.selectdate), R.drawable.error);
                    dateFromEdit.requestFocus();
                } else if (dateToEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.selectdate), R.drawable.error);
                    dateToEdit.requestFocus();
                } else if (spinnerStatus.getSelectedItemPosition() < 0) {
                    BasePage.toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    spinnerStatus.requestFocus();
                } else if (spinnerOperator.getSelectedItemPosition() < 0) {
                    BasePage.toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                    spinnerOperator.requestFocus();
                } else {
                    String sta = spinnerStatus.getSelectedItem().toString();
                    // Looks up the status ID by the label of the selected item.
                    stusId = detailStatus.get(sta);

                    // A status ID of "0" is sent as an empty string.
                    if (stusId.equals("0")) {
                        stusId = "";
                    }

                    // The spinner position indexes straight into operatorOption because the
                    // operator adapter was built from that list.
                    OperatorListGeSe k = TransactionReportInput.this.operatorOption.get(spinnerOperator.getSelectedItemPosition());
                    opertorID = k.getSMSCode();

                    frmdate = dateFromEdit.getText().toString();
                    todate = dateToEdit.getText().toString();

                    // Pads to two digits: day 5 and month 3 become "05" and "03", so frmdate
                    // becomes 05/03/ followed by the year.
                    DecimalFormat formatter = new DecimalFormat("00");
                    String fday = formatter.format(fromday);

                    String sfmonth = formatter.format(frommonth);
                    // Parsing sfmonth and formatting it again gives the same two digits, so the
                    // month in frmdate is still padded.
                    int fmonth = Integer.parseInt(sfmonth);

                    frmdate = fday + "/" + formatter.format((fmonth)) + "/" + fromyear;

                    // validateDate receives both dates as separate numbers with 1-based months;
                    // the request is sent only when it returns true.
                    if (validateDate(TransactionReportInput.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                        /* ASYNC CALL TO GET TRANSACTION REPORT*/
                        try {
                            if (BasePage.isInternetConnected(TransactionReportInput.this)) {   /*Check Internet Availability*/
                                // Starts the task through onPreExecute with the method name,
                                // passing the filters followed by a fixed list of field keys.
                                new AsynctaskTrnReports(TransactionReportInput.this, new TrnReportCallback() {
                                    @Override
                                    public void run(ArrayList<TrnReportStatusGeSe> trnstatusArray) {
                                        // Status code "0" shows the results; any other code shows
                                        // ResponseString's message as an error toast.
                                        if (ResponseString.getStcode().equals("0")) {

                                            ExpandableListView e = (ExpandableListView) findViewById(R.id.exp_list);
                                            // The adapter is built from the task's static
                                            // groupArray, not from the list passed to run.
                                            RPExpandListAdapter ad = new RPExpandListAdapter(TransactionReportInput.this, AsynctaskTrnReports.groupArray);
                                            e.setAdapter(ad);

                                            lldisplay.setVisibility(View.VISIBLE);
                                            llrechargerpt.setVisibility(View.VISIBLE);
                                            tvfilter.setVisibility(View.VISIBLE);
                                            // Hides the filter rows; tapping tvfilter brings them
                                            // back.
                                            lloperator.setVisibility(View.GONE);
                                            llstatus.setVisibility(View.GONE);

                                            int groupCount = ad.getGroupCount();
                                            // Expands every group so all rows show without
                                            // tapping.
                                            for (int i=0; i < groupCount; i++) {
                                                e.expandGroup(i);
                                            }
                                            // Returning true consumes each group click, so tapping
                                            // a header cannot collapse it.
                                            e.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
                                            e.setGroupIndicator(null);

                                        } else {
                                            BasePage.toastValidationMessage(TransactionReportInput.this, ResponseString.getStmsg(), R.drawable.error);
                                        }

                                    }
                                }, frmdate, todate, opertorID, stusId, "TRNNO", "TRNDATE", "CUSTOMERMOBILE", "AMOUNT", "STATUSTEXT", "SERVICENAME", "SERVICEID", "SERVICETYPE", "OPRID", "STATUSMSG").onPreExecute("GetTransactionReport");
                            } else {
                                BasePage.toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                            }

                        } catch (Exception e) {
                            // Exceptions from starting the task are printed and otherwise dropped,
                            // and the screen stays as it was.
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    /**
     * Goes to HomePage with backpage "report". This screen is not finished here, and CLEAR_TOP
     * removes it only when a HomePage instance already sits below it in the task.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(TransactionReportInput.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "report");
        startActivity(intent);
        overridePendingTransition(
                R.anim.pull_in_left,
                R.anim.push_out_right
        );
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the base class progress dialog when the screen leaves the foreground.
        closeProgressDialog();
    }

}
