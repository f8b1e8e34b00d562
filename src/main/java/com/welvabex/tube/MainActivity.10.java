package com.welvabex.tube;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.cache.download.CacheTask;
import com.cache.download.PreloadTask;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.lib.pager.IconPagerAdapter;
import com.lib.youtube.FetchVideoDetailsTask;
import com.lib.youtube.IDetailsReadyListener;
import com.lib.youtube.YouTubeManager;
import com.playtube.music.R;
import com.miberix.data.VideoData;
import com.welvabex.engine.SourceSelector;
import com.welvabex.list.VideoListAdapter;
import com.welvabex.list.VideoTitleAdapter2;
import com.welvabex.data.VideoListHolder;
import com.welvabex.search.YouTubeSearch;
import com.welvabex.storage.DataStore;
import com.welvabex.util.AppUtils;
import com.welvabex.widget.MediaController;
import com.welvabex.widget.VideoView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class MainActivity extends FragmentActivity implements View.OnClickListener,
GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener,
PlusClient.OnAccessRevokedListener {
	public static MainActivity	   instance;
	private static String[]		   tabTitles		= { "Search", "Favorite", "History", "Playlist", "Playing" };
	private static final int[]	   tabIcons			= { R.drawable.perm_group_search, R.drawable.perm_group_favorite,
		R.drawable.perm_group_history, R.drawable.perm_group_playlist, R.drawable.perm_group_playing };
	public static String		   bufferingLowQualityStatus	= "Buffering Low-Quality Video";
	public static String		   bufferingMediumQualityStatus	= "Buffering Medium-Quality Video";
	public static String		   bufferingGoodQualityStatus	= "Buffering Good-Quality Video";
	public static String		   bufferingHighQualityStatus	= "Buffering High-Quality Video";

	public int					   selectedIndex	= 0;

	public int					   autoCacheSetting	= 1;

	public int					   pageIndexTwo		= 1;

	public boolean				   autoLoad			= true;
	boolean						   firstLaunch		= true;

	int							   retryCount		= 0;
	boolean						   isLoading		= false;
	boolean						   autoPlayEnabled	= true;
	public int					   lastPosition		= 0;
	protected String			   currentVideoId	= null;
	RelativeLayout				   controlsLayout	= null;
	View						   landscapeAnchor	= null;
	View						   bottomBar		= null;
	public int					   currentPlayingPosition = 0; 
	boolean						   isLoadingPlaylist = false;

	VideoTitleAdapter2			   suggestionAdapter = null;
	HashMap<String, ArrayList<String>> cacheMap		= new HashMap<String, ArrayList<String>>();
	private String				   charsetName		= "ISO-8859-1";

	ProgressBar					   loadingBar;
	ProgressBar					   bufferProgressBar;
	VideoData					   currentVideo;
	SourceSelector				   currentMedia;
	protected ProgressBar		   loadingProgressBar;
	protected TextView			   errorText;
	public VideoView			   videoView;
	VideoListAdapter			   videoAdapter;
	ListView					   favoriteList;
	FetchVideoDetailsTask		   otherSearchTask;
	ListView					   suggestionList;
	public YouTubeManager		   analyticsTracker;
	public ViewPager			   viewPager;
	MediaController				   mediaController;
	public int					   videoQuality		= 0;
	int							   playRetryCount	= 0;
	int							   errorCount		= 0;

	final class SearchResultsTask extends AsyncTask {
		@Override
		protected final Object doInBackground(Object... params) {
			String[] args = (String[]) params;
			// Set on the background thread so scroll paging stops while this search runs.
			// onPostExecute clears it again on success.
			isLoadingPlaylist = true;
			return YouTubeSearch.search2(args[0], args[1], args[2], args[3], args[4]);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected final void onPostExecute(Object result) {
			ArrayList<VideoData> lists = (ArrayList<VideoData>) result;
			super.onPostExecute(lists);
			if (!isCancelled()) {
				bufferProgressBar.setVisibility(View.GONE);
				isLoadingPlaylist = false;
				if (lists != null && lists.size() > 0) {
					int oldSize = lists.size();
					VideoListHolder videoListHolder = new VideoListHolder();
					videoListHolder.setVideos(lists);
					// The first page creates the adapter and attaches it to the list. Later pages
					// append to the same adapter's list so existing rows and scroll position stay
					// in place.
					if (videoAdapter == null) {
						videoListHolder.setIndex(0);
						videoAdapter = new VideoListAdapter(MainActivity.this, lists, false);
						favoriteList.setAdapter(videoAdapter);
					} else {
						// The holder index is the adapter's size before appending. For example,
						// with 20 videos already shown, the new page starts at index 20 and
						// details fetched for it land on the appended rows.
						videoListHolder.setIndex(videoAdapter.videos.size());
						for (int i = 0; i < oldSize; i++) {
							videoAdapter.videos.add(lists.get(i));
						}
					}
					if (!isCancelled()) {
						videoAdapter.notifyDataSetChanged();
						// Only one details fetch runs at a time. A still-running fetch is
						// cancelled before a new one starts for this page.
						if (otherSearchTask != null && otherSearchTask.getStatus() == AsyncTask.Status.RUNNING) {
							otherSearchTask.cancel(true);
						}
						if (!isCancelled()) {
							otherSearchTask = new FetchVideoDetailsTask(analyticsTracker);
							otherSearchTask.listener = new IDetailsReadyListener() {
								@Override
								public final void onDetailsReady(VideoData[] videos) {
									if (!isCancelled()) {
										videoAdapter.notifyDataSetChanged();
									}
								}
							};
							otherSearchTask.execute(new VideoListHolder[] { videoListHolder });

							favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public final void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
									// Listeners set by a cancelled search task ignore further
									// events.
									if (isCancelled()) {
										return;
									}
									// Guards against a click index outside the current list, which
									// can happen while pages are being appended.
									if (position < 0 || position >= videoAdapter.videos.size()) {
										return;
									}
									videoAdapter.notifyDataSetChanged();
									// Tapping the video that is already current only switches to
									// the Playing tab and does not restart playback.
									if (currentVideo != null && currentVideo.getId().equals(videoAdapter.videos.get(position).getId())) {
										if (viewPager.getCurrentItem() != 4) {
											viewPager.setCurrentItem(4);
										}
										return;
									}
									isLoading = true;
									currentVideo = videoAdapter.videos.get(position);
									// Picking the last row turns off auto-advance, since there is
									// no next video to play after it.
									if (position == videoAdapter.videos.size() - 1) {
										autoPlayEnabled = false;
									}
									selectedIndex = position;
									viewPager.setCurrentItem(4);
									playCurrentVideo(viewPager.getCurrentItem());
									videoAdapter.notifyDataSetChanged();
								}
							});

							// Fewer than 20 results on this page disables scroll paging, and a
							// full page of 20 or more enables it. For example, 12 results set
							// autoPlayEnabled to false, so reaching the list end loads nothing
							// further.
							if (oldSize < 20L) {
								autoPlayEnabled = false;
							} else {
								autoPlayEnabled = true;
							}
							favoriteList.setOnScrollListener(new AbsListView.OnScrollListener() {
								@Override
								public void onScrollStateChanged(AbsListView view, int scrollState) {

								}

								@Override
								public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
									if (isCancelled()) {
										return;
									}
									int lastInScreen = firstVisibleItem + visibleItemCount;
									// load the next page once the end of the list is visible
									if ((lastInScreen == totalItemCount) && !isLoadingPlaylist && autoPlayEnabled) {
										loadNextPage();
									}
								}
							});

							favoriteList.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									return false;
								}
							});
						}
					}
				} else {
					// With no results the flag stays set and paging is turned off, so scrolling
					// cannot start repeated empty searches.
					isLoadingPlaylist = true;
					autoPlayEnabled = false;
					if (AppUtils.isNetworkAvailable((Context) MainActivity.this)) {
						Toast.makeText(MainActivity.this, getString(R.string.txt_search_error), Toast.LENGTH_LONG).show();
					} else {
						showRetryLoadPlayList();
					}
				}
			}
		}

		@Override
		protected final void onPreExecute() {
			bufferProgressBar.setVisibility(View.VISIBLE);
			bufferProgressBar.bringToFront();
			super.onPreExecute();
		}

		@Override
		protected final void onProgressUpdate(Object... values) {
			Integer[] messages = (Integer[]) values;
			super.onProgressUpdate(messages);
		}

		private SearchResultsTask() {
		}
	}

	final class PlayVideoTask extends AsyncTask {
		private boolean suppressError = false;

		@Override
		protected final Object doInBackground(Object... args) {
			return null;
		}

		@Override
		protected final void onPostExecute(Object result) {
			// The result is cast to SourceSelector. A null result is treated as an error and
			// reaches the catch block below.
			final SourceSelector url = (SourceSelector) result;
			super.onPostExecute(url);
			try {
				if (isCancelled()) {
					return;
				}
				if (url == null) {
					throw new RuntimeException("Invalid NULL Url.");
				}
				// Local files play straight from disk. When auto-cache is on, a preload task still
				// runs for the current video id.
				if (url.isLocal) {
					currentMedia = url;
					playLocalFile(url.localPath);
					Log.i("tubenow", "start playing local file but also need to check file is error or not, if error will re-download at the beginning");
					if (autoCacheSetting == 1) {
						new PreloadTask(currentVideoId).execute(new Void[0]);
					}
				} else {
					if (autoCacheSetting == 1) {
						// When auto-cache is on, the stream from getStream(18) is cached no matter
						// which quality is chosen for playback.
						new CacheTask(url.getStream(18).getUrl(), currentVideoId).execute(new Void[0]);
					}
					currentMedia = url;
					// The stream is picked by videoQuality. If no stream matches, playback aborts
					// through the catch block.
					currentMedia.selectStream(currentMedia.getStream(videoQuality));
					if (currentMedia.getSelectedStream() == null) {
						throw new RuntimeException("Invalid NULL Url.");
					}
					// The status text depends on videoQuality: 17 or 13 gives the low message, 36
					// medium, 18 good, and any other value high.
					if (videoQuality == 17 || videoQuality == 13) {
						publishProgress(new TextHolder[] { new TextHolder(bufferingLowQualityStatus) });
					} else {
						if (videoQuality == 36) {
							publishProgress(new TextHolder[] { new TextHolder(bufferingMediumQualityStatus) });
						} else {
							if (videoQuality == 18) {
								publishProgress(new TextHolder[] { new TextHolder(bufferingGoodQualityStatus) });
							} else {
								publishProgress(new TextHolder[] { new TextHolder(bufferingHighQualityStatus) });
							}
						}
					}
					hideControls();
					showVideo(currentMedia.getSelectedStream());
					
				}
				if (isCancelled()) {
					return;
				}
				// The controller is created once and reused. It is added to the layout only when
				// controlsLayout exists, above the volume bar in portrait or the playlist bar in
				// landscape.
				if (mediaController == null) {
					mediaController = new MediaController(MainActivity.this);
					if (controlsLayout != null) {
						android.widget.RelativeLayout.LayoutParams params;
						params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
							params.addRule(RelativeLayout.ABOVE, R.id.layout_volume_control);
						} else {
							if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
								params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
								params.addRule(RelativeLayout.ABOVE, R.id.layout_playlist_control);
							}
						}
						controlsLayout.addView(mediaController, params);
					}
				}
				mediaController.setTitle(currentVideo.getTitle());
				videoView.setMediaController(mediaController);
				// The anchor view depends on the current orientation. In landscape it is set only
				// when landscapeAnchor and controlsLayout are both present.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					if (mediaController != null && landscapeAnchor != null && controlsLayout != null) {
						mediaController.setAnchorView(controlsLayout);
					}
				} else {
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						if (mediaController != null && bottomBar != null) {
							mediaController.setAnchorView(bottomBar);
						}
					}
				}
				mediaController.setOnSkipNextClickListener(new MediaController.OnSkipNextClickListener() {
					@Override
					public void onSkipNextClicked() {
						videoView.stopPlayback();
						autoPlayEnabled = false;
						playNextVideo();
					}
				});
				mediaController.setOnSkipPreviousClickListener(new MediaController.OnSkipPreviousClickListener() {
					@Override
					public void onSkipPreviousClicked() {
						videoView.stopPlayback();
						autoPlayEnabled = false;
						playPreviousVideo();
					}
				});
				// Controls are shown immediately only when the Playing tab (index 4) is visible.
				if (viewPager.getCurrentItem() == 4) {
					mediaController.show();
				}
				videoView.setKeepScreenOn(true);
				videoView.requestFocus();
				videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Auto-advance after completion happens only while autoPlayEnabled is
						// true. The skip buttons clear that flag before moving.
						if (videoView.isPlaying()) {
							videoView.stopPlayback();
						}
						isLoading = false;
						if (autoPlayEnabled) {
							playNextVideo();
						}
					}
				});
				if (isCancelled()) {
					return;
				}
				// The state is reset only after a full setup that was not cancelled.
				currentPlayingPosition = 0;
				isLoading = false;
				playRetryCount = 0;
			} catch (Exception e) {
				errorCount = 0;
				Log.e(this.getClass().getSimpleName(), "Error playing video!", e);
				if (!suppressError) {
					String error = instance.getString(R.string.VideoView_error_text_unknown);
					if (!AppUtils.isNetworkAvailable((Context) instance)) {
						error = instance.getString(R.string.error_msg_network);
					}
					loadingProgressBar.setVisibility(View.GONE);
					errorText.setVisibility(View.VISIBLE);
					errorText.setText(error);
					// For a local video, up to 5 retries move on to the next video, and only while
					// pageIndexTwo is 1 and the network is up. Otherwise an alert is shown and the
					// counter resets.
					if (isLocalVideo()) {
						if (playRetryCount < 5 && pageIndexTwo == 1 && AppUtils.isNetworkAvailable((Context) instance)) {
							// The toast and notice appear only while firstLaunch is set. The retry
							// itself happens regardless.
							if (firstLaunch) {
								notifyPlayError();
								Toast.makeText(MainActivity.this, getString(R.string.txt_alert_error_playnext_video), Toast.LENGTH_LONG).show();
							}
							playRetryCount = playRetryCount + 1;
							playNextVideo();
						} else {
							showAlertErrorPlayVideo(true);
							playRetryCount = 0;
						}
					} else {
						showAlertErrorPlayVideo(true);
					}
				}
			}
		}

		@Override
		protected final void onProgressUpdate(Object... values) {
			TextHolder[] messages = (TextHolder[]) values;
			super.onProgressUpdate(messages);
			// Only the first message of each progress update is shown.
			setStatusText(messages[0].text);
		}

		private PlayVideoTask() {
		}
	}

	private final class TextHolder {
		public String	text;

		public TextHolder(String string) {
			text = string;
		}
	}

	final class VideoPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
		public VideoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final Fragment getItem(int position) {
			TabFragment frag = TabFragment.newInstance(position);
			frag.setOnTabInflatedListener(new TabFragment.OnTabInflatedListener() {
				@Override
				public final void onViewInflated(View view, int position) {
					// Tab positions map to setup methods: 0 Search, 1 Favorite, 2 History, 3
					// Playlist, 4 Playing. This matches the order of tabTitles.
					if (position == 0) {
						initControlTabSearch(view);
					} else {
						if (position == 4) {
							initControlTabPlaying(view);
						} else {
							if (position == 1) {
								initControlFavoriteTab(view);
							} else {
								if (position == 2) {
									initControlHistoryTab(view);
								} else {
									if (position == 3) {
										initControlPlaylistTab(view);
									}
								}

							}

						}

					}
				}
			});
			return frag;
		}

		@Override
		public final CharSequence getPageTitle(int position) {
			// The modulo keeps the title lookup inside the array for any position. getCount limits
			// positions to 0 to 4 anyway.
			return tabTitles[position % tabTitles.length].toUpperCase();
		}

		@Override
		public final int getIconResId(int position) {
			// The icon array is indexed directly and has one entry per tab title.
			return tabIcons[position];
		}

		@Override
		public final int getCount() {
			return tabTitles.length;
		}
	}

	private final class SuggestionLoadTask extends AsyncTask<String, Integer, String[]> {
		/**
		 * Fetches search suggestions for the query from http://suggestqueries.google.com/complete/search and caches them.
		 */
		@Override
		protected final String[] doInBackground(String... params) {
			String result = null;
			String query = params[0];
			HttpURLConnection urlConnection = null;
			ArrayList<String> resultArray = new ArrayList<String>();
			// Suggestions already in the in-memory cache are returned without any network call.
			if (cacheMap != null && cacheMap.containsKey(params[0])) {
				ArrayList<String> list = cacheMap.get(params[0]);
				String[] ret = new String[list.size()];
				String[] arr = ret;
				for (int i = 0; i < list.size(); i++) {
					arr[i] = list.get(i);
				}

				return arr;
			}
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("output", "toolbar"));
			list.add(new BasicNameValuePair("ds", "yt"));
			list.add(new BasicNameValuePair("q", query));
			// The query is form-encoded with charsetName (ISO-8859-1). The same charset is used to
			// decode the response.
			String uriStr = "http://suggestqueries.google.com/complete/search" + "?" + URLEncodedUtils.format(list, charsetName);
			try {
				URL url = new URL(uriStr);
				urlConnection = (HttpURLConnection) url.openConnection();
				// Only the connect timeout is bounded at 10 seconds. Reads use the connection's
				// default timeout.
				urlConnection.setConnectTimeout(10000);
				urlConnection.connect();
				if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream inputStream = urlConnection.getInputStream();
					BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, charsetName));
					StringBuilder builder = new StringBuilder();
					String line;
					while ((line = br.readLine()) != null) {
						builder.append(line + "\n");
					}
					br.close();
					result = builder.toString();
					resultArray = parseSuggestions(result);
					// Only non-empty results are cached and written out through DataStore, so
					// failed or empty lookups are retried next time.
					if (resultArray != null && resultArray.size() > 0) {
						cacheMap.put(params[0], resultArray);
						DataStore.saveSearchData(cacheMap);
					}
				} else {
					// A response code other than 200 returns null, which onPostExecute ignores.
					return null;
				}
			} catch (Exception e) {
				// on a connection failure the suggestions gathered so far are returned
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
			String[] ret = new String[resultArray.size()];
			String[] arr = ret;
			for (int i = 0; i < resultArray.size(); i++) {
				arr[i] = resultArray.get(i);
			}
			return arr;
		}

		@Override
		protected final void onPostExecute(String[] result) {
			super.onPostExecute(result);
			loadingBar.setVisibility(View.GONE);
			// The list is refreshed only when more than one suggestion arrives. An empty array or
			// a single entry leaves it unchanged.
			if (result != null && result.length > 1) {
				// The adapter is created from the first result set, then cleared and refilled with
				// that same set. It is reused by later lookups.
				if (suggestionAdapter == null) {
					ArrayList<String> arr = new ArrayList<String>();
					for (int i = 0; i < result.length; i++) {
						arr.add(result[i]);
					}
					suggestionAdapter = new VideoTitleAdapter2(MainActivity.this, arr);
					suggestionList.setAdapter(suggestionAdapter);
				}
				suggestionAdapter.clear();
				for (int i = 0; i < result.length; i++) {
					suggestionAdapter.add(result[i]);
				}
				suggestionAdapter.notifyDataSetChanged();
				suggestionList.setVisibility(View.VISIBLE);
				suggestionList.bringToFront();
			}
		}

		private SuggestionLoadTask() {
		}
	}
}
