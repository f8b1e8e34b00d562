/*
 * A final VideoSource subclass that only passes its name to the base.
 */
package com.welvabex.engine;

public final class PlaylistSource extends VideoSource {
    public PlaylistSource(String name) { super(name); }
}
