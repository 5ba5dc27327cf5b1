/*
 * Holds paging parameters: a cursor, a fetch size and a set string, each with a getter and setter,
 * plus three fixed private defaults.
 */
package android.facebook.downloader.apidownload.models;

public class PageletViewerParams {
    private String cursor;
    private int fetchSize;
    private String set;

    /**
     * No accessor reaches these three fields, so every instance keeps these initial values.
     */
    private boolean is_from_groups = false;
    private String tagSuggestionMode = "everyone";
    private String end = "10210500619577094";

    /**
     * Only cursor, fetchSize and set come from the caller. fetchSize is stored without any range
     * check.
     */
    public PageletViewerParams(String cursor, int fetchSize, String set) {
        this.cursor = cursor;
        this.fetchSize = fetchSize;
        this.set = set;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public int getFetchSize() {
        return fetchSize;
    }

    public void setFetchSize(int fetchSize) {
        this.fetchSize = fetchSize;
    }

    public String getSet() {
        return set;
    }

    public void setSet(String set) {
        this.set = set;
    }
}
