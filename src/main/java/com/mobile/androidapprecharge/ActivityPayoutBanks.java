/*
 * Lists the user's saved payout bank accounts in a grid and passes the tapped one to
 * PayoutToBank2. onCreate wires the views and the item click, and onStart calls getsearch.
 * getsearch builds a request URL from the stored Username and Password, attaches a fresh empty
 * list and adapter to the grid, and starts a WebService call. parseResult turns each Recharge
 * element of the reply into a GridItem3 and hands the list to the adapter; if there are none, it
 * opens PayoutToBank2 with DataFound "no" and closes this screen. getsearch creates mGridData and
 * mGridAdapter, which parseResult fills, so getsearch must run first.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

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

public class ActivityPayoutBanks extends AppCompatActivity {

    @Override

    protected void onStart() {
        // The fetch runs on every start, not only after onCreate, so the list reloads each time
        // the user comes back to this screen, for example from PayoutToBank2.
        getsearch();
        super.onStart();
    }
    MaterialToolbar toolbar;
    SharedPreferences SharedPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payout_banks);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Payout");
        // getsearch reads Username and Password from this file, and onStart only runs after
        // onCreate, so SharedPrefs is already set when getsearch uses it.
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TextView mTitleTextView = findViewById(R.id.title_text);
        ImageView imagBack = findViewById(R.id.imgBack);
        mTitleTextView.setText("Payout");
        imagBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });




        // The grid and progress bar must be looked up here because onStart calls getsearch right
        // after onCreate, and getsearch uses both.
        mGridView = findViewById(R.id.gridView);
        mProgressBar = findViewById(R.id.progressBar);



        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The item is taken from the adapter, which holds the list parseResult built; its
                // fields become the extras that PayoutToBank2 reads. The "" + prefix always yields
                // a String, and a null field becomes the text "null".
                GridItem3 item = (GridItem3) parent.getItemAtPosition(position);
                Intent intent = new Intent(ActivityPayoutBanks.this, PayoutToBank2.class);
                intent.putExtra("AccountName", item.getAccountName());
                intent.putExtra("IFSC", item.getIFSCode());
                intent.putExtra("AccountNo", item.getAccountNo());
                intent.putExtra("MobileNo", "" + item.getMobileNumber());
                intent.putExtra("Bank", "" + item.getBank());
                intent.putExtra("Branch", "" + item.getBranch());
                intent.putExtra("AccountType", "" + item.getAccountType());
                // "yes" marks that an account was chosen; parseResult sends "no" to the same
                // screen when the reply holds no accounts.
                intent.putExtra("DataFound", "yes");
                startActivity(intent);
            }
        });
    }

    private void getsearch() {
        String FEED_URL;

        try {
            // URLEncoder escapes the stored values so they stay inside their parameter; for
            // example "a&b" becomes "a%26b". If either preference is missing, encode throws on
            // null, the catch below prints it, and no request is sent.
            FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "getpayoutbanks.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");

            mProgressBar.setVisibility(View.VISIBLE);
            // A new list and adapter are made on each call, so a reload from onStart starts empty
            // instead of adding duplicates to the old rows.
            mGridData = new ArrayList<GridItem3>();
            mGridAdapter = new GridViewAdapterPayoutBank(ActivityPayoutBanks.this, R.layout.grid_item_payout_bank, mGridData);

//Load animation
            Animation animation = AnimationUtils.loadAnimation(ActivityPayoutBanks.this, R.anim.fade_out);

// Setup grid layout animation controller
            GridLayoutAnimationController controller = new GridLayoutAnimationController(animation, 0.2f, 0.2f);

// Set this controller
            mGridView.setLayoutAnimation(controller);

// Set the adapter
            mGridView.setAdapter(mGridAdapter);
            // The reply text goes to parseResult; on failure only a toast is shown and the spinner
            // is hidden, so the grid stays empty.
            new WebService(ActivityPayoutBanks.this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    parseResult(responseData);
                }

                @Override
                public void onError() {
                    Toast.makeText(ActivityPayoutBanks.this, "Error!", Toast.LENGTH_SHORT).show();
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
            // The spinner is hidden before parsing, so it also goes away when the XML fails to
            // parse.
            mProgressBar.setVisibility(View.GONE);
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();

                Document doc = builder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
                doc.getDocumentElement().normalize();
                // Each Recharge element is one saved account; getValue reads its child tags by
                // name.
                NodeList listOfPersons = doc.getElementsByTagName("Recharge");
                if (listOfPersons.getLength() > 0) {
                    GridItem3 item;
                    for (int s = 0; s < listOfPersons.getLength(); s++) {
                        Node firstPersonNode = listOfPersons.item(s);

                        if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                            Element firstPersonElement = (Element) firstPersonNode;

                            item = new GridItem3();
                            String Bank = getValue("Bank", firstPersonElement);
                            String AccountNo = getValue("AccountNo", firstPersonElement);
                            String IFSCode = getValue("IFSCode", firstPersonElement);
                            String Branch = getValue("Branch", firstPersonElement);
                            String AccountName = getValue("AccountName", firstPersonElement);
                            String MobileNo = getValue("MobileNo", firstPersonElement);
                            String AccountType = getValue("AccountType", firstPersonElement);

                            item.setBank(Bank);
                            item.setAccountNo(AccountNo);
                            item.setIFSCode(IFSCode);
                            item.setBranch(Branch);
                            item.setAccountName(AccountName);
                            item.setMobileNumber(MobileNo);
                            item.setAccountType(AccountType);
                            mGridData.add(item);
                        }
                    }
                    // The list is handed to the adapter only after the loop ends, in one call.
                    mGridAdapter.setGridData(mGridData);

                } else {
                    System.out.println("no data found");
                    // An empty reply skips the grid and opens PayoutToBank2 with DataFound "no".
                    // finish removes this screen, so Back does not return to an empty grid.
                    Intent intent = new Intent(ActivityPayoutBanks.this, PayoutToBank2.class);
                    intent.putExtra("DataFound", "no");
                    startActivity(intent);
                    finish();
                }
            } catch (Exception ex) {

                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static String getValue(String tag, Element element) {
        // getValue returns the node value of the first child of the first element with this tag,
        // or "" when that element has no children; for example <Branch/> gives "". If the tag is
        // absent, item(0) is null and the call throws. In parseResult that ends the loop before
        // setGridData runs.
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        String value = "";
        if (node != null)
            value = nodeList.item(0).getNodeValue();
        return value;
    }

    private ProgressBar mProgressBar;

    private GridView mGridView;

    private ArrayList<GridItem3> mGridData;

    private GridViewAdapterPayoutBank mGridAdapter;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with nothing inflated shows no menu items; the up arrow is handled below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the up arrow turned on in onCreate; it closes the screen the same
        // way the back image does.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
