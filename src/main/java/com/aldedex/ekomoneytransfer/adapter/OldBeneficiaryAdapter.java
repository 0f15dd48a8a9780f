/*
 * Lists older beneficiaries in a RecyclerView using a row layout chosen by the caller, and sends a
 * row's bank details back through AddBeneficiaryInf when its add button is tapped. The list is
 * held by reference and the adapter never calls a notify method, so whoever changes the list must
 * notify the adapter. The layout given as resourceLay must contain every view id that MyViewHolder
 * looks up.
 */
package com.aldedex.ekomoneytransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.R;
import com.aldedex.ekomoneytransfer.Beans.EKOOLDRecepientDetailGeSe;
import com.aldedex.dmrcmnmoneytransfer.Interface.AddBeneficiaryInf;

import java.util.List;

public class OldBeneficiaryAdapter extends RecyclerView.Adapter<OldBeneficiaryAdapter.MyViewHolder> {

    private Context context;
    private List<EKOOLDRecepientDetailGeSe> beneficiaryArray;
    private int resourceLay;
    private AddBeneficiaryInf Addbeneficiaryinf1;

    /**
     * Stores the list, the row layout id and the callback; no copy of the list is made.
     */
    public OldBeneficiaryAdapter(Context context, List<EKOOLDRecepientDetailGeSe> beneficiaryArray, int resourceLay,AddBeneficiaryInf add_beneficiary_inf) {
        this.beneficiaryArray = beneficiaryArray;
        this.context = context;
        this.resourceLay = resourceLay;
        this.Addbeneficiaryinf1 = add_beneficiary_inf;
    }

    @NonNull
    @Override
    public OldBeneficiaryAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates whatever layout id was passed in, so one adapter class can drive different row
        // designs that share the same ids.
        View view = LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false);
        return new OldBeneficiaryAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Final so the add button's listener can read this row's beneficiary after binding.
        final EKOOLDRecepientDetailGeSe list = beneficiaryArray.get(position);

        holder.txtBankName.setText(list.getRecepientBank());
        holder.txtBeneficiaryNo.setText(list.getRecepientMob());
        holder.txtAccountNo.setText(list.getRecepientAcNo());
        holder.txtBeneficiaryName.setText(list.getRecepientName());
        holder.txtIFSCCode.setText(list.getRecepientIFSC());
        // Shows the last transaction date and the API status text as they came in the bean,
        // without formatting.
        holder.txtltd.setText(list.getLsttrndate());
        holder.txtVerified.setText(list.getAPIStatus());

        holder.btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Arguments go in the order bank, mobile, account number, name, IFSC, which the
                // callback's implementation has to follow.
                Addbeneficiaryinf1.bankdetails(list.getRecepientBank(),list.getRecepientMob(),list.getRecepientAcNo(),list.getRecepientName(),list.getRecepientIFSC());
            }
        });
    }

    @Override
    public int getItemCount() {
        return beneficiaryArray.size();
    }

    /**
     * Finds each row view once when the holder is created, so binding only sets text and the click
     * listener.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtBankName,txtAccountNo,txtBeneficiaryName,txtBeneficiaryNo,txtIFSCCode,txtVerified,txtltd;
        Button btnadd;

        MyViewHolder(View itemView) {
            super(itemView);
            txtBankName=itemView.findViewById(R.id.txtBankName);
            txtAccountNo=itemView.findViewById(R.id.txtAccNo);
            txtBeneficiaryName=itemView.findViewById(R.id.txtBeneficiaryName);
            txtBeneficiaryNo=itemView.findViewById(R.id.txtBeneficiaryNo);
            txtIFSCCode=itemView.findViewById(R.id.txtIFSCCode);
            txtVerified=itemView.findViewById(R.id.txtVerified);
            txtltd=itemView.findViewById(R.id.txtlasttrndate);
            btnadd=itemView.findViewById(R.id.btnadd);
        }
    }


}
