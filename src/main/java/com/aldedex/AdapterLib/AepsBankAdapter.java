/*
 * Shows bank names for a filterable field, matching a case-insensitive substring. BankFilter
 * searches the full list handed to the constructor. Row count, getItem and getView all read
 * filteredBank, which starts empty and is filled only when a filter publishes. As a result, no
 * rows appear until filtering has run at least once. getFilter returns a new BankFilter on every
 * call, each with its own working list.
 */
package com.aldedex.AdapterLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.aldedex.Beans.AepsBank;
import com.aldedex.R;

import java.util.ArrayList;

public class AepsBankAdapter extends ArrayAdapter<AepsBank> {
    private final int layoutResource;
    private final Context context;
    private final ArrayList<AepsBank> bankArray;
    /**
     * Holds the visible subset of banks. getFilteredBank returns this live list rather than a
     * copy, so callers see later filter changes.
     */
    private final ArrayList<AepsBank> filteredBank = new ArrayList<>();

    public AepsBankAdapter(Context context, int resource, ArrayList<AepsBank> data) {
        super(context, resource, data);
        this.context = context;
        this.bankArray = data;
        this.layoutResource = resource;
    }

    public ArrayList<AepsBank> getFilteredBank() {
        return this.filteredBank;
    }

    @Override
    public int getCount() {
        // The count comes from the filtered subset, not from the list given to the superclass.
        return filteredBank.size();
    }

    @Override
    public Filter getFilter() {
        return new BankFilter(this, bankArray);
    }

    @Override
    public AepsBank getItem(final int position) {
        return filteredBank.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        try {
            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                row = inflater.inflate(layoutResource, parent, false);
            }
            AepsBank bank = filteredBank.get(position);
            final TextView txtDesc = row.findViewById(R.id.desc);
            // Wrapping is allowed up to five lines with no ellipsis, so long bank names show in
            // full.
            txtDesc.setSingleLine(false);
            txtDesc.setMaxLines(5);
            txtDesc.setEllipsize(null);
            txtDesc.setText(bank.getBankName());
            return row;
        } catch (Exception e) {
            e.printStackTrace();
            return row;
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The row text here is whatever ArrayAdapter's default drop-down binding produces. This
        // method only changes how R.id.desc wraps.
        View v = super.getDropDownView(position, convertView, parent);
        final TextView txtDesc = v.findViewById(R.id.desc);
        txtDesc.setSingleLine(false);
        txtDesc.setMaxLines(5);
        txtDesc.setEllipsize(null);
        return v;
    }

    private static class ViewHolder {
        TextView autoText;
    }

    class BankFilter extends Filter {
        private Object lock;
        AepsBankAdapter adapter;
        ArrayList<AepsBank> originalList;
        ArrayList<AepsBank> filteredList;

        public BankFilter(AepsBankAdapter aepsBankAdapter, ArrayList<AepsBank> bankArray) {
            this.adapter = aepsBankAdapter;
            this.originalList = bankArray;
            this.filteredList = new ArrayList<>(originalList);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // filteredList is reused and cleared on every call. results.values refers to this same
            // list object.
            filteredList.clear();
            final FilterResults results = new FilterResults();

            // A null or empty constraint restores every bank.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                // Both the constraint and each name are upper-cased, and the constraint is
                // trimmed. For example, typing " hdfc " becomes "HDFC" and matches a name "Hdfc
                // Bank".
                constraint = constraint.toString().toUpperCase().trim();
                for (final AepsBank word : originalList) {
                    if (word.getBankName().toUpperCase().contains(constraint))
                        filteredList.add(word);
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            adapter.filteredBank.clear();
            // The visible list is cleared every time, and the view is told even when no bank
            // matched.
            if (results != null && results.count > 0) {
                // The matches are copied into filteredBank rather than aliased, so the adapter's
                // list stays separate from the filter's reused working list.
                adapter.filteredBank.addAll((ArrayList<AepsBank>) results.values);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
