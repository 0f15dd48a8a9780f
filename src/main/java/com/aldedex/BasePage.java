/*
 * Acts as the shared base activity: setContentView wraps each subclass layout in a drawer frame
 * with a toolbar, then the no-argument onCreate binds the toolbar buttons for balance refresh,
 * notifications and the last-recharge lookup. The toolbar labels, the notification badge and the
 * progress dialog are static, so whichever activity ran onCreate last owns the views that the
 * static refresh helpers update. Network helpers wrap a request in a SOAP envelope with
 * soapRequestdata and post it through Volley. They cut the JSON out of the reply and store the
 * status code and message in ResponseString, which the callbacks then read. The remaining helpers
 * read cached lists through DatabaseHelper, handle dates, files and Base64, and build or print
 * payment receipts.
 */
package com.aldedex;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfDocument;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.navigation.NavigationView;
import com.aldedex.AsyncLib.AsyncSendToken;
import com.aldedex.AsyncLib.AsynctaskLastRecharge;
import com.aldedex.AsyncLib.AsynctaskgetBalance;
import com.aldedex.BeansLib.AutocompletetextviewGeSe;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.LastRechargeGeSe;
import com.aldedex.BeansLib.MemebrListGeSe;
import com.aldedex.BeansLib.OperatorListGeSe;
import com.aldedex.BeansLib.PatternGroupGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.BeansLib.StateData;
import com.aldedex.HelperLib.DatabaseHelper;
import com.aldedex.HelperLib.SessionManage;
import com.aldedex.InterfaceLib.LastRechargeCallback;
import com.aldedex.InterfaceLib.MTCallbackint;
import com.aldedex.InterfaceLib.callback;
import com.aldedex.location.LocationPermissionActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the location-permission activity, so every page built on it inherits that behaviour. It
 * also listens for navigation menu clicks, which it passes to onOptionsItemSelected after closing
 * the drawer.
 */
public class BasePage extends LocationPermissionActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Request code checked in onRequestPermissionsResult. Only a denial for this code has a
     * visible effect: a short toast.
     */
    public static final int PERMISSION_STORAGE_CODE = 1000;
    public static int count;
    /**
     * Set by checkSMSPin to the message for whichever check failed. It is not cleared when a PIN
     * passes, so read it only right after checkSMSPin returns false.
     */
    public static String ErrorSMSPin = "";
    public static HashMap<String, Integer> PaymentModeList;

    public DrawerLayout fullLayout;
    public ListView mDrawerList;
    public NavigationView navigationView;
    public WebView mWebView;
    String ctc = "";
    String balance;
    String trnstatus;
    DatabaseHelper db;
    String contactus;
    String logout;
    String syncUser;
    String home;
    String lastrecharge;
    String comingsoon;
    String notification;
    String chat;
    SessionManage sessionManage;
    Intent move;
    /**
     * Toolbar buttons bound in onCreate: wallet refresh, transaction status and the notification
     * bell.
     */
    ImageView imgrefresh, imgtrnstatus, notificationhome;
    WebView webView;
    public static String tcLink = "https://www.paysite.example/";
    public static String footer_url = "https://www.paysite.example/";
    private static SharedPreferences sharedPreferences;
    /**
     * One dialog shared by every activity. showProgressDialog will not create a second one while
     * this one is showing, and closeProgressDialog cancels it.
     */
    static ProgressDialog progressDialog;
    SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout toolbar;
    ImageView drawever;
    /**
     * Static so that setOnlyBalance and setupBadge can update the toolbar from any context. They
     * stay null until some activity has run onCreate, which is why every static user checks them
     * for null first.
     */
    static TextView bal, toolbar_firm;
    static TextView notification_counter;
    static TextView tvtoolpaymentrequest;
    /**
     * Initial timeout in milliseconds, 60 × 1000 = 60000, handed to each Volley DefaultRetryPolicy
     * built in this class.
     */
    public static int connectTimeout = 60 * 1000; // 60 sec
    String msg;
    /**
     * Keeps the last receipt HTML built by doWebViewPrint.
     */
    String HTMLDocument = "";

    /**
     * Inflates the drawer layout first, then inflates the subclass layout into its
     * activity_content frame with attachToRoot set to true. Only after super.setContentView
     * attaches the whole tree does it call onCreate(), because the findViewById calls there would
     * return null before that. System bar padding is applied last, once the final view tree is in
     * place.
     */
    @Override
    public void setContentView(int layoutResID) {
        fullLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.basexml, null);
        FrameLayout baseView = (FrameLayout) fullLayout.findViewById(R.id.activity_content);
        getLayoutInflater().inflate(layoutResID, baseView, true);
        super.setContentView(fullLayout);
        onCreate();
        SystemBarUtils.applySystemBarPadding(this);

    }

    /**
     * Not the lifecycle onCreate(Bundle): this overload runs from setContentView, after the layout
     * exists. It loads the menu strings, binds the toolbar views, parses the member type and
     * level, and wires the click listeners.
     */
    protected void onCreate() {
        home = getResources().getString(R.string.home_page);
        trnstatus = getResources().getString(R.string.trnstatus);
        balance = getResources().getString(R.string.balance);
        contactus = getResources().getString(R.string.contactus);
        logout = getResources().getString(R.string.btn_logout);
        syncUser = getResources().getString(R.string.syncuser);
        comingsoon = getResources().getString(R.string.comingsoon);
        notification = getResources().getString(R.string.notification_txt);
        // The chat title is read from ResponseString rather than from string resources, unlike the
        // labels above it.
        chat = ResponseString.getChatTitle();
        db = new DatabaseHelper(this);
        //get LIst View
        mDrawerList = (ListView) findViewById(R.id.drawer_list);//Navigation Drawer
        navigationView = (NavigationView) findViewById(R.id.navigationView);
        notificationhome = (ImageView) findViewById(R.id.notification_img);
        notification_counter = (TextView) findViewById(R.id.notification_counter);

        imgrefresh = (ImageView) findViewById(R.id.img_wallet);
        imgtrnstatus = (ImageView) findViewById(R.id.complain_img);
        toolbar = (LinearLayout) findViewById(R.id.toolbar);
        drawever = (ImageView) findViewById(R.id.more);
        bal = (TextView) toolbar.findViewById(R.id.toolbar_bal);
        toolbar_firm = (TextView) toolbar.findViewById(R.id.toolbar_firm);


        // Integer.parseInt throws NumberFormatException on a non-numeric value. An empty string is
        // skipped, so Constants keeps whatever value it held before.
        if (!(ResponseString.getMemberType().isEmpty()))
            Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
        if (!(ResponseString.getRTLevel().isEmpty()))
            Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());


        // LOCK_MODE_LOCKED_CLOSED stops a swipe from opening the drawer, so it can only be opened
        // from code.
        fullLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // useToolbar is a hook that subclasses override to hide the toolbar. It is read once here,
        // at layout time.
        if (useToolbar())
            toolbar.setVisibility(View.VISIBLE);
        else
            toolbar.setVisibility(View.GONE);

        drawever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(BasePage.this, "coming soon", Toast.LENGTH_SHORT).show();
            }
        });

        imgrefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBalance();
            }
        });
        // Opens the notification list through an action string built from the package name, then
        // resets the unread count in both ResponseString and SessionManage. setcountt then re-runs
        // setupBadge, which reads the stored count of 0 and hides the badge.
        notificationhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                move = new Intent(getPackageName() + ".NotificationList");
                startActivity(move);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                notification_counter.setVisibility(View.GONE);
                ResponseString.setCartItemCount(0);
                sessionManage = new SessionManage(BasePage.this);
                sessionManage.setPrefsCount(0);
                setcountt(BasePage.this);
            }
        });

        // Draws the badge from the stored count as soon as the toolbar exists, so a page opens
        // showing the current unread number.
        setupBadge(this);

        // Checks connectivity first and shows the checkinternet message when offline. Any
        // exception is printed and sent to Crashlytics instead of escaping the click handler.
        imgtrnstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (isInternetConnected(BasePage.this)) {
                        LastRechargeCallback last = new LastRechargeCallback() {
                            @Override
                            public void run(ArrayList<LastRechargeGeSe> lastRechage) {
                                // The callback ignores its list argument and decides from
                                // ResponseString: status code "0" opens the LastRecharge page, and
                                // any other code shows the stored message as an error.
                                if (ResponseString.getStcode().equals("0")) {
                                    Intent move = new Intent(getPackageName() + ".LastRecharge");
                                    move.putExtra("backpage", "hompage");
                                    startActivity(move);
                                    overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                                } else {
                                    toastValidationMessage(BasePage.this, ResponseString.getStmsg(), R.drawable.error);
                                }
                            }
                        };
                        // The task is started by calling its onPreExecute directly with the
                        // request name. The callback above runs afterwards.
                        new AsynctaskLastRecharge(BasePage.this, last, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE").onPreExecute("GetLastRecharge");
                    } else {
                        toastValidationMessage(BasePage.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });

        // Uses the same "Balance : ₹" format as setOnlyBalance, so the label looks the same before
        // and after a refresh.
        bal.setText("Balance : ₹" + ResponseString.getBal());
        toolbar_firm.setText("" + ResponseString.getFirm());


    }

    /**
     * Another entry point to setupBadge, for callers outside the activity.
     */
    public static void setcountt(Context context) {
        setupBadge(context);
    }

    /**
     * Reads the unread count from SessionManage and caps the text at 99, so a stored 150 shows
     * "99". A count of 0 hides the badge. The visibility checks only change the view when its
     * state actually differs. If no activity has bound notification_counter yet, nothing happens.
     */
    public static void setupBadge(Context context) {
        SessionManage sm = new SessionManage(context);
        int prefrefhcount = sm.getprefcount();


        if (notification_counter != null) {
            if (prefrefhcount == 0) {
                if (notification_counter.getVisibility() != View.GONE) {
                    notification_counter.setVisibility(View.GONE);
                }
            } else {
                notification_counter.setText(String.valueOf(Math.min(sm.getprefcount(), 99)));

                if (notification_counter.getVisibility() != View.VISIBLE) {
                    notification_counter.setVisibility(View.VISIBLE);
                }
            }
        }


    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Hook for subclasses. It returns true by default.
     */
    protected boolean useDrawerToggle() {
        return true;
    }

    /**
     * Returns true by default. A subclass returns false to have onCreate hide the toolbar.
     */
    protected boolean useToolbar() {
        return true;
    }

    /**
     * Does nothing at all when offline: no request and no message. When online, the callback
     * ignores its result string and reads the refreshed balance from ResponseString. It updates
     * the toolbar, broadcasts to the home screen and shows the balance in a success dialog.
     */
    protected void setBalance() {
        try {
            if (isInternetConnected(this)) {
                callback call = new callback() {
                    @Override
                    public void run(String result) {
                        msg = "Your Current Balance is " + ResponseString.getBal();
                        updateHomeUI(BasePage.this);
                        toastValidationMessage(BasePage.this, msg, R.drawable.success);
                    }
                };

                new AsynctaskgetBalance(BasePage.this, call,
                        "", 0.0, 0, "", "", "BALANCE", "DISCOUNT", true)
                        .onPreExecute("GetBalance");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }


    }

    /**
     * Refreshes the static toolbar labels, then sends a local broadcast with action
     * "home_bal_update". The extras isBal=true and isNews=false tell receivers registered through
     * registerBroadCast with that key that the balance changed and the news did not.
     */
    public static void updateHomeUI(Context context) {
        setOnlyBalance();
        Intent intent = new Intent("home_bal_update");
        intent.putExtra("isBal", true);
        intent.putExtra("isNews", false);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Behaves exactly like updateHomeUI, because setOnlyBalance1 has the same body as
     * setOnlyBalance.
     */
    public static void updateHomeUI1(Context context) {
        setOnlyBalance1();

        Intent intent1 = new Intent("home_bal_update");
        intent1.putExtra("isBal", true);
        intent1.putExtra("isNews", false);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
    }

    /**
     * Each label is null-checked because the static views are bound only when an activity's
     * onCreate runs. Calling this before any page opens therefore does nothing.
     */
    public static void setOnlyBalance() {

        if (bal != null)
            bal.setText("Balance : ₹" + ResponseString.getBal());

        if (toolbar_firm != null)
            toolbar_firm.setText("" + ResponseString.getFirm());
    }

    public static void setOnlyBalance1() {

        if (bal != null)
            bal.setText("Balance : ₹" + ResponseString.getBal());

        if (toolbar_firm != null)
            toolbar_firm.setText("" + ResponseString.getFirm());
    }

    /**
     * Returns silently when the context is an activity that is finishing or destroyed, since
     * Android cannot show a dialog on a window that is going away. The spinner is closed first so
     * the alert does not sit under it. The dialog is not cancelable, so only Ok closes it. A
     * NullPointerException or IllegalStateException is rethrown as a new exception with no
     * message, and every other exception is printed and swallowed.
     */
    public static void toastValidationMessage(Context context, String msg, int icon) {
        try {
            if (context instanceof AppCompatActivity && (((AppCompatActivity) context).isFinishing() || ((AppCompatActivity) context).isDestroyed())) {
                return;
            }
            closeProgressDialog();
            final AlertDialog.Builder toastAlertBuilder = new AlertDialog.Builder(context);
            toastAlertBuilder.setMessage(msg).setTitle(CommonSettingGeSe.getAppName()).setIcon(icon).setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });


            // Keeps a reference to the current alert in Constants.toastDialog. Each call replaces
            // the previous reference.
            Constants.toastDialog = toastAlertBuilder.create();
            Constants.toastDialog.setCancelable(false);
            Constants.toastDialog.show();
        } catch (NullPointerException e) {
            e.printStackTrace();
            throw new NullPointerException();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new IllegalStateException();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same dialog as the two-argument version, but the listener runs after the dialog is
     * dismissed. This overload has no finishing or destroyed check on the context.
     */
    public static void toastValidationMessage(Context context, String msg, int icon, final OnOkClickListener onOkClickListener) {
        try {
            closeProgressDialog();
            AlertDialog.Builder toastAlertBuilder = new AlertDialog.Builder(context);
            toastAlertBuilder.setMessage(msg).setTitle(CommonSettingGeSe.getAppName()).setIcon(icon).setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            onOkClickListener.onClick();

                        }
                    });

            Constants.toastDialog = toastAlertBuilder.create();
            Constants.toastDialog.setCancelable(false);
            Constants.toastDialog.show();
        } catch (NullPointerException e) {
            e.printStackTrace();
            throw new NullPointerException();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new IllegalStateException();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirm runs onOkClickListener and Cancel runs onCancelClick, each after dismissing the
     * dialog. Because setCancelable(false) blocks back and outside taps, one of the two buttons
     * always ends it.
     */
    public static void toastValidationMessage(Context context, String msg, int icon, final OnOkClickListener onOkClickListener, final OnCancelClick onCancelClick) {
        try {
            closeProgressDialog();


            final AlertDialog.Builder toastAlertBuilder = new AlertDialog.Builder(context);
            toastAlertBuilder.setMessage(msg).setTitle(CommonSettingGeSe.getAppName()).setIcon(icon).setCancelable(false)
                    .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            onOkClickListener.onClick();

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            onCancelClick.onCancel();
                        }
                    });

            Constants.toastDialog = toastAlertBuilder.create();
            Constants.toastDialog.setCancelable(false);
            Constants.toastDialog.show();
        } catch (NullPointerException e) {
            e.printStackTrace();
            throw new NullPointerException();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new IllegalStateException();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for the Ok or Confirm button of toastValidationMessage.
     */
    public interface OnOkClickListener {
        void onClick();
    }

    /**
     * Callback for the Cancel button of the confirm variant.
     */
    public interface OnCancelClick {
        void onCancel();
    }



    /**
     * Builds "dd/MM/yyyy" by hand: DecimalFormat "00" pads the day and month, and one is added to
     * the zero-based Calendar.MONTH. For example, day 5 with month index 0 gives "05/01/" followed
     * by the year. Any exception, such as from a null date, makes it return null.
     */
    public static String convertDatetoString(Date date) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            DecimalFormat df = new DecimalFormat("00");
            df.setRoundingMode(RoundingMode.DOWN);
            Calendar c = Calendar.getInstance();
            c.setTime(date);

            return df.format((double) c.get(Calendar.DAY_OF_MONTH)) + "/" + df.format((double) (c.get(Calendar.MONTH) + 1)) + "/" + c.get(Calendar.YEAR);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Current time in the device's default time zone, in the same dd-MM-yyyy HH:mm:ss pattern that
     * convertDateTime parses.
     */
    public static String getDateTime() {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());

        String formattedDate = format.format(new Date());

        return formattedDate;

    }

    /**
     * Parses text in the getDateTime pattern. It returns null when the text does not match.
     */
    public static Date convertDateTime(String dateTime) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            return format.parse(dateTime);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Turns both dates into day-only strings and parses them back, so the time of day drops out
     * and whole days are compared. A lastDate of 08:00 today against a current time of 15:00
     * becomes two equal midnights, so the result is true. Any earlier day gives false.
     * ParseException reaches the caller.
     */
    public static boolean checkDate(Date lastDate) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Calendar lastCal = Calendar.getInstance();
        Calendar currentCal = Calendar.getInstance();
        lastCal.setTime(formatter.parse(convertDatetoString(lastDate)));
        currentCal.setTime(formatter.parse(convertDatetoString(new Date())));
        return (lastCal.after(currentCal)) || (lastCal.equals(currentCal));
    }

    //region  sendTokenToServer
    public void sendTokenToServer(final Context context, final SessionManage sessionMng, final boolean isDisplay, final boolean isLoad) throws Exception {
        db = new DatabaseHelper(context);
        try {
            // Only when connected does it send the stored session token with the MapDeviceID
            // request; offline it returns without a message. The callback records the outcome in
            // the session: status "0", compared ignoring case, sets the token status true and
            // anything else sets it false. With isDisplay set, showRefereshSuccess then offers to
            // reload the home page.
            if (isInternetConnected(context)) {
                callback call = new callback() {
                    @Override
                    public void run(String result) {
                        if (ResponseString.getStcode().equalsIgnoreCase("0")) {
                            sessionMng.setTokenStatus(true);

                        } else {
                            sessionMng.setTokenStatus(false);

                        }
                        if (isDisplay) {
                            showRefereshSuccess(context);
                        }
                    }
                };

                // isLoad is passed through to the task unchanged, and the task's onPreExecute is
                // called directly to start it.
                new AsyncSendToken(context, call, sessionMng.getToken()).onPreExecute("MapDeviceID", isLoad);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
    //endregion

    public static boolean isInternetConnected(Context context) {
        // Walks every NetworkInfo the connectivity service reports and returns true at the first
        // one in the CONNECTED state, logging each state it passes. It returns false when the
        // service is missing, the array is null or no network is connected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    Log.i("Class", info[i].getState().toString());
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    } else {
                        continue;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns early while the shared dialog is already showing, so nested requests do not stack
     * spinners. The custom layout is set after show(), once ProgressDialog has built its own view,
     * so it replaces the default content. A transparent window background lets that layout show
     * without a frame. The dialog cannot be dismissed by back or by an outside tap. A
     * ClassCastException while building it turns into the error_occured alert.
     */
    public static void showProgressDialog(Context context) {
        try {
            if (progressDialog != null)
                if (progressDialog.isShowing()) {
                    return;
                }

            progressDialog = new ProgressDialog(context);
            progressDialog.show();
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }
            progressDialog.setContentView(R.layout.progress_dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

        } catch (ClassCastException cc) {
            cc.printStackTrace();
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    /**
     * True only while the shared spinner exists and is visible.
     */
    public static boolean showProgressDialogrunng() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Safe to call at any time: it does nothing when no dialog exists or none is showing. cancel()
     * also fires any cancel listener, though none is set in showProgressDialog.
     */
    public static void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();

        }
    }

    /**
     * URL-encodes the whole inner request before placing it in sRequest, so characters such as "<"
     * arrive as "%3C" and spaces as "+". The XML of the envelope therefore stays well formed. The
     * method argument becomes both the opening and closing element name. The header carries the
     * login id and password from ResponseString. Returns null if encoding fails.
     */
    public static String soapRequestdata(String loginData, String method) {
        try {
            String newLoginData = URLEncoder.encode(loginData, "utf-8");

            return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                    "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">" +
                    "<soap:Header>" +
                    "<NRSoapHeader xmlns=\"http://tempuri.org/\">" +
                    "<UserID>" + ResponseString.getLoginId() + "</UserID>" +
                    "<Password>" + ResponseString.getLoginPassword() + "</Password>" +
                    "<Version>1.80</Version>" +
                    "</NRSoapHeader>" +
                    "</soap:Header>" +
                    "<soap:Body>" +
                    "<" + method + " xmlns=\"http://tempuri.org/\">" +
                    "<sRequest>" + newLoginData + "</sRequest>" +
                    "</" + method + ">" +
                    "</soap:Body>" +
                    "</soap:Envelope>";
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            return null;
        }
    }

    /**
     * Maps the error through VolleyErrorSwitch with selector 0, so all five Volley types are tried
     * in order. The reply starts with reqName followed by two spaces, then the matching message
     * and tryAgain text. For example, a TimeoutError with reqName "561" gives "561  " plus the
     * timeout and tryAgain strings. A null error (-1) or an unmatched type (-2) falls to the
     * default message.
     */
    public String ErrorChecking(Context context, String reqName, VolleyError error) {
        String errorString = "";

        switch (VolleyErrorSwitch.switchDispatch(error, 0)) {
            case 0: {
                TimeoutError terror = (TimeoutError) error;
                errorString = reqName + "  " + context.getResources().getString(R.string.timeout) + " " + context.getResources().getString(R.string.tryAgain);
                break;
            }
            case 1: {
                NoConnectionError nterror = (NoConnectionError) error;
                // A NoConnectionError is split on live connectivity. When a network is connected,
                // the message blames the connection; otherwise it only asks the user to check the
                // internet, with no tryAgain text.
                if (isInternetConnected(context)) {
                    errorString = reqName + "  " + context.getResources().getString(R.string.connection_error) + " " + context.getResources().getString(R.string.tryAgain);
                } else {
                    errorString = reqName + "  " + context.getString(R.string.checkinternet);
                }
                break;
            }
            case 2: {
                AuthFailureError autherror = (AuthFailureError) error;
                errorString = reqName + "  " + context.getResources().getString(R.string.networkAuth) + " " + context.getResources().getString(R.string.tryAgain);
                break;
            }
            case 3: {
                ServerError serr = (ServerError) error;
                errorString = reqName + "  " + context.getResources().getString(R.string.serverError) + " " + context.getResources().getString(R.string.tryAgain);
                break;
            }
            case 4: {
                NetworkError network = (NetworkError) error;
                errorString = reqName + "  " + context.getResources().getString(R.string.networkError) + " " + context.getResources().getString(R.string.tryAgain);
                break;
            }
            default:
                errorString = reqName + "  " + context.getResources().getString(R.string.error_occured) + " " + context.getResources().getString(R.string.tryAgain);
        }

        return errorString;
    }

    /**
     * Stores each label in a Constants field and returns them in a fixed order. Position i lines
     * up with position i of SDMenuCode and of SDDTDrwableList, so the three arrays must be changed
     * together.
     */
    public static String[] addedSDHomeList(Context context) {
        Constants.register = context.getResources().getString(R.string.txt_Registration);
        Constants.topup = context.getResources().getString(R.string.txt_topup);
        Constants.topuprequestlist = context.getResources().getString(R.string.topuprequestlist);
        Constants.voucher = context.getResources().getString(R.string.txt_voucher);
        Constants.voucher_summary = context.getResources().getString(R.string.txt_vouchersummary);
        Constants.mdebit = context.getResources().getString(R.string.txt_mdebit);
        Constants.wallettransfer = context.getResources().getString(R.string.txt_wallet_transfer);


        return new String[]{Constants.register, Constants.topup, Constants.topuprequestlist, Constants.voucher, Constants.voucher_summary, Constants.mdebit, Constants.wallettransfer};
    }

    /**
     * Same as the SD list plus a final low-balance-member entry, giving eight labels that match
     * the eight DTMenuCode entries and the eight SDDTDrwableList icons.
     */
    public static String[] addedDTHomeList(Context context) {
        Constants.register = context.getResources().getString(R.string.txt_Registration);
        Constants.topup = context.getResources().getString(R.string.txt_topup);
        Constants.topuprequestlist = context.getResources().getString(R.string.topuprequestlist);
        Constants.voucher = context.getResources().getString(R.string.txt_voucher);
        Constants.voucher_summary = context.getResources().getString(R.string.txt_vouchersummary);
        Constants.mdebit = context.getResources().getString(R.string.txt_mdebit);
        Constants.wallettransfer = context.getResources().getString(R.string.txt_wallet_transfer);
        Constants.lowbalmemlist = context.getResources().getString(R.string.txt_lowbalmemlist);


        return new String[]{Constants.register, Constants.topup, Constants.topuprequestlist, Constants.voucher,
                Constants.voucher_summary, Constants.mdebit, Constants.wallettransfer, Constants.lowbalmemlist};
    }

    /**
     * Four labels, in the same order as RTMenuCode and RTDrwableListThemeDefault.
     */
    public static String[] addedRTHomeList(Context context) {

        Constants.prepaid = context.getResources().getString(R.string.lbl_prepaid);
        Constants.dth = context.getResources().getString(R.string.lbl_dth);
        Constants.fasttag = context.getResources().getString(R.string.fasttag);
        Constants.gPlayRecharge = context.getResources().getString(R.string.google_p_rec);

        return new String[]{Constants.prepaid, Constants.dth, Constants.fasttag, Constants.gPlayRecharge};

    }


    /**
     * Seven codes, one per label of addedSDHomeList at the same index.
     */
    public static String[] SDMenuCode() {
        return new String[]{"201", "202", "211", "204", "205", "203", "218"};
    }

    /**
     * Eight codes, one per label of addedDTHomeList at the same index.
     */
    public static String[] DTMenuCode() {
        return new String[]{"301", "302", "311", "304", "305", "303", "318", "319"};
    }

    /**
     * Four codes, one per label of addedRTHomeList at the same index.
     */
    public static String[] RTMenuCode() {
        return new String[]{"401", "402", "438", "622"};
    }

    /**
     * Eight icons in DT order. The seven SD entries line up with the first seven.
     */
    public static int[] SDDTDrwableList() {
        return new int[]{R.drawable.ic_regestration, R.drawable.ic_topuptransfer, R.drawable.ic_rechargereport, R.drawable.ic_voucher,
                R.drawable.ic_lastrecharge, R.drawable.ic_debitmoney, R.drawable.ic_wallet, R.drawable.ic_list_outstanding};
    }

    /**
     * Four icons, one per label of addedRTHomeList at the same index.
     */
    public static int[] RTDrwableListThemeDefault() {
        return new int[]{R.drawable.ic_prepaid, R.drawable.ic_dthactivation,
                R.drawable.ic_fastag, R.drawable.ic_google};
    }

    /**
     * Closes the spinner, then shows a non-cancelable success alert. Ok opens the home page
     * through its action string and finishes the context, which is cast to Activity. If no
     * activity handles that action, the error_occured alert is shown instead. If building or
     * showing the dialog fails, the same error alert is shown.
     */
    public void showRefereshSuccess(Context context) {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getResources().getString(R.string.refresh))
                    .setCancelable(false)
                    .setTitle(CommonSettingGeSe.getAppName())
                    .setIcon(R.drawable.success)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int id) {
                            d.dismiss();
                            try {
                                // Starts the home page before finishing the current one, so the
                                // stack still has an activity during the switch.
                                Intent move = new Intent(context.getPackageName() + ".HomePage");
                                context.startActivity(move);
                                ((Activity) context).finish();
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                closeProgressDialog();
                                try {
                                    toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });

            AlertDialog alert = builder.create();

            closeProgressDialog();
            alert.show();

        } catch (Exception e) {
            e.printStackTrace();
            closeProgressDialog();
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);

        }
    }

    /**
     * The mandatory check wins. When the installed version is below the mandatory one, a
     * non-cancelable dialog opens the update path from ResponseString in a viewer when Ok is
     * pressed. Only when no mandatory update is due does an optional-update alert appear, and only
     * if the installed version is below the latest.
     */
    public void checkUpdates(final Context context, double Ver) {
        boolean checkUpdate = checkVersion(Ver);
        boolean checkMUpdate = checkMandatoryVersion(Ver);
        String appPkgName = getPackageName();

        if (checkMUpdate) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Please Update Application. It's Mandatory")
                        .setTitle(CommonSettingGeSe.getAppName())
                        .setIcon(R.drawable.error)
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ResponseString.getPath())));
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            if (checkUpdate) {

                toastValidationMessage(context, "Please Update Application", R.drawable.error);
            }
        }

    }

    /**
     * True when the installed version is below the server's. For example, 1.5 against "1.6" gives
     * !(1.5 >= 1.6), which is true. Versions compare as decimals, so "1.10" parses to 1.1. A
     * non-numeric server value throws NumberFormatException.
     */
    public boolean checkVersion(double version) {
        double cVersion = Double.parseDouble(ResponseString.getVersion());
        return !(version >= cVersion);
    }

    /**
     * Same comparison as checkVersion, but against the mandatory version from ResponseString.
     */
    public boolean checkMandatoryVersion(double version) {
        double cMVersion = Double.parseDouble(ResponseString.getMVersion());
        return !(version >= cMVersion);
    }

    /**
     * Loads the operator rows whose UBServices column is "1" and copies id, name, SMS code, mode
     * and flag for each. With isAddAllOption, an "All" entry with SMS code "0" goes first, but
     * only when at least one row exists. A null cursor gives an empty list.
     */
    public ArrayList<OperatorListGeSe> getUtilityServices(Context context, boolean isAddAllOption) {
        db = new DatabaseHelper(context);
        ArrayList<OperatorListGeSe> elecOprList = new ArrayList<>();
        Cursor c = db.getParticularRecord(DatabaseHelper.sqtable_OperatorList, "UBServices", "1");

        if (c != null) {
            if (c.getCount() > 0) {

                if (isAddAllOption) {
                    OperatorListGeSe obj = new OperatorListGeSe();
                    obj.setServiceName("All");
                    obj.setSMSCode("0");
                    elecOprList.add(obj);
                }

                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    String oprID = c.getString(c.getColumnIndex("ServiceID"));
                    String oprName = c.getString(c.getColumnIndex("ServiceName"));
                    String smsCode = c.getString(c.getColumnIndex("SMSCode"));

                    OperatorListGeSe obj = new OperatorListGeSe();
                    obj.setServiceId(oprID);
                    obj.setServiceName(oprName);
                    obj.setSMSCode(smsCode);
                    obj.setServicemode(c.getString(c.getColumnIndex("ServiceMode")));
                    obj.setUBFlag(c.getInt(c.getColumnIndex("UBServices")));

                    elecOprList.add(obj);
                }
            }
            c.close();
        }
        return elecOprList;

    }

    /**
     * Passes the service filter "1,2,3" to getOperatorList. An "All Services" placeholder with
     * image 0 and empty ids is added just before the first row, so an empty result stays empty.
     * Every real row gets the imagenotavailable picture.
     */
    public ArrayList<OperatorListGeSe> getAllOPeratorList(Context context) {
        db = new DatabaseHelper(context);
        ArrayList<OperatorListGeSe> operatorLists = new ArrayList<>();
        Cursor c = db.getOperatorList(DatabaseHelper.sqtable_OperatorList, "1,2,3");
        int i = 0;

        if (c != null) {
            if (c.getCount() > 0) {
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    if (i == 0) {
                        OperatorListGeSe obj = new OperatorListGeSe();
                        obj.setOprImage(0);
                        obj.setServiceName("All Services");
                        obj.setSMSCode("");
                        obj.setOprID("");
                        obj.setServiceId("");

                        operatorLists.add(obj);
                    }

                    String oprID = c.getString(c.getColumnIndex("OperatorID"));
                    String oprName = c.getString(c.getColumnIndex("ServiceName"));
                    String smsCode = c.getString(c.getColumnIndex("SMSCode"));
                    String serviceId = c.getString(c.getColumnIndex("ServiceID"));

                    OperatorListGeSe obj = new OperatorListGeSe();
                    obj.setOprImage(R.drawable.imagenotavailable);
                    obj.setServiceName(oprName);
                    obj.setSMSCode(smsCode);
                    obj.setOprID(oprID);
                    obj.setServiceId(serviceId);

                    operatorLists.add(obj);
                    i = i + 1;
                }
            }
            c.close();
        }
        return operatorLists;

    }

    /**
     * Builds a GSLOGO request from the stored mobile number and SMS password plus serviceId, and
     * posts it as SOAP to service.asmx. On status "0" it saves the Base64 LOGO as a JPEG. Errors
     * from Volley only go to the log and Crashlytics; nothing is shown to the user.
     */
    public void requestForImageDownload(final Context context, final String serviceId, final String oprId, final String TAG) throws Exception {
        try {

            final String loginData = soapRequestdata("<MRREQ><REQTYPE>GSLOGO</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim()
                    + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim()
                    + "</SMSPWD><SID>" + serviceId + "</SID></MRREQ>", "GetServiceLogo");
            String uiurl = CommonSettingGeSe.getURL();
            final String url = uiurl + "service.asmx";

            StringRequest strreq = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {

                @Override
                public void onResponse(String result) {
                    if (result != null) {
                        if (!result.isEmpty()) {
                            try {
                                final String MRRESP = "MRRESP";
                                final String STCODE = "STCODE";
                                final String STMSG = "STMSG";
                                String strPacket = result;

                                // Keeps only the text from the first "{" to the last "}", so JSON
                                // surrounded by other text can still be parsed. A reply with no
                                // braces makes substring throw, and that exception is caught
                                // below.
                                JSONObject jsonObject = new JSONObject(strPacket.substring(strPacket.indexOf("{"), strPacket.lastIndexOf("}") + 1));
                                Log.d("jsonObject  group2", jsonObject + "");
                                JSONObject jsonObject1 = jsonObject.getJSONObject(MRRESP);

                                String stcode = jsonObject1.getString(STCODE);
                                ResponseString.setStcode(stcode);
                                if (stcode.equals("0")) {
                                    JSONObject jsonObject2 = jsonObject1.getJSONObject(STMSG);
                                    String logo = jsonObject2.getString("LOGO");
                                    // The file is named after oprId, or after serviceId when oprId
                                    // is "0". For example, serviceId "12" with oprId "0" saves
                                    // "12.jpg".
                                    if (oprId.equals("0")) {
                                        saveToFileAndUri(logo, serviceId + ".jpg", ".jpg");
                                    } else {
                                        saveToFileAndUri(logo, oprId + ".jpg", ".jpg");
                                    }
                                } else {
                                    String stmsg = jsonObject1.getString(STMSG);
                                    ResponseString.setStmsg(stmsg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return loginData.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };

            // Waits up to connectTimeout on the first try, then uses Volley's default retry count
            // and backoff multiplier.
            strreq.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The tag lets queued logo requests be found or cancelled as a group.
            AppController.getInstance().addToRequestQueue(strreq, "ImgDwnld_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    /**
     * Reads operators matching the given filter. Unless rechargeType is "OperatorGrid", an empty
     * lbl_operator entry goes first, so that a picker can start on a prompt. PLANS_LINK is read
     * only when gridORItem is "pr", ignoring case; otherwise every entry keeps an empty link.
     */
    public ArrayList<OperatorListGeSe> OperatorList(Context context, String string, String gridORItem, String rechargeType) {
        db = new DatabaseHelper(context);
        ArrayList<OperatorListGeSe> operatorLists = new ArrayList<>();
        Cursor c = db.getOperatorList(DatabaseHelper.sqtable_OperatorList, string);
        int i = 0;
        String plansLink = "";

        if (c != null) {
            if (c.getCount() > 0) {
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    if (!rechargeType.equals("OperatorGrid")) {
                        if (i == 0) {
                            OperatorListGeSe obj = new OperatorListGeSe();
                            obj.setOprImage(0);
                            obj.setServiceName(context.getResources().getString(R.string.lbl_operator));
                            obj.setSMSCode("");
                            obj.setOprID("");
                            obj.setServiceId("");
                            obj.setRemarks("");
                            obj.setServicetype("");

                            operatorLists.add(obj);
                        }
                    }

                    String oprID = c.getString(c.getColumnIndex("OperatorID"));
                    String oprName = c.getString(c.getColumnIndex("ServiceName"));
                    String smsCode = c.getString(c.getColumnIndex("SMSCode"));
                    String serviceId = c.getString(c.getColumnIndex("ServiceID"));

                    if (gridORItem.equalsIgnoreCase("pr"))
                        plansLink = c.getString(c.getColumnIndex("PLANS_LINK"));

                    String rechargetype = c.getString(c.getColumnIndex("Remarks"));
                    String recserviceType = c.getString(c.getColumnIndex("ServiceType"));


                    OperatorListGeSe obj = new OperatorListGeSe();
                    obj.setServiceName(oprName);
                    obj.setSMSCode(smsCode);
                    obj.setOprID(oprID);
                    obj.setServiceId(serviceId);
                    obj.setPlansLink(plansLink);
                    obj.setRemarks(rechargetype);
                    obj.setServicetype(recserviceType);

                    operatorLists.add(obj);
                    i = i + 1;
                }
            }
            c.close();
        }
        return operatorLists;

    }

    //get member list from local database

    public ArrayList<MemebrListGeSe> GetList(Context context) {
        // Copies every row of the child-user table into member beans. It uses a local
        // DatabaseHelper, unlike most helpers here, which reassign the db field. A null cursor is
        // logged and gives an empty list.
        ArrayList<MemebrListGeSe> shareMemberList = new ArrayList<>();
        DatabaseHelper db = new DatabaseHelper(context);
        Cursor cursor = db.getRecordList(DatabaseHelper.sqtable_ChildUserInfo);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String membrName = cursor.getString(cursor.getColumnIndex("MemberName"));
                    String membrCode = cursor.getString(cursor.getColumnIndex("MemberCode"));
                    String membrId = cursor.getString(cursor.getColumnIndex("MemberId"));
                    String membrFirm = cursor.getString(cursor.getColumnIndex("FirmName"));
                    String mobNo = cursor.getString(cursor.getColumnIndex("MobileNumber"));
                    String commission = cursor.getString(cursor.getColumnIndex("Commision"));
                    String balance = cursor.getString(cursor.getColumnIndex("Balance"));
                    String dmrBal = cursor.getString(cursor.getColumnIndex("DMRBal"));


                    MemebrListGeSe obj = new MemebrListGeSe();
                    obj.setMemebrName(membrName);
                    obj.setMemberCode(membrCode);
                    obj.setMemberId(membrId);
                    obj.setFirmName(membrFirm);
                    obj.setMobileNo(mobNo);
                    obj.setCommision(commission);
                    obj.setBalance(balance);
                    obj.setDMRBal(dmrBal);
                    shareMemberList.add(obj);

                } while (cursor.moveToNext());
            }
            cursor.close();
        } else {
            Log.d("Cursor null", "Cursor null");
        }

        return shareMemberList;
    }

    /**
     * An empty Frommember returns every child-user row. Otherwise the rows come from
     * getTimeRecordList for that value. Only firm, mobile, member code and balance are copied.
     */
    public ArrayList<AutocompletetextviewGeSe> GetList(Context context, String Frommember) {
        db = new DatabaseHelper(context);
        ArrayList<AutocompletetextviewGeSe> autocompletetextviewGes = new ArrayList<>();


        Cursor cursor;
        if (Frommember.isEmpty())
            cursor = db.getRecordList(DatabaseHelper.sqtable_ChildUserInfo);
        else
            cursor = db.getTimeRecordList(Frommember, DatabaseHelper.sqtable_ChildUserInfo);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    AutocompletetextviewGeSe obj = new AutocompletetextviewGeSe();

                    String afirm = cursor.getString(cursor.getColumnIndex("FirmName"));
                    String amob = cursor.getString(cursor.getColumnIndex("MobileNumber"));
                    String amCode = cursor.getString(cursor.getColumnIndex("MemberCode"));
                    String bal = cursor.getString(cursor.getColumnIndex("Balance"));


                    obj.setAfirm(afirm);
                    obj.setAmob(amob);
                    obj.setAmcode(amCode);
                    obj.setBal(bal);
                    autocompletetextviewGes.add(obj);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return autocompletetextviewGes;
    }


    /**
     * Selects rows whose MobileNumber equals the logged-in user's and reads two columns whose
     * names the caller supplies. The values go into the group id and group name fields of each
     * bean.
     */
    public ArrayList<PatternGroupGeSe> GetGroupList(Context context, String tableName, String groupId, String groupname) {
        ArrayList<PatternGroupGeSe> assignGroupLists = new ArrayList<>();
        db = new DatabaseHelper(context);

        Cursor cursor = db.getParticularRecord(tableName, "MobileNumber", ResponseString.getMobno());
        if (cursor != null && cursor.moveToFirst()) {

            do {
                String groupIDD = cursor.getString(cursor.getColumnIndex(groupId));
                String groupNamee = cursor.getString(cursor.getColumnIndex(groupname));

                PatternGroupGeSe obj = new PatternGroupGeSe();
                obj.setGroupId(groupIDD);
                obj.setGroupName(groupNamee);
                assignGroupLists.add(obj);

            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        return assignGroupLists;


    }

    /**
     * Same query as GetGroupList, but the two columns fill the pattern id and pattern name
     * instead.
     */
    public ArrayList<PatternGroupGeSe> GetPatternList(Context context, String tableName, String groupId, String groupname) {
        ArrayList<PatternGroupGeSe> assignGroupLists = new ArrayList<>();
        db = new DatabaseHelper(context);

        Cursor cursor = db.getParticularRecord(tableName, "MobileNumber", ResponseString.getMobno());
        if (cursor != null && cursor.moveToFirst()) {

            do {
                String groupIDD = cursor.getString(cursor.getColumnIndex(groupId));
                String groupNamee = cursor.getString(cursor.getColumnIndex(groupname));

                PatternGroupGeSe obj = new PatternGroupGeSe();
                obj.setPatternId(groupIDD);
                obj.setPatternName(groupNamee);
                assignGroupLists.add(obj);

            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        return assignGroupLists;


    }

    /**
     * Reads the picked contact's number and joins every run of digits in it. For example, "+1
     * (234) 567-8901" gives "12345678901". When more than ten digits remain, only the last ten are
     * kept, giving "2345678901" and dropping the leading prefix. A null number returns "".
     */
    public String getContactData(Intent data) {
        Uri uri = data.getData();
        Pattern p = Pattern.compile("\\d+");
        String mobile = "";

        //Query the content uri
        final String[] projections = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI};

        Cursor cursor = getContentResolver()
                .query(uri, projections, null, null, null);
        cursor.moveToFirst();
        // column index of the phone number

        int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        String name = cursor.getString(nameIndex);
        String number = cursor.getString(numberIndex);

        if (number != null) {
            Matcher m = p.matcher(number);
            while (m.find()) {
                mobile += m.group(0);
            }
        }
        if (mobile.length() > 10) {
            mobile = mobile.substring(mobile.length() - 10, mobile.length());
        }

        cursor.close();
        return mobile;
    }


    /**
     * Checks dates only when validate is "validatebothFromToDate"; any other value returns true
     * with no checks. The first day, month and year form the start date and the "6" set forms the
     * end date. The month is treated as 1 to 12 by the "MM" pattern. It fails with an alert when
     * the start is after the end, or when either is later than now. Any exception returns true.
     */
    public boolean validateDate(Context context, int spmnth, int spyear, int spday, int spmnth6, int spyear6, int spday6, String validate) {
        try {
            boolean success = true;
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            DecimalFormat df = new DecimalFormat("00");
            df.setRoundingMode(RoundingMode.DOWN);

            Calendar cal = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            Calendar currentCal = Calendar.getInstance();

            if ("validatebothFromToDate".equals(validate)) {
                // The month is padded, parsed and padded again, which gives the same "03" for 3 as
                // padding once. The dates parse at midnight, so today never counts as after
                // currentCal.
                cal2.setTime(formatter.parse(df.format((double) spday) + "/"
                        + df.format((double) Integer.parseInt(df.format((double) spmnth))) + "/" + spyear));
                cal.setTime(formatter.parse(df.format((double) spday6) + "/"
                        + df.format((double) Integer.parseInt(df.format((double) spmnth6))) + "/" + spyear6));

            }

            if ("validatebothFromToDate".equals(validate)) {
                if (cal2.after(cal) || cal.before(cal2)) {
                    toastValidationMessage(context, "Please enter proper date", R.drawable.error);
                    success = false;
                } else if (cal2.after(currentCal) || cal.after(currentCal)) {
                    success = false;
                    toastValidationMessage(context, "Please enter proper date", R.drawable.error);
                }
            }

            return success;
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            return true;
        }
    }

    /**
     * Checks in order: empty, not exactly four characters, then not equal to the stored SMS
     * password. The first failure sets ErrorSMSPin and returns false. For example, "12" fails the
     * length check.
     */
    public boolean checkSMSPin(Context context, String smsPin) {
        String fetchPin = ResponseString.getSmspwd();

        if (smsPin.isEmpty()) {
            ErrorSMSPin = context.getResources().getString(R.string.plsentersmspin);
            return false;
        } else if (smsPin.length() != 4) {
            ErrorSMSPin = context.getResources().getString(R.string.plsdigitsmspin);
            return false;
        } else if (!smsPin.equals(fetchPin)) {
            ErrorSMSPin = context.getResources().getString(R.string.pinentercorrect);
            return false;
        } else {

            return true;
        }
    }

    /**
     * Pair to registerBroadCast: it removes the receiver from the app-local broadcast manager.
     */
    public static void unregisterBroadCast(Context context, BroadcastReceiver receiver) {

        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * Subscribes the receiver to local broadcasts with the given action, such as "home_bal_update"
     * sent by updateHomeUI.
     */
    public static void registerBroadCast(Context context, BroadcastReceiver receiver, String broadCastKey) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
                new IntentFilter(broadCastKey));
    }

    /**
     * Same request as the toolbar's status button, but on success it shows
     * CustomDialogLastRecharge through the context's FragmentManager, which requires the context
     * to be an Activity. Any exception is logged and then rethrown as a RuntimeException with no
     * message or cause.
     */
    public void lastRechargeStatus(final Context context) {
        try {
            if (isInternetConnected(context)) {
                LastRechargeCallback call = new LastRechargeCallback() {

                    @Override
                    public void run(ArrayList<LastRechargeGeSe> lastRecharge) {
                        if (ResponseString.getStcode().equals("0")) {
                            FragmentManager fm = ((Activity) context).getFragmentManager();
                            CustomDialogLastRecharge alertDialog = new CustomDialogLastRecharge();
                            alertDialog.setCancelable(false);
                            alertDialog.show(fm, "dialog");
                        } else {
                            toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
                        }
                    }
                };
                new AsynctaskLastRecharge(context, call, "TRNNO", "SERNAME",
                        "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE").onPreExecute("GetLastRecharge");

            } else {
                toastValidationMessage(context, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            throw new RuntimeException();

        }

    }


    /**
     * Compresses at the given quality, 0 to 100, and returns DEFAULT Base64, which inserts line
     * breaks into long output.
     */
    public static String bitmapToBase64(Bitmap bitmap, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(compressFormat, quality, byteArrayOutputStream);
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    }

    //decode Base64 to image
    public static Bitmap decodeBase64(String base64BitMap) {
        // Flag 0 is Base64.DEFAULT. BitmapFactory returns null when the bytes are not a decodable
        // image.
        byte[] decodedBytes = Base64.decode(base64BitMap, 0);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }


    /**
     * Reads the whole file into memory in 8 KB chunks, then Base64-encodes it. On an IOException
     * or SecurityException it returns "". The stream is closed by try-with-resources either way.
     */
    public String convertPDFtoBase64(String path) {
        String pdfBasee64 = "";
        try (InputStream inputStream = new FileInputStream(path)) {
            byte[] bytes;
            byte[] buffer = new byte[8192];
            int bytesRead;
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            bytes = output.toByteArray();
            pdfBasee64 = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (IOException I) {
            Crashlytics.logException(I);
            I.printStackTrace();
        } catch (SecurityException s) {
            Crashlytics.logException(s);
            s.printStackTrace();
        }
        return pdfBasee64;
    }


    /**
     * For content URIs it tries the provider's "_data" column. It falls back to uri.getPath() when
     * the scheme is different, the row is missing or the column is null. A query failure shows the
     * error alert but still falls back.
     */
    public String getPath(Uri uri, Context context) {
        String result = null;
        if (uri.getScheme().equals("content")) {

            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex("_data"));
                }
            } catch (Exception e) {
                toastValidationMessage(context, getResources().getString(R.string.error_occured), R.drawable.error);
                Crashlytics.logException(e);
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();

        }
        return result;
    }

    /**
     * Takes the provider's "_display_name" for content URIs. Otherwise it uses the last path
     * segment, so "/a/b/c.pdf" gives "c.pdf", and a path with no slash is returned whole.
     */
    public String getFileName(Uri uri, Context context) {
        String result = null;
        if (uri.getScheme().equals("content")) {

            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex("_display_name"));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();

            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }


    /**
     * Writes into DCIM/<app name> when external storage is mounted, and under the data directory
     * otherwise. An existing file of the same name is deleted first, so each save replaces it.
     * Only ".jpg", ".jpeg" and ".png" are compressed, at quality 90, which PNG ignores. Any other
     * extension leaves an empty file. The returned File points at the written path.
     */
    public File saveToFileAndUri(String _bitmap, String myname, String extension) throws Exception {
        Bitmap bitmap = decodeBase64(_bitmap);
        String path = "";
        File filePath;
        if (checkExternalStorage()) {
            filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } else {
            filePath = Environment.getDataDirectory();
        }

        File dir = new File(filePath.getAbsoluteFile()
                + "/" + CommonSettingGeSe.getAppName());
        // mkdirs is tried a second time when the first call returns false.
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                dir.mkdirs();
            }
        }

        File file = new File(filePath.getAbsoluteFile()
                + "/" + CommonSettingGeSe.getAppName(), myname);
        if (file.exists()) {
            file.delete();
        }
        path = dir.getAbsolutePath() + "/" + myname;
        FileOutputStream fos = new FileOutputStream(path);
        try {
            if (extension.equalsIgnoreCase(".jpeg") || extension.equalsIgnoreCase(".jpg")) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            } else if (extension.equalsIgnoreCase(".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            }
            fos.flush();
        } finally {
            fos.close();
        }

        return file;

    }

    // Same as saveToFileAndUri, but returns the containing folder
    public File saveToFileAndUriforrecip(String _bitmap, String myname, String extension) throws Exception {
        // Writes the file the same way as saveToFileAndUri, including replacing an existing file.
        Bitmap bitmap = decodeBase64(_bitmap);
        String path = "";
        File filePath;
        if (checkExternalStorage()) {
            filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } else {
            filePath = Environment.getDataDirectory();
        }
        File dir = new File(filePath.getAbsoluteFile()
                + "/" + CommonSettingGeSe.getAppName());
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                dir.mkdirs();
            }
        }
        File file = new File(filePath.getAbsoluteFile()
                + "/" + CommonSettingGeSe.getAppName(), myname);
        if (file.exists()) {
            file.delete();
        }
        path = dir.getAbsolutePath() + "/" + myname;
        FileOutputStream fos = new FileOutputStream(path);
        if (extension.equalsIgnoreCase(".jpeg") || extension.equalsIgnoreCase(".jpg")) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } else if (extension.equalsIgnoreCase(".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
        }
        fos.flush();
        fos.close();

        return dir;

    }


    /**
     * "mounted" is the value of Environment.MEDIA_MOUNTED, meaning storage is present and
     * writable.
     */
    public boolean checkExternalStorage() {
        return Environment.getExternalStorageState().equals("mounted");
    }


    /**
     * Null gives false. Otherwise the whole text must match the platform email pattern, not just a
     * part of it.
     */
    public static boolean isValidEmail(CharSequence email) {
        return (email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches());
    }


    /**
     * Shows a single-choice list with nothing preselected (-1). Tapping an item closes it and
     * passes the item's index to callMethod, so the context must implement MTCallbackint or the
     * cast throws.
     */
    public static void sourceSelection(final Context context, CharSequence[] selectionItems) {

        AlertDialog.Builder itemSelectionBuilder = new AlertDialog.Builder(context);
        itemSelectionBuilder.setSingleChoiceItems(selectionItems, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                ((MTCallbackint) context).callMethod(i);
            }
        });

        AlertDialog itemSelectionDialog = itemSelectionBuilder.create();
        itemSelectionDialog.show();
    }

    /**
     * A null context or permission array returns true. Otherwise it returns false at the first
     * permission not granted. On API 32 and above, CAMERA with WRITE_EXTERNAL_STORAGE checks only
     * CAMERA.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                // Storage permissions are not checked from API 32 on
                if (Build.VERSION.SDK_INT >= 32) {
                    if (Objects.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE) || Objects.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        continue;
                    }
                }
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Fetches from the server only when the local state table is empty; its cursor is closed right
     * after counting. On success the table is replaced with the parsed states. Both outcomes, and
     * Volley errors as formatted by ErrorChecking, are shown as toasts prefixed "561".
     */
    public void GetStateList(Context context) {
        try {
            db = new DatabaseHelper(context);
            Cursor cursor = db.getRecordList(DatabaseHelper.sqtable_StateInfo);

            if (cursor != null) {
                int countData = cursor.getCount();
                cursor.close();
                if (countData <= 0) {

                    String stateList = sRequestClass.getProof("GSTL");
                    final String loginData = soapRequestdata(stateList, "GetStateList");
                    String uiurl = CommonSettingGeSe.getURL();
                    final String url = uiurl + "service.asmx";


                    StringRequest strreq = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {

                        @Override
                        public void onResponse(String result) {
                            if (result != null) {
                                if (!result.isEmpty()) {
                                    try {
                                        final String MRRESP = "MRRESP";
                                        final String STCODE = "STCODE";
                                        final String STMSG = "STMSG";
                                        String strPacket = result;

                                        JSONObject jsonObject = new JSONObject(strPacket.substring(strPacket.indexOf("{"), strPacket.lastIndexOf("}") + 1));
                                        Log.d("jsonObject  group2", jsonObject + "");
                                        JSONObject jsonObject1 = jsonObject.getJSONObject(MRRESP);

                                        String stcode = jsonObject1.getString(STCODE);
                                        ResponseString.setStcode(stcode);

                                        // STMSG is read before the code is checked because its
                                        // type varies: an array of states, a single state object,
                                        // or a message string on failure.
                                        Object jsonObject2 = jsonObject1.get(STMSG);
                                        if (stcode.equals("0")) {
                                            ArrayList<StateData> stateDataList = new ArrayList<>();
                                            // Clears the table before parsing. If parsing then
                                            // fails, the table stays empty, and the next call
                                            // fetches again because the count is zero.
                                            db.deleteData(DatabaseHelper.sqtable_StateInfo);

                                            if (jsonObject2 instanceof JSONArray) {
                                                JSONArray jsonAnArray = jsonObject1.getJSONArray("STMSG");
                                                for (int i = 0; i < jsonAnArray.length(); i++) {
                                                    JSONObject subEntity = jsonAnArray.getJSONObject(i);

                                                    int stateId = subEntity.getInt("STID");
                                                    String stateName = subEntity.getString("STNM");

                                                    StateData stateData = new StateData();

                                                    stateData.setStateID(stateId);
                                                    stateData.setStateName(stateName);

                                                    stateDataList.add(stateData);
                                                }
                                            } else if (jsonObject2 instanceof JSONObject) {
                                                JSONObject jsonAnobj = jsonObject1.getJSONObject("STMSG");
                                                int stateId = jsonAnobj.getInt("STID");
                                                String stateName = jsonAnobj.getString("STNM");

                                                StateData stateData = new StateData();

                                                stateData.setStateID(stateId);
                                                stateData.setStateName(stateName);

                                                stateDataList.add(stateData);
                                            }

                                            // Saves the whole parsed list in one call, after every
                                            // entry has been read.
                                            db.saveState(DatabaseHelper.sqtable_StateInfo, stateDataList);
                                            Toast.makeText(context, "561State Updated Successfully", Toast.LENGTH_LONG).show();

                                        } else {
                                            String stmsg = jsonObject1.getString(STMSG);
                                            ResponseString.setStmsg(stmsg);
                                            Toast.makeText(context, "561 " + ResponseString.getStmsg(), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d("561", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            String msg = ErrorChecking(context, "561", error);
                            Toast.makeText(context, "561 " + msg, Toast.LENGTH_LONG).show();

                        }
                    }) {

                        @Override
                        public byte[] getBody() throws AuthFailureError {
                            return loginData.getBytes();
                        }

                        @Override
                        public String getBodyContentType() {
                            return "application/soap+xml";
                        }

                    };

                    strreq.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    // Adding request to request queue
                    AppController.getInstance().addToRequestQueue(strreq, "StateList_Req");

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every row of the named table, taking the state id from the "MemberId" column and the
     * name from "STATE_NAME". A null cursor or an empty table gives an empty list.
     */
    public ArrayList<StateData> GetStateList(Context context, String tableName) {
        ArrayList<StateData> stateDataList = new ArrayList<>();
        db = new DatabaseHelper(context);

        Cursor cursor = db.getRecordList(tableName);
        if (cursor != null && cursor.moveToFirst()) {

            do {
                int stateID = cursor.getInt(cursor.getColumnIndex("MemberId"));
                String stateName = cursor.getString(cursor.getColumnIndex("STATE_NAME"));

                StateData stateData = new StateData();

                stateData.setStateID(stateID);
                stateData.setStateName(stateName);

                stateDataList.add(stateData);

            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        return stateDataList;
    }


    /**
     * try-with-resources closes the stream. The result is null on an IOException, including a URI
     * that cannot be opened, or when the data is not an image.
     */
    public static Bitmap URItoBitmap(Context context, Uri uri) {
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Runs onEdit after each change of the field's text, typed or set. */
    public static void afterEdit(TextView field, Runnable onEdit) {
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onEdit.run();
            }
        });
    }

    /**
     * Parses the text from the first "{" to the last "}". For example, "<r>{\"a\":1}</r>" gives
     * {"a":1}. It returns null when there are no braces, the input is null or the JSON is invalid.
     */
    public static JSONObject GetJSON(String jsonResponse) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonResponse.substring(jsonResponse.indexOf("{"), jsonResponse.lastIndexOf("}") + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Builds the receipt HTML, loads it into a new WebView, and sends it to the print framework
     * once loading finishes. The field values are inserted into the markup as they are, with no
     * escaping.
     */
    public void doWebViewPrint(final Context context1, final String txnid, final String date, final String servicename, final String mobileNo, final String status, final String amount) {
        webView = new WebView(context1);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                // Printing waits for onPageFinished, because a print adapter made before loading
                // ends would capture an empty page. mWebView is then cleared.
                createWebPrintJob(context1, view);
                mWebView = null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        Calendar calendar = Calendar.getInstance();
        // The time is taken in the Asia/Calcutta zone with unpadded fields, so hour 9 and minute 5
        // give "9:5".
        TimeZone tz = TimeZone.getTimeZone("Asia/Calcutta");
        calendar.setTimeZone(tz);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String pTime = String.valueOf(day) + "/" + String.valueOf(month) + "/" + String.valueOf(year) + "   " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
        String footer = ResponseString.getFirm() + " at " + pTime;

        String htmlDocument;
        // The same HTML is kept in the HTMLDocument field for later use.
        htmlDocument = HTMLDocument = "<!DOCTYPE html>" +
                "<html xmlns=\"http://www.w3.org/1999/xhtml\">" +
                "<head>" +
                "<title></title>" +
                "<style type=\"text/css\" media=\"print\">\n" +
                "        @page {\n" +
                "            size: auto; /* auto is the initial value */\n" +
                "            margin: 0mm; /* this affects the margin in the printer settings */\n" +
                "        }\n" +
                "\n" +
                "        html {\n" +
                "            background-color: #FFFFFF;\n" +
                "            margin: 0px; /* this affects the margin on the html before sending to printer */\n" +
                "        }\n" +
                "    </style>\n" +
                "    <style type=\"text/css\">\n" +
                "        .auto-style2 {\n" +
                "            text-align: justify;\n" +
                "        }\n" +
                "\n" +
                "        .auto-style4 {\n" +
                "            text-align: right;\n" +
                "            height: 2px;\n" +
                "            margin-top: 0px;\n" +
                "        }\n" +
                "\n" +
                "        tr {\n" +
                "            border-bottom: 1px solid black;\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "\n" +
                "        \u200b.newStyle1 {\n" +
                "            font-family: Georgia, \"Times New Roman\", Times, serif;\n" +
                "        }\n" +
                "\n" +
                "        .newStyle2 {\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "    </style>\n" +
                "</head>\n" +
                "<body onload=\"gotoHtml()\">\n" +
                "    <table style=\"width: auto; margin: 0px auto auto auto; border: none; height: 100%;\">\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/icon.png\" style=\"width:100px; height:34px;\" />\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <h5 class=\"auto-style4\" style=\"text-align:center;\"></h5>\n" +
                "                <div style=\"height: 15px; width:100%;\">\n" +
                "                    <h4 class=\"auto-style4\" style=\"text-align:center;\">\n" +
                "                        <b><font color=\"blue\"><i>PAYMENT RECEIPT</i> </font></b>\n" +
                "                    </h4>\n" +
                "                </div>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>\n" +
                "                <table style=\"width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;\">\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Txn No.</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + txnid + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Txn Date</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTxDate\" style=\"font-size: 14px;\">" + date + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Service</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtSN\" style=\"font-size: 14px;\">" + servicename + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Cust ID/No </td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtCustMob\" style=\"font-size: 14px;\">" + mobileNo + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Status</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtStatus\" style=\"font-size: 14px;\">" + status + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Amount</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + amount + "</td>\n" +
                "                    </tr>\n" +
                "                </table>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td style=\"text-align: center\" id=\"txtFooter\">\n" +
                "                <font name=\"Times new Roman\"> <span class=\"newStyle1\"></span> " + footer + "</font>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "</body>\n" +
                "</html>";
        webView.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8", null);

        // Holds the WebView until onPageFinished hands it to the print manager, so the view is not
        // collected while loading.
        mWebView = webView;
    }

    /**
     * Plain-text version of the printed receipt, with the same six rows. Its footer uses the
     * passed date rather than the current time. The amount gets a ₹ prefix, and the lines of stars
     * and dashes frame the block.
     */
    public String getReceiptTextData(Context context1, String txnId, String date, String service, String mob, String status, String amount) {
        Calendar calendar = Calendar.getInstance();
        TimeZone tz = TimeZone.getTimeZone("Asia/Calcutta");
        calendar.setTimeZone(tz);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String pTime = date;
        String footer = ResponseString.getFirm() + " at " + pTime;

        // Create a StringBuilder to hold the receipt data
        StringBuilder receiptData = new StringBuilder();

        // Add the receipt data to the StringBuilder
        receiptData.append("*** PAYMENT RECEIPT ***\n");
        receiptData.append("\n");

        // Add transaction ID
        receiptData.append("Txn No.      : ").append(txnId).append("\n");

        // Add transaction date
        receiptData.append("Txn Date     : ").append(date).append("\n");

        // Add service name
        receiptData.append("Service      : ").append(service).append("\n");

        // Add mobile number
        receiptData.append("Cust. ID/No   : ").append(mob).append("\n");

        // Add status
        receiptData.append("Status       : ").append(status).append("\n");

        // Add amount
        receiptData.append("Amount       : ₹").append(amount).append("\n");
        receiptData.append("-----------------------------------\n");

        // Add footer
        receiptData.append(footer).append("\n");
        receiptData.append("***********************************");

        // Return the receipt data as a string
        return receiptData.toString();
    }
    /**
     * Reacts only to PERMISSION_STORAGE_CODE. A grant does nothing here. An empty result, as when
     * the request is interrupted, counts as a denial and shows the toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode){
            case PERMISSION_STORAGE_CODE:{
                if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

                }
                else{
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Downloads the WebView's current URL with GET into "mydownload/xyz.pdf" on external storage,
     * overwriting any earlier file. It makes a blocking network call, so run it off the main
     * thread: there Android throws NetworkOnMainThreadException, which the catch only prints.
     */
    public void downloadPdfContent(WebView view) {
        try {
            URL storageUrl = new URL(view.getUrl());

                HttpURLConnection connection = (HttpURLConnection) storageUrl.openConnection();

                connection.setRequestMethod("GET");
                connection.setDoOutput(true);
                connection.connect();
                String folderName = "mydownload";
                String downloadFolderDir = Environment.getExternalStorageDirectory() + "/" + folderName + "/";
                File dir = new File(downloadFolderDir);
                dir.mkdirs();
                String pdfFileName = "xyz.pdf";

                File file = new File(dir, pdfFileName);
                FileOutputStream fos = new FileOutputStream(file);
                InputStream is = connection.getInputStream();

                byte[] buffer = new byte[1024];//Set buffer type
                int len1 = 0;//init length
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);//Write new file
                }

                //Close all connection after doing task
                fos.close();
                is.close();


        } catch (Exception e) {
            //Read exception if something went wrong
            e.printStackTrace();
        }
    }
    /**
     * Creates a print adapter from the loaded WebView and starts a job named "Document" with
     * default attributes, which opens the system print dialog.
     */
    private void createWebPrintJob(Context context, WebView view) {

        //  Get a PrintManager instance
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);

        //  Get a print adapter instance
        PrintDocumentAdapter printAdapter = view.createPrintDocumentAdapter("Document");

        //  Create a print job with name and adapter instance
        String jobName = "Document";
        PrintJob printJob = printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
    }
    /**
     * The drawer closes first, then the click goes to the options-menu handling.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        fullLayout.closeDrawer(GravityCompat.START);
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }
    /**
     * Writes a one-page, 500×800 PDF to DCIM/<app name>/test5.pdf, or under the data directory
     * when no storage is mounted. An existing file is deleted so each call replaces it. The page
     * is drawn from the bitmap of a new WebView holding the HTML. An IOException is only logged.
     */
    public void stringtopdf(String html,WebView view_responsePrint,Context context){
        File filePath;
        if (checkExternalStorage()) {
            filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } else {
            filePath = Environment.getDataDirectory();
        }

        File dir = new File(filePath.getAbsoluteFile()
                + "/" + CommonSettingGeSe.getAppName());
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                dir.mkdirs();
            }
        }

        File file = new File(filePath.getAbsoluteFile()
                + "/" + CommonSettingGeSe.getAppName(), "test5.pdf");
        if (file.exists()) {
            file.delete();
        }
        String path = dir.getAbsolutePath() + "/test5.pdf";
        String content = html;

        try (FileOutputStream fileOutputStream = new FileOutputStream(path)) {
            PdfDocument document = new PdfDocument();
            // The page is 500 by 800 PostScript points, and the page number is 1.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(500, 800, 1).create();
            PdfDocument.Page page = document.startPage(pageInfo);
            Canvas canvas = page.getCanvas();
            Paint paint = new Paint();
            WebView wv = new WebView(context);

            WebSettings webSettings = wv.getSettings();
            webSettings.setBuiltInZoomControls(true);
            webSettings.setUseWideViewPort(false);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportMultipleWindows(false);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setLightTouchEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            if (!content.equals(null)) {
                Log.e("info", content);

                wv.loadDataWithBaseURL(null,
                        content, "text/HTML", "UTF-8", null);

            }
            canvas.setBitmap(getBitmapOfWebView(wv));
            document.finishPage(page);
            document.writeTo(fileOutputStream);
            document.close();

        } catch (IOException e) {
            Log.i("error", e.getLocalizedMessage());
        }
    }
    /**
     * Draws the WebView's picture onto a 200×200 RGB_565 bitmap with a white background. Anything
     * beyond that square is clipped off.
     */
    private Bitmap getBitmapOfWebView(WebView webView) {
        Picture picture = webView.capturePicture();
        Bitmap b = Bitmap.createBitmap(200, 200,
                Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        picture.draw(c);
        return b;
    }


}
