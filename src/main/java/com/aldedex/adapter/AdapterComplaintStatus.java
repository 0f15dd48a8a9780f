/*
 * ArrayAdapter that shows one complaint per ComplaintStatusGeSe item, with the status text
 * coloured according to its value. Rows are recycled through a listHolder stored in the view tag.
 */
package com.aldedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.aldedex.BeansLib.ComplaintStatusGeSe;
import com.aldedex.R;

import java.util.ArrayList;

public class AdapterComplaintStatus extends ArrayAdapter<ComplaintStatusGeSe> {
    Context context;
    int layoutResourceId;
    ArrayList<ComplaintStatusGeSe> data = new ArrayList<>();

    public AdapterComplaintStatus(Context context, int layoutResourceId,
                                  ArrayList<ComplaintStatusGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View row = convertView;
        listHolder holder;
        if (convertView == null) {
            // context must be an Activity, otherwise this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.cid = (TextView) row.findViewById(R.id.c_id);
            holder.ctype = (TextView) row.findViewById(R.id.c_type);
            holder.cdate = (TextView) row.findViewById(R.id.cdate);
            holder.description = (TextView) row.findViewById(R.id.description);
            holder.status = (TextView) row.findViewById(R.id.status);
            // The status view's colours are captured once at inflation, before any colour change,
            // so a recycled row can be reset to them later.
            holder.statusDefaultColors = holder.status.getTextColors();
            holder.reply = (TextView) row.findViewById(R.id.reply);
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }
        ComplaintStatusGeSe objItem = data.get(position);
        holder.cid.setText(objItem.getCid());
        holder.ctype.setText(objItem.getCtype());
        // Labels are concatenated in code; for example, a description "No signal" is shown as
        // "Description :No signal".
        holder.description.setText("Description :" +objItem.getCdescription());
        holder.cdate.setText(objItem.getCdate());
        holder.reply.setText("Reply :" +objItem.getReply());

        // The comparison ignores case: PENDING is blue, COMPLETED green and REJECTED red, so
        // "completed" is green too. Any other value restores the default colours, which a recycled
        // row needs because it may still carry the previous row's colour.
        if (objItem.getCstatus().equalsIgnoreCase("PENDING")) {
            holder.status.setTextColor(Color.BLUE);
            holder.status.setText(objItem.getCstatus());
        } else if (objItem.getCstatus().equalsIgnoreCase("COMPLETED")) {
            holder.status.setTextColor(Color.GREEN);
            holder.status.setText(objItem.getCstatus());
        } else if (objItem.getCstatus().equalsIgnoreCase("REJECTED")) {
            holder.status.setTextColor(Color.RED);
            holder.status.setText(objItem.getCstatus());
        } else {
            holder.status.setTextColor(holder.statusDefaultColors);
            holder.status.setText(objItem.getCstatus());
        }

        return row;
    }

    static class listHolder {
        TextView cid;
        TextView ctype;
        TextView cdate;
        TextView description;
        TextView status;
        ColorStateList statusDefaultColors;
        TextView reply;
    }

}
