/*
 * Requests the discount pattern list of a given type and, on success, replaces the stored pattern
 * table with the returned rows under the current mobile number. onPreExecute stores the method and
 * type, always shows the progress dialog, and calls doInBackground, which builds the envelope from
 * the type and queues a Volley POST. The response listener parses STMSG rows into PatternGroupGeSe
 * objects through addRow, saves them when STCODE is "0", closes the dialog, and passes the list to
 * the callback. Errors are logged and shown as a toast instead.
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
import com.aldedex.BeansLib.PatternGroupGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.HelperLib.DatabaseHelper;
import com.aldedex.InterfaceLib.PGinterface;
import com.aldedex.R;
import com.aldedex.sRequestClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the discount patterns the member may assign (GetPatternList) and stores them in the
 * PatternListInfo table under the member's mobile, where DiscountMatrix looks first next time. The
 * tag arguments are the JSON keys read from each row.
 */
public class AsynctaskPatternList {

    private Context context;
    private PGinterface call;
    /**
     * patternIdTag and patternNameTag are the JSON keys read from each row. Both are mandatory,
     * because getString throws on a missing key and that rejects the whole reply.
     */
    private String methodName, envelope, patternIdTag, patternNameTag;
    /**
     * This is read by doInBackground when it builds the request, so it must be set first through
     * onPreExecute.
     */
    private int type;
    private ArrayList<PatternGroupGeSe> patternArray;

    public AsynctaskPatternList(Context context, PGinterface call, String patternIdTag, String patternNameTag) {
        this.context = context;
        this.call = call;
        this.patternIdTag = patternIdTag;
        this.patternNameTag = patternNameTag;
    }

    /**
     * type is the kind of list asked for (DiscountMatrix asks for 1, its patterns).
     */
    public void onPreExecute(String method, int type) {
        methodName = method;
        // The type is stored before doInBackground runs because sRequestClass.getPatternList reads
        // it to build the envelope.
        this.type = type;
        BasePage.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {
        // The envelope is kept in a field so that getBody can return it when Volley sends the
        // request.
        envelope = BasePage.soapRequestdata(sRequestClass.getPatternList(type), methodName);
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
                        patternArray = new ArrayList<>();
                        // STMSG is an array of rows, one row as an object, or a message
                        Object objectType = object.get("STMSG");
                        // With STCODE "0", an array of two rows gives two patterns and a single
                        // object gives one. Other codes only store STMSG as the message, so the
                        // callback receives an empty list.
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
                        // Every row is parsed before the delete, so a malformed row leaves the
                        // stored patterns untouched.
                        if (stcode.equals("0")) {
                            DatabaseHelper db = new DatabaseHelper(context);
                            db.deleteData(DatabaseHelper.sqtable_PatternListInfo);
                            // The rows are saved under the mobile number held in ResponseString at
                            // the moment the response arrives.
                            db.savePatternList(patternArray, ResponseString.getMobno());
                        }
                        BasePage.closeProgressDialog();
                        // The dialog is closed before the callback, and the callback runs whether
                        // or not the code was "0".
                        call.run(patternArray);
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
            // One retry is allowed, and it reuses the same connectTimeout because the backoff
            // multiplier is 1.0.
            strReq.setRetryPolicy(new DefaultRetryPolicy(BasePage.connectTimeout, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(strReq, "PatternList_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private void addRow(JSONObject row) throws Exception {
        PatternGroupGeSe pattern = new PatternGroupGeSe();
        pattern.setPatternId(row.getString(patternIdTag));
        pattern.setPatternName(row.getString(patternNameTag));
        patternArray.add(pattern);
    }
}
