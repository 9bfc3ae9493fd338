/*
 * Fire-and-forget callback for BaseBean replies: no progress dialog, no exception toasts, and the
 * success result is ignored.
 */
package com.selvovel.common.keep.http.callback;

import com.selvovel.common.keep.http.bean.BaseBean;

public class HttpCallBack2  extends HttpCallBack<BaseBean> {


    public HttpCallBack2() {
        setShowProgress(false);
        setShowToastException(false);
    }

    @Override
    protected void onSuccess(BaseBean baseBean) {

    }

}
