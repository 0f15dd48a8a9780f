/*
 * Runs a utility bill screen: the user picks an operator, the server supplies that operator's form
 * fields, and the filled form is sent to be verified or paid. onCreate loads the operator list and
 * wires the buttons, and a tap on the operator label opens operator_dialog; a picked row reaches
 * callMethod, which clears the form and calls GetFieldList. GetFieldList fills fieldArray and adds
 * one EditText or Spinner per field, each tagged with its field id, and each Spinner then loads
 * its own options in a separate request. The verify and pay buttons look those tags up again
 * through GetFieldDatavery or GetFieldData, encode the values into fieldData, and post them with
 * the location strings that getlocation stores. Every server reply is read by cutting out the text
 * from the first "{" to the last "}" and parsing MRRESP with its STCODE and STMSG, and a
 * successful payment hides the form and reloads the recent transaction list.
 */
package com.aldedex;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.aldedex.AsyncLib.AsyncLastthreetrn;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.OperatorListGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.BeansLib.TRDefaultGeSe;
import com.aldedex.BeansLib.UBSerFieldGeSe;
import com.aldedex.HelperLib.DatabaseHelper;
import com.aldedex.InterfaceLib.TrnReportExpandCallback;
import com.aldedex.Interfaces.SelectedOperator;
import com.aldedex.adapter.RPExpandListAdapter;
import com.aldedex.adapter.SPAdapterRecharge;
import com.aldedex.adapter.SPAdapterUtility;
import com.aldedex.awesomedialoglibrary.AwesomeInfotwoDialog;
import com.aldedex.awesomedialoglibrary.interfaces.Closure;
import com.aldedex.permissionmadeeasy.enums.Permission;
import com.aldedex.permissionmadeeasy.helper.PermissionHelper;
import com.aldedex.permissionmadeeasy.intefaces.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PermissionListener so the location permission helper can report back here, and
 * SelectedOperator so that callMethod can be handed to the operator adapter as the selection
 * callback.
 */
public class UtilityServices extends BaseActivity implements PermissionListener, SelectedOperator {

    /**
     * amtField holds the view tag ("FIELD" plus FLDID) of the field flagged ISAF = 1, or null when
     * no field has that flag; verify writes BAMT into the EditText carrying this tag. crname holds
     * the tag of a field named exactly "Customer Name".
     */
    String amtField, crname = "";
    TextView btnverify;
    Button btnsubmit;
    /**
     * llcontainer receives every generated label, input and error line, and is emptied before each
     * new field list; llcontainertwo is shown and hidden together with it; lllastrectitle is shown
     * only when recent transactions come back.
     */
    LinearLayout llcontainer,llcontainertwo, lllastrectitle;
    /**
     * Field descriptions in the order the server sent them; the collectors find each field's view
     * by tag rather than by position, so the order of views in llcontainer does not have to match
     * this list.
     */
    private ArrayList<UBSerFieldGeSe> fieldArray;
    ArrayList<MasterDataGeSe> masterArray;

    SPAdapterRecharge spinnerAdapter;
    EditText temAMTEdit;
    Dialog dialog_operator;
    /**
     * fieldData is the "id|value$id|value" string built by the collectors and sent with verify or
     * pay; serviceid is the ServiceID of the operator picked in the dialog and is set by
     * callMethod before any field request.
     */
    private String fieldData, serviceid;
    /**
     * Comes from the "src" intent extra and selects which operators are listed, filters the search
     * query, and is passed to the recent transaction request.
     */
    String utilityServiceType;
    RecyclerView rvoperator;

    TextView tvnodata;

    SPAdapterUtility adapterUtility;

    TextView etselectoper;
    ExpandableListView expandList;
    File extBaseDir;
    private int[] source;

    /**
     * These stay empty strings until getlocation finds a last known location, and they are sent
     * exactly as stored, so a request made before a fix carries empty coordinates.
     */
    String Latitude = "";
    String Longitude = "";
    String accuracy = "";

    /**
     * Full operator list for utilityServiceType; the dialog falls back to it whenever the search
     * box is cleared, and getServicesUtility checks one image per entry.
     */
    private ArrayList<OperatorListGeSe> utitiltyoperator_list;

    private PermissionHelper permissionHelper;
    private EasyLocationUtility locationUtility;
    /**
     * Permissions checked on each resume before location is read; it holds only
     * ACCESS_FINE_LOCATION, while getlocation also needs ACCESS_COARSE_LOCATION to be granted.
     */
    private String[] mStringArray;


    /**
     * Holds the options of one spinner; AddSingleSelectionView makes a fresh instance per spinner,
     * so options from different master lists never mix.
     */
    public class tempClass {

        private ArrayList<MasterDataGeSe> masterArray = new ArrayList<>();

        /**
         * ArrayList.add(index, ...) requires index to be no greater than the current size; the
         * master parsing inserts 0, 1, 2 ... in order, so each call effectively appends.
         */
        public void addMasterArray(int index, MasterDataGeSe masterData) {
            masterArray.add(index, masterData);
        }

        public ArrayList<MasterDataGeSe> getMasterArray() {
            return masterArray;
        }

        public MasterDataGeSe getMasterArray(int index) {
            return masterArray.get(index);
        }

    }

    /**
     * Reads the service type, loads operators, attaches the button handlers and requests the
     * recent transactions; location is not read here but in onResume, which runs after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.utility_services);

        getIntent().getStringExtra("TAG");
        utilityServiceType = getIntent().getStringExtra("src");
        tvnodata = findViewById(R.id.nodata);

        lllastrectitle = findViewById(R.id.lllastrectitle);

        btnverify = findViewById(R.id.verify_btn);
        btnsubmit = findViewById(R.id.button4);
        llcontainer = findViewById(R.id.detail_container);
        llcontainertwo = findViewById(R.id.llcontainer);
        etselectoper = findViewById(R.id.txt_oprList);

        expandList = (ExpandableListView) findViewById(R.id.exp_list);

        locationUtility = new EasyLocationUtility(this);
        mStringArray = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
        };

        // The label behaves as a button; OperatorDialog opens a newly built operator dialog on
        // each tap.
        etselectoper.setOnClickListener(new OperatorDialog());

        utitiltyoperator_list = new ArrayList<>();
        String servicename = "";
        // An empty service name and the mode "OperatorGrid" are passed to OperatorList together
        // with the service type.
        String mode = "OperatorGrid";

        utitiltyoperator_list = OperatorList(this, utilityServiceType, servicename, mode);

        // The "no data" text is shown only when no operator exists for this service type.
        if (!utitiltyoperator_list.isEmpty()){
            tvnodata.setVisibility(View.GONE);
        } else {
            tvnodata.setVisibility(View.VISIBLE);
        }

        // Verify flow: collect with the looser GetFieldDatavery checks, stop on empty data or no
        // connection, show progress, then post a UBVB request and show the returned bill details.
        btnverify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!GetFieldDatavery()) {
                        return;
                    }

                    String requestType = "";

                    // When fieldArray is empty the collector's substring(0, -1) throws and it
                    // returns false above, so this check only sees strings the collector built
                    // from at least one field.
                    if (fieldData.isEmpty()) {
                        toastValidationMessage(UtilityServices.this, getResources().getString(R.string.allfild), R.drawable.error);
                        return;
                    }

                    if (!isInternetConnected(UtilityServices.this)) {
                        toastValidationMessage(UtilityServices.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        return;
                    }

                    showProgressDialog(UtilityServices.this);

                    requestType = "UBVB";

                    // The request type is UBVB, and the location values are passed in the order
                    // Longitude, Latitude, accuracy.
                    String input = sRequestClass.getUtilityBillPay(requestType, serviceid, fieldData, Longitude, Latitude, accuracy);

                    // The built input is handed to soapRequestdata together with the operation
                    // name UB_VerifyBill.
                    String sRequest = soapRequestdata(input, "UB_VerifyBill");

                    // Posts the request body as raw bytes with a SOAP content type; the listener
                    // below runs with either the whole response text or an ANError.
                    AndroidNetworking.post("https://www.billpay.example/mrechargewsa/Service.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(sRequest.getBytes())
                            .setTag("UB_VerifyBill")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {

                                    JSONObject jObject = null;

                                    try {
                                        String temp = response;
                                        // Keeps the text from the first "{" through the last "}",
                                        // so JSON embedded in a SOAP envelope is cut out. Example:
                                        // "<r>{"MRRESP":{...}}</r>" leaves {"MRRESP":{...}}. With
                                        // no "{" the start index is -1 and substring throws
                                        // StringIndexOutOfBoundsException; with "{" at position 0
                                        // and no "}" the result is "" and JSONObject throws.
                                        // Either way jObject stays null and the parse error toast
                                        // is shown.
                                        temp = temp.substring(temp.indexOf("{"), temp.lastIndexOf("}") + 1);
                                        jObject = new JSONObject(temp);

                                    } catch (JSONException | StringIndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    }

                                    if (jObject != null) {
                                        try {
                                            // MRRESP is the envelope of every reply: STCODE 0
                                            // means success and STMSG carries the payload;
                                            // otherwise STMSG is read as the error text.
                                            final JSONObject mRResponse = jObject.getJSONObject("MRRESP");

                                            int stcode = mRResponse.getInt("STCODE");
                                            if (stcode == 0) {
                                                JSONObject stmsg = mRResponse.getJSONObject("STMSG");
                                                StringBuilder strBuilder = new StringBuilder();

                                                // Each key of the STMSG object becomes one line of
                                                // the dialog text, in whatever order the JSON
                                                // iterator yields.
                                                final Iterator<String> keys = stmsg.keys();
                                                while (keys.hasNext()) {
                                                    final String key = keys.next();
                                                    final String value = stmsg.getString(key);
                                                    // Hyphens in keys turn into spaces; a key
                                                    // "Bill-Date" with value "5" becomes the line "Bill
                                                    // Date : 5".
                                                    strBuilder.append(key.replace("-", " ") + " : " + value);
                                                    strBuilder.append("\n");
                                                }

                                                // findViewWithTag returns null for a null tag, so
                                                // when no field has ISAF = 1 the returned BAMT is
                                                // not written anywhere.
                                                EditText temAmt = llcontainer.findViewWithTag(amtField);
                                                if (temAmt != null) {
                                                    temAmt.setText(mRResponse.getString("BAMT"));
                                                }

                                                // The details are shown in an info dialog; the OK
                                                // closure has an empty body, so pressing it runs no
                                                // code of this class.
                                                new AwesomeInfotwoDialog(UtilityServices.this)
                                                        .setTitle(R.string.app_name)
                                                        .setMessage(strBuilder.toString())
                                                        .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                                        .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                                        .setCancelable(true)
                                                        .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                        .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                        .setPositiveButtonTextColor(R.color.white)
                                                        .setPositiveButtonClick(new Closure() {
                                                            @Override
                                                            public void exec() {
                                                            }
                                                        })
                                                        .show();

                                            } else {
                                                // On a non-zero STCODE, STMSG is shown as the error
                                                // message.
                                                toastValidationMessage(UtilityServices.this, mRResponse.getString("STMSG"), R.drawable.error);
                                                closeProgressDialog();
                                            }

                                            closeProgressDialog();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // Reached when MRRESP, STCODE, STMSG or BAMT is
                                            // missing or has the wrong type.
                                            toastValidationMessage(UtilityServices.this, "Data Parsing Error", R.drawable.error);
                                            closeProgressDialog();
                                        }
                                    } else {
                                        // jObject stays null when the brace cut or the JSON parse
                                        // failed above.
                                        toastValidationMessage(UtilityServices.this, "Data Parsing Error", R.drawable.error);
                                    }

                                    closeProgressDialog();
                                }

                                @Override
                                public void onError(ANError anError) {
                                    // Network or HTTP failure: the progress dialog is closed and a
                                    // generic error is shown.
                                    closeProgressDialog();
                                    toastValidationMessage(UtilityServices.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            });

                } catch (Exception ex) {
                    // Covers exceptions thrown while building the request, before any response
                    // exists.
                    ex.printStackTrace();
                    closeProgressDialog();
                }
            }
        });

        // Pay flow: GetFieldData enforces every mandatory field, the SMS pin is checked locally
        // when required, then a UBBP request is posted.
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!GetFieldData()) {
                        return;
                    }

                    String requestType = "";

                    if (fieldData.isEmpty()) {
                        toastValidationMessage(UtilityServices.this, getResources().getString(R.string.allfild), R.drawable.error);
                        return;
                    }

                    // The FIELDPIN box is added by GetFieldList only when the pin is required, and
                    // it is not in fieldArray, so the pin is checked here and never becomes part
                    // of fieldData.
                    if (ResponseString.getRequiredSmsPin()) {
                        EditText text = llcontainer.findViewWithTag("FIELDPIN");
                        if (!checkSMSPin(UtilityServices.this, text.getText().toString())) {
                            toastValidationMessage(UtilityServices.this, ErrorSMSPin, R.drawable.error);
                            return;
                        }
                    }

                    if (!isInternetConnected(UtilityServices.this)) {
                        toastValidationMessage(UtilityServices.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        return;
                    }

                    showProgressDialog(UtilityServices.this);

                    requestType = "UBBP";

                    // Unlike verify, the encoded field data is trimmed here, which strips only
                    // leading and trailing whitespace of the whole string.
                    String input = sRequestClass.getUtilityBillPay(requestType, serviceid, fieldData.trim(), Longitude, Latitude, accuracy);

                    String sRequest = soapRequestdata(input, "UB_BillPayment");

                    AndroidNetworking.post("https://www.billpay.example/mrechargewsa/Service.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(sRequest.getBytes())
                            .setTag("UB_BillPayment")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {

                                    JSONObject jObject = null;

                                    try {
                                        String temp = response;
                                        temp = temp.substring(temp.indexOf("{"), temp.lastIndexOf("}") + 1);
                                        jObject = new JSONObject(temp);

                                    } catch (JSONException | StringIndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    }

                                    if (jObject != null) {
                                        try {
                                            final JSONObject mRResponse = jObject.getJSONObject("MRRESP");

                                            int stcode = mRResponse.getInt("STCODE");
                                            // On success the form and the second container are
                                            // hidden and the label is reset, but fieldArray and
                                            // the generated views are kept until the next operator
                                            // is picked.
                                            if (stcode == 0) {
                                                toastValidationMessage(UtilityServices.this, mRResponse.getString("STMSG"), R.drawable.information);

                                                llcontainer.setVisibility(View.GONE);
                                                llcontainertwo.setVisibility(View.GONE);
                                                etselectoper.setText(getResources().getString(R.string.lbl_selectoper));

                                                // Reloads the recent transaction list so the new
                                                // payment can appear.
                                                getLastFiveRecharge();

                                            } else {
                                                toastValidationMessage(UtilityServices.this, mRResponse.getString("STMSG"), R.drawable.error);
                                            }

                                            closeProgressDialog();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            closeProgressDialog();
                                            toastValidationMessage(UtilityServices.this, "Data Parsing Error", R.drawable.error);
                                        }
                                    } else {
                                        toastValidationMessage(UtilityServices.this, "Data Parsing Error", R.drawable.error);
                                    }

                                    closeProgressDialog();
                                }

                                @Override
                                public void onError(ANError anError) {
                                    closeProgressDialog();
                                    toastValidationMessage(UtilityServices.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            });

                } catch (Exception ex) {
                    ex.printStackTrace();
                    closeProgressDialog();
                }
            }
        });

        getLastFiveRecharge();
    }

    /**
     * Builds a new operator dialog on each call: the list starts with the full operator list,
     * typing three or more characters replaces it with matches from the local database, and
     * clearing the box restores the full list.
     */
    void operator_dialog(TextView text) {

        dialog_operator = new Dialog(this, R.style.DialogSlideAnim);
        // A transparent window background lets the layout's own shape show, and the title bar is
        // removed before the content view is set.
        Objects.requireNonNull(dialog_operator.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_operator.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_operator.setContentView(R.layout.select_opertor);
        dialog_operator.setCancelable(true);
        final EditText search_operator = dialog_operator.findViewById(R.id.dialog_et_operator);
        rvoperator = (RecyclerView) dialog_operator.findViewById(R.id.dialog_operator);
        final TextView no_operator = dialog_operator.findViewById(R.id.dialog_et_nooperator);
        search_operator.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit triggers this; searches below three characters do not touch the list.
                String text = s.toString();
                Log.d("text", text + "");
                int textlength = text.length();

                if (utitiltyoperator_list != null) {
                    // Example: "ele" queries the database, while "el" leaves the current list as
                    // it is.
                    if (textlength >= 3) {
                        Cursor c = null;
                        try {
                            // A new DatabaseHelper is opened per qualifying keystroke and closed
                            // in the finally block; the query matches the text anywhere in
                            // ServiceName within the current service type.
                            db = new DatabaseHelper(UtilityServices.this);

                            // Quotes in the search text and the service type are escaped before they go into the query
                            c = db.getData("Select * From " + DatabaseHelper.sqtable_OperatorList + " Where ServiceName like '%" + text.replace("'", "''") + "%'" + "AND ServiceType=" + DatabaseUtils.sqlEscapeString(String.valueOf(utilityServiceType)));

                            final ArrayList<OperatorListGeSe> oprList = new ArrayList<>();

                            // The list is replaced only when rows are found; a search with no
                            // match leaves the previous results on screen.
                            if ((c != null) && (c.getCount() > 0)) {

                                c.moveToFirst();
                                c.moveToFirst();

                                do {
                                    OperatorListGeSe gsOpr = new OperatorListGeSe();
                                    gsOpr.setServiceId(c.getString(c.getColumnIndex("ServiceID")));
                                    gsOpr.setServiceName(c.getString(c.getColumnIndex("ServiceName")));
                                    gsOpr.setSMSCode(c.getString(c.getColumnIndex("SMSCode")));
                                    gsOpr.setServicemode(c.getString(c.getColumnIndex("ServiceMode")));
                                    // The UBServices column is read as an int flag, unlike the
                                    // string columns before it.
                                    gsOpr.setUBFlag(c.getInt(c.getColumnIndex("UBServices")));

                                    oprList.add(gsOpr);
                                } while (c.moveToNext());

                                rvoperator.setVisibility(View.VISIBLE);
                                no_operator.setVisibility(View.GONE);
                                // callMethod is passed as a method reference, and an empty string
                                // and null fill the last constructor arguments.
                                adapterUtility = new SPAdapterUtility(UtilityServices.this, R.layout.utispinner_item_row, oprList, "", UtilityServices.this::callMethod, null);
                                rvoperator.setLayoutManager(new GridLayoutManager(UtilityServices.this, 1));
                                rvoperator.setItemAnimator(new DefaultItemAnimator());
                                rvoperator.setAdapter(adapterUtility);
                                adapterUtility.notifyDataSetChanged();

                                // The image check walks the full operator list, not the filtered
                                // matches.
                                getServicesUtility();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            c.close();
                            db.close();
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, but only an empty box rebuilds the adapter from the full
                // operator list.
                if (search_operator.getText().toString().equals("")) {
                    try {
                        adapterUtility = new SPAdapterUtility(UtilityServices.this, R.layout.utispinner_item_row, utitiltyoperator_list, "", UtilityServices.this::callMethod, null);
                        rvoperator.setLayoutManager(new GridLayoutManager(UtilityServices.this, 1));
                        rvoperator.setItemAnimator(new DefaultItemAnimator());
                        rvoperator.setAdapter(adapterUtility);
                        getServicesUtility();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The keyboard stays hidden until the search box is touched.
        dialog_operator.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // With no operators, the list and search box are hidden and only the "no operator" text is
        // shown.
        if (!utitiltyoperator_list.isEmpty()) {

            adapterUtility = new SPAdapterUtility(UtilityServices.this, R.layout.utispinner_item_row, utitiltyoperator_list, "", UtilityServices.this::callMethod, null);

            rvoperator.setLayoutManager(new GridLayoutManager(UtilityServices.this, 1));
            rvoperator.setItemAnimator(new DefaultItemAnimator());
            rvoperator.setAdapter(adapterUtility);

        } else {
            rvoperator.setVisibility(View.GONE);
            search_operator.setVisibility(View.GONE);
            no_operator.setVisibility(View.VISIBLE);
        }
        dialog_operator.show();
    }

    /**
     * Asks the server for the input fields of the operator in serviceid and builds the form from
     * them; the request has source "UBGFL" and operation UB_GetFieldList.
     */
    private void GetFieldList(String spinnerid) {
        try {

            String source;
            source = "UBGFL";

            if (!isInternetConnected(UtilityServices.this)) {
                toastValidationMessage(UtilityServices.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }

            // The progress dialog is closed on every response path and in the outer catch.
            showProgressDialog(this);

            String input = sRequestClass.getServiceField(source, serviceid);
            String sRequest = soapRequestdata(input, "UB_GetFieldList");

            AndroidNetworking.post("https://www.billpay.example/mrechargewsa/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(sRequest.getBytes())
                    .setTag("UB_GetFieldList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            JSONObject jObject = null;

                            try {
                                String temp = response;
                                temp = temp.substring(temp.indexOf("{"), temp.lastIndexOf("}") + 1);
                                jObject = new JSONObject(temp);

                            } catch (JSONException | StringIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }

                            if (jObject != null) {
                                try {
                                    final JSONObject mRResponse = jObject.getJSONObject("MRRESP");

                                    int stcode = mRResponse.getInt("STCODE");
                                    if (stcode == 0) {
                                        // fieldArray and amtField are reset before parsing, so
                                        // fields of an earlier operator never mix into the new
                                        // form.
                                        fieldArray = new ArrayList<>();
                                        amtField = null;
                                        // STMSG can be a JSONArray for several fields or a single
                                        // JSONObject for one field; both branches read the same
                                        // keys and build the same views.
                                        Object oFieldObj = mRResponse.get("STMSG");

                                        llcontainer.setVisibility(View.VISIBLE);
                                        llcontainertwo.setVisibility(View.VISIBLE);

                                        if (oFieldObj instanceof JSONArray) {

                                            JSONArray jsonArray = mRResponse.getJSONArray("STMSG");

                                            for (int i = 0; i < jsonArray.length(); i++) {

                                                JSONObject tempObj = jsonArray.getJSONObject(i);
                                                UBSerFieldGeSe tempField = new UBSerFieldGeSe();
                                                tempField.setFieldId(tempObj.getString("FLDID"));
                                                tempField.setFieldName(tempObj.getString("FLDNAME"));
                                                tempField.setFieldType(tempObj.getString("FLDTYPE"));
                                                // MAXLEN also becomes the input's length limit; ISPF
                                                // marks the primary field that verify requires, and
                                                // ISAF the amount field.
                                                tempField.setMaxlength(tempObj.getInt("MAXLEN"));
                                                tempField.setPrimaryField(tempObj.getInt("ISPF"));
                                                tempField.setAmountField(tempObj.getInt("ISAF"));

                                                // Only ISMND equal to 1 makes the field mandatory;
                                                // any other number leaves it optional.
                                                if (tempObj.getInt("ISMND") == 1) {
                                                    tempField.setMandatory(true);
                                                } else {
                                                    tempField.setMandatory(false);
                                                }

                                                // Storing Responce Field data
                                                fieldArray.add(tempField);

                                                if (tempObj.getString("FLDNAME").equals("Customer Name")) {
                                                    crname = "FIELD" + tempObj.getString("FLDID");
                                                }

                                                // When several fields carry ISAF = 1, the last one
                                                // in the array wins.
                                                if (tempObj.getInt("ISAF") == 1) {
                                                    amtField = "FIELD" + tempObj.getString("FLDID");
                                                }

                                                // Generate Component On UI
                                                if (tempObj.getString("FLDTYPE").equalsIgnoreCase("master") || tempObj.getString("FLDTYPE").equalsIgnoreCase("choice")) {
                                                    AddSingleSelectionView(tempObj.getString("FLDNAME"), tempObj.getString("FLDID"));
                                                } else {
                                                    AddEditText(tempObj.getString("FLDNAME"), tempObj.getString("FLDID"), tempObj.getString("FLDTYPE").equalsIgnoreCase("Numeric") ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT, tempObj.getInt("MAXLEN"));
                                                }
                                            }

                                        } else {

                                            JSONObject tempObj = mRResponse.getJSONObject("STMSG");
                                            UBSerFieldGeSe tempField = new UBSerFieldGeSe();
                                            tempField.setFieldId(tempObj.getString("FLDID"));
                                            tempField.setFieldName(tempObj.getString("FLDNAME"));
                                            tempField.setFieldType(tempObj.getString("FLDTYPE"));
                                            tempField.setMaxlength(tempObj.getInt("MAXLEN"));
                                            tempField.setPrimaryField(tempObj.getInt("ISPF"));
                                            tempField.setAmountField(tempObj.getInt("ISAF"));

                                            if (tempObj.getInt("ISMND") == 1) {
                                                tempField.setMandatory(true);
                                            } else {
                                                tempField.setMandatory(false);
                                            }

                                            // Storing Responce Field data
                                            fieldArray.add(tempField);

                                            // Store Amount Field Id
                                            if (tempObj.getInt("ISAF") == 1) {
                                                amtField = "FIELD" + tempObj.getString("FLDID");
                                            }

                                            if (tempObj.getString("FLDTYPE").equalsIgnoreCase("master") || tempObj.getString("FLDTYPE").equalsIgnoreCase("choice")) {
                                                AddSingleSelectionView(tempObj.getString("FLDNAME"), tempObj.getString("FLDID"));
                                            } else {
                                                AddEditText(tempObj.getString("FLDNAME"), tempObj.getString("FLDID"), tempObj.getString("FLDTYPE").equalsIgnoreCase("Numeric") ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT, tempObj.getInt("MAXLEN"));
                                            }
                                        }

                                        // The pin box goes after the server fields, uses the tag
                                        // FIELDPIN unchanged, and takes its length from the
                                        // smspin_length resource.
                                        if (ResponseString.getRequiredSmsPin()) {
                                            AddEditText("SMS Pin", "FIELDPIN", InputType.TYPE_CLASS_NUMBER, getResources().getInteger(R.integer.smspin_length));
                                        }
                                        // Looked up after all views are added, so it finds the
                                        // amount box built in this pass; a null amtField gives
                                        // null.
                                        temAMTEdit = llcontainer.findViewWithTag(amtField);

                                        // ISVBE selects the buttons: 1 shows verify, pay and the
                                        // amount box; 2 shows verify only and hides the amount;
                                        // any other value shows pay only with the amount visible.
                                        if (mRResponse.getInt("ISVBE") == 1) {
                                            btnverify.setVisibility(View.VISIBLE);
                                            btnsubmit.setVisibility(View.VISIBLE);

                                            if (temAMTEdit != null) {
                                                temAMTEdit.setVisibility(View.VISIBLE);
                                            }
                                        } else if (mRResponse.getInt("ISVBE") == 2) {
                                            btnverify.setVisibility(View.VISIBLE);
                                            btnsubmit.setVisibility(View.GONE);

                                            if (temAMTEdit != null) {
                                                temAMTEdit.setVisibility(View.GONE);
                                            }
                                        } else {
                                            btnverify.setVisibility(View.GONE);
                                            btnsubmit.setVisibility(View.VISIBLE);

                                            if (temAMTEdit != null) {
                                                temAMTEdit.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    } else {
                                        // A failed field request empties the form and hides both
                                        // buttons, so nothing can be sent until another operator
                                        // loads fields.
                                        if (llcontainer.getChildCount() > 0) {
                                            llcontainer.removeAllViews();
                                        }

                                        toastValidationMessage(UtilityServices.this, mRResponse.getString("STMSG"), R.drawable.error);
                                        btnsubmit.setVisibility(View.GONE);
                                        btnverify.setVisibility(View.GONE);
                                    }

                                    closeProgressDialog();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    closeProgressDialog();
                                }
                            }
                            closeProgressDialog();
                        }

                        @Override
                        public void onError(ANError anError) {
                            closeProgressDialog();
                            toastValidationMessage(UtilityServices.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            closeProgressDialog();
        }
    }

    /**
     * Called by the operator adapter with the row's name and service id; it records the id, shows
     * the name, empties the form, requests the new fields and closes the operator dialog built by
     * operator_dialog.
     */
    @Override
    public void callMethod(String itemName, String spinnerid) {

        serviceid = spinnerid;
        etselectoper.setText(itemName);

        // Clear Previous Field List
        if (llcontainer.getChildCount() > 0) {
            llcontainer.removeAllViews();
        }

        // Get Main Field list
        GetFieldList(serviceid);

        dialog_operator.dismiss();
    }

    /**
     * Adds a label and a bordered spinner tagged "spinner" plus the field id, then fills the
     * spinner asynchronously from UB_GetMasterList; the form is usable before the options arrive.
     */
    private void AddSingleSelectionView(String labeltext, String textid) {
        try {
            // Captured by the response listener below, so the options reach this spinner even if
            // several master requests are in flight.
            final tempClass tempclass = new tempClass();

            // Dynamic Label
            TextView labelText = new TextView(this);
            labelText.setText(labeltext);
            LinearLayout.LayoutParams layoutParams = setLayoutParam(0);
            labelText.setLayoutParams(layoutParams);
            llcontainer.addView(labelText, layoutParams);

            // Dynamic Spinner
            Spinner spinner = new Spinner(this);
            spinner.setTag("spinner" + textid);
            // Starts with no items; the rows appear only after addAll in the success branch below.
            final AdapterOfflineMaster adapter = new AdapterOfflineMaster(this, R.layout.listview_raw, tempclass.getMasterArray());
            spinner.setAdapter(adapter);

            convertDpToPixels(35, this);
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            spinner.setLayoutParams(layoutParams);

            LinearLayout spinnerContainer = new LinearLayout(this);
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes raw pixels, so these are 8 px, not 8 dp.
            layoutParams.setMargins(0, 8, 8, 0);

            spinnerContainer.setBackground(getResources().getDrawable(R.drawable.white_border_gray, null));
            spinnerContainer.setLayoutParams(layoutParams);
            spinnerContainer.addView(spinner);

            llcontainer.addView(spinnerContainer);

            // Get Master Data
            try {
                // Offline, the spinner is left with no items and only a toast is shown.
                if (!isInternetConnected(UtilityServices.this)) {
                    toastValidationMessage(UtilityServices.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    return;
                }

                String input = sRequestClass.UB_GetMasterList(textid);
                String sRequest = soapRequestdata(input, "UB_GetMasterList");

                AndroidNetworking.post("https://www.billpay.example/mrechargewsa/Service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(sRequest.getBytes())
                        .setTag("UB_GetMasterList")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {

                                JSONObject jObject = null;

                                try {
                                    String temp = response;
                                    temp = temp.substring(temp.indexOf("{"), temp.lastIndexOf("}") + 1);
                                    jObject = new JSONObject(temp);

                                } catch (JSONException | StringIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }

                                if (jObject != null) {
                                    try {
                                        final JSONObject mRResponse = jObject.getJSONObject("MRRESP");
                                        int stcode = mRResponse.getInt("STCODE");
                                        if (stcode == 0) {
                                            Object oMstObj = mRResponse.get("STMSG");

                                            masterArray = new ArrayList<>();
                                            MasterDataGeSe temp;
                                            ArrayList<MasterDataGeSe> tempArrayData = new ArrayList<>();

                                            if (oMstObj instanceof JSONArray) {

                                                JSONArray masterDataArray = mRResponse.getJSONArray("STMSG");

                                                int i = 0;
                                                // A do-while puts the "--- Select ---" placeholder
                                                // at 0 on the first pass and entry i at i + 1.
                                                // Example: entries A and B give [Select, A, B]. An
                                                // empty array still runs one pass, getJSONObject(0)
                                                // throws, and the catch adds an error line for this
                                                // label.
                                                do {

                                                    if (i == 0) {
                                                        temp = new MasterDataGeSe();
                                                        temp.setDisplay_field("--- Select ---");
                                                        temp.setValue_field("");
                                                        tempclass.addMasterArray(i, temp);
                                                    }

                                                    temp = new MasterDataGeSe();
                                                    JSONObject tempObject = masterDataArray.getJSONObject(i);
                                                    temp.setDisplay_field(tempObject.getString("DF"));
                                                    temp.setValue_field(tempObject.getString("VF"));
                                                    tempclass.addMasterArray(i + 1, temp);
                                                    i++;
                                                } while (i < masterDataArray.length());

                                            } else if (oMstObj instanceof JSONObject) {

                                                JSONObject masterDataObject = mRResponse.getJSONObject("STMSG");

                                                temp = new MasterDataGeSe();
                                                temp.setDisplay_field("--- Select ---");
                                                temp.setValue_field("");
                                                tempclass.addMasterArray(0, temp);

                                                temp = new MasterDataGeSe();
                                                temp.setDisplay_field(masterDataObject.getString("DF"));
                                                temp.setValue_field(masterDataObject.getString("VF"));
                                                tempclass.addMasterArray(1, temp);
                                            }

                                            // addAll copies the options into the ArrayAdapter's
                                            // own list, which drives the item count, while rows
                                            // are drawn from the same tempClass list by position,
                                            // so both lists hold the same entries in the same
                                            // order.
                                            adapter.addAll(tempclass.getMasterArray());
                                            adapter.notifyDataSetChanged();

                                        } else {
                                            // On a non-zero STCODE the placeholder is stored and a
                                            // line "message_label" is added to the form, e.g. "No
                                            // data_Area".
                                            MasterDataGeSe temp = new MasterDataGeSe();
                                            temp.setDisplay_field("--- Select ---");
                                            temp.setValue_field("");
                                            tempclass.addMasterArray(0, temp);
                                            AddErrorText(mRResponse.getString("STMSG") + "_" + labeltext);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        AddErrorText("Exception Generate_" + labeltext);
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // A network failure on a master list only shows a toast; the
                                // spinner keeps no items.
                                toastValidationMessage(UtilityServices.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        });

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Adds one single-line bordered EditText; its tag is "FIELD" plus the id for server fields,
     * matching what the collectors look up, and FIELDPIN unchanged for the pin box.
     */
    private void AddEditText(String labelText, String isTagged, int inpuntType, int maxlen) {
        try {
            // Padding comes from sdp dimension resources, converted to pixels by the resources.
            int padding_8sdp = getResources().getDimensionPixelOffset(com.intuit.sdp.R.dimen._8sdp);
            getResources().getDimensionPixelOffset(com.intuit.sdp.R.dimen._12sdp);
            int sdp_10 = getResources().getDimensionPixelOffset(com.intuit.sdp.R.dimen._10sdp);

            LinearLayout editTextContainer = new LinearLayout(this);
            LinearLayout.LayoutParams layoutParams = setLayoutParam(0);

            EditText dynamicEditText = new EditText(this);

            // Tag the EditText so its value can be looked up later
            if (isTagged.equals("FIELDPIN")) {
                dynamicEditText.setTag(isTagged);
            } else {
                dynamicEditText.setTag("FIELD" + isTagged);
            }

            dynamicEditText.setInputType(inpuntType);
            // LengthFilter caps typed text at maxlen characters; a maxlen of 0 allows no input.
            dynamicEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxlen)});
            dynamicEditText.setHint(labelText);
            dynamicEditText.setMaxLines(1);
            dynamicEditText.setPadding(padding_8sdp, sdp_10, sdp_10, sdp_10);
            // setTextSize(float) uses sp units, so text follows the user's font scale.
            dynamicEditText.setTextSize(13);
            dynamicEditText.setBackground(getResources().getDrawable(R.drawable.white_border_gray, null));

            dynamicEditText.setLayoutParams(layoutParams);
            dynamicEditText.setTextColor(getResources().getColor(R.color.textview_all));

            editTextContainer.setPadding(0, sdp_10, 0, 0);
            editTextContainer.addView(dynamicEditText);
            llcontainer.addView(editTextContainer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A height of 0 gives MATCH_PARENT by WRAP_CONTENT; any other height is handed to LayoutParams
     * as given, in pixels.
     */
    public LinearLayout.LayoutParams setLayoutParam(int height) {
        LinearLayout.LayoutParams layoutParams;
        if (height != 0) {
            convertDpToPixels(height, this);
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        } else {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        return layoutParams;
    }

    /**
     * Multiplies dp by the display density and truncates; 35 dp at density 1.5 gives 52.5,
     * returned as 52.
     */
    public static int convertDpToPixels(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Spinner adapter whose item count comes from the ArrayAdapter's internal list while each
     * row's text comes from masterData at the same position; callers must keep both lists in the
     * same order.
     */
    public class AdapterOfflineMaster extends ArrayAdapter<MasterDataGeSe> {

        ArrayList<MasterDataGeSe> masterData;
        Context con;
        int resourceId;

        public AdapterOfflineMaster(@NonNull Context context, int resId, ArrayList<MasterDataGeSe> masterData) {
            super(context, resId);
            this.masterData = masterData;
            con = context;
            resourceId = resId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * Inflates a new row from resourceId for every call and sets the R.id.desc text to the
         * option's display value; dropdown rows use the same layout.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflaterInitial = (LayoutInflater) Objects.requireNonNull(getContext()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflaterInitial.inflate(resourceId, parent, false);
            listHolder holder;
            holder = new listHolder();
            holder.txtTitle = (TextView) itemView.findViewById(R.id.desc);

            MasterDataGeSe temp = masterData.get(position);
            holder.txtTitle.setText(temp.getDisplay_field());
            return itemView;
        }

        class listHolder {
            TextView txtTitle;
        }
    }

    /**
     * Appends the message as a plain TextView at the end of the form.
     */
    private void AddErrorText(String errormsg) {
        try {
            TextView errorText = new TextView(this);
            errorText.setText(errormsg);
            llcontainer.addView(errorText);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Builds fieldData as "fieldId|value$fieldId|value..."
    private boolean GetFieldDatavery() {
        // Used by verify: text fields are only required when they are the primary field, and
        // spinners only when nothing at all is selected. Example: text field 11 holding "123" and
        // spinner 12 holding value "X" give "11|123$12|X".
        StringBuilder strData = new StringBuilder();
        try {

            ViewGroup rootLayout = llcontainer;

            for (int i = 0; i < fieldArray.size(); i++) {

                UBSerFieldGeSe temp = fieldArray.get(i);

                EditText text = rootLayout.findViewWithTag("FIELD" + temp.getFieldId());

                if (temp.getFieldType().equalsIgnoreCase("master") || temp.getFieldType().equalsIgnoreCase("choice")) {

                    Spinner temSpinner = rootLayout.findViewWithTag("spinner" + temp.getFieldId());

                    // getSelectedItemPosition is negative only for a spinner without items; a
                    // spinner left on the placeholder at 0 passes here, unlike in GetFieldData.
                    if (temp.isMandatory() && temSpinner.getSelectedItemPosition() < 0) {
                        toastValidationMessage(this, "Please Select " + temp.getFieldName(), R.drawable.error);
                        temSpinner.requestFocus();
                        return false;
                    }

                } else {

                    // Only the primary field has to be filled in before verifying
                    if ((fieldArray.get(i).getPrimaryField() == 1) && text.getText().toString().length() <= 0) {
                        text.requestFocus();
                        toastValidationMessage(this, "Enter " + temp.getFieldName(), R.drawable.error);
                        return false;
                    }
                }

                if (temp.getFieldType().equalsIgnoreCase("master") || temp.getFieldType().equalsIgnoreCase("choice")) {

                    Spinner temSpinner = rootLayout.findViewWithTag("spinner" + temp.getFieldId());

                    // The placeholder's value is "", so an untouched spinner is sent as "12|". A
                    // spinner without items returns a null selected item, the catch below shows
                    // the error toast and false is returned.
                    strData.append(temp.getFieldId())
                            .append("|")
                            .append(((MasterDataGeSe) temSpinner.getSelectedItem()).getValue_field())
                            .append("$");

                } else {
                    strData.append(fieldArray.get(i).getFieldId()).append("|").append(text.getText().toString()).append("$");
                }
            }

            fieldData = strData.toString();
            // Drops the trailing "$" added after the last field; with no fields the empty builder
            // makes substring(0, -1) throw and the catch returns false.
            fieldData = fieldData.substring(0, fieldData.length() - 1);

            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            toastValidationMessage(this, "Error Occured - Get Field Data", R.drawable.error);
            return false;
        }
    }

    /**
     * Resets each mandatory spinner to the placeholder and empties each mandatory text box, keeps
     * optional inputs, then rebuilds fieldData from what remains in the same "id|value$" format.
     */
    private void GetFieldDataClear() {
        StringBuilder strData = new StringBuilder();
        try {

            ViewGroup rootLayout = llcontainer;

            for (int i = 0; i < fieldArray.size(); i++) {

                UBSerFieldGeSe temp = fieldArray.get(i);

                if (temp.getFieldType().equalsIgnoreCase("master") || temp.getFieldType().equalsIgnoreCase("choice")) {

                    Spinner temSpinner = rootLayout.findViewWithTag("spinner" + temp.getFieldId());

                    if (temp.isMandatory() && temSpinner.getSelectedItemPosition() > 0) {
                        temSpinner.setSelection(0);
                    }

                    strData.append(temp.getFieldId())
                            .append("|")
                            .append(((MasterDataGeSe) temSpinner.getSelectedItem()).getValue_field())
                            .append("$");

                } else {

                    EditText text = rootLayout.findViewWithTag("FIELD" + temp.getFieldId());

                    if (fieldArray.get(i).isMandatory() && text.getText().toString().length() > 0) {
                        text.setText("");
                    }
                    strData.append(fieldArray.get(i).getFieldId()).append("|").append(text.getText().toString()).append("$");
                }
            }

            fieldData = strData.toString();
            fieldData = fieldData.substring(0, fieldData.length() - 1);

        } catch (Exception ex) {
            ex.printStackTrace();
            toastValidationMessage(UtilityServices.this, "Error Occured - Get Field Data", R.drawable.error);
        }
    }

    /**
     * Used by pay: every mandatory field must be filled, and a mandatory spinner must be moved off
     * the "--- Select ---" placeholder. Example: a mandatory spinner left at position 0 stops with
     * "Please Select" plus the field name.
     */
    private boolean GetFieldData() {
        StringBuilder strData = new StringBuilder();
        try {

            ViewGroup rootLayout = llcontainer;

            for (int i = 0; i < fieldArray.size(); i++) {

                UBSerFieldGeSe temp = fieldArray.get(i);

                if (temp.getFieldType().equalsIgnoreCase("master") || temp.getFieldType().equalsIgnoreCase("choice")) {

                    Spinner temSpinner = rootLayout.findViewWithTag("spinner" + fieldArray.get(i).getFieldId());

                    // Only position 0 is rejected; a spinner without items (position -1) gets past
                    // this check, and its null selected item then throws, so the catch shows the
                    // error toast and returns false.
                    if (temp.isMandatory() && temSpinner.getSelectedItemPosition() == 0) {
                        toastValidationMessage(UtilityServices.this, "Please Select " + fieldArray.get(i).getFieldName(), R.drawable.error);
                        temSpinner.requestFocus();
                        return false;
                    }

                    strData.append(temp.getFieldId())
                            .append("|")
                            .append(((MasterDataGeSe) temSpinner.getSelectedItem()).getValue_field())
                            .append("$");

                } else {

                    EditText text = rootLayout.findViewWithTag("FIELD" + temp.getFieldId());

                    // An empty mandatory text box stops the pay flow, focuses the box and names
                    // the field in the toast.
                    if (fieldArray.get(i).isMandatory() && text.getText().toString().length() <= 0) {
                        toastValidationMessage(this, "Enter " + temp.getFieldName(), R.drawable.error);
                        text.requestFocus();
                        return false;
                    }

                    strData.append(fieldArray.get(i).getFieldId()).append("|").append(text.getText().toString()).append("$");
                }
            }

            fieldData = strData.toString();
            fieldData = fieldData.substring(0, fieldData.length() - 1);

            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            toastValidationMessage(UtilityServices.this, "Error Occured - Get Field Data", R.drawable.error);
            return false;
        }
    }

    /**
     * Returns to HomePage with CLEAR_TOP and the extra backpage = "home", plays the slide
     * animation and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent in = new Intent(UtilityServices.this, HomePage.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.putExtra("backpage", "home");
        startActivity(in);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    /*
     *lOCATION
     *
     * */

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList) {
        // When every permission in mStringArray was accepted, requestPermission runs again; it
        // builds a new request only if BasePage.hasPermissions still reports one missing.
        if (mStringArray.length == acceptedPermissionList.size()) {
            requestPermission(mStringArray);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // After the system permission result, location is read only when all permissions in
        // mStringArray are held.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (hasPermissions(UtilityServices.this, mStringArray)) {
            getlocation();
        }
    }

    /**
     * Reads only the last known location of the provider chosen for coarse accuracy without cost
     * (disabled providers included) and starts no updates; both fine and coarse permission are
     * required.
     */
    @SuppressLint("MissingPermission")
    private void getlocation() {
        if (ActivityCompat.checkSelfPermission(UtilityServices.this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(UtilityServices.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            Location location = locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, false));
            if (location != null) {
                double lat = location.getLatitude();
                double lng = location.getLongitude();
                float acc = location.getAccuracy();

                // Stored as decimal strings, e.g. latitude 12.5 becomes "12.5", and sent as they
                // are with verify and pay.
                Latitude = String.valueOf(lat);
                Longitude = String.valueOf(lng);
                accuracy = String.valueOf(acc);
            } else {
                // Without a last known fix the location utility and permission array are rebuilt
                // and a permission request is made.
                locationUtility = new EasyLocationUtility(this);
                mStringArray = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,

                };

                requestPermission(mStringArray);
            }
        }
    }


    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> rejectedPermissionList) {
    }



    /**
     * Location is refreshed on every resume before super.onResume, so returning from settings or
     * another screen updates the coordinates.
     */
    @Override
    protected void onResume() {

        if (hasPermissions(UtilityServices.this, mStringArray)) {
            getlocation();
        }
        super.onResume();
    }


    /**
     * Shows a non-cancelable message whose button opens this app's system settings page with
     * request code 100.
     */
    private void displayNeverAskAgainDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(UtilityServices.this);
        builder.setMessage("All Permissions are required for app to work properly. Please permit the permission through " +
                "Settings screen.\n\nSelect Permissions -> Enable permission");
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
     * The parameter shadows the field of the same name; the helper asks for the LOCATION group
     * with request code 5000 and reports back through this activity's PermissionListener methods.
     */
    private void requestPermission(String[] mStringArray) {
        if (!BasePage.hasPermissions(UtilityServices.this, mStringArray)) {
            permissionHelper = PermissionHelper.Builder()
                    .with(UtilityServices.this)
                    .requestCode(5000)
                    .setPermissionResultCallback(UtilityServices.this)
                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build();
            permissionHelper.requestPermissions();
        }
    }

    //end location

    public void getServicesUtility() {

        // Without both storage permissions a request is made with code 1 and nothing is downloaded
        // this time; its result lands in onRequestPermissionsResult, which only checks
        // mStringArray.
        String perms[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        if (!BasePage.hasPermissions(UtilityServices.this, perms)) {
            ActivityCompat.requestPermissions(this, perms, 1);
        } else {
            if (utitiltyoperator_list != null && utitiltyoperator_list.size() > 0) {
                // Images live under DCIM when checkExternalStorage returns true, otherwise under
                // the data directory.
                if (checkExternalStorage()) {
                    // GET BASE DIRECTORY
                    extBaseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                } else {
                    extBaseDir = Environment.getDataDirectory();
                }

                for (int i = 0; i < utitiltyoperator_list.size(); i++) {

                    // Path is base directory / app name / ServiceId + ".jpg"; service id "17"
                    // gives ".../17.jpg".
                    File operatorImag = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + utitiltyoperator_list.get(i).getServiceId() + ".jpg");

                    // Only missing images are requested, and only while online; the adapter is
                    // refreshed after each request call.
                    if (!operatorImag.exists()) {
                        try {
                            if (isInternetConnected(UtilityServices.this)) {
                                requestForImageDownload(UtilityServices.this, utitiltyoperator_list.get(i).getServiceId(), "0", "PayUMoneySDK Sample");
                                adapterUtility.notifyDataSetChanged();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Crashlytics.logException(ex);
                            toastValidationMessage(UtilityServices.this, "PayUMoneySDK Sample - " + getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                }
            }
        }
    }

    /**
     * Offline, only a toast is shown and the list is left unchanged; otherwise an
     * AsyncLastthreetrn is created with the result callback, four empty strings, the column names
     * and the service type, and started with "GetLastRecharge".
     */
    public void getLastFiveRecharge() {
        try {

            AsyncLastthreetrn obj;

            if (!isInternetConnected(UtilityServices.this)) {
                toastValidationMessage(UtilityServices.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }

            obj = new AsyncLastthreetrn(UtilityServices.this, new TrnReportExpandCallback() {
                @Override
                public void run(ArrayList<TRDefaultGeSe> arrayList) {
                    // Success is read from the shared ResponseString status, not from the list; an
                    // empty list with status "0" only hides the title.
                    if (ResponseString.getStcode().equals("0")) {
                        if (arrayList.size() > 0) {
                            // The adapter is built from the static AsyncLastthreetrn.groupArray
                            // rather than from arrayList, and every group is expanded at once.
                            RPExpandListAdapter expadapter = new RPExpandListAdapter(UtilityServices.this, AsyncLastthreetrn.groupArray);
                            expandList.setAdapter(expadapter);
                            lllastrectitle.setVisibility(View.VISIBLE);
                            int count = expadapter.getGroupCount();

                            for (int i = 0; i < count; i++) {
                                expandList.expandGroup(i);
                            }

                            expandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                @Override
                                public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                                    // Returning true consumes group clicks, so expanded groups
                                    // cannot be collapsed.
                                    return true;
                                }
                            });

                            // A null group indicator removes the expand arrow, since groups never
                            // collapse.
                            expandList.setGroupIndicator(null);
                        } else {
                            lllastrectitle.setVisibility(View.GONE);
                        }
                    } else {
                        toastValidationMessage(UtilityServices.this, getResources().getString(R.string.trnnotfound), R.drawable.error);
                    }
                }
            }, "", "", "", "", "TRNNO", "TRNDATE", "CUSTNO", "AMT", "STATUS", "SERNAME", "OPRID", "SERID", "SERTYPE", "STATUSMSG", utilityServiceType);
            obj.onPreExecute("GetLastRecharge");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * One spinner option: display_field is the DF text shown in the row, value_field the VF value
     * sent in fieldData (empty for the placeholder).
     */
    class MasterDataGeSe {
        String value_field;
        String display_field;

        String getValue_field() {
            return value_field;
        }

        void setValue_field(String value_field) {
            this.value_field = value_field;
        }

        String getDisplay_field() {
            return display_field;
        }

        void setDisplay_field(String display_field) {
            this.display_field = display_field;
        }
    }

    /**
     * Each tap installs a fresh OperatorDialog as the label's listener and builds a new dialog in
     * operator_dialog, which replaces dialog_operator.
     */
    class OperatorDialog implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            etselectoper.setOnClickListener(new OperatorDialog());
            operator_dialog(etselectoper);
        }
    }

}
