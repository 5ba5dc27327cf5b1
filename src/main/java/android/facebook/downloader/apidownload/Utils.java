/*
 * Static helpers that a scraping client uses to pull values out of raw HTML, JSON and URL text,
 * mostly through regular expressions whose first capture group is returned. They also build random
 * identifiers, stream an InputStream into an OkHttp request body, and flatten a jsoup element into
 * text. The methods share no mutable state except the SecureRandom used for random strings. Most
 * lookups return an empty string or null rather than throwing when nothing matches, so callers
 * must check the result.
 */
package android.facebook.downloader.apidownload;

import android.facebook.downloader.apidownload.models.SearchResult;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.MimetypesFileTypeMap;

import okhttp3.Cookie;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONArray;
import org.jsoup.internal.StringUtil;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

public class Utils {
    public static boolean isEmpty(String text){
        return text == null || text.length()==0;
    }



    /**
     * Alphabet of 36 characters that randomString draws from, each with equal chance.
     */
    static final String AB = "0123456789abcdefghijklmnopqrstuvwxyz";
    /**
     * Shared by randomString only; the ID generators below each create a fresh java.util.Random
     * instead.
     */
    static SecureRandom rnd = new SecureRandom();

    public static final String NEW_CHROME_WEBVIEW = "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/76.0.3809.132 Mobile Safari/537.36";

    /**
     * Builds len characters, each picked independently from AB; len 0 gives "", and a negative len
     * throws from the StringBuilder constructor.
     */
    public static String randomString( int len ){
        StringBuilder sb = new StringBuilder( len );
        for( int i = 0; i < len; i++ ){
            sb.append( AB.charAt( rnd.nextInt(AB.length()) ) );
        }

        return sb.toString();
    }

    /**
     * Prints text in slices of at most 2000 characters. For example, length 4500 gives chunkCount
     * 2 and prints 0–2000, 2000–4000 and then the rest from 4000. An exact multiple such as 4000
     * makes the last pass print substring(4000), an empty line.
     */
    public static void logLoge(String s){
        if(s.length()>2000) {
            System.out.println("sb.length = " + s.length());
            int chunkCount = s.length() / 2000;     // integer division
            for (int i = 0; i <= chunkCount; i++) {
                int max = 2000 * (i + 1);
                if (max >= s.length()) {
                    System.out.println(s.substring(2000 * i));
                } else {
                    System.out.println(s.substring(2000 * i, max));
                }
            }
        }else{
            System.out.println(s);
        }
    }

    /**
     * Packs the current millisecond time above 22 random bits, which equals tstamp << 22 | (value
     * & 0x3FFFFF), and returns it as a decimal string. Each step is also printed to stdout.
     */
    public static String generateOfflineThreadingID(){
        long tstamp = now();
        System.out.println("now: " + tstamp);
        Random myRand = new Random();
        // nextFloat is in [0,1), so value falls in [0, 2^32), though a float gives fewer distinct
        // values than that.
        long value = (long) (myRand.nextFloat() * 4294967296.0f);
        System.out.println("value: " + value);
        System.out.println("bin value: " + Long.toBinaryString(value));
        // Prepending 22 zeros guarantees at least 22 characters, so the substring below works even
        // for value 0, which yields 22 zeros.
        String string = "0000000000000000000000" + Long.toBinaryString(value);
        System.out.println("string: " + string);
        String string22 = string.substring( string.length() - 22 );
        System.out.println("string22: " + string22);
        String msgs = Long.toBinaryString( tstamp ) + string22;
        System.out.println("bin ret: " + Long.toBinaryString( tstamp ));
        System.out.println("msgs: " + msgs);
        // parseLong accepts at most 63 significant bits, so the timestamp's binary form must fit
        // in 41 bits or this throws NumberFormatException.
        String ret = String.valueOf( Long.parseLong(msgs , 2 ) );
        System.out.println("result: " + ret);
        return ret;
    }

    /**
     * Milliseconds since the epoch, read through Calendar, so it matches System.currentTimeMillis.
     */
    public static long now() {
        return Calendar.getInstance().getTimeInMillis();
    }

    public static String generateMessageID(String threadID){
        long tstamp = now();
        long value = (long) (new Random().nextFloat() * 4294967296.0f);
        return String.format("<%s:%s-%s@mail.messages.example>", String.valueOf(tstamp), String.valueOf(value), threadID);
    }

    /**
     * Hex of a random value below 2^31 with a "0x" prefix and no zero padding, so the length
     * varies, for example "0x1a2b".
     */
    public static String getSignatureID(){
        return "0x" + Long.toHexString((long) (2.147483648E9f * new Random().nextFloat()));
    }

    /**
     * No expiresAt is set, so OkHttp treats the built cookie as a session cookie; it is also
     * marked httpOnly and secure, and its fields come from the literals below.
     */
    public static Cookie createNonPersistentCookie(String cookieHeader) {
        String[] split = cookieHeader.split(";");
        for(String sp : split){
        }

        return new Cookie.Builder()
                .domain("cookies.example")
                .path("/")
                .name("cookie-name")
                .value("cookie-value")
                .httpOnly()
                .secure()
                .build();
    }

    /**
     * Looks the type up by file name in a new MimetypesFileTypeMap on every call. Names ending in
     * "png", in any case and even without a dot, are forced to "image/png". Names the map does not
     * know get its default type.
     */
    public static String getMimeType(File file) {
        MimetypesFileTypeMap mimeTypesMap = new MimetypesFileTypeMap();
        String type = mimeTypesMap.getContentType(file);
        if (file.getName().toLowerCase().endsWith("png")) {
            return "image/png";
        }
        System.out.println("Mime Type of " + file.getName() + " is " + type);
        return type;
    }

    /**
     * Returns the text after the last dot, or "" when there is no dot or the only dot is the first
     * character, as in ".profile". The dot is not limited to the file name, so "a.d/file" gives
     * "d/file".
     */
    public static String getFileExtension(String path){
        String extension = "";

        int i = path.lastIndexOf('.');
        if (i > 0) {
            extension = path.substring(i+1);
        }
        return extension;
    }
    /**
     * Streams the input into a request body. The length is unknown (-1), so the body is sent
     * chunked and all of the stream goes out.
     */
    public static RequestBody create(final MediaType mediaType, final InputStream inputStream) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                return -1;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(inputStream);
                    sink.writeAll(source);
                } finally {
                    // Closing the Okio source also closes inputStream, so this body can be written
                    // out only once.
                    source.close();
                }
            }
        };
    }

    /**
     * Only the text between the first and second "?" is parsed, and each pair keeps just the part
     * before any second "=". Keys without "=" map to "", and a repeated key keeps its last value.
     * Example: "x?a=1&b=%20&a=2" gives {a=2, b=" "}. A "#fragment" is not stripped and stays in
     * the last value. UTF-8 support is guaranteed by Java, so the catch should never run.
     */
    public static Map<String, String> getQueryParams(String url) {
        try {
            Map<String, String> params = new HashMap<>();
            String[] urlParts = url.split("\\?");
            if (urlParts.length > 1) {
                String query = urlParts[1];
                for (String param : query.split("&")) {
                    String[] pair = param.split("=");
                    String key = URLDecoder.decode(pair[0], "UTF-8");
                    String value = "";
                    if (pair.length > 1) {
                        value = URLDecoder.decode(pair[1], "UTF-8");
                    }
                    params.put(key, value);
                }
            }
            return params;
        } catch (UnsupportedEncodingException ex) {
            throw new AssertionError(ex);
        }
    }
    /**
     * The regex must define capture group 1 or group(1) throws; the loop returns on its first
     * match, so it acts as an if. The result can be null when group 1 did not take part in the
     * match.
     */
    public static String getTextBetween(String text , String regex){
        Matcher matcher = Pattern.compile(regex).matcher(text);
        // Only the first occurrence is returned
        while(matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }
    /**
     * Collects group 1 of every non-overlapping match in order and prints each one; no match gives
     * an empty list.
     */
    public static ArrayList<String> getAllTextBetween(String text , String regex){
        Matcher matcher = Pattern.compile(regex).matcher(text);
        // Check all occurrences
        ArrayList<String> result = new ArrayList<>();
        while(matcher.find()) {
            String r = matcher.group(1);
            result.add(r);
            System.out.println(r);
        }
        return result;
    }

    /**
     * Returns the first group-1 capture that contains check. Example: regex "id=(\\d+)" on "id=12
     * id=345" with check "4" returns "345"; with no such capture it returns "".
     */
    public static String getTextBetweenContain(String text , String regex,String check){
        Matcher matcher = Pattern.compile(regex).matcher(text);
        // Check all occurrences
        while(matcher.find()) {
            String r = matcher.group(1);
            if(r.contains(check)) {
                return r;
            }
        }
        return "";
    }

    /**
     * Reverses the escapes for '=', ':', '&', HTML "&amp;" and "\/". Null is returned as is.
     */
    public static String unescapeFacebook(String s) {
        if(s==null)
            return null;
        s = s.replace("\\3d ", "=");
        s = s.replace("\\3a ", ":");
        s = s.replace("\\26 ", "&");
        s = s.replace("&amp;" , "&");
        s = s.replace("\\/" , "/");
        return s;
    }

    /**
     * Reads the whole stream as UTF-8. A read error is thrown on as an unchecked exception, so no
     * partial text is returned as if complete. The stream is left open.
     */
    public static String slurp(final InputStream is, final int bufferSize)
    {
        // bufferSize must be positive: a negative size throws here, and 0 makes each read return 0
        // so the loop never sees end of stream.
        final char[] buffer = new char[bufferSize];
        final StringBuilder out = new StringBuilder();
        try {
            final Reader in = new InputStreamReader(is, "UTF-8");
            for (;;) {
                int rsz = in.read(buffer, 0, buffer.length);
                if (rsz < 0)
                    break;
                out.append(buffer, 0, rsz);
            }
        }
        catch (UnsupportedEncodingException ex) {
            // UTF-8 is always supported, so this branch is not expected to run; if it did, an
            // empty string would be returned.
            ex.printStackTrace();
        }
        catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        return out.toString();
    }

    /**
     * Takes the first token shaped like digits_digits_digits_n and returns its middle number. For
     * example, ".../123_456_789_n.jpg" gives "456". It returns null for null or empty input or
     * when no such token exists.
     */
    public static String getPhotoIdFromImageUrl(String imageUrl) {
        if(isEmpty(imageUrl))
            return null;
        String regex = "(\\d+_\\d+_\\d+_n)";
        Matcher matcher = Pattern.compile(regex).matcher(imageUrl);
        // Check all occurrences
        while(matcher.find()) {
            String rr = matcher.group(1);
            if(!isEmpty(rr)){
                String[] split = rr.split("_");
                return split[1];
            }
        }
        return null;
    }

    /**
     * Returns true as soon as any "digitsxdigits" run appears anywhere in the URL, such as
     * "p320x320"; a match always has a non-empty group. A null URL throws.
     */
    public static boolean checkIfPhotoUrlIsNotFullSize(String imageUrl) {
        String regex = "(\\d+x\\d+)";
        Matcher matcher = Pattern.compile(regex).matcher(imageUrl);
        // Check all occurrences
        while(matcher.find()) {
            String rr = matcher.group(1);
            if(!isEmpty(rr)){
                return true;
            }
        }
        return false;
    }

    /**
     * Extracts a single ID and a single URL, each from its first match in the whole response.
     * Every "u_" token found is then mapped to that same pair in both caller-owned maps,
     * overwriting existing keys. VIDEO searches read the backslash-escaped action_intent_target_id
     * and the "url" key. Other types take "result_id" up to the next comma and the "uri" key.
     * Missing values are stored as "".
     */
    public static void mapActionid2FacebookId(String htmlResponse, HashMap<String, String> action2Url, HashMap<String, String> action2FacebookId, SearchResult.SEARCH_TYPE searchType) {
        String matchStr = Pattern.quote("\"result_id\":") + "(.*?)" + Pattern.quote(",");
        String facebookId = Utils.getTextBetween(htmlResponse,
                (SearchResult.SEARCH_TYPE.VIDEO == searchType ?  Pattern.quote("\\\"action_intent_target_id\\\":\\\"")+ "(.*?)"+Pattern.quote("\\\"")  : matchStr));
        String urlreg = Pattern.quote("\"uri\":\"")+"(.*?)"+Pattern.quote("\"");
        String videoSearchRegex = Pattern.quote("\"url\":\"")+"(.*?)"+Pattern.quote("\"");
        String profileUrl = Utils.getTextBetween(htmlResponse,(SearchResult.SEARCH_TYPE.VIDEO == searchType ? videoSearchRegex: urlreg));

        // Matches "u_", one word character, "_" and one to three word characters, such as
        // "u_0_1a"; a longer tail like "u_0_abcd" matches only "u_0_abc".
        String regex = "u_\\w_\\w{1,3}";
        Matcher matcher = Pattern.compile(regex).matcher(htmlResponse);
        // Check all occurrences
        while(matcher.find()) {
            String rr = matcher.group(0);
            if(!Utils.isEmpty(rr)){
                action2Url.put(rr, profileUrl);
                action2FacebookId.put(rr, facebookId);
            }
        }
    }

    public static String extractThumbnailFromDiv(Element result) {



        // jsoup returns the attribute of the first matched element that has it, or "" when none
        // does, which triggers the fallback to an i.img whose style mentions jpg.
        String attr = result.select("img.img").attr("style");
        if(isEmpty(attr)){
            attr = result.select("i.img[style*=jpg]").attr("style");
        }

        // Pulls the text between url(' and the next single quote out of the style value and then
        // reverses the escaping; otherwise it returns "".
        String fullSizeUrl = Utils.getTextBetween(attr, Pattern.quote("url('") + "(.*?)" + Pattern.quote("'"));
        if(!Utils.isEmpty(fullSizeUrl)){
            return unescapeFacebook(fullSizeUrl);

        }
        return "";
    }

    /**
     * Applies only when the array has more than two items and starts with
     * "InitMMoreItemAutomatic". It then takes the first "href" value from the JSON text of the
     * whole array, returned as it appears there without unescaping. Otherwise it returns "".
     */
    public static String getLoadMoreUrlFromJSONArray(JSONArray arr) {
        if(arr.length() > 2 && arr.getString(0).equals("InitMMoreItemAutomatic")){
            String urlreg = Pattern.quote("\"href\":\"")+"(.*?)"+Pattern.quote("\"");
            return getTextBetween(arr.toString(), urlreg);
        }
        return "";
    }

    /**
     * Joins with commas and no spaces; an empty list gives "", and a null element is appended as
     * "null".
     */
    public static String convertUsingStringBuilder(List<String> actions) {
        StringBuilder sb = new StringBuilder();
        for(String s : actions) {
            if(sb.length() > 0) {
                sb.append(",");
            }
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Prints one generated threading ID along with its debug trace.
     */
    public static void main(String[] args) {
        String result = generateOfflineThreadingID();
        System.out.println("result: " + result);
    }

    /**
     * Walks the element depth-first and appends every descendant text node's whole text followed
     * by a newline, including whitespace-only nodes. releaseBuilder returns the string and hands
     * the pooled builder back, so accum must not be used after that.
     */
    public static String getSeparatedText(Element element) {
        final StringBuilder accum = StringUtil.borrowBuilder();
        NodeTraversor.traverse(new NodeVisitor() {
            public void head(Node node, int depth) {
                if (node instanceof TextNode) {
                    TextNode textNode = (TextNode) node;
                    accum.append(textNode.getWholeText()    + "\n");
                }
            }

            public void tail(Node node, int depth) {

            }
        }, element);

        return StringUtil.releaseBuilder(accum);
    }
}
