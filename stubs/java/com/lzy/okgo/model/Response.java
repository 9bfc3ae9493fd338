// Stand-in for OkGo 3.x model.Response: only the members this app calls.
package com.lzy.okgo.model;

import okhttp3.Call;

/**
 * Outcome of an asynchronous request as handed to a Callback: the converted body on success, the
 * exception on failure, and in both cases the okhttp call that was made.
 */
public class Response<T> {
    private final T body;
    private final Call rawCall;
    private final okhttp3.Response rawResponse;
    private final Throwable exception;

    public Response(T body, Call rawCall, okhttp3.Response rawResponse, Throwable exception) {
        this.body = body;
        this.rawCall = rawCall;
        this.rawResponse = rawResponse;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public Call getRawCall() {
        return rawCall;
    }

    /** Null when the call failed before a response arrived. */
    public okhttp3.Response getRawResponse() {
        return rawResponse;
    }

    /** Null on success. */
    public Throwable getException() {
        return exception;
    }
}
