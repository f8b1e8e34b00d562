/*
 * Acts on the video at lastSelectedIndex in drawerAdapter, within the playlist at queueIndex. Code
 * 1 makes that playlist current, points both of its play indexes at the chosen video, marks the
 * video as not new, starts ActivityPlaying in playlist mode and dismisses playlistVideosDialog.
 * Code 2 does the same setup on WidgetsWindow's playlist and shows that window. Code 7 opens the
 * change-position dialog.
 */
package com.welvabex.tube;

import android.content.Intent;
import android.os.Parcelable;

import com.librarywindow.popout.CheckWin;
import com.welvabex.quickaction.ChoiceDialog;
import com.welvabex.enginepopout.WidgetsWindow;
import com.alrelor.api.ActivityPlaying;

final class PlaylistChoiceListener implements ChoiceDialog.ChoiceListener {
    final MainActivity activity;
    PlaylistChoiceListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onChoice(int i) {
        if(i == 1) {
            activity.isPlaylistNotLocal = false;
            activity.canSave = false;
            // The order matters: playlistIndex must be copied from queueIndex before it indexes
            // getAll_playlist(), and the playlist must be fetched before its indexes are set. With
            // queueIndex 2 and lastSelectedIndex 4, playlist 2 becomes current with both indexes
            // at 4.
            activity.playlistIndex = activity.queueIndex;
            activity.currentPlaylist = activity.playlistManager.getAll_playlist().get(activity.playlistIndex);
            activity.currentPlaylist.setIndexCurrentPlayingVideo(activity.lastSelectedIndex);
            activity.currentPlaylist.setRealCurrentIndexPlayVideo(activity.lastSelectedIndex);
            activity.drawerAdapter.getVideo(activity.lastSelectedIndex).setNew(false);
            ActivityPlaying.currentPlaylist = activity.currentPlaylist;
            ActivityPlaying.isPlaylistMode = true;
            Intent intent = new Intent(activity, ActivityPlaying.class);
            intent.putExtra("videoObject", (Parcelable) activity.drawerAdapter.getVideo(activity.lastSelectedIndex));
            activity.startActivity(intent);
            activity.lastSelectedIndex = -1;
            activity.playlistVideosDialog.dismiss();
        } else
        if(i == 2) {
            MainActivity.doNothing();
            MainActivity.doNothing();
            MainActivity.doNothing();
            WidgetsWindow.currentVideo = activity.drawerAdapter.getVideo(activity.lastSelectedIndex);
            // Unlike code 1, this path neither adds to history nor changes playlistIndex or
            // isPlaylistNotLocal.
            WidgetsWindow.currentVideo.setNew(false);
            int k = 0;
            if(WidgetsWindow.instance != null)
                k = WidgetsWindow.instance.getWindowId();
            activity.isLoadingHistory = false;
            WidgetsWindow.currentPlaylist = activity.playlistManager.getPlaylist(activity.queueIndex);
            WidgetsWindow.currentPlaylist.setIndexCurrentPlayingVideo(activity.lastSelectedIndex);
            WidgetsWindow.currentPlaylist.setRealCurrentIndexPlayVideo(activity.lastSelectedIndex);
            CheckWin.show(activity, WidgetsWindow.class, k);
        } else
        if(i == 7)
            MainActivity.showChangePositionDialog(activity, activity.playlistManager.getPlaylist(activity.queueIndex) , activity.lastSelectedIndex, activity.queueIndex);
        // Codes other than 1, 2 and 7 do nothing but this reset.
        activity.lastSelectedIndex = -1;
    }
}
