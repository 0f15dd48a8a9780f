/*
 * Loads the member list once in onCreate through the one-argument GetList. The rows are bound to a
 * RecyclerView through AdapterMemberList with the memberlist_custom_row layout and the
 * "memberlist" mode string. Back returns to HomePage with "backpage" set to "home" instead of
 * "report".
 */
package com.aldedex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.BeansLib.MemebrListGeSe;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.adapter.AdapterMemberList;

import java.util.ArrayList;

public class MemberList extends BaseActivity {

	RecyclerView rechargeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberlist);

		// The default handler is set only when it is not already an ExceptionHandler.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		}

		final String title = getResources().getString(R.string.lbl_memberlst);
		ImageView back = (ImageView) findViewById(R.id.back_img);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ArrayList<MemebrListGeSe> notificationBeans = new ArrayList<>();
		rechargeList = (RecyclerView) findViewById(R.id.listTrnReport);

		// Any exception while loading or binding is printed and dropped, so the list is left
		// without an adapter.
		try {
			// This GetList takes only a Context and returns MemebrListGeSe rows. The whole list is
			// fetched before the adapter is built.
			ArrayList<MemebrListGeSe> mMemebrListGeSe = GetList(MemberList.this);
			AdapterMemberList adapter = new AdapterMemberList(MemberList.this, mMemebrListGeSe, R.layout.memberlist_custom_row, "memberlist");
			LinearLayoutManager layoutMangerList = new LinearLayoutManager(MemberList.this);
			rechargeList.setLayoutManager(layoutMangerList);
			rechargeList.setItemAnimator(new DefaultItemAnimator());
			rechargeList.setAdapter(adapter);
			rechargeList.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {

		// This activity finishes and HomePage is started with FLAG_ACTIVITY_CLEAR_TOP. HomePage
		// receives "home" as the page to return to.
		finish();
		Intent i = new Intent(MemberList.this, HomePage.class);
		i.putExtra("backpage", "home");
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// closeProgressDialog is called on every pause of this screen.
		closeProgressDialog();
	}
}
