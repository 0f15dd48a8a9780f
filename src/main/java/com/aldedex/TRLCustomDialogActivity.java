/*
 * Dialog fragment that shows a top-up request's amount and order id and lets the user accept or
 * reject it with remarks. The constructor stores its values in the arguments bundle, onCreateView
 * reads them back and binds the views, and onActivityCreated fills the text and wires both buttons
 * to callWebService. callWebService posts a TRA request through the shared Volley queue and saves
 * the status and message in ResponseString. On status "0" it updates the balance, dismisses the
 * dialog and notifies the host through DialogClickListener.
 */
package com.aldedex;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.InterfaceLib.DialogClickListener;

import org.json.JSONObject;

/**
 * A custom dialog
 */
public class TRLCustomDialogActivity extends DialogFragment{

    EditText editRemarks;
    TextView txtoid, tamnt;
    Button btnAccept, btnReject;
    /**
     * Host activity, captured in onCreateView and used for toasts and resources inside the network
     * callbacks.
     */
    Context context;
    /**
     * Read from the arguments in onCreateView; wallet is sent as the WT element of every request.
     */
    String trl_amount, orid, wallet;
    /**
     * Used only to turn Volley errors into a message through ErrorChecking.
     */
    BaseActivity ba;
    String remarks;

    /**
     * The empty constructor lets the system recreate the fragment; the values then come from the
     * saved arguments.
     */
    public TRLCustomDialogActivity() {
    }

    /**
     * Request values are kept in the arguments, so the system can rebuild the dialog, and shown on
     * screen once the host activity is created.
     */
    public TRLCustomDialogActivity(Context context, String trl_amount, String orid, String wallet) {
        // Values go into the arguments bundle rather than fields, so they survive when the system
        // rebuilds the dialog.
        Bundle args = new Bundle();
        args.putString("trl_amount", trl_amount);
        args.putString("orid", orid);
        args.putString("wallet", wallet);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the dialog supplies the window that holds the view.
        View convertView = inflater.inflate(R.layout.trl_customdialoglayout, null, false);
        context = getActivity();
        // All three values come back as strings, which callWebService trims when it builds the
        // request.
        trl_amount = getArguments().getString("trl_amount");
        orid = getArguments().getString("orid");
        wallet = getArguments().getString("wallet");

        editRemarks = convertView.findViewById(R.id.remarks);
        txtoid = convertView.findViewById(R.id.dialog_oid);
        tamnt = convertView.findViewById(R.id.topup_amnt);

        btnAccept = convertView.findViewById(R.id.btnAccept);
        btnReject = convertView.findViewById(R.id.btnReject);

        ba = new BaseActivity();

        editRemarks.setHint("Remarks");
        getDialog().setTitle("Topup");

        return convertView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Text is set here rather than in onCreateView, once the host activity exists.
        tamnt.setText(trl_amount);
        txtoid.setText(orid);

        // Reject sends action "9" and accept sends "1", each with the remarks text as it is at the
        // moment of the click.
        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remarks = editRemarks.getText().toString();
                callWebService(trl_amount, orid, remarks, "9");
            }
        });

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remarks = editRemarks.getText().toString();
                callWebService(trl_amount, orid, remarks, "1");
            }
        });
    }

    public void callWebService(String amount, String oid, String remarks, String action) {

        String str1 = null;
        try {

            if (BaseActivity.isInternetConnected(getActivity())) {

                // Remarks are trimmed and HTML-encoded into REM, and a null value gives an empty
                // REM element; order id, amount, action and wallet are trimmed but not encoded.
                if (remarks == null) {
                    str1 = "<MRREQ><REQTYPE>TRA</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><ORDERID>" + oid.trim() + "</ORDERID><AMOUNT>" + amount.trim() + "</AMOUNT><ACTION>" + action.trim() + "</ACTION><REM></REM><WT>" + wallet.trim() + "</WT></MRREQ>";
                } else {
                    str1 = "<MRREQ><REQTYPE>TRA</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><ORDERID>" + oid.trim() + "</ORDERID><AMOUNT>" + amount.trim() + "</AMOUNT><ACTION>" + action.trim() + "</ACTION><REM>" + TextUtils.htmlEncode(remarks.trim()) + "</REM><WT>" + wallet.trim() + "</WT></MRREQ>";
                }

                final String tag_task = "TopupRequestAction";
                final String strselinfo = BaseActivity.soapRequestdata(str1, tag_task);
                try {
                    // The endpoint is the configured base URL with "service.asmx" appended.
                    String url = CommonSettingGeSe.getURL() + "service.asmx";
                    StringRequest strReq = new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d("821", response);
                                    // Once this reply arrives, any other queued requests tagged
                                    // "TaskCmn_Req" are cancelled.
                                    AppController.getInstance().getRequestQueue().cancelAll("TaskCmn_Req");
                                    if (response != null && !response.isEmpty()) {
                                        try {
                                            String mres = response;
                                            // Same slicing as in other replies: the text from the
                                            // first "{" to the last "}" is parsed, and a reply
                                            // without braces throws into the catch below.
                                            JSONObject jsonResponse = new JSONObject(mres.substring(mres.indexOf("{"), mres.lastIndexOf("}") + 1));
                                            Log.d("jsonObject asynctask2", "" + jsonResponse);
                                            JSONObject jsonObject = jsonResponse.getJSONObject("MRRESP");
                                            String stcode = jsonObject.getString("STCODE");
                                            // Status and message are stored in ResponseString
                                            // before branching, so the last result can be read
                                            // from there afterwards.
                                            ResponseString.setStmsg(jsonObject.getString("STMSG"));
                                            ResponseString.setStcode(stcode);

                                            BasePage.closeProgressDialog();
                                            // On "0", the returned BALANCE replaces the stored
                                            // balance, the dialog closes and the host activity is
                                            // told through onFinishEditDialog. The host must
                                            // implement DialogClickListener, or the cast throws
                                            // into the catch.
                                            if (stcode.equals("0")) {
                                                ResponseString.setBal(jsonObject.getString("BALANCE"));
                                                // A duration of 1 is Toast.LENGTH_LONG.
                                                Toast.makeText(context, ResponseString.getStmsg(), 1).show();
                                                getDialog().dismiss();
                                                ((DialogClickListener) getActivity()).onFinishEditDialog();
                                            }
                                            else {
                                                BasePage.toastValidationMessage(context, jsonObject.getString("STMSG"), (R.drawable.error));
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            e.printStackTrace();
                                            Crashlytics.logException(e);
                                            BasePage.closeProgressDialog();
                                            // The "821" prefix matches the tag used in the log
                                            // lines for this request.
                                            BasePage.toastValidationMessage(context, "821  " + context.getResources().getString(R.string.error_occured), (R.drawable.error));

                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d("821", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            BasePage.closeProgressDialog();
                            // ErrorChecking turns the Volley error into the text shown, using
                            // "821" as its tag.
                            BasePage.toastValidationMessage(context, ba.ErrorChecking(context, "821", error), (R.drawable.error));

                        }
                    }) {
                        public String getBodyContentType() {
                            return "application/soap+xml";
                        }

                        public byte[] getBody() throws AuthFailureError {
                            return strselinfo.getBytes();
                        }

                    };
                    // Uses Constants.connectTimeout, one retry and a backoff multiplier of 1.0, so
                    // the retry keeps the same timeout.
                    strReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1.0f));
                    // The request is queued under "TaskCmn_Req", the tag that the response handler
                    // cancels.
                    AppController.getInstance().addToRequestQueue(strReq, "TaskCmn_Req");
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

            } else {
                BasePage.toastValidationMessage(getActivity(), getResources().getString(R.string.checkinternet), (R.drawable.error));
            }

        } catch (Exception e) {

            e.printStackTrace();
            Crashlytics.logException(e);

        }
    }
}
