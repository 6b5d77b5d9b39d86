// Stand-in for the Medusa tab navigator's StackItem (obfuscated c.k.a.b.i.b_2); not the real library.
package c.k.a.b.i;

/** One page of a tab's stack, known by its fragment tag. */
public class b_2 {
    public final String b;

    /** The group name is kept by the real library for clearing groups, which this app never does. */
    public b_2(String fragmentTag, String groupName, int defaults) {
        b = fragmentTag;
    }
}
