/*
 * A playback bar, built on FrameLayout, that drives an Android MediaPlayerControl through a
 * play/pause button, a seek bar ranging 0–1000, current and total time labels, a file name and a
 * separate playlist list. One Handler serialises the timing: code 1 hides the bar, 3 shows it for
 * three seconds, and 2 refreshes the progress and reschedules itself about once a second while the
 * bar is up and the user is not dragging. show() and touch, key and button events rearm the
 * auto-hide, and the seek listener stops the refresh loop while dragging. Until setMediaPlayer
 * supplies a player, the button, key and seek handlers leave playback alone. The playlist has its
 * own Handler and timeout.
 */
package com.welvabex.enginepopout;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.playtube.music.R;
import com.miberix.data.PlaylistObject;
import com.welvabex.popup.DropDownPopup;
import com.welvabex.engine.SourceSelector;
import com.welvabex.list.VideoTitleAdapter;
import com.welvabex.tube.MainActivity;
import com.welvabex.util.AppUtils;
import com.welvabex.widget.OutlineTextView;

import java.util.Formatter;
import java.util.Locale;

public class MediaController extends FrameLayout {
    public ProgressBar progressBar;
    public TextView statusText;
    private OutlineTextView overlayText;
    protected android.widget.MediaController.MediaPlayerControl player;
    private Context context;
    private PopupWindow popup;
    private View anchor;
    private ImageButton playPauseButton;
    private ProgressBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private TextView fileNameView;
    private String fileName;
    /**
     * Cached from the last progress refresh and used to turn the 0–1000 bar value into
     * milliseconds; it is 0 before the first refresh and after resetProgress, so a seek then lands
     * at 0.
     */
    private long duration;
    private boolean showing;
    /**
     * True while the user drags the bar, so the refresh neither overwrites the dragged value nor
     * reschedules.
     */
    private boolean seeking;
    /**
     * When true, every drag step seeks at once with the music stream muted; when false, one seek
     * is made on release.
     */
    private boolean seekOnProgress = true;
    /**
     * Both constructors set it true, so show and hide change this view's visibility.
     */
    private boolean inline = false;
    /**
     * Stays 18 unless MainActivity.instance exists at construction, in which case its videoQuality
     * is used.
     */
    public int defaultItag = 18;
    public int selectedIndex = -1;
    public boolean autoPlay = true;
    public VideoTitleAdapter playlistAdapter;
    public int mode = 0;
    PlaylistObject playlist;
    public ImageButton playlistButton;
    public ImageButton repeatButton;
    public ImageButton shuffleButton;
    public ListView playlistView;
    public TextView qualityText;
    public SourceSelector qualityManager;
    public View anchorView;
    public boolean expanded = false;
    boolean keepShown = false;
    DropDownPopup playerSettings;
    /** The popout window this controller belongs to. */
    public int windowId;
    /** Set when the controller plays a playlist (the playlist, repeat and shuffle controls). */
    public boolean isPlaylistMode = false;
    /** Repeat of the one video, outside playlist mode. */
    public boolean repeatSingle = false;
    /** Errors of the stream in a row; a successful prepare resets it. */
    public int errorCount = 0;
    /** The "playing the next video after an error" notice is shown once. */
    public boolean showNextAlert = true;
    private AudioManager audioManager;

    private OnShowListener showListener;
    private OnHideListener hideListener;
    /**
     * Created without a Looper argument, so it runs on the looper of the thread that constructs
     * the controller.
     */
    private Handler hideHandler = new Handler() {
        public final void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    hide();
                    break;
                case 3:
                    showControls();
                    break;
                case 2:
                    // Updates control progresses
                    long position = 0;
                    if (player != null && !seeking) {
                        position = player.getCurrentPosition();
                        long duration = player.getDuration();
                        if (seekBar != null) {
                            // Skipped while the player reports no length, avoiding a divide by
                            // zero; the bar then keeps its old value. Example: 90000 ms of 360000
                            // gives 250.
                            if (duration > 0) {
                                // Use long to avoid overflow
                                seekBar.setProgress((int) (1000L * position / duration));
                            }
                            // Buffer percent 0–100 is scaled to the bar's 0–1000 range, so 45%
                            // becomes 450.
                            int percent = player.getBufferPercentage();
                            seekBar.setSecondaryProgress(percent * 10);
                        }
                        // Stored even without a seek bar, so the seek math always uses the latest
                        // length.
                        MediaController.this.duration = duration;
                        if (totalTimeView != null) {
                            totalTimeView.setText(formatTime(MediaController.this.duration));
                        }
                        if (currentTimeView != null) {
                            currentTimeView.setText(formatTime(position));
                        }
                    }
                    // With no player, position stays 0 and the tick still repeats every 1000 ms
                    // while the bar is shown; hiding or dragging ends the loop, and show() or the
                    // end of a drag restarts it.
                    if (!seeking && showing) {
                        // Repeat time update each second
                        // The delay lands the next tick on a whole second of playback: at 4300 ms
                        // it waits 700 ms.
                        sendMessageDelayed(obtainMessage(2), 1000 - (position % 1000));
                        updatePlayPauseImage();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * A click toggles playback and keeps the bar up for three seconds.
     */
    private OnClickListener playPauseClickListener = new OnClickListener() {
        public final void onClick(View v) {
            togglePlayPause();
            show(3000);
        }
    };
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        public final void onStartTrackingTouch(SeekBar seekBar) {
            if (player == null) {
                return;
            }
            // Set before show(), because show() queues an immediate refresh; with seeking already
            // true that refresh neither moves the bar nor reschedules, and the removal below drops
            // any refresh still queued.
            seeking = true;
            // An hour-long timeout keeps the bar up for the whole drag.
            show(3600000);
            hideHandler.removeMessages(2);

            if (seekOnProgress) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
            if (overlayText != null) {
                overlayText.setOutlinedText("");
                overlayText.setVisibility(View.VISIBLE);
            }
        }

        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser || player == null) {
                return;
            }
            // Example: a 200000 ms video with the bar at 250 maps to 50000 ms.
            long newPosition = (duration * progress) / 1000L;
            String time = formatTime(newPosition);

            if (seekOnProgress) {
                player.seekTo((int) newPosition);
            }
            if (overlayText != null) {
                overlayText.setOutlinedText(time);
            }
            if (currentTimeView != null) {
                currentTimeView.setText(time);
            }
        }

        public final void onStopTrackingTouch(SeekBar bar) {
            if (player == null) {
                return;
            }
            // Without live seeking, the only seek happens here, to the bar's final value.
            if (!seekOnProgress) {
                player.seekTo((int) ((duration * bar.getProgress()) / 1000L));
            }

            if (overlayText != null) {
                overlayText.setOutlinedText("");
                overlayText.setVisibility(View.GONE);
            }
            // show() queues a refresh while seeking is still true, and the removal below drops it
            // along with any other queued refresh.
            show(3000);

            hideHandler.removeMessages(2);

            // Unmutes regardless of seekOnProgress, pairing with the mute at the start of the
            // drag.
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            seeking = false;
            // The bar is next read from the player one second after release; until then it shows
            // the dragged value.
            hideHandler.sendEmptyMessageDelayed(2, 1000);
        }
    };
    /**
     * Code 112 hides the playlist and 123 shows it for three seconds.
     */
    private Handler playlistHideHandler = new Handler() {
        public final void handleMessage(Message message) {
            switch (message.what) {
                default:
                    break;
                case 112:
                    hidePlaylist();
                    break;
                case 123:
                    showPlaylistDefault();
            }
        }
    };
    private boolean playlistShown = false;
    /**
     * Shared buffer for formatTime, which clears it on each call before timeFormatter writes into
     * it.
     */
    StringBuilder formatBuilder;
    Formatter timeFormatter;
    private View rootView;

    /**
     * Inflation constructor: the controller is its own root view, and the child views are looked
     * up in onFinishInflate once inflation has finished.
     */
    public MediaController(Context context, AttributeSet attributeset){
        super(context, attributeset);
        rootView = this;
        inline = true;
        initAudioManager(context);
        formatBuilder = new StringBuilder();
        timeFormatter = new Formatter(formatBuilder, Locale.getDefault());
        if(MainActivity.instance != null){
            defaultItag = MainActivity.instance.videoQuality;
        }
    }

    /**
     * Code constructor: inflates its own layout, adds it full width and 100 dp tall, and looks up
     * the child views at once.
     */
    public MediaController(Context context) {
        super(context);
        inline = true;
        formatBuilder = new StringBuilder();
        timeFormatter = new Formatter(formatBuilder, Locale.getDefault());
        this.context = context;
        LayoutInflater layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutinflater.inflate(R.layout.koppghgdsdhj, null);
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(100, this.context));
        removeAllViews();
        addView(rootView, layoutparams);
        initAudioManager(context);
        initControllerViews(rootView);
        if(MainActivity.instance != null)
            defaultItag = MainActivity.instance.videoQuality;
    }

    private boolean initAudioManager(Context context){
        this.context = context;
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        return true;
    }

    public void onFinishInflate() {
        if (rootView != null) {
            initControllerViews(rootView);
        }
    }

    /**
     * Looks up the child views again and reattaches their listeners; a non-null anchor also lets
     * hide() proceed when the bar is not inline.
     */
    public final void setAnchorView(View view) {
        anchor = view;
        initControllerViews(rootView);
    }

    /**
     * Looks up the child views by id. Only a real SeekBar gets the drag listener, and any bar gets
     * the 0–1000 range that the refresh and seek math assume. The two time views are used at the
     * end without a null check, so the layout is expected to contain both.
     */
    private void initControllerViews(View view) {
        playlistButton = (ImageButton) view.findViewById(R.id.btn_show_playlist);
        repeatButton = (ImageButton) view.findViewById(R.id.btn_repeat);
        shuffleButton = (ImageButton) view.findViewById(R.id.btn_shuffle);
        qualityText = (TextView) view.findViewById(R.id.spinner_quality_option);
        playPauseButton = (ImageButton) view.findViewById(R.id.mediacontroller_play_pause);
        if (playPauseButton != null) {
            playPauseButton.requestFocus();
            playPauseButton.setOnClickListener(playPauseClickListener);
        }

        seekBar = (ProgressBar) view.findViewById(R.id.mediacontroller_seekbar);
        if (seekBar != null) {
            if (seekBar instanceof SeekBar) {
                SeekBar seeker = (SeekBar) seekBar;
                seeker.setOnSeekBarChangeListener(seekBarListener);
                seeker.setThumbOffset(1);
            }
            seekBar.setMax(1000);
        }

        totalTimeView = (TextView) view.findViewById(R.id.mediacontroller_time_total);
        currentTimeView = (TextView) view.findViewById(R.id.mediacontroller_time_current);
        fileNameView = (TextView) view.findViewById(R.id.mediacontroller_file_name);
        if (fileNameView != null) {
            // A name given before the views existed is applied here.
            fileNameView.setText(fileName);
        }
        currentTimeView.setText("");
        totalTimeView.setText("");
    }

    /**
     * A player set here is what every button, key, seek and refresh call acts on.
     */
    public final void setMediaPlayer(android.widget.MediaController.MediaPlayerControl player) {
        this.player = player;
        updatePlayPauseImage();
    }

    public final void showControls() {
        show(3000);
    }

    /**
     * Brings the play/pause image and the progress up to the player's state.
     */
    public final void refreshState() {
        updatePlayPauseImage();
        // Queues a refresh now; if the bar is shown, that also restarts the once-a-second loop.
        hideHandler.sendEmptyMessage(2);
    }

    /**
     * Marks the playing video in the playlist and scrolls the list to it.
     */
    public final void selectPlayingItem() {
        // Needs the adapter, the playlist and the list view all set beforehand.
        playlistAdapter.selectedPosition = playlist.getRealCurrentIndexPlayVideo();
        playlistAdapter.notifyDataSetChanged();
        playlistView.setSelection(playlistAdapter.selectedPosition);
    }

    /**
     * Puts the bar and the times back to the start, for the next video.
     */
    public final void resetProgress() {
        // Zeroing the duration makes a seek before the next refresh map to 0.
        duration = 0;
        if (seekBar != null) {
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
        }
        currentTimeView.setText("");
        totalTimeView.setText("");
    }

    public final void setFileName(String name) {
        fileName = name;
        if (fileNameView != null) {
            fileNameView.setText(fileName);
        }
    }

    private void updatePlayPauseEnabled() {
        // Only disables, and only when the player cannot pause; an IncompatibleClassChangeError
        // from canPause is swallowed, leaving the button as it was.
        try {
            if (playPauseButton != null && player != null && !player.canPause()) {
                playPauseButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError _e) {
        }
    }

    /**
     * Shows the bar for timeout ms, or until hide() when timeout is 0. Every call requests an
     * immediate progress refresh.
     */
    public final void show(int timeout) {
        // Focus, enable state, visibility and the show listener run only on the hidden-to-shown
        // change; repeated calls only refresh and rearm the timeout.
        if (!showing) {
            if (playPauseButton != null)
                playPauseButton.requestFocus();

            updatePlayPauseEnabled();

            if (inline)
                setVisibility(View.VISIBLE);

            showing = true;
            if (showListener != null) {
                showListener.onShow();
            }
        }

        updatePlayPauseImage();

        // Refresh the progress right away instead of waiting for the next tick
        hideHandler.sendEmptyMessage(2);

        // Removing the queued hide first means the latest call decides. Example: show(3000) twice,
        // one second apart, hides three seconds after the second call. With 0, an earlier queued
        // hide is left in place and still fires.
        if (timeout != 0) {
            hideHandler.removeMessages(1);
            hideHandler.sendMessageDelayed(hideHandler
                    .obtainMessage(1), timeout);
        }
    }

    public final boolean isShowing() {
        return showing;
    }

    public final void hide() {
        // A call while hidden does nothing; removing code 2 ends the refresh loop.
        if ((inline || anchor != null) && showing) {
            try {
                hideHandler.removeMessages(2);
                if (inline) {
                    setVisibility(View.GONE);
                } else {
                    popup.dismiss();
                }
            } catch (IllegalArgumentException illegalargumentexception) {
            }
            showing = false;
            if (hideListener != null) {
                hideListener.onHide();
            }
        }
    }

    public final void setOnShowListener(OnShowListener onshowlistener) {
        showListener = onshowlistener;
    }

    public final void setOnHideListener(OnHideListener onhidelistener) {
        hideListener = onhidelistener;
    }

    /**
     * Any touch on the bar reshows it for three seconds and consumes the event.
     */
    public boolean onTouchEvent(MotionEvent event) {
        show(3000);
        return true;
    }


    /**
     * Trackball motion reshows the bar but returns false, leaving the event unconsumed.
     */
    public boolean onTrackballEvent(MotionEvent event) {
        show(3000);
        return false;
    }

    ///Keyboard Controller///
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;

        int keyCode = event.getKeyCode();
        // Only the first down event toggles, so a press (down and up) or a held key toggles once.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE)) {
            togglePlayPause();
            show(3000);
            if (playPauseButton != null)
                playPauseButton.requestFocus();
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (player != null && player.isPlaying()) {
                player.pause();
                updatePlayPauseImage();
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            hide();
        } else {
            show(3000);
            handled =  super.dispatchKeyEvent(event);
        }
        return handled;
    }

    private void updatePlayPauseImage() {
        if (rootView == null || playPauseButton == null || player == null) {
            return;
        }
        // Shows the pause image while playing and the play image otherwise.
        if (player.isPlaying()) {
            playPauseButton.setImageResource(R.drawable.mediacontroller_pause_button);
        } else {
            playPauseButton.setImageResource(R.drawable.mediacontroller_play_button);
        }
    }

    public final void togglePlayPause() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        updatePlayPauseImage();
    }

    public void setEnabled(boolean enabled) {
        if (playPauseButton != null) {
            playPauseButton.setEnabled(enabled);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        updatePlayPauseEnabled();
        super.setEnabled(enabled);
    }


    /**
     * Example: 3725000 ms gives 3725 s, hours 1, minutes 62 % 60 = 2, seconds 5, so "1:02:05";
     * 125000 ms gives "02:05".
     */
    private String formatTime(long time) {
        long seconds = time / 1000;
        long minutes = seconds / 60 % 60;
        long hours = seconds / 3600;
        seconds %= 60;
        formatBuilder.setLength(0);
        return hours > 0 ? timeFormatter.format("%d:%02d:%02d",
                hours, minutes, seconds).toString()
                : timeFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    public interface OnHideListener {
        void onHide();
    }


    public interface OnShowListener {
        void onShow();
    }


    public final void setPlaylist(PlaylistObject playlist) {
        this.playlist = playlist;
    }

    public final PlaylistObject getPlaylist() {
        return playlist;
    }

    /**
     * Needs playlistButton whenever playlistView is set, and restores its image whether or not the
     * list was shown.
     */
    public final void hidePlaylist() {
        if (playlistView != null) {
            if (playlistShown) {
                playlistView.setVisibility(View.GONE);
                playlistShown = false;
            }
            playlistShown = false;
            playlistButton.setImageResource(R.drawable.ic_action_morevideo);
        }
    }

    public final void showPlaylistDefault() {  showPlaylist(3000);   }

    /**
     * Shows the list for timeout ms, or indefinitely when timeout is 0. With 0, a hide queued by
     * an earlier call still fires.
     */
    public final void showPlaylist(int timeout) {
        // Needs both playlistView and playlistButton set; each call with a non-zero timeout
        // replaces the queued hide.
        if (!playlistShown) {
            playlistView.setVisibility(View.VISIBLE);
        }

        if (timeout != 0) {
            playlistHideHandler.removeMessages(112);
            playlistHideHandler.sendMessageDelayed(playlistHideHandler.obtainMessage(112), timeout);
        }

        playlistShown = true;
        playlistButton.setImageResource(R.drawable.ic_action_morevideo1);
    }

    public final boolean isPlaylistShown() {
        return playlistShown;
    }


    /**
     * Must run after playlistView is assigned.
     */
    public final void initPlaylistTouch() {
        playlistView.setOnTouchListener(new OnTouchListener() {
            public final boolean onTouch(View view, MotionEvent motionevent) {
                // The list stays up six minutes while touched and three seconds after release.
                // Returning false leaves the touch to the list itself.
                if (motionevent.getAction() == MotionEvent.ACTION_DOWN)
                    showPlaylist(360000);
                else if (motionevent.getAction() == MotionEvent.ACTION_UP)
                    showPlaylist(3000);
                return false;
            }
        });
    }
}
