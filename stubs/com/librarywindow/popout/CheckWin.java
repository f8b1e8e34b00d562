package com.librarywindow.popout;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.librarywindow.popout.ui.Window;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the popout-window library's CheckWin (com.librarywindow.popout), which no registry
 * serves; written from the calls the app makes. A Service that keeps floating windows by id, shown
 * over other apps through the WindowManager: show creates or restores one, a hidden one waits behind
 * a notification that restores it, close and closeAll take them away. The subclass fills each
 * window and hears of each change through the hooks (a true return cancels it).
 */
public abstract class CheckWin extends Service {
    private static final String ACTION_SHOW = "com.librarywindow.popout.SHOW";
    private static final String ACTION_CLOSE_ALL = "com.librarywindow.popout.CLOSE_ALL";
    private static final String EXTRA_ID = "id";
    private final LinkedHashMap<Integer, Window> windows = new LinkedHashMap<Integer, Window>();

    public static void show(Context context, Class<? extends CheckWin> service, int id) {
        context.startService(new Intent(context, service).setAction(ACTION_SHOW).putExtra(EXTRA_ID, id));
    }

    public static void closeAll(Context context, Class<? extends CheckWin> service) {
        context.startService(new Intent(context, service).setAction(ACTION_CLOSE_ALL));
    }

    public abstract void createWindowContent(int id, FrameLayout frame);

    public abstract StandOutLayoutParams getWindowParams(int id);

    public abstract int getWindowTheme();

    /**
     * The text of the notification that restores a hidden window.
     */
    public abstract String getRestoreMessage(int id);

    /**
     * The rows of the menu in each window's title bar.
     */
    public abstract List<MenuItem> getMenuItems();

    public boolean onShowWindow(int id, Window window) {
        return false;
    }

    public boolean onHideWindow(int id, Window window) {
        return false;
    }

    public boolean onCloseWindow(int id, Window window) {
        return false;
    }

    public boolean onCloseAllWindows() {
        return false;
    }

    /**
     * The ids of the windows open now, shown or hidden.
     */
    public final Set<Integer> getWindowIds() {
        return windows.keySet();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_SHOW.equals(intent.getAction())) {
            showWindow(intent.getIntExtra(EXTRA_ID, 0));
        } else if (intent != null && ACTION_CLOSE_ALL.equals(intent.getAction())) {
            if (!onCloseAllWindows()) {
                for (Integer id : new ArrayList<Integer>(windows.keySet())) {
                    close(id);
                }
                stopSelf();
            }
        }
        return START_NOT_STICKY;
    }

    private void showWindow(int id) {
        Window window = windows.get(id);
        if (window == null) {
            window = new Window(this, id, new ContextThemeWrapper(this, getWindowTheme()));
            window.setLayoutParams(getWindowParams(id));
            windows.put(id, window);
            createWindowContent(id, window.getBody());
        }
        if (window.getParent() == null && !onShowWindow(id, window)) {
            windowManager().addView(window, window.getLayoutParams());
            notifications().cancel(getClass().getName(), id);
        }
    }

    /**
     * Takes the window off the screen and posts a notification that brings it back.
     */
    public final void hide(int id) {
        Window window = windows.get(id);
        if (window == null || window.getParent() == null || onHideWindow(id, window)) {
            return;
        }
        windowManager().removeView(window);
        Intent restore = new Intent(this, getClass()).setAction(ACTION_SHOW).putExtra(EXTRA_ID, id);
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(getRestoreMessage(id))
                .setContentIntent(PendingIntent.getService(this, id, restore, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true)
                .build();
        notifications().notify(getClass().getName(), id, notification);
    }

    /**
     * Closes the window for good; the service stops with its last window.
     */
    public final void close(int id) {
        Window window = windows.get(id);
        if (window == null || onCloseWindow(id, window)) {
            return;
        }
        if (window.getParent() != null) {
            windowManager().removeView(window);
        }
        notifications().cancel(getClass().getName(), id);
        windows.remove(id);
        if (windows.isEmpty()) {
            stopSelf();
        }
    }

    private WindowManager windowManager() {
        return (WindowManager) getSystemService(WINDOW_SERVICE);
    }

    private NotificationManager notifications() {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    /**
     * A floating window of w x h pixels at x from the left of the top edge, that takes no keys and
     * lets touches outside it through.
     */
    public static class StandOutLayoutParams extends WindowManager.LayoutParams {
        public StandOutLayoutParams(int id, int w, int h, int x) {
            super(w, h, Build.VERSION.SDK_INT >= 26 ? TYPE_APPLICATION_OVERLAY : TYPE_PHONE,
                    FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            gravity = Gravity.TOP | Gravity.LEFT;
            this.x = x;
        }
    }

    public static class MenuItem {
        public final int icon;
        public final String text;
        public final Runnable action;

        public MenuItem(int icon, String text, Runnable action) {
            this.icon = icon;
            this.text = text;
            this.action = action;
        }
    }
}
