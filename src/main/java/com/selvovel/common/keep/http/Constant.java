/*
 * Shared integers for the default page size and for the result codes that the HTTP helpers and
 * JSON checks compare against.
 */
package com.selvovel.common.keep.http;

public class Constant {
    public static final int DEFAULT_PAGE_COUNT = 10;//默认的分页数据的数量
    public static final int HttpCodeNoNet = 500;//没网
    public static final int HttpCodeError = 404;//页面不存在
    public static final int HttpCodeForTokenError = 401;//Token错误，需要重新登陆
    public static final int HttpCodeForFail = 201;//接口调用失败。数据后台手动逻辑判断
    public static final int HttpCodeForSuccess = 0;
}
