/*
 * Float helpers: rounding to a number of decimal places, and comparing two rectangles'
 * width-to-height ratios after rounding.
 */
package com.brimerix.wiwatch.Utils;

import android.graphics.RectF;

public final class MathUtils {


	/**
	 * Rounds to the nearest value: 1.777 at 2 places becomes round(177.7) / 100 = 1.78.
	 */
	public static float truncate(float value, int decimalPlaces) {
		float d = (float) Math.pow(10D, decimalPlaces);
		return Math.round(value * d) / d;
	}

	public static boolean haveSameAspectRatio(RectF rect1, RectF rect2) {
		float aspectRatio1 = MathUtils.truncate(MathUtils.getRectRatio(rect1), 2);
		float aspectRatio2 = MathUtils.truncate(MathUtils.getRectRatio(rect2), 2);

		float dx = Math.abs(aspectRatio1 - aspectRatio2);
		return dx <= 0.01f;
	}

	public static float getRectRatio(RectF rect) {
		return rect.width() / rect.height();
	}

}
