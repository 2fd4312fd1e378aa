/*
 * Lazily created singleton that carries a protected action field for subclasses to use.
 */
package com.veltevio.jni.usersystem;

public class UserSystemListener {
	private static UserSystemListener sListener = null;
	protected UserSystemConfig.USAction mInterface;
	
	public static UserSystemListener getInstance() {
		if (null == sListener) {
			sListener = new UserSystemListener();
		}
		return sListener;
	}
}
