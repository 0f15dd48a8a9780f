/*
 * Lets the user pick a member through an autocomplete box and a from/to date range, then requests
 * the matching topup rows and shows them with a total outstanding figure. onCreate wires all the
 * listeners. The two date pickers write into static day, month and year fields, and the submit
 * handler later reads those fields to build day/month/year strings. Submit validates the range,
 * checks connectivity and starts AsynctaskTopupList with a TopupReceiveCallback, which reads the
 * reply status from ResponseString and the rows and total from static fields of
 * AsynctaskTopupList.
 */
package com.aldedex;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.aldedex.AsyncLib.AsynctaskTopupList;
import com.aldedex.BeansLib.AutocompletetextviewGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.BeansLib.TopupReceiveListGeSe;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.InterfaceLib.TopupReceiveCallback;
import com.aldedex.adapter.AdapterTopupList;
import com.aldedex.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.Calendar;

public class TopupList extends BaseActivity {

    String currentdate;
    /**
     * date and date1 are rebuilt from the static date fields on every submit and passed to the
     * task as the from and to dates.
     */
    String date, date1;


    /**
     * The views of this screen instance; the picker callbacks write to them.
     */
    TextView txtpagename,dateFromEdit, dateToEdit;

    Button btn_ledgersubmit;
    Spinner sp_status;
    Boolean alertdialog=false;
    ArrayList<AutocompletetextviewGeSe> name1;
    /**
     * Static, so every TopupList instance shares one set of date parts: onCreate resets them to
     * the current date, the pickers overwrite them, and submit reads them. Months are kept 1-based
     * here, while Calendar and DatePicker count them from 0.
     */
    private static int fromyear, toyear, fromday, today, frommonth, tomonth;
    static int i;
    Calendar cal;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    ArrayList<TopupReceiveListGeSe> ledger;
    AutoCompleteAdapter2 adapter;
    /**
     * Only selectedMcode is sent with the request; firm and mobile are stored on a pick but not
     * used further in this class. selectedMcode starts empty, so a submit with no suggestion
     * picked sends an empty member code.
     */
    String selectedFirm, selectedMob, selectedbal,selectedMcode="";
    TextView tvfilter;
    private AutoCompleteAdapter2 mAdapter;
    AutoCompleteTextView memberView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelist);
        // Installs the ExceptionHandler as the process-wide default only when the current default
        // is not already one, so reopening this screen does not keep replacing it.
        if (!( Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)){
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TopupList.this));
        }
        getResources().getString(R.string.topuplist);


        ImageView back=(ImageView) findViewById(R.id.back_img);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        sp_status=(Spinner) findViewById(R.id.trStatus);
          // This screen has no status filter, so the spinner from the shared topupreceivelist
          // layout is hidden.
          sp_status.setVisibility(View.GONE);


        memberView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView2);
        memberView.requestFocus();
        tvfilter=(TextView) findViewById(R.id.tvfilter);

        name1 = new ArrayList<>();

        btn_ledgersubmit = (Button) findViewById(R.id.btn_ledgerSubmit);
        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
        txtpagename=(TextView) findViewById(R.id.txt_pagetitle);

        txtpagename.setText(getResources().getString(R.string.topuplist));

        // Calendar.MONTH counts from 0, so 1 is added below; for example, day 5 with MONTH 2
        // stores fromday 5 and frommonth 3.
        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);

        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // Built without zero padding, so day 5 of month 3 shows as 5/3/ followed by the year; both
        // labels start on the same day.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

          tvfilter.setVisibility(View.GONE);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the current from-date; DatePickerDialog takes a 0-based
                // month, hence frommonth - 1 below.
                fromDatePickerDialog = new DatePickerDialog(TopupList.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        fromday = dayOfMonth;
                        // onDateSet supplies a 0-based month, and adding 1 restores the 1-based
                        // form the rest of the class uses. The label gets a trailing space, but
                        // submit rebuilds its string from the fields, so that space never reaches
                        // the request.
                        frommonth = monthOfYear + 1;
                        fromyear = year;
                        dateFromEdit.setText(fromday + "/" + frommonth
                                + "/" + fromyear + " ");
                    }
                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });
        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the from-date picker but reads and writes the to-date fields, again
                // shifting the month between 0-based and 1-based.
                toDatePickerDialog = new DatePickerDialog(TopupList.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;
                        dateToEdit.setText(today + "/" + tomonth
                                + "/" + toyear + " ");
                    }
                }, toyear , tomonth - 1, today );
                toDatePickerDialog.show();
            }
        });

        // GetList, called with an empty second argument, supplies the member suggestions; when it
        // returns null no adapter is attached and the box offers no suggestions.
        name1 = GetList(TopupList.this, "");
        if (name1 != null) {
            adapter =new AutoCompleteAdapter2
                    (this, R.layout.autocompletetextview_layout, name1);
            // Suggestions appear only once three characters have been typed.
            memberView.setThreshold(3);
            memberView.setAdapter(adapter);

        }

        memberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A pick is ignored while the adapter holds no entries; otherwise the keyboard is
                // closed and the chosen member's fields are copied.
                if (adapter.getCount() > 0) {
                    closeKeyboard(TopupList.this);
                    // The position is resolved through the adapter, so the stored firm, mobile and
                    // code belong to the row the user tapped.
                    AutocompletetextviewGeSe tempMemList = adapter.getItem(position);
                    selectedFirm = tempMemList.getAfirm();
                    selectedMob = tempMemList.getAmob();
                    selectedMcode=tempMemList.getAmcode();
                }
            }   public void onNothingSelected(AdapterView<?> a){
            }
        });
        // afterEdit receives an action that resets selectedMcode to its initial empty value, so a
        // code from an earlier pick is not kept once that action runs.
        afterEdit(memberView, () -> selectedMcode = "");


        btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rebuilt from the static fields rather than read from the labels; for example,
                // fromday 5 and frommonth 3 give "5/3/" followed by the year.
                date = fromday + "/" + frommonth + "/" + fromyear;
                date1 = today + "/" + tomonth + "/" + toyear;


                // validateDate gets the 1-based parts and the mode string
                // "validatebothFromToDate"; nothing is requested unless it returns true.
                Boolean checkvalidate = validateDate(TopupList.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate");

                if (checkvalidate) {

                    try {
                        if (isInternetConnected(TopupList.this)) {
                            TopupReceiveCallback calllback = new TopupReceiveCallback() {
                                @Override
                                public void run(ArrayList<TopupReceiveListGeSe> beans) {
                                    // The status is read from ResponseString rather than from the
                                    // beans argument, and only "0" takes the success branch.
                                    String stcode = ResponseString.getStcode();
                                    if (stcode.equals("0")) {
                                        LinearLayout outstandinglayout=(LinearLayout) findViewById(R.id.outstandinglayout);
                                        TextView txt_outstanding=(TextView) findViewById(R.id.txt_outstanding);
                                        RecyclerView rv=(RecyclerView) findViewById(R.id.listTrnReport);

                                        // The total and the rows come from AsynctaskTopupList's
                                        // static totaloutstanding and listArray. The local adapter
                                        // declared next shadows the autocomplete adapter field of
                                        // the same name.
                                        txt_outstanding.setText(AsynctaskTopupList.totaloutstanding);
                                        AdapterTopupList adapter = new AdapterTopupList(TopupList.this,AsynctaskTopupList.listArray,R.layout.card_item_topuplist);
                                        rv.setLayoutManager(new LinearLayoutManager(TopupList.this));
                                        rv.setItemAnimator(new DefaultItemAnimator());
                                        rv.setAdapter(adapter);
                                        // The outstanding block is made visible only after a
                                        // successful reply.
                                        outstandinglayout.setVisibility(View.VISIBLE);
                                    } else {
                                        String stmsg = ResponseString.getStmsg();
                                        toastValidationMessage(TopupList.this, stmsg, R.drawable.error);
                                    }
                                }
                            };
                            // Sends selectedMcode, the two date strings and the column names; the
                            // task is driven by calling onPreExecute directly with "GetTopupList".
                            new AsynctaskTopupList(TopupList.this, calllback, selectedMcode , date, date1,  "FIRMNAME", "MEMBERCODE", "ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE","TOPUPAMT").onPreExecute("GetTopupList");
                        } else {
                            toastValidationMessage(TopupList.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }

                    } catch (Exception e) {
                        // Any exception while building or starting the request is printed and sent
                        // to Crashlytics, and the ExceptionHandler is installed again, bound to
                        // this screen.
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TopupList.this));

                    }

                }

            }
        });


    }

    @Override

    public boolean onCreateOptionsMenu(Menu menu) {

        try {
            MenuInflater inflater = getMenuInflater();
            // Users whose membertype is at least rtlevel get menu_rt; all others get only the
            // sign-out menu.
            if (Constants.membertype >= Constants.rtlevel) {
                inflater.inflate(R.menu.menu_rt, menu);
            } else {
                inflater.inflate(R.menu.menu_signout, menu);
            }

        } catch (NumberFormatException ex) {
            // A NumberFormatException is only logged, and true is still returned, so whatever was
            // already inflated is shown.
            Crashlytics.logException(ex);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.action_signout) {
                logout(TopupList.this);
        } else if (item.getItemId() == R.id.action_recharge_status) {
                lastRechargeStatus(TopupList.this);
        }

        // Returns true for every item, including ones matching neither id, so no selection falls
        // through to the default handling.
        return true;
    }

    @Override
    public void onBackPressed(){
        // Finishes this screen and starts HomePage with CLEAR_TOP, which removes activities above
        // an existing HomePage, passing "backpage" as "report". super.onBackPressed is not called.
        finish();
        Intent intent = new Intent(TopupList.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "report");
        startActivity(intent);

        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // closeProgressDialog runs on every pause, including while a submitted request is still
        // pending.
        closeProgressDialog();


    }

}
