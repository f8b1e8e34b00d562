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

public final class DeletePlaylistItemTask extends AsyncTask<String, Void, Boolean> {
  /*
   * A new AsyncTask is created to run any YouTube API calls off the UI thread.
   */
  public BooleanResultListener listener;
  YouTubeManager session;

  public DeletePlaylistItemTask(YouTubeManager session) {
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
      // inputs[0] must be the playlist entry's own ID, which the playlistItems endpoint deletes
      // by, not the ID of the video it holds.
      String playlistItemId = inputs[0];
      youtube.playlistItems().delete(playlistItemId).execute();
      return true;
    } catch (GooglePlayServicesAvailabilityIOException availabilityException) {
      DebugTrace.log();
      session.showPlayServicesError(availabilityException.getConnectionStatusCode());
    } catch (UserRecoverableAuthIOException userRecoverableException) {
      DebugTrace.log();
      session.activity.startActivityForResult(userRecoverableException.getIntent(), 3);
    } catch (IOException e) {
      // When checkPlayServices() reports false, the task returns at once and skips the toast and
      // the account check below.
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
	  // This runs on the UI thread once doInBackground returns, so the listener has to be set
	  // before execute.
	  listener.onResult(result,"");
    super.onPostExecute(result);
  }

	public final void setListener(BooleanResultListener listener) {
		this.listener = listener;
	}
}
