/*
 * Lists services with their discount for one pattern and opens a dialog of discount slabs when a
 * service name is tapped. getView colours each discount by its sign and attaches a click listener
 * that calls SlabViewDiaog with the adapter's patternId and the row's service name. SlabViewDiaog
 * builds the dialog, posts a GetDiscount_SlabPattern request through AndroidNetworking and shows
 * the dialog at once. The asynchronous response later parses the JSON inside the reply into
 * DiscoutSlabgese entries and fills a horizontal list in the dialog, or else dismisses the dialog
 * with a message. A progress dialog covers the request and is closed on every response path.
 */
package com.aldedex.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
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

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountAdapter extends ArrayAdapter<DiscountMatrixGeSe> {
    Context context;
    /**
     * patternId is sent with every slab request made from this adapter.
     */
    int layoutResourceId,patternId;
    ArrayList<DiscountMatrixGeSe> data = new ArrayList<DiscountMatrixGeSe>();
    String url;
    /**
     * Scratch value overwritten by each getView call for the row being bound.
     */
    double discount;
    public DiscountAdapter(Context context, int layoutResourceId, ArrayList<DiscountMatrixGeSe> data,int patternId) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.patternId=patternId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        listHolder holder;
        // Recycled rows keep their two TextViews in a holder tag, so only new rows run
        // findViewById.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.txtService = (TextView) row.findViewById(R.id.service_name);
            holder.txtDiscount = (TextView) row.findViewById(R.id.discount);
            row.setTag(holder);

        } else {
            holder = (listHolder) row.getTag();

        }

        DiscountMatrixGeSe obj = data.get(position);
        holder.txtService.setText(obj.getServiceNm());
        // The discount text must parse as a double, or NumberFormatException is thrown.
        discount=Double.parseDouble(obj.getDiscount());

        // Example: "2.5" is shown in green, "-1" in red, and "0" or "0.00" in black. In each case
        // the original text is followed by a space and the discount type.
        if(discount>0){
            holder.txtDiscount.setTextColor(Color.parseColor("#1c630f"));
            holder.txtDiscount.setText(obj.getDiscount()+" "+obj.getDiscountType());
        } else if (discount<0) {
            holder.txtDiscount.setTextColor(Color.RED);
            holder.txtDiscount.setText(obj.getDiscount()+" "+obj.getDiscountType());
        }
        else{
            holder.txtDiscount.setTextColor(Color.BLACK);
            holder.txtDiscount.setText(obj.getDiscount()+" "+obj.getDiscountType());
        }
        // The listener is set on every bind, so a recycled row opens the dialog for the service it
        // currently shows.
        holder.txtService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SlabViewDiaog(patternId,obj.getServiceNm());
            }
        });
        return row;
    }

    /**
     * The dialog is shown right after the request is queued, so it appears with the slab area
     * hidden until the response arrives.
     */
    private void SlabViewDiaog(int SlabPattern,String Servicename) {
        final BaseActivity ba = new BaseActivity();
        final Dialog dialog_operator = new Dialog(context);
        // Transparent window background so only the layout's own drawing shows; requireNonNull
        // fails fast if the dialog has no window.
        Objects.requireNonNull(dialog_operator.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog_operator.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // requestWindowFeature has to run before setContentView, which is why the title is removed
        // first.
        dialog_operator.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_operator.setContentView(R.layout.view_slab_layout);
        dialog_operator.setCancelable(true);
        RecyclerView recyclerView =  dialog_operator.findViewById(R.id.recyclerview);
        RelativeLayout relatvielayout = dialog_operator.findViewById(R.id.relatvielayout);
        // Hidden until a non-empty slab list has been parsed.
        relatvielayout.setVisibility(View.GONE);
        try {
            BasePage.showProgressDialog(context);
            // The request body holds type GDSP, the stored mobile number and SMS password, the
            // pattern id and the service name; the service name is XML-escaped, the rest is plain text.
            String obj = "<MRREQ><REQTYPE>GDSP</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><PATID>"+SlabPattern+"</PATID><SNAME>"+TextUtils.htmlEncode(Servicename)+"</SNAME></MRREQ>";
            // The body and the operation name are passed to BaseActivity.soapRequestdata, and the
            // text it returns is posted as the raw request bytes.
            String a = ba.soapRequestdata(obj, "GetDiscount_SlabPattern");
            AndroidNetworking.post("https://www.rechargeportal.example/mrechargewsa/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(a.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("GetDiscount_SlabPattern")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            BasePage.closeProgressDialog();
                            JSONObject parentObject=null;
                            try {

                                // Takes the text from the first "{" through the last "}". For
                                // example, "<r>{"MRRESP":{...}}</r>" yields the JSON object. A
                                // reply with no brace throws IndexOutOfBoundsException and leaves
                                // parentObject null.
                                String jsonStr = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                parentObject = new JSONObject(jsonStr);
                            } catch (JSONException | IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                            ArrayList<DiscoutSlabgese> SlabArray = new ArrayList<>();
                            // A null parentObject means extraction or parsing failed, and the user
                            // gets "Data Parsing Error".
                            if (parentObject != null) {
                                try {
                                    JSONObject msrp = parentObject.getJSONObject("MRRESP");
                                    // STCODE 0 means success; any other code dismisses the dialog
                                    // and shows STMSG as an error toast.
                                    if (msrp.getInt("STCODE") == 0) {
                                        if (SlabArray.size() > 0) {
                                            SlabArray.clear();
                                        }
                                        // STMSG is either an array of slabs or a single object,
                                        // and both forms are mapped with the same six keys.
                                        if(msrp.get("STMSG") instanceof JSONArray) {
                                            JSONArray statusArray = msrp.getJSONArray("STMSG");
                                            for (int d = 0; d < statusArray.length(); d++) {
                                                JSONObject obj = statusArray.getJSONObject(d);
                                                DiscoutSlabgese slabgese = new DiscoutSlabgese();

                                                slabgese.setServiceName(obj.getString("SN"));
                                                slabgese.setDiscPer(obj.getString("DP"));
                                                slabgese.setDiscRs(obj.getString("DR"));
                                                slabgese.setMinAmt(obj.getString("MINAMT"));
                                                slabgese.setMaxAmt(obj.getString("MAXAMT"));
                                                slabgese.setSlabPatternName(obj.getString("SPNAME"));
                                                SlabArray.add(slabgese);

                                            }
                                        }
                                        else {

                                            JSONObject obj = msrp.getJSONObject("STMSG");
                                            DiscoutSlabgese slabgese = new DiscoutSlabgese();
                                            slabgese.setServiceName(obj.getString("SN"));
                                            slabgese.setDiscPer(obj.getString("DP"));
                                            slabgese.setDiscRs(obj.getString("DR"));
                                            slabgese.setMinAmt(obj.getString("MINAMT"));
                                            slabgese.setMaxAmt(obj.getString("MAXAMT"));
                                            slabgese.setSlabPatternName(obj.getString("SPNAME"));
                                            SlabArray.add(slabgese);

                                        }
                                        // Only a non-empty result reveals the slab area and binds
                                        // it as a horizontal list.
                                        if(!SlabArray.isEmpty())
                                        {

                                            relatvielayout.setVisibility(View.VISIBLE);
                                            DiscountSlabAdapter adapter = new DiscountSlabAdapter(context,SlabArray, R.layout.discount_slablist_row);
                                            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                                            recyclerView.setAdapter(adapter);
                                            BasePage.closeProgressDialog();

                                        }
                                        else
                                        {
                                            relatvielayout.setVisibility(View.GONE);

                                        }

                                    } else {
                                        relatvielayout.setVisibility(View.GONE);
                                        dialog_operator.dismiss();
                                        BasePage.toastValidationMessage(context, msrp.getString("STMSG"), R.drawable.error);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                }

                            } else {
                                BaseActivity.toastValidationMessage(context, "Data Parsing Error", R.drawable.error);
                            }
                            BasePage.closeProgressDialog();
                        }

                        @Override
                        public void onError(ANError anError) {
                            BasePage.closeProgressDialog();
                            dialog_operator.dismiss();
                            BasePage.toastValidationMessage(context, context.getResources().getString(R.string.common_error), R.drawable.error);
                        }
                    });
        }

        catch (Exception e)
        {e.printStackTrace();
        }

        // This runs before the response arrives, since the request completes asynchronously.
        dialog_operator.show();

    }


    /**
     * Caches the service and discount views of a row.
     */
    static class listHolder {
        TextView txtService,txtDiscount ;
    }


}
