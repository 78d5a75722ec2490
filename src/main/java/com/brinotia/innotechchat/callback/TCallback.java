/*
 * Generic success-or-failure callback carrying a typed result or error text.
 */
package com.brinotia.innotechchat.callback;

public interface TCallback<T> {
    void onSuccess(T obj);

    void onFailure(String error);
}
