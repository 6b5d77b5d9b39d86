// Stand-in for the Medusa tab navigator's MultipleStackNavigator; not the real library.
package com.trendyol.medusalib.navigator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.trendyol.medusalib.navigator.data.StackItem;
import com.trendyol.medusalib.navigator.data.FragmentData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import kotlin.jvm.functions.Function0;

/**
 * Keeps one stack of fragments per tab in one container. The page on top of the current tab is
 * shown; every other page is hidden, so fragments hear onHiddenChanged. Tab roots come from the
 * factories the first time their tab is shown. The stacks are set up by the caller (see
 * SMainActivity.onCreate) through the public fields.
 */
public class MultipleStackNavigator {
    public final TagCreator tagCreator = new TagCreator();
    public final FragmentManagerController fragmentManagerController;
    /**
     * Nothing here saves or restores these stacks, unlike Medusa's navigator, which keeps them
     * across a saved instance state.
     */
    public final FragmentStackState fragmentStackState = new FragmentStackState(null, null, 3);
    public final List<Function0<Fragment>> rootFragmentProvider;
    public final NavigatorListener navigatorListener;
    public final NavigatorConfiguration navigatorConfiguration;
    /** Enter and exit animations for pages started on top of a tab, or null. */
    private final int[] transitionAnimation;

    public MultipleStackNavigator(FragmentManager fragmentManager, int containerId, List<Function0<Fragment>> rootFactories,
               NavigatorListener listener, NavigatorConfiguration configuration, int[] animations) {
        fragmentManagerController = new FragmentManagerController(fragmentManager, containerId);
        rootFragmentProvider = rootFactories;
        navigatorListener = listener;
        navigatorConfiguration = configuration;
        this.transitionAnimation = animations;
    }

    /** switchTab: hides the current tab and shows the given one. */
    public void switchTab(int tab) {
        if (fragmentStackState.getSelectedTabIndex() == tab) {
            return;
        }
        fragmentManagerController.show(top(fragmentStackState.getSelectedTabIndex()), false);
        fragmentStackState.switchTab(tab);
        showTab(tab);
        tabChanged(tab);
    }

    /** start: shows the fragment on top of the current tab. */
    public void start(Fragment fragment) {
        int tab = fragmentStackState.getSelectedTabIndex();
        fragmentManagerController.show(top(tab), false);
        push(tab, fragment, transitionAnimation);
    }

    /** canGoBack */
    public boolean canGoBack() {
        int tab = fragmentStackState.getSelectedTabIndex();
        return !fragmentStackState.hasOnlyRoot(tab) || fragmentStackState.tabIndexStack.size() > 1 || (navigatorConfiguration.alwaysExitFromInitial && tab != navigatorConfiguration.initialTabIndex);
    }

    /** goBack: drops the current tab's top page, or leaves a tab at its root for the tab shown before it. */
    public void goBack() {
        int tab = fragmentStackState.getSelectedTabIndex();
        if (!fragmentStackState.hasOnlyRoot(tab)) {
            fragmentManagerController.remove(fragmentStackState.fragmentTagStack.get(tab).pop().fragmentTag);
            fragmentManagerController.show(top(tab), true);
            return;
        }
        fragmentManagerController.show(top(tab), false);
        fragmentStackState.tabIndexStack.pop();
        if (navigatorConfiguration.alwaysExitFromInitial && !fragmentStackState.tabIndexStack.contains(navigatorConfiguration.initialTabIndex)) {
            fragmentStackState.tabIndexStack.add(0, navigatorConfiguration.initialTabIndex);
        }
        int previous = fragmentStackState.getSelectedTabIndex();
        showTab(previous);
        tabChanged(previous);
    }

    /** reset: drops the tab's pages above its root, and the root too with resetRoot. */
    public void reset(int tab, boolean resetRoot) {
        Stack<StackItem> stack = fragmentStackState.fragmentTagStack.get(tab);
        while (stack.size() > (resetRoot ? 0 : 1)) {
            fragmentManagerController.remove(stack.pop().fragmentTag);
        }
        if (fragmentStackState.getSelectedTabIndex() == tab) {
            showTab(tab);
        }
    }

    public Fragment getCurrentFragment() {
        return fragmentManagerController.pages.get(top(fragmentStackState.getSelectedTabIndex()));
    }

    private String top(int tab) {
        Stack<StackItem> stack = fragmentStackState.fragmentTagStack.get(tab);
        return stack.isEmpty() ? null : stack.peek().fragmentTag;
    }

    private void push(int tab, Fragment fragment, int[] pageAnimations) {
        String tag = tagCreator.create(fragment);
        fragmentStackState.notifyStackItemAdd(tab, new StackItem(tag, null, 2));
        fragmentManagerController.addFragment(new FragmentData(fragment, tag, pageAnimations, pageAnimations == null ? 4 : 0));
    }

    /** Shows the tab's top page, creating its root from the factory when the tab has none. */
    private void showTab(int tab) {
        if (top(tab) == null) {
            push(tab, rootFragmentProvider.get(tab).invoke(), null);
        } else {
            fragmentManagerController.show(top(tab), true);
        }
    }

    private void tabChanged(int tab) {
        if (navigatorListener != null) {
            navigatorListener.onTabChanged(tab);
        }
    }

    /** Gives every page a tag of its own: its class name, which callers look for, and a number. */
    public static class TagCreator {
        private int count;

        public String create(Fragment fragment) {
            return fragment.getClass().getName() + "#" + (++count);
        }
    }

    /** Makes the changes on the fragment manager, each committed allowing state loss. */
    public static class FragmentManagerController {
        final FragmentManager manager;
        final int containerId;
        final Map<String, Fragment> pages = new HashMap<>();

        FragmentManagerController(FragmentManager manager, int containerId) {
            this.manager = manager;
            this.containerId = containerId;
        }

        /** Adds the page to the container, over the pages already there. */
        public void addFragment(FragmentData page) {
            pages.put(page.fragmentTag, page.fragment);
            FragmentTransaction transaction = manager.beginTransaction();
            if (page.transitionAnimation != null) {
                transaction.setCustomAnimations(page.transitionAnimation[0], page.transitionAnimation[1]);
            }
            transaction.add(containerId, page.fragment, page.fragmentTag).commitAllowingStateLoss();
        }

        void show(String tag, boolean shown) {
            Fragment page = pages.get(tag);
            FragmentTransaction transaction = manager.beginTransaction();
            (shown ? transaction.show(page) : transaction.hide(page)).commitAllowingStateLoss();
        }

        void remove(String tag) {
            manager.beginTransaction().remove(pages.remove(tag)).commitAllowingStateLoss();
        }
    }
}
