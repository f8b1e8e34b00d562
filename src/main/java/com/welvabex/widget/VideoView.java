package com.welvabex.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The in-app player's video view; the popout's VideoView serves it.
 */
public class VideoView extends com.welvabex.enginepopout.VideoView {
    /**
     * Only the constructor is declared; all the behaviour comes from the popout VideoView.
     */
    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
