/*
 * Carries out the action picked in a choice dialog on the favorite at activity.lastSearchIndex in
 * favoriteAdapter. Code 1 opens ActivityPlaying with the video outside playlist mode, and code 2
 * shows the video in a WidgetsWindow with no playlist. Codes 4, 5, 6 and 8 hand the video to the
 * matching activity method. The index must be set before the dialog fires, because every branch
 * reads it.
 */
package com.welvabex.tube;

import android.content.Intent;
import android.os.Parcelable;

import com.librarywindow.popout.CheckWin;
import com.miberix.data.VideoData;
import com.welvabex.quickaction.ChoiceDialog;
import com.welvabex.enginepopout.WidgetsWindow;
import com.alrelor.api.ActivityPlaying;

final class FavoriteChoiceListener implements ChoiceDialog.ChoiceListener {
    final MainActivity activity;
    FavoriteChoiceListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onChoice(int i) {
        if(i == 1) {
            // The playlist index and both playlist flags are cleared before starting, so no
            // earlier playlist state goes along with this single video.
            activity.playlistIndex = -1;
            activity.isPlaylistNotLocal = false;
            ActivityPlaying.isPlaylistMode = false;
            Intent intent = new Intent(activity, com.alrelor.api.ActivityPlaying.class);
            intent.putExtra("videoObject", (Parcelable) activity.favoriteAdapter.getVideo(activity.lastSearchIndex));
            activity.startActivity(intent);
        } else
        if(i == 2) {
            MainActivity.doNothing();
            MainActivity.doNothing();
            MainActivity.doNothing();
            WidgetsWindow.currentVideo = activity.favoriteAdapter.getVideo(activity.lastSearchIndex);
            activity.addToHistory(WidgetsWindow.currentVideo);
            // k stays 0 when no WidgetsWindow instance exists; otherwise the open window's id is
            // passed to CheckWin.show.
            int k = 0;
            if(WidgetsWindow.instance != null)
                k = WidgetsWindow.instance.getWindowId();
            activity.isLoadingHistory = false;
            WidgetsWindow.currentPlaylist = null;
            CheckWin.show(activity, WidgetsWindow.class, k);
        } else {
            if(i == 6) {
                activity.showSourceChooser(activity, activity.favoriteAdapter.getVideo(activity.lastSearchIndex));
            } else if(i == 5) {
                MainActivity.doNothing();
                MainActivity.deleteFavoriteAt(activity, activity.lastSearchIndex);
            } else if(i == 4) {
                MainActivity.doNothing();
                VideoData videoObject = activity.favoriteAdapter.getVideo(activity.lastSearchIndex);
                activity.setCurrentVideo(videoObject);
            } else if(i == 8) {
                VideoData videoObject = activity.favoriteAdapter.getVideo(activity.lastSearchIndex);
                activity.shareVideo(videoObject);
            }
        }
        // Runs after every branch, including codes such as 3 or 7 that do nothing else here.
        activity.lastSearchIndex = -1;
    }
}
