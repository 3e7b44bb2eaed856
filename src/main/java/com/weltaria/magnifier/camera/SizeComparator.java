/*
 * Orders Camera.Size objects by width only, smallest first, for the sorts in CameraSizeChooser.
 */
package com.weltaria.magnifier.camera;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * 自定义一个Comparator， 按Camera.Size的宽度从小到大
 * 
 */
public class SizeComparator implements Comparator {

	final CameraSizeChooser owner;

	public SizeComparator(CameraSizeChooser owner) {
		this.owner = owner;
	}

	/**
	 * 比较方法
	 * 
	 * @param lhs
	 * @param rhs
	 * @return
	 */
	public int compareWidths(Camera.Size lhs, Camera.Size rhs) {
		// Sizes of equal width compare as 0 whatever their height, for example 1280x720 and
		// 1280x960, so Collections.sort keeps them in their input order.
		if (lhs.width == rhs.width) {
			return 0;
		} else if (lhs.width > rhs.width) {
			return 1;
		} else {
			return -1;
		}
	}

	/**
	 * 元素比较
	 * 
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareWidths((Camera.Size) lhs, (Camera.Size) rhs);
	}

}
