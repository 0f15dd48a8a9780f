/*
 * Fetches the latest-transactions report from a SOAP service through Volley and turns the JSON
 * inside the reply into grouped rows for a callback. The caller constructs an instance with a
 * context, a callback and the JSON key names, then calls onPreExecute with the SOAP method name.
 * onPreExecute stores that name, resets the shared groupArray, shows a progress dialog and calls
 * doInBackground, which queues a POST. On a reply, the listener reads the records under
 * MRRESP.STMSG with the configured keys and wraps each record whose SERTYPE matches pgservicetype
 * in its own TRDefaultGeSe, then closes the dialog and passes the list to callback.run. Most
 * fields are static, so values set by one instance are seen by every instance, and every failure
 * shows an error toast without invoking the callback.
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
import com.aldedex.BeansLib.TrnReportStatusGeSe;
import com.aldedex.Constants;
import com.aldedex.InterfaceLib.TrnReportExpandCallback;
import com.aldedex.R;
import com.aldedex.sRequestClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Despite the method names this is not an AsyncTask: onPreExecute and doInBackground are plain
 * methods, and the network work happens in Volley's queue with results arriving in the listeners
 * below.
 */
public class AsyncLastthreetrn {

    /**
     * Rows handed to the callback. It is public static and replaced with a new list by each
     * onPreExecute call, so a later run does not change a list the callback already received.
     */
    public static ArrayList<TRDefaultGeSe> groupArray;
    /**
     * Replaced with a new list for every record parsed, so each group's items list holds exactly
     * that one record.
     */
    public static ArrayList<TrnReportStatusGeSe> trnreportArray;
    /**
     * Called only after a parse that finishes without an exception; empty replies, network errors
     * and parse failures never reach it.
     */
    TrnReportExpandCallback call;
    TRDefaultGeSe trDefaultGeSe;
    private Context context;
    /**
     * Scratch values for the record being parsed; each record overwrites them, so after parsing
     * they hold only the last record's values.
     */
    private static String trnnoFetch, trndateFetch, custMobFetch, amountFetch, statusTextFetch, serviceIdFetch, serviceTypeFetch, oprIdFetch, OprImageFetch, statusmsgFetch;
    /**
     * getBody reads envelope when Volley sends the request, so the body is whatever the latest
     * doInBackground call stored; methodName is set only by onPreExecute.
     */
    private static String resStr, envelope, methodName;
    Object objectType;
    /**
     * JSON key names and filter values from the constructor; being static, a newer instance's
     * constructor changes the keys that any still-pending response will be parsed with.
     */
    private static String trnnoTag, trndateTag, custMobTag, amountTag, statusTextTag, serviceTag, serviceIdTag, serviceTypeTag, oprIdTag, statusmsgTag, opratorId, statusId, fdate, tdate;
    private static String id;
    /**
     * Raw body of the most recent reply, kept statically after the listener returns.
     */
    private static String resString = "";
    /**
     * pgservicetype is the SERTYPE value a record must have to be kept; edited_serviceid is the
     * drawable name built for the current record.
     */
    private static String pgservicetype, edited_serviceid;
    /**
     * The operator image key is fixed here, unlike the other keys, which come from the
     * constructor.
     */
    private static String OprImageTag = "OPRI";
    BasePage ba;
    JSONObject object;
    JSONObject jsonObject;
    private TrnReportStatusGeSe reportSetterGetter;

    /**
     * Only stores the arguments; no request is made until onPreExecute. The this.-style
     * assignments write static fields, so they apply to every instance.
     */
    public AsyncLastthreetrn(Context context, TrnReportExpandCallback callback, String fdate, String tdate, String opratorId, String statusId,
                             String trnnoTag, String trndateTag, String custMobTag, String amountTag, String statusTextTag, String serviceTag,
                             String serviceIdTag, String serviceTypeTag, String oprIdTag, String statusmsgTag, String pgservicetype) {
        this.context = context;
        this.fdate = fdate;
        this.tdate = tdate;
        this.opratorId = opratorId;
        this.statusId = statusId;
        this.trnnoTag = trnnoTag;
        this.trndateTag = trndateTag;
        this.custMobTag = custMobTag;
        this.amountTag = amountTag;
        this.statusTextTag = statusTextTag;
        this.serviceTag = serviceTag;
        this.call = callback;
        this.serviceIdTag = serviceIdTag;
        this.serviceTypeTag = serviceTypeTag;
        this.oprIdTag = oprIdTag;
        this.statusmsgTag = statusmsgTag;
        this.pgservicetype = pgservicetype;

    }


    /**
     * Entry point, where method is the SOAP method name given to BasePage.soapRequestdata. Call
     * this rather than doInBackground, because it creates ba, which the error listener uses, and
     * resets groupArray; without the reset, rows from an earlier run would be sent again.
     */
    public void onPreExecute(String method) {
        methodName = method;
        ba = new BasePage();
        groupArray = new ArrayList<>();
        BasePage.showProgressDialog(context);
        // Runs on the caller's thread and returns once the request is queued; the reply arrives
        // later in the listeners.
        doInBackground();
    }

    protected void doInBackground() {
         // The request payload comes from sRequestClass.getLastRecharge() and is wrapped into a
         // SOAP envelope for methodName.
         resStr = sRequestClass.getLastRecharge();
         envelope = BasePage.soapRequestdata(resStr, methodName);
        try {
            // The endpoint path is appended directly to the configured base URL, with no separator
            // added here.
            String serviceUrl = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, serviceUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("641", response);
                    // Cancels anything still queued under the same tag, so once one report reply
                    // arrives, other pending report requests are dropped.
                    AppController.getInstance().getRequestQueue().cancelAll("TrnReport_Req");
                    resString = response;
                    // A null or empty body closes the progress dialog and shows an error.
                    if (resString == null || resString.isEmpty()) {
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context, "641  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    } else {
                        // Any exception below, including a missing key in any single record,
                        // aborts the whole parse: the dialog closes, the error toast shows and the
                        // callback is skipped, though rows already added stay in groupArray.
                        try {

                            // the JSON payload is wrapped inside the SOAP envelope
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", jsonObject + "");
                            // This needs the reply to contain a '{' and a later '}'. Otherwise the
                            // substring above throws and the generic catch shows the toast. For
                            // example, '<Body><R>{"MRRESP":{...}}</R></Body>' is cut to
                            // '{"MRRESP":{...}}'.
                            object = jsonObject.getJSONObject("MRRESP");
                            // STCODE is published through ResponseString before STMSG is looked
                            // at, so it is set even when no rows are built.
                            String stcode = object.getString("STCODE");
                            ResponseString.setStcode(stcode);
                            // The type of STMSG picks the branch. An array holds several records,
                            // and an object is one record, used only when STCODE is "0". Anything
                            // else is treated as message text.
                            objectType = object.get("STMSG");
                            if (objectType instanceof JSONArray) {
                                JSONArray jsonArray = object.getJSONArray("STMSG");

                                for (int j = 0; j < jsonArray.length(); j++) {
                                    // Example: three array elements, two of them with SERTYPE
                                    // equal to pgservicetype, give groupArray two groups of one
                                    // item each.
                                    trnreportArray = new ArrayList<TrnReportStatusGeSe>();
                                    JSONObject score = jsonArray.getJSONObject(j);

                                    // getString throws when a key is absent, so each record must
                                    // carry every configured key plus OPRI, OPRID, RTDP, RTDR,
                                    // SERTYPE and SERID.
                                    trnnoFetch = score.getString(trnnoTag);
                                    trndateFetch = score.getString(trndateTag);
                                    custMobFetch = score.getString(custMobTag);
                                    amountFetch = score.getString(amountTag);
                                    statusTextFetch = score.getString(statusTextTag);
                                    serviceIdFetch = score.getString(serviceIdTag);
                                    serviceTypeFetch = score.getString(serviceTypeTag);
                                    oprIdFetch = score.getString(oprIdTag);
                                    OprImageFetch = score.getString(OprImageTag);
                                    statusmsgFetch = score.getString(statusmsgTag);

                                    // drawable name is built from the service type prefix and the operator image
                                    if (OprImageFetch.length() >= 1) {
                                        // The prefix depends on the service type: "1" gives "pr",
                                        // "2" gives "d" and "3" gives "po". So type "2" with OPRI
                                        // "abc" gives "dabc". Any other type, or an empty OPRI,
                                        // gives "imagenotavailable".
                                        switch (serviceTypeFetch) {
                                            case "1":
                                                edited_serviceid = "pr" + OprImageFetch;
                                                break;
                                            case "2":
                                                edited_serviceid = "d" + OprImageFetch;
                                                break;
                                            case "3":
                                                edited_serviceid = "po" + OprImageFetch;
                                                break;
                                            default:
                                                edited_serviceid = "imagenotavailable";
                                                break;

                                        }

                                    } else {
                                        edited_serviceid = "imagenotavailable";
                                    }

                                    // getIdentifier returns 0 when no drawable has that name, so a
                                    // record's icon can be 0.
                                    int drawableResourceId = context.getResources().getIdentifier(edited_serviceid, "drawable", context.getPackageName());

                                    trDefaultGeSe = new TRDefaultGeSe();

                                    // New objects for each record keep groups from sharing one row
                                    // object.
                                    reportSetterGetter = new TrnReportStatusGeSe();

                                    reportSetterGetter.setTrnNo(trnnoFetch);
                                    reportSetterGetter.setTrnDate(trndateFetch);
                                    reportSetterGetter.setCustomerMob(custMobFetch);
                                    reportSetterGetter.setAmount(amountFetch);
                                    reportSetterGetter.setStatusText(statusTextFetch);
                                    // OPRID and OPRI are read by literal keys here, independent of
                                    // oprIdTag and OprImageTag.
                                    reportSetterGetter.setOPRID(score.getString("OPRID"));
                                    reportSetterGetter.setOPRI(score.getString("OPRI"));
                                    reportSetterGetter.setIcon(drawableResourceId);
                                    reportSetterGetter.setRTDiscountP(score.getString("RTDP"));
                                    reportSetterGetter.setRTDiscountR(score.getString("RTDR"));
                                    reportSetterGetter.setServiceType(score.getString("SERTYPE"));
                                    reportSetterGetter.setServiceId(score.getString("SERID"));
                                    reportSetterGetter.setStatusMsg(statusmsgFetch);
                                    reportSetterGetter.setService(score.getString(serviceTag));
                                    // The filter uses the literal SERTYPE key, while the icon
                                    // prefix above used serviceTypeTag. Records of other types are
                                    // built and then discarded; with pgservicetype "1", a record
                                    // with SERTYPE "2" is dropped.
                                    if (reportSetterGetter.getServiceType().equals(pgservicetype)) {
                                        trnreportArray.add(reportSetterGetter);
                                        trDefaultGeSe.setStatus(statusTextFetch);
                                        trDefaultGeSe.setAmount(amountFetch);
                                        trDefaultGeSe.setMobile(custMobFetch);
                                        trDefaultGeSe.setItems(trnreportArray);
                                        trDefaultGeSe.setService(score.getString(serviceTag));
                                        // The group's status, amount, mobile and service copy
                                        // those of its single item.
                                        groupArray.add(trDefaultGeSe);

                                    }
                                }
                            } else if (objectType instanceof JSONObject) {
                                // A single-object STMSG with any other STCODE adds nothing, so the
                                // callback receives an empty list.
                                if (stcode.equals("0")) {
                                    JSONObject score = object.getJSONObject("STMSG");

                                    // The same steps as in the array branch, applied to the one
                                    // record.
                                    trnreportArray = new ArrayList<TrnReportStatusGeSe>();

                                    trnnoFetch = score.getString(trnnoTag);
                                    trndateFetch = score.getString(trndateTag);
                                    custMobFetch = score.getString(custMobTag);
                                    amountFetch = score.getString(amountTag);
                                    statusTextFetch = score.getString(statusTextTag);
                                    serviceIdFetch = score.getString(serviceIdTag);
                                    serviceTypeFetch = score.getString(serviceTypeTag);
                                    oprIdFetch = score.getString(oprIdTag);
                                    OprImageFetch = score.getString(OprImageTag);
                                    statusmsgFetch = score.getString(statusmsgTag);


                                    if (OprImageFetch.length() >= 1) {
                                        switch (serviceTypeFetch) {
                                            case "1":
                                                edited_serviceid = "pr" + OprImageFetch;
                                                break;
                                            case "2":
                                                edited_serviceid = "d" + OprImageFetch;
                                                break;
                                            case "3":
                                                edited_serviceid = "po" + OprImageFetch;
                                                break;
                                            default:
                                                edited_serviceid = "imagenotavailable";
                                                break;

                                        }

                                    } else {
                                        edited_serviceid = "imagenotavailable";
                                    }

                                    // The drawable name is built by the same rule as in the array
                                    // branch, and a missing drawable again yields 0.
                                    int drawableResourceId = context.getResources().getIdentifier(edited_serviceid, "drawable",
                                            context.getPackageName());
                                    trDefaultGeSe = new TRDefaultGeSe();
                                    reportSetterGetter = new TrnReportStatusGeSe();

                                    reportSetterGetter.setTrnNo(trnnoFetch);
                                    reportSetterGetter.setTrnDate(trndateFetch);
                                    reportSetterGetter.setCustomerMob(custMobFetch);
                                    reportSetterGetter.setAmount(amountFetch);
                                    reportSetterGetter.setStatusText(statusTextFetch);
                                    reportSetterGetter.setIcon(drawableResourceId);
                                    reportSetterGetter.setRTDiscountP(score.getString("RTDP"));
                                    reportSetterGetter.setRTDiscountR(score.getString("RTDR"));
                                    reportSetterGetter.setServiceType(score.getString("SERTYPE"));
                                    reportSetterGetter.setServiceId(score.getString("SERID"));
                                    reportSetterGetter.setStatusMsg(statusmsgFetch);
                                    reportSetterGetter.setOPRI(score.getString("OPRI"));
                                    reportSetterGetter.setOPRID(score.getString("OPRID"));
                                    reportSetterGetter.setService(score.getString(serviceTag));
                                    // The same SERTYPE filter as in the array branch; a
                                    // non-matching record leaves groupArray empty.
                                    if (reportSetterGetter.getServiceType().equals(pgservicetype)) {
                                        trnreportArray.add(reportSetterGetter);
                                        trDefaultGeSe.setStatus(statusTextFetch);
                                        trDefaultGeSe.setAmount(amountFetch);
                                        trDefaultGeSe.setMobile(custMobFetch);
                                        trDefaultGeSe.setItems(trnreportArray);
                                        trDefaultGeSe.setService(score.getString(serviceTag));
                                        groupArray.add(trDefaultGeSe);
                                    }
                                }
                            } else {
                                // The text is kept for other code through ResponseString;
                                // groupArray stays empty, but the callback still runs below.
                                ResponseString.setStmsg(object.getString("STMSG"));
                            }

                            // Reached by all three branches, including those that add no rows, so
                            // the dialog is always closed before the callback runs.
                            BasePage.closeProgressDialog();
                            // The callback gets the list object itself; the next onPreExecute
                            // assigns a new list rather than clearing this one.
                            call.run(groupArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, "641  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        } catch (Exception e) {
                            Crashlytics.logException(e);

                            e.printStackTrace();
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, "641  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley sends transport failures, timeouts after retries and non-success HTTP
                    // statuses here; groupArray is not passed on and the callback is not invoked.
                    VolleyLog.d("641", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    // The message text comes from BasePage.ErrorChecking with code "641"; ba is
                    // non-null only if onPreExecute ran first.
                    String errormsg = ba.ErrorChecking(context, "641", error);
                    BasePage.toastValidationMessage(context, errormsg, R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // String.getBytes() with no argument encodes with the platform default
                    // charset.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // application/soap+xml is the SOAP 1.2 media type, sent with the envelope
                    // bytes above.
                    return "application/soap+xml";
                }
            };
            // Each attempt times out after Constants.connectTimeout, with Volley's default retry
            // count and backoff multiplier; retries resend the same envelope.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    Constants.connectTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The tag is what the cancelAll call in onResponse matches on.
            AppController.getInstance().addToRequestQueue(stringRequest, "TrnReport_Req");
        } catch (Exception e) {

            // Only failures while building or queuing the request land here; they are logged and
            // sent to Crashlytics, and neither listener runs.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
