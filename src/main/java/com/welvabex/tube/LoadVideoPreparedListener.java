/*
 * Runs once the video set up by LoadVideoTask is prepared. It sets the play button to its pause
 * image and hides the loading, error and bottom panel views. It then picks a start position,
 * clears the load state, starts or pauses playback and refreshes the banner. All state it reads
 * and writes lives on the MainActivity held by the task.
 */
package com.welvabex.tube;

import android.media.MediaPlayer;
import android.view.View;

import com.playtube.music.R;
import com.welvabex.util.AppUtils;

final class LoadVideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final LoadVideoTask parent;

    LoadVideoPreparedListener(LoadVideoTask task) {
        parent = task;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaplayer) {
        if (parent.mainActivity.playPauseButton != null)
            parent.mainActivity.playPauseButton.setImageDrawable(parent.mainActivity.getResources().getDrawable(R.drawable.nowplaying_pause_button));
        parent.mainActivity.loadingProgressBar.setVisibility(View.GONE);
        parent.mainActivity.errorText.setVisibility(View.GONE);
        parent.mainActivity.bottomPanelView.setVisibility(View.GONE);
        // While a reload is in progress (isLoading), playback resumes at currentPlayingPosition.
        // Otherwise, when resumePositionSetting is 1, a position saved as a string in extraParams
        // under the video id is used; for example "45000" seeks to 45000. A value that cannot be
        // parsed is logged and no seek is made.
        if (parent.mainActivity.isLoading) {
            parent.mainActivity.videoView.seekTo(parent.mainActivity.currentPlayingPosition);
        } else if (parent.mainActivity.resumePositionSetting == 1 && parent.mainActivity.currentVideo != null) {
            String s = parent.mainActivity.currentVideo.getVideo_Id();
            if (parent.mainActivity.extraParams.containsKey(s)) {
                s = parent.mainActivity.extraParams.get(s);
                try {
                    parent.mainActivity.videoView.seekTo(Integer.parseInt(s));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        // Cleared after the seek so a later prepare cannot reuse the position; playRetryCount goes
        // back to 0 because this video loaded.
        parent.mainActivity.currentPlayingPosition = 0;
        parent.mainActivity.isLoading = false;
        parent.mainActivity.playRetryCount = 0;
        // Playback starts only when a media controller exists; without one the video is paused if
        // it can pause.
        if (parent.mainActivity.mediaController != null)
            parent.mainActivity.videoView.start();
        else if (parent.mainActivity.videoView.canPause())
            parent.mainActivity.videoView.pause();
        AppUtils.updateBanner(parent.mainActivity, parent.mainActivity.bannerAd, parent.mainActivity.videoView, parent.mainActivity.viewPager, false);
    }
}
