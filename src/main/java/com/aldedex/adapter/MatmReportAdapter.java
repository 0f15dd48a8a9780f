/*
 * Lists mATM transactions, one card per MatmReportModel, showing date, transaction id, mode,
 * customer mobile, amount, status and RRN, each with a text label. onCreateViewHolder inflates
 * adapter_matm_report, ViewHolder caches the seven text views, and onBindViewHolder fills them and
 * colours the status text by its value. The list is kept by reference and never changed here.
 */
package com.aldedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.Beans.MatmReportModel;
import com.aldedex.R;

import java.util.List;

public class MatmReportAdapter extends RecyclerView.Adapter<MatmReportAdapter.ViewHolder>{

    private final Context context;
    private final List<MatmReportModel> reportList;

    public MatmReportAdapter(Context context, List<MatmReportModel> reportList) {
        this.context = context;
        this.reportList = reportList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_matm_report, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MatmReportModel transaction = reportList.get(position);
        // Every field is shown with a readable prefix, for example "Amount: ₹500".
        holder.txtTrnDate.setText("Date: " + transaction.getTrnDate());
        holder.txtTrnID.setText("Transaction ID: " + transaction.getTrnID());
        holder.txtMode.setText("Mode: " + transaction.getMode());
        holder.txtCustomerMobile.setText("Mobile: " + transaction.getCustomerMobile());
        holder.txtAmount.setText("Amount: ₹" + transaction.getAmount());
        holder.txtStatus.setText("Status: " + transaction.getStatusText());
        holder.txtRRN.setText("RRN: " + transaction.getRRN());
        // The status match ignores case, so "SUCCESS", "Success" and "success" all give green.
        // "pending" uses the primary colour and "hold" the accent colour. Any other text, an empty
        // string included, is shown in red.
        if("success".equalsIgnoreCase(transaction.getStatusText().toLowerCase())) {
            holder.txtStatus.setTextColor(context.getResources().getColor(R.color.google_green));
        }else if("pending".equalsIgnoreCase(transaction.getStatusText().toLowerCase())) {
            holder.txtStatus.setTextColor(context.getResources().getColor(R.color.colorPrimaryApp));
        }else if("hold".equalsIgnoreCase(transaction.getStatusText().toLowerCase())) {
            holder.txtStatus.setTextColor(context.getResources().getColor(R.color.colorAccentApp));
        }else {
            holder.txtStatus.setTextColor(context.getResources().getColor(R.color.google_red));
        }

        // Setting a listener, even an empty one, makes the row clickable; a tap has no other
        // effect.
        holder.itemView.setOnClickListener(v -> {
        });
    }

    @Override
    public int getItemCount() {
        return reportList.size();
    }

    /**
     * The holder looks up all seven text views once, and they are reused on every rebind of the
     * row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTrnDate, txtTrnID, txtMode, txtCustomerMobile, txtAmount, txtStatus, txtRRN;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtTrnDate = itemView.findViewById(R.id.txtTrnDate);
            txtTrnID = itemView.findViewById(R.id.txtTrnID);
            txtMode = itemView.findViewById(R.id.txtMode);
            txtCustomerMobile = itemView.findViewById(R.id.txtCustomerMobile);
            txtAmount = itemView.findViewById(R.id.txtAmount);
            txtStatus = itemView.findViewById(R.id.txtStatus);
            txtRRN = itemView.findViewById(R.id.txtRRN);
        }
    }
}
