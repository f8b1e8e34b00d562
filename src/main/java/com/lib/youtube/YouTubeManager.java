/*
 * Holds the signed-in YouTube account and starts the background loads that depend on it. The
 * constructor builds an OAuth2 credential and selects the account restored from saved instance
 * state or from default shared preferences. The account chooser, the Play services error dialog
 * and the authorization screen report back through onActivityResult under request codes 2, 0 and
 * 3. onActivityResult then updates and saves the account or reopens the chooser. Each load method
 * records its task identifier in TaskConfig.currentTask, cancels a still-running task of the same
 * kind, starts a new one and forwards its result to the matching public listener field.
 */
package com.lib.youtube;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.accounts.GoogleAccountManager;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.model.Playlist;
import com.lib.youtube.listener.AccountListener;
import com.lib.youtube.listener.PlaylistObjectsListener;
import com.lib.youtube.listener.PlaylistsListener;
import com.lib.youtube.listener.SubscriptionsListener;
import com.lib.youtube.listener.VideosListener;
import com.miberix.data.PlaylistObject;
import com.miberix.data.VideoData;
import com.welvabex.tube.MainActivity;
import com.welvabex.util.DebugTrace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class YouTubeManager {
    
    /** The default-preferences key of the signed-in account's name. */
    public static final String PREFS_YOUTUBE_ACCOUNTNAME = "accountName";
    /** The slidingState after signing out: anything but 1 leaves the YouTube drawer closed. */
    public static final int CONNECTION_ERROR = -1;

    public PlaylistsListener playlistsListener;
    /**
     * Read, together with credential and activity, by the tasks that build YouTube clients from
     * this manager.
     */
    public final HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
    public final JsonFactory jsonFactory = new GsonFactory();
    public PlaylistObjectsListener playlistObjectsListener;
    public VideosListener videosListener;
    public SubscriptionsListener subscriptionsListener;
    AccountListener accountListener;    
    public int slidingState = 0;
    
    public MainActivity activity;
    public String accountName;
    public GoogleAccountCredential credential;
    
    PlaylistsTask playlistsTask;
    ChannelPlaylistsTask playlistObjectsTask;
    RelatedVideosTask searchTask;
    SubscriptionsTask subscriptionsTask;
    
    public YouTubeManager(MainActivity activity, Bundle savedInstanceState)
    {
    	this.activity = activity;
        credential = GoogleAccountCredential.usingOAuth2(
                activity.getApplicationContext(),
                Arrays.asList(AuthScopes.SCOPES)
        );
        // Exponential back-off makes the credential retry failed token requests with growing
        // delays.
        credential.setBackOff(new ExponentialBackOff());
        
        if (savedInstanceState != null)
        {
        	// Uses the same "accountName" key as the preferences. A missing currentask entry
        	// restores -1, meaning no task.
        	accountName = savedInstanceState.getString("accountName");
            TaskConfig.currentTask = savedInstanceState.getInt ("currentask", -1);
            slidingState = savedInstanceState.getInt("com.adtube.tube.statesliding", 0); 
        }
        else
        {
	    	// Null when no account was ever saved, which leaves the credential without an account
	    	// until one is chosen.
	    	accountName = loadYouTubeSettings(activity);
        }

        credential.setSelectedAccountName(accountName);
    }
    
    /**
     * The account name saved by savePreferences, or null.
     */
    public String loadYouTubeSettings(Context context)
    {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	return prefs.getString(PREFS_YOUTUBE_ACCOUNTNAME, null);
    }
    
    /** 
     * 설정된 Preference를 모두 저장함
     */
    public void savePreferences()
    {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences (this.activity);
    	// commit writes synchronously. A null name, as after reset, removes the key, so
    	// loadYouTubeSettings then returns null.
    	prefs.edit().putString("accountName", this.accountName).commit();
    }
    
    
    /**
     * The phone's account of that name, or null when the phone has none.
     */
    public Account getAccount(Context context, String name) {
    	return new GoogleAccountManager(context).getAccountByName(name);
    }
    
    /**
     * Signs in with an account of the phone the same way as choosing it in the account chooser.
     */
    public static void signIn(Activity activity, Account account) {
    	// Builds the same extra the account chooser returns and passes it with request code 2, the
    	// code chooseAccount uses, and RESULT_OK. A null account yields a null name.
    	Intent data = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account != null ? account.name : null);
    	((MainActivity) activity).analyticsTracker.onActivityResult(2, Activity.RESULT_OK, data);
    }
    
    /**
     * Signs out: forgets the account and stops its loads, and the account's lists start again at
     * their first pages.
     */
    public void reset() {
    	accountName = null;
    	credential.setSelectedAccountName(null);
    	savePreferences();
    	// Only the account-bound loads are cancelled; the related-video search keeps running and
    	// keeps its page token.
    	if (playlistsTask != null) playlistsTask.cancel(true);
    	if (playlistObjectsTask != null) playlistObjectsTask.cancel(true);
    	if (subscriptionsTask != null) subscriptionsTask.cancel(true);
    	// Clearing the static tokens makes the next playlist and subscription loads start at their
    	// first pages.
    	PlaylistsTask.nextPageToken = "";
    	SubscriptionsTask.nextPageToken = "";
    }
    
    public void chooseAccount() {
    	// Request code 2 returns the pick to onActivityResult, which stores it.
    	activity.startActivityForResult(
                credential.newChooseAccountIntent(), 2);
    }
    
    public void ensureAccountSelected() {
        // Opens the chooser only when no account is selected, so repeated calls do nothing once an
        // account is set.
        if (credential.getSelectedAccountName() == null) {
            DebugTrace.log();
            chooseAccount();
        }
    }
    
    public void showPlayServicesError(final int connectionStatusCode) {
        // May be called from a background task, so the dialog is shown on the UI thread; request
        // code 0 brings its result back to onActivityResult.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
                        connectionStatusCode, activity, 0);
                dialog.show();
            }
        });
    }
    
    /**
     * Check that Google Play services APK is installed and up to date.
     *
     * @return true if Google Play Services is available and up to
     * date on this device; false otherwise.
     */
    public boolean checkPlayServices() {
        int connectionStatusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        boolean bSucess = true;

        // Only a user-recoverable status gives false; success and any status that is not
        // recoverable both return true.
        if (GooglePlayServicesUtil.isUserRecoverableError(connectionStatusCode)) {
            showPlayServicesError(connectionStatusCode);
            bSucess = false;
        }
        return bSucess;
    }
    
	public void setAccountListener (AccountListener listener)
	{
		this.accountListener = listener;
	}
    
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
        // Request code 0 comes from the Play services dialog and 2 from the account chooser. Code
        // 3 comes from the authorization screen that the tasks start on
        // UserRecoverableAuthIOException.
        switch (requestCode) {
            case 0:
                DebugTrace.log();
                // After the Play services problem is resolved, the user is asked for an account if
                // none is set. Otherwise availability is checked again, which may show the dialog
                // once more.
                if (resultCode == Activity.RESULT_OK) {
                    ensureAccountSelected();
                } else {
                    checkPlayServices();
                }
                break;
            case 2:
                DebugTrace.log();
                
                if (resultCode == Activity.RESULT_OK && data != null &&
                        data.getExtras() != null) {
                	String tem;
                    tem = data.getExtras()
                            .getString (AccountManager.KEY_ACCOUNT_NAME);
                    if (tem != null)
                    {
                    	String selectedMessage = "morgan see onActivityResult selected accountname: " +tem;
                    	DebugTrace.log();
                    	
                    	// The chosen name is applied to the credential and saved before the
                    	// listener is told, so listeners see the new account already in effect.
                    	accountName = tem;
                    	credential.setSelectedAccountName (accountName);
                    	savePreferences();
                    	if(accountListener!=null)
                    		accountListener.onResult(accountName);
                    	
                    	DebugTrace.log();
                    	String taskMessage = "morgan see onActivityResult : REQUEST_ACCOUNT_PICKER: TaskConfig.CurrentTask: " + TaskConfig.currentTask;
                    	DebugTrace.log();
	            	}
                    else
                    {
                    	// An empty string tells the listener that no account was chosen, both here
                    	// and when the chooser was cancelled.
                    	if(accountListener!=null)
                    		accountListener.onResult("");
                    }    
                }
                else
   	   	    	{
                	if(accountListener!=null)
                		accountListener.onResult("");
   	   	    	}
                break;
            case 3:
                DebugTrace.log();
                // A declined authorization reopens the account chooser so that another account can
                // be picked.
                if (resultCode != Activity.RESULT_OK) {
                    chooseAccount();
                }
        }
	}

    
    /**
     *
     * Loads the playlists for the authorized account
     */
    public void loadPlaylists() {
        // 0 marks playlists, 1 channel playlist objects, 3 related videos and 4 subscriptions. The
        // constructor restores this value from instance state.
        TaskConfig.currentTask = 0;

        // Only a running task is cancelled; a task that is pending or finished is simply replaced.
        if (playlistsTask != null && playlistsTask.getStatus() == AsyncTask.Status.RUNNING)
        {
            playlistsTask.cancel(true);
        }

        playlistsTask = new PlaylistsTask (this);
        // The task is started before its listener is set. The listener forwards to
        // playlistsListener, which must be set before the results arrive.
        playlistsTask.execute(new Void[]{null});
        playlistsTask.setListener(new PlaylistsListener() {
		
            @Override
            public void onPlaylistsLoaded(List<Playlist> result) {
                DebugTrace.log();
                playlistsListener.onPlaylistsLoaded (result);
            }
        });
        
        
    }
    
    /**
     *
     * Loads the playlists for the authorized account
     */
    public void loadPlaylistObjects() {
        TaskConfig.currentTask = 1;
    	
        if (playlistObjectsTask != null && playlistObjectsTask.getStatus() == AsyncTask.Status.RUNNING) {
            playlistObjectsTask.cancel (true);
        }

        playlistObjectsTask = new ChannelPlaylistsTask (this);
        playlistObjectsTask.execute (new Void[]{null});
        playlistObjectsTask.setListener (new PlaylistObjectsListener() {
			
            @Override
            public void onPlaylistObjectsLoaded(ArrayList<PlaylistObject> objects) {
                DebugTrace.log();
                playlistObjectsListener.onPlaylistObjectsLoaded (objects);
            }
        });
    }
    
    public void loadVideos(String videoId) {
        TaskConfig.currentTask = 3;
        
        // The search continues from RelatedVideosTask's static page token, so repeated calls page
        // onward instead of restarting.
        if (searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING) {
            searchTask.cancel (true);
        }
        searchTask = new RelatedVideosTask (this);
        searchTask.execute (new String[]{videoId});
        searchTask.setListener (new VideosListener() {

            @Override
            public void onResult(ArrayList<VideoData> videos) {
                DebugTrace.log();
                videosListener.onResult (videos);
            }
        });
    }
    
    public void loadSubscriptions() {
        TaskConfig.currentTask = 4;

        if (subscriptionsTask != null && subscriptionsTask.getStatus() == AsyncTask.Status.RUNNING) {
            subscriptionsTask.cancel (true);
        }
        subscriptionsTask = new SubscriptionsTask (this);
        // Started with no parameters, unlike loadPlaylists, which passes a single null.
        subscriptionsTask.execute (new Void[0]);
        subscriptionsTask.setListener (new SubscriptionsListener() {

            @Override
            public void onResult(ArrayList<PlaylistObject> objects) {
                DebugTrace.log();
                // subscriptionsListener must be set before the results arrive, or forwarding them
                // fails.
                subscriptionsListener.onResult (objects);
            }
        });   
    }
}
