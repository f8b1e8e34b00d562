package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the YouTube Android Player API's YouTubePlayerView: a black player area whose
 * player always starts. The player decodes nothing: it keeps the loaded video, whether it plays
 * and its time, and tells the listeners of each step (loading, loaded, started, playing, and at
 * the end stopped and ended) on the main thread, as the real player does. The site tells the real
 * player how long a video is; here {@link #setDuration} does, and a video of unknown length
 * plays on without end.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private static final Map<String, Integer> durations = new HashMap<String, Integer>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Player player;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** Sets the length of a video, as the site would report it. */
    public static void setDuration(String videoId, int millis) {
        synchronized (durations) {
            durations.put(videoId, millis);
        }
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        // The key is never checked and initialization always succeeds; the library's may fail for
        // an invalid key or a missing YouTube app.
        if (player == null) {
            player = new Player();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Always reports a fresh player; the library reports wasRestored true after the
                // view's state is restored.
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.playing = false;
        }
    }

    private final class Player implements YouTubePlayer {
        private PlayerStateChangeListener stateListener;
        private PlaybackEventListener eventListener;
        private volatile String videoId;
        private int loads;
        private volatile boolean playing;
        // the time reached when playback last started or stopped, and when it started
        private volatile int position;
        private volatile long startedAt;

        private final Runnable end = new Runnable() {
            @Override
            public void run() {
                position = getDurationMillis();
                playing = false;
                if (eventListener != null) {
                    eventListener.onStopped();
                }
                if (stateListener != null) {
                    stateListener.onVideoEnded();
                }
            }
        };

        @Override
        public void loadVideo(String videoId) {
            loadVideo(videoId, 0);
        }

        @Override
        public void loadVideo(final String videoId, int startTimeMillis) {
            handler.removeCallbacks(end);
            playing = false;
            this.videoId = videoId;
            position = startTimeMillis;
            final int load = ++loads;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (load != loads) {
                        return; // another video was loaded meanwhile
                    }
                    if (stateListener != null) {
                        stateListener.onLoading();
                        stateListener.onLoaded(videoId);
                    }
                    start();
                    if (stateListener != null) {
                        stateListener.onVideoStarted();
                    }
                }
            });
        }

        @Override
        public void play() {
            if (videoId == null || playing) {
                return;
            }
            if (getDurationMillis() > 0 && position >= getDurationMillis()) {
                position = 0; // played to the end: play again from the start
            }
            start();
        }

        private void start() {
            startedAt = SystemClock.uptimeMillis();
            playing = true;
            if (eventListener != null) {
                eventListener.onPlaying();
            }
            if (getDurationMillis() > 0) {
                handler.postDelayed(end, Math.max(0, getDurationMillis() - position));
            }
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public int getCurrentTimeMillis() {
            int time = playing ? position + (int) (SystemClock.uptimeMillis() - startedAt) : position;
            return getDurationMillis() > 0 ? Math.min(time, getDurationMillis()) : time;
        }

        @Override
        public int getDurationMillis() {
            synchronized (durations) {
                Integer millis = durations.get(videoId);
                return millis == null ? 0 : millis;
            }
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            eventListener = listener;
        }
    }
}
