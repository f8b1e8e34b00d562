package com.librarywindow.popout.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.librarywindow.popout.CheckWin;

import java.util.List;

/**
 * Stand-in for the popout-window library's ui.Window (com.librarywindow.popout.ui), which no
 * registry serves; written from the calls the app makes. One floating window: a title bar (menu,
 * hide, maximize, close; drag it to move the window) over the body the service fills. Two fingers
 * on the window resize it.
 */
public class Window extends FrameLayout {
    private final CheckWin service;
    private final int id;
    private final FrameLayout body;
    /** The size and place to go back to when a maximized window is maximized again. */
    private WindowManager.LayoutParams normal;
    private float lastX;
    private float lastY;
    private final ScaleGestureDetector scaler;

    public Window(CheckWin service, int id, Context context) {
        super(context);
        this.service = service;
        this.id = id;
        LinearLayout frame = new LinearLayout(context);
        frame.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.DKGRAY);
        bar.addView(button(context, "Menu", new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        }));
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(button(context, "Hide", new OnClickListener() {
            @Override
            public void onClick(View v) {
                Window.this.service.hide(Window.this.id);
            }
        }));
        bar.addView(button(context, "Max", new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMaximized();
            }
        }));
        bar.addView(button(context, "Close", new OnClickListener() {
            @Override
            public void onClick(View v) {
                Window.this.service.close(Window.this.id);
            }
        }));
        bar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return drag(event);
            }
        });
        body = new FrameLayout(context);
        body.setBackgroundColor(Color.BLACK);
        frame.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        addView(frame);
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                WindowManager.LayoutParams params = params();
                params.width = Math.max(100, (int) (getWidth() * detector.getScaleFactor()));
                params.height = Math.max(100, (int) (getHeight() * detector.getScaleFactor()));
                update(params);
                return true;
            }
        });
    }

    /**
     * The frame the service puts the window's content into.
     */
    public FrameLayout getBody() {
        return body;
    }

    private static TextView button(Context context, String text, OnClickListener listener) {
        TextView button = new TextView(context);
        button.setOnClickListener(listener);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        return button;
    }

    private void showMenu(View anchor) {
        final List<CheckWin.MenuItem> items = service.getMenuItems();
        PopupMenu popup = new PopupMenu(getContext(), anchor);
        for (int i = 0; i < items.size(); i++) {
            popup.getMenu().add(Menu.NONE, i, i, items.get(i).text).setIcon(items.get(i).icon);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(android.view.MenuItem item) {
                items.get(item.getItemId()).action.run();
                return true;
            }
        });
        popup.show();
    }

    private boolean drag(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE && normal == null) {
            WindowManager.LayoutParams params = params();
            params.x += (int) (event.getRawX() - lastX);
            params.y += (int) (event.getRawY() - lastY);
            update(params);
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }

    private void toggleMaximized() {
        WindowManager.LayoutParams params = params();
        if (normal == null) {
            normal = new WindowManager.LayoutParams();
            normal.copyFrom(params);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
        } else {
            params.width = normal.width;
            params.height = normal.height;
            params.x = normal.x;
            params.y = normal.y;
            normal = null;
        }
        update(params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return event.getPointerCount() > 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (normal == null) {
            scaler.onTouchEvent(event);
        }
        return true;
    }

    private WindowManager.LayoutParams params() {
        return (WindowManager.LayoutParams) getLayoutParams();
    }

    private void update(WindowManager.LayoutParams params) {
        if (getParent() != null) {
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(this, params);
        }
    }
}
