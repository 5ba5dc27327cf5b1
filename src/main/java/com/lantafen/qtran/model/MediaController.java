/*
 * Collects the video and audio files listed in the device's media store and groups them into
 * albums on one shared background thread. loadGalleryPhotosAlbums reads videos and then audio
 * through readEntries into one list. It sorts that list newest first and walks it once: the
 * catch-all album gets every entry, and a folder's album is created the first time one of its
 * entries appears. The finished lists go to the UI thread through NotificationCenter, and the
 * loader does not touch them again.
 */
package com.lantafen.qtran.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseArray;

import com.lantafen.qtran.NotificationCenter;
import com.lantafen.qtran.R;
import com.lantafen.qtran.Utils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the videos and audio files of the media store and groups them into albums by bucket.
 */
public class MediaController {

    /** Entries added to the media store within this time count as new. */
    private static final long NEW_ENTRY_MS = 24L * 60 * 60 * 1000;

    /**
     * A single worker runs loads one at a time, in the order they are requested, so two
     * overlapping requests never query the media store at once.
     */
    private static final ExecutorService loader = Executors.newSingleThreadExecutor();

    /**
     * imageId holds the row's _ID, and dateTaken is in milliseconds since the epoch, falling back
     * to the time the row was added.
     */
    public static class PhotoEntry implements Serializable {
        public int bucketId;
        public int imageId;
        public long dateTaken;
        public String path;
        public String thumbPath;
        public boolean isVideo;
        public boolean isAudio;
        public boolean isNew;
        /** In seconds. */
        public int duration;
        /** In bytes. */
        public long size;
        public String name;
    }

    /**
     * photos keeps the order entries are added in, which is newest first because the loader adds
     * them from the sorted list.
     */
    public static class AlbumEntry {
        public int bucketId;
        public String bucketName;
        public ArrayList<PhotoEntry> photos = new ArrayList<>();

        public AlbumEntry(int bucketId, String bucketName) {
            this.bucketId = bucketId;
            this.bucketName = bucketName;
        }
    }

    /**
     * Loads in the background and posts NotificationCenter.albumsDidLoaded on the UI thread with
     * the guid, the "all videos" album (null when there is no entry), the albums by bucket id and
     * the sorted albums: "all videos" first, then the others, newest entry first.
     */
    public static void loadGalleryPhotosAlbums(final int guid) {
        loader.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<PhotoEntry> entries = new ArrayList<>();
                ContentResolver resolver = Utils.applicationContext.getContentResolver();
                readEntries(resolver, false, entries);
                readEntries(resolver, true, entries);
                // Merges the two queries: Long.compare with b before a sorts by dateTaken
                // descending, so an entry at 2000 ms comes before one at 1000 ms.
                Collections.sort(entries, (a, b) -> Long.compare(b.dateTaken, a.dateTaken));

                final ArrayList<AlbumEntry> videoAlbumsSorted = new ArrayList<>();
                final SparseArray<AlbumEntry> albums = new SparseArray<>();
                AlbumEntry allVideos = null;
                // The catch-all album is made only when something was found; with no entries the
                // sorted list stays empty.
                if (!entries.isEmpty()) {
                    allVideos = new AlbumEntry(0, Utils.applicationContext.getString(R.string.all_video));
                    videoAlbumsSorted.add(allVideos);
                }
                // allVideos is non-null here because the loop runs only on a non-empty list.
                // Entries arrive newest first, so each folder album is appended when its newest
                // entry is met: entries from folders A, B, A give the order all videos, A, B.
                for (PhotoEntry entry : entries) {
                    allVideos.photos.add(entry);
                    AlbumEntry album = albums.get(entry.bucketId);
                    if (album == null) {
                        File parent = new File(entry.path).getParentFile();
                        // A path with no parent folder gets an empty album name, and readEntries
                        // gave it bucketId 0.
                        album = new AlbumEntry(entry.bucketId, parent != null ? parent.getName() : "");
                        albums.put(entry.bucketId, album);
                        videoAlbumsSorted.add(album);
                    }
                    album.photos.add(entry);
                }
                // Copied into a final local so the UI-thread runnable can capture it.
                final AlbumEntry allVideosAlbum = allVideos;
                Utils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.albumsDidLoaded,
                                guid, allVideosAlbum, albums, videoAlbumsSorted);
                    }
                });
            }
        });
    }

    /**
     * Adds the videos, or the audio files (as entries with isVideo and isAudio set), of the media
     * store. The bucket is the entry's folder: its id is the hash of the folder's lower-case path,
     * as the media store computes it.
     */
    private static void readEntries(ContentResolver resolver, boolean audio, ArrayList<PhotoEntry> out) {
        // Only the video projection asks for DATE_TAKEN, so for audio its column index is -1 and
        // dateTaken falls back to the time added.
        String[] projection = audio
                ? new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DISPLAY_NAME}
                : new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATE_TAKEN};
        Cursor cursor = null;
        try {
            cursor = resolver.query(audio ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
            if (cursor == null) {
                return;
            }
            long now = System.currentTimeMillis();
            int dateTakenColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                if (Utils.isEmpty(path)) {
                    continue;
                }
                PhotoEntry entry = new PhotoEntry();
                entry.imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                entry.path = path;
                File parent = new File(path).getParentFile();
                entry.bucketId = parent != null ? parent.getAbsolutePath().toLowerCase().hashCode() : 0;
                // DATE_ADDED is in seconds and is scaled to milliseconds. An entry added three
                // hours ago gives now - dateAdded = 10,800,000, which is below NEW_ENTRY_MS
                // (86,400,000), so isNew is true.
                long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED)) * 1000;
                long dateTaken = dateTakenColumn >= 0 ? cursor.getLong(dateTakenColumn) : 0;
                entry.dateTaken = dateTaken > 0 ? dateTaken : dateAdded;
                entry.isNew = now - dateAdded < NEW_ENTRY_MS;
                // Duration is read in milliseconds and truncated to whole seconds: 90,500 becomes
                // 90.
                entry.duration = (int) (cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DURATION)) / 1000);
                entry.size = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
                entry.name = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                if (Utils.isEmpty(entry.name)) {
                    entry.name = new File(path).getName();
                }
                entry.isVideo = true;
                entry.isAudio = audio;
                out.add(entry);
            }
        } catch (Exception e) {
            // e.g. no storage permission yet: the albums hold what could be read.
            Log.e("MediaController", "media store query failed", e);
        } finally {
            // Runs on every path, so the cursor is released even when a row throws part-way
            // through.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
