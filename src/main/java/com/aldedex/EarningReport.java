/*
 * Lets the user pick a from and to date, posts them in a SOAP request for GetEarningReport, and
 * fills a list of per-service rows plus amount, discount and charge totals from the JSON inside
 * the reply. The chosen dates live in static fields shared by the pickers, the submit check and
 * the request, and onCreate resets them to today each time the screen opens. Submit checks the
 * range with validateDate, then webServiceCalling queues the request, and the response listener
 * checks STCODE and builds the table. A progress dialog is shown for the request and closed on
 * success, failure and pause.
 */
package com.aldedex;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.EarningReportGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.adapter.EarningTableAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Earning report, opened from the report row earning_report: for a date range, the member's
 * transactions per service with the commission earned (GetEarningReport), and their totals.
 */
public class EarningReport extends BaseActivity {
    TextView dateFromEdit, dateToEdit;
    /**
     * Months are kept 1-based here while Calendar and DatePickerDialog count from 0, so the code
     * adds 1 when storing a month and subtracts 1 when opening a picker.
     */
    private static int fromyear, frommonth, fromday, toyear, tomonth, today;
    TextView totalAmount, totalDiscount, totalCharge;
    RecyclerView earningTable;
    String date, date1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.earning_report_layout);
        // A handler is installed only when the current default is not already an ExceptionHandler,
        // so reopening the screen does not wrap one handler inside another; the new one forwards
        // to the handler it replaced.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        ImageView back = findViewById(R.id.back_img);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        dateFromEdit = findViewById(R.id.setTrnFromdate);
        dateToEdit = findViewById(R.id.setTrnTodate);
        earningTable = findViewById(R.id.earning_table);
        totalAmount = findViewById(R.id.total_amount);
        totalDiscount = findViewById(R.id.total_discount);
        totalCharge = findViewById(R.id.total_charge);
        Button submit = findViewById(R.id.btn_submit);

        Calendar c = Calendar.getInstance();
        fromyear = toyear = c.get(Calendar.YEAR);
        frommonth = tomonth = c.get(Calendar.MONTH) + 1;
        fromday = today = c.get(Calendar.DAY_OF_MONTH);
        // Both fields start at today as day/month/year without zero padding, e.g. day 5 of month 1
        // shows as "5/1/" followed by the year.
        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear);
        dateToEdit.setText(today + "/" + tomonth + "/" + toyear);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(EarningReport.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        fromday = dayOfMonth;
                        frommonth = monthOfYear + 1;
                        fromyear = year;
                        // A picked date is written with a trailing space, and this displayed text
                        // is what submit later sends.
                        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear + " ");
                    }
                }, fromyear, frommonth - 1, fromday).show();
            }
        });
        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(EarningReport.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;
                        dateToEdit.setText(today + "/" + tomonth + "/" + toyear + " ");
                    }
                }, toyear, tomonth - 1, today).show();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The range rule is checked on the numeric fields, while date and date1 below take
                // the displayed texts as the values for the request.
                if (dateFromEdit.getText().toString().length() == 0 || dateToEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(EarningReport.this, getResources().getString(R.string.plsenterdate), R.drawable.error);
                } else if (validateDate(EarningReport.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                    date = dateFromEdit.getText().toString();
                    date1 = dateToEdit.getText().toString();
                    if (isInternetConnected(EarningReport.this)) {
                        webServiceCalling();
                    } else {
                        BasePage.toastValidationMessage(EarningReport.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                }
            }
        });
    }

    private void webServiceCalling() {
        try {
            showProgressDialog(EarningReport.this);
            // The SOAP envelope for GetEarningReport is built once from the two date texts;
            // getBody returns it for the first send and for the retry.
            final String envelope = soapRequestdata(sRequestClass.getEarningReport(date, date1), "GetEarningReport");
            StringRequest request = new StringRequest(Request.Method.POST, CommonSettingGeSe.getURL() + "service.asmx", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The JSON sits inside the SOAP reply, so the text from the first { to the
                        // last } is cut out and its MRRESP object read; with no brace substring
                        // throws and the catch shows the error toast.
                        JSONObject object = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                        ResponseString.setStcode(object.getString("STCODE"));
                        closeProgressDialog();
                        // Any STCODE other than "0" is a failure whose STMSG text is shown, and
                        // the table and totals keep whatever they showed before.
                        if (!ResponseString.getStcode().equals("0")) {
                            ResponseString.setStmsg(object.getString("STMSG"));
                            BasePage.toastValidationMessage(EarningReport.this, ResponseString.getStmsg(), R.drawable.error);
                            return;
                        }
                        // STMSG is an array of service rows, or one row as an object
                        JSONArray rows = object.get("STMSG") instanceof JSONArray ? object.getJSONArray("STMSG")
                                : new JSONArray().put(object.getJSONObject("STMSG"));
                        ArrayList<EarningReportGeSe> list = new ArrayList<>();
                        double amount = 0, discount = 0, charge = 0;
                        // Totals are summed from the raw JSON numbers while the rows keep DISCOUNT
                        // and CHARGE as strings, e.g. TOTALAMT 120.5 and 79.5 give 200.0, shown as
                        // ₹200.00. A non-numeric value makes getDouble throw and the whole reply
                        // goes to the catch.
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject row = rows.getJSONObject(i);
                            EarningReportGeSe earning = new EarningReportGeSe();
                            earning.setServiceName(row.getString("SERNAME"));
                            earning.setTotalTrn(row.getInt("TOTALTRN"));
                            earning.setTotalAmt(row.getDouble("TOTALAMT"));
                            earning.setDiscount(row.getString("DISCOUNT"));
                            earning.setCharge(row.getString("CHARGE"));
                            list.add(earning);
                            amount += row.getDouble("TOTALAMT");
                            discount += row.getDouble("DISCOUNT");
                            charge += row.getDouble("CHARGE");
                        }
                        // A new layout manager and adapter are set on each successful reply, so
                        // the list shows only the latest report.
                        earningTable.setLayoutManager(new LinearLayoutManager(EarningReport.this));
                        earningTable.setItemAnimator(new DefaultItemAnimator());
                        earningTable.setAdapter(new EarningTableAdapter(EarningReport.this, list));
                        totalAmount.setText(String.format("₹%.2f", amount));
                        totalDiscount.setText(String.format("₹%.2f", discount));
                        totalCharge.setText(String.format("₹%.2f", charge));
                    } catch (Exception e) {
                        closeProgressDialog();
                        Crashlytics.logException(e);
                        BasePage.toastValidationMessage(EarningReport.this, "GetEarningReport  " + getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("GetEarningReport", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    closeProgressDialog();
                    // The toast shows whatever BasePage.ErrorChecking returns for this Volley
                    // error and the method name.
                    BasePage.toastValidationMessage(EarningReport.this, new BasePage().ErrorChecking(EarningReport.this, "GetEarningReport", error), R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // This is the SOAP 1.2 content type that goes with the envelope posted to
                    // service.asmx.
                    return "application/soap+xml";
                }
            };
            // One retry after a timeout of connectTimeout milliseconds; with a backoff multiplier
            // of 1.0 Volley doubles that timeout for the retry.
            request.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(request, "EarningReport_Req");
        } catch (Exception e) {
            // Only failures while building or queuing the request reach here, and they are logged
            // without a toast.
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing and starting HomePage with CLEAR_TOP brings back the existing HomePage with
        // the activities above it removed, and the "report" extra tells it which page to show.
        finish();
        Intent i = new Intent(EarningReport.this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "report");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the dialog on pause keeps it from outliving the window when the user leaves
        // during a request.
        closeProgressDialog();
    }
}
