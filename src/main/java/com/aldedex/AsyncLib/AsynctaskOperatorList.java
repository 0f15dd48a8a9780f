/*
 * Requests the operator list from the SOAP service and, on success, replaces the locally stored
 * operators with the rows returned. onPreExecute records the method name and may show the progress
 * dialog, then doInBackground builds the envelope and queues a Volley POST. The response listener
 * cuts the JSON out of the reply, turns each STMSG row into an OperatorListGeSe through addRow,
 * rewrites the OperatorList table only when STCODE is "0", and hands the list to the callback.
 * methodName, envelope and operatorList are set per call and read later by the listener and
 * getBody.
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
import com.aldedex.BeansLib.OperatorListGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.HelperLib.DatabaseHelper;
import com.aldedex.InterfaceLib.operatorListCallback;
import com.aldedex.R;
import com.aldedex.sRequestClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the operators the member may use (GetServiceList) and stores them in the OperatorList
 * table, which the recharge, bill and report screens read through BasePage.OperatorList. The tag
 * arguments are the JSON keys read from each row; UBS (1 for BBPS billers), PLANSLINK and REMARKS are
 * optional.
 */
public class AsynctaskOperatorList {

    private Context context;
    private operatorListCallback call;
    private String methodName, envelope;
    /**
     * These are the JSON keys addRow reads. Every row must carry all six, because getString throws
     * on a missing key and the whole response is then reported as an error.
     */
    private String serviceIdTag, serviceNameTag, smsCodeTag, serviceTypeTag, serviceModeTag, operatorIdTag;
    private boolean isLoad;
    /**
     * A fresh list is made on each response, so the callback gets only that reply's rows. It stays
     * empty when STCODE is not "0".
     */
    private ArrayList<OperatorListGeSe> operatorList;

    /**
     * isLoad shows the progress dialog while the list loads.
     */
    public AsynctaskOperatorList(Context context, operatorListCallback call, String serviceIdTag, String serviceNameTag,
                                 String smsCodeTag, String serviceTypeTag, String serviceModeTag, String operatorIdTag,
                                 boolean isLoad) {
        this.context = context;
        this.call = call;
        this.serviceIdTag = serviceIdTag;
        this.serviceNameTag = serviceNameTag;
        this.smsCodeTag = smsCodeTag;
        this.serviceTypeTag = serviceTypeTag;
        this.serviceModeTag = serviceModeTag;
        this.operatorIdTag = operatorIdTag;
        this.isLoad = isLoad;
    }

    /**
     * This is the entry point. methodName must be set before doInBackground, because the envelope
     * and every log and toast use it.
     */
    public void onPreExecute(String method) {
        methodName = method;
        if (isLoad)
            BasePage.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {
        // The envelope is kept in a field because getBody reads it later, when Volley sends the
        // request.
        envelope = BasePage.soapRequestdata(sRequestClass.getProof("GOL"), methodName);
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
                        operatorList = new ArrayList<>();
                        // STMSG is an array of rows, one row as an object, or a message
                        Object objectType = object.get("STMSG");
                        // Only STCODE "0" collects rows: an array of three rows gives three
                        // entries, and a single object gives one. Any other code, or a "0" whose
                        // STMSG is a plain string, stores STMSG as the message instead.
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
                        // All rows are parsed before the table is cleared, so a row that throws in
                        // addRow leaves the stored operators as they were. A "0" reply whose STMSG
                        // is a string still clears the table and saves an empty list.
                        if (stcode.equals("0")) {
                            DatabaseHelper db = new DatabaseHelper(context);
                            db.deleteData(DatabaseHelper.sqtable_OperatorList);
                            db.saveOperatorList(operatorList);
                        }
                        if (isLoad)
                            BasePage.closeProgressDialog();
                        // This also runs for non-zero codes, with an empty list, after the code
                        // and message have been stored in ResponseString.
                        call.run(operatorList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        if (isLoad)
                            BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context, methodName + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(methodName, "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    if (isLoad)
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
            // The initial timeout is BasePage.connectTimeout, with one retry and a backoff
            // multiplier of 1.0, so the retry waits just as long.
            strReq.setRetryPolicy(new DefaultRetryPolicy(BasePage.connectTimeout, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(strReq, "OperatorList_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private void addRow(JSONObject row) throws Exception {
        OperatorListGeSe operator = new OperatorListGeSe();
        operator.setServiceId(row.getString(serviceIdTag));
        operator.setServiceName(row.getString(serviceNameTag));
        operator.setSMSCode(row.getString(smsCodeTag));
        operator.setServicetype(row.getString(serviceTypeTag));
        operator.setServicemode(row.getString(serviceModeTag));
        operator.setOprID(row.getString(operatorIdTag));
        // A row without UBS gets 0, and one without PLANSLINK or REMARKS gets an empty string.
        // optInt also accepts UBS sent as the string "1".
        operator.setUBFlag(row.optInt("UBS", 0));
        operator.setPlansLink(row.optString("PLANSLINK", ""));
        operator.setRemarks(row.optString("REMARKS", ""));
        operatorList.add(operator);
    }
}
