/*
 * Offers, under an editable field, the strings from a caller's list that contain the typed text,
 * and highlights where each one matches. setDatas installs a KMPAdapter over a copy of the list,
 * and AutoCompleteTextView asks that adapter's Filter for results as the user types.
 * performFiltering folds case and runs kmpIndexOf over every item. publishResults swaps the shown
 * list and the query together, and getView repeats the search on each row to place the highlight.
 * The styling fields are read once in init, and a picked row is passed to OnPopupItemClickListener
 * through the click listener that init installs.
 */
package com.aldedex.kmpautotextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.aldedex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Auto-complete field whose suggestions are the given strings that contain the typed text
 * anywhere (found with Knuth-Morris-Pratt), with the matched part highlighted.
 */
public class KMPAutoComplTextView extends AppCompatAutoCompleteTextView {

    /**
     * An opaque ARGB colour by default, replaced by the completionHighlightColor attribute when
     * XML sets it.
     */
    private int completionHighlightColor = 0xFF1976D2;
    private int completionTextColor;
    /**
     * Held in pixels, because getTextSize and getDimension both return pixels; that is why each
     * row sets it with COMPLEX_UNIT_PX.
     */
    private float completionTextSize;
    /**
     * When true, items and query are both lower-cased with Locale.ROOT before matching, so typing
     * "aB" finds "Abc".
     */
    private boolean completionIgnoreCase = true;
    private OnPopupItemClickListener onPopupItemClickListener;

    /**
     * Built from code, with no attributes, so init keeps the colour and size taken from the field
     * itself.
     */
    public KMPAutoComplTextView(Context context) {
        super(context);
        init(null);
    }

    public KMPAutoComplTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public KMPAutoComplTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Suggestion rows default to the field's own text colour and size.
     */
    private void init(AttributeSet attrs) {
        completionTextColor = getCurrentTextColor();
        completionTextSize = getTextSize();
        if (attrs != null) {
            // Each attribute read falls back to the value set just above, so an unset attribute
            // keeps the field's own colour or size; the TypedArray must be recycled after the last
            // read.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.KMPAutoComplTextView);
            completionHighlightColor = a.getColor(R.styleable.KMPAutoComplTextView_completionHighlightColor, completionHighlightColor);
            completionTextColor = a.getColor(R.styleable.KMPAutoComplTextView_completionTextColor, completionTextColor);
            completionTextSize = a.getDimension(R.styleable.KMPAutoComplTextView_completionTextSize, completionTextSize);
            completionIgnoreCase = a.getBoolean(R.styleable.KMPAutoComplTextView_completionIgnoreCase, completionIgnoreCase);
            a.recycle();
        }
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picks are forwarded only once a listener is set; the cast holds because
                // KMPAdapter.getItem returns a String.
                if (onPopupItemClickListener != null) {
                    onPopupItemClickListener.onPopupItemClick((String) parent.getItemAtPosition(position), position);
                }
            }
        });
    }

    /**
     * Replaces the list the suggestions are taken from.
     */
    public void setDatas(List<String> datas) {
        // Copies the list, so later changes to the caller's list do not reach the suggestions; the
        // new adapter also starts with an empty query.
        setAdapter(new KMPAdapter(new ArrayList<>(datas)));
    }

    public void setOnPopupItemClickListener(OnPopupItemClickListener listener) {
        onPopupItemClickListener = listener;
    }

    /**
     * Called with the picked suggestion (a plain String) and its row in the popup.
     */
    public interface OnPopupItemClickListener {
        void onPopupItemClick(CharSequence sequence, int position);
    }

    private String fold(String s) {
        return completionIgnoreCase ? s.toLowerCase(Locale.ROOT) : s;
    }

    /**
     * Index of the first occurrence of pattern in text (Knuth-Morris-Pratt), or -1.
     */
    static int kmpIndexOf(String text, String pattern) {
        // An empty pattern matches at 0, so an empty query lets every item through the filter.
        if (pattern.isEmpty()) {
            return 0;
        }
        // fail[i]: length of the longest proper prefix of pattern[0..i] that is also its suffix
        int[] fail = new int[pattern.length()];
        // k is the length of the border matched so far; on a mismatch it falls back through fail
        // without moving i. For "abab" the table becomes [0,0,1,2].
        for (int i = 1, k = 0; i < pattern.length(); i++) {
            while (k > 0 && pattern.charAt(i) != pattern.charAt(k)) {
                k = fail[k - 1];
            }
            if (pattern.charAt(i) == pattern.charAt(k)) {
                k++;
            }
            fail[i] = k;
        }
        // Never steps back in text, so the search costs one pass over text plus one over pattern.
        for (int i = 0, k = 0; i < text.length(); i++) {
            while (k > 0 && text.charAt(i) != pattern.charAt(k)) {
                k = fail[k - 1];
            }
            if (text.charAt(i) == pattern.charAt(k)) {
                k++;
            }
            // Example: text "aabab", pattern "abab": the mismatch at i=1 drops k to 0, then k
            // reaches 4 at i=4, giving 4-4+1 = 1.
            if (k == pattern.length()) {
                return i - k + 1;
            }
        }
        return -1;
    }

    private class KMPAdapter extends BaseAdapter implements Filterable {

        /**
         * all never changes after construction; shown is the list currently displayed, replaced by
         * each filter result.
         */
        private final List<String> all;
        private List<String> shown;
        private String query = "";

        KMPAdapter(List<String> all) {
            this.all = all;
            // Until the first filter runs, every item is shown and, with query empty, none is
            // highlighted.
            this.shown = all;
        }

        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public String getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position, so ids shift whenever the filtered list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) convertView;
            // Colour, size and padding are set only when a row is created; recycled rows keep
            // them. The 12dp padding is 24px at density 2.0.
            if (row == null) {
                row = new TextView(parent.getContext());
                int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
                row.setPadding(pad, pad, pad, pad);
                row.setTextColor(completionTextColor);
                row.setTextSize(TypedValue.COMPLEX_UNIT_PX, completionTextSize);
            }
            String item = shown.get(position);
            SpannableString text = new SpannableString(item);
            // Searches the folded item for the folded query, then applies that index to the
            // original text.
            int start = kmpIndexOf(fold(item), query);
            // An empty query is skipped so no zero-length span is set.
            if (start >= 0 && !query.isEmpty()) {
                text.setSpan(new ForegroundColorSpan(completionHighlightColor), start, start + query.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            row.setText(text);
            return row;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Runs on the Filter's worker thread; a null constraint becomes "", which
                    // keeps every item.
                    String q = constraint == null ? "" : fold(constraint.toString());
                    List<String> matches = new ArrayList<>();
                    for (String item : all) {
                        if (kmpIndexOf(fold(item), q) >= 0) {
                            matches.add(item);
                        }
                    }
                    FilterResults results = new FilterResults();
                    // Query and matches travel together so publishResults replaces both at once
                    // and the highlights match the list.
                    results.values = new Object[]{q, matches};
                    results.count = matches.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    Object[] values = (Object[]) results.values;
                    query = (String) values[0];
                    shown = (List<String>) values[1];
                    // An empty result reports the data as invalidated rather than changed.
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }
    }
}
