/*
 * Builds the home screen: it binds views owned by the host activity's toolbar and drawer header,
 * fills two tile grids from the user type and gateway flags in the "MyPrefs" SharedPreferences,
 * and opens other activities based on the label of the tapped tile. refreshData sends the stored
 * credentials to the login endpoint and passes the XML reply to parseResult2. parseResult2 writes
 * profile, balance, limit and flag values back into the same preferences and rebuilds the image
 * slider. The callback then copies those stored values into the header and toolbar views. getAPI
 * fetches a second response and stores it raw. SharedPrefs is the state all of these share, so
 * onCreateView must assign it before anything else runs.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.glide.slider.library.SliderLayout;
import com.glide.slider.library.animations.DescriptionAnimation;
import com.glide.slider.library.slidertypes.DefaultSliderView;
import com.google.android.material.navigation.NavigationView;
import com.mobile.androidapprecharge.shopping.ActivityDigitalMall;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Several views come from getActivity() rather than from the fragment's own layout, so the host
 * activity's layout must contain R.id.toolbar and R.id.nav_view with the child ids looked up in
 * onCreateView.
 */
public class HomeFragment extends Fragment {
    private static final String TAG = HomeFragment.class.getSimpleName();
    View rootView, header;
    NavigationView navigationView;
    /**
     * Starts as a one-slot array; parseResult2 replaces it with an array holding one image address
     * per slider element in the reply.
     */
    String[] urls = new String[1];
    private ImageView[] dots;
    private SliderLayout mSlider;
    private ProgressBar mProgressBar;
    private int dotscount;

    LinearLayout txtTitleSr;
    LinearLayout txtTitleSr2;
    LinearLayout transfer_wallet;

    TextView tvName, tvUsername, balance, aepsbalance, dmr, tvSubtitle, tvNews;
    SwipeRefreshLayout swipeToRefresh;
    ProgressBar refreshProgress;
    ImageView imgNotification, imageView4, imgRefresh, imgWhatsapp;
    String strbalance = "", strusertype = "", email = "", strname = "";
    String fail = "", success = "", pending = "", refund = "";
    CustomProgress customProgress;
    android.app.AlertDialog alertDialog;
    /**
     * Stays -1 until a reply has been parsed, then holds the number of slider elements found,
     * which is also the new length of urls.
     */
    int slidercount = -1;
    /**
     * Labels and icons for the first grid are parallel arrays: the adapter pairs label i with icon
     * i, so both must keep the same length and order.
     */
    String[] gridViewString;
    int[] gridViewImageId;
    /**
     * Parallel label and icon arrays for the second grid, chosen by user type; the same
     * equal-length rule applies as for the first grid.
     */
    String[] gridViewString1;
    int[] gridViewImageId1;
    GridView androidGridView, androidGridView1;
    CustomGridViewActivity2 adapterViewAndroid1;

    /**
     * Assigned in onCreateView to the private "MyPrefs" file. Every other method reads it, so none
     * of them may run before onCreateView has set it.
     */
    SharedPreferences SharedPrefs;

    /**
     * Re-reads Name and Email into the drawer header on each resume, so values stored by another
     * screen show up after returning here; it relies on tvName and tvSubtitle having been bound in
     * onCreateView.
     */
    public void onResume() {
        tvName.setText(SharedPrefs.getString("Name", null));
        tvSubtitle.setText(SharedPrefs.getString("Email", null));

        super.onResume();
    }


    /**
     * Connected means there is an active network and it reports both available and connected. Any
     * exception, such as getActivity() returning null while detached, is logged and the method
     * returns false.
     */
    public boolean isConnected() {
        boolean connected = false;
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            connected = nInfo != null && nInfo.isAvailable() && nInfo.isConnected();
            return connected;
        } catch (Exception e) {
            Log.e("Connectivity Exception", e.getMessage());
        }
        return connected;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This is only a warning: the view is still built and both requests below are still sent.
        if (!isConnected())
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();

        rootView = inflater.inflate(R.layout.home_fragment, container, false);
        // Every preference read below depends on this assignment, so it has to come before the
        // first getString call.
        SharedPrefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // The toolbar belongs to the host activity, so these balance and icon views are shared
        // with it and not recreated with the fragment.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        tvUsername = toolbar.findViewById(R.id.tvUsername);
        balance = toolbar.findViewById(R.id.rechargeBalance2);
        aepsbalance = toolbar.findViewById(R.id.aepsbalance);
        dmr = toolbar.findViewById(R.id.DMR2);
        customProgress = CustomProgress.getInstance();
        imgWhatsapp = toolbar.findViewById(R.id.imgWhatsapp);
        imgNotification = toolbar.findViewById(R.id.imgNotification);
        imgRefresh = toolbar.findViewById(R.id.imgRefresh);
        refreshProgress = toolbar.findViewById(R.id.refreshProgress);
        navigationView = getActivity().findViewById(R.id.nav_view);
        // Index 0 is the first header view of the drawer, which holds the name and subtitle text
        // views.
        header = navigationView.getHeaderView(0);
        tvName = header.findViewById(R.id.tvName);
        tvSubtitle = header.findViewById(R.id.tvSubtitle);
        mSlider = rootView.findViewById(R.id.slider);

        // The toolbar refresh icon and the swipe gesture at the bottom both call refreshData, so
        // both refresh paths behave the same.
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                refreshData();
            }
        });

        imgNotification.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getContext(), com.mobile.androidapprecharge.Notification.class));
            }
        });

        imgWhatsapp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    String whatsAppRoot = "https://api.whatsapp.com/";
                    // The chat link is built from the stored whatsapp preference. If no app can
                    // handle the ACTION_VIEW intent, startActivity throws and the catch shows the
                    // toast instead.
                    String number = "send?phone=" + SharedPrefs.getString("whatsapp", null);
                    String text = "&text=";
                    String uri = (whatsAppRoot + number + text);
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.setData(Uri.parse(uri));
                    startActivity(sendIntent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "WhatsApp cannot be opened", Toast.LENGTH_SHORT).show();
                }
            }
        });

        swipeToRefresh = rootView.findViewById(R.id.swipeToRefresh);
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        tvNews = rootView.findViewById(R.id.tvNews);
        // Color.parseColor throws on a null or unparseable string, so a valid "color" value must
        // already be stored by an earlier login or refresh before this view is created.
        tvNews.setTextColor(Color.parseColor(SharedPrefs.getString("color", null)));
        tvNews.setText(SharedPrefs.getString("news", null));
        // Selecting the view is what starts marquee scrolling when the layout sets ellipsize to
        // marquee.
        tvNews.setSelected(true);
        mProgressBar = rootView.findViewById(R.id.progressBar);
        // Both requests are issued here. The grids below read Usertype and the gateway flags as
        // they are stored at this point.
        refreshData();
        getAPI();
        // The Add Money tile is added only when either gateway flag equals "yes", ignoring case.
        // With a flag set there are 9 tiles and index 0 is "Add Money"; without one there are 8
        // tiles and index 0 is "Prepaid".
        if ("yes".equalsIgnoreCase(SharedPrefs.getString("EnableGateway", null))
                || "yes".equalsIgnoreCase(SharedPrefs.getString("EnableGateway3", null))) {
            gridViewString = new String[]{
                    "Add Money",
                    "Prepaid",
                    "DTH",
                    "Postpaid",
                    "Electricity",
                    "FASTag",
                    "Book A Cylinder",
                    "Insurance",
                    "Google Play",};
            gridViewImageId = new int[]{
                    R.drawable.ic_add_money_new,
                    R.drawable.ic_mobile_phone_new,
                    R.drawable.ic_satellite_tv_new,
                    R.drawable.ic_phone_postpaid_new,
                    R.drawable.ic_electricity_new,
                    R.drawable.ic_fastag_new,
                    R.drawable.ic_gas_new,
                    R.drawable.ic_insurance_new,
                    R.drawable.ic_google_play_new
            };
        } else {
            gridViewString = new String[]{
                    "Prepaid",
                    "DTH",
                    "Postpaid",
                    "Electricity",
                    "FASTag",
                    "Book A Cylinder",
                    "Insurance",
                    "Google Play",};
            gridViewImageId = new int[]{
                    R.drawable.ic_mobile_phone_new, R.drawable.ic_satellite_tv_new,
                    R.drawable.ic_phone_postpaid_new,
                    R.drawable.ic_electricity_new,
                    R.drawable.ic_fastag_new,
                    R.drawable.ic_gas_new,
                    R.drawable.ic_insurance_new,
                    R.drawable.ic_google_play_new};
        }
        // User2 replaces whichever list was chosen above with just two tiles. Usertype must be
        // stored: getString returns null otherwise, and calling equals on it throws.
        if (SharedPrefs.getString("Usertype", null).equals("User2")) {
            gridViewString = new String[]{
                    "Prepaid",
                    "DTH",};
            gridViewImageId = new int[]{
                    R.drawable.ic_mobile_phone_new, R.drawable.ic_satellite_tv_new,};

        }

        // The adapter receives the arrays as they stand after the User2 override, so it matches
        // what the click handler looks up by index.
        CustomGridViewActivity2 adapterViewAndroid = new CustomGridViewActivity2(getActivity(), gridViewString, gridViewImageId);
        androidGridView = rootView.findViewById(R.id.grid_view_image_text);
        txtTitleSr = rootView.findViewById(R.id.txtTitleSr);
        txtTitleSr2 = rootView.findViewById(R.id.txtTitleSr2);
        // For User2 the second section's title and the notification icon are hidden as well as the
        // grid being reduced.
        if (SharedPrefs.getString("Usertype", null).equals("User2")) {
            txtTitleSr2.setVisibility(View.GONE);
            imgNotification.setVisibility(View.GONE);
        }
        androidGridView.setAdapter(adapterViewAndroid);

        // Taps are dispatched by label rather than by position, so reordering the arrays keeps
        // each tile's target. For example, with a gateway flag on, index 1 is "Prepaid" and opens
        // SelectOperator with rechargetype "Mobile". A label must match a branch exactly, or the
        // user sees "Coming soon".
        androidGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

                if (gridViewString[i].equals("Prepaid")) {

                    Intent intent = new Intent(getActivity(), SelectOperator.class);
                    intent.putExtra("rechargetype", "Mobile");
                    // Every tile launch uses the same request code 2000, so a returned result
                    // cannot tell which tile started it.
                    startActivityForResult(intent, 2000);

                } else if (gridViewString[i].equals("DTH")) {

                    Intent intent = new Intent(getActivity(), SelectOperator.class);
                    intent.putExtra("rechargetype", "DTH");
                    startActivityForResult(intent, 2000);

                } else if (gridViewString[i].equals("Data Card")) {

                    Intent intent = new Intent(getActivity(), SelectOperator.class);
                    intent.putExtra("rechargetype", "Data Card");
                    startActivityForResult(intent, 2000);

                }  else if (gridViewString[i].equals("Digital Mall")) {

                    Intent intent = new Intent(getActivity(), ActivityDigitalMall.class);
                    startActivityForResult(intent, 2000);

                }else if (gridViewString[i].equals("Postpaid")) {

                    Intent intent = new Intent(getActivity(), SelectOperator.class);
                    intent.putExtra("rechargetype", "Postpaid");
                    startActivityForResult(intent, 2000);

                } else if (gridViewString[i].equals("Add Money")) {

                    Intent intent = new Intent(getActivity(), Addmoney.class);
                    intent.putExtra("rechargetype", "Postpaid");
                    startActivityForResult(intent, 2000);

                } else if (gridViewString[i].equals("Electricity")) {

                    // Electricity, Book A Cylinder and Insurance go to SelectOperatorFilter, while
                    // Prepaid, DTH, Postpaid and FASTag go to SelectOperator. In each case the
                    // rechargetype extra tells the screen which category to show.
                    Intent intent = new Intent(getActivity(), SelectOperatorFilter.class);
                    intent.putExtra("rechargetype", "Electricity");
                    startActivityForResult(intent, 2000);

                } else if (gridViewString[i].equals("Piped Gas")) {

                    Intent intent = new Intent(getActivity(), SelectOperatorFilter.class);
                    intent.putExtra("rechargetype", "Piped Gas");
                    startActivityForResult(intent, 2000);

                } else if (gridViewString[i].equals("Google Play")) {

                    Intent intent = new Intent(getActivity(), ActivityGooglePlay.class);
                    startActivityForResult(intent, 2000);

                } else if (gridViewString[i].equals("Book A Cylinder")) {

                    Intent intent = new Intent(getActivity(), SelectOperatorFilter.class);
                    intent.putExtra("rechargetype", "Book A Cylinder");
                    startActivityForResult(intent, 2000);
                } else if (gridViewString[i].equals("Insurance")) {

                    Intent intent = new Intent(getActivity(), SelectOperatorFilter.class);
                    intent.putExtra("rechargetype", "Insurance");
                    startActivityForResult(intent, 2000);

                } else if (gridViewString[i].equals("DTH Connection")) {

                    Intent intent = new Intent(getActivity(), SelectOperator.class);
                    intent.putExtra("rechargetype", "DTH Connection");
                    startActivityForResult(intent, 2000);

                } else if (gridViewString[i].equals("Send Money")) {

                    Intent intent = new Intent(getActivity(), SendMoney.class);
                    intent.putExtra("rechargetype", "Insurance");
                    startActivityForResult(intent, 2000);

                } else if (gridViewString[i].equals("Landline")) {

                    Intent intent = new Intent(getActivity(), SelectOperator.class);
                    intent.putExtra("rechargetype", "Landline");
                    startActivityForResult(intent, 2000);
                } else if (gridViewString[i].equals("FASTag")) {

                    Intent intent = new Intent(getActivity(), SelectOperator.class);
                    intent.putExtra("rechargetype", "FASTag");
                    startActivityForResult(intent, 2000);
                } else if (gridViewString[i].equals("JIO Phone Booking")) {

                    Intent intent = new Intent(getActivity(), JioPhoneBooking.class);
                    intent.putExtra("rechargetype", "JIO Phone Booking");
                    startActivityForResult(intent, 2000);

                } else if (gridViewString[i].equals("AePS")) {
                    // AePS is started with plain startActivity, so no result comes back under
                    // request code 2000.
                    Intent myIntent = new Intent(getContext(), AEPS.class);
                    startActivity(myIntent);
                } else if (gridViewString[i].equals("AePS Settlement")) {
                    Intent intent = new Intent(getActivity(), AepsSettlement.class);
                    startActivityForResult(intent, 2000);
                } else {
                    Toast.makeText(getActivity(), "Coming soon", Toast.LENGTH_LONG).show();
                }

            }

        });

        // The second grid depends on an exact, case-sensitive Usertype match. If no branch
        // matches, gridViewString1 and gridViewImageId1 keep their default null.
        if (SharedPrefs.getString("Usertype", null).equals("Distributor")) {

            // The Distributor list has 11 labels, matched one-to-one with the 11 icons below.
            gridViewString1 = new String[]{

                    "Daily Report",
                    "Add Users",
                    "Credit Balance",
                    "Retailer List",
                    "Commission",
                    "Bank Details",
                    "Account Report",
                    "Recharge History",
                    "Downline Transactions",
                    "Payment Request",
                    "User Payment Request",
            };

            gridViewImageId1 = new int[]{
                    R.drawable.ic_report_new,
                    R.drawable.ic_add_user_new,
                    R.drawable.ic_credit_card_new,
                    R.drawable.ic_group_new,
                    R.drawable.ic_commission_new,
                    R.drawable.ic_bankmini_new,
                    R.drawable.ic_report_new,
                    R.drawable.ic_history_new,
                    R.drawable.ic_downline_new,
                    R.drawable.ic_payment_req_new,
                    R.drawable.ic_user_pay_rq_new

            };

        } else if (SharedPrefs.getString("Usertype", null).equals("Super Distributor")) {

            // Super Distributor adds "Distributor List" for 12 entries; the icon list below also
            // has 12, with ic_group_new repeated for the two list tiles.
            gridViewString1 = new String[]{

                    "Daily Report",
                    "Add Users",
                    "Credit Balance",
                    "Distributor List",
                    "Retailer List",
                    "Commission",
                    "Bank Details",

                    "Recharge History",
                    "Downline Transactions",
                    "Account Report",
                    "Payment Request",
                    "User Payment Request",


            };

            gridViewImageId1 = new int[]{
                    R.drawable.ic_report_new,
                    R.drawable.ic_add_user_new,
                    R.drawable.ic_credit_card_new,
                    R.drawable.ic_group_new,
                    R.drawable.ic_group_new,
                    R.drawable.ic_commission_new,
                    R.drawable.ic_bankmini_new,

                    R.drawable.ic_history_new,
                    R.drawable.ic_downline_new,
                    R.drawable.ic_report_new,
                    R.drawable.ic_payment_req_new,
                    R.drawable.ic_user_pay_rq_new,
            };

        } else if (SharedPrefs.getString("Usertype", null).equals("Administrator")) {

            // Administrator has the same 12 labels as Super Distributor, and its icon array is in
            // the same order.
            gridViewString1 = new String[]{

                    "Daily Report",
                    "Add Users",
                    "Credit Balance",
                    "Distributor List",
                    "Retailer List",
                    "Commission",
                    "Bank Details",
                    "Recharge History",
                    "Downline Transactions",
                    "Account Report",
                    "Payment Request",
                    "User Payment Request",
            };

            gridViewImageId1 = new int[]{
                    R.drawable.ic_report_new,
                    R.drawable.ic_add_user_new,
                    R.drawable.ic_credit_card_new,
                    R.drawable.ic_group_new,
                    R.drawable.ic_group_new,
                    R.drawable.ic_commission_new,
                    R.drawable.ic_bankmini_new,
                    R.drawable.ic_history_new,
                    R.drawable.ic_downline_new,
                    R.drawable.ic_report_new,
                    R.drawable.ic_payment_req_new,
                    R.drawable.ic_user_pay_rq_new,

            };

        } else if (SharedPrefs.getString("Usertype", null).equals("Reseller")) {

            // Reseller has the most tiles, 13, because it adds "Super Distributor List"; three
            // consecutive ic_group_new icons line up with the three list labels.
            gridViewString1 = new String[]{

                    "Daily Report",
                    "Add Users",
                    "Credit Balance",
                    "Super Distributor List",
                    "Distributor List",
                    "Retailer List",
                    "Commission",
                    "Bank Details",

                    "Recharge History",
                    "Downline Transactions",
                    "Account Report",
                    "Payment Request",
                    "User Payment Request",


            };

            gridViewImageId1 = new int[]{
                    R.drawable.ic_report_new,
                    R.drawable.ic_add_user_new,
                    R.drawable.ic_credit_card_new,
                    R.drawable.ic_group_new,
                    R.drawable.ic_group_new,
                    R.drawable.ic_group_new,
                    R.drawable.ic_commission_new,
                    R.drawable.ic_bankmini_new,
                    R.drawable.ic_history_new,
                    R.drawable.ic_downline_new,
                    R.drawable.ic_report_new,
                    R.drawable.ic_payment_req_new,
                    R.drawable.ic_user_pay_rq_new,

            };

        } else if (SharedPrefs.getString("Usertype", null).equals("Super Admin")) {


            // Super Admin uses the same 12-entry layout as Administrator.
            gridViewString1 = new String[]{

                    "Daily Report",
                    "Add Users",
                    "Credit Balance",
                    "Distributor List",
                    "Retailer List",
                    "Commission",
                    "Bank Details",
                    "Recharge History",
                    "Downline Transactions",
                    "Account Report",
                    "Payment Request",
                    "User Payment Request",

            };

            gridViewImageId1 = new int[]{
                    R.drawable.ic_report_new,
                    R.drawable.ic_add_user_new,
                    R.drawable.ic_credit_card_new,
                    R.drawable.ic_group_new,
                    R.drawable.ic_group_new,
                    R.drawable.ic_commission_new,
                    R.drawable.ic_bankmini_new,
                    R.drawable.ic_history_new,
                    R.drawable.ic_downline_new,
                    R.drawable.ic_report_new,
                    R.drawable.ic_payment_req_new,
                    R.drawable.ic_user_pay_rq_new,

            };

        } else if (SharedPrefs.getString("Usertype", null).equals("Retailer") || SharedPrefs.getString("Usertype", null).equals("User") ||
                SharedPrefs.getString("Usertype", null).equals("API User") || SharedPrefs.getString("Usertype", null).equals("Member")) {

            // Retailer, User, API User and Member share these six tiles, which have no downline
            // management entries.
            gridViewString1 = new String[]{

                    "Daily Report",
                    "Commission",
                    "Bank Details",
                    "Recharge History",
                    "Account Report",
                    "Payment Request",

            };

            gridViewImageId1 = new int[]{
                    R.drawable.ic_report_new,
                    R.drawable.ic_commission_new,
                    R.drawable.ic_bankmini_new,
                    R.drawable.ic_history_new,
                    R.drawable.ic_report_new,
                    R.drawable.ic_payment_req_new,


            };

        } else if (SharedPrefs.getString("Usertype", null).equals("User2")) {

            // User2 gets the same six tiles as the retailer group; its first grid and header icons
            // were already reduced above.
            gridViewString1 = new String[]{

                    "Daily Report",
                    "Commission",
                    "Bank Details",
                    "Recharge History",
                    "Account Report",
                    "Payment Request",

            };

            gridViewImageId1 = new int[]{
                    R.drawable.ic_report_new,
                    R.drawable.ic_commission_new,
                    R.drawable.ic_bankmini_new,
                    R.drawable.ic_history_new,
                    R.drawable.ic_report_new,
                    R.drawable.ic_payment_req_new,


            };

        }
        // Kept in a field, unlike the first adapter. The adapter gets whichever arrays the
        // user-type branch set, which are null if none matched.
        adapterViewAndroid1 = new CustomGridViewActivity2(getActivity(), gridViewString1, gridViewImageId1);
        androidGridView1 = rootView.findViewById(R.id.grid_view_image_text1);
        androidGridView1.setAdapter(adapterViewAndroid1);
        androidGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

                // Dispatch is by label again. The first matching branch wins, so "Bank Details"
                // opens EditBankPrime.
                if (gridViewString1[i].equals("Bank Details")) {

                    startActivity(new Intent(getActivity(), EditBankPrime.class));
                } else if (gridViewString1[i].equals("Recharge History")) {

                    startActivity(new Intent(getActivity(), Rechargehistory.class));

                } else if (gridViewString1[i].equals("Comm. Settings")) {

                    // Unlike the other tiles, "Comm. Settings" opens a chooser dialog instead of
                    // going straight to an activity.
                    showCustomDialogCommSetting();

                } else if (gridViewString1[i].equals("DMR History")) {

                    startActivity(new Intent(getActivity(), Dmrhistory.class));

                } else if (gridViewString1[i].equals("Add Users")) {

                    startActivity(new Intent(getActivity(), com.mobile.androidapprecharge.Adduser.class));

                } else if (gridViewString1[i].equals("Credit Balance")) {
                    startActivity(new Intent(getActivity(), CreditBalance.class));

                } else if (gridViewString1[i].equals("Payment Request")) {

                    // Report and list screens use startActivityForResult with code 2000, while
                    // management screens such as Add Users use plain startActivity.
                    Intent intent = new Intent(getActivity(), Paymentreq.class);
                    startActivityForResult(intent, 2000);

                } else if (gridViewString1[i].equals("Daily Report")) {

                    Intent intent = new Intent(getActivity(), Acstmt.class);
                    startActivityForResult(intent, 2000);

                } else if (gridViewString1[i].equals("Commission")) {

                    Intent intent = new Intent(getActivity(), Comm.class);
                    startActivityForResult(intent, 2000);

                } else if (gridViewString1[i].equals("Account Report")) {
                    Intent intent = new Intent(getActivity(), AccountReport.class);
                    startActivityForResult(intent, 2000);
                } else if (gridViewString1[i].equals("Bank Details")) {

                    Intent intent = new Intent(getActivity(), Bankdetails.class);
                    startActivityForResult(intent, 2000);

                } else if (gridViewString1[i].equals("Retailer List")) {

                    Intent intent = new Intent(getActivity(), RetailerList.class);
                    startActivityForResult(intent, 2000);

                } else if (gridViewString1[i].equals("Super Distributor List")) {

                    Intent intent = new Intent(getActivity(), MDList.class);
                    startActivityForResult(intent, 2000);

                } else if (gridViewString1[i].equals("Distributor List")) {

                    Intent intent = new Intent(getActivity(), DistributorList.class);
                    startActivityForResult(intent, 2000);

                } else if (gridViewString1[i].equals("Downline Transactions")) {

                    Intent intent = new Intent(getActivity(), DownlineReport.class);
                    startActivityForResult(intent, 2000);

                } else if (gridViewString1[i].equals("Add bank details")) {

                    startActivity(new Intent(getActivity(), AddBankDetails.class));

                } else if (gridViewString1[i].equals("Payout Surcharge")) {

                    startActivity(new Intent(getActivity(), ActivityPayoutSurchargeDetails.class));

                } else if (gridViewString1[i].equals("AePS History")) {

                    startActivity(new Intent(getActivity(), ActivityAePSReport.class));

                } else if (gridViewString1[i].equals("AePS Comm.")) {

                    startActivity(new Intent(getActivity(), ActivityAepsSlabDetails.class));

                } else if (gridViewString1[i].equals("Add bank")) {
                    startActivity(new Intent(getActivity(), AddBank.class));
                } else if (gridViewString1[i].equals("Bank list")) {

                    Intent intent = new Intent(getActivity(), BankList.class);
                    startActivityForResult(intent, 2000);

                } else if (gridViewString1[i].equals("Bank details list")) {
                    Intent intent = new Intent(getActivity(), BankDetalisList.class);
                    startActivityForResult(intent, 2000);
                } else if (gridViewString1[i].equals("User Payment Request")) {

                    Intent intent = new Intent(getActivity(), UserPaymentRequest.class);
                    startActivityForResult(intent, 2000);
                } else {
                    Toast.makeText(getActivity(), "Coming soon", Toast.LENGTH_LONG).show();
                }


            }
        });
        return rootView;
    }

    /**
     * Fetches the user-type response for the stored credentials and keeps the raw reply, without
     * parsing it, for other screens to read under APIData.
     */
    private void getAPI() {
        try {

            // Both credentials are URL-encoded in UTF-8. If either is missing, URLEncoder.encode
            // receives null and throws, and the catch only logs, so no request is sent.
            String FEED_URL = clsVariables.DomailUrl(getActivity()) + "getusertype.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&gettype=api";

            WebService wb = new WebService(getActivity(), FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    // commit writes synchronously, so APIData is on disk before the callback
                    // returns. On each success the previous value is overwritten.
                    SharedPreferences.Editor editor = SharedPrefs.edit();
                    editor.putString("APIData", responseData);
                    editor.commit();
                }

                @Override
                public void onError() {
                }
            });
            wb.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Re-logs in with the stored credentials to refresh the profile, balances, news and slider.
     * The toolbar icon, the toolbar spinner and the swipe indicator are all driven by this one
     * method.
     */
    private void refreshData() {
        try {

            // The refresh icon is swapped for a spinner. Each callback path below swaps them back
            // and ends the swipe animation.
            imgRefresh.setVisibility(View.GONE);
            refreshProgress.setVisibility(View.VISIBLE);
            String FEED_URL = clsVariables.DomailUrl(getActivity()) + "login.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&SerialNoUpdate=false";
            WebService wb = new WebService(getActivity(), FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    // parseResult2 has already committed the new values to SharedPrefs by the time
                    // this returns, which is why the views below are filled by reading preferences
                    // rather than from the reply.
                    Integer t = parseResult2(responseData);
                    if (t == 1) {

                        swipeToRefresh.setRefreshing(false);
                        tvName.setText(SharedPrefs.getString("Name", null));
                        tvSubtitle.setText(SharedPrefs.getString("Email", null));
                        tvNews.setTextColor(Color.parseColor(SharedPrefs.getString("color", null)));
                        tvNews.setText(SharedPrefs.getString("news", null));
                        tvUsername.setText(SharedPrefs.getString("Username", null));
                        // Balance and Balance3 are shown with a rupee prefix. If either key was
                        // never stored, the text reads "₹ null".
                        balance.setText("₹ " + SharedPrefs.getString("Balance", null));
                        aepsbalance.setText("₹ " + SharedPrefs.getString("Balance3", null));
                        tvNews.setSelected(true);
                        imgRefresh.setVisibility(View.VISIBLE);
                        refreshProgress.setVisibility(View.GONE);
                    } else {
                        // This branch is reached only when parseResult2 returned 0, meaning the
                        // reply's status was not Success. Its own toast or logout has already
                        // happened before this toast.
                        Toast.makeText(getActivity(), "Failed to fetch data!", Toast.LENGTH_SHORT).show();
                        imgRefresh.setVisibility(View.VISIBLE);
                        refreshProgress.setVisibility(View.GONE);
                        swipeToRefresh.setRefreshing(false);

                    }
                }

                @Override
                public void onError() {
                    swipeToRefresh.setRefreshing(false);
                    imgRefresh.setVisibility(View.VISIBLE);
                    refreshProgress.setVisibility(View.GONE);

                }
            });
            wb.execute();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns 0 only when a data element exists and its status is not "Success". Every other path
     * returns 1, including a reply with no data element and any exception caught below.
     */
    private int parseResult2(String result) {

        try {

            System.out.println(result);
            try {

                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                // The string is turned into bytes with the platform default charset before the DOM
                // parser reads it.
                Document doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
                doc.getDocumentElement().normalize();
                // Only the first data element is read; any later ones are ignored.
                NodeList nl = doc.getElementsByTagName("data");
                if (nl.getLength() > 0) {
                    Node node = nl.item(0);
                    Element fstElmnt = (Element) node;

                    // getValue throws when a tag is absent, so a reply without status or message
                    // lands in the outer catch and the method still returns 1.
                    String strstatus = getValue("status", fstElmnt);
                    String strmessage = getValue("message", fstElmnt);

                    // The comparison is case-sensitive; "success" in lower case would take the
                    // failure branch and log the user out.
                    if (strstatus.equals("Success")) {

                        String askotp = getValue("askotp", fstElmnt);
                        // When askotp is "yes", the raw reply and the stored credentials are
                        // handed to OtpClass and the host activity is finished. No return follows,
                        // so the values below are still parsed and stored.
                        if (askotp.equals("yes")) {
                            Intent i = new Intent(getActivity(), OtpClass.class);
                            i.putExtra("responseMobile", result);
                            i.putExtra("Remember", SharedPrefs.getString("Remember", null));
                            i.putExtra("Username", SharedPrefs.getString("Username", null));
                            i.putExtra("Password", SharedPrefs.getString("Password", null));
                            Toast.makeText(getActivity(), strmessage, Toast.LENGTH_SHORT).show();
                            startActivity(i);
                            getActivity().finish();
                        }

                    } else {
                        // The connection-failure message only shows a toast. Stored preferences
                        // are kept, so the user stays signed in.
                        if (strmessage.equalsIgnoreCase("Please check your internet connection and try again")) {
                            Toast.makeText(getContext(), "Please check your internet connection and try again", Toast.LENGTH_LONG).show();
                        } else {
                            // Any other failure clears every key in MyPrefs, including the
                            // credentials, before Signin is opened, so the next refresh has
                            // nothing to log in with.
                            SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                            prefs.edit().clear().commit();
                            Toast.makeText(getActivity(), "Logout successfully", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(getActivity(), Signin.class);
                            startActivityForResult(intent, 2000);
                        }
                        return 0;
                    }

                    String strbalance = getValue("balance", fstElmnt);
                    String strbalance2 = getValue("balance2", fstElmnt);
                    String strbalance3 = getValue("balance3", fstElmnt);
                    String strusertype = getValue("usertype", fstElmnt);
                    String email = getValue("email", fstElmnt);
                    String strname = getValue("name", fstElmnt);
                    // mobile and KycStatus are read in their own try blocks, so a reply without
                    // them still stores the rest, with "" for these two. Every other tag here is
                    // required: if one is missing, getValue throws and nothing from this reply is
                    // committed.
                    String mobile = "";
                    try {
                        mobile = getValue("mobile", fstElmnt);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The single-letter tags are stored under the keys fail, success, pending and
                    // refund.
                    String fail = getValue("f", fstElmnt);
                    String success = getValue("s", fstElmnt);
                    String pending = getValue("p", fstElmnt);
                    String refund = getValue("r", fstElmnt);
                    String color = getValue("color", fstElmnt);
                    String news = getValue("news", fstElmnt);

                    String minret = getValue("MinRet", fstElmnt);
                    String maxret = getValue("MaxRet", fstElmnt);
                    String mindist = getValue("MinDist", fstElmnt);
                    String maxdist = getValue("MaxDist", fstElmnt);
                    String minsd = getValue("MinSd", fstElmnt);
                    String maxsd = getValue("MaxSd", fstElmnt);
                    String minapi = getValue("MinAPIUser", fstElmnt);
                    String maxapi = getValue("MaxAPIUser", fstElmnt);
                    String minuser = getValue("MinUser", fstElmnt);
                    String maxuser = getValue("MaxUser", fstElmnt);
                    String enablegateway = getValue("EnableGateway", fstElmnt);
                    String EnableGateway3 = getValue("EnableGateway3", fstElmnt);
                    String PINStatus = getValue("PINStatus", fstElmnt);
                    String KycStatus = "";
                    try {
                        KycStatus = getValue("KycStatus", fstElmnt);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    String whatsapp = getValue("whatsapp", fstElmnt);


                    // Some keys are renamed on the way in: balance becomes Balance, usertype
                    // becomes Usertype, and PINStatus becomes pinsecurity. Other screens must read
                    // the renamed keys.
                    SharedPreferences.Editor editor = SharedPrefs.edit();
                    editor.putString("fail", fail);
                    editor.putString("success", success);
                    editor.putString("pending", pending);
                    editor.putString("refund", refund);
                    editor.putString("color", color);
                    editor.putString("news", news);
                    // The whole raw reply is stored under "images", not just the slider part.
                    editor.putString("images", result);
                    editor.putString("MinRet", minret);
                    editor.putString("MaxRet", maxret);
                    editor.putString("MinDist", mindist);
                    editor.putString("MaxDist", maxdist);
                    editor.putString("MinSd", minsd);
                    editor.putString("MaxSd", maxsd);
                    editor.putString("MinAPIUser", minapi);
                    editor.putString("MaxAPIUser", maxapi);
                    editor.putString("MinUser", minuser);
                    editor.putString("MaxUser", maxuser);
                    editor.putString("EnableGateway", enablegateway);
                    editor.putString("pinsecurity", PINStatus);
                    editor.putString("KycStatus", KycStatus);
                    editor.putString("whatsapp", whatsapp);
                    editor.putString("EnableGateway3", EnableGateway3);

                    editor.putString("Balance", strbalance);
                    editor.putString("Balance2", strbalance2);
                    editor.putString("Balance3", strbalance3);
                    editor.putString("Name", strname);
                    editor.putString("Mobile", mobile);
                    editor.putString("Email", email);
                    editor.putString("Usertype", strusertype);
                    // commit writes synchronously, so the whatsapp read just below and the reads
                    // in refreshData's callback see the new values.
                    editor.commit();

                    // The slider work has its own try, so a failure here leaves the preferences
                    // already committed and the method still returns 1.
                    try {

                        // The chat icon's visibility follows the whatsapp value that was just
                        // committed.
                        if (SharedPrefs.getString("whatsapp", null) != null && SharedPrefs.getString("whatsapp", null) != "") {
                            imgWhatsapp.setVisibility(View.VISIBLE);
                        } else {
                            imgWhatsapp.setVisibility(View.GONE);
                        }
                        XMLParser parser = new XMLParser();
                        Document doc2;
                        doc2 = parser.getDomElement(result);
                        NodeList nl2 = doc2.getElementsByTagName("slider");
                        // slidercount is set inline with the array size. For example, three slider
                        // elements give slidercount 3 and urls[0] through urls[2].
                        urls = new String[slidercount = nl2.getLength()];

                        for (int i2 = 0; i2 < nl2.getLength(); i2++) {
                            Element e = (Element) nl2.item(i2);
                            String image = parser.getValue(e, "sliderimage");
                            urls[i2] = image;
                        }


                        // Images are centre-cropped and never written to the disk cache, so each
                        // load fetches them again. A placeholder animation shows while loading and
                        // nopreview shows on error.
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.centerCrop();
                        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
                        requestOptions.placeholder(R.drawable.progress_animation);
                        requestOptions.error(R.drawable.nopreview);

                        // Existing slides are removed first so that repeated refreshes do not
                        // stack duplicates. A reply with no slider elements leaves the slider
                        // empty.
                        mSlider.removeAllSliders();
                        for (int i2 = 0; i2 < urls.length; i2++) {
                            DefaultSliderView sliderView = new DefaultSliderView(getActivity());
                            sliderView
                                    .image(urls[i2])
                                    .setRequestOption(requestOptions)
                                    .setProgressBarVisible(true);
                            // Each slide gets its own bundle with an empty "extra" entry.
                            sliderView.bundle(new Bundle());
                            sliderView.getBundle()
                                    .putString("extra", "");
                            mSlider.addSlider(sliderView);
                        }
                        mSlider.setPresetTransformer(SliderLayout.Transformer.RotateDown);
                        mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                        mSlider.setCustomAnimation(new DescriptionAnimation());
                        // Each slide stays for 4000 ms, and cycling stops once the user touches
                        // the slider.
                        mSlider.setDuration(4000);
                        mSlider.stopCyclingWhenTouch(true);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached both after a successful parse and after any caught exception.
        return 1;
    }

    private void showCustomDialogAePS() {
        final ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.aeps_dialog, viewGroup, false);

        LinearLayout ll_aeps = dialogView.findViewById(R.id.ll_aeps);
        LinearLayout ll_payout = dialogView.findViewById(R.id.ll_payout);
        LinearLayout ll_atom = dialogView.findViewById(R.id.ll_atom);
        ImageView dialog_close = dialogView.findViewById(R.id.dialog_close);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.NewDialog);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        ll_aeps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AadhaarATMICICI.class));
                alertDialog.dismiss();
            }
        });

        ll_payout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ActivityPayoutBanks.class));
                alertDialog.dismiss();
            }
        });

        ll_atom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ActivityAepsToMain.class));
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Shows a two-option dialog. Each option starts an activity and then dismisses the dialog, and
     * the close button only dismisses it.
     */
    private void showCustomDialogCommSetting() {
        final ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // The content view is passed as parent only to resolve layout parameters; attachToRoot is
        // false, so the builder's dialog owns the view.
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.comm_setting_dialog, viewGroup, false);

        LinearLayout ll_Create_Package = dialogView.findViewById(R.id.ll_Create_Package);
        LinearLayout ll_Set_Commission = dialogView.findViewById(R.id.ll_Set_Commission);
        ImageButton dialog_close = dialogView.findViewById(R.id.dialog_close);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.NewDialog);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        ll_Create_Package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ActivityCreateCommPackage.class));
                alertDialog.dismiss();
            }
        });

        ll_Set_Commission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Administrators get a separate commission screen. Usertype must be stored, or
                // equals is called on null and throws.
                if (SharedPrefs.getString("Usertype", null).equals("Administrator")) {
                    startActivity(new Intent(getActivity(), ActivitySetCommAdmin.class));
                } else {
                    startActivity(new Intent(getActivity(), ActivitySetComm.class));
                }

                alertDialog.dismiss();
            }
        });
    }

    /**
     * Returns the text of the first descendant element with the given tag. For example,
     * <status>Success</status> gives "Success", and an empty <news/> gives "". If the tag is
     * absent, item(0) is null and the chained call throws, which callers rely on their catch
     * blocks for.
     */
    private static String getValue(String tag, Element element) {
        String value = "";
        NodeList resultList = element.getElementsByTagName(tag).item(0).getChildNodes();
        // An element with no child nodes yields the initial "", not null.
        if (resultList.item(0) != null) {
            value = resultList.item(0).getNodeValue();
        }
        return value;
    }
}
