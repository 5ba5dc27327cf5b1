/*
 * One page of friends together with the collection token, pagelet token and cursor that came with
 * it. The constructor stores the caller's list itself rather than a copy, and each setter replaces
 * a single value without checking it, so a null cursor or list passes through unchanged.
 */
package android.facebook.downloader.apidownload.models;

import java.util.List;

public class ListFriendResponseData {
    private String collectionToken;
    private String pageletToken;
    private String cursor;
    private List<Friend> friends;

    public ListFriendResponseData(String collectionToken, String pageletToken, String cursor, List<Friend> friends) {
        this.collectionToken = collectionToken;
        this.pageletToken = pageletToken;
        this.cursor = cursor;
        this.friends = friends;
    }

    public String getCollectionToken() {
        return collectionToken;
    }

    public void setCollectionToken(String collectionToken) {
        this.collectionToken = collectionToken;
    }

    public String getPageletToken() {
        return pageletToken;
    }

    public void setPageletToken(String pageletToken) {
        this.pageletToken = pageletToken;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public List<Friend> getFriends() {
        return friends;
    }

    public void setFriends(List<Friend> friends) {
        this.friends = friends;
    }
}
