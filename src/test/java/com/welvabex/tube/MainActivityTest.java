package com.welvabex.tube;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.miberix.data.PlaylistObject;
import com.miberix.data.VideoData;
import com.playtube.music.R;
import com.welvabex.storage.DataStore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Test
  public void startShowsFiveTabsBindsTheSearchTabAndKeepsTheLicenceCheck() throws Exception {
    MainActivity activity = start();

    // The static instance points at the activity just started.
    assertSame(activity, MainActivity.instance);
    assertTrue(activity.getWindow().getDecorView().isShown());
    ViewGroup tabs = (ViewGroup) activity.tabIndicator.getChildAt(0);
    ArrayList<String> titles = new ArrayList<String>();
    for (int i = 0; i < tabs.getChildCount(); i++) {
      titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
    }
    assertEquals("[SEARCH, FAVORITE, HISTORY, PLAYLIST, PLAYING]", titles.toString());

    assertTrue(activity.searchResultsListView.isShown());
    // The search filter spinner holds six choices.
    assertEquals(6, activity.searchFilterSpinner.getCount());
    assertNotNull(activity.actionButton);
    assertNotNull(activity.bufferProgressBar);

    // The licence dialog shows at start, and the activity stays open.
    assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    assertFalse(activity.isFinishing());
  }

  @Test
  public void aPlaylistVideoMovesToTheEnteredPositionOnly() throws Exception {
    MainActivity activity = start();
    PlaylistObject playlist = new PlaylistObject("mine");
    for (String id : new String[] {"a", "b", "c", "d"}) {
      VideoData video = new VideoData();
      video.setVideo_Id(id);
      video.setTitle(id);
      playlist.addVideoObject(video);
    }
    activity.playlistManager.addPlaylistItem(playlist);
    MainActivity.showPlaylistVideosDialog(activity, playlist);
    // Opens the dialog that moves the video at index 0 ("a"). The playlist's index is looked up in
    // the manager.
    MainActivity.showChangePositionDialog(activity, playlist, 0, activity.playlistManager.getAll_playlist().indexOf(playlist));
    Dialog dialog = ShadowDialog.getLatestDialog();
    EditText position = (EditText) dialog.findViewById(R.id.edit_text_input_playlist_name);

    // 5 is past the four videos, so it is refused with an error and the dialog stays open.
    position.setText("5");
    dialog.findViewById(R.id.button_ok).performClick();
    assertNotNull(position.getError());
    // Positions count from 1: "3" puts "a" third, giving bcad.
    position.setText("3");
    dialog.findViewById(R.id.button_ok).performClick();
    StringBuilder order = new StringBuilder();
    for (VideoData video : playlist.getList_videos()) order.append(video.getVideo_Id());
    assertEquals("bcad", order.toString());
    assertFalse(dialog.isShowing());
  }

  @Test
  @SuppressWarnings({"rawtypes", "unchecked"})
  public void storedListsAndPositionsReadBackButAFileHoldingOtherClassesReadsAsEmpty() throws Exception {
    MainActivity activity = start();
    PlaylistObject playlist = new PlaylistObject("kept");
    playlist.addVideoObject(new VideoData());
    playlist.makeShuffle();
    activity.playlistManager.addPlaylistItem(playlist);
    DataStore.markFirstRunDone(activity);
    assertTrue(DataStore.savePlaylists(activity.playlistManager));
    // The manager may hold other playlists, so the index is looked up rather than taken as 0.
    PlaylistObject read = DataStore.loadPlaylists(activity, activity.deviceInfo).getPlaylist(activity.playlistManager.getAll_playlist().indexOf(playlist));
    assertEquals("kept", read.getmNamePlayList());
    assertEquals(1, read.getmTotalVideos());

    HashMap positions = new HashMap();
    positions.put("a", "1200");
    DataStore.savePlayPosition(positions);
    assertEquals(positions, DataStore.loadPlayPosition());
    // A Date among the String values makes the saved file hold another class, and it then reads
    // back as empty.
    positions.put("b", new Date(0));
    DataStore.savePlayPosition(positions);
    assertTrue(DataStore.loadPlayPosition().isEmpty());
  }

  /** Starts the app and waits for the playlists that the Playlist tab loads in the background. */
  public static MainActivity start() throws Exception {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Waits up to 50 × 50 ms = 2.5 s. Each sleep lets the background load run; each idle delivers
    // its result.
    for (int i = 0; i < 50 && activity.playlistAdapter == null; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Runs the work the last load posted.
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  /** Runs the main looper and lets background tasks work until the condition holds, for at most 10 s. */
  public static void waitFor(Callable<Boolean> condition) throws Exception {
    // 200 × 50 ms = 10 s. The final check fails the test if the condition still does not hold.
    for (int i = 0; i < 200 && !condition.call(); i++) pause(50);
    assertTrue(condition.call());
  }

  public static void pause(long millis) throws Exception {
    // Runs in 50 ms steps and rounds up: pause(70) takes two steps, 100 ms. Real sleep lets
    // background threads run while the looper clock moves the same amount.
    for (long i = 0; i < millis; i += 50) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
  }
}
