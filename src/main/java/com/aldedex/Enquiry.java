/*
 * Shows a membership enquiry form, checks its fields in a fixed order, and posts them as one
 * encoded sRequest parameter to the MembershipEnquiry web service through the app's shared Volley
 * queue. The membership type label opens a dialog, and the static txtMtype and mtypeNo are state
 * other code can reach; submission is refused until both the label text and mtypeNo are non-empty.
 * The server reply is cut down to its JSON object and its MRRESP status is copied into
 * ResponseString. A code of "0" shows a thank-you dialog whose OK button clears the form, while
 * parse or network failures close the progress dialog and show an error toast.
 */
package com.aldedex;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.location.LocationPermissionActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Enquiry extends LocationPermissionActivity {

    /**
     * Copies of the form text, refreshed from the views at the start of every submit tap; the
     * request is built from these copies.
     */
    String fname = "", lname = "", mobile = "", email = "", firm = "", mtype = "", city = "", refmob = "";
    EditText editFname, editLname, editMobile, editEmail, editFirm, editCity, editRefmob;
    Button btnSubmit;
    /**
     * Static so code outside this activity can reach the label; as a static it outlives any one
     * Enquiry instance.
     */
    public static TextView txtMtype;
    /**
     * Selected type number checked by validation; this class only ever clears it, so it must be
     * filled elsewhere before a submit can pass.
     */
    public static String mtypeNo="";
    BaseActivity baseActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enquiry);
        SystemBarUtils.applySystemBarPadding(this);

        txtMtype = findViewById(R.id.enquiry_mtype);
        editFname = this.findViewById(R.id.fname);
        editLname = this.findViewById(R.id.lname);
        editFirm = this.findViewById(R.id.firm);
        editEmail = this.findViewById(R.id.email);
        editMobile = this.findViewById(R.id.mobile);
        editRefmob = this.findViewById(R.id.ref_mobile);
        editCity = this.findViewById(R.id.city);
        btnSubmit = this.findViewById(R.id.btnSubmit);
        // Plain instance created only so validation can call isValidEmail.
        baseActivity = new BaseActivity();


        // Tapping the type label shows CustomDialogEnquiryActivity through the framework
        // FragmentManager under the tag "dialog".
        txtMtype.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                FragmentManager fragmentManager = getFragmentManager();
                CustomDialogEnquiryActivity dialogFragment = new CustomDialogEnquiryActivity();
                dialogFragment.show(fragmentManager, "dialog");
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fname = editFname.getText().toString();
                lname = editLname.getText().toString();
                firm = editFirm.getText().toString();
                email = editEmail.getText().toString();
                mobile = editMobile.getText().toString();
                refmob = editRefmob.getText().toString();
                city = editCity.getText().toString();
                mtype = txtMtype.getText().toString();
                // Checks run in this order and the first failure toasts its message, moves focus
                // to that field and returns, so only one error shows per tap. The type fails if
                // either its label text or mtypeNo is empty.
                if (txtMtype.getText().toString().length() == 0 || mtypeNo.length() == 0) {
                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.plsselectmtype), R.drawable.error);
                    txtMtype.requestFocus();
                    return;
                } else if (editFirm.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.plsenterfirm), R.drawable.error);
                    editFirm.requestFocus();
                    return;
                } else if (editFname.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.plsenterfname), R.drawable.error);
                    editFname.requestFocus();
                    return;
                } else if (editLname.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.plsenterlname), R.drawable.error);
                    editLname.requestFocus();
                    return;
                } else if (editMobile.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    editMobile.requestFocus();
                    return;
                } else if (editMobile.getText().toString().length() != 10) {
                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.mobilelength), R.drawable.error);
                    editMobile.requestFocus();
                    return;
                } else if (editCity.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.plsentergroup), R.drawable.error);
                    editCity.requestFocus();
                    return;
                } else if (editRefmob.getText().toString().length() > 0 && editRefmob.getText().toString().length() != 10) {
                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.mobilelength), R.drawable.error);
                    editRefmob.requestFocus();
                    return;
                } else if (editEmail.getText().toString().length() > 0) {
                    Boolean result = baseActivity.isValidEmail(email);
                    Log.d("reesult", result.toString());
                    if (!result) {
                        BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.plsenteremailformat), R.drawable.error);
                        editEmail.requestFocus();
                        return;
                    }
                }


                // The request is retried once with the same BaseActivity.connectTimeout each time,
                // since the backoff multiplier is 1.0, and is queued under the tag Enquiry_Req.
                try {
                    BaseActivity.showProgressDialog(Enquiry.this);
                    // Builds the encoded payload with action code "MENQ"; note the argument order
                    // fname, firm, lname, then contact fields, city and mtypeNo, followed by fixed
                    // trailing values.
                    final String strRequest = sRequestClass.getEnquiry("MENQ", fname, firm, lname, mobile, email, refmob, city, mtypeNo, 0, "", "");
                    // The base address comes from CommonSettingGeSe, so the endpoint follows
                    // whatever server that setting holds.
                    String url = CommonSettingGeSe.getURL() + "service.asmx/MembershipEnquiry";
                    StringRequest mstrReq = new StringRequest(Request.Method.POST,
                            url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Enquiry", response);
                            // Drops any other request still queued under the same tag once a reply
                            // arrives.
                            AppController.getInstance().getRequestQueue().cancelAll("Enquiry_Req");
                            try {
                                // Keeps only the text from the first "{" to the last "}", so a
                                // JSON object wrapped in other text, such as an XML string
                                // element, still parses; a reply with no braces makes substring
                                // throw and ends in the catch below.
                                final JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"),
                                        response.lastIndexOf("}") + 1));
                                Log.d("jsonObject", "" + jsonObject);
                                final JSONObject respObj;
                                respObj = jsonObject.getJSONObject("MRRESP");
                                // Status goes into the static ResponseString holder, which
                                // ForgetPwd also writes, so the latest reply overwrites the
                                // previous one.
                                ResponseString.setStmsg(respObj.getString("STMSG"));
                                ResponseString.setStcode(respObj.getString("STCODE"));

                                // STCODE "0" is the only value treated as success; any other code
                                // shows the server's STMSG as an error toast.
                                if (ResponseString.getStcode().equals("0")) {
                                    BaseActivity.closeProgressDialog();
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                            Enquiry.this);
                                    alertDialog.setTitle(R.string.app_name);
                                    alertDialog.setMessage("Thank you. \n We will get back to you soon");
                                    alertDialog.setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                // Clearing the form also restores the type label and
                                                // empties mtypeNo, so the next enquiry must pick a
                                                // type again before it validates.
                                                public void onClick(DialogInterface dialog, int which) {
                                                    editFname.setText("");
                                                    editLname.setText("");
                                                    editFirm.setText("");
                                                    editEmail.setText("");
                                                    editMobile.setText("");
                                                    editCity.setText("");
                                                    editRefmob.setText("");
                                                    txtMtype.setText(R.string.mtype);
                                                    mtypeNo = "";
                                                    editFirm.requestFocus();
                                                    dialog.dismiss();
                                                }
                                            });
                                    alertDialog.show();
                                } else {
                                    BaseActivity.closeProgressDialog();
                                    BasePage.toastValidationMessage(Enquiry.this, ResponseString.getStmsg(), R.drawable.error);
                                }

                            } catch (Exception e) {
                                BaseActivity.closeProgressDialog();
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                BasePage.toastValidationMessage(Enquiry.this, "Enquiry  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                            }
                        }
                    },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    VolleyLog.d("Enquiry", "Error: " + error.getMessage());
                                    Crashlytics.logException(error);
                                    BaseActivity.closeProgressDialog();
                                    if (error instanceof TimeoutError) {
                                        BasePage.toastValidationMessage(Enquiry.this, "Enquiry  " + getResources().getString(R.string.timeout) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                    } else if (error instanceof NoConnectionError) {
                                        BasePage.toastValidationMessage(Enquiry.this, "Enquiry  " + getResources().getString(R.string.checkinternet), R.drawable.error);
                                    } else if (error instanceof AuthFailureError) {
                                        BasePage.toastValidationMessage(Enquiry.this, "Enquiry  " + getResources().getString(R.string.networkAuth) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                    } else if (error instanceof ServerError) {
                                        BasePage.toastValidationMessage(Enquiry.this, "Enquiry  " + getResources().getString(R.string.serverError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                    } else if (error instanceof NetworkError) {
                                        BasePage.toastValidationMessage(Enquiry.this, "Enquiry  " + getResources().getString(R.string.networkError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                    } else {
                                        BasePage.toastValidationMessage(Enquiry.this, "Enquiry  " + getResources().getString(R.string.error_occured) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                    }
                                }
                            }) {

                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("sRequest", strRequest);
                            return params;
                        }

                    };
                    // Changing the timeout
                    mstrReq.setRetryPolicy(new DefaultRetryPolicy(BaseActivity.connectTimeout, 1, 1.0f));
                    // Adding request to request queue
                    AppController.getInstance().addToRequestQueue(mstrReq, "Enquiry_Req");

                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

            }
        });


    }

    /**
     * Back always finishes this screen and starts LoginActivity with a slide-right animation.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(Enquiry.this, LoginActivity.class));
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }


}
