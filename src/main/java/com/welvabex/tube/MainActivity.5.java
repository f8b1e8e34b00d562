package com.welvabex.tube;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.AsyncTask.Status;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;
import com.google.android.gms.plus.PlusClient.OnAccessRevokedListener;
import com.librarywindow.popout.CheckWin;
import com.lib.youtube.FetchVideoDetailsTask;
import com.playtube.music.R;
import com.startapp.android.publish.banner.bannerstandard.BannerStandard;
import com.miberix.data.ManageForPlaylists;
import com.miberix.data.PlaylistObject;
import com.miberix.data.VideoData;
import com.welvabex.data.VideoDatabase;
import com.welvabex.enginepopout.WidgetsWindow;
import com.welvabex.list.PlaylistSimpleAdapter;
import com.welvabex.list.VideoListAdapter;
import com.welvabex.storage.DataStore;
import com.welvabex.uicontroller.YouTubePanelController;
import com.welvabex.util.AppUtils;
import com.welvabex.util.DebugTrace;
import com.welvabex.widget.VideoView;

public class MainActivity extends FragmentActivity implements OnClickListener, ConnectionCallbacks, OnConnectionFailedListener, OnAccessRevokedListener {
	
	protected PlayVideoTask loadTask;
	public ManageForPlaylists playlistManager;
	
	Dialog loginDialog;
	
	ListView playlistVideosListView;
	
	PlaylistSimpleAdapter menuAdapter;
	
	VideoListAdapter drawerAdapter;
	
	SearchTask searchTask;
	FetchVideoDetailsTask otherSearchTask;
	DownloadTask downloadTask;
	
	public BannerStandard bannerAd;
	
	public int selectedIndex = 0;
	public boolean autoLoad = true;
	public boolean autoPlay = true;
	public int currentMode = 0;

	public YouTubePanelController uiController;
	
	public VideoView videoView;
	
	private final BroadcastReceiver sleepReceiver =
	      new BroadcastReceiver() {
	          @Override
	          public void onReceive(Context context, android.content.Intent intent) {
	              // The action comparison ignores case. On a match the popout window is stopped
	              // first, then the activity finishes, so no floating player outlives the screen.
	              if (intent.getAction().equalsIgnoreCase("com.musicplay.tube.SleepIntent")) {
	            	  CheckWin.stopWindow(MainActivity.this, WidgetsWindow.class);
	                  finish();
	              }
	          }
	      };

	/**
	 * Holds one mutable string so it can be shared by reference.
	 */
	private final class TextHolder {
		public String text;

		public TextHolder(String text) {
			this.text = text;
		}
	}

	@Override
	protected void onDestroy() {
		// The sleep receiver must be unregistered before the activity goes away, otherwise the
		// registration leaks past onDestroy.
		unregisterReceiver(sleepReceiver);
		autoPlay = false;
		super.onDestroy();
		// Closing the history store may throw; the failure is ignored so the remaining teardown
		// below still runs.
		try {
			if (historyStore != null) {
				historyStore.close();
			}
		} catch (Exception e) {

		}
		
		// Run count above 10000 triggers a background reset of the counter to 0 and deletion of
		// saved search data; at 10000 or below nothing is cleared.
		int num = loadRunCount();
		if (num > 10000) {
			new Thread(clearCacheRunnable).start();
		}
		
		// The load task is cancelled whatever its status, unlike the tasks below, which are
		// checked first.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		// VideoView release runs on a worker thread so onDestroy is not blocked; any exception
		// there is swallowed and the activity still finishes tearing down.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (videoView != null) {
						videoView.release();
						videoView.destroyDrawingCache();
						videoView = null;
					}
				} catch (Exception e) {
				}
			}
		}).start();

		// Drops the keep-screen-on flag so the display may sleep once playback is gone.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// The field is nulled here right after the release thread starts, so that thread may find
		// videoView already null and skip the release; both orders end with no reference held.
		loadTask = null;
		videoView = null;
		
		// Only tasks still RUNNING are cancelled; pending or finished ones are just dropped by the
		// nulling below. cancel(true) may interrupt the worker thread.
		if (searchTask != null && searchTask.getStatus() == Status.RUNNING) {
			searchTask.cancel(true);
		}
		
		if (otherSearchTask != null && otherSearchTask.getStatus() == Status.RUNNING) {
			otherSearchTask.cancel(true);
		}

		if (downloadTask != null && downloadTask.getStatus() == Status.RUNNING) {
			downloadTask.cancel(true);
		}
		
		searchTask = null;
		otherSearchTask = null;
		downloadTask = null;
		
		System.gc();
	}


	/**
	 * Playlists are written on a new thread each call; two calls close together can run their
	 * saves at the same time.
	 */
	public final void refreshCache() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				DebugTrace.log();
				DataStore.savePlaylists(playlistManager);
			}
		}).start();
	}
	
	
	VideoDatabase historyStore;
	
	// resets the run counter and clears the saved search data
	Runnable clearCacheRunnable = new Runnable() {
		@Override
		public void run() {
			saveRunCount(0);
			DataStore.deleteSearchData();
		}
	};
	
	
	/**
	 * The dialog can be dismissed by touching outside or pressing back; the OK listener receives
	 * the input field so it reads the typed name when pressed.
	 */
	static void showCreatePlaylistDialog(MainActivity activity) {
		Dialog dialog = new Dialog(activity, R.style.styledialogholo);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_create_new_playlist);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		
		EditText editText = (EditText) dialog.findViewById(R.id.edit_text_input_playlist_name);
		Button buttonOk = (Button) dialog.findViewById(R.id.button_ok);
		buttonOk.setOnClickListener(new MainActivity$124(activity, editText, dialog));
		ImageButton buttonBack = (ImageButton) dialog.findViewById(R.id.imagebutton_back);
		buttonBack.setOnClickListener(new MainActivity$125(activity, dialog));
		
		dialog.show();
	}
	
	static void showYoutubeLogoutDialog(MainActivity activity) {
		Dialog dialog = new Dialog(activity, R.style.styledialogholo);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_confirm_action);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		
		TextView content = (TextView) dialog.findViewById(R.id.textview_body_content);
		// This message is a literal, not a string resource like the other confirmation texts, so
		// it is not translated.
		content.setText("When logout YouTube you can not see your YouTube playlist, your subscription channel on this app. Are you sure logout YouTube?");
		Button buttonOk = (Button) dialog.findViewById(R.id.button_ok);
		buttonOk.setText(R.string.txt_logout);
		buttonOk.setOnClickListener(new MainActivity$126(activity, dialog));
		Button buttonCancel = (Button) dialog.findViewById(R.id.button_cancel);
		buttonCancel.setOnClickListener(new MainActivity$127(activity, dialog));
		ImageButton buttonBack = (ImageButton) dialog.findViewById(R.id.imagebutton_back);
		buttonBack.setOnClickListener(new MainActivity$128(activity, dialog));
		
		dialog.show();
	}
	
	static void showFacebookLogoutDialog(MainActivity activity) {
		Dialog dialog = new Dialog(activity, R.style.styledialogholo);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_confirm_action);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		
		TextView content = (TextView) dialog.findViewById(R.id.textview_body_content);
		content.setText(activity.getString(R.string.confirm_logout_fb));
		Button buttonOk = (Button) dialog.findViewById(R.id.button_ok);
		buttonOk.setText(R.string.txt_logout);
		buttonOk.setOnClickListener(new MainActivity$129(activity, dialog));
		Button buttonCancel = (Button) dialog.findViewById(R.id.button_cancel);
		buttonCancel.setOnClickListener(new MainActivity$131(activity, dialog));
		ImageButton buttonBack = (ImageButton) dialog.findViewById(R.id.imagebutton_back);
		buttonBack.setOnClickListener(new MainActivity$132(activity, dialog));
		
		dialog.show();
	}
	
	static void showRevokeGooglePlusDialog(MainActivity activity) {
		Dialog dialog = new Dialog(activity, R.style.styledialogholo);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_confirm_action);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		
		TextView content = (TextView) dialog.findViewById(R.id.textview_body_content);
		content.setText(activity.getString(R.string.confirm_revok_access_gplus));
		Button buttonOk = (Button) dialog.findViewById(R.id.button_ok);
		buttonOk.setText(R.string.txt_revoke_access_g_plus);
		buttonOk.setOnClickListener(new MainActivity$133(activity, dialog));
		Button buttonCancel = (Button) dialog.findViewById(R.id.button_cancel);
		buttonCancel.setOnClickListener(new MainActivity$134(activity, dialog));
		ImageButton buttonBack = (ImageButton) dialog.findViewById(R.id.imagebutton_back);
		buttonBack.setOnClickListener(new MainActivity$135(activity, dialog));
		
		dialog.show();
	}
	
	static void showGooglePlusLogoutDialog(MainActivity activity) {
		Dialog dialog = new Dialog(activity, R.style.styledialogholo);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_confirm_action);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		
		TextView content = (TextView) dialog.findViewById(R.id.textview_body_content);
		content.setText(activity.getString(R.string.confirm_logout_gplus));
		Button buttonOk = (Button) dialog.findViewById(R.id.button_ok);
		buttonOk.setText(R.string.txt_logout);
		buttonOk.setOnClickListener(new MainActivity$136(activity, dialog));
		Button buttonCancel = (Button) dialog.findViewById(R.id.button_cancel);
		buttonCancel.setOnClickListener(new MainActivity$137(activity, dialog));
		ImageButton buttonBack = (ImageButton) dialog.findViewById(R.id.imagebutton_back);
		buttonBack.setOnClickListener(new MainActivity$138(activity, dialog));
		
		dialog.show();
	}
	
	/**
	 * Index i must be valid for the playlist's video list, because the title is read before the
	 * dialog shows; an out-of-range index throws here.
	 */
	static void showDeleteVideoDialog(MainActivity activity, PlaylistObject object, int i) {
		Dialog dialog = new Dialog(activity, R.style.styledialogholo);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_confirm_action);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		
		TextView content = (TextView) dialog.findViewById(R.id.textview_body_content);
		content.setText(String.format(activity.getString(R.string.txt_delete_confirmation),
				object.getList_videos().get(i).getTitle()));
		Button buttonOk = (Button) dialog.findViewById(R.id.button_ok);
		buttonOk.setText(R.string.txt_title_delete);
		buttonOk.setOnClickListener(new MainActivity$139(activity, object, i, dialog));
		Button buttonCancel = (Button) dialog.findViewById(R.id.button_cancel);
		buttonCancel.setOnClickListener(new MainActivity$140(activity, dialog));
		ImageButton buttonBack = (ImageButton) dialog.findViewById(R.id.imagebutton_back);
		buttonBack.setOnClickListener(new MainActivity$142(activity, dialog));
		
		dialog.show();
	}
	
	/**
	 * Index i must be valid in playlistManager; the playlist name is looked up eagerly for the
	 * message.
	 */
	static void showDeletePlaylistDialog(MainActivity activity, int i) {
		Dialog dialog = new Dialog(activity, R.style.styledialogholo);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_confirm_action);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		
		TextView content = (TextView) dialog.findViewById(R.id.textview_body_content);
		content.setText(String.format(activity.getString(R.string.txt_delete_confirmation),
				activity.playlistManager.getPlaylist(i).getmNamePlayList()));
		Button buttonOk = (Button) dialog.findViewById(R.id.button_ok);
		buttonOk.setText(R.string.txt_title_delete);
		buttonOk.setOnClickListener(new MainActivity$143(activity, i, dialog));
		Button buttonCancel = (Button) dialog.findViewById(R.id.button_cancel);
		buttonCancel.setOnClickListener(new MainActivity$144(activity, dialog));
		ImageButton buttonBack = (ImageButton) dialog.findViewById(R.id.imagebutton_back);
		buttonBack.setOnClickListener(new MainActivity$145(activity, dialog));
		
		dialog.show();
	}
	
	static void showRenamePlaylistDialog(MainActivity activity, PlaylistObject object) {
		Dialog dialog = new Dialog(activity, R.style.styledialogholo);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_create_new_playlist);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		
		TextView title = (TextView) dialog.findViewById(R.id.textview_playlist_name);
		title.setText(activity.getString(R.string.txt_title_rename_playlist));
		EditText editText = (EditText) dialog.findViewById(R.id.edit_text_input_playlist_name);
		editText.setText(object.getmNamePlayList());
		Button buttonOk = (Button) dialog.findViewById(R.id.button_ok);
		buttonOk.setOnClickListener(new MainActivity$146(activity, editText, object, dialog));
		ImageButton buttonBack = (ImageButton) dialog.findViewById(R.id.imagebutton_back);
		buttonBack.setOnClickListener(new MainActivity$147(activity, dialog));
		
		dialog.show();
	}
	
	/**
	 * The position is shown 1-based: index 0 is shown as "1.", and the allowed range is shown as 1
	 * to the list size. For example, index 2 in a 5-video list shows "3." and the range 1 to 5.
	 */
	static void showChangePositionDialog(MainActivity activity, PlaylistObject object, int i, int i1) {
		Dialog dialog = new Dialog(activity, R.style.styledialogholo);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_dialog_set_position);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		
		TextView title = (TextView) dialog.findViewById(R.id.textview_playlist_name);
		title.setText(activity.getString(R.string.txt_command_change_position));
		TextView body = (TextView) dialog.findViewById(R.id.textView_body);
		body.setText(String.format(activity.getString(R.string.txt_hint_set_position),
				(i + 1) + "." + object.list_videos.get(i).getTitle(), 1, object.list_videos.size()));
		EditText editText = (EditText) dialog.findViewById(R.id.edit_text_input_playlist_name);
		// The field starts at the current 1-based position, so confirming without editing keeps
		// the video where it is.
		editText.setText(String.valueOf(i + 1));
		editText.setHint(activity.getString(R.string.txt_hint_set_position_edit_text));
		Button buttonOk = (Button) dialog.findViewById(R.id.button_ok);
		buttonOk.setOnClickListener(new MainActivity$148(activity, editText, object, i, i1, dialog));
		ImageButton buttonBack = (ImageButton) dialog.findViewById(R.id.imagebutton_back);
		buttonBack.setOnClickListener(new MainActivity$149(activity, dialog));
		
		dialog.show();
	}
	
	/**
	 * The dialog is kept in the shared loginDialog field so other listeners can dismiss it;
	 * opening another dialog through this field replaces the reference.
	 */
	static void showPlaylistVideosDialog(MainActivity activity, PlaylistObject object) {
		activity.loginDialog = new Dialog(activity, R.style.styledialogholo);
		activity.loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.loginDialog.setCanceledOnTouchOutside(true);
		activity.loginDialog.setCancelable(true);
		
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.layout_list_videos_of_playlist, null, false);
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		activity.loginDialog.setContentView(contentView, param);
		
		WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display vDisplay = windowManager.getDefaultDisplay();
		// Height is 80% of the default display height: on a 1920-pixel-high display that gives
		// 1536 pixels.
		activity.loginDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, (int) (vDisplay.getHeight() * 0.8f));
		
		ProgressBar progressBar = (ProgressBar) activity.loginDialog.findViewById(R.id.progressBar_loading_youtube);
		ImageButton reloadButton = (ImageButton) activity.loginDialog.findViewById(R.id.youtube_imageview_reload_video_playlist);
		// The left reverse control, progress bar and reload button are hidden because this list is
		// local and never loads from the network.
		activity.loginDialog.findViewById(R.id.youtube_reverse_playlist_left).setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		reloadButton.setVisibility(View.GONE);
		
		TextView titleView = (TextView) activity.loginDialog.findViewById(R.id.textview_playlist_name);
		titleView.setText(object.getmNamePlayList());
		ImageButton buttonBack = (ImageButton) activity.loginDialog.findViewById(R.id.imagebutton_back);
		// Repeats the title set two lines above; it has no further effect.
		titleView.setText(object.getmNamePlayList());
		buttonBack.setOnClickListener(new MainActivity$150(activity));
		activity.loginDialog.findViewById(R.id.youtube_reverse_playlist_right)
				.setOnClickListener(new MainActivity$151(activity));
		
		activity.playlistVideosListView = (ListView) activity.loginDialog.findViewById(R.id.listview_listvideo_playlist);
		// The adapter wraps the playlist's own video list, so edits made through the action
		// listener show in the adapter without a copy.
		activity.drawerAdapter = new VideoListAdapter(activity, object.getList_videos(), 2);
		activity.drawerAdapter.setActionListener(new MainActivity$153(activity, object));
		activity.playlistVideosListView.setAdapter(activity.drawerAdapter);
		activity.playlistVideosListView.setOnItemClickListener(new MainActivity$154(activity));
		
		activity.loginDialog.show();
	}
	
	/**
	 * The dialog is built on the given context, but layout inflation and the window manager come
	 * from the activity.
	 */
	static void showAddToLocalPlaylistDialog(MainActivity activity, Activity context, VideoData track) {
		Dialog dialog = new Dialog(context, R.style.styledialogholo);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View playlistDialog = inflater.inflate(R.layout.layout_playlist_dialog, null, false);
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.setContentView(playlistDialog, param);
		
		WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display vDisplay = windowManager.getDefaultDisplay();
		// Same 80% height rule as the playlist videos dialog.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, (int) (vDisplay.getHeight() * 0.8f));
		
		ImageButton buttonBack = (ImageButton) dialog.findViewById(R.id.imagebutton_back);
		buttonBack.setOnClickListener(new MainActivity$155(activity, dialog));
		
		ListView listView = (ListView) dialog.findViewById(R.id.listview_list_playlist);
		
		ImageButton addNew = (ImageButton) dialog.findViewById(R.id.imageview_add_new_playlist);
		addNew.setOnClickListener(new MainActivity$156(activity, dialog));
		
		// The adapter is rebuilt on every open over the manager's current playlist collection.
		activity.menuAdapter = new PlaylistSimpleAdapter(activity, activity.playlistManager.getAll_playlist());
		listView.setAdapter(activity.menuAdapter);
		listView.setOnItemClickListener(new MainActivity$157(activity, track, dialog));
		
		listView.setOnTouchListener(new MainActivity$158(activity));
		
		dialog.show();
	}
	
	
	/**
	 * Each button opens its follow-up first and then dismisses this chooser.
	 */
	public final void showSourceChooser(final Activity context, final VideoData track) {
  		final Dialog dialog = new Dialog(context, R.style.styledialogholo);
  		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
  		dialog.setContentView(R.layout.layout_select_yt_local);
  		dialog.setCanceledOnTouchOutside(true);
  		dialog.setCancelable(true);
  		
  		
  		Button buttonYoutube = (Button) dialog.findViewById(R.id.button_youtube_playlist);
  		Button buttonLocal = (Button) dialog.findViewById(R.id.button_local_playlist);
  		
  		
  		buttonLocal.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAddToLocalPlaylistDialog(MainActivity.this, context, track);
				dialog.dismiss();
			}
		});
  		
  		// The button label is a string resource parsed as HTML, so markup in it renders as styled
  		// text.
  		Spanned result = Html.fromHtml(getString(R.string.txt_title_button_add_youtube));
  		buttonYoutube.setText(result);
  		
  		
  		buttonYoutube.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uiController.showPlaylistDialog(track);
				dialog.dismiss();
			}
		});
  		
  		
  		ImageButton backButton = (ImageButton) dialog.findViewById(R.id.imagebutton_back);
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before closing so it does not stay on screen after the
				// dialog goes away.
				AppUtils.hideKeyboard(MainActivity.this);
				dialog.dismiss();
			}
		});

  		dialog.show();
	}
}
