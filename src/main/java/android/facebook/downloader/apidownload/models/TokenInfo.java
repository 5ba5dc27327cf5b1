/*
 * Groups three strings, a collection token, a pagelet token and rev, with a getter and setter for
 * each.
 */
package android.facebook.downloader.apidownload.models;

public class TokenInfo {
    private String pageletToken;
    private String collectionToken;
    private String rev;

    /**
     * Takes collectionToken first, unlike the field order above. All three are Strings, so mixing
     * them up compiles without error.
     */
    public TokenInfo(String collectionToken, String pageletToken, String rev) {
        this.collectionToken = collectionToken;
        this.pageletToken = pageletToken;
        this.rev = rev;
    }

    public String getPageletToken() {
        return pageletToken;
    }

    public void setPageletToken(String pageletToken) {
        this.pageletToken = pageletToken;
    }

    public String getCollectionToken() {
        return collectionToken;
    }

    public void setCollectionToken(String collectionToken) {
        this.collectionToken = collectionToken;
    }

    public String getRev() {
        return rev;
    }

    public void setRev(String rev) {
        this.rev = rev;
    }
}
