/*
 * Video counterpart of ListPhotoResponseData: holds two token strings, a cursor and a list of
 * VideoDetailsData, each readable and replaceable through getters and setters.
 */
package android.facebook.downloader.apidownload.models;

import java.util.List;

public class ListVideoResponseData {

    private String collectionToken;
    private String pageletToken;
    private String cursor;

    /**
     * Arguments map in order to collectionToken, pageletToken, cursor and videos. The list is kept
     * by reference, so changes the caller makes to it show through getVideos.
     */
    public ListVideoResponseData(String collectionToken, String pageletToken, String cursor, List<VideoDetailsData> videos) {
        this.collectionToken = collectionToken;
        this.pageletToken = pageletToken;
        this.cursor = cursor;
        this.videos = videos;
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

    public List<VideoDetailsData> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoDetailsData> videos) {
        this.videos = videos;
    }

    /**
     * Declared last but still set by the constructor, because field position does not affect
     * assignment.
     */
    private List<VideoDetailsData> videos;
}
