// Stand-in for Google Play services tasks (part of the Firebase stand-in): only what the app calls.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
