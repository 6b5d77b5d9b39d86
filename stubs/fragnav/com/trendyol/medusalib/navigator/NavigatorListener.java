// Stand-in for the Medusa tab navigator's NavigatorListener; not the real library.
package com.trendyol.medusalib.navigator;

/** Told the index of the tab the navigator shows after it switches tabs. */
public interface NavigatorListener {
    void onTabChanged(int tabIndex);
}
