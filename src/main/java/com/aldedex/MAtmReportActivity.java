/*
 * Fetches and lists the user's micro-ATM transactions for a chosen date range, status and mode.
 * onCreate fills the status and mode spinners from fixed arrays, sets both date fields to today in
 * day/month/year form, and lets date pickers change them. The report button checks that both date
 * fields hold text, copies them into frmdate and todate, and calls getReport. getReport posts a
 * SOAP request with an XML payload and parses the JSON embedded in the reply into mData.
 * initAdapter then shows the list, or hides it with a no-data toast.
 */
package com.aldedex;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.aldedex.Beans.MatmReportModel;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.adapter.MatmReportAdapter;
import com.aldedex.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MAtmReportActivity extends BaseActivity {
    ImageView backarrow;
    RecyclerView rvReport;
    Button trnreport_btn;
    Spinner spinnerStatus,spMode;

    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    TextView dateFromEdit;
    TextView dateToEdit;
    /**
     * These are static, so every instance shares them, though onCreate resets them to today.
     * Months are stored 1-based, and the pickers are passed month minus one because
     * DatePickerDialog uses 0-based months.
     */
    static int fromday, frommonth, fromyear,today,tomonth,toyear;
    /**
     * Set from the date TextViews only after the report button's checks pass; getReport sends them
     * exactly as displayed.
     */
    String frmdate,todate;
    Calendar c;
    String currentdate;
    String StatusId= "-1";
    String opertorID;

    /**
     * Replaced with a new list on each successful response (status code 0) and handed to the
     * adapter by initAdapter.
     */
    public ArrayList<MatmReportModel> mData=new ArrayList<>();

    /**
     * Each index matches a spMode position, and the selected label text itself is sent as MODE.
     */
    String[] trnMode={"Cash Withdrawal","Balance Enquiry"};
    String[] statusArray={"All","Success","Pending","Failed","Hold"};
    /**
     * Parallel to statusArray: All maps to -1 and position 2, Pending, maps to 0. getReport
     * indexes this array with the spinner position, so both arrays must keep the same order and
     * length.
     */
    String[] statusArrayId={"-1","1","0","2","4"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matm_report);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(MAtmReportActivity.this));
        }

        backarrow=(ImageView)findViewById(R.id.back);
        rvReport=(RecyclerView)findViewById(R.id.rv_report);
        trnreport_btn=(Button)findViewById(R.id.btn_trnreport);
        dateFromEdit=(TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit=(TextView)findViewById(R.id.setTrnTodate);
        spinnerStatus=(Spinner)findViewById(R.id.trn_status);
        spMode=(Spinner)findViewById(R.id.trn_mode);

        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ArrayList<String> arrayHolder = new ArrayList<String>();
        arrayHolder = new ArrayList<String>(Arrays.asList(statusArray));
        // The spinner items are copies of statusArray in the same order, so spinner positions line
        // up with statusArrayId.
        SpinnerAdapter adapter = new SpinnerAdapter(MAtmReportActivity.this, R.layout.listview_raw,R.id.desc, arrayHolder);
        spinnerStatus.setAdapter(adapter);

        ArrayList<String> arrayHolder2 = new ArrayList<String>();
        arrayHolder2 = new ArrayList<String>(Arrays.asList(trnMode));
        SpinnerAdapter adapter2 = new SpinnerAdapter(MAtmReportActivity.this, R.layout.listview_raw,R.id.desc, arrayHolder2);
        spMode.setAdapter(adapter2);

        // Today's date seeds both ends of the range. Calendar.MONTH is 0-based, hence the +1:
        // March comes back as 2 and is stored as 3.
        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        frommonth = c.get(Calendar.MONTH)+1;
        fromday = c.get(Calendar.DAY_OF_MONTH);

        toyear=fromyear;
        tomonth=frommonth;
        today=fromday;

        // Day and month are not zero-padded, so the fifth of March shows as 5/3/ followed by the
        // year, not 05/03.
        currentdate=fromday+"/"+frommonth+"/"+fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap and opens at the last chosen from-date.
                // monthOfYear arrives 0-based and is stored 1-based.
                fromDatePickerDialog = new DatePickerDialog(MAtmReportActivity.this,  new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        fromday = dayOfMonth;
                        frommonth = monthOfYear + 1;
                        fromyear = year;
                        // The shown text gets a trailing space, and that space becomes part of
                        // frmdate when the report runs.
                        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear + " ");
                    }
                }, fromyear, frommonth - 1, fromday);

                fromDatePickerDialog.show();

            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the from-date picker for the end of the range, with the same month
                // conversion and trailing space in the text.
                toDatePickerDialog=new DatePickerDialog(MAtmReportActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;
                        dateToEdit.setText(today + "/" + tomonth + "/" + toyear + " ");
                    }
                }, toyear, tomonth - 1, today);

                toDatePickerDialog.show();
            }
        });

        switch (StatusId){
            case "Success": StatusId="1"; break;
            case  "Failed": StatusId="2"; break;
            case "Hold": StatusId="4"; break;
            default: StatusId="-1"; break;
        }

        trnreport_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked: the first empty field gets the toast and focus, and
                // getReport runs only when both fields hold text.
                if(dateFromEdit.getText().toString().isEmpty()){
                    BasePage.toastValidationMessage(MAtmReportActivity.this,getResources().getString(R.string.selectdate), R.drawable.error);
                    dateFromEdit.requestFocus();
                }else if(dateToEdit.getText().toString().isEmpty()){
                    BasePage.toastValidationMessage(MAtmReportActivity.this,getResources().getString(R.string.selectdate), R.drawable.error);
                    dateToEdit.requestFocus();
                }else {
                    frmdate=dateFromEdit.getText().toString();
                    todate=dateToEdit.getText().toString();
                    getReport();
                }
            }
        });

    }

    /**
     * Builds the request from the spinners and stored dates, shows a progress dialog and posts it
     * asynchronously. The results reach the listener, whose callbacks each close the dialog first.
     * The status spinner position picks the id, so position 3 (Failed) sends STATUS 2, while the
     * mode spinner sends its label text.
     */
    public void getReport(){
        try {

            String selectedItem = statusArrayId[spinnerStatus.getSelectedItemPosition()];
            showProgressDialog(MAtmReportActivity.this);
            // The login id and SMS password come from ResponseString and are trimmed; the dates
            // and mode label go in as they are.
            String xmlStringSoap = "<MRREQ>" +
                    "<REQTYPE>FTR</REQTYPE>" +
                    "<MOBILENO>" + ResponseString.getLoginId().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "<FDT>" + frmdate + "</FDT>" +
                    "<TDT>" + todate + "</TDT>" +
                    "<STATUS>" + selectedItem + "</STATUS>" +
                    "<MODE>" + trnMode[spMode.getSelectedItemPosition()] + "</MODE></MRREQ>";

            // soapRequestdata is given the XML and the operation name, and its result is sent as
            // the request's byte body.
            String soapRequest = soapRequestdata(xmlStringSoap, "FIP_TransactionReport");

            // The body is the SOAP string's bytes in the platform default charset, and the request
            // is tagged with the operation name.
            AndroidNetworking.post("https://www.paymentservice.example/mrechargewsa/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("FIP_TransactionReport")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // The dialog is closed before parsing, so no parse outcome below
                                // leaves it on screen.
                                BasePage.closeProgressDialog();

                                // The JSON is cut out of the SOAP reply from the first { to the
                                // last }. With no braces, indexOf gives -1 and lastIndexOf plus
                                // one gives 0, so substring(-1, 0) throws and the generic catch
                                // shows the EXP error.
                                String jsonscannigstr = response.substring(response.indexOf("{"),
                                        response.lastIndexOf("}") + 1);

                                JSONObject jsonObject2 = new JSONObject(jsonscannigstr);

                                Log.d("jsonObject  group2",jsonObject2+"");

                                JSONObject object1 = jsonObject2.getJSONObject("MRRESP");
                                String groupcode = object1.getString("STCODE");
                                // The status code is stored globally in ResponseString before it
                                // is checked.
                                ResponseString.setStcode(groupcode);
                                // Only code 0 counts as success. Any other code shows the server's
                                // STMSG as an error toast and leaves the list from the previous
                                // query as it was.
                                if (groupcode.equals("0")) {
                                    // A new list replaces the earlier results, so a new query
                                    // never appends to old rows.
                                    mData=new ArrayList<>();
                                    // STMSG is handled both as an array of rows and as a single
                                    // row object; both branches read the same fifteen keys.
                                    if(object1.get("STMSG") instanceof JSONArray){
                                        JSONArray jsonArray= object1.getJSONArray("STMSG");
                                        for (int i=0;i<jsonArray.length();i++) {
                                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                            MatmReportModel model=new MatmReportModel();
                                            // getString throws if any key is missing. That stops
                                            // the whole parse, skips initAdapter and shows the
                                            // JSON error toast, so no partial list appears.
                                            model.setTrnID(jsonObject1.getString("TRNNO"));
                                            model.setTrnDate(jsonObject1.getString("TRNDATE"));
                                            model.setCustomerMobile(jsonObject1.getString("CMN"));
                                            model.setMode(jsonObject1.getString("MODE"));
                                            model.setFPIABBal(jsonObject1.getString("ABBAL"));
                                            model.setRRN(jsonObject1.getString("RRN"));
                                            model.setFPITerminalID(jsonObject1.getString("TID"));
                                            model.setFPICardNumber(jsonObject1.getString("FCN"));
                                            model.setAmount(jsonObject1.getString("AMT"));
                                            model.setFPICardType(jsonObject1.getString("CTYP"));
                                            model.setFP_TRANS_ID(jsonObject1.getString("FTID"));
                                            model.setStatusMsg(jsonObject1.getString("STATUSMSG"));
                                            model.setRTDiscPer(jsonObject1.getString("DP"));
                                            model.setRTDiscRss(jsonObject1.getString("DR"));
                                            model.setStatusText(jsonObject1.getString("STATUSTEXT"));
                                            mData.add(model);
                                        }
                                    }else {
                                        // This catch also covers an STMSG that is neither an
                                        // object nor an array, such as a plain message. In that
                                        // case the list is hidden and the JSON error toast shown.
                                        try {
                                            JSONObject jsonObject3= object1.getJSONObject("STMSG");
                                            MatmReportModel model=new MatmReportModel();
                                            model.setTrnID(jsonObject3.getString("TRNNO"));
                                            model.setTrnID(jsonObject3.getString("TRNNO"));
                                            model.setTrnDate(jsonObject3.getString("TRNDATE"));
                                            model.setCustomerMobile(jsonObject3.getString("CMN"));
                                            model.setMode(jsonObject3.getString("MODE"));
                                            model.setFPIABBal(jsonObject3.getString("ABBAL"));
                                            model.setRRN(jsonObject3.getString("RRN"));
                                            model.setFPITerminalID(jsonObject3.getString("TID"));
                                            model.setFPICardNumber(jsonObject3.getString("FCN"));
                                            model.setAmount(jsonObject3.getString("AMT"));
                                            model.setFPICardType(jsonObject3.getString("CTYP"));
                                            model.setFP_TRANS_ID(jsonObject3.getString("FTID"));
                                            model.setStatusMsg(jsonObject3.getString("STATUSMSG"));
                                            model.setRTDiscPer(jsonObject3.getString("DP"));
                                            model.setRTDiscRss(jsonObject3.getString("DR"));
                                            model.setStatusText(jsonObject3.getString("STATUSTEXT"));
                                            mData.add(model);
                                        }catch (JSONException e){
                                            // a malformed single entry hides the list and is reported as a JSON error
                                            rvReport.setVisibility(View.GONE);
                                            throw e;
                                        }
                                    }

                                    // Reached for both shapes. An empty array leaves mData empty,
                                    // so initAdapter reports that no data was found.
                                    initAdapter();
                                } else {
                                    BasePage.toastValidationMessage(MAtmReportActivity.this,object1.getString("STMSG"),R.drawable.error);
                                }

                            } catch (JSONException e) {
                                BasePage.closeProgressDialog();
                                e.printStackTrace();
                                // The JSON and EXP prefixes tell the two failure paths apart,
                                // since both share the same error text.
                                BasePage.toastValidationMessage(MAtmReportActivity.this,"JSON "+getString(R.string.common_error),R.drawable.error);
                            } catch (Exception e){
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(MAtmReportActivity.this,"EXP "+getString(R.string.common_error),R.drawable.error);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            BasePage.closeProgressDialog();
                            // A non-zero code means the server answered, so its code and body are
                            // logged too; with zero only the detail is logged. Either way the user
                            // sees the generic error toast.
                            if (anError.getErrorCode() != 0) {
                                Log.d("ReportDebug", "onError errorCode : " + anError.getErrorCode());
                                Log.d("ReportDebug", "onError errorBody : " + anError.getErrorBody());
                                Log.d("ReportDebug", "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d("ReportDebug", "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.toastValidationMessage(MAtmReportActivity.this,getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    });

        }catch (Exception e){
            // Exceptions while building the request, such as from the spinner lookups, are only
            // printed, and no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * When mData is empty, this hides the list and shows a No Data Found toast. Otherwise it
     * attaches a new layout manager and adapter each time, replacing the ones from an earlier
     * query.
     */
    void initAdapter(){
        if(mData.isEmpty()){
            toastValidationMessage(this,"No Data Found!",R.drawable.error);
            rvReport.setVisibility(View.GONE);
        }else {
            rvReport.setVisibility(View.VISIBLE);
            rvReport.setLayoutManager(new LinearLayoutManager(this));
            rvReport.setHasFixedSize(false);
            MatmReportAdapter adapter=new MatmReportAdapter(this,mData);
            rvReport.setAdapter(adapter);
        }
    }
}
