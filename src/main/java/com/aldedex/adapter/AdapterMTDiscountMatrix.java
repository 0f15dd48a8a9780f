/*
 * Lists the discount entries of one pattern and, on a tap, fetches that service's slab breakdown
 * and shows it in a dialog. onBindViewHolder splits each entry's service name into a name and a
 * second value, and lays them out differently for services whose name starts with "Payout". A tap
 * calls SlabViewDiaog with the adapter's pattern id and the entry's full service name. That method
 * builds the dialog, posts a SOAP request, and in the reply callback parses the JSON inside the
 * reply into DiscoutSlabgese items shown through a DiscountSlabAdapter. The dialog opens as soon
 * as the request is queued, with its list area hidden until slabs arrive.
 */
package com.aldedex.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.aldedex.BaseActivity;
import com.aldedex.BasePage;
import com.aldedex.Beans.DiscountMatrixGeSe;
import com.aldedex.Beans.DiscoutSlabgese;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterMTDiscountMatrix extends RecyclerView.Adapter<AdapterMTDiscountMatrix.ViewHolder> {

    private Context con;
    private ArrayList<DiscountMatrixGeSe> data;
    /**
     * The same pattern id is sent as PATID for the slab request from every row.
     */
    int patternId;
    private BaseActivity baseActivity;
    private File tempfile;

    public AdapterMTDiscountMatrix(Context context, int patternid, ArrayList<DiscountMatrixGeSe> originalValuesData) {
        this.con = context;
        this.data = originalValuesData;
        this.patternId = patternid;

    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.discount_mt_cust_row, parent, false);
        return new AdapterMTDiscountMatrix.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final DiscountMatrixGeSe list = data.get(position);
        baseActivity = new BaseActivity();
        // Service name comes as "name,charge"
        String dataToSplit = list.getServiceNm();
        // A null service name becomes empty; "".split(",") gives one empty field, so both f1 and
        // f2 end up empty.
        if (dataToSplit == null) {
            dataToSplit = "";
        }
        // Example: "Mobile,10" gives f1 "Mobile" and f2 "10". "Mobile" alone or "Mobile," leaves
        // f2 empty, because split drops trailing empty fields. Anything after a second comma is
        // ignored.
        String[] splitData = dataToSplit.split(",");
        String f1 = "";
        String f2 = "";
        if (splitData.length > 0) {
            f1 = splitData[0];
        }
        if (splitData.length > 1) {
            f2 = splitData[1];
        }
        // The prefix check is case-sensitive. For Payout rows the second field goes in the
        // commission line and the discount type in the charge column. For all other rows the
        // second field is the charge, and the commission line is built from the entry: discount
        // 2.5 with type % reads "Commission - 2.5 %".
        if (f1.startsWith("Payout")) {
            holder.txtService_name.setText(f1.toString().trim());
            holder.txtCommision.setVisibility(View.VISIBLE);
            String dis = list.getDiscountType();
            holder.txtCommision.setText(f2);
            holder.txtchgane.setText(dis);
        } else {
            holder.txtService_name.setText(f1.toString().trim());
            holder.txtchgane.setText(f2);
            holder.txtCommision.setVisibility(View.VISIBLE);
            holder.txtCommision.setText("Commission" + " - " + list.getDiscount() + " " + list.getDiscountType());
        }
        // The listener is replaced on every bind, so a recycled row opens the dialog for the item
        // bound to it now. The request gets the full unsplit service name, not f1.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SlabViewDiaog(patternId, list.getServiceNm());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtService_name;
        TextView txtDiscount;
        TextView txtchgane;
        TextView txtCommision;
        View item;

        public ViewHolder(View v) {
            super(v);
            txtService_name = (TextView) v.findViewById(R.id.service_name);
            txtDiscount = (TextView) v.findViewById(R.id.service_id);
            txtchgane = (TextView) v.findViewById(R.id.charge);
            txtCommision = (TextView) v.findViewById(R.id.commision);
            item = v;
        }

    }

    /**
     * Builds a cancellable, untitled dialog with a transparent background and requests the slabs
     * for patternId and patternName. It fills the dialog's list when the reply holds at least one
     * slab. On a non-zero status or a network error, it dismisses the dialog and shows a toast.
     */
    private void SlabViewDiaog(int patternId, final String patternName) {
        BaseActivity baseActivity = new BaseActivity();
        final Dialog dialog_operator = new Dialog(con);
        // requireNonNull throws at once if the dialog has no window, rather than failing later.
        Objects.requireNonNull(dialog_operator.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog_operator.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // requestWindowFeature must run before setContentView; Android rejects it once content has
        // been set.
        dialog_operator.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_operator.setContentView(R.layout.view_slab_layout);
        dialog_operator.setCancelable(true);
        RecyclerView recyclerView = (RecyclerView) dialog_operator.findViewById(R.id.recyclerview);
        final RelativeLayout relatvielayout = dialog_operator.findViewById(R.id.relatvielayout);
        // The slab area stays hidden until a successful reply with at least one slab shows it.
        relatvielayout.setVisibility(View.GONE);
        ImageView imageView = (ImageView) dialog_operator.findViewById(R.id.iv_close);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_operator.dismiss();
            }
        });

        try {
            // The progress dialog opens before the request is sent; each callback closes it.
            BasePage.showProgressDialog(con);
            // Request type GDSP carries the mobile number and SMS password from ResponseString,
            // plus the pattern id and service name; the service name is XML-escaped, the other
            // values are concatenated into the XML as they are.
            String requestData = "<MRREQ><REQTYPE>GDSP</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><PATID>" + patternId + "</PATID><SNAME>" + TextUtils.htmlEncode(patternName) + "</SNAME></MRREQ>";
            // The operation name GetDiscount_SlabPattern is passed along with the XML payload to
            // build the SOAP message.
            String soapRequest = BaseActivity.soapRequestdata(requestData, "GetDiscount_SlabPattern");
            // The body is sent as SOAP 1.2 (application/soap+xml). getBytes() uses Android's
            // default charset, UTF-8.
            AndroidNetworking.post("https://www.rechargehub.example/mrechargewsa/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("GetDiscount_SlabPattern")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(final String responce) {
                            BasePage.closeProgressDialog();
                            JSONObject jObjectData = null;
                            try {
                                // Keeps everything from the first "{" to the last "}", pulling
                                // JSON out of the SOAP reply; a reply with JSON inside an XML
                                // element keeps just that JSON. With no "{", indexOf gives -1,
                                // substring throws StringIndexOutOfBoundsException, and
                                // jObjectData stays null.
                                String substring = responce.substring(responce.indexOf("{"), responce.lastIndexOf("}") + 1);
                                jObjectData = new JSONObject(substring);
                            } catch (JSONException | StringIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                            final ArrayList<DiscoutSlabgese> discList = new ArrayList<>();
                            if (jObjectData != null) {
                                try {
                                    JSONObject jOBJ = jObjectData.getJSONObject("MRRESP");
                                    // Only status 0 counts as success; getInt also accepts a
                                    // numeric string such as "0".
                                    String status = jOBJ.getInt("STCODE") + "";
                                    if (status.equals("0")) {
                                        if (!discList.isEmpty()) {
                                            discList.clear();
                                        }
                                        // STMSG is either an array, meaning several slabs, or a
                                        // single object, meaning one slab. Both paths map SN, DP,
                                        // DR, MINAMT, MAXAMT and SPNAME the same way. A missing
                                        // key throws JSONException, which the catch below handles.
                                        if (jOBJ.get("STMSG") instanceof JSONArray) {
                                            JSONArray jsonArray = jOBJ.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonTranDet = jsonArray.getJSONObject(i);
                                                DiscoutSlabgese disc = new DiscoutSlabgese();
                                                disc.setServiceName(jsonTranDet.getString("SN"));
                                                disc.setDiscPer(jsonTranDet.getString("DP"));
                                                disc.setDiscRs(jsonTranDet.getString("DR"));
                                                disc.setMinAmt(jsonTranDet.getString("MINAMT"));
                                                disc.setMaxAmt(jsonTranDet.getString("MAXAMT"));
                                                disc.setSlabPatternName(jsonTranDet.getString("SPNAME"));
                                                discList.add(disc);
                                            }
                                        } else {
                                            JSONObject jsonTranDet = jOBJ.getJSONObject("STMSG");
                                            DiscoutSlabgese disc = new DiscoutSlabgese();
                                            disc.setServiceName(jsonTranDet.getString("SN"));
                                            disc.setDiscPer(jsonTranDet.getString("DP"));
                                            disc.setDiscRs(jsonTranDet.getString("DR"));
                                            disc.setMinAmt(jsonTranDet.getString("MINAMT"));
                                            disc.setMaxAmt(jsonTranDet.getString("MAXAMT"));
                                            disc.setSlabPatternName(jsonTranDet.getString("SPNAME"));
                                            discList.add(disc);
                                        }
                                        // An empty STMSG array leaves the list hidden and the
                                        // dialog open.
                                        if (!discList.isEmpty()) {
                                            relatvielayout.setVisibility(View.VISIBLE);
                                            DiscountSlabAdapter mAdapter = new DiscountSlabAdapter(con, discList, R.layout.discount_slablist_row);
                                            recyclerView.setLayoutManager(new LinearLayoutManager(con));
                                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                                            recyclerView.setAdapter(mAdapter);
                                            BasePage.closeProgressDialog();
                                        } else {
                                            relatvielayout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // On a non-zero status, STMSG holds the message text,
                                        // shown after the dialog closes.
                                        relatvielayout.setVisibility(View.GONE);
                                        dialog_operator.dismiss();
                                        BasePage.toastValidationMessage(con, jOBJ.getString("STMSG"), R.drawable.error);

                                    }
                                } catch (Exception e) {
                                    // On any parse or key error the dialog stays open with its
                                    // list hidden.
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                }
                            } else {
                                // Reached when the reply has no braces or they do not parse as JSON.
                                // The dialog stays open with its list hidden.
                                BaseActivity.toastValidationMessage(con, "Data Parsing Error", R.drawable.error);
                            }
                            // Closes the progress dialog on every path through onResponse,
                            // including the parse-failure branch.
                            BasePage.closeProgressDialog();
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Covers network and HTTP failures: the dialog closes and a generic
                            // error message from resources is shown.
                            BasePage.closeProgressDialog();
                            dialog_operator.dismiss();
                            BasePage.toastValidationMessage(con, con.getResources().getString(R.string.common_error), R.drawable.error);
                        }


                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // show() runs without waiting for the reply; the callbacks later update or dismiss this
        // same dialog.
        dialog_operator.show();
    }
}
