/*
 * Fetches the pending top-up requests and builds a two-level list for an expandable view, one
 * group per request holding a single child with the request's details. onPreExecute stores the
 * method, shows the dialog, and calls doInBackground, which queues a Volley POST. The listener
 * replaces the static groupArray, adds a group through addRow for each STMSG row when STCODE is
 * "0", closes the dialog, and passes groupArray to the callback. Network and parse errors are
 * logged and shown as a toast, and the callback is not called.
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
import com.aldedex.BeansLib.TRl_ChildGeSe;
import com.aldedex.BeansLib.TRLDefaultGeSe;
import com.aldedex.InterfaceLib.trlCallback;
import com.aldedex.R;
import com.aldedex.sRequestClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the top-up requests waiting for this member's action (GetTopupRequestList) into the static
 * groupArray that TopupRequestList shows: one group (firm and amount) per request, holding that
 * request as its only child. The tag arguments are the JSON keys read from each row; REFNO and
 * RECEIPT (1 when a receipt image was uploaded) are optional.
 */
public class AsynctaskTopupRequestList {

    /**
     * This is a new list on each parsed reply, so callers that kept the old reference still see
     * the old groups.
     */
    public static ArrayList<TRLDefaultGeSe> groupArray;
    private Context context;
    private trlCallback call;
    private String methodName, envelope;
    /**
     * These are the JSON keys read from each row. All twelve are mandatory, and one missing key
     * makes getString throw, which rejects the whole reply.
     */
    private String firmTag, orderIdTag, orderAmountTag, memberCodeTag, topupAmountTag, bankTag, payModeTag, discPerTag,
            discRsTag, orderDateTag, walletTypeTag, walletNameTag;

    public AsynctaskTopupRequestList(Context context, trlCallback call, String firmTag, String orderIdTag,
                                     String orderAmountTag, String memberCodeTag, String topupAmountTag, String bankTag,
                                     String payModeTag, String discPerTag, String discRsTag, String orderDateTag,
                                     String walletTypeTag, String walletNameTag) {
        this.context = context;
        this.call = call;
        this.firmTag = firmTag;
        this.orderIdTag = orderIdTag;
        this.orderAmountTag = orderAmountTag;
        this.memberCodeTag = memberCodeTag;
        this.topupAmountTag = topupAmountTag;
        this.bankTag = bankTag;
        this.payModeTag = payModeTag;
        this.discPerTag = discPerTag;
        this.discRsTag = discRsTag;
        this.orderDateTag = orderDateTag;
        this.walletTypeTag = walletTypeTag;
        this.walletNameTag = walletNameTag;
    }

    public void onPreExecute(String method) {
        methodName = method;
        BasePage.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {
        // The envelope is stored in a field because getBody reads it when Volley sends the
        // request.
        envelope = BasePage.soapRequestdata(sRequestClass.getProof("GTRQL"), methodName);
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
                        groupArray = new ArrayList<>();
                        // STMSG is an array of rows, one row as an object, or a message
                        Object objectType = object.get("STMSG");
                        // With STCODE "0", an array of three requests gives three groups and a
                        // single object gives one. Other codes store STMSG as the message and
                        // leave groupArray empty.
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
                        // The callback runs for every parsed reply, including non-zero codes,
                        // which pass the empty list.
                        call.run(groupArray);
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
            AppController.getInstance().addToRequestQueue(strReq, "TRL_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * The child is filled before the group, so a row missing any child key throws before a group
     * is added. groupArray therefore holds only complete groups up to the failing row.
     */
    private void addRow(JSONObject row) throws Exception {
        TRl_ChildGeSe child = new TRl_ChildGeSe();
        child.setId(row.getString(orderIdTag));
        child.setAmount(row.getString(orderAmountTag));
        child.setMcode(row.getString(memberCodeTag));
        child.setTopup(row.getString(topupAmountTag));
        child.setBank(row.getString(bankTag));
        child.setPmode(row.getString(payModeTag));
        child.setDiscPer(row.getString(discPerTag));
        child.setDiscRs(row.getString(discRsTag));
        child.setDate(row.getString(orderDateTag));
        child.setWalletType(row.getString(walletTypeTag));
        child.setWalletName(row.getString(walletNameTag));
        // When REFNO is absent the child gets an empty string. When RECEIPT is absent it gets 0,
        // and optInt also reads "1" sent as text.
        child.setRefno(row.optString("REFNO", ""));
        child.setReceiptStatus(row.optInt("RECEIPT", 0));

        // Each group always holds exactly one child, the request itself.
        ArrayList<TRl_ChildGeSe> items = new ArrayList<>();
        items.add(child);
        TRLDefaultGeSe group = new TRLDefaultGeSe();
        group.setFirmName(row.getString(firmTag));
        // The group's amount is read from orderAmountTag, the same key as the child's amount, so
        // the two values match.
        group.setAmount(row.getString(orderAmountTag));
        group.setItems(items);
        groupArray.add(group);
    }
}
