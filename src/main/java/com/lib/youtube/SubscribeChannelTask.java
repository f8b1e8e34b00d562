/*
 * Subscribes the user's YouTube account to a channel off the UI thread, then reports the outcome
 * and the new subscription ID to a BooleanResultListener. The caller passes a YouTubeManager for
 * the transport, credential and activity, calls setListener, and executes with the channel ID as
 * the first argument. doInBackground stores the server-assigned ID in a field, and onPostExecute
 * reads it back on the UI thread, so the listener receives it with true. Failure paths return
 * false and leave that field empty.
 */
package com.lib.youtube;

import android.os.AsyncTask;
import android.widget.Toast;

import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.Subscription;
import com.google.api.services.youtube.model.SubscriptionSnippet;
import com.lib.youtube.listener.BooleanResultListener;
import com.playtube.music.R;
import com.welvabex.config.AppConfig;
import com.welvabex.util.DebugTrace;

import java.io.IOException;
import java.util.Arrays;

public final class SubscribeChannelTask extends AsyncTask<String, Void, Boolean> {
  /*
   * A new AsyncTask is created to run any YouTube API calls off the UI thread.
   */
  public BooleanResultListener listener;
  YouTubeManager session;
  public static String label = "";
  /**
   * Written only by doInBackground and read only in onPostExecute, which AsyncTask runs after the
   * background work has returned.
   */
  private String subscriptionId = "";

  public SubscribeChannelTask(YouTubeManager session) {
    this.session = session;
  }

  @Override
  protected Boolean doInBackground(String... inputs) {
    DebugTrace.log();
    YouTube youtube =
        new YouTube.Builder(session.httpTransport, session.jsonFactory, session.credential)
            .setRootUrl(AppConfig.dataApiRoot)
            .setApplicationName("PlayTube").build();

    try {
      
      // Only inputs[0] is read. It names the channel the resource ID points at, with the kind set
      // to youtube#channel.
      String channelId = inputs[0];
      ResourceId resourceId = new ResourceId();
      resourceId.setChannelId(channelId);
      resourceId.setKind("youtube#channel");

      SubscriptionSnippet subscriptionSnippet = new SubscriptionSnippet();
      subscriptionSnippet.setResourceId(resourceId);

      Subscription subscription = new Subscription();
      subscription.setSnippet(subscriptionSnippet);

      YouTube.Subscriptions.Insert playlistInsertCommand;
      playlistInsertCommand =
          youtube.subscriptions().insert(Arrays.asList("snippet", "contentDetails"), subscription);
      // execute() blocks until the server returns the created subscription, whose ID the rest of
      // the method checks.
      Subscription subscriptionInserted = playlistInsertCommand.execute();

      DebugTrace.log();
      String idLine = "  - Id: " + subscriptionInserted.getId();
      DebugTrace.log();
      String titleLine = "  - Title: " + subscriptionInserted.getSnippet().getTitle();
      DebugTrace.log();

      // Success requires a non-null, non-empty server ID. Otherwise the task returns false and the
      // listener gets the field's initial empty value.
      if (
        subscriptionInserted != null
        &&
        (subscriptionInserted.getId() != null && subscriptionInserted.getId().length() > 0)
      ) {
        subscriptionId = subscriptionInserted.getId(); //reported to the listener in onPostExecute
      }
      else return false;

      return true;
    } catch (GooglePlayServicesAvailabilityIOException availabilityException) {
      DebugTrace.log();
      session.showPlayServicesError(availabilityException.getConnectionStatusCode());
    } catch (UserRecoverableAuthIOException userRecoverableException) {
      DebugTrace.log();
      // The auth exception's intent is started with request code 3 so the user can grant access;
      // this run reports false regardless.
      session.activity.startActivityForResult(userRecoverableException.getIntent(), 3);
    } catch (IOException e) {
      // When checkPlayServices() reports false, the task returns at once without the toast or the
      // account-selection step.
      if (!session.checkPlayServices()) {
        return false;
      }

      session.activity.runOnUiThread(new Runnable() {
        public void run() {
          Toast.makeText(session.activity, R.string.connection_to_google_play_failed,
              Toast.LENGTH_LONG).show();
        }
      });

      session.ensureAccountSelected();
    }
    return false;
  }

  @Override
  protected void onPostExecute(Boolean result) {
	  // Unlike the other boolean tasks, this one passes the created subscription ID as the
	  // listener's second value, so callers can keep it for a later unsubscribe.
	  listener.onResult(result,subscriptionId);
    super.onPostExecute(result);
  }

	public final void setListener(BooleanResultListener listener) {
		this.listener = listener;
	}
}
