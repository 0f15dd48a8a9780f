package com.aldedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.Beans.SelfBankGese;
import com.aldedex.R;

import java.util.List;

/**
 * Lists a member's saved bank accounts. Each row shows bank, branch, account number, holder name,
 * IFSC and account type.
 */
public class SelfMemberBankAdapter extends RecyclerView.Adapter<SelfMemberBankAdapter.MyViewHolder> {

    private List<SelfBankGese> serviceArray;

    private Context context;
    private int resourceLay;


    // data is passed into the constructor
    public SelfMemberBankAdapter(Context context, List<SelfBankGese> serviceArray, int resourceLay) {
        this.serviceArray = serviceArray;
        this.context = context;
        this.resourceLay = resourceLay;
    }

    // inflates the cell layout from xml when needed
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false);
        return new MyViewHolder(view);
    }

    // binds the data to the UI of each row
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        //Use the provided View Holder on the onCreateViewHolder method to populate the myListview row
        SelfBankGese feed = serviceArray.get(holder.getAdapterPosition());
        // getBankName() must be non-null for every entry, because it is compared here before any
        // null check. A "select" entry, in any case, fills only the bank name, and the other
        // fields are cleared.
        if (feed.getBankName().equalsIgnoreCase("select")) {
            holder.txtBranchName.setText("");
            holder.txtAccountNo.setText("");
            holder.txtAccountName.setText("");
            holder.txtIFSCCode.setText("");
            holder.txtAccountType.setText("");

            holder.txtBankName.setText(feed.getBankName() != null && !feed.getBankName().isEmpty()
                    ? feed.getBankName() : "N/A");
        } else {
            // Each field falls back to "N/A" when its value is null or empty. For example, an
            // account with no branch shows "N/A" as its branch.
            holder.txtBankName.setText(feed.getBankName() != null && !feed.getBankName().isEmpty()
                    ? feed.getBankName() : "N/A");
            holder.txtBranchName.setText(feed.getBranchName() != null && !feed.getBranchName().isEmpty()
                    ? feed.getBranchName() : "N/A");
            holder.txtAccountNo.setText(feed.getAccountNo() != null && !feed.getAccountNo().isEmpty()
                    ? feed.getAccountNo() : "N/A");
            holder.txtAccountName.setText(feed.getAccoutHoldName() != null && !feed.getAccoutHoldName().isEmpty()
                    ? feed.getAccoutHoldName() : "N/A");
            holder.txtIFSCCode.setText(feed.getIFSCCode() != null && !feed.getIFSCCode().isEmpty()
                    ? feed.getIFSCCode() : "N/A");
            holder.txtAccountType.setText(feed.getAccountType() != null && !feed.getAccountType().isEmpty()
                    ? feed.getAccountType() : "N/A");
        }

    }

    @Override
    public int getItemCount() {
        return serviceArray.size();
    }


    //stores reference to ui widgets in each data row of List
    static class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * These ids must all exist in the layout passed as resourceLay.
         */
        TextView txtBankName, txtBranchName, txtAccountNo, txtAccountName, txtIFSCCode, txtAccountType;

        MyViewHolder(View itemView) {
            super(itemView);

            txtBankName = itemView.findViewById(R.id.txtBankName);
            txtBranchName = itemView.findViewById(R.id.txtBranchName);
            txtAccountNo = itemView.findViewById(R.id.txtAccNo);
            txtAccountName = itemView.findViewById(R.id.txtAccountHolderName);
            txtIFSCCode = itemView.findViewById(R.id.txtIFSCCode);
            txtAccountType = itemView.findViewById(R.id.txtAccType);
        }
    }

}
