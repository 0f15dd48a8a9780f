/*
 * Fetches the member's notification list and hands it to a NotificationCallback. onPreExecute
 * records the SOAP method name and shows the progress dialog. doInBackground then wraps a GNTL
 * proof packet in a SOAP envelope and queues a Volley POST. The reply listener parses the embedded
 * JSON and stores STCODE in ResponseString, plus STMSG when there are no rows. On a parsed reply
 * the callback gets a list, empty when no rows came, so callers check ResponseString.getStcode()
 * to tell the cases apart.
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
import com.aldedex.BeansLib.NotificationGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.InterfaceLib.NotificationCallback;
import com.aldedex.R;
import com.aldedex.sRequestClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the member's notifications (GetNotificationsList) and hands them to NotificationCallback.
 * Each row carries MESSAGE, and optionally IMAGE (a picture URL) and URL (a link to open).
 */
public class AsyncNotification {

    private Context context;
    private NotificationCallback call;
    private String methodName, envelope;
    private ArrayList<NotificationGeSe> notificationList;

    public AsyncNotification(Context context, NotificationCallback call) {
        this.context = context;
        this.call = call;
    }

    /**
     * Must run before doInBackground, which reads methodName. doInBackground runs on the caller's
     * thread and only queues the request.
     */
    public void onPreExecute(String method) {
        methodName = method;
        BasePage.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {
        // methodName is both the SOAP method and the label shown in error toasts.
        envelope = BasePage.soapRequestdata(sRequestClass.getProof("GNTL"), methodName);
        try {
            String url = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // the JSON payload is embedded in the SOAP response
                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        JSONObject object = jsonObject.getJSONObject("MRRESP");
                        // STCODE is read as text and compared with "0", so any other code, numeric
                        // or not, takes the message branch.
                        String stcode = object.getString("STCODE");
                        ResponseString.setStcode(stcode);
                        // A new list is made on every reply, so one reply never adds to another's
                        // rows.
                        notificationList = new ArrayList<>();
                        // STMSG is an array of rows, one row as an object, or a message
                        Object objectType = object.get("STMSG");
                        if (stcode.equals("0") && objectType instanceof JSONArray) {
                            JSONArray array = (JSONArray) objectType;
                            for (int i = 0; i < array.length(); i++) {
                                addRow(array.getJSONObject(i));
                            }
                        } else if (stcode.equals("0") && objectType instanceof JSONObject) {
                            addRow((JSONObject) objectType);
                        } else {
                            // Reached for a non-zero STCODE and also for STCODE 0 with a
                            // plain-text STMSG. The list then stays empty and the message is kept
                            // for the caller.
                            ResponseString.setStmsg(object.getString("STMSG"));
                        }
                        BasePage.closeProgressDialog();
                        // Called with the empty list too. A failed parse skips the callback and
                        // only shows the error toast.
                        call.run(notificationList);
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
                    // The envelope is sent as the raw body, encoded with the platform default
                    // charset.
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
            // The tag lets pending requests of this kind be dropped with
            // cancelAll("Notification_Req").
            AppController.getInstance().addToRequestQueue(strReq, "Notification_Req");
        } catch (Exception e) {
            // Failures while building or queueing the request are only logged, and no callback is
            // made.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private void addRow(JSONObject row) throws Exception {
        NotificationGeSe notification = new NotificationGeSe();
        // MESSAGE is required. A row without it throws, so the whole reply ends in the error toast
        // and the callback is not called.
        notification.setText(row.getString("MESSAGE"));
        // the adapter tests these against "", so a missing key becomes an empty string
        notification.setImage(row.optString("IMAGE", ""));
        notification.setUrl(row.optString("URL", ""));
        notificationList.add(notification);
    }
}
