/*
 * Fills a RecyclerView grid of home-screen menu tiles from a list of name and icon items, and
 * sends each tap to a feature by comparing the tapped item's name with string resources. Most
 * matches start an activity with a slide-in animation, and many also finish the host screen; all
 * the bill-payment labels open one shared screen with a label and a service id as extras. The
 * top-up request list first runs a network request and opens its screen only when the shared
 * response status is "0". The redeem entry shows a dialog, the ecommerce entry hands off to
 * another module, and the AEPS-family entries pass their label to a listener registered through
 * setOnClickListener. The stored context is cast to Activity on click, so the adapter must be
 * built with an Activity.
 */
package com.aldedex.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.aldedex.AEPSSettlement;
import com.aldedex.AsyncLib.AsynctaskMemberOutstanding;
import com.aldedex.AsyncLib.AsynctaskTopupRequestList;
import com.aldedex.BAmoneytransfer.BAMTSend;
import com.aldedex.BasePage;
import com.aldedex.Beans.listview_data;
import com.aldedex.BeansLib.MOutstandingGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.BeansLib.TRLDefaultGeSe;
import com.aldedex.CustomDialogRedeemActivity;
import com.aldedex.InterfaceLib.MOutstandingCallback;
import com.aldedex.InterfaceLib.trlCallback;
import com.aldedex.LowBalanceMemList;
import com.aldedex.MemberList;
import com.aldedex.MemberOutstanding;
import com.aldedex.Postpaid;
import com.aldedex.R;
import com.aldedex.Registration;
import com.aldedex.TopupRequestList;
import com.aldedex.UtilityDetails_New;
import com.aldedex.VoucherEntry;
import com.aldedex.VoucherReportsInput;
import com.aldedex.commonUpi.DMRUPIActivity;
import com.aldedex.dmrcmnmoneytransfer.DMRCMNBMTSend;
import com.aldedex.ekomoneytransfer.EKOMTSend;
import com.aldedex.i4tUpi.ScanQRBarcodeActivity;
import com.aldedex.memberdebit;
import com.aldedex.modulelib.EcommBasePage;

import java.util.ArrayList;

/**
 * Holds the caller's list and context unchanged, and builds all click routing in onBindViewHolder.
 */
public class AdapterHomeIcon extends RecyclerView.Adapter<AdapterHomeIcon.ViewHolder> {

    /**
     * Stored as the caller's own reference, not a copy; both the item count and the click lookup
     * read from it.
     */
    private ArrayList<listview_data> data;
    /**
     * Used for resources, for starting activities and for the Activity casts, so it must be an
     * Activity and not an application context.
     */
    private Context context;

    /**
     * Gets the label string for the AEPS, Aadhaar pay, deposit, CMS and micro-ATM tiles. Those
     * branches call it without a null check, so it must be set before any of those tiles can be
     * tapped.
     */
    OnClickMenuListener callback;

    /**
     * Replaces any listener set before; only one host receives the AEPS-family labels at a time.
     */
    public void setOnClickListener(OnClickMenuListener callback){
        this.callback = callback;
    }



    /**
     * Builds no views here; the grid appears once RecyclerView asks for holders and binds them.
     */
    public AdapterHomeIcon(Context context, ArrayList<listview_data> data){
        this.context = context;
        this.data = data;
    }


    /**
     * Inflates with attachToRoot false because RecyclerView attaches item views itself; passing
     * true would add the row to the parent twice.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_row, parent, false);

        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(contactView);
        return viewHolder;

    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Get the data model based on position

        // Set item views based on your views and data model

        listview_data listItem = data.get(position);
        // The label shown here is the same string the click handler later matches against the
        // resources, so display text and routing are tied together.
        holder.txtTitle.setText(listItem.getName());
        // getPhoto is used as a drawable resource id, so it must hold a valid R.drawable value.
        holder.imgIcon.setImageResource(listItem.getPhoto());



        // A new listener is set on each bind and replaces the one left on a recycled row, so a tap
        // always uses the position from this bind.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the name again from the list at click time, so if the list changed after
                // binding, the tap routes by the current entry at that position.
                String name=data.get(position).getName();

                // Each branch compares the name exactly with a resource string in the current
                // locale, and the first equal string wins. Example: a tile named with the
                // lbl_electricity text skips this postpaid test and takes the next branch.
                if (name.equals(context.getResources().getString(R.string.lbl_postpaid))) {
                    Intent intent = new Intent(context, Postpaid.class);
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity)context).finish();

                } else if (name.equals(context.getResources().getString(R.string.lbl_electricity))) {
                    // Every bill-payment branch opens this same screen and differs only in two
                    // extras: "TAG" carries the visible label and "src" carries the matching
                    // service-id resource.
                    Intent intent = new Intent(context, UtilityDetails_New.class);
                    // For electricity, TAG is the lbl_electricity text and src is the
                    // electricityserviceid text, both read from resources when the tap happens.
                    intent.putExtra("TAG",context.getResources().getString(R.string.lbl_electricity));
                    intent.putExtra("src",context.getResources().getString(R.string.electricityserviceid));
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity)context).finish();
                } else if (name.equals(context.getResources().getString(R.string.lbl_landline))) {
                    // Landline follows the same pattern, with landserviceid as src.
                    Intent intent = new Intent(context, UtilityDetails_New.class);
                    intent.putExtra("TAG",context.getResources().getString(R.string.lbl_landline));
                    intent.putExtra("src",context.getResources().getString(R.string.landserviceid));
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity)context).finish();
                }

                else if (name.equals(context.getResources().getString(R.string.lbl_gas))) {
                    Intent intent = new Intent(context, UtilityDetails_New.class);
                    intent.putExtra("TAG",context.getResources().getString(R.string.lbl_gas));
                    intent.putExtra("src",context.getResources().getString(R.string.gasserviceid));
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity)context).finish();
                }
                else if (name.equals(context.getResources().getString(R.string.lbl_water))) {
                    Intent intent = new Intent(context, UtilityDetails_New.class);
                    intent.putExtra("TAG",context.getResources().getString(R.string.lbl_water));
                    intent.putExtra("src",context.getResources().getString(R.string.waterserviceid));
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity)context).finish();

                } else if (name.equals(context.getResources().getString(R.string.lbl_insurance))) {
                    Intent intent = new Intent(context, UtilityDetails_New.class);
                    intent.putExtra("TAG",context.getResources().getString(R.string.lbl_insurance));
                    intent.putExtra("src",context.getResources().getString(R.string.insuranceserviceid));
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity)context).finish();

                }
                else if (name.equals(context.getResources().getString(R.string.emicollection))) {
                    Intent intent = new Intent(context, UtilityDetails_New.class);
                    intent.putExtra("TAG",context.getResources().getString(R.string.emicollection));
                    intent.putExtra("src",context.getResources().getString(R.string.emiserviceid));
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity)context).finish();
                }
                else if (name.equals(context.getResources().getString(R.string.pipedgas))) {
                    Intent intent = new Intent(context, UtilityDetails_New.class);
                    intent.putExtra("TAG",context.getResources().getString(R.string.pipedgas));
                    intent.putExtra("src",context.getResources().getString(R.string.pipedgasserid));
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity)context).finish();
                }
                else if (name.equals(context.getResources().getString(R.string.broadband))) {
                    Intent intent = new Intent(context, UtilityDetails_New.class);
                    intent.putExtra("TAG",context.getResources().getString(R.string.broadband));
                    intent.putExtra("src",context.getResources().getString(R.string.broadbandserid));
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity)context).finish();
                }
                else if (name.equals(context.getResources().getString(R.string.creditecard))) {
                    Intent intent = new Intent(context, UtilityDetails_New.class);
                    intent.putExtra("TAG",context.getResources().getString(R.string.creditecard));
                    intent.putExtra("src",context.getResources().getString(R.string.creditcardserid));
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity)context).finish();
                }
                else if (name.equals(context.getResources().getString(R.string.lbl_internet))) {
                    Intent intent = new Intent(context, UtilityDetails_New.class);
                    intent.putExtra("TAG",context.getResources().getString(R.string.lbl_internet));
                    intent.putExtra("src",context.getResources().getString(R.string.internetserviceid));
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity)context).finish();
                }
                else if (name.equals(context.getResources().getString(R.string.educationfees))) {
                    Intent intent = new Intent(context, UtilityDetails_New.class);
                    intent.putExtra("TAG",context.getResources().getString(R.string.educationfees));
                    intent.putExtra("src",context.getResources().getString(R.string.educationfeesservicesid));
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity)context).finish();
                }
                else if (name.equals(context.getResources().getString(R.string.lbl_otherutility))) {
                    Intent intent = new Intent(context, UtilityDetails_New.class);
                    intent.putExtra("TAG",context.getResources().getString(R.string.lbl_otherutility));
                    intent.putExtra("src",context.getResources().getString(R.string.otherutilityid));
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity)context).finish();
                }



                else if (name.equals(context.getResources().getString(R.string.dmt1))) {
                    // Unlike most branches, this one does not finish the host, so Back returns to
                    // the home grid.
                    Intent intent = new Intent(context, BAMTSend.class);
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

                } else if (name.equals(context.getResources().getString(R.string.dmt2))) {
                    // This money-transfer branch does finish the host after the transition.
                    Intent intent = new Intent(context, EKOMTSend.class);
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity)context).finish();
                } else if (name.equals(context.getResources().getString(R.string.dmt3))) {
                    // Opens the same screen as the payout branch below; the two differ only in the
                    // "SPTP" extra, "5" here.
                    Intent intent = new Intent(context, DMRCMNBMTSend.class);
                    intent.putExtra("SPTP","5");
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
                else if (name.equals(context.getResources().getString(R.string.aeron_payout))) {
                    // Same screen as dmt3, with "SPTP" set to "40"; the host stays open.
                    Intent intent = new Intent(context, DMRCMNBMTSend.class);
                    intent.putExtra("SPTP","40");
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
                else if (name.equals(context.getResources().getString(R.string.aeron_upi))) {
                    // Sends "SPTP" "41" and also passes the tapped label as "type".
                    Intent intent = new Intent(context, DMRUPIActivity.class);
                    intent.putExtra("SPTP","41");
                    intent.putExtra("type",name);
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
                else if (name.equals(context.getResources().getString(R.string.i4t_upi))) {
                    // Starts the QR scanner with no extras and leaves the host open.
                    Intent intent = new Intent(context, ScanQRBarcodeActivity.class);

                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
                else if (name.equals(context.getResources().getString(R.string.txt_Registration))) {
                    // Registration, member list and member debit all finish the host after
                    // starting their screen.
                    Intent intent = new Intent(context,Registration.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(
                            R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                else if (name.equals(context.getResources().getString(R.string.lbl_memberlst))) {
                    Intent intent = new Intent(context, MemberList.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(
                            R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                else if (name.equals(context.getResources().getString(R.string.txt_mdebit))) {
                    Intent intent = new Intent(context, memberdebit.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(
                            R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }

                else if (name.equalsIgnoreCase(context.getResources().getString(R.string.topuprequestlist))) {
                    TRLcallwebService(context);
                }
                else if (name.equals(context.getResources().getString(R.string.txt_lowbalmemlist))) {
                    Intent intent = new Intent(context, LowBalanceMemList.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(
                            R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                else if (name.equals(context.getResources().getString(R.string.topuptransfer))) {
                    // TopupTransferFirst has no import, so it resolves from this adapter's own
                    // package.
                    Intent intent = new Intent(context, TopupTransferFirst.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(
                            R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                else if (name.equals(context.getResources().getString(R.string.txt_vouchersummary))) {
                    Intent intent = new Intent(context, VoucherReportsInput.class);
                    // Tells the voucher report screen it was opened from the home page.
                    intent.putExtra("activity_name", "Homepage");
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(
                            R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                }
                else if (name.equals(context.getResources().getString(R.string.txt_voucher))) {
                    Intent intent = new Intent(context, VoucherEntry.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(
                            R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                }  else if (name.equals(context.getResources().getString(R.string.aeps_settelment))) {
                    Intent intent = new Intent(context, AEPSSettlement.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(
                            R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                }
                else if (name.equals(context.getResources().getString(R.string.redeem))) {
                    // Uses the platform android.app FragmentManager, so the redeem dialog must be
                    // a platform DialogFragment; the host is not finished.
                    FragmentManager fm=((Activity) context).getFragmentManager();

                    CustomDialogRedeemActivity cdd = new CustomDialogRedeemActivity();
                    cdd.show(fm, "dialog");
                } else if (name.equals(context.getResources().getString(R.string.ecommerce))) {
                    // Hands the Activity to the ecommerce module, which starts its own home
                    // screen.
                    EcommBasePage.startHomeActivity((Activity) context);
                } else if (name.equals(context.getResources().getString(R.string.aeps))) {
                    // This and the next four branches start nothing themselves; they pass the
                    // matched resource label to the callback, and the host decides what to open.
                    callback.onMenuClick(context.getResources().getString(R.string.aeps));
                }
                else if (name.equals(context.getResources().getString(R.string.aadhaar_pay))) {
                    callback.onMenuClick(context.getResources().getString(R.string.aadhaar_pay));
                }else if (name.equals(context.getResources().getString(R.string.aeps_deposite))) {
                    callback.onMenuClick(context.getResources().getString(R.string.aeps_deposite));
                } else if (name.equals(context.getResources().getString(R.string.cms))) {
                    callback.onMenuClick(context.getResources().getString(R.string.cms));
                }
                else if (name.equals(context.getResources().getString(R.string.m_atm))) {
                    callback.onMenuClick(context.getResources().getString(R.string.m_atm));
                }
                else {
                    // Any name that matches none of the labels above, including an empty one, only
                    // shows this toast.
                    Toast.makeText(context, "Coming Soon..", Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    /**
     * Checks connectivity, then starts a member-outstanding request with seven column key names.
     * When the callback runs, a status of "0" opens MemberOutstanding and finishes the host; any
     * other status shows the server message as an error toast.
     */
    private void webServiceCalling(Context reportList, int next) {

        // With no connection no request is made and only the check-internet toast is shown.
        if (BasePage.isInternetConnected(reportList)) {
            String fontname = "";
            String[] keynm;


            // Passed to the task one by one in this order, keynm[0] to keynm[6]; adding or
            // reordering keys means changing the constructor call too.
            keynm = new String[] { "MEMBERID", "MEMBERCODE", "FIRMNAME","REFILL", "RECEIVED", "DEBIT", "OUTSTANDING" };

            // The task gets the context, the callback, the font name, the next value and the keys,
            // and is started by calling onPreExecute with the name of the server method.
            new AsynctaskMemberOutstanding(reportList, new MOutstandingCallback() {

                @Override
                public void run(ArrayList<MOutstandingGeSe> myArrList) {

                    // Status and message come from the static ResponseString fields, which the
                    // request is expected to fill before it calls run; the list the callback
                    // receives is not read here.
                    if (ResponseString.getStcode().equals("0")) {
                        // The new screen gets no extras, so it must load its own data.
                        Intent intent = new Intent(reportList, MemberOutstanding.class);
                        ((Activity)context).startActivity(intent);
                        ((Activity)context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity)context).finish();
                    } else {
                        BasePage.toastValidationMessage(reportList, ResponseString.getStmsg(), R.drawable.error);
                    }

                }
            },fontname,next,keynm[0],keynm[1],keynm[2],keynm[3],keynm[4],keynm[5],keynm[6]).onPreExecute("GetMemberOutstanding");

        } else {
            // The message is read through the adapter's stored context, while the toast is shown
            // on the context passed in.
            BasePage.toastValidationMessage(reportList, context.getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    // Returns the total count of items in the list
    @Override
    public int getItemCount() {

        // One grid cell per list entry; an empty list gives an empty grid and no clicks.
        return data.size();
    }


    /**
     * Fetches the top-up request list and opens TopupRequestList only on success. The whole setup
     * runs inside try so that any exception thrown while building or starting the request is
     * printed and sent to Crashlytics rather than crashing the click.
     */
    private void TRLcallwebService(final Context HomePage) {
        try {

            // Without a connection no request is sent and only the check-internet toast is shown.
            if (BasePage.isInternetConnected(HomePage)) {
                String[] keynm;


                // Twelve key names, passed as keynm[0] through keynm[11] in this order to the
                // task's constructor.
                keynm = new String[]{"FIRMNAME", "ORDERID", "ORDERAMT", "MEMBERCODE", "TOPUPAMT", "BANKNAME", "PAYMENTMODE", "DISCPER",
                        "DISCRS", "ORDERDATE", "WT", "WTN"};

                // Started through onPreExecute with the server method name "GetTopupRequestList";
                // the callback gets the parsed rows.
                new AsynctaskTopupRequestList(HomePage, new trlCallback() {

                    @Override
                    public void run(ArrayList<TRLDefaultGeSe> tRLDefaultGeSe) {

                        // Status "0" from the shared ResponseString means success; any other value
                        // shows the server's message instead of opening the list.
                        if (ResponseString.getStcode().equals("0")) {
                            Intent intent = new Intent(HomePage, TopupRequestList.class);
                            // Starts the list through the adapter's context and finishes the host,
                            // but sets no slide transition, unlike the direct menu routes.
                            context.startActivity(intent);
                            ((Activity)context).finish();
                        } else {
                            BasePage.toastValidationMessage(HomePage, ResponseString.getStmsg(), R.drawable.error);
                        }

                    }
                }, keynm[0], keynm[1], keynm[2], keynm[3], keynm[4], keynm[5], keynm[6], keynm[7], keynm[8], keynm[9], keynm[10], keynm[11]).onPreExecute("GetTopupRequestList");
            } else {
                BasePage.toastValidationMessage(HomePage, HomePage.getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            // Logs locally and reports the caught exception to Crashlytics; the user gets no
            // message for this failure.
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }
    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Label view, filled with the item name on each bind.
         */
        TextView txtTitle;
        /**
         * Icon view, filled with the item's drawable resource on each bind.
         */
        ImageView imgIcon;
        /**
         * The whole row view, which gets the click listener so a tap anywhere on the tile routes
         * it.
         */
        View item;
        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        ViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);

            // The ids must exist in the gridview_row layout; if one is missing, this lookup
            // returns null and binding then throws.
            txtTitle = (TextView)itemView.findViewById(R.id.item_text);
            imgIcon = (ImageView) itemView.findViewById(R.id.item_image);
            item = itemView;

        }
    }


    /**
     * Implemented by the host to handle the AEPS-family tiles. The tag is the exact resource label
     * that matched, so implementations can compare it with the same string resources.
     */
    public interface OnClickMenuListener {
        public void onMenuClick(String tag);
    }
}
