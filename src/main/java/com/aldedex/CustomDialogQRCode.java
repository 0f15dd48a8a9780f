/*
 * Offers two QR options. On a tap it closes itself, opens the matching screen and finishes the
 * host activity.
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

public class CustomDialogQRCode extends DialogFragment implements AdapterView.OnItemClickListener
{
	ListView dialog_ListView;
	listview_data[] list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.customdialoglayout, null,false);
		
		dialog_ListView = (ListView) view.findViewById(R.id.dialoglist);
		
		getDialog().setTitle("QR");
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		// Order matters: position 0 is ICICI and position 1 is HDFC, which are the two cases
		// onItemClick branches on.
		list = new listview_data[]{
				new listview_data(R.drawable.ic_qr2, "ICICI"),
				new listview_data(R.drawable.ic_qr2, "HDFC")
		};
		
		ListviewcustomAdapter adp = new ListviewcustomAdapter(getActivity(),R.layout.listview_item_row,list);
		dialog_ListView.setAdapter(adp);
		dialog_ListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{
		// Dismissed before the branch so any tap closes the dialog; finishing the host afterwards
		// means Back does not return to it.
		getDialog().dismiss();
		if (position == 0) 
		{		
			startActivity(new Intent(getActivity(),IcIcIUPI.class));
			getActivity().finish();
		} 
		else if (position == 1) 
		{			
			startActivity(new Intent(getActivity(),HDFCQRCode.class));
			getActivity().finish();
		}
	}
}
