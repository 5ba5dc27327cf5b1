/*
 * Pairs a list of PhotoDetailsData for an album with a setParam string, each exposed by a getter
 * and setter.
 */
package android.facebook.downloader.apidownload.models;

import java.util.List;

public class ListPhotosOfAlbumResponse {

    private List<PhotoDetailsData> photos;
    private String setParam;

    /**
     * Both arguments are stored as given, and the list is shared with the caller rather than
     * copied.
     */
    public ListPhotosOfAlbumResponse(List<PhotoDetailsData> photos, String setParam) {
        this.photos = photos;
        this.setParam = setParam;
    }

    public List<PhotoDetailsData> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoDetailsData> photos) {
        this.photos = photos;
    }

    public String getSetParam() {
        return setParam;
    }

    public void setSetParam(String setParam) {
        this.setParam = setParam;
    }
}
