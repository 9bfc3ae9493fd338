/*
 * Routes a robot device picked from the cloud list to the map screen that matches its firmware.
 * onDeviceInfo looks the device up by serial number and hands the record to onDeviceItemClick.
 * That method checks the user's control role, points HttpX at the device's host and port, and
 * probes check_update. The reply picks the V3, V2 or offline activity. The optional runnable is
 * run in each branch shown, after navigation or failure, so the caller can end its pending state.
 */
package com.rendanex.gys.rebot.activity.main;

import android.content.Intent;

import com.rendanex.gys.rebot.activity.login.UserLoginActivity;
import com.rendanex.gys.rebot.activity.map.MapCleanActivity_OffLine;
import com.rendanex.gys.rebot.activity.map.MapCleanActivity_V2;
import com.rendanex.gys.rebot.activity.map.MapCleanActivity_V3;
import com.rendanex.gys.rebot.bean.BaseFirewareBean;
import com.rendanex.gys.rebot.bean.FirwareBean;
import com.rendanex.gys.rebot.bean_cloud.CloudDeviceInfo;
import com.rendanex.gys.rebot.bean_cloud.CloudUserBean;
import com.rendanex.gys.rebot.data.RobotInfoGetUtils;
import com.rendanex.hefei.R;
import com.selvovel.common.keep.base.BaseActivity;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.keep.http.bean.BaseBeanCloud;
import com.selvovel.common.keep.http.callback.HttpCallBack;
import com.selvovel.common.utils.LogUtils;

public class MainCleanDispatchUtils {

    /**
     * Use this when only the serial number is known. A non-zero cloud code shows the server
     * message and runs the runnable without opening any screen.
     */
    public static void onDeviceInfo(BaseActivity activity,String deviceSerialNumber,Runnable runnable){
        HttpX.postDataCloud("device/selectDeviceByDeviceSerialNumber").params("deviceSerialNumber", deviceSerialNumber).execute(new HttpCallBack<BaseBeanCloud<CloudDeviceInfo>>(activity) {
            @Override
            protected void onSuccess(BaseBeanCloud<CloudDeviceInfo> bean) {
                if(bean.getCode() == 0){
                    onDeviceItemClick(activity,bean.getData(), runnable);
                }else{
                    activity.toast(bean.getMsg());
                    if (runnable!=null)runnable.run();
                }
            }

            @Override
            protected boolean onErrorCode(int resultCode) {
                // The base error handling runs first and then the runnable, so a failed lookup
                // still releases the caller.
                super.onErrorCode(resultCode);
                if (runnable!=null)runnable.run();
                return true;
            }
        });
    }

    /**
     * This can also be called directly with a device record already in hand. A user without the
     * control role is stopped before any request is made.
     */
    public static void onDeviceItemClick(BaseActivity activity,CloudDeviceInfo item, Runnable runnable) {
        CloudUserBean userBean = UserLoginActivity.getUserBean(activity);
        if (!userBean.hasDeviceControlRole()) {
            activity.toast(activity.getString(R.string.no_role));
            if (runnable!=null)runnable.run();
            return;
        }
        // The version probe must reach the device itself, so its host and port are set before
        // check_update. The third argument is re-set to 3 or 2 once the version is known.
        HttpX.setApiHostPort(item.getFrpHost(), item.getWebPort(),0);
        HttpX.getData_5001("check_update").execute(new HttpCallBack<BaseFirewareBean>(activity) {
            @Override
            protected void onSuccess(BaseFirewareBean bean) {
                FirwareBean bean1 = bean.getData();
                // Version 3 is tested before version 2, so a bean reporting both goes to the V3
                // screen. Null data, or neither version, falls back to the offline screen.
                if (bean1 != null && bean1.isVersion3()) {
                    HttpX.setApiHostPort(item.getFrpHost(), item.getWebPort(),3);
                    onItemClickV3(activity, item, bean1);
                } else if (bean1 != null && bean1.isVersion2()) {
                    HttpX.setApiHostPort(item.getFrpHost(), item.getWebPort(),2);
                    onItemClickV2(activity, item, bean1);
                } else {
                    onItemClickVOffLine(activity, item);
                }
                if (runnable!=null)runnable.run();
            }

            @Override
            protected boolean onErrorCode(int resultCode) {
                // Any error code from the probe opens the offline screen instead of leaving the
                // user on the list.
                onItemClickVOffLine(activity, item);
                if (runnable!=null)runnable.run();
                return true;
            }
        }.setShowToastException(false));

    }


    /**
     * The V2 and V3 launchers differ only in their target class. Both pass the device and firmware
     * under the offline activity's extra keys, and store the firmware in the shared singleton
     * before starting.
     */
    private static void onItemClickV3(BaseActivity activity, CloudDeviceInfo item, FirwareBean bean1) {
        log("onItemClickV3() called with: item = [" + item + "], data = [" + bean1 + "]");
        Intent intent = new Intent(activity, MapCleanActivity_V3.class);
        intent.putExtra(MapCleanActivity_OffLine.Extra_DeviceInfo, item);
        intent.putExtra(MapCleanActivity_OffLine.Extra_FirwareBean, bean1);
        RobotInfoGetUtils.getInstance().setFirwareBean(bean1);
        activity.startActivity(intent);
    }

    private static void onItemClickV2(BaseActivity activity, CloudDeviceInfo item, FirwareBean bean1) {
        log("onItemClickV2() called with: item = [" + item + "], data = [" + bean1 + "]");
        Intent intent = new Intent(activity, MapCleanActivity_V2.class);
        intent.putExtra(MapCleanActivity_OffLine.Extra_DeviceInfo, item);
        intent.putExtra(MapCleanActivity_OffLine.Extra_FirwareBean, bean1);
        RobotInfoGetUtils.getInstance().setFirwareBean(bean1);
        activity.startActivity(intent);
    }

    private static void log(String msg) {
        LogUtils.log("MainCleanDispatchUtils",msg);
    }

    /**
     * Only the device record is passed, which is the only extra the offline screen reads.
     */
    private static void onItemClickVOffLine(BaseActivity activity, CloudDeviceInfo item) {
        log("onItemClickVOffLine() called with: item = [" + item + "]");
        Intent intent = new Intent(activity, MapCleanActivity_OffLine.class);
        intent.putExtra(MapCleanActivity_OffLine.Extra_DeviceInfo, item);
        activity.startActivity(intent);
    }


}
