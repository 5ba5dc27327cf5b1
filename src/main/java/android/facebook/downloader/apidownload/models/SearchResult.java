package android.facebook.downloader.apidownload.models;

/**
 * A search on the site. SEARCH_TYPE tells a video search from a people search, whose results are
 * read with different id and url patterns (see Utils.mapActionid2FacebookId).
 */
public class SearchResult {
    /**
     * Only these two kinds; each has its own result patterns.
     */
    public enum SEARCH_TYPE {
        VIDEO,
        USER
    }
}
