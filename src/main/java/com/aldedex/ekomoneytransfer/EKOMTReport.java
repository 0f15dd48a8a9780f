/*
 * Builds a money-transfer transaction report screen. The user picks a date range, can optionally
 * set a status and 10-digit sender or recipient mobile numbers, and then submits. onCreate wires
 * the views and seeds the range with today's date, and onDateSet overwrites the six static date
 * fields that getReports later reads to build a SOAP request. getReports posts that request
 * asynchronously, parses the JSON embedded in the reply into report beans and shows them as
 * swipeable cards in a ViewPager, hiding the filter inputs until the filter link is tapped.
 * onResume re-attaches this activity as listener to a restored date picker.
 */
package com.aldedex.ekomoneytransfer;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.R;
import com.aldedex.ekomoneytransfer.Beans.EKOMTReportGeSe;
import com.aldedex.ekomoneytransfer.NPPMTCardsClass.CardItem;
import com.aldedex.ekomoneytransfer.NPPMTCardsClass.ShadowTransformer;
import com.aldedex.ekomoneytransfer.adapter.EKOMTReportAdapter;
import com.aldedex.sRequestClass;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class EKOMTReport extends EKOBasePage implements DatePickerDialog.OnDateSetListener {

    Calendar cal;
    /**
     * The range lives in static fields, so every instance of this screen shares it until onCreate
     * or onDateSet replaces it. Months are stored 1-based, so January is 1.
     */
    private static int fromyear;
    private static int frommonth;
    private static int fromday;
    private static int today;
    private static int tomonth;
    private static int toyear;
    TextView txtFromDate, title, tvfilter;
    Spinner sp_status;
    Button action_submit;
    String currentdate;
    LinearLayout llstatus;
    /**
     * Index order matters because getReports sends the spinner position minus one as the status
     * code. For example, "Success" at index 2 is sent as 1.
     */
    String[] mtStatus = {"All Status", "Pending", "Success", "Failed", "Refund", "Hold"};
    private ViewPager mViewPager;
    private EKOMTReportAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    private EditText editRecepientMob, editSenderMob;
    String prefix = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eko_mtreportinput);
        txtFromDate = (TextView) findViewById(R.id.fromDate);
        sp_status = (Spinner) findViewById(R.id.mtStatus);
        editRecepientMob = (EditText) findViewById(R.id.recepientMob);
        editSenderMob = (EditText) findViewById(R.id.senderMob);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        action_submit = (Button) findViewById(R.id.btn_trnreport);
        llstatus = (LinearLayout) findViewById(R.id.llstatus);
        tvfilter = (TextView) findViewById(R.id.tvfilter);
        ImageView backImage = (ImageView) findViewById(R.id.back_img);
        // Submitting runs the local checks in getReports first, and only a passing input reaches
        // the network.
        action_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getReports();
            }
        });

        title = (TextView) findViewById(R.id.title);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        title.setText(getIntent().getStringExtra("title"));

        // cal is captured once here, so the picker always opens on this moment, not on the range
        // chosen last.
        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1. From and to both start as today, so on the
        // 7th of March the label reads 7/3/ plus the year on both sides of " - ".
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        currentdate = fromday + "/" + frommonth + "/"
                + fromyear + " - " + today + "/"
                + tomonth + "/" + toyear;

        txtFromDate.setText(currentdate);

        ArrayAdapter<String> statusadapter = new ArrayAdapter<String>(this, R.layout.eko_report_status_row, mtStatus);
        sp_status.setAdapter(statusadapter);

        txtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker takes the zero-based month straight from cal, which is the form the
                // library expects, unlike the 1-based stored fields.
                DatePickerDialog calendar = DatePickerDialog.newInstance(EKOMTReport.this, cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                calendar.setAutoHighlight(true);
                calendar.setAllowEnterTransitionOverlap(true);
                calendar.setAllowReturnTransitionOverlap(true);

                // The tag "Datepickerdialog" must match the lookup in onResume, or a restored
                // dialog would lose its listener.
                calendar.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        // The filter link reveals the status and mobile inputs and hides itself. A successful
        // report reverses this.
        tvfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llstatus.setVisibility(View.VISIBLE);
                editRecepientMob.setVisibility(View.VISIBLE);
                editSenderMob.setVisibility(View.VISIBLE);
                tvfilter.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Validates the filters, builds and posts the report request, then on success replaces the
     * card pager contents with the returned records. It reads the static date fields, so it
     * depends on onCreate or onDateSet having set them.
     */
    private void getReports() {

        // The dates are unpadded day/month/year strings, for example 7/3/ followed by the year,
        // built from the 1-based stored month.
        String strFromdate = fromday + "/" + frommonth + "/"
                + fromyear;
        String strTodate = today + "/" + tomonth + "/"
                + toyear;
        // "All Status" at position 0 maps to -1
        int status = sp_status.getSelectedItemPosition()-1;
        String senderMob=editSenderMob.getText().toString();
        String recMob=editRecepientMob.getText().toString();

        // Mobile filters are optional: an empty field skips the check. A non-empty one must be
        // exactly 10 characters, and only the length is tested, not whether they are digits.
        if (!senderMob.isEmpty()) {
            if(senderMob.length()!=10) {
                showErrorDialog(EKOMTReport.this, "Please Enter 10 Digit Sender Mobile No");
                return;
            }
        }

        if (!recMob.isEmpty()) {
            if(recMob.length()!=10) {
                showErrorDialog(EKOMTReport.this, "Please Enter 10 Digit Recepient Mobile No");
                return;
            }
        }
        // The "validatebothFromToDate" mode checks both ends of the range. When it returns false,
        // nothing is sent.
        boolean isDateValidate = new BasePage().validateDate(EKOMTReport.this, frommonth, fromyear,
                fromday,tomonth, toyear, today, "validatebothFromToDate");
        if (isDateValidate) {
            try {
                // Connectivity is checked before the progress dialog opens, so this early return
                // leaves no dialog to close.
                if (!BasePage.isInternetConnected(EKOMTReport.this)) {

                    new EKOBasePage().showErrorDialog(EKOMTReport.this, getResources().getString(R.string.checkinternet));
                    return;
                }

                // A fresh list is made on each call and captured by the callback, so records from
                // an earlier submission never carry over.
                ArrayList<EKOMTReportGeSe> mtReportArray = new ArrayList<>();

                // The argument order is report code "ETRP", from date, to date, status, then
                // recipient before sender, with an empty final argument.
                final String reqUrl = sRequestClass.getMTReport("ETRP", strFromdate, strTodate, status, recMob, senderMob,"");
                // The request is wrapped as a SOAP envelope for the EKO_TransactionReport
                // operation. It is then posted as raw bytes with the application/soap+xml content
                // type to Service.asmx under the shared base URL.
                String reqDataLast = new BasePage().soapRequestdata(reqUrl, "EKO_TransactionReport");

                // The dialog opens before the asynchronous post. Each branch of onResponse and
                // onError closes it again.
                BasePage.showProgressDialog(EKOMTReport.this);

                AndroidNetworking.post(CommonSettingGeSe.getURL() + "Service.asmx").setContentType("application/soap+xml")
                        .addByteBody(reqDataLast.getBytes()).setTag("EKO_TransactionReport")
                        .setPriority(Priority.HIGH)
                        .build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {

                        // An empty reply skips parsing and goes straight to the generic error in
                        // the else branch.
                        if(!response.isEmpty()) {
                            try {
                                // Cuts the JSON out of the SOAP wrapper, from the first '{'
                                // through the last '}'. If the reply has no braces, indexOf yields
                                // -1, substring throws, and the catch below reports a generic
                                // error.
                                String responseData = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsonobject = new JSONObject(responseData);
                                JSONObject objINKResp = jsonobject.getJSONObject("MRRESP");
                                int statCode = objINKResp.getInt("STCODE");

                                // The dialog is closed here once STCODE has been read. Parsing
                                // failures before this point close it in the catch below.
                                BasePage.closeProgressDialog();
                                Log.d("AppLog", objINKResp.toString());
                                // STCODE 0 means records were returned. Any other code shows STMSG
                                // as the message text.
                                if (statCode == 0) {

                                    // STMSG is an array for several records and a single object for one
                                    Object checkSTMSG = objINKResp.get("STMSG");
                                    if(checkSTMSG instanceof JSONArray){
                                        JSONArray statusMsgArray = objINKResp.getJSONArray("STMSG");
                                        // Every key is read with getString, which throws
                                        // JSONException when a key is absent. One incomplete
                                        // record therefore drops the whole report into the catch,
                                        // and the generic error is shown.
                                        for (int m = 0; m < statusMsgArray.length(); m++) {

                                            JSONObject objMessage = statusMsgArray.getJSONObject(m);
                                            EKOMTReportGeSe mtReportGeSe = new EKOMTReportGeSe();

                                            mtReportGeSe.setTransactionID(objMessage.getString("TID"));
                                            mtReportGeSe.setTransactionDate(objMessage.getString("TD"));
                                            mtReportGeSe.setCustomerName(objMessage.getString("CN"));
                                            mtReportGeSe.setCustomerMobileNo(objMessage.getString("CM"));
                                            mtReportGeSe.setRecipientName(objMessage.getString("RN"));
                                            mtReportGeSe.setRecipientMobileNo(objMessage.getString("RM"));
                                            mtReportGeSe.setBankName(objMessage.getString("BN"));
                                            mtReportGeSe.setAccountNo(objMessage.getString("AC"));
                                            mtReportGeSe.setAmount(objMessage.getString("AMT"));
                                            mtReportGeSe.setBankRefNo(objMessage.getString("UTR"));
                                            mtReportGeSe.setTransactionFee(objMessage.getString("FEE"));
                                            mtReportGeSe.setChannel(objMessage.getString("CH"));
                                            mtReportGeSe.setStatus(objMessage.getString("ST"));
                                            mtReportGeSe.setRemarks(objMessage.getString("REM"));

                                            mtReportArray.add(mtReportGeSe);
                                        }
                                    }else if(checkSTMSG instanceof JSONObject) {
                                        JSONObject objMessage = objINKResp.getJSONObject("STMSG");

                                        EKOMTReportGeSe mtReportGeSe = new EKOMTReportGeSe();
                                        mtReportGeSe.setTransactionID(objMessage.getString("TID"));
                                        mtReportGeSe.setTransactionDate(objMessage.getString("TD"));
                                        mtReportGeSe.setCustomerName(objMessage.getString("CN"));
                                        mtReportGeSe.setCustomerMobileNo(objMessage.getString("CM"));
                                        mtReportGeSe.setRecipientName(objMessage.getString("RN"));
                                        mtReportGeSe.setRecipientMobileNo(objMessage.getString("RM"));
                                        mtReportGeSe.setBankName(objMessage.getString("BN"));
                                        mtReportGeSe.setAccountNo(objMessage.getString("AC"));
                                        mtReportGeSe.setAmount(objMessage.getString("AMT"));
                                        mtReportGeSe.setBankRefNo(objMessage.getString("UTR"));
                                        mtReportGeSe.setTransactionFee(objMessage.getString("FEE"));
                                        mtReportGeSe.setChannel(objMessage.getString("CH"));
                                        mtReportGeSe.setStatus(objMessage.getString("ST"));
                                        mtReportGeSe.setRemarks(objMessage.getString("REM"));

                                        mtReportArray.add(mtReportGeSe);
                                    }
                                    // A new adapter is built on each success, so the cards from
                                    // the previous report are replaced rather than appended.
                                    mViewPager.setVisibility(View.VISIBLE);
                                    mCardAdapter = new EKOMTReportAdapter(EKOMTReport.this);
                                    for (int i = 0; i < mtReportArray.size();i++) {
                                        // CardItem takes its values positionally, so this order
                                        // has to match its constructor parameters exactly.
                                        mCardAdapter.addCardItem(new CardItem(mtReportArray.get(i).getTransactionID(),mtReportArray.get(i).getTransactionDate(),
                                                mtReportArray.get(i).getCustomerName(),mtReportArray.get(i).getRecipientName(),
                                                mtReportArray.get(i).getBankName(),mtReportArray.get(i).getAccountNo(),
                                                mtReportArray.get(i).getTransactionFee(),mtReportArray.get(i).getChannel(),
                                                mtReportArray.get(i).getStatus(),mtReportArray.get(i).getRemarks(),
                                                mtReportArray.get(i).getAmount(), mtReportArray.get(i).getBankRefNo(),
                                                mtReportArray.get(i).getCustomerMobileNo(), mtReportArray.get(i).getRecipientMobileNo(),
                                                mtReportArray.get(i).getRecipientNo()));
                                    }
                                    // The transformer is given both the pager and the adapter, so
                                    // it must be created after the adapter has been filled.
                                    mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);

                                    mViewPager.setAdapter(mCardAdapter);
                                    mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                    // Keeps up to three pages on each side of the current card
                                    // alive while swiping.
                                    mViewPager.setOffscreenPageLimit(3);
                                    // After a successful report the filter inputs collapse and the
                                    // filter link returns, so the user can reopen them for another
                                    // query.
                                    llstatus.setVisibility(View.GONE);
                                    editRecepientMob.setVisibility(View.GONE);
                                    editSenderMob.setVisibility(View.GONE);
                                    tvfilter.setVisibility(View.VISIBLE);

                                } else {
                                    // At this point the progress dialog is already closed. STMSG
                                    // is read as plain text; if it is not a string, the catch
                                    // shows the generic error instead.
                                    new EKOBasePage().showErrorDialog(EKOMTReport.this, objINKResp.getString("STMSG"));
                                }
                            } catch (Exception e) {
                                // Reached for malformed JSON, missing keys or a failed substring.
                                // The dialog is closed here as well, because a failure before
                                // STCODE is read skips the close above.
                                e.printStackTrace();
                                BasePage.closeProgressDialog();
                                new EKOBasePage().showErrorDialog(EKOMTReport.this, getResources().getString(R.string.common_error));
                            }
                        } else {
                            BasePage.closeProgressDialog();
                            new EKOBasePage().showErrorDialog(EKOMTReport.this, getResources().getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError anError) {

                        // A non-zero error code comes with a server response, so its body is
                        // logged too. With a zero code, only the detail is logged.
                        if (anError.getErrorCode() != 0) {
                            Log.d("AppLog", "onError errorCode : " + anError.getErrorCode());
                            Log.d("AppLog", "onError errorBody : " + anError.getErrorBody());
                            Log.d("AppLog", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d("AppLog", "onError errorDetail : " + anError.getErrorDetail());
                        }
                        // The dialog is closed for every network failure before the generic error
                        // is shown.
                        BasePage.closeProgressDialog();
                        new EKOBasePage().showErrorDialog(EKOMTReport.this, getResources().getString(R.string.common_error));
                    }
                });
            } catch (Exception e) {
                // Exceptions thrown while building or enqueuing the request are only printed, and
                // no dialog is shown to the user.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the activity is recreated, for example on rotation, the FragmentManager restores
        // the open picker. Re-registering this instance routes its onDateSet result to the current
        // screen.
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");

        if (dpd != null) dpd.setOnDateSetListener(this);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {

        // The library reports zero-based months for both ends, so each is shifted by one to match
        // the storage used in onCreate. Choosing the 1st to the 15th of month index 0 gives
        // "1/1/year - 15/1/year".
        fromday = dayOfMonth;
        frommonth = monthOfYear + 1;
        fromyear = year;
        today = dayOfMonthEnd;
        tomonth = monthOfYearEnd + 1;
        toyear = yearEnd;
        String dateRange = fromday + "/" + frommonth + "/"
                + fromyear + " - " + today + "/"
                + tomonth + "/" + toyear;

        // Only the label and the static fields change here. The report is not refreshed until the
        // user submits again.
        txtFromDate.setText(dateRange);
    }
}
