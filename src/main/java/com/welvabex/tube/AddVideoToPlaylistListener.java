/*
 * Handles a tap in a list of playlists. It appends the held video to the tapped playlist, then
 * refreshes the playlist adapter and the cache, and finally replaces the picker dialog with that
 * playlist's video dialog.
 */
package com.welvabex.tube;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.miberix.data.PlaylistObject;
import com.miberix.data.VideoData;

final class AddVideoToPlaylistListener implements AdapterView.OnItemClickListener {
	
    final MainActivity activity;
    private final VideoData video;
    private final Dialog dialog;

    AddVideoToPlaylistListener(final MainActivity activity, final VideoData obj, final Dialog d) {
       
    	this.activity = activity;
        this.video = obj;
        this.dialog = d;
    }

    public final void onItemClick(final AdapterView<?> arg0, final View arg1, final int index, final long arg3) {
        // The list position is used directly as the playlist index, so the tapped list must show
        // getAll_playlist() in the same order.
        activity.queueIndex = index;
        PlaylistObject playlistObject = activity.playlistManager.getAll_playlist().get(index);
        playlistObject.addVideoObject(video);
        activity.playlistAdapter.notifyDataSetChanged();
        Toast.makeText(activity, "You have added \"" + video.getTitle() + " \"to \"" + playlistObject.getmNamePlayList() + "\"", Toast.LENGTH_SHORT).show();
        activity.refreshCache();
        // The picker is dismissed before the playlist's video dialog is opened.
        dialog.dismiss();
        MainActivity.showPlaylistVideosDialog(activity, playlistObject);
    }
}
