/*
 * Application subclass that installs MultiDex as soon as the base context is attached and holds a
 * few app-wide fields, of which only imagePath has a getter and setter here.
 */
package com.galdatia.nature.photoeditor;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;

public class ApplicationManager extends Application {
    String imagePath;
    int sampleSize = 1;
    String tempPath = "";
    Bitmap sharedBitmap = null;

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(this);
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
