/*
 * Robolectric tests for the background-set grid (MybgActivity), the My Photos grid
 * (MyPhotoActivity) and the single-photo screen (ResultActivity). Before each test, external
 * storage is mounted and album points at FOLDER_NAME under the public Pictures directory. save
 * writes JPEGs into it with chosen modification times, so the grid's order can be checked. The
 * tests click views and then read the next started activity from its shadow. They idle the main
 * looper wherever a screen's content is loaded after setup.
 */
package com.galdatia.nature.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.SharedImageState;
import unnamed.StorageConfig;

/**
 * The background sets, and the saved photos: My Photos and the photo screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    private File album;

    @Before
    public void mountStorage() {
        // Set again before every test, because noSetOrNoStorageMeansAnEmptyGrid switches the state
        // to removed partway through.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Only the path is computed here. save creates the folder with mkdirs, and the
        // unlistable-album test puts a plain file in its place.
        album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), StorageConfig.FOLDER_NAME);
    }

    /** What Android does as an intent leaves the app: the app's StrictMode defaults, then the intent's own check. */
    static void leaveTheApp(Context context, Intent intent) throws Exception {
        // The VM policy is restored in finally, so the strict defaults do not carry into later
        // tests even when a check throws.
        StrictMode.VmPolicy before = StrictMode.getVmPolicy();
        try {
            // Both are called by reflection. An exception from the intent's check comes back
            // wrapped in InvocationTargetException and fails the calling test.
            StrictMode.class.getMethod("initVmDefaults", ApplicationInfo.class).invoke(null, context.getApplicationInfo());
            Intent.class.getMethod("prepareToLeaveProcess", Context.class).invoke(intent, context);
        } finally {
            StrictMode.setVmPolicy(before);
        }
    }

    /**
     * The extra chooses which background set the screen loads. Idling the main looper lets posted
     * work finish before the grid is read.
     */
    private static MybgActivity openSet(int set) {
        Intent intent = new Intent().putExtra("EXTRA_SESSION_ID", set);
        MybgActivity walls = Robolectric.buildActivity(MybgActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return walls;
    }

    @Test
    public void aWallTapSetsTheEditorsBackground() {
        // An editor is set up first, with a blank 50x50 photo as its erased image, so there is a
        // ColorsView whose static effectImage the wall tap can change.
        SharedImageState.currentBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        Robolectric.buildActivity(ColorsView.class).setup();
        // The expected cell counts for sets 1 to 4, in that order.
        int[] cells = {8, 10, 8, 8};
        for (int set = 1; set <= 4; set++) {
            assertEquals(cells[set - 1], ((GridView) openSet(set).findViewById(R.id.photoList)).getCount());
        }

        MybgActivity walls = openSet(2);
        GridView grid = walls.findViewById(R.id.photoList);
        // Taps position 2 of set 2. The background's top-left pixel is then compared with
        // walls_b3's, and the screen must be finishing.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Bitmap background = ((BitmapDrawable) ColorsView.effectImage.getDrawable()).getBitmap();
        int wallColor = BitmapFactory.decodeResource(walls.getResources(), R.drawable.walls_b3).getPixel(0, 0);
        assertEquals(wallColor, background.getPixel(0, 0));
        assertTrue(walls.isFinishing());
    }

    /**
     * Writes a 40x40 cyan JPEG and then sets its modification time, which is the value the listing
     * order is checked against.
     */
    private File save(String name, long modified) throws Exception {
        album.mkdirs();
        File file = new File(album, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.CYAN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void myPhotosListsNewestFirstAndOpensTheTappedOne() throws Exception {
        // The times are in epoch milliseconds. IMG_2 has the largest, so it must be listed first,
        // ahead of IMG_3 and then IMG_1.
        save("IMG_1.jpg", 1_000_000_000_000L);
        File newest = save("IMG_2.jpg", 1_500_000_000_000L);
        save("IMG_3.jpg", 1_200_000_000_000L);
        MyPhotoActivity photos = Robolectric.buildActivity(MyPhotoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = photos.findViewById(R.id.photoList);
        assertEquals(3, grid.getCount());
        assertEquals(newest.getAbsolutePath(), grid.getItemAtPosition(0));
        assertNotNull(((ImageView) grid.getChildAt(0)).getDrawable());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The tap stores the full path on the application object, the same place openPhoto sets it
        // before building ResultActivity.
        assertEquals(newest.getAbsolutePath(), ((ApplicationManager) photos.getApplication()).getImagePath());
        assertEquals(ResultActivity.class.getName(), shadowOf(photos).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myPhotosOpensEmptyWhenTheAlbumCannotBeListed() throws Exception {
        // A plain file sits where the album folder would be, so it cannot be listed as a
        // directory, yet the screen must still open with zero cells.
        album.getParentFile().mkdirs();
        album.createNewFile();
        MyPhotoActivity photos = Robolectric.buildActivity(MyPhotoActivity.class).setup().get();
        assertEquals(0, ((GridView) photos.findViewById(R.id.photoList)).getCount());
    }

    private ResultActivity openPhoto(File file) {
        ApplicationManager app = (ApplicationManager) RuntimeEnvironment.getApplication();
        app.setImagePath(file.getAbsolutePath());
        return Robolectric.buildActivity(ResultActivity.class).setup().get();
    }

    @Test
    public void deleteAsksFirst() throws Exception {
        File photo = save("IMG_1.jpg", 1_000_000_000_000L);
        ResultActivity result = openPhoto(photo);

        // The first confirmation is cancelled with button1, which closes the dialog and keeps the
        // file. The second is accepted with button, which deletes the file and opens My Photos.
        result.findViewById(R.id.btn_delete_photo).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.button1).performClick();
        assertFalse(ask.isShowing());
        assertTrue(photo.exists());

        result.findViewById(R.id.btn_delete_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        assertFalse(photo.exists());
        assertEquals(MyPhotoActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsThePhotoAndRateOpensTheStorePage() throws Exception {
        File photo = save("IMG_1.jpg", 1_000_000_000_000L);
        ResultActivity result = openPhoto(photo);

        result.findViewById(R.id.btn_share_photo).performClick();
        // Share wraps an ACTION_SEND in a chooser whose stream extra is the photo's file Uri.
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(photo), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Runs the platform's exit checks on the chooser, so the test also fails if Android would
        // refuse that intent as it leaves the app.
        leaveTheApp(result, chooser);

        // Rate must open an ACTION_VIEW on the store details page for the app's package.
        result.findViewById(R.id.btnRate).performClick();
        Intent rate = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.galdatia.nature.photoeditor", rate.getDataString());
    }

    @Test
    public void noSetOrNoStorageMeansAnEmptyGrid() {
        // Set 0 yields no cells. With storage removed, My Photos sets no adapter at all, which the
        // null check tells apart from an empty one.
        assertEquals(0, ((GridView) openSet(0).findViewById(R.id.photoList)).getCount());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MyPhotoActivity photos = Robolectric.buildActivity(MyPhotoActivity.class).setup().get();
        assertNull(((GridView) photos.findViewById(R.id.photoList)).getAdapter());
    }

    @Test
    public void theAdSpaceShowsOnlyWithANetwork() throws Exception {
        File photo = save("IMG_1.jpg", 1_000_000_000_000L);
        // With the shadow's default active network the ad space is visible. After the network info
        // is cleared, a newly opened photo screen hides it with GONE.
        assertEquals(View.VISIBLE, openPhoto(photo).findViewById(R.id.nitiveView).getVisibility());
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        assertEquals(View.GONE, openPhoto(photo).findViewById(R.id.nitiveView).getVisibility());
    }
}
