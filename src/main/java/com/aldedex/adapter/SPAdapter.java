/*
 * Fills an operator spinner whose rows show a name and a Picasso-loaded photo, with the first
 * position used as a prompt. getView and getDropDownView both build rows through getCustomView, so
 * the closed spinner and its drop-down look the same.
 */
package com.aldedex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldedex.Beans.listview_data;
import com.aldedex.R;
import com.squareup.picasso.Picasso;

public class SPAdapter extends ArrayAdapter<listview_data> {

    // Custom ArrayAdapter with ViewHolder
    private Activity context;
    listview_data data[] = null;
    int layoutResourceId;

    public SPAdapter(Activity context, int layoutResourceId, listview_data[] data) {
        super(context, layoutResourceId, data);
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


    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A fresh row is inflated on every call, so the icon hidden for position 0 never carries
        // over to another row.
        View row = inflater.inflate(layoutResourceId, parent, false);
        listHolder holder = new listHolder();

        holder.imgIcon = (ImageView) row.findViewById(R.id.spinnerimageIcon);

        holder.txtTitle = (TextView) row.findViewById(R.id.spinnerOperator);


        listview_data list_Items = data[position];


        // Position 0 ignores its data entry: its icon is hidden and the lbl_operator string is
        // shown as a prompt.
        if (position == 0) {


            holder.imgIcon.setVisibility(View.GONE);
            holder.txtTitle.setText(context.getResources().getString(R.string.lbl_operator));
        } else {
            // Every other row shows its entry's name and loads the entry's photo into the icon.
            holder.txtTitle.setText(list_Items.name);
            Picasso.get().load(list_Items.photo).into(holder.imgIcon);
        }


        return row;
    }


    static class listHolder {

        ImageView imgIcon;
        TextView txtTitle;
    }
}
