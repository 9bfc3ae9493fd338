/*
 * Main-screen base that runs the BmobCheckUtils update check once resume goes idle. It also turns
 * close() into a double-press exit.
 */
package com.selvovel.common.keep.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.rendanex.hefei.R;
import com.selvovel.bmobupdate.BmobCheckUtils;

public class BaseMainActivity extends BaseActivity {

    protected Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }
    @Override
    protected void onResumeIdle() {
        super.onResumeIdle();
        BmobCheckUtils.check(this);
    }

    private long clickTime;

    @Override
    public void close() {
        // The first press shows a hint and stores the time. Example: a press at 10000 ms then one
        // at 11500 ms is 1500 ≤ 2000, so the app exits.
        if (SystemClock.elapsedRealtime() - clickTime > 2000) {
            toast(getString(R.string.double_back_exit));
            clickTime = SystemClock.elapsedRealtime();
        } else {
            exitApp();
        }
    }

}
