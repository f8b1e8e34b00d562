/*
 * On playback completion, moves on through playNextVideo only if the activity's errorCount is
 * still 0; otherwise it does nothing.
 */
package com.welvabex.tube;

import android.media.MediaPlayer;

final class StreamPathCompletionListener implements MediaPlayer.OnCompletionListener {
    final MainActivity mainActivity;

    StreamPathCompletionListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        if (this.mainActivity.errorCount == 0) {
            this.mainActivity.playNextVideo();
        }
    }
}
