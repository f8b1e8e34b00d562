package com.lib.youtube.listener;

import com.google.api.services.youtube.model.Playlist;

/**
 * Told the renamed playlist as the server returned it, or null when renaming failed.
 */
public interface PlaylistUpdateListener {
	void onPlaylistUpdated(Playlist playlist);
}
