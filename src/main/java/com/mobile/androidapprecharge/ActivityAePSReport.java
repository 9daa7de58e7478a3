/*
 * Shows a filterable history of AePS transactions that it fetches from the server as XML. onCreate
 * sets both date fields to today and wires them to two Material date pickers. It then sends three
 * requests: one fills the users spinner, one fills the status spinner, and one loads the history
 * grid. The spinner listeners store their choice in UserId and StatusId, and getsearch reads these
 * fields along with the date fields each time it builds the query, so the Search button always
 * uses the current filters. Every response is parsed with DOM: each "Recharge" element is read
 * through getValue and becomes one spinner entry or one grid row.
 */
package com.mobile.androidapprecharge;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.mobile.androidapprecharge.shopping.GridViewAdapterAepsHis;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import activity.anim.transition.ActivityTransitions;

public class ActivityAePSReport extends AppCompatActivity {

    /**
     * Built again on every search around that search's new row list.
     */
    private GridViewAdapterAepsHis mGridAdapter;
    /**
     * Replaced with a new list on every search; the search callback compares this reference with
     * the list it captured to tell whether its response is still current.
     */
    private ArrayList<GridItem10> mGridData;
    private GridView mGridView;
    private ProgressBar mProgressBar;
    ImageView imgErrow, imgStatusErrow;
    Spinner spUsers, spStatus;
    EditText etFrom, etTo;
    Button bttnSearch;
    /**
     * griditem runs parallel to typeNames and griditem3 to statusNames, so a spinner position is
     * also an index into the matching item list.
     */
    ArrayList<GridItem> griditem, griditem3;
    ArrayList<String> typeNames, statusNames;
    SharedPreferences SharedPrefs;
    ImageButton imgFrom, imgTo;
    /**
     * UserId and StatusId start as "All" and are sent as typeId and statusId; the date strings
     * hold the dd-MM-yyyy text first put in the date fields.
     */
    String fromstring = "", tostring = "", UserId = "All", StatusId = "All";
    Intent intent;
    MaterialToolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_transaction_log);
        // Plays the entry animation for this screen in place of the default transition.
        overridePendingTransition (R.anim.right_move, R.anim.move_left);
        // Holds the stored Username and Password that every request below sends.
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        ActionBar ab = getSupportActionBar();
        if (ab != null)
            ab.setDisplayHomeAsUpEnabled(true);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle (Html.fromHtml ("AePS History"));
        // The toolbar's back arrow closes the screen and plays a right-to-left exit animation.
        toolbar.setNavigationOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                finish();
                ActivityTransitions.applyTransition(ActivityAePSReport.this,
                        "right-to-left");
            }
        });
        spUsers = findViewById(R.id.spUsers);
        imgErrow = findViewById(R.id.imgErrow);
        spStatus = findViewById(R.id.spStatus);
        imgStatusErrow = findViewById(R.id.imgStatusErrow);
        etFrom = findViewById(R.id.etFrom);
        etTo = findViewById(R.id.etTo);
        imgFrom = findViewById(R.id.imgFrom);
        imgTo = findViewById(R.id.imgTo);
        bttnSearch = findViewById(R.id.bttnSearch);
        // Both calendars are read at the same moment, so the from and to dates both start as
        // today.
        final Calendar myCalendar = Calendar.getInstance();
        final Calendar myCalendar2 = Calendar.getInstance();
        String mon = "" + (myCalendar.get(Calendar.MONTH) + 1);
        String dday = "" + myCalendar.get(Calendar.DAY_OF_MONTH);

        String mon2 = "" + (myCalendar2.get(Calendar.MONTH) + 1);
        String dday2 = "" + myCalendar2.get(Calendar.DAY_OF_MONTH);


        // Pads the day and month to two digits to give dd-MM-yyyy; for example, day 5 of month
        // index 2 gives "05-03-" followed by the year. The query text then matches what the
        // pickers write.
        fromstring = ((dday.length() == 1) ? "0" : "") + myCalendar.get(Calendar.DAY_OF_MONTH) + "-"
                + ((mon.length() == 1) ? "0" + (myCalendar.get(Calendar.MONTH) + 1) : "" + (myCalendar.get(Calendar.MONTH) + 1)) + "-"
                + myCalendar.get(Calendar.YEAR);
        etFrom.setText(fromstring);
        tostring = ((dday2.length() == 1) ? "0" : "") + myCalendar2.get(Calendar.DAY_OF_MONTH) + "-"
                + ((mon2.length() == 1) ? "0" + (myCalendar2.get(Calendar.MONTH) + 1) : "" + (myCalendar2.get(Calendar.MONTH) + 1)) + "-"
                + myCalendar2.get(Calendar.YEAR);

        etTo.setText(tostring);

        // Used only as each picker's first selection, so both pickers open on today.
        Date minDate = myCalendar.getTime();
        Date maxDate = myCalendar2.getTime();


        final MaterialDatePicker.Builder<Long> materialDateBuilder = MaterialDatePicker.Builder.datePicker();

        materialDateBuilder.setTitleText("From Date");

        long startDateinMilliseconds = minDate.getTime();
        materialDateBuilder.setSelection(startDateinMilliseconds);

        // Each picker is built once and reused, so opening it again keeps the last pick
        // highlighted.
        final MaterialDatePicker materialDatePicker = materialDateBuilder.build();

        // Tapping the text field or the calendar icon opens the same from-date picker.
        etFrom.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {

                materialDatePicker.show(getSupportFragmentManager(), "MATERIAL_DATE_PICKER");
            }
        });

        imgFrom.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                materialDatePicker.show(getSupportFragmentManager(), "MATERIAL_DATE_PICKER");
            }
        });

        materialDatePicker.addOnPositiveButtonClickListener (
                new MaterialPickerOnPositiveButtonClickListener<Long>() {
                    @Override
                    public void onPositiveButtonClick(Long selection) {
                        // Formatting in the device's zone would move the date; in a zone five
                        // hours behind UTC, UTC midnight is still the previous evening and would
                        // show the day before.
                        Date date = new Date(selection);
                        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        format.setTimeZone(TimeZone.getTimeZone("UTC")); // the picker gives the day's UTC midnight
                        etFrom.setText(format.format(date));
                    }
                });

        final MaterialDatePicker.Builder<Long> materialDateBuilder2 = MaterialDatePicker.Builder.datePicker();

        materialDateBuilder2.setTitleText("To Date");

        long endDateinMilliseconds = maxDate.getTime();
        materialDateBuilder2.setSelection(endDateinMilliseconds);

        final MaterialDatePicker materialDatePicker2 = materialDateBuilder2.build();

        etTo.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {

                materialDatePicker2.show(getSupportFragmentManager(), "MATERIAL_DATE_PICKER");
            }
        });
        imgTo.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                materialDatePicker2.show(getSupportFragmentManager(), "MATERIAL_DATE_PICKER");
            }
        });

        materialDatePicker2.addOnPositiveButtonClickListener (
                new MaterialPickerOnPositiveButtonClickListener<Long>() {
                    @Override
                    public void onPositiveButtonClick(Long selection) {
                        Date date = new Date(selection);
                        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        format.setTimeZone(TimeZone.getTimeZone("UTC")); // the picker gives the day's UTC midnight
                        etTo.setText(format.format(date));
                    }
                });

        imgErrow.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                spUsers.performClick ();
            }
        });
        // The first position always maps to "All", whatever Id the server sent for it; any other
        // position sends that entry's Id.
        spUsers.setOnItemSelectedListener (new AdapterView.OnItemSelectedListener () {


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                if (position == 0) {
                    UserId = "All";
                }
                else {
                    // Works only after parseResult2 has filled griditem in the same order as the
                    // adapter's names.
                    UserId = griditem.get (position).getOpcode();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        imgErrow.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                spUsers.performClick();
            }
        });
        // The three requests start back to back, so the first history search may run before either
        // spinner is filled. It then sends the default "All" filters.
        getsearch2();

        imgStatusErrow.setOnClickListener(this::openStatusSpinner);
        // Unlike the users spinner, every position here, including the first, replaces StatusId
        // with that entry's Name. "All" stays only until the status adapter has a selection.
        spStatus.setOnItemSelectedListener (new AdapterView.OnItemSelectedListener () {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                StatusId = griditem3.get (position).getOpcode ();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        getsearch3();
        getsearch ();
        // Each tap starts a fresh search with the current dates and spinner choices.
        bttnSearch.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {

                getsearch();
            }
        });


    }

    private void openStatusSpinner(View v){

        spStatus.performClick();
    }


    // getting AePS types for the users spinner
    private void getsearch2() {
        try {
            // If a credential is not stored, URLEncoder.encode gets null and throws; the catch
            // below only logs it, so no request is sent.
            String FEED_URL = clsVariables.DomailUrl (getApplicationContext ()) + "getaepstypes.aspx?UserName=" + URLEncoder.encode (SharedPrefs.getString ("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode (SharedPrefs.getString ("Password", null), "UTF-8");

            new WebService (ActivityAePSReport.this, FEED_URL, new OnTaskDoneListener () {
                @Override
                public void onTaskDone(String responseData) {
                    parseResult2 (responseData);
                }

                @Override
                public void onError() {
                    Toast.makeText (ActivityAePSReport.this, "Server Error!", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace ();
        }
    }


    /**
     * Fills the users spinner from the response, one entry per Recharge element, with its User
     * text as the label and its Id as the code.
     */
    private void parseResult2(String result) {
        System.out.println (result);
        // Both lists are rebuilt, so a repeated call never mixes old entries with new ones.
        griditem = new ArrayList<GridItem>();
        typeNames = new ArrayList<String>();
        String Title = null, Id = null;
        try {

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList listOfPersons = doc.getElementsByTagName("Recharge");
            if (listOfPersons.getLength() > 0) {
                for (int i = 0; i < listOfPersons.getLength(); i++) {
                    Node firstPersonNode = listOfPersons.item(i);
                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                        Element firstPersonElement = (Element) firstPersonNode;

                        final GridItem item = new GridItem();
                        // Every element must have User and Id tags; if either is missing, getValue
                        // throws, the catch below drops the whole list, and the spinner is left
                        // unchanged.
                        Title = getValue("User", firstPersonElement);
                        Id = getValue("Id", firstPersonElement);
                        item.setTitle(Title);
                        item.setOpcode(Id);
                        griditem.add (item);
                        typeNames.add (Title);
                    }
                }
                // The adapter is set only when at least one element was found, so an empty
                // response leaves any earlier entries in place.
                ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<String> (this, android.R.layout.simple_spinner_item, typeNames);
                spinnerArrayAdapter1.setDropDownViewResource (R.layout.simple_dialog);
                spUsers.setAdapter (spinnerArrayAdapter1);

            } else {
                Toast.makeText (getApplicationContext (), "No Type found", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace ();
        }

    }


    // getting Status
    private void getsearch3() {
        try {
            String FEED_URL = clsVariables.DomailUrl (getApplicationContext ()) + "getaepsstatustype.aspx?UserName=" + URLEncoder.encode (SharedPrefs.getString ("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode (SharedPrefs.getString ("Password", null), "UTF-8");

            // Unlike the types request, an error here shows nothing, and the status spinner stays
            // without entries.
            new WebService (ActivityAePSReport.this, FEED_URL, new OnTaskDoneListener () {
                @Override
                public void onTaskDone(String responseData) {
                    parseResult3 (responseData);
                }
                @Override
                public void onError() {

                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace ();
        }
    }

    /**
     * Fills the status spinner with one entry per Recharge element; each entry has only a Name
     * tag.
     */
    private void parseResult3(String result) {
        griditem3 = new ArrayList<GridItem>();
        statusNames = new ArrayList<String>();
        String Title = null;
        try {

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList listOfPersons = doc.getElementsByTagName("Recharge");
            if (listOfPersons.getLength() > 0) {
                for (int i = 0; i < listOfPersons.getLength(); i++) {
                    Node firstPersonNode = listOfPersons.item (i);
                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                        Element firstPersonElement = (Element) firstPersonNode;

                        final GridItem item = new GridItem ();
                        Title = getValue("Name", firstPersonElement);
                        item.setTitle(Title);
                        // The Name is also used as the code, so the statusId sent to the server is
                        // the text shown in the spinner.
                        item.setOpcode(Title);
                        griditem3.add (item);
                        statusNames.add (Title);
                    }
                }
                ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<String> (this, android.R.layout.simple_spinner_item, statusNames);
                spinnerArrayAdapter1.setDropDownViewResource (R.layout.simple_dialog);
                spStatus.setAdapter (spinnerArrayAdapter1);

            } else {
                Toast.makeText (getApplicationContext (), "No Status found", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace ();
        }

    }


    /**
     * Builds the history query from the credentials, the two date fields, UserId and StatusId. It
     * then resets the grid and shows the progress bar until the response or an error arrives.
     */
    private void getsearch() {
        try {


            // The dates are added without encoding; this holds because the defaults and both
            // pickers only write digits and hyphens.
            String FEED_URL = clsVariables.DomailUrl (getApplicationContext ()) + "getaeps.aspx?UserName=" + URLEncoder.encode (SharedPrefs.getString ("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode (SharedPrefs.getString ("Password", null), "UTF-8") + "&from=" + etFrom.getText().toString() + "&to=" + etTo.getText().toString() + "&typeId=" + URLEncoder.encode (UserId, "UTF-8") + "&statusId=" + URLEncoder.encode (StatusId, "UTF-8");

            mGridView = findViewById(R.id.gridView);
            mProgressBar = findViewById(R.id.progressBar);
            mProgressBar.setVisibility(View.VISIBLE);

            // Gives each search a new list and adapter, so rows from an earlier search are never
            // added to this grid.
            mGridData = new ArrayList<GridItem10>();
            mGridAdapter = new GridViewAdapterAepsHis(this, R.layout.aeps_history_layout, mGridData);
            final Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            // Fades in the grid cells, with each cell starting a fifth of the animation's length
            // after the one before it in both the column and row direction.
            final GridLayoutAnimationController controller = new GridLayoutAnimationController(animation, .2f, .2f);
            mGridView.setLayoutAnimation(controller);
            mGridView.setAdapter(mGridAdapter);
            // Keeps the list created by this call, so its callback can see whether a later tap has
            // replaced mGridData.
            final ArrayList<GridItem10> searchData = mGridData;

            new WebService (ActivityAePSReport.this, FEED_URL, new OnTaskDoneListener () {
                @Override
                public void onTaskDone(String responseData) {
                    // This check must come before parseResult, because parseResult appends to
                    // whatever mGridData is at that moment. A stale response returns before it
                    // touches the progress bar, which the newer search controls.
                    if (searchData != mGridData)
                        return; // a later search has replaced this one

                    Integer isSuccess = 0;
                    String derrorMsg = "";

                    derrorMsg = parseResult(responseData);
                    mProgressBar.setVisibility(View.GONE);
                    // "found" means at least one row was parsed; any other result is shown as "No
                    // data found".
                    if (derrorMsg.equals("found")) {
                        isSuccess = 0;
                    } else {
                        isSuccess = 1;
                    }
                    if (isSuccess == 0) {
                        // The rows are handed over only after parsing, so an empty or failed
                        // response leaves the grid without rows.
                        mGridAdapter.setGridData(mGridData);

                    } else if (isSuccess == 1) {
                        Toast.makeText(ActivityAePSReport.this, "No data found", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ActivityAePSReport.this, responseData, Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onError() {
                    Toast.makeText(ActivityAePSReport.this, "Error!", Toast.LENGTH_SHORT).show();
                    mProgressBar.setVisibility(View.GONE);
                }
            }).execute();

        } catch (Exception ex) {
            ex.printStackTrace ();
        }
    }

    /**
     * Appends one GridItem10 to mGridData for each Recharge element and returns "found" if there
     * was at least one element. It returns "notfound" for an empty list or a parse failure.
     */
    private String parseResult(String result) {
        String CustName = "", Amount = "", status = "", Bank = "";
        String ClosingBal = "", Date = "", CommAmt = "", TotalAmount = "", Id = "",
                AadhaarNo = "", TransMode = "", TransType = "", OperatorRef = "", SurchargeAmt = "", GST = "", TDS = "", MobileNo = "";

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList listOfPersons = doc.getElementsByTagName("Recharge");

            if (listOfPersons.getLength() > 0) {
                for (int i = 0; i < listOfPersons.getLength(); i++) {
                    Node firstPersonNode = listOfPersons.item(i);
                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                        Element firstPersonElement = (Element) firstPersonNode;

                        final GridItem10 item = new GridItem10();
                        // These tags must be present; a missing one throws in getValue, and the
                        // outer catch ends parsing. Rows added before that stay in mGridData, but
                        // the method returns "notfound".
                        ClosingBal = getValue("ClosingBal", firstPersonElement);
                        TotalAmount = getValue("TotalAmount", firstPersonElement);
                        Id = getValue("Id", firstPersonElement);
                        Bank = getValue("Bank", firstPersonElement);
                        TransType = getValue("TransType", firstPersonElement);
                        Amount = getValue("Amount", firstPersonElement);
                        CommAmt = getValue("CommAmt", firstPersonElement);
                        status = getValue("Status", firstPersonElement);
                        Date = getValue("Date", firstPersonElement);
                        OperatorRef = getValue("OperatorRef", firstPersonElement);
                        CustName = getValue("CustName", firstPersonElement);
                        AadhaarNo = getValue("AadhaarNo", firstPersonElement);
                        TDS = getValue("TDS", firstPersonElement);
                        GST = getValue("GST", firstPersonElement);

                        // optional fields: a missing tag falls back to an empty value
                        try {
                            TransMode = getValue("TransMode", firstPersonElement);
                        } catch (Exception ex) {
                            TransMode = "";
                        }

                        try {
                            SurchargeAmt = getValue("SurchargeAmt", firstPersonElement);
                        } catch (Exception ex) {
                            SurchargeAmt = "";
                        }

                        try {
                            MobileNo = getValue("MobileNo", firstPersonElement);
                        } catch (Exception ex) {
                            MobileNo = "";
                        }

                        item.setBank(Bank);
                        item.setTranstype(TransType);
                        item.setRechargeid(Id);
                        item.setAccountname(CustName);
                        item.setAccountno(AadhaarNo);
                        item.setTotalamt(TotalAmount);
                        item.setCommamt(CommAmt);
                        item.setAmount(Amount);
                        item.setBalance(ClosingBal);
                        item.setStatus(status);
                        item.setRechargedate(Date);
                        item.setOperatorid(OperatorRef);
                        item.setTransMode(TransMode);
                        item.setSurchargeAmt(SurchargeAmt);
                        item.setTDS(TDS);
                        item.setGST(GST);
                        item.setMobileNo(MobileNo);

                        // Added to the list held by mGridData, which at this point is the list
                        // created for the current search because of the staleness check in the
                        // caller.
                        mGridData.add(item);
                    }
                }
                return "found";
            } else {
                return "notfound";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notfound";

    }


    /**
     * Returns the first child node's value of the first element with this tag anywhere under the
     * given element. For example, a tag containing 100 gives "100", and an empty tag has no child
     * node, so it gives "". If the tag is missing, item(0) is null and the call throws, so callers
     * must catch this for tags that may be absent.
     */
    private static String getValue(String tag, Element element) {
        String value = "";
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        if (node != null) {
            value = nodes.item(0).getNodeValue();
        }
        return value;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar Up button only closes the screen, without the right-to-left
            // transition used by the toolbar's back arrow.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected (item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating a menu resource shows an options menu with no items.
        return true;
    }

}
