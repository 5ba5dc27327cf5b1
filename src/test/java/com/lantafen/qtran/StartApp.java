/*
 * Starts the app the way the launcher would and reports what appears, as a runnable Robolectric
 * method rather than an assertion-heavy test. It resolves the manifest's launcher activity and
 * builds it. It advances the main looper until that activity starts the next one, then builds that
 * activity and lets background work settle. Finally it prints the visible text of the view tree
 * and renders the decor view into a PNG. Native graphics mode is what lets the canvas draw real
 * pixels.
 */
package com.lantafen.qtran;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not a test: the default test pattern skips this class). Launches the
 * manifest's launcher activity, lets the splash hand over, prints what MainActivity shows and
 * writes a PNG of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Limiting the intent to the app's own package means queryIntentActivities returns only
        // this app's launcher entries; get(0) throws if the manifest declares none.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Launcher: " + splash.getClass().getSimpleName());
        // idleFor moves the looper clock ahead by two seconds and runs everything due in that
        // window, so a delayed handover from the splash fires here; a longer delay would leave
        // next null and fail the assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash started nothing", next);
        // The second activity is built with the very intent the splash sent, so any extras it
        // carries reach it.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Each round sleeps 100 ms of real time so worker threads can finish, then advances the
        // looper a second to run what they posted; 50 rounds give about 5 s real and 50 s looper
        // time.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        System.out.println("Screen: " + main.getClass().getSimpleName() + " \"" + main.getTitle() + "\"");
        print(main.getWindow().getDecorView());

        View root = main.getWindow().getDecorView();
        // There is no screen to size the decor view, so exact 1080x1920 specs are forced; layout
        // has to follow measure before draw, or the views have no bounds.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The output path is relative to the working directory, and FileOutputStream fails if the
        // folder does not exist yet.
        new java.io.File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/start.png");
    }

    /**
     * Depth-first walk that prunes any non-visible view together with its whole subtree, and
     * prints only TextViews (and subclasses such as buttons) whose text is non-empty.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
