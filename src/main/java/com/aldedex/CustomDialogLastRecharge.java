/*
 * Lists recent recharges from the static AsynctaskLastRecharge.lastrechargeArray, with Refresh to
 * fetch again and Cancel to close. The first list shows whatever that array holds when the view is
 * created. Refresh runs AsynctaskLastRecharge, and on a "0" status from ResponseString a new
 * adapter is built over the same static array. Views are found in onCreateView and the button
 * listeners attached in onActivityCreated.
 */
package com.aldedex;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.aldedex.AdapterLib.AdapterLastRecharge;
import com.aldedex.AsyncLib.AsynctaskLastRecharge;
import com.aldedex.BeansLib.LastRechargeGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.InterfaceLib.LastRechargeCallback;

import java.util.ArrayList;

public class CustomDialogLastRecharge extends DialogFragment
{
	Button btnReferesh, btnCancel;
	ListView lv;
	 AdapterLastRecharge madapter;
	
	public CustomDialogLastRecharge() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.lastrecharge_report, null,false);
		
		lv = (ListView)view.findViewById(R.id.listLastRecharge);
		// Uses the array as already filled before the dialog opens; nothing is fetched when the
		// view is created.
		madapter = new AdapterLastRecharge(getActivity(), R.layout.trnreport_custom_row, AsynctaskLastRecharge.lastrechargeArray);
		lv.setAdapter(madapter);
		
		getDialog().setTitle("Recharges");

		btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnReferesh = (Button) view.findViewById(R.id.btnReferesh);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		btnReferesh.setOnClickListener(new View.OnClickListener() 
		{		
			@Override
			public void onClick(View v) 
			{
				lastRechargeStatus();
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});
	}
	
	public  void lastRechargeStatus() 
	{
		try {
			if (BasePage.isInternetConnected(getActivity())) {
				AsynctaskLastRecharge adp = new AsynctaskLastRecharge(getActivity(), new LastRechargeCallback()
				{
					@Override
					public void run(ArrayList<LastRechargeGeSe> results)
					{
						if (ResponseString.getStcode().equals("0")) 
						{
							// A fresh adapter is set rather than notifying the old one, so the
							// list is rebuilt from the array's contents after the fetch.
							madapter = new AdapterLastRecharge(getActivity(), R.layout.trnreport_custom_row, AsynctaskLastRecharge.lastrechargeArray);
							lv.setAdapter(madapter);
						}
						else{
							// On a non-zero status the current list stays as it was and only the
							// server message is shown.
							Toast.makeText(getActivity(),ResponseString.getStmsg(), Toast.LENGTH_LONG).show();
						}
					}
				},	"TRNNO","SERNAME","CUSTNO","AMT","STATUS","TRNDATE","OPRID","STATUSMSG","SERID","SERTYPE");
				// Hands the task the name "GetLastRecharge"; the results come back through the
				// callback above.
				adp.onPreExecute("GetLastRecharge");

			} else {
				BasePage.toastValidationMessage(getActivity(),getResources().getString(R.string.checkinternet),R.drawable.error);
			}
		} catch (Exception e) {
			// Failures while starting the fetch are printed and sent to Crashlytics, and the list
			// is left unchanged.
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}
}
