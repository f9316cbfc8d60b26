package com.velletix.alamdarvideostatus;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoSize;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

/**
 * JZVideoPlayer media engine backed by ExoPlayer, reporting to the player the way the library's
 * own JZMediaSystem does for MediaPlayer.
 *
 * ExoPlayer must be used from a single thread. JZVideoPlayer calls start, pause, seekTo and the
 * getters on the main thread, while JZMediaManager calls prepare, setSurface and release on its
 * media thread; those three are therefore posted to the main thread, in the order they arrive.
 * The player is built there, so its listener calls below arrive on the main thread too.
 */
public class JZExoPlayer extends JZMediaInterface implements Player.Listener {
    private SimpleExoPlayer simpleExoPlayer;
    private Handler mainHandler = JZMediaManager.instance().mainThreadHandler;

    @Override
    public void start() {
        simpleExoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void prepare() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                simpleExoPlayer = new SimpleExoPlayer.Builder(JZVideoPlayerManager.getCurrentJzvd().getContext()).build();
                simpleExoPlayer.addListener(JZExoPlayer.this);
                simpleExoPlayer.setMediaItem(MediaItem.fromUri(currentDataSource.toString()));
                // Starts as soon as it is ready, as JZMediaSystem starts MediaPlayer in onPrepared.
                simpleExoPlayer.setPlayWhenReady(true);
                simpleExoPlayer.prepare();
            }
        });
    }

    @Override
    public void pause() {
        simpleExoPlayer.setPlayWhenReady(false);
    }

    @Override
    public boolean isPlaying() {
        return simpleExoPlayer.getPlayWhenReady();
    }

    @Override
    public void seekTo(long time) {
        simpleExoPlayer.seekTo(time);
    }

    @Override
    public void release() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (simpleExoPlayer != null) {
                    simpleExoPlayer.release();
                }
            }
        });
    }

    @Override
    public long getCurrentPosition() {
        if (simpleExoPlayer != null) {
            return simpleExoPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (simpleExoPlayer != null) {
            return simpleExoPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public void setSurface(final Surface surface) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                simpleExoPlayer.setVideoSurface(surface);
            }
        });
    }

    /**
     * ExoPlayer has one volume for both channels, so the left value is used.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        simpleExoPlayer.setVolume(leftVolume);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        JZVideoPlayer jzvd = JZVideoPlayerManager.getCurrentJzvd();
        if (jzvd == null) {
            return;
        }
        switch (state) {
            case Player.STATE_BUFFERING:
                jzvd.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
                break;
            case Player.STATE_READY:
                // The first READY after prepare plays the part of MediaPlayer's rendering-start
                // info, which JZMediaSystem turns into onPrepared.
                if (jzvd.currentState == JZVideoPlayer.CURRENT_STATE_PREPARING
                        || jzvd.currentState == JZVideoPlayer.CURRENT_STATE_PREPARING_CHANGING_URL) {
                    jzvd.onPrepared();
                } else {
                    jzvd.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                }
                break;
            case Player.STATE_ENDED:
                jzvd.onAutoCompletion();
                break;
        }
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        if (JZVideoPlayerManager.getCurrentJzvd() != null) {
            JZVideoPlayerManager.getCurrentJzvd().setBufferProgress(simpleExoPlayer.getBufferedPercentage());
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (JZVideoPlayerManager.getCurrentJzvd() != null) {
            JZVideoPlayerManager.getCurrentJzvd().onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, error.type);
        }
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        JZMediaManager.instance().currentVideoWidth = videoSize.width;
        JZMediaManager.instance().currentVideoHeight = videoSize.height;
        if (JZVideoPlayerManager.getCurrentJzvd() != null) {
            JZVideoPlayerManager.getCurrentJzvd().onVideoSizeChanged();
        }
    }
}
