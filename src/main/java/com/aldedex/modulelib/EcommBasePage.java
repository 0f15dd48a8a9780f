/*
 * Runs the e-commerce module's two screens in one activity, chosen by the boolean "report" extra
 * that the two static launchers set or leave out. Home mode loads ecomm_home_page and adds a
 * ProductFragment with cat_id 0. Report mode shows two date fields with pickers and a submit
 * button that builds an order-report packet. It sends the packet through post, which wraps it for
 * the SOAP service, checks STCODE and passes a successful reply to showOrders. showOrders turns
 * the STMSG rows into ProductGeSe orders and swaps the layout for a list. ProductBuy also sends
 * its order through post.
 */
package com.aldedex.modulelib;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.aldedex.AppController;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.Constants;
import com.aldedex.R;
import com.aldedex.modulelib.EcommAdapter.AdapterReport;
import com.aldedex.modulelib.EcommBeans.ProductGeSe;
import com.aldedex.sRequestClass;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Entry of the e-commerce module, reached from the ecommerce tile and the prod_ord_status report
 * row. Callers apply their own transition after these launchers. The home page holds
 * ProductFragment (all categories); the report page asks for a date range and lists the orders.
 */
public class EcommBasePage extends BasePage {

    /**
     * Set only in report mode; in home mode they stay null.
     */
    TextView dateFromEdit, dateToEdit;

    public static void startHomeActivity(Activity activity) {
        activity.startActivity(new Intent(activity, EcommBasePage.class));
    }

    public static void startReportActivity(Activity activity) {
        // The "report" extra is the only thing that tells the two modes apart.
        activity.startActivity(new Intent(activity, EcommBasePage.class).putExtra("report", true));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as false, so a plain launch opens the home page.
        if (!getIntent().getBooleanExtra("report", false)) {
            setContentView(R.layout.ecomm_home_page);
            ProductFragment fragment = new ProductFragment();
            Bundle args = new Bundle();
            args.putInt("cat_id", 0);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.frame_container, fragment).commit();
            // Returns so none of the report setup runs in home mode.
            return;
        }
        setContentView(R.layout.ecommerce_report_input);
        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1; fields are not zero-padded, so day 5 of
        // March gives "5/3/" followed by the year. pickDate writes the same format.
        String currentdate = c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);
        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickDate(dateFromEdit);
            }
        });
        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickDate(dateToEdit);
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed field texts go into the packet as the from and to dates, exactly as
                // displayed.
                String packet = sRequestClass.getOrderReport("ECGOR", dateFromEdit.getText().toString().trim(), dateToEdit.getText().toString().trim());
                post(EcommBasePage.this, "ECOM_GetOrderReport", packet, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        try {
                            showOrders(object);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            toastValidationMessage(EcommBasePage.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                });
            }
        });
    }

    private void pickDate(final TextView dateEdit) {
        Calendar c = Calendar.getInstance();
        // The dialog always opens on today's date, not on the date already in the field.
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                dateEdit.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** STMSG holds the orders (an array, or an object for one order). */
    private void showOrders(JSONObject object) throws Exception {
        JSONArray rows = object.optJSONArray("STMSG");
        // optJSONArray gives null when STMSG is not an array, so a single order object is wrapped
        // into a one-element array. If STMSG is missing, getJSONObject throws and the caller shows
        // the error toast.
        if (rows == null) {
            rows = new JSONArray().put(object.getJSONObject("STMSG"));
        }
        ArrayList<ProductGeSe> orders = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            // getString throws on any missing key, so one incomplete row drops the whole list.
            JSONObject row = rows.getJSONObject(i);
            ProductGeSe order = new ProductGeSe();
            order.setOrderId(row.getString("ORDID"));
            order.setOrderDate(row.getString("ORDDATE"));
            order.setProduct_name(row.getString("PRONM"));
            order.setProduct_mrp(row.getString("MRP"));
            order.setProduct_shipping_charge(row.getString("SHPCHG"));
            order.setQuantity(row.getString("QTY"));
            order.setTotalAmount(row.getString("TOTAMT"));
            order.setProduct_discount(row.getString("DISC"));
            order.setStatus(row.getString("STATUS"));
            orders.add(order);
        }
        // Replaces the date-input layout, so the input views are gone once the list is shown.
        setContentView(R.layout.ecomm_report_layout);
        ((ListView) findViewById(R.id.ecomm_report_list)).setAdapter(new AdapterReport(this, R.layout.ecomm_report_row, orders));
    }

    /**
     * Posts a packet of the module to the service. A reply with STCODE 0 goes to done; any other is
     * shown as a message.
     */
    static void post(final Context context, final String method, String packet, final Response.Listener<JSONObject> done) {
        // The SOAP envelope is built once, before the request, and sent as the body.
        final String envelope = BasePage.soapRequestdata(packet, method);
        // The progress dialog opened here is closed by both the success and the error listener.
        BasePage.showProgressDialog(context);
        StringRequest request = new StringRequest(Request.Method.POST, CommonSettingGeSe.getURL() + "service.asmx", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                BasePage.closeProgressDialog();
                try {
                    // Takes the text from the first "{" to the last "}", which pulls the JSON out
                    // of the SOAP envelope. If there is no brace, substring throws and the catch
                    // shows the method name with the error text.
                    JSONObject object = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                    // STCODE is stored globally before it is checked, so failures are recorded
                    // too.
                    ResponseString.setStcode(object.getString("STCODE"));
                    if (object.getString("STCODE").equals("0")) {
                        done.onResponse(object);
                    } else {
                        toastValidationMessage(context, object.getString("STMSG"), R.drawable.error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    toastValidationMessage(context, method + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                BasePage.closeProgressDialog();
                toastValidationMessage(context, new BasePage().ErrorChecking(context, method, error), R.drawable.error);
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                return envelope.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/soap+xml";
            }
        };
        // Uses the shared connect timeout, a single retry and no backoff growth.
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(request, method);
    }
}
