/*
 * Loads every item of one playlist for the signed-in account on a background thread and hands the
 * resulting VideoData list to the listener on the UI thread. doInBackground passes its first
 * string to loadPlaylistVideos, which builds a YouTube client from the manager's transport, JSON
 * factory and credential, then fetchPlaylistVideos pages through the playlist 20 items per
 * request. Play Services errors go to the manager, recoverable auth errors start the authorization
 * activity, and other I/O errors show a toast when Play Services checks out; in all three cases
 * the listener receives null.
 */
package com.lib.youtube;

import android.os.AsyncTask;
import android.widget.Toast;

import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.lib.youtube.listener.PlaylistVideosListener;
import com.playtube.music.R;
import com.miberix.data.VideoData;
import com.welvabex.config.AppConfig;
import com.welvabex.util.DebugTrace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * An asynchronous task to handle playlist video fetching.
 */
public final class AccountPlaylistVideosTask extends AsyncTask<String, Object, ArrayList<VideoData>> {

	/** The manager holding the credentials and the activity. */
	YouTubeManager context;
	
	/**
	 * Must be set through setListener before the task finishes, because onPostExecute calls it
	 * without a null check.
	 */
	public PlaylistVideosListener listener;

	public final void setListener(PlaylistVideosListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected final ArrayList<VideoData> doInBackground(String... params) {
		return loadPlaylistVideos(params);
	}

	@Override
	protected final void onPostExecute(ArrayList<VideoData> playlist) {
		// Runs on the UI thread; playlist is null after any caught failure.
		listener.onVideos(playlist);
		super.onPostExecute(playlist);
	}

	public AccountPlaylistVideosTask(YouTubeManager activity) {
		this.context = activity;
	}

	private ArrayList<VideoData> loadPlaylistVideos(String... playlist) {
		DebugTrace.log();
		// A new client is built on each run, authorized by the manager's credential, with its root
		// URL taken from AppConfig.
		YouTube youtube = new YouTube.Builder(context.httpTransport,
                context.jsonFactory, context.credential)
                .setRootUrl(AppConfig.dataApiRoot)
                .setApplicationName("PlayTube").build();
		DebugTrace.log();
		try {
			// Only the first parameter is read as the playlist ID, so execute needs at least one
			// string.
			return fetchPlaylistVideos(playlist[0], youtube);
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
			// The toast and the account check happen only when checkPlayServices returns true; the
			// toast is posted with runOnUiThread because this code runs on the background thread.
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
		return null;
	}

	private static ArrayList<VideoData> fetchPlaylistVideos(String playlistID,
			YouTube youtube) throws IOException {
		// Only the snippet part is requested; it carries the title, video ID, thumbnails and
		// publish time read below.
		YouTube.PlaylistItems.List playlistVideos = youtube.playlistItems()
				.list(Arrays.asList("snippet"));
		playlistVideos.setMaxResults(20L);
		playlistVideos.setPlaylistId(playlistID);

		int maxloop = 0;
		boolean shouldCountTotalNumberVideos = true;
		ArrayList<VideoData> videos = new ArrayList<VideoData>();
		int count = 0;
		// The empty token on the first request selects the first page.
		String pageToken = "";
		int ret_numbervideo;
		do {
			playlistVideos.setPageToken(pageToken);
			PlaylistItemListResponse playlistResponse = playlistVideos
					.execute();
			ret_numbervideo = playlistResponse.getItems().size();
			if (shouldCountTotalNumberVideos) {
				shouldCountTotalNumberVideos = false;
				int totalvideos = playlistResponse.getPageInfo()
						.getTotalResults();
				// The page count is the ceiling of total/20 and is computed from the first
				// response only; for 45 results, 45/20 gives 2 and the remainder of 5 adds one, so
				// maxloop is 3.
				maxloop = (int) (totalvideos / 20L);
				if (totalvideos % 20 > 0) {
					maxloop++;
				}
				String titleString = "totalvideos : " + totalvideos;
				DebugTrace.log();
			}
			String titleString = "ret_numbervideo : " + ret_numbervideo;
			DebugTrace.log();

			/*
			 * Convert each item to a VideoData and add it to the list
			 */
			for (PlaylistItem playlistItem : playlistResponse.getItems()) {
				String videoTitle = playlistItem.getSnippet().getTitle();
				String videoID = playlistItem.getSnippet().getResourceId()
						.getVideoId();
				titleString = "oooo----videoTitle: " + videoTitle
						+ "----videoID: " + videoID;
				DebugTrace.log();
				
				// Each item becomes one VideoData, and any field whose source value is null is
				// left unset.
				VideoData video = new VideoData();
				if(playlistItem.getSnippet() != null){
					if(playlistItem.getSnippet().getResourceId() != null){
						if(playlistItem.getSnippet().getResourceId().getVideoId() != null){
							video.setVideo_Id(playlistItem.getSnippet().getResourceId().getVideoId());
						}
					}
					if(playlistItem.getSnippet().getThumbnails() != null){
						if(playlistItem.getSnippet().getThumbnails().getDefault() != null){
							if(playlistItem.getSnippet().getThumbnails().getDefault().getUrl() != null){
								video.setThumbnail(playlistItem.getSnippet().getThumbnails().getDefault().getUrl());
							}
						}
					}
					if(playlistItem.getSnippet().getTitle() != null){
						video.setTitle(playlistItem.getSnippet().getTitle());
					}
					if(playlistItem.getId() != null){
						video.setPlaylistItemID(playlistItem.getId());
					}
					if(playlistItem.getSnippet() != null){
						if(playlistItem.getSnippet().getPublishedAt()!=null){
							try {
								// Keeps the first 10 characters of the publish time's string form,
								// the yyyy-MM-dd part; any exception is printed and the date stays
								// unset.
								video.setVideo_published_date(String
										.valueOf(playlistItem.getSnippet()
												.getPublishedAt()).substring(0,
												10));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				videos.add(video);
			}
			// The token is null after the last page, but the loop condition ends the loop before a
			// null token would be sent.
			pageToken = playlistResponse.getNextPageToken();
			count++;
			titleString = "count : " + count + " maxloop : " + maxloop;
			DebugTrace.log();
		} while (ret_numbervideo == 20 && count < maxloop);
		return videos;
	}

}
