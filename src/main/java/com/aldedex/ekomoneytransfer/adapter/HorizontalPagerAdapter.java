/*
 * Supplies a two-page ViewPager whose pages each show an icon and title from a fixed array, and
 * opens the matching screen when a page is tapped. instantiateItem inflates a page, fills it
 * through Utils.setupItem, adds it to the container and returns the view itself as the page key.
 * isViewFromObject and destroyItem rely on that key being the view.
 */
package com.aldedex.ekomoneytransfer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.aldedex.R;
import com.aldedex.ekomoneytransfer.EKOMTReport;
import com.aldedex.ekomoneytransfer.EKOMTSend;
import com.aldedex.ekomoneytransfer.utils.Utils;

/**
 * Simple PagerAdapter Implementation using Library items to display a title and icon inside ViewPager.
 */
public class HorizontalPagerAdapter extends PagerAdapter{
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * Page order matters: index 0 opens the send screen and index 1 the report screen in the click
     * handler below.
     */
    private final Utils.LibraryObject[] LIBRARIES = new Utils.LibraryObject[]{

                new Utils.LibraryObject(R.drawable.ic_send_money, "Send Money"),
                new Utils.LibraryObject(R.drawable.ic_transaction_report, "Transaction Report"),
        };

    public HorizontalPagerAdapter(Context context){
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return LIBRARIES.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.item, container, false);
        Utils.setupItem(itemView, LIBRARIES[position]);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to Activity to start the screen, so the adapter must be
                // created with an Activity. Positions other than 0 and 1 do nothing.
                if(position == 0)
                {
                    Intent i = new Intent(mContext, EKOMTSend.class);
                    ((Activity) mContext).startActivity(i);
                }
                else
                if(position == 1)
                {
                    Intent i = new Intent(mContext, EKOMTReport.class);
                    ((Activity) mContext).startActivity(i);
                }
            }
        });



        // The page must be added to the container by hand because PagerAdapter does not add it.
        container.addView(itemView);
        return itemView;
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
        // POSITION_NONE makes the ViewPager recreate every page on notifyDataSetChanged instead of
        // keeping the current ones.
        return POSITION_NONE;
    }
}
