/*
 * Confirm handler for a create-playlist dialog. It checks the typed name, and if the name is
 * accepted it adds a new playlist to the manager, refreshes the playlist list and the cache, and
 * closes the dialog.
 */
package com.welvabex.tube;

import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.playtube.music.R;
import com.miberix.data.PlaylistObject;
import com.welvabex.util.AppUtils;

final class CreatePlaylistListener implements View.OnClickListener {
    final MainActivity activity;
    private final EditText playlistName;
    private final Dialog createPlaylist;

    CreatePlaylistListener(final MainActivity activity, final EditText playlistName, final Dialog createPlaylist) {
        
    	this.activity = activity;
        this.playlistName = playlistName;
        this.createPlaylist = createPlaylist;
    }

    public final void onClick(final View v) {
        String s = playlistName.getText().toString();
        // A name needs at least three characters. For example "ab" (length 2) gets a shake
        // animation and an error on the field, and the dialog stays open for another try.
        if (s == null || s.length() <= 2) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.shake);
            playlistName.startAnimation(animation);
            playlistName.setError(activity.getString(R.string.txt_notice_wrong_playlist_name));
        } else {
            AppUtils.hideKeyboard(activity);
            PlaylistObject playlistObject = new PlaylistObject(s);
            activity.playlistManager.addPlaylistItem(playlistObject);
            activity.playlistAdapter.notifyDataSetChanged();
            AppUtils.hideKeyboard(activity);
            createPlaylist.dismiss();
            // The cache is refreshed only after the new playlist is in the manager and the adapter
            // has been notified.
            activity.refreshCache();
        }
    }
}
