/*
 * Opens an SQLite file with two tables of saved videos, favorites and histories. Both tables have
 * the same six text columns, keyed by video id. Schema version 3 is created outright, while a
 * version-2 file is migrated by carrying its three old columns over through a temporary table.
 */
package com.welvabex.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class FavoritesDbHelper  extends SQLiteOpenHelper {
 
  
  
  public FavoritesDbHelper(Context context) {
    // Version 3 is the current schema. A new file runs onCreate, and a file at version 2 runs
    // onUpgrade.
    super(context, "favorites.db", null, 3);
  }
  
  
  public FavoritesDbHelper(Context context, String databaseName) {
    super(context, databaseName, null, 3);
  }
  

  @Override
  public final void onCreate(SQLiteDatabase database) {
    try{
      database.execSQL("create table favorites(videoid text primary key, urlthumb text not null, title text not null,videolength text,videoviewcount text,videopublisheddate text);");
      database.execSQL("create table histories(videoid text primary key, urlthumb text not null, title text not null,videolength text,videoviewcount text,videopublisheddate text);");
    }catch (Exception e) {
      e.printStackTrace();
    }
    
  }
  
  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    
    // Only the step from 2 to 3 is handled; any other pair of versions leaves the tables
    // unchanged.
    if (oldVersion==2 && newVersion==3){
      migrateTable(db, "favorites");
      migrateTable(db, "histories");
    }
    
  }
  
  
  /**
   * Copies the id, thumbnail and title rows into table+"temp", then drops and recreates the table
   * with the three extra columns. The rows are copied back with null length, view count and
   * published date.
   */
  private static void migrateTable(SQLiteDatabase db, String table){
    String tempTab = table+"temp";
    db.execSQL("create table "+tempTab+"(videoid text primary key, urlthumb text not null, title text not null);");
    db.execSQL("INSERT INTO "+tempTab+" SELECT videoid, urlthumb, title FROM "+table);
    db.execSQL("DROP TABLE "+table);
    db.execSQL("create table "+table+"(videoid text primary key, urlthumb text not null, title text not null,videolength text,videoviewcount text,videopublisheddate text);");    
    db.execSQL("INSERT INTO "+table+" SELECT videoid, urlthumb, title, null, null, null FROM "+tempTab);
    db.execSQL("DROP TABLE "+tempTab);
  }
  
}
