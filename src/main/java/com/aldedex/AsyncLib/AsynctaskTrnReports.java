/*
 * Fetches a transaction report from a SOAP service and turns the JSON in its reply into report
 * rows for a callback. A caller builds an instance with the date range, the operator and status
 * filters and the JSON key names to read. It then calls onPreExecute with a method name, which
 * shows a progress dialog and hands off to doInBackground to build the body and queue a Volley
 * POST. The response listener reads the MRRESP object, fills the static trnreportArray and
 * groupArray lists, closes the dialog and passes trnreportArray to the callback; failures close
 * the dialog and show an error toast instead. Because both result lists are static, all instances
 * share them and the latest parsed response overwrites them.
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
import com.aldedex.InterfaceLib.TrnReportCallback;
import com.aldedex.R;
import com.aldedex.sRequestClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call to onPreExecute overwrites methodName and envelope on the same instance, and the
 * response listener writes its parse results into shared instance and static fields rather than
 * locals.
 */
public class AsynctaskTrnReports {

    /**
     * Used for the progress dialog, the error toasts and looking up drawables by name in this
     * app's package.
     */
    private Context context;
    /**
     * These fields belong to each instance, so a pending request reads the dates, filters and tag
     * names of the instance that sent it.
     */
    private String resStr,methodName,envelope,fdate,tdate,opratorId
            ,trnnoTag,trndateTag,custMobTag,amountTag,statusTextTag,id,stcode,statusId ,serviceTag ,resString = "";
    /**
     * Receives trnreportArray only when a response body is non-empty and parses without an
     * exception; network errors, empty bodies and JSON failures never reach it.
     */
    TrnReportCallback call;
    BasePage basePage;
    /**
     * Replaced with a new list for each parsed row, so after the loop it holds only the last row's
     * report, or is empty if that row's service type was not 1, 2 or 3. When STMSG is an empty
     * array, an object with a non-zero code, or a plain value, it keeps whatever an earlier
     * response left, which is null before any.
     */
    public static ArrayList<TrnReportStatusGeSe> trnreportArray;
    /**
     * Per-row scratch values, overwritten for each row; each *Fetch value is read with the key
     * held in the matching *Tag field set by the constructor.
     */
    private String trnnoFetch,trndateFetch,custMobFetch,amountFetch
            ,statusTextFetch,serviceIdFetch,serviceTypeFetch ,oprIdFetch,serviceIdTag,serviceTypeTag,oprIdTag,edited_serviceid,statusmsgTag,statusmsgFetch;
    /**
     * Gets one TRDefaultGeSe per kept row, each wrapping a one-item list. Only onPreExecute
     * replaces it with an empty list, so rows added before a JSON failure stay in it.
     */
    public static ArrayList<TRDefaultGeSe> groupArray;
    JSONObject jsonObject,object;
    Object objectType;
    TRDefaultGeSe trDefaultGeSe;
    private TrnReportStatusGeSe reportSetterGetter;
    /**
     * Static, so the operator image value is shared by all instances; unlike the other keys, this
     * one is fixed to OPRI rather than passed in.
     */
    private static String OprImageFetch,OprImageTag="OPRI";
    /**
     * Only stores its arguments; nothing is sent until onPreExecute. Each tag argument names a key
     * that must be present in every STMSG row, because the parser reads them with getString, which
     * throws when a key is missing.
     */
    public AsynctaskTrnReports(Context context, TrnReportCallback call,String fdate, String tdate, String opratorId, String statusId,
                               String trnnoTag,String trndateTag,String custMobTag,String amountTag, String statusTextTag,String serviceTag,

                               String serviceIdTag,String serviceTypeTag,String oprIdTag,String statusmsgTag)
    {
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
        this.call = call;
        this.serviceIdTag = serviceIdTag;
        this.serviceTypeTag = serviceTypeTag;
        this.oprIdTag = oprIdTag;
        this.statusmsgTag = statusmsgTag;
    }

    /**
     * Must be called to start a request: it sets methodName, which doInBackground switches on, and
     * creates basePage, which the error listener needs. The dialog shown here is closed only by
     * the listeners.
     */
    public void onPreExecute(String methodName)
    {
        this.methodName = methodName;
        basePage = new BasePage() ;
        groupArray = new ArrayList<>();
        BasePage.showProgressDialog(context);
        doInBackground();

    }

    /**
     * Despite its name, runs on the calling thread; it only builds the request and queues it, and
     * Volley performs the network call and invokes the listeners.
     */
    protected void doInBackground() {
        // Any other method name leaves this instance's resStr null. A null name throws in the
        // switch.
        switch (methodName) {
            // Both supported names use the same date, operator and status filters and differ only
            // in the request code passed first.
            case "GetTransactionReport":
                resStr = sRequestClass.getTransactionReport("TRNREP", fdate, tdate, opratorId, statusId);
                break;

            case "UB_TransactionReport":
                resStr = sRequestClass.getTransactionReport("UBTRNREP", fdate, tdate, opratorId, statusId);
                break;

        }
        // Stored in a field because getBody, called later by Volley, reads it from there.
        envelope = BasePage.soapRequestdata(resStr,methodName);

        String url;

        try
        {
            // The endpoint is the configured base URL with service.asmx appended directly, so the
            // base has to end in a slash for the path to form.
            url = CommonSettingGeSe.getURL()+"service.asmx";

            // POST whose body is the SOAP envelope; each path through both listeners closes the
            // progress dialog.
            StringRequest strReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // The tag cancel below also drops any other queued TrnReport_Req
                            // request, including one from another instance, whose listeners then
                            // do not run.
                            Log.d("641", response);
                            // Cancel all the requests on the given tag
                            AppController.getInstance().getRequestQueue().cancelAll("TrnReport_Req");

                            resString = response;

                            // On a null or empty body, the progress dialog is closed and the error
                            // toast is shown; the callback is not run.
                            if (resString != null&&!resString.isEmpty()) {


                                try {

                                    // Strips the SOAP wrapper by keeping the text from the first {
                                    // to the last }, so <Result>{"MRRESP":{...}}</Result> becomes
                                    // {"MRRESP":{...}}. With no { at all, indexOf gives -1,
                                    // substring throws, and the general catch shows the error
                                    // toast.
                                    jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                                    Log.d("jsonObject  group2", ""+jsonObject);


                                    // A missing MRRESP or STCODE throws JSONException, so no
                                    // callback runs.
                                    object = jsonObject.getJSONObject("MRRESP");
                                    stcode=object.getString("STCODE");
                                    // STCODE is published before STMSG is inspected, so it stays
                                    // set even if parsing fails later.
                                    ResponseString.setStcode(stcode);
                                    // STMSG comes in one of three shapes: an array of rows, a
                                    // single row object, or any other value such as a message
                                    // string, each handled by a branch below.
                                    objectType = object.get("STMSG");
                                    if (objectType instanceof JSONArray) {

                                        // Every row is parsed whatever STCODE is, unlike the
                                        // single-object branch.
                                        JSONArray jsonarray = object.getJSONArray("STMSG");
                                        for (int i = 0; i < jsonarray.length(); i++)
                                        {
                                            JSONObject jsonobject = jsonarray.getJSONObject(i);

                                            trnreportArray = new ArrayList<TrnReportStatusGeSe>();
                                            trnnoFetch = jsonobject.getString(trnnoTag);
                                            trndateFetch = jsonobject.getString(trndateTag);
                                            custMobFetch = jsonobject.getString(custMobTag);
                                            amountFetch = jsonobject.getString(amountTag);
                                            statusTextFetch = jsonobject.getString(statusTextTag);
                                            serviceIdFetch = jsonobject.getString(serviceIdTag);
                                            serviceTypeFetch = jsonobject.getString(serviceTypeTag);
                                            oprIdFetch = jsonobject.getString(oprIdTag);
                                            OprImageFetch =  jsonobject.getString(OprImageTag);
                                            statusmsgFetch = jsonobject.getString(statusmsgTag);
                                            // Builds a drawable name from a service-type prefix
                                            // plus the OPRI value: type 1 gives pr, 2 gives d, 3
                                            // gives po, so type 2 with OPRI 15 gives d15. An empty
                                            // OPRI or any other type falls back to
                                            // imagenotavailable.
                                            if (OprImageFetch.length() >= 1)
                                            {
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
                                            // getIdentifier returns 0 when no drawable has that
                                            // name, and that 0 is stored as the icon.
                                            int getimage = context.getResources().getIdentifier(edited_serviceid, "drawable", context.getPackageName());
                                            trDefaultGeSe = new TRDefaultGeSe();
                                            reportSetterGetter = new TrnReportStatusGeSe();

                                            reportSetterGetter.setTrnNo(trnnoFetch);
                                            reportSetterGetter.setTrnDate(trndateFetch);
                                            reportSetterGetter.setCustomerMob(custMobFetch);
                                            reportSetterGetter.setAmount(amountFetch);
                                            reportSetterGetter.setStatusText(statusTextFetch);
                                            reportSetterGetter.setOPRID(oprIdFetch);
                                            reportSetterGetter.setIcon(getimage);
                                            // RTDP, RTDR, SERVICETYPE, OPRI and SERVICENAME are
                                            // fixed keys rather than constructor tags; a missing
                                            // one throws and abandons the rest of the response.
                                            reportSetterGetter.setRTDiscountP(jsonobject.getString("RTDP"));
                                            reportSetterGetter.setRTDiscountR(jsonobject.getString("RTDR"));
                                            reportSetterGetter.setServiceType(jsonobject.getString("SERVICETYPE"));
                                            reportSetterGetter.setStatusMsg(statusmsgFetch);
                                            reportSetterGetter.setOPRI(jsonobject.getString("OPRI"));
                                            reportSetterGetter.setService(jsonobject.getString("SERVICENAME"));
                                            // The filter reads SERVICETYPE, while the icon prefix
                                            // used the serviceTypeTag key, so the two agree only
                                            // when the caller passes SERVICETYPE as that tag.
                                            // Other rows are still fully parsed, so their keys
                                            // must exist too, but nothing is added to either list.
                                            if (reportSetterGetter.getServiceType().equals("1") || reportSetterGetter.getServiceType().equals("2") || reportSetterGetter.getServiceType().equals("3"))
                                            {
                                                trnreportArray.add(reportSetterGetter);
                                                trDefaultGeSe.setStatus(statusTextFetch);
                                                trDefaultGeSe.setAmount(amountFetch);
                                                trDefaultGeSe.setMobile(custMobFetch);
                                                trDefaultGeSe.setItems(trnreportArray);
                                                // serviceTag is read only for kept rows, so a
                                                // filtered-out row need not carry it.
                                                trDefaultGeSe.setService(jsonobject.getString(serviceTag));
                                                groupArray.add(trDefaultGeSe);
                                            }
                                        }
                                    }

                                    else if (objectType instanceof JSONObject)
                                    {
                                        // A single-row STMSG is used only when STCODE is 0;
                                        // otherwise nothing is parsed and the callback gets the
                                        // earlier trnreportArray.
                                        if (stcode.equals("0"))
                                        {
                                            JSONObject jsonobject = object.getJSONObject("STMSG");
                                            // Same row mapping, icon naming and service-type
                                            // filter as the array branch, applied to one object.
                                            trnreportArray = new ArrayList<TrnReportStatusGeSe>();
                                            trnnoFetch = jsonobject.getString(trnnoTag);
                                            trndateFetch = jsonobject.getString(trndateTag);
                                            custMobFetch = jsonobject.getString(custMobTag);
                                            amountFetch = jsonobject.getString(amountTag);
                                            statusTextFetch = jsonobject.getString(statusTextTag);
                                            serviceIdFetch = jsonobject.getString(serviceIdTag);
                                            serviceTypeFetch = jsonobject.getString(serviceTypeTag);
                                            oprIdFetch = jsonobject.getString(oprIdTag);
                                            OprImageFetch =  jsonobject.getString(OprImageTag);
                                            statusmsgFetch = jsonobject.getString(statusmsgTag);
                                            if (OprImageFetch.length() >= 1)
                                            {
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
                                            int getimage = context.getResources().getIdentifier(edited_serviceid, "drawable", context.getPackageName());
                                            trDefaultGeSe = new TRDefaultGeSe();
                                            reportSetterGetter = new TrnReportStatusGeSe();

                                            reportSetterGetter.setTrnNo(trnnoFetch);
                                            reportSetterGetter.setTrnDate(trndateFetch);
                                            reportSetterGetter.setCustomerMob(custMobFetch);
                                            reportSetterGetter.setAmount(amountFetch);
                                            reportSetterGetter.setStatusText(statusTextFetch);
                                            reportSetterGetter.setIcon(getimage);
                                            reportSetterGetter.setOPRID(oprIdFetch);
                                            reportSetterGetter.setRTDiscountP(jsonobject.getString("RTDP"));
                                            reportSetterGetter.setRTDiscountR(jsonobject.getString("RTDR"));
                                            reportSetterGetter.setServiceType(jsonobject.getString("SERVICETYPE"));
                                            reportSetterGetter.setStatusMsg(statusmsgFetch);
                                            reportSetterGetter.setOPRI(jsonobject.getString("OPRI"));
                                            reportSetterGetter.setService(jsonobject.getString("SERVICENAME"));
                                            if (reportSetterGetter.getServiceType().equals("1") || reportSetterGetter.getServiceType().equals("2") || reportSetterGetter.getServiceType().equals("3"))
                                            {
                                                trnreportArray.add(reportSetterGetter);
                                                trDefaultGeSe.setStatus(statusTextFetch);
                                                trDefaultGeSe.setAmount(amountFetch);
                                                trDefaultGeSe.setMobile(custMobFetch);
                                                trDefaultGeSe.setItems(trnreportArray);
                                                trDefaultGeSe.setService(jsonobject.getString(serviceTag));
                                                groupArray.add(trDefaultGeSe);
                                            }
                                        }
                                    } else {
                                        // Any other STMSG value is kept as a status message in
                                        // ResponseString; getString turns a number or boolean into
                                        // text as well.
                                        ResponseString.setStmsg(object.getString("STMSG"));
                                    }

                                    // Reached for all three shapes, so the callback runs even when
                                    // no rows were kept.
                                    BasePage.closeProgressDialog();
                                    call.run(trnreportArray);

                                } catch (JSONException jException) {
                                    jException.printStackTrace();
                                    Crashlytics.logException(jException);
                                    BasePage.closeProgressDialog();
                                    // The fixed 641 prefix on the toast matches the tag used in
                                    // the logs and in the error listener.
                                    BasePage.toastValidationMessage(context, "641  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context, "641  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            } else {
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context, "641  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }


                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("641", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();

                    String errorMsg;
                    errorMsg = basePage.ErrorChecking(context, "641",error);
                    BasePage.toastValidationMessage(context, errorMsg, R.drawable.error);

                }
            }) {

                /**
                 * Sends the SOAP envelope as the request body
                 * */
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Encodes with the platform default charset, which is UTF-8 on Android.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // The SOAP 1.2 media type.
                    return "application/soap+xml";
                }


            };

            // Timeout and retry policy
            strReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1.0f));

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, "TrnReport_Req");

        } catch (Exception e) {
            // Only failures while building or queueing the request land here; they are logged, but
            // the dialog from onPreExecute stays open and neither listener will run.
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

}
