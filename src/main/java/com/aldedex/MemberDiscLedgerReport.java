/*
 * Shows the member discount ledger layout, installs the crash handler once and looks up its
 * RecyclerView. Back navigation reopens MemberDiscLedgerReportInput with CLEAR_TOP and finishes
 * this screen, and onPause closes the progress dialog.
 */
package com.aldedex;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.CrashingReport.ExceptionHandler;

public class MemberDiscLedgerReport extends BaseActivity {
    RecyclerView lv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger_report);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        String lblMemDicc=getResources().getString(R.string.lbl_memberdiscledger);

        lv = findViewById(R.id.listmLedger);

    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, MemberDiscLedgerReportInput.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        // finish removes this screen even when no input screen sat below it for CLEAR_TOP to
        // clear.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the dialog on pause keeps it from outliving the visible screen.
        closeProgressDialog();
    }
}
