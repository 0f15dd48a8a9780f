/*
 * Runs a postpaid bill-payment screen: the user picks an operator, enters a customer mobile number
 * and an amount, and confirms a dialog before the payment call is made. onCreate reads the
 * starting operator and service from the launching Intent, fills the operator spinner and loads
 * the operator logo. It also registers a notification observer and loads the recent postpaid
 * transactions. The spinner listener keeps mOpcode, oprName and ServiceID current, and these feed
 * both the payment call and the bill-info lookup in browseROffer. onClearControl resets the form
 * after a transaction and reloads the history; onDestroy undoes the observer and countdown set up
 * earlier.
 */
package com.aldedex;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.aldedex.AsyncLib.AsyncLastthreetrn;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.LastThreeRechargeGeSe;
import com.aldedex.BeansLib.OperatorListGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.BeansLib.TRDefaultGeSe;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.HelperLib.DatabaseHelper;
import com.aldedex.InterfaceLib.TrnReportExpandCallback;
import com.aldedex.Interfaces.clearControl;
import com.aldedex.adapter.RPExpandListAdapter;
import com.aldedex.adapter.SPAdapterRecharge;
import com.aldedex.awesomedialoglibrary.AwesomeInfoDialog;
import com.aldedex.awesomedialoglibrary.AwesomeInfotwoDialog;
import com.aldedex.awesomedialoglibrary.interfaces.Closure;
import com.aldedex.utils.RefreshCountDown;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class Postpaid extends BaseActivity implements clearControl{
    EditText txtCustomerMob,txtAmount,pin;
    SPAdapterRecharge spinnerAdapter;
    Spinner oprlist;
    ArrayList<OperatorListGeSe> PostpaidList;
    ImageView backarrow,oprImage;
    Button b;
    TextView btnRoffer;
    /**
     * Starts as the "serid" Intent extra and is replaced by the service id of each spinner
     * selection; browseROffer sends it as SERID.
     */
    String ServiceID="";
    String Operatorid,OperrName="";
    /**
     * TAG is used as the log tag, is passed to OperatorList, and prefixes the error toast in the
     * permission callback; postpaidServiceType is filled from a string resource in onCreate.
     */
    String TAG="756",oprName,postpaidServiceType;
    File extBaseDir;
    /**
     * Set only by the pay button's click handler, so it keeps the last parsed value between
     * clicks.
     */
    int amount;
    DatabaseHelper db;
    Object objectType;
    AlertDialog.Builder builder;
    JSONObject object,jsonObject;
    public static ArrayList<LastThreeRechargeGeSe> lastrechargeArray;
    LinearLayout lllastrectitle;
    ExpandableListView expandList;
    /**
     * Held in a field so that onDestroy can pass this same instance to removeObserver.
     */
    private Observer<String> notificationObserver;

    AlertDialog.Builder infoBuilder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postpaid);

        // The handler is installed only when the current default is not already an
        // ExceptionHandler, so reopening the screen does not wrap or replace an installed one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(Postpaid.this));
        }
        backarrow = findViewById(R.id.back);
        backarrow.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        Intent intent = getIntent();
        // The spinner index to preselect; it defaults to 0 when the extra is absent.
        int position = intent.getIntExtra("position",0);
        Operatorid =intent.getStringExtra("oprid");
        ServiceID = intent.getStringExtra("serid");
        mOpcode =intent.getStringExtra("oprCode");
        oprName =intent.getStringExtra("serName");
        db = new DatabaseHelper(Postpaid.this);

        // This one service type drives both the operator list and the last-recharge query in
        // getLastFiveRecharge.
        postpaidServiceType = getResources().getString(R.string.postpaidserviceid);

        txtCustomerMob = (EditText) findViewById(R.id.pCustomermobile);
        txtAmount = (EditText) findViewById(R.id.pAmount);
        pin = (EditText) findViewById(R.id.pPin);
        lllastrectitle = (LinearLayout) findViewById(R.id.lllastrectitle);
        oprlist = (Spinner) findViewById(R.id.oprList);

        oprImage = (ImageView) findViewById(R.id.oprImage);
        btnRoffer = (TextView) findViewById(R.id.btnRoffer);
        expandList = (ExpandableListView) findViewById(R.id.exp_list);

        // The operator list is hidden for one particular portal host
        String URL = "https://www.rechargeportal.example/mrechargewsa/";
        if(URL.toLowerCase().contains("www.otherportal.example")){
            oprlist.setVisibility(View.GONE);
        }

        builder = new AlertDialog.Builder(this);
        infoBuilder = new AlertDialog.Builder(this);

        try {
            // Both values are parsed only when both strings are non-empty; otherwise, or when
            // either fails to parse, Constants keeps its earlier values, and those later choose
            // the payment path in the confirm dialog.
            if (!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase("")) {
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        PostpaidList = new ArrayList<>();
        // The empty list built on the previous line is discarded; the adapter and the permission
        // callback both use the list returned here.
        PostpaidList = OperatorList(Postpaid.this, postpaidServiceType,"po",TAG);
        spinnerAdapter = new SPAdapterRecharge(Postpaid.this, R.layout.spinner_item_row,PostpaidList,"po");
        oprlist.setAdapter(spinnerAdapter);

        // The PIN field is shown only when the account needs an SMS PIN, and the pay button checks
        // it only in that same case.
        if (ResponseString.getRequiredSmsPin()) {
            pin.setVisibility(View.VISIBLE);
        } else {
            pin.setVisibility(View.GONE);
        }
        // The logo is looked up by "po" plus the operator id, so id "12" gives "po12"; a null
        // extra would give "ponull". The lookup order is a bundled drawable, then a saved jpg
        // file, then the placeholder while a download is requested.
        String imageName = "po"+Operatorid;
        File photo;
        // Saved logos are read from DCIM when external storage is available, otherwise from the
        // data directory, under a folder named after the app.
        if(checkExternalStorage()){
            extBaseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        }else{
            extBaseDir = Environment.getDataDirectory();
        }

        photo= new File(extBaseDir.getAbsoluteFile()+ "/"+ CommonSettingGeSe.getAppName()+"/"+imageName+".jpg");
        // getIdentifier returns 0 when no drawable has that name, which sends the lookup on to the
        // file check.
        int imageResource = Postpaid.this.getResources().getIdentifier(imageName, "drawable", getPackageName());
        if(imageResource!=0){
            Picasso.get().load(imageResource)
                    .placeholder(R.drawable.imagenotavailable)
                    .fit()
                    .error(R.drawable.imagenotavailable)
                    .into(oprImage);
        }
        else if(photo.exists()){
            Picasso.get()
                    .load(photo)
                    .fit()
                    .placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable)
                    .into(oprImage);
        }else{
            try{
                Picasso.get()
                        .load(R.drawable.imagenotavailable)
                        .fit()
                        .placeholder(R.drawable.imagenotavailable)
                        .error(R.drawable.imagenotavailable)
                        .into(oprImage);
                requestForImageDownload(this,ServiceID,imageName,"959");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        b=(Button)findViewById(R.id.button4);

        // Each notification value reloads the transaction list; the value itself is ignored.
        notificationObserver = new Observer<String>() {
            @Override
            public void onChanged(String s) {
                getLastFiveRecharge();
            }
        };
        Constants.notificationObs.observeForever(notificationObserver);
        // The list is loaded once here directly, because the observer only reacts to later
        // notifications.
        getLastFiveRecharge();
        // Uses the index from the Intent, so the screen opens on the operator chosen before it.
        oprlist.setSelection(position);

        oprlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Updates the code, name and service id that the confirm dialog and bill lookup
                // read. Operatorid is not changed, so the logo stays the one chosen at startup.
                OperatorListGeSe clickedItem = spinnerAdapter.getItem(i);
                mOpcode = clickedItem.getSMSCode();
                oprName = clickedItem.getServiceName();
                ServiceID = clickedItem.getServiceId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnRoffer.setOnClickListener(new BrowsePlanClickListener());

        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               // amount is parsed only when the field has text, and parseInt accepts whole numbers
               // only; text that does not parse reads as 0. When the field is empty, amount keeps its
               // previous value, but the empty-field branch below is reached before amount is checked.
               if(txtAmount.getText().toString().length()!=0){
                   try {
                       amount = Integer.parseInt(txtAmount.getText().toString());
                   } catch (NumberFormatException e) {
                       amount = 0;
                   }
               }
               // Index 0 is rejected with the select-operator message, so a payable operator must
               // be at index 1 or later.
               if(oprlist.getSelectedItemPosition()==0){
                   toastValidationMessage(Postpaid.this,getResources().getString(R.string.plsselectoperatoroption),R.drawable.error);
               }else if(txtCustomerMob.getText().toString().length()==0)
                {
                    toastValidationMessage(Postpaid.this,getResources().getString(R.string.plsentermobileno),R.drawable.error);
                    txtCustomerMob.requestFocus();
                }else if(txtAmount.getText().toString().length()==0){
                   toastValidationMessage(Postpaid.this,getResources().getString(R.string.plsenteramnt),R.drawable.error);
                   txtAmount.requestFocus();
               }else if(amount<=0){
                    toastValidationMessage(Postpaid.this,getResources().getString(R.string.plsentercrectamnt),R.drawable.error);
                    txtAmount.requestFocus();
                }else{
                    // A wrong PIN returns before the dialog is built, so no payment can start
                    // without a valid PIN.
                    if(ResponseString.getRequiredSmsPin()) {
                        if(!checkSMSPin(Postpaid.this,pin.getText().toString())) {
                            toastValidationMessage(Postpaid.this, ErrorSMSPin, R.drawable.error);
                            pin.requestFocus();
                            return;
                        }
                    }
                    try {
                        // The summary goes into the inherited msg field, which the dialog below
                        // displays.
                        msg = "Operator : " + oprName + "\nMobile No : " + txtCustomerMob.getText().toString() + "\nAmount : " + txtAmount.getText().toString();
                    }catch (NullPointerException e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        toastValidationMessage(Postpaid.this,getResources().getString(R.string.error_occured),R.drawable.error);
                        b.setClickable(true);
                    }
                    AwesomeInfotwoDialog awesomeInfotwoDialog =
                            new AwesomeInfotwoDialog(Postpaid.this)
                                    .setTitle(R.string.app_name)
                                    .setMessage(msg)
                                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                    .setCancelable(true);

                    awesomeInfotwoDialog
                            .setPositiveButtonText(getString(R.string.dialog_ok_button))
                            .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                            .setPositiveButtonTextColor(R.color.white)
                            .setPositiveButtonClick(new Closure() {
                                @Override
                                public void exec() {
                                    // Only when membertype is greater than rtlevel and the payment
                                    // gateway flag equals "1" does the payment-option flow run;
                                    // every other combination goes straight to the recharge
                                    // web-service call.
                                    if (Constants.membertype > Constants.rtlevel) {
                                        if (ResponseString.getPGAvailable().equals("1")) {
                                            // Number and amount are read again from the fields
                                            // when OK is pressed, and the amount goes in as a
                                            // double. It already passed the whole-number check at
                                            // click time, so "500" becomes 500.0.
                                            paymentOption(Postpaid.this, txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()), "", "PostPaidBillPay", mOpcode);
                                        } else {
                                            RechargesWebServiceCall(Postpaid.this, txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()), "", "PostPaidBillPay", mOpcode);
                                        }
                                    } else {
                                        RechargesWebServiceCall(Postpaid.this, txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()), "", "PostPaidBillPay", mOpcode);
                                    }
                                }
                            })
                            .show();
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode,resultCode, intent);
        // Only a successful contact pick is handled; the returned number replaces the customer
        // mobile field.
        if (requestCode == getContact_requestcode && resultCode == RESULT_OK) {
            String number = getContactData(intent);
            txtCustomerMob.setText(number);
        }
    }

    private void browseROffer() {
        try {
            // The number must be exactly ten digits starting with 6 to 9: "9876543210" passes,
            // while "5876543210" or a nine-digit number is refused with a focus move.
            if (txtCustomerMob.getText().toString().length() == 0 || !(txtCustomerMob.getText().toString().matches("^[6-9][0-9]{9}$"))) {
                txtCustomerMob.requestFocus();
                toastValidationMessage(this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                return;
            }
            if (isInternetConnected(this)) {
                try {
                    // The progress dialog is closed on every path below: success, non-zero status,
                    // parse failure, empty response and network error.
                    showProgressDialog(this);

                    String requestFor="GetPostpaidBillInfo";

                    // The four %s slots are filled in order: the account mobile number and SMS
                    // password (both trimmed), the selected service id, and the customer number as
                    // typed.
                    String str = "<MRREQ><REQTYPE>GPBI</REQTYPE><MOBILENO>%s</MOBILENO><SMSPWD>%s</SMSPWD><SERID>%s</SERID><MOBILE>%s</MOBILE></MRREQ>";
                    String xmlMsg=String.format(str,ResponseString.getMobno().trim(),ResponseString.getSmspwd().trim(),ServiceID,txtCustomerMob.getText().toString());


                    // soapRequestdata receives the XML and the request name; its result is posted
                    // as raw bytes with a SOAP content type, and the request name is also used as
                    // the network tag.
                    String modXml = soapRequestdata(xmlMsg,requestFor);
                    AndroidNetworking.post("https://www.rechargeportal.example/mrechargewsa/OtherService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(modXml.getBytes())
                            .setTag(requestFor)
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    if(!response.isEmpty()){
                                        try {
                                            // Only the text from the first "{" to the last "}" is
                                            // parsed as JSON. A response with no braces makes
                                            // substring throw, and the catch below then closes the
                                            // dialog and shows the generic error.
                                            String modifyJson = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            JSONObject jsonObject = new JSONObject(modifyJson).getJSONObject("MRRESP");
                                            // On STCODE 0, STMSG is an object holding bill number,
                                            // customer name, bill and due dates, and amount; on
                                            // any other code STMSG is read as a plain string and
                                            // shown as the error toast.
                                            if (jsonObject.getInt("STCODE") == 0) {
                                                JSONObject stMsg = jsonObject.getJSONObject("STMSG");
                                                String msg = stMsg.getString("BILLNO") + "\n" + stMsg.getString("CNM") + "\n" + stMsg.getString("BILLDATE") + "\n" + stMsg.getString("DUEDATE") + "\nBill Amount : " + stMsg.getString("AMT");

                                                AwesomeInfoDialog awesomeInfoDialog =
                                                        new AwesomeInfoDialog(Postpaid.this)
                                                                .setTitle(R.string.app_name)
                                                                .setMessage(msg)
                                                                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                                                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                                                .setCancelable(true);

                                                // The OK action does nothing; the dialog only shows
                                                // the bill details.
                                                awesomeInfoDialog
                                                        .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                        .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                        .setPositiveButtonTextColor(R.color.white)
                                                        .setPositiveButtonClick(new Closure() { public void exec() { } })
                                                        .show();
                                            } else {
                                                BasePage.toastValidationMessage(Postpaid.this, jsonObject.getString("STMSG"), R.drawable.error);
                                            }
                                            BasePage.closeProgressDialog();
                                        } catch (Exception e) {
                                            BasePage.closeProgressDialog();
                                            e.printStackTrace();
                                            BasePage.toastValidationMessage(Postpaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                        }
                                    } else {
                                        BasePage.closeProgressDialog();
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    // An error code of 0 means no HTTP status came back, so only
                                    // the detail is logged; otherwise code, body and detail are
                                    // logged together.
                                    if (anError.getErrorCode() != 0) {
                                        Log.d(TAG, anError.getErrorCode()+ "-" + anError.getErrorBody()+ "-" + anError.getErrorDetail());
                                    } else {
                                        Log.d(TAG, anError.getErrorDetail());
                                    }
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(Postpaid.this,getResources().getString(R.string.error_occured),R.drawable.error);
                                }
                            });

                }catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                BasePage.toastValidationMessage(Postpaid.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The history is requested only when online; offline, a check-internet toast is shown instead
     * and the previous list stays in place.
     */
    public void getLastFiveRecharge() {
        try {
            if (BasePage.isInternetConnected(Postpaid.this)) {

                new AsyncLastthreetrn(Postpaid.this, new TrnReportExpandCallback() {
                    @Override
                    public void run(ArrayList<TRDefaultGeSe> itemsData) {
                        // The status is read from the shared ResponseString after the task runs; a
                        // non-zero status shows a not-found toast without changing the list or its
                        // title.
                        if(ResponseString.getStcode().equals("0")){
                            if(itemsData.size()>0) {
                                // The adapter reads the static groupArray filled by
                                // AsyncLastthreetrn rather than the itemsData list, which is used
                                // only for the empty check.
                                RPExpandListAdapter expandableListAdapter = new RPExpandListAdapter(Postpaid.this, AsyncLastthreetrn.groupArray);
                                expandList.setAdapter(expandableListAdapter);
                                lllastrectitle.setVisibility(View.VISIBLE);
                                // Every group is expanded, and the click listener returns true so
                                // taps are consumed and groups cannot collapse; the group
                                // indicator is removed to match.
                                for (int i = 0; i < expandableListAdapter.getGroupCount(); i++) {
                                    expandList.expandGroup(i);
                                }
                                expandList.setOnGroupClickListener((expandableListView, view, i, l) -> true);
                                expandList.setGroupIndicator(null);
                            }else {
                                lllastrectitle.setVisibility(View.GONE);
                            }
                        }else{
                            toastValidationMessage(Postpaid.this, getResources().getString(R.string.trnnotfound), R.drawable.error);
                        }
                    }
                }, "", "", "", "", "TRNNO", "TRNDATE", "CUSTNO", "AMT", "STATUS", "SERNAME", "OPRID", "SERID", "SERTYPE", "STATUSMSG", postpaidServiceType).onPreExecute("GetLastRecharge");
            } else {
                BasePage.toastValidationMessage(Postpaid.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent;
        intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        (this).overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Closing the progress dialog on pause keeps it from staying on screen while the activity
        // is not in front.
        closeProgressDialog();
    }

    @Override
    public void selectCall(int index){
        b.setClickable(true);
    }

    /**
     * Checks run in this order: customer number present, operator index not 0, network up. Only
     * then does browseROffer run, which also applies the ten-digit rule. When offline this
     * listener shows nothing.
     */
    class BrowsePlanClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (txtCustomerMob.getText().toString().length() == 0) {
                toastValidationMessage(Postpaid.this, "Please Enter Customer Number", R.drawable.error);
            } else if (oprlist.getSelectedItemPosition() == 0) {
                toastValidationMessage(Postpaid.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
            } else {
                if (isInternetConnected(Postpaid.this)) {
                    browseROffer();
                }
            }

        }
    }

    @Override
    public void onClearControl() {

        b.setClickable(true);
        updateHomeUI(Postpaid.this);
        txtCustomerMob.setText("");
        oprlist.setSelection(0);
        txtAmount.setText("");
        pin.setText("");
        getLastFiveRecharge();
        txtCustomerMob.requestFocus();
        RefreshCountDown.startCountdown(() ->
                getLastFiveRecharge()
        );
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 1 is the image-save permission; granting it rebuilds the spinner
            // adapter from the same operator list.
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                    try{
                        spinnerAdapter = new SPAdapterRecharge(Postpaid.this, R.layout.spinner_item_row,PostpaidList,"po");
                        oprlist.setAdapter(spinnerAdapter);
                    }catch (Exception e){
                        toastValidationMessage(Postpaid.this, TAG+" - "+getResources().getString(R.string.error_occured), R.drawable.error);
                        e.printStackTrace();
                    }

                } else {
                    // A denial only shows a toast; the spinner keeps its current adapter.
                    toastValidationMessage(Postpaid.this, "Permission Compulsary for Image Save", R.drawable.error);
                }
                return;
            }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The countdown started in onClearControl is stopped, and the observer registered in
        // onCreate is removed, so neither calls getLastFiveRecharge after the screen is gone.
        RefreshCountDown.destroyCountdown();
        if (notificationObserver != null) {
            Constants.notificationObs.removeObserver(notificationObserver);
        }

    }


}
