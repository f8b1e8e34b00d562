/*
 * Checks the name typed into a create-playlist dialog when OK is tapped. A name that is too short
 * shakes the field and shows an error. An accepted name closes the dialog and is passed to the
 * panel controller's createPlaylist.
 */
package com.welvabex.uicontroller;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.playtube.music.R;

final class CreatePlaylistClickListener implements OnClickListener {

	final YouTubePanelController panel;
	private final EditText nameField;
	private final Dialog dialog;
	
	CreatePlaylistClickListener(final YouTubePanelController panel, final EditText nameField, final Dialog dialog) {
		this.panel = panel;
		this.nameField = nameField;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View arg0) {
		String playlistName = nameField.getText().toString();
		// A name of two characters or fewer is refused: "ab" shakes the field and "abc" is
		// accepted.
		if (playlistName == null || playlistName.length() <= 2) {

			Animation shakeAnim = AnimationUtils.loadAnimation(panel.mainActivity, R.anim.shake);
			nameField.startAnimation(shakeAnim);

			nameField.setError(panel.mainActivity.getString(R.string.txt_notice_wrong_playlist_name));
		} else {
			// The dialog is closed before the create starts, so the controller's progress views
			// are updated with the dialog already gone.
			dialog.dismiss();
			panel.createPlaylist(playlistName);
		}
	}
	
}
