package com.welvabex.tube;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;
import com.google.android.gms.plus.PlusClient.OnAccessRevokedListener;
import com.lib.pager.TabPageIndicator;
import com.librarywindow.popout.CheckWin;
import com.playtube.music.R;
import com.startapp.android.publish.banner.bannerstandard.BannerStandard;
import com.miberix.data.PlaylistObject;
import com.miberix.data.VideoData;
import com.welvabex.advancedwidget.CommonDialogs;
import com.welvabex.enginepopout.WidgetsWindow;
import com.welvabex.data.DeviceInfo;
import com.welvabex.util.AppUtils;
import com.welvabex.util.DebugTrace;
import com.welvabex.util.UiStrings;
import com.welvabex.widget.MediaController;
import com.welvabex.widget.VerticalSeekBar;
import com.welvabex.widget.VideoView;

/**
 * Hosts the tabbed pager and the now-playing screen. It also receives Google Play services
 * connection and access-revoke callbacks.
 */
public class MainActivity extends FragmentActivity implements OnClickListener, ConnectionCallbacks,
		OnConnectionFailedListener, OnAccessRevokedListener {

	/**
	 * Static handle to the running activity, read by other classes.
	 */
	public static MainActivity instance;
	public static String windowModeGuide = "WINDOW mode: when watching movie you can do another task!";
	public static String homeKeyGuide = "Press HOMEKEY: to compose SMS, phone call, play game...-> your Video still playing!";
	public static String multiWindowGuide = "At the same time you can view 2,3,10... movies with WINDOW mode. Let's select another video!";

	CheckBox autoPlayCheckBox;
	VideoData currentVideo;
	View controlsPanel;
	ImageButton rewindButton;
	ImageButton forwardButton;
	ImageButton playPauseButton;
	ImageButton fastForwardButton;
	ImageButton favoriteButton;
	ImageButton facebookShareButton;
	ImageButton captionButton;
	ImageButton moreButton;
	ImageButton repeatButton;
	ImageButton favoriteToggleButton;
	ImageButton addToPlaylistButton;
	ImageButton deleteButton2;
	ImageButton copyButton;
	ImageButton emailButton;
	ImageButton backButton;
	ListView playlistListView2;
	protected ProgressBar loadingProgressBar;
	protected TextView errorText;
	public VideoView videoView;
	SeekBar volumeSeekBar;
	VerticalSeekBar verticalSeekBar;
	TextView timeTextView;
	AudioManager audioManager;
	TextView qualityTextView;
	public ViewPager viewPager;
	FragmentPagerAdapter pagerAdapter;
	MediaController mediaController;
	public TabPageIndicator tabIndicator;
	DeviceInfo dataLoader;
	ListView videoListView;
	public BannerStandard bannerAd;

	public int selectedIndex = 0;
	public boolean autoLoad = true;
	public boolean controlsLocked = false;
	int lastOrientation = 0;
	boolean isLoading = false;
	boolean autoPlayEnabled = true;
	public int pendingIndex = 0;
	public PlaylistObject currentPlaylist = null;
	public boolean continuePlayback = false;
	RelativeLayout controlsLayout = null;
	View landscapeAnchor = null;
	View bottomBar = null;
	View bottomPanelView = null;
	/**
	 * -1 until a real maximum stream volume is stored.
	 */
	protected int maxVolume = -1;
	public int currentPlayingPosition = 0;
	public int historyCount = 0;
	public boolean isLoadingHistory = false;

	/**
	 * Wraps a single mutable string.
	 */
	private final class StringHolder {
		public String value;

		public StringHolder(String value) {
			this.value = value;
		}
	}

	/**
	 * Binds every now-playing control found under rootView and attaches its listeners. A null
	 * rootView does nothing. Any exception thrown while binding is logged and swallowed, so a
	 * missing view leaves the controls after it unbound.
	 */
	public void initControlTabPlaying(View rootView) {
		try {
			if (rootView != null) {
				rootView.findViewById(R.id.btn_advanced_options).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						CommonDialogs.showAdvancedOptions(MainActivity.this, arg0);
					}
				});
				controlsLayout = (RelativeLayout) rootView.findViewById(R.id.layout_main_playing);
				bottomPanelView = rootView.findViewById(R.id.view_over);
				videoView = (VideoView) rootView.findViewById(R.id.videoView_nowplaying);

				videoView.setVisibility(View.VISIBLE);

				loadingProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar_loading);
				errorText = (TextView) rootView.findViewById(R.id.textView_loading);

				landscapeAnchor = rootView.findViewById(R.id.layout_playlist_control);
				bottomBar = rootView.findViewById(R.id.layout_volume_control);
				playPauseButton = (ImageButton) rootView.findViewById(R.id.nowplaying_btn_playpause);
				fastForwardButton = (ImageButton) rootView.findViewById(R.id.nowplaying_btn_fastforward);
				favoriteButton = (ImageButton) rootView.findViewById(R.id.nowplaying_btn_favorite);
				forwardButton = (ImageButton) rootView.findViewById(R.id.btn_sound_onoff);
				volumeSeekBar = (SeekBar) rootView.findViewById(R.id.now_playing_seekbar_volume);
				controlsPanel = rootView.findViewById(R.id.layout_vertical_seekbar_volume);

				backButton = (ImageButton) rootView.findViewById(R.id.btn_sound_onoff_vertical);
				verticalSeekBar = (VerticalSeekBar) rootView.findViewById(R.id.vertical_colume_control);
				timeTextView = (TextView) rootView.findViewById(R.id.txt_value_volume);
				rewindButton = (ImageButton) rootView.findViewById(R.id.nowplaying_btn_rewind);
				facebookShareButton = (ImageButton) rootView.findViewById(R.id.nowplaying_btn_share_facebook);
				copyButton = (ImageButton) rootView.findViewById(R.id.nowplaying_btn_share_gplus);
				captionButton = (ImageButton) rootView.findViewById(R.id.nowplaying_btn_floating);
				deleteButton2 = (ImageButton) rootView.findViewById(R.id.nowplaying_btn_stop);
				emailButton = (ImageButton) rootView.findViewById(R.id.btn_save_playlist_local);
				qualityTextView = (TextView) rootView.findViewById(R.id.spinner_quality_option);

				final View imageViewOpenLocal = rootView.findViewById(R.id.imageview_open_local);
				imageViewOpenLocal.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						showPlaylistDialog();
					}
				});

				qualityTextView.setVisibility(View.GONE);
				emailButton.setVisibility(View.GONE);
				errorText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						showPlaylistDialog();
					}
				});

				updateVolumeControls();

				favoriteButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Only non-SD-card videos can be added to favorites. Local files are
						// ignored.
						if (currentVideo != null && !currentVideo.isSDCardVideo()) {
							favoriteButton.setImageResource(R.drawable.favourites_selected_yellow);
							addToFavorites(currentVideo);
							Toast.makeText(MainActivity.this, "This Video Add To Your Favorite", Toast.LENGTH_SHORT)
									.show();
						}

					}

				});

				forwardButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Acts as a mute toggle. At zero volume it unmutes and sets a third of
						// maxVolume, so a maxVolume of 15 gives 5. If maxVolume is still -1,
						// integer division gives 0 and the stream stays silent.
						audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
						if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
							audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
							audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 3,
									AudioManager.FLAG_PLAY_SOUND);
							forwardButton.setImageResource(R.drawable.ic_lock_silent_mode_off);
						} else {
							audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
							forwardButton.setImageResource(R.drawable.ic_lock_silent_mode);
						}
					}
				});
				volumeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar arg0) {
						if (mediaController != null) {
							mediaController.show();
						}

						// Any drag ends with the music stream unmuted, even if the mute button had
						// muted it.
						audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						if (mediaController != null) {
							// Holds the controller on screen for an hour, in milliseconds, while
							// the user drags. onStopTrackingTouch goes back to the default
							// timeout.
							mediaController.show(3600000);
						}
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
						// The seek bar value goes straight to the stream volume, so the bar's
						// range must match the stream's volume range.
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);
						if (progress <= 0) {
							forwardButton.setImageResource(R.drawable.ic_lock_silent_mode);
						} else {
							forwardButton.setImageResource(R.drawable.ic_lock_silent_mode_off);
						}
					}
				});

				backButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						toggleControls();
						if (mediaController != null) {
							if (mediaController.isShowing()) {
								mediaController.hide();
							}
						}

					}
				});
				verticalSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

						if (mediaController != null) {
							mediaController.show();
						}

						audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						if (mediaController != null) {
							mediaController.show(3600000);
						}

					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);
						if (progress <= 0) {
							backButton.setImageResource(R.drawable.ic_lock_silent_mode);
						} else {
							backButton.setImageResource(R.drawable.ic_lock_silent_mode_off);
						}
						// Shows the raw progress value next to the vertical bar.
						timeTextView.setText(String.valueOf(progress));
					}
				});

				showControls(3000);
				playPauseButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (videoView != null) {
							if (mediaController != null) {
								// A duration above zero is taken to mean the video is prepared.
								// Pause and resume, and the icon update below, run only then.
								if (videoView != null && videoView.getDuration() > 0) {
									mediaController.doPauseResume();
								}
							}
							if (videoView != null && videoView.getDuration() > 0) {
								if (videoView.isPlaying()) {
									playPauseButton.setImageDrawable(getResources().getDrawable(
											R.drawable.nowplaying_pause_button));
								} else {
									playPauseButton.setImageDrawable(getResources().getDrawable(
											R.drawable.nowplaying_play_button));
								}
								// With no controller the view is torn down even though it has a
								// duration.
								if (mediaController == null) {
									try {
										if (videoView != null) {
											videoView.stopPlayback();
											videoView.destroyDrawingCache();
											System.gc();
										}
									} catch (Exception ex) {
									}

								}
							} else {
								if (currentVideo != null) {
									if (videoView != null) {
										// A negative duration with no progress bar or error text
										// showing means nothing is loading. Only in that case is
										// the controller dropped and the video restarted. A load
										// already in progress is left alone.
										if (videoView.getDuration() < 0) {
											if (loadingProgressBar != null && errorText != null) {
												if (loadingProgressBar.isShown() || errorText.isShown()) {
												} else {
													mediaController = null;
													playVideo(currentVideo, false);
												}
											}
										}
									}
								}
							}
						}

						AppUtils.updateBanner(MainActivity.this, bannerAd, videoView, viewPager, false);
					}
				});
				// next
				fastForwardButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mediaController != null) {
							if (videoView != null) {
								if (videoView.canSeekForward() && videoView.getDuration() > 0) {
									mediaController.fastForward();
								}
							}

						}
					}
				});
				// backward
				rewindButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mediaController != null) {
							if (videoView != null) {
								if (videoView.canSeekForward() && videoView.getDuration() > 0) {
									mediaController.rewind();
								}
							}

						}
					}
				});
				// share facebook
				facebookShareButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MainActivity activity = MainActivity.this;
						String message = UiStrings.shareOnFacebookMessage;
						MainActivity.showHint();
						shareOnFacebook(false);

					}
				});
				// google plus share
				copyButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Non-SD-card videos share the video itself. Otherwise the app is shared.
						if (currentVideo != null && !currentVideo.isSDCardVideo()) {
							shareVideo(currentVideo);
						} else {
							shareApp();
						}
					}
				});
				captionButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (currentVideo != null) {

							if (isLocalVideo()) {

								WidgetsWindow.currentPlaylist = currentPlaylist;
								// Reads the real index and writes it to both the playing and real
								// index, so the window starts on the video shown here and not on a
								// shuffled position.
								int currentPlayVideoIndex = currentPlaylist.getRealCurrentIndexPlayVideo();
								WidgetsWindow.currentPlaylist.setIndexCurrentPlayingVideo(currentPlayVideoIndex);
								WidgetsWindow.currentPlaylist.setRealCurrentIndexPlayVideo(currentPlayVideoIndex);

							} else {
								WidgetsWindow.currentPlaylist = null;
							}

							MainActivity activity = MainActivity.this;
							String windowHint = windowModeGuide;
							MainActivity.showHint();
							MainActivity activity1 = MainActivity.this;
							String homeKeyHint = homeKeyGuide;
							MainActivity.showHint();
							MainActivity activity2 = MainActivity.this;
							String multiWindowHint = multiWindowGuide;
							MainActivity.showHint();
							WidgetsWindow.currentVideo = currentVideo;

							// Records the position before stopPlayback, because the position is
							// not available once playback stops. currentVideo is then cleared and
							// historyCount set to -1 so this screen no longer treats the video as
							// its own.
							if (videoView != null) {
								currentPlayingPosition = videoView.getCurrentPosition();

								try {
									if (videoView != null) {
										videoView.stopPlayback();
										videoView.destroyDrawingCache();
										System.gc();
									}
								} catch (Exception ex) {
								}
								currentVideo = null;
								historyCount = -1;
								isLoadingHistory = true;
							}
							// Reads WidgetsWindow.currentVideo here because currentVideo may have
							// just been set to null above.
							addToHistory(WidgetsWindow.currentVideo);

							// Stays 0 when no window exists yet, otherwise the open window's id is
							// reused.
							int appWidgetId = 0;
							if (WidgetsWindow.instance != null) {
								appWidgetId = WidgetsWindow.instance.getWindowId();
							}

							CheckWin.show(MainActivity.this, WidgetsWindow.class, appWidgetId);

							MainActivity.onPlaybackStopped(MainActivity.this);

						}

					}
				});
				// stop playback
				deleteButton2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dropping the controller before stopping means later play taps take the
						// restart path instead of pause and resume.
						if (currentVideo != null) {
							try {
								mediaController = null;
								if (videoView != null) {
									videoView.stopPlayback();
									videoView.destroyDrawingCache();
									System.gc();
								}
							} catch (Exception ex) {
							}
							playPauseButton.setImageDrawable(getResources()
									.getDrawable(R.drawable.nowplaying_play_button));
							MainActivity.onPlaybackStopped(MainActivity.this);
						}
					}
				});
				moreButton = (ImageButton) rootView.findViewById(R.id.btn_show_playlist);
				repeatButton = (ImageButton) rootView.findViewById(R.id.btn_repeat);
				favoriteToggleButton = (ImageButton) rootView.findViewById(R.id.btn_shuffle);
				addToPlaylistButton = (ImageButton) rootView.findViewById(R.id.btn_add_to_playlist);
				playlistListView2 = (ListView) rootView.findViewById(R.id.playing_listview_listvideo_playlist);

				playlistListView2.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							// Uses a long timeout (360000 ms) while a finger is down so the panel
							// cannot hide mid-scroll. Lifting the finger resets it to 3000 ms.
							showMoreMenuFor(360000);
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							showMoreMenuFor(3000);
						}

						// Returns false so the list still scrolls and receives clicks. This
						// listener only adjusts the timeout.
						return false;
					}
				});

				moreButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The playlist panel opens only for local playlists. In landscape the
						// controller is hidden so it does not cover the panel.
						if (isLocalVideo() && playlistListView2 != null) {
							if (playlistListView2.isShown()) {
								hideMoreMenu();
							} else {
								showMoreMenu();
								if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
									if (mediaController != null) {
										mediaController.hide();
									} else {
										refreshControlVisibility();
									}

								}

							}
						}
					}
				});
				// repeat cycles: 0 = no repeat, 2 = repeat all, 1 = repeat once
				repeatButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isLocalVideo()) {
							int repeatButtonOptionChanged = currentPlaylist.getRepeatOption();
							if (repeatButtonOptionChanged == 0) {
								repeatButtonOptionChanged = 2;
							} else if (repeatButtonOptionChanged == 2) {
								repeatButtonOptionChanged = 1;
							} else if (repeatButtonOptionChanged == 1) {
								repeatButtonOptionChanged = 0;
							}
							currentPlaylist.setRepeatOption(repeatButtonOptionChanged);
							setRepeatImage(repeatButtonOptionChanged);
						} else {
							// Non-local videos have no playlist, so a single on/off flag is used
							// instead, drawn with image 1 or 0.
							continuePlayback = !continuePlayback;
							if (continuePlayback) {
								setRepeatImage(1);
							} else {
								setRepeatImage(0);
							}
						}

					}
				});
				// shuffle toggles between 5 (off) and 4 (on)
				favoriteToggleButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isLocalVideo()) {
							int shuffleButtonOptionChanged = currentPlaylist.getShuffleOption();

							if (shuffleButtonOptionChanged == 5) {
								shuffleButtonOptionChanged = 4;
							} else {
								shuffleButtonOptionChanged = 5;
							}
							currentPlaylist.setShuffleOption(shuffleButtonOptionChanged);
							setShuffleImage(shuffleButtonOptionChanged);

						}
					}
				});
				// add to playlist
				addToPlaylistButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						showSourceChooser(MainActivity.this, currentVideo);

					}
				});

				rewindButton.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							rewindButton.setImageResource(R.drawable.btn_rewind_off);
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							rewindButton.setImageResource(R.drawable.btn_rewind_on);
						}
						// Returns false so the click listener still fires after the pressed-state
						// image swap. The same applies to the other touch listeners below.
						return false;
					}
				});

				forwardButton.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							// On press the icon shows the opposite state as a preview. On release
							// it shows the real state.
							if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
								forwardButton.setImageResource(R.drawable.ic_lock_silent_mode_off);
							} else {
								forwardButton.setImageResource(R.drawable.ic_lock_silent_mode);
							}
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
								forwardButton.setImageResource(R.drawable.ic_lock_silent_mode);
							} else {
								forwardButton.setImageResource(R.drawable.ic_lock_silent_mode_off);
							}
						}
						return false;
					}
				});

				playPauseButton.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							playPauseButton.setImageResource(R.drawable.btn_play_off);
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							if (videoView != null) {
								if (videoView.isPlaying()) {
									playPauseButton.setImageResource(R.drawable.nowplaying_pause_button);
								} else {
									playPauseButton.setImageResource(R.drawable.nowplaying_play_button);
								}
							}

						}
						return false;
					}
				});
				fastForwardButton.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							fastForwardButton.setImageResource(R.drawable.btn_fast_forward_off);
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							fastForwardButton.setImageResource(R.drawable.btn_fast_forward_on);
						}
						return false;
					}
				});
				favoriteButton.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							favoriteButton.setImageResource(R.drawable.btn_favorite_off);
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							favoriteButton.setImageResource(R.drawable.btn_favorite_on);
						}
						return false;
					}
				});
				facebookShareButton.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							facebookShareButton.setImageResource(R.drawable.nowplaying_share_facebook_off);
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							facebookShareButton.setImageResource(R.drawable.nowplaying_share_facebook_on);
						}
						return false;
					}
				});
				captionButton.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							captionButton.setImageResource(R.drawable.nowplaying_floating_window_off);
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							captionButton.setImageResource(R.drawable.nowplaying_floating_window_on);
						}
						return false;
					}
				});
				repeatButton.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							// The gray icon marks the pressed state. It mirrors the mapping in
							// setRepeatImage.
							if (isLocalVideo()) {
								int repeatButtonOptionChanged = currentPlaylist.getRepeatOption();
								if (repeatButtonOptionChanged == 0) {
									repeatButton.setImageResource(R.drawable.nowplaying_norepeat_gray);
								} else if (repeatButtonOptionChanged == 2) {
									repeatButton.setImageResource(R.drawable.nowplaying_repeat_gray);
								} else if (repeatButtonOptionChanged == 1) {
									repeatButton.setImageResource(R.drawable.nowplaying_repeat_once_gray);
								}
							} else {
								if (continuePlayback) {
									repeatButton.setImageResource(R.drawable.nowplaying_repeat_gray);
								} else {
									repeatButton.setImageResource(R.drawable.nowplaying_norepeat_gray);
								}
							}

						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							if (isLocalVideo()) {
								int repeatButtonOptionChanged = currentPlaylist.getRepeatOption();
								if (repeatButtonOptionChanged == 0) {
									repeatButton.setImageResource(R.drawable.nowplaying_norepeat);
								} else if (repeatButtonOptionChanged == 2) {
									repeatButton.setImageResource(R.drawable.nowplaying_repeat);
								} else if (repeatButtonOptionChanged == 1) {
									repeatButton.setImageResource(R.drawable.nowplaying_repeat_once);
								}
							} else {
								if (continuePlayback) {
									repeatButton.setImageResource(R.drawable.nowplaying_repeat);
								} else {
									repeatButton.setImageResource(R.drawable.nowplaying_norepeat);
								}
							}
						}
						return false;
					}
				});
				favoriteToggleButton.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							if (isLocalVideo()) {
								int shuffleButtonOptionChanged = currentPlaylist.getShuffleOption();

								if (shuffleButtonOptionChanged == 5) {
									favoriteToggleButton.setImageResource(R.drawable.nowplaying_shuffleoff_gray);
								} else {
									favoriteToggleButton.setImageResource(R.drawable.nowplaying_shuffleon_gray);
								}
							}

						} else if (event.getAction() == MotionEvent.ACTION_UP) {

							if (isLocalVideo()) {
								int shuffleButtonOptionChanged = currentPlaylist.getShuffleOption();

								if (shuffleButtonOptionChanged == 5) {
									favoriteToggleButton.setImageResource(R.drawable.nowplaying_shuffleoff);
								} else {
									favoriteToggleButton.setImageResource(R.drawable.nowplaying_shuffleon);
								}
							}
						}
						return false;
					}
				});
				addToPlaylistButton.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							addToPlaylistButton.setImageResource(R.drawable.nowplaying_btn_add_on);
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							addToPlaylistButton.setImageResource(R.drawable.nowplaying_btn_add_off);
						}
						return false;
					}
				});
				deleteButton2.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							deleteButton2.setImageResource(R.drawable.nowplaying_stop_off);
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							deleteButton2.setImageResource(R.drawable.nowplaying_playback_stop);
						}
						return false;
					}
				});
				copyButton.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							copyButton.setImageResource(R.drawable.nowplaying_share_googleplus_off);
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							copyButton.setImageResource(R.drawable.nowplaying_share_googleplus_on);
						}
						return false;
					}
				});
				emailButton.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							emailButton.setImageResource(R.drawable.save_playlist_local_off);
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							emailButton.setImageResource(R.drawable.save_playlist_local_on);
						}
						return false;
					}
				});
				volumeSeekBar.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							showMoreMenuFor(360000);
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							showMoreMenuFor(3000);
						}

						return false;
					}
				});

				verticalSeekBar.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							showMoreMenuFor(360000);
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							showMoreMenuFor(3000);
						}
						return false;
					}
				});

				// If a load was requested before these views existed, it starts now that videoView
				// is bound.
				if (isLoading) {
					playVideo(currentVideo, false);
				}

			}

		} catch (Exception ex) {
			DebugTrace.log();
			ex.printStackTrace();
		}

	}

	/**
	 * Maps repeat option 0, 2 or 1 to its icon. Other values leave the icon unchanged.
	 */
	private void setRepeatImage(int repeatOption) {
		if (repeatOption == 0) {
			repeatButton.setImageResource(R.drawable.nowplaying_norepeat);
		} else if (repeatOption == 2) {
			repeatButton.setImageResource(R.drawable.nowplaying_repeat);
		} else if (repeatOption == 1) {
			repeatButton.setImageResource(R.drawable.nowplaying_repeat_once);
		}
	}

	/**
	 * 5 means shuffle off. Every other value shows the shuffle-on icon.
	 */
	private void setShuffleImage(int shuffleOption) {
		if (shuffleOption == 5) {
			favoriteToggleButton.setImageResource(R.drawable.nowplaying_shuffleoff);
		} else {
			favoriteToggleButton.setImageResource(R.drawable.nowplaying_shuffleon);
		}
	}

}
