/*
 * Lists the image files in the app's folder under the shared Pictures directory in a grid and
 * opens the tapped one in ResultActivity. onCreate inflates the layout, then calls loadPhotos,
 * then setListeners. loadPhotos binds the views and fills two parallel arrays of absolute paths
 * and file names for the adapter. setListeners and the title line use views that loadPhotos looks
 * up, so that order matters. The tapped path reaches the next screen through the shared
 * ApplicationManager, not through the intent.
 */
package com.galdatia.nature.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import unnamed.StorageConfig;
import unnamed.PhotoGridAdapter;

public class MyPhotoActivity extends Activity {

    StorageConfig storageHelper;
    ApplicationManager app;
    PhotoGridAdapter photoAdapter;
    private GridView photoGrid;
    private TextView titleView;
    /**
     * Listed files, whose order becomes the grid order; index i here matches index i in filePaths
     * and displayNames.
     */
    private File[] photoFiles;
    private String[] filePaths;
    private String[] displayNames;
    private LinearLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_photo);

        // The application object carries the chosen image path to ResultActivity.
        app = (ApplicationManager) getApplication();



        // Must run before setListeners and the setText below, because it assigns photoGrid,
        // titleView and backLayout.
        loadPhotos();

        setListeners();



        titleView.setText("My Saved Photos");
    }

    void loadPhotos() {
        storageHelper = new StorageConfig(this);

        photoGrid = (GridView) findViewById(R.id.photoList);

        titleView = (TextView) findViewById(R.id.txtTitle);
        backLayout = (LinearLayout) findViewById(R.id.imgBack);


        // When storage is not both readable and writable, nothing is listed and the grid gets no
        // adapter, so it shows no items and the click listener never fires.
        if (storageHelper.isStorageReadable() && storageHelper.isStorageWritable()) {

            File extDir = new File(
                    Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    StorageConfig.FOLDER_NAME);

            // This branch runs only when the folder is missing and mkdirs creates it, so the
            // listing is of a brand new folder and is sorted by path name. Any other case,
            // including a folder that already exists, goes to the else branch.
            if (!extDir.exists() && extDir.mkdirs()) {

                photoFiles = extDir.listFiles();

                filePaths = new String[photoFiles.length];
                displayNames = new String[photoFiles.length];

                Log.d("this.listFile.length "
                        + photoFiles.length, "i: " + photoFiles.length);
                Arrays.sort(photoFiles);

            } else {

                // null when the folder is missing or cannot be listed
                photoFiles = extDir.listFiles();
                // A null listing becomes an empty array, so the loop and the adapter see zero
                // items.
                if (photoFiles == null) {
                    photoFiles = new File[0];
                }

                filePaths = new String[photoFiles.length];
                displayNames = new String[photoFiles.length];

                Log.d("this.listFile.length "
                        + photoFiles.length, "i: " + photoFiles.length);
                // Newest files first
                Arrays.sort(photoFiles, new Comparator() {
                    // Compares modification times in milliseconds: a file changed at 2000 against
                    // one changed at 1000 returns -1, so the newer file sorts first; equal times
                    // return 0.
                    public int compare(Object o1, Object o2) {

                        if (((File) o1).lastModified() > ((File) o2)
                                .lastModified()) {
                            return -1;
                        } else if (((File) o1).lastModified() < ((File) o2)
                                .lastModified()) {
                            return +1;
                        } else {
                            return 0;
                        }
                    }

                });
            }

            // Fills both arrays at the same index, so the adapter and the click handler refer to
            // the same file for a given position.
            for (int i = 0; i < photoFiles.length; i++) {
                Log.d("FilePathStrings[i]: " + i, "i: " + i);

                Log.i("Pre sorted",
                        "File last modified @ : "
                                + new Date(photoFiles[i].lastModified())
                                .toString());

                filePaths[i] = photoFiles[i].getAbsolutePath();
                displayNames[i] = photoFiles[i].getName();
            }

            Log.d("FilePathStrings[i]: " + filePaths, "FileNameStrings[i]: "
                    + displayNames);

            photoAdapter = new PhotoGridAdapter(MyPhotoActivity.this,
                    filePaths, displayNames);

            photoGrid.setAdapter(photoAdapter);


        }
    }

    void setListeners() {
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The grid position equals the index into filePaths; ResultActivity reads this
                // path back from the application object.
                app.setImagePath(filePaths[position]);
                Intent intent = new Intent(MyPhotoActivity.this, ResultActivity.class);
                startActivity(intent);
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Back only finishes this screen, with no further step.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
