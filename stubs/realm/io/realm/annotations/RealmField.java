// Stand-in for Realm's io.realm.annotations.RealmField; not the real library.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the column a field of a model without a generated proxy is stored in. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RealmField {
    /**
     * The value is required here; Realm defaults it and also offers name().
     */
    String value();
}
