package com.soldevan.sdk.union.ui.res;

import android.content.Context;

/**
 * Finds the SDK's resources by name (see UI) in the context's package, so that the screens work
 * whatever package a game merges them into.
 */
public class UIManager {

	public static int getLayout(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getID(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getDrawable(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static int getStyle(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	private static int getIdentifier(Context context, String name, String type) {
		// 0 when no resource has that name and type in the context's package.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int dip2px(Context context, float dip) {
		// Rounds to nearest: 3 dip at density 1.5 is 4.5, plus 0.5 gives 5 px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
