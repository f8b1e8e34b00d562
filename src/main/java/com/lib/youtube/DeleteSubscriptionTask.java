/*
 * Removes a channel subscription from the user's YouTube account off the UI thread and tells a
 * BooleanResultListener whether the delete went through. A YouTubeManager supplies the transport,
 * JSON factory, credential and host activity; setListener must be called before execute.
 * doInBackground issues one authorized delete and returns true only if execute() does not throw.
 * Each failure path returns false after its recovery step.
 */
package com.lib.youtube;

import android.os.AsyncTask;
import android.widget.Toast;

import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.youtube.YouTube;
import com.lib.youtube.listener.BooleanResultListener;
import com.playtube.music.R;
import com.welvabex.config.AppConfig;
import com.welvabex.util.DebugTrace;

import java.io.IOException;

public final class DeleteSubscriptionTask extends AsyncTask<String, Void, Boolean> {
  /*
   * A new AsyncTask is created to run any YouTube API calls off the UI thread.
   */

  public BooleanResultListener listener;
  YouTubeManager session;
  public static String label = "";

  public DeleteSubscriptionTask(YouTubeManager session) {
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
      // The argument is the subscription resource's ID, which the subscriptions endpoint deletes
      // by, rather than the ID of the subscribed channel.
      String subscriptionId = inputs[0];
      youtube.subscriptions().delete(subscriptionId).execute();
      return true;
    } catch (GooglePlayServicesAvailabilityIOException availabilityException) {
      DebugTrace.log();
      session.showPlayServicesError(availabilityException.getConnectionStatusCode());
    } catch (UserRecoverableAuthIOException userRecoverableException) {
      DebugTrace.log();
      // The auth exception's intent is started on the session's activity with request code 3, so
      // the activity receives the user's answer; this task still returns false.
      session.activity.startActivityForResult(userRecoverableException.getIntent(), 3);
    } catch (IOException e) {
      // A false answer from checkPlayServices() ends the task without the toast or the account
      // check.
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

		// The listener runs on the UI thread and always gets an empty string as the second value.
		listener.onResult(result,"");
    super.onPostExecute(result);
  }

	public final void setListener(BooleanResultListener listener) {
		this.listener = listener;
	}
}
