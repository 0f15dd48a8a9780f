/*
 * Looks up transaction status by transaction or customer number over SOAP and collects the rows
 * for a callback. onPreExecute stores the method name and shows the progress dialog, then calls
 * doInBackground, which builds the envelope with sRequestClass.getTrnStatus and queues a Volley
 * POST to service.asmx. The response listener cuts the JSON out of the reply, records STCODE in
 * ResponseString and turns each STMSG row into a TrnReportStatusGeSe through addRow. It then
 * passes the static list to the callback; network and parse failures close the dialog and show an
 * error toast instead.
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
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.BeansLib.TrnReportStatusGeSe;
import com.aldedex.InterfaceLib.TrnStatusCallback;
import com.aldedex.R;
import com.aldedex.sRequestClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Looks up transactions by transaction number or customer number (GetTransactionStatus) into the
 * static trnreportArray that TransactionStatus lists. The tag arguments are the JSON keys read from
 * each row; OPRI (operator image), RTDP, RTDR and STATUSMSG are optional.
 */
public class AsynctaskTrnStatus {

    /**
     * Being static, it is shared by every instance and holds the rows of the last parsed response.
     * Each response replaces it with a new list, so a reference taken earlier keeps the older
     * rows.
     */
    public static ArrayList<TrnReportStatusGeSe> trnreportArray;
    private Context context;
    private TrnStatusCallback call;
    /**
     * onPreExecute sets methodName, which serves both as the SOAP method and as the label in error
     * toasts. doInBackground builds envelope, and getBody reads it later when Volley sends the
     * request.
     */
    private String methodName, envelope, trnNo, custNo;
    private String trnnoTag, trndateTag, custMobTag, amountTag, statusTextTag, serviceTag, serviceIdTag, serviceTypeTag,
            oprIdTag;

    public AsynctaskTrnStatus(Context context, TrnStatusCallback call, String trnNo, String custNo, String trnnoTag,
                              String trndateTag, String custMobTag, String amountTag, String statusTextTag,
                              String serviceTag, String serviceIdTag, String serviceTypeTag, String oprIdTag) {
        this.context = context;
        this.call = call;
        this.trnNo = trnNo;
        this.custNo = custNo;
        this.trnnoTag = trnnoTag;
        this.trndateTag = trndateTag;
        this.custMobTag = custMobTag;
        this.amountTag = amountTag;
        this.statusTextTag = statusTextTag;
        this.serviceTag = serviceTag;
        this.serviceIdTag = serviceIdTag;
        this.serviceTypeTag = serviceTypeTag;
        this.oprIdTag = oprIdTag;
    }

    /**
     * doInBackground is called directly here, not on a worker thread; the network work happens
     * when the queued request runs. Calling doInBackground without this step would build the
     * envelope with a null method name.
     */
    public void onPreExecute(String method) {
        methodName = method;
        BasePage.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {
        envelope = BasePage.soapRequestdata(sRequestClass.getTrnStatus(trnNo, custNo), methodName);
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
                        // The list is created before the branch, so a lookup that adds no rows
                        // still gives the callback an empty list rather than older rows.
                        trnreportArray = new ArrayList<>();
                        // STMSG is an array of rows, one row as an object, or a message
                        Object objectType = object.get("STMSG");
                        // STCODE "0" with two objects in STMSG yields two rows, and a single
                        // object yields one. A non-zero code, or "0" with a text STMSG, adds no
                        // rows and only stores the text.
                        if (stcode.equals("0") && objectType instanceof JSONArray) {
                            JSONArray array = (JSONArray) objectType;
                            for (int i = 0; i < array.length(); i++) {
                                addRow(array.getJSONObject(i));
                            }
                        } else if (stcode.equals("0") && objectType instanceof JSONObject) {
                            addRow((JSONObject) objectType);
                        } else {
                            ResponseString.setStmsg(object.getString("STMSG"));
                        }
                        BasePage.closeProgressDialog();
                        // The callback runs for every parsed response, including empty ones;
                        // callers tell the cases apart through ResponseString.
                        call.run(trnreportArray);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context, methodName + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(methodName, "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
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
            // One retry after the first attempt; with a backoff multiplier of 1.0, Volley doubles
            // the timeout for that retry.
            strReq.setRetryPolicy(new DefaultRetryPolicy(BasePage.connectTimeout, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(strReq, "TrnStatus_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * getString throws when any of the nine tagged keys is missing, which aborts the whole
     * response.
     */
    private void addRow(JSONObject row) throws Exception {
        TrnReportStatusGeSe report = new TrnReportStatusGeSe();
        report.setTrnNo(row.getString(trnnoTag));
        report.setTrnDate(row.getString(trndateTag));
        report.setCustomerMob(row.getString(custMobTag));
        report.setAmount(row.getString(amountTag));
        report.setStatusText(row.getString(statusTextTag));
        report.setService(row.getString(serviceTag));
        report.setServiceId(row.getString(serviceIdTag));
        report.setServiceType(row.getString(serviceTypeTag));
        report.setOPRID(row.getString(oprIdTag));
        report.setOPRI(row.optString("OPRI", ""));
        report.setRTDiscountP(row.optString("RTDP", ""));
        report.setRTDiscountR(row.optString("RTDR", ""));
        report.setStatusMsg(row.optString("STATUSMSG", ""));
        // bundled operator icons are named by service type and OPRI, e.g. type "2", OPRI "15" -> d15
        String iconName = "imagenotavailable";
        // An empty OPRI, or a service type other than "1", "2" or "3", keeps the placeholder; for
        // example, type "4" with OPRI "15" keeps imagenotavailable.
        if (!report.getOPRI().isEmpty()) {
            switch (report.getServiceType()) {
                case "1":
                    iconName = "pr" + report.getOPRI();
                    break;
                case "2":
                    iconName = "d" + report.getOPRI();
                    break;
                case "3":
                    iconName = "po" + report.getOPRI();
                    break;
            }
        }
        // getIdentifier returns 0 when no drawable has that name, so an OPRI without a bundled
        // icon yields 0, not the placeholder.
        report.setIcon(context.getResources().getIdentifier(iconName, "drawable", context.getPackageName()));
        trnreportArray.add(report);
    }
}
