/*
 * Lists previously used beneficiaries with their bank, mobile number, account number, name, IFSC
 * code, last transaction date and API status. Each row's add button passes that row's bank details
 * to the AddBeneficiaryInf given to the constructor. The caller supplies the list and the row
 * layout, which must contain every view id the holder looks up.
 */
package com.aldedex.dmrcmnmoneytransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.R;
import com.aldedex.dmrcmnmoneytransfer.Beans.DMRCMNPOLDRecepientDetailGeSe;
import com.aldedex.dmrcmnmoneytransfer.Interface.AddBeneficiaryInf;

import java.util.List;

public class OldBeneficiaryAdapter extends RecyclerView.Adapter<OldBeneficiaryAdapter.MyViewHolder> {

    private List<DMRCMNPOLDRecepientDetailGeSe> beneficiaryArray;
    /**
     * Receives bankdetails calls from every row; it is used without a null check, so it must not
     * be null when an add button is clicked.
     */
    private AddBeneficiaryInf Addbeneficiaryinf1;
    private Context context;
    private int resourceLay;

    public OldBeneficiaryAdapter(Context context, List<DMRCMNPOLDRecepientDetailGeSe> modelclass, int adaptrLayout, AddBeneficiaryInf addBeneficiaryInf) {
        this.beneficiaryArray = modelclass;
        this.context = context;
        this.resourceLay = adaptrLayout;
        this.Addbeneficiaryinf1 = addBeneficiaryInf;
    }

    @Override
    public OldBeneficiaryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout;
        layout = LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false);
        return new MyViewHolder(layout);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position1) {
        // The position is read from the holder instead of the position1 parameter, which is not
        // used.
        int position = holder.getAdapterPosition();
        final DMRCMNPOLDRecepientDetailGeSe list = beneficiaryArray.get(position);
        holder.txtBankName.setText(list.getRecepientBank());
        holder.txtBeneficiaryNo.setText(list.getRecepientMob());
        holder.txtAccountNo.setText(list.getRecepientAcNo());
        holder.txtBeneficiaryName.setText(list.getRecepientName());
        holder.txtIFSCCode.setText(list.getRecepientIFSC());
        holder.txtltd.setText(list.getLsttrndate());
        // The "verified" view shows the raw API status text, not a derived yes/no value.
        holder.txtVerified.setText(list.getAPIStatus());

        holder.btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Arguments follow bankdetails' parameter order: bank, mobile number, account
                // number, name, IFSC; swapping two would silently pass the wrong field.
                Addbeneficiaryinf1.bankdetails(list.getRecepientBank(),
                        list.getRecepientMob(),
                        list.getRecepientAcNo(),
                        list.getRecepientName(),
                        list.getRecepientIFSC());
            }
        });
    }

    @Override
    public int getItemCount() {
        return beneficiaryArray.size();
    }


    /**
     * Each view is looked up once per inflated row, so binding only sets text and the click
     * listener.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtBankName, txtAccountNo, txtBeneficiaryName, txtBeneficiaryNo, txtIFSCCode, txtVerified, txtltd;
        Button btnadd;

        MyViewHolder(View view) {
            super(view);
            txtBankName = view.findViewById(R.id.txtBankName);
            txtAccountNo = view.findViewById(R.id.txtAccNo);
            txtBeneficiaryName = view.findViewById(R.id.txtBeneficiaryName);
            txtBeneficiaryNo = view.findViewById(R.id.txtBeneficiaryNo);
            txtIFSCCode = view.findViewById(R.id.txtIFSCCode);
            txtVerified = view.findViewById(R.id.txtVerified);
            txtltd = view.findViewById(R.id.txtlasttrndate);
            btnadd = view.findViewById(R.id.btnadd);
        }

    }
}
