/*
 * Pager page that inflates one of five tab layouts, chosen by a numeric index stored as a string,
 * and then hands the view to an initializer. The index is set by newInstance, saved in
 * onSaveInstanceState and read back in onCreate, so a recreated fragment inflates the same tab. If
 * a listener is registered it receives the view and the index. Otherwise the static
 * MainActivity.instance, if present, wires the view through the matching initControl method.
 */
package com.welvabex.tube;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.playtube.music.R;

public final class TabFragment extends Fragment {
	private OnTabInflatedListener listener;
	public View tabView = null;
	/**
	 * Stays "-1" unless set by newInstance or restored state. -1 matches no case, so the default
	 * layout is kept and no MainActivity initializer runs.
	 */
	public String tabIndex = "-1";

	public static TabFragment newInstance(int i) {
		TabFragment tf = new TabFragment();
		tf.tabIndex = String.valueOf(i);
		return tf;
	}

	@Override
	public final void onCreate(Bundle b) {
		super.onCreate(b);
		if (b != null && b.containsKey("TestFragment:Content")) {
			tabIndex = b.getString("TestFragment:Content");
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
		LayoutInflater vi = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The default layout, also kept for any index outside 0 to 4.
		View view = vi.inflate(R.layout.wefdsklgfjh, null);
		int tab = Integer.parseInt(this.tabIndex);
		switch (tab) {
		case 0: // search	
			view = vi.inflate(R.layout.wefdsklgfjh, null);
			break;
		case 1: // favorite
			view = vi.inflate(R.layout.layout_favorite, null);
			break;
		case 2: // history
			view = vi.inflate(R.layout.layout_history, null);
			break;
		case 3: // playlist
			view = vi.inflate(R.layout.layout_gjfghj, null);
			break;
		case 4: // now playing
			view = vi.inflate(R.layout.oiprtvbnbn, null);
			break;
		}
		// The inflated root was given no parent, so these params make the tab fill its container.
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		this.tabView = view;
		// A registered listener takes priority; the MainActivity initializers run only when none
		// is set.
		if (this.listener != null) {
			this.listener.onViewInflated(this.tabView, tab);
		} else {
			if (MainActivity.instance != null)
				switch (tab) {
				case 0: // search
					MainActivity.instance.initControlTabSearch(tabView);
					break;
				case 1: // favorite
					MainActivity.instance.initControlFavoriteTab(tabView);
					break;
				case 2: // history
					MainActivity.instance.initControlHistoryTab(tabView);
					break;
				case 3: // playlist
					MainActivity.instance.initControlPlaylistTab(tabView);
					break;
				case 4: // now playing
					MainActivity.instance.initControlTabPlaying(tabView);
					break;
				}
		}

		return view;

	}
	
	@Override
	public final void onSaveInstanceState(Bundle b) {
		super.onSaveInstanceState(b);
		b.putString("TestFragment:Content", this.tabIndex);
	}
	public final void setOnTabInflatedListener(OnTabInflatedListener listener) {
		this.listener = listener;
	}
	public interface OnTabInflatedListener {
		void onViewInflated(View view, int i);
	}
}
