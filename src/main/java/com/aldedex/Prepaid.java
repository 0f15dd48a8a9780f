/*
 * Runs the prepaid mobile recharge screen. The user picks an operator, enters a customer number
 * and an amount, confirms a summary dialog, and the form is then handed to the inherited payment
 * or recharge call. Choosing an operator in the spinner stores its service ID, SMS code, name and
 * plan link in fields, and submission and the offer and plan requests read those fields. Typing a
 * ten-digit number starts an operator lookup that re-selects the spinner. The offer, circle and
 * plan lookups post SOAP envelopes, pull the JSON out of the reply and show dialogs whose choices
 * write into the amount field. The recent-recharge list is reloaded on create, on every
 * notification, after the form is cleared and when the countdown fires; onDestroy removes the
 * observer and stops the countdown.
 */
package com.aldedex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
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
import com.aldedex.AsyncLib.AsyncLastthreetrn;
import com.aldedex.BeansLib.CircleListGeSe;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.OperatorListGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.BeansLib.RofferGeSe;
import com.aldedex.BeansLib.TRDefaultGeSe;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.HelperLib.DatabaseHelper;
import com.aldedex.InterfaceLib.TrnReportExpandCallback;
import com.aldedex.Interfaces.clearControl;
import com.aldedex.adapter.AdapterRofferPlan;
import com.aldedex.adapter.MplanCircleAdapter;
import com.aldedex.adapter.RPExpandListAdapter;
import com.aldedex.adapter.SPAdapterRecharge;
import com.aldedex.awesomedialoglibrary.AwesomeInfotwoDialog;
import com.aldedex.awesomedialoglibrary.interfaces.Closure;
import com.aldedex.utils.RefreshCountDown;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements clearControl so the recharge flow can call back here: selectCall only re-enables the
 * submit button, while onClearControl also resets the form and reloads recent recharges.
 */
public class Prepaid extends BaseActivity implements clearControl {

    /**
     * Operator IDs that only allow a top-up. When ATS status is on and the selected operator's ID
     * is in this list, tSelect becomes true, the top-up/scheme radio group is hidden and
     * submission forces msgtype "0".
     */
    public static String[] restrictedOprId = {"1", "4", "3", "5", "6", "9", "17", "18"};
    Spinner oprlist;
    TextView operatorName;
    ImageView backarrow;
    TextView btnRoffer, viewPlans;

    LinearLayout lllastrectitle, rtypeLayout;
    /**
     * oprPlanLink stays empty until an operator is selected, and the View Plans click checks for
     * that. msgtype is "0" for top-up or "1" for scheme; it is set at submission and read later by
     * the confirmation dialog's closure.
     */
    String oprPlanLink = "", msgtype, oprName;
    EditText txtCustomerMob, txtAmount, pin;
    RecyclerView rvlastrecharge;
    ExpandableListView expandList;
    Button submitButton;
    /**
     * Amount rounded up to a whole number, used only for the "greater than zero" check. For
     * example "0.4" becomes 1 and passes, while "0" stays 0 and is rejected. The request itself
     * sends the text parsed as a double, not this value.
     */
    int amount;

    /**
     * True while the selected operator is in restrictedOprId. It is updated only when ATS status
     * is on, so otherwise it keeps its last value.
     */
    boolean tSelect;
    /**
     * Used as the log tag and as a prefix in the permission-result error toast.
     */
    String TAG = "555";
    ArrayList<OperatorListGeSe> PrepaidList;
    SPAdapterRecharge spinnerAdapter;
    String prepaidServiceType;
    DatabaseHelper db;

    RadioGroup radioGroup;
    RadioButton topupRadio, schemeRadio;
    AlertDialog.Builder builder, infoBuilder;
    MplanCircleAdapter MPSAdapter;

    /**
     * The posted value is ignored; any change just reloads the recent recharges.
     */
    private final Observer<String> notificationObserver = new Observer<String>() {
        @Override
        public void onChanged(String stName) {
            getLastFiveRecharge();
        }
    };

    /**
     * Service ID of the selected operator, empty until a selection happens. Submission rejects an
     * empty value, and the offer and plan requests send it as SERID.
     */
    String ServiceID = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prepaid);

        // Installs the crash handler only if it is not already one, so recreating the activity
        // does not wrap a new handler around the old one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        backarrow = (ImageView) findViewById(R.id.back);
        backarrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        db = new DatabaseHelper(this);
        // Prepaid service ID from resources. It selects which operators OperatorList returns and
        // filters the recent-recharge request.
        prepaidServiceType = getResources().getString(R.string.prepaidserviceid);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        topupRadio = (RadioButton) findViewById(R.id.radio0);
        schemeRadio = (RadioButton) findViewById(R.id.radio1);

        txtCustomerMob = (EditText) findViewById(R.id.pCustomermobile);
        txtAmount = (EditText) findViewById(R.id.pAmount);
        expandList = (ExpandableListView) findViewById(R.id.exp_list);
        rvlastrecharge = (RecyclerView) findViewById(R.id.lasttrn);
        btnRoffer = (TextView) findViewById(R.id.btnRoffer);
        pin = (EditText) findViewById(R.id.pPin);
        lllastrectitle = (LinearLayout) findViewById(R.id.lllastrectitle);
        oprlist = (Spinner) findViewById(R.id.oprList);
        operatorName = (TextView) findViewById(R.id.oprName);
        rtypeLayout = (LinearLayout) findViewById(R.id.rtypeRadio);
        viewPlans = (TextView) findViewById(R.id.viewplan);

        // observeForever is not tied to this activity's lifecycle, so every posted notification
        // refreshes the last-recharge list whether or not the screen is visible, until onDestroy
        // removes the observer.
        Constants.notificationObs.observeForever(notificationObserver);

        // First load of the recent-recharge list, before any notification arrives.
        getLastFiveRecharge();

        if ("https://www.rechargeportal.example/mrechargewsa/".toLowerCase().contains("www.partnerportal.example")) {
            oprlist.setVisibility(View.GONE);
        }

        // Spinner Drop down elements
        PrepaidList = new ArrayList<OperatorListGeSe>();
        // Operator list for the "pr" type. The same list object is reused whenever the spinner
        // adapter is rebuilt after an operator lookup or a permission grant.
        PrepaidList = OperatorList(this, prepaidServiceType, "pr", TAG);
        spinnerAdapter = new SPAdapterRecharge(Prepaid.this, R.layout.spinner_item_row, PrepaidList, "pr");
        oprlist.setAdapter(spinnerAdapter);

        try {

            // Both values are parsed only when both strings are non-empty. A non-numeric value
            // throws, is logged to Crashlytics, and leaves the previous Constants values in place.
            // The confirmation step compares the two to decide whether the payment option is
            // offered.
            if (!ResponseString.getMemberType().equalsIgnoreCase("") &&
                    !(ResponseString.getRTLevel().equalsIgnoreCase(""))) {

                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());

            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        builder = new AlertDialog.Builder(Prepaid.this);
        infoBuilder = new AlertDialog.Builder(this);

        // Sets the default radio group visibility from ATS status; selecting an operator can later
        // hide or show it for that operator.
        if (ResponseString.getATSStatus())
            radioGroup.setVisibility(View.VISIBLE);
        else radioGroup.setVisibility(View.GONE);

        // Touching the spinner moves focus to the amount field. Returning false lets the touch
        // through, so the spinner still opens its drop-down.
        oprlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                txtAmount.requestFocus();
                return false;
            }
        });

        viewPlans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a plan link, ViewPlans opens; without one, the message depends on whether a
                // real operator (a position past the first item) is selected.
                if (oprPlanLink != null && !(oprPlanLink.isEmpty())) {
                    Intent intent = new Intent(Prepaid.this, ViewPlans.class);
                    intent.putExtra("link", oprPlanLink);
                    // Request code 4 is matched in onActivityResult: the picked plan's amount.
                    startActivityForResult(intent, 4);
                } else {
                    if (oprlist.getSelectedItemPosition() > 0)
                        BasePage.toastValidationMessage(Prepaid.this, "URL Not Available", R.drawable.error);
                    else
                        BasePage.toastValidationMessage(Prepaid.this, getResources().getString(R.string.plsselectoperatoroption),
                                R.drawable.error);
                }
            }
        });

        oprlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Copies the chosen operator's fields into the shared fields that submission, the
                // offer lookup and the plan lookup read later.
                OperatorListGeSe data = spinnerAdapter.getItem(position);
                mOpcode = data.getSMSCode();
                oprName = data.getServiceName();
                oprPlanLink = data.getPlansLink();
                ServiceID = data.getServiceId();

                // Only applies when ATS status is on; otherwise the radio group stays hidden from
                // onCreate and tSelect is not touched.
                if (ResponseString.getATSStatus()) {
                    if (checkArray(restrictedOprId, data.getOprID())) {
                        tSelect = true;
                        radioGroup.setVisibility(View.GONE);
                    } else {
                        tSelect = false;
                        radioGroup.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        txtCustomerMob.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable; the array order is
                // left, top, right, bottom.
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap counts as hitting the contact icon when its x reaches the area the
                    // right drawable covers. For example, with the right edge at 1000 and a
                    // drawable 60 wide, x ≥ 940 opens the contact picker and consumes the event.
                    if (event.getRawX() >= (txtCustomerMob.getRight() - txtCustomerMob.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {

                        Intent intent = new Intent(Intent.ACTION_PICK,
                                ContactsContract.Contacts.CONTENT_URI);
                        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        startActivityForResult(intent, getContact_requestcode);
                        return true;
                    }
                }
                return false;
            }
        });

        txtCustomerMob.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The lookup runs every time the text reaches exactly ten characters, including
                // after a contact is filled in or after deleting and retyping a digit, so a single
                // number can trigger several lookups.
                if (txtCustomerMob.getText().toString().length() == 10)
                    OperatorCheck(txtCustomerMob.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        // The PIN field is shown only when an SMS PIN is required; the same flag decides whether
        // submission checks the PIN.
        if (ResponseString.getRequiredSmsPin())
            pin.setVisibility(View.VISIBLE);
        else
            pin.setVisibility(View.GONE);

        submitButton = (Button) findViewById(R.id.button4);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Implementing validations for the edittext
                if (txtAmount.getText().toString().length() != 0)
                    amount = (int) Math.ceil(Double.parseDouble(txtAmount.getText().toString()));

                // Checks run in order and the first failure shows its toast and stops: operator,
                // number present, number length 10, amount present, amount above zero, then the
                // SMS PIN when required.
                if (ServiceID.equals(""))
                    BasePage.toastValidationMessage(Prepaid.this, getResources()
                            .getString(R.string.plsselectoperatoroption), R.drawable.error);
                else if (txtCustomerMob.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(Prepaid.this, getResources()
                            .getString(R.string.plsentermobileno), R.drawable.error);
                    txtCustomerMob.requestFocus(0);
                } else if (txtCustomerMob.getText().toString().length() != 10) {
                    BasePage.toastValidationMessage(Prepaid.this, getResources()
                            .getString(R.string.plsenterdigitmobno), R.drawable.error);
                } else if (txtAmount.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(Prepaid.this, getResources()
                            .getString(R.string.plsenteramnt), R.drawable.error);
                } else if (amount <= 0) {
                    BasePage.toastValidationMessage(Prepaid.this, getResources()
                            .getString(R.string.plsentercrectamnt), R.drawable.error);
                } else if (ResponseString.getRequiredSmsPin() && !checkSMSPin(Prepaid.this,
                        pin.getText().toString())) {
                    BasePage.toastValidationMessage(Prepaid.this, BasePage.ErrorSMSPin, R.drawable.error);
                    pin.requestFocus();
                } else {
                    // Picks the recharge type. It is top-up when ATS is off or the operator is
                    // restricted, otherwise it follows the checked radio. If neither radio is
                    // checked, msgtype keeps its previous value and selType stays null.
                    String selType = null;
                    if (ResponseString.getATSStatus()) {
                        if (tSelect) {
                            msgtype = "0";
                            selType = getResources().getString(R.string.lbl_topup);
                        } else {
                            if (topupRadio.isChecked()) {
                                msgtype = "0";
                                selType = getResources().getString(R.string.lbl_topup);
                            }
                            if (schemeRadio.isChecked()) {
                                msgtype = "1";
                                selType = getResources().getString(R.string.lbl_scheme);
                            }
                        }
                    } else {
                        msgtype = "0";
                        selType = getResources().getString(R.string.lbl_topup);
                    }

                    try {
                        // Builds the summary text shown in the confirmation dialog from the
                        // operator name, type, number and amount as typed.
                        msg = "Operator : " + oprName + "\nType : " + selType + "\nMobile No : " +
                                txtCustomerMob.getText().toString() + "\nAmount : " +
                                txtAmount.getText().toString();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        BasePage.toastValidationMessage(Prepaid.this, getResources()
                                .getString(R.string.error_occured), R.drawable.error);
                        submitButton.setClickable(true);
                    }

                    // Nothing is sent until the user presses the dialog's positive button;
                    // cancelling the dialog leaves the form as it is.
                    new AwesomeInfotwoDialog(Prepaid.this).setTitle(R.string.app_name)
                            .setMessage(msg).setColoredCircle(R.color.dialogInfoBackgroundColor)
                            .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                            .setCancelable(true).setPositiveButtonText(getString(R.string.dialog_ok_button))
                            .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                            .setPositiveButtonTextColor(R.color.white)
                            .setPositiveButtonClick(new Closure() {
                                @Override
                                public void exec() {
                                    // Only users whose member type is above the RT level, and for
                                    // whom a payment gateway is available ("1"), go through
                                    // paymentOption. Everyone else calls RechargesWebServiceCall
                                    // with the same number, amount, msgtype, "MobileRecharge" and
                                    // operator code.
                                    if (Constants.membertype > Constants.rtlevel) {
                                        if (ResponseString.getPGAvailable().equals("1")) {
                                            paymentOption(Prepaid.this, txtCustomerMob.getText().toString(),
                                                    Double.parseDouble(txtAmount.getText().toString()),
                                                    msgtype, "MobileRecharge", mOpcode);
                                        } else {
                                            RechargesWebServiceCall(Prepaid.this, txtCustomerMob.getText().toString(),
                                                    Double.parseDouble(txtAmount.getText().toString()),
                                                    msgtype, "MobileRecharge", mOpcode);
                                        }
                                    } else {
                                        RechargesWebServiceCall(Prepaid.this, txtCustomerMob.getText().toString(),
                                                Double.parseDouble(txtAmount.getText().toString()),
                                                msgtype, "MobileRecharge", mOpcode);
                                    }
                                }
                            }).show();
                }
            }
        });

        btnRoffer.setOnClickListener(new BrowsePlanClickListener());
    }

    @Override
    public void onBackPressed() {
        // Returns to HomePage with CLEAR_TOP and the "backpage" extra set to "home", plays the
        // slide animation, then finishes this screen.
        Intent intent = new Intent(Prepaid.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        Prepaid.this.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any progress dialog from a pending request once the screen leaves the
        // foreground.
        closeProgressDialog();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Contact picked: fill in its phone number
        if (reqCode == getContact_requestcode && resultCode == RESULT_OK) {
            // Setting this text fires the text watcher, so a ten-character number from the contact
            // starts the operator lookup.
            String selectedPhoneNumber = getContactData(data);
            txtCustomerMob.setText(selectedPhoneNumber);
        }
        // Plan picked in ViewPlans: fill in its amount
        if (reqCode == 4 && resultCode == RESULT_OK) {
            // ViewPlans returns the chosen plan's amount in the "amount" extra.
            txtAmount.setText(data.getStringExtra("amount"));
        }
    }

    /**
     * Fetches the operator's offers for the customer number and shows them in a pick list. The
     * number must be exactly ten digits starting with 6–9, so "9876543210" passes and "5876543210"
     * shows the enter-number toast.
     */
    private void browseROffer() {
        try {
            if (txtCustomerMob.getText().toString().length() == 0 || !txtCustomerMob.getText().toString()
                    .matches("^[6-9][0-9]{9}$")) {
                txtCustomerMob.requestFocus();
                BasePage.toastValidationMessage(Prepaid.this, getResources()
                        .getString(R.string.plsentermobileno), R.drawable.error);
                return;
            }

            // check for Internet status
            if (isInternetConnected(Prepaid.this)) {
                showProgressDialog(Prepaid.this);
                // Request XML carrying the request type, the logged-in account's number and SMS
                // password, the selected service ID and the customer number, wrapped by
                // soapRequestdata for the GetPrepaidROffer_Dynamic method.
                String soapEnvelope = soapRequestdata("<MRREQ><REQTYPE>GPROD</REQTYPE>" +
                        "<MOBILENO>" + ResponseString.getMobno().trim() + "" +
                        "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                        "<SERID>" + ServiceID + "</SERID>" +
                        "<MOBILE>" + txtCustomerMob.getText().toString() + "</MOBILE></MRREQ>", "GetPrepaidROffer_Dynamic");

                AndroidNetworking.post("https://www.rechargeportal.example/mrechargewsa/OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapEnvelope.getBytes())
                        .setTag("GetPrepaidROffer_Dynamic")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                String responseApiData;
                                if (!response.isEmpty()) {
                                    try {
                                        // The JSON sits inside the SOAP XML, so the text from the
                                        // first "{" to the last "}" is cut out. If the reply has
                                        // no braces, substring throws and the catch shows the
                                        // generic error.
                                        responseApiData = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                        JSONObject mainObject = new JSONObject(responseApiData).getJSONObject("MRRESP");
                                        int mainSTCode = mainObject.getInt("STCODE");
                                        String mainSTMessage = mainObject.getString("STMSG");

                                        // STCODE 0 means success, with STMSG holding either an
                                        // array of offers or a single offer object; both forms
                                        // become a list. Any other code shows STMSG as the error
                                        // text.
                                        if (mainSTCode == 0) {
                                            Object objectSTMSG = mainObject.get("STMSG");
                                            ArrayList<RofferGeSe> strOffer = new ArrayList<>();

                                            if (objectSTMSG instanceof JSONArray) {
                                                JSONArray qrcodeArray = mainObject.getJSONArray("STMSG");
                                                for (int i = 0; i < qrcodeArray.length(); i++) {
                                                    JSONObject qrobj = qrcodeArray.getJSONObject(i);

                                                    RofferGeSe plan = new RofferGeSe();
                                                    plan.setAmount(qrobj.getString("RS"));
                                                    plan.setDescription(qrobj.getString("DESC"));
                                                    strOffer.add(plan);
                                                }
                                            } else {
                                                JSONObject qrobj = mainObject.getJSONObject("STMSG");
                                                RofferGeSe plan = new RofferGeSe();

                                                plan.setAmount(qrobj.getString("RS"));
                                                plan.setDescription(qrobj.getString("DESC"));
                                                strOffer.add(plan);
                                            }
                                            roofer_dialog(strOffer);
                                        } else {
                                            BasePage.toastValidationMessage(Prepaid.this, mainSTMessage, R.drawable.error);
                                        }
                                        // The progress dialog is closed on every path: success,
                                        // error code, parse failure and empty body.
                                        BasePage.closeProgressDialog();
                                    } catch (Exception e) {
                                        BasePage.closeProgressDialog();
                                        e.printStackTrace();
                                        BasePage.toastValidationMessage(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                } else {
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // A non-zero error code means the server answered, so its code and
                                // body are logged with the detail; otherwise only the detail is
                                // logged.
                                if (anError.getErrorCode() != 0) {
                                    Log.d(TAG, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                                } else {
                                    Log.d(TAG, anError.getErrorDetail());
                                }
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }


                        });

            } else {
                BasePage.toastValidationMessage(Prepaid.this, getResources()
                        .getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            // Failures while building or sending the request are only printed; no toast is shown.
            e.printStackTrace();
        }
    }

    /**
     * Shows the offers in a list dialog with a transparent window background. Tapping an offer
     * writes its amount into the amount field and closes the dialog.
     */
    void roofer_dialog(ArrayList<RofferGeSe> strOffer) {
        final Dialog dialog_operator = new Dialog(this, R.style.DialogSlideAnim);
        Objects.requireNonNull(dialog_operator.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog_operator.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_operator.setContentView(R.layout.product_fragment_layout);
        dialog_operator.setCancelable(true);

        ListView allOffers = (ListView) dialog_operator.findViewById(R.id.product_listview);
        allOffers.setDividerHeight(1);
        AdapterRofferPlan adapter = new AdapterRofferPlan(this, R.layout.roffer_plan_row, strOffer);
        allOffers.setAdapter(adapter);

        allOffers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                txtAmount.setText(strOffer.get(position).getAmount());
                dialog_operator.dismiss();
            }
        });
        allOffers.setTextFilterEnabled(true);
        dialog_operator.show();
    }

    /**
     * Linear search using equals; it returns true on the first match. A null val never matches,
     * and an empty array returns false.
     */
    public static boolean checkArray(String[] array, String val) {
        boolean temp = false;
        for (String element : array) {
            if (element.equals(val)) {
                temp = true;
                break;
            }
        }
        return temp;
    }


    @Override
    public void selectCall(int status) {
        submitButton.setClickable(true);
    }

    @Override
    public void onClearControl() {
        submitButton.setClickable(true);
        updateHomeUI(this);
        txtCustomerMob.setText("");
        oprlist.setSelection(0);
        txtAmount.setText("");
        pin.setText("");
        getLastFiveRecharge();
        txtCustomerMob.requestFocus();
        // set delay time
        RefreshCountDown.startCountdown(this::getLastFiveRecharge);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        spinnerAdapter = new SPAdapterRecharge(Prepaid.this, R.layout.spinner_item_row,
                                PrepaidList, "pr");
                        oprlist.setAdapter(spinnerAdapter);
                    } catch (Exception ex) {
                        toastValidationMessage(Prepaid.this, TAG + " - " + getResources()
                                .getString(R.string.error_occured), R.drawable.error);
                        ex.printStackTrace();
                    }
                } else {
                    toastValidationMessage(Prepaid.this, "Permission Compulsary for Image Save", R.drawable.error);
                }
                break;
            }
        }
    }


    /**
     * Asks the server which operator the number belongs to and selects it in the spinner. The
     * request XML carries the account credentials and the customer number.
     */
    public void OperatorCheck(String CustomerMobile) {
        try {
            showProgressDialog(Prepaid.this);

            String soapEnvelope = soapRequestdata("<MRREQ><REQTYPE>MOPRCH</REQTYPE>" +
                    "<MOBILENO>" + ResponseString.getMobno().trim() + "" +
                    "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "<MOBNO>" + CustomerMobile + "</MOBNO></MRREQ>", "MobileOperatorCheck");

            AndroidNetworking.post("https://www.rechargeportal.example/mrechargewsa/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapEnvelope.getBytes())
                    .setTag("MobileOperatorCheck")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            String responseApiData;
                            if (!response.isEmpty()) {
                                try {
                                    responseApiData = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                    JSONObject mainObject = new JSONObject(responseApiData).getJSONObject("MRRESP");
                                    int mainSTCode = mainObject.getInt("STCODE");
                                    String mainSTMessage = mainObject.getString("STMSG");

                                    if (mainSTCode == 0) {
                                        // On success STMSG is an object whose OPER value is the
                                        // operator code.
                                        JSONObject jsonArray = mainObject.getJSONObject("STMSG");

                                        String oCode = jsonArray.getString("OPER");
                                        // Setting a new adapter puts the spinner back at its first
                                        // item, so if no name matches below, no operator stays
                                        // selected.
                                        spinnerAdapter = new SPAdapterRecharge(Prepaid.this, R.layout.spinner_item_row,
                                                PrepaidList, "pr");
                                        oprlist.setAdapter(spinnerAdapter);

                                        for (int i = 0; i < oprlist.getCount(); i++) {
                                            OperatorListGeSe data = spinnerAdapter.getItem(1);

                                            // Matches when the service name contains the
                                            // upper-cased code, or the upper-cased code contains
                                            // the name as stored. For example, OPER "abc" with the
                                            // name "ABC PREPAID" selects that row. The second test
                                            // only matches names that are already upper case.
                                            if (spinnerAdapter.getItem(i).getServiceName().toString()
                                                    .contains(oCode.toUpperCase()) ||
                                                    oCode.toUpperCase().contains(spinnerAdapter.getItem(i).getServiceName().toString())) {
                                                oprlist.setSelection(i);
                                                break;
                                            }
                                        }
                                    } else {
                                        BasePage.toastValidationMessage(Prepaid.this, mainSTMessage, R.drawable.error);
                                        // On an error code the adapter is rebuilt too, which
                                        // clears any previous operator choice.
                                        spinnerAdapter = new SPAdapterRecharge(Prepaid.this, R.layout.spinner_item_row,
                                                PrepaidList, "pr");
                                        oprlist.setAdapter(spinnerAdapter);
                                    }
                                    BasePage.closeProgressDialog();
                                } catch (Exception e) {
                                    BasePage.closeProgressDialog();
                                    e.printStackTrace();
                                    BasePage.toastValidationMessage(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            } else {
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(TAG, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }


                    });
        } catch (Exception e) {
            closeProgressDialog();
            e.printStackTrace();
            BasePage.toastValidationMessage(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    /**
     * Loads the list of circles through Volley rather than the networking library used elsewhere.
     * The base URL comes from CommonSettingGeSe, and the body comes from
     * sRequestClass.getProof("GCRL").
     */
    public void GetMplanCircleList() {
        try {
            showProgressDialog(Prepaid.this);

            String str = sRequestClass.getProof("GCRL");
            final String soapEnvelope = soapRequestdata(str, "GetMplanCircleList");

            String reqURL = CommonSettingGeSe.getURL() + "OtherService.asmx";
            StringRequest reqDetail = new StringRequest(Request.Method.POST, reqURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response != null && !response.isEmpty()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);
                            jsonObject = jsonObject.getJSONObject("MRRESP");
                            String responsestcode = jsonObject.getString("STCODE");
                            // STCODE is stored globally in ResponseString, the same place the
                            // recent-recharge callback reads its status from.
                            ResponseString.setStcode(responsestcode);
                            Object object = jsonObject.get("STMSG");
                            if (responsestcode.equals("0")) {
                                ArrayList<CircleListGeSe> strLastTrans = new ArrayList<>();
                                // STMSG can be an array of circles or a single circle object; both
                                // produce a list. A non-zero code stores STMSG and shows it
                                // prefixed with "571".
                                if (object instanceof JSONArray) {
                                    JSONArray jsonNotiArray = jsonObject.getJSONArray("STMSG");
                                    for (int j = 0; j < jsonNotiArray.length(); j++) {
                                        JSONObject objnotication = jsonNotiArray.getJSONObject(j);

                                        CircleListGeSe list = new CircleListGeSe();
                                        list.setCircleName(objnotication.getString("CIRNM"));
                                        strLastTrans.add(list);
                                    }
                                } else if (object instanceof JSONObject) {
                                    JSONObject obj = jsonObject.getJSONObject("STMSG");
                                    CircleListGeSe list = new CircleListGeSe();
                                    list.setCircleName(obj.getString("CIRNM"));
                                    strLastTrans.add(list);
                                }
                                viewplan_dialog(strLastTrans);
                            } else {
                                ResponseString.setStmsg(jsonObject.getString("STMSG"));
                                Toast.makeText(Prepaid.this, "571 " + ResponseString.getStmsg(), Toast.LENGTH_LONG).show();
                            }
                            BasePage.closeProgressDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.closeProgressDialog();
                        }
                    } else {
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    VolleyLog.d("571", "Error: " + volleyError.getMessage());
                    Crashlytics.logException(volleyError);
                    Toast.makeText(Prepaid.this, "571 " + ErrorChecking(Prepaid.this, "571", volleyError), Toast.LENGTH_LONG).show();
                    BasePage.closeProgressDialog();
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return soapEnvelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // One retry after the first timeout. With the default backoff multiplier of 1, the
            // timeout doubles, so a connectTimeout of 30000 ms gives the retry 60000 ms.
            reqDetail.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, 1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // The "CircleList_Req" tag lets the request be found in the shared queue by tag.
            AppController.getInstance().addToRequestQueue(reqDetail, "CircleList_Req");
        } catch (Exception e) {
            e.printStackTrace();
            closeProgressDialog();
        }
    }

    /**
     * Shows the circle names in a list dialog; picking one requests that circle's plans and closes
     * the dialog.
     */
    void viewplan_dialog(ArrayList<CircleListGeSe> circalname) {
        final Dialog dialog_viewplan = new Dialog(this, R.style.DialogSlideAnim);
        dialog_viewplan.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_viewplan.setContentView(R.layout.product_fragment_layout);
        dialog_viewplan.setCancelable(true);

        ListView allOffers = (ListView) dialog_viewplan.findViewById(R.id.product_listview);
        allOffers.setDividerHeight(1);
        MPSAdapter = new MplanCircleAdapter(Prepaid.this, R.layout.listview_raw, circalname);
        allOffers.setAdapter(MPSAdapter);
        allOffers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CircleListGeSe list = MPSAdapter.getItem(position);
                getSimplePlan(list.getCircleName());
                dialog_viewplan.dismiss();
            }
        });
        allOffers.setTextFilterEnabled(true);
        dialog_viewplan.show();
    }

    /**
     * Requests the plan page for the selected service and circle. On STCODE 0, STMSG is Base64
     * text that is decoded as UTF-8 into HTML and shown in a web view dialog.
     */
    public void getSimplePlan(String circalname) {
        try {
            showProgressDialog(Prepaid.this);
            String soapEnvelope = soapRequestdata("<MRREQ><REQTYPE>GSPLAN</REQTYPE>" +
                    "<MOBILENO>" + ResponseString.getMobno().trim() + "" +
                    "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "<SERID>" + ServiceID + "</SERID><CIRCLE>" + circalname + "</CIRCLE></MRREQ>", "GetSimplePlan");


            AndroidNetworking.post("https://www.rechargeportal.example/mrechargewsa/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapEnvelope.getBytes())
                    .setTag("GetSimplePlan")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            String responseApiData;
                            if (!response.isEmpty()) {
                                try {
                                    responseApiData = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                    JSONObject mainObject = new JSONObject(responseApiData).getJSONObject("MRRESP");
                                    int mainSTCode = mainObject.getInt("STCODE");

                                    if (mainSTCode == 0) {
                                        String mainSTMessage = mainObject.getString("STMSG");
                                        byte[] data = Base64.decode(mainSTMessage, Base64.DEFAULT);
                                        String text = new String(data, "UTF-8");
                                        viewplanwaeb_dialog(text);
                                    } else {
                                        String mainSTMessage = mainObject.getString("STMSG");
                                        BasePage.toastValidationMessage(Prepaid.this, mainSTMessage, R.drawable.error);
                                    }
                                    BasePage.closeProgressDialog();
                                } catch (Exception e) {
                                    BasePage.closeProgressDialog();
                                    e.printStackTrace();
                                    BasePage.toastValidationMessage(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            } else {
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(TAG, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void viewplanwaeb_dialog(String text) {
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_plans_layout);
        dialog.setCancelable(true);

        WebView webView = (WebView) dialog.findViewById(R.id.webview);
        // Re-encodes the HTML and loads it with the "base64" encoding, so characters such as '#'
        // or '%' in the page are not read as URL syntax by loadData.
        String encodedHtml = Base64.encodeToString(text.getBytes(), Base64.NO_PADDING);
        webView.loadData(encodedHtml, "text/html", "base64");
        dialog.show();
    }

    /**
     * Loads recent recharges for the prepaid service. The trailing strings name the JSON fields
     * AsyncLastthreetrn reads, and the request starts through its onPreExecute with the
     * "GetLastRecharge" method. Without internet it only shows a toast.
     */
    public void getLastFiveRecharge() {
        try {
            // Internet check
            if (isInternetConnected(Prepaid.this)) {
                AsyncLastthreetrn obj = new AsyncLastthreetrn(Prepaid.this, new TrnReportExpandCallback() {
                    @Override
                    public void run(ArrayList<TRDefaultGeSe> strLastTrans) {
                        // Reads the status from the global ResponseString. The adapter is built
                        // from AsyncLastthreetrn.groupArray, while the list passed in is only used
                        // to decide whether anything was returned.
                        if (ResponseString.getStcode().equals("0")) {
                            if (strLastTrans.size() > 0) {
                                RPExpandListAdapter obj = new RPExpandListAdapter(Prepaid.this,
                                        AsyncLastthreetrn.groupArray);
                                expandList.setAdapter(obj);
                                lllastrectitle.setVisibility(View.VISIBLE);

                                // Every group is expanded, and the click listener below returns
                                // true so groups stay open and the indicator arrow is removed.
                                int count = obj.getGroupCount();
                                for (int position = 0; position < count; position++)
                                    expandList.expandGroup(position);

                                expandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                    @Override
                                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                        return true; // This way the expander cannot be collapsed
                                    }
                                });
                                expandList.setGroupIndicator(null);
                            } else {
                                lllastrectitle.setVisibility(View.GONE);
                            }
                        } else {
                            BasePage.toastValidationMessage(Prepaid.this, getResources().getString(R.string.trnnotfound), R.drawable.error);
                        }
                    }
                }, "", "", "", "", "TRNNO", "TRNDATE", "CUSTNO", "AMT", "STATUS", "SERNAME", "OPRID", "SERID", "SERTYPE", "STATUSMSG", prepaidServiceType);
                obj.onPreExecute("GetLastRecharge");
            } else {
                BasePage.toastValidationMessage(Prepaid.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the observeForever observer, which otherwise keeps calling into this activity
        // after it is gone, and stops the refresh countdown.
        super.onDestroy();
        Constants.notificationObs.removeObserver(notificationObserver);
        RefreshCountDown.destroyCountdown();
    }

    /**
     * Click handler for the offer button. It needs a non-empty number and a selected operator (a
     * position past the first item) before browseROffer applies its stricter number check. With no
     * internet it returns without a message.
     */
    class BrowsePlanClickListener implements View.OnClickListener {

        //overriden method to implement the click listener
        @Override
        public void onClick(View view) {
            txtAmount.requestFocus();
            if (txtCustomerMob.getText().toString().length() == 0)
                BasePage.toastValidationMessage(Prepaid.this, "Please Enter Customer Number",
                        R.drawable.error);
            else if (oprlist.getSelectedItemPosition() == 0) {
                BasePage.toastValidationMessage(Prepaid.this, getResources()
                        .getString(R.string.plsselectoperatoroption), R.drawable.error);
            } else {
                if (BasePage.isInternetConnected(Prepaid.this)) {
                    browseROffer();
                }
            }
        }
    }
}
