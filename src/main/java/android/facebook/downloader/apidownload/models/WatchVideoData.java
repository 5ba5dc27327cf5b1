package android.facebook.downloader.apidownload.models;

/**
 * One video of the watch feed, as listed by ListWatchVideoReturnData.
 */
public class WatchVideoData {
}
