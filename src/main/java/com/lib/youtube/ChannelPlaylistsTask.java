/*
 * Looks up the signed-in account's own channel and turns its related playlists into named
 * PlaylistObjects, at most five, in the order Likes, Favorites, Uploads, WatchHistory, WatchLater.
 * doInBackground runs fetchChannelPlaylists off the UI thread, and onPostExecute hands the list to
 * the listener. A playlist whose ID is null or empty is skipped, and an account with no channel
 * yields an empty list. A Play Services, authorization or other I/O failure is handled as in the
 * other tasks of this package and yields null.
 */
package com.lib.youtube;

import android.os.AsyncTask;
import android.widget.Toast;

import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.lib.youtube.listener.PlaylistObjectsListener;
import com.playtube.music.R;
import com.miberix.data.PlaylistObject;
import com.welvabex.config.AppConfig;
import com.welvabex.util.DebugTrace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * An asynchronous task to handle fetching the related playlists of the user's channel.
 */
public final class ChannelPlaylistsTask extends
		AsyncTask<Object, Object, ArrayList<PlaylistObject>> {

	/** The manager holding the credentials and the activity. */
	YouTubeManager context;

	public ChannelPlaylistsTask(YouTubeManager activity) {
		this.context = activity;
	}
	
	/**
	 * Must be set through setListener before the task finishes, because onPostExecute calls it
	 * without a null check.
	 */
	public PlaylistObjectsListener listener;

	public final void setListener(PlaylistObjectsListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected final ArrayList<PlaylistObject> doInBackground(Object... params) {
		return fetchChannelPlaylists();
	}

	@Override
	protected final void onPostExecute(ArrayList<PlaylistObject> playlists) {
		// playlists is null after a caught failure and empty when the account has no channel.
		listener.onPlaylistObjectsLoaded(playlists);
		super.onPostExecute(playlists);
	}

	private ArrayList<PlaylistObject> fetchChannelPlaylists() {
		DebugTrace.log();
		YouTube youtube = new YouTube.Builder(context.httpTransport,
                context.jsonFactory, context.credential)
                .setRootUrl(AppConfig.dataApiRoot)
                .setApplicationName("PlayTube").build();
		DebugTrace.log();
		try {

			// contentDetails is requested because it holds relatedPlaylists; setMine(true) limits
			// the result to the credential's own channel.
			ChannelListResponse channelListResponse = youtube.channels()
					.list(Arrays.asList("snippet", "contentDetails")).setMine(true).execute();

			ArrayList<PlaylistObject> list = new ArrayList<PlaylistObject>();
			// An account with no channel gets no item, and so none of these lists.
			if (channelListResponse.getItems() == null || channelListResponse.getItems().isEmpty()) return list;
			
			// Only the first channel in the response is used.
			String likesPlaylistId = channelListResponse.getItems().get(0).getContentDetails().getRelatedPlaylists().getLikes();
			// A null or empty ID adds no entry, so every listed PlaylistObject has a playlist ID;
			// the same test guards the four lists below.
			if(likesPlaylistId!=null && likesPlaylistId.length()>0){
				PlaylistObject item1 = new PlaylistObject("Likes");
				item1.setmPlaylistID(likesPlaylistId);
				list.add(item1);
			}
			String favoritesPlaylistId = channelListResponse.getItems().get(0).getContentDetails().getRelatedPlaylists().getFavorites();
			if(favoritesPlaylistId!=null && favoritesPlaylistId.length()>0){
				PlaylistObject item2 = new PlaylistObject("Favorites");
				item2.setmPlaylistID(favoritesPlaylistId);
				list.add(item2);
			}
			String uploadsPlaylistId = channelListResponse.getItems().get(0).getContentDetails().getRelatedPlaylists().getUploads();
			if(uploadsPlaylistId!=null && uploadsPlaylistId.length()>0){
				PlaylistObject item = new PlaylistObject("Uploads");
				item.setmPlaylistID(uploadsPlaylistId);
				list.add(item);
			}
			String watchHistoryPlaylistId = channelListResponse.getItems().get(0).getContentDetails().getRelatedPlaylists().getWatchHistory();
			if(watchHistoryPlaylistId!=null && watchHistoryPlaylistId.length()>0){
				PlaylistObject item = new PlaylistObject("WatchHistory");
				item.setmPlaylistID(watchHistoryPlaylistId);
				list.add(item);
			}
			String watchLaterPlaylistId = channelListResponse.getItems().get(0).getContentDetails().getRelatedPlaylists().getWatchLater();
			if(watchLaterPlaylistId!=null && watchLaterPlaylistId.length()>0){
				PlaylistObject item = new PlaylistObject("WatchLater");
				item.setmPlaylistID(watchLaterPlaylistId);
				list.add(item);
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
			// The toast and the account check happen only when checkPlayServices returns true;
			// runOnUiThread is needed because this code runs on the background thread.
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

		// Reached only after a caught exception, so the listener gets null rather than an empty
		// list.
		return null;
	}

}
