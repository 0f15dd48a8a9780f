/*
 * Shows three report options with the last-recharge icon through ListviewAdapterone. Every tap
 * closes the dialog, and the first row, E-DMT Report, opens EKOMTReport in place of the host
 * activity.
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
import com.aldedex.ekomoneytransfer.EKOMTReport;

public class DMTReportCustomDialog extends DialogFragment implements AdapterView.OnItemClickListener
{
	ListView dialog_ListView;
	listview_data[] list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.customdialoglayout, null,false);

		dialog_ListView = (ListView) view.findViewById(R.id.dialoglist);

		getDialog().setTitle("DMT Report");

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Positions follow this order, so position 0 is the E-DMT Report row that onItemClick acts
		// on.
		list = new listview_data[]{
				new listview_data(R.drawable.ic_lastrecharge, "E-DMT Report"),
				new listview_data(R.drawable.ic_lastrecharge, "P-DMT Report"),
				new listview_data(R.drawable.ic_lastrecharge,"N-DMT Report")
		};
		
		ListviewAdapterone adp = new ListviewAdapterone(getActivity(),R.layout.list_data_dmr,list);
		dialog_ListView.setAdapter(adp);
		dialog_ListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id)
	{
		// Dismissing first means the dialog is gone before the host activity is finished.
		getDialog().dismiss();
		if (position == 0)
		{
			Intent it = new Intent(getActivity(), EKOMTReport.class);
			// startActivity runs before overridePendingTransition so the slide applies to this
			// switch, and finish removes the host from the back stack.
			getActivity().startActivity(it);
			getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
			getActivity().finish();
		}
	}
}
