/*
 * Backs an autocomplete list of members that can be searched by firm name, mobile number or member
 * code. The adapter shows only filteredBank, which starts empty and is filled by MemberFilter.
 * performFiltering builds a fresh list from the full member list, and publishResults replaces
 * filteredBank with it and notifies the view. getCount, getItem and getView all read filteredBank,
 * so rows appear only after a filter result has been published.
 */
package com.aldedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.aldedex.BeansLib.MemebrListGeSe;
import com.aldedex.R;

import java.util.ArrayList;
import java.util.List;

public class MemberAutoAdapter extends ArrayAdapter<MemebrListGeSe>
{
    private Context context;
    /**
     * Full list passed to the constructor; the filter searches it and never changes it.
     */
    private List<MemebrListGeSe> memberArray;
    /**
     * Rows currently shown; written only by publishResults and read by getCount, getItem and
     * getView.
     */
    private ArrayList<MemebrListGeSe> filteredBank = new ArrayList<MemebrListGeSe>();
    private int layoutResource;

    public MemberAutoAdapter(Context context, int layoutResource,List<MemebrListGeSe> memberArray) {
        super(context, layoutResource, memberArray);
        this.context = context;
        this.memberArray = memberArray;
        this.layoutResource = layoutResource;

    }

    public ArrayList<MemebrListGeSe> getFilteredBank() {
        return filteredBank;
    }



    @Override
    public int getCount() {
        return filteredBank.size();
    }

    @Override
    public Filter getFilter() {
        // A new filter is built on every call, each holding the same full member list.
        return new MemberFilter(this,memberArray);
    }

    @Override
    public MemebrListGeSe getItem(int position) {
        return filteredBank.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(this.context);
                convertView = inflater.inflate(this.layoutResource, parent, false);
                holder = new ViewHolder();
                holder.firm = (TextView) convertView.findViewById(R.id.desc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MemebrListGeSe member = filteredBank.get(position);
            holder.firm.setText(member.getFirmName() + "-" + member.getMobileNo() + "-" + member.getMemberCode());

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return convertView;
    }

    static class ViewHolder {
                TextView firm;
    }

    /**
     * Android runs performFiltering on a worker thread and publishResults on the UI thread, so
     * only publishResults touches the adapter's list.
     */
    class MemberFilter extends Filter {

        /** The Original Data to be filtered. */
        List<MemebrListGeSe> originalList;

        /** The to be filtered data */
        List<MemebrListGeSe> filteredList;

        private Object lock;

        /** The adapter which invoked this filter. */
        MemberAutoAdapter adapter;


        public MemberFilter(MemberAutoAdapter adapter, List<MemebrListGeSe> originalList)
        {
            this.adapter = adapter;
            this.originalList = originalList;
            this.filteredList = new ArrayList<MemebrListGeSe>(originalList);
        }


        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            String filterSeq = constraint.toString();
            filteredList = new ArrayList<MemebrListGeSe>();
            final FilterResults results = new FilterResults();
            if (filterSeq.length() == 0)
            {
                filteredList.addAll(originalList);

            }
            else
            {
                for(MemebrListGeSe agentMeb: originalList)
                {
                    if(agentMeb.getFirmName().toLowerCase().contains(filterSeq.toLowerCase())||agentMeb.getMobileNo().toLowerCase().contains(filterSeq.toLowerCase())||agentMeb.getMemberCode().toLowerCase().contains(filterSeq.toLowerCase()))
                    {
                        filteredList.add(agentMeb);
                    }
                }
            }
            // values is a list built for this call only; the next call starts a new one, and
            // publishResults copies it instead of keeping the reference.
            results.values = filteredList;
            results.count = filteredList.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // Cleared first, then the adapter is told in every case.
            adapter.filteredBank.clear();
            // A zero count leaves the cleared list empty; the cast holds because performFiltering
            // always stores an ArrayList.
            if(results!=null && results.count > 0)
            {
                adapter.filteredBank.addAll((ArrayList<MemebrListGeSe>)results.values);

            }
            adapter.notifyDataSetChanged();
        }
    }
}
