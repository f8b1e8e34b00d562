/*
 * A no-op logging hook: log() has an empty body, so calls do nothing.
 */
package com.welvabex.util;

public final class DebugTrace {
	
	public static String tag = "tubenow";

	public static void log() {
		
	}

}
