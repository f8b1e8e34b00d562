package com.welvabex.tube;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusShare;
import com.lib.pager.TabPageIndicator;
import com.makeramen.segmented.SegmentedRadioGroup;
import com.playtube.music.R;
import com.startapp.android.publish.banner.bannerstandard.BannerStandard;
import com.miberix.data.PlaylistObject;
import com.miberix.data.VideoData;
import com.welvabex.data.DeviceInfo;
import com.welvabex.dialog.ChoiceDialog;
import com.welvabex.list.VideoListAdapter;
import com.welvabex.storage.DataStore;
import com.welvabex.util.AppUtils;
import com.welvabex.util.DebugTrace;
import com.welvabex.widget.MediaController;
import com.welvabex.widget.VerticalSeekBar;
import com.welvabex.widget.VideoView;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class MainActivity extends FragmentActivity implements
		View.OnClickListener, GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener,
		PlusClient.OnAccessRevokedListener {

	public static MainActivity instance;
	public static String errorTitle = "Communications Error";
	public int selectedIndex = 0;
	
	public VideoView videoView;
	public ViewPager viewPager;
	public BannerStandard bannerAd;
	public TabPageIndicator tabIndicator;
	MediaController mediaController;
	ListView videoListView;
	Button actionButton;
	SegmentedRadioGroup segmentedGroup;
	
	public boolean autoLoad = true;
	public boolean autoPlay = true;
	int retryCount = 0;

	int lastOrientation = 0;

	boolean isLoading = false;
	ArrayList<VideoData> pendingResults = null;

	boolean autoPlayEnabled = true;
	VideoData currentVideo;

	public int pageIndex = 0;
	public PlaylistObject currentPlaylist = null;

	View landscapeAnchor = null;
	View bottomBar = null;
	VerticalSeekBar verticalSeekBar;
	TextView timeTextView;
	public int historyCount = 0;

	boolean isLoadingFavorite = false;

	/*********************** Google plus **********************/
	ProgressBar infoProgressBar;
	TextView connectedLabel;
	SignInButton signInButton;
	TextView signInStatusText;
	TextView durationLabel;
	private PlusClient plusClient;
	private boolean connecting = false;
	private String accountName = "";

	/* Request code used to resolve a failed connection. */
	private static final int SIGN_IN_REQUEST_CODE = 150;

	/* Request code of the Google Play services error dialog. */
	private static final int RC_SIGN_IN = 151;

	private static final int SHARE_REQUEST_CODE = 152;

	private static final int MSG_HIDE_CONTROLS = 145;
	private static final int MSG_HIDE_CONTROLS_DELAY = 146;
	private static final int MSG_HIDE_SEEK_BAR_DELAY = 148;

	private final class TextHolder {
		public String text;

		public TextHolder(String s) {
			text = s;
		}
	}

	ChoiceDialog bottomMenuAdapter;

	DeviceInfo dataLoader;

	@Override
	public void onDisconnected() {
		// Reconnect at once and show the signed-out state until onConnected reports otherwise.
		DebugTrace.log();
		plusClient.connect();
		connecting = false;
		updateSignInUi(false);
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		DebugTrace.log();

		// The result is kept so startSignIn can later resolve it; while it is null, the UI shows a
		// loading state instead of the sign-in button.
		connectionResult = result;
		updateSignInUi(false);
	}

	private ConnectionResult connectionResult;
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only dialog id 1, the Play services error, is handled here. It returns null when
		// services are available.
		if (id != 1) {
			return super.onCreateDialog(id);
		}

		int errorStatus = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (errorStatus == ConnectionResult.SUCCESS) {
			return null;
		}

		if (GooglePlayServicesUtil.isUserRecoverableError(errorStatus)) {
			return GooglePlayServicesUtil.getErrorDialog(errorStatus, this,
					RC_SIGN_IN);
		}

		return new AlertDialog.Builder(this)
				.setMessage(R.string.plus_generic_error).setCancelable(true)
				.create();
	}

	@Override
	protected void onStart() {
		super.onStart();
		plusClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (videoView != null) {
			// The position is read before pausing so it can be restored later; isLoadingFavorite
			// is set only when playback had actually advanced.
			historyCount = videoView.getCurrentPosition();
			if (historyCount > 0) {
				isLoadingFavorite = true;
				try {
					if (videoView.canPause()) {
						videoView.pause();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		plusClient.disconnect();
	}

	/**
	 * Starts resolving the last failed connection so the user can pick a
	 * Google account to sign in with.
	 */
	public final void startSignIn() {
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != com.google.android.gms.common.ConnectionResult.SUCCESS) {
			showDialog(1);
		} else {
			try {
				if (signInStatusText != null) {
					signInStatusText.setText(getString(R.string.signing_in_status));
					signInStatusText.setVisibility(View.VISIBLE);
				}
				if (infoProgressBar != null) {
					infoProgressBar.setVisibility(View.VISIBLE);
				}
				// With no stored failure, nothing is launched and the progress indicator stays
				// visible until the connection callbacks update the UI.
				if (connectionResult != null) {
					connectionResult.startResolutionForResult(this,
							SIGN_IN_REQUEST_CODE);
				}
			} catch (IntentSender.SendIntentException e) {
				// Fetch a new result to start.
				plusClient.connect();
			}
		}
	}
	
	public final void signOut() {
		DebugTrace.log();
		if (plusClient.isConnected()) {
			connecting = false;
			// Clearing the default account and then reconnecting forces the account chooser on the
			// next sign-in.
			plusClient.clearDefaultAccount();
			plusClient.disconnect();
			plusClient.connect();
		}
	}

	public final void revokeAccess() {
		if (plusClient.isConnected()) {
			plusClient.revokeAccessAndDisconnect(this);
		}
	}
	
	private void updateSignInUi(boolean signedIn) {
		if (signedIn) {
			if (signInButton != null) {
				signInButton.setVisibility(View.GONE);
			}
			if (durationLabel != null) {
				durationLabel.setVisibility(View.VISIBLE);
			}
			if (signInStatusText != null) {
				signInStatusText.setVisibility(View.VISIBLE);
				String label = getString(R.string.signed_in_status, accountName);
				Spanned span = Html.fromHtml(label);
				signInStatusText.setText(span);
			}
			if (infoProgressBar != null) {
				infoProgressBar.setVisibility(View.GONE);
			}
			if (connectedLabel != null) {
				connectedLabel.setVisibility(View.VISIBLE);
			}
		} else {
			if (connectionResult == null) {
				DebugTrace.log();
				if (signInButton != null) {
					signInButton.setVisibility(View.GONE);
				}
				if (signInStatusText != null) {
					signInStatusText.setText(getString(R.string.loading_status));
					signInStatusText.setVisibility(View.VISIBLE);
				}
				if (infoProgressBar != null) {
					infoProgressBar.setVisibility(View.VISIBLE);
				}
			} else {

				DebugTrace.log();
				if (signInButton != null) {
					signInButton.setVisibility(View.VISIBLE);
				}

				if (signInStatusText != null) {
					signInStatusText.setText("Not Log in");
					signInStatusText.setVisibility(View.VISIBLE);
				}
				if (infoProgressBar != null) {
					infoProgressBar.setVisibility(View.GONE);
				}
			}

			if (durationLabel != null) {
				durationLabel.setVisibility(View.GONE);
			}

			if (connectedLabel != null) {
				connectedLabel.setVisibility(View.GONE);
			}
		}
	}

	String pageLabelOne;
	String pageLabelTwo;
	String pageLabelThree;

	public final void shareVideo(VideoData video) {
		if (video != null) {

			String share_url = AppUtils.buildWatchUrl(video.getVideo_Id());
			shareOnGplus(share_url, "?v=" + video.getVideo_Id(),
					getString(R.string.content_share_gplus_video));
		}
	}

	public final void shareApp() {

		String share_url = "https://play.google.com/store/apps/details?id=com.playtube.music";
		shareOnGplus(share_url, "/store/apps/details?id=com.playtube.music",
				getString(R.string.content_share_app_plus));
	}

	private void shareOnGplus(String page1, String page2, String page3) {

		this.pageLabelOne = page1;
		this.pageLabelTwo = page2;
		this.pageLabelThree = page3;
		// The share arguments are stored in fields and isPaused marks that a share is waiting, so
		// it can be retried after sign-in completes.
		if (plusClient == null || !plusClient.isConnected()) {
			// Share again once signed in
			isPaused = true;
			startSignIn();
		} else {
			isPaused = false;
			if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != com.google.android.gms.common.ConnectionResult.SUCCESS) {
				showDialog(1);
			} else {

				// The call-to-action link and the deep link id both get "/?view=true" appended,
				// while the content URL stays plain.
				final Uri uri = Uri.parse(pageLabelOne + "/?view=true");
				final String label = pageLabelTwo + "/?view=true";
				final PlusShare.Builder plusShareBuilder = new PlusShare.Builder(this,
						plusClient);
				plusShareBuilder.addCallToAction("VIEW_ITEM", uri, label);
				plusShareBuilder.setContentUrl(Uri.parse(pageLabelOne));
				plusShareBuilder
						.setContentDeepLinkId(pageLabelTwo, null, null, null);
				plusShareBuilder.setText(pageLabelThree);

				startActivityForResult(plusShareBuilder.getIntent(), SHARE_REQUEST_CODE);
			}
		}
	}

	boolean isPaused = false;

	public final void hideSeekBar() {
		if (verticalSeekBar != null) {
			verticalSeekBar.setVisibility(View.GONE);
			if (timeTextView != null) {
				timeTextView.setVisibility(View.GONE);
			}
		}
	}

	int lastErrorCode = -1;

	// Shows the vertical seek bar in portrait; hides it again after ms if ms != 0
	public final void showControls(int ms) {

		// Orientation 1 is portrait and 2 is landscape. These controls only appear in portrait, so
		// in landscape this call does nothing, including scheduling the hide.
		if (getResources().getConfiguration().orientation == 1) {
			if (verticalSeekBar != null) {
				verticalSeekBar.setVisibility(View.VISIBLE);
				if (timeTextView != null) {
					timeTextView.setVisibility(View.VISIBLE);
				}
			}

			if (ms != 0) {
				// Pending hides are removed first, so repeated calls restart the timer rather than
				// hiding early.
				controlsHandler.removeMessages(MSG_HIDE_SEEK_BAR_DELAY);
				controlsHandler.sendMessageDelayed(
						controlsHandler.obtainMessage(MSG_HIDE_SEEK_BAR_DELAY),
						ms);
			}
		}

	}

	public final void hideControls() {
		refreshControlVisibility();
	}

	public final void hideControlsDelayed() {
		// Despite its name, this shows the landscape controls and only schedules them to hide
		// after 3 s.
		showLandscapeControls(3000);
	}

	// Shows the landscape controls; hides them again after ms if ms != 0
	public final void showLandscapeControls(int ms) {
		if (getResources().getConfiguration().orientation == 2) {
			if (bottomBar != null && !bottomBar.isShown()) {
				bottomBar.setVisibility(View.VISIBLE);
			}

			if (landscapeAnchor != null && !landscapeAnchor.isShown()) {
				landscapeAnchor.setVisibility(View.VISIBLE);
			}

			if (ms != 0) {
				controlsHandler.removeMessages(MSG_HIDE_CONTROLS);
				controlsHandler.sendMessageDelayed(
						controlsHandler.obtainMessage(MSG_HIDE_CONTROLS),
						ms);
			}

			AppUtils.updateBanner(this, bannerAd, videoView, viewPager, false);
		}
	}

	final void toggleControls() {

		if (verticalSeekBar != null) {
			if (verticalSeekBar.isShown()) {
				verticalSeekBar.setVisibility(View.GONE);
				// This assumes timeTextView exists whenever verticalSeekBar does.
				timeTextView.setVisibility(View.GONE);
			} else {
				showControls(3000);
			}
		}
	}

	/**
	 * This handler is built on the thread that creates the activity, so delayed hides run on the
	 * UI thread.
	 */
	private Handler controlsHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HIDE_CONTROLS: {
				hideControls();
			}
				break;
			case MSG_HIDE_CONTROLS_DELAY: {
				hideControlsDelayed();
			}
				break;

			case MSG_HIDE_SEEK_BAR_DELAY: {
				hideSeekBar();
			}
				break;

			}
		}
	};

	public HashMap<String, String> extraParams = new HashMap<String, String>();

	public final void saveResumePosition(String videoID, String usev) {

		HashMap<String, String> params = extraParams;
		// The key is removed before put so that an existing entry never counts toward the size
		// check.
		if (params.containsKey(videoID)) {
			params.remove(videoID);
		}
		// Caps the store at about 5000 entries by dropping one key. HashMap iteration has no
		// order, so the dropped key is arbitrary, not the oldest.
		if (params.size() > 5000) {
			Iterator<String> p = params.keySet().iterator();
			String s = p.next();
			if (s != null) {
				params.remove(s);
			}
		}
		// Every change rewrites the whole map through DataStore.
		params.put(videoID, usev);
		DataStore.savePlayPosition(extraParams);
	}

	public final void removeResumePosition(HashMap<String, String> params,
			String videoID) {
		if (params != null) {
			if (params.containsKey(videoID) == true) {
				params.remove(videoID);
				DataStore.savePlayPosition(extraParams);
			}
		}
	}

	static void saveResumeState(MainActivity ac) {
		try {
			// Local playlist playback also saves the position under the playlist key, then applies
			// the same per-video rule as the other branch.
			if (ac.isLocalVideo() && ac.currentPlaylist != null) {
				if (ac.currentVideo != null
						&& ac.videoView != null) {

					// Playlists without a proper id are stored by name
					String tmp = ac.currentPlaylist.getmPlaylistID();
					// Playlist ids shorter than 5 characters, or null ones, fall back to the
					// playlist name as the key. This entry stores "videoId,positionMs" for the
					// playlist, separate from the per-video position saved below.
					if (tmp == null || tmp.length() < 5) {
						tmp = ac.currentPlaylist.getmNamePlayList();
					}
					ac.saveResumePosition(
							tmp,
							ac.currentVideo.getVideo_Id() + ","
									+ ac.videoView
											.getCurrentPosition());
				}
				if (ac.currentVideo != null
						&& ac.videoView != null) {

					// This uses the same 5 s / 3 s rule as saveResumeIfNeeded, applied to the live
					// player position.
					if (ac.videoView.getCurrentPosition() > 5000
							&& (ac.videoView.getDuration() - ac.videoView
									.getCurrentPosition() > 3000)) {
						ac.saveResumePosition(
								ac.currentVideo.getVideo_Id(),
								ac.videoView.getCurrentPosition()
										+ "");
					} else {
						ac.removeResumePosition(ac.extraParams,
								ac.currentVideo.getVideo_Id());
					}
				}
			} else {
				if (ac.currentVideo != null
						&& ac.videoView != null) {

					if (ac.videoView.getCurrentPosition() > 5000
							&& ac.videoView.getDuration()
									- ac.videoView
											.getCurrentPosition() > 3000) {
						ac.saveResumePosition(
								ac.currentVideo.getVideo_Id(),
								ac.videoView.getCurrentPosition()
										+ "");
					} else {
						ac.removeResumePosition(ac.extraParams,
								ac.currentVideo.getVideo_Id());
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Keeps a position only past the first 5 s and more than 3 s before the end
	public final void saveResumeIfNeeded(final String videoID,
			final String currentTime, final String duration) {

		// This runs on its own thread, so extraParams, a plain HashMap, can be changed at the same
		// time as calls from other threads.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String realDuration = duration;
					String tempTime = currentTime;
					long dur = Long.parseLong(realDuration);
					long tim = Long.parseLong(tempTime);
					// A position is kept only if it is past the first 5 s and more than 3 s before
					// the end. Example: 4000 of 60000 is removed, 30000 of 60000 is saved, and
					// 58000 of 60000 is removed. Unparsable strings are ignored.
					if (tim > 5000 && dur - tim > 3000) {
						saveResumePosition(videoID, currentTime);
					} else {
						removeResumePosition(extraParams, videoID);
					}
				} catch (Exception e) {
				}
			}
		}).start();

	}

	final void saveResumeInBackground() {
		if (mediaController != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					saveResumeState(MainActivity.this);
				}
			}).start();
		}
	}

	static void runBackgroundTask(MainActivity activity) {
		new Thread(new MainActivity$86(activity)).start();
	}

	private final void showPlaylistDialog() {
		// The dialog, its formatter and the adapter are built once and reused; later calls only
		// show it again, so the list keeps whatever order or contents it had when last closed.
		if (infoDialog != null) {
			infoDialog.show();
		} else {

			// formatDuration relies on mFormatter, so these must exist before loadSdCardVideos is
			// first called below.
			mFormatBuilder = new StringBuilder();
			mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
			infoDialog = new Dialog(this, R.style.styledialogholo);
			infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			infoDialog.setCanceledOnTouchOutside(true);
			infoDialog.setCancelable(true);
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = mInflater.inflate(
					R.layout.layout_list_videos_of_playlist, null, false);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			infoDialog.setContentView(v, layoutParams);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			infoDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (display.getHeight() * 0.8f));
			final ProgressBar progressBar = (ProgressBar) infoDialog
					.findViewById(R.id.progressBar_loading_youtube);
			final ImageButton imgbtn_refresh_yoytube = (ImageButton) infoDialog
					.findViewById(R.id.youtube_imageview_reload_video_playlist);
			final TextView txtview_message_youtube = (TextView) infoDialog
					.findViewById(R.id.text_alert_no_video_found);
			View imgv_reverse = infoDialog
					.findViewById(R.id.youtube_reverse_playlist_right);
			imgv_reverse.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			imgbtn_refresh_yoytube.setVisibility(View.VISIBLE);
			View imgv_reverse_left = infoDialog
					.findViewById(R.id.youtube_reverse_playlist_left);
			imgv_reverse_left.setVisibility(View.VISIBLE);
			imgv_reverse_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (sideAdapter != null && sideAdapter.videos != null) {
						Collections.reverse(sideAdapter.videos);
						sideAdapter.notifyDataSetChanged();
					}
				}
			});
			TextView txtview_playlist_name = (TextView) infoDialog
					.findViewById(R.id.textview_playlist_name);
			txtview_playlist_name.setText(getString(R.string.txt_menu_text_sdcard));
			ImageButton imagebutton_back = (ImageButton) infoDialog
					.findViewById(R.id.imagebutton_back);
			imagebutton_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					infoDialog.dismiss();

				}
			});
			playlistListView4 = (ListView) infoDialog
					.findViewById(R.id.listview_listvideo_playlist);

			// Run directly on the calling thread, not started
			final Thread thread_playlist = new Thread(new Runnable() {

				@Override
				public void run() {
					progressBar.setVisibility(View.VISIBLE);
					imgbtn_refresh_yoytube.setVisibility(View.GONE);
					// The media store query runs synchronously here, so a large library delays
					// showing the dialog.
					sideAdapter = new VideoListAdapter(MainActivity.this,
							loadSdCardVideos(), 3);
					playlistListView4.setAdapter(sideAdapter);
					sideAdapter.notifyDataSetChanged();
					progressBar.setVisibility(View.GONE);
					imgbtn_refresh_yoytube.setVisibility(View.VISIBLE);
					if (sideAdapter.videos.size() == 0) {
						txtview_message_youtube.setVisibility(View.VISIBLE);
						txtview_message_youtube.setText(getString(R.string.error_no_video_phone));
					} else {
						txtview_message_youtube.setVisibility(View.GONE);
					}

				}
			});
			// Executed with run(), not start(), so the body runs on the calling thread; this is
			// what lets it touch the progress bar, list view and adapter, which must only be
			// changed on the UI thread. The same Runnable is reused by the refresh button below in
			// the same way.
			thread_playlist.run();
			imgbtn_refresh_yoytube.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (sideAdapter != null) {
						sideAdapter.clear();
						sideAdapter.notifyDataSetChanged();
						thread_playlist.run();
					}
				}
			});
			playlistListView4
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int pos, long id) {

							lastErrorCode = pos;
							bottomMenuAdapter.setAnchor(view);
							bottomMenuAdapter.display();
						}
					});
			infoDialog.show();
		}
	}

	ListView playlistListView4;
	VideoListAdapter sideAdapter;
	Dialog infoDialog;
	StringBuilder mFormatBuilder;
	Formatter mFormatter;

	// Lists the videos in the device's external media store
	private ArrayList<VideoData> loadSdCardVideos() {
		ArrayList<VideoData> fileName = new ArrayList<VideoData>();
		Uri uri;
		Cursor cursor;
		uri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

		String[] projection = { MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.DURATION };

		// The query may return null, and then the result is an empty list.
		cursor = getContentResolver().query(uri, projection, null, null, null);

		if (cursor != null) {
			cursor.getCount();

			// A row that throws while being read is skipped, not fatal, so the result may hold
			// fewer entries than the cursor has rows.
			while (cursor.moveToNext()) {

				try {

					VideoData data = new VideoData();
					data.setSDCardVideo(true);
					String path = cursor.getString(0);
					data.setVideo_Id(path);
					path = cursor.getString(1);
					data.setVideo_viewcount(formatViewCount(path));
					path = cursor.getString(2);
					data.setTitle(path);
					path = cursor.getString(3);
					data.setVideo_length(formatDuration(path));
					fileName.add(data);
				} catch (Exception e) {
				}
			}
			cursor.close();
			cursor = null;
		}
		return fileName;
	}

	private String formatDuration(String s) {
		String stringForTime = "";
		try {
			// Milliseconds to h:mm:ss, or mm:ss under an hour. Example: "3725000" gives 3725 s,
			// shown as "1:02:05"; "65000" gives "01:05". Non-numeric input returns "".
			long c = Long.parseLong(s);
			c /= 1000;
			long seconds = c % 60;
			long minutes = (c / 60) % 60;
			long hours = c / 3600;
			// The shared builder is cleared first because Formatter appends to it; without this
			// each call would return all earlier durations joined together.
			mFormatBuilder.setLength(0);
			if (hours > 0) {
				stringForTime = mFormatter.format("%d:%02d:%02d", hours,
						minutes, seconds).toString();
			} else {
				stringForTime = mFormatter.format("%02d:%02d", minutes, seconds)
						.toString();
			}
		} catch (Exception e) {

		}

		return stringForTime;
	}

	private static String formatViewCount(String size) {
		String returnSize = "";
		try {
			// The size column is in bytes and is shown as megabytes with two decimals; a value
			// that fails to parse leaves the field empty.
			long size_number = Long.parseLong(size);
			float marSize = AppUtils.bytesToMegabytes(size_number);
			returnSize = String.format("%.2f", marSize);
		} catch (Exception e) {
		}
		return returnSize;
	}
	
	public final void startLoadingVideo(VideoData video, boolean autoPlay) {
		if (video != null) {

			tabIndicator.a(4);

			new MainActivity$93(this, video, autoPlay).execute(new Void[0]);
		}
	}

	static void showErrorDialog(MainActivity activity, boolean checkNetwork) {
		try {
			// This reads strings through the static instance, while the dialog is built on the
			// activity argument, so instance must already be set.
			String unknownError = instance.getString(R.string.VideoView_error_text_unknown);
			String message = checkNetwork && !AppUtils.isNetworkAvailable(instance)
					? instance.getString(R.string.error_msg_network) : unknownError;
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(errorTitle);
			builder.setCancelable(false);
			builder.setMessage(message);
			builder.setPositiveButton("OK", new MainActivity$94(activity));
			builder.create().show();
		} catch (Exception e) {
			Log.e(activity.getClass().getSimpleName(), "Problem showing error dialog.", e);
		}
	}

	/**
	 * Compares the SHA signature digest of the package named in "b" with the
	 * value stored in "ab".
	 */
	private boolean verifySignature() {
		try {

			final String pkgName = AppUtils.readAssetText(this, "b").trim();
			final PackageInfo packageInfo = getPackageManager()
					.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
			Signature[] Sigs = packageInfo.signatures;
			String actualSig = null;
			// Only the first signer is hashed, as a SHA-1 digest encoded in Base64. With no
			// signers, actualSig stays null and the check fails.
			if (Sigs.length != 0) {
				Signature sig = Sigs[0];
				final MessageDigest msgDigest = MessageDigest.getInstance("SHA");
				msgDigest.update(sig.toByteArray());
				actualSig = Base64.encodeToString(msgDigest.digest(),
						Base64.DEFAULT).trim();
			}

			final String testsig = AppUtils.readAssetText(this, "ab").trim();

			// Any exception, such as a missing asset or an unknown package, makes this return
			// false.
			return testsig.equals(actualSig);
		} catch (final Exception e) {
		}
		return false;

	}

}
