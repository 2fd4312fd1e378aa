// Stand-in for the Android support library (android.support.v4.content, an AAR that Maven can't
// put on a class path): hands on to the framework's own call.
package android.support.v4.content;

import android.content.Context;
import android.util.Log;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        int result = context.checkSelfPermission(permission);
        Log.d("ContextCompat", "checkSelfPermission " + permission + " -> " + result);
        return result;
    }
}
