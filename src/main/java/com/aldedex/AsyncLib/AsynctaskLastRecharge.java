/*
 * Sends one SOAP POST for the member's last recharges and turns the reply into LastRechargeGeSe
 * rows. onPreExecute records the method name, shows the progress dialog, and builds and queues the
 * request straight away. The request body is the envelope made from
 * sRequestClass.getLastRecharge() and that name. When the reply arrives, the JSON cut out of it is
 * checked for STCODE, each row goes through addRow into the static list, and the callback gets
 * that list after the dialog closes. A parse failure or a network error instead closes the dialog
 * and shows an error toast, and the callback is not run.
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
import com.aldedex.BeansLib.LastRechargeGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.InterfaceLib.LastRechargeCallback;
import com.aldedex.R;
import com.aldedex.sRequestClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the member's last recharges (GetLastRecharge, the same packet as AsyncLastthreetrn) into the
 * static lastrechargeArray that LastRecharge and CustomDialogLastRecharge show. The tag arguments
 * are the JSON keys read from each row; the operator image and discounts come from OPRI, RTDP and
 * RTDR.
 */
public class AsynctaskLastRecharge {

    /**
     * Shared by every instance and replaced with a new list on each parsed reply, so whichever
     * reply arrives last is what other screens read.
     */
    public static ArrayList<LastRechargeGeSe> lastrechargeArray;
    private Context context;
    private LastRechargeCallback call;
    private String methodName, envelope;
    /**
     * Keys that addRow looks up in each row. If a row lacks any of them, getString throws and the
     * whole reply fails.
     */
    private String trnnoTag, serviceTag, custnoTag, amountTag, statusTag, trndateTag, oprIdTag, serviceIdTag, serviceTypeTag;

    /**
     * statusmsgTag is taken for the callers' sake; LastRechargeGeSe has no field for that text.
     */
    public AsynctaskLastRecharge(Context context, LastRechargeCallback call, String trnnoTag, String serviceTag,
                                 String custnoTag, String amountTag, String statusTag, String trndateTag, String oprIdTag,
                                 String statusmsgTag, String serviceIdTag, String serviceTypeTag) {
        this.context = context;
        this.call = call;
        this.trnnoTag = trnnoTag;
        this.serviceTag = serviceTag;
        this.custnoTag = custnoTag;
        this.amountTag = amountTag;
        this.statusTag = statusTag;
        this.trndateTag = trndateTag;
        this.oprIdTag = oprIdTag;
        this.serviceIdTag = serviceIdTag;
        this.serviceTypeTag = serviceTypeTag;
    }

    /**
     * Call this first. methodName must be set before doInBackground because the envelope and every
     * log and toast use it. doInBackground is called directly on this thread and only queues the
     * request.
     */
    public void onPreExecute(String method) {
        methodName = method;
        BasePage.showProgressDialog(context);
        doInBackground();
    }

    /**
     * The envelope is built before the request because the getBody override below reads this field
     * when Volley sends the request.
     */
    protected void doInBackground() {
        envelope = BasePage.soapRequestdata(sRequestClass.getLastRecharge(), methodName);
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
                        // Stored before any rows are read so the callback can check the outcome
                        // through ResponseString.
                        ResponseString.setStcode(stcode);
                        // A fresh list is assigned before parsing. If a later row throws, the rows
                        // already added stay in the static list, but the callback is not run.
                        lastrechargeArray = new ArrayList<>();
                        // STMSG is an array of rows, one row as an object, or a message
                        Object objectType = object.get("STMSG");
                        // Only STCODE "0" with rows fills the list. STCODE "0" with a plain
                        // message, or any other code, leaves the list empty and stores STMSG, and
                        // the callback still runs with the empty list.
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
                        call.run(lastrechargeArray);
                    } catch (Exception e) {
                        // Reached on unparsable text, a missing key or an exception thrown inside
                        // call.run. The user sees methodName followed by the generic error string.
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context, methodName + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley calls this when the retry policy's attempts are used up or the server
                    // answers with an error status. The toast text is whatever ErrorChecking
                    // returns for this error.
                    VolleyLog.d(methodName, "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    BasePage.toastValidationMessage(context, new BasePage().ErrorChecking(context, methodName, error), R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Sends the envelope built in doInBackground, encoded with the platform
                    // default charset, which is UTF-8 on Android.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // The SOAP 1.2 media type.
                    return "application/soap+xml";
                }
            };
            // Volley allows one retry here, and a backoff multiplier of 1 doubles the timeout.
            // With a connectTimeout of T ms, the first attempt waits T ms and the retry waits 2T
            // ms.
            strReq.setRetryPolicy(new DefaultRetryPolicy(BasePage.connectTimeout, 1, 1.0f));
            // Queued under the tag LastRecharge_Req. The listeners above run when the queue
            // delivers a reply or an error.
            AppController.getInstance().addToRequestQueue(strReq, "LastRecharge_Req");
        } catch (Exception e) {
            // Only failures while building or queuing the request land here. They are logged, and
            // neither the callback nor a toast follows.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Maps one row to a LastRechargeGeSe. Nine values come from the caller's keys and three from
     * fixed keys. getString throws on any absent key, which sends the whole reply to the catch in
     * onResponse.
     */
    private void addRow(JSONObject row) throws Exception {
        LastRechargeGeSe recharge = new LastRechargeGeSe();
        recharge.setTrnNo(row.getString(trnnoTag));
        recharge.setServiceName(row.getString(serviceTag));
        recharge.setCustomerno(row.getString(custnoTag));
        recharge.setAmount(row.getString(amountTag));
        recharge.setStatus(row.getString(statusTag));
        recharge.setLTrnDate(row.getString(trndateTag));
        recharge.setOperatorId(row.getString(oprIdTag));
        recharge.setServiceId(row.getString(serviceIdTag));
        recharge.setServiceType(row.getString(serviceTypeTag));
        recharge.setImageOpr(row.getString("OPRI"));
        recharge.setRTDiscountP(row.getString("RTDP"));
        recharge.setRTDiscountR(row.getString("RTDR"));
        lastrechargeArray.add(recharge);
    }
}
