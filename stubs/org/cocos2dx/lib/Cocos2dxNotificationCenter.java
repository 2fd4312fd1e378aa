// Stand-in for the Cocos2d-x engine's Java side (org.cocos2dx.lib): listeners per event name,
// each a method invoked on its target when the event is dispatched.
package org.cocos2dx.lib;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cocos2dxNotificationCenter {
	private static final String TAG = "Cocos2dxNotificationCenter";
	private static final Cocos2dxNotificationCenter sInstance = new Cocos2dxNotificationCenter();
	private final Map<String, List<Object[]>> mListeners = new HashMap<>();

	public static Cocos2dxNotificationCenter getInstance() {
		return sInstance;
	}

	public synchronized void addEventListener(Object target, String event, Method method) {
		Log.d(TAG, "addEventListener " + event + " " + target + "." + method.getName());
		List<Object[]> list = mListeners.get(event);
		if (list == null) {
			list = new ArrayList<>();
			mListeners.put(event, list);
		}
		list.add(new Object[] { target, method });
	}

	public void dispatchEvent(String event) {
		Log.d(TAG, "dispatchEvent " + event);
		List<Object[]> list;
		synchronized (this) {
			list = mListeners.containsKey(event) ? new ArrayList<>(mListeners.get(event)) : new ArrayList<Object[]>();
		}
		for (Object[] listener : list) {
			try {
				((Method) listener[1]).invoke(listener[0]);
			} catch (Exception e) {
				Log.e(TAG, "listener of " + event + " failed", e);
			}
		}
	}
}
