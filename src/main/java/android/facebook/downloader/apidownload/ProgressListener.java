/*
 * Callback that reports bytes read so far, the total content length, and whether reading has
 * finished.
 */
package android.facebook.downloader.apidownload;

public interface ProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
}
