/*
 * A one-method callback that hands back one value of type T.
 */
package com.pelmezo.android.stb.util.interfaces;

public interface DataCallback<T> {
    void onDataCallBack(T data);
}
