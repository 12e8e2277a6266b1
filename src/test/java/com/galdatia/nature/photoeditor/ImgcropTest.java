/*
 * Writes a 400 x 200 red PNG to the cache and starts Imgcrop with its file Uri string under the
 * crop extra. It checks that the CropImageView shows the full picture. It also checks that
 * cropping places a 500 x 250 bitmap in SharedImageState and opens ImageEditorActivity1 exactly
 * once.
 */
package com.galdatia.nature.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.SharedImageState;

@RunWith(RobolectricTestRunner.class)
public class ImgcropTest {

    @Test
    public void cropShowsThePictureAndHandsItToTheEraser() throws Exception {
        Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The extra holds the Uri as a String, not as a Uri object.
        Intent start = new Intent().putExtra("crop", Uri.fromFile(file).toString());
        Imgcrop crop = Robolectric.buildActivity(Imgcrop.class, start).setup().get();

        CropImageView view = crop.findViewById(R.id.CropImageView);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Shown at its full 400 px width.
        assertEquals(400, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(200, 100));

        // Called with null in place of the clicked view.
        crop.onCropImageClick(null);
        // The 400 x 200 picture comes out 500 x 250, scaled by 1.25 with its 2:1 aspect kept.
        assertEquals(500, SharedImageState.bitmap.getWidth());
        assertEquals(250, SharedImageState.bitmap.getHeight());
        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(ImageEditorActivity1.class.getName(), next.getComponent().getClassName());
        // A second call finds nothing, so only one activity was started.
        assertEquals(null, shadowOf(crop).getNextStartedActivity());
    }
}
