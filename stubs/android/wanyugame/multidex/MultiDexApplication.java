// Stand-in for the repackaged support multidex library (android.wanyugame.multidex): the
// application base; there are no secondary dex files to install on this host.
package android.wanyugame.multidex;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class MultiDexApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.d("MultiDexApplication", "attachBaseContext " + base + ": nothing to install");
    }
}
