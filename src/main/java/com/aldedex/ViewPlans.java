/*
 * Lists an operator's plans fetched from a plan link passed in by the caller and returns the
 * tapped plan's amount as the activity result. onCreate starts a single POST through the shared
 * Volley queue with the member's proof request as the form body. On STCODE "0" each STMSG array
 * entry becomes a RofferGeSe row in strPlans, which backs the list adapter. A tap reads the same
 * list by position, sets RESULT_OK and finishes. Any other code, a bad reply or a network error
 * closes the progress dialog and shows a toast.
 */
package com.aldedex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.aldedex.BeansLib.RofferGeSe;
import com.aldedex.adapter.AdapterRofferPlan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Operator plans, opened from Prepaid's view-plans button with the operator's plan link (extra
 * "link"). The plans (RS, DESC) are fetched from the link; tapping one hands its amount back to
 * Prepaid as the extra "amount".
 */
public class ViewPlans extends BaseActivity {

    ListView allPlans;
    /**
     * Filled in reply order and passed to the adapter as the same object, so a tapped row's
     * position is also its index here.
     */
    ArrayList<RofferGeSe> strPlans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the plain list, without BasePage's toolbar: BasePage's setContentView(int) would point the
        // shared toolbar views (bal, toolbar_firm) at this screen, which Prepaid's balance update then misses
        setContentView(getLayoutInflater().inflate(R.layout.product_fragment_layout, null));

        allPlans = (ListView) findViewById(R.id.product_listview);
        allPlans.setDividerHeight(1);
        allPlans.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The amount string is returned exactly as it came in RS; the caller reads it from
                // the "amount" extra.
                setResult(RESULT_OK, new Intent().putExtra("amount", strPlans.get(position).getAmount()));
                finish();
            }
        });
        // Plans are requested once per onCreate; there is no refresh.
        getPlans(getIntent().getStringExtra("link"));
    }

    /**
     * Posts the member's request (sRequest) to the plan link; STMSG holds the plans as an array.
     */
    public void getPlans(String link) {
        try {
            showProgressDialog(ViewPlans.this);
            StringRequest reqPlans = new StringRequest(Request.Method.POST, link, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Same extraction as the other screens: text from the first "{" to the
                        // last "}" is parsed and MRRESP is read from it.
                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1))
                                .getJSONObject("MRRESP");
                        if (jsonObject.getString("STCODE").equals("0")) {
                            // On success STMSG is an array of plans; on failure it is read as a
                            // message string instead.
                            JSONArray planArray = jsonObject.getJSONArray("STMSG");
                            for (int i = 0; i < planArray.length(); i++) {
                                RofferGeSe plan = new RofferGeSe();
                                // An entry without RS or DESC throws a JSONException, which is
                                // handled by the catch below.
                                plan.setAmount(planArray.getJSONObject(i).getString("RS"));
                                plan.setDescription(planArray.getJSONObject(i).getString("DESC"));
                                strPlans.add(plan);
                            }
                            // The adapter is attached only after every entry has been parsed, so
                            // the list appears in one step.
                            allPlans.setAdapter(new AdapterRofferPlan(ViewPlans.this, R.layout.roffer_plan_row, strPlans));
                            closeProgressDialog();
                        } else {
                            closeProgressDialog();
                            toastValidationMessage(ViewPlans.this, jsonObject.getString("STMSG"), R.drawable.error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        closeProgressDialog();
                        toastValidationMessage(ViewPlans.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Logged to both Volley and Crashlytics before ErrorChecking turns the error
                    // into the toast text.
                    VolleyLog.d("ViewPlans", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    closeProgressDialog();
                    toastValidationMessage(ViewPlans.this, ErrorChecking(ViewPlans.this, "ViewPlans", error), R.drawable.error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("sRequest", sRequestClass.getProof("GPLAN"));
                    return params;
                }
            };
            // Timeout is connectTimeout, with one retry after the first timeout, so at most two
            // attempts are made.
            reqPlans.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(reqPlans, "ViewPlans_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            closeProgressDialog();
        }
    }
}
