/*
 * Shows the ledger report layout with its ListView and a back arrow, and makes sure the crash
 * handler is installed. Leaving goes back to HomePage and closes any progress dialog.
 */
package com.aldedex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.aldedex.CrashingReport.ExceptionHandler;

public class MyLedgerReport extends BaseActivity {
    ListView lv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myledger_report);
        // The handler is installed only if it is not already the default, so repeated launches do
        // not replace or stack it.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        String mylbl = getResources().getString(R.string.lbl_myledger);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lv = (ListView) findViewById(R.id.listLedger);
    }
    /**
     * This returns to HomePage with the same report extra and CLEAR_TOP behaviour as the ledger
     * screen, without calling super.
     */
    @Override
    public void onBackPressed() {

        Intent i=new Intent(MyLedgerReport.this,HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage","report");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }
}
