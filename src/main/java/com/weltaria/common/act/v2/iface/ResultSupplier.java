/*
 * A generic callback with one no-argument method that returns a value of T.
 */
package com.weltaria.common.act.v2.iface;

public interface ResultSupplier<T> {
    T resolve();
}
