/*
 * Shows a list of app entries, each row a name beside an icon whose drawable resource id comes
 * from getSERVICEID.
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

import java.io.File;
import java.util.ArrayList;

public class UPIAppListAdapter extends ArrayAdapter<listview_data> {

    private Activity context;
    /**
     * One holder field shared across calls; each getView overwrites it with the current row's
     * holder before use.
     */
    listHolder holder = null;
    ArrayList<listview_data> data = null;
    int layoutResourceId;
    listview_data list;
    private File extBaseDir;

    /**
     * The Activity is kept for its layout inflater and for drawable lookups.
     */
    public UPIAppListAdapter(Activity context, int layoutResourceId,
                             ArrayList<listview_data> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflation happens only when there is no view to recycle; otherwise the holder saved
            // in the view's tag is reused.
            LayoutInflater inflater = context.getLayoutInflater();
            convertView = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.Upiappanme = (TextView) convertView
                    .findViewById(R.id.txtTitle);
            holder.upiapplogo = (ImageView) convertView.findViewById(R.id.imgIcon);

            convertView.setTag(holder);
        } else {
            holder = (listHolder) convertView.getTag();
        }
        list = data.get(position);
        holder.Upiappanme.setText(list.getName());
        // A SERVICEID of 0 means no icon, and the image is cleared so a recycled row does not keep
        // the previous row's logo.
        if (list.getSERVICEID() != 0) {
            holder.upiapplogo.setImageDrawable(context.getDrawable(list.getSERVICEID()));
        } else {
            holder.upiapplogo.setImageDrawable(null);
        }


        return convertView;
    }

    static class listHolder {
        TextView Upiappanme;
        ImageView upiapplogo;
    }

}
