/*
 * Media completion callback that passes the end of playback to MainActivity.onPlaybackCompleted,
 * with the activity held by the owning LoadVideoTask.
 */
package com.welvabex.tube;

import android.media.MediaPlayer;

final class LoadVideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final LoadVideoTask parent;

    LoadVideoCompletionListener(LoadVideoTask task) {
        parent = task;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaplayer) {
        MainActivity.onPlaybackCompleted(parent.mainActivity);
    }
}
