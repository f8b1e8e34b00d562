package com.lib.youtube;

import android.os.AsyncTask;
import android.widget.Toast;

import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemSnippet;
import com.google.api.services.youtube.model.ResourceId;
import com.lib.youtube.listener.BooleanResultListener;
import com.playtube.music.R;
import com.welvabex.config.AppConfig;
import com.welvabex.util.DebugTrace;

import java.io.IOException;
import java.util.Arrays;

/**
 * Adds a video to a playlist; inputs are playlist id, video id and title in that order, and all
 * three are required.
 */
public final class AddPlaylistItemTask extends AsyncTask<String, Void, Boolean> {
  /*
   * A new AsyncTask is created to run any YouTube API calls off the UI thread.
   */
  public BooleanResultListener listener;
  YouTubeManager session;

  public AddPlaylistItemTask(YouTubeManager session) {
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
      String playlistId = inputs[0];
      String videoId = inputs[1];
      // Fewer than three arguments throw ArrayIndexOutOfBoundsException, which is not caught.
      String title = inputs[2];
      // Add the video to the playlist.

      // Define a resourceId that identifies the video being added to the
      // playlist.
      ResourceId resourceId = new ResourceId();
      resourceId.setKind("youtube#video");
      resourceId.setVideoId(videoId);

      // Set fields included in the playlistItem resource's "snippet" part.
      PlaylistItemSnippet playlistItemSnippet = new PlaylistItemSnippet();
      playlistItemSnippet.setTitle(title);
      playlistItemSnippet.setPlaylistId(playlistId);
      playlistItemSnippet.setResourceId(resourceId);

      // Create the playlistItem resource and set its snippet to the
      // object created above.
      PlaylistItem playlistItem = new PlaylistItem();
      playlistItem.setSnippet(playlistItemSnippet);

      // Call the API to add the playlist item to the specified playlist.
      // In the API call, the first argument identifies the resource parts
      // that the API response should contain, and the second argument is
      // the playlist item being inserted.
      YouTube.PlaylistItems.Insert playlistItemsInsertCommand;
      playlistItemsInsertCommand = youtube.playlistItems().insert(
          Arrays.asList("snippet", "contentDetails"), playlistItem);
      // The returned item is unused; success is signalled only by the call not throwing.
      playlistItemsInsertCommand.execute();

      return true;
    } catch (GooglePlayServicesAvailabilityIOException availabilityException) {
      DebugTrace.log();
      session.showPlayServicesError(availabilityException.getConnectionStatusCode());
    } catch (UserRecoverableAuthIOException userRecoverableException) {
      DebugTrace.log();
      // Request code 3 must be handled by the hosting activity to retry after consent.
      session.activity.startActivityForResult(userRecoverableException.getIntent(), 3);
    } catch (IOException e) {
      // When Play Services is unavailable, no toast is shown and no account prompt follows.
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
    // The id argument is always empty; the listener must be set before execute.
    listener.onResult(result,"");
    super.onPostExecute(result);
  }

	public final void setListener(BooleanResultListener listener) {
		this.listener = listener;
	}
}
