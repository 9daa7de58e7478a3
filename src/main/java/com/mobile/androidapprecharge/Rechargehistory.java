/*
 * Loads the user's recharge records from the server and shows them in a grid. onCreate sets up the
 * title and back arrow, then getsearch builds the request from the stored login and the page field
 * and hands it to WebService. WebService's main-thread callback passes the XML text to
 * parseResult, which turns each Recharge element into a GridItem2 and appends it to the list the
 * adapter shows. The title and page fields and newAdapter are where a subclass changes things to
 * show another report through the same flow.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

public class Rechargehistory extends AppCompatActivity {

    /**
     * Opened from the app-wide MyPrefs file in onCreate, before getsearch reads the Username and
     * Password from it.
     */
    SharedPreferences SharedPrefs;
    // DownlineReport lists the recharges of the user's downline through this screen
    String title = "Recharge History", page = "rechargehistory.aspx";

    /**
     * Called once per load with the empty list that parseResult later fills; the adapter it
     * returns must show that same list, or the added rows never appear.
     */
    ArrayAdapter<GridItem2> newAdapter(ArrayList<GridItem2> rows) {
        return new GridViewAdapter2(this, R.layout.grid_item_history, rows);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payout_banks);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        TextView mTitleTextView = findViewById(R.id.title_text);
        ImageView imagBack = findViewById(R.id.imgBack);
        mTitleTextView.setText(title);
        imagBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The views are found before getsearch because it shows the progress bar and sets the
        // grid's adapter straight away.
        mGridView = findViewById(R.id.gridView);
        mProgressBar = findViewById(R.id.progressBar);
        getsearch();
    }

    private void getsearch() {
        String FEED_URL;

        try {
            // The values are percent-encoded here. WebService moves everything after '?' into a
            // POST form body, and its own encoder leaves the existing %XX sequences and '+' as
            // they are.
            FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + page + "?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");

            mProgressBar.setVisibility(View.VISIBLE);
            // A fresh list and adapter for each load, so a repeated call starts from an empty grid
            // instead of appending to old rows.
            mGridData = new ArrayList<GridItem2>();
            mGridAdapter = newAdapter(mGridData);

            mGridView.setAdapter(mGridAdapter);
            // Both callbacks run on the main thread, since WebService posts them through a
            // main-looper Handler, so they may touch the views directly.
            new WebService(Rechargehistory.this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    parseResult(responseData);
                }

                @Override
                public void onError() {
                    Toast.makeText(Rechargehistory.this, "Error!", Toast.LENGTH_SHORT).show();
                    mProgressBar.setVisibility(View.GONE);
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void parseResult(String result) {
        try {
            System.out.println(result);
            // Hidden before parsing, so a parse failure caught below still leaves no spinner.
            mProgressBar.setVisibility(View.GONE);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();

            Document doc = builder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            // Merges adjacent text nodes, so getValue's read of the first child gets an element's
            // whole text.
            doc.getDocumentElement().normalize();
            // Each Recharge element becomes one row; a reply without any gets the "No record(s)
            // found" toast instead.
            NodeList listOfPersons = doc.getElementsByTagName("Recharge");
            if (listOfPersons.getLength() > 0) {
                GridItem2 item;
                for (int s = 0; s < listOfPersons.getLength(); s++) {
                    Node firstPersonNode = listOfPersons.item(s);

                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                        Element firstPersonElement = (Element) firstPersonNode;

                        item = new GridItem2();
                        item.setRechargeid(getValue("Id", firstPersonElement));
                        item.setUser(getValue("User", firstPersonElement));
                        item.setOpname(getValue("OperatorName", firstPersonElement));
                        item.setServicetype(getValue("ServiceType", firstPersonElement));
                        item.setNumber(getValue("Number", firstPersonElement));
                        item.setAmount(getValue("Amount", firstPersonElement));
                        item.setCost(getValue("Cost", firstPersonElement));
                        item.setBalance(getValue("Balance", firstPersonElement));
                        item.setStatus(getValue("Status", firstPersonElement));
                        item.setRechargedate(getValue("Date", firstPersonElement));
                        item.setOperatorid(getValue("OperatorId", firstPersonElement));
                        item.setCommamt(getValue("CommAmt", firstPersonElement));
                        // Picasso refuses an empty path: no image is null
                        String Image = getValue("Image", firstPersonElement);
                        item.setImage(Image.equals("") ? null : Image);
                        // the downline report has no complaint tags: read as ""
                        XMLParser parser = new XMLParser();
                        item.setComplainStatus(parser.getValue(firstPersonElement, "ComplainStatus"));
                        item.setComplainMsg(parser.getValue(firstPersonElement, "ComplainMsg"));
                        item.setComplainReply(parser.getValue(firstPersonElement, "ComplainReply"));
                        mGridData.add(item);
                    }
                }
                // One refresh after all rows are added, rather than one per row.
                mGridAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(Rechargehistory.this, "No record(s) found", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the text of the first descendant with this tag, or "" when that element has no
     * child. The tag must exist: otherwise item(0) is null, the call throws, and parseResult's
     * catch ends the parse.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        String value = "";
        if (node != null)
            value = nodeList.item(0).getNodeValue();
        return value;
    }

    private ProgressBar mProgressBar;

    private GridView mGridView;

    private ArrayList<GridItem2> mGridData;

    private ArrayAdapter<GridItem2> mGridAdapter;
}
