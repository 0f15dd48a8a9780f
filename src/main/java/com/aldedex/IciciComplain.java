/*
 * Collects a bank reference number and an amount, sends them in a GQTS request to the Service
 * endpoint, and shows the server's STMSG with a success or error icon. The submit button validates
 * both fields first and calls GetQrcodeUpdate only when they pass. The back arrow and the back key
 * both go through onBackPressed, which returns to HomePage.
 */
package com.aldedex;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.aldedex.BeansLib.ResponseString;

import org.json.JSONObject;

public class IciciComplain extends BaseActivity {
    Button btnsumbit;
    EditText etamt,etutr;
    /**
     * amount keeps its last parsed value between presses; it is reset to 0 only when the text
     * fails to parse, and an empty field leaves it unchanged, but the empty check then stops it
     * from being used.
     */
    int amount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icici_complain);
        String txt_support = getResources().getString(R.string.txt_complaint);
        ImageView back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        btnsumbit = findViewById(R.id.button4);
        etamt = findViewById(R.id.pAmount);
        etutr = findViewById(R.id.editutrno);
        btnsumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parsing runs before the checks so that the amount <= 0 branch sees the current
                // text. "abc" or "99999999999" (beyond int range) gives 0 and is rejected, and
                // "-5" parses to -5 and is rejected too.
                if (etamt.getText().toString().length() != 0) {
                    try {
                        amount = Integer.parseInt(etamt.getText().toString());
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                }
                // The checks run in a fixed order (reference, then empty amount, then amount
                // value), so an empty reference is reported first even when the amount is also
                // wrong.
                if (etutr.getText().toString().length() == 0) {
                    toastValidationMessage(IciciComplain.this, getResources().getString(R.string.plsenterutr), R.drawable.error);
                    etutr.requestFocus(0);
                } else if (etamt.getText().toString().length() == 0) {
                    toastValidationMessage(IciciComplain.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    etamt.requestFocus(0);
                } else if (amount <= 0) {
                    toastValidationMessage(IciciComplain.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    etamt.requestFocus(0);
                } else {
                    GetQrcodeUpdate();
                }
            }
        });
    }

        /**
         * Sends a GQTS request. The login id goes in MOBILENO, the reference number is XML-escaped
         * and the amount is inserted as typed.
         */
        private void GetQrcodeUpdate() {
            try {
                if (isInternetConnected(this)) {
                    showProgressDialog(this);
                    String pwd = ResponseString.getSmspwd().trim();
                    String mobNo = ResponseString.getLoginId().trim();
                    String requestdata = "<MRREQ>"
                            + "<REQTYPE>GQTS</REQTYPE>"
                            + "<MOBILENO>" + mobNo.trim() + "</MOBILENO>"
                            + "<SMSPWD>" + pwd.trim() + "</SMSPWD>"
                            + "<BANKRRN>" + TextUtils.htmlEncode(etutr.getText().toString()) + "</BANKRRN>"
                            + "<AMT>" + etamt.getText().toString() + "</AMT>"
                            + "</MRREQ>";
                    String requestData = soapRequestdata(requestdata, "GetQRTransactionStatus");
                    AndroidNetworking.post("https://www.paygate.example/mrechargewsa/Service.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(requestData.getBytes())
                            .setTag("GetQRTransactionStatus")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    if (!response.isEmpty()) {
                                        try {
                                            // The JSON between the first "{" and the last "}" is
                                            // parsed; a reply without braces throws and shows
                                            // error_occured.
                                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            JSONObject obj = new JSONObject(response);
                                            JSONObject resobj = obj.getJSONObject("MRRESP");
                                            int status = resobj.getInt("STCODE");
                                            closeProgressDialog();
                                            // STCODE 0 shows STMSG with the success icon, and any
                                            // other code shows the same field with the error icon,
                                            // so the server text is the only detail the user sees.
                                            if (status == 0) {
                                                toastValidationMessage(IciciComplain.this, resobj.getString("STMSG"), R.drawable.success);
                                            } else {
                                                toastValidationMessage(IciciComplain.this, resobj.getString("STMSG"), R.drawable.error);
                                            }
                                            closeProgressDialog();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            toastValidationMessage(IciciComplain.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                            closeProgressDialog();
                                        }
                                    } else {
                                        closeProgressDialog();
                                        toastValidationMessage(IciciComplain.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                }

                                @Override
                                public void onError(ANError error) {

                                    closeProgressDialog();
                                    toastValidationMessage(IciciComplain.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            });
                } else {

                    toastValidationMessage(IciciComplain.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onBackPressed() {
            // finish() drops this screen from the stack before HomePage starts.
            // FLAG_ACTIVITY_CLEAR_TOP also closes anything above an existing HomePage instance,
            // and backpage "support" is passed for HomePage to read.
            finish();
            Intent intent_decleration = new Intent(IciciComplain.this, HomePage.class);
            intent_decleration.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent_decleration.putExtra("backpage", "support");
            startActivity(intent_decleration);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }


    }
