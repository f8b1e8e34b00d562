package com.welvabex.tube;
import android.accounts.Account;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusShare;
import com.lib.menu.MenuDrawer;
import com.lib.pager.TabPageIndicator;
import com.lib.youtube.TaskConfig;
import com.lib.youtube.YouTubeManager;
import com.playtube.music.R;
import com.miberix.data.FavoriteListSerializable;
import com.miberix.data.HistoryListSerializable;
import com.miberix.data.PlaylistObject;
import com.miberix.data.VideoData;
import com.welvabex.config.AppConfig;
import com.welvabex.data.VideoDatabase;
import com.welvabex.engine.EngineSettings;
import com.welvabex.list.VideoListAdapter;
import com.welvabex.menu.ChoiceDialog;
import com.welvabex.search.SearchState;
import com.welvabex.storage.DataStore;
import com.welvabex.util.AppUtils;
import com.welvabex.util.DebugTrace;
import com.welvabex.widget.VideoView;
import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements View.OnClickListener, GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, PlusClient.OnAccessRevokedListener {

	public static MainActivity instance;

	View favoriteTabLayout;

	ImageButton deleteFavoriteButton;

	ImageButton closeButton;

	CheckBox selectAllCheckBox;

	Spinner filterSpinner;

	VideoData currentVideo;

	public VideoView videoView;

	TextView signInStatusText;

	TextView durationLabel;

	TextView connectedLabel;

	TextView ratingLabel;

	ProgressBar infoProgressBar;

	Dialog settingDialog;

	SignInButton signInButton;

	VideoListAdapter historyAdapter2;

	ListView channelListView;

	MenuDrawer leftMenu;

	private int activeViewId;

	VideoDatabase store;

	ChoiceDialog deleteQuickActionMenu;

	FavoriteListSerializable favoriteList2;

	HistoryListSerializable historyList2;

	public YouTubeManager analyticsTracker;

	public ViewPager viewPager;

	public TabPageIndicator tabIndicator;

	VideoListAdapter favoriteAdapter;

	public int selectedIndex = 0;

	public int autoCacheSetting = 1;

	public int pageIndexTwo = 1;

	public boolean autoLoad = true;

	public boolean hideBottomIndicator = false;

	public boolean controlsLocked = false;

	boolean isLoading = false;

	boolean autoPlayEnabled = true;

	public int sortMode = 0;

	String searchKeyword = "";

	public boolean isPlaylistNotLocal = false;

	public int playlistIndex = -1;

	public PlaylistObject currentPlaylist = null;

	public int currentPlayingPosition = 0;

	public int videoQuality = 0;

	// Orientation mode: 0 landscape, 1 portrait, 2 sensor, 3 unspecified
	int lastPlayCount = 0;

	int lastSearchIndex = -1;

	public boolean isDataReady = true;

	private boolean connecting = false;

	final void updateIndicatorVisibility() {

		if (tabIndicator != null) {

			if (hideBottomIndicator)
				tabIndicator.setVisibility(View.GONE);
			else
				tabIndicator.setVisibility(View.VISIBLE);

		}

	}

	final void applyOrientation() {

		switch (lastPlayCount) {

		case 0:

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			break;

		case 1:

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			break;

		case 2:

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

			break;

		case 3:

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

			break;

		}

		if (leftMenu != null) {

			leftMenu.l();

		}

	}

	private void loadSettings() {
		String acctName = "";

		for (int i = 0; i < 4; i++) {
			acctName += AppUtils.readValue(this, "z" + i);
		}
		EngineSettings.v1 = AppUtils.readValue(this, "v1");
		EngineSettings.v2 = AppUtils.readValue(this, "v2");
		EngineSettings.v3 = AppUtils.readValue(this, "v3");
		EngineSettings.v4 = AppUtils.readValue(this, "v4");
		EngineSettings.v5 = AppUtils.readValue(this, "v5");
		EngineSettings.v6 = AppUtils.readValue(this, "v6");
		EngineSettings.v7 = AppUtils.readValue(this, "v7");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		outState.putString("accountName", analyticsTracker.accountName);

		outState.putInt("currentask", TaskConfig.currentTask);

		if (analyticsTracker.session != null) {

			if (analyticsTracker.session.credential != null) {

				if (analyticsTracker.session.credential.isSignedIn()) {

					// Already signed in
					analyticsTracker.loginState = 1;

				}

			}

		}

		// The login state is written only after the signed-in check above, so a credential that is
		// already signed in is saved as state 1 even if loginState held something else.
		outState.putInt("com.adtube.tube.statesliding", analyticsTracker.loginState);

		super.onSaveInstanceState(outState);

		// The drawer state and the fields below are put after the superclass call, so they are
		// added to the same bundle the framework already filled.
		outState.putParcelable("com.miberix.tubenow.menuDrawer", leftMenu.p());

		outState.putInt("com.miberix.tubenow.activeViewId", activeViewId);

		outState.putString("com.miberix.tubenow.searchkeyword", searchKeyword);

		outState.putString("com.miberix.tubenow.pagetoken", SearchState.nextPageToken);

		if (filterSpinner != null) {

			outState.putString("com.miberix.tubenow.currentfilter", String.valueOf(filterSpinner.getSelectedItemPosition()));

		}

		// The history adapter's rows are copied into a new list one by one so the bundle gets a
		// parcelable list; with zero rows an empty list is still stored.
		if (historyAdapter2 != null) {

			ArrayList<VideoData> videos = new ArrayList<VideoData>();

			int max = historyAdapter2.getCount();

			for (int i = 0; i < max; i++) {

				videos.add(historyAdapter2.getVideo(i));

			}

			outState.putParcelableArrayList("com.miberix.tubenow.listmoviessearch", videos);

			AppUtils.logDebug("resumelist", "2");

		}

		outState.putParcelable("com.miberix.tubenow.currentplayingapp", currentVideo);

		// The live player position replaces the cached field before saving, so a restore resumes
		// where playback actually was; without a player the last cached value is kept.
		if (videoView != null) {

			currentPlayingPosition = videoView.getCurrentPosition();

		}

		outState.putInt("com.miberix.tubenow.currentplayingappposition", currentPlayingPosition);

		outState.putInt("mCurrentIndex_Playlist_Playing_on_app", playlistIndex);

		outState.putBoolean("isPlaylist_NotLocal", isPlaylistNotLocal);

		// The current playlist is saved only when isLocalVideo() is true; otherwise that key is
		// left out of the bundle.
		if (isLocalVideo() == true) {

			outState.putParcelable("currentplaylist_outstate", currentPlaylist);

		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		// The superclass restore runs first, then the drawer reads back the parcelable saved under
		// the same key in onSaveInstanceState.
		super.onRestoreInstanceState(savedInstanceState);

		leftMenu.a(savedInstanceState.getParcelable("com.miberix.tubenow.menuDrawer"));

	}

	@Override
	public void onClick(View v) {

		// Clicks are handled only once the drawer exists; before that every menu item is ignored.
		if (leftMenu != null) {

			leftMenu.a(v);
			activeViewId = v.getId();
			// Settings, help and the SD card player keep the drawer open
			if (activeViewId != R.id.item_setting_application && activeViewId != R.id.item_help_application && activeViewId != R.id.item_play_sdcard_video) {
				leftMenu.l();
			}
			// Hide the keyboard
			AppUtils.hideKeyboard(this);

			switch (activeViewId) {

			case R.id.item_help_application:

				final Dialog helpDialog = new Dialog(this, R.style.styledialogholo);

				helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				helpDialog.setContentView(R.layout.layout_help_dialog);

				helpDialog.setCanceledOnTouchOutside(true);
				helpDialog.setCancelable(true);

				WindowManager wm2 = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				Display display2 = wm2.getDefaultDisplay();

				// The dialog fills the screen width and takes 80% of the display height, e.g. a
				// 1280 px tall display gives a 1024 px tall dialog.
				helpDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, (int) (display2.getHeight() * 0.8f));

				ImageButton button_ok_dialog2 = (ImageButton) helpDialog.findViewById(R.id.button_ok);
				View buyUpdate_PackageView = helpDialog.findViewById(R.id.layout_view_video_guide);

				buyUpdate_PackageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						helpDialog.dismiss();

					}

				});

				button_ok_dialog2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						helpDialog.dismiss();

					}

				});

				helpDialog.show();

				break;

			case R.id.item_setting_application:

				settingDialog = new Dialog(this, R.style.styledialogholo);

				settingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				settingDialog.setContentView(R.layout.layout_setting);

				WindowManager wm3 = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				Display display3 = wm3.getDefaultDisplay();

				settingDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, (int) (display3.getHeight() * 0.8f));

				TextView textViewAbout = (TextView) settingDialog.findViewById(R.id.textView_about);
				textViewAbout.setText(Html.fromHtml(getString(R.string.str_about)));
				textViewAbout.setMovementMethod(LinkMovementMethod.getInstance());

				settingDialog.setCanceledOnTouchOutside(true);

				ImageButton button_ok_dialog = (ImageButton) settingDialog.findViewById(R.id.button_ok);

				button_ok_dialog.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						settingDialog.dismiss();

					}

				});

				final RadioButton radioLandscape = (RadioButton) settingDialog.findViewById(R.id.radio_landscape);
				final RadioButton radioPortrait = (RadioButton) settingDialog.findViewById(R.id.radio_portrait);
				final RadioButton radioSensor = (RadioButton) settingDialog.findViewById(R.id.radio_sensor);
				final RadioButton radioUnspecified = (RadioButton) settingDialog.findViewById(R.id.radio_unspec);

				// The radio checked on open follows lastPlayCount, using the same 0 to 3 mapping
				// as applyOrientation(); a value outside 0 to 3 leaves all four unchecked.
				switch (lastPlayCount) {
				case 0:
					radioLandscape.setChecked(true);
					// The radios are unchecked by hand because the code treats them as separate
					// buttons rather than relying on a shared group.
					uncheckAll(radioPortrait, radioSensor, radioUnspecified);
					break;
				case 1:
					radioPortrait.setChecked(true);
					uncheckAll(radioLandscape, radioSensor, radioUnspecified);
					break;
				case 2:
					radioSensor.setChecked(true);
					uncheckAll(radioPortrait, radioLandscape, radioUnspecified);
					break;
				case 3:
					radioUnspecified.setChecked(true);
					uncheckAll(radioPortrait, radioSensor, radioLandscape);
					break;
				}

				radioLandscape.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

						// Only the check event acts; the uncheck events fired by uncheckAll() on
						// the other radios fall through, so each change stores and applies a
						// single mode.
						if (arg1 == true) {
							uncheckAll(radioPortrait, radioSensor, radioUnspecified);
							lastPlayCount = 0;
							applyOrientation();
						}

					}

				});

				radioPortrait.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

						if (arg1 == true) {
							uncheckAll(radioLandscape, radioSensor, radioUnspecified);
							lastPlayCount = 1;
							applyOrientation();
						}

					}

				});

				radioSensor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

						if (arg1 == true) {
							uncheckAll(radioPortrait, radioLandscape, radioUnspecified);
							lastPlayCount = 2;
							applyOrientation();
						}

					}

				});

				radioUnspecified.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

						if (arg1 == true) {
							uncheckAll(radioPortrait, radioSensor, radioLandscape);
							lastPlayCount = 3;
							applyOrientation();
						}
					}

				});

				final RadioButton radioQualityMedium = (RadioButton) settingDialog.findViewById(R.id.radio_quality_144);
				final RadioButton radioQualityHigh = (RadioButton) settingDialog.findViewById(R.id.radio_quality_240);
				final RadioButton radioQualityVeryHigh = (RadioButton) settingDialog.findViewById(R.id.radio_quality_360);
				final RadioButton radioQualityHD = (RadioButton) settingDialog.findViewById(R.id.radio_quality_720);

				// Each quality radio maps to one fixed code: 17 for the 144 button, 36 for 240, 18
				// for 360 and 22 for 720. Any other stored value leaves all four unchecked.
				switch (videoQuality) {
				case 17:
					radioQualityMedium.setChecked(true);
					uncheckAll(radioQualityHigh, radioQualityVeryHigh, radioQualityHD);
					break;
				case 18:
					radioQualityVeryHigh.setChecked(true);
					uncheckAll(radioQualityHigh, radioQualityMedium, radioQualityHD);
					break;
				case 22:
					radioQualityHD.setChecked(true);
					uncheckAll(radioQualityHigh, radioQualityVeryHigh, radioQualityMedium);
					break;
				case 36:
					radioQualityHigh.setChecked(true);
					uncheckAll(radioQualityMedium, radioQualityVeryHigh, radioQualityHD);
					break;
				}

				// These listeners only store the new code; they do not call saveState() and do not
				// touch current playback.
				radioQualityMedium.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

						if (arg1 == true) {
							uncheckAll(radioQualityHigh, radioQualityVeryHigh, radioQualityHD);
							videoQuality = 17;
						}

					}

				});

				radioQualityHigh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

						if (arg1 == true) {
							uncheckAll(radioQualityMedium, radioQualityVeryHigh, radioQualityHD);

							videoQuality = 36;
						}

					}

				});

				radioQualityVeryHigh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

						if (arg1 == true) {
							uncheckAll(radioQualityHigh, radioQualityMedium, radioQualityHD);
							videoQuality = 18;
						}

					}

				});

				radioQualityHD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

						if (arg1 == true) {
							uncheckAll(radioQualityHigh, radioQualityVeryHigh, radioQualityMedium);
							videoQuality = 22;
						}

					}

				});

				// Checked means the guide window is hidden

				CheckBox checkBoxShowGuideDialog = (CheckBox) settingDialog.findViewById(R.id.check_box_show_guide_window);

				// isDataReady is shown inverted, so a checked box means the flag is false.
				if (isDataReady == false) {

					checkBoxShowGuideDialog.setChecked(true);

				} else {

					checkBoxShowGuideDialog.setChecked(false);

				}

				checkBoxShowGuideDialog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

						if (arg1 == true) {

							isDataReady = false;

						} else {

							isDataReady = true;

						}

					}

				});

				// Auto load next results.

				final CheckBox checkBoxAutoLoadmore = (CheckBox) settingDialog.findViewById(R.id.check_box_auto_loadmore);

				if (autoLoad == true) {

					checkBoxAutoLoadmore.setChecked(true);

				} else {

					checkBoxAutoLoadmore.setChecked(false);

				}

				checkBoxAutoLoadmore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						// Each of these settings listeners copies the box into its field and then
						// calls AppUtils.saveState() so the choice is stored right away.
						autoLoad = isChecked;

						AppUtils.saveState();

					}

				});

				final CheckBox checkBoxLockBottom = (CheckBox) settingDialog.findViewById(R.id.check_box_setting_bottom_indicator);

				if (hideBottomIndicator == true) {

					checkBoxLockBottom.setChecked(true);

				} else {

					checkBoxLockBottom.setChecked(false);

				}

				checkBoxLockBottom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

						hideBottomIndicator = arg1;

						AppUtils.saveState();

						// Visibility is refreshed at once so the tab indicator reacts without a
						// restart.
						updateIndicatorVisibility();

					}

				});

				final CheckBox checkBoxNoStatusBar = (CheckBox) settingDialog.findViewById(R.id.check_box_setting_no_status_bar);

				if (controlsLocked == true) {

					checkBoxNoStatusBar.setChecked(true);

				} else {

					checkBoxNoStatusBar.setChecked(false);

				}

				checkBoxNoStatusBar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

						controlsLocked = arg1;

						AppUtils.saveState();

					}

				});

				View whatThisPositionDoes = (View) settingDialog.findViewById(R.id.what_this_play_position);

				whatThisPositionDoes.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						Toast.makeText(settingDialog.getContext(), getString(R.string.POSITION_DOES), Toast.LENGTH_SHORT).show();

					}

				});

				View whatThisContinueDoes = (View) settingDialog.findViewById(R.id.what_this_continue_error);

				whatThisContinueDoes.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						Toast.makeText(settingDialog.getContext(), getString(R.string.PLAY_NEXT_VIDEO_DOES), Toast.LENGTH_SHORT).show();

					}

				});

				View what_this_cache_does = settingDialog.findViewById(R.id.imagebutton_what_this);

				what_this_cache_does.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Toast.makeText(MainActivity.this.getApplicationContext(), getString(R.string.CACHE_VIDEO_DOES), Toast.LENGTH_SHORT).show();

					}

				});

				// Resume playback position

				CheckBox resumePositionCheckBox = (CheckBox) settingDialog.findViewById(R.id.check_box_resume_position);

				// The resume, next-on-error and auto-cache settings are stored as 1 for on and 0
				// for off, and only 1 counts as checked.
				if (selectedIndex == 1) {

					resumePositionCheckBox.setChecked(true);

				} else {

					resumePositionCheckBox.setChecked(false);

				}

				resumePositionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						selectedIndex = isChecked ? 1 : 0;

						AppUtils.saveState();

					}

				});

				// Play the next video when the current one fails

				CheckBox play_next_video_error = (CheckBox) settingDialog.findViewById(R.id.check_box_play_next_error);

				if (pageIndexTwo == 1) {

					play_next_video_error.setChecked(true);

				} else {

					play_next_video_error.setChecked(false);

				}

				play_next_video_error.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

						pageIndexTwo = arg1 ? 1 : 0;

						AppUtils.saveState();

					}

				});

				// Auto cache videos

				CheckBox autoCacheVideo = (CheckBox) settingDialog.findViewById(R.id.check_box_auto_cached);

				if (autoCacheSetting == 1) {

					autoCacheVideo.setChecked(true);

				} else {

					autoCacheVideo.setChecked(false);

				}

				autoCacheVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

						autoCacheSetting = arg1 ? 1 : 0;

						AppUtils.saveState();

					}

				});

				View resetResumePositionButton = (View) settingDialog.findViewById(R.id.reset_resume_position);

				resetResumePositionButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						AppUtils.resetResumePositions();

						Toast.makeText(getApplicationContext(), getString(R.string.Reset_position_toast), Toast.LENGTH_SHORT).show();

					}

				});

				// Facebook
				TextView button_login_facebook = (TextView) settingDialog.findViewById(R.id.textview_login_facebook);
				TextView button_logout_facebook = (TextView) settingDialog
						.findViewById(R.id.textView_logout_facebook);

				TextView textview_share_facebook = (TextView) settingDialog
						.findViewById(R.id.textview_share_app_on_facebook);

				ImageButton button_share_facebook = (ImageButton) settingDialog
						.findViewById(R.id.button_share_facebook_setting);

				button_share_facebook.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						sendMessage();

					}

				});

				button_login_facebook.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						onClickLogin();

					}

				});

				textview_share_facebook.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						sendMessage();

					}

				});

				button_logout_facebook.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						onClickLogout();

					}

				});

				// Google+
				signInStatusText = (TextView) settingDialog.findViewById(R.id.textview_signin_status);
				infoProgressBar = (ProgressBar) settingDialog.findViewById(R.id.progressBar_login_satus);
				durationLabel = (TextView) settingDialog.findViewById(R.id.textView_logout_g_plus);
				connectedLabel = (TextView) settingDialog.findViewById(R.id.textView_revoke_access_g_plus);
				ratingLabel = (TextView) settingDialog.findViewById(R.id.textview_share_app_on_gplus);
				// Revoking clears the default account first, then revokes and disconnects; if
				// either throws, connecting is set to true.
				connectedLabel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// Revoke access

						if (mPlusClient.isConnected()) {
							try {
								mPlusClient.clearDefaultAccount();
								mPlusClient.revokeAccessAndDisconnect(MainActivity.this);
							} catch (Exception e) {
								connecting = true;
							}

						}

					}

				});

				durationLabel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Signing out is attempted only while connected and any exception is
						// swallowed; connecting is then reset and the UI refreshed either way.
						if (mPlusClient.isConnected()) {
							try {
								mPlusClient.clearDefaultAccount();
								mPlusClient.disconnect();
							} catch (Exception e) {

							}

						}
						connecting = false;

						updateSignInUi(connecting);

					}

				});

				signInButton = (SignInButton) settingDialog.findViewById(R.id.button_share_gp_setting);

				signInButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// With no earlier failure result, a fresh connect is started. With one,
						// its resolution is launched using REQUEST_CODE_RESOLVE_ERR, and a plain
						// connect is the fallback if it cannot be sent.
						if (!mPlusClient.isConnected()) {
							if (connectionResult == null) {
								connecting = true;
								connect();
							} else {
								try {
									connectionResult.startResolutionForResult(MainActivity.this, REQUEST_CODE_RESOLVE_ERR);
								} catch (SendIntentException e) {
									connect();
								}
							}
						}

					}

				});

				ratingLabel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// Share on Google+, connecting first if needed

						if (mPlusClient.isConnected()) {

							// The share text holds the app name and the store page built from this
							// package name.
							Intent shareIntent = new PlusShare.Builder(MainActivity.this) //
									.setType("text/plain") //
									.setText(getString(R.string.app_name) + ": A Media Player" + " \n\n https://play.google.com/store/apps/details?id="
											+ getPackageName()) //
									.setContentUrl(Uri.parse("https://social.example/posts")) //
									.getIntent();

							startActivityForResult(shareIntent, 0);

						} else {

							// The connecting flag stops a second connect or resolution from
							// starting while one is already under way.
							if (!connecting) {
								if (connectionResult == null) {
									connecting = true;
									connect();
								} else {
									try {
										connectionResult.startResolutionForResult(MainActivity.this, REQUEST_CODE_RESOLVE_ERR);
									} catch (SendIntentException e) {
										connect();
									}
								}
							}
						}

					}

				});

				// The Google+ controls are refreshed once the dialog is built, so they match the
				// current connecting state.
				updateSignInUi(connecting);

				// YouTube
				ImageButton loginButton = (ImageButton) settingDialog.findViewById(R.id.button_login_yt_setting);
				TextView loginyoutube = (TextView) settingDialog.findViewById(R.id.textview_login_youtube);
				TextView logoutyoutube = (TextView) settingDialog.findViewById(R.id.textview_logout_youtube);

				loginButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						loadingDialog.showLoadingDialog(MainActivity.this);
						// The runnable is posted to the UI thread, so the account lookup and
						// sign-in run there between showing and dismissing the loading dialog.
						analyticsTracker.activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								String accountName = analyticsTracker.loadYouTubeSettings(MainActivity.this);

								// A saved account name takes priority. Otherwise the name selected
								// in the session credential is used, and if neither exists nothing
								// happens apart from the loading dialog.
								if (AppUtils.isEmpty(accountName) == false) {

									Account account = analyticsTracker.getAccount(MainActivity.this, accountName);

									YouTubeManager.signIn(MainActivity.this, account);

								} else {

									if (AppUtils.getSelectedAccountName(analyticsTracker.session.credential) != null) {

										accountName = (AppUtils.getSelectedAccountName(analyticsTracker.session.credential));

										Account account = analyticsTracker.getAccount(analyticsTracker.activity, accountName);

										YouTubeManager.signIn(MainActivity.this, account);

									}

								}
								loadingDialog.dismissLoadingDialog();
							}
						});

					}
				});

				loginyoutube.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						loadingDialog.showLoadingDialog(MainActivity.this);
						analyticsTracker.activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								String accountName = analyticsTracker.loadYouTubeSettings(MainActivity.this);

								if (AppUtils.isEmpty(accountName) == false) {

									Account account = analyticsTracker.getAccount(MainActivity.this, accountName);

									YouTubeManager.signIn(MainActivity.this, account);

								} else {

									if (AppUtils.getSelectedAccountName(analyticsTracker.session.credential) != null) {

										accountName = (AppUtils.getSelectedAccountName(analyticsTracker.session.credential));

										Account account = analyticsTracker.getAccount(analyticsTracker.activity, accountName);

										YouTubeManager.signIn(MainActivity.this, account);

									}

								}
								loadingDialog.dismissLoadingDialog();
							}
						});

					}

				});

				logoutyoutube.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// Sign out of the selected account and forget it

						if (AppUtils.getSelectedAccountName(analyticsTracker.session.credential) != null) {

							// The state is marked as a connection error before sign-out, and the
							// saved account name is blanked so the next login cannot reuse it.
							analyticsTracker.loginState = YouTubeManager.CONNECTION_ERROR;

							analyticsTracker.signOut(analyticsTracker.session.credential.getAccount());

							AppUtils.saveDataStringLocal("", YouTubeManager.PREFS_YOUTUBE_ACCOUNTNAME, MainActivity.this);

							showLoginYouTubeSetting("Disconnected !");

						}

					}

				});

				// Rate the app

				TextView app_rate_content = (TextView) settingDialog.findViewById((R.id.textView_rate_content));
				app_rate_content.setText(String.format(getString(R.string.rate_message), getString(R.string.app_name)));
				Button button_rate_app = (Button) settingDialog.findViewById((R.id.button_rate_app));
				button_rate_app.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
						Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

						// If no store app can handle the market link, a toast is shown instead of
						// crashing.
						try {
							startActivity(goToMarket);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(MainActivity.this, "Couldn't launch the market", Toast.LENGTH_LONG).show();
						}

					}
				});

				settingDialog.show();

				break;

			case R.id.item_play_sdcard_video:

				showPlaylistDialog();

			}

		}

	}

	/**
	 * When AppConfig.enabled is set, favorites come from the database; otherwise they come from
	 * the serialized store, and the loaded container is kept in favoriteList2.
	 */
	final ArrayList<VideoData> getFavoriteVideos() {

		ArrayList<VideoData> videos = new ArrayList<VideoData>();

		if (AppConfig.enabled) {

			videos = store.getFavorites();
		} else {

			favoriteList2 = DataStore.loadFavorites();

			videos = favoriteList2.list_videos;

		}

		System.gc();
		return videos;
	}

	public void initControlFavoriteTab(View view) {

		favoriteTabLayout = (View) view.findViewById(R.id.layout_topbutton_favorite_tab);
		deleteFavoriteButton = (ImageButton) view.findViewById(R.id.button_delete_favorite);
		selectAllCheckBox = (CheckBox) view.findViewById(R.id.checkBox_select_all_favorite);

		closeButton = (ImageButton) view.findViewById(R.id.button_edit_favorite);

		// The list view is looked up before the loader thread starts, because the posted runnable
		// sets the adapter on it.
		channelListView = (ListView) view.findViewById(R.id.listView_favorite);

		// Loading can take a while, so it runs off the UI thread.

		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {

				// Wait until the database is free
				while (VideoDatabase.isOpen == true) {
					DebugTrace.log();
				}

				VideoDatabase.isOpen = false;

				ArrayList<VideoData> videos = getFavoriteVideos();

				// The adapter is built off the UI thread but attached only through runOnUiThread,
				// since views may be touched only from the UI thread.
				favoriteAdapter = new VideoListAdapter(MainActivity.this, videos, false);

				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						channelListView.setAdapter(favoriteAdapter);

					}

				});

			}

		});

		t.start();

		channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// The tapped row index is kept so the quick action menu can act on that item after
				// it is shown at the row.
				lastSearchIndex = arg2;

				deleteQuickActionMenu.setAnchorView(arg1);

				deleteQuickActionMenu.show();

			}

		});

		if (deleteFavoriteButton != null) {

			deleteFavoriteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					deleteCheckedFavorites(MainActivity.this);

				}

			});

		}

		selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

				setAllFavoritesChecked(MainActivity.this, arg1);

			}

		});

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				toggleListVisibility(false);

			}

		});

	}

	/**
	 * This method is static and takes the activity as a parameter, so callers in listeners pass
	 * MainActivity.this. It marks every favorite 1 when checked and 0 when not, then refreshes the
	 * list.
	 */
	static void setAllFavoritesChecked(MainActivity activity, boolean checked) {

		// A null adapter means the loader thread has not finished, and then the call does nothing.
		if (activity.favoriteAdapter != null) {

			if (activity.favoriteAdapter.videos != null) {

				for (int i = 0; i < activity.favoriteAdapter.videos.size(); i++) {

					activity.favoriteAdapter.videos.get(i).mStateCheck = checked ? 1 : 0;

				}

			}

			activity.favoriteAdapter.notifyDataSetChanged();

		}

	}

	/**
	 * This follows the same source rule as getFavoriteVideos(): history comes from the database
	 * when AppConfig.enabled is set, otherwise from the serialized store kept in historyList2.
	 */
	final ArrayList<VideoData> getHistoryVideos() {

		ArrayList<VideoData> videos = new ArrayList<VideoData>();

		if (AppConfig.enabled) {

			videos = store.getHistory();

		} else {

			historyList2 = DataStore.loadHistory();

			videos = historyList2.list_videos;

		}

		System.gc();

		return videos;

	}

}
