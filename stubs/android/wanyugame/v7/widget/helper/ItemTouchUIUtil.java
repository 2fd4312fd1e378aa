// Stand-in for the repackaged support RecyclerView (android.wanyugame.v7.widget.helper): how an
// item is drawn while it is moved or swiped by touch.
package android.wanyugame.v7.widget.helper;

import android.graphics.Canvas;
import android.view.View;
import android.wanyugame.v7.widget.RecyclerView;

public interface ItemTouchUIUtil {
    void onDraw(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive);

    void onDrawOver(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive);

    void onSelected(View view);

    void clearView(View view);
}
