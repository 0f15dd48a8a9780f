/*
 * Shows a settings menu with two entries, change password first and then change SMS PIN, each with
 * an icon. The entries are listed in one column of a RecyclerView through ListviewAdapter. The
 * back arrow and the system back action both close the screen and return to the home screen, with
 * the "backpage" extra set to "profile".
 */
package com.aldedex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.Beans.listview_data;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.adapter.ListviewAdapter;

import java.util.ArrayList;

public class settingList extends BaseActivity {
    private RecyclerView settinglist;
    listview_data settingList;
    ArrayList<listview_data> settingsArray;
    String smspin, changepwd, changetheme,mydetails,change_mobileno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportlist);
        // The crash handler is installed only when one is not already set.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(settingList.this));
        }

        getResources().getString(R.string.setting);

        ImageView img_back = findViewById(R.id.back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        smspin = getResources().getString(R.string.txt_changesmspin);
        changepwd = getResources().getString(R.string.txt_changepwd);
        changetheme = getResources().getString(R.string.changetheme);
        mydetails = getResources().getString(R.string.mydetails);

        settinglist = findViewById(R.id.settinglist);
        settinglist.setVisibility(View.VISIBLE);
        settingsArray = new ArrayList<>();

        // Each entry is a new object, so the two list items do not share state. The resource id of
        // the icon is stored through setSERVICEID.
        settingList = new listview_data(0, "");
        settingList.setName(changepwd);
        settingList.setSERVICEID(R.drawable.ic_change_pwd);
        settingsArray.add(settingList);

        settingList = new listview_data(0, "");
        settingList.setName(smspin);
        settingList.setSERVICEID(R.drawable.ic_addres);
        settingsArray.add(settingList);

        ListviewAdapter listviewAdapter = new ListviewAdapter(this, settingsArray);
        // A grid with a span count of 1 places one item per row.
        RecyclerView.LayoutManager layoutManager2 = new GridLayoutManager(this, 1);
        settinglist.setLayoutManager(layoutManager2);
        settinglist.setItemAnimator(new DefaultItemAnimator());
        settinglist.setAdapter(listviewAdapter);
    }

    @Override
    public void onBackPressed() {
        // The screen closes first, then the home screen is started with the tasks above it
        // cleared.
        finish();
        Intent intent = new Intent(settingList.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "profile");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
