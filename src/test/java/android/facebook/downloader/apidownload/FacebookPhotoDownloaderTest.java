/*
 * Exercises FacebookPhotoDownloader against a local FakeSiteServer serving a file tree built for
 * each test. setUp writes the fixtures, starts the server and points the downloader at it through
 * a system property. tearDown clears that property before stopping the server, so no later test
 * reaches a stale root. Each test checks one part of the downloader: offset paging of user and
 * album lists, cursor paging of page photos, full-size URLs with download progress, video streams,
 * errors on unknown ids and the headers sent.
 */
package android.facebook.downloader.apidownload;

import android.facebook.downloader.apidownload.models.ListPagePhotosResponse;
import android.facebook.downloader.apidownload.models.PhotoDetailsData;
import android.facebook.downloader.apidownload.models.VideoDetailsData;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import site.FakeSiteServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class FacebookPhotoDownloaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private FakeSiteServer site;
    private FacebookPhotoDownloader downloader;

    @Before
    public void setUp() throws IOException {
        File root = tmp.getRoot();
        // Photos are named by their ids: users/u1 gets 1001 to 1007, pages/p1 gets 2001 to 2004
        // and pages/p3 gets 3001 to 3003.
        for (int i = 1; i <= 7; i++)
            write(root, "users/u1/100" + i + ".jpg", "user photo " + i);
        for (int i = 1; i <= 4; i++)
            write(root, "pages/p1/200" + i + ".jpg", "page photo " + i);
        for (int i = 1; i <= 3; i++)
            write(root, "pages/p3/300" + i + ".jpg", "page photo " + i);
        write(root, "albums/a1/4001.jpg", "album photo");
        write(root, "videos/71/hd.mp4", "hd video");
        write(root, "videos/71/audio.m4a", "audio");
        write(root, "videos/72/sd.mp4", "sd video");
        site = new FakeSiteServer(root).start();
        System.setProperty(FacebookPhotoDownloader.SITE_ROOT_PROPERTY, site.root());
        // A fresh downloader for each test, with a cookie and user agent that
        // cookieAndUserAgentAreSent checks on the server side.
        downloader = new FacebookPhotoDownloader("c_user=5; xs=abc", false, "TestAgent/1.0");
    }

    @After
    public void tearDown() {
        System.clearProperty(FacebookPhotoDownloader.SITE_ROOT_PROPERTY);
        site.stop();
    }

    private static void write(File root, String path, String text) throws IOException {
        File f = new File(root, path);
        // Creates missing folders so nested fixture paths can be written.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }

    private static List<String> ids(List<PhotoDetailsData> photos) {
        List<String> ids = new ArrayList<>();
        for (PhotoDetailsData p : photos)
            ids.add(p.getId());
        return ids;
    }

    @Test
    public void userAndAlbumListsPageByOffsetUntilEmpty() throws IOException {
        List<String> all = new ArrayList<>();
        int offset = 0;
        List<Integer> sizes = new ArrayList<>();
        ArrayList<PhotoDetailsData> page;
        while (!(page = downloader.loadListPhotoMobile("u1", offset, FacebookPhotoDownloader.PhotoListType.USER)).isEmpty()) {
            sizes.add(page.size());
            all.addAll(ids(page));
            // With pages of three, offsets run 0, 3, 6 and 7; the page at 7 is empty and ends the
            // loop, giving sizes 3, 3, 1.
            offset += page.size();
        }
        assertEquals(Arrays.asList(3, 3, 1), sizes);
        assertEquals(Arrays.asList("1001", "1002", "1003", "1004", "1005", "1006", "1007"), all);
        assertEquals(Arrays.asList("4001"), ids(downloader.loadListPhotoMobile("a1", 0, FacebookPhotoDownloader.PhotoListType.ALBUM)));
    }

    @Test
    public void pagePhotosFollowCursorAndEndWithEmptyCursor() throws IOException {
        ListPagePhotosResponse first = downloader.getAllPhotosOfAPage("p1", null);
        assertEquals(Arrays.asList("2001", "2002", "2003"), ids(first.getPhotos()));
        // The four photos on p1 give a first page of three with a non-empty cursor, then one photo
        // with an empty cursor.
        assertTrue(first.getAlbumCusorLink().length() > 0);
        ListPagePhotosResponse last = downloader.getAllPhotosOfAPage("p1", first.getAlbumCusorLink());
        assertEquals(Arrays.asList("2004"), ids(last.getPhotos()));
        assertEquals("", last.getAlbumCusorLink());
        // A page that fits on one page of the site has its photos and no cursor at once.
        ListPagePhotosResponse only = downloader.getAllPhotosOfAPage("p3", null);
        assertEquals(3, only.getPhotos().size());
        assertEquals("", only.getAlbumCusorLink());
    }

    @Test
    public void fullSizeUrlSkipsResizedCopyAndDownloadReportsProgress() throws IOException {
        String url = downloader.getPhotoFullSizeURL("1003");
        assertEquals(site.root() + "/media/users/u1/1003.jpg", url);
        // Single-element arrays let the listener lambda record values, since captured locals must
        // be effectively final.
        final long[] last = new long[2];
        final boolean[] done = new boolean[1];
        try (Response response = FacebookPhotoDownloader.getHttpClient((read, total, finished) -> {
            last[0] = read;
            last[1] = total;
            done[0] = finished;
        }).newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals("user photo 3".getBytes("UTF-8"), response.body().bytes());
        }
        // "user photo 3" is 12 bytes in UTF-8, so the last report must be 12 of 12 with finished
        // set.
        assertEquals(12, last[0]);
        assertEquals(12, last[1]);
        assertTrue(done[0]);
    }

    @Test
    public void videoDetailsGiveHdAndAudioOrSingleStream() throws IOException {
        VideoDetailsData hd = downloader.getVideoDetailMobile("71");
        assertEquals(site.root() + "/media/videos/71/hd.mp4", hd.getHd_src());
        assertEquals(site.root() + "/media/videos/71/audio.m4a", hd.getAudio_src());
        // A video with HD and audio streams leaves src empty, while one with a single stream fills
        // only src.
        assertEquals("", hd.getSrc());
        VideoDetailsData sd = downloader.getVideoDetailMobile("72");
        assertEquals(site.root() + "/media/videos/72/sd.mp4", sd.getSrc());
        assertEquals("", sd.getHd_src());
        assertEquals("", sd.getAudio_src());
    }

    @Test
    public void unknownIdsThrow() {
        List<ThrowingCall> calls = Arrays.asList(
                () -> downloader.loadListPhotoMobile("nobody", 0, FacebookPhotoDownloader.PhotoListType.USER),
                () -> downloader.getAllPhotosOfAPage("nopage", null),
                () -> downloader.getPhotoFullSizeURL("9999"),
                () -> downloader.getVideoDetailMobile("9999"));
        for (ThrowingCall call : calls) {
            try {
                call.run();
                // fail throws an AssertionError, which the IOException catch does not swallow, so
                // a call that returns normally fails the test.
                fail("expected IOException");
            } catch (IOException expected) {
            }
        }
    }

    @Test
    public void cookieAndUserAgentAreSent() throws IOException {
        downloader.loadListPhotoMobile("u1", 0, FacebookPhotoDownloader.PhotoListType.USER);
        assertEquals("c_user=5; xs=abc", site.lastHeader("Cookie"));
        assertEquals("TestAgent/1.0", site.lastHeader("User-Agent"));
        new FacebookPhotoDownloader(null, false, "TestAgent/1.0").getPhotoFullSizeURL("1001");
        // The downloader built without a cookie must send no Cookie header at all, not an empty
        // one.
        assertNull(site.lastHeader("Cookie"));
    }

    /**
     * Needed because Runnable cannot throw the checked IOException these calls declare.
     */
    private interface ThrowingCall {
        void run() throws IOException;
    }
}
