// Stand-in for BottomDialogs (com.github.javiersantos.bottomdialogs.BottomDialog): the Builder calls
// this app makes, as a plain Dialog at the bottom of the screen holding a title row and the
// caller's own view.
package com.github.javiersantos.bottomdialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class BottomDialog {

    private final Dialog dialog;

    private BottomDialog(Builder builder) {
        Context context = builder.context;
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        if (builder.iconRes != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(builder.iconRes);
            int size = Math.round(32 * context.getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(size, size);
            iconParams.setMarginEnd(padding / 2);
            header.addView(icon, iconParams);
        }
        if (builder.title != null) {
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setTextSize(18);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            header.addView(title);
        }
        if (header.getChildCount() > 0) {
            root.addView(header);
        }

        if (builder.customView != null) {
            // The same view may be handed to several dialogs in turn; it can have one parent only.
            ViewGroup oldParent = (ViewGroup) builder.customView.getParent();
            if (oldParent != null) {
                oldParent.removeView(builder.customView);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = padding / 2;
            root.addView(builder.customView, params);
        }

        ScrollView scroll = new ScrollView(context);
        scroll.addView(root);

        // A plain Dialog with the platform's default theme is used here, not the library's own
        // layout: only the title row and the custom view are built, with none of the library's
        // content text or buttons.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(scroll);
        dialog.setCancelable(builder.cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {

        private final Context context;
        private String title;
        private int iconRes;
        private boolean cancelable = true;
        private View customView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public BottomDialog build() {
            return new BottomDialog(this);
        }
    }
}
