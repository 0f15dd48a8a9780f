/*
 * Lets the user pick a date range and optional sender and recipient mobile numbers, then fetches
 * money-transfer transaction records from a SOAP service and shows them as swipeable cards.
 * onCreate wires the views and sets both ends of the range to the current day. The picker callback
 * onDateSet overwrites the six static date fields, which getReports later reads to build the
 * request. getReports checks the input, posts the request, parses the JSON inside the reply into
 * EKOMTReportGeSe beans, and copies them as CardItem objects into a new EKOMTRefundAdapter bound
 * to the ViewPager. Once results are shown, the filter inputs are hidden and the filter link
 * brings the mobile fields back.
 */
package com.aldedex.ekomoneytransfer;

import android.content.Intent;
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
import com.aldedex.ekomoneytransfer.adapter.EKOMTRefundAdapter;
import com.aldedex.sRequestClass;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class EKOMTRefund extends EKOBasePage implements DatePickerDialog.OnDateSetListener {

    /**
     * Range ends as day, 1-based month and year. They are static, so all instances share them, and
     * onCreate resets them to today each time the activity is created.
     */
    private static int fromyear, frommonth, fromday, toyear, tomonth, today;
    private EKOMTRefundAdapter mCardAdapter;
    /**
     * Captured once in onCreate, so the picker always opens at this instant rather than at the
     * last chosen range.
     */
    Calendar cal;
    LinearLayout llstatus;
    TextView tvfilter;
    private EditText editSenderMob, editRecepientMob;
    private ShadowTransformer mCardShadowTransformer;
    private ViewPager mViewPager;
    Button action_submit;
    TextView title, txtFromDate;
    Spinner sp_status;
    String currentdate;
    /**
     * Labels for the status spinner, shown in this order.
     */
    String[] mtStatus = {"All Status", "Pending", "Success", "Failed", "Refund", "Hold"};
    String prefix = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls, which look up views in this layout.
        setContentView(R.layout.eko_mtreportinput);

        txtFromDate = findViewById(R.id.fromDate);
        title = findViewById(R.id.title);
        sp_status = findViewById(R.id.mtStatus);
        editRecepientMob = findViewById(R.id.recepientMob);
        editSenderMob = findViewById(R.id.senderMob);
        mViewPager = findViewById(R.id.viewPager);
        action_submit = findViewById(R.id.btn_trnreport);
        llstatus = findViewById(R.id.llstatus);
        tvfilter = findViewById(R.id.tvfilter);
        ImageView back_img = findViewById(R.id.back_img);

        action_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReports();
            }
        });
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        title.setText(getResources().getString(R.string.dmr_refund3));

        cal = Calendar.getInstance();

        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added for display and for the request; month
        // index 0 becomes 1.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);

        // Both ends start on the same day, giving a one-day default range.
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // Text has the shape d/m/yyyy - d/m/yyyy with no zero padding, the same shape onDateSet
        // writes.
        currentdate = fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;
        txtFromDate.setText(currentdate);

        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.eko_report_status_row, mtStatus);
        sp_status.setAdapter(adapter);

        txtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker gets the zero-based month straight from Calendar, which is the
                // convention it expects. The listener is this activity, so the chosen range
                // arrives in onDateSet.
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        EKOMTRefund.this,
                        cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));
                dpd.setAutoHighlight(true);
                dpd.setAllowEnterTransitionOverlap(true);
                dpd.setAllowReturnTransitionOverlap(true);
                // This tag must match the one onResume looks up.
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        // Reopens the search filters after results are shown: the two mobile fields appear, and
        // the status row and the link itself are hidden, reversing what a successful load does.
        tvfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llstatus.setVisibility(View.GONE);
                editRecepientMob.setVisibility(View.VISIBLE);
                editSenderMob.setVisibility(View.VISIBLE);
                tvfilter.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Checks the inputs, sends one report request and renders the reply. Each successful call
     * builds a new adapter, so earlier cards are replaced, not added to.
     */
    private void getReports() {

        // Dates are sent in the same unpadded d/m/yyyy form that is shown on screen.
        String fromdate = fromday + "/" + frommonth + "/" + fromyear;
        String todate = today + "/" + tomonth + "/" + toyear;
        sp_status.getSelectedItemPosition();
        String sendermob = editSenderMob.getText().toString();
        String recepientMob = editRecepientMob.getText().toString();

        // An empty field means no filter. A non-empty one must be exactly ten characters long, so
        // "98765" stops here with an error dialog. Only the length is checked.
        if(!sendermob.isEmpty()){
            if (sendermob.length() != 10) {showErrorDialog(EKOMTRefund.this,"Please Enter 10 Digit Sender Mobile No");
                return;
            }
        }
        if(!recepientMob.isEmpty()){
            if (recepientMob.length()!=10){
                showErrorDialog(EKOMTRefund.this,"Please Enter 10 Digit Recepient Mobile No");
                return;
            }
        }

        BasePage basePage = new BasePage();
        // The mode string picks which checks BasePage applies. A false result ends the call before
        // any request is sent.
        if (!basePage.validateDate(EKOMTRefund.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate"))
            return;

        try {
            // Connectivity is checked before the progress dialog opens, so going offline does not
            // leave a dialog on screen.
            boolean checkinternet = BasePage.isInternetConnected(EKOMTRefund.this);
            if (!checkinternet) {
                EKOBasePage basePage1 = new EKOBasePage();
                basePage1.showErrorDialog(EKOMTRefund.this, getResources().getString(R.string.checkinternet));
                return;
            }

            // Final so the anonymous listener can fill it; it is created per call, so records from
            // an earlier search never mix in.
            final ArrayList<EKOMTReportGeSe> reportArray = new ArrayList<>();
            // The arguments are passed through to sRequestClass as they stand; the report code and
            // the -2 are not interpreted in this class.
            String request = sRequestClass.getMTReport("ETRP", fromdate, todate, -2, recepientMob, sendermob, "");

            final BasePage obj = new BasePage();
            // Wraps the request in a SOAP envelope for the EKO_TransactionReport operation, the
            // same name used as the network call's tag.
            String request_data = obj.soapRequestdata(request, "EKO_TransactionReport");

            // Each path through the two listener callbacks below closes this dialog.
            BasePage.showProgressDialog(EKOMTRefund.this);

            // The body is the raw bytes of the envelope, sent as SOAP XML. The callbacks run when
            // the reply or error arrives, after getReports has already returned.
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(request_data.getBytes()).setTag("EKO_TransactionReport")
                    .setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {

                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            // The JSON sits inside the SOAP reply, so the text from the first '{'
                            // through the last '}' is cut out. For <r>{"a":{}}</r> start is 3 and
                            // end is 12, just past the final brace. With no brace, indexOf gives
                            // -1, substring throws, and the catch below shows the common error.
                            int start = response.indexOf("{");
                            int end = response.lastIndexOf("}") + 1;

                            response = response.substring(start, end);
                            JSONObject mRespObj = new JSONObject(response);
                            JSONObject respObj = mRespObj.getJSONObject("MRRESP");
                            // STCODE 0 means the records are in STMSG; any other code means STMSG
                            // holds a message for the user.
                            int statusCode = respObj.getInt("STCODE");
                            // Closed once the status is read. If MRRESP or STCODE is missing, an
                            // exception is thrown before this line and the catch closes the dialog
                            // instead.
                            BasePage.closeProgressDialog();
                            Log.d("MTRefund", respObj.toString());
                            if (statusCode == 0) {
                                // STMSG is either an array of records or a single record object
                                Object isArray = respObj.get("STMSG");
                                // Both branches read the same fourteen keys. getString throws on
                                // any missing key, and because the adapter is built only after
                                // parsing, the catch then discards the whole batch.
                                if (isArray instanceof JSONArray) {
                                    JSONArray stmsgArray = respObj.getJSONArray("STMSG");
                                    for (int i = 0; i < stmsgArray.length(); i++) {
                                        JSONObject jsonobj = stmsgArray.getJSONObject(i);
                                        EKOMTReportGeSe ekomtReportGeSe = new EKOMTReportGeSe();
                                        ekomtReportGeSe.setTransactionID(jsonobj.getString("TID"));
                                        ekomtReportGeSe.setTransactionDate(jsonobj.getString("TD"));
                                        ekomtReportGeSe.setCustomerName(jsonobj.getString("CN"));
                                        ekomtReportGeSe.setCustomerMobileNo(jsonobj.getString("CM"));
                                        ekomtReportGeSe.setRecipientName(jsonobj.getString("RN"));
                                        ekomtReportGeSe.setRecipientMobileNo(jsonobj.getString("RM"));
                                        ekomtReportGeSe.setBankName(jsonobj.getString("BN"));
                                        ekomtReportGeSe.setAccountNo(jsonobj.getString("AC"));
                                        ekomtReportGeSe.setAmount(jsonobj.getString("AMT"));
                                        ekomtReportGeSe.setBankRefNo(jsonobj.getString("UTR"));
                                        ekomtReportGeSe.setTransactionFee(jsonobj.getString("FEE"));
                                        ekomtReportGeSe.setChannel(jsonobj.getString("CH"));
                                        ekomtReportGeSe.setStatus(jsonobj.getString("ST"));
                                        ekomtReportGeSe.setRemarks(jsonobj.getString("REM"));
                                        reportArray.add(ekomtReportGeSe);
                                    }
                                } else if (isArray instanceof JSONObject) {
                                    JSONObject jsonobj = respObj.getJSONObject("STMSG");
                                    EKOMTReportGeSe ekomtReportGeSe = new EKOMTReportGeSe();
                                    ekomtReportGeSe.setTransactionID(jsonobj.getString("TID"));
                                    ekomtReportGeSe.setTransactionDate(jsonobj.getString("TD"));
                                    ekomtReportGeSe.setCustomerName(jsonobj.getString("CN"));
                                    ekomtReportGeSe.setCustomerMobileNo(jsonobj.getString("CM"));
                                    ekomtReportGeSe.setRecipientName(jsonobj.getString("RN"));
                                    ekomtReportGeSe.setRecipientMobileNo(jsonobj.getString("RM"));
                                    ekomtReportGeSe.setBankName(jsonobj.getString("BN"));
                                    ekomtReportGeSe.setAccountNo(jsonobj.getString("AC"));
                                    ekomtReportGeSe.setAmount(jsonobj.getString("AMT"));
                                    ekomtReportGeSe.setBankRefNo(jsonobj.getString("UTR"));
                                    ekomtReportGeSe.setTransactionFee(jsonobj.getString("FEE"));
                                    ekomtReportGeSe.setChannel(jsonobj.getString("CH"));
                                    ekomtReportGeSe.setStatus(jsonobj.getString("ST"));
                                    ekomtReportGeSe.setRemarks(jsonobj.getString("REM"));
                                    reportArray.add(ekomtReportGeSe);
                                }
                                // An empty array still reaches this point, giving a visible pager
                                // with no cards.
                                mViewPager.setVisibility(View.VISIBLE);
                                mCardAdapter = new EKOMTRefundAdapter(EKOMTRefund.this);
                                for (int i = 0; i < reportArray.size(); i++) {
                                    // Arguments are positional, so their order must match the
                                    // CardItem constructor exactly; swapping two getters silently
                                    // shows values in the wrong card fields.
                                    mCardAdapter.addCardItem(new CardItem(reportArray.get(i).getTransactionID(), reportArray.get(i).getTransactionDate(), reportArray.get(i).getCustomerName(),
                                            reportArray.get(i).getRecipientName(), reportArray.get(i).getBankName(), reportArray.get(i).getAccountNo(), reportArray.get(i).getTransactionFee(),
                                            reportArray.get(i).getChannel(), reportArray.get(i).getStatus(), reportArray.get(i).getRemarks(), reportArray.get(i).getAmount(),
                                            reportArray.get(i).getBankRefNo(), reportArray.get(i).getCustomerMobileNo(), reportArray.get(i).getRecipientMobileNo(),
                                            reportArray.get(i).getRecipientNo()));
                                }


                                // The transformer receives the pager and the adapter before the
                                // adapter is attached. The false passed to setPageTransformer
                                // keeps the normal drawing order.
                                mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
                                mViewPager.setAdapter(mCardAdapter);
                                mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                // Keeps three pages on each side of the current one alive, so
                                // nearby cards are not rebuilt while swiping.
                                mViewPager.setOffscreenPageLimit(3);
                                // Hides the filter inputs so the cards have the screen; the
                                // tvfilter link restores them.
                                llstatus.setVisibility(View.GONE);
                                editRecepientMob.setVisibility(View.GONE);
                                editSenderMob.setVisibility(View.GONE);
                                tvfilter.setVisibility(View.VISIBLE);
                            } else {
                                EKOBasePage basePage = new EKOBasePage();
                                // In this branch STMSG is read as text and shown unchanged.
                                basePage.showErrorDialog(EKOMTRefund.this, respObj.getString("STMSG"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.closeProgressDialog();
                            EKOBasePage basePage = new EKOBasePage();
                            basePage.showErrorDialog(EKOMTRefund.this, getResources().getString(R.string.common_error));
                        }
                    } else {
                        BasePage.closeProgressDialog();
                        EKOBasePage basePage = new EKOBasePage();
                        basePage.showErrorDialog(EKOMTRefund.this, getResources().getString(R.string.common_error));
                    }
                }

                @Override
                public void onError(ANError anError) {
                    // A non-zero code means the server answered with an HTTP error status, so the
                    // code, body and detail are logged. Zero means no usable response arrived, and
                    // only the detail is logged. Both paths then show the same generic message.
                    if (anError.getErrorCode() != 0) {
                        // received error from server
                        Log.d("MTRefund", "onError errorCode : " + anError.getErrorCode());
                        Log.d("MTRefund", "onError errorBody : " + anError.getErrorBody());
                        Log.d("MTRefund", "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        // getErrorDetail() : connectionError, parseError, requestCancelledError
                        Log.d("MTRefund", "onError errorDetail : " + anError.getErrorDetail());
                    }
                    BasePage.closeProgressDialog();
                    EKOBasePage base = new EKOBasePage();
                    base.showErrorDialog(EKOMTRefund.this, getResources().getString(R.string.common_error));
                }
            });

        } catch (Exception e) {
            // Covers failures while building or sending the request; it only logs, so the user
            // sees no message from this path.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // After the activity is recreated, for example on rotation, the fragment manager restores
        // an open picker. Finding it by the tag used in show and setting this activity as its
        // listener again sends the chosen range to the current instance.
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null) {
            dpd.setOnDateSetListener(this);
        }

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {


        // Both ends of the range arrive together, and the months come zero-based and are stored
        // 1-based. The order of the range is not checked here; validateDate does that when the
        // user submits.
        fromday = dayOfMonth;
        frommonth = monthOfYear + 1;
        fromyear = year;

        today = dayOfMonthEnd;
        tomonth = monthOfYearEnd + 1;
        toyear = yearEnd;

        String dateRange = fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;
        txtFromDate.setText(dateRange);

    }

    @Override
    public void onBackPressed() {
        // Opens the home screen through an action string built from the package name. CLEAR_TOP
        // removes any activities above an existing home instance, and the extra passes
        // backpage=report to it.
        Intent intproceed = new Intent(getPackageName() + ".HomePage");
        intproceed.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intproceed.putExtra("backpage", "report");
        startActivity(intproceed);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        // Called after the transition is set; it finishes this activity.
        super.onBackPressed();
    }
}
