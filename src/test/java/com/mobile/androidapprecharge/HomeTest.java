/*
 * Robolectric tests that sign users in against a backend and then drive the dashboard, its two
 * tile grids and the screens those tiles open. Each test gets a backend from TestBackend.start,
 * signs in through signIn, and builds every next screen from the exact Intent the previous
 * activity started. Server-side changes are made by editing backend rows with find(...).put, and
 * TestBackend.waitFor polls until the UI shows them. The row, status, labels, text and drawnColor
 * helpers read adapters, spans and pixels. The pull helper supplies the touch and animation steps
 * that a real device would produce.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.glide.slider.library.SliderLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** Jobs 7-10: the Dashboard with HomeFragment, its tiles, recharge history with complaints, downline transactions. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Assigned in setUp before every test and passed to TestBackend.stop after it, so row edits
     * made through find(...).put apply to the instance started for that test.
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

    @Test
    public void dashboardShowsProfileSliderGridsAndRefreshes() throws Exception {
        // Balances show a rupee sign and two decimals. The name and e-mail come from the
        // navigation drawer's first header view, not from the dashboard body.
        Dashboard home = signIn("retailer1", "retail123");
        assertEquals("₹ 25000.00", text(home, R.id.rechargeBalance2));
        assertEquals("₹ 8000.00", text(home, R.id.aepsbalance));
        assertEquals("retailer1", text(home, R.id.tvUsername));
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Ravi Kumar", ((TextView) header.findViewById(R.id.tvName)).getText().toString());
        assertEquals("ravi@example.com", ((TextView) header.findViewById(R.id.tvSubtitle)).getText().toString());
        TextView news = home.findViewById(R.id.tvNews);
        assertEquals("Welcome Ravi! New FASTag operators added.", news.getText().toString());
        // Compared as a full ARGB int, so the alpha byte must match as well as the colour.
        assertEquals(0xFF1565C0, news.getCurrentTextColor());
        List<String> slides = new ArrayList<>();
        for (com.glide.slider.library.slidertypes.DefaultSliderView s : ((SliderLayout) home.findViewById(R.id.slider)).slides) {
            slides.add(s.url.replaceAll(".*/", ""));
        }
        assertEquals(List.of("banner1.png", "banner2.png", "banner3.png"), slides);
        // List equality, so both the count of tiles and their order must match.
        assertEquals(List.of("Add Money", "Prepaid", "DTH", "Postpaid", "Electricity", "FASTag", "Book A Cylinder",
                "Insurance", "Google Play"), labels(home, R.id.grid_view_image_text));
        assertEquals(List.of("Daily Report", "Commission", "Bank Details", "Recharge History", "Account Report",
                "Payment Request"), labels(home, R.id.grid_view_image_text1));

        // The stored balance is changed before the refresh, so seeing the new value proves the
        // refresh icon fetched again and did not reuse the value it had on screen.
        backend.find("users", "username", "retailer1").put("balance", "24000.00");
        home.findViewById(R.id.imgRefresh).performClick();
        TestBackend.waitFor(() -> text(home, R.id.rechargeBalance2).equals("₹ 24000.00"));
        // The second balance view tracks the balance3 column. This time the refresh is started by
        // a swipe gesture instead of the icon.
        backend.find("users", "username", "retailer1").put("balance3", "7000.00");
        pull(home.findViewById(R.id.swipeToRefresh));
        TestBackend.waitFor(() -> text(home, R.id.aepsbalance).equals("₹ 7000.00"));

        // The phone number in the ACTION_VIEW URI comes from the backend data, and the text
        // parameter is sent empty.
        home.findViewById(R.id.imgWhatsapp).performClick();
        Intent whatsapp = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=9876500000&text=", whatsapp.getDataString());
        home.findViewById(R.id.imgNotification).performClick();
        assertEquals(Notification.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gridsWhatsappAndLogoutFollowTheUser() throws Exception {
        // A distributor gets eleven tiles in the second grid, against six for a retailer,
        // including user-management and downline entries.
        Dashboard home = signIn("distributor1", "dist123");
        assertEquals(List.of("Daily Report", "Add Users", "Credit Balance", "Retailer List", "Commission", "Bank Details",
                "Account Report", "Recharge History", "Downline Transactions", "Payment Request", "User Payment Request"),
                labels(home, R.id.grid_view_image_text1));
        assertEquals(View.VISIBLE, home.findViewById(R.id.imgWhatsapp).getVisibility());

        // A second user is signed in within the same test. For this account the contact icon is
        // hidden with GONE, so it takes no space.
        Dashboard low = signIn("lowuser", "low123");
        assertEquals(View.GONE, low.findViewById(R.id.imgWhatsapp).getVisibility());
        // Once the stored password no longer matches the saved one, a refresh is expected to log
        // the user out. That shows as a toast, a Signin start and the saved Username preference
        // being removed.
        backend.find("users", "username", "lowuser").put("password", "changed");
        low.findViewById(R.id.imgRefresh).performClick();
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
        // still returns it.
        TestBackend.waitFor(() -> shadowOf(low).peekNextStartedActivity() != null);
        assertTrue(ShadowToast.showedToast("Logout successfully"));
        assertEquals(Signin.class.getName(), shadowOf(low).getNextStartedActivity().getComponent().getClassName());
        assertFalse(TestBackend.context().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).contains("Username"));
    }

    @Test
    public void everyTileOpensItsScreen() throws Exception {
        List<String> opened = new ArrayList<>();
        for (String[] user : new String[][]{{"retailer1", "retail123"}, {"distributor1", "dist123"}}) {
            Dashboard home = signIn(user[0], user[1]);
            for (int grid : new int[]{R.id.grid_view_image_text, R.id.grid_view_image_text1}) {
                GridView view = home.findViewById(grid);
                for (int i = 0; i < view.getAdapter().getCount(); i++) {
                    String label = (String) view.getAdapter().getItem(i);
                    // The clicked view is null and the position and id are both i, which is enough
                    // for an item listener that uses only the position.
                    view.performItemClick(null, i, i);
                    Intent next = shadowOf(home).getNextStartedActivity();
                    // The target screen is built from the started Intent so that its extras reach
                    // onCreate. setup runs create, start and resume, and a screen that finishes
                    // itself on bad extras would fail the isFinishing check.
                    Activity screen = Robolectric.buildActivity(
                            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                    assertFalse(label, screen.isFinishing());
                    opened.add(label + ">" + screen.getClass().getSimpleName());
                }
            }
        }
        // The first grid is the same for both users, so this fragment appears twice. Its trailing
        // ", " lets the concatenation match ArrayList.toString's "[a, b]" format.
        String services = "Add Money>Addmoney, Prepaid>SelectOperator, DTH>SelectOperator, Postpaid>SelectOperator, "
                + "Electricity>SelectOperatorFilter, FASTag>SelectOperator, Book A Cylinder>SelectOperatorFilter, "
                + "Insurance>SelectOperatorFilter, Google Play>ActivityGooglePlay, ";
        assertEquals("[" + services + "Daily Report>Acstmt, Commission>Comm, Bank Details>EditBankPrime, "
                + "Recharge History>Rechargehistory, Account Report>AccountReport, Payment Request>Paymentreq, " + services
                + "Daily Report>Acstmt, Add Users>Adduser, Credit Balance>CreditBalance, Retailer List>RetailerList, "
                + "Commission>Comm, Bank Details>EditBankPrime, Account Report>AccountReport, Recharge History>Rechargehistory, "
                + "Downline Transactions>DownlineReport, Payment Request>Paymentreq, User Payment Request>UserPaymentRequest]",
                opened.toString());
    }

    @Test
    public void rechargeHistoryListsSharesAndTakesComplaints() throws Exception {
        backend.find("users", "username", "retailer1").put("password", "retail&12+3");   // reaches dispute.aspx whole
        Dashboard home = signIn("retailer1", "retail&12+3");
        Rechargehistory history = openTile(home, "Recharge History", Rechargehistory.class);
        GridView grid = history.findViewById(R.id.gridView);
        // History loads asynchronously, so the test waits for exactly five adapter rows before
        // reading them.
        TestBackend.waitFor(() -> grid.getAdapter().getCount() == 5);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ids.add(((GridItem2) grid.getAdapter().getItem(i)).getRechargeid());
        }
        // Newest recharge id first.
        assertEquals(List.of("1007", "1004", "1003", "1002", "1001"), ids);
        // status yields the text plus the colour of its first ForegroundColorSpan, so both the
        // wording and the colour are checked.
        assertEquals("SUCCESS #2e7d32", status(row(grid, 0)));
        assertEquals("FAILURE #c62828", status(row(grid, 1)));
        assertEquals("PENDING #ff8f00", status(row(grid, 2)));

        row(grid, 0).findViewById(R.id.imgShare).performClick();
        Intent share = shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Number: 210000123456"));

        // Row 4 is recharge 1001, whose stored complainstatus is still empty. The button is
        // captured once so that its later relabel can be observed on this same view.
        View first = row(grid, 4);
        Button complain = first.findViewById(R.id.bttnComplain);
        complain.performClick();
        TextInputLayout remarks = ShadowDialog.getLatestDialog().findViewById(R.id.etRemarks);
        // Submitting with empty remarks puts an error on the TextInputLayout, and the backend row
        // stays unchanged.
        ShadowDialog.getLatestDialog().findViewById(R.id.bttnSubmit).performClick();
        assertEquals("Enter Remarks", remarks.getError().toString());
        assertEquals("", backend.find("recharges", "id", "1001").get("complainstatus"));
        remarks.getEditText().setText("Recharge not received");
        ShadowDialog.getLatestDialog().findViewById(R.id.bttnSubmit).performClick();
        TestBackend.waitFor(() -> TestBackend.dialogText() != null && TestBackend.dialogText().startsWith("Complaint registered"));
        // The button is relabelled in place and the backend row is updated, without reloading the
        // list.
        assertEquals("Pending", complain.getText().toString());
        assertEquals("Pending", backend.find("recharges", "id", "1001").get("complainstatus"));

        // A freshly built history screen refetches the list, so the persisted Pending state must
        // come back from the backend.
        Rechargehistory again = openTile(home, "Recharge History", Rechargehistory.class);
        GridView grid2 = again.findViewById(R.id.gridView);
        TestBackend.waitFor(() -> grid2.getAdapter().getCount() == 5);
        assertEquals("Pending", ((Button) row(grid2, 4).findViewById(R.id.bttnComplain)).getText().toString());

        // Row 3's details dialog shows the stored complaint text alongside the reply.
        row(grid2, 3).findViewById(R.id.bttnDetails).performClick();
        assertEquals("Recharge not received", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvComplain)).getText().toString());
        assertEquals("Recharge credited on 11-01-2025", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvReply)).getText().toString());
    }

    /**
     * NATIVE graphics mode makes Canvas drawing produce real pixels, which drawnColor reads back
     * from a Bitmap.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void complaintButtonsFollowTheRechargeState() throws Exception {
        Rechargehistory history = openTile(signIn("retailer1", "retail123"), "Recharge History", Rechargehistory.class);
        GridView grid = history.findViewById(R.id.gridView);
        TestBackend.waitFor(() -> grid.getAdapter().getCount() == 5);
        View failed = row(grid, 1);
        // A failed recharge offers no complaint button at all. Its details button is INVISIBLE
        // rather than GONE, so it keeps its space in the row.
        assertEquals(View.GONE, failed.findViewById(R.id.bttnComplain).getVisibility());
        assertEquals(View.INVISIBLE, failed.findViewById(R.id.bttnDetails).getVisibility());
        Button pending = row(grid, 2).findViewById(R.id.bttnComplain);
        assertEquals("Pending", pending.getText().toString());
        assertEquals(0xEF6C00, drawnColor(pending));   // shapeorange, not the theme's button colour
        // The latest dialog is captured before the click, so assertSame shows that clicking a
        // Pending button opens no new dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        pending.performClick();
        assertSame(shown, ShadowDialog.getLatestDialog());
        View solved = row(grid, 3);
        assertEquals(View.GONE, solved.findViewById(R.id.bttnComplain).getVisibility());
        assertEquals(View.VISIBLE, solved.findViewById(R.id.bttnDetails).getVisibility());
    }

    @Test
    public void downlineTransactionsListAndShare() throws Exception {
        Dashboard home = signIn("distributor1", "dist123");
        DownlineReport report = openTile(home, "Downline Transactions", DownlineReport.class);
        GridView grid = report.findViewById(R.id.gridView);
        // A distributor's downline report lists seven rows, and row 1 belongs to lowuser, which is
        // what the share text begins with.
        TestBackend.waitFor(() -> grid.getAdapter().getCount() == 7);
        assertEquals("1007", ((GridItem2) grid.getAdapter().getItem(0)).getRechargeid());
        row(grid, 1).findViewById(R.id.imgShare).performClick();
        Intent share = shadowOf(report).getNextStartedActivity();
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("User: lowuser\n"));

        // The distributor's own history is empty, which the screen reports with a toast instead of
        // rows.
        openTile(home, "Recharge History", Rechargehistory.class);
        TestBackend.waitFor(() -> "No record(s) found".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Waits until Signin starts an activity, checks that it is Dashboard, and builds it from that
     * Intent. A balance starting with the rupee sign serves as the signal that the profile fetch
     * has finished.
     */
    private Dashboard signIn(String user, String password) throws Exception {
        Signin signin = TestBackend.login(user, password, true);
        TestBackend.waitFor(() -> shadowOf(signin).peekNextStartedActivity() != null);
        Intent next = shadowOf(signin).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
        Dashboard home = Robolectric.buildActivity(Dashboard.class, next).setup().get();
        TestBackend.waitFor(() -> text(home, R.id.rechargeBalance2).startsWith("₹"));
        return home;
    }

    /**
     * Only the second grid is searched. A label that is absent starts nothing, so next is null and
     * the test fails at the class-name check.
     */
    private static <T extends Activity> T openTile(Dashboard home, String label, Class<T> screen) {
        GridView grid = home.findViewById(R.id.grid_view_image_text1);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (label.equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(null, i, i);
            }
        }
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static View row(GridView grid, int position) {
        // With a null convertView the adapter inflates a fresh row on every call. Two calls for
        // the same position therefore return different views, which is why tests keep a row they
        // mean to click and check again.
        return grid.getAdapter().getView(position, null, grid);
    }

    /** Drags the page down; Robolectric draws no frames, so the spinner's end-of-animation is called as a frame would. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // All events share one timestamp. The finger goes down at y=10 and moves in 50 steps of 20
        // pixels to 1000, far past the distance needed to trigger a refresh.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 1000; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
        // isRefreshing is already true after release, which shows the pull crossed the threshold.
        assertTrue(layout.isRefreshing());
        // onAnimationEnd is protected on View, so it is fetched there and made accessible.
        // Method.invoke still dispatches to any override in the spinner's class.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Matched by simple name because the spinner's class is not a public type to refer to
            // directly.
            if (layout.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                end.invoke(layout.getChildAt(i));
            }
        }
    }

    /** The colour a button draws beside its text. */
    private static int drawnColor(View button) {
        // UNSPECIFIED as a measure spec means no size limit, so the button measures to its
        // preferred size before it is laid out and drawn.
        button.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        button.layout(0, 0, button.getMeasuredWidth(), button.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(bitmap));
        // The pixel two points from the left edge at mid-height lies on the background, left of
        // the text. The mask drops alpha, so 0xFFEF6C00 becomes 0xEF6C00.
        return bitmap.getPixel(2, button.getHeight() / 2) & 0xFFFFFF;
    }

    private static String status(View row) {
        // The cast requires the status text to have been set as spanned text. Only the first
        // ForegroundColorSpan is read.
        Spanned status = (Spanned) ((TextView) row.findViewById(R.id.tvStatus)).getText();
        int color = status.getSpans(0, status.length(), ForegroundColorSpan.class)[0].getForegroundColor();
        // %06x pads to six lowercase hex digits after dropping alpha, giving for example "SUCCESS
        // #2e7d32".
        return status + String.format(" #%06x", color & 0xFFFFFF);
    }

    /**
     * Tile labels are the adapter items themselves, read in adapter order.
     */
    private static List<String> labels(Activity home, int grid) {
        GridView view = home.findViewById(grid);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            labels.add((String) view.getAdapter().getItem(i));
        }
        return labels;
    }

    private static String text(Activity activity, int id) {
        // The CharSequence is turned into a plain String, because a styled text would not equal a
        // String literal.
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }
}
