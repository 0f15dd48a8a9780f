/*
 * Shows the saved recipients of the current sender in a RecyclerView and lets the user reorder,
 * swipe away, open a transfer for, or delete each one. The list lives in mItems, and every method
 * that changes it sends the matching notify call so the view stays in step. Each bound row starts
 * the send screen with the recipient's details as intent extras, or asks for confirmation and then
 * posts a SOAP delete request to the service. The delete reply is parsed into a fresh recipient
 * list that is passed, with an OTP flag, to the hosting context, which must implement
 * onSendListener.
 */
package com.aldedex.ekomoneytransfer.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.material.snackbar.Snackbar;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.R;
import com.aldedex.awesomedialoglibrary.AwesomeInfoDialog;
import com.aldedex.awesomedialoglibrary.interfaces.Closure;
import com.aldedex.ekomoneytransfer.Beans.EKORecepientDetailGeSe;
import com.aldedex.ekomoneytransfer.EKOBasePage;
import com.aldedex.ekomoneytransfer.EKOSessionManager;
import com.aldedex.ekomoneytransfer.EKOsenddetail;
import com.aldedex.dmrcmnmoneytransfer.Interface.onMoveAndSwipedListener;
import com.aldedex.ekomoneytransfer.Interface.onSendListener;
import com.aldedex.sRequestClass;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves rows from mItems and takes drag and swipe events through onMoveAndSwipedListener.
 */
public class EKORecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements onMoveAndSwipedListener {
    private int color = 0;
    private Context context;
    /**
     * Set the first time onCreateViewHolder runs and used as the anchor for the undo Snackbar, so
     * onItemDismiss needs at least one row to have been created first.
     */
    private View parentView;
    private String TAG = "EKORecyclerViewAdapter";
    /**
     * getItemViewType picks between these two values, but onCreateViewHolder inflates the same row
     * layout for either one.
     */
    private final int TYPE_NORMAL = 1;
    private final int TYPE_FOOTER = 2;
    private ArrayList<EKORecepientDetailGeSe> mItems;
    /**
     * Sentinel row told apart only by its name "Footer", so any real recipient with that exact
     * name is also given TYPE_FOOTER.
     */
    private final EKORecepientDetailGeSe FOOTER = new EKORecepientDetailGeSe();
    /**
     * Holds the most recently built confirmation dialog, so the positive button can hide it from
     * inside its closure.
     */
    private AwesomeInfoDialog infoDialog = null;

    //OTP Dialog Section
    private View otpCustomView;
    private BottomDialog btmOTPDialog;
    private EditText editOTP;
    private TextView resendOTPtxt;

    /**
     * Starts with an empty list and names the footer sentinel so getItemViewType can recognise it.
     */
    public EKORecyclerViewAdapter(Context c) {
        this.context = c;
        mItems = new ArrayList<>();
        FOOTER.setRecepientName("Footer");
    }

    public void removeItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list rather than replacing it; call removeItems first to get a fresh
     * list.
     */
    public void setItems(ArrayList<EKORecepientDetailGeSe> data) {
        mItems.addAll(data);
        notifyDataSetChanged();
    }

    public void addItem(int position, EKORecepientDetailGeSe item) {
        mItems.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * The inserted range starts at the old size: with 3 items and 2 new ones the size becomes 5
     * and rows 3 and 4 are announced.
     */
    public void addItems(ArrayList<EKORecepientDetailGeSe> data) {
        mItems.addAll(data);
        notifyItemRangeInserted(mItems.size() - data.size(), data.size());
    }

    /**
     * Adds the shared footer object, so calling this twice puts the same instance in the list
     * twice.
     */
    public void addFooter() {
        mItems.add(FOOTER);
        notifyItemInserted(mItems.size() - 1);
    }

    /**
     * Removes whatever is last, so it expects the footer to be the final entry. After removal the
     * size equals the old last index: with 4 items, index 3 is removed, the size drops to 3, and
     * row 3 is reported removed.
     */
    public void removeFooter() {
        mItems.remove(mItems.size() - 1);
        notifyItemRemoved(mItems.size());
    }

    public void setColor(int color) {
        this.color = color;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Keeps the parent so later Snackbars have a view to attach to.
        parentView = parent;

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.eko_item_recycler_view, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, int position) {
        if (holder1 instanceof RecyclerViewHolder) {
            RecyclerViewHolder holder = (RecyclerViewHolder) holder1;
            // Runs the show animation on every bind, including rebinds caused by
            // notifyDataSetChanged and scrolling.
            Animation anim_mRow = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
            holder.mView.startAnimation(anim_mRow);

            // Final so the click listeners below can read this row's recipient.
            final EKORecepientDetailGeSe rdgs = mItems.get(position);

            holder.txtName.setText(rdgs.getRecepientName());
            holder.txtAcNo.setText(rdgs.getRecepientAcNo());
            holder.txtbankname.setText(rdgs.getRecepientBank());
            holder.txtifsccode.setText(rdgs.getRecepientIFSC());

            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position at click time rather than using the bound position,
                    // because inserts, removals and swaps after binding shift rows.
                    deleteItem(holder.getLayoutPosition());
                }
            });

            holder.btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the recipient's name, number, account, bank, mobile and IMPS schedule
                    // to the send screen; the schedule int is sent as a string under "check".
                    Intent mIntent = new Intent(context, EKOsenddetail.class);
                    mIntent.putExtra("Rname", rdgs.getRecepientName());
                    mIntent.putExtra("Rid", rdgs.getRecepientNo());
                    mIntent.putExtra("RAcno", rdgs.getRecepientAcNo());
                    mIntent.putExtra("Rbname", rdgs.getRecepientBank());
                    mIntent.putExtra("Rmobno", rdgs.getRecepientMob());
                    mIntent.putExtra("check", String.valueOf(rdgs.getIMPSSchedule()));
                    context.startActivity(mIntent);
                }
            });
        }

    }

    /**
     * Returns TYPE_FOOTER when the row's name is "Footer" and TYPE_NORMAL otherwise.
     */
    @Override
    public int getItemViewType(int position) {
        EKORecepientDetailGeSe object = mItems.get(position);
        if(object.getRecepientName().equals("Footer"))
            return TYPE_FOOTER;
        else
            return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the two entries in place and returns true so the move is accepted.
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(final int position) {
        // Removes the row at once and keeps the object so the undo action can put it back at the
        // same index through addItem.
        final EKORecepientDetailGeSe removedItem = mItems.remove(position);
        notifyItemRemoved(position);

        // The Snackbar shows the dismiss message with an undo action and uses the parent captured
        // in onCreateViewHolder.
        Snackbar
                .make(parentView, context.getString(R.string.item_swipe_dismissed), Snackbar.LENGTH_SHORT)
                .setAction(context.getString(R.string.item_swipe_undo), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // undo
                        addItem(position, removedItem);
                    }
                }).show();


    }

    /**
     * Shows a yes/no dialog for the recipient at the given position; only the yes button sends the
     * delete request. A position outside the list, such as -1 from getLayoutPosition, makes get
     * throw, and the outer catch only prints it.
     */
    private void deleteItem(final int position) {
        try {
            EKORecepientDetailGeSe object = mItems.get(position);

            //Response Data
            final String recepient_no = object.getRecepientNo();

            // Builds the confirmation dialog and stores it in infoDialog so the closures below can
            // hide it.
            infoDialog = new AwesomeInfoDialog(context)
                    .setTitle(CommonSettingGeSe.getAppName())
                    .setMessage("Are you sure you want to delete " + object.getRecepientName() + "?")
                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                    .setCancelable(true)
                    .setPositiveButtonText(context.getString(R.string.dialog_yes_button))
                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                    .setPositiveButtonTextColor(R.color.white)
                    .setNegativeButtonText(context.getString(R.string.dialog_no_button))
                    .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                    .setNegativeButtonTextColor(R.color.white)
                    .setPositiveButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            // Hides the dialog before any network work so it is not left open
                            // behind the progress dialog.
                            if(infoDialog != null) infoDialog.hide();
                            //Handle the click
                            try {
                                // Without a connection no request is sent; only the check-internet
                                // error dialog is shown.
                                if (BasePage.isInternetConnected(context)) {
                                    //Show Progress Dialog
                                    BasePage.showProgressDialog(context);

                                    // Builds the delete request under type "EDR" from the sender's
                                    // mobile number kept by EKOSessionManager, defaulting to "",
                                    // and the recipient number captured above.
                                    String deleteReq = sRequestClass.getDeleteRec("EDR",
                                            new EKOSessionManager(context).getString(EKOSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                                            recepient_no);

                                    BasePage objSRC = new BasePage();

                                    // Wraps the request in a SOAP body for the EKO_DeleteRecipient
                                    // method.
                                    String _strBody = objSRC.soapRequestdata(deleteReq, "EKO_DeleteRecipient");

                                    // Posts the SOAP body as application/soap+xml bytes to the
                                    // service endpoint under the configured base URL. The tag lets
                                    // the request be cancelled by name.
                                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "Service.asmx")
                                            .setContentType("application/soap+xml")
                                            .addByteBody(_strBody.getBytes())
                                            .setTag("EKO_DeleteRecipient")
                                            .setPriority(Priority.HIGH)
                                            .build()
                                            .getAsString(new StringRequestListener() {
                                                @Override
                                                public void onResponse(String response) {
                                                    Log.d(TAG, response);
                                                    // An empty body skips all handling below.
                                                    if (!response.isEmpty()) {

                                                        try {
                                                            // Closes the progress dialog before parsing. The
                                                            // JSON is taken from the first "{" to the last "}"
                                                            // inclusive, so a reply like <r>{"MRRESP":{...}}</r>
                                                            // yields just the object. A reply with no braces
                                                            // makes substring throw, which leads to the common
                                                            // error dialog.
                                                            BasePage.closeProgressDialog();

                                                            //Get String From XML
                                                            String xmlRes = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                            JSONObject _jsonObject = new JSONObject(xmlRes);

                                                            Log.d(TAG, _jsonObject + "");
                                                            // The status and payload sit under MRRESP; STCODE 0
                                                            // means success and any other code shows STMSG as an
                                                            // error text.
                                                            JSONObject mMainResp = _jsonObject.getJSONObject("MRRESP");

                                                            //Data Response
                                                            int response_code = mMainResp.getInt("STCODE");

                                                            //Temporary List
                                                            ArrayList<EKORecepientDetailGeSe> recepientList = new ArrayList<>();
                                                            //Success
                                                            if (response_code == 0) {
                                                                // On success there are two paths: with ISOTP present
                                                                // and equal to 1 the recipient is handed over for
                                                                // OTP confirmation; otherwise STMSG is read as the
                                                                // updated recipient list.
                                                                if (mMainResp.has("ISOTP")) {
                                                                    // OTP required: hand the recipient over to the activity
                                                                    int STOTP = mMainResp.getInt("ISOTP");
                                                                    // Passes flag 1 and the OTP text, or "" if absent,
                                                                    // with an empty list, leaving the next step to the
                                                                    // context.
                                                                    if (STOTP == 1) {
                                                                        ((onSendListener) context).deleteRecepient(recepient_no, STOTP, mMainResp.has("OTP") ? mMainResp.getString("OTP") : "", recepientList);
                                                                        return;
                                                                    } else {
                                                                        //Check Type Of Array
                                                                        Object responeObject = mMainResp.get("STMSG");

                                                                        // STMSG may arrive as an array of recipients or as a
                                                                        // single object, so both shapes are handled; each
                                                                        // missing key makes getString or getInt throw and
                                                                        // ends in the common error dialog.
                                                                        if (responeObject instanceof JSONArray) {
                                                                            JSONArray statusTypes = mMainResp.getJSONArray("STMSG");
                                                                            for (int j = 0; j < statusTypes.length(); j++) {
                                                                                JSONObject item = statusTypes.getJSONObject(j);

                                                                                EKORecepientDetailGeSe se = new EKORecepientDetailGeSe();
                                                                                se.setRecepientNo(item.getString("RNO"));
                                                                                se.setRecepientId(item.getString("RID"));
                                                                                se.setRecepientName(item.getString("RNM"));
                                                                                se.setRecepientMob(item.getString("RMNO"));
                                                                                se.setRecepientBank(item.getString("RBNM"));
                                                                                se.setR_bankid(item.getString("RBID"));
                                                                                se.setRecepientIFSC(item.getString("RIFSC"));
                                                                                se.setRecepientAcNo(item.getString("RACNO"));
                                                                                se.setOTPVerifyStatus(item.getInt("OVS"));
                                                                                se.setIMPSSchedule(item.getInt("IIS"));

                                                                                recepientList.add(se);
                                                                            }

                                                                        } else if (responeObject instanceof JSONObject) {
                                                                            // A single object counts as a recipient only if it
                                                                            // has RNO; otherwise the list stays empty.
                                                                            JSONObject statustype = mMainResp.getJSONObject("STMSG");
                                                                            if (statustype.has("RNO")) {
                                                                                EKORecepientDetailGeSe se = new EKORecepientDetailGeSe();
                                                                                se.setRecepientNo(statustype.getString("RNO"));
                                                                                se.setRecepientId(statustype.getString("RID"));
                                                                                se.setRecepientName(statustype.getString("RNM"));
                                                                                se.setRecepientMob(statustype.getString("RMNO"));
                                                                                se.setRecepientBank(statustype.getString("RBNM"));
                                                                                se.setR_bankid(statustype.getString("RBID"));
                                                                                se.setRecepientIFSC(statustype.getString("RIFSC"));
                                                                                se.setRecepientAcNo(statustype.getString("RACNO"));
                                                                                se.setOTPVerifyStatus(statustype.getInt("OVS"));
                                                                                se.setIMPSSchedule(statustype.getInt("IIS"));

                                                                                recepientList.add(se);
                                                                            }
                                                                        }

                                                                        ((onSendListener) context).deleteRecepient(recepient_no, 0, mMainResp.has("OTP") ? mMainResp.getString("OTP") : "", recepientList);
                                                                        // ISOTP present but not 1 behaves like no ISOTP:
                                                                        // flag 0, the OTP text if any, and the rebuilt list
                                                                        // go to the context.
                                                                        return;
                                                                    }
                                                                } else {
                                                                    //Check Type Of Array
                                                                    Object responeObject = mMainResp.get("STMSG");

                                                                    // Same parsing as the ISOTP branch above, for
                                                                    // replies that carry no ISOTP field.
                                                                    if (responeObject instanceof JSONArray) {
                                                                        JSONArray statusTypes = mMainResp.getJSONArray("STMSG");
                                                                        for (int j = 0; j < statusTypes.length(); j++) {
                                                                            JSONObject item = statusTypes.getJSONObject(j);

                                                                            EKORecepientDetailGeSe se = new EKORecepientDetailGeSe();
                                                                            se.setRecepientNo(item.getString("RNO"));
                                                                            se.setRecepientId(item.getString("RID"));
                                                                            se.setRecepientName(item.getString("RNM"));
                                                                            se.setRecepientMob(item.getString("RMNO"));
                                                                            se.setRecepientBank(item.getString("RBNM"));
                                                                            se.setR_bankid(item.getString("RBID"));
                                                                            se.setRecepientIFSC(item.getString("RIFSC"));
                                                                            se.setRecepientAcNo(item.getString("RACNO"));
                                                                            se.setOTPVerifyStatus(item.getInt("OVS"));
                                                                            se.setIMPSSchedule(item.getInt("IIS"));

                                                                            recepientList.add(se);
                                                                        }

                                                                    } else if (responeObject instanceof JSONObject) {
                                                                        JSONObject statustype = mMainResp.getJSONObject("STMSG");
                                                                        if (statustype.has("RNO")) {
                                                                            EKORecepientDetailGeSe se = new EKORecepientDetailGeSe();
                                                                            se.setRecepientNo(statustype.getString("RNO"));
                                                                            se.setRecepientId(statustype.getString("RID"));
                                                                            se.setRecepientName(statustype.getString("RNM"));
                                                                            se.setRecepientMob(statustype.getString("RMNO"));
                                                                            se.setRecepientBank(statustype.getString("RBNM"));
                                                                            se.setR_bankid(statustype.getString("RBID"));
                                                                            se.setRecepientIFSC(statustype.getString("RIFSC"));
                                                                            se.setRecepientAcNo(statustype.getString("RACNO"));
                                                                            se.setOTPVerifyStatus(statustype.getInt("OVS"));
                                                                            se.setIMPSSchedule(statustype.getInt("IIS"));

                                                                            recepientList.add(se);
                                                                        }
                                                                    }

                                                                    ((onSendListener) context).deleteRecepient(recepient_no, 0, mMainResp.has("OTP") ? mMainResp.getString("OTP") : "", recepientList);
                                                                    return;
                                                                }
                                                            } else {
                                                                // A non-zero STCODE shows the server's STMSG text as
                                                                // the error.
                                                                BasePage.closeProgressDialog();
                                                                EKOBasePage mBasePage = new EKOBasePage();
                                                                mBasePage.showErrorDialog(context, mMainResp.getString("STMSG"));
                                                            }

                                                        } catch (Exception e) {
                                                            // Any parsing or cast failure, including a context
                                                            // that does not implement onSendListener, ends here
                                                            // with the common error text.
                                                            e.printStackTrace();
                                                            BasePage.closeProgressDialog();
                                                            EKOBasePage mBasePage = new EKOBasePage();
                                                            mBasePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                                        }

                                                        return;

                                                    }
                                                }

                                                @Override
                                                public void onError(ANError anError) {
                                                    // A non-zero code means the server answered with an
                                                    // error status; zero means the request failed before
                                                    // a response, such as on connection, parse or cancel
                                                    // errors. Both cases end with the same common error
                                                    // dialog.
                                                    if (anError.getErrorCode() != 0) {
                                                        // received ErrorCode in server side error !=0
                                                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                                    } else {
                                                        // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                                    }
                                                    BasePage.closeProgressDialog();
                                                    EKOBasePage mBasePage = new EKOBasePage();
                                                    mBasePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                                }
                                            });
                                } else {
                                    EKOBasePage mBasePage = new EKOBasePage();
                                    mBasePage.showErrorDialog(context, context.getResources().getString(R.string.checkinternet));
                                }

                            } catch (Exception e) {
                                // Failures while building or sending the request close the
                                // progress dialog and are only printed, with no message to the
                                // user.
                                BasePage.closeProgressDialog();
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            // The no button just hides the dialog; nothing is sent.
                            infoDialog.hide();
                        }
                    });

            infoDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view of one recipient row once, so binding only sets texts and listeners.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView btnSend, btnDelete;
        Button btnVerify1;

        TextView txtName, txtbankname, txtifsccode,txtAcNo;
        private View mView;

        private RecyclerViewHolder(View view) {
            super(view);
            mView = view;
            btnSend = view.findViewById(R.id.sendButton);
            btnDelete = view.findViewById(R.id.deleteButton);
            btnVerify1 = view.findViewById(R.id.verifyButton);
            txtName = view.findViewById(R.id.recepient_name);
            txtbankname = view.findViewById(R.id.bank_name);
            txtifsccode = view.findViewById(R.id.ifsc_code);
            txtAcNo = view.findViewById(R.id.recepient_acno);
        }
    }
}
