/*
 * Groups the cached-task helpers. TaskCacheBean holds the server's task_cache count, and
 * doContinue and cancel send the user's answer to the taskgroup_resume endpoint.
 */
package com.rendanex.gys.rebot.bean;

import com.alibaba.fastjson.JSONObject;
import com.selvovel.common.keep.base.BaseActivity;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.keep.http.bean.BaseBean;
import com.selvovel.common.keep.http.callback.HttpCallBack2;

public class TaskCacheUtils {

    public static void checkCacheTask(BaseActivity baseActivity) {
    }


    public static class TaskCacheBean extends BaseBean {
        /**
         * task_cache : 1
         */

        private int task_cache;

        public int getTask_cache() {
            return task_cache;
        }

        public void setTask_cache(int task_cache) {
            this.task_cache = task_cache;
        }
    }

    /**
     * Posts resume_task 1; cancel posts the same request with 0, and both leave handling of the
     * reply to HttpCallBack2.
     */
    static void doContinue() {
        HttpX.postData_8886("taskgroup_resume")
                .upJson(new JSONObject().fluentPut("resume_task", 1).toJSONString())
                .execute(new HttpCallBack2());

    }

    static void cancel() {
        HttpX.postData_8886("taskgroup_resume")
                .upJson(new JSONObject().fluentPut("resume_task", 0).toJSONString())
                .execute(new HttpCallBack2());
    }
}
