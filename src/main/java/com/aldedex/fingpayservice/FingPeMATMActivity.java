/*
 * Runs a Micro ATM transaction through three steps shared between a server and the SDK. On submit,
 * the activity fetches the device location and then asks the server, with request type FIPPT, for
 * merchant credentials and a transaction id. It launches the SDK screen with those values. When
 * the SDK returns and its result has been shown to the user, it sends every result extra back to
 * the server as FIPTU. The field sTrnId carries the server's transaction id from the first request
 * to that report, and the spinner position indexes both payModeName and payModeId.
 */
package com.aldedex.fingpayservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.fingpay.microatmsdk.MicroAtmLoginScreen;
import com.aldedex.BaseActivity;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.LocationHelper;
import com.aldedex.R;
import com.aldedex.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.IntPredicate;

import org.json.JSONException;
import org.json.JSONObject;

public class FingPeMATMActivity extends BaseActivity {
  /**
   * Registered in initData, which runs during onCreate. The Activity Result API requires
   * registration before the activity is started, so calling initData later would throw.
   */
  private ActivityResultLauncher<Intent> matmLauncher;

  /**
   * Holds the id the FIPPT reply returns as TRID. It is sent to the SDK as TXN_ID, passed to
   * updateTransaction once the result is dismissed, and reset to empty only when the server
   * accepts that update.
   */
  String sTrnId="";
  // transaction type codes passed to the Micro ATM SDK, in the same order as payModeName
  int[] payModeId=new int[]{
          2,
          3,
          4,
          7,
          10,
          8,
          9,
          11
  }, includeAmt = new int[] {
          2,
          3
  };
  /**
   * etAmt is shown only for the codes in includeAmt. Those are 2 and 3, which by position are Cash
   * Withdrawal and Cash Deposit. The submit check asks for an amount only while the field is
   * visible.
   */
  EditText etMobNo, etAmt,etImei,etRemarks;
  Spinner spPayMode;
  Button btnSubmit;
  /**
   * Spinner labels. The label at the selected position is sent to the server as TRNTYPE, while
   * payModeId at the same position goes to the SDK as TYPE, so the two arrays must keep the same
   * length and order.
   */
  String[] payModeName= {
    "Cash Withdrawal",
    "Cash Deposit",
    "Balance Enquiry",
    "Mini Statement",
    "Pin Reset",
    "Change Pin",
    "Card Activation",
    "Purchase"
  };
  /**
   * Both the system back gesture and the back image simply finish the activity; initData then
   * wires the form and the SDK result handler.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fing_pe_matmactivity);
    OnBackPressedCallback callback = new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        finish();
      }
    };
    getOnBackPressedDispatcher().addCallback(this, callback);
    ImageView imageback=(findViewById(R.id.back));
    imageback.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    initData();
  }
  /**
   * Copies every extra of the SDK result into JSON so the whole result can be sent as RESPARA.
   * Null values become JSONObject.NULL and nested Bundles go through bundleToJson. A key whose put
   * throws is logged and skipped, so one bad value does not lose the rest. A null intent, or one
   * without extras, yields an empty object.
   */
  private JSONObject intentToJson(Intent intent) {
    JSONObject json = new JSONObject();

    if (intent != null && intent.getExtras() != null) {
      Bundle extras = intent.getExtras();

      for (String key : extras.keySet()) {
        Object value = extras.get(key);

        try {
          if (value == null) {
            json.put(key, JSONObject.NULL);
          } else if (value instanceof Bundle) {
            // handle nested bundle
            json.put(key, bundleToJson((Bundle) value));
          } else {
            // JSONObject supports primitive types & String
            json.put(key, value);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    return json;
  }
  /**
   * Converts a nested Bundle the same way, except that every non-null value, including a Bundle
   * nested deeper, is put as it is without further conversion.
   */
  private JSONObject bundleToJson(Bundle bundle) {
    JSONObject json = new JSONObject();
    for (String key : bundle.keySet()) {
      Object value = bundle.get(key);
      try {
        if (value == null) {
          json.put(key, JSONObject.NULL);
        } else {


          json.put(key, value); // JSONObject handles primitives & Strings
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return json;
  }
  void initData(){
    // Only RESULT_OK is handled. Any other result code shows no message and sends no update to the
    // server.
    matmLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
              if (result.getResultCode() == Activity.RESULT_OK) {
                if (result.getData() != null) {
                  Intent data = result.getData();
                  boolean transStatus = data.getBooleanExtra("TRANS_STATUS", false);
                  String statusCode = data.getStringExtra("STATUS_CODE");
                  String message = data.getStringExtra("MESSAGE");
                  // When the SDK omits them, the amounts fall back to 0 and TYPE falls back to 2;
                  // missing text extras are shown as "--" through safe.
                  double transAmount = data.getDoubleExtra("TRANS_AMOUNT", 0);
                  double balanceAmount = data.getDoubleExtra("BALANCE_AMOUNT", 0);
                  String rrn = data.getStringExtra("RRN");
                  String transType = data.getStringExtra("TRANS_TYPE");
                  int type = data.getIntExtra("TYPE", 2);
                  String cardNum = data.getStringExtra("CARD_NAME");
                  String bankName = data.getStringExtra("BANK_NAME");
                  String cardType = data.getStringExtra("CARD_TYPE");
                  String terminalId = data.getStringExtra("TERMINAL_ID");
                  String fpId = data.getStringExtra("FP_TRANS_ID");
                  String transId = data.getStringExtra("TRANS_ID");
                  // Captures all extras, not just the ones read above, and this object is later
                  // reported to the server unchanged.
                  JSONObject jsonObject=intentToJson(data);
                  String response = "";
                  if (transStatus) {
                    response = "Status: Success\n"
                            + "transAmount: " + transAmount + "\n"
                            + "balAmount: " + balanceAmount + "\n"
                            + "bankRrn: " + safe(rrn) + "\n"
                            + "transType: " + safe(transType) + "\n"
                            + "type: " + type + "\n"
                            + "cardNum: " + safe(cardNum) + "\n"
                            + "bankName: " + safe(bankName) + "\n"
                            + "cardType: " + safe(cardType) + "\n"
                            + "terminalId: " + safe(terminalId) + "\n"
                            + "fpId: " + safe(fpId) + "\n"
                            + "transId: " + safe(transId) + "\n"
                            + "response: " + safe(message);
                  } else {
                    response = "Status: Failed\n"
                            + "response: " + safe(message);
                  }
                  // The result may arrive after the user has left. Returning here avoids a dialog
                  // on a finishing or destroyed activity, but in that case the server is not
                  // updated either.
                  if (isFinishing() || isDestroyed()) return;
                  String finalResponse = "Details:\n" + response;

                  // report the SDK result to the server once the message is dismissed
                  toastValidationMessage(this, finalResponse, transStatus ? R.drawable.success : R.drawable.error,()-> {
                    updateTransaction( jsonObject,sTrnId);

                  });

                }else{
                  toastValidationMessage(this, "Invalid Response Received", R.drawable.error);
                }



              }
            }
    );
    etMobNo = findViewById(R.id.et_mob_no);
    etAmt = findViewById(R.id.et_amount);
    etImei = findViewById(R.id.et_imei);
    etRemarks = findViewById(R.id.et_remarks);
    btnSubmit = findViewById(R.id.btn_submit);
    spPayMode = findViewById(R.id.sp_pay_type);
    // The adapter lists payModeName in order, so spinner position n is index n in both payModeName
    // and payModeId.
    SpinnerAdapter adapter=new SpinnerAdapter(this,R.layout.listview_raw,R.id.desc,new ArrayList<String>(Arrays.asList(payModeName)));
    spPayMode.setAdapter(adapter);
    spPayMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        int selectedPayMode = payModeId[position];

        // anyMatch stops at the first match, so the visibility set by the last value tested wins.
        // For code 2, the first value matches and shows the field. For code 3, value 2 hides it,
        // then 3 shows it and the stream stops. For code 4, both values hide it and hasMatch is
        // false.
        boolean hasMatch = Arrays.stream(includeAmt).anyMatch(new IntPredicate() {
          @Override
          public boolean test(int value) {
            // set visibility inside here
            if (value == selectedPayMode) {
              etAmt.setVisibility(View.VISIBLE);
            } else {
              etAmt.setVisibility(View.GONE);
            }
            return value == selectedPayMode;
          }
        });
      }
      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });
    btnSubmit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
       String mobNo = etMobNo.getText().toString().trim();
        String amount = etAmt.getText().toString().trim();
        String imei = etImei.getText().toString().trim();
       String remarks = etRemarks.getText().toString().trim();
       // Only the customer mobile number is always required. For modes whose amount field is
       // hidden, such as Balance Enquiry, an empty amount passes and is sent as empty text.
       if(mobNo.isEmpty()){
         etMobNo.setError("Please enter mob no.");
         return;
       }
       if(etAmt.getVisibility()==View.VISIBLE && amount.isEmpty()){
         etAmt.setError("Please enter amount");
         return;
       }

       // Location comes first because initPayment parses the stored latitude and longitude into
       // doubles for the SDK. On error the flow stops with a message and no server request is
       // made.
       LocationHelper.getCurrentLocation(FingPeMATMActivity.this, new LocationHelper.LocationCallback() {
         @Override
         public void onLocationFetched(double lat, double lng) {
           // Stored as strings in ResponseString and read back by initPayment.
           ResponseString.setLattitude(""+lat);
           ResponseString.setLongitud(""+lng);
           getMATMParams(payModeName[spPayMode.getSelectedItemPosition()]);
         }

         @Override
         public void onLocationError(String error) {
           toastValidationMessage(FingPeMATMActivity.this, error,R.drawable.error);
         }
       });

      }
    });
  }
  /**
   * Replaces a missing SDK extra with "--" in the summary shown to the user.
   */
  private String safe(String val) {
    return val == null ? "--" : val;
  }
  /**
   * Uses String.valueOf, so null becomes "null" and an Editable becomes its text. It then escapes
   * HTML special characters so user text cannot break the XML request; for example "A&B" becomes
   * "A&amp;B".
   */
  private String xmlText(Object value) {
    return TextUtils.htmlEncode(String.valueOf(value));
  }
 /**
  * Requests merchant credentials and a transaction id for the chosen mode. The XML carries the
  * logged-in mobile number and SMS password from ResponseString, the amount field, the mode label
  * and the customer mobile number. The progress dialog opened here is closed on every response and
  * error path below.
  */
 void getMATMParams(String pmode){
   showProgressDialog(this);
   String data="<MRREQ><REQTYPE>FIPPT</REQTYPE><MOBILENO>" + xmlText(ResponseString.getMobno()) + "</MOBILENO><SMSPWD>" + xmlText(ResponseString.getSmspwd()) + "</SMSPWD><AMT>" + xmlText(etAmt.getText()) + "</AMT><TRNTYPE>" + xmlText(pmode) + "</TRNTYPE><CM>"+xmlText(etMobNo.getText())+"</CM></MRREQ>";
   String requestdata = soapRequestdata(data, "FIP_Transaction");
   AndroidNetworking.post("https://www.paysvc.example/mrechargewsa/OtherService.asmx")
           .setContentType("application/soap+xml")
           .addByteBody(requestdata.getBytes())
           .setTag("FIP_Transaction")
           .setPriority(Priority.HIGH)
           .build()
           .getAsString(new StringRequestListener() {
             @Override
             public void onResponse(String response) {
               if (!response.isEmpty()) {
                 try {
                   // The reply is SOAP with JSON embedded in it, and the text from the first "{"
                   // to the last "}" inclusive is parsed. If there is no brace, substring throws
                   // and the catch shows the generic error.
                   String info = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                   JSONObject obj = new JSONObject(info);
                   JSONObject infowithstatuscode = obj.getJSONObject("MRRESP");
                   // STCODE 0 means STMSG is an object holding the credentials; any other code
                   // means STMSG is a plain message, which is shown to the user.
                   if (infowithstatuscode.getInt("STCODE") == 0) {

                     JSONObject RData = infowithstatuscode.getJSONObject("STMSG");

                     String mid = RData.getString("MID");
                     String pwd = RData.getString("MPWD");
                     String gena_pwd = RData.getString("PWD");
                     String uname = RData.getString("UNM");
                     String super_mer_id = RData.getString("SMID");
                     // Kept in the field because the result handler later passes it to
                     // updateTransaction.
                     sTrnId=RData.getString("TRID");
                     String imei = RData.getString("IMEI");
                      // The server's IMEI replaces whatever the user typed, and initPayment then
                      // reads it back from this field.
                      etImei.setText(""+imei);
                     initPayment(mid, pwd, super_mer_id,sTrnId);
                   } else {
                     toastValidationMessage(FingPeMATMActivity.this, infowithstatuscode.getString("STMSG"), R.drawable.error);
                   }
                   BasePage.closeProgressDialog();
                 } catch (Exception e) {
                   BasePage.closeProgressDialog();
                   e.printStackTrace();
                   toastValidationMessage(FingPeMATMActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                 }
               } else {
                 BasePage.closeProgressDialog();
                 toastValidationMessage(FingPeMATMActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
               }

             }

             @Override
             public void onError(ANError anError) {
               if (anError.getErrorCode() != 0) {
                 // received ANError from server
                 // anError.getErrorCode() - the ANError code from server
                 // anError.getErrorBody() - the ANError body from server
                 // anError.getErrorDetail() - just a ANError detail
                 Log.d("PayUMoneySDK Sample", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
               } else {
                 // anError.getErrorDetail() : connectionError, parseError, requestCancelledError
                 Log.d("PayUMoneySDK Sample", anError.getErrorDetail());
               }
               BasePage.closeProgressDialog();
               toastValidationMessage(FingPeMATMActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
             }
           });
 }

  /**
   * Builds the SDK launch intent from the server credentials and the form values as they stand at
   * launch time. Any exception, such as a NumberFormatException if a stored coordinate is not
   * numeric, is shown as a message and the SDK is not launched.
   */
  private void initPayment(String mercahantUserId, String merchantPassword, String SuperMerchantId, String TxnId) {
    try {

              Intent intent = new Intent(this, MicroAtmLoginScreen.class);
              intent.putExtra("MERCHANT_USERID", mercahantUserId.trim());
              intent.putExtra("MERCHANT_PASSWORD", merchantPassword.trim());
              intent.putExtra("AMOUNT", "" + etAmt.getText().toString().trim());
              intent.putExtra("REMARKS", etRemarks.getText().toString().trim());
              intent.putExtra("MOBILE_NUMBER", etMobNo.getText().toString().trim());
              intent.putExtra("AMOUNT_EDITABLE", false);
              intent.putExtra("TXN_ID", TxnId);
              intent.putExtra("SUPER_MERCHANTID", SuperMerchantId);
              intent.putExtra("IMEI", etImei.getText().toString().trim());
              intent.putExtra("LATITUDE", Double.parseDouble(ResponseString.getLattitude()));
              intent.putExtra("LONGITUDE", Double.parseDouble(ResponseString.getLongitud()));
              // Uses the same spinner position as the TRNTYPE label sent in getMATMParams, so the
              // server and the SDK see the same mode.
              intent.putExtra("TYPE", payModeId[spPayMode.getSelectedItemPosition()]);
              intent.putExtra("MICROATM_MANUFACTURER", 2);

              matmLauncher.launch(intent);


    } catch (Exception e) {
      toastValidationMessage(FingPeMATMActivity.this, e.getMessage(), R.drawable.error);
    }
  }
  /**
   * Reports the SDK result to the server as FIPTU. A null response becomes {"data":"No"}, and a
   * null or "null" transaction id becomes empty; that id is sent as both REQPARA and REFNO. The
   * form values are read first and then cleared before the request is sent.
   */
  void updateTransaction(JSONObject response,String trid) {
            if(response==null){
              response=new JSONObject();
              try {
                response.put("data", "No");
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }
           if(trid==null || trid.toLowerCase().equals("null")){
              trid="";
            }
            // Read before the clearing below; clearing first would send an empty amount, mobile
            // number and the first mode label.
            String finalAmt = etAmt.getText().toString();
            String finalMobNo = etMobNo.getText().toString();
            String finalPayMode = payModeName[spPayMode.getSelectedItemPosition()];
            etMobNo.getText().clear();
            spPayMode.setSelection(0);
            etRemarks.getText().clear();
            etAmt.getText().clear();
            // Copied into final locals because the anonymous Runnable can only capture effectively
            // final variables, and response and trid may have been reassigned above.
            JSONObject finalResponse = response;
            String finalTrid = trid;
            // Runs on the UI thread because it shows a dialog.
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                showProgressDialog(FingPeMATMActivity.this);
                // The whole result JSON is escaped with xmlText before going into RESPARA, so its
                // quotes become entities and cannot break the XML element.
                String data="<MRREQ><REQTYPE>FIPTU</REQTYPE><MOBILENO>" + xmlText(ResponseString.getMobno()) + "</MOBILENO><SMSPWD>" + xmlText(ResponseString.getSmspwd()) + "</SMSPWD><AMT>" + xmlText(finalAmt) + "</AMT><TRNTYPE>" + xmlText(finalPayMode) + "</TRNTYPE><CM>"+xmlText(finalMobNo)+"</CM><RESPARA>"+ xmlText(finalResponse.toString())+"</RESPARA><REQPARA>" + xmlText(finalTrid) + "</REQPARA><RC>0</RC><REFNO>" + xmlText(finalTrid) + "</REFNO></MRREQ>";
                String requestdata = soapRequestdata(data, "FIP_TransactionUpdate");
                AndroidNetworking.post("https://www.paysvc.example/mrechargewsa/OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(requestdata.getBytes())
                        .setTag("FIP_TransactionUpdate")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                          @Override
                          public void onResponse(String response) {
                            if (!response.isEmpty()) {
                              try {
                                // Same embedded-JSON extraction as in getMATMParams.
                                String info = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject obj = new JSONObject(info);
                                JSONObject infowithstatuscode = obj.getJSONObject("MRRESP");
                                if (infowithstatuscode.getInt("STCODE") == 0) {
                                  JSONObject RData = infowithstatuscode.getJSONObject("STMSG");
                                  // On acceptance, the stored transaction id is cleared and the
                                  // whole form, including IMEI, is reset.
                                  sTrnId="";
                                  etAmt.getText().clear();
                                  etMobNo.getText().clear();
                                  etImei.getText().clear();
                                  etRemarks.getText().clear();
                                  spPayMode.setSelection(0);
                                  toastValidationMessage(FingPeMATMActivity.this, "Transaction Accepted Successfully", R.drawable.success);

                                } else {
                                  toastValidationMessage(FingPeMATMActivity.this, infowithstatuscode.getString("STMSG"), R.drawable.error);
                                }
                                BasePage.closeProgressDialog();
                              } catch (Exception e) {
                                BasePage.closeProgressDialog();
                                e.printStackTrace();
                                toastValidationMessage(FingPeMATMActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                              }
                            } else {
                              BasePage.closeProgressDialog();
                              toastValidationMessage(FingPeMATMActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }

                          }

                          @Override
                          public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                              // received ANError from server
                              // anError.getErrorCode() - the ANError code from server
                              // anError.getErrorBody() - the ANError body from server
                              // anError.getErrorDetail() - just a ANError detail
                              Log.d("PayUMoneySDK Sample", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                            } else {
                              // anError.getErrorDetail() : connectionError, parseError, requestCancelledError
                              Log.d("PayUMoneySDK Sample", anError.getErrorDetail());
                            }
                            // On any network error the dialog closes and the generic message is
                            // shown; sTrnId keeps its value, since only an accepted update clears
                            // it.
                            BasePage.closeProgressDialog();
                            toastValidationMessage(FingPeMATMActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                          }
                        });



              }
            });


  }

}
