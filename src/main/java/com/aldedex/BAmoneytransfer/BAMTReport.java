/*
 * Lets the user pick a date range, a status and optional sender and recipient mobiles, posts them
 * as a SOAP request to DMRService.asmx's BA_TransactionReport, and shows each returned row as a
 * card. onCreate wires the views and seeds both ends of the range with the current date; onDateSet
 * overwrites the six date fields, which getReports then reads when it validates and builds the
 * request. Subclasses reshape the screen through the layout, title, status and adapter hooks,
 * which onCreate and getReports call, so the refund screen reuses the whole fetch path. A
 * successful fetch hides the filter inputs and shows the filter link, and tapping that link brings
 * them back.
 */
package com.aldedex.BAmoneytransfer;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.aldedex.BAmoneytransfer.BAMTCardsClass.CardItem;
import com.aldedex.BAmoneytransfer.adapter.BAMTReportAdapter;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.R;
import com.aldedex.sRequestClass;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DMT1 transaction report, built like EKOMTReport: a date range (today at first), a status and
 * optional sender and recipient mobiles, then BA_TransactionReport's rows as BAMTReportAdapter cards.
 */
public class BAMTReport extends BABasePage implements DatePickerDialog.OnDateSetListener {
    /**
     * Months hold 1 to 12, while Calendar and the picker count from 0, so the code adds 1 when
     * reading and subtracts 1 when reopening the picker; after onDateSet, "today" is the end day
     * of the range rather than the current day.
     */
    private int fromyear, frommonth, fromday, toyear, tomonth, today;
    /**
     * Order matters: status() sends the spinner position minus one, so "All Status" gives -1,
     * "Pending" 0 and "Hold" 4.
     */
    String[] mtStatus = {"All Status", "Pending", "Success", "Failed", "Refund", "Hold"};
    TextView txtFromDate, tvfilter;
    Spinner sp_status;
    LinearLayout llstatus;
    private EditText editRecepientMob, editSenderMob;
    RecyclerView rvReport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because layout() is a hook, any subclass layout must contain every id looked up below,
        // or findViewById returns null and the next call on that view throws.
        setContentView(layout());
        txtFromDate = findViewById(R.id.fromDate);
        sp_status = findViewById(R.id.mtStatus);
        editRecepientMob = findViewById(R.id.recepientMob);
        editSenderMob = findViewById(R.id.senderMob);
        llstatus = findViewById(R.id.llstatus);
        tvfilter = findViewById(R.id.tvfilter);
        rvReport = findViewById(R.id.rv_bamt_report);
        rvReport.setLayoutManager(new LinearLayoutManager(this));
        ((TextView) findViewById(R.id.title)).setText(title());
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_trnreport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReports();
            }
        });
        // Both ends start at the current date; for example, day 5 with Calendar month index 2
        // gives frommonth 3 and the label "5/3/Y - 5/3/Y".
        Calendar cal = Calendar.getInstance();
        fromyear = toyear = cal.get(Calendar.YEAR);
        frommonth = tomonth = cal.get(Calendar.MONTH) + 1;
        fromday = today = cal.get(Calendar.DAY_OF_MONTH);
        txtFromDate.setText(fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear);
        sp_status.setAdapter(new ArrayAdapter<>(this, R.layout.eko_report_status_row, mtStatus));
        txtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker expects a zero-based month, hence frommonth - 1, and it reopens at
                // the current start date.
                DatePickerDialog dpd = DatePickerDialog.newInstance(BAMTReport.this, fromyear, frommonth - 1, fromday);
                dpd.setAutoHighlight(true);
                // onResume uses this tag to find the dialog again after the activity is recreated.
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });
        // Shows the filter inputs again, since a successful fetch hides them.
        tvfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llstatus.setVisibility(View.VISIBLE);
                editRecepientMob.setVisibility(View.VISIBLE);
                editSenderMob.setVisibility(View.VISIBLE);
                tvfilter.setVisibility(View.GONE);
            }
        });
    }

    int layout() {
        return R.layout.ba_mtreportinput;
    }

    String title() {
        return getResources().getString(R.string.dmr_1_rpt);
    }

    /**
     * The status sent: the spinner's (-1 for all); the refund screen asks for the refundable ones.
     */
    int status() {
        // Spinner position 0 ("All Status") gives -1 and position 2 ("Success") gives 1; the
        // refund subclass overrides this with a fixed value.
        return sp_status.getSelectedItemPosition() - 1;
    }

    RecyclerView.Adapter<?> adapter(List<CardItem> cards) {
        return new BAMTReportAdapter(this, cards, false);
    }

    /**
     * Each check returns early with a dialog before the progress dialog is shown, so nothing needs
     * closing on those paths; a mobile may be empty (no filter) or exactly 10 characters, so
     * "12345" is rejected.
     */
    void getReports() {
        String senderMob = editSenderMob.getText().toString();
        String recMob = editRecepientMob.getText().toString();
        if (!senderMob.isEmpty() && senderMob.length() != 10) {
            showErrorDialog(this, "Please Enter 10 Digit Sender Mobile No");
            return;
        }
        if (!recMob.isEmpty() && recMob.length() != 10) {
            showErrorDialog(this, "Please Enter 10 Digit Recepient Mobile No");
            return;
        }
        // A bare BasePage instance runs the shared date check on both range ends; when it returns
        // false, the method stops without sending a request.
        if (!new BasePage().validateDate(this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
            return;
        }
        if (!BasePage.isInternetConnected(this)) {
            showErrorDialog(this, getResources().getString(R.string.checkinternet));
            return;
        }
        // Dates go out as day/month/year without zero padding, built from the same fields the
        // label shows.
        String request = sRequestClass.getMTReport("BATRP", fromday + "/" + frommonth + "/" + fromyear,
                today + "/" + tomonth + "/" + toyear, status(), recMob, senderMob, "");
        // Both onResponse and onError close this dialog first, so it never outlives the request.
        BasePage.showProgressDialog(this);
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(BasePage.soapRequestdata(request, "BA_TransactionReport").getBytes())
                .setTag("BA_TransactionReport").setPriority(Priority.HIGH).build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.closeProgressDialog();
                        try {
                            // The reply wraps JSON in SOAP, and the slice from the first "{" to
                            // the last "}" extracts it; with no brace, indexOf gives -1, substring
                            // throws, and the catch below shows the common error.
                            JSONObject respObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1))
                                    .getJSONObject("MRRESP");
                            // A non-zero STCODE means STMSG carries the error text, so the list is
                            // hidden behind the error dialog.
                            if (respObj.getInt("STCODE") != 0) {
                                rvReport.setVisibility(View.GONE);
                                showErrorDialog(BAMTReport.this, respObj.getString("STMSG"));
                                return;
                            }
                            Object stmsg = respObj.get("STMSG");
                            // A lone STMSG object is wrapped in a one-element array, so the loop
                            // handles one row and many rows the same way.
                            JSONArray rows = stmsg instanceof JSONArray ? (JSONArray) stmsg : new JSONArray().put(stmsg);
                            ArrayList<CardItem> cards = new ArrayList<>();
                            for (int i = 0; i < rows.length(); i++) {
                                JSONObject row = rows.getJSONObject(i);
                                // A row missing any of these keys makes getString throw, so the
                                // whole list is dropped in favour of the common error; the
                                // trailing 0 fills recipientNo, which these rows do not carry.
                                cards.add(new CardItem(row.getString("TID"), row.getString("TD"), row.getString("CN"), row.getString("RN"),
                                        row.getString("BN"), row.getString("AC"), row.getString("FEE"), row.getString("CH"), row.getString("ST"),
                                        row.getString("REM"), row.getString("AMT"), row.getString("UTR"), row.getString("CM"), row.getString("RM"), 0));
                            }
                            // The adapter hook decides which card type the rows become.
                            rvReport.setAdapter(adapter(cards));
                            rvReport.setVisibility(View.VISIBLE);
                            // Once results show, the filter inputs collapse behind the filter
                            // link.
                            llstatus.setVisibility(View.GONE);
                            editRecepientMob.setVisibility(View.GONE);
                            editSenderMob.setVisibility(View.GONE);
                            tvfilter.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorDialog(BAMTReport.this, getResources().getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Runs on network or HTTP failure; the detail is only logged, and the user
                        // sees the common error.
                        Log.d("BAMTReport", "onError errorDetail : " + anError.getErrorDetail());
                        BasePage.closeProgressDialog();
                        showErrorDialog(BAMTReport.this, getResources().getString(R.string.common_error));
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A dialog restored after recreation still points at the old activity; re-pointing it here
        // keeps date picks arriving at this instance.
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null) {
            dpd.setOnDateSetListener(this);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        fromday = dayOfMonth;
        frommonth = monthOfYear + 1;
        fromyear = year;
        today = dayOfMonthEnd;
        tomonth = monthOfYearEnd + 1;
        toyear = yearEnd;
        txtFromDate.setText(fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear);
    }
}
