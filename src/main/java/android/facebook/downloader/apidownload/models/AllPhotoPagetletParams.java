/*
 * Mutable parameters for requesting one page of a photos listing, with tab_key and sk both
 * starting as "photos". The constructor order is collection_token, cursor, profile_id,
 * pagelet_token; the arguments are all Strings, so a misordered call compiles silently.
 */
package android.facebook.downloader.apidownload.models;

public class AllPhotoPagetletParams {
    public String collection_token;
    public String cursor;
    public String profile_id;
    public String pagelet_token;
    /**
     * These defaults have no accessors, unlike the four constructor values.
     */
    public String tab_key = "photos";
    public String sk = "photos";

    public AllPhotoPagetletParams(String collection_token, String cursor, String profile_id,String pagelet_token) {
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
}
