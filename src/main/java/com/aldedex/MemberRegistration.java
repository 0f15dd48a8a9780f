/*
 * Shows a member signup form, checks the typed fields, and posts them as a single form parameter
 * to the MemberSignup web service with Volley, then returns to LoginActivity when the service
 * reports code "0". The state spinner is filled from the local state table when it has rows;
 * otherwise two resource arrays give names and ids, and detailState maps one to the other.
 * Location data enters through two triggers: onResume and onRequestPermissionsResult both call
 * getlocation once location permissions are granted. getlocation reads a last known location and
 * calls getCurrentAddress, whose GeocoderHandler prefills address, city, pincode and state. The
 * submit handler reads stateArray or detailState, whichever onCreate filled, to turn the spinner
 * choice into a state id.
 */
package com.aldedex;

import android.Manifest;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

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
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.aldedex.AdapterLib.SPStateAdapter;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.BeansLib.StateData;
import com.aldedex.HelperLib.DatabaseHelper;
import com.aldedex.adapter.SpinnerAdapter;
import com.aldedex.permissionmadeeasy.enums.Permission;
import com.aldedex.permissionmadeeasy.helper.PermissionHelper;
import com.aldedex.permissionmadeeasy.intefaces.PermissionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements PermissionListener so the PermissionHelper built in requestPermission can report back
 * through onPermissionsGranted and onPermissionsDenied.
 */
public class MemberRegistration extends BaseActivity implements PermissionListener {
    BaseActivity ba;
    /**
     * Both are static, so they are shared by every instance of this screen; txtMtype is reassigned
     * to the current layout's view in each onCreate.
     */
    public static String mtypeNo = "";
    public static TextView txtMtype;
    /**
     * Holds the location permissions that gate getlocation in onResume and
     * onRequestPermissionsResult. getlocation narrows it to fine location alone when no last known
     * location exists, and onPermissionsGranted compares its length with the granted count.
     */
    private String[] mStringArray;
    private EasyLocationUtility locationUtility;
    private PermissionHelper permissionHelper;
    Spinner spinnerState;
    EditText editFname, editLname, editFirm, editEmail, editMobile, editAdd, editRefmob, editCity, editPC;
    Button btnSubmit;
    /**
     * Snapshots of the text fields, overwritten on every submit click and passed to the request
     * builder.
     */
    String fname = "", lname = "", mobile = "", email = "", firm = "", mtype = "", city = "", refmob = "", add = "", pc = "";
    /**
     * Filled as strings by getlocation from the last known location, and left as "" when there is
     * none.
     */
    String Latitude = "", Longitude = "", accuracy = "";

    SPStateAdapter stateAdapter;
    /**
     * When non-empty, spinner positions index straight into this list; when empty, the spinner
     * shows resource names and detailState maps each name to its id.
     */
    ArrayList<StateData> stateArray;
    HashMap<String, String> detailState;
    AppLocationService appLocationService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberregistration);

//for location
        appLocationService = new AppLocationService(this);

        txtMtype = (TextView) findViewById(R.id.enquiry_mtype);
        editFname = (EditText) findViewById(R.id.fname);
        editLname = (EditText) findViewById(R.id.lname);
        editFirm = (EditText) findViewById(R.id.firm);
        editEmail = (EditText) findViewById(R.id.email);
        editMobile = (EditText) findViewById(R.id.mobile);
        editRefmob = (EditText) findViewById(R.id.ref_mobile);
        editCity = (EditText) findViewById(R.id.city);
        editAdd = (EditText) findViewById(R.id.address);
        editPC = (EditText) findViewById(R.id.pincode);
        spinnerState = (Spinner) findViewById(R.id.sState);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        LinearLayout toolbar = (LinearLayout) findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);

        // Asks for storage and location together with request code 1, and only if any of them is
        // missing. The answer arrives in onRequestPermissionsResult, which starts the location
        // lookup.
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};
        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }


        // This instance serves only as the receiver for GetStateList, which reads the rows of the
        // state table.
        ba = new BaseActivity();
        stateArray = new ArrayList<StateData>();
        mStringArray = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Replaces the empty list created just above; its size decides which spinner source is
        // used below.
        stateArray = ba.GetStateList(MemberRegistration.this, DatabaseHelper.sqtable_StateInfo);

        if (stateArray.size() > 0) {
            refreshStateSpinner();
        } else {

            // Fallback source: stateOption names and stateID ids are zipped by index, so stateID
            // needs at least as many entries as stateOption. A repeated name keeps the id of its
            // last occurrence. Position 2, the third name, is preselected.
            detailState = new HashMap<String, String>();
            String[] strDepartment = getResources().getStringArray(R.array.stateOption);

            String[] strDpHead = getResources().getStringArray(R.array.stateID);
            ArrayList<String> aList = new ArrayList<String>(Arrays.asList(strDepartment));
            SpinnerAdapter dh = new SpinnerAdapter(MemberRegistration.this, R.layout.listview_raw, R.id.desc, aList);
            spinnerState.setAdapter(dh);
            spinnerState.setSelection(2);
            for (int i = 0; i < strDepartment.length; i++) {
                detailState.put(strDepartment[i], strDpHead[i]);
            }
        }


        // Opens CustomDialogEnquiryActivity as a dialog through the framework FragmentManager,
        // under the tag "dialog".
        txtMtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                CustomDialogEnquiryActivity dialogFragment = new CustomDialogEnquiryActivity();
                dialogFragment.show(fm, "dialog");
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // All fields are captured before validation, so the request uses exactly these
                // values; the checks below read the views again.
                fname = editFname.getText().toString();
                lname = editLname.getText().toString();
                firm = editFirm.getText().toString();
                email = editEmail.getText().toString();
                mobile = editMobile.getText().toString();
                refmob = editRefmob.getText().toString();
                city = editCity.getText().toString();
                add = editAdd.getText().toString();
                pc = editPC.getText().toString();


                // Checks run in this order: firm, first name, last name, mobile present, mobile
                // length, address, city, pincode, referral mobile, email, state. The first failure
                // shows a toast, focuses its field and returns. Only lengths are checked, so a
                // mobile of "12345abcde" passes.
                if (editFirm.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MemberRegistration.this, getResources().getString(R.string.plsenterfirm), R.drawable.error);
                    editFirm.requestFocus();
                    return;
                }
                if (editFname.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MemberRegistration.this, getResources().getString(R.string.plsenterfname), R.drawable.error);
                    editFname.requestFocus();
                    return;
                }
                if (editLname.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MemberRegistration.this, getResources().getString(R.string.plsenterlname), R.drawable.error);
                    editLname.requestFocus();
                    return;
                }
                if (editMobile.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MemberRegistration.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    editMobile.requestFocus();
                    return;
                }
                // The mobile must be exactly 10 characters; 9 or 11 characters fail.
                if (editMobile.getText().toString().length() != 10) {
                    BasePage.toastValidationMessage(MemberRegistration.this, getResources().getString(R.string.mobilelength), R.drawable.error);

                    editMobile.requestFocus();
                    return;
                }
                // The address needs at least 3 characters, so "ab" is rejected.
                if (editAdd.getText().toString().length() < 3) {
                    BasePage.toastValidationMessage(MemberRegistration.this, getResources().getString(R.string.plsenteraddress), R.drawable.error);
                    editAdd.requestFocus();
                    return;
                }
                if (editCity.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MemberRegistration.this, getResources().getString(R.string.plsentergroup), R.drawable.error);
                    editCity.requestFocus();
                    return;
                }
                // There is only a lower bound: "56001" (5 characters) fails, while 6 or more
                // characters pass.
                if (editPC.getText().toString().length() <6) {
                    BasePage.toastValidationMessage(MemberRegistration.this, getResources().getString(R.string.plsenterpincode), R.drawable.error);
                    editPC.requestFocus();
                    return;
                }

                // The referral mobile is optional: empty passes, but any non-empty value must have
                // exactly 10 characters.
                if (editRefmob.getText().toString().length() > 0 && (editRefmob.getText().toString().length()) != 10) {
                    BasePage.toastValidationMessage(MemberRegistration.this, getResources().getString(R.string.mobilelength), R.drawable.error);

                    editRefmob.requestFocus();
                    return;
                }

                // The email is optional; a non-empty value must pass isValidEmail.
                if (editEmail.getText().toString().length() > 0) {
                    Boolean result = isValidEmail(email);
                    Log.d("reesult", result.toString());
                    if (!result) {
                        BasePage.toastValidationMessage(MemberRegistration.this, getResources().getString(R.string.plsenteremailformat), R.drawable.error);
                        editEmail.requestFocus();
                        return;
                    }
                }

                // getSelectedItemPosition returns -1 (AdapterView.INVALID_POSITION) when nothing
                // is selected, for example when the adapter is empty.
                if (spinnerState.getSelectedItemPosition() < 0) {

                    spinnerState.requestFocus();
                    BasePage.toastValidationMessage(MemberRegistration.this, "Please Select State", R.drawable.error);
                    return;
                }

                // Resolves the state id. In resource mode the shown name is looked up in
                // detailState, and a missing or empty id leaves 0. In database mode the position
                // indexes stateArray, which relies on the adapter listing states in the same
                // order.
                String inSDeptHead = "";
                int iDeptHeadID = 0;
                if (stateArray.size() == 0) {
                    inSDeptHead = spinnerState.getSelectedItem().toString();
                    inSDeptHead = detailState.get(inSDeptHead);
                    if (inSDeptHead != null && !inSDeptHead.equals("")) {
                        iDeptHeadID = Integer.parseInt(inSDeptHead);
                    }
                } else {
                    iDeptHeadID = stateArray.get(spinnerState.getSelectedItemPosition()).getStateID();
                }

                try {
                    // The progress dialog opened here is closed by every branch of both Volley
                    // listeners.
                    BaseActivity.showProgressDialog(MemberRegistration.this);

                    String sUrl = CommonSettingGeSe.getURL() + "service.asmx/MemberSignup";

                    // Builds the serialized request from the snapshotted fields, the fixed codes
                    // "MSUP" and "3", and the state id. It is final so the anonymous getParams
                    // below can capture it.
                    final String resStr = sRequestClass.getEnquiry("MSUP", fname
                            , firm
                            , lname
                            , mobile, email, refmob, city, "3", iDeptHeadID, pc, add);
                    // A POST whose body is the form-encoded map returned by getParams. Success and
                    // failure arrive in the two listeners on the main thread.
                    StringRequest jsonObjReq = new StringRequest(
                            Request.Method.POST,
                            sUrl,
                            new com.android.volley.Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d("MemberRegistration", response);
                                    // Cancels any other queued requests with the same tag that
                                    // this screen uses for its submission.
                                    AppController.getInstance().getRequestQueue().cancelAll("Enquiry_Req");
                                    try {
                                        JSONObject jsonObject = null;
                                        String main_json_data;

                                        // Keeps everything from the first "{" to the last "}"
                                        // inclusive, which strips any wrapper around the JSON. For
                                        // example, "<string>{\"MRRESP\":{...}}</string>" becomes
                                        // "{\"MRRESP\":{...}}". With no braces, substring(-1, 0)
                                        // throws, and the catch below handles it.
                                        main_json_data = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        jsonObject = new JSONObject(main_json_data);
                                        Log.d("jsonObject", "" + jsonObject);
                                        // Expects an MRRESP object holding STMSG and STCODE. A
                                        // missing key throws JSONException, which the catch
                                        // handles. Both values are also stored in ResponseString.
                                        jsonObject = jsonObject.getJSONObject("MRRESP");
                                        ResponseString.setStmsg(jsonObject.getString("STMSG"));
                                        ResponseString.setStcode(jsonObject.getString("STCODE"));
                                        // STCODE "0" means success and shows STMSG in a dialog.
                                        // Any other code closes the progress dialog and shows
                                        // STMSG as an error toast.
                                        if (ResponseString.getStcode().equals("0")) {
                                            BasePage.closeProgressDialog();
                                            AlertDialog.Builder adb = new AlertDialog.Builder(MemberRegistration.this);
                                            adb.setTitle(R.string.app_name);
                                            adb.setMessage(jsonObject.getString("STMSG"));
                                            adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog, int which) {

                                                    // Clears the form before leaving; pressing OK then
                                                    // finishes this screen and opens LoginActivity with
                                                    // the same transition as the back button.
                                                    editEmail.setText("");
                                                    editFirm.setText("");
                                                    editFname.setText("");
                                                    editLname.setText("");
                                                    editMobile.setText("");
                                                    editRefmob.setText("");
                                                    editCity.setText("");
                                                    editPC.setText("");
                                                    editAdd.setText("");
                                                    editFirm.requestFocus();
                                                    spinnerState.setSelection(0);

                                                    finish();
                                                    Intent i = new Intent(MemberRegistration.this, LoginActivity.class);
                                                    startActivity(i);
                                                    overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                                                    dialog.dismiss();
                                                }
                                            });
                                            adb.show();
                                        } else {
                                            BasePage.closeProgressDialog();
                                            BasePage.toastValidationMessage(MemberRegistration.this, ResponseString.getStmsg(), R.drawable.error);

                                        }

                                    } catch (Exception e) {
                                        // Any parse or key failure closes the progress dialog,
                                        // reports to Crashlytics and shows a generic retry
                                        // message.
                                        BasePage.closeProgressDialog();
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                        BasePage.toastValidationMessage(MemberRegistration.this, "MemberRegistration  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);

                                    }
                                }

                            },
                            new com.android.volley.Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Maps the Volley error type to a message. NoConnectionError
                                    // is a subclass of NetworkError in Volley, so it is tested
                                    // first to get its own connection message. Any unmatched type
                                    // falls through to the generic text at the end.
                                    VolleyLog.d("MemberRegistration", "Error: " + error.getMessage());

                                    Crashlytics.logException(error);
                                    BasePage.closeProgressDialog();
                                    if (error instanceof TimeoutError) {
                                        BasePage.toastValidationMessage(MemberRegistration.this, "MemberRegistration  " + getResources().getString(R.string.timeout) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                        return;
                                    } else if (error instanceof NoConnectionError) {
                                        BasePage.toastValidationMessage(MemberRegistration.this, "MemberRegistration  " + getResources().getString(R.string.checkinternet), R.drawable.error);
                                        return;
                                    } else if (error instanceof AuthFailureError) {
                                        BasePage.toastValidationMessage(MemberRegistration.this, "MemberRegistration  " + getResources().getString(R.string.networkAuth) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                        return;
                                    } else if (error instanceof ServerError) {
                                        BasePage.toastValidationMessage(MemberRegistration.this, "MemberRegistration  " + getResources().getString(R.string.serverError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                        return;
                                    } else if (error instanceof NetworkError) {
                                        BasePage.toastValidationMessage(MemberRegistration.this, "MemberRegistration  " + getResources().getString(R.string.networkError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                        return;
                                    }
                                    BasePage.toastValidationMessage(MemberRegistration.this, "MemberRegistration  " + getResources().getString(R.string.error_occured) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);

                                }
                            }
                    )

                    {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("sRequest", resStr);
                            return params;
                        }

                    };
                    // Allows one retry with backoff multiplier 1.0. Volley adds timeout ×
                    // multiplier on each retry, so with a connectTimeout of T the second attempt
                    // waits 2T.
                    jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(BaseActivity.connectTimeout,
                            1,
                            1.0f));
// Adding request to request queue
                    AppController.getInstance().addToRequestQueue(jsonObjReq, "Enquiry_Req");
                } catch (Exception e) {
                    // Failures while building or queueing the request are only printed and
                    // reported to Crashlytics; no message is shown to the user.
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }


            }
        });
    }

    /**
     * Takes a GPS fix from AppLocationService; when it is null nothing happens and the fields keep
     * what was typed. Otherwise the coordinates go to LocationAddress.getAddressFromLocation along
     * with a new GeocoderHandler, which receives the address parts.
     */
    public void getCurrentAddress() {
        appLocationService.getLocation(LocationManager.GPS_PROVIDER);
        Location gps = appLocationService.getLocation(LocationManager.GPS_PROVIDER);

        if (gps != null) {
            double lat = gps.getLatitude();
            double lng = gps.getLongitude();

            new LocationAddress();
            LocationAddress.getAddressFromLocation(lat, lng,
                    getApplicationContext(), new GeocoderHandler());
        }
    }

    /**
     * Created in getCurrentAddress on the thread that called it, and a Handler built with no
     * arguments binds to that thread's Looper. When the caller is onResume, handleMessage runs on
     * the main thread and may update views.
     */
    public class GeocoderHandler extends Handler {


        @Override
        public void handleMessage(Message message) {
            String locationAddressFullAdd = null;
            // Only what == 1 fills the form; any other message reaches only the toast below, with
            // the address still null.
            if (message.what == 1) {
                Bundle bundle = message.getData();
                locationAddressFullAdd = bundle.getString("address");
                String cityFromAddress = bundle.getString("city");

                String stateFromAddress = bundle.getString("state");
                String pin = bundle.getString("pc");
                String fnm = bundle.getString("fnm");


                int iState = 0;
                // Each part is applied only when non-null, so a part the lookup did not return
                // leaves that field as the user typed it.
                if (pin != null) {

                    editPC.setText(pin);
                }


                if (locationAddressFullAdd != null) {

                    // keep at most the first three address parts
                    String[] subAdd = locationAddressFullAdd.split(",");
                    // For example, "12 Main St, Ward 4, Town, District" keeps "12 Main St, Ward 4,
                    // Town"; two or fewer parts are rejoined unchanged.
                    if (subAdd.length > 2) {
                        locationAddressFullAdd = subAdd[0] + "," + subAdd[1];
                        locationAddressFullAdd = locationAddressFullAdd + "," + subAdd[2];
                    } else if (subAdd.length == 2) {
                        locationAddressFullAdd = subAdd[0] + "," + subAdd[1];
                    } else if (subAdd.length == 1) {
                        locationAddressFullAdd = subAdd[0];
                    }
                    // When present, the fnm value is appended after a comma to the shortened
                    // address.
                    if (fnm != null) {

                        locationAddressFullAdd = locationAddressFullAdd + "," + fnm;
                    }
                    editAdd.setText(locationAddressFullAdd);


                }

                if (cityFromAddress != null) {
                    editCity.setText(cityFromAddress);

                }
                // Selects the first state whose lowercased name contains the lowercased geocoded
                // state; for example, "north" matches "North Region". With no match, or in
                // resource mode where stateArray is empty, iState stays 0 and the first entry is
                // selected.
                boolean stateSet = false;
                for (int i = 0; i < stateArray.size(); i++) {

                    if (stateFromAddress != null && stateArray.get(i).getStateName().toLowerCase().contains(stateFromAddress.toLowerCase())) {
                        iState = i;
                        stateSet = true;
                    }

                    if (stateSet) {
                        break;
                    }
                }
                spinnerState.setSelection(iState);


            }


            Toast.makeText(MemberRegistration.this, locationAddressFullAdd, Toast.LENGTH_LONG).show();


        }
    }

    /**
     * Binds stateArray to an SPStateAdapter and preselects position 1, the second state.
     * Exceptions are only logged.
     */
    public void refreshStateSpinner() {
        try {

            if (stateArray != null) {
                stateAdapter = new SPStateAdapter(MemberRegistration.this, R.layout.listview_raw, stateArray);
                stateAdapter.notifyDataSetChanged();
                spinnerState.setAdapter(stateAdapter);
                spinnerState.setSelection(1);

            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


    /**
     * Back always finishes this screen and opens LoginActivity, with the same animation as a
     * successful signup.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent i = new Intent(MemberRegistration.this, LoginActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * Ignores requestCode and which permissions were answered: if every permission in mStringArray
     * is now held, the location lookup starts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (hasPermissions(this, mStringArray)) {
            getlocation();
        }
    }

    /**
     * Needs both fine and coarse location. getBestProvider is asked for coarse accuracy with no
     * cost and enabledOnly false, so it may name a disabled provider. Only a cached last known
     * location is read; no new fix is requested. With a location, the coordinates are stored and
     * reverse geocoding starts. Without one, mStringArray is narrowed to fine location and
     * requestPermission is called.
     */
    private void getlocation() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager)
                    getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            String provider = locationManager.getBestProvider(criteria, false);
            Location loc = locationManager.getLastKnownLocation(provider);
            if (loc != null) {
                Latitude = "" + loc.getLatitude();
                Longitude = "" + loc.getLongitude();
                accuracy = "" + loc.getAccuracy();
                getCurrentAddress();

            } else {
                locationUtility = new EasyLocationUtility(this);
                mStringArray = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                requestPermission(mStringArray);
            }
        }

    }


    @Override
    protected void onResume() {
        // Runs on every resume, including the first one and any return from another screen. While
        // permission is held, each resume may refill address, city, pincode and state, replacing
        // what was typed.
        if (hasPermissions(this, mStringArray)) {
            getlocation();
        }
        super.onResume();

    }

    /**
     * Shows a dialog that cannot be cancelled and whose only button opens this app's system
     * details page, started with request code 100.
     */
    private void displayNeverAskAgainDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("All Permissions are required for app to work properly. Please permit the permission through Settings screen.\n\n" +
                "Select Permissions -> Enable permission");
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

    private void requestPermission(String[] permission) {

        if (!BasePage.hasPermissions(this, permission)) {
            // The array passed in only decides whether to ask. The helper always requests the
            // LOCATION group with request code 5000 and reports to this activity's
            // PermissionListener methods.
            permissionHelper = PermissionHelper.Builder().with(this).requestCode(5000).setPermissionResultCallback(this).askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly").build();
            permissionHelper.requestPermissions();
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> granted_permissions) {

        // Calls requestPermission again only when the granted count equals mStringArray's length;
        // requestPermission does nothing once all of those permissions are held.
        if (mStringArray.length == granted_permissions.size()) {
            requestPermission(mStringArray);
        }
    }

    /**
     * Denial is not handled, so the form stays usable with manual entry and no prefill.
     */
    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> denied_permissions) {

    }


}
