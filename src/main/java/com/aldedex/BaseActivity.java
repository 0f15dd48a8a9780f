/*
 * Base screen class that other activities share for common account, payment and news work. Logout
 * posts a request with Volley, then clears cached state and always sends the user back to
 * LoginActivity, whether the call succeeds or fails. A local broadcast with action "token_send"
 * makes the activity fetch the Firebase messaging token, store it in SessionManage and send it to
 * the server. Payment, balance and cancel actions run through AsynctaskgetBalance or
 * AsyncTaskCommon and report back through a callback that reads the status from ResponseString.
 * Several methods cast the given Context to Activity or clearControl, so callers must pass an
 * activity that implements both.
 */
package com.aldedex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.aldedex.AsyncLib.AsyncTaskCommon;
import com.aldedex.AsyncLib.AsynctaskgetBalance;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.Fragment.HomeFragment;
import com.aldedex.HelperLib.DatabaseHelper;
import com.aldedex.HelperLib.SessionManage;
import com.aldedex.InterfaceLib.callback;
import com.aldedex.Interfaces.clearControl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Methods such as showProgressDialog, toastValidationMessage, isInternetConnected,
 * registerBroadCast and soapRequestdata are not declared here and come from BasePage through
 * inheritance.
 */
public class BaseActivity extends BasePage {

    /**
     * Base address that the logout and news requests extend with the service.asmx path.
     */
    public static final String URL = "https://www.payportal.example";
    public static final String MAINURL = "https://www.payportal.example/mrechargewsa/";
    public static final int getContact_requestcode = 3;
    public static final String TAG = "PayUMoneySDK Sample";
    public static final int level = 3;
    /**
     * Form field name under which logout sends its prepared request string.
     */
    public static final String REQUESTATTR = "sRequest";

    public static final String service = "service";
    public static final String date = "date";
    public static final String pattern = "pattern";
    public static final String txtstatus = "status";

    public static final String wallet = "wallet";
    /**
     * Static so that the click listener built in paymentOption can dismiss the dialog that is
     * created after the listener; it holds the most recently shown payment dialog.
     */
    static AlertDialog levelDialog;
    /**
     * callAlertBox shows a message only when this dialog exists and is not showing.
     */
    static AlertDialog toastDialog;
    public static Boolean required = true, required1 = true;
    public static Boolean isDTHDisplayrtype = false;

    public static String mSMSTo = "9999999999";
    public static String base_tag = "B";
    public static String DBNAME = "harshpaydb";
    public static String DB_PATH = "/data/data/com.aldedex/databases/";
    public static String mOpcode, stcode, ServideID;
    public static String footer_url = "https://www.payportal.example/";
    public static String tcLink = "";
    /**
     * Rebuilt from scratch on every NewsWebServiceCall and shared across all instances because it
     * is static.
     */
    public static ArrayList<String> newsArray;
    TextView name;
    /**
     * Collects the news text for the marquee, each item followed by "..".
     */
    StringBuilder sb;
    /**
     * One-based wallet choice; walletSelection stores list position plus one, so the second row
     * (position 1) gives 2, and Cancel resets it to 1.
     */
    public static int selectedWallet = 1;
    String msg;
    CountDownTimer countDown = null;
    SessionManage session;
    DatabaseHelper db;
    String logout, news, newsId, balance;
    /**
     * Holds the raw STMSG value so the news parser can tell a list of items from a single item.
     */
    Object objectType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler is installed only when the current default is not already an
        // ExceptionHandler, so opening more activities does not replace the one in place.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(BaseActivity.this, "BaseActivity"));
        }

        // After this call, a broadcast with action "token_send" triggers the token_send receiver
        // below.
        registerBroadCast(BaseActivity.this, token_send, "token_send");
    }

    public void logout(final Context context) {
        // The request string is built before the call starts, and getParams sends it under
        // REQUESTATTR.
        final String resStr = sRequestClass.getLogout();
        showProgressDialog(context);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL + "/mrechargewsa/service.asmx/DoLogout",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Toast.makeText(context, "Logging Out ... ", Toast.LENGTH_SHORT).show();
                        Log.d(TAG, response.toString());

                        // Cached data is cleared, NetworkStateReceiver is turned off and any other
                        // queued request tagged "Logout" is dropped before the screen changes.
                        Constants.finalArray = null;
                        disabledReceiver(context);
                        AppController.getInstance().getRequestQueue().cancelAll("Logout");
                        closeProgressDialog();
                        ResponseString.clearAll();
                        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above LoginActivity. The
                        // casts below need the context to be an Activity.
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                        ((Activity) context).finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed call the app still goes through the same cleanup and sends the user
                // to login, so the session screen does not stay open.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Constants.finalArray = null;
                disabledReceiver(context);
                AppController.getInstance().getRequestQueue().cancelAll("Logout");
                closeProgressDialog();
                Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                ((Activity) context).finish();
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(REQUESTATTR, resStr);
                return params;
            }
        };
        // Uses the shared connectTimeout with Volley's default retry count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(connectTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The "Logout" tag is what cancelAll("Logout") in both callbacks uses to find and drop
        // requests.
        AppController.getInstance().addToRequestQueue(stringRequest, "Logout");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the current Firebase messaging token on each "token_send" broadcast, saves it in
     * SessionManage and sends it to the server.
     */
    BroadcastReceiver token_send = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            // A failed token fetch is only logged, so nothing is saved or sent.
                            if (!task.isSuccessful()) {
                                Log.w("FCM", "Fetching FCM registration token failed", task.getException());
                                return;
                            }

                            // Get new FCM registration token
                            String token = task.getResult();
                            session = new SessionManage(context);
                            session.setToken(token);
                            try {
                                // The extras success_dialog and progressNeed default to false when
                                // the broadcast did not set them. Any failure is logged to
                                // Crashlytics and shown as an error toast.
                                sendTokenToServer(BaseActivity.this, session, intent.getBooleanExtra("success_dialog", false), intent.getBooleanExtra("progressNeed", false));
                            } catch (Exception e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                toastValidationMessage(BaseActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    });
        }
    };

    /**
     * Turns the NetworkStateReceiver component on at the package manager level. DONT_KILL_APP
     * keeps the running process alive while the setting changes.
     */
    public static void enabledReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, NetworkStateReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Logout calls this so that NetworkStateReceiver stops receiving events once the session ends.
     */
    public static void disabledReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, NetworkStateReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    public void callAlertBox(final Context context, final String msg) {
        // Posting to the UI thread lets this method be called from a background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Showing the message only when the dialog exists and is hidden keeps messages
                // from stacking on top of each other.
                if (toastDialog != null) {
                    if (!toastDialog.isShowing())
                        toastValidationMessage(context, msg, R.drawable.error);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // Unregistering here, with registration again in onResume, keeps the token receiver active
        // only while this screen is in the foreground.
        unregisterBroadCast(BaseActivity.this, token_send);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        registerBroadCast(BaseActivity.this, token_send, "token_send");
        super.onResume();
    }

    public void paymentOption(final Context activity, final String custMobno, final double txtAmount, final String msgtype,
                              final String methodname, final String oprcode) {
        // The wallet label shows the balance held in ResponseString at the moment the dialog is
        // built.
        final CharSequence[] names = {"Wallet Rs " + ResponseString.getBal(), "Online Payment"};

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Select Payment Option");
        // Passing -1 means no row is preselected. Tapping a row starts the matching call at once,
        // because the dialog has no OK button.
        builder.setSingleChoiceItems(names, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        RechargesWebServiceCall(activity, custMobno, txtAmount, msgtype, methodname, oprcode);
                        break;
                    case 1:
                        // The online path always uses the method name "PGPaymentProcess", whatever
                        // methodname the caller passed.
                        OnlinePaymentWebServiceCall(activity, custMobno, txtAmount, msgtype, "PGPaymentProcess", oprcode);
                        break;
                }
                // Dismisses the dialog through the static field, which by then holds the dialog
                // created below.
                levelDialog.dismiss();
            }
        });
        levelDialog = builder.create();
        levelDialog.show();
    }

    public void RechargesWebServiceCall(final Context context, final String custMobno, final double txtAmount, final String msgtype,
                                        final String methodname, final String oprcode) {
        // The builder is created before the async call so that the callback can fill in and show
        // the result dialog.
        final AlertDialog.Builder infoBuilder = new AlertDialog.Builder(context);

        try {

            if (isInternetConnected(context)) {

                // Sends the recharge details to the server. When the reply arrives, the callback
                // reads the outcome from ResponseString.
                AsynctaskgetBalance asynctaskgetBalance = new AsynctaskgetBalance(context, new callback() {
                    @Override
                    public void run(String allData) {
                        // STCODE "0" means success: the home balance is refreshed, the server
                        // message is shown, and OK clears the form through clearControl. Any other
                        // code calls selectCall(0) and shows an error toast. The context must
                        // implement clearControl.
                        if (ResponseString.getStcode().equals("0")) {
                            infoBuilder.setTitle(R.string.app_name);
                            infoBuilder.setMessage(ResponseString.getStmsg());
                            infoBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    ((clearControl) context).onClearControl();
                                }
                            });
                            updateHomeUI(context);
                            infoBuilder.show();
                        } else {
                            ((clearControl) context).selectCall(0);
                            toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
                        }
                    }
                }, custMobno, txtAmount, 0, msgtype, oprcode, "BALANCE", "DISCOUNT", true);
                // Starts the call through onPreExecute with the web method name chosen by the
                // caller.
                asynctaskgetBalance.onPreExecute(methodname);
            } else {
                Toast.makeText(context, getResources().getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    public void OnlinePaymentWebServiceCall(Context context, final String custMobno, final double txtAmount, final String msgtype,
                                            final String methodname, final String oprcode) {
        try {
            if (isInternetConnected(context)) {
                return;
            } else {
                // Without a connection the user only gets the check-internet toast.
                Toast.makeText(context, getResources().getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * Static so any screen can refresh the balance without an instance. The empty strings and
     * zeros leave the recharge details out, pb is passed through as the final flag, and the
     * callback only calls updateHomeUI. Exceptions are printed and nothing else happens.
     */
    public static void getBalance(final Context context, boolean pb) {
        try {
            AsynctaskgetBalance asynctaskgetBalance = new AsynctaskgetBalance(context, new callback() {
                @Override
                public void run(String allData) {
                    updateHomeUI(context);
                }
            }, "", 0, 0, "", "", "BALANCE", "DISCOUNT", pb);
            asynctaskgetBalance.onPreExecute("GetBalance");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends requestParam to the given web method through AsyncTaskCommon. When the call completes,
     * statusMsg is shown as an error-styled toast whatever the reply contains.
     */
    public void cancelWebserviceCall(final Context c, final String methodName, String requestParam, final String statusMsg) {
        try {
            if (isInternetConnected(c)) {
                AsyncTaskCommon asyncTaskCancelTrn = new AsyncTaskCommon(c, new callback() {
                    @Override
                    public void run(String s) {
                        toastValidationMessage(c, statusMsg, R.drawable.error);
                    }
                }, requestParam, statusMsg);
                asyncTaskCancelTrn.onPreExecute(methodName);
            } else {
                toastValidationMessage(c, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    public void closeKeyboard(Activity activity) {
        // getCurrentFocus returns null when no view has focus, and in that case no keyboard is
        // hidden.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void walletSelection(final Context c, final CharSequence[] options) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle("Wallet Selection");
        // Because the dialog cannot be cancelled, the user must press OK or Cancel to close it.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                ((clearControl) c).selectCall(selectedWallet);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                selectedWallet = 1;
                dialog.dismiss();
            }
        });
        // selectedWallet minus 1 turns the stored one-based number back into a list position; with
        // the default of 1 the first row is checked.
        builder.setSingleChoiceItems(options, selectedWallet - 1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                selectedWallet = item + 1;
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Opens the file in another app, picking the MIME type by a substring test on the full path.
     * The context must be an Activity because the viewer is started with startActivityForResult
     * and request code 1.
     */
    public void showFile(File path, Context context) {

        Uri uri;
        Intent intent;
        try {
            uri = Uri.fromFile(path);
            intent = new Intent(Intent.ACTION_VIEW);

            if (path.toString().contains(".jpeg") || path.toString().contains(".jpg") || path.toString().contains(".png")) {
                intent.setDataAndType(uri, "image/*");
            } else if (path.toString().contains(".pdf")) {
                intent.setDataAndType(uri, "application/pdf");
            } else {
                intent.setData(uri);
            }

            ((Activity) context).startActivityForResult(intent, 1);

        } catch (ActivityNotFoundException he) {
            he.printStackTrace();
            toastValidationMessage(context, "File supported application is not installed in your device", R.drawable.error);
            Crashlytics.logException(he);
        } catch (NullPointerException ne) {
            ne.printStackTrace();
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
            Crashlytics.logException(ne);
        }
    }

    /**
     * Decodes the file, compresses it at quality 100 in the given format and Base64-encodes the
     * bytes. Base64.DEFAULT wraps the output with line breaks. The method returns "" when the file
     * cannot be decoded, with an "Invalid Image" toast, or "" without a toast when an exception is
     * thrown.
     */
    public String ConvertImagetoBase64(String imagePath, Bitmap.CompressFormat imageType, int size) {
        String filepath = "";
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmap != null) {
                bitmap.compress(imageType, 100, outputStream);
                byte[] b = outputStream.toByteArray();
                filepath = Base64.encodeToString(b, Base64.DEFAULT);
            } else {
                Toast.makeText(this, "Invalid Image", Toast.LENGTH_LONG).show();
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return filepath;
    }

    public void NewsWebServiceCall(final Context context) {
        // Both collections are reset before the request, so news from an earlier call never
        // carries over.
        sb = new StringBuilder();
        newsArray = new ArrayList<String>();
        try {
            if (isInternetConnected(context)) {
                // GNL request XML built from the stored mobile number and password. A null value
                // from ResponseString would throw on trim, and that exception is only printed by
                // the outer catch.
                String GNL = "<MRREQ>" +
                        "<REQTYPE>GNL</REQTYPE>" +
                        "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                        "</MRREQ>";

                String requestBody = soapRequestdata(GNL, "GetNewsList");

                // The SOAP envelope is posted as raw bytes with a SOAP content type, tagged
                // "GetNewsList".
                AndroidNetworking.post(URL + "/mrechargewsa/service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(requestBody.getBytes())
                        .setTag("GetNewsList")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {

                                // An empty reply is ignored, and the marquee keeps whatever it
                                // showed before.
                                if (!response.isEmpty()) {
                                    try {
                                        // The JSON sits inside the SOAP XML, so the text from the
                                        // first "{" to the last "}" is cut out. For
                                        // <x>{"MRRESP":{...}}</x> that gives {"MRRESP":{...}}. A
                                        // reply with no "{" makes substring throw, and the catch
                                        // below shows an error toast.
                                        int start = response.indexOf("{");
                                        int end = response.lastIndexOf("}");
                                        //use a string to receive all json data.
                                        String jsonStr = response.substring(start, end + 1);

                                        //parse the json string
                                        JSONObject jsonObject = new JSONObject(jsonStr);
                                        //get sub object
                                        JSONObject mrresp = jsonObject.getJSONObject("MRRESP");
                                        // The status is stored in ResponseString, where other
                                        // screens can read it.
                                        stcode = mrresp.getString("STCODE");
                                        ResponseString.setStcode(stcode);
                                        if (stcode.equals("0")) {
                                            // STMSG is a JSON array when there are several news
                                            // items and a single object when there is one, so both
                                            // shapes are handled. The items "A" and "B" give the
                                            // text "A..B..".
                                            objectType = mrresp.get("STMSG");

                                            if (objectType instanceof JSONArray) {

                                                JSONArray jsonArray = mrresp.getJSONArray("STMSG");
                                                for (int i = 0; i < jsonArray.length(); i++) {

                                                    JSONObject childJSONObject = jsonArray.getJSONObject(i);
                                                    newsId = childJSONObject.getString("NEWSID");
                                                    news = childJSONObject.getString("NEWS");
                                                    sb.append(news).append("..");
                                                    newsArray.add(news);
                                                }
                                            } else if (objectType instanceof JSONObject) {
                                                if (stcode.equals("0")) {
                                                    JSONObject childJSONObject = mrresp.getJSONObject("STMSG");
                                                    newsId = childJSONObject.getString("NEWSID");
                                                    news = childJSONObject.getString("NEWS");
                                                    sb.append(news).append("..");
                                                    newsArray.add(news);
                                                } else {
                                                    ResponseString.setStmsg(mrresp.getString("STMSG"));
                                                }
                                            }

                                            // The static marquee view in HomeFragment scrolls only
                                            // while it is selected, which is why setSelected(true)
                                            // follows.
                                            HomeFragment.textViewMarqToLeft.setText(sb.toString());
                                            HomeFragment.textViewMarqToLeft.setSelected(true);
                                            HomeFragment.textViewMarqToLeft.setSingleLine(true);

                                            //step to update view
                                            Intent intent1 = new Intent("home_bal_update");
                                            // The isNews true and isBal false extras tell
                                            // home_bal_update receivers to update the news text
                                            // only.
                                            intent1.putExtra("news", sb.toString());
                                            intent1.putExtra("isBal", false);
                                            intent1.putExtra("isNews", true);
                                            LocalBroadcastManager.getInstance(BaseActivity.this).sendBroadcast(intent1);
                                        } else {
                                            // A non-zero status hides the marquee.
                                            HomeFragment.textViewMarqToLeft.setVisibility(View.GONE);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        toastValidationMessage(BaseActivity.this, TAG + "  " + getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                if (anError.getErrorCode() != 0) {
                                    // received ANError from server
                                    Log.d("NewsWebService", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("NewsWebService", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("NewsWebService", "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    // getErrorDetail() : connectionError, parseError, requestCancelledError
                                    Log.d("NewsWebService", "onError errorDetail : " + anError.getErrorDetail());
                                }
                                // Whatever kind of error occurs, the user sees the common_error
                                // toast after it is logged.
                                toastValidationMessage(BaseActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
                            }
                        });

            }
        } catch (Exception e) {
            // Exceptions thrown while the request is being built are only printed, and no toast is
            // shown.
            e.printStackTrace();
        }
    }
}
