/*
 * Shows one product's details from the server, lists the other products of its group in a
 * horizontal row, and offers buy now, add to cart, share and a chat shortcut. onCreate reads the
 * launching intent, then starts two requests at once: refreshData2 fetches the product's details
 * and loadGroupProducts fetches its group. Each request goes through WebService, whose callback
 * hands the XML reply to a parse method built on getValue. ProductId1 holds the currently selected
 * product; buy, add-to-cart and pull-to-refresh all read it when they run. The product* fields are
 * filled by parseResult2 or selectClick and feed the share text, the chat message and the
 * added-to-cart toast.
 */
package com.mobile.androidapprecharge.shopping;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mobile.androidapprecharge.CustomProgress;
import com.mobile.androidapprecharge.GridItem;
import com.mobile.androidapprecharge.OnTaskDoneListener;
import com.mobile.androidapprecharge.R;
import com.mobile.androidapprecharge.RecyclerViewClickListener;
import com.mobile.androidapprecharge.WebService;
import com.mobile.androidapprecharge.clsVariables;
import com.mobile.androidapprecharge.myDbAdapter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import activity.anim.transition.ActivityTransitions;

public class getDMSingleProduct extends AppCompatActivity {
    private ProgressBar mProgressBar;
    ImageView ivResult;
    ImageView img_share;
    RecyclerView rv_more_data;

    TextView nameProduct,mrpProduct,descProduct,mrpProductlinechecked,BuyNow,AddToCart,discountProduct,tv_delivery_date;
    ProgressBar pBar3,pb_wishlist;
    FloatingActionButton floatingActionButton;
    SharedPreferences SharedPrefs;
    /**
     * Cached copy of the displayed product. These stay empty strings until the first details reply
     * or variant tap arrives. productMrp already carries the rupee prefix, so share text uses it
     * as is.
     */
    String productName ="",productImage="",productId="",productMrp="",productDesc="";
    myDbAdapter helper;
    CustomProgress customProgress;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * GroupNo comes from the intent and is used only to fetch the variant row. ProductId1 starts
     * as the intent's Id and is replaced by selectClick when another variant is chosen.
     */
    String GroupNo="",ProductId1="";
    CustomAdapterGroupSingleProductContainer adapter1;
    Target shareTarget; // Picasso keeps its Target only weakly
    /**
     * Variant list behind rv_more_data, indexed by selectClick. It stays null until the first
     * group reply is parsed, and each parse replaces it with a new list.
     */
    ArrayList<GridItem> mGridDataMoreData;
    RecyclerViewClickListener listener1;
    private ArrayList<GridItem> mGridData;
    private GridView mGridView;
    MaterialToolbar toolbar;
    /**
     * Request code for the checkout screen; onActivityResult only reacts to replies carrying this
     * code.
     */
    private int REQUEST_FORM_DONE = 200;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_product);

        mProgressBar = findViewById(R.id.progressBar);
        ivResult = findViewById(R.id.ivResult);
        img_share = findViewById(R.id.img_share);
        nameProduct = findViewById(R.id.nameProduct);
        mrpProduct = findViewById(R.id.mrpProduct);
        descProduct = findViewById(R.id.descProduct);
        mrpProductlinechecked = findViewById(R.id.mrpProductlinechecked);
        discountProduct = findViewById(R.id.discountProduct);
        AddToCart = findViewById(R.id.AddToCart);
        BuyNow = findViewById(R.id.BuyNow);
        pBar3 = findViewById(R.id.pBar3);
        pb_wishlist=findViewById(R.id.pb_wishlist);
        floatingActionButton = findViewById(R.id.fabWhatsapp);
        rv_more_data=findViewById(R.id.rv_more_data);
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh);

        // The "MyPrefs" store supplies the Username and Password sent with every request, plus the
        // chat number read by the floating button.
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        toolbar = findViewById(R.id.toolbar);
        // The toolbar's navigation icon closes the screen with the same right-to-left transition
        // that onBackPressed uses.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ActivityTransitions.applyTransition(getDMSingleProduct.this,"right-to-left");
            }
        });

        // CustomProgress is obtained through getInstance, and its dialog is shown and hidden in
        // pairs around the loadGroupProducts, addOrder and AddToCart1 requests.
        customProgress=CustomProgress.getInstance();



        // Id is the initial product and Name becomes the toolbar title. Image is shown at once,
        // before the details reply arrives. GroupNo selects the variant list. getStringExtra
        // returns null for any extra the caller did not put.
        Intent intent=getIntent();
        ProductId1 =intent.getStringExtra("Id");
        String name =intent.getStringExtra("Name");
        String image =intent.getStringExtra("Image");
        GroupNo =intent.getStringExtra("GroupNo");

        tv_delivery_date = findViewById(R.id.tv_delivery_date);
        // The delivery date is one calendar day after the device's current time. Calendar.add
        // rolls the month and year over, so the last day of a month becomes the first day of the
        // next. The date is formatted as short weekday, two-digit day, short month name and
        // four-digit year.
        Date dt = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(dt);
        c.add(Calendar.DATE, 1);
        dt = c.getTime();
        SimpleDateFormat postFormater = new SimpleDateFormat("EEE, dd MMM yyyy");
        String fDate = postFormater.format(dt);
        tv_delivery_date.setText(Html.fromHtml(""+fDate));

        // Placeholder image from the intent; parseResult2 later loads the server's image into the
        // same view.
        Picasso.get()
                .load(image)
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.nopreview)
                .into(ivResult);

        toolbar.setTitle(Html.fromHtml(name));
        // pBar3 marks the details load; parseResult2 or the request's onError hides it again.
        pBar3.setVisibility(View.VISIBLE);
        refreshData2(ProductId1);

        // The lambda reads ProductId1 when tapped, not when created, so after a variant is chosen
        // Buy Now orders that variant.
        BuyNow.setOnClickListener(v -> addOrder(ProductId1));

        floatingActionButton.setOnClickListener(v -> {
            // An empty stored number only shows a toast. If the key is missing, getString returns
            // null and the resulting exception lands in the catch below, as does any failure to
            // start the view intent.
            try {
                if(SharedPrefs.getString("whatsapp",null).equalsIgnoreCase(""))
                {
                    Toast.makeText(getDMSingleProduct.this, "Can't open whatsapp", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    String LeftUrl="https://api.whatsapp.com/";
                    String Mid1="send?phone=91"+SharedPrefs.getString("whatsapp",null);
                    // The message appends productName, so it carries an empty name until details
                    // or a variant have loaded.
                    String Mid2="&text=SubmitToOrder "+productName;
                    String AllMid=LeftUrl+Mid1+Mid2;
                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                    intent1.setData(Uri.parse(AllMid));
                    startActivity(intent1);
                }

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "WhatsApp cannot be opened", Toast.LENGTH_SHORT).show();
            }

        });

        // The image shared is the URL from the launching intent, while the share text uses the
        // current product* fields.
        img_share.setOnClickListener(v -> {
            System.out.println(image);
            shareImage(image);
        });

        AddToCart.setOnClickListener(v -> {
            // The button has two roles. After a successful add, parseResult4 relabels it "SHOP
            // MORE" so a second tap closes the screen. selectClick sets it back to "ADD TO CART"
            // when another variant is chosen.
            if(AddToCart.getText().toString().equalsIgnoreCase("SHOP MORE")) {
                finish();
            }
            else{
                AddToCart1(ProductId1);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(
                () -> {
                    // Only the details of the current ProductId1 are fetched again; the variant
                    // row is not reloaded. The spinner is cleared at once rather than when the
                    // reply arrives.
                    refreshData2(ProductId1);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
        );

        // The variant request runs alongside the details request and has its own modal progress
        // dialog.
        loadGroupProducts();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When checkout reports RESULT_OK, that result is passed on to whoever opened this screen
        // and the screen closes. Any other result leaves it open.
        if (requestCode == REQUEST_FORM_DONE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void loadGroupProducts() {

        try {
            String FEED_URL = "";

            try {
                // The credentials are URL-encoded, and GroupNo is appended after "&Id=" as it is.
                FEED_URL = clsVariables.DomailUrl(
                        getApplicationContext()) + "getsubproduct.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +
                        "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&Id="+GroupNo;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The dialog is not cancelable; parseResultGroupNo or onError closes it.
            customProgress.showProgress(getDMSingleProduct.this, getString(R.string.app_name), false);
            new WebService(getDMSingleProduct.this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {

                    parseResultGroupNo(responseData);
                }

                @Override
                public void onError() {

                    Toast.makeText(getDMSingleProduct.this, "Error!",Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();

                }
            }).execute();


        } catch (Exception ex) {

        }
    }

    private void parseResultGroupNo(String Result) {

        // The dialog is hidden before parsing, so a reply that fails to parse still clears it.
        customProgress.hideProgress();
        // The list is replaced before parsing, so old entries never mix with a new reply.
        mGridDataMoreData = new ArrayList<>();
        try {
            DocumentBuilderFactory factory1 = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder builder1 = factory1.newDocumentBuilder();
            Document doc = builder1.parse(new InputSource(
                    new ByteArrayInputStream(Result.getBytes())));
            doc.getDocumentElement().normalize();

            // Each "Recharge" element becomes one GridItem. getValue fails when a tag is missing,
            // and that failure abandons the whole loop in the catch below.
            NodeList listOfPersons = doc.getElementsByTagName("Recharge");
            if (listOfPersons.getLength() > 0) {
                for (int s = 0; s < listOfPersons.getLength(); s++) {

                    Node firstPersonNode = listOfPersons.item(s);

                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                        GridItem item = new GridItem();

                        Element firstPersonElement = (Element) firstPersonNode;
                        String Id = getValue("Id",
                                firstPersonElement);
                        String name = getValue("Name", firstPersonElement);
                        String image = getValue("Image",
                                firstPersonElement);
                        String MRP = getValue("MRP",
                                firstPersonElement);
                        String DiscountType = getValue("DiscountType",
                                firstPersonElement);
                        String Discount = getValue("Discount",
                                firstPersonElement);
                        String Qty = getValue("MRPGrams",
                                firstPersonElement);
                        String MaxPrice = getValue("MaxMrp",
                                firstPersonElement);
                        String Description = getValue("Description",
                                firstPersonElement);


                        // The generic GridItem slots are reused: Opcode holds the product id,
                        // Number the MRP, Username the MRPGrams value and MRPMax the MaxMrp value.
                        // Stock is always blank here.
                        item.setTitle(name);
                        item.setOpcode(Id);
                        item.setImage(image);
                        item.setNumber(MRP);
                        item.setUsername(Qty);
                        item.setStock("");
                        item.setDiscount(Discount);
                        item.setDiscountType(DiscountType);
                        item.setMRPMax(MaxPrice);
                        item.setDescription(Description);
                        mGridDataMoreData.add(item);

                    }

                }

                // Single-row horizontal list of product variants
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);

                // The adapter receives ProductId1 along with the list, and selectClick rebuilds it
                // whenever that id changes.
                rv_more_data.setLayoutManager(mLayoutManager);
                rv_more_data.setHasFixedSize(true);
                adapter1 = new CustomAdapterGroupSingleProductContainer(this, mGridDataMoreData,getDMSingleProduct.this,ProductId1);
                rv_more_data.setAdapter(adapter1);

            } else {
                // With no "Recharge" elements the row keeps whatever adapter it had, while
                // mGridDataMoreData is now the empty list.
                Toast
                        .makeText(
                                this,
                                "No Product found",
                                Toast.LENGTH_LONG)
                        .show();

            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * The index i must be a valid position in mGridDataMoreData, the list the current adapter was
     * built from.
     */
    public void selectClick(int i) {

        // Tapping the variant already shown does nothing. Any other tap switches ProductId1 to
        // that variant and redraws the row with a new adapter.
        if(!ProductId1.equalsIgnoreCase(mGridDataMoreData.get(i).getOpcode()+""))
        {
            ProductId1 =mGridDataMoreData.get(i).getOpcode();
            adapter1 = new CustomAdapterGroupSingleProductContainer(this, mGridDataMoreData,this,ProductId1);
            rv_more_data.setAdapter(adapter1);
            AddToCart.setText("ADD TO CART");

            // The new variant is shown from the cached GridItem without any network call,
            // mirroring what parseResult2 does with a server reply.
            Picasso.get()
                    .load(mGridDataMoreData.get(i).getImage())
                    .placeholder(R.drawable.progress_animation)
                    .error(R.drawable.nopreview)
                    .into(ivResult);

            productName=mGridDataMoreData.get(i).getTitle();
            productImage=mGridDataMoreData.get(i).getImage();
            productId=mGridDataMoreData.get(i).getOpcode();
            productMrp="₹"+mGridDataMoreData.get(i).getNumber();
            productDesc=mGridDataMoreData.get(i).getDescription();

            nameProduct.setText(Html.fromHtml(productName));
            mrpProduct.setText(Html.fromHtml("₹"+mGridDataMoreData.get(i).getNumber()));
            // The flag is ORed into the existing paint flags, so running this more than once keeps
            // a single strike-through and leaves other flags set.
            mrpProductlinechecked.setPaintFlags(mrpProductlinechecked.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mrpProductlinechecked.setText(Html.fromHtml("₹"+mGridDataMoreData.get(i).getMRPMax()));
            descProduct.setText(Html.fromHtml(mGridDataMoreData.get(i).getDescription()));
            // An empty discount only hides the badge; its text is still set below. If the type
            // equals "Amount" in any case, a Discount of "50" reads "₹ 50 off". Any other type
            // reads "50% off".
            if(mGridDataMoreData.get(i).getDiscount().equalsIgnoreCase("")) {
                discountProduct.setVisibility(View.GONE);
            }else {
                discountProduct.setVisibility(View.VISIBLE);
            }
            if(mGridDataMoreData.get(i).getDiscountType().equalsIgnoreCase("Amount"))
            {
                discountProduct.setText(Html.fromHtml("₹ "+mGridDataMoreData.get(i).getDiscount()+" off"));
            }
            else {
                discountProduct.setText(Html.fromHtml(mGridDataMoreData.get(i).getDiscount()+"% off"));
            }
        }

    }

    public void shareImage(String url) {
        // The Target is also kept in shareTarget, so Picasso's weak reference does not let it be
        // collected before the bitmap arrives.
        Picasso.get().load(url).into(shareTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                try {
                    // The bitmap is saved to the device's image store, titled with productName,
                    // and the returned content path is attached as the share stream.
                    String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, productName + "", null);

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);

                    Uri screenshotUri = Uri.parse(path);

                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Found this cool deal! Check it out.\n " +
                            "*Product Name* : " + productName + " \n" +
                            "*MRP* : " + productMrp + "\n" +
                            "*Description* : " + productDesc);
                    shareIntent.setType("text/html");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);

                    // This second setType replaces "text/html", so the chooser offers apps that
                    // accept any content type.
                    shareIntent.setType("*/*");

                    startActivity(Intent.createChooser(shareIntent, "Share image via..."));
                } catch (Exception e) {
                    System.out.println(e);

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);

                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Found this cool deal! Check it out.\n " +
                            "*Product Name* : " + productName + " \n" +
                            "*MRP* : " + productMrp + "\n" +
                            "*Description* : " + productDesc);
                    shareIntent.setType("text/html");

                    startActivity(Intent.createChooser(shareIntent, "Share product via..."));
                }

            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }

        });
    }

    /**
     * addcheckout is called with the given id. A reply with status "Success" makes parseResult3
     * open checkout for a result.
     */
    private void addOrder(String id) {
        try {
            customProgress.showProgress(getDMSingleProduct.this, getString(R.string.app_name), false);

            String FEED_URL = clsVariables.DomailUrl(
                    getApplicationContext()) + "addcheckout.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +
                    "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&Id=" + id;
            new WebService(getDMSingleProduct.this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    parseResult3(responseData);
                }

                @Override
                public void onError() {

                    Toast.makeText(getDMSingleProduct.this, "Error",
                            Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();

                }
            }).execute();

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * This request matches addOrder's endpoint and parameters; only the reply handling differs,
     * since parseResult4 stays on this screen and confirms with a toast.
     */
    private void AddToCart1(String id) {
        try {
            customProgress.showProgress(getDMSingleProduct.this, getString(R.string.app_name), false);

            String FEED_URL = clsVariables.DomailUrl(
                    getApplicationContext()) + "addcheckout.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +
                    "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&Id=" + id;
            new WebService(getDMSingleProduct.this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    parseResult4(responseData);
                }

                @Override
                public void onError() {

                    Toast.makeText(getDMSingleProduct.this, "Error",
                            Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();

                }
            }).execute();

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }


    /**
     * No modal dialog is used here; the caller shows pBar3, and parseResult2 or onError hides it.
     */
    private void refreshData2(String id) {
        try {
            String FEED_URL = clsVariables.DomailUrl(
                    getApplicationContext()) + "getsingleproduct.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +
                    "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&Id=" + id;
            new WebService(getDMSingleProduct.this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    parseResult2(responseData);
                }

                @Override
                public void onError() {

                    Toast.makeText(getDMSingleProduct.this, "Error!!",
                            Toast.LENGTH_SHORT).show();
                    pBar3.setVisibility(View.GONE);
                }
            }).execute();

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Fills the screen from the "data" elements of a getsingleproduct reply. If several elements
     * arrive, each overwrites the views in turn and the last one is what stays shown.
     */
    private void parseResult2(String result) {

        System.out.println(result);
        pBar3.setVisibility(View.GONE);
        try {

            DocumentBuilderFactory factory1 = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder builder1 = factory1.newDocumentBuilder();
            Document doc = builder1.parse(new InputSource(
                    new ByteArrayInputStream(result.getBytes())));
            doc.getDocumentElement().normalize();

            NodeList listOfPersons = doc.getElementsByTagName("data");
            if (listOfPersons.getLength() > 0) {
                for (int s = 0; s < listOfPersons.getLength(); s++) {

                    Node firstPersonNode = listOfPersons.item(s);

                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                        Element firstPersonElement = (Element) firstPersonNode;
                        String id = getValue("Id",
                                firstPersonElement);
                        String name = getValue("Name", firstPersonElement);
                        String mrp = getValue("MRP", firstPersonElement);
                        String image = getValue("Image",
                                firstPersonElement);
                        String Description = getValue("Description",
                                firstPersonElement);
                        String Discount = getValue("Discount",
                                firstPersonElement);
                        String DiscountType = getValue("DiscountType",
                                firstPersonElement);
                        // The value is not kept, but the lookup still requires a MRPGrams tag,
                        // since getValue fails on a missing tag.
                        getValue("MRPGrams",
                                firstPersonElement);
                        String MaxPrice = getValue("MaxMrp",
                                firstPersonElement);

                        Picasso.get()
                                .load(image)
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.nopreview)
                                .into(ivResult);

                        // These fields are what share, chat and the cart toast read later, so they
                        // must be updated along with the views.
                        productName = name;
                        productImage = image;
                        productId = id;
                        productMrp = "₹" + mrp;
                        productDesc =Description;

                        nameProduct.setText(Html.fromHtml(name));
                        mrpProduct.setText(Html.fromHtml("₹" + mrp));
                        mrpProductlinechecked.setPaintFlags(mrpProductlinechecked.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        mrpProductlinechecked.setText(Html.fromHtml("₹" + MaxPrice));
                        descProduct.setText(Html.fromHtml(Description));
                        // The rules match selectClick: an empty Discount hides the badge. Type
                        // "Amount" gives "₹ 20 off" for 20, and any other type gives "20% off".
                        if (Discount.equalsIgnoreCase("")) {
                            discountProduct.setVisibility(View.GONE);
                        } else {
                            discountProduct.setVisibility(View.VISIBLE);
                        }
                        if (DiscountType.equalsIgnoreCase("Amount"))
                        {
                            discountProduct.setText(Html.fromHtml("₹ " + Discount + " off"));
                        }
                        else {
                            discountProduct.setText(Html.fromHtml(Discount + "% off"));
                        }
                    }
                }

                pBar3.setVisibility(View.GONE);

            } else {
                pBar3.setVisibility(View.GONE);

            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Handles the addcheckout reply for Buy Now. The dialog is hidden first, then each "data"
     * element's status is checked.
     */
    private void parseResult3(String result) {

        try {

            System.out.println(result);


            customProgress.hideProgress();
            try {

                DocumentBuilderFactory factory1 = DocumentBuilderFactory
                        .newInstance();
                DocumentBuilder builder1 = factory1.newDocumentBuilder();
                Document doc = builder1.parse(new InputSource(
                        new ByteArrayInputStream(result.getBytes())));
                doc.getDocumentElement().normalize();

                NodeList listOfPersons = doc.getElementsByTagName("data");
                if (listOfPersons.getLength() > 0) {
                    for (int s = 0; s < listOfPersons.getLength(); s++) {

                        Node firstPersonNode = listOfPersons.item(s);

                        if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                            Element firstPersonElement = (Element) firstPersonNode;
                            String status = getValue("status",
                                    firstPersonElement);
                            String message = getValue("message",
                                    firstPersonElement);
                            // Status is compared ignoring case. On success, checkout opens with
                            // REQUEST_FORM_DONE so that onActivityResult can close this screen
                            // afterwards. Otherwise the server's message is shown.
                            if (status.equalsIgnoreCase("Success")) {
                                Intent intent = new Intent(this, DMCheckout.class);
                                startActivityForResult(intent, REQUEST_FORM_DONE);
                            } else {
                                Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                } else {
                    Toast.makeText(this, "No record(s) found", Toast.LENGTH_LONG).show();

                }

            } catch (Exception ex) {
                ex.printStackTrace();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the addcheckout reply for Add to Cart, with the same status check as parseResult3.
     */
    private void parseResult4(String result) {

        try {

            System.out.println(result);


            customProgress.hideProgress();
            try {

                DocumentBuilderFactory factory1 = DocumentBuilderFactory
                        .newInstance();
                DocumentBuilder builder1 = factory1.newDocumentBuilder();
                Document doc = builder1.parse(new InputSource(
                        new ByteArrayInputStream(result.getBytes())));
                doc.getDocumentElement().normalize();

                NodeList listOfPersons = doc.getElementsByTagName("data");
                if (listOfPersons.getLength() > 0) {
                    for (int s = 0; s < listOfPersons.getLength(); s++) {

                        Node firstPersonNode = listOfPersons.item(s);

                        if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                            Element firstPersonElement = (Element) firstPersonNode;
                            String status = getValue("status",
                                    firstPersonElement);
                            String message = getValue("message",
                                    firstPersonElement);
                            if (status.equalsIgnoreCase("Success")) {
                                // A success shows the floating toast with the current product's
                                // name and image, then turns the button into the "SHOP MORE" exit.
                                snackbar_toast_floating_image(productName,productImage);
                                AddToCart.setText("SHOP MORE");
                            } else {
                                Toast.makeText(this, "" + message, Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                } else {
                    Toast.makeText(this, "No record(s) found", Toast.LENGTH_LONG).show();

                }

            } catch (Exception ex) {
                ex.printStackTrace();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the first descendant element named tag and returns the value of its first child node.
     * For <MRP>499</MRP> that is "499", and an empty element such as <Discount/> gives "". When no
     * such element exists, item(0) is null, the chained call throws, and the caller's catch
     * abandons the parse. Only the first child node counts. The callers' normalize() has already
     * merged adjacent text nodes.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        String value = "";
        if (node != null) {
            value = nodeList.item(0).getNodeValue();
        }
        return value;
    }

    /**
     * Builds a long toast at the bottom centre from a custom layout showing the product image and
     * title. The layout's separator and undo views are hidden, because this toast offers no undo.
     */
    public void snackbar_toast_floating_image(String title1,String image) {

        Toast toast = new Toast(this);
        View view = LayoutInflater.from(this).inflate(R.layout.snackbar_toast_floating_image, null);

        ImageView image1 = view.findViewById(R.id.image1);
        Picasso.get()
                .load(image)
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.nopreview)
                .into(image1);

        TextView title = view.findViewById(R.id.title1);
        title.setText(title1);

        View separator = view.findViewById(R.id.separator);
        separator.setVisibility(View.GONE);

        View undo = view.findViewById(R.id.tv_undo);
        undo.setVisibility(View.GONE);

        toast.setView(view);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is applied after super.onBackPressed() has finished the activity,
        // matching the toolbar's back arrow.
        ActivityTransitions.applyTransition(this,"right-to-left");
    }
}
