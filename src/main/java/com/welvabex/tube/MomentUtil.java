package com.welvabex.tube;

/**
 * The app-activity types the Google+ client is built to write.
 */
final class MomentUtil {

    /**
     * Entries are full schema URIs, used exactly as written.
     */
    static final String[] ACTIONS = { "http://schemas.google.com/AddActivity", "http://schemas.google.com/ListenActivity" };
}
