/*
 * Shows report menu entries as icon-and-title rows and, when one is tapped, opens the matching
 * report screen or runs the matching server call. onBindViewHolder fills each row from the
 * listview_data at its position and attaches a click listener that compares the entry's name with
 * string resources, one check after another. Most matches start an activity with a slide
 * transition, and some also finish the current activity, so pressing back does not return to this
 * list. The mini statement and member outstanding entries first fetch data asynchronously and open
 * their screen only when the shared ResponseString status code is "0".
 */
package com.aldedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.aldedex.AsyncLib.AsynctaskLastRecharge;
import com.aldedex.AsyncLib.AsynctaskMemberOutstanding;
import com.aldedex.BAmoneytransfer.BAMTRefund;
import com.aldedex.BAmoneytransfer.BAMTReport;
import com.aldedex.BasePage;
import com.aldedex.Beans.listview_data;
import com.aldedex.BeansLib.LastRechargeGeSe;
import com.aldedex.BeansLib.MOutstandingGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.ComplaintStatus;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.DiscountMatrix;
import com.aldedex.EarningReport;
import com.aldedex.InterfaceLib.LastRechargeCallback;
import com.aldedex.InterfaceLib.MOutstandingCallback;
import com.aldedex.Interfaces.clearControl;
import com.aldedex.LastRecharge;
import com.aldedex.MAtmReportActivity;
import com.aldedex.MemberDiscLedgerReportInput;
import com.aldedex.MemberLedger;
import com.aldedex.MemberOutstanding;
import com.aldedex.MyLedger;
import com.aldedex.OSerRptInput;
import com.aldedex.R;
import com.aldedex.TopupList;
import com.aldedex.TopupReceiveList;
import com.aldedex.TransactionReportInput;
import com.aldedex.TransactionStatus;
import com.aldedex.commonUpi.DMRUPIReportInput;
import com.aldedex.dmrcmnmoneytransfer.DMRCMNMTReport;
import com.aldedex.ekomoneytransfer.EKOMTReport;
import com.aldedex.fingpayservice.AepsReport;
import com.aldedex.i4tUpi.ScanQRPayReportInput;
import com.aldedex.modulelib.EcommBasePage;

import java.util.ArrayList;

public class AdapterReportList extends RecyclerView.Adapter<AdapterReportList.ViewHolder> {

    /**
     * Rows shown by the list; the caller's list reference is stored as is, so later changes to it
     * appear once the adapter is notified.
     */
    private ArrayList<listview_data> data;
    /**
     * Used for resources, drawables and navigation; every click branch that navigates casts it to
     * Activity, so it must be an Activity.
     */
    private Context context;



    public AdapterReportList(Context context, ArrayList<listview_data> data) {
        this.context = context;
        this.data=data;
    }

    @NonNull
    @Override
    public AdapterReportList.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches row views itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listview_item_row, parent, false);

        return new AdapterReportList.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterReportList.ViewHolder holder, final int position) {
        listview_data rowData=data.get(position);
        holder.txtTitle.setText(rowData.getName());
        // SERVICEID holds a drawable resource id, with 0 meaning no icon; the null branch is
        // needed because holders are recycled, and without it a row would keep the icon of an
        // earlier row.
        if(rowData.getSERVICEID()!=0)
            holder.imgIcon.setImageDrawable(context.getDrawable(rowData.getSERVICEID()));
        else
            holder.imgIcon.setImageDrawable(null);
        // A new listener is set on every bind, replacing any listener left on a recycled holder;
        // it reads the name through the captured position when the tap happens.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is compared with string resources in the current locale, and the checks
                // are separate ifs rather than an else-if chain, so every branch whose string
                // equals the name runs on the same tap.
                String name = data.get(position).getName();
                // Opens MyLedger and finishes this activity, so back does not return here.
                if (name.equals(context.getResources().getString(R.string.lbl_myledger))) {
                    Intent intent = new Intent(context, MyLedger.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                if (name.equals(context.getResources().getString(R.string.lbl_memberledger))) {
                    Intent intent = new Intent(context, MemberLedger.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                // Unlike the ledger entries, this screen is opened without finishing the current
                // activity, so back returns to this list.
                if(name.equals(context.getResources().getString(R.string.m_atm_rep))) {
                    Intent intent = new Intent(context, MAtmReportActivity.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
                if (name.equals(context.getResources().getString(R.string.lbl_memberdiscledger))) {
                    Intent intent = new Intent(context, MemberDiscLedgerReportInput.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }

                if (name.equals(context.getResources().getString(R.string.earning_report))) {
                    Intent intent = new Intent(context, EarningReport.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
                // Does not navigate; it hands index 0 to the host's selectCall, which requires the
                // context to implement clearControl or the cast throws ClassCastException.
                if (name.equals(context.getResources().getString(R.string.g_play_rec_rep))) {
                   ((clearControl)context).selectCall(0);
                }
                // DMRCMNMTReport serves several entries, and the SPTP extra tells them apart: "5"
                // here, "40" for the payout report and "2" for the split entry.
                if (name.equals(context.getResources().getString(R.string.dmt3_rep))) {
                    Intent intent = new Intent(context, DMRCMNMTReport.class);
                    intent.putExtra("SPTP","5");
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition( R.anim.pull_in_right, R.anim.push_out_left);

                }
                if (name.equals(context.getResources().getString(R.string.aeron_payout_report))) {
                    Intent intent = new Intent(context, DMRCMNMTReport.class);
                    intent.putExtra("SPTP","40");
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition( R.anim.pull_in_right, R.anim.push_out_left);

                }
                if(name.equals(context.getResources().getString(R.string.split_i4t_dmr)))
                {
                    Intent intent = new Intent(context, DMRCMNMTReport.class);
                    intent.putExtra("SPTP","2");
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition( R.anim.pull_in_right, R.anim.push_out_left);
                }
                // Opens the QR pay report input with no extras.
                if(name.equals(context.getResources().getString(R.string.i4t_upi_report)))
                {
                    Intent intent = new Intent(context, ScanQRPayReportInput.class);
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition( R.anim.pull_in_right, R.anim.push_out_left);
                }
                if(name.equals(context.getResources().getString(R.string.aeron_upi_report)))
                {
                    // Sends SPTP "41" together with the tapped label as the title, so the input
                    // screen can show the entry's own name.
                    Intent intent = new Intent(context, DMRUPIReportInput.class);
                    intent.putExtra("SPTP","41");
                    intent.putExtra("title",name);
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition( R.anim.pull_in_right, R.anim.push_out_left);
                }
                // Mini statement fetches the last recharges first and only navigates after the
                // server replies.
                if (name.equals(context.getResources().getString(R.string.ministatement))) {

                    try {
                        // Without a connection no request is made and an error toast is shown
                        // instead.
                        if (BasePage.isInternetConnected(context)) {
                            // The callback receives the parsed list but does not use it; it
                            // decides only from the status stored in ResponseString. The trailing
                            // strings are passed to the task as its field names, and
                            // "GetLastRecharge" is the operation name given to onPreExecute.
                            new AsynctaskLastRecharge(context, new LastRechargeCallback() {
                                @Override
                                public void run(ArrayList<LastRechargeGeSe> arrLastRecharge) {
                                    // Status code "0" is success; any other code shows the
                                    // server's own message as an error toast.
                                    if (ResponseString.getStcode().equals("0")) {
                                        Intent intent = new Intent(context, LastRecharge.class);
                                        // Marks the LastRecharge screen as opened from the report
                                        // page.
                                        intent.putExtra("returnPage", "report");
                                        ((Activity) context).startActivity(intent);
                                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        ((Activity) context).finish();
                                    } else {
                                        BasePage.toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
                                    }
                                }
                            }, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE").onPreExecute("GetLastRecharge");
                        } else {
                            BasePage.toastValidationMessage(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception e) {
                        // The failure is printed and sent to Crashlytics; after that
                        // ExceptionHandler is installed as the default handler for uncaught
                        // exceptions on all threads.
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(context));
                    }
                }
                if (name.equals(context.getResources().getString(R.string.trnreport))) {
                    Intent intent = new Intent(context, TransactionReportInput.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }

                if (name.equals(context.getResources().getString(R.string.txt_complaint_status))) {
                    Intent intent = new Intent(context, ComplaintStatus.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                if (name.equals(context.getResources().getString(R.string.lbl_memberlst))) {
                    Toast.makeText(context, "coming soon", Toast.LENGTH_SHORT).show();
                }

                if (name.equals(context.getResources().getString(R.string.transactionstatus))) {
                    Intent intent = new Intent(context, TransactionStatus.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }

                //Discount Matrix
                if (name.equals(context.getResources().getString(R.string.discount_matrix))) {
                    // Started for a result with request code 20, so the host activity's
                    // onActivityResult receives the result under that code; the list is not
                    // finished, so it is still there to receive it.
                    Intent intent = new Intent(context, DiscountMatrix.class);
                    ((Activity) context).startActivityForResult(intent, 20);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
                // Top-up receive list and top-up list both replace this activity.
                if (name.equals(context.getResources().getString(R.string.topuprcv))) {
                    Intent intent = new Intent(context, TopupReceiveList.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }

                if (name.equals(context.getResources().getString(R.string.topuplist))) {
                    Intent intent = new Intent(context, TopupList.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                // Delegates to webServiceCalling with type 1; an exception is logged to
                // Crashlytics, and no default handler is installed here.
                if(name.equals(context.getResources().getString(R.string.moutstanding)))
                {
                    try {
                        webServiceCalling(context, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }

                if (name.equals(context.getResources().getString(R.string.offlineservices))) {
                    Intent intent = new Intent(context, OSerRptInput.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                // The e-commerce module starts its own report screen, and the transition is
                // applied afterwards to whatever it started.
                if (name.equals(context.getResources().getString(R.string.prod_ord_status))) {
                   EcommBasePage.startReportActivity((Activity)context);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
                if (name.equals(context.getResources().getString(R.string.fnp_all_rpt))) {
                    Intent intent = new Intent(context, AepsReport.class);
                    // Passes the tapped label as pagenm for the target screen.
                    intent.putExtra("pagenm",context.getResources().getString(R.string.fnp_all_rpt));
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
                if (name.equals(context.getResources().getString(R.string.kyc_upload))) {
                    Toast.makeText(context, "coming soon", Toast.LENGTH_SHORT).show();
                } else if (name.equals(context.getResources().getString(R.string.setting))) {
                    Toast.makeText(context, "coming soon", Toast.LENGTH_SHORT).show();
                } else if (name.equals(context.getResources().getString(R.string.rateus))) {
                    Toast.makeText(context, "coming soon", Toast.LENGTH_SHORT).show();
                }
                // The DMR 1 report and refund screens open without finishing the list.
                if (name.equals(context.getResources().getString(R.string.dmr_1_rpt))) {
                    Intent intent = new Intent(context, BAMTReport.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
                if (name.equals(context.getResources().getString(R.string.dmr_1_ref))) {
                    Intent intent = new Intent(context, BAMTRefund.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
                if (name.equals(context.getResources().getString(R.string.dmr_2_rpt))) {
                    Intent intent = new Intent(context, EKOMTReport.class);
                    // Passes the label as title for the EKO report screen.
                    intent.putExtra("title",context.getResources().getString(R.string.dmr_2_rpt));
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                } else if (name.equals(context.getResources().getString(R.string.shareapp))) {
                    Toast.makeText(context, "coming soon", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches member outstanding data for the given type through AsynctaskMemberOutstanding and,
     * on status "0", opens MemberOutstanding and finishes this activity; otherwise it toasts the
     * server message. Offline, no request is made and the check-internet toast is shown. The empty
     * string and type go to the task ahead of the field names, and "GetMemberOutstanding" is
     * passed to onPreExecute.
     */
    private void webServiceCalling(final Context context,  int type) {
        if (BasePage.isInternetConnected(context)) {
            new AsynctaskMemberOutstanding(context, new MOutstandingCallback() {
                @Override
                public void run(ArrayList<MOutstandingGeSe> arrOutstanding) {
                    // Success is read from the static ResponseString that the task fills, not from
                    // the arrOutstanding list.
                    if (ResponseString.getStcode().equals("0")) {
                        Intent intent = new Intent(context, MemberOutstanding.class);
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    } else {
                        BasePage.toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
                    }
                }
            }, "", type, "MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING").onPreExecute("GetMemberOutstanding");
        } else {
            BasePage.toastValidationMessage(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }
    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the icon and title views once per inflated row; item is the row's root view, which
     * takes the click listener.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView txtTitle;
        View item;
        ViewHolder(View view) {
            super(view);

            imgIcon = view.findViewById(R.id.imgIcon);
            txtTitle = view.findViewById(R.id.txtTitle);
            item = view;
        }
    }


}
