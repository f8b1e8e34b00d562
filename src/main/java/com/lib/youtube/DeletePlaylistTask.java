/*
 * Deletes an entire playlist on the user's YouTube account off the UI thread and reports a boolean
 * outcome to a BooleanResultListener. Setup mirrors the other session-backed tasks: construct the
 * task with a YouTubeManager, call setListener, then call execute with the playlist ID as the
 * first argument. true means the delete call returned without throwing. Each caught failure yields
 * false after its own recovery step.
 */
package com.lib.youtube;

import android.os.AsyncTask;
import android.widget.Toast;

import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.youtube.YouTube;
import com.lib.youtube.listener.BooleanResultListener;
import com.playtube.music.R;
import com.welvabex.config.AppConfig;
import com.welvabex.util.DebugTrace;

import java.io.IOException;

public final class DeletePlaylistTask extends AsyncTask<String, Void, Boolean> {
  /*
   * A new AsyncTask is created to run any YouTube API calls off the UI thread.
   */

  public BooleanResultListener listener;
  YouTubeManager session;

  public DeletePlaylistTask(YouTubeManager session) {
    this.session = session;
  }

  @Override
  protected Boolean doInBackground(String... inputs) {
    DebugTrace.log();
    YouTube youtube =
        new YouTube.Builder(session.httpTransport, session.jsonFactory, session.credential)
            .setRootUrl(AppConfig.dataApiRoot)
            .setApplicationName("PlayTube").build();

    try {
      // Only inputs[0] is used; calling execute with no arguments throws an index exception that
      // none of these catches handle.
      String playlistId = inputs[0];
      youtube.playlists().delete(playlistId).execute();
      DebugTrace.log();
      return true;
    } catch (GooglePlayServicesAvailabilityIOException availabilityException) {
      DebugTrace.log();
      session.showPlayServicesError(availabilityException.getConnectionStatusCode());
    } catch (UserRecoverableAuthIOException userRecoverableException) {
      DebugTrace.log();
      // The auth exception's intent is launched for the user to grant access, with request code 3,
      // and this run still reports false.
      session.activity.startActivityForResult(userRecoverableException.getIntent(), 3);
    } catch (IOException e) {
      if (!session.checkPlayServices()) {
        return false;
      }

      session.activity.runOnUiThread(new Runnable() {
        public void run() {
          Toast.makeText(session.activity, R.string.connection_to_google_play_failed,
              Toast.LENGTH_LONG).show();
        }
      });

      session.ensureAccountSelected();
    }
    return false;
  }


  @Override
  protected void onPostExecute(Boolean result) {
		// The second listener argument is always empty for this task; only the boolean carries the
		// outcome.
		listener.onResult(result,"");
    super.onPostExecute(result);
  }

	public final void setListener(BooleanResultListener listener) {
		this.listener = listener;
	}

}
