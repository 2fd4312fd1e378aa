/*
 * Splash activity that shows the "splash" layout full screen. A Handler on the main thread waits
 * 1500 ms, then starts WorldActivity and finishes this activity, so Back does not return to the
 * splash.
 */
package com.game.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.veltevio.utils.ResourceUtils;

public class WorldLoading extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 显示全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The window feature and flags are requested before this call, as Android requires. The
		// layout id is looked up by name at runtime.
		setContentView(ResourceUtils.getLayoutId(getApplicationContext(), "splash"));
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Intent要调转的 Activity
				Intent intent = new Intent(WorldLoading.this, WorldActivity.class);
				startActivity(intent);
				// Finishing removes the splash from the back stack.
				finish();
			}
		}, 1500);// 将展示界面 展示指定毫秒之后 跳转到主页面
	}
}
