/*
 * Fetches the top-ups for a member code and a date range, and publishes the rows and the
 * outstanding total through static fields. onPreExecute stores the method, shows the dialog, and
 * calls doInBackground, which builds the envelope from memberCode, fdate and tdate and queues a
 * Volley POST. The listener replaces listArray, fills it through addRow from the STMSG rows when
 * STCODE is "0", records OS, closes the dialog, and passes the list to the callback. Nothing is
 * written to the database here.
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
import com.aldedex.BeansLib.TopupReceiveListGeSe;
import com.aldedex.InterfaceLib.TopupReceiveCallback;
import com.aldedex.R;
import com.aldedex.sRequestClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the top-ups given to one child member, or to all when the member code is empty
 * (GetTopupList), between two dates into the static listArray, and the total outstanding (OS in
 * MRRESP) into totaloutstanding; TopupList reads both. The tag arguments are the JSON keys read from
 * each row; the wallet name comes from WTN.
 */
public class AsynctaskTopupList {

    /**
     * This is replaced, not cleared, on each successful parse, so a list the caller got from an
     * earlier reply keeps its old rows.
     */
    public static ArrayList<TopupReceiveListGeSe> listArray;
    /**
     * This is set from OS on every reply that parses, whatever STCODE is, and becomes an empty
     * string when OS is absent.
     */
    public static String totaloutstanding;
    private Context context;
    private TopupReceiveCallback call;
    private String methodName, envelope, memberCode, fdate, tdate;
    /**
     * These are the JSON keys addRow reads. Every one is mandatory, because a missing key throws
     * and the whole reply is then rejected.
     */
    private String firmTag, orderDateTag, orderAmountTag, payModeTag, topupDateTag, topupAmountTag;

    /**
     * memberCodeTag is taken for the callers' sake; TopupReceiveListGeSe has no member code.
     */
    public AsynctaskTopupList(Context context, TopupReceiveCallback call, String memberCode, String fdate, String tdate,
                              String firmTag, String memberCodeTag, String orderDateTag, String orderAmountTag,
                              String payModeTag, String topupDateTag, String topupAmountTag) {
        this.context = context;
        this.call = call;
        this.memberCode = memberCode;
        this.fdate = fdate;
        this.tdate = tdate;
        this.firmTag = firmTag;
        this.orderDateTag = orderDateTag;
        this.orderAmountTag = orderAmountTag;
        this.payModeTag = payModeTag;
        this.topupDateTag = topupDateTag;
        this.topupAmountTag = topupAmountTag;
    }

    public void onPreExecute(String method) {
        methodName = method;
        BasePage.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {
        // The member code and both dates are captured at construction and go into the envelope
        // unchanged.
        envelope = BasePage.soapRequestdata(sRequestClass.getTopupList(memberCode, fdate, tdate), methodName);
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
                        listArray = new ArrayList<>();
                        // STMSG is an array of rows, one row as an object, or a message
                        Object objectType = object.get("STMSG");
                        // With STCODE "0", an array of four rows gives four entries and a single
                        // object gives one. Other codes keep only the message, and listArray stays
                        // empty.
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
                        // OS is read from MRRESP itself rather than from a row, and it is stored
                        // before the callback so the caller can read it at once.
                        totaloutstanding = object.optString("OS", "");
                        BasePage.closeProgressDialog();
                        // The callback runs for non-zero codes too, with the empty list.
                        call.run(listArray);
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
            // One retry is allowed, with the same connectTimeout because the multiplier is 1.0.
            strReq.setRetryPolicy(new DefaultRetryPolicy(BasePage.connectTimeout, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(strReq, "TopupList_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private void addRow(JSONObject row) throws Exception {
        TopupReceiveListGeSe topup = new TopupReceiveListGeSe();
        topup.setFirmName(row.getString(firmTag));
        topup.setOrderDate(row.getString(orderDateTag));
        topup.setOrderAmount(row.getString(orderAmountTag));
        topup.setPayMethod(row.getString(payModeTag));
        topup.setTopupDate(row.getString(topupDateTag));
        topup.setTopupAmount(row.getString(topupAmountTag));
        // WTN is a fixed key, not one of the tag arguments, and it is mandatory: a row without it
        // aborts the reply.
        topup.setWalletName(row.getString("WTN"));
        listArray.add(topup);
    }
}
