package com.alrelor.api;

import static org.junit.Assert.*;
import static com.welvabex.tube.MainActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;
import android.widget.ListView;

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

/** The full-screen player, opened from a local playlist row's "Play on App". */
@RunWith(RobolectricTestRunner.class)
public class ActivityPlayingTest {
  @Rule
  public StandInServerRule server = new StandInServerRule();

  @Test
  public void backWhilePlayingAsksAndOnlyOkClosesThePlayer() throws Exception {
    MainActivity activity = MainActivityTest.start();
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
