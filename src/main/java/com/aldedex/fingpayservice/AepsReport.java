/*
 * Screen where the user picks a date range, a transaction status and a service type, then fetches
 * the matching transactions from a SOAP endpoint. The button handler checks the dates and the
 * status, turns the status label into a numeric code and calls getReport. getReport maps the
 * service spinner position to a service code, posts the request and parses the JSON carried inside
 * the reply. Parsed rows go into the static mData list, and AepsReportList, which reads that same
 * list, is started only when at least one row exists.
 */
package com.aldedex.fingpayservice;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.aldedex.BaseActivity;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.R;
import com.aldedex.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AepsReport extends BaseActivity {

	String frmdate, todate, currentdate, pagename;
	RecyclerView recyclerview;
	TextView tvlblAeps;
	HashMap<String, String> detailStatus;
	Spinner spinnerStatus, spinnerOperator, spAeps;
	/**
	 * StatusId starts at -1 and keeps its last value when the chosen label matches none of the
	 * four known labels; sertype is overwritten from the service spinner before every request.
	 */
	String opertorID, StatusId = "-1", sertype = "25";
	private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
	Calendar c;
	/**
	 * Static, so the picker listeners and later requests share one set of dates; onDestroy clears
	 * the two views so the static fields stop holding this screen's views.
	 */
	static TextView dateFromEdit, dateToEdit;
	static int fromyear, frommonth, fromday, toyear, tomonth, today;
	/**
	 * Replaced on each successful response and read directly by AepsReportList, so the list screen
	 * shows whatever the last successful request returned.
	 */
	public static ArrayList<AepsreportGese> mData;
	Button trnreport_btn;
	LinearLayout report_layout;
	/**
	 * Parallel arrays: the service spinner shows trnType, and getReport uses the selected position
	 * as an index into trnTypeId, so both must keep the same length and order.
	 */
	String[] trnType = {"Aeps", "Aadhaar Pay", "CMS", "Cash Deposit"};
	String[] trnTypeId = {"25", "52", "55", "53"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aeps_report);

		// Set only when a handler of another type is in place, so an ExceptionHandler that is
		// already installed is not replaced.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(AepsReport.this));
		}
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent ik = getIntent();
		pagename = ik.getStringExtra("pagenm");
		trnreport_btn = (Button) findViewById(R.id.btn_trnreport);
		detailStatus = new HashMap<String, String>();
		dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
		dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
		spinnerStatus = (Spinner) findViewById(R.id.trn_status);
		recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
		report_layout = (LinearLayout) findViewById(R.id.report_layout);
		spAeps = (Spinner) findViewById(R.id.sp_aeps);
		tvlblAeps = (TextView) findViewById(R.id.tv_lbl_aeps);

		initAepsAdapter();

		String[] arrStatus = getResources().getStringArray(R.array.finostatusOption);
		String[] arrKey = getResources().getStringArray(R.array.finostatusID);

		ArrayList<String> nmList = new ArrayList<String>(Arrays.asList(arrStatus));
		// Labels and ids are paired by index, so the id array must be at least as long as the
		// label array or this loop throws.
		for (int i = 0; i < arrStatus.length; i++) {
			detailStatus.put(arrStatus[i], arrKey[i]);
		}
		SpinnerAdapter adapter = new SpinnerAdapter(AepsReport.this, R.layout.listview_raw, R.id.desc, nmList);
		spinnerStatus.setAdapter(adapter);

		c = Calendar.getInstance();
		fromyear = c.get(Calendar.YEAR);
		// Calendar months start at 0, so one is added for display and taken off again when a
		// picker is opened.
		frommonth = c.get(Calendar.MONTH) + 1;
		fromday = c.get(Calendar.DAY_OF_MONTH);
		toyear = fromyear;
		tomonth = frommonth;
		today = fromday;
		// Written as day/month/year without zero padding; this text is later sent unchanged in the
		// request's date fields.
		currentdate = fromday + "/" + frommonth + "/" + fromyear;
		dateFromEdit.setText(currentdate);
		dateToEdit.setText(currentdate);

		dateFromEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				fromDatePickerDialog = new DatePickerDialog(AepsReport.this, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						fromday = dayOfMonth;
						frommonth = monthOfYear + 1;
						fromyear = year;
						// The picked date gets a trailing space, which stays in the text sent as
						// FDT.
						dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear + " ");
					}
				}, fromyear, frommonth - 1, fromday);
				fromDatePickerDialog.show();
			}
		});
		dateToEdit.setOnClickListener(v -> {

			toDatePickerDialog = new DatePickerDialog(AepsReport.this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					today = dayOfMonth;
					tomonth = monthOfYear + 1;
					toyear = year;
					dateToEdit.setText(today + "/" + tomonth + "/" + toyear + " ");
				}
			}, toyear, tomonth - 1, today);
			toDatePickerDialog.show();
		});

		trnreport_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String status;
				if (dateFromEdit.getText().toString().isEmpty()) {
					BasePage.toastValidationMessage(AepsReport.this, getResources().getString(R.string.selectdate), R.drawable.error);
					dateFromEdit.requestFocus();
					return;
				} else if (dateToEdit.getText().toString().isEmpty()) {
					BasePage.toastValidationMessage(AepsReport.this, getResources().getString(R.string.selectdate), R.drawable.error);
					dateToEdit.requestFocus();
					return;
				} else if (spinnerStatus.getSelectedItemPosition() < 0) {
					BasePage.toastValidationMessage(AepsReport.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
					spinnerStatus.requestFocus();
					return;
				}
				status = spinnerStatus.getSelectedItem().toString();
				String Id = detailStatus.get(status);

				// The code comes from comparing the visible label, not from the detailStatus map:
				// All gives -1, Success 1, Failed 2 and Hold 4, and any other label leaves
				// StatusId as it was.
				if (status.equals("All")) {
					StatusId = "-1";
				}
				if (status.equals("Success")) {
					StatusId = "1";
				}
				if (status.equals("Failed")) {
					StatusId = "2";
				}
				if (status.equals("Hold")) {
					StatusId = "4";
				}

				frmdate = dateFromEdit.getText().toString();
				todate = dateToEdit.getText().toString();
				getReport();
			}
		});

	}

	@Override
	public void onDestroy() {
		// Clearing the static views stops them from outliving this screen; a later instance sets
		// them again in onCreate.
		dateFromEdit = null;
		dateToEdit = null;
		super.onDestroy();
	}

	private void initAepsAdapter() {
		SpinnerAdapter adapter = new SpinnerAdapter(AepsReport.this, R.layout.listview_raw, R.id.desc, new ArrayList<>(Arrays.asList(trnType)));
		spAeps.setAdapter(adapter);
	}

	public void getReport() {
		try {
			// A selected position outside trnTypeId throws here and the outer catch swallows it,
			// so no request is sent; position 1, for example, gives service code 52.
			sertype = trnTypeId[spAeps.getSelectedItemPosition()];
			if (isInternetConnected(this)) {
				showProgressDialog(this);
				final String MethodName = "CommonTrnReport";
				String CommonTrnReport = "https://www.payservice.example/mrechargewsa/Otherservice.asmx";
				// The request is built by joining the stored credentials, the two date texts, the
				// status code and the service code; the CN element is left empty.
				String soapRequestData = "<MRREQ><REQTYPE>CTR</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SPID>FIP</SPID><FDT>" + frmdate + "</FDT><TDT>" + todate + "</TDT><STATUS>" + StatusId + "</STATUS><CN></CN><SERTYP>" + sertype + "</SERTYP></MRREQ>";
				String soapRequestMessage = soapRequestdata(soapRequestData, MethodName);

				// Asynchronous post; the progress dialog shown above has to be closed on every
				// path through both callbacks.
				AndroidNetworking.post(CommonTrnReport).setContentType("application/soap+xml").addByteBody(soapRequestMessage.getBytes()).setPriority(Priority.HIGH).setTag(MethodName).build().getAsString(new StringRequestListener() {
					@Override
					public void onResponse(String response) {
						JSONObject jOb = null;
						try {
							// The JSON sits inside the SOAP reply, so the text from the first
							// opening brace to the last closing brace is parsed. With no brace,
							// indexOf gives -1, substring throws, jOb stays null and the not-found
							// message is shown.
							jOb = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
						} catch (JSONException | StringIndexOutOfBoundsException e) {
							e.printStackTrace();
						}
						if (jOb != null) {
							try {
								JSONObject jc1 = jOb.getJSONObject("MRRESP");
								final int stausCode = jc1.getInt("STCODE");
								// A status code of 0 means STMSG carries the rows; any other code
								// means STMSG holds a message that is shown to the user.
								if (stausCode == 0) {
									mData = new ArrayList<AepsreportGese>();

									// STMSG is an array for several rows and a single object for one row
									if (jc1.get("STMSG") instanceof JSONArray) {
										JSONArray jsonArray = jc1.getJSONArray("STMSG");
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject js = jsonArray.getJSONObject(i);
											AepsreportGese lt = new AepsreportGese();
											lt.setTrnID(js.getString("TRNNO"));
											lt.setTrnDate(js.getString("TRNDATE"));
											lt.setCustMobile(js.getString("CMN"));
											lt.setRrn(js.getString("RRN"));
											lt.setBankname(js.getString("BKNM"));
											lt.setAadharNo(js.getString("UDF2"));
											lt.setUdf1(js.getString("UDF1"));
											lt.setUdf3(js.getString("UDF3"));
											lt.setAmount(js.getString("AMT"));
											lt.setAcBal(js.getString("UDF4"));
											lt.setDiscount_P(js.getString("DP"));
											lt.setDiscount_R(js.getString("DR"));
											lt.setCharge(js.getString("CHARGE"));
											lt.setTRNRef(js.getString("REF"));
											lt.setStatusText(js.getString("STATUSTEXT"));
											mData.add(lt);
										}

									} else {

										JSONObject js = jc1.getJSONObject("STMSG");
										AepsreportGese lt = new AepsreportGese();
										lt.setTrnID(js.getString("TRNNO"));
										lt.setTrnDate(js.getString("TRNDATE"));
										lt.setCustMobile(js.getString("CMN"));
										lt.setRrn(js.getString("RRN"));
										lt.setBankname(js.getString("BKNM"));
										lt.setAadharNo(js.getString("UDF2"));
										lt.setUdf1(js.getString("UDF1"));
										lt.setUdf3(js.getString("UDF3"));
										lt.setAmount(js.getString("AMT"));
										lt.setAcBal(js.getString("UDF4"));
										lt.setDiscount_P(js.getString("DP"));
										lt.setDiscount_R(js.getString("DR"));
										lt.setCharge(js.getString("CHARGE"));
										lt.setTRNRef(js.getString("REF"));
										lt.setStatusText(js.getString("STATUSTEXT"));
										mData.add(lt);

									}

									// Only an empty STMSG array can leave the list empty here,
									// since the single-object branch always adds one row.
									if (!mData.isEmpty()) {
										// No rows travel in the intent; the list screen reads the
										// static mData.
										Intent in = new Intent(AepsReport.this, AepsReportList.class);
										in.putExtra("sertype", sertype);
										in.putExtra("pagenm", pagename);
										startActivity(in);
										overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
									} else {
										BasePage.toastValidationMessage(AepsReport.this, "Transaction Not Found!", R.drawable.error);
									}
								} else {
									BasePage.closeProgressDialog();
									BasePage.toastValidationMessage(AepsReport.this, jc1.getString("STMSG"), R.drawable.error);

								}
							} catch (Exception e) {
								// A missing field in any row ends up here and drops the whole
								// report with a general error message.
								e.printStackTrace();
								BasePage.closeProgressDialog();
								BasePage.toastValidationMessage(AepsReport.this, getResources().getString(R.string.error_occured), R.drawable.error);
							}
						} else {
							BasePage.closeProgressDialog();
							BasePage.toastValidationMessage(AepsReport.this, getResources().getString(R.string.trnnotfound), R.drawable.error);
						}
						// Closing again here covers the success path, which does not close the
						// dialog itself; the other paths have already closed it.
						BasePage.closeProgressDialog();
					}

					@Override
					public void onError(ANError anError) {
						// A non-zero error code means the server answered, so its code and body
						// are logged too; with 0, only the detail is logged.
						if (anError.getErrorCode() != 0) {
							Log.d("DevLog", "onError errorCode : " + anError.getErrorCode());
							Log.d("DevLog", "onError errorBody : " + anError.getErrorBody());
							Log.d("DevLog", "onError errorDetail : " + anError.getErrorDetail());
						} else {
							Log.d("DevLog", "onError errorDetail : " + anError.getErrorDetail());
						}
						BasePage.closeProgressDialog();
						BasePage.toastValidationMessage(AepsReport.this, getResources().getString(R.string.error_occured), R.drawable.error);
					}
				});
			} else {
				// Without a connection nothing is posted and no progress dialog is shown.
				BasePage.toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
