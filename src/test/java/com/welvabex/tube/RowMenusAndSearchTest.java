package com.welvabex.tube;

import static org.junit.Assert.*;
import static com.welvabex.tube.MainActivityTest.pause;
import static com.welvabex.tube.MainActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.miberix.data.VideoData;
import com.playtube.music.R;
import com.welvabex.data.VideoDatabase;
import com.welvabex.enginepopout.WidgetsWindow;

import java.time.Duration;
import java.util.HashSet;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RowMenusAndSearchTest {

  @Rule
  public StandInServerRule server = new StandInServerRule();

  @Test
  public void aFavoriteRowsDeleteRemovesJustThatRowAndItStaysRemoved() throws Exception {
    final MainActivity activity = MainActivityTest.start();
    waitFor(() -> activity.favoriteAdapter != null);
    activity.addToFavorites(video("fav1"));
    activity.addToFavorites(video("fav2"));

    // Row 1 is read before row 0 is deleted, so the checks prove the other row survived, not just
    // that one row is left.
    String kept = activity.favoriteAdapter.getVideo(1).getVideo_Id();

    chooseInRowMenu(activity.favoriteTabListView, 0, MainActivity.deleteLabel);
    assertEquals(1, activity.favoriteAdapter.getCount());
    assertEquals(kept, activity.favoriteAdapter.getVideo(0).getVideo_Id());

    // A second start must show the same single row, so the delete has to outlast the first
    // activity's adapter.
    final MainActivity restarted = MainActivityTest.start();
    waitFor(() -> restarted.favoriteAdapter != null);
    assertEquals(1, restarted.favoriteAdapter.getCount());
    assertEquals(kept, restarted.favoriteAdapter.getVideo(0).getVideo_Id());
  }

  @Test
  public void aVideoSeenBeforeTheHistoryLoadsIsListedAndAHistoryRowsWindowActionStartsThePopout() throws Exception {
    // Only create() runs here, so the flag below is set before start() and resume().
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
    VideoDatabase.isOpening = true; // the database is busy: the lists wait to load
    final MainActivity activity = controller.start().resume().visible().get();
    // Added while the lists wait; the count of 1 below shows this early entry is kept.
    activity.addToHistory(video("seen1"));
    VideoDatabase.isOpening = false;
    waitFor(() -> activity.historyAdapter != null && activity.historyAdapter.getCount() == 1);
    activity.addToHistory(video("seen2"));
    Application app = RuntimeEnvironment.getApplication();
    // Services started during launch are dropped, so the next started service below is the one the
    // menu action starts.
    shadowOf(app).clearStartedServices();

    String id = activity.historyAdapter.getVideo(1).getVideo_Id();
    chooseInRowMenu(activity.historyListView, 1, MainActivity.playOnWindowLabel);
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(WidgetsWindow.class.getName(), started.getComponent().getClassName());
    assertEquals(id, WidgetsWindow.currentVideo.getVideo_Id());
  }

  @Test
  public void aPlaylistAndAChannelFoundBySearchOpenTheirVideos() throws Exception {
    MainActivity activity = MainActivityTest.start();
    // Each case holds the search-type button, the query, the title to open, and how many videos
    // its dialog must list.
    Object[][] cases = {{R.id.button_playlist, "guitar", "Beginner guitar course", 4},
        {R.id.button_channel, "kitchen", "Kitchen Corner", 6}};
    for (Object[] c : cases) {
      activity.findViewById((Integer) c[0]).performClick();
      // A type change reruns the last query: its results come before the next search, as a person waits for them.
      waitFor(() -> activity.searchTask == null || activity.searchTask.getStatus() == AsyncTask.Status.FINISHED);
      search(activity, (String) c[1]);
      int row = 0;
      while (!c[2].equals(activity.videoAdapter.getVideo(row).getTitle())) row++;
      activity.searchResultsListView.performItemClick(null, row, row);

      Dialog dialog = ShadowDialog.getLatestDialog();
      final ListView videos = (ListView) dialog.findViewById(R.id.listview_listvideo_playlist);
      // (Integer) c[3] unboxes, so == compares values, not references.
      waitFor(() -> videos.getCount() == (Integer) c[3]);
      assertTrue(dialog.isShowing());
      // Bookmarking it first leaves the listed videos to play through.
      dialog.findViewById(R.id.textview_add_to_playlist).performClick();
      chooseInRowMenu(videos, 0, MainActivity.playOnAppLabel);
      // size() is boxed to Integer here, so assertEquals compares it to c[3] by value.
      assertEquals(c[3], activity.currentPlaylist.getList_videos().size());
      dialog.dismiss();
    }
  }

  @Test
  public void loadMoreIsAButtonWithAutoLoadOffAndOnScrollWithItOnAndRestoredResultsAreNotDoubled() throws Exception {
    SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.class.getName(), 0);
    // Written before setup(), so the first start reads auto-load off (0).
    settings.edit().putInt("autoloadmoresearch", 0).commit();
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    final MainActivity activity = controller.get();
    search(activity, "e"); // 31 videos of the catalogue: pages of 20 and 11
    assertEquals(20, activity.videoAdapter.getCount());
    // With auto-load off, reaching the end must not fetch the second page.
    scrollToEnd(activity.searchResultsListView);
    assertEquals(20, activity.videoAdapter.getCount());
    assertTrue(activity.actionButton.isShown());
    activity.actionButton.performClick();
    waitFor(() -> activity.videoAdapter.getCount() == 31);

    settings.edit().putInt("autoloadmoresearch", 1).commit();
    controller.recreate();
    final MainActivity restored = controller.get();
    // Gives a wrongly started page load time to finish before the counts are read.
    pause(1000);
    // The restored list (the last page was loaded) appends nothing: no rows twice, no failed
    // page request.
    assertEquals(restored.videoAdapter.getCount(), ids(restored).size());
    assertFalse(ShadowToast.showedToast(restored.getString(R.string.txt_search_error)));
    // With auto-load on, scrolling to the end of the full list still leaves 31 distinct rows.
    scrollToEnd(restored.searchResultsListView);
    waitFor(() -> restored.videoAdapter.getCount() == 31);
    assertEquals(31, ids(restored).size());
  }

  /**
   * The distinct ids of the search results; fewer than getCount() means some row is listed twice.
   */
  static HashSet<String> ids(MainActivity activity) {
    HashSet<String> ids = new HashSet<String>();
    for (VideoData video : activity.videoAdapter.videos) ids.add(video.getVideo_Id());
    return ids;
  }

  /**
   * Title and thumbnail are derived from the id; the thumbnail points at the loopback address.
   */
  static VideoData video(String id) {
    VideoData video = new VideoData();
    video.setVideo_Id(id);
    video.setTitle("Title " + id);
    video.setThumbnail("http://127.0.0.1/vi/" + id + "/default.png");
    return video;
  }

  /**
   * Searches as the keyboard's search key would, then waits for at least one row with the progress
   * bar hidden; a query with no results never meets this wait.
   */
  static void search(final MainActivity activity, String query) throws Exception {
    activity.searchEditText.setText(query);
    activity.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    waitFor(() -> activity.videoAdapter != null && activity.videoAdapter.getCount() > 0
        && !activity.bufferProgressBar.isShown());
  }

  /**
   * Selecting the last row brings the end of the list into view; the pause lets a load it triggers
   * begin.
   */
  static void scrollToEnd(ListView list) throws Exception {
    list.setSelection(list.getCount() - 1);
    pause(200);
  }

  /** Taps a row of the list and then the action with the given label in the row's menu. */
  public static void chooseInRowMenu(ListView list, int row, String label) throws Exception {
    // Lets the list lay out its rows; getChildAt counts only laid-out rows from the first visible
    // one, so row matches a position only while the list is at its top.
    pause(200);
    assertNotNull(list.getChildAt(row));
    list.performItemClick(list.getChildAt(row), row, row);
    // The row's menu is the latest popup window; each of its children is taken to be a TextView.
    ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    // A label that matches no entry clicks nothing and does not fail here.
    for (int i = 0; i < menu.getChildCount(); i++) {
      if (((TextView) menu.getChildAt(i)).getText().toString().equals(label)) menu.getChildAt(i).performClick();
    }
    pause(200);
  }
}
