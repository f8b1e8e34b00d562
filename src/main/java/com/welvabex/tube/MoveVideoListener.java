/*
 * Confirm handler for a move-video dialog. It reads a 1-based target position from a text field
 * and checks it against the held playlist's video count. If the position is valid, it moves the
 * video at videoIndex to that spot in the manager's playlist at playlistIndex. After a real move,
 * the drawer list, the playlist list and the cache are refreshed before the dialog closes.
 */
package com.welvabex.tube;

import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.playtube.music.R;
import com.miberix.data.PlaylistObject;
import com.miberix.data.VideoData;
import com.welvabex.util.AppUtils;

final class MoveVideoListener implements View.OnClickListener {
    
	final MainActivity activity;
    private final EditText index;
    private final PlaylistObject playlist;
    private final int videoIndex;
    private final int playlistIndex;
    private final Dialog dialog;

    MoveVideoListener(final MainActivity activity, final EditText index, final PlaylistObject pl, 
    						final int videoIndex, final int playlistIndex, final Dialog dlg) {
      
    	this.activity = activity;
    	this.index = index;
    	this.playlist = pl;
    	this.videoIndex = videoIndex;
    	this.playlistIndex = playlistIndex;
    	this.dialog = dlg;
    }

    public final void onClick(final View arg0) {
        String text = index.getText().toString();
        // the entered position is 1-based; one too long for an int counts as no position
        int entered = 0;
        try {
            // Empty text gives 0, and a value that fails to parse also leaves 0. Either way n
            // becomes -1 and the input is rejected.
            entered = (text != null && text.length() > 0) ? Integer.parseInt(text) : 0;
        } catch (NumberFormatException e) {
        }
        // Example: typing 3 gives n = 2. With 5 videos, the accepted inputs are 1 to 5.
        final int n = entered - 1;
        if (n < 0 || n >= playlist.getmTotalVideos()) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.shake);
            index.startAnimation(animation);
            index.setError(activity.getString(R.string.txt_notice_invalid_index));
        } else {
            if (videoIndex != n) {
                // The video is removed before it is reinserted, so n indexes the shortened list.
                // Moving from 0 to n = 2 in [A,B,C,D] gives [B,C,A,D].
                VideoData object = activity.playlistManager.getPlaylist(playlistIndex).list_videos.get(videoIndex);
                activity.playlistManager.getPlaylist(playlistIndex).list_videos.remove(videoIndex);
                activity.playlistManager.getPlaylist(playlistIndex).list_videos.add(n, object);
                activity.drawerAdapter.notifyDataSetChanged();
                activity.playlistAdapter.notifyDataSetChanged();
                activity.refreshCache();
                AppUtils.hideKeyboard(activity);
                dialog.dismiss();
            } else {
                // When the target is the current position nothing changes, so the dialog just
                // closes with no refresh.
                dialog.dismiss();
            }
        }
    }
}
