// Stand-in for OkGo 3.x callback.Callback: only the members this app calls.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Receives the stages of an asynchronous request. onStart runs on the thread that called
 * execute, before the call is made; convertResponse runs on the network thread; onSuccess or
 * onError and then onFinish run on the main thread.
 */
public interface Callback<T> {
    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onCacheSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    /** Turns the raw response into the body handed to onSuccess; a throw is reported to onError. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
