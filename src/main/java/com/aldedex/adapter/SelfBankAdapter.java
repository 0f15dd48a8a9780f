/*
 * Backs a bank picker that filters as the user types: a Filter keeps the banks whose names begin
 * with the typed text, and the adapter displays only that subset. The full list given to the
 * constructor is read only by the filter. getCount, getItem and getView all index filteredBank,
 * which starts empty, so nothing shows until a filter pass has published results. The Filter
 * framework runs performFiltering off the main thread and runs publishResults on it, where
 * filteredBank is refilled and the view is told to redraw.
 */
package com.aldedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.aldedex.Beans.SelfBankGese;
import com.aldedex.R;

import java.util.ArrayList;

public class SelfBankAdapter extends ArrayAdapter<SelfBankGese> {

    private final Context context;
    private final ArrayList<SelfBankGese> bankArray;
    private final ArrayList<SelfBankGese> filteredBank = new ArrayList<>();
    private final int layoutResource;

    public SelfBankAdapter(Context context, int layoutResource, ArrayList<SelfBankGese> bankArray) {
        super(context, layoutResource, bankArray);

        this.context = context;
        this.bankArray = bankArray;
        this.layoutResource = layoutResource;

    }

    /**
     * Returns the live filtered list itself. Callers see later filter passes, and any change they
     * make alters what is displayed.
     */
    public ArrayList<SelfBankGese> getFilteredBank() {
        return this.filteredBank;
    }

    @Override
    public int getCount() {
        return this.filteredBank.size();
    }

    @Override
    public Filter getFilter() {
        // A fresh BankFilter over the full bank list is created on each call.
        return new BankFilter(this, this.bankArray);
    }

    @Override
    public SelfBankGese getItem(int index) {
        return this.filteredBank.get(index);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {

            if (convertView == null) {
                LayoutInflater vi = LayoutInflater.from(this.context);
                convertView = vi.inflate(this.layoutResource, parent, false);

            }

            SelfBankGese custObj = filteredBank.get(position);

            TextView autoText = (TextView) convertView.findViewById(R.id.desc);

            autoText.setText(custObj.getBankName());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class BankFilter extends Filter {
        ArrayList<SelfBankGese> originalList;
        ArrayList<SelfBankGese> filteredList;
        SelfBankAdapter adapter;
        private Object lock;

        public BankFilter(SelfBankAdapter adapter, ArrayList<SelfBankGese> originalList) {
            this.adapter = adapter;
            this.originalList = originalList;
            // Working list that is replaced and refilled on every filtering pass.
            this.filteredList = new ArrayList<SelfBankGese>(originalList);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Each pass builds a new list, so the FilterResults handed to publishResults is not
            // changed by a later pass.
            filteredList = new ArrayList<SelfBankGese>();
            final FilterResults results = new FilterResults();

            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                // Matching is a case-insensitive prefix test on the trimmed input. Typing " st"
                // becomes "ST", which keeps "State Bank" (as "STATE BANK") but not "Bank of
                // State". Every bank name must be non-null.
                String filterPattern = constraint.toString().toUpperCase().trim();

                for (SelfBankGese s : originalList) {
                    if (s.getBankName().toUpperCase().startsWith(filterPattern)) {
                        filteredList.add(s);
                    }

                }
            }

            results.values = filteredList;
            results.count = filteredList.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // The list is cleared before refilling so results never pile up across passes. An
            // empty result leaves the list empty, and getCount then returns 0.
            adapter.filteredBank.clear();
            if (results != null && results.count > 0) {
                // avoids an unchecked cast warning
                for (Object object : (ArrayList<?>) results.values) {
                    if (object instanceof SelfBankGese) {
                        adapter.filteredBank.add((SelfBankGese) object);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private static class ViewHolder {
        TextView autoText;
    }
}
