package com.welvabex.tube;

import static org.junit.Assert.*;
import static com.welvabex.tube.MainActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.alrelor.api.ActivityPlaying;
import com.google.android.youtube.player.YouTubePlayerView;
import com.miberix.data.PlaylistObject;
import com.miberix.data.VideoData;
import com.playtube.music.R;
import com.welvabex.config.AppConfig;
import com.welvabex.standin.StandInServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import net.simonvt.menudrawer.MenuDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class DrawerAndSettingsTest {

  @Test
  public void onThePlayingTabTheRightDrawerListsRelatedVideosAndItsButtonLoadsMore() throws Exception {
    StandInServer server = StandInServer.start(0);
    AppConfig.dataApiRoot = AppConfig.suggestRoot = AppConfig.videoHostRoot = server.rootUrl();
    try {
      final MainActivity activity = MainActivityTest.start();
      VideoData video = new VideoData();
      video.setVideo_Id("vlE3LaruSrj");
      video.setTitle("Playing now");
      ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(244000, 0));
      activity.playVideo(video, false);
      // The Playing tab lists related videos only for a current video, so wait until it plays.
      waitFor(() -> activity.videoView.isPlaying());
      ((ViewGroup) activity.tabIndicator.getChildAt(0)).getChildAt(4).performClick();
      // In bezel mode the drawer opens only from a swipe that starts at the screen edge.
      assertEquals(MenuDrawer.TOUCH_MODE_BEZEL, activity.menuDrawer.getTouchMode());

      swipeInFromTheRightEdge(activity.getWindow().getDecorView());
      assertTrue(activity.menuDrawer.isMenuVisible());
      final ListView related = activity.listView;
      waitFor(new Callable<Boolean>() {
        public Boolean call() {
          return related.getAdapter() != null && related.getAdapter().getCount() > 0;
        }
      });
      assertEquals("Playing now", activity.currentPlayingText.getText().toString());
      // The stand-in's related videos fit in one page, so the button's next page adds none.
      final int firstPage = related.getAdapter().getCount();
      activity.actionButton2.performClick();
      // The bar shows while the next page loads and goes GONE when it is done.
      assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
      waitFor(new Callable<Boolean>() {
        public Boolean call() {
          return activity.progressBar.getVisibility() == View.GONE;
        }
      });
      assertEquals(firstPage, related.getAdapter().getCount());
    } finally {
      server.stop();
    }
  }

  @Test
  public void orientationQualityAndGuideSettingsSurviveARestart() throws Exception {
    MainActivity activity = MainActivityTest.start();
    activity.findViewById(R.id.item_setting_application).performClick();
    Dialog settings = ShadowDialog.getLatestDialog();
    settings.findViewById(R.id.radio_landscape).performClick();
    settings.findViewById(R.id.radio_quality_720).performClick();
    settings.findViewById(R.id.check_box_show_guide_window).performClick();
    // The state is read after the click rather than assumed, since the box's starting value may
    // differ.
    boolean guideHidden = ((CompoundButton) settings.findViewById(R.id.check_box_show_guide_window)).isChecked();

    // A second activity reads back the saved settings.
    MainActivity restarted = MainActivityTest.start();
    assertEquals(0, restarted.orientationMode);
    // The 720 choice is kept as 22, the itag the stream lookup uses.
    assertEquals(22, restarted.videoQuality);
    restarted.findViewById(R.id.item_setting_application).performClick();
    settings = ShadowDialog.getLatestDialog();
    assertTrue(((CompoundButton) settings.findViewById(R.id.radio_landscape)).isChecked());
    assertTrue(((CompoundButton) settings.findViewById(R.id.radio_quality_720)).isChecked());
    assertEquals(guideHidden, ((CompoundButton) settings.findViewById(R.id.check_box_show_guide_window)).isChecked());
  }

  @Test
  public void aShuffledPlaylistPlaysEachVideoOncePerRound() throws Exception {
    MainActivity activity = MainActivityTest.start();
    PlaylistObject playlist = new PlaylistObject("mine");
    for (String id : new String[] {"a", "b", "c"}) {
      VideoData video = new VideoData();
      video.setVideo_Id(id);
      video.setTitle(id);
      playlist.addVideoObject(video);
      YouTubePlayerView.setDuration(id, 5000);
    }
    // A fixed order replaces makeShuffle so the expected sequence is known: 0, 2, 1.
    playlist.getArrayListShuffle().addAll(Arrays.asList(0, 2, 1));
    activity.playlistManager.addPlaylistItem(playlist);
    activity.playlistAdapter.notifyDataSetChanged();
    int row = activity.playlistManager.getAll_playlist().indexOf(playlist);
    activity.playlistListView.performItemClick(null, row, row);
    // The tap on the playlist row opens its videos on the main looper.
    shadowOf(Looper.getMainLooper()).idle();
    ListView videos = activity.playlistVideosListView;
    videos.performItemClick(videos.getChildAt(0), 0, 0);
    ViewGroup choices = (ViewGroup) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
    // The first popup choice starts the player with the playlist.
    choices.getChildAt(0).performClick();

    Intent intent = shadowOf(activity).getNextStartedActivity();
    ActivityPlaying player = Robolectric.buildActivity(ActivityPlaying.class, intent).setup().get();
    // Repeat restarts the round after the last video; shuffle plays the set order.
    player.findViewById(R.id.btn_repeat).performClick();
    player.findViewById(R.id.btn_shuffle).performClick();
    ArrayList<Integer> played = new ArrayList<Integer>();
    // Polls every 1 s for up to 60 s. Six entries are two rounds of three.
    for (int i = 0; i < 60 && played.size() < 6; i++) {
      int now = playlist.getRealCurrentIndexPlayVideo();
      // Only changes of index are recorded, since a 5 s video is seen on about five polls.
      if (played.isEmpty() || played.get(played.size() - 1) != now) played.add(now);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }
    assertEquals("[0, 2, 1, 0, 2, 1]", played.toString());
  }

  private static void swipeInFromTheRightEdge(View root) {
    // The touch starts 3 px inside the right edge, within the bezel.
    int x = root.getWidth() - 3, y = root.getHeight() / 2;
    long t = SystemClock.uptimeMillis();
    root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    // 20 moves of 20 px, 10 ms apart, give 400 px left in 200 ms.
    for (int step = 1; step <= 20; step++) {
      root.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x - step * 20, y, 0));
    }
    root.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x - 400, y, 0));
    // One second lets the drawer finish opening.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }
}
