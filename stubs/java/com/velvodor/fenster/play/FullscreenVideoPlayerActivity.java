/*
 * Stand-in for the project's own fenster video module (com.velvodor.fenster), whose sources are
 * absent from the checkout (only its R.java is in the tree). Plays extra "videoUrl" full screen in
 * landscape from second "lastPlayed", with the controls bar; its full-screen button, the end of
 * the video and back all close the screen. Views are built in code (no layout resource).
 */
package com.velvodor.fenster.play;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.velvodor.fenster.controller.SmallPlayerController;
import com.velvodor.fenster.view.FensterVideoView;

public class FullscreenVideoPlayerActivity extends Activity {

    private FensterVideoView mVideoView;
    private boolean mResumePlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        String videoUrl = getIntent().getStringExtra("videoUrl");
        int lastPlayed = getIntent().getIntExtra("lastPlayed", 0);
        if (TextUtils.isEmpty(videoUrl)) {
            finish();
            return;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mVideoView = new FensterVideoView(this);
        root.addView(mVideoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        SmallPlayerController controller = new SmallPlayerController(this);
        root.addView(controller, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        root.setOnClickListener(v -> mVideoView.showMediaController());
        setContentView(root);

        controller.setOnFullScreenListener(this::finish);
        mVideoView.setMediaController(controller);
        mVideoView.setOnPlayStateListener(controller);
        mVideoView.setOnCompletionListener(mp -> finish());
        mVideoView.setVideo(videoUrl, Math.max(lastPlayed, 0));
        mVideoView.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mResumePlay) {
            mResumePlay = false;
            mVideoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
            mResumePlay = true;
        }
    }

    @Override
    protected void onDestroy() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        super.onDestroy();
    }
}
