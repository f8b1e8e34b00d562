package com.lib.youtube.listener;

import com.miberix.data.PlaylistObject;

import java.util.ArrayList;

/**
 * Told the special playlists of the signed-in account's channel, or null when loading failed.
 */
public interface PlaylistObjectsListener {
	void onPlaylistObjectsLoaded(ArrayList<PlaylistObject> playlists);
}
