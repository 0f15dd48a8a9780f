/*
 * Shows a list of money-transfer report entries in a RecyclerView, one card per entry, and lets
 * the user act on each card. onBindViewHolder fills a card's text views from a CardItem and colors
 * the status text by its value. The card's button starts checkTransaction, which posts a SOAP
 * inquiry for that transaction ID and shows the server's status message in a success or error
 * dialog. The share icon passes the same CardItem to EKOBasePage for receipt sharing. The Context
 * given to the constructor is used for every toast, dialog, string lookup and connectivity check.
 */
package com.aldedex.ekomoneytransfer.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.R;
import com.aldedex.ekomoneytransfer.EKOBasePage;
import com.aldedex.ekomoneytransfer.NPPMTCardsClass.CardItem;
import com.aldedex.sRequestClass;

import java.util.List;

import org.json.JSONObject;

public class EKOMTReportRecAdapter extends RecyclerView.Adapter<EKOMTReportRecAdapter.ReportViewHolder> {
    private Context mContext;
    /**
     * Backing list indexed directly by adapter position; getItemCount returns its size, so it is
     * held by reference, not copied.
     */
    private List<CardItem> mData;

    public EKOMTReportRecAdapter(Context mContext, List<CardItem> data) {
        this.mContext = mContext;
        this.mData = data;
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.eko_card_mtreport, parent, false);
        return new ReportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder,int position) {



        // Final so the click listeners created below can capture this position's item.
        final CardItem rp = mData.get(position);
        holder.txtTrnNo.setText(rp.getTransactionID());
        holder.txtTrnDate.setText(rp.getTransactionDate());
        // Renders the name and the mobile number in parentheses on a second line; recipient and
        // bank rows follow the same joined-text pattern.
        holder.txtCustname.setText(rp.getCustomerName()+"\n("+rp.getCustomerMobileNo()+")");
        holder.txtAmount.setText(rp.getAmount());
        holder.txtRecname.setText(rp.getRecipientName()+"\n("+rp.getRecipientMobileNo()+")");
        holder.txtBank.setText(rp.getBankName()+" - "+rp.getAccountNo()+" - "+rp.getChannel());
        holder.txtStatus.setText(rp.getStatus());
        holder.txtTrnFee.setText(rp.getTransactionFee());
        holder.txtRemark.setText(rp.getRemarks());

        // Final so it can be used inside the anonymous listeners.
        final String Status=rp.getStatus();

        // Matching ignores case. A status matching none of these gets the layout's default
        // status color.
        if (Status.equalsIgnoreCase("PENDING")) {
            holder.txtStatus.setTextColor(Color.BLUE);
        }
        else if (Status.equalsIgnoreCase("Success")) {
            holder.txtStatus.setTextColor(Color.rgb(0,100,0));
        }
        else if (Status.equalsIgnoreCase("Failed")) {
            holder.txtStatus.setTextColor(Color.RED);
        }
        else if (Status.equalsIgnoreCase("Hold")) {
            holder.txtStatus.setTextColor(Color.rgb(204,204,0));
        }
        else if (Status.equalsIgnoreCase("Refunded")) {
            holder.txtStatus.setTextColor(Color.MAGENTA);
        }
        else if (Status.equalsIgnoreCase("Under Queue")) {
            holder.txtStatus.setTextColor(Color.CYAN);
        }
        else if (Status.equalsIgnoreCase("Initiated")) {
            holder.txtStatus.setTextColor(Color.rgb(200,51,2));
        }
        else {
            // Restores the color captured when the holder was built, so a recycled row never keeps
            // a color set for an earlier item.
            holder.txtStatus.setTextColor(holder.defaultStatusColors);
        }

        // Set on every bind, so the button is shown whatever state a recycled holder was left in.
        holder.lb_refund.setVisibility(View.VISIBLE);
        holder.lb_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BasePage.isInternetConnected(mContext)) {
                    // Uses the ID of the item bound when this listener was set; rebinding replaces
                    // the listener.
                    checkTransaction(rp.getTransactionID());
                }
                else {
                    BasePage.toastValidationMessage(mContext,mContext.getString(R.string.checkinternet),R.drawable.error);
                }
            }
        });

        holder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EKOBasePage().shareMoneyTransferReceiptTextFromCardItem(mContext, rp);
            }
        });

    }
    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds one card's view references, looked up once per inflated row rather than on every bind.
     */
    static class ReportViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView txtTrnNo,txtTrnDate,txtCustname,txtAmount,txtRecname,txtBank,txtStatus,txtTrnFee,txtRemark;
        Button lb_refund;
        ImageView ivShare;
        ColorStateList defaultStatusColors;

        public ReportViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView) ;
            txtTrnNo = itemView.findViewById(R.id.mt_trnid);
            txtTrnDate = itemView.findViewById(R.id.mt_trndate);
            txtCustname = itemView.findViewById(R.id.mt_cust_name);
            txtRecname = itemView.findViewById(R.id.mt_rec_name);
            txtAmount = itemView.findViewById(R.id.mt_amount);
            txtBank = itemView.findViewById(R.id.mt_bank_ac_mode);
            txtStatus = itemView.findViewById(R.id.mt_status);
            // Read before any bind changes the color, so it holds the color defined by the layout.
            defaultStatusColors = txtStatus.getTextColors();
            txtTrnFee = itemView.findViewById(R.id.mt_trnfee);
            txtRemark = itemView.findViewById(R.id.mt_remark);
            lb_refund = itemView.findViewById(R.id.loading_btn);
            ivShare = itemView.findViewById(R.id.iv_share);
        }
    }

    /**
     * Builds an inquiry request for the given reference number, shows a progress dialog, and posts
     * it asynchronously; the dialog is closed in both response callbacks. Exceptions thrown while
     * building or sending are printed and dropped.
     */
    private void checkTransaction(String rfno) {
        try {

            if (BasePage.isInternetConnected(mContext)) {
                BasePage.showProgressDialog(mContext);
                // The "ETINQ" code and the reference number go into the request body built by
                // sRequestClass.
                String RequestData = sRequestClass.getNTDRefundRequest("ETINQ",rfno);

                BasePage basePage= new BasePage();
                // Wraps the request data in a SOAP envelope for the EKO_TransactionInquiry
                // operation.
                String ServiceURL = basePage.soapRequestdata(RequestData,"EKO_TransactionInquiry");

                String url = CommonSettingGeSe.getURL() + "Service.asmx";
                // Sends the envelope as raw bytes with a SOAP 1.2 content type, under a tag that
                // names the operation.
                AndroidNetworking.post(url).setContentType("application/soap+xml")
                        .addByteBody(ServiceURL.getBytes()).setTag("EKO_TransactionInquiry").setPriority(Priority.HIGH)
                        .build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // A non-empty reply is parsed; otherwise only the progress dialog is
                        // closed.
                        if (!response.isEmpty()) {
                            try {
                                // Cuts the JSON out of the SOAP text, from the first '{' to the
                                // last '}' inclusive: for a reply ending in
                                // {"MRRESP":{"STCODE":0,"STMSG":"OK"}}</soap> this yields that
                                // JSON. With no braces the substring call throws and the catch
                                // shows the generic error.
                                String substring = response.substring(response.indexOf("{"),response.lastIndexOf("}")+1);
                                JSONObject object = new JSONObject(substring);
                                object =object.getJSONObject("MRRESP");
                                // STCODE 0 means success; any other code shows STMSG as an error.
                                // A missing key throws into the catch below.
                                int stcode= object.getInt("STCODE");
                                if (stcode == 0) {
                                    new EKOBasePage().showSuccessDialog(mContext,object.getString("STMSG"));
                                } else {
                                    new EKOBasePage().showErrorDialog(mContext, object.getString("STMSG"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                new EKOBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                            }
                            BasePage.closeProgressDialog();
                        }
                        BasePage.closeProgressDialog();
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network or HTTP failure: the dialog is closed and a generic error is
                        // shown instead of the server text.
                        BasePage.closeProgressDialog();
                        new EKOBasePage().showErrorDialog(mContext,mContext.getResources().getString(R.string.common_error));
                    }
                });
            } else {
                // Reached only if connectivity was lost after the click check passed; no progress
                // dialog has been opened yet.
                new EKOBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
