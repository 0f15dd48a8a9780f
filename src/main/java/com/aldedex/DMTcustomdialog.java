package com.aldedex;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aldedex.BAmoneytransfer.BAMTSend;
import com.aldedex.Beans.listview_data;
import com.aldedex.adapter.ListviewAdapterone;
import com.aldedex.ekomoneytransfer.EKOMTSend;

/**
 * Send-money menu (tile "sendmoney"), built like DMTRefundCustomDialog: one row per money-transfer
 * gateway, each opening its send screen.
 */
public class DMTcustomdialog extends DialogFragment implements AdapterView.OnItemClickListener
{
	ListView dialog_ListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.customdialoglayout, null, false);
		dialog_ListView = (ListView) view.findViewById(R.id.dialoglist);
		getDialog().setTitle(getString(R.string.sendmoney));
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		listview_data[] list = new listview_data[]{
				new listview_data(R.drawable.ic_wallet, getString(R.string.dmt1)),
				new listview_data(R.drawable.ic_wallet, getString(R.string.dmt2))
		};
		dialog_ListView.setAdapter(new ListviewAdapterone(getActivity(), R.layout.list_data_dmr, list));
		dialog_ListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		getDialog().dismiss();
		Intent it = new Intent(getActivity(), position == 0 ? BAMTSend.class : EKOMTSend.class);
		getActivity().startActivity(it);
		getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
	}
}
