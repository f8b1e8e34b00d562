package com.welvabex.tube;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ads.AdManager;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.plus.PlusClient;
import com.lib.helper.ImageLoader;
import com.lib.helper.LifecycleHelper;
import com.lib.menu.MenuDrawer;
import com.lib.pager.TabPageIndicator;
import com.lib2.lib2.MultipleOrientationSlidingDrawer;
import com.librarywindow.popout.CheckWin;
import com.makeramen.segmented.SegmentedRadioGroup;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.bannerstandard.BannerStandard;
import com.miberix.data.FavoriteListSerializable;
import com.miberix.data.HistoryListSerializable;
import com.miberix.data.ManageForPlaylists;
import com.miberix.data.PlaylistObject;
import com.miberix.data.VideoData;
import com.welvabex.storage.DataStore;
import com.welvabex.data.DeviceInfo;
import com.welvabex.data.VideoDatabase;
import com.welvabex.engine.SourceSelector;
import com.welvabex.enginepopout.WidgetsWindow;
import com.welvabex.list.PlaylistAdapter;
import com.welvabex.list.PlaylistSimpleAdapter;
import com.welvabex.list.SuggestionAdapter;
import com.welvabex.list.VideoListAdapter;
import com.welvabex.list.VideoTitleAdapter;
import com.welvabex.popup.ChoiceDialog;
import com.welvabex.popup.DropDownPopup;
import com.welvabex.uicontroller.PlayerUiController;
import com.welvabex.util.DebugTrace;
import com.welvabex.widget.MediaController;
import com.welvabex.widget.VerticalSeekBar;
import com.welvabex.widget.VideoView;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;

public class MainActivity extends FragmentActivity implements View.OnClickListener,
        GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener,
        PlusClient.OnAccessRevokedListener {

    public static String currentStatus;
    public static MainActivity instance;

    /**
     * tabTitles and tabIcons are matched by index, so both arrays must keep the same length and
     * order.
     */
    private static String[] tabTitles = new String[]{"Search", "Favorite", "History", "Playlist", "Playing"};
    private static final int[] tabIcons = new int[]{com.playtube.music.R.drawable.perm_group_search,
            com.playtube.music.R.drawable.perm_group_favorite, com.playtube.music.R.drawable.perm_group_history,
            com.playtube.music.R.drawable.perm_group_playlist, com.playtube.music.R.drawable.perm_group_playing};
    private static final String[] sortFields = new String[]{"date", "rating", "relevance", "title", "videoCount", "viewCount"};
    private static final String[] searchModes = new String[]{"video", "playlist", "channel"};

    public static String initMessage = "Initializing";
    public static String bandwidthStatus = "Detecting Bandwidth";
    public static String playlistMessage = "Determining Latest Video in YouTube Playlist";
    public static String connectMessage = "Connecting Server...";
    public static String bufferingLowQualityStatus = "Buffering Low-Quality Video";
    public static String bufferingMediumQualityStatus = "Buffering Medium-Quality Video";

    public static String bufferingGoodQualityStatus = "Buffering Good-Quality Video";
    public static String bufferingHighQualityStatus = "Buffering High-Quality Video";

    public static String errorTitle = "Communications Error";
    public static String errorBody = "An error occurred during the retrieval of the video.  This could be due to network issues or YouTube protocols.  Please try again later.";

    public static String windowModeGuide = "WINDOW mode: when watching movie you can do another task!";
    public static String homeKeyGuide = "Press HOMEKEY: to compose SMS, phone call, play game...-> your Video still playing!";

    public static String multiWindowGuide = "At the same time you can view 2,3,10... movies with WINDOW mode. Let's select another video!";
    public static String deleteFromHistoryMessage = "This Video DELETE FROM Your History";

    public static String deleteFavoriteGuide = "This Video DELETE FROM Your Favorite";
    public static String addFavoriteGuide = "This Video Add To Your Favorite";
    public static String facebookShareMessage = "Share This Video on Your Facebook Wall. Facebook loading...";

    public static String playOnAppLabel = "Play on App";
    public static String playOnWindowLabel = "Play on Window";
    public static String addFavoriteTitle = "Add to Favorite";
    public static String addPlaylistTitle = "Add to Playlist";
    public static String shareFacebookTitle = "Share on Facebook";
    public static String shareGplusTitle = "Share on G+";
    public static String deleteLabel = "Delete";
    public static String backToMusicPlayLabel = "Back to MusicPlay";
    public static String copyToClipboardLabel = "Copy to clipboard";
    public static String shareEmailLabel = "Share Email";

    View searchHeaderView;
    ImageButton deleteFavoriteButton;
    ImageButton closeButton;
    CheckBox selectAllCheckBox;
    VideoListAdapter historyAdapter;
    View historyHeaderView;
    ImageButton deleteHistoryButton;
    ImageButton closeHistoryButton;
    CheckBox selectAllHistoryCheckBox;
    EditText searchEditText;
    ImageButton searchButton;
    Spinner filterSpinner;
    ProgressBar bufferProgressBar;
    ProgressBar searchLoadingBar;
    Button actionButton;
    SegmentedRadioGroup qualityGroup;
    ImageButton addPlaylistButton;
    ListView playlistsListView;
    PlaylistAdapter playlistsAdapter;
    public ManageForPlaylists playlistManager;
    VideoData selectedVideo;
    VideoData currentVideo;
    SourceSelector currentMedia;
    View moreOptionsPanel;
    ImageButton playPauseButton;
    ImageButton previousButton;
    ImageButton nextButton;
    ImageButton rewindButton;
    ImageButton forwardButton;
    ImageButton repeatButton;
    ImageButton shuffleButton;
    ImageButton fullscreenButton;
    ImageButton windowButton;
    ImageButton favoriteButton;
    ImageButton shareButton;
    ImageButton playlistButton;
    ImageButton moreButton;
    ImageButton volumeButton;
    ImageButton qualityButton;
    ListView playingListView;
    VideoTitleAdapter playingAdapter;
    ProgressBar progressBar;
    ImageView thumbnailView;
    ImageView coverView;
    public MultipleOrientationSlidingDrawer slidingDrawer;
    ImageButton drawerHandleButton;
    ListView drawerListView;
    VideoListAdapter drawerAdapter;
    Dialog playlistDialog;
    PlaylistSimpleAdapter playlistDialogAdapter;
    protected ProgressBar loadingProgressBar;
    protected TextView errorText;
    public VideoView videoView;
    protected PlayVideoTask loadTask;
    TextView titleText;
    TextView currentTimeText;
    TextView durationText;
    TextView viewCountText;
    ProgressBar bottomProgressBar;
    Dialog loginDialog;
    SignInButton signInButton;
    SeekBar volumeSeekBar;
    VerticalSeekBar verticalSeekBar;
    TextView volumeText;
    AudioManager audioManager;
    TextView qualityTextView;
    DropDownPopup dropDownPopup;
    VideoListAdapter favoriteAdapter;
    ListView favoriteListView;
    ListView historyListView;
    ListView playlistListView;
    ListView playlistVideosListView;
    ListView playingQueueListView;
    PlaybackHelper playbackHelper;
    ImageLoader imageLoader;
    SuggestionTask suggestionTask;
    ListView suggestionListView;
    MenuDrawer leftMenu;
    MenuDrawer rightMenu;
    private int lastTab;
    VideoDatabase videoDatabase;
    private long lastBackPressTime;
    private PlusClient plusClient;
    private ConnectionResult connectionResult;
    ChoiceDialog sortDialog;
    ChoiceDialog typeDialog;
    ChoiceDialog qualityDialog;
    ChoiceDialog timeDialog;
    AdManager adManager;
    FavoriteListSerializable favoriteList;
    HistoryListSerializable historyList;
    public LifecycleHelper lifecycleHelper;
    public PlayerUiController uiController;
    String shareTitle;
    String shareLink;
    String shareDescription;
    Dialog addPlaylistDialog;
    ListView addPlaylistListView;
    VideoListAdapter playlistAdapter;
    StringBuilder formatBuilder;
    Formatter formatter;
    ChoiceDialog optionsDialog;
    public ViewPager viewPager;
    FragmentPagerAdapter pagerAdapter;
    MediaController mediaController;
    public TabPageIndicator tabIndicator;
    DeviceInfo deviceInfo;
    ListView searchListView;
    ProgressBar searchProgressBar;
    Button loadMoreButton;
    TextView emptyText;
    public BannerStandard bannerAd;
    VideoListAdapter searchAdapter;
    /**
     * Each paged list starts from page 1.
     */
    public int currentTab = 0;
    public int searchPage = 1;
    public int favoritePage = 1;
    public int historyPage = 1;
    public int playlistPage = 1;
    public boolean isFirstLoad = true;
    public boolean isLoading = false;
    public boolean isSearching = false;
    boolean autoShowEnabled = true;
    /**
     * The callback forwards every session state change to onSessionStateChange, which acts only on
     * opened states.
     */
    private Session.StatusCallback sessionStatusCallback = new Session.StatusCallback() {
        @Override
        public final void call(Session session, SessionState state, Exception exception) {
            MainActivity.onSessionStateChange(MainActivity.this, state);
        }
    };
    public boolean isFirstStart = true;
    int searchOffset = 0;
    int scrollPosition = 0;

    // Closes every popout window and finishes when the sleep timer fires
    private final BroadcastReceiver sleepReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The action is compared without case; when the sleep intent fires, every
            // WidgetsWindow popout is closed before this activity finishes, so no window keeps
            // playing once the activity is gone.
            if (intent.getAction().equalsIgnoreCase("com.musicplay.tube.SleepIntent")) {
                CheckWin.closeAll(MainActivity.this, WidgetsWindow.class);
                MainActivity.this.finish();
            }
        }
    };
    boolean isPaused = false;
    /**
     * -1 means nothing is playing yet.
     */
    int playingIndex = -1;
    ArrayList<VideoData> playingList = null;
    boolean canLoadMore = true;
    public int searchType = 0;
    String lastQuery = "";
    public boolean isFavoriteMode = false;
    public boolean isHistoryMode = false;
    /**
     * -1 means no playlist or video is selected.
     */
    public int selectedPlaylistIndex = -1;
    public int selectedVideoIndex = -1;
    public PlaylistObject currentPlaylist = null;
    public boolean isPlaylistOpened = false;
    protected String currentVideoId = null;
    RelativeLayout controlsLayout = null;
    View landscapeAnchor = null;
    View bottomBar = null;
    View bottomPanelView = null;
    /**
     * -1 means no buffer progress has been reported yet.
     */
    int bufferProgress = -1;
    private Handler listHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            // Message 3 refreshes the lists and 4 updates the tabs; any other code is ignored.
            switch (msg.what) {
                case 3:
                    MainActivity.this.refreshLists();
                    break;
                case 4:
                    MainActivity.this.updateTabs();
                    break;
                default:
                    break;
            }
        }
    };
    public int videoWidth = 0;
    public int videoHeight = 0;
    public boolean isFullScreen = false;
    boolean isMuted = false;
    boolean isRepeat = false;
    SuggestionAdapter suggestionAdapter = null;
    HashMap<String, ArrayList<String>> cacheMap = new HashMap<String, ArrayList<String>>();
    private String charsetName = "ISO-8859-1";
    Runnable loadCacheRunnable = new Runnable() {
        @Override
        public final void run() {
            // A null result from the stored search data is replaced with an empty map, so cacheMap
            // is never null after this runs.
            MainActivity.this.cacheMap = DataStore.loadSearchData();
            if (MainActivity.this.cacheMap == null) {
                MainActivity.this.cacheMap = new HashMap<String, ArrayList<String>>();
            }
        }
    };
    Runnable clearCacheRunnable = new Runnable() {
        @Override
        public final void run() {
            // Clearing the cache also resets the run counter to 0, so both start again together.
            MainActivity.this.saveRunCount(0);
            DataStore.deleteSearchData();
        }
    };
    public int currentPosition = 0;
    int duration = 0;
    /**
     * -1 means no option has been chosen yet in the matching choice dialog.
     */
    int sortIndex = -1;
    int typeIndex = -1;
    int qualityIndex = -1;
    public boolean showHints = true;
    int timeIndex = -1;
    private Handler menuHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            // Message 112 hides the more-options menu and 123 shows it; other codes are ignored.
            switch (msg.what) {
                case 112:
                    MainActivity.this.hideMoreMenu();
                    break;
                case 123:
                    MainActivity.this.showMoreMenu();
                    break;
                default:
                    break;
            }
        }
    };
    private boolean isSignInClicked = false;
    private boolean isIntentInProgress = false;
    private Handler overlayHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 runs the overlay timeout, and message 2 schedules the overlay to hide
                // after 3000 ms.
                case 1:
                    MainActivity.onOverlayTimeout(MainActivity.this);
                    break;
                case 2:
                    MainActivity.this.scheduleHideOverlay(3000);
                    break;
                default:
                    break;
            }
        }
    };
    private boolean isResolvingError = false;
    private String accountName = "";
    boolean isSharing = false;
    private Handler controlsHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            // Message 145 hides the controls at once, 146 hides them after a delay and 148 hides
            // the seek bar; other codes are ignored.
            switch (msg.what) {
                case 145:
                    MainActivity.this.hideControls();
                    break;
                case 146:
                    MainActivity.this.hideControlsDelayed();
                    break;
                case 148:
                    MainActivity.this.hideSeekBar();
                    break;
                default:
                    break;
            }
        }
    };
    public HashMap<String, String> extraParams = new HashMap<String, String>();
    int menuPosition = -1;
    int lastTouchX = 0;
    int lastTouchY = 0;
    private StartAppAd startAppAd = new StartAppAd(this);

    /**
     * Turns off auto-show for the given activity; nothing here turns it back on.
     */
    static void disableAutoShow(MainActivity activity) {
        activity.autoShowEnabled = false;
    }

    /**
     * Checks to see if a session is active, used for login and logout
     *
     * @return true if session is active, false if it is closed
     */
    public static boolean isFacebookSessionOpen() {
        // Returns true only when an active session exists and is opened; a null or closed session
        // gives false.
        boolean enableButtons = false;
        Session session = Session.getActiveSession();

        if (session != null && session.isOpened()) {
            enableButtons = true;
        } else {
            enableButtons = false;
        }
        return enableButtons;
    }

    public final void shareOnFacebook(boolean linkPages) {

        if (isFacebookSessionOpen()) {
            Bundle params = new Bundle();
            params.putString("name", getString(com.playtube.music.R.string.app_name));

            // The video title and YouTube link are used only for a non-SD-card current video when
            // linkPages is false; every other case shares just the store link, with no
            // description.
            if (linkPages == false) {
                if (currentVideo != null) {
                    if (!currentVideo.isSDCardVideo()) {
                        params.putString("description",
                                currentVideo.getTitle()
                                        + "\n<b>PlayTube</b>"
                                        + " view video on YouTube. Download at Play Store: <b>https://play.google.com/store/apps/details?id=com.playtube.music</b>");
                        params.putString("link", "http://www.youtube.com/watch?v="
                                + currentVideo.getVideo_Id());

                    } else {
                        params.putString("link",
                                "https://play.google.com/store/apps/details?id=com.playtube.music");

                    }

                } else {
                    params.putString("link",
                            "https://play.google.com/store/apps/details?id=com.playtube.music");

                }
            } else {
                params.putString("link",
                        "https://play.google.com/store/apps/details?id=com.playtube.music");

            }

            // The feed dialog is built on the active session, which the check above has just found
            // open.
            WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(this, Session.getActiveSession(),
                    params)).build();
            feedDialog.show();

        } else {
            // With no open session, this opens one with the UI allowed; the status callback calls
            // onSessionStateChange, which calls this method again once the state is opened, so the
            // share dialog follows the login.
            Session.openActiveSession(this, true, sessionStatusCallback);

        }
    }

    // Shares once the Facebook session has been opened
    static void onSessionStateChange(MainActivity activity, SessionState state) {
        // Only an opened state triggers the share; closed or opening states are ignored, so a
        // failed login does not loop back into another open.
        if (state.isOpened()) {
            activity.shareOnFacebook(false);
        }
    }

    public final void logoutFacebook() {
        try {

            // Closing clears the stored token as well; when no session is active, one is opened
            // without UI only so that any cached token can be cleared.
            Session session = Session.getActiveSession();
            if (session != null) {
                session.closeAndClearTokenInformation();
            } else {
                session = Session.openActiveSession(this, false, null);
                if (session != null) {
                    session.closeAndClearTokenInformation();
                }
            }
            // The active session is reset to null in every case, so isFacebookSessionOpen reports
            // false afterwards.
            Session.setActiveSession(null);

        } catch (Exception ex) {
            ex.printStackTrace();
            DebugTrace.log();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook session gets the result first, then the lifecycle helper, then the Plus
        // request codes; each caller ignores codes it does not own.
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        }
        lifecycleHelper.onActivityResult(requestCode, resultCode, data);
        // Requests 150 and 151 reconnect the Plus client when they succeed
        if (requestCode != 150 && requestCode != 151) {
            // Request 152 only logs when it does not come back RESULT_OK; codes other than 150,
            // 151 and 152 need nothing here after the Facebook session and the lifecycle helper
            // have seen the result.
            if (requestCode == 152 && resultCode != RESULT_OK) {
                DebugTrace.log();
            }
        } else if (resultCode == RESULT_OK && !plusClient.isConnected() && !plusClient.isConnecting()) {
            plusClient.connect();
        }
    }

    // Persists the run counter in the activity preferences
    public final void saveRunCount(int count) {
        // Writes to the activity's private preferences with commit, which returns only after the
        // value is stored.
        SharedPreferences.Editor editor = getPreferences(0).edit();
        editor.putInt("COUNTRUN_TUBENOW", count);
        editor.commit();
    }

    private int loadRunCount() {
        // Returns 0 when the counter has never been saved.
        return getPreferences(0).getInt("COUNTRUN_TUBENOW", 0);
    }
}
