/*
 * Shows a complaint form for one transaction. It displays the transaction id and mobile number
 * passed in as fragment arguments, lets the user pick a remark from a fixed list, and on Submit
 * sends the remark and id through AsyncTaskCommon. Arguments are read in onCreateView, while the
 * views are filled and listeners attached in onActivityCreated. The spinner's choice is held in a
 * field until Submit reads it. The server status is read from ResponseString's static getters, not
 * from the callback's string.
 */
package com.aldedex;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.aldedex.AsyncLib.AsyncTaskCommon;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.CustomSpinners.CustomSpinner;
import com.aldedex.InterfaceLib.callback;

/**
 * Takes its transaction id and mobile number as arguments, so the system can rebuild it through
 * the empty constructor.
 */
public class CustomComplaintDialog extends DialogFragment {
	/**
	 * Set from getActivity() in onCreateView and used later for the result toasts.
	 */
	Context context;	
	TextView trnid, txtmobileno;
	Button btnSubmit;
	CustomSpinner cmplntRemarks;
	String trnId, mobileno;
	/**
	 * Starts empty and is replaced only when a real remark is picked; Submit sends whatever it
	 * holds at that moment.
	 */
	String remarks = "";
	String[] remarkArray;
	
	public CustomComplaintDialog() {
	}

	/**
	 * Stores the values in the arguments Bundle rather than in fields, so they survive the
	 * fragment being recreated; the Context parameter is not kept.
	 */
	public CustomComplaintDialog(Context activity,String trnid,String mobile) {
		Bundle args = new Bundle();
		args.putString("trnId", trnid);
		args.putString("mobileno", mobile);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.custom_complaint_dialog, null, false);
		context = getActivity();
		trnId = getArguments().getString("trnId");
		mobileno = getArguments().getString("mobileno");
		
		trnid = (TextView) view.findViewById(R.id.trnno);
		txtmobileno =  (TextView) view.findViewById(R.id.mobileno);
		btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
		
		cmplntRemarks = (CustomSpinner)view.findViewById(R.id.number_spinner);
		getDialog().setTitle("Complaint");
		
		String[] remarkList = new String[]{"Customer Not Get Balance","Wrong Operator Recharge","Wrong Sub ID Recharge",
						"Wrong Number Recharge","Wrong Amount Recharge","Late Recharge Success",
						"Wrong Benefit Recharge","Double Recharge Success"};
		// This placeholder text must match the string the selection listener skips, or the
		// placeholder would be taken as a remark.
		cmplntRemarks.initializeStringValues(remarkList, "--- Select Remark ---");   
	    
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		trnid.setText(trnId);
		txtmobileno.setText(mobileno);
		
		btnSubmit.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				callWebService(trnId, remarks);
			}
		});
		
		cmplntRemarks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking the placeholder after a real remark leaves the earlier remark in place,
				// since the field is only overwritten on non-placeholder picks.
				if (!parent.getSelectedItem().equals("--- Select Remark ---")) 
				{
					remarks  = parent.getSelectedItem().toString();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
	}
	
	public void callWebService(String trnNumber, String remark) {
		try 
		{
			if (BasePage.isInternetConnected(getActivity())) 
			{
				// The request text is the remark followed by the transaction: remark "Late
				// Recharge Success" and id 123 give "Late Recharge Success Trn No.: 123".
				AsyncTaskCommon atc = new AsyncTaskCommon(getActivity(), new callback() {

					@Override
					public void run(String result) {
						// Status code "0" is the only case that closes the dialog; the server
						// message is toasted on both paths.
						if (ResponseString.getStcode().equals("0")) 
						{							
							getDialog().dismiss();
							Toast.makeText(context,ResponseString.getStmsg(), Toast.LENGTH_LONG).show();
						} 
						else {
							Toast.makeText(context,ResponseString.getStmsg(), Toast.LENGTH_LONG).show();
						}
					}

				},	"1", remark+" Trn No.: "+trnNumber);
				atc.onPreExecute("ComplaintRegister");

			} 
			else {
				BasePage.toastValidationMessage(getActivity(),getResources().getString(R.string.checkinternet),R.drawable.error);
			}
		} catch (Exception e) {
			// An exception while starting the request is printed and reported to Crashlytics, and
			// the dialog stays open.
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}
}
