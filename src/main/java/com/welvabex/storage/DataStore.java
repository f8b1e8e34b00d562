/*
 * Saves and loads the app's data as Java-serialized files in one directory chosen by init(). That
 * directory is welvabex on mounted external storage, and the app's cache directory otherwise.
 * Every kind of file except the search data has a static busy flag. Its synchronized save and load
 * spin on that flag, set it, and clear it on both success and failure. Reads go through a filtered
 * stream. Every load except the search data falls back to a new empty object when its file is
 * missing or unreadable.
 */
package com.welvabex.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.miberix.data.FavoriteListSerializable;
import com.miberix.data.HistoryListSerializable;
import com.miberix.data.ManageForPlaylists;
import com.miberix.data.ManageForPlaylists_DummyYouTube;
import com.miberix.data.VideoData;
import com.welvabex.config.AppConfig;
import com.welvabex.data.DeviceInfo;
import com.welvabex.tube.MainActivity;
import com.welvabex.util.DebugTrace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashMap;

public final class DataStore {

  @SuppressWarnings("unused")
	private static Context appContext;
  private static String searchFileName = "serchdatatubenow.bin";
  private static File dataDir;
  /**
   * Set while allplaylist.bin is being read or written. savePlaylists and loadPlaylists both spin
   * until it is false before setting it.
   */
  public static boolean playlistBusy=false;
  private static boolean positionBusy=false;
  
  /** Reads back only the classes these files are written with: the model, its lists and maps, strings and numbers. */
  private static final class DataObjectInputStream extends ObjectInputStream {
    DataObjectInputStream(InputStream in) throws IOException { super(in); }
    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
      String name = desc.getName();
      // The prefix admits every class whose name starts with com.miberix.data., subpackages
      // included. Any other class, arrays among them, makes readObject throw
      // InvalidClassException, which each reader catches as a failed load.
      if (!name.startsWith("com.miberix.data.") && !name.equals("java.util.HashMap") && !name.equals("java.util.ArrayList")
          && !name.equals("java.lang.Integer") && !name.equals("java.lang.Number") && !name.equals("java.lang.String")){
        throw new InvalidClassException(name, "not a data class");
      }
      return super.resolveClass(desc);
    }
  }
  
  /**
   * Must run before any save or load, because every file path is built from dataDir. The directory
   * is chosen once and isn't revisited if storage is mounted or removed later.
   */
  public static void init(@SuppressWarnings("hiding") Context context){
    appContext = context;
    final String ext = android.os.Environment.getExternalStorageState();
    if (ext.equals(android.os.Environment.MEDIA_MOUNTED)){
      dataDir = new File(Environment.getExternalStorageDirectory(), "welvabex");
    }else{
      dataDir = appContext.getCacheDir();
    }
    if (!dataDir.exists()) {
      dataDir.mkdirs();
    }
  }
  
  //position of play
  public static synchronized boolean savePlayPosition(HashMap<String, String> map){
    
    // Overwrites lastplayposition.bin with the whole map, and returns false if opening or writing
    // throws. positionBusy is cleared on both paths, so the next call doesn't spin forever.
    while (positionBusy){
      
    }    
    positionBusy=true;
    boolean isOk=true;
    try {
      final File file = new File(dataDir, "lastplayposition.bin");
      ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
      out.writeObject(map);
      out.flush();
      out.close();
      positionBusy=false;
    } catch (Exception e) {
      e.printStackTrace();
      positionBusy=false;
      isOk=false;
    }
    return isOk;
  }
  
  public static synchronized HashMap<String, String> loadPlayPosition(){
    
    while (positionBusy){
      
    }
    positionBusy=true;
    // positionBusy is set here and cleared inside readPlayPosition on success and failure alike,
    // so these two methods must stay paired.
    return readPlayPosition(new File(dataDir, "lastplayposition.bin"));
  }
  
  
  /**
   * A missing file, an unreadable one, or a class the filtered stream rejects yields a new empty
   * map instead of an exception.
   */
  @SuppressWarnings("unchecked")
	private static HashMap<String, String> readPlayPosition(final File file){
    HashMap<String, String> map=null;
    try {
      ObjectInputStream in = new DataObjectInputStream(new FileInputStream(file));
      map = (HashMap<String, String>)in.readObject();
      in.close();
      positionBusy=false;
    } catch (Exception e) {
      e.printStackTrace();
      positionBusy=false;
      map=new HashMap<String, String>();
    }
    return map;
  }
    
  
  //search data
  public static boolean saveSearchData(HashMap<String, ArrayList<String>> map){
    // Not synchronized and guarded by no busy flag. Returns false if the file can't be opened or
    // written.
    boolean isOk=true;
    try{
    
      final File file = new File(dataDir, searchFileName);
      ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));      
      out.writeObject(map);
      out.flush();
      out.close();
      
    }catch (Exception e) {
    	isOk=false;
      e.printStackTrace();
    }
    
    return isOk;
  }
  
  
  public static HashMap<String, ArrayList<String>> loadSearchData(){
    
    return readSearchData(new File(dataDir, searchFileName));
  }
  
  
  /**
   * Unlike the other readers, this one returns null rather than an empty map when the file is
   * missing or unreadable, so callers must check for null.
   */
  @SuppressWarnings("unchecked")
  private static HashMap<String, ArrayList<String>> readSearchData(final File file){
    HashMap<String, ArrayList<String>> map=null;
    try {
      ObjectInputStream in = new DataObjectInputStream(new FileInputStream(file));      
      map = (HashMap<String, ArrayList<String>>)in.readObject();
      in.close();
    } catch (Exception e) {
    	Log.i("thomas", "error loadSerializedObject: " + e.getMessage());
    	e.printStackTrace();
    }
    return map;
  }
  
  
  
  /**
   * A file that doesn't exist is skipped, and any exception is swallowed, so callers see no error.
   */
  public static void deleteSearchData(){
	    try{
	    	File file = new File(dataDir, searchFileName);
	    	if (file.exists()){
	    		file.delete();
	    	}
	    }catch (Exception e) {
	      
	    }
  }
  
  
  
  
  
   
 
  
  //list playlist
  public static synchronized boolean savePlaylists(ManageForPlaylists manage){
    
    // Returns false if the file can't be opened or written. The manager is serialized whole, so
    // every object it references must be Serializable.
    boolean isOk=true;
    
    // wait for the playlist file, logging only once
    int i=0;
    while (playlistBusy){
    	if (i==0){
    		i=1;
    		DebugTrace.log();
    	}
    }
    playlistBusy=true;
    
    try{
      DebugTrace.log();
      final File file = new File(dataDir, "allplaylist.bin");
      ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
      out.writeObject(manage);
      out.flush();
      out.close();
      DebugTrace.log();
      playlistBusy=false;
    }catch (Exception e) {
    	DebugTrace.log();
    	playlistBusy=false;
      isOk=false;
      e.printStackTrace();
    }
    playlistBusy=false;
    return isOk;
  }
  
  
  
  
  
  /**
   * On any failure, including a class the filtered stream rejects, a new empty manager is
   * returned. A damaged file therefore shows as no playlists rather than as an error.
   */
  private static ManageForPlaylists readPlaylists(final File file){
	    
	    ManageForPlaylists manage=null;
	    
	    try {
	      ObjectInputStream in = new DataObjectInputStream(new FileInputStream(file));
	      manage = (ManageForPlaylists)in.readObject();
	      in.close();
	    } catch (Exception e) {
	    	
	      e.printStackTrace();
	      manage=new ManageForPlaylists();
	    }
	    return manage;
	  }
  
  /**
   * Reads the bundled asset. On success, closing the object stream also closes the stream passed
   * in.
   */
  private static ManageForPlaylists readPlaylists(final InputStream is){
	    
	    ManageForPlaylists manage=null;
	    
	    try {
	      ObjectInputStream in = new DataObjectInputStream(is);
	      manage = (ManageForPlaylists)in.readObject();
	      in.close();
	    } catch (Exception e) {
	    	Log.i("thomas", "error ManageForPlaylists: " + e.getMessage());
	      e.printStackTrace();
	      manage=new ManageForPlaylists();
	    }
	    return manage;
  }
  
  /**
   * Chooses the asset by device. A SIM code of 452, or a country of vn from the network or locale,
   * selects relaxdatavn; anything else reads relaxdata. For example, a SIM operator starting 452
   * takes the first branch even when the network country differs. If the asset is missing, an
   * empty manager is returned.
   */
  private static ManageForPlaylists loadDefaultPlaylists(Context context, DeviceInfo deviceInfo){
	    
	    ManageForPlaylists manage=null;
	    String filename = "relaxdata";
	    if (deviceInfo.getSimMcc()==452 || deviceInfo.getCountryCode().equalsIgnoreCase("vn")){
	      filename ="relaxdatavn";
	    }
	    try{
	      final InputStream in = context.getAssets().open(filename); 
	      manage = readPlaylists(in);
	      
	    }catch (Exception e) {
	      DebugTrace.log();
	      manage = new ManageForPlaylists();
	      e.printStackTrace();
	    }
	    return manage;
	  }
  
  /**
   * Returns the saved playlists, or the bundled ones on a first run or when allplaylist.bin is
   * missing; the bundled set is then saved on a new thread. That thread waits for the class lock,
   * so it can enter savePlaylists only after this method returns.
   */
  public static synchronized ManageForPlaylists loadPlaylists(final MainActivity activity, final DeviceInfo deviceInfo) {
	  DebugTrace.log();
	  ManageForPlaylists manage=null;
	    
	  int i=0;
    while (playlistBusy){
    	if (i==0){
    		i=1;
    		DebugTrace.log();
    	}
    }
    playlistBusy=true;
    
	  boolean firsttime=true;
	  
	  SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
	  // getPreferences is per activity and this key defaults to true, so a fresh install or
	  // cleared data takes the first-run branch.
	  firsttime = prefs.getBoolean("FIRSTTIME_LOADING_TUBENOW", true);
	  if (firsttime){
	    // first run: take the bundled playlists and persist them in the background
	    manage=loadDefaultPlaylists(activity, deviceInfo);
	    playlistBusy=false;
	    final ManageForPlaylists load=manage;
	    new Thread(new Runnable(){public final void run(){
	      savePlaylists(load);
	      // Runs after the save whatever the save's result. A later launch then either reads the
	      // file or, if it was never written, reaches the missing-file branch and saves the
	      // defaults again.
	      markFirstRunDone(activity);
	    }}).start();
	  }else{
	    if (new File(dataDir, "allplaylist.bin").exists()) {
	          
        manage=readPlaylists(new File(dataDir, "allplaylist.bin"));
	    }else{
	       manage=loadDefaultPlaylists(activity, deviceInfo);
	       playlistBusy=false;
	       final ManageForPlaylists load=manage;
	       new Thread(new Runnable(){public final void run(){
	        savePlaylists(load);
	      }}).start();
	    }
	  }
	  playlistBusy=false;
	  DebugTrace.log();
    return manage;
  }
  
  
  
 /**
  * commit writes synchronously on the calling thread, which from loadPlaylists is the background
  * saver.
  */
 public static void markFirstRunDone(final MainActivity activity){
   SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
   SharedPreferences.Editor editor = prefs.edit();
   editor.putBoolean("FIRSTTIME_LOADING_TUBENOW", false);
   editor.commit();
 }
  
  
  
  
  
  
  
  
  //history
  
  private static String historyFileName = "historydata.bin";
  public static  boolean historyBusy=false;
  /**
   * Write failures are only logged, and the caller gets no result.
   */
  public static synchronized void saveHistory(HistoryListSerializable manage){
    
    while (historyBusy){
    	
    }
    
    historyBusy=true;
    
    
    
    try{
      DebugTrace.log();
      final File file = new File(dataDir, historyFileName);
      ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
      out.writeObject(manage);
      out.flush();
      out.close();
      DebugTrace.log();
    }catch (Exception e) {
    	DebugTrace.log();
    }
    historyBusy=false;
  }
  
  
  
  /**
   * A missing or unreadable history file yields a new empty list object, the same as on a first
   * run.
   */
  public static synchronized HistoryListSerializable loadHistory() {
	  
    while (historyBusy){
    	
    }
    
    historyBusy=true;
    
    HistoryListSerializable manage;
    try {
      ObjectInputStream in = new DataObjectInputStream(new FileInputStream(new File(dataDir, historyFileName)));
      manage = (HistoryListSerializable)in.readObject();
      in.close();
      historyBusy=false;
    } catch (Exception e) {
      e.printStackTrace();
      historyBusy=false;
      return new HistoryListSerializable();
    }
    return manage;
  }
  
  
  //favorite
  
  private static String favoriteFileName = "favoritedata.bin";
  public static boolean favoriteBusy=false;
  /**
   * Same pattern as saveHistory, on favoritedata.bin and guarded by favoriteBusy.
   */
  public static synchronized void saveFavorites(FavoriteListSerializable manage){
    
	  while (favoriteBusy){
	    	
	    }
	    
	    favoriteBusy=true;
    
    try{
      DebugTrace.log();
      final File file = new File(dataDir, favoriteFileName);
      ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
      out.writeObject(manage);
      out.flush();
      out.close();
      DebugTrace.log();
    }catch (Exception e) {
    	DebugTrace.log();
    }
    favoriteBusy=false;
  }
  
  
  
  public static synchronized FavoriteListSerializable loadFavorites() {
	  while (favoriteBusy){
	    	
	    }
	    
	    favoriteBusy=true;
	    
	    FavoriteListSerializable manage;
    try {
      ObjectInputStream in = new DataObjectInputStream(new FileInputStream(new File(dataDir, favoriteFileName)));
      manage = (FavoriteListSerializable)in.readObject();
      in.close();
      favoriteBusy=false;
    } catch (Exception e) {
      e.printStackTrace();
      favoriteBusy=false;
      return new FavoriteListSerializable();
    }
    return manage;
  }
  
  
  
  
  
  
  //favorites and history by video, in the store AppConfig.useDatabase picks: the activity's database or the files

  /**
   * Adds the video to the favorites, or takes it out when it is there already; 1 means added.
   */
  public static int addToFavorite(VideoData video){
    // addFavorite returns false both for an existing row and for a failed insert. In either case
    // the row for that id is then deleted and 0 returned.
    if (AppConfig.useDatabase){
      if (MainActivity.instance.historyStore.addFavorite(video)) return 1;
      MainActivity.instance.historyStore.removeFavorite(video);
      return 0;
    }
    // The whole favorites file is read, changed and rewritten on each call. The list's insert
    // result decides between keeping the new entry and deleting the video.
    FavoriteListSerializable manage=loadFavorites();
    int added=manage.insertToFavoriteList(video) ? 1 : 0;
    if (added==0) manage.deleteVideo(video);
    saveFavorites(manage);
    return added;
  }

  public static void removeFromFavorite(VideoData video){
    if (AppConfig.useDatabase){
      MainActivity.instance.historyStore.removeFavorite(video);
    }else{
      FavoriteListSerializable manage=loadFavorites();
      manage.deleteVideo(video);
      saveFavorites(manage);
    }
  }

  public static void removeFromHistory(VideoData video){
    if (AppConfig.useDatabase){
      MainActivity.instance.historyStore.removeHistory(video);
    }else{
      HistoryListSerializable manage=loadHistory();
      manage.deleteVideo(video);
      saveHistory(manage);
    }
  }
  
  
  
//youtube list
  
  private static String youtubePlaylistFileName = "youtubeplaylistlocal_nodelete.bin";
  public static boolean youtubeBusy=false;
  /**
   * Uses its own file and busy flag, apart from allplaylist.bin. Like every static synchronized
   * method here, it still shares the one class lock.
   */
  public static synchronized void saveYoutubePlaylists(ManageForPlaylists_DummyYouTube manage){
    
    while (youtubeBusy){
    	
    }
    
    youtubeBusy=true;
    
    try{
      DebugTrace.log();
      final File file = new File(dataDir, youtubePlaylistFileName);
      ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
      out.writeObject(manage);
      out.flush();
      out.close();
      DebugTrace.log();
    }catch (Exception e) {
    	DebugTrace.log();
    }
    youtubeBusy=false;
  }
  
  
  
  /**
   * Falls back to a new empty set when the file is missing, unreadable, or holds a rejected class.
   */
  public static synchronized ManageForPlaylists_DummyYouTube loadYoutubePlaylists() {
	  
    while (youtubeBusy){
    	
    }
    
    youtubeBusy=true;
    
     ManageForPlaylists_DummyYouTube manage;
    try {
      ObjectInputStream in = new DataObjectInputStream(new FileInputStream(new File(dataDir, youtubePlaylistFileName)));
      manage = (ManageForPlaylists_DummyYouTube)in.readObject();
      in.close();
      youtubeBusy=false;
    } catch (Exception e) {
      e.printStackTrace();
      youtubeBusy=false;
      return new ManageForPlaylists_DummyYouTube();
    }
    return manage;
  }
  
  
  
  
  
  
  
  
  
  
  
  
      
}
