/*
 * Lets the user choose a from/to date range, optionally pick a wallet, and then fetches and lists
 * their ledger entries. The date numbers are kept in static fields. The two date pickers, the
 * submit handler and validateDate all read or write those fields. The TextViews hold the same
 * dates as text, and only that text goes into the request. Submit runs in a fixed order: it checks
 * the text, copies it into date/date1, validates the numbers, then calls webServiceCalling either
 * directly or from the wallet dialog's OK button. The response handler pulls a JSON object out of
 * the SOAP reply and fills a RecyclerView through AdapterLedger.
 */
package com.aldedex;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.aldedex.BeansLib.LedgerGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.adapter.AdapterLedger;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLedger extends BaseActivity {
    Button btn_ledgersubmit;
    /**
     * These fields are static, so every instance of this screen shares them and they outlive it.
     * Months are stored 1-based (Calendar.MONTH + 1) and converted back with -1 whenever a
     * DatePickerDialog is opened. For example, the first month of the year has Calendar.MONTH 0
     * and is stored as 1.
     */
    private static int fromday,frommonth,fromyear,today,tomonth,toyear;
    RecyclerView rechargeList;
    static int i;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * The date views of this screen instance; the picker listeners write to them.
     */
    TextView dateFromEdit;
    TextView dateToEdit;
    /**
     * date and date1 receive the from and to TextView text at submit time, and webServiceCalling
     * sends them. They must be set before that call runs, or the request gets the previous
     * submission's range.
     */
    String currentdate,date,date1;
    Calendar c;
    Boolean alertdialog = true;
    String backpage;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myledger);
        String mylbl = getResources().getString(R.string.lbl_myledger);

        ImageView back = (ImageView) findViewById(R.id.back_img);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Intent i=getIntent();
        backpage=i.getStringExtra("backpage");
        // selectedWallet is 1-based: 1 is the first wallet choice and 2 is the second. The screen
        // starts with the first.
        selectedWallet = 1;
        dateFromEdit = (TextView)findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView)findViewById(R.id.setTrnTodate);
        btn_ledgersubmit= (Button) findViewById(R.id.btn_ledgerSubmit);
        rechargeList = (RecyclerView)findViewById(R.id.listTrnReport);

        // Both ends of the range start at the current day, so a direct submit asks for a single
        // day.
        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        frommonth = c.get(Calendar.MONTH)+1;
        fromday = c.get(Calendar.DAY_OF_MONTH);

        toyear = c.get(Calendar.YEAR);
        tomonth = c.get(Calendar.MONTH)+1;
        today = c.get(Calendar.DAY_OF_MONTH);

        // The text has no zero padding, in d/M/yyyy order. Day 5 of the third month becomes "5/3/"
        // followed by the year.
        currentdate=(fromday+"/"+frommonth+"/"+fromyear);

        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(new View.OnClickListener()
        {
            // Each tap builds a new dialog that opens on the stored from date, passing frommonth -
            // 1 because the picker expects a 0-based month.
            @Override
            public void onClick(View v) {
                // date picker dialog
                fromDatePickerDialog  = new DatePickerDialog(MyLedger.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // The picker reports a 0-based month, which is stored 1-based. The
                                // text written below ends with a trailing space, unlike the
                                // initial text set in onCreate, and that text is what later goes
                                // into the request.
                                fromday = dayOfMonth;
                                frommonth = monthOfYear + 1;
                                fromyear = year;


                                // set selected date into textview
                                dateFromEdit.setText(String.valueOf(fromday) + "/"
                                        + String.valueOf(frommonth)+ "/"
                                        + String.valueOf(fromyear)+" ");



                            }
                        }, fromyear, frommonth-1, fromday);
                fromDatePickerDialog.show();



            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener()
        {
            // This mirrors the from-date picker but writes the to-date fields and the to TextView.
            @Override
            public void onClick(View v) {
                // date picker dialog
                toDatePickerDialog  = new DatePickerDialog(MyLedger.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // The month index becomes 1-based here too, for example 11 becomes
                                // 12.
                                today = dayOfMonth;
                                tomonth = monthOfYear + 1;
                                toyear = year;


                                // set selected date into textview
                                dateToEdit.setText(String.valueOf(today) + "/"
                                        + String.valueOf(tomonth)+ "/"
                                        + String.valueOf(toyear)+" ");



                            }
                        }, toyear, tomonth-1, today);
                toDatePickerDialog.show();



            }
        });

        btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If either TextView is empty, the same validation toast is shown and nothing is
                // sent.
                if(dateFromEdit.getText().toString().length()==0)
                {
                    BasePage.toastValidationMessage(MyLedger.this,getResources().getString(R.string.plsenterdate), R.drawable.error);
                }
                else if(dateToEdit.getText().toString().length()==0)
                {
                    BasePage.toastValidationMessage(MyLedger.this,getResources().getString(R.string.plsenterdate), R.drawable.error);
                }
                else
                {
                    // The request takes the text captured here, while validateDate below takes the
                    // numeric fields. The two agree only because the pickers update both at the
                    // same time.
                    date=dateFromEdit.getText().toString();
                    date1 = dateToEdit.getText().toString();

                    // The request goes ahead only when validateDate returns true for the numeric
                    // range.
                    if(validateDate(MyLedger.this,frommonth,fromyear,fromday,tomonth,toyear,today,"validatebothFromToDate")) {
                        try {
                            // When getDMR() is 2, the user picks a wallet in a dialog, and the
                            // request is sent from its OK button. Otherwise wallet 1 is used at
                            // once. List index 0 maps to wallet 1 and index 1 to wallet 2.
                            if (ResponseString.getDMR() == 2) {
                                final CharSequence[] items = {"Regular Wallet", "AEPS Wallet"};
                                walletSelection(MyLedger.this, items);
                            } else {
                                selectedWallet = 1;
                                webServiceCalling(selectedWallet);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
    /**
     * Builds the SOAP envelope from date, date1, an empty string and walletType. It posts that
     * envelope with Volley and, on the main thread, either renders the ledger or shows an error
     * toast.
     */
    private void webServiceCalling(final int walletType)
    {
        try {
            // Every response and error path below closes this progress dialog, and so does
            // onPause.
            showProgressDialog(MyLedger.this);
            String envolope = soapRequestdata(sRequestClass.getmledger(date, date1,"", walletType), "GetMemberLedger");
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "https://www.paymentservice.example/mrechargewsa/service.asmx", new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("MyLedger", response.toString());
                    // Any other request still queued under the same tag is cancelled, so a second
                    // submission in flight cannot render over this result.
                    AppController.getInstance().getRequestQueue().cancelAll("MyLedger_Req");
                    try {
                        JSONObject jsonObject = null;
                        // The JSON sits inside the SOAP XML, so the text from the first '{' to the
                        // last '}' is taken. If the reply has no '{', indexOf gives -1, substring
                        // throws, and the generic catch shows the apology toast.
                        String str = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                        jsonObject = new JSONObject(str);
                        Log.d("jsonObject", "" + jsonObject);
                        // MRRESP holds STCODE, the status, and STMSG, which is either the entries
                        // or a message.
                        jsonObject = jsonObject.getJSONObject("MRRESP");
                        ResponseString.setStcode(jsonObject.getString("STCODE"));
                        // A STCODE of "0" means success. Any other code makes STMSG error text,
                        // which is shown as a toast.
                        if (ResponseString.getStcode().equals("0")) {
                            ArrayList<LedgerGeSe> list = new ArrayList<>();
                            // STMSG is an array for several entries and a single object for one entry
                            if (jsonObject.get("STMSG") instanceof JSONArray) {
                                JSONArray array = jsonObject.getJSONArray("STMSG");
                                // Each array element becomes one LedgerGeSe row. getString throws
                                // JSONException if any of the five keys is missing, which drops
                                // the whole list and shows the apology toast.
                                for (int i = 0; i < array.length(); i++) {

                                    JSONObject json = array.getJSONObject(i);

                                    LedgerGeSe w = new LedgerGeSe();
                                    w.setTrnDate(json.getString("TRNDATE"));
                                    w.setParticulars(json.getString("PARTICULARS"));
                                    w.setCredit(json.getString("CRAMT"));
                                    w.setDebit(json.getString("DRAMT"));
                                    w.setBalance(json.getString("BALANCE"));
                                    list.add(w);
                                }

                            } else if (jsonObject.get("STMSG") instanceof JSONObject) {
                                JSONObject json = jsonObject.getJSONObject("STMSG");

                                LedgerGeSe w = new LedgerGeSe();
                                w.setTrnDate(json.getString("TRNDATE"));
                                w.setParticulars(json.getString("PARTICULARS"));
                                w.setCredit(json.getString("CRAMT"));
                                w.setDebit(json.getString("DRAMT"));
                                w.setBalance(json.getString("BALANCE"));
                                list.add(w);

                            } else {
                                // If STMSG is plain text, for example when there are no entries,
                                // it is stored and the list stays empty. An empty adapter is still
                                // set, which clears rows from an earlier query.
                                ResponseString.setStmsg(jsonObject.getString("STMSG"));
                            }

                            // The rows are stored statically on LedgerGeSe and read back through
                            // getLedgerArray to build the adapter.
                            LedgerGeSe.setLedgerArray(list);
                            BasePage.closeProgressDialog();
                            AdapterLedger adapter = new AdapterLedger(LedgerGeSe.getLedgerArray(),MyLedger.this);
                            // A new layout manager, animator and adapter are set on every
                            // successful response, replacing the previous ones.
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MyLedger.this);
                            rechargeList.setLayoutManager(mLayoutManager);
                            rechargeList.setItemAnimator(new DefaultItemAnimator());
                            rechargeList.setAdapter(adapter);
                            rechargeList.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            BasePage.closeProgressDialog();
                            ResponseString.setStmsg(jsonObject.getString("STMSG"));
                            BasePage.toastValidationMessage(MyLedger.this,ResponseString.getStmsg(), R.drawable.error);

                        }
                        // After any parsed response the wallet choice goes back to 1, so the next
                        // wallet dialog preselects the first option.
                        selectedWallet=1;
                    } catch (JSONException e1) {
                        BasePage.closeProgressDialog();
                        e1.printStackTrace();
                        BasePage.toastValidationMessage(MyLedger.this,"MyLedger  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                    }
                    catch (Exception e) {
                        BasePage.closeProgressDialog();
                        e.printStackTrace();
                        BasePage.toastValidationMessage(MyLedger.this,"MyLedger  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                    }


                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    VolleyLog.d("MyLedger", "Error: " + error.getMessage());
                    BasePage.closeProgressDialog();

                    // Order matters here. In Volley, NoConnectionError is a subclass of
                    // NetworkError, so it must be tested first or the user would see the generic
                    // network message instead of the check-internet one.
                    if (error instanceof TimeoutError) {

                        BasePage.toastValidationMessage(MyLedger.this,"MyLedger"+"  "+getResources().getString(R.string.timeout)+" "+getResources().getString(R.string.tryAgain), R.drawable.error);
                    } else if (error instanceof NoConnectionError) {

                        BasePage.toastValidationMessage(MyLedger.this,"MyLedger"+"  "+getResources().getString(R.string.checkinternet), R.drawable.error);
                    } else if (error instanceof AuthFailureError) {

                        BasePage.toastValidationMessage(MyLedger.this,"MyLedger"+"  "+getResources().getString(R.string.networkAuth)+" "+getResources().getString(R.string.tryAgain), R.drawable.error);
                    } else if (error instanceof ServerError) {


                        BasePage.toastValidationMessage(MyLedger.this,"MyLedger"+"  "+getResources().getString(R.string.serverError)+" "+getResources().getString(R.string.tryAgain), R.drawable.error);
                    } else if (error instanceof NetworkError) {


                        BasePage.toastValidationMessage(MyLedger.this,"MyLedger"+"  "+getResources().getString(R.string.networkError)+" "+getResources().getString(R.string.tryAgain), R.drawable.error);
                    } else {

                        BasePage.toastValidationMessage(MyLedger.this,"MyLedger"+"  "+getResources().getString(R.string.error_occured)+" "+getResources().getString(R.string.tryAgain), R.drawable.error);
                    }
                }
            }) {
                // Volley's StringRequest has no body of its own, so this override supplies the
                // envelope, encoded with the platform default charset.
                @Override
                public byte[] getBody() throws AuthFailureError {

                    return envolope.getBytes();
                }

                // This is the SOAP 1.2 media type, which the service must accept for this
                // envelope.
                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Adding request to volley request queue
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(connectTimeout,DefaultRetryPolicy.DEFAULT_MAX_RETRIES , DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The retry policy set above uses connectTimeout as the initial timeout with Volley's
            // default retry count and backoff. The tag given here is the one cancelAll uses in
            // onResponse.
            AppController.getInstance().addToRequestQueue(stringRequest,"MyLedger_Req");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * This opens HomePage instead of calling super. With CLEAR_TOP, an existing HomePage in the
     * task is brought forward and the activities above it are closed. The extra tells HomePage it
     * came from the report area.
     */
    @Override
    public void onBackPressed() {

        Intent i=new Intent(MyLedger.this,HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage","report");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * The dialog is closed here so it does not outlive the screen when the user leaves
     * mid-request. The Volley callbacks may still run afterwards.
     */
    @Override
    protected void onPause() {
        super.onPause();
        BasePage.closeProgressDialog();
    }
    /**
     * Shows a non-cancelable single-choice dialog. Tapping a choice only records it. OK sends the
     * request with the recorded wallet. Cancel resets the wallet to 1 and sends nothing.
     */
    @Override
    public void walletSelection(Context con,final CharSequence[] items)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        builder.setTitle("Wallet Selection");
        builder.setCancelable(false);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                        webServiceCalling(selectedWallet);

                    }
                });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                selectedWallet=1;
                dialog.dismiss();
            }
        });
        // The preselected row is selectedWallet - 1, and a tap stores which + 1. For example,
        // tapping row 1 stores wallet 2.
        builder.setSingleChoiceItems(items, selectedWallet-1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int which) {
                selectedWallet=which+1;
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

}
