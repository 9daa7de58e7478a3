/*
 * Drives the shopping screens under Robolectric against a backend that setUp starts and tearDown
 * stops for each test, and whose tables the tests read and edit directly. Each test signs a user
 * in through a helper, builds the screen it needs, and waits with waitFor for the screen's
 * asynchronous requests. It then taps views and checks both the shown text and what the backend
 * stored. Screens are chained by taking the intent the previous activity started with next and
 * rebuilding that activity from it in open. Because next consumes the recorded intent, tests that
 * must wait for a launch poll peekNextStartedActivity first.
 */
package com.mobile.androidapprecharge.shopping;

import static com.mobile.androidapprecharge.TestBackend.context;
import static com.mobile.androidapprecharge.TestBackend.dialogText;
import static com.mobile.androidapprecharge.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.mobile.androidapprecharge.R;
import com.mobile.androidapprecharge.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Map;

import backend.Backend;

/** Jobs 23-28: the digital mall, from its home through the product page, cart and address to the order. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {
    /**
     * The backend for the current test; tests change its tables to set up a case and read them to
     * check what a screen saved.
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

    // ------------------------------------------------------------ job 23

    @Test
    public void mallShowsCategoriesProductAndSubcategoryStripsAndCartBar() throws Exception {
        // Kept as a controller rather than the bare activity so the lifecycle can be cycled at the
        // end of the test.
        ActivityController<ActivityDigitalMall> c = mall("retailer1");
        ActivityDigitalMall mall = c.get();
        AdapterView<?> grid = mall.findViewById(R.id.gridView);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Grocery", text(row(grid, 0), R.id.tvCategory));
        View bar = mall.findViewById(R.id.ll_cart);
        // The cart bar shows only after the cart request returns, hence the wait.
        waitFor(() -> bar.getVisibility() == View.VISIBLE);
        // Three items for ₹275: two Basmati Rice at 120 make 240, and one soap at 35 (the cart
        // test shows ₹70 for two) makes 275.
        assertEquals("3 item(s) ₹ 275", text(mall, R.id.tvItem));

        // product strips: one per category that has products, the first product of each group
        AdapterView<?> strips = mall.findViewById(R.id.gvList);
        // Two strips for three categories, because only categories that have products get a strip.
        assertEquals(2, strips.getAdapter().getCount());
        View strip = row(strips, 0);
        assertEquals("Grocery", text(strip, R.id.tvtitle));
        RecyclerView products = strip.findViewById(R.id.gridviewPlan);
        assertEquals(3, products.getAdapter().getItemCount());
        // bind builds the card outside any layout, which is enough to read its texts and click it.
        View card = bind(products, 0);
        assertEquals("Basmati Rice 1 kg", text(card, R.id.tvtitle));
        assertEquals("₹ 120", text(card, R.id.tvPrice));
        assertStruck("₹ 150", card.findViewById(R.id.tvMaxPrice));
        // The discount is max price minus price: 150 - 120 = 30.
        assertEquals("₹ 30 off", text(card, R.id.tvdiscount));
        card.performClick();
        Intent product = next(mall);
        assertEquals(getDMSingleProduct.class.getName(), product.getComponent().getClassName());
        assertEquals("101", product.getStringExtra("Id"));
        assertEquals("501", product.getStringExtra("GroupNo"));

        // subcategory strips: one per category, tiles in tab order
        AdapterView<?> subs = mall.findViewById(R.id.gvList2);
        assertEquals(3, subs.getAdapter().getCount());
        // The second tile of the first category's subcategory strip.
        View oils = bind(row(subs, 0).findViewById(R.id.gridviewPlan), 1);
        assertEquals("Oils", text(oils, R.id.tvtitle));

        // a category tile and a product strip's row open the category
        grid.performItemClick(row(grid, 1), 1, 1);
        Intent category = next(mall);
        assertEquals(ActivityDmCategory.class.getName(), category.getComponent().getClassName());
        assertEquals("2", category.getStringExtra("opcode"));
        assertEquals("0", category.getStringExtra("index"));
        // The strip's title handles taps on its own view, so it is reached with a real down/up
        // sequence through tap rather than performItemClick; the first strip gives opcode 1.
        tap(strips, 0, R.id.tvtitle);
        assertEquals("1", next(mall).getStringExtra("opcode"));

        // the cart emptied elsewhere (an order placed): back on the mall the bar hides
        backend.tables.get("carts").removeIf(l -> l.get("username").equals("retailer1"));
        // Taking the activity through stop, restart and resume makes it load the cart again on
        // return, and with no lines left the bar must hide.
        c.pause().stop().restart().start().resume();
        waitFor(() -> bar.getVisibility() == View.GONE);
    }

    // ------------------------------------------------------------ job 24

    @Test
    public void categoryTabsListProductsAndTheVariantSheetOpensTheProduct() throws Exception {
        ActivityDigitalMall mall = mall("retailer1").get();
        AdapterView<?> subs = mall.findViewById(R.id.gvList2);
        // Tapping "Oils" opens the category screen with that subcategory preselected.
        bind(row(subs, 0).findViewById(R.id.gridviewPlan), 1).performClick();   // "Oils"
        ActivityDmCategory category = open(mall, ActivityDmCategory.class);
        TabLayout tabs = category.findViewById(R.id.tabLayout);
        // Tabs are built from a request, so the test waits for both.
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("Rice & Grains", tabs.getTabAt(0).getText().toString());
        // Oils is the second tab, so both the selected tab and the pager page are 1, while the
        // toolbar keeps the category name.
        assertEquals(1, tabs.getSelectedTabPosition());
        waitFor(() -> ((ViewPager) category.findViewById(R.id.viewPager)).getCurrentItem() == 1);
        assertEquals("Grocery", ((MaterialToolbar) category.findViewById(R.id.toolbar)).getTitle().toString());

        // "12" is the subcategory id, matched by waitForFragment against the tab fragment's index
        // argument.
        AdapterView<?> list = products(category, "12");
        assertEquals(1, list.getAdapter().getCount());
        View oil = row(list, 0);
        assertEquals("Sunflower Oil 1 L", text(oil, R.id.tvName1));
        assertEquals("₹165", text(oil, R.id.tvMRP));
        assertStruck("₹180", oil.findViewById(R.id.tvMRPMax));
        // 180 - 165 = 15.
        assertEquals("₹ 15 off", text(oil, R.id.grid_item_off));

        // Tapping the row's group area opens a sheet of the product's variants instead of the
        // product page.
        oil.findViewById(R.id.ll_group).performClick();
        RecyclerView variants = sheet();
        assertEquals(2, variants.getAdapter().getItemCount());
        View big = bind(variants, 1);
        assertEquals("Sunflower Oil 5 L", text(big, R.id.tvName1));
        // Choosing the 5 L variant starts the product page with that variant's own id and group.
        big.performClick();
        Intent page = next(category);
        assertEquals(getDMSingleProduct.class.getName(), page.getComponent().getClassName());
        assertEquals("105", page.getStringExtra("Id"));
        assertEquals("503", page.getStringExtra("GroupNo"));
    }

    @Test
    public void aSubcategoryWithoutProductsSaysSo() throws Exception {
        ActivityDigitalMall mall = mall("retailer1").get();
        // The first subcategory tile in the third category's strip.
        bind(row(mall.findViewById(R.id.gvList2), 2).findViewById(R.id.gridviewPlan), 0).performClick();
        ActivityDmCategory category = open(mall, ActivityDmCategory.class);
        // Subcategory 31 has no products, so its tab shows the empty message instead of a list.
        View none = waitForFragment(category, "31").getView().findViewById(R.id.tv_no_product);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
    }

    // ------------------------------------------------------------ job 25

    @Test
    public void productPagePicksVariantAddsToCartBuysSharesAndWhatsApps() throws Exception {
        getDMSingleProduct page = product("retailer1", "104", "Sunflower Oil 1 L", "503");
        waitFor(() -> text(page, R.id.nameProduct).equals("Sunflower Oil 1 L"));
        assertEquals("₹165", text(page, R.id.mrpProduct));
        RecyclerView variants = page.findViewById(R.id.rv_more_data);
        // The variant list gets its adapter only once the group request returns.
        waitFor(() -> variants.getAdapter() != null);
        assertEquals(2, variants.getAdapter().getItemCount());
        // Picking the second variant rewrites name, price, description and discount on the same
        // page; no new activity starts.
        bind(variants, 1).findViewById(R.id.ll_group).performClick();
        assertEquals("Sunflower Oil 5 L", text(page, R.id.nameProduct));
        assertEquals("₹799", text(page, R.id.mrpProduct));
        assertEquals("Refined sunflower oil, jar", text(page, R.id.descProduct));
        assertEquals("11% off", text(page, R.id.discountProduct));

        TextView add = page.findViewById(R.id.AddToCart);
        // The first tap adds one unit and relabels the button; a tap on the relabelled button
        // closes the page.
        add.performClick();
        waitFor(() -> add.getText().toString().equals("SHOP MORE"));
        assertEquals("1", cartQty("retailer1", "105"));
        add.performClick();
        // finish only marks the activity, and nothing destroys it here, so its other buttons can
        // still be clicked below.
        assertTrue(page.isFinishing());

        // Buy Now adds one more unit before opening the checkout, taking the quantity from 1 to 2.
        page.findViewById(R.id.BuyNow).performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(DMCheckout.class.getName(), next(page).getComponent().getClassName());
        assertEquals("2", cartQty("retailer1", "105"));

        // The chat button starts a view intent whose link carries the number stored by signIn and
        // the product name.
        page.findViewById(R.id.fabWhatsapp).performClick();
        Intent whatsapp = next(page);
        assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=919876500000&text=SubmitToOrder Sunflower Oil 5 L", whatsapp.getDataString());

        page.findViewById(R.id.img_share).performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        // Sharing goes through a chooser, so the actual send intent is the one wrapped in
        // EXTRA_INTENT.
        Intent share = next(page).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("*Product Name* : Sunflower Oil 5 L"));
    }

    @Test
    public void anOutOfStockProductIsNotAdded() throws Exception {
        getDMSingleProduct page = product("retailer1", "103", "Toor Dal 1 kg", "502");
        waitFor(() -> text(page, R.id.nameProduct).equals("Toor Dal 1 kg"));
        page.findViewById(R.id.AddToCart).performClick();
        // The toast follows the stock check's response; the button label and the cart stay as they
        // were.
        waitFor(() -> "Out of stock".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ADD TO CART", text(page, R.id.AddToCart));
        assertNull(cartQty("retailer1", "103"));
    }

    @Test
    public void aRowReusedForAProductWithoutMaxPriceShowsNoStruckPrice() throws Exception {
        // Blanking the max price of two products means their rows must hide the struck price.
        backend.find("products", "id", "102").put("maxmrp", "");
        backend.find("products", "id", "103").put("maxmrp", "");
        ActivityDigitalMall mall = mall("retailer1").get();
        bind(row(mall.findViewById(R.id.gvList2), 0).findViewById(R.id.gridviewPlan), 0).performClick();   // "Rice & Grains"
        AdapterView<?> list = products(open(mall, ActivityDmCategory.class), "11");
        View rice = row(list, 0);
        assertStruck("₹150", rice.findViewById(R.id.tvMRPMax));
        // Passing the rice row as convertView makes the adapter rebind it; the check shows the old
        // ₹150 does not survive into Toor Dal's row.
        View dal = list.getAdapter().getView(1, rice, (ViewGroup) list);   // one row type: the list hands this row on to Toor Dal
        assertEquals("Toor Dal 1 kg", text(dal, R.id.tvName1));
        assertEquals(View.GONE, dal.findViewById(R.id.tvMRPMax).getVisibility());

        // The rice row opens its variant sheet, whose second entry is product 102 with its max
        // price blanked.
        row(list, 0).findViewById(R.id.ll_group).performClick();
        RecyclerView variants = sheet();
        RecyclerView.Adapter a = variants.getAdapter();
        // One holder bound twice repeats what RecyclerView does when it recycles a row.
        RecyclerView.ViewHolder holder = a.createViewHolder(variants, 0);
        a.bindViewHolder(holder, 0);
        assertStruck("₹150", holder.itemView.findViewById(R.id.tvMRPMax));
        a.bindViewHolder(holder, 1);   // the sheet's row rebound to the 5 kg pack
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.tvMRPMax).getVisibility());
    }

    @Test
    public void leavingTheCategoryBeforeATabsProductsArriveIsQuiet() throws Exception {
        // A third subcategory adds a third tab, whose fragment the pager only creates when the tab
        // beside it is selected.
        backend.tables.get("subcategories").add(Map.of("id", "13", "category", "1", "name", "Pulses", "image", "rice"));
        signIn("retailer1");
        // Opened directly with the same extras the mall's category tile sends.
        Intent intent = new Intent(context(), ActivityDmCategory.class).putExtra("title", "Grocery").putExtra("opcode", "1").putExtra("index", "0");
        ActivityController<ActivityDmCategory> c = Robolectric.buildActivity(ActivityDmCategory.class, intent).setup();
        // The first two tabs finish loading before the URL is redirected, so only the third tab's
        // request goes to the silent socket.
        products(c.get(), "11");
        products(c.get(), "12");
        try (ServerSocket silent = new ServerSocket(0)) {   // takes the third tab's request and never answers
            // Pointing the base URL saved under MyPrefsUrl at that socket sends every later
            // request there.
            context().getSharedPreferences("MyPrefsUrl", Context.MODE_PRIVATE).edit().putString("Url", "http://127.0.0.1:" + silent.getLocalPort() + "/mobile4/").commit();
            ((TabLayout) c.get().findViewById(R.id.tabLayout)).getTabAt(1).select();   // the pager creates the "Pulses" tab
            waitForFragment(c.get(), "13");
            // The screen is destroyed while the third tab's request is still pending.
            c.pause().stop().destroy();
        }   // the connection drops after the screen is gone
        // The second gives the dropped request time to fail on its worker thread, and idling the
        // main looper then runs whatever it posted; a screen already gone must show no toast.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------ job 26

    @Test
    public void cartListsLinesAndTotalsAndChangesQuantities() throws Exception {
        DMCheckout cart = cart("retailer1");
        AdapterView<?> lines = cart.findViewById(R.id.gridView);
        assertEquals(2, lines.getAdapter().getCount());
        View rice = row(lines, 0);
        assertEquals("Basmati Rice 1 kg", text(rice, R.id.tvProductName));
        // 120 x 2 = 240.
        assertEquals("Price: ₹ 120 x 2", text(rice, R.id.tvCheck));
        assertEquals("₹ 240", text(rice, R.id.tvTotalPrice));
        // Grand total 240 + 35 = 275 with free shipping; totals and address come from separate
        // requests, so each is waited for.
        waitFor(() -> text(cart, R.id.tvGrandTotalPrice).equals("₹ 275"));
        assertEquals("Free", text(cart, R.id.tvTotalShippingFee));
        waitFor(() -> text(cart, R.id.etAddress).startsWith("Flat 12, Shanti Apartments Near City Mall"));

        View soap = row(lines, 1);
        // Plus raises soap to 2: the line becomes 2 x 35 = 70, the grand total 240 + 70 = 310, and
        // the backend quantity follows.
        soap.findViewById(R.id.bttnPlus).performClick();
        waitFor(() -> text(soap, R.id.tvCount).equals("2"));
        assertEquals("₹ 70", text(soap, R.id.tvTotalPrice));
        waitFor(() -> text(cart, R.id.tvGrandTotalPrice).equals("₹ 310"));
        assertEquals("2", cartQty("retailer1", "106"));

        // The first minus returns to 1 and ₹275; a second minus at 1 removes the line, leaving
        // only rice at 240.
        soap.findViewById(R.id.bttnMinas).performClick();
        waitFor(() -> text(soap, R.id.tvCount).equals("1") && text(cart, R.id.tvGrandTotalPrice).equals("₹ 275"));
        soap.findViewById(R.id.bttnMinas).performClick();
        waitFor(() -> cart.<AdapterView<?>>findViewById(R.id.gridView).getAdapter().getCount() == 1);
        assertNull(cartQty("retailer1", "106"));
        waitFor(() -> text(cart, R.id.tvGrandTotalPrice).equals("₹ 240"));
    }

    @Test
    public void cartChargesShippingRefusesBeyondStockAndAsksForAnAddress() throws Exception {
        DMCheckout low = cart("lowuser");
        View jar = row(low.findViewById(R.id.gridView), 1);
        assertEquals("₹ 50", text(jar, R.id.tvShippingFee));
        // The jar line adds its shipping to the price: 799 + 50 = 849.
        assertEquals("₹ 849", text(jar, R.id.tvTotalPrice));
        waitFor(() -> text(low, R.id.tvGrandTotalPrice).equals("₹ 1109"));
        assertEquals("₹ 50", text(low, R.id.tvTotalShippingFee));
        View soap = row(low.findViewById(R.id.gridView), 0);
        // A plus beyond the stock is refused with a dialog, and both the shown count and the
        // stored quantity stay at 2.
        soap.findViewById(R.id.bttnPlus).performClick();
        waitFor(() -> "Only 2 in stock".equals(dialogText()));
        assertEquals("2", text(soap, R.id.tvCount));
        assertEquals("2", cartQty("lowuser", "107"));

        // distributor1 has no cart lines and no saved address, so Place order stops at the address
        // prompt and starts nothing.
        DMCheckout none = cart("distributor1");
        waitFor(() -> none.findViewById(R.id.emptyCart).getVisibility() == View.VISIBLE);
        none.findViewById(R.id.bttnPlace).performClick();
        assertEquals("Please add delivery address", dialogText());
        assertNull(shadowOf(none).getNextStartedActivity());
    }

    // ------------------------------------------------------------ job 27

    @Test
    public void newAddressIsCheckedFieldByFieldSavedAndShownInTheCart() throws Exception {
        DMCheckout cart = cart("distributor1");
        // The add button shows only when the user has no saved address.
        waitFor(() -> cart.findViewById(R.id.bttnAddAddress).getVisibility() == View.VISIBLE);
        cart.findViewById(R.id.bttnAddAddress).performClick();
        DMAddAddress form = open(cart, DMAddAddress.class);
        // Each row holds a field's id name, its expected error (trailing spaces included) and the
        // value to enter; the order matters because each click reports the first field still
        // invalid.
        String[][] steps = {{"Pincode", "Enter valid pincode", "422001"}, {"Address1", "Enter House no.", "12 College Road"},
                {"Address2", "Enter Area ", "Gangapur"}, {"City", "Enter City ", "Nashik"}, {"State", "Enter State", "Maharashtra"},
                {"CustomerName", "Enter customer name", "Sunil"}, {"CustomerMobileNo", "Enter valid mobile no.", "9876543211"}};
        for (String[] s : steps) {
            // getIdentifier resolves the view id from its name so the table can hold names.
            TextInputLayout field = form.findViewById(form.getResources().getIdentifier(s[0], "id", form.getPackageName()));
            form.findViewById(R.id.bttnAddAddress).performClick();
            assertEquals(s[1], String.valueOf(field.getError()));
            field.getEditText().setText(s[2]);
        }
        // With every field filled, this click saves.
        form.findViewById(R.id.bttnAddAddress).performClick();
        waitFor(() -> "Address added successfully".equals(dialogText()));
        Map<String, String> saved = backend.find("addresses", "username", "distributor1");
        assertEquals("Nashik", saved.get("city"));
        // Confirming the success dialog starts the cart again.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        DMCheckout back = open(form, DMCheckout.class);
        TextView shown = back.findViewById(R.id.etAddress);
        waitFor(() -> shown.getText().toString().startsWith("12 College Road"));
        assertEquals(View.VISIBLE, back.findViewById(R.id.llAddress).getVisibility());
    }

    @Test
    public void editedAddressIsUpdated() throws Exception {
        DMCheckout cart = cart("retailer1");
        waitFor(() -> cart.findViewById(R.id.llAddress).getVisibility() == View.VISIBLE);
        // The edit icon opens the form filled with the saved address.
        cart.findViewById(R.id.imgEdit).performClick();
        DMAddAddress form = open(cart, DMAddAddress.class);
        TextInputLayout city = form.findViewById(R.id.City);
        assertEquals("Pune", city.getEditText().getText().toString());
        city.getEditText().setText("Mumbai");
        form.findViewById(R.id.bttnAddAddress).performClick();
        waitFor(() -> "Address updated successfully".equals(dialogText()));
        assertEquals("Mumbai", backend.find("addresses", "id", "1").get("city"));
        // One address row for the user shows the save changed row 1 rather than adding another.
        assertEquals(1, backend.tables.get("addresses").stream().filter(a -> a.get("username").equals("retailer1")).count());
    }

    // ------------------------------------------------------------ job 28

    @Test
    public void walletOrderDebitsTheBalanceAndEmptiesTheCart() throws Exception {
        DMPlaceOrder order = placeOrder("retailer1");
        // Option 0 leaves no payment chosen, so placing only asks for one and writes no order.
        confirm(order, 0);
        View root = order.getWindow().getDecorView();
        // The prompt has no known view id, so it is found by text in the window's view tree.
        waitFor(() -> findText(root, "Select Payment option") != null);
        assertTrue(backend.tables.get("orders").isEmpty());

        confirm(order, R.id.radio_button_1);
        // The order screen finishes with RESULT_OK once the wallet order is stored, the balance
        // debited and the cart emptied.
        waitFor(order::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
        assertEquals("24725.00", backend.find("users", "username", "retailer1").get("balance"));
        assertEquals("Wallet", backend.find("orders", "username", "retailer1").get("mode"));
        assertNull(backend.find("carts", "username", "retailer1"));
    }

    @Test
    public void lowWalletIsRefusedWhileCashOnDeliveryPlaces() throws Exception {
        DMPlaceOrder order = placeOrder("lowuser");
        confirm(order, R.id.radio_button_1);
        // The wallet is refused and the cart kept; the same screen then places the order as COD,
        // leaving the balance at 10.00.
        waitFor(() -> "Insufficient wallet balance".equals(dialogText()));
        assertEquals("2", cartQty("lowuser", "107"));

        confirm(order, R.id.radio_button_2);
        waitFor(order::isFinishing);
        assertEquals("10.00", backend.find("users", "username", "lowuser").get("balance"));
        assertEquals("COD", backend.find("orders", "username", "lowuser").get("mode"));
        assertNull(backend.find("carts", "username", "lowuser"));
    }

    // ------------------------------------------------------------ jobs 26-27: failed requests

    @Test
    public void aFailedStockCheckGivesThePlusAndMinusButtonsBack() throws Exception {
        DMCheckout cart = cart("retailer1");
        // Both initial loads finish before the backend is stopped, so only the button requests
        // fail.
        waitFor(() -> text(cart, R.id.tvGrandTotalPrice).equals("₹ 275") && text(cart, R.id.etAddress).startsWith("Flat 12"));
        View soap = row(cart.findViewById(R.id.gridView), 1);
        backend.stop();
        // Each pair is a button and the progress view that replaces it while its request runs.
        for (int[] ids : new int[][] {{R.id.bttnPlus, R.id.progressPlus}, {R.id.bttnMinas, R.id.progressMinus}}) {
            soap.findViewById(ids[0]).performClick();
            // After the failure the button returns, its progress view hides, and an "Error!" toast
            // shows.
            waitFor(() -> soap.findViewById(ids[0]).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, soap.findViewById(ids[1]).getVisibility());
            assertEquals("Error!", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aFailedAddressSaveKeepsTheFormAndHidesTheProgress() throws Exception {
        DMCheckout cart = cart("retailer1");
        waitFor(() -> cart.findViewById(R.id.llAddress).getVisibility() == View.VISIBLE);
        cart.findViewById(R.id.imgEdit).performClick();
        DMAddAddress form = open(cart, DMAddAddress.class);
        // With no address row left, the update finds nothing to change.
        backend.tables.get("addresses").clear();   // the address deleted meanwhile: nothing is saved
        form.findViewById(R.id.bttnAddAddress).performClick();
        waitFor(() -> "Address not found".equals(dialogText()));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        // Dismissing the error starts nothing, and the form keeps the values already entered.
        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals("Pune", ((TextInputLayout) form.findViewById(R.id.City)).getEditText().getText().toString());

        // With the backend down the save fails with a toast, and the latest dialog, the progress
        // one, is closed.
        backend.stop();
        form.findViewById(R.id.bttnAddAddress).performClick();
        waitFor(() -> "Error!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());   // the progress dialog
    }

    // ------------------------------------------------------------ helpers

    private void signIn(String user) {
        TestBackend.signIn(backend, user);
        // Signin also keeps the user's WhatsApp number from login.aspx
        context().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("whatsapp", backend.find("users", "username", user).get("whatsapp")).commit();
    }

    /**
     * Signs in, builds the mall, and returns only after the category grid and both strip lists
     * have adapters, each set by its own request.
     */
    private ActivityController<ActivityDigitalMall> mall(String user) throws Exception {
        signIn(user);
        ActivityController<ActivityDigitalMall> c = Robolectric.buildActivity(ActivityDigitalMall.class).setup();
        ActivityDigitalMall mall = c.get();
        waitFor(() -> ((AdapterView<?>) mall.findViewById(R.id.gridView)).getAdapter() != null
                && ((AdapterView<?>) mall.findViewById(R.id.gvList)).getAdapter() != null
                && ((AdapterView<?>) mall.findViewById(R.id.gvList2)).getAdapter() != null);
        return c;
    }

    /** The product page as a product tile opens it (productClick's extras). */
    private getDMSingleProduct product(String user, String id, String name, String group) {
        signIn(user);
        // The image URL points at the test backend's port so the page's image load stays local.
        Intent intent = new Intent(context(), getDMSingleProduct.class).putExtra("Id", id).putExtra("Name", name)
                .putExtra("Image", "http://127.0.0.1:" + backend.port() + "/images/oil.png").putExtra("GroupNo", group);
        return Robolectric.buildActivity(getDMSingleProduct.class, intent).setup().get();
    }

    /** The cart as the mall's "View Cart" opens it, with its lines loaded. */
    private DMCheckout cart(String user) throws Exception {
        signIn(user);
        DMCheckout cart = Robolectric.buildActivity(DMCheckout.class, new Intent(context(), DMCheckout.class)).setup().get();
        AdapterView<?> lines = cart.findViewById(R.id.gridView);
        // The adapter arrives with the cart lines; totals and address may still be loading, so
        // tests wait for them separately.
        waitFor(() -> lines.getAdapter() != null);
        return cart;
    }

    /** The payment screen as the cart's Place order opens it. */
    private DMPlaceOrder placeOrder(String user) throws Exception {
        DMCheckout cart = cart(user);
        // Place order needs a saved address, so the address block must show before the click.
        waitFor(() -> cart.findViewById(R.id.llAddress).getVisibility() == View.VISIBLE);
        cart.findViewById(R.id.bttnPlace).performClick();
        // The launch follows a request, so it is peeked for first; open then consumes it.
        waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        return open(cart, DMPlaceOrder.class);
    }

    /** Picks the payment option (0 = none), taps Place Order and Yes. */
    private static void confirm(DMPlaceOrder order, int option) {
        if (option != 0) ((RadioGroup) order.findViewById(R.id.radioGroup)).check(option);
        order.findViewById(R.id.bttnPlace).performClick();
        // The latest dialog is the confirmation, whose bttnSubmit is the Yes answer.
        ShadowDialog.getLatestDialog().findViewById(R.id.bttnSubmit).performClick();
    }

    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        // Fails unless the launched class matches, then builds the activity from the same intent
        // so its extras reach it.
        Intent intent = next(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent next(Activity from) {
        // getNextStartedActivity removes the intent from the recorded queue, so successive calls
        // return successive launches, and the assert fails when nothing was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static Fragment waitForFragment(ActivityDmCategory category, String subcategory) throws Exception {
        // A one-element array lets the lambda pass the match out.
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : category.getSupportFragmentManager().getFragments()) {
                // A fragment matches when its index argument equals the subcategory id and its
                // view exists; with several matches the last one wins.
                if (subcategory.equals(f.getArguments().getString("index")) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static AdapterView<?> products(ActivityDmCategory category, String subcategory) throws Exception {
        // The tab's list gets its adapter when that tab's products request returns.
        AdapterView<?> list = waitForFragment(category, subcategory).getView().findViewById(R.id.lv);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static RecyclerView sheet() throws Exception {
        // Waits until the latest dialog is the one holding the variant list, then checks that it
        // is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rv_more_data) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(R.id.rv_more_data);
    }

    private String cartQty(String user, String product) {
        // Scans the carts table for the user's line of that product and returns null when there is
        // none, which tests use to check a line was removed.
        for (Map<String, String> l : backend.tables.get("carts")) {
            if (l.get("username").equals(user) && l.get("productid").equals(product)) return l.get("qty");
        }
        return null;
    }

    /** Taps, as a finger does, the middle of a view in a row that the list shows. */
    private static void tap(AdapterView<?> list, int position, int id) {
        // A frame of idling lays the list out so its children have positions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // a frame lays the list out
        // getChildAt counts only visible children, so the adapter position minus the first visible
        // position gives the child index.
        View row = list.getChildAt(position - list.getFirstVisiblePosition()), target = row.findViewById(id);
        // The target's centre in list coordinates is row offset plus target offset plus half its
        // size: a row at (0, 200) with a 100x40 target at (16, 8) gives (66, 228).
        float x = row.getLeft() + target.getLeft() + target.getWidth() / 2f, y = row.getTop() + target.getTop() + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at the same point, dispatched through the list, reach the
        // row's child as a finger's tap would.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling afterwards runs the click handlers posted after the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static View row(AdapterView<?> list, int position) {
        // A null convertView makes the adapter inflate a fresh row on each call; the row is not
        // one of the list's children.
        return list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    private static View bind(RecyclerView rv, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        // Creates a holder for the position's view type and binds it; the item view is never
        // attached to the RecyclerView.
        RecyclerView.ViewHolder holder = a.createViewHolder(rv, a.getItemViewType(position));
        a.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void assertStruck(String expected, TextView view) {
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(expected, view.getText().toString());
        // Strike-through is a bit in the paint flags, so it is tested with a mask.
        assertTrue((view.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    private static TextView findText(View v, String text) {
        // Walks the tree depth first and returns the first TextView whose text equals the given
        // one exactly, or null.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
