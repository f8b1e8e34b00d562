package com.welvabex.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text drawn with a dark outline, so that it stays readable over the picture (the seek time over
 * the video).
 */
public class OutlineTextView extends TextView {
    public OutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Zero offsets with radius 4 spread the shadow evenly round each glyph, which gives the
        // outline.
        setShadowLayer(4, 0, 0, Color.BLACK);
    }

    /**
     * Only sets the text; the outline comes from the constructor.
     */
    public void setOutlinedText(String text) {
        setText(text);
    }
}
