/*
 * Background task whose doInBackground does nothing, so all its work runs in onPostExecute on the
 * UI thread. It tears down the previous playback, closes open drawers and resets the now-playing
 * views. For a local playlist it builds or refreshes the second playlist list. It then points the
 * video view at the video id, creates and anchors the media controller on first use, and installs
 * the completion, show, hide and prepared listeners, each of which reaches the activity through
 * mainActivity. Playback itself begins in LoadVideoPreparedListener; if starting fails, the task
 * either moves to the next video or shows an error dialog.
 */
package com.welvabex.tube;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import net.simonvt.menudrawer.MenuDrawer;

import com.playtube.music.R;
import com.miberix.data.VideoData;
import com.welvabex.list.VideoTitleAdapter;
import com.welvabex.util.AppUtils;
import com.welvabex.widget.MediaController;

final class LoadVideoTask extends AsyncTask {
    /**
     * Package-visible so the listeners this task creates can reach the activity.
     */
    final MainActivity mainActivity;
    private final VideoData video;
    /**
     * When true and the video is local, the existing playlistAdapter2 is only notified instead of
     * being rebuilt.
     */
    private final boolean refresh;

    LoadVideoTask(MainActivity mainActivity, VideoData video, boolean refresh) {
        super();
        this.mainActivity = mainActivity;
        this.video = video;
        this.refresh = refresh;
    }

    @Override
    protected final Object doInBackground(Object obj[]) {
        // Nothing runs off the main thread; onPostExecute receives null.
        return null;
    }
    @Override
    protected final void onPostExecute(Object obj){
        super.onPostExecute(obj);
        mainActivity.saveResumeInBackground();
        mainActivity.setDropDownVisible(false);
        AppUtils.updateBanner(mainActivity, mainActivity.bannerAd, mainActivity.videoView, mainActivity.viewPager, true);
        com.welvabex.uicontroller.YouTubePanelController.canLoadRelated = true;
        // The previous stream is released before a new path is set. Any exception in this teardown
        // is swallowed so the new load still goes ahead.
        if(mainActivity.videoView != null){
            try {
                mainActivity.videoView.release();
                mainActivity.videoView.destroyDrawingCache();
                System.gc();
            } catch(Exception exception) { }
        }
        int i;
        if(mainActivity.menuDrawer != null){
            i = mainActivity.menuDrawer.getDrawerState();
            // An open or opening drawer is closed; any other state leaves the drawer alone.
            if(i == MenuDrawer.STATE_OPEN || i == MenuDrawer.STATE_OPENING)
                mainActivity.menuDrawer.closeMenu();
        }
        if(mainActivity.leftMenu != null){
            i = mainActivity.leftMenu.getDrawerState();
            if(i == MenuDrawer.STATE_OPEN || i == MenuDrawer.STATE_OPENING)
                mainActivity.leftMenu.closeMenu();
        }
        if (mainActivity.favoriteButton != null)
            mainActivity.favoriteButton.setImageDrawable(mainActivity.getResources().getDrawable(R.drawable.nowplaying_favorite_button));
        // Installed before setVideoPath is called further down.
        mainActivity.videoView.setOnErrorListener(new MediaErrorListener(this));
        if (mainActivity.bottomPanelView != null && mainActivity.bottomPanelView.isShown())
            mainActivity.bottomPanelView.setVisibility(View.GONE);
        // mediaController may still be null here on the first video; it is created below and given
        // the title again after that.
        if (mainActivity.mediaController != null)
            mainActivity.mediaController.setFileName(video.getTitle());
        mainActivity.loadIntentMessages();
        // Keeps the whole window's screen on while a video is loaded.
        mainActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mainActivity.loadingProgressBar.setVisibility(View.GONE);
        mainActivity.errorText.setVisibility(View.GONE);
        mainActivity.currentVideo = video;
        mainActivity.moreButton.setImageResource(R.drawable.ic_action_morevideo);
        mainActivity.playlistListView2.setVisibility(View.GONE);
        // A fresh load (refresh false) builds playlistAdapter2 over the current playlist's videos
        // and wires row taps. A refresh only notifies the adapter, so it relies on an earlier
        // non-refresh load having built it.
        if (mainActivity.isLocalVideo() && !refresh) {
            mainActivity.playlistAdapter2 = new VideoTitleAdapter(mainActivity, mainActivity.currentPlaylist.getList_videos(), false);
            mainActivity.playlistListView2.setAdapter(mainActivity.playlistAdapter2);
            mainActivity.playlistListView2.setOnItemClickListener(new PlaylistRowClickListener(this));
            mainActivity.applyPlaylistOptions(mainActivity.currentPlaylist);
        }
        if (mainActivity.isLocalVideo() && refresh)
            mainActivity.playlistAdapter2.notifyDataSetChanged();
        mainActivity.playPauseButton.setImageDrawable(mainActivity.getResources().getDrawable(R.drawable.nowplaying_pause_button));
        mainActivity.updateActionButtons();
        // Any exception in the setup below lands in the catch, which chooses between moving on and
        // the error dialog.
        try {
            mainActivity.videoView.setVisibility(View.VISIBLE);
            mainActivity.videoView.setVideoId(video.getVideo_Id());
            mainActivity.videoView.setVideoPath(video.getVideo_Id());
            mainActivity.videoView.setOnCompletionListener(new LoadVideoCompletionListener(this));
            // The controller is created once and reused for later videos. In portrait it sits
            // above the volume control and in landscape above the playlist control, with
            // ALIGN_PARENT_TOP cleared; any other orientation adds no rules.
            if (mainActivity.mediaController == null) {
                mainActivity.mediaController = new MediaController(mainActivity);
                if (mainActivity.controlsLayout != null) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    if (mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                        params.addRule(RelativeLayout.ABOVE, R.id.layout_volume_control);
                    } else if (mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                        params.addRule(RelativeLayout.ABOVE, R.id.layout_playlist_control);
                    }
                    mainActivity.controlsLayout.addView(mainActivity.mediaController, params);
                }
            }

            mainActivity.mediaController.setFileName(mainActivity.currentVideo.getTitle());
            mainActivity.videoView.setMediaController(mainActivity.mediaController);
            // Landscape anchors to controlsLayout, but only when landscapeAnchor is also non-null;
            // portrait anchors to bottomBar.
            if (mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (mainActivity.mediaController != null && mainActivity.landscapeAnchor != null) {
                    if (mainActivity.controlsLayout != null) {
                        mainActivity.mediaController.setAnchorView(mainActivity.controlsLayout);
                    }
                }
            } else if (mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (mainActivity.mediaController != null && mainActivity.bottomBar != null) {
                    mainActivity.mediaController.setAnchorView(mainActivity.bottomBar);
                }
            }

            mainActivity.mediaController.setOnShowListener(new LoadVideoControlsShowListener(this));
            mainActivity.mediaController.setOnHideListener(new LoadVideoControlsHideListener(this));

            // Only when the pager is on page 4 are the controls shown at once.
            if (mainActivity.viewPager.getCurrentItem() == 4) {
                mainActivity.mediaController.showControls();
            }
            mainActivity.videoView.setKeepScreenOn(true);
            mainActivity.videoView.requestFocus();
            // Set last: that listener starts playback and clears isLoading, currentPlayingPosition
            // and playRetryCount.
            mainActivity.videoView.setOnPreparedListener(new LoadVideoPreparedListener(this));
        } catch (Exception exception) {
            Log.e(getClass().getSimpleName(), "Error playing video!", exception);
            // The prepared listener clears the position after its seek; a failed start clears it
            // here, so the next video does not reuse it.
            mainActivity.currentPlayingPosition = 0;
            mainActivity.isLoading = false;
            // Example: with playNextOnErrorSetting 1, a playRetryCount of 4 becomes 5 and
            // onPlaybackCompleted moves on. The next failure finds 5, shows the error dialog and
            // resets the count to 0.
            if (mainActivity.isLocalVideo()) {
                if (mainActivity.playRetryCount < 5 && mainActivity.playNextOnErrorSetting == 1) {
                    // The player is reset and the play-next toast shown only when firstLaunch is
                    // set; the retry count still rises either way.
                    if (mainActivity.firstLaunch) {
                        mainActivity.resetPlayer();
                        Toast.makeText(mainActivity, mainActivity.getString(R.string.txt_alert_error_playnext_video), Toast.LENGTH_LONG).show();
                    }
                    mainActivity.playRetryCount++;
                    MainActivity.onPlaybackCompleted(mainActivity);
                } else {
                    MainActivity.showErrorDialog(mainActivity, false);
                    mainActivity.playRetryCount = 0;
                }
            } else {
                // Non-local videos get the error dialog at once, with no retry and with
                // playRetryCount left unchanged.
                MainActivity.showErrorDialog(mainActivity, false);
            }
        }
    }
}
