/*
 * Runs one YouTube Data API search per call and turns the returned items into VideoData rows.
 * search builds a fresh client against AppConfig.dataApiRoot, signs the request with the key
 * ApiKeyRotator currently holds, and asks for at most 20 results. It stores the response's
 * next-page token in the shared static nextPageToken before toVideoDataList converts the items.
 * Callers page by passing nextPageToken back as pageTokenIndex. ApiKeyRotator.init must have run
 * first, since the key comes from its stored instance.
 */
package com.welvabex.search;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Thumbnail;
import com.miberix.data.VideoData;
import com.welvabex.config.AppConfig;
import com.welvabex.util.ApiKeyRotator;
import com.welvabex.util.DebugTrace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class YouTubeSearch {
	
	/**
	 * Created once in the static block and shared by every client that search builds.
	 */
	public static final HttpTransport httpTransport;
	public static final JsonFactory jsonFactory;

	private static YouTube youTube;
	private static String configFileName = "youtube.properties";
	/**
	 * Holds the token of the most recent search; it is shared by all callers and overwritten by
	 * each successful call. Null after the last page, and search then has no more to return.
	 */
	public static String nextPageToken = "";

	static {
		httpTransport = AndroidHttp.newCompatibleTransport();
		jsonFactory = new GsonFactory();
	}

	/**
	 * Returns null on an empty result, an IO failure, an API error or a null token (past the last
	 * page); a 403 response also moves to the next key for later calls.
	 */
	public static ArrayList<VideoData> search(String query, String topicID, String pageTokenIndex, String orderType, String typeSearch) {
		if (pageTokenIndex == null) {
			return null;
		}
		try {
			if (topicID.length() > 0) {
				topicID = topicID;
			}
			// A new client is built on every call, and its initializer adds nothing to requests,
			// so the only credential is the key set below.
			youTube = new YouTube.Builder(httpTransport, jsonFactory, new HttpRequestInitializer() {
				public void initialize(HttpRequest request) throws IOException {
				}
			}).setRootUrl(AppConfig.dataApiRoot).setApplicationName("youtube-cmdline-search-sample").build();

			YouTube.Search.List search = youTube.search().list(Arrays.asList("snippet"));
			// On a 403 the catch below advances the rotator, so the next call reads a different
			// key here.
			search.setKey(ApiKeyRotator.getInstance().getActiveKey());
			search.setQ(query);

			if (topicID.length() > 0) {
				search.setTopicId(topicID);
			}
			search.setType(Arrays.asList(typeSearch));
			DebugTrace.log();
			// Embeddable and syndicated filters apply only to video searches; playlist or channel
			// searches leave them off.
			if (typeSearch.equalsIgnoreCase("video")) {
				search.setVideoEmbeddable("true");
				search.setVideoSyndicated("true");
			}
			search.setOrder(orderType);
			// Tokens of four characters or fewer, including the initial empty nextPageToken, fetch
			// the first page; a real token of six characters, for instance, is passed through.
			if (pageTokenIndex != null && pageTokenIndex.length() > 4) {
				search.setPageToken(pageTokenIndex);
			}

			search.setMaxResults(20l);

			SearchListResponse searchResponse = search.execute();
			List<SearchResult> searchResult = searchResponse.getItems();
			// Stored before conversion, so the shared token still advances even when every item on
			// the page is dropped.
			nextPageToken = searchResponse.getNextPageToken();

			if (searchResult != null) {
				return toVideoDataList(searchResult.iterator());
			}
		} catch (GoogleJsonResponseException e) {
			// quota exceeded on this key: switch to the next one
			if (e.getDetails() != null && e.getDetails().getCode() == 403) {
				ApiKeyRotator.getInstance().rotateKey();
			}
		} catch (IOException e) {
		}
		// Also reached when the response carries no item list, after nextPageToken has already
		// been updated.
		return null;
	}

	/**
	 * Maps each result to a VideoData whose Type_Search code records its kind: 0 for a video, 1
	 * for a playlist, 2 for a channel, each with the matching id. Results of any other kind are
	 * dropped, so the list can be shorter than the page or even empty, while an iterator with no
	 * items at all gives null.
	 */
	private static ArrayList<VideoData> toVideoDataList(Iterator<SearchResult> iteratorSearchResults) {
		ArrayList<VideoData> list = new ArrayList<VideoData>();

		String publishedDate = "";
		if (!iteratorSearchResults.hasNext()) {
			return null;
		} else {
			while (iteratorSearchResults.hasNext()) {
				SearchResult singleVideo = iteratorSearchResults.next();
				ResourceId rId = singleVideo.getId();

				// Checks the kind is video.
				if (rId.getKind().equals("youtube#video")) {
					// Only the "default" thumbnail size is used.
					Thumbnail thumbnail = (Thumbnail) singleVideo.getSnippet().getThumbnails().get("default");

					VideoData video = new VideoData();
					video.setType_Search(0);
					video.setVideo_Id(rId.getVideoId());
					video.setTitle(singleVideo.getSnippet().getTitle());
					video.setThumbnail(thumbnail.getUrl());
					if (singleVideo.getSnippet() != null && singleVideo.getSnippet().getPublishedAt() != null) {
						try {
							// The publish time's text form is RFC 3339, so its first ten
							// characters are the year-month-day part; a shorter string throws, the
							// trace is printed, and the item is still added without a date.
							publishedDate = String.valueOf(singleVideo.getSnippet().getPublishedAt()).substring(0, 10);
							video.setVideo_published_date(publishedDate);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					list.add(video);
				} else {
					if (rId.getKind().equals("youtube#playlist")) {
						Thumbnail thumbnail = (Thumbnail) singleVideo.getSnippet().getThumbnails().get("default");

						VideoData video = new VideoData();
						video.setType_Search(1);
						video.setVideo_Id(rId.getPlaylistId());
						video.setTitle(singleVideo.getSnippet().getTitle());
						video.setThumbnail(thumbnail.getUrl());
						if (singleVideo.getSnippet() != null && singleVideo.getSnippet().getPublishedAt() != null) {
							try {
								publishedDate = String.valueOf(singleVideo.getSnippet().getPublishedAt()).substring(0, 10);
								video.setVideo_published_date(publishedDate);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						list.add(video);
						DebugTrace.log();
					} else if (rId.getKind().equals("youtube#channel")) {
						Thumbnail thumbnail = (Thumbnail) singleVideo.getSnippet().getThumbnails().get("default");

						VideoData video = new VideoData();
						video.setType_Search(2);
						video.setVideo_Id(rId.getChannelId());
						video.setTitle(singleVideo.getSnippet().getTitle());
						video.setThumbnail(thumbnail.getUrl());
						if (singleVideo.getSnippet() != null && singleVideo.getSnippet().getPublishedAt() != null) {
							try {
								publishedDate = String.valueOf(singleVideo.getSnippet().getPublishedAt()).substring(0, 10);
								video.setVideo_published_date(publishedDate);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						list.add(video);
					}
				}
			}
		}
		return list;
	}

}
