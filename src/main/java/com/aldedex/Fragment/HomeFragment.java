/*
 * Builds the home screen: icon grids filled from the logged-in member's right codes, wallet
 * balances, two banner sliders and a news ticker, plus a server-checked route into the payment
 * screens listed in the aeps group. onCreateView chooses one of two grid layouts from
 * Constants.membertype and reads every right from the shared ResponseString. onResume shows
 * balances from that same shared state each time the screen returns. A tap on an aeps-group icon
 * calls checkCMSLogin, which posts a SOAP request and hands the parsed MRRESP object to
 * checkVerification. That step opens a service activity, asks getSDKParameters for SDK
 * credentials, or starts onboarding, and the onboarding result feeds back into checkCMSLogin.
 */
package com.aldedex.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.aldedex.AsyncLib.AsynctaskNewsTicker;
import com.aldedex.BaseActivity;
import com.aldedex.BasePage;
import com.aldedex.Beans.listview_data;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.Constants;
import com.aldedex.InterfaceLib.callback;
import com.aldedex.LoginLib;
import com.aldedex.NewsTickerActivity;
import com.aldedex.NotificationList;
import com.aldedex.PicassoImageLoadingService;
import com.aldedex.R;
import com.aldedex.adapter.AdapterHomeIcon;
import com.aldedex.adapter.AdapterHomeTopIcon;
import com.aldedex.adapter.GridviewAdapter;
import com.aldedex.bannerslider.Slider;
import com.aldedex.bannerslider.adapters.SliderAdapter;
import com.aldedex.bannerslider.viewholder.ImageSlideViewHolder;
import com.aldedex.fingpayservice.FNPAeps;
import com.aldedex.fingpayservice.FNPAeps2FA;
import com.aldedex.fingpayservice.FNPAepsCashDepo;
import com.aldedex.fingpayservice.FNPOnboardingActivity;
import com.aldedex.fingpayservice.FingPeMATMActivity;
import com.tapits.ubercms_bc_sdk.LoginScreen;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns the home screen's views and both activity-result launchers; all server state
 * it reads comes from static getters on ResponseString and Constants.
 */
public class HomeFragment extends Fragment {
    /**
     * Static, so it points at the ticker view of whichever HomeFragment instance last ran
     * onCreateView, and other classes can reach it without a fragment reference.
     */
    public static TextView textViewMarqToLeft;
    private RecyclerView homeList, transferlist, billpaymentlist, financelist, bookinglist, rvAeps;
    private TextView txt_tranfermoney,  txtfiance, txt_recharge, txt_booking, txt_aeps, textbillpayment;
    private TextView tvBalance, tvDmrBal;
    /**
     * Scratch holder reused for every icon built in onCreateView; each new item is created and
     * then added to one of the lists below.
     */
    listview_data lv;
    /**
     * The five icon lists are replaced with fresh ArrayLists inside onCreateView, so recreating
     * the view does not stack duplicate icons.
     */
    ArrayList<listview_data> billpaymneticonArray = new ArrayList<>();
    ArrayList<listview_data> transfreiconmArray = new ArrayList<>();
    ArrayList<listview_data> bookingiconArray = new ArrayList<>();
    ArrayList<listview_data> financeiconArray = new ArrayList<>();
    ArrayList<listview_data> aepsiconarry = new ArrayList<>();
    private Slider slider, slider2;
    ImageView ivRefresh;
    LinearLayout llAepsWallet;
    ImageView ivAepsWallet;
    View vDivider;
    boolean wallettransfer = false;
    /**
     * Starts empty and is only assigned inside the ticker callback; onCreateView reads it to
     * decide whether the ticker is shown.
     */
    String newsInfo = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        homeList = view.findViewById(R.id.rv_recharge);
        transferlist = view.findViewById(R.id.rv_transfer);
        billpaymentlist = view.findViewById(R.id.rv_billpayment);
        financelist = view.findViewById(R.id.rv_finance);
        bookinglist = view.findViewById(R.id.rv_booking);
        rvAeps = view.findViewById(R.id.rv_aeps);
        textViewMarqToLeft = view.findViewById(R.id.home_foter);
        txt_tranfermoney = view.findViewById(R.id.txt_tr);
        textbillpayment = view.findViewById(R.id.txt_billpayment);
        txtfiance = view.findViewById(R.id.txt_fiance);
        txt_recharge = view.findViewById(R.id.txt_recharge);
        txt_booking = view.findViewById(R.id.txt_booking);
        txt_aeps = view.findViewById(R.id.txt_aeps);
        ivRefresh = view.findViewById(R.id.iv_refresh);
        tvBalance = view.findViewById(R.id.tv_wal_bal);
        tvDmrBal = view.findViewById(R.id.tv_dmr_bal);
        vDivider = view.findViewById(R.id.v_divider);
        llAepsWallet = view.findViewById(R.id.ll_aeps_wallet);
        ivAepsWallet = view.findViewById(R.id.iv_aeps_image);
        // The image loader is registered on the Slider class itself, not on one slider, and this
        // happens before any adapter is set so slides can fetch their images.
        Slider.init(new PicassoImageLoadingService(getContext()));
        slider = view.findViewById(R.id.banner_slider1);
        slider.setIndicatorStyle(2);
        // Each slider gets its own MainSliderAdapter instance, but both show the same six images.
        slider.setAdapter(new MainSliderAdapter());
        // Both sliders open on the first of the six slides.
        slider.setSelectedSlide(0);
        Slider.init(new PicassoImageLoadingService(getContext()));
        slider2 = view.findViewById(R.id.banner_slider2);
        slider2.setIndicatorStyle(2);
        slider2.setAdapter(new MainSliderAdapter());
        slider2.setSelectedSlide(0);
        // A tap on the ticker loads the news list and, on success, leaves this screen for the news
        // screen.
        textViewMarqToLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With no connection the tap does nothing; no message is shown.
                    if (NotificationList.isInternetConnected(requireActivity())) {
                        // The callback takes its status from ResponseString rather than from its
                        // argument; a status code of "0" counts as success.
                        AsynctaskNewsTicker menuload = new AsynctaskNewsTicker(requireActivity(), new callback() {
                            @Override
                            public void run(String newsInfo) {
                                BasePage.closeProgressDialog();
                                if (ResponseString.getStcode().equals("0")) {
                                    // Stores the received text in this instance before the host
                                    // activity is finished.
                                    HomeFragment.this.newsInfo = newsInfo;
                                    Intent intent = new Intent(requireActivity(), NewsTickerActivity.class);
                                    startActivity(intent);
                                    // The host activity is finished after the news screen starts,
                                    // so Back from the news screen does not return here.
                                    requireActivity().finish();
                                } else {
                                    try {
                                        // Shows the server's status message; any exception from
                                        // building the toast is printed and dropped so the
                                        // callback cannot crash the app.
                                        BasePage.toastValidationMessage(requireActivity(), ResponseString.getStmsg(), R.drawable.error);
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

                        // The progress dialog is shown before the task starts and closed first
                        // thing in the callback, whatever the status.
                        BasePage.showProgressDialog(requireActivity());
                        // The task is driven by calling onPreExecute directly with the service
                        // method name.
                        menuload.onPreExecute("GetNewsList");
                    }
                } catch (Exception e) {
                    // Errors from the connectivity check or task setup are printed and also sent
                    // to Crashlytics as non-fatal exceptions.
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the balance through BaseActivity.getBalance with its flag set to true.
                BaseActivity.getBalance(requireActivity(), true);
            }
        });

        // The ticker is hidden while newsInfo is empty; otherwise it shows the text as a one-line
        // marquee.
        if (newsInfo.isEmpty()) {
            textViewMarqToLeft.setVisibility(View.GONE);
        } else {
            // A TextView marquee scrolls only while the view is selected, so setSelected(true) is
            // needed together with single-line mode.
            textViewMarqToLeft.setSelected(true);
            textViewMarqToLeft.setSingleLine(true);
            textViewMarqToLeft.setText(newsInfo);
        }

        // Members whose type equals Constants.rtlevel get the service grids; every other type
        // falls to the else branch, which shows member-management grids and hides the recharge,
        // finance and aeps sections.
        if (Constants.membertype == Constants.rtlevel) {
            txt_tranfermoney.setText(getResources().getString(R.string.transfe_money));
            transfreiconmArray = new ArrayList<>();
            // Each icon is added only when LoginLib.checkArray finds its right code among the
            // member's rights, and the order of these checks is the order of icons in the grid.
            if (LoginLib.checkArray(ResponseString.getRights(), "438")) {
                lv = new listview_data(R.drawable.ic_topup, getResources().getString(R.string.addmoney));
                transfreiconmArray.add(lv);
            }
            if (LoginLib.checkArray(ResponseString.getRights(), "409")) {
                lv = new listview_data(R.drawable.topup, getResources().getString(R.string.topuprequest));
                transfreiconmArray.add(lv);
            }
            if (LoginLib.checkArray(ResponseString.getRights(), "439")) {
                lv = new listview_data(R.drawable.ic_topuptransfer, getResources().getString(R.string.txt_wallettransfer));
                transfreiconmArray.add(lv);
            }
            if (LoginLib.checkArray(ResponseString.getRights(), "427")) {
                lv = new listview_data(R.drawable.ic_aeps, getResources().getString(R.string.aeps_settelment));
                transfreiconmArray.add(lv);
            }

            // The transfer grid uses AdapterHomeTopIcon, while the other grids use
            // AdapterHomeIcon; all grids lay out four icons per row.
            AdapterHomeTopIcon adapterrecharge = new AdapterHomeTopIcon(getContext(), transfreiconmArray);
            transferlist.setLayoutManager(new GridLayoutManager(getContext(), 4));
            transferlist.setItemAnimator(new DefaultItemAnimator());
            transferlist.setAdapter(adapterrecharge);

            // Bill payment heading; its visibility is decided after the list is built, from
            // whether any icon was added.
            textbillpayment.setText(getResources().getString(R.string.txt_billpay));
            billpaymneticonArray = new ArrayList<>();
            if (LoginLib.checkArray(ResponseString.getRights(), "440")) {
                lv = new listview_data(R.drawable.ic_electricity, getResources().getString(R.string.lbl_electricity));
                billpaymneticonArray.add(lv);
            }
            if (LoginLib.checkArray(ResponseString.getRights(), "442")) {
                lv = new listview_data(R.drawable.ic_gas, getResources().getString(R.string.lbl_gas));
                billpaymneticonArray.add(lv);
            }
            if (LoginLib.checkArray(ResponseString.getRights(), "459")) {
                lv = new listview_data(R.drawable.ic_credit_card_red_24dp, getResources().getString(R.string.creditecard));
                billpaymneticonArray.add(lv);
            }
            if (LoginLib.checkArray(ResponseString.getRights(), "459")) {
                lv = new listview_data(R.drawable.ic_prepaid, getResources().getString(R.string.lbl_postpaid));
                billpaymneticonArray.add(lv);
            }
            if (LoginLib.checkArray(ResponseString.getRights(), "444")) {
                lv = new listview_data(R.drawable.ic_water, getResources().getString(R.string.lbl_water));
                billpaymneticonArray.add(lv);
            }
            if (LoginLib.checkArray(ResponseString.getRights(), "449")) {
                lv = new listview_data(R.drawable.ic_education, getResources().getString(R.string.educationfees));
                billpaymneticonArray.add(lv);
            }
            if (LoginLib.checkArray(ResponseString.getRights(), "443")) {
                lv = new listview_data(R.drawable.ic_insurance, getResources().getString(R.string.lbl_insurance));
                billpaymneticonArray.add(lv);
            }
            if (LoginLib.checkArray(ResponseString.getRights(), "441")) {
                lv = new listview_data(R.drawable.ic_landline, getResources().getString(R.string.lbl_landline));
                billpaymneticonArray.add(lv);
            }
            if (LoginLib.checkArray(ResponseString.getRights(), "458")) {
                lv = new listview_data(R.drawable.ic_broadband, getResources().getString(R.string.broadband));
                billpaymneticonArray.add(lv);
            }
            if (LoginLib.checkArray(ResponseString.getRights(), "421")) {
                lv = new listview_data(R.drawable.ic_ecommerce, getResources().getString(R.string.ecommerce));
                billpaymneticonArray.add(lv);
            }
            // Only the heading is hidden when the list is empty; the RecyclerView stays visible
            // and simply shows no items.
            if (billpaymneticonArray.isEmpty())
                textbillpayment.setVisibility(View.GONE);
            else
                textbillpayment.setVisibility(View.VISIBLE);
            AdapterHomeIcon adaptereonline = new AdapterHomeIcon(getContext(), billpaymneticonArray);
            billpaymentlist.setLayoutManager(new GridLayoutManager(getContext(), 4));
            billpaymentlist.setItemAnimator(new DefaultItemAnimator());
            billpaymentlist.setAdapter(adaptereonline);

            // Finance group; several entries share the ic_dmt drawable and differ only by their
            // label.
            txtfiance.setText(getResources().getString(R.string.txt_finance));
            financeiconArray = new ArrayList<>();
            if (LoginLib.checkArray(ResponseString.getRights(), "431")) {
                lv = new listview_data(R.drawable.ic_dmt, getResources().getString(R.string.dmt1));
                financeiconArray.add(lv);
            }
            if (LoginLib.checkArray(ResponseString.getRights(), "415")) {
                lv = new listview_data(R.drawable.ic_dmt, getResources().getString(R.string.dmt2));
                financeiconArray.add(lv);
            }
            if (LoginLib.checkArray(ResponseString.getRights(), "470")) {
                lv = new listview_data(R.drawable.ic_dmt, getResources().getString(R.string.aeron_payout));
                financeiconArray.add(lv);
            }
            if (LoginLib.checkArray(ResponseString.getRights(), "462")) {
                lv = new listview_data(R.drawable.ic_dmt, getResources().getString(R.string.dmt3));
                financeiconArray.add(lv);
            }
            if (LoginLib.checkArray(ResponseString.getRights(), "471")) {
                lv = new listview_data(R.drawable.ic_qr2, getResources().getString(R.string.aeron_upi));
                financeiconArray.add(lv);
            }
            if (LoginLib.checkArray(ResponseString.getRights(), "463")) {
                lv = new listview_data(R.drawable.ic_qr2, getResources().getString(R.string.i4t_upi));
                financeiconArray.add(lv);
            }
            if (LoginLib.checkArray(ResponseString.getRights(), "410")) {
                lv = new listview_data(R.drawable.ic_payout, getResources().getString(R.string.redeem));
                financeiconArray.add(lv);
            }
            // For example, a member holding only right "410" gets one icon, the redeem entry, and
            // the finance heading stays visible.
            if (financeiconArray.isEmpty())
                txtfiance.setVisibility(View.GONE);
            else
                txtfiance.setVisibility(View.VISIBLE);

            AdapterHomeIcon financeadapter = new AdapterHomeIcon(getContext(), financeiconArray);
            financelist.setLayoutManager(new GridLayoutManager(getContext(), 4));
            financelist.setItemAnimator(new DefaultItemAnimator());
            financelist.setAdapter(financeadapter);

            // Booking group; its heading text is not set in this branch, so it keeps the text from
            // the layout.
            bookingiconArray = new ArrayList<>();
            if (LoginLib.checkArray(ResponseString.getRights(), "414")) {
                lv = new listview_data(R.drawable.ic_flight, getResources().getString(R.string.flightbooking));
                bookingiconArray.add(lv);
            }
            if (LoginLib.checkArray(ResponseString.getRights(), "411")) {
                lv = new listview_data(R.drawable.ic_bus, getResources().getString(R.string.bus_private));
                bookingiconArray.add(lv);
            }
            if (LoginLib.checkArray(ResponseString.getRights(), "413")) {
                lv = new listview_data(R.drawable.ic_hotel, getResources().getString(R.string.hotelbooking));
                bookingiconArray.add(lv);
            }
            if (bookingiconArray.isEmpty())
                txt_booking.setVisibility(View.GONE);
            else
                txt_booking.setVisibility(View.VISIBLE);

            AdapterHomeIcon adapterbooking = new AdapterHomeIcon(getContext(), bookingiconArray);
            bookinglist.setLayoutManager(new GridLayoutManager(getContext(), 4));
            bookinglist.setItemAnimator(new DefaultItemAnimator());
            bookinglist.setAdapter(adapterbooking);

            // Aeps group; these are the only icons whose clicks this fragment handles itself.
            aepsiconarry = new ArrayList<>();
            if (LoginLib.checkArray(ResponseString.getRights(), "424")) {
                lv = new listview_data(R.drawable.ic_aeps, getResources().getString(R.string.aeps));
                aepsiconarry.add(lv);
            }
            if (LoginLib.checkArray(ResponseString.getRights(), "467")) {
                lv = new listview_data(R.drawable.ic_adhar, getResources().getString(R.string.aadhaar_pay));
                aepsiconarry.add(lv);
            }
            if (LoginLib.checkArray(ResponseString.getRights(), "448")) {
                lv = new listview_data(R.drawable.ic_atm, getResources().getString(R.string.m_atm));
                aepsiconarry.add(lv);
            }
            if (LoginLib.checkArray(ResponseString.getRights(), "620")) {
                lv = new listview_data(R.drawable.ic_emi, getResources().getString(R.string.aeps_deposite));
                aepsiconarry.add(lv);
            }
            if (LoginLib.checkArray(ResponseString.getRights(), "486")) {
                lv = new listview_data(R.drawable.ic_debitmoney, getResources().getString(R.string.cms_app));
                aepsiconarry.add(lv);
            }
            if (aepsiconarry.isEmpty())
                txt_aeps.setVisibility(View.GONE);
            else
                txt_aeps.setVisibility(View.VISIBLE);
            // Only this adapter gets a click listener here, and the listener receives the tapped
            // item's label rather than its position.
            AdapterHomeIcon adaeravatarterbooking1 = new AdapterHomeIcon(getContext(), aepsiconarry);
            adaeravatarterbooking1.setOnClickListener(new AdapterHomeIcon.OnClickMenuListener() {
                @Override
                public void onMenuClick(String menuName) {
                    // Dispatch is by exact display text, so a label must equal one of these five
                    // string resources to reach checkCMSLogin; any other label is ignored.
                    if (menuName.equals(getResources().getString(R.string.m_atm))
                            || menuName.equals(getResources().getString(R.string.aeps))
                            || menuName.equals(getResources().getString(R.string.aadhaar_pay))
                            || menuName.equals(getResources().getString(R.string.aeps_deposite))
                            || menuName.equals(getResources().getString(R.string.cms))) {

                        checkCMSLogin(menuName);
                    }
                }
            });
            rvAeps.setLayoutManager(new GridLayoutManager(getContext(), 4));
            rvAeps.setItemAnimator(new DefaultItemAnimator());
            rvAeps.setAdapter(adaeravatarterbooking1);
            // The recharge list is built on demand: when Constants.finalArray is null, setHashMap
            // runs first and then setFunctions, in that order.
            if (Constants.finalArray == null) {
                LoginLib.setHashMap();
                LoginLib.setFunctions();
            }
            // The recharge grid is bound to the shared Constants.finalArray rather than to a list
            // owned by this fragment.
            GridviewAdapter gridviewAdapter = new GridviewAdapter(getContext(), Constants.finalArray);
            homeList.setLayoutManager(new GridLayoutManager(getContext(), 4));
            homeList.setItemAnimator(new DefaultItemAnimator());
            homeList.setAdapter(gridviewAdapter);
            // The heading is shown only when the list exists and has at least one item.
            if (Constants.finalArray != null && !Constants.finalArray.isEmpty()) {
                txt_recharge.setVisibility(View.VISIBLE);
            } else txt_recharge.setVisibility(View.GONE);

        } else {
            // Non-retail branch: recharge, finance and aeps sections are hidden, and the bill
            // payment heading is renamed to the member heading.
            financelist.setVisibility(View.GONE);
            textbillpayment.setText(getResources().getString(R.string.txt_member));
            txt_recharge.setVisibility(View.GONE);
            homeList.setVisibility(View.GONE);
            rvAeps.setVisibility(View.GONE);
            txt_aeps.setVisibility(View.GONE);
            txt_tranfermoney.setText(getResources().getString(R.string.transfe_money));
            transfreiconmArray = new ArrayList<>();
            // Add money is added in this branch without any rights check, so the transfer grid is
            // never empty here.
            lv = new listview_data(R.drawable.ic_topup, getResources().getString(R.string.addmoney));
            transfreiconmArray.add(lv);
            // Each icon here is accepted under either of two right codes; for example, holding
            // "210" alone or "310" alone is enough for the top-up request icon.
            if (LoginLib.checkArray(ResponseString.getRights(), "210") || LoginLib.checkArray(ResponseString.getRights(), "310")) {
                lv = new listview_data(R.drawable.topup, getResources().getString(R.string.topuprequest));
                transfreiconmArray.add(lv);
            }
            if (LoginLib.checkArray(ResponseString.getRights(), "318") || LoginLib.checkArray(ResponseString.getRights(), "218")) {
                lv = new listview_data(R.drawable.ic_topuptransfer, getResources().getString(R.string.txt_wallettransfer));
                transfreiconmArray.add(lv);
            }
            AdapterHomeTopIcon adapterrecharge = new AdapterHomeTopIcon(getContext(), transfreiconmArray);
            transferlist.setLayoutManager(new GridLayoutManager(getContext(), 4));
            transferlist.setItemAnimator(new DefaultItemAnimator());
            transferlist.setAdapter(adapterrecharge);
            // The bill payment list is reused for member-management items, shown under the member
            // heading set above.
            billpaymneticonArray = new ArrayList<>();
            if (LoginLib.checkArray(ResponseString.getRights(), "201") || LoginLib.checkArray(ResponseString.getRights(), "301")) {
                lv = new listview_data(R.drawable.ic_registration, getResources().getString(R.string.txt_Registration));
                billpaymneticonArray.add(lv);
            }
            // Created here because a report item below is added to it before the booking grid is
            // set up.
            bookingiconArray = new ArrayList<>();

            if (LoginLib.checkArray(ResponseString.getRights(), "202") || LoginLib.checkArray(ResponseString.getRights(), "302")) {
                lv = new listview_data(R.drawable.ic_topuptransfer, getResources().getString(R.string.topuptransfer));
                billpaymneticonArray.add(lv);
            }

            if (LoginLib.checkArray(ResponseString.getRights(), "219") || LoginLib.checkArray(ResponseString.getRights(), "319")) {
                lv = new listview_data(R.drawable.ic_registration, getResources().getString(R.string.lbl_memberlst));
                billpaymneticonArray.add(lv);
            }
            if (LoginLib.checkArray(ResponseString.getRights(), "203") || LoginLib.checkArray(ResponseString.getRights(), "303")) {
                lv = new listview_data(R.drawable.ic_member_debit, getResources().getString(R.string.txt_mdebit));
                billpaymneticonArray.add(lv);
            }
            // This item goes into the booking list, not the bill list, so it appears under the
            // renamed top-up heading.
            if (LoginLib.checkArray(ResponseString.getRights(), "211") || LoginLib.checkArray(ResponseString.getRights(), "311")) {
                lv = new listview_data(R.drawable.ic_rechargereport, getResources().getString(R.string.topuprequestlist));
                bookingiconArray.add(lv);
            }
            AdapterHomeIcon adaeravatarterbooking = new AdapterHomeIcon(getContext(), billpaymneticonArray);
            billpaymentlist.setLayoutManager(new GridLayoutManager(getContext(), 4));
            billpaymentlist.setItemAnimator(new DefaultItemAnimator());
            billpaymentlist.setAdapter(adaeravatarterbooking);

            // Renames the booking heading; this grid holds top-up report, redeem and voucher items
            // in this branch.
            txt_booking.setText(getResources().getString(R.string.topup));
            if (LoginLib.checkArray(ResponseString.getRights(), "212") || LoginLib.checkArray(ResponseString.getRights(), "312")) {
                lv = new listview_data(R.drawable.ic_reedam, getResources().getString(R.string.redeem));
                bookingiconArray.add(lv);
            }

            if (LoginLib.checkArray(ResponseString.getRights(), "204") || LoginLib.checkArray(ResponseString.getRights(), "304")) {
                lv = new listview_data(R.drawable.ic_voucher, getResources().getString(R.string.txt_voucher));
                bookingiconArray.add(lv);
            }
            if (LoginLib.checkArray(ResponseString.getRights(), "205") || LoginLib.checkArray(ResponseString.getRights(), "305")) {
                lv = new listview_data(R.drawable.ic_rechargereport, getResources().getString(R.string.txt_vouchersummary));
                bookingiconArray.add(lv);
            }
            AdapterHomeIcon adaeravatarterbooking2 = new AdapterHomeIcon(getContext(), bookingiconArray);
            bookinglist.setLayoutManager(new GridLayoutManager(getContext(), 4));
            bookinglist.setItemAnimator(new DefaultItemAnimator());
            bookinglist.setAdapter(adaeravatarterbooking2);
        }
        // The same view is returned in both branches; balances are filled later, in onResume.
        return view;
    }

    /**
     * Runs on every resume, so the balance text always follows the latest value held in
     * ResponseString.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A "|" in the balance means two wallets: the first part is the main balance and the
        // second is the other wallet, e.g. "120.50|40.00" shows "₹120.50" and "₹40.00" and reveals
        // the second wallet row.
        if (ResponseString.getBal().contains("|")) {
            // The pipe is escaped because split takes a regular expression, in which a bare "|"
            // means alternation; any parts after the second are not shown.
            String balData[] = ResponseString.getBal().split("\\|");
            tvBalance.setText("₹" + balData[0]);
            tvDmrBal.setText("₹" + balData[1]);
            vDivider.setVisibility(View.VISIBLE);
            llAepsWallet.setVisibility(View.VISIBLE);
            ivAepsWallet.setVisibility(View.VISIBLE);
        } else {
            // Without a "|", the whole string is shown as the main balance and the divider and
            // second wallet views are hidden.
            String bal = ResponseString.getBal();
            tvBalance.setText("₹" + bal);
            vDivider.setVisibility(View.GONE);
            llAepsWallet.setVisibility(View.GONE);
            ivAepsWallet.setVisibility(View.GONE);
        }
    }

    /**
     * Inner class so the fragment can create it directly; it serves a fixed set of six remote
     * images.
     */
    public class MainSliderAdapter extends SliderAdapter {
        @Override
        public int getItemCount() {
            // Must match the cases in onBindImageSlide, which cover positions 0 to 5; a larger
            // count would leave extra slides unbound.
            return 6;
        }

        @Override
        public void onBindImageSlide(int position, ImageSlideViewHolder viewHolder) {
            // Each position loads one fixed image URL, and the same fallback drawable is passed
            // for both of the other arguments.
            switch (position) {
                case 0:
                    viewHolder.bindImageSlide("https://www.payservice.example/Admin/Images/Front/slider/1/011.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
                case 1:
                    viewHolder.bindImageSlide("https://www.payservice.example/Admin/Images/Front/slider/1/012.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
                case 2:
                    viewHolder.bindImageSlide("https://www.payservice.example/Admin/Images/Front/slider/1/013.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
                case 3:
                    viewHolder.bindImageSlide("https://www.payservice.example/Admin/Images/Front/slider/1/014.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
                case 4:
                    viewHolder.bindImageSlide("https://www.payservice.example/Admin/Images/Front/slider/1/015.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
                case 5:
                    viewHolder.bindImageSlide("https://www.payservice.example/Admin/Images/Front/slider/1/016.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
            }
        }
    }

    /**
     * Asks the server for the service's status before opening any aeps-group screen, and hands the
     * answer to checkVerification.
     */
    void checkCMSLogin(String serviceName) {
        // The dialog is opened before the request and closed inside the response and error
        // listeners.
        BasePage.showProgressDialog(requireActivity());
        // Maps the label to a request code: cms gives 3, aeps 1, aadhaar_pay 2, m_atm 4 and
        // aeps_deposite 5, while any other label leaves 0; startOnboardLauncher maps these same
        // codes back to labels.
        int type = 0;
        if (serviceName.equals(getResources().getString(R.string.cms)))
            type = 3;
        else if (serviceName.equals(getResources().getString(R.string.aeps)))
            type = 1;
        else if (serviceName.equals(getResources().getString(R.string.aadhaar_pay)))
            type = 2;
        else if (serviceName.equals(getResources().getString(R.string.m_atm)))
            type = 4;
        else if (serviceName.equals(getResources().getString(R.string.aeps_deposite)))
            type = 5;

        // Request XML is built by string concatenation with the trimmed mobile number and
        // password; for example, tapping aeps sends an STP value of 1.
        String request = "<MRREQ><REQTYPE>FPAMD</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><STP>" + type + "</STP></MRREQ>";
        // Wraps the XML in a SOAP envelope for the named service operation before it is sent.
        request = BasePage.soapRequestdata(request, "FingPay_AepsMDetails");

        // Copied into a local that is never reassigned because type is changed above, and an
        // anonymous listener can only capture effectively final locals.
        int finalType = type;
        // Posts the SOAP body as raw bytes with the soap+xml content type at high priority, and
        // receives the reply as a single string.
        AndroidNetworking.post("https://www.payservice.example/mrechargewsa/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(request.getBytes())
                .setTag("FingPay_AepsMDetails")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {

                        // An empty reply is ignored.
                        if (!response.isEmpty()) {
                            BasePage.closeProgressDialog();
                            try {
                                // Keeps only the text from the first "{" to the last "}", removing
                                // the SOAP wrapper; a reply with no braces makes substring throw,
                                // which lands in the catch block and shows the generic error
                                // toast.
                                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject jsonObject1 = jsonObject.getJSONObject("MRRESP");
                                // Passes the inner MRRESP object along with the original label and
                                // numeric type, so checkVerification can route without recomputing
                                // them.
                                checkVerification(jsonObject1, serviceName, finalType);

                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.toastValidationMessage(requireActivity(), getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // When the error code is 0 only the detail text is logged; otherwise the
                        // code, body and detail are logged together.
                        if (anError.getErrorCode() != 0) {
                            Log.d("ContentValues", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                        } else {
                            Log.d("ContentValues", anError.getErrorDetail());
                        }
                        // On any network failure the dialog is closed and the generic error toast
                        // is shown.
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(requireActivity(), getResources().getString(R.string.error_occured), R.drawable.error);

                    }
                });
    }

    //FingPeSDK Code for CMS APK
    ActivityResultLauncher<Intent> startSDK = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Registered as a field initializer because registerForActivityResult must be called
            // while the fragment is being created; this callback receives the result of the SDK
            // screen started by initSDKParameters.
            if (result.getResultCode() == Activity.RESULT_OK) {
                // A missing TRANS_STATUS extra reads as false and is reported as a failed
                // transaction.
                boolean transStatus = result.getData().getBooleanExtra("TRANS_STATUS", false);
                if (transStatus) {
                    BasePage.toastValidationMessage(requireActivity(), "Transaction marked successfully", R.drawable.success);
                } else {
                    BasePage.toastValidationMessage(requireActivity(), "Transaction marked failed", R.drawable.error);
                }
            } else {
                // Any result code other than RESULT_OK, including a cancelled screen, is reported
                // as failed.
                BasePage.toastValidationMessage(requireActivity(), "Transaction marked failed", R.drawable.error);
            }
        }
    });

    /**
     * Fetches the SDK credentials for the cms path; it is called from checkVerification and from
     * the onboarding result.
     */
    void getSDKParameters() {
        BasePage.showProgressDialog(requireActivity());
        // Same request shape as checkCMSLogin but with a different REQTYPE and no STP element.
        String request = "<MRREQ><REQTYPE>FPGP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";
        request = BasePage.soapRequestdata(request, "FingPayCMS_GetParameter");

        AndroidNetworking.post("https://www.payservice.example/mrechargewsa/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(request.getBytes())
                .setTag("FingPayCMS_GetParameter")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            BasePage.closeProgressDialog();
                            try {
                                // Same brace extraction as in checkCMSLogin, so the SOAP wrapper
                                // is removed before JSON parsing.
                                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject jsonObject1 = jsonObject.getJSONObject("MRRESP");
                                // STMSG has a different type depending on the status: an object
                                // holding the credentials when STCODE is 0, and a plain message
                                // string otherwise.
                                int status = jsonObject1.getInt("STCODE");
                                if (status == 0) {
                                    JSONObject jsonObject2 = jsonObject1.getJSONObject("STMSG");
                                    // Launching the SDK is left to initSDKParameters; the dialog
                                    // has already been closed above.
                                    initSDKParameters(jsonObject2);
                                } else {
                                    BasePage.toastValidationMessage(requireActivity(), jsonObject1.getString("STMSG"), R.drawable.error);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.toastValidationMessage(requireActivity(), getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            Log.d("ContentValues", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                        } else {
                            Log.d("ContentValues", anError.getErrorDetail());
                        }
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(requireActivity(), getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                });
    }

    /**
     * Builds the launch intent for the SDK's LoginScreen from the credential object; a null object
     * gives an error toast and no launch.
     */
    void initSDKParameters(JSONObject jsonObject) {
        if (jsonObject == null) {
            BasePage.toastValidationMessage(requireActivity(), "Failed to fetch SDK parameters, please try again later", R.drawable.error);
            return;
        }
        try {
            Intent i = new Intent(requireActivity(), LoginScreen.class);
            // Pass the below parameter to start the sdk
            i.putExtra("MERCHANT_ID", jsonObject.getString("MID"));
            // Extras are read by key on the receiving side, so every key, including the spaced
            // "SECRET KEY", must keep its exact spelling.
            i.putExtra("SECRET KEY", jsonObject.getString("SKEY"));
            // TYPE_REF and AMOUNT are fixed values sent on every launch; only the credentials,
            // mobile number, location and firm name vary.
            i.putExtra("TYPE_REF", 101);
            i.putExtra("AMOUNT", "0");
            i.putExtra("MOBILE_NUMBER", ResponseString.getMobno());
            i.putExtra("SUPER_MERCHANTID", jsonObject.getString("SMID"));
            i.putExtra("IMEI", jsonObject.getString("IMEI"));
            // Latitude and longitude are held as strings in ResponseString and are parsed to
            // doubles here before being passed.
            i.putExtra("LATITUDE", Double.parseDouble(ResponseString.getLattitude()));
            i.putExtra("LONGITUDE", Double.parseDouble(ResponseString.getLongitud()));
            // Concatenating with an empty string turns a null firm name into the text "null"
            // instead of a null extra.
            i.putExtra("NAME", "" + ResponseString.getFirm());

            // The outcome arrives in the startSDK callback, which shows the success or failure
            // toast.
            startSDK.launch(i);

        } catch (JSONException e) {
            BasePage.toastValidationMessage(requireActivity(), "Failed to launch payment sdk, due to JSON Exception", R.drawable.error);
            e.printStackTrace();
        }

    }

    /**
     * Routes one aeps-group tap from the server's MRRESP object; with STCODE 0, the TFAS field of
     * the STMSG object picks the path, for example TFAS "1" with the aeps label opens FNPAeps with
     * isAEPS true, type 1 and the STMSG JSON as data.
     */
    private void checkVerification(JSONObject jsonObject, String serviceName, int type) {
        try {
            int status = jsonObject.getInt("STCODE");
            if (status == 0) {
                JSONObject jsonObject2 = jsonObject.getJSONObject("STMSG");
                String tfas = jsonObject2.getString("TFAS");
                // TFAS is compared as a string, so a numeric JSON value would be read as its text
                // form by getString before matching.
                switch (tfas) {
                    // Path "1" opens the matching service screen directly, or fetches SDK
                    // credentials for the cms label.
                    case "1":
                        if (serviceName.equals(getResources().getString(R.string.cms))) {
                            getSDKParameters();
                        } else if (serviceName.equals(getResources().getString(R.string.aeps))) {
                            Intent intent = new Intent(requireActivity(), FNPAeps.class);
                            intent.putExtra("isAEPS", true);
                            intent.putExtra("type", 1);
                            intent.putExtra("data", jsonObject2.toString());
                            requireActivity().startActivity(intent);
                        } else if (serviceName.equals(getResources().getString(R.string.aeps_deposite))) {
                            Intent intent = new Intent(requireActivity(), FNPAepsCashDepo.class);
                            requireActivity().startActivity(intent);
                        } else if (serviceName.equals(getResources().getString(R.string.aadhaar_pay))) {
                            Intent intent = new Intent(requireActivity(), FNPAeps.class);
                            intent.putExtra("isAEPS", false);
                            intent.putExtra("data", jsonObject2.toString());
                            intent.putExtra("type", 2);
                            requireActivity().startActivity(intent);
                        } else if (serviceName.equals(getResources().getString(R.string.m_atm))) {
                            Intent intent = new Intent(requireActivity(), FingPeMATMActivity.class);
                            requireActivity().startActivity(intent);
                        } else {
                            BasePage.toastValidationMessage(requireActivity(), "No Activity Found, Please Contact Developer", R.drawable.error);
                        }
                        break;
                    // Path "2": m_atm and cms behave as in path "1", while every other label opens
                    // FNPAeps2FA with flags derived from the label.
                    case "2":
                        if (serviceName.equals(getResources().getString(R.string.m_atm))) {
                            Intent intent = new Intent(requireActivity(), FingPeMATMActivity.class);
                            requireActivity().startActivity(intent);
                        } else if (serviceName.equals((getResources().getString(R.string.cms)))) {
                            getSDKParameters();
                        } else {
                            // optString returns an empty string when AANO is absent, so the extra
                            // is always present.
                            String aadharNumber = jsonObject2.optString("AANO");
                            Intent intent = new Intent(requireActivity(), FNPAeps2FA.class);
                            intent.putExtra("isAEPS", serviceName.equals(getResources().getString(R.string.aeps)));
                            intent.putExtra("isCashDepo", serviceName.equals(getResources().getString(R.string.aeps_deposite)));
                            intent.putExtra("AANO", aadharNumber);
                            // The numeric type passed on here is the one computed in
                            // checkCMSLogin, not recomputed from the label.
                            intent.putExtra("type", type);
                            intent.putExtra("data", jsonObject2.toString());
                            requireActivity().startActivity(intent);
                        }
                        break;
                    // Paths "3", "4" and "5" all open onboarding through startOnboardLauncher;
                    // they differ only in isEKYC, which is false for "3" and true for "4" and "5".
                    case "3":
                        Intent intent = new Intent(requireActivity(), FNPOnboardingActivity.class);
                        intent.putExtra("data", jsonObject2.toString());
                        intent.putExtra("type", type);
                        intent.putExtra("isEKYC", false);
                        startOnboardLauncher.launch(intent);
                        break;
                    case "4":
                    case "5":
                        // Reuses the variable declared in case "3": in a Java switch a local
                        // declared in one case stays in scope in later cases but is not
                        // initialized there, so it must be assigned again.
                        intent = new Intent(requireActivity(), FNPOnboardingActivity.class);
                        intent.putExtra("data", jsonObject2.toString());
                        intent.putExtra("type", type);
                        intent.putExtra("isEKYC", true);
                        startOnboardLauncher.launch(intent);
                        break;
                    // Any other TFAS value gets an error toast and nothing is launched.
                    default:
                        BasePage.toastValidationMessage(requireActivity(), "Invalid Response Received, Please Contact Developer", R.drawable.error);
                        break;
                }
            } else {
                // A non-zero STCODE means STMSG holds a message string, which is shown as the
                // error.
                BasePage.toastValidationMessage(requireActivity(), jsonObject.getString("STMSG"), R.drawable.error);
            }
        } catch (JSONException e) {
            // JSON errors are only printed: no toast appears, and the progress dialog was already
            // closed by the caller.
            e.printStackTrace();
        }
    }

    /**
     * Handles the onboarding result. On RESULT_OK with data, the returned "type" extra is mapped
     * back to a label (1 aeps, 2 aadhaar_pay, 4 m_atm, 5 aeps_deposite) and checkCMSLogin runs
     * again so the server decides the next step; e.g. type 2 sends a new request with STP 2. Type
     * 3 goes straight to getSDKParameters. Any other type, including the default 0, leaves the
     * label empty, and checkCMSLogin then sends STP 0. A non-OK result does nothing.
     */
    ActivityResultLauncher<Intent> startOnboardLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (result.getData() != null) {
                String serviceName = "";
                int type = result.getData().getIntExtra("type", 0);
                if (type == 1)
                    serviceName = requireActivity().getString(R.string.aeps);
                else if (type == 2)
                    serviceName = requireActivity().getString(R.string.aadhaar_pay);
                else if (type == 4)
                    serviceName = requireActivity().getString(R.string.m_atm);
                else if (type == 5)
                    serviceName = requireActivity().getString(R.string.aeps_deposite);
                else if (type == 3) {
                    getSDKParameters();
                    return;
                }
                checkCMSLogin(serviceName);
            } else {
                // RESULT_OK without any returned data is reported as a connectivity problem.
                BasePage.toastValidationMessage(requireActivity(), "Some connectivity issue occurs, please try again ", R.drawable.error);

            }
        }
    });
}
