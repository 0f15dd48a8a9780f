/*
 * Shows a list of circles, one row per item, putting only the circle name into the row's text
 * view; rows are recycled through a holder kept as the view tag.
 */
package com.aldedex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldedex.BasePage;
import com.aldedex.BeansLib.CircleListGeSe;
import com.aldedex.R;

import java.io.File;
import java.util.ArrayList;

public class MplanCircleAdapter extends ArrayAdapter<CircleListGeSe> {

    int layoutResourceId;
    CircleListGeSe list;
    ArrayList<CircleListGeSe> data = new ArrayList<CircleListGeSe>();
    listHolder holder = null;
    private Activity context;
    private BasePage baseP;
    private File extBaseDir;

    public MplanCircleAdapter(Activity context, int layoutResourceId,
                           ArrayList<CircleListGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.CircleName = (TextView) row.findViewById(R.id.desc);
            row.setTag(holder);

        } else {
            holder = (listHolder) row.getTag();
        }
        list = data.get(position);
        holder.CircleName.setText(list.getCircleName());
        return row;
    }


    /**
     * Only CircleName is assigned by getView.
     */
    static class listHolder {
        TextView CircleName,CircleId;
    }

}
