/*
 * Exercises the main grid of downloaded media under Robolectric against an in-memory media store.
 * Tests fill ROWS through add, which also creates a matching empty file, and Media answers the
 * activity's queries and deletes from those rows. Each test builds MainActivity and waits with
 * settle until loading ends before reading the grid, its cells and its dialogs. ROWS and
 * Scanner.SCANNED are static; setUp clears ROWS before each test. Separate tests cover playing,
 * sharing, details, deleting, the reload triggers, the storage permission, the back-press rate
 * dialog and the menu.
 */
package com.lantafen.qtran;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;
import com.lantafen.qtran.utils.AppPreferences;
import com.lantafen.qtran.utils.PhotoPickerPhotoCell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * NOW is in seconds, like the date_added column, so any Date built from it needs NOW * 1000;
     * DAY is one day in seconds.
     */
    static final long NOW = System.currentTimeMillis() / 1000, DAY = 86400;
    /** Media-store rows: {isAudio, _id, _data, date_added (s), duration (ms), _size, _display_name}. */
    static final List<Object[]> ROWS = new ArrayList<>();
    /**
     * The order here matches the row arrays, so a column's index in this array is its index in a
     * row.
     */
    static final String[] COLUMNS = {"isAudio", "_id", "_data", "date_added", "duration", "_size", "_display_name"};

    /** The media store: video and audio queries, delete on content://media/external/file by _data. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Picks video or audio rows by whether the uri path contains "/audio/" and ignores
         * selection, arguments and sort. Rows therefore come back in insertion order, and any
         * other ordering seen in the grid comes from the activity.
         */
        @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String sort) {
            boolean audio = uri.getPath().contains("/audio/");
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                if ((Boolean) row[0] != audio) continue;
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A projection column not in COLUMNS gives -1 and so null; isAudio at index 0
                    // also gives null because the test is c > 0.
                    int c = Arrays.asList(COLUMNS).indexOf(projection[i]);
                    values[i] = c > 0 ? row[c] : null;
                }
                cursor.addRow(values);
            }
            return cursor;
        }
        /**
         * Fails the test on any uri or selection other than the files table with "_data=?".
         * Otherwise it removes every row whose path equals the argument and returns how many rows
         * went.
         */
        @Override public int delete(Uri uri, String sel, String[] args) {
            assertEquals("content://media/external/file", uri.toString());
            assertEquals("_data=?", sel);
            int before = ROWS.size();
            ROWS.removeIf(row -> row[2].equals(args[0]));
            return before - ROWS.size();
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The media scanner: registers the file and answers with its content uri. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        /**
         * Paths passed to scanFile, in call order; nothing in this class clears it.
         */
        static final List<String> SCANNED = new ArrayList<>();
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] types,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            // Only the first path is recorded and answered. The callback runs at once with a fixed
            // video uri, which the share check later expects as the stream extra.
            SCANNED.add(paths[0]);
            callback.onScanCompleted(paths[0], Uri.parse("content://media/external/video/media/1"));
        }
    }

    /**
     * Robolectric's external storage directory; every file these tests create lives under it.
     */
    static File root() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Creates an empty file and appends a matching row whose id is the list size plus one and
     * whose duration is seconds times 1000. Size is fixed at 1572864 bytes, which is 1.5 ×
     * 1048576, so the detail dialog shows "1.5 Mbs". For example, add("Music/y.mp3", 10, true, t)
     * yields an audio row with duration 10000. Returns the absolute path that the grid and intents
     * report.
     */
    static String add(String relPath, int seconds, boolean audio, long added) throws Exception {
        File file = new File(root(), relPath);
        // The parent folders must exist before the stream can create the file.
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        ROWS.add(new Object[]{audio, ROWS.size() + 1, file.getPath(), added, seconds * 1000L, 1572864L, file.getName()});
        return file.getPath();
    }

    @Before
    public void setUp() {
        ROWS.clear();
        Robolectric.buildContentProvider(Media.class).create("media");
    }

    /**
     * Polls up to 300 times, 10 ms apart (about 3 s), idling the main looper each round so results
     * posted from other threads are delivered. The final assert fails the test if the condition
     * never held.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * After isLoading drops, one more idle lets work posted at the end of loading reach the views.
     */
    static MainActivity settle(MainActivity a) throws InterruptedException {
        waitFor(() -> !a.isLoading);
        shadowOf(getMainLooper()).idle();
        return a;
    }

    /**
     * Measures and lays out the list at 1080 × 1920 so the recycler attaches child views. Only
     * cells laid out on screen are returned, in display order.
     */
    static List<PhotoPickerPhotoCell> cells(MainActivity a) {
        a.listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        a.listView.layout(0, 0, 1080, 1920);
        List<PhotoPickerPhotoCell> cells = new ArrayList<>();
        for (int i = 0; i < a.listView.getChildCount(); i++) cells.add((PhotoPickerPhotoCell) a.listView.getChildAt(i));
        return cells;
    }

    /**
     * Paths of the loaded entries in list order, read from the data rather than from the layout.
     */
    static List<String> paths(MainActivity a) {
        return a.videos.stream().map(e -> e.path).collect(Collectors.toList());
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the cell's corner and picks an action: 0 Play, 1 Share, 2 Detail, 3 Delete. */
    static void pick(MainActivity a, int cell, int which) {
        // The corner frame opens a dialog listing the actions; the count check keeps the index
        // mapping used by which valid.
        cells(a).get(cell).checkFrame.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(4, dialog.getListView().getAdapter().getCount());
        // Clicks the list item directly, then idles so the action's posted work runs before the
        // caller checks it.
        dialog.getListView().performItemClick(null, which, which);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Each call consumes the next started intent, so successive calls see successive activities.
     */
    static Intent started(MainActivity a, Class<?> cls) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void gridShowsVideosAndAudioOfDownloadFolderWithAdsOnOrOff() throws Exception {
        // Three entries lie in the download folder or its subfolder; the two added after them lie
        // elsewhere and must not appear.
        String a = add("Download/Facebook Downloader/a.mp4", 125, false, NOW);
        String b = add("Download/Facebook Downloader/123/b.mp4", 61, false, NOW - 2 * DAY);
        String c = add("Download/Facebook Downloader/c.mp3", 5, true, NOW - 3 * DAY);
        add("DCIM/Camera/x.mp4", 10, false, NOW - 4 * DAY);
        add("Music/y.mp3", 10, true, NOW - 5 * DAY);
        MainActivity main = settle(Robolectric.buildActivity(MainActivity.class).setup().get());

        // Album by album: the folder itself (newest entry first), then its subfolder.
        assertEquals(Arrays.asList(a, c, b), paths(main));
        // Cells follow the same order as the entries: a, c, b.
        List<PhotoPickerPhotoCell> cells = cells(main);
        assertEquals(3, cells.size());
        // Durations are shown as m:ss from milliseconds: 125 s gives 2:05, 5 s gives 0:05 and 61 s
        // gives 1:01.
        String[] durations = {"2:05", "0:05", "1:01"};
        for (int i = 0; i < 3; i++) {
            assertEquals(durations[i], cells.get(i).videoTextView.getText().toString());
            // Only the entry added at NOW shows the new marker; the ones three and two days old
            // show none.
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, cells.get(i).newFrame.getVisibility());
        }
        assertEquals(View.GONE, main.emptyView.getVisibility());
        assertEquals(View.GONE, main.btnHowUse.getVisibility());
        assertFalse(main.refreshLayout.isRefreshing());

        // The span count is read after a pre-draw pass, where the grid sets it.
        main.listView.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(3, main.layoutManager.getSpanCount());
        // Rotating to landscape and reporting the configuration change must move the grid from 3
        // to 5 columns after the next pre-draw.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        main.onConfigurationChanged(main.getResources().getConfiguration());
        main.listView.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(5, main.layoutManager.getSpanCount());

        View bar = main.findViewById(R.id.bottomView);
        assertTrue(bar.getHeight() > 0);
        // A nested scroll of 40 px down moves the bottom bar down by the same amount, capped at
        // its height; 40 px back up returns it to 0.
        main.listView.startNestedScroll(View.SCROLL_AXIS_VERTICAL);
        main.listView.dispatchNestedPreScroll(0, 40, new int[2], null);
        assertEquals(Math.min(40, bar.getHeight()), bar.getTranslationY(), 0.1);
        main.listView.dispatchNestedPreScroll(0, -40, new int[2], null);
        assertEquals(0, bar.getTranslationY(), 0.1);

        assertTrue(QApplication.isShowAds);
        assertTrue(main.findViewById(R.id.adView) instanceof AdView);
        // With ads turned off, a newly built activity has no ad view at all.
        QApplication.isShowAds = false;
        assertNull(Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.adView));
    }

    @Test
    @Config(shadows = Scanner.class)
    public void pictureAndCornerPlayShareAndDetail() throws Exception {
        String video = add("Download/Facebook Downloader/a.mp4", 125, false, NOW);
        String audio = add("Download/Facebook Downloader/c.mp3", 5, true, NOW - DAY);
        // The controller is kept so the same activity can be recreated at the end of the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = settle(controller.get());

        // A tap on the picture plays the entry. Each getBooleanExtra default is the opposite of
        // the expected value, so a missing isAudio extra would fail the check.
        cells(main).get(0).photoImage.performClick();
        Intent play = started(main, PlayVideoActivity.class);
        assertEquals(video, play.getStringExtra("video_url_key"));
        assertFalse(play.getBooleanExtra("isAudio", true));
        cells(main).get(1).photoImage.performClick();
        play = started(main, PlayVideoActivity.class);
        assertEquals(audio, play.getStringExtra("video_url_key"));
        assertTrue(play.getBooleanExtra("isAudio", false));
        // The player titles itself with the file name and shows the audio image for an audio
        // entry.
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();
        assertEquals("c.mp3", player.getTitle().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.audioImage).getVisibility());

        pick(main, 0, 0);
        assertEquals(video, started(main, PlayVideoActivity.class).getStringExtra("video_url_key"));
        // Share scans the file first, then builds a chooser around an ACTION_SEND whose stream is
        // the uri the scanner answered.
        pick(main, 0, 1);
        assertEquals(Arrays.asList(video), Scanner.SCANNED);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content://media/external/video/media/1", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // Detail shows a dialog fragment tagged with VideoDetailsDialog's class name; pending
        // transactions are run so its view exists before it is read.
        pick(main, 0, 2);
        main.getSupportFragmentManager().executePendingTransactions();
        View details = ((DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(VideoDetailsDialog.class.getName())).getView();
        assertEquals("a.mp4", text(details, R.id.tvName));
        assertEquals(video, text(details, R.id.tvPath));
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(NOW * 1000)),
                text(details, R.id.tvDate));
        assertEquals("2:05", text(details, R.id.tvDuration));
        assertEquals("1.5 Mbs", text(details, R.id.tvSize));

        // Rotated while shown: the recreated dialog still shows the entry.
        main = settle(controller.recreate().get());
        details = ((DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(VideoDetailsDialog.class.getName())).getView();
        assertEquals("a.mp4", text(details, R.id.tvName));
    }

    @Test
    public void deleteRemovesFileAndRowThenEmptyStateLeadsToTips() throws Exception {
        // Two entries, the audio one in a subfolder; both are removed through the corner's Delete
        // action.
        String video = add("Download/Facebook Downloader/a.mp4", 125, false, NOW);
        String audio = add("Download/Facebook Downloader/x/c.mp3", 5, true, NOW - DAY);
        MainActivity main = settle(Robolectric.buildActivity(MainActivity.class).setup().get());

        // Delete must remove both the file on disk and, through Media.delete, the store row. The
        // wait ends when the file is gone and one cell is left.
        pick(main, 0, 3);
        waitFor(() -> !new File(video).exists() && cells(main).size() == 1);
        assertEquals(1, ROWS.size());
        assertEquals(View.GONE, main.emptyView.getVisibility());
        pick(main, 0, 3);
        // After the last delete the list is empty, the empty view shows and the how-to button
        // appears.
        waitFor(() -> !new File(audio).exists() && main.emptyView.getVisibility() == View.VISIBLE);
        assertTrue(ROWS.isEmpty());
        assertEquals(0, cells(main).size());
        assertEquals(View.VISIBLE, main.btnHowUse.getVisibility());

        main.btnHowUse.performClick();
        QuickTipsActivity tips = Robolectric.buildActivity(QuickTipsActivity.class,
                started(main, QuickTipsActivity.class)).setup().get();
        // The tips text names the download folder the grid reads from.
        assertTrue(text(tips.getWindow().getDecorView(), R.id.tvTips).contains("Facebook Downloader"));
    }

    @Test
    public void reloadsAfterDownloadBroadcastsNotificationTapAndSwipe() throws Exception {
        // Starts with an empty store. Each step adds one file and uses a different trigger to
        // reload, so the count grows 1, 2, 3, 4.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = settle(controller.get());
        assertEquals(View.VISIBLE, main.emptyView.getVisibility());

        add("Download/Facebook Downloader/1.mp4", 1, false, NOW);
        // A system download-complete broadcast shows the done toast and reloads the list.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(main.getString(R.string.download_done), ShadowToast.getTextOfLatestToast());
        assertEquals(1, settle(main).videos.size());
        assertEquals(View.GONE, main.emptyView.getVisibility());

        add("Download/Facebook Downloader/2.mp4", 1, false, NOW);
        // The app's local "downloaded" broadcast also reloads.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("intent.action.downloaded"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, settle(main).videos.size());

        add("Download/Facebook Downloader/3.mp4", 1, false, NOW);
        // A new intent carrying the notification action reloads without any broadcast.
        controller.newIntent(new Intent(QApplication.NOTIFICATION_DOWNLOADED_ACTION));
        assertEquals(3, settle(main).videos.size());

        add("Download/Facebook Downloader/4.mp4", 1, false, NOW);
        // SwipeRefreshLayout keeps its listener in a private field, which is read by reflection so
        // onRefresh can be called as a swipe would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.refreshLayout)).onRefresh();
        // The refresh indicator is on while loading and off once settle returns.
        assertTrue(main.refreshLayout.isRefreshing());
        assertEquals(4, settle(main).videos.size());
        assertFalse(main.refreshLayout.isRefreshing());
    }

    @Test
    public void storagePermissionAskedDeniedToastsGrantedReloads() throws Exception {
        MainActivity main = settle(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The permission request is made during setup, before any result is delivered.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(MainActivity.PERMISSION_REQUEST_WRITE_STORAGE, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        add("Download/Facebook Downloader/1.mp4", 1, false, NOW);
        // Only the first grant result decides here. Denied first gives the explanation toast and
        // no load, although the second is granted; granted first starts a refresh, although the
        // second is denied.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(main.getString(R.string.read_storage_permission_explanation), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isLoading);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(main.refreshLayout.isRefreshing());
        assertEquals(1, settle(main).videos.size());
    }

    /**
     * Raises the stored back count to count - 1, so the press in the new activity is the count-th;
     * the loop does nothing if the count is already that high.
     */
    static MainActivity backAt(int count) {
        while (AppPreferences.getNumberBackCount() < count - 1) AppPreferences.increaseBackCount();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        return main;
    }

    /**
     * Presses a dialog button and idles so work posted by its handler runs.
     */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void backShowsRateDialogOnCounts12And17UntilRated() {
        // Counts 7 and 11 finish the activity; count 12 shows the rate dialog instead of
        // finishing.
        assertTrue(backAt(7).isFinishing());
        assertTrue(backAt(11).isFinishing());
        MainActivity main = backAt(12);
        assertFalse(main.isFinishing());
        assertTrue(main.rateDialog.isShowing());
        press(main.rateDialog, DialogInterface.BUTTON_POSITIVE);
        // Positive opens the market details link for the app's own package.
        assertEquals("market://details?id=com.lantafen.qtran", shadowOf(main).getNextStartedActivity().getDataString());

        // Clears the default shared preferences before the second round; after that, 13 still
        // finishes while 17 shows the dialog again.
        PreferenceManager.getDefaultSharedPreferences(main).edit().clear().commit();
        assertTrue(backAt(13).isFinishing());
        main = backAt(17);
        assertTrue(main.rateDialog.isShowing());
        // Negative marks the app as rated and leads to a feedback dialog. Its positive button
        // opens a mail chooser whose body contains the device info.
        press(main.rateDialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(AppPreferences.isRated());
        press(main.feedbackDialog, DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(Utils.getDeviceInfo(main)));
        // Once rated, count 22 finishes without a dialog.
        assertTrue(backAt(22).isFinishing());
    }

    @Test
    public void menuOpensWatchPageSettingsAndUpgrade() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each menu item starts one screen; top videos also passes FB_TOP_VIDEOS_URL as the "url"
        // extra.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_top_videos));
        assertEquals(QApplication.FB_TOP_VIDEOS_URL, started(main, WebviewActivity.class).getStringExtra("url"));
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_settings));
        started(main, SettingsActivity.class);
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_upgrade));
        started(main, InAppPurchase.class);
    }
}
