/*
 * Runs the app's main screen: a five-page pager (search, favorites, history, playlists, now
 * playing) between a left drawer for settings and help and a right drawer for related videos. When
 * a page's fragment inflates, it calls one of the initControl* methods. That method binds the
 * page's widgets into fields of this activity, and the rest of the class reads those fields later.
 * Picking a video from any list reaches playVideo or startLoadingVideo, which switch to the
 * Playing page, record history and start PlayVideoTask; that task resolves a stream off the UI
 * thread and then wires the VideoView, MediaController, completion and error handling. Settings,
 * resume positions, search suggestions, favorites, history and playlists are kept through
 * SharedPreferences and DataStore, often saved on short-lived worker threads. Lifecycle callbacks
 * pause playback, save resume state and connect or disconnect the Google+ client, and the static
 * instance field lets other classes reach the live activity.
 */
package com.welvabex.tube;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.IntentSender.SendIntentException;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.AdManager;
import com.billing.PurchaseManager;
import com.cache.download.CacheTask;
import com.cache.download.CacheCheckTask;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusClient.OnAccessRevokedListener;
import com.google.android.gms.plus.PlusShare;
import com.lib.helper.ImageLoader;
import com.lib.helper.LifecycleHelper;
import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;
import com.lib.pager.IconPagerAdapter;
import com.lib.pager.TabPageIndicator;
import com.lib.youtube.FetchVideoDetailsTask;
import com.lib.youtube.TaskConfig;
import com.lib.youtube.YouTubeManager;
import com.lib.youtube.listener.VideoDataListener;
import com.lib2.lib2.MultipleOrientationSlidingDrawer;
import com.librarywindow.popout.CheckWin;
import com.makeramen.segmented.SegmentedRadioGroup;
import com.miberix.data.FavoriteListSerializable;
import com.miberix.data.HistoryListSerializable;
import com.miberix.data.ManageForPlaylists;
import com.miberix.data.PlaylistObject;
import com.miberix.data.VideoData;
import com.playtube.music.R;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.bannerstandard.BannerStandard;
import com.tracking.session.Analytics;
import com.welvabex.advancedwidget.CommonDialogs;
import com.welvabex.config.AppConfig;
import com.welvabex.data.DeviceInfo;
import com.welvabex.data.VideoDatabase;
import com.welvabex.data.VideoListHolder;
import com.welvabex.engine.EngineSettings;
import com.welvabex.engine.LocalFileSource;
import com.welvabex.engine.PlaylistSource;
import com.welvabex.engine.SourceSelector;
import com.welvabex.engine.VideoIdSource;
import com.welvabex.engine.VideoSource;
import com.welvabex.engine.StreamLookup;
import com.welvabex.engine.StreamOption;
import com.welvabex.enginepopout.WidgetsWindow;
import com.welvabex.list.PlaylistAdapter;
import com.welvabex.list.PlaylistSimpleAdapter;
import com.welvabex.list.VideoListAdapter;
import com.welvabex.list.VideoTitleAdapter;
import com.welvabex.list.SuggestionAdapter;
import com.welvabex.popup.DropDownPopup;
import com.welvabex.quickaction.ChoiceDialog;
import com.welvabex.quickaction.QuickAction;
import com.welvabex.quickaction.QuickActionMenu;
import com.welvabex.search.YouTubeSearch;
import com.welvabex.storage.DataStore;
import com.welvabex.uicontroller.YouTubePanelController;
import com.welvabex.util.ApiKeyRotator;
import com.welvabex.util.AppUtils;
import com.welvabex.util.DebugTrace;
import com.welvabex.util.UiStrings;
import com.welvabex.widget.MediaController;
import com.welvabex.widget.VerticalSeekBar;
import com.welvabex.widget.VideoView;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Main screen: a five-tab pager flanked by a left and a right menu drawer. It also keeps itself in
 * the static field instance so that other classes can reach the live activity.
 *
 * Hosts the tabbed pager and the now-playing screen. It also receives Google Play services
 * connection and access-revoke callbacks.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener,
        GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener,
        PlusClient.OnAccessRevokedListener {

    public static String currentStatus;
    /**
     * Set to this activity in onCreate. Static helpers such as showErrorDialog and the
     * PlayVideoTask error path read strings and network state through it. This class never resets
     * it, so after onDestroy it still refers to the finished activity until another onCreate
     * replaces it.
     */
    public static MainActivity instance;

    /**
     * tabTitles and tabIcons are matched by index, so both arrays must keep the same length and
     * order.
     *
     * The English titles are only defaults. onCreate replaces them with localized resources before
     * the pager adapter is created.
     */
    private static String[] tabTitles = new String[]{"Search", "Favorite", "History", "Playlist", "Playing"};
    /**
     * getIconResId reads this array with the raw position, while getCount takes its size from
     * tabTitles, so this array needs at least as many entries as tabTitles or the pager's icon
     * lookup goes past its end.
     */
    private static final int[] tabIcons = new int[]{com.playtube.music.R.drawable.perm_group_search,
            com.playtube.music.R.drawable.perm_group_favorite, com.playtube.music.R.drawable.perm_group_history,
            com.playtube.music.R.drawable.perm_group_playlist, com.playtube.music.R.drawable.perm_group_playing};

    /**
     * Default English status and error texts. onCreate replaces them with localized resources, and
     * loadIntentMessages may replace several again from extras of the launching intent each time
     * playVideo starts a remote video.
     */
    public static String initMessage = "Initializing";
    public static String bandwidthStatus = "Detecting Bandwidth";
    public static String playlistMessage = "Determining Latest Video in YouTube Playlist";
    public static String connectMessage = "Connecting Server...";
    /**
     * PlayVideoTask picks one of these four buffering texts from videoQuality: 17 or 13 gives the
     * low text, 36 the medium text, 18 the good text and any other code the high text.
     */
    public static String bufferingLowQualityStatus = "Buffering Low-Quality Video";
    public static String bufferingMediumQualityStatus = "Buffering Medium-Quality Video";

    public static String bufferingGoodQualityStatus = "Buffering Good-Quality Video";
    public static String bufferingHighQualityStatus = "Buffering High-Quality Video";

    /**
     * showErrorDialog uses errorTitle as its title. errorBody is replaced in onCreate and
     * loadIntentMessages, but the error dialog builds its message from other string resources.
     */
    public static String errorTitle = "Communications Error";
    public static String errorBody = "An error occurred during the retrieval of the video.  This could be due to network issues or YouTube protocols.  Please try again later.";

    /**
     * windowModeGuide is the first line of the toast from showPlayOnWindowGuide; the two other
     * guide texts are only replaced with localized strings in onCreate.
     */
    public static String windowModeGuide = "WINDOW mode: when watching movie you can do another task!";
    public static String homeKeyGuide = "Press HOMEKEY: to compose SMS, phone call, play game...-> your Video still playing!";

    public static String multiWindowGuide = "At the same time you can view 2,3,10... movies with WINDOW mode. Let's select another video!";
    /**
     * Shown under the video title in the toast after a quick-action delete from history.
     */
    public static String deleteFromHistoryMessage = "This Video DELETE FROM Your History";

    /**
     * Of these two texts, the history quick-action menu chooses by the result of
     * DataStore.addToFavorite: 1 shows the added text, and any other value shows the delete text.
     */
    public static String deleteFavoriteGuide = "This Video DELETE FROM Your Favorite";
    public static String addFavoriteGuide = "This Video Add To Your Favorite";
    /**
     * Toast shown while a Facebook share waits for the login screen to open a session.
     */
    public static String facebookShareMessage = "Share This Video on Your Facebook Wall. Facebook loading...";

    /**
     * Labels for the quick-action and choice menus. onCreate localizes them before it builds its
     * three quick-action menus, and initControlPlaylistTab builds its dialogs later from the
     * localized values.
     */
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

    ImageButton closeButton;
    CheckBox selectAllCheckBox;
    public VideoListAdapter historyAdapter;
    CheckBox selectAllHistoryCheckBox;
    EditText searchEditText;
    ImageButton searchButton;
    ProgressBar bufferProgressBar;
    Button actionButton;
    SegmentedRadioGroup qualityGroup;
    /**
     * Loaded on a worker thread in initControlPlaylistTab and null until that thread runs. The
     * add-to-local-playlist, delete, rename and save dialogs read it, so they rely on the Playlist
     * page having been built.
     */
    public ManageForPlaylists playlistManager;
    /**
     * The video of the Playing page. playVideo, a tap on a search row and a restored instance
     * state set it. It is cleared when playback moves to a popout window. isLocalVideo, sharing,
     * the favorite button and resume saving all read it.
     */
    VideoData currentVideo;
    /**
     * The stream set resolved for currentVideo by PlayVideoTask; updateQualityMenu lists its
     * formats and switchStream changes which one plays.
     */
    SourceSelector currentMedia;
    View moreOptionsPanel;
    ImageButton playPauseButton;
    ImageButton previousButton;
    ImageButton nextButton;
    ImageButton rewindButton;
    ImageButton muteButton;
    ImageButton repeatButton;
    ImageButton fullscreenButton;
    ImageButton favoriteButton;
    ImageButton shareButton;
    ImageButton playlistButton;
    ImageButton moreButton;
    ImageButton qualityButton;
    ProgressBar progressBar;
    ImageView thumbnailView;
    /**
     * The YouTube sliding drawer on the Playlist page. The menu key and the back key open or close
     * it, and the Playlist page hints check whether it is open.
     */
    public MultipleOrientationSlidingDrawer slidingDrawer;
    ImageButton drawerHandleButton;
    ListView drawerListView;
    VideoListAdapter drawerAdapter;
    Dialog playlistDialog;
    protected ProgressBar loadingProgressBar;
    protected TextView errorText;
    public VideoView videoView;
    /**
     * The stream lookup in flight. playVideo cancels a running one before it starts the next, and
     * onDestroy cancels it and drops the reference.
     */
    protected PlayVideoTask loadTask;
    TextView titleText;
    TextView currentTimeText;
    TextView durationText;
    TextView viewCountText;
    ProgressBar bottomProgressBar;
    Dialog playlistVideosDialog;
    SignInButton signInButton;
    SeekBar volumeSeekBar;
    VerticalSeekBar verticalSeekBar;
    AudioManager audioManager;
    TextView qualityTextView;
    DropDownPopup dropDownPopup;
    public VideoListAdapter favoriteAdapter;
    ListView favoriteListView;
    ListView historyListView;
    ListView playlistListView;
    ListView playlistVideosListView;
    ImageLoader imageLoader;
    ListView suggestionListView;
    /**
     * Event time of the back press that last showed the exit toast. onKeyDown finishes the
     * activity when a new press comes down less than 2000 ms after it.
     */
    private long lastBackPressTime;
    private PlusClient plusClient;
    /**
     * The last failed Google+ connection result. When it is set, the sign-in controls launch its
     * resolution instead of a plain connect, and updateSignInUi shows the sign-in button instead
     * of a loading state.
     */
    private ConnectionResult connectionResult;
    ChoiceDialog sortDialog;
    ChoiceDialog typeDialog;
    ChoiceDialog qualityDialog;
    ChoiceDialog timeDialog;
    AdManager adManager;
    /**
     * Receives every onActivityResult call, next to the Facebook session and the YouTube manager.
     */
    public LifecycleHelper lifecycleHelper = new LifecycleHelper();
    String shareTitle;
    String shareLink;
    String shareDescription;
    Dialog addPlaylistDialog;
    ListView addPlaylistListView;
    ChoiceDialog optionsDialog;
    public ViewPager viewPager;
    MediaController mediaController;
    public TabPageIndicator tabIndicator;
    DeviceInfo deviceInfo;
    TextView emptyText;
    public BannerStandard bannerAd;
    public int currentTab = 0;
    public int searchPage = 1;
    public int favoritePage = 1;
    public int historyPage = 1;
    public int playlistPage = 1;
    /**
     * isLoading asks initControlTabPlaying to start currentVideo once the Playing page's views
     * exist. A search-row tap or a restored video sets it, and PlayVideoTask or the completion
     * listener clears it.
     */
    public boolean isFirstLoad = true;
    public boolean isLoading = false;
    boolean autoShowEnabled = true;
    /**
     * Passed when shareOnFacebook has to open a session. When the login completes,
     * onSessionStateChange runs the video share again with linkPages false.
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
    // closes the popup windows and this activity when the sleep timer fires
    private final BroadcastReceiver sleepReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The action must match the one registered in onCreate. The popout windows are closed
            // before finish, so they go away together with the main screen when the sleep timer
            // fires.
            if (intent.getAction().equalsIgnoreCase("com.musicplay.tube.SleepIntent")) {
                CheckWin.closeAll(MainActivity.this, WidgetsWindow.class);
                MainActivity.this.finish();
            }
        }
    };
    /**
     * Set by shareOnGplus when a share has to wait for sign-in. onConnected then replays the share
     * from pageLabelOne to pageLabelThree and clears it.
     */
    boolean isPaused = false;
    int playingIndex = -1;
    ArrayList<VideoData> playingList = null;
    /**
     * Index into SEARCH_TYPES: 0 video, 1 playlist, 2 channel. It is set from the segmented
     * control on the Search page, and SearchResultsTask uses it to choose how a tapped row is
     * handled.
     */
    public int searchType = 0;
    public boolean isFavoriteMode = false;
    public boolean isHistoryMode = false;
    /**
     * Position in playlistManager of the playlist whose video list was opened last.
     */
    public int queueIndex = -1;
    public int lastSelectedIndex = -1;
    /**
     * The local playlist being played. While isLocalVideo is true, the playlist controls, next and
     * previous, completion handling and resume saving read its repeat, shuffle and index state.
     */
    public PlaylistObject currentPlaylist = null;
    public boolean isPlaylistOpened = false;
    /**
     * The id of the video that PlayVideoTask resolves. The cache tasks started after the lookup
     * receive it.
     */
    protected String currentVideoId = null;
    RelativeLayout controlsLayout = null;
    View landscapeAnchor = null;
    View bottomBar = null;
    View bottomPanelView = null;
    int bufferProgress = -1;
    public int videoWidth = 0;
    public int videoHeight = 0;
    public boolean isFullScreen = false;
    boolean isMuted = false;
    /**
     * Suggestion cache keyed by the exact query text. A worker thread started in onCreate fills it
     * from DataStore, and SuggestionLoadTask adds each new non-empty result and saves the whole
     * map.
     */
    HashMap<String, ArrayList<String>> cacheMap = new HashMap<String, ArrayList<String>>();
    /**
     * Used both to URL-encode the suggestion query and to decode the response, so the two sides of
     * the request use the same charset.
     */
    private String charsetName = "ISO-8859-1";
    // load the cached search data from storage
    Runnable loadCacheRunnable = new Runnable() {
        @Override
        public final void run() {
            MainActivity.this.cacheMap = DataStore.loadSearchData();
            // DataStore may return null when nothing was saved. An empty map lets the later put in
            // SuggestionLoadTask work on the very first lookup.
            if (MainActivity.this.cacheMap == null) {
                MainActivity.this.cacheMap = new HashMap<String, ArrayList<String>>();
            }
        }
    };
    // resets the run counter and clears the saved search data
    Runnable clearCacheRunnable = new Runnable() {
        @Override
        public final void run() {
            // Runs from onDestroy once the run counter has passed 10000, so the counter starts
            // again from zero when the saved suggestion data is deleted.
            MainActivity.this.saveRunCount(0);
            DataStore.deleteSearchData();
        }
    };
    int duration = 0;
    int sortIndex = -1;
    int typeIndex = -1;
    int qualityIndex = -1;
    public boolean showHints = true;
    int timeIndex = -1;
    private boolean isSignInClicked = false;
    private boolean isIntentInProgress = false;
    /**
     * Message 1 hides the tab indicator and is posted by scheduleHideOverlay; message 2 starts a
     * new three-second hide.
     */
    private Handler overlayHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    MainActivity.hideTabIndicator(MainActivity.this);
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
    /**
     * Handles the delayed hides posted by showControls and showLandscapeControls. Each of these
     * senders removes its own pending message first, so only the latest delay applies.
     */
    private Handler controlsHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_CONTROLS:
                    MainActivity.this.hideControls();
                    break;
                case MSG_HIDE_CONTROLS_DELAY:
                    MainActivity.this.hideControlsDelayed();
                    break;
                case MSG_HIDE_SEEK_BAR_DELAY:
                    MainActivity.this.hideSeekBar();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Resume positions, as a plain HashMap changed under this activity's lock in
     * saveResumePosition and removeResumePosition. A video id maps to a position in milliseconds.
     * A playlist key, which is the playlist id or its name, maps to the text "videoId,position".
     */
    public HashMap<String, String> extraParams = new HashMap<String, String>();
    int menuPosition = -1;
    int lastTouchX = 0;
    int lastTouchY = 0;
    /**
     * Receives the activity's onResume and onPause and the back press that exits.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    static void disableAutoShow(MainActivity activity) {
        activity.autoShowEnabled = false;
    }

    /**
     * Checks to see if a session is active, used for login and logout
     *
     * @return true if session is active, false if it is closed
     */
    public static boolean isFacebookSessionOpen() {
        // A missing active session counts as closed, the same as one that exists but is not
        // opened.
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

        // With no open session nothing is posted now: the session opens with its login screen, and
        // sessionStatusCallback runs this share again with linkPages false once it opens.
        if (isFacebookSessionOpen()) {
            Bundle params = new Bundle();
            params.putString("name", getString(com.playtube.music.R.string.app_name));

            // linkPages true shares the app's store page; false shares the video picked in a menu
            // or, if none, the playing one.
            if (linkPages == false) {
                // A video chosen in a menu (setCurrentVideo) is shared once, in place of the playing one.
                VideoData currentVideo = facebookVideo != null ? facebookVideo : this.currentVideo;
                facebookVideo = null;
                if (currentVideo != null) {
                    // Device files have no YouTube id, so they share the app's store page without
                    // a description, the same as when there is no video at all.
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

            // The feed dialog is built on the session confirmed open above, with the name,
            // description and link set in the bundle.
            WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(this, Session.getActiveSession(),
                    params)).build();
            feedDialog.show();

        } else {
            Session.openActiveSession(this, true, sessionStatusCallback);

        }
    }

    // Shares once the Facebook session has been opened
    static void onSessionStateChange(MainActivity activity, SessionState state) {
        // Only an opened state shares; closed or failed states do nothing, so a cancelled login
        // posts nothing.
        if (state.isOpened()) {
            activity.shareOnFacebook(false);
        }
    }

    // Opens the Facebook session with its login screen; unlike shareOnFacebook, nothing is posted
    final void onClickLogin() {
        Session.openActiveSession(this, true, null);
    }

    public final void logoutFacebook() {
        try {

            // With no active session, openActiveSession with its login screen turned off picks up
            // a cached session if one exists, so its token is cleared as well.
            Session session = Session.getActiveSession();
            if (session != null) {
                session.closeAndClearTokenInformation();
            } else {
                session = Session.openActiveSession(this, false, null);
                if (session != null) {
                    session.closeAndClearTokenInformation();
                }
            }
            // Leaves no active session, so isFacebookSessionOpen reports false afterwards.
            Session.setActiveSession(null);

        } catch (Exception ex) {
            ex.printStackTrace();
            DebugTrace.log();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook session, the lifecycle helper and the YouTube manager
        // before the Google+ request codes are checked.
        super.onActivityResult(requestCode, resultCode, data);
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        }
        lifecycleHelper.onActivityResult(requestCode, resultCode, data);
        analyticsTracker.onActivityResult(requestCode, resultCode, data);
        // Requests 150 and 151 reconnect the Plus client when they succeed
        if (requestCode != SIGN_IN_REQUEST_CODE && requestCode != RC_SIGN_IN) {
            // A Google+ share that returns anything but RESULT_OK is only logged.
            if (requestCode == SHARE_REQUEST_CODE && resultCode != RESULT_OK) {
                DebugTrace.log();
            }
        } else if (resultCode == RESULT_OK && !plusClient.isConnected() && !plusClient.isConnecting()) {
            // After a resolved sign-in, the client connects again unless it is already connected
            // or connecting.
            plusClient.connect();
        }
    }

    // Persists the run counter in the activity preferences
    public final void saveRunCount(int count) {
        // Uses this activity's own preferences file, the same one loadRunCount and onCreate read.
        // commit writes synchronously.
        SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
        editor.putInt("COUNTRUN_TUBENOW", count);
        editor.commit();
    }

    /**
     * Returns 0 when no count was ever saved.
     */
    private int loadRunCount() {
        return getPreferences(Context.MODE_PRIVATE).getInt("COUNTRUN_TUBENOW", 0);
    }

	public static String restoreTitle;
	ImageButton deleteFavoriteButton, deleteHistoryButton, deleteButton,
			addPlaylistButton;
	/**
	 * leftMenu holds the settings, help and SD card items and wraps activity_main; menuDrawer
	 * wraps leftMenu and shows related videos from the right.
	 */
	MenuDrawer leftMenu, menuDrawer;

	/**
	 * Id of the last left-menu item clicked, saved and restored with the instance state.
	 */
	private int activeViewId;

	QuickActionMenu historyMenuAdapter;
	QuickActionMenu deleteMenuAdapter;
	QuickActionMenu favoriteMenuAdapter;
	/**
	 * The YouTubeManager built in onCreate. It holds the YouTube account name, credential and
	 * sliding state, and it receives activity results.
	 */
	public YouTubeManager analyticsTracker;
	FragmentPagerAdapter mAdapter;

	ListView listView;
	Button actionButton2;
	TextView currentPlayingText;


	/**
	 * Integer settings, 1 on and 0 off. onCreate loads them from preferences, and the settings
	 * dialog writes them through AppUtils.saveState.
	 */
	public int resumePositionSetting = 0;
	public int autoCacheSetting = 1;
	public int playNextOnErrorSetting = 1;
	public int autoShowGuideSetting = 1;
	public int helpBlinkSetting = 1;

	/**
	 * Whether more search results load by themselves. onCreate reads autoloadmoresearch, where any
	 * value above 0 means on.
	 */
	public boolean autoLoad = true;
	/**
	 * When true the tab indicator stays hidden; several layout methods check it before showing the
	 * indicator.
	 */
	public boolean hideBottomIndicator = false;
	boolean justCreated = true;
	public boolean autoPlay = true;
	int pageChangeCount = 0;
	/**
	 * Counts visits to the Playlist page while the shake hint is still unshown; after more than
	 * five visits the hint is recorded as shown.
	 */
	int playlistTabVisits = 0;
	boolean autoPlayChoice = true;
	/**
	 * Either field makes isLocalVideo true. playlistIndex is the position of the playing playlist
	 * in playlistManager, or -1; both are saved with the instance state.
	 */
	public boolean isPlaylistNotLocal = false;
	public int playlistIndex = -1;

	/**
	 * Playback position in milliseconds, saved with the instance state and captured before a
	 * popout takes over. A restored video with a value of 0 or more sets isLoading.
	 */
	public int currentPlayingPosition = 0;

	/**
	 * Preferred stream code, default 18. Settings choose among 17, 36, 18 and 22, and
	 * PlayVideoTask selects the matching format and its buffering text.
	 */
	public int videoQuality = 0;
	// Orientation mode: 0 landscape, 1 portrait, 2 sensor, 3 unspecified
	int orientationMode = 0;
	/**
	 * False hides the guide window. onCreate sets it false when COUNTHELP_TUBENOW exceeds 1, and
	 * the settings checkbox shows it inverted.
	 */
	public boolean isDataReady = true;


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The ad SDK is set up from two asset texts before anything uses ads.
		StartAppSDK.init(this, AppUtils.readAssetText(this, "erthgkgh"),
				AppUtils.readAssetText(this, "sdrtrt"), true);
		// Prepares the API keys before any search or lookup uses them.
		ApiKeyRotator.init(this);

		// When the installed package's signature digest does not match the stored one, a
		// non-cancelable alert offers a single button that opens the app's store listing and
		// finishes. onCreate still goes on below, so the screen is built behind the alert.
		if (!verifySignature()) {
			Toast.makeText(
					getApplicationContext(),
					MainActivity.this
							.getString(R.string.txt_exit_an_bam),
					Toast.LENGTH_LONG).show();
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle(R.string.txt_invalid_title);
			alert.setCancelable(false);
			alert.setMessage(this.getString(R.string.txt_exit_an_bam));

			alert.setPositiveButton(
					R.string.txt_command_exit_an_bam,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							Intent goToMarket;
							// The market URL resource is a format string that takes the package
							// name.
							goToMarket = new Intent(Intent.ACTION_VIEW, Uri
									.parse(String
											.format(getApplicationContext()
													.getString(
															R.string.appirator_market_url),
													getApplicationContext()
															.getPackageName())));

							goToMarket
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(goToMarket);
							finish();
						}
					});

			AlertDialog alertDialog = alert.create();

			alertDialog.show();

		}

		// Fills EngineSettings from assets before any stream lookup can run.
		loadSettings();

		// local storage
		SharedPreferences pre = getPreferences(Context.MODE_PRIVATE);
		// Each key and default here must match what the settings listeners save. For example,
		// resumePositionSetting reads tubenowsettingresumeposition2 with default 1, although the
		// field itself starts at 0.
		justCreated = true;
		controlsLocked = pre.getBoolean("tubenowsettingstatusbar", false);
		hideBottomIndicator = pre.getBoolean("tubenowsettingindicator", false);

		resumePositionSetting = pre.getInt("tubenowsettingresumeposition2", 1);
		playNextOnErrorSetting = pre.getInt("tubenowsettingplaynexterror", 1);
		autoShowGuideSetting = pre.getInt("tubenowsettingautoshowguide", 1);
		helpBlinkSetting = pre.getInt("tubenowsettinghelpblinktext", 1);
		autoCacheSetting = pre.getInt("tubenowsettingautocached", 1);

		// requestWindowFeature has to come before any content view is set, so this runs before the
		// drawers attach activity_main further down.
		if (controlsLocked) {
			// full screen
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// Initialize the PlusClient connection.
		plusClient = new PlusClient.Builder(this, this, this).setActions(
				MomentUtil.ACTIONS).build();
		// Receives savedInstanceState; onSaveInstanceState later reads its accountName, credential
		// and slidingState.
		analyticsTracker = new YouTubeManager(this, savedInstanceState);
		playlistTabVisits = 0;

		deviceInfo = new DeviceInfo(MainActivity.this);

		adManager = new AdManager(this);

		// Localized titles replace the defaults before VideoPagerAdapter is created, because
		// getPageTitle and getCount read this array.
		tabTitles = new String[] { getString(R.string.txt_search),
				getString(R.string.txt_favorite),
				getString(R.string.txt_history), getString(R.string.txt_playlist),
				getString(R.string.txt_playing) };

		windowModeGuide = getString(R.string.txt_guide1);
		homeKeyGuide = getString(R.string.txt_guide2);
		multiWindowGuide = getString(R.string.txt_guide3);

		deleteFromHistoryMessage = getString(R.string.txt_guide_delete_his);
		deleteFavoriteGuide = getString(R.string.txt_guide_delete_fav);
		addFavoriteGuide = getString(R.string.txt_guide_add_fav);
		facebookShareMessage = getString(R.string.txt_guide_share_fb);

		playOnAppLabel = getString(R.string.txt_title_play_on_app);
		playOnWindowLabel = getString(R.string.txt_title_play_on_window);
		addFavoriteTitle = getString(R.string.txt_title_add_to_fav);
		addPlaylistTitle = getString(R.string.txt_title_add_to_playlist);
		shareFacebookTitle = getString(R.string.txt_title_share_fb);
		shareGplusTitle = getString(R.string.command_text_share_gplus);
		deleteLabel = getString(R.string.txt_title_delete);
		backToMusicPlayLabel = getString(R.string.txt_title_back_to_app);

		initMessage = getString(R.string.txt_play_video_msg_init);
		bandwidthStatus = getString(R.string.txt_play_video_msg_detect);
		playlistMessage = getString(R.string.txt_play_video_msg_playlist);
		connectMessage = getString(R.string.txt_play_video_msg_token_connect);
		bufferingLowQualityStatus = getString(R.string.txt_play_video_msg_lowband);
		bufferingMediumQualityStatus = getString(R.string.txt_play_video_msg_mediumband);
		bufferingGoodQualityStatus = getString(R.string.txt_play_video_msg_goodband);
		bufferingHighQualityStatus = getString(R.string.txt_play_video_msg_hiband);
		errorTitle = getString(R.string.txt_play_video_msg_error_title);
		errorBody = getString(R.string.txt_play_video_msg_error_body);

		restoreTitle = getString(R.string.txt_notifi_title_restore);

		// The popout window reads its hint texts from these static fields, so they are set before
		// any popout can open.
		WidgetsWindow.moveHint = getString(R.string.txt_widget_window_guide1);
		WidgetsWindow.touchHint = getString(R.string.txt_widget_window_guide2);
		WidgetsWindow.minimizeHint = getString(R.string.txt_widget_window_guide3);

		UiStrings.rateThisApp = getString(R.string.txt_rate_app);

		// These six labels must keep the order of SEARCH_ORDERS, since initControlTabSearch adds
		// them in this order and the spinner position indexes that array.
		UiStrings.dateCreated = getString(R.string.txt_search_type_filer1);
		UiStrings.rating = getString(R.string.txt_search_type_filer2);
		UiStrings.relevance = getString(R.string.txt_search_type_filer3);
		UiStrings.titleAlphabetical = getString(R.string.txt_search_type_filer4);
		UiStrings.videoCountPerChannel = getString(R.string.txt_search_type_filer5);
		UiStrings.viewCount = getString(R.string.txt_search_type_filer6);
		UiStrings.shareOnFacebookMessage = getString(R.string.txt_toast_share_fb);

		// From here on, static code can reach this activity.
		instance = MainActivity.this;
		autoPlay = true;
		// DataStore is set up before the loader threads below call into it.
		DataStore.init(this);
		new Thread(loadCacheRunnable).start();
		// The favorites and history tabs read the database as soon as they are built
		new DatabaseInitRunnable(this).run();
		new Thread(new LoadExtraParamsRunnable(this)).start();

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Increments a stored "count" value off the UI thread.
				com.welvabex.util.AppUtils.incCount(instance, "count");
			}
		}).start();

		// left menu view
		leftMenu = MenuDrawer.attach(this,
				Position.LEFT);

		// The left drawer takes activity_main as its content; the right drawer then takes the left
		// drawer as its content, so both drawers wrap the pager.
		leftMenu.setContentView(R.layout.activity_main);

		leftMenu.setMenuView(R.layout.menu_scrollview);

		MenuScrollView scrollView = (MenuScrollView) leftMenu.getMenuView();
		scrollView.setOnScrollChangedListener(new MenuScrollView.OnScrollChangedListener() {

			@Override
			public void onScrollChanged() {
				// The drawer is invalidated on every menu scroll so it redraws with the scrolled
				// menu.
				leftMenu.invalidate();
			}
		});

		// right menu
		menuDrawer = MenuDrawer.attach(this,
				Position.RIGHT);

		menuDrawer.setContentView(leftMenu);

		if (viewPager != null) {
			viewPager.getCurrentItem();
		}
		// Called before any page is selected. onPageSelected sets 1 on the Playing tab and 0 on
		// every other tab.
		menuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);

		menuDrawer.setMenuView(R.layout.layout_rightmenu);

		menuDrawer.setOnDrawerStateChangeListener(new DrawerStateListener(this));

		// The related-videos views live in the right drawer's layout; a failed lookup is swallowed
		// so onCreate continues without them.
		try {
			listView = (ListView) findViewById(R.id.listView_relatedvideo);
			progressBar = (ProgressBar) findViewById(R.id.progressBar_loading_rightmenudrawer);
			actionButton2 = (Button) findViewById(R.id.button_load_morevideo_related_menuright);
			currentPlayingText = (TextView) findViewById(R.id.video_current_playing_textview);
			actionButton2
					.setOnClickListener(new LoadRelatedClickListener(this));

		} catch (Exception e) {
		}

		// These three menu items go to onClick, which keeps the drawer open for them.
		findViewById(R.id.item_play_sdcard_video).setOnClickListener(this);
		findViewById(R.id.item_help_application).setOnClickListener(this);
		findViewById(R.id.item_setting_application).setOnClickListener(this);

		// A recreated activity keeps its last menu item; only a fresh start can show the first-run
		// drawer.
		if (savedInstanceState != null) {
			this.activeViewId = savedInstanceState
					.getInt("com.miberix.tubenow.activeViewId");

		} else {
			SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
			boolean firstTimeShow = pref.getBoolean("FIRSTTIME_TUBENOW", true);
			// The flag is saved as false right after the first opening, so the left menu opens by
			// itself once, until the app's data is cleared.
			if (firstTimeShow) {
				// show the left menu once on the very first launch
				DebugTrace.log();
				leftMenu.openMenu();

				pref = getPreferences(Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();

				editor.putBoolean("FIRSTTIME_TUBENOW", false);
				editor.commit();
			}
		}

		// The counter grows by one on each onCreate; onDestroy clears the suggestion cache once it
		// passes 10000.
		int runCount = loadRunCount();
		runCount++;

		saveRunCount(runCount);

		mAdapter = new VideoPagerAdapter(getSupportFragmentManager());

		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(mAdapter);
		// An offscreen limit of 5 keeps all five page fragments alive, so the views bound by the
		// initControl* methods stay in place when the user swipes away.
		viewPager.setOffscreenPageLimit(5);

		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		// Page changes are handled by a listener set on the indicator, which is now attached to
		// the pager.
		tabIndicator.setViewPager(viewPager);
		final ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(final int arg0) {

				pageChangeCount++;
				if (pageChangeCount > 5) {
					pageChangeCount = 0;
				}

				// The left drawer opens by a bezel swipe only on the Search page.
				if (arg0 == 0)
					leftMenu.setTouchMode(MenuDrawer.TOUCH_MODE_BEZEL);
				else
					leftMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);

				// The right drawer of related videos opens by a bezel swipe only on the Playing
				// page.
				menuDrawer.setTouchMode(arg0 == 4 ? MenuDrawer.TOUCH_MODE_BEZEL : MenuDrawer.TOUCH_MODE_NONE);

				// Entering History or Favorites leaves selection mode and hides the delete
				// toolbar, because forceHide is true.
				if (arg0 == 2) {
					toggleHistoryVisibility(true);
					adManager.showAd();
				}

				if (arg0 == 1) {
					toggleListVisibility(true);
				}

				// On the Playing page the overlay panel hides while a video plays and the layout
				// follows the current orientation; the SD card list opens on the first visit ever,
				// guarded by isshowonetime.
				if (arg0 == 4) {
					if (videoView != null && videoView.isPlaying()
							&& bottomPanelView != null) {
						bottomPanelView.setVisibility(View.GONE);
					}

					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						applyFullscreenLayout();
					} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

						applyWindowedLayout();
					}

					adManager.showAd();
					SharedPreferences shareTut = getPreferences(Context.MODE_PRIVATE);

					// isshowonetime defaults to 1 and is saved as 0 right after the first showing.
					int isFirstTime = shareTut.getInt("isshowonetime", 1);
					if (isFirstTime == 1) {
						showSdCardVideosDialog();

						SharedPreferences.Editor editor = shareTut.edit();
						editor.putInt("isshowonetime", 0);
						editor.commit();
					}

				} else {

					// Other pages bring back the overlay panel. In landscape the tab indicator
					// follows the hide setting, and open player controls are hidden so they do not
					// float over a list.
					if (bottomPanelView != null)
						bottomPanelView.setVisibility(View.VISIBLE);

					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						if (hideBottomIndicator)
							tabIndicator.setVisibility(View.GONE);
						else
							tabIndicator.setVisibility(View.VISIBLE);

					}

					if (mediaController != null && mediaController.isShowing())
						mediaController.hide();
				}

				// Playlist page: the shake hint on the slice icon plays until PurchaseManager
				// records it as shown. That happens when the YouTube drawer is open, when a
				// YouTube account is signed in, or after more than five visits.
				if (arg0 == 3) {
					adManager.showAdAt(addPlaylistButton);

					if (PurchaseManager.getInstance() != null
							&& !PurchaseManager.getInstance().isShown(
									"com.adtube.tube.shakeyoutube")) {
						playlistTabVisits++;
						Animation animation = AnimationUtils.loadAnimation(
								MainActivity.this, R.anim.anim_alpha);
						playlistSliceIcon.startAnimation(animation);

						if (slidingDrawer != null && slidingDrawer.isOpened()) {
							PurchaseManager.getInstance().markShown(
									"com.adtube.tube.shakeyoutube");
						}

						if (analyticsTracker != null
								&& (analyticsTracker.accountName != null && analyticsTracker.accountName
										.length() > 0)) {
							PurchaseManager.getInstance().markShown(
									"com.adtube.tube.shakeyoutube");
						}

						if (playlistTabVisits > 5) {
							PurchaseManager.getInstance().markShown(
									"com.adtube.tube.shakeyoutube");
						}

					}

					// The drag hint shakes while the drawer is closed and the drag hint has not
					// been shown.
					if (PurchaseManager.getInstance() != null
							&& !PurchaseManager.getInstance().isShown(
									"com.adtube.tube.slidingdrag")
							&& slidingDrawer != null && !slidingDrawer.isOpened()) {

						Animation animation = AnimationUtils.loadAnimation(
								MainActivity.this, R.anim.shakey);

						playlistHelpIcon.startAnimation(animation);

					}

				}

				// The banner is updated for every page change with the current page and player
				// state.
				AppUtils.updateBanner(MainActivity.this, bannerAd, videoView,
						viewPager, false);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

				// The position is the left one of the two pages on screen. Playing is the last
				// page, so the position equals 4 only while Playing fills the screen.
				if (arg0 == 4) {
					if (bottomPanelView != null && bottomPanelView.isShown()) {
						bottomPanelView.setVisibility(View.GONE);

						// The player controls come back only while a video actually plays.
						if (mediaController != null && videoView != null
								&& videoView.isPlaying())
							mediaController.showControls();
					}
				} else {
					// Leaving the Playing page brings the overlay panel back and hides the
					// controls.
					if (bottomPanelView != null && !bottomPanelView.isShown()) {
						bottomPanelView.setVisibility(View.VISIBLE);
						if (mediaController != null
								&& mediaController.isShowing())
							mediaController.hide();
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		};

		tabIndicator.setOnPageChangeListener(listener);

		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// On phones the indicator and landscape controls hide three seconds after the last
				// touch; on other layouts the hide is moved an hour out. Returning false lets the
				// pager still handle the swipe.
				AppUtils.hideKeyboard(MainActivity.this);
				if (AppUtils.isPhoneLayout(MainActivity.this)) {
					scheduleHideOverlay(3 * 1000);
					showLandscapeControls(3 * 1000);

				} else {
					scheduleHideOverlay(3600 * 1000);

				}

				return false;
			}
		});

		// play in background
		MainActivity.this.orientationMode = pre.getInt(
				"flagplaybackground", 3);

		// flagplaybackground defaults to 3, unspecified, and applyOrientation turns it into a
		// requested orientation.
		applyOrientation();

		// 18 is the default stream code when none was saved.
		videoQuality = pre.getInt("tubenowsettingvideoquality", 18);

		// Action ids shared by the menus here: 1 play in the app, 2 play in a popout window, 3 add
		// to favorites, 4 share on Facebook, 5 delete, 6 add to playlist, 8 share on Google+.
		QuickAction playQuick = new QuickAction(1, playOnAppLabel,
				getResources().getDrawable(R.drawable.quickaction_play));
		QuickAction playOnWindow = new QuickAction(2, playOnWindowLabel,
				getResources().getDrawable(R.drawable.quickaction_cloud));
		QuickAction addPlaylistQuick = new QuickAction(6, addPlaylistTitle,
				getResources()
						.getDrawable(R.drawable.quickaction_add_playlist));
		QuickAction addFavoriteQuick = new QuickAction(3, addFavoriteTitle,
				getResources().getDrawable(
						R.drawable.quickaction_add_favorite));
		QuickAction shareFacebookQuick = new QuickAction(4, shareFacebookTitle,
				getResources().getDrawable(
						R.drawable.quickaction_share_facebook));
		QuickAction shareGPlusQuick = new QuickAction(8, shareGplusTitle,
				getResources().getDrawable(R.drawable.ic_share_gplus));

		// History quick-action menu: play, add to playlist, add to favorites and both shares.
		historyMenuAdapter = new QuickActionMenu(this);
		historyMenuAdapter.addAction(playQuick);
		historyMenuAdapter.addAction(addPlaylistQuick);
		historyMenuAdapter.addAction(addFavoriteQuick);
		historyMenuAdapter.addAction(shareFacebookQuick);
		historyMenuAdapter.addAction(shareGPlusQuick);

		historyMenuAdapter
				.setOnActionListener(new QuickActionMenu.OnActionListener() {

					@Override
					public void onItemClick(QuickActionMenu source, int pos,
							int actionId, Object obj) {
						// Each menu is anchored to a row whose object is a VideoData.
						final VideoData video = (VideoData) obj;

						if (actionId == 1) {
							setCurrentVideo(video);

						} else if (actionId == 5) {
							DataStore.removeFromHistory(video);
							// The history list is reloaded by a separate task after the store
							// changes.
							new com.welvabex.async.LoadHistoryTask()
									.execute();
							Toast.makeText(MainActivity.this,
									video.getTitle() + "\n"
											+ deleteFromHistoryMessage,
									Toast.LENGTH_LONG).show();
						}

						else if (actionId == 2) {
							setCurrentVideo(video);
							showPlayOnWindowGuide(backToMusicPlayLabel);
							adManager.showAd();
						} else if (actionId == 3) {
							// An add result of 1 shows the added message; any other result shows
							// the removed message. Favorites are reloaded afterwards in both
							// cases.
							if (DataStore.addToFavorite(video) == 1) {
								Toast.makeText(
										MainActivity.this,
										video.getTitle() + "\n"
												+ addFavoriteGuide,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										MainActivity.this,
										video.getTitle() + "\n"
												+ deleteFavoriteGuide,
										Toast.LENGTH_SHORT).show();
							}
							new com.welvabex.async.LoadFavoriteTask()
									.execute();
						}

						else if (actionId == 4) {
							// facebookVideo holds the target so shareOnFacebook shares it instead
							// of the playing video. With no open session, the share starts the
							// login first and the toast explains the wait.
							facebookVideo = video;

							if (isFacebookSessionOpen()) {
								setCurrentVideo(facebookVideo);
							} else {
								shareOnFacebook(false);
								Toast.makeText(MainActivity.this,
										facebookShareMessage,
										Toast.LENGTH_LONG).show();
							}
						}

						else if (actionId == 6) {

							// Asks whether the video goes to a local or a YouTube playlist.
							showSourceChooser(MainActivity.this, video);
						}

						else if (actionId == 8) {

							// Shares the video's watch link on Google+, signing in first if
							// needed.
							shareVideo(video);
						}

					}
				});

		historyMenuAdapter
				.setOnDismissListener(new QuickActionMenu.OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});

		QuickAction playQuick2 = new QuickAction(1, playOnAppLabel,
				getResources().getDrawable(R.drawable.quickaction_play));
		QuickAction playOnWindow2 = new QuickAction(2, playOnWindowLabel,
				getResources().getDrawable(R.drawable.quickaction_cloud));
		QuickAction addPlaylistQuick2 = new QuickAction(6, addPlaylistTitle,
				getResources()
						.getDrawable(R.drawable.quickaction_add_playlist));
		QuickAction deleteQuick = new QuickAction(5, deleteLabel,
				getResources().getDrawable(R.drawable.menu_eraser));
		QuickAction shareFacebookQuick2 = new QuickAction(4, shareFacebookTitle,
				getResources().getDrawable(
						R.drawable.quickaction_share_facebook));
		QuickAction shareGPlusQuick2 = new QuickAction(8, shareGplusTitle,
				getResources().getDrawable(R.drawable.ic_share_gplus));

		// Menu with a delete action; its delete removes the video from history and reloads that
		// list.
		deleteMenuAdapter = new QuickActionMenu(this);
		deleteMenuAdapter.addAction(playQuick2);
		deleteMenuAdapter.addAction(addPlaylistQuick2);
		deleteMenuAdapter.addAction(deleteQuick);
		deleteMenuAdapter.addAction(shareFacebookQuick2);
		deleteMenuAdapter.addAction(shareGPlusQuick2);

		deleteMenuAdapter
				.setOnActionListener(new QuickActionMenu.OnActionListener() {

					@Override
					public void onItemClick(QuickActionMenu source, int pos,
							int actionId, Object obj) {
						final VideoData video = (VideoData) obj;

						if (actionId == 1) {
							setCurrentVideo(video);

						} else if (actionId == 5) {
							DataStore.removeFromHistory(video);
							new com.welvabex.async.LoadHistoryTask()
									.execute();
							Toast.makeText(MainActivity.this,
									video.getTitle() + "\n"
											+ deleteFromHistoryMessage,
									Toast.LENGTH_LONG).show();
						}

						else if (actionId == 2) {
							setCurrentVideo(video);
							showPlayOnWindowGuide(backToMusicPlayLabel);
							adManager.showAd();
						} else if (actionId == 3) {
							// This branch adds to favorites without a toast or a reload.
							DataStore.addToFavorite(video);
						}

						else if (actionId == 4) {
							facebookVideo = video;

							if (isFacebookSessionOpen()) {
								setCurrentVideo(facebookVideo);
							} else {
								shareOnFacebook(false);
								Toast.makeText(MainActivity.this,
										facebookShareMessage,
										Toast.LENGTH_LONG).show();
							}
						}

						else if (actionId == 6) {

							showSourceChooser(MainActivity.this, video);
						}

						else if (actionId == 8) {

							shareVideo(video);
						}

					}
				});

		deleteMenuAdapter
				.setOnDismissListener(new QuickActionMenu.OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});

		QuickAction playQuick3 = new QuickAction(1, playOnAppLabel,
				getResources().getDrawable(R.drawable.quickaction_play));
		QuickAction playOnWindow3 = new QuickAction(2, playOnWindowLabel,
				getResources().getDrawable(R.drawable.quickaction_cloud));
		QuickAction addFavoriteQuick3 = new QuickAction(3, addFavoriteTitle,
				getResources().getDrawable(
						R.drawable.quickaction_add_favorite));
		QuickAction addPlaylistQuick3 = new QuickAction(6, addPlaylistTitle,
				getResources()
						.getDrawable(R.drawable.quickaction_add_playlist));
		QuickAction deleteQuick3 = new QuickAction(5, deleteLabel,
				getResources().getDrawable(R.drawable.menu_eraser));
		QuickAction shareFacebookQuick3 = new QuickAction(4, shareFacebookTitle,
				getResources().getDrawable(
						R.drawable.quickaction_share_facebook));
		QuickAction shareGPlusQuick3 = new QuickAction(8, shareGplusTitle,
				getResources().getDrawable(R.drawable.ic_share_gplus));

		// Favorites quick-action menu; its delete removes the video from favorites, reloads them
		// and shows the removed message.
		favoriteMenuAdapter = new QuickActionMenu(this);
		favoriteMenuAdapter.addAction(playQuick3);
		favoriteMenuAdapter.addAction(addFavoriteQuick3);
		favoriteMenuAdapter.addAction(addPlaylistQuick3);
		favoriteMenuAdapter.addAction(deleteQuick3);
		favoriteMenuAdapter.addAction(shareFacebookQuick3);
		favoriteMenuAdapter.addAction(shareGPlusQuick3);

		favoriteMenuAdapter
				.setOnActionListener(new QuickActionMenu.OnActionListener() {

					@Override
					public void onItemClick(QuickActionMenu source, int pos,
							int actionId, Object obj) {
						final VideoData video = (VideoData) obj;
						if (actionId == 1) {
							setCurrentVideo(video);
						} else if (actionId == 5) {
							DataStore.removeFromFavorite(video);
							new com.welvabex.async.LoadFavoriteTask()
									.execute();
							Toast.makeText(
									MainActivity.this,
									video.getTitle() + "\n"
											+ MainActivity.deleteFavoriteGuide,
									Toast.LENGTH_SHORT).show();
						}

						else if (actionId == 2) {
							setCurrentVideo(video);
							showPlayOnWindowGuide(backToMusicPlayLabel);
							adManager.showAd();
						} else if (actionId == 3) {
							DataStore.addToFavorite(video);
						}

						else if (actionId == 4) {
							facebookVideo = video;

							if (isFacebookSessionOpen()) {
								setCurrentVideo(facebookVideo);
							} else {
								shareOnFacebook(false);
								Toast.makeText(MainActivity.this,
										facebookShareMessage,
										Toast.LENGTH_LONG).show();
							}
						}

						else if (actionId == 6) {

							showSourceChooser(MainActivity.this, video);
						}

						else if (actionId == 8) {

							shareVideo(video);
						}

					}
				});

		favoriteMenuAdapter
				.setOnDismissListener(new QuickActionMenu.OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});

		SharedPreferences historyShareTutorial = getPreferences(Context.MODE_PRIVATE);
		int countTimeShareHistoryTut = historyShareTutorial.getInt(
				"COUNTHELP_TUBENOW", 100);

		// COUNTHELP_TUBENOW defaults to 100, so with no saved value isDataReady becomes false.
		if (countTimeShareHistoryTut > 1) {
			isDataReady = false;
		}

		// autoloadmoresearch defaults to 1, so auto-load is on unless it was saved as 0 or less.
		int autoLoadSetting = historyShareTutorial.getInt(
				"autoloadmoresearch", 1);

		if (autoLoadSetting > 0) {
			autoLoad = true;
		} else {
			autoLoad = false;
		}

		// restore the search list, page token and current playing video
		if (savedInstanceState != null) {
			// Puts back the search keyword, page token, filter and rows for
			// showPendingSearchResults to apply once the Search page is built, and the playing
			// video and its position so the Playing page can start it again. A failure stops the
			// rest of the restore without notice.
			try {
				this.searchQuery = savedInstanceState
						.getString("com.miberix.tubenow.searchkeyword");
				YouTubeSearch.nextPageToken = savedInstanceState
						.getString("com.miberix.tubenow.pagetoken");
				String filter = savedInstanceState
						.getString("com.miberix.tubenow.currentfilter");

				// onSaveInstanceState stores the filter position as a string.
				if (filter != null) {
					pendingFilterSelection = Integer.parseInt(filter);
				}

				pendingSearchResults = savedInstanceState
						.getParcelableArrayList("com.miberix.tubenow.listmoviessearch");
				currentVideo = (VideoData) savedInstanceState
						.getParcelable("com.miberix.tubenow.currentplayingapp");

				this.currentPlayingPosition = savedInstanceState
						.getInt("com.miberix.tubenow.currentplayingappposition");

				// A restored video with a position of 0 or more sets isLoading, so
				// initControlTabPlaying starts it.
				if (currentVideo != null && currentPlayingPosition >= 0)
					this.isLoading = true;
				else
					isLoading = false;

				this.playlistIndex = savedInstanceState.getInt(
						"mCurrentIndex_Playlist_Playing_on_app", -1);
				this.isPlaylistNotLocal = savedInstanceState.getBoolean(
						"isPlaylist_NotLocal", false);

				// The playlist is saved only when isLocalVideo held, so it is read back under the
				// same test. That test depends on playlistIndex and isPlaylistNotLocal, which are
				// restored just above.
				if (this.isLocalVideo()) {
					currentPlaylist = (PlaylistObject) savedInstanceState
							.getParcelable("currentplaylist_outstate");
				}

			} catch (Exception e) {

			}
		}

		Bundle bu = getIntent().getExtras();
		if (bu != null) {
			// A popout window can ask to share its last video: SHAREFACEBOOK goes through
			// setCurrentVideo and SHAREGPLUS through shareVideo. The value must be 1.
			String sharefacebook = bu.getString("SHAREFACEBOOK");
			if (sharefacebook != null && sharefacebook.equalsIgnoreCase("1")) {
				setCurrentVideo(WidgetsWindow.lastVideo);
			}
			String sharegplus = bu.getString("SHAREGPLUS");
			if (sharegplus != null && sharegplus.equalsIgnoreCase("1")) {
				DebugTrace.log();
				shareVideo(WidgetsWindow.lastVideo);
			}
		}

		Analytics.start(MainActivity.this);
		bannerAd = (BannerStandard) findViewById(R.id.ppppp);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Polls every 500 ms for up to about 6 s for a network before loading the banner;
				// if there is still no network then, the banner is not set up.
				long start = System.currentTimeMillis();
				while (!AppUtils.isNetworkAvailable(MainActivity.this)
						&& System.currentTimeMillis() - start < 6000) {
					try {
						Thread.sleep(500);
					} catch (Exception e) {
					}
				}

				if (AppUtils.isNetworkAvailable(MainActivity.this)) {
					adManager.initBanner(bannerAd);
				}
			}
		}).start();

		// Applies the hide-indicator setting read above.
		updateIndicatorVisibility();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.musicplay.tube.SleepIntent");

		// The receiver is unregistered first thing in onDestroy.
		registerReceiver(sleepReceiver, intentFilter);
	}

	View favoriteTabLayout;

	TextView signInStatusText;

	TextView logoutGplusLabel;

	TextView revokeGplusLabel;

	TextView shareAppGplusLabel;

	/*********************** Google plus **********************/
	ProgressBar infoProgressBar;

	Dialog settingDialog;


	ListView favoriteTabListView;


	ChoiceDialog deleteQuickActionMenu;

	FavoriteListSerializable favoriteList2;

	HistoryListSerializable historyList2;

	public boolean controlsLocked = false;
	/**
	 * Loading dialog shown during the YouTube sign-in from the settings dialog.
	 */
	final LoadingDialog loadingDialog = new LoadingDialog();
	final WhatThisTooltip whatThisTooltip = new WhatThisTooltip();

	boolean autoPlayEnabled = true;

	public int sortMode = 0;

	/**
	 * Row of the favorites list last tapped, used by the favorites choice dialog.
	 */
	int lastSearchIndex = -1;

	/**
	 * Whether a Google+ connection is under way or up, as this class tracks it. The app-share
	 * handler starts no second connect while it is true, and the settings dialog passes it to
	 * updateSignInUi.
	 */
	private boolean connecting = false;

	/**
	 * Shows or hides the tab indicator from hideBottomIndicator; it does nothing before the
	 * indicator is bound.
	 */
	final void updateIndicatorVisibility() {

		if (tabIndicator != null) {

			if (hideBottomIndicator)
				tabIndicator.setVisibility(View.GONE);
			else
				tabIndicator.setVisibility(View.VISIBLE);

		}

	}

	final void applyOrientation() {

		// 0 landscape, 1 portrait, 2 sensor, 3 unspecified. Any other value leaves the requested
		// orientation as it was, but the left menu still closes.
		switch (orientationMode) {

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

			leftMenu.closeMenu();

		}

	}

	private void loadSettings() {
		String acctName = "";

		for (int i = 0; i < 4; i++) {
			acctName += AppUtils.readAssetText(this, "z" + i);
		}
		// The stream engine's settings come from seven asset texts, copied as read.
		EngineSettings.v1 = AppUtils.readAssetText(this, "v1");
		EngineSettings.v2 = AppUtils.readAssetText(this, "v2");
		EngineSettings.v3 = AppUtils.readAssetText(this, "v3");
		EngineSettings.v4 = AppUtils.readAssetText(this, "v4");
		EngineSettings.v5 = AppUtils.readAssetText(this, "v5");
		EngineSettings.v6 = AppUtils.readAssetText(this, "v6");
		EngineSettings.v7 = AppUtils.readAssetText(this, "v7");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// analyticsTracker is used here before the null check below, so this method relies on
		// onCreate having built it.
		outState.putString("accountName", analyticsTracker.accountName);

		outState.putInt("currentask", TaskConfig.currentTask);

		if (analyticsTracker != null) {

			if (analyticsTracker.credential != null) {

				// A selected credential account sets slidingState to 1, which makes
				// initControlPlaylistTab open the YouTube drawer.
				if (analyticsTracker.credential.getSelectedAccountName() != null) {

					// Already signed in
					analyticsTracker.slidingState = 1;

				}

			}

		}

		outState.putInt("com.adtube.tube.statesliding", analyticsTracker.slidingState);

		super.onSaveInstanceState(outState);

		// The drawer state, active item and search state are written after super. onCreate and
		// onRestoreInstanceState read them back under the same keys.
		outState.putParcelable("com.miberix.tubenow.menuDrawer", leftMenu.saveState());

		outState.putInt("com.miberix.tubenow.activeViewId", activeViewId);

		outState.putString("com.miberix.tubenow.searchkeyword", searchQuery);

		outState.putString("com.miberix.tubenow.pagetoken", YouTubeSearch.nextPageToken);

		if (searchFilterSpinner != null) {

			outState.putString("com.miberix.tubenow.currentfilter", String.valueOf(searchFilterSpinner.getSelectedItemPosition()));

		}

		// Copies every loaded search row, so showPendingSearchResults can rebuild the list after
		// the activity is recreated.
		if (videoAdapter != null) {

			ArrayList<VideoData> videos = new ArrayList<VideoData>();

			int max = videoAdapter.getCount();

			for (int i = 0; i < max; i++) {

				videos.add(videoAdapter.getVideo(i));

			}

			outState.putParcelableArrayList("com.miberix.tubenow.listmoviessearch", videos);

			AppUtils.logDebug("resumelist", "2");

		}

		outState.putParcelable("com.miberix.tubenow.currentplayingapp", currentVideo);

		// The live position replaces the stored one when the player exists.
		if (videoView != null) {

			currentPlayingPosition = videoView.getCurrentPosition();

		}

		outState.putInt("com.miberix.tubenow.currentplayingappposition", currentPlayingPosition);

		outState.putInt("mCurrentIndex_Playlist_Playing_on_app", playlistIndex);

		outState.putBoolean("isPlaylist_NotLocal", isPlaylistNotLocal);

		// The playlist is saved under the same isLocalVideo test that onCreate uses to read it.
		if (isLocalVideo() == true) {

			outState.putParcelable("currentplaylist_outstate", currentPlaylist);

		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);

		// leftMenu exists by now, because onCreate attaches it before returning.
		leftMenu.restoreState(savedInstanceState.getParcelable("com.miberix.tubenow.menuDrawer"));

	}

	@Override
	public void onClick(View v) {

		if (leftMenu != null) {

			leftMenu.setActiveView(v);
			// The id picks the action below and is saved with the instance state.
			activeViewId = v.getId();
			// Settings, help and the SD card player keep the drawer open
			if (activeViewId != R.id.item_setting_application && activeViewId != R.id.item_help_application && activeViewId != R.id.item_play_sdcard_video) {
				leftMenu.closeMenu();
			}
			// Hide the keyboard
			AppUtils.hideKeyboard(this);

			switch (activeViewId) {

			case R.id.item_help_application:

				// Help dialog as wide as the screen and 80% of its height; both of its buttons
				// only dismiss it.
				final Dialog helpDialog = new Dialog(this, R.style.styledialogholo);

				helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				helpDialog.setContentView(R.layout.layout_help_dialog);

				helpDialog.setCanceledOnTouchOutside(true);
				helpDialog.setCancelable(true);

				WindowManager wm2 = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				Display display2 = wm2.getDefaultDisplay();

				// For a display 1280 pixels tall the dialog is 1024 pixels high.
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

				// The settings dialog is built again on each open and kept in settingDialog, so
				// inner listeners can dismiss it and use its context.
				settingDialog = new Dialog(this, R.style.styledialogholo);

				settingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				settingDialog.setContentView(R.layout.layout_setting);

				WindowManager wm3 = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				Display display3 = wm3.getDefaultDisplay();

				settingDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, (int) (display3.getHeight() * 0.8f));

				TextView textViewAbout = (TextView) settingDialog.findViewById(R.id.textView_about);
				// The about text is HTML, and LinkMovementMethod makes its links clickable.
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

				// The radio checked on open follows orientationMode, using the same 0 to 3 mapping
				// as applyOrientation(); a value outside 0 to 3 leaves all four unchecked.
				switch (orientationMode) {
				case 0:
					radioLandscape.setChecked(true);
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

				// Each orientation listener gets the other three buttons so it can uncheck them,
				// which keeps the four choices exclusive.
				radioLandscape.setOnCheckedChangeListener(new LandscapeOrientationListener(this, radioPortrait, radioSensor, radioUnspecified));

				radioPortrait.setOnCheckedChangeListener(new PortraitOrientationListener(this, radioLandscape, radioSensor, radioUnspecified));

				radioSensor.setOnCheckedChangeListener(new SensorOrientationListener(this, radioPortrait, radioLandscape, radioUnspecified));

				radioUnspecified.setOnCheckedChangeListener(new UnspecifiedOrientationListener(this, radioPortrait, radioSensor, radioLandscape));

				final RadioButton radioQualityMedium = (RadioButton) settingDialog.findViewById(R.id.radio_quality_144);
				final RadioButton radioQualityHigh = (RadioButton) settingDialog.findViewById(R.id.radio_quality_240);
				final RadioButton radioQualityVeryHigh = (RadioButton) settingDialog.findViewById(R.id.radio_quality_360);
				final RadioButton radioQualityHD = (RadioButton) settingDialog.findViewById(R.id.radio_quality_720);

				// Quality codes map to buttons: 17 the first, 36 the second, 18 the third and 22
				// the fourth. Any other code, such as 13, leaves all four unchecked.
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

				// These listeners store the new code in the preferences; they do not call saveState()
				// and do not touch current playback.
				radioQualityMedium.setOnCheckedChangeListener(new VideoQualityListener17(this, radioQualityHigh, radioQualityVeryHigh, radioQualityHD));

				radioQualityHigh.setOnCheckedChangeListener(new VideoQualityListener36(this, radioQualityMedium, radioQualityVeryHigh, radioQualityHD));

				radioQualityVeryHigh.setOnCheckedChangeListener(new VideoQualityListener18(this, radioQualityHigh, radioQualityMedium, radioQualityHD));

				radioQualityHD.setOnCheckedChangeListener(new VideoQualityListener22(this, radioQualityHigh, radioQualityVeryHigh, radioQualityMedium));

				// Checked means the guide window is hidden

				CheckBox checkBoxShowGuideDialog = (CheckBox) settingDialog.findViewById(R.id.check_box_show_guide_window);

				if (isDataReady == false) {

					checkBoxShowGuideDialog.setChecked(true);

				} else {

					checkBoxShowGuideDialog.setChecked(false);

				}

				checkBoxShowGuideDialog.setOnCheckedChangeListener(new ShowHelpCheckListener(this));

				// Auto load next results.

				final CheckBox checkBoxAutoLoadmore = (CheckBox) settingDialog.findViewById(R.id.check_box_auto_loadmore);

				// The checkbox starts from the current field and saves through AppUtils.saveState
				// on change.
				if (autoLoad == true) {

					checkBoxAutoLoadmore.setChecked(true);

				} else {

					checkBoxAutoLoadmore.setChecked(false);

				}

				checkBoxAutoLoadmore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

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

						// The indicator changes at once through updateIndicatorVisibility.
						hideBottomIndicator = arg1;

						AppUtils.saveState();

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

						// This full-screen setting is applied by onCreate, where the window flags
						// are set, so it shows after the activity is created again.
						controlsLocked = arg1;

						AppUtils.saveState();

					}

				});

				View whatThisPositionDoes = settingDialog.findViewById(R.id.what_this_play_position);

				whatThisPositionDoes.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						Toast.makeText(settingDialog.getContext(), getString(R.string.POSITION_DOES), Toast.LENGTH_SHORT).show();

					}

				});

				View whatThisContinueDoes = settingDialog.findViewById(R.id.what_this_continue_error);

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

				if (resumePositionSetting == 1) {

					resumePositionCheckBox.setChecked(true);

				} else {

					resumePositionCheckBox.setChecked(false);

				}

				resumePositionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						// Stored as 1 or 0 to match the integer settings loaded in onCreate.
						resumePositionSetting = isChecked ? 1 : 0;

						AppUtils.saveState();

					}

				});

				// Play the next video when the current one fails

				CheckBox play_next_video_error = (CheckBox) settingDialog.findViewById(R.id.check_box_play_next_error);

				if (playNextOnErrorSetting == 1) {

					play_next_video_error.setChecked(true);

				} else {

					play_next_video_error.setChecked(false);

				}

				play_next_video_error.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

						playNextOnErrorSetting = arg1 ? 1 : 0;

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

				View resetResumePositionButton = settingDialog.findViewById(R.id.reset_resume_position);

				resetResumePositionButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// Runs SavePlayPositionRunnable on a new thread and shows the confirmation
						// at once, before that thread finishes.
						runBackgroundTask(MainActivity.this);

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

						// true shares the app's store page instead of a video.
						shareOnFacebook(true);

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

						shareOnFacebook(true);

					}

				});

				button_logout_facebook.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Asks for confirmation before logging out of Facebook.
						showFacebookLogoutDialog(MainActivity.this);

					}

				});

				// Google+
				signInStatusText = (TextView) settingDialog.findViewById(R.id.textview_signin_status);
				infoProgressBar = (ProgressBar) settingDialog.findViewById(R.id.progressBar_login_satus);
				logoutGplusLabel = (TextView) settingDialog.findViewById(R.id.textView_logout_g_plus);
				revokeGplusLabel = (TextView) settingDialog.findViewById(R.id.textView_revoke_access_g_plus);
				shareAppGplusLabel = (TextView) settingDialog.findViewById(R.id.textview_share_app_on_gplus);
				revokeGplusLabel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// Revoke access

						if (plusClient.isConnected()) {
							try {
								plusClient.clearDefaultAccount();
								plusClient.revokeAccessAndDisconnect(MainActivity.this);
							} catch (Exception e) {
								connecting = true;
							}

						}

					}

				});

				logoutGplusLabel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Disconnects and forgets the account only when connected; the sign-in
						// display is reset in both cases.
						if (plusClient.isConnected()) {
							try {
								plusClient.clearDefaultAccount();
								plusClient.disconnect();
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
						// its resolution is launched using SIGN_IN_REQUEST_CODE, and a plain
						// connect is the fallback if it cannot be sent.
						if (!plusClient.isConnected()) {
							if (connectionResult == null) {
								connecting = true;
								plusClient.connect();
							} else {
								try {
									connectionResult.startResolutionForResult(MainActivity.this, SIGN_IN_REQUEST_CODE);
								} catch (SendIntentException e) {
									plusClient.connect();
								}
							}
						}

					}

				});

				shareAppGplusLabel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// Share on Google+, connecting first if needed

						if (plusClient.isConnected()) {

							Intent shareIntent = new PlusShare.Builder(MainActivity.this) //
									.setType("text/plain") //
									.setText(getString(R.string.app_name) + ": A Media Player" + " \n\n https://play.google.com/store/apps/details?id="
											+ getPackageName()) //
									.setContentUrl(Uri.parse("https://social.example/posts")) //
									.getIntent();

							startActivityForResult(shareIntent, 0);

						} else {

							if (!connecting) {
								if (connectionResult == null) {
									connecting = true;
									plusClient.connect();
								} else {
									try {
										connectionResult.startResolutionForResult(MainActivity.this, SIGN_IN_REQUEST_CODE);
									} catch (SendIntentException e) {
										plusClient.connect();
									}
								}
							}
						}

					}

				});

				// Shows the last known sign-in state as the dialog opens.
				updateSignInUi(connecting);

				// YouTube
				ImageButton loginButton = (ImageButton) settingDialog.findViewById(R.id.button_login_yt_setting);
				TextView loginyoutube = (TextView) settingDialog.findViewById(R.id.textview_login_youtube);
				TextView logoutyoutube = (TextView) settingDialog.findViewById(R.id.textview_logout_youtube);

				loginButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The button and the text below start the same sign-in: an account name
						// stored by loadYouTubeSettings is tried first, then the credential's
						// selected account. runOnUiThread called from the UI thread runs the block
						// at once, within this click.
						loadingDialog.showLoadingDialog(MainActivity.this);
						analyticsTracker.activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								String accountName = analyticsTracker.loadYouTubeSettings(MainActivity.this);

								if (TextUtils.isEmpty(accountName) == false) {

									Account account = analyticsTracker.getAccount(MainActivity.this, accountName);

									YouTubeManager.signIn(MainActivity.this, account);

								} else {

									// With no stored name and no selected account, nothing happens
									// except the loading dialog.
									if (analyticsTracker.credential.getSelectedAccountName() != null) {

										accountName = (analyticsTracker.credential.getSelectedAccountName());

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

								if (TextUtils.isEmpty(accountName) == false) {

									Account account = analyticsTracker.getAccount(MainActivity.this, accountName);

									YouTubeManager.signIn(MainActivity.this, account);

								} else {

									if (analyticsTracker.credential.getSelectedAccountName() != null) {

										accountName = (analyticsTracker.credential.getSelectedAccountName());

										Account account = analyticsTracker.getAccount(analyticsTracker.activity, accountName);

										YouTubeManager.signIn(MainActivity.this, account);

									}

								}
								loadingDialog.dismissLoadingDialog();
							}
						});

					}

				});

				// Asks for confirmation before logging out of YouTube.
				logoutyoutube.setOnClickListener(new LogoutClickListener(this));

				// Rate the app

				TextView app_rate_content = (TextView) settingDialog.findViewById((R.id.textView_rate_content));
				// rate_message is a format string that takes the app name.
				app_rate_content.setText(String.format(getString(R.string.rate_message), getString(R.string.app_name)));
				Button button_rate_app = (Button) settingDialog.findViewById((R.id.button_rate_app));
				button_rate_app.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// The market scheme needs a store app; without one the toast reports the
						// failure.
						Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
						Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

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

				// Opens the list of videos on the device.
				showSdCardVideosDialog();

			}

		}

	}

	/**
	 * When AppConfig.useDatabase is set, favorites come from the database; otherwise they come from
	 * the serialized store, and the loaded container is kept in favoriteList2.
	 */
	public final ArrayList<VideoData> getFavoriteVideos() {

		ArrayList<VideoData> videos = new ArrayList<VideoData>();

		if (AppConfig.useDatabase) {

			// In database mode historyStore serves favorites as well as history.
			videos = historyStore.getFavorites();
		} else {

			favoriteList2 = DataStore.loadFavorites();

			videos = favoriteList2.list_videos;

		}

		// Asks for a collection after the list loads; the runtime may ignore the request.
		System.gc();
		return videos;
	}

	public void initControlFavoriteTab(View view) {

		// The edit toolbar, delete button, select-all box and close button belong to the favorites
		// page layout.
		favoriteTabLayout = view.findViewById(R.id.layout_topbutton_favorite_tab);
		deleteFavoriteButton = (ImageButton) view.findViewById(R.id.button_delete_favorite);
		selectAllCheckBox = (CheckBox) view.findViewById(R.id.checkBox_select_all_favorite);

		closeButton = (ImageButton) view.findViewById(R.id.button_edit_favorite);

		favoriteTabListView = (ListView) view.findViewById(R.id.listView_favorite);

		// Loading can take a while, so it runs off the UI thread.

		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {

				// Wait until the database is free
				while (VideoDatabase.isOpening == true) {
					DebugTrace.log();
				}

				VideoDatabase.isOpening = false;

				ArrayList<VideoData> videos = getFavoriteVideos();

				// The adapter is built off the UI thread and attached on it. Until then
				// favoriteAdapter is null, so code that uses it must allow for that.
				favoriteAdapter = new VideoListAdapter(MainActivity.this, videos, false);

				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						favoriteTabListView.setAdapter(favoriteAdapter);

					}

				});

			}

		});

		t.start();

		favoriteTabListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// The row is stored in lastSearchIndex, and the favorites choice dialog opens
				// anchored to it. That dialog is built in initControlPlaylistTab, so this tap
				// relies on the Playlist page having been inflated.
				lastSearchIndex = arg2;

				deleteQuickActionMenu.setAnchor(arg1);

				deleteQuickActionMenu.show();

			}

		});

		if (deleteFavoriteButton != null) {

			deleteFavoriteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Removes every checked favorite.
					deleteCheckedFavorites(MainActivity.this);

				}

			});

		}

		selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

				// Checking select-all marks every favorite row, and the delete button then removes
				// the marked rows.
				setAllFavoritesChecked(MainActivity.this, arg1);

			}

		});

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// With false, the toolbar opens when hidden and closes when shown.
				toggleListVisibility(false);

			}

		});

	}

	static void setAllFavoritesChecked(MainActivity activity, boolean checked) {

		// mStateCheck 1 marks a row for deleteCheckedFavorites; 0 clears the mark.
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
	 * when AppConfig.useDatabase is set, otherwise from the serialized store kept in historyList2.
	 */
	public final ArrayList<VideoData> getHistoryVideos() {

		ArrayList<VideoData> videos = new ArrayList<VideoData>();

		if (AppConfig.useDatabase) {

			// Uses the same store as favorites, read as history.
			videos = historyStore.getHistory();

		} else {

			historyList2 = DataStore.loadHistory();

			videos = historyList2.list_videos;

		}

		System.gc();

		return videos;

	}

	/**
	 * Order keys indexed by the filter spinner position. The spinner labels are added in the same
	 * order, so the default selection 2 means relevance.
	 */
	private static final String[]				SEARCH_ORDERS				= { "date", "rating", "relevance", "title", "videoCount", "viewCount" };
	/**
	 * Indexed by searchType: 0 video, 1 playlist, 2 channel.
	 */
	private static final String[]				SEARCH_TYPES				= { "video", "playlist", "channel" };

	CheckBox									checkBox;
	ImageButton									editHistoryButton;
	ImageButton									closeSearchButton;
	Spinner										searchFilterSpinner;
	ProgressBar									suggestionProgressBar;
	SegmentedRadioGroup							searchTypeGroup;
	PlaylistAdapter								playlistAdapter;
	ProgressBar									playlistProgressBar;
	ImageView									playlistSliceIcon;
	ImageView									playlistHelpIcon;
	ImageButton									openLocalButton;
	SearchResultsTask									searchTask;
	SuggestionLoadTask							suggestionTask;
	ChoiceDialog								searchResultDialog;
	ChoiceDialog								historyDialog;
	ChoiceDialog								playlistVideoDialog;
	ChoiceDialog								videoDialog;
	public int									pageNumber					= 1;
	/**
	 * Spinner position restored from saved state and applied by showPendingSearchResults; -1 means
	 * none.
	 */
	int											pendingFilterSelection		= -1;
	/**
	 * Rows restored from saved state, waiting for the Search page to be built; cleared once shown.
	 */
	ArrayList<VideoData>						pendingSearchResults		= null;
	boolean										isNewSearch					= true;
	/**
	 * Last submitted query. An empty string means no search yet, which refreshSearch and the
	 * filter spinner check before searching again.
	 */
	String										searchQuery					= "";
	boolean										isScrolling					= false;
	SuggestionAdapter							suggestionAdapter			= null;
	/**
	 * Row of the search list last tapped; search and searchWithOrder reset it to -1 through
	 * resetSearchState.
	 */
	int											lastSortIndex	= -1;
	/**
	 * Row of the history list last tapped, used by the history choice dialog.
	 */
	int											lastListIndex		= -1;

	/**
	 * The history list loads on a worker thread and its adapter is attached later on the UI
	 * thread. Until then historyAdapter is null, and addToHistory only stores a video in the
	 * database, where the loader finds it.
	 */
	public void initControlHistoryTab(View view)
	{
		// containerView is the history edit toolbar, which toggleHistoryVisibility shows and
		// hides.
		this.containerView = view.findViewById(com.playtube.music.R.id.layout_topbutton_history_tab);
		this.deleteHistoryButton = ((ImageButton) view.findViewById(com.playtube.music.R.id.button_delete_history));
		this.selectAllHistoryCheckBox = ((CheckBox) view.findViewById(com.playtube.music.R.id.checkBox_select_all_history));
		this.editHistoryButton = ((ImageButton) view.findViewById(com.playtube.music.R.id.button_edit_history));
		this.historyListView = ((ListView) view.findViewById(com.playtube.music.R.id.listView_history_viewed));

		new Thread(new Runnable()
		{
			@Override
			public final void run()
			{
				// wait until the database flag is released
				while (VideoDatabase.isOpening)
				{
					DebugTrace.log();
				}
				VideoDatabase.isOpening = false;
				final ArrayList<VideoData> videos = MainActivity.this.getHistoryVideos();
				// historyAdapter stays null until this worker thread gets here.
				MainActivity.this.historyAdapter = new VideoListAdapter(MainActivity.this, videos, false);
				MainActivity.this.runOnUiThread(new Runnable()
				{
					@Override
					public final void run()
					{
						MainActivity.this.historyListView.setAdapter(MainActivity.this.historyAdapter);
					}
				});
			}
		}).start();
		this.historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				MainActivity.this.lastListIndex = position;
				// The history choice dialog is built in initControlPlaylistTab, so this tap relies
				// on that page having been inflated.
				MainActivity.this.historyDialog.setAnchor(view);
				MainActivity.this.historyDialog.show();
			}
		});

		if (this.deleteHistoryButton != null) this.deleteHistoryButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				// Removes every checked history row.
				MainActivity.deleteCheckedHistory(MainActivity.this);
			}
		});
		this.selectAllHistoryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				MainActivity.setAllHistoryChecked(MainActivity.this, isChecked);
			}
		});
		this.editHistoryButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				MainActivity.this.toggleHistoryVisibility(false);
			}
		});
	}

	/**
	 * Uses the database when AppConfig.useDatabase is set, otherwise the serializable list, which is
	 * saved after each insert. The adapter is refreshed only when the insert reports success, so a
	 * rejected or repeated video leaves the list unchanged. A null video stores nothing, but
	 * System.gc still runs.
	 */
	public final void addToHistory(VideoData video)
	{
		if (video != null)
		{
			if (AppConfig.useDatabase)
			{
				// A database insert reports success only for a video it stored, so a failed insert
				// leaves the adapter as it was.
				if (this.historyStore.addHistory(video) && this.historyAdapter != null)
				{
					this.historyAdapter.add(video);
					this.historyAdapter.notifyDataSetChanged();
				}
			}
			else if (this.historyList2.insertToHistory(video))
			{
				this.historyAdapter.notifyDataSetChanged();
				this.saveHistoryInBackground();
			}
		}
		System.gc();
	}

	public final void addToFavorites(VideoData video)
	{
		if (video != null)
		{
			if (AppConfig.useDatabase)
			{
				// Follows addToHistory: only a successful insert updates the adapter, and in
				// serialized mode the list is saved on a worker thread.
				if (this.historyStore.addFavorite(video) && this.favoriteAdapter != null)
				{
					this.favoriteAdapter.add(video);
					this.favoriteAdapter.notifyDataSetChanged();
				}
			}
			else if (this.favoriteList2.insertToFavoriteList(video))
			{
				this.favoriteAdapter.notifyDataSetChanged();
				this.saveFavoritesInBackground();
			}
		}
		System.gc();
	}

	public final void loadMoreSearchResults()
	{
		DebugTrace.log();
		// The load-more button is hidden while the spinner shows; the next page continues the
		// current query with the spinner's order and the current type.
		this.actionButton.setEnabled(false);
		this.actionButton.setVisibility(View.GONE);
		this.bufferProgressBar.setVisibility(View.VISIBLE);
		this.bufferProgressBar.bringToFront();
		// The adapter already exists, so SearchResultsTask appends this page after the current
		// rows.
		new SearchResultsTask().execute(new String[] { this.searchQuery, "", YouTubeSearch.nextPageToken, SEARCH_ORDERS[this.searchFilterSpinner.getSelectedItemPosition()], SEARCH_TYPES[this.searchType] });
	}

	private void showPendingSearchResults()
	{
		// Rebuilds the search list from rows restored after recreation; initControlTabSearch calls
		// it once the list and spinner are bound.
		if ((this.pendingSearchResults != null) && (this.pendingSearchResults.size() > 0))
		{
			ArrayList<VideoData> videos = new ArrayList<VideoData>();
			// A new empty adapter replaces any earlier one, and the restored rows are added one by
			// one below.
			this.videoAdapter = new VideoListAdapter(this, videos, false);
			this.searchResultsListView.setAdapter(this.videoAdapter);
			// Paging stays off when the restored page was the last one (no page token).
			this.autoPlayEnabled = !TextUtils.isEmpty(YouTubeSearch.nextPageToken);
			this.searchResultsListView.setOnScrollListener(new ScrollVisibilityListener(this));
			this.searchResultsListView.setOnTouchListener(new HideKeyboardTouchListener(this));
			this.isScrolling = false;
			if ((this.pendingSearchResults != null) && (this.pendingSearchResults.size() > 0))
			{
				int size = this.pendingSearchResults.size();
				for (int i = 0; i < size; i++) this.videoAdapter.add(this.pendingSearchResults.get(i));
				this.videoAdapter.notifyDataSetChanged();
				this.searchResultsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						MainActivity.this.lastSortIndex = position;
						MainActivity.this.searchResultDialog.setAnchor(view);
						MainActivity.this.searchResultDialog.show();
					}
				});
			}
			// The restored filter is applied after the rows; both pending values are cleared so a
			// later rebuild of the page does not apply them again.
			if (this.pendingFilterSelection >= 0) this.searchFilterSpinner.setSelection(this.pendingFilterSelection);
			this.pendingFilterSelection = -1;
			this.pendingSearchResults = null;
		}
	}

	public void initControlTabSearch(View view)
	{
		this.searchResultsListView = ((ListView) view.findViewById(com.playtube.music.R.id.listView_search_result));
		this.actionButton = ((Button) view.findViewById(com.playtube.music.R.id.button_load_morevideo_in_search_tab));
		this.bufferProgressBar = ((ProgressBar) view.findViewById(com.playtube.music.R.id.progressBar_loading_searching));
		this.searchFilterSpinner = ((Spinner) view.findViewById(com.playtube.music.R.id.spinner_search_filter));
		this.searchTypeGroup = ((SegmentedRadioGroup) view.findViewById(com.playtube.music.R.id.segment_text_type_search));

		// The first type comes from whichever segment the layout checks; a later change runs the
		// current query again through refreshSearch.
		int checkedId = this.searchTypeGroup.getCheckedRadioButtonId();
		if (checkedId == com.playtube.music.R.id.button_video) this.searchType = 0;
		else if (checkedId == com.playtube.music.R.id.button_playlist) this.searchType = 1;
		else if (checkedId == com.playtube.music.R.id.button_channel) this.searchType = 2;
		this.searchTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public final void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if (checkedId == com.playtube.music.R.id.button_video)
				{
					MainActivity.this.searchType = 0;
					MainActivity.this.refreshSearch();
				}
				else if (checkedId == com.playtube.music.R.id.button_playlist)
				{
					MainActivity.this.searchType = 1;
					MainActivity.this.refreshSearch();
				}
				else if (checkedId == com.playtube.music.R.id.button_channel)
				{
					MainActivity.this.searchType = 2;
					MainActivity.this.refreshSearch();
				}
			}
		});
		List localList1 = new ArrayList();
		localList1.add(UiStrings.dateCreated);
		localList1.add(UiStrings.rating);
		localList1.add(UiStrings.relevance);
		localList1.add(UiStrings.titleAlphabetical);
		localList1.add(UiStrings.videoCountPerChannel);
		localList1.add(UiStrings.viewCount);

		ArrayAdapter localArrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, localList1);
		localArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.searchFilterSpinner.setAdapter(localArrayAdapter);
		// Position 2 selects relevance as the default order.
		this.searchFilterSpinner.setSelection(2);
		this.searchFilterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// A new order searches again only when a query was entered before.
				if ((MainActivity.this.searchQuery != null) && (!MainActivity.this.searchQuery.equalsIgnoreCase("")))
				{
					MainActivity.searchWithOrder(MainActivity.this, MainActivity.SEARCH_ORDERS[position]);
				}
			}

			@Override
			public final void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		// Runs after the spinner is set up, because it may apply a restored filter position to it.
		showPendingSearchResults();
		this.suggestionProgressBar = ((ProgressBar) view.findViewById(com.playtube.music.R.id.progress_layout_searchtextbox));
		this.suggestionProgressBar.setVisibility(View.GONE);
		this.searchEditText = ((EditText) view.findViewById(com.playtube.music.R.id.editText_searchyoutube));
		String title = getString(com.playtube.music.R.string.hint_text_search);
		SpannableString titleSpannable = new SpannableString(title);
		// The hint is drawn at 72% of the field's text size.
		titleSpannable.setSpan(new RelativeSizeSpan(0.72F), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		this.searchEditText.setHint(titleSpannable);
		this.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean handled;
				// Only the keyboard's search action submits; returning false for other actions
				// leaves them to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					MainActivity.this.suggestionListView.setVisibility(View.GONE);
					MainActivity.this.closeSearchButton.setVisibility(View.GONE);
					MainActivity.this.search(v.getText().toString());
					handled = true;
				}
				else
				{
					handled = false;
				}
				return handled;
			}
		});
		this.searchEditText.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public final boolean onTouch(View v, MotionEvent event)
			{
				// The clear button shows only while the box holds text; returning false keeps
				// normal touch handling.
				if (MainActivity.this.searchEditText.getText().toString().equalsIgnoreCase(""))
				{
					MainActivity.this.closeSearchButton.setVisibility(View.GONE);
				}
				else
				{
					MainActivity.this.closeSearchButton.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});
		this.closeSearchButton = ((ImageButton) view.findViewById(com.playtube.music.R.id.image_btn_close_searchbox));
		this.closeSearchButton.setVisibility(View.GONE);
		this.closeSearchButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				// Clearing the box also hides the suggestions and their spinner.
				MainActivity.this.searchEditText.setText("");
				MainActivity.this.suggestionListView.setVisibility(View.GONE);
				MainActivity.this.closeSearchButton.setVisibility(View.GONE);
				MainActivity.this.suggestionProgressBar.setVisibility(View.GONE);
			}
		});
		this.suggestionListView = ((ListView) view.findViewById(com.playtube.music.R.id.listView_search_suggestion_spell));

		this.suggestionListView.setVisibility(View.GONE);
		this.suggestionListView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public final boolean onTouch(View v, MotionEvent event)
			{
				AppUtils.hideKeyboard(MainActivity.this);
				return false;
			}
		});
		this.suggestionListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				AppUtils.hideKeyboard(MainActivity.this);
				MainActivity.this.suggestionListView.setVisibility(View.GONE);
				MainActivity.this.closeSearchButton.setVisibility(View.GONE);
				// The tapped suggestion's title becomes the query.
				MainActivity.this.search(MainActivity.this.suggestionAdapter.getTitle(position));
			}
		});
		this.searchEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public final void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// An empty box hides the clear button unless the suggestion list is still open.
				if ((s.toString().equalsIgnoreCase("")) && (!MainActivity.this.suggestionListView.isShown()))
				{
					MainActivity.this.closeSearchButton.setVisibility(View.GONE);
				}
				else
				{
					MainActivity.this.closeSearchButton.setVisibility(View.VISIBLE);
					MainActivity.this.suggestionListView.bringToFront();
				}
				// Suggestions are fetched from the second character on, and a running lookup is
				// cancelled first so the newest query fills the list. Typing "abc" starts a lookup
				// for "ab" and then one for "abc", cancelling the first if it is still running.
				if (s.length() > 1)
				{
					if ((MainActivity.this.suggestionTask != null) && (MainActivity.this.suggestionTask.getStatus() == AsyncTask.Status.RUNNING)) MainActivity.this.suggestionTask.cancel(true);
					MainActivity.this.suggestionProgressBar.setVisibility(View.VISIBLE);
					MainActivity.this.suggestionTask = new SuggestionLoadTask();
					MainActivity.this.suggestionTask.execute(new String[] { s.toString() });
				}
			}

			@Override
			public final void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public final void afterTextChanged(Editable s)
			{
			}
		});
		this.actionButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				// Loads the next page of the current search.
				MainActivity.this.loadMoreSearchResults();
			}
		});
	}

	// Clears the paging state and the tapped row that the previous search left behind
	final void resetSearchState()
	{
		this.isLoadingPlaylist = false;
		this.autoPlayEnabled = true;
		this.lastSortIndex = -1;
	}

	private void search(String query)
	{
		// Starts a new search from the first page: the page token is cleared, running search and
		// detail tasks are cancelled, and the old rows are cleared so SearchResultsTask appends
		// into an empty list.
		this.isNewSearch = true;
		resetSearchState();
		AppUtils.hideKeyboard(this);
		YouTubeSearch.nextPageToken = "";
		this.actionButton.setVisibility(View.GONE);
		this.actionButton.setEnabled(false);
		this.searchQuery = query;
		if ((this.searchTask != null) && (this.searchTask.getStatus() == AsyncTask.Status.RUNNING))
		{
			this.searchTask.cancel(true);
		}
		if ((this.otherSearchTask != null) && (this.otherSearchTask.getStatus() == AsyncTask.Status.RUNNING))
		{
			this.otherSearchTask.cancel(true);
		}
		if (this.videoAdapter != null) this.videoAdapter.videos.clear();
		this.searchTask = new SearchResultsTask();
		this.searchTask.execute(new String[] { query, "", YouTubeSearch.nextPageToken, SEARCH_ORDERS[this.searchFilterSpinner.getSelectedItemPosition()], SEARCH_TYPES[this.searchType] });
	}

	static void searchWithOrder(MainActivity activity, String order)
	{
		// Same as search, but with the stored query and an order key from the spinner.
		activity.isNewSearch = true;
		activity.actionButton.setVisibility(View.GONE);
		activity.actionButton.setEnabled(false);
		AppUtils.hideKeyboard(activity);
		activity.resetSearchState();
		YouTubeSearch.nextPageToken = "";
		if ((activity.searchTask != null) && (activity.searchTask.getStatus() == AsyncTask.Status.RUNNING))
		{
			activity.searchTask.cancel(true);
		}
		if ((activity.otherSearchTask != null) && (activity.otherSearchTask.getStatus() == AsyncTask.Status.RUNNING))
		{
			activity.otherSearchTask.cancel(true);
		}
		if (activity.videoAdapter != null) activity.videoAdapter.videos.clear();
		activity.searchTask = activity.new SearchResultsTask();
		activity.searchTask.execute(new String[] { activity.searchQuery, "", YouTubeSearch.nextPageToken, order, SEARCH_TYPES[activity.searchType] });
	}

	public final void refreshSearch()
	{
		// An empty or missing query means there is nothing to run again.
		if ((this.searchQuery != null) && (!this.searchQuery.equalsIgnoreCase("")))
		{
			search(this.searchQuery);
		}
	}

	public void initControlPlaylistTab(View view)
	{
		// Besides the playlist list, this builds the choice dialogs that the Favorites, History
		// and Search pages open on a tap, so those taps rely on this page having inflated; the
		// pager's offscreen limit keeps it built.
		this.uiController = new YouTubePanelController(this, view, this.analyticsTracker);

		QuickAction localQuickAction1 = new QuickAction(1, playOnAppLabel, getResources().getDrawable(com.playtube.music.R.drawable.quickaction_play));

		new QuickAction(2, playOnWindowLabel, getResources().getDrawable(com.playtube.music.R.drawable.quickaction_cloud));

		// Action 7 changes a video's position within the playlist.
		QuickAction localQuickAction3 = new QuickAction(7, getString(com.playtube.music.R.string.txt_command_change_position), getResources().getDrawable(com.playtube.music.R.drawable.ic_pencil_change_position));

		this.playlistVideoDialog = new ChoiceDialog(this);
		this.playlistVideoDialog.addAction(localQuickAction1);
		this.playlistVideoDialog.addAction(localQuickAction3);
		this.playlistVideoDialog.setChoiceListener(new PlaylistChoiceListener(this));
		this.playlistVideoDialog.setCancelListener(new PlaylistCancelListener(this));

		QuickAction localQuickAction4 = new QuickAction(1, playOnAppLabel, getResources().getDrawable(com.playtube.music.R.drawable.quickaction_play));

		QuickAction localQuickAction5 = new QuickAction(2, playOnWindowLabel, getResources().getDrawable(com.playtube.music.R.drawable.quickaction_cloud));

		// Dialog for the SD card list: play in the app or in a popout window.
		this.videoDialog = new ChoiceDialog(this);
		this.videoDialog.addAction(localQuickAction4);
		this.videoDialog.addAction(localQuickAction5);
		this.videoDialog.setChoiceListener(new SdCardVideoChoiceListener(this));
		this.videoDialog.setCancelListener(new SdCardVideoCancelListener(this));

		QuickAction localQuickAction6 = new QuickAction(6, addPlaylistTitle, getResources().getDrawable(com.playtube.music.R.drawable.quickaction_add_playlist));
		QuickAction localQuickAction7 = new QuickAction(3, addFavoriteTitle, getResources().getDrawable(com.playtube.music.R.drawable.quickaction_add_favorite));
		QuickAction localQuickAction8 = new QuickAction(5, deleteLabel, getResources().getDrawable(com.playtube.music.R.drawable.menu_eraser));
		QuickAction localQuickAction9 = new QuickAction(4, shareFacebookTitle, getResources().getDrawable(com.playtube.music.R.drawable.quickaction_share_facebook));
		QuickAction localQuickAction10 = new QuickAction(8, shareGplusTitle, getResources().getDrawable(com.playtube.music.R.drawable.ic_share_gplus));

		this.deleteQuickActionMenu = new ChoiceDialog(this);
		this.historyDialog = new ChoiceDialog(this);
		this.searchResultDialog = new ChoiceDialog(this);
		// The three dialogs share the same action objects. Favorites has no add-to-favorites,
		// search results have no delete, and history gets every action.
		for (ChoiceDialog dialog : new ChoiceDialog[] { this.deleteQuickActionMenu, this.historyDialog, this.searchResultDialog })
		{
			dialog.addAction(localQuickAction4);
			dialog.addAction(localQuickAction5);
			if (dialog != this.deleteQuickActionMenu) dialog.addAction(localQuickAction7);
			dialog.addAction(localQuickAction6);
			if (dialog != this.searchResultDialog) dialog.addAction(localQuickAction8);
			dialog.addAction(localQuickAction9);
			dialog.addAction(localQuickAction10);
		}
		this.deleteQuickActionMenu.setChoiceListener(new FavoriteChoiceListener(this));
		this.deleteQuickActionMenu.setCancelListener(new FavoriteCancelListener(this));
		this.historyDialog.setChoiceListener(new HistoryChoiceListener(this));
		this.historyDialog.setCancelListener(new HistoryCancelListener(this));
		this.searchResultDialog.setChoiceListener(new PlaybackChoiceListener(this));
		this.searchResultDialog.setCancelListener(new PlaybackCancelListener(this));
		this.playlistListView = ((ListView) view.findViewById(com.playtube.music.R.id.listview_list_playlist));
		this.addPlaylistButton = ((ImageButton) view.findViewById(com.playtube.music.R.id.imageview_add_new_playlist));
		this.openLocalButton = ((ImageButton) view.findViewById(com.playtube.music.R.id.imageview_open_local));
		this.playlistProgressBar = ((ProgressBar) view.findViewById(com.playtube.music.R.id.progressBar_loading_playlist));
		this.playlistSliceIcon = ((ImageView) view.findViewById(com.playtube.music.R.id.playlist_youtube_slice_icon));
		this.slidingDrawer = ((MultipleOrientationSlidingDrawer) view.findViewById(com.playtube.music.R.id.youtube_sliding));
		this.playlistHelpIcon = ((ImageView) view.findViewById(com.playtube.music.R.id.icon_help_playlisttab));
		// The drag help icon is hidden once the drag hint is recorded; opening the drawer hides
		// the icon and records the hint.
		if ((PurchaseManager.getInstance() != null) && (PurchaseManager.getInstance().isPurchased("com.adtube.tube.slidingdrag")))
			this.playlistHelpIcon.setVisibility(View.GONE);
		this.slidingDrawer.setOnDrawerOpenListener(new MultipleOrientationSlidingDrawer.OnDrawerOpenListener()
		{
			@Override
			public final void onDrawerOpened()
			{
				MainActivity.this.playlistHelpIcon.setVisibility(View.GONE);
				PurchaseManager.getInstance().recordPurchase("com.adtube.tube.slidingdrag");
			}
		});
		// slidingState 1, set when a YouTube account was selected, opens the drawer at once.
		if ((this.analyticsTracker != null) && (this.analyticsTracker.slidingState == 1))
		{
			this.slidingDrawer.open();
		}

		view.findViewById(com.playtube.music.R.id.youtube_reverse_playlist_right).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				if ((MainActivity.this.playlistAdapter != null) && (MainActivity.this.playlistAdapter.playlists != null))
				{
					// Reverses the adapter's playlists in place, and refreshCache then saves
					// playlistManager.
					Collections.reverse(MainActivity.this.playlistAdapter.playlists);
					MainActivity.this.playlistAdapter.notifyDataSetChanged();
					MainActivity.this.refreshCache();
				}
			}
		});
		this.addPlaylistButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				MainActivity.showCreatePlaylistDialog(MainActivity.this);
			}
		});

		this.openLocalButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				MainActivity.this.showSdCardVideosDialog();
			}
		});
		// The spinner shows until the worker thread below has attached the adapter.
		this.playlistProgressBar.setVisibility(View.VISIBLE);
		new Thread(new Runnable()
		{
			@Override
			public final void run()
			{
				// Loading the playlists and building the adapter and its delete, rename and view
				// listeners happen on this worker thread; only setAdapter and hiding the spinner
				// run on the UI thread.
				MainActivity.this.playlistManager = DataStore.loadPlaylists(MainActivity.instance, MainActivity.this.deviceInfo);
				MainActivity.this.playlistAdapter = new PlaylistAdapter(MainActivity.this, MainActivity.this.playlistManager.getAll_playlist());

				MainActivity.this.playlistAdapter.setOnDeleteListener(new PlaylistAdapter.OnDeleteListener()
				{
					@Override
					public final void onDelete(int position)
					{
						MainActivity.showDeletePlaylistDialog(MainActivity.this, position);
					}
				});
				MainActivity.this.playlistAdapter.setOnRenameListener(new PlaylistAdapter.OnRenameListener()
				{
					@Override
					public final void onRename(int position)
					{
						MainActivity.showRenamePlaylistDialog(MainActivity.this, MainActivity.this.playlistManager.getPlaylist(position));
					}
				});
				MainActivity.this.playlistAdapter.setOnViewSongsListener(new PlaylistAdapter.OnViewSongsListener()
				{
					@Override
					public final void onViewSongs(int position)
					{
						// Records which playlist's videos are shown before opening them.
						MainActivity.this.queueIndex = position;
						MainActivity.showPlaylistVideosDialog(MainActivity.this, MainActivity.this.playlistManager.getAll_playlist().get(position));
					}
				});
				MainActivity.this.runOnUiThread(new Runnable()
				{
					@Override
					public final void run()
					{
						MainActivity.this.playlistListView.setAdapter(MainActivity.this.playlistAdapter);
						MainActivity.this.playlistProgressBar.setVisibility(View.GONE);
					}
				});
			}
		}).start();
		this.playlistListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// A tap clears the playlist's new mark, records queueIndex and opens the
				// playlist's videos.
				MainActivity.this.playlistManager.getAll_playlist().get(position).setNew(false);
				MainActivity.this.playlistAdapter.notifyDataSetChanged();
				MainActivity.this.queueIndex = position;
				MainActivity.showPlaylistVideosDialog(MainActivity.this, MainActivity.this.playlistManager.getAll_playlist().get(position));
			}
		});
		this.playlistListView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public final boolean onTouch(View v, MotionEvent event)
			{
				AppUtils.hideKeyboard(MainActivity.this);
				return false;
			}
		});
	}

	
	PlaylistSimpleAdapter menuAdapter;
	/**
	 * Fetches details for the rows a search added; a new search or onDestroy cancels it.
	 */
	FetchVideoDetailsTask otherSearchTask;
	CacheTask downloadTask;
	public int currentMode = 0;

	/**
	 * Controller of the Playlist page's YouTube panel, created in initControlPlaylistTab;
	 * showSourceChooser sends YouTube playlist adds to it.
	 */
	public YouTubePanelController uiController;

	/**
	 * Carries a status text through publishProgress to onProgressUpdate in PlayVideoTask.
	 */
	private final class TextHolder {
		public String text;

		public TextHolder(String text) {
			this.text = text;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered first, to match the registration in onCreate.
		unregisterReceiver(sleepReceiver);
		autoPlay = false;
		super.onDestroy();
		try {
			// historyStore may not have been opened; errors on close are ignored.
			if (historyStore != null) {
				historyStore.close();
			}
		} catch (Exception e) {

		}
		
		// When the run counter passes 10000, a worker thread deletes the suggestion cache and
		// resets the counter.
		int num = loadRunCount();
		if (num > 10000) {
			new Thread(clearCacheRunnable).start();
		}
		
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		// VideoView release runs on a worker thread so onDestroy is not blocked; any exception
		// there is swallowed and the activity still finishes tearing down. The thread releases
		// the view held now, whatever the field holds by then.
		final VideoView releasedView = videoView;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (releasedView != null) {
						releasedView.release();
						releasedView.destroyDrawingCache();
						videoView = null;
					}
				} catch (Exception e) {
				}
			}
		}).start();

		// Removes the keep-screen-on flag that playVideo set.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// The field is nulled here right after the release thread starts; the thread has its own
		// reference, so both orders release the view and end with no reference held.
		loadTask = null;
		videoView = null;
		
		// Running tasks are cancelled so they do not post into the destroyed screen.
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
	 * Writes the whole playlistManager through DataStore on a new thread, so callers change the
	 * manager first and then call this.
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
	
	
	/**
	 * The VideoDatabase behind favorites and history when AppConfig.useDatabase is set; onDestroy
	 * closes it.
	 */
	public VideoDatabase historyStore;
	
	
	/**
	 * Dialog with a name field; CreatePlaylistListener reads the text when OK is tapped.
	 */
	static void showCreatePlaylistDialog(MainActivity activity) {
		Dialog dialog = new Dialog(activity, R.style.styledialogholo);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_create_new_playlist);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		
		EditText editText = (EditText) dialog.findViewById(R.id.edit_text_input_playlist_name);
		Button buttonOk = (Button) dialog.findViewById(R.id.button_ok);
		buttonOk.setOnClickListener(new CreatePlaylistListener(activity, editText, dialog));
		ImageButton buttonBack = (ImageButton) dialog.findViewById(R.id.imagebutton_back);
		buttonBack.setOnClickListener(new CreatePlaylistBackClickListener(activity, dialog));
		
		dialog.show();
	}
	
	/**
	 * Confirmation before logging out of YouTube; OK runs ResetAppListener, and cancel and back
	 * each have their own listener.
	 */
	static void showYoutubeLogoutDialog(MainActivity activity) {
		Dialog dialog = new Dialog(activity, R.style.styledialogholo);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_confirm_action);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		
		TextView content = (TextView) dialog.findViewById(R.id.textview_body_content);
		content.setText("When logout YouTube you can not see your YouTube playlist, your subscription channel on this app. Are you sure logout YouTube?");
		Button buttonOk = (Button) dialog.findViewById(R.id.button_ok);
		buttonOk.setText(R.string.txt_logout);
		buttonOk.setOnClickListener(new ResetAppListener(activity, dialog));
		Button buttonCancel = (Button) dialog.findViewById(R.id.button_cancel);
		buttonCancel.setOnClickListener(new YoutubeLogoutCancelClickListener(activity, dialog));
		ImageButton buttonBack = (ImageButton) dialog.findViewById(R.id.imagebutton_back);
		buttonBack.setOnClickListener(new YoutubeLogoutBackClickListener(activity, dialog));
		
		dialog.show();
	}
	
	/**
	 * Confirmation before logging out of Facebook; OK runs LogoutDismissListener.
	 */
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
		buttonOk.setOnClickListener(new LogoutDismissListener(activity, dialog));
		Button buttonCancel = (Button) dialog.findViewById(R.id.button_cancel);
		buttonCancel.setOnClickListener(new FacebookLogoutCancelClickListener(activity, dialog));
		ImageButton buttonBack = (ImageButton) dialog.findViewById(R.id.imagebutton_back);
		buttonBack.setOnClickListener(new FacebookLogoutBackClickListener(activity, dialog));
		
		dialog.show();
	}
	
	/**
	 * Confirmation before revoking the app's Google+ access; OK runs RevokeAccessListener.
	 */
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
		buttonOk.setOnClickListener(new RevokeAccessListener(activity, dialog));
		Button buttonCancel = (Button) dialog.findViewById(R.id.button_cancel);
		buttonCancel.setOnClickListener(new RevokeGooglePlusCancelClickListener(activity, dialog));
		ImageButton buttonBack = (ImageButton) dialog.findViewById(R.id.imagebutton_back);
		buttonBack.setOnClickListener(new RevokeGooglePlusBackClickListener(activity, dialog));
		
		dialog.show();
	}
	
	/**
	 * Confirmation before signing out of Google+; OK runs SignOutListener.
	 */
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
		buttonOk.setOnClickListener(new SignOutListener(activity, dialog));
		Button buttonCancel = (Button) dialog.findViewById(R.id.button_cancel);
		buttonCancel.setOnClickListener(new GooglePlusLogoutCancelClickListener(activity, dialog));
		ImageButton buttonBack = (ImageButton) dialog.findViewById(R.id.imagebutton_back);
		buttonBack.setOnClickListener(new GooglePlusLogoutBackClickListener(activity, dialog));
		
		dialog.show();
	}
	
	/**
	 * i is the video's index within object's list; the title shown is read from it, so i must be
	 * in range when the dialog is built.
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
		buttonOk.setOnClickListener(new RemoveVideoListener(activity, object, i, dialog));
		Button buttonCancel = (Button) dialog.findViewById(R.id.button_cancel);
		buttonCancel.setOnClickListener(new DeleteVideoCancelClickListener(activity, dialog));
		ImageButton buttonBack = (ImageButton) dialog.findViewById(R.id.imagebutton_back);
		buttonBack.setOnClickListener(new DeleteVideoBackClickListener(activity, dialog));
		
		dialog.show();
	}
	
	/**
	 * i indexes playlistManager, whose playlist name appears in the confirmation.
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
		buttonOk.setOnClickListener(new RemovePlaylistListener(activity, i, dialog));
		Button buttonCancel = (Button) dialog.findViewById(R.id.button_cancel);
		buttonCancel.setOnClickListener(new DeletePlaylistCancelClickListener(activity, dialog));
		ImageButton buttonBack = (ImageButton) dialog.findViewById(R.id.imagebutton_back);
		buttonBack.setOnClickListener(new DeletePlaylistBackClickListener(activity, dialog));
		
		dialog.show();
	}
	
	/**
	 * The name field starts with the current name; RenamePlaylistListener applies the edit.
	 */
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
		buttonOk.setOnClickListener(new RenamePlaylistListener(activity, editText, object, dialog));
		ImageButton buttonBack = (ImageButton) dialog.findViewById(R.id.imagebutton_back);
		buttonBack.setOnClickListener(new RenamePlaylistBackClickListener(activity, dialog));
		
		dialog.show();
	}
	
	/**
	 * The body shows the video's 1-based number and title and the allowed range from 1 to the list
	 * size. For index 2 in a list of 7 it shows "3." before the title with range 1 to 7, and the
	 * field starts at 3. i1 is passed unchanged to MoveVideoListener.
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
		editText.setText(String.valueOf(i + 1));
		editText.setHint(activity.getString(R.string.txt_hint_set_position_edit_text));
		Button buttonOk = (Button) dialog.findViewById(R.id.button_ok);
		buttonOk.setOnClickListener(new MoveVideoListener(activity, editText, object, i, i1, dialog));
		ImageButton buttonBack = (ImageButton) dialog.findViewById(R.id.imagebutton_back);
		buttonBack.setOnClickListener(new ChangePositionBackClickListener(activity, dialog));
		
		dialog.show();
	}
	
	/**
	 * The dialog is kept in the shared playlistVideosDialog field so other listeners can dismiss it;
	 * opening another dialog through this field replaces the reference.
	 */
	static void showPlaylistVideosDialog(MainActivity activity, PlaylistObject object) {
		// The dialog stays in the shared field, so listeners such as DismissLoginListener can
		// close it.
		activity.playlistVideosDialog = new Dialog(activity, R.style.styledialogholo);
		activity.playlistVideosDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.playlistVideosDialog.setCanceledOnTouchOutside(true);
		activity.playlistVideosDialog.setCancelable(true);
		
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.layout_list_videos_of_playlist, null, false);
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		activity.playlistVideosDialog.setContentView(contentView, param);
		
		WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display vDisplay = windowManager.getDefaultDisplay();
		activity.playlistVideosDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, (int) (vDisplay.getHeight() * 0.8f));
		
		ProgressBar progressBar = (ProgressBar) activity.playlistVideosDialog.findViewById(R.id.progressBar_loading_youtube);
		ImageButton reloadButton = (ImageButton) activity.playlistVideosDialog.findViewById(R.id.youtube_imageview_reload_video_playlist);
		// This layout is shared with the SD card list, whose left reverse button, progress bar and
		// reload button are hidden here.
		activity.playlistVideosDialog.findViewById(R.id.youtube_reverse_playlist_left).setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		reloadButton.setVisibility(View.GONE);
		
		TextView titleView = (TextView) activity.playlistVideosDialog.findViewById(R.id.textview_playlist_name);
		titleView.setText(object.getmNamePlayList());
		ImageButton buttonBack = (ImageButton) activity.playlistVideosDialog.findViewById(R.id.imagebutton_back);
		titleView.setText(object.getmNamePlayList());
		buttonBack.setOnClickListener(new DismissLoginListener(activity));
		activity.playlistVideosDialog.findViewById(R.id.youtube_reverse_playlist_right)
				.setOnClickListener(new ReverseListListener(activity));
		
		activity.playlistVideosListView = (ListView) activity.playlistVideosDialog.findViewById(R.id.listview_listvideo_playlist);
		// drawerAdapter lists the playlist's videos, and the delete listener receives the playlist
		// object it acts on.
		activity.drawerAdapter = new VideoListAdapter(activity, object.getList_videos(), 2);
		activity.drawerAdapter.setDeleteListener(new PlaylistVideoDeleteListener(activity, object));
		activity.playlistVideosListView.setAdapter(activity.drawerAdapter);
		activity.playlistVideosListView.setOnItemClickListener(new QuickActionItemClickListener(activity));
		
		activity.playlistVideosDialog.show();
	}
	
	/**
	 * context owns the dialog window, while activity supplies services and the playlist manager. A
	 * tap on a playlist adds track through AddVideoToPlaylistListener.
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
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, (int) (vDisplay.getHeight() * 0.8f));
		
		ImageButton buttonBack = (ImageButton) dialog.findViewById(R.id.imagebutton_back);
		buttonBack.setOnClickListener(new AddToPlaylistBackClickListener(activity, dialog));
		
		ListView listView = (ListView) dialog.findViewById(R.id.listview_list_playlist);
		
		ImageButton addNew = (ImageButton) dialog.findViewById(R.id.imageview_add_new_playlist);
		addNew.setOnClickListener(new InvokeAndDismissListener(activity, dialog));
		
		// menuAdapter lists the same playlists as playlistManager.
		activity.menuAdapter = new PlaylistSimpleAdapter(activity, activity.playlistManager.getAll_playlist());
		listView.setAdapter(activity.menuAdapter);
		listView.setOnItemClickListener(new AddVideoToPlaylistListener(activity, track, dialog));
		
		listView.setOnTouchListener(new HideKeyboardTouchListener(activity));
		
		dialog.show();
	}
	
	
	/**
	 * Asks whether the video goes into a local playlist or a YouTube playlist. The YouTube path
	 * uses uiController, which initControlPlaylistTab creates.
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
  		
  		// The YouTube button's label is HTML from resources.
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
				AppUtils.hideKeyboard(MainActivity.this);
				dialog.dismiss();
			}
		});

  		dialog.show();
	}

    View containerView;
    CheckBox autoPlayCheckBox;
    View controlsPanel;
    ImageButton verticalMuteButton;
    public int currentState = 0;
    ListView playlistListView2;
    VideoTitleAdapter playlistAdapter2;
    TextView timeTextView;
    /**
     * Errors in a row for the current video. playVideo retries until this reaches 3, then shows
     * the error and resets it to 0.
     */
    int errorCount = 0;

    // Plays currentVideo once the Playing tab's views exist; before that, initControlTabPlaying
    // starts it because the caller has set isLoading
    final void showVideo(StreamOption stream) {
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoURI(Uri.parse(stream.getUrl()));
    }

    /**
     * Device files are played by path rather than by URI.
     */
    final void playLocalFile(String path) {
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoPath(path);
    }

    /**
     * Stops the player after a playback error, before the next video is tried.
     */
    final void resetPlayer() {
        // Safe to call before the Playing page exists, since a null view is skipped.
        if (videoView != null)
            videoView.stopPlayback();
    }

    /**
     * Plays the next video: a local playlist follows its repeat and shuffle options, other
     * playback takes the search result after the current one.
     */
    final void playNextVideo() {
        // Local playback goes through onPlaybackCompleted, so repeat and shuffle apply; other
        // playback steps one row forward.
        if (isLocalVideo())
            onPlaybackCompleted(this);
        else
            playAdjacentVideo(1);
    }

    /**
     * Steps one row back in the same list that playAdjacentVideo uses.
     */
    final void playPreviousVideo() {
        playAdjacentVideo(-1);
    }

    private void playAdjacentVideo(int step) {
        // Finds currentVideo in the active list by equality and steps from there. If it is
        // missing, indexOf gives -1, so a forward step plays index 0 and a backward step, -2, does
        // nothing. A step past either end does nothing.
        ArrayList<VideoData> videos = isLocalVideo() ? currentPlaylist.getList_videos() : videoAdapter.videos;
        int index = videos.indexOf(currentVideo) + step;
        if (index < 0 || index >= videos.size())
            return;
        // For a local playlist, both playlist indexes move to the new row before it plays.
        if (isLocalVideo()) {
            currentPlaylist.setIndexCurrentPlayingVideo(index);
            currentPlaylist.setRealCurrentIndexPlayVideo(index);
        }
        playVideo(videos.get(index), false);
    }

    /**
     * page is not read; the video plays only once the Playing page has created videoView.
     */
    final void playCurrentVideo(int page) {
        if (videoView != null)
            playVideo(currentVideo, false);
    }

    public final void playVideo(VideoData selectedVideo, final boolean newPlaylist) {
        // Device files go to LoadVideoTask through startLoadingVideo; everything else goes through
        // the stream lookup below.
        if (selectedVideo != null) {
            if (selectedVideo.isSDCardVideo())
                startLoadingVideo(selectedVideo, newPlaylist);
            else {
                // The old video's resume position is saved only when the id changes, and before
                // the player is released below, while the position can still be read.
                if ((currentVideo == null || (currentVideo != null
                        && !currentVideo.getVideo_Id().equals(selectedVideo.getVideo_Id()))))
                    saveResumeInBackground();

                setDropDownVisible(false);

                AppUtils.updateBanner(MainActivity.this, bannerAd, videoView, viewPager, true);
                // Lets the panel load related videos for the new video.
                YouTubePanelController.canLoadRelated = true;
                // Closes the related-videos drawer so the player can be seen.
                if (menuDrawer != null) {
                    int drawerState = menuDrawer.getDrawerState();
                    if (drawerState == MenuDrawer.STATE_OPEN || drawerState == MenuDrawer.STATE_OPENING)
                        menuDrawer.closeMenu();
                }
                if (this.favoriteButton != null) {
                    favoriteButton.setImageDrawable(getResources().getDrawable(R.drawable.nowplaying_favorite_button));
                }
                // Each remote video started here is added to history.
                addToHistory(selectedVideo);
                // Selecting tab 4 on the indicator moves the pager to the Playing page.
                tabIndicator.setCurrentTab(4);
                try {
                    // The previous player is released before a new source is set; a failure here
                    // is ignored.
                    if (videoView != null) {
                        videoView.release();
                        videoView.destroyDrawingCache();
                        System.gc();
                    }
                } catch (Exception e) {
                }

                if (bottomPanelView != null && !bottomPanelView.isShown()) {
                    bottomPanelView.setVisibility(View.VISIBLE);
                }
                if (mediaController != null)
                    mediaController.setFileName(selectedVideo.getTitle());
                // Extras of the launching intent may change the status texts just before they are
                // shown.
                loadIntentMessages();
                // This window flag keeps the screen on while the video loads and plays.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                this.loadingProgressBar.bringToFront();
                this.loadingProgressBar.setVisibility(View.VISIBLE);
                this.errorText.bringToFront();
                this.errorText.setVisibility(View.VISIBLE);
                this.errorText.setText(initMessage);
                // The id gets a ytv scheme and is split back into scheme and path. For id abc123
                // the scheme-specific part is //abc123, which loses its leading slashes and leaves
                // abc123 for VideoIdSource.
                String mediaURL = selectedVideo.getVideo_Id();
                this.currentVideo = selectedVideo;
                this.currentVideoId = mediaURL;
                Uri mediaURI = Uri.parse("ytv://" + mediaURL);
                if (mediaURI == null)
                    Toast.makeText(this, "No video", Toast.LENGTH_SHORT).show();
                String scheme = mediaURI.getScheme();
                String dataPath = mediaURI.getEncodedSchemeSpecificPart();
                if (dataPath == null)
                    Toast.makeText(this, "No video", Toast.LENGTH_SHORT).show();
                if (dataPath.startsWith("//")) {
                    if (dataPath.length() > 2) {
                        dataPath = dataPath.substring(2);
                    } else {
                        Toast.makeText(this, "No video", Toast.LENGTH_SHORT).show();
                    }
                }
                VideoSource media = null;
                // The scheme picks the source type: ytpl a playlist, ytv a video id, file a local
                // path.
                if (scheme != null && scheme.equalsIgnoreCase("ytpl"))
                    media = new PlaylistSource(dataPath);
                else if (scheme != null && scheme.equalsIgnoreCase("ytv"))
                    media = new VideoIdSource(dataPath);
                else if (scheme != null && scheme.equalsIgnoreCase("file"))
                    media = new LocalFileSource(dataPath);
                if (media == null)
                    Toast.makeText(this, "No video", Toast.LENGTH_SHORT).show();
                // A running lookup is cancelled so its late result cannot replace the new video.
                if (loadTask != null) {
                    if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                        loadTask.cancel(true);
                    }
                }
                // The more-videos list starts hidden for each new video.
                moreButton.setImageResource(R.drawable.ic_action_morevideo);
                playlistListView2.setVisibility(View.GONE);
                // For a local playlist picked fresh (newPlaylist false) the title list is rebuilt
                // from currentPlaylist. A tap on a row sets both playlist indexes and plays that
                // row with newPlaylist true, which only refreshes the list.
                if (isLocalVideo() && !newPlaylist) {
                    playlistAdapter2 = new VideoTitleAdapter(this, currentPlaylist.getList_videos(), false);
                    playlistListView2.setAdapter(playlistAdapter2);
                    playlistListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0,
                                                View view, int position, long id) {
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
                // The button shows pause because playback is about to start.
                playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.nowplaying_pause_button));
                // Shows the playlist controls for local playback and the add button otherwise.
                updateActionButtons();
                // An error retries the same video until errorCount reaches 3. The fourth error in
                // a row shows the message, resets the count and keeps the controls up for an hour,
                // so three errors lead to three retries.
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer player, int arg1, int arg2) {
                        // Retry the same video a few times before showing the error
                        if (errorCount >= 3) {
                            String msgError = instance.getString(R.string.VideoView_error_text_unknown) + " type of error: " + arg1 + " extra code:" + arg2;
                            // Integer.MIN_VALUE as the extra code gets its own message.
                            if (arg2 == Integer.MIN_VALUE)
                                msgError = instance.getString(R.string.media_error_too_long);
                            loadingProgressBar.setVisibility(View.GONE);
                            errorText.setVisibility(View.VISIBLE);
                            errorText.setText(msgError);
                            errorCount = 0;
                            Toast.makeText(MainActivity.this, "ERROR on MediaPlayer from device system!!!" + "Msg: " + arg1 + " extra:" + arg2, Toast.LENGTH_SHORT).show();
                            AppUtils.updateBanner(MainActivity.this, bannerAd, videoView, viewPager, true);
                            showLandscapeControls(3600000);
                        } else {
                            errorCount++;
                            playVideo(currentVideo, newPlaylist);
                        }
                        return false;
                    }
                });
                // A new PlayVideoTask resolves the source built above; its result drives the rest
                // of playback.
                loadTask = (PlayVideoTask) new PlayVideoTask().execute(media);
            }
        }
    }

    void setDropDownVisible(boolean visible) {
        // Shows or hides the quality label once the Playing page has bound it.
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
        // The label and its popup appear only when the resolved media lists at least one format;
        // otherwise the label hides.
        if (activity.qualityTextView != null && activity.currentMedia != null && activity.currentMedia.getFormats() != null
                && activity.currentMedia.getFormats().size() > 0) {
            activity.setDropDownVisible(true);
            activity.qualityTextView.setText(activity.currentMedia.getSelected().getLabel());
            activity.qualityTextView.setOnClickListener(new QualityMenuClickListener(activity));
            activity.dropDownPopup = new DropDownPopup(activity);
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            for (StreamOption stream : activity.currentMedia.getFormats()) {
                // One row per stream, with its icon hidden; a tap switches through
                // StreamOptionClickListener.
                ViewGroup item = (ViewGroup) activity.dropDownPopup.inflater.inflate(R.layout.drop_down_list_item, null);
                item.findViewById(R.id.icon).setVisibility(View.GONE);
                ((TextView) item.findViewById(R.id.description)).setText(stream.getLabel());
                layout.addView(item);
                item.setOnClickListener(new StreamOptionClickListener(activity, stream));
            }
            Drawable drawable = activity.getResources().getDrawable(R.color.md__background);
            activity.dropDownPopup.setBackgroundDrawable(drawable);
            activity.dropDownPopup.setContentView(layout);
            return;
        }
        if (activity.qualityTextView != null) {
            activity.qualityTextView.setVisibility(View.GONE);
        }
    }

    // Puts the navigation back once playback is stopped or moved to a popout window
    static void onPlaybackStopped(MainActivity activity) {
        AppUtils.updateViewVisibility(activity, activity.tabIndicator, activity.bottomBar, activity.landscapeAnchor, activity.bannerAd);
    }

    // Decides what plays next when the current video ends, by the playlist's repeat and shuffle options
    static void onPlaybackCompleted(MainActivity activity) {
        // The banner updates first, then one branch runs: continuePlayback replays a remote video,
        // a local playlist follows its repeat and shuffle options, and anything else restores the
        // navigation.
        AppUtils.updateBanner(activity, activity.bannerAd, activity.videoView, activity.viewPager, true);
        if (activity.continuePlayback && !activity.isLocalVideo()) {
            AppUtils.updateBanner(activity, activity.bannerAd, activity.videoView, activity.viewPager, false);
            activity.videoView.start();
        } else if (activity.isLocalVideo()) {
            PlaylistObject playlist = activity.currentPlaylist;
            int repeatOption = playlist.getRepeatOption();
            int shuffleOption = playlist.getShuffleOption();
            int currentIndex = playlist.getIndexCurrentPlayingVideo();
            // REPEAT_ONE restarts the same video in the same player.
            if (repeatOption == PlaylistObject.REPEAT_ONE) {
                activity.videoView.start();
                AppUtils.updateBanner(activity, activity.bannerAd, activity.videoView, activity.viewPager, false);
            } else if (repeatOption == PlaylistObject.REPEAT_LIST) {
                if (shuffleOption == PlaylistObject.SHUFFLE_OFF) {
                    // Wraps around: at index 4 of 5 the next is (4 + 1) % 5 = 0.
                    int nextIndex = (currentIndex + 1) % playlist.getmTotalVideos();
                    playlist.setIndexCurrentPlayingVideo(nextIndex);
                    playlist.setRealCurrentIndexPlayVideo(nextIndex);
                    activity.playVideo(playlist.getList_videos().get(nextIndex), true);
                } else {
                    // In shuffle mode the next slot is mapped to a real index. If that real index
                    // equals the real index that just played, one more slot is skipped so
                    // the same video does not play twice in a row. For example, after real index 2
                    // with total 5, slot 3 mapping to 2 is skipped and slot 4 is used.
                    int nextIndex = currentIndex + 1;
                    int shuffleIndex = nextIndex % playlist.getmTotalVideos();
                    int realIndex = playlist.getRealIndexFromIndexOfArrayListShuffle(shuffleIndex);
                    if (realIndex == playlist.getRealCurrentIndexPlayVideo()) {
                        shuffleIndex = (nextIndex + 1) % playlist.getmTotalVideos();
                        realIndex = playlist.getRealIndexFromIndexOfArrayListShuffle(shuffleIndex);
                    }
                    playlist.setIndexCurrentPlayingVideo(shuffleIndex);
                    playlist.setRealCurrentIndexPlayVideo(realIndex);
                    activity.playVideo(playlist.getList_videos().get(realIndex), true);
                }
            } else if (repeatOption == PlaylistObject.REPEAT_OFF) {
                // REPEAT_OFF stops at the end, where the next slot wraps to 0. With 5 videos at
                // slot 4, (4 + 1) % 5 = 0 and nothing more plays.
                int nextIndex = currentIndex + 1;
                int shuffleIndex = nextIndex % playlist.getmTotalVideos();
                if (shuffleIndex > 0) {
                    if (shuffleOption == PlaylistObject.SHUFFLE_OFF) {
                        playlist.setIndexCurrentPlayingVideo(shuffleIndex);
                        playlist.setRealCurrentIndexPlayVideo(shuffleIndex);
                        activity.playVideo(playlist.getList_videos().get(shuffleIndex), true);
                    } else {
                        int realIndex = playlist.getRealIndexFromIndexOfArrayListShuffle(shuffleIndex);
                        if (realIndex == playlist.getRealCurrentIndexPlayVideo()) {
                            shuffleIndex = (nextIndex + 1) % playlist.getmTotalVideos();
                            // A skip past the last slot ends the list as well.
                            if (shuffleIndex == 0)
                                return;
                            realIndex = playlist.getRealIndexFromIndexOfArrayListShuffle(shuffleIndex);
                        }
                        playlist.setIndexCurrentPlayingVideo(shuffleIndex);
                        playlist.setRealCurrentIndexPlayVideo(realIndex);
                        activity.playVideo(playlist.getList_videos().get(realIndex), true);
                    }
                }
            }
        } else {
            // Remote playback that does not repeat brings back the tab indicator, bars and banner.
            AppUtils.updateViewVisibility(activity, activity.tabIndicator, activity.bottomBar, activity.landscapeAnchor, activity.bannerAd);
            if (activity.menuDrawer != null && activity.menuDrawer.getDrawerState() == MenuDrawer.STATE_CLOSED) {
                activity.viewPager.getCurrentItem();
            }
        }
    }

    // Switches to another stream, keeping the current playback position
    static void switchStream(MainActivity activity, StreamOption stream) {
        // The position is read before the new URI replaces the stream and is then sought to; the
        // completion listener is set again for the new source.
        int currentPosition = activity.videoView.getCurrentPosition();
        activity.videoView.setVisibility(View.VISIBLE);
        activity.videoView.setVideoURI(Uri.parse(stream.getUrl()));
        activity.videoView.seekTo(currentPosition);
        activity.videoView.setOnCompletionListener(new PlaybackCompletionListener(activity));
    }

    static void switchStreamPath(MainActivity activity, String path) {
        // Same as switchStream, for a file path.
        int currentPosition = activity.videoView.getCurrentPosition();
        activity.videoView.setVisibility(View.VISIBLE);
        activity.videoView.setVideoPath(path);
        activity.videoView.seekTo(currentPosition);
        activity.videoView.setOnCompletionListener(new StreamPathCompletionListener(activity));
    }

    void applyPlaylistOptions(PlaylistObject playlistObject) {
        // The buttons show the playlist's stored options.
        setRepeatImage(playlistObject.getRepeatOption());
        setShuffleImage(playlistObject.getShuffleOption());

    }

    final void loadIntentMessages() {
        Intent intent = getIntent();
        String msg;
        // Each extra replaces its text only when it is present.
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
     * mute button and the volume bar.
     */
    private void applyFullscreenLayout() {
        // The video fills its parent only while the Playing page is current; the bars and lists
        // below change in every case.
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
            // ABOVE with 0 clears the old rule before the bar is pinned to the top.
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
            // The first call clears the ABOVE rule and the second anchors the controller above the
            // playlist controls.
            rp.addRule(RelativeLayout.ABOVE, 0);
            rp.addRule(RelativeLayout.ABOVE, R.id.layout_playlist_control);
            mediaController.setLayoutParams(rp);
        }
        if (controlsPanel != null) {
            controlsPanel.setVisibility(View.GONE);
        }
        if (muteButton != null) {
            muteButton.setVisibility(View.VISIBLE);
        }
        if (volumeSeekBar != null)
            volumeSeekBar.setVisibility(View.VISIBLE);
    }

    private void applyWindowedLayout() {
        // The reverse of applyFullscreenLayout: the video wraps its height, the bar sits above the
        // playlist controls, the list keeps a 150 dp bottom margin, and the vertical volume panel
        // replaces the mute button and bar.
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
        if (muteButton != null) {
            muteButton.setVisibility(View.GONE);
        }
        if (volumeSeekBar != null)
            volumeSeekBar.setVisibility(View.GONE);
    }

    private void updateVolumeControls() {
        try {
            // Reads the music stream volume and mirrors it on both volume bars, the mute icons and
            // the number label. All five views must be bound, so before the Playing page exists
            // only the AudioManager is fetched.
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (volumeSeekBar != null && muteButton != null
                    && verticalMuteButton != null && verticalSeekBar != null
                    && timeTextView != null) {
                volumeSeekBar.setMax(maxVolume);
                volumeSeekBar.setProgress(currentVolume);
                // maxVolume is kept for the mute button, which brings the volume back to a third
                // of it.
                this.maxVolume = maxVolume;
                if (currentVolume <= 0) {
                    muteButton.setImageResource(R.drawable.ic_lock_silent_mode);
                    verticalMuteButton.setImageResource(R.drawable.ic_lock_silent_mode);
                } else {
                    muteButton.setImageResource(R.drawable.ic_lock_silent_mode_off);
                    verticalMuteButton.setImageResource(R.drawable.ic_lock_silent_mode_off);
                }
                verticalSeekBar.setMax(maxVolume);
                verticalSeekBar.setProgress(currentVolume);
                timeTextView.setText(String.valueOf(currentVolume));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void hideLoadingIndicators(MainActivity activity) {
        // Clears the status overlay once playback is ready and brings the overlay panel back.
        activity.loadingProgressBar.setVisibility(View.GONE);
        activity.errorText.setVisibility(View.GONE);
        if (activity.bottomPanelView != null && !activity.bottomPanelView.isShown()) {
            activity.bottomPanelView.setVisibility(View.VISIBLE);
        }
    }

    public final void showControlsForOrientation() {
        // Shows the bars again after a hide; in landscape the indicator follows the hide setting.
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

    public final void refreshControlVisibility() {
        // In landscape on the Playing page the indicator and both bars are hidden; in portrait
        // both bars are shown. Other cases change nothing.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (this.viewPager.getCurrentItem() == 4) {
                this.tabIndicator.setVisibility(View.GONE);
                if (this.landscapeAnchor != null) {
                    this.landscapeAnchor.setVisibility(View.GONE);
                }
                if (this.bottomBar != null) {
                    this.bottomBar.setVisibility(View.GONE);
                    return;
                }
                return;
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (this.landscapeAnchor != null && !this.landscapeAnchor.isShown()) {
                this.landscapeAnchor.setVisibility(View.VISIBLE);
            }
            if (this.bottomBar != null && !this.bottomBar.isShown()) {
                this.bottomBar.setVisibility(View.VISIBLE);
            }
        }
    }

	ImageButton fastForwardButton;
	ImageButton facebookShareButton;
	ImageButton floatingWindowButton;
	ImageButton shuffleButton;
	ImageButton addToPlaylistButton;
	ImageButton stopButton;
	ImageButton shareGplusButton;
	ImageButton emailButton;
	ListView videoListView;
	public int pendingIndex = 0;
	/**
	 * Repeat flag for playback outside a playlist; when set, a finished video starts again in
	 * onPlaybackCompleted.
	 */
	public boolean continuePlayback = false;
	/**
	 * -1 until updateVolumeControls reads the stream maximum. The mute button restores maxVolume /
	 * 3, rounded down, so 15 gives 5.
	 */
	protected int maxVolume = -1;
	/**
	 * Position captured by onPause and onStop; set to -1 when playback moves to a popout.
	 */
	public int pausedPosition = 0;
	public boolean isLoadingHistory = false;

	private final class StringHolder {
		public String value;

		public StringHolder(String value) {
			this.value = value;
		}
	}

	/**
	 * Binds the Playing page's controls and listeners. The whole body is in one try, so a failure
	 * part way leaves the later controls unbound, with only a log.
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
				muteButton = (ImageButton) rootView.findViewById(R.id.btn_sound_onoff);
				volumeSeekBar = (SeekBar) rootView.findViewById(R.id.now_playing_seekbar_volume);
				controlsPanel = rootView.findViewById(R.id.layout_vertical_seekbar_volume);

				verticalMuteButton = (ImageButton) rootView.findViewById(R.id.btn_sound_onoff_vertical);
				verticalSeekBar = (VerticalSeekBar) rootView.findViewById(R.id.vertical_colume_control);
				timeTextView = (TextView) rootView.findViewById(R.id.txt_value_volume);
				rewindButton = (ImageButton) rootView.findViewById(R.id.nowplaying_btn_rewind);
				facebookShareButton = (ImageButton) rootView.findViewById(R.id.nowplaying_btn_share_facebook);
				shareGplusButton = (ImageButton) rootView.findViewById(R.id.nowplaying_btn_share_gplus);
				floatingWindowButton = (ImageButton) rootView.findViewById(R.id.nowplaying_btn_floating);
				stopButton = (ImageButton) rootView.findViewById(R.id.nowplaying_btn_stop);
				emailButton = (ImageButton) rootView.findViewById(R.id.btn_save_playlist_local);
				qualityTextView = (TextView) rootView.findViewById(R.id.spinner_quality_option);

				final View imageViewOpenLocal = rootView.findViewById(R.id.imageview_open_local);
				imageViewOpenLocal.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						showSdCardVideosDialog();
					}
				});

				// The quality label stays hidden until updateQualityMenu finds formats, and the
				// save button until updateActionButtons allows it.
				qualityTextView.setVisibility(View.GONE);
				emailButton.setVisibility(View.GONE);
				// Tapping the status text opens the list of videos on the device.
				errorText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						showSdCardVideosDialog();
					}
				});

				// Needs the volume views found above, so it runs after them.
				updateVolumeControls();

				favoriteButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Only a remote video can be added to favorites from here; the toast text
						// is fixed English instead of addFavoriteGuide.
						if (currentVideo != null && !currentVideo.isSDCardVideo()) {
							favoriteButton.setImageResource(R.drawable.favourites_selected_yellow);
							addToFavorites(currentVideo);
							Toast.makeText(MainActivity.this, "This Video Add To Your Favorite", Toast.LENGTH_SHORT)
									.show();
						}

					}

				});

				muteButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// At volume 0 a tap unmutes and sets a third of maxVolume; otherwise it
						// mutes the stream without changing its level.
						audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
						if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
							audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
							audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 3,
									AudioManager.FLAG_PLAY_SOUND);
							muteButton.setImageResource(R.drawable.ic_lock_silent_mode_off);
						} else {
							audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
							muteButton.setImageResource(R.drawable.ic_lock_silent_mode);
						}
					}
				});
				// While dragging, the controls stay up for an hour; letting go restarts their
				// timer and unmutes. Each progress change sets the stream volume directly.
				volumeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar arg0) {
						if (mediaController != null) {
							mediaController.showControls();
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
							muteButton.setImageResource(R.drawable.ic_lock_silent_mode);
						} else {
							muteButton.setImageResource(R.drawable.ic_lock_silent_mode_off);
						}
					}
				});

				verticalMuteButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The vertical mute button shows or hides the vertical volume panel and
						// hides the player controls.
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
							mediaController.showControls();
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
							verticalMuteButton.setImageResource(R.drawable.ic_lock_silent_mode);
						} else {
							verticalMuteButton.setImageResource(R.drawable.ic_lock_silent_mode_off);
						}
						timeTextView.setText(String.valueOf(progress));
					}
				});

				// The vertical volume panel shows for three seconds when the page is built.
				showControls(3000);
				playPauseButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// With a known duration, the controller toggles play and pause and the
						// icon follows. With a negative duration and neither the spinner nor the
						// status text showing, the controller is dropped and the current video is
						// loaded again.
						if (videoView != null) {
							if (mediaController != null) {
								if (videoView != null && videoView.getDuration() > 0) {
									mediaController.togglePlayPause();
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
								// Both seek buttons need canSeekForward and a known duration;
								// rewind uses the same test.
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
						MainActivity.doNothing();
						shareOnFacebook(false);

					}
				});
				// google plus share
				shareGplusButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Remote videos share their watch link; device files share the app
						// instead.
						if (currentVideo != null && !currentVideo.isSDCardVideo()) {
							shareVideo(currentVideo);
						} else {
							shareApp();
						}
					}
				});
				floatingWindowButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (currentVideo != null) {

							// A local playlist goes to the popout with both indexes set to the
							// real index now playing; other videos pass a null playlist.
							if (isLocalVideo()) {

								WidgetsWindow.currentPlaylist = currentPlaylist;
								int currentPlayVideoIndex = currentPlaylist.getRealCurrentIndexPlayVideo();
								WidgetsWindow.currentPlaylist.setIndexCurrentPlayingVideo(currentPlayVideoIndex);
								WidgetsWindow.currentPlaylist.setRealCurrentIndexPlayVideo(currentPlayVideoIndex);

							} else {
								WidgetsWindow.currentPlaylist = null;
							}

							MainActivity.doNothing();
							MainActivity.doNothing();
							MainActivity.doNothing();
							WidgetsWindow.currentVideo = currentVideo;

							// Records the position before stopPlayback, because the position is
							// not available once playback stops. currentVideo is then cleared and
							// pausedPosition set to -1 so this screen no longer treats the video as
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
								pausedPosition = -1;
								isLoadingHistory = true;
							}
							// History records the popped-out video, read from WidgetsWindow
							// because currentVideo was just cleared.
							addToHistory(WidgetsWindow.currentVideo);

							// Reuses the open popout window's id if one exists, otherwise 0.
							int appWidgetId = 0;
							if (WidgetsWindow.instance != null) {
								appWidgetId = WidgetsWindow.instance.getWindowId();
							}

							CheckWin.show(MainActivity.this, WidgetsWindow.class, appWidgetId);

							// Brings back the navigation now that this screen no longer plays.
							MainActivity.onPlaybackStopped(MainActivity.this);

						}

					}
				});
				// stop playback
				stopButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (currentVideo != null) {
							try {
								// Dropping the controller makes the next playback build a new one.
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
				shuffleButton = (ImageButton) rootView.findViewById(R.id.btn_shuffle);
				addToPlaylistButton = (ImageButton) rootView.findViewById(R.id.btn_add_to_playlist);
				playlistListView2 = (ListView) rootView.findViewById(R.id.playing_listview_listvideo_playlist);

				playlistListView2.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// While the list is pressed it stays open for 360 s; letting go sets the
						// usual three-second hide.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							showMoreMenuFor(360000);
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							showMoreMenuFor(3000);
						}

						return false;
					}
				});

				moreButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The more button applies only to local playback.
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
						// Local playlists cycle off, list, one and back to off. Other playback
						// toggles continuePlayback and shows the repeat-one or no-repeat icon for
						// it.
						if (isLocalVideo()) {
							int repeatButtonOptionChanged = currentPlaylist.getRepeatOption();
							if (repeatButtonOptionChanged == PlaylistObject.REPEAT_OFF) {
								repeatButtonOptionChanged = PlaylistObject.REPEAT_LIST;
							} else if (repeatButtonOptionChanged == PlaylistObject.REPEAT_LIST) {
								repeatButtonOptionChanged = PlaylistObject.REPEAT_ONE;
							} else if (repeatButtonOptionChanged == PlaylistObject.REPEAT_ONE) {
								repeatButtonOptionChanged = PlaylistObject.REPEAT_OFF;
							}
							currentPlaylist.setRepeatOption(repeatButtonOptionChanged);
							setRepeatImage(repeatButtonOptionChanged);
						} else {
							continuePlayback = !continuePlayback;
							if (continuePlayback) {
								setRepeatImage(PlaylistObject.REPEAT_ONE);
							} else {
								setRepeatImage(PlaylistObject.REPEAT_OFF);
							}
						}

					}
				});
				// shuffle toggles between 5 (off) and 4 (on)
				shuffleButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Shuffle applies only to local playback and flips between the two
						// options.
						if (isLocalVideo()) {
							int shuffleButtonOptionChanged = currentPlaylist.getShuffleOption();

							if (shuffleButtonOptionChanged == PlaylistObject.SHUFFLE_OFF) {
								shuffleButtonOptionChanged = PlaylistObject.SHUFFLE_ON;
							} else {
								shuffleButtonOptionChanged = PlaylistObject.SHUFFLE_OFF;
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

						// Asks whether currentVideo goes into a local or a YouTube playlist.
						showSourceChooser(MainActivity.this, currentVideo);

					}
				});

				// The touch listeners below swap pressed and released icons and return false, so
				// the click listeners still run.
				rewindButton.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							rewindButton.setImageResource(R.drawable.btn_rewind_off);
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							rewindButton.setImageResource(R.drawable.btn_rewind_on);
						}
						return false;
					}
				});

				muteButton.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
								muteButton.setImageResource(R.drawable.ic_lock_silent_mode_off);
							} else {
								muteButton.setImageResource(R.drawable.ic_lock_silent_mode);
							}
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
								muteButton.setImageResource(R.drawable.ic_lock_silent_mode);
							} else {
								muteButton.setImageResource(R.drawable.ic_lock_silent_mode_off);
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
				floatingWindowButton.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							floatingWindowButton.setImageResource(R.drawable.nowplaying_floating_window_off);
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							floatingWindowButton.setImageResource(R.drawable.nowplaying_floating_window_on);
						}
						return false;
					}
				});
				repeatButton.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							// The pressed icon is the gray version of the current repeat state.
							if (isLocalVideo()) {
								int repeatButtonOptionChanged = currentPlaylist.getRepeatOption();
								if (repeatButtonOptionChanged == PlaylistObject.REPEAT_OFF) {
									repeatButton.setImageResource(R.drawable.nowplaying_norepeat_gray);
								} else if (repeatButtonOptionChanged == PlaylistObject.REPEAT_LIST) {
									repeatButton.setImageResource(R.drawable.nowplaying_repeat_gray);
								} else if (repeatButtonOptionChanged == PlaylistObject.REPEAT_ONE) {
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
								if (repeatButtonOptionChanged == PlaylistObject.REPEAT_OFF) {
									repeatButton.setImageResource(R.drawable.nowplaying_norepeat);
								} else if (repeatButtonOptionChanged == PlaylistObject.REPEAT_LIST) {
									repeatButton.setImageResource(R.drawable.nowplaying_repeat);
								} else if (repeatButtonOptionChanged == PlaylistObject.REPEAT_ONE) {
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
				shuffleButton.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							if (isLocalVideo()) {
								int shuffleButtonOptionChanged = currentPlaylist.getShuffleOption();

								if (shuffleButtonOptionChanged == PlaylistObject.SHUFFLE_OFF) {
									shuffleButton.setImageResource(R.drawable.nowplaying_shuffleoff_gray);
								} else {
									shuffleButton.setImageResource(R.drawable.nowplaying_shuffleon_gray);
								}
							}

						} else if (event.getAction() == MotionEvent.ACTION_UP) {

							if (isLocalVideo()) {
								int shuffleButtonOptionChanged = currentPlaylist.getShuffleOption();

								if (shuffleButtonOptionChanged == PlaylistObject.SHUFFLE_OFF) {
									shuffleButton.setImageResource(R.drawable.nowplaying_shuffleoff);
								} else {
									shuffleButton.setImageResource(R.drawable.nowplaying_shuffleon);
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
				stopButton.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							stopButton.setImageResource(R.drawable.nowplaying_stop_off);
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							stopButton.setImageResource(R.drawable.nowplaying_playback_stop);
						}
						return false;
					}
				});
				shareGplusButton.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							shareGplusButton.setImageResource(R.drawable.nowplaying_share_googleplus_off);
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							shareGplusButton.setImageResource(R.drawable.nowplaying_share_googleplus_on);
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

				// A video asked for before this page existed (isLoading) starts now that videoView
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

	private void setRepeatImage(int repeatOption) {
		// Chooses the repeat icon for the given playlist repeat option; other values leave it
		// unchanged.
		if (repeatOption == PlaylistObject.REPEAT_OFF) {
			repeatButton.setImageResource(R.drawable.nowplaying_norepeat);
		} else if (repeatOption == PlaylistObject.REPEAT_LIST) {
			repeatButton.setImageResource(R.drawable.nowplaying_repeat);
		} else if (repeatOption == PlaylistObject.REPEAT_ONE) {
			repeatButton.setImageResource(R.drawable.nowplaying_repeat_once);
		}
	}

	private void setShuffleImage(int shuffleOption) {
		// Any value other than SHUFFLE_OFF shows the shuffle-on icon.
		if (shuffleOption == PlaylistObject.SHUFFLE_OFF) {
			shuffleButton.setImageResource(R.drawable.nowplaying_shuffleoff);
		} else {
			shuffleButton.setImageResource(R.drawable.nowplaying_shuffleon);
		}
	}

	ListView playlistListView3;
	public int viewMode = 0;
	public boolean canSave = false;

	/**
	 * Message 3 anchors the controls again after a rotation; message 4 shows the resume prompt
	 * after onRestart.
	 */
	private Handler controlHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				anchorControls();
				break;
			case 4:
				restorePlayback();
				break;
			}
		}
	};

	/**
	 * Set by onPause or onStop when playback had passed 0 ms; restorePlayback shows the resume
	 * prompt and clears it.
	 */
	boolean playbackInterrupted = false;

	/**
	 * 112 hides the more-videos list after its timeout; 123 shows it.
	 */
	private Handler controlHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 112:
				hideMoreMenu();
				break;
			case 123:
				showMoreMenu();
				break;
			}
		}
	};

	/**
	 * True while showMoreMenuFor has the list open; hideMoreMenu hides the list only when it is
	 * set.
	 */
	private boolean isSeeking = false;

	/**
	 * Whether a tab-indicator hide is pending: scheduleHideOverlay sets it and hideTabIndicator
	 * clears it.
	 */
	private boolean isBuffering = false;
	/**
	 * The three Google+ share arguments, kept so onConnected can replay a share that waited for
	 * sign-in.
	 */
	String pageLabelOne;
	String pageLabelTwo;
	String pageLabelThree;

	public final void setStatusText(String text) {
		try {
			// The status view may not be bound yet; a failure is only logged.
			errorText.setText(text);
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "Error updating video status!", e);
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Called when a configuration change does not recreate the activity. The controls hide
		// first, the layout switches, and scheduleAnchor anchors them again after one second.
		super.onConfigurationChanged(newConfig);
		if (mediaController != null) {
			mediaController.hide();
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			applyFullscreenLayout();
			scheduleAnchor();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (hideBottomIndicator) {
				tabIndicator.setVisibility(View.GONE);
			} else {
				tabIndicator.setVisibility(View.VISIBLE);
			}
			applyWindowedLayout();
			scheduleAnchor();
			if (landscapeAnchor != null) {
				landscapeAnchor.setVisibility(View.VISIBLE);
			}
			if (bottomBar != null) {
				bottomBar.setVisibility(View.VISIBLE);
			}
		}
		// Phones hide the indicator after three seconds; other layouts after an hour.
		if (AppUtils.isPhoneLayout(MainActivity.this)) {
			scheduleHideOverlay(3000);
		} else {
			scheduleHideOverlay(60 * 60 * 1000);
		}
		AppUtils.updateBanner(MainActivity.this, bannerAd,
				videoView, viewPager, false);
		updateVolumeControls();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Message 4 with a 1 ms delay makes restorePlayback run after the restart callbacks
		// return.
		controlHandler.sendMessageDelayed(
				controlHandler.obtainMessage(4), 1);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The auto-guide setting is turned off and saved on the first resume that finds it on.
		if (autoShowGuideSetting == 1) {
			autoShowGuideSetting = 0;
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("tubenowsettingautoshowguide", 0);
			editor.commit();
		}
		startAppAd.onResume();
	}
	public final void restorePlayback() {
		// Shows the resume prompt over a paused video. The flag clears whether or not the prompt
		// appeared, so it shows at most once per interruption.
		if (videoView != null) {
			if (playbackInterrupted) {
				try {
					if (!videoView.isPlaying()
							&& loadingProgressBar != null
							&& errorText != null
							&& bottomPanelView != null) {
						loadingProgressBar.setVisibility(View.VISIBLE);
						errorText.setVisibility(View.VISIBLE);
						bottomPanelView.setVisibility(View.VISIBLE);
						loadingProgressBar.bringToFront();
						errorText.bringToFront();
						errorText.setText(R.string.txt_pause_resume_video);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			playbackInterrupted = false;
		}
	}

	public final void anchorControls() {
		// In landscape the controller anchors to the whole playing layout, in portrait to the
		// volume bar; it shows only on the Playing page.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (mediaController != null && landscapeAnchor != null
					&& controlsLayout != null) {
				mediaController.setAnchorView(controlsLayout);
			}
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (mediaController != null && bottomBar != null)
				mediaController.setAnchorView(bottomBar);
		}
		if (mediaController != null && viewPager.getCurrentItem() == 4) {
			mediaController.showControls();
		}
	}

	private void scheduleAnchor() {
		// One second after a rotation, the controls are anchored to the new layout.
		controlHandler.sendMessageDelayed(
				controlHandler.obtainMessage(3), 1000);
	}

	/**
	 * The resume data is saved before super.onPause(). The playback position is recorded in
	 * pausedPosition.
	 */
	@Override
	protected void onPause() {
		saveResumeInBackground();
		super.onPause();
		if (videoView != null) {
			// Only a position past 0 counts as an interruption for restorePlayback to report.
			pausedPosition = videoView.getCurrentPosition();
			if (pausedPosition > 0) {
				playbackInterrupted = true;
				try {
					if (videoView.canPause()) {
                        videoView.pause();
                        if (playPauseButton != null)
						playPauseButton.setImageDrawable(getResources()
								.getDrawable(
										R.drawable.nowplaying_play_button));
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		startAppAd.onPause();
	}

	/**
	 * Parses the suggestion entries out of an XML response.
	 */
	static ArrayList<String> parseSuggestions(String res) {
		// Each suggestion element's first attribute value becomes one entry, in document order; on
		// a parse error, the entries read so far are returned. Two suggestion tags give a
		// two-entry list.
		ArrayList<String> outdata = new ArrayList<String>();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(res));
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = null;
				if (eventType == XmlPullParser.START_TAG) {
					name = xpp.getName();
				}
				if (name != null && name.equalsIgnoreCase("suggestion")) {
					String sug = xpp.getAttributeValue(0);
					outdata.add(sug);
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return outdata;
	}


	private void toggleListVisibility(boolean forceHide) {
		// Flips the favorites toolbar and the adapter's selection mode together, and forceHide
		// true hides both. favoriteAdapter must be loaded whenever the toolbar view exists.
		if (favoriteTabLayout != null) {
			boolean shouldEnable = favoriteTabLayout.getVisibility() == View.VISIBLE ? false : true;
			if (forceHide) {
				shouldEnable = false;
			}
			favoriteAdapter.selectionEnabled = shouldEnable;
			if (shouldEnable) {
				favoriteTabLayout.setVisibility(View.VISIBLE);
			} else {
				favoriteTabLayout.setVisibility(View.GONE);
			}
			favoriteAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key acts on the current page: History and Favorites toggle their toolbars,
		// Playing opens the SD card list, Search opens or closes the left menu, and Playlist opens
		// or closes the YouTube drawer. It still returns false.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (viewPager != null && viewPager.getCurrentItem() == 2) {
				toggleHistoryVisibility(false);
			} else if (viewPager != null && viewPager.getCurrentItem() == 1) {
				toggleListVisibility(false);
			} else if (viewPager != null && viewPager.getCurrentItem() == 4) {
				showSdCardVideosDialog();
			} else if (viewPager != null && viewPager.getCurrentItem() == 0) {
				int menuState = leftMenu.getDrawerState();
				if (menuState == MenuDrawer.STATE_OPEN || menuState == MenuDrawer.STATE_OPENING) {
					leftMenu.closeMenu();
				} else if (menuState == MenuDrawer.STATE_CLOSED) {
					leftMenu.openMenu(true);
				}
			}
			if (viewPager != null && viewPager.getCurrentItem() == 3
					&& slidingDrawer != null) {
				if (slidingDrawer.isOpened()) {
					slidingDrawer.close();
				} else {
					slidingDrawer.open();
				}
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back closes the first open thing in this order: left menu, history toolbar,
			// favorites toolbar, suggestions, hidden search list, YouTube drawer and more-videos
			// list. Only after that does the exit check run.
			int menuState = leftMenu.getDrawerState();
			if (menuState == MenuDrawer.STATE_OPEN || menuState == MenuDrawer.STATE_OPENING) {
				leftMenu.closeMenu();
			} else if (viewPager != null && viewPager.getCurrentItem() == 2
					&& containerView.getVisibility() == View.VISIBLE) {
				toggleHistoryVisibility(true);
			} else if (viewPager != null && viewPager.getCurrentItem() == 1
					&& favoriteTabLayout.getVisibility() == View.VISIBLE) {
				toggleListVisibility(true);
			} else if (suggestionListView != null && suggestionListView.isShown()) {
				suggestionListView.setVisibility(View.GONE);
				closeSearchButton.setVisibility(View.GONE);
			} else if (searchResultsListView != null && !searchResultsListView.isShown()) {
				showSearchResultsList();
			} else if (viewPager != null && viewPager.getCurrentItem() == 3
					&& slidingDrawer != null && slidingDrawer.isOpened()) {
				slidingDrawer.close();
			} else if (viewPager != null && viewPager.getCurrentItem() == 4
					&& playlistListView2 != null && playlistListView2.isShown()) {
				hideMoreMenu();
			} else {
				// Back must be pressed twice within two seconds to exit.
				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					// Compares this press's down time with the last toast time. Presses 1500 ms
					// apart exit; 2500 ms apart show the toast again.
					if (event.getDownTime()-lastBackPressTime < 2000) {
						startAppAd.onBackPressed();
						finish();
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.double_click_exit), Toast.LENGTH_SHORT).show();
						lastBackPressTime = event.getEventTime();
					}
					handled = true;
					break;
				}
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void showSearchResultsList() {
		// Hides the other lists and shows the search results on top.
		if (playlistListView3 != null) {
			playlistListView3.setVisibility(View.GONE);
		}
		if (favoriteListView != null) {
			favoriteListView.setVisibility(View.GONE);
		}
		if (suggestionListView != null) {
			suggestionListView.setVisibility(View.GONE);
		}
		if (searchResultsListView != null) {
			searchResultsListView.setVisibility(View.VISIBLE);
			searchResultsListView.bringToFront();
		}
	}

	static void setAllHistoryChecked(MainActivity activity, boolean checked) {
		// Marks every history row for deleteCheckedHistory, or clears the marks.
		if (activity.historyAdapter != null) {
			if (activity.historyAdapter.videos != null) {
				for (int i = 0; i < activity.historyAdapter.videos.size(); i++) {
					activity.historyAdapter.videos.get(i).mStateCheck = checked ? 1 : 0;
				}
			}
			activity.historyAdapter.notifyDataSetChanged();
		}
	}

	static void deleteFavoriteAt(MainActivity activity, int position) {
		// In database mode the row is removed from the store and the whole list is loaded again
		// into the adapter. Otherwise the serialized list drops the video and, if that worked, the
		// adapter does too and the list is saved.
		if (AppConfig.useDatabase) {
			activity.historyStore.removeFavorite(activity.favoriteAdapter.getVideo(position));
			ArrayList<VideoData> list = activity.getFavoriteVideos();
			activity.favoriteAdapter.clear();
			for (int i = 0; i < list.size(); i++) {
				activity.favoriteAdapter.add(list.get(i));
			}
			activity.favoriteAdapter.notifyDataSetChanged();
			System.gc();
			return;
		}
		VideoData data = activity.favoriteAdapter.getVideo(position);
		if (activity.favoriteList2.deleteVideo(data)) {
			activity.favoriteAdapter.remove(data);
			activity.favoriteAdapter.notifyDataSetChanged();
			System.gc();
			activity.saveFavoritesInBackground();
		}
	}

	static void deleteHistoryAt(MainActivity activity, int position) {
		// Same as deleteFavoriteAt, for history.
		if (AppConfig.useDatabase) {
			activity.historyStore.removeHistory(activity.historyAdapter.getVideo(position));
			ArrayList<VideoData> list = activity.getHistoryVideos();
			activity.historyAdapter.clear();
			for (int i = 0; i < list.size(); i++) {
				activity.historyAdapter.add(list.get(i));
			}
			activity.historyAdapter.notifyDataSetChanged();
		} else {
			VideoData data = activity.historyAdapter.getVideo(position);
			if (activity.historyList2.deleteVideo(data)) {
				activity.historyAdapter.remove(data);
				activity.historyAdapter.notifyDataSetChanged();
				System.gc();
				activity.saveHistoryInBackground();
			}
		}
		System.gc();
	}

	static void deleteCheckedFavorites(MainActivity activity) {
		int i = 0;
		// Runs only while the Favorites page is showing.
		if (activity.viewPager != null && activity.viewPager.getCurrentItem() == 1) {
			if (activity.favoriteAdapter != null) {
				for (int index = 0; index < activity.favoriteAdapter.videos.size(); index++) {
					if (activity.favoriteAdapter.videos.get(index).mStateCheck == 1) {
						if (AppConfig.useDatabase) {
							activity.historyStore.removeFavorite(activity.favoriteAdapter.getVideo(index));
						} else if (activity.favoriteList2 != null) {
							VideoData data = activity.favoriteAdapter.getVideo(index);
							DebugTrace.log();
							activity.favoriteList2.deleteVideo(data);
							DebugTrace.log();
							// After a delete in serialized mode the index steps back one, so the
							// same position is examined again.
							index--;
						}
					}
				}
			}
			if (!AppConfig.useDatabase) {
				activity.saveFavoritesInBackground();
			} else {
				// Database mode loads the whole list again after the loop.
				ArrayList<VideoData> list = activity.getFavoriteVideos();
				activity.favoriteAdapter.clear();
				for (; i < list.size(); i++) {
					activity.favoriteAdapter.add(list.get(i));
				}
			}
			activity.favoriteAdapter.notifyDataSetChanged();
		}
		System.gc();
	}

	static void deleteCheckedHistory(MainActivity activity) {
		int i = 0;
		// The history version of deleteCheckedFavorites, run only while the History page is
		// showing.
		if (activity.viewPager != null && activity.viewPager.getCurrentItem() == 2) {
			if (activity.historyAdapter != null) {
				for (int index = 0; index < activity.historyAdapter.videos.size(); index++) {
					if (activity.historyAdapter.videos.get(index).mStateCheck == 1) {
						if (AppConfig.useDatabase) {
							activity.historyStore.removeHistory(activity.historyAdapter.getVideo(index));
						} else if (activity.historyList2 != null) {
							activity.historyList2.deleteVideo(activity.historyAdapter.getVideo(index));
							index--;
						}
					}
				}
			}
			if (!AppConfig.useDatabase) {
				activity.saveHistoryInBackground();
			} else {
				ArrayList<VideoData> list = activity.getHistoryVideos();
				activity.historyAdapter.clear();
				for (; i < list.size(); i++) {
					activity.historyAdapter.add(list.get(i));
				}
			}
			activity.historyAdapter.notifyDataSetChanged();
		}
		System.gc();
	}

	private void toggleHistoryVisibility(boolean forceHide) {
		// Flips the history toolbar and the adapter's selection mode; forceHide true hides both.
		if (containerView != null) {
			boolean shouldEnable = containerView.getVisibility() == View.VISIBLE ? false : true;
			if (forceHide) {
				shouldEnable = false;
			}
			historyAdapter.selectionEnabled = shouldEnable;
			if (shouldEnable) {
				containerView.setVisibility(View.VISIBLE);
			} else {
				containerView.setVisibility(View.GONE);
			}
			historyAdapter.notifyDataSetChanged();
		}
	}

	static void showSearchFailedDialog(MainActivity activity) {
		// Shown when a search returned nothing and there is no network; its text is HTML from
		// resources.
		final Dialog dialog = new Dialog(activity, R.style.styledialogholo);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_help);
		((TextView) dialog.findViewById(R.id.textView_inforhelp))
				.setText(Html.fromHtml(activity.getString(R.string.search_failed)));
		dialog.setCanceledOnTouchOutside(true);
		dialog.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.textView_termuse_condition).setVisibility(View.GONE);
		dialog.show();
	}

	static void uncheckAll(RadioButton... radioBtns) {
		// Unchecks every button passed in; the settings dialog uses it to keep radio choices
		// exclusive.
		int size = radioBtns.length;
		for (int i = 0; i < size; i++) {
			radioBtns[i].setChecked(false);
		}
	}

	/**
	 * The hint shown when a quick-action menu sends a video to a popout window.
	 */
	final void showPlayOnWindowGuide(String label) {
		// The guide text comes first, then the label on its own line.
		showToast(windowModeGuide + "\n" + label);
	}

	public final void setCurrentVideo(VideoData vid) {
		// Makes vid the Facebook share target and starts the share, which opens a login first when
		// needed; a null vid does nothing.
		if (vid != null) {
			facebookVideo = vid;
			shareOnFacebook(false);
		}
	}

	public static void doNothing() {
	}

	public final void showToast(final String text) {
		// A long toast on the application context.
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
	}

	public final void hideMoreMenu() {
		// Hides the list only if showMoreMenuFor opened it; the icon resets in both cases.
		if (playlistListView2 != null) {
			if (isSeeking) {
				playlistListView2.setVisibility(View.GONE);
				isSeeking = false;
			}
			isSeeking = false;
			moreButton.setImageResource(R.drawable.ic_action_morevideo);
		}
	}
	public final void showMoreMenu() {
		// Opens the more-videos list with the usual three-second hide.
		showMoreMenuFor(3000);
	}

	public final void showMoreMenuFor(final int duration) {
		// A duration of 0 keeps the list open with no timer; any other value replaces the pending
		// hide. Needs the Playing page's list and more button.
		playlistListView2.setVisibility(View.VISIBLE);
		playlistListView2.bringToFront();
		if (duration != 0) {
			controlHandler2.removeMessages(112);
			controlHandler2.sendMessageDelayed(
					controlHandler2.obtainMessage(112), duration);
		}
		isSeeking = true;
		moreButton.setImageResource(R.drawable.ic_action_morevideo1);
	}
	public final boolean isLocalVideo() {
		// True when playlistIndex is 0 or more, isPlaylistNotLocal is set, or currentVideo is a
		// device file. The playlist controls, resume keys and saved instance state follow this
		// test.
		return playlistIndex >= 0 || isPlaylistNotLocal ||
				(currentVideo != null && currentVideo.isSDCardVideo());
	}

	final void saveFavoritesInBackground() {
		// Writes favoriteList2 through DataStore on a new thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				DataStore.saveFavorites(favoriteList2);
			}
		}).start();
	}

	final void saveHistoryInBackground() {
		// Writes historyList2 through DataStore on a new thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				DataStore.saveHistory(historyList2);
			}
		}).start();
	}

	public final void scheduleHideOverlay(int delay) {
		// Shows the indicator per the hide setting unless a hide is already pending, then posts
		// the hide after delay. While a hide is pending, only delays up to 5000 ms replace it, so
		// a delay of 3600000 does not push back a pending three-second hide. A delay of 0 posts
		// nothing but still marks a hide as pending.
		if (tabIndicator != null) {
			if (!isBuffering) {
				if (hideBottomIndicator) {
					tabIndicator.setVisibility(View.GONE);
				} else {
					tabIndicator.setVisibility(View.VISIBLE);
				}
			}
			if (delay <= 5000 || !isBuffering) {
				if (delay != 0) {
					overlayHandler.removeMessages(1);
					overlayHandler.sendMessageDelayed(
							overlayHandler.obtainMessage(1), delay);
				}
				isBuffering = true;
			}
		}
	}

	static void hideTabIndicator(MainActivity activity) {
		// Runs from overlayHandler message 1 and clears the pending flag so the next schedule can
		// post again.
		if (activity.tabIndicator != null) {
			activity.tabIndicator.setVisibility(View.GONE);
			activity.isBuffering = false;
		}
	}

	@Override
	public void onAccessRevoked(ConnectionResult result) {
		// After a revoke, a failed result forces a disconnect, and in both cases a connect
		// follows, so the sign-in display updates through the callbacks.
		if (!result.isSuccess()) {
			plusClient.disconnect();
		}
		plusClient.connect();
	}

	@Override
	public void onConnected(Bundle bundle) {
		// Shows the person's display name, or a fallback string, and replays a pending share when
		// shareOnGplus set isPaused.
		DebugTrace.log();
		String displayName;
		if (plusClient.getCurrentPerson() != null) {
			displayName = plusClient.getCurrentPerson().getDisplayName();
		} else {
			displayName = getString(R.string.unknown_person);
		}
		accountName = displayName;
		if (signInStatusText != null) {
			String status = getString(R.string.signed_in_status, displayName);
			signInStatusText.setText(Html.fromHtml(status));
		}
		connecting = true;
		if (isPaused) {
			shareOnGplus(pageLabelOne, pageLabelTwo, pageLabelThree);
		}
		isPaused = false;
		updateSignInUi(true);
	}

	static void showSavePlaylistDialog(final MainActivity activity, final PlaylistObject playlist) {
		// Saving adds the playlist to playlistManager, writes it, makes it the playing local
		// playlist by index, and hides the save button through updateActionButtons.
		final Dialog dialog = new Dialog(activity, R.style.styledialogholo);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_confirm_action);
		dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
		TextView contentView = (TextView)dialog.findViewById(R.id.textview_body_content);
		contentView.setTextColor(activity.getResources().getColor(R.color.abs__background_holo_dark));
		contentView.setText(String.format(activity.getString(R.string.alert_save_as_local_playlist), playlist.getmNamePlayList()));
		Button btOK = (Button)dialog.findViewById(R.id.button_ok);
		btOK.setText(R.string.txt_command_save);
		btOK.setOnClickListener(new View.OnClickListener()
    	{
	    	@Override
	    	public void onClick(View v) {
	    		activity.playlistManager.addPlaylistItem(playlist);
				activity.refreshCache();
				{
					activity.canSave = false;
					activity.playlistIndex = activity.playlistManager.getAll_playlist().indexOf(playlist);
					Toast.makeText(activity.getApplicationContext(), R.string.msg_added_local_video_playlist, Toast.LENGTH_SHORT).show();
					activity.updateActionButtons();
				}
	    		dialog.cancel();
	    	}
    	});
		Button btnCancel= (Button)dialog.findViewById(R.id.button_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener()
    	{
	    	@Override
	    	public void onClick(View v) {
	    		dialog.cancel();
	    	}
    	});
        ImageButton btnClose=(ImageButton)dialog.findViewById(R.id.imagebutton_back);
        btnClose.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View arg0) {
        		dialog.cancel();
        	}});
		dialog.show();
	}

	final void updateActionButtons() {
		// Local playback shows the more and shuffle buttons, and the save button when canSave is
		// set; other playback shows only add to playlist. Needs the Playing page's buttons.
		if (isLocalVideo()) {
			moreButton.setVisibility(View.VISIBLE);
			shuffleButton.setVisibility(View.VISIBLE);
			addToPlaylistButton.setVisibility(View.GONE);
			if (canSave) {
				emailButton.setVisibility(View.VISIBLE);
				emailButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (currentPlaylist != null) {
							showSavePlaylistDialog(MainActivity.this, currentPlaylist);
						}
					}
				});
			} else {
				emailButton.setVisibility(View.GONE);
			}
		} else {
			moreButton.setVisibility(View.GONE);
			shuffleButton.setVisibility(View.GONE);
			addToPlaylistButton.setVisibility(View.VISIBLE);
			emailButton.setVisibility(View.GONE);
		}

	}
	ListView searchResultsListView;
	/**
	 * A one-time Facebook share target; shareOnFacebook uses and clears it.
	 */
	VideoData facebookVideo;


	public int pageIndex = 0;

	/* Request code used to resolve a failed connection. */
	private static final int SIGN_IN_REQUEST_CODE = 150;

	/* Request code of the Google Play services error dialog. */
	private static final int RC_SIGN_IN = 151;

	/**
	 * onActivityResult only logs a non-OK result for this code.
	 */
	private static final int SHARE_REQUEST_CODE = 152;

	/**
	 * what codes for controlsHandler.
	 */
	private static final int MSG_HIDE_CONTROLS = 145;
	private static final int MSG_HIDE_CONTROLS_DELAY = 146;
	private static final int MSG_HIDE_SEEK_BAR_DELAY = 148;


	@Override
	public void onDisconnected() {
		// Connects again at once and shows the signed-out state until onConnected or
		// onConnectionFailed arrives.
		DebugTrace.log();
		plusClient.connect();
		connecting = false;
		updateSignInUi(false);
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		DebugTrace.log();

		// The result is kept so sign-in can launch its resolution later.
		connectionResult = result;
		updateSignInUi(false);
	}
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog id 1 reports Google Play services problems: null when the services are available,
		// their own error dialog when recoverable, with RC_SIGN_IN as its request code, and a
		// generic alert otherwise.
		if (id != 1) {
			return super.onCreateDialog(id);
		}

		int errorStatus = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (errorStatus == ConnectionResult.SUCCESS) {
			return null;
		}

		if (GooglePlayServicesUtil.isUserRecoverableError(errorStatus)) {
			return GooglePlayServicesUtil.getErrorDialog(errorStatus, this,
					RC_SIGN_IN);
		}

		return new AlertDialog.Builder(this)
				.setMessage(R.string.plus_generic_error).setCancelable(true)
				.create();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the disconnect in onStop.
		plusClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (videoView != null) {
			// The position is read before pausing so it can be restored later; playbackInterrupted
			// is set only when playback had actually advanced.
			pausedPosition = videoView.getCurrentPosition();
			if (pausedPosition > 0) {
				playbackInterrupted = true;
				try {
					if (videoView.canPause()) {
						videoView.pause();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Paired with the connect in onStart.
		plusClient.disconnect();
	}

	/**
	 * Starts resolving the last failed connection so the user can pick a
	 * Google account to sign in with.
	 */
	public final void startSignIn() {
		// With no failure result to resolve, only the status text and spinner change; the
		// connection already started reports back through onConnected or onConnectionFailed.
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != com.google.android.gms.common.ConnectionResult.SUCCESS) {
			showDialog(1);
		} else {
			try {
				if (signInStatusText != null) {
					signInStatusText.setText(getString(R.string.signing_in_status));
					signInStatusText.setVisibility(View.VISIBLE);
				}
				if (infoProgressBar != null) {
					infoProgressBar.setVisibility(View.VISIBLE);
				}
				if (connectionResult != null) {
					connectionResult.startResolutionForResult(this,
							SIGN_IN_REQUEST_CODE);
				}
			} catch (IntentSender.SendIntentException e) {
				// Fetch a new result to start.
				plusClient.connect();
			}
		}
	}
	
	public final void signOut() {
		DebugTrace.log();
		// Clears the default account and connects again at once, which leads back through
		// onConnected or onConnectionFailed.
		if (plusClient.isConnected()) {
			connecting = false;
			plusClient.clearDefaultAccount();
			plusClient.disconnect();
			plusClient.connect();
		}
	}

	public final void revokeAccess() {
		// Does nothing unless connected; onAccessRevoked receives the result.
		if (plusClient.isConnected()) {
			plusClient.revokeAccessAndDisconnect(this);
		}
	}
	
	private void updateSignInUi(boolean signedIn) {
		// Signed in: hides the sign-in button and shows logout, revoke and the account name.
		// Signed out: with no failure result it shows a loading state; with one it shows the
		// sign-in button and a not-logged-in text.
		if (signedIn) {
			if (signInButton != null) {
				signInButton.setVisibility(View.GONE);
			}
			if (logoutGplusLabel != null) {
				logoutGplusLabel.setVisibility(View.VISIBLE);
			}
			if (signInStatusText != null) {
				signInStatusText.setVisibility(View.VISIBLE);
				String label = getString(R.string.signed_in_status, accountName);
				Spanned span = Html.fromHtml(label);
				signInStatusText.setText(span);
			}
			if (infoProgressBar != null) {
				infoProgressBar.setVisibility(View.GONE);
			}
			if (revokeGplusLabel != null) {
				revokeGplusLabel.setVisibility(View.VISIBLE);
			}
		} else {
			if (connectionResult == null) {
				DebugTrace.log();
				if (signInButton != null) {
					signInButton.setVisibility(View.GONE);
				}
				if (signInStatusText != null) {
					signInStatusText.setText(getString(R.string.loading_status));
					signInStatusText.setVisibility(View.VISIBLE);
				}
				if (infoProgressBar != null) {
					infoProgressBar.setVisibility(View.VISIBLE);
				}
			} else {

				DebugTrace.log();
				if (signInButton != null) {
					signInButton.setVisibility(View.VISIBLE);
				}

				if (signInStatusText != null) {
					signInStatusText.setText("Not Log in");
					signInStatusText.setVisibility(View.VISIBLE);
				}
				if (infoProgressBar != null) {
					infoProgressBar.setVisibility(View.GONE);
				}
			}

			if (logoutGplusLabel != null) {
				logoutGplusLabel.setVisibility(View.GONE);
			}

			if (revokeGplusLabel != null) {
				revokeGplusLabel.setVisibility(View.GONE);
			}
		}
	}

	public final void shareVideo(VideoData video) {
		if (video != null) {

			// The watch URL is built from the id, and the deep-link id is "?v=" followed by the
			// id.
			String share_url = AppUtils.buildWatchUrl(video.getVideo_Id());
			shareOnGplus(share_url, "?v=" + video.getVideo_Id(),
					getString(R.string.content_share_gplus_video));
		}
	}

	public final void shareApp() {

		// Shares the app's store page with the app's own deep-link path.
		String share_url = "https://play.google.com/store/apps/details?id=com.playtube.music";
		shareOnGplus(share_url, "/store/apps/details?id=com.playtube.music",
				getString(R.string.content_share_app_plus));
	}

	private void shareOnGplus(String page1, String page2, String page3) {

		// The arguments are stored first so onConnected can replay the share after sign-in. The
		// call-to-action link adds "/?view=true" to the content URL, and its label is the
		// deep-link id with the same ending.
		this.pageLabelOne = page1;
		this.pageLabelTwo = page2;
		this.pageLabelThree = page3;
		if (plusClient == null || !plusClient.isConnected()) {
			// Share again once signed in
			isPaused = true;
			startSignIn();
		} else {
			isPaused = false;
			if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != com.google.android.gms.common.ConnectionResult.SUCCESS) {
				showDialog(1);
			} else {

				final Uri uri = Uri.parse(pageLabelOne + "/?view=true");
				final String label = pageLabelTwo + "/?view=true";
				final PlusShare.Builder plusShareBuilder = new PlusShare.Builder(this,
						plusClient);
				plusShareBuilder.addCallToAction("VIEW_ITEM", uri, label);
				plusShareBuilder.setContentUrl(Uri.parse(pageLabelOne));
				plusShareBuilder
						.setContentDeepLinkId(pageLabelTwo, null, null, null);
				plusShareBuilder.setText(pageLabelThree);

				startActivityForResult(plusShareBuilder.getIntent(), SHARE_REQUEST_CODE);
			}
		}
	}

	public final void hideSeekBar() {
		// Runs from controlsHandler after the delay that showControls set.
		if (verticalSeekBar != null) {
			verticalSeekBar.setVisibility(View.GONE);
			if (timeTextView != null) {
				timeTextView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Row last tapped in the SD card list, read by the SD card choice listeners.
	 */
	int sdCardRowIndex = -1;

	// Shows the vertical seek bar in portrait; hides it again after ms if ms != 0
	public final void showControls(int ms) {

		// Only portrait shows the vertical volume panel; landscape changes nothing.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (verticalSeekBar != null) {
				verticalSeekBar.setVisibility(View.VISIBLE);
				if (timeTextView != null) {
					timeTextView.setVisibility(View.VISIBLE);
				}
			}

			if (ms != 0) {
				controlsHandler.removeMessages(MSG_HIDE_SEEK_BAR_DELAY);
				controlsHandler.sendMessageDelayed(
						controlsHandler.obtainMessage(MSG_HIDE_SEEK_BAR_DELAY),
						ms);
			}
		}

	}

	public final void hideControls() {
		// Runs from controlsHandler after showLandscapeControls' delay.
		refreshControlVisibility();
	}

	public final void hideControlsDelayed() {
		showLandscapeControls(3000);
	}

	// Shows the landscape controls; hides them again after ms if ms != 0
	public final void showLandscapeControls(int ms) {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (bottomBar != null && !bottomBar.isShown()) {
				bottomBar.setVisibility(View.VISIBLE);
			}

			if (landscapeAnchor != null && !landscapeAnchor.isShown()) {
				landscapeAnchor.setVisibility(View.VISIBLE);
			}

			if (ms != 0) {
				controlsHandler.removeMessages(MSG_HIDE_CONTROLS);
				controlsHandler.sendMessageDelayed(
						controlsHandler.obtainMessage(MSG_HIDE_CONTROLS),
						ms);
			}

			AppUtils.updateBanner(this, bannerAd, videoView, viewPager, false);
		}
	}

	final void toggleControls() {

		// Hides the vertical panel and its label when shown; otherwise shows them for three
		// seconds.
		if (verticalSeekBar != null) {
			if (verticalSeekBar.isShown()) {
				verticalSeekBar.setVisibility(View.GONE);
				timeTextView.setVisibility(View.GONE);
			} else {
				showControls(3000);
			}
		}
	}

	public final synchronized void saveResumePosition(String videoID, String usev) {

		// Moves the key to a new entry by removing and putting it again. Over 5000 entries, one
		// key from the iterator is dropped; a HashMap keeps no insertion order, so that key is not
		// the oldest. The lock is the activity, shared with removeResumePosition.
		HashMap<String, String> params = extraParams;
		if (params.containsKey(videoID)) {
			params.remove(videoID);
		}
		if (params.size() > 5000) {
			Iterator<String> p = params.keySet().iterator();
			String s = p.next();
			if (s != null) {
				params.remove(s);
			}
		}
		params.put(videoID, usev);
		DataStore.savePlayPosition(extraParams);
	}

	public final synchronized void removeResumePosition(HashMap<String, String> params,
			String videoID) {
		// Saves extraParams after removing from params; every caller in this class passes
		// extraParams.
		if (params != null) {
			if (params.containsKey(videoID) == true) {
				params.remove(videoID);
				DataStore.savePlayPosition(extraParams);
			}
		}
	}

	static void saveResumeState(MainActivity ac) {
		// For a local playlist it stores "videoId,position" under the playlist key. Then, as for
		// remote videos, it keeps the per-video position only past 5 s and more than 3 s before
		// the end: at 4000 ms the entry is removed, at 60000 ms of 200000 it is saved.
		try {
			if (ac.isLocalVideo() && ac.currentPlaylist != null) {
				if (ac.currentVideo != null
						&& ac.videoView != null) {

					// Playlists without a proper id are stored by name
					String tmp = ac.currentPlaylist.getmPlaylistID();
					if (tmp == null || tmp.length() < 5) {
						tmp = ac.currentPlaylist.getmNamePlayList();
					}
					ac.saveResumePosition(
							tmp,
							ac.currentVideo.getVideo_Id() + ","
									+ ac.videoView
											.getCurrentPosition());
				}
				if (ac.currentVideo != null
						&& ac.videoView != null) {

					if (ac.videoView.getCurrentPosition() > 5000
							&& (ac.videoView.getDuration() - ac.videoView
									.getCurrentPosition() > 3000)) {
						ac.saveResumePosition(
								ac.currentVideo.getVideo_Id(),
								ac.videoView.getCurrentPosition()
										+ "");
					} else {
						ac.removeResumePosition(ac.extraParams,
								ac.currentVideo.getVideo_Id());
					}
				}
			} else {
				if (ac.currentVideo != null
						&& ac.videoView != null) {

					if (ac.videoView.getCurrentPosition() > 5000
							&& ac.videoView.getDuration()
									- ac.videoView
											.getCurrentPosition() > 3000) {
						ac.saveResumePosition(
								ac.currentVideo.getVideo_Id(),
								ac.videoView.getCurrentPosition()
										+ "");
					} else {
						ac.removeResumePosition(ac.extraParams,
								ac.currentVideo.getVideo_Id());
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Keeps a position only past the first 5 s and more than 3 s before the end
	public final void saveResumeIfNeeded(final String videoID,
			final String currentTime, final String duration) {

		// This runs on its own thread; extraParams, a plain HashMap, is changed and saved only
		// under the activity's lock, in saveResumePosition and removeResumePosition.
		new Thread(new Runnable() {

			// 6000 ms of 10000 is saved; 8000 of 10000 is within 3 s of the end and is removed;
			// text that does not parse changes nothing.
			@Override
			public void run() {
				try {
					long dur = Long.parseLong(duration);
					long tim = Long.parseLong(currentTime);
					if (tim > 5000 && dur - tim > 3000) {
						saveResumePosition(videoID, currentTime);
					} else {
						removeResumePosition(extraParams, videoID);
					}
				} catch (Exception e) {
				}
			}
		}).start();

	}

	// Saves on the caller's thread, so the position is read before the caller releases the view
	final void saveResumeInBackground() {
		// Runs only once a media controller exists, that is after PlayVideoTask has wired a
		// stream.
		if (mediaController != null) {
			saveResumeState(MainActivity.this);
		}
	}

	static void runBackgroundTask(MainActivity activity) {
		// Runs SavePlayPositionRunnable on a new thread.
		new Thread(new SavePlayPositionRunnable(activity)).start();
	}

	private final void showSdCardVideosDialog() {
		// The dialog is built on the first call and only shown again afterwards, so its list stays
		// as loaded until the refresh button is tapped.
		if (infoDialog != null) {
			infoDialog.show();
		} else {

			// mFormatter writes into mFormatBuilder, and formatDuration clears the builder before
			// each use, so both must exist before loadSdCardVideos runs.
			mFormatBuilder = new StringBuilder();
			mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
			infoDialog = new Dialog(this, R.style.styledialogholo);
			infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			infoDialog.setCanceledOnTouchOutside(true);
			infoDialog.setCancelable(true);
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = mInflater.inflate(
					R.layout.layout_list_videos_of_playlist, null, false);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			infoDialog.setContentView(v, layoutParams);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			infoDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (display.getHeight() * 0.8f));
			final ProgressBar progressBar = (ProgressBar) infoDialog
					.findViewById(R.id.progressBar_loading_youtube);
			final ImageButton imgbtn_refresh_yoytube = (ImageButton) infoDialog
					.findViewById(R.id.youtube_imageview_reload_video_playlist);
			final TextView txtview_message_youtube = (TextView) infoDialog
					.findViewById(R.id.text_alert_no_video_found);
			View imgv_reverse = infoDialog
					.findViewById(R.id.youtube_reverse_playlist_right);
			imgv_reverse.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			imgbtn_refresh_yoytube.setVisibility(View.VISIBLE);
			View imgv_reverse_left = infoDialog
					.findViewById(R.id.youtube_reverse_playlist_left);
			imgv_reverse_left.setVisibility(View.VISIBLE);
			// The left reverse button flips the order of the device list in place.
			imgv_reverse_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (sideAdapter != null && sideAdapter.videos != null) {
						Collections.reverse(sideAdapter.videos);
						sideAdapter.notifyDataSetChanged();
					}
				}
			});
			TextView txtview_playlist_name = (TextView) infoDialog
					.findViewById(R.id.textview_playlist_name);
			txtview_playlist_name.setText(getString(R.string.txt_menu_text_sdcard));
			ImageButton imagebutton_back = (ImageButton) infoDialog
					.findViewById(R.id.imagebutton_back);
			imagebutton_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					infoDialog.dismiss();

				}
			});
			playlistListView4 = (ListView) infoDialog
					.findViewById(R.id.listview_listvideo_playlist);

			// Run directly on the calling thread, not started
			final Thread thread_playlist = new Thread(new Runnable() {

				@Override
				public void run() {
					progressBar.setVisibility(View.VISIBLE);
					imgbtn_refresh_yoytube.setVisibility(View.GONE);
					sideAdapter = new VideoListAdapter(MainActivity.this,
							loadSdCardVideos(), 3);
					playlistListView4.setAdapter(sideAdapter);
					sideAdapter.notifyDataSetChanged();
					progressBar.setVisibility(View.GONE);
					imgbtn_refresh_yoytube.setVisibility(View.VISIBLE);
					// An empty result shows the no-video message in place of the list.
					if (sideAdapter.videos.size() == 0) {
						txtview_message_youtube.setVisibility(View.VISIBLE);
						txtview_message_youtube.setText(getString(R.string.error_no_video_phone));
					} else {
						txtview_message_youtube.setVisibility(View.GONE);
					}

				}
			});
			thread_playlist.run();
			imgbtn_refresh_yoytube.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Refresh empties the adapter, then the loader runs again and sets a new
					// sideAdapter.
					if (sideAdapter != null) {
						sideAdapter.clear();
						sideAdapter.notifyDataSetChanged();
						thread_playlist.run();
					}
				}
			});
			playlistListView4
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int pos, long id) {

							// Stores the row for the SD card choice dialog, which opens anchored
							// to it.
							sdCardRowIndex = pos;
							videoDialog.setAnchor(view);
							videoDialog.show();
						}
					});
			infoDialog.show();
		}
	}

	ListView playlistListView4;
	VideoListAdapter sideAdapter;
	Dialog infoDialog;
	StringBuilder mFormatBuilder;
	Formatter mFormatter;

	// Lists the videos in the device's external media store
	private ArrayList<VideoData> loadSdCardVideos() {
		// Queries the external video store for path, size, display name and duration, read by
		// index in that order. A row that fails to convert is skipped.
		ArrayList<VideoData> fileName = new ArrayList<VideoData>();
		Uri uri;
		Cursor cursor;
		uri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

		String[] projection = { MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.DURATION };

		cursor = getContentResolver().query(uri, projection, null, null, null);

		if (cursor != null) {
			cursor.getCount();

			while (cursor.moveToNext()) {

				try {

					VideoData data = new VideoData();
					data.setSDCardVideo(true);
					String path = cursor.getString(0);
					// The file path is stored as the video id, which playVideo's device branch
					// passes to LoadVideoTask.
					data.setVideo_Id(path);
					path = cursor.getString(1);
					// The size in bytes goes through formatViewCount and is shown in the
					// view-count field.
					data.setVideo_viewcount(formatViewCount(path));
					path = cursor.getString(2);
					data.setTitle(path);
					path = cursor.getString(3);
					data.setVideo_length(formatDuration(path));
					fileName.add(data);
				} catch (Exception e) {
				}
			}
			cursor.close();
			cursor = null;
		}
		return fileName;
	}

	private String formatDuration(String s) {
		// Milliseconds become h:mm:ss from an hour up, else mm:ss: 3725000 ms gives 1:02:05 and
		// 65000 ms gives 01:05. Input that does not parse gives an empty string.
		String stringForTime = "";
		try {
			long c = Long.parseLong(s);
			c /= 1000;
			long seconds = c % 60;
			long minutes = (c / 60) % 60;
			long hours = c / 3600;
			// The shared builder is reset because mFormatter appends to it.
			mFormatBuilder.setLength(0);
			if (hours > 0) {
				stringForTime = mFormatter.format("%d:%02d:%02d", hours,
						minutes, seconds).toString();
			} else {
				stringForTime = mFormatter.format("%02d:%02d", minutes, seconds)
						.toString();
			}
		} catch (Exception e) {

		}

		return stringForTime;
	}

	private static String formatViewCount(String size) {
		// Two decimals in the default locale, so the decimal separator follows the device
		// language; input that does not parse gives an empty string.
		String returnSize = "";
		try {
			long size_number = Long.parseLong(size);
			float marSize = AppUtils.bytesToMegabytes(size_number);
			returnSize = String.format("%.2f", marSize);
		} catch (Exception e) {
		}
		return returnSize;
	}
	
	public final void startLoadingVideo(VideoData video, boolean autoPlay) {
		// The Playing page is selected first, then LoadVideoTask receives autoPlay.
		if (video != null) {

			tabIndicator.setCurrentTab(4);

			new LoadVideoTask(this, video, autoPlay).execute(new Void[0]);
		}
	}

	static void showErrorDialog(MainActivity activity, boolean checkNetwork) {
		// With checkNetwork and no network, the network message is shown; otherwise the generic
		// one. The dialog cannot be cancelled, so ErrorDialogOkListener closes it.
		try {
			String unknownError = instance.getString(R.string.VideoView_error_text_unknown);
			String message = checkNetwork && !AppUtils.isNetworkAvailable(instance)
					? instance.getString(R.string.error_msg_network) : unknownError;
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(errorTitle);
			builder.setCancelable(false);
			builder.setMessage(message);
			builder.setPositiveButton("OK", new ErrorDialogOkListener(activity));
			builder.create().show();
		} catch (Exception e) {
			Log.e(activity.getClass().getSimpleName(), "Problem showing error dialog.", e);
		}
	}

	/**
	 * Compares the SHA signature digest of the package named in "b" with the
	 * value stored in "ab".
	 */
	private boolean verifySignature() {
		try {

			final String pkgName = AppUtils.readAssetText(this, "b").trim();
			final PackageInfo packageInfo = getPackageManager()
					.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
			Signature[] Sigs = packageInfo.signatures;
			String actualSig = null;
			// Only the first signature is hashed; a package with none leaves actualSig null, and
			// the comparison fails.
			if (Sigs.length != 0) {
				Signature sig = Sigs[0];
				final MessageDigest msgDigest = MessageDigest.getInstance("SHA");
				msgDigest.update(sig.toByteArray());
				actualSig = Base64.encodeToString(msgDigest.digest(),
						Base64.DEFAULT).trim();
			}

			final String testsig = AppUtils.readAssetText(this, "ab").trim();

			return testsig.equals(actualSig);
		} catch (final Exception e) {
		}
		// Any exception, such as a missing asset or package, counts as a mismatch.
		return false;

	}

	boolean						   firstLaunch		= true;
	public int					   lastPosition		= 0;
	boolean						   isLoadingPlaylist = false;
	/**
	 * Rows of the Search page. search clears its list, and SearchResultsTask adds each page to it.
	 */
	VideoListAdapter			   videoAdapter;
	/**
	 * Local playback failures skipped in a row; PlayVideoTask stops skipping at 5.
	 */
	int							   playRetryCount	= 0;

	/**
	 * Runs one page of search. doInBackground calls YouTubeSearch.search with the query, an empty
	 * second argument, the page token, order and type; onPostExecute appends the rows, starts a
	 * detail fetch for them and wires taps and scrolling.
	 */
	final class SearchResultsTask extends AsyncTask {
		final MainActivity mainActivity = MainActivity.this;

		@Override
		protected final Object doInBackground(Object... params) {
			String[] args = (String[]) params;
			// Set on the worker thread and cleared in onPostExecute; a failed search leaves it
			// set.
			isLoadingPlaylist = true;
			return YouTubeSearch.search(args[0], args[1], args[2], args[3], args[4]);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected final void onPostExecute(Object result) {
			ArrayList<VideoData> lists = (ArrayList<VideoData>) result;
			super.onPostExecute(lists);
			if (!isCancelled()) {
				bufferProgressBar.setVisibility(View.GONE);
				isLoadingPlaylist = false;
				if (lists != null && lists.size() > 0) {
					// The size of the page just received, used for the paging decision below.
					int oldSize = lists.size();
					VideoListHolder videoListHolder = new VideoListHolder();
					videoListHolder.setVideos(lists);
					if (videoAdapter == null) {
						// The holder's index tells FetchVideoDetailsTask where the new rows start:
						// 0 for the first page, the old row count for later pages. A second page
						// after 20 rows starts at 20.
						videoListHolder.setIndex(0);
						videoAdapter = new VideoListAdapter(MainActivity.this, lists, false);
						searchResultsListView.setAdapter(videoAdapter);
					} else {
						videoListHolder.setIndex(videoAdapter.videos.size());
						for (int i = 0; i < oldSize; i++) {
							videoAdapter.videos.add(lists.get(i));
						}
					}
					if (!isCancelled()) {
						videoAdapter.notifyDataSetChanged();
						// A detail fetch for an earlier page is cancelled before this page's fetch
						// starts.
						if (otherSearchTask != null && otherSearchTask.getStatus() == AsyncTask.Status.RUNNING) {
							otherSearchTask.cancel(true);
						}
						if (!isCancelled()) {
							otherSearchTask = new FetchVideoDetailsTask(analyticsTracker);
							otherSearchTask.listener = new VideoDataListener() {
								@Override
								public final void onVideoData(VideoListHolder videos) {
									if (!isCancelled()) {
										videoAdapter.notifyDataSetChanged();
									}
								}
							};
							otherSearchTask.execute(new VideoListHolder[] { videoListHolder });

							// Playlist and channel rows open their videos in SearchResultClickListener;
							// video rows play.
							searchResultsListView.setOnItemClickListener(searchType != 0 ? new SearchResultClickListener(this) : new AdapterView.OnItemClickListener() {
								@Override
								public final void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
									if (isCancelled()) {
										return;
									}
									if (position < 0 || position >= videoAdapter.videos.size()) {
										return;
									}
									videoAdapter.notifyDataSetChanged();
									// Tapping the video already playing only switches to the
									// Playing page.
									if (currentVideo != null && currentVideo.getVideo_Id().equals(videoAdapter.videos.get(position).getVideo_Id())) {
										if (viewPager.getCurrentItem() != 4) {
											viewPager.setCurrentItem(4);
										}
										return;
									}
									// The tap asks for playback, which playCurrentVideo starts
									// when the Playing page is built.
									isLoading = true;
									// The playing video's position is saved before currentVideo moves on.
									saveResumeInBackground();
									currentVideo = videoAdapter.videos.get(position);
									// Tapping the last row turns auto-advance off, since no later
									// row exists to play.
									if (position == videoAdapter.videos.size() - 1) {
										autoPlayEnabled = false;
									}
									lastSortIndex = position;
									viewPager.setCurrentItem(4);
									playCurrentVideo(viewPager.getCurrentItem());
									videoAdapter.notifyDataSetChanged();
								}
							});

							// A page of fewer than 20 rows turns auto-advance off; a page of 20 or
							// more turns it on.
							if (oldSize < 20L) {
								autoPlayEnabled = false;
							} else {
								autoPlayEnabled = true;
							}
							searchResultsListView.setOnScrollListener(new SearchResultsScrollListener(this));

							searchResultsListView.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									return false;
								}
							});
						}
					}
				} else {
					// An empty or null result keeps isLoadingPlaylist set and auto-advance off;
					// the message depends on whether the network is up.
					isLoadingPlaylist = true;
					autoPlayEnabled = false;
					if (AppUtils.isNetworkAvailable(MainActivity.this)) {
						Toast.makeText(MainActivity.this, getString(R.string.txt_search_error), Toast.LENGTH_LONG).show();
					} else {
						showSearchFailedDialog(MainActivity.this);
					}
				}
			}
		}

		@Override
		protected final void onPreExecute() {
			// The spinner shows before the worker thread starts.
			bufferProgressBar.setVisibility(View.VISIBLE);
			bufferProgressBar.bringToFront();
			super.onPreExecute();
		}

		@Override
		protected final void onProgressUpdate(Object... values) {
			Integer[] messages = (Integer[]) values;
			super.onProgressUpdate(messages);
		}

		private SearchResultsTask() {
		}
	}

	/**
	 * Resolves a VideoSource into playable streams off the UI thread, then on the UI thread picks
	 * the stream, starts it and wires the controller, completion and error handling.
	 */
	final class PlayVideoTask extends AsyncTask {
		final MainActivity mainActivity = MainActivity.this;
		private boolean suppressError = false;

		@Override
		protected final Object doInBackground(Object... args) {
			return StreamLookup.lookup((VideoSource) args[0], autoCacheSetting == 1);
		}

		@Override
		protected final void onPostExecute(Object result) {
			final SourceSelector url = (SourceSelector) result;
			super.onPostExecute(url);
			try {
				// A cancelled task changes nothing, so a newer video is left alone.
				if (isCancelled()) {
					return;
				}
				// A null result becomes an exception, so the catch below shows the error.
				if (url == null) {
					throw new RuntimeException("Invalid NULL Url.");
				}
				// Local files play straight from disk. When auto-cache is on, a cache check task still
				// runs for the current video id.
				if (url.isLocal) {
					currentMedia = url;
					playLocalFile(url.localPath);
					Log.i("tubenow", "start playing local file but also need to check file is error or not, if error will re-download at the beginning");
					if (autoCacheSetting == 1) {
						new CacheCheckTask(currentVideoId).execute(new Void[0]);
					}
				} else {
					if (autoCacheSetting == 1) {
						// Caching downloads the format with code 18, whatever quality is chosen
						// for playback.
						new CacheTask(url.formatForItag(18).getUrl(), currentVideoId).execute(new Void[0]);
					}
					currentMedia = url;
					// The preferred quality must be among the formats; a missing one ends in the
					// error path.
					currentMedia.setSelected(currentMedia.formatForItag(videoQuality));
					if (currentMedia.getSelected() == null) {
						throw new RuntimeException("Invalid NULL Url.");
					}
					if (videoQuality == 17 || videoQuality == 13) {
						publishProgress(new TextHolder[] { new TextHolder(bufferingLowQualityStatus) });
					} else {
						if (videoQuality == 36) {
							publishProgress(new TextHolder[] { new TextHolder(bufferingMediumQualityStatus) });
						} else {
							if (videoQuality == 18) {
								publishProgress(new TextHolder[] { new TextHolder(bufferingGoodQualityStatus) });
							} else {
								publishProgress(new TextHolder[] { new TextHolder(bufferingHighQualityStatus) });
							}
						}
					}
					// The controls are set for the orientation before the video starts.
					hideControls();
					showVideo(currentMedia.getSelected());
					updateQualityMenu(MainActivity.this);
					
				}
				if (isCancelled()) {
					return;
				}
				// The controller is created once and reused for later videos; it sits above the
				// volume bar in portrait and above the playlist controls in landscape.
				if (mediaController == null) {
					mediaController = new MediaController(MainActivity.this);
					if (controlsLayout != null) {
						android.widget.RelativeLayout.LayoutParams params;
						params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
							params.addRule(RelativeLayout.ABOVE, R.id.layout_volume_control);
						} else {
							if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
								params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
								params.addRule(RelativeLayout.ABOVE, R.id.layout_playlist_control);
							}
						}
						controlsLayout.addView(mediaController, params);
					}
				}
				mediaController.setFileName(currentVideo.getTitle());
				videoView.setMediaController(mediaController);
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					if (mediaController != null && landscapeAnchor != null && controlsLayout != null) {
						mediaController.setAnchorView(controlsLayout);
					}
				} else {
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						if (mediaController != null && bottomBar != null) {
							mediaController.setAnchorView(bottomBar);
						}
					}
				}
				mediaController.setOnShowListener(new PlayVideoControlsShowListener(this));
				mediaController.setOnHideListener(new PlayVideoControlsHideListener(this));
				// The skip buttons stop the current video and turn auto-advance off before moving.
				mediaController.setOnSkipNextClickListener(new MediaController.OnSkipNextClickListener() {
					@Override
					public void onSkipNextClicked() {
						videoView.stopPlayback();
						autoPlayEnabled = false;
						playNextVideo();
					}
				});
				mediaController.setOnSkipPreviousClickListener(new MediaController.OnSkipPreviousClickListener() {
					@Override
					public void onSkipPreviousClicked() {
						videoView.stopPlayback();
						autoPlayEnabled = false;
						playPreviousVideo();
					}
				});
				// The controls show at once only if the Playing page is in view.
				if (viewPager.getCurrentItem() == 4) {
					mediaController.showControls();
				}
				videoView.setKeepScreenOn(true);
				videoView.requestFocus();
				videoView.setOnPreparedListener(new PlayVideoPreparedListener(this));
				// At the end of a video, auto-advance plays the next one; otherwise playback just
				// stops.
				videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						if (videoView.isPlaying()) {
							videoView.stopPlayback();
						}
						isLoading = false;
						if (autoPlayEnabled) {
							playNextVideo();
						}
					}
				});
				if (isCancelled()) {
					return;
				}
				// Success resets the saved position, the pending-load flag and the skip counter.
				currentPlayingPosition = 0;
				isLoading = false;
				playRetryCount = 0;
			} catch (Exception e) {
				// errorCount resets, so the next attempt starts with fresh player retries.
				errorCount = 0;
				Log.e(this.getClass().getSimpleName(), "Error playing video!", e);
				if (!suppressError) {
					String error = instance.getString(R.string.VideoView_error_text_unknown);
					if (!AppUtils.isNetworkAvailable(instance)) {
						error = instance.getString(R.string.error_msg_network);
					}
					loadingProgressBar.setVisibility(View.GONE);
					errorText.setVisibility(View.VISIBLE);
					errorText.setText(error);
					// For a local video, up to 5 retries move on to the next video, and only while
					// playNextOnErrorSetting is 1 and the network is up. Otherwise an alert is shown and the
					// counter resets.
					if (isLocalVideo()) {
						if (playRetryCount < 5 && playNextOnErrorSetting == 1 && AppUtils.isNetworkAvailable(instance)) {
							// firstLaunch decides whether the player is reset and the skip toast
							// shown before moving on.
							if (firstLaunch) {
								resetPlayer();
								Toast.makeText(MainActivity.this, getString(R.string.txt_alert_error_playnext_video), Toast.LENGTH_LONG).show();
							}
							playRetryCount = playRetryCount + 1;
							playNextVideo();
						} else {
							showErrorDialog(MainActivity.this, true);
							playRetryCount = 0;
						}
					} else {
						showErrorDialog(MainActivity.this, true);
					}
				}
			}
		}

		@Override
		protected final void onProgressUpdate(Object... values) {
			TextHolder[] messages = (TextHolder[]) values;
			super.onProgressUpdate(messages);
			// Shows the buffering text published in onPostExecute.
			setStatusText(messages[0].text);
		}

		private PlayVideoTask() {
		}
	}

	/**
	 * Five pages; each fragment reports when its view inflates, and the matching initControl*
	 * method binds that view.
	 */
	final class VideoPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
		public VideoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final Fragment getItem(int position) {
			TabFragment frag = TabFragment.newInstance(position);
			frag.setOnTabInflatedListener(new TabFragment.OnTabInflatedListener() {
				@Override
				public final void onViewInflated(View view, int position) {
					if (position == 0) {
						initControlTabSearch(view);
					} else {
						if (position == 4) {
							initControlTabPlaying(view);
						} else {
							if (position == 1) {
								initControlFavoriteTab(view);
							} else {
								if (position == 2) {
									initControlHistoryTab(view);
								} else {
									if (position == 3) {
										initControlPlaylistTab(view);
									}
								}

							}

						}

					}
				}
			});
			return frag;
		}

		@Override
		public final CharSequence getPageTitle(int position) {
			// The modulo keeps the lookup inside the array; titles are upper-cased in the default
			// locale.
			return tabTitles[position % tabTitles.length].toUpperCase();
		}

		@Override
		public final int getIconResId(int position) {
			return tabIcons[position];
		}

		@Override
		public final int getCount() {
			// The page count follows the title array, five entries.
			return tabTitles.length;
		}
	}

	private final class SuggestionLoadTask extends AsyncTask<String, Integer, String[]> {
		/**
		 * Fetches search suggestions for the query from http://suggestqueries.google.com/complete/search and caches them.
		 */
		@Override
		protected final String[] doInBackground(String... params) {
			String result = null;
			String query = params[0];
			HttpURLConnection urlConnection = null;
			ArrayList<String> resultArray = new ArrayList<String>();
			// A cached query returns its stored list with no network call. Lookups match the exact
			// text, so "Ab" and "ab" are separate entries.
			if (cacheMap != null && cacheMap.containsKey(params[0])) {
				ArrayList<String> list = cacheMap.get(params[0]);
				String[] arr = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					arr[i] = list.get(i);
				}

				return arr;
			}
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("output", "toolbar"));
			list.add(new BasicNameValuePair("ds", "yt"));
			list.add(new BasicNameValuePair("q", query));
			// Builds the query string from the output, ds and q parameters, encoded in
			// charsetName, under AppConfig.suggestRoot.
			String uriStr = AppConfig.suggestRoot + "complete/search" + "?" + URLEncodedUtils.format(list, charsetName);
			try {
				URL url = new URL(uriStr);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setConnectTimeout(10000);
				urlConnection.connect();
				// A response other than 200 returns null, which onPostExecute ignores.
				if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream inputStream = urlConnection.getInputStream();
					BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, charsetName));
					StringBuilder builder = new StringBuilder();
					String line;
					while ((line = br.readLine()) != null) {
						builder.append(line + "\n");
					}
					br.close();
					result = builder.toString();
					resultArray = parseSuggestions(result);
					// Only non-empty results are cached, and the whole cache is saved after each
					// new entry.
					if (resultArray != null && resultArray.size() > 0) {
						cacheMap.put(params[0], resultArray);
						DataStore.saveSearchData(cacheMap);
					}
				} else {
					return null;
				}
			} catch (Exception e) {
				// on a connection failure the suggestions gathered so far are returned
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
			// Returns the suggestions as an array, empty when the request failed before any were
			// parsed.
			String[] arr = new String[resultArray.size()];
			for (int i = 0; i < resultArray.size(); i++) {
				arr[i] = resultArray.get(i);
			}
			return arr;
		}

		@Override
		protected final void onPostExecute(String[] result) {
			super.onPostExecute(result);
			suggestionProgressBar.setVisibility(View.GONE);
			// More than one suggestion is needed to show the list; a single suggestion or none
			// leaves the list as it was.
			if (result != null && result.length > 1) {
				// The adapter is created on first use and refilled afterwards.
				if (suggestionAdapter == null) {
					ArrayList<String> arr = new ArrayList<String>();
					for (int i = 0; i < result.length; i++) {
						arr.add(result[i]);
					}
					suggestionAdapter = new SuggestionAdapter(MainActivity.this, arr);
					suggestionListView.setAdapter(suggestionAdapter);
				}
				suggestionAdapter.clear();
				for (int i = 0; i < result.length; i++) {
					suggestionAdapter.add(result[i]);
				}
				suggestionAdapter.notifyDataSetChanged();
				suggestionListView.setVisibility(View.VISIBLE);
				suggestionListView.bringToFront();
			}
		}

		private SuggestionLoadTask() {
		}
	}
}
