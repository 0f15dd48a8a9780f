package com.aldedex.awesomedialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aldedex.R;
import com.aldedex.awesomedialoglibrary.interfaces.Closure;

/**
 * Shared part of the Awesome dialogs: a Dialog on the given layout with a coloured circle holding
 * an icon, a title and a message. Every setter returns the dialog itself so calls chain; colours
 * are colour resource ids.
 */
public abstract class AwesomeDialogBuilder<T extends AwesomeDialogBuilder<T>> {

    protected final Context context;
    protected final Dialog dialog;
    private final View coloredCircle;
    private final ImageView dialogIcon;
    private final TextView title;
    private final TextView message;

    protected AwesomeDialogBuilder(Context context, int layoutId, int circleColor) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        coloredCircle = dialog.findViewById(R.id.colored_circle);
        dialogIcon = dialog.findViewById(R.id.dialog_icon);
        title = dialog.findViewById(R.id.dialog_title);
        message = dialog.findViewById(R.id.dialog_message);
        paintCircle(circleColor);
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public T setTitle(CharSequence text) {
        title.setText(text);
        return self();
    }

    public T setTitle(int textRes) {
        title.setText(textRes);
        return self();
    }

    public T setMessage(CharSequence text) {
        message.setText(text);
        return self();
    }

    public T setColoredCircle(int colorRes) {
        paintCircle(color(colorRes));
        return self();
    }

    /**
     * A colour of 0 leaves the icon's own colours.
     */
    public T setDialogIconAndColor(int iconRes, int colorRes) {
        dialogIcon.setImageResource(iconRes);
        if (colorRes != 0) {
            dialogIcon.setColorFilter(color(colorRes));
        }
        return self();
    }

    public T setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return self();
    }

    public void show() {
        dialog.show();
    }

    public void hide() {
        dialog.hide();
    }

    protected int color(int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * What every button does: close the dialog, then run its closure (if one was set).
     */
    protected void press(Closure closure) {
        dialog.dismiss();
        if (closure != null) {
            closure.exec();
        }
    }

    private void paintCircle(int color) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        coloredCircle.setBackground(circle);
    }
}
