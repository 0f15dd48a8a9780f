/*
 * Lists recent recharges from the static AsynctaskLastRecharge.lastrechargeArray and refreshes it
 * on demand. onCreate binds the list to whatever that array holds when the screen opens. The
 * refresh button runs a GetLastRecharge request through AsynctaskLastRecharge, whose callback
 * rebuilds the adapter when ResponseString reports status "0" and otherwise shows the status
 * message. Back navigation returns to HomePage with backpage "home".
 */
package com.aldedex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.aldedex.AdapterLib.AdapterLastRecharge;
import com.aldedex.AsyncLib.AsynctaskLastRecharge;
import com.aldedex.BeansLib.LastRechargeGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.InterfaceLib.LastRechargeCallback;

import java.util.ArrayList;

public class LastRecharge extends BaseActivity {
    ListView lv;
    AdapterLastRecharge madapter;
    LinearLayout btnLayout;
    Button btnCancel,btnReferesh;
    String retunPage;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lastrecharge_report);
        // Installs ExceptionHandler as the process-wide handler only when the current one is not
        // already an ExceptionHandler, so reopening the screen does not replace it.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        String txt_support = getResources().getString(R.string.ministatement);
        try {
            ImageView back_img = (ImageView) findViewById(R.id.back_img);
            back_img.setOnClickListener(new View.OnClickListener()    {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {
        }
        retunPage = getIntent().getStringExtra("backpage");
        lv = (ListView) findViewById(R.id.listLastRecharge);
        btnLayout = (LinearLayout) findViewById(R.id.btnLayout);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnReferesh = (Button) findViewById(R.id.btnReferesh);
        btnCancel.setVisibility(View.GONE);
        btnReferesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lastRechargeStatus();
            }
        });

        // The list is bound to the shared static array, so until refresh runs it shows whatever an
        // earlier request left there.
        madapter = new AdapterLastRecharge(LastRecharge.this, R.layout.trnreport_custom_row, AsynctaskLastRecharge.lastrechargeArray);
        lv.setAdapter(madapter);

    }

    @Override
    public void onBackPressed() {
        // Unlike IciciComplain this does not call finish(); FLAG_ACTIVITY_CLEAR_TOP removes this
        // screen only when a HomePage instance is already below it in the task.
        Intent intent_decleration = new Intent(LastRecharge.this, HomePage.class);
        intent_decleration.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent_decleration.putExtra("backpage", "home");
        startActivity(intent_decleration);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog when the screen leaves the foreground, so it does not outlive
        // the visible screen.
        closeProgressDialog();
    }

    public void lastRechargeStatus() {
        try {
            if (isInternetConnected(this)) {
                AsynctaskLastRecharge asynctaskLastRecharge = new AsynctaskLastRecharge(this, new LastRechargeCallback() {
                    @Override
                    public void run(ArrayList<LastRechargeGeSe> responeString) {
                        // Success is read from the shared ResponseString's STCODE value "0", and
                        // the adapter is rebuilt from the static lastrechargeArray rather than
                        // from the list passed into run.
                        if (ResponseString.getStcode().equals("0")) {
                            madapter = new AdapterLastRecharge(LastRecharge.this, R.layout.trnreport_custom_row, AsynctaskLastRecharge.lastrechargeArray);
                            lv.setAdapter(madapter);

                        } else {
                            Toast.makeText(LastRecharge.this, ResponseString.getStmsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID","SERTYPE");
                // The request is started by calling onPreExecute with the service method name
                // "GetLastRecharge"; failures from setting it up are logged to Crashlytics by the
                // catch below.
                asynctaskLastRecharge.onPreExecute("GetLastRecharge");
            } else {
                toastValidationMessage(LastRecharge.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
