package com.lib.youtube.listener;

import com.google.api.services.youtube.model.Playlist;

/**
 * A rename for PlaylistUpdateTask: the playlist as loaded from the account and its new title.
 */
public class PlaylistUpdateRequest {
	public Playlist playlist;
	public String title;
}
