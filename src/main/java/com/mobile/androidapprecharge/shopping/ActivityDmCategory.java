/*
 * Shows one category's subcategories as tabs over a ViewPager. refreshData requests the
 * subcategory list for the "opcode" extra. parseResult turns each XML Recharge element into a tab
 * and records its Id in subcategoryIds in the same order, and only then is DMCategoryadapter built
 * from the tab count and those ids. Tab and page selection follow each other, and the tab named by
 * the "index" extra is selected last. A RESULT_OK for request code 200 closes this screen with
 * RESULT_OK as well.
 */
package com.mobile.androidapprecharge.shopping;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.mobile.androidapprecharge.CustomProgress;
import com.mobile.androidapprecharge.OnTaskDoneListener;
import com.mobile.androidapprecharge.R;
import com.mobile.androidapprecharge.WebService;
import com.mobile.androidapprecharge.clsVariables;
import com.mobile.androidapprecharge.myDbAdapter;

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
import activity.anim.transition.ActivityTransitions;

public class ActivityDmCategory extends AppCompatActivity {

    SharedPreferences SharedPrefs;

    MaterialToolbar toolbar;

    myDbAdapter helper;

    TabLayout tabLayout;
    ViewPager viewPager;

    CustomProgress customProgress;

    /**
     * Subcategory ids in tab order: entry i belongs to tab i and is what the pager adapter
     * receives.
     */
    ArrayList<String> subcategoryIds;

    /**
     * Starting tab parsed in onCreate from the "index" extra. A missing or non-numeric extra makes
     * parseInt throw.
     */
    int index = 0;

    public static int itemtotal = 0;
    public static int itemcount = 0;

    private int REQUEST_FORM_DONE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_category);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);

        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(Html.fromHtml("" + getIntent().getStringExtra("title")));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ActivityTransitions.applyTransition(ActivityDmCategory.this, "right-to-left");
            }
        });

        // Parsed before refreshData starts the request, so the callback can select the tab.
        index = Integer.parseInt(getIntent().getStringExtra("index"));

        customProgress = CustomProgress.getInstance();

        tabLayout = findViewById(R.id.tabLayout);

        refreshData();

        helper = new myDbAdapter(getApplicationContext());
    }

    /**
     * Passes a successful result from request code 200 up to this screen's caller and closes this
     * screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_FORM_DONE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    // Loads the subcategories as tabs and selects the tab at the requested index.
    public void refreshData() {

        // The progress dialog is closed either by parseResult or by onError.
        customProgress.showProgress(this, getString(R.string.app_name), false);

        try {
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "getsubcategory.aspx?UserName=" +
                    URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +
                    "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") +
                    "&Id=" + getIntent().getStringExtra("opcode");

            new WebService(this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {

                    // This call must come first, because it creates the tabs and fills
                    // subcategoryIds, which the adapter below depends on.
                    parseResult(responseData);

                    viewPager = findViewById(R.id.viewPager);
                    DMCategoryadapter adapter = new DMCategoryadapter(getSupportFragmentManager(), tabLayout.getTabCount(), subcategoryIds);
                    viewPager.setAdapter(adapter);
                    // Page swipes move the tab indicator, and the tab listener below makes tab
                    // taps move the pager, keeping the two in step.
                    viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                    tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            viewPager.setCurrentItem(tab.getPosition());
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {
                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {
                        }
                    });

                    // For example, index "2" from subcatClick selects the third tab, and the
                    // listener above moves the pager to the matching page.
                    TabLayout.Tab tab = tabLayout.getTabAt(index);
                    tabLayout.selectTab(tab);
                }

                @Override
                public void onError() {
                    Toast.makeText(ActivityDmCategory.this, "Error!", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void parseResult(String result) {
        // Hidden before parsing so the dialog closes even when parsing fails.
        customProgress.hideProgress();

        try {
            System.out.println(result);

            // Recreated on each parse, so the ids always match the tabs added in this pass.
            subcategoryIds = new ArrayList<>();

            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document xmldoc = builder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
                xmldoc.getDocumentElement().normalize();

                NodeList listOfPersons = xmldoc.getElementsByTagName("Recharge");
                if (listOfPersons.getLength() > 0) {
                    for (int s = 0; s < listOfPersons.getLength(); s++) {
                        Node firstPersonNode = listOfPersons.item(s);
                        if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                            Element firstPersonElement = (Element) firstPersonNode;

                            String Id = getValue("Id", firstPersonElement);
                            String name = getValue("Name", firstPersonElement);

                            subcategoryIds.add(Id);

                            tabLayout.addTab(tabLayout.newTab().setText(name));
                        }
                    }
                    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                } else {
                    Toast.makeText(getApplicationContext(), "No record(s) found", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                // Tabs added before a parse failure stay in place, and the user sees "Error!".
                ex.printStackTrace();
                Toast.makeText(ActivityDmCategory.this, "Error!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Text of the first element with the given tag, or "" when it has no content.
    private static String getValue(String tag, Element element) {
        // The XML is normalized before this is called, so the first child node holds the element's
        // full text. A missing tag makes item(0) null and throws inside the parse's catch.
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        String value = "";
        if (node != null) {
            value = nodeList.item(0).getNodeValue();
        }
        return value;
    }

    /**
     * Uses the same right-to-left transition as the toolbar's back arrow.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityTransitions.applyTransition(this, "right-to-left");
    }
}
