// Stand-in for the Medusa tab navigator's FragmentStackState (obfuscated c.k.a.b.a_2); not the real library.
package c.k.a.b;

import c.k.a.b.i.b_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/** One stack of pages per tab, and the tabs in the order they were last shown (top = current). */
public class a_2 {
    public final List<Stack<b_2>> a;
    public final Stack<Integer> b;

    public a_2(List<Stack<b_2>> stacks, Stack<Integer> tabHistory) {
        a = stacks;
        b = tabHistory;
    }

    /** {@code defaults} bits 1 and 2 start with empty stacks and history, as Kotlin default arguments do. */
    public a_2(List<Stack<b_2>> stacks, Stack<Integer> tabHistory, int defaults) {
        this((defaults & 1) != 0 ? new ArrayList<>() : stacks, (defaults & 2) != 0 ? new Stack<>() : tabHistory);
    }

    /** The tab shown now. */
    public int a() {
        return b.peek();
    }

    /** True when the tab holds its root page alone. */
    public boolean b(int tab) {
        return a.get(tab).size() == 1;
    }

    /** Puts a page on top of the tab's stack. */
    public void f(int tab, b_2 item) {
        a.get(tab).push(item);
    }

    /** Makes the tab the current one in the tab history. */
    public void i(int tab) {
        b.remove(Integer.valueOf(tab));
        b.push(tab);
    }
}
