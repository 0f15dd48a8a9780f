/*
 * Fetches complaint records and stores them in the static mlistArray before calling the
 * CStatusCallback. The constructor takes the complaint id, the date, the callback and the five
 * JSON keys to read from each row. onPreExecute records the SOAP method and shows the progress
 * dialog. doInBackground builds the complaint-status packet and queues a Volley POST. The reply
 * listener parses the JSON inside the SOAP text, stores STCODE in ResponseString, and either fills
 * rows from STMSG or keeps STMSG as the message.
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
import com.aldedex.BeansLib.ComplaintStatusGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.InterfaceLib.CStatusCallback;
import com.aldedex.R;
import com.aldedex.sRequestClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Looks up complaints (GetComplaintStatus) by complaint id, or every complaint when the id is
 * empty, into the static mlistArray that ComplaintStatusReport shows. The tag arguments are the
 * JSON keys read from each row; the reply text is read from REPLY when present.
 */
public class AsyncTaskComplaintStatus {

    /**
     * A shared static list, replaced by a new one on each reply. Anyone still holding the old list
     * keeps the old rows.
     */
    public static ArrayList<ComplaintStatusGeSe> mlistArray;
    private Context context;
    private CStatusCallback call;
    private String methodName, envelope, complaintId, date;
    /**
     * Each key is read with getString, so a key that a row lacks throws, and the whole reply ends
     * in the error toast without a callback.
     */
    private String cidTag, cdateTag, ctypeTag, descriptionTag, statusTag;

    public AsyncTaskComplaintStatus(Context context, String complaintId, String date, CStatusCallback call, String cidTag,
                                    String cdateTag, String ctypeTag, String descriptionTag, String statusTag) {
        this.context = context;
        this.complaintId = complaintId;
        this.date = date;
        this.call = call;
        this.cidTag = cidTag;
        this.cdateTag = cdateTag;
        this.ctypeTag = ctypeTag;
        this.descriptionTag = descriptionTag;
        this.statusTag = statusTag;
    }

    public void onPreExecute(String method) {
        methodName = method;
        BasePage.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {
        // The packet carries both the complaint id and the date.
        envelope = BasePage.soapRequestdata(sRequestClass.getComplaintStatus(complaintId, date), methodName);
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
                        mlistArray = new ArrayList<>();
                        // STMSG is an array of rows, one row as an object, or a message
                        Object objectType = object.get("STMSG");
                        // Rows are read only when STCODE is "0". Example: an array of three
                        // complaints gives three entries, and one complaint sent as an object
                        // gives one.
                        if (stcode.equals("0") && objectType instanceof JSONArray) {
                            JSONArray array = (JSONArray) objectType;
                            for (int i = 0; i < array.length(); i++) {
                                addRow(array.getJSONObject(i));
                            }
                        } else if (stcode.equals("0") && objectType instanceof JSONObject) {
                            addRow((JSONObject) objectType);
                        } else {
                            // A non-zero STCODE, or STCODE 0 with plain text, leaves mlistArray
                            // empty and keeps the message in ResponseString for the caller.
                            ResponseString.setStmsg(object.getString("STMSG"));
                        }
                        BasePage.closeProgressDialog();
                        // Called with the empty list too. A failed parse skips the callback and
                        // only shows the error toast.
                        call.run(mlistArray);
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
            // The tag lets pending status requests be dropped with cancelAll("CStatus_Req").
            AppController.getInstance().addToRequestQueue(strReq, "CStatus_Req");
        } catch (Exception e) {
            // Failures while building or queueing the request are only logged, and no callback is
            // made.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private void addRow(JSONObject row) throws Exception {
        ComplaintStatusGeSe complaint = new ComplaintStatusGeSe();
        complaint.setCid(row.getString(cidTag));
        complaint.setCdate(row.getString(cdateTag));
        complaint.setCtype(row.getString(ctypeTag));
        complaint.setCdescription(row.getString(descriptionTag));
        complaint.setCstatus(row.getString(statusTag));
        // Unlike the five tagged keys, REPLY may be missing; it then becomes an empty string
        // rather than throwing.
        complaint.setReply(row.optString("REPLY", ""));
        mlistArray.add(complaint);
    }
}
