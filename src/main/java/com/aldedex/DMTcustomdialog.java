/*
 * Shows five money-transfer choices in a dialog and, when one is tapped, closes the dialog and
 * starts the matching send screen with the SPTP and type extras. The view and list are found in
 * onCreateView, and the rows and click listener are set in onActivityCreated, which runs after
 * dialog_ListView exists.
 */
package com.aldedex;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aldedex.BAmoneytransfer.BAMTSend;
import com.aldedex.Beans.listview_data;
import com.aldedex.adapter.ListviewAdapterone;
import com.aldedex.commonUpi.DMRUPIActivity;
import com.aldedex.dmrcmnmoneytransfer.DMRCMNBMTSend;
import com.aldedex.ekomoneytransfer.EKOMTSend;

/**
 * Menu of the money-transfer gateways (tile "sendmoney"); each row opens its send screen as the
 * home tiles do.
 */
public class DMTcustomdialog extends DialogFragment implements AdapterView.OnItemClickListener {
    ListView dialog_ListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customdialoglayout, null, false);
        dialog_ListView = (ListView) view.findViewById(R.id.dialoglist);
        getDialog().setTitle(getString(R.string.sendmoney));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Row order is what onItemClick relies on, since it picks the screen and SPTP from the
        // position alone, so reordering or inserting a row here changes what each row opens.
        listview_data[] list = new listview_data[]{
                new listview_data(R.drawable.ic_send_money, getString(R.string.dmt1)),
                new listview_data(R.drawable.ic_send_money, getString(R.string.dmt2)),
                new listview_data(R.drawable.ic_send_money, getString(R.string.dmt3)),
                new listview_data(R.drawable.ic_payout, getString(R.string.aeron_payout)),
                new listview_data(R.drawable.ic_send_money, getString(R.string.aeron_upi))
        };
        dialog_ListView.setAdapter(new ListviewAdapterone(getActivity(), R.layout.list_data_dmr, list));
        dialog_ListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getDialog().dismiss();
        // Position 0 opens BAMTSend, 1 opens EKOMTSend and 4 opens DMRUPIActivity, while both 2
        // and 3 open DMRCMNBMTSend and differ only in the SPTP below.
        Intent it = new Intent(getActivity(), position == 0 ? BAMTSend.class : position == 1 ? EKOMTSend.class
                : position == 4 ? DMRUPIActivity.class : DMRCMNBMTSend.class);
        // Row 3 sends "40", row 4 sends "41" and rows 0 to 2 send "5"; the type extra is the same
        // UPI label for every row.
        it.putExtra("SPTP", position == 3 ? "40" : position == 4 ? "41" : "5");
        it.putExtra("type", getString(R.string.aeron_upi));
        getActivity().startActivity(it);
        getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }
}
