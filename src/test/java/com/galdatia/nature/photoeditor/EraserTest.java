/*
 * Exercises the eraser activity ImageEditorActivity1 through its EraseView: strokes and taps are
 * single-pointer touch events, tabs choose the tool, and results are read from getResultBitmap's
 * alpha. The picture handed over through SharedImageState has two close blues, so the magic tool's
 * tolerance decides whether the right half goes with the left. Further tests cover the offset bar,
 * the undo, redo and reset history with its button states, zoom, closing with no picture, and
 * handing the result on to ColorsView.
 */
package com.galdatia.nature.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import unnamed.EraseView;
import unnamed.SharedImageState;

/**
 * The eraser as ImageEditorActivity1 builds it: a 100 px picture becomes 300 x 300 px in a
 * 320 x 300 px canvas, so view point (x, y) is picture pixel ((x - 10) / 3, y / 3).
 */
@RunWith(RobolectricTestRunner.class)
public class EraserTest {
    /**
     * Red and green 16 and blue 240, against pure blue's 0, 0 and 255.
     */
    private static final int NEAR_BLUE = Color.rgb(16, 16, 240);

    private ImageEditorActivity1 editor;
    /**
     * The drawing view, taken as the first child of mainLayout.
     */
    private EraseView eraseView;

    @Before
    public void openEditor() {
        // Left half blue, right half a blue 16 levels away.
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // Near-blue everywhere, then columns 0 to 49 painted pure blue.
        picture.eraseColor(NEAR_BLUE);
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 50; x++) {
                picture.setPixel(x, y, Color.BLUE);
            }
        }
        // Set before the activity is built; with no crop file in the Intent, the eraser loads this
        // bitmap.
        SharedImageState.bitmap = picture;
        editor = Robolectric.buildActivity(ImageEditorActivity1.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        eraseView = (EraseView) ((ViewGroup) editor.findViewById(R.id.mainLayout)).getChildAt(0);
    }

    private void touch(int action, float x, float y) {
        // A single-pointer event at (x, y) with meta state 0, sent through dispatchTouchEvent.
        eraseView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void drag(float fromX, float toX, float y) {
        touch(MotionEvent.ACTION_DOWN, fromX, y);
        // A midway move, so the stroke has more than one move sample between down and up.
        touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y);
        touch(MotionEvent.ACTION_MOVE, toX, y);
        touch(MotionEvent.ACTION_UP, toX, y);
    }

    private int alphaAt(int x, int y) {
        return Color.alpha(eraseView.getResultBitmap().getPixel(x, y));
    }

    private void selectTab(int position) {
        ((TabLayout) editor.findViewById(R.id.simpleTabLayout)).getTabAt(position).select();
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
    }

    @Test
    public void eraseClearsUnderTheBrushAndRepairBringsItBack() {
        // Erase is the tab selected at start; the brush is 25 px across the stroke's line.
        drag(60, 160, 150);
        // The stroke runs from x 60 to 160 at y 150. Its start, its middle and a point 15 px above
        // the line are cleared, while points 50 px above and 90 px past the end stay opaque.
        assertEquals(0, alphaAt(60, 150));
        assertEquals(0, alphaAt(110, 150));
        assertEquals(0, alphaAt(150, 135));
        assertEquals(255, alphaAt(110, 100));
        assertEquals(255, alphaAt(250, 150));

        selectTab(2);
        // Tab 2 is the repair tool.
        assertEquals(EraseView.MODE_REPAIR, eraseView.getMode());
        drag(60, 160, 150);
        // Repair brings back the original pure blue, not just opaque pixels.
        assertEquals(Color.BLUE, eraseView.getResultBitmap().getPixel(110, 150));
        assertEquals(255, alphaAt(150, 135));
    }

    @Test
    public void brushSitsTheOffsetAboveTheFinger() {
        ((SeekBar) editor.findViewById(R.id.sb_Offset)).setProgress(60);
        drag(100, 100, 200);
        // With offset progress 60, the finger at y 200 erases at y 140, 60 px higher; at y 190,
        // beside the finger, nothing is cleared.
        assertEquals(0, alphaAt(90, 140));
        assertEquals(255, alphaAt(90, 190));
    }

    @Test
    public void magicToleranceRerunsFromTheTappedStep() {
        // Tab 0 is the magic tool; by the class mapping, x 40 is picture column 10, in the
        // pure-blue half.
        selectTab(0);
        touch(MotionEvent.ACTION_DOWN, 40, 150);
        touch(MotionEvent.ACTION_UP, 40, 150);
        // The blue region clears while the near-blue half stays at the starting tolerance.
        assertEquals(0, alphaAt(20, 20));
        assertEquals(255, alphaAt(250, 20));

        SeekBar tolerance = editor.findViewById(R.id.sb_AutoErasePortion);
        tolerance.setProgress(10);
        // At tolerance 10 the near-blue half falls within range and clears too.
        assertEquals(0, alphaAt(250, 20));
        tolerance.setProgress(3);
        // Dropping to 3 restores the near-blue pixels unchanged while the blue stays cleared, so
        // the magic step is redone from the tap rather than stacked on the earlier result.
        assertEquals(NEAR_BLUE, eraseView.getResultBitmap().getPixel(250, 20));
        assertEquals(0, alphaAt(20, 20));
    }

    @Test
    public void undoRedoAndResetFollowTheHistory() {
        View undo = editor.findViewById(R.id.imgundo);
        View redo = editor.findViewById(R.id.imgredo);
        // Undo starts disabled, with an empty history.
        assertFalse(undo.isEnabled());
        drag(60, 160, 150);
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());

        click(R.id.imgundo);
        // Undo restores the stroke's pixels and swaps which of the two buttons is enabled.
        assertEquals(255, alphaAt(110, 150));
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());

        click(R.id.imgredo);
        assertEquals(0, alphaAt(110, 150));
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());

        drag(60, 160, 250);
        click(R.id.imgreset);
        // Reset clears both strokes and empties the history, leaving both buttons disabled.
        assertEquals(255, alphaAt(110, 150));
        assertEquals(255, alphaAt(110, 250));
        assertFalse(undo.isEnabled());
        assertFalse(redo.isEnabled());
    }

    @Test
    public void zoomMovesTheViewAndLeavesThePixels() {
        Bitmap before = eraseView.getResultBitmap().copy(Bitmap.Config.ARGB_8888, false);
        // Tab 3 is zoom; a drag there pans the view.
        selectTab(3);
        drag(100, 200, 150);
        // The result bitmap must stay pixel-identical to the copy taken before.
        assertTrue(eraseView.getResultBitmap().sameAs(before));

        Bitmap drawn = Bitmap.createBitmap(320, 300, Bitmap.Config.ARGB_8888);
        eraseView.draw(new Canvas(drawn));
        // If the pan follows the 100 px drag, the picture's left edge moves from x 10 to 110. x 50
        // then shows transparent space, and x 150 lands near picture column 13, in the blue half.
        assertEquals(0, Color.alpha(drawn.getPixel(50, 150)));
        assertEquals(Color.BLUE, drawn.getPixel(150, 150));
    }

    private static boolean closesAtOnce(Intent start) {
        // Builds and starts the eraser with the given Intent and reports whether it is already
        // finishing once the main looper is idle.
        ImageEditorActivity1 opened = Robolectric.buildActivity(ImageEditorActivity1.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return opened.isFinishing();
    }

    @Test
    public void withNoPictureToLoadTheEraserCloses() {
        // A crop folder without profile.png: the earlier crop is not used in its place.
        File emptyFolder = RuntimeEnvironment.getApplication().getCacheDir();
        assertTrue(closesAtOnce(new Intent().putExtra("cropfile", emptyFolder.getPath())));
        // Neither a saved picture nor a crop.
        SharedImageState.bitmap = null;
        assertTrue(closesAtOnce(new Intent()));
    }

    @Test
    public void doneHandsTheErasedPhotoToTheEditor() {
        drag(60, 160, 150);
        click(R.id.imgDone);
        // The same bitmap object, not a copy, is handed on to ColorsView through SharedImageState.
        assertSame(eraseView.getResultBitmap(), SharedImageState.currentBitmap);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ColorsView.class.getName(), next.getComponent().getClassName());
        // The eraser finishes after starting the editor.
        assertTrue(editor.isFinishing());
    }
}
