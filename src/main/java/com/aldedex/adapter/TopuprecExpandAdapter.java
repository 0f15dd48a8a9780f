/*
 * Feeds an expandable list of top-up records. Each group is a TRDefaultGeSe summary, and its
 * children come from that group's getItemss list of TopupReceiveListGeSe details. Positions serve
 * as ids, so ids are not stable when the list changes. Group and child views are inflated once and
 * refilled on every bind. onReferesh drops one group and asks TopupRequestList to refresh the
 * screen.
 */
package com.aldedex.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.aldedex.BasePage;
import com.aldedex.BeansLib.TRDefaultGeSe;
import com.aldedex.BeansLib.TopupReceiveListGeSe;
import com.aldedex.R;
import com.aldedex.TopupRequestList;

import java.io.File;
import java.util.ArrayList;

public class TopuprecExpandAdapter extends BaseExpandableListAdapter {

	/**
	 * The list and positions are static, so every instance shares the list most recently passed
	 * to the two-argument constructor. The context belongs to the instance.
	 */
	Context context;
	/**
	 * Null until the two-argument constructor runs, so an instance built with the empty
	 * constructor before that fails in getGroupCount.
	 */
	static ArrayList<TRDefaultGeSe> groups;
	/**
	 * Index of the group onReferesh removes; shared by all instances, like the list.
	 */
	static int fetchGroupPos;
	static int fetchChildPos;
	/**
	 * Holds the child most recently bound by getChildView.
	 */
	TopupReceiveListGeSe child;
	private BasePage baseP = new BasePage();
	File tempfile;
	private File extBaseDir;

	public TopuprecExpandAdapter() {

	}

	public TopuprecExpandAdapter(Context context, ArrayList<TRDefaultGeSe> groups) {
		this.context = context;
		TopuprecExpandAdapter.groups = groups;
	}

	@Override
	public int getGroupCount() {
	    return groups.size();
	}

	@Override
	public int getChildrenCount(int i) {
	    // Each group must carry a non-null item list, or counting its children fails.
	    return groups.get(i).getItemss().size();
	}

	@Override
	public Object getGroup(int i) {
	    return groups.get(i);
	}

	@Override
	public Object getChild(int i, int i1) {
	    return groups.get(i).getItemss().get(i1);
	}

	@Override
	public long getGroupId(int i) {
	    return i;
	}

	@Override
	public long getChildId(int i, int i1) {
	    return i1;
	}

	@Override
	public boolean hasStableIds() {
	    return false;
	}

	@Override
	public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
	    TRDefaultGeSe group = (TRDefaultGeSe) getGroup(i);
	    groupListHolder holder;
	    // A recycled view is reused as is, but a fresh holder is still built on every bind, so all
	    // three lookups run each time.
	    if (view == null) {
	        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tr_topup_item, viewGroup, false);
	    }
	    holder = new groupListHolder();
		holder.txttopupby = (TextView) view.findViewById(R.id.tr_topupby);
		holder.txtamount1 = (TextView) view.findViewById(R.id.tr_orderamt);
		holder.txtstatus = (TextView) view.findViewById(R.id.tr_status);
		holder.txttopupby.setText(group.getTopupby());
		// The amount is shown with a "Rs. " prefix, for example 500 becomes "Rs. 500".
		holder.txtamount1.setText("Rs. "+group.getOrderamount());
		holder.txtstatus.setText(group.getStatus());
		return view;
	}

	static class groupListHolder {
			TextView txttopupby;
			TextView txtmobile;
			TextView txtamount1;
			TextView txtstatus;
		}

	@Override
	public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
	    // Nine detail fields of the child are copied into the row: order and top-up dates and
	    // amounts, payment method, top-up by, wallet, status and remarks.
	    child = (TopupReceiveListGeSe) getChild(i, i1);
	    childListHolder holder;
	    if (view == null) {
	        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_item_topupreceivelist, viewGroup, false);
	    }
	    holder = new childListHolder();
		holder.trndate = (TextView) view.findViewById(R.id.o_date);
		holder.particulars = (TextView) view.findViewById(R.id.o_amount);
		holder.credit = (TextView) view.findViewById(R.id.pmode);
		holder.dabit = (TextView) view.findViewById(R.id.tdate);
		holder.balance = (TextView) view.findViewById(R.id.tamount);

		holder.tby = (TextView) view.findViewById(R.id.tby);
		holder.twallet = (TextView) view.findViewById(R.id.twallet);
		holder.tstatus= (TextView) view.findViewById(R.id.tstatus);
		holder.txtremarks = (TextView) view.findViewById(R.id.trmarks);


		holder.trndate.setText(child.getOrderDate());
		holder.particulars.setText(child.getOrderAmount());
		holder.credit.setText(child.getPayMethod());
		holder.dabit.setText(child.getTopupDate());
		holder.balance.setText(child.getTopupAmount());
		holder.tby.setText(child.getTopupBy());
		holder.twallet.setText(child.getWalletName());
		holder.tstatus.setText(child.getStatus());
		holder.txtremarks.setText(child.getRemarks());


		if (baseP.checkExternalStorage()) {
			extBaseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		} else {
			extBaseDir = Environment.getDataDirectory();
		}

	    return view;
	}

	/**
	 * Returning false keeps child rows from being selected or clicked.
	 */
	@Override
	public boolean isChildSelectable(int i, int i1) {
	    return false;
	}


	static class childListHolder {
			TextView trndate;
			TextView particulars;
			TextView credit;
			TextView dabit;
			TextView balance;
			TextView tby;
			TextView twallet;
			TextView tstatus;
			TextView txtremarks;
	}




	/**
	 * Removes the group at fetchGroupPos from the shared list, then calls
	 * TopupRequestList.refereshActivity instead of notifyDataSetChanged; an index past the end
	 * throws IndexOutOfBoundsException.
	 */
	public void onReferesh() {
		groups.remove(fetchGroupPos);
		TopupRequestList.refereshActivity();
	}


}
