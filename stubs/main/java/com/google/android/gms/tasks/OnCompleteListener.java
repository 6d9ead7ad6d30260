/* Stand-in for Google Play services tasks (not served here): a task that is already complete. */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
