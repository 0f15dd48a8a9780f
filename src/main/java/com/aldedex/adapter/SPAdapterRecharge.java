/*
 * Supplies rows for an operator spinner: each row shows an operator's service name and an icon,
 * and the first entry is drawn as a prompt label with no icon. The icon for each row is found in a
 * fixed order. It is a bundled drawable named prefix plus operator id, or else a .jpg of that name
 * under the storage base chosen in the constructor, or else a placeholder while baseP is asked to
 * download the image. getView and getDropDownView both delegate to getCustomView, so the closed
 * spinner and its drop-down look the same.
 */
package com.aldedex.adapter;

import android.app.Activity;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldedex.BasePage;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.OperatorListGeSe;
import com.aldedex.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class SPAdapterRecharge extends ArrayAdapter<OperatorListGeSe> {

    ArrayList<OperatorListGeSe> data = null;
    int layoutResourceId;
    private Activity context;
    private BasePage baseP;
    private String prefix;
    private File extBaseDir;

    public SPAdapterRecharge(Activity context, int layoutResourceId, ArrayList<OperatorListGeSe> data, String prefix) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.data = data;
        this.layoutResourceId = layoutResourceId;
        baseP = new BasePage();
        this.prefix = prefix;

        // The base directory is fixed once per adapter. It is the public DCIM folder when
        // baseP.checkExternalStorage() returns true, and the device data directory otherwise.
        if (baseP.checkExternalStorage()) {
            extBaseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        } else {
            extBaseDir = Environment.getDataDirectory();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public OperatorListGeSe getItem(int position) {
        // Reads the adapter's own list, so the item returned matches what getCustomView draws at
        // the same position.
        return data.get(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    // This funtion called for each row ( Called data.size() times )
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        View rowView;
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call, and convertView is not reused.
        rowView = inflater.inflate(layoutResourceId, parent, false);

        listHolder holder = new listHolder();
        holder.imgIcon = rowView.findViewById(R.id.spinnerimageIcon);
        holder.txtTitle = rowView.findViewById(R.id.spinnerOperator);

        // Fetched even for position 0, so data must hold an entry there although that row ignores
        // it.
        OperatorListGeSe item = data.get(position);

        if (position == 0) {
            holder.imgIcon.setVisibility(View.GONE);
            holder.txtTitle.setText(context.getResources().getString(R.string.lbl_operator));
        } else {
            holder.txtTitle.setText(item.getServiceName());
       /* setting the image resource and title */
            File f = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + prefix + item.getOprID() + ".jpg");

            String overviewId = prefix + item.getOprID();
            int imageDrawable = context.getResources().getIdentifier(overviewId, "drawable", context.getPackageName());
            // getIdentifier returns 0 when no drawable of that name exists, which sends the row on
            // to the file check.
            if (imageDrawable != 0) {
                Picasso.get().load(imageDrawable).placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable)
                        .into(holder.imgIcon);
            } else {
                if (f.exists()) {
                    Picasso.get().load(f).placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable)
                            .into(holder.imgIcon);
                } else {
                    // The placeholder is shown first. Any exception from loading or from the
                    // download request is printed, and the row is still returned.
                    try {
                        Picasso.get().load(R.drawable.imagenotavailable).fit().placeholder(R.drawable.imagenotavailable)
                                .error(R.drawable.imagenotavailable).into(holder.imgIcon);
                        baseP.requestForImageDownload(context, item.getServiceId(), prefix + item.getOprID(), "959");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return rowView;
    }

    static class listHolder {
        ImageView imgIcon;
        TextView txtTitle;
    }

}
