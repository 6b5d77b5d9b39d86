// Stand-in for the Medusa tab navigator's MultipleStackNavigator (obfuscated c.k.a.b.c_2); not the real library.
package c.k.a.b;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import c.k.a.b.i.b_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import kotlin.jvm.functions.Function0;

/**
 * Keeps one stack of fragments per tab in one container. The page on top of the current tab is
 * shown; every other page is hidden, so fragments hear onHiddenChanged. Tab roots come from the
 * factories the first time their tab is shown. The stacks are set up by the caller (see
 * SMainActivity.onCreate) through the fields a, b, d, e, f and g.
 */
public class c_2 {
    public final TagCreator a = new TagCreator();
    public final Controller b;
    public final a_2 d = new a_2(null, null, 3);
    public final List<Function0<Fragment>> e;
    public final d_2 f;
    public final g_2 g;
    /** Enter and exit animations for pages started on top of a tab, or null. */
    private final int[] animations;

    public c_2(FragmentManager fragmentManager, int containerId, List<Function0<Fragment>> rootFactories,
               d_2 listener, g_2 configuration, int[] animations) {
        b = new Controller(fragmentManager, containerId);
        e = rootFactories;
        f = listener;
        g = configuration;
        this.animations = animations;
    }

    /** switchTab: hides the current tab and shows the given one. */
    public void l(int tab) {
        if (d.a() == tab) {
            return;
        }
        b.show(top(d.a()), false);
        d.i(tab);
        showTab(tab);
        tabChanged(tab);
    }

    /** start: shows the fragment on top of the current tab. */
    public void start(Fragment fragment) {
        int tab = d.a();
        b.show(top(tab), false);
        push(tab, fragment, animations);
    }

    /** canGoBack */
    public boolean a() {
        int tab = d.a();
        return !d.b(tab) || d.b.size() > 1 || (g.b && tab != g.a);
    }

    /** goBack: drops the current tab's top page, or leaves a tab at its root for the tab shown before it. */
    public void f() {
        int tab = d.a();
        if (!d.b(tab)) {
            b.remove(d.a.get(tab).pop().b);
            b.show(top(tab), true);
            return;
        }
        b.show(top(tab), false);
        d.b.pop();
        if (g.b && !d.b.contains(g.a)) {
            d.b.add(0, g.a);
        }
        int previous = d.a();
        showTab(previous);
        tabChanged(previous);
    }

    /** reset: drops the tab's pages above its root, and the root too with resetRoot. */
    public void g(int tab, boolean resetRoot) {
        Stack<b_2> stack = d.a.get(tab);
        while (stack.size() > (resetRoot ? 0 : 1)) {
            b.remove(stack.pop().b);
        }
        if (d.a() == tab) {
            showTab(tab);
        }
    }

    public Fragment getCurrentFragment() {
        return b.pages.get(top(d.a()));
    }

    private String top(int tab) {
        Stack<b_2> stack = d.a.get(tab);
        return stack.isEmpty() ? null : stack.peek().b;
    }

    private void push(int tab, Fragment fragment, int[] pageAnimations) {
        String tag = a.a(fragment);
        d.f(tab, new b_2(tag, null, 2));
        b.a(new c.k.a.b.i.a_2(fragment, tag, pageAnimations, pageAnimations == null ? 4 : 0));
    }

    /** Shows the tab's top page, creating its root from the factory when the tab has none. */
    private void showTab(int tab) {
        if (top(tab) == null) {
            push(tab, e.get(tab).invoke(), null);
        } else {
            b.show(top(tab), true);
        }
    }

    private void tabChanged(int tab) {
        if (f != null) {
            f.onTabChanged(tab);
        }
    }

    /** Gives every page a tag of its own: its class name, which callers look for, and a number. */
    public static class TagCreator {
        private int count;

        public String a(Fragment fragment) {
            return fragment.getClass().getName() + "#" + (++count);
        }
    }

    /** Makes the changes on the fragment manager, each committed allowing state loss. */
    public static class Controller {
        final FragmentManager manager;
        final int containerId;
        final Map<String, Fragment> pages = new HashMap<>();

        Controller(FragmentManager manager, int containerId) {
            this.manager = manager;
            this.containerId = containerId;
        }

        /** Adds the page to the container, over the pages already there. */
        public void a(c.k.a.b.i.a_2 page) {
            pages.put(page.b, page.a);
            FragmentTransaction transaction = manager.beginTransaction();
            if (page.c != null) {
                transaction.setCustomAnimations(page.c[0], page.c[1]);
            }
            transaction.add(containerId, page.a, page.b).commitAllowingStateLoss();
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
