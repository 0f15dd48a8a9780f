/*
 * Shows the transaction status list screen with a back button and an options menu whose items
 * depend on the member level. Back returns to TransactionStatus with CLEAR_TOP and finishes this
 * screen, and pausing closes any progress dialog.
 */
package com.aldedex;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.adapter.AdapterTrnReport;

public class TransactionStatusReport extends BaseActivity {

    ListView lv;

    AdapterTrnReport adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreport);

        // Installs the crash handler only if it is not already the default.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler( new ExceptionHandler(this) );

        getResources().getString(R.string.trnstatus);

        ImageView imgBack=(ImageView)findViewById(R.id.back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        lv = (ListView) findViewById(R.id.listTrnReport);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // Members at or above Constants.rtlevel get menu_rt; every other member gets only the
        // sign-out menu.
        if (Constants.membertype >= Constants.rtlevel) {
            inflater.inflate(R.menu.menu_rt, menu);
        }else{

            inflater.inflate(R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // Sign-out and recharge status are handed to base class helpers; any other item is still
        // reported as handled by returning true.
        if (id == R.id.action_signout) {
            logout(TransactionStatusReport.this);
        }  else if(id==R.id.action_recharge_status){
            lastRechargeStatus(TransactionStatusReport.this);
        }
        return true;
    }
    @Override
    public void onBackPressed() {
        // Back goes to the lookup screen, not to HomePage.
        Intent intent = new Intent(TransactionStatusReport.this, TransactionStatus.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(
                R.anim.pull_in_left,
                R.anim.push_out_right
        );
        finish();
    }
    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }
}
