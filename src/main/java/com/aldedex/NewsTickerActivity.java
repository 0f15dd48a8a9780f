/*
 * Lists news items from the static AsynctaskNewsTicker.newsArray in a ListView through
 * SpinnerAdapter, and makes sure the crash handler is installed. The list is whatever newsArray
 * holds when the screen is created. Back finishes this screen and returns to HomePage with a
 * "home" extra.
 */
package com.aldedex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aldedex.AsyncLib.AsynctaskNewsTicker;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.adapter.SpinnerAdapter;

public class NewsTickerActivity extends BaseActivity {
    ListView lv1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportlist);
        // The handler is installed only when it is not already the default, so reopening the
        // screen keeps the existing one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        String mylbl = getResources().getString(R.string.news);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lv1 = (ListView) findViewById(R.id.list_report);

        // Each row uses the newsticker_list_item layout and the textView2 view id, and the adapter
        // is given the shared static list as it stands now.
        SpinnerAdapter adp = new SpinnerAdapter(this, R.layout.newsticker_list_item, R.id.textView2,AsynctaskNewsTicker.newsArray);
        new LinearLayoutManager(this);
        lv1.setAdapter(adp);

    }
    /**
     * finish runs first, and CLEAR_TOP then reuses any HomePage already in the task instead of
     * stacking another.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent i = new Intent(NewsTickerActivity.this, HomePage.class);
        i.putExtra("backpage", "home");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
