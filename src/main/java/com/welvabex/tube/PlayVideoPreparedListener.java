/*
 * Runs when the video started by MainActivity.PlayVideoTask is prepared and does the same work as
 * LoadVideoPreparedListener. It sets the pause image, hides the loading and error views, picks a
 * start position, clears the load state, then starts or pauses playback and updates the banner. It
 * also resets errorCount and does nothing at all for a cancelled task.
 */
package com.welvabex.tube;

import android.media.MediaPlayer;
import android.view.View;

import com.playtube.music.R;
import com.welvabex.util.AppUtils;

final class PlayVideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final MainActivity.PlayVideoTask parent;

    PlayVideoPreparedListener(MainActivity.PlayVideoTask playvideotask) {
        parent = playvideotask;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaplayer) {
        // A cancelled task's prepare is ignored entirely, so a superseded load cannot change views
        // or start playback.
        if (!parent.isCancelled()) {
            if (parent.mainActivity.playPauseButton != null)
                parent.mainActivity.playPauseButton.setImageDrawable(parent.mainActivity.getResources().getDrawable(R.drawable.nowplaying_pause_button));
            // errorCount is reset only here, not in the LoadVideoTask variant.
            parent.mainActivity.errorCount = 0;
            parent.mainActivity.loadingProgressBar.setVisibility(View.GONE);
            parent.mainActivity.errorText.setVisibility(View.GONE);
            parent.mainActivity.bottomPanelView.setVisibility(View.GONE);
            if (parent.mainActivity.isLoading) {
                parent.mainActivity.videoView.seekTo(parent.mainActivity.currentPlayingPosition);
            } else if (parent.mainActivity.resumePositionSetting == 1) {
                String s = parent.mainActivity.currentVideo.getVideo_Id();
                if (parent.mainActivity.extraParams.containsKey(s)) {
                    s = parent.mainActivity.extraParams.get(s);
                    try {
                        parent.mainActivity.videoView.seekTo(Integer.parseInt(s));
                    } catch (java.lang.Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
            // Cleared only after the seek above has used the position.
            parent.mainActivity.currentPlayingPosition = 0;
            parent.mainActivity.isLoading = false;
            parent.mainActivity.playRetryCount = 0;
            if (parent.mainActivity.mediaController != null)
                parent.mainActivity.videoView.start();
            else if (parent.mainActivity.videoView.canPause())
                parent.mainActivity.videoView.pause();
            AppUtils.updateBanner(parent.mainActivity, parent.mainActivity.bannerAd, parent.mainActivity.videoView, parent.mainActivity.viewPager, false);
        }
    }
}
