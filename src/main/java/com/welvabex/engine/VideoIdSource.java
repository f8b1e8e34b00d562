package com.welvabex.engine;

/**
 * Adds no state or behaviour; only passes the name to VideoSource.
 */
public final class VideoIdSource extends VideoSource {
    public VideoIdSource(String name) { super(name); }
}
