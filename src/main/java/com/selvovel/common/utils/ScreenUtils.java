/*
 * Captures the current Activity window as a PNG and reports the outcome through a callback.
 * doShotScreen renders the decor root view through its drawing cache. It writes the bitmap to a
 * file named by the current time in milliseconds, inside the directory XUtils.getDir returns for
 * FilePath. On success it calls onShotSuccess with the absolute path; an exception while writing
 * goes to onShotError with its message instead. Everything runs synchronously on the calling
 * thread, and the listener may be null.
 */
package com.selvovel.common.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.selvovel.common.keep.local.XUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

/**
 * 截屏
 *
 */
public class ScreenUtils {

	public static final String FilePath = "ScreenShot";
	
	public interface OnScreenShotListener {
		void onShotSuccess(String filePath);
		void onShotError(String error);
	}
	
	public static void doShotScreen(Activity context,OnScreenShotListener onScreenShotListener) {
		// view为根布局
		View view = context.getWindow().getDecorView();
		Bitmap.createBitmap(view.getRootView().getWidth(),view.getRootView().getHeight(), Bitmap.Config.ARGB_8888);
		View rootView = view.getRootView();
		rootView.setDrawingCacheEnabled(true);
		rootView.buildDrawingCache();
		Bitmap bitmap = rootView.getDrawingCache();

		// 根据时间生成文件名
		String shotPath = XUtils.getDir(context,FilePath);
		String shotName = new Date().getTime() + ".png";
		File f = new File(shotPath,shotName);
		try {
			if (!f.exists()) {
				f.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(f);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			} finally {
				// Closing in finally releases the file even when compress or flush throws; that
				// exception then reaches the outer catch and the error callback.
				fos.close();
			}
			//保存成功
			if(onScreenShotListener!=null) {
				onScreenShotListener.onShotSuccess(f.getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
			//保存失败
			if(onScreenShotListener!=null) {
				onScreenShotListener.onShotError(e.getMessage());
			}
		}
	}
}
