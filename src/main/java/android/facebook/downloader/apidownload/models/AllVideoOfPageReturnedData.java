/*
 * Pairs one batch of VideoDetailsData with the cursor string returned alongside it. The
 * constructor stores the given list itself rather than a copy, and the fields are package-visible.
 */
package android.facebook.downloader.apidownload.models;

import java.util.ArrayList;

public class AllVideoOfPageReturnedData {
    ArrayList<VideoDetailsData> videos;
    String cursor;

    public AllVideoOfPageReturnedData(ArrayList<VideoDetailsData> videos, String cursor) {
        this.videos = videos;
        this.cursor = cursor;
    }

    public ArrayList<VideoDetailsData> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<VideoDetailsData> videos) {
        this.videos = videos;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }
}
