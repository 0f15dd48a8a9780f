package com.aldedex.BAmoneytransfer;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.BAmoneytransfer.BAMTCardsClass.CardItem;
import com.aldedex.BAmoneytransfer.Beans.BARecepientDetailGeSe;
import com.aldedex.BAmoneytransfer.Interface.onSendListener;
import com.aldedex.BAmoneytransfer.adapter.CardRecyclerAdapter;
import com.aldedex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * DMT1 refund, built like EKOMTRefund: the refundable transactions of the date range as
 * CardRecyclerAdapter cards, each refunded with the OTP its card asks for; once one is refunded the
 * adapter calls selectRecepient and the list is asked for again.
 */
public class BAMTRefund extends BAMTReport implements onSendListener {

    @Override
    public void selectRecepient(int position) {
        getReports();
    }

    @Override
    public void verifyRecepient(ArrayList<BARecepientDetailGeSe> recepientArray) {
    }

    @Override
    public void deleteRecepient(String recepientNo, int otpReq, String otpRef, ArrayList<BARecepientDetailGeSe> recepientArray) {
    }

    @Override
    int layout() {
        return R.layout.ba_mt_custom_refund;
    }

    @Override
    String title() {
        return getResources().getString(R.string.dmr_refund3);
    }

    @Override
    int status() {
        return -2;
    }

    @Override
    RecyclerView.Adapter<?> adapter(List<CardItem> cards) {
        return new CardRecyclerAdapter(this, cards);
    }

    @Override
    public void onBackPressed() {
        Intent intproceed = new Intent(getPackageName() + ".HomePage");
        intproceed.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intproceed.putExtra("backpage", "report");
        startActivity(intproceed);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        super.onBackPressed();
    }
}
