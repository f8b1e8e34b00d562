package com.lib.pager;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the pager-indicator library's TabPageIndicator: one tab per page of a ViewPager,
 * with the page's title and, from an IconPagerAdapter, its icon. A tap on a tab turns the pager to
 * that page; the tab of the current page is shown selected. The indicator takes the pager's
 * page-change listener and hands each change on to the one set on the indicator.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout tabs;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Unlike the library's indicator, which returns at once when given the pager it already has,
     * this rebuilds every tab each time.
     */
    public void setViewPager(ViewPager view) {
        pager = view;
        view.setOnPageChangeListener(this);
        tabs.removeAllViews();
        PagerAdapter adapter = view.getAdapter();
        // A pager without an adapter fails here with a NullPointerException, where the library's
        // indicator throws IllegalStateException.
        for (int i = 0; i < adapter.getCount(); i++) {
            tabs.addView(newTab(adapter, i), new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        select(view.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** Turns the pager to the page and selects its tab. */
    public void setCurrentTab(int index) {
        if (pager != null) {
            pager.setCurrentItem(index);
        }
        select(index);
    }

    private TextView newTab(PagerAdapter adapter, final int index) {
        TextView tab = new TextView(getContext());
        tab.setGravity(Gravity.CENTER);
        tab.setText(adapter.getPageTitle(index));
        if (adapter instanceof IconPagerAdapter) {
            tab.setCompoundDrawablesWithIntrinsicBounds(0, ((IconPagerAdapter) adapter).getIconResId(index), 0, 0);
        }
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[] {android.R.attr.state_selected}, new ColorDrawable(0x6633b5e5));
        background.addState(new int[0], new ColorDrawable(0));
        tab.setBackgroundDrawable(background);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setCurrentTab(index);
            }
        });
        return tab;
    }

    private void select(int index) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == index);
        }
        if (index >= 0 && index < tabs.getChildCount()) {
            View tab = tabs.getChildAt(index);
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
