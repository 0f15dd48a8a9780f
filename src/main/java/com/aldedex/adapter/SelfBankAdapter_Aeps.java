/*
 * Shows banks filtered by what the user types: BankFilter keeps the entries whose names start with
 * the typed text, and the adapter draws only that subset. Count, item lookup and row views all
 * read filteredBank, which stays empty until the first published filter pass. The constructor's
 * bankArray is read only as the filter's source. Filtering runs in performFiltering off the main
 * thread, and publishResults copies the matches into filteredBank on the main thread before asking
 * for a redraw.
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

public class SelfBankAdapter_Aeps extends ArrayAdapter<SelfBankGese> {

    private Context context;
    private final ArrayList<SelfBankGese> bankArray;
    private ArrayList<SelfBankGese> filteredBank = new ArrayList<>();
    private int layoutResource;

    public SelfBankAdapter_Aeps(Context context, int layoutResource, ArrayList<SelfBankGese> bankArray) {
        super(context, layoutResource, bankArray);

        this.context = context;
        this.bankArray = bankArray;
        this.layoutResource = layoutResource;

    }

    /**
     * Hands out the adapter's own filtered list, not a copy, so it reflects the most recent
     * published pass.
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
        // Each call builds a new BankFilter that reads the same full bank list.
        return new BankFilter(this, this.bankArray);
    }

    @Override
    public SelfBankGese getItem(int index) {
        return this.filteredBank.get(index);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Exceptions while binding, such as a position past the end of filteredBank, are printed,
        // and convertView is returned as it stands.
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
        SelfBankAdapter_Aeps adapter;
        private Object lock;

        public BankFilter(SelfBankAdapter_Aeps adapter, ArrayList<SelfBankGese> originalList) {
            this.adapter = adapter;
            this.originalList = originalList;
            // Replaced with a new list at the start of each performFiltering call.
            this.filteredList = new ArrayList<SelfBankGese>(originalList);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            filteredList = new ArrayList<SelfBankGese>();
            final FilterResults results = new FilterResults();

            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                // The input is trimmed and upper-cased, while names are only upper-cased. "ax "
                // becomes "AX", which keeps "Axis Bank" but not "Bank Axis", and a null bank name
                // would throw here.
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

            // Clearing first makes each pass replace the visible list. With no matches, the list
            // stays empty.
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
