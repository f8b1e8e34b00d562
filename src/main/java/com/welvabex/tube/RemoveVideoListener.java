/*
 * Confirm handler that removes the video at the stored index from the held playlist object. It
 * then refreshes the drawer list, the playlist list and the cache before closing the dialog.
 */
package com.welvabex.tube;

import android.app.Dialog;
import android.view.View;

import com.miberix.data.PlaylistObject;

final class RemoveVideoListener implements View.OnClickListener {
    final MainActivity activity;
    private final PlaylistObject playlist;
    private final int videoIndex;
    private final Dialog dialog;

    RemoveVideoListener(final MainActivity activity, final PlaylistObject pl, final int index, final Dialog dlg) {

    	this.activity = activity;
        this.playlist = pl;
        this.videoIndex = index;
        this.dialog = dlg;
    }

    public final void onClick(final View arg0) {
        playlist.removeVideo(videoIndex);
        // Both adapters are notified after the removal so that neither list keeps showing the
        // removed entry.
        activity.drawerAdapter.notifyDataSetChanged();
        activity.playlistAdapter.notifyDataSetChanged();
        activity.refreshCache();
        dialog.dismiss();
    }
}
