package com.welvabex.tube;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Test
  public void startShowsFiveTabsBindsTheSearchTabAndKeepsTheLicenceCheck() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();

    assertSame(activity, MainActivity.instance);
    assertTrue(activity.getWindow().getDecorView().isShown());
    ViewGroup tabs = (ViewGroup) activity.tabIndicator.getChildAt(0);
    ArrayList<String> titles = new ArrayList<String>();
    for (int i = 0; i < tabs.getChildCount(); i++) {
      titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
    }
    assertEquals("[SEARCH, FAVORITE, HISTORY, PLAYLIST, PLAYING]", titles.toString());

    assertTrue(activity.favoriteList.isShown());
    assertEquals(6, activity.searchFilterSpinner.getCount());
    assertNotNull(activity.actionButton);
    assertNotNull(activity.bufferProgressBar);

    assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    assertFalse(activity.isFinishing());
  }
}
