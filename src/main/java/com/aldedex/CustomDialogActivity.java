/*
 * Lets the user pick one of four theme names, stores the choice in Constants.themeDetail and in
 * the theme table through DatabaseHelper, then closes. When the table holds exactly one row that
 * row is updated; with any other count a row is inserted.
 */
package com.aldedex;

import android.app.DialogFragment;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.aldedex.HelperLib.DatabaseHelper;

public class CustomDialogActivity extends DialogFragment implements AdapterView.OnItemClickListener
{
	DatabaseHelper db;
	ListView dialog_ListView;
	String[] listContent={"Default Theme","Theme Red","Theme Blue", "Theme Yellow"};
	Cursor c2;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.customdialoglayout, null,false);
		
		dialog_ListView = (ListView) view.findViewById(R.id.dialoglist);
		
		getDialog().setTitle("Theme");
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		ArrayAdapter<String> adp = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1, listContent);
		dialog_ListView.setAdapter(adp);
		dialog_ListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{
		// The list position indexes listContent directly, so the adapter and this array must keep
		// the same order.
		Constants.themeDetail=listContent[position];
		
		db = new DatabaseHelper(getActivity());
		c2 = db.getRecordList(DatabaseHelper.sqtable_ThemeInfo);
		if (c2.getCount()==1) 
		{
			if (c2.moveToFirst()) 
			{
				db.updateTheme(listContent[position]);
			}
		}
		else
		{
			db.insertTheme(listContent[position]);
		}
		// The cursor and the helper are both closed on either path before the dialog is dismissed.
		c2.close();
		db.close();
		// Set to null after each theme change, so readers of Constants.finalArray must cope with
		// null.
		Constants.finalArray=null;
		dismiss();		
		Toast.makeText(getActivity(), listContent[position], Toast.LENGTH_SHORT).show();
	}
}
