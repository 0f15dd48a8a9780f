/*
 * Posts one SOAP request for member outstanding amounts and parses the reply into MOutstandingGeSe
 * rows in the static outstandingArray. onPreExecute records the method name, shows the progress
 * dialog and queues the request straight away. The packet carries the member code and wallet type
 * passed to the constructor. On reply, the embedded JSON is checked for STCODE, each row is mapped
 * through addRow, and the callback gets the list after the dialog closes. Parse and network
 * failures close the dialog and show an error toast without running the callback.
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
import com.aldedex.BeansLib.MOutstandingGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.InterfaceLib.MOutstandingCallback;
import com.aldedex.R;
import com.aldedex.sRequestClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads member outstanding rows (GetMemberOutstanding) for one member code, or every child member
 * when it is empty, and one wallet, into the static outstandingArray. The tag arguments are the JSON
 * keys read from each row; the member's balance comes from BALANCE.
 */
public class AsynctaskMemberOutstanding {

    /**
     * Shared by every instance and replaced on each parsed reply, so the most recent reply to
     * arrive is what readers see.
     */
    public static ArrayList<MOutstandingGeSe> outstandingArray;
    private Context context;
    private MOutstandingCallback call;
    /**
     * Passed as given to getMemberOutstanding. This class does not check it.
     */
    private String methodName, envelope, memberCode;
    /**
     * Forwarded unchanged into the packet.
     */
    private int walletType;
    private String memberCodeTag, firmTag, refillTag, receivedTag, debitTag, outstandingTag;

    /**
     * memberIdTag is taken for the callers' sake; MOutstandingGeSe has no member id.
     */
    public AsynctaskMemberOutstanding(Context context, MOutstandingCallback call, String memberCode, int walletType,
                                      String memberIdTag, String memberCodeTag, String firmTag, String refillTag,
                                      String receivedTag, String debitTag, String outstandingTag) {
        this.context = context;
        this.call = call;
        this.memberCode = memberCode;
        this.walletType = walletType;
        this.memberCodeTag = memberCodeTag;
        this.firmTag = firmTag;
        this.refillTag = refillTag;
        this.receivedTag = receivedTag;
        this.debitTag = debitTag;
        this.outstandingTag = outstandingTag;
    }

    /**
     * methodName must be stored before doInBackground builds the envelope with it. The request is
     * queued from this same call.
     */
    public void onPreExecute(String method) {
        methodName = method;
        BasePage.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {
        // The envelope is kept in a field because the getBody override reads it only when Volley
        // sends the request.
        envelope = BasePage.soapRequestdata(sRequestClass.getMemberOutstanding(memberCode, walletType), methodName);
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
                        // Reset before parsing. If a row throws, the rows already added remain in
                        // outstandingArray, but the callback is not called.
                        outstandingArray = new ArrayList<>();
                        // STMSG is an array of rows, one row as an object, or a message
                        Object objectType = object.get("STMSG");
                        // Only STCODE "0" adds rows. Every other case stores STMSG as the message
                        // and passes an empty list on.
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
                        // Called after the dialog has closed. It gets the same list object that
                        // outstandingArray now holds.
                        call.run(outstandingArray);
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
                    // Runs once the retry policy is exhausted or the server responds with an error
                    // status. The toast shows the text ErrorChecking returns.
                    VolleyLog.d(methodName, "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    BasePage.toastValidationMessage(context, new BasePage().ErrorChecking(context, methodName, error), R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Envelope bytes in the platform default charset.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // With a multiplier of 1, Volley doubles the timeout for its single retry: T ms, then
            // 2T ms.
            strReq.setRetryPolicy(new DefaultRetryPolicy(BasePage.connectTimeout, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(strReq, "MOutstanding_Req");
        } catch (Exception e) {
            // Only exceptions raised while building or queuing the request. They are logged, and
            // no toast or callback follows.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Six values come from the caller's keys and the balance from a fixed key. Any absent key
     * makes getString throw and abandons the whole reply.
     */
    private void addRow(JSONObject row) throws Exception {
        MOutstandingGeSe outstanding = new MOutstandingGeSe();
        outstanding.setMemberCode(row.getString(memberCodeTag));
        outstanding.setFirmName(row.getString(firmTag));
        outstanding.setRefill(row.getString(refillTag));
        outstanding.setReceived(row.getString(receivedTag));
        outstanding.setDebit(row.getString(debitTag));
        outstanding.setOutstanding(row.getString(outstandingTag));
        outstanding.setBalance(row.getString("BALANCE"));
        outstandingArray.add(outstanding);
    }
}
