/*
 * Shows the AePS commission slabs. On creation it builds a getaepsslab.aspx request from the
 * stored Username and Password and sends it through WebService. It parses the XML reply into
 * GridItem rows for a one-column RecyclerView. parseResult rebuilds mGridData and returns "found"
 * only when at least one Recharge element exists, and only then does the callback build the
 * adapter over that list. The progress bar is shown just before the request and hidden on both the
 * reply and the error path.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActivityAepsSlabDetails extends AppCompatActivity {

    RecyclerView rvstatement2;
    MaterialToolbar toolbar;
    TextView tv_GST;
    SharedPreferences SharedPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payout_surcharge);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        // The same "MyPrefs" store supplies the Username and Password that getsearch puts into the
        // request URL.
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(Html.fromHtml("AePS Commission"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_GST = findViewById(R.id.tv_GST);

        rvstatement2 = findViewById(R.id.rvstatement2);
        // A span count of 1 lays the grid out as a single-column list.
        GridLayoutManager layoutManager2 = new GridLayoutManager(this, 1);
        rvstatement2.setLayoutManager(layoutManager2);
        rvstatement2.setHasFixedSize(true);
        getsearch();
    }

    private void getsearch() {
        String FEED_URL;

        try {
            // If either preference is missing, URLEncoder.encode receives null and throws. The
            // catch below only prints it, so neither the request nor the progress bar happens.
            FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "getaepsslab.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");

            mProgressBar = findViewById(R.id.progressBar);
            mProgressBar.setVisibility(View.VISIBLE);

            new WebService(ActivityAepsSlabDetails.this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    mProgressBar.setVisibility(View.GONE);
                    // parseResult replaces mGridData before returning, so the adapter built next
                    // wraps the list just parsed. An empty or unparsable reply takes the toast
                    // branch instead.
                    if (parseResult(responseData).equals("found")) {
                        GridViewAdapterAepsSlab mGridAdapter = new GridViewAdapterAepsSlab(ActivityAepsSlabDetails.this, mGridData);
                        rvstatement2.setAdapter(mGridAdapter);
                    } else {
                        Toast.makeText(ActivityAepsSlabDetails.this, "No record(s) found", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError() {
                    Toast.makeText(ActivityAepsSlabDetails.this, "Error!", Toast.LENGTH_SHORT).show();
                    mProgressBar.setVisibility(View.GONE);
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private ProgressBar mProgressBar;

    /**
     * Null until the first reply is parsed; each parse swaps in a new list.
     */
    private ArrayList<GridItem> mGridData;

    private String parseResult(String result) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();

            // The reply string is turned back into bytes for the DOM parser; malformed XML throws
            // and ends as "notfound".
            Document doc = builder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            doc.getDocumentElement().normalize();
            // getElementsByTagName searches the whole tree, so Recharge elements at any depth each
            // become a row, in document order.
            NodeList listOfPersons = doc.getElementsByTagName("Recharge");
            // The list is reset before the count check, so a reply with no Recharge elements
            // leaves an empty list rather than the previous rows.
            mGridData = new ArrayList<GridItem>();
            if (listOfPersons.getLength() > 0) {
                GridItem item;
                for (int s = 0; s < listOfPersons.getLength(); s++) {
                    Node firstPersonNode = listOfPersons.item(s);
                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element firstPersonElement = (Element) firstPersonNode;
                        item = new GridItem();
                        item.setTitle(getValue("Title", firstPersonElement));
                        item.setAmount(getValue("FromAmt", firstPersonElement));
                        item.setAmount2(getValue("ToAmt", firstPersonElement));
                        // ChargeType is stored through setCharge2 and the charge itself through
                        // setCharge, so whatever shows them must read those two fields.
                        item.setCharge2(getValue("ChargeType", firstPersonElement));
                        item.setCharge(getValue("Charge", firstPersonElement));
                        mGridData.add(item);
                    }
                }
                // Returned once the loop ends. For example, three Recharge elements give three
                // items and "found".
                return "found";
            }
        } catch (Exception ex) {
            // A row missing any of the five child tags makes getValue throw here, so the whole
            // reply is reported as "notfound" even if earlier rows were added.
            ex.printStackTrace();
        }
        return "notfound";
    }

    /**
     * Returns the text of the first child of the first descendant with this tag, or an empty
     * string when that element has no children. For example, <Charge>5</Charge> gives "5". An
     * absent tag makes item(0) return null and the call throws NullPointerException.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        String value = "";
        if (node != null)
            value = nodeList.item(0).getNodeValue();
        return value;
    }
}
