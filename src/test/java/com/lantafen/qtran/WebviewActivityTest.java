/*
 * Tests WebviewActivity and the WebviewFrag it hosts, reaching the WebView through the fragment
 * that is tagged with its class name. They check the loaded URL and title, both with defaults and
 * from intent extras, and the WebView settings. They check that recreation keeps history and that
 * back handling works. They check the scripts injected on page finish, as set through
 * AppPreferences. They also check how the page's DownloadListener and the JavaScript bridge turn
 * requests into DownloadJob service intents, which assertNextDownload reads one at a time.
 */
package com.lantafen.qtran;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.lantafen.qtran.model.ParcableAlbumDetails;
import com.lantafen.qtran.utils.AppPreferences;
import com.lantafen.qtran.utils.DownloadJob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    /**
     * The fragment's root view is cast straight to WebView, so this fails if the fragment ever
     * wraps the WebView in a layout.
     */
    static WebView webViewOf(WebviewActivity activity) {
        WebviewFrag frag = (WebviewFrag) activity.getSupportFragmentManager()
                .findFragmentByTag(WebviewFrag.class.getName());
        return (WebView) frag.getView();
    }

    /**
     * No extras are given, so the activity falls back to the newsfeed URL.
     */
    static WebView open() {
        return webViewOf(Robolectric.buildActivity(WebviewActivity.class).setup().get());
    }

    /**
     * The next started service is DownloadJob with this action and these ids (none: no id list);
     * returns its intent.
     */
    static Intent assertNextDownload(String action, String... ids) {
        // getNextStartedService removes and returns the oldest unread service intent, so
        // successive calls check successive downloads in order; if none is left it returns null
        // and getComponent throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadJob.class.getName(), intent.getComponent().getClassName());
        assertEquals(action, intent.getAction());
        // With no ids the extra must be absent, not an empty list; with ids the list must match in
        // order.
        assertEquals(ids.length == 0 ? null : Arrays.asList(ids),
                intent.getStringArrayListExtra(DownloadJob.DOWNLOAD_IDS_KEY));
        return intent;
    }

    @Test
    public void opensTheUrlAndBackWalksHistoryThenCloses() {
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class).setup().get();
        WebView webView = webViewOf(activity);
        assertEquals(QApplication.FB_NEWSFEED_URL, shadowOf(webView).getLastLoadedUrl());
        assertEquals("Newsfeed", activity.getTitle().toString());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        assertEquals(AppPreferences.getUserAgent(), webView.getSettings().getUserAgentString());
        // Cookie acceptance matters because the downloader is built from the WebView's cookies, as
        // DownloadJobTest checks.
        assertTrue(CookieManager.getInstance().acceptCookie());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("url", QApplication.FB_TOP_VIDEOS_URL).putExtra("title", "Top videos");
        ActivityController<WebviewActivity> controller = Robolectric.buildActivity(WebviewActivity.class, intent).setup();
        activity = controller.get();
        webView = webViewOf(activity);
        assertEquals(QApplication.FB_TOP_VIDEOS_URL, shadowOf(webView).getLastLoadedUrl());
        assertEquals("Top videos", activity.getTitle().toString());

        // This gives the shadow a two-entry history ending at "?v=1"; after recreate getUrl must
        // return that entry rather than the intent URL, which shows the WebView state was restored
        // instead of the page being reloaded.
        shadowOf(webView).pushEntryToHistory(QApplication.FB_TOP_VIDEOS_URL);
        shadowOf(webView).pushEntryToHistory(QApplication.FB_TOP_VIDEOS_URL + "?v=1");
        // Rotated: the one fragment comes back on the same page, with its history and the title.
        activity = controller.recreate().get();
        webView = webViewOf(activity);
        assertEquals(QApplication.FB_TOP_VIDEOS_URL + "?v=1", webView.getUrl());
        assertEquals("Top videos", activity.getTitle().toString());
        // Exactly one back stack entry means recreation reuses the fragment instead of adding a
        // second one.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        // The first back goes back in the WebView (one goBack, which leaves one history entry) and
        // keeps the activity open; the second finds no history, so goBack stays at 1 and the
        // activity finishes.
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedScriptsRunAfterEachPageAndTheCssOnlyWhenOnlyVideosIsOn() {
        WebView webView = open();
        ShadowWebView shadow = shadowOf(webView);
        // The page-finished hook is called through the shadow's client; with no stored scripts
        // nothing is evaluated.
        shadow.getWebViewClient().onPageFinished(webView, QApplication.FB_NEWSFEED_URL);
        assertNull(shadow.getLastEvaluatedJavascript());

        AppPreferences.setHandleVideoJs("handleVideos();");
        AppPreferences.setPhtoCollectionOnclickJs("");
        // The last evaluated script is exactly the stored video script, unwrapped, even though the
        // photo script is set to empty.
        shadow.getWebViewClient().onPageFinished(webView, QApplication.FB_NEWSFEED_URL);
        assertEquals("handleVideos();", shadow.getLastEvaluatedJavascript());

        AppPreferences.setOnlyShowVideo(true);
        AppPreferences.setCssOnlyShowVideo("article{display:none}");
        // With only-show-video on, the last script is a wrapper that sets a 'style' and carries
        // the CSS as a double-quoted string literal, so it is evaluated after the video script.
        shadow.getWebViewClient().onPageFinished(webView, QApplication.FB_NEWSFEED_URL);
        assertTrue(shadow.getLastEvaluatedJavascript().contains("'style'"));
        assertTrue(shadow.getLastEvaluatedJavascript().contains("\"article{display:none}\""));
    }

    @Test
    public void pageDownloadsGoToDownloadJobByTheirType() {
        DownloadListener listener = shadowOf(open()).getDownloadListener();
        // Routing by type: image/jpeg goes to photos; a generic octet-stream whose path ends in
        // .mp3 goes to audio; video/mp4 goes to video even though the path ends in .jpg. Each URL
        // is passed as the single id.
        listener.onDownloadStart("https://cdn.example.com/a", "ua", "", "image/jpeg", 10);
        assertNextDownload(DownloadJob.DOWNLOAD_PHOTOS_BY_URLS_ACTION, "https://cdn.example.com/a");
        listener.onDownloadStart("https://cdn.example.com/s.mp3?x=1", "ua", "", "application/octet-stream", 10);
        assertNextDownload(DownloadJob.DOWNLOAD_AUDIO_BY_URLS_ACTION, "https://cdn.example.com/s.mp3?x=1");
        listener.onDownloadStart("https://cdn.example.com/v.jpg", "ua", "", "video/mp4", 10);
        assertNextDownload(DownloadJob.DOWNLOAD_VIDEO_BY_URLS_ACTION, "https://cdn.example.com/v.jpg");
    }

    @Test
    public void scriptBridgeStartsEachDownloadJobActionWithTheExtrasItReads() {
        // The bridge object is fetched by its registered name and called directly, as page script
        // would call it.
        WebviewFrag.JsBridge bridge = (WebviewFrag.JsBridge)
                shadowOf(open()).getJavascriptInterface(WebviewFrag.JS_BRIDGE_NAME);
        bridge.downloadVideo("123", "Ann Lee");
        Intent intent = assertNextDownload(DownloadJob.DOWNLOAD_VIDEO_BY_IDS_ACTION, "123");
        assertEquals("Ann Lee", intent.getStringExtra(DownloadJob.USER_OWNER_NAME_KEY));
        // "1, 2," is split on commas, trimmed, and its empty tail dropped, which gives ["1", "2"].
        bridge.downloadPhotos("1, 2,", "Ann Lee");
        intent = assertNextDownload(DownloadJob.DOWNLOAD_PHOTOS_BY_IDS_ACTION, "1", "2");
        assertEquals("Ann Lee", intent.getStringExtra(DownloadJob.USER_OWNER_NAME_KEY));

        // Whole-user, whole-page and album jobs carry no id list; the owner id goes in
        // USER_OWNER_ID, and the album id and title travel in a ParcableAlbumDetails.
        bridge.downloadAllPhotosOfUser("77", "Ann Lee");
        intent = assertNextDownload(DownloadJob.DOWNLOAD_ALL_PHOTO_BY_USER);
        assertEquals("77", intent.getStringExtra(DownloadJob.USER_OWNER_ID));
        assertEquals("Ann Lee", intent.getStringExtra(DownloadJob.USER_OWNER_NAME_KEY));
        bridge.downloadAllPhotosOfPage("501", "Big Page");
        intent = assertNextDownload(DownloadJob.DOWNLOAD_ALL_PHOTO_FROM_PAGE);
        assertEquals("501", intent.getStringExtra(DownloadJob.USER_OWNER_ID));
        assertEquals("Big Page", intent.getStringExtra(DownloadJob.USER_OWNER_NAME_KEY));
        bridge.downloadAllPhotosOfAlbum("900", "Summer trip", "Ann Lee");
        intent = assertNextDownload(DownloadJob.DOWNLOAD_ALL_PHOTO_IN_ALBUM);
        ParcableAlbumDetails album = intent.getParcelableExtra(DownloadJob.ALBUM_KEY);
        assertEquals("900", album.getId());
        assertEquals("Summer trip", album.getTitle());
        assertEquals("Ann Lee", intent.getStringExtra(DownloadJob.USER_OWNER_NAME_KEY));

        // Empty or null ids start nothing; the null check holds because every earlier intent was
        // already taken by assertNextDownload.
        bridge.downloadVideo("", "Ann Lee");
        bridge.downloadAllPhotosOfUser("", "Ann Lee");
        bridge.downloadAllPhotosOfAlbum(null, "Summer trip", "Ann Lee");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
