/*
 * Lists the user's saved bank accounts. onCreate wires the back arrow and looks up the grid and
 * progress bar, then getsearch requests getbankdetails.aspx with the stored Username and Password.
 * The adapter is bound to an empty list before the request is sent. parseResult later appends one
 * GridItem5 per Recharge element to that same list and notifies the adapter, so the list must stay
 * the object the adapter holds. The progress bar is hidden as soon as any reply or error arrives.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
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

public class BankDetalisList extends AppCompatActivity {

    SharedPreferences SharedPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payout_banks);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        TextView mTitleTextView = findViewById(R.id.title_text);
        ImageView imagBack = findViewById(R.id.imgBack);
        mTitleTextView.setText("Bank Details");
        imagBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mGridView = findViewById(R.id.gridView);
        mProgressBar = findViewById(R.id.progressBar);
        // Both views must already be found here, because getsearch uses them straight away.
        getsearch();
    }

    private void getsearch() {
        String FEED_URL;

        try {
            // If either preference is missing, URLEncoder.encode throws on null. The catch only
            // prints it, so no request is sent and the grid keeps its old adapter.
            FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "getbankdetails.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");

            mProgressBar.setVisibility(View.VISIBLE);
            // Each call makes a new list and adapter; the adapter holds a reference to this list,
            // which parseResult fills in place.
            mGridData = new ArrayList<GridItem5>();
            mGridAdapter = new GridViewAdapterBankDetailList(BankDetalisList.this, R.layout.grid_item_bank_detail, mGridData);

            mGridView.setAdapter(mGridAdapter);
            new WebService(BankDetalisList.this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    // No progress handling here; parseResult hides the bar before it parses.
                    parseResult(responseData);
                }

                @Override
                public void onError() {
                    Toast.makeText(BankDetalisList.this, "Error!", Toast.LENGTH_SHORT).show();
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
            // Hidden before parsing, so a reply that fails to parse still clears the progress bar.
            mProgressBar.setVisibility(View.GONE);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();

            Document doc = builder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList listOfPersons = doc.getElementsByTagName("Recharge");
            // With no Recharge element the toast is shown and the grid stays empty.
            if (listOfPersons.getLength() > 0) {
                GridItem5 item;
                for (int s = 0; s < listOfPersons.getLength(); s++) {
                    Node firstPersonNode = listOfPersons.item(s);

                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                        Element firstPersonElement = (Element) firstPersonNode;

                        item = new GridItem5();
                        item.setId(getValue("Id", firstPersonElement));
                        item.setBank(getValue("Bank", firstPersonElement));
                        item.setAccountType(getValue("AccountType", firstPersonElement));
                        // The account holder's name is stored through setUsername.
                        item.setUsername(getValue("AccountName", firstPersonElement));
                        item.setAccountNo(getValue("AccountNo", firstPersonElement));
                        item.setIFSC(getValue("IFSC", firstPersonElement));
                        item.setBranch(getValue("Branch", firstPersonElement));
                        mGridData.add(item);
                    }
                }
                // The adapter is told of the new rows once, after the whole loop has appended
                // them.
                mGridAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(BankDetalisList.this, "No record(s) found", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the first text child of the first descendant with this tag, or an empty string when
     * that element is empty. For example, <IFSC>X1</IFSC> gives "X1". An absent tag throws
     * NullPointerException, which parseResult's catch absorbs.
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

    /**
     * The same list object mGridAdapter displays; getsearch replaces both together.
     */
    private ArrayList<GridItem5> mGridData;

    private GridViewAdapterBankDetailList mGridAdapter;
}
