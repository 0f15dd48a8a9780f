/*
 * Runs a two-factor authentication screen. It shows the Aadhaar number passed in and the stored
 * mobile number, lets the user pick a KYC type (fingerprint at position 0, face otherwise) and a
 * fingerprint device, captures biometric XML and submits it to a SOAP endpoint. Fingerprint
 * capture goes through RDServiceManager, whose callback stores the XML in FNPRDCI and calls
 * submitCaptureRequest; face capture and direct RD-service intents come back through
 * onActivityResult. Every capture path HTML-encodes the XML and wraps it in a JSON object with
 * UID, mobile number, location, member id, service type and KYC type id, then Base64-encodes that
 * object and hands it to submit2FaResponse. Location is read from the ResponseString getters and
 * refreshed by getlocation when empty, and a successful reply leads to the cash-deposit or AEPS
 * screen and closes this one.
 */
package com.aldedex.fingpayservice;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.core.app.ActivityCompat;
import androidx.core.util.Pair;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.aldedex.BaseActivity;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.R;
import com.aldedex.adapter.SpinnerAdapter;
import com.aldedex.rdManager.RDCallback;
import com.aldedex.rdManager.RDServiceManager;
import com.aldedex.widget.XmlUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class FNPAeps2FA extends BaseActivity {
String[] PERMISSIONS;
OnBackPressedCallback onBackPressedCallback;

    /**
     * Package of the fingerprint RD service picked in ip_serviceOption; onRDServiceInfoResponse
     * targets its capture intent with it.
     */
    private String PSRD_SERVICE_PACKAGE = "";
    /**
     * Device-info results (7006) go to onRDServiceInfoResponse and capture results (7000) go to
     * onRDServiceCaptureResponse; face capture uses CAPTURE_REQ_CODE instead.
     */
    private final int FNPRD_SERVICE_INFO=7006;
    private final int FNPRD_SERVICE_CAPTURE=7000;
    /**
     * Holds the latest captured PID XML. Error paths reset it to empty so submitCaptureRequest
     * refuses to send rejected data, and before sending it is HTML-encoded in place.
     */
    private String FNPRDCI="";
    private boolean temp=true;
    private String adharno="";
    private ArrayList<String> statusOption = new ArrayList<>();
    /**
     * Both are set from intent extras; getServiceType reads them to choose STYP, and the success
     * handler uses isCashDepo to pick the next screen.
     */
    boolean isAeps = false, isCashDepo = false;
    int providerType = 0;
    ImageView backarrow;
    private TextView ipetuid,ipetmobile;
    /**
     * KYC type ids run parallel to the KYCType spinner entries; the spinner position indexes this
     * array for CTYP, so both resource arrays must keep the same order and length.
     */
    String[] kycTypeIdArray;
    private Spinner ip_serviceOption;
    private Button aepsaddmoneybtn;
    Spinner spKycType;
    TextView tvLblDevice;
    TextView tvUpdate;
    /**
     * Gates the face path in both the KYC-type listener and the submit button; when false, those
     * paths only show an error.
     */
    boolean isFaceService = true;
    JSONObject data = null;
    /**
     * Names and packages share indices: onDeviceList fills both from RDServiceManager, and a
     * spinner position is used directly as an index into devicePackageList.
     */
    ArrayList<String> deviceList = new ArrayList<>();
    ArrayList<String> devicePackageList = new ArrayList<>();
    RDServiceManager rdServiceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fnp_aeps2fa);
        // A back press and the back arrow both just finish the activity.
        onBackPressedCallback = new OnBackPressedCallback(true /* enabled by default */) {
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
        ipetuid = findViewById(R.id.ipetuid);
        ipetmobile = findViewById(R.id.ipetmobile);
        ip_serviceOption= findViewById(R.id.ip_serviceOption);
          aepsaddmoneybtn= findViewById(R.id.aepsaddmoneybtn);
        tvLblDevice= findViewById(R.id.txt_kyc_device);
        spKycType= findViewById(R.id.sp_kyc_type);
        tvUpdate = findViewById(R.id.tv_update);

        Intent intent = getIntent();
        // AANO fills the UID field; type is sent as STP in the SOAP request and forwarded to the
        // onboarding and AEPS screens.
        adharno = intent.getStringExtra("AANO");
        isAeps = intent.getBooleanExtra("isAEPS", false);
        isCashDepo = intent.getBooleanExtra("isCashDepo", false);
        providerType =getIntent().getIntExtra("type", 0);
        try {
            // A missing extra yields an empty object; a malformed one leaves data null after the
            // stack trace is printed.
            data = getIntent().hasExtra("data") ? new JSONObject(getIntent().getStringExtra("data")) : new JSONObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        rdServiceManager = new RDServiceManager(this, new RDCallback() {
            @Override
            public void onDeviceList(List<String> packages, List<String> names) {
                // Both lists are cleared first, so a repeated device discovery replaces the
                // entries instead of appending to them.
                deviceList.clear();
                deviceList.addAll(names);
                devicePackageList.clear();
                devicePackageList.addAll(packages);
                SpinnerAdapter arrayAdapter = new SpinnerAdapter( FNPAeps2FA.this, R.layout.listview_raw, R.id.desc, deviceList );
                ip_serviceOption.setAdapter(arrayAdapter);
            }

            @Override
            public void onDeviceStatus(boolean ready, boolean triggerCapture) {
                if (!ready){
                    Toast.makeText(FNPAeps2FA.this,"Device Not Ready",Toast.LENGTH_SHORT).show();
                } else if (triggerCapture){
                    rdServiceManager.captureFingerprint("");
                } else {
                    Toast.makeText(FNPAeps2FA.this,"Device ready to use",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCaptureSuccess(String xmlData) {
                // Encoded here, before submitCaptureRequest, while the intent-based paths validate
                // the raw XML first and encode it afterwards.
                FNPRDCI = TextUtils.htmlEncode(xmlData);
                submitCaptureRequest();
            }

            @Override
            public void onError(String message) {
                // Appending an empty string shows the text "null" when the manager reports no
                // message.
                toastValidationMessage(FNPAeps2FA.this,message+"",R.drawable.error);
            }
        });
        // Starts device discovery; the results arrive asynchronously through onDeviceList.
        rdServiceManager.loadAvailableDevices();

        // Opens the onboarding screen in update mode with the same data and provider type.
        tvUpdate.setOnClickListener(view -> {
            Intent updateIntent = new Intent( FNPAeps2FA.this, FNPOnboardingActivity.class);
            updateIntent.putExtra("data", data.toString());
            updateIntent.putExtra("type", providerType);
            updateIntent.putExtra("isUpdate", true);
            startActivity(updateIntent);
        });

        ipetuid.setText(""+adharno);
        ipetmobile.setText(""+ResponseString.getMobno());
        String[] deviceArray = getResources().getStringArray(R.array.KYCType);
        kycTypeIdArray = getResources().getStringArray(R.array.KYCTypeID);
        ArrayList<String> deviceArrayList = new ArrayList<>(Arrays.asList(deviceArray));
        HashMap<String, String> deviceMap = new HashMap<>();
        String[] KYCType = getResources().getStringArray(R.array.RDserviceType);
        String[] KYCPackage = getResources().getStringArray(R.array.RDservicePackage);
        statusOption = new ArrayList<>(Arrays.asList(KYCType));
        // Pairs each RD service type name with the package at the same index, so RDservicePackage
        // needs at least as many entries as RDserviceType or the loop throws.
        for (int i=0;i< KYCType.length;i++){
            deviceMap.put(KYCType[i],KYCPackage[i]);
        }

        SpinnerAdapter arrayAdapter = new SpinnerAdapter( FNPAeps2FA.this, R.layout.listview_raw, R.id.desc, deviceArrayList );
        spKycType.setAdapter(arrayAdapter);
        String latti = ResponseString.getLattitude();
        String longi = ResponseString.getLongitud();
        String accuracy = ResponseString.getAccuracy();
        // Location is fetched only when a cached value is empty; after a permission request,
        // onRequestPermissionsResult calls getlocation.
        if(latti.isEmpty() || longi.isEmpty() || accuracy.isEmpty())
        {

            PERMISSIONS = new String[] {
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
            };

            if(!hasPermissions(FNPAeps2FA.this, PERMISSIONS)){
                ActivityCompat.requestPermissions(FNPAeps2FA.this, PERMISSIONS, 1);
            } else {
                getlocation();
            }

        }
        ip_serviceOption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is skipped, so the entry at index 0 of devicePackageList is never
                // selected; choosing any other device only checks its status and does not capture.
                if (i > 0){
                    PSRD_SERVICE_PACKAGE = devicePackageList.get(i);
                    rdServiceManager.setSelectedDevice(PSRD_SERVICE_PACKAGE);
                    rdServiceManager.checkDeviceStatus(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spKycType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the fingerprint type and needs the device picker, so it is shown;
                // other positions hide it.
                if (i == 0){
                    tvLblDevice.setVisibility(View.VISIBLE);
                    ip_serviceOption.setVisibility(View.VISIBLE);
                } else if (isFaceService){
                    tvLblDevice.setVisibility(View.GONE);
                    ip_serviceOption.setVisibility(View.GONE);
                } else {
                    toastValidationMessage(FNPAeps2FA.this,"Face service is currently unavailable.",R.drawable.error);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });



        aepsaddmoneybtn.setOnClickListener(view -> {
            // With no ready device, the status check runs with triggerCapture set, so
            // onDeviceStatus starts the capture once the device reports ready.
            if (spKycType.getSelectedItemPosition() == 0){
                if (rdServiceManager.isDeviceReady()){
                    rdServiceManager.captureFingerprint("");
                } else {
                    rdServiceManager.checkDeviceStatus(true);
                }
            } else if (isFaceService){
                Intent pIntent = new Intent("in.gov.uidai.rdservice.face.CAPTURE");
                pIntent.setPackage("in.gov.uidai.facerd");
                // The request string comes from createPidOptionForAuth with an 8-digit random id
                // and environment "P"; the result returns under CAPTURE_REQ_CODE to
                // onRDServicefaceInfoResponse.
                pIntent.putExtra("request", createPidOptionForAuth(getRandomNumber(),"P"));
                startActivityForResult(Intent.createChooser(pIntent, "Select app for fingerprint capture"), CAPTURE_REQ_CODE);
            } else {
                toastValidationMessage(FNPAeps2FA.this,"Face service is currently unavailable.",R.drawable.error);
            }
        });
    }


    /**
     * Called from RDServiceManager's capture callback, when FNPRDCI is already HTML-encoded.
     */
    void submitCaptureRequest(){
        if (FNPRDCI.trim().isEmpty()){
            toastValidationMessage(FNPAeps2FA.this, "Captured Data not found, please capture again", R.drawable.error);
            return;
        }

        JSONObject reqObj = new JSONObject();
        try {
            reqObj.put("Method", "15");
            reqObj.put("UID", ipetuid.getText().toString());
            reqObj.put("MOBNO", ipetmobile.getText().toString());
            // BIN is sent as 0 and AMT as an empty string on every capture path.
            reqObj.put("BIN", 0);
            reqObj.put("AMT", "");
            reqObj.put("LAT", ResponseString.getLattitude());
            reqObj.put("LOT", ResponseString.getLongitud());
            reqObj.put("MID", ResponseString.getMemberId());
            reqObj.put("RDCI", FNPRDCI.trim());
            reqObj.put("STYP", getServiceType());
            // CTYP is the id at the KYC-type spinner's current position; see kycTypeIdArray.
            reqObj.put("CTYP", kycTypeIdArray[spKycType.getSelectedItemPosition()]);
            // Any exception while building the object is only printed, and then nothing is sent.
            submit2FaResponse(encodeBase64(reqObj.toString()));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that are not OK are dropped. Any other OK result, including a known request code
        // that arrives with no data, is passed to rdServiceManager.
        if (resultCode == RESULT_OK){
            if (requestCode == FNPRD_SERVICE_CAPTURE && data != null){
                onRDServiceCaptureResponse(data);
            } else if (requestCode == FNPRD_SERVICE_INFO && data != null){
                onRDServiceInfoResponse(data);
            } else if(requestCode == CAPTURE_REQ_CODE && data != null) {
                onRDServicefaceInfoResponse(data);
            } else
                rdServiceManager.onActivityResult(requestCode,data);
        }


    }

    /**
     * Handles a fingerprint capture started with FNPRD_SERVICE_CAPTURE. It rejects empty data, any
     * "device not ready" text whatever its case, XML whose error code is not "0", and XML that
     * XmlUtils cannot read, and clears FNPRDCI in the last two cases.
     */
    private void onRDServiceCaptureResponse(Intent intent) {

        Bundle b = intent.getExtras();
        if(b != null)
        {

            FNPRDCI=b.getString("PID_DATA","");
            if(FNPRDCI!=null && !FNPRDCI.isEmpty())
            {


                // This check runs on the raw XML before the error-code parsing, so the text is
                // reported even when the XML could not be parsed.
                if(FNPRDCI.toLowerCase().contains("device not ready"))
                {
                    toastValidationMessage(FNPAeps2FA.this,"Device not Ready",R.drawable.error);
                    return;
                }

                // The pair holds the error code first and the error info second; null means the
                // XML could not be read.
                Pair<String, String> errorDetails = XmlUtils.getErrorDetails(FNPRDCI);
                if(errorDetails != null)
                {
                    String errCode = errorDetails.first;
                    String errInfo = errorDetails.second;
                    if(!"0".equals(errCode))
                    {
                        FNPRDCI="";
                        toastValidationMessage(FNPAeps2FA.this,errInfo,R.drawable.error);
                        return;
                    }

                }
                else
                {
                    FNPRDCI="";
                    toastValidationMessage(FNPAeps2FA.this,"Failed to parse XML Data",R.drawable.error);
                    return;
                }

                String latti = ResponseString.getLattitude();
                String longi = ResponseString.getLongitud();
                String accuracy = ResponseString.getAccuracy();
                if(latti.isEmpty() || longi.isEmpty() || accuracy.isEmpty())
                {
                    // Refreshes the cached location before LAT and LOT are read below; without
                    // permission the previous values are sent, even if they are empty.
                    if(hasPermissions(FNPAeps2FA.this, PERMISSIONS)){
                        getlocation();
                    }
                }

                String confirmMsg = "";
                try {
                    confirmMsg = "Please Confirm Authentication\n"+
                            "Aadhaar No : "+adharno+"\n" +
                            "Mobile No : "+ResponseString.getMobno();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    toastValidationMessage(FNPAeps2FA.this,getResources().getString(R.string.error_occured),R.drawable.error);
                    return;
                }
                // Encoding happens only after validation, so XmlUtils sees the raw XML.
                FNPRDCI = TextUtils.htmlEncode(FNPRDCI);

                JSONObject reqObj = new JSONObject();
                try {
                    reqObj.put("Method", "15");
                    reqObj.put("UID", ipetuid.getText().toString());
                    reqObj.put("MOBNO", ipetmobile.getText().toString());
                    reqObj.put("BIN", 0);
                    reqObj.put("AMT", "");
                    reqObj.put("LAT", ResponseString.getLattitude());
                    reqObj.put("LOT", ResponseString.getLongitud());
                    reqObj.put("MID", ResponseString.getMemberId());
                    reqObj.put("RDCI", FNPRDCI.trim());
                    reqObj.put("STYP", getServiceType());
                    reqObj.put("CTYP", kycTypeIdArray[spKycType.getSelectedItemPosition()]);

                }catch (Exception e){
                    e.printStackTrace();
                }
                // Holds the Base64-encoded JSON, built the same way as in submitCaptureRequest.
                String decode = encodeBase64(reqObj.toString());
                submit2FaResponse(decode);

            }
            else
            {
                toastValidationMessage(FNPAeps2FA.this,"Empty data capture , please try again",R.drawable.error);
            }




        }
    }
    /**
     * Uses the platform default charset and Base64.DEFAULT, which splits the output into lines of
     * 76 characters and ends it with a newline; the result goes into the REQ element as it is.
     */
    public String encodeBase64(String strToEncode){
        byte[] data2 = strToEncode.getBytes();
        return Base64.encodeToString(data2, Base64.DEFAULT);
    }


    /**
     * Wraps the encoded payload ki in an MRREQ XML with the stored mobile number and SMS password,
     * method 15 and the provider type, passes it to BasePage.soapRequestdata and posts it. The
     * progress dialog opened here is closed in both listener callbacks.
     */
    private void submit2FaResponse(String ki) {
        showProgressDialog(FNPAeps2FA.this);
        String tagMethod = "FingPay_MemberAuthentication";
        // The mobile number and SMS password are trimmed before they are inserted.
        String xmlRequestData="<MRREQ><REQTYPE>FIPMA</REQTYPE><MOBILENO>"+ResponseString.getMobno().trim()+"</MOBILENO>" +
                "<SMSPWD>"+ResponseString.getSmspwd().trim()+"</SMSPWD>" +
                "<REQ>"+ki+"</REQ>" +
                "<MT>15</MT>" +
                "<STP>"+providerType+"</STP>"+
                "</MRREQ>";

        String finalRequestData = BasePage.soapRequestdata(xmlRequestData,tagMethod);

        AndroidNetworking.post("https://www.paymentservice.example/mrechargewsa/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(finalRequestData.getBytes())
                .setTag(tagMethod)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String responseString) {
                        closeProgressDialog();
                        try {
                            // The JSON is cut out of the response from the first "{" to the last
                            // "}", so "<r>{"MRRESP":{"STCODE":0}}</r>" yields
                            // {"MRRESP":{"STCODE":0}}. If there is no brace, substring throws and
                            // the catch shows "Error parsing response."
                            responseString = responseString.substring(responseString.indexOf("{"),responseString.lastIndexOf("}")+1);
                            JSONObject resObj = new JSONObject(responseString).getJSONObject("MRRESP");

                            // When STCODE is 0, STMSG is itself a JSON string holding a Success or
                            // Error key; any other code shows STMSG as plain text.
                            if (resObj.getInt("STCODE") == 0) {
                                JSONObject stmsg = new JSONObject(resObj.getString("STMSG"));

                                if (stmsg.has("Success")){
                                    String message = stmsg.getString("Success").toString().trim();
                                    // A literal "null" text counts as no message, so the handler
                                    // falls back to the Error key, which may itself be absent and
                                    // give null.
                                    if(!message.equals("null"))
                                    toastValidationMessage(FNPAeps2FA.this,message, R.drawable.error, new BasePage.OnOkClickListener() {
                                        @Override
                                        public void onClick() {
                                            // On OK, the cash-deposit flow opens FNPAepsCashDepo
                                            // without extras; otherwise FNPAeps gets isAEPS and
                                            // type. This screen then finishes.
                                            Intent intent = null;
                                            if (isCashDepo) {
                                                intent = new Intent(FNPAeps2FA.this, FNPAepsCashDepo.class);
                                            } else {
                                                intent = new Intent(FNPAeps2FA.this, FNPAeps.class);
                                                intent.putExtra("isAEPS", isAeps);
                                                intent.putExtra("type", providerType);
                                            }
                                            startActivity(intent);finish();
                                        }
                                    });
                                    else{
                                        String error = stmsg.optString("Error", null);
                                        toastValidationMessage(FNPAeps2FA.this, error, R.drawable.error);
                                        return;
                                    }
                                } else if (stmsg.has("Error")){
                                    if(!stmsg.getString("Error").equals("null"))
                                    toastValidationMessage(FNPAeps2FA.this, stmsg.getString("Error"), R.drawable.error);
                                } else {
                                    toastValidationMessage(FNPAeps2FA.this,"Invalid Response Received",R.drawable.error);
                                }
                            } else {
                                toastValidationMessage(FNPAeps2FA.this, resObj.getString("STMSG"),R.drawable.error);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            toastValidationMessage(FNPAeps2FA.this,"Error parsing response.",R.drawable.error);
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Network failures close the dialog and show the networking library's
                        // error detail.
                        closeProgressDialog();
                        toastValidationMessage(FNPAeps2FA.this,"An error occurred: " + error.getErrorDetail(),R.drawable.error);
                    }
                });

    }

    /**
     * Handles a device-info result. A NOTREADY marker or empty service info shows a status error;
     * otherwise it starts fingerprint capture in the selected package, whose result comes back
     * under FNPRD_SERVICE_CAPTURE.
     */
    private void onRDServiceInfoResponse(Intent intent) {

        Bundle b = intent.getExtras();
        if(b != null)
        {
            Log.i("", "onRDServiceInfoResponse: Device Info: \n" +
                    "Device = " + b.getString("DEVICE_INFO", "") +
                    "\nRDService = " + b.getString("RD_SERVICE_INFO",""));

            String RD_SERVICE_INFO = b.getString("RD_SERVICE_INFO", "");
            if(RD_SERVICE_INFO!=null && RD_SERVICE_INFO.contains("NOTREADY"))
            {
                toastValidationMessage(FNPAeps2FA.this,getString(R.string.rdservicestatus),R.drawable.error);
            }
            else
            {
                String RD_SERVICE_INFO_CHECK = b.getString("RD_SERVICE_INFO", "");
                if(RD_SERVICE_INFO_CHECK!=null && !RD_SERVICE_INFO_CHECK.isEmpty())
                {
                    try
                    {
                        Intent pIntent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                        pIntent.setPackage(PSRD_SERVICE_PACKAGE);
                        getPackageManager().queryIntentActivities(pIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        String additional_info = "";
                        try {
                            additional_info = b.getString("DEVICE_INFO","");
                            if(additional_info.contains("<additional_info>"))
                            {
                                // 17 is the length of "<additional_info>", so for
                                // "<i><additional_info>AB</additional_info></i>" the two
                                // substrings leave "AB". If the closing tag is missing, the second
                                // substring throws and the value keeps the text after the opening
                                // tag.
                                additional_info = additional_info.substring(additional_info.indexOf("<additional_info>")+17);
                                additional_info = additional_info.substring(0,additional_info.indexOf("</additional_info>"));
                            }
                            else
                                additional_info = "";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // The extracted device info goes inside CustOpts; with no tag it is empty.
                        String capture_data = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" wadh=\"\" posh=\"UNKNOWN\" env=\"P\" /><CustOpts>"+additional_info+"</CustOpts></PidOptions>";

                        pIntent.putExtra("PID_OPTIONS", capture_data);
                        // The chooser lets the user pick an app when several match the intent.
                        startActivityForResult(Intent.createChooser(pIntent, "Select app for fingerprint capture"), FNPRD_SERVICE_CAPTURE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    toastValidationMessage(FNPAeps2FA.this,getString(R.string.rdservicestatusother),R.drawable.error);
                }

            }
        } else {
            // No extras means no device info, so nothing further is attempted.
            Toast.makeText(FNPAeps2FA.this, "Extras bundle is null.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(hasPermissions(FNPAeps2FA.this, PERMISSIONS)){
            getlocation();
        }
    }

    /**
     * Needs both fine and coarse location permission and returns silently otherwise. It asks for
     * the best provider for a coarse, no-cost criteria, counting disabled providers too, and
     * stores the last known fix as strings in ResponseString. With no fix it only shows a toast
     * and leaves the old values.
     */
    private void getlocation()
    {

        if (ActivityCompat.checkSelfPermission(FNPAeps2FA.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(FNPAeps2FA.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            final LocationManager locationManager = (LocationManager) FNPAeps2FA.this.getSystemService(LOCATION_SERVICE);
            final Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            String bestProvider = locationManager.getBestProvider(criteria, false);
            final Location location = locationManager.getLastKnownLocation(bestProvider);
            if (location != null)
            {
                ResponseString.setLattitude(""+location.getLatitude());
                ResponseString.setLongitud(""+location.getLongitude());
                ResponseString.setAccuracy(""+location.getAccuracy());
            }
            else
            {
                toastValidationMessage(FNPAeps2FA.this,"Location not fetched, try again",R.drawable.error);
                return;
            }
        }

    }

    /**
     * Request code for face capture results, which are handled by onRDServicefaceInfoResponse.
     */
    private final static int CAPTURE_REQ_CODE=100;

    /**
     * Passes the id, the purpose "auth", the getWADH value and env on to createPidOptions.
     */
    public String createPidOptionForAuth(String appPrimaryId, String env)  {
        return createPidOptions(appPrimaryId,
                "auth", getWADH(), env);
    }

    private String createPidOptions(String txnId, String purpose ,
                                    String wadh, String env)  {
        String pidOptions = "<PidOptions ver=\"1.0\" env=\"P\"><Opts fCount=\"\" fType=\"\" iCount=\"\" iType=\"\" pCount=\"\" pType=\"\"\n" +
                "format=\"\" pidVer=\"2.0\" timeout=\"\" otp=\"\"\n" +
                "wadh=\"\" posh=\"\" /><CustOpts><Param\n" +
                "name=\"txnId\" value=\"76435891\"/><Param name=\"purpose\" value=\"auth\"/><Param name=\"language\"\n" +
                "value=\"en\"/></CustOpts></PidOptions>";
        return pidOptions;
    }

    /**
     * Hashes a fixed text with the digest named SHA256 and returns the hash in Base64 without line
     * breaks; if the algorithm is missing, the exception is rethrown unchecked.
     */
    public String getWADH() {
        try {
            String aadhaarText = "1000PYNNN";
            return getWADHValue(aadhaarText);

        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
    private String getWADHValue(String aadhaarText) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA256");
        byte[] encodedAadhaar = digest.digest(aadhaarText.getBytes());
        String encodedAadhaarText = Base64.encodeToString(encodedAadhaar, Base64.NO_WRAP);
        return encodedAadhaarText;
    }

    /**
     * Tries the Play Store app through a market URI first and falls back to the web store page if
     * starting that activity throws.
     */
    public void redirectToPlayStore(Context context, String packageName) {
        try {
            // Direct to Play Store app
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (Exception e) {
            // If the Play Store app can't be opened, open in browser
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Seeded from System.nanoTime. nextInt(90_000_000) gives 0 to 89,999,999, so the result runs
     * from 10,000,000 to 99,999,999 and always has 8 digits.
     */
    public static String getRandomNumber() {
        Random random = new Random(System.nanoTime());
        return Integer.toString(10_000_000 + random.nextInt(90_000_000));
    }

    /**
     * Handles a face capture result from the "response" extra with the same checks and payload as
     * the fingerprint path, but without the "device not ready" check. It refreshes the location
     * when latitude or longitude is empty, ignores accuracy, and relies on getlocation to check
     * permission.
     */
    private void onRDServicefaceInfoResponse(Intent intent) {

        Bundle b = intent.getExtras();
        if(b != null)
        {
            // Cleared first, so a rejected capture leaves nothing behind for a later submit.
            FNPRDCI="";
            FNPRDCI = b.getString("response","");
            if(FNPRDCI.isEmpty())
            {
                toastValidationMessage(FNPAeps2FA.this,"Empty data capture , please try again",R.drawable.error);
                return;
            }
            Pair<String, String> errorDetails = XmlUtils.getErrorDetails(FNPRDCI);
            if(errorDetails != null)
            {
                String errCode = errorDetails.first;
                String errInfo = errorDetails.second;
                if(!"0".equals(errCode))
                {
                    FNPRDCI="";
                    toastValidationMessage(FNPAeps2FA.this,errInfo,R.drawable.error);
                    return;
                }

            }
            else
            {
                FNPRDCI="";
                toastValidationMessage(FNPAeps2FA.this,"Failed to parse XML Data",R.drawable.error);
                return;
            }



            String latti = ResponseString.getLattitude();
            String longi = ResponseString.getLongitud();
            if(latti.isEmpty() || longi.isEmpty())
            {
                getlocation();
            }

            FNPRDCI = TextUtils.htmlEncode(FNPRDCI);
            JSONObject reqObj = new JSONObject();
            try {
                reqObj.put("Method", "15");
                reqObj.put("UID", ipetuid.getText().toString());
                reqObj.put("MOBNO", ipetmobile.getText().toString());
                reqObj.put("BIN", 0);
                reqObj.put("AMT", "");
                reqObj.put("LAT", ResponseString.getLattitude());
                reqObj.put("LOT", ResponseString.getLongitud());
                reqObj.put("RDCI", FNPRDCI.trim());
                reqObj.put("MID", ResponseString.getMemberId());
                reqObj.put("STYP", getServiceType());
                reqObj.put("CTYP", kycTypeIdArray[spKycType.getSelectedItemPosition()]);

            }catch (Exception e){
                e.printStackTrace();
            }
            String decode = encodeBase64(reqObj.toString());
            submit2FaResponse(decode);

        }
    }
    /**
     * isAeps wins over isCashDepo, so both true gives "AEPS" and neither gives "AP".
     */
    public String getServiceType(){
        if (isAeps)
            return "AEPS";
        else if(isCashDepo)
            return "CD";
        else
            return "AP";
    }

}
