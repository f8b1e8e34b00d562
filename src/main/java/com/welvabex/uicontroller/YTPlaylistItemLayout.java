/*
 * Shows one YouTube playlist, subscription or bookmark as a list row, and on tap opens a dialog
 * listing its videos, loaded from the YouTube API through background tasks. The type field decides
 * two things: which buttons initView shows on the row, and which loader a tap or reload runs.
 * Types 0 and 1 use loadPlaylistVideos, type 3 uses loadPlaylistById, and types 2 and 4 use the
 * paged, self-chaining loadMoreVideos. Each loader appends into videosAdapter, stamps lastLoadTime
 * so taps within five minutes reuse the dialog, and, once its last batch is in, starts a
 * FetchVideoDetailsTask whose results are written back by matching video. A ChoiceDialog built
 * once acts on the list row held in selectedIndex, while rename, delete and unsubscribe run their
 * own tasks and report to MainActivity.instance.uiController.
 */
package com.welvabex.uicontroller;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask.Status;
import android.os.Parcelable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.api.services.youtube.model.Playlist;
import com.librarywindow.popout.CheckWin;
import com.lib.youtube.DeletePlaylistItemTask;
import com.lib.youtube.DeletePlaylistTask;
import com.lib.youtube.DeleteSubscriptionTask;
import com.lib.youtube.FetchVideoDetailsTask;
import com.lib.youtube.LayoutVideosTask;
import com.lib.youtube.PlaylistUpdateTask;
import com.lib.youtube.PlaylistVideosTask;
import com.lib.youtube.AccountPlaylistVideosTask;
import com.lib.youtube.TaskConfig;
import com.lib.youtube.YouTubeManager;
import com.lib.youtube.listener.BooleanResultListener;
import com.lib.youtube.listener.PlaylistUpdateListener;
import com.lib.youtube.listener.PlaylistUpdateRequest;
import com.lib.youtube.listener.PlaylistVideosListener;
import com.lib.youtube.listener.VideoDataListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.playtube.music.R;
import com.miberix.data.PlaylistObject;
import com.miberix.data.VideoData;
import com.welvabex.quickaction.ChoiceDialog;
import com.welvabex.quickaction.QuickAction;
import com.welvabex.data.VideoListHolder;
import com.welvabex.enginepopout.WidgetsWindow;
import com.welvabex.list.VideoListAdapter;
import com.welvabex.tube.MainActivity;
import com.welvabex.util.AppUtils;
import com.welvabex.util.DebugTrace;
import com.alrelor.api.ActivityPlaying;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A RelativeLayout holding one inflated row view, which also keeps the state of the videos dialog
 * it opens, so the dialog, adapter and running tasks persist between taps on the same row.
 */
public class YTPlaylistItemLayout extends RelativeLayout {

	/**
	 * Set only by the first constructor. The type-0 branches of tap, reload, rename and delete
	 * read it, and renamePlaylist swaps in the copy the server returns.
	 */
	Playlist playlist;
	/**
	 * Holds the name, id, thumbnail and list_videos that the dialog, the play actions and
	 * save-as-local read. The loaders clear and refill its list_videos.
	 */
	public PlaylistObject playlistObject;

	Context context;

	YouTubeManager youtubeService;

	/**
	 * Time in milliseconds of the last completed load. It is -1 at start and -301000 after a
	 * reload or expireCache; both lie far enough in the past that the next tap loads again instead
	 * of reusing the dialog.
	 */
	long lastLoadTime = -1;

	TextView nameView;
	TextView totalVideosView;

	ImageButton viewSongsButton, renameButton, deleteButton;
	ImageView thumbnailView;

	ProgressBar itemProgress;

	// videos dialog
	Dialog videosDialog;
	/**
	 * Recreated by every showVideosDialog call. Loader callbacks read these fields when they fire,
	 * so results land in the most recently built dialog.
	 */
	ListView videosList;
	VideoListAdapter videosAdapter;

	TextView playlistNameView;
	ProgressBar loadingYoutube, loadingSearching;
	ImageButton reloadButton, reverseLeftButton, saveLocalButton;
	Button loadMoreButton;
	TextView noVideoAlert;
	/**
	 * One field per kind of background task, so that starting a new task of a kind can cancel the
	 * one still running, and dismissing the dialog can cancel the four loading tasks.
	 */
	AccountPlaylistVideosTask playlistLoadTask;
	LayoutVideosTask videoLoadTask;
	FetchVideoDetailsTask detailTask;
	PlaylistVideosTask playlistFetchTask;
	DeleteSubscriptionTask unsubscribeTask;
	DeletePlaylistTask deletePlaylistTask;
	PlaylistUpdateTask renameTask;
	DeletePlaylistItemTask deleteVideoTask;

	int type = 0; // 0 = playlist of user, 1 = playlist loaded by id,
	// 2 = subscriptions, 3 = bookmarked playlists, 4 = bookmarked channels

	public String nextPageToken = "";
	/**
	 * Each loader's callback sets hasMore; loadMoreVideos uses it to decide whether to chain
	 * another page, and the scroll listener uses it to hide the load-more button. finalPage makes
	 * the current batch count as the last, and taps and reload reset it to false.
	 */
	public boolean hasMore = true, finalPage = false;
	/**
	 * Position of the list row whose quick-action menu is open, or -1 when none is. It is set on
	 * item click and reset after a choice or cancel.
	 */
	int selectedIndex = -1;
	/**
	 * Built once in initView and reused for every videos dialog; setAnchor moves it to whichever
	 * row was clicked.
	 */
	ChoiceDialog quickActionBar;

	/*
	 * FETCH NORMAL PLAYLIST FROM YOUTUBE
	 */
	public YTPlaylistItemLayout(Context context,
			YouTubeManager youtubeService, Playlist playlist) {
		// Used for the account's own playlists. The PlaylistObject is built from the API
		// Playlist's snippet title and its id, so the snippet must be present.
		super(context);

		this.context = context;
		this.youtubeService = youtubeService;
		type = 0;
		this.playlist = playlist;

		playlistObject = new PlaylistObject(playlist.getSnippet().getTitle());
		playlistObject.setmPlaylistID(playlist.getId());

		String logMessage = "check init onapp playlistid: "
				+ playlistObject.getmPlaylistID();
		DebugTrace.log();

		// initView runs last because it reads type and playlist to choose which controls the row
		// shows.
		initView();
	}

	/*
	 * USE FOR A PLAYLIST OBJECT OF THE GIVEN TYPE
	 */
	public YTPlaylistItemLayout(Context context,
			YouTubeManager youtubeService, PlaylistObject playlist, int type) {
		// Used for types 1 to 4, where only a PlaylistObject exists. The playlist field stays null
		// here, so these rows must not reach the type-0 paths that read it.
		super(context);

		this.context = context;
		this.youtubeService = youtubeService;
		this.type = type;

		this.playlistObject = playlist;

		initView();
	}

	/**
	 * Builds the row. It inflates the item layout, wires the tap, view-songs, delete and rename
	 * handlers, shows the controls that fit type, and prepares the quick-action menu that rows of
	 * the videos dialog open.
	 */
	private void initView() {
		// The paging token starts empty. Taps and reload for types 2 and 4 reset it to empty again
		// before loading over.
		nextPageToken = "";

		LayoutInflater inflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent; addView at the end attaches it as this layout's single child.
		View view = inflater.inflate(R.layout.layout_item_yt_playlist, null);

		nameView = (TextView) view.findViewById(R.id.playlist_name);

		totalVideosView = (TextView) view
				.findViewById(R.id.playlist_total_videos);
		viewSongsButton = (ImageButton) view
				.findViewById(R.id.image_button_view_songs);
		renameButton = (ImageButton) view.findViewById(R.id.image_button_rename);
		deleteButton = (ImageButton) view.findViewById(R.id.image_button_delete);

		thumbnailView = (ImageView) view.findViewById(R.id.thumbvideo);

		itemProgress = (ProgressBar) view
				.findViewById(R.id.progressBar_inner_item);
		// The per-row spinner stays hidden until renamePlaylist shows it.
		itemProgress.setVisibility(View.GONE);

		/*
		 * CLICK LISTENER
		 */
		final YTPlaylistItemLayout layout = this;

		/**
		 * Click TO PLAY.
		 */
		class OnFindVideoListener implements OnClickListener {
			/**
			 * Tap on the whole row, checked per type against a five-minute cache. After a load at
			 * 1,000,000 ms, a tap at 1,200,000 ms gives a gap of 200,000, which is at most
			 * 300,000, so the existing dialog shows again with no request. A tap at 1,400,000 ms
			 * gives 400,000 and the row reloads.
			 */
			public void onClick(View view) {
				DebugTrace.log();
				// Cleared so a paged load started from this tap does not stop after its first
				// batch.
				finalPage = false;
				// load videos. Validate time load first
				if (type == 0) {
					// Both the dialog and the adapter must already exist for the cache to count,
					// so the first tap on a row always loads.
					if (System.currentTimeMillis() - lastLoadTime <= 5 * 60 * 1000
							&& videosDialog != null && videosAdapter != null) {
						DebugTrace.log();
						videosDialog.show();
					} else {
						DebugTrace.log();
						// Old rows are cleared only if an earlier dialog built an adapter.
						// list_videos is emptied too, because loadMoreVideos appends to it rather
						// than replacing it.
						if (videosAdapter != null && videosAdapter.videos != null) {
							videosAdapter.clear();
							playlistObject.list_videos.clear();
						}

						// The load starts before the dialog is built. Its callback reads
						// videosAdapter only when it fires, so it fills whichever adapter
						// showVideosDialog has set by then.
						loadPlaylistVideos(playlist);
						showVideosDialog(playlistObject);
					}
				} else if (type == 1) {
					if (System.currentTimeMillis() - lastLoadTime <= 5 * 60 * 1000
							&& videosDialog != null && videosAdapter != null) {
						DebugTrace.log();
						videosDialog.show();
					} else {
						if (videosAdapter != null && videosAdapter.videos != null) {
							videosAdapter.clear();
							playlistObject.list_videos.clear();
						}

						DebugTrace.log();
						// A bare Playlist carrying only the id is enough, because
						// loadPlaylistVideos reads nothing from it but getId.
						Playlist fakePlaylist = new Playlist();
						fakePlaylist.setId(playlistObject.getmPlaylistID());
						loadPlaylistVideos(fakePlaylist);
						showVideosDialog(playlistObject);
					}
				} else if (type == 2) {
					if (System.currentTimeMillis() - lastLoadTime <= 5 * 60 * 1000
							&& videosDialog != null && videosAdapter != null) {
						DebugTrace.log();
						videosDialog.show();
					} else {
						DebugTrace.log();
						if (videosAdapter != null && videosAdapter.videos != null) {
							videosAdapter.clear();
							playlistObject.list_videos.clear();
							// The token is reset only when an earlier dialog's adapter exists; on
							// a first tap it is left as it stands.
							nextPageToken = "";
						}

						playlistObject.getmPlaylistID();
						// Types 2 and 4 go through the paged loader, which keeps requesting pages
						// by itself until a short batch arrives.
						loadMoreVideos();
						showVideosDialog(playlistObject);
					}
				} else if (type == 3) {
					if (System.currentTimeMillis() - lastLoadTime <= 5 * 60 * 1000
							&& videosDialog != null && videosAdapter != null) {
						DebugTrace.log();
						videosDialog.show();
					} else {
						DebugTrace.log();
						if (videosAdapter != null && videosAdapter.videos != null) {
							videosAdapter.clear();
							playlistObject.list_videos.clear();
						}

						// Type 3 loads its bookmarked playlist by id through PlaylistVideosTask,
						// in a single request.
						loadPlaylistById(playlistObject.getmPlaylistID());
						showVideosDialog(playlistObject);
					}
				} else if (type == 4) {
					if (System.currentTimeMillis() - lastLoadTime <= 5 * 60 * 1000
							&& videosDialog != null && videosAdapter != null) {
						DebugTrace.log();
						videosDialog.show();
					} else {
						DebugTrace.log();
						if (videosAdapter != null && videosAdapter.videos != null) {
							videosAdapter.clear();
							playlistObject.list_videos.clear();
							nextPageToken = "";
						}

						playlistObject.getmPlaylistID();
						loadMoreVideos();
						showVideosDialog(playlistObject);
					}
				}
			}
		}
		// Tapping anywhere on the row behaves exactly like the view-songs button wired next.
		this.setOnClickListener(new OnFindVideoListener());

		// Same per-type logic as the row tap, attached to the view-songs button, which type 1
		// hides and types 2 to 4 make visible.
		viewSongsButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				DebugTrace.log();
				finalPage = false;
				// load videos. Validate time load first
				if (type == 0) {
					if (System.currentTimeMillis() - lastLoadTime <= 5 * 60 * 1000
							&& videosDialog != null && videosAdapter != null) {
						DebugTrace.log();
						videosDialog.show();
					} else {
						DebugTrace.log();
						if (videosAdapter != null && videosAdapter.videos != null) {
							videosAdapter.clear();
							playlistObject.list_videos.clear();
						}

						loadPlaylistVideos(playlist);
						showVideosDialog(playlistObject);
					}
				} else if (type == 1) {
					if (System.currentTimeMillis() - lastLoadTime <= 5 * 60 * 1000
							&& videosDialog != null && videosAdapter != null) {
						DebugTrace.log();
						videosDialog.show();
					} else {
						if (videosAdapter != null && videosAdapter.videos != null) {
							videosAdapter.clear();
							playlistObject.list_videos.clear();
						}

						DebugTrace.log();
						Playlist fakePlaylist = new Playlist();
						fakePlaylist.setId(playlistObject.getmPlaylistID());
						loadPlaylistVideos(fakePlaylist);
						showVideosDialog(playlistObject);
					}
				} else if (type == 2) {
					if (System.currentTimeMillis() - lastLoadTime <= 5 * 60 * 1000
							&& videosDialog != null && videosAdapter != null) {
						DebugTrace.log();
						videosDialog.show();
					} else {
						DebugTrace.log();
						if (videosAdapter != null && videosAdapter.videos != null) {
							videosAdapter.clear();
							playlistObject.list_videos.clear();
							nextPageToken = "";
						}

						playlistObject.getmPlaylistID();
						loadMoreVideos();
						showVideosDialog(playlistObject);
					}
				} else if (type == 3) {
					if (System.currentTimeMillis() - lastLoadTime <= 5 * 60 * 1000
							&& videosDialog != null && videosAdapter != null) {
						DebugTrace.log();
						videosDialog.show();
					} else {
						DebugTrace.log();
						if (videosAdapter != null && videosAdapter.videos != null) {
							videosAdapter.clear();
							playlistObject.list_videos.clear();
						}

						loadPlaylistById(playlistObject.getmPlaylistID());
						showVideosDialog(playlistObject);
					}
				} else if (type == 4) {
					if (System.currentTimeMillis() - lastLoadTime <= 5 * 60 * 1000
							&& videosDialog != null && videosAdapter != null) {
						DebugTrace.log();
						videosDialog.show();
					} else {
						DebugTrace.log();
						if (videosAdapter != null && videosAdapter.videos != null) {
							videosAdapter.clear();
							playlistObject.list_videos.clear();
							nextPageToken = "";
						}

						playlistObject.getmPlaylistID();
						loadMoreVideos();
						showVideosDialog(playlistObject);
					}
				}
			}

		});

		// Delete first asks for confirmation; showConfirmDialog(false) then picks the removal call
		// by type.
		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showConfirmDialog(false);
			}
		});

		// RENAME PLAYLIST
		renameButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only the account's own playlists can be renamed; initView hides this button for
				// every other type.
				if (type == 0) {
					final Playlist playlist = layout.playlist;

					// A fresh dialog is built on each press, reusing the create-playlist layout
					// with its title text changed.
					final Dialog popup = new Dialog(context,
							R.style.styledialogholo);
					popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
					popup.setContentView(R.layout.layout_create_new_playlist);
					popup.setCanceledOnTouchOutside(true);
					popup.setCancelable(true);

					TextView title = (TextView) popup
							.findViewById(R.id.textview_playlist_name);
					title.setText(context
							.getString(R.string.txt_title_rename_playlist));

					final EditText input = (EditText) popup
							.findViewById(R.id.edit_text_input_playlist_name);
					// Prefilled with the current title so that an unchanged submit can be detected
					// below.
					input.setText(playlist.getSnippet().getTitle());

					Button okBut = (Button) popup.findViewById(R.id.button_ok);
					okBut.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String playlistName = input.getText().toString();
							// Names need at least three characters. "Mix" passes, while "ab"
							// shakes the field, shows an error and leaves the dialog open for
							// another try.
							if (playlistName != null
									&& playlistName.length() > 2) {
								// An unchanged name just closes the dialog, without sending any
								// request.
								if (!playlistName.equals(playlist.getSnippet()
										.getTitle())) {
									PlaylistUpdateRequest request = new PlaylistUpdateRequest();
									request.playlist = playlist;
									request.title = playlistName;

									// The request pairs the current Playlist with the new title,
									// and renamePlaylist stores whatever playlist the server sends
									// back.
									renamePlaylist(request);
								}

								// The keyboard is hidden before dismiss here. The dismiss listener
								// hides it again, which covers back presses and outside touches
								// that skip these buttons.
								AppUtils.hideKeyboard(MainActivity.instance);
								popup.dismiss();
							} else {
								Animation shake = AnimationUtils.loadAnimation(
										context, R.anim.shake);
								input.startAnimation(shake); // starts animation
								input.setError(context
										.getString(R.string.txt_notice_wrong_playlist_name));
							}
						}
					});

					ImageButton back = (ImageButton) popup
							.findViewById(R.id.imagebutton_back);
					back.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							AppUtils.hideKeyboard(MainActivity.instance);
							popup.dismiss();
						}
					});

					// Closing by back key or outside touch bypasses the OK and back buttons, so
					// the keyboard is hidden here too.
					popup.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							AppUtils.hideKeyboard(MainActivity.instance);
						}
					});

					popup.show();
				}

			}
		});

		// The video count starts blank and hidden. Only type 0 shows it here; for the other types
		// the loaders show it once videos arrive.
		totalVideosView.setText("");
		totalVideosView.setVisibility(View.GONE);

		// Type 0 needs the Playlist from the first constructor. The count comes from
		// contentDetails when the API response included it; otherwise the field stays blank.
		if (type == 0 && playlist != null) {
			// normal playlist

			nameView.setText(playlist.getSnippet().getTitle());

			totalVideosView.setVisibility(View.VISIBLE);
			thumbnailView.setVisibility(View.GONE);

			if (playlist.getContentDetails() != null
					&& playlist.getContentDetails().getItemCount() != null) {
				totalVideosView.setText(playlist.getContentDetails()
						.getItemCount() + " Videos");
			}
		} else if (type == 1 && playlistObject != null) {
			// playlist loaded by id, no actions

			nameView.setText(playlistObject.getmNamePlayList());

			// Rows loaded by id are view-only: every action button and the thumbnail are hidden,
			// so only a tap on the row opens the videos.
			viewSongsButton.setVisibility(View.GONE);
			renameButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			thumbnailView.setVisibility(View.GONE);
		} else if ((type == 2 || type == 3 || type == 4)
				&& playlistObject != null) {
			// subscription, bookmarked playlist or bookmarked channel

			nameView.setText(playlistObject.getmNamePlayList());

			// Subscriptions and bookmarks can be viewed and removed but not renamed, and they show
			// a thumbnail that Universal Image Loader fetches from the object's thumbnail URL.
			viewSongsButton.setVisibility(View.VISIBLE);
			renameButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
			thumbnailView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					playlistObject.getThumbnail(), thumbnailView);
		}

		// removeAllViews keeps the layout at one child even if initView runs again.
		this.removeAllViews();
		this.addView(view);

		/*
		 * Quick Action Menu
		 */
		QuickAction itemPlay = new QuickAction(1, MainActivity.playOnAppLabel,
				this.getResources().getDrawable(R.drawable.quickaction_play));

		QuickAction itemPlayOnWindow = new QuickAction(2,
				MainActivity.playOnWindowLabel, this.getResources()
						.getDrawable(R.drawable.quickaction_cloud));

		QuickAction itemAddPlaylist = new QuickAction(6,
				MainActivity.addPlaylistTitle,
				context.getResources().getDrawable(
						R.drawable.quickaction_add_playlist));

		QuickAction itemAddFavorite = new QuickAction(3,
				MainActivity.addFavoriteTitle,
				context.getResources().getDrawable(
						R.drawable.quickaction_add_favorite));

		QuickAction itemSharefacebook = new QuickAction(4,
				MainActivity.shareFacebookTitle,
				context.getResources().getDrawable(
						R.drawable.quickaction_share_facebook));

		QuickAction itemSharegoogleplush = new QuickAction(8,

		MainActivity.shareGplusTitle, context.getResources().getDrawable(
				R.drawable.ic_share_gplus));

		// Menu entries are added in display order: play, add to playlist, add to favorites, share
		// to Facebook, share to Google+. The numeric ids given to each QuickAction are the values
		// onChoice switches on.
		quickActionBar = new ChoiceDialog(context);

		quickActionBar.addAction(itemPlay);
		quickActionBar.addAction(itemAddPlaylist);
		quickActionBar.addAction(itemAddFavorite);

		quickActionBar.addAction(itemSharefacebook);
		quickActionBar.addAction(itemSharegoogleplush);

		quickActionBar.setChoiceListener(new ChoiceDialog.ChoiceListener() {
			@Override
			public void onChoice(int id) {
				// Play makes the chosen row the playlist's current item and hands the playlist to
				// MainActivity and ActivityPlaying through their static fields. The video goes
				// into the intent cast to Parcelable, which requires VideoData to implement
				// Parcelable.
				if (id == 1) {
					// send video to ActivityPlaying
					playlistObject.setIndexCurrentPlayingVideo(selectedIndex);
					playlistObject.setRealCurrentIndexPlayVideo(selectedIndex);

					// getVideo(selectedIndex) relies on selectedIndex still holding the tapped
					// row; it only becomes -1 after a choice or a cancel.
					layout.videosAdapter.getVideo(selectedIndex).setNew(false);
					MainActivity.instance.canSave = true;
					MainActivity.instance.currentPlaylist = playlistObject;
					MainActivity.instance.playlistIndex = -1;
					MainActivity.instance.isPlaylistNotLocal = true;

					ActivityPlaying.currentPlaylist = playlistObject;
					ActivityPlaying.isPlaylistMode = true;
					Intent showActivityPlay = new Intent(
							MainActivity.instance, ActivityPlaying.class);
					showActivityPlay.putExtra("videoObject",
							(Parcelable) layout.videosAdapter.getVideo(selectedIndex));
					MainActivity.instance.startActivity(showActivityPlay);

					// Cleared before the dialog closes; the reset at the end of onChoice repeats
					// it for every id.
					selectedIndex = -1;
					videosDialog.dismiss();
				} else if (id == 2) {
					WidgetsWindow.currentVideo = layout.videosAdapter
							.getVideo(selectedIndex);
					WidgetsWindow.currentVideo.setNew(false);
					int windowId = 0;
					if (WidgetsWindow.instance != null) {
						windowId = WidgetsWindow.instance.getWindowId();
					}
					WidgetsWindow.currentPlaylist = playlistObject;
					WidgetsWindow.currentPlaylist
							.setIndexCurrentPlayingVideo(selectedIndex);
					WidgetsWindow.currentPlaylist
							.setRealCurrentIndexPlayVideo(selectedIndex);

					CheckWin.show(layout.context,
							WidgetsWindow.class, windowId);
				} else if (id == 6) {// 6 = add to playlist. use showSourceChooser
					MainActivity.instance.showSourceChooser(
							MainActivity.instance,
							layout.videosAdapter.getVideo(selectedIndex));
				} else if (id == 3) {// 3-add to Favorites of an Item.
					// Id 3 shows the favorites guide toast before adding the selected video to
					// favorites through MainActivity.
					MainActivity.instance
							.showToast(MainActivity.addFavoriteGuide);
					MainActivity.instance
							.addToFavorites(layout.videosAdapter
									.getVideo(selectedIndex));
				} else if (id == 4) {// 4 facebook
					// Id 4 only stores the video as MainActivity's current video, while id 8
					// passes it to shareVideo.
					VideoData video = layout.videosAdapter
							.getVideo(selectedIndex);
					MainActivity.instance.setCurrentVideo(video);

				} else if (id == 8) {// 8 google plus
					VideoData video = layout.videosAdapter
							.getVideo(selectedIndex);
					MainActivity.instance.shareVideo(video);

				}
				// Every choice, handled or not, ends with no row selected.
				selectedIndex = -1;
			}

		});

		quickActionBar.setCancelListener(new ChoiceDialog.CancelListener() {

			@Override
			public void onCancel() {
				// Closing the menu without a choice also clears the selection, so a later choice
				// cannot act on an old row.
				selectedIndex = -1;

			}
		});

	}

	/*
	 * LIST VIDEOS DIALOG
	 */
	private void showVideosDialog(final PlaylistObject playlistObject) {
		// Builds a new dialog on each call and replaces the field. The listeners wired here read
		// fields when they run, so they always refer to the latest dialog, adapter and buttons.
		videosDialog = new Dialog(context,
				R.style.styledialogholo);
		videosDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		videosDialog.setCanceledOnTouchOutside(true);
		videosDialog.setCancelable(true);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				R.layout.layout_list_videos_of_playlist, null, false);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		videosDialog.setContentView(view, layoutParams);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// The width is MATCH_PARENT; the height is 80 % of the screen, so a 1920 px screen
		// gives a 1536 px dialog.
		videosDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (display.getHeight() * 0.80F));

		// Every view lookup goes through the new dialog and replaces the fields set by any earlier
		// dialog.
		loadMoreButton = (Button) videosDialog.findViewById(R.id.button_load_morevideo_in_search_tab);
		loadingSearching = (ProgressBar) videosDialog.findViewById(R.id.progressBar_loading_searching);
		noVideoAlert = (TextView) videosDialog.findViewById(R.id.text_alert_no_video_found);
		noVideoAlert.setVisibility(View.GONE);

		loadingYoutube = (ProgressBar) videosDialog.findViewById(R.id.progressBar_loading_youtube);
		// The spinner shows at once; the loader callbacks hide it when results arrive.
		loadingYoutube.setVisibility(View.VISIBLE);

		reloadButton = (ImageButton) videosDialog.findViewById(R.id.youtube_imageview_reload_video_playlist);
		saveLocalButton = (ImageButton) videosDialog
				.findViewById(R.id.youtube_imageview_save_local);

		// Save, reload and reverse start hidden. The load callbacks show reload always, save when
		// rows exist, and reverse when the dialog is still open.
		saveLocalButton.setVisibility(View.GONE);

		reloadButton.setVisibility(View.GONE);

		View rightView = videosDialog
				.findViewById(R.id.youtube_reverse_playlist_right);
		rightView.setVisibility(View.GONE);
		reverseLeftButton = (ImageButton) videosDialog
				.findViewById(R.id.youtube_reverse_playlist_left);
		reverseLeftButton.setVisibility(View.GONE);
		reverseLeftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both lists are reversed together so that each row position still matches the
				// same entry in list_videos, which the play actions index by selectedIndex.
				if (YTPlaylistItemLayout.this.playlistObject != null
						&& YTPlaylistItemLayout.this.playlistObject.list_videos != null
						&& YTPlaylistItemLayout.this.videosAdapter != null
						&& YTPlaylistItemLayout.this.videosAdapter.videos != null) {
					Collections
							.reverse(YTPlaylistItemLayout.this.playlistObject.list_videos);
					Collections
							.reverse(YTPlaylistItemLayout.this.videosAdapter.videos);

					YTPlaylistItemLayout.this.videosAdapter
							.notifyDataSetChanged();
				}

			}
		});

		reloadButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reload pushes lastLoadTime to -301000 ms. Until the new load stamps a fresh
				// time, a row tap therefore finds the cache expired even one second later.
				finalPage = false;

				if (type == 0) {
					lastLoadTime = -1 * 301 * 1000;
					// Reload runs only when the adapter and its list exist. Both lists are emptied
					// first because the loaders append to them.
					if (videosAdapter != null && videosAdapter.videos != null) {
						videosAdapter.clear();
						playlistObject.list_videos.clear();

						loadPlaylistVideos(playlist);
					}

				} else if (type == 1) {
					lastLoadTime = -1 * 301 * 1000;

					if (videosAdapter != null && videosAdapter.videos != null) {
						videosAdapter.clear();
						playlistObject.list_videos.clear();

						Playlist fakePlaylist = new Playlist();
						fakePlaylist.setId(playlistObject.getmPlaylistID());
						loadPlaylistVideos(fakePlaylist);
					}
				} else if (type == 2) {
					lastLoadTime = -1 * 301 * 1000;
					if (videosAdapter != null && videosAdapter.videos != null) {
						videosAdapter.clear();
						playlistObject.list_videos.clear();
						nextPageToken = "";

						playlistObject.getmPlaylistID();
						loadMoreVideos();
					}
				} else if (type == 3) {
					lastLoadTime = -1 * 301 * 1000;
					if (videosAdapter != null && videosAdapter.videos != null) {
						videosAdapter.clear();
						playlistObject.list_videos.clear();
						nextPageToken = "";

						loadPlaylistById(playlistObject.getmPlaylistID());
					}
				} else if (type == 4) {
					lastLoadTime = -1 * 301 * 1000;
					if (videosAdapter != null && videosAdapter.videos != null) {
						videosAdapter.clear();
						playlistObject.list_videos.clear();
						nextPageToken = "";

						playlistObject.getmPlaylistID();
						loadMoreVideos();
					}
				}
			}
		});

		saveLocalButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showConfirmDialog(true);
			}
		});

		playlistNameView = (TextView) videosDialog
				.findViewById(R.id.textview_playlist_name);
		playlistNameView.setText(playlistObject.getmNamePlayList());

		ImageButton backButton = (ImageButton) videosDialog
				.findViewById(R.id.imagebutton_back);

		playlistNameView.setText(playlistObject.getmNamePlayList());

		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				videosDialog.dismiss();
			}
		});

		videosList = (ListView) videosDialog
				.findViewById(R.id.listview_listvideo_playlist);

		// Type 0 keeps the adapter built with the int argument, and types 1 to 4 replace it with
		// the boolean form.
		videosAdapter = new VideoListAdapter(context,
				new ArrayList<VideoData>(),
				2);

		if (type == 1 || type == 2 || type == 3 || type == 4) {
			videosAdapter = new VideoListAdapter(context,
					new ArrayList<VideoData>(), false);
		}

		// The delete callback acts only for type 0; for the other types a delete request from a
		// row does nothing.
		videosAdapter.setDeleteListener(new VideoListAdapter.OnDeleteListener() {
			@Override
			public void onDelete(final int index) {
				if (type == 0) {
					DebugTrace.log();

					final YTPlaylistItemLayout layout = YTPlaylistItemLayout.this;
					// The video is captured when the confirm dialog opens, so OK deletes that
					// video even if a reverse moves the rows in between.
					final VideoData video = layout.videosAdapter
							.getVideo(index);

					final Dialog popup = new Dialog(context,
							R.style.styledialogholo);
					popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
					popup.setContentView(R.layout.layout_confirm_action);

					popup.setCanceledOnTouchOutside(true);
					popup.setCancelable(true);

					// replace the message

					TextView content = (TextView) popup
							.findViewById(R.id.textview_body_content);
					String textContent = String
							.format(context
									.getString(R.string.txt_notice_delete_video_playlist_youtube),
									video.getTitle());

					content.setText(textContent);

					Button deleteOk = (Button) popup
							.findViewById(R.id.button_ok);
					deleteOk.setText(R.string.txt_title_delete);
					deleteOk.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// YouTube's playlist item delete takes the playlist item id rather
							// than the video id, so the video's getPlaylistItemID value is sent.
							layout.deleteVideoFromPlaylist(video
									.getPlaylistItemID());
							popup.dismiss();
						}
					});

					Button cancel = (Button) popup
							.findViewById(R.id.button_cancel);
					cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							popup.dismiss();
						}
					});

					ImageButton back = (ImageButton) popup
							.findViewById(R.id.imagebutton_back);
					back.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							popup.dismiss();
						}
					});

					popup.show();
				}

			}
		});

		// A row tap records its position and opens the shared quick-action menu anchored to that
		// row; onChoice reads the position back from selectedIndex.
		videosList.setAdapter(videosAdapter);
		videosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long arg3) {
				selectedIndex = position;
				quickActionBar.setAnchor(v);
				quickActionBar.show();
			}
		});

		videosList.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the last row is visible: with the first visible row at 10, 5 rows
				// visible and 15 in total, 10 + 5 = 15.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					// check if we reached the bottom of the list
					if (!hasMore || loadingSearching.isShown()) {
						loadMoreButton.setVisibility(View.GONE);
					}
				} else {
					loadMoreButton.setVisibility(View.GONE);
				}
			}
		});

		loadMoreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Requests the next page through the paged loader, whatever the row's type.
				YTPlaylistItemLayout.this.playlistObject.getmPlaylistID();
				loadMoreVideos();
			}
		});

		videosDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				// Closing the dialog cancels whichever of the four loading tasks are still
				// running, with interruption allowed. Rename, delete and unsubscribe tasks are
				// left to finish.
				if (playlistLoadTask != null
						&& playlistLoadTask.getStatus() == Status.RUNNING) {
					DebugTrace.log();
					playlistLoadTask.cancel(true);
				}
				if (videoLoadTask != null
						&& videoLoadTask.getStatus() == Status.RUNNING) {
					DebugTrace.log();
					videoLoadTask.cancel(true);
				}
				if (playlistFetchTask != null
						&& playlistFetchTask.getStatus() == Status.RUNNING) {
					playlistFetchTask.cancel(true);
				}

				if (detailTask != null
						&& detailTask.getStatus() == Status.RUNNING) {
					detailTask.cancel(true);
				}
			}
		});

		videosDialog.show();
	}

	/*
	 * CONFIRM DELETE OR SAVE AS LOCAL PLAYLIST
	 */
	private void showConfirmDialog(final boolean save) {
		// One confirm dialog serves two jobs. With save false it deletes or unsubscribes according
		// to type; with save true it stores the playlist locally. The message is picked by type
		// first and replaced entirely when saving.
		final YTPlaylistItemLayout layout = this;
		final Dialog popup = new Dialog(context,
				R.style.styledialogholo);
		popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popup.setContentView(R.layout.layout_confirm_action);
		popup.setCanceledOnTouchOutside(true);
		popup.setCancelable(true);

		TextView noticeContentTv = (TextView) popup
				.findViewById(R.id.textview_body_content);
		String logMessage = "check type when show delete dialog: "
				+ type;
		DebugTrace.log();

		String message = "";
		// Type 1 has no branch and keeps an empty message. Its delete button is hidden, so it
		// reaches this dialog only through save, which overwrites the text.
		if (type == 0) {
			message = String
					.format(context
							.getString(R.string.alert_delet_my_playlist_youtube),
							playlistObject.getmNamePlayList());
		} else if (type == 2) {
			message = String
					.format(context
							.getString(R.string.alert_delet_my_subcribe_channel),
							playlistObject.getmNamePlayList());
		} else if (type == 3) {
			message = String
					.format(context
							.getString(R.string.alert_delet_bookmark_playlist),
							playlistObject.getmNamePlayList());
		} else if (type == 4) {
			message = String
					.format(context
							.getString(R.string.alert_delet_bookmark_channel),
							playlistObject.getmNamePlayList());
		}
		noticeContentTv.setText(message);

		Button okBut = (Button) popup.findViewById(R.id.button_ok);
		okBut.setText(R.string.txt_title_delete);
		if (save) {
			okBut.setText(R.string.txt_command_save);
			noticeContentTv.setTextColor(context.getResources()
					.getColor(R.color.abs__background_holo_dark));

			noticeContentTv.setText(String.format(context
					.getString(R.string.alert_save_as_local_playlist),
					playlistObject.getmNamePlayList()));
		}

		okBut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving needs MainActivity and its playlist manager; without them the dialog just
				// closes. After a save the button hides, so the same dialog cannot add the
				// playlist twice until a reload shows it again.
				if (save) {
					if (MainActivity.instance != null
							&& MainActivity.instance.playlistManager != null) {
						MainActivity.instance.playlistManager
								.addPlaylistItem(layout.playlistObject);
						MainActivity.instance.refreshCache();
						AppUtils.showToastOnUiThread(
								MainActivity.instance,
								context.getString(R.string.alert_save_local_playlist_successful));
						saveLocalButton.setVisibility(View.GONE);
					}
				} else {
					// Type 2 unsubscribes here using its subscription id. Types 3 and 4 hand
					// removal of the bookmark to the UI controller, and type 0 deletes the
					// playlist on YouTube by the stored Playlist's id.
					if (layout.type == 2) {
						layout.unsubscribeFromChannel(layout.playlistObject
								.getSubScriptionID());
					} else if (layout.type == 3) {
						MainActivity.instance.uiController
								.removePlaylistOnYoutube(
										layout.playlistObject);
					} else if (layout.type == 4) {
						MainActivity.instance.uiController
								.removeChannelOnYoutube(
										layout.playlistObject);
					} else if (layout.type == 0) {
						String nameMessage = "check delete playlist name: "
								+ layout.playlist.getSnippet()
										.getTitle();
						DebugTrace.log();
						String idMessage = "check delete playlist id: "
								+ layout.playlist.getId();
						DebugTrace.log();
						layout.deletePlaylist(layout.playlist.getId());
					}
				}
				popup.dismiss();
			}
		});

		Button cancelBut = (Button) popup
				.findViewById(R.id.button_cancel);
		cancelBut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		ImageButton backBut = (ImageButton) popup
				.findViewById(R.id.imagebutton_back);
		backBut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		popup.show();
	}

	/**
	 * Loads every video of one playlist with a single AccountPlaylistVideosTask keyed only by
	 * item.getId(), then starts a detail fetch and updates the dialog controls. Any load still
	 * running is cancelled first, so two loads never run side by side from this row.
	 */
	private void loadPlaylistVideos(Playlist item) {
		// The shared TaskConfig.currentTask is set to 1 before this load; loadMoreVideos sets 5
		// instead.
		TaskConfig.currentTask = 1;
		// The dialog views are null until the first showVideosDialog, so the spinner is only
		// touched once they exist.
		if (reloadButton != null && loadingYoutube != null) {
			reloadButton.setVisibility(View.GONE);
			loadingYoutube.setVisibility(View.VISIBLE);

		}
		if (playlistLoadTask != null
				&& playlistLoadTask.getStatus() == Status.RUNNING) {
			playlistLoadTask.cancel(true);
		}

		playlistLoadTask = new AccountPlaylistVideosTask(youtubeService);
		playlistLoadTask.execute(item.getId());
		// The listener is attached after execute. Its body reads fields such as videosAdapter and
		// noVideoAlert when it fires, not when the task starts.
		playlistLoadTask
				.setListener(new PlaylistVideosListener() {
					@Override
					public void onVideos(final ArrayList<VideoData> videos) {
						DebugTrace.log();
						if (videos != null) {

							// One request returns the whole list, so no further page is expected.
							hasMore = false;
							// The playlist object takes the returned list as a whole, while the
							// adapter gets each video appended to its own list.
							playlistObject.setList_videos(videos);
							for (VideoData video : videos) {
								videosAdapter.videos.add(video);
							}
							// Stamping the time opens the five-minute window in which a row tap
							// reuses this dialog.
							lastLoadTime = System.currentTimeMillis();
							videosAdapter.notifyDataSetChanged();

							// fetch video details on a copy of the list, so that a reverse or
							// delete while the fetch runs cannot shift the positions it fills in
							VideoListHolder holder = new VideoListHolder();
							holder.setVideos(new ArrayList<VideoData>(videos));
							holder.setIndex(0);

							// Only one detail fetch runs per row: a new load cancels the previous
							// fetch before starting its own.
							if (detailTask != null
									&& detailTask.getStatus() == Status.RUNNING) {
								detailTask.cancel(true);
							}
							detailTask = new FetchVideoDetailsTask(
									youtubeService);

							detailTask
									.setListener(new VideoDataListener() {
										@Override
										public void onVideoData(
												VideoListHolder holder) {
											// The details are filled into the videos the rows
											// share, so each one goes back to the row that holds
											// it now, whatever a reverse or delete has moved.
											if (holder != null) {
												for (int i = 0; i < holder
														.getVideos().size(); i++) {
													int row = videosAdapter.videos.indexOf(holder
															.getVideos().get(i));
													if (row >= 0) {
														videosAdapter.videos.set(row,
																holder.getVideos()
																		.get(i));
													}
												}
												videosAdapter
														.notifyDataSetChanged();
											}

										}
									});

							detailTask.execute(holder);

							// The reverse button appears only if the dialog is still showing when
							// the videos arrive.
							if (reverseLeftButton != null && videosDialog != null && videosDialog.isShowing()) {
								reverseLeftButton.setVisibility(View.VISIBLE);
							}

							// The row's count is read from the playlist object after the new list
							// has been set on it.
							totalVideosView.setVisibility(View.VISIBLE);
							totalVideosView.setText(playlistObject
									.getmTotalVideos() + " Videos");

							// An empty result shows the no-video notice and hides load-more; a
							// non-empty one offers saving as a local playlist.
							if (videosAdapter.videos.size() == 0) {
								noVideoAlert.setVisibility(View.VISIBLE);
								loadMoreButton.setVisibility(View.GONE);
							} else {

								noVideoAlert.setVisibility(View.GONE);
								saveLocalButton.setVisibility(View.VISIBLE);
							}

						} else {
							// A null list also shows the notice, and the rows cleared before
							// loading stay empty.
							noVideoAlert.setVisibility(View.VISIBLE);
						}

						// Whatever the outcome, the spinner gives way to the reload button, so the
						// user can retry.
						if (reloadButton != null && loadingYoutube != null) {
							loadingYoutube.setVisibility(View.GONE);
							reloadButton.setVisibility(View.VISIBLE);
						}

					}
				});
	}

	/**
	 * Fetches one page through LayoutVideosTask, which receives this whole layout instead of an
	 * id, so the public fields nextPageToken, hasMore and finalPage are reachable from it. The
	 * callback appends the page to both lists and calls loadMoreVideos again while hasMore holds.
	 */
	public final void loadMoreVideos() {
		TaskConfig.currentTask = 5;
		if (reloadButton != null && loadingYoutube != null) {
			reloadButton.setVisibility(View.GONE);
			loadingYoutube.setVisibility(View.VISIBLE);
			// loadingSearching shows with the other spinners; the scroll listener checks it to
			// keep load-more hidden during a load.
			loadingSearching.setVisibility(View.VISIBLE);
		}
		if (videoLoadTask != null && videoLoadTask.getStatus() == Status.RUNNING) {
			videoLoadTask.cancel(true);
		}

		videoLoadTask = new LayoutVideosTask(youtubeService);
		videoLoadTask.execute(this);
		videoLoadTask
				.setListener(new PlaylistVideosListener() {
					public void onVideos(final ArrayList<VideoData> videos) {
						DebugTrace.log();
						if (videos != null) {
							// A full page is 20 videos: a batch of 20 means more may follow, and a
							// batch of 7 ends paging. For 50 videos the pages come as 20, 20 and
							// 10; for exactly 40, only a third batch below 20, such as an empty
							// one, ends it.
							if (videos.size() < 20) {
								hasMore = false;
							} else {
								hasMore = true;
							}

							// finalPage overrides the page-size check, so the current batch is
							// treated as the last one and no further page is requested.
							if (finalPage) {
								hasMore = false;
							}

							// Unlike the single-request loaders, this one appends to list_videos,
							// which is why taps and reload clear that list before starting.
							for (VideoData video : videos) {
								videosAdapter.videos.add(video);
								playlistObject.list_videos.add(video);
							}

							lastLoadTime = System.currentTimeMillis();
							videosAdapter.notifyDataSetChanged();

							totalVideosView.setVisibility(View.VISIBLE);
							totalVideosView.setText(playlistObject.getmTotalVideos() + " Videos");

							// the last batch: fetch video details
							if (videos.size() < 20 || finalPage) {
								VideoListHolder holder = new VideoListHolder();
								holder.setVideos(new ArrayList<VideoData>(videosAdapter.videos));
								holder.setIndex(0);

								if (detailTask != null
										&& detailTask.getStatus() == Status.RUNNING) {
									detailTask.cancel(true);
								}
								detailTask = new FetchVideoDetailsTask(
										youtubeService);
								detailTask
										.setListener(new VideoDataListener() {
											@Override
											public void onVideoData(
													VideoListHolder holder) {
												// Each returned video is written back at the row
												// that holds it now, which a reverse since the fetch
												// began may have moved.
												if (holder != null) {
													for (int i = 0; i < holder
															.getVideos().size(); i++) {
														int row = videosAdapter.videos.indexOf(holder
																.getVideos().get(i));
														if (row >= 0) {
															videosAdapter.videos.set(row,
																	holder.getVideos()
																			.get(i));
														}
													}
													videosAdapter
															.notifyDataSetChanged();
												}

											}
										});

								detailTask.execute(holder);

								if (reverseLeftButton != null && videosDialog != null && videosDialog.isShowing()) {
									reverseLeftButton.setVisibility(View.VISIBLE);
								}

							}

							// Chains the next page from inside the callback of the current one, so
							// one call keeps fetching until a batch holds fewer than 20 videos or
							// finalPage is set; every page cancels any still-running videoLoadTask
							// first.
							if (hasMore) {
								playlistObject.getmPlaylistID();
								loadMoreVideos();
							}

							if (videosAdapter.videos.size() == 0) {
								noVideoAlert.setVisibility(View.VISIBLE);
								loadMoreButton.setVisibility(View.GONE);
							} else {
								noVideoAlert.setVisibility(View.GONE);
								saveLocalButton.setVisibility(View.VISIBLE);
							}

						} else {
							noVideoAlert.setVisibility(View.VISIBLE);
						}

						// The spinners and reload button are reset at the end of every page's
						// callback, including pages that chain another request above.
						if (reloadButton != null && loadingYoutube != null) {
							loadingYoutube.setVisibility(View.GONE);
							loadingSearching.setVisibility(View.GONE);
							reloadButton.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	/**
	 * Type 3's loader issues one PlaylistVideosTask for the given id, then does the same fill,
	 * detail fetch and control updates as loadPlaylistVideos.
	 */
	private void loadPlaylistById(String playlistID) {
		TaskConfig.currentTask = 1;
		if (reloadButton != null && loadingYoutube != null) {
			reloadButton.setVisibility(View.GONE);
			loadingYoutube.setVisibility(View.VISIBLE);
		}
		if (playlistFetchTask != null
				&& playlistFetchTask.getStatus() == Status.RUNNING) {
			playlistFetchTask.cancel(true);
		}
		playlistFetchTask = new PlaylistVideosTask(youtubeService);
		playlistFetchTask.execute(playlistID);
		playlistFetchTask
				.setListener(new PlaylistVideosListener() {
					@Override
					public void onVideos(final ArrayList<VideoData> videos) {
						DebugTrace.log();
						if (videos != null) {
							// The whole playlist comes back in one request, so paging is marked
							// finished.
							hasMore = false;
							playlistObject.setList_videos(videos);
							for (VideoData video : videos) {
								videosAdapter.videos.add(video);
							}
							lastLoadTime = System.currentTimeMillis();
							videosAdapter.notifyDataSetChanged();

							// fetch video details on a copy of the list, so that a reverse or
							// delete while the fetch runs cannot shift the positions it fills in
							VideoListHolder holder = new VideoListHolder();
							holder.setVideos(new ArrayList<VideoData>(videos));
							holder.setIndex(0);

							if (detailTask != null
									&& detailTask.getStatus() == Status.RUNNING) {
								detailTask.cancel(true);
							}
							detailTask = new FetchVideoDetailsTask(
									youtubeService);
							detailTask
									.setListener(new VideoDataListener() {
										@Override
										public void onVideoData(
												VideoListHolder holder) {
											// Each detailed video replaces the row that holds the
											// matching entry now. One deleted since the fetch
											// began gives -1 and is skipped.
											if (holder != null) {
												for (int i = 0; i < holder
														.getVideos().size(); i++) {
													int row = videosAdapter.videos.indexOf(holder
															.getVideos().get(i));
													if (row >= 0) {
														videosAdapter.videos.set(row,
																holder.getVideos()
																		.get(i));
													}
												}
												videosAdapter
														.notifyDataSetChanged();
											}

										}
									});

							detailTask.execute(holder);

							if (reverseLeftButton != null && videosDialog != null && videosDialog.isShowing()) {
								reverseLeftButton.setVisibility(View.VISIBLE);
							}

							totalVideosView.setVisibility(View.VISIBLE);
							totalVideosView.setText(playlistObject
									.getmTotalVideos() + " Videos");

							if (videosAdapter.videos.size() == 0) {
								noVideoAlert.setVisibility(View.VISIBLE);
								loadMoreButton.setVisibility(View.GONE);
							} else {
								saveLocalButton.setVisibility(View.VISIBLE);
								noVideoAlert.setVisibility(View.GONE);
							}

						} else {
							noVideoAlert.setVisibility(View.VISIBLE);
						}

						if (reloadButton != null && loadingYoutube != null) {
							loadingYoutube.setVisibility(View.GONE);
							reloadButton.setVisibility(View.VISIBLE);
						}

					}
				});
	}

	/* UNSUBSCRIBE FROM A CHANNEL */

	public final void unsubscribeFromChannel(String subsciptionID) {
		// Uses the subscriptions spinner of MainActivity's UI controller, so MainActivity.instance
		// must be set whenever this runs.
		MainActivity.instance.uiController.subscriptionsProgress
				.setVisibility(View.VISIBLE);
		String logMessage = "AsyncTask_DeleteSubScription subsciptionid: "
				+ subsciptionID;
		DebugTrace.log();
		// A second unsubscribe while one is running cancels the first.
		if (unsubscribeTask != null
				&& unsubscribeTask.getStatus() == Status.RUNNING) {
			unsubscribeTask.cancel(true);
		}
		unsubscribeTask = new DeleteSubscriptionTask(youtubeService);
		unsubscribeTask.execute(subsciptionID);
		unsubscribeTask
				.setListener(new BooleanResultListener() {
					@Override
					public void onResult(boolean result, String message) {
						MainActivity.instance.uiController.subscriptionsProgress
								.setVisibility(View.GONE);
						String resultMessage = "Result Subscribe when click button is: "
								+ result;
						DebugTrace.log();
						// On success the controller drops this row's object from its subscription
						// list, and the toast warns that YouTube may take minutes to reflect it.
						if (result) {
							MainActivity.instance.uiController
									.removeSubscription(playlistObject);
							AppUtils.showToast(
									context,
									"Successful un-subscribe! It's need a few minute to update on YouTube's server!");
						} else {
							AppUtils.showToast(context, "Failed un-subscribe!");
						}
					}
				});

	}

	/* DELETE PLAYLIST */

	public final void deletePlaylist(String playlistID) {
		// Shows the controller's playlist spinner while the delete runs and hides it in the
		// callback, whichever way the delete ends.
		MainActivity.instance.uiController.playlistProgress
				.setVisibility(View.VISIBLE);
		String logMessage = "Exe_DeleteMyPlaylist playlistID: " + playlistID;
		DebugTrace.log();

		if (deletePlaylistTask != null
				&& deletePlaylistTask.getStatus() == Status.RUNNING) {
			deletePlaylistTask.cancel(true);
		}

		deletePlaylistTask = new DeletePlaylistTask(youtubeService);
		deletePlaylistTask.execute(playlistID);
		deletePlaylistTask
				.setListener(new BooleanResultListener() {
					@Override
					public void onResult(boolean result, String message) {
						MainActivity.instance.uiController.playlistProgress
								.setVisibility(View.GONE);
						String resultMessage = "Result AsyncTask_DeleteMyPlaylist when click button is: "
								+ result;
						DebugTrace.log();
						if (result) {
							String objectMessage = "check after delete playlist: "
									+ playlistObject.getmPlaylistID();
							DebugTrace.log();
							String playlistMessage = "check after delete222 playlist: "
									+ playlist.getId();
							DebugTrace.log();

							// Success removes this row's object from the controller's YouTube
							// playlist list, which is how the row leaves the screen.
							MainActivity.instance.uiController
									.removeYoutubePlaylist(playlistObject);

							AppUtils.showToast(
									context,
									"Successful Delete Playlist! It's need a few minute to update on YouTube's server!");
						} else {
							AppUtils.showToast(context, "Failed Delete Playlist!");
						}

					}
				});
	}

	/* RENAME PLAYLIST */

	public final void renamePlaylist(PlaylistUpdateRequest request) {
		// Two spinners show during a rename, the controller's playlist spinner and this row's own,
		// and the callback hides both whether or not the rename succeeded.
		MainActivity.instance.uiController.playlistProgress
				.setVisibility(View.VISIBLE);
		itemProgress.setVisibility(View.VISIBLE);

		// A second rename while one is running cancels the first, so only one rename task runs at
		// a time.
		if (renameTask != null && renameTask.getStatus() == Status.RUNNING) {
			renameTask.cancel(true);
		}
		renameTask = new PlaylistUpdateTask(youtubeService);
		renameTask.execute(request);
		renameTask
				.setListener(new PlaylistUpdateListener() {
					@Override
					public void onPlaylistUpdated(Playlist playlist) {
						MainActivity.instance.uiController.playlistProgress
								.setVisibility(View.GONE);
						itemProgress.setVisibility(View.GONE);

						if (playlist != null) {
							// The returned playlist replaces the stored one, so later renames and
							// deletes use the server's copy; the PlaylistObject that play, save
							// and the confirm messages read takes the new name too.
							YTPlaylistItemLayout.this.playlist = playlist;
							playlistObject.setmNamePlayList(playlist.getSnippet().getTitle());
							if (playlistNameView != null) {
								playlistNameView.setText(YTPlaylistItemLayout.this.playlist
										.getSnippet().getTitle());
							}

							nameView.setText(YTPlaylistItemLayout.this.playlist
									.getSnippet().getTitle());

						} else {
							// A null playlist from the task counts as failure; the stored playlist
							// and both name views keep the old title.
							AppUtils.showToast(context, "Failed Rename Playlist!");
						}
					}
				});
	}

	/* DELETE VIDEO FROM PLAYLIST ON YOUTUBE */

	public final void deleteVideoFromPlaylist(final String videoPlaylistID) {
		// The dialog's spinner marks the delete only while the dialog is open.
		if (videosDialog != null && videosDialog.isShowing()) {
			loadingSearching.setVisibility(View.VISIBLE);
		}

		// A new delete cancels one still running, so only one delete task runs at a time from this
		// row.
		if (deleteVideoTask != null
				&& deleteVideoTask.getStatus() == Status.RUNNING) {
			deleteVideoTask.cancel(true);
		}
		deleteVideoTask = new DeletePlaylistItemTask(youtubeService);
		deleteVideoTask.execute(videoPlaylistID);
		deleteVideoTask
				.setListener(new BooleanResultListener() {
					@Override
					public void onResult(boolean result, String message) {
						if (videosDialog != null && videosDialog.isShowing()) {
							loadingSearching.setVisibility(View.GONE);
						}

						if (result) {
							AppUtils.showToast(context,
									"Successful delete Video in Playlist. It's need a few minute to update on YouTube's server!");
							if (videosAdapter != null
									&& playlistObject != null) {
								// The matching row is removed from both lists and the loop breaks
								// at once. Continuing the for-each after remove could throw
								// ConcurrentModificationException.
								for (VideoData video : videosAdapter.videos) {
									if (video.getPlaylistItemID().equals(
											videoPlaylistID)) {
										videosAdapter.videos.remove(video);
										playlistObject.list_videos.remove(video);
										videosAdapter.notifyDataSetChanged();
										totalVideosView.setText(playlistObject
												.getmTotalVideos()
												+ " Videos");
										break;
									}
								}
							}

						} else {
							AppUtils.showToast(context,
									"Failed delete Video in playlist!");
						}
					}
				});
	}

	/**
	 * Marks the cached videos stale. With lastLoadTime at -301000 ms, the gap to any current time
	 * exceeds 300,000 ms, so the next row tap reloads instead of reshowing the dialog.
	 */
	public final void expireCache() {
		lastLoadTime = -1 * 301 * 1000;
	}

}
