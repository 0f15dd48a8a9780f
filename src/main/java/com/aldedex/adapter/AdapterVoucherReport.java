/*
 * Shows each VoucherGeSe of the list as one voucher_custom_row whose seven TextViews are filled
 * straight from the bean's getters, with only the amount given a prefix. The adapter holds the
 * caller's list by reference, so getItemCount and each bind read the list as it is at that moment,
 * and a change made by the host appears once the adapter is notified.
 */
package com.aldedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.BeansLib.VoucherGeSe;
import com.aldedex.R;

import java.util.ArrayList;

/**
 * Voucher summary rows of GetVoucherReport: voucher number and date, member, reference, amount
 * and remarks.
 */
public class AdapterVoucherReport extends RecyclerView.Adapter<AdapterVoucherReport.ReportViewHolder> {

    /**
     * The list shared with the host, not a copy: positions passed to onBindViewHolder index
     * straight into it.
     */
    private final ArrayList<VoucherGeSe> mList;
    private final Context context;

    /**
     * The host passes itself as both context and activity; the rows need only the context.
     */
    public AdapterVoucherReport(ArrayList<VoucherGeSe> list, Context context, Activity activity) {
        this.mList = list;
        this.context = context;
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView adds the row itself, while the
        // parent still supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.voucher_custom_row, parent, false);
        return new ReportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, int position) {
        // Every field is set on each bind, so a recycled row never keeps text from the voucher it
        // showed before.
        VoucherGeSe voucher = mList.get(position);
        holder.voucherNo.setText(voucher.getVoucherNo());
        holder.voucherDate.setText(voucher.getVoucherDate());
        holder.memberCode.setText(voucher.getMemberCode());
        holder.firmName.setText(voucher.getFirmName());
        holder.refNo.setText(voucher.getRefNo());
        // Only the amount is decorated: an amount of "250" is shown as "Rs : 250".
        holder.amount.setText("Rs : " + voucher.getAmount());
        holder.remarks.setText(voucher.getRemarks());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ReportViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per inflated row, so binding only sets text and does not search the view
         * tree again.
         */
        TextView voucherNo, voucherDate, memberCode, firmName, refNo, amount, remarks;

        ReportViewHolder(View itemView) {
            super(itemView);
            voucherNo = (TextView) itemView.findViewById(R.id.voucherNo);
            voucherDate = (TextView) itemView.findViewById(R.id.vdate);
            memberCode = (TextView) itemView.findViewById(R.id.mcode);
            firmName = (TextView) itemView.findViewById(R.id.firm);
            refNo = (TextView) itemView.findViewById(R.id.refno);
            amount = (TextView) itemView.findViewById(R.id.voucher_amount);
            remarks = (TextView) itemView.findViewById(R.id.voucher_remarks);
        }
    }
}
