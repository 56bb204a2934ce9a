/*
 * Clamps an int into the inclusive range min..max, so clamp(7, 0, 5) returns 5.
 */
package com.sysalio.pekiyi.chat.utils.bottom_sheet;

public abstract class BottomSheetUtils {
	static int clamp(int value, int min, int max) {
		if (value < min) {
			return min;
		} else if (value > max) {
			return max;
		} else {
			return value;
		}
	}
}
