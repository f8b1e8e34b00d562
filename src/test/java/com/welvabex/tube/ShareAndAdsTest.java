package com.welvabex.tube;

import static org.junit.Assert.*;
import static com.welvabex.tube.MainActivityTest.waitFor;
import static com.welvabex.tube.RowMenusAndSearchTest.chooseInRowMenu;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.ads.AdManager;
import com.facebook.widget.WebDialog;
import com.startapp.android.publish.banner.bannerstandard.BannerStandard;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Sharing a video and ads, seen through what the stand-ins record. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndAdsTest {

  @Test
  public void aVideosMenuSharesItsLinkOnFacebookOnceTheSessionIsOpenAndOnGPlusThroughSend() throws Exception {
    // A Google account on the device, the one the chooser answer below names.
    shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("viewer@example.com", "com.google"));
    MainActivity activity = MainActivityTest.start();
    waitFor(() -> activity.favoriteAdapter != null);
    // The link asserted below is built from this id.
    activity.addToFavorites(RowMenusAndSearchTest.video("Zu9kK1V1miD"));
    // posts is static and outlives a test, so it is cleared first.
    WebDialog.posts.clear();

    chooseInRowMenu(activity.favoriteTabListView, 0, MainActivity.shareFacebookTitle);
    ((WebDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Lets the post reach WebDialog.posts before it is counted.
    MainActivityTest.pause(100);
    assertEquals(1, WebDialog.posts.size());
    assertEquals("http://www.youtube.com/watch?v=Zu9kK1V1miD", WebDialog.posts.get(0).getString("link"));

    chooseInRowMenu(activity.favoriteTabListView, 0, MainActivity.shareGplusTitle);
    ShadowActivity screen = shadowOf(activity);
    // Google+ first signs in: the phone's account chooser is answered as Android would.
    screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
        new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "viewer@example.com"));
    // The send intent starts only after sign-in finishes, hence the wait.
    waitFor(() -> screen.peekNextStartedActivityForResult() != null);
    Intent send = screen.getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.youtube.com/watch?v=Zu9kK1V1miD"));
  }

  @Test
  public void theBannerStartsWithItsViewAndChangingTabsAsksForTheInterstitial() throws Exception {
    // Both lists are static and kept across tests, so they are emptied first.
    AdManager.calls.clear();
    BannerStandard.calls.clear();
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
    // Before onResume, only the banner's initialisation can show it.
    waitFor(() -> AdManager.calls.contains("initBanner") && BannerStandard.calls.contains("showBanner"));

    MainActivity activity = controller.start().postCreate(null).resume().visible().get();
    // Cleared so only what the tab change asks for is seen.
    AdManager.calls.clear();
    ((ViewGroup) activity.tabIndicator.getChildAt(0)).getChildAt(2).performClick();
    // Exactly one request is made, and it is showAd.
    assertEquals(Arrays.asList("showAd"), AdManager.calls);
  }
}
