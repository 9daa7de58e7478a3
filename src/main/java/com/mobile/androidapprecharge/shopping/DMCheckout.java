/*
 * Shows a shopping checkout screen built from three server pages: the saved delivery address, the
 * cart's products and the cart totals. Every request carries the username and password stored in
 * the "MyPrefs" preferences, and every reply is XML read with getValue. onCreate starts the
 * product and total requests, and onStart fetches the address, so the address card is refreshed
 * each time the activity starts. The place-order button needs an address, then re-reads the total
 * and opens DMPlaceOrder only for a non-zero cart. A RESULT_OK from that screen is passed on and
 * closes this one.
 */
package com.mobile.androidapprecharge.shopping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.snackbar.Snackbar;
import com.mobile.androidapprecharge.CustomProgress;
import com.mobile.androidapprecharge.GridItem5;
import com.mobile.androidapprecharge.OnTaskDoneListener;
import com.mobile.androidapprecharge.R;
import com.mobile.androidapprecharge.Rechargehistory;
import com.mobile.androidapprecharge.WebService;
import com.mobile.androidapprecharge.clsVariables;
import com.mobile.androidapprecharge.myDbAdapter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import activity.anim.transition.ActivityTransitions;

public class DMCheckout extends AppCompatActivity {

    private static final String TAG = Rechargehistory.class.getSimpleName();
    TextView etAddress;
    Button bttnPlace, bttnAddAddress,bttnexample;
    LinearLayout llAddress;
    CardView CardViewGrandTotal, emptyCart;
    ImageView imgEdit;
    SharedPreferences SharedPrefs;
    /**
     * Address fields are filled by parseResult1 from the server reply and start empty. So the
     * place-order check on HouseNo fails until a reply with an address arrives. All ten are
     * forwarded unchanged as extras whenever DMAddAddress is opened.
     */
    String Id= "", Pincode ="",HouseNo="",Area="", City="", State="", LandMark="", CName="", Mobile="", Mobile2 = "";


    EditText etHouseno, etArea, etLandmark,etCity, etPincode;

    AlertDialog dialog = null;
    /**
     * Request code given to DMPlaceOrder; onActivityResult only reacts to results carrying this
     * value.
     */
    private int REQUEST_FORM_DONE = 200;
    /**
     * Raw reply kept in a field by mobile_recharge2 and mobile_recharge3, so the handler can parse
     * it after the message is delivered rather than inside the network callback.
     */
    String responseMobile = "";
    private GridView mGridView;
    private ProgressBar mProgressBar;
    /**
     * Rows for the product grid, built by parseResult3. getsearch replaces the list with a new one
     * before each request, so a repeat call does not append duplicates to the previous rows.
     */
    ArrayList<GridItem5> mGridData;

    CheckoutAdapter mGridAdapter;
    myDbAdapter helper;
    CustomProgress customProgress;
    AlertDialog alertDialog;
    SearchView sv;
    MaterialToolbar toolbar;
    TextView tvViewCart;

    /**
     * Message 0 parses responseMobile as XML and reads status and message from the first data
     * element. Message 2 only hides the progress and cancels the dialog, without reading
     * responseMobile.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

                        InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));

                        Document doc = dBuilder.parse(is);
                        doc.getDocumentElement().normalize();

                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        // A reply without any data element shows nothing at all, neither success
                        // nor error.
                        if (listOfPersons.getLength() > 0) {

                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;
                            String strstatus = getValue("status", firstPersonElement);
                            String strmessage = getValue("message", firstPersonElement);

                            // The comparison is case-sensitive, so "success" or "SUCCESS" falls
                            // into the else branch and shows the server message in a dialog.
                            if (strstatus.equals("Success") ) {


                            } else {

                                showCustomDialog(strmessage);

                            }


                        }
                    } catch (Exception ex) {

                        // Parse failures, including a reply that is not XML or lacks a status tag,
                        // surface as the exception's message in the same dialog.
                        showCustomDialog(ex.getMessage());

                    }
                    break;

                case 2:
                    customProgress.hideProgress();
                    dialog.cancel();
                    break;
            }

        }
    };

    @Override
    protected void onStart() {

        // onStart runs after onCreate and again whenever the activity comes back to the
        // foreground, so the address is re-requested every time rather than once.
        getsearchAddress();
        super.onStart();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_list);
        // The Username and Password values read from here are URL-encoded into every request this
        // screen sends.
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(Html.fromHtml("Check Out"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ActivityTransitions.applyTransition(DMCheckout.this, "right-to-left");
            }
        });

        etAddress = findViewById(R.id.etAddress);
        bttnAddAddress = findViewById(R.id.bttnAddAddress);
        bttnPlace = findViewById(R.id.bttnPlace);
        llAddress = findViewById(R.id.llAddress);
        bttnexample =findViewById(R.id.bttnexample);
        CardViewGrandTotal = findViewById(R.id.CardViewGrandTotal);
        emptyCart = findViewById(R.id.emptyCart);
        imgEdit = findViewById(R.id.imgEdit);



        // The add and edit buttons open the same form with the current address fields. This screen
        // then finishes, so it is not left on the back stack behind the form.
        bttnAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DMCheckout.this, DMAddAddress.class);
                i.putExtra("Id", Id);
                i.putExtra("Pincode", Pincode);
                i.putExtra("HouseNo", HouseNo);
                i.putExtra("Area", Area);
                i.putExtra("City", City);
                i.putExtra("State", State);
                i.putExtra("LandMark", LandMark);
                i.putExtra("CName", CName);
                i.putExtra("Mobile", Mobile);
                i.putExtra("Mobile2", Mobile2);


                startActivity(i);
                finish();
            }
        });

        // Same extras as the add button; when the server returned no address, every extra is an
        // empty string.
        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DMCheckout.this, DMAddAddress.class);
                i.putExtra("Id", Id);
                i.putExtra("Pincode", Pincode);
                i.putExtra("HouseNo", HouseNo);
                i.putExtra("Area", Area);
                i.putExtra("City", City);
                i.putExtra("State", State);
                i.putExtra("LandMark", LandMark);
                i.putExtra("CName", CName);
                i.putExtra("Mobile", Mobile);
                i.putExtra("Mobile2", Mobile2);


                startActivity(i);
                finish();
            }
        });


        mGridView = findViewById(R.id.gridView);

        mProgressBar = findViewById(R.id.progressBar);

        // The product list and totals are two independent requests whose replies arrive later in
        // their own callbacks, in either order.
        getsearch();

        helper = new myDbAdapter(getApplicationContext());
        updatetotal();

        bttnPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HouseNo stays empty until an address reply sets it. A tap before that reply, or
                // with no saved address, shows the prompt instead of contacting the server.
                if (HouseNo.length() <= 0) {
                    etAddress.requestFocus();
                    showCustomDialog("Please add delivery address");
                }

                else {

                    // The total is fetched again instead of reusing the displayed amounts, so the
                    // decision to proceed uses the server's current cart.
                    total();

                }
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from DMPlaceOrder is handed on to whichever activity started this one, and
        // the checkout closes. Other result codes leave the screen open.
        if (requestCode == REQUEST_FORM_DONE) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Requests getcheckouttotal and reads AmountTotal from each Product element. "0" shows a
     * persistent "Cart Is Empty" snackbar; any other value starts DMPlaceOrder for a result. With
     * several Product elements, each one is handled in turn. If encoding the stored credentials
     * throws, the outer catch only prints it and no request is made.
     */
    public void total() {

        try {
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "getcheckouttotal.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");

            new WebService(DMCheckout.this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    try {


                        DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        byte[] bytes = responseData.getBytes();
                        InputStream stream = new ByteArrayInputStream(bytes);
                        InputSource is = new InputSource(stream);

                        Document doc = dBuilder.parse(is);
                        doc.getDocumentElement().normalize();


                        NodeList listOfPersons = doc.getElementsByTagName("Product");
                        if (listOfPersons.getLength() > 0) {


                            for (int i = 0; i < listOfPersons.getLength(); i++) {
                                Node firstPersonNode = listOfPersons.item(i);
                                if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                                    Element firstPersonElement = (Element) firstPersonNode;
                                    String amountTotal = getValue("AmountTotal", firstPersonElement);

                                    // This is a text comparison, so only the exact string "0"
                                    // counts as empty. For example, "0.00" would be treated as a
                                    // non-empty cart and proceed.
                                    if (amountTotal.equalsIgnoreCase("0")) {

                                        // LENGTH_INDEFINITE keeps the snackbar on screen until it
                                        // is dismissed or replaced by another one.
                                        Snackbar.make(findViewById(android.R.id.content),
                                                "Cart Is Empty", Snackbar.LENGTH_INDEFINITE).show();
                                    }else {

                                        Intent intent = new Intent(DMCheckout.this, DMPlaceOrder.class);
                                        startActivityForResult(intent, REQUEST_FORM_DONE);

                                    }

                                }
                            }
                        } else {

                            // A reply that parses but has no Product element gets a short generic
                            // error instead.
                            Snackbar.make(findViewById(android.R.id.content),
                                    "Error", Snackbar.LENGTH_LONG).show();

                        }
                    } catch (Exception ex) {


                        // Parse failures here are only printed; the user gets no feedback and no
                        // screen is opened.
                        ex.printStackTrace();
                    }


                }

                @Override
                public void onError() {

                    Toast.makeText(DMCheckout.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Sends a request to the given URL and posts message 2 whether it succeeds, fails or throws.
     * Message 2 does not parse the reply, so what is stored in responseMobile in each branch is
     * not read by the handler.
     */
    private void mobile_recharge3(String myurl) {

        try {

            System.out.println(myurl);

            new WebService(DMCheckout.this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {

                    responseMobile = responseData;

                    handler.sendEmptyMessage(2);

                }

                @Override
                public void onError() {

                    responseMobile = "Done";

                    handler.sendEmptyMessage(2);

                }
            }).execute();

        } catch (Exception ex) {

            responseMobile = ex.getMessage();


            handler.sendEmptyMessage(2);


        }

    }

    ///////////////////////Address
    public void getsearchAddress() {

        // FEED_URL starts as null and keeps that value only if the UTF-8 encoding step throws
        // UnsupportedEncodingException.
        String FEED_URL = null;
        try {
            FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "getAddress.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // A failed request is ignored, so the address card and buttons keep whatever state they
        // had before.
        new WebService(DMCheckout.this, FEED_URL, new OnTaskDoneListener() {
            @Override
            public void onTaskDone(String responseData) {
                parseResult1(responseData);
            }

            @Override
            public void onError() {

            }
        }).execute();


    }


    /**
     * Stores the reply and posts message 0, so the handler parses its status and message. A
     * WebService error posts nothing; only an exception thrown while starting the request posts
     * the message, with the exception text in responseMobile.
     */
    private void mobile_recharge2(String myurl) {

        try {

            System.out.println(myurl);

            new WebService(DMCheckout.this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {

                    responseMobile = responseData;


                    handler.sendEmptyMessage(0);

                }

                @Override
                public void onError() {

                }
            }).execute();

        } catch (Exception ex) {

            responseMobile = ex.getMessage();


            handler.sendEmptyMessage(0);


        }

    }


    /**
     * Reads every Recharge element into the address fields, so with several elements the last one
     * wins. Any element shows the address card and hides the add button. No element hides the
     * card, shows the add button and disables the address text. Exceptions are only printed and
     * leave the views unchanged.
     */
    private void parseResult1(String result) {
        try {
            System.out.println(result);

            try {

                DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

                InputSource is = new InputSource(new ByteArrayInputStream(result.getBytes()));

                Document doc = dBuilder.parse(is);
                doc.getDocumentElement().normalize();
                NodeList listOfPersons = doc.getElementsByTagName("Recharge");
                if (listOfPersons.getLength() > 0) {


                    for (int i = 0; i < listOfPersons.getLength(); i++) {
                        Node firstPersonNode = listOfPersons.item(i);
                        if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                            Element firstPersonElement = (Element) firstPersonNode;
                            Id = getValue("Id", firstPersonElement);
                            Pincode = getValue("PinCode", firstPersonElement);
                            HouseNo = getValue("HouseNo", firstPersonElement);
                            Area = getValue("Area", firstPersonElement);
                            City = getValue("City", firstPersonElement);
                            State = getValue("State", firstPersonElement);
                            LandMark = getValue("LandMark", firstPersonElement);
                            CName = getValue("Name", firstPersonElement);
                            Mobile = getValue("Mobile", firstPersonElement);
                            Mobile2 = getValue("Mobile2", firstPersonElement);

                            // The reply can carry the literal text "null" for the optional
                            // landmark and second phone. Both are blanked so the word appears
                            // neither in the address text nor in the edit form's extras.
                            if(LandMark.equalsIgnoreCase("null")) {
                                LandMark = "";
                            }
                            if(Mobile2.equalsIgnoreCase("null")) {
                                Mobile2 = "";
                            }
                            // Example: HouseNo "A1", empty LandMark, Area "Ring Rd", City "Town",
                            // Pincode "123456" gives "A1  \nRing Rd \nTown 123456", which is three
                            // lines.
                            etAddress.setText(HouseNo + " " + LandMark + " \n" + Area + " \n" + City + " " + Pincode);
                            llAddress.setVisibility(View.VISIBLE);
                            bttnAddAddress.setVisibility(View.GONE);

                        }
                    }

                } else {


                    llAddress.setVisibility(View.GONE);
                    bttnAddAddress.setVisibility(View.VISIBLE);
                    etAddress.setEnabled(false);


                }
            } catch (Exception ex) {

                ex.printStackTrace();


            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Requests getcheckouttotal and hands the reply to parseResultUpdateTotal to fill the price
     * summary. A network error shows a short "Error" toast.
     */
    public void updatetotal() {

        try {
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "getcheckouttotal.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");

            new WebService(DMCheckout.this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    parseResultUpdateTotal(responseData);
                }

                @Override
                public void onError() {

                    Toast.makeText(DMCheckout.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the item total, shipping fee and grand total labels from each Product element in the
     * reply.
     */
    private void parseResultUpdateTotal(String result) {
        try {
            System.out.println(result);

            try {

                DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

                InputSource is = new InputSource(new ByteArrayInputStream(result.getBytes()));

                Document doc = dBuilder.parse(is);
                doc.getDocumentElement().normalize();

                NodeList listOfPersons = doc.getElementsByTagName("Product");
                if (listOfPersons.getLength() > 0) {


                    for (int i = 0; i < listOfPersons.getLength(); i++) {
                        Node firstPersonNode = listOfPersons.item(i);
                        if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                            Element firstPersonElement = (Element) firstPersonNode;
                            String total1 = getValue("AmountTotal", firstPersonElement);
                            String DeliveryCharge1 = getValue("DeliveryCharge", firstPersonElement);
                            // Both amounts are parsed before any label changes. So a non-integer
                            // such as "40.50" or an empty tag throws into the catch below, shows
                            // "Error" and leaves all three labels as they were.
                            int DeliveryCharge = Integer.parseInt(DeliveryCharge1);

                            int total = Integer.parseInt(total1);

                            TextView tvTotalAmount = findViewById(R.id.tvTotalAmount1);
                            tvTotalAmount.setText(("\u20B9 " + total));

                            TextView tvTotalShippingFee = findViewById(R.id.tvTotalShippingFee);
                            // A zero charge shows "Free" in green. The colour is only set in this
                            // branch, so other charges keep the layout's colour.
                            if (DeliveryCharge == 0) {
                                tvTotalShippingFee.setText("Free");
                                tvTotalShippingFee.setTextColor(getResources().getColor(R.color.greendark));

                            } else {
                                tvTotalShippingFee.setText("\u20B9 " + DeliveryCharge);


                            }


                            // Example: AmountTotal "450" and DeliveryCharge "40" show ₹ 450, ₹ 40
                            // and a grand total of ₹ 490.
                            int finaltotal = total + DeliveryCharge;

                            TextView tvGrandTotal = findViewById(R.id.tvGrandTotalPrice);
                            tvGrandTotal.setText("\u20B9 " + finaltotal);
                        }
                    }

                } else {


                    // A reply without Product elements keeps the summary labels as laid out and
                    // only shows this toast.
                    Toast.makeText(this, "No record(s) found", Toast.LENGTH_LONG).show();


                }
            } catch (Exception ex) {

                ex.printStackTrace();
                Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a fresh product list, requests getcheckoutproduct and, on reply, parses it into
     * mGridData. It then attaches a new CheckoutAdapter with a fade animation. The adapter is also
     * given the URL-encoded credentials.
     */
    public void getsearch() {

        try {
            mGridData = new ArrayList<>();


            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "getcheckoutproduct.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");

            new WebService(DMCheckout.this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    // parseResult3 runs to completion before the adapter is built, so the adapter
                    // receives the full list. If parsing stopped partway, it receives the rows
                    // added before the failure.
                    parseResult3(responseData);
                    try {
                        // If encoding fails, mGridAdapter keeps its previous value, null on the
                        // first call, and that value is still passed to setAdapter below.
                        mGridAdapter = new CheckoutAdapter(DMCheckout.this, R.layout.check_out_gridview, mGridData, DMCheckout.this,URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8"),URLEncoder.encode(SharedPrefs.getString("Password", null),"UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    Animation animation = AnimationUtils.loadAnimation(DMCheckout.this, R.anim.fade_out);
                    // Each grid cell's animation is delayed by 0.2 of the animation's duration per
                    // column and per row, so cells fade in a staggered sequence.
                    GridLayoutAnimationController controller = new GridLayoutAnimationController(animation, .2f, .2f);
                    mGridView.setLayoutAnimation(controller);
                    mGridView.setAdapter(mGridAdapter);
                }

                @Override
                public void onError() {

                    Toast.makeText(DMCheckout.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds one GridItem5 per Product element and appends it to mGridData, then hides the
     * progress bar. An empty reply instead swaps the totals card for the empty-cart card. A
     * non-numeric MRP or Qty throws into the catch, which stops adding rows and shows "Error".
     */
    private void parseResult3(String result) {
        try {
            System.out.println(result);

            try {

                DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

                InputSource is = new InputSource(new ByteArrayInputStream(result.getBytes()));

                Document doc = dBuilder.parse(is);
                doc.getDocumentElement().normalize();

                NodeList listOfPersons = doc.getElementsByTagName("Product");
                if (listOfPersons.getLength() > 0) {


                    for (int i = 0; i < listOfPersons.getLength(); i++) {
                        Node firstPersonNode = listOfPersons.item(i);
                        if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                            GridItem5 item = new GridItem5();
                            Element firstPersonElement = (Element) firstPersonNode;
                            String productname = getValue("Name", firstPersonElement);
                            String ProductId = getValue("ProductId", firstPersonElement);
                            String image = getValue("Image", firstPersonElement);
                            String QTY = getValue("Qty", firstPersonElement);
                            String MRP = getValue("MRP", firstPersonElement);
                            String MRPGrams = getValue("MRPGrams", firstPersonElement);
                            String DeliveryCharge = getValue("DeliveryCharge", firstPersonElement);

                            int mrp = Integer.parseInt(MRP);
                            int qty = Integer.parseInt(QTY);

                            // Line total is unit price times quantity, for example MRP "120" and
                            // Qty "3" give 360, which is stored through setDmr.
                            int total = Integer.parseInt(MRP) * Integer.parseInt(QTY);

                            System.out.println(total);

                            item.setName(productname);
                            // The unit MRP goes into the Username slot and the quantity into the
                            // Balance slot, both converted back to text from the parsed ints.
                            item.setUsername(String.valueOf(mrp));
                            item.setBalance(String.valueOf(qty));
                            item.setDeliveryCharge(DeliveryCharge);
                            item.setDmr(String.valueOf(total));
                            item.setMRPGrams(MRPGrams);
                            item.setImage(image);
                            item.setPaymentMode("122");
                            item.setId(ProductId);

                            mGridData.add(item);

                        }
                    }

                    mProgressBar.setVisibility(View.GONE);

                } else {

                    // An empty cart hides the grand total card entirely, so the summary filled by
                    // parseResultUpdateTotal is not visible.
                    CardViewGrandTotal.setVisibility(View.GONE);
                    emptyCart.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);

                }
            } catch (Exception ex) {

                ex.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();


            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns the text of the first descendant element with the given tag, searching all levels
     * below element, not just direct children. For example, <Qty>3</Qty> gives "3", and an empty
     * <Qty/> gives "". A missing tag makes item(0) null and throws NullPointerException, which
     * each caller's catch handles.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        String value = "";
        if (node != null) {
            value = nodes.item(0).getNodeValue();
        }
        return value;
    }

    /**
     * Shows messagetxt in a dialog inflated from my_dialog with the NewDialog style. Each call
     * stores its dialog in alertDialog, replacing any earlier one. The OK button dismisses
     * whatever dialog that field holds when tapped, which is the most recently created one.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = DMCheckout.this.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        //inflate view
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(DMCheckout.this, R.style.NewDialog);

        builder.setView(dialogView);
        alertDialog = builder.create();
        alertDialog.show();


        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();


            }
        });


    }

    /**
     * The exit transition is applied after super.onBackPressed, matching the toolbar's back arrow,
     * which also finishes first and then applies "right-to-left".
     */
    public void onBackPressed() {
        super.onBackPressed();
        ActivityTransitions.applyTransition(DMCheckout.this, "right-to-left");
    }
}
