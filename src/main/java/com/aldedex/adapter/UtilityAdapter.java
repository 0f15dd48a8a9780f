/*
 * Binds operators into a RecyclerView, each row showing the service name and a logo. The logo is
 * looked up first as a drawable resource named after the operator id, then as a JPEG under an app
 * folder of extBaseDir. When neither exists, a placeholder is shown and a download of the image is
 * requested through BasePage.
 */
package com.aldedex.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.BaseActivity;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.OperatorListGeSe;
import com.aldedex.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class UtilityAdapter extends RecyclerView.Adapter<UtilityAdapter.MyViewHolder> {

    Context context;
    ArrayList<OperatorListGeSe> data = null;
    int layoutResourceId;
    String ServiceID;
    String edited_oprid;
    int imageid;
    /**
     * Always empty here, so image names are the operator id alone.
     */
    private String prefix = "";
    File tempfile;
    private ArrayList<OperatorListGeSe> filteredoper = new ArrayList<>();
    private String TAG, Operatortype;
    private BasePage baseP;
    BaseActivity ba ;
    private File extBaseDir;


    public UtilityAdapter(Context context, int layoutResourceId, ArrayList<OperatorListGeSe> data, String TAG, String Operatortype) {
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.TAG = TAG;
        this.Operatortype = Operatortype;

        baseP = new BasePage();
        ba = new BaseActivity();

        // The storage root is chosen once: the public DCIM folder when BasePage reports external
        // storage, otherwise the device data directory.
        if (baseP.checkExternalStorage()) {
            extBaseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } else {
            extBaseDir = Environment.getDataDirectory();
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutResourceId, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        OperatorListGeSe list = data.get(position);
        holder.txtTitle.setText(list.getServiceName());

        final OperatorListGeSe oper_list = data.get(position);
        holder.txtTitle.setText(oper_list.getServiceName());

        // Example: with an OprID of 7, this path is extBaseDir/<app name>/7.jpg and the drawable
        // name tried below is "7".
        File path = new File(extBaseDir.getAbsoluteFile() + "/" +
                CommonSettingGeSe.getAppName() + "/" + prefix + oper_list.getOprID() + ".jpg");

        String imgname = prefix + oper_list.getOprID();
        // getIdentifier returns 0 when no drawable has that name, which moves on to the file
        // check.
        int resourceid = context.getResources().getIdentifier(imgname, "drawable", context.getPackageName());

        if (resourceid != 0) {

            Picasso.get()
                    .load(resourceid)
                    .placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable)
                    .into(holder.imageItem);

        } else {

            if (path.exists()) {
                Picasso.get()
                        .load(path)
                        .placeholder(R.drawable.imagenotavailable)
                        .error(R.drawable.imagenotavailable)
                        .into(holder.imageItem);
            } else {
                // Every bind that finds neither a drawable nor a file issues a fresh download
                // request, so a row scrolled back into view asks again.
                try {

                    Picasso.get()
                            .load(R.drawable.imagenotavailable)
                            .fit()
                            .placeholder(R.drawable.imagenotavailable)
                            .error(R.drawable.imagenotavailable)
                            .into(holder.imageItem);
                    // The request passes the service id, the image name without extension, and the
                    // fixed value "959".
                    baseP.requestForImageDownload(context, oper_list.getServiceId(), prefix +
                            oper_list.getOprID(), "959");

                } catch (Exception e) {
                    // Any exception from loading or requesting is only printed, leaving the row
                    // without a newly requested image.
                    e.printStackTrace();
                }

            }
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        ImageView imageItem;
        View viewline;


        /**
         * Looks up the title and image views once when the holder is created, so binding only sets
         * their content.
         */
        MyViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.item_text);
            imageItem = (ImageView) itemView.findViewById(R.id.item_image);

        }
    }
}
