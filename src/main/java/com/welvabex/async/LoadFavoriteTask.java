package com.welvabex.async;

import android.os.AsyncTask;

import com.miberix.data.VideoData;
import com.welvabex.list.VideoListAdapter;
import com.welvabex.tube.MainActivity;

import java.util.ArrayList;

/**
 * Reloads the Favorite tab's list (or, for LoadHistoryTask, the History tab's) from its store
 * after a video was added or removed.
 */
public class LoadFavoriteTask extends AsyncTask<Void, Void, ArrayList<VideoData>> {

	private final boolean history;

	public LoadFavoriteTask() {
		this(false);
	}

	LoadFavoriteTask(boolean history) {
		this.history = history;
	}

	@Override
	protected ArrayList<VideoData> doInBackground(Void... params) {
		return history ? MainActivity.instance.getHistoryVideos() : MainActivity.instance.getFavoriteVideos();
	}

	@Override
	protected void onPostExecute(ArrayList<VideoData> videos) {
		VideoListAdapter adapter = history ? MainActivity.instance.historyAdapter : MainActivity.instance.favoriteAdapter;
		if (adapter == null)
			return;
		adapter.clear();
		for (VideoData video : videos)
			adapter.add(video);
		adapter.notifyDataSetChanged();
	}
}
