/*
 * Shows the signed-in user's profile screen and its account actions. onCreateView fills the text
 * views from static ResponseString getters and splits the balance into a regular and a DMR wallet
 * when both are present. It wires buttons to external web pages, the change-PIN and
 * change-password screens, a redeem dialog, the edit-profile screen and logout, and builds a
 * four-row menu in a RecyclerView. forgotSmsPin is reached from a confirmation dialog: it posts a
 * SOAP-wrapped XML request, pulls a JSON object out of the reply, and on status code 0 shows the
 * message and logs out once it is acknowledged.
 */
package com.aldedex.Fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.aldedex.BaseActivity;
import com.aldedex.BasePage;
import com.aldedex.Beans.listview_data;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.ChangePwd;
import com.aldedex.ChangeSmspin;
import com.aldedex.CustomDialogRedeemActivity;
import com.aldedex.EditProfile;
import com.aldedex.R;
import com.aldedex.adapter.AdapterReportList;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

/**
 * The fragment is its own click listener only for the edit icon; every other view gets an
 * anonymous listener inside onCreateView.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener {
    /**
     * View references are assigned in onCreateView and stay null until it has run.
     */
    TextView proname, promob, logout, version, txt_dmrwal, txt_useraddress, txt_usercity, txt_userstate, txt_userpincode, txt_userrole, txt_useremail, txt_username, txt_regularwallet, txt_outstanding;
    Button btn_changepin, btn_changepass, btnForgotSms, btnPolicy, btnTerms;
    ImageView profile_pic, edit;
    RecyclerView reportList;
    ArrayList<listview_data> reportArray;
    String kyc, settings, rateus, shareus;
    TableRow trDMRBal;
    TextView txt_reedam;
    /**
     * This BaseActivity instance is built with new rather than taken from the host, and is used
     * here only to call logout with a context passed in.
     */
    BaseActivity basePage = new BaseActivity();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the fragment manager
        // attaches it to the container.
        View view = inflater.inflate(R.layout.profile_fregment, container, false);
        reportList = (RecyclerView) view.findViewById(R.id.manu_list);
        profile_pic = view.findViewById(R.id.profile_pic);
        edit = (ImageView) view.findViewById(R.id.nav_header_edit_profile);
        logout = (TextView) view.findViewById(R.id.logout);
        proname = (TextView) view.findViewById(R.id.nav_header_name);
        promob = (TextView) view.findViewById(R.id.nav_header_mobile);
        version = (TextView) view.findViewById(R.id.footer_login);
        version = (TextView) view.findViewById(R.id.footer_login);
        txt_dmrwal = (TextView) view.findViewById(R.id.txt_dmrwal);
        txt_useraddress = (TextView) view.findViewById(R.id.txt_address);
        txt_usercity = (TextView) view.findViewById(R.id.txt_city);
        txt_userstate = (TextView) view.findViewById(R.id.txt_state);
        txt_userpincode = (TextView) view.findViewById(R.id.txt_pincode);
        txt_userrole = (TextView) view.findViewById(R.id.txt_role);
        txt_useremail = (TextView) view.findViewById(R.id.txt_email);
        txt_username = (TextView) view.findViewById(R.id.txt_firstname);
        txt_regularwallet = (TextView) view.findViewById(R.id.regular_wallet);
        txt_outstanding = (TextView) view.findViewById(R.id.outstandingValuenew);


        btn_changepin = (Button) view.findViewById(R.id.btnchangepin);
        btn_changepass = (Button) view.findViewById(R.id.btnchangepass);
        btnForgotSms = (Button) view.findViewById(R.id.btnForgotSms);
        txt_reedam = view.findViewById(R.id.txt_reedam);
        trDMRBal = view.findViewById(R.id.tr_dmr);

        btnPolicy = view.findViewById(R.id.btn_privacy_policy);
        btnTerms = view.findViewById(R.id.btn_terms);


        version.setText("Version: " + CommonSettingGeSe.getVersion());
        proname.setText(ResponseString.getFirm());
        promob.setText(ResponseString.getMobno());
        reportArray = new ArrayList<>();

        // Balance holds "regular|dmr" when a DMR wallet exists
        if (ResponseString.getBal().contains("|")) {
            // split takes a regex, so the pipe is escaped; a balance of "150.00|20.50" gives
            // arrBal[0] "150.00" for the regular wallet and arrBal[1] "20.50" for the DMR wallet.
            String[] arrBal = ResponseString.getBal().split("\\|");
            String regularwallet = arrBal[0];
            String dmrwallet = arrBal[1];
            txt_dmrwal.setVisibility(View.VISIBLE);
            txt_dmrwal.setText("₹ " + dmrwallet);
            txt_regularwallet.setText("₹ " + regularwallet);
        } else {
            // With no pipe there is a single balance, so the whole string goes to the regular
            // wallet and the DMR row is set to GONE so it takes no space in the table.
            txt_regularwallet.setText("₹ " + ResponseString.getBal());
            trDMRBal.setVisibility(View.GONE);
            txt_regularwallet.setVisibility(View.VISIBLE);
        }
        txt_outstanding.setText(ResponseString.getOutstanding());
        // First and last name are joined with one space, so "First" and "Last" show as "First
        // Last".
        txt_username.setText(ResponseString.getFirstName() + " " + ResponseString.getLastName());
        txt_useraddress.setText(ResponseString.getFirmAddress());
        txt_usercity.setText(ResponseString.getFirmCity());
        txt_userstate.setText(ResponseString.getCUstate());
        txt_userpincode.setText(ResponseString.getPincode());
        txt_useremail.setText(ResponseString.getFirmEmail());

        btnTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // ACTION_VIEW lets the system pick a browser; the catch turns a failure to
                    // start it, such as no app handling the link, into an error toast.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://www.paysite.example/Web/TermsConditions.aspx"));
                    startActivity(i);
                } catch (Exception e) {
                    com.aldedex.BasePage.toastValidationMessage(requireActivity(), "Failed to launch URL", R.drawable.error);
                }
            }
        });

        btnPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://www.paysite.example/Web/PrivacyPolicy.aspx"));
                    startActivity(i);
                } catch (Exception e) {
                    com.aldedex.BasePage.toastValidationMessage(requireActivity(), "Failed to launch URL", R.drawable.error);
                }
            }
        });
        // Tapping the version footer opens the site in a browser, then applies the slide
        // animation; the cast assumes the fragment's context is its host Activity.
        version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.paysite.example"));
                startActivity(intent);
                ((Activity) getContext()).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        txt_reedam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The redeem dialog is shown through the platform android.app FragmentManager
                // taken from the activity, not the androidx fragment manager this fragment belongs
                // to.
                FragmentManager fm = getActivity().getFragmentManager();
                CustomDialogRedeemActivity dialog = new CustomDialogRedeemActivity();
                dialog.show(fm, "dialog");
            }
        });
        btn_changepin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(), ChangeSmspin.class);
                // The PIN screen is started for a result with request code 1, the same code the
                // change-password button uses.
                startActivityForResult(i, 1);
                ((Activity) getContext()).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
        btnForgotSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A confirmation dialog guards the request: its OK listener calls forgotSmsPin,
                // and the empty lambda makes the other choice do nothing.
                com.aldedex.BasePage.toastValidationMessage(requireActivity(), "Are you sure, you want to forgot SMS PIN?", R.drawable.information, new com.aldedex.BasePage.OnOkClickListener() {
                    @Override
                    public void onClick() {
                        forgotSmsPin();
                    }
                }, () -> {
                });
            }
        });
        btn_changepass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(), ChangePwd.class);
                startActivityForResult(i, 1);
                ((Activity) getContext()).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
        // Picasso loads a bundled drawable with memory and network caching skipped; fit() resizes
        // it to the ImageView's measured bounds, waiting for layout if needed.
        Picasso.get().
                load(R.drawable.profileimagenotavailable).networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE).fit()
                .placeholder(R.drawable.profileimagenotavailable)
                .into(profile_pic);

        // The edit icon goes through this fragment's own onClick, which checks the view id.
        edit.setOnClickListener(this);

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                basePage.logout(getContext());
            }
        });
        kyc = getResources().getString(R.string.kyc_upload);
        settings = getResources().getString(R.string.setting);
        rateus = getResources().getString(R.string.rateus);
        shareus = getResources().getString(R.string.shareapp);
        String kyc1 = getResources().getString(R.string.kyc_upload);
        String settings1 = getResources().getString(R.string.setting);
        String rateus1 = getResources().getString(R.string.rateus);
        String shareus1 = getResources().getString(R.string.shareapp);
        // Each row starts as (0, "") and then gets a label and a drawable id stored through
        // setSERVICEID; the order of the add calls sets the row order: KYC, settings, rate us,
        // share.
        listview_data menu = new listview_data(0, "");
        menu.setName(kyc1);
        menu.setSERVICEID(R.drawable.ic_kyc);
        reportArray.add(menu);
        listview_data menu1 = new listview_data(0, "");
        menu1.setName(settings1);
        menu1.setSERVICEID(R.drawable.ic_settings);
        reportArray.add(menu1);
        listview_data menu2 = new listview_data(0, "");
        menu2.setName(rateus1);
        menu2.setSERVICEID(R.drawable.ic_rateus);
        reportArray.add(menu2);
        listview_data menu3 = new listview_data(0, "");
        menu3.setName(shareus1);
        menu3.setSERVICEID(R.drawable.ic_share);
        reportArray.add(menu3);
        // The adapter gets the filled list, so all four rows exist before it is attached.
        AdapterReportList itemAdapter = new AdapterReportList(getContext(), reportArray);
        reportList.setLayoutManager(new LinearLayoutManager(getContext()));
        reportList.setItemAnimator(new DefaultItemAnimator());
        reportList.setAdapter(itemAdapter);
        return view;
    }

    /**
     * Sends the forgot-SMS-PIN request and reports the result in a dialog; on success, confirming
     * the dialog logs the user out.
     */
    void forgotSmsPin() {
        try {
            // Without a connection no request is sent; the else branch only shows a check-internet
            // toast.
            if (com.aldedex.BasePage.isInternetConnected(requireActivity())) {
                // The progress dialog is shown before the request, and each branch of the response
                // and error callbacks closes it.
                BasePage.showProgressDialog(requireActivity());

                // The request is hand-built XML holding the trimmed mobile number and SMS password
                // from ResponseString; the values are concatenated in without escaping.
                String forgotSmsPinReq = "<MRREQ>" +
                        "<REQTYPE>FORSMS</REQTYPE>" +
                        "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                        "</MRREQ>";
                // soapRequestdata wraps the XML in a SOAP envelope for the ForgotSMSPin operation.
                String reqSoap = com.aldedex.BasePage.soapRequestdata(forgotSmsPinReq,"ForgotSMSPin");
                // The envelope is posted as raw bytes to service.asmx under the base URL; getBytes
                // uses the platform default charset, and the tag names the call in the networking
                // queue.
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(reqSoap.getBytes())
                        .setTag("ForgotSMSPin")
                        .setPriority(Priority.HIGH)
                        .build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body skips parsing and goes to the generic error toast.
                        if (!response.isEmpty()) {
                            try {
                                // The JSON is cut from the first "{" to the last "}", so a reply
                                // like "<x>{"MRRESP":{"STCODE":0}}</x>" yields
                                // {"MRRESP":{"STCODE":0}}; a reply with no braces makes substring
                                // throw, which the catch below handles.
                                String resResult = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsonRoot = new JSONObject(resResult);
                                JSONObject jsonChild = jsonRoot.getJSONObject("MRRESP");
                                // getInt throws if MRRESP or STCODE is missing, sending control to
                                // the catch, which closes the dialog.
                                int ResponseCode = jsonChild.getInt("STCODE");
                                BasePage.closeProgressDialog();
                                Log.d("ProfileLog", jsonChild.toString());
                                // optString falls back to "N/A Response" when STMSG is missing, so
                                // the dialog always has text.
                                String ApiResponse = jsonChild.optString("STMSG", "N/A Response");
                                // Only code 0 counts as success; any other code shows the server
                                // message with the error icon.
                                if (ResponseCode == 0) {
                                    BasePage.toastValidationMessage(requireActivity(), ApiResponse, R.drawable.success, new BasePage.OnOkClickListener() {
                                        @Override
                                        public void onClick() {
                                            // Logging out after the OK tap drops the session once
                                            // the user has seen the message.
                                            basePage.logout(requireActivity());
                                        }
                                    });
                                } else {
                                    BasePage.toastValidationMessage(requireActivity(), ApiResponse, R.drawable.error);
                                }
                            } catch (Exception e) {
                                // A parse failure only closes the progress dialog and prints the
                                // trace; no message is shown to the user.
                                BasePage.closeProgressDialog();
                                e.printStackTrace();
                            }

                        } else {
                            BasePage.closeProgressDialog();
                            // isAdded guards against the reply arriving after the fragment has
                            // left, when requireActivity would throw.
                            if (isAdded())
                                BasePage.toastValidationMessage(requireActivity(), getResources().getString(R.string.common_error), R.drawable.error);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A non-zero code means the server answered, so its status, body and
                        // detail are logged; zero means no response arrived, so only the detail is
                        // logged.
                        if (anError.getErrorCode() != 0) {
                            Log.d("ProfileLog", "onError errorCode : " + anError.getErrorCode());
                            Log.d("ProfileLog", "onError errorBody : " + anError.getErrorBody());
                            Log.d("ProfileLog", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d("ProfileLog", "onError errorDetail : " + anError.getErrorDetail());
                        }
                        BasePage.closeProgressDialog();
                        // A fragment already left has no activity to show the message on.
                        if (isAdded())
                            BasePage.toastValidationMessage(requireActivity(), getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                });
            } else {
                // Reached when the connection check fails; nothing is sent.
                com.aldedex.BasePage.toastValidationMessage(requireActivity(), getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            // Any exception thrown while building or sending the request is printed and also
            // reported to Crashlytics.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        // The id check keeps this handler tied to the edit icon, the only view given this fragment
        // as its listener.
        if (view.getId() == R.id.nav_header_edit_profile) {
            Intent intent = new Intent(getActivity(), EditProfile.class);
            // The edit screen is started through the context, then the host activity applies the
            // slide animation.
            getContext().startActivity(intent);
            // requireNonNull throws at once if the fragment has no activity, instead of failing
            // later.
            Objects.requireNonNull(getActivity()).
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
    }
}
