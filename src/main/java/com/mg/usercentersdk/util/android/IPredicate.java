/*
 * One-method test that findChildren uses to choose which views to collect.
 */
package com.mg.usercentersdk.util.android;

public interface IPredicate<T> {
    boolean test(T t);
}
