/*
 * Shows a payout history list for a date range. onCreate fills both date fields with today's date
 * as dd-MM-yyyy and gives each field and its icon a date picker whose choice overwrites that
 * field. getsearch builds a request from stored credentials and the two fields, swaps in a new
 * empty list and adapter, and starts a WebService. Its callback runs parseResult, which appends
 * one GridItem10 per "Recharge" element of the XML reply to mGridData, and the adapter is handed
 * the list only when at least one was found. A reply whose list is no longer mGridData is dropped,
 * so only the latest search updates the grid.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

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
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import activity.anim.transition.ActivityTransitions;

public class ActivityAePSPayoutReport extends AppCompatActivity {
	Intent intent;
	SharedPreferences SharedPrefs;
	MaterialToolbar toolbar;
	/**
	 * etSearch is never looked up in onCreate, so while it stays null getsearch sends the literal
	 * "null" as searchno.
	 */
	EditText etFrom, etTo, etSearch;
	ImageButton imgFrom, imgTo;
	Button bttnSearch;
	/**
	 * Hold only the defaults written into the fields; getsearch reads the fields, so a picker
	 * choice is what gets sent.
	 */
	String fromstring="",tostring = "";
	 private GridView mGridView;
	    private ProgressBar mProgressBar;

	    private GridViewAdapterAepsHis mGridAdapter;
	    /**
	     * Replaced by a new list on each search; the reply callback compares its captured list
	     * with this field to tell whether it is still current.
	     */
	    private ArrayList<GridItem10> mGridData;
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aeps_transaction_log);
		overridePendingTransition(R.anim.right_move, R.anim.move_left);
		// Holds the Username and Password that getsearch puts in the request URL.
		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(Html.fromHtml("AePS Payout History"));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				ActivityTransitions.applyTransition(ActivityAePSPayoutReport.this, "right-to-left");
			}
		});
		etFrom = findViewById(R.id.etFrom);
		etTo = findViewById(R.id.etTo);
		imgFrom = findViewById(R.id.imgFrom);
		imgTo = findViewById(R.id.imgTo);
		bttnSearch = findViewById(R.id.bttnSearch);

		Calendar myCalendar = Calendar.getInstance();
		Calendar myCalendar1 = Calendar.getInstance();
		// MONTH is zero-based, hence the +1; these strings exist only to test for one digit when
		// padding.
		String getcurrentmonth = "" + (myCalendar.get(Calendar.MONTH) + 1);
		String getcurrentday = "" + myCalendar.get(Calendar.DAY_OF_MONTH);
		String getcurrentmonth1 = "" + (myCalendar1.get(Calendar.MONTH) + 1);
		String getcurrentday1 = "" + myCalendar1.get(Calendar.DAY_OF_MONTH);


		// Pads day and month to two digits, so day 5 of month index 2 yields "05-03-" followed by
		// the four-digit year.
		fromstring = (getcurrentday.length() == 1 ? "0" + myCalendar.get(Calendar.DAY_OF_MONTH) : "" + myCalendar.get(Calendar.DAY_OF_MONTH)) + "-" + (getcurrentmonth.length() == 1 ? "0" + (myCalendar.get(Calendar.MONTH) + 1) : "" + (myCalendar.get(Calendar.MONTH) + 1)) + "-" + myCalendar.get(Calendar.YEAR);
		etFrom.setText(fromstring);

		tostring = (getcurrentday1.length() == 1 ? "0" + myCalendar1.get(Calendar.DAY_OF_MONTH) : "" + myCalendar1.get(Calendar.DAY_OF_MONTH)) + "-" + (getcurrentmonth1.length() == 1 ? "0" + (myCalendar1.get(Calendar.MONTH) + 1) : "" + (myCalendar1.get(Calendar.MONTH) + 1)) + "-" + myCalendar1.get(Calendar.YEAR);
		etTo.setText(tostring);

		// Both calendars read the current time, so the from and to pickers both open on today.
		final Date StartDate = myCalendar.getTime();
		final Date EndDate = myCalendar1.getTime();
		MaterialDatePicker.Builder<Long> materialDateBuilder = MaterialDatePicker.Builder.datePicker();
		materialDateBuilder.setTitleText("From Date");
		long lDateInMillis = StartDate.getTime();
		materialDateBuilder.setSelection(lDateInMillis);
		// One picker instance serves both etFrom and imgFrom, so either opens the same dialog.
		final MaterialDatePicker materialDatePicker = materialDateBuilder.build();
		etFrom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				materialDatePicker.show(getSupportFragmentManager(), "MATERIAL_DATE_PICKER");
			}
		});
		imgFrom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				materialDatePicker.show(getSupportFragmentManager(), "MATERIAL_DATE_PICKER");
			}
		});

		materialDatePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Object>() {
			@Override
			public void onPositiveButtonClick(Object selection) {
				// The selection is the chosen day in epoch milliseconds, read back through its
				// string form.
				Long value = Long.valueOf(selection.toString());

				// Create the date.
				Date date = new Date(value);

				// Same dd-MM-yyyy shape as the default text, so the server gets one format whether
				// or not a date was picked.
				SimpleDateFormat simpleFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
				simpleFormat.setTimeZone(TimeZone.getTimeZone("UTC")); // the picker gives the day's UTC midnight
				etFrom.setText(simpleFormat.format(date));
			}
		});
		MaterialDatePicker.Builder<Long> materialDateBuilder1 = MaterialDatePicker.Builder.datePicker();
		materialDateBuilder1.setTitleText("To Date");
		long lDateInMillis1 = EndDate.getTime();
		materialDateBuilder1.setSelection(lDateInMillis1);
		final MaterialDatePicker materialDatePicker1 = materialDateBuilder1.build();
		etTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				materialDatePicker1.show(getSupportFragmentManager(), "MATERIAL_DATE_PICKER");
			}
		});

		imgTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				materialDatePicker1.show(getSupportFragmentManager(), "MATERIAL_DATE_PICKER");
			}
		});

		materialDatePicker1.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Object>() {
			@Override
			public void onPositiveButtonClick(Object selection) {
				Long value = Long.valueOf(selection.toString());

				// Create the date.
				Date date = new Date(value);

				SimpleDateFormat simpleFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
				simpleFormat.setTimeZone(TimeZone.getTimeZone("UTC")); // the picker gives the day's UTC midnight
				etTo.setText(simpleFormat.format(date));
			}
		});
		// Searches once on open with today's range, then again on each button press.
		getsearch();

		bttnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getsearch();
			}
		});
	}
	private void getsearch() {
		try {

			String url = clsVariables.DomailUrl(getApplicationContext()) + "getpayout.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&from=" + etFrom.getText().toString() + "&to=" + etTo.getText().toString() + "&searchno=" + (etSearch == null || etSearch.getText().toString().equalsIgnoreCase("") ? "null" : etSearch.getText().toString());

			// A new empty list and adapter replace the grid before the request, so rows from the
			// previous search vanish at once.
			mGridView = findViewById(R.id.gridView);
			mProgressBar = findViewById(R.id.progressBar);
			mProgressBar.setVisibility(View.VISIBLE);

			//Initialize with empty data
			mGridData = new ArrayList<>();
			mGridAdapter = new GridViewAdapterAepsHis(this, R.layout.aeps_history_layout, mGridData);
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
			// Rows fade in with a delay of 0.2 of the animation length per column and per row.
			GridLayoutAnimationController controller = new GridLayoutAnimationController(anim, .2f, .2f);
			mGridView.setLayoutAnimation(controller);
			mGridView.setAdapter(mGridAdapter);
			// Captured so the callback can tell whether a later search has since replaced
			// mGridData.
			final ArrayList<GridItem10> searchData = mGridData;
			new WebService(ActivityAePSPayoutReport.this, url, new OnTaskDoneListener() {
				@Override
				public void onTaskDone(String responseData) {
					if (searchData != mGridData)
						return; // a later search has replaced this one
					Integer statusCode = 0;
					String result = "";
					// parseResult appends straight into mGridData, the list this adapter was built
					// with, before setGridData is called.
					result = parseResult(responseData);
					mProgressBar.setVisibility(View.GONE);
					// Any other result, including a reply that fails to parse, ends in the "No
					// data found" toast.
					if (result.equals("found")) {
						statusCode = 0;
					} else {
						statusCode = 1;
					}
					if (statusCode == 0) {
						mGridAdapter.setGridData(mGridData);
					} else if (statusCode == 1) {
						Toast.makeText(ActivityAePSPayoutReport.this, "No data found", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ActivityAePSPayoutReport.this, responseData, Toast.LENGTH_SHORT).show();
					}


				}

				@Override
				public void onError() {
					// The grid keeps the empty list set by getsearch, so a failed request leaves
					// it blank.
					Toast.makeText(ActivityAePSPayoutReport.this, "Error!", Toast.LENGTH_SHORT).show();
					mProgressBar.setVisibility(View.GONE);
				}

			}).execute();

		} catch (Exception e) {
			// A failure while building the URL or starting the request is only printed; no message
			// reaches the screen.
			e.printStackTrace();
		}
	}
    /**
     * Returns "found" when the reply holds at least one Recharge element and "notfound" otherwise,
     * filling mGridData as a side effect.
     */
    private String parseResult(String response) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                // A reply that carries a DOCTYPE then fails to parse and so counts as "notfound".
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // Not every parser supports this feature.
            }
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            // getBytes uses the platform default charset to turn the reply back into bytes for the
            // parser.
            InputSource is = new InputSource(new ByteArrayInputStream(response.getBytes()));
            Document doc = db.parse(is);
            doc.getDocumentElement().normalize();

            NodeList listOfPersons = doc.getElementsByTagName("Recharge");
            // A well-formed reply with zero Recharge elements falls through to "notfound".
            if (listOfPersons.getLength() > 0) {
                for (int s = 0; s < listOfPersons.getLength(); s++) {

                    Node firstPersonNode = listOfPersons.item(s);
                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                        Element firstPersonElement = (Element) firstPersonNode;

						GridItem10 item = new GridItem10();
						// A missing child tag makes getValue throw, which ends the loop as
						// "notfound" while items already added stay in the list.
						String ClosingBal = getValue("ClosingBal", firstPersonElement);
						String TotalAmount = getValue("TotalAmount", firstPersonElement);
						String Id = getValue("Id", firstPersonElement);
						String Bank = getValue("Bank", firstPersonElement);
						String TransType = getValue("TransType", firstPersonElement);
						String Amount = getValue("Amount", firstPersonElement);
						String CommAmt = getValue("CommAmt", firstPersonElement);
						String Status = getValue("Status", firstPersonElement);
						String Date = getValue("Date", firstPersonElement);
						String OperatorRef = getValue("OperatorRef", firstPersonElement);
						String CustName = getValue("CustName", firstPersonElement);
						String AadhaarNo = getValue("AadhaarNo", firstPersonElement);

						// XML names map onto differently named setters: CustName to accountname,
						// AadhaarNo to accountno, Id to rechargeid, OperatorRef to operatorid.
						item.setBank(Bank);
						item.setTranstype(TransType);
						item.setRechargeid(Id);
						item.setAccountname(CustName);
						item.setAccountno(AadhaarNo);
						item.setTotalamt(TotalAmount);
						item.setCommamt(CommAmt);
						item.setAmount(Amount);
						item.setBalance(ClosingBal);
						item.setStatus(Status);
						item.setRechargedate(Date);
						item.setOperatorid(OperatorRef);

                        mGridData.add(item);

                    }

                }
                return "found";
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return "notfound";
    }

	/**
	 * Returns the value of the first child of the first descendant named tag, so an empty element
	 * such as Bank with no text gives "". If no such descendant exists, item(0) returns null and
	 * getChildNodes throws a NullPointerException, which the caller's catch turns into "notfound".
	 */
	private static String getValue(String tag, Element element) {
		NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
		Node node = nodes.item(0);
		String value="";

		if (node != null) {
			value = nodes.item(0).getNodeValue();

		}

		return value;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item finishes without the right-to-left transition that the toolbar's
		// navigation click and back press apply.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Nothing is inflated, so the menu stays empty while still being allowed to show.
		return true;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applied after the superclass finishes the activity so the exit slides right-to-left.
		ActivityTransitions.applyTransition(this, "right-to-left");
	}
}
