/*
 * Looks up a transaction by its number or by a customer mobile number, never both, through
 * AsynctaskTrnStatus and lists the result in a RecyclerView. The button handler checks that
 * exactly one field is filled and that the device is online, then starts the task. Its callback
 * reads ResponseString and the task's static trnreportArray. onCreate also installs the crash
 * ExceptionHandler unless one is already the default.
 */
package com.aldedex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.aldedex.AsyncLib.AsynctaskTrnStatus;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.BeansLib.TrnReportStatusGeSe;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.InterfaceLib.TrnStatusCallback;
import com.aldedex.adapter.AdapterTrnReport;

import java.util.ArrayList;

public class TransactionStatus extends BaseActivity {
    EditText trnno, custmob;
    Button trnstatus_btn;
    ImageView imgback;
    RecyclerView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionstatus);

        // The instanceof check keeps an existing ExceptionHandler rather than wrapping a new one
        // each time the screen is created.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler( new ExceptionHandler(this) );

         getResources().getString(R.string.trnstatus);

        trnno = (EditText) findViewById(R.id.trnno);
        custmob = (EditText) findViewById(R.id.trn_custMob);
        imgback = (ImageView) findViewById(R.id.back_img);
        trnstatus_btn = (Button) findViewById(R.id.btn_trnstatus);
        
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        trnstatus_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sTrno = trnno.getText().toString(); /* Transaction NO*/
                String sCus_mob = custmob.getText().toString(); /* Customer Mobile No*/

                // Exactly one field must be filled: both empty and both filled each get their own
                // toast.
                if (sTrno.isEmpty() && sCus_mob.isEmpty()) {
                    BasePage.toastValidationMessage(TransactionStatus.this, getResources().getString(R.string.plsenteridornumber), R.drawable.error);
                } else if ((!sTrno.isEmpty() && !sCus_mob.isEmpty())) {
                    BasePage.toastValidationMessage(TransactionStatus.this, getResources().getString(R.string.plsenterone), R.drawable.error);
                } else {
                    /* ASYNC CALL TO GET TRANSACTION STATUS*/
                    try {
                        if (BasePage.isInternetConnected(TransactionStatus.this)) {   /*Check Internet Availability*/
                            // Both fields are read again here, so the empty one is passed as an
                            // empty string.
                            new AsynctaskTrnStatus(TransactionStatus.this, new TrnStatusCallback() {
                                @Override
                                public void run(ArrayList<TrnReportStatusGeSe> trnReportArray) {
                                    if (ResponseString.getStcode().equals("0")) {
                                        // Clears the inputs only on success, so a failed lookup
                                        // leaves them in place for editing.
                                        trnno.setText("");
                                        custmob.setText("");
                                        lv = (RecyclerView) findViewById(R.id.listTrnReport);
                                        closeKeyboard(TransactionStatus.this);
                                        // The list comes from the task's static trnreportArray,
                                        // not from the argument passed to run.
                                        AdapterTrnReport ad = new AdapterTrnReport(TransactionStatus.this, AsynctaskTrnStatus.trnreportArray, R.layout.trnreport_custom_row);
                                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(TransactionStatus.this);
                                        lv.setLayoutManager(mLayoutManager);
                                        lv.setItemAnimator(new DefaultItemAnimator());
                                        lv.setAdapter(ad);
                                    } else {
                                        // Any code other than "0" shows the fixed not-found
                                        // message, not the server's text.
                                        BasePage.toastValidationMessage(TransactionStatus.this, getResources().getString(R.string.trnnotfound), R.drawable.error);
                                    }
                                }
                            }, trnno.getText().toString(), custmob.getText().toString(), "TRNNO", "TRNDATE", "CUSTOMERMOBILE", "AMOUNT", "STATUSTEXT", "SERVICENAME", "SERVICEID", "SERVICETYPE", "OPRID").onPreExecute("GetTransactionStatus");
                        } else {
                            BasePage.toastValidationMessage(TransactionStatus.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // The failure is also logged to Crashlytics as a non-fatal exception.
                        Crashlytics.logException(e);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(TransactionStatus.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "report");
        startActivity(intent);
        overridePendingTransition(
                R.anim.pull_in_left,
                R.anim.push_out_right
        );
        // Finishes this screen so it is not left in the back stack under HomePage.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }
}
