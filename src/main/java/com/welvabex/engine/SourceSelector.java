/*
 * Holds the stream options offered for one video and picks one by itag. A requested itag is tried
 * first, then a fixed fallback order of the same itags that key qualityLabels. The chosen option,
 * a lock flag, a label and whether playback comes from a local copy are kept as plain fields for
 * callers to set.
 */
package com.welvabex.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class SourceSelector {

    public static final Map<String, String> qualityLabels = Collections.unmodifiableMap(new HashMap<String, String>() {
        {
            put("13", "Low Bandwidth_1");
            put("17", "Low Bandwidth");
            put("36", "Medium Bandwidth");
            put("18", "Good Bandwidth");
            put("22", "High Bandwidth");
            put("37", "High Bandwidth_1");
            put("38", "High Bandwidth_2");
        }
    });
    public boolean locked = false;
    public String label = "";
    /**
     * Set when the video plays from a saved copy on disk (the auto cache) at localPath instead of
     * from the streams.
     */
    public boolean isLocal = false;
    public String localPath;
    private ArrayList<StreamOption> formats = new ArrayList();
    private StreamOption selected;

    /**
     * Tries the ids in the order given and scans the whole list for each, so the first id with any
     * match wins, not the first format in the list; ids compare ignoring case, and null comes back
     * when the list is empty or no id matches.
     */
    private StreamOption findFormat(String... itags) {
        for (String id: itags) {
            Iterator itr = formats.iterator();
            while (itr.hasNext()) {
                StreamOption format = (StreamOption) itr.next();
                if (format.getItag().equalsIgnoreCase(id)) {
                    return format;
                }
            }
        }
        return null;
    }

    /**
     * Example: with 22 requested and only 36 and 17 present, 22 misses, 18 misses, so 36 is
     * returned; null when none of the listed itags are present.
     */
    public final StreamOption formatForItag(int preferredItag) {
        // Find preferred format
        StreamOption format = findFormat(String.valueOf(preferredItag));
        if (format != null) {
            return format;
        } else {
            return findFormat("18", "36", "17", "13", "22", "37", "38");
        }
    }

    public final void setSelected(StreamOption format) {
        selected = format;
    }

    /**
     * Returns the live list, so options callers add here are what findFormat searches.
     */
    public final ArrayList<StreamOption> getFormats() {
        return formats;
    }

    public final StreamOption getSelected() {
        return selected;
    }
}
