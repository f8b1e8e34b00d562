package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult: why a player could
 * not start. The stand-in player always starts, so only the type is needed.
 */
public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
