package com.veltevio.utils;

import com.veltevio.jni.analyze.BaseJNIWrapper;

/**
 * Only its inherited initFromJava is called.
 */
public class MemoryInfoHelper extends BaseJNIWrapper {
}
