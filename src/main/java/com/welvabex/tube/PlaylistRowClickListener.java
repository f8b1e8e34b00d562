/*
 * Handles a tap on a row of the second playlist list. Both playlist indices move to the tapped
 * row, the list is hidden, and startLoadingVideo is called with that row's video and true.
 */
package com.welvabex.tube;

import android.view.View;
import android.widget.AdapterView;

final class PlaylistRowClickListener implements AdapterView.OnItemClickListener {
    final LoadVideoTask parent;

    PlaylistRowClickListener(LoadVideoTask task) {
        parent = task;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        parent.mainActivity.currentPlaylist.setIndexCurrentPlayingVideo(i);
        parent.mainActivity.currentPlaylist.setRealCurrentIndexPlayVideo(i);
        parent.mainActivity.playlistListView2.setVisibility(View.GONE);
        parent.mainActivity.startLoadingVideo(parent.mainActivity.playlistAdapter2.getVideo(i), true);
    }
}
