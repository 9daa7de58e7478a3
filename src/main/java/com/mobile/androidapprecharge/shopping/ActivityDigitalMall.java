/*
 * Builds a shop home screen from three web requests started in onCreate. Each request answers
 * asynchronously through an OnTaskDoneListener that hands the raw response to its own parse
 * method: categories arrive as XML and fill mGridView, while subcategories with products and plain
 * subcategories arrive as JSON and fill gvList and gvList2. Each onStart re-queries the cart
 * total, so the cart bar reflects changes made on later screens. Taps open ActivityDmCategory,
 * getDMSingleProduct or DMCheckout with extras. Credentials for every request come from the
 * "MyPrefs" preferences, so SharedPrefs must be assigned before any request is built.
 */
package com.mobile.androidapprecharge.shopping;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.mobile.androidapprecharge.GridItem;
import com.mobile.androidapprecharge.GridItem2;
import com.mobile.androidapprecharge.GridItemInner;
import com.mobile.androidapprecharge.OnTaskDoneListener;
import com.mobile.androidapprecharge.R;
import com.mobile.androidapprecharge.WebService;
import com.mobile.androidapprecharge.clsVariables;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import activity.anim.transition.ActivityTransitions;

public class ActivityDigitalMall extends AppCompatActivity {

    /**
     * Read for Username and Password on every request. It is assigned in onCreate, which the
     * lifecycle runs before onStart calls total().
     */
    SharedPreferences SharedPrefs;

    MaterialToolbar toolbar;

    EditText tv_search;

    /**
     * Cart bar that total() hides when the total is "0" and otherwise shows with the item count
     * and amount.
     */
    LinearLayout ll_cart;

    TextView tvItem, tvViewCart;

    /**
     * Category tiles parsed from the XML feed and shown in mGridView. The list is rebuilt from
     * scratch on each parse.
     */
    private ArrayList<GridItem2> mGridData;
    /**
     * Subcategories that have at least one product, each carrying its products as GridItemInner
     * entries. This list backs gvList.
     */
    private ArrayList<GridItem> mGridData2;
    /**
     * Subcategory groups that have at least one Subcategory entry, each carrying those entries
     * with their position index. This list backs gvList2.
     */
    private ArrayList<GridItem> mGridData4;
    private GridView mGridView;
    private GridViewAdapterDMCategory mGridAdapter;

    GridView gvList, gvList2;

    ListViewSubCatAdapter listViewSubCatAdapter;
    ListViewSubCat2Adapter listViewSubCat2Adapter;

    String banner1 = " ";

    /**
     * total() runs before super.onStart(), but it only starts an asynchronous request, so the cart
     * bar updates later. Because this runs on every start, returning from checkout or a product
     * screen refreshes the bar.
     */
    @Override
    protected void onStart() {
        total();
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_mall);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);

        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(Html.fromHtml("Digital Mall"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ActivityTransitions.applyTransition(ActivityDigitalMall.this, "right-to-left");
            }
        });

        tv_search = findViewById(R.id.tv_search);

        ll_cart = findViewById(R.id.ll_cart);
        tvItem = findViewById(R.id.tvItem);
        tvViewCart = findViewById(R.id.tvViewCart);

        mGridView = findViewById(R.id.gridView);
        gvList = findViewById(R.id.gvList);
        gvList2 = findViewById(R.id.gvList2);

        // The three requests are started back to back with no ordering between them. Each parse
        // method owns its own list and view, so whichever response arrives first renders first.
        loadCat();
        loadSubCatWithProduct();
        loadSubCat();

        // A category tile passes its operator id as "opcode" and index "0", so ActivityDmCategory
        // opens on its first tab.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                GridItem2 item = (GridItem2) parent.getItemAtPosition(position);

                Intent intent = new Intent(ActivityDigitalMall.this, ActivityDmCategory.class);
                intent.putExtra("title", item.getName());
                intent.putExtra("image", item.getImage());
                intent.putExtra("opcode", item.getOperatorid());
                intent.putExtra("index", "0");
                startActivity(intent);
            }
        });

        // gvList holds GridItem objects, so the id comes from getId rather than getOperatorid; the
        // extras are otherwise the same as for a category tile.
        gvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                GridItem item = (GridItem) parent.getItemAtPosition(position);

                Intent intent = new Intent(ActivityDigitalMall.this, ActivityDmCategory.class);
                intent.putExtra("title", item.getName());
                intent.putExtra("image", item.getImage());
                intent.putExtra("opcode", item.getId());
                intent.putExtra("index", "0");
                startActivity(intent);
            }
        });

        tvViewCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityDigitalMall.this, DMCheckout.class);
                startActivity(intent);
            }
        });
    }

    // Loads the cart total and shows the cart bar only when the cart is not empty.
    public void total() {
        // URLEncoder.encode throws on a null preference value, and the outer catch below then only
        // prints it, so no request is sent when the login values are absent.
        try {
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "getcheckouttotal.aspx?UserName=" +
                    URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +
                    "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");

            new WebService(ActivityDigitalMall.this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {

                    try {
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        Document xmldoc = builder.parse(new InputSource(new ByteArrayInputStream(responseData.getBytes())));
                        xmldoc.getDocumentElement().normalize();

                        // The response is XML whose Product elements carry AmountTotal and Count.
                        // Each element overwrites the bar, so the last one decides what is shown.
                        // If there are no Product elements, the bar keeps its previous state.
                        NodeList listOfPersons = xmldoc.getElementsByTagName("Product");
                        if (listOfPersons.getLength() > 0) {
                            for (int s = 0; s < listOfPersons.getLength(); s++) {
                                Node firstPersonNode = listOfPersons.item(s);
                                if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                                    Element firstPersonElement = (Element) firstPersonNode;

                                    String total1 = getValue("AmountTotal", firstPersonElement);
                                    // Only the exact text "0" (case ignored) hides the bar; any
                                    // other text, including the empty string getValue returns for
                                    // an empty tag, shows it. For example, Count "3" with
                                    // AmountTotal "450" gives "3 item(s) ₹ 450".
                                    if (total1.equalsIgnoreCase("0")) {
                                        ll_cart.setVisibility(View.GONE);
                                    } else {
                                        ll_cart.setVisibility(View.VISIBLE);

                                        String count = getValue("Count", firstPersonElement);
                                        tvItem.setText(count + " item(s) ₹ " + total1);
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // A body that is not XML, or a missing tag, lands here, and the bar keeps
                        // whatever state it had.
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onError() {
                    Toast.makeText(ActivityDigitalMall.this, "Error!", Toast.LENGTH_SHORT).show();
                }
            }).execute();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests the category list; the result is handled by loadCatParseResult on the listener
     * callback.
     */
    private void loadCat() {

        try {
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "gedmcategory.aspx?UserName=" +
                    URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +
                    "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");

            new WebService(this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {

                    loadCatParseResult(responseData);
                }

                @Override
                public void onError() {
                    Toast.makeText(ActivityDigitalMall.this, "Error!", Toast.LENGTH_SHORT).show();
                }
            }).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadCatParseResult(String result) {

        System.out.println(result);

        // The list is replaced before parsing. mGridView gets a new adapter only when at least one
        // Recharge element is found, so otherwise the screen keeps its previous grid.
        mGridData = new ArrayList<GridItem2>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document xmldoc = builder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            xmldoc.getDocumentElement().normalize();

            // Each Recharge element yields one tile from its Id, Image and Name children, in
            // document order.
            NodeList listOfPersons = xmldoc.getElementsByTagName("Recharge");
            if (listOfPersons.getLength() > 0) {
                for (int s = 0; s < listOfPersons.getLength(); s++) {
                    Node firstPersonNode = listOfPersons.item(s);
                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                        Element firstPersonElement = (Element) firstPersonNode;

                        String Id = getValue("Id", firstPersonElement);

                        String Image = getValue("Image", firstPersonElement);
                        String Name = getValue("Name", firstPersonElement);

                        GridItem2 item = new GridItem2();
                        item.setImage(Image);
                        item.setOperatorid(Id);
                        item.setName(Name);

                        mGridData.add(item);
                    }
                }
                mGridAdapter = new GridViewAdapterDMCategory(this, R.layout.custom_layout_dm_category, mGridData);
                mGridView.setAdapter(mGridAdapter);
            } else {
                Toast.makeText(getApplicationContext(), "No record(s) found", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests subcategories together with their products; loadSubCatWithProductParseResult
     * handles the JSON reply.
     */
    private void loadSubCatWithProduct() {

        try {
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "gedmsubcatwithproduct.aspx?UserName=" +
                    URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +
                    "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");

            new WebService(this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {

                    loadSubCatWithProductParseResult(responseData);
                }

                @Override
                public void onError() {
                    Toast.makeText(ActivityDigitalMall.this, "Error!", Toast.LENGTH_SHORT).show();
                }
            }).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects
     * {"Data":[{"Id","Name","Product":[{"Id","Name","Image","Discount","DiscountType","MaxMrp","MRP","GroupNo"}]}]}.
     * Any other missing key throws JSONException, which abandons the whole list.
     */
    private void loadSubCatWithProductParseResult(String result) {

        System.out.println(result);

        mGridData2 = new ArrayList<>();
        try {
            JSONObject response = new JSONObject(result);
            JSONArray Results = response.getJSONArray("Data");

            for (int i = 0; i < Results.length(); i++) {
                JSONObject Results_inside = Results.getJSONObject(i);

                GridItem item = new GridItem();
                item.setId(Results_inside.getString("Id"));
                item.setName(Results_inside.getString("Name"));

                JSONArray Results2 = Results_inside.getJSONArray("Product");
                // Subcategories with an empty Product array are dropped, so positions in
                // mGridData2 can differ from positions in Data. For example, three entries with an
                // empty middle one give a two-item list.
                if (Results2.length() != 0) {

                    ArrayList<GridItemInner> mGridData3 = new ArrayList<>();

                    for (int j = 0; j < Results2.length(); j++) {
                        JSONObject Results2_inside = Results2.getJSONObject(j);

                        GridItemInner item2 = new GridItemInner();
                        item2.setSubcategoryid(Results2_inside.getString("Id"));
                        item2.setTitle(Results2_inside.getString("Name"));
                        item2.setImage(Results2_inside.getString("Image"));

                        item2.setDicount(Results2_inside.getString("Discount"));
                        item2.setDicountType(Results2_inside.getString("DiscountType"));
                        item2.setMaxprice(Results2_inside.getString("MaxMrp"));
                        item2.setPrice(Results2_inside.getString("MRP"));
                        // The commission is always set to "0.00" here rather than read from the
                        // reply.
                        item2.setComm("0.00");

                        // GroupNo is optional. getString throws JSONException when the key is
                        // absent; catching it here keeps the product in the list, with whatever
                        // GroupNo the new item already holds.
                        try {
                            item2.setGroupNo(Results2_inside.getString("GroupNo"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        mGridData3.add(item2);
                    }

                    item.setGridItemInners(mGridData3);

                    mGridData2.add(item);
                }
            }

            // The adapter receives this activity as well as the list, and the same list is then
            // passed again through setGridData.
            listViewSubCatAdapter = new ListViewSubCatAdapter(this, R.layout.row_subcat_product_layout, mGridData2, this);
            gvList.setAdapter(listViewSubCatAdapter);
            listViewSubCatAdapter.setGridData(mGridData2);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests the plain subcategory groups; loadSubCatParseResult handles the JSON reply.
     */
    private void loadSubCat() {

        try {
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "gedmsubcat.aspx?UserName=" +
                    URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +
                    "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");

            new WebService(this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {

                    loadSubCatParseResult(responseData);
                }

                @Override
                public void onError() {
                    Toast.makeText(ActivityDigitalMall.this, "Error!", Toast.LENGTH_SHORT).show();
                }
            }).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects {"Data":[{"Id","Name","Subcategory":[{"Id","Name","Image"}]}]}. Groups with an empty
     * Subcategory array are skipped, just as in loadSubCatWithProductParseResult.
     */
    private void loadSubCatParseResult(String result) {

        System.out.println(result);

        mGridData4 = new ArrayList<>();
        try {
            JSONObject response = new JSONObject(result);
            JSONArray Results = response.getJSONArray("Data");

            for (int i = 0; i < Results.length(); i++) {
                JSONObject Results_inside = Results.getJSONObject(i);

                GridItem item = new GridItem();
                item.setId(Results_inside.getString("Id"));
                item.setName(Results_inside.getString("Name"));

                JSONArray Results2 = Results_inside.getJSONArray("Subcategory");
                if (Results2.length() != 0) {

                    // Counts from 0 within each group, so each entry's index is its position in
                    // that group's list. For example, the third subcategory gets "2".
                    int index = 0;

                    ArrayList<GridItemInner> mGridData3 = new ArrayList<>();

                    for (int j = 0; j < Results2.length(); j++) {
                        JSONObject Results2_inside = Results2.getJSONObject(j);

                        GridItemInner item2 = new GridItemInner();
                        item2.setSubcategoryid(Results2_inside.getString("Id"));
                        item2.setTitle(Results2_inside.getString("Name"));
                        item2.setImage(Results2_inside.getString("Image"));
                        item2.setIndex("" + index);

                        mGridData3.add(item2);
                        index++;
                    }

                    item.setGridItemInners(mGridData3);

                    mGridData4.add(item);
                }
            }

            listViewSubCat2Adapter = new ListViewSubCat2Adapter(this, R.layout.row_subcat_layout, mGridData4, this);
            gvList2.setAdapter(listViewSubCat2Adapter);
            listViewSubCat2Adapter.setGridData(mGridData4);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Public so that the adapters handed this activity can open a subcategory. "" + turns a null
     * argument into the text "null". ActivityDmCategory runs Integer.parseInt on the "index"
     * extra, so index must be numeric text.
     */
    public void subcatClick(String index, String id, String title, String image) {
        Intent intent = new Intent(ActivityDigitalMall.this, ActivityDmCategory.class);
        intent.putExtra("title", "" + title);
        intent.putExtra("image", "" + image);
        intent.putExtra("opcode", "" + id);
        intent.putExtra("index", "" + index);
        startActivity(intent);
    }

    /**
     * Opens a single product screen. Its extra keys ("Id", "Name", "Image", "GroupNo") differ from
     * the lower-case keys that ActivityDmCategory reads.
     */
    public void productClick(String id, String groupNo, String title, String image) {
        Intent intent = new Intent(ActivityDigitalMall.this, getDMSingleProduct.class);
        intent.putExtra("Id", id);
        intent.putExtra("Name", title);
        intent.putExtra("Image", image);
        intent.putExtra("GroupNo", groupNo);
        startActivity(intent);
    }

    /**
     * Kept as a field so the OK button's listener can reach the dialog it dismisses.
     */
    AlertDialog alertDialog;

    /**
     * Shows messagetxt in the my_dialog layout, styled with NewDialog; pressing OK dismisses the
     * dialog held in alertDialog.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // Inflating against the content view with attachToRoot false gives the layout its
        // parameters without adding the view to the activity.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.NewDialog);
        builder.setView(dialogView);
        alertDialog = builder.create();
        alertDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    // Text of the first element with the given tag, or "" when it has no content.
    private static String getValue(String tag, Element element) {
        // The callers run normalize(), which merges adjacent text nodes, so the first child holds
        // the whole text; for example, <Name>Books</Name> gives "Books". A missing tag makes
        // item(0) null and throws, which ends the caller's parse inside its catch.
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        String value = "";
        if (node != null) {
            value = nodeList.item(0).getNodeValue();
        }
        return value;
    }

    /**
     * Applies the same right-to-left transition that the toolbar's back arrow uses.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityTransitions.applyTransition(this, "right-to-left");
    }
}
