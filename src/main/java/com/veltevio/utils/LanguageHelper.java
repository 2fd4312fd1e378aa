package com.veltevio.utils;

import com.veltevio.jni.analyze.BaseJNIWrapper;

/**
 * Strings in the current language. initFromJava (BaseJNIWrapper) must have run first.
 */
public class LanguageHelper extends BaseJNIWrapper {

	public static String getString(int id) {
		return mContext.getString(id);
	}
}
