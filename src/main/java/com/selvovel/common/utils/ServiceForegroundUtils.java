package com.selvovel.common.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

import com.rendanex.hefei.R;
import com.selvovel.common.keep.base.BaseActivity;

import java.util.Random;

/**
 * <p>描述：Service将它提升到前台，使进程的优先级始终保持较高，从而不会被杀死</p>
 * 1.创建一个随机ID的通知,像其他通知一样构造它
 * 2.调用`startForeground(notifyId, notification);` 提升Service到前台
 */
public class ServiceForegroundUtils {

    public static void showServiceNotify(Service service){
        // When the app is already in the foreground, the service is not promoted and no
        // notification is posted.
        if (BaseActivity.ActivityUtils.isRunningForeground(service)) {
            return;
        }
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        int notifyId = getRandomNum();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Each call creates a channel, titled with the app name, whose id is the notification
            // id; for example, id 12345 gives channel "12345".
            NotificationChannel channel = new NotificationChannel(String.valueOf(notifyId),
                    service.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH);

            nm.createNotificationChannel(channel);
        }
        service.startForeground(notifyId, getNotification(service,notifyId));

        // 关闭服务通知
        nm.cancel(notifyId);
    }

    /**
     * 获取notifyId
     */
    private static int getRandomNum() {
        // 限制
        int max = Integer.MAX_VALUE;

        Random random = new Random();
        // The result lies in 0 to Integer.MAX_VALUE - 1.
        return random.nextInt(max);
    }

    /**
     * 获取Notification
     */
    private static Notification getNotification(Service service,int notifyId) {
        Notification.Builder builder = new Notification.Builder(service)
                .setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(true)
                .setOngoing(true)
                .setContentTitle(service.getString(R.string.app_name))
                .setContentText(service.getString(R.string.app_name));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Must match the channel id created in showServiceNotify, since both are the string
            // form of notifyId. Otherwise the notification has no channel on Android O and later.
            builder.setChannelId(String.valueOf(notifyId));
        }

        return builder.build();
    }
}
