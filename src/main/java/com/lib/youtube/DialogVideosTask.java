/*
 * Fetches one page of up to 20 videos from a channel, newest first, for a PlaylistVideosDialog,
 * authenticating with an API key from ApiKeyRotator rather than the user's credential. The dialog
 * supplies the ID and the current page token and receives the next token and its finalPage flag in
 * place, so repeated executions on the same dialog move forward page by page. When the API answers
 * 403, the rotator switches keys so the next run uses another one, and this run returns null.
 * Search results that are not videos are dropped.
 */
package com.lib.youtube;

import android.os.AsyncTask;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Thumbnail;
import com.lib.youtube.listener.PlaylistVideosListener;
import com.miberix.data.VideoData;
import com.welvabex.config.AppConfig;
import com.welvabex.uicontroller.PlaylistVideosDialog;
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
public final class DialogVideosTask extends AsyncTask<PlaylistVideosDialog, Object, ArrayList<VideoData>> {

	/** The manager holding the credentials and the activity. */
	YouTubeManager context;

	public DialogVideosTask(YouTubeManager activity) {
		this.context = activity;
	}
	
	/**
	 * Must be set through setListener before the task finishes, because onPostExecute calls it
	 * without a null check.
	 */
	public PlaylistVideosListener listener;

	public final void setListener(PlaylistVideosListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected final ArrayList<VideoData> doInBackground(PlaylistVideosDialog... params) {
		return fetchVideos(params);
	}

	@Override
	protected final void onPostExecute(ArrayList<VideoData> playlist) {
		listener.onVideos(playlist);
		super.onPostExecute(playlist);
	}

	private ArrayList<VideoData> fetchVideos(PlaylistVideosDialog... videoDialog) {
		DebugTrace.log();
		// The request initializer does nothing, so no user credential is attached; the key set
		// below is what authorizes the call.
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
			// Only the first dialog passed to execute is used.
			PlaylistVideosDialog dialog = videoDialog[0];
			String playlistID = dialog.currentPlaylist.getmPlaylistID();
			String currentPageToken = dialog.pageToken;
			YouTube.Search.List search = youtube.search().list(Arrays.asList("snippet"));
			search.setKey(ApiKeyRotator.getInstance().getActiveKey());
			search.setType(Arrays.asList("video"));
			// The current playlist's ID is sent as the channel ID of the search.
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
			
			// Written back before parsing so that the dialog's next run continues from this page.
			dialog.pageToken = searchResponse.getNextPageToken();
			// A missing token, or one equal to the token just sent, marks the last page.
			if(dialog.pageToken == null || dialog.pageToken.equals(currentPageToken)){
				dialog.finalPage = true;
			}
			
			return searchResultList != null ? parseSearchResults(searchResultList.iterator()) : null;
		} catch (GoogleJsonResponseException e) {
			e.printStackTrace();
			// Only a 403 rotates the key; the failed request is not retried, and the caller must
			// execute again.
			if(e.getDetails() != null && e.getDetails().getCode() == 403){
				ApiKeyRotator.getInstance().rotateKey();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached after any exception, which is logged and gives the listener null with no message
		// shown.
		return null;
	}
	
	private static ArrayList<VideoData> parseSearchResults(Iterator<SearchResult> iteratorSearchResults) {
		ArrayList<VideoData> videos = new ArrayList<VideoData>();
		// An empty page gives null, not an empty list, so the listener sees null for it as well.
		if (!iteratorSearchResults.hasNext()) {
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
								// exception leaves the date unset.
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
		// Can be empty when the page held results but none of them was a video.
		return videos;
	}

}
