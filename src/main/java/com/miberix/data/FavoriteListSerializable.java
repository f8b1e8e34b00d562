package com.miberix.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Video ids are kept unique by insertToFavoriteList, but direct writes to the public list bypass
 * that check.
 */
public class FavoriteListSerializable implements Serializable{
	private static final long serialVersionUID = 1L;
	public ArrayList<VideoData> list_videos = new ArrayList<VideoData>();
	
	public boolean isExist(String id_video){
		boolean isResult = false;
		
		for (VideoData data : list_videos){
			// Throws NullPointerException if a stored video has a null id; a null argument just
			// never matches.
			if(data.getVideo_Id().equals(id_video)){
				isResult = true;
				break;
			}
		}
		
		return isResult;
	}
	
	public boolean insertToFavoriteList(VideoData data){
		boolean isResult = false;
		
		if(!isExist(data.getVideo_Id())){
			list_videos.add(data);
			isResult = true;
		}
		
		return isResult;
	}
	
	public boolean deleteVideo(VideoData data){
		boolean isResult = false;
		
		if(isExist(data.getVideo_Id())){
			// remove() matches by equals, and VideoData does not override it, so a different
			// object with the same id is found by isExist but nothing is removed, yet true is
			// still returned.
			list_videos.remove(data);
			isResult = true;
		}
		
		return isResult;
	}

}
