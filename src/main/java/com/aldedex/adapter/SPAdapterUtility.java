/*
 * Binds a RecyclerView of operators, where each row shows the service name and an icon, and
 * reports a tapped row's name and id through the SelectedOperator callback. The icon comes from a
 * drawable lookup first, then from a file under the app's files directory named by filePaths at
 * the same position, and otherwise from the placeholder image. setFilterList swaps the list and
 * the paths together and redraws, which keeps the two lists aligned by position.
 */
package com.aldedex.adapter;

import android.app.Activity;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.BeansLib.OperatorListGeSe;
import com.aldedex.Interfaces.SelectedOperator;
import com.aldedex.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SPAdapterUtility extends RecyclerView.Adapter<SPAdapterUtility.MyViewHolder> {

    private Activity context;
    List<OperatorListGeSe> data = null;
    /**
     * Paths are relative to the app's files directory and are indexed by row position. When the
     * list is non-empty, it needs an entry for every position in data.
     */
    ArrayList<String> filePaths = new ArrayList<>();
    int layoutResourceId;
    SelectedOperator selectedOperator;
    DownloadImages downloadImages = new DownloadImages();
    private String prefix;
    private File extBaseDir;


    // data is passed into the constructor
    public SPAdapterUtility(Activity context, int layoutResourceId, List<OperatorListGeSe> data, String prefix
            , SelectedOperator selectedOperator, ArrayList<String> filePaths) {
        this.context = context;
        this.data = data;
        this.layoutResourceId = layoutResourceId;
        this.filePaths = filePaths;
        this.selectedOperator = selectedOperator;
        this.prefix = prefix;

        if (downloadImages.checkExternalStorage()) {
            extBaseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } else {
            extBaseDir = Environment.getDataDirectory();
        }
    }

    /**
     * Both lists are replaced in one call. Passing a filtered data list with unfiltered paths
     * would pair rows with the wrong images.
     */
    public void setFilterList(List<OperatorListGeSe> filteredModelList, ArrayList<String> filePaths) {
        this.data = filteredModelList;
        this.filePaths = filePaths;
        notifyDataSetChanged();
    }

    // inflates the cell layout from xml when needed
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResourceId, parent, false);
        return new MyViewHolder(view);
    }

    // binds the data to the UI of each row
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // item is final so that the click listener below captures this row's operator rather than
        // reading the position later.
        final OperatorListGeSe item = data.get(position);
   /* setting the image resource and title*/
        holder.txtTitle.setText(item.getServiceName());

        File file = null;

        // With null or empty filePaths, file stays null. The row then ends on the placeholder
        // unless the drawable lookup succeeds.
        if (filePaths != null && !filePaths.isEmpty()) { // UtilityServices passes none (null)
            file = new File(context.getFilesDir(), filePaths.get(position));
        }
        int imageDrawable = context.getResources().getIdentifier("0", "drawable", context.getPackageName());
        if (imageDrawable != 0) {
            Picasso.get().load(imageDrawable).fit().placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable)
                    .into(holder.imageItem);
        } else {
            if (file != null && file.exists()) {
                Picasso.get().load(file).fit().placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable)
                        .into(holder.imageItem);
            } else {
                try {
                    Picasso.get().load(R.drawable.imagenotavailable).fit().placeholder(R.drawable.imagenotavailable)
                            .error(R.drawable.imagenotavailable).into(holder.imageItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // A new listener is set on each bind, replacing any listener set when this holder showed
        // another row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOperator.callMethod(item.getServiceName(), item.getServiceId());
            }
        });
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // data must not be null. The count follows whichever list setFilterList installed last.
        return data.size();
    }

    // stores and recycles views as they are scrolled off screen
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageItem;
        TextView txtTitle;

        MyViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.spinnerOperator);
            imageItem = itemView.findViewById(R.id.spinnerimageIcon);
        }
    }

}
