package com.welvabex.widget;

import android.content.Context;
import android.view.KeyEvent;

/**
 * The in-app player's control bar: the popout's controller, with steps forward and back and the
 * media keys for the next and the previous video.
 */
public class MediaController extends com.welvabex.enginepopout.MediaController {
    private OnSkipNextClickListener skipNextListener;
    private OnSkipPreviousClickListener skipPreviousListener;

    public MediaController(Context context) {
        super(context);
    }

    /**
     * Each step is 10 s. A step past either end stops at 0 or at the duration.
     */
    public final void fastForward() {
        seekBy(10000);
    }

    public final void rewind() {
        seekBy(-10000);
    }

    /**
     * Moves the playing position by ms, kept within the video, and shows the bar at it.
     */
    private void seekBy(int ms) {
        // With no player attached, both steps do nothing.
        if (player == null) {
            return;
        }
        // For example, at 5000 a rewind gives max(0, -5000) = 0; at 240000 of 244000, fast forward
        // stops at 244000.
        player.seekTo(Math.max(0, Math.min(player.getCurrentPosition() + ms, player.getDuration())));
        // The bar stays visible for 3 s after each step.
        show(3000);
    }

    public final void setOnSkipNextClickListener(OnSkipNextClickListener listener) {
        skipNextListener = listener;
    }

    public final void setOnSkipPreviousClickListener(OnSkipPreviousClickListener listener) {
        skipPreviousListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down is consumed here; a media key's key-up still reaches the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // With no listener set, the media keys fall through to the superclass.
            if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT && skipNextListener != null) {
                skipNextListener.onSkipNextClicked();
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS && skipPreviousListener != null) {
                skipPreviousListener.onSkipPreviousClicked();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public interface OnSkipNextClickListener {
        void onSkipNextClicked();
    }

    public interface OnSkipPreviousClickListener {
        void onSkipPreviousClicked();
    }
}
