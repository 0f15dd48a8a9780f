/*
 * Fetches a voucher report over SOAP and hands the parsed rows to a callback. onPreExecute stores
 * the method name and shows the progress dialog, then calls doInBackground directly.
 * doInBackground builds the envelope from the dates, member code and wallet type, and queues a
 * Volley POST to service.asmx. The listener extracts the JSON, records STCODE in ResponseString
 * and turns each STMSG row into a VoucherGeSe through addRow. It then calls the callback; network
 * and parse failures close the dialog and show an error toast instead.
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
import com.aldedex.BeansLib.VoucherGeSe;
import com.aldedex.InterfaceLib.VoucherReportCallback;
import com.aldedex.R;
import com.aldedex.sRequestClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the vouchers generated between two dates for one child member (or all when the member code
 * is empty) and one wallet (GetVoucherReport). The tag arguments are the JSON keys read from each
 * row.
 */
public class AsynctaskVoucher {

    private Context context;
    private VoucherReportCallback call;
    /**
     * methodName comes from onPreExecute and must be set before doInBackground, because the
     * envelope and the error toasts both use it. getBody sends envelope when the request runs.
     */
    private String methodName, envelope, fdate, tdate, memberCode;
    private int walletType;
    private String voucherNoTag, memberCodeTag, firmTag, voucherDateTag, refNoTag, amountTag, remarksTag;
    /**
     * Unlike the transaction list, this list belongs to the instance. Each parsed response creates
     * a new one, and that list is the one given to the callback.
     */
    private ArrayList<VoucherGeSe> voucherArray;

    public AsynctaskVoucher(Context context, String fdate, String tdate, VoucherReportCallback call, String memberCode,
                            int walletType, String voucherNoTag, String memberCodeTag, String firmTag,
                            String voucherDateTag, String refNoTag, String amountTag, String remarksTag) {
        this.context = context;
        this.fdate = fdate;
        this.tdate = tdate;
        this.call = call;
        this.memberCode = memberCode;
        this.walletType = walletType;
        this.voucherNoTag = voucherNoTag;
        this.memberCodeTag = memberCodeTag;
        this.firmTag = firmTag;
        this.voucherDateTag = voucherDateTag;
        this.refNoTag = refNoTag;
        this.amountTag = amountTag;
        this.remarksTag = remarksTag;
    }

    /**
     * doInBackground runs synchronously here; only the queued request is asynchronous.
     */
    public void onPreExecute(String method) {
        methodName = method;
        BasePage.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {
        envelope = BasePage.soapRequestdata(sRequestClass.getVoucherReport(fdate, tdate, memberCode, walletType), methodName);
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
                        // The list is created before branching, so a response with no rows still
                        // passes an empty list, not null, to the callback.
                        voucherArray = new ArrayList<>();
                        // STMSG is an array of rows, one row as an object, or a message
                        Object objectType = object.get("STMSG");
                        // With STCODE "0", an array of three objects gives three vouchers and a
                        // lone object gives one. Otherwise, including "0" with a text STMSG, only
                        // the message is stored.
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
                        // This call also happens when no rows were added; the caller checks
                        // ResponseString's stcode and stmsg.
                        call.run(voucherArray);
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
            // One retry, with Volley doubling the timeout for it because the backoff multiplier is
            // 1.0.
            strReq.setRetryPolicy(new DefaultRetryPolicy(BasePage.connectTimeout, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(strReq, "Voucher_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Each of the seven tagged keys is read with getString, so every row must carry all of them.
     */
    private void addRow(JSONObject row) throws Exception {
        VoucherGeSe voucher = new VoucherGeSe();
        voucher.setVoucherNo(row.getString(voucherNoTag));
        voucher.setMemberCode(row.getString(memberCodeTag));
        voucher.setFirmName(row.getString(firmTag));
        voucher.setVoucherDate(row.getString(voucherDateTag));
        voucher.setRefNo(row.getString(refNoTag));
        voucher.setAmount(row.getString(amountTag));
        voucher.setRemarks(row.getString(remarksTag));
        voucherArray.add(voucher);
    }
}
