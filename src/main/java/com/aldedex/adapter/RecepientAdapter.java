/*
 * Lists UPI recipients with name, mobile, account and a verification label, and reports the tapped
 * recipient to the caller's OnItemClickListener. filterData swaps in a new list and redraws every
 * row from it.
 */
package com.aldedex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.Beans.UpiRecModel;
import com.aldedex.R;

import java.util.ArrayList;

public class RecepientAdapter extends RecyclerView.Adapter<RecepientAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<UpiRecModel> list;
    private OnItemClickListener listener;

    public RecepientAdapter(Context context, ArrayList<UpiRecModel> list,OnItemClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener=listener;
    }

    public void filterData(ArrayList<UpiRecModel> new_list) {
        this.list = new_list;
        // Replaces the list reference instead of copying the list, then notifyDataSetChanged
        // rebinds every row from the new list.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_upi_recipient, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        UpiRecModel object = list.get(position);
        // The "" + concatenation shows a null field as the text "null" instead of throwing.
        holder.tvName.setText("" + object.getRecepientName());
        holder.tvMob.setText("" + object.getRecepientMob());
        holder.tvUPI.setText("" + object.getRecepientAcNo());
        // Only an API status of exactly 1 counts as verified. Any other value, including 0, shows
        // Not Verified in red.
        if (object.getAPIStatus() ==1){
            holder.tvVerified.setText("Verified");
            holder.tvVerified.setTextColor(context.getColor(R.color.google_green));
        }else {
            holder.tvVerified.setText("Not Verified");
            holder.tvVerified.setTextColor(context.getColor(R.color.google_red));
        }

        // With a null listener, taps do nothing. Otherwise the item is read from the current list
        // at the bound position when the button is tapped.
        holder.btnSelect.setOnClickListener(view -> {
            if (listener!=null){
                listener.onItemClick(list.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvMob, tvUPI,tvVerified;
        Button btnSelect;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName=itemView.findViewById(R.id.tvName);
            tvMob=itemView.findViewById(R.id.tvMob);
            tvUPI=itemView.findViewById(R.id.tvUpi);
            tvVerified=itemView.findViewById(R.id.tvVerify);
            btnSelect=itemView.findViewById(R.id.btn_select);
        }
    }

//interface for click event
    public interface OnItemClickListener {
        /**
         * Receives the recipient whose Select button was tapped.
         */
        void onItemClick(UpiRecModel model);
    }

}
