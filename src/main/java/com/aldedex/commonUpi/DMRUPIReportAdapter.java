/*
 * Binds DMRUPIReportGeSe rows into whichever row layout id it is given, so that layout must
 * contain all seven text view ids the view holder looks up. The list is kept by reference, and its
 * size is the item count, so each bind reads the item at the same index.
 */
package com.aldedex.commonUpi;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.R;

import java.util.ArrayList;

/**
 * UPI payment report rows (UPI payout and scan-and-pay), in the row layout given.
 */
public class DMRUPIReportAdapter extends RecyclerView.Adapter<DMRUPIReportAdapter.ViewHolder> {
    private final ArrayList<DMRUPIReportGeSe> reportArray;
    /**
     * Inflated for every row, so passing a different layout lets the same binding serve other
     * report screens.
     */
    private final int layoutId;

    public DMRUPIReportAdapter(ArrayList<DMRUPIReportGeSe> reportArray, int layoutId) {
        this.reportArray = reportArray;
        this.layoutId = layoutId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DMRUPIReportGeSe item = reportArray.get(position);
        holder.txtTrnID.setText("TRN No.: " + item.getTransactionID());
        holder.txtTrnDate.setText(item.getTransactionDate());
        // The retailer name is added in brackets only when present. A recipient X with retailer Y
        // shows "X (Y)"; with a null or empty retailer name it shows just "X".
        holder.txtName.setText(item.getRecipientName() + (TextUtils.isEmpty(item.getRtName()) ? "" : " (" + item.getRtName() + ")"));
        holder.txtAccNo.setText(item.getAccountNo());
        // Amount and fee are shown as stored: 500 and 5 give ₹500 + ₹5, and a null value shows as
        // the text null.
        holder.txtAmount.setText("₹" + item.getAmount() + " + ₹" + item.getTransactionFee());
        holder.txtStatus.setText(item.getStatusMsg());
        holder.txtRRN.setText("UTR: " + item.getBankRefNo());
    }

    @Override
    public int getItemCount() {
        return reportArray.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTrnID, txtTrnDate, txtName, txtAccNo, txtAmount, txtStatus, txtRRN;

        /**
         * Looks up the views once per holder, so onBindViewHolder only has to set text.
         */
        ViewHolder(View view) {
            super(view);
            txtTrnID = view.findViewById(R.id.txtTrnID);
            txtTrnDate = view.findViewById(R.id.txttrndate);
            txtName = view.findViewById(R.id.txtBeneficiaryName);
            txtAccNo = view.findViewById(R.id.txtAccNo);
            txtAmount = view.findViewById(R.id.txtAmount);
            txtStatus = view.findViewById(R.id.txtStatus);
            txtRRN = view.findViewById(R.id.txtRRN);
        }
    }
}
