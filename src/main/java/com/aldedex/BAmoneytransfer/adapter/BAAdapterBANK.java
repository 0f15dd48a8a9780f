/*
 * Feeds a list of bank gateway records to a spinner or list and shows each gateway's name, using
 * one row builder for both the closed view and the drop-down. The records live in this adapter's
 * own list, not in the base ArrayAdapter's, so count and item lookups are overridden to read that
 * list.
 */
package com.aldedex.BAmoneytransfer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldedex.BAmoneytransfer.Beans.BABankGatewayGeSe;
import com.aldedex.R;

import java.util.ArrayList;

public class BAAdapterBANK extends ArrayAdapter<BABankGatewayGeSe> {
	private Activity context;
	ArrayList<BABankGatewayGeSe> data = null;
	int layoutResourceId;

	public BAAdapterBANK(Activity context, int layoutResourceId,
						 ArrayList<BABankGatewayGeSe> data) {
		// The base class gets no items here, which is why getCount and getItem read data instead
		// of the superclass storage.
		super(context, layoutResourceId);
		this.context = context;
		this.data = data;
		this.layoutResourceId = layoutResourceId;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public int getCount() {
		// Throws NullPointerException if the adapter was built with a null list.
		return data.size();
	}

	@Override
	public BABankGatewayGeSe getItem(int position) {
		return data.get(position);
	}

	public View getCustomView(int position, View convertView, ViewGroup parent) {
		View row;
		listHolder holder;
		LayoutInflater inflater = context.getLayoutInflater();
		// A new row is inflated on every call and convertView is not reused, so no state carries
		// over between rows.
		row = inflater.inflate(layoutResourceId, parent, false);
		holder = new listHolder();

		holder.txtTitle = (TextView) row.findViewById(R.id.tv_title);

		BABankGatewayGeSe item = data.get(position);

		holder.txtTitle.setText(item.getGatewayName());

		return row;
	}

	static class listHolder {
		TextView txtTitle;
		ImageView imgIcon;
	}
}
