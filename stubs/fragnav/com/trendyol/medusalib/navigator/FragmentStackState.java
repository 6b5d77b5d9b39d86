// Stand-in for the Medusa tab navigator's FragmentStackState; not the real library.
package com.trendyol.medusalib.navigator;

import com.trendyol.medusalib.navigator.data.StackItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/** One stack of pages per tab, and the tabs in the order they were last shown (top = current). */
public class FragmentStackState {
    public final List<Stack<StackItem>> fragmentTagStack;
    public final Stack<Integer> tabIndexStack;

    public FragmentStackState(List<Stack<StackItem>> stacks, Stack<Integer> tabHistory) {
        fragmentTagStack = stacks;
        tabIndexStack = tabHistory;
    }

    /** {@code defaults} bits 1 and 2 start with empty stacks and history, as Kotlin default arguments do. */
    public FragmentStackState(List<Stack<StackItem>> stacks, Stack<Integer> tabHistory, int defaults) {
        this((defaults & 1) != 0 ? new ArrayList<>() : stacks, (defaults & 2) != 0 ? new Stack<>() : tabHistory);
    }

    /** The tab shown now. */
    public int getSelectedTabIndex() {
        return tabIndexStack.peek();
    }

    /** True when the tab holds its root page alone. */
    public boolean hasOnlyRoot(int tab) {
        return fragmentTagStack.get(tab).size() == 1;
    }

    /** Puts a page on top of the tab's stack. */
    public void notifyStackItemAdd(int tab, StackItem item) {
        fragmentTagStack.get(tab).push(item);
    }

    /** Makes the tab the current one in the tab history. */
    public void switchTab(int tab) {
        tabIndexStack.remove(Integer.valueOf(tab));
        tabIndexStack.push(tab);
    }
}
