/*
 * Application subclass whose startup hook runs the base setup first, then clears the log file
 * cache, obtains the CloudApkUtils instance and starts TooLargeTool logging.
 */
package com.rendanex.gys.rebot;

import com.gu.toolargetool.TooLargeTool;
import com.rendanex.gys.rebot.data.CloudApkUtils;
import com.selvovel.common.keep.app.BaseApplication;
import com.selvovel.common.utils.LogFileUtils;

public class HrgApplication extends BaseApplication {

    @Override
    protected void initCreate() {
        super.initCreate();
        LogFileUtils.clearCache();

        CloudApkUtils.getInstance();

        TooLargeTool.startLogging(this);

    }
}
