/*
 * Fetches the top-up payment modes and keeps them in two forms: an ordered list of names for the
 * caller and a static name-to-id map. onPreExecute stores the method, may show the dialog, and
 * calls doInBackground, which queues a Volley POST. The listener resets the map and list, fills
 * both through addRow from the STMSG rows, and on STCODE "0" rewrites the PaymentMode table with
 * one id and name pair per list entry. It then calls back with the names. Both
 * BasePage.PaymentModeList and the table are shared with other screens.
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
import com.aldedex.HelperLib.DatabaseHelper;
import com.aldedex.InterfaceLib.ListCallback;
import com.aldedex.R;
import com.aldedex.sRequestClass;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the top-up payment modes (GetPaymentMode) in the server's order (its first row is the
 * spinner's prompt), stores them in the PaymentMode table and in BasePage.PaymentModeList (name to
 * id, which TopupRequest sends as PAYMODE), and hands the names to ListCallback. The tag arguments
 * are the JSON keys of the id and the name.
 */
public class AsynctaskPaymentMode {

    private Context context;
    private ListCallback call;
    private String methodName, envelope, idTag, nameTag;
    private boolean isLoad;
    /**
     * Each name is added in arrival order, so the spinner order and the table order follow the
     * server's rows.
     */
    private ArrayList<String> paymentArray;

    /**
     * isLoad shows the progress dialog while the modes load.
     */
    public AsynctaskPaymentMode(Context context, ListCallback call, String idTag, String nameTag, boolean isLoad) {
        this.context = context;
        this.call = call;
        this.idTag = idTag;
        this.nameTag = nameTag;
        this.isLoad = isLoad;
    }

    public void onPreExecute(String method) {
        methodName = method;
        if (isLoad)
            BasePage.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {
        // The envelope field is filled here and read later by getBody.
        envelope = BasePage.soapRequestdata(sRequestClass.getProof("GPM"), methodName);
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
                        // The shared map is replaced before parsing. A non-zero code therefore
                        // leaves it empty, and a parse failure leaves it holding only the rows
                        // read before the error.
                        BasePage.PaymentModeList = new HashMap<>();
                        paymentArray = new ArrayList<>();
                        // STMSG is an array of rows, one row as an object, or a message
                        Object objectType = object.get("STMSG");
                        // With STCODE "0", an array gives one name per row and a single object
                        // gives one name. Other codes store STMSG as the message and leave both
                        // collections empty.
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
                        // For example, the rows {id "2", name "Cash"} and {id "5", name "Cheque"}
                        // become the list ["Cash", "Cheque"], the map entries Cash→2 and Cheque→5,
                        // and the inserts ("2","Cash") and ("5","Cheque").
                        if (stcode.equals("0")) {
                            DatabaseHelper db = new DatabaseHelper(context);
                            db.deleteData(DatabaseHelper.sqtable_PaymentMode);
                            for (String mode : paymentArray) {
                                // The id is looked up by name, so if two rows share a name, both
                                // inserts use the id of the later row.
                                db.insertPaymentMode(String.valueOf(BasePage.PaymentModeList.get(mode)), mode);
                            }
                        }
                        if (isLoad)
                            BasePage.closeProgressDialog();
                        // The names go to the callback even when the code was not "0"; the list is
                        // then empty.
                        call.run(paymentArray);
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
            // One retry is allowed, using the same connectTimeout because the multiplier is 1.0.
            strReq.setRetryPolicy(new DefaultRetryPolicy(BasePage.connectTimeout, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(strReq, "PaymentMode_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private void addRow(JSONObject row) throws Exception {
        String mode = row.getString(nameTag);
        paymentArray.add(mode);
        // The id must be numeric text, because parseInt throws otherwise and the whole reply is
        // then treated as an error.
        BasePage.PaymentModeList.put(mode, Integer.parseInt(row.getString(idTag)));
    }
}
