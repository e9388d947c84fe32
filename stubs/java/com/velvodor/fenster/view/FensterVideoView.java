/*
 * Stand-in for the project's own fenster video module (com.velvodor.fenster), whose sources are
 * absent from the checkout (only its R.java is in the tree). A VideoView that plays one stream
 * url from a start second, drives a SmallPlayerController (controls and play/buffer state), and
 * turns playback errors into completion so the caller resets its row.
 */
package com.velvodor.fenster.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.velvodor.fenster.controller.SmallPlayerController;

public class FensterVideoView extends VideoView {

    private SmallPlayerController mController;
    private SmallPlayerController mPlayStateListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private String mStream;

    public FensterVideoView(Context context) {
        this(context, null);
    }

    public FensterVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FensterVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnInfoListener((mp, what, extra) -> {
            if (mPlayStateListener != null) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    mPlayStateListener.onBuffer(true);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END
                        || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    mPlayStateListener.onBuffer(false);
                }
            }
            return false;
        });
        // In this stub, unlike Android's VideoView, a listener given to setOnCompletionListener is
        // never handed to the player; this wrapper first tells the controller that play stopped
        // and then calls the stored listener.
        super.setOnCompletionListener(mp -> {
            notifyPlay(false);
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        });
        // In this stub an error always returns true, so VideoView shows no error dialog of its
        // own; the stored completion listener is called at once instead.
        super.setOnErrorListener((mp, what, extra) -> {
            notifyPlay(false);
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
            return true;
        });
    }

    public void setMediaController(SmallPlayerController controller) {
        mController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
        }
    }

    public void setOnPlayStateListener(SmallPlayerController listener) {
        mPlayStateListener = listener;
    }

    /**
     * This override only stores the listener, unlike VideoView's, which keeps it for the player's
     * own completion callback; here the constructor's wrappers call it on completion and also on
     * error.
     */
    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void showMediaController() {
        if (mController != null) {
            mController.show();
        }
    }

    /** Opens the stream and starts from the given second once prepared. */
    public void setVideo(String url, int seekInSeconds) {
        mStream = url;
        setVideoURI(Uri.parse(url));
        if (seekInSeconds > 0) {
            seekTo(seekInSeconds * 1000);
        }
        if (mPlayStateListener != null) {
            mPlayStateListener.onBuffer(true);
        }
    }

    public String getCurrentStream() {
        return mStream;
    }

    public int getCurrentPositionInSeconds() {
        return getCurrentPosition() / 1000;
    }

    @Override
    public void start() {
        super.start();
        notifyPlay(true);
    }

    @Override
    public void pause() {
        super.pause();
        notifyPlay(false);
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        notifyPlay(false);
        if (mController != null) {
            mController.hide();
        }
    }

    private void notifyPlay(boolean playing) {
        if (mPlayStateListener != null) {
            mPlayStateListener.onPlay(playing);
        }
    }
}
