/*
 * A check text view whose setChecked can be muted. setNetOk flips the state directly, then the
 * next six setChecked calls are ignored; calls from other threads are posted to the main thread.
 */
package com.selvovel.map.view;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;

import com.selvovel.common.utils.LogUtils;
import com.selvovel.view.SelectorCheckTextView;

public class HrgSwitch extends SelectorCheckTextView {

    /**
     * Count of setChecked calls still to swallow, e.g. 6 then 5 … 0.
     */
    int isNetOk;

    public HrgSwitch(Context context) {
        super(context);
    }

    public HrgSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HrgSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNetOk() {
        super.setChecked(!isChecked());
        isNetOk = 6;
    }

    @Override
    public void setChecked(boolean checked) {
        log("setChecked() called with: checked = [" + this.hashCode() + "]" + isNetOk);
        if(isNetOk > 0){
            isNetOk--;
            return;
        }
        // Off the main thread the update is posted so the view is only changed on the UI thread.
        if(Looper.getMainLooper() != Looper.myLooper()){
            post(() -> {
                super.setChecked(checked);
            });
        }else {
            super.setChecked(checked);
        }
    }

    private void log(String s){
        LogUtils.log("HrgSwitch",s);
    }
}
