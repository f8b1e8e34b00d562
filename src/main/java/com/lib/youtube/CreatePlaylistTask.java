/*
 * Deletes one of the user's YouTube playlist entries off the UI thread and reports success or
 * failure to a BooleanResultListener. The caller builds it with a YouTubeManager that supplies the
 * transport, JSON factory, credential and activity, then calls setListener before execute.
 * doInBackground sends a single authorized delete request and returns true only when that call
 * finishes without throwing. onPostExecute always passes an empty string as the listener's second
 * value.
 */
package com.lib.youtube;

import android.os.AsyncTask;
import android.widget.Toast;

import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistSnippet;
import com.google.api.services.youtube.model.PlaylistStatus;
import com.lib.youtube.listener.PlaylistListener;
import com.playtube.music.R;
import com.welvabex.config.AppConfig;
import com.welvabex.util.DebugTrace;

import java.io.IOException;
import java.util.Arrays;

/**
 * Creates a private playlist on the account behind the session's credential, off the UI thread,
 * and hands the result to a PlaylistListener.
 */
public final class CreatePlaylistTask extends AsyncTask<String, Void, Playlist> {
  /*
   * A new AsyncTask is created to run any YouTube API calls off the UI thread.
   */
  public PlaylistListener listener;
  YouTubeManager session;

  public CreatePlaylistTask(YouTubeManager session) {
    this.session = session;
  }

  @Override
  protected Playlist doInBackground(String... inputs) {
    DebugTrace.log();
    YouTube youtube =
        new YouTube.Builder(session.httpTransport, session.jsonFactory, session.credential)
            .setRootUrl(AppConfig.dataApiRoot)
            .setApplicationName("PlayTube").build();

    try {

      // At least one argument is required; only the first is read, as the new playlist's title.
      String playlistTitle = inputs[0];

      // Add extra information to the playlist before inserting it
      PlaylistSnippet playlistSnippet = new PlaylistSnippet();
      playlistSnippet.setTitle(playlistTitle);
      playlistSnippet.setDescription("A private playlist created with the TubeNow app.");

      PlaylistStatus playlistStatus = new PlaylistStatus();
      playlistStatus.setPrivacyStatus("private");

      Playlist youTubePlaylist = new Playlist();
      youTubePlaylist.setSnippet(playlistSnippet);
      youTubePlaylist.setStatus(playlistStatus);

      // Naming both the snippet and status parts makes the request write the title, description
      // and privacy together, and makes the server echo them back.
      YouTube.Playlists.Insert playlistInsertCommand;
      playlistInsertCommand =
          youtube.playlists().insert(Arrays.asList("snippet", "status"), youTubePlaylist);

      // execute() blocks this background thread until the server answers. The returned object, not
      // the local one, carries server-assigned fields such as the ID and publish time, so it is
      // what reaches the listener.
      Playlist playlistInserted = playlistInsertCommand.execute();

      String nameLine = "New Playlist name: " + playlistInserted.getSnippet().getTitle();
      DebugTrace.log();
      String privacyLine = " - Privacy: "
          + playlistInserted.getStatus().getPrivacyStatus();
      DebugTrace.log();
      String descriptionLine = " - Description: " + playlistInserted.getSnippet().getDescription();
      DebugTrace.log();
      String postedLine = " - Posted: " + playlistInserted.getSnippet().getPublishedAt();
      DebugTrace.log();
      String idLine = " - Playlist ID: " + playlistInserted.getId();
      DebugTrace.log();
      String channelLine = " - Channel: " + playlistInserted.getSnippet().getChannelId() +  "\n";
      DebugTrace.log();
      return playlistInserted;
      } catch (GooglePlayServicesAvailabilityIOException availabilityException) {
      DebugTrace.log();
      session.showPlayServicesError(availabilityException.getConnectionStatusCode());
    } catch (UserRecoverableAuthIOException userRecoverableException) {
      DebugTrace.log();
      session.activity.startActivityForResult(userRecoverableException.getIntent(), 3);
    } catch (IOException e) {
      // For other I/O failures, the toast is posted to the UI thread because this code runs on a
      // background thread; after that the session is asked to ensure an account is selected.
      if (!session.checkPlayServices()) {
        return null;
      }

      session.activity.runOnUiThread(new Runnable() {
        public void run() {
          Toast.makeText(session.activity, R.string.connection_to_google_play_failed,
              Toast.LENGTH_LONG).show();
        }
      });

      session.ensureAccountSelected();
    }
    return null;
  }

  @Override
  protected void onPostExecute(Playlist result) {
    listener.onPlaylistCreated(result);
    super.onPostExecute(result);
  }

	public final void setListener(PlaylistListener listener) {
		this.listener = listener;
	}
}
