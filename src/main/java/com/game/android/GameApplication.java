/*
 * Android Application that keeps a static reference to itself and the main activity, and acts as
 * the Cocos2dx app delegate whose destroy and key hooks do nothing.
 */
package com.game.android;

import android.app.Activity;
import android.view.KeyEvent;

import com.lorlenix.wygamesdk.app.WyApplication;

import org.cocos2dx.lib.Cocos2dxBaseAppInterface;

public class GameApplication extends WyApplication implements Cocos2dxBaseAppInterface {
	Activity mActivity;
	static GameApplication sharedApplication;

	/**
	 * The running application, set in onCreate; an instance is built here only before that.
	 */
	public static GameApplication sharedApplication() {
		if (sharedApplication == null)
			sharedApplication = new GameApplication();
		return sharedApplication;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Replaces any instance built earlier by sharedApplication(), so later callers get the
		// object the system created.
		sharedApplication = this;
	}

	@Override
	public void beforeDestroy() {
	}

	public void setMainActivity(Activity activity) {
		this.mActivity = activity;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false reports every key press as not consumed here.
		return false;
	}
}
