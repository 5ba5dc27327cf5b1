package android.facebook.downloader.apidownload.models;

import java.util.ArrayList;

/**
 * Public-field holder for a batch of WatchVideoData plus a cursor.
 */
public class ListWatchVideoReturnData {
    public ArrayList<WatchVideoData> videos;
    public String cursor;
    /**
     * The constructor does not set this, so each instance starts with this heading.
     */
    public String header = "Top videos for you";


    public ListWatchVideoReturnData(ArrayList<WatchVideoData> videos, String cursor) {
        this.videos = videos;
        this.cursor = cursor;
    }
}
