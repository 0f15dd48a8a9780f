/*
 * Asks for a 10-digit mobile number and posts it, encoded as one sRequest form field, to the
 * ForgotPassword web service through the app's shared Volley queue. The reply is reduced to its
 * JSON object and its MRRESP status is copied into the static ResponseString. Code "0" shows the
 * server's message in a dialog whose OK returns to the login screen with RESULT_OK. Other codes,
 * unparsable replies and network errors close the progress dialog and show an error toast, and
 * back from the key or the back image leads to LoginActivity.
 */
package com.aldedex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.location.LocationPermissionActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetPwd extends LocationPermissionActivity {
	Button forgotButton;
	EditText mobileno,smspin,email;
    public String resString = null;
	BaseActivity baseActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgotpwd);
		SystemBarUtils.applySystemBarPadding(this);
		
		// Installs ExceptionHandler as the process-wide default only when it is not already the
		// current one, so recreating this screen does not replace an installed handler with a new
		// instance.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		}
		ImageView imgmenu = (ImageView) this.findViewById(R.id.back_img);
    	// The on-screen back image behaves exactly like the back key.
    	imgmenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                onBackPressed();
			}
		});
		baseActivity = new BaseActivity();
		forgotButton = (Button) findViewById(R.id.btn_forgot);
		mobileno = (EditText) findViewById(R.id.mobileno);	
		smspin=(EditText) findViewById(R.id.smspin);
		email=(EditText) findViewById(R.id.email);
		if ("https://www.rechargeportal.example/mrechargewsa/".contains("www.ticketsite.example") || "https://www.rechargeportal.example/mrechargewsa/".contains("www.mobilecredit.example") || "https://www.rechargeportal.example/mrechargewsa/".contains("www.walletpay.example")) {
			smspin.setVisibility(android.view.View.GONE);
		} else {
			smspin.setVisibility(android.view.View.GONE);			
		}
    	
		
		forgotButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only length is checked: empty gets one message, and any other length than 10,
				// such as "12345", gets another; no request is sent in either case.
				if (mobileno.getText().toString().length() == 0) {
					BasePage.toastValidationMessage(ForgetPwd.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
					mobileno.requestFocus();
				} else if (mobileno.getText().toString().length() != 10) {
					BasePage.toastValidationMessage(ForgetPwd.this, getResources().getString(R.string.plsenterdigitmobno), R.drawable.error);
					mobileno.requestFocus();
				} else {
					// Queued under ForgetPwd_Req with one retry at the same
					// BaseActivity.connectTimeout, the backoff multiplier being 1.0.
					try {
						BasePage.showProgressDialog(ForgetPwd.this);
						// The payload carries only the mobile number; the two trailing arguments
						// are passed empty.
						final String strRequest = sRequestClass.getPasswordRequest(mobileno.getText().toString(), "", "");
						String url = "https://www.rechargeportal.example/mrechargewsa/service.asmx/ForgotPassword";
						StringRequest mstrReq = new StringRequest(Request.Method.POST,
								url, new Response.Listener<String>() {
									@Override
									public void onResponse(String response) {
										Log.d("ForgetPwd", response);
										// Drops other requests still queued under this screen's
										// tag once a reply arrives.
										AppController.getInstance().getRequestQueue().cancelAll("ForgetPwd_Req");
										try {
											// Parses only the text between the first "{" and the
											// last "}"; a reply without them throws into the catch
											// below.
											final JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"),
													response.lastIndexOf("}") + 1));
											Log.d("jsonObject","" + jsonObject);
											final JSONObject respJsonObject;
											respJsonObject = jsonObject.getJSONObject("MRRESP");
											ResponseString.setStmsg(respJsonObject.getString("STMSG"));
											ResponseString.setStcode(respJsonObject.getString("STCODE"));

											if (ResponseString.getStcode().equals("0")) {
												BaseActivity.closeProgressDialog();
												AlertDialog.Builder alertDialog = new AlertDialog.Builder(
														ForgetPwd.this);
												alertDialog.setTitle(R.string.app_name);
												// On success the dialog shows the server's own STMSG
												// rather than fixed text.
												alertDialog.setMessage(ResponseString.getStmsg());
												alertDialog.setPositiveButton("OK",
														new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int which) {
															// The result is set before finish so a caller that
															// started this screen for a result receives
															// RESULT_OK; a new LoginActivity is then started.
															ForgetPwd.this.setResult(RESULT_OK);
															ForgetPwd.this.finish();
															startActivity(new Intent(ForgetPwd.this, LoginActivity.class));
														} 
												});
												alertDialog.show();
											} else {
												BaseActivity.closeProgressDialog();
												BasePage.toastValidationMessage(ForgetPwd.this, ResponseString.getStmsg(), R.drawable.error);
											}

										} catch (Exception e) {
											BaseActivity.closeProgressDialog();
											e.printStackTrace();
                                            Crashlytics.logException(e);
											BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd "+
                                                    getResources().getString(R.string.inconvinience), R.drawable.error);
										}
									} 
								}, 
								new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
										VolleyLog.d("ForgetPwd", "Error: " + error.getMessage());
                                        Crashlytics.logException(error);
										BaseActivity.closeProgressDialog();
										if (error instanceof TimeoutError) {
											BasePage.toastValidationMessage(ForgetPwd.this,"ForgetPwd  "+getResources().getString(R.string.timeout)+" "+getResources().getString(R.string.tryAgain), R.drawable.error);	
										}  else if (error instanceof NoConnectionError) {
											BasePage.toastValidationMessage(ForgetPwd.this,"ForgetPwd  "+getResources().getString(R.string.checkinternet), R.drawable.error);
										} else if (error instanceof AuthFailureError) {
											BasePage.toastValidationMessage(ForgetPwd.this,"ForgetPwd  "+getResources().getString(R.string.networkAuth)+" "+getResources().getString(R.string.tryAgain), R.drawable.error);
										} else if (error instanceof ServerError) {
											BasePage.toastValidationMessage(ForgetPwd.this,"ForgetPwd  "+getResources().getString(R.string.serverError)+" "+getResources().getString(R.string.tryAgain), R.drawable.error);
										} else if (error instanceof NetworkError) {
											BasePage.toastValidationMessage(ForgetPwd.this,"ForgetPwd  "+getResources().getString(R.string.networkError)+" "+getResources().getString(R.string.tryAgain), R.drawable.error);
										} else {
											BasePage.toastValidationMessage(ForgetPwd.this,"ForgetPwd  "+ getResources().getString(R.string.error_occured)+" "+getResources().getString(R.string.tryAgain), R.drawable.error);	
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
						AppController.getInstance().addToRequestQueue(mstrReq, "ForgetPwd_Req");

					} catch (Exception e) {
						e.printStackTrace();
                        Crashlytics.logException(e);
					}
				}
			}
		});
	}
	
	/**
	 * Closes the progress dialog whenever the screen leaves the foreground; a reply arriving later
	 * still runs its listener.
	 */
	@Override
    protected void onPause()
    {
        super.onPause();
        BaseActivity.closeProgressDialog();
    }

    /**
     * Back finishes this screen and starts a new LoginActivity with a slide-right animation.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(ForgetPwd.this, LoginActivity.class));
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
