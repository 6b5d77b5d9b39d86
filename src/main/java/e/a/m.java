package e.a;

import app.realm.b0;
import app.realm.d0;

import io.realm.internal.Table;

public class m extends d0 {

    public m(a_2 realm) {
        super(realm, null);
    }

    @Override
    public b0 b(String className) {
        if (className.isEmpty()) {
            throw new IllegalArgumentException("Null or empty class names are not allowed");
        }

        String internalName = Table.j(className);
        // Returns null rather than throwing when no table exists for this class name.
        if (!e.f.hasTable(internalName)) {
            return null;
        }

        Table table = e.f.getTable(internalName);
        return new l(this.e, this, table);
    }
}
