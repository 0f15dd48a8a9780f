/*
 * Binds each recipient in the given list to a card that shows name, mobile, bank with IFSC, and
 * account number. It forwards the card's send and delete buttons to the onSendListener the caller
 * supplies. The list held here is the caller's own object, not a copy, so getItemCount and the
 * delete callback both see that same list.
 */
package com.aldedex.dmrcmnmoneytransfer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.R;
import com.aldedex.dmrcmnmoneytransfer.Beans.DMRCMNRecepientDetailGeSe;
import com.aldedex.dmrcmnmoneytransfer.Interface.onSendListener;

import java.util.ArrayList;

/**
 * The sender's recipients; each row sends money to its recipient or deletes it.
 */
public class DMRCMNRecyclerViewAdapter extends RecyclerView.Adapter<DMRCMNRecyclerViewAdapter.ViewHolder> {
    private final ArrayList<DMRCMNRecepientDetailGeSe> recepientArray;
    private final onSendListener listener;

    public DMRCMNRecyclerViewAdapter(ArrayList<DMRCMNRecepientDetailGeSe> recepientArray, onSendListener listener) {
        this.recepientArray = recepientArray;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dmrcmn_mt_card_fragment_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The item and position are captured at bind time for the two click listeners below.
        final DMRCMNRecepientDetailGeSe item = recepientArray.get(position);
        holder.txtName.setText(item.getRecepientName());
        holder.txtMob.setText(item.getRecepientMob());
        // Bank name and IFSC are joined with " - ", so a bank "X" with IFSC "Y" reads "X - Y".
        holder.txtBank.setText(item.getRecepientBank() + " - " + item.getRecepientIFSC());
        holder.txtAcNo.setText(item.getRecepientAcNo());
        holder.btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is passed, so the listener must look the recipient up by this
                // index in its own list.
                listener.selectRecepient(position);
            }
        });
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete hands over the recipient number, the list's current size, the name for
                // display and the list itself, leaving any removal to the listener.
                listener.deleteRecepient(item.getRecepientNo(), recepientArray.size(), item.getRecepientName(), recepientArray);
            }
        });
    }

    @Override
    public int getItemCount() {
        return recepientArray.size();
    }

    /**
     * Finds the card's views once per inflated card, so rebinding only sets text and listeners.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtMob, txtBank, txtAcNo;
        Button btnSend, btnDelete;

        ViewHolder(View view) {
            super(view);
            txtName = view.findViewById(R.id.recepient_name);
            txtMob = view.findViewById(R.id.recepient_mob);
            txtBank = view.findViewById(R.id.recepient_bank);
            txtAcNo = view.findViewById(R.id.recepient_acno);
            btnSend = view.findViewById(R.id.sendButton);
            btnDelete = view.findViewById(R.id.deleteButton);
        }
    }
}
