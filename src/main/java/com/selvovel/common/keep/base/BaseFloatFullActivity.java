/*
 * Full-screen BaseActivity: the window is stretched to match parent after the layout is set, and
 * close shows no transition.
 */
package com.selvovel.common.keep.base;

public class BaseFloatFullActivity extends BaseActivity {
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);// 全屏 Activity
        getWindow().setLayout(-1, -1);
    }

    @Override
    public void close() {
        super.close();
        overridePendingTransition(0,0);
    }
}
