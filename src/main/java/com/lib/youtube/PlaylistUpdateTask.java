/*
 * Renames a YouTube playlist on a background thread and reports the server's updated playlist, or
 * null on failure, to a listener on the UI thread. doInBackground hands the request array to
 * updatePlaylistTitle. That method builds an authorized client from the manager's transport, JSON
 * factory and credential, then sends the update. Failures are routed back through the manager,
 * which shows a Play services dialog, starts the authorization screen or prompts for an account.
 */
package com.lib.youtube;

import android.os.AsyncTask;
import android.widget.Toast;

import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Playlist;
import com.lib.youtube.listener.PlaylistUpdateListener;
import com.lib.youtube.listener.PlaylistUpdateRequest;
import com.playtube.music.R;
import com.welvabex.config.AppConfig;
import com.welvabex.util.DebugTrace;

import java.io.IOException;
import java.util.Arrays;

public final class PlaylistUpdateTask extends AsyncTask<PlaylistUpdateRequest, Void, Playlist> {
    YouTubeManager controller;

    public PlaylistUpdateTask (YouTubeManager controller) {
    	super();
    	this.controller = controller;
    }

    public PlaylistUpdateListener listener;

    /**
     * Must be set before the task finishes, since onPostExecute calls the listener without a null
     * check.
     */
    public final void setListener(PlaylistUpdateListener newlistener) {
        this.listener = newlistener;
    }

    @Override
    protected final void onPostExecute (Playlist playlist) {
    	// Receives null whenever updatePlaylistTitle caught an error.
    	listener.onPlaylistUpdated (playlist);
    	super.onPostExecute (playlist);
    }

    private Playlist updatePlaylistTitle(final PlaylistUpdateRequest... requests) {
        DebugTrace.log();
        YouTube youtube = new YouTube.Builder(
                controller.httpTransport, controller.jsonFactory, controller.credential)
                .setRootUrl(AppConfig.dataApiRoot)
                .setApplicationName("PlayTube").build();

        try {
	    // Only the first request is used, and the request's own playlist object is renamed in
	    // place before it is sent.
	    PlaylistUpdateRequest req = requests[0];
	    Playlist playlist = req.playlist;
		String newTitle = req.title;

	    // rename the playlist
	    playlist.getSnippet().setTitle (newTitle);

	    // Sends both the snippet and contentDetails parts, so the playlist object must already
	    // carry both as they were loaded.
	    YouTube.Playlists.Update update = youtube
			.playlists()
			.update(Arrays.asList("snippet", "contentDetails"), playlist); 

	    return update.execute(); 
	} catch (GooglePlayServicesAvailabilityIOException e) {
            DebugTrace.log();
            controller.showPlayServicesError(e.getConnectionStatusCode());
        } catch (UserRecoverableAuthIOException e) {
            DebugTrace.log();
            // Request code 3 is handled by YouTubeManager.onActivityResult, which reopens the
            // account chooser if the user declines the authorization.
            controller.activity.startActivityForResult(e.getIntent(),
                    3);
        } catch (IOException e) {
            // checkPlayServices returns false after showing its own dialog for a recoverable Play
            // services problem. Otherwise the toast is shown, and the account chooser opens only
            // if no account is selected yet.
            if (controller.checkPlayServices()) {
                controller.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(controller.activity, R.string.connection_to_google_play_failed, Toast.LENGTH_LONG).show();
                    }
                });
                controller.ensureAccountSelected();
            }
        }
        return null;
    }

    final protected Playlist doInBackground(PlaylistUpdateRequest... requests) {
        return updatePlaylistTitle(requests);
    }
}
