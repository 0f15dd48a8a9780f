/*
 * Collects filters for a UPI transaction report and sends them to the backend: a status chosen
 * from a spinner, a from and to date, and an optional UPI id and transaction id. The backend
 * replies with JSON, which becomes a list of report rows. onCreate wires the widgets, the date
 * pickers and the report button, and the button hands the current field values to getReports. That
 * method posts an XML request wrapped in a SOAP envelope, and its callback fills the static
 * scanArray and opens DMRUPIReport when at least one row came back. The SPTP extra from the
 * launching intent is kept in Constants.SPTPUPI for the request, and the title extra is passed on
 * to the report screen.
 */
package com.aldedex.commonUpi;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.Constants;
import com.aldedex.R;
import com.aldedex.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DMRUPIReportInput extends BasePage {

    /**
     * Static list that the next screen reads after navigation. It is cleared only when a reply
     * with STCODE 0 arrives, so after a failed or non-zero reply it still holds the previous
     * query's rows.
     */
    public static ArrayList<DMRUPIReportGeSe> scanArray = new ArrayList();
    Button trnreport_btn;
    Spinner spinnerStatus;
    /**
     * Maps each spinner label to its id and is filled in onCreate. A label that appears twice
     * keeps the id of its last occurrence.
     */
    HashMap<String, String> detailStatus;
    /**
     * Holds -1 until the report button is pressed; it is then overwritten with the id looked up
     * for the selected label.
     */
    String stusId = "-1";
    String title = "";
    Calendar c;
    TextView dateFromEdit;
    EditText et_trnid, et_upiId;
    String frmdate;
    String todate;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    String currentdate;
    /**
     * These are static, so the chosen dates outlive a single instance of the screen. Months are
     * stored 1-based (January is 1), while DatePickerDialog works 0-based, so the pickers subtract
     * 1 when they open and add 1 when a date is set.
     */
    static int fromyear, frommonth, fromday, toyear, tomonth, today;
    String opertorID;
    TextView dateToEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrupi_report_layout);

        Intent intent = getIntent();
        // Stored globally so getReports can put it in the SPTP element. If the extra is missing,
        // null is stored here.
        Constants.SPTPUPI = intent.getStringExtra("SPTP");
        title = intent.getStringExtra("title");

        trnreport_btn = (Button) findViewById(R.id.btn_trnreport);
        detailStatus = new HashMap<String, String>();
        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);

        spinnerStatus = (Spinner) findViewById(R.id.trn_status);
        et_upiId = (EditText) findViewById(R.id.et_upiId);
        et_trnid = (EditText) findViewById(R.id.et_trnid);

        // The label and id arrays are paired by index, so statusId must have at least as many
        // entries as status; otherwise the loop below throws ArrayIndexOutOfBoundsException.
        final String[] status = getResources().getStringArray(R.array.scanstatusOption);
        final String[] statusId = getResources().getStringArray(R.array.scanstatusID);

        final ArrayList<String> values = new ArrayList<String>(Arrays.asList(status));

        for (int i = 0; i < status.length; i++) {
            detailStatus.put(status[i], statusId[i]);
        }
        SpinnerAdapter statusAdapter = new SpinnerAdapter(DMRUPIReportInput.this,
                R.layout.listview_raw, R.id.desc, values);
        spinnerStatus.setAdapter(statusAdapter);

        // Both range ends start at the current date. For example, day 5 of the third month is
        // shown as 5/3/ followed by the year, with no zero padding.
        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);

        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        currentdate = fromday + "/" + frommonth + "/" + fromyear;

        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the stored from-date, with the month turned back into a
                // 0-based index: a stored frommonth of 3 opens at index 2. Choosing a date updates
                // the shared static fields, so the next opening starts from that date.
                fromDatePickerDialog = new DatePickerDialog(DMRUPIReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        fromday = dayOfMonth;
                        DMRUPIReportInput.frommonth = monthOfYear + 1;
                        fromyear = year;
                        // A date picked here is shown with a trailing space, unlike the initial
                        // text. The label's text, exactly as shown, is what gets sent as FDT.
                        dateFromEdit.setText(new StringBuilder().append(fromday)
                                .append("/").append(frommonth).append("/").append(fromyear).append(" "));
                    }

                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same scheme as the from-date picker, but it reads and writes the to-date fields.
                // Nothing compares the two dates, so the from-date may come after the to-date.
                toDatePickerDialog = new DatePickerDialog(DMRUPIReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;
                        // The label text, trailing space included, becomes the TDT value of the
                        // request.
                        dateToEdit.setText(new StringBuilder().append(today)
                                .append("/").append(tomonth).append("/").append(toyear).append(" "));
                    }

                }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });

        trnreport_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelectedItemPosition returns -1 when nothing is selected, for example when
                // the adapter has no items. In that case the request is not sent, and the user
                // sees a toast instead.
                if (spinnerStatus.getSelectedItemPosition() < 0) {
                    toastValidationMessage(DMRUPIReportInput.this,
                            getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    spinnerStatus.requestFocus();
                } else {
                    // Converts the displayed label back into its status id through the map built
                    // in onCreate.
                    String installID = spinnerStatus.getSelectedItem().toString();
                    stusId = detailStatus.get(installID);
                    frmdate = dateFromEdit.getText().toString();
                    todate = dateToEdit.getText().toString();

                    // Both text fields may be empty; they are then sent as empty ACNO and TRNID
                    // elements.
                    String strUpiId = et_upiId.getText().toString();
                    String strTrnId = et_trnid.getText().toString();

                    getReports(frmdate, todate, stusId, strUpiId, strTrnId);
                }
            }
        });
    }

    /**
     * Builds the request from the filters plus the stored mobile number and SMS password, shows a
     * progress dialog and posts it without waiting. All later handling happens in the network
     * callbacks, which run after this method has returned. Here accno carries the UPI id that the
     * user typed.
     */
    private void getReports(String frmdate, String todate, String stusId, String accno, String trid) {
        try {
            if (isInternetConnected(this)) {
                BasePage basePage = new BasePage();
                // The typed values and dates pass through htmlEncode, so characters such as < or &
                // cannot break the XML. stusId and SPTP are inserted as they are.
                String xmlString = "<MRREQ><REQTYPE>DMRTRP</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><FDT>" + TextUtils.htmlEncode(frmdate) + "</FDT><TDT>" + TextUtils.htmlEncode(todate) + "</TDT><ST>" + stusId + "</ST><TRNID>" + TextUtils.htmlEncode(trid) + "</TRNID><ACNO>" + TextUtils.htmlEncode(accno) + "</ACNO><SPTP>" + Constants.SPTPUPI + "</SPTP><RMN></RMN><SMN></SMN></MRREQ>";
                // Wraps the XML in a SOAP envelope that names the DMRCMN_UPITransactionReport
                // operation.
                String soapRequestFinal = BasePage.soapRequestdata(xmlString, "DMRCMN_UPITransactionReport");
                // Shown before the post. Each callback path that runs when the request finishes
                // closes it again.
                showProgressDialog(DMRUPIReportInput.this);

                AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapRequestFinal.getBytes())
                        .setTag("DMRCMN_UPITransactionReport")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                closeProgressDialog();
                                // An empty body closes the dialog and does nothing else: no toast,
                                // and no navigation.
                                if (!response.isEmpty()) {
                                    try {
                                        String responseFinal = "";
                                        {
                                            // Takes the JSON embedded in the SOAP reply, from the
                                            // first { to the last }. If the reply has no braces,
                                            // indexOf returns -1, substring throws, and the catch
                                            // below shows the common error.
                                            responseFinal = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        }

                                        // Expects a top-level MRRESP object, and STCODE 0 means
                                        // success. A missing key throws and ends up in the catch
                                        // block.
                                        JSONObject statusJobj = new JSONObject(responseFinal).getJSONObject("MRRESP");

                                        int stCode = statusJobj.getInt("STCODE");
                                        closeProgressDialog();

                                        Log.d("Varshil",statusJobj.toString());
                                        if (stCode == 0) {
                                            // STMSG is an array when several rows come back and a
                                            // single object for one row. Any other type, such as a
                                            // plain string, leaves the list empty, so no screen
                                            // opens.
                                            Object json = statusJobj.get("STMSG");
                                            scanArray.clear();
                                            if (json instanceof JSONArray) {
                                                JSONArray arr = statusJobj.getJSONArray("STMSG");
                                                // Each field is read with a throwing getter, so one
                                                // row without a key, or with a non-numeric RNO,
                                                // aborts the whole reply with the common error.
                                                for (int i = 0; i < arr.length(); i++) {
                                                    JSONObject jsonObject = arr.getJSONObject(i);
                                                    DMRUPIReportGeSe scan = new DMRUPIReportGeSe();
                                                    scan.setTransactionID(jsonObject.getString("TID"));
                                                    scan.setTransactionDate(jsonObject.getString("TD"));
                                                    scan.setCustomerName(jsonObject.getString("CN"));
                                                    scan.setCustomerMobileNo(jsonObject.getString("CM"));

                                                    scan.setRecipientName(jsonObject.getString("RN"));
                                                    scan.setRecipientMobileNo(jsonObject.getString("RM"));
                                                    scan.setBankName(jsonObject.getString("BN"));
                                                    scan.setAccountNo(jsonObject.getString("AC"));
                                                    scan.setAmount(jsonObject.getString("AMT"));
                                                    scan.setBankRefNo(jsonObject.getString("UTR"));
                                                    scan.setTransactionFee(jsonObject.getString("FEE"));
                                                    scan.setChannel(jsonObject.getString("CH"));
                                                    scan.setStatusMsg(jsonObject.getString("ST"));
                                                    scan.setStatus(jsonObject.getString("STC"));
                                                    scan.setRemarks(jsonObject.getString("REM"));
                                                    scan.setRecipientNo(jsonObject.getLong("RNO"));

                                                    // For member types below rtlevel, the RT name is
                                                    // copied only when RTFN is present; otherwise the
                                                    // row keeps whatever DMRUPIReportGeSe holds by
                                                    // default. For other member types it is set to an
                                                    // empty string.
                                                    if (Constants.membertype < Constants.rtlevel) {
                                                        if (jsonObject.has("RTFN")) {
                                                            scan.setRtName(jsonObject.getString("RTFN"));
                                                        }
                                                    } else {
                                                        scan.setRtName("");
                                                    }

                                                    scanArray.add(scan);
                                                }
                                            } else if (json instanceof JSONObject) {
                                                // Single-row reply: the same field mapping as one
                                                // step of the loop above.
                                                JSONObject jsonObject = statusJobj.getJSONObject("STMSG");
                                                DMRUPIReportGeSe scan = new DMRUPIReportGeSe();
                                                scan.setTransactionID(jsonObject.getString("TID"));
                                                scan.setTransactionDate(jsonObject.getString("TD"));
                                                scan.setCustomerName(jsonObject.getString("CN"));
                                                scan.setCustomerMobileNo(jsonObject.getString("CM"));

                                                scan.setRecipientName(jsonObject.getString("RN"));
                                                scan.setRecipientMobileNo(jsonObject.getString("RM"));
                                                scan.setBankName(jsonObject.getString("BN"));
                                                scan.setAccountNo(jsonObject.getString("AC"));
                                                scan.setAmount(jsonObject.getString("AMT"));
                                                scan.setBankRefNo(jsonObject.getString("UTR"));
                                                scan.setTransactionFee(jsonObject.getString("FEE"));
                                                scan.setChannel(jsonObject.getString("CH"));
                                                scan.setStatusMsg(jsonObject.getString("ST"));
                                                scan.setStatus(jsonObject.getString("STC"));
                                                scan.setRemarks(jsonObject.getString("REM"));
                                                scan.setRecipientNo(jsonObject.getLong("RNO"));

                                                if (Constants.membertype < Constants.rtlevel) {
                                                    if (jsonObject.has("RTFN")) {
                                                        scan.setRtName(jsonObject.getString("RTFN"));
                                                    }
                                                } else {
                                                    scan.setRtName("");
                                                }
                                                scanArray.add(scan);
                                            }
                                            // The report screen opens only when rows were parsed.
                                            // An empty result gives the user no message.
                                            if (!scanArray.isEmpty()) {
                                                Intent in = new Intent(DMRUPIReportInput.this, DMRUPIReport.class);
                                                in.putExtra("title", title);
                                                startActivity(in);
                                            }
                                        } else {
                                            closeProgressDialog();
                                            // On a non-zero status code, STMSG is read as text and
                                            // shown as the error message.
                                            toastValidationMessage(DMRUPIReportInput.this, statusJobj.getString("STMSG"), R.drawable.error);
                                        }
                                    } catch (Exception e) {
                                        // Catches any parse or mapping failure of a non-empty
                                        // reply and reports it with the generic error string.
                                        closeProgressDialog();
                                        e.printStackTrace();
                                        toastValidationMessage(DMRUPIReportInput.this, getResources().getString(R.string.common_error), R.drawable.error);
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                // Runs for failures the networking library reports instead of a
                                // response body.
                                closeProgressDialog();
                                // Error code 0 means the request never got an HTTP answer; any
                                // other code is a server reply. Both cases are logged, and the
                                // user sees the common error toast.
                                if (error.getErrorCode() != 0) {
                                    closeProgressDialog();
                                    // received error from server
                                    Log.d("Varshil", "onError errorCode : " + error.getErrorCode());
                                    Log.d("Varshil", "onError errorBody : " + error.getErrorBody());
                                    Log.d("Varshil", "onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                    Log.d("Varshil", "onError errorDetail : " + error.getErrorDetail());
                                }
                                // Both branches end with the same generic toast, so the user
                                // cannot tell a server reply from a connection failure.
                                toastValidationMessage(DMRUPIReportInput.this, getResources().getString(R.string.common_error), R.drawable.error);
                            }
                        });
            } else {
                // With no connection, the request is not built and no progress dialog is shown.
                toastValidationMessage(DMRUPIReportInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            // An exception while building or posting the request is only printed, so the user sees
            // nothing.
            e.printStackTrace();
        }
    }

    /**
     * Picks the menu resource by member type: types at or above rtlevel get menu_rt, and all
     * others get menu_signout. Returning true makes the inflated menu display.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater local_menu_inflater;
        try {
            local_menu_inflater = getMenuInflater();
            if (Constants.membertype >= Constants.rtlevel) {
                local_menu_inflater.inflate(R.menu.menu_rt, menu);
            } else {
                local_menu_inflater.inflate(R.menu.menu_signout, menu);
            }
        } catch (NumberFormatException ex) {
        }
        return true;

    }
}
