/*
 * Mutable parameters for requesting one page of a video listing. The constructor order is the same
 * as the photo params. The defaults differ between the two keys: tab_key is "videos_of" while sk
 * is "videos", and disablepager starts false.
 */
package android.facebook.downloader.apidownload.models;

public class AllVideoPageletParams {
    public String collection_token;
    public String cursor;
    public String profile_id;
    public String pagelet_token;
    /**
     * Only tab_key among the defaults has a getter and setter; sk and disablepager are changed
     * through the public fields.
     */
    public String tab_key = "videos_of";
    public boolean disablepager = false;
    public String sk = "videos";

    public AllVideoPageletParams(String collection_token, String cursor, String profile_id, String pagelet_token) {
        this.collection_token = collection_token;
        this.cursor = cursor;
        this.profile_id = profile_id;
        this.pagelet_token = pagelet_token;
    }

    public String getCollection_token() {
        return collection_token;
    }

    public void setCollection_token(String collection_token) {
        this.collection_token = collection_token;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public String getProfile_id() {
        return profile_id;
    }

    public void setProfile_id(String profile_id) {
        this.profile_id = profile_id;
    }

    public String getPagelet_token() {
        return pagelet_token;
    }

    public void setPagelet_token(String pagelet_token) {
        this.pagelet_token = pagelet_token;
    }

    public String getTab_key() {
        return tab_key;
    }

    public void setTab_key(String tab_key) {
        this.tab_key = tab_key;
    }
}
