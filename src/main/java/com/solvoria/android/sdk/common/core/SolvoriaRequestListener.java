package com.solvoria.android.sdk.common.core;

/**
 * The answer of an SDK call; it is called on the main thread.
 */
public interface SolvoriaRequestListener<T> {

    void onSuccess(T result);

    void onFailure(Throwable throwable);
}
