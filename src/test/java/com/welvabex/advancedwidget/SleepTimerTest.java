package com.welvabex.advancedwidget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.miberix.data.VideoData;
import com.playtube.music.R;
import com.welvabex.enginepopout.WidgetsWindow;
import com.welvabex.tube.MainActivity;
import com.welvabex.tube.MainActivityTest;
import com.welvabex.tube.StandInServerRule;
import com.welvabex.tube.RowMenusAndSearchTest;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** The sleep timer of the Playing tab's advanced options. */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
  @Rule
  public StandInServerRule server = new StandInServerRule();

  @Test
  public void aSetTimeSchedulesTheAlarmCancelRemovesItAndItsBroadcastFinishesTheAppAndClosesThePopouts() throws Exception {
    MainActivity activity = MainActivityTest.start();
    Application app = RuntimeEnvironment.getApplication();
    VideoData video = new VideoData();
    video.setVideo_Id("Zu9kK1V1miD");
    video.setTitle("How to tune a guitar");
    video.setThumbnail("http://127.0.0.1/vi/Zu9kK1V1miD/default.png");
    // addToHistory is called only once the history list's adapter exists.
    MainActivityTest.waitFor(() -> activity.historyAdapter != null);
    activity.addToHistory(video);
    // Play-on-window starts WidgetsWindow; the service is built from that started intent.
    RowMenusAndSearchTest.chooseInRowMenu((ListView) activity.findViewById(R.id.listView_history_viewed), 0, MainActivity.playOnWindowLabel);
    ServiceController<WidgetsWindow> windows = Robolectric.buildService(WidgetsWindow.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 0);
    assertEquals(1, windows.get().getWindowIds().size());

    ((ViewGroup) activity.tabIndicator.getChildAt(0)).getChildAt(4).performClick();
    activity.findViewById(R.id.btn_advanced_options).performClick();
    Dialog options = ShadowDialog.getLatestDialog();
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    Calendar inAnHour = Calendar.getInstance();
    // Near midnight the hour wraps to the next day. The time on the wheels has then passed today,
    // so the alarm comes tomorrow and still matches inAnHour.
    inAnHour.add(Calendar.HOUR_OF_DAY, 1);
    set(options, inAnHour);
    // Compared in whole minutes, since the Calendar carries seconds and the alarm rings at the
    // minute.
    assertEquals(minute(inAnHour), alarms.peekNextScheduledAlarm().triggerAtTime / 60000);
    Calendar aMinuteAgo = Calendar.getInstance();
    aMinuteAgo.add(Calendar.MINUTE, -1);
    set(options, aMinuteAgo); // it has passed: the alarm comes at that time tomorrow
    // The expected time moves one day ahead to match.
    aMinuteAgo.add(Calendar.DATE, 1);
    assertEquals(minute(aMinuteAgo), alarms.peekNextScheduledAlarm().triggerAtTime / 60000);

    options.findViewById(R.id.cancel).performClick();
    assertTrue(alarms.getScheduledAlarms().isEmpty());

    // The wheels still hold aMinuteAgo, so OK schedules that alarm again. It is fired at once
    // rather than waited for.
    options.findViewById(R.id.ok).performClick();
    alarms.fireAlarm(alarms.peekNextScheduledAlarm());
    // The alarm's broadcast is handled on the main looper.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.isFinishing());
    // Finishing sends WidgetsWindow another command; delivering it to the same service closes
    // every window.
    windows.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 0);
    assertTrue(windows.get().getWindowIds().isEmpty());
  }

  /** Turns the wheels to the time's hour and minute and taps Set. */
  private static void set(Dialog options, Calendar time) {
    ((NumberPicker) options.findViewById(R.id.hour)).setValue(time.get(Calendar.HOUR_OF_DAY));
    ((NumberPicker) options.findViewById(R.id.min)).setValue(time.get(Calendar.MINUTE));
    options.findViewById(R.id.ok).performClick();
  }

  /** The minute of the time (the alarm rings at a whole minute). */
  private static long minute(Calendar time) {
    return time.getTimeInMillis() / 60000;
  }
}
