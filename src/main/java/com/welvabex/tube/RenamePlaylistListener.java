/*
 * Confirm handler for a rename dialog. It checks the typed name and, if the name passes, renames
 * the held playlist in place, refreshes the list and the cache, hides the keyboard and closes the
 * dialog.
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

final class RenamePlaylistListener implements View.OnClickListener {
	
    final MainActivity activity;
    private final EditText playlistNameText;
    private final PlaylistObject playlist;
    private final Dialog dialog;

    RenamePlaylistListener(final MainActivity activity, final EditText editText, final PlaylistObject pl, final Dialog dlg) {

    	this.activity = activity;
    	this.playlistNameText = editText;
    	this.playlist = pl;
    	this.dialog = dlg;
    }

    public final void onClick(final View arg0) {
        String text = playlistNameText.getText().toString();
        // The name needs at least three characters; "ab" is refused with a shake and an error, and
        // the dialog stays open.
        if (text == null || text.length() <= 2) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.shake);
            playlistNameText.startAnimation(animation);
            playlistNameText.setError(activity.getString(R.string.txt_notice_wrong_playlist_name));
        } else {
            // The playlist object is changed directly, so the adapter and the cache must be
            // refreshed afterwards to show and keep the new name.
            playlist.setmNamePlayList(text);
            activity.playlistAdapter.notifyDataSetChanged();
            activity.refreshCache();
            AppUtils.hideKeyboard(activity);
            dialog.dismiss();
        }
    }
}
