/*
 * Loads the videos of one playlist, given its ID as the first task parameter, and hands them to a
 * listener on the UI thread. fetchVideos builds a client with no OAuth credential that sends an
 * API key from ApiKeyRotator. loadAllVideos then pages through the playlist items and turns each
 * one into a VideoData. Any caught failure yields a null list. A 403 from the API also moves the
 * rotator to another key, so later loads use a different one.
 */
package com.lib.youtube;

import android.os.AsyncTask;

import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.lib.youtube.listener.PlaylistVideosListener;
import com.miberix.data.VideoData;
import com.welvabex.config.AppConfig;
import com.welvabex.search.YouTubeSearch;
import com.welvabex.util.ApiKeyRotator;
import com.welvabex.util.DebugTrace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public final class PlaylistVideosTask extends AsyncTask<String, Void, ArrayList<VideoData>> {
    YouTubeManager controller;
    public PlaylistVideosListener listener;
    
    public PlaylistVideosTask (YouTubeManager controller) {
    	super();
    	this.controller = controller;
    }

    /**
     * Must be set before the task finishes, since onPostExecute calls the listener without a null
     * check.
     */
    public final void setListener (PlaylistVideosListener newlistener) {
        this.listener = newlistener;
    }

    @Override
    protected final void onPostExecute (ArrayList<VideoData> videos) {
    	// videos is null after any caught error, and may be empty for a playlist with no items.
    	listener.onVideos (videos);
    	super.onPostExecute (videos);
    }
    
    /**
     * The request object is built once and reused for every page; only the page token changes
     * between calls.
     */
    private static ArrayList<VideoData> loadAllVideos (String id, YouTube youtube) throws IOException, GoogleJsonResponseException {
    	ArrayList<VideoData> allvideos = new ArrayList<VideoData>();
        
                YouTube.PlaylistItems.List list = youtube.playlistItems().list(Arrays.asList("snippet"));
                list.setKey (ApiKeyRotator.getInstance().getActiveKey());
		list.setMaxResults (20L);
                list.setPlaylistId (id);

		// An empty token asks for the first page.
		String nextToken = "";
		long count_max_result = 20;
		int count = 0;
		int maxloop = 1;
		boolean found_max = true; 
		int cur_result_count = 0;
		
		// page through the playlist until a short page or the computed page count is reached
		do {
                	list.setPageToken (nextToken);
			PlaylistItemListResponse r = list.execute();
			cur_result_count = r.getItems().size();

			// Runs on the first page only: the page count is the total item count divided by the
			// page size, rounded up. Example: 45 items at 20 per page give 45 / 20 = 2 with
			// remainder 5, so maxloop becomes 3.
			if (found_max) {
				found_max = false;
				int cur_total_count = r.getPageInfo().getTotalResults();
				maxloop = (int)(cur_total_count / count_max_result);
				if ( 0 < cur_total_count % count_max_result) {
					maxloop++;
				}
				found_max = false; 
			}

                for (PlaylistItem plItem : r.getItems()) {
                            VideoData video = new VideoData();
                            // Items without a snippet are still added, as a VideoData with no
                            // fields set. Each field is copied only when it is present.
                            if (plItem.getSnippet() != null) {
                                if (plItem.getSnippet().getResourceId() != null)
                                    if (plItem.getSnippet().getResourceId().getVideoId() != null)
                                        video.setVideo_Id(plItem.getSnippet().getResourceId().getVideoId());
                                if (plItem.getSnippet().getThumbnails() != null)
                                    if (plItem.getSnippet().getThumbnails().getDefault() != null)
                                        if (plItem.getSnippet().getThumbnails().getDefault().getUrl() != null)
                                            video.setThumbnail(plItem.getSnippet().getThumbnails().getDefault().getUrl());
                                if (plItem.getSnippet().getTitle() != null)
                                    video.setTitle(plItem.getSnippet().getTitle());

				    if (plItem.getSnippet() != null) {
					if (plItem.getSnippet().getPublishedAt() != null) {
						try {
							// Keeps the first ten characters of the RFC 3339 timestamp text, its
							// yyyy-MM-dd date part. A shorter string throws here and leaves the
							// date unset.
							String publishDate = (String.valueOf (plItem.getSnippet().getPublishedAt())).substring (0, 10);
                                            		video.setVideo_published_date (publishDate);
						} catch (Exception x) {
							x.printStackTrace(); // suppress exception
						}
					}
				    }
                            }
                            allvideos.add(video);
                }
  			// nextToken is null after the last page, but the loop condition stops paging first: a
  			// page shorter than 20 items, or count reaching maxloop, ends it. For example, 40
  			// items give two full pages, and count 2 equals maxloop.
  			nextToken = r.getNextPageToken();
			count++;
			String logMessage = "count : " + count + " maxloop : " + maxloop;
			DebugTrace.log();

		} while (cur_result_count == count_max_result && count < maxloop);
        
      
        return allvideos;
    }

    private ArrayList<VideoData> fetchVideos(String... params) {
    	DebugTrace.log();
        // The request initializer does nothing, so no OAuth credential is attached; access relies
        // on the API key set in loadAllVideos.
        YouTube youtube = new YouTube.Builder(YouTubeSearch.httpTransport, YouTubeSearch.jsonFactory,
                new HttpRequestInitializer() {
            public void initialize(HttpRequest hr) throws IOException {
            }
        }).setRootUrl(AppConfig.dataApiRoot).setApplicationName("PlayTube").build();
        
        DebugTrace.log();
        
        ArrayList<VideoData> result = null;

        try {
            result = loadAllVideos(params[0], youtube);
        } catch (final GooglePlayServicesAvailabilityIOException availabilityException) {
        	DebugTrace.log();
            controller.showPlayServicesError(availabilityException.getConnectionStatusCode());
        } catch (UserRecoverableAuthIOException userRecoverableException) {
        	DebugTrace.log();
            controller.activity.startActivityForResult(
                    userRecoverableException.getIntent(), 3);
        } catch (GoogleJsonResponseException e) {
		// A 403 switches the shared rotator to another key for later requests, but this load still
		// returns null.
		if (e.getDetails() != null) {
			if (e.getDetails().getCode() == 403)
				ApiKeyRotator.getInstance().rotateKey();
		}
	} catch (IOException e) {
        }
        // Null after any caught exception, including other IOExceptions, which are dropped without
        // logging.
        return result;
    }

    @Override
    protected final ArrayList<VideoData> doInBackground (String... params) {
        return fetchVideos(params);
    }
}
