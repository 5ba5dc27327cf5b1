/*
 * Contact record filled either from constructor arguments or from one JSON suggestion entry, with
 * getFriendSuggestions turning an "entries" array into a list. All fields are public, and the
 * boolean flags have two getter spellings each. The lowercase name is computed lazily from name
 * and cached. clickCount and click_count are separate fields, as noted below.
 */
package android.facebook.downloader.apidownload.models;

import android.facebook.downloader.apidownload.Utils;

import java.util.ArrayList;
import java.util.List;

import jdk.nashorn.internal.ir.annotations.Ignore;

import org.json.JSONArray;
import org.json.JSONObject;

public class Friend {
    public String id;
    public String mThumbSrcSmall;
    public boolean is_friend;
    public boolean is_nonfriend_messenger_contact;
    public String alternateName;
    public String thumbSrc;

    public String firstName;
    public String name;
    public String uri;
    public String type;
    public String description;
    public String searchSubText;
    /**
     * Set by the JSON and four-argument constructors but not returned by getClick_count, which
     * reads the separate click_count field.
     */
    public int clickCount;
    public boolean isUser;
    /**
     * Cache filled by getLowerName; it is not cleared when name changes.
     */
    public String lowerName;
    public boolean is_blocked;
    public long lat;
    public int p;
    public int vc;
    public int click_count;


    public String getSearchSubText() {
        return searchSubText;
    }

    public void setSearchSubText(String searchSubText) {
        this.searchSubText = searchSubText;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Ignore
    public Friend(String name, String id) {
        this.name = name;
        this.id = id;
    }

    /**
     * Argument order differs from the field assignment order below; the seven String arguments
     * make a swapped call compile without error.
     */
    public Friend(String id, String firstName, String name, String mThumbSrcSmall, boolean is_friend, boolean is_nonfriend_messenger_contact, String alternateName, String thumbSrc, String uri) {
        this.mThumbSrcSmall = mThumbSrcSmall;
        this.is_friend = is_friend;
        this.is_nonfriend_messenger_contact = is_nonfriend_messenger_contact;
        this.alternateName = alternateName;
        this.thumbSrc = thumbSrc;
        this.firstName = firstName;
        this.name = name;
        this.uri = uri;
        this.id = id;
    }

    /**
     * Same two values as the (name, id) constructor plus thumbSrc in the middle, so id moves to
     * third place.
     */
    public Friend(String name, String thumbSrc, String id) {
        this.name = name;
        this.thumbSrc = thumbSrc;
        this.id = id;
    }

    public String getmThumbSrcSmall() {
        return mThumbSrcSmall;
    }

    public void setmThumbSrcSmall(String mThumbSrcSmall) {
        this.mThumbSrcSmall = mThumbSrcSmall;
    }

    public boolean is_friend() {
        return is_friend;
    }

    public void setIs_friend(boolean is_friend) {
        this.is_friend = is_friend;
    }

    public boolean is_nonfriend_messenger_contact() {
        return is_nonfriend_messenger_contact;
    }

    public void setIs_nonfriend_messenger_contact(boolean is_nonfriend_messenger_contact) {
        this.is_nonfriend_messenger_contact = is_nonfriend_messenger_contact;
    }

    public String getAlternateName() {
        return alternateName;
    }

    public void setAlternateName(String alternateName) {
        this.alternateName = alternateName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumbSrc() {
        return thumbSrc;
    }

    public void setThumbSrc(String thumbSrc) {
        this.thumbSrc = thumbSrc;
    }

    public String mThumbSrcLarge;
    public String getmThumbSrcLarge() {
        return mThumbSrcLarge;
    }

    public void setmThumbSrcLarge(String mThumbSrcLarge) {
        this.mThumbSrcLarge = mThumbSrcLarge;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Builds the mobile thread URL straight from id; a null id gives a URL ending in "null".
     */
    public String getMessageLink(){
        return "https://m.facebook.com/messages/thread/" + id;
    }

    /**
     * Computes the lowercase name only when the cache is empty and name is not, using the default
     * locale. A later setName is not reflected until setLowerName clears or replaces the cache.
     */
    public String getLowerName() {
        if(Utils.isEmpty(lowerName) && !Utils.isEmpty(name))
            this.lowerName = name.toLowerCase();
        return lowerName;
    }

    public boolean isIs_friend() {
        return is_friend;
    }

    public boolean isIs_nonfriend_messenger_contact() {
        return is_nonfriend_messenger_contact;
    }

    /**
     * Returns click_count, which the constructors never set, so it stays 0 unless setClick_count
     * is called.
     */
    public int getClick_count() {
        return click_count;
    }

    public void setClick_count(int click_count) {
        this.click_count = click_count;
    }

    public boolean isIs_blocked() {
        return is_blocked;
    }

    public void setIs_blocked(boolean is_blocked) {
        this.is_blocked = is_blocked;
    }

    public long getLat() {
        return lat;
    }

    public void setLat(long lat) {
        this.lat = lat;
    }

    public int getP() {
        return p;
    }

    public void setP(int p) {
        this.p = p;
    }

    public int getVc() {
        return vc;
    }

    public void setVc(int vc) {
        this.vc = vc;
    }

    public void setLowerName(String lowerName) {
        this.lowerName = lowerName;
    }

    /**
     * Requires "uid", "text" and "photo" and throws if any is missing; "subtext", "clickCount" and
     * "type" are optional. isUser is true only when type equals "user". Example:
     * {"uid":5,"text":"A","photo":"p","type":"page"} gives id "5" and isUser false.
     */
    public Friend(JSONObject fo) throws Exception {
        this.id = String.valueOf(fo.getLong("uid"));
        this.name = fo.getString("text");
        if(fo.has("subtext") && !fo.isNull("subtext"))
            this.searchSubText = fo.getString("subtext");
        this.thumbSrc = fo.getString("photo");
        if(fo.has("clickCount"))
            this.clickCount = fo.getInt("clickCount");
        if(fo.has("type"))
            this.isUser = "user".equals(fo.getString("type"));
    }

    /**
     * One malformed entry throws and discards the whole list; an empty "entries" array gives an
     * empty list.
     */
    public static List<Friend> getFriendSuggestions(JSONObject o) throws Exception {
        List<Friend> l = new ArrayList<Friend>();
        JSONArray jsonArray = o.getJSONArray("entries");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject fo = jsonArray.getJSONObject(i);
            l.add(new Friend(fo));
        }
        return l;
    }

    public Friend(String name, String thumbSrc, String id, int clickCount) {
        this.name = name;
        this.thumbSrc = thumbSrc;
        this.id = id;
        this.clickCount = clickCount;
    }

}
