/*
 * Runs media download jobs as a foreground service: each start command that names a component and
 * an action posts a notification and hands the intent to a new DownloadThread. The thread picks a
 * branch by action, gathers photo or video ids or plain URLs, and saves each item under a
 * per-source folder in the public Downloads directory through downloadPhotosByUrl. Items already
 * on disk are found by existsPhoto or existsVideo and skipped, so a repeated job only fetches what
 * is missing. Videos that come as separate video and audio streams are downloaded to two temporary
 * files and muxed into one MP4 with mp4parser. Each thread updates its own notification by a
 * unique id, and the shared runningRequest counter decides when a finishing thread broadcasts
 * completion and stops the service.
 */
package com.lantafen.qtran.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.facebook.downloader.apidownload.FacebookPhotoDownloader;
import android.facebook.downloader.apidownload.models.ListPagePhotosResponse;
import android.facebook.downloader.apidownload.models.PhotoDetailsData;
import android.facebook.downloader.apidownload.models.VideoDetailsData;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantafen.qtran.MainActivity;
import com.lantafen.qtran.QApplication;
import com.lantafen.qtran.R;
import com.lantafen.qtran.Utils;
import com.lantafen.qtran.model.ParcableAlbumDetails;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;

public class DownloadJob extends Service{
    /**
     * This counts the download threads still running across all start commands. The service only
     * stops itself when the last thread brings it below 1. onCreate resets it to 0. It is atomic
     * because the start commands and the download threads change it at the same time.
     */
    private static final AtomicInteger runningRequest = new AtomicInteger();
    /**
     * Id of the single foreground notification that every start command posts and passes to
     * startForeground; the download threads report under their own ids from NotificationID
     * instead, so several jobs can show separate progress at once.
     */
    private int notificationId = 123456;
    /**
     * Intent extra keys and action strings: the action picks the branch in DownloadThread.run, and
     * the extras supply a parcelable album, the owner name that becomes the folder, the owner id
     * used to page through photos, and the list under DOWNLOAD_IDS_KEY, which holds ids for the
     * BY_IDS actions and URLs for the BY_URLS actions.
     */
    final public static String ALBUM_KEY = "album_id_key";
    final public static String ALBUM_NAME_KEY = "album_name_key";
    final public static String DOWNLOAD_PHOTOS_BY_URLS_ACTION = "download_photos_by_urls";
    final public static String DOWNLOAD_VIDEO_BY_URLS_ACTION = "download_video_by_urls";
    final public static String DOWNLOAD_AUDIO_BY_URLS_ACTION = "download_audio_by_urls";
    final public static String DOWNLOAD_PHOTOS_BY_IDS_ACTION = "download_photos_by_ids";
    final public static String DOWNLOAD_VIDEO_BY_IDS_ACTION = "download_video_by_ids";
    final public static String USER_OWNER_NAME_KEY = "user_owner_name_key";
    final public static String USER_OWNER_ID = "user_owner_id_key";
    final public static String DOWNLOAD_ALL_PHOTO_FROM_PAGE ="download_all_photo_from_page";
    final public static String DOWNLOAD_ALL_PHOTO_BY_USER ="download_all_photo_by_an_user";
    final public static String DOWNLOAD_ALL_PHOTO_IN_ALBUM="download_all_photo_in_album";
    final public static String DOWNLOAD_IDS_KEY="download_ids";
    final public static String TAG = "DownloadJob";
    /**
     * Looked up once in onCreate and shared by onStartCommand, every DownloadThread and the
     * progress listeners inside downloadPhotosByUrl.
     */
    NotificationManager mNotifyManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mNotifyManager =(NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        runningRequest.set(0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents that are null or lack a component or action start no thread and leave
        // runningRequest alone, so the counter only counts threads that will later decrement it.
        if( intent!=null && intent.getComponent()!=null && !Utils.isEmpty(intent.getAction())) {
            // Incremented here, before the thread exists, so the single decrement at the thread's
            // end balances it, and a job still being set up keeps another thread's finish from
            // stopping the service.
            runningRequest.incrementAndGet();
            Toast.makeText(getApplicationContext(),R.string.in_progress,Toast.LENGTH_LONG).show();
            String channelId = "lite_channel_00003";

            // Notification channels exist only from Android 8.0; creating a channel whose id
            // already exists adds no second channel, so this can run on every start. On older
            // releases the fixed channel id is handed to the builder and not used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                CharSequence name = "Facebook downloading";
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
                mNotifyManager.createNotificationChannel(mChannel);
                channelId = mChannel.getId();
            }

            final int icon = R.drawable.ic_file_download_statusbar;
            // One builder per start command; it goes to this job's thread, which keeps rewriting
            // its title, text and progress, so each job's notification changes independently of
            // the others.
            final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this,channelId);
            // A failure while posting the notification or logging the event is only printed; the
            // download thread below still starts.
            try {


                // A tap on the notification opens the downloaded-videos screen.
                PendingIntent pending = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
                String action = intent.getAction();
                // The foreground notice keeps this generic title for the service's lifetime; the
                // per-job titles go to the thread's own notification id.
                Notification notify = mBuilder.setContentTitle("Download in progress").setSmallIcon(icon)
                        .setContentIntent(pending).setTicker(getString(R.string.app_name)).build();
                mNotifyManager.notify(notificationId, notify);
                // Every start command calls startForeground with the same id, so the service keeps
                // one foreground notification however many jobs run.
                startForeground(notificationId, notify);
                Bundle bundle = new Bundle();
                // The trailing space is part of the logged value; the finish event in run logs the
                // action the same way.
                bundle.putString("action", action + " ");

                QApplication.mFirebaseAnalytics.logEvent("download_request", bundle);
            }catch (Exception e){
                e.printStackTrace();
            }
            // The counter is static, so ids keep growing across jobs and service instances within
            // the process and two jobs never share a notification.
            int id = NotificationID.getID();
            DownloadThread downloadThread = new DownloadThread(intent, mBuilder, id);
            new Thread(downloadThread).start();
        }

        // START_NOT_STICKY: if the system kills the process, the service is not recreated just to
        // resume, so unfinished jobs stay unfinished until started again.
        return START_NOT_STICKY;
    }

    /**
     * Hands out process-wide notification ids for download threads; incrementAndGet makes the
     * first id 1 and keeps ids distinct when start commands arrive close together.
     */
    public static class NotificationID {
        private final static AtomicInteger counter = new AtomicInteger(0);
        public static int getID() {
            return counter.incrementAndGet();

        }
    }

    /**
     * Runs one job on its own thread: it dispatches on the intent action, updates the notification
     * under notiId, then posts the completion or error state and decrements runningRequest on its
     * way out.
     */
    public class DownloadThread implements Runnable{
        Intent intent;
        int notiId;

        public DownloadThread(Intent intent, NotificationCompat.Builder mBuilder, int notiId) {
            this.intent = intent;
            this.mBuilder = mBuilder;
            this.notiId = notiId;
        }

        /**
         * Builder created in onStartCommand for this job only; the thread mutates it, and the
         * video and URL branches also hand it to downloadPhotosByUrl so byte progress lands in the
         * same notification.
         */
        NotificationCompat.Builder mBuilder;
        @Override
        public void run() {
            try {
                if(intent!=null&&!TextUtils.isEmpty(intent.getAction())) {
                    String action = intent.getAction();
                    // Pages through the user's photos by offset until the downloader returns null
                    // or an empty list; offset therefore equals the number of photos listed so
                    // far.
                    if (DOWNLOAD_ALL_PHOTO_BY_USER.equals(action)) {
                        String userName = intent.getStringExtra(USER_OWNER_NAME_KEY);
                        String userId = intent.getStringExtra(USER_OWNER_ID);
                        mBuilder.setContentTitle("Downloading photos from " + userName)
                                .setContentText("Download in progress")
                                .setSmallIcon(R.drawable.ic_file_download_statusbar);
                        mNotifyManager.notify(notiId, mBuilder.build());
                        FacebookPhotoDownloader facebookPhotoDownloader = QApplication.getDownloader();
                        // count is the number of photos handled; it rises on each attempt and
                        // falls back when an attempt fails, so a retry shows the same n/total
                        // text.
                        int offset = 0;
                        int count = 0;
                        do {
                            ArrayList<PhotoDetailsData> photoList = facebookPhotoDownloader.loadListPhotoMobile(userId,offset,FacebookPhotoDownloader.PhotoListType.USER);
                            if(photoList==null || photoList.size()==0){
                                break;
                            }
                            offset += photoList.size();
                            mBuilder.setContentTitle("Downloading " + offset + "+ photos from " + userName)
                                    .setContentText("Download in progress")
                                    .setSmallIcon( R.drawable.ic_file_download_statusbar);
                            for (PhotoDetailsData photo : photoList) {
                                // At most two attempts per photo: a download or an existing file
                                // breaks out, while a second failure ends the loop and the photo
                                // is skipped with no further notice.
                                for(int i=0;i<2;i++) {
                                    count++;
                                    try {
                                        // The divisor adds a third of offset: with 30 photos
                                        // listed the last one shows 100 * 30 / 40 = 75. When the
                                        // next page of 30 arrives, offset becomes 60 and photo 31
                                        // shows 3100 / 80 = 38, so the bar falls back.
                                        mBuilder.setProgress(100, count * 100 / (offset + offset / 3), false);
                                        mBuilder.setContentText(count + "/" + offset);

                                        mNotifyManager.notify(notiId, mBuilder.build());

                                        // A photo already saved as <userName>/<id>.jpg is skipped
                                        // before its full-size URL is looked up, so running the
                                        // same job again only fetches what is missing.
                                        if (!existsPhoto(userName, photo.getId())) {
                                            String url = facebookPhotoDownloader.getPhotoFullSizeURL(photo.getId());
                                            // null and 0 send downloadPhotosByUrl down the
                                            // single-stream path, and the null builder keeps it
                                            // from reporting byte-level progress.
                                            downloadPhotosByUrl(userName, url, photo.getId(),null, null, 0);
                                            // Pauses only after a real download; skipped photos
                                            // move on at once.
                                            Thread.sleep(200);
                                        }

                                        break;
                                    } catch (Exception ex) {
                                        count--;
                                        ex.printStackTrace();
                                        Thread.sleep(2000);

                                        // The retry title stays until the next page rewrites it,
                                        // since the success path only changes the text and
                                        // progress.
                                        mBuilder.setContentTitle("Retry downloading " + offset + " photos from " + userName);
                                        mBuilder.setContentText(getString(R.string.check_network_connection));
                                        mNotifyManager.notify(notiId, mBuilder.build());

                                    }
                                }
                            }



                        } while (true);
                    } else if (DOWNLOAD_ALL_PHOTO_FROM_PAGE.equals(action)) {
                        // Pages are fetched by cursor rather than offset: the first call passes
                        // null, and each page supplies the cursor for the next through
                        // getAlbumCusorLink.
                        String userName = intent.getStringExtra(USER_OWNER_NAME_KEY);
                        String userId = intent.getStringExtra(USER_OWNER_ID);
                        mBuilder.setContentTitle("Downloading photos from " + userName)
                                .setContentText("Download in progress")
                                .setSmallIcon(R.drawable.ic_file_download_statusbar);
                        mNotifyManager.notify(notiId, mBuilder.build());
                        FacebookPhotoDownloader facebookPhotoDownloader = QApplication.getDownloader();
                        ListPagePhotosResponse photoList = null;
                        String cursor = null;
                        // downloaded counts photos listed across all pages so far, not photos
                        // saved; it plays the part offset plays in the user branch.
                        int downloaded = 0;
                        int count = 0;
                        do {
                            photoList = facebookPhotoDownloader.getAllPhotosOfAPage(userId, cursor);
                            // An empty page ends the loop here. A page with no next cursor is still
                            // downloaded, and the while condition then ends the loop.
                            if (photoList == null || photoList.getPhotos() == null || photoList.getPhotos().isEmpty())
                                break;
                            cursor = photoList.getAlbumCusorLink();
                            downloaded += photoList.getPhotos().size();
                            mBuilder.setContentTitle("Downloading " + downloaded + "+ photos from " + userName)
                                    .setContentText("Download in progress")
                                    .setSmallIcon( R.drawable.ic_file_download_statusbar);
                            mNotifyManager.notify(notiId, mBuilder.build());
                            for (PhotoDetailsData photo : photoList.getPhotos()) {
                                for(int i=0;i<2;i++) {
                                    count++;
                                    try {
                                        // Same estimate as the user branch: with 40 photos listed
                                        // the divisor is 40 + 13 = 53, so the 40th photo shows
                                        // 4000 / 53 = 75.
                                        mBuilder.setProgress(100, count * 100 / (downloaded + downloaded / 3), false);
                                        mBuilder.setContentText(count + "/" + downloaded);

                                        mNotifyManager.notify(notiId, mBuilder.build());

                                        if (!existsPhoto(userName, photo.getId())) {
                                            String url = facebookPhotoDownloader.getPhotoFullSizeURL(photo.getId());
                                            downloadPhotosByUrl(userName, url, photo.getId(),null, null, 0);
                                            Thread.sleep(200);
                                        }

                                        break;
                                    } catch (Exception ex) {
                                        count--;
                                        ex.printStackTrace();
                                        Thread.sleep(2000);

                                        mBuilder.setContentTitle("Retry downloading " + downloaded + " photos from " + userName);
                                        mBuilder.setContentText(getString(R.string.check_network_connection));
                                        mNotifyManager.notify(notiId, mBuilder.build());

                                    }
                                }
                            }

                        } while (photoList != null && !TextUtils.isEmpty(photoList.getAlbumCusorLink()) && photoList.getPhotos() != null && !photoList.getPhotos().isEmpty());
                    } else if (DOWNLOAD_ALL_PHOTO_IN_ALBUM.equals(action) ) {
                        // Files go to a folder named <owner>_<title> with spaces turned into
                        // underscores: owner "My Page" and title "Summer Trip" give
                        // My_Page_Summer_Trip. A missing owner or title is joined as the text
                        // null.
                        ParcableAlbumDetails album = intent.getParcelableExtra(ALBUM_KEY);
                        String userName = intent.getStringExtra(USER_OWNER_NAME_KEY);
                        String title = album.getTitle();
                        if(userName!=null)
                            userName = userName.replace(" ","_");
                        if(title!=null)
                            title = title.replace(" ","_");

                        String folderName = userName + "_"
                                + title;
                        mBuilder.setContentTitle("Downloading photos from " + folderName)
                                .setContentText("Download in progress")
                                .setSmallIcon(R.drawable.ic_file_download_statusbar);
                        mNotifyManager.notify(notiId, mBuilder.build());
                        FacebookPhotoDownloader facebookPhotoDownloader = QApplication.getDownloader();
                        int offset =0;
                        // progress is a float but receives an integer quotient, so it only ever
                        // holds whole percentages.
                        float progress = 0;
                        int count =0;
                        do{
                            // albumId comes from the same album on every pass, so it never changes
                            // between pages; only offset moves.
                            String albumId = null;
                            if(album!=null&& !TextUtils.isEmpty(album.getId())){
                                albumId = album.getId();
                            }
                            ArrayList<PhotoDetailsData> photoList = facebookPhotoDownloader.loadListPhotoMobile(albumId,offset, FacebookPhotoDownloader.PhotoListType.ALBUM);
                            if(photoList==null || photoList.size()==0){
                                break;
                            }
                            offset += photoList.size();
                            mBuilder.setContentTitle("Downloading "+ offset + "+ photos from "+folderName)
                                    .setContentText("Download in progress")
                                    .setSmallIcon(R.drawable.ic_file_download_statusbar);
                            mNotifyManager.notify(notiId, mBuilder.build());
                            for (PhotoDetailsData photo : photoList) {
                                for(int i=0;i<2;i++) {
                                    count++;
                                    try {
                                        progress = count * 100 / (offset + offset / 3);
                                        mBuilder.setProgress(100, (int) progress, false);
                                        mBuilder.setContentText(count + "/" + offset);

                                        mNotifyManager.notify(notiId, mBuilder.build());

                                        // Existence is checked under folderName, the same folder
                                        // the download writes to, so a rerun skips photos saved
                                        // before.
                                        if (!existsPhoto(folderName, photo.getId())) {

                                            String url = facebookPhotoDownloader.getPhotoFullSizeURL(photo.getId());
                                            downloadPhotosByUrl(folderName, url, photo.getId(),null, null, 0);
                                            // This branch pauses 100 ms after each download, not
                                            // the 200 ms the other photo branches use.
                                            Thread.sleep(100);
                                        }

                                        break;
                                    } catch (Exception ex) {
                                        count--;
                                        ex.printStackTrace();
                                        Thread.sleep(2000);

                                        mBuilder.setContentTitle("Retry downloading " + offset + "+ photos from " + folderName).setContentText(getString(R.string.check_network_connection)).setSmallIcon(R.drawable.ic_file_download_statusbar);
                                        // progress keeps its last successful value, so the retry
                                        // notice shows the bar without advancing it.
                                        mBuilder.setProgress(100, (int) progress, false);
                                        mBuilder.setContentText(count + "/" + offset);

                                        mNotifyManager.notify(notiId, mBuilder.build());

                                    }
                                }
                            }




                        }while(true);
                    }
                    else if(DOWNLOAD_PHOTOS_BY_IDS_ACTION.equals(action)) {
                        // Downloads a fixed list of photo ids from the intent, so the total is
                        // known up front and the bar moves by a fixed step instead of the
                        // page-based estimate above.
                        FacebookPhotoDownloader facebookPhotoDownloader = QApplication.getDownloader();
                        ArrayList<String> listId = intent.getStringArrayListExtra(DOWNLOAD_IDS_KEY);
                        String userName = intent.getStringExtra(USER_OWNER_NAME_KEY);
                        int itemCount = listId.size();
                        // 100 / (itemCount + 1) is integer division done before the float
                        // assignment: 3 ids give a step of 25 and a bar ending at 75, while 4 ids
                        // give 20 and end at 80.
                        float progressStep = 100 / (itemCount + 1);
                        float progress = 0;
                        int i = 0;
                        mBuilder.setContentTitle("Downloading " + itemCount + " photos from " + userName)
                                .setContentText("Download in progress")
                                .setSmallIcon(R.drawable.ic_file_download_statusbar);
                        mNotifyManager.notify(notiId, mBuilder.build());
                        for (String id : listId) {
                            // Up to two attempts per id; a failed attempt rolls i back so the
                            // retry shows the same n/total text.
                            for(int j=0;j<2;j++) {
                                try {
                                    progress += progressStep;
                                    mBuilder.setProgress(100, (int) progress, false);
                                    mBuilder.setContentText(++i + "/" + itemCount);
                                    mNotifyManager.notify(notiId, mBuilder.build());
                                    // Ids whose <id>.jpg already exists in the owner's folder are
                                    // skipped before the full-size URL is looked up.
                                    if (!existsPhoto(userName, id)) {
                                        String url = facebookPhotoDownloader.getPhotoFullSizeURL(id);
                                        downloadPhotosByUrl(userName, url, id,null, null, 0);
                                        Thread.sleep(200);
                                    }
                                    break;
                                } catch (Exception ex) {
                                    i--;
                                    ex.printStackTrace();
                                    Thread.sleep(2000);

                                }
                            }
                        }
                    }
                    else if(DOWNLOAD_VIDEO_BY_IDS_ACTION.equals(action)) {
                        // Uses the same fixed-step progress as the photo-id branch, but each item
                        // is a video whose stream URLs come from getVideoDetailMobile.
                        FacebookPhotoDownloader facebookPhotoDownloader = QApplication.getDownloader();
                        ArrayList<String> listId = intent.getStringArrayListExtra(DOWNLOAD_IDS_KEY);
                        String userName = intent.getStringExtra(USER_OWNER_NAME_KEY);
                        int itemCount = listId.size();
                        float progressStep = 100 / (itemCount + 1);
                        float progress = 0;
                        int i = 0;
                        // Only the title uses this fallback; the files still go to the folder
                        // derived from userName, which becomes Untitled Folder when Utils.isEmpty
                        // reports it empty.
                        String sourceName = "Feeds/Top Videos";
                        if(!TextUtils.isEmpty(userName))
                            sourceName = userName;
                        mBuilder.setContentTitle("Downloading " + itemCount + " videos from " + sourceName)
                                .setContentText("Download in progress")
                                .setSmallIcon(R.drawable.ic_file_download_statusbar);
                        mNotifyManager.notify(notiId, mBuilder.build());
                        for (String id : listId) {
                            for(int j=0;j<2;j++) {
                                try {
                                    progress += progressStep;
                                    mBuilder.setProgress(100, (int) progress, false);
                                    mBuilder.setContentText(++i + "/" + itemCount);
                                    mNotifyManager.notify(notiId, mBuilder.build());
                                    // A finished <id>.mp4 in the owner's folder skips the detail
                                    // lookup entirely.
                                    if (!existsVideo(userName, id)) {
                                        VideoDetailsData videoDetailsData = facebookPhotoDownloader.getVideoDetailMobile(id);
                                        // When both an HD stream and a separate audio stream are
                                        // given, both are fetched and muxed into one MP4;
                                        // otherwise the single src URL is saved as is. Passing
                                        // mBuilder and notiId lets downloadPhotosByUrl show byte
                                        // progress in this job's notification.
                                        if(!TextUtils.isEmpty(videoDetailsData.getHd_src())&&!TextUtils.isEmpty(videoDetailsData.getAudio_src())) {
                                            String hdVideoURL = Utils.unescapeThumbFacebook(videoDetailsData.getHd_src());
                                            String audioUrl = Utils.unescapeThumbFacebook(videoDetailsData.getAudio_src());
                                            downloadPhotosByUrl(userName, hdVideoURL, id, audioUrl, mBuilder, notiId);
                                        }
                                        else {
                                            String url = Utils.unescapeThumbFacebook(videoDetailsData.getSrc());
                                            downloadPhotosByUrl(userName, url, id, null, mBuilder, notiId);
                                        }
                                        Thread.sleep(300);
                                    }
                                    break;
                                } catch (Exception ex) {
                                    i--;
                                    ex.printStackTrace();
                                    Thread.sleep(2000);

                                }
                            }
                        }

                    }
                    else if(DOWNLOAD_PHOTOS_BY_URLS_ACTION.equals(action) || DOWNLOAD_VIDEO_BY_URLS_ACTION.equals(action) || DOWNLOAD_AUDIO_BY_URLS_ACTION.equals(action)) {
                        // The list under DOWNLOAD_IDS_KEY holds URLs here; media only changes the
                        // word in the title, since every URL is saved the same way.
                        String media = "videos";
                        if(DOWNLOAD_PHOTOS_BY_URLS_ACTION.equals(action)){
                            media = "photos";
                        }
                        else if(DOWNLOAD_AUDIO_BY_URLS_ACTION.equals(action)){
                            media = "audio";
                        }
                        ArrayList<String> listId= intent.getStringArrayListExtra(DOWNLOAD_IDS_KEY);
                        String userName = intent.getStringExtra(USER_OWNER_NAME_KEY);
                        int itemCount = listId.size();
                        float progressStep = 100/(itemCount + 1);
                        float progress=0;
                        int i=0;
                        String msg = "";
                        if(!TextUtils.isEmpty(userName))
                            msg = "from " + userName;

                        // With no owner, msg is empty and the title ends in a space, as in
                        // "Downloading 3 photos "; with owner "My Page" it reads "Downloading 3
                        // photos from My Page".
                        mBuilder.setContentTitle("Downloading " + itemCount + String.format(" %s %s", media, msg))
                                .setContentText("Download in progress")
                                .setSmallIcon(R.drawable.ic_file_download_statusbar);
                        mNotifyManager.notify(notiId, mBuilder.build());
                        for (String url : listId) {

                            for (int j = 0; j < 2; j++) {
                                try {
                                    progress  += progressStep;
                                    mBuilder.setProgress(100, (int) progress, false);
                                    mBuilder.setContentText(++i + "/" + itemCount);
                                    mNotifyManager.notify(notiId, mBuilder.build());
                                    // Files are named by the decimal hashCode of the URL, so the
                                    // same URL maps to the same name on every run; both .jpg and
                                    // .mp4 are checked because the saved extension comes from the
                                    // URL.
                                    if (!existsPhoto(userName, String.valueOf(url.hashCode())) && !existsVideo(userName, String.valueOf(url.hashCode()))) {
                                        downloadPhotosByUrl(userName, url, String.valueOf(url.hashCode()), null, mBuilder, notiId);
                                        Thread.sleep(200);
                                    }
                                    break;
                                } catch (Exception ex) {
                                    i--;
                                    ex.printStackTrace();
                                    Thread.sleep(2000);

                                }
                            }
                        }

                    }
                    // Reached after any branch ends, including one whose items all failed twice
                    // and were skipped; setProgress(0, 0, false) removes the bar, and auto-cancel
                    // dismisses the notice when it is tapped.
                    mBuilder.setContentText("Download complete").setProgress(0, 0, false).setAutoCancel(true).setSmallIcon(R.drawable.ic_file_download_statusbar);
                    mNotifyManager.notify(notiId, mBuilder.build());



                    // The tap target becomes MainActivity with NOTIFICATION_DOWNLOADED_ACTION.
                    // With request code 0 and FLAG_UPDATE_CURRENT every finished job shares and
                    // refreshes one PendingIntent, and the clear-top and single-top flags reuse an
                    // existing MainActivity rather than stacking a new one.
                    Intent resultIntent = new Intent(DownloadJob.this, MainActivity.class);
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    resultIntent.setAction(QApplication.NOTIFICATION_DOWNLOADED_ACTION);
                    PendingIntent resultPendingIntent =PendingIntent.getActivity(DownloadJob.this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(resultPendingIntent);
                    mNotifyManager.notify(notiId, mBuilder.build());
                }

                // Logged after the completion notice, once per job with an action, as the
                // counterpart of download_request in onStartCommand.
                if(intent!=null&&!TextUtils.isEmpty(intent.getAction())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("action", intent.getAction() + " ");
                    QApplication.mFirebaseAnalytics.logEvent("download_finished", bundle);
                }
                // When this was the last running job, the in-process broadcast
                // intent.action.downloaded goes out, stopForeground(false) takes the service out
                // of the foreground while leaving its notification posted, and stopSelf ends the
                // service; with other jobs still running only the count drops.
                if (runningRequest.decrementAndGet() < 1) {
                    Intent downloadedIntent = new Intent();
                    downloadedIntent.setAction("intent.action.downloaded");
                    LocalBroadcastManager.getInstance(DownloadJob.this).sendBroadcast(downloadedIntent);
                    stopForeground(false);
                    DownloadJob.this.stopSelf();
                }

            }catch (Exception e) {
                // Any failure not handled inside a branch, such as a missing list extra or an
                // interrupted sleep, turns this job's notice into an Error! state with the same
                // tap target as the completion notice, and still decrements runningRequest.
                e.printStackTrace();
                mBuilder.setContentTitle(getString(R.string.app_name)).setContentText("Error!")
                        .setProgress(0, 0, false).setSmallIcon(R.drawable.ic_file_download_statusbar);
                Intent resultIntent = new Intent(DownloadJob.this, MainActivity.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                resultIntent.setAction(QApplication.NOTIFICATION_DOWNLOADED_ACTION);
                PendingIntent resultPendingIntent =PendingIntent.getActivity(DownloadJob.this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(resultPendingIntent);
                mNotifyManager.notify(notiId, mBuilder.build());
                if (runningRequest.decrementAndGet() < 1) {
                    Intent downloadedIntent = new Intent();
                    downloadedIntent.setAction("intent.action.downloaded");
                    LocalBroadcastManager.getInstance(DownloadJob.this).sendBroadcast(downloadedIntent);
                    // Unlike the success path, true also removes the service's foreground
                    // notification; the job's own notice under notiId is a separate notification
                    // and stays.
                    stopForeground(true);
                    DownloadJob.this.stopSelf();
                }
            }
        }
    }


    /**
     * Builds the same path downloadPhotosByUrl writes to,
     * <Downloads>/<FOLDER_VIDEOS>/<key>/<id>.jpg, with the same Untitled Folder fallback and
     * space-to-underscore rule, so a photo counts as present only if it was saved with a .jpg
     * extension.
     */
    public boolean existsPhoto(String key, String id) {
        if (Utils.isEmpty(key)) {
            key = "Untitled Folder";
        } else {
            key = key.replaceAll(" ", "_");
        }
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + QApplication.FOLDER_VIDEOS;
        path
                += File.separator + key;
        path += File.separator + id + ".jpg";
        File file = new File(path);
        return file.exists();
    }

    /**
     * Mirror of existsPhoto for <id>.mp4; for a muxed video this is the final output name, since
     * the temporary vid_ and audio_ files carry other names.
     */
    public boolean existsVideo(String key, String id) {
        if (Utils.isEmpty(key)) {
            key = "Untitled Folder";
        } else {
            key = key.replaceAll(" ", "_");
        }
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + QApplication.FOLDER_VIDEOS;
        path
                += File.separator + key;
        path += File.separator + id + ".mp4";
        File file = new File(path);
        return file.exists();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Saves one URL under <Downloads>/<FOLDER_VIDEOS>/<key>/ and asks the gallery to rescan. The
     * file name is built from id plus the extension Utils.getFileExtension takes from url. When
     * audioUrl is set, url and audioUrl are fetched into temporary files and muxed into that name;
     * otherwise url is written straight to it unless the file already exists. mBuilder may be
     * null, and then no byte progress is shown.
     */
    public void downloadPhotosByUrl(String key, String url, String id,String audioUrl, NotificationCompat.Builder mBuilder, int notiId) throws IOException {
        Calendar calendar = Calendar.getInstance();
        StringBuilder builder = new StringBuilder();
        // Name priority: the given id, else a timestamp when url is empty, else the URL's
        // hashCode; the extension is appended in every case.
        if (!Utils.isEmpty(id)) {
            builder.append(id);
        } else {
            if (TextUtils.isEmpty(url)) {
                // Calendar.MONTH counts from 0, so January shows as 0. The last part keeps the
                // epoch-millisecond string from index 8 on, so 1234567890123 gives 90123, which
                // separates names made within the same second.
                builder.append(calendar.get(Calendar.YEAR));
                builder.append("-" + calendar.get(Calendar.MONTH));
                builder.append("-" + calendar.get(Calendar.DAY_OF_MONTH));
                builder.append("-" + calendar.get(Calendar.HOUR_OF_DAY));
                builder.append("-" + calendar.get(Calendar.MINUTE));
                builder.append("-" + calendar.get(Calendar.SECOND));
                builder.append("-" + String.valueOf(new Date().getTime()).substring(8));
            }
            else {
                builder.append(url.hashCode());
            }
        }
        // ext is appended verbatim to the name with nothing in between.
        String ext = Utils.getFileExtension(url);
        builder.append(ext);
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + QApplication.FOLDER_VIDEOS;
        File dir = new File(path);
        File baseDir = dir;
        // The result of mkdirs is not checked, so a folder that could not be made only shows up
        // later, when the output file fails to open.
        if(!dir.exists()){
            dir.mkdirs();
        }
        // Same fallback and space rule as existsPhoto and existsVideo; these must stay in step or
        // those checks stop finding saved files.
        if (Utils.isEmpty(key)) {
            path += File.separator + "Untitled Folder";
        } else {
            key = key.replaceAll(" ", "_");
            path += File.separator + key;
        }
        dir = new File(path);
        // The key comes from intent extras, so the folder is checked after resolution: with a base
        // of /storage/Download/V, a key of ../other resolves to /storage/Download/other and the
        // call fails with IOException before any folder is made.
        if (!isInsideFolder(baseDir, dir)) {
            throw new IOException("Folder outside of download directory: " + path);
        }
        if(!dir.exists()){
            dir.mkdirs();
        }
        File outputFile = new File(path, builder.toString());
        // The file is checked too, since the id and extension are joined into the name unchecked
        // and may carry separators or .. parts.
        if (!isInsideFolder(baseDir, outputFile)) {
            throw new IOException("File outside of download directory: " + outputFile.getPath());
        }
        Response response = null;
        File audioFile = null;
        File tempVideoFile = null;
        if(!TextUtils.isEmpty(audioUrl)){
            // Video and audio come as separate streams: download both, then mux them into the output file
            audioFile = new File(path, "audio_"+builder.toString().replace(ext,"")+".m4a");
            // The video stream goes to vid_<name>, so the final name stays free until muxing
            // succeeds and existsVideo keeps reporting the video missing until then.
            tempVideoFile = new File(path, "vid_"+builder.toString());
            if (!isInsideFolder(baseDir, audioFile) || !isInsideFolder(baseDir, tempVideoFile)) {
                throw new IOException("File outside of download directory: " + path);
            }


            // One client serves both the audio and the video request, so both drive the same
            // progress bar in turn.
            OkHttpClient client =  FacebookPhotoDownloader.getHttpClient((bytesRead, total, done) -> {
                // Progress is shown only when total / 1014 is at least 1024, that is when total is
                // at least 1014 * 1024 = 1,038,336; smaller totals update nothing.
                if ((int) (total / 1014) >= 1024) {
                    // bytesRead * 100 is computed before the division, so 50 of 200 bytes gives 25.
                    // The bar is only rebuilt when this is a multiple of 10, which keeps notify
                    // calls down.
                    int percentDownload = (int) ((bytesRead * 100) / total);
                    if (mBuilder != null && percentDownload % 10 == 0) {
                        // Once done is reported, the bar is removed rather than shown full.
                        if (!done) {
                            mBuilder.setProgress(100, percentDownload, false);
                        } else {
                            mBuilder.setProgress(0, 0, false);
                        }
                        mNotifyManager.notify(notiId, mBuilder.build());
                    }
                }
            });

            try {
                // An audio file or temporary video file completed by an earlier attempt is reused
                // instead of downloaded again. The same applies to the video below.
                if (!audioFile.isFile()) {
                    response = client.newCall(new Request.Builder().url(audioUrl)
                            .header("User-Agent", AppPreferences.getUserAgent())
                            .addHeader("Content-Type", "application/x-www-form-urlencoded")
                            .addHeader("Connection", "keep-alive").build()).execute();
                    // A stream that breaks off leaves no partial file behind to be taken as done.
                    try (BufferedSink sink = Okio.buffer(Okio.sink(audioFile))) {
                        sink.writeAll(response.body().source());
                    } catch (IOException e) {
                        audioFile.delete();
                        throw e;
                    }
                }
                if (!tempVideoFile.isFile()) {
                    response = client.newCall(new Request.Builder().url(url)
                            .header("User-Agent", AppPreferences.getUserAgent())
                            .addHeader("Content-Type", "application/x-www-form-urlencoded")
                            .addHeader("Connection", "keep-alive").build()).execute();
                    try (BufferedSink sink = Okio.buffer(Okio.sink(tempVideoFile))) {
                        sink.writeAll(response.body().source());
                    } catch (IOException e) {
                        tempVideoFile.delete();
                        throw e;
                    }
                }
                // A parse failure, including an OutOfMemoryError on a large file, is caught here
                // and leaves the track null for the check below rather than ending the thread.
                Movie videoTrack = null;
                try {
                    videoTrack = MovieCreator.build(tempVideoFile.getPath());
                }catch (RuntimeException ex){
                    ex.printStackTrace();
                }catch (IOException e) {
                    e.printStackTrace();
                }
                catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                // For the audio file only IOException, NullPointerException and OutOfMemoryError
                // are caught; any other RuntimeException passes through the finally block to the
                // caller's retry handling.
                Movie audioTrack = null;
                try {
                    audioTrack = MovieCreator.build(audioFile.getPath());
                }catch ( IOException e) {
                    e.printStackTrace();
                }
                catch (NullPointerException ex){
                    ex.printStackTrace();
                }
                catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }

                // When either file fails to parse, only the audio file is deleted and the download
                // fails. The temporary video stays on disk, and the next attempt picks it up at the
                // isFile check above.
                if(audioTrack==null || videoTrack==null){
                    if(audioFile.delete()){
                        refreshGallery(audioFile);
                    }
                    if(response!=null){
                        try{
                            response.close();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                    throw new IOException("Cannot read the video or audio stream of " + outputFile.getName());
                }
                // Only the first track of the audio file is taken and added to the video movie,
                // which DefaultMp4Builder then lays out as one MP4 container.
                videoTrack.addTrack(audioTrack.getTracks().get(0));
                Container mp4file = new DefaultMp4Builder().build(videoTrack);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(outputFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // If the output file can't be opened, the method returns without error and the
                // temporary files stay on disk; the caller then moves on to the next item.
                if (fos == null) {
                    if(response!=null){
                        try{
                            response.close();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                    return;
                }

                // The container is written through the buffered channel so the muxer's many small
                // writes reach the FileOutputStream as large ones.
                BufferedWritableFileByteChannel byteBufferByteChannel = new BufferedWritableFileByteChannel(fos);

                try {
                    // Order matters: closing the channel flushes its buffer into fos before fos is
                    // closed, and the temporary files are deleted only after the output is
                    // complete and scanned.
                    mp4file.writeContainer(byteBufferByteChannel);
                    byteBufferByteChannel.close();
                    fos.close();
                    refreshGallery(outputFile);
                    if (tempVideoFile.delete()) {
                        refreshGallery(tempVideoFile);
                    }
                    if(audioFile.delete()){
                        refreshGallery(audioFile);
                    }
                } catch (IOException e) {
                    e.printStackTrace();

                } finally {
                    // fos is closed again here in every case; a second close on a FileOutputStream
                    // has no effect.
                    fos.close();
                }
            } finally
            {
                if(response!=null){
                    try{
                        response.close();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        }

        else if(!outputFile.isFile()) {
            try {
                // Unlike the muxing listener this one has no size threshold, so it rebuilds the
                // bar whenever the percentage lands on a multiple of 10.
                OkHttpClient client =  FacebookPhotoDownloader.getHttpClient((bytesRead, total, done) -> {
                    int percentDownload = (int) ((bytesRead * 100) / total);
                    if(mBuilder!=null && percentDownload % 10 == 0) {
                        if(!done) {
                            mBuilder.setProgress(100, percentDownload, false);
                        }
                        else {
                            mBuilder.setProgress(0, 0, false);
                        }
                        mNotifyManager.notify(notiId, mBuilder.build());
                    }
                });

                response = client.newCall(new Request.Builder().url(url)
                        .header("User-Agent", AppPreferences.getUserAgent())
                        .addHeader("Content-Type", "application/x-www-form-urlencoded")
                        .addHeader("Connection", "keep-alive").build()).execute();

                // A stream that breaks off leaves no partial file behind to be taken as done.
                try (BufferedSink sink = Okio.buffer(Okio.sink(outputFile))) {
                    sink.writeAll(response.body().source());
                } catch (IOException e) {
                    outputFile.delete();
                    throw e;
                }
                // The scan runs only after the whole body is on disk, so the gallery sees the
                // finished file.
                refreshGallery(outputFile);
            } finally {
                if(response!=null){
                    try{
                        response.close();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links; the base itself counts as
     * inside, and the added separator keeps /a/V2 from passing for a base of /a/V.
     */
    private static boolean isInsideFolder(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    /**
     * Collects the muxer's writes in one 10,000,000-byte array and passes them to the stream in
     * large chunks; the stream itself is never closed here, and the caller closes it after close()
     * has flushed.
     */
    private  static class BufferedWritableFileByteChannel implements WritableByteChannel {
        private static final int BUFFER_CAPACITY = 10_000_000;

        private boolean isOpen = true;
        private final OutputStream outputStream;
        private final ByteBuffer byteBuffer;
        /**
         * byteBuffer wraps this array, so its position is the number of valid bytes at the start
         * of rawBuffer, which dumpToFile writes out.
         */
        private final byte[] rawBuffer = new byte[BUFFER_CAPACITY];

        private BufferedWritableFileByteChannel(OutputStream outputStream) {
            this.outputStream = outputStream;
            this.byteBuffer = ByteBuffer.wrap(rawBuffer);
        }

        @Override
        public int write(ByteBuffer inputBuffer) throws IOException {
            int inputBytes = inputBuffer.remaining();

            // When the input doesn't fit, the held bytes are flushed first: holding 9,999,000
            // bytes, a 2,000-byte input flushes them and starts again at position 0. A single
            // input larger than the whole buffer still doesn't fit after clearing and raises
            // BufferOverflowException.
            if (inputBytes > byteBuffer.remaining()) {
                dumpToFile();
                byteBuffer.clear();

                if (inputBytes > byteBuffer.remaining()) {
                    throw new BufferOverflowException();
                }
            }

            // put moves inputBuffer's position to its limit, so the caller sees every byte
            // consumed, matching the count returned.
            byteBuffer.put(inputBuffer);

            return inputBytes;
        }

        @Override
        public boolean isOpen() {
            return isOpen;
        }

        @Override
        public void close() throws IOException {
            // Flushes what remains and marks the channel closed; the output stream stays open for
            // its owner to close.
            dumpToFile();
            isOpen =false;
        }

        /**
         * Writes the bytes held so far without clearing; write clears after calling it, and close
         * needs no clear. An IOException is rethrown as a RuntimeException because this helper
         * declares none.
         */
        private void dumpToFile() {
            try {
                outputStream.write(rawBuffer, 0, byteBuffer.position());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Makes a new or deleted file known to the gallery: from KitKat on, the media scanner is asked
     * to scan the single path, with the MIME type left for it to infer and an empty callback;
     * older releases get a media-mounted broadcast for the file URI instead.
     */
    public void refreshGallery(File file) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            MediaScannerConnection.scanFile(Utils.applicationContext,
                    new String[]{file.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

        } else {
            final Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + file.getAbsolutePath()));
            Utils.applicationContext.sendBroadcast(mediaScanIntent);
        }
    }

    /**
     * Shown whenever the service is destroyed, including after the last job's stopSelf; onDestroy
     * runs on the main thread, so the toast can be shown directly.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Toast.makeText(this,R.string.download_done,Toast.LENGTH_SHORT).show();
    }
}
