/*
 * Robolectric tests that drive the AePS report, settlement, onboarding, slab, payout-bank,
 * surcharge and bank-detail screens against a TestBackend started for each test and signed in as
 * retailer1. Each test starts a screen, acts through its views, waits with TestBackend.waitFor for
 * the asynchronous request to settle, then checks both the text on screen and the backend's tables
 * through backend.find. The helpers read rows by scrolling a GridView or binding a RecyclerView
 * position, and join several field texts with "|" so that one assertion compares a whole row.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.MaterialDatePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

import backend.Backend;

/** Jobs 15-22: AePS history and payouts, settlement, onboarding, slabs, payout accounts, surcharge, bank details. */
@RunWith(RobolectricTestRunner.class)
public class AepsPayoutTest {
    /**
     * Set in setUp and stopped in tearDown around every test; the tests read and edit its tables
     * directly.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // Screens act for the signed-in user; a test that needs another user calls signIn again
        // before it starts the next screen.
        TestBackend.signIn(backend, "retailer1");
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    @Test
    public void aepsHistoryFiltersByRangeTypeAndStatusAndShares() throws Exception {
        ActivityAePSReport a = start(ActivityAePSReport.class);
        // The screen pre-fills both range fields with today's date in dd-MM-yyyy, so the expected
        // text is formatted the same way.
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        assertEquals(today, text(a, R.id.etFrom));
        assertEquals(today, text(a, R.id.etTo));
        a.findViewById(R.id.imgFrom).performClick();
        // The date picker is only checked to open under its tag and is then dismissed, leaving the
        // range fields unchanged.
        TestBackend.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("MATERIAL_DATE_PICKER") instanceof MaterialDatePicker);
        ((MaterialDatePicker<?>) a.getSupportFragmentManager().findFragmentByTag("MATERIAL_DATE_PICKER")).dismiss();
        Spinner types = a.findViewById(R.id.spUsers), status = a.findViewById(R.id.spStatus);
        // Each filter spinner holds four entries once loaded, and a hidden progress bar means the
        // first load is done.
        TestBackend.waitFor(() -> types.getCount() == 4 && status.getCount() == 4 && !busy(a));
        assertEquals("Cash Withdrawal", types.getItemAtPosition(1));

        set(a, R.id.etFrom, "01-01-2025");
        set(a, R.id.etTo, "31-01-2025");
        a.findViewById(R.id.bttnSearch).performClick();
        a.findViewById(R.id.bttnSearch).performClick();   // tapped again while the first search loads
        // The fixed pause and the looper idle give a late first response time to post its rows, so
        // a stale result would show up in the count below.
        TestBackend.waitFor(() -> !busy(a));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = a.findViewById(R.id.gridView);
        assertEquals(4, grid.getAdapter().getCount());   // the first search's rows are not added to the second's
        View row = row(grid, 0);
        // One joined string checks the whole first row: type, account name, bank, masked account,
        // amount, transaction id, status and date, in that order.
        assertEquals("Cash Withdrawal|Mohan Lal|State Bank of India|XXXXXXXX1234|2000.00|AEPS2001|SUCCESS|05-01-2025",
                texts(row, R.id.tv_type, R.id.tv_account_name, R.id.tv_bank, R.id.tv_account_no, R.id.tv_amount,
                        R.id.tv_transaction_id, R.id.tvStatus, R.id.tvDate));
        // Choosing the first type narrows the range to two rows, and the second of them is
        // identified by its transaction id.
        types.setSelection(1);
        assertEquals("AEPS2003", texts(search(a, "01-01-2025", "31-01-2025", 2), 1, R.id.tv_transaction_id));
        // Adding the first status filter leaves a single row, whose share icon is tapped next.
        status.setSelection(1);
        grid = search(a, "01-01-2025", "31-01-2025", 1);
        row(grid, 0).findViewById(R.id.imgShare).performClick();
        // The started intent itself has action ACTION_SEND, and its text holds the row as labelled
        // lines.
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Account Name: Mohan Lal\nBank Name: State Bank of India"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("UTR: AEPS2001"));

        // The toast count is taken first, so the wait below passes only on a toast raised by this
        // empty search.
        int toasts = ShadowToast.shownToastCount();
        types.setSelection(0);
        status.setSelection(0);
        // With both filters back at position 0, a range with no records gives zero rows and the
        // "No data found" toast.
        search(a, "01-03-2025", "31-03-2025", 0);
        TestBackend.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payoutHistoryListsThePayoutsOfTheRange() throws Exception {
        ActivityAePSPayoutReport a = start(ActivityAePSPayoutReport.class);
        TestBackend.waitFor(() -> !busy(a));
        // The payout report loads on open; each search then replaces the grid with the rows of its
        // range: two for the first range, none for the second.
        GridView grid = search(a, "01-01-2025", "31-01-2025", 2);
        assertEquals("IMPS|30112345678|1000.00|PO3001|SUCCESS", texts(grid, 0, R.id.tv_type, R.id.tv_account_no, R.id.tv_amount,
                R.id.tv_transaction_id, R.id.tvStatus));
        assertEquals("PO3002", texts(grid, 1, R.id.tv_transaction_id));
        search(a, "01-02-2025", "28-02-2025", 0);
    }

    @Test
    public void settlementSendsTheAmountAndThePayoutShowsInTheHistory() throws Exception {
        ActivityAepsSettlementTran a = settlement();
        // These fields show the account extras that settlement() passes in the intent.
        assertEquals("30112345678|SBIN0001234|Ravi Kumar", texts((View) a.findViewById(android.R.id.content), R.id.AccountNo, R.id.IFSC, R.id.AccountName));
        Spinner mode = a.findViewById(R.id.spMode);
        // Position 0 holds a placeholder, so IMPS sits at position 2.
        assertEquals(" - Select - |NEFT|IMPS", mode.getItemAtPosition(0) + "|" + mode.getItemAtPosition(1) + "|" + mode.getItemAtPosition(2));
        // Typing 500 brings a fee of 5.00, and the final amount is amount plus fee: 500 + 5.00 =
        // 505.00.
        amount(a, "500", "₹ 5.00");
        assertEquals("₹ 500|₹ 505.00", texts((View) a.findViewById(android.R.id.content), R.id.tv_amount, R.id.tv_final_amount));
        mode.setSelection(2);
        // tv_info turning visible shows that the mode pick has been handled before Send is tapped.
        TestBackend.waitFor(() -> a.findViewById(R.id.tv_info).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.bttnSend).performClick();
        TestBackend.waitFor(() -> TestBackend.dialogText() != null && TestBackend.dialogText().startsWith("Settlement of Rs 500.00"));
        // balance3 is debited by amount plus fee. settlementRules shows it at 8000.00 when nothing
        // is paid, so 8000.00 − 505.00 = 7495.00.
        assertEquals("7495.00", backend.find("users", "username", "retailer1").get("balance3"));

        ActivityAePSPayoutReport report = start(ActivityAePSPayoutReport.class);
        GridView grid = report.findViewById(R.id.gridView);
        // With no search, the report loads the new payout as its only row, and tvCost shows amount
        // plus fee.
        TestBackend.waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("IMPS|30112345678|500.00|₹ 505.00", texts(grid, 0, R.id.tv_type, R.id.tv_account_no, R.id.tv_amount, R.id.tvCost));
    }

    @Test
    public void settlementRules() throws Exception {
        // The stored password is changed before the new sign-in, so the credentials saved by that
        // sign-in are the changed ones.
        backend.find("users", "username", "retailer1").put("password", "retail&123+");
        TestBackend.signIn(backend, "retailer1");   // a password with reserved characters still loads the modes
        ActivityAepsSettlementTran a = settlement();
        EditText amount = a.findViewById(R.id.Amount);
        // Send with an empty amount stops at the first check, which shows as a field error before
        // any request is made.
        a.findViewById(R.id.bttnSend).performClick();
        assertEquals("Enter Amount", String.valueOf(amount.getError()));
        // 30000 is within the limits: fee 30.00, final 30000 + 30.00 = 30030.00.
        amount(a, "30000", "₹ 30.00");
        assertEquals("₹ 30030.00", text(a, R.id.tv_final_amount));
        int toasts = ShadowToast.shownToastCount();
        // 50 is outside the limits: a toast says so and the amount summary is hidden again.
        amount.setText("50");
        TestBackend.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Amount is out of the settlement limits", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.llAmount).getVisibility());

        // 9000 is accepted with a 10.00 fee, but no mode is chosen yet, so Send stops at the mode
        // check.
        amount(a, "9000", "₹ 10.00");
        a.findViewById(R.id.bttnSend).performClick();
        assertEquals("Select Mode", TestBackend.dialogText());
        // Confirming the "Select Mode" message only closes the dialog; the activity must not
        // finish.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonOk).performClick();
        assertFalse(a.isFinishing());   // the user picks a mode next
        ((Spinner) a.findViewById(R.id.spMode)).setSelection(1);
        TestBackend.waitFor(() -> a.findViewById(R.id.tv_info).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.bttnSend).performClick();
        // 9000 + 10.00 = 9010.00 is more than the 8000.00 balance3, so the settlement is refused
        // and the balance is left as it was.
        TestBackend.waitFor(() -> "Insufficient AePS balance".equals(TestBackend.dialogText()));
        assertEquals("8000.00", backend.find("users", "username", "retailer1").get("balance3"));
    }

    @Test
    public void onboardingSendsDetailsThenTheOtpAndLoginSaysOnboarded() throws Exception {
        // onboardingStep1 leaves the form at the OTP stage, with a six-digit OTP stored in the
        // onboarding table.
        ActivityAepsOnboarding a = onboardingStep1();
        set(a, R.id.etOTP, backend.find("onboarding", "username", "retailer1").get("otp"));
        // The OTP submitted is the one read back from the backend, so this path has to succeed.
        a.findViewById(R.id.bttnSubmit).performClick();
        TestBackend.waitFor(() -> "AePS onboarding completed successfully".equals(TestBackend.dialogText()));
        // Success flips the user's aepsonboarding flag in the users table to yes.
        assertEquals("yes", backend.find("users", "username", "retailer1").get("aepsonboarding"));

        Context ctx = TestBackend.context();
        // Clearing MyPrefs removes any AePSOnboarding value from before, so the wait below sees
        // only what the new login writes.
        ctx.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().clear().commit();
        TestBackend.login("retailer1", "retail123", false);
        TestBackend.waitFor(() -> "yes".equals(ctx.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("AePSOnboarding", null)));
    }

    @Test
    public void onboardingRules() throws Exception {
        ActivityAepsOnboarding a = start(ActivityAepsOnboarding.class);
        // Each row holds PAN, Aadhaar, mobile and email to type, then the expected message. Each
        // row fixes one more field than the row before, so every message must appear only once the
        // earlier fields pass. A nine-character PAN, a four-digit Aadhaar and a five-digit mobile
        // are each reported as not valid.
        String[][] steps = {{"", "", "", "", "Enter Pancard number"}, {"ABCDE1234", "", "", "", "Pancard number not valid"},
                {"ABCDE1234F", "", "", "", "Enter Aadhaar number"}, {"ABCDE1234F", "1234", "", "", "Aadhaar number not valid"},
                {"ABCDE1234F", "123456789012", "", "", "Enter Mobile number"},
                {"ABCDE1234F", "123456789012", "98765", "", "Mobile number not valid"},
                {"ABCDE1234F", "123456789012", "9876543210", "", "Enter Email"}};
        for (String[] s : steps) {
            // details sets all four fields on every round, so the values from the previous round
            // never carry over.
            details(a, s[0], s[1], s[2], s[3]);
            a.findViewById(R.id.bttnSubmit).performClick();
            assertEquals(s[4], TestBackend.dialogText());
        }
        // A fresh screen is taken through the details step; submitting with the OTP field empty is
        // refused before any request.
        a = onboardingStep1();
        a.findViewById(R.id.bttnSubmit).performClick();
        assertEquals("Enter OTP", TestBackend.dialogText());
        // The wrong OTP is picked to differ from the stored one, so the check cannot pass by
        // chance.
        String otp = backend.find("onboarding", "username", "retailer1").get("otp");
        set(a, R.id.etOTP, otp.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.bttnSubmit).performClick();
        TestBackend.waitFor(() -> "Invalid OTP".equals(TestBackend.dialogText()));
        // A rejected OTP leaves the onboarding flag at no.
        assertEquals("no", backend.find("users", "username", "retailer1").get("aepsonboarding"));

        // For lowuser the backend answers the details step with "already completed", and the OTP
        // section stays hidden.
        TestBackend.signIn(backend, "lowuser");
        ActivityAepsOnboarding b = start(ActivityAepsOnboarding.class);
        details(b, "ABCDE1234F", "123456789012", "9876543214", "neha@example.com");
        b.findViewById(R.id.bttnSubmit).performClick();
        TestBackend.waitFor(() -> "AePS onboarding already completed".equals(TestBackend.dialogText()));
        assertEquals(View.GONE, b.findViewById(R.id.ll_otp).getVisibility());
    }

    @Test
    public void slabDetailsListTheSlabs() throws Exception {
        ActivityAepsSlabDetails a = start(ActivityAepsSlabDetails.class);
        RecyclerView rv = a.findViewById(R.id.rvstatement2);
        // The adapter is set only after the slabs arrive; then there are three rows and the
        // progress bar is hidden.
        TestBackend.waitFor(() -> rv.getAdapter() != null);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.progressBar).getVisibility());
        // The first and last slabs are compared field by field: from, to, charge type and charge.
        assertEquals("100|1000|Flat|5.00", texts(bind(rv, 0), R.id.tv_amount_f, R.id.tv_amount_t, R.id.tv_charge_type, R.id.tv_charge));
        assertEquals("25001|200000|Percent|0.10", texts(bind(rv, 2), R.id.tv_amount_f, R.id.tv_amount_t, R.id.tv_charge_type, R.id.tv_charge));
        // The activity's progress bar is shown again by hand. The wait below passes only if a
        // filter run on a new, empty adapter hides it.
        a.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        new GridViewAdapterAepsSlab(a, new ArrayList<>()).getFilter().filter("");   // filtered before any row is bound
        TestBackend.waitFor(() -> !busy(a));
    }

    @Test
    public void payoutBanksOpenThePayoutScreen() throws Exception {
        ActivityPayoutBanks a = start(ActivityPayoutBanks.class);
        GridView grid = a.findViewById(R.id.gridView);
        // retailer1 has two payout accounts, and the second row is checked and then clicked.
        TestBackend.waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals("HDFC Bank|50100123456789|Current", texts(grid, 1, R.id.tvBank, R.id.tvAccountNo, R.id.tvAccountType));
        // Clicking the account starts PayoutToBank2 with every field of that account as extras,
        // plus DataFound=yes.
        grid.performItemClick(row(grid, 1), 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PayoutToBank2.class.getName(), next.getComponent().getClassName());
        assertEquals("Ravi Kumar|HDFC0000123|50100123456789|9876543210|HDFC Bank|FC Road, Pune|Current|yes",
                String.join("|", next.getStringExtra("AccountName"), next.getStringExtra("IFSC"), next.getStringExtra("AccountNo"),
                        next.getStringExtra("MobileNo"), next.getStringExtra("Bank"), next.getStringExtra("Branch"),
                        next.getStringExtra("AccountType"), next.getStringExtra("DataFound")));

        // lowuser has no payout account, so the screen goes straight to PayoutToBank2 with
        // DataFound=no and finishes itself.
        TestBackend.signIn(backend, "lowuser");
        ActivityPayoutBanks b = start(ActivityPayoutBanks.class);
        TestBackend.waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
        Intent none = shadowOf(b).getNextStartedActivity();
        assertEquals(PayoutToBank2.class.getName(), none.getComponent().getClassName());
        assertEquals("no", none.getStringExtra("DataFound"));
        assertTrue(b.isFinishing());
    }

    @Test
    public void payoutSurchargeShowsSlabsAndGst() throws Exception {
        ActivityPayoutSurchargeDetails a = start(ActivityPayoutSurchargeDetails.class);
        RecyclerView rv = a.findViewById(R.id.rvstatement2);
        TestBackend.waitFor(() -> rv.getAdapter() != null);
        assertEquals(3, rv.getAdapter().getItemCount());
        // The GST value comes from the same response as the three slabs, each of which shows its
        // transaction type.
        assertEquals("18", text(a, R.id.tv_GST));
        assertEquals("1001|200000|Percent|0.10|NEFT",
                texts(bind(rv, 2), R.id.tv_from, R.id.tv_to, R.id.tv_charge_type, R.id.tv_charge, R.id.tv_tran_type));
    }

    @Test
    public void bankDetailsEditAndUpdate() throws Exception {
        BankDetalisList a = start(BankDetalisList.class);
        GridView grid = a.findViewById(R.id.gridView);
        TestBackend.waitFor(() -> grid.getAdapter().getCount() == 2);
        View row = row(grid, 1);
        assertEquals("ICICI Bank|Current|Ravi Kumar Stores|123405001234|ICIC0001234|Camp, Pune",
                texts(row, R.id.tvBank, R.id.tvAccountType, R.id.tvAccountName, R.id.tvAccountNo, R.id.tvIFSC, R.id.tvBranch));
        row.findViewById(R.id.imgEdit).performClick();
        // The edit dialog is read from the adapter's dialog field. oldBank and oldAccounttype are
        // static fields written as the spinners change.
        GridViewAdapterBankDetailList adapter = (GridViewAdapterBankDetailList) grid.getAdapter();
        AlertDialog edit = adapter.dialog;
        Spinner banks = edit.findViewById(R.id.spBanks), type = edit.findViewById(R.id.spAccountType);
        // The bank spinner fills from the backend with five entries, then selects the row's bank
        // and account type.
        TestBackend.waitFor(() -> banks.getCount() == 5);
        assertEquals("ICICI Bank|Current", banks.getSelectedItem() + "|" + type.getSelectedItem());
        assertEquals("Ravi Kumar Stores|123405001234|ICIC0001234|Camp, Pune",
                texts(edit.getWindow().getDecorView(), R.id.etAccountname, R.id.etAccountNo, R.id.etIFSC, R.id.etBranch));

        EditText name = edit.findViewById(R.id.etAccountname);
        name.setText("");
        edit.findViewById(R.id.bttnUpdate).performClick();
        // An emptied name is refused as a field error in the dialog, before any request.
        assertEquals("Enter Account Name", String.valueOf(name.getError()));
        name.setText("Ravi Kumar Traders");
        banks.setSelection(3);
        type.setSelection(0);
        // Waiting on the static fields makes sure the spinner picks have been stored before Update
        // is tapped.
        TestBackend.waitFor(() -> "Axis Bank".equals(GridViewAdapterBankDetailList.oldBank)
                && "Saving".equals(GridViewAdapterBankDetailList.oldAccounttype));
        edit.findViewById(R.id.bttnUpdate).performClick();
        TestBackend.waitFor(() -> "Bank detail updated successfully".equals(TestBackend.dialogText()));
        // Success closes the dialog and updates both the grid row and bankdetails record 2.
        assertFalse(edit.isShowing());
        assertEquals("Axis Bank|Saving|Ravi Kumar Traders", texts(grid, 1, R.id.tvBank, R.id.tvAccountType, R.id.tvAccountName));
        assertEquals("Axis Bank|Saving|Ravi Kumar Traders", String.join("|", backend.find("bankdetails", "id", "2").get("bank"),
                backend.find("bankdetails", "id", "2").get("accounttype"), backend.find("bankdetails", "id", "2").get("accountname")));
    }

    @Test
    public void bankDetailsDeleteAsksFirst() throws Exception {
        BankDetalisList a = start(BankDetalisList.class);
        GridView grid = a.findViewById(R.id.gridView);
        TestBackend.waitFor(() -> grid.getAdapter().getCount() == 2);
        row(grid, 0).findViewById(R.id.imgDelete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Delete asks first; the negative button leaves the grid and record 1 as they were.
        assertEquals("Are you sure?", String.valueOf(shadowOf(ask).getTitle()));
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Ravi Kumar", backend.find("bankdetails", "id", "1").get("accountname"));

        row(grid, 0).findViewById(R.id.imgDelete).performClick();
        // Confirming deletes record 1 and its row, so the former second row moves up to position
        // 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> "Bank detail deleted successfully".equals(TestBackend.dialogText()));
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("ICICI Bank", texts(grid, 0, R.id.tvBank));
        assertNull(backend.find("bankdetails", "id", "1"));

        // lowuser has no bank details, so the list shows a toast instead of rows.
        TestBackend.signIn(backend, "lowuser");
        start(BankDetalisList.class);
        TestBackend.waitFor(() -> "No record(s) found".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ------------------------------------------------------------------ helpers

    private static <T extends Activity> T start(Class<T> cls, String... extras) {
        Intent intent = new Intent(TestBackend.context(), cls);
        // Extras come as key, value pairs, so the count must be even.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and its first requests have been sent on return.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private ActivityAepsSettlementTran settlement() throws Exception {
        ActivityAepsSettlementTran a = start(ActivityAepsSettlementTran.class,
                "id", "1", "name", "Ravi Kumar", "ifsc", "SBIN0001234", "account", "30112345678");
        Spinner mode = a.findViewById(R.id.spMode);
        // The mode spinner reaches three entries only when the modes request completes; returning
        // earlier would race that request.
        TestBackend.waitFor(() -> mode.getCount() == 3);
        return a;
    }

    /** Types an amount and waits for the fee the stand-in computes. */
    private static void amount(Activity a, String amount, String fee) throws Exception {
        set(a, R.id.Amount, amount);
        TestBackend.waitFor(() -> fee.equals(text(a, R.id.tv_convenience_fee)) && a.findViewById(R.id.llAmount).getVisibility() == View.VISIBLE);
    }

    private ActivityAepsOnboarding onboardingStep1() throws Exception {
        ActivityAepsOnboarding a = start(ActivityAepsOnboarding.class);
        details(a, "ABCDE1234F", "123456789012", "9876543210", "ravi@example.com");
        a.findViewById(R.id.bttnSubmit).performClick();
        // The OTP section turning visible is the sign that the details were accepted.
        TestBackend.waitFor(() -> a.findViewById(R.id.ll_otp).getVisibility() == View.VISIBLE);
        assertTrue(backend.find("onboarding", "username", "retailer1").get("otp").matches("\\d{6}"));
        return a;
    }

    /**
     * All four fields are set on every call, so a caller passes an empty string for a field it
     * wants blank.
     */
    private static void details(Activity a, String pan, String aadhaar, String mobile, String email) {
        set(a, R.id.etPancardNo, pan);
        set(a, R.id.etAadhaarNo, aadhaar);
        set(a, R.id.etNumber, mobile);
        set(a, R.id.etEmail, email);
    }

    /** Sets the range, taps Search and waits for the given number of rows (0: the request is done). */
    private static GridView search(AppCompatActivity a, String from, String to, int rows) throws Exception {
        set(a, R.id.etFrom, from);
        set(a, R.id.etTo, to);
        shadowOf(Looper.getMainLooper()).idle();   // spinner picks reach their listeners
        a.findViewById(R.id.bttnSearch).performClick();
        GridView grid = a.findViewById(R.id.gridView);
        // The progress bar must also be hidden, so a grid still holding the expected count from an
        // earlier search cannot end the wait before this one finishes.
        TestBackend.waitFor(() -> !busy(a) && grid.getAdapter().getCount() == rows);
        return grid;
    }

    private static boolean busy(Activity a) {
        // These screens show progressBar while a request is in flight, so a visible bar counts as
        // busy.
        return a.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE;
    }

    /** The row shown at the position. */
    private static View bind(RecyclerView rv, int position) throws Exception {
        TestBackend.waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row shown at the position (scrolled to). */
    private static View row(GridView grid, int position) throws Exception {
        // setSelection scrolls so the row gets a child view. Children are indexed from the first
        // visible position: position 5 with first visible 3 is child 2.
        grid.setSelection(position);
        TestBackend.waitFor(() -> grid.getChildAt(position - grid.getFirstVisiblePosition()) != null);
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    private static void set(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String texts(GridView grid, int position, int... ids) throws Exception {
        return texts(row(grid, position), ids);
    }

    private static String texts(View root, int... ids) {
        StringBuilder sb = new StringBuilder();
        // The separator goes only between values: texts A, B and C give "A|B|C".
        for (int id : ids) sb.append(sb.length() == 0 ? "" : "|").append(((TextView) root.findViewById(id)).getText());
        return sb.toString();
    }
}
