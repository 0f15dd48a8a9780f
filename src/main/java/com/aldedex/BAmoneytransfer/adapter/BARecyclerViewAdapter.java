/*
 * Binds a list of money-transfer recipients to RecyclerView rows and runs the network actions for
 * each row: OTP verification of a newly added recipient, OTP resend, and deletion on the server.
 * onBindViewHolder fills each row and wires its buttons. Send goes straight to the host context's
 * onSendListener, Delete goes through deleteItem's confirmation dialog and a SOAP request, and
 * Verify OTP calls VerifyBeneficiary, then ResendOTP, then opens a bottom dialog built from the
 * view VerifyBeneficiary just inflated. The OTP dialog's view, input, resend link and dialog
 * object are held in shared fields, so each Verify click replaces the previous ones. All requests
 * post to DMRService.asmx and read a JSON object embedded in the reply, where STCODE 0 means
 * success. Results go back to the context, which must implement onSendListener; swipe and drag
 * callbacks change only the local list.
 */
package com.aldedex.BAmoneytransfer.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.material.snackbar.Snackbar;
import com.aldedex.BAmoneytransfer.BABasePage;
import com.aldedex.BAmoneytransfer.BAMTSend;
import com.aldedex.BAmoneytransfer.BASessionManager;
import com.aldedex.BAmoneytransfer.Beans.BARecepientDetailGeSe;
import com.aldedex.dmrcmnmoneytransfer.Interface.onMoveAndSwipedListener;
import com.aldedex.BAmoneytransfer.Interface.onSendListener;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.R;
import com.aldedex.awesomedialoglibrary.AwesomeInfoDialog;
import com.aldedex.awesomedialoglibrary.interfaces.Closure;
import com.aldedex.sRequestClass;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements onMoveAndSwipedListener so a drag-and-swipe helper can reorder rows and dismiss them
 * through onItemMove and onItemDismiss.
 */
public class BARecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements onMoveAndSwipedListener {

    /**
     * Used both for UI work and as the onSendListener callback target, so it must be a context
     * that implements that interface; every cast below would otherwise throw ClassCastException.
     */
    private Context context;
    /**
     * Backing list for every position-based method; positions passed in by callers and click
     * handlers index directly into it.
     */
    private ArrayList<BARecepientDetailGeSe> mItems;

    private int color_2 = 0;

    /**
     * Captured in onCreateViewHolder and used as the Snackbar anchor in onItemDismiss. It is set
     * once a row has been created, which is always true by the time a row can be swiped.
     */
    private View parentView;

    /**
     * Returned by getItemViewType for the footer marker item; TYPE_NORMAL is returned for every
     * other item.
     */
    private final int TYPE_FOOTER = 2;

    /**
     * Built fresh on each Verify OTP click; the cancel button and the submit success path dismiss
     * whichever dialog this field holds when they run.
     */
    private BottomDialog btmOTPDialog;
    private EditText editOTP;
    private TextView resendOTPtxt;
    /**
     * Inflated by VerifyBeneficiary and handed to the BottomDialog builder, so VerifyBeneficiary
     * must run before the dialog is built or the dialog would get the previous view or null.
     */
    private View otpCustomView;
    private String TAG = BARecyclerViewAdapter.class.getSimpleName();
    private final int TYPE_NORMAL = 1;
    /**
     * Single shared marker row; its name "Footer" is what getItemViewType tests, so any item whose
     * recipient name equals "Footer" is classified as a footer.
     */
    private final BARecepientDetailGeSe FOOTER = new BARecepientDetailGeSe();
    /**
     * Kept as a field so the confirm and cancel closures in deleteItem can hide the dialog they
     * belong to.
     */
    private AwesomeInfoDialog infoDialog = null;

    public BARecyclerViewAdapter(Context context) {
        this.context = context;
        mItems = new ArrayList<>();
        // The marker name must be set before the footer is added, because getItemViewType compares
        // it by equals on every lookup.
        FOOTER.setRecepientName("Footer");
    }

    /**
     * Clears the whole list, including any footer, and redraws every row.
     */
    public void removeItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current contents rather than replacing them; call removeItems first to show a
     * fresh list.
     */
    public void setItems(ArrayList<BARecepientDetailGeSe> items) {
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Inserts at an exact index and animates just that row; onItemDismiss uses it to put an undone
     * item back where it was.
     */
    public void addItem(int position, BARecepientDetailGeSe item) {
        mItems.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Appends and reports only the new range. For example, 5 existing items plus 3 new ones gives
     * a size of 8, so the range starts at 8 − 3 = 5 with a count of 3.
     */
    public void addItems(ArrayList<BARecepientDetailGeSe> items) {
        mItems.addAll(items);
        notifyItemRangeInserted(mItems.size() - items.size(), items.size());
    }

    /**
     * Adds the shared FOOTER instance at the end and notifies its index, which is the new size
     * minus one.
     */
    public void addFooter() {
        mItems.add(FOOTER);
        notifyItemInserted(mItems.size() - 1);
    }

    /**
     * Assumes the last element is the footer added by addFooter; on an empty list remove(-1)
     * throws IndexOutOfBoundsException.
     */
    public void removeFooter() {
        mItems.remove(mItems.size() - 1);
        // After removal the size equals the removed index. For example, 6 items drop to 5, and
        // index 5 is the slot that disappeared.
        notifyItemRemoved(mItems.size());
    }

    /**
     * Stores the value and forces every row to rebind.
     */
    public void setColor(int color) {
        this.color_2 = color;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // Remembered for the undo Snackbar in onItemDismiss, which needs a view inside the list's
        // hierarchy.
        parentView = parent;

        // viewType is not consulted, so footer and normal items both get the recipient row layout
        // and the RecyclerViewHolder type that onBindViewHolder checks for.
        View mView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ba_item_recycler_view, parent, false);
        return new RecyclerViewHolder(mView);
    }

    /**
     * Rows are recycled, so every visual state set in one branch below is explicitly reset in the
     * other branch; otherwise a row would keep the buttons or listener of a recipient it showed
     * earlier.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecyclerViewHolder) {
            final RecyclerViewHolder customViewHolder = (RecyclerViewHolder) holder;

            // Animate each item as it is bound
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
            // Plays the show animation on every bind, so rows also animate when they scroll back
            // into view.
            customViewHolder.mView.startAnimation(animation);

            final BARecepientDetailGeSe recepientDetail = mItems.get(position);
            customViewHolder.txtName.setText("Name:" + recepientDetail.getRecepientName());
            customViewHolder.txtMob.setText("Mob.:" + recepientDetail.getRecepientMob());
            customViewHolder.txtAcNo.setText("A/C No.:" + recepientDetail.getRecepientAcNo());
            customViewHolder.txtBank.setText("Bank:" + recepientDetail.getRecepientBank());

            customViewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the holder's current layout position at click time instead of the
                    // captured bind position, so the right item is deleted after moves or
                    // insertions above it.
                    deleteItem(customViewHolder.getLayoutPosition());
                }
            });
            // The chosen position is handed to the host context, which decides what sending means
            // for that recipient.
            customViewHolder.btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((onSendListener) context).selectRecepient(customViewHolder.getLayoutPosition());
                }
            });

            // The background is tinted with a MULTIPLY colour filter: green for verified and red
            // otherwise. This tint stays even when the next block relabels the button.
            if (recepientDetail.isVerify()) {
                customViewHolder.btnVerify1.setText("Verified");
                customViewHolder.btnVerify1.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.google_green), PorterDuff.Mode.MULTIPLY);
            } else {
                customViewHolder.btnVerify1.setText("Not Verified");
                customViewHolder.btnVerify1.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.google_red), PorterDuff.Mode.MULTIPLY);
            }

            // An API status of 0 marks a recipient still waiting for OTP confirmation. Only the
            // verify button is shown, and Send and Delete are hidden until the server reports
            // another status.
            if (recepientDetail.getAPIStatus() == 0) {
                customViewHolder.btnVerify1.setText("Verify OTP");
                customViewHolder.btnSend.setVisibility(View.GONE);
                customViewHolder.btnDelete.setVisibility(View.GONE);
                customViewHolder.btnVerify1.setVisibility(View.VISIBLE);
                customViewHolder.btnVerify1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Must come first: it inflates the OTP view and assigns editOTP and
                        // resendOTPtxt, which ResendOTP's response writes into and the dialog
                        // below displays.
                        VerifyBeneficiary(customViewHolder.getLayoutPosition());
                        // Requests a fresh OTP for this recipient's number as the dialog opens;
                        // its reply may prefill editOTP and disable the resend link.
                        ResendOTP(recepientDetail.getRecepientNo());
                        // Not cancellable by touch or back, so the dialog closes only through its
                        // cancel button or a successful submit.
                        btmOTPDialog = new BottomDialog.Builder(context)
                                .setTitle("Add Beneficiary OTP")
                                .setIcon(CommonSettingGeSe.getAppIcon())
                                .setCancelable(false)
                                .setCustomView(otpCustomView)
                                .build();
                        btmOTPDialog.show();
                    }
                });
            } else {
                // Resets the buttons hidden for unverified rows and removes the OTP click handler,
                // because this holder may have last shown a recipient with status 0.
                customViewHolder.btnSend.setVisibility(View.VISIBLE);
                customViewHolder.btnDelete.setVisibility(View.VISIBLE);
                customViewHolder.btnVerify1.setOnClickListener(null);
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Classifies by the recipient name, so an item whose name is null would throw
        // NullPointerException here.
        if (mItems.get(position).getRecepientName().equals("Footer")) {
            return TYPE_FOOTER;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps only the two entries. When moves arrive one step at a time, from a position to its
        // neighbour, this is the same as moving the item.
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(final int position) {
        // Removal is local only and sends nothing to the server; the removed object and its index
        // are kept for undo.
        final BARecepientDetailGeSe removedItem = mItems.remove(position);
        notifyItemRemoved(position);

        // Anchored to the view captured in onCreateViewHolder, with the dismiss and undo texts
        // taken from string resources.
        final Snackbar snackbar = Snackbar.make(parentView, context.getString(R.string.item_swipe_dismissed),
                Snackbar.LENGTH_SHORT);
        snackbar.setAction(context.getString(R.string.item_swipe_undo), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reinserts at the original index. If other rows were removed in the meantime,
                // that index may exceed the list size, and add then throws
                // IndexOutOfBoundsException.
                addItem(position, removedItem);
            }
        });
        snackbar.show();
    }

    /**
     * Caches the row's buttons and text views once per inflated view so binding does no repeated
     * lookups.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        Button btnSend, btnDelete, btnVerify1;
        TextView txtName, txtMob, txtBank, txtAcNo;

        private RecyclerViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            btnSend = (Button) itemView.findViewById(R.id.sendButton);
            btnDelete = (Button) itemView.findViewById(R.id.deleteButton);
            btnVerify1 = (Button) itemView.findViewById(R.id.verifyButton);
            txtName = (TextView) itemView.findViewById(R.id.recepient_name);
            txtMob = (TextView) itemView.findViewById(R.id.recepient_mob);
            txtBank = (TextView) itemView.findViewById(R.id.recepient_bank);
            txtAcNo = (TextView) itemView.findViewById(R.id.recepient_acno);

        }
    }

    /**
     * Prepares the OTP dialog content for one recipient: it inflates a new view, stores its input
     * and resend link in shared fields, and wires cancel, submit and resend. It sends no request
     * itself; the submit listener does when tapped.
     */
    private void VerifyBeneficiary(int position) {
        try {
            final BARecepientDetailGeSe recepientDetail = mItems.get(position);
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new view is inflated on every call, so listeners from an earlier dialog stay on
            // the old view and do not stack on this one.
            otpCustomView = inflater.inflate(R.layout.ba_otp_custom_layout, null);

            Button btnCancle = (Button) otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button btnAccept = (Button) otpCustomView.findViewById(R.id.bottomDialog_submit);
            editOTP = (EditText) otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = (TextView) otpCustomView.findViewById(R.id.resendOTPTxt);

            // Clears the input before dismissing so stale digits do not remain in editOTP, which
            // ResendOTP also writes to.
            btnCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editOTP.setText("");
                    btmOTPDialog.dismiss();
                }
            });

            // Submits the typed OTP. Empty input stops early with an error dialog and no request;
            // otherwise a progress dialog stays up until the response or error handler closes it.
            btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    BasePage bpg = new BasePage();
                    BASessionManager bsm = new BASessionManager(context);
                    String enterOTP = editOTP.getText().toString();

                    // Both checks test the same empty condition.
                    if (enterOTP.isEmpty() || enterOTP.equals("")) {
                        new BABasePage().showErrorDialog(context, "Kindly Enter OTP");
                        return;
                    }
                    BasePage.showProgressDialog(context);

                    // Request type BASABOTP carries the sender mobile from the session (empty if
                    // none is stored), an empty recipient number, the entered OTP and the selected
                    // bank name.
                    String MoreTransOTPPara = sRequestClass.getNTDDetail("BASABOTP", bsm.getString(BASessionManager.PREFS_Sender_Mob_No_KEY, ""), "",enterOTP,BAMTSend.sAPIbankname);
                    // The parameters are wrapped by BasePage.soapRequestdata for the
                    // BA_SubmitABOTP operation before being posted.
                    String MoreTransbody = BasePage.soapRequestdata(MoreTransOTPPara, "BA_SubmitABOTP");

                    // Posted as a SOAP 1.2 body to DMRService.asmx under the configured base URL.
                    // The tag names the request in the networking library, and the listener runs
                    // on completion.
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(MoreTransbody.getBytes())
                            .setTag("BA_SubmitABOTP")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, response);
                                    // An empty body is treated as a failure and shown as the
                                    // common error dialog.
                                    if (!response.isEmpty()) {
                                        try {
                                            BasePage.closeProgressDialog();
                                            // Cuts out the JSON embedded in the SOAP reply, from
                                            // the first '{' to the last '}' inclusive. For
                                            // example, "<r>{"MRRESP":{"STCODE":0}}</r>" yields
                                            // "{"MRRESP":{"STCODE":0}}". If there is no '{',
                                            // indexOf gives -1, substring throws, and the catch
                                            // shows the common error.
                                            JSONObject jsnobj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                            Log.d(TAG, "" + jsnobj);
                                            JSONObject json = jsnobj.getJSONObject("MRRESP");
                                            int code = json.getInt("STCODE");
                                            // STCODE 0 is success; any other code shows the
                                            // server's STMSG text as the error.
                                            if (code == 0) {
                                                ArrayList<BARecepientDetailGeSe> getRecepientArray = new ArrayList<>();
                                                // STMSG holds either an array of recipients or one
                                                // recipient object, and both shapes map the same
                                                // RNO, RNM, RMNO, RBNM, RIFSC, RACNO and ASTATUS
                                                // fields. Any other type leaves the list empty.
                                                Object object = json.get("STMSG");
                                                if (object instanceof JSONArray) {
                                                    JSONArray jsonArray = json.getJSONArray("STMSG");
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        JSONObject temp = jsonArray.getJSONObject(i);
                                                        BARecepientDetailGeSe recepientDetailGeSe = new BARecepientDetailGeSe();
                                                        recepientDetailGeSe.setRecepientNo(temp.getString("RNO"));
                                                        recepientDetailGeSe.setRecepientName(temp.getString("RNM"));
                                                        recepientDetailGeSe.setRecepientMob(temp.getString("RMNO"));
                                                        recepientDetailGeSe.setRecepientBank(temp.getString("RBNM"));
                                                        recepientDetailGeSe.setRecepientIFSC(temp.getString("RIFSC"));
                                                        recepientDetailGeSe.setRecepientAcNo(temp.getString("RACNO"));
                                                        recepientDetailGeSe.setAPIStatus(temp.getInt("ASTATUS"));
                                                        getRecepientArray.add(recepientDetailGeSe);
                                                    }
                                                } else if (object instanceof JSONObject) {
                                                    JSONObject temp = json.getJSONObject("STMSG");
                                                    BARecepientDetailGeSe recepientDetailGeSe = new BARecepientDetailGeSe();
                                                    recepientDetailGeSe.setRecepientNo(temp.getString("RNO"));
                                                    recepientDetailGeSe.setRecepientName(temp.getString("RNM"));
                                                    recepientDetailGeSe.setRecepientMob(temp.getString("RMNO"));
                                                    recepientDetailGeSe.setRecepientBank(temp.getString("RBNM"));
                                                    recepientDetailGeSe.setRecepientIFSC(temp.getString("RIFSC"));
                                                    recepientDetailGeSe.setRecepientAcNo(temp.getString("RACNO"));
                                                    recepientDetailGeSe.setAPIStatus(temp.getInt("ASTATUS"));
                                                    getRecepientArray.add(recepientDetailGeSe);
                                                }
                                                // On success the input is cleared and the dialog
                                                // closed before the refreshed recipient list is
                                                // handed to the context.
                                                editOTP.setText("");
                                                btmOTPDialog.dismiss();
                                                ((onSendListener) context).verifyRecepient(getRecepientArray);
                                            } else {
                                                // The progress dialog was already closed before
                                                // parsing, so only the server message remains on
                                                // screen.
                                                new BABasePage().showErrorDialog(context, json.getString("STMSG"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            new BABasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                        }
                                    } else {
                                        BasePage.closeProgressDialog();
                                        new BABasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    // A non-zero error code means the server answered, so its code
                                    // and body are logged too; otherwise only the detail is
                                    // logged. Both cases close the progress dialog and show the
                                    // common error.
                                    if (anError.getErrorCode() != 0) {
                                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                    } else {
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    BasePage.closeProgressDialog();
                                    new BABasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                }
                            });
                }
            });

            // Shows a progress dialog first, because ResendOTP's handlers close it. This call
            // passes an empty recipient number, unlike the one made when the dialog opens.
            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage.showProgressDialog(context);
                    ResendOTP("");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            new BABasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Asks the server to send the recipient's OTP again. On STCODE 0 it disables the resend link,
     * and it always shows the STMSG text as a toast. It writes to editOTP and resendOTPtxt, so
     * VerifyBeneficiary must have assigned them first.
     */
    private void ResendOTP(String recepientNo) {
        try {
            BasePage bpg = new BasePage();
            BASessionManager bsm = new BASessionManager(context);

            // Request type NROTP carries the session's sender mobile, the given recipient number,
            // an empty OTP and the bank name, and is wrapped for the BA_ResendROTP operation.
            String MoreTransOTPPara = sRequestClass.getNTDDetail("NROTP", bsm.getString(BASessionManager.PREFS_Sender_Mob_No_KEY, ""), recepientNo, "",BAMTSend.sAPIbankname);
            String MoreTransbody = BasePage.soapRequestdata(MoreTransOTPPara, "BA_ResendROTP");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(MoreTransbody.getBytes())
                    .setTag("BA_ResendROTP")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    // Closed on every non-empty reply, including when no progress
                                    // dialog was opened, as in the call made when the Verify
                                    // button is clicked.
                                    BasePage.closeProgressDialog();
                                    JSONObject jsnobj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    JSONObject json = jsnobj.getJSONObject("MRRESP");
                                    int code = json.getInt("STCODE");
                                    if (code == 0) {
                                        // After one successful resend the link stays disabled for
                                        // the life of this dialog view; the next Verify click
                                        // inflates a new, enabled view.
                                        resendOTPtxt.setEnabled(false);
                                    }
                                    // Prefills the input when the reply includes an OTP field and
                                    // clears it otherwise, for success and failure codes alike.
                                    editOTP.setText(json.has("OTP") ? json.getString("OTP") : "");
                                    // Reached for any STCODE, so the toast shows either the
                                    // confirmation or the server's failure message.
                                    Toast.makeText(context, json.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    new BABasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                }
                            } else {
                                BasePage.closeProgressDialog();
                                new BABasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            new BABasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            new BABasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Shows a yes/no confirmation, and on yes sends BA_DeleteBeneficiary for the recipient at this
     * position. The local list is not changed here; the context receives the outcome through
     * deleteRecepient.
     */
    private void deleteItem(int position) {
        try {
            BARecepientDetailGeSe recepientDetail = mItems.get(position);
            // The recipient number is read now and captured by the closure, so the request targets
            // the row that was tapped even if the list changes while the dialog is open.
            final String recepientNo = recepientDetail.getRecepientNo();

            infoDialog = new AwesomeInfoDialog(context).
                    setTitle(CommonSettingGeSe.getAppName()).
                    setMessage("Are you sure you want to delete " + recepientDetail.getRecepientName() + "?").
                    setColoredCircle(R.color.dialogInfoBackgroundColor).
                    setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white).
                    setCancelable(true).
                    setPositiveButtonText(context.getString(R.string.dialog_yes_button)).
                    setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor).
                    setPositiveButtonTextColor(R.color.white).
                    setNegativeButtonText(context.getString(R.string.dialog_no_button)).
                    setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor).
                    setNegativeButtonTextColor(R.color.white).
                    setPositiveButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            // Hides the confirmation before any network work so the progress
                            // dialog is not stacked beneath it.
                            if (infoDialog != null) {
                                infoDialog.hide();
                            }

                            try {
                                // Without a connection only the no-internet error is shown and no
                                // progress dialog is opened.
                                if (BasePage.isInternetConnected(context)) {
                                    BasePage.showProgressDialog(context);
                                    BASessionManager bsm = new BASessionManager(context);
                                    // Request type BADB carries the session's sender mobile, the
                                    // captured recipient number and the bank name.
                                    String strBAMTPara = sRequestClass.getNTDBenDelete("BADB", bsm.getString(BASessionManager.PREFS_Sender_Mob_No_KEY, ""), recepientNo, BAMTSend.sAPIbankname);
                                    BasePage bpg = new BasePage();
                                    String BABody = BasePage.soapRequestdata(strBAMTPara, "BA_DeleteBeneficiary");

                                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                            .setContentType("application/soap+xml")
                                            .addByteBody(BABody.getBytes())
                                            .setTag("BA_DeleteBeneficiary")
                                            .setPriority(Priority.HIGH)
                                            .build()
                                            .getAsString(new StringRequestListener() {
                                                @Override
                                                public void onResponse(String response) {
                                                    if (!response.isEmpty()) {
                                                        try {
                                                            BasePage.closeProgressDialog();
                                                            JSONObject jsnobj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                            JSONObject json = jsnobj.getJSONObject("MRRESP");
                                                            int code = json.getInt("STCODE");
                                                            if (code == 0) {
                                                                // Stays 0 unless the reply carries OTPREQ; the value
                                                                // is forwarded to the context either way.
                                                                int otpreq = 0;
                                                                if (json.has("OTPREQ")) {
                                                                    otpreq = json.getInt("OTPREQ");
                                                                    // When the server requires an OTP to finish the
                                                                    // delete, the context gets the OTP field (or an
                                                                    // empty string) and an empty recipient list, and
                                                                    // STMSG is not parsed.
                                                                    if (otpreq == 1) {
                                                                        ArrayList<BARecepientDetailGeSe> getRecepientArray = new ArrayList<>();
                                                                        ((onSendListener) context).deleteRecepient(recepientNo, otpreq, json.has("OTP") ? json.getString("OTP") : "", getRecepientArray);
                                                                        return;
                                                                    }
                                                                }
                                                                ArrayList<BARecepientDetailGeSe> getRecepientArray = new ArrayList<>();
                                                                Object object = json.get("STMSG");
                                                                // Same two STMSG shapes as in the submit handler,
                                                                // used here as the updated recipient list after the
                                                                // delete.
                                                                if (object instanceof JSONArray) {
                                                                    JSONArray jsonArray = json.getJSONArray("STMSG");
                                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                                        JSONObject temp = jsonArray.getJSONObject(i);
                                                                        BARecepientDetailGeSe recepientDetailGeSe = new BARecepientDetailGeSe();
                                                                        recepientDetailGeSe.setRecepientNo(temp.getString("RNO"));
                                                                        recepientDetailGeSe.setRecepientName(temp.getString("RNM"));
                                                                        recepientDetailGeSe.setRecepientMob(temp.getString("RMNO"));
                                                                        recepientDetailGeSe.setRecepientBank(temp.getString("RBNM"));
                                                                        recepientDetailGeSe.setRecepientIFSC(temp.getString("RIFSC"));
                                                                        recepientDetailGeSe.setRecepientAcNo(temp.getString("RACNO"));
                                                                        recepientDetailGeSe.setAPIStatus(temp.getInt("ASTATUS"));
                                                                        getRecepientArray.add(recepientDetailGeSe);
                                                                    }
                                                                } else if (object instanceof JSONObject) {
                                                                    JSONObject temp = json.getJSONObject("STMSG");
                                                                    // A single object is mapped only when it has RNO, so
                                                                    // a message-only object yields an empty list instead
                                                                    // of throwing on the missing keys.
                                                                    if (temp.has("RNO")) {
                                                                        BARecepientDetailGeSe recepientDetailGeSe = new BARecepientDetailGeSe();
                                                                        recepientDetailGeSe.setRecepientNo(temp.getString("RNO"));
                                                                        recepientDetailGeSe.setRecepientName(temp.getString("RNM"));
                                                                        recepientDetailGeSe.setRecepientMob(temp.getString("RMNO"));
                                                                        recepientDetailGeSe.setRecepientBank(temp.getString("RBNM"));
                                                                        recepientDetailGeSe.setRecepientIFSC(temp.getString("RIFSC"));
                                                                        recepientDetailGeSe.setRecepientAcNo(temp.getString("RACNO"));
                                                                        recepientDetailGeSe.setAPIStatus(temp.getInt("ASTATUS"));
                                                                        getRecepientArray.add(recepientDetailGeSe);
                                                                    }
                                                                }
                                                                ((onSendListener) context).deleteRecepient(recepientNo, otpreq, json.has("OTP") ? json.getString("OTP") : "", getRecepientArray);
                                                            } else {
                                                                // Failure code: the server's STMSG is shown as the
                                                                // error.
                                                                BasePage.closeProgressDialog();
                                                                new BABasePage().showErrorDialog(context, json.getString("STMSG"));
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            BasePage.closeProgressDialog();
                                                            new BABasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                                        }
                                                    } else {
                                                        BasePage.closeProgressDialog();
                                                        new BABasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                                    }
                                                }

                                                @Override
                                                public void onError(ANError anError) {
                                                    if (anError.getErrorCode() != 0) {
                                                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                                    } else {
                                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                                    }
                                                    BasePage.closeProgressDialog();
                                                    new BABasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                                }
                                            });
                                } else {
                                    // Uses the dedicated no-internet message instead of the common
                                    // error.
                                    new BABasePage().showErrorDialog(context, context.getResources().getString(R.string.checkinternet));
                                }
                            } catch (Exception e) {
                                // Any exception while building or sending the request closes the
                                // progress dialog; no error dialog is shown.
                                BasePage.closeProgressDialog();
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            // The No button only hides the dialog; nothing is sent and the list is
                            // untouched.
                            infoDialog.hide();
                        }
                    });
            // Shown at once; the request starts only from the positive-button closure.
            infoDialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
