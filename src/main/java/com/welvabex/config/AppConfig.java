package com.welvabex.config;

public final class AppConfig {

  /**
   * Chooses where DataStore's favorite and history helpers go: true uses the activity's database,
   * false uses the serialized files.
   */
  public static boolean useDatabase=true;

  /**
   * Where the app's network calls go: the real hosts unless a system property names another
   * (the launcher and the tests point them at the local stand-in server).
   */
  public static String dataApiRoot = System.getProperty("tube.dataApiRoot", "https://www.googleapis.com/");
  public static String suggestRoot = System.getProperty("tube.suggestRoot", "http://suggestqueries.google.com/");
  public static String videoHostRoot = System.getProperty("tube.videoHostRoot", "https://www.youtube.com/");
  
}
