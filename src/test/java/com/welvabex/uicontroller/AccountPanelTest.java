package com.welvabex.uicontroller;

import static org.junit.Assert.*;
import static com.welvabex.tube.MainActivityTest.pause;
import static com.welvabex.tube.MainActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.miberix.data.VideoData;
import com.playtube.music.R;
import com.sun.net.httpserver.HttpServer;
import com.welvabex.config.AppConfig;
import com.welvabex.tube.MainActivity;
import com.welvabex.tube.MainActivityTest;
import com.welvabex.tube.StandInServerRule;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The account panel on the Playlist tab, against the stand-in server's one account. */
@RunWith(RobolectricTestRunner.class)
public class AccountPanelTest {
  @Rule
  public StandInServerRule server = new StandInServerRule();

  @Test
  public void theChosenAccountsListsShowANewPlaylistNeedsThreeLettersAndLogoutEmptiesThem() throws Exception {
    YouTubePanelController panel = signIn();
    MainActivity activity = panel.mainActivity;
    // The account's eight playlists and three subscriptions, in this exact order.
    waitFor(() -> names(panel.playlistContainer).equals(Arrays.asList("Likes", "Favorites", "Uploads", "WatchHistory",
        "WatchLater", "Road trip songs", "Cooking to try", "Learn guitar"))
        && names(panel.subscriptionsContainer).equals(Arrays.asList("Kitchen Corner", "Guitar Lessons Daily", "Space Lab")));

    panel.addPlaylistButton.performClick();
    Dialog create = ShadowDialog.getLatestDialog();
    EditText name = (EditText) create.findViewById(R.id.edit_text_input_playlist_name);
    // Two letters are rejected with an error on the field.
    name.setText("ab");
    create.findViewById(R.id.button_ok).performClick();
    assertNotNull(name.getError());
    name.setText("Road songs");
    create.findViewById(R.id.button_ok).performClick();
    waitFor(() -> names(panel.playlistContainer).contains("Road songs"));
    // Reloaded from the server, the new playlist is still there.
    panel.reloadPlaylistButton.performClick();
    // 9 is the eight listed at first plus the new one.
    waitFor(() -> names(panel.playlistContainer).size() == 9 && names(panel.playlistContainer).contains("Road songs"));

    activity.findViewById(R.id.item_setting_application).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.textview_logout_youtube).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
    pause(500); // no load still under way fills them again
    assertEquals(0, panel.playlistContainer.getChildCount());
    assertEquals(0, panel.subscriptionsContainer.getChildCount());
  }

  @Test
  public void anAccountWithNoChannelStillListsItsOwnPlaylists() throws Exception {
    // Without a channel, the five lists before "Road trip songs" are gone and only the account's
    // own three remain.
    server.server.dropAccountChannel();
    YouTubePanelController panel = signIn();
    waitFor(() -> names(panel.playlistContainer).equals(Arrays.asList("Road trip songs", "Cooking to try", "Learn guitar")));
  }

  @Test
  public void aPlaylistReversedWhileItsVideosDetailsLoadKeepsEachVideosOwnLength() throws Exception {
    YouTubePanelController panel = signIn();
    waitFor(() -> names(panel.playlistContainer).contains("Cooking to try"));
    // The row is found by its name, not by a fixed position.
    YTPlaylistItemLayout row = (YTPlaylistItemLayout) panel.playlistContainer
        .getChildAt(names(panel.playlistContainer).indexOf("Cooking to try"));
    // The details request waits at a gate in front of the server until the list is reversed.
    String root = AppConfig.dataApiRoot;
    // asked tells the test that the details request has reached the gate; go holds it there until
    // released.
    CountDownLatch asked = new CountDownLatch(1), go = new CountDownLatch(1);
    // Port 0 lets the system pick a free port.
    HttpServer gate = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    gate.createContext("/", exchange -> {
      if (exchange.getRequestURI().getPath().endsWith("/videos")) {
        asked.countDown();
        // An interrupted wait lets the request go on.
        try { go.await(); } catch (InterruptedException e) { }
      }
      // substring(1) drops the path's leading slash, so root has to end with one.
      exchange.getResponseHeaders().add("Location", root + exchange.getRequestURI().toString().substring(1));
      // 307 keeps the method of the request; -1 means the reply has no body.
      exchange.sendResponseHeaders(307, -1);
      exchange.close();
    });
    gate.start();
    row.performClick();
    // get() blocks until the items are loaded, so only later requests go through the gate.
    row.playlistLoadTask.get(); // the playlist's items came from the server itself
    AppConfig.dataApiRoot = "http://127.0.0.1:" + gate.getAddress().getPort() + "/";
    waitFor(() -> asked.getCount() == 0);
    // Reversed while the details reply is held at the gate.
    row.reverseLeftButton.performClick();
    go.countDown();
    // A length with a colon shows that the held details have arrived.
    waitFor(() -> row.videosAdapter.videos.get(0).getVideo_length() != null
        && row.videosAdapter.videos.get(0).getVideo_length().contains(":"));
    gate.stop(0);
    List<String> lengths = new ArrayList<String>();
    for (VideoData video : row.videosAdapter.videos) lengths.add(video.getTitle() + " " + video.getVideo_length());
    // Each title keeps its own length, so the late details were matched by video, not by row
    // position.
    assertEquals(Arrays.asList("Homemade pizza dough recipe 07:11", "Easy pasta carbonara in 15 minutes 08:32",
        "Chocolate chip cookies the easy way 06:43", "Perfect fluffy pancakes 04:58"), lengths);
  }

  @Test
  public void aChannelSubscribedFromItsDialogOpensInThePanelWithJustItsOwnVideos() throws Exception {
    YouTubePanelController panel = signIn();
    waitFor(() -> names(panel.subscriptionsContainer).size() == 3);
    VideoData channel = new VideoData();
    channel.setVideo_Id("UCzEInncIIA3ANxN9K3KSU9M");
    channel.setTitle("Wild Planet");
    channel.setType_Search(2);
    new PlaylistVideosDialog(panel.mainActivity, panel.youtubeAccount, channel).open();
    Dialog dialog = ShadowDialog.getLatestDialog();
    ListView videos = (ListView) dialog.findViewById(R.id.listview_listvideo_playlist);
    // The dialog lists the channel's six videos before subscribing.
    waitFor(() -> videos.getCount() == 6);
    dialog.findViewById(R.id.textview_subcribe).performClick();
    waitFor(() -> names(panel.subscriptionsContainer).contains("Wild Planet"));

    // Index 3 comes after the three subscriptions listed before.
    YTPlaylistItemLayout row = (YTPlaylistItemLayout) panel.subscriptionsContainer.getChildAt(3);
    row.performClick();
    waitFor(() -> row.videosAdapter.getCount() == 6);
    // The opened channel holds just its six videos.
    assertEquals(6, row.playlistObject.getList_videos().size());
  }

  /**
   * Adds a device account, opens the tab with the account panel, and answers its account chooser
   * with that account.
   */
  private static YouTubePanelController signIn() throws Exception {
    shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("viewer@example.com", "com.google"));
    MainActivity activity = MainActivityTest.start();
    ((ViewGroup) activity.tabIndicator.getChildAt(0)).getChildAt(3).performClick();
    YouTubePanelController panel = activity.uiController;
    panel.chooseAccountButton.performClick();
    Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
    shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
        new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "viewer@example.com"));
    return panel;
  }

  /**
   * Every child must be a YTPlaylistItemLayout, or the cast fails.
   */
  private static List<String> names(ViewGroup rows) {
    ArrayList<String> names = new ArrayList<String>();
    for (int i = 0; i < rows.getChildCount(); i++) {
      names.add(((YTPlaylistItemLayout) rows.getChildAt(i)).nameView.getText().toString());
    }
    return names;
  }
}
