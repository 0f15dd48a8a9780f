/*
 * Fills each ListView row with one TopupReceiveListGeSe record's nine text fields. The row views
 * are looked up once and kept in a holder stored in the row's tag.
 */
package com.aldedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldedex.BeansLib.TopupReceiveListGeSe;
import com.aldedex.R;

import java.util.ArrayList;

/**
 * ListView rows of received top-ups for TopupReceiveListReport: order and top-up dates and
 * amounts, payment method, who topped up, wallet, status and remarks.
 */
public class AdapterTopupReceiveList extends ArrayAdapter<TopupReceiveListGeSe> {

    /**
     * The same layout is inflated for every row; it must contain all nine view ids used in
     * getView.
     */
    private final int layoutResourceId;

    public AdapterTopupReceiveList(Context context, int layoutResourceId, ArrayList<TopupReceiveListGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        listHolder holder;
        // Only a new row is inflated and searched; recycled rows reuse the holder saved in their
        // tag.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.orderDate = (TextView) row.findViewById(R.id.o_date);
            holder.orderAmount = (TextView) row.findViewById(R.id.o_amount);
            holder.payMethod = (TextView) row.findViewById(R.id.pmode);
            holder.topupDate = (TextView) row.findViewById(R.id.tdate);
            holder.topupAmount = (TextView) row.findViewById(R.id.tamount);
            holder.topupBy = (TextView) row.findViewById(R.id.tby);
            holder.wallet = (TextView) row.findViewById(R.id.twallet);
            holder.status = (TextView) row.findViewById(R.id.tstatus);
            holder.remarks = (TextView) row.findViewById(R.id.trmarks);
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        // All nine fields are set on every call, so a recycled row never keeps text from an
        // earlier record.
        TopupReceiveListGeSe item = getItem(position);
        holder.orderDate.setText(item.getOrderDate());
        holder.orderAmount.setText(item.getOrderAmount());
        holder.payMethod.setText(item.getPayMethod());
        holder.topupDate.setText(item.getTopupDate());
        holder.topupAmount.setText(item.getTopupAmount());
        holder.topupBy.setText(item.getTopupBy());
        holder.wallet.setText(item.getWalletName());
        holder.status.setText(item.getStatus());
        holder.remarks.setText(item.getRemarks());
        return row;
    }

    /**
     * Caches the row's text views so scrolling does not repeat findViewById.
     */
    static class listHolder {
        TextView orderDate, orderAmount, payMethod, topupDate, topupAmount, topupBy, wallet, status, remarks;
    }
}
