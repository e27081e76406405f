/*
 * Screen helpers. They read size and status-bar height in pixels from the context's display
 * metrics and system resources, and build a rotated copy of a drawable resource.
 */
package com.soldevan.sdk.union.ui.floatwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

public class ScreenUtils {

	/**
	 * The screen's size in pixels, "width*height".
	 */
	public static String getScreen(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// For example, a 1080 by 1920 pixel display gives "1080*1920".
		return metrics.widthPixels + "*" + metrics.heightPixels;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		// Finds the system's "status_bar_height" dimension by name; when the id is not found this
		// returns 0.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * The drawable resource turned by the given degrees, after the given matrix (or none).
	 */
	public static Drawable getRotationImage(Context context, int resId, Matrix matrix, int degrees) {
		Bitmap source = BitmapFactory.decodeResource(context.getResources(), resId);
		// The given matrix is copied, so postRotate does not change the caller's matrix; the
		// rotation applies after whatever that matrix already does.
		Matrix rotation = matrix == null ? new Matrix() : new Matrix(matrix);
		rotation.postRotate(degrees);
		// filter=true smooths the result, and the new bitmap is sized to the rotated bounds, so 90
		// degrees swaps width and height.
		Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), rotation, true);
		return new BitmapDrawable(context.getResources(), rotated);
	}
}
