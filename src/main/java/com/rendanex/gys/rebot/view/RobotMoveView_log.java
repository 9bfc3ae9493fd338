/*
 * Adds optional timing logs for velocity commands on top of DiskMenuView. onHttpBefore stamps a
 * start time. onHttpAfter writes a line with the elapsed milliseconds and the command to a cmdVel
 * log file that it creates on first use. Detaching finishes that file. Everything depends on
 * logWrite, which doLog sets to false whatever its argument, so both hooks do nothing and
 * onHttpBefore returns null.
 */
package com.rendanex.gys.rebot.view;

import android.content.Context;
import android.util.AttributeSet;

import com.selvovel.common.utils.LogFileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RobotMoveView_log extends DiskMenuView{
    private boolean logWrite;

    public RobotMoveView_log(Context context) {
        this(context,null);
    }

    public RobotMoveView_log(Context context, AttributeSet attributeSet) {
        this(context,attributeSet,0);
    }

    public RobotMoveView_log(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        doLog(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The file is finished only while logging is on, and the field is cleared so that a later
        // write opens a new file.
        if (logWrite){
            if (logFileUtils!=null){
                logFileUtils.finish();
                logFileUtils=null;
            }
        }
    }
    //日志写入开关，当前关闭
    protected void doLog(boolean b) {
        logWrite = false;
    }

    /**
     * 返回当前的log时间
     */
    protected Date onHttpBefore(){
        if (logWrite){
            return new Date();
        }
        return null;
    }

    /**
     * 将log记录到文档
     */
    protected void onHttpAfter(Date date,String msg){
        // The date must come from onHttpBefore with logging on; diff is the request's duration in
        // ms.
        if (logWrite){
            Date date1 = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSSS");
            String s = format.format(date1);
            String s1 = "cmd_vel -> "
                    + s+
                    " diff:"+(date1.getTime()-date.getTime())+"ms"+
                    "  msg-->"+msg+"\n";
            if (null==logFileUtils){
                logFileUtils = new LogFileUtils("cmdVel");
            }
            logFileUtils.write(s1);
        }
    }


    private LogFileUtils logFileUtils;
}
