/*
 * Retrofit callback with a cancel flag that only cancel sets; subclasses must check isCanceled
 * themselves.
 */
package com.garverex.kewe.other;

import retrofit.Callback;

public abstract class CancelableCallback<T> implements Callback<T> {

    private boolean mCancelled;

    public void cancel() {
        mCancelled = true;
    }

    public boolean isCanceled() {
        return mCancelled;
    }
}
