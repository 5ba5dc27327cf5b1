package android.facebook.downloader.apidownload;

import android.facebook.downloader.apidownload.models.ListPagePhotosResponse;
import android.facebook.downloader.apidownload.models.PhotoDetailsData;
import android.facebook.downloader.apidownload.models.VideoDetailsData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import org.json.JSONArray;
import org.json.JSONTokener;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Client of the site's mobile pages, signed in with the cookie it is built with. Lists photos of a
 * user, an album or a page, finds a photo's full-size URL and a video's streams.
 */
public class FacebookPhotoDownloader {
    /**
     * System property holding the site root; the real mobile site when unset. Read at every request.
     */
    public static final String SITE_ROOT_PROPERTY = "facebook.site.root";
    /**
     * Used whenever the system property SITE_ROOT_PROPERTY is unset.
     */
    public static final String DEFAULT_SITE_ROOT = "https://m.facebook.com";

    public enum PhotoListType {USER, ALBUM}

    private final String cookie;
    /**
     * When true, every page read is printed with Utils.logLoge.
     */
    private final boolean debug;
    private final String userAgent;
    /**
     * One client serves every page read of this instance. Download progress goes through the
     * separate clients from getHttpClient.
     */
    private final OkHttpClient client = new OkHttpClient();

    public FacebookPhotoDownloader(String cookie, boolean debug, String userAgent) {
        this.cookie = cookie;
        this.debug = debug;
        // A null or empty user agent falls back to Utils.NEW_CHROME_WEBVIEW. The chosen value is
        // sent on every page request.
        this.userAgent = Utils.isEmpty(userAgent) ? Utils.NEW_CHROME_WEBVIEW : userAgent;
    }

    public static String siteRoot() {
        // Read on each call, so changing the property redirects later requests without building a
        // new downloader.
        return System.getProperty(SITE_ROOT_PROPERTY, DEFAULT_SITE_ROOT);
    }

    /**
     * A client whose network interceptor reports each read of a response body to the listener:
     * bytes read so far, the body's length (-1 when unknown) and whether the body is done.
     */
    public static OkHttpClient getHttpClient(final ProgressListener progressListener) {
        // The body is wrapped at the network interceptor, so progress counts only the bytes read
        // from this response's body.
        return new OkHttpClient.Builder()
                .addNetworkInterceptor(chain -> {
                    Response original = chain.proceed(chain.request());
                    return original.newBuilder()
                            .body(new ProgressResponseBody(original.body(), progressListener))
                            .build();
                })
                .build();
    }

    /**
     * One page of the photos of a user or an album, starting at offset. An empty list means there
     * are no more photos.
     */
    public ArrayList<PhotoDetailsData> loadListPhotoMobile(String id, int offset, PhotoListType type) throws IOException {
        // Album pages are "/albums/<id>/", user pages "/<id>/photos". For example, a USER id 42 at
        // offset 12 reads "/42/photos?offset=12".
        String path = type == PhotoListType.ALBUM ? "/albums/" + id + "/" : "/" + id + "/photos";
        Document doc = getPage(siteRoot() + path + "?offset=" + offset);
        ArrayList<PhotoDetailsData> photos = new ArrayList<>();
        for (Element link : doc.select("#thumbnail_area a[href]")) {
            // Thumbnail links without an fbid query parameter are skipped.
            String photoId = Utils.getQueryParams(link.attr("href")).get("fbid");
            if (!Utils.isEmpty(photoId)) {
                photos.add(new PhotoDetailsData(photoId));
            }
        }
        return photos;
    }

    /**
     * The first image link on the photo's page that is not a resized copy.
     */
    public String getPhotoFullSizeURL(String photoId) throws IOException {
        Document doc = getPage(siteRoot() + "/photo.php?fbid=" + photoId);
        for (Element e : doc.select("#MPhotoContent a[href], #MPhotoContent img[src]")) {
            // Anchors give their href and images their src. absUrl resolves against the url passed
            // to Jsoup.parse in getPage.
            String url = Utils.unescapeFacebook(e.absUrl(e.hasAttr("href") ? "href" : "src"));
            // The first match in document order wins. When nothing matches, the method throws
            // instead of returning null.
            if (url.contains(".jpg") && !Utils.checkIfPhotoUrlIsNotFullSize(url)) {
                return url;
            }
        }
        throw new IOException("No full size image for photo " + photoId);
    }

    /**
     * One page of a page's photos, ids read from the thumbnails. The returned cursor is passed back
     * for the next page; it is "" on the last page.
     */
    public ListPagePhotosResponse getAllPhotosOfAPage(String pageId, String cursor) throws IOException {
        String url = siteRoot() + "/pg/" + pageId + "/photos/";
        if (!Utils.isEmpty(cursor)) {
            url += "?cursor=" + cursor;
        }
        Document doc = getPage(url);
        ArrayList<PhotoDetailsData> photos = new ArrayList<>();
        for (Element item : doc.select("#page_photos .item")) {
            String photoId = Utils.getPhotoIdFromImageUrl(Utils.extractThumbnailFromDiv(item));
            if (!Utils.isEmpty(photoId)) {
                photos.add(new PhotoDetailsData(photoId));
            }
        }
        String next = "";
        String html = doc.html();
        // The cursor comes from the first JSON value after "require":. JSONTokener reads only that
        // one value and ignores the rest of the page.
        int start = html.indexOf("\"require\":");
        if (start >= 0) {
            JSONArray modules = (JSONArray) new JSONTokener(html.substring(start + "\"require\":".length())).nextValue();
            // Stops at the first module that yields a non-empty cursor.
            for (int i = 0; i < modules.length() && Utils.isEmpty(next); i++) {
                JSONArray module = modules.optJSONArray(i);
                if (module != null) {
                    String more = Utils.unescapeFacebook(Utils.getLoadMoreUrlFromJSONArray(module));
                    // get("cursor") may give null when the url has no cursor parameter; the return
                    // below maps that to "".
                    next = Utils.isEmpty(more) ? "" : Utils.getQueryParams(more).get("cursor");
                }
            }
        }
        // Callers only need to test for "" to detect the last page.
        return new ListPagePhotosResponse(photos, next == null ? "" : next);
    }

    /**
     * The streams of a video, read from its page's player data. A missing stream is "".
     */
    public VideoDetailsData getVideoDetailMobile(String videoId) throws IOException {
        String html = getPage(siteRoot() + "/video.php?v=" + videoId).html();
        String src = stream(html, "src");
        String hdSrc = stream(html, "hd_src");
        // Throws only when both video streams are missing; audio alone may still be "".
        if (Utils.isEmpty(src) && Utils.isEmpty(hdSrc)) {
            throw new IOException("No stream for video " + videoId);
        }
        return new VideoDetailsData(src, hdSrc, stream(html, "audio_src"));
    }

    private static String stream(String html, String name) {
        // The lazy group stops at the first following quote. For example, "hd_src":"https:\/\/a"
        // captures https:\/\/a, which is then unescaped. Pattern.quote keeps the name literal.
        return Utils.unescapeFacebook(Utils.getTextBetween(html, Pattern.quote("\"" + name + "\":\"") + "(.*?)" + Pattern.quote("\"")));
    }

    private Document getPage(String url) throws IOException {
        Request.Builder request = new Request.Builder().url(url).header("User-Agent", userAgent);
        // Without a cookie the request goes out with no Cookie header, as a signed-out visitor.
        if (!Utils.isEmpty(cookie)) {
            request.header("Cookie", cookie);
        }
        // try-with-resources closes the response, so the body is read fully into a string before
        // leaving the block.
        try (Response response = client.newCall(request.build()).execute()) {
            // Any non-2xx status becomes an IOException naming the code and url.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            String html = response.body().string();
            if (debug) {
                Utils.logLoge(html);
            }
            // The url becomes the base for absUrl in getPhotoFullSizeURL.
            return Jsoup.parse(html, url);
        }
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody responseBody;
        private final ProgressListener progressListener;
        /**
         * Wrapped once, so repeated source() calls share one buffer and one running byte total.
         */
        private BufferedSource bufferedSource;

        ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // The -1 end marker is not added to the total, so the final callback repeats
                    // the last total with done set to true.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // contentLength is -1 when the server sends no length.
                    progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }
    }
}
