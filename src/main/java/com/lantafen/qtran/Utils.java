/*
 * Holds app-wide state filled by setContext: the application context, a main-thread handler,
 * screen density and display size. Helpers that use this state cover dp conversion, the tablet
 * check, posting to the UI thread and deleting files with their media-store rows. The other
 * helpers are stateless and cover clipboard text, device info, date and duration formatting, file
 * extensions and unescaping media urls. Until setContext runs, the context and handler are null,
 * so isTablet, runOnUIThread and deletePhotos throw NullPointerException.
 */
package com.lantafen.qtran;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * App-wide helpers. applicationContext is set once by QApplication.onCreate; everything that
 * reads it must run after that.
 */
public class Utils {
    public static volatile Context applicationContext;
    public static volatile Handler applicationHandler;
    /**
     * Stays 1 until setContext reads the real density, so dp before that only rounds the value up.
     */
    public static float density = 1;
    /**
     * Filled in place by setContext; it stays 0 by 0 when no window manager or display is found.
     */
    public static Point displaySize = new Point();

    public static void setContext(Context context) {
        applicationContext = context.getApplicationContext();
        // The handler is bound to the main looper, so runnables posted through runOnUIThread run
        // on the UI thread whatever thread posts them.
        applicationHandler = new Handler(Looper.getMainLooper());
        density = applicationContext.getResources().getDisplayMetrics().density;
        WindowManager manager = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
        if (manager != null && manager.getDefaultDisplay() != null) {
            manager.getDefaultDisplay().getSize(displaySize);
        }
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static int dp(float value) {
        // Rounds up: with density 1.5, dp(1) is ceil(1.5) = 2 and dp(10) is 15.
        return value == 0 ? 0 : (int) Math.ceil(density * value);
    }

    public static boolean isTablet() {
        // The mask keeps only the size bits of screenLayout; large and xlarge count as tablet,
        // small and normal do not.
        return (applicationContext.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    public static void runOnUIThread(Runnable runnable, long delay) {
        // A zero delay still posts to the end of the queue rather than running at once, even on
        // the UI thread.
        if (delay == 0) {
            applicationHandler.post(runnable);
        } else {
            applicationHandler.postDelayed(runnable, delay);
        }
    }

    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Logs whether this run shows ads. */
    public static void logAds() {
        Log.d("Ads", "show ads: " + QApplication.isShowAds);
    }

    /** Lets the activity draw under a transparent status bar. */
    public static void enableSystemTranslucentStatusBar(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    public static String getDeviceInfo(Context context) {
        String version = "";
        // A failed version lookup is swallowed and leaves the version empty, so the info text is
        // still built.
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        return "App version: " + version + "\n"
                + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "Android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n"
                + "Locale: " + Locale.getDefault();
    }

    /** The clipboard's first item as text, or "" when it holds none. */
    public static String getCurrentClipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // A missing clip, a clip with no items and a first item without text all give the empty
        // result.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    /** Deletes each file and its media-store row. */
    public static void deletePhotos(List<String> paths) {
        for (String path : paths) {
            new File(path).delete();
            // The media-store row whose DATA column equals the path is deleted as well, so the
            // file is no longer listed there.
            applicationContext.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        }
    }

    public static String getStringFromLong(long time, String format) {
        // A new SimpleDateFormat is made for each call; an invalid pattern throws
        // IllegalArgumentException.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(time));
    }

    /** Seconds as "m:ss", or "h:mm:ss" from an hour on. */
    public static String getDuration(int seconds) {
        // Worked: 3725 gives hours 1, minutes 62 % 60 = 2 and seconds 5, so "1:02:05"; 125 gives
        // "2:05".
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }

    /** The extension of the url's last path segment with its dot, e.g. ".mp4", or "" when none. */
    public static String getFileExtension(String url) {
        if (url == null) {
            return "";
        }
        // Query and fragment are cut off first: "a/b/clip.MP4?dl=1" gives the name "clip.MP4" and
        // the result ".MP4", with its case kept.
        String path = url.split("[?#]")[0];
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // dot > 0 means a leading dot is not an extension: ".hidden" gives the empty result, as
        // does a name with no dot.
        return dot > 0 ? name.substring(dot) : "";
    }

    /** Undoes the escapes of a media url taken from page data: "\/", "&amp;" and "\\uXXXX". */
    public static String unescapeThumbFacebook(String url) {
        if (url == null) {
            return null;
        }
        // Slash and ampersand escapes are replaced before the unicode scan.
        String s = url.replace("\\/", "/").replace("&amp;", "&");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (s.startsWith("\\u", i) && i + 6 <= s.length()) {
                out.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                i += 5;
            } else {
                out.append(s.charAt(i));
            }
        }
        return out.toString();
    }
}
