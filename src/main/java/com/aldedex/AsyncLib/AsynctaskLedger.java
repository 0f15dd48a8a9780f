/*
 * Posts one SOAP request for a ledger and parses the reply into LedgerGeSe rows. onPreExecute
 * stores the method name, shows the progress dialog and queues the request straight away.
 * getPacket then uses that name to pick which request packet to send. The JSON embedded in the
 * reply is checked for STCODE, each row is mapped by addRow into the static ledgerArray, and the
 * callback receives that list after the dialog closes. Parse failures and network errors close the
 * dialog and show an error toast without running the callback.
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
import com.aldedex.BeansLib.LedgerGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.InterfaceLib.LedgerCallback;
import com.aldedex.R;
import com.aldedex.sRequestClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a ledger between two dates into the static ledgerArray: GetMemberLedger for one member
 * and wallet, GetMemberDiscLedger for the member's own discount ledger. The tag arguments are the
 * JSON keys read from each row.
 */
public class AsynctaskLedger {

    /**
     * Shared by all instances and replaced on each parsed reply, so rows from an earlier ledger
     * never mix with a new one.
     */
    public static ArrayList<LedgerGeSe> ledgerArray;
    private Context context;
    private LedgerCallback call;
    /**
     * fdate and tdate go into the packet unchanged. memberCode is used only by the member-ledger
     * packet.
     */
    private String methodName, envelope, fdate, tdate, memberCode;
    /**
     * Forwarded to getmledger. It is not sent when the method is GetMemberDiscLedger.
     */
    private int walletType;
    private String trndateTag, particularsTag, creditTag, debitTag, balanceTag;

    public AsynctaskLedger(Context context, String fdate, String tdate, LedgerCallback call, String memberCode, int walletType,
                           String trndateTag, String particularsTag, String creditTag, String debitTag, String balanceTag) {
        this.context = context;
        this.fdate = fdate;
        this.tdate = tdate;
        this.call = call;
        this.memberCode = memberCode;
        this.walletType = walletType;
        this.trndateTag = trndateTag;
        this.particularsTag = particularsTag;
        this.creditTag = creditTag;
        this.debitTag = debitTag;
        this.balanceTag = balanceTag;
    }

    /**
     * Must run first, because methodName decides the packet in getPacket and labels logs and
     * toasts. doInBackground is called directly on this thread.
     */
    public void onPreExecute(String method) {
        methodName = method;
        BasePage.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {
        // getPacket reads methodName here, so this line depends on onPreExecute having set it.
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
                        // The new list is created before rows are added. A row that throws
                        // therefore leaves a partial list here while the callback is skipped.
                        ledgerArray = new ArrayList<>();
                        // STMSG is an array of rows, one row as an object, or a message
                        Object objectType = object.get("STMSG");
                        // Rows are added only on STCODE "0". Any other code, or "0" with a text
                        // STMSG, yields an empty list and stores the message in ResponseString.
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
                        // Runs after the dialog has closed and receives the same list object now
                        // held in ledgerArray.
                        call.run(ledgerArray);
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
                    // Runs once the retry policy is exhausted or the server answers with an error
                    // status.
                    BasePage.toastValidationMessage(context, new BasePage().ErrorChecking(context, methodName, error), R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Returns the bytes of the envelope built in doInBackground, in the platform
                    // default charset.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // One retry with a multiplier of 1, so the retry waits twice as long as the first
            // attempt: T ms, then 2T ms.
            strReq.setRetryPolicy(new DefaultRetryPolicy(BasePage.connectTimeout, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(strReq, "Ledger_Req");
        } catch (Exception e) {
            // Only failures while building the request reach here. They are logged, and no toast
            // or callback follows.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * An exact, case-sensitive match. "GetMemberDiscLedger" sends only the dates. Any other method
     * name, including a misspelt one, sends the member-ledger packet with memberCode and
     * walletType.
     */
    private String getPacket() {
        if (methodName.equals("GetMemberDiscLedger"))
            return sRequestClass.getDiscLedger(fdate, tdate);
        return sRequestClass.getmledger(fdate, tdate, memberCode, walletType);
    }

    /**
     * Reads five values per row from the caller's keys. A missing key throws and abandons the
     * whole reply.
     */
    private void addRow(JSONObject row) throws Exception {
        LedgerGeSe ledger = new LedgerGeSe();
        ledger.setTrnDate(row.getString(trndateTag));
        ledger.setParticulars(row.getString(particularsTag));
        ledger.setCredit(row.getString(creditTag));
        ledger.setDebit(row.getString(debitTag));
        ledger.setBalance(row.getString(balanceTag));
        ledgerArray.add(ledger);
    }
}
