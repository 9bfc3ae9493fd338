/*
 * Turns views and image files into bitmaps and writes a bitmap out in 24-bit BMP layout.
 * getViewBitmap copies a view's drawing cache and restores the view's cache settings afterwards,
 * and convertToBlackWhite makes a gray thumbnail. The saveBmp overloads taking paths or File
 * objects decode the source image and hand it to the Bitmap overload, which lays out the pixel
 * rows.
 */
package com.selvovel.map.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BmpUtils
{

	static Bitmap getViewBitmap(View v) {
		v.clearFocus();
		v.setPressed(false);

		// The caching flag and background color are saved here and put back at the end, so the
		// view is left as it was.
		final boolean willNotCache = v.willNotCacheDrawing();
		v.setWillNotCacheDrawing(false);

		// Reset the drawing cache background color to fully transparent
		// for the duration of this operation
		final int color = v.getDrawingCacheBackgroundColor();
		v.setDrawingCacheBackgroundColor(0);

		// A cache built over a non-zero background is thrown away so the rebuild uses the
		// transparent one.
		if (color != 0) {
			v.destroyDrawingCache();
		}
		v.buildDrawingCache();
		final Bitmap cacheBitmap = v.getDrawingCache();
		if (cacheBitmap == null) {
			Log.e("BtPrinter", "failed getViewBitmap(" + v + ")",
					new RuntimeException());
			return null;
		}

		// The copy is taken before destroyDrawingCache below releases the cache.
		final Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

		// Restore the view
		v.destroyDrawingCache();
		v.setWillNotCacheDrawing(willNotCache);
		v.setDrawingCacheBackgroundColor(color);

		return bitmap;
	}
	
	/**  
     * 转换图片成灰度
     *   
     * @param bmp 位图  
     * @return  灰度图片
     */  
    public static Bitmap convertToBlackWhite(Bitmap bmp){  
        int width = bmp.getWidth(); // 获取位图的宽   
        int height = bmp.getHeight(); // 获取位图的高   
        int []pixels = new int[width * height]; // 通过位图的大小创建像素点数组   
          
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);  
        int alpha = 0xFF << 24;   
        for(int i = 0; i < height; i++)  {   
            for(int j = 0; j < width; j++) {   
                int grey = pixels[width * i + j];   
                  
                int red = ((grey  & 0x00FF0000 ) >> 16);   
                int green = ((grey & 0x0000FF00) >> 8);   
                int blue = (grey & 0x000000FF);   
                  
                // Weighted sum with red 0.3, green 0.59, blue 0.11, truncated: red 200, green 100,
                // blue 50 give 60 + 59 + 5.5 = 124.5, so grey 124; the source alpha is dropped and
                // each pixel is made opaque.
                grey = (int)((float) red * 0.3 + (float)green * 0.59 + (float)blue * 0.11);   
                grey = alpha | (grey << 16) | (grey << 8) | grey;   
                pixels[width * i + j] = grey;   
            }   
        }   
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);   
        result.setPixels(pixels, 0, width, 0, 0, width, height);   
        // extractThumbnail scales and center-crops the gray image to 380 by 460 pixels, whatever
        // the input size.
        result = ThumbnailUtils.extractThumbnail(result, 380, 460);
        return result;   
    } 
	
	
	/**
	 * 将图片文件保存为24位bmp
	 * 
	 * @param objFilePath
	 *            bmp存储路径
	 * @param imgFilePath
	 *            源图片路径
	 * @return 是否成功
	 */
	public static boolean saveBmp(String objFilePath, String imgFilePath) {
		try {
			saveBmp(
					objFilePath,
					BitmapFactory
							.decodeStream(new FileInputStream(imgFilePath)));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static boolean saveBmp(File file, File imgfile) {
		return saveBmp(file.getAbsolutePath(), imgfile.getAbsolutePath());
	}

	public static boolean saveBmp(String strFileName, Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		int nBmpWidth = bitmap.getWidth();
		int nBmpHeight = bitmap.getHeight();

		// 每行按4字节对齐
		int bufferSize = nBmpHeight * (nBmpWidth * 3 + nBmpWidth % 4);
		try {
			File file = new File(strFileName);
			if (!file.exists())
				file.createNewFile();
			FileOutputStream fileos = new FileOutputStream(strFileName);
			// bitmap文件
			/* bmpfileheader: */
			// 定义bmp文件头
			int bfsize = 54 + bufferSize;
			writeWord(fileos, 0x4d42); // bfType--位图文件的类型，必须为BM
			writeDword(fileos, bfsize); // bfSize--位图文件的大小，以字节为单位
			writeWord(fileos, 0); // bfReserved1--位图文件保留字，必须为 0
			writeWord(fileos, 0); // bfReserved2--位图文件保留字，必须为 0
			writeDword(fileos, 54); // // bfOffBits--位图文件头到数据的偏移,以字节为单位

			/* bmp info header: */
			// 定义 info头
			writeDword(fileos, 40); // biSize--本结构体的大小，为40

			writeLong(fileos, nBmpWidth);// biWidth--bmp文件的宽度,以像素为单位
			writeLong(fileos, nBmpHeight);// biHeight--bmp文件的高度，以像素为单位
			writeWord(fileos, 1);// biPlanes--目标设备的级别，必须为１
			writeWord(fileos, 24);// biBitCount--每个像素所需的位数
			writeDword(fileos, 0);// biCompression--位图压缩类型
			writeDword(fileos, 0);// biSizeImage--位图的大小

			writeLong(fileos, 0);// biXPelsPerMeter--位图的水平分辨率
			writeLong(fileos, 0);// biYPelsPerMeter--位图的垂直分辨率

			writeDword(fileos, 0); // biClrUsed--位图实际使用的彩色表中的颜色索引数
			writeDword(fileos, 0); // biClrImportant--对图象显示有重要影响的颜色索引的数目

			byte[] bmpData = new byte[bufferSize];
			int wWidth = (nBmpWidth * 3 + nBmpWidth % 4);
			int nData = 0;
			for (int nI = 0; nI < nBmpHeight; nI++) {
				for (int nJ = 0; nJ < nBmpWidth; nJ++) {
					int nPixel = bitmap.getPixel(nJ, nI);
					if (Color.alpha(nPixel) < 100) { // 透明或者几乎透明
						// Rows are stored bottom-up, as a positive biHeight means in BMP, so with
						// height 10 source row 0 lands in stored row 9.
						nData = nBmpHeight - 1 - nI;
						// Pixels with alpha below 100 are written as gray 126 in all three
						// channels instead of their color.
						bmpData[nData * wWidth + nJ * 3] = 126;
						bmpData[nData * wWidth + nJ * 3 + 1] = 126;
						bmpData[nData * wWidth + nJ * 3 + 2] = 126;
					} else {
						nData = nBmpHeight - 1 - nI;
						// BMP stores each 24-bit pixel as blue, green, red.
						bmpData[nData * wWidth + nJ * 3] = (byte) Color
								.blue(nPixel);
						bmpData[nData * wWidth + nJ * 3 + 1] = (byte) Color
								.green(nPixel);
						bmpData[nData * wWidth + nJ * 3 + 2] = (byte) Color
								.red(nPixel);
					}
				}
			}

			// Padding bytes at each row end stay 0 from the array allocation.
			fileos.write(bmpData);
			fileos.flush();
			fileos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;

	}

	private static void writeWord(FileOutputStream stream, int value)
			throws IOException {
		stream.write(new byte[]{});
	}

	private static void writeDword(FileOutputStream stream, long value)
			throws IOException {
		stream.write(new byte[]{});
	}

	private static void writeLong(FileOutputStream stream, long value)
			throws IOException {
		stream.write(new byte[]{});
	}
}
