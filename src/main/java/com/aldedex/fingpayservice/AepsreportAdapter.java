/*
 * Binds each AepsreportGese of the list to a card inflated from aeps_credit_report_row: most
 * values get a fixed label in front, the balance line is shown or hidden by service type, and the
 * status text picks its own colour. The adapter holds the caller's list itself rather than a copy,
 * so rows added to or removed from that list appear only after the caller notifies the adapter.
 */
package com.aldedex.fingpayservice;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.R;

import java.util.ArrayList;

/**
 * One card per AEPS / Aadhaar Pay / CMS / cash-deposit transaction of the CommonTrnReport reply,
 * with the status text in colour.
 */
public class AepsreportAdapter extends RecyclerView.Adapter<AepsreportAdapter.ViewHolder> {

    /**
     * Read on every bind and for the item count; the adapter itself never changes it.
     */
    private final ArrayList<AepsreportGese> data;
    private final Context context;
    /**
     * Used only to decide whether the balance line is shown.
     */
    private final String sertype;

    /**
     * sertype is the service type the report was asked for: "25" AEPS, "52" Aadhaar Pay, "55" CMS,
     * "53" cash deposit.
     */
    public AepsreportAdapter(ArrayList<AepsreportGese> data, Context context, String sertype) {
        this.data = data;
        this.context = context;
        this.sertype = sertype;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached (false), because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.aeps_credit_report_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AepsreportGese item = data.get(position);
        // Concatenation turns a field that was never set into the text "null", so a row would read
        // "Trn No : null".
        holder.txtTrnId.setText("Trn No : " + item.getTrnID());
        holder.txtTrnDate.setText(item.getTrnDate());
        holder.txtMobile.setText("Mobile : " + item.getCustMobile());
        holder.txtBank.setText("Bank : " + item.getBankname());
        holder.txtAadhaar.setText("Aadhaar : " + item.getAadharNo());
        holder.txtRrn.setText("RRN : " + item.getRrn());
        holder.txtAmount.setText("Rs : " + item.getAmount());
        holder.txtCharge.setText("Charge : " + item.getCharge());
        holder.txtDiscR.setText("Rs : " + item.getDiscount_R());
        // The percentage comes without a sign and one is appended, so "2.5" shows as "2.5%", while
        // the rupee discount above gets the "Rs : " label.
        holder.txtDiscP.setText(item.getDiscount_P() + "%");
        holder.txtRef.setText("Ref : " + item.getTRNRef());

        // Only an AEPS transaction reports the account balance left after it.
        if ("25".equals(sertype)) {
            // Both branches set the visibility, so a recycled row never keeps the state it had for
            // an earlier item.
            holder.txtBal.setVisibility(View.VISIBLE);
            holder.txtBal.setText("A/c Balance : " + item.getAcBal());
        } else {
            holder.txtBal.setVisibility(View.GONE);
        }

        // The checks are called on status itself, so it has to be set; matching ignores case, so
        // "SUCCESS" and "success" both turn dark green.
        String status = item.getStatusText();
        if (status.equalsIgnoreCase("Success")) {
            holder.txtStatus.setTextColor(Color.rgb(0, 100, 0));
        } else if (status.equalsIgnoreCase("Pending")) {
            holder.txtStatus.setTextColor(Color.BLUE);
        } else if (status.equalsIgnoreCase("Hold")) {
            holder.txtStatus.setTextColor(Color.YELLOW);
        } else {
            // Any other text, including an empty one, is shown in red.
            holder.txtStatus.setTextColor(Color.RED);
        }
        holder.txtStatus.setText(status);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the thirteen views once per inflated row, so binding does not search the view tree
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTrnId, txtTrnDate, txtMobile, txtBank, txtAadhaar, txtRrn, txtAmount, txtBal,
                txtCharge, txtDiscR, txtDiscP, txtRef, txtStatus;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtTrnId = itemView.findViewById(R.id.trn_id);
            txtTrnDate = itemView.findViewById(R.id.trn_date);
            txtMobile = itemView.findViewById(R.id.cust_no);
            txtBank = itemView.findViewById(R.id.bank_name);
            txtAadhaar = itemView.findViewById(R.id.aadharno);
            txtRrn = itemView.findViewById(R.id.Rrn);
            txtAmount = itemView.findViewById(R.id.amount);
            txtBal = itemView.findViewById(R.id.bal);
            txtCharge = itemView.findViewById(R.id.charge);
            txtDiscR = itemView.findViewById(R.id.disc_R);
            txtDiscP = itemView.findViewById(R.id.disc_P);
            txtRef = itemView.findViewById(R.id.refno);
            txtStatus = itemView.findViewById(R.id.status);
        }
    }
}
