/*
 * One page of album results: the AlbumDetails list plus the URL for loading more. The constructor
 * keeps the given list itself, so later changes to it show through getAlbums.
 */
package android.facebook.downloader.apidownload.models;

import java.util.List;

public class ListAlbumsResponse {
    private List<AlbumDetails> albums;
    private String moreUrl;

    public ListAlbumsResponse(List<AlbumDetails> albums, String moreUrl) {
        this.albums = albums;
        this.moreUrl = moreUrl;
    }

    public List<AlbumDetails> getAlbums() {
        return albums;
    }

    public void setAlbums(List<AlbumDetails> albums) {
        this.albums = albums;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }
}
