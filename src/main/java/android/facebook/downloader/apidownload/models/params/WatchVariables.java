/*
 * Public fields count, sectionID and cursor.
 */
package android.facebook.downloader.apidownload.models.params;

public class WatchVariables {
    /**
     * The only constructor overwrites this default, so the value 6 never survives construction.
     */
    public int count = 6;
    public String sectionID;
    public String cursor;

    public WatchVariables(int count, String sectionID, String cursor) {

        this.count = count;
        this.sectionID = sectionID;
        this.cursor = cursor;

    }

}
