/*
 * Each page is inflated from R.layout.item, filled by Utils.setupItem, added to the container and
 * returned as its own key object. isViewFromObject compares pages against that key, and
 * destroyItem removes it again.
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
import com.aldedex.dmrcmnmoneytransfer.DMRCMNBMTSend;
import com.aldedex.dmrcmnmoneytransfer.DMRCMNMTReport;
import com.aldedex.dmrcmnmoneytransfer.utils.Utils;

/**
 * Payout variant of HorizontalPagerAdapter: two pages opening the payout send and report
 * screens (SPTP 40, as the aeron_payout tile and report row do). The context must be an Activity.
 */
public class PayoutHorizontalPagerAdapter extends PagerAdapter {

    /**
     * The page count comes from this array's length, and its order picks the target screen: index
     * 0 opens DMRCMNBMTSend and index 1 opens DMRCMNMTReport.
     */
    private final Utils.LibraryObject[] LIBRARIES = new Utils.LibraryObject[]{
            new Utils.LibraryObject(R.drawable.ic_payout, "Payout"),
            new Utils.LibraryObject(R.drawable.ic_transaction_report, "Payout Report")
    };

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public PayoutHorizontalPagerAdapter(Context context) {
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
                // Any position other than 0 opens the report screen. Both targets receive SPTP
                // "40", which DMRCMNMTReport uses to show the payout report title.
                Intent i = new Intent(mContext, position == 0 ? DMRCMNBMTSend.class : DMRCMNMTReport.class);
                i.putExtra("SPTP", "40");
                ((Activity) mContext).startActivity(i);
            }
        });
        // PagerAdapter expects instantiateItem to attach the page to the container itself, so the
        // page must be added here before it is returned.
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
}
