/*
 * Fetches the offline transaction report for a date range, an operator and a status, stores its
 * rows in the static trnreportArray, then calls the offlinerptCallback. The filters come in
 * through the constructor. onPreExecute records the SOAP method and shows the progress dialog.
 * doInBackground builds an OFFTRNREP packet and queues a Volley POST. The reply listener parses
 * the JSON inside the SOAP text, stores STCODE in ResponseString, and either fills rows from STMSG
 * or keeps STMSG as the message.
 */
package com.aldedex.AsyncLib;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.aldedex.AppController;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.OfflineReportGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.InterfaceLib.offlinerptCallback;
import com.aldedex.R;
import com.aldedex.sRequestClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the offline-services report (GetOfflineTransactionReport) between two dates for one
 * operator SMS code (empty for all) and one status, into the static trnreportArray that
 * OSerRptInput's adapter reads.
 */
public class AsyncOfflineReport {

    /**
     * A shared static list, replaced by a new one on each reply. Anyone still holding the old list
     * keeps the old rows.
     */
    public static ArrayList<OfflineReportGeSe> trnreportArray;
    private Context context;
    private offlinerptCallback call;
    /**
     * The filter values go into the packet as given; this class does not check their format.
     */
    private String methodName, envelope, fdate, tdate, operatorId, statusId;

    public AsyncOfflineReport(Context context, offlinerptCallback call, String fdate, String tdate, String operatorId,
                              String statusId) {
        this.context = context;
        this.call = call;
        this.fdate = fdate;
        this.tdate = tdate;
        this.operatorId = operatorId;
        this.statusId = statusId;
    }

    public void onPreExecute(String method) {
        methodName = method;
        BasePage.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {
        // The packet carries the OFFTRNREP request type, both dates, the operator code and the
        // status.
        envelope = BasePage.soapRequestdata(sRequestClass.getTransactionReport("OFFTRNREP", fdate, tdate, operatorId, statusId), methodName);
        try {
            String url = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // the JSON payload is embedded in the SOAP response
                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        JSONObject object = jsonObject.getJSONObject("MRRESP");
                        String stcode = object.getString("STCODE");
                        ResponseString.setStcode(stcode);
                        trnreportArray = new ArrayList<>();
                        // STMSG is an array of rows, one row as an object, or a message
                        Object objectType = object.get("STMSG");
                        // Rows are read only when STCODE is "0". Example: an array of two rows
                        // gives a two-element list, and a single row sent as an object gives one.
                        if (stcode.equals("0") && objectType instanceof JSONArray) {
                            JSONArray array = (JSONArray) objectType;
                            for (int i = 0; i < array.length(); i++) {
                                addRow(array.getJSONObject(i));
                            }
                        } else if (stcode.equals("0") && objectType instanceof JSONObject) {
                            addRow((JSONObject) objectType);
                        } else {
                            // A non-zero STCODE, or STCODE 0 with plain text, leaves
                            // trnreportArray empty and keeps the message in ResponseString for the
                            // caller.
                            ResponseString.setStmsg(object.getString("STMSG"));
                        }
                        BasePage.closeProgressDialog();
                        // The callback receives the same list object that the static field now
                        // holds.
                        call.run(trnreportArray);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        BasePage.closeProgressDialog();
                        // The toast names the method, so the failing call can be told apart.
                        BasePage.toastValidationMessage(context, methodName + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(methodName, "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    // ErrorChecking turns the Volley error into the text shown.
                    BasePage.toastValidationMessage(context, new BasePage().ErrorChecking(context, methodName, error), R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // One retry with the same timeout (backoff multiplier 1.0), so there are at most two
            // attempts.
            strReq.setRetryPolicy(new DefaultRetryPolicy(BasePage.connectTimeout, 1, 1.0f));
            // The tag lets pending report requests be dropped with cancelAll("OfflineReport_Req").
            AppController.getInstance().addToRequestQueue(strReq, "OfflineReport_Req");
        } catch (Exception e) {
            // Failures while building or queueing the request are only logged, and no callback is
            // made.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private void addRow(JSONObject row) throws Exception {
        OfflineReportGeSe report = new OfflineReportGeSe();
        // All nine keys are required. A missing one throws a JSONException out to the listener's
        // catch, so the callback is skipped and the error toast is shown.
        report.setTrnNo(row.getString("TRNNO"));
        report.setTrnDate(row.getString("TRNDATE"));
        report.setService(row.getString("SERNAME"));
        report.setCustomerNo(row.getString("CUSTNO"));
        report.setCustomerName(row.getString("CUSTNAME"));
        report.setCustomerMob(row.getString("CUSTMOB"));
        report.setBillNo(row.getString("BILLNO"));
        report.setAmount(row.getString("AMT"));
        report.setStatusText(row.getString("STATUSTEXT"));
        trnreportArray.add(report);
    }
}
