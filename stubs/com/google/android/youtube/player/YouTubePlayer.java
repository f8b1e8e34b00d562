package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's YouTubePlayer: a player of one loaded video that
 * reports its load, play state and time to the listeners set on it.
 */
public interface YouTubePlayer {
    void loadVideo(String videoId);

    void loadVideo(String videoId, int startTimeMillis);

    void play();

    boolean isPlaying();

    int getCurrentTimeMillis();

    int getDurationMillis();

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    /** What a player view is: it can be started with an API key. */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int endPositionMillis);
    }

    enum ErrorReason {
        UNEXPECTED_SERVICE_DISCONNECTION, USER_DECLINED_RESTRICTED_CONTENT
    }
}
