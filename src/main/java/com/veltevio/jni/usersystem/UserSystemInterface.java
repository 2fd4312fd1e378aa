package com.veltevio.jni.usersystem;

/**
 * The calls UserSystemManager makes on every platform's user system.
 */
public interface UserSystemInterface {
	// 进行用户登录
	public void login();

	// 检查新版本
	public void update(String updateAddress);

	// 扩展接口
	public void extraAPI(int msgFlag, String msg);
}
