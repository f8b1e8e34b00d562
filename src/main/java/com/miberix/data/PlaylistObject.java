/*
 * Models one playlist with its videos, name, ids, creation date string and thumbnail, plus
 * playback state: a repeat mode, a shuffle mode, two current indexes and a shuffled order of video
 * positions. The shuffle order is a permutation of 0 to size minus 1. makeShuffle rebuilds it when
 * the video list is replaced or an item is removed, but addVideoObject leaves it as it is. The
 * object can travel between Android components as a Parcel or be stored through Java
 * serialization, and the Parcel path writes and reads its fields in one fixed order.
 */
package com.miberix.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class PlaylistObject implements Parcelable, Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * The repeat modes 0 to 2 and the shuffle modes 4 and 5 never share a value. The setters store
	 * any int without checking it.
	 */
	public static final int REPEAT_OFF = 0;
	public static final int REPEAT_ONE = 1;
	public static final int REPEAT_LIST = 2;
	
	public static final int SHUFFLE_ON = 4;
	public static final int SHUFFLE_OFF = 5;
	
	private int mCurrentPlaying_Repeat = REPEAT_OFF;
	private int mCurrentPlaying_Shuffle = SHUFFLE_OFF;
	/**
	 * Both play indexes start at -1 before any index is set. Neither setter checks the range.
	 */
	private int mCurrentPlayingVideo = -1;
	private int mRealCurrentPlayingVideo_ToDisplay_On_View = -1;
	
	private String id_data = "";
	private boolean isOnline = false;
	private boolean isNew = false;
	
	public ArrayList<VideoData> list_videos = new ArrayList<VideoData>();
	private String mPlaylistID;
	private String mNamePlayList;
	private String mDateCreated;
	
	/**
	 * Entry i is the position in list_videos to play at shuffle step i.
	 */
	private ArrayList<Integer> list_played_shuffle;
	
	private String Thumbnail;
	
	private String SubScriptionID = "";
	
	/**
	 * Example: with three videos the list becomes 0, 1, 2 and is then permuted, say to 2, 0, 1. An
	 * empty playlist gives an empty order.
	 */
	public void makeShuffle(){
		// Rebuild the shuffled index order from scratch
		getArrayListShuffle().clear();
		int total = list_videos.size();
		for(int i = 0; i < total; ++i){
			getArrayListShuffle().add(i);
		}
		Collections.shuffle(getArrayListShuffle());
	}
	
	/**
	 * The shuffle list must be installed before makeShuffle, which clears it and would throw on
	 * null.
	 */
	public PlaylistObject(){
		setArrayListShuffle(new ArrayList<Integer>());
		
		mPlaylistID = "";
		mNamePlayList = "";
		mDateCreated = "0";
		makeShuffle();
	}
	
	public ArrayList<VideoData> getList_videos() {
		return list_videos;
	}
	/**
	 * Keeps the caller's list itself rather than a copy, and it replaces the previous shuffle
	 * order with a fresh one.
	 */
	public void setList_videos(ArrayList<VideoData> list_videos) {
		this.list_videos = list_videos;
		makeShuffle();
	}
	public PlaylistObject(String key){
		setArrayListShuffle(new ArrayList<Integer>());
		
		mPlaylistID = "";
		mNamePlayList = key;
		mDateCreated = "0";
		makeShuffle();
	}
	
	public String getmPlaylistID() {
		return mPlaylistID;
	}
	
	public void setmPlaylistID(String mPlaylistID) {
		this.mPlaylistID = mPlaylistID;
	}
	
	public String getmNamePlayList() {
		return mNamePlayList;
	}
	
	public void setmNamePlayList(String mNamePlayList) {
		this.mNamePlayList = mNamePlayList;
	}
	
	public String getmDateCreated() {
		return mDateCreated;
	}
	
	public void setmDateCreated(String mDateCreated) {
		this.mDateCreated = mDateCreated;
	}
	
	public int getmTotalVideos() {
		return list_videos.size();
	}
	
	/**
	 * Leaves the shuffle order untouched, so it lacks the new position until makeShuffle runs.
	 */
	public void addVideoObject(VideoData aVideo){
		this.list_videos.add(aVideo);
	}
	
	public int getRepeatOption(){
		return this.mCurrentPlaying_Repeat;
	}
	
	public void setRepeatOption(int repeat){
		this.mCurrentPlaying_Repeat = repeat;
	}
	
	public int getShuffleOption(){
		return this.mCurrentPlaying_Shuffle;
	}
	
	public void setShuffleOption(int shuffle){
		this.mCurrentPlaying_Shuffle = shuffle;
	}
	
	public int getIndexCurrentPlayingVideo(){
		return this.mCurrentPlayingVideo;
	}
	
	public void setIndexCurrentPlayingVideo(int index){
		this.mCurrentPlayingVideo = index;
	}

	public ArrayList<Integer> getArrayListShuffle() {
		return list_played_shuffle;
	}

	public void setArrayListShuffle(ArrayList<Integer> list_played_shuffle) {
		this.list_played_shuffle = list_played_shuffle;
	}
	
	/**
	 * Maps a shuffle step to a video position. With the order 2, 0, 1, step 0 returns 2. A step
	 * outside the order throws IndexOutOfBoundsException.
	 */
	public int getRealIndexFromIndexOfArrayListShuffle(int index_shuffle){
		return this.list_played_shuffle.get(index_shuffle);
	}

	public int getRealCurrentIndexPlayVideo() {
		return mRealCurrentPlayingVideo_ToDisplay_On_View;
	}

	public void setRealCurrentIndexPlayVideo(int index) {
		this.mRealCurrentPlayingVideo_ToDisplay_On_View = index;
	}
	
	/**
	 * Removes by position, which shifts later videos down, and then builds a new random order, so
	 * a stored shuffle step may now point to a different video.
	 */
	public void removeVideo(int index){
		this.list_videos.remove(index);
		makeShuffle();
	}
	
	/*
	 "The Parcelable protocol provides an extremely efficient (but low-level) protocol for objects to write 
	 			and read themselves from Parcels". Use the Parcelable interface to enable the passing of complex data 
	 			types between activities and services.*/
	public static final Parcelable.Creator<PlaylistObject> CREATOR = new Parcelable.Creator<PlaylistObject>() {
		public PlaylistObject createFromParcel(Parcel in) {
			return new PlaylistObject(in);
		}

		public PlaylistObject[] newArray(int size) {
			return new PlaylistObject[size];
		}
	};

	/**
	 * Must read fields in exactly the order writeToParcel writes them, the shuffle order
	 * included.
	 */
	private PlaylistObject(Parcel in) {
		// Field initializers have already run, so readList appends into the empty list_videos and
		// rebuilds each element through the CREATOR of VideoData.
		in.readList(list_videos, VideoData.class.getClassLoader());
		mNamePlayList = in.readString();
		mPlaylistID = in.readString();
		mDateCreated = in.readString();
		mCurrentPlaying_Repeat = in.readInt();
		mCurrentPlaying_Shuffle = in.readInt();
		mCurrentPlayingVideo = in.readInt();
		mRealCurrentPlayingVideo_ToDisplay_On_View = in.readInt();
		//Shuffle list
		if(list_videos != null){
			setArrayListShuffle(new ArrayList<Integer>());
			in.readList(getArrayListShuffle(), Integer.class.getClassLoader());
		}
		id_data = in.readString();
		Thumbnail = in.readString();
		SubScriptionID = in.readString();
	}

	/**
	 * Returning 0 declares that the flattened form contains no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeList(list_videos);
		out.writeString(mNamePlayList);
		out.writeString(mPlaylistID);
		out.writeString(mDateCreated);
		out.writeInt(mCurrentPlaying_Repeat);
		out.writeInt(mCurrentPlaying_Shuffle);
		out.writeInt(mCurrentPlayingVideo);
		out.writeInt(mRealCurrentPlayingVideo_ToDisplay_On_View);
		// The shuffle order goes along, so both sides keep the one the play positions refer to. An
		// order that misses videos added since it was built is rebuilt first, on the sender too.
		if(getArrayListShuffle().size() != list_videos.size()){
			makeShuffle();
		}
		out.writeList(getArrayListShuffle());
		out.writeString(id_data);
		out.writeString(Thumbnail);
		out.writeString(SubScriptionID);
	}

	public String getId_data() {
		return id_data;
	}

	public void setId_data(String id_data) {
		this.id_data = id_data;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
	
	public String getThumbnail() {
		return Thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		Thumbnail = thumbnail;
	}
	public String getSubScriptionID() {
		return SubScriptionID;
	}
	public void setSubScriptionID(String subScriptionID) {
		SubScriptionID = subScriptionID;
	}
}
