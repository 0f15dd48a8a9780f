/*
 * Holds app-wide values as static fields. Some are fixed keys, request codes and broadcast action
 * names; others are mutable shared state such as service labels, bus-booking passenger details,
 * DTH activation choices, dialog references and the last location. Any class can read or write the
 * non-final fields, and their values last for the life of the process and are seen by every
 * screen. For example, membertype and rtlevel are written by ComplaintStatusReport when it builds
 * its menu.
 */
package com.aldedex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.location.Location;

import androidx.lifecycle.MutableLiveData;

import com.aldedex.BeansLib.ActivationDetails;
import com.aldedex.BeansLib.DTHOffer;
import com.aldedex.BeansLib.HomepageGeSe;

import java.util.ArrayList;
import java.util.Date;

public class Constants {
    /**
     * These strings have no initial value, so they stay null until some code assigns them.
     */
    public static String complaint, complaint_status, chat;
    public static String moneytransfer, bus_private, electricity,
            pancard, kyc_upload, bus_st, voucher, wallettransfer, lowbalmemlist,
            fasttag, movie_booking, irctc, postpaid, notification, flight,
            redeem, reports, setting, method, Emi, comingsoon, ecommerce,
            gPlayRecharge, internet;
    public static String dth, topup, services, insurance, dth_activation,
            routeId, aeps, busTypeid, busType, hotel, OtherUtility,
            OtherServices, prepaid, offlineservices, landline, trnstatus, LogId, water, gas, topuprequest, topuprequestlist, register, mdebit, voucher_summary, dthrefersh;
    /**
     * Both lists start null and are shared by every screen that reads them.
     */
    public static ArrayList<HomepageGeSe> finalArray;
    public static ArrayList<DTHOffer> offerArray;
    public static final String VERSION = "1000";
    public static final int dbVersion = 27;


    public static String SPTP = "";
    public static String SPTPUPI = "";
    /**
     * A boxed Boolean that starts at false; if null were assigned, an unboxing read would throw
     * NullPointerException.
     */
    public static Boolean isPayout = false;

    /**
     * Not final, so a change made at runtime applies to every later reader.
     */
    public static int connectTimeout = 60000;

    /**
     * Per LiveData rules, setValue must be called on the main thread, postValue may be called from
     * any thread, and active observers receive the latest value.
     */
    public static MutableLiveData<String> notificationObs = new MutableLiveData<>();
    //used for extra lists
    public static ArrayList<ActivationDetails> ctlArray, lglArray, bglArray;

    /**
     * Null until some code stores a location.
     */
    public static Location lastLocation;


    /**
     * Request codes for activity results; a result is matched to its request by comparing the code
     * with these values.
     */
    public static final int MT_Reg_RequestCode = 200;
    public static final int MT_Report_RequestCode = 300;
    public static final int MT_Send_RequestCode = 400;
    public static final int MT_Refund_RequestCode = 500;
    /**
     * Broadcast action strings; a sender and a receiver match only when they use the same string,
     * so both sides should refer to these constants.
     */
    public static final String drawer_menu_broadcast = "drawer_menu";
    public static final String homepage_update_broadcast = "home_bal_update";
    public static final String token_send_broadcast = "token_send";
    public static final String update_usedremain_bal_broadcast = "goBack";
    public static BroadcastReceiver drawer_broadcast;
    static AlertDialog toastDialog;
    public static ProgressDialog pleaseWaitDialog;


    public static String REQUESTATTR = "sRequest";
    public static String themeDetail = "Default Theme";

    public static final String GENDER_MALE = "M";
    //Tags for intents
    public static String intenttag_fare = "fare";

    //Seat status
    public static final String status_available = "1";
    public static final String status_selected = "Selected";
    public static final String status_booked = "BOOKED";
    public static final String status_empty = "EMPTY";
    //Ladies status
    public static final String status_ladies = "3";
    public static final String status_ladyselected = "LadiesSelected";
    /**
     * Like status_available "1" and status_ladies "3", these are numeric strings while the other
     * statuses are words, so comparisons must use the exact string form.
     */
    public static final String status_male_booked = "-2";
    public static final String status_female_booked = "-3";
    public static final String GENDER_FEMALE = "F";
    // Start for Bus Ticket Code  ************************

    public static int fromCityId, toCityId;
    public static String intenttag_seDate = "seDate";
    public static String intenttag_fcityName = "seFromCity";
    public static String intenttag_tcityName = "seToCity";
    public static String intenttag_fcityId = "fromCityId";
    public static String intenttag_tcityId = "toCityId";
    public static String intenttag_bustype = "bustype";
    public static String intenttag_bustypeid = "bustypeID";
    public static String intenttag_routeId = "routeId";
    public static String intenttag_seatCount = "Seat Count";
    public static String intenttag_seatselctList = "SeatSelectedList";
    public static int AUTH_API_INVALID_CREDENTIALS = 3000;
    /**
     * Six fixed passenger slots, each with gender, name and age strings that start empty; slot n
     * uses the per<n> and txtper<n> fields.
     */
    public static String per1_gender = "", per2_gender = "", per3_gender = "", per4_gender = "", per5_gender = "", per6_gender = "";
    public static String txtper1_name = "", txtper2_name = "", txtper3_name = "", txtper4_name = "", txtper5_name = "", txtper6_name = "";
    public static String txtper1_age = "", txtper2_age = "", txtper3_age = "", txtper4_age = "", txtper5_age = "", txtper6_age = "";
    public static String finalDeparture, finalArrival;
    public static Date finalDate;
    /**
     * wallet_id and cancel_ticket_option share the value 1, and online_wallet_id and
     * status_ticket_option share 2, so each value has meaning only within its own group of
     * options.
     */
    public static int wallet_id = 1, online_wallet_id = 2, cancel_id = 0, noselecterror_id = 3, cancel_ticket_option = 1, status_ticket_option = 2;
    public static final int BusPrv_BookTkt_RequestCode = 500;
    public static final int BusPrv_BookTkt_rptinput_RequestCode = 600;
    public static final int BusPrv_CancelTkt_rptinput_RequestCode = 700;
    /**
     * Distinct values 1, 2 and 3, so code comparing against them can tell the three cases apart.
     */
    public static final int forFromCity = 1;
    public static final int forToCity = 2;
    public static final int forDate = 3;
    //DTH Activation Code
    static public String dthactivation_serviceid = "", dthactivation_boxtypeId = "",
            dthactivation_connectionId = "", dthactivation_languangeId = "", dthactivation_offerId = "",
            dthactivation_totalConnection = "";
    public static int kyc_code = 1, add_recepient_code = 2, add_sender_code = 1, kyc_failure_code = 2;
    public static int pdflist_reqcode = 6, imagelist_reqcode = 7, imagelist_reqcode1 = 8, imagelist_reqcode2 = 9, imagelist_reqcode3 = 10;

    public static int whichOption = 0;

    public static int AppCompatTheme_ratingBarStyle = 106;
    public static int nps_result_code = 33;

    /**
     * These are compared as chars, so '1' and '0' are not the ints 1 and 0.
     */
    public static char withKYC_status = '1';
    public static char withoutKYC_status = '0';

    public static final String GA_PRODUCT_VARIANT_SEATER = "seater";
    public static final String GA_PRODUCT_VARIANT_SLEEPER = "sleeper";
    /**
     * Both start at 0 and are overwritten with parsed ResponseString values in
     * ComplaintStatusReport.onCreateOptionsMenu.
     */
    public static int membertype = 0;
    public static int rtlevel = 0;


}
