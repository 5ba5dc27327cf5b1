/*
 * Runs the DownloadJob service against a local FakeSiteServer that serves files written into a
 * per-test temporary folder, with the downloader pointed at it through a system property. Each
 * test writes fixtures with photos or copy, builds the delivered intent with job, and blocks in
 * run until the "downloaded" local broadcast. It then compares the saved files in the app's public
 * Downloads subfolder byte for byte. The tests cover paged listings, skipping existing files,
 * muxing separate video and audio, URL downloads, a retried truncated stream, and the cookies the
 * downloader sends.
 */
package com.lantafen.qtran.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.facebook.downloader.apidownload.FacebookPhotoDownloader;
import android.os.Environment;
import android.os.Looper;
import android.webkit.CookieManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantafen.qtran.QApplication;
import com.lantafen.qtran.model.ParcableAlbumDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import com.sun.net.httpserver.HttpServer;

import site.FakeSiteServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {
    /**
     * A fresh folder for each test, deleted afterwards, so site content never carries over between
     * tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File media;
    private FakeSiteServer site;

    @Before
    public void setUp() throws IOException {
        media = tmp.newFolder("site");
        site = new FakeSiteServer(media).start();
        // The downloader reads SITE_ROOT_PROPERTY to find the site, so each request goes to this
        // local server.
        System.setProperty(FacebookPhotoDownloader.SITE_ROOT_PROPERTY, site.root());
    }

    @After
    public void tearDown() {
        site.stop();
        // Cleared so that later tests do not point at a server that has stopped.
        System.clearProperty(FacebookPhotoDownloader.SITE_ROOT_PROPERTY);
    }

    @Test
    public void allPhotosOfUserFollowsEveryPage() throws Exception {
        // This writes seven photos, ids 11 to 17. assertFiles wants all seven and no other file,
        // so every listing page the site serves must be followed. The owner name's space becomes
        // an underscore in the folder name.
        byte[][] photos = photos("users/77", 11, 7);
        Intent intent = job(DownloadJob.DOWNLOAD_ALL_PHOTO_BY_USER, "Ann Lee").putExtra(DownloadJob.USER_OWNER_ID, "77");
        run(intent);
        assertFiles("Ann_Lee", 11, photos);
    }

    @Test
    public void allPhotosOfPageKeepsTheLastPage() throws Exception {
        byte[][] many = photos("pages/501", 11, 7);
        // Page 501 has seven photos and page 502 has two, so each ends on a short final listing
        // that must still be saved. Separate folders with exact counts show that the second job
        // leaves the first owner's files alone.
        byte[][] few = photos("pages/502", 31, 2);
        run(job(DownloadJob.DOWNLOAD_ALL_PHOTO_FROM_PAGE, "Big Page").putExtra(DownloadJob.USER_OWNER_ID, "501"));
        run(job(DownloadJob.DOWNLOAD_ALL_PHOTO_FROM_PAGE, "Small").putExtra(DownloadJob.USER_OWNER_ID, "502"));
        assertFiles("Big_Page", 11, many);
        assertFiles("Small", 31, few);
    }

    @Test
    public void allPhotosOfAlbumGoToOwnerAndTitleFolder() throws Exception {
        byte[][] photos = photos("albums/900", 41, 4);
        run(job(DownloadJob.DOWNLOAD_ALL_PHOTO_IN_ALBUM, "Ann Lee")
                .putExtra(DownloadJob.ALBUM_KEY, new ParcableAlbumDetails("900", "Summer trip")));
        // The album folder joins the owner name and the album title with underscores, and spaces
        // inside each also become underscores.
        assertFiles("Ann_Lee_Summer_trip", 41, photos);
    }

    @Test
    public void photosByIdsSkipExistingAndUnknown() throws Exception {
        // Both 61 and 62 exist on the site, but a local 62.jpg with other bytes must be left
        // unchanged. Id 999 has no file on the site and adds nothing, so exactly two files remain.
        byte[][] photos = photos("users/5", 61, 2);
        File folder = folder("Ann_Lee");
        assertTrue(folder.mkdirs());
        byte[] old = "kept".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(folder, "62.jpg").toPath(), old);
        run(job(DownloadJob.DOWNLOAD_PHOTOS_BY_IDS_ACTION, "Ann Lee")
                .putStringArrayListExtra(DownloadJob.DOWNLOAD_IDS_KEY, new ArrayList<>(Arrays.asList("61", "62", "999"))));
        assertArrayEquals(photos[0], bytes(new File(folder, "61.jpg")));
        assertArrayEquals(old, bytes(new File(folder, "62.jpg")));
        assertEquals(2, folder.list().length);
    }

    @Test
    public void videosByIdsMuxHdAndAudioOrKeepSingleStream() throws Exception {
        // Video 10 has separate hd video and audio and must be muxed into one file with two
        // tracks. Video 20 has only a single-stream sd file, kept byte for byte. Video 30 has
        // nothing and leaves no file. A null owner saves into "Untitled Folder".
        copy("video_only.mp4", "videos/10/hd.mp4");
        copy("audio_only.m4a", "videos/10/audio.m4a");
        byte[] single = copy("single_stream.mp4", "videos/20/sd.mp4");
        run(job(DownloadJob.DOWNLOAD_VIDEO_BY_IDS_ACTION, null)
                .putStringArrayListExtra(DownloadJob.DOWNLOAD_IDS_KEY, new ArrayList<>(Arrays.asList("10", "20", "30"))));
        File folder = folder("Untitled Folder");
        File muxed = new File(folder, "10.mp4");
        assertEquals(2, MovieCreator.build(muxed.getPath()).getTracks().size());
        assertArrayEquals(single, bytes(new File(folder, "20.mp4")));
        assertEquals(2, folder.list().length);
    }

    @Test
    public void photosVideosAndAudioByUrls() throws Exception {
        byte[] photo = photos("users/3", 71, 1)[0];
        byte[] video = copy("single_stream.mp4", "videos/8/sd.mp4");
        byte[] audio = copy("audio_only.m4a", "videos/8/audio.m4a");
        // URL jobs name each file by the URL's hashCode plus an extension, which matches the one
        // in each URL here; each case runs as its own job.
        String[][] cases = {
                {DownloadJob.DOWNLOAD_PHOTOS_BY_URLS_ACTION, site.root() + "/media/users/3/71.jpg", ".jpg"},
                {DownloadJob.DOWNLOAD_VIDEO_BY_URLS_ACTION, site.root() + "/media/videos/8/sd.mp4", ".mp4"},
                {DownloadJob.DOWNLOAD_AUDIO_BY_URLS_ACTION, site.root() + "/media/videos/8/audio.m4a", ".m4a"}};
        for (String[] c : cases) {
            run(job(c[0], "Links").putStringArrayListExtra(DownloadJob.DOWNLOAD_IDS_KEY, new ArrayList<>(Arrays.asList(c[1]))));
        }
        File folder = folder("Links");
        assertArrayEquals(photo, bytes(new File(folder, cases[0][1].hashCode() + ".jpg")));
        assertArrayEquals(video, bytes(new File(folder, cases[1][1].hashCode() + ".mp4")));
        assertArrayEquals(audio, bytes(new File(folder, cases[2][1].hashCode() + ".m4a")));
    }

    @Test
    public void aStreamThatBreaksOffLeavesNoFileAndIsTriedAgain() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back below.
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        int[] requests = new int[1];
        broken.createContext("/", exchange -> {
            // Promises 1000 bytes, sends 10, then drops the connection.
            requests[0]++;
            // Content-Length announces 1000 bytes, but only 10 arrive before close, so the client
            // sees a premature end of stream.
            exchange.sendResponseHeaders(200, 1000);
            exchange.getResponseBody().write(new byte[10]);
            exchange.getResponseBody().flush();
            exchange.close();
        });
        broken.start();
        try {
            String url = "http://127.0.0.1:" + broken.getAddress().getPort() + "/v.mp4";
            run(job(DownloadJob.DOWNLOAD_VIDEO_BY_URLS_ACTION, "Links").putStringArrayListExtra(DownloadJob.DOWNLOAD_IDS_KEY, new ArrayList<>(Arrays.asList(url))));
            // No partial file may remain, and exactly two requests mean one retry and then giving
            // up; run still asserts the broadcast, so a failed download also ends with it.
            assertFalse(new File(folder("Links"), url.hashCode() + ".mp4").exists());
            assertEquals(2, requests[0]);
        } finally {
            broken.stop(0);
        }
    }

    @Test
    public void downloaderIsBuiltFromTheWebViewCookies() throws Exception {
        photos("users/77", 11, 1);
        CookieManager.getInstance().setCookie("https://m.facebook.com", "c_user=5");
        // Clearing the static field makes getDownloader build a new instance that reads the cookie
        // set just above; the site records the Cookie header it receives.
        ReflectionHelpers.setStaticField(QApplication.class, "downloader", null);
        QApplication.getDownloader().loadListPhotoMobile("77", 0, FacebookPhotoDownloader.PhotoListType.USER);
        assertEquals("c_user=5", site.lastHeader("Cookie"));
    }

    /** The intent as Android delivers it: the service's component, the action and the extras. */
    private static Intent job(String action, String owner) {
        Context context = RuntimeEnvironment.getApplication();
        return new Intent(context, DownloadJob.class).setAction(action).putExtra(DownloadJob.USER_OWNER_NAME_KEY, owner);
    }

    /** Starts the service and waits on its worker thread for the "downloaded" broadcast. */
    private static void run(Intent intent) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        final boolean[] done = new boolean[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                done[0] = true;
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("intent.action.downloaded"));
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(DownloadJob.class, intent).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 60_000;
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        assertTrue("no downloaded broadcast", done[0]);
    }

    /** Writes count photos with ids from firstId into the site folder; each differs in its tail. */
    private byte[][] photos(String dir, int firstId, int count) throws IOException {
        byte[] jpg = resource("photo.jpg");
        byte[][] out = new byte[count][];
        for (int i = 0; i < count; i++) {
            byte[] tail = ("#" + (firstId + i)).getBytes(StandardCharsets.UTF_8);
            out[i] = Arrays.copyOf(jpg, jpg.length + tail.length);
            System.arraycopy(tail, 0, out[i], jpg.length, tail.length);
            write(dir + "/" + (firstId + i) + ".jpg", out[i]);
        }
        return out;
    }

    /**
     * Returns the fixture bytes so the caller can compare the saved file against them.
     */
    private byte[] copy(String fixture, String to) throws IOException {
        byte[] data = resource(fixture);
        write(to, data);
        return data;
    }

    private void write(String to, byte[] data) throws IOException {
        File f = new File(media, to);
        // Paths such as videos/10/hd.mp4 are nested, so the parent folders are created first.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
    }

    /**
     * The exact file count also catches extra or leftover files beside the expected ids.
     */
    private static void assertFiles(String key, int firstId, byte[][] photos) throws IOException {
        File folder = folder(key);
        for (int i = 0; i < photos.length; i++) {
            assertArrayEquals("photo " + (firstId + i), photos[i], bytes(new File(folder, (firstId + i) + ".jpg")));
        }
        assertEquals(photos.length, folder.list().length);
    }

    private static File folder(String key) {
        // The job's output for an owner key: the public Downloads folder, then the app's folder,
        // then the key.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Facebook Downloader/" + key);
    }

    private static byte[] bytes(File f) throws IOException {
        // Fails with the file's path instead of an I/O exception when the file is missing.
        assertTrue(f + " missing", f.isFile());
        return Files.readAllBytes(f.toPath());
    }

    private static byte[] resource(String name) throws IOException {
        // This reads a fixture from /media/ on the classpath; a missing fixture gives a null
        // stream, and the read then throws. read returns -1 at the end, which stops the loop.
        try (InputStream in = DownloadJobTest.class.getResourceAsStream("/media/" + name)) {
            byte[] buf = new byte[8192];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
