/*
 * Maps choice codes from a dialog onto actions for one video taken from videoAdapter. Code 1
 * starts ActivityPlaying outside playlist mode with the video under "videoObject". Code 2 adds the
 * video to history and shows it in a WidgetsWindow with no playlist. Code 3 shows addFavoriteGuide
 * and adds a favorite. Codes 4, 6 and 8 pass the video to setCurrentVideo, showSourceChooser and
 * shareVideo. Unlike the history and favorite listeners, this one has no branch for code 5.
 */
package com.welvabex.tube;

import android.content.Intent;
import android.os.Parcelable;

import com.librarywindow.popout.CheckWin;
import com.miberix.data.VideoData;
import com.welvabex.quickaction.ChoiceDialog;
import com.welvabex.enginepopout.WidgetsWindow;
import com.alrelor.api.ActivityPlaying;

/**
 * Acts on the video at lastSortIndex in videoAdapter; each choice code picks an action, and
 * unknown codes only clear the index.
 */
final class PlaybackChoiceListener implements ChoiceDialog.ChoiceListener {
    final MainActivity activity;
    PlaybackChoiceListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onChoice(int i) {
        if(i == 1) {
            activity.playlistIndex = -1;
            activity.isPlaylistNotLocal = false;
            ActivityPlaying.isPlaylistMode = false;
            Intent intent = new Intent(activity, ActivityPlaying.class);
            // The cast selects the Parcelable overload of putExtra; a VideoData that is not
            // Parcelable would throw ClassCastException here.
            intent.putExtra("videoObject", (Parcelable) activity.videoAdapter.getVideo(activity.lastSortIndex));
            activity.startActivity(intent);
        } else
        if(i == 2) {
            MainActivity.doNothing();
            MainActivity.doNothing();
            MainActivity.doNothing();
            WidgetsWindow.currentVideo = activity.videoAdapter.getVideo(activity.lastSortIndex);
            activity.addToHistory(WidgetsWindow.currentVideo);
            // k stays 0 when no WidgetsWindow is open; otherwise it takes the live window's id.
            int k = 0;
            if(WidgetsWindow.instance != null)
                k = WidgetsWindow.instance.getWindowId();
            // isLoadingHistory and WidgetsWindow.currentPlaylist are set before CheckWin.show
            // runs, so both values are in place when it does.
            activity.isLoadingHistory = false;
            WidgetsWindow.currentPlaylist = null;
            CheckWin.show(activity, WidgetsWindow.class, k);
        } else {
            if(i == 6) {
                  activity.showSourceChooser(activity, activity.videoAdapter.getVideo(activity.lastSortIndex));
            } else {
                if(i == 3) {
                    activity.showToast(MainActivity.addFavoriteGuide);
                    activity.addToFavorites(activity.videoAdapter.getVideo(activity.lastSortIndex));
                } else
                if(i == 4) {
                    MainActivity.doNothing();
                    VideoData videoObject = activity.videoAdapter.getVideo(activity.lastSortIndex);
                    activity.setCurrentVideo(videoObject);
                } else
                if(i == 8) {
                    VideoData videoObject = activity.videoAdapter.getVideo(activity.lastSortIndex);
                    activity.shareVideo(videoObject);
                }
            }
        }
        activity.lastSortIndex = -1;
    }
}
