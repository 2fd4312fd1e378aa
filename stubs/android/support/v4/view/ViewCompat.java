// Stand-in for the Android support library (android.support.v4.view, an AAR that Maven can't put
// on a class path): hands on to the framework's own View calls.
package android.support.v4.view;

import android.util.Log;
import android.view.View;

public class ViewCompat {
    private static final String TAG = "ViewCompat";

    public static void setTranslationX(View view, float value) {
        Log.v(TAG, "setTranslationX " + view + " " + value);
        view.setTranslationX(value);
    }

    public static void setTranslationY(View view, float value) {
        Log.v(TAG, "setTranslationY " + view + " " + value);
        view.setTranslationY(value);
    }

    public static float getElevation(View view) {
        return view.getElevation();
    }

    public static void setElevation(View view, float elevation) {
        Log.v(TAG, "setElevation " + view + " " + elevation);
        view.setElevation(elevation);
    }
}
