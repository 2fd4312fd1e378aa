package com.veltevio.utils;

import android.content.Context;

/**
 * Looks up resource ids by name in the app's own package, so callers do not depend on R.
 */
public class ResourceUtils {

	public static int getLayoutId(Context ctx, String name) {
		return getId(ctx, name, "layout");
	}

	public static int getStringId(Context ctx, String name) {
		return getId(ctx, name, "string");
	}

	// 0 when no resource of that name and type exists
	private static int getId(Context ctx, String name, String type) {
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}
}
