package com.lib.youtube;

import android.os.AsyncTask;
import android.widget.Toast;

import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Subscription;
import com.google.api.services.youtube.model.SubscriptionListResponse;
import com.lib.youtube.listener.SubscriptionsListener;
import com.playtube.music.R;
import com.miberix.data.PlaylistObject;
import com.welvabex.config.AppConfig;
import com.welvabex.util.DebugTrace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SubscriptionsTask extends
		AsyncTask<Object, Object, ArrayList<PlaylistObject>> {

	/** The manager holding the credentials and the activity. */
	YouTubeManager context;
	
	/**
	 * Static, so the paging position is shared by all instances. It is reset to "" once a short
	 * page marks the end; a full last page leaves null, so the next run returns an empty page and
	 * then starts over.
	 */
	public static String nextPageToken = "";
	
	/**
	 * False after the last page, true after a full one that has a next page.
	 */
	public static boolean hasMore = true;

	public SubscriptionsTask(YouTubeManager activity) {
		this.context = activity;
	}
	
	public SubscriptionsListener listener;

	public final void setListener(SubscriptionsListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected final ArrayList<PlaylistObject> doInBackground(Object... params) {
		return fetchSubscriptions();
	}

	@Override
	protected final void onPostExecute(ArrayList<PlaylistObject> subscriptions) {
		listener.onResult(subscriptions);
		super.onPostExecute(subscriptions);
	}

	private ArrayList<PlaylistObject> fetchSubscriptions() {
		DebugTrace.log();
		if (nextPageToken == null) {
			nextPageToken = "";
			return new ArrayList<PlaylistObject>();
		}
		YouTube youtube = new YouTube.Builder(context.httpTransport,
                context.jsonFactory, context.credential)
                .setRootUrl(AppConfig.dataApiRoot)
                .setApplicationName("PlayTube").build();
		DebugTrace.log();
		try {
			YouTube.Subscriptions.List subscriptionsList =
					youtube.subscriptions().list(Arrays.asList("snippet"));
			subscriptionsList.setMine(true);
			subscriptionsList.setMaxResults(20L);
			if(nextPageToken != null && nextPageToken.length() > 4){
				subscriptionsList.setPageToken(nextPageToken);
			}
			
			SubscriptionListResponse response = subscriptionsList.execute();
			if(response != null){
				// A response that carries no token or repeats the current one is the last page.
				if(response.getNextPageToken() != null && !response.getNextPageToken().equals(nextPageToken)){
					nextPageToken = response.getNextPageToken();
				} else {
					nextPageToken = null;
				}
			}
			List<Subscription> subscriptions = response.getItems();
			// 20 matches setMaxResults above. A shorter page is taken as the last one and clears
			// the token, so the next run starts over from the first page.
			if(subscriptions.size() < 20L){
				hasMore = false;
				nextPageToken = "";
			} else{
				hasMore = nextPageToken != null;
			}
			ArrayList<PlaylistObject> finalSubscriptionList = new ArrayList<PlaylistObject>();
			// Each subscription becomes a PlaylistObject named by its snippet title. Its playlist
			// ID holds the subscribed channel's ID, and its subscription ID holds the subscription
			// resource ID.
			for(Subscription i: subscriptions){
				PlaylistObject item = new PlaylistObject(i.getSnippet().getTitle());
				item.setmPlaylistID(i.getSnippet().getResourceId().getChannelId());
				item.setThumbnail(i.getSnippet().getThumbnails().getDefault().getUrl());
				item.setSubScriptionID(i.getId());
				finalSubscriptionList.add(item);
				
			}
			
			return finalSubscriptionList;
		} catch (final GooglePlayServicesAvailabilityIOException availabilityException) {
			DebugTrace.log();
			context.showPlayServicesError(availabilityException
					.getConnectionStatusCode());
		} catch (UserRecoverableAuthIOException userRecoverableException) {
			DebugTrace.log();
			// request code 3: authorization
			context.activity.startActivityForResult(userRecoverableException.getIntent(),
					3);

		} catch (IOException e) {
			if (context.checkPlayServices()) {
				context.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context.activity,
								R.string.connection_to_google_play_failed,
								Toast.LENGTH_LONG).show();
					}
				});
				context.ensureAccountSelected();
			}
		}

		// Reached only after an exception, so the listener receives null.
		return null;
	}

}
