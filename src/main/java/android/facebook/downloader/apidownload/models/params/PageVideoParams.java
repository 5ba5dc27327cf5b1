/*
 * Public-field parameter set holding the cursor, last_fbid, page and playlist strings.
 */
package android.facebook.downloader.apidownload.models.params;

public class PageVideoParams {
    public String cursor;
    public String last_fbid;
    public String page;
    public String playlist;

    /**
     * The cursor argument comes last here, though the cursor field is declared first.
     */
    public PageVideoParams(String last_fbid, String page, String playlist, String cursor) {
        this.last_fbid = last_fbid;
        this.page = page;
        this.playlist = playlist;

        this.cursor = cursor;
    }

}
