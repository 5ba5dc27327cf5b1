/*
 * Pins down the behaviour of the downloader's static Utils helpers with small hand-made inputs and
 * no server. It covers regex extraction, unescaping, query parsing, image-name parsing, mapping of
 * search action ids, thumbnail and load-more extraction, text joining, file types, streamed
 * request bodies and the id generators.
 */
package android.facebook.downloader.apidownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.facebook.downloader.apidownload.models.SearchResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import org.json.JSONArray;
import org.jsoup.Jsoup;
import org.junit.Test;

public class UtilsTest {

    @Test
    public void regexExtractionTakesGroupOneAndGivesEmptyOnNoMatch() {
        String text = "id=1; id=22; id=333;";
        // Group 1 of the first match is returned, so "1" rather than "22"; no match gives an empty
        // string, not null.
        assertEquals("1", Utils.getTextBetween(text, "id=(\\d+);"));
        assertEquals("", Utils.getTextBetween(text, "uid=(\\d+);"));
        assertEquals(Arrays.asList("1", "22", "333"), Utils.getAllTextBetween(text, "id=(\\d+);"));
        assertTrue(Utils.getAllTextBetween(text, "x=(\\d+)").isEmpty());
        // The first captured group containing "2" wins: "1" is skipped and "22" is returned before
        // "333" is reached.
        assertEquals("22", Utils.getTextBetweenContain(text, "id=(\\d+);", "2"));
        assertEquals("", Utils.getTextBetweenContain(text, "id=(\\d+);", "9"));
    }

    @Test
    public void unescapeFacebookReversesEveryEscape() {
        // Covers each escape form: hex escapes ended by a space (\3a , \3d , \26 ), escaped
        // slashes and the &amp; entity.
        assertEquals("https://a/b?x=1&y=2&z=3",
                Utils.unescapeFacebook("https\\3a \\/\\/a\\/b?x\\3d 1\\26 y=2&amp;z=3"));
        assertNull(Utils.unescapeFacebook(null));
    }

    @Test
    public void queryParamsReadOnlyTheFirstQuery() {
        // Only the text between the first and second '?' is parsed. A repeated key keeps its last
        // value (a is 2), a bare key maps to "", values are percent-decoded and b=3 is dropped,
        // leaving three keys.
        Map<String, String> p = Utils.getQueryParams("https://h/p?a=1&flag&a=2&n=x%20y?b=3");
        assertEquals("2", p.get("a"));
        assertEquals("", p.get("flag"));
        assertEquals("x y", p.get("n"));
        assertFalse(p.containsKey("b"));
        assertEquals(3, p.size());
        assertTrue(Utils.getQueryParams("https://h/p").isEmpty());
    }

    @Test
    public void photoIdAndFullSizeComeFromTheImageName() {
        // The id is the middle number of the underscore-separated file name 12_345_678_n; a name
        // without that shape, an empty string or null all give null.
        assertEquals("345", Utils.getPhotoIdFromImageUrl("https://h/v/t1/12_345_678_n.jpg?x=1"));
        assertNull(Utils.getPhotoIdFromImageUrl("https://h/v/t1/photo.jpg"));
        assertNull(Utils.getPhotoIdFromImageUrl(""));
        assertNull(Utils.getPhotoIdFromImageUrl(null));
        // A size segment such as s320x320 in the path marks a resized copy.
        assertTrue(Utils.checkIfPhotoUrlIsNotFullSize("https://h/s320x320/12_345_678_n.jpg"));
        assertFalse(Utils.checkIfPhotoUrlIsNotFullSize("https://h/12_345_678_n.jpg"));
    }

    @Test
    public void actionIdsMapToTheFirstIdAndUrlOfTheirSearchKind() {
        String html = "<div id=\"u_0_a\"></div><div id=\"u_1_2bc\"></div>"
                + "{\"result_id\":111,\"uri\":\"https://h/people\"}{\"result_id\":999,\"uri\":\"https://h/other\"}"
                + "{\\\"action_intent_target_id\\\":\\\"555\\\"}{\"url\":\"https://h/video\"}";
        HashMap<String, String> urls = new HashMap<>();
        HashMap<String, String> ids = new HashMap<>();
        // For USER, every action id maps to the first result_id (111, not 999) and the first uri,
        // so u_0_a and u_1_2bc get the same values.
        Utils.mapActionid2FacebookId(html, urls, ids, SearchResult.SEARCH_TYPE.USER);
        assertEquals(2, ids.size());
        assertEquals("111", ids.get("u_0_a"));
        assertEquals("111", ids.get("u_1_2bc"));
        assertEquals("https://h/people", urls.get("u_1_2bc"));

        urls.clear();
        ids.clear();
        // For VIDEO, the id comes from the escaped action_intent_target_id and the url from the
        // url key.
        Utils.mapActionid2FacebookId(html, urls, ids, SearchResult.SEARCH_TYPE.VIDEO);
        assertEquals("555", ids.get("u_0_a"));
        assertEquals("https://h/video", urls.get("u_0_a"));
    }

    @Test
    public void thumbnailPrefersImgThenJpgIconAndElseEmpty() {
        String img = "<img class=\"img\" style=\"background:url('https\\3a \\/\\/h\\/a.jpg')\">";
        String icon = "<i class=\"img\" style=\"background:url('https://h/icon.png')\"></i>"
                + "<i class=\"img\" style=\"background:url('https://h/b.jpg')\"></i>";
        // An img.img background wins over i.img icons. Among the icons the .png is skipped for the
        // .jpg, and with neither the result is empty.
        assertEquals("https://h/a.jpg", Utils.extractThumbnailFromDiv(Jsoup.parse(img + icon).body()));
        assertEquals("https://h/b.jpg", Utils.extractThumbnailFromDiv(Jsoup.parse(icon).body()));
        assertEquals("", Utils.extractThumbnailFromDiv(Jsoup.parse("<div>none</div>").body()));
    }

    @Test
    public void loadMoreLinkOnlyFromInitMMoreItemAutomatic() {
        assertEquals("more.php?p=2", Utils.getLoadMoreUrlFromJSONArray(
                new JSONArray("[\"InitMMoreItemAutomatic\",{\"id\":\"m\"},{\"href\":\"more.php?p=2\"}]")));
        // A two-element array has no third element to hold the href, so it yields an empty link,
        // as does any other first element.
        assertEquals("", Utils.getLoadMoreUrlFromJSONArray(
                new JSONArray("[\"InitMMoreItemAutomatic\",{\"href\":\"more.php?p=2\"}]")));
        assertEquals("", Utils.getLoadMoreUrlFromJSONArray(
                new JSONArray("[\"Other\",{\"id\":\"m\"},{\"href\":\"more.php?p=2\"}]")));
    }

    @Test
    public void joiningAndSeparatedText() {
        assertEquals("a,b,c", Utils.convertUsingStringBuilder(Arrays.asList("a", "b", "c")));
        assertEquals("", Utils.convertUsingStringBuilder(Collections.<String>emptyList()));
        // Each text node, including the single space between the tags, ends with its own newline.
        assertEquals("one\ntwo\n \nthree\n",
                Utils.getSeparatedText(Jsoup.parse("<div>one<b>two</b> <i>three</i></div>").selectFirst("div")));
    }

    @Test
    public void fileExtensionAndMimeTypeGoByName() {
        assertEquals("gz", Utils.getFileExtension("a.tar.gz"));
        // A name whose only dot is its first character, or with no dot at all, has no extension.
        assertEquals("", Utils.getFileExtension(".profile"));
        assertEquals("", Utils.getFileExtension("README"));
        assertEquals("image/png", Utils.getMimeType(new File("x/Photo.PNG")));
        assertEquals("image/jpeg", Utils.getMimeType(new File("x/photo.jpg")));
    }

    @Test
    public void requestBodyStreamsTheWholeInput() throws Exception {
        MediaType type = MediaType.parse("text/plain");
        // available() of the joined stream tells only the first part's bytes.
        RequestBody body = Utils.create(type, new SequenceInputStream(
                new ByteArrayInputStream("hello ".getBytes("UTF-8")), new ByteArrayInputStream("body".getBytes("UTF-8"))));
        assertEquals(type, body.contentType());
        long declared = body.contentLength();
        Buffer sink = new Buffer();
        body.writeTo(sink);
        // Accepts an unknown length (-1) or the true 10 bytes; a length of 6, the first part
        // alone, would fail.
        assertTrue(declared == -1 || declared == sink.size());
        assertEquals("hello body", sink.readUtf8());
    }

    @Test
    public void idGeneratorsKeepTheirShapes() {
        assertEquals("", Utils.randomString(0));
        assertTrue(Utils.randomString(40).matches("[0-9a-z]{40}"));
        long before = Utils.now();
        long threadingId = Long.parseLong(Utils.generateOfflineThreadingID());
        // The unsigned shift drops the low 22 bits, and the remaining value must fall between the
        // two Utils.now() readings taken around the call.
        long stamp = threadingId >>> 22;
        assertTrue(stamp >= before && stamp <= Utils.now());
        assertTrue(Utils.generateMessageID("t1").matches("<\\d+:\\d+-t1@mail\\.messages\\.example>"));
        String sig = Utils.getSignatureID();
        assertTrue(sig.startsWith("0x") && Long.parseLong(sig.substring(2), 16) < (1L << 31));
    }

    @Test
    public void mainPrintsAGeneratedId() {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Captures standard output for main, and the finally block restores it even if main
        // throws.
        System.setOut(new PrintStream(out, true));
        try {
            Utils.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        // (?s) lets .* span lines, so earlier output is allowed, but the text must end with a line
        // holding "result: " and at least 15 digits.
        assertTrue(out.toString().matches("(?s).*\\nresult: \\d{15,}\\R$"));
    }
}
