/*
 * Abstract base for video sources, holding a name and public controller and view fields.
 */
package com.welvabex.engine;

import com.welvabex.enginepopout.MediaController;
import com.welvabex.enginepopout.VideoView;

public abstract class VideoSource {
    public MediaController controller;

    public VideoView videoView;
    protected String name;
    public VideoSource(String name) { this.name = name; }
}
