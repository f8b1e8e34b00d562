/*
 * A LinearLayout that inflates a header and a content area into itself and shows or hides the
 * content when the header is clicked. It starts expanded. Subclasses such as TimeSleep fill it
 * through the public methods, which set the title, icon and description and append extra views
 * under the content area.
 */
package com.welvabex.advancedwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.playtube.music.R;

public class ExpandableLayout extends LinearLayout {
    private final View headerLayout;
    private final TextView titleView;
    private final TextView descriptionView;
    /**
     * Boxed flag for the current state; setExpanded in the constructor assigns it before any click
     * can unbox it.
     */
    private Boolean expanded;

    private final ImageView arrowView;
    private final ImageView iconView;
    private final LinearLayout contentLayout;

    private ExpandListener expandListener = null;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the inflated children become children of this layout and the
        // findViewById lookups below search them.
        inflater.inflate(R.layout.expandable_layout, this, true);

        headerLayout = findViewById(R.id.header_layout);
        iconView = (ImageView) findViewById(R.id.icon);
        titleView = (TextView) findViewById(R.id.title);
        descriptionView = (TextView) findViewById(R.id.text);
        arrowView = (ImageView) findViewById(R.id.more);
        contentLayout = (LinearLayout) findViewById(R.id.content);

        headerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                setExpanded(!expanded);
            }
        });

        setExpanded(true);
    }

    private void setExpanded(Boolean expand) {
        expanded = expand;
        // An up arrow means expanded. GONE takes the content out of layout, so the collapsed view
        // shrinks to its header.
        arrowView.setImageResource(expanded ? R.drawable.ic_up : R.drawable.ic_down);
        contentLayout.setVisibility(expanded ? VISIBLE : GONE);
    }

    /*
     * Public functions
     */

    public final void showSleepTitle() {
        titleView.setText(R.string.sleep_title);
    }

    public final void setDescription(String text) {
        descriptionView.setText(text);
        // A null text hides the description row entirely; TimeSleep passes null when no sleep time
        // is set.
        descriptionView.setVisibility(text != null ? VISIBLE : GONE);
    }

    public final void showSleepIcon() {
        iconView.setImageResource(R.drawable.sleep);
        iconView.setVisibility(VISIBLE);
    }

    public final void addTimeSleepView(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, then appended after any views already in the content area.
        final View dialogView = inflater.inflate(R.layout.expandable_time_sleep, null, true);
        contentLayout.addView(dialogView);
    }

    public final void setExpandListener(ExpandListener listener) {
        expandListener = listener;
    }

}
