/*
 * An ExpandableLayout in which the user picks an hour and a minute on two wheels, then sets or
 * cancels a single wake-up alarm that broadcasts a sleep intent. The chosen time lives in a static
 * field shared by all instances, so a newly built view shows the pending time. The OK and Cancel
 * handlers and the constructor refresh the description from that field.
 */
package com.welvabex.advancedwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.playtube.music.R;
import com.welvabex.tube.TubeApplication;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class TimeSleep extends ExpandableLayout {
    /**
     * Time of the pending alarm, or null when there is none; it is static so it outlives any one
     * view.
     */
    private static Calendar sleepTime = null;
    private final WheelView hourWheel;
    private final WheelView minuteWheel;

    public TimeSleep(Context context, AttributeSet attrs) {
        super(context, attrs);
        showSleepTitle();
        showSleepIcon();
        // Runs before the wheel and button lookups so that the views it adds can be found.
        addTimeSleepView(context);
        hourWheel = (WheelView) findViewById(R.id.hour);
        minuteWheel = (WheelView) findViewById(R.id.min);
        Button ok = (Button) findViewById(R.id.ok);
        Button cancel = (Button) findViewById(R.id.cancel);
        hourWheel.setViewAdapter(new NumericWheelAdapter(context, 0, 23, "%02d"));
        hourWheel.setCyclic(true);
        minuteWheel.setViewAdapter(new NumericWheelAdapter(context, 0, 59, "%02d"));
        minuteWheel.setCyclic(true);

        // Set listeners
        ok.setOnClickListener(okListener);
        cancel.setOnClickListener(cancelListener);

        // Set date
        if (sleepTime != null && sleepTime.before(Calendar.getInstance()))
            sleepTime = null;
        Calendar time = sleepTime != null ? sleepTime : Calendar.getInstance();
        // Both adapters start at 0, so an item index equals its value: 14:05 selects hour item 14
        // and minute item 5.
        hourWheel.setCurrentItem(time.get(Calendar.HOUR_OF_DAY));
        minuteWheel.setCurrentItem(time.get(Calendar.MINUTE));

        updateSummary();
    }

    /**
     * Show the time as a description.
     */
    private void updateSummary() {
        final String date = sleepTime != null ? DateFormat.getTimeFormat(getContext()).format(sleepTime.getTime()) : null;
        setDescription(date);
    }

    private View.OnClickListener okListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            Calendar time = Calendar.getInstance();
            Calendar now = Calendar.getInstance();
            time.set(Calendar.HOUR_OF_DAY, hourWheel.getCurrentItem());
            time.set(Calendar.MINUTE, minuteWheel.getCurrentItem());
            time.set(Calendar.SECOND, 0);
            // A chosen time earlier than now means tomorrow. At 23:30, picking 07:15 gives today's
            // 07:15, which is before now, so one day is added.
            if (time.before(now))
                time.add(Calendar.DATE, 1);
            scheduleSleep(view.getContext(), time);
            updateSummary();
        }
    };

    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            cancelSleep(view.getContext());
            updateSummary();
        }
    };

    public static void scheduleSleep(Context context, Calendar time) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.musicplay.tube.SleepIntent");
        // The same action, request code 0 and FLAG_UPDATE_CURRENT yield a matching PendingIntent
        // on every call, so set replaces any earlier alarm and cancel finds it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(TubeApplication.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (time != null)
            am.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pendingIntent);
        else
            am.cancel(pendingIntent);

        sleepTime = time;
    }

    public static void cancelSleep(Context context) {
        scheduleSleep(context, null);
    }

}
