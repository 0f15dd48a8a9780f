/*
 * Posts a SOAP request for a list of top-up receive records between two dates through the Volley
 * queue. It then takes the JSON embedded in the reply and turns each record into an item object
 * and a group object. The caller builds an instance with the column tags to read, then calls
 * onPreExecute, which resets groupArray, shows a progress dialog and queues the request. The
 * response listener fills the static listArray and groupArray, stores STCODE and STMSG in
 * ResponseString, closes the dialog and passes listArray to the callback. Most fields are static,
 * so all instances share them, and the newest constructor or response overwrites them.
 */
package com.aldedex.AsyncLib;

import android.content.Context;
import android.util.Log;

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
import com.aldedex.BeansLib.TRDefaultGeSe;
import com.aldedex.BeansLib.TopupReceiveListGeSe;
import com.aldedex.Constants;
import com.aldedex.InterfaceLib.TopupReceiveCallback;
import com.aldedex.R;
import com.aldedex.sRequestClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsynctaskTopupReceiveList {

    private Context context;
    /**
     * Holds the SOAP body built for the newest request; each request sends its own final copy
     * taken in doInBackground.
     */
    private static String envelope;
    BasePage basePage;
    private static String methodName;
    TopupReceiveCallback call;
    private TopupReceiveListGeSe listGeSe;
    private int status_code;
    private static String walletNameTag="WTN", walletNameFetch;
    /**
     * The tags are static and assigned through this, so constructing a second instance changes the
     * keys a first instance's still-pending response will look up.
     */
    private static String odateTag, odateFetch,oamountTag, oamountFetch,paymethodTag, paymethodFetch,tdateTag,tdateFetch,tamountTag,tamountFetch,statusTag,tbyTag,tbyFetch;
    private static String fromdate, todate, resString = "", id, stcode;
    JSONObject jsonObject, object;
    Object objectType;
    /**
     * Recreated on every onPreExecute call; a response appends one group per record to whichever
     * list is current at that moment.
     */
    public static  ArrayList<TRDefaultGeSe> groupArray;
    public static ArrayList<TopupReceiveListGeSe> listArray;
    TRDefaultGeSe trDefaultGeSe;

    /**
     * Only stores its arguments; nothing is sent until onPreExecute is called.
     */
    public AsynctaskTopupReceiveList(Context context,TopupReceiveCallback call,String fromdate,String todate,int status_code,String odateTag,
                                     String oamountTag,String paymethodTag,String tdateTag, String tamountTag,String tbyTag,String statusTag) {
        this.context = context;
        this.fromdate=fromdate;
        this.todate=todate;
        this.odateTag=odateTag;
        this.oamountTag=oamountTag;
        this.paymethodTag=paymethodTag;
        this.tdateTag=tdateTag;
        this.tamountTag=tamountTag;
        this.statusTag=statusTag;
        this.tbyTag=tbyTag;
        this.call = call;
        this.status_code=status_code;
    }

    /**
     * Must be called before doInBackground: it sets methodName for the envelope, creates basePage
     * used by the error listener, and creates groupArray that the response appends to.
     */
    public void onPreExecute(String method) {
        methodName=method;
        basePage=new BasePage();
        groupArray=new ArrayList<>();
        BasePage.showProgressDialog(context);
        doInBackground();
    }

    /**
     * Runs on the calling thread and only builds and queues the request; the network work runs on
     * Volley's threads, and the listeners are called later on the thread Volley delivers to.
     */
    protected void doInBackground() {
        // getBody sends the copy of this envelope taken here, so it has to be built before the
        // request is queued.
        envelope = BasePage.soapRequestdata(sRequestClass.gettreceiveList(fromdate,todate,status_code),methodName);
        final String requestEnvelope = envelope;
        try {
            String url = CommonSettingGeSe.getURL()+"service.asmx";
            StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("441",response);
                    // Drops any other request still queued under the same tag, so an older
                    // duplicate request does not deliver a second result.
                    AppController.getInstance().getRequestQueue().cancelAll("TRecv_Req");
                    resString = response;
                    // Reset before parsing so the callback never receives rows from an earlier
                    // response, even when STCODE is not "0".
                    listArray = new ArrayList<TopupReceiveListGeSe>();
                    if (resString!=null&&!resString.isEmpty()){
                        try {
                            // the JSON payload is embedded in the SOAP response
                            jsonObject=new JSONObject(resString.substring(resString.indexOf("{"),resString.lastIndexOf("}")+1));
                            Log.d("jsonObject  group2",""+jsonObject);
                            object = jsonObject.getJSONObject("MRRESP");
                            String stcode=object.getString("STCODE");
                            ResponseString.setStcode(stcode);
                            // STMSG is read untyped because the service sends an array for several
                            // records, a single object for one record, or a plain value carrying a
                            // message.
                            objectType = object.get("STMSG");

                            if (objectType instanceof JSONArray) {
                                if (stcode.equals("0")) {
                                    JSONArray array=object.getJSONArray("STMSG");
                                    for (int i=0;i<array.length();i++){
                                        JSONObject object=array.getJSONObject(i);
                                        // A new list per row means each group gets exactly one
                                        // item. After the loop listArray holds only the last row.
                                        // An empty STMSG array leaves listArray empty.
                                        listArray = new ArrayList<TopupReceiveListGeSe>();

                                        // Each required tag is read with getString, so a record
                                        // missing any of them throws JSONException: the error
                                        // toast is shown and the callback is never called.
                                        odateFetch = object.getString(odateTag);
                                        oamountFetch = object.getString(oamountTag);
                                        paymethodFetch = object.getString(paymethodTag);
                                        tdateFetch = object.getString(tdateTag);
                                        tamountFetch = object.getString(tamountTag);
                                        tbyFetch = object.getString(tbyTag);
                                        walletNameFetch = object.getString(walletNameTag);

                                        // Each record yields one group holding its top-up-by,
                                        // order amount and status, plus the one-item list built
                                        // just above.
                                        trDefaultGeSe = new TRDefaultGeSe();
                                        listGeSe = new TopupReceiveListGeSe();
                                        listGeSe.setOrderDate(odateFetch);
                                        listGeSe.setOrderAmount(oamountFetch);
                                        listGeSe.setPayMethod(paymethodFetch);
                                        listGeSe.setTopupDate(tdateFetch);
                                        listGeSe.setTopupAmount(tamountFetch);
                                        listGeSe.setTopupBy(tbyFetch);
                                        listGeSe.setWalletName(walletNameFetch);
                                        listGeSe.setStatus(object.getString(statusTag));
                                        // REMARKS is optional and falls back to an empty string,
                                        // unlike every other field.
                                        if (object.has("REMARKS")){
                                            listGeSe.setRemarks(object.getString("REMARKS"));
                                        }else{
                                            listGeSe.setRemarks("");
                                        }
                                        listArray.add(listGeSe);

                                        trDefaultGeSe.setTopupby(tbyFetch);
                                        trDefaultGeSe.setOrderamount(oamountFetch);
                                        trDefaultGeSe.setStatus(object.getString(statusTag));
                                        trDefaultGeSe.setItemss(listArray);
                                        groupArray.add(trDefaultGeSe);

                                    }
                                }else{
                                    // With a non-zero STCODE the STMSG value is stored as the
                                    // message and no records are parsed.
                                    ResponseString.setStmsg(object.getString("STMSG"));
                                }
                            }else if (objectType instanceof JSONObject) {
                                if (stcode.equals("0")) {
                                    // The local named object shadows the field, so the field
                                    // holding MRRESP has to be reached through
                                    // AsynctaskTopupReceiveList.this.
                                    JSONObject object=AsynctaskTopupReceiveList.this.object.getJSONObject("STMSG");
                                    // A single-object STMSG produces exactly one group whose item
                                    // list has one entry, the same shape as one pass of the array
                                    // loop.
                                    listArray = new ArrayList<TopupReceiveListGeSe>();

                                    odateFetch = object.getString(odateTag);
                                    oamountFetch = object.getString(oamountTag);
                                    paymethodFetch = object.getString(paymethodTag);
                                    tdateFetch = object.getString(tdateTag);
                                    tamountFetch = object.getString(tamountTag);
                                    tbyFetch = object.getString(tbyTag);
                                    walletNameFetch = object.getString(walletNameTag);

                                    trDefaultGeSe = new TRDefaultGeSe();
                                    listGeSe = new TopupReceiveListGeSe();
                                    listGeSe.setOrderDate(odateFetch);
                                    listGeSe.setOrderAmount(oamountFetch);
                                    listGeSe.setPayMethod(paymethodFetch);
                                    listGeSe.setTopupDate(tdateFetch);
                                    listGeSe.setTopupAmount(tamountFetch);
                                    listGeSe.setTopupBy(tbyFetch);
                                    listGeSe.setWalletName(walletNameFetch);
                                    listGeSe.setStatus(object.getString(statusTag));
                                    if (object.has("REMARKS")){
                                        listGeSe.setRemarks(object.getString("REMARKS"));
                                    }else{
                                        listGeSe.setRemarks("");
                                    }
                                    listArray.add(listGeSe);

                                    trDefaultGeSe.setTopupby(tbyFetch);
                                    trDefaultGeSe.setOrderamount(oamountFetch);
                                    trDefaultGeSe.setStatus(object.getString(statusTag));
                                    trDefaultGeSe.setItemss(listArray);
                                    groupArray.add(trDefaultGeSe);

                                }else{
                                    ResponseString.setStmsg(object.getString("STMSG"));
                                }
                            }else {
                                // Reached when STMSG is neither an array nor an object, whatever
                                // STCODE is; no records are parsed and listArray stays empty.
                                ResponseString.setStmsg(object.getString("STMSG"));
                            }
                            // The dialog is closed before the callback runs, so the callback can
                            // show its own UI.
                            BasePage.closeProgressDialog();
                            // This also runs when STCODE is not "0", with listArray empty.
                            // Callers read the status from ResponseString.
                            call.run(listArray);
                        } catch (JSONException e) {
                            // Parse failures are logged to Crashlytics and shown as a generic
                            // error toast; the callback is not called on this path.
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context,"441" +"  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context,"441" +"  " + context.getResources().getString(R.string.error_occured), R.drawable.error);

                        }
                    } else {
                        // An empty or null body closes the dialog and shows the error toast
                        // without calling the callback.
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context,"441" +"  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failures never reach the callback; basePage here is the
                    // instance created in onPreExecute, and ErrorChecking turns the VolleyError
                    // into the toast text.
                    VolleyLog.d("441", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    String error_msg = basePage.ErrorChecking(context,"441",error);
                    BasePage.toastValidationMessage(context, error_msg, R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Sends the envelope captured when this request was built, not the shared
                    // static field, which a later request may have replaced. getBytes uses the
                    // platform default charset.
                    return requestEnvelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // The SOAP 1.2 media type, so the service treats the body as a SOAP envelope
                    // rather than form data.
                    return "application/soap+xml";
                }
            };
            // Allows one retry. Volley grows the timeout by timeout times the multiplier, so with
            // 1.0f the retry waits twice as long: a 30000 ms timeout becomes 60000 ms.
            strReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout,
                    1, 1.0f));
            // The tag must match the one passed to cancelAll in onResponse for that cancel to
            // reach these requests.
            AppController.getInstance().addToRequestQueue(strReq, "TRecv_Req");
        }catch (Exception e) {
            // Only failures while building or queuing the request land here; they are logged, but
            // the progress dialog shown in onPreExecute is left open.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

}
