/*
 * Main game activity. On creation it starts the WyGame SDK, loads native libraries, moves data and
 * loads the user system. It then registers itself with the shared application and tells the
 * Cocos2dx side that native loading has finished. Every other lifecycle, result, intent,
 * permission, configuration and focus callback calls the superclass and then forwards to the
 * matching WyGame method.
 */
package com.game.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.veltevio.BaseActivity;
import com.veltevio.jni.loader.LoaderManager;
import com.veltevio.jni.usersystem.UserSystemManager;
import com.veltevio.jni.usersystem.implement.AccountListener;
import com.veltevio.utils.Constants;
import com.veltevio.utils.UtilsHelper;
import com.lorlenix.wygamesdk.common.WyGame;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxNotificationCenter;

public class WorldActivity extends BaseActivity implements Constants {
	protected static final int REQUEST_CODE_PERMISSIONS = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WyGame.onCreate(this);
		// The switch-account listener is set right after WyGame.onCreate, before any other setup
		// step.
		WyGame.setSwitchAccountListener(AccountListener.getInstance());
		// 加载动态库文件
		LoaderManager.loadSoFiles(Cocos2dxActivity.getContext());

		// 移动数据
		UtilsHelper.updateNeedMoveData();
		moveData();

		// 加载用户系统
		try {
			// A failure here is printed and ignored, so the activity and delegate registration and
			// the finish event below still happen.
			UserSystemManager.sharedInstance().load(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The main activity and app delegate are set before the NATIVE_LOADER_FINISH event is
		// dispatched, so both are in place when it goes out.
		GameApplication.sharedApplication().setMainActivity(this);
		Cocos2dxHelper.setAppDelegate(GameApplication.sharedApplication());
		Cocos2dxNotificationCenter.getInstance().dispatchEvent("NATIVE_LOADER_FINISH");
	}

	@Override
	protected void onStart() {
		super.onStart();
		WyGame.onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		WyGame.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		WyGame.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		WyGame.onStop(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		WyGame.onRestart(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WyGame.onDestroy(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		WyGame.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		WyGame.onNewIntent(this, intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// After WyGame handles the permission answer, moveData runs a second time, in addition to
		// the run in onCreate.
		WyGame.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 移动数据
		moveData();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		WyGame.onConfigurationChanged(this, newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		WyGame.onWindowFocusChanged(this, hasFocus);
	}
}
