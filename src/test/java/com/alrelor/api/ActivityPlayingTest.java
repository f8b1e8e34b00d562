package com.alrelor.api;

import static org.junit.Assert.*;
import static com.welvabex.tube.MainActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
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

/** The full-screen player, opened from a local playlist row's "Play on App". */
@RunWith(RobolectricTestRunner.class)
public class ActivityPlayingTest {
  @Rule
  public StandInServerRule server = new StandInServerRule();

  @Test
  public void backWhilePlayingAsksAndOnlyOkClosesThePlayer() throws Exception {
    final ActivityPlaying player = openPlayer(MainActivityTest.start());

    player.findViewById(R.id.open_with_youtube).performClick();
    answer("Cancel");
    player.findViewById(R.id.button_back).performClick();
    answer("Cancel");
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
    YouTubePlayerView.setDuration("Zu9kK1V1miD", 244000);
    final ActivityPlaying player = openPlayer(activity);
    player.findViewById(R.id.related_video).performClick();
    waitFor(() -> player.relatedAdapter != null && player.relatedAdapter.getCount() >= 5);
    String left = "Zu9kK1V1miD";
    for (int i = 0; i < 5; i++) {
      String next = player.relatedAdapter.getVideo(i).getVideo_Id();
      YouTubePlayerView.setDuration(next, 600000);
      activity.extraParams.put(next, "60000");
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
      int time = player.youTubePlayer.getCurrentTimeMillis();
      player.relatedListView.performItemClick(null, i, i);
      assertEquals(String.valueOf(time), activity.extraParams.get(left));
      assertEquals("60000", activity.extraParams.get(next));
      left = next;
    }
  }

  /** Opens the player on a local playlist's only video, through its row's "Play on App", and waits until it plays. */
  private static ActivityPlaying openPlayer(MainActivity activity) throws Exception {
    PlaylistObject playlist = new PlaylistObject("tuning");
    VideoData video = new VideoData();
    video.setVideo_Id("Zu9kK1V1miD");
    video.setTitle("How to tune a guitar");
    playlist.addVideoObject(video);
    activity.playlistManager.addPlaylistItem(playlist);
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
    for (int id : new int[] {R.id.button_ok, R.id.button_cancel}) {
      Button button = (Button) dialog.findViewById(id);
      if (button.getText().toString().equals(label)) button.performClick();
    }
    assertFalse(dialog.isShowing());
  }
}
