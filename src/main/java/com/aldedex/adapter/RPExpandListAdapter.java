/*
 * Feeds an ExpandableListView with transaction-report groups, each of which expands into its
 * transaction rows. getGroupView shows a group's amount, mobile, service and status. getChildView
 * fills a row with transaction details, picks an operator icon from an app drawable, a cached file
 * on storage or a download request, colours the status, and wires the share, receipt and complaint
 * actions to that row's item. Every group and child lookup goes through the static groups list,
 * and each group's items list supplies its children. onReferesh drops one group from that list and
 * asks TopupRequestList to refresh the screen.
 */
package com.aldedex.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldedex.BasePage;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.TRDefaultGeSe;
import com.aldedex.BeansLib.TrnReportStatusGeSe;
import com.aldedex.CustomComplaintDialog;
import com.aldedex.R;
import com.aldedex.TopupRequestList;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class RPExpandListAdapter extends BaseExpandableListAdapter {


    Context context;
    /**
     * Static, so every instance shares it, and each constructor call replaces the list that all
     * adapters read from.
     */
    static ArrayList<TRDefaultGeSe> groups;
    /**
     * Supplies the storage check, image download request, receipt text and print calls used by
     * child rows.
     */
    private BasePage baseP = new BasePage();
    File tempfile;
    /**
     * Holds the item most recently bound by getChildView and changes with every bind.
     */
    TrnReportStatusGeSe child;
    /**
     * Static row index that onReferesh reads to choose which group to remove.
     */
    static int fetchGroupPos;
    static int fetchChildPos;
    /**
     * Base folder for cached operator images, chosen again on every child bind.
     */
    private File extBaseDir;

    public RPExpandListAdapter(Context context, ArrayList<TRDefaultGeSe> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group carries its own item list. A group index out of range throws instead of
        // returning 0.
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
        // Ids are plain positions and change when groups are removed, which is why hasStableIds
        // reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {

        TRDefaultGeSe trnrGroup = (TRDefaultGeSe) getGroup(groupPosition);

        if (view == null) {
            LayoutInflater inf = LayoutInflater.from(parent.getContext());
            // Only a missing view is inflated. A recycled view is reused, and all four texts are
            // overwritten below so no stale values remain.
            view = inf.inflate(R.layout.tr_default_item, parent, false);
        }
        groupListHolder holder = new groupListHolder();
        holder.txtamount1 = (TextView) view.findViewById(R.id.tr_amount);
        holder.txtservice1 = (TextView) view.findViewById(R.id.tr_service);
        holder.txtstatus = (TextView) view.findViewById(R.id.tr_status);
        holder.txtmobile = (TextView) view.findViewById(R.id.tr_mobile);

        // The amount gets a "Rs. " prefix, so an amount of 150 shows as "Rs. 150".
        holder.txtamount1.setText("Rs. " + trnrGroup.getAmount());
        holder.txtmobile.setText(trnrGroup.getMobile());
        holder.txtservice1.setText(trnrGroup.getService());
        holder.txtstatus.setText(trnrGroup.getStatus());

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {

        child = (TrnReportStatusGeSe) getChild(groupPosition, childPosition);
        // Listeners must act on this row's item, not on whichever row was bound last
        final TrnReportStatusGeSe rowChild = child;

        if (view == null) {
            LayoutInflater inf = LayoutInflater.from(parent.getContext());
            view = inf.inflate(R.layout.trnreport_custom_row, parent, false);
            TextView statusView = (TextView) view.findViewById(R.id.trnstatus);
            // The layout's original status colours are stored as the tag once, at inflation,
            // before any bind recolours the text. The fallback status branch reads them back, so a
            // recycled row does not keep another status's colour.
            statusView.setTag(statusView.getTextColors());
        }
        childListHolder holder = new childListHolder();

        holder.btnComplaint = (Button) view.findViewById(R.id.btn_complaint);
        holder.imgDownload = (ImageView) view.findViewById(R.id.downloadrecip);
        holder.imgIcon = (ImageView) view.findViewById(R.id.opr_image);
        holder.txtTrnNo = (TextView) view.findViewById(R.id.trnNo);
        holder.txtMobNo = (TextView) view.findViewById(R.id.mobNo);
        holder.txtTrnDate = (TextView) view.findViewById(R.id.trndate);
        holder.txtAmount = (TextView) view.findViewById(R.id.trnamount);
        holder.txtStatus = (TextView) view.findViewById(R.id.trnstatus);
        holder.txtoprid = (TextView) view.findViewById(R.id.oprid);
        holder.txtDiscR = (TextView) view.findViewById(R.id.disc_R);
        holder.txtDiscP = (TextView) view.findViewById(R.id.disc_P);
        holder.imgshare = (ImageView) view.findViewById(R.id.share_image);

        holder.txtTrnNo.setText("Trn No : " + child.getTrnNo());
        holder.txtTrnDate.setText(child.getTrnDate());
        holder.txtMobNo.setText(child.getCustomerMob());
        holder.txtAmount.setText("Rs : " + child.getAmount());
        // An empty operator transaction id hides the line entirely instead of showing a bare
        // label.
        if (!child.getOPRID().equals("")) {

            holder.txtoprid.setVisibility(View.VISIBLE);
            holder.txtoprid.setText("OprTID : " + child.getOPRID());
        } else {
            holder.txtoprid.setVisibility(View.GONE);
        }

        holder.txtDiscR.setText("Rs : " + child.getRTDiscountR());
        // The percentage discount gets a "%" suffix, so a value of 2.5 shows as "2.5%".
        holder.txtDiscP.setText(child.getRTDiscountP() + "%");


        // Cached images live under the public DCIM folder when external storage is available, and
        // under the system data directory otherwise.
        if (baseP.checkExternalStorage()) {
            extBaseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } else {
            extBaseDir = Environment.getDataDirectory();
        }

        int resId;
        String OPRImageURL = "";
        //CODE to check whether image is prsent in app directory and if not then download it.
        switch (child.getServiceType()) {
            case "1":
                OPRImageURL = "pr" + child.getOPRI();
                tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + OPRImageURL + ".jpg");
                break;
            case "2":
                OPRImageURL = "d" + child.getOPRI();
                tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + OPRImageURL + ".jpg");
                break;
            case "3":
                OPRImageURL = "po" + child.getOPRI();
                tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + OPRImageURL + ".jpg");
                break;
            default:
                OPRImageURL = "0";
                tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + child.getServiceId() + ".jpg");
                break;
        }

        // getIdentifier returns 0 when the package has no drawable with that name, which sends the
        // lookup on to the cached file.
        resId = context.getResources().getIdentifier(OPRImageURL, "drawable", context.getPackageName());

        if(resId!=0){
            Picasso.get()
                    .load(resId)
                    .fit()
                    .placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable)
                    .into(holder.imgIcon);
        }else {
            //Checking if image is available in Gallery on perticular directory.if yes just load it instead of downloading it from server
            if (tempfile.exists()) {
                Picasso.get()
                        .load(tempfile)
                        .fit()
                        .placeholder(R.drawable.imagenotavailable)
                        .error(R.drawable.imagenotavailable)
                        .into(holder.imgIcon);

            } else {
                // Cancelling first stops an earlier load still pending for this recycled ImageView
                // from replacing the placeholder set on the next line.
                Picasso.get().cancelRequest(holder.imgIcon);
                holder.imgIcon.setImageResource(R.drawable.imagenotavailable);
                try {
                    // Only the download is requested here; this bind leaves the placeholder
                    // showing.
                    if (!OPRImageURL.equalsIgnoreCase("imagenotavailable")) {
                        // Download Operator Image
                        baseP.requestForImageDownload(context, child.getServiceId(), OPRImageURL, "269");
                    } else {

                        Picasso.get()
                                .load(R.drawable.imagenotavailable)
                                .fit()
                                .placeholder(R.drawable.imagenotavailable)
                                .error(R.drawable.imagenotavailable)
                                .into(holder.imgIcon);
                    }

                } catch (Exception e) {
                    // A failed download request is only logged, so the row still renders with the
                    // placeholder.
                    e.printStackTrace();
                }
            }
        }


        // Matching is case-insensitive. Any other status shows its text in the layout's default colour.
        if (child.getStatusText().equalsIgnoreCase("PENDING")) {
            holder.txtStatus.setText(child.getStatusText());
            holder.txtStatus.setTextColor(Color.BLUE);
        } else if (child.getStatusText().equalsIgnoreCase("Success")) {
            holder.txtStatus.setText(child.getStatusText());
            holder.txtStatus.setTextColor(Color.rgb(0, 100, 0));
        } else if (child.getStatusText().equalsIgnoreCase("Failed")) {
            holder.txtStatus.setText(child.getStatusText());
            holder.txtStatus.setTextColor(Color.RED);
        } else if (child.getStatusText().equalsIgnoreCase("Hold")) {
            holder.txtStatus.setText(child.getStatusText());
            holder.txtStatus.setTextColor(Color.YELLOW);
        } else if (child.getStatusText().equalsIgnoreCase("Refunded")) {
            holder.txtStatus.setText(child.getStatusText());
            holder.txtStatus.setTextColor(Color.MAGENTA);
        } else if (child.getStatusText().equalsIgnoreCase("Under Queue")) {
            holder.txtStatus.setText(child.getStatusText());
            holder.txtStatus.setTextColor(Color.CYAN);
        } else {
            holder.txtStatus.setText(child.getStatusText());
            // Restores the colours saved in the tag at inflation. Without this, a recycled row
            // would keep, for example, the red of an earlier Failed status.
            holder.txtStatus.setTextColor((ColorStateList) holder.txtStatus.getTag());
        }

        // Only successful transactions offer a complaint, while the receipt download icon is shown
        // for every status.
        if (child.getStatusText().equalsIgnoreCase("Success")) {
            holder.btnComplaint.setVisibility(View.VISIBLE);
            holder.imgDownload.setVisibility(View.VISIBLE);
        } else {
            holder.btnComplaint.setVisibility(View.GONE);
            holder.imgDownload.setVisibility(View.VISIBLE);
        }

        // Shares a plain-text receipt, built by BasePage from this row's fields, through the
        // system chooser. Any failure while building the text or starting the chooser is caught
        // and logged.
        holder.imgshare.setOnClickListener(v -> {
            try {
                String data = baseP.getReceiptTextData(context, rowChild.getTrnNo(), rowChild.getTrnDate(), rowChild.getService(), rowChild.getCustomerMob(), rowChild.getStatusText(), rowChild.getAmount());

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");


                shareIntent.putExtra(Intent.EXTRA_TEXT, data);
                context.startActivity(Intent.createChooser(shareIntent, "Share Receipt via"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        holder.imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same receipt fields to BasePage's doWebViewPrint.
                baseP.doWebViewPrint(context, rowChild.getTrnNo(), rowChild.getTrnDate(), rowChild.getService(), rowChild.getCustomerMob(), rowChild.getStatusText(), rowChild.getAmount());
            }
        });

        holder.btnComplaint.setOnClickListener(v -> {
            try {
                // The cast needs the adapter's context to be an Activity. If it is not, the
                // ClassCastException is caught and logged and no dialog opens.
                FragmentManager fm = ((Activity) context).getFragmentManager();
                CustomComplaintDialog complaintDialog = new CustomComplaintDialog(context, rowChild.getTrnNo(), rowChild.getCustomerMob());
                complaintDialog.show(fm, "dialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows themselves cannot be selected; interaction goes through the buttons and icons
        // inside each row.
        return false;
    }

    public void onReferesh() {
        // Throws IndexOutOfBoundsException if fetchGroupPos is not a valid index in groups. In
        // that case the refresh call below is not reached.
        groups.remove(fetchGroupPos);
        TopupRequestList.refereshActivity();
    }

    /**
     * Holds the four group text views, looked up again on every getGroupView call.
     */
    static class groupListHolder {
        TextView txtamount1, txtservice1, txtstatus, txtmobile;
    }

    /**
     * Holds the child row's views, looked up again on every getChildView call instead of being
     * kept on the view.
     */
    static class childListHolder {
        Button btnComplaint;
        ImageView imgDownload, imgIcon, imgshare;
        TextView txtTrnNo, txtMobNo, txtTrnDate, txtAmount, txtStatus, txtoprid, txtDiscR, txtDiscP, txtShare;
    }
}
