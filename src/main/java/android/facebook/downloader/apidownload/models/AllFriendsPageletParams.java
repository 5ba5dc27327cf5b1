/*
 * Mutable parameters for requesting one page of a friends listing: profile, collection and pagelet
 * tokens and a cursor, plus tab_key and sk fixed to "friends". Unlike the photo and video params,
 * the constructor takes profile_id first; all four arguments are Strings, so a swapped order still
 * compiles.
 */
package android.facebook.downloader.apidownload.models;

public class AllFriendsPageletParams {
    public AllFriendsPageletParams(String profile_id, String collection_token, String cursor, String pagelet_token) {
        this.profile_id = profile_id;
        this.collection_token = collection_token;
        this.cursor = cursor;
        this.pagelet_token = pagelet_token;
    }

    public String profile_id ;
    public String collection_token;
    public String cursor;
    public String pagelet_token;

    /**
     * tab_key and sk have no accessors and are read or changed through the public fields.
     */
    public String tab_key = "friends";
    public String sk = "friends";

    public String getProfile_id() {
        return profile_id;
    }

    public void setProfile_id(String profile_id) {
        this.profile_id = profile_id;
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

    public String getPagelet_token() {
        return pagelet_token;
    }

    public void setPagelet_token(String pagelet_token) {
        this.pagelet_token = pagelet_token;
    }
}
