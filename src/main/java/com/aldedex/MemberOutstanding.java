/*
 * Lists the member outstanding rows already fetched by AsynctaskMemberOutstanding. Both the back
 * arrow and the back key finish this screen and bring HomePage forward, rather than returning to
 * the previous screen.
 */
package com.aldedex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.aldedex.AsyncLib.AsynctaskMemberOutstanding;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.adapter.AdapterMOutstanding;

/**
 * Member outstanding report, opened after GetMemberOutstanding succeeds: the rows of the reply, kept
 * in AsynctaskMemberOutstanding.outstandingArray.
 */
public class MemberOutstanding extends BaseActivity {

    ListView outstandingList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberoutstanding);

        // The handler is installed only when the current default is not already an
        // ExceptionHandler, so reopening screens does not replace it each time.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        ImageView back = (ImageView) findViewById(R.id.back_img);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        outstandingList = (ListView) findViewById(R.id.listMoutstanding);
        // The adapter reads the static list as it stands when the screen opens, so that list must
        // be filled before this activity starts.
        AdapterMOutstanding adapter = new AdapterMOutstanding(MemberOutstanding.this, R.layout.moutstanding_custom_layout,
                AsynctaskMemberOutstanding.outstandingArray);
        outstandingList.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the reports tab of HomePage, like the other report screens.
        finish();
        Intent intent = new Intent(MemberOutstanding.this, HomePage.class);
        // CLEAR_TOP reuses a HomePage already in the back stack and removes anything above it,
        // instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "report");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A progress dialog still showing from an earlier step is closed when the screen leaves
        // the foreground, so it does not stay over the next one.
        closeProgressDialog();
    }
}
