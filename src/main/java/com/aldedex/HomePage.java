/*
 * Main signed-in screen: it swaps four fragments in one container from a bottom navigation bar and
 * loads shared account data on creation. On creation it asks for location permissions, plus
 * notification permission on API 33 and up or storage permissions below it. Once they are granted
 * it reads the last known location into ResponseString. It parses the member type and level into
 * Constants to choose between loading the operator list and the member list; each load is followed
 * by a news call. It also starts two external service screens. onClearControl posts an AEPS SOAP
 * request and opens EkoPayActivity, whose result refreshes the balance in onActivityResult.
 * selectCall fetches an access key and opens NPHomePage.
 */
package com.aldedex;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.aldedex.AsyncLib.AsynctaskMemberList;
import com.aldedex.AsyncLib.AsynctaskOperatorList;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.MemebrListGeSe;
import com.aldedex.BeansLib.OperatorListGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.Fragment.ComplaintFragment;
import com.aldedex.Fragment.HomeFragment;
import com.aldedex.Fragment.ProfileFragment;
import com.aldedex.Fragment.ReportFragment;
import com.aldedex.HelperLib.DatabaseHelper;
import com.aldedex.InterfaceLib.DialogClickListener;
import com.aldedex.InterfaceLib.MemberListCallback;
import com.aldedex.InterfaceLib.backfragment;
import com.aldedex.InterfaceLib.operatorListCallback;
import com.aldedex.Interfaces.clearControl;
import com.aldedex.permissionmadeeasy.enums.Permission;
import com.aldedex.permissionmadeeasy.helper.PermissionHelper;
import com.aldedex.permissionmadeeasy.intefaces.PermissionListener;
import com.novitypayrecharge.NPHomePage;

import in.co.eko.ekopay.EkoPayActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Also serves as the callback target for dialogs, fragment back navigation, control clearing and
 * the permission helper, so its overridden methods are entered from other screens and libraries
 * rather than called here.
 */
public class HomePage extends BaseActivity implements DialogClickListener, backfragment, clearControl, PermissionListener {

    private BottomNavigationView bottomNavigationView;

    DatabaseHelper db;
    /**
     * Set in onCreate and passed to checkUpdates after either list load.
     */
    static double versionCode;
    private EasyLocationUtility locationUtility;
    RelativeLayout rootlayout;
    /**
     * Set in onCreate by API level and replaced with a fine-location-only array in getlocation's
     * fallback, so later permission checks compare against whichever array was assigned last.
     */
    String[] PERMISSIONS ;
    /**
     * Set to "1" or "0" as a flag: "0" means the next back press skips the exit dialog.
     */
    String backpress = "1";
    /**
     * Ties the AEPS launch in onClearControl to its handling in onActivityResult.
     */
    int AEPS_REQUEST_CODE = 10923;
    Integer colorcode;
    /**
     * Filled from the access-key response in GetAccesKey before NPHomePage is launched.
     */
    String sessionid, accesskey, accesstimeout;
    /**
     * Request code given to PermissionHelper, distinct from the code 1 used with
     * ActivityCompat.requestPermissions.
     */
    private int PERMISSIONS_REQUEST = 5000;

    /**
     * Filled by getlocation from the last known fix and mirrored into ResponseString, which is
     * where GetAccesKey reads location from.
     */
    private String longitude = "";
    private String latitude = "";
    private String accuracy = "";
    private PermissionHelper permissionHelper;

    /**
     * Registered in onCreate for the "home_bal_update" action; only intents with isNews set to
     * true change the UI, and any other intent is ignored.
     */
    public BroadcastReceiver update_broadcast = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("isNews", false)) {
                // Writes into HomeFragment's static marquee view; setSelected(true) is what lets a
                // single-line TextView start its marquee scrolling.
                HomeFragment.textViewMarqToLeft.setText(intent.getStringExtra("news"));
                HomeFragment.textViewMarqToLeft.setVisibility(View.VISIBLE);
                HomeFragment.textViewMarqToLeft.setSelected(true);
                HomeFragment.textViewMarqToLeft.setSingleLine(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage);

        // Installs the crash handler only once, so re-creating the activity does not wrap an
        // ExceptionHandler inside another.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        locationUtility = new EasyLocationUtility(this);
        // API 33 and up gets notification permission instead of the storage permissions requested
        // on older versions.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS};
        }else {
            PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        }
        // Request code 1 returns in onRequestPermissionsResult, which calls getlocation once the
        // whole array is granted; if permissions are already held, location is read straight away.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        } else {

            getlocation();
        }
        enabledReceiver(this);
        db = new DatabaseHelper(this);
        // Passed to checkUpdates below.
        versionCode = 81;
        rootlayout = findViewById(R.id.rootLayout);
        bottomNavigationView = findViewById(R.id.bottomNavigation);
        registerBroadCast(this, update_broadcast, "home_bal_update");

        try {
            // Parses only when both values are non-empty; a non-numeric value throws, is logged
            // and toasted, and leaves the previous Constants values in place.
            if (!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase("")) {
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        } catch (NumberFormatException e) {

            e.printStackTrace();
            Crashlytics.logException(e);
            Toast.makeText(this, getResources().getString(R.string.numberformaterror), Toast.LENGTH_LONG).show();
        }

        try {
            // Chooses the data to load: type at or above the RT level loads the service/operator
            // list, otherwise the member list; both callbacks then run NewsWebServiceCall.
            if (Constants.membertype >= Constants.rtlevel) {

                // required1 and required gate each branch and are cleared after it runs, so the
                // list load and update check happen only while the flag stays true.
                if (required1) {
                    AsynctaskOperatorList asynctaskOperatorList = new AsynctaskOperatorList(HomePage.this, new operatorListCallback() {
                        @Override
                        public void run(ArrayList<OperatorListGeSe> operatorlist) {
                            NewsWebServiceCall(HomePage.this);
                        }
                    }, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID", true);
                    // Starts the load directly with the server method name; the column names
                    // passed to the constructor name the fields read from each row.
                    asynctaskOperatorList.onPreExecute("GetServiceList");
                    checkUpdates(HomePage.this, versionCode);
                    required1 = false;
                }
            } else {
                if (required) {
                    try {
                        AsynctaskMemberList asynctaskMemberList = new AsynctaskMemberList(HomePage.this, new MemberListCallback() {
                            @Override
                            public void run(ArrayList<MemebrListGeSe> memebrlist) {
                                NewsWebServiceCall(HomePage.this);
                            }
                        }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL");

                        asynctaskMemberList.onPreExecute("GetMemberList");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }

                    checkUpdates(HomePage.this, versionCode);
                    required = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        // Must run before the backpage selection below, because setSelectedItemId fires the
        // listener registered here, and that listener is what loads the fragment.
        setupBottomNavigation();

        // Failures loading the state list are only printed and do not stop the screen from
        // opening.
        try {
            GetStateList(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no backpage extra, no item is selected here and the container stays empty, because
        // setupBottomNavigation unchecks every item. An unknown value does the same.
        String backpage = getIntent().getStringExtra("backpage");
        if (backpage != null) {
            switch (backpage) {
                case "home":
                    bottomNavigationView.setSelectedItemId(R.id.nav_home);
                    break;
                case "report":
                    bottomNavigationView.setSelectedItemId(R.id.nav_reports);
                    break;
                case "profile":
                    bottomNavigationView.setSelectedItemId(R.id.nav_profile);
                    break;
                case "support":
                    bottomNavigationView.setSelectedItemId(R.id.nav_support);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Maps each menu id to a fragment loader and returns true so the bar marks the item selected;
     * an unknown id returns false and leaves the selection unchanged.
     */
    private void setupBottomNavigation() {
        BottomNavigationViewHelper.removeShiftMode(bottomNavigationView);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();

                if (id == R.id.nav_home) {
                    loadHomeFragment();
                    return true;
                } else if (id == R.id.nav_reports) {
                    loadReportFragment();
                    return true;
                } else if (id == R.id.nav_profile) {
                    loadProfileFragment();
                    return true;
                } else if (id == R.id.nav_support) {
                    loadComplaintFragment();
                    return true;
                }

                return false;
            }
        });
        // Child 0 of the bar is its menu view; unchecking every item view makes the bar start with
        // nothing highlighted.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        for (int i = 0; i < menuView.getChildCount(); i++) {
            final View iconView = menuView.getChildAt(i);
            final BottomNavigationItemView itemView = (BottomNavigationItemView) iconView;
            itemView.setChecked(false);
        }
    }

    /**
     * Each loader creates a new fragment instance and replaces whatever is in R.id.container;
     * commit is asynchronous, so the swap happens on a later main-thread pass.
     */
    private void loadProfileFragment() {
        ProfileFragment profileFragment = new ProfileFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, profileFragment);
        transaction.commit();
    }

    private void loadHomeFragment() {
        HomeFragment homeFragment = new HomeFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, homeFragment);
        transaction.commit();
    }

    private void loadReportFragment() {
        ReportFragment reportFragment = new ReportFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, reportFragment);
        transaction.commit();
    }

    private void loadComplaintFragment() {
        ComplaintFragment complaintFragment = new ComplaintFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, complaintFragment);
        transaction.commit();
    }

    /**
     * With the flag at "1", a confirmation dialog is shown and "yes" logs out. With the flag at
     * "0", set by backpressfrg, this press does nothing; resetting the flag makes the next press
     * ask again.
     */
    @Override
    public void onBackPressed() {
        if (backpress.equals("1")) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setMessage("Do you want to exit?")
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface arg0, int arg1) {
                            logout(HomePage.this);
                        }

                    }).create().show();
        }
        backpress = "1";
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Closed before super.onPause so a progress dialog from a pending request is not left
        // attached while the screen is in the background.
        closeProgressDialog();
        super.onPause();

    }

    /**
     * Only AEPS_REQUEST_CODE is handled. On cancel it toasts when data or its result is empty, and
     * setBalance runs after any AEPS result, whether OK, cancelled or another code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AEPS_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                String result1 = data.getStringExtra("result");

            } else if (resultCode == RESULT_CANCELED) {
                if (data == null) {
                    Toast.makeText(this, "data is blank", Toast.LENGTH_LONG).show();
                } else {
                    String result = data.getStringExtra("result");
                    if (result == null || result.equalsIgnoreCase("")) {
                        Toast.makeText(this, "response is blank", Toast.LENGTH_LONG).show();
                    }
                }
            }
            setBalance();
        }

    }

    /**
     * Reads the outcome from ResponseString. STCODE "0" refreshes the home UI, then shows the
     * server message in an OK dialog; any other code shows the message as an error toast.
     */
    @Override
    public void onFinishEditDialog() {
        if (ResponseString.getStcode().equals("0")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.app_name);
            builder.setMessage(ResponseString.getStmsg());
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();

                }
            });
            updateHomeUI(this);

            builder.show();
        } else {
            BasePage.toastValidationMessage(HomePage.this, ResponseString.getStmsg(), R.drawable.error);
        }
    }

    /**
     * Called from a fragment: selecting nav_home loads HomeFragment through the listener, and the
     * "0" flag makes the following back press skip the exit dialog.
     */
    @Override
    public void backpressfrg() {
        bottomNavigationView.setSelectedItemId(R.id.nav_home);
        backpress = "0";
    }

    // Fetches the AEPS parameters from the server and opens the Eko AEPS screen with them
    @Override
    public void onClearControl() {
        // Offline, it toasts and returns before any permission check or request.
        if (!isInternetConnected(this)) {
            toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        // Local array shadowing the field, location only. The request returns to
        // onRequestPermissionsResult, which checks the field array, and does not resume this call,
        // so the user has to trigger it again after granting.
        String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        } else {
            showProgressDialog(this);
            // The request body takes its mobile number and SMS password from ResponseString;
            // soapRequestdata wraps it in a SOAP envelope for the AEPSParameter method.
            String requestdata = "<MRREQ><REQTYPE>AEP</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD></MRREQ>";
            String xmlinput = soapRequestdata(requestdata, "AEPSParameter");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(xmlinput.getBytes())
                    .setTag("AEPSParameter")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String strgetotp) {
                            closeProgressDialog();
                            if (!strgetotp.isEmpty()) {
                                try {
                                    // The JSON sits inside the SOAP reply, so the text from the
                                    // first "{" to the last "}" is cut out. If there is no brace,
                                    // indexOf returns -1 and substring throws, which lands in the
                                    // catch and shows the error toast.
                                    String status = strgetotp.substring(strgetotp.indexOf("{"), strgetotp.lastIndexOf("}") + 1);
                                    JSONObject strmobrecharge = new JSONObject(status);
                                    JSONObject result = strmobrecharge.getJSONObject("MRRESP");
                                    int stcode = result.getInt("STCODE");
                                    // STCODE 0 means success, and STMSG is then an object holding
                                    // the AEPS parameters; on any other code STMSG is read as a
                                    // plain message string.
                                    if (stcode == 0) {

                                        JSONObject stmsg = result.getJSONObject("STMSG");
                                        Intent ih = new Intent(HomePage.this, EkoPayActivity.class);

                                        Bundle b = new Bundle();
                                        if ("https://www.payapp.example/mrechargewsa/".contains("192.168.1.14:8080")) {
                                            b.putString("environment", "uat");
                                        } else {
                                            b.putString("environment", "production");
                                        }
                                        b.putString("product", "aeps");
                                        // Each short key in STMSG is copied into the extra name
                                        // EkoPayActivity reads; a missing key throws JSONException
                                        // and ends in the error toast.
                                        b.putString("secret_key_timestamp", stmsg.getString("SKT"));
                                        b.putString("secret_key", stmsg.getString("SK"));
                                        b.putString("developer_key", stmsg.getString("DK"));
                                        b.putString("initiator_id", stmsg.getString("IID"));
                                        b.putString("callback_url", stmsg.getString("ACBU"));
                                        b.putString("user_code", stmsg.getString("UC"));
                                        b.putString("initiator_logo_url", stmsg.getString("ILU"));
                                        b.putString("partner_name", stmsg.getString("SN"));
                                        b.putString("language", stmsg.getString("LNG"));
                                        ih.putExtras(b);
                                        // Its result comes back to onActivityResult under
                                        // AEPS_REQUEST_CODE, which then refreshes the balance.
                                        startActivityForResult(ih, AEPS_REQUEST_CODE);
                                    } else {

                                        toastValidationMessage(HomePage.this, result.getString("STMSG"), R.drawable.error);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    toastValidationMessage(HomePage.this, "Error Occured, Please try again later", R.drawable.error);
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                // received error from server
                                Log.d("Jordan", "onError errorCode : " + error.getErrorCode());
                                Log.d("Jordan", "onError errorBody : " + error.getErrorBody());
                                Log.d("Jordan", "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d("Jordan", "onError errorDetail : " + error.getErrorDetail());
                            }
                            // Both error branches end the same way: the progress dialog closes and
                            // a generic error toast shows; the branches differ only in what they
                            // log.
                            closeProgressDialog();
                            toastValidationMessage(HomePage.this, "Error Occured, Please try again later", R.drawable.error);
                        }

                    });
        }
    }

    /**
     * codeFor is ignored; every call goes to GetAccesKey.
     */
    @Override
    public void selectCall(int codeFor) {
        GetAccesKey();
    }

    /**
     * Fetches a session and access key from the server, then launches NPHomePage with them and the
     * stored location. Location is read from ResponseString before any refresh.
     */
    private void GetAccesKey() {
        String latitude = ResponseString.getLattitude();
        String longitude = ResponseString.getLongitud();
        String accuracy = ResponseString.getAccuracy();
        // Collapses double dashes in the notification key, e.g. "ab--cd" becomes "ab-cd", before
        // it is sent as DID.
        String did = ResponseString.getNotifyKey().replace("--", "-");

        // getlocation only updates ResponseString. The locals were already read, so this request
        // still sends the empty values, and only later calls see the new location.
        if (latitude.equals("") && longitude.equals("") && accuracy.equals("")) {
            getlocation();
        }
        try {
            // Offline, nothing is sent and no message is shown.
            if (isInternetConnected(HomePage.this)) {
                showProgressDialog(HomePage.this);
                String requestdata = "<MRREQ><REQTYPE>NWGAK</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><DID>" + did + "</DID></MRREQ>";
                String xmlinput = soapRequestdata(requestdata, "NWLA_GetAccessKey");
                AndroidNetworking.post("https://www.payapp.example/mrechargewsa/OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(xmlinput.getBytes())
                        .setTag("NWLA_GetAccessKey")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {
                                    try {
                                        closeProgressDialog();
                                        // Same JSON extraction as the AEPS call: the text from the
                                        // first "{" to the last "}" of the SOAP reply; with no
                                        // braces, substring throws and the catch toasts the error.
                                        String result = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject jresults = new JSONObject(result);
                                        JSONObject jresult = jresults.getJSONObject("MRRESP");
                                        int stcode = jresult.getInt("STCODE");
                                        // On success, SESSIONID, ACCESSKEY and ACCESSTO are stored
                                        // in the fields. getString throws on a missing key, so a
                                        // partial response ends in the error toast.
                                        if (stcode == 0) {
                                            String stmsg = jresult.getString("STMSG");
                                            sessionid = jresult.getString("SESSIONID");
                                            accesskey = jresult.getString("ACCESSKEY");
                                            accesstimeout = jresult.getString("ACCESSTO");
                                            if (sessionid != null && accesskey != null && accesstimeout != null) {
                                                Intent i = new Intent(HomePage.this, NPHomePage.class);
                                                i.putExtra("sesionkey", sessionid);
                                                i.putExtra("app_name",getResources().getString(R.string.app_name) );
                                                i.putExtra("accesskey", accesskey);
                                                i.putExtra("Latitude", latitude);
                                                i.putExtra("Sertype", 901);
                                                i.putExtra("ATstatus",true);
                                                i.putExtra("Longitude", longitude);
                                                i.putExtra("Accuracy", accuracy);
                                                i.putExtra("URL", "https://api.novitypay.com/NPWAPI/");
                                                // Local String that shadows the Integer field
                                                // colorcode; it is only used as the Colour extra.
                                                String colorcode = "#2A4DA0";
                                                i.putExtra("Colour", colorcode);
                                                startActivityForResult(i, Constants.nps_result_code);
                                            } else {
                                                toastValidationMessage(HomePage.this, "Empty Response", R.drawable.error);
                                            }
                                        } else {
                                            String stmsg = jresult.getString("STMSG");
                                            toastValidationMessage(HomePage.this, stmsg, R.drawable.error);

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        toastValidationMessage(HomePage.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                if (error.getErrorCode() != 0) {
                                    // received error from server
                                    Log.d("PayUMoneySDK Sample", "onError errorCode : " + error.getErrorCode());
                                    Log.d("PayUMoneySDK Sample", "onError errorBody : " + error.getErrorBody());
                                    Log.d("PayUMoneySDK Sample", "onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                    Log.d("PayUMoneySDK Sample", "onError errorDetail : " + error.getErrorDetail());


                                }
                                // Closes the progress dialog and shows the generic error toast
                                // whatever the error code.
                                closeProgressDialog();
                                toastValidationMessage(HomePage.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }

                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PermissionHelper callback. When as many permissions were accepted as the field array holds,
     * requestPermission re-checks and asks only if some are still missing. Example: after
     * getlocation's fallback the array has one entry, so one accepted permission matches.
     */
    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList) {
        if (PERMISSIONS.length == acceptedPermissionList.size()) {
            requestPermission(PERMISSIONS);
        }
    }

    /**
     * Denial is not handled; no location is read and nothing is shown.
     */
    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> deniedPermissionList) {
    }

    /**
     * Handles request code 1 from onCreate and onClearControl alike, without checking the code. On
     * API 33 and up the array includes POST_NOTIFICATIONS, so denying notifications alone also
     * skips reading the location here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (hasPermissions(this, PERMISSIONS)) {
            getlocation();
        }
    }

    /**
     * Reads a cached fix only, with no live request, and only when both location permissions are
     * held; otherwise it does nothing.
     */
    private void getlocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            // Coarse accuracy and no cost; passing false to getBestProvider lets it return a
            // provider even if that provider is disabled.
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            String mProvider = locationManager.getBestProvider(criteria, false);
            Location location = locationManager.getLastKnownLocation(mProvider);
            // getLastKnownLocation returns null when the provider has no cached fix. Values are
            // stored as strings via concatenation, e.g. 12.97 becomes "12.97".
            if (location != null) {

                latitude = location.getLatitude() + "";
                longitude = location.getLongitude() + "";
                accuracy = location.getAccuracy() + "";
                ResponseString.setLattitude(latitude);
                ResponseString.setLongitud(longitude);
                ResponseString.setAccuracy(accuracy);
            } else {
                locationUtility = new EasyLocationUtility(this);
                // Replaces the field array, which changes what onRequestPermissionsResult and
                // onPermissionsGranted compare against from then on.
                PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

                // requestPermission asks only for permissions not yet held.
                requestPermission(PERMISSIONS);
            }


        }
    }

    /**
     * Non-cancelable dialog whose only button opens this app's system settings page, built from a
     * package URI, under request code 100, which onActivityResult does not handle.
     */
    private void displayNeverAskAgainDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("All Permissions are required for app to work properly. Please permit the permission through Settings screen.\n\nSelect Permissions -> Enable permission");
        builder.setCancelable(false);
        builder.setPositiveButton("Permit Manually", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 100);
            }
        });
        builder.show();
    }

    /**
     * The array only decides whether to ask. The helper always requests Permission.LOCATION under
     * PERMISSIONS_REQUEST and reports back to onPermissionsGranted or onPermissionsDenied.
     */
    private void requestPermission(String[] permission) {
        if (!BasePage.hasPermissions(this, permission)) {

            permissionHelper = PermissionHelper.Builder()
                    .with(this)
                    .requestCode(PERMISSIONS_REQUEST)
                    .setPermissionResultCallback(this)
                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build();

            permissionHelper.requestPermissions();
        }
    }

}
