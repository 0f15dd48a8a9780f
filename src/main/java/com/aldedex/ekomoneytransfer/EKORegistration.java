/*
 * Lets the user enroll a money-transfer sender (customer) with a remote SOAP service and holds the
 * handlers for confirming that customer with an OTP or asking for it to be sent again. onCreate
 * finds the form views, loads states from the local database into the spinner, preselects the
 * stored state and prefills the mobile number, then wires the OTP view, Cancel and Register.
 * Register, OTP submit and OTP resend all follow one pattern: build an XML body with
 * sRequestClass, wrap it with basePage.soapRequestdata for a named method, post it to
 * Service.asmx, then read STCODE and STMSG from the MRRESP object of the JSON inside the reply,
 * where STCODE 0 means success. The customer mobile number in cusmobno is shared state: it comes
 * from the launching intent, is replaced by the Register click, and is read by the OTP submit and
 * resend requests. A success dialog's OK button returns RESULT_OK and finishes; a back press
 * returns RecpArrayList under "Beneficiary" when it holds entries.
 */
package com.aldedex.ekomoneytransfer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.BeansLib.StateData;
import com.aldedex.HelperLib.DatabaseHelper;
import com.aldedex.R;
import com.aldedex.adapter.SPStateAdapter;
import com.aldedex.awesomedialoglibrary.AwesomeSuccessDialog;
import com.aldedex.awesomedialoglibrary.interfaces.Closure;
import com.aldedex.ekomoneytransfer.Beans.EKORecepientDetailGeSe;
import com.aldedex.sRequestClass;

import java.util.ArrayList;

import org.json.JSONObject;

public class EKORegistration extends EKOBasePage {

    /**
     * Sender form inputs; bd_sendAddress3 also receives the preselected state's name in onCreate.
     */
    private EditText bd_sendMob,bd_sendFName,bd_sendLName;
    private EditText bd_sendAddress1,bd_sendAddress2,bd_sendAddress3,bd_sendPincode,bd_sendCity;
    private EditText bd_db_sendOTP,bd_smspin,bd_amount;
    private Spinner bd_sendState;
    private BasePage basePage;
    private Button btn_register,btn_cancle;
    /**
     * States read from the local state table; list indexes match spinner positions, which is what
     * lets the preselect loop call setSelection(i).
     */
    private ArrayList<StateData> stateArray;
    private String newRecpNo;
    /**
     * Sent back to the caller by onBackPressed under "Beneficiary" when it has at least one entry.
     */
    private ArrayList<EKORecepientDetailGeSe> RecpArrayList;
    private String TAG = "EKORegistration";
    /**
     * Customer mobile number, first taken from the "mobno" intent extra (null if the extra is
     * absent), then replaced by the mobile field text on each Register click. OTP submit and
     * resend read it when clicked, so they use whichever value was set last.
     */
    String cusmobno = "";
    private int OTPType = 0;
    Button bottomDialog_dismissBtn,bottomDialog_regBtn;
    private BottomDialog btmOTPDialog;
    /**
     * Inflated OTP layout holding the OTP field, its cancel and submit buttons and the resend
     * link.
     */
    private View otpCustomView;
    private EditText editOTP;
    private TextView resendOTPtxt;

    /**
     * Order matters here: the views and basePage must exist before the state list is loaded and
     * bound, and the OTP view's fields must be found before the listeners that use them are
     * attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eko_registration_custom_layout);

        cusmobno = getIntent().getStringExtra("mobno");
        stateArray = new ArrayList<>();
        // Plain helper instance used for GetStateList and soapRequestdata.
        basePage = new BasePage();
        bd_sendMob = findViewById(R.id.SenderMob);
        bd_sendFName = findViewById(R.id.SenderFName);
        bd_sendLName = findViewById(R.id.SenderLName);
        bd_sendAddress1 = findViewById(R.id.SenderAddr1);
        bd_sendAddress2 = findViewById(R.id.SenderAddr2);
        bd_sendAddress3 = findViewById(R.id.SenderAddr3);
        bd_sendPincode  = findViewById(R.id.SenderPincode);
        bd_sendCity = findViewById(R.id.SenderCity);
        bd_sendState = findViewById(R.id.senderState);

        btn_register = findViewById(R.id.bottomDialog_register);
        btn_cancle = findViewById(R.id.bottomDialog_cancel);

        RecpArrayList = new ArrayList<>();
        // The adapter is built over this list, so the spinner shows the database rows in the same
        // order.
        stateArray = basePage.GetStateList(EKORegistration.this, DatabaseHelper.sqtable_StateInfo);
        SPStateAdapter exOperatorAdapter = new SPStateAdapter(EKORegistration.this, R.layout.listview_raw, stateArray);
        exOperatorAdapter.notifyDataSetChanged();
        bd_sendState.setAdapter(exOperatorAdapter);

        boolean flag = false;
        for (int i = 0; i < stateArray.size(); i++) {
            if (stateArray.get(i).getStateID() == ResponseString.getStateID()) {
                bd_sendAddress3.setText(stateArray.get(i).getStateName());
                bd_sendState.setSelection(i);
                flag = true;
            }
            if (flag) {
                break;
            }
        }
        // Prefills the mobile field from the intent extra.
        bd_sendMob.setText(cusmobno);

        // Only the OTP view setup is inside this try; if it fails, the common error is shown and
        // the Cancel and Register listeners below are still attached.
        try{

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated with a null root, so the view has no parent and the XML root's layout
            // params are not applied against one here.
            otpCustomView = inflater.inflate(R.layout.eko_otp_custom_layout, null);

            Button bottomDialog_cancelBtn = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button bottomDialog_submitBtn = otpCustomView.findViewById(R.id.bottomDialog_submit);
            editOTP = otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = otpCustomView.findViewById(R.id.resendOTPTxt);

            // Clears the typed OTP and closes the OTP sheet without sending anything.
            bottomDialog_cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editOTP.setText("");
                    btmOTPDialog.dismiss();
                }
            });
            bottomDialog_submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String otp = editOTP.getText().toString();
                    // Despite the names, mobNo and aadhar hold the first and last name field text.
                    // recpName joins them with no separator, e.g. "Asha" + "Rao" gives "AshaRao".
                    String mobNo = bd_sendFName.getText().toString();
                    String aadhar = bd_sendLName.getText().toString();
                    String recpName = mobNo+aadhar;

                    // An empty OTP gets a prompt and no request is sent.
                    if(!otp.isEmpty() && !otp.equals("")){

                        BasePage.showProgressDialog(EKORegistration.this);
                        // The OTP, the shared customer number and the joined name go into the
                        // EKO_SubmitCOTP request.
                        String xmlData = sRequestClass.getOTPRequest(otp,cusmobno,recpName);
                        String strData = basePage.soapRequestdata(xmlData, "EKO_SubmitCOTP");
                        // Posts to the configured base URL plus "Service.asmx" with the SOAP 1.2
                        // content type. The tag names the request within AndroidNetworking, for
                        // example for cancelling by tag.
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "Service.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(strData.getBytes())
                                .setTag("EKO_SubmitCOTP")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        // An empty reply cannot carry a status, so it closes the
                                        // progress and shows the common error.
                                        if( !response.isEmpty() ) {

                                            try {

                                                // The progress is closed before parsing so that it
                                                // is already gone if parsing throws.
                                                BasePage.closeProgressDialog();

                                                // Takes the text from the first "{" to the last "}"
                                                // inclusive, e.g. "<r>{"MRRESP":{...}}</r>" yields
                                                // the braces part. With no "{" in the reply, indexOf
                                                // gives -1 and substring throws, which the catch
                                                // below turns into the common error.
                                                JSONObject xml = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                Log.d(TAG, xml + "");

                                                JSONObject obj = xml.getJSONObject("MRRESP");

                                                // STCODE 0 clears the OTP, closes the sheet and
                                                // shows a non-cancelable success dialog with STMSG.
                                                // Its OK button sets RESULT_OK and finishes the
                                                // screen.
                                                if (obj.getInt("STCODE") == 0) {

                                                    editOTP.setText("");
                                                    btmOTPDialog.dismiss();

                                                    AwesomeSuccessDialog dialog = new AwesomeSuccessDialog(EKORegistration.this)
                                                            .setTitle(CommonSettingGeSe.getAppName())
                                                            .setMessage(obj.getString("STMSG"))
                                                            .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                            .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                                            .setCancelable(false);
                                                    dialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                            .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                            .setPositiveButtonTextColor(R.color.white)
                                                            .setPositiveButtonClick(new Closure() {
                                                                @Override
                                                                public void exec() {
                                                                    setResult(RESULT_OK);
                                                                    finish();
                                                                }
                                                            })
                                                            .show();
                                                }
                                                else {

                                                    // A non-zero STCODE shows the error and keeps the
                                                    // screen open, reporting nothing to the caller.
                                                    btmOTPDialog.dismiss();
                                                    showErrorDialog(EKORegistration.this, obj.getString("STMSG"));
                                                }
                                            }
                                            catch (Exception e) {
                                                // Also reached when MRRESP, STCODE or STMSG is
                                                // missing, because the org.json getters throw for
                                                // absent keys.
                                                e.printStackTrace();
                                                showErrorDialog(EKORegistration.this, getResources().getString(R.string.common_error));
                                            }
                                        } else {
                                            BasePage.closeProgressDialog();
                                            showErrorDialog(EKORegistration.this, getResources().getString(R.string.common_error));
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        // A non-zero code means the server answered with an error
                                        // status, so its body is logged too. Otherwise only the
                                        // detail is logged.
                                        if (error.getErrorCode() != 0) {
                                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        }
                                        // Every network failure closes the progress and shows the
                                        // same common error.
                                        BasePage.closeProgressDialog();
                                        showErrorDialog(EKORegistration.this, getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                    else {

                        showErrorDialog(EKORegistration.this,"Kindly Enter OTP");
                    }
                }
            });

            // Asks for the OTP to be sent again (EKO_ResendCOTP with "ERCOTP") for the current
            // cusmobno.
            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    BasePage.showProgressDialog(EKORegistration.this);
                    String xmlData = sRequestClass.getNTDCustLogin("ERCOTP",cusmobno);
                    String strData = basePage.soapRequestdata(xmlData, "EKO_ResendCOTP");
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "Service.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(strData.getBytes())
                            .setTag("EKO_ResendCOTP")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, response);
                                    if( !response.isEmpty() ) {

                                        try {

                                            BasePage.closeProgressDialog();

                                            JSONObject xml = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                            Log.d(TAG, xml + "");

                                            JSONObject obj = xml.getJSONObject("MRRESP");

                                            // After a successful resend the link is disabled, and
                                            // no other handler here enables it again.
                                            if (obj.getInt("STCODE") == 0) {

                                                resendOTPtxt.setEnabled(false);
                                            }
                                            // STMSG is toasted whatever STCODE is, so the user
                                            // sees the server's message on both success and
                                            // failure.
                                            Toast.makeText(EKORegistration.this,obj.getString("STMSG"),Toast.LENGTH_LONG).show();
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                            showErrorDialog(EKORegistration.this, getResources().getString(R.string.common_error));
                                        }
                                    } else {
                                        BasePage.closeProgressDialog();
                                        showErrorDialog(EKORegistration.this, getResources().getString(R.string.common_error));
                                    }
                                }

                                @Override
                                public void onError(ANError error) {
                                    if (error.getErrorCode() != 0) {
                                        Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                    } else {
                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                    }
                                    BasePage.closeProgressDialog();
                                    showErrorDialog(EKORegistration.this, getResources().getString(R.string.common_error));
                                }
                            });
                }
            });
        }
        catch (Exception e){

            e.printStackTrace();
            showErrorDialog(EKORegistration.this, getResources().getString(R.string.common_error));
        }

        // Cancel clears every form field, resets the state spinner to its first entry and opens
        // EKOMTSend with a slide animation. This screen is not finished, so it stays below
        // EKOMTSend on the back stack.
        btn_cancle.setOnClickListener(new View.OnClickListener() {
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

                Intent intent = new Intent(EKORegistration.this,EKOMTSend.class);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_left,R.anim.push_out_right);
                OTPType = 0;
            }
        });

        // Register validates the form, then sends the enrollment request.
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String sfirstname = bd_sendFName.getText().toString();
                String slastname = bd_sendLName.getText().toString();

                String sadress1 = bd_sendAddress1.getText().toString();
                String sadress2 = bd_sendAddress2.getText().toString();
                String sadress3 = bd_sendAddress3.getText().toString();

                String sCity = bd_sendCity.getText().toString();
                String spincode = bd_sendPincode.getText().toString();

                // Overwrites the shared number, so later OTP submit and resend calls use the
                // number entered here.
                cusmobno = bd_sendMob.getText().toString();

                // Checks run in order (mobile present, mobile length 10, first name, last name).
                // The first failure shows its message, focuses that field and returns. Only the
                // length is tested, so "98765" fails with 5 characters. Address lines, city and
                // pincode are sent as typed, even if empty.
                if (cusmobno.isEmpty()) {

                    showErrorDialog(EKORegistration.this,"Kindly Provide Sender Mobile No.");
                    bd_sendMob.requestFocus();
                    return;
                }
                else if (cusmobno.length() != 10) {

                    showErrorDialog(EKORegistration.this,"Kindly Provide 10 Digit Sender Mobile No.");
                    bd_sendMob.requestFocus();
                    return;
                }
                else if (sfirstname.isEmpty()) {

                    showErrorDialog(EKORegistration.this,"Kindly Provide Sender Name");
                    bd_sendFName.requestFocus();
                    return;
                }
                else if (slastname.isEmpty()) {

                    showErrorDialog(EKORegistration.this,"Kindly Provide Sender Name");
                    bd_sendLName.requestFocus();
                    return;
                }

                try {

                    // Without an internet connection the click does nothing further.
                    if (BasePage.isInternetConnected(EKORegistration.this)) {

                        BasePage.showProgressDialog(EKORegistration.this);
                        // Builds the EKO_CustomerEnroll body from the operation code "ECENR", the
                        // form values and an empty final argument.
                        String xmlData = sRequestClass.getNTDRegDetail("ECENR",cusmobno,sfirstname,slastname,sadress1,sadress2,sadress3,spincode,sCity,"");
                        String strData = basePage.soapRequestdata(xmlData, "EKO_CustomerEnroll");
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "Service.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(strData.getBytes())
                                .setTag("EKO_CustomerEnroll")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        if( !response.isEmpty() ) {

                                            try {

                                                BasePage.closeProgressDialog();

                                                // Same reply extraction as the OTP submit: the JSON
                                                // between the first "{" and last "}".
                                                JSONObject xml = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                Log.d(TAG, xml + "");

                                                JSONObject obj = xml.getJSONObject("MRRESP");

                                                // On success, OK on the dialog returns RESULT_OK and
                                                // finishes. Any other STCODE shows STMSG and leaves
                                                // the form filled for another try.
                                                if (obj.getInt("STCODE") == 0) {

                                                    AwesomeSuccessDialog dialog = new AwesomeSuccessDialog(EKORegistration.this)
                                                            .setTitle(CommonSettingGeSe.getAppName())
                                                            .setMessage(obj.getString("STMSG"))
                                                            .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                            .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                                            .setCancelable(false);
                                                    dialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                            .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                            .setPositiveButtonTextColor(R.color.white)
                                                            .setPositiveButtonClick(new Closure() {
                                                                @Override
                                                                public void exec() {
                                                                    setResult(RESULT_OK);
                                                                    finish();
                                                                }
                                                            })
                                                            .show();
                                                }
                                                else {

                                                    showErrorDialog(EKORegistration.this, obj.getString("STMSG"));
                                                }
                                            }
                                            catch (Exception e) {
                                                e.printStackTrace();
                                                showErrorDialog(EKORegistration.this, getResources().getString(R.string.common_error));
                                            }
                                        } else {
                                            BasePage.closeProgressDialog();
                                            showErrorDialog(EKORegistration.this, getResources().getString(R.string.common_error));
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        if (error.getErrorCode() != 0) {
                                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        }
                                        BasePage.closeProgressDialog();
                                        showErrorDialog(EKORegistration.this, getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                }
                catch (Exception ex){

                    // Exceptions thrown while building or sending the request are only printed,
                    // with no dialog.
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets the result before finishing so the caller receives it. A non-empty RecpArrayList goes
     * through the Serializable overload of putExtra; an empty one yields RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if (RecpArrayList.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("Beneficiary", RecpArrayList);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        // finish and super.onBackPressed both close the screen, and the result was set before
        // either runs.
        finish();
        super.onBackPressed();
    }
}
