package com.weltaria.magnifier.camera;

import android.hardware.Camera.Size;

import java.util.Collections;
import java.util.List;

/**
 * 相机尺寸工具类静态实例
 * 
 */
public class CameraSizeChooser {

	/**
	 * private constructor for singleton.
	 */
	private CameraSizeChooser() {
	}

	/**
	 * 实例
	 */
	private static CameraSizeChooser instance = null;

	/**
	 * 取得实例
	 * 
	 * @return the single instance.
	 */
	public static CameraSizeChooser getInstance() {
		// Created on first call and reused afterwards.
		if (instance == null) {
			instance = new CameraSizeChooser();

		}
		return instance;
	}

	/**
	 * 比较器对像
	 */
	private final SizeComparator sizeComparator = new SizeComparator(this);

	/**
	 * 选择最优预览
	 * 
	 * @param sizes
	 * @param wantedWidth
	 * @return
	 */
	public Size chooseOptimalPreviewSize(List sizes, int wantedWidth) {
		// 按宽度从小到大排序
		Collections.sort(sizes, sizeComparator);
		// 遍历集合，选择合适的窗口尺寸
		Size optimalSize = null;
		for (int i = 0; i < sizes.size(); i++) {
			optimalSize = (Size) sizes.get(i);
			// Picks the narrowest size wider than the target with a ratio within 0.2 of 1.3; with
			// no match the widest size is returned, and an empty list gives null.
			if ((optimalSize.width > wantedWidth)
					&& matchesAspectRatio(optimalSize, 1.3f))
				// 在符合比例的情况下，选择符合要求的最小的size
				break;
		}

		return optimalSize;
	}

	/**
	 * 判断宽高比是否接近目标比例
	 * 
	 * @param size
	 * @param targetRatio
	 * @return
	 */
	public boolean matchesAspectRatio(Size size, float targetRatio) {
		// 640x480 gives 1.333, difference 0.033, accepted; 1280x720 gives 1.778, rejected.
		float actualRatio = size.width / (float) size.height;

		float diff = Math.abs(actualRatio - targetRatio);

		return diff <= 0.2;
	}

	/**
	 * 选择最优picture
	 * 以指定宽度为目标
	 * 
	 * @param sizes
	 * @param wantedWidth
	 * @return
	 */
	public Size chooseOptimalPictureSize(List sizes, int wantedWidth) {
		// 按宽度从小到大排序
		Collections.sort(sizes, sizeComparator);
		// 遍历集合，选择合适的窗口尺寸
		Size optimalSize = null;
		// Same rule as the preview choice, applied to picture sizes.
		for (int i = 0; i < sizes.size(); i++) {
			optimalSize = (Size) sizes.get(i);
			if ((optimalSize.width > wantedWidth)
					&& matchesAspectRatio(optimalSize, 1.3f))
				// 在符合比例的情况下，选择符合要求的最小的size
				break;
		}
		return optimalSize;
	}
}
