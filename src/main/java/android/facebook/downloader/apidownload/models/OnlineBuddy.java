package android.facebook.downloader.apidownload.models;

/**
 * Four public fields and no constructor, so the numbers start at zero and id starts as null.
 */
public class OnlineBuddy {
    public int vc;
    public int p;
    public String id;
    public long lat;
}
