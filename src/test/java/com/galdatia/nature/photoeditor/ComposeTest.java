/*
 * Drives the ColorsView editor under Robolectric with a two-colour photo placed in
 * SharedImageState before the activity starts. It checks gestures, stickers, text, flipping,
 * background picks, saving and permission results by reading back the photo's image matrix, drawn
 * bitmaps and saved files. Touches go through dispatchTouchEvent on the real views, so the
 * editor's own touch routing decides which view reacts. Picks are faked by registering a picture
 * app with the package manager shadow and answering the started chooser. The two shadows let
 * picked and captured files be decoded from file Uris, and several steps idle the main looper so
 * posted work has run before anything is read.
 */
package com.galdatia.nature.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.SharedImageState;
import unnamed.StickerView;
import unnamed.StorageConfig;
import unnamed.TextSticker;

/**
 * ColorsView with a 100 x 80 px photo, left half red and right half green, handed over as the
 * eraser does. The canvas (rlsave) is 320 x 411 px and the photo starts at (89.1, 195).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ComposeTest.DecodingMedia.class, ComposeTest.UnindexedCache.class})
public class ComposeTest {
    /** Robolectric answers getBitmap with a blank 100 px square; Android decodes the picture. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            return BitmapFactory.decodeStream(resolver.openInputStream(uri));
        }
    }

    /**
     * Below target 30, Android hands the camera's file:// EXTRA_OUTPUT to MediaStore.scanFile, and
     * Robolectric has no media provider. The provider indexes no app-private folder such as the
     * external cache, so it gives back no content Uri and the file Uri stays.
     */
    @Implements(MediaStore.class)
    public static class UnindexedCache {
        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            return null;
        }
    }

    // The activity under test, rebuilt for each test by open().
    private ColorsView editor;
    // The photo's ImageView; its image matrix holds the translation, scale and rotation that the
    // gestures apply.
    private ImageView photo;
    // The rlsave layout that holds the photo and the added stickers; a new sticker is read back as
    // its last child.
    private ViewGroup canvas;

    @Before
    public void open() {
        // Marks external storage as mounted so the editor finds it available when saving to the
        // public Pictures folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The photo is green overall with columns 0 to 49 then painted red, so a mirror or a shift
        // shows up as a colour change.
        Bitmap picture = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        for (int x = 0; x < 50; x++) {
            for (int y = 0; y < 80; y++) {
                picture.setPixel(x, y, Color.RED);
            }
        }
        // Set before the activity is built, because the editor takes its photo from this shared
        // field as it starts.
        SharedImageState.currentBitmap = picture;
        editor = Robolectric.buildActivity(ColorsView.class).setup().get();
        // Runs tasks the activity posted during setup before the views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        photo = editor.findViewById(R.id.iv_back_img);
        canvas = editor.findViewById(R.id.rlsave);
    }

    // Builds a multi-pointer MotionEvent from flat x, y pairs: (70, 235, 270, 235) gives two
    // finger pointers with ids 0 and 1. A trailing odd value is dropped by the integer division.
    // Times, meta and button states, device, edge flags, source and flags are zero, with precision
    // 1.
    private static MotionEvent event(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    // Sends the event through dispatchTouchEvent, so the view and its children route it as a real
    // touch.
    private void touch(View view, int action, float... xy) {
        view.dispatchTouchEvent(event(action, xy));
    }

    // Copies out the nine values of the photo's current image matrix; the tests index them with
    // the Matrix constants.
    private float[] photoMatrix() {
        float[] values = new float[9];
        photo.getImageMatrix().getValues(values);
        return values;
    }

    // Decodes the drawable at its own size and samples (48, 48), the reference colour compared
    // with a sticker drawn at the canvas centre (160, 205).
    private int pixelColor(int drawableId) {
        return BitmapFactory.decodeResource(editor.getResources(), drawableId).getPixel(48, 48);
    }

    @Test
    public void gesturesMoveScaleAndTurnThePhoto() {
        // The drag starts at the photo's centre (about 139, 235) and goes 30 px right and 20 down;
        // only the x translation is checked, which must grow by exactly 30.
        float startX = photoMatrix()[Matrix.MTRANS_X];
        touch(photo, MotionEvent.ACTION_DOWN, 140, 235);
        touch(photo, MotionEvent.ACTION_MOVE, 170, 255);
        touch(photo, MotionEvent.ACTION_UP, 170, 255);
        assertEquals(startX + 30, photoMatrix()[Matrix.MTRANS_X], 0.01);

        // ACTION_POINTER_DOWN with pointer index 1 in its index bits, a second finger landing.
        int pointer2Down = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // The pinch starts once the fingers are a scaling span apart, then grows it by a quarter.
        touch(photo, MotionEvent.ACTION_DOWN, 70, 235);
        touch(photo, pointer2Down, 70, 235, 270, 235);
        // This move widens the span from 200 to 260; the expected scale is measured from this 260
        // px span, not from the 200 px one at pointer-down.
        touch(photo, MotionEvent.ACTION_MOVE, 40, 235, 300, 235);
        // The span grows from 260 to 325 (7.5 to 332.5) and 325 / 260 = 1.25; the midpoint stays
        // at 170 throughout.
        touch(photo, MotionEvent.ACTION_MOVE, 7.5f, 235, 332.5f, 235);
        assertEquals(1.25, photoMatrix()[Matrix.MSCALE_X], 0.01);
        // A zero skew shows the pinch scaled without turning the photo.
        assertEquals(0, photoMatrix()[Matrix.MSKEW_Y], 0.01);

        // The two fingers turn 30 degrees clockwise about their midpoint.
        float dx = (float) (162.5 * Math.cos(Math.toRadians(30))), dy = (float) (162.5 * Math.sin(Math.toRadians(30)));
        // Both fingers stay 162.5 px from the midpoint (170, 235), so the span is still 325 and
        // only the angle changes, from 0 to 30 degrees.
        touch(photo, MotionEvent.ACTION_MOVE, 170 - dx, 235 - dy, 170 + dx, 235 + dy);
        float[] turned = photoMatrix();
        // For a scale s turned by angle a, MSCALE_X is s cos a and MSKEW_Y is s sin a, so atan2 of
        // the two recovers a whatever the scale.
        assertEquals(Math.atan2(turned[Matrix.MSKEW_Y], turned[Matrix.MSCALE_X]), Math.toRadians(30), 0.01);
    }

    @Test
    public void aStickerCellAddsThatStickerAndItsHandleDeletesIt() {
        // sticker2 opens a dialog holding a grid of sticker cells.
        editor.findViewById(R.id.sticker2).performClick();
        Dialog grid = ShadowDialog.getLatestDialog();
        // Idles so the RecyclerView lays out its cells; findViewHolderForAdapterPosition returns
        // null for cells not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cells = grid.findViewById(R.id.recycler_view);
        // Ten cells are expected; cell 3 is expected to add the crown4 drawable and close the
        // dialog.
        assertEquals(10, cells.getAdapter().getItemCount());
        cells.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertFalse(grid.isShowing());

        StickerView sticker = (StickerView) canvas.getChildAt(canvas.getChildCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap drawn = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(drawn));
        // The canvas is 320 x 411, so its centre (160, 205.5) lies inside the centred sticker and
        // is compared with the drawable's own sample.
        assertEquals(pixelColor(R.drawable.crown4), drawn.getPixel(160, 205));

        // The sticker is 96 px, centred; its delete handle sits on its top-left corner.
        touch(sticker, MotionEvent.ACTION_DOWN, 112, 157);
        // A 96 px sticker centred on (160, 205.5) has its top-left corner at (112, 157.5), so the
        // touch lands on the delete handle; once removed, indexOfChild gives -1.
        assertEquals(-1, canvas.indexOfChild(sticker));
    }

    // Fills the dialog that textfont opens with the text, the third colour swatch and size
    // progress 50, then presses OK. expected() renders these choices as colour 0xFFE53935 and text
    // size 60. Returns the new TextSticker, the canvas's last child.
    private TextSticker typeText(String text) {
        editor.findViewById(R.id.textfont).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(text);
        ((ViewGroup) dialog.findViewById(R.id.colorRow)).getChildAt(2).performClick();
        ((SeekBar) dialog.findViewById(R.id.sizeBar)).setProgress(50);
        dialog.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (TextSticker) canvas.getChildAt(canvas.getChildCount() - 1);
    }

    private Bitmap drawn(TextSticker sticker) {
        // Edit mode goes off first, so the dialog-made sticker and the reference are drawn in the
        // same non-edit state and compare pixel for pixel.
        sticker.setInEdit(false);
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(bitmap));
        return bitmap;
    }

    private Bitmap expected(String text) {
        // A reference sticker built by hand with the values the dialog choices should give, laid
        // out over the full canvas size so it draws in the same bounds as the sticker on the
        // canvas.
        TextSticker sticker = new TextSticker(editor, Color.BLACK, 0L);
        sticker.setImageResource(R.drawable.tr);
        sticker.setText(text);
        sticker.setTextcolor(0xFFE53935);
        sticker.setTextFont(Typeface.DEFAULT);
        sticker.setTextSize(60);
        sticker.layout(0, 0, canvas.getWidth(), canvas.getHeight());
        return drawn(sticker);
    }

    @Test
    public void textStickerTakesTheDialogsChoices() {
        assertTrue(drawn(typeText("Hi")).sameAs(expected("Hi")));
        // Two different texts must draw differently, or matching a reference would prove nothing.
        assertFalse(expected("Hi").sameAs(expected("Welcome")));
        // An empty entry is expected to draw as the default text Welcome.
        assertTrue(drawn(typeText("")).sameAs(expected("Welcome")));
    }

    @Test
    public void flipMirrorsThePhoto() {
        // Called with null in place of the clicked view.
        editor.onClickFaceFlip(null);
        Bitmap flipped = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // After a horizontal mirror the green right half reaches x 10 and the red left half
        // reaches x 90.
        assertEquals(Color.GREEN, flipped.getPixel(10, 40));
        assertEquals(Color.RED, flipped.getPixel(90, 40));
    }

    /** The device's picture app, which answers the gallery or camera intent. */
    private void pickFor(String action) {
        // Registers one activity that resolves the intent, so the editor's intent finds an app to
        // answer it.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.pictures";
        app.activityInfo.name = "com.example.pictures.Pick";
        Intent intent = new Intent(action);
        if (Intent.ACTION_GET_CONTENT.equals(action)) {
            intent.setType("image/*");
        }
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    // Writes a solid-colour PNG, creating missing parent folders first; PNG is lossless, so the
    // quality value is ignored and the colour reads back exactly.
    private static File write(File file, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A blue picture of that size picked from the gallery as the background. */
    private void pickFromGallery(int width, int height) throws Exception {
        pickFor(Intent.ACTION_GET_CONTENT);
        editor.onGallery(null);
        // onGallery is expected to start an activity for a result; that same intent is answered
        // below with RESULT_OK and a file Uri, which DecodingMedia decodes.
        Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
        File picked = write(new File(editor.getCacheDir(), "wall.png"), width, height, Color.BLUE);
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    private Bitmap background() {
        // Read from the static effectImage view on ColorsView, not through the activity instance.
        return ((BitmapDrawable) ColorsView.effectImage.getDrawable()).getBitmap();
    }

    @Test
    public void galleryCameraAndNoneSetTheBackground() throws Exception {
        pickFromGallery(1400, 1000);
        // The 1400 x 1000 pick is halved to 700 x 500.
        assertEquals(700, background().getWidth());
        assertEquals(500, background().getHeight());

        pickFor(MediaStore.ACTION_IMAGE_CAPTURE);
        editor.onCamera(null);
        Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
        // Writes the capture straight to the external cache file the editor reads once the camera
        // returns; the result carries no data Intent, as from a camera given an output file.
        write(new File(editor.getExternalCacheDir(), " img.jpg"), 300, 600, Color.YELLOW);
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, null);
        // The 300 x 600 shot is expected 350 px wide; with its aspect kept, its longer side is 700
        // px, like the gallery pick.
        assertEquals(350, background().getWidth());
        assertEquals(Color.YELLOW, background().getPixel(100, 100));

        // ivNone is expected to replace the background with plain white, 64 px wide.
        editor.findViewById(R.id.ivNone).performClick();
        assertEquals(Color.WHITE, background().getPixel(10, 10));
        assertEquals(64, background().getWidth());
    }

    // True when red, green and blue each differ by less than 24, so lossy JPEG colours still
    // match; alpha is not compared.
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 24
                && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
    }

    @Test
    public void saveWritesTheCompositionIntoTheAlbum() throws Exception {
        // A 400 x 400 blue background.
        pickFromGallery(400, 400);
        editor.findViewById(R.id.sticker1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cells = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // Cell 0 of the sticker1 grid is expected to add the str1 drawable at the canvas centre.
        cells.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        editor.findViewById(R.id.ivsave).performClick();
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), StorageConfig.FOLDER_NAME);
        // list() returns null if the album folder was never created, which fails the length check
        // with an exception.
        String[] saved = album.list();
        assertEquals(1, saved.length);
        assertTrue(saved[0].endsWith(".jpg"));
        Bitmap composition = BitmapFactory.decodeFile(new File(album, saved[0]).getPath());
        // Saved at the canvas size, not at the photo's or the background's.
        assertEquals(canvas.getWidth(), composition.getWidth());
        assertTrue(near(Color.BLUE, composition.getPixel(10, 10)));
        // The photo starts at (89.1, 195) and is 100 x 80, so its red half spans x 89.1 to 139.1
        // and y 195 to 275, and (100, 265) falls on red.
        assertTrue(near(Color.RED, composition.getPixel(100, 265)));
        assertTrue(near(pixelColor(R.drawable.str1), composition.getPixel(160, 205)));
    }

    @Test
    public void touchesMissingAStickerReachThePhotoAndATapOnTheSelectedTextEditsIt() {
        // Puts a text sticker over the canvas centre before the touches around it are tested.
        typeText("Hi");
        float startX = photoMatrix()[Matrix.MTRANS_X];
        // (20, 20) lies outside both the text's frame and the photo, yet the 30 px drag moves the
        // photo, so touches no sticker takes are passed on to it.
        touch(canvas, MotionEvent.ACTION_DOWN, 20, 20);
        touch(canvas, MotionEvent.ACTION_MOVE, 50, 40);
        touch(canvas, MotionEvent.ACTION_UP, 50, 40);
        assertEquals(startX + 30, photoMatrix()[Matrix.MTRANS_X], 0.01);

        // Touching the photo took the text out of edit mode: the first tap on its frame (160 x 64
        // px about the canvas centre) selects it, the second opens the text dialog.
        touch(canvas, MotionEvent.ACTION_DOWN, 160, 205);
        touch(canvas, MotionEvent.ACTION_UP, 160, 205);
        // The first tap only selects, so no dialog is showing yet.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        touch(canvas, MotionEvent.ACTION_DOWN, 160, 205);
        touch(canvas, MotionEvent.ACTION_UP, 160, 205);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The taps on the text leave the photo where the drag put it.
        assertEquals(startX + 30, photoMatrix()[Matrix.MTRANS_X], 0.01);
    }

    @Test
    public void onlyGrantedPermissionsRestartThePick() {
        pickFor(MediaStore.ACTION_IMAGE_CAPTURE);
        editor.onRequestPermissionsResult(1, new String[]{"android.permission.CAMERA"}, new int[0]);
        assertEquals("Required permissions are not granted", ShadowToast.getTextOfLatestToast());
        editor.onRequestPermissionsResult(1, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denied camera result starts no activity.
        assertEquals(null, shadowOf(editor).getNextStartedActivityForResult());
        editor.onRequestPermissionsResult(1, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Only a granted result starts the pick again, through a chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(editor).getNextStartedActivityForResult().intent.getAction());
    }
}
