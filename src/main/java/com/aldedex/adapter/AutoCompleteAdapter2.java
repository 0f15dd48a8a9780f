/*
 * Supplies autocomplete suggestions that show a firm, a mobile number and a code for each member.
 * The rows come only from filteredBank, which starts empty, so nothing is listed until a filter
 * result is published. Each getFilter call builds a fresh MemberFilter over the constructor's
 * memberArray. A non-empty query is resolved through BaseActivity.GetList and an empty or null one
 * restores the whole member list. publishResults then copies the outcome into filteredBank, which
 * getFilteredBank also exposes.
 */
package com.aldedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.aldedex.BaseActivity;
import com.aldedex.BeansLib.AutocompletetextviewGeSe;
import com.aldedex.R;

import java.util.ArrayList;

public class AutoCompleteAdapter2 extends ArrayAdapter<AutocompletetextviewGeSe> {

    /**
     * Current suggestions, cleared and refilled by publishResults; getCount, getItem and getView
     * read only this list.
     */
    private ArrayList<AutocompletetextviewGeSe> filteredBank=new ArrayList<AutocompletetextviewGeSe>();
    private Context context;
    private int layoutResource;
    BaseActivity ba;
    /**
     * The full member list, which the filter falls back to when the query is empty.
     */
    private final ArrayList<AutocompletetextviewGeSe> memberArray;
    public AutoCompleteAdapter2(Context context, int layoutResource, ArrayList <AutocompletetextviewGeSe> memberArray) {
        super(context, layoutResource, memberArray);
        this.context = context;
        this.memberArray =memberArray;
        this.layoutResource = layoutResource;
        // Used by the filter to look up matches for a non-empty query.
        ba=new BaseActivity();
    }
    public ArrayList<AutocompletetextviewGeSe> getFilteredBank(){
        return this.filteredBank;
    }
    @Override
    public int getCount() {
        return filteredBank.size();
    }

    @Override
    public Filter getFilter() {
        return new MemberFilter(this, memberArray);
    }

    @Override
    public AutocompletetextviewGeSe getItem(int position) {
        return filteredBank.get(position);
    }



    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Any exception while binding is printed, and the view is returned as it stood at that
        // point.
        try {
            ViewHolder holder;

            // The first use of a row inflates it and caches its three TextViews in a tag, so
            // recycled rows skip findViewById.
            if (view == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                view = layoutInflater.inflate(layoutResource, parent, false);

                holder = new ViewHolder();
                holder.firm = view.findViewById(R.id.a_firm);
                holder.mob = view.findViewById(R.id.a_mobno);
                holder.mcode = view.findViewById(R.id.a_mcode);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            AutocompletetextviewGeSe auto = filteredBank.get(position);

            if (auto != null) {
                holder.firm.setText(auto.getAfirm());
                holder.mob.setText(auto.getAmob());
                holder.mcode.setText(auto.getAmcode());
            }

            return view;
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return  view;
    }

    static class ViewHolder {
        TextView firm;
        TextView mob;
        TextView mcode;
    }

    ///For Filtering the values
    class MemberFilter extends Filter {

        /**
         * The adapter whose filteredBank receives each result.
         */
        AutoCompleteAdapter2 adapter;
        ArrayList<AutocompletetextviewGeSe> originalList;
        ArrayList<AutocompletetextviewGeSe> filteredList;
        private Object lock;

        public MemberFilter(AutoCompleteAdapter2 adapter, ArrayList<AutocompletetextviewGeSe> originalList) {
            this.adapter = adapter;
            this.originalList = originalList;
            // Starts as a copy so the clear() at the start of filtering never empties the caller's
            // member list.
            this.filteredList = new ArrayList<AutocompletetextviewGeSe>(originalList);

        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Cleared first so an empty query rebuilds from originalList alone instead of
            // appending to earlier results.
            filteredList.clear();
            final FilterResults results = new FilterResults();
            // Example: "ra" replaces filteredList with whatever GetList(context, "ra") returns,
            // while "" copies every member.
            if(constraint != null&&constraint.length()!=0){
                filteredList=  ba.GetList(context,constraint.toString());
            }
            else{
                filteredList.addAll(originalList);
            }
            // Finally assign the filtered list to Filter Results
            results.values = filteredList;
            results.count=filteredList.size();
            return results;
        }
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Update the adapter's dataset with filtered results
            adapter.filteredBank.clear();

            // filteredBank was already cleared, so a null or zero-count result leaves it empty and
            // no change is notified.
            if (results != null && results.count > 0) {
                adapter.filteredBank.addAll((ArrayList<AutocompletetextviewGeSe>) results.values);
                adapter.notifyDataSetChanged();

            }
        }
    }
}
