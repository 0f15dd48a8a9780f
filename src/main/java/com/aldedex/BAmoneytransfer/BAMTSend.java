/*
 * Runs a money-transfer screen built around a sender's mobile number. On start it loads a
 * bank-gateway list into a spinner, checks runtime permissions and requests today's transaction
 * report. It then logs the sender in through SOAP calls to DMRService.asmx and lists that sender's
 * recipients. The status code from the login reply leads to a recipient list, an OTP step, or a
 * registration bottom sheet. The registration and OTP sheets can launch an external RD service app
 * for fingerprint or face capture; the Base64 result waits in BARDCI until the verify or enroll
 * request sends it. Fields such as stage, OTPType, selectAPIGId, sAPIbankname, BARDCI and
 * selectedRecp carry state between click listeners, network callbacks and onActivityResult, so the
 * order in which these run decides what each request contains.
 */
package com.aldedex.BAmoneytransfer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.aldedex.AdapterLib.SPStateAdapter;
import com.aldedex.BAmoneytransfer.BAMTCardsClass.CardItem;
import com.aldedex.BAmoneytransfer.Beans.BABankGatewayGeSe;
import com.aldedex.BAmoneytransfer.Beans.BAMTReportGeSe;
import com.aldedex.BAmoneytransfer.Beans.BARecepientDetailGeSe;
import com.aldedex.BAmoneytransfer.Interface.onSendListener;
import com.aldedex.BAmoneytransfer.adapter.BAAdapterBANK;
import com.aldedex.BAmoneytransfer.adapter.BAMTReportAdapter;
import com.aldedex.BAmoneytransfer.adapter.BARecyclerViewAdapter;
import com.aldedex.widget.XmlUtils;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.BeansLib.StateData;
import com.aldedex.Constants;
import com.aldedex.HelperLib.DatabaseHelper;
import com.aldedex.R;
import com.aldedex.awesomedialoglibrary.AwesomeErrorDialog;
import com.aldedex.awesomedialoglibrary.AwesomeSuccessDialog;
import com.aldedex.awesomedialoglibrary.interfaces.Closure;
import com.aldedex.location.LocationPermissionActivity;
import com.aldedex.permissionmadeeasy.enums.Permission;
import com.aldedex.permissionmadeeasy.helper.PermissionHelper;
import com.aldedex.permissionmadeeasy.intefaces.PermissionListener;
import com.aldedex.sRequestClass;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The onSendListener methods selectRecepient, verifyRecepient and deleteRecepient are where
 * recipient actions arrive from outside this class; BARecyclerViewAdapter is built with this
 * activity as its argument. PermissionListener receives results from the PermissionHelper request
 * made in requestPermission.
 */
public class BAMTSend extends LocationPermissionActivity implements onSendListener, PermissionListener {
    /**
     * Transfer-confirmation dialog that holds the OTP box. GetTranactionKycdialog creates a new
     * instance on every call, and its submit and cancel buttons dismiss it.
     */
    Dialog dialogMainTrnKYC;
    /**
     * bottomDialog is rebuilt in each selectRecepient call around the shared send view.
     * btmOTPDialog is built by initOTPView and bdRegistration by initReg. Each is non-cancelable,
     * so only its own buttons or a successful request close it.
     */
    private BottomDialog bottomDialog, btmOTPDialog, bdRegistration;
    /**
     * Main submit button on the sender form. Local variables named btnSubmit inside onCreate and
     * the dialogs shadow this field, so code inside those listeners that means this button uses
     * the field only where no local of that name is in scope.
     */
    private LoadingButton btnSubmit;
    /**
     * Recipients of the logged-in sender. CustomerLogin appends to this list without clearing it,
     * so a caller that reloads must clear it first; onActivityResult does this before logging in
     * again. The delete-OTP success path clears it before refilling it from the reply.
     */
    private ArrayList<BARecepientDetailGeSe> RecpArrayList;
    private ArrayList<StateData> stateArray;
    private ArrayList<BABankGatewayGeSe> bankGatewayArray;
    RecyclerView rvReport;
    private LinearLayout senderInputLayout, senderDetailLayout;
    private EditText editSenderMobile, editSenderOTP, bd_amount, bd_smspin;
    private TextView txtSenderResendOTP, txtSenderName, txtSenderMob, txtSenderLimit, summaryRecpName, summaryRecpAcNo,
            txtNoRecp, bd_db_txtResendOTP;
    /**
     * Drives the main submit button. 0 sends a customer login, and 2 verifies the OTP typed into
     * editSenderOTP. CustomerLogin sets 1 on success, sets 2 when the server answers STCODE 3, and
     * resets to 0 on any parse or network failure.
     */
    private int stage = 0;
    private String TAG = "BAMTSend";
    /**
     * Charge text taken from the STMSG of a successful charge lookup in GetTransactionCharge and
     * shown in the transfer summary. It is reset to empty when that lookup fails, and it is
     * forwarded to BASplitAmtActivity as "trnCharge".
     */
    private String TrnCharge = "";
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Colour index handed to the recipient adapter on each swipe refresh. The refresh code keeps
     * it in the range 1 to 5.
     */
    private int color_2 = 0;
    private RadioButton rb_imps, rb_neft;
    /**
     * Holds the sender details stored by CustomerLogin. The IMPS and NEFT status flags in it
     * decide whether the send sheet opens and which radio buttons show, and
     * PREFS_Sender_Mob_No_KEY supplies the customer number for the delete, charge, transfer and
     * OTP requests.
     */
    private BASessionManager session;
    private BasePage basePage;
    private BABasePage nBasePage;
    private BARecyclerViewAdapter adapter;
    /**
     * Recipient picked in selectRecepient and cleared by the send sheet's Cancel. The send button,
     * GetTransactionCharge and FinalNTDMTSend dereference it, so they need a recipient to have
     * been selected first.
     */
    private BARecepientDetailGeSe selectedRecp;
    /**
     * Send-sheet layout, inflated once in onCreate. Every bottomDialog built in selectRecepient
     * reuses this view, so field values left in it carry over between openings unless the code
     * clears them.
     */
    private View customView;
    /**
     * Reassigned each time initOTPView or initReg inflates a sheet. The capture result handlers
     * show the tick on whichever sheet was inflated last.
     */
    private ImageView ivDoneFinger;
    /**
     * Face-capture tick, reassigned the same way as ivDoneFinger. onRDServicefaceInfoResponse
     * makes it visible after an accepted face capture.
     */
    ImageView ivDoneFace;
    /**
     * Recipient number saved by deleteRecepient. The delete-OTP submit (BASDBOTP) and resend
     * (BARDBOTP) requests send it.
     */
    private String deleteRecpNo;
    /**
     * Static id of the gateway chosen in the bank spinner. Id 1 shows the capture box on the OTP
     * sheet and makes that sheet check Aadhaar and capture before submitting. Id 2 does the same
     * for the registration sheet.
     */
    public static int selectAPIGId;

    Button btnAdd;
    private Spinner spbanklink;
    BAAdapterBANK spinnerAdapter;
    private Calendar cal;
    private static int birthYear;
    private static int birthDay;
    private static int birthMonth;
    private boolean isHideMenu = true;
    /**
     * Tells the shared OTP sheet what it is confirming. 1 means customer verification (BAVC and
     * BARCOTP), 2 means beneficiary deletion (BASDBOTP and BARDBOTP), and 0 means no OTP flow is
     * open. Any value other than 1 takes the deletion branch.
     */
    private int OTPType = 0;
    /**
     * Maps each device-type label from R.array.RDserviceType to the package at the same index in
     * R.array.RDservicePackage. The device spinner listener reads it to set BARD_SERVICE_PACKAGE.
     */
    private HashMap<String, String> detailservice = new HashMap<>();
    /**
     * BARDCI holds the latest accepted capture as Base64 text, or empty when there is none.
     * Starting a new capture, changing the KYC type, a rejected result or the transfer dialog's
     * Cancel all clear it. OtpRefID keeps the OTPREF from the last GetGenerate_Restotp call.
     * BARD_SERVICE_PACKAGE is the package the fingerprint intents target.
     */
    String BARDCI = "",OtpRefID="",BARD_SERVICE_PACKAGE = "";
    /**
     * Request codes for the RD service fingerprint INFO call (7006) and CAPTURE call (7000);
     * onActivityResult uses them to route results.
     */
    int BARD_SERVICE_INFO = 7006,BARD_SERVICE_CAPTURE = 7000;
    /**
     * Maps each KYC-type label to the id at the same index in R.array.kyctypeid. The submit
     * handlers read it to fill kyctypeId.
     */
    private HashMap<String, String> kyctypeStatus = new HashMap<>();
    /**
     * Request code for the face-capture intent; onActivityResult sends results with this code to
     * onRDServicefaceInfoResponse.
     */
    int CAPTURE_REQ_CODE = 100;
    /**
     * Mobile number typed when the main submit was last pressed. initOTPView and initReg copy it
     * into their mobile fields.
     */
    private String strSenderMob = "";
    /**
     * PID-option wadh strings for face and fingerprint capture. The bank spinner reassigns them:
     * gateway id 1 takes these starting values, and any other id takes the second pair.
     */
    String Facewadhvalue = "sgydIC09zzy6f8Lb3xaAqzKquKe9lFcNR9uTvYxFp+A=",
    Fingerwadhvalue = "E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=";
    /**
     * Static APIGN value of the selected gateway. It is sent as the bank parameter in most
     * requests here, and because it is static it can keep the value from an earlier instance in
     * the same process.
     */
    public static String sAPIbankname = "";
    TextView txtkyctype;
     String kyctypeId = "";
    LinearLayout lycapture;
    // Location
    EasyLocationUtility locationUtility;
    PermissionHelper permissionHelper;
    /**
     * Permissions asked for in onCreate. getlocation replaces it with fine location alone when no
     * last-known location is found, and onPermissionsGranted compares against whichever array it
     * holds then.
     */
    String[] PERMISSIONS;

    /**
     * Amount limits read from the login reply's IMAXAMT, IMIXAMT, NMAXAMT, NMIXAMT and SPLITAMT
     * keys. They are only forwarded to BASplitAmtActivity; nothing in this class checks an amount
     * against them.
     */
    Double IMaxAmount = 0.0, IMinAmount = 0.0, SplitMinAmount = 0.0, NMaxAmount = 0.0, NMinAmount = 0.0;

    /**
     * Sets up the sender form, starts the gateway-list request, asks for permissions, wires the
     * main buttons, builds the reusable send sheet and requests today's report. The network calls
     * started here finish later on their own callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ba_mt_sendmoney);
        btnSubmit = findViewById(R.id.btnSubmit);
        editSenderMobile = findViewById(R.id.senderMob);
        senderInputLayout = findViewById(R.id.senderInputLayout);
        senderDetailLayout = findViewById(R.id.senderDetailLayout);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_recycler_view);
        btnAdd = findViewById(R.id.btn_add);
        txtSenderName = findViewById(R.id.sender_name);
        txtSenderMob = findViewById(R.id.sender_mobile);
        txtSenderLimit = findViewById(R.id.sender_limit);
        txtNoRecp = findViewById(R.id.nofound);
        editSenderOTP = findViewById(R.id.senderOTP);
        txtSenderResendOTP = findViewById(R.id.resendOTPTxt);
        spbanklink = findViewById(R.id.Sp_Banklist);
        rvReport = findViewById(R.id.rv_bamt_report);
        spbanklink.setVisibility(View.VISIBLE);
        bankGatewayArray = new ArrayList<>();
        // Starts before session and nBasePage are created. Its request only uses static BasePage
        // helpers and ResponseString, and its reply arrives after onCreate finishes, so the
        // gateway spinner is filled and its selection callback runs only once the fields below
        // exist.
        GetBankGatewayList();
        basePage = new BasePage();
        session = new BASessionManager(BAMTSend.this);
        RecpArrayList = new ArrayList<>();
        nBasePage = new BABasePage();
        stateArray = new ArrayList<>();
        // Replaces the empty list with the states stored in the local database table. initReg
        // binds these to its state spinner and preselects the one whose id matches
        // ResponseString.getStateID().
        stateArray = basePage.GetStateList(BAMTSend.this, DatabaseHelper.sqtable_StateInfo);
        // Ask permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the notification permission is asked for alongside location. Older
            // versions ask for the storage permissions instead.
            PERMISSIONS = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.POST_NOTIFICATIONS};
        } else {
            PERMISSIONS = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        // getlocation runs at once only when every listed permission is already held; otherwise
        // the system permission dialog is shown with request code 1.
        if (!BasePage.hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        } else {
            getlocation();
        }

        // Android reports an initial selection once GetBankGatewayList sets the adapter, so the
        // first gateway becomes the default without any tap, and sAPIbankname is empty until then.
        spbanklink.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // spinnerAdapter is assigned just before setAdapter in GetBankGatewayList, so it
                // exists whenever this callback fires.
                BABankGatewayGeSe useritem = spinnerAdapter.getItem(position);
                sAPIbankname = useritem.getAPIGatewayName();
                selectAPIGId = useritem.getGatewayId();

                // The chosen pair ends up inside the PidOptions XML for face (createPidOptions)
                // and fingerprint (onRDServiceInfoResponse) capture, so the gateway must be picked
                // before a capture is started.
                if(selectAPIGId == 1)
                {
                    Facewadhvalue = "sgydIC09zzy6f8Lb3xaAqzKquKe9lFcNR9uTvYxFp+A=";
                    Fingerwadhvalue = "E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=";
                }
                else
                {
                    Facewadhvalue = "mtDVz0PM/HvMAWSkCkjcxW+KhNWk2nfbUhfZwLl2faw=";
                    Fingerwadhvalue = "18f4CEiXeXcfGXvgWA/blxD+w2pw7hfQPY45JMytkPw=";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saved to a field so the registration and OTP sheets can prefill the mobile
                // number.
                strSenderMob = editSenderMobile.getText().toString();
                if (strSenderMob.isEmpty()) {
                    nBasePage.showErrorDialog(BAMTSend.this, "Kindly Provide Sender Mobile No.");
                } else {
                    // The success, failure, error and empty-reply paths of both requests below end
                    // this animation with loadingSuccessful or loadingFailed.
                    btnSubmit.startLoading();

                    // stage 0 sends a login for the typed number; stage 2 verifies the OTP that
                    // CustomerLogin's STCODE 3 branch revealed.
                    if (stage == 0) {
                        CustomerLogin(strSenderMob);
                    } else if (stage == 2) {

                        // The loading animation has already started, so the empty-OTP case stops
                        // it with loadingFailed before returning.
                        if (editSenderOTP.getText().toString().isEmpty()) {
                            nBasePage.showErrorDialog(BAMTSend.this, "Kindly Provide OTP");
                            btnSubmit.loadingFailed();
                        } else {

                            // Verification from the main form sends an empty Aadhaar field,
                            // together with whatever BARDCI and kyctypeId an earlier sheet capture
                            // left behind.
                            String request = sRequestClass.getCRegOTP("BAVC", editSenderMobile.getText().toString(),
                                    editSenderOTP.getText().toString(),"",BARDCI,kyctypeId,sAPIbankname);

                            // BasePage.soapRequestdata wraps the inner request in a SOAP envelope
                            // for the named service method; every call to DMRService.asmx here
                            // follows this pattern.
                            String soapRequestdata = BasePage.soapRequestdata(request, "BA_VerifyCustomer");

                            // Posts as application/soap+xml, the SOAP 1.2 media type. The tag set
                            // here names the call and matches the service method.
                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(soapRequestdata.getBytes())
                                    .setTag("BA_VerifyCustomer")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.d(TAG, response);
                                            if (!response.isEmpty()) {
                                                try {

                                                    BasePage.closeProgressDialog();

                                                    // Shows the success state, then resets the button
                                                    // after 2000 ms so it can be pressed again.
                                                    btnSubmit.loadingSuccessful();
                                                    btnSubmit.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            btnSubmit.reset();
                                                        }
                                                    }, 2000);

                                                    // The JSON reply sits inside the SOAP XML, so it is
                                                    // cut from the first '{' to the last '}'. For a body
                                                    // like <r>{"MRRESP":{"STCODE":0}}</r> this yields
                                                    // {"MRRESP":{"STCODE":0}}. A body with no braces
                                                    // makes indexOf return -1, substring throws, and the
                                                    // catch shows the common error.
                                                    String s = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                    JSONObject obj = new JSONObject(s);
                                                    JSONObject MRRESP = obj.getJSONObject("MRRESP");

                                                    // STCODE 0 means success here; any other value shows
                                                    // the server's STMSG text as the error.
                                                    int STCODE = MRRESP.getInt("STCODE");

                                                    // After a successful verification the OTP controls
                                                    // are hidden and the login is sent again, which
                                                    // moves stage to 1 and shows the sender details.
                                                    if (STCODE == 0) {
                                                        nBasePage.showSuccessDialog(BAMTSend.this, MRRESP.getString("STMSG"));
                                                        editSenderOTP.setVisibility(View.GONE);
                                                        txtSenderResendOTP.setVisibility(View.GONE);
                                                        CustomerLogin(editSenderMobile.getText().toString());
                                                    } else {
                                                        nBasePage.showErrorDialog(BAMTSend.this, MRRESP.getString("STMSG"));
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    nBasePage.showErrorDialog(BAMTSend.this, getResources().getString(R.string.common_error));
                                                    BasePage.closeProgressDialog();
                                                }
                                            } else {
                                                btnSubmit.loadingFailed();
                                                nBasePage.showErrorDialog(BAMTSend.this, getResources().getString(R.string.common_error));
                                            }
                                        }
                                        @Override
                                        public void onError(ANError anError) {
                                            // Error code 0 means no HTTP status came back, such as
                                            // a connection or parsing failure, so only the detail
                                            // is logged.
                                            if (anError.getErrorCode() != 0) {
                                                // received error from server
                                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                            } else {
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                            }
                                            // No progress dialog is opened before this request, so
                                            // this close only clears one left open elsewhere; the
                                            // button is set to failed so the user can retry.
                                            BasePage.closeProgressDialog();
                                            btnSubmit.loadingFailed();
                                            nBasePage.showErrorDialog(BAMTSend.this, getResources().getString(R.string.common_error));
                                        }
                                    });
                        }
                    }
                }
            }
        });

        // Asks the server to send the customer OTP again with request type BARCOTP. ResendOTP
        // fills editSenderOTP when the reply carries an OTP value.
        txtSenderResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mobile number is read from the form at click time, so editing the field
                // between login and resend changes who the OTP goes to.
                String data = sRequestClass.getNTDCustLogin("BARCOTP", editSenderMobile.getText().toString(), sAPIbankname);
                String soapRequestdata = BasePage.soapRequestdata(data, "BA_ResendCOTP");
                ResendOTP(soapRequestdata, "BA_ResendCOTP");
            }
        });

        // The recipient added in BAAddRecipient comes back through onActivityResult with
        // add_recepient_code, which clears the list and logs in again to reload it.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BAMTSend.this, BAAddRecipient.class);
                startActivityForResult(intent, Constants.add_recepient_code);
            }
        });

        // The send sheet is built once here and reused by every bottomDialog; if inflation fails,
        // the fields below stay null and the common error dialog is shown.
        try {

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            customView = inflater.inflate(R.layout.ba_send_detail_custom_view, null);
            Button btnCancel = customView.findViewById(R.id.bottomDialog_cancel);
            // This local btnSubmit is the sheet's Send button and shadows the activity's main
            // submit button inside this block.
            Button btnSubmit = customView.findViewById(R.id.bottomDialog_send);
            bd_amount = customView.findViewById(R.id.send_amount);
            bd_smspin = customView.findViewById(R.id.smsPin);
            rb_neft = customView.findViewById(R.id.radioNEFT);
            rb_imps = customView.findViewById(R.id.radioIMPS);
            summaryRecpName = customView.findViewById(R.id.summary_recepient_name);
            summaryRecpAcNo = customView.findViewById(R.id.summary_recepient_acno);


            // Checks run in this order: both services off, empty amount, wrong SMS pin; only when
            // all pass is the split screen started.
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Both flags come from the IMPS and NEFT values CustomerLogin stored in the
                    // session; 0 for both means no transfer mode is offered.
                    if (session.getInt(BASessionManager.PREFS_NEFT_Status_KEY, 0) == 0 &&
                            session.getInt(BASessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                        nBasePage.showErrorDialog(BAMTSend.this, "Temporary Services Not Available");
                        return;
                    }

                    String bd_amount = BAMTSend.this.bd_amount.getText().toString();
                    String bd_smspin = BAMTSend.this.bd_smspin.getText().toString();
                    // The amount is checked only for being empty; its range is not checked here
                    // and it is passed on as the raw text.
                    if (bd_amount.isEmpty()) {
                        nBasePage.showErrorDialog(BAMTSend.this, "Kindly Enter Amount");
                    } else if (!bd_smspin.equals(ResponseString.getSmspwd())) {
                        nBasePage.showErrorDialog(BAMTSend.this, "Kindly Check SMS Pin");
                    } else {

                        // The IMPS radio decides the mode: checked gives 1 and "IMPS", anything
                        // else gives 2 and "NEFT". When IMPS is off, selectRecepient hides rb_imps
                        // and checks rb_neft, so this falls to NEFT.
                        int trnMode;
                        String trnModeStr;
                        if (rb_imps.isChecked()) {
                            trnMode = 1;
                            trnModeStr = "IMPS";
                        } else {
                            trnMode = 2;
                            trnModeStr = "NEFT";
                        }

                        // BASplitAmtActivity receives the recipient, mode, amount, charge, gateway
                        // name and limits. The extra keys, including the IMIXAMT and NMIXAMT
                        // spellings, must match what that activity reads.
                        Intent registration = new Intent(BAMTSend.this, BASplitAmtActivity.class);
                        registration.putExtra("recName", selectedRecp.getRecepientName());
                        registration.putExtra("recBank", selectedRecp.getRecepientBank());
                        registration.putExtra("recAcNo", selectedRecp.getRecepientAcNo());
                        registration.putExtra("recNo", selectedRecp.getRecepientNo());
                        registration.putExtra("trnModeStr", trnModeStr);
                        registration.putExtra("trnMode", trnMode);
                        registration.putExtra("amount", bd_amount);
                        registration.putExtra("trnCharge", TrnCharge);
                        registration.putExtra("sAPIbankname", sAPIbankname);
                        // Sent as boxed Double values, so the receiver has to read them as
                        // doubles.
                        registration.putExtra("IMAXAMT", IMaxAmount);
                        registration.putExtra("IMIXAMT", IMinAmount);
                        registration.putExtra("NMAXAMT", NMaxAmount);
                        registration.putExtra("NMIXAMT", NMinAmount);
                        registration.putExtra("SPLITAMT", SplitMinAmount);
                        startActivity(registration);
                        // Only amount and pin are cleared; the recipient summary stays in the view
                        // until Cancel or a successful transfer resets it.
                        BAMTSend.this.bd_amount.getText().clear();
                        BAMTSend.this.bd_smspin.getText().clear();

                        // bottomDialog stays null until selectRecepient has run once, hence the
                        // check.
                        if (bottomDialog != null) bottomDialog.dismiss();
                    }
                }
            });

            // Cancel drops the selected recipient, clears the sheet and puts IMPS back as the
            // default mode before closing.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    selectedRecp = null;
                    bd_amount.setText("");
                    bd_smspin.setText("");
                    summaryRecpName.setText("");
                    summaryRecpAcNo.setText("");
                    rb_imps.setChecked(true);
                    bottomDialog.dismiss();
                }
            });

        } catch (Exception e) {
            // Any failure while building the sheet is logged and reported with the common error
            // text; the activity keeps running without a usable send sheet.
            e.printStackTrace();
            nBasePage.showErrorDialog(BAMTSend.this, getResources().getString(R.string.common_error));
        }

        // Today's transaction report
        getReports();

    }

    /**
     * Builds and shows the OTP bottom sheet used both for customer verification (OTPType 1) and
     * beneficiary deletion (other values). A non-empty otp pre-fills the OTP box and leaves the
     * capture box at its layout visibility; an empty otp shows the capture box only for gateway 1.
     * Submit and resend choose their request type from OTPType.
     */
    @SuppressLint("RestrictedApi")
    void initOTPView(final String otp) {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View customView = inflater.inflate(R.layout.ba_db_otpkyc_custom_layout, null);
            Button btnCancel = customView.findViewById(R.id.bottomDialog_cancel);
            Button btnSubmit = customView.findViewById(R.id.bottomDialog_submit);
            final EditText bd_db_sendOTP = customView.findViewById(R.id.benOTP);
            final TextView bd_db_txtResendOTP = customView.findViewById(R.id.resendDBOTPTxt);
            // Kept in a field so ResendOTP can disable this sheet's resend link after a successful
            // resend.
            BAMTSend.this.bd_db_txtResendOTP = bd_db_txtResendOTP;
            final EditText text1 = customView.findViewById(R.id.edt_cus_no);
            final EditText edtadharno = customView.findViewById(R.id.edt_aadhaarcard_no);
            final Spinner spinnerfingerStatus = customView.findViewById(R.id.npp_serviceOption);
            ivDoneFinger = customView.findViewById(R.id.iv_done_finger);
            final TextView tvTxtService = customView.findViewById(R.id.tv_txt_service);
            final LinearLayout llCaptureFingerprint = customView.findViewById(R.id.ll_capture_finger);
            final Spinner spinnerkycStatus = customView.findViewById(R.id.kyc_status);
            ivDoneFace = customView.findViewById(R.id.iv_done_face);
            LinearLayout llCaptureFace = customView.findViewById(R.id.ll_capture_face);
            LinearLayout llCapturebox = customView.findViewById(R.id.layout_bdotpkyc);

            SPStateAdapter adapter = new SPStateAdapter(BAMTSend.this, R.layout.listview_raw, stateArray);
            adapter.notifyDataSetChanged();

            // The delete flow passes the server's OTP text; the registration and verify flows pass
            // an empty string.
            if(otp.isEmpty()){
                if(selectAPIGId == 1)
                {
                    llCapturebox.setVisibility(View.VISIBLE);
                }

                else
                {
                    llCapturebox.setVisibility(View.GONE);
                }
            }
            else{
                bd_db_sendOTP.setText(otp);
            }
            text1.setText(strSenderMob);

            boolean exists = false;
            for (int k = 0; k < stateArray.size(); k++) {
                if (stateArray.get(k).getStateID() == ResponseString.getStateID()) {
                    exists = true;
                }
                if (exists)
                    break;
            }




            // bind kyc type status
            final String[] kyctype_reg = getResources().getStringArray(R.array.kyctypeoption);
            // Labels and ids are paired by index, so both arrays must be the same length and in
            // the same order.
            final String[] kyctype_regID = getResources().getStringArray(R.array.kyctypeid);

            // A shorter id array throws ArrayIndexOutOfBoundsException, which the outer catch
            // turns into the common error dialog; repeated labels overwrite earlier ids in the
            // map.
            for (int k = 0; k < kyctype_reg.length; k++)
                kyctypeStatus.put(kyctype_reg[k], kyctype_regID[k]);


            ArrayAdapter arrayAdapter =
                    new ArrayAdapter(BAMTSend.this,
                            android.R.layout.simple_spinner_dropdown_item, kyctype_reg);
            spinnerkycStatus.setAdapter(arrayAdapter);
            // Position 2 is the index the listener below treats as the fingerprint option.
            spinnerkycStatus.setSelection(2);

            spinnerkycStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                    // Any change of KYC type discards the previous capture and hides both ticks,
                    // so the user must capture again for the new type.
                    BARDCI= "";
                    ivDoneFinger.setVisibility(View.GONE);
                    ivDoneFace.setVisibility(View.GONE);
                    tvTxtService.setVisibility(View.GONE);
                    spinnerfingerStatus.setVisibility(View.GONE);

                    // Position 3 shows face capture and position 2 fingerprint capture with its
                    // device spinner; other positions hide the label and device spinner but leave
                    // both capture rows as they were.
                    if(position==3)
                    {
                        llCaptureFingerprint.setVisibility(View.GONE);
                        tvTxtService.setVisibility(View.VISIBLE);
                        spinnerfingerStatus.setVisibility(View.GONE);
                        llCaptureFace.setVisibility(View.VISIBLE);
                    }
                    else if(position == 2)
                    {
                        llCaptureFingerprint.setVisibility(View.VISIBLE);
                        tvTxtService.setVisibility(View.VISIBLE);
                        spinnerfingerStatus.setVisibility(View.VISIBLE);
                        llCaptureFace.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            //bind service status
            final String[] deviceType = getResources().getStringArray(R.array.RDserviceType);
            final String[] deviceID = getResources().getStringArray(R.array.RDservicePackage);

            // Each device label maps to the RD service package at the same index; the spinner
            // below looks up the package by the selected label.
            for (int k = 0; k < deviceType.length; k++)
                detailservice.put(deviceType[k], deviceID[k]);


            ArrayAdapter devicetypeadapter =
                    new ArrayAdapter(BAMTSend.this,
                            android.R.layout.simple_spinner_dropdown_item, deviceType);
            spinnerfingerStatus.setAdapter(devicetypeadapter);

            spinnerfingerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // The package is stored even for position 0; the capture click refuses that
                    // position instead.
                    String selectServiceStr = spinnerfingerStatus.getSelectedItem().toString();
                    BARD_SERVICE_PACKAGE = detailservice.get(selectServiceStr);

                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Fingerprint capture takes two steps: this click sends the INFO intent, and
            // onRDServiceInfoResponse, reached through BARD_SERVICE_INFO, then starts the CAPTURE
            // intent with the PID options.
            llCaptureFingerprint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ivDoneFinger.setVisibility(View.GONE);
                    BARDCI = "";
                    if (spinnerfingerStatus.getSelectedItemPosition() == 0) {
                        BasePage.toastValidationMessage(BAMTSend.this, "Please Select Device Type.", R.drawable.error);
                        edtadharno.requestFocus();
                        spinnerfingerStatus.requestFocus();
                        return;
                    } else {
                        try {
                            // The intent is pinned to the chosen package and wrapped in a chooser;
                            // a failure to start it is only logged, so nothing is shown to the
                            // user.
                            Intent intent = new Intent("in.gov.uidai.rdservice.fp.INFO");
                            intent.setPackage(BARD_SERVICE_PACKAGE);
                            Intent chooserIntent = Intent.createChooser(intent, "Select app for fingerprint capture");
                            startActivityForResult(chooserIntent, BARD_SERVICE_INFO);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Face capture
            llCaptureFace.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    ivDoneFinger.setVisibility(View.GONE);
                    ivDoneFace.setVisibility(View.GONE);

                    BARDCI = "";

                    try {
                        // The face-capture app is called directly with PID options from
                        // createPidOptionForAuth; its result comes back with CAPTURE_REQ_CODE.
                        Intent intent1 = new Intent("in.gov.uidai.rdservice.face.CAPTURE");
                        intent1.setPackage("in.gov.uidai.facerd");
                        String pidOptions = createPidOptionForAuth(getRandomNumber(),"P");

                        intent1.putExtra("request", pidOptions);
                        startActivityForResult(intent1, CAPTURE_REQ_CODE);

                    } catch (ActivityNotFoundException e) {
                        // When no app handles the face-capture action, a view intent opens the
                        // app's store listing; if that also fails a short toast is shown.
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=in.gov.uidai.facerd"));
                            startActivity(intent);
                        } catch (Exception ee) {
                            Toast.makeText(BAMTSend.this, "No App Found to Launch Activity", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            });
            // Cancel re-enables the resend link, which a successful resend had disabled.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bd_db_sendOTP.setText("");
                    bd_db_txtResendOTP.setEnabled(true);
                    btmOTPDialog.dismiss();
                }
            });

            // An empty OTP is refused first. For gateway 1 the Aadhaar number, a device type for
            // KYC id "2" and a non-empty BARDCI are then required before any request is sent.
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String strOTP = bd_db_sendOTP.getText().toString();

                    if (strOTP.isEmpty()) {
                        nBasePage.showErrorDialog(BAMTSend.this, "Kindly Enter OTP");
                    } else {
                        if(selectAPIGId == 1) {
                            if (edtadharno.getText().toString().isEmpty()) {
                                nBasePage.showErrorDialog(BAMTSend.this, "Please Enter Aadhaar Card No.");
                                return;
                            }
                            String kycstatus = spinnerkycStatus.getSelectedItem().toString();
                            // The parse round-trip normalises the id, so "02" becomes "2" before
                            // the comparison below; a non-numeric id throws NumberFormatException
                            // inside this click handler.
                            kyctypeId = String.valueOf(Integer.parseInt(kyctypeStatus.get(kycstatus)));
                            if (kyctypeId.equals("2")) {
                                if (spinnerfingerStatus.getSelectedItemPosition() == 0) {
                                    nBasePage.showErrorDialog(BAMTSend.this, "Please Select Device Type");
                                    spinnerfingerStatus.requestFocus();
                                    return;
                                }
                            }
                            // BARDCI is filled only after an accepted capture result, so an empty
                            // value here means no capture, a cancelled one or one the RD service
                            // rejected.
                            if (BARDCI.isEmpty()) {
                                nBasePage.showErrorDialog(BAMTSend.this, "Invalid Captured Data, please try again");
                                return;
                            }
                        }

                        // Each response and error path below closes this progress dialog.
                        BasePage.showProgressDialog(BAMTSend.this);
                        String soapRequest,MethodName;
                        // OTPType 1 sends the BAVC customer verification with Aadhaar and capture
                        // data; any other value sends BASDBOTP to confirm deleting deleteRecpNo
                        // for the session's customer.
                        if (OTPType == 1) {
                            soapRequest = sRequestClass.getCRegOTP("BAVC", editSenderMobile.getText().toString(),
                                    strOTP,edtadharno.getText().toString(),BARDCI,kyctypeId,sAPIbankname);
                            MethodName = "BA_VerifyCustomer";
                        } else {

                            soapRequest = sRequestClass.getNTDDetail("BASDBOTP", session.getString(BASessionManager.PREFS_Sender_Mob_No_KEY, ""),
                                    deleteRecpNo, strOTP,sAPIbankname);
                            MethodName = "BA_SubmitDBOTP";
                        }
                        String soapRequestdata = BasePage.soapRequestdata(soapRequest, MethodName);

                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(soapRequestdata.getBytes())
                                .setTag(MethodName)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();

                                                // Same brace-slicing as the other calls: the JSON
                                                // inside the SOAP body is taken from the first '{'
                                                // to the last '}'.
                                                String s = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                JSONObject obj = new JSONObject(s);
                                                Log.d(TAG, obj + "");
                                                JSONObject MRRESP = obj.getJSONObject("MRRESP");

                                                int STCODE = MRRESP.getInt("STCODE");

                                                // The sheet closes only on STCODE 0; on any other
                                                // code it stays open with the server message so the
                                                // OTP can be corrected.
                                                if (STCODE == 0) {

                                                    btmOTPDialog.dismiss();

                                                    // A verified customer is logged in again to load
                                                    // details. A confirmed deletion rebuilds the list
                                                    // from the STMSG in the reply.
                                                    if (OTPType == 1) {
                                                        nBasePage.showSuccessDialog(BAMTSend.this, MRRESP.getString("STMSG"));
                                                        CustomerLogin(editSenderMobile.getText().toString());
                                                    } else {
                                                        // Cleared first because the reply carries the full
                                                        // remaining list, not just a change.
                                                        RecpArrayList.clear();

                                                        Object recpObj = MRRESP.get("STMSG");
                                                        // The server sends a JSONArray for several
                                                        // recipients and a single JSONObject for one, so
                                                        // both shapes are handled.
                                                        if (recpObj instanceof JSONArray) {
                                                            JSONArray recpArray = MRRESP.getJSONArray("STMSG");
                                                            for (int i = 0; i < recpArray.length(); i++) {
                                                                JSONObject recp = recpArray.getJSONObject(i);
                                                                BARecepientDetailGeSe recepientDetail = new BARecepientDetailGeSe();
                                                                recepientDetail.setRecepientNo(recp.getString("RNO"));
                                                                recepientDetail.setRecepientName(recp.getString("RNM"));
                                                                recepientDetail.setRecepientMob(recp.getString("RMNO"));
                                                                recepientDetail.setRecepientBank(recp.getString("RBNM"));
                                                                recepientDetail.setRecepientIFSC(recp.getString("RIFSC"));
                                                                recepientDetail.setRecepientAcNo(recp.getString("RACNO"));
                                                                recepientDetail.setAPIStatus(recp.getInt("ASTATUS"));
                                                                recepientDetail.setVerify(recp.getInt("VERIFY") == 1);

                                                                RecpArrayList.add(recepientDetail);
                                                            }
                                                        } else if (recpObj instanceof JSONObject) {
                                                            JSONObject recp = MRRESP.getJSONObject("STMSG");
                                                            // A single object without an RNO key is treated as
                                                            // no recipients, leaving the list empty.
                                                            if (recp.has("RNO")) {
                                                                BARecepientDetailGeSe recepientDetail = new BARecepientDetailGeSe();
                                                                recepientDetail.setRecepientNo(recp.getString("RNO"));
                                                                recepientDetail.setRecepientName(recp.getString("RNM"));
                                                                recepientDetail.setRecepientMob(recp.getString("RMNO"));
                                                                recepientDetail.setRecepientBank(recp.getString("RBNM"));
                                                                recepientDetail.setRecepientIFSC(recp.getString("RIFSC"));
                                                                recepientDetail.setRecepientAcNo(recp.getString("RACNO"));
                                                                recepientDetail.setAPIStatus(recp.getInt("ASTATUS"));
                                                                recepientDetail.setVerify(recp.getInt("VERIFY") == 1);

                                                                RecpArrayList.add(recepientDetail);
                                                            }
                                                        }

                                                        // The adapter is emptied and refilled with the same
                                                        // list instance that was just rebuilt.
                                                        BAMTSend.this.adapter.removeItems();
                                                        BAMTSend.this.adapter.setItems(RecpArrayList);
                                                        bd_db_sendOTP.setText("");
                                                        nBasePage.showSuccessDialog(BAMTSend.this, "Beneficiary Deleted Successfully");

                                                        // The list is never null at this point; an empty
                                                        // list swaps the recycler for the "no recipient"
                                                        // text.
                                                        if (RecpArrayList == null || RecpArrayList.size() <= 0) {
                                                            txtNoRecp.setVisibility(View.VISIBLE);
                                                            swipeRefreshLayout.setVisibility(View.GONE);
                                                        }
                                                    }
                                                } else {
                                                    nBasePage.showErrorDialog(BAMTSend.this, MRRESP.getString("STMSG"));
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                nBasePage.showErrorDialog(BAMTSend.this, getResources().getString(R.string.common_error));
                                                BasePage.closeProgressDialog();
                                            }
                                        } else {
                                            BasePage.closeProgressDialog();
                                            nBasePage.showErrorDialog(BAMTSend.this, getResources().getString(R.string.common_error));
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        if (anError.getErrorCode() != 0) {
                                            // received error from server
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        }
                                        BasePage.closeProgressDialog();
                                        nBasePage.showErrorDialog(BAMTSend.this, getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                }
            });

            // Resend follows OTPType like submit does: 1 asks for a customer OTP (BARCOTP),
            // anything else a beneficiary-delete OTP (BARDBOTP) for deleteRecpNo.
            bd_db_txtResendOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String soapRequest, MethodName;

                    BasePage.showProgressDialog(BAMTSend.this);

                    // The progress dialog opened just above is closed by ResendOTP's callbacks.
                    if (OTPType == 1) {
                        soapRequest = sRequestClass.getNTDCustLogin("BARCOTP", editSenderMobile.getText().toString(),sAPIbankname);
                        MethodName = "BA_ResendCOTP";
                    } else {
                        soapRequest = sRequestClass.getNTDBenDelete("BARDBOTP", session.getString(BASessionManager.PREFS_Sender_Mob_No_KEY, ""),
                                deleteRecpNo,sAPIbankname);
                        MethodName = "BA_ResendDBOTP";
                    }

                    String soapRequestdata = BasePage.soapRequestdata(soapRequest, MethodName);
                    ResendOTP(soapRequestdata, MethodName);
                }
            });

            // The title is the same for verification and deletion. Because the sheet is
            // non-cancelable, only Cancel or a successful submit closes it.
            btmOTPDialog = new BottomDialog.Builder(BAMTSend.this)
                    .setTitle("Add Customer OTP")
                    .setIcon(CommonSettingGeSe.getAppIcon())
                    .setCancelable(false)
                    .setCustomView(customView)
                    .build();

            btmOTPDialog.show();

        } catch (Exception e) {
            // Inflation or binding errors close any progress dialog and show the common error.
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(BAMTSend.this, getResources().getString(R.string.common_error));
        }
    }


    /**
     * Builds and shows the sender registration sheet, prefilled from strSenderMob and the firm
     * details in ResponseString. Gateway 2 shows the capture box and requires Aadhaar and a
     * capture on register. A successful BACENR reply either opens the OTP sheet in verify mode or
     * offers to log the new sender in.
     */
    @SuppressLint("RestrictedApi")
    void initReg() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View customView = inflater.inflate(R.layout.ba_registration_custom_layout, null);
            Button btnCancel = customView.findViewById(R.id.bottomDialog_cancel);
            Button btnRegister = customView.findViewById(R.id.bottomDialog_register);
            final EditText bd_sendMob = customView.findViewById(R.id.SenderMob);
            final EditText bd_sendFName = customView.findViewById(R.id.SenderFName);
            final EditText bd_sendLName = customView.findViewById(R.id.SenderLName);
            final EditText bd_sendAddress1 = customView.findViewById(R.id.SenderAddr1);
            final EditText bd_sendAddress2 = customView.findViewById(R.id.SenderAddr2);
            final EditText bd_sendAddress3 = customView.findViewById(R.id.SenderAddr3);
            final EditText bd_sendPincode = customView.findViewById(R.id.SenderPincode);
            final EditText bd_sendCity = customView.findViewById(R.id.SenderCity);
            final Spinner bd_sendState = customView.findViewById(R.id.senderState);
            final EditText text1 = customView.findViewById(R.id.kyc_edtcus_no);
            final  EditText edtadharno = customView.findViewById(R.id.kyc_edt_aadhaarcard_no);
            final Spinner spinnerfingerStatus = customView.findViewById(R.id.kyc_npp_serviceOption);
            ivDoneFinger = customView.findViewById(R.id.kyc_iv_done_finger);
            final TextView tvTxtService = customView.findViewById(R.id.kyc_tv_txt_service);
            final LinearLayout llCaptureFingerprint = customView.findViewById(R.id.kyc_ll_capture_finger);
            final Spinner spinnerkycStatus = customView.findViewById(R.id.kyc_kyc_status);
            ivDoneFace = customView.findViewById(R.id.kyc_iv_done_face);

            LinearLayout llCaptureFace = customView.findViewById(R.id.kyc_ll_capture_face);
            LinearLayout llCapturebox = customView.findViewById(R.id.layout_bdkyc);
            // The state spinner is bound to the list loaded in onCreate; the loop below moves it
            // to the firm's state.
            SPStateAdapter adapter = new SPStateAdapter(BAMTSend.this, R.layout.listview_raw, stateArray);
            adapter.notifyDataSetChanged();
            bd_sendState.setAdapter(adapter);
            bd_sendMob.setText(strSenderMob);
            text1.setText(strSenderMob);
            // Here gateway 2, not 1, turns on the capture section, which is the reverse of the OTP
            // sheet.
            if(selectAPIGId == 2)
            {
                llCapturebox.setVisibility(View.VISIBLE);
            }

            else
            {
                llCapturebox.setVisibility(View.GONE);
            }
            boolean exists = false;
            for (int k = 0; k < stateArray.size(); k++) {
                if (stateArray.get(k).getStateID() == ResponseString.getStateID()) {
                    bd_sendAddress3.setText(stateArray.get(k).getStateName());
                    bd_sendState.setSelection(k);
                    exists = true;
                }
                if (exists)
                    break;
            }

            // Same label and id pairing as in initOTPView, filling the shared kyctypeStatus map.
            final String[] kyctype_reg = getResources().getStringArray(R.array.kyctypeoption);
            final String[] kyctype_regID = getResources().getStringArray(R.array.kyctypeid);

            for (int k = 0; k < kyctype_reg.length; k++)
                kyctypeStatus.put(kyctype_reg[k], kyctype_regID[k]);


            ArrayAdapter arrayAdapter =
                    new ArrayAdapter(BAMTSend.this,
                            android.R.layout.simple_spinner_dropdown_item, kyctype_reg);
            spinnerkycStatus.setAdapter(arrayAdapter);
            // Position 2 is the index the listener below treats as the fingerprint option, as in
            // the OTP sheet.
            spinnerkycStatus.setSelection(2);

            // Same behaviour as the OTP sheet: a type change clears BARDCI and the ticks; position
            // 3 shows face capture and position 2 fingerprint capture.
            spinnerkycStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                    BARDCI= "";
                    ivDoneFinger.setVisibility(View.GONE);
                    ivDoneFace.setVisibility(View.GONE);
                    tvTxtService.setVisibility(View.GONE);
                    spinnerfingerStatus.setVisibility(View.GONE);

                    if(position==3)
                    {
                        llCaptureFingerprint.setVisibility(View.GONE);
                        tvTxtService.setVisibility(View.VISIBLE);
                        spinnerfingerStatus.setVisibility(View.GONE);
                        llCaptureFace.setVisibility(View.VISIBLE);
                    }
                    else if(position == 2) {
                        llCaptureFingerprint.setVisibility(View.VISIBLE);
                        tvTxtService.setVisibility(View.VISIBLE);
                        spinnerfingerStatus.setVisibility(View.VISIBLE);
                        llCaptureFace.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            //bind service status
            final String[] deviceType = getResources().getStringArray(R.array.RDserviceType);
            final String[] deviceID = getResources().getStringArray(R.array.RDservicePackage);

            // Fills the shared detailservice map again, so whichever sheet was built last decides
            // the package lookups.
            for (int k = 0; k < deviceType.length; k++)
                detailservice.put(deviceType[k], deviceID[k]);


            ArrayAdapter devicetypeadapter =
                    new ArrayAdapter(BAMTSend.this,
                            android.R.layout.simple_spinner_dropdown_item, deviceType);
            spinnerfingerStatus.setAdapter(devicetypeadapter);

            spinnerfingerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    String selectServiceStr = spinnerfingerStatus.getSelectedItem().toString();
                    BARD_SERVICE_PACKAGE = detailservice.get(selectServiceStr);

                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Same two-step fingerprint flow as the OTP sheet: INFO first, then CAPTURE from
            // onRDServiceInfoResponse.
            llCaptureFingerprint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ivDoneFinger.setVisibility(View.GONE);
                    BARDCI = "";
                        if (spinnerfingerStatus.getSelectedItemPosition() == 0) {
                            BasePage.toastValidationMessage(BAMTSend.this, "Please Select Device Type.", R.drawable.error);
                            edtadharno.requestFocus();
                            spinnerfingerStatus.requestFocus();
                            return;
                        } else {
                            try {
                                Intent intent = new Intent("in.gov.uidai.rdservice.fp.INFO");
                                intent.setPackage(BARD_SERVICE_PACKAGE);
                                Intent chooserIntent = Intent.createChooser(intent, "Select app for fingerprint capture");
                                startActivityForResult(chooserIntent, BARD_SERVICE_INFO);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                }
            });
            // Face capture
            llCaptureFace.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    ivDoneFinger.setVisibility(View.GONE);
                    ivDoneFace.setVisibility(View.GONE);

                    BARDCI = "";

                    try {
                        // Same face-capture launch as the OTP sheet; the result sets BARDCI and
                        // this sheet's face tick.
                        Intent intent1 = new Intent("in.gov.uidai.rdservice.face.CAPTURE");
                        intent1.setPackage("in.gov.uidai.facerd");
                        String pidOptions = createPidOptionForAuth(getRandomNumber(),"P");

                        intent1.putExtra("request", pidOptions);
                        startActivityForResult(intent1, CAPTURE_REQ_CODE);

                    } catch (ActivityNotFoundException e) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=in.gov.uidai.facerd"));
                            startActivity(intent);
                        } catch (Exception ee) {
                            Toast.makeText(BAMTSend.this, "No App Found to Launch Activity", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            });
            bd_sendAddress1.setText(ResponseString.getFirmCity());
            bd_sendAddress2.setText(ResponseString.getFirmCity());
            bd_sendCity.setText(ResponseString.getFirmCity());
            bd_sendPincode.setText(ResponseString.getPincode());

            btnRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    // Only the mobile number is trimmed; the other fields are sent exactly as
                    // typed.
                    final String sendMobile = bd_sendMob.getText().toString().trim();
                    final String sendFName = bd_sendFName.getText().toString();
                    final String sendLName = bd_sendLName.getText().toString();
                    final String sendAddress1 = bd_sendAddress1.getText().toString();
                    final String sendAddress2 = bd_sendAddress2.getText().toString();
                    final String sendAddress3 = bd_sendAddress3.getText().toString();
                    final String sendPincode = bd_sendPincode.getText().toString();
                    final String sendCity = bd_sendCity.getText().toString();
                    final String sendAadhaar = edtadharno.getText().toString();


                    // Checks run in order and stop at the first failure: mobile empty, mobile not
                    // 10 characters (so "12345" fails), first name, last name, pincode. Address,
                    // city and state are not required.
                    if (sendMobile.isEmpty()) {
                        nBasePage.showErrorDialog(BAMTSend.this, "Kindly Provide Sender Mobile No.");
                        bd_sendMob.requestFocus();
                    } else if (sendMobile.length() != 10) {
                        nBasePage.showErrorDialog(BAMTSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                        bd_sendMob.requestFocus();
                    } else if (sendFName.isEmpty()) {
                        nBasePage.showErrorDialog(BAMTSend.this, "Kindly Provide Sender Name");
                        bd_sendFName.requestFocus();
                    } else if (sendLName.isEmpty()) {
                        nBasePage.showErrorDialog(BAMTSend.this, "Kindly Provide Sender Name");
                        bd_sendLName.requestFocus();
                    } else if (sendPincode.isEmpty()) {
                        nBasePage.showErrorDialog(BAMTSend.this, "Kindly Provide Sender Pincode");
                        bd_sendPincode.requestFocus();

                    } else {
                        // Only gateway 2 requires Aadhaar, KYC type and a capture; other gateways
                        // send whatever those fields hold.
                        if(selectAPIGId == 2) {

                            if (edtadharno.getText().toString().isEmpty()) {
                                nBasePage.showErrorDialog(BAMTSend.this, "Please Enter Aadhaar Card No.");
                                bd_sendPincode.requestFocus();
                                return;
                            }
                            String kycstatus = spinnerkycStatus.getSelectedItem().toString();

                            // requireNonNull throws if the selected label has no id in
                            // kyctypeStatus, instead of passing null to parseInt.
                            kyctypeId = String.valueOf(Integer.parseInt(Objects.requireNonNull(kyctypeStatus.get(kycstatus))));
                            if (kyctypeId.equals("2")) {
                                if (spinnerfingerStatus.getSelectedItemPosition() == 0) {
                                    nBasePage.showErrorDialog(BAMTSend.this, "Please Select Device Type");
                                    spinnerfingerStatus.requestFocus();
                                    return;
                                }
                            }
                            // Focus is moved to the pincode field on failure, as for the missing
                            // Aadhaar number.
                            if (BARDCI.isEmpty()) {
                                nBasePage.showErrorDialog(BAMTSend.this, "Invalid Captured Data, please try again");
                                bd_sendPincode.requestFocus();
                                return;
                            }
                        }

                        // Sent with request type BACENR and method BA_CustomerEnroll; the argument
                        // after the city is always empty here.
                        String regRequest = sRequestClass.getNTDRegDetail("BACENR", sendMobile, sendFName, sendLName, sendAddress1,
                                sendAddress2,sendAddress3,sendPincode,sendCity,"",sendAadhaar,BARDCI,kyctypeId,sAPIbankname);
                        String soapRequest = BasePage.soapRequestdata(regRequest, "BA_CustomerEnroll");

                        // The progress dialog is closed on every response and error path below.
                        BasePage.showProgressDialog(BAMTSend.this);

                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(soapRequest.getBytes())
                                .setTag("BA_CustomerEnroll")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                // The JSON is sliced from the SOAP body as in the
                                                // other calls; a body without braces ends in the
                                                // catch below.
                                                String s = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                JSONObject obj = new JSONObject(s);
                                                Log.d(TAG, obj + "");
                                                JSONObject MRRESP = obj.getJSONObject("MRRESP");
                                                int STCODE = MRRESP.getInt("STCODE");

                                                // Closed before the branch so neither the OTP sheet
                                                // nor the success dialog opens under the spinner.
                                                BasePage.closeProgressDialog();
                                                if (STCODE == 0) {
                                                    // OTPREQ 1 needs an OTP: OTPType becomes 1 and the
                                                    // OTP sheet opens in verify mode. Any other value
                                                    // resets OTPType and shows a success dialog whose OK
                                                    // logs in with the new number.
                                                    int otpRequired = MRRESP.getInt("OTPREQ");

                                                    // The registration sheet is closed before any
                                                    // follow-up dialog opens.
                                                    OTPType = 1;
                                                    bd_sendMob.setText("");
                                                    bdRegistration.dismiss();
                                                    if (otpRequired == 1) {
                                                        OTPType = 1;
                                                        initOTPView("");
                                                    } else {
                                                        OTPType = 0;
                                                        new AwesomeSuccessDialog(BAMTSend.this)
                                                                .setTitle(CommonSettingGeSe.getAppName())
                                                                .setMessage(MRRESP.getString("STMSG"))
                                                                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                                .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                                                .setCancelable(false)
                                                                .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                                .setPositiveButtonTextColor(R.color.white)
                                                                .setPositiveButtonClick(new Closure() {
                                                                    @Override
                                                                    public void exec() {
                                                                        // Starts the main button's animation because
                                                                        // CustomerLogin's replies end it with
                                                                        // loadingSuccessful or loadingFailed.
                                                                        btnSubmit.startLoading();
                                                                        editSenderMobile.setText(sendMobile);
                                                                        CustomerLogin(sendMobile);
                                                                    }
                                                                })
                                                                .show();

                                                    }
                                                } else {
                                                    // A non-zero STCODE still opens the OTP sheet in
                                                    // verify mode, and shows the server message over it.
                                                    OTPType = 1;
                                                    initOTPView("");
                                                    nBasePage.showErrorDialog(BAMTSend.this, MRRESP.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                BasePage.closeProgressDialog();
                                                nBasePage.showErrorDialog(BAMTSend.this, getResources().getString(R.string.common_error));
                                                e.printStackTrace();
                                            }
                                        } else {
                                            BasePage.closeProgressDialog();
                                            nBasePage.showErrorDialog(BAMTSend.this, getResources().getString(R.string.common_error));
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        BasePage.closeProgressDialog();
                                        if (error.getErrorCode() != 0) {
                                            // received error from server
                                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());

                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        }
                                        nBasePage.showErrorDialog(BAMTSend.this, getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                }
            });

            // Cancel clears the typed fields and resets OTPType to 0 so a later OTP sheet is not
            // taken as a verify flow.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    bd_sendMob.setText("");
                    bd_sendFName.setText("");
                    bd_sendLName.setText("");
                    bd_sendAddress1.setText("");
                    bd_sendAddress2.setText("");
                    bd_sendAddress3.setText("");
                    bd_sendPincode.setText("");
                    bd_sendCity.setText("");
                    bd_sendState.setSelection(0);
                    bdRegistration.dismiss();
                    OTPType = 0;
                }
            });

            // Non-cancelable, so the sheet closes only through Cancel or a successful enrolment.
            bdRegistration = new BottomDialog.Builder(BAMTSend.this)
                    .setTitle(getResources().getString(R.string.ntd_registration))
                    .setIcon(CommonSettingGeSe.getAppIcon())
                    .setCancelable(false)
                    .setCustomView(customView)
                    .build();

            bdRegistration.show();

        } catch (Exception e) {
            // Errors while building the sheet are only logged; no dialog is shown.
            e.printStackTrace();
        }
    }
    /**
     * Returns an 8-digit decimal string: nextInt(90000000) gives 0 to 89,999,999, and adding
     * 10,000,000 gives 10,000,000 to 99,999,999, so a draw of 5 yields "10000005". Each call seeds
     * a new Random from System.nanoTime().
     */
    public static String getRandomNumber() {
        String ran = Integer.toString(new Random(System.nanoTime()).nextInt(90000000) + 10000000);
        return ran;
    }
    /**
     * Passes the random number, purpose "auth", the getWADH() digest and env on to
     * createPidOptions.
     */
    public String createPidOptionForAuth(String randomNo, String env) {
        return createPidOptions(randomNo, "auth", getWADH(), env);
    }

    /**
     * Returns the PidOptions XML given to the face-capture app as the "request" extra. The text is
     * fixed except for Facewadhvalue, which the gateway spinner sets.
     */
    private String createPidOptions(String txnId,  String purpose, String wadh, String env) {
        return "<PidOptions ver=\"1.0\" env=\"P\"><Opts fCount=\"\" fType=\"\" iCount=\"\" iType=\"\" pCount=\"\" pType=\"\"\n" +
                "format=\"\" pidVer=\"2.0\" timeout=\"\" otp=\"\"\n" +
                "wadh=\""+Facewadhvalue+"\" posh=\"\" /><CustOpts><Param\n" +
                "name=\"txnId\" value=\"76435891\"/><Param name=\"purpose\" value=\"auth\"/><Param name=\"language\"\n" +
                "value=\"en\"/></CustOpts></PidOptions>";
    }

    /**
     * Hashes a fixed input string through getWADHValue. The checked NoSuchAlgorithmException is
     * rethrown wrapped in RuntimeException, so a missing digest algorithm fails the calling click
     * instead of returning a value.
     */
    public String getWADH()  {
        try {
            String wadh = "1000PYNNN";
            return getWADHValue(wadh);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The input bytes use the platform default charset, UTF-8 on Android.
     * MessageDigest.getInstance throws NoSuchAlgorithmException when no provider offers the
     * requested name.
     */
    private String getWADHValue(String data) throws NoSuchAlgorithmException {
        byte[] input = data.getBytes();
        MessageDigest sha256 = MessageDigest.getInstance("SHA256");
        byte[] output = sha256.digest(input);
        // A SHA-256 digest is 32 bytes, which Base64 turns into 44 characters ending in one '='.
        // NO_WRAP leaves out the trailing newline that DEFAULT would add.
        return Base64.encodeToString(output, Base64.NO_WRAP);
    }

    /**
     * Posts a prepared SOAP body and handles the reply for every OTP resend. On success it
     * disables the sheet's resend link and enables the main one. Any parsed reply writes its OTP
     * value, or an empty string, into editSenderOTP and toasts the server message. It closes the
     * progress dialog, which some callers never opened.
     */
    private void ResendOTP(String soapRequest, final String MethodName) {
        try {

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.getBytes())
                    .setTag(MethodName)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    // Closed before parsing so a parse failure does not leave it
                                    // spinning; the catch closes it again, which does no harm.
                                    BasePage.closeProgressDialog();

                                    String s = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject obj = new JSONObject(s);
                                    JSONObject MRRESP = obj.getJSONObject("MRRESP");

                                    // Only STCODE 0 changes the resend links; other codes still
                                    // reach the OTP write and the toast below.
                                    if (MRRESP.getInt("STCODE") == 0) {
                                        if (bd_db_txtResendOTP != null)
                                            bd_db_txtResendOTP.setEnabled(false);
                                        txtSenderResendOTP.setEnabled(true);
                                    }
                                    // Overwrites the main OTP field even when the resend came from
                                    // the delete sheet, and clears whatever was typed when the
                                    // reply has no OTP key.
                                    editSenderOTP.setText(MRRESP.has("OTP") ? MRRESP.getString("OTP") : "");
                                    Toast.makeText(BAMTSend.this,MRRESP.getString("STMSG"), Toast.LENGTH_LONG).show();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(BAMTSend.this, getResources().getString(R.string.common_error));
                                }
                            } else {
                                BasePage.closeProgressDialog();
                                nBasePage.showErrorDialog(BAMTSend.this, getResources().getString(R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(BAMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(BAMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Logs the sender in with request type BACSL and branches on STCODE. 0 stores the sender,
     * limits and recipients and shows the detail layout. 2 offers registration and 3 moves to the
     * OTP step. Other codes, parse failures and network errors return the main button to its
     * failed state.
     */
    private void CustomerLogin(String senderMob) {
        final String strRequest = sRequestClass.getNTDCustLogin("BACSL", senderMob, sAPIbankname);
        String soapRequest = BasePage.soapRequestdata(strRequest, "BA_CustomerLogin");

        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapRequest.getBytes())
                .setTag("BA_CustomerLogin")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                // The same first-'{' to last-'}' slicing as the other calls;
                                // missing braces throw and land in the catch that resets stage to
                                // 0.
                                String s = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject obj = new JSONObject(s);
                                Log.d(TAG, obj + "");
                                JSONObject MRRESP = obj.getJSONObject("MRRESP");

                                int STCODE = MRRESP.getInt("STCODE");

                                // Only this branch sets stage to 1 and shows the sender detail
                                // layout.
                                if (STCODE == 0) {
                                    btnSubmit.loadingSuccessful();
                                    btnSubmit.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            btnSubmit.reset();
                                        }
                                    }, 2000);

                                    stage = 1;
                                    // Hides the soft keyboard from whichever view holds focus;
                                    // nothing is done when no view is focused.
                                    View view = BAMTSend.this.getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }

                                    JSONObject customerDetail = MRRESP.getJSONObject("STMSG");

                                    // These values are written before the limit keys are read, so
                                    // a reply missing a limit key keeps the stored sender but
                                    // fails into the catch with stage 0.
                                    session.setSenderDetail(customerDetail.getInt("CNO"), customerDetail.getString("CMNO"),
                                            customerDetail.getString("CNM"), customerDetail.getString("LIMIT"),
                                            customerDetail.getString("RVC"), customerDetail.getInt("IMPS"), customerDetail.getInt("NEFT"), customerDetail.getInt("LOCATION"));

                                    txtSenderName.setText(customerDetail.getString("CNM"));
                                    txtSenderMob.setText(customerDetail.getString("CMNO"));
                                    txtSenderLimit.setText(customerDetail.getString("LIMIT"));
                                    // getDouble throws on a missing or non-numeric key, which ends
                                    // the success branch early in the catch.
                                    IMaxAmount =customerDetail.getDouble("IMAXAMT");
                                    IMinAmount=customerDetail.getDouble("IMIXAMT");
                                    NMaxAmount =customerDetail.getDouble("NMAXAMT");
                                    NMinAmount=customerDetail.getDouble("NMIXAMT");
                                    SplitMinAmount=customerDetail.getDouble("SPLITAMT");
                                    // When RECP is absent, neither the recipient list nor the "no
                                    // recipient" text is touched, so the previous view state
                                    // remains.
                                    if (customerDetail.has("RECP")) {
                                        Object recpObj = customerDetail.get("RECP");
                                        // An array holds several recipients and a single object
                                        // holds one; both are appended to RecpArrayList, which
                                        // this method never clears.
                                        if (recpObj instanceof JSONArray) {
                                            JSONArray recpArray = customerDetail.getJSONArray("RECP");
                                            for (int i = 0; i < recpArray.length(); i++) {
                                                JSONObject recp = recpArray.getJSONObject(i);
                                                BARecepientDetailGeSe recepientDetail = new BARecepientDetailGeSe();
                                                recepientDetail.setRecepientNo(recp.getString("RNO"));
                                                recepientDetail.setRecepientName(recp.getString("RNM"));
                                                recepientDetail.setRecepientMob(recp.getString("RMNO"));
                                                recepientDetail.setRecepientBank(recp.getString("RBNM"));
                                                recepientDetail.setRecepientIFSC(recp.getString("RIFSC"));
                                                recepientDetail.setRecepientAcNo(recp.getString("RACNO"));
                                                recepientDetail.setAPIStatus(recp.getInt("ASTATUS"));

                                                recepientDetail.setVerify(recp.getInt("VERIFY") == 1);

                                                RecpArrayList.add(recepientDetail);
                                            }
                                        } else if (recpObj instanceof JSONObject) {
                                            // Unlike the delete path, a single RECP object is
                                            // taken as a recipient without checking for RNO, so a
                                            // missing key throws into the catch.
                                            JSONObject recp = customerDetail.getJSONObject("RECP");
                                            BARecepientDetailGeSe recepientDetail = new BARecepientDetailGeSe();
                                            recepientDetail.setRecepientNo(recp.getString("RNO"));
                                            recepientDetail.setRecepientName(recp.getString("RNM"));
                                            recepientDetail.setRecepientMob(recp.getString("RMNO"));
                                            recepientDetail.setRecepientBank(recp.getString("RBNM"));
                                            recepientDetail.setRecepientIFSC(recp.getString("RIFSC"));
                                            recepientDetail.setRecepientAcNo(recp.getString("RACNO"));
                                            recepientDetail.setAPIStatus(recp.getInt("ASTATUS"));

                                            recepientDetail.setVerify(recp.getInt("VERIFY") == 1);

                                            RecpArrayList.add(recepientDetail);
                                        }

                                        // initView builds a fresh adapter over the list; an empty
                                        // list shows the "no recipient" text instead.
                                        if (RecpArrayList != null && !RecpArrayList.isEmpty())
                                            initView();
                                        else {
                                            txtNoRecp.setVisibility(View.VISIBLE);
                                            swipeRefreshLayout.setVisibility(View.GONE);
                                        }
                                    }
                                    // invalidateOptionsMenu asks the framework to rebuild the
                                    // options menu so it can read the new isHideMenu value.
                                    isHideMenu = false;
                                    invalidateOptionsMenu();

                                    // The number-entry form is swapped for the sender details.
                                    senderInputLayout.setVisibility(View.GONE);
                                    senderDetailLayout.setVisibility(View.VISIBLE);

                                } else if (STCODE == 2) {
                                    // STCODE 2 shows the server message in a dialog whose button
                                    // opens the registration sheet through initReg.
                                    btnSubmit.loadingFailed();
                                    new AwesomeErrorDialog(BAMTSend.this)
                                            .setTitle(CommonSettingGeSe.getAppName())
                                            .setMessage(MRRESP.getString("STMSG"))
                                            .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                            .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                            .setCancelable(true)
                                            .setButtonText(getString(R.string.dialog_ok_button))
                                            .setButtonBackgroundColor(R.color.dialogErrorBackgroundColor)
                                            .setButtonText(getString(R.string.dialog_ok_button))
                                            .setErrorButtonClick(new Closure() {
                                                @Override
                                                public void exec() {
                                                    initReg();
                                                }
                                            })
                                            .show();
                                } else if (STCODE == 3) {
                                    // STCODE 3 reveals the OTP box and resend link and sets stage
                                    // 2, so the next submit verifies instead of logging in again.
                                    editSenderOTP.setVisibility(View.VISIBLE);
                                    txtSenderResendOTP.setVisibility(View.VISIBLE);
                                    stage = 2;
                                    nBasePage.showErrorDialog(BAMTSend.this, MRRESP.getString("STMSG"));
                                    // An OTP is requested straight away, so the user does not have
                                    // to press resend first.
                                    String data = sRequestClass.getNTDCustLogin("BARCOTP", editSenderMobile.getText().toString(), sAPIbankname);
                                    String soapRequestdata = BasePage.soapRequestdata(data, "BA_ResendCOTP");
                                    ResendOTP(soapRequestdata, "NTD_ResendCOTP");
                                    // The button animation is stopped so the user can enter the
                                    // OTP and submit again.
                                    btnSubmit.loadingFailed();
                                } else {
                                    // Any other code shows the message and puts the sender form
                                    // back, leaving stage unchanged.
                                    btnSubmit.loadingFailed();
                                    nBasePage.showErrorDialog(BAMTSend.this, MRRESP.getString("STMSG"));
                                    senderInputLayout.setVisibility(View.VISIBLE);
                                    senderDetailLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                // Resetting stage to 0 makes the next submit send a fresh login.
                                btnSubmit.loadingFailed();
                                e.printStackTrace();
                                nBasePage.showErrorDialog(BAMTSend.this, getResources().getString(R.string.common_error));
                                stage = 0;
                            }
                        } else {
                            // An empty body is treated like a failure: the button stops loading
                            // and the next submit logs in again.
                            btnSubmit.loadingFailed();
                            nBasePage.showErrorDialog(BAMTSend.this, getResources().getString(R.string.common_error));
                            stage = 0;
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                        } else {
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        }
                        // Network errors stop the loading animation and reset stage to 0.
                        btnSubmit.loadingFailed();
                        nBasePage.showErrorDialog(BAMTSend.this, getResources().getString(R.string.common_error));
                        stage = 0;
                    }
                });
    }

    /**
     * Asks the server for the fee of a transfer (BAGTC) to the selected recipient, with sender
     * number and ResponseString location. On STCODE 0 it stores the fee in TrnCharge, builds a
     * summary and opens the OTP confirmation dialog, which leads to FinalNTDMTSend. It needs
     * selectedRecp to be set.
     */
    private void GetTransactionCharge(final String strAmount, final int trnMode) {
        try {

            // Every response and error path closes this dialog; the outer catch also closes it
            // when building the request throws.
            BasePage.showProgressDialog(BAMTSend.this);
            // Location values come from ResponseString as getlocation stored them; they are empty
            // strings if no fix was recorded.
            final String strRequest = sRequestClass.getNTDTrnCharge("BAGTC", strAmount, trnMode,
                    session.getString(BASessionManager.PREFS_Sender_Mob_No_KEY, ""), selectedRecp.getRecepientNo(),
                    ResponseString.getLongitud(), ResponseString.getLattitude(), ResponseString.getAccuracy(), "", sAPIbankname);
            String soapRequest = BasePage.soapRequestdata(strRequest, "BA_GetTransactionCharge");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.getBytes())
                    .setTag("BA_GetTransactionCharge")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    String s = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject obj = new JSONObject(s);
                                    Log.d(TAG, obj + "");
                                    JSONObject MRRESP = obj.getJSONObject("MRRESP");

                                    int STCODE = MRRESP.getInt("STCODE");

                                    // Closed before branching so the confirmation dialog opens
                                    // without the progress spinner under it.
                                    BasePage.closeProgressDialog();
                                    if (STCODE == 0) {
                                        String strMode = "";
                                        // Mode 1 is shown as "IMPS"; any other value as "NEFT",
                                        // the same mapping the send sheet uses.
                                        if (trnMode == 1) strMode = "IMPS";
                                        else strMode = "NEFT";

                                        // The STMSG of a successful charge reply is the fee text
                                        // itself, not a status sentence.
                                        TrnCharge = MRRESP.getString("STMSG");
                                        // One line per field, for example "Amount : 500", "TrnMode
                                        // : IMPS" and "Charge : " followed by the fee text.
                                        String summaryStr = "Recipient Name : " + selectedRecp.getRecepientName()
                                                + "\nBank Name : " + selectedRecp.getRecepientBank()
                                                + "\nA/c no : " + selectedRecp.getRecepientAcNo()
                                                + "\nMobile No : " + selectedRecp.getRecepientMob()
                                                + "\nAmount : " + strAmount
                                                + "\nTrnMode : " + strMode
                                                + "\nCharge : " + TrnCharge;

                                        // The amount and mode go on to the confirmation dialog,
                                        // which sends them with the OTP to FinalNTDMTSend.
                                        GetTranactionKycdialog(summaryStr, strAmount, trnMode);

                                    } else {
                                        nBasePage.showErrorDialog(BAMTSend.this, MRRESP.getString("STMSG"));
                                        // Cleared so a stale fee from an earlier lookup is not
                                        // shown or forwarded later.
                                        TrnCharge = "";
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(BAMTSend.this, getResources().getString(R.string.common_error));
                                }
                            } else {
                                BasePage.closeProgressDialog();
                                nBasePage.showErrorDialog(BAMTSend.this, getResources().getString(R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                // received error from server
                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());

                            } else {
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(BAMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            // A failure while building the request, such as a null selectedRecp, closes the
            // progress dialog without any message.
            BasePage.closeProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Binds RecpArrayList to a new BARecyclerViewAdapter in a layout chosen by screen width, sets
     * up swipe-to-refresh and shows the recycler instead of the "no recipient" text. Each call
     * replaces the adapter field.
     */
    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view_recycler_view);
        // Width in dp picks the layout: 1200 or more gives three columns, 800 or more two,
        // otherwise one list. A 1080-pixel screen at density 2.625 is 411 dp and gets a list; a
        // 2560-pixel one at density 2 is 1280 dp and gets three columns.
        if (getScreenWidthDp() >= 1200) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        } else if (getScreenWidthDp() >= 800) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }

        // The adapter gets this activity, which implements onSendListener, and the list instance
        // itself, so changes to RecpArrayList followed by setItems reach the view.
        adapter = new BARecyclerViewAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setItems(RecpArrayList);

        adapter.addFooter();
        adapter.removeFooter();

        // Colours of the pull-to-refresh spinner, in the order it cycles them.
        swipeRefreshLayout.setColorSchemeResources(R.color.google_blue,
                R.color.google_green,
                R.color.google_red,
                R.color.google_yellow);

        // Refreshing does not reload any data; after 2000 ms it changes the adapter's colour and
        // stops the spinner.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // color_2 above 4 wraps to 0 before the increment, so the values
                                // handed to the adapter run 1, 2, 3, 4, 5, 1.
                                if (color_2 > 4) color_2 = 0;
                                adapter.setColor(++color_2);
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, 2000);
                    }
                }
        );

        // Reverses the state set when the list was empty.
        txtNoRecp.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the transfer (BATR) with the confirmation OTP for the selected recipient, amount and
     * mode, then updates balances and the sender limit from the reply. It needs selectedRecp and
     * the session's sender number.
     */
    private void FinalNTDMTSend(final String strAmount, final int trnMode, String otp, int otpVerify, String orderid) {
        try {
            BasePage.showProgressDialog(BAMTSend.this);
            // Built by the same helper as the charge request, but with type BATR and the user's
            // OTP where the charge request passes an empty string.
            final String strRequest = sRequestClass.getNTDTrnCharge("BATR", strAmount, trnMode, session.getString(BASessionManager.PREFS_Sender_Mob_No_KEY, ""),
                    selectedRecp.getRecepientNo(), ResponseString.getLongitud(), ResponseString.getLattitude(), ResponseString.getAccuracy(), otp, sAPIbankname);
            String soapRequest = BasePage.soapRequestdata(strRequest, "BA_TransactionRequest");

            // This request gets its own OkHttp client with 3-minute connect, read and write
            // timeouts instead of the library's shared client.
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(3, TimeUnit.MINUTES)
                    .readTimeout(3, TimeUnit.MINUTES)
                    .writeTimeout(3, TimeUnit.MINUTES)
                    .build();

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.getBytes())
                    .setTag("BA_TransactionRequest")
                    .setPriority(Priority.HIGH)
                    .setOkHttpClient(okHttpClient)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    String s = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject obj = new JSONObject(s);
                                    Log.d(TAG, obj + "");
                                    JSONObject MRRESP = obj.getJSONObject("MRRESP");

                                    int STCODE = MRRESP.getInt("STCODE");

                                    // Closed before branching so the success or error dialog is
                                    // not hidden behind it.
                                    BasePage.closeProgressDialog();
                                    if (STCODE == 0) {
                                        // Closes the send sheet that selectRecepient opened.
                                        bottomDialog.dismiss();
                                        nBasePage.showSuccessDialog(BAMTSend.this, MRRESP.getString("STMSG"));
                                        // Balance, discount and outstanding are stored in
                                        // ResponseString; BasePage.updateHomeUI below is given
                                        // this activity after they are set.
                                        ResponseString.setBal(MRRESP.getString("BALANCE"));
                                        ResponseString.setCommision(MRRESP.getString("DISCOUNT"));
                                        ResponseString.setOutstanding(MRRESP.getString("OS"));
                                        txtSenderLimit.setText(MRRESP.getString("LIMIT"));

                                        // Puts the send sheet back to its empty state, with IMPS
                                        // selected, for the next recipient.
                                        summaryRecpName.setText("");
                                        summaryRecpAcNo.setText("");
                                        rb_imps.setChecked(true);
                                        bd_amount.setText("");
                                        bd_smspin.setText("");
                                        BasePage.updateHomeUI(BAMTSend.this);
                                    } else {
                                        // A non-zero STCODE shows the server message and leaves
                                        // the send sheet as it was.
                                        nBasePage.showErrorDialog(BAMTSend.this, MRRESP.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(BAMTSend.this, getResources().getString(R.string.common_error));
                                }
                            } else {
                                BasePage.closeProgressDialog();
                                nBasePage.showErrorDialog(BAMTSend.this, getResources().getString(R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                // received error from server
                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());

                            } else {
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(BAMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(BAMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Routes results from the add-recipient screen and the RD service apps. Only RESULT_OK is
     * handled, so cancelled captures and additions change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == Constants.add_recepient_code) {
                // Cleared before logging in again because CustomerLogin appends recipients to the
                // existing list.
                RecpArrayList.clear();
                CustomerLogin(editSenderMobile.getText().toString());
            } else if (requestCode == BARD_SERVICE_INFO) {
                // An INFO result leads on to the CAPTURE intent in onRDServiceInfoResponse.
                if (data != null) {
                    onRDServiceInfoResponse(data);
                }
            } else if (requestCode == BARD_SERVICE_CAPTURE) {
                // Fingerprint PID data is checked and stored in BARDCI by
                // onRDServiceCaptureResponse.
                if (data != null) {
                    onRDServiceCaptureResponse(data);

                }
            } else if (requestCode == CAPTURE_REQ_CODE) {

                // Face PID data arrives under the "response" extra and is handled by
                // onRDServicefaceInfoResponse.
                if (data != null) {
                    onRDServicefaceInfoResponse(data);
                }
            }
        }
    }

    /**
     * Opens the send sheet for the recipient at pos, after fitting the IMPS and NEFT radios to the
     * session's service flags. pos indexes RecpArrayList, so it must match the adapter's order.
     */
    @Override
    public void selectRecepient(int pos) {

        // With both services off, neither radio is checked and the sheet does not open.
        if (session.getInt(BASessionManager.PREFS_NEFT_Status_KEY, 0) == 0 &&
                session.getInt(BASessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
            rb_imps.setChecked(false);
            rb_neft.setChecked(false);
            nBasePage.showErrorDialog(BAMTSend.this, "Temporary Services Not Available");
            return;
        }

        // A service whose flag is 0 has its radio hidden.
        if (session.getInt(BASessionManager.PREFS_IMPS_Status_KEY, 0) == 0)
            rb_imps.setVisibility(View.GONE);
        else
            rb_imps.setVisibility(View.VISIBLE);

        if (session.getInt(BASessionManager.PREFS_NEFT_Status_KEY, 0) == 0)
            rb_neft.setVisibility(View.GONE);
        else
            rb_neft.setVisibility(View.VISIBLE);

        // Default mode: NEFT off gives IMPS, IMPS off gives NEFT, both on gives IMPS. With IMPS 1
        // and NEFT 0 the IMPS radio is checked and NEFT is hidden.
        if (session.getInt(BASessionManager.PREFS_NEFT_Status_KEY, 0) == 0)
            rb_imps.setChecked(true);
        else if (session.getInt(BASessionManager.PREFS_IMPS_Status_KEY, 0) == 0)
            rb_neft.setChecked(true);
        else
            rb_imps.setChecked(true);

        // Stored for the send button, charge lookup and transfer, which all read it.
        selectedRecp = RecpArrayList.get(pos);
        summaryRecpName.setText(selectedRecp.getRecepientName() + " - " + selectedRecp.getRecepientMob());
        summaryRecpAcNo.setText(selectedRecp.getRecepientBank() + " - " + selectedRecp.getRecepientAcNo());

        // Each selection builds a new non-cancelable BottomDialog around the shared customView;
        // Cancel, Send and a successful transfer dismiss it.
        bottomDialog = new BottomDialog.Builder(BAMTSend.this)
                .setTitle(getResources().getString(R.string.ntd_send_money))
                .setIcon(CommonSettingGeSe.getAppIcon())
                .setCancelable(false)
                .setCustomView(customView)
                .build();
        bottomDialog.show();
    }

    /**
     * Replaces the recipient list with the one passed in and shows the success message; a null or
     * empty list shows the "no recipient" text instead.
     */
    @Override
    public void verifyRecepient(ArrayList<BARecepientDetailGeSe> recpArray) {
        nBasePage.showSuccessDialog(this, "Beneficiary Added Successfully");
        // The list is copied into RecpArrayList so the adapter keeps working on that same
        // instance.
        if (recpArray != null && recpArray.size() > 0) {
            RecpArrayList.clear();
            RecpArrayList.addAll(recpArray);
            adapter.removeItems();
            adapter.setItems(RecpArrayList);
        } else {
            txtNoRecp.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a delete request. resendOTP 1 means the server wants an OTP, so the OTP sheet opens
     * in delete mode prefilled with textOTP. Otherwise the deletion is done and the new list
     * replaces the old one. Exceptions are caught and ignored.
     */
    @Override
    public void deleteRecepient(String recepientNo, int resendOTP, String textOTP, ArrayList<BARecepientDetailGeSe> recpArray) {
        try {
            // Stored for the delete-OTP submit and resend, which send it.
            deleteRecpNo = recepientNo;
            if (resendOTP == 1) {
                OTPType = 2;
                initOTPView(textOTP);
            } else {
                // OTPType is reset because no OTP sheet follows a deletion that needs no OTP.
                OTPType = 0;
                nBasePage.showSuccessDialog(BAMTSend.this, "Beneficiary Deleted Successfully");

                if (recpArray != null && recpArray.size() > 0) {
                    RecpArrayList.clear();
                    RecpArrayList.addAll(recpArray);
                    adapter.removeItems();
                    adapter.setItems(RecpArrayList);
                } else {
                    txtNoRecp.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Screen width in dp, truncated: 1080 pixels at density 2.75 gives 392.7, returned as 392.
     */
    int getScreenWidthDp() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        return (int) (widthPixels / density);
    }

    /**
     * Shows a plain dialog with the transfer summary and an OTP box. Resend calls
     * GetGenerate_Restotp, submit passes the trimmed OTP to FinalNTDMTSend, and cancel clears
     * BARDCI. Only ClassCastException is caught while building it.
     */
    private void GetTranactionKycdialog(String summaryStr, String amount, int trnMode) {
        try {
            // A new dialog is created on each call and stored in dialogMainTrnKYC, which its
            // buttons dismiss.
            dialogMainTrnKYC = new Dialog(BAMTSend.this);
            dialogMainTrnKYC.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogMainTrnKYC.setContentView(R.layout.ba_trnconf_dialog);

            Button btnSubmit = dialogMainTrnKYC.findViewById(R.id.btnSubmit);
            Button btnCancel = dialogMainTrnKYC.findViewById(R.id.btn_cancel);
            EditText etOTP = dialogMainTrnKYC.findViewById(R.id.et_otp);
            TextView txt_msg = dialogMainTrnKYC.findViewById(R.id.txt_msg);
            TextView txt_resendotp = dialogMainTrnKYC.findViewById(R.id.txt_resendotp);

            txt_msg.setText(summaryStr);

            // Requests a new OTP through PS_GenerateOTP; the dialog stays open.
            txt_resendotp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GetGenerate_Restotp();
                }
            });

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog closes before the transfer request starts, so FinalNTDMTSend's
                    // progress dialog takes over.
                    if (etOTP.getText().toString().isEmpty()) {
                        BasePage.toastValidationMessage(BAMTSend.this, "Please Enter Otp", R.drawable.error);
                    } else {
                        dialogMainTrnKYC.dismiss();
                        // Passes 2 and an empty string as the last two arguments.
                        FinalNTDMTSend(amount, trnMode, etOTP.getText().toString().trim(), 2, "");
                    }
                }
            });
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears any capture data along with closing the dialog.
                    BARDCI = "";

                    dialogMainTrnKYC.dismiss();
                }
            });

            dialogMainTrnKYC.show();
        } catch (ClassCastException e) {
            // Shows the error_occured text as a toast for that cast failure.
            e.printStackTrace();
            BasePage.toastValidationMessage(BAMTSend.this, getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    /**
     * When every entry in PERMISSIONS was granted, requestPermission runs with the same list; it
     * only asks again if BasePage.hasPermissions still reports one missing.
     */
    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList) {
        // Compares counts only, so it depends on PERMISSIONS at the moment of the callback, which
        // getlocation may have replaced with a one-entry array.
        if (PERMISSIONS.length == acceptedPermissionList.size()) {
            requestPermission(PERMISSIONS);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> rejectedPermissionList) {

    }

    /**
     * Reads the RD service's INFO reply and, when the service is ready, starts its CAPTURE intent
     * with fingerprint PID options. A "NOTREADY" status or an empty service info shows an error
     * and stops.
     */
    private void onRDServiceInfoResponse(Intent intent) {
        Bundle b = intent.getExtras();
        if (b != null) {
            String strDeviceInfo = null, strRdServiceInfo = null;
            // Both extras default to empty strings, so the null checks below only matter if the
            // app stored null explicitly.
            strDeviceInfo = b.getString("DEVICE_INFO", "");
            strRdServiceInfo = b.getString("RD_SERVICE_INFO", "");
            Log.i("", "onRDServiceInfoResponse: Device Info: \nDevice = " + strDeviceInfo + "\nRDService = " + strRdServiceInfo);

            // The NOTREADY check runs before the empty check, so a not-ready device gets the
            // rdservicestatus message.
            if (strRdServiceInfo != null && strRdServiceInfo.contains("NOTREADY")) {
                nBasePage.showErrorDialog(BAMTSend.this, getResources().getString(R.string.rdservicestatus));
                return;
            }

            if (strRdServiceInfo == null || strRdServiceInfo.isEmpty()) {
                nBasePage.showErrorDialog(BAMTSend.this, getResources().getString(R.string.rdservicestatusother));
                return;
            }

            try {

                // Targets the same package as the INFO call, so capture goes to the device the
                // user chose.
                Intent intent1 = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                intent1.setPackage(BARD_SERVICE_PACKAGE);

                getPackageManager().queryIntentActivities(intent1, PackageManager.MATCH_DEFAULT_ONLY);
                String strPIDOpts = "";
                String a = "", additionalTag = "";
                // Pass the device's additional_info through as custom options
                try {
                    // The device's additional_info element, if any, is copied into CustOpts of the
                    // capture request.
                    a = b.getString("DEVICE_INFO", "");
                    if (a.contains("<additional_info>")) {
                        // 17 is the length of "<additional_info>", so the text right after the
                        // opening tag is kept; for "<additional_info><Param name=\"a\"
                        // value=\"1\"/></additional_info>" the result is the Param element. If the
                        // closing tag is missing, the next substring throws and additionalTag
                        // keeps everything after the opening tag.
                        additionalTag = a.substring(a.indexOf("<additional_info>") + 17);
                        additionalTag = additionalTag.substring(0, additionalTag.indexOf("</additional_info>"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // One finger (fCount 1, fType 2), no iris or face, PID version 2.0, a 20000 ms
                // timeout, env P and Fingerwadhvalue as wadh.
                strPIDOpts = "<PidOptions ver=\"1.0\">" +
                        "<Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\" wadh=\"" + Fingerwadhvalue + "\" posh=\"UNKNOWN\" env=\"P\"/>" +
                        "<CustOpts>" + additionalTag + "</CustOpts>" +
                        "</PidOptions>";
                try {
                    intent1.putExtra("PID_OPTIONS", strPIDOpts);
                    intent1.setPackage(BARD_SERVICE_PACKAGE);
                    // The result arrives with BARD_SERVICE_CAPTURE and goes to
                    // onRDServiceCaptureResponse.
                    startActivityForResult(intent1, BARD_SERVICE_CAPTURE);
                    return;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    // Shown when no activity in BARD_SERVICE_PACKAGE handles the capture action.
                    nBasePage.showErrorDialog(BAMTSend.this, "Device not found");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // Face capture result
    private void onRDServicefaceInfoResponse(Intent intent) {
        // Checks a face-capture result and, when the PID error code is "0", stores it
        // Base64-encoded in BARDCI and shows the face tick. Empty data, a non-zero code or
        // unparseable XML leave BARDCI empty and show a toast.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            BARDCI = "";
            // BARDCI holds the raw PID only until the checks below pass or clear it.
            String pid = bundle.getString("response", "");
            BARDCI = pid;
            // An empty response leaves BARDCI empty because the raw value was empty.
            if (pid.isEmpty()) {
                BasePage.toastValidationMessage(BAMTSend.this, "Empty data capture , please try again", R.drawable.error);
                return;
            }

            // XmlUtils.getErrorDetails gives the PID error code and message as a pair, or null
            // when the XML cannot be read.
            Pair<String, String> ErrDetails = XmlUtils.getErrorDetails(pid);
            if (ErrDetails != null) {
                String errorCode = ErrDetails.first;
                String errMsg = ErrDetails.second;
                // Only code "0" is accepted; any other code clears BARDCI and shows the device's
                // message.
                if (!"0".equals(errorCode)) {
                    BARDCI = "";
                    BasePage.toastValidationMessage(BAMTSend.this, errMsg, R.drawable.error);
                    return;
                } else {
                    // A missing location is refreshed here so later requests that read
                    // ResponseString coordinates have values if a fix is available.
                    if (ResponseString.getLattitude().isEmpty() || ResponseString.getLongitud().isEmpty()) {
                        getlocation();
                    }

                    byte[] textByte = null;
                    try {
                        // UTF-8 is a standard charset every Java platform must support, so the
                        // catch is not expected to run.
                        textByte = BARDCI.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The PID XML is sent Base64-encoded with NO_WRAP, so it holds no line breaks.
                    String encodedText = Base64.encodeToString(textByte, Base64.NO_WRAP);

                    BARDCI = encodedText;
                    ivDoneFace.setVisibility(View.VISIBLE);
                }
            } else {
                BARDCI = "";
                BasePage.toastValidationMessage(BAMTSend.this, "Failed to parse XML Data", R.drawable.error);
            }
        }
    }

    /**
     * Handles a fingerprint capture the same way as the face result, but reads PID_DATA, reports
     * an empty capture in an error dialog and shows the fingerprint tick.
     */
    private void onRDServiceCaptureResponse(Intent intent) {

        Bundle b = intent.getExtras();
        if (b != null) {
            BARDCI = "";
            // Defaults to an empty string when the capture app returns no PID_DATA.
            String pid = b.getString("PID_DATA", "");
            BARDCI = pid;
            if (pid.isEmpty()) {
                // BARDCI stays empty in this case, so the submit buttons refuse to continue.
                nBasePage.showErrorDialog(BAMTSend.this, "Empty data capture , please try again");
                return;
            }

            // Same check as for face capture: null means unreadable XML, and any code other than
            // "0" is a device error.
            Pair<String, String> ErrDetails = XmlUtils.getErrorDetails(pid);
            if (ErrDetails != null) {
                String errorCode = ErrDetails.first;
                String errMsg = ErrDetails.second;
                if (!"0".equals(errorCode)) {
                    BARDCI = "";
                    BasePage.toastValidationMessage(BAMTSend.this, errMsg, R.drawable.error);
                    return;
                } else {
                    if (ResponseString.getLattitude().isEmpty() || ResponseString.getLongitud().isEmpty()) {
                        getlocation();
                    }
                    // UTF-8 bytes, then Base64 without wrapping, as for face capture.
                    byte[] textByte = null;
                    try {
                        textByte = BARDCI.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String encodedText = Base64.encodeToString(textByte, Base64.NO_WRAP);

                    BARDCI = encodedText;
                    // Marks the capture as done on the sheet inflated last.
                    ivDoneFinger.setVisibility(View.VISIBLE);
                }
            } else {
                BARDCI = "";
                BasePage.toastValidationMessage(BAMTSend.this, "Failed to parse XML Data", R.drawable.error);
            }
        }
    }

    /**
     * Requests a new OTP for the transfer (NGO through PS_GenerateOTP) with the logged-in user's
     * credentials, the session's customer number and the stored location. On success it saves
     * OTPREF in OtpRefID and toasts the message. Failures clear OtpRefID, toast the common error
     * and reset stage to 0.
     */
    private void GetGenerate_Restotp() {
        // Built by hand here rather than through sRequestClass; the mobile number and SMS password
        // are trimmed, the location values are not.
        String data = "<MRREQ><REQTYPE>NGO</REQTYPE><MOBILENO>"
                + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD><CUSTOMERNO>"
                + session.getString(BASessionManager.PREFS_Sender_Mob_No_KEY, "")
                + "</CUSTOMERNO><LT>" + ResponseString.getLattitude() + "</LT><LG>"
                + ResponseString.getLongitud() + "</LG><GAC>" + ResponseString.getAccuracy() + "</GAC></MRREQ>";

        String soapRequestdata = BasePage.soapRequestdata(data, "PS_GenerateOTP");

        BasePage.showProgressDialog(BAMTSend.this);
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapRequestdata.getBytes())
                .setTag("PS_GenerateOTP")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Closed first, so every reply, including an empty one, ends the progress
                        // dialog; an empty body then does nothing else.
                        BasePage.closeProgressDialog();
                        if (!response.isEmpty()) {
                            try {
                                String s = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject obj = new JSONObject(s);
                                Log.d(TAG, obj + "");
                                JSONObject MRRESP = obj.getJSONObject("MRRESP");
                                // STCODE 0 saves OTPREF; any other code clears it and shows the
                                // message as an error toast.
                                if (MRRESP.getInt("STCODE") == 0) {
                                    OtpRefID = MRRESP.getString("OTPREF");
                                    BasePage.toastValidationMessage(BAMTSend.this, MRRESP.getString("STMSG"), R.drawable.success);
                                } else {
                                    OtpRefID = "";
                                    BasePage.toastValidationMessage(BAMTSend.this, MRRESP.getString("STMSG"), R.drawable.error);
                                }
                            } catch (Exception e) {
                                OtpRefID = "";
                                e.printStackTrace();
                                BasePage.toastValidationMessage(BAMTSend.this, getResources().getString(R.string.common_error), R.drawable.error);
                                // A parse failure also resets the main form's stage, so its next
                                // submit logs in again.
                                stage = 0;
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        OtpRefID = "";
                        BasePage.closeProgressDialog();
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                        } else {
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        }
                        BasePage.toastValidationMessage(BAMTSend.this, getResources().getString(R.string.common_error), R.drawable.error);
                        stage = 0;
                    }
                });
    }

    /**
     * Records the last known location in ResponseString when both location permissions are held.
     * Without a fix it creates EasyLocationUtility and asks for fine location through
     * requestPermission. Without the permissions it does nothing.
     */
    private void getlocation() {

        // Both fine and coarse permission must be granted; either one missing skips the lookup.
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {

            //Get Location
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Coarse accuracy with no cost allowed; getBestProvider is called with enabledOnly
            // false, so the provider it names may be switched off.
            Criteria c = new Criteria();
            c.setAccuracy(Criteria.ACCURACY_COARSE);
            c.setCostAllowed(false);
            String bestProvider = locationManager.getBestProvider(c, false);

            @SuppressLint("MissingPermission") Location location = locationManager.getLastKnownLocation(bestProvider);
            // Longitude, latitude and accuracy are stored as strings for the charge and transfer
            // requests and the OTP request.
            if (location != null) {
                // Initialize the location fields
                ResponseString.setLongitud(location.getLongitude() + "");
                ResponseString.setLattitude(location.getLatitude() + "");
                ResponseString.setAccuracy(location.getAccuracy() + "");
            } else {
                // With no cached fix, PERMISSIONS is narrowed to fine location and
                // requestPermission is called; it asks only if hasPermissions reports that
                // permission missing.
                locationUtility = new EasyLocationUtility(BAMTSend.this);
                PERMISSIONS = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION};
                requestPermission(PERMISSIONS);
            }
        }
    }

    /**
     * Asks for permissions through PermissionHelper only when BasePage.hasPermissions reports one
     * missing. The array only decides whether to ask; the request itself is for
     * Permission.LOCATION with code 5000, and results return through onPermissionsGranted and
     * onPermissionsDenied.
     */
    private void requestPermission(String[] permissions) {
        if (!BasePage.hasPermissions(this, permissions)) {
            permissionHelper = PermissionHelper.Builder()
                    .with(this)
                    .requestCode(5000)
                    .setPermissionResultCallback(this)
                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build();
            permissionHelper.requestPermissions();
        }
    }

    /**
     * Loads the gateways (DMRBGL) into bankGatewayArray and binds them to the bank spinner.
     * Setting the adapter triggers the spinner's selection callback, which sets sAPIbankname,
     * selectAPIGId and the wadh values. Nothing happens without a connection.
     */
    private void GetBankGatewayList() {

        // Without a connection neither a request nor a message is made, and the spinner stays
        // empty.
        if (BasePage.isInternetConnected(this)) {
            BasePage.showProgressDialog(BAMTSend.this);
            // BNKPP carries sAPIbankname, which is empty on a first launch because no gateway has
            // been picked yet.
            String data = "<MRREQ>" +
                    "<REQTYPE>DMRBGL</REQTYPE>" +
                    "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "<BNKPP>"+sAPIbankname+"</BNKPP>" +
                    "</MRREQ>";

            Object soapRequest = BasePage.soapRequestdata(data, "BA_BankGatewayList").toString();
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.toString().getBytes())
                    .setTag("BA_BankGatewayList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            if (!response.isEmpty()) {
                                Log.d("TAG", response);
                                try {
                                    // Closed before parsing, so a parse error leaves no spinner
                                    // behind; the catch only logs.
                                    BasePage.closeProgressDialog();

                                    String s = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject obj = new JSONObject(s);
                                    JSONObject MRRESP = obj.getJSONObject("MRRESP");

                                    // A non-zero STCODE shows the message as a toast and keeps the
                                    // spinner's current adapter.
                                    if (MRRESP.getInt("STCODE") == 0) {
                                        bankGatewayArray.clear();
                                        Object dlstObj = MRRESP.get("STMSG");
                                        // Handles both shapes: an array for several gateways and a
                                        // single object for one.
                                        if (dlstObj instanceof JSONArray) {

                                            JSONArray dlstArray = MRRESP.getJSONArray("STMSG");
                                            for (int i = 0; i < dlstArray.length(); i++) {
                                                JSONObject useritm = dlstArray.getJSONObject(i);
                                                BABankGatewayGeSe bankgateway = new BABankGatewayGeSe();
                                                bankgateway.setGatewayId(useritm.getInt("GTID"));
                                                bankgateway.setGatewayName(useritm.getString("GTNAME"));
                                                bankgateway.setAPIGatewayName(useritm.getString("APIGN"));
                                                bankGatewayArray.add(bankgateway);

                                            }
                                        } else if (dlstObj instanceof JSONObject) {
                                            JSONObject dlist = MRRESP.getJSONObject("STMSG");
                                            BABankGatewayGeSe bankgateway = new BABankGatewayGeSe();
                                            bankgateway.setGatewayId(dlist.getInt("GTID"));
                                            bankgateway.setGatewayName(dlist.getString("GTNAME"));
                                            bankgateway.setAPIGatewayName(dlist.getString("APIGN"));
                                            bankGatewayArray.add(bankgateway);
                                        }

                                        // A new adapter is created for each successful reply, and
                                        // spinnerAdapter is assigned before setAdapter triggers
                                        // the selection callback that reads it.
                                        spinnerAdapter = new BAAdapterBANK(BAMTSend.this, R.layout.bank_spinner_item_row, bankGatewayArray);
                                        spbanklink.setAdapter(spinnerAdapter);
                                    } else
                                        BasePage.toastValidationMessage(BAMTSend.this, MRRESP.getString("STMSG"), R.drawable.error);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // An empty body only closes the progress dialog, with no message.
                                BasePage.closeProgressDialog();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Network errors only close the progress dialog, with no message or
                            // log.
                            BasePage.closeProgressDialog();
                        }
                    });
        }
    }
    // Today's transaction report
    private void getReports() {
        // Requests BATRP transactions with today as both start and end date and shows them as
        // cards in rvReport. It needs a connection and a date pair that BasePage.validateDate
        // accepts. A non-zero STCODE or an empty body shows nothing.
        int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;
        Calendar mCalendar = Calendar.getInstance();
        fromYear = mCalendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added: a MONTH value of 0 is sent as 1.
        fromMonth = mCalendar.get(Calendar.MONTH) + 1;
        fromDay = mCalendar.get(Calendar.DAY_OF_MONTH);

        toYear = mCalendar.get(Calendar.YEAR);
        toMonth = mCalendar.get(Calendar.MONTH) + 1;
        toDay = mCalendar.get(Calendar.DAY_OF_MONTH);

        // Dates are built as day/month/year with no zero padding, so single-digit days and months
        // stay one digit.
        String reportFromDate = fromDay + "/" + fromMonth + "/" + fromYear;
        String reportToDate = toDay + "/" + toMonth + "/" + toYear;

        // The request is sent only when BasePage.validateDate accepts this pair in its
        // "validatebothFromToDate" mode.
        if (new BasePage().validateDate(this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate")) {
            try {

                // Without a connection only the checkinternet error dialog is shown.
                if (!BasePage.isInternetConnected(this)) {
                    new BABasePage().showErrorDialog(this, getResources().getString(R.string.checkinternet));
                } else {
                    ArrayList<BAMTReportGeSe> reportArray = new ArrayList<>();
                    // Filters past the two dates are passed as -1 and empty strings.
                    String trnRequest = sRequestClass.getMTReport("BATRP", reportFromDate, reportToDate, -1, "", "", "");
                    String soapRequest = BasePage.soapRequestdata(trnRequest, "BA_TransactionReport");

                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(soapRequest.getBytes())
                            .setTag("BA_TransactionReport")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    // An empty body is ignored with no message.
                                    if (!response.isEmpty()) {
                                        try {

                                            String s = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            JSONObject obj = new JSONObject(s);
                                            final JSONObject MRRESP = obj.getJSONObject("MRRESP");

                                            int STCODE = MRRESP.getInt("STCODE");
                                            Log.d("Kiran", MRRESP.toString());
                                            // Only STCODE 0 fills the report; other codes leave
                                            // rvReport as it was and show nothing.
                                            if (STCODE == 0) {
                                                Object dlstObj = MRRESP.get("STMSG");
                                                // An array holds several transactions and a single
                                                // object holds one; both are appended to
                                                // reportArray.
                                                if (dlstObj instanceof JSONArray) {
                                                    JSONArray dlstArray = MRRESP.getJSONArray("STMSG");
                                                    for (int i = 0; i < dlstArray.length(); i++) {
                                                        JSONObject useritm = dlstArray.getJSONObject(i);
                                                        BAMTReportGeSe payoutReportGeSe = new BAMTReportGeSe();
                                                        payoutReportGeSe.setTransactionID(useritm.getString("TID"));
                                                        payoutReportGeSe.setTransactionDate(useritm.getString("TD"));
                                                        payoutReportGeSe.setCustomerName(useritm.getString("CN"));
                                                        payoutReportGeSe.setCustomerMobileNo(useritm.getString("CM"));
                                                        payoutReportGeSe.setRecipientName(useritm.getString("RN"));
                                                        payoutReportGeSe.setRecipientMobileNo(useritm.getString("RM"));
                                                        payoutReportGeSe.setBankName(useritm.getString("BN"));
                                                        payoutReportGeSe.setAccountNo(useritm.getString("AC"));
                                                        payoutReportGeSe.setAmount(useritm.getString("AMT"));
                                                        payoutReportGeSe.setBankRefNo(useritm.getString("UTR"));
                                                        payoutReportGeSe.setTransactionFee(useritm.getString("FEE"));
                                                        payoutReportGeSe.setChannel(useritm.getString("CH"));
                                                        payoutReportGeSe.setStatus(useritm.getString("ST"));
                                                        payoutReportGeSe.setRemarks(useritm.getString("REM"));
                                                        payoutReportGeSe.setRecipientNo(useritm.getLong("RNO"));
                                                        reportArray.add(payoutReportGeSe);
                                                    }
                                                } else if (dlstObj instanceof JSONObject) {
                                                    JSONObject useritm = MRRESP.getJSONObject("STMSG");
                                                    BAMTReportGeSe payoutReportGeSe = new BAMTReportGeSe();
                                                    payoutReportGeSe.setTransactionID(useritm.getString("TID"));
                                                    payoutReportGeSe.setTransactionDate(useritm.getString("TD"));
                                                    payoutReportGeSe.setCustomerName(useritm.getString("CN"));
                                                    payoutReportGeSe.setCustomerMobileNo(useritm.getString("CM"));
                                                    payoutReportGeSe.setRecipientName(useritm.getString("RN"));
                                                    payoutReportGeSe.setRecipientMobileNo(useritm.getString("RM"));
                                                    payoutReportGeSe.setBankName(useritm.getString("BN"));
                                                    payoutReportGeSe.setAccountNo(useritm.getString("AC"));
                                                    payoutReportGeSe.setAmount(useritm.getString("AMT"));
                                                    payoutReportGeSe.setBankRefNo(useritm.getString("UTR"));
                                                    payoutReportGeSe.setTransactionFee(useritm.getString("FEE"));
                                                    payoutReportGeSe.setChannel(useritm.getString("CH"));
                                                    payoutReportGeSe.setStatus(useritm.getString("ST"));
                                                    payoutReportGeSe.setRemarks(useritm.getString("REM"));
                                                    payoutReportGeSe.setRecipientNo(useritm.getLong("RNO"));
                                                    reportArray.add(payoutReportGeSe);
                                                }

                                                // Each report row becomes a CardItem with the same
                                                // values, in the order the server sent them.
                                                ArrayList<CardItem> mCardItems = new ArrayList<>();
                                                for (int i = 0; i < reportArray.size(); i++) {
                                                    mCardItems.add(new CardItem(reportArray.get(i).getTransactionID(),
                                                            reportArray.get(i).getTransactionDate(), reportArray.get(i).getCustomerName(),
                                                            reportArray.get(i).getRecipientName(), reportArray.get(i).getBankName(),
                                                            reportArray.get(i).getAccountNo(), reportArray.get(i).getTransactionFee(),
                                                            reportArray.get(i).getChannel(), reportArray.get(i).getStatus(), reportArray.get(i).getRemarks(),
                                                            reportArray.get(i).getAmount(), reportArray.get(i).getBankRefNo(),
                                                            reportArray.get(i).getCustomerMobileNo(), reportArray.get(i).getRecipientMobileNo(),
                                                            reportArray.get(i).getRecipientNo()));
                                                }
                                                // A new adapter replaces any earlier one;
                                                // setHasFixedSize(false) lets the list grow with the
                                                // number of cards.
                                                BAMTReportAdapter mMTReportAdapter = new BAMTReportAdapter(BAMTSend.this, mCardItems, true);
                                                rvReport.setHasFixedSize(false);
                                                rvReport.setLayoutManager(new LinearLayoutManager(BAMTSend.this));
                                                rvReport.setAdapter(mMTReportAdapter);

                                            }
                                        } catch (Exception e) {
                                            // A parse failure, such as a missing key, shows the
                                            // common error dialog and leaves the report empty.
                                            e.printStackTrace();
                                            BABasePage nBasePage = new BABasePage();
                                            nBasePage.showErrorDialog(BAMTSend.this, getResources().getString(R.string.common_error));
                                        }
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    if (anError.getErrorCode() != 0) {
                                        // received error from server
                                        Log.d("Kiran", "onError errorCode : " + anError.getErrorCode());
                                        Log.d("Kiran", "onError errorBody : " + anError.getErrorBody());
                                        Log.d("Kiran", "onError errorDetail : " + anError.getErrorDetail());

                                    } else {
                                        Log.d("Kiran", "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    // Network errors show the common error dialog through a new
                                    // BABasePage instance.
                                    BABasePage nBasePage = new BABasePage();
                                    nBasePage.showErrorDialog(BAMTSend.this, getResources().getString(R.string.common_error));
                                }
                            });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
