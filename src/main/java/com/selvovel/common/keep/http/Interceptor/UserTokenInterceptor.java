/*
 * Proceeds with each request, reads the whole response body into a string and passes it to
 * checkUserToken. Reading consumes the body, so every response returned is either rebuilt around
 * that string or obtained by proceeding again.
 */
package com.selvovel.common.keep.http.Interceptor;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 用户令牌拦截
 */
public class UserTokenInterceptor implements Interceptor {

    public UserTokenInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // 校验用户令牌
        String bodyStr = response.body().string();

        /*判断用户令牌*/
        if (checkUserToken(bodyStr) == 1) {
            //判断token,但token状态为过期时，执行刷新token操作
            if (checkUserToken(chain.proceed(getRefreshTokenRequest(chain.request())).body().string()) == 1) {
                // A result of 1 after the refresh request yields the original response with an
                // empty JSON object as body; otherwise the original request is sent again.
                return getResponse(response, "{}");
            } else {
                return chain.proceed(chain.request());
            }
        }


        return getResponse(response, bodyStr);
    }


    private Request getRefreshTokenRequest(Request request) {
        return request.newBuilder().url("https://www.jianshu.com/p/e044cab4f530").build();
    }

    /**
     * Keeps the original status, headers and the body's content type, swapping in the given string
     * as a new body.
     */
    private Response getResponse(Response response, String str) {
        return response.newBuilder().body(ResponseBody.create(response.body().contentType(), str)).build();
    }

    // 0:不需要弹出登录框，但是需要继续执行本次请求。或者重新获取用户令牌，在执行本次请求。
    // 1:需要重新登录操作，不在执行本次请求
    private int checkUserToken(String str) {
        return 0;
    }

}
