// Stand-in for the material date-range picker (com.borax12.materialdaterangepicker.date.DatePickerDialog):
// the calls this app makes, as a DialogFragment with two framework DatePickers (from and to).
package com.borax12.materialdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Builds a range picker as a dialog fragment: newInstance stores the starting day in the fragment
 * arguments, and setAutoHighlight, which writes to those arguments, works only after that.
 * onCreateDialog sets both spinner pickers to that day and, with auto highlight on, refreshes a
 * day/month/year line on each change. OK passes both pickers' dates to the listener unchecked, so
 * the end can fall before the start.
 */
public class DatePickerDialog extends DialogFragment {

    /** Receives the chosen range; months count from 0, as in Calendar. */
    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    private static final String ARG_YEAR = "year";
    private static final String ARG_MONTH = "month";
    private static final String ARG_DAY = "day";
    private static final String ARG_AUTO_HIGHLIGHT = "auto_highlight";

    private OnDateSetListener listener;
    private DatePicker fromPicker;
    private DatePicker toPicker;
    private TextView rangeText;

    // Needed by the fragment manager to restore an open picker; newInstance is the way in.
    public DatePickerDialog() {
    }

    /** A picker whose from and to dates both start on the given day. */
    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_YEAR, year);
        args.putInt(ARG_MONTH, monthOfYear);
        args.putInt(ARG_DAY, dayOfMonth);
        dialog.setArguments(args);
        dialog.setOnDateSetListener(listener);
        return dialog;
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    /** When on, a line under the pickers shows the chosen range as it changes. */
    public void setAutoHighlight(boolean autoHighlight) {
        getArguments().putBoolean(ARG_AUTO_HIGHLIGHT, autoHighlight);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Bundle args = getArguments();
        int year = args.getInt(ARG_YEAR);
        int month = args.getInt(ARG_MONTH);
        int day = args.getInt(ARG_DAY);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, 0);

        DatePicker.OnDateChangedListener onChange = new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int y, int m, int d) {
                showRange();
            }
        };

        TextView fromLabel = new TextView(context);
        fromLabel.setText("From");
        layout.addView(fromLabel);
        // No style: the framework's spinner picker, small enough for two in one dialog.
        fromPicker = new DatePicker(context, null, 0, 0);
        fromPicker.setCalendarViewShown(false);
        fromPicker.init(year, month, day, onChange);
        layout.addView(fromPicker);

        TextView toLabel = new TextView(context);
        toLabel.setText("To");
        layout.addView(toLabel);
        toPicker = new DatePicker(context, null, 0, 0);
        toPicker.setCalendarViewShown(false);
        toPicker.init(year, month, day, onChange);
        layout.addView(toPicker);

        if (args.getBoolean(ARG_AUTO_HIGHLIGHT)) {
            rangeText = new TextView(context);
            layout.addView(rangeText);
            showRange();
        }

        ScrollView scroll = new ScrollView(context);
        scroll.addView(layout);

        return new AlertDialog.Builder(context)
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDateSet(DatePickerDialog.this,
                                    fromPicker.getYear(), fromPicker.getMonth(), fromPicker.getDayOfMonth(),
                                    toPicker.getYear(), toPicker.getMonth(), toPicker.getDayOfMonth());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void showRange() {
        if (rangeText == null) {
            return;
        }
        rangeText.setText(fromPicker.getDayOfMonth() + "/" + (fromPicker.getMonth() + 1) + "/" + fromPicker.getYear()
                + " - " + toPicker.getDayOfMonth() + "/" + (toPicker.getMonth() + 1) + "/" + toPicker.getYear());
    }
}
