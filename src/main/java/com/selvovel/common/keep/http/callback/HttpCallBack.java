/*
 * Callback for single requests that filters the parsed reply before handing it to the abstract
 * onSuccess(T). A null body, the offline code or any non-zero code goes to onErrorCode and
 * possibly a toast. A zero code is delivered only while the fragment or activity is still alive
 * and, when a progress dialog is used, while it is still showing. onStart tags the request with
 * its host and registers the tag through addHttpTag. An optional ListRefreshLayout has its refresh
 * finished on both error and success.
 */
package com.selvovel.common.keep.http.callback;

import android.app.Activity;
import android.util.Log;

import com.rendanex.hefei.R;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.selvovel.common.keep.base.BaseActivity;
import com.selvovel.common.keep.base.BaseFragment;
import com.selvovel.common.keep.http.Constant;
import com.selvovel.common.keep.http.bean.BaseBean;
import com.selvovel.view.ListRefreshLayout;

import okhttp3.Call;

/**
 * 用于基础的网络请求。
 * 设置了 不显示loading 和 不弹出提示框。
 * 重写了onSuccess,用于准确判断需要返回值
 * <p>
 * 同时定义了 onErrorCode 用于覆写返回code值.
 *
 * @param <T>
 */

public abstract class HttpCallBack<T extends BaseBean> extends SimpleCommonCallback<T> {
    /**
     * Hides the Context field of the same name in SimpleCommonCallback; the constructors set both,
     * and toast uses the superclass one.
     */
    Activity activity;
    BaseFragment fragment;
    ListRefreshLayout listRefreshLayout;

    public HttpCallBack setListRefreshLayout(ListRefreshLayout listRefreshLayout) {
        this.listRefreshLayout = listRefreshLayout;
        return this;
    }

    public HttpCallBack() {
        // The cast picks the Activity constructor, which a bare null would make ambiguous. With no
        // host, toasts never show and onStart registers no tag.
        super((Activity) null);
        setShowProgress(false);
        setShowToastException(false);
    }


    public HttpCallBack(BaseFragment fragment) {
        super(fragment);
        this.fragment = fragment;
        activity = fragment.getActivity();
    }

    public HttpCallBack(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onError(Response<T> headers) {
        super.onError(headers);
        // 404 is passed for every transport failure, whatever its actual cause.
        onErrorCode(404);
        if (listRefreshLayout != null) listRefreshLayout.refreshComplete();
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        if (listRefreshLayout != null) {
            listRefreshLayout.isRefreshing();
        }

        if (fragment != null) {
            request.tag(fragment);
            fragment.addHttpTag(request.getTag());
        }
        if (activity != null) {
            request.tag(activity);
            if (activity instanceof BaseActivity) {
                BaseActivity base = (BaseActivity) activity;
                base.addHttpTag(request.getTag());
            }

        }

    }

    protected abstract void onSuccess(T t);

    @Override
    public void onSuccess(T t, Call call, okhttp3.Response response) {
        if (listRefreshLayout != null) listRefreshLayout.refreshComplete();
        if (t == null) {
            // -1 marks a body that convertResponse did not turn into T, for example when the
            // subclass has no parameterized superclass.
            onErrorCode(-1);
            String url = response.request().url().encodedPath();
            if (activity != null) {
                toast(url + " " + response.code() + " : " + activity.getString(R.string.neterror_data));
            }
            return;
        }


        // The no-network code (500) always toasts, even when showToastException is false or onErrorCode handles it.
        if (t.getCode() == Constant.HttpCodeNoNet) {
            onErrorCode(t.getCode());
            toast(t.getMsg());
            return;
        }

        if (t.getCode() != 0) { //响应码错误请求错误
            int code = t.getCode();
            if (!onErrorCode(code) && showToastException) {
                String msg = t.getMsg();
                if (activity != null) {
                    String name = "HttpErrCode_" + code;
                    // Looks for a string resource named after the code, e.g. HttpErrCode_1003 for
                    // code 1003, in the fixed package given here. getIdentifier returns 0 when
                    // none exists, and the server's msg is kept.
                    int rId = activity.getResources().getIdentifier(name, "string", "com.rendanex.gys.rebot.phone");
                    System.out.println("rId = [" + rId + "]");
                    if (rId > 0) msg = activity.getString(rId);
                    if (msg == null) {
                        msg = activity.getString(R.string.neterror_string);
                        // 预防，避免出现为空指针
                    }
                }

                toast(response.request().url().encodedPath() + " " + code + " : " + msg);
            }


            return;
        }

        Log.w("FragmentSetRobot", "http callback: ");
        if (fragment != null) {
            if (fragment.getActivity() == null
                    || fragment.isDetached() || !fragment.isAdded()) {
                return;
            }
        }

        if (activity != null) {
            if (activity.isDestroyed()) {
                return;
            }
        }

        // When a progress dialog is in use and is no longer showing, the result is dropped without
        // reaching onSuccess(T).
        if (showProgress) {
            //防止快速点击，异常dialog 问题。dialog不存在时不处理
            if (dialog == null || !dialog.isShowing()) {
                return;
            }
        }

        HttpCallBack.this.onSuccess(t);

    }

    /**
     * 处理对应的错误 code
     *
     * @param code
     * @return true 表示 已经解决。 false 表示未解决。会继续展示值。
     */
    protected boolean onErrorCode(int code) {
        return false;
    }


}
