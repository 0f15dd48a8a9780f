/*
 * Lists complaint-status rows in a ListView through AdapterComplaintStatus, taking them from the
 * static AsyncTaskComplaintStatus.mlistArray. The options menu is chosen by comparing the member
 * type with the RT level, both parsed from ResponseString and stored in Constants. Its handled
 * items sign out or show the last recharge status. Back navigation returns to ComplaintStatus.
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

import com.aldedex.AsyncLib.AsyncTaskComplaintStatus;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.adapter.AdapterComplaintStatus;

public class ComplaintStatusReport extends BaseActivity {
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.complaint_statusreport);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(ComplaintStatusReport.this));

        getResources().getString(R.string.txt_complaint_status);
        ImageView back_image = (ImageView) findViewById(R.id.back);
        back_image.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                onBackPressed();

            }
        });


        listView = (ListView) findViewById(R.id.listComplaintStatus);

        // The adapter wraps the shared static list, so it shows whatever that list holds when this
        // screen is created.
        final AdapterComplaintStatus adapter = new AdapterComplaintStatus(ComplaintStatusReport.this,
                R.layout.complaint_status_custom_row, AsyncTaskComplaintStatus.mlistArray);

        listView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Integer.parseInt throws NumberFormatException if either string is not numeric. For
        // example, membertype 4 with rtlevel 3 inflates menu_rt, while membertype 2 inflates
        // menu_signout.
        Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
        Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());

        MenuInflater menuInflater = getMenuInflater();
        if (Constants.membertype >= Constants.rtlevel)
            menuInflater.inflate(R.menu.menu_rt, menu);
        else
            menuInflater.inflate(R.menu.menu_signout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the sign-out and recharge-status items trigger an action; any other item is still
        // reported as handled by returning true.
        if (itemId == R.id.action_signout) {
            logout(ComplaintStatusReport.this);
        } else if (itemId == R.id.action_recharge_status) {
            lastRechargeStatus(ComplaintStatusReport.this);
        }
        return true;
    }

    /**
     * Back goes to ComplaintStatus rather than HomePage, bringing an existing instance forward
     * with FLAG_ACTIVITY_CLEAR_TOP.
     */
    public void onBackPressed() {
        Intent backpage = new Intent(ComplaintStatusReport.this,
                ComplaintStatus.class);
        backpage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(backpage);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }

}
