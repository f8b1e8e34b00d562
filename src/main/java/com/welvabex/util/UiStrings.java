/*
 * Holds fixed English labels for the interface as public static fields; none is final, so any code
 * may reassign one and every later reader sees the change.
 */
package com.welvabex.util;

final public class UiStrings {
	
	public static String shareOnFacebookMessage = "SHARE ON FACEBOOK WALL. Facebook loading ...";
	
    public static String rateThisApp = "Rate This App";
    public static String videoCountPerChannel = "Video Count(on each channel)";
    public static String dateCreated = "Date created";
    public static String rating = "Rating";
    public static String viewCount = "View Count";
    public static String relevance = "Relevance";
    public static String titleAlphabetical = "Title Name Alphabetical";

}
