/*
 * Shows ledger entries in a RecyclerView, one row per LedgerGeSe, each row showing particulars,
 * transaction date, credit, debit and balance. onCreateViewHolder inflates the ledger row layout,
 * and ReportViewHolder looks up its five TextViews once per row view. onBindViewHolder then fills
 * them from the entry at the row's position and colours particulars that mention a refund. The
 * list is kept by reference, not copied, so changes to it appear only after the caller notifies
 * the adapter.
 */
package com.aldedex.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.BeansLib.LedgerGeSe;
import com.aldedex.R;

import java.util.ArrayList;

public class AdapterLedger  extends RecyclerView.Adapter<AdapterLedger.ReportViewHolder>{
    private ArrayList<LedgerGeSe> mList;
    private Activity _activity;

    public AdapterLedger(ArrayList<LedgerGeSe> list, Activity activity) {
        this.mList = list;
        _activity=activity;
    }
    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ledger_custom_row, parent, false);
        return new ReportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, int position) {
        LedgerGeSe ledgerGeSe = mList.get(position);

        // The match is case-sensitive: "Refund" and "Partial Refund entry" turn magenta, but
        // "refund" stays black. getParticulars() must not be null. Both branches set a colour, so
        // a recycled row never keeps magenta from an earlier entry.
        if(ledgerGeSe.getParticulars().contains("Refund"))
        {
            holder.particulars.setTextColor(Color.MAGENTA);
            holder.particulars.setText(ledgerGeSe.getParticulars());
        }
        else
        {
            holder.particulars.setTextColor(Color.BLACK);
            holder.particulars.setText(ledgerGeSe.getParticulars());
        }

        holder.trndate.setText(ledgerGeSe.getTrnDate());
        holder.credit.setText(ledgerGeSe.getCredit());
        holder.debit.setText(ledgerGeSe.getDebit());
        holder.balance.setText(ledgerGeSe.getBalance());
    }

    @Override
    public int getItemCount() {
        // The row count is read from the list each time, so it follows the list's current size.
        return mList.size();
    }

    /**
     * Finds the row's views once when the holder is created, so binds only call setText; the
     * balance field reads the view with id bal.
     */
    class ReportViewHolder extends RecyclerView.ViewHolder {
        private TextView particulars,trndate,credit,debit,balance;
        ReportViewHolder(View itemView) {
            super(itemView);
            particulars=(TextView)itemView.findViewById(R.id.particulars);
            trndate=(TextView)itemView.findViewById(R.id.trndate);
            credit=(TextView)itemView.findViewById(R.id.credit);
            debit=(TextView)itemView.findViewById(R.id.debit);
            balance=(TextView)itemView.findViewById(R.id.bal);
        }
    }
}
