// Stand-in for com.google.android.gms.tasks.OnCompleteListener (Google Play services tasks, which
// needs the device's Play services): called when a Task has finished.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
