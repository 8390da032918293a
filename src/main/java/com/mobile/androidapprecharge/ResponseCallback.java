/*
 * For an HttpRequestTask, exactly one of these runs per execute, on the main thread.
 */
package com.mobile.androidapprecharge;

public interface ResponseCallback {
    void onResponse(String responseData);

    void onError();
}
