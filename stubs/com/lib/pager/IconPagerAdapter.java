package com.lib.pager;

/**
 * Stand-in for the pager-indicator library's IconPagerAdapter: a pager adapter that also gives
 * each page's icon, which TabPageIndicator shows above the page title.
 */
public interface IconPagerAdapter {
    /**
     * Unlike the library's interface, this declares no getCount().
     */
    int getIconResId(int index);
}
