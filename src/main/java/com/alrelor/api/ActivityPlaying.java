/*
 * Plays one YouTube video, or steps through the static currentPlaylist, on a player screen with
 * volume, repeat, shuffle, favorite, related-video and share controls. onCreate takes the video
 * and playlist mode from the intent or saved state and starts player initialization. It then wires
 * every button and registers a receiver for the sleep broadcast. onInitializationSuccess loads the
 * video and attaches the two tracker listeners; when a video ends, PlayerStateTracker saves the
 * resume position and picks what plays next from the playlist's repeat and shuffle settings, or
 * opens the related-videos dialog. History, favorites and resume positions go through
 * MainActivity.instance, and related results come back through its analyticsTracker listener.
 */
package com.alrelor.api;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.ErrorReason;
import com.google.android.youtube.player.YouTubePlayer.PlaybackEventListener;
import com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.android.youtube.player.YouTubePlayerView;
import com.lib.youtube.FetchVideoDetailsTask;
import com.lib.youtube.RelatedVideosTask;
import com.lib.youtube.listener.VideoDataListener;
import com.lib.youtube.listener.VideosListener;
import com.librarywindow.popout.CheckWin;
import com.playtube.music.R;
import com.miberix.data.PlaylistObject;
import com.miberix.data.VideoData;
import com.welvabex.advancedwidget.CommonDialogs;
import com.welvabex.enginepopout.WidgetsWindow;
import com.welvabex.list.VideoListAdapter;
import com.welvabex.data.VideoListHolder;
import com.welvabex.tube.MainActivity;
import com.welvabex.util.ApiKeyRotator;
import com.welvabex.util.AppUtils;
import com.welvabex.util.DebugTrace;

import java.util.ArrayList;

/**
 * Implements the Google API client callbacks itself, so the client built in onCreate reports its
 * connection results to onConnected, onConnectionSuspended and onConnectionFailed here.
 */
public class ActivityPlaying extends YouTubeFailureRecoveryActivity
implements ConnectionCallbacks, OnConnectionFailedListener{
	// playlist manager
	public static boolean isPlaylistMode=false;
	/**
	 * Static, so it outlives this activity. onCreate reads it back from saved state only when
	 * playlist mode was saved. Playlist paths read it without a null check, so playlist mode
	 * requires it to be set first.
	 */
	public static PlaylistObject currentPlaylist;
	/**
	 * Comes from the "videoObject" intent extra, and saved state replaces it. It changes on every
	 * switch of video and is what sharing, favorites, history and resume saving read.
	 */
	private VideoData currentVideo;
	
	// youtube player
	YouTubePlayerView playerView;
	/**
	 * Stays null until onInitializationSuccess runs, which is why the back handling checks it
	 * before asking isPlaying.
	 */
	YouTubePlayer youTubePlayer;
	
	// player layout holder
	View topLayout, volumeLayout, pvrImage, soundLayout;
	
	// player action button
	ImageButton showPlaylistButton,addToPlaylistButton, repeatButton, shuffleButton, favoriteButton, soundToggleButton, relatedVideoButton, savePlaylistButton;
	SeekBar volumeSeekBar;
	/**
	 * Fetched again inside several listeners. onStopTrackingTouch uses it as left by the last
	 * fetch, which onCreate's volume setup makes first.
	 */
	AudioManager audioManager;
	ImageView rotateImage;
	TextView rotateGuideText;

	// audio volume options
	int maxVolume=-1;
	/** 
	 * Player Related Specs
	 */
	PlayerStateTracker playerStateTracker;
	/**
	 * Both trackers are created right after initialize is called. onInitializationSuccess attaches
	 * them to the player it receives.
	 */
	PlaybackEventTracker playbackEventTracker;
	
	/**
	 * Passed to openActiveSession when no session is open. Once the session reports opened,
	 * shareToFacebook runs again, and this time it takes the feed dialog branch.
	 */
	private Session.StatusCallback facebookStatusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (state.isOpened())
				shareToFacebook();
		} 
	};
	/**
	 * Registered at the end of onCreate and unregistered in onDestroy. On the sleep action,
	 * compared without regard to case, it closes every WidgetsWindow through CheckWin and then
	 * finishes this screen.
	 */
	private final BroadcastReceiver sleepReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equalsIgnoreCase("com.musicplay.tube.SleepIntent")){
				CheckWin.closeAll(ActivityPlaying.this, WidgetsWindow.class);
				finish();
			}

		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_playing);
		currentVideo=getIntent().getParcelableExtra("videoObject");
		// The intent extra is read first and saved state overrides it. The playlist is restored
		// only when the saved mode says playlist; otherwise the static value is left as it was.
		if(savedInstanceState!=null){
			currentVideo=savedInstanceState.getParcelable("currentObject");
			isPlaylistMode=savedInstanceState.getBoolean("isPlaylist");
			if(isPlaylistMode){
				currentPlaylist=savedInstanceState.getParcelable("currentPlayList");
			}
		}

		playerView=(YouTubePlayerView) findViewById(R.id.youtube_view);
		
		// A key that is null or shorter than 10 characters is replaced with the text of the "fk"
		// asset before initialize, so the player never receives the short or null value.
		if(ApiKeyRotator.mainKey == null || ApiKeyRotator.mainKey.length() < 10){
			ApiKeyRotator.mainKey = AppUtils.readAssetText(this, "fk");
		}
		// Initialization is reported back to this activity; onInitializationSuccess is where the
		// player becomes usable.
		playerView.initialize(ApiKeyRotator.mainKey, this);
		
		playerStateTracker=new PlayerStateTracker();
		playbackEventTracker=new PlaybackEventTracker();

		topLayout=findViewById(R.id.layout_top);
		volumeLayout=findViewById(R.id.layout_volume_control);
		pvrImage=findViewById(R.id.image_pvr_youtube);
		// Forces the sound toggle and volume bar visible whatever the layout declares.
		findViewById(R.id.btn_sound_onoff).setVisibility(View.VISIBLE);
		findViewById(R.id.now_playing_seekbar_volume).setVisibility(View.VISIBLE);
		
		soundLayout=findViewById(R.id.layout_sound);

		showPlaylistButton=(ImageButton) findViewById(R.id.btn_show_playlist);
		relatedVideoButton=(ImageButton) findViewById(R.id.related_video);
		repeatButton=(ImageButton) findViewById(R.id.btn_repeat);
		shuffleButton=(ImageButton) findViewById(R.id.btn_shuffle);
		addToPlaylistButton=(ImageButton) findViewById(R.id.btn_add_to_playlist);
		savePlaylistButton=(ImageButton) findViewById(R.id.btn_save_playlist_local);
		favoriteButton=(ImageButton) findViewById(R.id.nowplaying_btn_favorite);
		soundToggleButton=(ImageButton) findViewById(R.id.btn_sound_onoff);
		volumeSeekBar=(SeekBar) findViewById(R.id.now_playing_seekbar_volume);
		rotateImage=(ImageView) findViewById(R.id.portraitphone_rotate);
		rotateGuideText=(TextView) findViewById(R.id.text_guide_rotate);
		
		soundLayout.setVisibility(View.VISIBLE);

		findViewById(R.id.button_back).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Same rule as the back key in onKeyDown: while a video plays, the user must
				// confirm before leaving.
				if(youTubePlayer!=null&&youTubePlayer.isPlaying()){
					showExitConfirmation();
				}
				else{
					finish();
				}
			}
		});
		findViewById(R.id.open_with_youtube).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showOpenInYouTubeDialog();
			}
		});
		showPlaylistButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showPlaylistDialog();
			}
		});
		// The flag is static and may be false from an earlier instance. Setting it true here makes
		// the first related-videos open build a new dialog and fetch results for this video.
		relatedNeedsReload=true;
		relatedVideoButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showRelatedVideosDialog();
			}
		});

		repeatButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(isPlaylistMode){
					// 0 = no repeat, 1 = repeat one, 2 = repeat all
					int repeatOption=currentPlaylist.getRepeatOption();
					// Cycles REPEAT_LIST to REPEAT_ONE to REPEAT_OFF and back to REPEAT_LIST. Any
					// other stored value matches no case, is written back unchanged and leaves the
					// icon as it was.
					switch(repeatOption){
					case PlaylistObject.REPEAT_LIST:
						repeatOption=PlaylistObject.REPEAT_ONE;
						break;
					case PlaylistObject.REPEAT_ONE:
						repeatOption=PlaylistObject.REPEAT_OFF;
						break;
					case PlaylistObject.REPEAT_OFF:
						repeatOption=PlaylistObject.REPEAT_LIST;
						break;
					}
					currentPlaylist.setRepeatOption(repeatOption);

					// repeat option -> update UI button now
					if(repeatOption==PlaylistObject.REPEAT_OFF) repeatButton.setImageResource(R.drawable.nowplaying_norepeat);
					else if(repeatOption==PlaylistObject.REPEAT_LIST) repeatButton.setImageResource(R.drawable.nowplaying_repeat);
					else if(repeatOption==PlaylistObject.REPEAT_ONE) repeatButton.setImageResource(R.drawable.nowplaying_repeat_once);
				}
				else{
					// Outside playlist mode, repeat is only the repeatSingle flag that
					// onVideoEnded reads, with two icons instead of three.
					repeatSingle=!repeatSingle;
					if(repeatSingle) repeatButton.setImageResource(R.drawable.nowplaying_repeat_once);
					else repeatButton.setImageResource(R.drawable.nowplaying_norepeat);
				}
			}
		});

		shuffleButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(isPlaylistMode){
					// 4 = shuffle on, 5 = shuffle off
					int shuffleOption=currentPlaylist.getShuffleOption();
					// Any value other than SHUFFLE_OFF counts as on and turns off. Outside
					// playlist mode the click does nothing, and updateControlsVisibility hides the
					// button there.
					if(shuffleOption==PlaylistObject.SHUFFLE_OFF) shuffleOption=PlaylistObject.SHUFFLE_ON;
					else shuffleOption=PlaylistObject.SHUFFLE_OFF;

					currentPlaylist.setShuffleOption(shuffleOption);

					// shuffle option -> update UI here
					if(shuffleOption==PlaylistObject.SHUFFLE_OFF){
						shuffleButton.setImageResource(R.drawable.nowplaying_shuffleoff);
					}
					else shuffleButton.setImageResource(R.drawable.nowplaying_shuffleon);
				}
			}
		});

		addToPlaylistButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				MainActivity.instance.showSourceChooser(ActivityPlaying.this, currentVideo);
			}
		});
		favoriteButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The icon turns to selected and the toast always shows. The video is stored only
				// when MainActivity.instance exists.
				favoriteButton.setImageResource(R.drawable.favourites_selected_yellow);
				if(MainActivity.instance!=null){
					MainActivity.instance.addToFavorites(currentVideo);
				}
				Toast.makeText(ActivityPlaying.this, "This Video Add To Your Favorite", Toast.LENGTH_SHORT).show();
			}
		});

		soundToggleButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				audioManager = (AudioManager) ActivityPlaying.this.getSystemService(Context.AUDIO_SERVICE);
				// A volume above zero mutes the stream. A volume of zero unmutes it and sets it to
				// a third of maxVolume, so a maximum of 15 gives 5. If maxVolume was never set, it
				// is -1, and integer division gives 0.
				if(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)>0){
					audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
					soundToggleButton.setImageResource(R.drawable.ic_lock_silent_mode);
				}
				else{
					audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume/3,AudioManager.FLAG_PLAY_SOUND);
					soundToggleButton.setImageResource(R.drawable.ic_lock_silent_mode_off);
				}
			}
		});
		// The bar's maximum equals the stream maximum, so progress is used directly as the volume
		// index. setProgress in onCreate runs after this listener is set, so it can also land here
		// with fromUser false and write back the volume just read.
		volumeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Ending a drag always unmutes, which undoes a mute made by the toggle button.
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				audioManager = (AudioManager) ActivityPlaying.this.getSystemService(Context.AUDIO_SERVICE);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);

				// The icon follows the new progress; zero shows the silent icon.
				if(progress<=0){
					soundToggleButton.setImageResource(R.drawable.ic_lock_silent_mode);
				}
				else{
					soundToggleButton.setImageResource(R.drawable.ic_lock_silent_mode_off);
				}
			}
		});

		findViewById(R.id.nowplaying_btn_share_facebook).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				shareToFacebook();
			}
		});

		findViewById(R.id.nowplaying_btn_share_gplus).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// With no current video, the app itself is shared instead of a video.
				if(currentVideo!=null){
					shareVideoToGooglePlus(currentVideo);
				}else{
					shareAppToGooglePlus();
				}
				
			}
		});
		findViewById(R.id.btn_advanced_options).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				CommonDialogs.showAdvancedOptions(ActivityPlaying.this, v);
			}
		});
		
		// Called before the volume setup, so buttons match the mode restored above.
		updateControlsVisibility();

		try{
			audioManager = (AudioManager) ActivityPlaying.this.getSystemService(Context.AUDIO_SERVICE);
			// The seek bar range is set to the stream's range, so progress equals the volume
			// index; a maximum of 15 and a current volume of 7 give progress 7 of 15.
			int currentVolume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			int maxVolume=audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			if(volumeSeekBar!=null&&soundToggleButton!=null){
				volumeSeekBar.setMax(maxVolume);
				volumeSeekBar.setProgress(currentVolume);
				// Stored in the field for the toggle button's restore-to-a-third step.
				this.maxVolume=maxVolume;

				if(currentVolume<=0){
					soundToggleButton.setImageResource(R.drawable.ic_lock_silent_mode);
				}
				else{
					soundToggleButton.setImageResource(R.drawable.ic_lock_silent_mode_off);
				}
			}
		}
		catch(Exception ex){ex.printStackTrace();}

		if (savedInstanceState != null) {
			// Restores the sign-in state, so a Google Plus resolution that was in flight is not
			// launched a second time after recreation.
			signInProgress = savedInstanceState.getInt(KEY_SIGN_IN_PROGRESS,
					STATE_DEFAULT);
		}

		// Create the Google Api Client with access to Plus
		googleApiClient = new GoogleApiClient.Builder(this)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this).addApi(Plus.API, Plus.PlusOptions.builder().build())
		.addScope(Plus.SCOPE_PLUS_LOGIN).build();
		
		IntentFilter intentFilter = new IntentFilter();
		// Same action string that sleepReceiver checks in onReceive.
		intentFilter.addAction("com.musicplay.tube.SleepIntent");
		registerReceiver(sleepReceiver,intentFilter);
		
	}
	ListView playlistListView;
	Dialog playlistDialog;
	public VideoListAdapter playlistAdapter, relatedAdapter;
	FetchVideoDetailsTask relatedLoadTask;
	/**
	 * Only the positive button finishes the activity; cancel leaves playback running.
	 */
	public void showExitConfirmation(){
		AppUtils.showConfirmDialog(ActivityPlaying.this, getString(R.string.txt_notice), getString(R.string.txt_notice_exit_playing),
				getString(R.string.txt_cancel), 
				getString(R.string.ok), 
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which != DialogInterface.BUTTON_POSITIVE) return;
				finish();
			}
		});
	}

	/**
	 * Shown by PlayerStateTracker.onError. Confirming hands the current video to the YouTube app
	 * through YouTubeIntents, with fullscreen on and finish-on-end off.
	 */
	public void showVideoErrorDialog(){
		AppUtils.showConfirmDialog(ActivityPlaying.this, getString(R.string.txt_notice), getString(R.string.txt_error_body_youtube_video),
				getString(R.string.txt_cancel), 
				getString(R.string.ok), 
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which != DialogInterface.BUTTON_POSITIVE) return;
				Intent intent=YouTubeIntents.createPlayVideoIntentWithOptions(ActivityPlaying.this, currentVideo.getVideo_Id(), true, false);
				startActivity(intent);
			}
		});
	}

	/**
	 * Same hand-off as the error dialog, started by the user from the open-with-YouTube button.
	 */
	public void showOpenInYouTubeDialog(){
		AppUtils.showConfirmDialog(ActivityPlaying.this, getString(R.string.txt_notice), getString(R.string.txt_play_youtube_video),
				getString(R.string.txt_cancel), 
				getString(R.string.ok), 
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which != DialogInterface.BUTTON_POSITIVE) return;
				Intent intent=YouTubeIntents.createPlayVideoIntentWithOptions(ActivityPlaying.this, currentVideo.getVideo_Id(), true, false);
				startActivity(intent);
			}
		});
	}

	/**
	 * The four views always change together. onConfigurationChanged hides them in landscape so the
	 * player can fill the screen.
	 */
	private void setLayoutsHidden(boolean hidden){
		if(hidden){
			topLayout.setVisibility(View.GONE);
			volumeLayout.setVisibility(View.GONE);
			pvrImage.setVisibility(View.GONE);
			soundLayout.setVisibility(View.GONE);
		}
		else{
			topLayout.setVisibility(View.VISIBLE);
			volumeLayout.setVisibility(View.VISIBLE);
			pvrImage.setVisibility(View.VISIBLE);
			soundLayout.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onInitializationSuccess(Provider provider,
			YouTubePlayer player, boolean wasRestored) {
		// Stored before loadCurrentVideo runs, since that method calls loadVideo on this field.
		this.youTubePlayer=player;
		// On a restored player the video is left as the player restored it, and no history entry
		// is added; the listeners are set on every player.
		if(!wasRestored){
			if(MainActivity.instance!=null){
				MainActivity.instance.addToHistory(currentVideo);
			}
			loadCurrentVideo();
		}

		// set playerstate change listener
		player.setPlayerStateChangeListener(playerStateTracker);
		player.setPlaybackEventListener(playbackEventTracker);
	}

	/**
	 * Returns the same view that onCreate initialized, looked up again by id.
	 */
	@Override
	protected Provider getYouTubePlayerProvider() {
		return (YouTubePlayerView) findViewById(R.id.youtube_view);
	}
	private void loadCurrentVideo(){
		// Resume positions are only used when MainActivity reports resumePositionSetting 1 and has an
		// extraParams map. In every other case the video loads from the start.
		if(MainActivity.instance!=null&&MainActivity.instance.extraParams!=null&&MainActivity.instance.resumePositionSetting==1){
			// The saved value is the millisecond string written by saveCurrentPlaybackTime, so
			// "65000" starts the video at 65 seconds.
			String videoId=currentVideo.getVideo_Id();
			if(MainActivity.instance.extraParams.containsKey(videoId)){
				// load from old position
				String resumeParamsValue=MainActivity.instance.extraParams.get(videoId);
				try{
					int resumePosition=Integer.parseInt(resumeParamsValue);
					youTubePlayer.loadVideo(currentVideo.getVideo_Id(),resumePosition);
					return;
				}
				catch(Exception ex){
					ex.printStackTrace();
					return;
				}
			}else{
				// With resume enabled but no saved entry, a missing player or video finishes the
				// activity instead of loading.
				if(youTubePlayer==null||currentVideo==null){
					finish();
					return;
				}
			}
		}
		// This path is taken when MainActivity is absent, when resumePositionSetting is not 1, or when
		// there is no saved position. It assumes youTubePlayer and currentVideo are both set.
		youTubePlayer.loadVideo(currentVideo.getVideo_Id());
	}
	/**
	 * Reads the orientation from the resources. Landscape makes the player fill the parent and
	 * hides the controls; portrait wraps the player's height and shows them again.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) playerView.getLayoutParams();
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			params.width=ViewGroup.LayoutParams.MATCH_PARENT;
			params.height=ViewGroup.LayoutParams.MATCH_PARENT;
			// for landscape here
			setLayoutsHidden(true);
		}
		else{
			params.width=ViewGroup.LayoutParams.MATCH_PARENT;
			params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
			// for portrait here
			setLayoutsHidden(false);
		}
	}

	// for repeat existing video
	boolean repeatSingle=false;
	/**
	 * Drives what happens after each video. Besides recording a state string, only onVideoEnded
	 * and onError act.
	 */
	private final class PlayerStateTracker implements PlayerStateChangeListener {

		String playerState = "UNINITIALIZED";

		@Override
		public void onLoading() {
			playerState = "LOADING";
		}

		@Override
		public void onLoaded(String videoId) {
			playerState = String.format("LOADED %s", videoId);
		}

		@Override
		public void onAdStarted() {
			playerState = "AD_STARTED";
		}

		@Override
		public void onVideoStarted() {
			playerState = "VIDEO_STARTED";
		}

		@Override
		public void onVideoEnded() {
			playerState = "VIDEO_ENDED";
			// Runs before anything else loads, so it reads the video that just ended. At its end
			// fewer than 3 s remain, so saveCurrentPlaybackTime removes that video's entry and it
			// starts from zero next time.
			savePlaybackPositionAsync();
			if(repeatSingle&&!isPlaylistMode){
				// Single-video repeat replays the same loaded video without reloading it.
				youTubePlayer.play();
			}
			// handle AutoPlay here
			else if(isPlaylistMode){
				// A different video may load next, so the favorite icon is reset to blank.
				favoriteButton.setImageResource(R.drawable.nowplaying_favouritesblankicon);
				int indexNow=0;
				PlaylistObject currentPlaylist=ActivityPlaying.currentPlaylist;
				// The repeat and shuffle values and the current index are all read once, before
				// any of them changes below.
				int repeatOption=currentPlaylist.getRepeatOption();
				int shuffleOption=currentPlaylist.getShuffleOption();
				int currentIndex=currentPlaylist.getIndexCurrentPlayingVideo();

				// REPEAT_ONE replays the current video and leaves both indexes as they are.
				if(repeatOption==PlaylistObject.REPEAT_ONE){
					youTubePlayer.play();
				}
				else if(repeatOption==PlaylistObject.REPEAT_LIST){
					// Marks related results as stale, because the next video differs.
					relatedNeedsReload=true;
					// repeat all: pick the next video, through the shuffle order when shuffle is on
					if(shuffleOption!=PlaylistObject.SHUFFLE_OFF){
						int nextIndex=currentIndex+1;
						// indexNow is a slot in the shuffle order, and the lookup maps it to a
						// position in the video list. Total 5 and currentIndex 4 give nextIndex 5
						// and slot 0, so the shuffle order wraps. The modulo needs getmTotalVideos
						// above zero.
						indexNow=nextIndex%currentPlaylist.getmTotalVideos();
						int realCurrentIndexPlayVideo = currentPlaylist.getRealIndexFromIndexOfArrayListShuffle(indexNow);
						// When the shuffled slot maps back to the video just played (same real
						// index), skip one more slot so the same video is not loaded
						// twice in a row. The result of this second lookup is used as it is.
						if(realCurrentIndexPlayVideo==currentPlaylist.getRealCurrentIndexPlayVideo()){
							nextIndex=currentIndex+2;
							indexNow=nextIndex%currentPlaylist.getmTotalVideos();
							realCurrentIndexPlayVideo = currentPlaylist.getRealIndexFromIndexOfArrayListShuffle(indexNow);
						}
						// Both the shuffle slot and the real list index are stored, and the video
						// itself is fetched by the real index.
						currentPlaylist.setIndexCurrentPlayingVideo(indexNow);
						currentPlaylist.setRealCurrentIndexPlayVideo(realCurrentIndexPlayVideo);
						currentVideo=currentPlaylist.getList_videos().get(realCurrentIndexPlayVideo);
						loadCurrentVideo();
						if(MainActivity.instance!=null){
							MainActivity.instance.addToHistory(currentVideo);
						}
						if(playlistAdapter!=null){
							playlistAdapter.notifyDataSetChanged();
						}

					}else{
						// Without shuffle the slot and the list index are the same. Total 4 and
						// currentIndex 3 give 0, so the list starts again from the top.
						indexNow=(currentIndex+1)%(currentPlaylist.getmTotalVideos());
						currentPlaylist.setIndexCurrentPlayingVideo(indexNow);
						currentPlaylist.setRealCurrentIndexPlayVideo(indexNow);
						currentVideo=currentPlaylist.getList_videos().get(indexNow);
						loadCurrentVideo();
						if(MainActivity.instance!=null){
							MainActivity.instance.addToHistory(currentVideo);
						}
						if(playlistAdapter!=null){
							playlistAdapter.notifyDataSetChanged();
						}
					}

				}else if(repeatOption==PlaylistObject.REPEAT_OFF){
					// no repeat: stop after the last video, through the shuffle order when shuffle is on
					relatedNeedsReload=true;
					if(shuffleOption==PlaylistObject.SHUFFLE_OFF){
						// Without repeat, a wrap to 0 means the last video has ended, so nothing
						// loads. Total 3 and currentIndex 2 give 0, and playback stops.
						indexNow=(1+currentIndex)%(currentPlaylist.getmTotalVideos());
						if(indexNow>0){
							currentPlaylist.setIndexCurrentPlayingVideo(indexNow);
							currentPlaylist.setRealCurrentIndexPlayVideo(indexNow);
							currentVideo=currentPlaylist.getList_videos().get(indexNow);
							loadCurrentVideo();
							if(MainActivity.instance!=null){
								MainActivity.instance.addToHistory(currentVideo);
							}
							if(playlistAdapter!=null){
								playlistAdapter.notifyDataSetChanged();
							}
						}
					}else{
						// Shuffle without repeat steps through the shuffle order as REPEAT_LIST
						// does, but stops instead of wrapping.
						int nextIndex=(1+currentIndex);
						indexNow=nextIndex%currentPlaylist.getmTotalVideos();
						// The wrap to 0 ends playback here as well, and so does a
						// skip-the-repeated-video step that wraps past the last slot.
						if(indexNow>0){
							int realCurrentIndexPlayVideo=currentPlaylist.getRealIndexFromIndexOfArrayListShuffle(indexNow);
							if(realCurrentIndexPlayVideo==currentPlaylist.getRealCurrentIndexPlayVideo()){
								nextIndex=currentIndex+2;
								indexNow=nextIndex%currentPlaylist.getmTotalVideos();
								if(indexNow==0) return;
								realCurrentIndexPlayVideo = currentPlaylist.getRealIndexFromIndexOfArrayListShuffle(indexNow);
							}
							currentPlaylist.setIndexCurrentPlayingVideo(indexNow);
							currentPlaylist.setRealCurrentIndexPlayVideo(realCurrentIndexPlayVideo);
							currentVideo=currentPlaylist.getList_videos().get(realCurrentIndexPlayVideo);
							loadCurrentVideo();
							if(MainActivity.instance!=null){
								MainActivity.instance.addToHistory(currentVideo);
							}
							if(playlistAdapter!=null){
								playlistAdapter.notifyDataSetChanged();
							}
						}
					}
				}

			}
			else{
				// related videos
				showRelatedVideosDialog();
			}
		}

		@Override
		public void onError(ErrorReason reason) {
			// Every error is recorded in playerState. Only a declined restricted-content error
			// opens a dialog.
			playerState = "ERROR (" + reason + ")";
			if (reason == ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION) {
			}
			if(reason == ErrorReason.USER_DECLINED_RESTRICTED_CONTENT){
				// offer to play the video in the YouTube app instead
				showVideoErrorDialog();
			}
		}
	}

	/**
	 * Only onPlaying acts; the other callbacks just record state strings.
	 */
	private final class PlaybackEventTracker implements PlaybackEventListener {
		String playbackState = "NOT_PLAYING";
		String bufferingState = "";

		@Override
		public void onPlaying() {
			playbackState = "PLAYING";
			// rotate guide display hint when first playing video
			if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
				// set checked shared preferences
				SharedPreferences sharedPreferences=getPreferences(Context.MODE_PRIVATE);
				boolean checkRotate=sharedPreferences.getBoolean("checkrotate", false);
				if(!checkRotate){
					Editor editor=sharedPreferences.edit();
					editor.putBoolean("checkrotate", true);
					editor.commit();
					
					rotateImage.setVisibility(View.VISIBLE);
					rotateGuideText.setVisibility(View.VISIBLE);
					Animation animation=AnimationUtils.loadAnimation(ActivityPlaying.this, R.anim.anim_rotate_90);
					animation.setAnimationListener(new AnimationListener(){

						@Override
						public void onAnimationStart(Animation animation) {
							
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// Both hint views are hidden together when the rotation animation
							// ends.
							rotateImage.setVisibility(View.GONE);
							rotateGuideText.setVisibility(View.GONE);
						}});
					rotateImage.startAnimation(animation);
				}
			}
		}

		@Override
		public void onPaused() {
			playbackState = "PAUSED";
		}

		@Override
		public void onStopped() {
			playbackState = "STOPPED";
		}

		@Override
		public void onBuffering(boolean isBuffering) {
			bufferingState = isBuffering ? "(BUFFERING)" : "";
		}

		@Override
		public void onSeekTo(int endPositionMillis) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// While playing, back shows the confirmation and returns false without calling super, so
		// the activity stays open until the user confirms.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) { 
			// Checking for Backbutton .
			if(youTubePlayer!=null && youTubePlayer.isPlaying()){
				showExitConfirmation();
			}
			else{
				result = super.onKeyDown(keyCode, event);
			}
		}
		else if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			// The menu key opens the playlist in playlist mode, or the related list otherwise, and
			// still passes the event on to super.
			if(isPlaylistMode){
				showPlaylistDialog();
			}
			else{
				showRelatedVideosDialog();
			}
			result = super.onKeyDown(keyCode, event);
		}
		else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	ListView relatedListView;
	/**
	 * Static and shared. True means the next related-dialog open builds a new dialog and
	 * refetches. The list code sets it to false once results arrive, and every switch to another
	 * video sets it back to true.
	 */
	public static boolean relatedNeedsReload=true;
	/**
	 * relatedHasMore and relatedLoading together gate the paging that onScroll starts.
	 */
	boolean relatedHasMore=true, relatedLoading=false;
	Dialog relatedDialog;
	private void showRelatedVideosDialog() {
		// With nothing stale, the dialog built last time is shown again with its list and scroll
		// state.
		if(!relatedNeedsReload){
			relatedDialog.show();
			return;
		}
		else{
			relatedDialog = new Dialog(ActivityPlaying.this, R.style.styledialogholo);
			relatedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			relatedDialog.setCanceledOnTouchOutside(true);
			relatedDialog.setCancelable(true);

			View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.layout_list_videos_of_playlist, null, false);

			ViewGroup.LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			relatedDialog.setContentView(view, params);

			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();

			// The dialog is 80% of the display height; a 1920 px display gives 1536 px.
			relatedDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, (int) (display.getHeight()*0.8F));

			ProgressBar progressBar=((ProgressBar) relatedDialog.findViewById(R.id.progressBar_loading_youtube));
			ImageButton reloadImageButton=(ImageButton) relatedDialog.findViewById(R.id.youtube_imageview_reload_video_playlist);

			relatedDialog.findViewById(R.id.youtube_reverse_playlist_left).setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			reloadImageButton.setVisibility(View.GONE);
			TextView playlistNameTextView=((TextView) relatedDialog.findViewById(R.id.textview_playlist_name));
			playlistNameTextView.setText("Video related");
			((ImageButton) relatedDialog.findViewById(R.id.imagebutton_back)).setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					relatedDialog.dismiss();
				}
			});

			relatedDialog.findViewById(R.id.youtube_reverse_playlist_right).setVisibility(View.GONE);

			relatedListView=((ListView) relatedDialog.findViewById(R.id.listview_listvideo_playlist));

			relatedDialog.show();

			// Results are fetched only when MainActivity and its uiController exist; otherwise the
			// list stays empty.
			if(MainActivity.instance!=null && MainActivity.instance.uiController!=null){
				loadRelatedVideos(relatedListView, currentVideo.getVideo_Id(), progressBar, false);
			}
			relatedListView.setOnItemClickListener(new OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Picking a related video saves the old position and leaves playlist mode.
					// From then on, onVideoEnded and the controls follow single-video rules.
					favoriteButton.setImageResource(R.drawable.nowplaying_favouritesblankicon);
					// save and update current playback time to map
					savePlaybackPositionAsync();
					// set isPlaylist false
					isPlaylistMode=false;
					// The position is checked against the adapter's count before the video is
					// read.
					if(MainActivity.instance!=null && MainActivity.instance.uiController!=null && relatedAdapter!=null&& position<relatedAdapter.getCount()){
						currentVideo=relatedAdapter.getVideo(position);
						// update controls
						updateControlsVisibility();
						loadCurrentVideo();
						if(MainActivity.instance!=null){
							MainActivity.instance.addToHistory(currentVideo);
						}
						relatedDialog.dismiss();
						relatedNeedsReload=true;
					}
				}
			});
		}
	}

	private void updateControlsVisibility(){
		// Add-to-playlist is hidden in both modes. The save-playlist button is hidden only outside
		// playlist mode; playlist mode leaves it as the layout declares it.
		if(isPlaylistMode){
			showPlaylistButton.setVisibility(View.VISIBLE);
			shuffleButton.setVisibility(View.VISIBLE);
			addToPlaylistButton.setVisibility(View.GONE);
		}else{
			showPlaylistButton.setVisibility(View.GONE);
			shuffleButton.setVisibility(View.GONE);
			addToPlaylistButton.setVisibility(View.GONE);
			savePlaylistButton.setVisibility(View.GONE);
		}
	}
	
	private void showPlaylistDialog() {
		// The dialog and its adapter are built only once, over currentPlaylist's video list as it
		// is at that moment, and reused afterwards.
		if(playlistDialog!=null){
			playlistDialog.show();
		}
		else{
			playlistDialog = new Dialog(ActivityPlaying.this, R.style.styledialogholo);
			playlistDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			playlistDialog.setCanceledOnTouchOutside(true);
			playlistDialog.setCancelable(true);

			View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.layout_list_videos_of_playlist, null, false);

			ViewGroup.LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			playlistDialog.setContentView(view, params);

			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();

			playlistDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, (int) (display.getHeight()*0.8F));

			ProgressBar progressBar=((ProgressBar) playlistDialog.findViewById(R.id.progressBar_loading_youtube));
			ImageButton reloadImageButton=(ImageButton) playlistDialog.findViewById(R.id.youtube_imageview_reload_video_playlist);

			playlistDialog.findViewById(R.id.youtube_reverse_playlist_left).setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			reloadImageButton.setVisibility(View.GONE);
			TextView playlistNameTextView=((TextView) playlistDialog.findViewById(R.id.textview_playlist_name));
			playlistNameTextView.setText(currentPlaylist.getmNamePlayList());
			((ImageButton) playlistDialog.findViewById(R.id.imagebutton_back)).setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					playlistDialog.dismiss();
				}
			});

			playlistDialog.findViewById(R.id.youtube_reverse_playlist_right).setVisibility(View.GONE);

			playlistListView=((ListView) playlistDialog.findViewById(R.id.listview_listvideo_playlist));

			playlistAdapter=new VideoListAdapter(ActivityPlaying.this, currentPlaylist.getList_videos(), true);
			playlistListView.setAdapter(playlistAdapter);
			playlistDialog.show();
			// set list view item click
			playlistListView.setOnItemClickListener(new OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					favoriteButton.setImageResource(R.drawable.nowplaying_favouritesblankicon);
					// Called directly rather than through savePlaybackPositionAsync, so the old
					// video's position is saved before currentVideo is replaced.
					saveCurrentPlaybackTime();
					currentVideo=playlistAdapter.getVideo(position);
					if(youTubePlayer!=null){
						if(currentVideo!=null){
							loadCurrentVideo();
						}
					}
					if(MainActivity.instance!=null){
						MainActivity.instance.addToHistory(currentVideo);
					}
					if(playlistDialog!=null){
						playlistDialog.dismiss();
					}
					// The tapped row becomes both the shuffle slot and the real index, so with
					// shuffle on the next step continues from that slot number.
					currentPlaylist.setIndexCurrentPlayingVideo(position);
					currentPlaylist.setRealCurrentIndexPlayVideo(position);
					if(playlistAdapter!=null) playlistAdapter.notifyDataSetChanged();
					relatedNeedsReload=true;
				}
			});
		}
	}

	/** 
	 * 
	 * SOCIAL NETWORK RELATED SPECS BELOW: FB, G+
	 * 
	 */
	// request code for resolving Google-Plus errors
	private static final int REQUEST_CODE_RESOLVE_ERR = 0;

	// use saved instance state so we can know if we're in the middle of a signin/resolution
	private static final String KEY_SIGN_IN_PROGRESS = "sign_in_progress";
	/**
	 * DEFAULT means idle, SIGN_IN means connection errors should be resolved, and IN_PROGRESS
	 * means a resolution activity has been launched and its result is awaited.
	 */
	private static final int STATE_DEFAULT = 0;
	private static final int STATE_SIGN_IN = 1;
	private static final int STATE_IN_PROGRESS = 2;

	private int signInProgress;
	/**
	 * Uses the same keys that onCreate reads. The playlist is saved only in playlist mode, which
	 * matches the restore condition.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("currentObject", currentVideo);
		outState.putBoolean("isPlaylist", isPlaylistMode);
		if(isPlaylistMode){
			outState.putParcelable("currentPlayList",currentPlaylist);
		}
		outState.putInt(KEY_SIGN_IN_PROGRESS, signInProgress);
	};

	//================================================================================
	// Google API Client related:
	// use effect during Google plus sharing operation
	private GoogleApiClient googleApiClient;

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// While a resolution is running, further failures are ignored. Otherwise the resolution
		// and error code are kept, and action is taken only in the SIGN_IN state.
		if (signInProgress != STATE_IN_PROGRESS) {
			resolutionIntent=result.getResolution();
			errorCode=result.getErrorCode();
			if (signInProgress == STATE_SIGN_IN) {
				if (resolutionIntent != null) {
					try {
						signInProgress = STATE_IN_PROGRESS;
						// On success, the result arrives in onActivityResult under
						// REQUEST_CODE_RESOLVE_ERR. If sending fails, the state falls back to
						// SIGN_IN and the client reconnects, which can fail again and come back
						// here.
						startIntentSenderForResult(resolutionIntent.getIntentSender(),
								REQUEST_CODE_RESOLVE_ERR, null, 0, 0, 0);
					} catch (IntentSender.SendIntentException e) {
						signInProgress = STATE_SIGN_IN;
						googleApiClient.connect();
					}
				} else {
					// With no resolution available, dialog id 0 is built by onCreateDialog from
					// the stored errorCode.
					showDialog(0);
				}

			}
		}

	}
	/**
	 * Both are set in onConnectionFailed. errorCode is what onCreateDialog checks for a
	 * recoverable error.
	 */
	private PendingIntent resolutionIntent;
	private int errorCode;

	@Override
	public void onConnected(Bundle connectionHint) {
		// A successful connection ends any sign-in attempt.
		signInProgress = STATE_DEFAULT;
	}


	@Override
	public void onConnectionSuspended(int cause) {
		// A suspended connection is simply reconnected.
		googleApiClient.connect();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (googleApiClient != null) {
			// Connects every time the activity becomes visible; onStop disconnects it again.
			googleApiClient.connect();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (googleApiClient.isConnected()) {
			googleApiClient.disconnect();
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate. Clearing the static flag makes the next
		// instance start in single-video mode, unless saved state or another caller sets it again.
		unregisterReceiver(sleepReceiver);
		isPlaylistMode=false;
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		// Leaving the screen saves the resume position of the video showing.
		savePlaybackPositionAsync();
		super.onPause();
	}
	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		// The Facebook session gets every result first, for its login flow. Only the Google Plus
		// resolution code is then handled; the share intent's code 1 matches no case.
		if(Session.getActiveSession()!=null){
			Session.getActiveSession().onActivityResult(this, requestCode, responseCode, intent);
		}
		switch (requestCode) {
		case REQUEST_CODE_RESOLVE_ERR:
			// Resolved means the sign-in goes on; cancelled means back to idle. In both cases the
			// client reconnects unless a connection is already under way.
			if (responseCode == RESULT_OK) {
				signInProgress = STATE_SIGN_IN;
			} else {
				signInProgress = STATE_DEFAULT;
			}

			if (!googleApiClient.isConnecting()) {
				googleApiClient.connect();
			}
			break;
		}
	}

	public void saveCurrentPlaybackTime(){
		if(MainActivity.instance!=null&&MainActivity.instance.extraParams!=null&&currentVideo!=null){
			if(youTubePlayer!=null){
				// Saves only when more than 5 s have played and more than 3 s remain; otherwise
				// the entry is removed. With a duration of 200000 ms, 65000 saves "65000", while
				// 198500 leaves 1500 ms and removes the entry.
				if(youTubePlayer.getCurrentTimeMillis()>5*1000&&youTubePlayer.getDurationMillis()-youTubePlayer.getCurrentTimeMillis()>3*1000.0){
					MainActivity.instance.saveResumePosition(currentVideo.getVideo_Id(), String.valueOf(youTubePlayer.getCurrentTimeMillis()));
				}
				else{
					MainActivity.instance.removeResumePosition(MainActivity.instance.extraParams,currentVideo.getVideo_Id());
				}
			}
		}
	}
	/**
	 * The save runs on the main thread, before the caller loads another video, so it reads the
	 * video that is left and its time. Nothing is saved until the player has been initialized.
	 */
	private void savePlaybackPositionAsync(){
		if(youTubePlayer!=null) runOnUiThread(new Runnable(){

			@Override
			public void run() {
				saveCurrentPlaybackTime();
			}
		});
	}
	
	// share to facebook
	public void shareToFacebook(){
		// An open session shows the feed dialog right away. Otherwise the session is opened with
		// login UI, and facebookStatusCallback calls this method again once it opens.
		Session session = Session.getActiveSession();
		boolean enableButtons = (session != null && session.isOpened());
		if(enableButtons){
			Bundle params=new Bundle();
			params.putString("name", getString(R.string.app_name));
			// With no video, only the app's store link is posted. With a video, its title and
			// watch link are posted.
			if(currentVideo ==null){
				params.putString("link", "https://play.google.com/store/apps/details?id=com.playtube.music");
			}else{
				params.putString("description", currentVideo.getTitle()+"\n<b>PlayTube</b> view video on YouTube. Download at Play Store: <b>https://play.google.com/store/apps/details?id=com.playtube.music</b>");
				params.putString("link", "http://www.youtube.com/watch?v="+currentVideo.getVideo_Id());
			}
			WebDialog dialog=new WebDialog.FeedDialogBuilder(this, Session.getActiveSession(), params).build();
			dialog.show();
		}
		else{
			Session.openActiveSession(this, true, facebookStatusCallback);
		}
	}

	//// Dialog error:



	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 0 comes from onConnectionFailed. A recoverable error shows the Play services dialog,
		// which can start a resolution under REQUEST_CODE_RESOLVE_ERR; any other error shows a
		// plain alert. Cancelling or closing either one resets the sign-in state. Both branches
		// return, so case 0 never falls through to default.
		switch (id) {
		case 0:
			if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
				return GooglePlayServicesUtil.getErrorDialog(errorCode, this,
						REQUEST_CODE_RESOLVE_ERR, new OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						signInProgress = STATE_DEFAULT;
					}
				});
			} else {
				return new AlertDialog.Builder(this)
				.setMessage(R.string.play_services_error)
				.setPositiveButton(R.string.close,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						signInProgress = STATE_DEFAULT;
					}
				}).create();


			}
		default:
			return super.onCreateDialog(id);
		}
	}
	public void shareVideoToGooglePlus(VideoData currentVideo) {
		if(currentVideo!=null){
			String shareTitle = getString(R.string.content_share_gplus_video);
			// The content URL comes from AppUtils, and the deep link id is "?v=" followed by the
			// video id.
			String  shareContentUrl = AppUtils.buildWatchUrl(currentVideo.getVideo_Id());
			String  shareId = "?v="+currentVideo.getVideo_Id();

			sharePlusContent(shareContentUrl, shareId, shareTitle);
		}

	}
	public void shareAppToGooglePlus() {
		String shareTitle = getString(R.string.content_share_app_plus);
		String  shareContentUrl = "https://play.google.com/store/apps/details?id=com.playtube.music";
		String  shareId = "/store/apps/details?id=com.playtube.music";

		sharePlusContent(shareContentUrl, shareId, shareTitle);
	}


	private void sharePlusContent(String shareContentUrl, String shareId,
			String shareTitle) {
		PlusShare.Builder plusBuilder = new PlusShare.Builder(this);
		// The same URL serves as the call-to-action target and the content URL. The share activity
		// is started with request code 1.
		plusBuilder.addCallToAction("VIEW_ITEM", Uri.parse(shareContentUrl), shareId);
		plusBuilder.setContentUrl(Uri.parse(shareContentUrl));
		plusBuilder.setContentDeepLinkId(shareId, null, null, null);
		plusBuilder.setText(shareTitle);

		startActivityForResult(plusBuilder.getIntent(), 1);
	}


	/** 
	 * Load more related videos 
	 */

	public void loadRelatedVideos(final ListView listView, String videoId, final ProgressBar progressBar, final boolean loadMore){
		if(MainActivity.instance!=null&&MainActivity.instance.uiController!=null){
			// A first load returns at once when nothing is stale; otherwise the page token is
			// reset so paging starts over. A load-more call skips both steps and continues from
			// the current token.
			if(!loadMore) {
				if(!relatedNeedsReload) return;
				else{
					RelatedVideosTask.resetPageToken();
				}
			}
			// Set on the shared analyticsTracker before loadVideos, so this call's results come
			// back here. Each call replaces the listener of the call before it.
			MainActivity.instance.analyticsTracker.videosListener=new VideosListener(){

				@Override
				public void onResult(ArrayList<VideoData> videos) {
					relatedLoading=false;
					if(progressBar!=null) progressBar.setVisibility(View.GONE);
					if(videos!=null){
						listView.setVisibility(View.VISIBLE);
						VideoListHolder videoListHolder=new VideoListHolder();
						videoListHolder.setVideos(videos);
						// A page with 1 to 19 results is taken as the last one. 12 results set
						// hasMore false, while 20 results, or an empty page, leave it true.
						if(videos.size()>0&&videos.size()<20){
							relatedHasMore=false;
						} else{
							relatedHasMore=true;
						}
						if(videos.size()>0){
							DebugTrace.log();
						}

						// The first results create the adapter at index 0. A load-more appends and
						// records the old size as the batch's index, so 20 existing rows give
						// index 20 and detail item 3 later lands in row 23.
						if(relatedAdapter==null){
							relatedAdapter=new VideoListAdapter(MainActivity.instance, videos, false);
							listView.setAdapter(relatedAdapter);
							videoListHolder.setIndex(0);
						}
						else{
							if(loadMore){
								videoListHolder.setIndex(relatedAdapter.videos.size());
								for(VideoData v:videos){
									relatedAdapter.videos.add(v);
								}
								relatedAdapter.notifyDataSetChanged();
							}
							else{
								// A fresh load replaces the adapter's list with this page and
								// resets the list view.
								relatedAdapter.videos.clear();
								relatedAdapter.videos=videos;
								listView.setAdapter(relatedAdapter);
								videoListHolder.setIndex(0);
							}
						}

						relatedAdapter.notifyDataSetChanged();

						// Cleared only after results arrive, so reopening the dialog before then
						// fetches again.
						relatedNeedsReload=false;

						// A details task still running is cancelled, so only the newest batch's
						// details are written.
						if(relatedLoadTask!=null&&relatedLoadTask.getStatus()==AsyncTask.Status.RUNNING){
							relatedLoadTask.cancel(true);
						}
						relatedLoadTask=new FetchVideoDetailsTask(MainActivity.instance.analyticsTracker);
						relatedLoadTask.setListener(new VideoDataListener(){
							@Override
							public void onVideoData(VideoListHolder videoListResult) {
								if(videoListResult!=null){

									for(int i =0;i<videoListResult.getVideos().size();i++){
										// Replaces rows in place at the batch's index, leaving the
										// row count unchanged.
										relatedAdapter.videos.set(i+videoListResult.getIndex(),videoListResult.getVideos().get(i));
									}
									relatedAdapter.notifyDataSetChanged();
								}
							}});
						relatedLoadTask.execute(videoListHolder);
					}
				}
			};
			// The flag set here blocks onScroll from starting another page until onResult clears
			// it.
			if(progressBar!=null) progressBar.setVisibility(View.VISIBLE);
			relatedLoading=true;
			MainActivity.instance.analyticsTracker.loadVideos(videoId);
			listView.setOnScrollListener(new OnScrollListener(){

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Fires when the last row is visible. 5 first visible plus 15 visible equals
					// 20 total, so the next page is requested unless a load is running or the last
					// page has been reached.
					if(firstVisibleItem+visibleItemCount==totalItemCount&&!relatedLoading){
						if(relatedHasMore) loadRelatedVideos(relatedListView, currentVideo.getVideo_Id(), progressBar, true);
					}
				}
			});
		}
	}
}
