/*
 * Fetches the member's own bank accounts from a SOAP web service and lists them on screen.
 * onCreate sets up the back arrow and the RecyclerView, then calls getSelfBankList, which sends an
 * XML request wrapped by soapRequestdata and queues it with Volley under the tag
 * "getMemberSelfBank". The response listener cuts the JSON out of the reply, reads MRRESP, and on
 * STCODE "0" turns STMSG into SelfBankGese rows bound through SelfMemberBankAdapter; otherwise it
 * shows STMSG as an error toast. A progress dialog opens before the request and is closed on the
 * success, server-error, parse-error and network-error paths.
 */
package com.aldedex;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.aldedex.Beans.SelfBankGese;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.adapter.SelfMemberBankAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfBankList extends BaseActivity {

    ImageView backarrow;
    CardView cvBack;
    RecyclerView rvbanklist;

    ArrayList<SelfBankGese> selfbankArray;
    SelfMemberBankAdapter selfMemberBankAdapter;

    OnBackPressedCallback onBackPressedCallback;
    /** The request that lists the accounts (BankDetailsActivity lists the company's). */
    String reqType = "GSBL", methodName = "GetMemberSelfBank";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_bank_list);

        // Installs the handler only when the current default is not already an ExceptionHandler,
        // so recreating the activity does not replace an existing one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        backarrow = findViewById(R.id.back);


        // Routes the on-screen arrow through onBackPressed so it acts like the system back action.
        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        rvbanklist = findViewById(R.id.bankList_lv);

        // Runs on every onCreate, so recreating the activity sends the request again.
        getSelfBankList();
    }

    /**
     * Returns at once; the list is built later in the Volley listeners, which set the adapter on
     * rvbanklist, so rvbanklist must be looked up before this is called.
     */
    private void getSelfBankList() {
        try {
            showProgressDialog(this);

            // reqType picks the service operation; the mobile number and SMS password come from
            // the static getters on ResponseString.
            final String nreq = "<MRREQ><REQTYPE>" + reqType + "</REQTYPE>"
                    + "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>"
                    + "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>"
                    + "</MRREQ>";

            // Used as the SOAP method name for soapRequestdata and as the prefix of the log entry
            // and error toasts.
            final String TAG = methodName;

            final String envelope = soapRequestdata(nreq, TAG);


            StringRequest strReq = new StringRequest(Request.Method.POST,
                    "https://www.payservice.example/mrechargewsa/OtherService.asmx", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Drops any still-pending requests queued under the same tag, for example one
                    // started by an earlier onCreate.
                    AppController.getInstance().getRequestQueue().cancelAll("getMemberSelfBank");
                    try {

                        String exception;

                        // Keeps the text from the first '{' to the last '}' inclusive, stripping
                        // the surrounding XML: "<r>{"MRRESP":{...}}</r>" gives {"MRRESP":{...}}.
                        // With no '{' the start index is -1, substring throws, and the generic
                        // catch below handles it.
                        exception = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                        JSONObject jsonObject = new JSONObject(exception);
                        Log.d("jsonObject", jsonObject + "");

                        jsonObject = jsonObject.getJSONObject("MRRESP");
                        // STCODE is kept in the static ResponseString state; "0" is the success
                        // code checked next.
                        ResponseString.setStcode(jsonObject.getString("STCODE"));

                        if (ResponseString.getStcode().equals("0")) {

                            selfbankArray = new ArrayList<>();
                            // STMSG may hold an array of accounts, a single account object, or a
                            // plain string, so its runtime type picks the branch.
                            Object checkjsonArray = jsonObject.get("STMSG");

                            if (checkjsonArray instanceof JSONArray) {
                                JSONArray jsonArray = jsonObject.getJSONArray("STMSG");
                                SelfBankGese selfBankGese;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jObj = jsonArray.getJSONObject(i);
                                    selfBankGese = new SelfBankGese();

                                    // getString throws JSONException if any of the six keys is
                                    // missing, which abandons the whole list and shows the generic
                                    // error toast.
                                    selfBankGese.setBankName(jObj.getString("BNM"));
                                    selfBankGese.setBranchName(jObj.getString("BRNM"));
                                    selfBankGese.setAccountNo(jObj.getString("ACNO"));
                                    selfBankGese.setAccoutHoldName(jObj.getString("ACNM"));
                                    selfBankGese.setIFSCode(jObj.getString("IFSC"));
                                    selfBankGese.setAccoutType(jObj.getString("ACTY"));
                                    selfbankArray.add(selfBankGese);

                                    BasePage.closeProgressDialog();
                                }

                            } else if (checkjsonArray instanceof JSONObject) {
                                SelfBankGese selfBankGese;
                                JSONObject jObj = jsonObject.getJSONObject("STMSG");
                                selfBankGese = new SelfBankGese();

                                selfBankGese.setBankName(jObj.getString("BNM"));
                                selfBankGese.setBranchName(jObj.getString("BRNM"));
                                selfBankGese.setAccoutHoldName(jObj.getString("ACNM"));
                                selfBankGese.setAccountNo(jObj.getString("ACNO"));
                                selfBankGese.setIFSCode(jObj.getString("IFSC"));
                                selfBankGese.setAccoutType(jObj.getString("ACTY"));
                                selfbankArray.add(selfBankGese);
                            } else {
                                // A string STMSG on success is only stored; selfbankArray stays
                                // empty, so the list below is bound with no rows.
                                ResponseString.setStmsg(jsonObject.getString("STMSG"));
                            }

                            // A new adapter and layout manager are set on each successful
                            // response, replacing any earlier ones.
                            if (selfbankArray != null) {
                                selfMemberBankAdapter = new SelfMemberBankAdapter(SelfBankList.this, selfbankArray, R.layout.selfbank_list);
                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(SelfBankList.this);
                                rvbanklist.setLayoutManager(mLayoutManager);
                                rvbanklist.setItemAnimator(new DefaultItemAnimator());
                                rvbanklist.setAdapter(selfMemberBankAdapter);

                            }


                        } else {
                            // On a non-zero STCODE, STMSG is treated as the text to show the user.
                            ResponseString.setStmsg(jsonObject.getString("STMSG"));
                            BasePage.toastValidationMessage(SelfBankList.this, ResponseString.getStmsg(), R.drawable.error);
                        }


                        // Reached after both the success branch and the server-error branch.
                        BasePage.closeProgressDialog();

                    } catch (JSONException e) {
                        // Malformed JSON and any other failure end the same way: dialog closed,
                        // exception logged to Crashlytics, and a generic toast prefixed with the
                        // method name.
                        BasePage.closeProgressDialog();
                        e.printStackTrace();
                        BasePage.toastValidationMessage(SelfBankList.this, TAG + "  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                        Crashlytics.logException(e);
                    } catch (Exception e) {
                        BasePage.closeProgressDialog();
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        BasePage.toastValidationMessage(SelfBankList.this, TAG + "  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures arrive here; ErrorChecking turns the VolleyError
                    // into the toast text.
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    BasePage.toastValidationMessage(SelfBankList.this, ErrorChecking(SelfBankList.this, TAG, error), R.drawable.error);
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


            // connectTimeout sets the initial timeout; Volley's default retry count and backoff
            // multiplier are used.
            strReq.setRetryPolicy(new DefaultRetryPolicy(connectTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, "getMemberSelfBank");

        } catch (Exception e) {
            // Only failures while building or queuing the request land here; later ones go to the
            // listeners above.
            e.printStackTrace();
            Crashlytics.logException(e);
            closeProgressDialog();
        }
    }
}
