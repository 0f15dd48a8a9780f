package com.aldedex.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.aldedex.BeansLib.TRLDefaultGeSe;
import com.aldedex.BeansLib.TRl_ChildGeSe;
import com.aldedex.R;
import com.aldedex.TRLCustomDialogActivity;
import com.aldedex.TopupRequestList;

import java.util.ArrayList;

/**
 * Expandable list of pending top-up requests: each group is a requesting firm with its order
 * amount, its children the request details. Tapping a child opens TRLCustomDialogActivity to
 * accept or reject that request.
 */
public class TRLExpandListAdapter extends BaseExpandableListAdapter {

    /**
     * The list and group are static, so the no-argument instance that TopupRequestList builds
     * after an action works on the list and group last used here.
     */
    Context context;
    static ArrayList<TRLDefaultGeSe> groups;
    static int fetchGroupPos;

    public TRLExpandListAdapter() {

    }

    public TRLExpandListAdapter(Context context, ArrayList<TRLDefaultGeSe> groups) {
        this.context = context;
        TRLExpandListAdapter.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Positions shift when onReferesh removes a group.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        TRLDefaultGeSe group = (TRLDefaultGeSe) getGroup(groupPosition);
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trl_default_item, parent, false);
        }
        TextView txtFirm = (TextView) view.findViewById(R.id.trl_firm);
        TextView txtAmount = (TextView) view.findViewById(R.id.trl_amount);
        txtFirm.setText(group.getFirmName());
        txtAmount.setText("Rs. " + group.getAmount());
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        final TRl_ChildGeSe child = (TRl_ChildGeSe) getChild(groupPosition, childPosition);
        childListHolder holder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trl_child_item, parent, false);
            holder = new childListHolder();
            holder.txtoid = (TextView) view.findViewById(R.id.trl_oid);
            holder.txtmcode = (TextView) view.findViewById(R.id.trl_mcode);
            holder.txttopup = (TextView) view.findViewById(R.id.trl_topup);
            holder.txtbank = (TextView) view.findViewById(R.id.trl_bankValue);
            holder.txtpmode = (TextView) view.findViewById(R.id.trl_pmode);
            holder.txtdiscper = (TextView) view.findViewById(R.id.trl_discper);
            holder.txtdiscrs = (TextView) view.findViewById(R.id.trl_discrs);
            holder.txtdate = (TextView) view.findViewById(R.id.trl_date);
            holder.txtwallet = (TextView) view.findViewById(R.id.trl_wallet);
            view.setTag(holder);
        } else {
            holder = (childListHolder) view.getTag();
        }

        holder.txtoid.setText(child.getId());
        holder.txtmcode.setText(child.getMcode());
        holder.txttopup.setText(child.getTopup());
        holder.txtbank.setText(child.getBank());
        holder.txtpmode.setText(child.getPmode());
        holder.txtdiscper.setText(child.getDiscPer() + "%");
        holder.txtdiscrs.setText(child.getDiscRs());
        holder.txtdate.setText(child.getDate());
        holder.txtwallet.setText(child.getWalletName());

        // The request is acted on in the dialog: it sends the top-up amount, the order id and the
        // wallet type. Its group is remembered so onReferesh can drop it once the action succeeds.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    fetchGroupPos = groupPosition;
                    FragmentManager fm = ((Activity) context).getFragmentManager();
                    TRLCustomDialogActivity dialog = new TRLCustomDialogActivity(context,
                            child.getTopup(), child.getId(), child.getWalletType());
                    dialog.show(fm, "dialog");
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class childListHolder {
        TextView txtoid, txtmcode, txttopup, txtbank, txtpmode, txtdiscper, txtdiscrs, txtdate, txtwallet;
    }

    /**
     * Removes the request just accepted or rejected (group fetchGroupPos) and redraws
     * TopupRequestList.
     */
    public void onReferesh() {
        groups.remove(fetchGroupPos);
        TopupRequestList.refereshActivity();
    }
}
