package com.weltaria.magnifier.camera;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;

/**
 * 图片存储处理
 * 
 */
public class ImageUtils {

	/**
	 * 图片缩放
	 * @param bitmap 原图片
	 * @param wantedWidth 要缩放成图像的宽度
	 * @param wantedHeight 要缩放成图像的高度
	 * @return Bitmap
	 */
	public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth,
			int wantedHeight) {
		// 原始图像大小
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 设置放大比例
		Matrix matrix = new Matrix();
		// Each axis is scaled separately, so aspect ratio is not kept: 400x300 to 200x200 uses
		// factors 0.5 and about 0.667.
		float scaleWidth = ((float) wantedWidth) / width;
		float scaleHeight = ((float) wantedHeight) / height;
		matrix.postScale(scaleWidth, scaleHeight);
		// 重新创建图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
				height, matrix, true);

		int cropX = 0;
		int cropY = 0;

		// After scaling the bitmap is already about the wanted size, so the crop usually returns
		// it as is, recycling the intermediate only when a new one is cut.
		Bitmap croppedBitmap = cropBitmap(resizedBitmap, cropX, cropY,
				wantedWidth, wantedHeight, true);
		return croppedBitmap;
	}

	/**
	 * 剪切图片
	 * 
	 * @param bitmap
	 *            原始图片
	 * @param x
	 *            位图中用作第一个像素的 X 坐标
	 * @param y
	 *            位图中用作第一个像素的 Y 坐标
	 * @param wantedWidth
	 *            剪切后的宽度
	 * @param wantedHeight
	 *            剪切后的高度
	 * @param canRecycle
	 *            true：剪切出新位图时回收原始位图
	 * @return bitmap
	 */
	public Bitmap cropBitmap(Bitmap bitmap, int x, int y,
			int wantedWidth, int wantedHeight, boolean canRecycle) {
		Bitmap croppedBitmap = bitmap;
		// A new bitmap is made only when the region differs from the whole image; otherwise the
		// same object is returned and not recycled.
		if (x != 0 || y != 0 || wantedWidth != bitmap.getWidth()
				|| wantedHeight != bitmap.getHeight()) {
			croppedBitmap = Bitmap.createBitmap(bitmap, x, y, wantedWidth,
					wantedHeight);
		}
		// With canRecycle true, callers must not touch the source bitmap again when a crop
		// produced a new one.
		if (canRecycle && croppedBitmap != bitmap) {
			bitmap.recycle();
		}

		return croppedBitmap;
	}

	/**
	 * 获取或者新建一个文件夹
	 * 
	 * @param root
	 *            根目录
	 * @param generatedDirectoryName
	 * @return string
	 */
	public String getOrCreateDirectory(File root, String generatedDirectoryName) {
		// 新建文件夹
		File newDirectory = new File(root, generatedDirectoryName);
		// 创建文件夹（包括缺失的上级目录）
		newDirectory.mkdirs();
		// The path is returned whether or not the directory exists afterwards.
		return newDirectory.getAbsolutePath();

	}

	/**
	 * 判断是否有相机， 返回true
	 * 
	 * @param context
	 * @return boolean
	 */
	public boolean hasCamera(Context context) {
		PackageManager pm = context.getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	/**
	 * 如果手机有闪光灯功能，返回true
	 * 
	 * @param context
	 * @return boolean
	 */
	public boolean hasFlash(Context context) {
		boolean hasFlash = false;
		FeatureInfo[] info = context.getPackageManager()
				.getSystemAvailableFeatures();
		// Stops at the first flash entry; no entry means false.
		for (FeatureInfo i : info) {
			if (PackageManager.FEATURE_CAMERA_FLASH.equals(i.name)) {
				hasFlash = true;
				break;
			}
		}
		return hasFlash;
	}
}
