package android.facebook.downloader.apidownload.models;

/**
 * One album of a user: its id and title.
 */
public class AlbumDetails {
    String id;
    String title;

    public AlbumDetails(String id, String title) {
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
