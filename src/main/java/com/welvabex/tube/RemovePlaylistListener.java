/*
 * Confirm handler that removes the playlist at the stored index from the manager, refreshes the
 * playlist list and the cache, and then closes the dialog. The index is fixed when the listener is
 * built.
 */
package com.welvabex.tube;

import android.app.Dialog;
import android.view.View;

final class RemovePlaylistListener implements View.OnClickListener {
    final MainActivity activity;
    private final int index;
    private final Dialog dialog;

    RemovePlaylistListener(final MainActivity activity, final int index, final Dialog dlg) {
        
    	this.activity = activity;
        this.index = index;
        this.dialog = dlg;
    }

    public final void onClick(final View arg0) {
        activity.playlistManager.removePlaylist(index);
        activity.playlistAdapter.notifyDataSetChanged();
        activity.refreshCache();
        dialog.dismiss();
    }
}
