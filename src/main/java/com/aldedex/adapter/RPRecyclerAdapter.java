/*
 * Shows the transaction report as a flat RecyclerView list instead of an expandable one. The
 * constructor flattens each group, followed by all of its items, into one combined list.
 * getItemViewType tells groups and items apart by class, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills it. Item rows choose the operator icon, colour the status and
 * wire the receipt and complaint actions to their own item.
 */
package com.aldedex.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.BasePage;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.TRDefaultGeSe;
import com.aldedex.BeansLib.TrnReportStatusGeSe;
import com.aldedex.CustomComplaintDialog;
import com.aldedex.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RPRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Groups and their items in display order. The list is built once, so later changes to the
     * passed list or to a group's items do not appear here.
     */
    private final List<Object> combinedList;
    private final BasePage baseP = new BasePage();
    private File tempfile;
    /**
     * Base folder for cached images, chosen again on every item bind.
     */
    private File extBaseDir;

    // View type constants
    private static final int VIEW_TYPE_GROUP = 0;
    private static final int VIEW_TYPE_CHILD = 1;

    public RPRecyclerAdapter(Context context, ArrayList<TRDefaultGeSe> groupList) {
        this.context = context;
        this.combinedList = new ArrayList<>();
        // Combine groups and children into a single list
        for (TRDefaultGeSe group : groupList) {
            combinedList.add(group);
            combinedList.addAll(group.getItems());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any object that is not a TRDefaultGeSe is treated as an item row, and onBindViewHolder
        // casts it to TrnReportStatusGeSe.
        if (combinedList.get(position) instanceof TRDefaultGeSe) {
            return VIEW_TYPE_GROUP;
        } else {
            return VIEW_TYPE_CHILD;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The view type from getItemViewType decides the layout, so a GroupViewHolder only ever
        // receives a group and a ChildViewHolder only ever receives an item.
        if (viewType == VIEW_TYPE_GROUP) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tr_default_item, parent, false);
            return new GroupViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trnreport_custom_row, parent, false);
            return new ChildViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_GROUP) {
            // Bind group data
            TRDefaultGeSe group = (TRDefaultGeSe) combinedList.get(position);
            GroupViewHolder groupHolder = (GroupViewHolder) holder;
            groupHolder.txtamount1.setText("Rs. " + group.getAmount());
            groupHolder.txtmobile.setText(group.getMobile());
            groupHolder.txtservice1.setText(group.getService());
            groupHolder.txtstatus.setText(group.getStatus());
        } else {
            // Bind child data
            TrnReportStatusGeSe child = (TrnReportStatusGeSe) combinedList.get(position);
            ChildViewHolder childHolder = (ChildViewHolder) holder;
            childHolder.txtTrnNo.setText("Trn No : " + child.getTrnNo());
            childHolder.txtTrnDate.setText(child.getTrnDate());
            childHolder.txtMobNo.setText(child.getCustomerMob());
            childHolder.txtAmount.setText("Rs : " + child.getAmount());
            // An empty operator transaction id hides the line instead of showing a bare label.
            if (!child.getOPRID().equals("")) {

                childHolder.txtoprid.setVisibility(View.VISIBLE);
                childHolder.txtoprid.setText("OprTID : " + child.getOPRID());
            } else {
                childHolder.txtoprid.setVisibility(View.GONE);
            }

            childHolder.txtDiscR.setText("Rs : " + child.getRTDiscountR());
            childHolder.txtDiscP.setText(child.getRTDiscountP() + "%");


            // Uses the public DCIM folder when external storage is available, and the system data
            // directory otherwise.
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

            // A result of 0 means there is no bundled drawable with that name, so the cached file
            // or a download request is used instead.
            resId = context.getResources().getIdentifier(OPRImageURL, "drawable", context.getPackageName());

            if(resId!=0){
                Picasso.get()
                        .load(resId)
                        .fit()
                        .placeholder(R.drawable.imagenotavailable)
                        .error(R.drawable.imagenotavailable)
                        .into(childHolder.imgIcon);

            }else {
                //Checking if image is available in Gallery on perticular directory.if yes just load it instead of downloading it from server
                if (tempfile.exists()) {

                    Picasso.get()
                            .load(tempfile)
                            .fit()
                            .placeholder(R.drawable.imagenotavailable)
                            .error(R.drawable.imagenotavailable)
                            .into(childHolder.imgIcon);

                } else {
                    // Cancels any earlier load into this recycled ImageView so that it cannot
                    // overwrite the placeholder.
                    Picasso.get().cancelRequest(childHolder.imgIcon);
                    childHolder.imgIcon.setImageResource(R.drawable.imagenotavailable);
                    // The download is only requested; this bind keeps the placeholder, and a
                    // failing request is just logged.
                    try {
                        // Download Operator Image
                        baseP.requestForImageDownload(context, child.getServiceId(), OPRImageURL, "269");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // getStatusText() must be non-null. Known statuses, matched case-insensitively, get
            // their colour and any other the layout's default; the text is set for all.
            String status = child.getStatusText();
            if (status.equalsIgnoreCase("Pending")) {
                childHolder.txtStatus.setTextColor(Color.BLUE);
            } else if (status.equalsIgnoreCase("Success")) {
                childHolder.txtStatus.setTextColor(Color.rgb(0, 100, 0));
            } else if (status.equalsIgnoreCase("Failed")) {
                childHolder.txtStatus.setTextColor(Color.RED);
            } else if (status.equalsIgnoreCase("Hold")) {
                childHolder.txtStatus.setTextColor(Color.YELLOW);
            } else if (status.equalsIgnoreCase("Refunded")) {
                childHolder.txtStatus.setTextColor(Color.MAGENTA);
            } else if (status.equalsIgnoreCase("Under Queue")) {
                childHolder.txtStatus.setTextColor(Color.CYAN);
            } else {
                // Restores the colours captured in the holder's constructor, so a recycled row
                // loses the colour of an earlier status.
                childHolder.txtStatus.setTextColor(childHolder.defaultStatusColors);
            }
            childHolder.txtStatus.setText(status);

            // Only a Success status shows the complaint icon, while the download icon is shown for
            // every status.
            if (status.equalsIgnoreCase("Success")) {
                childHolder.imgComplaint.setVisibility(View.VISIBLE);
                childHolder.imgDownload.setVisibility(View.VISIBLE);
            } else {
                childHolder.imgComplaint.setVisibility(View.GONE);
                childHolder.imgDownload.setVisibility(View.VISIBLE);
            }

            // The lambda captures this bind's child, so each row prints its own receipt even after
            // holders are reused.
            childHolder.imgDownload.setOnClickListener(view -> {
                baseP.doWebViewPrint(context, child.getTrnNo(), child.getTrnDate(), child.getService(), child.getCustomerMob(), child.getStatusText(), child.getAmount());
            });

            childHolder.imgComplaint.setOnClickListener(v -> {
                try {
                    // Needs the context to be an Activity. Otherwise the cast fails, the exception
                    // is caught and logged, and no dialog appears.
                    FragmentManager fm = ((Activity) context).getFragmentManager();
                    CustomComplaintDialog complaintDialog = new CustomComplaintDialog(context, child.getTrnNo(), child.getCustomerMob());
                    complaintDialog.show(fm, "dialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return combinedList.size();
    }

    /**
     * Looks up the four group text views once, when the holder is created.
     */
    static class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView txtamount1, txtservice1, txtstatus, txtmobile;

        public GroupViewHolder(View itemView) {
            super(itemView);
            txtservice1 = itemView.findViewById(R.id.tr_service);
            txtamount1 = itemView.findViewById(R.id.tr_amount);
            txtmobile = itemView.findViewById(R.id.tr_mobile);
            txtstatus = itemView.findViewById(R.id.tr_status);
        }
    }

    static class ChildViewHolder extends RecyclerView.ViewHolder {
        ImageView imgComplaint, imgDownload, imgIcon;
        TextView txtTrnNo, txtMobNo, txtTrnDate, txtAmount, txtStatus, txtoprid, txtDiscR, txtDiscP;
        /**
         * The status text's colours as inflated, read in the constructor before any bind changes
         * them.
         */
        ColorStateList defaultStatusColors;

        public ChildViewHolder(View itemView) {
            super(itemView);
            imgComplaint = itemView.findViewById(R.id.cmplnt_image);
            imgDownload = itemView.findViewById(R.id.downloadrecip);
            imgIcon = itemView.findViewById(R.id.opr_image);
            txtTrnNo = itemView.findViewById(R.id.trnNo);
            txtMobNo = itemView.findViewById(R.id.mobNo);
            txtTrnDate = itemView.findViewById(R.id.trndate);
            txtAmount = itemView.findViewById(R.id.trnamount);
            txtStatus = itemView.findViewById(R.id.trnstatus);
            defaultStatusColors = txtStatus.getTextColors();
            txtoprid = itemView.findViewById(R.id.oprid);
            txtDiscR = itemView.findViewById(R.id.disc_R);
            txtDiscP = itemView.findViewById(R.id.disc_P);
        }
    }
}
