/*
 * Drives VideoUrlsActivity through its link field, clear button and continue button. The tests
 * cover clipboard prefill, the empty-input error, enqueueing a direct file link with
 * DownloadManager, the storage permission round trip, and handing other links to WebviewActivity.
 * continueWith builds a fresh activity per call, while downloads reads the app-wide
 * DownloadManager shadow. Request counts therefore add up across every activity built within one
 * test.
 */
package com.lantafen.qtran;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoUrlsActivityTest {
    /**
     * The expected download name comes from this whole string's hashCode, so the query part
     * changes the name too.
     */
    static final String FILE_URL = "https://video.example.com/clip.mp4?x=1";

    /**
     * Returns the activity so callers can read its toast, its started activity or its permission
     * request after the click.
     */
    VideoUrlsActivity continueWith(String link) {
        VideoUrlsActivity activity = Robolectric.buildActivity(VideoUrlsActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.videos_url)).setText(link);
        activity.findViewById(R.id.buttonContinue).performClick();
        return activity;
    }

    /**
     * getRequestCount on this shadow counts every request enqueued in the current test, whichever
     * activity enqueued it.
     */
    ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void clipboardPrefillClearButtonAndEmptyError() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // A clip set before the activity is created is not in the field afterwards; only the clip
        // set later, before the pause and resume below, is.
        clipboard.setPrimaryClip(ClipData.newPlainText("l", "https://example.com/v"));
        ActivityController<VideoUrlsActivity> controller =
                Robolectric.buildActivity(VideoUrlsActivity.class).setup();
        VideoUrlsActivity activity = controller.get();
        EditText field = activity.findViewById(R.id.videos_url);
        View clear = activity.findViewById(R.id.btnClear);
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());

        String link = "https://m.facebook.com/watch/?v=1";
        clipboard.setPrimaryClip(ClipData.newPlainText("l", link));
        // The pause and resume cycle is what makes the field pick up the new clip, and the clear
        // button turns visible once the field has text.
        controller.pause().resume();
        assertEquals(link, field.getText().toString());
        assertEquals(View.VISIBLE, clear.getVisibility());

        // Clearing empties the field and hides the button again, so the button's visibility tracks
        // whether the field holds text.
        clear.performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        // Continuing with an empty field sets the error on the TextInputLayout and starts no
        // activity.
        activity.findViewById(R.id.buttonContinue).performClick();
        assertEquals("Enter your video url",
                ((TextInputLayout) activity.findViewById(R.id.inputLayoutVideoUrl)).getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void directLinkIsEnqueuedOnceThenReportedAsExisting() throws Exception {
        // With the permission already granted, continue enqueues at once instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        continueWith(FILE_URL);
        assertEquals(1, downloads().getRequestCount());
        // String.hashCode can be negative, so the expected name may start with a minus sign.
        String name = FILE_URL.hashCode() + ".mp4";
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(0));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Facebook Downloader/" + name).getPath(), request.getDestination().getPath());
        assertEquals(FILE_URL, request.getUri().toString());

        // A file already at the target path makes the second continue show file_exists and enqueue
        // nothing, so the count stays at 1.
        File folder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), QApplication.FOLDER_VIDEOS);
        assertTrue(new File(folder, name).createNewFile());
        VideoUrlsActivity activity = continueWith(FILE_URL);
        assertEquals(1, downloads().getRequestCount());
        assertEquals(activity.getString(R.string.file_exists), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingPermissionIsAskedAndDownloadGoesOnOnlyWhenGranted() {
        // Without the permission, continue asks for it under PERMISSION_REQUEST_WRITE_STORAGE and
        // enqueues nothing until the answer comes.
        VideoUrlsActivity activity = continueWith(FILE_URL);
        assertEquals(VideoUrlsActivity.PERMISSION_REQUEST_WRITE_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(0, downloads().getRequestCount());

        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Calling onRequestPermissionsResult directly stands for the user's answer; a denial only
        // shows the explanation toast.
        activity.onRequestPermissionsResult(VideoUrlsActivity.PERMISSION_REQUEST_WRITE_STORAGE, perms,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(0, downloads().getRequestCount());
        assertEquals(activity.getString(R.string.read_storage_permission_explanation),
                ShadowToast.getTextOfLatestToast());

        // A grant for the same request code goes on with the pending download without another
        // click, which brings the count to 1.
        activity.onRequestPermissionsResult(VideoUrlsActivity.PERMISSION_REQUEST_WRITE_STORAGE, perms,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, downloads().getRequestCount());
    }

    @Test
    public void otherLinksOpenTheBrowserRelativeOnesUnderTheNewsfeedRoot() {
        String page = "https://m.facebook.com/story.php?id=1";
        // A link that is not treated as a file opens WebviewActivity and passes the link unchanged
        // in the "url" extra.
        Intent next = shadowOf(continueWith(page)).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(page, next.getStringExtra("url"));

        // A link starting with "/" is resolved against FB_NEWSFEED_URL with its leading slash
        // dropped: "/groups/123" becomes the root plus "groups/123".
        next = shadowOf(continueWith("/groups/123")).getNextStartedActivity();
        assertEquals(QApplication.FB_NEWSFEED_URL + "groups/123", next.getStringExtra("url"));
    }
}
