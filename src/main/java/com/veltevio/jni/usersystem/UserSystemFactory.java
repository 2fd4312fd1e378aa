package com.veltevio.jni.usersystem;

import com.veltevio.jni.usersystem.implement.UserSystem;

/**
 * Creates this platform's user system.
 */
public class UserSystemFactory {
	public static UserSystemBase create() {
		return new UserSystem();
	}
}
