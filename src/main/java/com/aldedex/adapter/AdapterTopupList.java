/*
 * Lists top-up receive records in a RecyclerView, using a layout id chosen by the caller. Each
 * bind copies seven string fields of one TopupReceiveListGeSe into TextViews that the holder found
 * once per inflated row. The layout must contain all seven ids, or findViewById returns null and
 * setText throws a NullPointerException when a row is bound.
 */
package com.aldedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.BeansLib.TopupReceiveListGeSe;
import com.aldedex.R;

import java.util.List;

public class AdapterTopupList extends RecyclerView.Adapter<AdapterTopupList.MyViewHolder> {

    private List<TopupReceiveListGeSe> serviceArray;
    private  int resourceLay;
    private Context context;

    /**
     * resourceLay is the row layout inflated for every item, and the list is stored by reference,
     * not copied.
     */
    public AdapterTopupList(Context context, List<TopupReceiveListGeSe> serviceArray, int resourceLay) {
        this.serviceArray = serviceArray;
        this.context=context;
        this.resourceLay=resourceLay;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(resourceLay, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // The holder's field names do not match what they show: particulars gets the order amount,
        // credit the pay method, dabit the top-up date and balance the top-up amount.
        TopupReceiveListGeSe movie = serviceArray.get(position);
        holder.trndate.setText(movie.getOrderDate());
        holder.particulars.setText(movie.getOrderAmount());
        holder.credit.setText(movie.getPayMethod());
        holder.dabit.setText(movie.getTopupDate());
        holder.balance.setText(movie.getTopupAmount());
        holder.firm.setText(movie.getFirmName());
        holder.twallet.setText(movie.getWalletName());
    }

    @Override
    public int getItemCount() {
        return serviceArray.size();
    }

    /**
     * The views are looked up once, when the row is created, so binding does not search the layout
     * again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView trndate, particulars, credit, dabit, balance,firm,twallet;

        MyViewHolder(View view) {
            super(view);

            trndate =  view.findViewById(R.id.o_date);
            particulars =  view.findViewById(R.id.o_amount);
            credit =  view.findViewById(R.id.pmode);
            dabit =  view.findViewById(R.id.tdate);
            balance =  view.findViewById(R.id.tamount);
            firm=view.findViewById(R.id.fname);
            twallet=view.findViewById(R.id.twallet);
        }
    }


}
