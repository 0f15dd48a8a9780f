/*
 * Binds one recharge transaction to each list row and wires the row's actions, reusing a view
 * holder stored as the row's tag. Each bind fills the text fields from the LastRechargeGeSe at the
 * position and colours the status. The complaint button and receipt icon show only for successful
 * rows. The operator icon comes from a bundled drawable if one matches a name built from the
 * service type. Failing that it comes from a cached JPEG in an app-named folder under the base
 * directory chosen in the constructor, or else BasePage is asked to download it while the
 * placeholder shows.
 */
package com.aldedex.AdapterLib;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.LastRechargeGeSe;
import com.aldedex.CustomComplaintDialog;
import com.aldedex.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class AdapterLastRecharge extends ArrayAdapter<LastRechargeGeSe> {

    private Context context;
    private int layoutResourceId;
    private ArrayList<LastRechargeGeSe> data = new ArrayList<>();
    private BasePage baseP;
    /**
     * extBaseDir is fixed for the adapter's lifetime. tempfile is overwritten on every getView, so
     * it only holds meaning within a single bind.
     */
    private File extBaseDir, tempfile;
    public AdapterLastRecharge(Context context, int layoutResourceId, ArrayList<LastRechargeGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        baseP = new BasePage();
        // The storage check runs once per adapter. It uses the public DCIM directory when external
        // storage is available and the data directory otherwise, and every later icon lookup
        // builds its path from that choice.
        if (baseP.checkExternalStorage())
            this.extBaseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        else
            this.extBaseDir = Environment.getDataDirectory();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        listHolder holder = null;
        // A new row has its child views looked up once and cached in the holder. A recycled row
        // gets them back from its tag, so findViewById is not repeated on every scroll.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.btnComplaint = (Button) row.findViewById(R.id.btn_complaint);
            holder.imgDownload = (ImageView) row.findViewById(R.id.downloadrecip);
            holder.imgIcon = (ImageView) row.findViewById(R.id.opr_image);
            holder.txtTrnNo = (TextView) row.findViewById(R.id.trnNo);
            holder.txtMobNo = (TextView) row.findViewById(R.id.mobNo);
            holder.txtTrnDate = (TextView) row.findViewById(R.id.trndate);
            holder.txtAmount = (TextView) row.findViewById(R.id.trnamount);
            holder.txtStatus = (TextView) row.findViewById(R.id.trnstatus);
            // The status colours are captured from the freshly inflated layout before any bind
            // changes them. This lets the fallback status branch restore the original colour on a
            // recycled row that an earlier status had tinted.
            holder.defaultStatusColors = holder.txtStatus.getTextColors();
            holder.txtoprid = (TextView) row.findViewById(R.id.oprid);
            holder.txtDiscR = (TextView) row.findViewById(R.id.disc_R);
            holder.txtDiscP = (TextView) row.findViewById(R.id.disc_P);
            holder.discount_layout = (LinearLayout) row.findViewById(R.id.disc_layout);

            row.setTag(holder);

        } else {
            holder = (listHolder) row.getTag();
        }
        // The configured URL is checked on every bind. When it contains any of the four listed
        // hosts, the discount block is hidden.
        if (CommonSettingGeSe.getURL().contains("www.tenant-one.example") || CommonSettingGeSe.getURL().contains("www.tenant-two.example")
                || CommonSettingGeSe.getURL().contains("www.tenant-three.example") || CommonSettingGeSe.getURL().contains("www.tenant-four.example"))
            holder.discount_layout.setVisibility(View.GONE);
        final LastRechargeGeSe list = data.get(position);
        holder.txtTrnNo.setText(list.getTrnNo());
        holder.txtTrnDate.setText(list.getLTrnDate());
        holder.txtMobNo.setText(list.getCustomerno());
        holder.txtAmount.setText("Rs : "+list.getAmount());
        // A row with an operator id is set visible explicitly, because a recycled row may have
        // been hidden by an earlier item with an empty id.
        if(!list.getOperatorId().equals("")) {
            holder.txtoprid.setVisibility(View.VISIBLE);
            holder.txtoprid.setText("OprTID : "+list.getOperatorId());
        } else
            holder.txtoprid.setVisibility(View.GONE);
        holder.txtDiscR.setText("Rs : "+list.getRTDiscountR());
        holder.txtDiscP.setText(list.getRTDiscountP()+"%");

        // Statuses are matched case-insensitively. Any other status is shown as text in the
        // layout's default colour.
        if (list.getStatus().equalsIgnoreCase("PENDING")) {
            holder.txtStatus.setTextColor(Color.BLUE);
            holder.txtStatus.setText(list.getStatus());
        } else if (list.getStatus().equalsIgnoreCase("Success")) {
            holder.txtStatus.setTextColor(Color.rgb(0, 100, 0));
            holder.txtStatus.setText(list.getStatus());
        } else if (list.getStatus().equalsIgnoreCase("Failed")) {
            holder.txtStatus.setTextColor(Color.RED);
            holder.txtStatus.setText(list.getStatus());
        } else if (list.getStatus().equalsIgnoreCase("Hold")) {
            holder.txtStatus.setTextColor(Color.YELLOW);
            holder.txtStatus.setText(list.getStatus());
        } else if (list.getStatus().equalsIgnoreCase("Refunded")) {
            holder.txtStatus.setTextColor(Color.MAGENTA);
            holder.txtStatus.setText(list.getStatus());
        } else if (list.getStatus().equalsIgnoreCase("Under Queue")) {
            holder.txtStatus.setTextColor(Color.CYAN);
            holder.txtStatus.setText(list.getStatus());
        } else {
            holder.txtStatus.setTextColor(holder.defaultStatusColors);
            holder.txtStatus.setText(list.getStatus());
        }

        // Only a status equal to "Success", ignoring case, shows the complaint and receipt
        // controls. Every other status hides both, so a recycled row does not keep them from a
        // previous successful item.
        if (list.getStatus().equalsIgnoreCase("Success")) {
            holder.btnComplaint.setVisibility(View.VISIBLE);
            holder.imgDownload.setVisibility(View.VISIBLE);
        } else {
            holder.btnComplaint.setVisibility(View.GONE);
            holder.imgDownload.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind. It reads data.get(position) when clicked, using
        // the position captured at bind time. Failures while opening the dialog are printed and
        // sent to Crashlytics instead of propagating out of the click.
        holder.btnComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    FragmentManager fm = ((Activity)context).getFragmentManager();
                    CustomComplaintDialog customDialog = new CustomComplaintDialog(context,
                            data.get(position).getTrnNo(),data.get(position).getCustomerno());
                    customDialog.show(fm, "dialog");
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });
        holder.imgDownload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The receipt uses the LastRechargeGeSe captured when this row was bound.
                baseP.doWebViewPrint(context, list.getTrnNo(), list.getLTrnDate(), list.getServiceName(), list.getCustomerno(), list.getStatus(), list.getAmount());
            }
        });

        // The default "0" is kept only for service types other than "1", "2" and "3". For example,
        // type "2" with image operator "7" gives "d7", which is tried as a drawable named d7 and
        // then as the file <dir>/<appName>/d7.jpg. Any other type looks up a drawable named "0"
        // and names the file after the service id instead.
        String st = "0";
        switch (list.getServiceType()) {
            case "1":
                st = "pr" + list.getImageOpr();
                tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + st + ".jpg");
                break;
            case "2":
                st = "d" + list.getImageOpr();
                tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + st + ".jpg");
                break;
            case "3":
                st = "po" + list.getImageOpr();
                tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + st + ".jpg");
                break;
            default:
                tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + list.getServiceId() + ".jpg");
                break;
        }
        // getIdentifier returns 0 when no drawable of that name exists in the package. Only then
        // are the cached file or a download used.
        int resId = context.getResources().getIdentifier(st, "drawable", context.getPackageName());
        if (resId == 0) {
            if (tempfile.exists()) {
                Picasso.get().load(tempfile).fit().placeholder(R.drawable.imagenotavailable)
                        .error(R.drawable.imagenotavailable).into(holder.imgIcon);
            } else {
                // Any pending Picasso load into this recycled ImageView is cancelled, so an icon
                // requested for an earlier item cannot land after the placeholder is set.
                Picasso.get().cancelRequest(holder.imgIcon);
                holder.imgIcon.setImageResource(R.drawable.imagenotavailable);
                try {
                    // When there is no cached file, a download is requested and the placeholder
                    // is shown during this bind. The placeholder name is loaded directly instead.
                    if (!st.equalsIgnoreCase("imagenotavailable"))
                        baseP.requestForImageDownload(context, list.getServiceId(), st, "269");
                    else
                        Picasso.get().load(R.drawable.imagenotavailable).fit()
                                .placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable)
                                .into(holder.imgIcon);
                } catch (Exception e) {
                    // A failed download request is only printed. The row is still returned showing
                    // the placeholder.
                    e.printStackTrace();
                }
            }
        } else
            Picasso.get().load(resId).fit().placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable).into(holder.imgIcon);

        return row;
    }
    /**
     * Holds the looked-up child views of one row, plus the status text colours the layout had
     * before any bind changed them.
     */
    static class listHolder {
        TextView txtTrnNo, txtTrnDate, txtMobNo, txtAmount, txtStatus, txtoprid, txtDiscR, txtDiscP;
        Button btnComplaint;
        ImageView imgIcon, imgDownload;
        LinearLayout discount_layout;
        ColorStateList defaultStatusColors;
    }
}
