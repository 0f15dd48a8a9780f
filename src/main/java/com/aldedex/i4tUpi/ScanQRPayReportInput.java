/*
 * Lists the scan-and-pay payments between two dates. Both date fields start at today as
 * day/month/year, and each opens a date picker seeded from its own text. The report button clears
 * the list, sends the range to DMRCMN_ScanPayReport and shows the reply rows with
 * DMRUPIReportAdapter.
 */
package com.aldedex.i4tUpi;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.BasePage;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.R;
import com.aldedex.commonUpi.DMRUPIReportAdapter;
import com.aldedex.commonUpi.DMRUPIReportGeSe;
import com.aldedex.dmrcmnmoneytransfer.DMRCMNBasePage;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * UPI scan and pay report, opened from the i4t_upi_report row: a date range and its payments.
 */
public class ScanQRPayReportInput extends BasePage {

    private TextView dateFromEdit, dateToEdit;
    private RecyclerView recyclerView;
    /**
     * Reused for every report; getReports empties it before each request.
     */
    private final ArrayList<DMRUPIReportGeSe> scanArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanqrpayreport);
        dateFromEdit = findViewById(R.id.setTrnFromdate);
        dateToEdit = findViewById(R.id.setTrnTodate);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1; day and month are not zero-padded, so a
        // single digit stays one character.
        String currentdate = c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);
        // Only attaches the click listeners; no picker opens until a field is tapped.
        pickDate(dateFromEdit);
        pickDate(dateToEdit);
        findViewById(R.id.btn_trnreport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReports();
            }
        });
    }

    private void pickDate(final TextView dateEdit) {
        dateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on the day/month/year text this class writes itself: index 0 is the day,
                // 1 the month, 2 the year.
                String[] date = dateEdit.getText().toString().split("/");
                new DatePickerDialog(ScanQRPayReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        dateEdit.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                    }
                }, Integer.parseInt(date[2]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[0])).show();
            }
        });
    }

    private void getReports() {
        // The old rows are dropped and the adapter detached before the request, so earlier results
        // never show beside a new range, and a request that fails leaves the list empty.
        scanArray.clear();
        recyclerView.setAdapter(null);
        // Both dates are sent as the text shown; nothing checks that the start date comes before
        // the end date.
        String request = "<MRREQ><REQTYPE>DMRSPRP</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd()
                + "</SMSPWD><FDT>" + dateFromEdit.getText() + "</FDT><TDT>" + dateToEdit.getText() + "</TDT></MRREQ>";
        DMRCMNBasePage.appService(this, request, "DMRCMN_ScanPayReport", new DMRCMNBasePage.AppServiceListener() {
            @Override
            public void onSuccess(JSONObject resp) throws Exception {
                // On success STMSG holds an array of rows; a missing key makes getJSONObject or
                // getString throw, which onSuccess passes on through its throws clause.
                JSONArray rows = resp.getJSONArray("STMSG");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    DMRUPIReportGeSe scan = new DMRUPIReportGeSe();
                    scan.setTransactionID(row.getString("TID"));
                    scan.setTransactionDate(row.getString("TD"));
                    scan.setRecipientName(row.getString("RN"));
                    scan.setAccountNo(row.getString("AC"));
                    scan.setAmount(row.getString("AMT"));
                    scan.setTransactionFee(row.getString("FEE"));
                    scan.setStatusMsg(row.getString("ST"));
                    // The UTR of each row is stored as the bank reference number.
                    scan.setBankRefNo(row.getString("UTR"));
                    scanArray.add(scan);
                }
                // A new adapter is set after every reply, with scan_pay_report_item as the row
                // layout.
                recyclerView.setAdapter(new DMRUPIReportAdapter(scanArray, R.layout.scan_pay_report_item));
            }
        });
    }
}
