/*
 * Lets the user refund DMT transfers in three server steps. getRefundable fetches the transfers of
 * the chosen date range into refundArray and fills a spinner with matching labels, so a spinner
 * position is an index into refundArray. The resend button asks for a refund OTP for the selected
 * transfer id. The submit button sends that id with the typed OTP, updates the balance and, once
 * the message is acknowledged, reloads the list. onDateSet is the single writer of the range
 * fields.
 */
package com.aldedex.dmrcmnmoneytransfer;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.R;
import com.aldedex.adapter.SpinnerAdapter;
import com.aldedex.sRequestClass;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DMT3 refund: the failed transfers of a date range (the last 30 days at first), a refund OTP sent
 * to the sender and the refund with it.
 */
public class DMRCMNBMTRefund extends DMRCMNBasePage implements DatePickerDialog.OnDateSetListener {

    /**
     * Range bounds with 1-based months, kept in the form shown and sent.
     */
    private int fromyear, frommonth, fromday, toyear, tomonth, today;
    private TextView txtFromDate, txtDetail;
    private Spinner spTransaction;
    private EditText editOTP;
    private String sptp;
    /**
     * Rows of the last report, in the same order as the spinner labels built from them.
     */
    private final ArrayList<JSONObject> refundArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrcmn_mt_custom_refund);
        // The service type added to every request: the SPTP extra, or 5 when absent.
        sptp = getIntent().getStringExtra("SPTP") == null ? "5" : getIntent().getStringExtra("SPTP");
        txtFromDate = findViewById(R.id.fromDate);
        txtDetail = findViewById(R.id.txt_msg);
        spTransaction = findViewById(R.id.number_spinner);
        editOTP = findViewById(R.id.edit_otp);

        // Calendar.add rolls the month and year as needed, so the default range runs from 30 days
        // back up to today even across a month or year boundary.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -30);
        Calendar to = Calendar.getInstance();
        // Calls onDateSet directly with a null dialog to store and show the default range. The
        // months passed here are Calendar's 0-based ones, which onDateSet converts.
        onDateSet(null, from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH),
                to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
        txtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker expects a 0-based month, so 1 is taken back off. The picker opens at
                // the current start date.
                DatePickerDialog.newInstance(DMRCMNBMTRefund.this, fromyear, frommonth - 1, fromday).show(getFragmentManager(), "Datepickerdialog");
            }
        });
        findViewById(R.id.btn_trnreport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRefundable();
            }
        });
        spTransaction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Indexing refundArray directly works because the spinner's adapter is built from
                // the same rows in the same order.
                JSONObject trn = refundArray.get(position);
                // optString returns empty text for a missing key instead of throwing, so a sparse
                // row still shows its details.
                txtDetail.setText(trn.optString("TD") + "\n" + trn.optString("CN") + " (" + trn.optString("CM") + ") to " + trn.optString("RN")
                        + "\n" + trn.optString("BN") + " - " + trn.optString("AC") + "\n₹" + trn.optString("AMT") + " + ₹" + trn.optString("FEE")
                        + " - " + trn.optString("REM"));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                txtDetail.setText("");
            }
        });
        findViewById(R.id.otp_resend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selected() has already shown the error toast, so a null result only needs to
                // stop here.
                if (selected() == null) {
                    return;
                }
                // Both the OTP request and the refund send only the selected transfer id, not the
                // rest of its row.
                appService(DMRCMNBMTRefund.this, sptp(sRequestClass.getNTDRefundRequest("DMRRFOTP", selected()), sptp), "DMRCMN_RefundOTP", new AppServiceListener() {
                    @Override
                    public void onSuccess(JSONObject resp) throws Exception {
                        BasePage.toastValidationMessage(DMRCMNBMTRefund.this, resp.getString("STMSG"), R.drawable.success);
                    }
                });
            }
        });
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected() == null) {
                    return;
                }
                // The OTP is only checked for being empty, and it is sent untrimmed.
                if (editOTP.getText().toString().isEmpty()) {
                    BasePage.toastValidationMessage(DMRCMNBMTRefund.this, "Enter OTP", R.drawable.error);
                    return;
                }
                appService(DMRCMNBMTRefund.this, sptp(sRequestClass.getNTDRefund("DMRREF", selected(), editOTP.getText().toString()), sptp), "DMRCMN_Refund", new AppServiceListener() {
                    @Override
                    public void onSuccess(JSONObject resp) throws Exception {
                        ResponseString.setBal(resp.getString("BALANCE"));
                        BasePage.setOnlyBalance();
                        editOTP.getText().clear();
                        // The list is reloaded only after OK, so the refunded transfer stays
                        // listed until the message is dismissed.
                        BasePage.toastValidationMessage(DMRCMNBMTRefund.this, resp.getString("STMSG"), R.drawable.success, new BasePage.OnOkClickListener() {
                            @Override
                            public void onClick() {
                                getRefundable();
                            }
                        });
                    }
                });
            }
        });
        // Loads the default range once on start, so the report button isn't needed for the first
        // view.
        getRefundable();
    }

    /**
     * The chosen transaction id, or null (with a message) when there is none.
     */
    private String selected() {
        // Covers both an empty list and no selection; the spinner reports -1 when nothing is
        // selected.
        if (spTransaction.getSelectedItemPosition() < 0 || refundArray.isEmpty()) {
            BasePage.toastValidationMessage(this, "No transaction to refund", R.drawable.error);
            return null;
        }
        return refundArray.get(spTransaction.getSelectedItemPosition()).optString("TID");
    }

    private void getRefundable() {
        // Rows, spinner and details are cleared before the request, so an unsuccessful reply
        // leaves nothing selectable rather than stale rows.
        refundArray.clear();
        spTransaction.setAdapter(null);
        txtDetail.setText("");
        // Dates go as d/m/yyyy without zero padding: day 5 of month 3 is sent as 5/3/ followed by
        // the year.
        String request = sRequestClass.getMTReport("DMRTRP", fromday + "/" + frommonth + "/" + fromyear, today + "/" + tomonth + "/" + toyear, -2, "", "", "");
        appService(this, sptp(request, sptp), "DMRCMN_TransactionReport", new AppServiceListener() {
            @Override
            public void onSuccess(JSONObject resp) throws Exception {
                JSONArray rows = resp.getJSONArray("STMSG");
                ArrayList<String> values = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    refundArray.add(rows.getJSONObject(i));
                    // Each label is TID - RN - ₹AMT. Here getString throws on a missing key,
                    // whereas the details text uses optString.
                    values.add(rows.getJSONObject(i).getString("TID") + " - " + rows.getJSONObject(i).getString("RN") + " - ₹" + rows.getJSONObject(i).getString("AMT"));
                }
                spTransaction.setAdapter(new SpinnerAdapter(DMRCMNBMTRefund.this, R.layout.listview_raw, R.id.desc, values));
            }
        });
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        // Stores the range from the picker or from onCreate, turning 0-based months into 1-based
        // ones (month 0 becomes 1). The view argument is never read, which is what lets onCreate
        // pass null.
        fromday = dayOfMonth;
        frommonth = monthOfYear + 1;
        fromyear = year;
        today = dayOfMonthEnd;
        tomonth = monthOfYearEnd + 1;
        toyear = yearEnd;
        txtFromDate.setText(fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear);
    }
}
