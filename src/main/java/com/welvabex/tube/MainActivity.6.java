package com.welvabex.tube;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.lib.menu.MenuDrawer;
import com.lib.pager.TabPageIndicator;
import com.playtube.music.R;
import com.startapp.android.publish.banner.bannerstandard.BannerStandard;
import com.miberix.data.PlaylistObject;
import com.miberix.data.VideoData;
import com.welvabex.engine.LocalFileSource;
import com.welvabex.engine.PlaylistSource;
import com.welvabex.engine.SourceSelector;
import com.welvabex.engine.VideoIdSource;
import com.welvabex.engine.VideoSource;
import com.welvabex.engine.VideoStream;
import com.welvabex.list.VideoListAdapter;
import com.welvabex.list.VideoTitleAdapter;
import com.welvabex.popup.DropDownPopup;
import com.welvabex.uicontroller.YouTubePanelController;
import com.welvabex.util.AppUtils;
import com.welvabex.widget.MediaController;
import com.welvabex.widget.VerticalSeekBar;
import com.welvabex.widget.VideoView;

public class MainActivity extends FragmentActivity implements View.OnClickListener, GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, PlusClient.OnAccessRevokedListener {
    public static MainActivity instance;
    public static String initMessage = "Initializing";
    public static String bandwidthStatus = "Detecting Bandwidth";
    public static String playlistMessage = "Determining Latest Video in YouTube Playlist";
    public static String connectMessage = "Connecting Server...";
    public static String bufferingLowQualityStatus = "Buffering Low-Quality Video";
    public static String bufferingHighQualityStatus = "Buffering High-Quality Video";
    public static String errorTitle = "Communications Error";
    public static String errorBody = "An error occurred during the retrieval of the video.  This could be due to network issues or YouTube protocols.  Please try again later.";
    private final class TextHolder
    {
        public String text;

        public TextHolder(String data)
        {
            text = data;
        }
    }
    View containerView;
    ImageButton deleteHistoryButton;
    ImageButton deleteButton;
    CheckBox autoPlayCheckBox;
    EditText searchEditText;
    Button actionButton;
    VideoData currentVideo;
    SourceSelector currentMedia;
    View controlsPanel;
    ImageButton forwardButton;
    ImageButton playPauseButton;
    ImageButton favoriteButton;
    ImageButton moreButton;
    ImageButton backButton;
    public int selectedIndex = 0;
    public boolean autoLoad = true;
    public boolean hideBottomIndicator = false;
    public int currentState = 0;
    public  VideoView videoView;
    protected PlayVideoTask loadTask;
    public PlaylistObject currentPlaylist = null;
    public boolean loopCurrentVideo = false;
    View landscapeAnchor = null;
    View bottomBar = null;
    protected TextView errorText;
    View bottomPanelView = null;
    public ViewPager viewPager;
    public TabPageIndicator tabIndicator;
    MediaController mediaController;
    VideoListAdapter favoriteAdapter;
    ListView playlistListView2;
    VideoTitleAdapter playlistAdapter2;
    SeekBar volumeSeekBar;
    VerticalSeekBar verticalSeekBar;
    TextView timeTextView;
    protected ProgressBar loadingProgressBar;
    AudioManager audioManager;
    int maxVolume = -1;
    DropDownPopup dropDownPopup;
    TextView qualityTextView;
    public BannerStandard bannerAd;
    MenuDrawer menuDrawer;
    int errorCount = 0;

    public final void playVideo(VideoData selectedVideo, final boolean newPlaylist) {
        if (selectedVideo != null) {
            if (selectedVideo.isSDCardVideo())
                startLoadingVideo(selectedVideo, newPlaylist);
            else {
                // The resume point is saved only when the video id changes. The error listener's
                // retry calls this method again with the same video, so a retry never saves a
                // resume point.
                if ((currentVideo == null || (currentVideo != null
                        && !currentVideo.getVideo_Id().equals(selectedVideo.getVideo_Id()))))
                    saveResumeInBackground();

                setDropDownVisible(false);

                AppUtils.updateBanner(MainActivity.this, bannerAd, videoView, viewPager, true);
                YouTubePanelController.relatedVideosEnabled = true;
                if (menuDrawer != null) {
                    int drawerState = menuDrawer.m();
                    if (drawerState == 8 || drawerState == 4)
                        menuDrawer.l();
                }
                if (this.favoriteButton != null) {
                    favoriteButton.setImageDrawable(getResources().getDrawable(R.drawable.nowplaying_favorite_button));
                }
                addToHistory(selectedVideo);
                tabIndicator.a(4);
                try {
                    if (videoView != null) {
                        videoView.a();
                        videoView.destroyDrawingCache();
                        System.gc();
                    }
                } catch (Exception e) {
                }

                if (bottomPanelView != null && !bottomPanelView.isShown()) {
                    bottomPanelView.setVisibility(View.VISIBLE);
                }
                if (mediaController != null)
                    mediaController.a(selectedVideo.getTitle());
                loadIntentMessages();
                // 128 is the window flag that keeps the screen on while the video loads and plays.
                getWindow().setFlags(128, 128);
                this.loadingProgressBar.bringToFront();
                this.loadingProgressBar.setVisibility(0);
                this.errorText.bringToFront();
                this.errorText.setVisibility(0);
                this.errorText.setText(initMessage);
                String mediaURL = selectedVideo.getVideo_Id();
                this.currentVideo = selectedVideo;
                Uri mediaURI = Uri.parse("ytv://" + mediaURL);
                if (mediaURI == null)
                    Toast.makeText(this, "No video", Toast.LENGTH_SHORT).show();
                String scheme = mediaURI.getScheme();
                String dataPath = mediaURI.getEncodedSchemeSpecificPart();
                if (dataPath == null)
                    Toast.makeText(this, "No video", Toast.LENGTH_SHORT).show();
                // A bare "//" has nothing after it to use as an id, so it is left as it is and
                // only a toast is shown.
                if (dataPath.startsWith("//")) {
                    if (dataPath.length() > 2) {
                        dataPath = dataPath.substring(2);
                    } else {
                        Toast.makeText(this, "No video", Toast.LENGTH_SHORT).show();
                    }
                }
                VideoSource media = null;
                if (scheme != null && scheme.equalsIgnoreCase("ytpl"))
                    media = new PlaylistSource(dataPath);
                else if (scheme != null && scheme.equalsIgnoreCase("ytv"))
                    media = new VideoIdSource(dataPath);
                else if (scheme != null && scheme.equalsIgnoreCase("file"))
                    media = new LocalFileSource(dataPath);
                if (media == null)
                    Toast.makeText(this, "No video", Toast.LENGTH_SHORT).show();
                // A load still running for an earlier video is cancelled, so that it cannot
                // deliver its result over the one started here.
                if (loadTask != null) {
                    if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                        loadTask.cancel(true);
                    }
                }
                moreButton.setImageResource(R.drawable.ic_action_morevideo);
                playlistListView2.setVisibility(View.GONE);
                // The local playlist list is rebuilt only when this call does not come from the
                // playlist itself. A call with newPlaylist true keeps the existing adapter and
                // only refreshes it, so playlistAdapter2 must already exist by then.
                if (isLocalVideo() && !newPlaylist) {
                    playlistAdapter2 = new VideoTitleAdapter(this, currentPlaylist.getList_videos(), false);
                    playlistListView2.setAdapter(playlistAdapter2);
                    playlistListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0,
                                                View view, int position, long id) {
                            // The tapped position is stored as both the playback index and the
                            // real index, so the playlist's state matches the row the user chose
                            // before playback starts.
                            currentPlaylist.setIndexCurrentPlayingVideo(position);
                            currentPlaylist.setRealCurrentIndexPlayVideo(position);
                            playlistListView2.setVisibility(View.GONE);
                            playVideo(playlistAdapter2.getVideo(position), true);
                        }
                    });
                    applyPlaylistOptions(currentPlaylist);
                }
                if (isLocalVideo() && newPlaylist)
                    playlistAdapter2.notifyDataSetChanged();
                playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.nowplaying_pause_button));
                updateActionButtons();
                // The same video is retried up to 3 times. errorCount goes 0→1→2→3 across three
                // retries; the fourth error shows the message and resets the count to 0, so the
                // next video gets three fresh retries.
                videoView.a(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer player, int arg1, int arg2) {
                        // Retry the same video a few times before showing the error
                        if (errorCount >= 3) {
                            String msgError = instance.getString(R.string.VideoView_error_text_unknown) + " type of error: " + arg1 + " extra code:" + arg2;
                            // An extra code of Integer.MIN_VALUE gets its own message instead of
                            // the generic text with the codes.
                            if (arg2 == Integer.MIN_VALUE)
                                msgError = instance.getString(R.string.media_error_too_long);
                            loadingProgressBar.setVisibility(View.GONE);
                            errorText.setVisibility(View.VISIBLE);
                            errorText.setText(msgError);
                            errorCount = 0;
                            Toast.makeText(MainActivity.this, "ERROR on MediaPlayer from device system!!!" + "Msg: " + arg1 + " extra:" + arg2, Toast.LENGTH_SHORT).show();
                            AppUtils.updateBanner(MainActivity.this, bannerAd, videoView, viewPager, true);
                            // After the final error the landscape controls are shown for 3600000
                            // ms, which is one hour.
                            showLandscapeControls(3600000);
                        } else {
                            errorCount++;
                            // The retry reuses the newPlaylist value captured when the listener
                            // was set, so it takes the same playlist branch as the first attempt.
                            playVideo(currentVideo, newPlaylist);
                        }
                        return false;
                    }
                });
                loadTask = (PlayVideoTask) new PlayVideoTask().execute(media);
            }
        }
    }

    private void setDropDownVisible(boolean visible) {
        if (qualityTextView != null) {
            if (visible) {
                qualityTextView.setVisibility(View.VISIBLE);
            } else {
                qualityTextView.setVisibility(View.GONE);
            }
        }
    }

    // Shows the quality label and builds the popup listing the available streams
    static void updateQualityMenu(MainActivity activity) {
        // The quality label and popup are built only when the current media has at least one
        // stream. With a null or empty stream list the label is hidden.
        if (activity.qualityTextView != null && activity.currentMedia != null && activity.currentMedia.getStreams() != null
                && activity.currentMedia.getStreams().size() > 0) {
            activity.setDropDownVisible(true);
            activity.qualityTextView.setText(activity.currentMedia.getSelectedStream().getName());
            activity.qualityTextView.setOnClickListener(new QualityLabelClickListener(activity));
            // A new popup is created on every call, so rows from an earlier media never carry
            // over.
            activity.dropDownPopup = new DropDownPopup(activity);
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(1);
            for (VideoStream stream : activity.currentMedia.getStreams()) {
                ViewGroup item = (ViewGroup) activity.dropDownPopup.inflater.inflate(R.layout.drop_down_list_item, null);
                item.findViewById(R.id.icon).setVisibility(8);
                ((TextView) item.findViewById(R.id.description)).setText(stream.getName());
                layout.addView(item);
                item.setOnClickListener(new QualityItemClickListener(activity, stream));
            }
            Drawable drawable = activity.getResources().getDrawable(R.color.md__background);
            activity.dropDownPopup.setBackgroundDrawable(drawable);
            activity.dropDownPopup.setContentView(layout);
            return;
        }
        if (activity.qualityTextView != null) {
            activity.qualityTextView.setVisibility(8);
        }
    }

    // Decides what plays next when the current video ends, by the playlist's repeat and shuffle options
    static void onPlaybackCompleted(MainActivity activity) {
        AppUtils.updateBanner(activity, activity.bannerAd, activity.videoView, activity.viewPager, true);
        // Looping the current video applies only to non-local playback. Local playlists follow
        // their own repeat option below.
        if (activity.loopCurrentVideo && !activity.isLocalVideo()) {
            AppUtils.updateBanner(activity, activity.bannerAd, activity.videoView, activity.viewPager, false);
            activity.videoView.start();
        } else if (activity.isLocalVideo()) {
            PlaylistObject playlist = activity.currentPlaylist;
            int repeatOption = playlist.getRepeatOption();
            int shuffleOption = playlist.getShuffleOption();
            int currentIndex = playlist.getIndexCurrentPlayingVideo();
            // Repeat option 1 replays the same item without touching the playlist indices.
            if (repeatOption == 1) {
                activity.videoView.start();
                AppUtils.updateBanner(activity, activity.bannerAd, activity.videoView, activity.viewPager, false);
            } else if (repeatOption == 2) {
                if (shuffleOption == 5) {
                    // Repeat option 2 wraps around the end of the list. With 5 videos, index 4
                    // moves to (4+1)%5 = 0.
                    int nextIndex = (currentIndex + 1) % playlist.getmTotalVideos();
                    playlist.setIndexCurrentPlayingVideo(nextIndex);
                    playlist.setRealCurrentIndexPlayVideo(nextIndex);
                    activity.playVideo((VideoData) playlist.getList_videos().get(nextIndex), true);
                } else {
                    // In shuffle mode the next slot is mapped to a real index. If that real index
                    // equals the index that just played (nextIndex-1), one more slot is skipped so
                    // the same video does not play twice in a row. For example, with current 2 and
                    // total 5, slot 3 mapping to 2 is skipped and slot 4 is used.
                    int nextIndex = currentIndex + 1;
                    int shuffleIndex = nextIndex % playlist.getmTotalVideos();
                    int realIndex = playlist.getRealIndexFromIndexOfArrayListShuffle(shuffleIndex);
                    if (realIndex == nextIndex - 1) {
                        shuffleIndex = (nextIndex + 1) % playlist.getmTotalVideos();
                        realIndex = playlist.getRealIndexFromIndexOfArrayListShuffle(shuffleIndex);
                    }
                    playlist.setIndexCurrentPlayingVideo(shuffleIndex);
                    playlist.setRealCurrentIndexPlayVideo(realIndex);
                    activity.playVideo((VideoData) playlist.getList_videos().get(realIndex), true);
                }
            } else if (repeatOption == 0) {
                // Repeat option 0 stops at the end of the list. With 5 videos and current index 4,
                // (4+1)%5 = 0, so nothing further is started.
                int nextIndex = currentIndex + 1;
                int shuffleIndex = nextIndex % playlist.getmTotalVideos();
                if (shuffleIndex > 0) {
                    if (shuffleOption == 5) {
                        playlist.setIndexCurrentPlayingVideo(shuffleIndex);
                        playlist.setRealCurrentIndexPlayVideo(shuffleIndex);
                        activity.playVideo((VideoData) playlist.getList_videos().get(shuffleIndex), true);
                    } else {
                        int realIndex = playlist.getRealIndexFromIndexOfArrayListShuffle(shuffleIndex);
                        if (realIndex == nextIndex - 1) {
                            shuffleIndex = (nextIndex + 1) % playlist.getmTotalVideos();
                            realIndex = playlist.getRealIndexFromIndexOfArrayListShuffle(shuffleIndex);
                        }
                        playlist.setIndexCurrentPlayingVideo(shuffleIndex);
                        playlist.setRealCurrentIndexPlayVideo(realIndex);
                        activity.playVideo((VideoData) playlist.getList_videos().get(realIndex), true);
                    }
                }
            }
        } else {
            // When the video is neither looping nor local, completion puts the navigation back to
            // its normal state.
            AppUtils.restoreNavigation(activity, activity.tabIndicator, activity.bottomBar, activity.landscapeAnchor, activity.bannerAd);
            if (activity.menuDrawer != null && activity.menuDrawer.m() == 0) {
                activity.viewPager.getCurrentItem();
            }
        }
    }

    // Switches to another stream, keeping the current playback position
    static void switchStream(MainActivity activity, VideoStream stream) {
        // The position is read before the new URI is set, because setting the URI restarts the
        // view. Seeking afterwards keeps the viewer at the same point in the new stream.
        int currentPosition = activity.videoView.getCurrentPosition();
        activity.videoView.setVisibility(0);
        activity.videoView.a(Uri.parse(stream.getUrl()));
        activity.videoView.seekTo(currentPosition);
        activity.videoView.a(new QualitySwitchListener(activity));
    }

    /**
     * This does the same as switchStream, but for a path string instead of a stream URL.
     */
    static void switchStreamPath(MainActivity activity, String path) {
        int currentPosition = activity.videoView.getCurrentPosition();
        activity.videoView.setVisibility(0);
        activity.videoView.a(path);
        activity.videoView.seekTo(currentPosition);
        activity.videoView.a(new PathSwitchListener(activity));
    }

    private void applyPlaylistOptions(PlaylistObject playlistObject) {
        setRepeatImage(playlistObject.getRepeatOption());
        setShuffleImage(playlistObject.getShuffleOption());

    }

    /**
     * These messages are static fields, so a value taken from one intent stays in place for later
     * activities. An extra that is missing leaves the previous value unchanged.
     */
    final void loadIntentMessages() {
        Intent intent = getIntent();
        String msg;
        msg = intent.getStringExtra("com.keyes.video.msg.init");
        if (msg != null)
            initMessage = msg;
        msg = intent.getStringExtra("com.keyes.video.msg.detect");
        if (msg != null)
            bandwidthStatus = msg;
        msg = intent.getStringExtra("com.keyes.video.msg.playlist");
        if (msg != null)
            playlistMessage = msg;
        msg = intent.getStringExtra("com.keyes.video.msg.token");
        if (msg != null)
            connectMessage = msg;
        msg = intent.getStringExtra("com.keyes.video.msg.loband");
        if (msg != null)
            bufferingLowQualityStatus = msg;
        msg = intent.getStringExtra("com.keyes.video.msg.hiband");
        if (msg != null)
            bufferingHighQualityStatus = msg;
        msg = intent.getStringExtra("com.keyes.video.msg.error.title");
        if (msg != null)
            errorTitle = msg;
        msg = intent.getStringExtra("com.keyes.video.msg.error.msg");
        if (msg != null)
            errorBody = msg;
    }

    /**
     * The full-size layout applies only while page 4 of the pager is shown. The bar moves to the
     * top, the playlist margin shrinks to 10 dp, and the inline controls panel is swapped for the
     * forward button and the volume bar.
     */
    private void applyFullscreenLayout() {
        if (viewPager.getCurrentItem() == 4) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            if (videoView != null) {
                videoView.setLayoutParams(layoutParams);
                videoView.getHolder().setSizeFromLayout();
            }
        }
        if (bottomBar != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
            // A rule with anchor 0 removes the ABOVE rule that the windowed layout set, so the bar
            // is no longer held above the playlist control.
            lp.addRule(RelativeLayout.ABOVE, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            bottomBar.setLayoutParams(lp);
        }
        if (playlistListView2 != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playlistListView2.getLayoutParams();
            lp.bottomMargin = AppUtils.dpToPx(10, this);
            playlistListView2.setLayoutParams(lp);
        }
        if (mediaController != null) {
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) mediaController.getLayoutParams();
            // ABOVE is first cleared and then set again, so only the playlist-control anchor
            // remains.
            rp.addRule(RelativeLayout.ABOVE, 0);
            rp.addRule(RelativeLayout.ABOVE, R.id.layout_playlist_control);
            mediaController.setLayoutParams(rp);
        }
        if (controlsPanel != null) {
            controlsPanel.setVisibility(View.GONE);
        }
        if (forwardButton != null) {
            forwardButton.setVisibility(View.VISIBLE);
        }
        if (volumeSeekBar != null)
            volumeSeekBar.setVisibility(View.VISIBLE);
    }

    /**
     * This undoes applyFullscreenLayout. The video height becomes wrap_content, the playlist
     * margin returns to 150 dp, and the controller sits above the volume control. The two methods
     * must keep matching rules so that switching back and forth gives the same layout.
     */
    private void applyWindowedLayout() {
        if (hideBottomIndicator)
            tabIndicator.setVisibility(View.GONE);
        else
            tabIndicator.setVisibility(View.VISIBLE);

        if (viewPager.getCurrentItem() == 4) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            if (videoView != null) {
                videoView.setLayoutParams(lp);
                videoView.getHolder().setSizeFromLayout();
            }
        }
        if (bottomBar != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
            // ALIGN_PARENT_TOP is cleared here, because the full-size layout added it.
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            lp.addRule(RelativeLayout.ABOVE, R.id.layout_playlist_control);
            bottomBar.setLayoutParams(lp);
        }
        if (playlistListView2 != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playlistListView2.getLayoutParams();
            lp.bottomMargin = AppUtils.dpToPx(150, this);
            playlistListView2.setLayoutParams(lp);
        }
        if (mediaController != null) {
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) mediaController.getLayoutParams();
            rp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            rp.addRule(RelativeLayout.ABOVE, R.id.layout_volume_control);
            mediaController.setLayoutParams(rp);
        }
        if (controlsPanel != null) {
            controlsPanel.setVisibility(View.VISIBLE);
        }
        if (forwardButton != null) {
            forwardButton.setVisibility(View.GONE);
        }
        if (volumeSeekBar != null)
            volumeSeekBar.setVisibility(View.GONE);
    }

    /**
     * The local maxVolume shadows the field, and the field is updated only when every control view
     * exists. Until then it keeps -1.
     */
    private void updateVolumeControls() {
        try {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (volumeSeekBar != null && forwardButton != null
                    && backButton != null && verticalSeekBar != null
                    && timeTextView != null) {
                volumeSeekBar.setMax(maxVolume);
                volumeSeekBar.setProgress(currentVolume);
                this.maxVolume = maxVolume;
                // A volume of 0 or less shows the silent icon on both buttons.
                if (currentVolume <= 0) {
                    forwardButton.setImageResource(R.drawable.ic_lock_silent_mode);
                    backButton.setImageResource(R.drawable.ic_lock_silent_mode);
                } else {
                    forwardButton.setImageResource(R.drawable.ic_lock_silent_mode_off);
                    backButton.setImageResource(R.drawable.ic_lock_silent_mode_off);
                }
                verticalSeekBar.setMax(maxVolume);
                verticalSeekBar.setProgress(currentVolume);
                timeTextView.setText(String.valueOf(currentVolume));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the video is ready, the progress bar and status text are hidden and the bottom panel is
     * shown again if it was hidden.
     */
    static void hideLoadingIndicators(MainActivity activity) {
        activity.loadingProgressBar.setVisibility(8);
        activity.errorText.setVisibility(8);
        if (activity.bottomPanelView != null && !activity.bottomPanelView.isShown()) {
            activity.bottomPanelView.setVisibility(0);
        }
    }

    public final void showControlsForOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (hideBottomIndicator)
                tabIndicator.setVisibility(View.GONE);
            else
                tabIndicator.setVisibility(View.VISIBLE);
        } else {
            int orientation = getResources().getConfiguration().orientation;
        }
        if (bottomBar != null && !bottomBar.isShown()) {
            bottomBar.setVisibility(View.VISIBLE);
        }
        if (landscapeAnchor != null && !landscapeAnchor.isShown()) {
            landscapeAnchor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In landscape, only page 4 hides the tab indicator, the anchor and the bar. Other pages in
     * landscape are left as they are, and portrait shows the anchor and the bar again.
     */
    public final void refreshControlVisibility() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (this.viewPager.getCurrentItem() == 4) {
                this.tabIndicator.setVisibility(8);
                if (this.landscapeAnchor != null) {
                    this.landscapeAnchor.setVisibility(8);
                }
                if (this.bottomBar != null) {
                    this.bottomBar.setVisibility(8);
                    return;
                }
                return;
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (this.landscapeAnchor != null && !this.landscapeAnchor.isShown()) {
                this.landscapeAnchor.setVisibility(0);
            }
            if (this.bottomBar != null && !this.bottomBar.isShown()) {
                this.bottomBar.setVisibility(0);
            }
        }
    }
}
