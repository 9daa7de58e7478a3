package com.mobile.androidapprecharge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Starts the backend stand-in on a free port for one test, and waits for the app's requests. */
public final class TestBackend {

    public static Backend start() throws Exception {
        Backend backend = Backend.start(0, "stubs/backend/data.txt");
        String url = "http://127.0.0.1:" + backend.port() + "/mobile4/";
        File settings = File.createTempFile("firestore", ".properties");
        settings.deleteOnExit();
        try (FileWriter w = new FileWriter(settings)) {
            w.write("Users/Url.vpayrechargeurl=" + url + "\nUsers/Url.reljetcomUrl=" + url + "\n");
        }
        System.setProperty("firestore.settings", settings.getPath());
        context().getSharedPreferences("MyPrefsUrl", Context.MODE_PRIVATE).edit().putString("Url", url).commit();
        Robolectric.setupContentProvider(PicassoProvider.class);
        return backend;
    }

    /** Stops the backend, after checking that no request carried a password or PIN in its URL, where logs record it. */
    public static void stop(Backend backend) {
        backend.stop();
        for (String uri : backend.requests) {
            assertFalse(uri, uri.matches("(?i).*[?&](password|pin)=.*"));
        }
    }

    /** Stores a remembered login as Signin does after a successful login.aspx. */
    public static void signIn(Backend backend, String username) {
        Map<String, String> user = backend.find("users", "username", username);
        SharedPreferences.Editor editor = context().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
        editor.putString("Username", username).putString("Password", user.get("password")).putString("Remember", "On")
                .putString("Usertype", user.get("usertype")).putString("pinsecurity", user.get("pinsecurity"))
                .putString("Name", user.get("name")).putString("Email", user.get("email"))
                .putString("Balance", user.get("balance")).commit();
    }

    /** Types the login into Signin and taps Login; the answer arrives through waitFor. */
    public static Signin login(String username, String password, boolean remember) {
        Signin signin = Robolectric.buildActivity(Signin.class).setup().get();
        ((TextInputLayout) signin.findViewById(R.id.etUsername)).getEditText().setText(username);
        ((TextInputLayout) signin.findViewById(R.id.etPassword)).getEditText().setText(password);
        ((CheckBox) signin.findViewById(R.id.chkRemember)).setChecked(remember);
        signin.findViewById(R.id.bttnLogin).performClick();
        return signin;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (background requests finish meanwhile). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Text of the latest my_dialog message dialog, or null when none shows. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tvDialogText);
        return text == null ? null : text.getText().toString();
    }
}
