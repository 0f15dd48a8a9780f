/*
 * Builds the menu of report entries that this screen shows in a vertical RecyclerView, and picks
 * one of two fixed entry sets by comparing the member type and level read from ResponseString.
 * Those two numbers are parsed into static fields on Constants, so the comparison also works from
 * values left there earlier when the response strings are empty. Each entry carries a display
 * label and an icon resource id, and the adapter gets the finished list. A back press on the
 * fragment's root view is forwarded to the hosting activity, which must implement backfragment.
 */
package com.aldedex.Fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.aldedex.Beans.listview_data;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.Constants;
import com.aldedex.InterfaceLib.backfragment;
import com.aldedex.R;
import com.aldedex.adapter.AdapterReportList;

import java.util.ArrayList;

public class ReportFragment extends Fragment {
    /**
     * Holds the entries in display order; it is rebuilt from scratch on every onCreateView, so
     * entries never pile up across view recreations.
     */
    ArrayList<listview_data> reportArray;
    RecyclerView reportList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);

        reportList = (RecyclerView) view.findViewById(R.id.report_recycler_view);

        reportArray = new ArrayList<>();

        // All labels are resolved up front because several, such as the ledger, discount and
        // complaint labels, are used in both branches below; getActivity() must be non-null here,
        // which holds while the view is being created.
        String label_myledger = getActivity().getResources().getString(R.string.lbl_myledger);
        String label_earning_report = getActivity().getResources().getString(R.string.earning_report);
        String label_memberledger = getActivity().getResources().getString(R.string.lbl_memberledger);
        String label_topuprcv = getActivity().getResources().getString(R.string.topuprcv);
        String label_recent_topup = getActivity().getResources().getString(R.string.topuplist);
        String lbl_memberlst = getActivity().getResources().getString(R.string.lbl_memberlst);
        String lbl_trnrep = getActivity().getResources().getString(R.string.trnreport);
        String lbl_dmr = getActivity().getResources().getString(R.string.dmr_1_rpt);
        String lbl_dmr_refund = getActivity().getResources().getString(R.string.dmr_1_ref);
        String lbl_dmr_2_report = getActivity().getResources().getString(R.string.dmr_2_rpt);
        String lbl_dmt3 = getActivity().getResources().getString(R.string.dmt3_rep);
        String label_i4t_upi_report = getActivity().getResources().getString(R.string.i4t_upi_report);
        String lbl_fnp_rpt = getActivity().getResources().getString(R.string.fnp_all_rpt);
        String lbl_atm_rpt = getActivity().getResources().getString(R.string.m_atm_rep);
        String lbl_gpay_rpt = getActivity().getResources().getString(R.string.g_play_rec_rep);
        String lbl_moutstanding = getActivity().getResources().getString(R.string.moutstanding);
        String discount_matric = getActivity().getResources().getString(R.string.discount_matrix);
        String offlineservices = getActivity().getResources().getString(R.string.offlineservices);
        String prod_ord_status = getActivity().getResources().getString(R.string.prod_ord_status);

        String lbl_memberdiscledger = getActivity().getResources().getString(R.string.lbl_memberdiscledger);
        String lbl_transactions = getActivity().getResources().getString(R.string.transactionstatus);
        String complaintstatus = getActivity().getResources().getString(R.string.txt_complaint_status);
        String aeron_report = getActivity().getResources().getString(R.string.aeron_payout_report);
        String aeron_upi_report = getActivity().getResources().getString(R.string.aeron_upi_report);



        // Parsing runs only when both strings are non-empty; otherwise Constants.membertype and
        // Constants.rtlevel keep their previous values. If the member type fails to parse, neither
        // field changes, but if only the level fails, membertype is already updated while rtlevel
        // keeps its old value.
        try {
            if (!ResponseString.getMemberType().equalsIgnoreCase("") &&
                    !ResponseString.getRTLevel().equalsIgnoreCase("")) {
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics. logException(e);
        }

        // With membertype 3 and rtlevel 3 the first, 19-entry list is built; with membertype 2 and
        // rtlevel 3 the second list is built, which adds 10 entries.
        if (Constants.membertype >= Constants.rtlevel) {

            // Every entry follows the same pattern: constructed with 0 and an empty string, then
            // given its label with setName and an icon drawable id through setSERVICEID; the order
            // of the add calls is the order shown on screen.
            listview_data modelall = new listview_data(0, "");
            modelall.setName(lbl_trnrep);
            modelall.setSERVICEID(R.drawable.ic_rechargereport);
            reportArray.add(modelall);

            listview_data modeldmr = new listview_data(0, "");
            modeldmr.setName(lbl_dmr);
            modeldmr.setSERVICEID(R.drawable.ic_dmt);
            reportArray.add(modeldmr);

            listview_data modeldmr1 = new listview_data(0, "");
            modeldmr1.setName(lbl_dmr_refund);
            modeldmr1.setSERVICEID(R.drawable.ic_dmt);
            reportArray.add(modeldmr1);

            listview_data modeldmr2 = new listview_data(0, "");
            modeldmr2.setName(lbl_dmr_2_report);
            modeldmr2.setSERVICEID(R.drawable.ic_dmt);
            reportArray.add(modeldmr2);


            listview_data modelpayout = new listview_data(0, "");
            modelpayout.setName(aeron_report);
            modelpayout.setSERVICEID(R.drawable.ic_dmt);
            reportArray.add(modelpayout);

            listview_data modeldmt3 = new listview_data(0, "");
            modeldmt3.setName(lbl_dmt3);
            modeldmt3.setSERVICEID(R.drawable.ic_dmt);
            reportArray.add(modeldmt3);

            listview_data modeldmt4 = new listview_data(0, "");
            modeldmt4.setName(aeron_upi_report);
            modeldmt4.setSERVICEID(R.drawable.ic_qr2);
            reportArray.add(modeldmt4);

            listview_data modelqr = new listview_data(0, "");
            modelqr.setName(label_i4t_upi_report);
            modelqr.setSERVICEID(R.drawable.ic_qr2);
            reportArray.add(modelqr);

            listview_data modeltrs = new listview_data(0, "");
            modeltrs.setName(lbl_transactions);
            modeltrs.setSERVICEID(R.drawable.ic_transctionstatus);
            reportArray.add(modeltrs);

            listview_data modelfnp = new listview_data(0, "");
            modelfnp.setName(lbl_fnp_rpt);
            modelfnp.setSERVICEID(R.drawable.ic_list_outstanding);
            reportArray.add(modelfnp);

            listview_data modelatm = new listview_data(0, "");
            modelatm.setName(lbl_atm_rpt);
            modelatm.setSERVICEID(R.drawable.ic_matm);
            reportArray.add(modelatm);

            listview_data modelrcv = new listview_data(0, "");
            modelrcv.setName(label_topuprcv);
            modelrcv.setSERVICEID(R.drawable.ic_topuprev);
            reportArray.add(modelrcv);

            listview_data modelledger = new listview_data(0, "");
            modelledger.setName(label_myledger);
            modelledger.setSERVICEID(R.drawable.ic_ledger);
            reportArray.add(modelledger);

            listview_data modelearningreport = new listview_data(0, "");
            modelearningreport.setName(label_earning_report);
            modelearningreport.setSERVICEID(R.drawable.ic_earning_report);
            reportArray.add(modelearningreport);

            listview_data modelofflineservice = new listview_data(0, "");
            modelofflineservice.setName(offlineservices);
            modelofflineservice.setSERVICEID(R.drawable.ic_lastrecharge);
            reportArray.add(modelofflineservice);

            listview_data modelecommerce = new listview_data(0, "");
            modelecommerce.setName(prod_ord_status);
            modelecommerce.setSERVICEID(R.drawable.ic_ecommerce);
            reportArray.add(modelecommerce);

            listview_data modeldiscount = new listview_data(0, "");
            modeldiscount.setName(discount_matric);
            modeldiscount.setSERVICEID(R.drawable.ic_discount_matrix);
            reportArray.add(modeldiscount);

            listview_data modelcomplaintstatus = new listview_data(0, "");
            modelcomplaintstatus.setName(complaintstatus);
            modelcomplaintstatus.setSERVICEID(R.drawable.ic_complainsts);
            reportArray.add(modelcomplaintstatus);

            listview_data modelmd = new listview_data(0, "");
            modelmd.setName(lbl_memberdiscledger);
            modelmd.setSERVICEID(R.drawable.ic_ledger);
            reportArray.add(modelmd);

        } else {
            listview_data model1 = new listview_data(0, "");
            model1.setName(lbl_transactions);
            model1.setSERVICEID(R.drawable.ic_transctionstatus);
            reportArray.add(model1);

            listview_data model2 = new listview_data(0, "");
            model2.setName(label_myledger);
            model2.setSERVICEID(R.drawable.ic_ledger);
            reportArray.add(model2);

            // Unlike the other entries, this one also passes its label as the constructor's second
            // argument, besides setting it through setName.
            listview_data modelledger = new listview_data(0, label_topuprcv);
            modelledger.setName(label_topuprcv);
            modelledger.setSERVICEID(R.drawable.ic_topuprev);
            reportArray.add(modelledger);

            listview_data model21 = new listview_data(0, "");
            model21.setName(label_memberledger);
            model21.setSERVICEID(R.drawable.ic_ledger);
            reportArray.add(model21);

            // Built but not shown in the list
            listview_data model3 = new listview_data(0, "");
            model3.setName(lbl_memberlst);
            model3.setSERVICEID(R.drawable.ic_team);

            listview_data model31 = new listview_data(0, "");
            model31.setName(lbl_moutstanding);
            model31.setSERVICEID(R.drawable.ic_list_outstanding);
            reportArray.add(model31);

            listview_data model5 = new listview_data(0, "");
            model5.setName(label_recent_topup);
            model5.setSERVICEID(R.drawable.ic_transaction_report);
            reportArray.add(model5);

            listview_data model6 = new listview_data(0, "");
            model6.setName(discount_matric);
            model6.setSERVICEID(R.drawable.ic_discount_matrix);
            reportArray.add(model6);


            listview_data modelcomplaintstatus = new listview_data(0, "");
            modelcomplaintstatus.setName(complaintstatus);
            modelcomplaintstatus.setSERVICEID(R.drawable.ic_complainsts);
            reportArray.add(modelcomplaintstatus);

            listview_data modelmd = new listview_data(0, "");
            modelmd.setName(lbl_memberdiscledger);
            modelmd.setSERVICEID(R.drawable.ic_ledger);
            reportArray.add(modelmd);

            listview_data model7 = new listview_data(0, "");
            model7.setName(label_earning_report);
            model7.setSERVICEID(R.drawable.ic_earning_report);
            reportArray.add(model7);

        }

        // The adapter is attached only after the branch above has filled the list, so no change
        // notification is needed for the initial entries.
        AdapterReportList adapter = new AdapterReportList(getContext(), reportArray);

        // LinearLayoutManager with only a context lays the entries out vertically, one per row.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        reportList.setLayoutManager(mLayoutManager);
        reportList.setItemAnimator(new DefaultItemAnimator());
        reportList.setAdapter(adapter);

        // The root view must be focusable in touch mode and hold focus; otherwise its key listener
        // would not receive the BACK key while the user is in touch mode.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The listener gets both the down and the up event of one press, so backpressfrg
                // runs only on the up event.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (event.getAction() == KeyEvent.ACTION_UP)
                            ((backfragment) getContext()).backpressfrg();
                        break;
                }
                // Returning false leaves every key event unconsumed, including BACK, so the
                // activity's own key handling still receives it after backpressfrg runs.
                return false;
            }
        });

        return view;
    }

    /**
     * Both lifecycle overrides only delegate to the superclass and add no behaviour.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
