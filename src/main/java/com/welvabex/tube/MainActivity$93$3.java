package com.welvabex.tube;

import android.media.MediaPlayer;

final class MainActivity$93$3 implements MediaPlayer.OnCompletionListener {
    final MainActivity$93 parent;

    MainActivity$93$3(MainActivity$93 mainActivity93) {
        parent = mainActivity93;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaplayer) {
        // Called when playback finishes; it forwards to the activity's completion handling.
        MainActivity.onPlaybackCompleted(parent.mainActivity);
    }
}
