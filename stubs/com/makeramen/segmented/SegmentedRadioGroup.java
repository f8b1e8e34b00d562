package com.makeramen.segmented;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * Stand-in for the segmented-control library's SegmentedRadioGroup: its radio buttons stand side
 * by side as one row of segments, exactly one checked.
 */
public class SegmentedRadioGroup extends RadioGroup {
    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike the library, this forces a horizontal row and gives its buttons no segment
        // backgrounds.
        setOrientation(HORIZONTAL);
    }
}
