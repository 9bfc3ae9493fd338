/*
 * A font-icon button that pauses the robot's current task. A click posts task_pause, toasting on
 * success, and also posts cancel_go_home. Only the two-argument constructor installs the click
 * listener, so a view built in code with the one-argument constructor does nothing on click.
 */
package com.rendanex.gys.rebot.viewbt;

import android.content.Context;
import android.util.AttributeSet;

import com.rendanex.hefei.R;
import com.selvovel.common.keep.base.BaseActivity;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.keep.http.bean.BaseBean;
import com.selvovel.common.keep.http.callback.HttpCallBack;
import com.selvovel.common.keep.http.callback.HttpCallBack2;
import com.selvovel.view.TextViewFontImage;

/**
 * 暂停任务视图
 */
public class BtPauseTaskView extends TextViewFontImage {

    public BtPauseTaskView(Context context) {
        super(context);
    }

    public BtPauseTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(view -> onPauseClick());
    }

    private void onPauseClick() {
        HttpX.postData_8886("task_pause").execute(new HttpCallBack<BaseBean>((BaseActivity) getContext()) {
            @Override
            protected void onSuccess(BaseBean baseBean) {
                toast(BtPauseTaskView.this.getContext().getString(R.string.pause_success));
            }
        });
        // Sent at once, without waiting for the pause result.
        HttpX.postData_8886("cancel_go_home").execute(new HttpCallBack2());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


}
