package com.lib.youtube;

import android.os.AsyncTask;
import android.widget.Toast;

import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.lib.youtube.listener.PlaylistsListener;
import com.playtube.music.R;
import com.welvabex.config.AppConfig;
import com.welvabex.util.DebugTrace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An asynchronous task to handle playlist fetching.
 */
public final class PlaylistsTask extends AsyncTask<Object, Object, List<Playlist>> {

	/** The manager holding the credentials and the activity. */
	YouTubeManager context;

	/**
	 * Static, so every instance continues from the page the previous run reached. Each response
	 * overwrites it, and null means the last page was reached: the run after that returns an
	 * empty page and starts over, so a caller that asks again after a full page stops there.
	 */
	public static String nextPageToken = "";
	
	public PlaylistsTask(YouTubeManager activity) {
		this.context = activity;
	}
	
	public PlaylistsListener listener;

	public final void setListener(PlaylistsListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected final List<Playlist> doInBackground(Object... params) {
		return fetchPlaylists();
	}

	@Override
	protected final void onPostExecute(List<Playlist> playlists) {
		// Runs on the UI thread. playlists is null whenever fetching failed.
		listener.onPlaylistsLoaded(playlists);
		super.onPostExecute(playlists);
	}

	private List<Playlist> fetchPlaylists() {
		DebugTrace.log();
		if (nextPageToken == null) {
			nextPageToken = "";
			return new ArrayList<Playlist>();
		}
		YouTube youtube = new YouTube.Builder(context.httpTransport,
                context.jsonFactory, context.credential)
                .setRootUrl(AppConfig.dataApiRoot)
                .setApplicationName("PlayTube").build();
		DebugTrace.log();
		try {
			YouTube.Playlists.List playlistsList =
					youtube.playlists().list(Arrays.asList("snippet", "contentDetails"));
			playlistsList.setMine(true);
			playlistsList.setMaxResults(20L);
			// A token of four characters or fewer, including the initial empty string, is not sent,
			// so the request starts at the first page.
			if (nextPageToken != null && nextPageToken.length() > 4) {
				playlistsList.setPageToken(nextPageToken);
			}
			PlaylistListResponse playListResponse = playlistsList.execute();
			// Null after the last page.
			nextPageToken = playListResponse.getNextPageToken();
			
			List<Playlist> list = playListResponse.getItems();
				
			if (list != null) {
				for(int i = 0; i < list.size(); i++){
					String titleString = "Jordan see get playlist: " + i + " name: " + list.get(i).getSnippet().getTitle();
					DebugTrace.log();
				}
			}
			return list;
		} catch (final GooglePlayServicesAvailabilityIOException availabilityException) {
			DebugTrace.log();
			context.showPlayServicesError(availabilityException
					.getConnectionStatusCode());
		} catch (UserRecoverableAuthIOException userRecoverableException) {
			DebugTrace.log();
			// request code 3: authorization
			context.activity.startActivityForResult(userRecoverableException.getIntent(),
					3);

		} catch (IOException e) {
			if (context.checkPlayServices()) {
				context.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context.activity,
								R.string.connection_to_google_play_failed,
								Toast.LENGTH_LONG).show();
					}
				});
				context.ensureAccountSelected();
			}
		}

		// Reached only after an exception, so the listener receives null.
		return null;
	}

}
