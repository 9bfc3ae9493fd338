/*
 * Extends BaseBean with two long values, robot_curtime and dustbox_cleantime, using snake_case
 * accessors; since they are primitives, an unset field reads as 0 rather than null.
 */
package com.rendanex.gys.rebot.bean_cloud;

import com.selvovel.common.keep.http.bean.BaseBean;

public class CloudTrashBean extends BaseBean {
    private long robot_curtime;

    private long dustbox_cleantime;


    public long getRobot_curtime() {
        return robot_curtime;
    }

    public void setRobot_curtime(long robot_curtime) {
        this.robot_curtime = robot_curtime;
    }

    public long getDustbox_cleantime() {
        return dustbox_cleantime;
    }

    public void setDustbox_cleantime(long dustbox_cleantime) {
        this.dustbox_cleantime = dustbox_cleantime;
    }
}
