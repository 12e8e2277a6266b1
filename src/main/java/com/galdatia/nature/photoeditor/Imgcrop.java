/*
 * Crop step that loads the image URI passed as the "crop" extra into a full-screen CropImageView.
 * The crop tap scales the cropped bitmap to a 500-pixel bound and stores it in
 * SharedImageState.bitmap. It then opens ImageEditorActivity1, which can start from that bitmap.
 * This crop screen stays on the back stack.
 */
package com.galdatia.nature.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImageView;

import unnamed.SharedImageState;

public class Imgcrop extends Activity {
    Intent cropResultIntent;
    private CropImageView cropView;
    private float aspectRatio;
    private Uri pendingUri;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_imgcrop);
        cropView = (CropImageView) findViewById(R.id.CropImageView);

        // Uri.parse rejects a null string, so the "crop" extra is required.
        cropView.setImageUriAsync(Uri.parse(getIntent().getStringExtra("crop")));
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reloads only when a URI is waiting and the first permission was granted; any other case,
        // including a grant with no pending URI, shows the toast.
        if (pendingUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            cropView.setImageUriAsync(pendingUri);
        } else {
            Toast.makeText(this, "Required permissions are not granted", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * When width/height exceeds aspectRatio, the width becomes size; otherwise the height becomes
     * size. The ratio is kept, so 1000x500 with size 500 and aspectRatio 1 gives 500x250.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int size) {
        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        // The comparison is strict, so a 400x400 bitmap with aspectRatio 1 takes the height branch
        // and becomes 500x500 at size 500.
        if (ratio > this.aspectRatio) {
            return Bitmap.createScaledBitmap(bitmap, size, (int) (size / ratio), true);
        }
        return Bitmap.createScaledBitmap(bitmap, (int) (size * ratio), size, true);
    }

    public void onCropImageClick(View view) {
        // Cleared first, so a failed crop leaves null rather than an earlier image.
        SharedImageState.bitmap = null;
        Bitmap bitmap = cropView.getCroppedImage();
        // A null crop stays null instead of being scaled.
        SharedImageState.bitmap =bitmap != null ? scaleBitmap(bitmap, 500) : bitmap;
        cropResultIntent = new Intent(getApplicationContext(), ImageEditorActivity1.class);
        startActivity(cropResultIntent);
    }
}
