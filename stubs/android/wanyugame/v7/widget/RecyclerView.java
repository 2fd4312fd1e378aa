// Stand-in for the repackaged support RecyclerView (android.wanyugame.v7.widget): a ViewGroup
// whose drawChild is public; children are laid out at their own size.
package android.wanyugame.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class RecyclerView extends ViewGroup {
    public RecyclerView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child sits at the top left corner at its measured size, while the real
            // RecyclerView lets its LayoutManager place children.
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        Log.v("RecyclerView", "drawChild " + child);
        return super.drawChild(canvas, child, drawingTime);
    }
}
