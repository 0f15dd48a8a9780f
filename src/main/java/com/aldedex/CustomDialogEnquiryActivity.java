/*
 * Offers member types for the Enquiry or MemberRegistration screen. The picked label is written
 * into that screen's static text view, and its numeric code is written into Enquiry.mtypeNo. Only
 * listContent3 backs the list, so click positions index that array.
 */
package com.aldedex;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class CustomDialogEnquiryActivity extends DialogFragment implements
		AdapterView.OnItemClickListener
{

	ListView dialog_ListView;
	String[] listContent4={ "Master Distributor","Super Distributor", "Distributor", "Retailer", "End User"};
	String[] listContent3={ "Super Distributor", "Distributor", "Retailer", "End User"};
	String[] listContent2={ "Distributor", "Retailer"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.customdialoglayout, null, false);

		dialog_ListView = (ListView) view.findViewById(R.id.dialoglist);
	

				getDialog().setTitle("Memebr Type");
	

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
					// Entries are shown in listContent3 order, which the click handler relies on
					// when it indexes the same array.
					ArrayAdapter<String> adp = new ArrayAdapter<String>(
							getActivity(), android.R.layout.simple_list_item_1,
							listContent3);
				

		dialog_ListView.setAdapter(adp);
		dialog_ListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			// Maps each label to a code: Super Distributor 1, Distributor 2, Retailer 3, End User
			// 4. For example, tapping the third row, Retailer, sets "3". A label matching no case
			// leaves mtypeNo unchanged.
			switch (listContent3[position]) 
			{
					case "Super Distributor":
						{
						Enquiry.mtypeNo="1";
						break;
						}
						case "Distributor":
							{
							Enquiry.mtypeNo="2";
							break;
							}
						case "Retailer":
							{
							Enquiry.mtypeNo="3";
							break;
							}
						case "End User":
							{
							Enquiry.mtypeNo="4";
							break;
							}
					default:
						break;
			}
							// Writes straight into the static label of the screen that opened it
							// (Enquiry or MemberRegistration).
							(getActivity() instanceof MemberRegistration ? MemberRegistration.txtMtype : Enquiry.txtMtype).setText(listContent3[position]);
							
			
		// Closes only after both the code and the label have been set on the host screen.
		getDialog().dismiss();
		
		
	}

	
}
