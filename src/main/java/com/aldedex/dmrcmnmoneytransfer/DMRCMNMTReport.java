/*
 * Lets the user pick a date range, a status and optional sender and recipient mobile filters, then
 * fetches the matching transactions and lists them as cards. onCreate wires the views and seeds
 * the range with today through onDateSet, and the date picker later calls onDateSet to replace all
 * six date fields. The report button runs getReports, which validates the input, builds the
 * request and, on success, turns each STMSG row into a CardItem for DMRCMNReportAdapter. The SPTP
 * extra picks the title and goes out with the request.
 */
package com.aldedex.dmrcmnmoneytransfer;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.aldedex.BasePage;
import com.aldedex.R;
import com.aldedex.dmrcmnmoneytransfer.DMRCMNCardsClass.CardItem;
import com.aldedex.dmrcmnmoneytransfer.adapter.DMRCMNReportAdapter;
import com.aldedex.sRequestClass;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DMT3 (SPTP 5), payout (40) and split (2) transfer report of a date range, shown through
 * DMRCMNReportAdapter.
 */
public class DMRCMNMTReport extends DMRCMNBasePage implements DatePickerDialog.OnDateSetListener {

    /**
     * Months held here are 1-based because onDateSet adds one to the picker's 0-based month. That
     * is why the picker is reopened with frommonth - 1, while the request and label use these
     * values directly.
     */
    private int fromyear, frommonth, fromday, toyear, tomonth, today;
    /**
     * The position in this array, minus one, is the status code sent.
     */
    String[] mtStatus = {"All Status", "Pending", "Success", "Failed", "Refund", "Hold"};
    private TextView txtFromDate;
    private Spinner sp_status;
    private EditText editRecepientMob, editSenderMob;
    private RecyclerView rvReport;
    private String sptp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrcmn_mtreportinput);
        // A missing SPTP extra means "5". The payout pager passes "40", which also switches the
        // title set below.
        sptp = getIntent().getStringExtra("SPTP") == null ? "5" : getIntent().getStringExtra("SPTP");
        txtFromDate = findViewById(R.id.fromDate);
        sp_status = findViewById(R.id.mtStatus);
        editRecepientMob = findViewById(R.id.recepientMob);
        editSenderMob = findViewById(R.id.senderMob);
        rvReport = findViewById(R.id.rv_report);
        rvReport.setLayoutManager(new LinearLayoutManager(this));
        ((TextView) findViewById(R.id.title)).setText(sptp.equals("40") ? R.string.aeron_payout_report : R.string.dmt3_rep);
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        sp_status.setAdapter(new ArrayAdapter<String>(this, R.layout.eko_report_status_row, mtStatus));

        Calendar cal = Calendar.getInstance();
        // Seeds both ends of the range with today's date through the same path the picker uses, so
        // the date fields and label are set before any click. A null dialog is passed because
        // onDateSet never reads that parameter.
        onDateSet(null, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        txtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The range dialog opens on the current start date only, with its month turned
                // back to the picker's 0-based form.
                DatePickerDialog.newInstance(DMRCMNMTReport.this, fromyear, frommonth - 1, fromday).show(getFragmentManager(), "Datepickerdialog");
            }
        });
        findViewById(R.id.btn_trnreport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getReports();
            }
        });
    }

    private void getReports() {
        String senderMob = editSenderMob.getText().toString();
        String recMob = editRecepientMob.getText().toString();
        // An empty field means no filter. A non-empty number must be exactly 10 characters long,
        // and only its length is checked.
        if (!senderMob.isEmpty() && senderMob.length() != 10) {
            BasePage.toastValidationMessage(this, "Please Enter 10 Digit Sender Mobile No", R.drawable.error);
            return;
        }
        if (!recMob.isEmpty() && recMob.length() != 10) {
            BasePage.toastValidationMessage(this, "Please Enter 10 Digit Recepient Mobile No", R.drawable.error);
            return;
        }
        if (!new BasePage().validateDate(this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
            return;
        }
        // Dates are sent as day/month/year without zero padding; for example, day 5 of month 3
        // starts "5/3/". The status position minus one gives -1 for "All Status" and 0 for
        // "Pending". The recipient number comes before the sender number.
        String request = sRequestClass.getMTReport("DMRTRP", fromday + "/" + frommonth + "/" + fromyear, today + "/" + tomonth + "/" + toyear,
                sp_status.getSelectedItemPosition() - 1, recMob, senderMob, "");
        // Clears the previous results before the new request, so an earlier list is not shown
        // while the new one loads.
        rvReport.setAdapter(null);
        appService(this, sptp(request, sptp), "DMRCMN_TransactionReport", new AppServiceListener() {
            @Override
            public void onSuccess(JSONObject resp) throws Exception {
                // An empty STMSG array yields an adapter with no cards. Every row must carry all
                // fourteen keys, because getString throws JSONException on a missing key, and that
                // exception leaves onSuccess before any adapter is set.
                JSONArray rows = resp.getJSONArray("STMSG");
                ArrayList<CardItem> items = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    items.add(new CardItem(row.getString("TID"), row.getString("TD"), row.getString("CN"), row.getString("RN"), row.getString("BN"),
                            row.getString("AC"), row.getString("FEE"), row.getString("CH"), row.getString("ST"), row.getString("REM"),
                            row.getString("AMT"), row.getString("UTR"), row.getString("CM"), row.getString("RM")));
                }
                rvReport.setAdapter(new DMRCMNReportAdapter(DMRCMNMTReport.this, items));
            }
        });
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        fromday = dayOfMonth;
        // Picker months are 0-based, so index 0 is stored as month 1.
        frommonth = monthOfYear + 1;
        fromyear = year;
        today = dayOfMonthEnd;
        tomonth = monthOfYearEnd + 1;
        toyear = yearEnd;
        txtFromDate.setText(fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear);
    }
}
