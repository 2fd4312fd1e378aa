// Stand-in for the repackaged support RecyclerView's resources (android.wanyugame.v7.recyclerview):
// the view tag id it uses, in the application id range so View.setTag accepts it.
package android.wanyugame.v7.recyclerview;

public final class R {
    public static final class id {
        public static final int item_touch_helper_previous_elevation = 0x7f0800ff;
    }
}
