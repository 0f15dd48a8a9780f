/*
 * Asks for an amount of discount to redeem, prefilled with ResponseString.getCommision(). It
 * checks the amount against that same value and sends it with AsynctaskgetBalance. In onCreateView
 * the shared layout is adapted: extra fields and the accept button are hidden, and the reject
 * button is relabelled as Submit and carries the whole flow. On success the host is notified
 * through DialogClickListener, so the activity showing this dialog must implement it.
 */
package com.aldedex;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.aldedex.AsyncLib.AsynctaskgetBalance;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.InterfaceLib.DialogClickListener;
import com.aldedex.InterfaceLib.callback;

public class CustomDialogRedeemActivity extends DialogFragment
{
	Button btnReject, btnAccept;	
	EditText editAmount;
	TextView txtoid, try_id, try_amnt;
	BaseActivity ba;
	String orid, trl_amount;
	
	public CustomDialogRedeemActivity() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.trl_customdialoglayout, null,false);

		editAmount = (EditText) view.findViewById(R.id.remarks);
	
		txtoid = (TextView) view.findViewById(R.id.dialog_oid);
		try_id = (TextView) view.findViewById(R.id.try_id);
		try_amnt = (TextView) view.findViewById(R.id.try_amnt);
		
		btnReject = (Button) view.findViewById(R.id.btnReject);
		btnAccept = (Button) view.findViewById(R.id.btnAccept);
		
		ba = new BaseActivity();		
				
			getDialog().setTitle("Redeem Discount");		
			
			// Hidden so that only the amount field, the order id text and one button remain
			// visible.
			try_id.setVisibility(View.GONE);
			try_amnt.setVisibility(View.GONE);
			
			btnAccept.setVisibility(View.GONE);
			
			btnReject.setText(getResources().getString(R.string.btn_submit));			
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);

		// The field and the label both start at the full redeemable value, and the user may lower
		// it.
		editAmount.setText(ResponseString.getCommision());
		
		txtoid.setText(ResponseString.getCommision());
		
		btnReject.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) {
				String amountText = editAmount.getText().toString();
				// Checks run in order: empty, not a number, zero or negative, then above the
				// balance. Each failure marks the field, focuses it and sends nothing.
				if (amountText.isEmpty()) {
					editAmount.setError(getResources().getString(R.string.plsenteramnt));
					editAmount.requestFocus();
					return;
				}
				double amount;
				try {
					amount = Double.parseDouble(amountText);
				} catch (NumberFormatException e) {
					editAmount.setError(getResources().getString(R.string.plsenteramnt));
					editAmount.requestFocus();
					return;
				}
				double balance = Double.parseDouble(ResponseString.getCommision());	
				if(amount <= 0){
					editAmount.setError(getResources().getString(R.string.plsenteramnt));
					editAmount.requestFocus();					
				}
				else if (amount > balance) {
					// With a balance of 150.5 and an entry of 200, this shows "Amount not more
					// than 150.5"; an entry equal to the balance passes.
					editAmount.setError("Amount not more than "+balance);
					editAmount.requestFocus();
				}
				else{
					callWebService(amount);
				}
			}
		});
	}

	/**
	 * Passes the amount to AsynctaskgetBalance along with fixed arguments, and starts the task
	 * with the name "RedeemDiscount".
	 */
	public  void callWebService(double reqamount) 
	{
		try {
			if (BaseActivity.isInternetConnected(getActivity())) {
							AsynctaskgetBalance adp = new AsynctaskgetBalance(getActivity(), new callback() 
							{
								@Override
								public void run(String results) 
								{
									// Only a "0" status closes the dialog and calls
									// onFinishEditDialog on the host; otherwise the server message
									// is shown and the dialog stays open for another try.
									if (ResponseString.getStcode().equals("0")) 
									{																			
										getDialog().dismiss();
										((DialogClickListener) getActivity()).onFinishEditDialog();		
									}
									else 
									{
										BasePage.toastValidationMessage(getActivity(), ResponseString.getStmsg(), R.drawable.error);
									}
								}
							}, "", reqamount, 0, "",	"", "BALANCE", "DISCOUNT",true);
							adp.onPreExecute("RedeemDiscount");
				
			} else {
				// Without a connection nothing is sent and the dialog stays open.
				BasePage.toastValidationMessage(getActivity(),getResources().getString(R.string.checkinternet),R.drawable.error);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}
}
