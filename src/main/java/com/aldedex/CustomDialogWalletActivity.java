/*
 * Lets the user choose between the regular and the DMR wallet. It records the choice in the static
 * BaseActivity.selectedWallet, then opens IcIcIUPI and finishes the host.
 */
package com.aldedex;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class CustomDialogWalletActivity extends DialogFragment implements
		AdapterView.OnItemClickListener {

	
	ListView dialog_ListView;
	String[] listContent={ "Regular Wallet","DMR Wallet"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.customdialoglayout, null, false);

		dialog_ListView = (ListView) view.findViewById(R.id.dialoglist);
	

				getDialog().setTitle("Wallet Selection");
	

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
					ArrayAdapter<String> adp = new ArrayAdapter<String>(
							getActivity(), android.R.layout.simple_list_item_1,
							listContent);
				

		dialog_ListView.setAdapter(adp);
		dialog_ListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		getDialog().dismiss();
			
		// Position 0 stores 1 and position 1 stores 2; listContent has only those two rows.
		if (position==0) 
		{
			BaseActivity.selectedWallet = 1; 
		}
		else if (position==1)
		{
				BaseActivity.selectedWallet = 2;
		}
		// The same screen opens for either choice, so the wallet is told apart only by
		// selectedWallet.
		Intent it = new Intent(getActivity(), IcIcIUPI.class);
		// The slide animation is requested before the next screen starts and the host finishes.
		getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
		startActivity(it);
		getActivity().finish();
	}
	
}
