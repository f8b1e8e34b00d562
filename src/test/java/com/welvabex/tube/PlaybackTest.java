package com.welvabex.tube;

import static org.junit.Assert.*;
import static com.welvabex.tube.MainActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cache.download.CacheTask;
import com.librarywindow.popout.ui.Window;
import com.playtube.music.R;
import com.welvabex.enginepopout.WidgetsWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

/** The stream lookup on the stand-in server, the media decoder stood in by ShadowMediaPlayer. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
  @Rule
  public StandInServerRule server = new StandInServerRule();
  /**
   * Every player created in a test, in creation order; last() is the newest.
   */
  private final ArrayList<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

  @Before
  public void setUpTheDecoder() throws Exception {
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(244000, 0));
    // Collecting the shadows shows which sources are set and which are playing.
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
  }

  @Test
  public void aVideoPlaysTheStreamOfTheQualitySettingAndThePopupSwitchesKeepingThePosition() throws Exception {
    MainActivity activity = MainActivityTest.start();
    play(activity, "How to tune a guitar");
    // The first play uses itag 18.
    assertEquals(stream("Zu9kK1V1miD", 18), last());
    assertEquals(1, activity.resumePositionSetting);

    activity.qualityTextView.performClick();
    ViewGroup rows = (ViewGroup) activity.dropDownPopup.getContentView();
    ArrayList<String> labels = new ArrayList<String>();
    for (int i = 0; i < rows.getChildCount(); i++) {
      labels.add(((TextView) rows.getChildAt(i).findViewById(R.id.description)).getText().toString());
    }
    // Row 1, "High Bandwidth", is the itag 22 stream.
    assertEquals("[Good Bandwidth, High Bandwidth, High Bandwidth_1, High Bandwidth_2]", labels.toString());
    // The position is moved to 20 s before the switch, so the switch has to carry it over.
    activity.videoView.seekTo(20000);
    idle();
    rows.getChildAt(1).performClick();
    waitFor(() -> activity.videoView.isPlaying());
    assertEquals(stream("Zu9kK1V1miD", 22), last());
    // At least 20000, since playback may move on after the seek.
    assertTrue(activity.videoView.getCurrentPosition() >= 20000);
    // The choice is saved in the preferences as itag 22.
    assertEquals(22, activity.getPreferences(0).getInt("tubenowsettingvideoquality", 0));
  }

  @Test
  public void thePlayersPopoutButtonPlaysTheVideoInAWindowAndTwoWindowsPlayTwoVideos() throws Exception {
    MainActivity activity = MainActivityTest.start();
    activity.autoCacheSetting = 0;
    ServiceController<WidgetsWindow> windows = null;
    for (String title : new String[] {"How to tune a guitar", "Beginner guitar lesson 1: first chords"}) {
      play(activity, title);
      activity.floatingWindowButton.performClick();
      Intent show = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
      // The first popout creates the service. The second delivers its intent to that same service,
      // so one service holds both windows.
      windows = windows == null ? Robolectric.buildService(WidgetsWindow.class, show).create() : windows.withIntent(show);
      windows.startCommand(0, 0);
    }
    waitFor(() -> playing().size() == 2);
    assertEquals(Arrays.asList(stream("Zu9kK1V1miD", 18), stream("_iuItEnuj_h", 18)), playing());

    // One press of the headset key (down, then up) on the first window's controls pauses its video.
    View controls = null;
    // Takes the first popout window among the window manager's views, then the first child of its
    // controls.
    for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows.get().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
      if (controls == null && view instanceof Window) controls = ((ViewGroup) view.findViewById(R.id.layout_control)).getChildAt(0);
    }
    controls.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
    controls.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
    // Only the second window's video still plays.
    assertEquals(Arrays.asList(stream("_iuItEnuj_h", 18)), playing());
  }

  @Test
  public void aSecondPlayPlaysTheSavedCopyFromWhereTheFirstPlayStopped() throws Exception {
    MainActivity activity = MainActivityTest.start();
    play(activity, "How to tune a guitar");
    activity.videoView.seekTo(20000);
    idle();
    // The saved copy must exist before another video plays.
    waitFor(() -> CacheTask.cacheFile("Zu9kK1V1miD").exists());
    play(activity, "Beginner guitar lesson 1: first chords");
    play(activity, "How to tune a guitar");
    // The third play reads the saved file instead of the stream URL.
    assertEquals(DataSource.toDataSource(CacheTask.cacheFile("Zu9kK1V1miD").getPath()), last());
    assertTrue(activity.videoView.getCurrentPosition() >= 20000);
  }

  /** Searches for guitar videos, taps the row with the title and waits until it plays. */
  private static void play(MainActivity activity, String title) throws Exception {
    // The search runs once; later calls reuse its results.
    if (activity.videoAdapter == null) RowMenusAndSearchTest.search(activity, "guitar");
    int row = 0;
    while (!activity.videoAdapter.videos.get(row).getTitle().equals(title)) row++;
    activity.searchResultsListView.performItemClick(null, row, row);
    waitFor(() -> activity.videoView.isPlaying());
  }

  private ArrayList<DataSource> playing() {
    ArrayList<DataSource> sources = new ArrayList<DataSource>();
    for (ShadowMediaPlayer player : players) {
      if (player.getState() == ShadowMediaPlayer.State.STARTED) sources.add(player.getDataSource());
    }
    return sources;
  }

  private DataSource last() {
    return players.get(players.size() - 1).getDataSource();
  }

  private DataSource stream(String id, int itag) {
    // The stream URL form the app requests: root, then videoplayback with id and itag.
    return DataSource.toDataSource(server.server.rootUrl() + "videoplayback?id=" + id + "&itag=" + itag);
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
