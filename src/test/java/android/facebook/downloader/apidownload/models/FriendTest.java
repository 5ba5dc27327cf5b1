/*
 * Checks that a Friend built from one suggestion JSON object copies its keys into fields, and that
 * getFriendSuggestions turns the "entries" array into a list in the same order. The keys uid, text
 * and photo are required: dropping any one of them makes construction throw. One malformed entry
 * makes the whole list call throw instead of being skipped.
 */
package android.facebook.downloader.apidownload.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class FriendTest {

    @Test
    public void suggestionEntryReadsRequiredAndOptionalKeys() throws Exception {
        // uid is a JSON number but id is compared as a string, so the long value must come through
        // as its full decimal digits; type "user" sets isUser.
        Friend f = new Friend(new JSONObject("{\"uid\":100001234567890,\"text\":\"Ann\",\"photo\":\"https://h/a.jpg\","
                + "\"subtext\":\"Town\",\"clickCount\":7,\"type\":\"user\"}"));
        assertEquals("100001234567890", f.id);
        assertEquals("Ann", f.name);
        assertEquals("https://h/a.jpg", f.thumbSrc);
        assertEquals("Town", f.searchSubText);
        assertEquals(7, f.clickCount);
        assertTrue(f.isUser);

        // A JSON null subtext must end as a null field, an absent clickCount as 0, and type "page"
        // as isUser false.
        Friend page = new Friend(new JSONObject("{\"uid\":5,\"text\":\"P\",\"photo\":\"p\",\"subtext\":null,\"type\":\"page\"}"));
        assertNull(page.searchSubText);
        assertEquals(0, page.clickCount);
        assertFalse(page.isUser);

        // Each pass starts from a fresh object holding only the three required keys, so exactly
        // one key is missing per pass.
        for (String missing : new String[]{"uid", "text", "photo"}) {
            JSONObject o = new JSONObject("{\"uid\":5,\"text\":\"P\",\"photo\":\"p\"}");
            o.remove(missing);
            try {
                new Friend(o);
                fail("no error without " + missing);
            } catch (Exception expected) {
                // required key
            }
        }
    }

    @Test
    public void suggestionsConvertEveryEntryOrThrow() throws Exception {
        List<Friend> l = Friend.getFriendSuggestions(new JSONObject("{\"entries\":["
                + "{\"uid\":1,\"text\":\"A\",\"photo\":\"a\"},{\"uid\":2,\"text\":\"B\",\"photo\":\"b\"}]}"));
        assertEquals(2, l.size());
        assertEquals("1", l.get(0).id);
        assertEquals("B", l.get(1).name);
        // An empty array gives an empty list, not an error.
        assertTrue(Friend.getFriendSuggestions(new JSONObject("{\"entries\":[]}")).isEmpty());
        try {
            Friend.getFriendSuggestions(new JSONObject("{\"entries\":["
                    + "{\"uid\":1,\"text\":\"A\",\"photo\":\"a\"},{\"uid\":2,\"text\":\"B\"}]}"));
            fail("a malformed entry must make the whole call throw");
        } catch (Exception expected) {
            // photo missing in the second entry
        }
    }
}
