/*
 * Wraps an ordered list of playlists that is serialized as one object. Positions are list indexes,
 * so removing one moves every later playlist down by one.
 */
package com.miberix.data;

import java.io.Serializable;
import java.util.ArrayList;

public class ManageForPlaylists implements Serializable{
	private static final long serialVersionUID = 1L;
	private ArrayList<PlaylistObject> all_playlist;
	 
	/**
	 * Starts with an empty list so add and get work on a fresh instance. The setter stores the
	 * caller's list itself.
	 */
	public ManageForPlaylists(){
		this.setAll_playlist(new  ArrayList<PlaylistObject>());
	}
	
	public void addPlaylistItem(PlaylistObject playlistItem){
		this.all_playlist.add(playlistItem);
	}
	
	/**
	 * A position outside 0 to size minus 1 throws IndexOutOfBoundsException, and so does
	 * getPlaylist.
	 */
	public void removePlaylist(int position){
		this.all_playlist.remove(position);
	}
	
	public PlaylistObject getPlaylist(int position){
		return this.all_playlist.get(position);
	}
	
	public ArrayList<PlaylistObject> getAll_playlist() {
		return all_playlist;
	}

	public void setAll_playlist(ArrayList<PlaylistObject> all_playlist) {
		this.all_playlist = all_playlist;
	}
}
