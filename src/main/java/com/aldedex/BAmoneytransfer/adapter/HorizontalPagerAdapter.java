/*
 * Shows two fixed pages, Send Money and Transaction Refund, in a ViewPager, each built from the
 * item layout by Utils.setupItem. Tapping page 0 starts BAMTSend and tapping page 1 starts
 * BAMTRefund, so the context passed in must be an Activity.
 */
package com.aldedex.BAmoneytransfer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.aldedex.BAmoneytransfer.BAMTRefund;
import com.aldedex.BAmoneytransfer.BAMTSend;
import com.aldedex.BAmoneytransfer.utils.Utils;
import com.aldedex.R;

public class HorizontalPagerAdapter extends PagerAdapter {
    /**
     * Order matters: the click handler in instantiateItem picks the activity by index, so
     * reordering this array swaps which screen each page opens.
     */
    private final Utils.LibraryObject[] LIBRARIES = new Utils.LibraryObject[] {
            new Utils.LibraryObject(R.drawable.ic_send_money, "Send Money"),
            new Utils.LibraryObject(R.drawable.ic_transaction_refund, "Transaction Refund")
    };

    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public HorizontalPagerAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return LIBRARIES.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final View view = mLayoutInflater.inflate(R.layout.item, container, false);
        Utils.setupItem(view, LIBRARIES[position]);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position==0){
                    Intent intent = new Intent(mContext, BAMTSend.class);
                    ((Activity) mContext).startActivity(intent);
                }else if (position==1){
                    Intent intent = new Intent(mContext, BAMTRefund.class);
                    ((Activity) mContext).startActivity(intent);
                }

            }
        });
        // The view is both added to the container and returned as the page key, which is why
        // isViewFromObject compares the two directly.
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
        // POSITION_NONE makes the ViewPager destroy and recreate every page on
        // notifyDataSetChanged instead of keeping any.
        return POSITION_NONE;
    }
}
