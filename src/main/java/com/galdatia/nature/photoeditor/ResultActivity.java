/*
 * Shows the image whose path is held in ApplicationManager and offers actions on it. The user can
 * share it, delete it, rate the app in the store, go back to the saved-photo list or return to the
 * splash screen. onCreate binds the views, loads the preview and then wires the listeners. Every
 * action reads the same path from the application object, which the previous screen set before
 * starting this one. Deleting from the dialog removes the file on disk and reopens MyPhotoActivity
 * with FLAG_ACTIVITY_CLEAR_TOP. Both the back key and onBackPressed simply finish the activity.
 */
package com.galdatia.nature.photoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import unnamed.StorageConfig;

public class ResultActivity extends Activity {

    StorageConfig storageHelper;
    /**
     * Holds the shared image path; each action reads it again at click time, not once at startup.
     */
    public ApplicationManager app;
    ImageView photoPreview, deleteImage, shareImage, tryAgainImage, wallpaperImage;
    LinearLayout nativeView;

    /**
     * Reassigned from the raw path string in showPhotoPreview and in the share handler.
     */
    Uri selectedUri = null;
    private Animation spinAnimationA, spinAnimationB, spinReverseAnimationA, spinAnimationC, spinReverseAnimationB, spinAnimationD;
    private Button rateButton;
    static String horseAppUrl = "https://play.google.com/store/apps/details?id=com.example.horse.photoeditor";
    static String indianFashionAppUrl = "https://play.google.com/store/apps/details?id=com.example.Indian.Women.FashionSaree";
    static String natureAppUrl = "https://play.google.com/store/apps/details?id=com.example.Nature.Photoeditor";
    static String missuAppUrl = "https://play.google.com/store/apps/details?id=com.example.missu.Photoeditor";
    private TextView titleView;
    private LinearLayout backLayout;

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resultimage);

        storageHelper = new StorageConfig(getApplicationContext());
        app = (ApplicationManager) getApplication();
        nativeView = (LinearLayout) findViewById(R.id.nitiveView);
        spinAnimationA = AnimationUtils.loadAnimation(this, R.anim.rotate);
        spinAnimationB = AnimationUtils.loadAnimation(this, R.anim.rotate);
        spinReverseAnimationA = AnimationUtils.loadAnimation(this, R.anim.rotate1);
        spinAnimationC = AnimationUtils.loadAnimation(this, R.anim.rotate);
        spinReverseAnimationB = AnimationUtils.loadAnimation(this, R.anim.rotate1);
        spinAnimationD = AnimationUtils.loadAnimation(this, R.anim.rotate);
        // The native ad area is made visible only when SplashActivity reports a connected network;
        // otherwise it keeps the visibility set in the layout.
        if (SplashActivity.hasConnectedNetwork(this)) {
            nativeView.setVisibility(View.VISIBLE);

        }

        initViews();
        // Runs after initViews because it needs the photoPreview view to be bound.
        showPhotoPreview();
        setListeners();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.txtTitle);
        backLayout = (LinearLayout) findViewById(R.id.imgBack);
        shareImage = (ImageView) findViewById(R.id.btn_share_photo);
        tryAgainImage = (ImageView) findViewById(R.id.btn_tryagain);
        wallpaperImage = (ImageView) findViewById(R.id.btn_wallpaper);
        deleteImage = (ImageView) findViewById(R.id.btn_delete_photo);
        photoPreview = (ImageView) findViewById(R.id.photoPreview);
        rateButton=(Button)findViewById(R.id.btnRate);

        titleView.setText("Share Image");
    }

    /**
     * Asks for confirmation in a dialog that Back cannot dismiss, then deletes the file at the
     * shared path if it exists. The activity stays open and the preview is not reloaded
     * afterwards.
     */
    public void deleteGalleryPhoto(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(" Do You Want To Delete This Image ")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {

                            // Any exception from building the file or deleting it is printed, and
                            // the dialog still closes.
                            File file = new File(app.getImagePath());

                            if (file.exists()) {
                                file.delete();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void setListeners() {

        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Tries the store's market: scheme first; the flags open it as a separate document
                // that is not kept in the activity history.
                Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));

                rate.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(rate);
                } catch (ActivityNotFoundException e) {
                    // When no app handles the market: scheme, the same details page opens over
                    // http instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Custom dialog that reuses the exit layout with its message replaced; the
                // transparent window background lets the layout draw its own shape.
                final Dialog dialog = new Dialog(ResultActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.exit);
                TextView textView = ((TextView) dialog.findViewById(R.id.textView));
                textView.setText("Do you want to delete this Image ?");
                textView.setGravity(Gravity.CENTER);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        android.graphics.Color.TRANSPARENT));
                dialog.setCancelable(true);
                // In this dialog, button1 and button2 only cancel, and only R.id.button deletes.
                Button noButton = (Button) dialog.findViewById(R.id.button1);
                Button cancelButton = (Button) dialog.findViewById(R.id.button2);
                Button yesButton = (Button) dialog.findViewById(R.id.button);
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            File file = new File(app.getImagePath());

                            if (file.exists()) {
                                file.delete();
                            }
                            // CLEAR_TOP removes the activities above MyPhotoActivity in the task,
                            // so this screen goes away; MyPhotoActivity does not read the EXIT
                            // extra.
                            Intent i = new Intent(ResultActivity.this, MyPhotoActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("EXIT", true);
                            // Dismissed before the next activity starts, so the dialog window is
                            // not left attached to a screen that is closing.
                            dialog.dismiss();
                            startActivity(i);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });

        wallpaperImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This button returns to the saved-photo list and clears the activities above it;
                // it does not set a wallpaper.
                Intent listIntent = new Intent(ResultActivity.this, MyPhotoActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("EXIT", true);
                startActivity(listIntent);
            }
        });

        tryAgainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same dialog layout as delete, but here R.id.button keeps the user on
                // this screen, button1 goes to SplashActivity with CLEAR_TOP, and button2 only
                // cancels.
                final Dialog dialog = new Dialog(ResultActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.exit);
                TextView textView = ((TextView) dialog.findViewById(R.id.textView));
                textView.setText("Do you want to stay here ?");
                textView.setGravity(Gravity.CENTER);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        android.graphics.Color.TRANSPARENT));
                dialog.setCancelable(true);

                Button noButton = (Button) dialog.findViewById(R.id.button1);
                Button cancelButton = (Button) dialog.findViewById(R.id.button2);
                Button yesButton = (Button) dialog.findViewById(R.id.button);
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent homeIntent = new Intent(ResultActivity.this, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("EXIT", true);
                        dialog.dismiss();
                        startActivity(homeIntent);
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.show();

            }
        });

        shareImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                String selectedImage = app.getImagePath();

                // Uri.parse on a bare path yields a Uri with no scheme; here it is only logged,
                // while the intent uses the file Uri built below.
                selectedUri = Uri.parse(selectedImage);

                Log.i("selectedImage: ", "selectedImage:" + selectedUri);

                Uri uri = Uri.fromFile(new File(selectedImage));

                File bgImage = new File(uri.getPath());
                // Both branches build the same intent, so the chooser opens whether or not the
                // file exists.
                if (bgImage.exists()) {

                    shareIntent.setData(uri);

                    // setType clears the data set just above, so the image reaches the target app
                    // only through EXTRA_STREAM.
                    shareIntent.setType("image/png");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    // The text extra carries the app's store page, built from its package name.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(shareIntent, "Share Via"));
                } else {

                    shareIntent.setData(uri);

                    shareIntent.setType("image/png");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(shareIntent, "Share Via"));
                }
            }

        });

    }

    /**
     * A Uri parsed from a plain path has no scheme, so ImageView loads it as a file path; if no
     * file is there, the view shows no image.
     */
    private void showPhotoPreview() {

        selectedUri = Uri.parse(app.getImagePath());

        photoPreview.setImageURI(selectedUri);

    }

    /**
     * The back key is consumed here by finishing, so it never reaches onBackPressed; both routes
     * end the activity the same way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
