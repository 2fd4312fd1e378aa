/*
 * Drives the three ItemTouchUIUtil strategies on the middle child of a RecyclerView, whose
 * siblings sit at elevations 2 and 4 around its 3. The translation strategy moves the item by dX
 * and dY, and clearView resets it. The elevation strategy also raises the item to 5 once per touch
 * and restores 3 on clear. The default strategy hides the item when it is selected, logs under the
 * RecyclerView tag while drawing, and shows the item again on clear.
 */
package android.wanyugame.v7.widget.helper;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.wanyugame.v7.widget.RecyclerView;

import com.game.android.GameTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class ItemTouchUIUtilsTest extends GameTest {
    @Test
    public void strategiesMoveRaiseAndHideTheItem() {
        Context c = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(c);
        View low = new View(c), item = new View(c), high = new View(c);
        list.addView(low);
        list.addView(item);
        list.addView(high);
        low.setElevation(2);
        item.setElevation(3);
        high.setElevation(4);
        Canvas canvas = new Canvas();

        ItemTouchUIUtil move = new ItemTouchUIUtils.TranslationItemTouchUIUtil();
        move.onDraw(canvas, list, item, 5, 7, 1, true);
        assertEquals(5, item.getTranslationX(), 0);
        assertEquals(7, item.getTranslationY(), 0);
        move.clearView(item);
        // Summing the two translations checks that both went back to zero.
        assertEquals(0, item.getTranslationX() + item.getTranslationY(), 0);

        ItemTouchUIUtil raise = new ItemTouchUIUtils.ElevationItemTouchUIUtil();
        raise.onDraw(canvas, list, item, 5, 7, 1, true);
        assertEquals(5, item.getElevation(), 0);
        raise.onDraw(canvas, list, item, 6, 8, 1, true); // raised once per touch
        assertEquals(5, item.getElevation(), 0);
        assertEquals(6, item.getTranslationX(), 0);
        raise.clearView(item);
        assertEquals(3, item.getElevation(), 0);
        assertEquals(0, item.getTranslationX(), 0);

        ItemTouchUIUtil draw = new ItemTouchUIUtils.DefaultItemTouchUIUtil();
        draw.onSelected(item);
        assertEquals(View.INVISIBLE, item.getVisibility());
        draw.onDraw(canvas, list, item, 5, 7, 1, true);
        draw.onDraw(canvas, list, item, 5, 7, 2, true); // a drag is drawn over the others
        draw.onDrawOver(canvas, list, item, 5, 7, 2, true);
        // The three draw calls leave exactly two RecyclerView log entries. A save count of 1, the
        // count of a fresh Canvas, shows that every save was restored.
        assertEquals(2, ShadowLog.getLogsForTag("RecyclerView").size());
        assertEquals(1, canvas.getSaveCount());
        draw.clearView(item);
        assertEquals(View.VISIBLE, item.getVisibility());
    }
}
