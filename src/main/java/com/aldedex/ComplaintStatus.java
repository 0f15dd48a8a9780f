/*
 * Looks up complaint status in one of two modes. In the first, the user types a complaint ID; in
 * the second, the checkbox is ticked and the lookup can optionally use a from-date chosen in a
 * DatePickerDialog. Dates are kept in static fields with 1-based months and shown as
 * day/month/year text. On submit the two modes are checked so they cannot be combined, then
 * AsyncTaskComplaintStatus runs with a CStatusCallback. A "0" status code in ResponseString opens
 * ComplaintStatusReport and finishes this screen; any other code shows the server message.
 */
package com.aldedex;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.aldedex.AsyncLib.AsyncTaskComplaintStatus;
import com.aldedex.BeansLib.ComplaintStatusGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.InterfaceLib.CStatusCallback;

import java.util.ArrayList;
import java.util.Calendar;

public class ComplaintStatus extends BaseActivity {
    Button submitButton;

    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * The int fields below are static, so they hold the dates of the most recently created screen
     * and are shared across instances.
     */
    TextView dateFromEdit, dateToEdit;
    static int year;
    static int month;
    static int day;
    static int fromyear;
    static int frommonth;
    static int fromday;
    static int toyear;
    static int tomonth;
    static int today;
    static int selectYear;
    static int selectMonth;
    static int selectDay;
    /**
     * frmdate is read from the displayed from-date text at each submit.
     */
    String todate, frmdate, currentdate;
    /**
     * Becomes true only after the user confirms a from-date, so the default date text is never
     * sent; nothing in this class sets it back to false.
     */
    boolean fromDatePicked = false;
    Calendar calendar;
    CheckBox not_remeber;
    EditText cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint_status);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(ComplaintStatus.this));

        getResources().getString(R.string.txt_complaint_status);
        ImageView back_image = (ImageView) findViewById(R.id.back_img);
        back_image.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                onBackPressed();

            }
        });

        submitButton = (Button) findViewById(R.id.btn_cstatus);
        cid = (EditText) findViewById(R.id.complaint_id);
        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);


        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);

        // The to-date view is hidden, so it cannot be tapped and only the from-date can be
        // changed.
        dateToEdit.setVisibility(View.GONE);
        not_remeber = (CheckBox) findViewById(R.id.chknotRem);

        not_remeber.setChecked(false);

        // Calendar.MONTH is 0-based, so 1 is added for display: day 5 with month index 2 gives
        // fromday 5, frommonth 3 and text beginning "5/3/". The to-date starts equal to the
        // from-date.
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
            public void onClick(View v) {

                // The picker opens on the last stored from-date, and frommonth - 1 converts back
                // to the 0-based month the dialog expects; because the fields are static, this is
                // whatever the latest onCreate or pick stored.
                fromDatePickerDialog = new DatePickerDialog(ComplaintStatus.this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        fromday = dayOfMonth;
                        frommonth = monthOfYear + 1;
                        fromyear = year;
                        fromDatePicked = true;

                        // The trailing space added here is removed by trim() before the date is
                        // sent.
                        dateFromEdit.setText(fromday + "/" + frommonth
                                + "/" + fromyear + " ");


                    }
                }, fromyear, frommonth - 1, fromday);

                fromDatePickerDialog.show();
            }
        });


        dateToEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Follows the same 1-based month handling as the from-date picker, writing into
                // the static to-date fields.
                toDatePickerDialog = new DatePickerDialog(ComplaintStatus.this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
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


        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {

                final String mcompAdress = cid.getText().toString();
                frmdate = dateFromEdit.getText().toString();

                // With the box unticked an ID is required, and with it ticked the ID field must be
                // empty, so a request never carries both an ID and the date mode.
                if (not_remeber.isChecked() == false) {

                    if (mcompAdress.equals("")) {

                        BasePage.toastValidationMessage(ComplaintStatus.this,
                                "Please enter  Complaint ID ", R.drawable.error);
                        cid.requestFocus();
                        return;
                    }

                } else {

                    if (cid.length() > 0) {
                        BasePage.toastValidationMessage(ComplaintStatus.this,
                                "Please Remove the value of Complaint ID", R.drawable.error);
                        cid.requestFocus();
                        return;

                    }
                }


                try {
                    // Handling for Asnc-call
                    if (BasePage.isInternetConnected(ComplaintStatus.this)) {

                        CStatusCallback o = new CStatusCallback() {

                            @Override
                            public void run(
                                    ArrayList<ComplaintStatusGeSe> mlistArray) {
                                // On success this opens ComplaintStatusReport, which reads its
                                // rows from AsyncTaskComplaintStatus.mlistArray rather than from
                                // this callback's argument, then finishes this screen.
                                if (ResponseString.getStcode().equals("0")) {
                                    Intent callStatusReport = new Intent(
                                            ComplaintStatus.this,
                                            ComplaintStatusReport.class);
                                    startActivity(callStatusReport);
                                    overridePendingTransition(
                                            R.anim.pull_in_right,
                                            R.anim.push_out_left);
                                    finish();
                                } else {
                                    BasePage.toastValidationMessage(ComplaintStatus.this,
                                            ResponseString.getStmsg(),
                                            R.drawable.error);
                                }
                            }
                        };

                        // Sends the typed ID, which is empty when the checkbox is ticked, along
                        // with the from-date when ticked and picked (empty otherwise) and five field
                        // names.
                        AsyncTaskComplaintStatus runner = new AsyncTaskComplaintStatus(
                                ComplaintStatus.this, mcompAdress,
                                not_remeber.isChecked() && fromDatePicked ? frmdate.trim() : "", o,
                                "COMPLAINTID", "COMPLAINTDATE", "COMPLAINTTYPE",
                                "DESCRIPTION", "STATUS");
                        // Calls onPreExecute with the request name "GetComplaintStatus"; the
                        // outcome comes back through o.
                        runner.onPreExecute("GetComplaintStatus");
                    } else {
                        BasePage.toastValidationMessage(ComplaintStatus.this, getResources()
                                        .getString(R.string.checkinternet),
                                R.drawable.error);
                    }

                } catch (Exception e) {
                    // Exceptions are printed and reported to Crashlytics only; no message reaches
                    // the user.
                    e.printStackTrace();
                    Crashlytics.logException(e);

                }

            }


        });


    }

    /**
     * Finishes this screen and reopens HomePage with FLAG_ACTIVITY_CLEAR_TOP, passing "report"
     * under the "backpage" extra.
     */
    public void onBackPressed() {


        finish();

        Intent backpage = new Intent(ComplaintStatus.this,
                HomePage.class);
        backpage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        backpage.putExtra("backpage", "report");

        startActivity(backpage);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

    }

    /**
     * Closes any progress dialog left open by the request when the screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }
}
