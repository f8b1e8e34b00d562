package com.alrelor.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.playtube.music.R;
import com.welvabex.util.ApiKeyRotator;

/**
 * Base of the full-screen player: an activity holding a YouTube player view. When the player
 * cannot start, it says why and offers to start it again.
 */
public abstract class YouTubeFailureRecoveryActivity extends Activity implements YouTubePlayer.OnInitializedListener {

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
		new AlertDialog.Builder(this).setMessage(result.toString())
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getYouTubePlayerProvider().initialize(ApiKeyRotator.mainKey, YouTubeFailureRecoveryActivity.this);
					}
				}).show();
	}

	/** The player view of this screen. */
	protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
