/*
 * Two-outcome callback: completion delivers response text with a result code, error delivers only
 * a code.
 */
package com.ixdevia.voscreenapp.Utilities;

public interface NetworkOperationInterface {

    void onComplete(String response, int resultCode);
    void onError(int resultCode);

}
