/*
 * Shows money-transfer report entries as swipeable cards in a ViewPager and exposes each live
 * CardView and the base elevation through CardAdapter. addCardItem appends an item with an empty
 * view slot; instantiateItem inflates a fresh card, fills it through bind and stores its CardView
 * in that slot, and destroyItem clears the slot again. bind sets the texts and status color and
 * wires the download, share and inquiry controls. The inquiry goes through CheckTransaction, which
 * posts a SOAP request to DMRService.asmx and reports the reply on the card's LoadingButton and in
 * a dialog.
 */
package com.aldedex.BAmoneytransfer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.aldedex.BAmoneytransfer.BABasePage;
import com.aldedex.BAmoneytransfer.BAMTCardsClass.CardAdapter;
import com.aldedex.BAmoneytransfer.BAMTCardsClass.CardItem;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.R;
import com.aldedex.sRequestClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OldBAMTReportAdapter extends PagerAdapter implements CardAdapter {
    /**
     * mData and mViews are parallel lists of equal length; mViews holds the CardView of each page
     * currently instantiated and null for the rest.
     */
    private List<CardItem> mData;
    private List<CardView> mViews;
    /**
     * Zero until the first card is instantiated, then fixed to that card's elevation from the
     * layout.
     */
    private float mBaseElevation;
    private Context mContext;

    public OldBAMTReportAdapter(Context context) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        mContext=context;
    }

    /**
     * The null placeholder gives mViews.set in instantiateItem an index to write to; items added
     * after the pager is shown appear only once the owner calls notifyDataSetChanged.
     */
    public void addCardItem(CardItem item) {
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Returns null for a page not yet instantiated or already destroyed, so callers must
        // handle null.
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.ba_card_mtreport, container, false);
        container.addView(view);
        // Each page is inflated fresh, not recycled, so every view starts from the layout's
        // defaults before bind changes it.
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // Allows up to eight times the base elevation, e.g. a base of 2 gives a maximum of 16.
        cardView.setMaxCardElevation(mBaseElevation * 8);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot keeps getCardViewAt from returning a view that has left the container.
        mViews.set(position, null);
    }

    /**
     * Looks up the card's views by ID on each call; the listeners capture item and this card's own
     * buttons, so each card acts on its own transaction.
     */
    private void bind(CardItem item, View v_View) {
        TextView txtTrnNo=v_View.findViewById(R.id.mt_trnid);
        TextView txtTrnDate=v_View.findViewById(R.id.mt_trndate);
        TextView txtCustname=v_View.findViewById(R.id.mt_cust_name);
        TextView txtRecname=v_View.findViewById(R.id.mt_rec_name);
        TextView txtAmount=v_View.findViewById(R.id.mt_amount);
        TextView txtBank=v_View.findViewById(R.id.mt_bank_ac_mode);
        TextView txtStatus=v_View.findViewById(R.id.mt_status);
        TextView txtTrnFee=v_View.findViewById(R.id.mt_trnfee);
        TextView txtUTR=v_View.findViewById(R.id.mt_utr);
        TextView txtRemark=v_View.findViewById(R.id.mt_remark);
        LoadingButton lb_refund=v_View.findViewById(R.id.loading_btn);
        LoadingButton downloadBtn=v_View.findViewById(R.id.download_btn);
        ImageView shareIcon = v_View.findViewById(R.id.iv_share);

        txtTrnNo.setText(item.getTransactionID());
        txtTrnDate.setText(item.getTransactionDate());
        // Shows the customer name followed by the mobile number in parentheses; the recipient line
        // below uses the same form.
        txtCustname.setText(item.getCustomerName()+" ("+item.getCustomerMobileNo()+")");
        txtAmount.setText(item.getAmount());
        txtRecname.setText(item.getRecipientName()+" ("+item.getRecipientMobileNo()+")");
        txtBank.setText(item.getBankName()+" - "+item.getAccountNo() +" - "+item.getChannel());
        txtStatus.setText(item.getStatus());
        txtTrnFee.setText(item.getTransactionFee());
        txtRemark.setText(item.getRemarks());
        txtUTR.setText(item.getBankRefNo());


        // Status matching ignores case, and only the Success branch makes the download button
        // visible.
        if(item.getStatus().equalsIgnoreCase("PENDING")) {
            txtStatus.setTextColor(Color.BLUE);
        } else if(item.getStatus().equalsIgnoreCase("Success")){
            downloadBtn.setVisibility(View.VISIBLE);
            txtStatus.setTextColor(Color.rgb(0, 100, 0));
        } else if(item.getStatus().equalsIgnoreCase("Failed")) {
            txtStatus.setTextColor(Color.RED);
        } else if(item.getStatus().equalsIgnoreCase("Hold")) {
            txtStatus.setTextColor(Color.rgb(204, 204, 0));
        } else if(item.getStatus().equalsIgnoreCase("Refunded")) {
            txtStatus.setTextColor(Color.MAGENTA);
        } else if(item.getStatus().equalsIgnoreCase("Under Queue")) {
            txtStatus.setTextColor(Color.CYAN);
        } else if(item.getStatus().equalsIgnoreCase("Initiated")) {
            txtStatus.setTextColor(Color.rgb(200, 51, 2));
        }

        // Hidden on every card, yet its listener is still attached and runs CheckTransaction if
        // the button is ever shown.
        lb_refund.setVisibility(View.GONE);
        lb_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (BasePage.isInternetConnected(mContext)) {
                        CheckTransaction(item.getTransactionID(),lb_refund);
                    } else {
                        BasePage.toastValidationMessage(mContext, mContext.getString(R.string.checkinternet), R.drawable.error);
                        lb_refund.cancelLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Download here and share below pass the same eleven item fields, in the same
                // order, to BABasePage.
                new BABasePage().doWebViewPrint(mContext,item.getBankRefNo(),item.getTransactionID(),item.getCustomerName(),item.getCustomerMobileNo(),item.getRecipientName(),item.getBankName(),item.getAccountNo(),item.getAmount(),item.getTransactionDate(),item.getStatus(),item.getChannel());
            }
        });

        shareIcon.setOnClickListener(view -> new BABasePage().shareMoneyTransferReceiptText(mContext,item.getBankRefNo(),item.getTransactionID(),item.getCustomerName(),item.getCustomerMobileNo(),item.getRecipientName(),item.getBankName(),item.getAccountNo(),item.getAmount(),item.getTransactionDate(),item.getStatus(),item.getChannel()));
    }

    /**
     * Asks the server for the current state of transaction tid with request type BATINQ, wrapped
     * for BA_TransactionInquiry, and shows the result on lb_Refund. No progress dialog is used;
     * the button's loading animation is the only busy indicator.
     */
    private void CheckTransaction(final String tid,LoadingButton lb_Refund) {
        try {
            if (!BasePage.isInternetConnected(mContext)) {
                new BABasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
                return;
            }

            lb_Refund.startLoading();
            String strURL = sRequestClass.getNTDRefundRequest("BATINQ",tid);
            String soapData = new BasePage().soapRequestdata(strURL,"BA_TransactionInquiry");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapData.getBytes())
                    .setTag("BA_TransactionInquiry")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                if (!response.isEmpty()) {
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(response);
                                    JSONObject jObjResult = jsonObject.getJSONObject("MRRESP");
                                    // STCODE 0 shows STMSG in a success dialog and resets the
                                    // button after 3000 ms; any other code marks it failed and
                                    // shows STMSG as an error.
                                    if (jObjResult.getInt("STCODE") == 0) {
                                        lb_Refund.loadingSuccessful();
                                        lb_Refund.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                lb_Refund.reset();
                                            }
                                        }, 3000);
                                        new BABasePage().showSuccessDialog(mContext, jObjResult.getString("STMSG"));
                                    } else {
                                        lb_Refund.loadingFailed();
                                        new BABasePage().showErrorDialog(mContext,jObjResult.getString("STMSG"));
                                    }

                                } else {
                                    // An empty reply counts as a failure and shows the common
                                    // error.
                                    lb_Refund.loadingFailed();
                                    new BABasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                lb_Refund.loadingFailed();
                                new BABasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Code and body are logged only for a nonzero error code; either way
                            // the button is marked failed and the common error shown.
                            if(anError.getErrorCode()!=0) {
                                Log.d("DevLog", "onError errorCode : " + anError.getErrorCode());
                                Log.d("DevLog", "onError errorBody : " + anError.getErrorBody());
                                Log.d("DevLog", "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d("DevLog", "onError errorDetail : " + anError.getErrorDetail());
                            }
                            lb_Refund.loadingFailed();
                            new BABasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            // Reached only for failures while building or queuing the request; the callbacks
            // handle their own errors.
            e.printStackTrace();
        }
    }
}
