/*
 * Handles the reply to a cached-task query: when the server reports a cached task, it asks the
 * user whether to resume it and forwards the answer to TaskCacheUtils.
 */
package com.rendanex.gys.rebot.bean;

import android.app.Activity;

import com.rendanex.hefei.R;
import com.selvovel.common.dialog.DialogTextUtils;
import com.selvovel.common.keep.base.BaseActivity;
import com.selvovel.common.keep.http.callback.HttpCallBack;

class TaskCacheCheckCallBack extends HttpCallBack<TaskCacheUtils.TaskCacheBean> {
    final BaseActivity baseActivity;

    TaskCacheCheckCallBack(Activity context, BaseActivity activity) {
        super(context);
        baseActivity = activity;
    }

    @Override
    protected void onSuccess(TaskCacheUtils.TaskCacheBean data) {
        int cacheTask = data.getTask_cache();
        // A task_cache of zero or below means there is nothing to resume, so no dialog is shown.
        if (cacheTask < 1)
            return;

        DialogTextUtils.showDialog(baseActivity, baseActivity.getString(R.string.continue_last_task),
                v -> TaskCacheUtils.doContinue(), v -> TaskCacheUtils.cancel());
    }
}
