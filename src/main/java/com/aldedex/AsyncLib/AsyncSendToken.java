/*
 * Registers this device's push token with the server and reports the server's message through a
 * callback. onPreExecute records the SOAP method, shows the progress dialog only when asked to,
 * and calls doInBackground. doInBackground wraps the token packet in a SOAP envelope and queues a
 * Volley POST. The reply listener stores STCODE and STMSG in ResponseString and then hands STMSG
 * to the callback. Every path that would close the dialog first checks isLoad.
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
import com.aldedex.InterfaceLib.callback;
import com.aldedex.R;
import com.aldedex.sRequestClass;

import org.json.JSONObject;

/**
 * Sends this device's FCM token to the server (MapDeviceID) so notifications can be pushed to it.
 * The callback gets STMSG; callers read the outcome from ResponseString.getStcode().
 */
public class AsyncSendToken {

    private Context context;
    private callback call;
    private String methodName, envelope, token;
    /**
     * Set in onPreExecute and read by every listener path, so the dialog is closed only when this
     * request opened it.
     */
    private boolean isLoad;

    public AsyncSendToken(Context context, callback call, String token) {
        this.context = context;
        this.call = call;
        this.token = token;
    }

    /**
     * isLoad shows (and later closes) the progress dialog; after login the token is sent quietly, so
     * its reply must not close another screen's dialog.
     */
    public void onPreExecute(String method, boolean isLoad) {
        methodName = method;
        this.isLoad = isLoad;
        if (isLoad)
            BasePage.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {
        // The token is put into the packet unchanged.
        envelope = BasePage.soapRequestdata(sRequestClass.getDeviceToken(token), methodName);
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
                        // Both values are stored before the callback runs, so the callback can
                        // read STCODE from ResponseString.
                        ResponseString.setStmsg(object.getString("STMSG"));
                        if (isLoad)
                            BasePage.closeProgressDialog();
                        // Called for any STCODE, not only "0".
                        call.run(ResponseString.getStmsg());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        if (isLoad)
                            BasePage.closeProgressDialog();
                        // Error toasts appear even in quiet mode; only the dialog handling follows
                        // isLoad.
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
            // One retry with the same timeout (backoff multiplier 1.0), so there are at most two
            // attempts.
            strReq.setRetryPolicy(new DefaultRetryPolicy(BasePage.connectTimeout, 1, 1.0f));
            // The tag lets a pending token request be dropped with cancelAll("SendToken_Req").
            AppController.getInstance().addToRequestQueue(strReq, "SendToken_Req");
        } catch (Exception e) {
            // Failures while building or queueing the request are only logged, and no callback is
            // made.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
