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

import com.playtube.music.R;
import com.welvabex.tube.MainActivity;
import com.welvabex.tube.MainActivityTest;
import com.welvabex.tube.StandInServerRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 10: the account panel on the Playlist tab, against the stand-in server's one account. */
@RunWith(RobolectricTestRunner.class)
public class AccountPanelTest {
  @Rule
  public StandInServerRule server = new StandInServerRule();

  @Test
  public void theChosenAccountsListsShowANewPlaylistNeedsThreeLettersAndLogoutEmptiesThem() throws Exception {
    MainActivity activity = MainActivityTest.start();
    YouTubePanelController panel = chooseAccount(activity);
    waitFor(() -> names(panel.playlistContainer).equals(Arrays.asList("Likes", "Favorites", "Uploads", "WatchHistory",
        "WatchLater", "Road trip songs", "Cooking to try", "Learn guitar"))
        && names(panel.subscriptionsContainer).equals(Arrays.asList("Kitchen Corner", "Guitar Lessons Daily", "Space Lab")));

    panel.addPlaylistButton.performClick();
    Dialog create = ShadowDialog.getLatestDialog();
    EditText name = (EditText) create.findViewById(R.id.edit_text_input_playlist_name);
    name.setText("ab");
    create.findViewById(R.id.button_ok).performClick();
    assertNotNull(name.getError());
    name.setText("Road songs");
    create.findViewById(R.id.button_ok).performClick();
    waitFor(() -> names(panel.playlistContainer).contains("Road songs"));
    // Reloaded from the server, the new playlist is still there.
    panel.reloadPlaylistButton.performClick();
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
    server.server.dropAccountChannel();
    YouTubePanelController panel = chooseAccount(MainActivityTest.start());
    waitFor(() -> names(panel.playlistContainer).equals(Arrays.asList("Road trip songs", "Cooking to try", "Learn guitar")));
  }

  /** Opens the Playlist tab and chooses the phone's account in the chooser. */
  private static YouTubePanelController chooseAccount(MainActivity activity) {
    shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("viewer@example.com", "com.google"));
    ((ViewGroup) activity.tabIndicator.getChildAt(0)).getChildAt(3).performClick();
    YouTubePanelController panel = activity.uiController;
    panel.chooseAccountButton.performClick();
    Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
    shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
        new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "viewer@example.com"));
    return panel;
  }

  private static List<String> names(ViewGroup rows) {
    ArrayList<String> names = new ArrayList<String>();
    for (int i = 0; i < rows.getChildCount(); i++) {
      names.add(((YTPlaylistItemLayout) rows.getChildAt(i)).nameView.getText().toString());
    }
    return names;
  }
}
