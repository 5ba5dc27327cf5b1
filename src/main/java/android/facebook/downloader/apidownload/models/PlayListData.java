/*
 * Describes one playlist: its name, its id, the id of the page it belongs to and a list of
 * VideoDetailsData previews, all mutable through setters.
 */
package android.facebook.downloader.apidownload.models;

import java.util.List;

public class PlayListData {
    List<VideoDetailsData> listPreviewVideos;
    String playlistName;
    String playlistId;
    String pageID;

    /**
     * The argument order is list, name, playlist id, page id. The two id strings share a type, so
     * swapping them still compiles.
     */
    public PlayListData(List<VideoDetailsData> listPreviewVideos, String playlistName, String playlistId, String pageID) {
        this.listPreviewVideos = listPreviewVideos;
        this.playlistName = playlistName;
        this.playlistId = playlistId;
        this.pageID = pageID;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this object.
     */
    public List<VideoDetailsData> getListPreviewVideos() {
        return listPreviewVideos;
    }

    public void setListPreviewVideos(List<VideoDetailsData> listPreviewVideos) {
        this.listPreviewVideos = listPreviewVideos;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public String getPageID() {
        return pageID;
    }

    public void setPageID(String pageID) {
        this.pageID = pageID;
    }
}
