/*
 * Searches for videos related to a given video, one page of up to 20 per execution, and hands them
 * to a listener on the UI thread. The untyped AsyncTask takes the video ID as its first parameter.
 * It returns an ArrayList of VideoData as an Object, which onPostExecute casts back. Each run
 * continues from the static nextPageToken, so consecutive executions walk through successive
 * pages. Once the API reports no further page, every run returns null until resetPageToken is
 * called.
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
import com.lib.youtube.listener.VideosListener;
import com.miberix.data.VideoData;
import com.welvabex.config.AppConfig;
import com.welvabex.util.ApiKeyRotator;
import com.welvabex.util.DebugTrace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class RelatedVideosTask extends AsyncTask {
    YouTubeManager controller;

    public RelatedVideosTask (YouTubeManager controller) {
    	super();
    	this.controller = controller;
    }

    public VideosListener listener;
    /**
     * Static, so the paging position is shared by all instances; resetPageToken must be called
     * before starting a new related-video list. Null after the last page, when there is no more.
     */
    public static String nextPageToken = "";

    /**
     * Must be set before the task finishes, since onPostExecute calls it without a null check.
     */
    public final void setListener(VideosListener newlistener) {
        this.listener = newlistener;
    }

    public static void resetPageToken () {
		nextPageToken = "";
    }
    
    @Override
    protected final void onPostExecute (Object result) {
    	ArrayList<VideoData> videos = (ArrayList<VideoData>) result;
    	// Null signals that there is no further page, that an error was caught, or that the page
    	// had no results.
    	listener.onResult (videos);
    	super.onPostExecute (videos);
    }

    private ArrayList<VideoData> fetchRelatedVideos(String... params) {
    	DebugTrace.log();
        // An earlier run reached the end of the results, so no request is made.
        if (nextPageToken == null) return null;
        YouTube youtube = new YouTube.Builder(controller.httpTransport, controller.jsonFactory,
                new HttpRequestInitializer() {
                    public void initialize(HttpRequest hr) throws IOException {
                    }
                }).setRootUrl(AppConfig.dataApiRoot).setApplicationName("PlayTube").build();
        try {
            String videoId = params[0];
            YouTube.Search.List search;
            search = youtube.search().list(Arrays.asList("snippet"));
            // Search uses ApiKeyRotator's fallbackKey rather than getActiveKey, and errors here
            // never rotate keys; they are only printed.
            search.setKey (ApiKeyRotator.fallbackKey); // fixed key for search
            search.setType (Arrays.asList("video"));

            search.set("relatedToVideoId", videoId);
            search.setVideoEmbeddable("true");
            search.setVideoSyndicated ("true");
            search.setMaxResults (20L);
            // The empty starting token is not sent, so the first run requests the first page; only
            // tokens longer than four characters are passed on.
            if(nextPageToken!=null&&nextPageToken.length()>4)
                search.setPageToken(nextPageToken);
            SearchListResponse searchResponse = search.execute();

            List<SearchResult> searchResultList = searchResponse.getItems();
            // Becomes null after the last page, so the next call returns null.
            nextPageToken = searchResponse.getNextPageToken();
            // toVideoData returns null for an empty item list, so an empty page looks the same to
            // the listener as the end of the results.
            return (searchResultList != null) ? toVideoData(searchResultList.iterator()) : null;
        } catch (GoogleJsonResponseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null rather than an empty list when there are no results. Results whose ID kind is
     * not a video are skipped, so the list can be shorter than the page.
     */
    private static ArrayList<VideoData> toVideoData(Iterator<SearchResult> iteratorSearchResults) {

        if (!iteratorSearchResults.hasNext()) {
            return null;
        }

        ArrayList<VideoData> videoDataArrayList = new ArrayList<VideoData>();

        while (iteratorSearchResults.hasNext()) {
            SearchResult singleVideo = iteratorSearchResults.next();
            ResourceId rId = singleVideo.getId();

            // Double checks the kind is video.
            if (rId.getKind().equals("youtube#video")) {
                // The default-size thumbnail is read from the snippet's thumbnail map under the
                // "default" key.
                Thumbnail thumbnail = (Thumbnail) singleVideo.getSnippet().getThumbnails().get("default");

                VideoData video = new VideoData();

                video.setVideo_Id(rId.getVideoId());
                video.setTitle(singleVideo.getSnippet().getTitle());
                video.setThumbnail(thumbnail.getUrl());

		if (singleVideo.getSnippet() != null) {
			if (singleVideo.getSnippet().getPublishedAt() != null) {
				try {
					// Keeps the yyyy-MM-dd date part of the RFC 3339 timestamp text; a shorter
					// string throws and leaves the date unset.
					String publishDate = (String.valueOf (singleVideo.getSnippet().getPublishedAt())).substring (0, 10);
	                video.setVideo_published_date (publishDate);
				} catch (Exception x) {
					x.printStackTrace(); // suppress exception
				}
			}
		}

                videoDataArrayList.add(video);

            }
        }
        return videoDataArrayList;
    }

    @Override
    protected final Object doInBackground (Object... params) {
        // The first parameter must be a String video ID; otherwise the cast throws.
        return fetchRelatedVideos((String) params[0]);

    }

}
