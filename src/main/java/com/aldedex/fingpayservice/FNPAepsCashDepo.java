/*
 * Runs a cash deposit screen for Aadhaar-based payments. The operator enters the customer's
 * Aadhaar number, mobile number, amount and bank, captures the customer's fingerprint or face
 * through an external RD service app, and submits the deposit as a SOAP request. Capture results
 * arrive in onActivityResult, which routes them to handlers that store the escaped PID block in
 * FNPCURDCI and enable the confirm button. FNPCURDCI is the shared gate: most input changes clear
 * it, so confirming needs a capture taken after the last such edit. The bank list is fetched once
 * in onCreate and is reused by both the autocomplete field and the quick bank tiles. A successful
 * deposit opens a result dialog whose close button ends the activity.
 */
package com.aldedex.fingpayservice;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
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
import com.aldedex.awesomedialoglibrary.AwesomeInfoDialog;
import com.aldedex.awesomedialoglibrary.interfaces.Closure;
import com.aldedex.permissionmadeeasy.enums.Permission;
import com.aldedex.permissionmadeeasy.helper.PermissionHelper;
import com.aldedex.permissionmadeeasy.intefaces.PermissionListener;
import com.aldedex.widget.XmlUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also serves as the PermissionListener passed to the permission helper in
 * requestPermission. Its fields are shared state read and written by the view listeners, the
 * activity-result handlers and the network callbacks.
 */
public class FNPAepsCashDepo extends BaseActivity implements PermissionListener {

    ImageView backarrow;
    private EditText etamt, ipet_uid, ipet_mobile;
    private LinearLayout llamount, ip_trbankdetails, ip_layout_statebank, ip_layout_bankofindia, ip_layout_centalbank, ip_layout_bankofbaroda, ip_layout_punjabbank, ip_llbank;
    private TextView tv_ip_fiveHundred, tv_ip_onethousand, tv_ip_twothousand, tv_ip_threethousand, ip_txnbank;
    Button ip_buttonConfirm, ip_tbuttonReset;
    /**
     * FNPRD_SERVICE_PACKAGE is the package name of the RD service picked in ipserviceOption, used
     * as the explicit target of the fingerprint INFO and CAPTURE intents. FNPCURDCI holds the
     * captured PID data after HTML escaping; an empty string means there is no usable capture, and
     * the confirm button refuses to proceed in that case.
     */
    private String FNPRD_SERVICE_PACKAGE = "", FNPCURDCI = "";
    /**
     * Parsed deposit amount, set only when confirm is pressed; it is also printed on the receipt
     * and reset to 0 by reset and after a receipt is built.
     */
    private int amnt = 0;
    private String bankname = "";
    private Spinner ipserviceOption;
    private WebView mWebView_new;
    private ArrayList<String> statusOption = new ArrayList<>();
    /**
     * Replaced with a new list on every bank-list response, so banknamegetBankList always searches
     * the latest fetch.
     */
    private ArrayList<AepsBank> bankArray = new ArrayList<>();
    private AutoCompleteTextView ip_lbankList;
    /**
     * Stays null until a bank-list response yields at least one bank, which is why the
     * autocomplete item listener checks it before use.
     */
    private AepsBankAdapter dadapter;
    private SpinnerAdapter adapter;
    /**
     * Numeric IIN of the chosen bank, sent as BIN; 0 means no bank is chosen and confirm rejects
     * it.
     */
    private long BankId = 0;
    private PermissionHelper permissionHelper;
    /**
     * Assigned only in onCreate, and only when no coordinates are stored yet; later location
     * refreshes pass this same array to hasPermissions.
     */
    String[] PERMISSIONS;
    /**
     * Face capture result code; 7003 is the fingerprint device-info step and 7002 the fingerprint
     * capture step that the info handler starts once the device reports ready.
     */
    private static final int CAPTURE_REQ_CODE = 100;
    private static final int FNPRD_CUSERVICE_CAPTURE = 7002;
    private static final int FNPRD_CUSERVICE_INFO = 7003;
    LinearLayout llCapture;
    Spinner spKycType;
    /**
     * Parallel to the KYC type spinner entries: the selected position indexes this array to pick
     * the CTYP value sent with the deposit.
     */
    String[] kycTypeIdArray;
    TextView tvCaptureType;
    ImageView ivDone;
    OnBackPressedCallback onBackPressedCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fnp_aeps_cash_depo);

        // Back presses end the activity directly, matching the toolbar back arrow below.
        onBackPressedCallback = new OnBackPressedCallback(true) {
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
                finish();
            }
        });

        etamt = findViewById(R.id.ipet_walletamount);
        llamount = findViewById(R.id.ip_layout_amount);
        ip_lbankList = findViewById(R.id.ip_lbankList);
        ip_txnbank = findViewById(R.id.ip_txnbank);
        ip_tbuttonReset = findViewById(R.id.ip_tbuttonReset);
        ip_buttonConfirm = findViewById(R.id.ip_buttonConfirm);
        ipet_uid = findViewById(R.id.ipet_uid);
        llCapture = findViewById(R.id.layout_capture);
        ipet_mobile = findViewById(R.id.ipet_mobile);
        ip_trbankdetails = findViewById(R.id.ip_trbankdetails);
        ipserviceOption = findViewById(R.id.ipserviceOption);
        ip_llbank = findViewById(R.id.ip_llbank);
        ivDone = findViewById(R.id.iv_done);

        spKycType = findViewById(R.id.sp_kyc_type);
        tvCaptureType = findViewById(R.id.iptv_custcapture);

        // The display array and the ID array must stay the same length and order, because the
        // spinner position chosen from the first is used as an index into the second.
        String[] kycTypeValue = getResources().getStringArray(R.array.KYCTypeCashDepo);
        kycTypeIdArray = getResources().getStringArray(R.array.KYCTypeIDCashDepo);
        final ArrayList<String> kycTypeText = new ArrayList<>(Arrays.asList(kycTypeValue));

        // Service names and package names are also parallel arrays; the loop below reads
        // confignamesPackage[t] for every service index, so the package array must be at least as
        // long as the service array.
        String[] confignamesService = getResources().getStringArray(R.array.RDserviceType);
        String[] confignamesPackage = getResources().getStringArray(R.array.RDservicePackage);
        statusOption = new ArrayList<>(Arrays.asList(confignamesService));
        ArrayList<String> aepsTrnOption = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.AepsTrnOption)));
        aepsTrnOption.remove("All Type");

        // Maps each RD service display name to its app package, so a spinner choice can be turned
        // into the intent target.
        final Map<String, String> detailservice = new HashMap<String, String>();
        for (int t = 0; t < confignamesService.length; t++) {
            detailservice.put(confignamesService[t], confignamesPackage[t]);
        }

        adapter = new SpinnerAdapter(FNPAepsCashDepo.this, R.layout.listview_raw, R.id.desc, statusOption);
        ipserviceOption = findViewById(R.id.ipserviceOption);
        ipserviceOption.setAdapter(adapter);

        SpinnerAdapter spinnerAdapterKycType = new SpinnerAdapter(FNPAepsCashDepo.this, R.layout.listview_raw, R.id.desc, kycTypeText);
        spKycType.setAdapter(spinnerAdapterKycType);

        ip_layout_statebank = findViewById(R.id.ip_layout_statebank);
        ip_layout_bankofindia = findViewById(R.id.ip_layout_bankofindia);
        ip_layout_bankofbaroda = findViewById(R.id.ip_layout_bankofbaroda);
        ip_layout_punjabbank = findViewById(R.id.ip_layout_punjabbank);
        ip_layout_centalbank = findViewById(R.id.ip_layout_centalbank);

        tv_ip_fiveHundred = findViewById(R.id.tv_ip_fiveHundred);
        tv_ip_onethousand = findViewById(R.id.tv_ip_onethousand);
        tv_ip_twothousand = findViewById(R.id.tv_ip_twothousand);
        tv_ip_threethousand = findViewById(R.id.tv_ip_threethousand);

        // Quick-amount chips only fill the text field; the amount is parsed and validated when
        // confirm is pressed.
        tv_ip_fiveHundred.setOnClickListener(view -> etamt.setText("500"));
        tv_ip_onethousand.setOnClickListener(view -> etamt.setText("1000"));
        tv_ip_twothousand.setOnClickListener(view -> etamt.setText("2000"));
        tv_ip_threethousand.setOnClickListener(view -> etamt.setText("3000"));

        // Each tile searches the fetched bank list for a name containing the given label; see
        // banknamegetBankList.
        ip_layout_statebank.setOnClickListener(v -> banknamegetBankList("State Bank of India"));
        ip_layout_bankofindia.setOnClickListener(v -> banknamegetBankList("Bank of India"));
        ip_layout_bankofbaroda.setOnClickListener(v -> banknamegetBankList("Bank Of Baroda"));
        ip_layout_punjabbank.setOnClickListener(v -> banknamegetBankList("Punjab National Bank"));
        ip_layout_centalbank.setOnClickListener(v -> banknamegetBankList("Central Bank of India"));

        // Seeds the package from the spinner's current item, which is position 0 until the saved
        // choice below is restored.
        FNPRD_SERVICE_PACKAGE = detailservice.get(ipserviceOption.getSelectedItem().toString());

        // Location is requested only when ResponseString holds no coordinates. If the permissions
        // are already granted, the last known location is read at once; otherwise
        // onRequestPermissionsResult reads it after the user answers.
        if (ResponseString.getLattitude().isEmpty() || ResponseString.getLongitud().isEmpty()) {
            PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            if (!hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
            } else {
                getlocation();
            }

        }

        // Restore the RD service package chosen last time
        for (int i = 0; i < confignamesPackage.length; i++) {
            // Compares the saved package with each configured package and selects the matching
            // position; for example a saved value equal to entry 2 selects position 2. Position 0
            // is never saved, because the selection listener ignores it.
            if (getPreferences(MODE_PRIVATE).getString(getString(R.string.selectedservies), "").equals(confignamesPackage[i].toString())) {
                ipserviceOption.setSelection(i);
            }
        }
        // Shows the bank and amount sections and clears any stale capture before the user starts.
        onRadioButtonClicked();


        // Choosing a bank from the dropdown sets both the ID and the display name. Both must be
        // set for the confirm check on bankname and BankId to pass.
        ip_lbankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                if(dadapter != null && dadapter.getCount() > 0){
                    AepsBank item = dadapter.getItem(position);
                    // The IIN is stored as a string in AepsBank; Long.valueOf throws
                    // NumberFormatException if it is not numeric.
                    BankId = Long.valueOf(item.getBankId());
                    bankname = item.getBankName();
                    ip_lbankList.setText(bankname);

                    ip_txnbank.setText(bankname);

                    // A new bank invalidates the earlier capture, so the operator has to capture
                    // again before confirming.
                    FNPCURDCI = "";
                    ivDone.setVisibility(View.GONE);
                }else {
                    ip_lbankList.setText("");

                    ip_txnbank.setText("");
                }
            }
        });

        ipet_uid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any change to the Aadhaar number clears the capture, so a PID taken for one
                // number cannot be submitted with another.
                FNPCURDCI = "";
                ivDone.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        ipserviceOption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is treated as the placeholder entry: it neither changes the package
                // nor saves it, and only clears the bank label.
                if (position > 0) {
                    FNPCURDCI = "";
                    ivDone.setVisibility(View.GONE);
                    String selectedPackage = ipserviceOption.getSelectedItem().toString();
                    FNPRD_SERVICE_PACKAGE = detailservice.get(selectedPackage);
                    // getPreferences uses a file private to this activity. The saved package is
                    // read back in onCreate to restore the spinner on the next launch.
                    SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString(getString(R.string.selectedservies), FNPRD_SERVICE_PACKAGE);
                    editor.apply();
                    FNPCURDCI = "";
                    ivDone.setVisibility(View.GONE);
                } else {

                    ip_txnbank.setText("");

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Reset returns the form to its initial state. It clears the package and disables confirm,
        // so a new device choice and a new capture are needed before submitting.
        ip_tbuttonReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etamt.setText("");
                ipet_uid.setText("");
                ip_lbankList.setText("");
                bankname = "";
                BankId = 0;
                amnt = 0;
                FNPCURDCI = "";
                ipet_mobile.setText("");
                ipserviceOption.setSelection(0);
                ip_buttonConfirm.setVisibility(View.VISIBLE);
                ipet_uid.requestFocus();
                FNPRD_SERVICE_PACKAGE = "";
                FNPCURDCI = "";
                ivDone.setVisibility(View.GONE);
                ip_buttonConfirm.setEnabled(false);

            }
        });

        // Position 0 is fingerprint, which needs the device spinner; any other position is face
        // capture, which uses a fixed face RD app, so the device spinner is hidden.
        spKycType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                FNPCURDCI = "";
                ivDone.setVisibility(View.GONE);
                // Changing the KYC type always disables confirm until a capture of the new type
                // succeeds.
                ip_buttonConfirm.setEnabled(false);
                if(i==0){
                    ipserviceOption.setVisibility(View.VISIBLE);
                    tvCaptureType.setText(getString(R.string.customer_fingerprint_capture));
                }else {
                    ipserviceOption.setVisibility(View.GONE);
                    tvCaptureType.setText(getString(R.string.customer_face_capture));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Each tap clears the earlier capture first, so a failed or cancelled retry leaves no old
        // PID behind.
        llCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FNPCURDCI = "";
                ivDone.setVisibility(View.GONE);
                ip_buttonConfirm.setEnabled(false);
                if(spKycType.getSelectedItemPosition() != 0){
                    // Face capture goes straight to the capture action with a "request" extra,
                    // which holds the PidOptions XML built with a random eight-digit number. The
                    // result returns under CAPTURE_REQ_CODE.
                    Intent intent = new Intent("in.gov.uidai.rdservice.face.CAPTURE");
                    intent.setPackage("in.gov.uidai.facerd");
                    intent.putExtra("request", createPidOptionForAuth(getRandomNumber(),"P"));
                    Intent chooserIntent = Intent.createChooser(intent, "Select app for fingerprint capture");
                    startActivityForResult(chooserIntent, CAPTURE_REQ_CODE);
                }else {
                    // Fingerprint capture needs a real device entry, because position 0 maps to no
                    // usable package.
                    if (ipserviceOption.getSelectedItemPosition() == 0) {
                        BasePage.toastValidationMessage(FNPAepsCashDepo.this, "Please Select Device Type", R.drawable.error);
                        ipserviceOption.requestFocus();
                        return;
                    }
                    try {
                        // Fingerprint capture starts with the INFO action. onRDServiceInfoResponse
                        // checks the device status and only then launches the CAPTURE action.
                        Intent cusercakeCapture = new Intent("in.gov.uidai.rdservice.fp.INFO");
                        cusercakeCapture.setPackage(FNPRD_SERVICE_PACKAGE);
                        Intent chooserIntent = Intent.createChooser(cusercakeCapture, "Select app for fingerprint capture");
                        startActivityForResult(chooserIntent, FNPRD_CUSERVICE_INFO);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });


        // The checks run in a fixed order: Aadhaar, mobile, amount, round hundreds, capture
        // present, bank chosen. The first one that fails shows a message and stops, so no request
        // is sent.
        ip_buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ipet_uid.getText().toString().isEmpty()) {
                    BasePage.toastValidationMessage(FNPAepsCashDepo.this, getString(R.string.plsenteraadhar), R.drawable.error);
                    ipet_uid.requestFocus();
                    return;
                }
                // The mobile number must be exactly 10 characters; the empty test is already
                // covered by the length test.
                if (ipet_mobile.getText().toString().isEmpty() || !(ipet_mobile.getText().toString().length() == 10)) {
                    BasePage.toastValidationMessage(FNPAepsCashDepo.this, getString(R.string.plsentermobileno), R.drawable.error);
                    ipet_mobile.requestFocus();
                    return;
                }
                String amtString = amnt + "";

                if (etamt.getText().toString().isEmpty()) {
                    BasePage.toastValidationMessage(FNPAepsCashDepo.this, getString(R.string.plsenteramnt), R.drawable.error);
                    etamt.requestFocus();
                    return;
                }
                // Integer.parseInt throws on text that is not a whole number; nothing here catches
                // it.
                amnt = Integer.parseInt(etamt.getText().toString());
                amtString = String.valueOf(amnt);
                // Amounts of 2 or less are rejected before the hundreds check, so the negative
                // branch in validAmount is not reached from this path.
                if (amnt <= 2) {
                    BasePage.toastValidationMessage(FNPAepsCashDepo.this, getString(R.string.plsentercrectamnt), R.drawable.error);
                    etamt.requestFocus();
                    return;
                }
                // validAmount returns the amount modulo 100. For example 1250 gives 50 and is
                // rejected, while 1300 gives 0 and passes, so only whole hundreds can be
                // deposited.
                if (validAmount(amtString) >= 1 && validAmount(amtString) <= 99) {
                    Toast.makeText(FNPAepsCashDepo.this, "Please enter last digit only 0", Toast.LENGTH_LONG).show();
                    return;
                }
                // An empty FNPCURDCI means no successful capture since the last input change.
                if (FNPCURDCI.equals("")) {
                    BasePage.toastValidationMessage(FNPAepsCashDepo.this, "Please Provide Customer Fingerprint", R.drawable.error);
                    return;
                }
                if (bankname.isEmpty() || BankId == 0) {
                    BasePage.toastValidationMessage(FNPAepsCashDepo.this, "Please Select Bank", R.drawable.error);
                    return;
                }
                String message = "";
                try {
                    // The text is built only for the confirmation dialog; the request itself is
                    // built in the positive-button callback.
                    message = "Please Confirm Transaction\nType : %s\nBank : %s";
                    message = String.format(message, "Cash Deposit", bankname);
                    message += "\nAmount : " + amnt;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    BasePage.toastValidationMessage(FNPAepsCashDepo.this, getString(R.string.error_occured), R.drawable.error);
                }
                // Nothing is sent until the user presses Ok; cancelling the dialog leaves the
                // capture and the form as they are.
                new AwesomeInfoDialog(FNPAepsCashDepo.this).setTitle(getString(R.string.app_name)).setMessage(message)
                        .setColoredCircle(R.color.dialogInfoBackgroundColor).setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                        .setCancelable(true).setPositiveButtonText("Ok").setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                        .setPositiveButtonTextColor(R.color.white).setPositiveButtonClick(new Closure() {
                            @Override
                            public void exec() {

                                // The payload fields are read when Ok is pressed, not when the
                                // dialog opened. Method "28" and STYP "CD" fix the operation type.
                                // LAT and LOT are empty strings if no location was ever obtained.
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("Method", "28");
                                    jsonObject.put("UID", ipet_uid.getText());
                                    jsonObject.put("MOBNO", ipet_mobile.getText());
                                    jsonObject.put("BIN", BankId);
                                    jsonObject.put("AMT", etamt.getText());
                                    jsonObject.put("LAT", ResponseString.getLattitude());
                                    jsonObject.put("LOT", ResponseString.getLongitud());
                                    jsonObject.put("RDCI", FNPCURDCI.trim());
                                    jsonObject.put("MID", ResponseString.getMemberId());
                                    jsonObject.put("STYP", "CD");
                                    // The KYC spinner position picks the matching ID from the
                                    // parallel array loaded in onCreate.
                                    jsonObject.put("CTYP", kycTypeIdArray[spKycType.getSelectedItemPosition()]);
                                    // The JSON text is Base64-encoded and sent inside the REQ
                                    // element of the SOAP body by submit2FaResponse.
                                    submit2FaResponse(encodeBase64(jsonObject.toString()));
                                } catch (Exception e) {
                                    BasePage.toastValidationMessage(FNPAepsCashDepo.this, "Failed to parse data, please try again", R.drawable.error);
                                    e.printStackTrace();
                                }

                            }
                        }).show();
            }
        });

        // Starts the bank-list fetch. The dropdown and the bank tiles only find banks once the
        // response has filled bankArray.
        getBankList();

    }


    /**
     * Fetches the bank list with a SOAP request whose body carries the login mobile number and SMS
     * password from ResponseString. soapRequestdata, inherited from the base activity, wraps the
     * body for the named service method.
     */
    private void getBankList() {
        showProgressDialog(this);
        String body =  "<MRREQ><REQTYPE>FAGBL</REQTYPE><MOBILENO>"+ResponseString.getMobno().trim()+"</MOBILENO><SMSPWD>"+ResponseString.getSmspwd().trim()+"</SMSPWD><ISCD></ISCD></MRREQ>" ;

        String soapRequest = soapRequestdata(body,"FingPay_AEPSGetBankList");

        AndroidNetworking.post("https://www.paymentsportal.example/mrechargewsa/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapRequest.getBytes())
                .setTag("FingPay_AEPSGetBankList")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The progress dialog is closed before parsing, so a parse failure still
                        // removes the spinner and then shows its own message.
                        BasePage.closeProgressDialog();
                        try {
                            // The JSON sits inside the SOAP envelope, so the text from the first
                            // "{" to the last "}" inclusive is taken. If there is no brace,
                            // substring throws and the catch below shows "Error parsing
                            // response.".
                            String jsonResponse = response.substring(response.indexOf("{"),response.lastIndexOf("}") + 1);
                            JSONObject obj = new JSONObject(jsonResponse);
                            JSONObject objSub = obj.getJSONObject("MRRESP");
                            int statusCode  = objSub.getInt("STCODE");
                             bankArray = new ArrayList<>();
                            // STCODE 0 is success. STMSG is then an array of banks, a single bank
                            // object, or a plain message string.
                            if(statusCode == 0){
                                Object stmsg = objSub.get("STMSG");
                                if(stmsg instanceof JSONArray) {
                                    JSONArray finpayDatas = objSub.getJSONArray("STMSG");
                                    for(int i = 0 ; i < finpayDatas.length();i++){
                                        JSONObject datas = finpayDatas.getJSONObject(i);
                                        AepsBank dData =  new AepsBank();
                                        // Entries whose IIN is the text "NULL" are skipped, so
                                        // every stored bank has an IIN string that can be parsed
                                        // as a number later.
                                        if(datas.getString("IIN").equalsIgnoreCase("NULL"))
                                            continue;
                                        dData.setBankId(datas.getString("IIN"));
                                        dData.setBankName(datas.getString("BKNM"));
                                        bankArray.add(dData);
                                    }
                                }else if(stmsg instanceof JSONObject) {

                                    JSONObject datas = objSub.getJSONObject("STMSG");
                                    AepsBank dData =  new AepsBank();
                                    // With a single-object response, a "NULL" IIN returns at once,
                                    // leaving the adapter unchanged.
                                    if(datas.getString("IIN").equalsIgnoreCase("NULL"))
                                        return;
                                    dData.setBankId(datas.getString("IIN"));
                                    dData.setBankName(datas.getString("BKNM"));
                                    bankArray.add(dData);
                                }else {
                                    BasePage.toastValidationMessage(FNPAepsCashDepo.this, objSub.getString("STMSG"), R.drawable.error);
                                }

                                // The adapter is only replaced when at least one bank was parsed,
                                // so an empty reply keeps any earlier adapter.
                                if (!bankArray.isEmpty()) {
                                    dadapter = new AepsBankAdapter(FNPAepsCashDepo.this, R.layout.listview_raw, bankArray);
                                    ip_lbankList.setAdapter(dadapter);
                                }
                            }else {
                                BasePage.toastValidationMessage(FNPAepsCashDepo.this, objSub.getString("STMSG"), R.drawable.error);
                            }
                        } catch (Exception e) {
                           e.printStackTrace();
                            BasePage.toastValidationMessage(FNPAepsCashDepo.this,"Error parsing response.", R.drawable.error);
                        }
                    }

              @Override
                public void onError(ANError error){
                    BasePage.closeProgressDialog();
                    BasePage.toastValidationMessage(FNPAepsCashDepo.this, "An error: " + error.getErrorDetail(), R.drawable.error);
                    }
                });
    }


    /**
     * Makes the bank and amount inputs visible, clears any stored capture and moves focus to the
     * bank field.
     */
    private void onRadioButtonClicked() {

        FNPCURDCI = "";
        ivDone.setVisibility(View.GONE);

        ip_trbankdetails.setVisibility(View.VISIBLE);
        ip_lbankList.setVisibility(View.VISIBLE);
        etamt.setVisibility(View.VISIBLE);
        llamount.setVisibility(View.VISIBLE);

        FNPCURDCI = "";
        ip_lbankList.requestFocus();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK with non-null data reaches a handler. Any other result code shows a
        // failure message chosen by the request code, and an unknown code gets the generic
        // message.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAPTURE_REQ_CODE:
                    if (data != null) {
                        onRDServicefaceInfoResponse(data);
                    }
                    break;
                case FNPRD_CUSERVICE_CAPTURE:
                    if (data != null) {
                        onRDCUServiceCaptureResponse(data);
                    }
                    break;
                case FNPRD_CUSERVICE_INFO:
                    // The INFO result is handed on with the capture request code, so the capture
                    // that follows returns under FNPRD_CUSERVICE_CAPTURE.
                    if (data != null)
                        onRDServiceInfoResponse(data, FNPRD_CUSERVICE_CAPTURE);
                    break;
            }
        } else {
            switch (requestCode) {
                case CAPTURE_REQ_CODE:
                    BasePage.toastValidationMessage(FNPAepsCashDepo.this, "Failed to capture face , please try again", R.drawable.error);
                    break;
                case FNPRD_CUSERVICE_CAPTURE:
                    BasePage.toastValidationMessage(FNPAepsCashDepo.this, "CU Fingerprint capture failed! , please try again", R.drawable.error);
                    break;
                case FNPRD_CUSERVICE_INFO:
                    BasePage.toastValidationMessage(FNPAepsCashDepo.this, "CU Service Discovery Failed! , please try again", R.drawable.error);
                    break;
                default:
                    BasePage.toastValidationMessage(FNPAepsCashDepo.this, "Something went wrong! , please try again", R.drawable.error);
                    break;
            }
        }


    }


    /**
     * Reads the PID XML from the "PID_DATA" extra, rejects an empty value or one containing
     * "device not ready", refreshes the location if none is stored, then escapes the PID and
     * enables confirm.
     */
    private void onRDCUServiceCaptureResponse(Intent data) {
        Bundle rdServiceData = data.getExtras();
        if (rdServiceData != null) {
            FNPCURDCI = rdServiceData.getString("PID_DATA", "");
            if (FNPCURDCI == null || FNPCURDCI.isEmpty()) {
                BasePage.toastValidationMessage(FNPAepsCashDepo.this, "Empty data capture , please try again", R.drawable.error);
                FNPCURDCI = "";
                return;
            } else {
                if (ResponseString.getLattitude().isEmpty() || ResponseString.getLongitud().isEmpty()) {
                    if (hasPermissions(this, PERMISSIONS)) {
                        getlocation();
                    }
                }
            }
            // This check runs on the raw, unescaped text; a match clears the PID, so confirm stays
            // disabled.
            if (FNPCURDCI.contains("device not ready")) {
                BasePage.toastValidationMessage(FNPAepsCashDepo.this, "Device not Ready,Please Click On Customer Finger Print Capture", R.drawable.error);
                FNPCURDCI = "";
                return;
            }
            // Escaping turns the XML markup into entities, for example '<' becomes "&lt;". This
            // escaped text is what the request sends as RDCI.
            FNPCURDCI = Html.escapeHtml(FNPCURDCI);
            if (!FNPCURDCI.isEmpty()) {
                ip_buttonConfirm.setEnabled(true);
                ivDone.setVisibility(View.VISIBLE);
                BasePage.toastValidationMessage(FNPAepsCashDepo.this, "Fingerprint Data Captured SuccessFully", R.drawable.success);
            }
        }
    }

    /**
     * Refreshes the location when none is stored; it shows the agent success message only when no
     * refresh is made.
     */
    private void onRDAGTServiceCaptureResponse(Intent data) {
        Bundle rdServiceData = data.getExtras();
        if(rdServiceData != null){

            if (ResponseString.getLattitude().isEmpty() || ResponseString.getLongitud().isEmpty()){
                if (hasPermissions(this,PERMISSIONS)){
                    getlocation();
                    return;
                }
            }
            BasePage.toastValidationMessage(this, "Agent Finger Print Data Access Successfully.", R.drawable.success);
        }
    }


    /**
     * Handles the device-info reply. RD_SERVICE_INFO containing "NOTREADY" stops with a status
     * message, an empty value shows another message, and otherwise the fingerprint CAPTURE intent
     * is built and launched for the same package.
     */
    private void onRDServiceInfoResponse(Intent data, int requestCode) {
        Bundle rdServiceData = data.getExtras();
        if (rdServiceData != null) {
            Log.i("", "onRDServiceInfoResponse: Device Info: \nDevice = " + rdServiceData.getString("DEVICE_INFO", "") + "\nRDService = " + rdServiceData.getString("RD_SERVICE_INFO", ""));
            String rdServiceInfo = rdServiceData.getString("RD_SERVICE_INFO", "");
            if (rdServiceInfo != null && rdServiceInfo.contains("NOTREADY")) {
                BasePage.toastValidationMessage(FNPAepsCashDepo.this,getString(R.string.rdservicestatus), R.drawable.error);
                return;
            }
            rdServiceInfo = rdServiceData.getString("RD_SERVICE_INFO", "");
            if (rdServiceInfo != null && !rdServiceInfo.isEmpty()) {
                try {
                    if (ResponseString.getLattitude().isEmpty() || ResponseString.getLongitud().isEmpty()) {
                        if (hasPermissions(this, PERMISSIONS)) {
                            getlocation();
                        }
                    }
                    Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                    intent.setPackage(FNPRD_SERVICE_PACKAGE);
                    getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    String deviceInfo = "";
                    try {
                        deviceInfo = rdServiceData.getString("DEVICE_INFO", "");
                        // The opening tag "<additional_info>" is 17 characters long, so adding 17
                        // skips past it. For example, "a<additional_info>X</additional_info>"
                        // gives "X", which becomes the CustOpts content.
                        if (deviceInfo.contains("<additional_info>")) {
                            deviceInfo = deviceInfo.substring(deviceInfo.indexOf("<additional_info>") + 17);
                            deviceInfo = deviceInfo.substring(0, deviceInfo.indexOf("</additional_info>"));
                        } else {
                            // Without that tag, CustOpts is sent empty.
                            deviceInfo = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Asks for one finger (fCount 1), no iris or face images, PID version 2.0, a
                    // 10000 ms timeout and environment "P", with the device's extra parameters
                    // copied into CustOpts.
                    intent.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" " +
                            "format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\" env=\"P\"/>" +
                            "<CustOpts>" + deviceInfo + "</CustOpts></PidOptions>");
                    Intent chooserIntent = Intent.createChooser(intent, "Select app for fingerprint capture");
                    startActivityForResult(chooserIntent, requestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                BasePage.toastValidationMessage(FNPAepsCashDepo.this,getString(R.string.rdservicestatusother), R.drawable.error);
            }
        } else {
            Toast.makeText(this, "b null ", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the given WebView's content to the system print service as a job named "Document",
     * using default print attributes.
     */
    private void createWebPrintJob(WebView webView) {
        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
        // Get a print adapter instance
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter("Document");
        // Create a print job with name and adapter instance
        String jobName = "Document";
        printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().build());
    }

    /**
     * Encodes the string's bytes, taken with the platform default charset, as Base64.
     * Base64.DEFAULT breaks the output into lines of at most 76 characters, each ending with a
     * newline.
     */
    public String encodeBase64(String strData) {
        byte[] origData = strData.getBytes();
        String base64Str = Base64.encodeToString(origData,
                Base64.DEFAULT);
        return base64Str;
    }

    /**
     * Reads a receipt reply: with STCODE 0 and an object STMSG it prints a receipt; otherwise it
     * shows STMSG as an error. The total charged is AMT plus CCF as doubles, for example 1000 and
     * 10 give "1010.0" through String.valueOf.
     */
    private void setReceiptResponse(JSONObject jObj) {
        try {
            int status = jObj.getInt("STCODE");
            if (status == 0) {
                Object msg = jObj.get("STMSG");
                if (msg instanceof JSONObject) {
                    JSONObject getmsg = jObj.getJSONObject("STMSG");
                    double camt = getmsg.getDouble("AMT") + getmsg.getDouble("CCF");
                    npdoWebViewPrin(getmsg.getString("FRNM").trim(), getmsg.getString("TRNID").trim(), getmsg.getString("TRNTYP").trim(),
                            getmsg.getString("TRNDATE").trim(), getmsg.getString("BKNM").trim(), getmsg.getString("CMOBNO").trim(),
                            getmsg.getString("UIDVID").trim(), getmsg.getString("BRNO").trim(), getmsg.getString("STATUS").trim(),
                            getmsg.getString("AMT").trim(), getmsg.getString("CCF").trim(), String.valueOf(camt), getmsg.getString("ABL").trim());
                } else {// we inform the user of what happened
                    BasePage.toastValidationMessage(FNPAepsCashDepo.this, jObj.getString("STMSG"), R.drawable.error);
                }
            } else {
                BasePage.toastValidationMessage(FNPAepsCashDepo.this, jObj.getString("STMSG"), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*npdoWebViewPrin function for the web printing of the receipt*/

    private void npdoWebViewPrin(String FRNM, String TRNID, String TRNTYP, String TRNDATE, String BKNM, String CMOBNO, String UIDVID,
                                 String BRNO, String STATUS, String AMT, String CCF, String CAMT, String ABL) {
        // The page is printed from onPageFinished, so the print job only starts after the HTML has
        // fully loaded.
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            // This is required when printing process

            @Override
            public void onPageFinished(WebView view, String url) {
                createWebPrintJob(view);
                // mWebView holds the WebView from the moment loading starts until the print job is
                // created here.
                mWebView = null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        // we define the content we want to print, we can use here html text
        String htmlDocument = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>AEPS</title>" +
                "<style type=\"text/css\">body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;}" +
                ".auto-style2 {text-align: justify;}.auto-style4 {text-align: right;height: 2px;margin-top: 0px;}" +
                "tr {border-bottom: 1px solid black;border-collapse: collapse;}" +
                ".newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif;}" +
                ".newStyle2 {border-collapse: collapse;}</style></head><body ><table " +
                "style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\"><tr><td style=\"border-bottom: none\">" +
                "<table ><tr><td class=\"auto-style2\">&nbsp;</td><td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:center;\"><img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/AEPS_Logo.png\" " +
                "style=\"height:70px;width:auto;\" /></td></tr></table></td></tr><tr><td><table style=\"width: 100%; " +
                "padding: 3px 3px 3px 3px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\"><tr><td colspan=\"4\"><hr style=\"height:-12px\"/>" +
                "</td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Member</td><td class=\"auto-style2\">:</td>" +
                "<td id=\"txtMember\" colspan=\"1\">" + FRNM + "</td></tr></table></td></tr>" +
                "<tr><td style=\"text-align: center\" id=\"txtFooter\"><font name=\"Times new Roman\"> " +
                "<span class=\"newStyle1\">Thanks for your Business !</span> </font></td></tr></table></body></html>";
        webView.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8", null);

        mWebView = webView;
    }


    /**
     * Fetches banks from the web handler under footer_url. A reply starting with "[" is parsed as
     * an array of objects with IIN and BankName; any other reply text is shown to the user as an
     * error message.
     */
    private void getBankList(String url, String cdata) {
        showProgressDialog(this);
        url = footer_url + "Web/Handlers/IPAEPS.ashx?" + url;
        AndroidNetworking.post(url)
                .setPriority(Priority.MEDIUM)
                .addBodyParameter("CData", cdata)
                .setContentType("application/text")
                .build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String url) {
                BasePage.closeProgressDialog();
                bankArray = new ArrayList<>();
                if (url.startsWith("[")) {
                    try {
                        JSONArray jsonArray = new JSONArray(url);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jobj = jsonArray.getJSONObject(i);
                            AepsBank data = new AepsBank();
                            data.setBankId(jobj.getString("IIN"));
                            data.setBankName(jobj.getString("BankName"));
                            bankArray.add(data);
                        }
                        if (!bankArray.isEmpty()) {
                            dadapter = new AepsBankAdapter(FNPAepsCashDepo.this, R.layout.listview_raw, bankArray);
                            ip_lbankList.setAdapter(dadapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    BasePage.closeProgressDialog();
                    BasePage.toastValidationMessage(FNPAepsCashDepo.this, url, R.drawable.error);
                }

            }

            @Override
            public void onError(ANError anError) {
                BasePage.closeProgressDialog();
                BasePage.toastValidationMessage(FNPAepsCashDepo.this, "An error: " + anError.getErrorDetail(), R.drawable.error);
            }
        });

    }

    /**
     * Picks the first bank in list order whose name contains the label, comparing in upper case.
     * For example "Punjab National Bank" matches an entry with that name in any letter case. If no
     * banks are loaded yet, it starts a new fetch and returns without choosing.
     */
    private void banknamegetBankList(String bankname) {
        if(bankArray == null || bankArray.isEmpty()){
            getBankList();
            Toast.makeText(this, "Failed to add Bank", Toast.LENGTH_SHORT).show();
            return;
        }
        // The capture is cleared even if no bank matches, because a tile tap counts as a bank
        // change.
        FNPCURDCI = "";
        ivDone.setVisibility(View.GONE);
        AepsBank bnk = new AepsBank();
        for (int i = 0; i < bankArray.size(); i++) {
            bnk = bankArray.get(i);
            String Bankname = bnk.getBankName();
            if (Bankname.toUpperCase().contains(bankname.toUpperCase()) || Bankname.equalsIgnoreCase(bankname)) {
                ip_lbankList.setText(Bankname);
                ip_txnbank.setText(Bankname);
                BankId = Long.parseLong(bnk.getBankId());
                // bankname keeps the tile label, not the matched list name; it is the name shown
                // in the confirmation dialog.
                this.bankname = bankname;
                ip_txnbank.setText(Bankname);
                break;
            }
        }


    }

    /**
     * Sends the Base64 payload in the REQ element of a SOAP call. MT 28 matches the Method value
     * inside the payload. The reply's STMSG is itself a JSON string, parsed a second time below.
     */
    private void submit2FaResponse(String reqdata) {
        showProgressDialog(this);

        String body =  "<MRREQ><REQTYPE>FIPMA</REQTYPE>" +
                "<MOBILENO>"+ResponseString.getMobno().trim()+"</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<REQ>" + reqdata + "</REQ>" +
                "<MT>28</MT>" +
                "<STP>5</STP>" +
                "</MRREQ>";

        String soapRequest = soapRequestdata(body,"FingPay_MemberAuthentication");

        AndroidNetworking.post("https://www.paymentsportal.example/mrechargewsa/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapRequest.getBytes())
                .setTag("FingPay_MemberAuthentication")
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.closeProgressDialog();

                        try {

                            String jsonResponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject obj = new JSONObject(jsonResponse);
                            JSONObject objSub = obj.getJSONObject("MRRESP");
                            int statusCode = objSub.getInt("STCODE");

                            if (statusCode == 0) {
                                // Inside a successful envelope, STMSG holds JSON text with either
                                // a Success or an Error key.
                                JSONObject jObj = new JSONObject(objSub.getString("STMSG"));
                                if (jObj.has("Success")) {
                                    String Result = jObj.getString("Success").trim();
                                    // The server can send the literal text "null" for a missing
                                    // value, so that text is compared rather than a JSON null.
                                    if(!Result.equals("null")){
                                        ip_buttonConfirm.setEnabled(false);
                                        // A positive TrnID marks a completed deposit. "<br/>" in
                                        // the message becomes a newline, so Success "Done<br/>Ref"
                                        // with TrnID 42 shows "Message : Cash Deposit
                                        // Done\nRef\nTrn ID :42\n".
                                        if(jObj.getLong("TrnID") > 0L){
                                            String Msg = "Message : Cash Deposit " + jObj.getString("Success").replace("<br/>", "\n") +
                                                    "\nTrn ID :" + jObj.getLong("TrnID") + "\n";
                                            cwandbedialog(Msg,jObj.getLong("TrnID"));
                                        }else {
                                            BasePage.toastValidationMessage(FNPAepsCashDepo.this, Result, R.drawable.error);
                                        }

                                    }else if(jObj.has("Error")){
                                        if(!jObj.getString("Error").equals("null")){
                                            BasePage.toastValidationMessage(FNPAepsCashDepo.this, jObj.getString("Error"), R.drawable.error);
                                        }else {
                                            BasePage.toastValidationMessage(FNPAepsCashDepo.this, "Invalid Error Response", R.drawable.error);
                                        }
                                    }

                                } else if (jObj.has("Error")) {
                                    if (!jObj.getString("Error").equals("null")) {
                                        BasePage.toastValidationMessage(FNPAepsCashDepo.this, jObj.getString("Error"), R.drawable.error);
                                    } else {
                                        BasePage.toastValidationMessage(FNPAepsCashDepo.this, "Invalid Error Response", R.drawable.error);
                                    }

                                } else {
                                    BasePage.toastValidationMessage(FNPAepsCashDepo.this, "Invalid Response Received", R.drawable.error);
                                }

                            } else {
                                BasePage.toastValidationMessage(FNPAepsCashDepo.this, objSub.getString("STMSG"), R.drawable.error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.toastValidationMessage(FNPAepsCashDepo.this, "Error parsing response.", R.drawable.error);
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(FNPAepsCashDepo.this, "An error occurred: " + error.getErrorDetail(), R.drawable.error);
                    }
                });
    }


    /**
     * Posts a checkout request to the web handler. Any reply clears the capture, so a retry always
     * needs a new fingerprint or face scan.
     */
    private void AepsCheckout(String url, String cdata) {
        showProgressDialog(this);
        url = footer_url + "Web/Handlers/IPAEPS.ashx?" + url;

        AndroidNetworking.post(url)
                .setPriority(Priority.MEDIUM)
                .addBodyParameter("CData", cdata)
                .setContentType("application/text")
                .build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String url) {
                BasePage.closeProgressDialog();
                FNPCURDCI = "";
                ivDone.setVisibility(View.GONE);
                // Only replies starting with "{" are parsed as JSON; any other text is shown to
                // the user as the error message.
                if (url.startsWith("{")) {
                    try {
                        JSONObject jObj = new JSONObject(url);
                        if (jObj.has("Success")) {
                            String Result = jObj.getString("Success").toString().trim();
                            if (!Result.equals("null")) {
                                String Msg = "Message : Cash Deposit " + jObj.getString("Success").replace("<br/>", "\n") +
                                        "\nTrn ID :" + jObj.getLong("TrnID") + "\n";
                                if (jObj.getLong("TrnID") > 0L) {
                                    cwandbedialog(Msg, jObj.getLong("TrnID"));
                                } else {
                                    BasePage.toastValidationMessage(FNPAepsCashDepo.this, "" + Result, R.drawable.error);
                                }
                            } else {
                                // optString with a null fallback returns null when the Error key
                                // is absent, and the generic invalid-data message is shown then.
                                String error = jObj.optString("Error", null);
                                if (error != null) {
                                    BasePage.toastValidationMessage(FNPAepsCashDepo.this, error, R.drawable.error);
                                    return;
                                }
                                BasePage.toastValidationMessage(FNPAepsCashDepo.this, "APP: Invalid Data Received", R.drawable.error);
                            }
                        } else if (jObj.has("Error")) {
                            if (!jObj.getString("Error").equals("null")) {
                                BasePage.toastValidationMessage(FNPAepsCashDepo.this, jObj.getString("Error"), R.drawable.error);
                            }
                        } else {
                            BasePage.toastValidationMessage(FNPAepsCashDepo.this, url, R.drawable.error);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    BasePage.closeProgressDialog();
                    BasePage.toastValidationMessage(FNPAepsCashDepo.this, url, R.drawable.error);
                }

            }

            @Override
            public void onError(ANError anError) {
                BasePage.closeProgressDialog();
                BasePage.toastValidationMessage(FNPAepsCashDepo.this, "An error occurred: " + anError.getErrorDetail(), R.drawable.error);
            }
        });

    }

    /**
     * Shows the result dialog. It cannot be cancelled, so the user must press close, which
     * dismisses it and ends the activity. The download button is hidden here.
     */
    private void cwandbedialog(String Msg, long trnID) {
        final Dialog dialog = new Dialog(FNPAepsCashDepo.this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ministm_fragment_layout);
        dialog.setCancelable(false);

        // set the custom dialog components - text, image and button
        final RecyclerView product_listview = (RecyclerView) dialog.findViewById(R.id.product_listview);
        ImageView image_close = (ImageView) dialog.findViewById(R.id.image_close);
        TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_msg);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        Button downlaodr_btn = (Button) dialog.findViewById(R.id.downlaodr_btn);

        downlaodr_btn.setVisibility(View.GONE);

        product_listview.setVisibility(View.GONE);
        tv_title.setText("Cash Deposit");
        tv_msg.setText(Msg);

        image_close.setOnClickListener(view -> {
            dialog.dismiss();
            finish();
        });

        downlaodr_btn.setOnClickListener(view -> {
            // The transaction ID is captured by the lambda and used to request the full
            // transaction details for the receipt.
            GetTransactionDetails(trnID);
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Requests one transaction's details by ID through a SOAP call and passes the MRRESP object to
     * getTransactionDetails for printing.
     */
    private void GetTransactionDetails(long trnID) {
        String body =  "<MRREQ><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd()
                + "</SMSPWD><REQTYPE>IPATR</REQTYPE><TID>"+trnID+"</TID></MRREQ>";

        String soapRequest = soapRequestdata(body,"InstantPayAeps_TrnReport");

        AndroidNetworking.post("https://www.paymentsportal.example/mrechargewsa/Otherservice.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapRequest.getBytes())
                .setTag("InstantPayAeps_TrnReport")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // A null or empty reply skips parsing, but the progress dialog is still
                        // closed below.
                        if(response != null && !response.isEmpty()){

                            try {
                                String jsonResponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject obj = new JSONObject(jsonResponse);
                                if(obj.has("MRRESP")){
                                    JSONObject objSub = obj.getJSONObject("MRRESP");
                                    getTransactionDetails(objSub);
                                }else {
                                    BasePage.toastValidationMessage(FNPAepsCashDepo.this, response, R.drawable.error);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        BasePage.closeProgressDialog();
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError != null) {
                            if (anError.getErrorCode() != 0) {
                                Log.d("PayUMoneySDK Sample", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                            } else {
                                Log.d("PayUMoneySDK Sample",  anError.getErrorDetail());
                            }
                        }
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(FNPAepsCashDepo.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        BasePage.closeProgressDialog();
                    }
                });
    }

    /**
     * Builds the transaction record from STMSG and prints a receipt. The customer mobile, Aadhaar
     * number and amount come from the form fields and amnt, not from the reply, so they are read
     * before the form is cleared below.
     */
    private void getTransactionDetails(JSONObject jObj) {
      closeProgressDialog();
        try {
            int status = jObj.getInt("STCODE");
            if (status == 0) {
                if(jObj.get("STMSG") instanceof JSONObject){
                    JSONObject getmsg = jObj.getJSONObject("STMSG");
                    AepsreportGese data = new AepsreportGese();
                    data.setTrnID(getmsg.getString("TRNNO"));
                    data.setTrnDate(getmsg.getString("TRNDATE"));
                    data.setCustMobile(getmsg.getString("CMN"));
                    data.setRrn(getmsg.getString("RRN"));
                    data.setBankname(getmsg.getString("BKNM"));
                    data.setAadharNo(getmsg.getString("UDF2"));
                    data.setAmount(getmsg.getString("AMT"));
                    data.setAcBal(getmsg.getString("UDF4"));
                    data.setDiscount_P(getmsg.getString("DP"));
                    data.setDiscount_R(getmsg.getString("DR"));
                    data.setStatusText(getmsg.getString("STATUSTEXT"));



                        docwandbeWebViewPrint(FNPAepsCashDepo.this, data.getTrnID(), data.getTrnDate(), data.getBankname(), ipet_mobile.getText().toString(), data.getRrn(), ipet_uid.getText().toString(), data.getAcBal(),"SUCCESS",String.valueOf(amnt));
                        // Clearing the form and FNPCURDCI after printing means a new deposit needs
                        // new input and a new capture.
                        ipet_uid.setText("");
                        etamt.setText("");
                        ipet_mobile.setText("");
                        amnt = 0;
                        ip_lbankList.setText("");
                        FNPCURDCI = "";
                        ip_buttonConfirm.setVisibility(View.VISIBLE);
                        ipet_uid.requestFocus();
                }else {
                    BasePage.toastValidationMessage(FNPAepsCashDepo.this, jObj.getString("STMSG"), R.drawable.error);
                }
            }else {
                BasePage.toastValidationMessage(FNPAepsCashDepo.this, jObj.getString("STMSG"), R.drawable.error);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Prints a statement block: the given HTML fragment and customer-care text are inserted into a
     * receipt page, and the progress dialog closes once the page has loaded and the print job has
     * been created.
     */
    void doministementWebViewPrint(final Context context, String ministme, final String customercare) {
        showProgressDialog(context);
        final WebView webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {
            // This is required when printing process

            @Override
            public void onPageFinished(WebView view, String url) {
                createWebPrintJob(context, view);
                BasePage.closeProgressDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        // we define the content we want to print, we can use here html text
        String htmlDocument = "<!DOCTYPE html><html xmlns=http://www.w3.org/1999/xhtml><head><title></title><style " +
                "type=text/css media=print>@page { size: auto; margin: 0mm; }html { background-color: #FFFFFF; margin: " +
                "0px; }tr { border-bottom: 1px solid black; border-collapse: collapse; }table { font-family: arial, " +
                "sans-serif; border-collapse: collapse; width: 100%; }td, th { border: 1px solid #dddddd; text-align: " +
                "left; padding: 8px; }tr:nth-child(even) { background-color: #dddddd; }</style></head><body " +
                "onload=gotoHtml()><table style=width: 500px; margin: 0px  auto auto auto; border: none; height: " +
                "100px;><tr><td class=auto-style2 style=text-align:center;><img alt=logo longdesc=logo comp " +
                "src=file:///android_asset/images/icon.png style=width:100px; height:100px; /></td></tr><tr><td class=auto-style2 " +
                "style=text-align:center;><h5 class=auto-style4 style=text-align:center;>Customer Care : " + customercare +
                "</h5><div style=height: 15px; width:100%;><h4 class=auto-style4 " +
                "style=text-align:center;><b><font color=blue><i>PAYMENT RECEIPT</i></font></b></h4></div></td></tr>" +
                "<tr><td>" + ministme + "</td></tr></table></body></html>";
        webView.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8", null);
    }

    /**
     * Prints a payment receipt. Each value is inserted as-is into the HTML table, the progress
     * dialog opens here, and it is closed from onPageFinished after the print job is created.
     */
    public void docwandbeWebViewPrint(Context context, String TrnId,String trnDate,String bankNAme, String customerMobileNo, String bankrefno,
                                      String aadharNo,  String actbal,String trnSts,String trnAmt) {
        showProgressDialog(context);
        final WebView webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {
            // This is required when printing process

            @Override
            public void onPageFinished(WebView view, String url) {
                createWebPrintJob(context, view);
                BasePage.closeProgressDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        // we define the content we want to print, we can use here html text
        String htmlDocument = "<!DOCTYPE html><html xmlns=http://www.w3.org/1999/xhtml><head><title></title><style " +
                "type=text/css media=print>@page { size: auto; margin: 0mm; }html { background-color: #FFFFFF; " +
                "margin: 0px; }</style><style type=text/css>.auto-style2 { text-align: justify; }.auto-style4 { " +
                "text-align: right; height: 2px; margin-top: 0px; }tr { border-bottom: 1px solid black; border-collapse: " +
                "collapse; }.newStyle1 { font-family: Georgia, Times New Roman, Times, serif; }.newStyle2 { " +
                "border-collapse: collapse; }</style></head><body onload=gotoHtml()><table style=width: auto; " +
                "margin: 0px auto auto auto; border: none; height: 100%;><tr style=border: " +
                "none;><td class=auto-style2 style=text-align:center;><img alt=logo longdesc=logo comp " +
                "src=file:///android_asset/images/icon.png style=width:44px; height:44px; /></td></tr><tr style=border: none;><td class=auto-style2 style=text-align:center;>" +
                "<h5 class=auto-style4 style=text-align:center;></h5><div style=height: 15px; width:100%;><h4 " +
                "class=auto-style4 style=text-align:center;><b><font color=blue><i>PAYMENT RECEIPT</i> </font></b></h4></div></td></tr><tr><td><table style=width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; " +
                "border-radius: 10px 10px; align:center;><tr style=border: none;padding:0px;><td class=newStyle2 style=font-size: 12px;>Txn No.</td><td class=auto-style2>:</td><td id=txtTID colspan=2 " +
                "style=font-size: 12px;>"+TrnId+"</td></tr><tr style=border: 0px;><td class=newStyle2 style=font-size: 12px;>Txn Date</td><td class=auto-style2>:</td><td id=txtTxDate " +
                "style=font-size: 12px;>"+trnDate+"</td></tr><tr style=border: none;padding:0px;><td class=newStyle2 style=font-size: 12px;>Cust ID/No</td><td class=auto-style2>:</td><td " +
                "id=txtSN style=font-size: 12px;>"+customerMobileNo+"</td></tr><tr style=border: 0px;><td class=newStyle2 style=font-size: 12px;>Bank Name</td><td " +
                "class=auto-style2>:</td><td id=txtCustMob style=font-size: 12px;>"+bankNAme+"</td></tr><tr style=border: 0px;><td class=newStyle2 " +
                "style=font-size: 12px;>Bank Ref No</td><td class=auto-style2>:</td><td id=txtCustMob style=font-size: 12px;>"+bankrefno+"</td></tr><tr style=border: 0px;><td class=newStyle2 " +
                "style=font-size: 12px;>Aadhaar No</td><td class=auto-style2>:</td><td id=txtCustMob style=font-size: 12px;>"+aadharNo+"</td></tr><tr style=border: 0px;><td " +
                "class=newStyle2 style=font-size: 12px;>Account Bal</td><td class=auto-style2>:</td><td id=txtCustMob style=font-size: 12px;>"+actbal+"</td></tr><tr style=border: " +
                "0px;><td class=newStyle2 style=font-size: 12px;>Amount</td><td class=auto-style2>:</td><td id=txtAmt " +
                "style=font-size: 12px;>"+trnAmt+"</td></tr><tr style=border: 0px;><td class=newStyle2 style=font-size: " +
                "12px;>Status</td><td class=auto-style2>:</td><td id=txtStatus style=font-size: " +
                "12px;>"+trnSts+"</td></tr></table></td></tr><tr><td style=text-align: center id=txtFooter><font " +
                "name=Times new Roman> <span class=newStyle1></span> </font></td></tr></table></body></html>";
        webView.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8", null);
    }

    /**
     * Same as the single-argument version, but it uses the given context to get the PrintManager.
     */
    private void createWebPrintJob(Context context, WebView webView) {
        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);

        // Get a print adapter instance
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter("Document");

        // Create a print job with name and adapter instance
        String jobName = "Document";
        printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().build());
    }
    /**
     * Returns the amount modulo 100 in the range 0 to 99. Java's % keeps the sign of the dividend,
     * so -150 % 100 is -50, which the adjustment turns into 50.
     */
    private int validAmount(String amtString) {
        int lastDigit = Integer.parseInt(amtString) % 100;
        // Handle negative numbers.
        if (lastDigit < 0) lastDigit = lastDigit + 100;
        return lastDigit;
    }
    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> grantedPermissions) {
        // Only when every permission in PERMISSIONS was granted does it go on to
        // requestPermission, which asks through the helper only if some are still missing.
        if (PERMISSIONS.length == grantedPermissions.size()) {
            requestPermission(PERMISSIONS);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> deniedPermissions) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every request code is handled the same way: once both location permissions are held, the
        // last known location is read.
        if (hasPermissions(this, PERMISSIONS)) {
            getlocation();
        }
    }

    /**
     * Requires both fine and coarse location permissions. It picks the best provider for coarse
     * accuracy with no cost, considering providers even if disabled, and copies the last known fix
     * into ResponseString. With no fix, the stored values stay as they were.
     */
    private void getlocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            String provider = locationManager.getBestProvider(criteria, false);
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                ResponseString.setLattitude(location.getLatitude() + "");
                ResponseString.setLongitud(location.getLongitude() + "");
                ResponseString.setAccuracy(location.getAccuracy() + "");
            }
        }
    }

    /**
     * Asks for location permissions through the helper with request code 5000, with a rationale
     * message; results come back to this activity's PermissionListener methods.
     */
    private void requestPermission(String[] requestPermissions) {
        if (!hasPermissions(this, requestPermissions)) {
            int REQUEST_CODE = 5000;
            permissionHelper = PermissionHelper.Builder()
                    .with(this)
                    .requestCode(REQUEST_CODE)
                    .setPermissionResultCallback(this)
                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build();
            permissionHelper.requestPermissions();
        }
    }

    //Create PID Options
    public String createPidOptionForAuth(String pidOption,String envType) {
        // Computes the WADH value and passes it with the caller's arguments to createPidOptions,
        // which builds the PidOptions XML.
        return createPidOptions(pidOption, "auth", getWADH(), envType);
    }

    private String createPidOptions(String pidOption, String type, String wadhValue,String envType) {
        // Returns a fixed PidOptions document with environment "P" and pidVer 2.0, with CustOpts
        // parameters for txnId, purpose "auth" and language "en".
        return "<PidOptions ver=\"1.0\" env=\"P\">" +
                "<Opts fCount=\"\" fType=\"\" iCount=\"\" iType=\"\" pCount=\"\" pType=\"\"\n" +
                "format=\"\" pidVer=\"2.0\" timeout=\"\" otp=\"\"\n" +
                "wadh=\"\" posh=\"\" />" +
                "<CustOpts><Param\n" +
                "name=\"txnId\" value=\"76435891\"/><Param name=\"purpose\" value=\"auth\"/><Param name=\"language\"\n" +
                "value=\"en\"/></CustOpts></PidOptions>";
    }

    public String getWADH() {
        String wadhValue = "1000PYNNN";
        try {
            // SHA-256 support is expected from the platform, so the checked exception is rethrown
            // unchecked instead of being declared.
            return getWADHValue(wadhValue);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Hashes the string's bytes with SHA-256 and Base64-encodes the result without line breaks.
     * The 32-byte digest always encodes to 44 characters, the last being one "=" pad.
     */
    private String getWADHValue(String wadhValue) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA256");
        byte[] hashedBytes = digest.digest(wadhValue.getBytes());
        int flags = Base64.NO_WRAP;
        return Base64.encodeToString(hashedBytes, flags);
    }

    /**
     * Redirects to the device's built-in Play Store app, or to the Play Store web page.
     *
     * @param activity    (Context) instance
     * @param appPackage: (String) application package name.
     */
    public void redirectToPlayStore(Context activity, String appPackage) {
        // Tries the Play Store app through the market scheme first; if starting it throws, it
        // opens the web store page for the same package.
        try {
            final String playStoreUrl = "market://details?id=" + appPackage;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl));
            activity.startActivity(intent);
        } catch (Exception anfe) {
            final String browserUrl = "https://play.google.com/store/apps/details?id=" + appPackage;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(browserUrl));
            activity.startActivity(intent);
        }

    }


    public static String getRandomNumber() {
        Random rand = new Random(System.nanoTime());
        // nextInt(90000000) returns 0 to 89999999, so adding 10000000 gives 10000000 to 99999999,
        // always eight digits.
        int number = rand.nextInt(90000000) + 10000000;
        return Integer.toString(number);
    }

    /**
     * Handles the face-capture reply from the "response" extra. XmlUtils.getErrorDetails gives an
     * error code and message; code "0" means success, any other code clears the PID and shows the
     * message, and a null result means the XML could not be parsed.
     */
    private void onRDServicefaceInfoResponse(Intent data) {
        Bundle rdServiceData = data.getExtras();
        if (rdServiceData != null) {
            FNPCURDCI = "";
            FNPCURDCI = rdServiceData.getString("response", "");
            if (FNPCURDCI == null || FNPCURDCI.isEmpty()) {
               BasePage.toastValidationMessage(FNPAepsCashDepo.this, "Empty data capture , please try again", R.drawable.error);
                return;
            }
            // Verify PID Data
            Pair<String, String> verifyRD = XmlUtils.getErrorDetails(FNPCURDCI);
            if (verifyRD != null) {
                String verifiedCode = verifyRD.first;
                String verifiedMsg = verifyRD.second;
                if (!"0".equals(verifiedCode)) {
                    FNPCURDCI = "";
                    BasePage.toastValidationMessage(FNPAepsCashDepo.this, verifiedMsg, R.drawable.error);
                    return;
                } else {
                    if (ResponseString.getLattitude().isEmpty() || ResponseString.getLongitud().isEmpty()) {
                        getlocation();
                    }
                    // As with fingerprints, the PID is HTML-escaped before being stored, and that
                    // escaped text is what the request sends as RDCI.
                    FNPCURDCI = Html.escapeHtml(FNPCURDCI);
                    if (!FNPCURDCI.isEmpty()) {
                        ip_buttonConfirm.setEnabled(true);
                        ivDone.setVisibility(View.VISIBLE);
                        BasePage.toastValidationMessage(FNPAepsCashDepo.this, "Face Data Captured SuccessFully", R.drawable.success);
                    }
                }
            } else {
                FNPCURDCI = "";
                BasePage.toastValidationMessage(FNPAepsCashDepo.this, "Failed to parse XML Data", R.drawable.error);
            }
        }
    }
}
