/*
 * ArrayAdapter that fills one transaction-report row per OfflineReportGeSe item, reusing inflated
 * rows through a listHolder kept in the row's tag.
 */
package com.aldedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.aldedex.BeansLib.OfflineReportGeSe;
import com.aldedex.R;

import java.util.ArrayList;

public class AdapterAEPSRpt extends ArrayAdapter<OfflineReportGeSe> {
    Context context;
    int layoutResourceId;
    ArrayList<OfflineReportGeSe> data = null;

    public AdapterAEPSRpt(Context context, int layoutResourceId,
                          ArrayList<OfflineReportGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Rows scrolled off screen come back as convertView. Looking the views up once and keeping
        // them in the tag avoids calling findViewById on every bind.
        View row = convertView;
        listHolder holder;
        if (convertView == null) {
            // context must be an Activity, otherwise this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.txtTrnNo = (TextView) row.findViewById(R.id.trn_id);
            holder.txtCustNo = (TextView) row.findViewById(R.id.cust_no);
            holder.txtTrnDate = (TextView) row.findViewById(R.id.trn_date);
            holder.txtAmount = (TextView) row.findViewById(R.id.amount);
            holder.txtStatus = (TextView) row.findViewById(R.id.status);
            holder.txtServiceType = (TextView) row.findViewById(R.id.service_type);
            holder.txtBankCode = (TextView) row.findViewById(R.id.bank_code);
            holder.txtBankRef = (TextView) row.findViewById(R.id.bank_refno);
            holder.txtRemark = (TextView) row.findViewById(R.id.remarks);
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        // All nine views are written on every bind, so a recycled row never keeps old text. Note
        // the mapping: remarks shows getCustomerEmail, bank_refno shows getBillNo and bank_code
        // shows getCustomerName.
        OfflineReportGeSe objItem = data.get(position);
        holder.txtTrnNo.setText(objItem.getTrnNo());
        holder.txtTrnDate.setText(objItem.getTrnDate());
        holder.txtCustNo.setText(objItem.getCustomerMob());
        holder.txtAmount.setText(objItem.getAmount());
        holder.txtServiceType.setText(objItem.getServiceType());
        holder.txtCustNo.setText(objItem.getCustomerMob());
        holder.txtStatus.setText(objItem.getStatusText());
        holder.txtRemark.setText(objItem.getCustomerEmail());
        holder.txtBankRef.setText(objItem.getBillNo());
        holder.txtBankCode.setText(objItem.getCustomerName());

        return row;
    }

    static class listHolder {
        TextView txtTrnNo;
        TextView txtCustNo;
        TextView txtTrnDate;
        TextView txtAmount;
        TextView txtStatus;
        TextView txtServiceType;
        TextView txtBankCode;
        TextView txtBankRef;
        TextView txtRemark;
    }

}
