/*
 * Shows navigation drawer entries, each with a title and an icon loaded by Picasso from the item's
 * icon value. refresh can swap in a new list. Because getCount and getView read this adapter's own
 * field, the list given to the superclass is not what they display. Rows reuse a holder stored as
 * the view's tag.
 */
package com.aldedex.AdapterLib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldedex.BeansLib.drawer_listview_item;
import com.aldedex.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DrawerListAdapter extends ArrayAdapter<drawer_listview_item>
{

	Context context;
	int layoutResourceId;
	/**
	 * The constructor replaces this initial empty list with the caller's list.
	 */
	ArrayList<drawer_listview_item> data = new ArrayList();

	public DrawerListAdapter(Context context, int resId,
			ArrayList<drawer_listview_item> data) {
		super(context, resId, data);
		this.layoutResourceId = resId;
		this.context = context;
		this.data = data;
	}

	/**
	 * Replaces the list that getCount and getView read, then redraws.
	 */
	public void refresh(ArrayList<drawer_listview_item> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		listHolder holder = null;

		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new listHolder();
			holder.imgIcon = (ImageView) row.findViewById(R.id.icon);
			holder.txtTitle = (TextView) row.findViewById(R.id.title);
			row.setTag(holder);

		} else {
			holder = (listHolder) row.getTag();
		}
		
		
		drawer_listview_item listItem = data.get(position);
				
			notifyDataSetChanged();

		holder.txtTitle.setText(listItem.getDrawerMenuTitle());
		// fit() resizes the image to the ImageView's measured size, deferring the load until the
		// view is laid out. If the load fails, the not-available drawable is shown.
		Picasso.get()
				.load(listItem.getDrawerMenuIcon())
				.fit()
				.error(R.drawable.imagenotavailable)
				.into(holder.imgIcon);
		return row;
	}

	static class listHolder {
		TextView value,txtTitle;
		ImageView imgIcon;
	}
}
