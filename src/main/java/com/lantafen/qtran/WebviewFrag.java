/*
 * Browses the site inside a fragment and turns what the user does there into starts of the
 * DownloadJob service. Once each page finishes loading, injectScripts runs the scripts kept in
 * AppPreferences, which call back into JsBridge. Each bridge method, and the WebView's own
 * download listener, builds a DownloadJob intent and starts the service. The intent carries an
 * action and the owner name, plus either ids, an owner id or an album. WebView history survives
 * recreation through saveState and restoreState, and the view is destroyed together with the
 * fragment's view.
 */
package com.lantafen.qtran;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.lantafen.qtran.model.ParcableAlbumDetails;
import com.lantafen.qtran.utils.AppPreferences;
import com.lantafen.qtran.utils.DownloadJob;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows one site page in a WebView with JavaScript and cookies on, so a login there gives the
 * downloader its cookies. After each page the stored scripts run; downloads the page hands over
 * and the scripts' bridge calls go to DownloadJob.
 */
public class WebviewFrag extends Fragment {
    /**
     * Argument key for the first page; it is read only when no saved state can be restored.
     */
    static final String URL_KEY = "url";
    /**
     * Name under which the injected scripts reach JsBridge: window.Android.downloadVideo(id, owner),
     * window.Android.downloadPhotos("id1,id2", owner),
     * window.Android.downloadAllPhotosOfUser(userId, userName),
     * window.Android.downloadAllPhotosOfPage(pageId, pageName),
     * window.Android.downloadAllPhotosOfAlbum(albumId, albumTitle, ownerName).
     */
    public static final String JS_BRIDGE_NAME = "Android";

    /**
     * Null before onCreateView and after onDestroyView; canGoBack and goback then do nothing.
     */
    WebView webView;

    /**
     * The url goes into the arguments bundle, so it survives fragment recreation.
     */
    public static WebviewFrag instanciate(String url) {
        WebviewFrag frag = new WebviewFrag();
        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        frag.setArguments(args);
        return frag;
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void goback() {
        if (webView != null) {
            webView.goBack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bridge and the download listener keep the application context, so they hold no
        // reference to the activity that owns this fragment.
        final Context context = getActivity().getApplicationContext();
        webView = new WebView(getActivity());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Every request made by this view sends the user agent stored in preferences.
        settings.setUserAgentString(AppPreferences.getUserAgent());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies can only be allowed from Lollipop on, where this method exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished load, so each new page in the same view gets the
                // scripts again.
                injectScripts(view);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // The url itself is passed as the id, with no owner name; downloadActionFor picks
                // the action from the mime type or extension.
                startDownload(context, downloadActionFor(url, mimetype), null, url);
            }
        });
        // Methods marked @JavascriptInterface are called by the page on a WebView background
        // thread, not on the UI thread.
        webView.addJavascriptInterface(new JsBridge(context), JS_BRIDGE_NAME);
        // A recreated fragment goes back to the page and history it saved.
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            // restoreState returns null when the bundle holds no usable state, and the first url
            // is loaded then.
            webView.loadUrl(getArguments().getString(URL_KEY));
        }
        return webView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // Saves history and the current page for restoreState in the next onCreateView.
            webView.saveState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Destroyed and cleared so that nothing uses the view afterwards; the next
            // onCreateView makes a new one.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    /**
     * Runs the non-empty stored scripts, then adds the only-videos stylesheet when that setting
     * is on.
     */
    static void injectScripts(WebView view) {
        // Scripts are evaluated in this order; null or empty ones are skipped by
        // TextUtils.isEmpty.
        String[] scripts = {
                AppPreferences.getHandleVideoJs(),
                AppPreferences.getJsObserver(),
                AppPreferences.getPhotoSingleExpandJs(),
                AppPreferences.getPhtoCollectionExpandJs(),
                AppPreferences.getPhtoCollectionOnclickJs()
        };
        for (String js : scripts) {
            if (!TextUtils.isEmpty(js)) {
                view.evaluateJavascript(js, null);
            }
        }
        if (AppPreferences.isOnlyShowVideo()) {
            // JSONObject.quote turns the stored CSS into a quoted, escaped JavaScript string, so
            // quotes or newlines in the CSS cannot break the injected code.
            view.evaluateJavascript("(function(){var s=document.createElement('style');s.innerHTML="
                    + JSONObject.quote(AppPreferences.getCssOnlyShowVideo())
                    + ";document.head.appendChild(s);})();", null);
        }
    }

    /**
     * Photo, audio or video by-URL action: the mime type decides, else the link's extension,
     * else video.
     */
    static String downloadActionFor(String url, String mimetype) {
        // Worked: the mime type "application/octet-stream" with a url ending "photo.PNG?x=1" gets
        // the extension ".png" and the photo action; a null mime type with "clip.mkv" falls
        // through to video.
        String type = mimetype == null ? "" : mimetype.toLowerCase();
        // A mime type that already names an image, audio or video kind wins over the extension.
        if (!type.startsWith("image/") && !type.startsWith("audio/") && !type.startsWith("video/")) {
            String ext = Utils.getFileExtension(url).toLowerCase();
            if (Arrays.asList(".jpg", ".jpeg", ".png", ".gif", ".webp").contains(ext)) {
                type = "image/";
            } else if (Arrays.asList(".mp3", ".m4a", ".aac", ".ogg").contains(ext)) {
                type = "audio/";
            }
        }
        if (type.startsWith("image/")) {
            return DownloadJob.DOWNLOAD_PHOTOS_BY_URLS_ACTION;
        }
        if (type.startsWith("audio/")) {
            return DownloadJob.DOWNLOAD_AUDIO_BY_URLS_ACTION;
        }
        return DownloadJob.DOWNLOAD_VIDEO_BY_URLS_ACTION;
    }

    static void startDownload(Context context, String action, String ownerName, String... ids) {
        ArrayList<String> list = new ArrayList<>();
        for (String id : ids) {
            // Blank ids are dropped and the others are trimmed: "1, 2,,3 " split on commas gives
            // 1, 2 and 3.
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(id.trim())) {
                list.add(id.trim());
            }
        }
        // When no id is left, no service is started.
        if (list.isEmpty()) {
            return;
        }
        Intent intent = downloadIntent(context, action, ownerName);
        intent.putStringArrayListExtra(DownloadJob.DOWNLOAD_IDS_KEY, list);
        context.startService(intent);
    }

    /**
     * All photos of a user or of a page: the owner's id and name.
     */
    static void startDownloadAll(Context context, String action, String ownerId, String ownerName) {
        // An empty owner id starts nothing; the owner name may be null.
        if (TextUtils.isEmpty(ownerId)) {
            return;
        }
        Intent intent = downloadIntent(context, action, ownerName);
        intent.putExtra(DownloadJob.USER_OWNER_ID, ownerId);
        context.startService(intent);
    }

    /**
     * The intent of a DownloadJob action; the owner's name names the download folder.
     */
    static Intent downloadIntent(Context context, String action, String ownerName) {
        Intent intent = new Intent(context, DownloadJob.class);
        intent.setAction(action);
        // The name is put into the intent even when it is null.
        intent.putExtra(DownloadJob.USER_OWNER_NAME_KEY, ownerName);
        return intent;
    }

    /**
     * Called by the injected scripts from the page.
     */
    static class JsBridge {
        /**
         * The application context from onCreateView, used only to start DownloadJob.
         */
        final Context context;

        JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void downloadVideo(String videoId, String ownerName) {
            // One video id per call, with the owner name naming the folder.
            startDownload(context, DownloadJob.DOWNLOAD_VIDEO_BY_IDS_ACTION, ownerName, videoId);
        }

        /**
         * Photo ids separated by commas.
         */
        @JavascriptInterface
        public void downloadPhotos(String photoIds, String ownerName) {
            // A null list becomes an empty array, so startDownload returns without starting
            // anything.
            startDownload(context, DownloadJob.DOWNLOAD_PHOTOS_BY_IDS_ACTION, ownerName,
                    photoIds == null ? new String[0] : photoIds.split(","));
        }

        @JavascriptInterface
        public void downloadAllPhotosOfUser(String userId, String userName) {
            // Takes the same path as downloadAllPhotosOfPage, with a different action.
            startDownloadAll(context, DownloadJob.DOWNLOAD_ALL_PHOTO_BY_USER, userId, userName);
        }

        @JavascriptInterface
        public void downloadAllPhotosOfPage(String pageId, String pageName) {
            startDownloadAll(context, DownloadJob.DOWNLOAD_ALL_PHOTO_FROM_PAGE, pageId, pageName);
        }

        @JavascriptInterface
        public void downloadAllPhotosOfAlbum(String albumId, String albumTitle, String ownerName) {
            // An empty album id starts nothing. The title goes with the id in the album parcel,
            // and the owner name names the folder.
            if (TextUtils.isEmpty(albumId)) {
                return;
            }
            Intent intent = downloadIntent(context, DownloadJob.DOWNLOAD_ALL_PHOTO_IN_ALBUM, ownerName);
            intent.putExtra(DownloadJob.ALBUM_KEY, new ParcableAlbumDetails(albumId, albumTitle));
            context.startService(intent);
        }
    }
}
