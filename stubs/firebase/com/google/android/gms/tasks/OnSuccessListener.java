// Stand-in for Play services' OnSuccessListener (com.google.android.gms.tasks); not the real library.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
