package com.lib.youtube.listener;

import com.google.api.services.youtube.model.Playlist;

/**
 * Told the playlist just created, or null when that failed.
 */
public interface PlaylistListener {
	void onPlaylistCreated(Playlist playlist);
}
