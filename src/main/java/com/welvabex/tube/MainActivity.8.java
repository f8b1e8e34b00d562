package com.welvabex.tube;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.lib.menu.MenuDrawer;
import com.lib.pager.TabPageIndicator;
import com.lib2.lib2.MultipleOrientationSlidingDrawer;
import com.playtube.music.R;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.bannerstandard.BannerStandard;
import com.miberix.data.FavoriteListSerializable;
import com.miberix.data.HistoryListSerializable;
import com.miberix.data.PlaylistObject;
import com.miberix.data.VideoData;
import com.welvabex.config.StorageConfig;
import com.welvabex.data.VideoDatabase;
import com.welvabex.list.VideoListAdapter;
import com.welvabex.storage.DataStore;
import com.welvabex.util.AppUtils;
import com.welvabex.util.DebugTrace;
import com.welvabex.widget.MediaController;
import com.welvabex.widget.VideoView;
import java.io.StringReader;
import java.util.ArrayList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MainActivity extends FragmentActivity implements View.OnClickListener,GooglePlayServicesClient.ConnectionCallbacks,
GooglePlayServicesClient.OnConnectionFailedListener, PlusClient.OnAccessRevokedListener{
	public static MainActivity instance;
	ListView playlistListView2;
	ListView playlistListView3;
	ListView favoriteListView;
	public MultipleOrientationSlidingDrawer slidingDrawer;
	protected ProgressBar loadingProgressBar;
	protected TextView errorText;
	public VideoView videoView;
	TextView signInStatusText;
	VideoDatabase historyStore;
	private PlusClient plusClient;
	FavoriteListSerializable favoriteList2;
	HistoryListSerializable historyList2;
	MediaController mediaController;
	public TabPageIndicator tabIndicator;
	public BannerStandard bannerAd;

	public int selectedIndex = 0;
	public int autoShowGuideSetting = 1;
	public boolean autoLoad = true;
	public boolean hideBottomIndicator = false;
	public boolean controlsLocked = false;
	public int viewMode = 0;
	public boolean canSave = false;
	public boolean isPlaylistNotLocal = false;
	public int playlistIndex = -1;
	public PlaylistObject currentPlaylist = null;

	RelativeLayout controlsLayout = null;
	View landscapeAnchor = null;
	View bottomBar = null;
	View bottomPanelView = null;

	private Handler controlHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				anchorControls();
				break;
			case 4:
				restorePlayback();
				break;
			}
		}
	};

	boolean isLoadingFavorite = false;

	private Handler controlHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 112:
				hideMoreMenu();
				break;
			case 123:
				showMoreMenu();
				break;
			}
		}
	};

	private boolean isSeeking = false;

	private boolean isBuffering = false;

	private Handler overlayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				hideTabIndicator(MainActivity.this);
				break;
			case 2:
				scheduleHideOverlay(3000);
				break;
			}
		}
	};
	String pageLabelOne;
	String pageLabelTwo;
	String pageLabelThree;
	private boolean connecting = false;
	private String accountName = "";
	boolean isPaused = false;
	private StartAppAd startAppAd = new StartAppAd(MainActivity.this);
	boolean autoPlayEnabled = true;
	private long lastBackPressTime;

	public final void setStatusText(String text) {
		try {
			errorText.setText(text);
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "Error updating video status!", e);
		}
	}


	/**
	 * On rotation the layout is rebuilt, and the controls are re-anchored a second later once the
	 * new views exist. Phones hide the overlay after 3 s; other layouts keep it for an hour.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mediaController != null) {
			mediaController.d();
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			applyFullscreenLayout();
			// Delayed by 1000 ms so anchorControls sees the laid-out views of the new orientation.
			scheduleAnchor();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (hideBottomIndicator) {
				tabIndicator.setVisibility(View.GONE);
			} else {
				tabIndicator.setVisibility(View.VISIBLE);
			}
			applyWindowedLayout();
			scheduleAnchor();
			if (landscapeAnchor != null) {
				landscapeAnchor.setVisibility(View.VISIBLE);
			}
			if (bottomBar != null) {
				bottomBar.setVisibility(View.VISIBLE);
			}
		}
		if (AppUtils.isPhoneLayout(MainActivity.this)) {
			scheduleHideOverlay(3000);
		} else {
			scheduleHideOverlay(60 * 60 * 1000);
		}
		AppUtils.updateBanner(MainActivity.this, bannerAd,
				videoView, viewPager, false);
		updateVolumeControls();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		controlHandler.sendMessageDelayed(
				controlHandler.obtainMessage(4), 1);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The guide setting is reset to 0 and stored, so it takes effect on the first resume only.
		if (autoShowGuideSetting == 1) {
			autoShowGuideSetting = 0;
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("tubenowsettingautoshowguide", 0);
			editor.commit();
		}
		startAppAd.onResume();
	}
	/**
	 * Shows the resume prompt only if onPause flagged an interrupted video and it is not playing
	 * yet. The flag is cleared either way, so the prompt appears at most once per pause.
	 */
	public final void restorePlayback() {
		if (videoView != null) {
			if (isLoadingFavorite) {
				try {
					if (!videoView.isPlaying()
							&& loadingProgressBar != null
							&& errorText != null
							&& bottomPanelView != null) {
						loadingProgressBar.setVisibility(View.VISIBLE);
						errorText.setVisibility(View.VISIBLE);
						bottomPanelView.setVisibility(View.VISIBLE);
						loadingProgressBar.bringToFront();
						errorText.bringToFront();
						errorText.setText(R.string.txt_pause_resume_video);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			isLoadingFavorite = false;
		}
	}

	/**
	 * Attaches the media controller to the view that matches the current orientation, skipping it
	 * if any needed view is still null. Page 4 additionally calls b().
	 */
	public final void anchorControls() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (mediaController != null && landscapeAnchor != null
					&& controlsLayout != null) {
				mediaController.a(controlsLayout);
			}
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (mediaController != null && bottomBar != null)
				mediaController.a(bottomBar);
		}
		if (mediaController != null && viewPager.getCurrentItem() == 4) {
			mediaController.b();
		}
	}

	private void scheduleAnchor() {
		controlHandler.sendMessageDelayed(
				controlHandler.obtainMessage(3), 1000);
	}

	/**
	 * The resume data is saved before super.onPause(). The playback position is recorded in
	 * historyCount.
	 */
	@Override
	protected void onPause() {
		saveResumeInBackground();
		super.onPause();
		if (videoView != null) {
			historyCount = videoView.getCurrentPosition();
			// A positive position marks playback as interrupted, which lets restorePlayback show
			// the resume prompt when the activity restarts. Position 0 means nothing to resume.
			if (historyCount > 0) {
				isLoadingFavorite = true;
				try {
					if (videoView.canPause()) {
                        videoView.pause();
                        if (playPauseButton != null)
						playPauseButton.setImageDrawable(getResources()
								.getDrawable(
										R.drawable.nowplaying_play_button));
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		startAppAd.onPause();
	}

	/**
	 * Parses the suggestion entries out of an XML response.
	 */
	static ArrayList<String> parseSuggestions(String res) {
		ArrayList<String> outdata = new ArrayList<String>();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(res));
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = null;
				if (eventType == XmlPullParser.START_TAG) {
					name = xpp.getName();
				}
				if (name != null && name.equalsIgnoreCase("suggestion")) {
					// Reads attribute index 0 whatever its name; a tag without attributes throws
					// here and ends parsing.
					String sug = xpp.getAttributeValue(0);
					outdata.add(sug);
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return outdata;
	}


	/**
	 * Toggles the favorites selection bar, and forceHide always hides it. The adapter's
	 * selectionEnabled follows the bar's visibility so the checkboxes appear together with it.
	 */
	private void toggleListVisibility(boolean forceHide) {
		if (favoriteTabLayout != null) {
			boolean shouldEnable = favoriteTabLayout.getVisibility() == View.VISIBLE ? false : true;
			if (forceHide) {
				shouldEnable = false;
			}
			favoriteAdapter.selectionEnabled = shouldEnable;
			if (shouldEnable) {
				favoriteTabLayout.setVisibility(View.VISIBLE);
			} else {
				favoriteTabLayout.setVisibility(View.GONE);
			}
			favoriteAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * MENU toggles a panel that depends on the current page (0 to 4). BACK closes the topmost open
	 * element in priority order, and only exits when nothing is left to close.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (viewPager != null && viewPager.getCurrentItem() == 2) {
				toggleHistoryVisibility(false);
			} else if (viewPager != null && viewPager.getCurrentItem() == 1) {
				toggleListVisibility(false);
			} else if (viewPager != null && viewPager.getCurrentItem() == 4) {
				showPlaylistDialog();
			} else if (viewPager != null && viewPager.getCurrentItem() == 0) {
				int menuState = leftMenu.m();
				// Menu states 8 and 4 lead to l() and state 0 to a(true); other states do nothing
				// here.
				if (menuState == 8 || menuState == 4) {
					leftMenu.l();
				} else if (menuState == 0) {
					leftMenu.a(true);
				}
			}
			if (viewPager != null && viewPager.getCurrentItem() == 3
					&& slidingDrawer != null) {
				if (slidingDrawer.e()) {
					slidingDrawer.d();
				} else {
					slidingDrawer.c();
				}
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			int menuState = leftMenu.m();
			if (menuState == 8 || menuState == 4) {
				leftMenu.l();
			} else if (viewPager != null && viewPager.getCurrentItem() == 2
					&& containerView.getVisibility() == View.VISIBLE) {
				toggleHistoryVisibility(true);
			} else if (viewPager != null && viewPager.getCurrentItem() == 1
					&& favoriteTabLayout.getVisibility() == View.VISIBLE) {
				toggleListVisibility(true);
			} else if (suggestionList != null && suggestionList.isShown()) {
				suggestionList.setVisibility(View.GONE);
				closeSearchButton.setVisibility(View.GONE);
			} else if (favoriteList != null && !favoriteList.isShown()) {
				showFavoriteList();
			} else if (viewPager != null && viewPager.getCurrentItem() == 3
					&& slidingDrawer != null && slidingDrawer.e()) {
				slidingDrawer.d();
			} else if (viewPager != null && viewPager.getCurrentItem() == 4
					&& playlistListView2 != null && playlistListView2.isShown()) {
				hideMoreMenu();
			} else {
				// Back must be pressed twice within two seconds to exit.
				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					// Exits only when this press comes within 2000 ms of the previous one. The
					// first press just records its time and shows a hint, so one stray press never
					// closes the app.
					if (event.getDownTime()-lastBackPressTime < 2000) {
						startAppAd.onBackPressed();
						finish();
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.double_click_exit), Toast.LENGTH_SHORT).show();
						lastBackPressTime = event.getEventTime();
					}
					handled = true;
					break;
				}
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void showFavoriteList() {
		if (playlistListView3 != null) {
			playlistListView3.setVisibility(View.GONE);
		}
		if (favoriteListView != null) {
			favoriteListView.setVisibility(View.GONE);
		}
		if (suggestionList != null) {
			suggestionList.setVisibility(View.GONE);
		}
		if (favoriteList != null) {
			favoriteList.setVisibility(View.VISIBLE);
			favoriteList.bringToFront();
		}
	}

	/**
	 * Sets the check state (1 or 0) of every history entry and then redraws the list. An empty or
	 * null list only triggers the redraw.
	 */
	static void setAllHistoryChecked(MainActivity activity, boolean checked) {
		if (activity.historyAdapter != null) {
			if (activity.historyAdapter.videos != null) {
				for (int i = 0; i < activity.historyAdapter.videos.size(); i++) {
					activity.historyAdapter.videos.get(i).mStateCheck = checked ? 1 : 0;
				}
			}
			activity.historyAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Deletes the favorite at position. The database path reloads all favorites after the delete.
	 * The list path removes the entry from the adapter and saves only if favoriteList2 reported a
	 * deletion.
	 */
	static void deleteFavoriteAt(MainActivity activity, int position) {
		if (StorageConfig.useDatabase) {
			activity.historyStore.deleteFavorite(activity.favoriteAdapter.getVideo(position));
			ArrayList<VideoData> list = activity.getFavoriteVideos();
			activity.favoriteAdapter.clear();
			for (int i = 0; i < list.size(); i++) {
				activity.favoriteAdapter.add(list.get(i));
			}
			activity.favoriteAdapter.notifyDataSetChanged();
			System.gc();
			return;
		}
		VideoData data = activity.favoriteAdapter.getVideo(position);
		if (activity.favoriteList2.deleteVideo(data)) {
			activity.favoriteAdapter.remove(data);
			activity.favoriteAdapter.notifyDataSetChanged();
			System.gc();
			activity.saveFavoritesInBackground();
		}
	}

	/**
	 * History counterpart of deleteFavoriteAt.
	 */
	static void deleteHistoryAt(MainActivity activity, int position) {
		if (StorageConfig.useDatabase) {
			activity.historyStore.deleteHistory(activity.historyAdapter.getVideo(position));
			ArrayList<VideoData> list = activity.getHistoryVideos();
			activity.historyAdapter.clear();
			for (int i = 0; i < list.size(); i++) {
				activity.historyAdapter.add(list.get(i));
			}
			activity.historyAdapter.notifyDataSetChanged();
		} else {
			VideoData data = activity.historyAdapter.getVideo(position);
			if (activity.historyList2.deleteVideo(data)) {
				activity.historyAdapter.remove(data);
				activity.historyAdapter.notifyDataSetChanged();
				System.gc();
				activity.saveHistoryInBackground();
			}
		}
		System.gc();
	}

	/**
	 * Deletes every checked favorite, but only while the favorites page (item 1) is showing. With
	 * the database, rows are deleted and the adapter is then refilled from a fresh query. Without
	 * it, entries are removed from favoriteList2 and the list is saved on a background thread.
	 */
	static void deleteCheckedFavorites(MainActivity activity) {
		int i = 0;
		if (activity.viewPager != null && activity.viewPager.getCurrentItem() == 1) {
			if (activity.favoriteAdapter != null) {
				for (int index = 0; index < activity.favoriteAdapter.videos.size(); index++) {
					if (activity.favoriteAdapter.videos.get(index).mStateCheck == 1) {
						if (StorageConfig.useDatabase) {
							activity.historyStore.deleteFavorite(activity.favoriteAdapter.getVideo(index));
						} else if (activity.favoriteList2 != null) {
							VideoData data = activity.favoriteAdapter.getVideo(index);
							String deleteMessage = "delete video " + data.getTitle();
							DebugTrace.trace();
							activity.favoriteList2.deleteVideo(data);
							String sizeMessage = "size list video " + activity.favoriteList2.list_videos.size();
							DebugTrace.trace();
							// Step back so the same position is checked again. This relies on the
							// deletion shifting the following entries down by one; without it,
							// every second adjacent checked entry would be skipped.
							index--;
						}
					}
				}
			}
			if (!StorageConfig.useDatabase) {
				activity.saveFavoritesInBackground();
			} else {
				ArrayList<VideoData> list = activity.getFavoriteVideos();
				activity.favoriteAdapter.clear();
				for (; i < list.size(); i++) {
					activity.favoriteAdapter.add(list.get(i));
				}
			}
			activity.favoriteAdapter.notifyDataSetChanged();
		}
		System.gc();
	}

	/**
	 * Same as deleteCheckedFavorites, but for the history page (item 2) and historyList2.
	 */
	static void deleteCheckedHistory(MainActivity activity) {
		int i = 0;
		if (activity.viewPager != null && activity.viewPager.getCurrentItem() == 2) {
			if (activity.historyAdapter != null) {
				for (int index = 0; index < activity.historyAdapter.videos.size(); index++) {
					if (activity.historyAdapter.videos.get(index).mStateCheck == 1) {
						if (StorageConfig.useDatabase) {
							activity.historyStore.deleteHistory(activity.historyAdapter.getVideo(index));
						} else if (activity.historyList2 != null) {
							activity.historyList2.deleteVideo(activity.historyAdapter.getVideo(index));
							// Re-examine this position after removal, because the next entry now
							// sits here.
							index--;
						}
					}
				}
			}
			if (!StorageConfig.useDatabase) {
				activity.saveHistoryInBackground();
			} else {
				ArrayList<VideoData> list = activity.getHistoryVideos();
				activity.historyAdapter.clear();
				for (; i < list.size(); i++) {
					activity.historyAdapter.add(list.get(i));
				}
			}
			activity.historyAdapter.notifyDataSetChanged();
		}
		System.gc();
	}

	/**
	 * Same as toggleListVisibility, for the history selection container.
	 */
	private void toggleHistoryVisibility(boolean forceHide) {
		if (containerView != null) {
			boolean shouldEnable = containerView.getVisibility() == View.VISIBLE ? false : true;
			if (forceHide) {
				shouldEnable = false;
			}
			historyAdapter.selectionEnabled = shouldEnable;
			if (shouldEnable) {
				containerView.setVisibility(View.VISIBLE);
			} else {
				containerView.setVisibility(View.GONE);
			}
			historyAdapter.notifyDataSetChanged();
		}
	}

	static void showSearchFailedDialog(MainActivity activity) {
		final Dialog dialog = new Dialog(activity, R.style.styledialogholo);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_help);
		((TextView) dialog.findViewById(R.id.textView_inforhelp))
				.setText(Html.fromHtml(activity.getString(R.string.search_failed)));
		dialog.setCanceledOnTouchOutside(true);
		((Button) dialog.findViewById(R.id.button_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		((TextView) dialog.findViewById(R.id.textView_termuse_condition)).setVisibility(View.GONE);
		dialog.show();
	}

	private static void uncheckAll(RadioButton... radioBtns) {
		int size = radioBtns.length;
		for (int i = 0; i < size; i++) {
			radioBtns[i].setChecked(false);
		}
	}

	/**
	 * Ignores null and stores the video as pending before calling shareOnFacebook(false).
	 */
	public final void setCurrentVideo(VideoData vid) {
		if (vid != null) {
			pendingVideo = vid;
			shareOnFacebook(false);
		}
	}

	private final class TextHolder {
		public TextHolder(String value) {
			text = value;
		}

		public String text;
	}

	public static void doNothing() {
	}

	public final void showToast(final String text) {
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Hides the list only if showMoreMenuFor opened it, and always restores the button icon.
	 */
	public final void hideMoreMenu() {
		if (playlistListView2 != null) {
			if (isSeeking) {
				playlistListView2.setVisibility(View.GONE);
				isSeeking = false;
			}
			isSeeking = false;
			moreButton.setImageResource(R.drawable.ic_action_morevideo);
		}
	}
	public final void showMoreMenu() {
		showMoreMenuFor(3000);
	}

	/**
	 * Shows the extra list and hides it after duration ms. A duration of 0 leaves it open until
	 * hideMoreMenu runs. isSeeking records that the list is open.
	 */
	public final void showMoreMenuFor(final int duration) {
		playlistListView2.setVisibility(View.VISIBLE);
		playlistListView2.bringToFront();
		if (duration != 0) {
			// Removing the earlier timer means a newer call restarts the countdown instead of
			// being cut short.
			controlHandler2.removeMessages(112);
			controlHandler2.sendMessageDelayed(
					controlHandler2.obtainMessage(112), duration);
		}
		isSeeking = true;
		moreButton.setImageResource(R.drawable.ic_action_morevideo1);
	}
	/**
	 * A video counts as local when a local playlist index is set (0 or more), the playlist is
	 * flagged as not local, or the current video is on the SD card.
	 */
	public final boolean isLocalVideo() {
		return playlistIndex >= 0 || isPlaylistNotLocal ||
				(currentVideo != null && currentVideo.isSDCardVideo());
	}

	/**
	 * Writes on a new thread so file I/O stays off the UI thread. Overlapping calls can write at
	 * the same time.
	 */
	final void saveFavoritesInBackground() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				DataStore.save(favoriteList2);
			}
		}).start();
	}

	final void saveHistoryInBackground() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				DataStore.save(historyList2);
			}
		}).start();
	}

	/**
	 * Shows or hides the tab indicator and queues it to hide after delay ms. isBuffering is true
	 * while a hide is queued, so a long delay (over 5000 ms) is ignored while one is pending,
	 * whereas a short one replaces the queued message. For example, calling with 3000 and then
	 * 3600000 keeps the 3-second hide. A delay of 0 queues nothing but still sets isBuffering.
	 */
	public final void scheduleHideOverlay(int delay) {
		if (tabIndicator != null) {
			if (!isBuffering) {
				if (hideBottomIndicator) {
					tabIndicator.setVisibility(View.GONE);
				} else {
					tabIndicator.setVisibility(View.VISIBLE);
				}
			}
			// A long delay must not push back a short hide that is already queued; it only applies
			// when nothing is pending.
			if (delay <= 5000 || !isBuffering) {
				if (delay != 0) {
					// Drop any earlier hide so only the newest timer fires.
					overlayHandler.removeMessages(1);
					overlayHandler.sendMessageDelayed(
							overlayHandler.obtainMessage(1), delay);
				}
				isBuffering = true;
			}
		}
	}

	/**
	 * Hides the indicator and clears isBuffering, so the next scheduleHideOverlay call can queue
	 * any delay again.
	 */
	static void hideTabIndicator(MainActivity activity) {
		if (activity.tabIndicator != null) {
			activity.tabIndicator.setVisibility(View.GONE);
			activity.isBuffering = false;
		}
	}

	@Override
	public void onAccessRevoked(ConnectionResult result) {
		if (!result.isSuccess()) {
			plusClient.disconnect();
		}
		plusClient.connect();
	}

	/**
	 * Uses a placeholder name when no profile is available. A sign-in action deferred while
	 * isPaused was set runs now with the saved page labels.
	 */
	@Override
	public void onConnected(Bundle bundle) {
		DebugTrace.trace();
		String displayName;
		if (plusClient.getCurrentPerson() != null) {
			displayName = plusClient.getCurrentPerson().getDisplayName();
		} else {
			displayName = getString(R.string.unknown_person);
		}
		accountName = displayName;
		if (signInStatusText != null) {
			String status = getString(R.string.signed_in_status, displayName);
			signInStatusText.setText(Html.fromHtml(status));
		}
		connecting = true;
		if (isPaused) {
			runPendingAction(pageLabelOne, pageLabelTwo, pageLabelThree);
		}
		isPaused = false;
		updateSignInState(true);
	}

	/**
	 * Asks whether to store the playlist locally. On OK its URI is cleared before storing, and a
	 * result above 0 counts as stored, which clears canSave and refreshes the buttons.
	 */
	static void showSavePlaylistDialog(final MainActivity activity, final PlaylistObject playlist) {
		final Dialog dialog = new Dialog(activity, R.style.styledialogholo);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_confirm_action);
		dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
		TextView contentView = (TextView)dialog.findViewById(R.id.textview_body_content);
		contentView.setTextColor(activity.getResources().getColor(R.color.abs__background_holo_dark));
		contentView.setText(String.format(activity.getString(R.string.alert_save_as_local_playlist), playlist.getmNamePlayList()));
		Button btOK = (Button)dialog.findViewById(R.id.button_ok);
		btOK.setText(R.string.txt_command_save);
		btOK.setOnClickListener(new View.OnClickListener()
    	{
	    	@Override
	    	public void onClick(View v) {
	    		activity.playlistIndex = playlist.getIntegerId();
				playlist.setUri(null);
				if (DataStore.putPlaylist(playlist) > 0) {
					activity.canSave = false;
					activity.playlistIndex = playlist.getIntegerId();
					Toast.makeText(activity.getApplicationContext(), R.string.msg_added_local_video_playlist, Toast.LENGTH_SHORT).show();
					activity.updateActionButtons();
				}
	    		dialog.cancel();
	    	}
    	});
		Button btnCancel= (Button)dialog.findViewById(R.id.button_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener()
    	{
	    	@Override
	    	public void onClick(View v) {
	    		dialog.cancel();
	    	}
    	});
        ImageButton btnClose=(ImageButton)dialog.findViewById(R.id.imagebutton_back);
        btnClose.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View arg0) {
        		dialog.cancel();
        	}});
		dialog.show();
	}

	/**
	 * Local videos get the more and favorite buttons instead of add-to-playlist. The save button
	 * appears only when canSave is set.
	 */
	final void updateActionButtons() {
		if (isLocalVideo()) {
			moreButton.setVisibility(View.VISIBLE);
			favoriteToggleButton.setVisibility(View.VISIBLE);
			addToPlaylistButton.setVisibility(View.GONE);
			if (canSave) {
				emailButton.setVisibility(View.VISIBLE);
				emailButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (currentPlaylist != null) {
							showSavePlaylistDialog(MainActivity.this, currentPlaylist);
						}
					}
				});
			} else {
				emailButton.setVisibility(View.GONE);
			}
		} else {
			moreButton.setVisibility(View.GONE);
			favoriteToggleButton.setVisibility(View.GONE);
			addToPlaylistButton.setVisibility(View.VISIBLE);
			emailButton.setVisibility(View.GONE);
		}

	}

	VideoListAdapter favoriteAdapter;
	VideoListAdapter historyAdapter;
	ListView suggestionList;
	ListView favoriteList;
	EditText searchEditText;
	CheckBox autoPlayCheckBox;
	CheckBox selectAllCheckBox;
	Spinner filterSpinner;
	ImageButton deleteHistoryButton;
	ImageButton deleteButton;
	ImageButton moreButton;
	ImageButton closeSearchButton;
	Button actionButton;
	ImageButton closeButton;
	VideoData currentVideo;
	VideoData pendingVideo;
	ImageButton playPauseButton;
	View containerView;
	View favoriteTabLayout;
	public int historyCount = 0;
	ProgressBar loadingBar;
	ProgressBar bufferProgressBar;
	MenuDrawer leftMenu;
	ImageButton favoriteToggleButton;
	ImageButton addToPlaylistButton;
    ImageButton emailButton;
	public ViewPager viewPager;
	FragmentPagerAdapter adapter;

}
