/*
 * Shows a discount matrix list, loaded from a SOAP web service through Volley, for one of two
 * kinds of member. When Constants.membertype is below Constants.rtlevel, the pattern spinner is
 * filled from a local table, or from an async pattern-list task when that table gives nothing.
 * Each pattern chosen then requests its matrix with an empty service id. Other members see a
 * service spinner filled by a GetServiceList call, and each service chosen requests the matrix
 * with selectedPattern still 0. Both replies are text with JSON embedded, cut out between the
 * first '{' and the last '}', and read under MRRESP, where STCODE "0" means success.
 */
package com.aldedex;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.aldedex.AsyncLib.AsynctaskPatternList;
import com.aldedex.Beans.DiscountMatrixGeSe;
import com.aldedex.BeansLib.PatternGroupGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.HelperLib.DatabaseHelper;
import com.aldedex.InterfaceLib.PGinterface;
import com.aldedex.adapter.AdapterMTDiscountMatrix;
import com.aldedex.adapter.SPPatternGroupAdapter;
import com.novitypayrecharge.BeansLib.ServiceListGeSe;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountMatrix extends BaseActivity {
    RecyclerView lv_discount;
    /**
     * Pattern groups behind spinnerPattern; the spinner listener indexes this list by position, so
     * it must be the same list the current adapter was built from.
     */
    ArrayList<PatternGroupGeSe> patternArray = new ArrayList<>();
    Spinner spinnerPattern,spServiceName;
    TextView txtPattern;
    LinearLayout llpattern;
    AsynctaskPatternList myPattern;
    /**
     * Filled only by callServiceData together with serviceNameList and in the same order, so index
     * i of the service spinner (built from the names) maps to serviceList.get(i) for the STID sent
     * to the server.
     */
    ArrayList<ServiceListGeSe> serviceList = new ArrayList<>();
    ArrayList<String> serviceNameList = new ArrayList<>();
    /**
     * Set only by the pattern spinner; members who see the service spinner never change it, so
     * their matrix requests always send pattern "0".
     */
    int selectedPattern=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discount_list);
        getResources().getString(R.string.discount_matrix);
        ImageView back_img=findViewById(R.id.back_img);

        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lv_discount=findViewById(R.id.list_report);
        patternArray = new ArrayList<>();
        spinnerPattern = findViewById(R.id.patternList);
        txtPattern =findViewById(R.id.pattern_text);
        llpattern =findViewById(R.id.llstatus);
        spServiceName =findViewById(R.id.sp_service_name);
        // Picks the screen mode: the pattern UI and pattern-driven loading for members below
        // rtlevel, otherwise the service list path in callServiceData.
        if(Constants.membertype<Constants.rtlevel) {
            spinnerPattern.setVisibility(View.VISIBLE);
            txtPattern.setVisibility(View.VISIBLE);
            llpattern.setVisibility(View.VISIBLE);

            // The cached pattern rows are tried first; the network is used only when this returns
            // an empty list.
            patternArray= GetPatternList(DiscountMatrix.this, DatabaseHelper.sqtable_PatternListInfo, "PatternID", "PatternName");

            if (!patternArray.isEmpty()) {
                refreshPatternSpinner();
            } else {
                if (isInternetConnected(DiscountMatrix.this)) {
                    try {
                        // The task's callback replaces the patternArray field, not a local copy,
                        // so the spinner listener below reads the rows the new adapter shows. The
                        // callback also closes the progress dialog.
                        myPattern = new AsynctaskPatternList(DiscountMatrix.this, new PGinterface() {
                            @Override
                            public void run(ArrayList<PatternGroupGeSe> patternArray) {
                                DiscountMatrix.this.patternArray = patternArray;
                                refreshPatternSpinner();
                                closeProgressDialog();
                            }
                        }, "PATTERNID", "PATTERNNAME");

                        // Starts the task; the spinner stays empty until the callback above runs.
                        myPattern.onPreExecute("GetPatternList", 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        closeProgressDialog();
                        Crashlytics.logException(e);
                    }
                } else {
                    // With no cached patterns and no connection, the spinner stays empty and no
                    // matrix is ever requested.
                    toastValidationMessage(DiscountMatrix.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            }
            // Setting an adapter on a Spinner makes Android report the first item as selected, so
            // the first pattern's matrix loads as soon as refreshPatternSpinner runs, with no user
            // tap.
            spinnerPattern.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (patternArray != null) {
                        if (!patternArray.isEmpty()) {
                            // Example: if the row at position 2 has id "15", selectedPattern
                            // becomes 15 and getDiscMatrix(15, "") asks for that pattern with an
                            // empty service id.
                            selectedPattern=Integer.parseInt(patternArray.get(position).getPatternId());
                            getDiscMatrix(selectedPattern,"");
                        }
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }else
        {
            // Members at or above rtlevel skip patterns entirely; their matrix loads only after a
            // service is picked.
            callServiceData();
        }

    }

    /**
     * Builds a new adapter from the current patternArray on each call instead of updating the old
     * one. The null check covers a callback that hands back null, and any adapter error is logged
     * rather than thrown.
     */
    private void refreshPatternSpinner() {
        try {
            if (patternArray != null) {
                SPPatternGroupAdapter adapterPO = new SPPatternGroupAdapter(this, R.layout.listview_raw, patternArray, true);
                adapterPO.notifyDataSetChanged();
                spinnerPattern.setAdapter(adapterPO);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Shows the service spinner and posts a GetServiceList (REQTYPE GSL) request carrying the
     * mobile number and SMS password held in ResponseString. It is tagged
     * "DiscountMatrix_ser_list_Req" so it can be cancelled by tag.
     */
    private void callServiceData() {
        spServiceName.setVisibility(View.VISIBLE);
        try {
            showProgressDialog(DiscountMatrix.this);
            // ResponseString.getMobno() and getSmspwd() are trimmed before being placed between
            // the XML tags; a null value there throws, which the outer catch only logs.
            final String soapPost = soapRequestdata("<MRREQ><REQTYPE>GSL</REQTYPE><MOBILENO>" +ResponseString.getMobno().trim()+"</MOBILENO><SMSPWD>"+ ResponseString.getSmspwd().trim() +"</SMSPWD></MRREQ>","GetServiceList");
            String urlnew = "https://www.paygateway.example/mrechargewsa/service.asmx";
            StringRequest sr = new StringRequest(Request.Method.POST,urlnew, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("GetServiceList", response);
                    closeProgressDialog();
                    // Once a reply arrives, any other queued service-list request with the same
                    // tag is dropped.
                    AppController.getInstance().getRequestQueue().cancelAll("DiscountMatrix_ser_list_Req");
                    try {
                        // Takes the text from the first '{' to the last '}' inclusive, so a SOAP
                        // envelope around the JSON is ignored. If the reply holds no '{', indexOf
                        // returns -1 and substring throws; the generic catch below then shows the
                        // error message.
                        JSONObject jsonObject=new JSONObject(response.substring(response.indexOf("{"),response.lastIndexOf("}") + 1));
                        Log.d("jsonObject",""+jsonObject);
                        JSONObject jsonObject1=jsonObject.getJSONObject("MRRESP");
                        // STCODE is stored in the shared ResponseString before it is checked, so
                        // other screens reading getStcode() see this reply's code.
                        ResponseString.setStcode(jsonObject1.getString("STCODE"));
                        if(ResponseString.getStcode().equals("0")) {
                            // STLIST may arrive as an array or as a single object; both paths add
                            // the same kind of entry to both lists.
                            if (jsonObject1.get("STLIST") instanceof JSONArray) {
                                JSONArray jsonarray = jsonObject1.getJSONArray("STLIST");
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject item = jsonarray.getJSONObject(i);
                                    ServiceListGeSe serviceListGeSe=new ServiceListGeSe();
                                    serviceListGeSe.setServiceTypeId(item.getString("STID"));
                                    serviceListGeSe.setServicetypeName(item.getString("STNAME"));

                                    // The empty-string prefix turns a null name into the text
                                    // "null" instead of passing null to the adapter.
                                    serviceNameList.add(""+serviceListGeSe.getServicetypeName());
                                    serviceList.add(serviceListGeSe);

                                }
                            } else {
                                JSONObject item = jsonObject1.getJSONObject("STLIST");
                                ServiceListGeSe serviceListGeSe=new ServiceListGeSe();
                                serviceListGeSe.setServiceTypeId(item.getString("STID"));
                                serviceListGeSe.setServicetypeName(item.getString("STNAME"));

                                serviceNameList.add(""+serviceListGeSe.getServicetypeName());
                                serviceList.add(serviceListGeSe);
                            }

                            // Both STLIST branches add at least one entry when they succeed, so
                            // this check only matters if the lists were empty already and nothing
                            // was added.
                            if(!serviceNameList.isEmpty()) {
                                ArrayAdapter<String> adapterServiceName = new ArrayAdapter<String>(
                                        DiscountMatrix.this, android.R.layout.simple_list_item_1,serviceNameList);

                                spServiceName.setAdapter(adapterServiceName);

                                // As with the pattern spinner, attaching the adapter reports
                                // position 0 as selected, so the first service's matrix loads
                                // right away.
                                spServiceName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        if(!serviceList.isEmpty()) {
                                            getDiscMatrix(selectedPattern,serviceList.get(i).getServiceTypeId());
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });
                            }else
                            {
                                toastValidationMessage(DiscountMatrix.this,"No Service Found",R.drawable.error);
                            }
                        }else {
                            // A non-zero STCODE shows the server's STMSG text; the service spinner
                            // gets no adapter, so nothing further loads.
                            toastValidationMessage(DiscountMatrix.this,jsonObject1.getString("STMSG"),R.drawable.error);

                        }
                    } catch (JSONException e) {
                        closeProgressDialog();
                        e.printStackTrace();
                        toastValidationMessage(DiscountMatrix.this,"GetServiceList " +" Sorry for the inconvenience. \n Please Try Later",R.drawable.error);
                        Crashlytics.logException(e);
                    }catch (Exception e)
                    {
                        closeProgressDialog();
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        toastValidationMessage(DiscountMatrix.this,"GetServiceList "  +" Sorry for the inconvenience. \n Please Try Later",R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Every error closes the progress dialog and then picks a message by Volley
                    // error type. NoConnectionError is a subclass of NetworkError, so it must be
                    // tested before NetworkError or the no-internet text would never appear.
                    VolleyLog.d("GetServiceList", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    closeProgressDialog();
                    if (error instanceof TimeoutError) {
                        toastValidationMessage(DiscountMatrix.this, "GetServiceList  " + getResources().getString(R.string.timeout) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                    } else if (error instanceof NoConnectionError) {
                        toastValidationMessage(DiscountMatrix.this, "GetServiceList  "  + getResources().getString(R.string.checkinternet), R.drawable.error);
                    } else if (error instanceof AuthFailureError) {
                        toastValidationMessage(DiscountMatrix.this, "GetServiceList  "  + getResources().getString(R.string.networkAuth) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                    } else if (error instanceof ServerError) {
                        toastValidationMessage(DiscountMatrix.this, "GetServiceList  "  + getResources().getString(R.string.serverError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                    } else if (error instanceof NetworkError) {
                        toastValidationMessage(DiscountMatrix.this, "GetServiceList  "  + getResources().getString(R.string.networkError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                    } else {
                        toastValidationMessage(DiscountMatrix.this, "GetServiceList  "  + getResources().getString(R.string.error_occured) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                    }
                }
            }) {
                @Override
                public String getBodyContentType() {
                    // The SOAP body is posted as application/soap+xml instead of Volley's default
                    // form encoding.
                    return "application/soap+xml";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // String.getBytes() encodes the envelope with the platform's default charset.
                    return soapPost.getBytes();
                }
            };
            // Adding request to request queue
            sr.setRetryPolicy(new DefaultRetryPolicy(BaseActivity.connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The tag here matches the one cancelled in onResponse.
            AppController.getInstance().addToRequestQueue(sr,"DiscountMatrix_ser_list_Req");
        }catch (Exception e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Requests the discount matrix (REQTYPE GDM) for a pattern and a service id, then replaces the
     * RecyclerView adapter with the rows returned. The pattern spinner calls it with an empty
     * stid, and the service spinner calls it with selectedPattern.
     */
    public void getDiscMatrix(int pattern, String stid){
        try {
            // The dialog is closed on every response path below: success, non-zero STCODE, parse
            // errors and Volley errors.
            showProgressDialog(DiscountMatrix.this);
            // The payload comes from sRequestClass.getDiscMatrix with the pattern as text, a fixed
            // "0" and the service id, and it is wrapped for the GetDiscountMatrix operation.
            final String soapPost = soapRequestdata(sRequestClass.getDiscMatrix("GDM",String.valueOf(pattern),"0",stid),"GetDiscountMatrix");
            String urlnew = "https://www.paygateway.example/mrechargewsa/service.asmx";
            StringRequest sr = new StringRequest(Request.Method.POST,urlnew, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("DiscountMatrix", response);
                    try {
                        // Same extraction as in callServiceData: for a reply like
                        // "<x>{\"MRRESP\":{...}}</x>", only the braces and what lies between them
                        // are parsed.
                        JSONObject jsonObject=new JSONObject(response.substring(response.indexOf("{"),response.lastIndexOf("}") + 1));
                        Log.d("jsonObject",""+jsonObject);
                        JSONObject jsonObject1=jsonObject.getJSONObject("MRRESP");
                        ResponseString.setStcode(jsonObject1.getString("STCODE"));
                        if(ResponseString.getStcode().equals("0")) {
                            ArrayList<DiscountMatrixGeSe> disMtList=new ArrayList<>();
                            // On success STMSG holds the rows. An array gives one row per element,
                            // a single object gives one row, and anything else is treated as a
                            // plain message, which is stored while the list stays empty.
                            if (jsonObject1.get("STMSG") instanceof JSONArray) {
                                JSONArray jsonarray = jsonObject1.getJSONArray("STMSG");
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject item = jsonarray.getJSONObject(i);
                                    DiscountMatrixGeSe discountMatrixGeSe=new DiscountMatrixGeSe();
                                    discountMatrixGeSe.setServiceNm(item.getString("SN"));
                                    discountMatrixGeSe.setDiscount(item.getString("DP"));
                                    discountMatrixGeSe.setDiscountType(item.getString("DT"));
                                    // RTCA and RTCT are optional per row and left unset when
                                    // absent, whereas SN, DP and DT are required; a missing one
                                    // throws JSONException and the whole list is dropped.
                                    if(item.has("RTCA")){ discountMatrixGeSe.setRTCAType(item.getString("RTCA")); }
                                    if(item.has("RTCT")){ discountMatrixGeSe.setRTCTType(item.getString("RTCT")); }
                                    disMtList.add(discountMatrixGeSe);
                                }
                            } else if (jsonObject1.get("STMSG") instanceof JSONObject){
                                JSONObject item = jsonObject1.getJSONObject("STMSG");
                                DiscountMatrixGeSe discountMatrixGeSe=new DiscountMatrixGeSe();
                                discountMatrixGeSe.setServiceNm(item.getString("SN"));
                                discountMatrixGeSe.setDiscount(item.getString("DP"));
                                discountMatrixGeSe.setDiscountType(item.getString("DT"));
                                if(item.has("RTCA")){ discountMatrixGeSe.setRTCAType(item.getString("RTCA")); }
                                if(item.has("RTCT")){ discountMatrixGeSe.setRTCTType(item.getString("RTCT")); }
                                disMtList.add(discountMatrixGeSe);
                            }  else {
                                ResponseString.setStmsg(jsonObject1.getString("STMSG"));
                            }
                            // The adapter also receives the pattern that was requested, so rows
                            // are shown against the selection that produced them.
                            AdapterMTDiscountMatrix adapter=new AdapterMTDiscountMatrix(DiscountMatrix.this,pattern,disMtList);
                            lv_discount.setHasFixedSize(false);
                            // A new LinearLayoutManager is set on each load together with the
                            // adapter.
                            lv_discount.setLayoutManager(new LinearLayoutManager(DiscountMatrix.this));
                            lv_discount.setAdapter(adapter);
                            closeProgressDialog();
                        }else {
                            // On a non-zero STCODE the list is replaced with an empty adapter, so
                            // the rows of the previous selection are not left on screen under the
                            // new one.
                            AdapterMTDiscountMatrix adapter=new AdapterMTDiscountMatrix(DiscountMatrix.this,pattern,new ArrayList<>());
                            lv_discount.setAdapter(adapter);
                            ResponseString.setStmsg(jsonObject1.getString("STMSG"));
                            closeProgressDialog();
                            toastValidationMessage(DiscountMatrix.this,ResponseString.getStmsg(),R.drawable.error);
                            // RESULT_CANCELED only reaches a caller that started this activity for
                            // a result.
                            setResult(RESULT_CANCELED);
                        }
                    } catch (JSONException e) {
                        // A parse failure leaves the previous adapter and its rows in place,
                        // unlike a non-zero STCODE.
                        closeProgressDialog();
                        e.printStackTrace();
                        toastValidationMessage(DiscountMatrix.this,"DiscountMatrix " +" Sorry for the inconvenience. \n Please Try Later",R.drawable.error);
                        Crashlytics.logException(e);
                    }catch (Exception e)
                    {
                        closeProgressDialog();
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        toastValidationMessage(DiscountMatrix.this,"DiscountMatrix " +" Sorry for the inconvenience. \n Please Try Later",R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Same error mapping as for the service list, with the "DiscountMatrix"
                    // prefix; NoConnectionError must still come before NetworkError.
                    VolleyLog.d("DiscountMatrix", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    closeProgressDialog();
                    if (error instanceof TimeoutError) {
                        toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  " + getResources().getString(R.string.timeout) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                    } else if (error instanceof NoConnectionError) {
                        toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  " + getResources().getString(R.string.checkinternet), R.drawable.error);
                    } else if (error instanceof AuthFailureError) {
                        toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  " + getResources().getString(R.string.networkAuth) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                    } else if (error instanceof ServerError) {
                        toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  " + getResources().getString(R.string.serverError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                    } else if (error instanceof NetworkError) {
                        toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  " + getResources().getString(R.string.networkError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                    } else {
                        toastValidationMessage(DiscountMatrix.this, "DiscountMatrix  " + getResources().getString(R.string.error_occured) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                    }
                }
            }) {
                @Override
                public String getBodyContentType() {
                    // Same body type and encoding as the service-list request.
                    return "application/soap+xml";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return soapPost.getBytes();
                }
            };
            // Adding request to request queue
            sr.setRetryPolicy(new DefaultRetryPolicy(BaseActivity.connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // An earlier matrix request still in flight is dropped, so its late reply cannot
            // replace the list of the current selection.
            AppController.getInstance().getRequestQueue().cancelAll("DiscountMatrix_Req");
            AppController.getInstance().addToRequestQueue(sr,"DiscountMatrix_Req");
        }catch (Exception e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Both the back arrow and the system back button end here. This activity is finished, and
     * HomePage is started with CLEAR_TOP and the extra backpage=report, which clears activities
     * above an existing HomePage instance.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent i = new Intent(DiscountMatrix.this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "report");
        startActivity(i);
        // Runs after startActivity so the slide-in from the left applies to the move to HomePage.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
