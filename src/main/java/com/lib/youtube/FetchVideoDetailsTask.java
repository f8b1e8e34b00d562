/*
 * Fills in display statistics for a list of search results without signing in, using an API key
 * instead of the user's credential. The first item's search type picks one path. Type 0 (videos)
 * fetches durations and view counts in batches of 40. Type 1 (playlists) fetches item counts. Type
 * 2 (channels) fetches video, subscriber and view counts. Results are paired with the holder's
 * items by position and written into them only when the counts match; otherwise the holder comes
 * back unchanged. Cancellation, a caught exception, an empty list or any other type yields null,
 * which onPostExecute passes to the VideoDataListener.
 */
package com.lib.youtube;

import android.os.AsyncTask;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.google.api.services.youtube.model.VideoListResponse;
import com.lib.youtube.listener.VideoDataListener;
import com.miberix.data.VideoData;
import com.welvabex.config.AppConfig;
import com.welvabex.data.VideoListHolder;
import com.welvabex.util.ApiKeyRotator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FetchVideoDetailsTask extends AsyncTask<VideoListHolder, Void, VideoListHolder> {
	/*
	 * A new AsyncTask is created to run any YouTube API calls off the UI thread.
	 */

	public VideoDataListener listener;
	YouTubeManager session;

	public FetchVideoDetailsTask(final YouTubeManager session) {
		this.session = session;
	}

	@Override
	protected VideoListHolder doInBackground(final VideoListHolder... inputs) {
		// The request initializer adds nothing, so no OAuth header is sent; every list call below
		// sets ApiKeyRotator.activeKey, read at the moment of the call.
		final YouTube youtube = new YouTube.Builder(session.httpTransport, session.jsonFactory, new HttpRequestInitializer() {
			@Override
			public void initialize(final HttpRequest request) throws IOException {
				// unauthenticated; requests carry the API key instead
			}
		}).setRootUrl(AppConfig.dataApiRoot).setApplicationName("PlayTube").build();

		try {
			final VideoListHolder videoList = inputs[0];
			if (isCancelled()) {
				return null;
			}
			// A null or empty list, or a null first item, skips every branch and ends in the final
			// null return.
			if (videoList.getVideos() != null && videoList.getVideos().size() > 0 && videoList.getVideos().get(0) != null) {
				// Only the first item's type is checked, so the whole list is treated as one kind
				// of result.
				if (videoList.getVideos().get(0).getType_Search() == 0) {
					final ArrayList<VideoData> videosList2 = collectVideoStats(youtube, videoList);
					if (isCancelled()) {
						return null;
					}
					// Copying is positional, so it only happens when every requested video came
					// back. For example, 10 videos with 9 results leaves all 10 unchanged.
					if (videosList2 != null && videosList2.size() == videoList.getVideos().size()) {
						if (isCancelled()) {
							return null;
						}
						for (int videoIndex = 0, N = videoList.getVideos().size(); videoIndex < N; ++videoIndex) {
							videoList.getVideos().get(videoIndex).setVideo_length(videosList2.get(videoIndex).getVideo_length());
							videoList.getVideos().get(videoIndex).setVideo_viewcount(videosList2.get(videoIndex).getVideo_viewcount());
						}

						return videoList;
					} else {
						return videoList;
					}
				} else if (videoList.getVideos().get(0).getType_Search() == 1) {
					if (isCancelled()) {
						return null;
					}

					// The joined IDs end with a comma, e.g. "a,b,", and String.split drops the
					// trailing empty piece, so the request gets exactly ["a","b"].
					final String msIds = FetchVideoDetailsTask.joinVideoIds(videoList);

					// do api call
					final PlaylistListResponse plResp;
					final YouTube.Playlists.List plConditions = youtube.playlists().list(Arrays.asList("contentDetails"));
					plConditions.setId(Arrays.asList(msIds.split(",")));
					plConditions.setKey(ApiKeyRotator.activeKey);
					plResp = plConditions.execute();
					// Only items whose kind is youtube#playlist are added, which keeps the result
					// list aligned with the size check below.
					final Iterator<Playlist> items = plResp.getItems().iterator();
					final ArrayList<VideoData> videosList = new ArrayList<VideoData>();
					if (items.hasNext()) {
						VideoData videoData = null;
						while (items.hasNext()) {
							final Playlist item = items.next();
							if (item != null && item.getKind() != null) {
								if (item.getKind().equals("youtube#playlist")) {
									if (item.getContentDetails() != null) {
										videoData = new VideoData();
										// The playlist's item count is stored in the video_length
										// field, so playlists show a count where videos show a
										// duration.
										videoData.setVideo_length(String.valueOf(item.getContentDetails().getItemCount()));
									}
									// put in array list
									videosList.add(videoData);
								}
							}
						}
					}
					// A response that is missing any playlist fails this check, and the holder is
					// returned with nothing written.
					if (videosList == null || videosList.isEmpty() || videosList.size() != videoList.getVideos().size()) {
						return videoList;
					}
					if (isCancelled()) {
						return null;
					}
					for (int videoIndex = 0, N = videoList.getVideos().size(); videoIndex < N; ++videoIndex) {
						videoList.getVideos().get(videoIndex).setVideo_length(videosList.get(videoIndex).getVideo_length());
					}
					return videoList;
				} else if (videoList.getVideos().get(0).getType_Search() == 2) {
					if (isCancelled()) {
						return null;
					}

					final String msIds = FetchVideoDetailsTask.joinVideoIds(videoList);


					final ChannelListResponse plResp;
					final YouTube.Channels.List plConditions = youtube.channels().list(Arrays.asList("statistics"));
					plConditions.setId(Arrays.asList(msIds.split(",")));
					plConditions.setKey(ApiKeyRotator.activeKey);
					plResp = plConditions.execute();
					// parseChannels returns null for an empty response, and the check below treats
					// that like a size mismatch.
					final ArrayList<VideoData> videosList = FetchVideoDetailsTask.parseChannels(plResp.getItems().iterator());
					if (videosList == null || videosList.isEmpty() || videosList.size() != videoList.getVideos().size()) {
						return videoList;
					}
					if (isCancelled()) {
						return null;
					}
					// Channels reuse three fields: video_length holds the channel's video count,
					// beside its subscriber and view counts.
					for (int videoIndex = 0, N = videoList.getVideos().size(); videoIndex < N; ++videoIndex) {
						videoList.getVideos().get(videoIndex).setVideo_length(videosList.get(videoIndex).getVideo_length());
						videoList.getVideos().get(videoIndex).setVideo_subscriber_count(videosList.get(videoIndex).getVideo_subscriber_count());
						videoList.getVideos().get(videoIndex).setVideo_viewcount(videosList.get(videoIndex).getVideo_viewcount());
					}
					return videoList;
				}

			}

		} catch (final GoogleJsonResponseException e) {


		} catch (final IOException e) {

		}
		// Reached after a caught API or I/O error, or when the first item's type is not 0, 1 or 2.
		return null;
	}

	/**
	 * Turns a videos.list response into one VideoData per youtube#video item, holding a formatted
	 * duration and the view count. It returns null rather than an empty list when the response has
	 * no items.
	 */
	private static ArrayList<VideoData> parseVideos(Iterator<com.google.api.services.youtube.model.Video> data) {
		final ArrayList<VideoData> videosList;

		videosList = new ArrayList<VideoData>();
		if (data.hasNext()) {
		VideoData videoData = null;
		while (data.hasNext()) {
			final com.google.api.services.youtube.model.Video item = data.next();
			if (item != null && item.getKind() != null) {
				if (item.getKind().equals("youtube#video")) {
					String videoDur = "";
					if (item.getContentDetails() != null) {
						videoData = new VideoData();
						videoDur =  item.getContentDetails().getDuration();
						// Durations come in ISO 8601 form such as PT1H2M3S, and the part after T
						// is kept. A value with no T leaves durString empty.
						Matcher matcher = Pattern.compile("T(.*)").matcher(videoDur);
						if(matcher.find()){
							videoDur = matcher.group(1);
						}else{
							videoDur = null;
						}
						String durString = "";
						if(videoDur!=null) //valid
						{
							//count hr
							matcher = Pattern.compile("(\\d+)H").matcher(videoDur);
							// Hours appear only when present and are padded to two digits, so
							// PT1H4M5S gives "01:04:05" while PT4M5S gives "04:05".
							if(matcher.find()){
								String stringHour = matcher.group(1);
								if(stringHour.length() <2)
									durString+="0"+stringHour;
								else
									durString+=stringHour;
								durString+=":";
							}

							//count mins
							matcher = Pattern.compile("(\\d+)M").matcher(videoDur);
							if(matcher.find()){
								String stringMin = matcher.group(1);
								if(stringMin.length() <2)
									durString+="0"+stringMin;
								else
									durString+=stringMin;
								durString+=":";
							}else{
								// Missing minutes still produce "00:", so PT45S becomes "00:45".
								durString+="00:";
							}

							//count secs
							matcher = Pattern.compile("(\\d+)S").matcher(videoDur);
							if(matcher.find()){
								String stringSecond = matcher.group(1);
								if(stringSecond.length() <2)
									durString+="0"+stringSecond;
								else
									durString+=stringSecond;
							}else{
								// Missing seconds become "00", so PT4M becomes "04:00".
								durString+="00";
							}
						}
						videoData.setVideo_length(durString);
					}
					if (item.getStatistics() != null) {
						videoData.setVideo_viewcount(String.valueOf(item.getStatistics().getViewCount()));
					}
					// put in array list
					videosList.add(videoData);
				}
			}
		}
		return videosList;
		} else {
			return null;
		}
	}

	/**
	 * Maps a channels.list response to VideoData holders and, like parseVideos, returns null when
	 * the response is empty.
	 */
	private static ArrayList<VideoData> parseChannels(Iterator<com.google.api.services.youtube.model.Channel> data) {
		final ArrayList<VideoData> videosList;

		videosList = new ArrayList<VideoData>();
		if (data.hasNext()) {
		VideoData videoData = null;
		while (data.hasNext()) {
			final com.google.api.services.youtube.model.Channel item = data.next();
			if (item != null && item.getKind() != null) {
				if (item.getKind().equals("youtube#channel")) {
					if (item.getStatistics() != null) {
						videoData = new VideoData();
						videoData.setVideo_length(String.valueOf(item.getStatistics().getVideoCount()));
						videoData.setVideo_subscriber_count(String.valueOf(item.getStatistics().getSubscriberCount()));
						videoData.setVideo_viewcount(String.valueOf(item.getStatistics().getViewCount()));
					}
					// put in array list
					videosList.add(videoData);
				}
			}
		}
		return videosList;
		} else {
			return null;
		}
	}

	/**
	 * Every ID is followed by a comma, including the last; callers rely on split discarding the
	 * trailing empty piece.
	 */
	private static String joinVideoIds(final VideoListHolder videoList) {
		String ids = "";
		for (final VideoData videoData : videoList.getVideos()) {
			ids += videoData.getVideo_Id() + ",";
		}
		return ids;
	}

	/**
	 * Splits the holder's items into batches of 40 and concatenates each batch's parsed results in
	 * order. For 95 items the batches cover indices 0 to 40, 40 to 80 and 80 to 95.
	 */
	private static ArrayList<VideoData> collectVideoStats(final YouTube youtube, final VideoListHolder videoitems) {
		final ArrayList<VideoData> videoList = new ArrayList<VideoData>();
		try {
			if (videoitems == null) {
				return videoList;
			}
			if (videoitems.getVideos() == null) {
				return videoList;
			}
			final int videoItemsCount = videoitems.getVideos().size();
			for (int startIndex = 0; startIndex < videoItemsCount; startIndex += 40) {
				final int endIndex = Math.min(startIndex + 40, videoItemsCount);
				final ArrayList<VideoData> idParts = new ArrayList<VideoData>(videoitems.getVideos().subList(startIndex, endIndex));
				final ArrayList<VideoData> videoList2 = FetchVideoDetailsTask.requestVideoStats(youtube, idParts);
				// A failed or empty batch stops the loop and returns only the earlier batches.
				// That shorter list then fails the caller's size check, so no stats are copied.
				if (videoList2 == null) {
					return videoList;
				}
				videoList.addAll(videoList2);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return videoList;
	}

	/**
	 * Issues one videos.list call for the given batch, asking for statistics and contentDetails.
	 * It returns null on an API or I/O error.
	 */
	private static ArrayList<VideoData> requestVideoStats(final YouTube youtube, final ArrayList<VideoData> videoitems) {
		try {
			final com.google.api.services.youtube.YouTube.Videos.List vidConditions = 
					youtube.videos().list(Arrays.asList("statistics", "contentDetails"));

			String search_query = "";
			for (final VideoData data : videoitems) {
				search_query += data.getVideo_Id() + ",";
			}
			vidConditions.setId(Arrays.asList(search_query.split(",")));
			vidConditions.setKey(ApiKeyRotator.activeKey);
			final VideoListResponse vidResp = vidConditions.execute();

			return parseVideos(vidResp.getItems().iterator());
		} catch (final GoogleJsonResponseException e) {

		} catch (final IOException e) {
		}
		return null;
	}

	@Override
	protected void onPostExecute(final VideoListHolder result) {
		// Runs on the UI thread and passes the holder on, or null after cancellation or failure,
		// so the listener must handle null.
		listener.onVideoData(result);
		super.onPostExecute(result);
	}

	public final void setListener(final VideoDataListener listener) {
		this.listener = listener;
	}
}
