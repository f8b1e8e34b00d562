/*
 * Confirm handler that clears the activity's canSave flag and adds the held playlist to the
 * manager. It then hides the email button if one exists, shows a success message, refreshes the
 * cache and closes the dialog.
 */
package com.welvabex.tube;

import android.app.Dialog;
import android.view.View;

import com.playtube.music.R;
import com.miberix.data.PlaylistObject;
import com.welvabex.util.AppUtils;

final class SaveLocalPlaylistListener implements View.OnClickListener {
    final MainActivity activity;
    private final PlaylistObject playlist;
    private final Dialog dialog;

    SaveLocalPlaylistListener(final MainActivity activity, final PlaylistObject pl, final Dialog dlg) {
    	
    	this.activity = activity;
        this.playlist = pl;
        this.dialog = dlg;
    }

    public final void onClick(final View arg0) {
        activity.canSave = false;
        activity.playlistManager.addPlaylistItem(playlist);
        // The email button may be absent, so it is null-checked before being hidden.
        if (activity.emailButton != null) {
        	activity.emailButton.setVisibility(View.GONE);
        }
        AppUtils.showToastOnUiThread(activity, activity.getString(R.string.alert_save_local_playlist_successful));
        activity.refreshCache();
        dialog.dismiss();
    }
}
