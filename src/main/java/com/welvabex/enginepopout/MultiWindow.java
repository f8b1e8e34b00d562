package com.welvabex.enginepopout;

import com.librarywindow.popout.CheckWin;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The popout service's base: hands out the id for a new window and keeps the windows' players, so
 * that closing all windows stops every one of them.
 */
public abstract class MultiWindow extends CheckWin {
    private final Set<VideoView> videoViews = Collections.newSetFromMap(new WeakHashMap<VideoView, Boolean>());

    public final void attachVideoView(VideoView view) {
        videoViews.add(view);
    }

    /**
     * The id for the next window: one above the highest open one, 0 when none is open.
     */
    public final int getWindowId() {
        int id = 0;
        for (int open : getWindowIds()) {
            id = Math.max(id, open + 1);
        }
        return id;
    }

    @Override
    public boolean onCloseAllWindows() {
        for (VideoView view : videoViews) {
            view.stopPlayback();
        }
        videoViews.clear();
        return super.onCloseAllWindows();
    }
}
