/*
 * Renders the RecyclerView item that is being dragged or swiped, in one of three ways, behind the
 * ItemTouchUIUtil callbacks. TranslationItemTouchUIUtil moves the real view by setting its
 * translation offsets. ElevationItemTouchUIUtil does the same and also lifts the view above its
 * siblings while the gesture is active, keeping the old elevation in a view tag.
 * DefaultItemTouchUIUtil hides the real view and draws it onto the canvas at the offset. In each
 * case clearView undoes what onSelected and onDraw changed on the view.
 */
package android.wanyugame.v7.widget.helper;

import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.wanyugame.v7.recyclerview.R;
import android.wanyugame.v7.widget.RecyclerView;

class ItemTouchUIUtils {

    static class TranslationItemTouchUIUtil implements ItemTouchUIUtil {

        TranslationItemTouchUIUtil() {
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            ViewCompat.setTranslationX(view, dX);
            ViewCompat.setTranslationY(view, dY);
        }

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        }

        @Override
        public void onSelected(View view) {
        }

        @Override
        public void clearView(View view) {
            // Zeroing both offsets puts the view back at its layout position; without this the
            // view would stay shifted after the gesture ends.
            ViewCompat.setTranslationX(view, 0.0F);
            ViewCompat.setTranslationY(view, 0.0F);
        }
    }

    static class ElevationItemTouchUIUtil extends TranslationItemTouchUIUtil {

        ElevationItemTouchUIUtil() {
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // The tag also marks the view as already raised, so the lift happens once per gesture
            // and is not stacked by another +1 on every frame. Example: siblings at 2 and 4 lift
            // the view to 5, and its original elevation is stored.
            if (isCurrentlyActive && view.getTag(R.id.item_touch_helper_previous_elevation) == null) {
                // Boxed as a Float so it can be stored with setTag and later matched by the
                // instanceof Float check in clearView.
                Float previousElevation = ViewCompat.getElevation(view);
                float maxElevation = this.findMaxElevation(recyclerView, view);
                ViewCompat.setElevation(view, maxElevation + 1.0F);
                view.setTag(R.id.item_touch_helper_previous_elevation, previousElevation);
            }

            super.onDraw(canvas, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
        }

        /**
         * Starts at 0 and skips the dragged view, so negative elevations never win and an empty
         * list gives 0.
         */
        private float findMaxElevation(RecyclerView recyclerView, View itemView) {
            int childCount = recyclerView.getChildCount();
            float max = 0.0F;

            for (int i = 0; i < childCount; ++i) {
                View child = recyclerView.getChildAt(i);
                if (child != itemView) {
                    float elevation = ViewCompat.getElevation(child);
                    if (elevation > max) {
                        max = elevation;
                    }
                }
            }

            return max;
        }

        @Override
        public void clearView(View view) {
            Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
            // The elevation is restored only if onDraw stored one; a view that was never raised
            // keeps its current elevation.
            if (tag != null && tag instanceof Float) {
                ViewCompat.setElevation(view, (Float) tag);
            }

            // Clearing the tag lets the next active onDraw capture a fresh elevation and raise the
            // view again.
            view.setTag(R.id.item_touch_helper_previous_elevation, null);
            super.clearView(view);
        }
    }

    static class DefaultItemTouchUIUtil implements ItemTouchUIUtil {
        DefaultItemTouchUIUtil() {
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // onDraw and onDrawOver split the work on whether actionState is 2, so on each frame
            // exactly one of them draws the view.
            if (actionState != 2) {
                this.drawChild(canvas, recyclerView, view, dX, dY);
            }
        }

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (actionState == 2) {
                this.drawChild(canvas, recyclerView, view, dX, dY);
            }
        }

        /**
         * save and restore bracket the translate, so the dX/dY offset does not carry over to later
         * drawing on the same canvas.
         */
        private void drawChild(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY) {
            canvas.save();
            canvas.translate(dX, dY);
            recyclerView.drawChild(canvas, view, 0L);
            canvas.restore();
        }

        @Override
        public void onSelected(View view) {
            // The real view is hidden but keeps its layout space, so only the copy drawn by
            // drawChild is seen; clearView makes it visible again.
            view.setVisibility(View.INVISIBLE);
        }

        @Override
        public void clearView(View view) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
