/*
 * A final VideoSource subclass that only passes its name to the base.
 */
package com.welvabex.engine;

public final class LocalFileSource extends VideoSource {
    public LocalFileSource(String name) { super(name); }
}
