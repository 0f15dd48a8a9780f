/*
 * Lets the user pick a date range, a status and an offline-service operator, then fetches and
 * lists the offline transaction report. onCreate fills the status spinner from two parallel string
 * arrays and the operator spinner from getUtilityServices, and sets both dates to today. Its date
 * pickers write the static day, month and year fields. The report button validates in order, maps
 * the status label to its ID and the operator position to its SMS code, checks the range with
 * validateDate, and starts AsyncOfflineReport. On success the callback shows the results and
 * collapses the filters, which the filter text reopens.
 */
package com.aldedex;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.AsyncLib.AsyncOfflineReport;
import com.aldedex.BeansLib.OfflineReportGeSe;
import com.aldedex.BeansLib.OperatorListGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.InterfaceLib.offlinerptCallback;
import com.aldedex.adapter.AdapterOfflineReport;
import com.aldedex.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class OSerRptInput extends BaseActivity {

    /**
     * Static, so these values are shared by every instance. The date numbers outlive a recreated
     * screen, while the two views are cleared when their screen is destroyed. The
     * date listeners read and write them. Months are kept 1-based.
     */
    static TextView dateFromEdit, dateToEdit;
    Calendar calendar;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    static int fromday, today, frommonth, fromyear, tomonth, toyear;
    private ArrayList<OperatorListGeSe> oprArray = null;
    HashMap<String, String> detailStatus;
    Spinner spinnerStatus,spinnerOperator;
    Button trnreport_btn;
    String stusId, opertorID,frmdate, todate,currentdate;
    RecyclerView rechargeList;
    TextView tvfilter;
    LinearLayout llstatus, lloperator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oserinput_report);

        getResources().getString(R.string.offlineservices);

        ImageView mBackImg = (ImageView) findViewById(R.id.back_img);
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        trnreport_btn = (Button) findViewById(R.id.btn_trnreport);
        rechargeList = (RecyclerView) findViewById(R.id.listTrnReport);
        oprArray = new ArrayList<OperatorListGeSe>();
        detailStatus = new HashMap<String, String>();

        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
        spinnerStatus = (Spinner) findViewById(R.id.trn_status);
        spinnerOperator = (Spinner) findViewById(R.id.trn_operator);
        tvfilter = (TextView) findViewById(R.id.tvfilter);
        llstatus = (LinearLayout) findViewById(R.id.llstatus);
        lloperator = (LinearLayout) findViewById(R.id.lloperator);

        // The two arrays are paired by index, so statusID needs at least as many entries as
        // statusOption. A repeated label keeps the ID of its last occurrence, and the spinner
        // shows the labels in array order.
        String[] allMonth = getResources().getStringArray(R.array.statusOption);
        String[] monthNum = getResources().getStringArray(R.array.statusID);
        ArrayList<String> allMonthlist = new ArrayList<String>(Arrays.asList(allMonth));
        for (int i = 0; i < allMonth.length; i++) {
            detailStatus.put(allMonth[i], monthNum[i]);
        }

        SpinnerAdapter adapter = new SpinnerAdapter(OSerRptInput.this, R.layout.listview_raw, R.id.desc, allMonthlist);
        spinnerStatus.setAdapter(adapter);

        try {
            // Names are copied in list order, so a spinner position later indexes the same
            // OperatorListGeSe in oprArray. If loading fails with a null or index error, the toast
            // is shown and the spinner gets no adapter. Its selected position then stays -1, and
            // the report button stops at the operator check.
            oprArray = getUtilityServices(OSerRptInput.this, true);
            String[] Opr = new String[oprArray.size()];
            for (int i = 0; i < oprArray.size(); i++) {
                Opr[i] = oprArray.get(i).getServiceName();
            }
            ArrayList<String> oprlist = new ArrayList<String>(Arrays.asList(Opr));
            SpinnerAdapter adapter1 = new SpinnerAdapter(OSerRptInput.this, R.layout.listview_raw, R.id.desc, oprlist);
            spinnerOperator.setAdapter(adapter1);
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            e.printStackTrace();
            toastValidationMessage(OSerRptInput.this, getResources().getString(R.string.error_occured), R.drawable.error);
        }

        // Calendar months are 0-based, so one is added. For example, day 5 with Calendar.MONTH 2
        // gives frommonth 3 and the text "5/3/" followed by the year. Both ends start at today,
        // overwriting any dates left in the static fields by an earlier instance.
        calendar = Calendar.getInstance();
        fromyear = calendar.get(Calendar.YEAR);
        frommonth = calendar.get(Calendar.MONTH) + 1;
        fromday = calendar.get(Calendar.DAY_OF_MONTH);

        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        currentdate = fromday + "/" + frommonth + "/" + fromyear;

        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog opens on the last chosen from-date, with frommonth turned back to
                // 0-based. The listener adds one to the picked month again. The text it writes
                // ends with a space the initial text lacks, and that text is what is later read
                // into frmdate.
                fromDatePickerDialog = new DatePickerDialog(OSerRptInput.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                fromday = dayOfMonth;
                                frommonth = monthOfYear + 1;
                                fromyear = year;

                                dateFromEdit.setText(new StringBuilder().append(fromday).append("/")
                                        .append(frommonth).append("/").append(fromyear).append(" "));
                            }
                        }, fromyear, frommonth - 1, fromday);

                fromDatePickerDialog.show();
            }
        });
        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the from picker for the to-date fields. Each click builds a new dialog,
                // so it opens on the current static to-date values.
                toDatePickerDialog = new DatePickerDialog(OSerRptInput.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                today = dayOfMonth;
                                tomonth = monthOfYear + 1;
                                toyear = year;

                                dateToEdit.setText(new StringBuilder().append(today).append("/")
                                        .append(tomonth).append("/").append(toyear).append(" "));
                            }
                        }, toyear, tomonth - 1, today);

                toDatePickerDialog.show();
            }
        });
        // Re-expands the status and operator filters that a successful report hides, and hides
        // this text until the next successful report.
        tvfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llstatus.setVisibility(View.VISIBLE);
                lloperator.setVisibility(View.VISIBLE);
                tvfilter.setVisibility(View.GONE);
            }
        });

        trnreport_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in this order, and only the first failure is toasted and focused.
                // A Spinner with no adapter or no items reports position -1, which is what the two
                // spinner checks catch.
                if (dateFromEdit.getText().toString().length() == 0) {
                    toastValidationMessage(OSerRptInput.this, getResources().getString(R.string.selectdate), R.drawable.error);
                    dateFromEdit.requestFocus();
                } else if (dateToEdit.getText().toString().length() == 0) {
                    toastValidationMessage(OSerRptInput.this, getResources().getString(R.string.selectdate), R.drawable.error);
                    dateToEdit.requestFocus();
                } else if (spinnerStatus.getSelectedItemPosition() < 0) {
                    toastValidationMessage(OSerRptInput.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    spinnerStatus.requestFocus();
                } else if (spinnerOperator.getSelectedItemPosition() < 0) {
                    toastValidationMessage(OSerRptInput.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                    spinnerOperator.requestFocus();
                } else {
                    String stusstr = spinnerStatus.getSelectedItem().toString();
                    // The status ID is looked up by the displayed label in the map built in
                    // onCreate. A label missing from the map gives null.
                    stusId = detailStatus.get(stusstr);

                    // This works only because the operator spinner lists names in the same order
                    // as oprArray.
                    opertorID = oprArray.get(spinnerOperator.getSelectedItemPosition()).getSMSCode();

                    frmdate = dateFromEdit.getText().toString();
                    todate = dateToEdit.getText().toString();
                    // Validation reads the numeric static fields, not the displayed text. The two
                    // stay in step because each picker listener sets both.
                    boolean validation = validateDate(OSerRptInput.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate");
                    if (validation) {
                        try {
                            if (isInternetConnected(OSerRptInput.this)) {
                                // The callback tests the shared ResponseString status, where "0"
                                // means success. The adapter is built from the static
                                // AsyncOfflineReport.trnreportArray, not from the callback's
                                // argument. Any other code toasts ResponseString's message and
                                // leaves the current list as it was.
                                new AsyncOfflineReport(OSerRptInput.this, new offlinerptCallback() {
                                    @Override
                                    public void run(ArrayList<OfflineReportGeSe> trnreportArray) {
                                        if (ResponseString.getStcode().equals("0")) {
                                            AdapterOfflineReport adapter = new AdapterOfflineReport(OSerRptInput.this, AsyncOfflineReport.trnreportArray, R.layout.offline_report_row);
                                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(OSerRptInput.this);
                                            rechargeList.setLayoutManager(mLayoutManager);
                                            rechargeList.setItemAnimator(new DefaultItemAnimator());
                                            rechargeList.setAdapter(adapter);
                                            rechargeList.setVisibility(View.VISIBLE);
                                            tvfilter.setVisibility(View.VISIBLE);
                                            lloperator.setVisibility(View.GONE);
                                            llstatus.setVisibility(View.GONE);
                                        } else {
                                            toastValidationMessage(OSerRptInput.this, ResponseString.getStmsg(), R.drawable.error);
                                        }
                                    }
                                }, frmdate, todate, opertorID, stusId).onPreExecute("GetOfflineTransactionReport");
                            } else {
                                toastValidationMessage(OSerRptInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                            }
                        } catch (Exception e) {
                            // Exceptions raised while starting the request are only printed, and
                            // the user sees no toast.
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        Intent i = new Intent(OSerRptInput.this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "report");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes BaseActivity's progress dialog whenever this screen pauses, including while a
        // report request is pending.
        closeProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreated screen can run onCreate, assigning its own views to the static fields,
        // before the old instance's onDestroy runs. The context check clears the fields only while
        // they still belong to this instance, so the new screen's views are not nulled.
        if (dateFromEdit != null && dateFromEdit.getContext() == this) {
            dateFromEdit = null;
            dateToEdit = null;
        }
    }
}
