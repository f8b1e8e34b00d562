package com.lib.youtube.listener;

import com.google.api.services.youtube.model.Playlist;

import java.util.List;

/**
 * Told one page of the signed-in account's playlists, or null when loading failed.
 */
public interface PlaylistsListener {
	void onPlaylistsLoaded(List<Playlist> playlists);
}
