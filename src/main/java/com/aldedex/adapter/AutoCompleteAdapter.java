/*
 * Backs an autocomplete dropdown whose rows show a firm name and a mobile number. The constructor
 * keeps the caller's list as the displayed list and a separate copy as the source for filtering.
 * getCount, getItem and getView all read the displayed list. The single cached ArrayFilter runs
 * performFiltering off the UI thread and publishResults on it, and publishResults replaces the
 * displayed list with the result and notifies observers. A query shorter than three characters
 * empties the list, while three or more restores every stored item without matching it against the
 * typed text.
 */
package com.aldedex.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.aldedex.BeansLib.AutocompletetextviewGeSe;
import com.aldedex.R;

import java.util.ArrayList;

public class AutoCompleteAdapter extends ArrayAdapter<AutocompletetextviewGeSe> implements Filterable {

    /**
     * The list the rows are drawn from. It starts as the caller's list and is swapped for each
     * published filter result, so after the first filter the caller's list is no longer read.
     */
    private ArrayList<AutocompletetextviewGeSe> fullList;
    /**
     * Snapshot taken in the constructor, so filtering can restore every item after the displayed
     * list has been swapped for an empty result.
     */
    private ArrayList<AutocompletetextviewGeSe> mOriginalValues = null;
    private ArrayFilter mFilter = null;

    public AutoCompleteAdapter(Context context, int resource, ArrayList<AutocompletetextviewGeSe> fullList) {
        super(context, resource, fullList);
        this.fullList = fullList;
        this.mOriginalValues = new ArrayList<AutocompletetextviewGeSe>(fullList);
    }

    /**
     * Overridden so the dropdown size follows the current filter result rather than the list
     * handed to the superclass.
     */
    @Override
    public int getCount() {
        return fullList.size();
    }

    @Override
    public AutocompletetextviewGeSe getItem(int i) {
        return fullList.get(i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        // A recycled row is reused as given; otherwise the layout is inflated without attaching,
        // since the parent attaches it.
        if (convertView == null) {
            view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.autocompletetextview_layout, parent, false);
        } else {
            view = convertView;
        }

        final AutocompletetextviewGeSe countryAccessibility = fullList.get(position);

        // A null entry leaves whatever text a recycled row already holds.
        if (countryAccessibility != null) {
            TextView afirm = view.findViewById(R.id.a_firm);
            TextView amob = view.findViewById(R.id.a_mobno);

            afirm.setText(countryAccessibility.getAfirm());
            amob.setText(countryAccessibility.getAmob());

        }

        return view;

    }

    @Override
    public Filter getFilter() {
        // Created on first request and then reused for every query.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }


    private class ArrayFilter extends Filter {

        private Object lock;

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // The snapshot is set in the constructor, so this branch runs only if it was cleared
            // afterwards.
            if (mOriginalValues == null) {
                synchronized (lock) {
                    mOriginalValues = new ArrayList<AutocompletetextviewGeSe>(fullList);
                }
            }

            ArrayList<AutocompletetextviewGeSe> list;

            // Example: "ab" (length 2) yields an empty list, while "abc" yields every stored item.
            if (prefix == null || prefix.length() < 3 || mOriginalValues == null) {
                list = new ArrayList<>();
            } else {
                list = autocomplete();
            }
            results.values = list;
            results.count = list.size();

            return results;
        }

        private ArrayList<AutocompletetextviewGeSe> autocomplete() {
            ArrayList<AutocompletetextviewGeSe> newValues = new ArrayList<>();
            // Copies all snapshot entries in order and ignores the prefix; an empty snapshot gives
            // an empty list.
            if (mOriginalValues != null && mOriginalValues.size() >= 1) {
                for (final AutocompletetextviewGeSe accessibilities : mOriginalValues) {
                    newValues.add(accessibilities);
                }
            }
            return newValues;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            if (results.values != null) {
                Log.d("results", results.values + "");
                // The result becomes the displayed list; a null result falls back to an empty list
                // so getCount never reads null.
                fullList = (ArrayList<AutocompletetextviewGeSe>) results.values;
                Log.d("fullist", fullList.toString() + "");
            } else {
                fullList = new ArrayList<AutocompletetextviewGeSe>();
            }
            // A positive count redraws the rows, and zero marks the data as invalidated instead.
            if (results.count > 0) {
                Log.d("result count", results.count + "");
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }

}
