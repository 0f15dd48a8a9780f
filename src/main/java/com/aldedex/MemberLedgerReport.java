/*
 * Displays ledger rows already held in the static AsynctaskLedger.ledgerArray and makes no request
 * of its own. It therefore relies on an earlier ledger request having filled that list, and back
 * returns to MemberLedger.
 */
package com.aldedex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.AsyncLib.AsynctaskLedger;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.adapter.AdapterLedger;

public class MemberLedgerReport extends BaseActivity {

    RecyclerView lv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger_report);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        final String title = getResources().getString(R.string.lbl_memberledger);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        lv = (RecyclerView) findViewById(R.id.listmLedger);

        // The adapter is given whatever AsynctaskLedger.ledgerArray holds when this screen is
        // created.
        AdapterLedger adapterLedger = new AdapterLedger(AsynctaskLedger.ledgerArray, MemberLedgerReport.this);
        LinearLayoutManager mLayoutManagerlist = new LinearLayoutManager(MemberLedgerReport.this);
        lv.setLayoutManager(mLayoutManagerlist);
        lv.setItemAnimator(new DefaultItemAnimator());
        lv.setAdapter(adapterLedger);
        // The list is hidden and shown again straight away, so it ends visible.
        lv.setVisibility(View.GONE);
        lv.setVisibility(View.VISIBLE);

    }

    @Override
    public void onBackPressed() {

        // MemberLedger is started with FLAG_ACTIVITY_CLEAR_TOP before this activity finishes.
        // MemberLedger's onCreate then resets its dates to today.
        Intent i = new Intent(MemberLedgerReport.this, MemberLedger.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "report");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left,  R.anim.push_out_right);
         finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // closeProgressDialog runs on every pause, as in the other ledger screens.
        closeProgressDialog();
    }
}
