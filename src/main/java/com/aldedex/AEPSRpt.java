/*
 * Shows a screen where the user picks a from date, a to date and a status, then fetches the
 * matching AEPS transactions and lists them. onCreate wires the views, builds a label-to-ID map
 * from two parallel string arrays and sets both dates to today. The two date pickers write into
 * static day, month and year fields and into the date text views, and the report button reads
 * those fields back. After validation, the button posts an XML request wrapped by
 * BasePage.soapRequestdata to OtherService.asmx, pulls the JSON out of the reply and fills the
 * ListView through AdapterAEPSRpt. Back navigation goes to HomePage instead of popping this
 * screen.
 */
package com.aldedex;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.OfflineReportGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.adapter.AdapterAEPSRpt;
import com.aldedex.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One screen holds the filter inputs and the result list; a new search replaces the list's adapter
 * rather than adding rows to it.
 */
public class AEPSRpt extends BaseActivity {
    Spinner spinnerStatus, spinnerOperator;
    Button trnreport_btn;
    TextView tvfilter;
    LinearLayout llrechargerpt, lldisplay, llstatus, lloperator;
    TextView dateFromEdit, dateToEdit;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    ImageView imgback;
    String currentdate;
    /**
     * Months are stored one-based, as Calendar.MONTH + 1, and converted back with minus 1 when a
     * picker opens. Being static, these values are shared by every instance of this activity in
     * the process.
     */
    static int fromyear, frommonth, fromday;
    static int toyear, tomonth, today;
    Calendar calendar;

    /**
     * Maps each status label shown in spinnerStatus to the ID sent in the STATUS element; it is
     * filled once in onCreate.
     */
    HashMap<String, String> detailStatus;
    /**
     * These are overwritten on each report tap just before the request is built.
     */
    String stusId, opertorID, frmdate, todate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.transactionreportinput);
        getResources().getString(R.string.trnreport);

        trnreport_btn = (Button) findViewById(R.id.btn_trnreport);
        detailStatus = new HashMap<String, String>();

        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);

        imgback = (ImageView) findViewById(R.id.back_img);

        spinnerStatus = (Spinner) findViewById(R.id.trn_status);
        spinnerOperator = (Spinner) findViewById(R.id.trn_operator);

        llrechargerpt = (LinearLayout) findViewById(R.id.llrechargereport);
        lldisplay = (LinearLayout) findViewById(R.id.llrechargedisplay);
        tvfilter = (TextView) findViewById(R.id.tvfilter);
        llstatus = (LinearLayout) findViewById(R.id.llstatus);
        lloperator = (LinearLayout) findViewById(R.id.lloperator);

        final ListView lv = (ListView) findViewById(R.id.listLastRecharge);

        // The two arrays are paired by index, so label i maps to ID i. The loop below runs over
        // the label count, so idstatus needs at least that many entries. A repeated label keeps
        // only the ID of its last occurrence.
        String[] contentStatus = getResources().getStringArray(R.array.statusOption);
        String[] idstatus = getResources().getStringArray(R.array.statusID);

        ArrayList<String> list = new ArrayList<String>(Arrays.asList(contentStatus));

        for (int i = 0; i < contentStatus.length; i++) {
            detailStatus.put(contentStatus[i], idstatus[i]);
        }

        SpinnerAdapter listAdapter = new SpinnerAdapter(AEPSRpt.this, R.layout.listview_raw, R.id.desc, list);
        spinnerStatus.setAdapter(listAdapter);

        // For the 5th of March, Calendar.MONTH returns 2, so frommonth becomes 3 and the text
        // reads 5/3/ followed by the year. Both ends of the range start on today.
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


        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the last chosen date, and the month is passed zero-based as
                // DatePickerDialog expects, hence frommonth - 1.
                fromDatePickerDialog = new DatePickerDialog(AEPSRpt.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        fromday = dayOfMonth;
                        // The listener's month is zero-based, so one is added to keep the stored
                        // month one-based like the rest of the class.
                        frommonth = monthOfYear + 1;
                        fromyear = year;

                        // The trailing space added here is removed by trim() when the request body
                        // is built.
                        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear + " ");
                    }
                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the from picker, but reads and writes only the to fields, so each end
                // of the range keeps its own value.
                toDatePickerDialog = new DatePickerDialog(AEPSRpt.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;
                        dateToEdit.setText(today + "/" + tomonth + "/" + toyear + " ");
                    }
                }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();

            }
        });

        // Tapping the filter link shows the status row, hides the operator row and hides the link
        // itself.
        tvfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llstatus.setVisibility(View.VISIBLE);
                lloperator.setVisibility(View.GONE);
                tvfilter.setVisibility(View.GONE);
            }
        });

        trnreport_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, which shows a toast and
                // moves focus to the faulty input.
                if (dateFromEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(AEPSRpt.this, getResources().getString(R.string.selectdate), R.drawable.error);
                    dateFromEdit.requestFocus();
                } else if (dateToEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(AEPSRpt.this, getResources().getString(R.string.selectdate), R.drawable.error);
                    dateToEdit.requestFocus();
                } else if (spinnerStatus.getSelectedItemPosition() < 0) {
                    BasePage.toastValidationMessage(AEPSRpt.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    spinnerStatus.requestFocus();
                } else {
                    String reportstatus = spinnerStatus.getSelectedItem().toString();

                    // Turns the visible label into its ID. An ID of "0" is sent as an empty STATUS
                    // element.
                    stusId = detailStatus.get(reportstatus);

                    if (stusId.equals("0")) {
                        stusId = "";
                    }

                    frmdate = dateFromEdit.getText().toString();
                    todate = dateToEdit.getText().toString();

                    // The request goes out only when validateDate accepts the stored from and to
                    // values in its both-dates mode; otherwise nothing further happens here.
                    if (validateDate(AEPSRpt.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {

                        try {
                            // Without a connection, only a toast is shown and no request is sent.
                            if (BasePage.isInternetConnected(AEPSRpt.this)) {
                                // The progress dialog opened here is closed in onResponse, in
                                // onError, or in onPause, whichever comes first.
                                BasePage.showProgressDialog(AEPSRpt.this);
                                String url = CommonSettingGeSe.getURL() + "OtherService.asmx";
                                final String reqtag = "AEPSReport";

                                // Builds the request from the stored mobile number and SMS
                                // password, the two date strings and the status ID, each trimmed.
                                // The reqtag is passed to the wrapper and is also used as the
                                // network tag.
                                String str = BasePage.soapRequestdata("<MRREQ><REQTYPE>AER</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                                        "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                                        "<SERSMSCODE></SERSMSCODE>" +
                                        "<FDT>" + frmdate.trim() + "</FDT>" +
                                        "<TDT>" + todate.trim() + "</TDT>" +
                                        "<STATUS>" + stusId.trim() + "</STATUS>" +
                                        "<CN></CN></MRREQ>", reqtag);

                                // The wrapped XML goes out as a raw byte body with the SOAP XML
                                // content type. The reply is read as a plain string and handled in
                                // the listener below.
                                AndroidNetworking.post(url)
                                        .setContentType("application/soap+xml")
                                        .addByteBody(str.getBytes())
                                        .setTag(reqtag)
                                        .setPriority(Priority.HIGH)
                                        .build()
                                        .getAsString(new StringRequestListener() {

                                            @Override
                                            public void onResponse(String response) {
                                                BasePage.closeProgressDialog();
                                                // An empty reply only closes the dialog; no list or
                                                // message is shown.
                                                if (!response.isEmpty()) {
                                                    try {
                                                        // Removes the SOAP envelope by keeping the text from
                                                        // the first '{' to the last '}' inclusive. If the
                                                        // reply has no '{', indexOf returns -1, substring
                                                        // throws, and the catch below shows the generic
                                                        // error toast.
                                                        String output = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                        JSONObject jsonObject = new JSONObject(output).getJSONObject("MRRESP");
                                                        // A STCODE of 0 leads to the result list; any other
                                                        // code shows STMSG as an error message.
                                                        int STCODE = jsonObject.getInt("STCODE");

                                                        Log.d("Varshil",jsonObject.toString());

                                                        if (STCODE == 0) {
                                                            ArrayList<OfflineReportGeSe> reportlistmodel = new ArrayList<OfflineReportGeSe>();
                                                            // STMSG arrives either as an array (several rows) or
                                                            // as a single object (one row). Both are mapped
                                                            // field by field in the same way. Any other type
                                                            // leaves the list empty, and an empty list is still
                                                            // bound.
                                                            Object stmsg = jsonObject.get("STMSG");
                                                            if (stmsg instanceof JSONArray) {
                                                                JSONArray jsonArray = jsonObject.getJSONArray("STMSG");
                                                                for (int counter = 0; counter < jsonArray.length(); counter++) {
                                                                    JSONObject innerjson = jsonArray.getJSONObject(counter);
                                                                    OfflineReportGeSe  OfflineReportGeSe = new OfflineReportGeSe ();
                                                                    // Each setter takes the server key shown beside it.
                                                                    // A missing key makes getString throw, which drops
                                                                    // the whole reply into the generic error toast.
                                                                    OfflineReportGeSe.setTrnNo(innerjson.getString("TRNNO"));
                                                                    OfflineReportGeSe.setTrnDate(innerjson.getString("TRNDATE"));
                                                                    OfflineReportGeSe.setCustomerMob(innerjson.getString("CID"));
                                                                    OfflineReportGeSe.setAmount(innerjson.getString("AMT"));
                                                                    OfflineReportGeSe.setStatusText(innerjson.getString("STATUSTEXT"));
                                                                    OfflineReportGeSe.setCustomerEmail(innerjson.getString("STATUSMSG"));
                                                                    OfflineReportGeSe.setServiceType(innerjson.getString("ST"));
                                                                    OfflineReportGeSe.setBillNo(innerjson.getString("BREF"));
                                                                    OfflineReportGeSe.setCustomerName(innerjson.getString("BC"));
                                                                    reportlistmodel.add(OfflineReportGeSe);
                                                                }
                                                            } else if (stmsg instanceof JSONObject) {
                                                                JSONObject innerjson = jsonObject.getJSONObject("STMSG");
                                                                OfflineReportGeSe  OfflineReportGeSe = new OfflineReportGeSe ();
                                                                OfflineReportGeSe.setTrnNo(innerjson.getString("TRNNO"));
                                                                OfflineReportGeSe.setTrnDate(innerjson.getString("TRNDATE"));
                                                                OfflineReportGeSe.setCustomerMob(innerjson.getString("CID"));
                                                                OfflineReportGeSe.setAmount(innerjson.getString("AMT"));
                                                                OfflineReportGeSe.setStatusText(innerjson.getString("STATUSTEXT"));
                                                                OfflineReportGeSe.setCustomerEmail(innerjson.getString("STATUSMSG"));
                                                                OfflineReportGeSe.setServiceType(innerjson.getString("ST"));
                                                                OfflineReportGeSe.setBillNo(innerjson.getString("BREF"));
                                                                OfflineReportGeSe.setCustomerName(innerjson.getString("BC"));
                                                                reportlistmodel.add(OfflineReportGeSe);
                                                            }

                                                            // The adapter is replaced on every successful
                                                            // search, so earlier results are discarded rather
                                                            // than merged.
                                                            lv.setVisibility(View.VISIBLE);
                                                            AdapterAEPSRpt adapterRecharge = new AdapterAEPSRpt(AEPSRpt.this, R.layout.aeps_report_row, reportlistmodel);
                                                            lv.setAdapter(adapterRecharge);
                                                        } else {
                                                            // On a non-zero code, STMSG is expected to be a
                                                            // plain message string and is shown as the error
                                                            // text.
                                                            BasePage.toastValidationMessage(AEPSRpt.this, jsonObject.getString("STMSG"), R.drawable.error);
                                                        }
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                        BasePage.toastValidationMessage(AEPSRpt.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(ANError anError) {
                                                // A non-zero code means the server answered with an
                                                // error status, so the body is logged as well. Zero
                                                // covers connection, parse and cancellation errors,
                                                // where only the detail is available.
                                                if (anError.getErrorCode() != 0) {
                                                    // received error from server
                                                    Log.d("Varshil", "onError errorCode : " + anError.getErrorCode());
                                                    Log.d("Varshil", "onError errorBody : " + anError.getErrorBody());
                                                    Log.d("Varshil", "onError errorDetail : " + anError.getErrorDetail());
                                                } else {
                                                    // connection, parse or cancellation error
                                                    Log.d("Varshil", "onError errorDetail : " + anError.getErrorDetail());
                                                }

                                                // Both error paths end the same way: the dialog
                                                // closes and the user sees the generic error toast.
                                                BasePage.closeProgressDialog();
                                                BasePage.toastValidationMessage(AEPSRpt.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                            }
                                        });

                            } else {
                                BasePage.toastValidationMessage(AEPSRpt.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Crashlytics.logException(ex);
                        }
                    }

                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Opens HomePage with CLEAR_TOP, so an existing HomePage in the task is brought forward
        // and the activities above it, this one included, are finished. The backpage extra tells
        // HomePage that the user came back from a report.
        Intent intent = new Intent(AEPSRpt.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "report");
        startActivity(intent);
        // Uses a slide-back animation in place of the default transition.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the progress dialog so it does not remain once the screen is no longer in front.
        // A reply that arrives later still runs its callback.
        closeProgressDialog();
    }
}
