/*
 * Performs the chosen dialog action on the entry at activity.lastListIndex in historyAdapter. Code
 * 1 starts ActivityPlaying with the video outside playlist mode. Code 2 adds the video to history
 * and shows it in a WidgetsWindow with no playlist. Code 3 shows addFavoriteGuide and adds the
 * video to favorites. Codes 4, 5, 6 and 8 go to setCurrentVideo, deleteHistoryAt,
 * showSourceChooser and shareVideo. Any other code only clears the index.
 */
package com.welvabex.tube;

import android.content.Intent;
import android.os.Parcelable;

import com.librarywindow.popout.CheckWin;
import com.miberix.data.VideoData;
import com.welvabex.quickaction.ChoiceDialog;
import com.welvabex.enginepopout.WidgetsWindow;
import com.alrelor.api.ActivityPlaying;

final class HistoryChoiceListener implements ChoiceDialog.ChoiceListener {
    final MainActivity activity;
    HistoryChoiceListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onChoice(int i) {
        if(i == 1) {
            activity.playlistIndex = -1;
            activity.isPlaylistNotLocal = false;
            ActivityPlaying.isPlaylistMode = false;
            Intent intent = new Intent(activity, com.alrelor.api.ActivityPlaying.class);
            intent.putExtra("videoObject", (Parcelable) activity.historyAdapter.getVideo(activity.lastListIndex));
            activity.startActivity(intent);
        } else
        if(i == 2) {
            MainActivity.doNothing();
            MainActivity.doNothing();
            MainActivity.doNothing();
            WidgetsWindow.currentVideo = activity.historyAdapter.getVideo(activity.lastListIndex);
            activity.addToHistory(com.welvabex.enginepopout.WidgetsWindow.currentVideo);
            // With no WidgetsWindow instance, window id 0 is passed to CheckWin.show; otherwise
            // the existing window's id is passed.
            int k = 0;
            if(WidgetsWindow.instance != null)
                k = WidgetsWindow.instance.getWindowId();
            activity.isLoadingHistory = false;
            WidgetsWindow.currentPlaylist = null;
            CheckWin.show(activity, WidgetsWindow.class, k);
        } else {
            if(i == 5) {
                MainActivity.doNothing();
                // Deletion is by position, not by VideoData, so lastListIndex must still point at
                // the entry the dialog was opened for.
                MainActivity.deleteHistoryAt(activity, activity.lastListIndex);
            } else if(i == 3) {
                activity.showToast(MainActivity.addFavoriteGuide);
                activity.addToFavorites(activity.historyAdapter.getVideo(activity.lastListIndex));
            } else
            if(i == 6) {
                activity.showSourceChooser(activity, activity.historyAdapter.getVideo(activity.lastListIndex));
            } else
            if(i == 4) {
                MainActivity.doNothing();
                VideoData videoObject = activity.historyAdapter.getVideo(activity.lastListIndex);
                activity.setCurrentVideo(videoObject);
            } else
            if(i == 8) {
                VideoData videoObject = activity.historyAdapter.getVideo(activity.lastListIndex);
                activity.shareVideo(videoObject);
            }
        }
        // Cleared after every branch so that a later dialog cannot act on this old position.
        activity.lastListIndex = -1;
    }
}
