/*
 * Builds a support screen that shows contact details read from ResponseString getters and links
 * call, email and social buttons to outside apps. It also lists the complaint and bank menu
 * through AdapterComplaint and runs a two-step click-to-call request. All setup happens in
 * onCreateView. The link buttons go through navGroup, which picks the target app by the URL's
 * text. Each server request reports its result through ResponseString's status code and message,
 * which the callbacks read afterwards. A code of "0" is taken as success.
 */
package com.aldedex.Fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.aldedex.AsyncLib.AsyncTaskCommon;
import com.aldedex.BasePage;
import com.aldedex.Beans.listview_data;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.InterfaceLib.callback;
import com.aldedex.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ComplaintFragment extends Fragment{
    Button clickToCallButton;

    RecyclerView reportList;
    LinearLayout llWhatsapp, llEmail, llTelegram, llCall, llYoutube, llFb;

    ArrayList<listview_data> reportArray;
    TextView cu_email, cu_salesmo, customerMobileView, customerEmailView, customerCityView, customerSiteView, customerAddressView, customerStateView;
    ImageView salwhatsapp, profile_pic;

    /**
     * Local copies of the contact values, taken once when the view is created.
     */
    String mergeAddress, cuadd1, cuadd2, cuadd3, cucity, custate, cusite, cuemail, cumobile;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complaint, container, false);
        reportList = view.findViewById(R.id.complaint_recycler_view);
        clickToCallButton = view.findViewById(R.id.btn);


        customerMobileView = (TextView) view.findViewById(R.id.cumobile);
        customerEmailView = (TextView) view.findViewById(R.id.cuemail);
        customerSiteView = (TextView) view.findViewById(R.id.cusite);
        customerAddressView = (TextView) view.findViewById(R.id.cuaddress);
        cu_email = (TextView) view.findViewById(R.id.txt_email);
        cu_salesmo = (TextView) view.findViewById(R.id.txt_salemo);
        salwhatsapp = (ImageView) view.findViewById(R.id.img_saleswhatsapp);
        profile_pic = view.findViewById(R.id.profile_pic);

        llCall = (LinearLayout) view.findViewById(R.id.ll_call);
        llWhatsapp = (LinearLayout) view.findViewById(R.id.ll_whatsapp);
        llTelegram = (LinearLayout) view.findViewById(R.id.ll_telegram);
        llYoutube = (LinearLayout) view.findViewById(R.id.ll_youtube);
        llFb = (LinearLayout) view.findViewById(R.id.ll_fb);
        llEmail = (LinearLayout) view.findViewById(R.id.ll_email);

        // The values are read only here, so later changes in ResponseString do not update these
        // views until the view is created again.
        cumobile = ResponseString.getCUmobile();
        cuemail = ResponseString.getCUemail();
        cusite = ResponseString.getCUsite();
        cuadd1 = ResponseString.getCUadd1();
        cuadd2 = ResponseString.getCUadd2();
        cuadd3 = ResponseString.getCUadd3();
        cucity = ResponseString.getCUcity();
        custate = ResponseString.getCUstate();


        cu_email.setText(ResponseString.getCUemail());
        cu_salesmo.setText(ResponseString.getCUmobile());

        cu_salesmo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, so the user still
                // has to place the call.
                Intent phoneintent = null;
                Uri uri = null;
                // The mobile number is read again from ResponseString at tap time, not taken from
                // the copy in cumobile.
                uri = Uri.parse("tel:" + ResponseString.getCUmobile());
                phoneintent = new Intent(Intent.ACTION_DIAL, uri);
                try {
                    startActivity(phoneintent);
                } catch (SecurityException | ActivityNotFoundException s) {
                    Toast.makeText(getContext(), getResources().getString(R.string.lbl_noapp),
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        // The bundled not-available drawable is loaded with memory and network caching off, and
        // the placeholder is the same image.
        Picasso.get().load(R.drawable.profileimagenotavailable)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE).fit()
                .placeholder(R.drawable.profileimagenotavailable)
                .into(profile_pic);

        customerMobileView.setText(cumobile);
        customerEmailView.setText(cuemail);
        customerSiteView.setText(cusite);

        // Only the first address line, the city and the state go into the label, one per line. A
        // null value would appear as the text "null".
        mergeAddress = cuadd1 + "\n" + cucity + "\n" + custate;
        customerAddressView.setText(mergeAddress);

        llCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent phoneintent = null;
                Uri uri = null;
                // Several numbers separated by commas: dial only the first ten characters
                if (ResponseString.getCuccn().length() > 10 && ResponseString.getCuccn().contains(",")) {
                    // For example, "9876543210,9123456789" is longer than 10 characters and has a
                    // comma, so only "9876543210" is dialed. Math.min can never go below 10 here
                    // because the length check has already passed.
                    uri = Uri.parse("tel:" + ResponseString.getCuccn().substring(0, Math.min(ResponseString.getCuccn().length(), 10)));
                } else {
                    // Otherwise the whole value is dialed, such as a single number or any text of
                    // 10 characters or fewer.
                    uri = Uri.parse("tel:" + ResponseString.getCuccn());
                }

                phoneintent = new Intent(Intent.ACTION_DIAL, uri);
                try {
                    startActivity(phoneintent);
                } catch (SecurityException | ActivityNotFoundException s) {
                    Toast.makeText(getContext(), getResources().getString(R.string.lbl_noapp),
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        llEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle email.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ResponseString.getCUemail()});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "For A Query Regarding Application");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "I have a query regarding");

                try {
                    // A chooser is shown on every tap rather than going straight to a default app.
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    // This catches the case where no app can take the send intent, and shows a
                    // short toast instead.
                    Toast.makeText(requireContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });


        llWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link contains "whatsapp.com", so navGroup sends it to the WhatsApp app.
                navGroup("https://api.whatsapp.com/send?phone=+910000000000");
            }
        });

        llFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty URL, navGroup shows the "URL Not Found!" toast and starts nothing.
                navGroup("");
            }
        });

        llTelegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navGroup("");
            }
        });

        llYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navGroup("");
            }
        });


        // Entries are shown in this order. Each title must come from the same string resource that
        // AdapterComplaint compares against, or tapping it does nothing.
        reportArray = new ArrayList<>();
        listview_data reportItem = new listview_data(R.drawable.ic_complainreg, getActivity().getResources().getString(R.string.txt_complaint));
        reportArray.add(reportItem);


        reportItem = new listview_data(R.drawable.ic_bank, getActivity().getResources().getString(R.string.bankdetails));
        reportArray.add(reportItem);

        reportItem = new listview_data(R.drawable.ic_bank, getActivity().getResources().getString(R.string.self_bankdetails));
        reportArray.add(reportItem);

        reportItem = new listview_data(R.drawable.ic_bank, getActivity().getResources().getString(R.string.self_bankdetails_list));
        reportArray.add(reportItem);

        reportItem = new listview_data(R.drawable.ic_complainreg, getActivity().getResources().getString(R.string.addmoneycomplain));
        reportArray.add(reportItem);


        // For a fragment attached to an activity, getContext() returns that activity, which the
        // adapter then casts to start screens.
        AdapterComplaint adapterSendStatusReport = new AdapterComplaint(getContext(), reportArray);

        // The list's own vertical scrolling is turned off, so it does not scroll by itself.
        reportList.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        reportList.setItemAnimator(new DefaultItemAnimator());
        reportList.setAdapter(adapterSendStatusReport);


        // Setting on Click Listener for the button.
        clickToCallButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                try {
                    // Connectivity is checked before each request. If there is no connection, an
                    // error toast is shown and nothing is sent.
                    if (BasePage.isInternetConnected(getContext())) {
                        // Step one sends the request named GetClickToCallCounter. Its callback
                        // decides from ResponseString whether to ask the user for confirmation.
                        new AsyncTaskCommon(getContext(), new callback() {
                            @Override
                            public void run(String response) {
                                // On status "0", the server's message is shown in a dialog that
                                // cannot be cancelled, so the user must press Yes or No.
                                if (ResponseString.getStcode().equals("0")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                    builder.setMessage(ResponseString.getStmsg())
                                            .setCancelable(false)
                                            .setTitle(CommonSettingGeSe.getAppName())
                                            .setIcon(R.drawable.confirmation)
                                            .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                                            {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    if (BasePage.isInternetConnected(getContext())) {
                                                        // Step two, after Yes, sends the request named
                                                        // ClickToCallRequest. The outcome is toasted with
                                                        // the server message, using the success icon for "0"
                                                        // and the error icon otherwise.
                                                        new AsyncTaskCommon(getContext(), new callback() {
                                                            @Override
                                                            public void run(String response) {
                                                                if (ResponseString.getStcode().equals("0")) {
                                                                    BasePage.toastValidationMessage(getContext(), ResponseString.getStmsg(), R.drawable.success);
                                                                } else {
                                                                    BasePage.toastValidationMessage(getContext(), ResponseString.getStmsg(), R.drawable.error);
                                                                }
                                                            }
                                                        }, "", "").onPreExecute("ClickToCallRequest");

                                                    } else {
                                                        BasePage.toastValidationMessage(getContext(), getResources().getString(R.string.checkinternet), R.drawable.error);
                                                    }

                                                }
                                            })
                                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {

                                                    dialog.dismiss();

                                                }
                                            });
                                    AlertDialog alert = builder.create();


                                    alert.show();
                                } else {
                                    // On a non-zero status, the progress dialog is closed before
                                    // the error toast is shown.
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(getContext(), ResponseString.getStmsg(), R.drawable.error);
                                }
                            }

                        }, "", "").onPreExecute("GetClickToCallCounter");
                    } else {
                        BasePage.toastValidationMessage(getContext(), getResources().getString(R.string.checkinternet), R.drawable.error);
                    }

                } catch (Exception e) {
                    // Any exception thrown while starting step one is printed and reported to
                    // Crashlytics, and the screen stays as it is.
                    e.printStackTrace();
                    Crashlytics.logException(e);

                }

            }

        });
        return view;

    }


    /**
     * Opens a link in a matching app, or shows an error toast when the URL is empty. Checks run in
     * order: WhatsApp, Telegram, YouTube, Facebook, then any viewer, and the first substring match
     * wins. setPackage pins the intent to that one app, so if the app is missing, startActivity
     * throws and the catch shows "No Application Found!".
     */
    void navGroup(String groupURL) {
        try {
            if (groupURL.isEmpty()) {
                BasePage.toastValidationMessage(requireActivity(), "URL Not Found!", R.drawable.error);
            }
            else {
                // These are plain substring tests on the whole URL, not host parsing.
                if (groupURL.contains("whatsapp.com")) {
                    Intent whatsapp = new Intent(Intent.ACTION_VIEW);
                    whatsapp.setData(Uri.parse(groupURL));
                    whatsapp.setPackage("com.whatsapp");
                    startActivity(whatsapp);
                } else if (groupURL.contains("t.me") || groupURL.contains("telegram.me")) {
                    Intent telegram = new Intent(Intent.ACTION_VIEW, Uri.parse(groupURL));
                    telegram.setPackage("org.telegram.messenger");
                    startActivity(telegram);
                } else if (groupURL.contains("youtube.com") || groupURL.contains("youtu.be")) {
                    Intent youtube = new Intent(Intent.ACTION_VIEW, Uri.parse(groupURL));
                    youtube.setPackage("com.google.android.youtube");
                    startActivity(youtube);
                } else if (groupURL.contains("facebook.com")) {
                    Intent facebook = new Intent(Intent.ACTION_VIEW);
                    facebook.setPackage("com.facebook.katana");
                    facebook.setData(Uri.parse(groupURL));
                    startActivity(facebook);

                } else {
                    // With no package set, any installed app that can view the URI may open it,
                    // such as a browser.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(groupURL)));
                }
            }
        } catch (Exception e) {
            BasePage.toastValidationMessage(requireActivity(),"No Application Found!", R.drawable.error);
        }
    }

}
