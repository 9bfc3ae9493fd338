package com.selvovel.bmobupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lzy.okgo.OkGo;
import com.rendanex.hefei.R;
import com.selvovel.bmobupdate.bean.BmobAppBean;
import com.selvovel.bmobupdate.fileUtil.FileApkUtils;
import com.selvovel.bmobupdate.listener.BmobUpdateListener;
import com.selvovel.bmobupdate.utils.SpUtils;
import com.selvovel.common.dialog.DialogTextUtils;
import com.selvovel.common.keep.local.XUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Offers a new version; on yes, downloads its APK and hands it to the installer.
 */
public class BmobUpdateUtils {
    public static final int STATUS_DOWNLOADED = 0;
    public static final int STATUS_FAILED = 1;

    public static void update(Context context, BmobAppBean bean, BmobUpdateListener listener) {
        SpUtils.newVersionInfo(context, bean.getVersion());
        DialogTextUtils.showDialog(context, context.getString(R.string.update_new_version), bean.getVersion(),
                v -> new Thread(() -> download(context, bean, listener)).start());
    }

    private static void download(Context context, BmobAppBean bean, BmobUpdateListener listener) {
        File file = new File(XUtils.getDir(context, "apk"), "update.apk");
        boolean ok = false;
        try (Response response = OkGo.getInstance().getOkHttpClient()
                .newCall(new Request.Builder().url(bean.getAndroid_url()).build()).execute()) {
            if (response.isSuccessful()) {
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
                }
                ok = FileApkUtils.getUninatllApkInfo(context, file.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean downloaded = ok;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (downloaded) install(context, file);
            else Toast.makeText(context, R.string.update_download_failed, Toast.LENGTH_SHORT).show();
            if (listener != null) listener.onUpdateReturned(downloaded ? STATUS_DOWNLOADED : STATUS_FAILED, file);
        });
    }

    private static void install(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, FileApkUtils.getMimeType(file.getAbsolutePath()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
