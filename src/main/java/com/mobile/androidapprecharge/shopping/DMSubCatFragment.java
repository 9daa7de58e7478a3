/*
 * Shows the products of one subcategory in a grid. It reads the "index" argument and requests
 * getproductsc.aspx with the stored credentials and that Id. Each <Recharge> element becomes a
 * GridItem, and the list is bound through DMListViewAdapter. Tapping a cell, or the adapter
 * calling productClick, opens getDMSingleProduct with product details as extras. mGridData is
 * filled only after the response arrives, and its positions match the grid positions read by the
 * click listener.
 */
package com.mobile.androidapprecharge.shopping;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mobile.androidapprecharge.GridItem;
import com.mobile.androidapprecharge.ListViewAdapter;
import com.mobile.androidapprecharge.OnTaskDoneListener;
import com.mobile.androidapprecharge.R;
import com.mobile.androidapprecharge.WebService;
import com.mobile.androidapprecharge.clsVariables;

import java.io.ByteArrayInputStream;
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

public class DMSubCatFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    SharedPreferences SharedPrefs;
    private String mParam1;
    private String mParam2;
    TextView textView;
    View v;
    GridView listView;
    String index;
    ListViewAdapter ListAdapter;
    TextView tv_no_product;
    ProgressBar progressBar;
    /**
     * Recreated empty by each getsearch call; index i here is the grid position i.
     */
    ArrayList<GridItem> mGridData;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        SharedPrefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // getArguments() must not be null; if "index" is missing the value is null and is appended
        // to the URL as the text "null".
        index = getArguments().getString("index", null);
        v = inflater.inflate(R.layout.fragment_subcat, container, false);
        progressBar = v.findViewById(R.id.progressBar);
        tv_no_product = v.findViewById(R.id.tv_no_product);
        tv_no_product.setVisibility(View.GONE);
        listView = v.findViewById(R.id.lv);
        getsearch(index);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getContext(), getDMSingleProduct.class);
                // Extras come from the item's fields: "Qty" reads the username field, which holds
                // MRPGrams, and "MRP" reads the number field. "Stock" is always "" because
                // parseResult sets it that way.
                intent.putExtra("Id", mGridData.get(i).getOpcode());
                intent.putExtra("Name", mGridData.get(i).getTitle());
                intent.putExtra("Qty", mGridData.get(i).getUsername());
                intent.putExtra("MRP", mGridData.get(i).getNumber());
                intent.putExtra("Image", mGridData.get(i).getImage());
                intent.putExtra("Stock", mGridData.get(i).getStock());
                intent.putExtra("GroupNo", mGridData.get(i).getGroupNo());
                startActivity(intent);
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);



    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    private void getsearch(String index) {
        try {
            // index is appended after &Id= as given; only the credentials are URL-encoded.
            String FEED_URL = clsVariables.DomailUrl(getContext())+"getproductsc.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&Id=" + index;
            mGridData = new ArrayList<GridItem>();
            new WebService(getContext(), FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    // The reply can arrive after the fragment is detached, when getActivity() and
                    // getContext() return null; such replies are dropped.
                    if (!isAdded()) return;
                    parseResult(responseData);
                }

                @Override
                public void onError() {
                    if (!isAdded()) return;

                    Toast.makeText(getActivity(), "Error!!", Toast.LENGTH_SHORT).show();
                    // On error the spinner is hidden and the no-product label stays hidden.
                    progressBar.setVisibility(View.GONE);
                }
            }).execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void parseResult(String result) {
        try {
            System.out.println(result);
            // The no-product label is shown first and hidden only after a successful bind, so a
            // parse exception leaves it visible.
            tv_no_product.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            try {
                final DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                final Document doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
                doc.getDocumentElement().normalize();
                final NodeList listOfPersons = doc.getElementsByTagName("Recharge");

                if (listOfPersons.getLength() > 0) {
                    for (int s = 0; s < listOfPersons.getLength(); s++) {
                        final Node firstPersonNode = listOfPersons.item(s);
                        if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                            GridItem item = new GridItem();
                            final Element firstPersonElement = (Element) firstPersonNode;
                            String Id = getValue("Id", firstPersonElement);
                            String name = getValue("Name", firstPersonElement);
                            String image = getValue("Image", firstPersonElement);
                            String MRP = getValue("MRP", firstPersonElement);
                            String DiscountType = getValue("DiscountType", firstPersonElement);
                            String Discount = getValue("Discount", firstPersonElement);
                            // The weight or quantity value comes from MRPGrams and is stored in
                            // the username field.
                            String Qty = getValue("MRPGrams", firstPersonElement);
                            String MaxPrice = getValue("MaxMrp", firstPersonElement);
                            String Description = getValue("Description", firstPersonElement);
                            String GroupNo = getValue("GroupNo", firstPersonElement);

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
                            item.setGroupNo(GroupNo);
                            mGridData.add(item);
                        }
                    }
                    // The fragment is passed to the adapter so it can call productClick.
                    listView.setAdapter(new DMListViewAdapter(getContext(), mGridData,this));
                    listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    tv_no_product.setVisibility(View.GONE);
                } else {
                    tv_no_product.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only four extras are set here, so the product screen gets no Qty, MRP or Stock values on
     * this path, unlike the grid click listener.
     */
    public void productClick(String id, String groupNo, String name, String image) {
        Intent intent = new Intent(getContext(), getDMSingleProduct.class);
        intent.putExtra("Id", id);
        intent.putExtra("Name", name);
        intent.putExtra("Image", image);
        intent.putExtra("GroupNo", groupNo);
        startActivity(intent);
    }

    /**
     * Same lookup as in DMPlaceOrder: "" when the element is empty, and it throws when the tag is
     * missing.
     */
    private static String getValue(String tag, Element element) {
        final NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        final Node node = nodeList.item(0);
        String value = "";
        if (node != null) {
            value = nodeList.item(0).getNodeValue();
        }
        return value;
    }

}
