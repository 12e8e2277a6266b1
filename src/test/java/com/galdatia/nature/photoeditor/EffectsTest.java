/*
 * Opens shareView the way the editor does, by clicking ColorsView's share button and building
 * shareView from the Intent that click started. It then checks the effect thumbnails, saving into
 * the album that MyPhotoActivity lists, setting the wallpaper and sharing. The starting photo is a
 * plain red 100 x 80 bitmap in SharedImageState, so an effect shows as a colour change at the
 * photo's centre. RecordingWallpaper takes WallpaperManager's place so the wallpaper test can
 * compare what was set with what the screen draws.
 */
package com.galdatia.nature.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import unnamed.EffectManager;
import unnamed.SharedImageState;
import unnamed.StorageConfig;

/**
 * shareView with the composition that ColorsView's Share hands over: a red photo on the editor's
 * empty background.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EffectsTest.RecordingWallpaper.class)
public class EffectsTest {
    /**
     * Robolectric 4.18.1's own wallpaper shadow fails to load on SDK 35 (it names an SDK 36
     * class), so this one takes its place and keeps a copy of the wallpaper it is given, as the service would.
     */
    @Implements(WallpaperManager.class)
    public static class RecordingWallpaper {
        /**
         * Static so the test reads it without a shadow instance; holds the bitmap from the latest
         * setBitmap call.
         */
        static Bitmap wallpaper;

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            wallpaper = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }

        /**
         * Accepts the call and does nothing, as does suggestDesiredDimensions, so the activity's
         * wallpaper calls run without the real service.
         */
        @Implementation
        protected void setWallpaperOffsetSteps(float xStep, float yStep) {
        }

        @Implementation
        protected void suggestDesiredDimensions(int minimumWidth, int minimumHeight) {
        }
    }

    private shareView effects;
    private ImageView preview;

    @Before
    public void shareFromTheEditor() {
        // Marks external storage as mounted so saves to the public Pictures folder can go ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Bitmap photo = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Set before the editor is built, since the editor starts from this shared bitmap.
        SharedImageState.currentBitmap = photo;
        ColorsView editor = Robolectric.buildActivity(ColorsView.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.ivshare).performClick();
        // Share in the editor must start shareView; that Intent, with whatever it carries, builds
        // the activity under test.
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(shareView.class.getName(), next.getComponent().getClassName());

        effects = Robolectric.buildActivity(shareView.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        preview = effects.findViewById(R.id.iv_back_img);
    }

    private int previewPixel(int x, int y) {
        return ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(x, y);
    }

    @Test
    public void anEffectThumbnailRecoloursThePreviewAndThePlainOneRestoresIt() {
        ViewGroup thumbnails = effects.findViewById(R.id.linBottom1);
        // One thumbnail per effect, plus one plain thumbnail at index 0.
        assertEquals(new EffectManager(effects).effectCount + 1, thumbnails.getChildCount());
        // The photo's centre in the composition: see ComposeTest.
        int x = 139, y = 235;
        // Before any effect the preview shows the photo's own red.
        assertEquals(Color.RED, previewPixel(x, y));

        thumbnails.getChildAt(3).performClick();
        // Thumbnail 3 is expected to turn the red to cyan, and thumbnail 1 to a grey of 54 in each
        // channel.
        assertEquals(Color.CYAN, previewPixel(x, y));
        thumbnails.getChildAt(1).performClick();
        assertEquals(Color.rgb(54, 54, 54), previewPixel(x, y));

        thumbnails.getChildAt(0).performClick();
        // Exact red comes back after two effects, so the effects did not overwrite the picture
        // they started from.
        assertEquals(Color.RED, previewPixel(x, y));
    }

    @Test
    public void saveGoesToTheAlbumThatMyPhotosLists() {
        effects.findViewById(R.id.ivsave).performClick();
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), StorageConfig.FOLDER_NAME);
        // The first listed file is taken as the new save.
        File saved = album.listFiles()[0];
        assertTrue(saved.getName().endsWith(".jpg"));
        // Saved at the preview's width.
        assertEquals(preview.getWidth(), BitmapFactory.decodeFile(saved.getPath()).getWidth());

        MyPhotoActivity photos = Robolectric.buildActivity(MyPhotoActivity.class).setup().get();
        // MyPhotoActivity, started fresh, lists the saved file's absolute path as its first grid
        // item.
        assertEquals(saved.getAbsolutePath(), ((GridView) photos.findViewById(R.id.photoList)).getItemAtPosition(0));
    }

    @Test
    public void wallpaperTakesThePicture() {
        effects.findViewById(R.id.ivsetwall).performClick();
        View picture = effects.findViewById(R.id.rlsave);
        // Draws the rlsave layout as the screen shows it; the recorded wallpaper must match it
        // pixel for pixel.
        Bitmap shown = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        picture.draw(new Canvas(shown));
        assertTrue(RecordingWallpaper.wallpaper.sameAs(shown));
    }

    @Test
    public void shareSendsTheWrittenPicture() throws Exception {
        effects.findViewById(R.id.ivshare).performClick();
        Intent chooser = shadowOf(effects).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        BrowseTest.leaveTheApp(effects, chooser);
        // The chooser wraps the real share intent in EXTRA_INTENT; its stream Uri must open
        // through the content resolver and decode at the preview's width.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(preview.getWidth(), BitmapFactory.decodeStream(effects.getContentResolver().openInputStream(stream)).getWidth());
    }
}
