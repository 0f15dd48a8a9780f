/*
 * Lists topups received in a chosen date range, optionally filtered by status, as expandable
 * groups. It reuses the topupreceivelist layout but hides the member box, and onCreate sets today
 * as both dates and wires the pickers, status spinner, filter link and submit button. Submit maps
 * the spinner position to a numeric status, validates the dates, checks connectivity and starts
 * AsynctaskTopupReceiveList. Its callback builds a TopuprecExpandAdapter from that task's static
 * groupArray. After a successful load the status row is hidden, and the filter link brings it
 * back.
 */
package com.aldedex;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.AsyncLib.AsynctaskTopupReceiveList;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.BeansLib.TopupReceiveListGeSe;
import com.aldedex.InterfaceLib.TopupReceiveCallback;
import com.aldedex.adapter.TopuprecExpandAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public class TopupReceiveList extends BaseActivity {

    String currentdate;
    String date, date1;
    static int i;
    ImageView imgback;
    String backpage;
    TextView txtpagename, dateFromEdit, dateToEdit;

    Button btn_ledgersubmit;
    /**
     * llrechargerpt, lldisplay and rechargeList are set visible only after a successful reply;
     * llstatus holds the status filter and is hidden at that point.
     */
    LinearLayout llrechargerpt, llstatus, lldisplay;
    Spinner sp_status;
    Boolean alertdialog = false;
    AutoCompleteTextView memberView;
    ArrayList<TopupReceiveListGeSe> ledger;
    RecyclerView rechargeList;
    /**
     * Static, so shared by all instances of this class. Months are kept 1-based, and onCreate
     * resets every field to the current date.
     */
    private static int fromyear, toyear, fromday, today, frommonth, tomonth;
    Calendar cal;
    TextView tvfilter;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * The array order fixes the spinner positions that submit maps to request status codes, so
     * reordering or inserting entries changes which status is sent.
     */
    String mtStatus[] = {"All Status", "Accepted", "Rejected", "Pending"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelist);
        getResources().getString(R.string.topuprcv);

        ExpandableListView list = (ExpandableListView) findViewById(R.id.exp_list);



        llrechargerpt = (LinearLayout) findViewById(R.id.llrechargereport);
        lldisplay = (LinearLayout) findViewById(R.id.llrechargedisplay);
        sp_status = (Spinner) findViewById(R.id.trStatus);
        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
        imgback = (ImageView) findViewById(R.id.back_img);

        memberView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView2);
        // The member box is hidden, and the request built here carries no member code.
        memberView.setVisibility(View.GONE);

        btn_ledgersubmit = (Button) findViewById(R.id.btn_ledgerSubmit);
        rechargeList = (RecyclerView) findViewById(R.id.listTrnReport);
        txtpagename = (TextView) findViewById(R.id.txt_pagetitle);
        llstatus = (LinearLayout) findViewById(R.id.llstatus);
        tvfilter = (TextView) findViewById(R.id.tvfilter);

        txtpagename.setText(getResources().getString(R.string.topuprcv));
        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added; for example, MONTH 2 stores frommonth 3.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);

        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // Built without zero padding, for example 5/3/ followed by the year for day 5 of month 3.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The spinner shows mtStatus through report_status_row, with position 0, "All Status",
        // selected at the start.
        ArrayAdapter<String> adp = new ArrayAdapter<String>(TopupReceiveList.this, R.layout.report_status_row, mtStatus);
        sp_status.setAdapter(adp);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the current from-date; frommonth - 1 is passed below because
                // DatePickerDialog takes a 0-based month.
                fromDatePickerDialog = new DatePickerDialog(TopupReceiveList.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        fromday = dayOfMonth;
                        // Adding 1 restores the 1-based month. The trailing space in the label is
                        // not sent, because submit rebuilds the string from the fields.
                        frommonth = monthOfYear + 1;
                        fromyear = year;
                        dateFromEdit.setText(fromday + "/" + frommonth
                                + "/" + fromyear + " ");
                    }
                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();

            }
        });
        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the from-date picker, but it reads and writes the to-date fields.
                toDatePickerDialog = new DatePickerDialog(TopupReceiveList.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;
                        dateToEdit.setText(today + "/" + tomonth
                                + "/" + toyear + " ");
                    }
                }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });

        btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rebuilt from the static fields rather than the labels, so the picker labels'
                // trailing spaces are left out.
                date = fromday + "/" + frommonth + "/" + fromyear;
                date1 = today + "/" + tomonth + "/" + toyear;
                // The mode string "validatebothFromToDate" asks validateDate to check both ends;
                // the request goes out only when it returns true.
                Boolean checkvalidate = validateDate(TopupReceiveList.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate");
                // getSelectedItemPosition gives -1 when nothing is selected, which also ends up as
                // status -1.
                int statusPos = sp_status.getSelectedItemPosition();
                // "All Status" and any other position map to -1
                int status = -1;
                // For example, "Rejected" at position 2 sends 9, "Pending" at position 3 sends 0,
                // and "Accepted" at position 1 sends 1.
                switch (statusPos) {
                    case 1:
                        status = 1;
                        break;
                    case 2:
                        status = 9;
                        break;
                    case 3:
                        status = 0;
                        break;
                }

                if (checkvalidate) {

                    try {
                        if (isInternetConnected(TopupReceiveList.this)) {
                            TopupReceiveCallback calllback = new TopupReceiveCallback() {
                                @Override
                                public void run(ArrayList<TopupReceiveListGeSe> beans) {
                                    // The status comes from ResponseString, not from the beans
                                    // argument; only "0" counts as success.
                                    String stcode = ResponseString.getStcode();
                                    if (stcode.equals("0")) {
                                        ExpandableListView list = (ExpandableListView) findViewById(R.id.exp_list);

                                        // Groups come from AsynctaskTopupReceiveList's static
                                        // groupArray as that task left it.
                                        TopuprecExpandAdapter adapter = new TopuprecExpandAdapter(TopupReceiveList.this, AsynctaskTopupReceiveList.groupArray);
                                        list.setAdapter(adapter);
                                        lldisplay.setVisibility(View.VISIBLE);

                                        llrechargerpt.setVisibility(View.VISIBLE);
                                        tvfilter.setVisibility(View.VISIBLE);
                                        rechargeList.setVisibility(View.VISIBLE);
                                        // The status row is hidden after a load, and tvfilter is
                                        // shown so the user can reopen it.
                                        llstatus.setVisibility(View.GONE);

                                        int groupcount = adapter.getGroupCount();
                                        // Every group is expanded, so all rows are visible at
                                        // once.
                                        for (int i = 0; i < groupcount; i++)
                                            list.expandGroup(i);
                                        list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                                            @Override
                                            public boolean onGroupClick(ExpandableListView parent, View v,
                                                                        int groupPosition, long id) {
                                                // Returning true consumes group clicks, so the
                                                // expanded groups cannot be collapsed.
                                                return true;
                                            }
                                        });
                                        // The group arrow is removed, since tapping a group does
                                        // nothing.
                                        list.setGroupIndicator(null);

                                    } else {
                                        // The failure path closes the progress dialog before
                                        // showing the reply message as a toast.
                                        closeProgressDialog();
                                        String stmsg = ResponseString.getStmsg();
                                        toastValidationMessage(TopupReceiveList.this, stmsg, R.drawable.error);
                                    }
                                }
                            };
                            // Passes the two date strings, the mapped status and the column names,
                            // and starts the task with "GetTopupReceiveList".
                            new AsynctaskTopupReceiveList(TopupReceiveList.this, calllback, date, date1, status, "ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT", "TOPUPBY", "STATUS").onPreExecute("GetTopupReceiveList");

                        } else {
                            toastValidationMessage(TopupReceiveList.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }

                    } catch (Exception e) {
                        // Exceptions here are only printed; this class does not log them to
                        // Crashlytics.
                        e.printStackTrace();

                    }

                }

            }
        });

        tvfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Brings back the status filter row and hides the link until the next successful
                // load.
                llstatus.setVisibility(View.VISIBLE);
                tvfilter.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes and starts HomePage with CLEAR_TOP and "backpage" set to "report";
        // super.onBackPressed is not called.
        finish();
        Intent intent = new Intent(TopupReceiveList.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "report");
        startActivity(intent);

        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // closeProgressDialog runs on every pause, even while a request is pending.
        closeProgressDialog();

    }
}
