// Stand-in for the Medusa tab navigator's NavigatorTransaction; not the real library.
package com.trendyol.medusalib.navigator.transaction;

/** How pages leave the screen: this app uses only show/hide, so hidden pages keep their views. */
public enum NavigatorTransaction {
    /** SHOW_HIDE: covered pages and other tabs are hidden, and shown again when they come back. */
    SHOW_HIDE
}
