package android.facebook.downloader.apidownload.models;

/**
 * One album of a user, as listed by ListAlbumsResponse.
 */
public class AlbumDetails {
}
