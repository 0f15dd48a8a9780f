/*
 * Builds an offline bill-payment form at run time. On start it asks the server for the service's
 * field list and draws one EditText per field, plus an SMS PIN field when the member needs one. On
 * submit it joins the entered values into one string and posts the payment. Both calls go through
 * callService, which wraps the packet with soapRequestdata and routes the reply by method name.
 * fieldArray and the tagged EditTexts in detail_container are shared state that must stay in step,
 * because each field's view is found again by its "FIELD" + id tag.
 */
package com.aldedex;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.BeansLib.UBSerFieldGeSe;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Offline service bill entry, opened from an OprGridViewAdapter tile: the chosen operator's fields
 * (UB_GetFieldList) drawn as UtilityDetails_New draws them, sent with UB_BillPayment.
 */
public class OSerDynamicDetail extends BaseActivity {

    LinearLayout detail_container;
    Button submitbtn;
    String serviceId;
    ArrayList<UBSerFieldGeSe> fieldArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oser_detail_layout);

        // serid names the service for both requests, while pre and sernm only make up the title;
        // the operator picker is hidden because the operator is already chosen.
        serviceId = getIntent().getStringExtra("serid");
        ((TextView) findViewById(R.id.txt_oprList)).setText(getIntent().getStringExtra("pre") + " - " + getIntent().getStringExtra("sernm"));
        findViewById(R.id.ll_opr_select).setVisibility(View.GONE);
        findViewById(R.id.ll_data_view).setVisibility(View.VISIBLE);
        detail_container = (LinearLayout) findViewById(R.id.detail_container);
        submitbtn = (Button) findViewById(R.id.recharge_btn);
        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null result means a mandatory field is empty; its error is already on screen,
                // so nothing is sent.
                String data = GetFieldData();
                if (data == null) {
                    return;
                }
                if (ResponseString.getRequiredSmsPin()) {
                    // The FIELDPIN view exists only because setfieldlist added it under the same
                    // getRequiredSmsPin condition; on a PIN mismatch the payment is not sent.
                    EditText pin = (EditText) detail_container.findViewWithTag("FIELDPIN");
                    if (!checkSMSPin(OSerDynamicDetail.this, pin.getText().toString())) {
                        toastValidationMessage(OSerDynamicDetail.this, ErrorSMSPin, R.drawable.error);
                        return;
                    }
                }
                // The payment packet carries the service id, the joined field string and the
                // location values held in ResponseString at the moment of submit.
                callService("UB_BillPayment", sRequestClass.getUtilityBillPay("UBBP", serviceId, data, ResponseString.getLongitud(),
                        ResponseString.getLattitude(), ResponseString.getAccuracy()));
            }
        });
        // The field list is requested once, when the screen is created; until the reply arrives,
        // fieldArray is empty and no inputs are drawn.
        callService("UB_GetFieldList", sRequestClass.getServiceField("UBGFL", serviceId));
    }

    /**
     * The fields as "id|value$id|value", or null when a mandatory one is empty (its error is shown).
     */
    String GetFieldData() {
        StringBuilder sb = new StringBuilder();
        for (UBSerFieldGeSe df : fieldArray) {
            EditText ed = (EditText) detail_container.findViewWithTag("FIELD" + df.getFieldId());
            if (df.isMandatory() && ed.getText().toString().trim().length() == 0) {
                ed.setError("Enter " + df.getFieldName());
                ed.requestFocus();
                return null;
            }
            // Values are trimmed and joined with "$" between fields, so fields 12 and 13 holding "
            // 987 " and "AB" give "12|987$13|AB"; an empty optional field still adds its id, as in
            // "13|".
            sb.append(sb.length() == 0 ? "" : "$").append(df.getFieldId()).append("|").append(ed.getText().toString().trim());
        }
        return sb.toString();
    }

    private void AddEditText(String hint, String tag, int inputtype, int maxlength) {
        EditText ed = new EditText(this);
        ed.setTag(tag);
        ed.setHint(hint);
        ed.setInputType(inputtype);
        ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxlength)});
        ed.setBackground(getResources().getDrawable(R.drawable.white_border_gray, null));
        detail_container.addView(ed, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void setfieldlist(JSONObject mrResp) throws Exception {
        // STMSG is an array of fields, or one field as an object
        JSONArray fields = mrResp.get("STMSG") instanceof JSONArray ? mrResp.getJSONArray("STMSG") : new JSONArray().put(mrResp.getJSONObject("STMSG"));
        // Old views and fields are dropped first, so a second field-list reply replaces the form
        // instead of adding to it.
        detail_container.removeAllViews();
        fieldArray.clear();
        for (int i = 0; i < fields.length(); i++) {
            JSONObject fieldobj = fields.getJSONObject(i);
            UBSerFieldGeSe field = new UBSerFieldGeSe();
            field.setFieldId(fieldobj.getString("FLDID"));
            field.setFieldName(fieldobj.getString("FLDNAME"));
            field.setFieldType(fieldobj.getString("FLDTYPE"));
            field.setMaxlength(fieldobj.getInt("MAXLEN"));
            field.setMandatory(fieldobj.getInt("ISMND") == 1);
            fieldArray.add(field);
            // Numeric fields get a number keyboard and any other type gets a text one; MAXLEN
            // becomes a hard length filter on the input.
            AddEditText(field.getFieldName(), "FIELD" + field.getFieldId(),
                    field.getFieldType().equalsIgnoreCase("Numeric") ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT, field.getMaxlength());
        }
        if (ResponseString.getRequiredSmsPin()) {
            // The PIN input takes at most four characters and is not part of fieldArray, so
            // GetFieldData never includes it.
            AddEditText(getResources().getString(R.string.smspin), "FIELDPIN", InputType.TYPE_CLASS_NUMBER, 4);
        }
        // The submit button is made visible here, once the fields exist.
        submitbtn.setVisibility(View.VISIBLE);
    }

    private void callService(final String method, String packet) {
        if (!isInternetConnected(this)) {
            toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        showProgressDialog(this);
        // The envelope is built once, before the request, and getBody returns the same bytes on
        // every attempt, including the retry.
        final String envelope = soapRequestdata(packet, method);
        StringRequest strReq = new StringRequest(Request.Method.POST, CommonSettingGeSe.getURL() + "service.asmx", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is closed before parsing, so it also goes away when the reply cannot
                // be read.
                closeProgressDialog();
                try {
                    // The JSON is cut out from the first "{" to the last "}", dropping any SOAP
                    // wrapping; a reply with no braces makes substring throw and ends in the error
                    // toast below.
                    JSONObject mrResp = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                    // A nonzero STCODE shows STMSG as an error for either request and leaves the
                    // form as it is.
                    if (!mrResp.getString("STCODE").equals("0")) {
                        toastValidationMessage(OSerDynamicDetail.this, mrResp.getString("STMSG"), R.drawable.error);
                    } else if (method.equals("UB_GetFieldList")) {
                        setfieldlist(mrResp);
                    } else {
                        toastValidationMessage(OSerDynamicDetail.this, mrResp.getString("STMSG"), R.drawable.success);
                        // After a successful payment, each field's text is emptied so the next
                        // bill starts from a blank form; the input views themselves stay.
                        for (UBSerFieldGeSe df : fieldArray) {
                            ((EditText) detail_container.findViewWithTag("FIELD" + df.getFieldId())).setText("");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    toastValidationMessage(OSerDynamicDetail.this, method + " " + getResources().getString(R.string.error_occured), R.drawable.error);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                closeProgressDialog();
                toastValidationMessage(OSerDynamicDetail.this, new BasePage().ErrorChecking(OSerDynamicDetail.this, method, error), R.drawable.error);
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // getBytes uses the platform default charset, and the content type is the SOAP 1.2
                // type application/soap+xml.
                return envelope.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/soap+xml";
            }
        };
        // Allows one retry with the same connectTimeout, since a backoff multiplier of 1.0 does
        // not lengthen the timeout.
        strReq.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, 1, 1.0f));
        // Tagging by method name lets queued requests of one kind be cancelled together, as
        // LoginLib does with its own tag.
        AppController.getInstance().addToRequestQueue(strReq, method + "_Req");
    }
}
