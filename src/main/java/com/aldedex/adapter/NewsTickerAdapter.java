/*
 * Binds notification items into RecyclerView cards, each with text, an optional image loaded
 * through Picasso and a tap action on the image. onCreateViewHolder inflates the layout given to
 * the constructor, and onBindViewHolder fills it from the item at that position. Tapping the image
 * opens the item's link in a viewing app when it looks like a web address, and otherwise shows a
 * toast.
 */
package com.aldedex.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.BeansLib.NotificationGeSe;
import com.aldedex.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class NewsTickerAdapter extends RecyclerView.Adapter<NewsTickerAdapter.MyViewHolder> {
    DownloadImages downloadImages=new DownloadImages();
    File tempfile;
    /**
     * Read directly by getItemCount and onBindViewHolder; the list is not copied.
     */
    private List<NotificationGeSe> serviceArray;
    private Context context;
    private int resourceLay;
    private File extBaseDir;

    public NewsTickerAdapter(Context context, List<NotificationGeSe> serviceArray, int resource) {
        this.serviceArray = serviceArray;
        this.context = context;
        this.resourceLay = resource;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(resourceLay, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        int postion=position;
        final NotificationGeSe data = serviceArray.get(postion);

        holder.txtViewDescription.setText(data.getText());

        // The image and card are set visible only for a non-empty image URL; otherwise the image is
        // cleared and hidden. The same drawable is shown while loading and when loading fails.
        if (!data.getImage().equals("")) {
            holder.imgIcon.setVisibility(View.VISIBLE);
            holder.card_view.setVisibility(View.VISIBLE);
            Picasso.get().load(data.getImage())
                    .fit()
                    .placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable)
                    .into(holder.imgIcon);
        } else {
            // Cancelling first stops a load started for an earlier item bound to this recycled
            // holder from filling the image after it is hidden.
            Picasso.get().cancelRequest(holder.imgIcon);
            holder.imgIcon.setImageDrawable(null);
            holder.imgIcon.setVisibility(View.GONE);
        }

        // A new listener is set on each bind, so it captures the item now shown. An empty link
        // gives "Link is not available", and a link without "http" anywhere in it gives "Invalid
        // link". Any other link is started as an ACTION_VIEW intent with the link as its data.
        holder.imgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!data.getUrl().equals("")){
                    if (data.getUrl().contains("http")) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(data.getUrl()));
                        context.startActivity(i);
                    } else {
                        Toast.makeText(context, "Invalid link", Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(context,"Link is not available",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return serviceArray.size();
    }


    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView  txtViewDescription;
        ImageView imgIcon;
        CardView card_view;

        /**
         * Each view is looked up once here and reused on every later bind of this holder.
         */
        MyViewHolder(View itemView) {
            super(itemView);
            txtViewDescription = (TextView) itemView.findViewById(R.id.textView2);
            imgIcon = (ImageView) itemView.findViewById(R.id.image);
            card_view = (CardView)itemView.findViewById(R.id.card_view);

        }
    }

}
