/*
 * Shows the report rows fetched by AepsReport in a vertical list and offers a menu chosen by
 * member level. The rows are not passed in the intent but read from the static AepsReport.mData,
 * so this screen relies on that list having been filled before it is started.
 */
package com.aldedex.fingpayservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.BaseActivity;
import com.aldedex.Constants;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.R;

public class AepsReportList extends BaseActivity {

	RecyclerView recyclerview;
	String sertype, pagenm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aeps_reportlist);

		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(AepsReportList.this));
		}
		Intent in = getIntent();
		sertype = in.getStringExtra("sertype");
		pagenm = in.getStringExtra("pagenm");
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		recyclerview = (RecyclerView) findViewById(R.id.aepsrecyclerview);
		// The adapter gets the shared list itself, together with the sertype extra from the
		// starting intent.
		AepsreportAdapter adapter = new AepsreportAdapter(AepsReport.mData, AepsReportList.this, sertype);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AepsReportList.this);
		recyclerview.setLayoutManager(linearLayoutManager);
		recyclerview.setItemAnimator(new DefaultItemAnimator());
		recyclerview.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		// Members at or above Constants.rtlevel get the menu_rt menu, and all others only the
		// sign-out menu.
		if (Constants.membertype >= Constants.rtlevel) {
			menuInflater.inflate(R.menu.menu_rt, menu);
		} else {
			menuInflater.inflate(R.menu.menu_signout, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_signout) {
				logout(AepsReportList.this);
		} else if (item.getItemId() == R.id.action_recharge_status) {
				lastRechargeStatus(AepsReportList.this);
		}

		// Returning true for every item, unmatched ones included, marks each selection as handled
		// here.
		return true;
	}
}
