/*
 * Handles the choice for a video picked from the side list. Both branches wrap sideAdapter.videos
 * in a new PlaylistObject with the picked row as the current index. One branch hands it to the
 * activity's player; the other stores it in WidgetsWindow's static fields before showing that
 * window. The row comes from activity.sdCardRowIndex, which is reset to -1 after any choice.
 */
package com.welvabex.tube;

import com.librarywindow.popout.CheckWin;
import com.playtube.music.R;
import com.miberix.data.PlaylistObject;
import com.welvabex.quickaction.ChoiceDialog;
import com.welvabex.enginepopout.WidgetsWindow;

final class SdCardVideoChoiceListener implements ChoiceDialog.ChoiceListener {
    final MainActivity activity;

    SdCardVideoChoiceListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    /**
     * sdCardRowIndex holds the index of the chosen side-list video here. Choice 1 plays it in the
     * main player; choice 2 opens it in the popup window.
     */
    @Override
    public final void onChoice(int i) {
        if (i == 1) {
            PlaylistObject playlistobject = new PlaylistObject(activity.getString(R.string.txt_menu_text_sdcard));
            playlistobject.setList_videos(activity.sideAdapter.videos);
            // The side-list playlist is marked unsaved and not savable before it replaces
            // currentPlaylist.
            activity.isPlaylistNotLocal = false;
            activity.canSave = false;
            activity.currentPlaylist = playlistobject;
            activity.currentPlaylist.setIndexCurrentPlayingVideo(activity.sdCardRowIndex);
            activity.currentPlaylist.setRealCurrentIndexPlayVideo(activity.sdCardRowIndex);
            activity.startLoadingVideo(activity.sideAdapter.getVideo(activity.sdCardRowIndex), false);
            activity.sdCardRowIndex = -1;
            activity.infoDialog.dismiss();
        } else if (i == 2) {
            WidgetsWindow.currentVideo = activity.sideAdapter.getVideo(activity.sdCardRowIndex);
            WidgetsWindow.currentVideo.setNew(false);
            // i is reused as the window id: 0 when no WidgetsWindow instance exists, otherwise
            // that instance's id, which is then passed to CheckWin.show.
            i = 0;
            if (WidgetsWindow.instance != null)
                i = WidgetsWindow.instance.getWindowId();
            activity.isLoadingHistory = false;
            PlaylistObject playlistobject2 = new PlaylistObject(activity.getString(R.string.txt_menu_text_sdcard));
            playlistobject2.setList_videos(activity.sideAdapter.videos);
            WidgetsWindow.currentPlaylist = playlistobject2;
            WidgetsWindow.currentPlaylist.setIndexCurrentPlayingVideo(activity.sdCardRowIndex);
            WidgetsWindow.currentPlaylist.setRealCurrentIndexPlayVideo(activity.sdCardRowIndex);
            CheckWin.show(activity, WidgetsWindow.class, i);
        }
        // This reset runs for every choice value, including values other than 1 and 2, which
        // otherwise do nothing.
        activity.sdCardRowIndex = -1;
    }
}
