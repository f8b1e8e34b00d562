/*
 * Serializable holder for one playlist or channel entry: an id, a name, a thumbnail, a
 * subscription id and an integer type. Every string starts empty rather than null, and there is no
 * logic beyond getters and setters, so any checks are left to callers.
 */
package com.miberix.data;

import java.io.Serializable;

public class DummyPlaylistYouTube implements Serializable {
	private static final long serialVersionUID = 1L;
	private String PlaylistID = "";
	private String NamePlayList = "";
	private String Thumbnail = "";
	
	public String getPlaylistID() {
		return PlaylistID;
	}
	public void setPlaylistID(String playlistID) {
		PlaylistID = playlistID;
	}
	public String getNamePlayList() {
		return NamePlayList;
	}
	public void setNamePlayList(String namePlayList) {
		NamePlayList = namePlayList;
	}
	public String getThumbnail() {
		return Thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		Thumbnail = thumbnail;
	}
	
	private String SubScriptionID = "";
	public String getSubScriptionID() {
		return SubScriptionID;
	}
	public void setSubScriptionID(String subScriptionID) {
		SubScriptionID = subScriptionID;
	}
	
	/**
	 * Starts at 1, and the setter stores any int without a range check.
	 */
	private int type_playlist = 1;

	public int getType_playlist() {
		return type_playlist;
	}
	public void setType_playlist(int type_playlist) {
		this.type_playlist = type_playlist;
	}

}
