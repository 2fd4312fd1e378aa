// Stand-in for Tencent GCloud Voice (com.tencent.gcloud.voice): the engine's init only logs;
// the game's own voice path (joy.audio) does the work here.
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GCloudVoiceEngine {
    private static final String TAG = "GCloudVoiceEngine";
    private static final GCloudVoiceEngine sInstance = new GCloudVoiceEngine();

    public static GCloudVoiceEngine getInstance() {
        return sInstance;
    }

    public int init(Context context, Activity activity) {
        Log.d(TAG, "init " + context + " " + activity);
        return 0;
    }
}
