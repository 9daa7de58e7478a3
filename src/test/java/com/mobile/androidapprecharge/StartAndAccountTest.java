/*
 * Drives the app's start-up and account screens under Robolectric against a local HTTP backend
 * that is started fresh for each test. Each test builds an activity and acts on its views. It then
 * calls next() to wait for and check the activity that screen launches, often building that
 * activity from the returned intent to carry the flow on. State is shared through two
 * SharedPreferences files: MyPrefsUrl holds the server URLs and the consent flag, and MyPrefs
 * holds the signed-in profile. Server answers arrive asynchronously and are awaited with
 * TestBackend.waitFor, which idles the main looper until a condition holds or fails the test after
 * 15 seconds.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;

/** Jobs 1-6: start-up and consent, sign-in with OTP, registration, terms pages, forgot screens. */
@RunWith(RobolectricTestRunner.class)
public class StartAndAccountTest {

    /**
     * Created anew in setUp and stopped in tearDown; tests read its tables through find and tables
     * to check what the app sent or changed.
     */
    private Backend backend;
    /**
     * The base URL the app is expected to store: the loopback host, this backend's port and the
     * /mobile4/ path.
     */
    private String url;

    @Before
    public void setUp() throws Exception {
        // TestBackend.start binds a free port and points the firestore.settings system property at
        // a temporary file listing this URL under both keys. It also stores the URL as Url in
        // MyPrefsUrl, so each test begins with the app aimed at this backend.
        backend = TestBackend.start();
        url = "http://127.0.0.1:" + backend.port() + "/mobile4/";
    }

    @After
    public void tearDown() {
        // Stopping also fails the test if any recorded request carried a password or pin query
        // parameter, so every test checks that as a side effect.
        TestBackend.stop(backend);
    }

    // ------------------------------------------------------------------ job 1: start-up

    @Test
    public void firstRunGoesThroughConsentAndScreenPlayToSignin() throws Exception {
        // Clearing MyPrefsUrl removes both stored URLs and the Agree flag, so the splash behaves
        // as on a first install and must fill Url and Url2 from the settings that
        // TestBackend.start wrote.
        urlPrefs().edit().clear().commit();
        StartActivity start = splash();
        assertEquals(url, urlPrefs().getString("Url", ""));
        assertEquals(url, urlPrefs().getString("Url2", ""));
        // The consent screen is started for a result, so it is read from the for-result queue; the
        // same intent is handed back to the splash later with receiveResult.
        Intent consent = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(ActivityPermission2.class.getName(), consent.getComponent().getClassName());

        ActivityPermission2 permission = Robolectric.buildActivity(ActivityPermission2.class, consent).setup().get();
        ((CheckBox) permission.findViewById(R.id.tnc)).setChecked(true);
        // Ticking tnc first matters: with the box unticked, Agree only shows a toast and requests
        // nothing, as the next test checks.
        permission.findViewById(R.id.tv_agree).performClick();
        // grant() feeds a granted READ_CONTACTS answer back to the screen; only after that must
        // the screen finish with RESULT_OK and record Agree.
        grant(permission, Manifest.permission.READ_CONTACTS);
        assertTrue(permission.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(permission).getResultCode());
        assertEquals("Agree", urlPrefs().getString("Agree", ""));

        // Delivering RESULT_OK for the consent intent lets the splash move on; on this first run
        // it must open the ScreenPlay intro.
        shadowOf(start).receiveResult(consent, Activity.RESULT_OK, null);
        Intent play = next(start, ScreenPlay.class);
        ScreenPlay screenPlay = Robolectric.buildActivity(ScreenPlay.class, play).setup().get();
        screenPlay.findViewById(R.id.bttnStart).performClick();
        // Tapping Start on the intro must open Signin and close the intro, so back navigation does
        // not return to it.
        next(screenPlay, Signin.class);
        assertTrue(screenPlay.isFinishing());

        // a later start, consent given and intro seen: straight to Signin
        next(splash(), Signin.class);
    }

    @Test
    public void consentRefusesUntickedBoxAndDisagreeGoesOn() {
        ActivityPermission2 permission = Robolectric.buildActivity(ActivityPermission2.class).setup().get();
        permission.findViewById(R.id.tv_agree).performClick();
        assertEquals("Please accept the terms and conditions and privacy policy", ShadowToast.getTextOfLatestToast());
        // While the box is unticked, no permission request may be made and the screen must stay
        // open.
        assertNull(shadowOf(permission).getLastRequestedPermission());
        assertTrue(!permission.isFinishing());

        // Disagree still ends with RESULT_OK but records Disagree in Agree; the splash started
        // afterwards goes to ScreenPlay instead of asking for consent again.
        permission.findViewById(R.id.tv_disagree).performClick();
        assertTrue(permission.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(permission).getResultCode());
        assertEquals("Disagree", urlPrefs().getString("Agree", ""));
        next(splash(), ScreenPlay.class);
    }

    @Test
    public void rememberedLoginStartsDashboard() throws Exception {
        // Consent is recorded and a remembered login is stored the way Signin stores one, so the
        // splash must skip sign-in, open Dashboard and finish itself.
        urlPrefs().edit().putString("Agree", "Agree").commit();
        TestBackend.signIn(backend, "retailer1");
        StartActivity start = splash();
        next(start, Dashboard.class);
        assertTrue(start.isFinishing());

        // the settings read fails (no network): the splash still goes on, with the URL saved last time
        System.setProperty("firestore.settings", "no-such-settings.properties");
        start = splash();
        // The failed read shows as a toast naming the missing Users/Url document rather than
        // stopping the start-up.
        assertTrue(ShadowToast.showedToast("No document Users/Url"));
        next(start, Dashboard.class);
        assertEquals(url, urlPrefs().getString("Url", ""));
    }

    // ------------------------------------------------------------------ job 2: privacy consent

    @Test
    public void privacyNextAsksForContactsAndLinksOpenTerms() {
        StartPrivacyActivity privacy = Robolectric.buildActivity(StartPrivacyActivity.class).setup().get();
        // clickLink finds the phrase in the tvtandc text and taps its span. Both links open
        // ActivityTermAndPrivacy, and next() consumes each launch, so the second check sees only
        // its own launch.
        clickLink(privacy, "terms of use");
        next(privacy, ActivityTermAndPrivacy.class);
        clickLink(privacy, "privacy policy.");
        next(privacy, ActivityTermAndPrivacy.class);

        privacy.findViewById(R.id.nextBtn).performClick();
        // Next must ask for READ_CONTACTS; once that is granted, the screen finishes with
        // RESULT_OK.
        grant(privacy, Manifest.permission.READ_CONTACTS);
        assertTrue(privacy.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(privacy).getResultCode());
    }

    // ------------------------------------------------------------------ job 3: sign in

    @Test
    public void signinSavesProfileSubscribesAndOpensDashboard() throws Exception {
        // login() types the credentials, ticks Remember and taps Login; the checks below expect
        // the retailer1 record from the backend data to be copied into MyPrefs.
        Signin signin = TestBackend.login("retailer1", "retail123", true);
        Intent dashboard = next(signin, Dashboard.class);
        assertEquals("#1565C0", dashboard.getStringExtra("color"));
        SharedPreferences prefs = prefs();
        assertEquals("retailer1", prefs.getString("Username", ""));
        assertEquals("retail123", prefs.getString("Password", ""));
        assertEquals("On", prefs.getString("Remember", ""));
        assertEquals("25000.00", prefs.getString("Balance", ""));
        assertEquals("8000.00", prefs.getString("Balance3", ""));
        assertEquals("Retailer", prefs.getString("Usertype", ""));
        assertEquals("on", prefs.getString("pinsecurity", ""));
        assertTrue(ShadowToast.showedToast("Announcement subscribed successfully"));
        // Subscription is checked twice: by the toast, and by the backend's users row for
        // retailer1 holding this device's Firebase instance token.
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(),
                backend.find("users", "username", "retailer1").get("token"));
        assertTrue(signin.isFinishing());

        // A second login, with Remember unticked, writes into the same MyPrefs. Its answer is
        // asynchronous, so the test polls until Username changes before it reads Remember.
        TestBackend.login("lowuser", "low123", false);
        TestBackend.waitFor(() -> "lowuser".equals(prefs().getString("Username", "")));
        assertEquals("Off", prefs().getString("Remember", ""));
    }

    @Test
    public void signinRefusesEmptyFieldsAndWrongPasswordAndOffersNoUpdate() throws Exception {
        // The empty username is reported first; the password error appears only once a username is
        // filled in, so the fields are checked one at a time.
        Signin signin = TestBackend.login("", "", true);
        assertEquals("Please enter username", error(signin, R.id.etUsername));
        field(signin, R.id.etUsername).getEditText().setText("retailer1");
        signin.findViewById(R.id.bttnLogin).performClick();
        assertEquals("Please enter password", error(signin, R.id.etPassword));

        field(signin, R.id.etPassword).getEditText().setText("wrong");
        signin.findViewById(R.id.bttnLogin).performClick();
        // A wrong password must produce the my_dialog message and start no activity. The missing
        // update toast and the still empty Username show that nothing past the refusal ran.
        TestBackend.waitFor(() -> TestBackend.dialogText() != null);
        assertEquals("Invalid username or password", TestBackend.dialogText());
        assertNull(shadowOf(signin).peekNextStartedActivity());
        assertTrue(!ShadowToast.showedToast("Update flow failed!"));
        assertEquals("", prefs().getString("Username", ""));
    }

    @Test
    public void otpAskedByLoginIsVerifiedByServer() throws Exception {
        Signin signin = TestBackend.login("otpuser", "otp123", false);
        Intent otpIntent = next(signin, OtpClass.class);
        // The real OTP is read from the backend's users table. The intent must not carry it,
        // either as the otp extra or inside the responseMobile text.
        String otp = backend.find("users", "username", "otpuser").get("otp");
        assertNull(otpIntent.getStringExtra("otp"));
        assertTrue(!otpIntent.getStringExtra("responseMobile").contains(otp));

        OtpClass otpClass = Robolectric.buildActivity(OtpClass.class, otpIntent).setup().get();
        // A code that is always wrong: 000000, unless that is the real OTP, in which case 111111.
        // For a real code of 000000 the test enters 111111.
        verify(otpClass, otp.equals("000000") ? "111111" : "000000");
        TestBackend.waitFor(() -> TestBackend.dialogText() != null);
        assertEquals("Invalid OTP", TestBackend.dialogText());
        assertNull(shadowOf(otpClass).peekNextStartedActivity());

        verify(otpClass, otp);
        // refreshed() checks that the Dashboard opened after OTP verification loads without
        // starting any further screen.
        refreshed(next(otpClass, Dashboard.class));
        assertEquals("otpuser", prefs().getString("Username", ""));
        // Remember was unticked for otpuser, so Off must be stored even though the login finished
        // through the OTP screen.
        assertEquals("Off", prefs().getString("Remember", ""));
        assertEquals("5000.00", prefs().getString("Balance", ""));
    }

    @Test
    public void requiredOtpIsVerifiedByServer() throws Exception {
        Signin signin = TestBackend.login("secureuser", "secure123", true);
        Intent otpIntent = next(signin, OtpClass.class);
        assertNull(otpIntent.getStringExtra("otp"));
        // The later assertion reads otp from this same map after verification and expects it to be
        // empty.
        Map<String, String> user = backend.find("users", "username", "secureuser");
        String otp = user.get("otp");

        OtpClass otpClass = Robolectric.buildActivity(OtpClass.class, otpIntent).setup().get();
        verify(otpClass, otp.equals("000000") ? "111111" : "000000");
        TestBackend.waitFor(() -> TestBackend.dialogText() != null);
        assertEquals("Invalid OTP", TestBackend.dialogText());

        verify(otpClass, otp);
        refreshed(next(otpClass, Dashboard.class));
        assertEquals("", user.get("otp"));
        assertEquals("secureuser", prefs().getString("Username", ""));
        assertEquals("On", prefs().getString("Remember", ""));
        assertEquals("Amit Verma", prefs().getString("Name", ""));
    }

    @Test
    public void signinAndSignupSayErrorWhenServerIsDown() throws Exception {
        // With the backend stopped, each request fails; both screens must show the Error! toast
        // and leave their latest dialog no longer showing.
        backend.stop();
        TestBackend.login("retailer1", "retail123", true);
        TestBackend.waitFor(() -> ShadowToast.showedToast("Error!"));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        // Resetting the toasts keeps the Error! shown by Signin from satisfying the wait for
        // Signup's own Error!.
        ShadowToast.reset();
        Signup signup = Robolectric.buildActivity(Signup.class).setup().get();
        fill(signup, "Asha Rao", "9000000001", "asha@example.com");
        TestBackend.waitFor(() -> ShadowToast.showedToast("Error!"));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    // ------------------------------------------------------------------ job 4: register

    @Test
    public void signupRegistersNewMobileWhichCanSignIn() throws Exception {
        Signin signin = Robolectric.buildActivity(Signin.class).setup().get();
        signin.findViewById(R.id.tvRegister).performClick();
        Signup signup = Robolectric.buildActivity(Signup.class, next(signin, Signup.class)).setup().get();
        String message = register(signup, "Asha Rao", "9000000001", "asha@example.com");
        // The answer dialog is parsed for the issued credentials. For a message containing
        // "Username: 9000000001, Password: ab12" the groups are 9000000001 and ab12, and the
        // username must equal the mobile that was entered.
        Matcher m = Pattern.compile("Username: (\\d+), Password: (\\w+)").matcher(message);
        assertTrue(message, m.find());
        assertEquals("9000000001", m.group(1));
        assertEquals("Asha Rao", backend.find("users", "username", "9000000001").get("name"));
        // An emptied mobile field shows that the form was reset after a successful registration.
        assertEquals("", field(signup, R.id.etMobile).getEditText().getText().toString());

        // Signing in with the parsed credentials shows the new account works, and it brings the
        // registered name into MyPrefs.
        next(TestBackend.login(m.group(1), m.group(2), true), Dashboard.class);
        assertEquals("Asha Rao", prefs().getString("Name", ""));
    }

    @Test
    public void signupValidatesFieldsAndRefusesRegisteredMobile() throws Exception {
        Signup signup = Robolectric.buildActivity(Signup.class).setup().get();
        // Each row gives a name, a mobile, an email, the id name of the field expected to show the
        // error, and the error text. Each row is typed into the same form, replacing the previous
        // row.
        String[][] cases = {
                {"", "9000000001", "a@b.com", "etName", "Please enter name"},
                {"Asha", "", "a@b.com", "etMobile", "Please enter your mobile number"},
                {"Asha", "90000", "a@b.com", "etMobile", "Please enter valid mobile number"},
                {"Asha", "9000000001", "", "etEmail", "Please enter email address"},
                {"Asha", "9000000001", "asha@", "etEmail", "Invalid email address"}};
        for (String[] c : cases) {
            fill(signup, c[0], c[1], c[2]);
            // getIdentifier turns an id name such as etMobile into its R.id value, so the rows can
            // hold plain strings.
            int id = signup.getResources().getIdentifier(c[3], "id", signup.getPackageName());
            assertEquals(c[3], c[4], error(signup, id));
        }
        // The mobile used below is expected to be registered already; the users table must have
        // the same number of rows after the refusal.
        int users = backend.tables.get("users").size();
        assertEquals("Mobile number already registered", register(signup, "Ravi", "9876543210", "ravi@example.com"));
        assertEquals(users, backend.tables.get("users").size());
    }

    // ------------------------------------------------------------------ job 5: terms and privacy

    @Test
    public void termsAndPrivacyTabsShowThePage() throws Exception {
        Signin signin = Robolectric.buildActivity(Signin.class).setup().get();
        clickLink(signin, "Terms of Use");
        ActivityTermAndPrivacy terms = Robolectric.buildActivity(ActivityTermAndPrivacy.class,
                next(signin, ActivityTermAndPrivacy.class)).setup().get();
        TabLayout tabs = terms.findViewById(R.id.tabLayout);
        // Tab 0 must be labelled Terms and tab 1 Privacy; each page's text is loaded
        // asynchronously, so it is polled rather than read once.
        assertEquals("Terms", tabs.getTabAt(0).getText());
        assertEquals("Privacy", tabs.getTabAt(1).getText());
        TestBackend.waitFor(() -> pageText(terms, FragmentTerms.class).startsWith("Terms of Use"));
        tabs.getTabAt(1).select();
        TestBackend.waitFor(() -> pageText(terms, FragmentPrivacy.class).contains("We do not sell your data."));
    }

    @Test
    public void termsPagesLeftBeforeTheirRequestFailsDoNotCrash() throws Exception {
        ServerSocket server = new ServerSocket(0);   // holds the pages' requests unanswered until it closes
        // Pointing Url at the silent socket makes both pages' requests hang while the activity is
        // torn down.
        urlPrefs().edit().putString("Url", "http://127.0.0.1:" + server.getLocalPort() + "/mobile4/").commit();
        ActivityController<ActivityTermAndPrivacy> terms = Robolectric.buildActivity(ActivityTermAndPrivacy.class).setup();
        List<Fragment> pages = terms.get().getSupportFragmentManager().getFragments();
        // Both pages exist as soon as the activity is set up, so their references can be kept and
        // checked after destroy.
        assertEquals(2, pages.size());
        terms.pause().stop().destroy();
        // Closing the socket makes the pending requests fail after the activity is gone; each page
        // must then hide its progress bar without crashing.
        server.close();
        for (Fragment page : pages) {
            ProgressBar bar = page instanceof FragmentTerms ? ((FragmentTerms) page).mProgressBar : ((FragmentPrivacy) page).mProgressBar;
            TestBackend.waitFor(() -> bar.getVisibility() == View.GONE);
        }
    }

    // ------------------------------------------------------------------ job 6: forgot screens

    @Test
    public void forgotAndForgotPinOpen() {
        Signin signin = Robolectric.buildActivity(Signin.class).setup().get();
        signin.findViewById(R.id.tvForgot).performClick();
        Activity forgot = Robolectric.buildActivity(Forgot.class, next(signin, Forgot.class)).setup().get();
        assertEquals("Forgot", forgot.getTitle().toString());
        // next() already consumed the Forgot launch, so the next started activity checked here is
        // the one from tvforgotpin.
        signin.findViewById(R.id.tvforgotpin).performClick();
        Activity pin = Robolectric.buildActivity(ForgotPin.class, next(signin, ForgotPin.class)).setup().get();
        assertEquals("ForgotPin", pin.getTitle().toString());
    }

    // ------------------------------------------------------------------ helpers

    private static SharedPreferences prefs() {
        // MyPrefs holds the signed-in profile, such as Username, Password, Remember, Balance and
        // Name.
        return TestBackend.context().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    private static SharedPreferences urlPrefs() {
        // MyPrefsUrl holds the server URLs Url and Url2 and the Agree consent flag.
        return TestBackend.context().getSharedPreferences("MyPrefsUrl", Context.MODE_PRIVATE);
    }

    /** StartActivity as launched, past its splash timer and the Firestore read. */
    private static StartActivity splash() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The main looper is paused, so setup alone does not run delayed work; advancing three
        // seconds of looper time runs what the splash posted with a delay up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return start;
    }

    /** Waits for the next activity the given one starts, checks its class and returns its intent. */
    private static Intent next(Activity from, Class<?> expected) {
        ShadowActivity shadow = shadowOf(from);
        try {
            // peek leaves the intent queued while waiting; getNextStartedActivity then removes it,
            // so each call consumes exactly one launch. InterruptedException becomes an
            // AssertionError so callers need not declare it.
            TestBackend.waitFor(() -> shadow.peekNextStartedActivity() != null);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Answers the permission request as the system does, granting it. */
    private static void grant(Activity activity, String permission) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        // Only the first requested permission is compared, but every requested permission is
        // answered as granted, using the recorded request code.
        assertEquals(permission, request.requestedPermissions[0]);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        // The answer goes straight to the activity's onRequestPermissionsResult, the same callback
        // the system would call.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private static void clickLink(Activity activity, String phrase) {
        TextView text = activity.findViewById(R.id.tvtandc);
        Spanned spanned = (Spanned) text.getText();
        // indexOf is case-sensitive, so the phrase must match the text's casing: Signin uses
        // "Terms of Use" while the privacy screen uses "terms of use".
        int at = spanned.toString().indexOf(phrase);
        ClickableSpan[] spans = spanned.getSpans(at, at + 1, ClickableSpan.class);
        // Exactly one ClickableSpan must cover the phrase's first character; calling its onClick
        // acts like a tap on that link.
        assertEquals(1, spans.length);
        spans[0].onClick(text);
    }

    private static TextInputLayout field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static String error(Activity activity, int id) {
        // An absent error gives null rather than an exception, so callers can compare the result
        // against null.
        CharSequence error = field(activity, id).getError();
        return error == null ? null : error.toString();
    }


    /** Starts the Dashboard as the OTP screen asks and lets its refresh (login.aspx) answer: nothing else opens. */
    private static void refreshed(Intent dashboard) throws Exception {
        Dashboard home = Robolectric.buildActivity(Dashboard.class, dashboard).setup().get();
        // Visibility of imgRefresh marks that the refresh answer has arrived; any screen it
        // started would then show up in the null check.
        TestBackend.waitFor(() -> home.findViewById(R.id.imgRefresh).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(home).peekNextStartedActivity());
    }

    private static void verify(OtpClass otpClass, String otp) {
        field(otpClass, R.id.etOTP).getEditText().setText(otp);
        // Verify sends the code to the server and the answer arrives later, so callers wait for a
        // dialog or for the next activity.
        otpClass.findViewById(R.id.bttnVerify).performClick();
    }

    private static void fill(Signup signup, String name, String mobile, String email) {
        field(signup, R.id.etName).getEditText().setText(name);
        field(signup, R.id.etMobile).getEditText().setText(mobile);
        field(signup, R.id.etEmail).getEditText().setText(email);
        // All three fields are set on every call before Register is tapped. Validation errors
        // appear at once, which the validation test relies on, while a valid form sends a request.
        signup.findViewById(R.id.bttnRegister).performClick();
    }

    /** Registers through the form and returns the text of the answer's dialog. */
    private static String register(Signup signup, String name, String mobile, String email) throws Exception {
        fill(signup, name, mobile, email);
        // dialogText returns null for a dialog that is no longer showing, so only a dialog that is
        // currently showing ends the wait.
        TestBackend.waitFor(() -> TestBackend.dialogText() != null);
        return TestBackend.dialogText();
    }

    private static String pageText(ActivityTermAndPrivacy activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // A page whose view is not created yet is skipped, and in that case the result is
            // empty text, so waitFor keeps polling instead of failing on null.
            if (type.isInstance(f) && f.getView() != null) {
                return ((TextView) f.getView().findViewById(R.id.tvData)).getText().toString();
            }
        }
        return "";
    }
}
