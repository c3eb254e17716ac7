/*
 * Declares a callback that derives a key of type K from a value of type V.
 */
package com.renvarex.schoolconnect.utils.map;

public interface KeySort<K, V> {
    K getKey(V v);
}
