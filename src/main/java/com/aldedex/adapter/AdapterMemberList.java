/*
 * Shows member records in a RecyclerView using a row layout chosen by the caller: firm, code,
 * name, mobile, commission, balance and, when ResponseString.getDMR() returns 2, a DMR balance.
 * The page type decides how a row opens TopupTransfer. For "memberlist" and "lowebal" a button
 * opens it with pagetype "lowebal"; for "topuptransfer" a tap on the whole row opens it with
 * pagetype "topuptransfer". Either way the member's details travel as Intent extras and the
 * current activity finishes, so context must be an Activity.
 */
package com.aldedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.BeansLib.MemebrListGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.R;
import com.aldedex.TopupTransfer;

import java.util.List;

public class AdapterMemberList extends RecyclerView.Adapter<AdapterMemberList.MyViewHolder> {
    private List<MemebrListGeSe> serviceArray;
    private Context context;
    private int resourceLay;
    /**
     * Must not be null, because a switch on a null String throws NullPointerException. Any value
     * other than the three handled cases attaches no click handling.
     */
    String  pagetypee;

    public AdapterMemberList(Context context, List<MemebrListGeSe> master,int resourceLay, String pagetype) {
        this.serviceArray = master;
        this.context=context;
        this.resourceLay=resourceLay;
        this.pagetypee=pagetype;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final MemebrListGeSe list = serviceArray.get(position);
        holder.fname.setText(list.getFirmName());
        holder.mcode.setText(list.getMemberCode());
        holder.mname.setText(list.getMemberName());
        holder.mobno.setText(list.getMobileNo());
        holder.discount.setText(list.getCommision());
        // The balance is shown via String.valueOf, while the same value is passed unconverted as
        // the memberbalance extra.
        holder.balance.setText(String.valueOf(list.getBalance()));

        // The DMR balance view is written only in this case; otherwise this method leaves it
        // unchanged.
        if(ResponseString.getDMR() == 2)
        {
            holder.dmr.setText(list.getDMRBal());
        }

        switch (pagetypee)
        {
            case "memberlist":
            case "lowebal":
                // Only made visible here; the button's starting visibility comes from the row
                // layout.
                holder. topuptransfer.setVisibility(View.VISIBLE);
                holder.topuptransfer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The extras carry the member's details under these keys, plus a pagetype
                        // that tells the opened screen which path launched it.
                        Intent openpage = new Intent(context, TopupTransfer.class);
                        openpage.putExtra("membercode", list.getMemberCode());
                        openpage.putExtra("membername", list.getMemberName());
                        openpage.putExtra("memberfname", list.getFirmName());
                        openpage.putExtra("membermob", list.getMobileNo());
                        openpage.putExtra("memberdiscount", list.getCommision());
                        openpage. putExtra("memberbalance",list.getBalance());
                        openpage.putExtra("pagetype", "lowebal");
                        context.startActivity(openpage);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity)context).finish();

                    }});
                break;
            case "topuptransfer":
                // Here the whole row is clickable instead of a button, and it opens the same
                // screen with pagetype "topuptransfer".
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent openpage = new Intent(context, TopupTransfer.class);
                        openpage.putExtra("membercode", list.getMemberCode());
                        openpage.putExtra("membername", list.getMemberName());
                        openpage.putExtra("memberfname", list.getFirmName());
                        openpage.putExtra("membermob", list.getMobileNo());
                        openpage.putExtra("memberdiscount", list.getCommision());
                        openpage. putExtra("memberbalance",list.getBalance());
                        openpage.putExtra("pagetype", "topuptransfer");
                        context.startActivity(openpage);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity)context).finish();
                    }
                });
                break;
        }

    }

    @Override
    public int getItemCount() {
        return serviceArray.size();
    }
     /**
      * The layout given as resourceLay must contain these ids. findViewById returns null for a
      * missing id, and binding would then throw.
      */
     static class MyViewHolder extends RecyclerView.ViewHolder {

         TextView fname, mcode, mname, mobno, discount, balance, dmr;
         TableRow dmr_row;
         Button topuptransfer;
         MyViewHolder(View view) {
             super(view);
            fname=(TextView)view.findViewById(R.id.firmname);
            mname=(TextView)view.findViewById(R.id.membername);
            mcode=(TextView)view.findViewById(R.id.membercode);
            mobno=(TextView)view.findViewById(R.id.mobNo);
            discount=(TextView)view.findViewById(R.id.discount);
            balance=(TextView)view.findViewById(R.id.balance);
            dmr = view.findViewById(R.id. dmr_bal);
            dmr_row = view.findViewById(R.id. dmr_row);
            topuptransfer = (Button) view.findViewById(R.id.topuptrans);
        }
    }
}
