/*
 * Binds a grid of operators or services: each cell shows a title and an image, and tapping a cell
 * opens the matching payment screen. TAG, fixed in the constructor, drives the behaviour. It adds
 * " R-Offer" to titles for "roffer", decides how images are named for "pr", "po" and "d", and
 * chooses the target activity on a tap. Images come from a bundled drawable first, then from a
 * cached file; if neither exists, a placeholder is shown and a download is requested through
 * BasePage. Each tap starts the new screen with the item's details as extras and then finishes the
 * current activity.
 */
package com.aldedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.BasePage;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.OperatorListGeSe;
import com.aldedex.DTH;
import com.aldedex.OSerDynamicDetail;
import com.aldedex.Postpaid;
import com.aldedex.Prepaid;
import com.aldedex.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class OprGridViewAdapter extends RecyclerView.Adapter<OprGridViewAdapter.MyViewHolder> {

    /**
     * Items bound by position; the list passed in is used directly, not copied.
     */
    ArrayList<OperatorListGeSe> data = new ArrayList<OperatorListGeSe>();
    Context context;
    int layoutResourceId;
    /**
     * Overwritten with the tapped item's service id on every click.
     */
    String ServiceID;
    private String  Operatortype;

    /**
     * Base folder for cached images, chosen once in the constructor.
     */
    private File extBaseDir;
    private BasePage baseP;
    /**
     * Compared case-insensitively in every check, but used exactly as given when building image
     * names.
     */
    private String TAG;
    /**
     * tempfile and edited_oprid hold values for the latest bound cell only; each bind overwrites
     * them before use.
     */
    File tempfile;
    int imageid;
    String edited_oprid;


    public OprGridViewAdapter(Context context, int layoutResourceId,
                              ArrayList<OperatorListGeSe> data, String TAG, String Operattype ) {
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.TAG=TAG;
        this.Operatortype=Operattype;
        baseP=new BasePage();
        // Cached images live under the public DCIM folder when BasePage reports external storage
        // as available, and otherwise under the device data directory. The choice is fixed for the
        // adapter's lifetime.
        if(baseP.checkExternalStorage())
        {
            extBaseDir= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        }
        else{
            extBaseDir= Environment.getDataDirectory();
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(layoutResourceId, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        int postion=position;
        OperatorListGeSe dataList = data.get(postion);

        // A service name "X" with TAG "roffer" shows "X R-Offer"; every other tag shows the name
        // unchanged.
        if(TAG.equalsIgnoreCase("roffer"))
        {
            holder.txtTitle.setText(dataList.getServiceName()+" R-Offer");
        }else {
            holder.txtTitle.setText(dataList.getServiceName());
        }

        // For "pr", "po" and "d", the image name joins TAG and operator id: TAG "pr" with id "12"
        // gives drawable name "pr12" and file <base>/<app name>/pr12.jpg. Other tags name the file
        // by service id and set the drawable name to "0".
        if (TAG.equalsIgnoreCase("pr")||TAG.equalsIgnoreCase("po")||TAG.equalsIgnoreCase("d"))
        {
            tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName()+"/"+TAG+dataList.getOprID()+".jpg");
            edited_oprid=TAG+dataList.getOprID();
        }else
        {
            tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName()+"/"+dataList.getServiceId()+".jpg");
            edited_oprid="0";
        }

        // getIdentifier returns 0 when the package has no drawable of that name, which sends the
        // lookup on to the cached file.
        int resId = context.getResources().getIdentifier(edited_oprid, "drawable",context.getPackageName());

        // A bundled drawable wins over any cached file. Every branch resizes to 80 by 80 with
        // centerInside, so the image fits inside that box without losing its aspect ratio. The
        // same fallback image is used while loading and on error.
        if (resId != 0){

            Picasso.get().load(resId)
                    .resize(80,80).centerInside()
                    .placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable)
                    .into(holder.imageItem);

        } else if(tempfile.exists()) {
            Picasso.get().load(tempfile)
                    .resize(80,80).centerInside().placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into(holder.imageItem);
        }else{
            // With neither source present, the fallback image is shown and a download is requested
            // for this service id under the same name. Errors here are printed and the bind goes
            // on.
            try {
                Picasso.get().load(R.drawable.imagenotavailable).resize(80,80).centerInside().placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into(holder.imageItem);
                baseP.requestForImageDownload(context,dataList.getServiceId(),edited_oprid,"960");
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        // The click handler reads the item again at click time, using the position passed to this
        // bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String oprID = data.get(position).getOprID();
                ServiceID = data.get(position).getServiceId();
                String opcode = data.get(position).getSMSCode();
                String sername = data.get(position).getServiceName();
                String planlink=data.get(position).getPlansLink();
                String remarks=data.get(position).getRemarks();
                String OprServicetype=data.get(position).getServicetype();

                // Prepaid, Postpaid and DTH receive the keys oprid, serid, oprCode, serName,
                // planLink, position, remarks and oprservicetype. The OSerDynamicDetail branches
                // use different keys (sernm, planlink, opcode) plus a "pre" label and no oprid, so
                // key names must match the screen being opened.
                if (TAG.equalsIgnoreCase("pr")){
                    Intent rec = new Intent(context, Prepaid.class);
                    rec.putExtra("oprid",oprID);
                    rec.putExtra("serid", ServiceID);
                    rec.putExtra("oprCode", opcode);
                    rec.putExtra("serName", sername);
                    rec.putExtra("planLink", planlink);
                    rec.putExtra("position",position);
                    rec.putExtra("remarks",remarks);
                    rec.putExtra("oprservicetype",OprServicetype);
                    // Each branch casts context to Activity, so the adapter needs an Activity
                    // context. The transition is set right after startActivity, and the current
                    // screen is then finished.
                    context.startActivity(rec);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }else if (TAG.equalsIgnoreCase("po")){
                    // "po" sends the same extras as "pr", but opens Postpaid.
                    Intent posp = new Intent(context, Postpaid.class);
                    posp.putExtra("oprid",oprID);
                    posp.putExtra("serid", ServiceID);
                    posp.putExtra("serName", sername);
                    posp.putExtra("oprCode", opcode);
                    posp.putExtra("planLink", planlink);
                    posp.putExtra("position",position);
                    posp.putExtra("remarks",remarks);
                    posp.putExtra("oprservicetype",OprServicetype);
                    context.startActivity(posp);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }else if (TAG.equalsIgnoreCase("ele")){
                    // The branches for "ele", "gas", "wat", "emi", "int", "ins", "land", "os" and
                    // "ot" all open OSerDynamicDetail and differ only in the label sent as "pre".
                    Intent os = new Intent(context, OSerDynamicDetail.class);
                    os.putExtra("pre", "Electricity Bill");
                    os.putExtra("serid", ServiceID);
                    os.putExtra("sernm",sername);
                    os.putExtra("planlink",planlink);
                    os.putExtra("opcode",opcode);
                    os.putExtra("position",position);
                    os.putExtra("remarks",remarks);
                    os.putExtra("oprservicetype",OprServicetype);
                    context.startActivity(os);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                }else if (TAG.equalsIgnoreCase("gas")){
                    Intent os = new Intent(context, OSerDynamicDetail.class);
                    os.putExtra("pre", "Gas Bill");
                    os.putExtra("serid", ServiceID);
                    os.putExtra("sernm",sername);
                    os.putExtra("planlink",planlink);
                    os.putExtra("opcode",opcode);
                    os.putExtra("position",position);
                    os.putExtra("remarks",remarks);
                    os.putExtra("oprservicetype",OprServicetype);
                    context.startActivity(os);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }else if (TAG.equalsIgnoreCase("wat")){
                    Intent os = new Intent(context, OSerDynamicDetail.class);
                    os.putExtra("pre", "Water Bill");
                    os.putExtra("serid", ServiceID);
                    os.putExtra("sernm",sername);
                    os.putExtra("planlink",planlink);
                    os.putExtra("opcode",opcode);
                    os.putExtra("position",position);
                    os.putExtra("remarks",remarks);
                    os.putExtra("oprservicetype",OprServicetype);
                    context.startActivity(os);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }else if (TAG.equalsIgnoreCase("emi")){
                    Intent os = new Intent(context, OSerDynamicDetail.class);
                    os.putExtra("pre", "EMI Collection");
                    os.putExtra("serid", ServiceID);
                    os.putExtra("sernm",sername);
                    os.putExtra("planlink",planlink);
                    os.putExtra("opcode",opcode);
                    os.putExtra("position",position);
                    os.putExtra("remarks",remarks);
                    os.putExtra("oprservicetype",OprServicetype);
                    context.startActivity(os);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }else if (TAG.equalsIgnoreCase("int")){
                    Intent os = new Intent(context, OSerDynamicDetail.class);
                    // Unlike the fixed labels, "int", "os" and "ot" take their label from string
                    // resources.
                    os.putExtra("pre", context.getResources().getString(R.string.lbl_internet));
                    os.putExtra("serid", ServiceID);
                    os.putExtra("sernm",sername);
                    os.putExtra("planlink",planlink);
                    os.putExtra("opcode",opcode);
                    os.putExtra("position",position);
                    os.putExtra("remarks",remarks);
                    os.putExtra("oprservicetype",OprServicetype);
                    context.startActivity(os);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }else if (TAG.equalsIgnoreCase("ins")){
                    Intent os = new Intent(context, OSerDynamicDetail.class);
                    os.putExtra("pre", "Insurance");
                    os.putExtra("serid", ServiceID);
                    os.putExtra("sernm",sername);
                    os.putExtra("planlink",planlink);
                    os.putExtra("opcode",opcode);
                    os.putExtra("position",position);
                    os.putExtra("remarks",remarks);
                    os.putExtra("oprservicetype",OprServicetype);
                    context.startActivity(os);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }else if (TAG.equalsIgnoreCase("land")){
                    Intent os = new Intent(context, OSerDynamicDetail.class);
                    // Landline uses the same OSerDynamicDetail keys as the other bill branches.
                    os.putExtra("pre", "Landline Bill");
                    os.putExtra("serid", ServiceID);
                    os.putExtra("sernm", sername);
                    os.putExtra("planlink",planlink);
                    os.putExtra("opcode",opcode);
                    os.putExtra("position",position);
                    os.putExtra("remarks",remarks);
                    os.putExtra("oprservicetype",OprServicetype);
                    context.startActivity(os);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }else if (TAG.equalsIgnoreCase("os")){
                    Intent os = new Intent(context, OSerDynamicDetail.class);
                    os.putExtra("pre", context.getString(R.string.lbl_otherservice));
                    os.putExtra("serid", ServiceID);
                    os.putExtra("sernm", sername);
                    os.putExtra("planlink",planlink);
                    os.putExtra("opcode",opcode);
                    os.putExtra("position",position);
                    os.putExtra("remarks",remarks);
                    os.putExtra("oprservicetype",OprServicetype);
                    context.startActivity(os);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }else if (TAG.equalsIgnoreCase("ot")){
                    Intent os = new Intent(context, OSerDynamicDetail.class);
                    os.putExtra("pre", context.getString(R.string.lbl_otherutility));
                    os.putExtra("serid", ServiceID);
                    os.putExtra("sernm", sername);
                    os.putExtra("planlink",planlink);
                    os.putExtra("opcode",opcode);
                    os.putExtra("position",position);
                    os.putExtra("remarks",remarks);
                    os.putExtra("oprservicetype",OprServicetype);
                    context.startActivity(os);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }else {
                    // Any tag not matched above, including "d" and "roffer", opens DTH with the
                    // Prepaid-style extras.
                    Intent in = new Intent(context, DTH.class);
                    in.putExtra("oprid",oprID);
                    in.putExtra("serid", ServiceID);
                    in.putExtra("oprCode", opcode);
                    in.putExtra("serName", sername);
                    in.putExtra("planLink", planlink);
                    in.putExtra("position",position);
                    in.putExtra("remarks",remarks);
                    in.putExtra("oprservicetype",OprServicetype);
                    context.startActivity(in);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }

            }
        });
    }

    /**
     * One cell per item in data.
     */
    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitle;
        ImageView imageItem;

        /**
         * Both views are found once, when the holder is created, and reused on every later bind.
         */
        MyViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.item_text);
            imageItem = (ImageView) itemView.findViewById(R.id.item_image);


        }
    }

}
