/*
 * Takes a pasted or copied link and decides what to do with it: links that name an mp4, mp3 or jpg
 * file are downloaded through the system DownloadManager into a folder under the public Downloads
 * directory, and any other link opens in WebviewActivity. When write permission is missing, the
 * link stays in the url field, a permission request starts, and onRequestPermissionsResult resumes
 * the download with that stored link. Ads and analytics are set up on creation, and on every
 * resume the clipboard is checked to fill the field.
 */
package com.lantafen.qtran;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.lantafen.qtran.utils.AppPreferences;
import com.lantafen.qtran.utils.ThemeHelper;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.Calendar;

public class VideoUrlsActivity extends BaseActivity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeHelper.setTheme(this, -1);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_urls);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, VideoUrlsActivity.class.getSimpleName());
        // Logs a view_item event naming this screen; it relies on QApplication.onCreate having set
        // mFirebaseAnalytics.
        QApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        videoUrl = findViewById(R.id.videos_url);
        inputLayoutVideoUrl = findViewById(R.id.inputLayoutVideoUrl);
        buttonContinue = findViewById(R.id.buttonContinue);
        buttonContinue.setOnClickListener(this);
        btnClear = findViewById(R.id.btnClear);
        tvGuideDownload = findViewById(R.id.tvGuideDownload);
        tvGuideDownload.setText(Html.fromHtml(getString(R.string.GuideDownloadVideoUrls)));
        videoUrl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String message = s.toString();
                // The clear button shows only while the trimmed text is non-empty, so a field
                // holding only spaces hides it.
                btnClear.setVisibility(!TextUtils.isEmpty(message.trim()) ? View.VISIBLE : View.GONE);
            }
        });
        btnClear.setOnClickListener(this);
        // The open count is raised first and then passed to showInterAds, so the value includes
        // this visit.
        AppPreferences.increaseOpenApps(AppPreferences.URLS);
        if (QApplication.isShowAds) {
            initInterstitialAd();
            showInterAds(AppPreferences.getCountOpenApps(AppPreferences.URLS),2);
        }
    }
    ImageButton btnClear;
    Button buttonContinue;
    TextInputLayout inputLayoutVideoUrl;
    EditText videoUrl;
    TextView tvGuideDownload;

    @Override
    public void onResume() {
        super.onResume();
        // A NullPointerException while reading the clipboard leaves the text empty, so the field
        // is not filled.
        String clipboardText = "";
        try {
            clipboardText = Utils.getCurrentClipboard(Utils.applicationContext);
        } catch (NullPointerException ex){
        }
        // Fills the field only with text that starts with http and contains facebook; on each
        // resume it replaces whatever the user has typed.
        if (!TextUtils.isEmpty(clipboardText)
                && clipboardText.contains("facebook")
                && clipboardText.startsWith("http")) {
            videoUrl.setText(clipboardText);
        }

    }

    @Override
    public void onClick(View v) {
        // One listener serves both buttons, which are told apart by view id.
        switch (v.getId()) {
            case R.id.btnClear:
                videoUrl.setText("");
                break;
            case R.id.buttonContinue:
                doDownload();
                break;
        }
    }

    void doDownload() {
        String link = videoUrl.getText().toString().trim();
        // The text is trimmed first, so a field of only spaces counts as empty and shows the
        // error.
        if (TextUtils.isEmpty(link)) {
            inputLayoutVideoUrl.setError("Enter your video url");
            return;
        }
        hideKeyboard();
        // Clears the earlier error once a link is present.
        inputLayoutVideoUrl.setError("");
        // The match is on .mp4, .mp3 or .jpg anywhere in the link, not only at its end; e.g. a
        // link with .mp4 followed by a query string is downloaded, while a plain page link opens
        // the web view.
        if (!(
                link.contains(".mp4")
                || link.contains(".mp3")
                || link.contains(".jpg")
        )){
            Bundle bundle = new Bundle();
            bundle.putString("url","url: " + link);
            QApplication.mFirebaseAnalytics.logEvent("paste_urls", bundle);

            String fullurl = link;
            // E.g. "/watch/123" becomes the newsfeed root followed by "watch/123"; the regex
            // strips every leading slash, and the root already ends in one, so no double slash
            // appears.
            if (!link.startsWith("http://") && !link.startsWith("https://")) {
                // A relative link is resolved against the newsfeed root.
                fullurl = QApplication.FB_NEWSFEED_URL + link.replaceFirst("^/+", "");
            }
            Intent intent = new Intent(this, WebviewActivity.class);
            intent.putExtra("url",fullurl);
            startActivity(intent);
            return;
        }
        // Kept in a field because the permission callback may come later and calls downloadVideo
        // without arguments.
        url = link;
        // Downloads at once only when permission is already granted; otherwise the permission
        // result decides.
        if (checkWriteStoragePermission()) {
            downloadVideo();
        }
    }

    protected void hideKeyboard() {
        // Hides the keyboard through the focused view's window token; with no focused view nothing
        // is done.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    String videoId;
    String url;

    /**
     * Builds the file name from videoId if set, else from the url's hashCode, else from the
     * current time, then appends the extension that Utils derives from the url. The same url
     * always yields the same name, which lets the existence check below catch a repeat download.
     */
    void downloadVideo() {
        Calendar now = Calendar.getInstance();
        StringBuilder fileName = new StringBuilder();
        if (Utils.isEmpty(videoId)) {
            if (!TextUtils.isEmpty(url)) {
                // String.hashCode can be negative, so the name may start with a minus sign.
                fileName.append(url.hashCode());
            } else {
                fileName.append(now.get(Calendar.YEAR));
                // Calendar.MONTH is zero-based, so March is written as 2.
                fileName.append("-" + now.get(Calendar.MONTH));
                fileName.append("-" + now.get(Calendar.DAY_OF_MONTH));
                fileName.append("-" + now.get(Calendar.HOUR_OF_DAY));
                fileName.append("-" + now.get(Calendar.MINUTE));
                fileName.append("-" + now.get(Calendar.SECOND));
            }
        } else {
            fileName.append(videoId);
        }
        fileName.append(Utils.getFileExtension(url));
        String directory = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath() + File.separator + QApplication.FOLDER_VIDEOS;
        File folder =   new File(directory);
        if(!folder.exists()){
            // Creates the subfolder and any missing parents before the existence check.
            folder.mkdirs();
        }
        File file = new File(directory, fileName.toString());
        // When a file of that name already exists, nothing is queued and the user is told so.
        if (!file.isFile()) {
            Toast.makeText(this, R.string.in_progress,
                    Toast.LENGTH_LONG).show();
            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(url));
            request.setDescription("Facebook file");
            request.setTitle("Downloading by Video Download");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                request.allowScanningByMediaScanner();
                // Shows a notification while the download runs and keeps it after it completes.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }
            // The folder type must be a standard one from SDK 29 on, so the app folder goes into
            // the sub path.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                    QApplication.FOLDER_VIDEOS + File.separator + fileName.toString());
            try {
                // get download service and enqueue file
                DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                manager.enqueue(request);
            } catch (Exception ex) {
                // An enqueue failure is told to the user, after the in-progress toast.
                Toast.makeText(this, R.string.check_network_connection, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, R.string.file_exists, Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * True only when this app, or the calling process, holds the write permission.
     */
    public boolean checkWriteExternalPermission(Context context) {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int res = context.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Request code matched in onRequestPermissionsResult to resume the pending download.
     */
    static final int PERMISSION_REQUEST_WRITE_STORAGE = 112;

    @TargetApi(Build.VERSION_CODES.M)
    public boolean checkWriteStoragePermission() {
        if (!checkWriteExternalPermission(this)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Toast.makeText(this, "No permission to write on storage!", Toast.LENGTH_LONG).show();
            } else {
                // After an earlier denial, an explanation dialog comes first, and its OK button
                // starts the request.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.storage_permission_explanation)
                            .setNegativeButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                requestPermissions(new String[] {
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                                }, PERMISSION_REQUEST_WRITE_STORAGE);
                                            }
                                        }
                                    })
                            .show();
                } else {
                    requestPermissions(new String[] {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, PERMISSION_REQUEST_WRITE_STORAGE);
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        if (requestCode == PERMISSION_REQUEST_WRITE_STORAGE) {
            // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE because it is
            // listed first in the request; an empty array, as when the request is cancelled,
            // counts as denial.
            if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this,
                        getString(R.string.read_storage_permission_explanation),
                        Toast.LENGTH_SHORT).show();
            } else {
                // Resumes with the url that doDownload stored.
                downloadVideo();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
