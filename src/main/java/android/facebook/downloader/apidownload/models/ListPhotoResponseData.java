/*
 * Holds one photo listing result: two token strings, a cursor and a list of PhotoDetailsData, each
 * readable and replaceable through getters and setters.
 */
package android.facebook.downloader.apidownload.models;

import java.util.List;

public class ListPhotoResponseData {


    /**
     * Arguments map in order to collectionToken, pageletToken, cursor and photos. The photos list
     * is stored by reference, so later changes the caller makes to it show through getPhotos.
     */
    public ListPhotoResponseData(String collectionToken, String pageletToken, String cursor, List<PhotoDetailsData> photos) {
        this.collectionToken = collectionToken;
        this.pageletToken = pageletToken;
        this.cursor = cursor;
        this.photos = photos;
    }

    private String collectionToken;
    private String pageletToken;
    private String cursor;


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

    /**
     * Declared after the constructor but still assigned by it, since field position has no effect
     * on assignment.
     */
    private List<PhotoDetailsData> photos;

    public List<PhotoDetailsData> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoDetailsData> photos) {
        this.photos = photos;
    }
}
