package android.facebook.downloader.apidownload.models;

/**
 * One video of the watch feed: its id and title.
 */
public class WatchVideoData {
    String id;
    String title;

    public WatchVideoData(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
