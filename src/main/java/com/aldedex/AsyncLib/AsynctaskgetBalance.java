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
import com.aldedex.InterfaceLib.callback;
import com.aldedex.R;
import com.aldedex.sRequestClass;

import org.json.JSONObject;

/**
 * Sends GetBalance, or a request that moves money and answers with the member's new balance: the
 * recharges (MobileRecharge, DTHRecharge, PostPaidBillPay), TopupTransfer, MemberDebit and
 * RedeemDiscount. STMSG (text) goes to ResponseString.setStmsg and to the callback; the balance and
 * discount keys, read from MRRESP when present, update ResponseString's balance and commission.
 */
public class AsynctaskgetBalance {

    private Context context;
    private callback call;
    private String methodName, envelope, number, text1, text2, balanceTag, discountTag;
    private double amount;
    private int walletType;
    private boolean isLoad;

    /**
     * number is the customer number of a recharge or the member code of a transfer or debit. text1 is
     * the recharge type ("0" top-up, "1" scheme), the voucher flag of a transfer or the reason of a
     * debit; text2 is the operator SMS code of a recharge or the remarks of a transfer. isLoad shows
     * the progress dialog.
     */
    public AsynctaskgetBalance(Context context, callback call, String number, double amount, int walletType, String text1,
                               String text2, String balanceTag, String discountTag, boolean isLoad) {
        this.context = context;
        this.call = call;
        this.number = number;
        this.amount = amount;
        this.walletType = walletType;
        this.text1 = text1;
        this.text2 = text2;
        this.balanceTag = balanceTag;
        this.discountTag = discountTag;
        this.isLoad = isLoad;
    }

    public void onPreExecute(String method) {
        methodName = method;
        if (isLoad)
            BasePage.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {
        envelope = BasePage.soapRequestdata(getPacket(), methodName);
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
                        ResponseString.setStmsg(object.getString("STMSG"));
                        if (object.has(balanceTag))
                            ResponseString.setBal(object.getString(balanceTag));
                        if (object.has(discountTag))
                            ResponseString.setCommision(object.getString(discountTag));
                        if (isLoad)
                            BasePage.closeProgressDialog();
                        call.run(ResponseString.getStmsg());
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
            strReq.setRetryPolicy(new DefaultRetryPolicy(BasePage.connectTimeout, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(strReq, "Balance_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private String getPacket() {
        switch (methodName) {
            case "MobileRecharge":
                return sRequestClass.getRecharge("RCH", number, amount, text1, text2);
            case "DTHRecharge":
                return sRequestClass.getRecharge("DTHRCH", number, amount, text1, text2);
            case "PostPaidBillPay":
                return sRequestClass.getRecharge("PBP", number, amount, text1, text2);
            case "TopupTransfer":
                return sRequestClass.getTopupTransfer(number, amount, walletType, text1, text2);
            case "MemberDebit":
                return sRequestClass.getMemberDebit(number, amount, walletType, text1);
            case "RedeemDiscount":
                return sRequestClass.getRedeem(amount);
            default:
                // GetBalance
                return sRequestClass.getProof("BAL");
        }
    }
}
