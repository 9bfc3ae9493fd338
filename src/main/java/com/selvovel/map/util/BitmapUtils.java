/*
 * Filters bitmap pixels one row at a time into a new ARGB_8888 bitmap of the same size. The first
 * two methods recycle their input, so callers must not use it afterwards; getBitmapAddBg leaves
 * its input as it is.
 */
package com.selvovel.map.util;

import android.graphics.Bitmap;

public class BitmapUtils {
	
	/*
	 * 灰色 85去掉背景  和  背景白色
	 * 
	 * */
	public static Bitmap getBitmapRemoveBg(Bitmap original) {
		if (original==null||original.isRecycled())
			return null;
		Bitmap bitmap = Bitmap.createBitmap(original.getWidth(),
				original.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// 此段代码是获取位图的像素值并且判断位图的像素边界高度宽度
		for (int j = 0; j < h; j++) {
			int[] argb = new int[w];
			original.getPixels(argb, 0, w, 0, j, w, 1);
			for (int k = 0; k < w; k++) {
				int pix = argb[k];
				// The masked RGB is compared as one number, so red weighs most: 0x7FFFFF counts as
				// dark and becomes transparent, while 0x808081 is kept.
				int pixR = 0xFFFFFF & (pix);
				if (pixR <= 0x808080) {
					argb[k] = 0;
				} else {
					argb[k] = pix;
				}
			}
			bitmap.setPixels(argb, 0, w, 0, j, w, 1);
		}
		original.recycle();
		return bitmap;
	}

	/*
	 * 舍弃其他颜色  任务路线
	 * */
	public static Bitmap getBitmapTaskPath(Bitmap original) {
		if (original==null||original.isRecycled())
			return null;
		Bitmap bitmap = Bitmap.createBitmap(original.getWidth(),
				original.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		for (int j = 0; j < h; j++) {
			int[] argb = new int[w];
			original.getPixels(argb, 0, w, 0, j, w, 1);
			for (int k = 0; k < w; k++) {
				int pix = argb[k];
				int pixR = 0xFFFFFF & (pix);
				// Only pixels whose RGB is exactly 0x808080, at any alpha, become the route color
				// with alpha 0x88; every other pixel becomes transparent.
				if (pixR == 0x808080) {
					argb[k] = 0x8800A190;
				} else {
					argb[k] = 0;
				}
			}
			bitmap.setPixels(argb, 0, w, 0, j, w, 1);
		}
		original.recycle();
		return bitmap;
	}

	/*
	 * 透明变成灰色
	 * 
	 * */
	public static Bitmap getBitmapAddBg(Bitmap original) {
		if (original==null)
			return null;
		Bitmap bitmap = Bitmap.createBitmap(original.getWidth(),
				original.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// 此段代码是获取位图的像素值并且判断位图的像素边界高度宽度
		for (int j = 0; j < h; j++) {
			int[] argb = new int[w];
			original.getPixels(argb, 0, w, 0, j, w, 1);
			for (int k = 0; k < w; k++) {
				int pix = argb[k];
				// Only fully transparent pixels, alpha 0, are filled with opaque gray; partly
				// transparent ones keep their value.
				int pixR = 0xFF000000 & (pix);
				if (pixR == 0) {
					argb[k] = 0xFF7E7E7E;
				} else {
					argb[k] = pix;
				}
			}
			bitmap.setPixels(argb, 0, w, 0, j, w, 1);
		}
		return bitmap;
	}
}
