/*
 * Holds a list of videos together with a current index, which starts at 0. The list starts null,
 * and neither setter checks the index against the list.
 */
package com.welvabex.data;

import com.miberix.data.VideoData;

import java.util.ArrayList;

public final class VideoListHolder {
  
  private ArrayList<VideoData> videos;
  private int index;
  
  public VideoListHolder(){
    
    this.index=0;
  }


public final ArrayList<VideoData> getVideos() {
  return videos;
}


public final void setVideos(ArrayList<VideoData> videos) {
  this.videos = videos;
}


public final int getIndex() {
  return index;
}


public final void setIndex(int index) {
  this.index = index;
}

}
