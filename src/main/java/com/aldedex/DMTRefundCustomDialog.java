/*
 * Shows three refund options with a shared wallet icon through ListviewAdapterone. Tapping a row
 * closes the dialog, and the first row opens EKOMTRefund in place of the host activity.
 */
package com.aldedex;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aldedex.Beans.listview_data;
import com.aldedex.adapter.ListviewAdapterone;
import com.aldedex.ekomoneytransfer.EKOMTRefund;

public class DMTRefundCustomDialog extends DialogFragment implements AdapterView.OnItemClickListener
{
	ListView dialog_ListView;
	listview_data[] list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.customdialoglayout, null,false);

		dialog_ListView = (ListView) view.findViewById(R.id.dialoglist);

		getDialog().setTitle("DMT Refund");

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Row order sets the positions onItemClick tests, so the E-DMT entry must stay first.
		list = new listview_data[]{
				new listview_data(R.drawable.ic_wallet, "E-DMT Refund"),
				new listview_data(R.drawable.ic_wallet, "P-DMT Refund"),
				new listview_data(R.drawable.ic_wallet,"N-DMT Refund")
		};

		ListviewAdapterone adp = new ListviewAdapterone(getActivity(),R.layout.list_data_dmr,list);
		dialog_ListView.setAdapter(adp);
		dialog_ListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id)
	{
		// Dismissed before the position check, so every tap closes the dialog whichever row was
		// chosen.
		getDialog().dismiss();
		if (position == 0)
		{
			// The host is finished after EKOMTRefund starts, so Back from there does not return to
			// it; the slide animation applies to this switch.
			Intent it = new Intent(getActivity(), EKOMTRefund.class);
			getActivity().startActivity(it);
			getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
			getActivity().finish();
		}
	}
}
