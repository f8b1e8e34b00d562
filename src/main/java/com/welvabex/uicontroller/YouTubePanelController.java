/*
 * Drives the YouTube sliding panel: it binds the panel's views and keeps lists of the account's
 * playlists, subscriptions and locally saved playlists and channels, each mirrored as rows in its
 * own container. A reload clears a list and asks the YouTubeManager to load. The listeners
 * installed by the constructor append each returned page, and they request another page while a
 * page holds 20 items. The saved lists are read on a background thread at construction and written
 * back after each add or remove. The class also fills a related-videos list with a quick-action
 * menu, and runs an add-to-playlist dialog whose views are shared fields.
 */
package com.welvabex.uicontroller;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.api.services.youtube.model.Playlist;
import com.lib.youtube.AddPlaylistItemTask;
import com.lib.youtube.CreatePlaylistTask;
import com.lib.youtube.FetchVideoDetailsTask;
import com.lib.youtube.PlaylistsTask;
import com.lib.youtube.RelatedVideosTask;
import com.lib.youtube.YouTubeManager;
import com.lib.youtube.listener.AccountListener;
import com.lib.youtube.listener.BooleanResultListener;
import com.lib.youtube.listener.PlaylistsListener;
import com.lib.youtube.listener.SubscriptionsListener;
import com.lib.youtube.listener.VideosListener;
import com.librarywindow.popout.CheckWin;
import com.playtube.music.R;
import com.miberix.data.DummyPlaylistYouTube;
import com.miberix.data.ManageForPlaylists_DummyYouTube;
import com.miberix.data.PlaylistObject;
import com.miberix.data.VideoData;
import com.welvabex.enginepopout.WidgetsWindow;
import com.welvabex.list.PlaylistSimpleAdapter;
import com.welvabex.list.VideoListAdapter;
import com.welvabex.data.VideoListHolder;
import com.welvabex.storage.DataStore;
import com.welvabex.tube.MainActivity;
import com.welvabex.util.AppUtils;
import com.welvabex.util.DebugTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * This sliding bar contains a list of YouTube
 * Playlist and Subscription
 */
public final class YouTubePanelController {
	
	MainActivity mainActivity;
	YouTubeManager youtubeAccount;	
	
	/**
	 * Playlists delivered as PlaylistObject, shown with rows built with the value 1. They share
	 * playlistContainer with youtubePlaylists, and new entries are checked by ID so repeated pages
	 * add no duplicate rows.
	 */
	ArrayList<PlaylistObject> userPlaylists = new ArrayList<PlaylistObject>();
	/**
	 * API playlists shown in the same container; refreshDialogPlaylists builds the add-to-playlist
	 * dialog's list from this list alone.
	 */
	List<Playlist> youtubePlaylists = new ArrayList<Playlist>();

	/**
	 * Backing list of the dialog adapter; it is cleared and refilled in place, never reassigned,
	 * so the adapter is built on this one list object.
	 */
	ArrayList<PlaylistObject> dialogPlaylists = new ArrayList<PlaylistObject>();
	/**
	 * Subscriptions shown in subscriptionsContainer with rows built with the value 2; entries are
	 * matched by playlist ID.
	 */
	ArrayList<PlaylistObject> subscriptionPlaylists = new ArrayList<PlaylistObject>();
	
	// playlists and channels from YouTube kept in local storage
	ArrayList<PlaylistObject> playlistOnYoutube = new ArrayList<PlaylistObject>();
	/**
	 * These two lists mirror ytDataManager's local playlist and channel lists as PlaylistObjects,
	 * with rows built with 3 and 4. Every add or remove here is also applied to ytDataManager and
	 * saved.
	 */
	ArrayList<PlaylistObject> channelOnYoutube = new ArrayList<PlaylistObject>();
	
	/**
	 * Delay between shakes of the account name while no account is chosen: with 8000 the hint
	 * repeats every eight seconds.
	 */
	private int hintDelayMs = 8000;
	
	/**
	 * Message 1 shakes the account name, then reschedules itself through scheduleShakeHint, so the
	 * hint keeps repeating while hasAccount is false. Other message codes are ignored.
	 */
	private Handler shakeHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
        	switch (msg.what) {
            case 1:
            	Animation shakeAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.shake);
            	accountNameText.startAnimation(shakeAnim);
            	scheduleShakeHint();
                break;
        	}
        };
	};
	
	
	
	View panelView;
	TextView accountNameText;
	ImageButton chooseAccountButton;
	LinearLayout playlistContainer;
	/**
	 * Public. Besides the panel, its visibility decides whether a newly opened playlist dialog
	 * starts in the syncing state.
	 */
	public ProgressBar playlistProgress;
	ImageButton reloadPlaylistButton;
	ImageButton addPlaylistButton;
	public ProgressBar subscriptionsProgress;
	ImageButton reloadSubscriptionsButton;
	LinearLayout subscriptionsContainer;
	TextView playlistTitle;
	TextView subscriptionsTitle;	
	TextView playlistOnYoutubeTitle;
	TextView channelOnYoutubeTitle;
	LinearLayout slidingContainer;
	LinearLayout playlistOnYoutubeContainer;
	LinearLayout channelOnYoutubeContainer;
	
	
	
	// Public so that the activity can show the menu at a tapped row of the related-videos list.
	public com.welvabex.quickaction.ChoiceDialog quickActionBar;
	/**
	 * Row of videoAdapter that the quick-action handlers act on; it must point at a valid row when
	 * the menu is shown, and is reset to -1 after any choice or cancel.
	 */
	public int selectedVideoIndex = -1;
	/**
	 * Created by the first related-videos result and reused afterwards; RelatedVideosCallback
	 * writes detailed videos into its list by position.
	 */
	public VideoListAdapter videoAdapter;
	/**
	 * Store of the saved playlists and channels, assigned on a background thread in the
	 * constructor. The add and remove methods change its lists while holding its lock, the same
	 * lock saveLocalPlaylists holds while writing.
	 */
	ManageForPlaylists_DummyYouTube ytDataManager;
	
	
	/**
	 * Finds the views, starts the local load, and installs the click, account, playlist and
	 * subscription listeners. It then starts the shake hint and builds the quick-action menu. When
	 * an account is already stored, both remote reloads start at once.
	 */
	public YouTubePanelController(MainActivity mainActivity, View panelView, YouTubeManager youtube) {
		this.youtubeAccount = youtube;
		this.panelView = panelView;
		this.mainActivity = mainActivity;
		
		// Find Views
		this.accountNameText = (TextView) this.panelView
				.findViewById(R.id.youtube_choose_account_textview);
		this.chooseAccountButton = (ImageButton) this.panelView
				.findViewById(R.id.youtube_choose_account_imagebutton);
		this.playlistContainer = (LinearLayout) this.panelView
				.findViewById(R.id.youtube_layout_playlist_content);
		this.playlistProgress = (ProgressBar) this.panelView
				.findViewById(R.id.youtube_progressbar_playlist);
		this.reloadPlaylistButton = (ImageButton) this.panelView
				.findViewById(R.id.youtube_imageview_add_reload_playlist);
		this.addPlaylistButton = (ImageButton) this.panelView
				.findViewById(R.id.youtube_imageview_add_new_playlist);
		this.subscriptionsProgress = (ProgressBar) this.panelView
				.findViewById(R.id.youtube_progressbar_subscriptions);
		this.reloadSubscriptionsButton = (ImageButton) this.panelView
				.findViewById(R.id.youtube_imageview_reload_subscriptions);
		this.subscriptionsContainer = (LinearLayout) this.panelView
				.findViewById(R.id.youtube_layout_subscriptions_content);
		this.playlistTitle = (TextView) this.panelView
				.findViewById(R.id.youtube_txt_title_playlist);
		this.subscriptionsTitle = (TextView) this.panelView
				.findViewById(R.id.youtube_txt_title_subscriptions);
		this.playlistOnYoutubeTitle = (TextView) this.panelView
				.findViewById(R.id.youtube_txt_title_playlist_on_yt);
		this.channelOnYoutubeTitle = (TextView) this.panelView
				.findViewById(R.id.youtube_txt_title_channel_on_yt);
		
		this.slidingContainer = (LinearLayout) this.panelView
				.findViewById(R.id.container_sliding);
		
		// Set title
		playlistTitle.setText(Html.fromHtml(mainActivity.getString(R.string.txt_playlist_on_my_youtube)));
		subscriptionsTitle.setText(Html.fromHtml(mainActivity.getString(R.string.txt_channel_on_my_youtube_subscription)));
		playlistOnYoutubeTitle.setText(Html.fromHtml(mainActivity.getString(R.string.txt_playlist_on_youtube)));
		channelOnYoutubeTitle.setText(Html.fromHtml(mainActivity.getString(R.string.txt_channel_on_youtube)));
		
		playlistOnYoutubeContainer = (LinearLayout) this.panelView
				.findViewById(R.id.youtube_layout_playlist_on_yt_content);
		channelOnYoutubeContainer = (LinearLayout) this.panelView
				.findViewById(R.id.youtube_layout_channel_on_yt_content);
		
		// Load saved playlists and channels
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				// The file is read off the UI thread; the results are converted and shown through
				// runOnUiThread, so the views and lists are touched only on the UI thread.
				ytDataManager = DataStore.loadYoutubePlaylists();
				
				mainActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						
						DebugTrace.log();												
						
						// Each saved entry becomes a PlaylistObject. The refill calls below then
						// append a row for every entry without clearing the containers first.
						for (DummyPlaylistYouTube playlist : ytDataManager.mCurrentListPlaylist_Local) {
							playlistOnYoutube.add(YouTubePanelController.toPlaylistObject(playlist));
							
							DebugTrace.log();
						}
						for (DummyPlaylistYouTube playlist : ytDataManager.mCurrentListChannel_Local) {
							channelOnYoutube.add(YouTubePanelController.toPlaylistObject(playlist));
							DebugTrace.log();
						}
						
						refillPlaylistOnYoutube();
						refillChannelOnYoutube();
					}
				});
			}
		}).start();
		
		
		// Touches on the panel hide the keyboard, but returning false leaves the touch unconsumed
		// so the views below still get it.
		this.slidingContainer.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AppUtils.hideKeyboard(mainActivity);
				return false;
			}
		});
		
		this.slidingContainer.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {				
				if (hasFocus) AppUtils.hideKeyboard(mainActivity);				
			}
		});
		
		// set event
		this.addPlaylistButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				DebugTrace.log();
    			// Builds the create-playlist dialog: OK validates the name and calls
    			// createPlaylist, and back hides the keyboard and closes the dialog.
    			final Dialog dialog = new Dialog(mainActivity, R.style.styledialogholo);
    			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    			dialog.setContentView(R.layout.layout_create_new_playlist);
    			dialog.setCanceledOnTouchOutside(true);
    			dialog.setCancelable(true);
    			
    			final EditText nameEditText = (EditText) dialog.findViewById(R.id.edit_text_input_playlist_name);
    			
    			Button okBtn = (Button) dialog.findViewById(R.id.button_ok);
    			okBtn.setOnClickListener(new CreatePlaylistClickListener(YouTubePanelController.this, nameEditText, dialog));
    			
    			ImageButton backImg = (ImageButton) dialog.findViewById(R.id.imagebutton_back);
    			backImg.setOnClickListener(new DismissDialogListener(YouTubePanelController.this, dialog));
    			
    			dialog.show();
			}
		});
		
		// Reload playlist
		this.reloadPlaylistButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reloadPlaylists();				
			}
		});
		
		// Reload subscriptions
		this.reloadSubscriptionsButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// True clears the shown subscriptions first; the paging callback passes false so
				// later pages append.
				reloadSubscriptions(true);				
			}
		});		
		
		// Choose YouTube Account 
		this.chooseAccountButton.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				
				DebugTrace.log();
				
				// Choose account
		        YouTubePanelController.this.youtubeAccount.chooseAccount();
				
			}
		});
		
		// Active account
		if (hasAccount()) {
			// With an account already stored, the name is shown and both lists load at once;
			// otherwise the field asks the user to pick an account.
			this.accountNameText.setText(this.youtubeAccount.accountName);
			reloadPlaylists();
			reloadSubscriptions(true);
		} else {
			this.accountNameText.setText(mainActivity
					.getString(R.string.txt_select_account_youtube));
		}
		
		// The name text opens the account chooser only when no account existed at construction;
		// returning false leaves the touch unconsumed.
		if (!hasAccount()) {
			this.accountNameText.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					DebugTrace.log();
					// Choose account
			        YouTubePanelController.this.youtubeAccount.chooseAccount();
					return false;
				}
			});
		}
		
		// Add account listener
        this.youtubeAccount.setAccountListener(new AccountListener() {
			
			@Override
			public void onResult(String accountName) {
				DebugTrace.log();
				// A null or empty name means no account was picked, so only the playlist spinner
				// is hidden and nothing is reloaded.
				if (accountName != null && accountName.length() > 0) {
					accountNameText.setText(accountName);
					reloadPlaylists();
					reloadSubscriptions(true);
				} else {
					playlistProgress.setVisibility(View.GONE);
					AppUtils.showToast(mainActivity, "You don't choose account... Nothing change!");
				}
			}
		});	
        
        // Handles each page of API playlists. Rows are added without duplicates, and an open
        // dialog has its list rebuilt. A full page of 20 requests the next one, so a page of 19
        // ends the chain.
        this.youtubeAccount.playlistsListener = new PlaylistsListener() {
			
			@Override
			public void onPlaylistsLoaded(List<Playlist> playlistsData) {
				
				DebugTrace.log();
				playlistProgress.setVisibility(View.GONE);
				if (playlistsData != null) {
					
					for (int i = 0; i < playlistsData.size(); i++) {
						String message = "sampleuser see get playlist: " + i + " name: " + playlistsData.get(i).getSnippet().getTitle();
						DebugTrace.log();
					}
					
					addYoutubePlaylists(playlistsData);
					
					// The dialog views are touched only while the dialog exists and is showing, so
					// a dismissed dialog is not updated.
					if (playlistDialog != null && playlistDialog.isShowing()) {
						
						dialogProgress.setVisibility(View.GONE);
						dialogAlertText.setVisibility(View.GONE);
						
						refreshDialogPlaylists();
						
						DebugTrace.log();
						
						if (playlistDialogAdapter != null) {
							DebugTrace.log();
							playlistDialogAdapter.notifyDataSetChanged();
						}
					}
					
				} else {
					
					if (playlistDialog != null && playlistDialog.isShowing()) {
						dialogProgress.setVisibility(View.GONE);
						dialogAlertText.setVisibility(View.GONE);
					}
				}
				if (playlistsData != null) {
					// After a page of exactly 20 the spinner is shown again and the next load
					// starts; this callback runs again for that page.
					if (playlistsData.size() == 20) {
						
						playlistProgress.setVisibility(View.VISIBLE);
						YouTubePanelController.this.youtubeAccount.loadPlaylists();
					}
				}
			}
		};
		
		
		// First step of a playlist reload. It adds the PlaylistObject page, keeps an open dialog
		// in its syncing state, and then starts the API playlist load that onPlaylistsLoaded pages
		// through.
		this.youtubeAccount.playlistObjectsListener = new com.lib.youtube.listener.PlaylistObjectsListener() {
			
			@Override
			public void onPlaylistObjectsLoaded(ArrayList<PlaylistObject> playlistsData) {
				DebugTrace.log();
				if (playlistsData != null) {
					playlistsData.size();
					
					addUserPlaylists(playlistsData);

					if (playlistDialog != null && playlistDialog.isShowing()) {
						dialogProgress.setVisibility(View.VISIBLE);
						dialogAlertText.setVisibility(View.VISIBLE);
						dialogAlertText.setText("Syncning with YouTube...");
					}

					// chain more playlist
					PlaylistsTask.nextPageToken = "";
					YouTubePanelController.this.youtubeAccount.loadPlaylists();

				} else {
					// The load failed and no page follows, so the spinners started by the reload stop.
					playlistProgress.setVisibility(View.GONE);
					if (playlistDialog != null && playlistDialog.isShowing()) {
						dialogProgress.setVisibility(View.GONE);
						dialogAlertText.setVisibility(View.GONE);
					}
				}
			}
		};
        
        // Subscription pages append without clearing. A page of 20 calls
        // reloadSubscriptions(false), which keeps the rows already shown and loads again.
        this.youtubeAccount.subscriptionsListener = new SubscriptionsListener() {
			
			@Override
			public void onResult(ArrayList<PlaylistObject> playlistsData) {
				subscriptionsProgress.setVisibility(View.GONE);
				addSubscriptions(playlistsData);
				if (playlistsData != null) {
					if (playlistsData.size() == 20) {
						reloadSubscriptions(false);
					}
				}
			}
		};
        
        // Posts the first hint when no account exists; with an account it only removes any pending
        // hint.
        scheduleShakeHint();
        
        // The first argument of each QuickAction is the action id tested in onChoice below
        // (1, 2, 6, 3, 4, 8).
        com.welvabex.quickaction.QuickAction playQa = new com.welvabex.quickaction.QuickAction(1, MainActivity.playOnAppLabel, this.mainActivity.getResources().getDrawable(R.drawable.quickaction_play));
		com.welvabex.quickaction.QuickAction popoutQa = new com.welvabex.quickaction.QuickAction(2, MainActivity.playOnWindowLabel, this.mainActivity.getResources().getDrawable(R.drawable.quickaction_cloud));
		com.welvabex.quickaction.QuickAction playlistQa = new com.welvabex.quickaction.QuickAction(6, MainActivity.addPlaylistTitle, this.mainActivity.getResources().getDrawable(R.drawable.quickaction_add_playlist));
		com.welvabex.quickaction.QuickAction favoriteQa = new com.welvabex.quickaction.QuickAction(3, MainActivity.addFavoriteTitle, this.mainActivity.getResources().getDrawable(R.drawable.quickaction_add_favorite));
		com.welvabex.quickaction.QuickAction facebookQa = new com.welvabex.quickaction.QuickAction(4, MainActivity.shareFacebookTitle, this.mainActivity.getResources().getDrawable(R.drawable.quickaction_share_facebook));
		com.welvabex.quickaction.QuickAction gplusQa = new com.welvabex.quickaction.QuickAction(8, MainActivity.shareGplusTitle, this.mainActivity.getResources().getDrawable(R.drawable.ic_share_gplus));

		// Menu order follows the addAction calls: play, pop-out, add to playlist, favorite, then
		// the two shares.
		quickActionBar = new com.welvabex.quickaction.ChoiceDialog(this.mainActivity);
		quickActionBar.addAction(playQa);
		quickActionBar.addAction(popoutQa);
		quickActionBar.addAction(playlistQa);
		quickActionBar.addAction(favoriteQa);
		quickActionBar.addAction(facebookQa);
		quickActionBar.addAction(gplusQa);

		quickActionBar.setChoiceListener(new com.welvabex.quickaction.ChoiceDialog.ChoiceListener() {

			// Each branch reads the video at selectedVideoIndex from videoAdapter; after the
			// chosen branch has run, the index is cleared to -1.
			@Override
			public void onChoice(int actionId) {

				if (actionId == 1) {

					// Before the single video plays, the activity's playlist position is cleared
					// to -1 and its flag is set false.
					MainActivity.instance.playlistIndex = -1;
					MainActivity.instance.isPlaylistNotLocal = false;

					MainActivity.instance.playVideo(videoAdapter.getVideo(selectedVideoIndex), false);

				} else if (actionId == 2) {

					// The pop-out window receives the video through a static field, and the video
					// is added to history before the window is shown.
					WidgetsWindow.currentVideo = videoAdapter.getVideo(selectedVideoIndex);
					MainActivity.instance.addToHistory(WidgetsWindow.currentVideo);

					// The pop-out window reuses the current window's id when one exists,
					// otherwise 0.
					int windowId = 0;
					if (WidgetsWindow.instance != null) windowId = WidgetsWindow.instance.getWindowId();


					MainActivity.instance.isLoadingHistory = false;
					WidgetsWindow.currentPlaylist = null;
					
					CheckWin.show(mainActivity, WidgetsWindow.class, windowId);


				} else if (actionId == 6) {
					
					MainActivity.instance.showSourceChooser(MainActivity.instance, videoAdapter.getVideo(selectedVideoIndex));
					
				} else if (actionId == 3) {


					MainActivity.instance.showToast(MainActivity.addFavoriteGuide);

					MainActivity.instance.addToFavorites(videoAdapter.getVideo(selectedVideoIndex));

				} else if (actionId == 4) {

					VideoData video = videoAdapter.getVideo(selectedVideoIndex);
					MainActivity.instance.setCurrentVideo(video);

				} else if (actionId == 8) {

					VideoData video = videoAdapter.getVideo(selectedVideoIndex);
					MainActivity.instance.shareVideo(video);

				}
				
				selectedVideoIndex = -1;
				
			}
		});

		quickActionBar.setCancelListener(new com.welvabex.quickaction.ChoiceDialog.CancelListener() {

			@Override
			public void onCancel() {
				selectedVideoIndex = -1;
			}
		});
		
	}
	
	/**
	 * Removes the first subscription with the same playlist ID, then rebuilds every row from the
	 * list. The loop breaks right after the removal, because continuing a for-each after a
	 * structural change throws ConcurrentModificationException.
	 */
	public void removeSubscription(PlaylistObject playlistObject) {
		if (subscriptionPlaylists != null) {
			for (PlaylistObject playlistObjectR : subscriptionPlaylists) {
				if (playlistObjectR.getmPlaylistID().equals(playlistObject.getmPlaylistID())) {
					subscriptionPlaylists.remove(playlistObjectR);
					break;
				}
			}
			subscriptionsContainer.removeAllViews();
			for (PlaylistObject playlist : subscriptionPlaylists) {
				YTPlaylistItemLayout playlistItemLayout = new YTPlaylistItemLayout(mainActivity, youtubeAccount, playlist, 2);
				subscriptionsContainer.addView(playlistItemLayout);
			}
			subscriptionsContainer.requestLayout();
		}
	}
	
	/**
	 * Adds one subscription row unless one with the same ID is already listed, so repeated
	 * subscribe calls show a single row.
	 */
	public void addSubscription(PlaylistObject playlistObject) {
		if (subscriptionPlaylists != null) {
			if (!containsSubscription(playlistObject)) {
				YTPlaylistItemLayout playlistItemLayout = new YTPlaylistItemLayout(mainActivity, youtubeAccount, playlistObject, 2);
				subscriptionsContainer.addView(playlistItemLayout);
				subscriptionPlaylists.add(playlistObject);
				subscriptionsContainer.requestLayout();
			}
		}
	}
	
	/**
	 * Matching is by playlist ID, not object identity, so a fresh object for the same subscription
	 * counts as present.
	 */
	private boolean containsSubscription(PlaylistObject item) {
		if (subscriptionPlaylists != null) {
			for (PlaylistObject playlistObject : subscriptionPlaylists) {
				if (playlistObject.getmPlaylistID().equals(item.getmPlaylistID())) return true;
			}
		}
		return false;
	}
	
	/**
	 * Bulk form used by the paging callback. IDs already present are skipped, so a page that
	 * overlaps the shown rows adds only the new ones; a null page adds nothing.
	 */
	public void addSubscriptions(ArrayList<PlaylistObject> playlistList) {
		if (playlistList != null) {
			for (int i = 0; i < playlistList.size(); i++) {
				PlaylistObject item = playlistList.get(i);
				
				if (!containsSubscription(item)) {
					YTPlaylistItemLayout playlistItemLayout = new YTPlaylistItemLayout(mainActivity, youtubeAccount, item, 2);
					subscriptionsContainer.addView(playlistItemLayout);
					subscriptionPlaylists.add(item);
				}
			}			
		}		
	}
	
	public void reloadSubscriptions(boolean bClear) {
		subscriptionsProgress.setVisibility(View.VISIBLE);
		if (bClear == true) {
			subscriptionPlaylists.clear();
			subscriptionsContainer.removeAllViews();
		}
		youtubeAccount.loadSubscriptions();
	}
	
	/**
	 * Shows the spinner, clears both playlist lists and their rows, and puts an open dialog into
	 * its syncing state. It then requests the PlaylistObject page, whose callback chains the API
	 * playlist pages.
	 */
	private void reloadPlaylists() {
		playlistProgress.setVisibility(View.VISIBLE);
		clearPlaylistLists();
		
		if (playlistDialog != null && playlistDialog.isShowing()) {
			
			dialogProgress.setVisibility(View.VISIBLE);
			dialogAlertText.setVisibility(View.VISIBLE);
			dialogAlertText.setText("Syncning with YouTube...");
		}
		
		youtubeAccount.loadPlaylistObjects();
	}
	
	/**
	 * Both lists share playlistContainer, so they are cleared together with its rows.
	 */
	private void clearPlaylistLists() {
		playlistContainer.removeAllViews();
		userPlaylists.clear();
		youtubePlaylists.clear();
	}

	/**
	 * Clears the shown playlists and subscriptions and the chosen account name.
	 */
	public void resetAccount() {
		playlistProgress.setVisibility(View.GONE);
		clearPlaylistLists();
		this.accountNameText.setText(mainActivity
				.getString(R.string.txt_select_account_youtube));
		this.youtubeAccount.credential.setSelectedAccountName("");
		subscriptionPlaylists.clear();
		subscriptionsContainer.removeAllViews();
	}
	
	/**
	 * Compares API playlist IDs; both API add paths use it, so a playlist returned twice gets a
	 * single row.
	 */
	private boolean containsYoutubePlaylist(Playlist item) {
		if (youtubePlaylists != null) {
			for (Playlist playlist : youtubePlaylists) {
				if (playlist.getId().equals(item.getId())) return true;
			}
		}
		return false;
	}
	
	/**
	 * Appends API playlists as rows in playlistContainer, skipping IDs already in
	 * youtubePlaylists; a null list adds nothing.
	 */
	public void addYoutubePlaylists(List<Playlist> playlistList) {
		if (playlistList != null) {
			for (int i = 0; i < playlistList.size(); i++) {
				String message = "sampleuser see get playlist: " + i + " name: " + playlistList.get(i).getSnippet().getTitle();
				DebugTrace.log();
				Playlist item = playlistList.get(i);
				
				if (!containsYoutubePlaylist(item)) {
					YTPlaylistItemLayout playlistItemLayout = new YTPlaylistItemLayout(mainActivity, youtubeAccount, item);
					playlistContainer.addView(playlistItemLayout);
					youtubePlaylists.add(item);
				}
			}
		}
	}
	
	
	/**
	 * Appends PlaylistObject playlists as rows built with 1, skipping IDs already in
	 * userPlaylists. IDs are checked only against this list, not against youtubePlaylists.
	 */
	public void addUserPlaylists(ArrayList<PlaylistObject> playlistList) {
		if (playlistList != null) {
			for (int i = 0; i < playlistList.size(); i++) {
				PlaylistObject item = playlistList.get(i);
				boolean bFound = false;
				if (userPlaylists != null) {
					for (PlaylistObject playlistObject : userPlaylists) {
						if (playlistObject.getmPlaylistID().equals(item.getmPlaylistID())) {
							bFound = true;
							break;
						}
					}
				}
				if (!bFound) {
					YTPlaylistItemLayout playlistItemLayout = new YTPlaylistItemLayout(mainActivity, youtubeAccount, item, 1);
					playlistContainer.addView(playlistItemLayout);
					userPlaylists.add(item);
				}
			}
		}
	}
	
	/**
	 * An account counts as chosen when the manager's name is non-null and non-empty; the
	 * constructor, the shake hint and the playlist dialog branch on it.
	 */
	public boolean hasAccount() {
		return youtubeAccount.accountName != null && youtubeAccount.accountName.length() > 0;
	}
	
	/**
	 * At most one hint stays queued: the pending message is removed before a new one is posted,
	 * and with an account nothing new is posted, which ends the repeat.
	 */
	private void scheduleShakeHint() {
		if (hasAccount() == false) {
			shakeHandler.removeMessages(1);
			shakeHandler.sendMessageDelayed(shakeHandler.obtainMessage(1), hintDelayMs);
		} else {
			shakeHandler.removeMessages(1);
		}
	}
	
	/**
	 * Static gate for fresh related-video loads, shared by every controller. A result sets it
	 * false, so later fresh loads return at once until other code sets it true; loads with
	 * loadMore true ignore it.
	 */
	public static boolean canLoadRelated = true;
	boolean loadingFlag = false;
	/**
	 * Set false by a result of 1 to 19 videos; an empty result, or one of 20 or more, sets it
	 * true.
	 */
	boolean hasMoreRelated = true;
	/**
	 * Detail fetch for the latest block of related videos, kept so a running one can be cancelled
	 * when the next block arrives.
	 */
	FetchVideoDetailsTask relatedVideosTask;
	/**
	 * Loads a playlist's videos into listView through a newly installed videosListener. A fresh
	 * load replaces the list, while loadMore appends the next page. Every non-null result then
	 * starts a detail fetch for the returned block.
	 */
	public void loadRelatedVideos(final ListView listView, String playlistId, final ProgressBar progress, final boolean loadMore) {
		
		// A fresh load runs only while allowed and starts from the first page
		if (!loadMore) { 
			
			if (canLoadRelated == false) return;		
			
			// A fresh load restarts paging from the first page; loadMore keeps the page token, so
			// the next page follows.
			RelatedVideosTask.resetPageToken();
		}
		
		this.youtubeAccount.videosListener = new VideosListener() {
			
			@Override
			public void onResult(ArrayList<VideoData> videoDataList) {
				if (progress != null) {
					progress.setVisibility(View.GONE);	
				}
				if (videoDataList != null) {
					
					listView.setVisibility(View.VISIBLE);
					
					final VideoListHolder holder = new VideoListHolder();
					holder.setVideos(videoDataList);
					
					String sizeMessage = "related video: + " + videoDataList.size();
					DebugTrace.log();
					
					// For example, a result of 12 videos sets hasMoreRelated to false, while a
					// result of 20 keeps it true.
					if (videoDataList.size() > 0 && videoDataList.size() < 20) {
						hasMoreRelated = false;
					} else {
						hasMoreRelated = true;
					}
					
					if (videoDataList.size() > 0) {
						String titleMessage = "related video 0 : + " + videoDataList.get(0).getTitle();
						DebugTrace.log();
					}
					
					
					// The first result creates the adapter on this list; later results reuse it.
					if (videoAdapter == null) {
						videoAdapter = new VideoListAdapter(mainActivity, videoDataList, false);
						listView.setAdapter(videoAdapter);
						
						holder.setIndex(0);
						
					} else {
						
						if (loadMore) {
							
							// The holder's index is the row where the new block starts. With 20
							// rows shown, appending 20 gives index 20, so the detail fetch writes
							// back rows 20 to 39.
							holder.setIndex(videoAdapter.videos.size());
							
							for (VideoData video : videoDataList) {
								videoAdapter.videos.add(video);
							}
							videoAdapter.notifyDataSetChanged();
						} else {
							// A fresh load empties the old list and swaps in the new one. Setting
							// the adapter again makes the list view rebind from its first row.
							videoAdapter.videos.clear();
							videoAdapter.videos = videoDataList;
							
							// Video list clear, index back
							listView.setAdapter(videoAdapter);
							
							holder.setIndex(0);
						}
						
					}
					videoAdapter.notifyDataSetChanged();
					
					canLoadRelated = false;
					
					// A running fetch is cancelled before the new block's fetch starts, so two
					// fetches do not run against the same adapter.
					if (relatedVideosTask != null && relatedVideosTask.getStatus() == AsyncTask.Status.RUNNING) {
						relatedVideosTask.cancel(true);
					}
					relatedVideosTask = new FetchVideoDetailsTask(youtubeAccount);
					relatedVideosTask.setListener(new RelatedVideosCallback(YouTubePanelController.this));
					relatedVideosTask.execute(holder);
					
										
				}
			}
		};
		// The spinner shows while the request is out; the listener hides it on any result, a null
		// one included.
		if (progress != null )  {
			progress.setVisibility(View.VISIBLE);
		}		
		this.youtubeAccount.loadVideos(playlistId);
	}
	
	/**
	 * Remove playlist on youtube from container
	 */
	public void removePlaylistOnYoutube(PlaylistObject playlistObject) {
		// Removes the entry and rebuilds the rows. It then removes the matching entry from
		// ytDataManager under its lock and saves the whole manager in the background.
		if (playlistOnYoutube != null) {
			for (PlaylistObject playlistObjectR : playlistOnYoutube) {
				if (playlistObjectR.getmPlaylistID().equals(playlistObject.getmPlaylistID())) {
					playlistOnYoutube.remove(playlistObjectR);
					break;
				}
			}
			playlistOnYoutubeContainer.removeAllViews();
			for (PlaylistObject playlist : playlistOnYoutube) {
				YTPlaylistItemLayout playlistItemLayout = new YTPlaylistItemLayout(mainActivity, youtubeAccount, playlist, 3);
				playlistOnYoutubeContainer.addView(playlistItemLayout);
			}
			playlistOnYoutubeContainer.requestLayout();
			
			for (DummyPlaylistYouTube playlist: ytDataManager.mCurrentListPlaylist_Local) {
				if (playlist.getPlaylistID().equals(playlistObject.getmPlaylistID())) {
					// The lock is held only for the removal, the same lock saveLocalPlaylists
					// holds while writing the file.
					synchronized (ytDataManager) {
						ytDataManager.mCurrentListPlaylist_Local.remove(playlist);
					}
					break;
				}
			}
			
			saveLocalPlaylists();
			
		}
	}
	
	/**
	 * Add playlist on youtube to container
	 */
	public void addPlaylistOnYoutube(PlaylistObject playlistObject) {
		// Unless its ID is already listed, the playlist gets a row, is added to the shown list and
		// is stored in ytDataManager as a converted entry; the manager is then saved.
		if (playlistOnYoutube != null) {
			boolean bFound = false;
			if (playlistOnYoutube != null) {
				for (PlaylistObject playlistObjectR : playlistOnYoutube) {
					if (playlistObjectR.getmPlaylistID().equals(playlistObject.getmPlaylistID())) {
						bFound = true;
						break;
					}
				}
			}
			if (!bFound) {
				YTPlaylistItemLayout playlistItemLayout = new YTPlaylistItemLayout(mainActivity, youtubeAccount, playlistObject, 3);
				playlistOnYoutubeContainer.addView(playlistItemLayout);
				playlistOnYoutube.add(playlistObject);
				synchronized (ytDataManager) {
					ytDataManager.mCurrentListPlaylist_Local.add(toDummyPlaylist(playlistObject));
				}
				
				playlistOnYoutubeContainer.requestLayout();
				
				saveLocalPlaylists();
				
			}
		}
	}
	
	/**
	 * Appends a row built with 3 for every entry without clearing the container; the constructor
	 * calls it once the local load has finished.
	 */
	public void refillPlaylistOnYoutube() {
		if (playlistOnYoutube != null) {
			for (int i = 0; i < playlistOnYoutube.size(); i ++) {				
				PlaylistObject playlistObject = playlistOnYoutube.get(i);
				
				YTPlaylistItemLayout playlistItemLayout = new YTPlaylistItemLayout(mainActivity, youtubeAccount, playlistObject, 3);
				playlistOnYoutubeContainer.addView(playlistItemLayout);
			}
		}
	}
	
	/**
	 * Remove channel on youtube from container
	 */
	public void removeChannelOnYoutube(PlaylistObject playlistObject) {
		// Same steps as removePlaylistOnYoutube, applied to the channel list, its container and
		// ytDataManager's channel list.
		if (channelOnYoutube != null) {
			for (PlaylistObject playlistObjectR : channelOnYoutube) {
				if (playlistObjectR.getmPlaylistID().equals(playlistObject.getmPlaylistID())) {
					channelOnYoutube.remove(playlistObjectR);
					break;
				}
			}
			channelOnYoutubeContainer.removeAllViews();
			for (PlaylistObject playlist : channelOnYoutube) {
				YTPlaylistItemLayout playlistItemLayout = new YTPlaylistItemLayout(mainActivity, youtubeAccount, playlist, 4);
				channelOnYoutubeContainer.addView(playlistItemLayout);
			}
			
			for (DummyPlaylistYouTube playlist: ytDataManager.mCurrentListChannel_Local) {
				if (playlist.getPlaylistID().equals(playlistObject.getmPlaylistID())) {
					synchronized (ytDataManager) {
						ytDataManager.mCurrentListChannel_Local.remove(playlist);
					}
					break;
				}
			}
			
			channelOnYoutubeContainer.requestLayout();
			
			saveLocalPlaylists();
			
		}
	}
	
	/**
	 * Add channel on youtube to container
	 */
	public void addChannelOnYoutube(PlaylistObject playlistObject) {																										
		// Same steps as addPlaylistOnYoutube, with rows built with 4 and the entry stored in
		// ytDataManager's channel list.
		if (channelOnYoutube != null) {
			boolean bFound = false;
			if (channelOnYoutube != null) {
				for (PlaylistObject playlistObjectR : channelOnYoutube) {
					if (playlistObjectR.getmPlaylistID().equals(playlistObject.getmPlaylistID())) {
						bFound = true;
						break;
					}
				}
			}
			if (!bFound) {
				YTPlaylistItemLayout playlistItemLayout = new YTPlaylistItemLayout(mainActivity, youtubeAccount, playlistObject, 4);
				channelOnYoutubeContainer.addView(playlistItemLayout);
				channelOnYoutube.add(playlistObject);
				synchronized (ytDataManager) {
					ytDataManager.mCurrentListChannel_Local.add(toDummyPlaylist(playlistObject));
				}
				
				channelOnYoutubeContainer.requestLayout();
				
				saveLocalPlaylists();
				
			}
		}
	}
	
	/**
	 * Appends a row built with 4 for every channel without clearing the container; it is filled
	 * once at construction.
	 */
	public void refillChannelOnYoutube() {
		if (channelOnYoutube != null) {
			for (int i = 0; i < channelOnYoutube.size(); i ++) {				
				PlaylistObject playlistObject = channelOnYoutube.get(i);
				
				YTPlaylistItemLayout playlistItemLayout = new YTPlaylistItemLayout(mainActivity, youtubeAccount, playlistObject, 4);
				channelOnYoutubeContainer.addView(playlistItemLayout);
			}
		}
	}
	
	/**
	 * Drops the API playlist with this ID, then rebuilds playlistContainer with the user playlists
	 * first and the API playlists after, since both lists share the container.
	 */
	public void removeYoutubePlaylist(PlaylistObject playlistObject) {
		if (youtubePlaylists != null) {
			for (Playlist playlist : youtubePlaylists) {
				if (playlist.getId().equals(playlistObject.getmPlaylistID())) {
					youtubePlaylists.remove(playlist);
					break;
				}
			}
			playlistContainer.removeAllViews();
			for (PlaylistObject playlist : userPlaylists) {
				YTPlaylistItemLayout playlistItemLayout = new YTPlaylistItemLayout(mainActivity, youtubeAccount, playlist, 1);
				playlistContainer.addView(playlistItemLayout);
			}
			for (Playlist playlist : youtubePlaylists) {
				YTPlaylistItemLayout playlistItemLayout = new YTPlaylistItemLayout(mainActivity, youtubeAccount, playlist);
				playlistContainer.addView(playlistItemLayout);
			}
			playlistContainer.requestLayout();
		}
	}	
	
	/**
	 * Add a YouTube playlist into list view
	 */
	public void addYoutubePlaylist(Playlist playlist) {
		// Adds a single API playlist row; createPlaylist uses it for a new playlist, and an ID
		// already listed is ignored.
		if (youtubePlaylists != null) {
			if (!containsYoutubePlaylist(playlist)) {
				YTPlaylistItemLayout playlistItemLayout = new YTPlaylistItemLayout(mainActivity, youtubeAccount, playlist);
				playlistContainer.addView(playlistItemLayout);
				youtubePlaylists.add(playlist);
				playlistContainer.requestLayout();
			}
		}
	}
	
	/**
	 * Creates a playlist with CreatePlaylistTask, cancelling a running create first. On success
	 * the playlist is added to the panel and, when the dialog is open, to the dialog's adapter.
	 * The toast warns that the server may lag.
	 */
	public void createPlaylist(String playlistName) {
		playlistProgress.setVisibility(View.VISIBLE);
		
		if (playlistDialog != null && playlistDialog.isShowing()) {
			
			dialogProgress.setVisibility(View.VISIBLE);
			dialogAlertText.setVisibility(View.VISIBLE);
			dialogAlertText.setText("Syncning with YouTube...");
		}
		
		if (playlistInsertTask  != null && playlistInsertTask.getStatus() == AsyncTask.Status.RUNNING) {
			playlistInsertTask.cancel(true);
		}
		playlistInsertTask = new CreatePlaylistTask(youtubeAccount);
		playlistInsertTask.execute(playlistName);
		playlistInsertTask.setListener(new com.lib.youtube.listener.PlaylistListener() {
			
			@Override
			public void onPlaylistCreated(Playlist item) {
				playlistProgress.setVisibility(View.GONE);
				
				if (item != null) {
					addYoutubePlaylist(item);
					AppUtils.showToast(mainActivity, "Successful insert new Playlist! It's need a few minute to update on YouTube's server!");
					
					if (playlistDialog != null && playlistDialog.isShowing()) {
						// The dialog adapter holds PlaylistObjects, so the new API playlist is
						// converted with only its title and ID.
						PlaylistObject playlistObject = new PlaylistObject();
						playlistObject.setmNamePlayList(item.getSnippet().getTitle());
						playlistObject.setmPlaylistID(item.getId());
						
						dialogProgress.setVisibility(View.GONE);
						dialogAlertText.setVisibility(View.GONE);
						
						playlistDialogAdapter.add(playlistObject);
						playlistDialogAdapter.notifyDataSetChanged();
					}
					
				} else {
					AppUtils.showToast(mainActivity, "Failed Insert New Playlist!");
					
					if (playlistDialog != null && playlistDialog.isShowing()) {
						
						dialogProgress.setVisibility(View.GONE);
						dialogAlertText.setVisibility(View.GONE);
					}
				}
			};
		});
	}
	
	/**
	 * Saves the local playlists and channels in a background thread.
	 */
	private void saveLocalPlaylists() {
		// Saving runs off the UI thread; the whole manager, playlists and channels together, is
		// written each time, holding the manager, which the UI thread also holds to change its
		// lists, so no change lands in the middle of a write.
		new Thread(new Runnable() {

			@Override
			public void run() {
				DebugTrace.log();
				synchronized (ytDataManager) {
					DataStore.saveYoutubePlaylists(ytDataManager);
				}
			}
		}).start();
	}
	
	/**
	 * Copies thumbnail, name, ID and subscription ID; toDummyPlaylist is the inverse copy used
	 * when storing.
	 */
	static PlaylistObject toPlaylistObject(DummyPlaylistYouTube item) {
		PlaylistObject playlistObject = new PlaylistObject();
		playlistObject.setThumbnail(item.getThumbnail());
		playlistObject.setmNamePlayList(item.getNamePlayList());
		playlistObject.setmPlaylistID(item.getPlaylistID());
		playlistObject.setSubScriptionID(item.getSubScriptionID());;	
		return playlistObject;
	}
	
	private static DummyPlaylistYouTube toDummyPlaylist(PlaylistObject item) {
		DummyPlaylistYouTube playlistObject = new DummyPlaylistYouTube();
		playlistObject.setThumbnail(item.getThumbnail());
		playlistObject.setNamePlayList(item.getmNamePlayList());
		playlistObject.setPlaylistID(item.getmPlaylistID());
		playlistObject.setSubScriptionID(item.getSubScriptionID());
		return playlistObject;
	}
	
	
	
	/**
	 * Rebuilds the dialog's list from youtubePlaylists alone, copying title and ID; callers notify
	 * the adapter afterwards.
	 */
	public void refreshDialogPlaylists() {
		dialogPlaylists.clear();
		for (Playlist p: youtubePlaylists) {				
			
			PlaylistObject playlistObject = new PlaylistObject();
			playlistObject.setmNamePlayList(p.getSnippet().getTitle());
			playlistObject.setmPlaylistID(p.getId());
			
			dialogPlaylists.add(playlistObject);
			
		}
	}
	
	
	/**
	 * Set by showPlaylistDialog and kept after the dialog closes. The load and task callbacks
	 * check playlistDialog and isShowing before touching these views.
	 */
	public ProgressBar dialogProgress;
	public Dialog playlistDialog;
	public PlaylistSimpleAdapter playlistDialogAdapter;
	public TextView dialogAlertText;
	/**
	 * Builds the add-to-playlist dialog for one video. It has a list of the API playlists, a
	 * button to create a playlist, and a status line. The status line shows syncing while the
	 * panel's spinner is visible, or a login prompt when no account exists. Tapping a row calls
	 * addVideoToPlaylist.
	 */
	public void showPlaylistDialog(final VideoData video) {
		
		playlistDialog = new Dialog(mainActivity, R.style.styledialogholo);
		playlistDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		playlistDialog.setCanceledOnTouchOutside(true);
		playlistDialog.setCancelable(true);
		
		LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.layout_playlist_dialog, null, false);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		playlistDialog.setContentView(layout, params);
		
		WindowManager wm = (WindowManager) mainActivity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// The dialog fills the width and 80% of the display height: 1536 pixels on a 1920-pixel
		// display.
		playlistDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, (int)(0.8f * display.getHeight()));
		
		dialogProgress = (ProgressBar) playlistDialog.findViewById(R.id.progressBar_loading_youtube);
		dialogAlertText = (TextView) playlistDialog.findViewById(R.id.textview_alert_not_login_yt);
		dialogProgress.setVisibility(View.GONE);
		
		// isShown is true only when the spinner and all its parents are visible, so a load in
		// progress gives the syncing state; otherwise a missing account gives the login prompt.
		if (playlistProgress != null && playlistProgress.isShown()) {
			dialogProgress.setVisibility(View.VISIBLE);
			dialogAlertText.setVisibility(View.VISIBLE);
			dialogAlertText.setText("Syncning with YouTube...");
		} else if (hasAccount() == false) {
			dialogAlertText.setVisibility(View.VISIBLE);
			dialogAlertText.setText("Need To Login With YouTube First. Click here to login!");
			
			dialogAlertText.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Closes the drawer, opens the account chooser and switches the activity's tab
					// indicator; returning false leaves the touch unconsumed.
					if (youtubeAccount != null && MainActivity.instance != null) {
						MainActivity.instance.slidingDrawer.close();
						youtubeAccount.chooseAccount();
						MainActivity.instance.tabIndicator.setCurrentTab(3);
					}
					return false;
				}
			});
		}
		
		
		ImageButton backImg = (ImageButton) playlistDialog.findViewById(R.id.imagebutton_back);
		backImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Back closes only this dialog; its fields stay set and the callbacks' isShowing
				// checks then skip them.
				playlistDialog.dismiss();
			}
		});
		
		final ListView playlistList = (ListView) playlistDialog.findViewById(R.id.listview_list_playlist);
		
		ImageButton addPlaylistImg = (ImageButton) playlistDialog.findViewById(R.id.imageview_add_new_playlist);
		// Opens the create-playlist dialog over this one; a successful create then adds the new
		// playlist to this dialog's adapter through createPlaylist's callback.
		addPlaylistImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				final Dialog dialog = new Dialog(mainActivity, R.style.styledialogholo);
    			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    			dialog.setContentView(R.layout.layout_create_new_playlist);
    			dialog.setCanceledOnTouchOutside(true);
    			dialog.setCancelable(true);
    			
    			final EditText nameEditText = (EditText) dialog.findViewById(R.id.edit_text_input_playlist_name);
    			
    			Button okBtn = (Button) dialog.findViewById(R.id.button_ok);
    			okBtn.setOnClickListener(new CreatePlaylistClickListener(YouTubePanelController.this, nameEditText, dialog));
    			
    			ImageButton backImg = (ImageButton) dialog.findViewById(R.id.imagebutton_back);
    			backImg.setOnClickListener(new DismissDialogListener(YouTubePanelController.this, dialog));
    			
    			dialog.show();
			}
		});
		
		refreshDialogPlaylists();
		
		// The adapter is built on dialogPlaylists, which later callbacks rebuild in place before
		// notifying it.
		playlistDialogAdapter = new PlaylistSimpleAdapter(mainActivity, dialogPlaylists, (byte) 0);
		playlistList.setAdapter(playlistDialogAdapter);
		
		playlistList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// The tapped position indexes dialogPlaylists directly, so the list must stay in
				// the adapter's order.
				final PlaylistObject item = dialogPlaylists.get(pos);
				addVideoToPlaylist(item.getmPlaylistID(), item.getmNamePlayList(), video);
			}
		});
		
		// Touches on the list hide the keyboard; returning false keeps scrolling and row clicks
		// working.
		playlistList.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AppUtils.hideKeyboard(mainActivity);
				return false;
			}
		});
		
		
		playlistDialog.show();
	}	
	
	AddPlaylistItemTask insertVideoTask;
	CreatePlaylistTask playlistInsertTask;
	/**
	 * Adds the video to a playlist with AddPlaylistItemTask, cancelling a running insert first. On
	 * success it closes the dialog and raises the count on that playlist's row. On failure it only
	 * clears the dialog's syncing state.
	 */
	public void addVideoToPlaylist(final String playlistId, final String playlistName, final VideoData video) {
		playlistProgress.setVisibility(View.VISIBLE);
		
		if (playlistDialog != null && playlistDialog.isShowing()) {
			
			dialogProgress.setVisibility(View.VISIBLE);
			dialogAlertText.setVisibility(View.VISIBLE);
			dialogAlertText.setText("Syncning with YouTube...");
		}
		
		if (insertVideoTask  != null && insertVideoTask.getStatus() == AsyncTask.Status.RUNNING) {
			insertVideoTask.cancel(true);
		}
		insertVideoTask = new AddPlaylistItemTask(youtubeAccount);
		insertVideoTask.execute(playlistId, video.getVideo_Id(), video.getTitle());
		insertVideoTask.setListener(new BooleanResultListener() {
			
			@Override
			public void onResult(boolean result, String message) {
				
				// The panel spinner is hidden on both outcomes.
				playlistProgress.setVisibility(View.GONE);
				
				if (result == true) {					
					
					
					AppUtils.showToast(mainActivity, "Successful insert video to playlist: ' " + playlistName + "'. It's need a few minute to update on YouTube's server!");
				
					if (playlistDialog != null && playlistDialog.isShowing()) {
						
						dialogProgress.setVisibility(View.GONE);
						dialogAlertText.setVisibility(View.GONE);
						playlistDialog.dismiss();
					}

					// Only a successful insert changes the count, and only on the panel row for
					// this playlist.
					updateVideoCount(playlistId);
					
				} else {
					AppUtils.showToast(mainActivity, "Failed insert video to playlist!");
					
					if (playlistDialog != null && playlistDialog.isShowing()) {
						dialogProgress.setVisibility(View.GONE);
						dialogAlertText.setVisibility(View.GONE);
					}
				}
			}
		});
	}
	
	/**
	 * Finds the first YTPlaylistItemLayout in playlistContainer whose PlaylistObject has this ID.
	 * It expires that row's cache and adds one to the shown count.
	 */
	public void updateVideoCount(String playlistId) {
		if (playlistContainer != null) {
			for (int i = 0, n = playlistContainer.getChildCount(); i < n; i ++) {
				View child = playlistContainer.getChildAt(i);
				if (child != null && child instanceof YTPlaylistItemLayout) {
					YTPlaylistItemLayout playlistView = (YTPlaylistItemLayout) child;
					if (playlistView != null && playlistView.nameView != null && playlistView.playlistObject != null 
							&& playlistView.playlistObject.getmPlaylistID().equals(playlistId)) {
						playlistView.expireCache();
						if (playlistView.totalVideosView != null) {
							String videoCountStr = playlistView.totalVideosView.getText().toString();
							// The count text becomes the incremented number plus " Videos": "12
							// Videos" becomes "13 Videos".
							playlistView.totalVideosView.setText(incrementVideoCount(videoCountStr) + " Videos");
						}
						break;
					}
				}
			}			
		}
	}
	
	/**
	 * Takes the text before the first space as the count and returns it plus one: "12 Videos"
	 * gives "13". With no space, a leading space or a non-number, parsing fails and the result is
	 * empty, so the row then reads " Videos".
	 */
	private static String incrementVideoCount(String oldCountStr) {
		
		// Video count string like "999 Videos"
		String numberStr = "";
		
		int spaceIndex = oldCountStr.indexOf(" ");
		
		if (spaceIndex > 0) {
			numberStr = oldCountStr.substring(0, spaceIndex);
		}
		String logMessage = "numberStr: " + numberStr;
		DebugTrace.log();
		String newCountStr = "";
		try {
			Integer count = Integer.parseInt(numberStr);					
			count = count + 1;
			newCountStr = String.valueOf(count);						
								
		} catch (Exception e) {
			e.printStackTrace();
			newCountStr = "";
		}
		return newCountStr;
	}
	
}
