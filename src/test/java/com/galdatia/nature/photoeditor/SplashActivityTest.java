/*
 * Checks SplashActivity's buttons under Robolectric: picking starts an image get-content request,
 * a returned photo opens Imgcrop carrying that photo's URI, and the other button opens
 * MyPhotoActivity.
 */
package com.galdatia.nature.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void pickedPhotoGoesToCrop() {
        // setup() runs the activity through create, start and resume, so its layout exists before
        // the buttons are looked up.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.btnPick).performClick();
        Intent pick = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Feeds the pick intent back as a successful result carrying the chosen photo, which
        // should make the activity launch the crop screen.
        shadowOf(splash).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadowOf(splash).getNextStartedActivity();
        assertEquals(Imgcrop.class.getName(), crop.getComponent().getClassName());
        // The photo travels as its URI string under the extra key crop, not as the intent's data.
        assertEquals(photo.toString(), crop.getStringExtra("crop"));

        splash.findViewById(R.id.btnMyPhotos).performClick();
        assertEquals(MyPhotoActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
