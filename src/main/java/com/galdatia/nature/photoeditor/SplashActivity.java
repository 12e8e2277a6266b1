/*
 * Two buttons start the app's flows: one asks the system for an image through a content picker
 * and, when a picture comes back, hands its Uri on to the crop screen; the other opens the saved
 * photos screen directly. A static helper also reports whether the device currently has a
 * connected network.
 */
package com.galdatia.nature.photoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

/**
 * Home screen: pick a photo to edit, which goes on to Imgcrop, or open the saved photos.
 */
public class SplashActivity extends Activity {
    /**
     * Request code that onActivityResult checks to tell the picker's result apart from any other
     * result.
     */
    private static final int PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        findViewById(R.id.btnPick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_PHOTO);
            }
        });

        findViewById(R.id.btnMyPhotos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, MyPhotoActivity.class));
            }
        });
    }

    /**
     * Imgcrop reads the picked photo's Uri, as a string, from its "crop" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick comes back with a result code other than RESULT_OK, so no crop screen
        // opens then.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK) {
            startActivity(new Intent(this, Imgcrop.class).putExtra("crop", data.getData().toString()));
        }
    }

    public static boolean hasConnectedNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null check must come
        // before isConnected.
        return network != null && network.isConnected();
    }
}
