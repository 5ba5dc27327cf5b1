/*
 * Plays a local file in a VideoView with the standard media controls, starting as soon as the
 * screen opens. Playback pauses with the activity and is stopped before the activity is destroyed.
 */
package com.lantafen.qtran;

import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Plays a downloaded file (extra "video_url_key": its path); an audio file ("isAudio") shows an
 * audio picture above the player controls.
 */
public class PlayVideoActivity extends AppCompatActivity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);

        String path = getIntent().getStringExtra("video_url_key");
        boolean isAudio = getIntent().getBooleanExtra("isAudio", false);
        // Without a path there is nothing to play, so the screen closes. videoView then stays
        // null, which is why onPause and onDestroy check it.
        if (path == null) {
            finish();
            return;
        }
        // The title is the last path segment, e.g. clip.mp4 for /storage/x/clip.mp4.
        setTitle(new File(path).getName());
        findViewById(R.id.audioImage).setVisibility(isAudio ? View.VISIBLE : View.GONE);

        videoView = findViewById(R.id.videoView);
        MediaController controller = new MediaController(this);
        // Anchoring places the controller over the video view.
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoPath(path);
        videoView.requestFocus();
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            // Playback is stopped before super.onDestroy, while the activity and its view still
            // exist.
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
