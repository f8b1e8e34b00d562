/*
 * Holds one video's id, title, thumbnail, source flags and display strings such as length and view
 * count. It travels between Android components as a Parcel or is stored with Java serialization.
 * The Parcel form carries only the id, title, thumbnail, SD-card flag and search type, so the
 * other fields arrive with their declared defaults.
 */
package com.miberix.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class VideoData implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * These first three strings start as null, unlike the later ones, which start empty. The list
	 * classes call equals on the id, so it must be set before a video is stored there.
	 */
	private String Video_Id;
	private String Title;
	private String Thumbnail;
	private String Playlist_id_data = "";
	private String id_data = "";
	private boolean isOnline = false;
	private boolean isNew = false;
	/**
	 * Starts at 0 and is one of the few fields that the Parcel carries.
	 */
	private int Type_Search = 0;
	
	private String playlistItemID = "";
	
	private String video_subscriber_count = "";
	private String video_length = "";
	private String video_viewcount = "";
	private String video_published_date = "";
	
	public String getVideo_Id() {
		return Video_Id;
	}

	public void setVideo_Id(String videoId) {
		this.Video_Id = videoId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		this.Title = title;
	}

	public String getThumbnail() {
		return Thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.Thumbnail = thumbnail;
	}

	public VideoData() {

	}

	/*
	 * "The Parcelable protocol provides an extremely efficient (but low-level)
	 * protocol for objects to write and read themselves from Parcels". Use the
	 * Parcelable interface to enable the passing of complex data types between
	 * activities and services.
	 */

	public static final Parcelable.Creator<VideoData> CREATOR = new Parcelable.Creator<VideoData>() {
	public VideoData createFromParcel(Parcel in) {
	return new VideoData(in);
	}

	public VideoData[] newArray(int size) {
	return new VideoData[size];
	}
	};

	/**
	 * Reads in the same order that writeToParcel writes: three strings, one byte and one int.
	 * isSDCardVideo is declared further down, but its initializer runs before this body, so the
	 * value read here is the one that stays.
	 */
	public VideoData(Parcel in) {
		Video_Id = in.readString();
		Title = in.readString();
		Thumbnail = in.readString();
		isSDCardVideo = in.readByte() == 1;
		Type_Search = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(Video_Id);
		out.writeString(Title);
		out.writeString(Thumbnail);
		// The flag is written as byte 1 for true and 0 for false, and the reader treats only 1 as
		// true.
		out.writeByte((byte) (isSDCardVideo ? 1 : 0));
		out.writeInt(Type_Search);
	}

	public String getPlaylist_id_data() {
		return Playlist_id_data;
	}

	public void setPlaylist_id_data(String playlist_id_data) {
		Playlist_id_data = playlist_id_data;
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

	public int getType_Search() {
		return Type_Search;
	}

	public void setType_Search(int type_Search) {
		Type_Search = type_Search;
	}
	
	public String getPlaylistItemID() {
		return playlistItemID;
	}

	public void setPlaylistItemID(String playlistItemID) {
		this.playlistItemID = playlistItemID;
	}
	
	public String getVideo_published_date() {
		return video_published_date;
	}

	public void setVideo_published_date(String video_published_date) {
		this.video_published_date = video_published_date;
	}

	public String getVideo_viewcount() {
		return video_viewcount;
	}

	public void setVideo_viewcount(String video_viewcount) {
		this.video_viewcount = video_viewcount;
	}

	public String getVideo_length() {
		return video_length;
	}

	public void setVideo_length(String video_length) {
		this.video_length = video_length;
	}

	public String getVideo_subscriber_count() {
		return video_subscriber_count;
	}

	public void setVideo_subscriber_count(String video_subscriber_count) {
		this.video_subscriber_count = video_subscriber_count;
	}
	
	public int mStateCheck = 0;
	
	private boolean isSDCardVideo = false;

	public boolean isSDCardVideo() {
		return isSDCardVideo;
	}

	public void setSDCardVideo(boolean isSDCardVideo) {
		this.isSDCardVideo = isSDCardVideo;
	}
}
