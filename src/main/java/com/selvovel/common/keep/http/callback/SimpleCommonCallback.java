/*
 * Base for the OkGo callbacks here. It parses the body with fastjson into the callback's generic
 * type and shows a progress dialog on start when showProgress is set and a context exists. It
 * closes the dialog on success and on finish. Network and cache successes both arrive at the
 * three-argument onSuccess, which subclasses override. Errors are logged, toasted with the URL
 * path when showToastException is set, and close the dialog; the setters return this so options
 * can be chained at construction.
 */
package com.selvovel.common.keep.http.callback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.keep.http.JsonUtils;
import com.selvovel.common.utils.LogUtils;
import com.selvovel.common.utils.ToastUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;

public abstract class SimpleCommonCallback<T> extends AbsCallback<T> {
    private boolean showProgressDismissCancel = true;
    protected boolean showProgress = true;
    protected boolean showToastException = true;
    protected Dialog dialog;
    protected Context activity;
    private Fragment fragment;

    public SimpleCommonCallback(Activity activity) {
        super();
        this.activity = activity;
    }

    public SimpleCommonCallback(Context activity) {
        super();
        this.activity = activity;
    }

    public SimpleCommonCallback(Fragment fragment) {
        super();
        // The host activity is captured at construction; it is null if the fragment is not
        // attached yet.
        this.activity = fragment.getActivity();
    }

    /**
     * Does nothing for a null message or without a context, so callbacks built without a host
     * never toast.
     */
    protected void toast(String error) {
        if (error != null && activity != null) {
            ToastUtils.toast(activity, error, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        log("onError() called with: response = [" + response + "]");
        if (showToastException) {
            String url = response.getRawCall().request().url().encodedPath();
            toast(response.getException() != null ? url + " " + response.getException().toString() : url);
        }
        if (dialog != null) dialog.dismiss();
    }

    public SimpleCommonCallback setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    public SimpleCommonCallback setProgressDismissCancel(boolean showProgressDismissCancel) {
        this.showProgressDismissCancel = showProgressDismissCancel;
        return this;
    }

    public SimpleCommonCallback setShowToastException(boolean showToastException) {
        this.showToastException = showToastException;
        return this;
    }

    @Override
    public void onCacheSuccess(Response<T> response) {
        log("onCacheSuccess() called with: response = [" + response + "]");
        super.onCacheSuccess(response);
        // Cached replies take the same path as network replies, so subclasses cannot tell them
        // apart.
        onSuccess(response);
    }

    @Override
    public void onSuccess(Response<T> response) {
        log("onSuccess() called with: response = [" + response + "]");
        // No Call object is available at this level, so null is passed; the subclasses here use
        // only the body and the raw response.
        onSuccess(response.body(), null, response.getRawResponse());
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }


    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        // Defaults the tag to the context; subclasses that call this first and then tag with their
        // fragment or activity replace it.
        if (request.getTag() == null) request.tag(activity);
        if (showProgress && activity != null) {
            dialog = HttpX.showProgressDialog(activity);
        }
    }


    /**
     * 将响应内容解析为回调的泛型类型；code 不正确时先去掉 data/info/value 再解析。
     */
    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        // The generic type is taken from the runtime class's direct superclass. For HttpCallBack2,
        // whose superclass is HttpCallBack<BaseBean>, typeArguments[0] is BaseBean.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type[] typeArguments = ((ParameterizedType) type).getActualTypeArguments();
            Type rawType = typeArguments[0];

            String s = "{}";
            try {
                s = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
                // The response is closed before the read error is rethrown.
                response.close();
                throw e;
            }

            try {
                response.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // On a failing code, data, info and value are removed, so a payload of unexpected
            // shape cannot stop code and msg from mapping onto T. A failed read is rethrown.
            boolean isCodeOk = JsonUtils.isCodeOk(s);

            // If the direct parse throws, for example because data has a shape T cannot hold,
            // execution falls through to the stripped parse. The caller then still gets code and
            // msg, without a payload.
            if (isCodeOk) {
                //isok
                try {
                    return JSONObject.parseObject(s, rawType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            final JSONObject jsonObject = JSONObject.parseObject(s);
            jsonObject.remove("data");
            jsonObject.remove("info");
            jsonObject.remove("value");
            s = jsonObject.toJSONString();
            return JSONObject.parseObject(s, rawType);
        }
        // A class without a parameterized superclass gets null here, which HttpCallBack reports as
        // error code -1.
        return null;
    }


    private void log(String log) {
        if (LogUtils.showLog()) LogUtils.log("SimpleCommonCallback", log);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        log("onFinish() called");
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Default no-op; HttpCallBack and HttpListCallBack override it with their checks.
     */
    public void onSuccess(T t, Call call, okhttp3.Response response) {
        return;
    }
}
