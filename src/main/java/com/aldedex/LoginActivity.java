/*
 * Runs the login screen: it fills in saved credentials and the theme name from the local database,
 * asks for runtime permissions, checks the user ID and password, then builds a login request and
 * sends it through LoginLib. onCreate wires everything up, and the static CommonSettingGeSe values
 * must be set before the footer text and the app folder path read them. On a "0" callback the push
 * token is fetched and sent if the session has none or it differs from the server's notify key.
 * The user then goes to the OTP dialog or HomePage; any other callback shows the server's message.
 */
package com.aldedex;

import android.Manifest;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.crashlytics.android.Crashlytics;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.google.firebase.messaging.FirebaseMessaging;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.HelperLib.DatabaseHelper;
import com.aldedex.HelperLib.SessionManage;
import com.aldedex.InterfaceLib.callback;
import com.aldedex.location.LocationPermissionActivity;
import com.aldedex.permissionmadeeasy.helper.PermissionHelper;

import java.io.File;

public class LoginActivity extends LocationPermissionActivity {


    EditText txtUserId, txtPassword;
    Button loginButton, SMSButton;
    TextView forgot_pwd, btnregister, footer, care_number;
    CheckBox chkRem;
    /**
     * Time of the last back press in milliseconds; it starts at zero, so the first press always
     * shows the exit toast.
     */
    private long backpresstime;
    /**
     * Static cursors for the saved user row and the theme row; both are read and closed within
     * onCreate.
     */
    public static Cursor c, c2;
    /**
     * Characters refused in passwords: apostrophe, double quote and space, checked both while
     * typing and on submit.
     */
    char[] chars = new char[]{'\'', '"', ' '};

    String user;
    String pwd;
    DatabaseHelper db = null;
    SessionManage session;
    BaseActivity baseActivity;
    File tempFile, extBaseDir;

    String PhoneModel;
    String AndroidVersion;
    int AppVersionCode;
    /**
     * Passed as the first argument to LoginLib.callData with every login call.
     */
    private static final String TAG = "121";
    String stcode;

    private PermissionHelper permissionHelper;
    private EasyLocationUtility locationUtility;

    /**
     * Filled in onCreate, with a different set depending on the API level.
     */
    String[] PERMISSIONS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        SystemBarUtils.applySystemBarPadding(this);

        // Sets the crash handler only when it is not already an ExceptionHandler, so recreating
        // this activity does not replace it again.
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!(currentHandler instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(LoginActivity.this,"LoginActivity"));
        }

        // These static settings come first because the footer text below reads the version and the
        // app folder path reads the app name.
        CommonSettingGeSe.setDatabaseName(BaseActivity.DBNAME);
        CommonSettingGeSe.setDatabasePath(BaseActivity.DB_PATH);
        CommonSettingGeSe.setApplicationID("com.example.portal");
        CommonSettingGeSe.setAppName(getResources().getString(R.string.app_name));
        CommonSettingGeSe.setURL("https://www.portal.example/mrechargewsa/");
        CommonSettingGeSe.setAppIcon(R.drawable.icon);
        CommonSettingGeSe.setVersion("1.80(81)");

        db = new DatabaseHelper(this);
        c = db.getRecordList(DatabaseHelper.sqtable_UserInfo);
        c2 = db.getRecordList(DatabaseHelper.sqtable_ThemeInfo);
        baseActivity = new BaseActivity();
        PhoneModel = Build.MODEL;
        AndroidVersion = Build.VERSION.RELEASE;
        AppVersionCode = 81;
        loginButton = (Button) findViewById(R.id.btn);
        SMSButton = (Button) this.findViewById(R.id.btn_sms);
        txtUserId = (EditText) this.findViewById(R.id.username);
        txtPassword = (EditText) this.findViewById(R.id.password);
        forgot_pwd = (TextView) this.findViewById(R.id.forgot_password);
        btnregister = (TextView) this.findViewById(R.id.signup);
        chkRem = (CheckBox) this.findViewById(R.id.chkRem);
        footer = (TextView) this.findViewById(R.id.footer_login);
        footer.setText("Powered By Mobile Portal Version: " + CommonSettingGeSe.getVersion());
        // The configured service URL is compared with three host names; if any matches, the SMS
        // button is hidden.
        if ("https://www.portal.example/mrechargewsa/".toLowerCase().contains("www.client-one.example") || "https://www.portal.example/mrechargewsa/".toLowerCase().contains("www.client-two.example") ||
                "https://www.portal.example/mrechargewsa/".toLowerCase().contains("www.client-three.example")) {
            SMSButton.setVisibility(View.GONE);
        }
        BaseActivity.required1 = true;
        BaseActivity.required = true;
        locationUtility = new EasyLocationUtility(this);

        // From API 33 the storage permissions are left out and notification permission is added;
        // older versions ask for storage and location. Request code 1 is used.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.POST_NOTIFICATIONS};
        }
        else
        {
            PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION};
        }

        if (!BasePage.hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }

        session = new SessionManage(this);

        // Warns as soon as a forbidden character is typed but does not remove it; the login click
        // blocks it later.
        txtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Boolean isExist = false;
                String text = s.toString();
                // Checks every forbidden character, so one toast is shown even if several are
                // present.
                for (char k : chars) {
                    if (text.contains(Character.toString(k))) {
                        isExist = true;
                    }
                }
                if (isExist) {
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Uses the public DCIM folder when external storage is available, otherwise the data
        // directory, and makes a folder there named after the app.
        if (baseActivity.checkExternalStorage())
            extBaseDir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        else
            extBaseDir = Environment.getDataDirectory();

        File file = new File(extBaseDir.getAbsoluteFile()
                + "/" + CommonSettingGeSe.getAppName());
        if (!file.exists()) {
            if (!file.mkdirs()) {
                file.mkdirs();
            }
        }
        // Eye Password
        txtPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (txtPassword.getRight() - txtPassword.getCompoundDrawables()[2].getBounds().width())) {
                        txtPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        return true;
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getRawX() >= (txtPassword.getRight() - txtPassword.getCompoundDrawables()[2].getBounds().width())) {
                        txtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                        return true;
                    }
                }
                return false;
            }
        });

        // A saved row means "remember me" was used, so the first row fills both fields and ticks
        // the box.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            user = c.getString(c.getColumnIndex("UserID"));
            pwd = c.getString(c.getColumnIndex("Password"));
            txtUserId.setText(user);
            txtPassword.setText(pwd);
            chkRem.setChecked(true);
        }
        c.close();

        // The first theme row's name goes into Constants.themeDetail for other screens to read.
        if (c2 != null && c2.moveToFirst()) {
            Constants.themeDetail = (c2.getString(c2.getColumnIndex("Themename")));
        }
        c2.close();

        loginButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Checks run in order, and each failure shows a toast and stops: empty user ID,
                // empty password, then any forbidden password character.
                if (txtUserId.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.plsenteruseid), R.drawable.error);
                    txtUserId.requestFocus();
                    return;
                } else if (txtPassword.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.plsenterpassword), R.drawable.error);
                    txtPassword.requestFocus();
                    return;
                } else if (txtPassword.getText().toString().length() > 0) {
                    for (char k : chars) {
                        if (txtPassword.getText().toString().contains(Character.toString(k))) {
                            BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
                            return;
                        }
                    }
                }

                if (txtUserId.getText().toString().length() != 0) {
                    Boolean isExist = false;
                    // Character.isLetterOrDigit also accepts non-Latin letters and digits; any
                    // other character, such as "_" in "ab_1", fails with the uid_error message.
                    for (int i = 0; i < txtUserId.getText().toString().length(); i++)
                        if (!Character.isLetterOrDigit(txtUserId.getText().toString().charAt(i))) {
                            isExist = true;
                        }
                    if (isExist) {
                        BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.uid_error), R.drawable.error);
                        txtUserId.requestFocus();
                        return;
                    }
                }

                // Clearing before inserting keeps just the latest credentials; when unticked, all
                // saved credentials are deleted.
                if (chkRem.isChecked()) {
                    db.deleteData(DatabaseHelper.sqtable_UserInfo);
                    db.insertLoginDetail(txtUserId.getText().toString(), txtPassword.getText().toString());
                } else
                    db.deleteData(DatabaseHelper.sqtable_UserInfo);

                user = txtUserId.getText().toString();
                pwd = txtPassword.getText().toString();
                if (BaseActivity.isInternetConnected(LoginActivity.this)) {
                    final String LOGINREQ;
                    // When the OTP status table has a row for this user, the request carries 0,
                    // otherwise 1; longitude is passed before latitude.
                    Cursor cursor = db.getParticularRecord(DatabaseHelper.sqtable_OTPStatus, "MobileNumber", user);
                    if (cursor != null && cursor.getCount() > 0) {

                        LOGINREQ = sRequestClass.getLoginRequest(user, pwd, PhoneModel, AndroidVersion, String.valueOf(AppVersionCode), 0, ResponseString.getLongitud(), ResponseString.getLattitude());
                    } else {
                        LOGINREQ = sRequestClass.getLoginRequest(user, pwd, PhoneModel, AndroidVersion, String.valueOf(AppVersionCode), 1, ResponseString.getLongitud(), ResponseString.getLattitude());
                    }
                    cursor.close();
                    // The request is only sent when a connection is available; otherwise a toast
                    // asks the user to check the internet connection.
                    LoginRequest(LoginActivity.this, LOGINREQ, "DoLogin");
                } else {
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            }
        });

        forgot_pwd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // This screen finishes before the forgot-password screen opens, so it is no longer
                // on the back stack.
                finish();
                Intent forgorintent = new Intent(LoginActivity.this, ForgetPwd.class);
                startActivityForResult(forgorintent, 1);
                overridePendingTransition(R.anim.pull_in_right,
                        R.anim.push_out_left);
            }
        });

        btnregister.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent signupintent = new Intent(LoginActivity.this, MemberRegistration.class);
                startActivity(signupintent);
            }
        });

    }

    /**
     * Sends the request through LoginLib along with the current user and pwd fields. The callback
     * string "0" means success and anything else means failure, with the message read from
     * ResponseString.getStmsg.
     */
    public void LoginRequest(Context context, String requestString, String mothod) {

        new LoginLib(LoginActivity.this).callData(TAG, mothod, user, pwd, requestString, new callback() {
            public void run(String callbackStr) {
                try {

                    if (callbackStr.equalsIgnoreCase("0")) {
                        // Fetches a token when the session has not registered one yet; otherwise
                        // it fetches again only if the stored token differs from the server's
                        // notify key. Both paths store the new token and send it to the server
                        // only if it is not empty.
                        if (!session.getTokenStatus()) {
                            FirebaseMessaging.getInstance().getToken()
                                    .addOnCompleteListener(task -> {
                                        // A failed fetch is only logged; the login still goes
                                        // ahead below.
                                        if (!task.isSuccessful()) {
                                            Log.w("FCM", "Fetching FCM registration token failed", task.getException());
                                            return;
                                        }

                                        // Get new FCM registration token
                                        String token = task.getResult();
                                        session.setToken(token);
                                        if (!session.getToken().isEmpty()) {
                                            try {
                                                BasePage basePage = new BasePage();
                                                basePage.sendTokenToServer(LoginActivity.this, session, false, false);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                Crashlytics.logException(ex);
                                                BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                            }
                                        }
                                    });


                        } else if (!session.getToken().equals(ResponseString.getNotifyKey())) {
                            FirebaseMessaging.getInstance().getToken()
                                    .addOnCompleteListener(task -> {
                                        if (!task.isSuccessful()) {
                                            Log.w("FCM", "Fetching FCM registration token failed", task.getException());
                                            return;
                                        }

                                        // Get new FCM registration token
                                        String token = task.getResult();
                                        session.setToken(token);
                                        if (!session.getToken().isEmpty()) {
                                            try {
                                                BasePage basePage = new BasePage();
                                                basePage.sendTokenToServer(LoginActivity.this, session, false, false);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                Crashlytics.logException(ex);
                                                BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                            }
                                        }

                                    });
                        }
                        // Runs right away, without waiting for the async token fetch above.
                        BasePage.closeProgressDialog();
                        // An OTP status of 1 shows a login OTP dialog the user cannot cancel; any
                        // other value opens HomePage with backpage set to "home".
                        if (ResponseString.getOTPStatus() == 1) {
                            FragmentManager fragmentManager = getFragmentManager();
                            LoginOTP loginOTP = new LoginOTP();
                            loginOTP.setCancelable(false);
                            loginOTP.show(fragmentManager, "dialog");
                        } else {
                            Intent home = new Intent(LoginActivity.this, HomePage.class);
                            home.putExtra("backpage", "home");
                            startActivity(home);
                            LoginActivity.this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        }
                    } else {
                        BasePage.closeProgressDialog();
                        // Messages that mention "playstore" or "update" get a toast whose action
                        // opens this package's store page in a browser or store app, falling back
                        // to the service URL if no activity can handle that link.
                        if (ResponseString.getStmsg().toLowerCase().contains("playstore") || ResponseString.getStmsg().toLowerCase().contains("update")) {
                            BasePage.toastValidationMessage(LoginActivity.this, ResponseString.getStmsg(), R.drawable.error, () -> {
                                String appPackageName = getPackageName();
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://www.portal.example/mrechargewsa/")));
                                }

                            });
                        } else {
                            BasePage.toastValidationMessage(LoginActivity.this, ResponseString.getStmsg(), R.drawable.error);
                        }
                    }
                } catch (NullPointerException ex) {
                    Crashlytics.logException(ex);
                    ex.printStackTrace();
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                } catch (ArithmeticException ex) {
                    Crashlytics.logException(ex);
                    ex.printStackTrace();
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                    ex.printStackTrace();
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog so it does not outlive the screen when it loses focus.
        BaseActivity.closeProgressDialog();
    }

    @Override
    public void onBackPressed() {
        // Exit takes two presses within 2000 ms: a first press at 10000 stores that time, and a
        // second at 11500 exits because 12000 > 11500.
        if (backpresstime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
            return;
        } else {
            Toast.makeText(getBaseContext(),
                    "Please Press Back Again To Exit", Toast.LENGTH_SHORT).show();
        }
        backpresstime = System.currentTimeMillis();
    }

    /**
     * The (View) parameter fits a layout onClick handler; it opens registration with the same
     * slide animation used for login.
     */
    public void openEnquiry(View v) {
        Intent intent = new Intent(LoginActivity.this, MemberRegistration.class);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    /**
     * Shows a dialog that cannot be dismissed and sends the user to this app's settings page with
     * request code 100 to grant permissions by hand.
     */
    private void displayNeverAskAgainDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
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
}
