/*
 * Runs a floating-window service in which each popup window plays one video through its own
 * VideoView and MediaController, and these are stored in maps keyed by window id.
 * createWindowContent inflates the window, wires a new controller and calls playVideo for the
 * static currentVideo. When currentPlaylist is set at that moment, the window starts in playlist
 * mode. A video with isSDCardVideo set is played from a path on the main thread; any other is
 * resolved by PlayTask in the background, and its onPostExecute sets the stream URI and installs
 * prepare handlers. Completion and error listeners move through the playlist with playNextVideo.
 * Hiding a window saves its position and showing it again resumes there.
 */
package com.welvabex.enginepopout;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.billing.PurchaseManager;
import com.cache.download.CacheTask;
import com.cache.download.CacheCheckTask;
import com.librarywindow.popout.CheckWin;
import com.librarywindow.popout.ui.Window;
import com.playtube.music.R;
import com.miberix.data.PlaylistObject;
import com.miberix.data.VideoData;
import com.welvabex.engine.LocalFileSource;
import com.welvabex.engine.PlaylistSource;
import com.welvabex.engine.StreamLookup;
import com.welvabex.engine.StreamOption;
import com.welvabex.engine.VideoIdSource;
import com.welvabex.engine.VideoSource;
import com.welvabex.list.VideoTitleAdapter;
import com.welvabex.popup.DropDownPopup;
import com.welvabex.tube.MainActivity;
import com.welvabex.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Several fields below (videoView, rootView, controller and the loading views) hold only the most
 * recently created window's views. Each createWindowContent call overwrites them, so code that
 * acts on one window looks its objects up in the per-window maps instead.
 */
@SuppressWarnings("deprecation")
public class WidgetsWindow extends MultiWindow {
	/**
	 * Set in onCreate so that other code can reach the running service through this static field.
	 */
	public static WidgetsWindow instance = null;
	VideoView videoView = null;
	View rootView = null;
	View controlsView = null;
	View overlayView = null;
	protected ProgressBar loadingBar;
	protected TextView loadingText;
	/**
	 * createWindowContent reads this field to choose what a new window plays, and playVideo
	 * overwrites it. The controller title is always taken from it, so it names the video most
	 * recently started in any window.
	 */
	public static VideoData currentVideo = null;
	public static VideoData lastVideo = null;
	/**
	 * The three hint strings are shown as toasts only when MainActivity.instance is null, that is,
	 * when no activity is running to show help itself.
	 */
	public static String moveHint = "TOUCH and DRAG to move WINDOW";
	public static String touchHint = "USE 2 FINGERS to RESIZE: ZOOM OUT - ZOOM IN";
	public static String minimizeHint = "CLICK MINIMIZE, MAXIMIZE button on TOP-RIGHT of each WINDOW to hide/full SCREEN";
	/**
	 * Besides giving restore messages their title, a window's entry here acts as a liveness flag.
	 * onCloseWindow removes it, and the error paths advance the playlist only while the key is
	 * still present.
	 */
	HashMap<Integer, VideoData> videoByWindow = new HashMap<Integer, VideoData>();
	HashMap<Integer, VideoView> viewByWindow = new HashMap<Integer, VideoView>();
	HashMap<Integer, MediaController> controllerByWindow = new HashMap<Integer, MediaController>();
	/**
	 * Holds the playback position read at onHideWindow and replayed in onShowWindow. Only a value
	 * above zero triggers a seek.
	 */
	HashMap<Integer, Integer> positionByWindow = new HashMap<Integer, Integer>();
	/**
	 * Holds each window's control panel, which the controller's show and hide listeners make
	 * visible or gone.
	 */
	HashMap<Integer, View> controlsByWindow = new HashMap<Integer, View>();
	ListView playlistView ;
	/**
	 * When this is non-null at the time a window is created, the new controller gets this playlist
	 * and starts in playlist mode.
	 */
	public static PlaylistObject currentPlaylist = null; 
	/**
	 * Records the id of the window created last.
	 */
	int currentWindowId=-1;
	MediaController controller;
	@Override
	public void onCreate() {
		super.onCreate();
		// The instance is published only after super.onCreate has run.
		instance = this;
	}

	
	/**
	 * Pairs a status string with the controller whose statusText should show it, because
	 * publishProgress carries a single value type.
	 */
	private final class StatusUpdate {
		public String text;
		public MediaController controller;

		public StatusUpdate(String text, MediaController controller) {
			this.text = text;
			this.controller = controller;
		}
	}

	/**
	 * Carries the controller, the view and the video id from doInBackground to onPostExecute.
	 */
	final class PlayRequest {
		public MediaController controller;
		public VideoView view;
		public String url;
	}

	/**
	 * The stream lookup runs off the main thread in doInBackground. All view changes happen in
	 * onPostExecute and onProgressUpdate, which run on the main thread. isCancelled is checked
	 * again inside the prepare callback, so a task cancelled late does not start playback.
	 */
	final class PlayTask extends AsyncTask<VideoSource, StatusUpdate, PlayRequest> {
		private boolean errorShown = false;

		@Override
		protected PlayRequest doInBackground(VideoSource... sources) {
			PlayRequest request = new PlayRequest();
			request.controller = sources[0].controller;
			request.view = sources[0].videoView;
			// getVideoId returns the id that playVideo stored with setVideoId, not a stream URL.
			// It is later handed to the cache tasks as their key.
			request.url = request.view.getVideoId();
			request.controller.qualityManager = StreamLookup.lookup(sources[0], MainActivity.instance.autoCacheSetting == 1);
			return request;
		}
	
		@Override
		protected void onPostExecute(final PlayRequest request) {
			super.onPostExecute(request);
			try {
				if (!isCancelled()) {
					// A saved copy and a failed lookup skip quality selection here; a saved copy
					// is played from localPath further down.
					if (request.controller.qualityManager == null || request.controller.qualityManager.isLocal) {
						// Do nothing.
					}
					else {
						// The option matching defaultItag is selected before updateControls runs,
						// so the quality label and popup reflect that choice.
						request.controller.qualityManager.setSelected(request.controller.qualityManager.formatForItag(request.controller.defaultItag));
					}
					// setupPlaylist must run before updateControls, because the playlist button
					// handler set up there reads controller.playlistAdapter.
					if(request.controller.isPlaylistMode){
						setupPlaylist(WidgetsWindow.this,request.controller,request.view);
					}
					updateControls(WidgetsWindow.this,request.controller,request.view);
					// A failed lookup shows the network message when no connection is available
					// and the generic unknown-error text otherwise.
					if (request.controller.qualityManager == null) {
						String errorMsg = MainActivity.instance.getString(R.string.VideoView_error_text_unknown);
						if (!AppUtils.isNetworkAvailable(MainActivity.instance))errorMsg = MainActivity.instance.getString(R.string.error_msg_network);
						request.controller.progressBar.setVisibility(View.GONE);
						request.controller.statusText.setVisibility(View.VISIBLE);
						request.controller.statusText.setText(errorMsg);
						if(request.controller.isPlaylistMode){
							// Auto-advance needs both playNextOnErrorSetting equal to 1 and a live
							// network. The toast appears only while showNextAlert is true, and the
							// flag is then cleared so the toast is not repeated on later failures.
							if(MainActivity.instance.playNextOnErrorSetting==1 && AppUtils.isNetworkAvailable(MainActivity.instance)){
								request.controller.refreshState();
								if(request.controller.showNextAlert){
									request.controller.showNextAlert = false;
									Toast.makeText(getApplicationContext(), MainActivity.instance.getString(R.string.txt_alert_error_playnext_video), Toast.LENGTH_SHORT).show();
								}
								// If the window was closed while the lookup ran, its id is gone
								// from videoByWindow and nothing further is played.
								if(videoByWindow.containsKey(request.controller.windowId))
									playNextVideo(WidgetsWindow.this,request.controller,request.view);
							}
							else 
								showPlaybackError(WidgetsWindow.this);
						}
						else
							showPlaybackError(WidgetsWindow.this);
					}
					else {
						// The buffering status follows MainActivity.videoQuality. Values 13 and 17
						// give the low-quality text, 36 the medium text and 18 the good text; 22
						// and any other value give the high-quality text.
						if (!request.controller.qualityManager.isLocal){
							if (MainActivity.instance.videoQuality == 13) {
								this.publishProgress(new StatusUpdate(MainActivity.bufferingLowQualityStatus,request.controller));
							}
							else if (MainActivity.instance.videoQuality == 17) {
								this.publishProgress(new StatusUpdate(MainActivity.bufferingLowQualityStatus,request.controller));							
							}
							else if (MainActivity.instance.videoQuality == 36) {
								this.publishProgress(new StatusUpdate(MainActivity.bufferingMediumQualityStatus,request.controller));							
							}
							else if (MainActivity.instance.videoQuality == 18) {
								this.publishProgress(new StatusUpdate(MainActivity.bufferingGoodQualityStatus,request.controller));
							}
							else if (MainActivity.instance.videoQuality == 22) {
								this.publishProgress(new StatusUpdate(MainActivity.bufferingHighQualityStatus, request.controller));
							}
							else{
								this.publishProgress(new StatusUpdate(MainActivity.bufferingHighQualityStatus, request.controller));
							}
							// The URI comes from whichever option formatForItag(defaultItag)
							// returns. A null there throws, and the catch block below then shows
							// the error.
							request.controller.qualityManager.setSelected(request.controller.qualityManager.formatForItag(request.controller.defaultItag));
							request.view.setVisibility(View.VISIBLE);
							request.view.setVideoURI(Uri.parse(request.controller.qualityManager.getSelected().getUrl()));
							
							if (MainActivity.instance.autoCacheSetting == 1) {
								// Auto-caching always downloads the option with format code 18,
								// whatever quality is playing; formatForItag(18) must not return
								// null here.
								CacheTask task = new CacheTask(request.controller.qualityManager.formatForItag(18).getUrl(), request.url);
								task.execute();
							}
						}
						else {
							// For a saved copy, the view plays localPath directly and no stream
							// URL is used.
							request.view.setVisibility(View.VISIBLE);
							request.view.setVideoPath(request.controller.qualityManager.localPath);
							
							if (MainActivity.instance.autoCacheSetting == 1){
								// With auto-caching on, a saved copy is only checked by
								// CacheCheckTask under the same video id, not downloaded again.
								new CacheCheckTask(request.url).execute();														
							}
						}
						// Cancellation is checked once more because the steps above may have taken
						// time on the main thread.
						if (!isCancelled()) {
							// The controller is registered here so that onShowWindow can reattach
							// its show and hide listeners later.
							controllerByWindow.put(request.controller.windowId,  request.controller);
							request.controller.setFileName(currentVideo.getTitle());
							request.controller.show(360000);
							request.view.setKeepScreenOn(true);
							request.view.requestFocus();
							// The prepare listener does the per-video start work: it clears the
							// error state, hides the loading views, seeks and starts playback.
							request.view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

								@Override
								public void onPrepared(MediaPlayer mp) {
									if (!isCancelled()) {		
										// Resetting errorCount here means the three-retry limit in
										// playVideo's error listener counts only failures in a
										// row.
										request.controller.errorCount = 0;
										request.controller.progressBar.setVisibility(View.GONE);
										request.controller.statusText.setVisibility(View.GONE);

										if(MainActivity.instance==null){
											Toast.makeText(getApplicationContext(), WidgetsWindow.minimizeHint, Toast.LENGTH_LONG).show();
										}else{
											// The COUNTHELP_TUBENOW counter is incremented while
											// it is below 11, so it stops at 11. First prepare: it
											// reads 0 and writes 1. Second: it reads 1 and writes
											// 2. Third: it reads 2, which is above 1, so
											// isDataReady is set to false from then on.
											SharedPreferences prefs  = MainActivity.instance.getPreferences(MODE_PRIVATE);
											int countHelpTubeNow = prefs.getInt("COUNTHELP_TUBENOW", 0);
											if(countHelpTubeNow<11){
												SharedPreferences.Editor editor = prefs.edit();
												editor.putInt("COUNTHELP_TUBENOW", countHelpTubeNow + 1);
												editor.commit();
											}
											if(countHelpTubeNow>1){
												MainActivity.instance.isDataReady = false;
											}
											
											MainActivity.doNothing();
										}
										
										// Resuming from history wins over the saved per-video
										// position; currentPlayingPosition is where the in-app
										// player stopped, in milliseconds for seekTo.
										if(MainActivity.instance!=null && MainActivity.instance.isLoadingHistory && MainActivity.instance.currentPlayingPosition>0){
											request.view.seekTo(MainActivity.instance.currentPlayingPosition);
										}else{
											if(MainActivity.instance!=null && MainActivity.instance.resumePositionSetting==1){

												// extraParams maps a video id to a saved position
												// string. A value that does not parse as an int is
												// logged and playback starts from the beginning.
												String vID=request.view.getVideoId();
												if(MainActivity.instance.extraParams.containsKey(vID)){
													String lastTimeStr = MainActivity.instance.extraParams.get(vID);
													try{
														int lastTime=Integer.parseInt(lastTimeStr);
														request.view.seekTo(lastTime);
													}catch(Exception ex){														
														ex.printStackTrace();
													}
												}
											}
										}
										
										// start is called after any seekTo, so playback begins at
										// the resume point.
										request.view.start();										
										request.controller.refreshState();
										
										// Clearing isLoadingHistory makes the history position
										// apply only to the first video prepared after loading
										// history.
										if(MainActivity.instance!=null)MainActivity.instance.isLoadingHistory =false;
									}
								}

							});
						}
					}
				}
			}
			catch (Exception e) {
				// Any exception thrown while setting up playback lands here; the retry counter is
				// cleared and, if no error has been shown yet, the message and toast are
				// displayed.
				if (request != null) request.controller.errorCount = 0;
				
				Log.e(getClass().getSimpleName(), "Error playing video!", e);
				if (!errorShown) {
					String errorMsg = MainActivity.instance.getString(R.string.VideoView_error_text_unknown);
					if (!AppUtils.isNetworkAvailable(MainActivity.instance))errorMsg = MainActivity.instance.getString(R.string.error_msg_network);
					if (request != null) {
						request.controller.progressBar.setVisibility(View.GONE);
						request.controller.statusText.setVisibility(View.VISIBLE);
						request.controller.statusText.setText(errorMsg);
					}
					showPlaybackError(WidgetsWindow.this);
				}
			}
		}

		@Override
		protected void onProgressUpdate(StatusUpdate... status) {
			super.onProgressUpdate(status);
			showStatus(status[0].text,status[0].controller);
		}
	}

	private void showToast (String text)
	{
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
	}

	/**
	 * The two special status strings produce a hint toast only when no activity exists. The text
	 * itself is always written to the controller's statusText, and a failure there is logged
	 * rather than thrown.
	 */
	public final void showStatus(String text,MediaController controller) {
		if(text.equalsIgnoreCase(MainActivity.bandwidthStatus)){
			if(MainActivity.instance==null)Toast.makeText(getApplicationContext(), WidgetsWindow.moveHint, Toast.LENGTH_LONG).show();
			else{
				MainActivity.doNothing();
			}
		}else if(text.equalsIgnoreCase(MainActivity.connectMessage)){
			if(MainActivity.instance==null)Toast.makeText(getApplicationContext(), WidgetsWindow.touchHint, Toast.LENGTH_LONG).show();
			else{
				MainActivity.doNothing();
			}
		}
		
		try {			
			controller.statusText.setText(text);
		}
		catch (Exception e) {
			Log.e(getClass().getSimpleName(), "Error updating video status!", e);
		}
	}

	// Repeat options: 0 none, 1 one, 2 all.
	private static void setRepeatIcon(MediaController controller, int option) {
		// A value other than these three constants leaves the current icon unchanged.
		if (option==PlaylistObject.REPEAT_OFF)
			controller.repeatButton.setImageResource(R.drawable.nowplaying_norepeat);
		else if (option == PlaylistObject.REPEAT_LIST)
			controller.repeatButton.setImageResource( R.drawable.nowplaying_repeat);
		else if (option == PlaylistObject.REPEAT_ONE)
			controller.repeatButton.setImageResource(R.drawable.nowplaying_repeat_once);
	}

	// Shuffle options: 5 off, anything else on.
	static void setShuffleIcon(MediaController controller, int option) {
		// Any value other than SHUFFLE_OFF shows the shuffle-on icon.
		if (option == PlaylistObject.SHUFFLE_OFF) {
			controller.shuffleButton.setImageResource(R.drawable.nowplaying_shuffleoff);
		}
		else {
			controller.shuffleButton.setImageResource( R.drawable.nowplaying_shuffleon);
		}
	}

	/**
	 * The adapter is created once per controller. Later calls, made after each lookup in playlist
	 * mode, only refresh the list so it shows the new selection.
	 */
	private static void setupPlaylist(final WidgetsWindow window, final MediaController controller, final VideoView view) {
		if (controller.playlistAdapter == null) {
			controller.playlistAdapter = new VideoTitleAdapter(window, controller.playlist.getList_videos(), true);
			controller.playlistView.setAdapter(controller.playlistAdapter);
			controller.selectPlayingItem();
			controller.playlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					// A tap sets both the playing index and the real index to the tapped row. It
					// therefore picks that exact item even with shuffle on, and later advances
					// continue from that index.
					controller.getPlaylist().setIndexCurrentPlayingVideo(position);
					controller.getPlaylist().setRealCurrentIndexPlayVideo(position);
					controller.playlistAdapter.selectedPosition = controller.playlist.getRealCurrentIndexPlayVideo();
					controller.playlistAdapter.notifyDataSetChanged();
					controller.hidePlaylist();
					controller.playlistButton.setImageResource(R.drawable.ic_action_morevideo);
					// Playback of the tapped item goes through playVideo as a new video in the
					// same window, view and controller.
					window.playVideo(controller.playlistAdapter.getVideo(position), false, view, controller);
				}
			});
		}
		else {
			controller.playlistAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Only the quality label is toggled. playVideo hides it before each load, and updateControls
	 * shows it again once options exist.
	 */
	private static void setControlsVisible(MediaController controller, boolean visible) {
		if (controller.qualityText != null) {
			if (visible) {
				controller.qualityText.setVisibility(View.VISIBLE);
			}
			else {
				controller.qualityText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Called after every lookup or local load. Each call rebuilds the quality popup from the
	 * current options and re-registers the completion and button listeners, replacing those set
	 * for the previous video.
	 */
	private static void updateControls(final WidgetsWindow window, final MediaController controller, final VideoView view) {
		if(controller==null)return;
		// The quality controls appear only when a label view exists and the lookup returned at
		// least one option; a failed lookup or a local copy with no options hides the label.
		boolean hasStreams = (controller.qualityText != null && controller.qualityManager != null && controller.qualityManager.getFormats() != null && controller.qualityManager.getFormats().size() > 0);
		if (hasStreams && controller.qualityManager.getSelected() != null) {
			setControlsVisible(controller, true);

			controller.qualityText.setText(controller.qualityManager.getSelected().getLabel());

			controller.qualityText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					controller.playerSettings.show(controller.qualityText, 0, true);
				}
			});

			// The popup is created after the click listener above is set. This works because the
			// listener reads controller.playerSettings only when clicked.
			controller.playerSettings = new DropDownPopup(MainActivity.instance);
            
            LinearLayout content = new LinearLayout(MainActivity.instance);
            content.setOrientation(LinearLayout.VERTICAL);
            for (final StreamOption option : controller.qualityManager.getFormats()) {
            	ViewGroup viewGroup = (ViewGroup)controller.playerSettings.inflater.inflate(R.layout.drop_down_list_item, null);
            	viewGroup.findViewById(R.id.icon).setVisibility(View.GONE);
            	((TextView)viewGroup.findViewById(R.id.description)).setText(option.getLabel());
            	content.addView(viewGroup);
            	viewGroup.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Choosing a different label switches streams in place: the current
						// position is read, the new URI is set and the view seeks back to the same
						// point.
						if (!option.getLabel().equals(controller.qualityManager.getSelected().getLabel())) {
							controller.qualityManager.setSelected(option);
							int position = view.getCurrentPosition();
							view.setVideoURI(Uri.parse(controller.qualityManager.getSelected().getUrl()));
							controller.qualityText.setText(option.getLabel());
							view.seekTo(position);
							controller.show(3600000);
							
							// getItag is parsed as an int, and a non-numeric value throws here.
							// Only codes 17, 36, 18 and 22 are remembered as defaultItag for later
							// lookups; any other choice leaves defaultItag unchanged.
							int vCode =Integer.parseInt(controller.qualityManager.getSelected().getItag());
							if(vCode==17 || vCode==36 ||vCode==18 || vCode==22){
								controller.defaultItag = vCode;
							}
						}
						controller.playerSettings.dismiss();
					}
				});
			}

            controller.playerSettings.setBackgroundDrawable(window.getResources().getDrawable(R.color.md__background));
            controller.playerSettings.setContentView(content);
		}
		else {
			if(controller.qualityText!=null)controller.qualityText.setVisibility(View.GONE);
		}

		// The repeat button is always visible. Shuffle and playlist buttons appear only in
		// playlist mode.
		if(controller.isPlaylistMode){
			controller.shuffleButton.setVisibility(View.VISIBLE);
			controller.playlistButton.setVisibility(View.VISIBLE);
			controller.repeatButton.setVisibility(View.VISIBLE);
		}else{
			controller.shuffleButton.setVisibility(View.GONE);
			controller.playlistButton.setVisibility(View.GONE);
			controller.repeatButton.setVisibility(View.VISIBLE);
		}
		
		// The icons follow the playlist's stored options when a playlist is attached. Without one,
		// the icons keep whatever they showed before.
		if(controller.playlist!=null){
			setRepeatIcon(controller, controller.playlist.getRepeatOption());
			setShuffleIcon(controller, controller.playlist.getShuffleOption());
		}

		// Completion acts only when errorCount is 0, so a completion while retries are pending
		// does nothing. Outside playlist mode, repeatSingle replays the same video; otherwise
		// playNextVideo is called, and it does nothing unless the window is in playlist mode.
		view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (controller.errorCount == 0) {
					controller.refreshState();
					if (!controller.repeatSingle || controller.isPlaylistMode) {
						playNextVideo(window,controller,view);	
					} else {
						view.start();						
					}
				}
			}
		});		
		
		controller.playlistButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (controller.isPlaylistMode) {
					// The highlighted row is synced to the real playing index before the list is
					// shown.
					controller.playlistAdapter.selectedPosition = controller.playlist.getRealCurrentIndexPlayVideo();
					controller.playlistAdapter.notifyDataSetChanged();
					
					if (!controller.isPlaylistShown()){
						controller.showPlaylistDefault();
						controller.playlistButton.setImageResource(R.drawable.ic_action_morevideo1);
					}else {
						controller.hidePlaylist();
						controller.playlistButton.setImageResource(R.drawable.ic_action_morevideo);
					}
				}
				
			}
		});
		// In playlist mode the button cycles REPEAT_OFF to REPEAT_LIST to REPEAT_ONE and back to
		// REPEAT_OFF, storing the choice in the playlist. For a single video it only flips
		// repeatSingle and shows the one or off icon.
		controller.repeatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (controller.isPlaylistMode) {
					int repeatOption = controller.getPlaylist().getRepeatOption();
					int newOption = repeatOption;
					switch (repeatOption) {
					case PlaylistObject.REPEAT_OFF:
						newOption = PlaylistObject.REPEAT_LIST;
						break;
					case PlaylistObject.REPEAT_LIST:
						newOption = PlaylistObject.REPEAT_ONE;
						break;
					case PlaylistObject.REPEAT_ONE:
						newOption = PlaylistObject.REPEAT_OFF;
						break;
					}
					controller.getPlaylist().setRepeatOption(newOption);
					setRepeatIcon(controller, newOption);
				}
				else {
					boolean repeat = !controller.repeatSingle;
					controller.repeatSingle = repeat;
					
					if (repeat) {
						setRepeatIcon(controller, PlaylistObject.REPEAT_ONE);
					}
					else {
						setRepeatIcon(controller, PlaylistObject.REPEAT_OFF);
					}
				}
			}
		});
		// Each tap toggles between SHUFFLE_OFF and SHUFFLE_ON, and only in playlist mode; outside
		// it the tap does nothing.
		controller.shuffleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (controller.isPlaylistMode) {
					int newOption = PlaylistObject.SHUFFLE_OFF;
					if (controller.getPlaylist().getShuffleOption() == PlaylistObject.SHUFFLE_OFF) {
						newOption = PlaylistObject.SHUFFLE_ON;
					}
					controller.getPlaylist().setShuffleOption(newOption);
					setShuffleIcon(controller, newOption);
				}
				
			}
		});

	}

	/**
	 * Picks and plays the next item from the playlist's repeat and shuffle options. Outside
	 * playlist mode it does nothing. Every modulo divides by getmTotalVideos(), which must not be
	 * zero.
	 */
	private static void playNextVideo(WidgetsWindow window,MediaController controller,VideoView view) {
		if(controller.isPlaylistMode){
			PlaylistObject playlist = controller.getPlaylist();
			
			int repeatOption = playlist.getRepeatOption();
			int shuffleOption = playlist.getShuffleOption();
			int indexCurrentPlaying = playlist.getIndexCurrentPlayingVideo();
	
			// REPEAT_ONE restarts the current view without loading anything new.
			if (repeatOption == PlaylistObject.REPEAT_ONE) {
				view.start();
			} else if (repeatOption == PlaylistObject.REPEAT_LIST) {
				if (shuffleOption == PlaylistObject.SHUFFLE_OFF) {// normal
					// With REPEAT_LIST the index wraps around. With 5 videos and index 4, (4 + 1)
					// % 5 = 0, so the first video plays next.
					indexCurrentPlaying = (indexCurrentPlaying + 1) % playlist.getmTotalVideos();
					playlist.setIndexCurrentPlayingVideo(indexCurrentPlaying);
					playlist.setRealCurrentIndexPlayVideo(indexCurrentPlaying);
					controller.playlistAdapter.selectedPosition = controller.playlist.getRealCurrentIndexPlayVideo();
					controller.playlistAdapter.notifyDataSetChanged();
					window.playVideo(playlist.getList_videos().get(indexCurrentPlaying), false, view, controller);
				}
				else{//shuffle
					
					// In shuffle mode the next position in the shuffled order is mapped to a real
					// list index. If that real index equals the current index value, one more
					// position is skipped before playing.
					int nextIndexPlay = (indexCurrentPlaying+1) % playlist.getmTotalVideos();
					int realIndex = playlist.getRealIndexFromIndexOfArrayListShuffle(nextIndexPlay);
					if(realIndex == indexCurrentPlaying){
						nextIndexPlay = (nextIndexPlay + 1) % playlist.getmTotalVideos();
						realIndex = playlist.getRealIndexFromIndexOfArrayListShuffle(nextIndexPlay);
					}
					playlist.setIndexCurrentPlayingVideo(nextIndexPlay);
					playlist.setRealCurrentIndexPlayVideo(realIndex);
					controller.playlistAdapter.selectedPosition = playlist.getRealCurrentIndexPlayVideo();
					controller.playlistAdapter.notifyDataSetChanged();
					window.playVideo(playlist.getList_videos().get(realIndex), false, view, controller);
				}		
			} else if (repeatOption == PlaylistObject.REPEAT_OFF) {			
				int nextIndexPlay = (indexCurrentPlaying+1) % playlist.getmTotalVideos();
				
				// With REPEAT_OFF, a next index of 0 means the end of the list has been passed.
				// With 3 videos at index 2, (2 + 1) % 3 = 0, so nothing more plays.
				if(nextIndexPlay >0){
				if (shuffleOption == PlaylistObject.SHUFFLE_OFF) {// normal
					playlist.setIndexCurrentPlayingVideo(nextIndexPlay);
					playlist.setRealCurrentIndexPlayVideo(nextIndexPlay);
					controller.playlistAdapter.selectedPosition = playlist.getRealCurrentIndexPlayVideo();
					controller.playlistAdapter.notifyDataSetChanged();
					window.playVideo(playlist.getList_videos().get(nextIndexPlay), false, view, controller);
				}
				else{//random
					int realIndex = playlist.getRealIndexFromIndexOfArrayListShuffle(nextIndexPlay);
					
					if(realIndex == indexCurrentPlaying){
						// Here the skip jumps two positions ahead of the current index rather than
						// one past the next.
						nextIndexPlay = (indexCurrentPlaying + 2) % playlist.getmTotalVideos();
						realIndex = playlist.getRealIndexFromIndexOfArrayListShuffle(nextIndexPlay);
					}
					playlist.setIndexCurrentPlayingVideo(nextIndexPlay);
					playlist.setRealCurrentIndexPlayVideo(realIndex);
					controller.playlistAdapter.selectedPosition = playlist.getRealCurrentIndexPlayVideo();
					controller.playlistAdapter.notifyDataSetChanged();
					window.playVideo(playlist.getList_videos().get(realIndex), false, view, controller);		

				}
				}
			}
		
		}
		
	}

	/**
	 * Sets up playback of one video in one window. A video with isSDCardVideo set plays from a
	 * local path in the branch below. Any other video is resolved through PlayTask. isStream is
	 * only passed on to retry calls.
	 */
	final void playVideo(final VideoData video, final boolean isStream, final VideoView view, final MediaController controller) {
		try {
			try {
				// The window's entry is recorded first, so that the error paths' containsKey
				// checks see the window as open.
				videoByWindow.put(controller.windowId, video);
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			if (video.isSDCardVideo()) {
				try{
					// The background step is empty. The task is used only so that the setup in
					// onPostExecute runs on the main thread after the current call returns.
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... unused) {
							return null;
						}

						@Override
						protected void onPostExecute(Void unused) {				
							setControlsVisible(controller, false);
							currentVideo = video;
							if(controller!=null)controller.resetProgress();
							try{
								
								if(view!=null){
									// The previous player is released before the new path is set.
									view.release();
									view.destroyDrawingCache();
									System.gc();
								}

							}catch(Exception ex){
							}
							// The video id is stored on the view and later read back by the
							// prepare handler to look up a saved position.
							view.setVideoId(video.getVideo_Id());

							// Local files are never retried. In playlist mode with
							// playNextOnErrorSetting equal to 1 the list advances; otherwise an
							// error toast is shown. Returning false leaves further handling to the
							// view.
							view.setOnErrorListener(new MediaPlayer.OnErrorListener() {			
								
								@Override
								public boolean onError(MediaPlayer mp, int what, int extra) {
									if(controller!=null)controller.show(360000);

									if (controller.isPlaylistMode) {
										if(MainActivity.instance.playNextOnErrorSetting==1){
											controller.refreshState();
											if(controller.showNextAlert){
												controller.showNextAlert = false;
												Toast.makeText(MainActivity.instance, "ERROR on MediaPlayer from device system!" + " Msg: " + what + " extra:" + extra, Toast.LENGTH_SHORT).show();
												Toast.makeText(getApplicationContext(), MainActivity.instance.getString(R.string.txt_alert_error_playnext_video), Toast.LENGTH_SHORT).show();
											}
											if(videoByWindow.containsKey(controller.windowId)){
												playNextVideo(WidgetsWindow.this,controller,view);
											}
										}else{
											showPlaybackError(WidgetsWindow.this);
										}
									} 
									else {
										Toast.makeText(MainActivity.instance, "ERROR on MediaPlayer from device system!" + " Msg: " + what + " extra:" + extra, Toast.LENGTH_SHORT).show();
										showPlaybackError(WidgetsWindow.this);
									}
									return false;
								}
							});

							if(controller!=null){
								controller.progressBar.setVisibility(View.GONE);
								controller.statusText.setVisibility(View.GONE);
							}
							try {
								if(controller.isPlaylistMode){
									setupPlaylist(WidgetsWindow.this,controller,view);
								}
								updateControls(WidgetsWindow.this,controller,view);
								view.setVisibility(View.VISIBLE);
								// For these videos the id value is itself the file path.
								view.setVideoPath(video.getVideo_Id());
								
								controllerByWindow.put(controller.windowId,  controller);
								controller.setFileName(currentVideo.getTitle());
								controller.show(360000);
								view.setKeepScreenOn(true);
								view.requestFocus();

								view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
									@Override
									public void onPrepared(MediaPlayer mp) {
										// The resume rule is the same as in PlayTask: the history
										// position first, then the per-video saved position when
										// resumePositionSetting is 1.
										if(MainActivity.instance!=null && MainActivity.instance.isLoadingHistory && MainActivity.instance.currentPlayingPosition>0){
											view.seekTo(MainActivity.instance.currentPlayingPosition);
										}else{
											if(MainActivity.instance!=null && MainActivity.instance.resumePositionSetting==1){

												String vID=view.getVideoId();
												if(MainActivity.instance.extraParams.containsKey(vID)){
													String lastTimeStr = MainActivity.instance.extraParams.get(vID);
													try{
														int lastTime=Integer.parseInt(lastTimeStr);
														view.seekTo(lastTime);
													}catch(Exception ex){
														ex.printStackTrace();
													}
												}
											}
										}
									
										// isLoadingHistory is cleared before start and again after
										// refreshState.
										if(MainActivity.instance!=null)MainActivity.instance.isLoadingHistory =false;
										view.start();
										controller.resetProgress();
										controller.refreshState();
										if(MainActivity.instance!=null)MainActivity.instance.isLoadingHistory =false;										
									}
								});
							}
							catch (Exception e) {
								Log.e(getClass().getSimpleName(), "Error playing video!", e);
								if(controller.isPlaylistMode){
									if(MainActivity.instance.playNextOnErrorSetting==1){
										controller.refreshState();
										if(controller.showNextAlert){
											controller.showNextAlert = false;
											Toast.makeText(getApplicationContext(), MainActivity.instance.getString(R.string.txt_alert_error_playnext_video), Toast.LENGTH_SHORT).show();
										}
										if(videoByWindow.containsKey(controller.windowId)){
											playNextVideo(WidgetsWindow.this,controller,view);
										}
									}else{
										showPlaybackError(WidgetsWindow.this);
									}
								}else{
									showPlaybackError(WidgetsWindow.this);
								}							
							}
						}
					}.execute();
				}catch(Exception e){
					e.printStackTrace();
					showToast("UNKNOW ERROR! CAN NOT PLAY");
				}
			}
			else{//video online:			
				// The quality label stays hidden until the lookup succeeds, and the previous
				// playback is released and stopped before the new lookup begins.
				setControlsVisible(controller, false);

				if(view!=null){
					if(view!=null){
						try{
						view.release();
						view.destroyDrawingCache();
						System.gc();
						}catch(Exception ex){
						}
					}
					view.stopPlayback();
				}
				
				currentVideo = video;
				if(controller!=null)controller.show(360000);
				view.setVideoId(video.getVideo_Id());
				// Online failures are retried by clearing qualityManager and calling playVideo
				// again, which runs a fresh lookup. errorCount goes 0, 1, 2, 3 over the first
				// three errors, each of which triggers a retry. The fourth error finds 3, shows
				// the message and resets the count, so there are four attempts in all.
				view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						if (controller.errorCount >= 3) {
							// Give up after three retries.
							String errorMsg = MainActivity.instance.getString(R.string.VideoView_error_text_unknown) + " type of error: " + what + " extra code:"
									+ extra;
							
							// An extra code equal to Integer.MIN_VALUE gets its own message string
							// instead of the numeric codes.
							if (extra == Integer.MIN_VALUE)
								errorMsg = MainActivity.instance.getString(R.string.media_error_too_long);
			
							controller.progressBar.setVisibility(View.GONE);
							controller.statusText.setVisibility(View.VISIBLE);
							controller.statusText.setText(errorMsg);
							controller.errorCount = 0;
							Toast.makeText(MainActivity.instance, "ERROR on MediaPlayer from device system!!!Msg: " + what + " extra:" + extra, Toast.LENGTH_SHORT).show();
							
							if(controller!=null)controller.show(360000);
						}
						else {
							controller.errorCount++;
							controller.qualityManager = null;
							playVideo(video, isStream, view, controller);
						}
						return false;
					}
				});

				
				Uri videoUri = Uri.parse("ytv://" + video.getVideo_Id());

				if (videoUri == null)Toast.makeText(this, "No video", Toast.LENGTH_SHORT).show();

				String videoScheme = videoUri.getScheme();
				String videoRef = videoUri.getEncodedSchemeSpecificPart();

				if (videoRef == null) Toast.makeText(this, "No video", Toast.LENGTH_SHORT).show();

				if (videoRef.startsWith("//")) {
					if (videoRef.length() > 2) {
						videoRef = videoRef.substring(2);
					}
					else Toast.makeText(this, "No video", Toast.LENGTH_SHORT).show();
				}

				VideoSource vSource = null;

				if (videoScheme != null && videoScheme.equalsIgnoreCase("ytpl")) {
					// Youtube playlist
					vSource = new PlaylistSource(videoRef);
				}
				else if (videoScheme != null && videoScheme.equalsIgnoreCase("ytv")) {
					// Youtube video
					vSource = new VideoIdSource(videoRef);
				}
				else if (videoScheme != null && videoScheme.equalsIgnoreCase("file")) {
					vSource = new LocalFileSource(videoRef);
				}				

				if (vSource == null)  Toast.makeText(this, "No video", Toast.LENGTH_SHORT).show();

				// PlayTask reads the controller and view from the source, so they must be attached
				// before execute.
				if (controller!= null) {
					vSource.controller = controller;
					vSource.videoView = view;
					controller.progressBar.setVisibility(View.VISIBLE);
					controller.statusText.setVisibility(View.VISIBLE);
				}

				// Only one source is passed; PlayTask reads sources[0].
				new PlayTask().execute(new VideoSource[] { vSource });
				
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			showToast("UNKNOW ERROR! CAN NOT PLAY");				
		}
	}

	/**
	 * Shows a short toast and logs, rather than throws, a failure to display it.
	 */
	private static void showPlaybackError(WidgetsWindow window) {
		try {
			Toast.makeText(window.getApplicationContext(), "Cannot play this movie!!", Toast.LENGTH_SHORT).show();
		}
		catch (Exception e) {
			Log.e(window.getClass().getSimpleName(), "Problem showing error dialog.", e);
		}
	}


	
	

	@Override
	public final int getWindowTheme() {
		return android.R.style.Theme_Light;
	}

	@Override
	public final CheckWin.StandOutLayoutParams getWindowParams(int id) {
		// Windows open at half the screen width and a third of its height; a 1080 by 1920 display
		// gives 540 by 640.
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels/2;
		int height = metrics.heightPixels/3;
		
		return new CheckWin.StandOutLayoutParams(id, width,height, 0);
	}


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(videoView!=null){
        	System.gc();
        }
    }
    
    
	   @Override
	    public final boolean onCloseWindow(int id, Window window) {
		   // The close toast appears once. After the first close the key is added and later checks
		   // find it present.
		   if(PurchaseManager.getInstance()!=null && !PurchaseManager.getInstance().contains("com.adtube.tube.keyshowclosewindow")){
			   PurchaseManager.getInstance().add("com.adtube.tube.keyshowclosewindow");
			   Toast.makeText(this.getApplicationContext(), "Close window", Toast.LENGTH_LONG).show();
		   }
		
		   // The window's player is stopped and released before its entries are dropped.
		   VideoView view = viewByWindow.get(id);
		   if(view!=null){
	            try{
	          		view.stopPlayback();
	            view.release();
	                view.destroyDrawingCache();
	                System.gc();
	            }catch(Exception e){
	            }
		   }
		   // Removing all five map entries makes pending error and completion paths treat this
		   // window as closed.
		   viewByWindow.remove(id);
		   
		   controllerByWindow.remove(id);
		   
		   videoByWindow.remove(id);
		   
		   positionByWindow.remove(id);
		   
		   controlsByWindow.remove(id);
		   
		   return super.onCloseWindow(id, window);
	   }
	    @Override
	    public final boolean onCloseAllWindows() {
	    	// All per-window state is dropped before the base class closes every window.
	    	if(viewByWindow!=null)viewByWindow.clear();
	    	if(controllerByWindow!=null)controllerByWindow.clear();
	    	if(videoByWindow!=null)videoByWindow.clear();
	    	if(positionByWindow!=null)positionByWindow.clear();
	    	if(controlsByWindow!=null)controlsByWindow.clear();
	        return super.onCloseAllWindows();
	    } 
	
	@Override
	public final String getRestoreMessage(int id) {
		// The title comes from the video last recorded for this window; a window with no entry
		// gets a fixed fallback message.
		if(videoByWindow!=null && videoByWindow.get(id)!=null)return "Click to restore #"+videoByWindow.get(id).getTitle();
		return "Click to restore [(From Tubnow)There are an error!]";
	}
	   @Override
	    public final boolean onShowWindow(final int id, Window window) {
	        // Runs under the service lock, as do onHideWindow and createWindowContent, when
	        // reading the maps.
	        synchronized(this)
	        {
	            VideoView view = viewByWindow.get(id);
	            MediaController controller = controllerByWindow.get(id);
	            if(view!=null ){
	            
		            if(controller!=null){
		                View v = controlsByWindow.get(id);
		                    // The controller is anchored to this window's own control panel.
		                    controller.setAnchorView(v);
		                    // The listeners fetch the panel by id at call time, so they act on
		                    // this window's current panel.
		                    controller.setOnShowListener(new MediaController.OnShowListener() {                    
		                        @Override
		                        public void onShow() {
		    	                    View v = controlsByWindow.get(id);
		    	                    if(v!=null && !v.isShown())v.setVisibility(View.VISIBLE);
		                        }
		                    });
		                    controller.setOnHideListener(new MediaController.OnHideListener() {
		                        @Override
		                        public void onHide() {
		    	                    View v = controlsByWindow.get(id);
		    	                    if(v!=null)v.setVisibility(View.GONE);
		                        }
		                    });
		            }
		            
		            
		            // A saved position above zero means the window was hidden during playback, so
		            // it seeks there and resumes.
		            if(positionByWindow!=null && positionByWindow.get(id)!=null && positionByWindow.get(id)>0){
		                view.seekTo(positionByWindow.get(id));
		                view.start();
		            }
	            }
	           
	   
	        }       
	        return super.onShowWindow(id, window);
	    }
	   
	    @Override
	    public final boolean onHideWindow(int id, Window window) {
		   // The restore hint toast is shown once, guarded by a stored key the same way as the
		   // close toast.
		   if(PurchaseManager.getInstance()!=null && !PurchaseManager.getInstance().contains("com.adtube.tube.restorenoti")){
			   Toast.makeText(this.getApplicationContext(), MainActivity.restoreTitle, Toast.LENGTH_LONG).show();
			   PurchaseManager.getInstance().add("com.adtube.tube.restorenoti");
		   }
	        synchronized(this)
	        {
	            VideoView view = viewByWindow.get(id);
	            if(view!=null){
	                // The view is paused and its position stored so that onShowWindow can resume
	                // at that point.
	                view.pause();
	                positionByWindow.put(id, view.getCurrentPosition());
	            }
	        }
	        
	        return super.onHideWindow(id, window);
	    }
	   
	
    @Override
    public final List<CheckWin.MenuItem> getMenuItems() {
	// The single menu item reopens MainActivity. FLAG_ACTIVITY_NEW_TASK is needed because the
	// activity is started from a service context.
	List<CheckWin.MenuItem> items = new ArrayList<CheckWin.MenuItem>();

	items.add(new CheckWin.MenuItem(R.drawable.ic_menu_revert, MainActivity.backToMusicPlayLabel, new Runnable() {
	    @Override
	    public void run() {
			Toast.makeText(WidgetsWindow.this, MainActivity.backToMusicPlayLabel, Toast.LENGTH_SHORT).show();
			 Intent i = new Intent(getBaseContext(),  MainActivity.class);
			 i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 startActivity(i);
	    }
	}));
	return items;
   }
    
	@Override
	public final void createWindowContent(int id, FrameLayout frame) {
		// The new window's id is mapped to the current video before any views exist.
		videoByWindow.put(id, currentVideo);
		currentWindowId=id;
		synchronized(this)
	    {       
	        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The layout is inflated straight into the window's frame.
			rootView = inflater.inflate(R.layout.fdkjghksdfgsd, frame, true);
			videoView = (VideoView)rootView.findViewById(R.id.videoView1);
			viewByWindow.put(id, videoView);
			loadingBar = (ProgressBar) rootView.findViewById(R.id.progressBar_loading);
			loadingText = (TextView) rootView.findViewById(R.id.textView_loading);
			loadingBar.setVisibility(View.VISIBLE);
			controlsView = rootView.findViewById(R.id.layout_playlist_control);
            controlsByWindow.put(id, controlsView);
			playlistView = (ListView)rootView.findViewById(R.id.playing_listview_listvideo_playlist);
			overlayView = rootView.findViewById(R.id.view_over);
		    
			VideoView view = viewByWindow.get(id);
			if(view!=null)
			{
				
				view.getHolder().setSizeFromLayout();
				attachVideoView(view);
			}
			// Each window gets its own controller, wired to that window's loading bar, status
			// text, overlay anchor, id and playlist list.
			controller = new MediaController(getBaseContext());
			controller.progressBar = loadingBar;
			controller.statusText = loadingText;
			controller.anchorView = overlayView;
			controller.windowId = id;
			controller.playlistView = playlistView;
			// A pending playlist turns on playlist mode, which the controls, completion handling
			// and error handling all check.
			if(currentPlaylist!=null){
				controller.setPlaylist(currentPlaylist);
				controller.show(360000);
				controller.isPlaylistMode = true;
			}

			videoView.setMediaController(controller);

			RelativeLayout controlsLayout = (RelativeLayout) rootView.findViewById(R.id.layout_control);
			// Any existing children are removed so that the only content is the controller, at
			// full width and 100 dp high.
			controlsLayout.removeAllViews();
			RelativeLayout.LayoutParams controllerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, AppUtils.dpToPx(100, getBaseContext()));
			controlsLayout.addView(controller, controllerParams);
			
			// Playback starts at once for currentVideo in the new window.
			playVideo(currentVideo, true, videoView, controller);

	    }
	}
}
