/*
 * Guards each OkHttp call. When NetUtils reports no connection, it returns a locally built JSON
 * response carrying Constant.HttpCodeNoNet and never touches the network. Otherwise it forwards
 * the request with a Connection: close header. A caller may set the ReadTimeout header to a number
 * of seconds, which replaces the chain's read and connect timeouts for that call only.
 * getErrResponse is public and static, so the offline response can be built from elsewhere.
 */
package com.selvovel.common.keep.http.Interceptor;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.rendanex.hefei.R;
import com.selvovel.common.keep.http.Constant;
import com.selvovel.common.keep.http.JsonUtils;
import com.selvovel.common.utils.LogUtils;
import com.selvovel.common.utils.NetUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class NetInterceptor implements Interceptor {

    /**
     * Header name whose value is a whole number of seconds; for example "30" makes this call use
     * 30 s read and connect timeouts. The header is still sent with the request.
     */
    public static String ReadTimeout = "NetInterceptor_ReadTimeout";
    Context context;

    public NetInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Checked before anything else, so an offline device gets the error response without any
        // request being attempted.
        boolean networkConnected = NetUtils.isNetworkConnected(context);
        if (!networkConnected) {
            return getErrResponse(chain, context.getString(R.string.neterror_nonet));
        }

        final Request originalRequest = chain.request();
        Request.Builder builder = originalRequest.newBuilder();
        // Asks the server to close the connection after this response instead of keeping it for
        // reuse.
        Request newRequest = builder.addHeader("Connection", "close").build();

        try {
            String headerReadTimeout = chain.request().header(ReadTimeout);
            if (headerReadTimeout != null) {
                log("intercept() called with: chain = [" + chain + "]");
                log("intercept() called with: headerReadTimeout = [" + headerReadTimeout + "]");
                // A value that is not an integer throws here; the catch below only prints it, and
                // the chain's existing timeouts stay in force.
                int i = Integer.parseInt(headerReadTimeout);
                chain = chain.withReadTimeout(i, TimeUnit.SECONDS);
                chain = chain.withReadTimeout(i, TimeUnit.SECONDS);
                chain = chain.withConnectTimeout(i, TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //拦截器
        return chain.proceed(newRequest);
    }

    private void log(String log) {
        LogUtils.log("NetInterceptor", log);
    }

    /*没有网络返回 error 数据*/
    public static Response getErrResponse(Chain chain, String errString) {
        JSONObject json = JsonUtils.getError(Constant.HttpCodeNoNet, errString);
        json.put("ret", "fail");
        String content = json.toJSONString();
        // Status 200 means the HTTP layer sees a normal reply, so the callbacks parse the body and
        // detect the offline case by its code rather than through onError. Message, request and
        // protocol are filled because OkHttp's builder refuses to build a Response without them.
        return new Response.Builder()
                .code(200)
                .addHeader("Content-Type", "application/json")
                .body(ResponseBody.create(MediaType.parse("application/json"), content))
                .message(content)
                .request(chain.request())
                .protocol(Protocol.HTTP_2)
                .build();
    }

}
