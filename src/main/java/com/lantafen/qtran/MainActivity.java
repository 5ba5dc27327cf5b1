/*
 * Shows the downloaded videos found in the device gallery as a grid, with actions to play, share,
 * inspect or delete each one. Each load trigger (startup, pull-to-refresh, a granted storage
 * permission, a download-complete broadcast or a notification intent) stores a fresh classGuid and
 * calls MediaController.loadGalleryPhotosAlbums. The albums come back through the
 * NotificationCenter albumsDidLoaded event, and only the reply matching the current classGuid is
 * used. That reply rebuilds `videos`, which ListAdapter renders using the itemWidth that
 * fixLayoutInternal recomputes from rotation and device type before drawing. Receivers are
 * registered in onCreate and the observer in onResume; all are removed in onDestroy, and back
 * presses can lead to rate and feedback dialogs.
 */
package com.lantafen.qtran;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantafen.qtran.model.MediaController;
import com.lantafen.qtran.utils.AppPreferences;
import com.lantafen.qtran.utils.BottomNavigationViewBehavior;
import com.lantafen.qtran.utils.PhotoPickerPhotoCell;
import com.lantafen.qtran.utils.RoundedTransformation;
import com.lantafen.qtran.utils.ThemeHelper;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Set true when a gallery load is requested and false when its matching reply arrives;
     * onCreate reads it before starting a load of its own.
     */
    boolean isLoading = false;
    /**
     * Identifier of the most recent load request. A reply carrying any other guid is ignored, so
     * an older load that finishes late cannot overwrite newer results.
     */
    int classGuid = 0;
    SwipeRefreshLayout refreshLayout;
    /**
     * Backing list for the grid. An index into it is both the adapter position and the tag stored
     * on each cell, which the click listeners use to find their entry.
     */
    public ArrayList<MediaController.PhotoEntry> videos = new ArrayList<>();
    private ArrayList<MediaController.AlbumEntry> videoAlbumsSorted = null;
    ListAdapter listAdapter;
    Button btnBrowser;
    ImageButton btnDownloadLink;
    RecyclerView listView;
    GridLayoutManager layoutManager;
    TextView emptyView;
    protected AlertDialog rateDialog;
    protected AlertDialog alertDialog;
    protected AlertDialog feedbackDialog;
    /**
     * Cell width in pixels, handed to every cell on bind; it stays 100 until fixLayoutInternal
     * first computes it from the screen.
     */
    int itemWidth = 100;
    Button btnHowUse;

    /**
     * Called when a notification was posted.
     * @param id  The id of the posted notification.
     * @param args Notification-specific arguments.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        // args[0] carries the request guid and args[3] the album list. The refresh spinner is
        // stopped for every albumsDidLoaded event, even one from another request.
        if (id == NotificationCenter.albumsDidLoaded) {
            Utils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
            // Only the reply to the latest request rebuilds the list; every other reply is dropped
            // after the spinner stops.
            int guid = (Integer) args[0];
            if (classGuid == guid) {
                isLoading = false;
                // Cleared before rebuilding, so files that are gone from the gallery drop out of
                // the grid.
                videos.clear();
                videoAlbumsSorted = (ArrayList<MediaController.AlbumEntry>) args[3];
                for (MediaController.AlbumEntry albumEntry : videoAlbumsSorted) {
                    // An album named exactly like the app's video folder contributes all of its
                    // videos.
                    if (!TextUtils.isEmpty(albumEntry.bucketName) && albumEntry.bucketName.equals(QApplication.FOLDER_VIDEOS)) {
                        for (MediaController.PhotoEntry photoEntry : albumEntry.photos) {
                            if (photoEntry.isVideo) {
                                videos.add(photoEntry);
                            }
                        }
                    } else {
                        String name = albumEntry.bucketName;
                        // Any other album is used only if its name does not contain the all-video
                        // label, it has at least one entry, and its first entry's path contains
                        // the folder name. Only that first path is checked, and the album's videos
                        // are then taken without checking each path.
                        if (!name.contains(getString(R.string.all_video)) &&
                                !albumEntry.photos.isEmpty() &&
                                albumEntry.photos.get(0).path.contains(QApplication.FOLDER_VIDEOS)) {
                            for (MediaController.PhotoEntry photoEntry : albumEntry.photos) {
                                if (photoEntry.isVideo) {
                                    videos.add(photoEntry);
                                }
                            }
                        }
                    }
                }
                // The empty-state text and the how-to button are shown only while no video was
                // found, and they are updated together with the adapter.
                Utils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        emptyView.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
                        btnHowUse.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * One receiver instance serves both the system DownloadManager completion broadcast and the
     * local "intent.action.downloaded" broadcast. Each event starts a fresh gallery load after a
     * 1000 ms delay on the UI thread, then shows the done toast.
     */
    BroadcastReceiver onCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && !TextUtils.isEmpty(intent.getAction()) &&
                    (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                            || intent.getAction().equals("intent.action.downloaded"))
            ) {
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        isLoading = true;
                        classGuid = NotificationCenter.getInstance().generateClassGuid();
                        MediaController.loadGalleryPhotosAlbums(classGuid);
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(true);
                        }
                        Toast.makeText(MainActivity.this, getString(R.string.download_done), Toast.LENGTH_SHORT).show();
                    }
                };

                Utils.runOnUIThread(runnable, 1000L);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared again in onPause, so it is true only while this screen is in front.
        QApplication.isUIUp = true;
        Utils.logAds();
        // The theme has to be applied before super.onCreate and setContentView, or the inflated
        // layout would keep the old theme; onResume relies on this when it recreates the activity
        // after a theme change.
        ThemeHelper.setTheme(this, -1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Registered with two different managers: the system one for DownloadManager and
        // LocalBroadcastManager for the in-app action. onDestroy unregisters from both, and each
        // pair has to stay matched.
        registerReceiver(onCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        LocalBroadcastManager.getInstance(this).registerReceiver(onCompleteReceiver, new IntentFilter("intent.action.downloaded"));
        setTitle(R.string.app_name);

        emptyView = findViewById(R.id.emptyView);
        emptyView.setVisibility(View.GONE);
        btnHowUse = findViewById(R.id.btnHowUse);
        btnHowUse.setVisibility(View.GONE);
        btnHowUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, QuickTipsActivity.class));
            }
        });
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshing(false);
        // A pull starts a new load with a new guid, so any reply still pending from an earlier
        // request is ignored.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isLoading = true;
                refreshLayout.setRefreshing(true);
                classGuid = NotificationCenter.getInstance().generateClassGuid();
                MediaController.loadGalleryPhotosAlbums(classGuid);
            }
        });

        btnBrowser = findViewById(R.id.btnBrowser);
        btnBrowser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, WebviewActivity.class));
            }
        });

        btnDownloadLink = findViewById(R.id.btnDownloadLink);
        btnDownloadLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, VideoUrlsActivity.class));
            }
        });

        BottomNavigationView bottomNavigationView = findViewById(R.id.bottomView);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomNavigationView.getLayoutParams();
        // Attaches the custom behavior to the bottom navigation bar inside the CoordinatorLayout.
        layoutParams.setBehavior(new BottomNavigationViewBehavior());

        listView = findViewById(R.id.listView);
        // Cells get 10 dp on the left from this padding and 10 dp between columns from the item
        // decoration below; the right padding is zero.
        listView.setPadding(Utils.dp(10), Utils.dp(12), 0, Utils.dp(4));
        listView.setClipToPadding(false);
        listView.setHorizontalScrollBarEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setItemAnimator(null);
        listView.setLayoutAnimation(null);
        // The initial 4 columns are replaced by fixLayoutInternal, which runs on the pre-draw pass
        // that onResume schedules through fixLayout.
        listView.setLayoutManager(layoutManager = new GridLayoutManager(this, 4) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        });
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Example: with 10 items and 3 columns, rows = ceil(10/3) = 4. Position 5 gives 5
                // % 3 = 2, the last column, so its right offset is 0. Position 9 is in row 3, the
                // last row, so its bottom offset is 0.
                int totalItemCount = state.getItemCount();
                int position = parent.getChildAdapterPosition(view);
                int spanCount = layoutManager.getSpanCount();
                int rows = (int) Math.ceil((float) totalItemCount / spanCount);

                int row = position / spanCount;

                outRect.right = position % spanCount == spanCount - 1 ? 0 : Utils.dp(10);
                outRect.bottom = row == rows - 1 ? 0 : Utils.dp(10);
            }
        });
        listView.setAdapter(listAdapter = new ListAdapter(MainActivity.this));
        listAdapter.notifyDataSetChanged();
        // The permission request runs asynchronously and its result is not awaited; a grant starts
        // another load in onRequestPermissionsResult.
        checkWriteStoragePermission();
        // Starts the first load with the spinner showing; its result arrives through
        // didReceivedNotification once onResume has registered the observer.
        if (videos.isEmpty() && !isLoading) {
            isLoading = true;
            refreshLayout.setRefreshing(true);
            classGuid = NotificationCenter.getInstance().generateClassGuid();
            MediaController.loadGalleryPhotosAlbums(classGuid);
        } else {
            if (getIntent() != null && QApplication.NOTIFICATION_DOWNLOADED_ACTION.equals(getIntent().getAction())) {
                isLoading = true;
                classGuid = NotificationCenter.getInstance().generateClassGuid();
                MediaController.loadGalleryPhotosAlbums(classGuid);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item starts its screen and returns true; any other id goes to the
        // superclass.
        int id = item.getItemId();

        if (id == R.id.action_top_videos) {
            Intent intent = new Intent(this, WebviewActivity.class);
            // The web view screen receives the start page through the "url" extra.
            intent.putExtra("url", QApplication.FB_TOP_VIDEOS_URL);
            startActivity(intent);
            return true;
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        } else if (id == R.id.action_upgrade) {
            startActivity(new Intent(this, InAppPurchase.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        QApplication.isUIUp = true;
        // The observer is added on each resume but removed only in onDestroy, so load replies also
        // arrive while the activity is paused.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.albumsDidLoaded);
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        // The column count and cell width depend on rotation, so they are recomputed each time the
        // screen comes back.
        fixLayout();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The "change_theme" flag is cleared before the recreate, so a theme change causes exactly
        // one rebuild. The recreate is posted rather than called directly, so it runs after
        // onResume returns, and onCreate then applies the new theme.
        boolean changeTheme = preferences.getBoolean("change_theme", false);
        if (changeTheme) {
            preferences.edit().putBoolean("change_theme", false).apply();
            new Handler(Looper.getMainLooper()).post(this::recreate);
        }
    }

    @Override
    protected void onPause() {
        QApplication.isUIUp = false;
        super.onPause();
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the receivers and the observer so no callback reaches this activity after its
        // views are gone. Showing dialogs are dismissed so they do not outlive it.
        videos.clear();
        unregisterReceiver(onCompleteReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onCompleteReceiver);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.albumsDidLoaded);

        if (rateDialog != null && rateDialog.isShowing()) {
            rateDialog.dismiss();
        }

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (feedbackDialog != null && feedbackDialog.isShowing()) {
            feedbackDialog.dismiss();
        }
    }

    /**
     * Called by the system when the device configuration changes while your
     * activity is running.  Note that this will <em>only</em> be called if
     * you have selected configurations you would like to handle with the
     * {@link android.R.attr#configChanges} attribute in your manifest.  If
     * any configuration change occurs that is not selected to be reported
     * by that attribute, then instead of reporting it the system will stop
     * and restart the activity (to have it launched with the new
     * configuration).
     * <p>
     * <p>At the time that this function has been called, your Resources
     * object will have been updated to return resource values matching the
     * new configuration.
     *
     * @param newConfig The new device configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation changes the column count (3 or 5 on phones), so the grid is laid out again on
        // the next draw.
        fixLayout();
    }

    /**
     * Defers the work to the next pre-draw pass, when the list has its size and the display
     * rotation is current. The listener removes itself, so each call of fixLayout recomputes the
     * layout exactly once.
     */
    private void fixLayout() {
        if (listView != null) {
            listView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    fixLayoutInternal();
                    if (listView != null) {
                        listView.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Example on a phone in portrait with displaySize.x = 1080 and 1 dp = 3 px: 3 columns,
     * itemWidth = (1080 − 4·30) / 3 = 320. Tablets always use 3 columns on a fixed 490 dp base.
     * The first visible position is saved and restored so the span change does not jump the
     * scroll.
     */
    private void fixLayoutInternal() {
        int position = layoutManager.findFirstVisibleItemPosition();
        int rotation = ((WindowManager) Utils.applicationContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int columnsCount = Utils.isTablet() ? 3 : (rotation == Surface.ROTATION_270 || rotation == Surface.ROTATION_90 ? 5 : 3);
        layoutManager.setSpanCount(columnsCount);
        if (Utils.isTablet()) {
            itemWidth = (Utils.dp(490) - ((columnsCount + 1) * Utils.dp(10))) / columnsCount;
        } else {
            itemWidth = (Utils.displaySize.x - ((columnsCount + 1) * Utils.dp(10))) / columnsCount;
        }
        listAdapter.notifyDataSetChanged();
        layoutManager.scrollToPosition(position);
    }

    /**
     * The switch cases 0–3 follow the order of the labels array, so both have to change together.
     */
    public void showPopupVideoDownloaded(MediaController.PhotoEntry photoEntry) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setItems(new String[]{"Play", "Share", "Detail", "Delete"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                switch (which) {
                    case 0:
                        //play
                        if (photoEntry.path != null && photoEntry.isVideo) {
                            Intent intent = new Intent(MainActivity.this, PlayVideoActivity.class);
                            intent.putExtra("video_url_key", photoEntry.path);
                            intent.putExtra("isAudio", photoEntry.isAudio);
                            // Uses the same request code and extras as a tap on the cell image.
                            startActivityForResult(intent, 12443);
                        }
                        break;
                    case 1:
                        //share
                        shareVideo("Check it out", TextUtils.isEmpty(photoEntry.thumbPath) ? photoEntry.path : photoEntry.thumbPath);
                        break;
                    case 2:
                        VideoDetailsDialog.newInstance(photoEntry).show(getSupportFragmentManager(), VideoDetailsDialog.class.getName());
                        break;
                    case 3:
                        //delete
                        videos.remove(photoEntry);
                        listAdapter.notifyDataSetChanged();
                        new DeleteItemTask().execute(!TextUtils.isEmpty(photoEntry.thumbPath) ? photoEntry.thumbPath : photoEntry.path);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * checkCallingOrSelfPermission also returns granted when the current IPC caller holds the
     * permission, not only this app.
     */
    public boolean checkWriteExternalPermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true only when write access is already granted. Otherwise it returns false at once:
     * below Android M it only shows a toast, and from M onward it asks for the permission,
     * explaining first when the system says a rationale is due. The answer arrives in
     * onRequestPermissionsResult.
     */
    public boolean checkWriteStoragePermission() {
        if (checkWriteExternalPermission(this)) {
            return true;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Toast.makeText(this, "No permission to write on storage!", Toast.LENGTH_LONG).show();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.storage_permission_explanation)
                        .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_WRITE_STORAGE);
                                }
                            }
                        })
                        .show();
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_WRITE_STORAGE);
            }
        }

        return false;
    }

    /**
     * Request code that onRequestPermissionsResult matches to recognise the storage request.
     */
    static final int PERMISSION_REQUEST_WRITE_STORAGE = 112;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_WRITE_STORAGE:
                // Only the first result, for WRITE_EXTERNAL_STORAGE, is checked; a missing or
                // denied result shows the explanation and no reload.
                if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(MainActivity.this, getString(R.string.read_storage_permission_explanation), Toast.LENGTH_SHORT).show();
                    break;
                }

                // With access granted, the gallery is loaded again with the spinner showing, since
                // an earlier load could not have read the files.
                isLoading = true;
                refreshLayout.setRefreshing(true);
                classGuid = NotificationCenter.getInstance().generateClassGuid();
                MediaController.loadGalleryPhotosAlbums(classGuid);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * The file is first run through the media scanner, and the content Uri it reports is what goes
     * into EXTRA_STREAM. The share chooser opens only inside the scan-completed callback, so it
     * starts after the scan finishes.
     */
    public void shareVideo(final String title, String file) {
        //Add path to android media database and get the uri
        MediaScannerConnection.scanFile(MainActivity.this, new String[]{file}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("video/*");
                        intent.putExtra(Intent.EXTRA_SUBJECT, title);
                        intent.putExtra(Intent.EXTRA_TITLE, title);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        startActivity(Intent.createChooser(intent, getString(R.string.share)));
                    }
                });
    }

    public void feedback() {
        // The SENDTO intent with a mailto Uri limits the chooser to email apps. The device info is
        // appended below a separator in the body.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "feedback@mail.example", null));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for Facebook Downloader");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Here is what you could improve:\n\n\n\n\n\n\n" +
                "-----------\n" +
                Utils.getDeviceInfo(MainActivity.this)
        );
        try {
            startActivity(Intent.createChooser(emailIntent, "Send feedback..."));
        } catch (android.content.ActivityNotFoundException ex) {
            // Shown when no app can handle the email intent.
            Toast.makeText(MainActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only a "good" or "not good" answer calls setUserAlreadyRated; "ask me later" just closes the
     * dialog, so the back-press rule can show it again. The dialog is kept in rateDialog so
     * onDestroy can dismiss it.
     */
    public void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.good, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AppPreferences.setUserAlreadyRated();
                        String packageName = MainActivity.this.getPackageName();
                        try {
                            // Opens the store page through the market scheme; if nothing handles
                            // that scheme, the web page with the same package id opens instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                            Toast.makeText(MainActivity.this, R.string.thank_review, Toast.LENGTH_LONG).show();
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                        }
                    }
                })
                .setNeutralButton(R.string.ask_me_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.not_good, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // A negative answer leads to the feedback prompt, which can in turn open
                        // the email chooser through feedback().
                        askForFeedBack();
                        AppPreferences.setUserAlreadyRated();
                    }
                });
        rateDialog = builder.create();
        rateDialog.show();
    }

    public void askForFeedBack() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.ask_for_suggestion)
                .setTitle(R.string.app_name)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        feedback();
                    }
                })
                .setNeutralButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        feedbackDialog = builder.create();
        feedbackDialog.show();
    }

    @Override
    public void onBackPressed() {
        // The counter is raised before it is tested. Example: counts 12, 17 and 22 pass both tests
        // (> 7 and % 5 == 2), while 7 fails because it is not above 7. So an unrated user first
        // sees the rate dialog on the 12th back press and then every fifth one. Any other back
        // press closes the activity.
        AppPreferences.increaseBackCount();
        if (!AppPreferences.isRated() &&
                AppPreferences.getNumberBackCount() > 7 &&
                AppPreferences.getNumberBackCount() % 5 == 2) {
            showRateDialog();
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent from the download notification reloads the gallery with a new guid; no spinner
        // is shown for this path.
        if (intent != null && QApplication.NOTIFICATION_DOWNLOADED_ACTION.equals(intent.getAction())) {
            isLoading = true;
            classGuid = NotificationCenter.getInstance().generateClassGuid();
            MediaController.loadGalleryPhotosAlbums(classGuid);
        }
    }

    /**
     * Plain holder: the PhotoPickerPhotoCell itself is the itemView, and the adapter reads its
     * fields directly.
     */
    public static class Holder extends RecyclerView.ViewHolder {

        public Holder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Reads the outer `videos` list and itemWidth directly, without a copy of its own, so every
     * change to `videos` needs a notifyDataSetChanged call to reach the screen.
     */
    private class ListAdapter extends RecyclerView.Adapter {

        private Context mContext;

        public ListAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Listeners are attached once per created cell, not per bind. They find their entry
            // through the cell tag that onBindViewHolder sets, so a recycled cell acts on the item
            // it currently shows.
            PhotoPickerPhotoCell view = new PhotoPickerPhotoCell(mContext, true);
            view.checkFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked frame's parent is the cell, whose tag holds the bound position.
                    int tag = (Integer) ((View) v.getParent()).getTag();
                    final MediaController.PhotoEntry photoEntry = videos.get(tag);
                    showPopupVideoDownloaded(photoEntry);
                }
            });

            // A tap on the image plays the entry directly, while the check frame opens the action
            // menu.
            view.photoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) ((View) v.getParent()).getTag();
                    MediaController.PhotoEntry photoEntry = videos.get(index);
                    if (photoEntry.path != null && photoEntry.isVideo) {
                        Intent intent = new Intent(MainActivity.this, PlayVideoActivity.class);
                        intent.putExtra("video_url_key", photoEntry.path);
                        intent.putExtra("isAudio", photoEntry.isAudio);
                        startActivityForResult(intent, 12443);
                    }
                }
            });
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            PhotoPickerPhotoCell photoPickerPhotoCell = (PhotoPickerPhotoCell) holder.itemView;
            // The width is pushed on every bind, so cells pick up a new value after
            // fixLayoutInternal calls notifyDataSetChanged.
            photoPickerPhotoCell.itemWidth = itemWidth;
            ImageView imageView = photoPickerPhotoCell.photoImage;
            // The position is stored on both the image and the cell; the listeners read the cell's
            // tag through getParent.
            imageView.setTag(i);
            photoPickerPhotoCell.setTag(i);

            MediaController.PhotoEntry photoEntry = videos.get(i);
            photoPickerPhotoCell.newFrame.setVisibility(photoEntry != null && photoEntry.isNew ? View.VISIBLE : View.GONE);

            // Image source order: the thumbnail file when it exists; else, for a video, the audio
            // icon or the MediaStore thumbnail for imageId; else, for a non-video, the file
            // itself; and with no path at all, the placeholder.
            if (photoEntry.thumbPath != null) {
                Picasso.with(MainActivity.this)
                        .load("file://" + photoEntry.thumbPath)
                        .transform(new RoundedTransformation())
                        .resize(Utils.dp(100), Utils.dp(100))
                        .centerCrop()
                        .placeholder(R.drawable.nophotos)
                        .error(R.drawable.nophotos)
                        .into(imageView);
            } else if (photoEntry.path != null) {
                if (photoEntry.isVideo) {
                    if (photoEntry.isAudio) {
                        Picasso.with(MainActivity.this)
                                .load(R.drawable.ic_hd_audio)
                                .resize(Utils.dp(100), Utils.dp(100))
                                .centerCrop()
                                .placeholder(R.drawable.nophotos)
                                .error(R.drawable.nophotos)
                                .into(imageView);
                    } else {
                        // The thumbnail is looked up by the entry's imageId in the external video
                        // collection, not by its file path.
                        Uri thumbUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, photoEntry.imageId);
                        Picasso.with(MainActivity.this)
                                .load(thumbUri)
                                .resize(Utils.dp(100), Utils.dp(100))
                                .centerCrop()
                                .placeholder(R.drawable.nophotos)
                                .error(R.drawable.nophotos)
                                .into(imageView);
                    }

                    photoPickerPhotoCell.videoInfoContainer.setVisibility(View.VISIBLE);
                    // duration is in seconds. Example: 125 gives minutes = 2 and seconds = 125 −
                    // 120 = 5, shown as "2:05".
                    int minutes = photoEntry.duration / 60;
                    int seconds = photoEntry.duration - minutes * 60;
                    photoPickerPhotoCell.videoTextView.setText(String.format("%d:%02d", minutes, seconds));
                } else {
                    // INVISIBLE rather than GONE, so the overlay keeps its space in the cell.
                    photoPickerPhotoCell.videoInfoContainer.setVisibility(View.INVISIBLE);
                    Picasso.with(MainActivity.this)
                            .load("file://" + photoEntry.path)
                            .transform(new RoundedTransformation())
                            .resize(Utils.dp(100), Utils.dp(100))
                            .centerCrop()
                            .placeholder(R.drawable.nophotos)
                            .error(R.drawable.nophotos)
                            .into(imageView);
                }
            } else {
                imageView.setImageResource(R.drawable.nophotos);
            }
        }

        @Override
        public long getItemId(int i) {
            // The id is simply the position, so it changes whenever items shift.
            return i;
        }
    }

    /**
     * Takes one path, deletes it through Utils.deletePhotos on a worker thread, then refreshes the
     * grid and the empty-state views on the UI thread. Only paths[0] is used.
     */
    class DeleteItemTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... paths) {
            List<String> list = new ArrayList<>();
            list.add(paths[0]);
            if (!list.isEmpty()) {
                Utils.deletePhotos(list);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the UI thread, so views can be updated here after the file has
            // been deleted.
            listAdapter.notifyDataSetChanged();
            if (emptyView != null) {
                emptyView.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
            }
            if (btnHowUse != null) {
                btnHowUse.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }
    }
}
