// Stand-in for OkGo 3.x request.base.Request: only the members this app calls, running on okhttp3.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * One HTTP request being built: url, headers, params, tag and retry count. execute() runs it on
 * the calling thread; execute(Callback) runs it on okhttp's dispatcher and reports to the
 * callback.
 *
 * @param <T> type the callback converts the response into
 * @param <R> the concrete request type, returned by the chained setters
 */
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    protected final LinkedHashMap<String, List<String>> params = new LinkedHashMap<>();
    protected Object tag;
    protected int retryCount;

    public Request(String url) {
        this.url = url;
        this.retryCount = OkGo.getInstance().getRetryCount();
    }

    /** Tag carried by the okhttp request; OkGo.cancelTag(tag) cancels calls by it. */
    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public Object getTag() {
        return tag;
    }

    /** Sets a header, replacing an earlier value for the same name. A null value is not sent. */
    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        if (value == null) {
            headers.remove(key);
        } else {
            headers.put(key, value);
        }
        return (R) this;
    }

    /** How many times a call that fails with an IOException is made again. */
    @SuppressWarnings("unchecked")
    public R retryCount(int retryCount) {
        this.retryCount = retryCount;
        return (R) this;
    }

    /**
     * Adds a parameter. It replaces earlier values for the key unless isReplace is given as
     * false. A null value is not sent.
     */
    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        if (key == null || value == null) return (R) this;
        boolean replace = isReplace.length == 0 || isReplace[0];
        List<String> values = params.get(key);
        if (values == null || replace) {
            values = new ArrayList<>();
            params.put(key, values);
        }
        values.add(value);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    /** Sets url, method and body on the builder. */
    protected abstract void fill(okhttp3.Request.Builder builder);

    private Call newCall() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        builder.tag(tag);
        fill(builder);
        return OkGo.getInstance().getOkHttpClient().newCall(builder.build());
    }

    /**
     * Runs the request on the calling thread and returns the raw response; the caller reads and
     * closes it. Failed calls are made again up to retryCount times.
     */
    public okhttp3.Response execute() throws IOException {
        Call call = newCall();
        int retriesLeft = retryCount;
        while (true) {
            try {
                return call.execute();
            } catch (IOException e) {
                if (retriesLeft-- <= 0 || call.isCanceled()) throw e;
                call = call.clone();
            }
        }
    }

    /**
     * Runs the request asynchronously. onStart runs here, before the call is built, so a tag or
     * header it sets applies. convertResponse runs on the network thread; onSuccess or onError,
     * then onFinish, run on the main thread. A call cancelled through its tag reports nothing.
     */
    public void execute(final Callback<T> callback) {
        callback.onStart(this);
        final int retries = retryCount;
        newCall().enqueue(new okhttp3.Callback() {
            int retriesLeft = retries;

            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) return;
                if (retriesLeft-- > 0) {
                    call.clone().enqueue(this);
                    return;
                }
                deliver(callback, new Response<T>(null, call, null, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                Response<T> result;
                try {
                    result = new Response<>(callback.convertResponse(response), call, response, null);
                } catch (Throwable e) {
                    result = new Response<>(null, call, response, e);
                } finally {
                    response.close();
                }
                if (call.isCanceled()) return;
                deliver(callback, result);
            }
        });
    }

    private void deliver(final Callback<T> callback, final Response<T> result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result.getException() == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result);
                }
                callback.onFinish();
            }
        });
    }
}
