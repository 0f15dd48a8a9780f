/*
 * Shows one order per row (id, date, product, MRP, shipping charge, quantity, total, discount and
 * status) and colors the status text by its value. getView reuses a row's views through a holder
 * stored as the row's tag and binds the item at the given position on every call.
 */
package com.aldedex.modulelib.EcommAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldedex.R;
import com.aldedex.modulelib.EcommBeans.ProductGeSe;

import java.util.ArrayList;

public class AdapterReport  extends ArrayAdapter<ProductGeSe> {


    Context context;
    int layoutResourceId;
    ArrayList<ProductGeSe> data;
    public AdapterReport(Context context, int layoutResourceId, ArrayList<ProductGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        listHolder holder = null;

        // The context is cast to Activity to get the inflater, so inflation needs an Activity
        // context; a recycled row reuses the holder kept in its tag.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context)
                    .getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new listHolder();
            holder.txtOrdId = (TextView) row.findViewById(R.id.orderID);
            holder.txtOrdDate = (TextView) row.findViewById(R.id.orderDate);
            holder.txtProductName = (TextView) row.findViewById(R.id.productName);
            holder.txtMRP = (TextView) row.findViewById(R.id.productMRP);
            holder.txtShipCharge = (TextView) row.findViewById(R.id.shipCharge);
            holder.txtQnty = (TextView) row.findViewById(R.id.productQuantity);
            holder.txtTotalAmnt = (TextView) row.findViewById(R.id.totalAmount);
            holder.txtDisc = (TextView) row.findViewById(R.id.prodDiscount);
            holder.txtStatus = (TextView) row.findViewById(R.id.prodStatus);

            row.setTag(holder);

        } else {
            holder = (listHolder) row.getTag();
        }

        ProductGeSe list = data.get(position);
        holder.txtOrdId.setText(list.getOrderId());
        holder.txtOrdDate.setText(list.getOrderDate());
        holder.txtProductName.setText(list.getProduct_name());
        holder.txtMRP.setText(list.getProduct_mrp());
        holder.txtShipCharge.setText(list.getProduct_shipping_charge());
        holder.txtQnty.setText(list.getQuantity());
        holder.txtTotalAmnt.setText(list.getTotalAmount());
        holder.txtDisc.setText(list.getProduct_discount());
        holder.txtStatus.setText(list.getStatus());
        // Matching ignores case, so "success" and "SUCCESS" both give dark green rgb(0,100,0),
        // while PENDING gives blue and Failed gives red.
        if ((list.getStatus()).equalsIgnoreCase("PENDING")) {
            holder.txtStatus.setTextColor(Color.BLUE);
        }
        else if ((list.getStatus()).equalsIgnoreCase("Success")) {

            holder.txtStatus.setTextColor(Color.rgb(0, 100, 0));
        }else if((list.getStatus()).equalsIgnoreCase("Failed")) {

            holder.txtStatus.setTextColor(Color.RED);
        }
        else if((list.getStatus()).equalsIgnoreCase("Hold")) {

            holder.txtStatus.setTextColor(Color.YELLOW);
        }
        else if((list.getStatus()).equalsIgnoreCase("Refunded")) {

            holder.txtStatus.setTextColor(Color.MAGENTA);
        }
        else if((list.getStatus()).equalsIgnoreCase("Under Queue")) {

            holder.txtStatus.setTextColor(Color.CYAN);
        }else
        {
            // The fallback always sets a color because a recycled row would otherwise keep the
            // color of the status it showed before.
            holder.txtStatus.setTextColor(Color.BLACK);
        }

        return row;
    }

    /**
     * Caches the row's text views so findViewById runs only when the row is first inflated.
     */
    static class listHolder {
        TextView txtOrdId,txtOrdDate,txtProductName,txtMRP,txtShipCharge,txtTotalAmnt,txtDisc,txtQnty,txtStatus;
    }

}
