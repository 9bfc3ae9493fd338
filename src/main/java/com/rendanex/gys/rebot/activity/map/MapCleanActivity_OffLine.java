/*
 * Read-only screen for a device that could not be reached directly. It shows the device's last
 * cloud-stored map, the map name, the heartbeat update time and the robot's last pose. initView
 * reads the device from the intent and asks the cloud for the device's map record.
 * onMapInfoSuccess then fills the text, loads the map image and places the pose. The two public
 * extra keys are also used by the dispatcher and by the V2 and V3 screens.
 */
package com.rendanex.gys.rebot.activity.map;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rendanex.gys.rebot.activity.login.UserLoginActivity;
import com.rendanex.gys.rebot.bean.Pose;
import com.rendanex.gys.rebot.bean_cloud.CloudDeviceInfo;
import com.rendanex.gys.rebot.bean_cloud.CloudDeviceMapInfo;
import com.rendanex.gys.rebot.bean_cloud.CloudUserBean;
import com.rendanex.hefei.R;
import com.selvovel.common.keep.base.BaseHeadActivity;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.keep.http.bean.BaseBeanCloud;
import com.selvovel.common.keep.http.callback.HttpCallBack;
import com.selvovel.map.view.HrgLayerImageView;

import java.io.Serializable;

public class MapCleanActivity_OffLine extends BaseHeadActivity {

    /**
     * These keys are shared. The dispatcher puts the device record under the first key for every
     * screen, and the firmware bean under the second only for V2 and V3.
     */
    public static final String Extra_DeviceInfo = "MapCleanOffLine_ExtraDeviceInfo";
    public static final String Extra_FirwareBean = "MapCleanOffLine_FirwareBean";

    @BindView(R.id.base_toolbar_title)
    TextView baseToolbarTitle;
    @BindView(R.id.iv)
    HrgLayerImageView iv;
    @BindView(R.id.tv)
    TextView tv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_clean_offline);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        CloudUserBean userBean = UserLoginActivity.getUserBean(null);
        Serializable item = getIntent().getSerializableExtra(Extra_DeviceInfo);
        // Without a device record there is nothing to query, so the screen closes right away.
        if (item == null) {
            toast(getString(R.string.extra_no_device));
            close();
            return;
        }
        CloudDeviceInfo item2 = (CloudDeviceInfo) item;
        setTitleLines(item2.getDeviceCode(), item2.getDeviceSerialNumber());

        // The lookup uses the device id plus the logged-in user's id. A reply with null data
        // leaves only the no-map message.
        HttpX.postDataCloud("device/selectDeviceByDeviceId")
                .params("deviceId", item2.getDeviceId())
                .params("userId", userBean.getUserId())
                .execute(new HttpCallBack<BaseBeanCloud<CloudDeviceMapInfo>>(this) {
                    @Override
                    protected void onSuccess(BaseBeanCloud<CloudDeviceMapInfo> bean) {
                        CloudDeviceMapInfo bean1 = bean.getData();
                        if (bean1 == null) {
                            tv.setText(getString(R.string.no_load_map_name));
                            return;
                        }
                        onMapInfoSuccess(bean1);

                    }
                });


    }

    private void onMapInfoSuccess(CloudDeviceMapInfo bean1) {
        CloudDeviceMapInfo.MapInfoBean mapInfo = bean1.getMapInfo();
        if (mapInfo == null) {
            tv.setText(getString(R.string.no_load_map_name));
            return;
        }
        StringBuffer buffer = new StringBuffer();
        String mapName = mapInfo.getMapName();
        buffer.append(getString(R.string.map_name) + ":" + mapName + "\n")
                .append(getString(R.string.device_heart_update_time) + ":" + bean1.getUpdateTime());
        tv.setText(buffer.toString());
        String url = mapInfo.getUrl();
        // Two image addresses are built from the same map name and url, the second adding s=1.
        // Both are handed to the view, keyed by the device serial number.
        iv.setImage(bean1.getDeviceSerialNumber(),
                mapName + "?c=1&o=" + url,
                mapName + "?c=1&s=1&o=" + url);
        // Position is a comma-separated "x,y,angle" string; for example, "1.5,2.0,90" gives
        // Pose(1.5, 2.0, 90.0). Fewer than three parts leaves the pose unset, extra parts are
        // ignored, and a non-numeric part throws NumberFormatException.
        String position = bean1.getPosition();
        if(!TextUtils.isEmpty(position)){
            String[] split = position.split(",");
            if(split.length>=3) {
                Float x = Float.parseFloat(split[0]);
                Float y = Float.parseFloat(split[1]);
                Float ang = Float.parseFloat(split[2]);
                Pose pose = new Pose(x,y,ang);
                iv.setRobotPoseSource(pose);
            }
        }
    }
}
