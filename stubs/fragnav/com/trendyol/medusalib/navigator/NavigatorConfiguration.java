// Stand-in for the Medusa tab navigator's NavigatorConfiguration; not the real library.
package com.trendyol.medusalib.navigator;

import com.trendyol.medusalib.navigator.transaction.NavigatorTransaction;

public class NavigatorConfiguration {
    /** Tab shown first. */
    public final int initialTabIndex;
    /** With true, going back from another tab's root returns to tab {@code initialTabIndex} before leaving. */
    public final boolean alwaysExitFromInitial;
    public final NavigatorTransaction defaultNavigatorTransaction;

    public NavigatorConfiguration(int initialTabIndex, boolean alwaysExitFromInitial, NavigatorTransaction transaction) {
        this.initialTabIndex = initialTabIndex;
        this.alwaysExitFromInitial = alwaysExitFromInitial;
        defaultNavigatorTransaction = transaction;
    }
}
