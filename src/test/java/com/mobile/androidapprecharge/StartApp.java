/*
 * Runs the app as a walk-through rather than as a check, against a backend on the port set by the
 * port system property, 8080 by default. After StartActivity, the loop advances the main looper in
 * 100 ms steps and builds each activity the current one launches, and show() saves every screen as
 * a numbered PNG. The quiet counter resets on each new screen, so the loop ends after 50 steps in
 * a row, about five seconds of looper time, with no launch, and then stops the backend.
 */
package com.mobile.androidapprecharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.Backend;

/**
 * The app's start (README): starts the backend stand-in, then does Android's part only: creates the
 * content provider, launches StartActivity and starts each activity the app asks for, printing each
 * screen and saving a PNG of it under target/screens/. Run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(Integer.getInteger("port", 8080), "stubs/backend/data.txt");
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        int screen = show(activity, 1);
        for (int quiet = 0; quiet < 50; quiet++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                // Only launches by the current activity are followed. The class named in the
                // intent's component is loaded, so Robolectric can build it with that intent.
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(cls, next).setup().get();
                screen = show(activity, screen + 1);
                quiet = 0;
            }
        }
        System.out.println("Waiting at " + activity.getClass().getSimpleName());
        backend.stop();
    }

    private static int show(Activity activity, int n) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The decor view's laid-out size sets the bitmap size, and NATIVE graphics mode lets draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + n + "-" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + n + ": " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\" -> " + png);
        return n;
    }
}
