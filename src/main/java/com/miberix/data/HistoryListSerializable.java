/*
 * Keeps a serializable history list in which insertToHistory adds each video id at most once.
 * Membership and deletion match on video id through equals, so any copy that has the same id finds
 * the stored entry.
 */
package com.miberix.data;

import java.io.Serializable;
import java.util.ArrayList;

public class HistoryListSerializable implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public ArrayList<VideoData> list_videos = new ArrayList<VideoData>();
	
	/**
	 * Calls equals on every stored id, so each stored video must have a non-null id. A null
	 * argument simply returns false.
	 */
	public boolean isExist(String id_video){
		boolean isResult = false;
		
		for (VideoData data : list_videos){
			if(data.getVideo_Id().equals(id_video)){
				isResult = true;
				break;
			}
		}
		
		return isResult;
	}
	
	/**
	 * A video whose id is already in the history is not added again, and the method returns false.
	 */
	public boolean insertToHistory(VideoData data){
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
			// Removed by id, as isExist found it: the caller's object may be another copy.
			for (int i = 0; i < list_videos.size(); i++) {
				if (list_videos.get(i).getVideo_Id().equals(data.getVideo_Id())) {
					list_videos.remove(i);
					break;
				}
			}
			isResult = true;
		}
		
		return isResult;
	}
}
