/*
 * Declares no fields or methods, so only the implicit no-argument constructor exists.
 */
package android.facebook.downloader.apidownload.models;

public class ListPlaylistOfPageResponse {
}
