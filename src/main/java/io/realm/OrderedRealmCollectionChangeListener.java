/*
 * Generic callback that is passed the changed object together with an OrderedCollectionChangeSet.
 */
package io.realm;

public interface OrderedRealmCollectionChangeListener<T>
{
    /**
     * Single abstract method, so implementations can be written as lambdas.
     */
    void onChange(T object, OrderedCollectionChangeSet changeSet);
}
