/*
 * Posts one SOAP request for the child member list and maps the reply rows into MemebrListGeSe
 * objects. When STCODE is "0", it also replaces the locally stored list with them. onPreExecute
 * records the method name, shows the progress dialog and queues the request straight away. On
 * reply, the embedded JSON is parsed, rows are collected through addRow, the table is rewritten,
 * and the callback gets the list after the dialog closes. Parse, database or network failures
 * close the dialog and show an error toast instead of running the callback.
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
import com.aldedex.BeansLib.MemebrListGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.HelperLib.DatabaseHelper;
import com.aldedex.InterfaceLib.MemberListCallback;
import com.aldedex.R;
import com.aldedex.sRequestClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the member's child members (GetMemberList) and stores them in the ChildUserInfo table,
 * which member pickers read through BasePage.GetList. The tag arguments are the JSON keys read from
 * each row.
 */
public class AsynctaskMemberList {

    private Context context;
    private MemberListCallback call;
    private String methodName, envelope;
    private String firmTag, nameTag, mobileTag, commissionTag, balanceTag, memberIdTag, memberCodeTag, dmrBalTag;
    /**
     * Held per instance, not in a static field. It is rebuilt on each reply and passed to both the
     * database and the callback.
     */
    private ArrayList<MemebrListGeSe> memberList;

    public AsynctaskMemberList(Context context, MemberListCallback call, String firmTag, String nameTag, String mobileTag,
                               String commissionTag, String balanceTag, String memberIdTag, String memberCodeTag,
                               String dmrBalTag) {
        this.context = context;
        this.call = call;
        this.firmTag = firmTag;
        this.nameTag = nameTag;
        this.mobileTag = mobileTag;
        this.commissionTag = commissionTag;
        this.balanceTag = balanceTag;
        this.memberIdTag = memberIdTag;
        this.memberCodeTag = memberCodeTag;
        this.dmrBalTag = dmrBalTag;
    }

    public void onPreExecute(String method) {
        // Must be set before doInBackground, which puts this name into the envelope and uses it
        // for logs and toasts.
        methodName = method;
        BasePage.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {
        // The packet comes from getProof with the code GMLST. No member, date or wallet values are
        // sent.
        envelope = BasePage.soapRequestdata(sRequestClass.getProof("GMLST"), methodName);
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
                        // A fresh list for each reply. A row that throws leaves the earlier rows
                        // in it, and the database and callback steps after it are skipped.
                        memberList = new ArrayList<>();
                        // STMSG is an array of rows, one row as an object, or a message
                        Object objectType = object.get("STMSG");
                        // Rows are added only on STCODE "0". Any other code, or "0" with a text
                        // STMSG, leaves the list empty and stores the message.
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
                        // The table is rewritten only on STCODE "0", by deleting and then saving.
                        // A "0" reply whose STMSG is a message therefore empties the stored list,
                        // while any other code leaves the table untouched. A failure after
                        // deleteData reaches the catch with the table already cleared.
                        if (stcode.equals("0")) {
                            DatabaseHelper db = new DatabaseHelper(context);
                            db.deleteData(DatabaseHelper.sqtable_ChildUserInfo);
                            db.saveMemberList(memberList);
                        }
                        BasePage.closeProgressDialog();
                        // Reached only after the table write has succeeded. A database exception
                        // skips it.
                        call.run(memberList);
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
                    // Runs when all attempts allowed by the retry policy fail or the server
                    // returns an error status.
                    VolleyLog.d(methodName, "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    BasePage.toastValidationMessage(context, new BasePage().ErrorChecking(context, methodName, error), R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The envelope built in doInBackground, as bytes in the platform default
                    // charset.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // One retry, with the timeout doubled for it: T ms for the first attempt, then 2T ms.
            strReq.setRetryPolicy(new DefaultRetryPolicy(BasePage.connectTimeout, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(strReq, "MemberList_Req");
        } catch (Exception e) {
            // Catches errors while building or queuing the request only. These are logged, with no
            // toast or callback.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Eight values per row from the caller's keys. A missing key throws and abandons the reply
     * before the table is touched.
     */
    private void addRow(JSONObject row) throws Exception {
        MemebrListGeSe member = new MemebrListGeSe();
        member.setFirmName(row.getString(firmTag));
        member.setMemebrName(row.getString(nameTag));
        member.setMobileNo(row.getString(mobileTag));
        member.setCommision(row.getString(commissionTag));
        member.setBalance(row.getString(balanceTag));
        member.setMemberId(row.getString(memberIdTag));
        member.setMemberCode(row.getString(memberCodeTag));
        member.setDMRBal(row.getString(dmrBalTag));
        memberList.add(member);
    }
}
