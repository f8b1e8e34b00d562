package com.welvabex.engine;

/**
 * One stream of a video: its itag (format code), its URL and the label shown in the quality list.
 */
public final class StreamOption {
    private final String itag;
    private final String url;

    public StreamOption(String itag, String url) {
        this.itag = itag;
        this.url = url;
    }

    public final String getItag() {
        return itag;
    }

    public final String getUrl() {
        return url;
    }

    /**
     * The label SourceSelector.qualityLabels gives the itag; an itag it does not know shows as
     * itself.
     */
    public final String getLabel() {
        String label = SourceSelector.qualityLabels.get(itag);
        return label != null ? label : itag;
    }
}
