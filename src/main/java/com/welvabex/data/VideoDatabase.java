/*
 * Keeps favorite and history videos in the two tables of a FavoritesDbHelper database. The file is
 * welvabex/favorites.db on external storage when it is mounted at construction, and favorites.db
 * in the app's own storage otherwise. open() must run before any other call, because every query
 * uses the writable handle it sets. Each add first checks whether the id is already present, so an
 * id is inserted at most once per table. Every read turns each row into a VideoData through one
 * column-by-column copier.
 */
package com.welvabex.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.miberix.data.VideoData;

import java.util.ArrayList;

public final class VideoDatabase {

  
  private String columnNames[] = {"videoid"};  
  private FavoritesDbHelper favDBHelper;
  private SQLiteDatabase favDatabase;
  public static volatile boolean isOpening=false;
  
  public VideoDatabase(Context context){
    
    // This check runs once, at construction, so the path stays fixed even if storage is mounted or
    // removed later.
    final String ext = Environment.getExternalStorageState();
    if (ext.equals(Environment.MEDIA_MOUNTED)){     
        String pathFav = Environment.getExternalStorageDirectory()+"/welvabex/favorites.db";
        favDBHelper = new FavoritesDbHelper(context, pathFav);
    }else{
        favDBHelper = new FavoritesDbHelper(context);
    }    
  }
  
  
  /**
   * The helper creates or upgrades the file on the first open.
   */
  public final void open() throws SQLException {
    
    favDatabase = favDBHelper.getWritableDatabase();    
  }

  
  public final void close() {    
    
    // After close, open() must be called again before any further query.
    favDBHelper.close();
    favDatabase.close();
  }
  
  /**
   * Tests presence by counting the rows with this id; a null cursor counts as absent.
   */
  private boolean isFavorite(String videoId){
    
    Cursor cursor = favDatabase.query("favorites", columnNames, "videoid = ?", new String[]{String.valueOf(videoId)}, null, null, null);
    if (cursor==null){
      return false;
    }
    int n = cursor.getCount();
    try {
      cursor.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return n>0;
  }
  
  public final boolean addFavorite(final VideoData vdata){
    
    final String videoId=vdata.getVideo_Id();
    final String thumb=vdata.getThumbnail();
    final String title=vdata.getTitle();
    
    
    ContentValues values = new ContentValues();
    values.put("videoid", videoId);
    values.put("urlthumb", thumb);
    values.put("title", title);
    values.put("videolength", vdata.getVideo_length());
    values.put("videoviewcount", vdata.getVideo_viewcount());
    values.put("videopublisheddate", vdata.getVideo_published_date());
    
    // Stays false when the id is already stored, and also when the check or the insert throws,
    // since the exception is swallowed. insert returns -1 on failure.
    boolean isAdded=false;
    try {
      if (!isFavorite(videoId)){
        
        isAdded = favDatabase.insert("favorites", null, values) != -1;
      }
    } catch (Exception e) {
      
    }    
    
    return isAdded;
  }
  
  
  
  public final void removeFavorite(VideoData video){
    
    // The id is read before the try, so a null video throws here, whereas removeHistory catches
    // that case. Deleting an id that isn't stored removes nothing and raises no error.
    final String videoId = video.getVideo_Id();
    try {
      favDatabase.delete("favorites", "videoid = ?", new String[]{String.valueOf(videoId)});
    } catch (Exception e) {
      e.printStackTrace();
    }    
  }  
  
  
  /**
   * Returns the favorites in the order SQLite yields them. An empty table gives an empty list,
   * because moveToFirst then leaves the cursor after the last row. If an exception occurs, the
   * rows read so far are returned.
   */
  public final ArrayList<VideoData> getFavorites(){
    ArrayList<VideoData> videos=new ArrayList<VideoData>();
    
    try{
      final Cursor cursor = favDatabase.rawQuery("SELECT  * FROM favorites", null);
      cursor.moveToFirst();
      
      while(!cursor.isAfterLast()){
        
        videos.add(cursorToVideo(cursor));
        cursor.moveToNext();
      }
      cursor.close();
    }catch (Exception e) {
      
    }    
        
    return videos;    
  }
  
 
  private static VideoData cursorToVideo(final Cursor cursor){
      VideoData v = new VideoData();
        
      copyCursorToVideo(cursor, v);
      
      return v;
  }


  /**
   * Each column is looked up by name and copied only when present. A result set that lacks a
   * column, such as one selecting only videoid, leaves that field unset.
   */
  private static void copyCursorToVideo(final Cursor cursor, final VideoData v) {
    int colIndex = cursor.getColumnIndex("videoid");
    if (colIndex>=0){
      v.setVideo_Id(cursor.getString(colIndex));
    }
    colIndex = cursor.getColumnIndex("urlthumb");
    if (colIndex>=0){
      v.setThumbnail(cursor.getString(colIndex));
    }
    colIndex = cursor.getColumnIndex("title");
    if (colIndex>=0){
      v.setTitle(cursor.getString(colIndex));
    }

    colIndex = cursor.getColumnIndex("videolength");
    if (colIndex>=0){
      v.setVideo_length(cursor.getString(colIndex));
    }
    colIndex = cursor.getColumnIndex("videoviewcount");
    if (colIndex>=0){
      v.setVideo_viewcount(cursor.getString(colIndex));
    }
    colIndex = cursor.getColumnIndex("videopublisheddate");
    if (colIndex>=0){
      v.setVideo_published_date(cursor.getString(colIndex));
    }
  }
  
  /**
   * Same presence test as isFavorite, run against the histories table.
   */
  private boolean isInHistory(String videoId){
    
    Cursor cursor = favDatabase.query("histories", columnNames, "videoid = ?", new String[]{String.valueOf(videoId)}, null, null, null);
    if (cursor==null){
      return false;
    }
    int n = cursor.getCount();
    try {
      cursor.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return n>0;
  }
  
  /**
   * Mirrors addFavorite for histories: a video already there is neither moved nor updated, and
   * false is returned. Failures are printed before false is returned.
   */
  public final boolean addHistory(VideoData vdata){
    
    final String videoId=vdata.getVideo_Id();
    final String thumb=vdata.getThumbnail();
    final String title=vdata.getTitle();
    
    
    ContentValues values = new ContentValues();
    values.put("videoid", videoId);
    values.put("urlthumb", thumb);
    values.put("title", title);
    values.put("videolength", vdata.getVideo_length());
    values.put("videoviewcount", vdata.getVideo_viewcount());
    values.put("videopublisheddate", vdata.getVideo_published_date());
    
    boolean isAdded=false;
    try {
      if (!isInHistory(videoId)){
        
        isAdded = favDatabase.insert("histories", null, values) != -1;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }    
    
    return isAdded;
  }
  
  
  
  public final void removeHistory(VideoData video){
    
    
    try {
      final String videoId = video.getVideo_Id();
      favDatabase.delete("histories", "videoid = ?", new String[]{String.valueOf(videoId)});
    } catch (Exception e) {
      e.printStackTrace();
    }    
  }  
  
  
  /**
   * Same row walk as getFavorites, over the histories table.
   */
  public final ArrayList<VideoData> getHistory(){
    ArrayList<VideoData> videos=new ArrayList<VideoData>();
    
    try{
      final Cursor cursor = favDatabase.rawQuery("SELECT  * FROM histories", null);
      cursor.moveToFirst();
      
      while(!cursor.isAfterLast()){
        
        videos.add(cursorToVideo(cursor));
        cursor.moveToNext();
      }
      cursor.close();
    }catch (Exception e) {
      
    }    
        
    return videos;    
  }
  
  
}
