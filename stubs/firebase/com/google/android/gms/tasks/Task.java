// Stand-in for Play services' Task (com.google.android.gms.tasks); not the real library.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/** A task already done with its result; success listeners hear it on the main thread. */
public class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        return this;
    }
}
