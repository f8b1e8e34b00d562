package com.welvabex.tube;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.lib.youtube.FetchVideoDetailsTask;
import com.lib.youtube.YouTubeManager;
import com.lib2.lib2.MultipleOrientationSlidingDrawer;
import com.makeramen.segmented.SegmentedRadioGroup;
import com.purchase.PurchaseManager;
import com.miberix.data.FavoriteListSerializable;
import com.miberix.data.HistoryListSerializable;
import com.miberix.data.ManageForPlaylists;
import com.miberix.data.PlaylistObject;
import com.miberix.data.VideoData;
import com.welvabex.config.AppConfig;
import com.welvabex.data.DeviceInfo;
import com.welvabex.data.VideoDatabase;
import com.welvabex.list.PlaylistAdapter;
import com.welvabex.list.VideoListAdapter;
import com.welvabex.list.VideoTitleAdapter2;
import com.welvabex.quickaction.ChoiceDialog;
import com.welvabex.quickaction.QuickAction;
import com.welvabex.search.YouTubeSearch;
import com.welvabex.storage.DataStore;
import com.welvabex.uicontroller.YouTubePanelController;
import com.welvabex.util.AppUtils;
import com.welvabex.util.DebugTrace;
import com.welvabex.util.UiStrings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends FragmentActivity implements View.OnClickListener, GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, PlusClient.OnAccessRevokedListener
{
	public static MainActivity					instance;
	/**
	 * Indexed by the filter spinner position, so this order must match the labels added in
	 * initControlTabSearch. Position 2, the default selection, maps to "relevance".
	 */
	private static final String[]				SEARCH_ORDERS				= { "date", "rating", "relevance", "title", "videoCount", "viewCount" };
	/**
	 * Indexed by searchType, which the segmented group sets: 0 is video, 1 is playlist, 2 is
	 * channel.
	 */
	private static final String[]				SEARCH_TYPES				= { "video", "playlist", "channel" };

	public static String						textPlayOnApp				= "Play on App";
	public static String						textPlayOnWindow			= "Play on Window";
	CheckBox									checkBox;
	VideoListAdapter							historyAdapter;
	View										historyTopButtonLayout;
	ImageButton									deleteHistoryButton;
	ImageButton									editHistoryButton;
	CheckBox									selectAllHistoryCheckBox;
	EditText									searchEditText;
	ImageButton									closeSearchButton;
	Spinner										searchFilterSpinner;
	ProgressBar									suggestionProgressBar;
	ProgressBar									searchProgressBar;
	Button										loadMoreButton;
	SegmentedRadioGroup							searchTypeGroup;
	ImageButton									addPlaylistButton;
	ListView									playlistListView;
	PlaylistAdapter								playlistAdapter;
	public ManageForPlaylists					playlistManager;
	ProgressBar									playlistProgressBar;
	ImageView									playlistSliceIcon;
	ImageView									playlistHelpIcon;
	public MultipleOrientationSlidingDrawer		slidingDrawer;
	ImageButton									openLocalButton;
	VideoListAdapter							searchResultAdapter;
	ListView									searchResultListView;
	ListView									historyListView;
	SearchTask									searchTask;
	FetchVideoDetailsTask						videoDetailsTask;
	SuggestionLoadTask							suggestionTask;
	ListView									suggestionListView;
	VideoDatabase								videoDatabase;
	ChoiceDialog								searchResultDialog;
	ChoiceDialog								historyDialog;
	ChoiceDialog								playlistVideoDialog;
	FavoriteListSerializable					favoriteList;
	HistoryListSerializable						historyList;
	public YouTubeManager						youTubeManager;
	public YouTubePanelController				panelController;
	ChoiceDialog								videoDialog;
	public ViewPager							viewPager;
	DeviceInfo									deviceInfo;
	VideoListAdapter							favoriteAdapter;
	public int									currentTab					= 0;
	public int									pageNumber					= 1;
	public boolean								loadMoreEnabled				= true;
	int											pendingFilterSelection		= -1;
	ArrayList<VideoData>						pendingSearchResults		= null;
	boolean										isNewSearch					= true;
	public int									searchType					= 0;
	String										searchQuery					= "";
	public int									selectedPlaylistIndex		= -1;
	boolean										isScrolling					= false;
	VideoTitleAdapter2							suggestionAdapter			= null;
	int											selectedSearchResultPosition	= -1;
	int											selectedHistoryPosition		= -1;

	private final class TextHolder
	{
		public String	text;

		public TextHolder(String text)
		{
			this.text = text;
		}
	}

	/**
	 * The history list loads on a worker thread and its adapter is attached later on the UI
	 * thread. Until then historyAdapter is null, and addToHistory reaches it on both storage
	 * paths.
	 */
	public void initControlHistoryTab(View view)
	{
		this.historyTopButtonLayout = view.findViewById(com.playtube.music.R.id.layout_topbutton_history_tab);
		this.deleteHistoryButton = ((ImageButton) view.findViewById(com.playtube.music.R.id.button_delete_history));
		this.selectAllHistoryCheckBox = ((CheckBox) view.findViewById(com.playtube.music.R.id.checkBox_select_all_history));
		this.editHistoryButton = ((ImageButton) view.findViewById(com.playtube.music.R.id.button_edit_history));
		this.historyListView = ((ListView) view.findViewById(com.playtube.music.R.id.listView_history_viewed));

		new Thread(new Runnable()
		{
			@Override
			public final void run()
			{
				// wait until the database flag is released
				while (VideoDatabase.breakNow)
				{
					DebugTrace.log();
				}
				VideoDatabase.breakNow = false;
				// Reading happens off the UI thread. The ListView itself is only touched inside
				// runOnUiThread below.
				final ArrayList<VideoData> videos = MainActivity.this.getHistoryVideos();
				MainActivity.this.historyAdapter = new VideoListAdapter(MainActivity.this, videos, false);
				MainActivity.this.runOnUiThread(new Runnable()
				{
					@Override
					public final void run()
					{
						MainActivity.this.historyListView.setAdapter(MainActivity.this.historyAdapter);
					}
				});
			}
		}).start();
		this.historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				MainActivity.this.selectedHistoryPosition = position;
				MainActivity.this.historyDialog.setAnchorView(view);
				MainActivity.this.historyDialog.show();
			}
		});

		if (this.deleteHistoryButton != null) this.deleteHistoryButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				MainActivity.deleteSelectedHistory(MainActivity.this);
			}
		});
		this.selectAllHistoryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				MainActivity.selectAllHistory(MainActivity.this, isChecked);
			}
		});
		this.editHistoryButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				MainActivity.this.setHistoryEditMode(false);
			}
		});
	}

	/**
	 * Uses the database when AppConfig.enabled is set, otherwise the serializable list, which is
	 * saved after each insert. The adapter is refreshed only when the insert reports success, so a
	 * rejected or repeated video leaves the list unchanged. A null video stores nothing, but
	 * System.gc still runs.
	 */
	public final void addToHistory(VideoData video)
	{
		if (video != null)
		{
			if (AppConfig.enabled)
			{
				if (this.videoDatabase.addHistory(video))
				{
					this.historyAdapter.add(video);
					this.historyAdapter.notifyDataSetChanged();
				}
			}
			else if (this.historyList.insertToHistory(video))
			{
				this.historyAdapter.notifyDataSetChanged();
				this.saveHistoryList();
			}
		}
		System.gc();
	}

	/**
	 * Same two storage paths as addToHistory, applied to the favorites adapter and list.
	 */
	public final void addToFavorites(VideoData video)
	{
		if (video != null)
		{
			if (AppConfig.enabled)
			{
				if (this.videoDatabase.addFavorite(video))
				{
					this.favoriteAdapter.add(video);
					this.favoriteAdapter.notifyDataSetChanged();
				}
			}
			else if (this.favoriteList.insertToFavoriteList(video))
			{
				this.favoriteAdapter.notifyDataSetChanged();
				this.saveFavoriteList();
			}
		}
		System.gc();
	}

	/**
	 * Continues the last query with the page token kept in YouTubeSearch. The query, order and
	 * type are read again here, so they must still describe the search that produced that token.
	 */
	public final void loadMoreSearchResults()
	{
		DebugTrace.log();
		// The button is disabled and hidden while the request runs, so one tap cannot queue
		// several page loads. The progress bar is brought to the front so the list does not cover
		// it.
		this.loadMoreButton.setEnabled(false);
		this.loadMoreButton.setVisibility(View.GONE);
		this.searchProgressBar.setVisibility(View.VISIBLE);
		this.searchProgressBar.bringToFront();
		new SearchTask((byte) 0).execute(new String[] { this.searchQuery, "", YouTubeSearch.pageToken, SEARCH_ORDERS[this.searchFilterSpinner.getSelectedItemPosition()], SEARCH_TYPES[this.searchType] });
	}

	/**
	 * Shows results that were held before the search tab's views existed. It does nothing when
	 * nothing is pending or the pending list is empty.
	 */
	private void showPendingSearchResults()
	{
		if ((this.pendingSearchResults != null) && (this.pendingSearchResults.size() > 0))
		{
			ArrayList<VideoData> videos = new ArrayList<VideoData>();
			this.searchResultAdapter = new VideoListAdapter(this, videos, false);
			this.searchResultListView.setAdapter(this.searchResultAdapter);
			this.searchResultListView.setOnScrollListener(new MainActivity$16(this));
			this.searchResultListView.setOnTouchListener(new MainActivity$17(this));
			this.isScrolling = false;
			if ((this.pendingSearchResults != null) && (this.pendingSearchResults.size() > 0))
			{
				int size = this.pendingSearchResults.size();
				for (int i = 0; i < size; i++) this.searchResultAdapter.add((VideoData) this.pendingSearchResults.get(i));
				this.searchResultAdapter.notifyDataSetChanged();
				this.searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						MainActivity.this.selectedSearchResultPosition = position;
						MainActivity.this.searchResultDialog.setAnchorView(view);
						MainActivity.this.searchResultDialog.show();
					}
				});
			}
			// The saved filter is restored after the new adapter is in place. Both pending fields
			// are then cleared so this restore happens only once. Changing the spinner selection
			// can fire its listener, which starts a new search when a query is set.
			if (this.pendingFilterSelection >= 0) this.searchFilterSpinner.setSelection(this.pendingFilterSelection);
			this.pendingFilterSelection = -1;
			this.pendingSearchResults = null;
		}
	}

	public void initControlTabSearch(View view)
	{
		this.searchResultListView = ((ListView) view.findViewById(com.playtube.music.R.id.listView_search_result));
		this.loadMoreButton = ((Button) view.findViewById(com.playtube.music.R.id.button_load_morevideo_in_search_tab));
		this.searchProgressBar = ((ProgressBar) view.findViewById(com.playtube.music.R.id.progressBar_loading_searching));
		this.searchFilterSpinner = ((Spinner) view.findViewById(com.playtube.music.R.id.spinner_search_filter));
		this.searchTypeGroup = ((SegmentedRadioGroup) view.findViewById(com.playtube.music.R.id.segment_text_type_search));

		// Takes the starting type from whichever button is already checked. If none of the three
		// is checked, searchType keeps its previous value.
		int checkedId = this.searchTypeGroup.getCheckedRadioButtonId();
		if (checkedId == com.playtube.music.R.id.button_video) this.searchType = 0;
		else if (checkedId == com.playtube.music.R.id.button_playlist) this.searchType = 1;
		else if (checkedId == com.playtube.music.R.id.button_channel) this.searchType = 2;
		this.searchTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public final void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if (checkedId == com.playtube.music.R.id.button_video)
				{
					MainActivity.this.searchType = 0;
					MainActivity.this.refreshSearch();
				}
				else if (checkedId == com.playtube.music.R.id.button_playlist)
				{
					MainActivity.this.searchType = 1;
					MainActivity.this.refreshSearch();
				}
				else if (checkedId == com.playtube.music.R.id.button_channel)
				{
					MainActivity.this.searchType = 2;
					MainActivity.this.refreshSearch();
				}
			}
		});
		List localList1 = new ArrayList();
		localList1.add(UiStrings.dateCreated);
		localList1.add(UiStrings.rating);
		localList1.add(UiStrings.relevance);
		localList1.add(UiStrings.titleAlphabetical);
		localList1.add(UiStrings.videoCountPerChannel);
		localList1.add(UiStrings.viewCount);

		ArrayAdapter localArrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, localList1);
		localArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.searchFilterSpinner.setAdapter(localArrayAdapter);
		// Starts on "relevance", which is index 2 in both the label list and SEARCH_ORDERS.
		this.searchFilterSpinner.setSelection(2);
		this.searchFilterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// With no query yet, changing the filter only records the choice and starts no
				// search.
				if ((MainActivity.this.searchQuery != null) && (!MainActivity.this.searchQuery.equalsIgnoreCase("")))
				{
					MainActivity.searchWithOrder(MainActivity.this, MainActivity.SEARCH_ORDERS[position]);
				}
			}

			@Override
			public final void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		// This must run after the spinner adapter is set, because it may call setSelection on the
		// spinner.
		showPendingSearchResults();
		this.suggestionProgressBar = ((ProgressBar) view.findViewById(com.playtube.music.R.id.progress_layout_searchtextbox));
		this.suggestionProgressBar.setVisibility(View.GONE);
		this.searchEditText = ((EditText) view.findViewById(com.playtube.music.R.id.editText_searchyoutube));
		String title = getString(com.playtube.music.R.string.hint_text_search);
		SpannableString titleSpannable = new SpannableString(title);
		// The hint is drawn at 72% of the text size across its whole length.
		titleSpannable.setSpan(new RelativeSizeSpan(0.72F), 0, title.length(), 33);
		this.searchEditText.setHint(titleSpannable);
		this.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean handled;
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					MainActivity.this.suggestionListView.setVisibility(View.GONE);
					MainActivity.this.closeSearchButton.setVisibility(View.GONE);
					MainActivity.this.search(v.getText().toString());
					// Only the search action is consumed. Any other editor action falls through to
					// default handling.
					handled = true;
				}
				else
				{
					handled = false;
				}
				return handled;
			}
		});
		this.searchEditText.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public final boolean onTouch(View v, MotionEvent event)
			{
				if (MainActivity.this.searchEditText.getText().toString().equalsIgnoreCase(""))
				{
					MainActivity.this.closeSearchButton.setVisibility(View.GONE);
				}
				else
				{
					MainActivity.this.closeSearchButton.setVisibility(View.VISIBLE);
				}
				// Returning false keeps the EditText's normal touch behaviour, such as cursor
				// placement and showing the keyboard.
				return false;
			}
		});
		this.closeSearchButton = ((ImageButton) view.findViewById(com.playtube.music.R.id.image_btn_close_searchbox));
		this.closeSearchButton.setVisibility(View.GONE);
		this.closeSearchButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				MainActivity.this.searchEditText.setText("");
				MainActivity.this.suggestionListView.setVisibility(View.GONE);
				MainActivity.this.closeSearchButton.setVisibility(View.GONE);
				MainActivity.this.suggestionProgressBar.setVisibility(View.GONE);
			}
		});
		this.suggestionListView = ((ListView) view.findViewById(com.playtube.music.R.id.listView_search_suggestion_spell));

		this.suggestionListView.setVisibility(View.GONE);
		this.suggestionListView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public final boolean onTouch(View v, MotionEvent event)
			{
				// Hides the keyboard when the suggestion list is touched. Returning false still
				// lets the list scroll and handle clicks.
				AppUtils.hideKeyboard(MainActivity.this);
				return false;
			}
		});
		this.suggestionListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				AppUtils.hideKeyboard(MainActivity.this);
				MainActivity.this.suggestionListView.setVisibility(View.GONE);
				MainActivity.this.closeSearchButton.setVisibility(View.GONE);
				MainActivity.this.search(MainActivity.this.suggestionAdapter.getTitle(position));
			}
		});
		this.searchEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public final void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The close button stays visible while suggestions are shown, even after the text
				// is emptied.
				if ((s.toString().equalsIgnoreCase("")) && (!MainActivity.this.suggestionListView.isShown()))
				{
					MainActivity.this.closeSearchButton.setVisibility(View.GONE);
				}
				else
				{
					MainActivity.this.closeSearchButton.setVisibility(View.VISIBLE);
					MainActivity.this.suggestionListView.bringToFront();
				}
				// Suggestions are fetched only for two or more characters. A running fetch is
				// cancelled first, so only the newest text drives the list.
				if (s.length() > 1)
				{
					if ((MainActivity.this.suggestionTask != null) && (MainActivity.this.suggestionTask.getStatus() == AsyncTask.Status.RUNNING)) MainActivity.this.suggestionTask.cancel(true);
					MainActivity.this.suggestionProgressBar.setVisibility(View.VISIBLE);
					MainActivity.this.suggestionTask = new SuggestionLoadTask((byte) 0);
					MainActivity.this.suggestionTask.execute(new String[] { s.toString() });
				}
			}

			@Override
			public final void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public final void afterTextChanged(Editable s)
			{
			}
		});
		this.loadMoreButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				MainActivity.this.loadMoreSearchResults();
			}
		});
	}

	/**
	 * Starts a fresh search from the first page. The page token is reset before the task runs, and
	 * running search and detail tasks are cancelled. This keeps results of an older query from
	 * arriving into the cleared adapter.
	 */
	private void search(String query)
	{
		this.isNewSearch = true;
		resetSearchState();
		AppUtils.hideKeyboard(this);
		YouTubeSearch.pageToken = "";
		this.loadMoreButton.setVisibility(View.GONE);
		this.loadMoreButton.setEnabled(false);
		this.searchQuery = query;
		if ((this.searchTask != null) && (this.searchTask.getStatus() == AsyncTask.Status.RUNNING))
		{
			this.searchTask.cancel(true);
		}
		if ((this.videoDetailsTask != null) && (this.videoDetailsTask.getStatus() == AsyncTask.Status.RUNNING))
		{
			this.videoDetailsTask.cancel(true);
		}
		// The adapter may still be null when no search has shown results yet.
		if (this.searchResultAdapter != null) this.searchResultAdapter.videos.clear();
		this.searchTask = new SearchTask((byte) 0);
		this.searchTask.execute(new String[] { query, "", YouTubeSearch.pageToken, SEARCH_ORDERS[this.searchFilterSpinner.getSelectedItemPosition()], SEARCH_TYPES[this.searchType] });
	}

	/**
	 * Same reset as search(), but it keeps the current query and uses the given order instead of
	 * reading the spinner. This matters because it is called while the spinner selection is
	 * changing.
	 */
	static void searchWithOrder(MainActivity activity, String order)
	{
		activity.isNewSearch = true;
		activity.loadMoreButton.setVisibility(View.GONE);
		activity.loadMoreButton.setEnabled(false);
		AppUtils.hideKeyboard(activity);
		activity.resetSearchState();
		YouTubeSearch.pageToken = "";
		if ((activity.searchTask != null) && (activity.searchTask.getStatus() == AsyncTask.Status.RUNNING))
		{
			activity.searchTask.cancel(true);
		}
		if ((activity.videoDetailsTask != null) && (activity.videoDetailsTask.getStatus() == AsyncTask.Status.RUNNING))
		{
			activity.videoDetailsTask.cancel(true);
		}
		if (activity.searchResultAdapter != null) activity.searchResultAdapter.videos.clear();
		activity.searchTask = activity.new SearchTask((byte) 0);
		activity.searchTask.execute(new String[] { activity.searchQuery, "", YouTubeSearch.pageToken, order, SEARCH_TYPES[activity.searchType] });
	}

	/**
	 * Does nothing when the query is null or empty. Otherwise it reruns the current query, for
	 * example after the type changes.
	 */
	public final void refreshSearch()
	{
		if ((this.searchQuery != null) && (!this.searchQuery.equalsIgnoreCase("")))
		{
			search(this.searchQuery);
		}
	}

	public void initControlPlaylistTab(View view)
	{
		this.panelController = new YouTubePanelController(this, view, this.youTubeManager);

		QuickAction localQuickAction1 = new QuickAction(1, textPlayOnApp, getResources().getDrawable(com.playtube.music.R.drawable.quickaction_play));

		new QuickAction(2, textPlayOnWindow, getResources().getDrawable(com.playtube.music.R.drawable.quickaction_cloud));

		QuickAction localQuickAction3 = new QuickAction(7, getString(com.playtube.music.R.string.txt_command_change_position), getResources().getDrawable(com.playtube.music.R.drawable.ic_pencil_change_position));

		this.playlistVideoDialog = new ChoiceDialog(this);
		this.playlistVideoDialog.addActionItem(localQuickAction1);
		this.playlistVideoDialog.addActionItem(localQuickAction3);
		this.playlistVideoDialog.setOnActionItemClickListener(new MainActivity$61(this));
		this.playlistVideoDialog.setOnDismissListener(new MainActivity$62(this));

		QuickAction localQuickAction4 = new QuickAction(1, textPlayOnApp, getResources().getDrawable(com.playtube.music.R.drawable.quickaction_play));

		QuickAction localQuickAction5 = new QuickAction(2, textPlayOnWindow, getResources().getDrawable(com.playtube.music.R.drawable.quickaction_cloud));

		this.videoDialog = new ChoiceDialog(this);
		this.videoDialog.addActionItem(localQuickAction4);
		this.videoDialog.addActionItem(localQuickAction5);
		this.videoDialog.setOnActionItemClickListener(new MainActivity$95(this));
		this.videoDialog.setOnDismissListener(new MainActivity$96(this));
		this.playlistListView = ((ListView) view.findViewById(com.playtube.music.R.id.listview_list_playlist));
		this.addPlaylistButton = ((ImageButton) view.findViewById(com.playtube.music.R.id.imageview_add_new_playlist));
		this.openLocalButton = ((ImageButton) view.findViewById(com.playtube.music.R.id.imageview_open_local));
		this.playlistProgressBar = ((ProgressBar) view.findViewById(com.playtube.music.R.id.progressBar_loading_playlist));
		this.playlistSliceIcon = ((ImageView) view.findViewById(com.playtube.music.R.id.playlist_youtube_slice_icon));
		this.slidingDrawer = ((MultipleOrientationSlidingDrawer) view.findViewById(com.playtube.music.R.id.youtube_sliding));
		this.playlistHelpIcon = ((ImageView) view.findViewById(com.playtube.music.R.id.icon_help_playlisttab));
		// The help icon stays hidden once the purchase key has been recorded. The drawer callback
		// below records that key the first time it fires.
		if ((PurchaseManager.getInstance() != null) && (PurchaseManager.getInstance().isPurchased("com.adtube.tube.slidingdrag")))
			this.playlistHelpIcon.setVisibility(View.GONE);
		this.slidingDrawer.a(new MultipleOrientationSlidingDrawer.c()
		{
			@Override
			public final void a()
			{
				MainActivity.this.playlistHelpIcon.setVisibility(View.GONE);
				PurchaseManager.getInstance().recordPurchase("com.adtube.tube.slidingdrag");
			}
		});
		if ((this.youTubeManager != null) && (this.youTubeManager.slidingState == 1))
		{
			this.slidingDrawer.c();
		}

		view.findViewById(com.playtube.music.R.id.youtube_reverse_playlist_right).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				if ((MainActivity.this.playlistAdapter != null) && (MainActivity.this.playlistAdapter.playlists != null))
				{
					// Reverses the playlist order in place. refreshCache runs after the reversal,
					// so it sees the new order.
					Collections.reverse(MainActivity.this.playlistAdapter.playlists);
					MainActivity.this.playlistAdapter.notifyDataSetChanged();
					MainActivity.this.refreshCache();
				}
			}
		});
		this.addPlaylistButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				MainActivity.showAddPlaylistDialog(MainActivity.this);
			}
		});

		this.openLocalButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				MainActivity.this.openLocalFiles();
			}
		});
		this.playlistProgressBar.setVisibility(View.VISIBLE);
		// Playlists load off the UI thread and the progress bar is hidden once the adapter is
		// attached. Until then playlistManager and playlistAdapter can still be null.
		new Thread(new Runnable()
		{
			@Override
			public final void run()
			{
				MainActivity.this.playlistManager = DataStore.loadPlaylists(MainActivity.instance, MainActivity.this.deviceInfo);
				MainActivity.this.playlistAdapter = new PlaylistAdapter(MainActivity.this, MainActivity.this.playlistManager.getAll_playlist());

				// The rename, delete and view listeners are set before the adapter reaches the
				// ListView, so no row is shown without them.
				MainActivity.this.playlistAdapter.setOnDeleteListener(new PlaylistAdapter.OnDeleteListener()
				{
					@Override
					public final void onDelete(int position)
					{
						MainActivity.deletePlaylist(MainActivity.this, position);
					}
				});
				MainActivity.this.playlistAdapter.setOnRenameListener(new PlaylistAdapter.OnRenameListener()
				{
					@Override
					public final void onRename(int position)
					{
						MainActivity.renamePlaylist(MainActivity.this, MainActivity.this.playlistManager.getPlaylist(position));
					}
				});
				MainActivity.this.playlistAdapter.setOnViewSongsListener(new PlaylistAdapter.OnViewSongsListener()
				{
					@Override
					public final void onViewSongs(int position)
					{
						MainActivity.this.selectedPlaylistIndex = position;
						MainActivity.openPlaylist(MainActivity.this, (PlaylistObject) MainActivity.this.playlistManager.getAll_playlist().get(position));
					}
				});
				MainActivity.this.runOnUiThread(new Runnable()
				{
					@Override
					public final void run()
					{
						MainActivity.this.playlistListView.setAdapter(MainActivity.this.playlistAdapter);
						MainActivity.this.playlistProgressBar.setVisibility(View.GONE);
					}
				});
			}
		}).start();
		this.playlistListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				((PlaylistObject) MainActivity.this.playlistManager.getAll_playlist().get(position)).setNew(false);
				MainActivity.this.playlistAdapter.notifyDataSetChanged();
				MainActivity.this.selectedPlaylistIndex = position;
				MainActivity.openPlaylist(MainActivity.this, (PlaylistObject) MainActivity.this.playlistManager.getAll_playlist().get(position));
			}
		});
		// Returning false hides the keyboard without stopping the list's own scrolling and click
		// handling.
		this.playlistListView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public final boolean onTouch(View v, MotionEvent event)
			{
				AppUtils.hideKeyboard(MainActivity.this);
				return false;
			}
		});
	}
}
