package com.alrelor.api;

import static org.junit.Assert.*;
import static com.welvabex.tube.MainActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.miberix.data.PlaylistObject;
import com.miberix.data.VideoData;
import com.playtube.music.R;
import com.welvabex.tube.MainActivity;
import com.welvabex.tube.MainActivityTest;
import com.welvabex.tube.StandInServerRule;
import com.welvabex.tube.RowMenusAndSearchTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;

/** The full-screen player, opened from a local playlist row's "Play on App". */
@RunWith(RobolectricTestRunner.class)
public class ActivityPlayingTest {
  @Rule
  public StandInServerRule server = new StandInServerRule();

  /**
   * Cancel on both confirm dialogs leaves the player running and starts nothing. Only OK on back
   * finishes it.
   */
  @Test
  public void backWhilePlayingAsksAndOnlyOkClosesThePlayer() throws Exception {
    final ActivityPlaying player = openPlayer(MainActivityTest.start());

    player.findViewById(R.id.open_with_youtube).performClick();
    answer("Cancel");
    player.findViewById(R.id.button_back).performClick();
    answer("Cancel");
    // Null here shows that Cancel on open-with-YouTube launched no activity.
    assertNull(shadowOf(player).getNextStartedActivity());
    assertFalse(player.isFinishing());
    assertTrue(player.youTubePlayer.isPlaying());

    player.findViewById(R.id.button_back).performClick();
    answer("OK");
    assertTrue(player.isFinishing());
  }

  @Test
  public void tappingRelatedVideosKeepsThePositionOfEachVideoLeft() throws Exception {
    MainActivity activity = MainActivityTest.start();
    // The duration is set before opening, so 5 × 30 s of idling stays within the 244 s video.
    YouTubePlayerView.setDuration("Zu9kK1V1miD", 244000);
    final ActivityPlaying player = openPlayer(activity);
    player.findViewById(R.id.related_video).performClick();
    waitFor(() -> player.relatedAdapter != null && player.relatedAdapter.getCount() >= 5);
    String left = "Zu9kK1V1miD";
    for (int i = 0; i < 5; i++) {
      String next = player.relatedAdapter.getVideo(i).getVideo_Id();
      YouTubePlayerView.setDuration(next, 600000);
      // This resume value is stored in advance; the tap must keep it as it is.
      activity.extraParams.put(next, "60000");
      // 30 s of playing gives a nonzero time to save. At 600000 ms, the video cannot end first.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
      int time = player.youTubePlayer.getCurrentTimeMillis();
      player.relatedListView.performItemClick(null, i, i);
      // Leaving a video stores its current time, as text, under its own id.
      assertEquals(String.valueOf(time), activity.extraParams.get(left));
      assertEquals("60000", activity.extraParams.get(next));
      left = next;
    }
  }

  /**
   * After the save, with repeat-all and shuffle, any three consecutive picks from the second on
   * must be distinct, so each round plays all three once.
   */
  @Test
  public void aPlaylistBuiltVideoByVideoPlaysEachVideoOnceARoundWithRepeatAllAndShuffleOnOnceTheMainScreensStateIsParceled()
      throws Exception {
    MainActivity activity = MainActivityTest.start();
    String[] ids = {"Zu9kK1V1miD", "ZU4XcXF8cVG", "ROoX9YE17sw"};
    for (String id : ids) YouTubePlayerView.setDuration(id, 60000);
    final ActivityPlaying player = openPlayer(activity, ids);
    // The player covers the main screen, so Android writes the main screen's saved state to a Parcel.
    Bundle state = new Bundle();
    // Writing the Bundle to a Parcel makes a value that cannot be parceled fail here, as it would
    // on a device.
    new Instrumentation().callActivityOnSaveInstanceState(activity, state);
    Parcel parcel = Parcel.obtain();
    state.writeToParcel(parcel, 0);
    parcel.recycle();

    player.findViewById(R.id.btn_repeat).performClick();
    player.findViewById(R.id.btn_shuffle).performClick();
    ArrayList<Integer> played = new ArrayList<Integer>();
    for (int i = 0; i < 7; i++) {
      // 61 s is one second past each 60000 ms video, so each sample comes after exactly one
      // advance.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
      played.add(ActivityPlaying.currentPlaylist.getRealCurrentIndexPlayVideo());
    }
    // With 7 samples this checks the windows 1-3, 2-4, 3-5 and 4-6.
    for (int i = 1; i + 3 <= played.size(); i++) {
      assertEquals(played.toString(), 3, new HashSet<Integer>(played.subList(i, i + 3)).size());
    }
  }

  private static ActivityPlaying openPlayer(MainActivity activity) throws Exception {
    return openPlayer(activity, "Zu9kK1V1miD");
  }

  /** Opens the player on a new local playlist of these videos, added one by one, through its first row's "Play on App", and waits until it plays. */
  private static ActivityPlaying openPlayer(MainActivity activity, String... ids) throws Exception {
    PlaylistObject playlist = new PlaylistObject("tuning");
    for (String id : ids) {
      VideoData video = new VideoData();
      video.setVideo_Id(id);
      video.setTitle("Video " + id);
      playlist.addVideoObject(video);
    }
    activity.playlistManager.addPlaylistItem(playlist);
    // The row is found by indexOf rather than assuming the new playlist was added last.
    int row = activity.playlistManager.getAll_playlist().indexOf(playlist);
    ((ListView) activity.findViewById(R.id.listview_list_playlist)).performItemClick(null, row, row);
    ListView videos = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_listvideo_playlist);
    RowMenusAndSearchTest.chooseInRowMenu(videos, 0, MainActivity.playOnAppLabel);

    final ActivityPlaying player = Robolectric.buildActivity(ActivityPlaying.class,
        shadowOf(activity).getNextStartedActivity()).setup().get();
    waitFor(() -> player.youTubePlayer != null && player.youTubePlayer.isPlaying());
    return player;
  }

  /** Presses the button with the given label in the confirm dialog that is showing. */
  private static void answer(String label) {
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    // Clicks whichever of OK and Cancel has the label. A label on neither leaves the dialog open
    // and fails the last assert.
    for (int id : new int[] {R.id.button_ok, R.id.button_cancel}) {
      Button button = (Button) dialog.findViewById(id);
      if (button.getText().toString().equals(label)) button.performClick();
    }
    assertFalse(dialog.isShowing());
  }
}
