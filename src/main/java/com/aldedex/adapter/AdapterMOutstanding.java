/*
 * Fills an ArrayAdapter with one row per member, showing firm name, member code, received, refill,
 * debit and outstanding values. getView reuses a recycled row when one is passed in and gets its
 * TextViews back from the listHolder stored as the row's tag. It inflates and looks up views only
 * for a new row. The data field is the same list handed to the ArrayAdapter superclass, so both
 * read the same items.
 */
package com.aldedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldedex.BeansLib.MOutstandingGeSe;
import com.aldedex.R;

import java.util.ArrayList;

public class AdapterMOutstanding extends ArrayAdapter<MOutstandingGeSe> {

    int layoutResourceId;
    Context context;
    /**
     * The empty list here is replaced by the constructor's argument.
     */
    ArrayList<MOutstandingGeSe> data = new ArrayList<>();

    public AdapterMOutstanding(Context context, int layoutResourceId, ArrayList<MOutstandingGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        listHolder holder;
        if (row == null) {
            // The context must be an Activity; any other Context throws ClassCastException when
            // the first row is inflated.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.firm = (TextView) row.findViewById(R.id.firm);
            holder.received = (TextView) row.findViewById(R.id.receivedValue);
            holder.refill = (TextView) row.findViewById(R.id.refillValue);
            holder.debit = (TextView) row.findViewById(R.id.debitvalue);
            holder.mcode = (TextView) row.findViewById(R.id.mcode);
            holder.outstanding = (TextView) row.findViewById(R.id.outstandingValue);
            // The tag keeps the holder with the row, so the reuse branch can cast it back without
            // repeating the findViewById lookups.
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }
        // All six fields are written on every call, so a reused row shows nothing from the item it
        // showed before.
        MOutstandingGeSe picture = data.get(position);
        holder.firm.setText(picture.getFirmName());
        holder.received.setText(picture.getReceived());
        holder.refill.setText(picture.getRefill());
        holder.debit.setText(picture.getDebit());
        holder.outstanding.setText(picture.getOutstanding());
        holder.mcode.setText(picture.getMemberCode());
        return row;
    }

    static class listHolder {
        TextView firm,received,refill,debit,outstanding,mcode;
    }
}
