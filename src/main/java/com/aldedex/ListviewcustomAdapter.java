/*
 * Backs a ListView with a fixed listview_data array. It inflates the supplied row layout only when
 * no recycled row is offered, then binds the icon and title of the item at each position.
 */
package com.aldedex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldedex.Beans.listview_data;

/**
 * List rows showing each item's icon in R.id.imgIcon and its name in R.id.txtTitle of the given
 * row layout.
 */
public class ListviewcustomAdapter extends ArrayAdapter<listview_data> {

    private final int layoutResourceId;

    public ListviewcustomAdapter(Context context, int layoutResourceId, listview_data[] data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the right layout, so only a null convertView is inflated;
        // attachToRoot is false because the ListView adds the row itself.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        listview_data item = getItem(position);
        ImageView imgIcon = row.findViewById(R.id.imgIcon);
        TextView txtTitle = row.findViewById(R.id.txtTitle);
        // getPhoto is used as a drawable resource id, so it must name an image resource.
        imgIcon.setImageResource(item.getPhoto());
        txtTitle.setText(item.getName());
        return row;
    }
}
