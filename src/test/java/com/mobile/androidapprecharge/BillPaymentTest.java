/*
 * Robolectric tests for the operator lists reached from the home grid, prepaid plans, FASTag,
 * piped-gas and cylinder bill payment, and new DTH connection booking, run against a TestBackend
 * started for each test. Most tests sign in and open an operator list with a rechargetype extra.
 * They then pick an operator to get the payment screen's intent, start it, fetch a bill, pay
 * through the confirm and PIN dialogs, and check the backend's recharges and users tables. The
 * failure tests stop the backend or point the saved base URL at a port with no server, and expect
 * an "Error!" toast with the progress dialog closed. The helpers wrap the Robolectric steps:
 * starting an activity from an intent, laying out RecyclerViews, and firing spinner selections the
 * way a real layout does.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.Backend;

/** Jobs 11-14: operator pick and plans, FASTag, piped gas / cylinder booking, new DTH connection. */
@RunWith(RobolectricTestRunner.class)
public class BillPaymentTest {

    /**
     * Started in setUp for each test; no user is signed in until a test calls signIn.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /** Job 11: home tiles open the operator lists; the Filter list narrows as typed; a pick opens its screen. */
    @Test
    public void operatorPickFromHome() throws Exception {
        Activity home = home();
        // The FASTag tile opens the plain SelectOperator list, while the cylinder tile below opens
        // the filterable list.
        Activity operators = tile(home, "FASTag");
        assertEquals(SelectOperator.class, operators.getClass());
        // The picked operator's title, opcode and image URL go to the next screen as extras.
        Intent next = pick(operators, "Paytm FASTag");
        assertEquals(FastagRecharge.class.getName(), next.getComponent().getClassName());
        assertEquals("Paytm FASTag", next.getStringExtra("title"));
        assertEquals("PAYTMFT", next.getStringExtra("opcode"));
        assertTrue(next.getStringExtra("image").endsWith("/images/paytm.png"));

        operators = tile(home, "Book A Cylinder");
        assertEquals(SelectOperatorFilter.class, operators.getClass());
        AdapterView<?> list = operators.findViewById(R.id.gridView);
        // Three cylinder operators show before typing. Lower-case "hp" narrows them to the one
        // whose name has it in upper case, so matching ignores case.
        assertEquals(3, list.getCount());
        ((EditText) operators.findViewById(R.id.etSearch)).setText("hp");
        assertEquals(1, list.getCount());
        next = pick(operators, "HP Gas");
        assertEquals(PipedGas.class.getName(), next.getComponent().getClassName());
        assertEquals("HPG", next.getStringExtra("opcode"));

        // This pick starts nothing and shows a "Coming soon" toast instead.
        assertNull(pick(tile(home, "Insurance"), "LIC of India"));
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());
    }

    /** Job 11: a prepaid type shows the operator's plans; the text expands and collapses; a plan's amount is the result. */
    @Test
    public void prepaidPlans() throws Exception {
        Activity operators = tile(home(), "Prepaid");
        // A prepaid pick starts no activity; the operator's plans load into rvOffer on the same
        // screen.
        assertNull(pick(operators, "Airtel"));
        RecyclerView plans = operators.findViewById(R.id.rvOffer);
        TestBackend.waitFor(() -> plans.getAdapter() != null);
        assertEquals(3, plans.getAdapter().getItemCount());
        TextView offer = row(plans, 1).findViewById(R.id.tvOffer);
        assertEquals("Unlimited calls, 100 SMS/day, free Hellotunes", offer.getText().toString());
        assertEquals("299", text(row(plans, 1), R.id.tvAmount));
        // Offer text starts with no line limit, and each tap toggles between a 3-line limit and
        // none.
        assertEquals(Integer.MAX_VALUE, offer.getMaxLines());
        offer.performClick();
        assertEquals(3, offer.getMaxLines());
        offer.performClick();
        assertEquals(Integer.MAX_VALUE, offer.getMaxLines());
        assertFalse(operators.isFinishing());

        // Tapping a plan row finishes the list with RESULT_OK and the plan's amount in the Amount
        // extra.
        row(plans, 2).performClick();
        assertTrue(operators.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(operators).getResultCode());
        assertEquals("19", shadowOf(operators).getResultIntent().getStringExtra("Amount"));
    }

    /** Job 11: in a long plan list on a short screen, each row shows its own plan's text collapsed or not after scrolling. */
    @Test
    public void plansKeepTheirStateWhenScrolled() throws Exception {
        for (int i = 0; i < 9; i++) {
            // Nine copies of one plan row for the same opcode make the list long enough to scroll
            // in a 300-pixel-high view.
            backend.tables.get("plans").add(new HashMap<>(backend.find("plans", "opcode", "AT")));
        }
        Activity operators = tile(home(), "Prepaid");
        assertNull(pick(operators, "Airtel"));
        RecyclerView plans = operators.findViewById(R.id.rvOffer);
        TestBackend.waitFor(() -> plans.getAdapter() != null);
        // At 1080×300 only a few rows fit on screen, so scrolling recycles row views.
        plans.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        plans.layout(0, 0, 1080, 300);
        // Only position 0 is collapsed; every other row keeps no line limit.
        plans.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvOffer).performClick();
        for (int step = 0; step < 40; step++) {   // down to the end and back, a row at a time
            plans.scrollBy(0, step < 20 ? 100 : -100);
            for (int i = 0; i < plans.getChildCount(); i++) {
                View row = plans.getChildAt(i);
                // A recycled view must take its state from its own position: 3 lines for position
                // 0 and no limit for the rest. A view that kept the state of the row it last
                // showed would fail here.
                assertEquals(plans.getChildAdapterPosition(row) == 0 ? 3 : Integer.MAX_VALUE,
                        ((TextView) row.findViewById(R.id.tvOffer)).getMaxLines());
            }
        }
    }

    /** Job 12: FASTag fetch, confirmation, PIN (wrong, then right), payment and reset. */
    @Test
    public void fastagFetchAndPay() throws Exception {
        TestBackend.signIn(backend, "retailer1");
        Activity a = open("FASTag", "ICICI Bank FASTag");
        TextInputLayout number = a.findViewById(R.id.etMobile), amount = a.findViewById(R.id.etAmount);
        // Fetch with an empty vehicle number is refused as a field error.
        a.findViewById(R.id.bttnFetch).performClick();
        assertEquals("Please Enter Vehicle number", String.valueOf(number.getError()));

        fetch(a, "MH12AB1234");
        RecyclerView rows = a.findViewById(R.id.recyclerview);
        // The bill shows three label and value rows and its amount, and for this operator the
        // amount field stays visible.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("Customer Name", text(row(rows, 0), R.id.tvLabel));
        assertEquals("Ravi Kumar", text(row(rows, 0), R.id.tvValue));
        assertEquals("₹ 500.00", text(a.findViewById(R.id.ll_amount), R.id.tvAmount));
        assertEquals(View.VISIBLE, amount.getVisibility());
        a.findViewById(R.id.bttnRecharge).performClick();
        assertEquals("Enter Amount", String.valueOf(amount.getError()));
        // "0500" is refused as not valid while "500" passes, so a leading zero fails the amount
        // check.
        amount.getEditText().setText("0500");
        a.findViewById(R.id.bttnRecharge).performClick();
        assertEquals("Enter Valid Amount", String.valueOf(amount.getError()));
        amount.getEditText().setText("500");

        a.findViewById(R.id.bttnRecharge).performClick();
        // The confirm dialog shows the amount and the vehicle number; for this user, its Submit
        // opens the PIN dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("₹ 500", text(confirm.getWindow().getDecorView(), R.id.tvAmount));
        assertEquals("MH12AB1234", text(confirm.getWindow().getDecorView(), R.id.tvMobile));
        confirm.findViewById(R.id.bttnSubmit).performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.etRemarks2)).setText("9999");
        // A wrong PIN is refused and the balance is untouched.
        pin.findViewById(R.id.bttnOK).performClick();
        waitDialog("Invalid PIN");
        assertEquals("25000.00", user("retailer1").get("balance"));

        ((EditText) pin.findViewById(R.id.etRemarks2)).setText("1234");
        // The right PIN pays 25000.00 − 500.00 = 24500.00, stored both in the backend and in the
        // Balance preference.
        pin.findViewById(R.id.bttnOK).performClick();
        waitDialog("Transaction successful");
        assertEquals("24500.00", user("retailer1").get("balance"));
        assertEquals("500.00", backend.find("recharges", "number", "MH12AB1234").get("amount"));
        assertEquals("24500.00", prefs().getString("Balance", null));
        // After payment the form resets: number cleared, Fetch shown again, bill details hidden
        // and the PIN dialog closed.
        assertEquals("", number.getEditText().getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bttnFetch).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.liBilldetails).getVisibility());
        assertFalse(pin.isShowing());
    }

    /** FASTag: unknown vehicle, a fixed amount (field hidden) and a balance too low, without PIN security. */
    @Test
    public void fastagUnknownBillAndLowBalance() throws Exception {
        TestBackend.signIn(backend, "lowuser");
        Activity a = open("FASTag", "Paytm FASTag");
        ((TextInputLayout) a.findViewById(R.id.etMobile)).getEditText().setText("KA00XX0000");
        // The backend answers an unknown vehicle number with a "No bill found" dialog.
        a.findViewById(R.id.bttnFetch).performClick();
        waitDialog("No bill found for this number");

        fetch(a, "KA01CD5678");
        // This operator's bill amount is fixed, so the amount field is hidden and the shown 750.00
        // is what gets paid.
        assertEquals(View.GONE, a.findViewById(R.id.etAmount).getVisibility());
        assertEquals("₹ 750.00", text(a.findViewById(R.id.ll_amount), R.id.tvAmount));
        // A null PIN skips the PIN step, since this user pays without one.
        pay(a, null);
        waitDialog("Insufficient balance");
        // A 10.00 balance cannot cover 750.00, so the balance stays and no recharge row is
        // written.
        assertEquals("10.00", user("lowuser").get("balance"));
        assertNull(backend.find("recharges", "number", "KA01CD5678"));
    }

    /** Job 13: INDANE booking types and their hints; fetch and pay with the booking fields sent on. */
    @Test
    public void cylinderIndane() throws Exception {
        TestBackend.signIn(backend, "retailer1");
        Activity a = open("Book A Cylinder", "Indane Gas");
        Spinner type = a.findViewById(R.id.sp);
        TextInputLayout number = a.findViewById(R.id.etMobile), dealer = a.findViewById(R.id.etDealerCode);
        TextView hint = a.findViewById(R.id.tvHint);
        // The number field stays hidden until a booking type is chosen; each type then sets its
        // own hint text and which fields show.
        assertEquals(View.GONE, number.getVisibility());
        select(type, 2);
        assertEquals("LPG ID", number.getHint().toString());
        assertTrue(hint.getText().toString().startsWith("Enter the last 16 digits of your LPG ID"));
        assertEquals(View.GONE, dealer.getVisibility());
        select(type, 3);
        assertEquals("Mobile No", number.getHint().toString());
        assertEquals("Enter Mobile no. Registered with Indane or proceed with LPG ID", hint.getText().toString());
        select(type, 1);
        assertEquals("Consumer No", number.getHint().toString());
        // Only type 1 shows the dealer code field.
        assertEquals(View.VISIBLE, dealer.getVisibility());

        number.getEditText().setText("9876543210");
        a.findViewById(R.id.bttnFetch).performClick();
        // With type 1 the dealer code is required before fetch.
        assertEquals("Please Enter Dealer Code", String.valueOf(dealer.getError()));
        dealer.getEditText().setText("D4521");
        fetch(a, "9876543210");
        assertEquals("Shree Indane Seva", text(row(a.findViewById(R.id.recyclerview), 1), R.id.tvValue));
        assertEquals("₹ 1103.00", text(a.findViewById(R.id.ll_amount), R.id.tvAmount));
        // Paying 1103.00 leaves 25000.00 − 1103.00 = 23897.00, and the booking type's label and
        // the dealer code are stored as field1 and field2.
        pay(a, "1234");
        waitDialog("Transaction successful");
        Map<String, String> booking = backend.find("recharges", "number", "9876543210");
        assertEquals("Consumer No and Dealer Code", booking.get("field1"));
        assertEquals("D4521", booking.get("field2"));
        assertEquals("23897.00", user("retailer1").get("balance"));
    }

    /** Job 13: HPG agency list downloads, narrows as typed, fills the field; its code goes with fetch and pay. */
    @Test
    public void cylinderHpAgency() throws Exception {
        TestBackend.signIn(backend, "retailer1");
        Activity a = open("Book A Cylinder", "HP Gas");
        TextInputLayout agency = a.findViewById(R.id.etGascode);
        ((TextInputLayout) a.findViewById(R.id.etMobile)).getEditText().setText("7001234567");
        a.findViewById(R.id.bttnFetch).performClick();
        // A number alone is refused until an agency is set.
        assertEquals("Please Enter Gas Agency", String.valueOf(agency.getError()));

        // The agency icon downloads the list and shows it in a dialog with a search box.
        a.findViewById(R.id.imgGascode).performClick();
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listView) != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView agencies = dialog.findViewById(R.id.listView);
        assertEquals(2, agencies.getAdapter().getCount());
        ((EditText) dialog.findViewById(R.id.search)).setText("sh");
        // Typing "sh" narrows two agencies to one; the filter runs asynchronously, hence the wait.
        TestBackend.waitFor(() -> agencies.getAdapter().getCount() == 1);
        View first = agencies.getAdapter().getView(0, null, agencies);
        assertEquals("Shree Gas Agency", text(first, R.id.tvName));
        // Clicking the row selects it, and the positive button copies its name into the field.
        // Idling the looper delivers that before the check.
        first.performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Shree Gas Agency", agency.getEditText().getText().toString());

        fetch(a, "7001234567");
        assertEquals("Meena Joshi", text(row(a.findViewById(R.id.recyclerview), 0), R.id.tvValue));
        pay(a, "1234");
        waitDialog("Transaction successful");
        // The agency's code, not its name, is stored as field1, and 25000.00 − 23894.50 = 1105.50
        // was charged.
        assertEquals("HP1001", backend.find("recharges", "number", "7001234567").get("field1"));
        assertEquals("23894.50", user("retailer1").get("balance"));
    }

    /** Piped gas: missing number, unknown bill; an operator of no special branch pays; INDANE without a booking type. */
    @Test
    public void pipedGasRefusals() throws Exception {
        TestBackend.signIn(backend, "retailer1");
        Activity a = open("Piped Gas", "Mahanagar Gas");
        TextInputLayout number = a.findViewById(R.id.etMobile);
        a.findViewById(R.id.bttnFetch).performClick();
        // The empty-number message names the three kinds of number the field accepts.
        assertEquals("Please Enter Consumer number/LPG Id/Mobile No.", String.valueOf(number.getError()));
        number.getEditText().setText("999");
        a.findViewById(R.id.bttnFetch).performClick();
        // An unknown number leaves the bill details section hidden.
        waitDialog("No bill found for this number");
        assertEquals(View.GONE, a.findViewById(R.id.liBilldetails).getVisibility());

        // This operator has no special branch: plain number, a typed amount of 620, stored as
        // 620.00.
        a = open("Piped Gas", "Torrent Gas");
        fetch(a, "300012345");
        field(a, R.id.etAmount).setText("620");
        pay(a, "1234");
        waitDialog("Transaction successful");
        assertEquals("620.00", backend.find("recharges", "number", "300012345").get("amount"));

        // A cylinder operator with no booking type chosen is refused before any field check.
        a = open("Book A Cylinder", "Indane Gas");
        a.findViewById(R.id.bttnFetch).performClick();
        assertEquals("Please Select Type", TestBackend.dialogText());
    }

    /** Job 14: boxes, packages, details and price; PIN by verifypin.aspx (wrong, then right); booking; form cleared. */
    @Test
    public void dthConnection() throws Exception {
        TestBackend.signIn(backend, "retailer1");
        Activity a = dth();
        // Choosing a box loads its packages into the second spinner.
        select(a.findViewById(R.id.spUsertype), 1);
        Spinner packages = a.findViewById(R.id.spSubPackage);
        TestBackend.waitFor(() -> packages.getAdapter() != null);
        assertEquals(3, packages.getCount());
        assertEquals("Hindi Smart HD - 3 Months", packages.getItemAtPosition(2));
        select(packages, 2);
        // Package 2 shows its information and MRP, and pre-fills a price of 2250 against the MRP
        // of 2300.
        assertEquals(View.VISIBLE, a.findViewById(R.id.alldata).getVisibility());
        assertEquals("HD box + Hindi Smart HD for 3 months", text(a.findViewById(R.id.alldata), R.id.tvInformation));
        assertEquals("MRP ₹ 2300", text(a.findViewById(R.id.alldata), R.id.tvMRP));
        assertEquals("2250", field(a, R.id.etPrice).getText().toString());
        customer(a);

        // Book opens the confirm dialog, and Submit opens this screen's own PIN dialog with
        // tvPinText and a Check button.
        a.findViewById(R.id.bttnRecharge).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bttnSubmit).performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        TextInputLayout pinText = pin.findViewById(R.id.tvPinText);
        pin.findViewById(R.id.Check).performClick();
        // An empty PIN is a field error, while "0000" goes to the server, is refused, and books
        // nothing.
        assertEquals("Enter Pin", String.valueOf(pinText.getError()));
        pinText.getEditText().setText("0000");
        pin.findViewById(R.id.Check).performClick();
        waitDialog("Invalid PIN");
        assertNull(backend.find("recharges", "number", "9822001122"));

        // The right PIN books the connection: opcode TTVC, amount 2250.00, balance 25000.00 −
        // 2250.00 = 22750.00, and the form clears back to its start.
        pinText.getEditText().setText("1234");
        pin.findViewById(R.id.Check).performClick();
        waitDialog("Transaction successful");
        assertFalse(pin.isShowing());
        Map<String, String> booking = backend.find("recharges", "number", "9822001122");
        assertEquals("TTVC", booking.get("opcode"));
        assertEquals("2250.00", booking.get("amount"));
        assertEquals("22750.00", user("retailer1").get("balance"));
        assertEquals("", field(a, R.id.etFullName).getText().toString());
        assertEquals("", field(a, R.id.etMobile).getText().toString());
        assertEquals(0, ((Spinner) a.findViewById(R.id.spUsertype)).getSelectedItemPosition());
    }

    /** DTH connection: each validation message in its order; a price above the MRP refused. */
    @Test
    public void dthValidationOrder() throws Exception {
        TestBackend.signIn(backend, "retailer1");
        Activity a = dth();
        View book = a.findViewById(R.id.bttnRecharge);
        book.performClick();
        // With no box chosen, the message comes as a dialog; the later checks come as field errors
        // on each TextInputLayout.
        assertEquals("Please select usertype", TestBackend.dialogText());
        select(a.findViewById(R.id.spUsertype), 1);
        Spinner packages = a.findViewById(R.id.spSubPackage);
        TestBackend.waitFor(() -> packages.getAdapter() != null);
        select(packages, 1);
        // Each step holds a field id as text, the error expected if Book is tapped now, and a
        // value that satisfies it. Each tap therefore proves that the message appears only once
        // the earlier fields are filled.
        String[][] steps = {
                {"" + R.id.etFullName, "Please enter name", "Asha Rao"},
                {"" + R.id.etMobile, "Please enter valid mobile number", "9822001122"},
                {"" + R.id.etPincode, "Please enter area pincode", "411014"},
                {"" + R.id.etInstallationAdrees, "Please enter installation address", "12 Lake Road, Pune"}};
        for (String[] step : steps) {
            TextInputLayout til = a.findViewById(Integer.parseInt(step[0]));
            book.performClick();
            assertEquals(step[1], String.valueOf(til.getError()));
            til.getEditText().setText(step[2]);
        }
        // 1801 is refused while 1800 goes on to the confirm dialog, so the price limit for package
        // 1 lies between them.
        field(a, R.id.etPrice).setText("1801");
        book.performClick();
        assertEquals("Please enter valid price", TestBackend.dialogText());
        field(a, R.id.etPrice).setText("1800");
        book.performClick();
        assertEquals("₹ 1800", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvAmount));
    }

    /** Piped gas: an agency typed, not picked, is asked for; an empty agency list can be searched; with the server
     *  unreachable, payment, fetch and the agency list hide the progress and say so. */
    @Test
    public void pipedGasFailures() throws Exception {
        TestBackend.signIn(backend, "retailer1");
        // All three screens are opened first, while the backend can still serve their operator
        // lists; it is stopped later in this test.
        Activity hp = open("Book A Cylinder", "HP Gas"), torrent = open("Piped Gas", "Torrent Gas"), mgl = open("Piped Gas", "Mahanagar Gas");
        TextInputLayout agency = hp.findViewById(R.id.etGascode);
        // An agency name typed by hand does not count as a pick, so fetch still asks for an
        // agency.
        agency.getEditText().setText("Shree Gas Agency");
        field(hp, R.id.etMobile).setText("7001234567");
        hp.findViewById(R.id.bttnFetch).performClick();
        assertEquals("Please Enter Gas Agency", String.valueOf(agency.getError()));
        // Removing the gasagency rows gives an empty agency list, which the search box must still
        // filter.
        backend.tables.get("lists").removeIf(r -> r.get("list").equals("gasagency"));
        hp.findViewById(R.id.imgGascode).performClick();
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.listView) != null);
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) list.findViewById(R.id.search)).setText("sh");
        assertEquals(0, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());
        list.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        fetch(torrent, "300012345");
        field(torrent, R.id.etAmount).setText("620");
        // From here on every request fails to connect, and each one should end in the "Error!"
        // toast.
        backend.stop();
        pay(torrent, "1234");
        failed();
        field(mgl, R.id.etMobile).setText("210000123456");
        mgl.findViewById(R.id.bttnFetch).performClick();
        failed();
        hp.findViewById(R.id.imgGascode).performClick();
        failed();
        // The payment that could not reach the server wrote no recharge.
        assertNull(backend.find("recharges", "number", "300012345"));
    }

    /** DTH connection: an empty price is refused; a PIN check or a booking that can't reach the server hides the progress and says so. */
    @Test
    public void dthFailures() throws Exception {
        TestBackend.signIn(backend, "retailer1");
        Activity a = dth();
        select(a.findViewById(R.id.spUsertype), 1);
        Spinner packages = a.findViewById(R.id.spSubPackage);
        TestBackend.waitFor(() -> packages.getAdapter() != null);
        select(packages, 2);
        customer(a);
        field(a, R.id.etPrice).setText("");
        a.findViewById(R.id.bttnRecharge).performClick();
        // An empty price is refused with a dialog before the confirm step.
        assertEquals("Please enter valid price", TestBackend.dialogText());
        field(a, R.id.etPrice).setText("2250");
        a.findViewById(R.id.bttnRecharge).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bttnSubmit).performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        ((TextInputLayout) pin.findViewById(R.id.tvPinText)).getEditText().setText("1234");
        // The app builds its request URLs from MyPrefsUrl's Url, so pointing it at port 1 on the
        // loopback makes the next request fail without stopping the backend.
        android.content.SharedPreferences urls = TestBackend.context().getSharedPreferences("MyPrefsUrl", Context.MODE_PRIVATE);
        String live = urls.getString("Url", null), dead = "http://127.0.0.1:1/mobile4/";
        urls.edit().putString("Url", dead).commit();
        pin.findViewById(R.id.Check).performClick();
        failed();
        // A failed PIN check leaves the PIN dialog open for another try.
        assertTrue(pin.isShowing());
        urls.edit().putString("Url", live).commit();
        // This tap's PIN check goes out to the live URL and passes.
        pin.findViewById(R.id.Check).performClick();
        urls.edit().putString("Url", dead).commit();   // the PIN check has gone out; the booking after it finds no server
        failed();
        // Neither failed attempt wrote a booking.
        assertNull(backend.find("recharges", "number", "9822001122"));
    }

    // ------------------------------------------------------------------ helpers

    /** Signs in through Signin and opens the Dashboard it starts. */
    private Activity home() throws Exception {
        // Signin starts the Dashboard asynchronously, so the started intent is polled until it
        // appears; the one-slot array lets the lambda store it.
        Activity signin = TestBackend.login("retailer1", "retail123", false);
        Intent[] next = new Intent[1];
        TestBackend.waitFor(() -> (next[0] = shadowOf(signin).getNextStartedActivity()) != null);
        return start(next[0]);
    }

    /** Taps the home grid tile with that label and opens the operator list it starts, loaded. */
    private Activity tile(Activity home, String label) throws Exception {
        // The home grid's items are the tile labels, compared with equals.
        AdapterView<?> grid = home.findViewById(R.id.grid_view_image_text);
        for (int i = 0; i < grid.getCount(); i++) {
            if (label.equals(grid.getItemAtPosition(i))) {
                click(grid, i);
            }
        }
        // The started list is run for real and waited on until its progress bar is gone.
        Activity operators = start(shadowOf(home).getNextStartedActivity());
        TestBackend.waitFor(() -> operators.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return operators;
    }

    /** Taps the operator row with that name; answers the screen it starts (null when none). */
    private Intent pick(Activity operators, String name) {
        AdapterView<?> list = operators.findViewById(R.id.gridView);
        for (int i = 0; i < list.getCount(); i++) {
            // Operator rows are GridItem objects matched by name.
            if (name.equals(((GridItem) list.getItemAtPosition(i)).getName())) {
                click(list, i);
            }
        }
        // Idling runs work posted by the click before the started intent is read. Null means the
        // pick started nothing, as for prepaid and for the coming-soon case.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(operators).getNextStartedActivity();
    }

    /** The operator list as HomeFragment starts it for the type, then the screen of the picked operator. */
    private Activity open(String type, String operator) throws Exception {
        Class<?> list = type.equals("FASTag") ? SelectOperator.class : SelectOperatorFilter.class;
        Activity operators = start(new Intent(TestBackend.context(), list).putExtra("rechargetype", type));
        // A non-empty list shows the operators have loaded, so the pick can find its row.
        TestBackend.waitFor(() -> ((AdapterView<?>) operators.findViewById(R.id.gridView)).getCount() > 0);
        return start(pick(operators, operator));
    }

    /** DTHConnection as SelectOperator starts it for Tata Play Connection, with its set-top boxes loaded. */
    private Activity dth() throws Exception {
        Activity operators = start(new Intent(TestBackend.context(), SelectOperator.class).putExtra("rechargetype", "DTH Connection"));
        TestBackend.waitFor(() -> ((AdapterView<?>) operators.findViewById(R.id.gridView)).getCount() > 0);
        Intent next = pick(operators, "Tata Play Connection");
        assertEquals("7", next.getStringExtra("id"));
        Activity a = start(next);
        Spinner boxes = a.findViewById(R.id.spUsertype);
        TestBackend.waitFor(() -> boxes.getAdapter() != null);
        assertEquals(3, boxes.getCount());
        assertEquals("Tata Play HD Box", boxes.getItemAtPosition(1));
        return a;
    }

    /**
     * Fills the four customer fields with values that pass every check in dthValidationOrder.
     */
    private void customer(Activity a) {
        field(a, R.id.etFullName).setText("Asha Rao");
        field(a, R.id.etMobile).setText("9822001122");
        field(a, R.id.etPincode).setText("411014");
        field(a, R.id.etInstallationAdrees).setText("12 Lake Road, Pune");
    }

    /** Types the number, taps Fetch and waits for the bill rows. */
    private void fetch(Activity a, String number) throws Exception {
        field(a, R.id.etMobile).setText(number);
        a.findViewById(R.id.bttnFetch).performClick();
        // The bill details section turning visible marks a successful fetch.
        TestBackend.waitFor(() -> a.findViewById(R.id.liBilldetails).getVisibility() == View.VISIBLE);
    }

    /** Pay, confirm, and the PIN when one is given. */
    private void pay(Activity a, String pin) {
        // Each dialog is taken as the latest one shown, so each tap must have opened its dialog
        // before the next step reads it.
        a.findViewById(R.id.bttnRecharge).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bttnSubmit).performClick();
        if (pin != null) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.etRemarks2)).setText(pin);
            dialog.findViewById(R.id.bttnOK).performClick();
        }
    }

    /** Waits for the Toast of a request that found no server; the progress dialog is gone. */
    private static void failed() throws Exception {
        // "Error!" is the toast for a request that reached no server; reset clears it so the next
        // failed() waits for a new one.
        TestBackend.waitFor(() -> "Error!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShadowToast.reset();
    }

    private static void waitDialog(String start) throws Exception {
        // String.valueOf turns a null dialog text into "null", so the wait keeps polling instead
        // of throwing.
        TestBackend.waitFor(() -> String.valueOf(TestBackend.dialogText()).startsWith(start));
    }

    private static Activity start(Intent intent) throws Exception {
        // The class is taken from the intent's component, so any intent naming an activity can be
        // started this way.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void click(AdapterView<?> view, int position) {
        // A view built by the adapter for that position is passed as the clicked row, so the list
        // need not be laid out.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, view.getItemIdAtPosition(position));
    }

    /** Selects as the user does: the listener hears it once, from the spinner's layout (not also from Robolectric's shadow). */
    private static void select(Spinner spinner, int position) {
        // The property is set only around this call and cleared in finally, so other setSelection
        // calls keep Robolectric's default behaviour.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            spinner.setSelection(position);
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        // Idling delivers the posted selection to the listener before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The item view of a RecyclerView row, laid out. */
    private static View row(RecyclerView list, int position) {
        // Allowing up to 5000 pixels of height lays out the rows these short lists hold, so
        // findViewHolderForAdapterPosition finds the row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static EditText field(Activity a, int id) {
        // These ids name TextInputLayouts; the EditText inside each one holds the text.
        return ((TextInputLayout) a.findViewById(id)).getEditText();
    }

    private Map<String, String> user(String name) {
        return backend.find("users", "username", name);
    }

    private static android.content.SharedPreferences prefs() {
        return TestBackend.context().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }
}
