/*
 * Delete callback for a video list adapter. Given a row position, it opens the activity's
 * delete-video confirmation for that position in the held playlist and does not remove anything
 * itself.
 */
package com.welvabex.tube;

import com.miberix.data.PlaylistObject;
import com.welvabex.list.VideoListAdapter;

final class PlaylistVideoDeleteListener implements VideoListAdapter.OnDeleteListener {
    final MainActivity activity;
    private final PlaylistObject selected;

    PlaylistVideoDeleteListener(final MainActivity activity, final PlaylistObject selectedPlaylist) {
    	
      this.activity = activity;
      this.selected = selectedPlaylist;
    }

    public final void onDelete(final int pos) {
        MainActivity.showDeleteVideoDialog(activity, selected, pos);
    }
}
