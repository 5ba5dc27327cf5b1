/*
 * Carries one page of photo results: a mutable list of PhotoDetailsData plus a string link for
 * continuing past this page.
 */
package android.facebook.downloader.apidownload.models;

import java.util.ArrayList;

public class ListPagePhotosResponse {

    ArrayList<PhotoDetailsData> photos;
    String albumCusorLink;

    /**
     * The albumLink argument is stored as albumCusorLink. The list is kept by reference, not
     * copied.
     */
    public ListPagePhotosResponse(ArrayList<PhotoDetailsData> photos, String albumLink) {
        this.photos = photos;
        this.albumCusorLink = albumLink;
    }

    public ArrayList<PhotoDetailsData> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<PhotoDetailsData> photos) {
        this.photos = photos;
    }

    public String getAlbumCusorLink() {
        return albumCusorLink;
    }

    public void setAlbumCusorLink(String albumCusorLink) {
        this.albumCusorLink = albumCusorLink;
    }
}
