/*
 * Holds two public lists of entries, one for playlists and one for channels, which are serialized
 * together as one object.
 */
package com.miberix.data;

import java.io.Serializable;
import java.util.ArrayList;

public class ManageForPlaylists_DummyYouTube implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public ArrayList<DummyPlaylistYouTube> mCurrentListPlaylist_Local = new ArrayList<DummyPlaylistYouTube>();
	public ArrayList<DummyPlaylistYouTube> mCurrentListChannel_Local = new ArrayList<DummyPlaylistYouTube>();
	 
}
