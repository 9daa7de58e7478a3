/*
 * Shows the user's payout surcharge slabs in a one-column RecyclerView and a GST value in a
 * TextView. onCreate sets up the toolbar and the list, then calls getsearch. getsearch builds a
 * request URL from the stored credentials and starts a WebService call. On reply, parseResult
 * fills mGridData from the Recharge elements, sets tv_GST, and returns "found" or "notfound"; the
 * callback then either attaches a new adapter over mGridData or shows a "No data found" toast.
 * mGridData is assigned inside parseResult, so the adapter must be built only after parseResult
 * has returned "found".
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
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
import activity.anim.transition.ActivityTransitions;

public class ActivityPayoutSurchargeDetails extends AppCompatActivity {

    RecyclerView rvstatement2;
    MaterialToolbar toolbar;
    TextView tv_GST;
    SharedPreferences SharedPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payout_surcharge);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(Html.fromHtml("Payout Surcharge"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The custom transition is applied right after finish, so leaving by the toolbar
                // arrow is animated.
                ActivityTransitions.applyTransition(ActivityPayoutSurchargeDetails.this, "right-to-left");
            }
        });
        tv_GST = findViewById(R.id.tv_GST);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        rvstatement2 = findViewById(R.id.rvstatement2);
        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager layoutManager2 = new GridLayoutManager(this, 1);
        rvstatement2.setLayoutManager(layoutManager2);
        rvstatement2.setHasFixedSize(true);
        // Here the fetch runs once per creation, not on every return to the screen.
        getsearch();
    }

    private void getsearch() {
        String FEED_URL;

        try {
            // A missing Username or Password makes encode throw before the spinner is shown, so
            // nothing happens on screen apart from the printed trace.
            FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "getpayoutsurcharge.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");

            mProgressBar = findViewById(R.id.progressBar);
            mProgressBar.setVisibility(View.VISIBLE);

            new WebService(ActivityPayoutSurchargeDetails.this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    Integer IndicationType = 0;
                    // "found" maps to 0 and every other result to 1, so the adapter is built only
                    // when at least one Recharge element was parsed without an exception.
                    IndicationType = parseResult(responseData).equals("found") ? 0 : 1;

                    mProgressBar.setVisibility(View.GONE);
                    if (IndicationType == 0) {
                        // A new adapter is created over the list parseResult has just replaced, so
                        // no rows from an earlier reply remain.
                        final GridViewAdapterPayoutSurcharge mGridAdapter = new GridViewAdapterPayoutSurcharge(ActivityPayoutSurchargeDetails.this, mGridData);
                        rvstatement2.setAdapter(mGridAdapter);
                    } else if (IndicationType == 1) {
                        Toast.makeText(ActivityPayoutSurchargeDetails.this, "No data found", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ActivityPayoutSurchargeDetails.this, responseData, Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onError() {
                    Toast.makeText(ActivityPayoutSurchargeDetails.this, "Error!", Toast.LENGTH_SHORT).show();
                    mProgressBar.setVisibility(View.GONE);
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private ProgressBar mProgressBar;

    private ArrayList<GridItem> mGridData;

    String GST = "";

    private String parseResult(String result) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();

            Document doc = builder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList listOfPersons = doc.getElementsByTagName("Recharge");
            // The list is recreated on each parse, so it holds only the rows from this reply.
            mGridData = new ArrayList<GridItem>();
            String FromAmt;
            String ToAmt;
            String ChargeType;
            String Amount;
            String TranType;
            if (listOfPersons.getLength() > 0) {
                GridItem item;
                for (int s = 0; s < listOfPersons.getLength(); s++) {
                    Node firstPersonNode = listOfPersons.item(s);
                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element firstPersonElement = (Element) firstPersonNode;
                        FromAmt = getValue("FromAmt", firstPersonElement);
                        ToAmt = getValue("ToAmt", firstPersonElement);
                        ChargeType = getValue("ChargeType", firstPersonElement);
                        Amount = getValue("Amount", firstPersonElement);
                        // TranType defaults to "-". getValue throws when the TranType tag is
                        // absent, the empty catch swallows that, and the default stays; an empty
                        // <TranType/> instead gives "".
                        TranType = "-";
                        try {
                            TranType = getValue("TranType", firstPersonElement);
                        } catch (Exception ex) {

                        }
                        try {
                            // GST is a field. When the tag is absent, the catch leaves its earlier
                            // value, starting from "". With several rows, the last row that has a
                            // GST tag decides the shown value.
                            GST = getValue("GST", firstPersonElement);
                        } catch (Exception ex) {

                        }
                        item = new GridItem();
                        // GridItem's API1 and API2 slots carry the slab's from and to amounts.
                        item.setAPI1(FromAmt);
                        item.setAPI2(ToAmt);
                        item.setCharge(ChargeType);
                        item.setTranType(TranType);
                        item.setAmount(Amount);
                        mGridData.add(item);
                    }
                    // This is set on every pass through the loop, so the final text is whatever
                    // GST holds after the last element.
                    tv_GST.setText("" + GST);
                }
                return "found";
            } else {
                return "notfound";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Any parse or lookup failure also returns "notfound", so a malformed reply shows the same
        // "No data found" toast as an empty one.
        return "notfound";
    }

    private static String getValue(String tag, Element element) {
        // getValue works as in the other screens. A missing FromAmt, ToAmt, ChargeType or Amount
        // tag throws past the per-field catches into the outer catch, which returns "notfound" and
        // drops the rows already read.
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        String value = "";
        if (node != null)
            value = nodeList.item(0).getNodeValue();
        return value;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes the screen without the right-to-left transition that the toolbar
        // arrow applies.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
