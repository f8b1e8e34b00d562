/*
 * Shows the videos of one YouTube playlist or channel in a list dialog and lets the user act on
 * each entry through a pop-up choice menu. The constructor only builds that menu. open() starts
 * the async load and then builds the dialog. Task listeners fill the adapter and currentPlaylist
 * together, then start a detail fetch for the loaded rows. The row click, the menu and the reverse
 * button share selectedIndex and rely on the adapter list and currentPlaylist.list_videos being
 * kept in the same order. Dismissing the dialog cancels the running load tasks. Later open() calls
 * re-show the same dialog instead of loading again.
 */
package com.welvabex.uicontroller;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lib.youtube.FetchVideoDetailsTask;
import com.lib.youtube.DialogVideosTask;
import com.lib.youtube.PlaylistVideosTask;
import com.lib.youtube.SubscribeChannelTask;
import com.lib.youtube.TaskConfig;
import com.lib.youtube.YouTubeManager;
import com.lib.youtube.listener.BooleanResultListener;
import com.lib.youtube.listener.PlaylistVideosListener;
import com.lib.youtube.listener.VideoDataListener;
import com.librarywindow.popout.CheckWin;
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
 * One instance serves one VideoData item, whose getType_Search() value selects the flow: 1 loads a
 * playlist in one batch, and 2 loads a channel page by page.
 */
public final class PlaylistVideosDialog {

  Context context;
  Dialog dialog;
  VideoData videoData;
  TextView subscribeText;
  TextView addToPlaylistText;
  TextView noVideoText;
  ProgressBar loadingProgress;
  ProgressBar searchProgress;
  ImageButton reloadButton;
  VideoListAdapter videoAdapter;
  Button loadMoreButton;
  YouTubeManager youtubeManager;
  ListView listView;
  PlaylistVideosTask playlistTask;
  DialogVideosTask channelTask;
  public PlaylistObject currentPlaylist;
  /**
   * Adapter position of the row whose menu is open; -1 means no row is selected, and it is reset
   * to -1 after every menu choice or cancel.
   */
  int selectedIndex = -1;
  SubscribeChannelTask subscribeTask;
  ChoiceDialog quickActionMenu;
  /**
   * Paging token for the channel task; it starts empty and is emptied again when a channel dialog
   * is rebuilt from scratch.
   */
  public String pageToken = "";
  ImageButton reverseButton;
  FetchVideoDetailsTask detailTask;
  /**
   * Decides whether the load-more button may appear; a playlist result sets it false, and each
   * channel page sets it from that page's size.
   */
  public boolean hasMore = true;
  /**
   * Only read in this class, as a signal that the channel page just received is the last one;
   * nothing here sets it to true.
   */
  public boolean finalPage = false;

  /**
   * Builds the choice menu once per instance and routes each action id to the selected row; the
   * dialog itself is not built until open() is called.
   */
  public PlaylistVideosDialog(Context context, YouTubeManager yManager, VideoData data) {
    this.context = context;
    this.youtubeManager = yManager;
    videoData = data;
    pageToken = "";

    // The numeric ids given to these actions are the values onChoice compares against below.
    QuickAction actionPlayOnYoutube =
        new QuickAction(1,
            MainActivity.playOnAppLabel,
            this.context.getResources().getDrawable(R.drawable.quickaction_play));

    QuickAction actionPlayOnWindow =
        new QuickAction(2,
            MainActivity.playOnWindowLabel,
            this.context.getResources()
                .getDrawable(R.drawable.quickaction_cloud));

    QuickAction actionAddPlaylist =
        new QuickAction(6,
            MainActivity.addPlaylistTitle,
            this.context.getResources().getDrawable(R.drawable.quickaction_add_playlist));

    QuickAction actionAddFavorite =
        new QuickAction(3,
            MainActivity.addFavoriteTitle,
            this.context.getResources().getDrawable(R.drawable.quickaction_add_favorite));


    QuickAction shareVideoOnFacebook =
        new QuickAction(4,
            MainActivity.shareFacebookTitle,
            this.context.getResources().getDrawable(R.drawable.quickaction_share_facebook));

    QuickAction actionShareGplus = new QuickAction(8,
        MainActivity.shareGplusTitle,
        this.context.getResources().getDrawable(R.drawable.ic_share_gplus));


    // Only the actions added here appear in the menu, in the order they are added.
    quickActionMenu = new ChoiceDialog(this.context);
    quickActionMenu.addAction(actionPlayOnYoutube);
    quickActionMenu.addAction(actionAddPlaylist);
    quickActionMenu.addAction(actionAddFavorite);
    quickActionMenu.addAction(shareVideoOnFacebook);
    quickActionMenu.addAction(actionShareGplus);

    quickActionMenu.setChoiceListener(new ChoiceDialog.ChoiceListener() {

      @Override
      public void onChoice(int action) {
        // Plays in the app's player. The selected position is written to currentPlaylist and then
        // shared through static fields of MainActivity and ActivityPlaying before the activity
        // starts, so the player starts at that position in the current list order.
        if (action == 1) {
          currentPlaylist.setIndexCurrentPlayingVideo(selectedIndex);
          currentPlaylist.setRealCurrentIndexPlayVideo(selectedIndex);

          videoAdapter.getVideo(selectedIndex).setNew(false);
          MainActivity.instance.canSave = true;
          MainActivity.instance.currentPlaylist = currentPlaylist;
          MainActivity.instance.playlistIndex = -1;
          MainActivity.instance.isPlaylistNotLocal = true;
          ActivityPlaying.currentPlaylist = currentPlaylist;
          ActivityPlaying.isPlaylistMode = true;
          Intent playIntent = new Intent(MainActivity.instance, ActivityPlaying.class);
          // The selected row is passed as a Parcelable extra; the cast assumes that VideoData can
          // be parceled.
          playIntent.putExtra("videoObject", (Parcelable) videoAdapter.getVideo(selectedIndex));
          MainActivity.instance.startActivity(playIntent);

          selectedIndex = -1;
          // Dismissing the dialog here also cancels any load or detail task that is still running,
          // through the dismiss listener.
          dialog.dismiss();
        }else if (action == 2) {
          // Plays in the floating window. The window id of an existing WidgetsWindow is reused, or
          // 0 if none exists, and the window's static video and playlist fields are set before
          // CheckWin.show.
          VideoData p = videoAdapter.getVideo(selectedIndex);
          p.setNew(false);
          int windowId = 0;
          if(WidgetsWindow.instance != null){
            windowId =  WidgetsWindow.instance.getWindowId();
          }
          WidgetsWindow.currentVideo = p;
          WidgetsWindow.currentPlaylist = currentPlaylist;
          WidgetsWindow.currentPlaylist.setIndexCurrentPlayingVideo(selectedIndex);
          WidgetsWindow.currentPlaylist.setRealCurrentIndexPlayVideo(selectedIndex);
          CheckWin.show(context, WidgetsWindow.class, windowId);
      }else if (action == 6) {
          // The rest of the branches hand the selected row to a MainActivity method and leave the
          // dialog open.
          MainActivity.instance.showSourceChooser(MainActivity.instance, videoAdapter.getVideo(selectedIndex));
        }else if (action == 3) {
          MainActivity.instance.showToast(MainActivity.addFavoriteGuide);
          MainActivity.instance.addToFavorites(videoAdapter.getVideo(selectedIndex));
        } else if(action == 4){
          VideoData vid = videoAdapter.getVideo(selectedIndex);
          MainActivity.instance.setCurrentVideo(vid);
        }else if(action == 8){
          VideoData video = videoAdapter.getVideo(selectedIndex);
          MainActivity.instance.shareVideo(video);
        }
        // Runs after every branch, including action 1, so a stale position is never reused by a
        // later choice.
        selectedIndex = -1;
      }
    });
    quickActionMenu.setCancelListener(new ChoiceDialog.CancelListener() {
      @Override
      public void onCancel() {
        // A dismissed menu clears the selection in the same way as a choice does.
        selectedIndex = -1;
      }
    });
  }

  /**
   * Does nothing for any other value of getType_Search().
   */
  public final void open() {

    if (videoData.getType_Search() == 1) {

      // The dialog and adapter are created together in buildDialog, so if both exist, the earlier
      // load is shown again without a new request.
      if (dialog != null && videoAdapter != null) {
        DebugTrace.log();
        dialog.show();
      } else {
        DebugTrace.log();

        // Clears any leftover rows from both lists so that they stay the same length and order
        // before a new playlist object replaces currentPlaylist.
        if (videoAdapter != null && videoAdapter.videos != null) {
          videoAdapter.clear();
          currentPlaylist.list_videos.clear();
        }

        // The playlist's id, title and thumbnail come from the VideoData that opened the dialog;
        // its video list starts empty.
        currentPlaylist = new PlaylistObject(videoData.getTitle());
        currentPlaylist.setmPlaylistID(videoData.getVideo_Id());
        currentPlaylist.setThumbnail(videoData.getThumbnail());
        String playlistID = videoData.getVideo_Id();

        TaskConfig.currentTask = 1;

        // On a first open these views are still null because buildDialog runs later, so this
        // toggle is skipped and buildDialog shows the progress bar itself.
        if (reloadButton != null && loadingProgress != null) {
          reloadButton.setVisibility(View.GONE);
          loadingProgress.setVisibility(View.VISIBLE);
        }
        // Only one playlist load runs at a time; a running one is cancelled before the new task
        // replaces it.
        if (playlistTask != null
            && playlistTask.getStatus() == AsyncTask.Status.RUNNING) {
          playlistTask.cancel(true);
        }
        playlistTask = new PlaylistVideosTask(youtubeManager);
        // The task is started before its listener is attached and before buildDialog creates the
        // adapter. The callback reads videoAdapter and the views, so it depends on those existing
        // by the time results are delivered.
        playlistTask.execute(playlistID);

        /**
         * Handle videos loaded by the playlist task.
         */
        playlistTask.setListener(new PlaylistVideosListener() {

          @Override
          public void onVideos(ArrayList<VideoData> videos) {
            DebugTrace.log();
            if (videos != null) {
              // A playlist arrives in a single batch, so hasMore is cleared, and the scroll check
              // never shows load-more for it once a result has arrived.
              hasMore = false;
              currentPlaylist.setList_videos(videos);
              // The same VideoData objects are appended to the adapter, which starts empty, so
              // rows line up with currentPlaylist's list by position.
              for (VideoData v : videos) {
                videoAdapter.videos.add(v);
              }
              videoAdapter.notifyDataSetChanged();

              VideoListHolder holder = new VideoListHolder();
              // The fetch fills in a copy of the list, so a reverse while it runs cannot shift the
              // positions it writes to.
              holder.setVideos(new ArrayList<VideoData>(videos));
              holder.setIndex(0);

              // A newer batch replaces an older detail fetch that is still running, so only one
              // fetch writes back into the adapter at a time.
              if (detailTask != null && detailTask.getStatus() == AsyncTask.Status.RUNNING) {
                detailTask.cancel(true);
              }
              detailTask = new FetchVideoDetailsTask(youtubeManager);
              detailTask.setListener(new VideoDataListener() {
                @Override
                public void onVideoData(VideoListHolder holder) {
                  if (holder != null) {
                    for (int i = 0; i < holder.getVideos().size(); i++) {
                      // Same write-back as for channels: each detailed video goes back to the row
                      // that holds it now, which a reverse since the fetch began may have moved.
                      int row = videoAdapter.videos.indexOf(holder.getVideos().get(i));
                      // indexOf returns -1 for a video no longer in the adapter, for example after
                      // the list was cleared, and that entry is skipped instead of being written.
                      if (row >= 0) {
                        videoAdapter.videos.set(row, holder.getVideos().get(i));
                      }
                    }
                    videoAdapter.notifyDataSetChanged();
                  }
                }
              });
              detailTask.execute(holder);


              // Reversing is offered only once a batch is loaded and the dialog is on screen.
              if (reverseButton != null && dialog != null && dialog.isShowing()) {
                reverseButton.setVisibility(View.VISIBLE);
              }

              // An empty but non-null result is treated the same way as a failed load: the
              // no-video notice is shown and load-more is hidden.
              if (videoAdapter.videos.size() != 0) {
                noVideoText.setVisibility(View.GONE);
              } else {
                noVideoText.setVisibility(View.VISIBLE);
                loadMoreButton.setVisibility(View.GONE);
              }
            } else {
              noVideoText.setVisibility(View.VISIBLE);
              loadMoreButton.setVisibility(View.GONE);
            }

            /*
             * If the dialog views exist.
             */
            if (reloadButton != null && loadingProgress != null) {
              // The reload button is kept hidden in every outcome, and only the spinner is
              // switched off.
              loadingProgress.setVisibility(View.GONE);
              reloadButton.setVisibility(View.GONE);
            }
          }
        });

        /*
         * Initialize Dialog.
         */
        buildDialog();
      }
    } else if (videoData.getType_Search() == 2) {

      if (dialog != null && videoAdapter != null) {
        DebugTrace.log();
        dialog.show();
      } else {
        DebugTrace.log();

        // Unlike the playlist path, the paging token is also reset here, so the next channel load
        // starts again from the first page.
        if (videoAdapter != null && videoAdapter.videos != null) {
          videoAdapter.clear();
          currentPlaylist.list_videos.clear();
          pageToken = "";
        }

        currentPlaylist = new PlaylistObject(videoData.getTitle());
        currentPlaylist.setmPlaylistID(videoData.getVideo_Id());
        currentPlaylist.setThumbnail(videoData.getThumbnail());

        // Starts the first channel page before the dialog exists; loadChannelVideos skips the view
        // toggles while the views are null.
        loadChannelVideos(videoData.getVideo_Id());

        /**
         * Initialize Dialog.
         */
        buildDialog();
      }

    }
  }

  /**
   * Creates the dialog, inflates its layout, wires every view listener and shows it. Every load
   * callback and the reverse and load-more handlers depend on the fields assigned here.
   */
  private void buildDialog() {
    // Initialize dialog and set user interface view.
    dialog = new Dialog(context, R.style.styledialogholo);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setCancelable(true);

    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View v = inflater.inflate(R.layout.layout_list_videos_of_playlist_channel, null, false);
    ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    dialog.setContentView(v, layout);
    Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    // The width fills the screen and the height is 80% of the display: a 1920-pixel-tall display
    // gives (int)(1920 * 0.8f) = 1536.
    dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, (int) (display.getHeight() * 0.8f));

    /*
     * Initialize views.
     */
    loadMoreButton = (Button) dialog.findViewById(R.id.button_load_morevideo_in_search_tab);
    searchProgress  =(ProgressBar) dialog.findViewById(R.id.progressBar_loading_searching);
    noVideoText = (TextView) dialog.findViewById(R.id.text_alert_no_video_found);
    noVideoText.setVisibility(View.GONE);
    loadMoreButton.setVisibility(View.GONE);

    loadingProgress =
        (ProgressBar) dialog.findViewById(R.id.progressBar_loading_youtube);

    reverseButton =
        (ImageButton) dialog.findViewById(R.id.youtube_reverse_playlist_right);
    reverseButton.setVisibility(View.GONE);

    addToPlaylistText = (TextView) dialog.findViewById(R.id.textview_add_to_playlist);

    subscribeText = (TextView) dialog.findViewById(R.id.textview_subcribe);
    // Subscribing applies only to channels, so playlists hide that option from the start.
    if (videoData.getType_Search() == 1) {
      subscribeText.setVisibility(View.GONE);
    }
    loadingProgress.setVisibility(View.VISIBLE);

    reloadButton = (ImageButton) dialog.findViewById(R.id.youtube_imageview_reload_video_playlist);
    reloadButton.setVisibility(View.GONE);

    // Return back.
    ImageButton backbButton = (ImageButton) dialog.findViewById(R.id.imagebutton_back);
    backbButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        dialog.dismiss();
      }
    });

    /**
     * Reverse playlist.
     */
    reverseButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (currentPlaylist != null && currentPlaylist.list_videos != null
            && videoAdapter != null && videoAdapter.videos != null) {
          // Both lists are reversed in place together so that a position taken from the adapter
          // still names the same video in currentPlaylist, which the play actions rely on.
          Collections.reverse(currentPlaylist.list_videos);
          Collections.reverse(videoAdapter.videos);
          videoAdapter.notifyDataSetChanged();
        }
      }
    });

    // Create adapter, set adapter for list view.
    listView = (ListView) dialog.findViewById(R.id.listview_listvideo_playlist);
    // The adapter starts with an empty list that the task listeners append to.
    videoAdapter = new VideoListAdapter(context, new ArrayList<VideoData>(), false);
    listView.setAdapter(videoAdapter);

    // Event click on list view item.
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {

        // The clicked position is stored for the choice listener, and the menu is anchored to the
        // clicked row.
        selectedIndex = position;
        quickActionMenu.setAnchor(view);
        quickActionMenu.show();
      }
    });

    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      public void onScrollStateChanged(AbsListView view, int scrollState) {

      }

      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // The end of the list counts as reached when the last visible row is the last item. For
        // example, with 20 items, 12 visible and the first visible at 8, 8 + 12 == 20.
        if (firstVisibleItem + visibleItemCount == totalItemCount)
        // we reached end of the list
        {
          if (videoData.getType_Search() == 1) {
            // Load-more appears only while more pages are expected, no page is loading (the search
            // spinner is hidden) and the last task has finished.
            if (hasMore && !searchProgress.isShown() && playlistTask != null  && playlistTask.getStatus() ==  AsyncTask.Status.FINISHED) {
              loadMoreButton.setEnabled(true);
              loadMoreButton.setVisibility(View.VISIBLE);
              loadMoreButton.bringToFront();
            } else {
              loadMoreButton.setVisibility(View.GONE);
            }
          } else if (videoData.getType_Search() == 2) {
            if (hasMore && !searchProgress.isShown() && channelTask != null && channelTask.getStatus() == AsyncTask.Status.FINISHED) {
              loadMoreButton.setEnabled(true);
              loadMoreButton.setVisibility(View.VISIBLE);
              loadMoreButton.bringToFront();
            } else {
              loadMoreButton.setVisibility(View.GONE);
            }
          }

        } else {
          loadMoreButton.setVisibility(View.GONE);
        }

      }
    });


    loadMoreButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Always loads the next channel page using the id stored in currentPlaylist.
        loadChannelVideos(currentPlaylist.getmPlaylistID());
      }
    });

    addToPlaylistText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // A fresh playlist object is bookmarked, so the saved entry does not carry the loaded
        // video list, and currentPlaylist keeps the listed videos for playback.
        PlaylistObject bookmark = new PlaylistObject(videoData.getTitle());
        bookmark.setmPlaylistID(videoData.getVideo_Id());
        bookmark.setThumbnail(videoData.getThumbnail());

        if (videoData.getType_Search() == 1) {
          MainActivity.instance.uiController.addPlaylistOnYoutube(bookmark);
          // The option is hidden after one bookmark so that the same item is not saved twice from
          // this dialog.
          addToPlaylistText.setVisibility(View.GONE);
          AppUtils.showConfirmDialog(context,
              context.getString(R.string.txt_notice),
              context.getString(R.string.alert_bookmark_playlist),
              "OK", null, null);
        } else if (videoData.getType_Search() == 2) {
          MainActivity.instance.uiController.addChannelOnYoutube(bookmark);
          addToPlaylistText.setVisibility(View.GONE);
          AppUtils.showConfirmDialog(context,
              context.getString(R.string.txt_notice),
              context.getString(R.string.alert_bookmark_channel),
              "OK", null, null);
        }

      }
    });

    subscribeText.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (videoData.getType_Search() == 2) {

          String channelId = videoData.getVideo_Id();

          // A subscribe request that is still running is cancelled before a new one starts, so at
          // most one result callback arrives from this button.
          if (subscribeTask != null
              && subscribeTask.getStatus() == AsyncTask.Status.RUNNING) {
            subscribeTask.cancel(true);
          }
          subscribeTask = new SubscribeChannelTask(youtubeManager);

          loadingProgress.setVisibility(View.VISIBLE);
          // The spinner is shown before the request starts and is hidden in the callback whether
          // or not the request succeeds.
          subscribeTask.execute(channelId);

          subscribeTask.setListener(new BooleanResultListener() {

            @Override
            public void onResult(boolean value, String subId) {

              String message = "Result Subscribe when click button is: " + value;

              DebugTrace.log();
              loadingProgress.setVisibility(View.GONE);

              // Only a successful result hides the subscribe option and saves the channel; a
              // failure leaves the option visible for another try.
              if (value) {
                subscribeText.setVisibility(View.GONE);
                AppUtils.showConfirmDialog(context,
                    context.getString(R.string.txt_notice),
                    context.getString(R.string.alert_subcribe_channel),
                    "OK", null, null);

                // The subscription id from the server is stored before the channel is saved, so
                // the saved entry carries it; like a bookmark it is a fresh object, so the panel's
                // row does not share the listed videos.
                PlaylistObject subscription = new PlaylistObject(videoData.getTitle());
                subscription.setmPlaylistID(videoData.getVideo_Id());
                subscription.setThumbnail(videoData.getThumbnail());
                subscription.setSubScriptionID(subId);
                MainActivity.instance.uiController.addSubscription(subscription);
              } else {
                AppUtils.showToast(context,
                    context.getString(R.string.alert_subcribe_failed));
              }
            }
          });
        }
      }
    });

    // Cancels each running load and detail task so that none of them reports into a dismissed
    // dialog; a subscribe request in progress is left running.
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      public void onDismiss(DialogInterface dialog) {
        if (playlistTask != null && playlistTask.getStatus() ==  AsyncTask.Status.RUNNING) {
          DebugTrace.log();
          playlistTask.cancel(true);
        }
        if (channelTask != null && channelTask.getStatus() == AsyncTask.Status.RUNNING) {
          DebugTrace.log();
          channelTask.cancel(true);
        }
        if (detailTask != null && detailTask.getStatus() == AsyncTask.Status.RUNNING) {
          detailTask.cancel(true);
        }
      }
    });
    DebugTrace.log();
    dialog.show();
  }

  /**
   * Requests one page of channel videos. The task receives this dialog itself, and the listener
   * appends the page and then either chains the next request or, after the last page, starts a
   * single detail fetch for all rows.
   */
  public final void loadChannelVideos(String channelId) {
    String message = "Execute_AsyncTask_LoadVideoOfChannel: " + channelId;
    DebugTrace.log();

    TaskConfig.currentTask = 5;

    // These views exist only after buildDialog, so the first call from open() skips the spinner
    // toggles.
    if (reloadButton != null && loadingProgress != null) {
      reloadButton.setVisibility(View.GONE);
      loadingProgress.setVisibility(View.VISIBLE);
      searchProgress.setVisibility(View.VISIBLE);
    }

    // A running channel load is cancelled before the next one replaces it, so at most one page
    // request is active.
    if (channelTask != null
        && channelTask.getStatus() == AsyncTask.Status.RUNNING) {
      channelTask.cancel(true);
    }
    channelTask = new DialogVideosTask(youtubeManager);
    channelTask.execute(new PlaylistVideosDialog[] {this});

    /**
     * Handle videos loaded by the channel task.
     */
    channelTask.setListener(new PlaylistVideosListener() {

      @Override
      public void onVideos(ArrayList<VideoData> videos) {

        DebugTrace.log();

        if (videos != null) {

          // A page of fewer than 20 videos is taken as the last one, and finalPage overrides a
          // full page.
          if (videos.size() < 20) {
            hasMore = false;
          } else {
            hasMore = true;
          }
          if (finalPage) {
            hasMore = false;
          }
          // Each video goes into both lists in the same order, which keeps adapter positions valid
          // for currentPlaylist.
          for (VideoData v : videos) {
            videoAdapter.videos.add(v);
            currentPlaylist.list_videos.add(v);
          }
          videoAdapter.notifyDataSetChanged();

          // A full page immediately requests the next one, so pages load one after another without
          // the load-more button. For example, pages of 20, 20 and 7 make three requests, and the
          // detail fetch below runs once for all 47 rows after the third.
          if (videos.size() >= 20 && !finalPage)
            loadChannelVideos(currentPlaylist.getmPlaylistID());

          if (videos.size() < 20 || finalPage) {

            VideoListHolder holder = new VideoListHolder();
            // The holder gets a copy of all rows loaded so far, not only the last page, so every
            // page receives details in one fetch.
            holder.setVideos(new ArrayList<VideoData>(videoAdapter.videos));
            holder.setIndex(0);

            if (detailTask != null && detailTask.getStatus() == AsyncTask.Status.RUNNING) {
              detailTask.cancel(true);
            }
            detailTask = new FetchVideoDetailsTask(youtubeManager);
            detailTask.setListener(new VideoDataListener() {
              @Override
              public void onVideoData(VideoListHolder holder) {
                if (holder != null) {
                  for (int i = 0; i < holder.getVideos().size(); i++) {
                    // The task fills in a copy of the adapter list, and each detailed video is
                    // written back at the row that holds it now, so a reverse while the task runs
                    // keeps the details on their own rows.
                    int row = videoAdapter.videos.indexOf(holder.getVideos().get(i));
                    if (row >= 0) {
                      videoAdapter.videos.set(row, holder.getVideos().get(i));
                    }
                  }
                  videoAdapter.notifyDataSetChanged();
                }
              }
            });
            detailTask.execute(holder);


            // Reversing is offered only after the last page, when the full list is present.
            if (reverseButton != null && dialog != null && dialog.isShowing()) {
              reverseButton.setVisibility(View.VISIBLE);
            }
          }

          // The check uses all loaded rows, so an empty last page after earlier pages still hides
          // the no-video notice.
          if (videoAdapter.videos.size()!=0) {
            noVideoText.setVisibility(View.GONE);
          } else {
            noVideoText.setVisibility(View.VISIBLE);
            loadMoreButton.setVisibility(View.GONE);
          }

        } else {
          noVideoText.setVisibility(View.VISIBLE);
          loadMoreButton.setVisibility(View.GONE);
        }

        /*
         * If the dialog views exist.
         */
        if (reloadButton != null && loadingProgress != null) {
          // Both spinners are switched off after every page, including one that chains to the next
          // request; loadChannelVideos turns them back on for that request.
          loadingProgress.setVisibility(View.GONE);
          searchProgress.setVisibility(View.GONE);
          reloadButton.setVisibility(View.GONE);
        }
      }
    });
  }
}
