package android.facebook.downloader.apidownload.models;

/**
 * One photo in a list page, known by its id; the full-size URL is asked for separately.
 */
public class PhotoDetailsData {
    /**
     * The photo's id, used later to ask for its full-size URL.
     */
    String id;

    public PhotoDetailsData(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
