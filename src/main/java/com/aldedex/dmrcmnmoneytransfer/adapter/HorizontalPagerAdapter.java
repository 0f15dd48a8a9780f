/*
 * Pager with three fixed cards, each opening a different money-transfer screen when tapped. Each
 * page is inflated from one item layout and filled by Utils.setupItem from its entry in LIBRARIES.
 * The inflated view itself serves as the page key, so pages are added and removed directly on the
 * container.
 */
package com.aldedex.dmrcmnmoneytransfer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.aldedex.R;
import com.aldedex.dmrcmnmoneytransfer.DMRCMNBMTRefund;
import com.aldedex.dmrcmnmoneytransfer.DMRCMNBMTSend;
import com.aldedex.dmrcmnmoneytransfer.DMRCMNMTReport;
import com.aldedex.dmrcmnmoneytransfer.utils.Utils;

public class HorizontalPagerAdapter extends PagerAdapter {



    /**
     * Order here is tied to the position checks in instantiateItem: 0 opens the send screen, 1 the
     * refund screen, 2 the report screen; reordering entries needs those branches changed too.
     */
    private final Utils.LibraryObject[] LIBRARIES = new Utils.LibraryObject[]{
            new Utils.LibraryObject(R.drawable.ic_send_money, "Send Money"),
            new Utils.LibraryObject(R.drawable.ic_transaction_refund, "Transaction Refund"),
            new Utils.LibraryObject(R.drawable.ic_transaction_report, "Transaction Report")
    };

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public HorizontalPagerAdapter(Context context){
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return LIBRARIES.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = mLayoutInflater.inflate(R.layout.item, container, false);
        Utils.setupItem(view, LIBRARIES[position]);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The casts below require mContext to be an Activity; any other Context throws
                // ClassCastException when a card is tapped.
                if (position == 0) {
                    Intent i = new Intent(mContext, DMRCMNBMTSend.class);
                    ((Activity) mContext).startActivity(i);
                }
                else if (position == 1) {
                    Intent i = new Intent(mContext, DMRCMNBMTRefund.class);
                    ((Activity) mContext).startActivity(i);
                }
                else if (position == 2) {
                    Intent i = new Intent(mContext, DMRCMNMTReport.class);
                    ((Activity) mContext).startActivity(i);
                }
            }
        });
        // The view is both attached to the container and returned as the page key, which is why
        // isViewFromObject can compare the two with equals.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes ViewPager drop and re-create every page on
        // notifyDataSetChanged instead of keeping the existing views.
        return POSITION_NONE;
    }


}
