/*
 * Fetches one page of up to 20 videos from a channel, newest first, for a YTPlaylistItemLayout, so
 * that each layout can load its own rows page by page. The search is authorized by an API key from
 * ApiKeyRotator, not the user's credential, and the layout carries the paging state between runs.
 * The result reaches the listener in onPostExecute on the UI thread. On failure it takes the Play
 * Services, authorization and toast paths used by the account tasks, does not rotate the key, and
 * returns null. An empty page also gives null.
 */
package com.lib.youtube;

import android.os.AsyncTask;
import android.widget.Toast;

import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Thumbnail;
import com.lib.youtube.listener.PlaylistVideosListener;
import com.playtube.music.R;
import com.miberix.data.VideoData;
import com.welvabex.config.AppConfig;
import com.welvabex.uicontroller.YTPlaylistItemLayout;
import com.welvabex.util.ApiKeyRotator;
import com.welvabex.util.DebugTrace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * An asynchronous task to handle channel video fetching.
 */
public final class LayoutVideosTask extends AsyncTask<YTPlaylistItemLayout, Object, ArrayList<VideoData>> {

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
	protected final ArrayList<VideoData> doInBackground(YTPlaylistItemLayout... params) {
		return fetchVideos(params);
	}

	@Override
	protected final void onPostExecute(ArrayList<VideoData> playlist) {
		listener.onVideos(playlist);
		super.onPostExecute(playlist);
	}

	public LayoutVideosTask(YouTubeManager activity) {
		this.context = activity;
	}

	private ArrayList<VideoData> fetchVideos(YTPlaylistItemLayout... yt_playlistitem) {
		DebugTrace.log();
		// The request initializer adds nothing, so requests carry only the API key set below.
		YouTube youtube = new YouTube.Builder(context.httpTransport, context.jsonFactory, new HttpRequestInitializer() {
			@Override
			public void initialize(HttpRequest request) throws IOException {
			}
      })
      		.setRootUrl(AppConfig.dataApiRoot)
      		.setApplicationName("PlayTube")
      		.build();
	
		DebugTrace.log();
		try {
			// Only the first layout passed to execute() is used. It supplies the ID and page
			// token, and it receives the next token and the finalPage flag (last page) in place.
			YTPlaylistItemLayout currentPlaylistItemLayout = yt_playlistitem[0];
			// The layout's playlist ID is sent as the channel ID of the search.
			String playlistID = currentPlaylistItemLayout.playlistObject.getmPlaylistID();
			String currentPageToken = currentPlaylistItemLayout.nextPageToken;
			YouTube.Search.List search = youtube.search().list(Arrays.asList("snippet"));
			search.setKey(ApiKeyRotator.getInstance().getActiveKey());
			search.setType(Arrays.asList("video"));
			search.setChannelId(playlistID);
			search.setOrder("date");
			search.setMaxResults(20L);
			// A token of four characters or fewer, including empty, is not sent, so the request
			// starts at the first page.
			if(currentPageToken != null && currentPageToken.length() > 4){
				search.setPageToken(currentPageToken);
			}
			SearchListResponse searchResponse = search.execute();
			List<SearchResult> searchResultList = searchResponse.getItems();
			
			// Written back before parsing so the layout's next run continues after this page.
			currentPlaylistItemLayout.nextPageToken = searchResponse.getNextPageToken();
			// Also ends when the API returns the same token that was just sent, so a repeated
			// token cannot make the layout request the same page forever.
			if(currentPlaylistItemLayout.nextPageToken == null || currentPlaylistItemLayout.nextPageToken.equals(currentPageToken)){
				currentPlaylistItemLayout.finalPage = true;
			}
			
			// Null when the response has no item list.
			return searchResultList != null ? parseSearchResults(searchResultList.iterator()) : null;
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
			// toast is posted to the UI thread.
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
		// Reached only after a caught exception.
		return null;
	}
	
	private static ArrayList<VideoData> parseSearchResults(Iterator<SearchResult> iteratorSearchResults) {
		ArrayList<VideoData> videos = new ArrayList<VideoData>();
		if (!iteratorSearchResults.hasNext()) {
			// An empty page gives null rather than an empty list.
			return null;
		} else {

			while (iteratorSearchResults.hasNext()) {

				SearchResult singleVideo = iteratorSearchResults.next();
				ResourceId rId = singleVideo.getId();

				// Confirm that the result represents a video. Otherwise, the
				// item will not contain a video ID.
				if (rId.getKind().equals("youtube#video")) {
					// Only the thumbnail stored under the "default" key is used.
					Thumbnail thumbnail = (Thumbnail) singleVideo.getSnippet()
							.getThumbnails().get("default");

					VideoData video = new VideoData();
					video.setVideo_Id(rId.getVideoId());
					video.setTitle(singleVideo.getSnippet().getTitle());
					video.setThumbnail(thumbnail.getUrl());
					if(singleVideo.getSnippet() != null){
						if(singleVideo.getSnippet().getPublishedAt()!=null){
							try {
								// Keeps the yyyy-MM-dd part of the publish time's string form; an
								// exception is printed and the date stays unset.
								video.setVideo_published_date(String
										.valueOf(singleVideo.getSnippet()
												.getPublishedAt()).substring(0,
												10));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					videos.add(video);
				}
			}
		}
		// Can be shorter than the page, or empty, because results that are not videos are dropped.
		return videos;
	}

}
