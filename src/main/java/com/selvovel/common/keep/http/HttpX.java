/*
 * Builds OkGo GET and POST requests against host base URLs that can be reconfigured, and stamps
 * each request with a time-based signature header, a platform header read from shared preferences
 * and a fixed user header. Nested ObservableOnSubscribe classes wrap single requests or batches
 * into RxJava Observables; these run blocking calls on the subscribing thread and emit response
 * text. HttpObserver subclasses receive that text, dismiss a progress dialog and route errors.
 * initOKGo must run first, because it stores the Application used for header lookups and installs
 * the shared OkHttp client. The static dialog field is shared by showProgressDialog, cancelDialog
 * and doHttp.
 */
package com.selvovel.common.keep.http;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.tu.loadingdialog.LoadingDailog;
import com.rendanex.gys.rebot.activity.login.UserLoginActivity;
import com.rendanex.gys.rebot.bean_cloud.CloudUserBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.lzy.okgo.utils.OkLogger;
import com.selvovel.common.keep.base.BaseActivity;
import com.selvovel.common.keep.http.Interceptor.NetInterceptor;
import com.selvovel.common.utils.AESUtils;
import com.selvovel.common.utils.Base64Util;
import com.selvovel.common.utils.LogUtils;
import com.selvovel.common.utils.SPUtils;
import com.selvovel.common.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public class HttpX {
    /**
     * Holds the most recent progress dialog from showProgressDialog; cancelDialog dismisses it and
     * clears it.
     */
    public static Dialog dialog;
    /**
     * The base URLs start at LAN defaults and setApiHostPort replaces them. The request builders
     * read them at call time, so a request built before a change keeps the old host.
     */
    public static String Api_Host_8886 = "http://192.168.0.200:8886/";
    public static String Api_Host_5000 = "http://192.168.0.200:5000/";
    public static String Api_Host_5001 = "http://192.168.0.200:5001/";
    /**
     * setApiHostPort never changes this base. Only the cloud builders use it, and they also add a
     * token parameter.
     */
    public static String Api_Cloud = "http://cloud.robot-vendor.example:10500/";
    public static String Mqtt_Host = "tcp://192.168.0.200:1883";
    /**
     * Set by initOKGo. post and get read the platform header from this context's shared
     * preferences, so it must be set before any request is built.
     */
    public static Application application;

    /**
     * 设置服务器地址
     */
    public static void setApiHostPort(String unique, String port,int bootType){
        // Every service gets its own path prefix under one host and port. For example, unique r1
        // and port 80 put the 8886 base at host r1 on port 80 with path /api3/.
        Api_Host_8886 = "http://"+unique+".robot-vendor.example:"+port+"/api3/";
        Api_Host_5000 = "http://"+unique+".robot-vendor.example:"+port+"/api1/";
        Api_Host_5001 = "http://"+unique+".robot-vendor.example:"+port+"/api2/";
        // MQTT moves from a tcp address to a websocket path on the same host and port.
        Mqtt_Host = "ws://"+unique+".robot-vendor.example:"+port+"/mqtt";

        // Boot type 2 overwrites only the three HTTP prefixes after the defaults are written, and
        // the MQTT address keeps its websocket form. Every other boot type keeps api3, api1 and
        // api2.
        if(bootType==2){
            Api_Host_8886 = "http://"+unique+".robot-vendor.example:"+port+"/api/";
            Api_Host_5000 = "http://"+unique+".robot-vendor.example:"+port+"/api2/";
            Api_Host_5001 = "http://"+unique+".robot-vendor.example:"+port+"/api/";
        }
    }

    /**
     * 初始化okgo
     */
    public static void initOKGo(Application okGoInitApplication) {
        application = okGoInitApplication;
        // Connect, read and write all get a 60-second timeout.
        OkHttpClient okHttpClient = getHttpClient(okGoInitApplication, 60);

        //必须调用初始化
        OkGo.getInstance().init(okGoInitApplication)
                //全局统一缓存模式，不使用缓存
                .setCacheMode(CacheMode.NO_CACHE)
                //全局统一超时重连次数，设置为0不重连
                .setRetryCount(0)
                .setOkHttpClient(okHttpClient)
                //全局统一缓存时间，永不过期
                .setCacheTime(-1);

        // Turns off OkGo's internal request logging.
        OkLogger.debug(false);
    }

    /**
     * Applies one timeout, in seconds, to all three phases and attaches a NetInterceptor built
     * from the Application.
     */
    public static OkHttpClient getHttpClient(Application okGoInitApplication, int timeOut) {
        //创建OkHttpClient.Builder
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //以下设置的所有参数是全局参数,同样的参数可以在请求的时候再设置一遍,那么对于该请求来讲,请求中的参数会覆盖全局参数
        long _timeout = timeOut;
        builder.writeTimeout(_timeout, TimeUnit.SECONDS)
                .readTimeout(_timeout, TimeUnit.SECONDS)
                .connectTimeout(_timeout, TimeUnit.SECONDS);
        builder.addInterceptor(new NetInterceptor(okGoInitApplication));

        OkHttpClient okHttpClient = builder.build();
        // Raises this client's dispatcher limit on concurrent requests to a single host to 20.
        okHttpClient.dispatcher().setMaxRequestsPerHost(20);
        return okHttpClient;
    }

    /**
     * Returns the global OkGo singleton, which is the same one initOKGo configures.
     */
    public OkGo getInstance() {
        return OkGo.getInstance();
    }

    //获取到的图片的URl，此方法通过方法获取上传的值
    public static String postImgBaseFile(String imgurl) {
        // Runs synchronously on the calling thread. The file goes base64-encoded, with type 2, to
        // the 8886 upload endpoint. On a success code it returns the data.picture string; a
        // failure code or any exception returns null.
        try {
            File file = new File(imgurl);
            String body = HttpX.postData_8886("upload/upload")
                    .params("u_file", Base64Util.fileToBase64(file))
                    .params("u_type", 2)
                    .execute().body().string();
            System.out.println("postImgBaseFile->" + body);
            JSONObject jsonObject = JSONObject.parseObject(body);
            if (JsonUtils.getCode(jsonObject) == Constant.HttpCodeForSuccess) {
                body = jsonObject.getJSONObject("data").getString("picture");
            } else {
                body = null;
            }
            System.gc();
            return body;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //----Observable----
    public static Observable httpObservable(Request request) {
        // For a single request: emits the parsed and re-serialised body once, then completes.
        return Observable.create(new HttpObservableCreate(request));
    }

    /**
     * Each successful step produces one item, as handled in HttpObservableCreate2.
     */
    public static Observable httpObservable(List<HttpMultiContinueRequest> request) {
        //单个失败即中断, 将异常返回给页面
        return Observable.create(new HttpObservableCreate2(request));
    }

    public static Observable httpObservable2(List<HttpMultiContinueRequest> request) {
        //逐个执行, 失败时重试一次, 不中断
        return Observable.create(new HttpObservableCreate4(request));
    }

    //----Http----
    public static PostRequest postData_5001(String value) {
        return post(Api_Host_5001 + value);
    }

    public static GetRequest getData_5001(String value) {
        return get(Api_Host_5001 + value);
    }

    public static PostRequest postData_8886(String value) {
        return post(Api_Host_8886 + value);
    }

    /**
     * The token comes from the stored cloud user. When no user is stored, the request is sent
     * without a token parameter.
     */
    public static PostRequest postDataCloud(String value) {
        PostRequest request = post(Api_Cloud + value);
        CloudUserBean userLoginBean = UserLoginActivity.getUserBean(null);
        if (null != userLoginBean)
            request.params("token", userLoginBean.getToken());
        return request;
    }

    public static GetRequest getDataCloud(String value) {
        GetRequest request = get(Api_Cloud + value);
        CloudUserBean userLoginBean = UserLoginActivity.getUserBean(null);
        if (null != userLoginBean)
            request.params("token", userLoginBean.getToken());
        return request;
    }

    public static PostRequest postData_5000(String value) {
        return post(Api_Host_5000 + value);
    }

    public static GetRequest getData_5000(String value) {
        return get(Api_Host_5000 + value);
    }

    public static GetRequest getData_8886(String musicId) {
        return get(Api_Host_8886 + musicId);
    }

    public static final String AotingPlaformKey = "Aoting-Plaform";
    public static final String AotingUserKey = "Aoting-User";

    /**
     * Every POST gets one retry, identity encoding, a closed connection after each call and the
     * three custom headers. The tag appends a random number to the URL, so two requests to the
     * same URL get different tags when cancelling by tag.
     */
    public static PostRequest post(String value) {
        PostRequest request = OkGo.post(value);
        request.retryCount(1);
        request.headers("Accept-Encoding", "identity");
        request.headers("connection", "close");
        // The signature is computed here, when the request is built, so it carries the build time
        // and not the send time.
        request.headers(AotingSignKey, getAotbotSign());
        request.headers(AotingPlaformKey, SPUtils.getString(application, "UserLoginActivity_Sp_UserName"));
        request.headers(AotingUserKey, "phone");
        request.tag(value + Math.random());
        return request;
    }

    public static GetRequest getMethod(String value) {
        return get(Api_Host_8886 + value);
    }

    public static GetRequest get(String value) {
        // Same headers as post, but no per-request retry count is set here.
        GetRequest request = OkGo.get(value);
        request.headers("Accept-Encoding", "identity");
        request.headers("connection", "close");
        request.headers(AotingSignKey, getAotbotSign());
        request.headers(AotingPlaformKey, SPUtils.getString(application, "UserLoginActivity_Sp_UserName"));
        request.headers(AotingUserKey, "phone");
        request.tag(value + Math.random());
        return request;
    }

    public static final String AotingSignKey = "aotbot-sign";

    /**
     * Encrypts the current time in whole seconds, written as decimal text. Returns null if
     * encryption throws.
     */
    public static String getAotbotSign() {
        long currentTime = new Date().getTime() / 1000;

        String s = null;
        try {
            s = AESUtils.encrypt(String.valueOf(currentTime));
            s = s.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return s;
    }

    public static void cancelDialog() {
        // The field is cleared even if the dialog was not showing, so a second call does nothing.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }

    /**
     * 加载进度条
     */
    public static Dialog showProgressDialog(Context context, String message) {
        // Catches Throwable, so any failure while building or showing the dialog returns null and
        // callers get no dialog.
        try {
            // The dialog can be cancelled with back or an outside touch. HttpObserver disposes the
            // subscription when the dialog is dismissed.
            LoadingDailog dialog = new LoadingDailog.Builder(context)
                    .setMessage(message)
                    .setShowMessage(false)
                    .setCancelable(true)
                    .setCancelOutside(true).create();
            dialog.getWindow().setGravity(Gravity.CENTER);

            dialog.show();
            // Overwrites the shared field, so cancelDialog can reach only the newest dialog.
            HttpX.dialog = dialog;
            return dialog;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Dialog showProgressDialog(Context context) {
        return showProgressDialog(context, context.getString(com.rendanex.hefei.R.string.net_loading));
    }

    /**
     * Passing a File makes OkGo send it as a multipart file part named fileList.
     */
    public static Request postImg(String absolutePath) {
        return postData_8886("Goods/PhotoClient/addPhoto")
                .params("fileList", new File(absolutePath));
    }

    public static OkHttpClient getClient() {
        return OkGo.getInstance().getOkHttpClient();
    }

    /**
     * One step of a sequential batch. It holds the request, the seconds to sleep after it, and
     * optional text to emit instead of the raw body on success.
     */
    public static class HttpMultiContinueRequest {
        Request request;
        int time;
        String successMsg;

        public HttpMultiContinueRequest(Request request, int time, String successMsg) {
            this.request = request;
            this.time = time;
            this.successMsg = successMsg;
        }

        public HttpMultiContinueRequest(Request request) {
            this.request = request;
            // Defaults: no pause, and the raw body is emitted.
            this.time = 0;
            this.successMsg = null;
        }

        public static HttpMultiContinueRequest instance(Request request, int time, String successMsg) {
            return new HttpMultiContinueRequest(request, time, successMsg);
        }
    }

    public static void doHttp(BaseActivity context, List<HttpMultiContinueRequest> instance) {
        doHttp(context, instance, null, null);
    }

    /**
     * Shows a progress dialog, runs the batch through HttpObservableCreate2 on the io scheduler
     * and delivers results on the main thread. error runs after the base onError has closed the
     * dialog, and success runs after onComplete has closed it. The base acceptError returns true,
     * so no toast appears here.
     */
    public static void doHttp(BaseActivity context, List<HttpMultiContinueRequest> dstasks, Runnable success, Runnable error) {
        HttpX.dialog = HttpX.showProgressDialog(context);

        // Handing over the same dialog lets HttpObserver dispose the chain when the user dismisses
        // it. A null dialog just skips that link.
        HttpX.httpObservable(dstasks).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpX.HttpObserver(context, HttpX.dialog) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                log("onError() called with: e = [" + e + "]");
                if (error != null)
                    error.run();
            }

            @Override
            public void onNext(String msg) {
                super.onNext(msg);
                log("onNext() called with: s = [" + msg + "]");
            }

            @Override
            public void onComplete() {
                super.onComplete();
                log("onComplete() called");
                if (success != null)
                    success.run();
            }
        });
    }

    /**
     * Runs the requests one after another on the subscribing thread. It stops at the first body
     * without a success code and sends that body's msg as the error. Disposal is checked before
     * each request and before each emit, so a cancelled chain stops between steps.
     */
    public static class HttpObservableCreate2 implements ObservableOnSubscribe<String> {
        List<HttpMultiContinueRequest> requests = null;

        public HttpObservableCreate2(List<HttpMultiContinueRequest> request) {

            this.requests = request;
        }

        @Override
        public void subscribe(ObservableEmitter<String> observableEmitter) {
            log("subscribe() called with: observableEmitter = [" + Thread.currentThread().getName() + "]");
            try {
                // The hook's return value is ignored here. A subclass can only use it for side
                // effects, or throw to end the chain through the catch.
                beforeCheckData();
                if (requests != null && requests.size() > 0) {
                    for (HttpMultiContinueRequest t : requests) {
                        // Null entries are skipped without a pause.
                        if (t == null)
                            continue;

                        if (observableEmitter.isDisposed()) {
                            return;
                        }

                        //等待
                        String s = t.request.execute().body().string();
                        String msg = null;
                        // For example, a body with code 0 and successMsg "Saved" emits "Saved";
                        // with no successMsg the raw body is emitted.
                        if (JsonUtils.isCodeOk(s)) {
                            if (t.successMsg != null && t.successMsg.length() > 0) {
                                msg = t.successMsg;
                            } else {
                                msg = s;
                            }
                        } else {
                            // getMsg returns the msg field or, if that is missing, the whole body.
                            observableEmitter.onError(new Exception(JsonUtils.getMsg(s)));
                            return;
                        }

                        if (observableEmitter.isDisposed()) {
                            return;
                        }

                        observableEmitter.onNext(msg);
                        // The sleep runs after emitting, so the pause falls between this step and
                        // the next, and also after the last step before onComplete. A time of 0
                        // gives no pause.
                        Thread.sleep(t.time * 1000);
                    }
                }

                if (observableEmitter.isDisposed()) {
                    return;
                }
                observableEmitter.onComplete();
            } catch (Exception e) {
                e.printStackTrace();
                observableEmitter.onError(e);
            }
        }

        protected JSONObject beforeCheckData() {
            return null;
        }

    }

    /**
     * Runs every request in order and never stops the batch. A body without a success code
     * triggers one extra execution, whose response is closed unread. Errors are only printed.
     * After the loop it emits one completion text, so subscribers cannot tell which steps failed.
     */
    public static class HttpObservableCreate4 implements ObservableOnSubscribe<String> {
        List<HttpMultiContinueRequest> requests = null;

        public HttpObservableCreate4(List<HttpMultiContinueRequest> request) {
            this.requests = request;
        }

        private void doHttp(HttpMultiContinueRequest t) {
            try {
                String s = t.request.execute().body().string();
                if (!JsonUtils.isCodeOk(s)) {
                    t.request.execute().close();
                }
                // The pause follows both the first try and any repeat. An exception in either one
                // skips the pause for that step.
                if (t.time > 0)
                    Thread.sleep(t.time * 1000);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void subscribe(ObservableEmitter<String> observableEmitter) {
            log("subscribe() called with: observableEmitter = [" + Thread.currentThread().getName() + "]");
            try {
                if (requests != null && requests.size() > 0) {
                    for (HttpMultiContinueRequest t : requests) {
                        if (t == null)
                            continue;
                        doHttp(t);
                    }
                    // Emitted only when the list has entries. A null or empty list completes with
                    // no item.
                    observableEmitter.onNext("执行完成");
                }

                if (observableEmitter.isDisposed()) {
                    return;
                }
                observableEmitter.onComplete();
            } catch (Exception e) {
                e.printStackTrace();
                observableEmitter.onError(e);
            }
        }
    }


    /**
     * Handles each request the same way as HttpObservableCreate4, but without pauses. It submits
     * every request to a new cached thread pool so they run in parallel, then blocks on each
     * future before emitting one completion text.
     */
    public static class HttpObservableCreate3 implements ObservableOnSubscribe<String> {
        List<HttpMultiContinueRequest> requests = null;

        public HttpObservableCreate3(List<HttpMultiContinueRequest> request) {

            this.requests = request;
        }

        private void doHttp(HttpMultiContinueRequest t) {
            try {
                String s = t.request.execute().body().string();
                if (!JsonUtils.isCodeOk(s)) {
                    t.request.execute().close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void subscribe(ObservableEmitter<String> observableEmitter) {
            log("subscribe() called with: observableEmitter = [" + Thread.currentThread().getName() + "]");
            try {
                if (requests != null && requests.size() > 0) {
                    ExecutorService exec = Executors.newCachedThreadPool();
                    List<Future> futures = new ArrayList<>();
                    for (HttpMultiContinueRequest t : requests) {
                        if (t == null)
                            continue;
                        // The loop variable is effectively final, so each task captures its own
                        // step.
                        Future f = exec.submit(new Callable<Object>() {
                            @Override
                            public Object call() throws Exception {
                                doHttp(t);
                                return null;
                            }
                        });
                        futures.add(f);
                    }
                    //等待所有请求执行完毕
                    for (Future f : futures) {
                        // doHttp catches Throwable itself, so this wait only throws if it is
                        // interrupted or cancelled. Either case goes to onError.
                        f.get();
                    }
                    observableEmitter.onNext("执行完成");
                }

                if (observableEmitter.isDisposed()) {
                    return;
                }
                observableEmitter.onComplete();
            } catch (Exception e) {
                e.printStackTrace();
                observableEmitter.onError(e);
            }
        }
    }


    private static void log(String s) {
        LogUtils.log(HttpX.class, s);
    }

    /**
     * Emits exactly one item. That item is the object from beforeCheckData, which lets a subclass
     * answer without a network call, or otherwise the parsed response body. There are no disposal
     * checks. Exceptions leave subscribe, and Observable.create turns them into onError.
     */
    public static class HttpObservableCreate implements ObservableOnSubscribe<String> {
        Request request;

        public HttpObservableCreate(Request request) {

            this.request = request;
        }

        @Override
        public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
            log("subscribe() called with: observableEmitter = [" + Thread.currentThread().getName() + "]");
            JSONObject resObj = beforeCheckData();
            if (resObj == null)
                resObj = JSONObject.parseObject(request.execute().body().string());

            observableEmitter.onNext(resObj.toJSONString());

            observableEmitter.onComplete();
        }

        protected JSONObject beforeCheckData() {

            return null;
        }

    }

    /**
     * A map step for chaining requests. If the previous response text has no success code, it
     * returns that text unchanged and skips its own request. Otherwise it executes its request and
     * returns that body with the extra object attached under ExtraData. For example, a previous
     * body with code 0 and no ExtraData yields the new body plus an empty ExtraData object.
     */
    public static class HttpObservableMap implements Function<String, String> {
        public static final String ExtraData = "HttpObservableMap_ExtraData";
        protected Request request;

        public HttpObservableMap(Request request) {
            this.request = request;
        }

        /**
         * Lets a subclass inspect the previous response before the code check.
         */
        protected void beforeCheckData(Request v, JSONObject resInfo) {

        }

        /**
         * By default it carries forward the previous step's extra object, so data gathered under
         * ExtraData travels down a chain. It runs before execute, so a subclass can also set
         * request params from resJson here.
         */
        protected JSONObject beforeRequest(Request v, JSONObject resJson) {
            JSONObject extra = resJson.getJSONObject(ExtraData);
            return extra == null ? new JSONObject() : extra;
        }

        @Override
        public String apply(String wholeBodyString) throws Exception {
            log("apply() called with: responseBody = [" + Thread.currentThread().getName() + "] " + wholeBodyString);
            JSONObject resJson = JSONObject.parseObject(wholeBodyString), extra;
            beforeCheckData(request, resJson);

            if (JsonUtils.getCode(resJson) != Constant.HttpCodeForSuccess)
                return resJson.toJSONString();

            extra = beforeRequest(request, resJson);

            //上层原始数据
            Response originResponse = request.execute();
            String bodyString = originResponse.body().string();

            JSONObject resObj = JSONObject.parseObject(bodyString);
            // Replaces any ExtraData key that the new body already had.
            resObj.put(ExtraData, extra);
            return resObj.toJSONString();
        }

    }

    /**
     * Base subscriber. It ties the subscription to a dialog so that dismissing the dialog disposes
     * the chain, and it closes the dialog on error or completion. It toasts the error text only
     * when acceptError is overridden to return false.
     */
    public static abstract class HttpObserver implements Observer<String> {
        boolean dialogDismissCancel = true;
        protected BaseActivity activity;
        protected Dialog dialog;

        public HttpObserver(BaseActivity activity) {
            this(activity, null, false);
        }

        public HttpObserver(BaseActivity activity2, Dialog dialog) {
            this(activity2, dialog, false);
        }

        public HttpObserver(BaseActivity activityTmp, Dialog dialogTmp, boolean dialogDismissCancelTmp) {
            dialog = dialogTmp;
            dialogDismissCancel = dialogDismissCancelTmp;
            activity = activityTmp;

            // Installs a global RxJava error handler that routes to this observer, replacing any
            // earlier one. Errors RxJava cannot deliver normally reach onError here. onError and
            // onComplete reset the handler to null, so the most recently built observer owns it
            // until then.
            RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    onError(throwable);
                }
            });
        }

        //对话框关闭时取消订阅
        @Override
        public void onSubscribe(final Disposable d) {
            log("onSubscribe() called with: d = [" + d + "]");
            if (dialog != null && d != null) {
                dialog.setOnDismissListener(v -> {
                    if (!d.isDisposed()) {
                        d.dispose();
                    }
                });
                // Outside-touch cancel follows the flag and overrides the builder's
                // setCancelOutside(true). The one- and two-argument constructors pass false.
                dialog.setCanceledOnTouchOutside(dialogDismissCancel);
            }
        }

        @Override
        public void onNext(String msg) {
            log("onNext() called with: s = [" + Thread.currentThread().getName() + "]");
        }

        @Override
        public void onError(Throwable e) {
            log("onError() called with: e = [" + Thread.currentThread().getName() + "]");
            e.printStackTrace();
            // Releases the global handler so later undeliverable errors no longer reach this
            // observer.
            RxJavaPlugins.setErrorHandler(null);

            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // The default acceptError returns true, so no toast is shown unless a subclass returns
            // false. The toast is posted to the UI thread because onError can also be reached
            // through the global plugin handler.
            if (!acceptError(e)) {
                activity.runOnUiThread(() -> ToastUtils.toast(activity, e.getLocalizedMessage(), 0));
            }
        }

        @Override
        public void onComplete() {
            log("onComplete() called " + Thread.currentThread().getName());
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Clears the global handler on normal completion as well.
            RxJavaPlugins.setErrorHandler(null);
        }

        protected boolean acceptError(Throwable e) {
            return true;
        }
    }

    /**
     * Adds JSON handling to onNext. Bodies with a success code go to accept. Other bodies show
     * their msg, or the generic network-error string when msg is missing, as a toast unless
     * acceptErrorCode returns true.
     */
    public static abstract class HttpObserverSimple extends HttpObserver {
        boolean dialogDismissCancel = true;

        public HttpObserverSimple(BaseActivity activity) {
            this(activity, null, false);
        }

        public HttpObserverSimple(BaseActivity activity, Dialog dialog) {
            this(activity, dialog, false);
        }

        public HttpObserverSimple(BaseActivity activityTmp, Dialog dialogTmp, boolean dialogDismissCancelTmp) {
            super(activityTmp, dialogTmp, dialogDismissCancelTmp);
        }

        @Override
        public void onNext(String msg) {
            log("onNext() called with: s = [" + Thread.currentThread().getName() + "]");
            super.onNext(msg);
            // Expects each item to be a full JSON response, like the ones HttpObservableCreate and
            // HttpObservableMap emit.
            JSONObject resObj = JSONObject.parseObject(msg);
            if (JsonUtils.getCode(resObj) != Constant.HttpCodeForSuccess) {
                String s = resObj.getString("msg");
                if (!acceptErrorCode(resObj)) {
                    ToastUtils.toast(activity, s == null ? activity.getString(com.rendanex.hefei.R.string.neterror_string) : s, Toast.LENGTH_SHORT);
                }
                return;
            }
            //功能指令和数据显示合并
            accept(resObj);
        }

        protected abstract void accept(JSONObject jsonObject);

        /**
         * The default returns false, so every failure code produces a toast.
         */
        protected boolean acceptErrorCode(JSONObject resObj) {
            return false;
        }
    }
}
