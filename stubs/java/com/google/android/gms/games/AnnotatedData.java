/*
 * Stand-in for Google Play Games Services (not served by any registry here): an in-memory store on
 * this device. The game creates the clients and hands them to the bridge classes.
 */
package com.google.android.gms.games;

public class AnnotatedData<T> {
    private final T mData;

    public AnnotatedData(T data) {
        mData = data;
    }

    public T get() {
        return mData;
    }
}
