// Stand-in for the Android support library (android.support.v4.app, an AAR that Maven can't put
// on a class path): hands on to the framework's own calls.
package android.support.v4.app;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

public class ActivityCompat {
    private static final String TAG = "ActivityCompat";

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        Log.d(TAG, "requestPermissions " + Arrays.toString(permissions) + " " + requestCode);
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        boolean show = activity.shouldShowRequestPermissionRationale(permission);
        Log.d(TAG, "shouldShowRequestPermissionRationale " + permission + " -> " + show);
        return show;
    }
}
