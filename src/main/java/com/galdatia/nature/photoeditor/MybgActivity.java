/*
 * Shows a grid of built-in wallpaper drawables and, on a tap, decodes the chosen one and writes it
 * into the ImageView held in the static field ColorsView.effectImage before closing. The caller
 * picks one of four drawable sets through the integer extra EXTRA_SESSION_ID, which is also kept
 * in the public static backgroundType. An interstitial ad starts loading at startup. When it is
 * ready, a tap or a back press shows it first and runs the same closing steps once the ad is
 * closed. Each ad load replaces the interstitialAd field with a new object.
 */
package com.galdatia.nature.photoeditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.StorageConfig;
import unnamed.BackgroundGridAdapter;
import unnamed.AdCallback;
import unnamed.AdRequest;
import unnamed.InterstitialAd;

public class MybgActivity extends AppCompatActivity {

    StorageConfig storageHelper;
    ApplicationManager app;
    /**
     * Assigned from the intent in onCreate; being static, the last opened set stays readable after
     * this activity ends.
     */
    public static int backgroundType;
    /**
     * Points at one of the four sets below, and stays null when the extra is not 1 to 4.
     */
    int[] backgroundIds;
    int[] wallsSetA = {R.drawable.walls_a1, R.drawable.walls_a2, R.drawable.walls_a3, R.drawable.walls_a4, R.drawable.walls_a5, R.drawable.walls_a6, R.drawable.walls_a7, R.drawable.walls_a8};
    int[] wallsSetB = {R.drawable.walls_b1, R.drawable.walls_b2, R.drawable.walls_b3, R.drawable.walls_b4, R.drawable.walls_b5, R.drawable.walls_b6, R.drawable.walls_b7, R.drawable.walls_b8, R.drawable.walls_b9, R.drawable.walls_b10};
    int[] wallsSetC = {R.drawable.walls_c1, R.drawable.walls_c2, R.drawable.walls_c3, R.drawable.walls_c4, R.drawable.walls_c5, R.drawable.walls_c6, R.drawable.walls_c7, R.drawable.walls_c8};
    int[] wallsSetD = {R.drawable.walls_d1, R.drawable.walls_d2, R.drawable.walls_d3, R.drawable.walls_d4, R.drawable.walls_d5, R.drawable.walls_d6, R.drawable.walls_d7, R.drawable.walls_d8};
    private BackgroundGridAdapter backgroundAdapter;
    private GridView backgroundGrid;
    private TextView titleView;
    InterstitialAd interstitialAd;
    private Bitmap selectedBitmap;
    private LinearLayout backLayout;
    /**
     * Default title, replaced by a string resource only when the extra selects a set.
     */
    private String titleText = "Backgrounds";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // requestWindowFeature must run before setContentView, which the platform enforces; with
        // the full-screen flag this hides both the title bar and the status bar.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.my_bgphoto);

        // Loading starts early so the ad may be ready by the time the user taps.
        loadInterstitialAd();
        // A missing extra gives 0, which matches none of the sets below.
        backgroundType = getIntent().getIntExtra("EXTRA_SESSION_ID", 0);

        app = (ApplicationManager) getApplication();


        // Values 1, 2, 3 and 4 map to sets A to D, holding 8, 10, 8 and 8 drawables; any other
        // value leaves backgroundIds null and the title as Backgrounds.
        if (backgroundType == 1) {
            backgroundIds = wallsSetA;
            titleText = getString(R.string.bgname);
        } else if (backgroundType == 2) {
            backgroundIds = wallsSetB;
            titleText = getString(R.string.bgname);
        } else if (backgroundType == 3) {
            backgroundIds = wallsSetC;
            titleText = getString(R.string.bgname);
        } else if (backgroundType == 4) {
            backgroundIds = wallsSetD;
            titleText = getString(R.string.bgname);
        }
        initViews();
        setListeners();

        titleView.setText(titleText);
    }

    void initViews() {
        storageHelper = new StorageConfig(this);

        backgroundGrid = (GridView) findViewById(R.id.photoList);

        titleView = (TextView) findViewById(R.id.txtTitle);
        backLayout = (LinearLayout) findViewById(R.id.imgBack);
        // The adapter is attached only when storage is readable and writable; otherwise the grid
        // stays empty.
        if (storageHelper.isStorageReadable() && storageHelper.isStorageWritable()) {
            backgroundAdapter = new BackgroundGridAdapter(MybgActivity.this);
            backgroundGrid.setAdapter(backgroundAdapter);
        }
    }

    void setListeners() {


        backgroundGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // When the ad is ready, the selection is deferred to onAdClosed so it is applied
                // only after the ad is dismissed; otherwise it is applied at once.
                if (interstitialAd.isLoaded()) {
                    // The listener is set on the current ad object just before show, because each
                    // load creates a new object that has no listener.
                    interstitialAd.setAdListener(new AdCallback() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // Reloads with the first unit id so the field holds a fresh ad;
                            // position is final so this later callback can still read it.
                            loadInterstitialAd();
                            // Decodes the full drawable at the tapped index and writes it to
                            // ColorsView's static view, which must already exist; finish then
                            // returns to that screen.
                            selectedBitmap = BitmapFactory.decodeResource(getResources(), backgroundIds[position]);
                            ColorsView.effectImage.setImageBitmap(selectedBitmap);
                            finish();
                        }
                    });
                    interstitialAd.show();
                } else {
                    selectedBitmap = BitmapFactory.decodeResource(getResources(), backgroundIds[position]);
                    ColorsView.effectImage.setImageBitmap(selectedBitmap);
                    finish();
                }
            }

        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdCallback() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // After an ad shown on a back press, the next ad loads from the second
                            // unit id before the activity finishes.
                            loadSecondInterstitialAd();
                            finish();
                        }
                    });
                    interstitialAd.show();
                } else {

                    finish();
                }
            }
        });
    }

    /**
     * Creates a new ad object with the first unit id and starts an asynchronous load; isLoaded
     * stays false until that load completes.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(MybgActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.AdRequestBuilder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Same steps as loadInterstitialAd, but with the second unit id string.
     */
    private void loadSecondInterstitialAd() {
        interstitialAd = new InterstitialAd(MybgActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen1));
        AdRequest adRequest = new AdRequest.AdRequestBuilder().build();
        interstitialAd.loadAd(adRequest);
    }
}
