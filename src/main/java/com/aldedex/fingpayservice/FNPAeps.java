/*
 * Drives an Android screen that runs biometric Aadhaar-based bank transactions in two modes chosen
 * by the isAEPS extra: a transaction-type mode (mini statement, cash withdrawal, balance inquiry)
 * and an Aadhaar Pay mode that always sends method "19" with an amount. onCreate loads parallel
 * resource arrays into spinners, fetches the bank list through getBankList and wires the
 * listeners. The capture tile then starts an RD service app, and onActivityResult routes the reply
 * to handlers that store the PID XML in IPCURDCI and enable the confirm button. Confirm validates
 * the form and builds a JSON request, which is Base64-encoded and posted by submit2FaResponse
 * inside a SOAP envelope; the reply leads to a result dialog or a printed WebView receipt. Form
 * state (IPCURDCI, BankId, bankname, methodtype, amnt) is shared across these callbacks, and
 * location and login credentials are read from static ResponseString getters.
 */
package com.aldedex.fingpayservice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.aldedex.AdapterLib.AepsBankAdapter;
import com.aldedex.BaseActivity;
import com.aldedex.BasePage;
import com.aldedex.Beans.AepsBank;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.R;
import com.aldedex.adapter.SpinnerAdapter;
import com.aldedex.widget.XmlUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers called without qualification, such as showProgressDialog, closeProgressDialog,
 * toastValidationMessage, hasPermissions and soapRequestdata, come from BaseActivity. They supply
 * the dialogs, permission checks and SOAP wrapping that every step below relies on.
 */
public class FNPAeps extends BaseActivity {

    /**
     * Request codes for startActivityForResult: CAPTURE_REQ_CODE for face capture,
     * FNPRD_CUSERVICE_INFO for the fingerprint device-info query, and FNPRD_CUSERVICE_CAPTURE for
     * the fingerprint capture that follows it. onActivityResult switches on these three values.
     */
    private static final int CAPTURE_REQ_CODE = 100;
    private static final int FNPRD_CUSERVICE_INFO = 7003;
    private static final int FNPRD_CUSERVICE_CAPTURE = 7002;

    Button ip_buttonConfirm;
    /**
     * Package of the chosen fingerprint RD service app, looked up in the device-name-to-package
     * map built in onCreate. Both the INFO and the CAPTURE intents are restricted to it with
     * setPackage, and the reset button clears it to empty.
     */
    private String FNPRD_SERVICE_PACKAGE = "";
    /**
     * Transaction code tracked on the client: "27" cash withdrawal, "28" mini statement, "29"
     * balance inquiry, set by onRadioButtonClicked. It is not sent in the request.
     * submit2FaResponse checks it for "28" to pick the reply format, and the result dialog and
     * receipt code check it for "27" to clear the form.
     */
    private String methodtype = "";
    private EditText etamt, ipet_mobile, ipet_uid;
    /**
     * Selected bank identifier parsed from a bank list entry. 0 means no bank is chosen, which the
     * confirm handler rejects, as it does an empty bankname.
     */
    private long BankId = 0L;
    private String bankname = "";
    /**
     * Captured biometric PID XML, HTML-escaped once a capture succeeds; the empty string means no
     * usable capture. It is cleared whenever the transaction type, the KYC type or the capture
     * tile changes, and the confirm handler refuses to proceed while it is empty.
     */
    private String IPCURDCI = "";
    private LinearLayout llamount, ip_llbank, ip_trbankdetails, ip_layout_punjabbank, ip_layout_statebank, ip_layout_centalbank, ip_layout_bankofbaroda, ip_layout_bankofindia;
    private TextView ip_txnbank, ip_txnaction;
    private Spinner ip_sp_trntype, ipserviceOption;
    /**
     * Amount parsed from etamt during validation. It appears in the confirmation text and is
     * printed as the receipt amount in getTransactionDetails.
     */
    private int amnt = 0;
    /**
     * Positions in the transaction-type spinner: 1 cash withdrawal, 2 balance inquiry, 0 mini
     * statement. onRadioButtonClicked and the confirm checks compare the selected position against
     * these, so they must match the order of the AepsTrnOption resource after "All Type" is
     * removed.
     */
    private int cashwithdrawpos = 1;
    private int balanceinqpos = 2;
    private int Ministatementpos = 0;
    /**
     * Device display names for the RD service spinner. The same index in RDservicePackageApp gives
     * the matching package.
     */
    private ArrayList<String> statusOption = new ArrayList<>();
    private ArrayList<String> methodsArray = new ArrayList<>();
    /**
     * Banks from the last getBankList reply. The list is replaced with a fresh empty one at the
     * start of each parse that reaches STCODE, so a reply with no usable banks leaves it empty,
     * and the quick-pick buttons then trigger a refetch.
     */
    private ArrayList<AepsBank> bankArray = new ArrayList<>();
    private String provider;
    private int Spinner_position = 0;
    private String requestpera = "", Refno = "";
    private TextView tv_ip_fiveHundred, tv_ip_onethousand, tv_ip_twothousand, tv_ip_threethousand;
    /**
     * Adapter for the bank AutoCompleteTextView. It stays null until a bank list arrives with at
     * least one bank, which the item-click listener checks.
     */
    private AepsBankAdapter dadapter;
    private SpinnerAdapter adapter;
    private AutoCompleteTextView ip_lbankList;
    private WebView mWebView_new;
    Button ip_tbuttonReset;

    ImageView backarrow;

    OnBackPressedCallback onBackPressedCallback;

    /* KYCData */
    int providerType = 0;
    /**
     * True for the transaction-type mode, false for Aadhaar Pay. It decides field visibility, the
     * Method and MT values, the STYP value ("AEPS" or "AP"), which bank list is requested and how
     * the transaction reply is parsed.
     */
    boolean isAeps = false;
    TextView tvLblTrnType;
    LinearLayout llTrnType;
    Spinner spKycType;
    /**
     * IDs parallel to the KYCType display array. The selected spKycType position indexes this
     * array to fill CTYP, so the two resources must have the same order and length.
     */
    String[] kycTypeIdArray;
    /**
     * Gates the face path: when false, choosing a non-fingerprint KYC type or tapping capture only
     * shows an unavailable message.
     */
    boolean isFaceService = true;
    LinearLayout llCapture;
    TextView tvCaptureType, tvUpdate;
    ImageView ivDone;
    /**
     * Onboarding payload from the launching intent, forwarded unchanged to the update screen by
     * tvUpdate.
     */
    JSONObject data = null;
    TextView tvKycDevice;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fnp_aeps);

        // Back presses, from the system or from the back arrow, finish the activity directly, with
        // no confirmation even when a form or capture is in progress.
        onBackPressedCallback =  new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };

        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        backarrow = findViewById(R.id.back);
        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing the arrow through the dispatcher makes it run the same registered
                // callback as a system back press.
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

        // Mode flag and provider type. providerType is sent as STP in the transaction request and
        // is also forwarded to onboarding.
        isAeps = getIntent().getBooleanExtra("isAEPS", false);
        providerType = getIntent().getIntExtra("type", 0);

        try {
            // A missing extra yields an empty JSON object. Malformed JSON is only logged.
            if (getIntent().hasExtra("data")) {
                data  = new JSONObject(getIntent().getStringExtra("data"));
            } else {
                data = new JSONObject();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        etamt = findViewById(R.id.ipet_walletamount);
        llamount = findViewById(R.id.ip_layout_amount);
        ip_sp_trntype = findViewById(R.id.ip_sp_trntype);
        ip_lbankList = findViewById(R.id.ip_lbankList);
        ip_txnbank = findViewById(R.id.ip_txnbank);
        ip_tbuttonReset = findViewById(R.id.ip_tbuttonReset);
        ip_buttonConfirm = findViewById(R.id.ip_buttonConfirm);
        ipet_uid = findViewById(R.id.ipet_uid);
        llCapture = findViewById(R.id.layout_capture);
        ip_txnaction = findViewById(R.id.ip_txnaction);
        ipet_mobile = findViewById(R.id.ipet_mobile);
        ip_trbankdetails = findViewById(R.id.ip_trbankdetails);
        ipserviceOption = findViewById(R.id.ipserviceOption);
        ip_llbank = findViewById(R.id.ip_llbank);
        ivDone = findViewById(R.id.iv_done);
        tvKycDevice = findViewById(R.id.tv_kyc_device);
        spKycType = findViewById(R.id.sp_kyc_type);
        tvCaptureType = findViewById(R.id.iptv_custcapture);
        tvLblTrnType = findViewById(R.id.tv_labl_trn_type);
        llTrnType = findViewById(R.id.ll_trn_type);
        tvUpdate = findViewById(R.id.tv_update);


        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens onboarding in update mode with the same payload and provider type; this
                // screen stays on the back stack underneath.
                Intent intent = new Intent(FNPAeps.this, FNPOnboardingActivity.class);
                intent.putExtra("data", data.toString());
                intent.putExtra("type", providerType);
                intent.putExtra("isUpdate", true);
                startActivity(intent);
            }
        });

        // The transaction-type row exists only in AEPS mode. In Aadhaar Pay mode the request
        // method is fixed, so the spinner is hidden but still holds a selection.
        if (isAeps) {
            tvLblTrnType.setVisibility(View.VISIBLE);
            ip_sp_trntype.setVisibility(View.VISIBLE);
            llTrnType.setVisibility(View.VISIBLE);
        } else {
            tvLblTrnType.setVisibility(View.GONE);
            ip_sp_trntype.setVisibility(View.GONE);
            llTrnType.setVisibility(View.GONE);
        }

        String[] kycTypeArray = getResources().getStringArray(R.array.KYCType);
        kycTypeIdArray = getResources().getStringArray(R.array.KYCTypeID);
        ArrayList<String> kycType = new ArrayList<>(Arrays.asList(kycTypeArray));

        // The device-name and package arrays are paired by index. The loop below reads detailArray
        // at every index of rDdeviceArray, so a shorter package array would throw
        // ArrayIndexOutOfBoundsException.
        String[] rDdeviceArray = getResources().getStringArray(R.array.RDserviceTypeApp);
        String[] detailArray = getResources().getStringArray(R.array.RDservicePackageApp);
        statusOption = new ArrayList<String>(Arrays.asList(rDdeviceArray));

        String[] detailTrnMethods = getResources().getStringArray(R.array.AepsTrnMethods);
        methodsArray = new ArrayList<>(Arrays.asList(detailTrnMethods));

        String[] detailArrayTrnOption = getResources().getStringArray(R.array.AepsTrnOption);
        ArrayList<String> trntype = new ArrayList<>(Arrays.asList(detailArrayTrnOption));
        // Removing the "All Type" entry leaves the positions that cashwithdrawpos, balanceinqpos,
        // Ministatementpos and methodsArray are indexed by. The confirm handler and
        // submit2FaResponse read methodsArray.get(position) directly.
        trntype.remove("All Type");
        Map<String, String> detailservice = new HashMap<>();
        // Maps each device display name to its package, so the selected spinner text can be turned
        // back into a package name.
        for (int i = 0; i < rDdeviceArray.length; i++) {
            detailservice.put(rDdeviceArray[i], detailArray[i]);
        }
        SpinnerAdapter servicelistAdapter = new SpinnerAdapter(FNPAeps.this, R.layout.listview_raw, R.id.desc, statusOption);
        ipserviceOption = findViewById(R.id.ipserviceOption);
        ipserviceOption.setAdapter(servicelistAdapter);

        SpinnerAdapter kycTypeAdapter = new SpinnerAdapter(this, R.layout.listview_raw, R.id.desc, kycType);
        spKycType.setAdapter(kycTypeAdapter);

        adapter = new SpinnerAdapter(this, R.layout.listview_raw, R.id.desc, trntype);
        ip_sp_trntype.setAdapter(adapter);


        ip_layout_statebank = findViewById(R.id.ip_layout_statebank);
        ip_layout_bankofindia = findViewById(R.id.ip_layout_bankofindia);
        ip_layout_bankofbaroda = findViewById(R.id.ip_layout_bankofbaroda);
        ip_layout_punjabbank = findViewById(R.id.ip_layout_punjabbank);
        ip_layout_centalbank = findViewById(R.id.ip_layout_centalbank);

        tv_ip_fiveHundred = findViewById(R.id.tv_ip_fiveHundred);
        tv_ip_onethousand = findViewById(R.id.tv_ip_onethousand);
        tv_ip_twothousand = findViewById(R.id.tv_ip_twothousand);
        tv_ip_threethousand = findViewById(R.id.tv_ip_threethousand);

        // Quick-amount chips overwrite the amount field with a fixed value. Each value is a
        // multiple of 100 and passes the amount checks.
        tv_ip_fiveHundred.setOnClickListener(v -> etamt.setText("500"));
        tv_ip_onethousand.setOnClickListener(view -> etamt.setText("1000"));
        tv_ip_twothousand.setOnClickListener(view -> etamt.setText("2000"));
        tv_ip_threethousand.setOnClickListener(view -> etamt.setText("3000"));
        // Bank quick-pick buttons look up a fixed bank name in the loaded list through
        // banknamegetBankList.
        ip_layout_statebank.setOnClickListener(v -> banknamegetBankList("State Bank of India"));
        ip_layout_bankofindia.setOnClickListener(v -> banknamegetBankList("Bank of India"));
        ip_layout_bankofbaroda.setOnClickListener(v -> banknamegetBankList("Bank Of Baroda"));
        ip_layout_punjabbank.setOnClickListener(v -> banknamegetBankList("Punjab National Bank"));
        ip_layout_centalbank.setOnClickListener(v -> banknamegetBankList("Central Bank of India"));

        // Seeds the package from whatever device is selected before the saved preference is
        // restored. The selection listener replaces it later for positions above 0.
        FNPRD_SERVICE_PACKAGE = detailservice.get(ipserviceOption.getSelectedItem().toString());

        // Location is sent as LAT and LOT in the request. When no coordinates are cached,
        // PERMISSIONS is assigned here and then either requested, with the answer arriving in
        // onRequestPermissionsResult, or used to read the last known location at once. This is the
        // only assignment of PERMISSIONS in the class.
        if (ResponseString.getLattitude().isEmpty() || ResponseString.getLongitud().isEmpty()) {
            if (!hasPermissions(FNPAeps.this, PERMISSIONS = new String[]{
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION})) {
                ActivityCompat.requestPermissions(FNPAeps.this, PERMISSIONS, 1);
            } else {
                getlocation();
            }
        }

        // Restore the previously selected RD service package
        for (int i = 0; i < detailArray.length; i++) {
            // Each package entry equal to the saved one selects its index; if several entries
            // match, the last one wins. Setting the selection lets the device listener pick up the
            // package.
            SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
            if (sharedPreferences.getString(getString(R.string.selectedservies), "").equals(detailArray[i].toString())) {
                ipserviceOption.setSelection(i);
            }
        }
        // Applies the layout for the spinner's initial position before its listener is attached.
        // At position 0 this is the mini statement layout.
        onRadioButtonClicked(ip_sp_trntype.getSelectedItemPosition());

        ip_lbankList.setOnItemClickListener((parent, view, position, id) -> {
            if( dadapter != null  &&  dadapter.getCount() > 0 ){
                AepsBank bank = dadapter.getItem(position);
                // The bank id string is parsed to a long, and the chosen name fills both the text
                // box and the summary label. A non-numeric id makes Long.valueOf throw
                // NumberFormatException.
                BankId = Long.valueOf(bank.getBankId());
                bankname = bank.getBankName();
                ip_lbankList.setText(bankname);
                ip_txnbank.setText(bankname);
            } else {
                ip_lbankList.setText("");
                ip_txnbank.setText("");
            }

        });

        ipserviceOption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is treated as no device: the package and the saved preference keep
                // their previous values, and only the bank summary text is cleared.
                if( position > 0 ){
                    String servicepera = ipserviceOption.getSelectedItem().toString();
                    FNPRD_SERVICE_PACKAGE = detailservice.get(servicepera);

                    SharedPreferences sharefingpay = getPreferences(MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharefingpay.edit();
                    // Persisted per activity with getPreferences, under the key that the restore
                    // loop in onCreate reads.
                    editor.putString(getString(R.string.selectedservies), FNPRD_SERVICE_PACKAGE);
                    editor.apply();
                } else {
                    ip_txnbank.setText("");
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        ip_sp_trntype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                onRadioButtonClicked(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        ip_tbuttonReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the form to the mini statement state: methodtype "28" matches
                // Ministatementpos, and every entered value and the capture are cleared.
                methodtype = "28";
                etamt.setText("");
                ip_sp_trntype.setSelection(Ministatementpos);
                ipet_uid.setText("");
                ip_lbankList.setText("");
                bankname = "";
                BankId = 0;
                amnt = 0;
                IPCURDCI = "";
                ipet_mobile.setText("");
                ipserviceOption.setSelection(0);
                ip_buttonConfirm.setVisibility(View.VISIBLE);
                ipet_uid.requestFocus();
                FNPRD_SERVICE_PACKAGE = "";
                IPCURDCI = "";
                ivDone.setVisibility(View.GONE);
                // Confirm stays disabled after a reset until a capture handler enables it again.
                ip_buttonConfirm.setEnabled(false);
            }
        });

        spKycType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Any change of KYC type drops the current capture and disables confirm, so data
                // captured under one type is not submitted under another. Position 0 means
                // fingerprint capture with the device spinner; other positions switch the screen
                // to face capture.
                IPCURDCI = "";
                ivDone.setVisibility(View.GONE);
                ip_buttonConfirm.setEnabled(false);
                if (i == 0) {
                    ipserviceOption.setVisibility(View.VISIBLE);
                    tvKycDevice.setVisibility(View.VISIBLE);
                    tvCaptureType.setText(getString(R.string.customer_fingerprint_capture));
                } else {
                    if (isFaceService) {
                        ipserviceOption.setVisibility(View.GONE);
                        tvKycDevice.setVisibility(View.GONE);
                        tvCaptureType.setText(getString(R.string.customer_face_capture));
                    } else {
                        toastValidationMessage(FNPAeps.this, "Face service is currently unavailable.", R.drawable.error);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        llCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a fresh capture, so the previous result is discarded before the
                // new one returns.
                IPCURDCI = "";
                ivDone.setVisibility(View.GONE);
                ip_buttonConfirm.setEnabled(false);
                if (spKycType.getSelectedItemPosition() != 0) {
                    if (isFaceService) {
                        // Face capture goes to the face RD service package through a chooser. The
                        // PID options come from createPidOptionForAuth with an 8-digit random
                        // number, and the reply is handled by onRDServicefaceInfoResponse under
                        // CAPTURE_REQ_CODE.
                        Intent intent = new Intent("in.gov.uidai.rdservice.face.CAPTURE");
                        intent.setPackage("in.gov.uidai.facerd");
                        intent.putExtra("request", createPidOptionForAuth(getRandomNumber(), "P"));
                        Intent chooser = Intent.createChooser(intent, "Select app for fingerprint capture");
                        startActivityForResult(chooser, CAPTURE_REQ_CODE);
                    } else {
                        toastValidationMessage(FNPAeps.this, "Face service is currently unavailable.", R.drawable.error);
                    }
                } else {
                    // Fingerprint capture needs a device chosen in the spinner. It is a two-step
                    // exchange: this INFO request returns device and service status, and
                    // onRDServiceInfoResponse then launches the CAPTURE intent for the same
                    // package.
                    if (ipserviceOption.getSelectedItemPosition() == 0) {
                        toastValidationMessage(FNPAeps.this, "Please Select Device Type", R.drawable.error);
                        ipserviceOption.requestFocus();
                        return;
                    }
                    try {
                        Intent intent = new Intent("in.gov.uidai.rdservice.fp.INFO");
                        intent.setPackage(FNPRD_SERVICE_PACKAGE);
                        Intent chooser = Intent.createChooser(intent, "Select app for fingerprint capture");
                        startActivityForResult(chooser, FNPRD_CUSERVICE_INFO);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });


        ip_buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order, and the first failure shows a message and returns:
                // Aadhaar number, mobile number, the amount when needed, the capture, then the
                // bank.
                if (ipet_uid.getText().toString().isEmpty()) {
                    BasePage.toastValidationMessage(FNPAeps.this, getString(R.string.plsenteraadharno), R.drawable.error);
                    ipet_uid.requestFocus();
                    return;
                }
                // Requires the text to be exactly 10 characters long.
                if (ipet_mobile.getText().toString().isEmpty() || ipet_mobile.getText().toString().length() != 10) {
                    BasePage.toastValidationMessage(FNPAeps.this, getString(R.string.plsentermobileno), R.drawable.error);
                    ipet_mobile.requestFocus();
                    return;
                }

                if( isAeps ){
                    // A spinner reports -1 when nothing is selected.
                    if (ip_sp_trntype.getSelectedItemPosition() < 0) {
                        BasePage.toastValidationMessage(FNPAeps.this, "Please Select Action", R.drawable.error);
                        return;
                    }
                    // In AEPS mode only cash withdrawal needs an amount; balance inquiry and mini
                    // statement pass without one.
                    if (ip_sp_trntype.getSelectedItemPosition() == cashwithdrawpos) {

                        String strAmount = etamt.getText().toString();
                        if (etamt.getText().toString().isEmpty()) {
                            BasePage.toastValidationMessage(FNPAeps.this, getString(R.string.plsenteramnt), R.drawable.error);
                            etamt.requestFocus();
                            return;
                        }
                        amnt = Integer.parseInt(etamt.getText().toString());
                        // Amounts 0, 1 and 2 are rejected here, and negative inputs also fall
                        // below this bound.
                        if (amnt <= 2) {
                            BasePage.toastValidationMessage(FNPAeps.this, getString(R.string.plsentercrectamnt), R.drawable.error);
                            etamt.requestFocus();
                            return;
                        }

                        // validAmount returns the amount modulo 100, so anything not a whole
                        // multiple of 100 is rejected. For example, 1550 gives 50 and fails, while
                        // 1500 gives 0 and passes.
                        if (validAmount(strAmount) >= 1 && validAmount(strAmount) <= 99) {
                            Toast.makeText(FNPAeps.this, "Please enter last digit only 0", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                } else {
                    // Aadhaar Pay mode always needs an amount, with the same lower bound and
                    // multiple-of-100 rule as cash withdrawal.
                    String strAmount = etamt.getText().toString();
                    if (etamt.getText().toString().isEmpty()) {
                        BasePage.toastValidationMessage(FNPAeps.this, getString(R.string.plsenteramnt), R.drawable.error);
                        etamt.requestFocus();
                        return;
                    }
                    amnt = Integer.parseInt(etamt.getText().toString());
                    if (amnt <= 2) {
                        BasePage.toastValidationMessage(FNPAeps.this, getString(R.string.plsentercrectamnt), R.drawable.error);
                        etamt.requestFocus();
                        return;
                    }

                    if (validAmount(strAmount) >= 1 && validAmount(strAmount) <= 99) {
                        Toast.makeText(FNPAeps.this, "Please enter last digit only 0", Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                // IPCURDCI becomes non-empty only through a successful capture handler.
                if (IPCURDCI.equals("")) {
                    BasePage.toastValidationMessage(FNPAeps.this, "Please Provide Customer Fingerprint", R.drawable.error);
                    return;
                }

                // Typing in the bank box without picking a suggestion or a quick-pick button
                // leaves BankId at 0, so a bank must be chosen from the loaded list.
                if (bankname.isEmpty() || BankId == 0) {
                    BasePage.toastValidationMessage(FNPAeps.this, "Please Select Bank", R.drawable.error);
                    return;
                }

                String alertmsg = "";
                try {
                    alertmsg = String.format("Please Confirm Transaction\nType : %s\nBank : %s", ip_txnaction.getText().toString(), bankname);
                    // The amount line is added only when the spinner sits at the cash withdrawal
                    // position.
                    if (ip_sp_trntype.getSelectedItemPosition() == cashwithdrawpos) {
                        alertmsg += "\nAmount : " + amnt;
                    }

                } catch (NullPointerException e) {
                    e.printStackTrace();
                    BasePage.toastValidationMessage(FNPAeps.this, getString(R.string.error_occured), R.drawable.error);
                }

                // Shows the summary with an OK callback; the request is built and sent only when
                // the user confirms.
                BasePage.toastValidationMessage(FNPAeps.this, alertmsg, R.drawable.ic_complainsts, new BasePage.OnOkClickListener() {
                    @Override
                    public void onClick() {
                        JSONObject mainObject = new JSONObject();
                        try {
                            // Method comes from methodsArray at the spinner position in AEPS mode
                            // and is fixed to "19" in Aadhaar Pay mode. submit2FaResponse repeats
                            // the same choice for the MT element.
                            if( isAeps ){
                                mainObject.put("Method", methodsArray.get(ip_sp_trntype.getSelectedItemPosition()));
                            } else {
                                mainObject.put("Method", "19");
                            }
                            // The Editable objects from getText are put directly; the JSON writer
                            // turns them into strings with toString when the object is serialised.
                            mainObject.put("UID", ipet_uid.getText());
                            mainObject.put("MOBNO", ipet_mobile.getText());
                            mainObject.put("BIN", BankId);
                            mainObject.put("AMT", etamt.getText());
                            mainObject.put("LAT", ResponseString.getLattitude());
                            mainObject.put("LOT", ResponseString.getLongitud());
                            mainObject.put("RDCI", IPCURDCI.trim());
                            mainObject.put("MID", ResponseString.getMemberId());
                            mainObject.put("STYP", isAeps ? "AEPS" : "AP");
                            // CTYP is the ID entry paired with the selected KYC type.
                            mainObject.put("CTYP", kycTypeIdArray[spKycType.getSelectedItemPosition()]);

                            // Base64.DEFAULT wraps output lines, so the encoded request can
                            // contain newlines when it is placed inside the REQ element.
                            String request = encodeBase64(mainObject.toString());
                            submit2FaResponse(request);
                        } catch (Exception e) {
                            BasePage.toastValidationMessage(FNPAeps.this, "Failed to parse data, please try again", R.drawable.error);
                            e.printStackTrace();
                        }
                    }
                });

            }
        });

        // The bank list request starts last, after all views and listeners are ready. It shows a
        // progress dialog until the reply or an error arrives.
        getBankList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Successful results are routed by request code, and a null result Intent is ignored
        // without a message. The INFO result does not finish the flow: it launches the capture
        // activity under FNPRD_CUSERVICE_CAPTURE, whose result comes back here a second time.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAPTURE_REQ_CODE:
                    if (data != null) {
                        onRDServicefaceInfoResponse(data);
                    }
                    break;
                case FNPRD_CUSERVICE_INFO:
                    if (data != null) {
                        onRDServiceInfoResponse(data, FNPRD_CUSERVICE_CAPTURE);
                    }
                    break;
                case FNPRD_CUSERVICE_CAPTURE:
                    if (data != null) {
                        onRDCUServiceCaptureResponse(data);
                    }
                    break;
            }

        } else {
            // Cancelled or failed results show a message that names the step, so a device
            // discovery failure can be told apart from a capture failure.
            switch (requestCode) {
                case CAPTURE_REQ_CODE:
                    toastValidationMessage(FNPAeps.this, "Failed to capture face , please try again", R.drawable.error);
                    break;
                case FNPRD_CUSERVICE_CAPTURE:
                    toastValidationMessage(FNPAeps.this, "CU Fingerprint capture failed! , please try again", R.drawable.error);
                    break;
                case FNPRD_CUSERVICE_INFO:
                    toastValidationMessage(FNPAeps.this, "CU Service Discovery Failed! , please try again", R.drawable.error);
                    break;
                default:
                    toastValidationMessage(FNPAeps.this, "Something went wrong! , please try again", R.drawable.error);
            }
        }
    }

    private void onRDCUServiceCaptureResponse(Intent data) {
        // Reads the PID XML from the PID_DATA extra. XmlUtils.getErrorDetails supplies an error
        // code and message: code "0" accepts the capture, any other code clears it and shows the
        // message, and a null pair means the XML could not be read.
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            IPCURDCI = bundle.getString("PID_DATA", "");
            if (IPCURDCI != null && !IPCURDCI.isEmpty()) {
                Pair<String, String> xmlDataTR = XmlUtils.getErrorDetails(IPCURDCI);
                if (xmlDataTR != null) {
                    String errorCode = xmlDataTR.first;
                    String errorMessage = xmlDataTR.second;

                    if ("0".equals(errorCode)) {
                        // When no location is cached and permission is held, the location is
                        // fetched, and the capture is still accepted.
                        if (ResponseString.getLattitude().isEmpty() || ResponseString.getLongitud().isEmpty()) {
                            if (hasPermissions(FNPAeps.this, PERMISSIONS)) {
                                getlocation();
                            }
                        }
                        // A reply containing the text "device not ready" is rejected even when its
                        // code is "0".
                        if (IPCURDCI.contains("device not ready")) {
                            toastValidationMessage(FNPAeps.this, "Device not Ready,Please Click On Customer Finger Print Capture", R.drawable.error);
                            IPCURDCI = "";
                            return;
                        }
                        // escapeHtml turns characters such as <, > and & into entities, so the XML
                        // travels as escaped text in the RDCI field. Only after this is the
                        // capture marked done and confirm enabled.
                        IPCURDCI = Html.escapeHtml(IPCURDCI);
                        if (!IPCURDCI.isEmpty()) {
                            ip_buttonConfirm.setEnabled(true);
                            ivDone.setVisibility(View.VISIBLE);
                            toastValidationMessage(FNPAeps.this, "Fingerprint Data Captured SuccessFully", R.drawable.success);
                        }
                    } else {
                        IPCURDCI = "";
                        toastValidationMessage(FNPAeps.this, errorMessage, R.drawable.error);
                    }
                } else {
                    IPCURDCI = "";
                    toastValidationMessage(FNPAeps.this, "Failed to parse XML Data", R.drawable.error);
                }
            } else {
                toastValidationMessage(FNPAeps.this, "Empty data capture , please try again", R.drawable.error);
                IPCURDCI = "";
            }
        }
    }

    /**
     * Handles a capture result without storing any PID data. When no coordinates are cached and
     * permission is held, it fetches the location and returns before the success message;
     * otherwise it shows the success message.
     */
    private void onRDAGTServiceCaptureResponse(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            if (ResponseString.getLattitude().isEmpty() || ResponseString.getLongitud().isEmpty()) {
                if (hasPermissions(FNPAeps.this, PERMISSIONS)) {
                    getlocation();
                    return;
                }
            }
            toastValidationMessage(FNPAeps.this, "Agent Finger Print Data Access Successfully.", R.drawable.success);
        }
    }

    /**
     * Face counterpart of the fingerprint handler. It reads the XML from the response extra and
     * follows the same code "0" rule and escaping.
     */
    private void onRDServicefaceInfoResponse(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            IPCURDCI = "";
            IPCURDCI = bundle.getString("response", "");
            if (!IPCURDCI.isEmpty()) {
                Pair<String, String> xmlDataTR = XmlUtils.getErrorDetails(IPCURDCI);
                if (xmlDataTR != null) {
                    String errorCode = xmlDataTR.first;
                    String errorMessage = xmlDataTR.second;
                    if ("0".equals(errorCode)) {
                        if (ResponseString.getLattitude().isEmpty() || ResponseString.getLongitud().isEmpty()) {
                            // getlocation checks both location permissions itself, so this call
                            // has no effect when they are not granted.
                            getlocation();
                        }
                        IPCURDCI = Html.escapeHtml(IPCURDCI);
                        if (!IPCURDCI.isEmpty()) {
                            ip_buttonConfirm.setEnabled(true);
                            ivDone.setVisibility(View.VISIBLE);
                            toastValidationMessage(FNPAeps.this, "Face Data Captured SuccessFully", R.drawable.success);
                        }
                    } else {
                        IPCURDCI = "";
                        toastValidationMessage(FNPAeps.this, errorMessage, R.drawable.error);
                    }
                } else {
                    IPCURDCI = "";
                    toastValidationMessage(FNPAeps.this, "Failed to parse XML Data", R.drawable.error);
                }
            } else {
                toastValidationMessage(FNPAeps.this, "Empty data capture , please try again", R.drawable.error);
            }
        }
    }

    /**
     * Inspects the device-info reply: an RD_SERVICE_INFO containing NOTREADY, or an empty one,
     * stops with a message. Otherwise it builds the capture intent for the same package, copies
     * the device's additional_info block into CustOpts, and starts capture with requestCode, which
     * onActivityResult passes as FNPRD_CUSERVICE_CAPTURE.
     */
    private void onRDServiceInfoResponse(Intent data, int requestCode) {
        String contain = "";
        Bundle b = data.getExtras();
        if (b != null) {
            Log.i("", "onRDServiceInfoResponse: " + "Device Info: \n" + "Device = " + b.getString("DEVICE_INFO", "") + "\nRDService = " + b.getString("RD_SERVICE_INFO", ""));

            String RDService_INFO_checkstatus = b.getString("RD_SERVICE_INFO", "");
            // A service status containing NOTREADY stops here, before any capture is launched.
            if (RDService_INFO_checkstatus != null && RDService_INFO_checkstatus.contains("NOTREADY")) {
                toastValidationMessage(FNPAeps.this, getString(R.string.rdservicestatus), R.drawable.error);
            } else {
                String RDService_INFO_check = b.getString("RD_SERVICE_INFO", "");

                if (RDService_INFO_check != null && !RDService_INFO_check.isEmpty()) {
                    try {
                        if (ResponseString.getLattitude().isEmpty() || ResponseString.getLongitud().isEmpty()) {
                            if (hasPermissions(FNPAeps.this, PERMISSIONS)) {
                                getlocation();
                            }
                        }
                        // The capture intent targets the same package that the INFO request was
                        // sent to.
                        Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent.setPackage(FNPRD_SERVICE_PACKAGE);
                        PackageManager packageManager = FNPAeps.this.getPackageManager();
                        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        try {
                            String strDeviceInfo = b.getString("DEVICE_INFO", "");
                            // Extracts the text between the additional_info tags; 17 is the length
                            // of the opening tag. For <additional_info><Param
                            // name='x'/></additional_info>, contain becomes <Param name='x'/>. If
                            // the closing tag is missing, the second substring throws, the
                            // exception is logged, and contain keeps everything after the opening
                            // tag.
                            if (strDeviceInfo.contains("<additional_info>")) {
                                contain = strDeviceInfo.substring(strDeviceInfo.indexOf("<additional_info>") + 17);
                                contain = contain.substring(0, contain.indexOf("</additional_info>"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The options carry fCount 1, fType 2, a timeout of 10000, pidVer 2.0, an
                        // empty wadh and env P, with the extracted device text inside CustOpts. An
                        // absent additional_info leaves CustOpts empty.
                        intent.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" wadh=\"\" posh=\"UNKNOWN\" env=\"P\" /><CustOpts>" + contain + "</CustOpts></PidOptions>");
                        Intent chooser = Intent.createChooser(intent, "Select app for fingerprint capture");
                        startActivityForResult(chooser, requestCode);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    toastValidationMessage(FNPAeps.this, getString(R.string.rdservicestatusother), R.drawable.error);
                }
            }
        } else {
            Toast.makeText(FNPAeps.this, "b null ", Toast.LENGTH_LONG).show();
        }
    }

    @SuppressLint("SetTextI18n")
    private void onRadioButtonClicked(int currentType) {
        // Applies one of four layouts for a spinner position and records methodtype. Every
        // matching branch clears IPCURDCI, so changing the type requires a new capture. Positions
        // outside 0 to 3 change nothing in the branches.
        if (currentType == cashwithdrawpos) {
            ip_txnaction.setText("Cash Withdraw");
            etamt.setVisibility(View.VISIBLE);
            llamount.setVisibility(View.VISIBLE);
            ip_trbankdetails.setVisibility(View.VISIBLE);
            ip_lbankList.setVisibility(View.VISIBLE);
            methodtype = "27";
            ip_sp_trntype.setSelection(cashwithdrawpos);
            IPCURDCI = "";
            ip_lbankList.requestFocus();
        } else if (currentType == balanceinqpos) {
            ip_txnaction.setText("Balance Inquiry");
            etamt.setVisibility(View.GONE);
            llamount.setVisibility(View.GONE);
            ip_trbankdetails.setVisibility(View.VISIBLE);
            ip_lbankList.setVisibility(View.VISIBLE);
            methodtype = "29";
            IPCURDCI = "";
            ip_sp_trntype.setSelection(balanceinqpos);
            etamt.setText("");
            ip_lbankList.requestFocus();
        } else if (currentType == Ministatementpos) {
            ip_txnaction.setText("Mini Statement");
            etamt.setVisibility(View.GONE);
            llamount.setVisibility(View.GONE);
            ip_trbankdetails.setVisibility(View.VISIBLE);
            ip_lbankList.setVisibility(View.VISIBLE);
            methodtype = "28";
            IPCURDCI = "";
            ip_sp_trntype.setSelection(Ministatementpos);
            etamt.setText("");
        } else if( currentType == 3 ) {
            methodtype = "28";
            etamt.setText("");
            ip_sp_trntype.setSelection(cashwithdrawpos);
            ip_buttonConfirm.setVisibility(View.GONE);
            ipet_uid.setText("");
            ipet_mobile.setText("");
            ip_lbankList.setText("");
            bankname = "";
            BankId = 0;
            amnt = 0;
            IPCURDCI = "";
            Toast.makeText(FNPAeps.this, "Wrong method type " + currentType, Toast.LENGTH_LONG).show();
            ipet_mobile.setText("");
            ipserviceOption.setSelection(0);
            ip_llbank.setVisibility(View.GONE);
            ipet_uid.requestFocus();
        }

        // In Aadhaar Pay mode the amount field stays visible, whichever position the hidden
        // spinner holds.
        if (!isAeps) {
            etamt.setVisibility(View.VISIBLE);
            llamount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Encodes the bytes in the platform default charset, which is UTF-8 on Android, with
     * Base64.DEFAULT line wrapping.
     */
    public String encodeBase64(String plainText) {
        return Base64.encodeToString(plainText.getBytes(), Base64.DEFAULT);
    }

    /**
     * Loads the bank list for the current mode into bankArray and the autocomplete adapter. The
     * request XML carries the mode's request type and the stored mobile number and password;
     * soapRequestdata wraps it for the chosen module, and it is posted as application/soap+xml.
     */
    private void getBankList() {
        showProgressDialog(this);

        String module;
        String requestType;

        if (isAeps) {
            module = "FingPay_AEPSGetBankList";
            requestType = "FAGBL";
        } else {
            module = "FingPay_AadhaarPayGetBankList";
            requestType = "FAPGBL";
        }

        // The credentials are trimmed and inserted directly as element text. The same module name
        // is passed to soapRequestdata and used as the request tag.
        String soapBody = soapRequestdata(
                "<MRREQ>" +
                        "<REQTYPE>" + requestType + "</REQTYPE>" +
                        "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                        "</MRREQ>",
                module
        );

        // The tag lets the networking library identify or cancel this request by its module name.
        AndroidNetworking.post("https://www.paygateway.example/mrechargewsa/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapBody.getBytes())
                .setTag(module)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        closeProgressDialog();
                        try {
                            JSONObject jsonObj;
                            // The JSON reply is embedded in the SOAP envelope, so the text from
                            // the first { to the last } is parsed. A reply with no braces makes
                            // substring throw, and the catch turns that into the parsing error
                            // message.
                            JSONObject jobj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            JSONObject jobject = jobj.getJSONObject("MRRESP");
                            int code = jobject.getInt("STCODE");

                            bankArray = new ArrayList<>();
                            if (code == 0) {
                                Object stmsg = jobject.get("STMSG");
                                // STMSG can be an array of banks, a single bank object, or a plain
                                // message. Entries whose IIN is the text NULL, in any case, are
                                // skipped; for example, two entries where one has IIN NULL yield a
                                // one-bank list.
                                if (stmsg instanceof JSONArray) {
                                    JSONArray jsonArray = jobject.getJSONArray("STMSG");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jsonObj = jsonArray.getJSONObject(i);
                                        AepsBank bank = new AepsBank();
                                        if (!jsonObj.getString("IIN").equalsIgnoreCase("NULL")) {
                                            bank.setBankId(jsonObj.getString("IIN"));
                                            bank.setBankName(jsonObj.getString("BKNM"));
                                            bankArray.add(bank);
                                        }
                                    }
                                } else if (stmsg instanceof JSONObject) {
                                    jsonObj = jobject.getJSONObject("STMSG");
                                    AepsBank bank = new AepsBank();
                                    if (!jsonObj.getString("IIN").equalsIgnoreCase("NULL")) {
                                        bank.setBankId(jsonObj.getString("IIN"));
                                        bank.setBankName(jsonObj.getString("BKNM"));
                                        bankArray.add(bank);
                                    }
                                } else {
                                    toastValidationMessage(FNPAeps.this, jobject.getString("STMSG"), R.drawable.error);
                                }

                                // The adapter is replaced only when at least one bank was read, so
                                // an empty reply leaves the previous adapter attached while
                                // bankArray is already empty.
                                if (!bankArray.isEmpty()) {
                                    dadapter = new AepsBankAdapter(FNPAeps.this, R.layout.listview_raw, bankArray);
                                    ip_lbankList.setAdapter(dadapter);
                                }
                            } else {
                                toastValidationMessage(FNPAeps.this, jobject.getString("STMSG"), R.drawable.error);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            toastValidationMessage(FNPAeps.this, "Error parsing response.", R.drawable.error);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        closeProgressDialog();
                        toastValidationMessage(FNPAeps.this, "An error: " + anError.getErrorDetail(), R.drawable.error);
                    }
                });
    }

    /**
     * Quick-pick for a fixed bank name. With no banks loaded it starts a refetch and reports
     * failure; otherwise it takes the first bank in list order whose name contains the given name,
     * ignoring case.
     */
    private void banknamegetBankList(String bankname) {
        if (bankArray == null || bankArray.isEmpty()) {
            getBankList();
            Toast.makeText(FNPAeps.this, "Failed to add Bank", Toast.LENGTH_SHORT).show();
            return;
        }

        AepsBank bank = new AepsBank();
        for (int i = 0; i < bankArray.size(); i++) {
            bank = bankArray.get(i);
            String bankname1 = bank.getBankName();

            // Because this is a substring test, "Bank of India" also matches "Central Bank of
            // India", and whichever comes first in bankArray is chosen. When nothing matches, no
            // field changes.
            if (bankname1.toUpperCase().contains(bankname.toUpperCase()) || bankname1.equalsIgnoreCase(bankname)) {
                ip_lbankList.setText(bankname1);
                ip_txnbank.setText(bankname1);
                // Bank ids are held as strings and parsed to long here; a non-numeric id throws
                // NumberFormatException.
                BankId = Long.parseLong(String.valueOf(bank.getBankId()));
                // bankname takes the button's label rather than the list's name, so the
                // confirmation shows the label while the text fields show the full list name.
                this.bankname = bankname;
                ip_txnbank.setText(bankname1);
                break;
            }
        }
    }

    /**
     * Sends the encoded request as a member-authentication call. On STCODE 0, STMSG is decoded
     * according to the mode and the transaction type. A Success text with a positive TrnID then
     * opens a result dialog or a receipt; Error text, missing keys and non-zero codes end in a
     * message.
     */
    private void submit2FaResponse(String request) {
        showProgressDialog(this);

        String endPoint;

        // MT mirrors the Method value placed inside the encoded JSON.
        if (isAeps) {
            endPoint = methodsArray.get(ip_sp_trntype.getSelectedItemPosition());
        } else {
            endPoint = "19";
        }
        // REQ carries the Base64 JSON from the confirm handler, and STP carries providerType from
        // the launching intent.
        String params = "<MRREQ>" +
                "<REQTYPE>FIPMA</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<REQ>" + request + "</REQ>" +
                "<MT>" + endPoint + "</MT>" +
                "<STP>" + providerType + "</STP>"
                + "</MRREQ>";

        String url = "FingPay_MemberAuthentication";
        String newUrl = soapRequestdata(params, url);

        AndroidNetworking.post("https://www.paygateway.example/mrechargewsa/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(newUrl.getBytes())
                .setTag(url)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        closeProgressDialog();
                        try {

                            // The same brace slicing as the bank list reply pulls the JSON out of
                            // the SOAP envelope.
                            JSONObject jobj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            final JSONObject jobject1 = jobj.getJSONObject("MRRESP");

                            int code = jobject1.getInt("STCODE");
                            if (code == 0) {
                               // For a mini statement in AEPS mode, STMSG is Base64 text of a JSON
                               // object, decoded as UTF-8. For every other request, STMSG is the
                               // JSON text itself.
                               if( methodtype.equals("28") && isAeps) {
                                   byte[] data = Base64.decode(jobject1.optString("STMSG"), Base64.DEFAULT);
                                   String text = new String(data, StandardCharsets.UTF_8);

                                   final JSONObject jobject = new JSONObject(text);

                                   if (jobject.has("Success")) {
                                       String transactionResponse = jobject.getString("Success").trim();
                                       {
                                           // A JSON null reads back as the text "null" through
                                           // getString, so this comparison catches a null Success
                                           // value.
                                           if (!transactionResponse.equals("null")) {
                                               ip_buttonConfirm.setEnabled(false);
                                               // optLong gives 0 when TrnID is absent, which leads
                                               // to the error message. With a positive ID, the OK
                                               // button prints the statement HTML from
                                               // MiniStatement with the CCNO value in the heading.
                                               if (jobject.optLong("TrnID") > 0) {
                                                   String alertMessage = "Message : " + ip_txnaction.getText().toString() + " " + jobject.getString("Success").replace("<br/>", "\n") + "\nTrn ID :" + jobject.getLong("TrnID") + "\n";
                                                   toastValidationMessage(FNPAeps.this, alertMessage, R.drawable.success, new BasePage.OnOkClickListener() {
                                                       @Override
                                                       public void onClick() {
                                                           doministementWebViewPrint(FNPAeps.this, jobject.optString("MiniStatement"), jobject.optString("CCNO"));
                                                       }
                                                   });
                                               } else {
                                                   toastValidationMessage(FNPAeps.this, transactionResponse, R.drawable.error);
                                               }
                                           } else {
                                               String transactionError = jobject.optString("Error", null);
                                               toastValidationMessage(FNPAeps.this, transactionError, R.drawable.error);
                                           }
                                       }
                                   } else if (jobject.has("Error")) {
                                       String transactionError = jobject.getString("Error");
                                       if (!transactionError.equals("null")) {
                                           toastValidationMessage(FNPAeps.this, transactionError, R.drawable.error);
                                       } else {
                                           toastValidationMessage(FNPAeps.this, "Invalid Error Response", R.drawable.error);
                                       }
                                   } else {
                                       toastValidationMessage(FNPAeps.this, "Invalid Response Received", R.drawable.error);
                                   }
                               } else {
                                   // Here STMSG is a JSON string nested in the reply, so it is
                                   // parsed a second time.
                                   final JSONObject jobject = new JSONObject(jobject1.getString("STMSG"));
                                   if (jobject.has("Success")) {
                                       String transactionResponse = jobject.getString("Success").trim();
                                       {
                                           if (!transactionResponse.equals("null")) {
                                               ip_buttonConfirm.setEnabled(false);
                                               // getLong is used here, so an absent or non-numeric
                                               // TrnID throws and ends in the parsing error message
                                               // from the catch.
                                               if (jobject.getLong("TrnID") > 0) {
                                                   String alertMessage;
                                                   if( isAeps ){
                                                       alertMessage = "Message : " + ip_txnaction.getText().toString() + " " + jobject.getString("Success").replace("<br/>", "\n") + "\nTrn ID :" + jobject.getLong("TrnID") + "\n";
                                                   } else {
                                                       alertMessage = "Message : " + "Aadhaar Pay" + " " + jobject.getString("Success").replace("<br/>", "\n") + "\nTrn ID :" + jobject.getLong("TrnID") + "\n";
                                                   }
                                                   cwandbedialog(alertMessage, jobject.getLong("TrnID"));
                                               } else {
                                                   // A non-positive TrnID shows the Success text as an
                                                   // error and closes the screen when the user presses
                                                   // OK.
                                                   toastValidationMessage(FNPAeps.this, transactionResponse, R.drawable.error, new BasePage.OnOkClickListener() {
                                                       @Override
                                                       public void onClick() {
                                                           finish();
                                                       }
                                                   });
                                               }
                                           } else if (jobject.has("Error")) {
                                               String transactionError = jobject.getString("Error");
                                               if (!transactionError.equals("null")) {
                                                   toastValidationMessage(FNPAeps.this, transactionError, R.drawable.error);
                                               } else {
                                                   toastValidationMessage(FNPAeps.this, "Invalid Error Response", R.drawable.error);
                                               }
                                           }
                                       }
                                   } else if (jobject.has("Error")) {
                                       String transactionError = jobject.getString("Error");
                                       if (!transactionError.equals("null")) {
                                           toastValidationMessage(FNPAeps.this, transactionError, R.drawable.error);
                                       } else {
                                           toastValidationMessage(FNPAeps.this, "Invalid Error Response", R.drawable.error);
                                       }
                                   } else {
                                       toastValidationMessage(FNPAeps.this, "Invalid Response Received", R.drawable.error);
                                   }
                               }
                            } else {
                                // A non-zero STCODE shows STMSG as the error text.
                                toastValidationMessage(FNPAeps.this, jobject1.getString("STMSG"), R.drawable.error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            toastValidationMessage(FNPAeps.this, "Error parsing response.", R.drawable.error);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        closeProgressDialog();
                        toastValidationMessage(FNPAeps.this, "An error occurred: " + anError.getErrorDetail(), R.drawable.error);
                    }
                });
    }

    /**
     * Shows a non-cancellable result dialog titled with the current action label, with the
     * statement list hidden. Close finishes the screen and clears a cash withdrawal form first.
     * The other button opens the report screen and finishes.
     */
    private void cwandbedialog(String Responsemessage, long trid) {
        final Dialog dialog = new Dialog(FNPAeps.this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ministm_fragment_layout);
        dialog.setCancelable(false);

        RecyclerView ministmListView = (RecyclerView) dialog.findViewById(R.id.product_listview);
        ImageView image_close = (ImageView) dialog.findViewById(R.id.image_close);
        TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_msg);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        Button downlaodr_btn = (Button) dialog.findViewById(R.id.downlaodr_btn);
        ministmListView.setVisibility(View.GONE);

        tv_title.setText(ip_txnaction.getText());
        tv_msg.setText(Responsemessage);

        image_close.setOnClickListener(v -> {
            if ("27".equals(methodtype)) {
                ipet_uid.setText("");
                etamt.setText("");
                ipet_mobile.setText("");
                amnt = 0;
                methodtype = "28";
                ip_sp_trntype.setSelection(Ministatementpos);
                ip_lbankList.setText("");
                IPCURDCI = "";
                ip_buttonConfirm.setVisibility(View.VISIBLE);
                ipet_uid.requestFocus();
            }
            dialog.dismiss();
            FNPAeps.this.finish();
        });

        // The report screen opens with a slide transition and this screen finishes, so going back
        // does not return to the filled form.
        downlaodr_btn.setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent = new Intent(FNPAeps.this, AepsReport.class);
            intent.putExtra("pagenm", getResources().getString(R.string.fnp_all_rpt));
            startActivity(intent);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            FNPAeps.this.finish();
        });
        dialog.show();
    }

    /**
     * Fetches one transaction's details by ID with request type IPATR and passes the MRRESP object
     * to getTransactionDetails. The progress dialog is closed on every outcome. A reply without
     * MRRESP is shown as raw text, and unparsable text is only logged.
     */
    private void GetTransactionDetails(long tid) {
        String params = "<MRREQ><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><REQTYPE>IPATR</REQTYPE><TID>" + tid + "</TID></MRREQ>";
        String url = "InstantPayAeps_TrnReport";
        String newUrl = soapRequestdata(params, url);

        AndroidNetworking.post("https://www.paygateway.example/mrechargewsa/Otherservice.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(newUrl.getBytes())
                .setTag(url)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null && !response.isEmpty()) {
                            try {
                                // The same brace slicing as the other replies; a
                                // StringIndexOutOfBoundsException from a reply without braces is
                                // caught and logged.
                                final JSONObject jobj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                if (jobj.has("MRRESP")) {
                                    final JSONObject jobject = jobj.getJSONObject("MRRESP");
                                    getTransactionDetails(jobject);
                                } else {
                                    toastValidationMessage(FNPAeps.this, response, R.drawable.error);
                                }
                            } catch (JSONException | StringIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }
                        BasePage.closeProgressDialog();
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A non-zero error code means the server answered with an error body. Both
                        // branches only log before the generic message.
                        if (anError != null && anError.getErrorCode() != 0) {
                            // received error from server
                            Log.d("PayUMoneySDK Sample", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                        } else {
                            if (anError != null)
                                Log.d("PayUMoneySDK Sample", anError.getErrorDetail());
                        }
                        BasePage.closeProgressDialog();
                        toastValidationMessage(FNPAeps.this, FNPAeps.this.getResources().getString(R.string.error_occured), R.drawable.error);
                        BasePage.closeProgressDialog();
                    }
                });
    }

    /**
     * Copies the STMSG fields into an AepsreportGese and prints a cash-style receipt. The customer
     * mobile, Aadhaar number and amount come from the form and amnt rather than from the reply. A
     * non-object STMSG or a non-zero STCODE shows STMSG as a message, and any exception is only
     * logged.
     */
    private void getTransactionDetails(JSONObject jobj) {
        closeProgressDialog();
        try {
            JSONObject jobject = jobj;
            int code = jobject.getInt("STCODE");
            if (code == 0) {
                // Only an object STMSG is printable; a text STMSG carries the server's message.
                if (jobject.get("STMSG") instanceof JSONObject) {
                    JSONObject jsonobject = jobject.getJSONObject("STMSG");
                    AepsreportGese wreportgese = new AepsreportGese();
                    wreportgese.setTrnID(jsonobject.getString("TRNNO"));
                    wreportgese.setTrnDate(jsonobject.getString("TRNDATE"));
                    wreportgese.setCustMobile(jsonobject.getString("CMN"));
                    wreportgese.setRrn(jsonobject.getString("RRN"));
                    wreportgese.setBankname(jsonobject.getString("BKNM"));
                    wreportgese.setAadharNo(jsonobject.getString("UDF2"));
                    wreportgese.setAmount(jsonobject.getString("AMT"));
                    wreportgese.setAcBal(jsonobject.getString("UDF4"));
                    wreportgese.setDiscount_P(jsonobject.getString("DP"));
                    wreportgese.setDiscount_R(jsonobject.getString("DR"));
                    wreportgese.setStatusText(jsonobject.getString("STATUSTEXT"));

                    String TrnID = wreportgese.getTrnID();
                    String TrnDate = wreportgese.getTrnDate();
                    String Bankname = wreportgese.getBankname();
                    String CustMobile = ipet_mobile.getText().toString();
                    String Rrn = wreportgese.getRrn();
                    String AadharNo = ipet_uid.getText().toString();
                    String AcBal = wreportgese.getAcBal();
                    String Amount = String.valueOf(amnt);

                    // The status cell is printed as the fixed text SUCCESS.
                    docwandbeWebViewPrint(FNPAeps.this, TrnID, TrnDate, Bankname, CustMobile, Rrn, AadharNo, AcBal, "SUCCESS", Amount);
                    try {
                        // After printing starts, a cash withdrawal form is reset to the mini
                        // statement state, the same way as the close action of the result dialog.
                        if ("27".equals(methodtype)) {
                            ipet_uid.setText("");
                            etamt.setText("");
                            ipet_mobile.setText("");
                            amnt = 0;
                            methodtype = "28";
                            ip_sp_trntype.setSelection(Ministatementpos);
                            ip_lbankList.setText("");
                            IPCURDCI = "";
                            ip_buttonConfirm.setVisibility(View.VISIBLE);
                            ipet_uid.requestFocus();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    toastValidationMessage(this, jobject.getString("STMSG"), R.drawable.error);
                }
            } else {
                toastValidationMessage(this, jobject.getString("STMSG"), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Prints the mini statement. It builds an HTML page with the logo asset, the customer care
     * value and the statement text inserted as HTML, loads it into an off-screen WebView, and
     * starts a print job once the page finishes loading. The progress dialog shown here is closed
     * in onPageFinished.
     */
    void doministementWebViewPrint(final android.content.Context context, final String ministate, final String ccnm) {
        showProgressDialog(context);
        WebView webView = new WebView(context);

        // Returning false from shouldOverrideUrlLoading keeps any navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                createWebPrintJob(context, view);
                BasePage.closeProgressDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        String d = "<!DOCTYPE html>" +
                "<html xmlns=http://www.w3.org/1999/xhtml>" +
                "<head>" +
                "<title></title><style type=text/css media=print>" +
                "@page { size: auto; margin: 0mm; }" +
                "html { background-color: #FFFFFF; margin: 0px; }" +
                "tr { border-bottom: 1px solid black; border-collapse: collapse; }" +
                "table { font-family: arial, sans-serif; border-collapse: collapse; width: 100%; }" +
                "td, th { border: 1px solid #dddddd; text-align: left; padding: 8px; }" +
                "tr:nth-child(even) { background-color: #dddddd; }" +
                "</style>" +
                "</head>" +
                "<body onload=gotoHtml()>" +
                "<table style=width: 500px; margin: 0px  auto auto auto; border: none; height: 100px;>" +
                "<tr><td class=auto-style2 style=text-align:center;><img alt=logo longdesc=logo comp src=file:///android_asset/images/icon.png style=width:100px; height:100px; /></td></tr>" +
                "<tr><td class=auto-style2 style=text-align:center;><h5 class=auto-style4 style=text-align:center;>Customer Care : " + ccnm + "</h5>" +
                "<div style=height: 15px; width:100%;><h4 class=auto-style4 style=text-align:center;><b><font color=blue><i>PAYMENT RECEIPT</i></font></b></h4>" +
                "</div></td></tr>" +
                "<tr><td>" + ministate + "</td></tr>" +
                "</table>" +
                "</body>" +
                "</html>";
        // The page is loaded from the string as UTF-8, and the logo is referenced by its asset
        // path.
        webView.loadDataWithBaseURL(null, d, "text/HTML", "UTF-8", null);
    }

    /**
     * Prints a transaction receipt with the ID, date, customer number, bank, reference, Aadhaar
     * number, balance, amount and status placed as text into table cells. As with the statement,
     * printing starts when the page finishes loading and the progress dialog closes then.
     */
    public void docwandbeWebViewPrint(final android.content.Context context, String tid, String trndate, String bname, String cmobno, String rrn, String adhno, String acbal, String stext, String Amount) {
        showProgressDialog(context);
        WebView webView = new WebView(context);

        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                createWebPrintJob(context, view);
                BasePage.closeProgressDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        String d = "<!DOCTYPE html>" +
                "<html xmlns=http://www.w3.org/1999/xhtml>" +
                "<head>" +
                "<title></title><style type=text/css media=print>@page { size: auto; margin: 0mm; }" +
                "html { background-color: #FFFFFF; margin: 0px; }" +
                "</style>" +
                "<style type=text/css>.auto-style2 { text-align: justify; }" +
                ".auto-style4 { text-align: right; height: 2px; margin-top: 0px; }" +
                "tr { border-bottom: 1px solid black; border-collapse: collapse; }" +
                ".newStyle1 { font-family: Georgia, Times New Roman, Times, serif; }" +
                ".newStyle2 { border-collapse: collapse; }" +
                "</style>" +
                "</head>" +
                "<body onload=gotoHtml()>" +
                "<table style=width: auto; margin: 0px auto auto auto; border: none; height: 100%;>" +
                "<tr style=border: none;>" +
                "<td class=auto-style2 style=text-align:center;>" +
                "<img alt=logo longdesc=logo comp src=file:///android_asset/images/icon.png style=width:44px; height:44px; /></td>" +
                "</tr>" +
                "<tr style=border: none;>" +
                "<td class=auto-style2 style=text-align:center;><h5 class=auto-style4 style=text-align:center;></h5>" +
                "<div style=height: 15px; width:100%;>" +
                "<h4 class=auto-style4 style=text-align:center;><b><font color=blue><i>PAYMENT RECEIPT</i> </font></b></h4>" +
                "</div></td></tr>" +
                "<tr><td><table style=width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;>" +
                "<tr style=border: none;padding:0px;><td class=newStyle2 style=font-size: 12px;>Txn No.</td><td class=auto-style2>:</td><td id=txtTID colspan=2 style=font-size: 12px;>" + tid + "</td></tr>" +
                "<tr style=border: 0px;>" +
                "<td class=newStyle2 style=font-size: 12px;>Txn Date</td><td class=auto-style2>:</td><td id=txtTxDate style=font-size: 12px;>" + trndate + "</td></tr>" +
                "<tr style=border: none;padding:0px;>" +
                "<td class=newStyle2 style=font-size: 12px;>Cust ID/No</td><td class=auto-style2>:</td><td id=txtSN style=font-size: 12px;>" + cmobno + "</td></tr>" +
                "<tr style=border: 0px;>" +
                "<td class=newStyle2 style=font-size: 12px;>Bank Name</td><td class=auto-style2>:</td><td id=txtCustMob style=font-size: 12px;>" + bname + "</td></tr>" +
                "<tr style=border: 0px;>" +
                "<td class=newStyle2 style=font-size: 12px;>Bank Ref No</td><td class=auto-style2>:</td><td id=txtCustMob style=font-size: 12px;>" + rrn + "</td></tr>" +
                "<tr style=border: 0px;>" +
                "<td class=newStyle2 style=font-size: 12px;>Aadhaar No</td><td class=auto-style2>:</td><td id=txtCustMob style=font-size: 12px;>" + adhno + "</td></tr>" +
                "<tr style=border: 0px;>" +
                "<td class=newStyle2 style=font-size: 12px;>Account Bal</td><td class=auto-style2>:</td><td id=txtCustMob style=font-size: 12px;>" + acbal + "</td></tr>" +
                "<tr style=border: 0px;>" +
                "<td class=newStyle2 style=font-size: 12px;>Amount</td><td class=auto-style2>:</td><td id=txtAmt style=font-size: 12px;>" + Amount + "</td></tr>" +
                "<tr style=border: 0px;>" +
                "<td class=newStyle2 style=font-size: 12px;>Status</td><td class=auto-style2>:</td><td id=txtStatus style=font-size: 12px;>" + stext + "</td></tr>" +
                "</table></td></tr>" +
                "<tr><td style=text-align: center id=txtFooter><font name=Times new Roman> <span class=newStyle1></span> </font></td></tr>" +
                "</table>" +
                "</body>" +
                "</html>";
        webView.loadDataWithBaseURL(null, d, "text/HTML", "UTF-8", null);
    }

    /**
     * The two print helpers differ only in where PrintManager comes from: this activity or the
     * given context. Each sends the WebView's print adapter as a job named Document with default
     * attributes, leaving printer and paper choice to the system print dialog.
     */
    private void createWebPrintJob(WebView webView) {
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter("Document");
        String jobName = "Document";
        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
    }

    /**
     * Used by the receipt and mini statement printers, which pass this activity as the context.
     */
    private void createWebPrintJob(android.content.Context context, WebView webView) {
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter("Document");
        String jobName = "Document";
        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
    }


    /**
     * Reads a receipt reply and prints it with npdoWebViewPrin. The total is AMT plus CCF as a
     * double, so AMT 1000 and CCF 10 give 1010.0, passed as the text "1010.0". A non-object STMSG
     * or a non-zero STCODE shows STMSG; a missing key throws JSONException, which is only logged.
     */
    private void setReceiptResponse(JSONObject jobj) {
        try {
            JSONObject jobject = jobj;
            int code = jobject.getInt("STCODE");
            if (code == 0) {
                if (jobject.get("STMSG") instanceof JSONObject) {
                    JSONObject jsonobject = jobject.getJSONObject("STMSG");
                    double tamt = 0.0;
                    tamt = jsonobject.getDouble("AMT") + jsonobject.getDouble("CCF");
                    npdoWebViewPrin(jsonobject.getString("FRNM").trim(), jsonobject.getString("TRNID").trim(), jsonobject.getString("TRNTYP").trim(), jsonobject.getString("TRNDATE").trim(), jsonobject.getString("BKNM").trim(), jsonobject.getString("CMOBNO").trim(), jsonobject.getString("UIDVID").trim(), jsonobject.getString("BRNO").trim(), jsonobject.getString("STATUS").trim(), jsonobject.getString("AMT").trim(), jsonobject.getString("CCF").trim(), String.valueOf(tamt), jsonobject.getString("ABL").trim());
                } else {
                    toastValidationMessage(this, jobject.getString("STMSG"), R.drawable.error);
                }
            } else {
                toastValidationMessage(this, jobject.getString("STMSG"), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a receipt page with a logo asset, the member name and a thank-you footer, then prints
     * it through the activity-based print helper when loading finishes. No progress dialog is
     * involved here.
     */
    private void npdoWebViewPrin(String fm, String ti, String tt, String tdt, String bk, String mob, String id, String br, String ts, String ta, String tc, String tm, String bl) {
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // The page must finish loading before the print adapter is created, or the job
                // would print an empty document.
                createWebPrintJob(view);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        String mydocument = "<!DOCTYPE html>" +
                "<html xmlns=\"http://www.w3.org/1999/xhtml\">" +
                "<head><title>AEPS</title><style type=\"text/css\">" +
                "body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;}" +
                ".auto-style2 {text-align: justify;}" +
                ".auto-style4 {text-align: right;height: 2px;margin-top: 0px;}" +
                "tr {border-bottom: 1px solid black;border-collapse: collapse;}" +
                ".newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif;}" +
                ".newStyle2 {border-collapse: collapse;}</style></head><body >" +
                "<table style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\">" +
                "<tr><td style=\"border-bottom: none\"><table ><tr><td class=\"auto-style2\">&nbsp;</td>" +
                "<td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:center;\">" +
                "<img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/AEPS_Logo.png\" style=\"height:70px;width:auto;\" /></td>" +
                "</tr></table></td></tr><tr><td><table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\"><tr><td colspan=\"4\"><hr style=\"height:-12px\"/></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Member</td><td class=\"auto-style2\">:</td><td id=\"txtMember\" colspan=\"1\">" + fm + "</td></tr>" +
                "</table></td></tr><tr><td style=\"text-align: center\" id=\"txtFooter\">" +
                "<font name=\"Times new Roman\"> <span class=\"newStyle1\">Thanks for your Business !</span> </font></td></tr></table></body></html>";
        webView.loadDataWithBaseURL(null, mydocument, "text/HTML", "UTF-8", null);
    }

    //    Permission
    String[] PERMISSIONS;

    /**
     * Any permission result, whatever its request code, triggers a location read once all of
     * PERMISSIONS are granted. A denial leaves the cached coordinates empty, so LAT and LOT are
     * sent empty until a later fetch succeeds.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (hasPermissions(FNPAeps.this, PERMISSIONS)) {
            getlocation();
        }
    }
    /**
     * Reads the last known location from the provider that best fits a coarse, cost-free criteria,
     * and caches latitude, longitude and accuracy as strings in ResponseString. It has no effect
     * unless both fine and coarse permissions are granted, and it does not request a new fix, so a
     * device with no cached fix gets the retry message.
     */
    private void getlocation() {
        if (ActivityCompat.checkSelfPermission(FNPAeps.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(FNPAeps.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            // With enabledOnly false, getBestProvider can return a disabled provider;
            // getLastKnownLocation then returns that provider's last cached fix or null.
            Location location = locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, false));
            if (location != null) {
                ResponseString.setLattitude("" + location.getLatitude());
                ResponseString.setLongitud("" + location.getLongitude());
                ResponseString.setAccuracy("" + location.getAccuracy());
            } else {
                toastValidationMessage(FNPAeps.this, "Location not fetched, try again", R.drawable.error);
            }
        }
    }

    /**
     * Passes the transaction number, the auth purpose, the WADH hash from getWADH and env to
     * createPidOptions. The result becomes the request extra for face capture.
     */
    public String createPidOptionForAuth(String txnId, String env) {
        return createPidOptions(txnId, "auth", getWADH(), env);
    }

    /**
     * Returns a PidOptions XML literal with env P, pidVer 2.0, empty capture attributes, and
     * CustOpts params named txnId, purpose and language.
     */
    private String createPidOptions(String txnId, String purpose, String wadh, String env) {
        return "<PidOptions ver=\"1.0\" env=\"P\">" +
                "<Opts fCount=\"\" fType=\"\" iCount=\"\" iType=\"\" pCount=\"\" pType=\"\"\n" +
                "format=\"\" pidVer=\"2.0\" timeout=\"\" otp=\"\"\n" +
                "wadh=\"\" posh=\"\" />" +
                "<CustOpts><Param\n" +
                "name=\"txnId\" value=\"76435891\"/><Param name=\"purpose\" value=\"auth\"/><Param name=\"language\"\n" +
                "value=\"en\"/></CustOpts>" +
                "</PidOptions>";
    }
    /**
     * Hashes a fixed input with getWADHValue and returns the Base64 text. An unavailable digest
     * algorithm is rethrown as a RuntimeException, so callers see no checked exception.
     */
    public String getWADH() {
        String hash = "";
        try {
            String data = "1000PYNNN";
            hash = getWADHValue(data);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        return hash;
    }

    private String getWADHValue(String data) throws NoSuchAlgorithmException {
        // A SHA-256 digest is 32 bytes, which Base64 with NO_WRAP turns into a single 44-character
        // line ending in one padding character.
        MessageDigest digest = MessageDigest.getInstance("SHA256");
        byte[] hash = digest.digest(data.getBytes());
        return Base64.encodeToString(hash, Base64.NO_WRAP);
    }

    /**
     * Opens the store listing for packageName through the market scheme. If starting that activity
     * throws, it falls back to the store's web page for the same package.
     */
    public void redirectToPlayStore(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Seeded from System.nanoTime. nextInt(90_000_000) yields 0 to 89,999,999, so adding
     * 10,000,000 always gives an 8-digit number from 10,000,000 to 99,999,999.
     */
    public static String getRandomNumber() {
        Random random = new Random(System.nanoTime());
        return Integer.toString(random.nextInt(90_000_000) + 10_000_000);
    }


    /**
     * Returns the last two digits as a value from 0 to 99. Java's % keeps the sign of the
     * dividend, so -150 % 100 is -50 and the first branch returns 50; 1250 returns 50 and 1200
     * returns 0. Non-numeric text throws NumberFormatException.
     */
    private int validAmount(String strAmount) {
        int amount = Integer.parseInt(strAmount);
        if (amount % 100 < 0) {
            return ((amount % 100) + 100);
        } else {
            return (amount % 100);
        }
    }

}
