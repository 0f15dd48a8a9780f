/*
 * Sends one request whose reply is only a status and a message, and gives the message to a
 * callback. The constructor keeps up to two string parameters. onPreExecute records the method and
 * shows the dialog. doInBackground builds the packet through getPacket, which picks its shape from
 * the method name, and queues a Volley POST. The reply listener stores STCODE and STMSG in
 * ResponseString and passes STMSG on whatever the STCODE, so callers check
 * ResponseString.getStcode() for success.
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
 * Sends a request whose reply is only a message (STMSG text) and hands that message to the callback:
 * ComplaintRegister (complaint type and text), GetClickToCallCounter and ClickToCallRequest (no
 * fields), VerifyLoginOTP (the login OTP). For any other method the first argument is taken as a ready-made packet.
 */
public class AsyncTaskCommon {

    private Context context;
    private callback call;
    /**
     * param2 is read only for ComplaintRegister.
     */
    private String methodName, envelope, param1, param2;

    public AsyncTaskCommon(Context context, callback call, String param1, String param2) {
        this.context = context;
        this.call = call;
        this.param1 = param1;
        this.param2 = param2;
    }

    public void onPreExecute(String method) {
        methodName = method;
        BasePage.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {
        // getPacket runs before the try and needs methodName set by onPreExecute. If methodName is
        // null, the String switch throws a NullPointerException here, outside the logged catch.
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
                        // Both values are stored before the callback, so the callback can read
                        // STCODE from ResponseString.
                        ResponseString.setStmsg(object.getString("STMSG"));
                        BasePage.closeProgressDialog();
                        // Called for any STCODE, not only "0".
                        call.run(ResponseString.getStmsg());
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
            // The tag lets pending requests be dropped with cancelAll("Common_Req").
            AppController.getInstance().addToRequestQueue(strReq, "Common_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private String getPacket() {
        // Example: VerifyLoginOTP with the OTP in param1 gives getLoginOTP(param1).
        // GetClickToCallCounter and ClickToCallRequest ignore both parameters.
        switch (methodName) {
            case "ComplaintRegister":
                return sRequestClass.getComplaint(param1, param2);
            case "GetClickToCallCounter":
                return sRequestClass.getProof("GCTCC");
            case "ClickToCallRequest":
                return sRequestClass.getProof("CTCR");
            case "VerifyLoginOTP":
                return sRequestClass.getLoginOTP(param1);
            default:
                // For any other method, param1 must already be a complete packet, because it is
                // wrapped in the envelope as it is.
                return param1;
        }
    }
}
