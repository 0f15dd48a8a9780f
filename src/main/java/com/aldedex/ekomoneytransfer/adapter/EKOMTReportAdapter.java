/*
 * Shows money-transfer records as swipeable cards in a ViewPager. Each card has a button that asks
 * the server for the transaction's current status and an icon that shares a receipt text. Items
 * are added with addCardItem. instantiateItem then inflates and binds each page and keeps its
 * CardView in a parallel list, which getCardViewAt reads and destroyItem clears. The status
 * inquiry posts a SOAP envelope to Service.asmx, cuts out the embedded JSON and shows MRRESP's
 * message in a success or error dialog, chosen by STCODE.
 */
package com.aldedex.ekomoneytransfer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.R;
import com.aldedex.ekomoneytransfer.EKOBasePage;
import com.aldedex.ekomoneytransfer.NPPMTCardsClass.CardAdapter;
import com.aldedex.ekomoneytransfer.NPPMTCardsClass.CardItem;
import com.aldedex.sRequestClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EKOMTReportAdapter extends PagerAdapter implements CardAdapter {

    /**
     * One entry per page; its size is the page count.
     */
    private List<CardItem> mData;
    /**
     * Same length as mData; slot i holds page i's CardView only while that page is instantiated.
     */
    private List<CardView> mViews;
    private Context mContext;
    /**
     * Taken from the first inflated card with a non-zero elevation; 0 until then.
     */
    private float mBaseElevation;

    public EKOMTReportAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
    }

    /**
     * The null placeholder keeps mViews as long as mData, so instantiateItem's set() has a slot to
     * replace.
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
        // Returns null for pages that are not currently instantiated.
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page key is the inflated view itself, as returned by instantiateItem.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.eko_card_mtreport, container, false);
        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // Only the first card with a non-zero elevation fixes the base. The maximum is then eight
        // times that base; for example, 3 gives 24.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        cardView.setMaxCardElevation(mBaseElevation * 8);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Forgets the removed card so that getCardViewAt no longer hands it out.
        mViews.set(position, null);
    }

    /**
     * Fills one card from item. item is final because the status and share listeners capture it.
     */
    private void bind(final CardItem item, View view) {

        TextView textView_trnId, textView_trnDate, textView_customerName, textView_recipientName,
                textView_amount, textView_type, textView_status, textView_commission, textView_remark;
        Button textView_check_status;
        ImageView iv_share;

        textView_trnId = (TextView) view.findViewById(R.id.mt_trnid);
        textView_trnDate = (TextView) view.findViewById(R.id.mt_trndate);
        textView_customerName = (TextView) view.findViewById(R.id.mt_cust_name);
        textView_recipientName = (TextView) view.findViewById(R.id.mt_rec_name);
        textView_amount = (TextView) view.findViewById(R.id.mt_amount);
        textView_type = (TextView) view.findViewById(R.id.mt_bank_ac_mode);
        textView_status = (TextView) view.findViewById(R.id.mt_status);
        textView_commission = (TextView) view.findViewById(R.id.mt_trnfee);
        textView_remark = (TextView) view.findViewById(R.id.mt_remark);

        textView_check_status = view.findViewById(R.id.loading_btn);
        iv_share = view.findViewById(R.id.iv_share);

        textView_trnId.setText(item.getTransactionID());
        textView_trnDate.setText(item.getTransactionDate());
        textView_customerName.setText(item.getCustomerName() + "\n (" + item.getCustomerMobileNo() + ")");
        textView_amount.setText(item.getAmount());
        textView_recipientName.setText(item.getRecipientName() + "\n (" + item.getRecipientMobileNo() + ")");
        textView_type.setText(item.getBankName() + " - " + item.getAccountNo() + " - " + item.getChannel());
        textView_status.setText(item.getStatus());
        textView_commission.setText(item.getTransactionFee());
        textView_remark.setText(item.getRemarks());

        // Picks the status colour, ignoring case. Unlisted statuses keep the layout colour, and a
        // null status would throw here.
        if (item.getStatus().equalsIgnoreCase("PENDING")) {
            textView_status.setTextColor(Color.BLUE);
        } else if (item.getStatus().equalsIgnoreCase("Success")) {
            textView_status.setTextColor(Color.rgb(0, 100, 0));
        } else if (item.getStatus().equalsIgnoreCase("Failed")) {
            textView_status.setTextColor(Color.RED);
        } else if (item.getStatus().equalsIgnoreCase("Hold")) {
            textView_status.setTextColor(Color.rgb(204, 204, 0));
        } else if (item.getStatus().equalsIgnoreCase("Refunded")) {
            textView_status.setTextColor(Color.MAGENTA);
        } else if (item.getStatus().equalsIgnoreCase("Under Queue")) {
            textView_status.setTextColor(Color.CYAN);
        } else if (item.getStatus().equalsIgnoreCase("Initiated")) {
            textView_status.setTextColor(Color.rgb(200, 51, 2));
        }

        // Shows the inquiry button whatever visibility the layout gives it.
        textView_check_status.setVisibility(View.VISIBLE);

        textView_check_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (BasePage.isInternetConnected(mContext)) {
                        CheckTransaction(item.getTransactionID());
                    } else {
                        // When offline, this shows a toast, not a dialog.
                        BasePage.toastValidationMessage(mContext, mContext.getString(R.string.checkinternet), R.drawable.error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds and shares the receipt text for this card's item through EKOBasePage.
                new EKOBasePage().shareMoneyTransferReceiptTextFromCardItem(mContext,item);
            }
        });
    }

    /**
     * Asks the server for the current state of sTransactionID with an ETINQ request and reports
     * the reply's message. The card's own text is not updated.
     */
    private void CheckTransaction(String sTransactionID) {
        try {
            if (!BasePage.isInternetConnected(mContext)) {
                new EKOBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
                return;
            }
            // Opened before posting; the response and error paths close it.
            BasePage.showProgressDialog(mContext);
            String sRequest = sRequestClass.getNTDRefundRequest("ETINQ", sTransactionID);
            BasePage basePage = new BasePage();
            // Wraps the payload in a SOAP envelope for EKO_TransactionInquiry, which also tags the
            // request.
            final String sXML = basePage.soapRequestdata(sRequest, "EKO_TransactionInquiry");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(sXML.getBytes())
                    .setTag("EKO_TransactionInquiry")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    // Cuts the JSON out of the SOAP reply, from the first '{' to
                                    // the last '}'. A reply without braces throws and falls into
                                    // the catch.
                                    String s = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(s);
                                    JSONObject mainObject = jsonObject.getJSONObject("MRRESP");
                                    int respcode = mainObject.getInt("STCODE");
                                    // STCODE 0 shows STMSG in a success dialog; any other code
                                    // shows it in an error dialog.
                                    if (respcode == 0) {
                                        new EKOBasePage().showSuccessDialog(mContext, mainObject.getString("STMSG"));
                                    } else {
                                        new EKOBasePage().showErrorDialog(mContext, mainObject.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    new EKOBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                                }
                                BasePage.closeProgressDialog();
                            }
                            // An empty reply only closes the progress dialog; no message is shown.
                            BasePage.closeProgressDialog();
                        }

                        @Override
                        public void onError(ANError anError) {
                            BasePage.closeProgressDialog();
                            // The code and body are logged only when the code is non-zero. In
                            // either case, the user sees the generic error text.
                            if (anError.getErrorCode() != 0) {
                                Log.d("DevLog", "onError errorCode : " + anError.getErrorCode());
                                Log.d("DevLog", "onError errorBody : " + anError.getErrorBody());
                                Log.d("DevLog", "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d("DevLog", "onError errorDetail : " + anError.getErrorDetail());
                            }
                            new EKOBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
