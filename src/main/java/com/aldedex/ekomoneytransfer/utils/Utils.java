package com.aldedex.ekomoneytransfer.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldedex.R;

/**
 * Pages of the money-transfer menu pager (HorizontalPagerAdapter).
 */
public class Utils {

    /**
     * Fills a page inflated from R.layout.item with the entry's icon and title.
     */
    public static void setupItem(View view, LibraryObject libraryObject) {
        ImageView image = view.findViewById(R.id.img_item);
        TextView title = view.findViewById(R.id.txt_item);
        image.setImageResource(libraryObject.getRes());
        title.setText(libraryObject.getTitle());
    }

    /**
     * One menu entry: a drawable resource and its title.
     */
    public static class LibraryObject {

        private final int res;
        private final String title;

        public LibraryObject(int res, String title) {
            this.res = res;
            this.title = title;
        }

        public int getRes() {
            return res;
        }

        public String getTitle() {
            return title;
        }
    }
}
