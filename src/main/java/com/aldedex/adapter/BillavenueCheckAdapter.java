/*
 * Shows one checkbox per bill amount option and reports the running selection to the hosting
 * context. onBindViewHolder restores each box from an identity set of checked items, then installs
 * a listener that updates that set and two parallel string lists. One list holds the amount scaled
 * by 100 and the other the raw amount. After each change both lists are passed to the context,
 * which must implement checkedlist.
 */
package com.aldedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.Beans.BillAvenueGeSe;
import com.aldedex.Interfaces.checkedlist;
import com.aldedex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class BillavenueCheckAdapter  extends RecyclerView.Adapter<BillavenueCheckAdapter.MyViewholder> {
    Context context;
    ArrayList<BillAvenueGeSe> billAvenuearray = new ArrayList<BillAvenueGeSe>();
    int layoutResourceId;
    /**
     * Amounts multiplied by 100, as Double.toString text, in the order they were checked.
     */
    ArrayList<String> selectedStrings = new ArrayList<String>();
    /**
     * Raw amount strings in the order they were checked.
     */
    ArrayList<String> selectedStringsamt = new ArrayList<String>();
    /**
     * Identity-based, so two items with equal fields are tracked separately, and the check state
     * outlives view recycling.
     */
    private final Set<BillAvenueGeSe> checkedItems = Collections.newSetFromMap(new IdentityHashMap<BillAvenueGeSe, Boolean>());


    public BillavenueCheckAdapter(Context context, ArrayList<BillAvenueGeSe> billAvenuearray, int layoutResourceId) {

        this.context = context;
        this.billAvenuearray = billAvenuearray;
        this.layoutResourceId = layoutResourceId;

    }

    @NonNull
    @Override
    public MyViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
         View v = LayoutInflater.from(parent.getContext())
                .inflate(layoutResourceId, parent, false);

        MyViewholder vh = new MyViewholder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewholder holder, int position) {
        final BillAvenueGeSe billAvenueGeSe=billAvenuearray.get(position);
        // The label is the name, a line break, then "Rs" and the amount.
        holder.checkamt.setText(billAvenueGeSe.getAmtname().toString()+"\n Rs"+billAvenueGeSe.getAmtvalue());

        // The old listener is detached before setChecked; otherwise restoring a recycled row's
        // state would fire the previous item's listener and change the lists.
        holder.checkamt.setOnCheckedChangeListener(null);
        holder.checkamt.setChecked(checkedItems.contains(billAvenueGeSe));
        holder.checkamt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    checkedItems.add(billAvenueGeSe);
                } else {
                    checkedItems.remove(billAvenueGeSe);
                }

                if(b)
                {
                    // An item with an empty amount is marked checked but is neither added to the
                    // lists nor reported.
                    if (!billAvenueGeSe.getAmtvalue().isEmpty() )
                    {
                        double totamt = Double.parseDouble(billAvenueGeSe.getAmtvalue());
                        // Example: "12.5" becomes 1250.0 and is stored as "1250.0", while "12.5"
                        // goes into the raw list.
                        totamt=totamt*100;
                        selectedStrings.add(Double.toString(totamt));
                        selectedStringsamt.add(billAvenueGeSe.getAmtvalue());
                        checkedlist dc = (checkedlist) context;
                        dc.run(selectedStrings,selectedStringsamt);
                    }

                }
                else{
                    // selectedStrings holds the amount scaled by 100, as added above
                    if (!billAvenueGeSe.getAmtvalue().isEmpty()) {
                        selectedStrings.remove(Double.toString(Double.parseDouble(billAvenueGeSe.getAmtvalue()) * 100));
                    }
                    // remove drops only the first equal string, so with two checked items of equal
                    // amount one copy stays; the callback runs here even when the amount was
                    // empty.
                    selectedStringsamt.remove(billAvenueGeSe.getAmtvalue());
                    checkedlist dc = (checkedlist) context;
                    dc.run(selectedStrings,selectedStringsamt);

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return billAvenuearray.size();
    }

    /**
     * Caches the row's checkbox so binding skips the view lookup.
     */
    public class MyViewholder extends RecyclerView.ViewHolder {
        AppCompatCheckBox checkamt;
        public MyViewholder(View itemView) {
            super(itemView);
            checkamt = (AppCompatCheckBox) itemView.findViewById(R.id.chkamt);

        }
    }

}
