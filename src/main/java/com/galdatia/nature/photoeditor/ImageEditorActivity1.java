/*
 * Runs the background-erase editor screen. It waits for the main layout to be measured, decodes
 * the image to edit, scales it to fit that area and adds an EraseView of the same size. Tab and
 * seek-bar listeners then set that view's mode, brush size, offset, smoothing and magic threshold.
 * Undo, redo and reset may first show a full-screen ad and make their edit only once the ad
 * closes. editorView exists only after setupEditor's posted runnable has run, yet the button
 * listeners set in onCreate dereference it. Done hands the view's result bitmap to the next screen
 * through SharedImageState.
 */
package com.galdatia.nature.photoeditor;

import android.annotation.TargetApi;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import unnamed.AdCallback;
import unnamed.AdRequest;
import unnamed.EraseView;
import unnamed.InterstitialAd;
import unnamed.ScreenUtils;
import unnamed.SharedImageState;

public class ImageEditorActivity1 extends AppCompatActivity {

    /**
     * Bitmap being edited. It is replaced by the decoded file and then by its scaled copy in
     * setupEditor before EraseView receives it.
     */
    Bitmap sourceBitmap;
    /**
     * Width the bitmap is scaled to, derived from the fitted height so the aspect ratio is kept.
     */
    int bitmapWidth;
    /**
     * Measured height of mainLayout rather than of the whole display; it becomes the editor's
     * canvas height.
     */
    int screenHeight;
    private LinearLayout doneButtonLayout;
    private LinearLayout backButtonLayout;
    private RelativeLayout mainLayout;
    private LinearLayout bottomLayout;
    /**
     * Created inside setupEditor's posted runnable, so it is null until then; every listener and
     * resetMagicThreshold dereference it.
     */
    EraseView editorView;
    private SeekBar offsetSeekBar;
    private LinearLayout autoEraseLayout;
    private SeekBar smoothSeekBar;
    private ImageView undoButton, redoButton, resetButton;
    private SeekBar eraseSizeSeekBar;
    private LinearLayout eraseLayout;
    private LinearLayout eraseHeaderLayout;
    /**
     * Set in setupEditor to 110 dp in pixels; at density 2.0 that is 220.
     */
    int bottomBarHeight;
    double density;
    private RelativeLayout headerLayout;
    private TextView titleText;
    private TextView  autoEraseCountText,eraseSizeCountText,smoothCountText,offsetCountText;
    private TextView eraseSizeMessageText;
    /**
     * Full display width in pixels; with canvasHeight it sizes both the EraseView and its layout
     * params.
     */
    int canvasWidth;
    int canvasHeight;
    private TabLayout tabLayout;
    private SeekBar autoEraseSeekBar;
    /**
     * Set in setupEditor to 60 dp in pixels, e.g. 120 at density 2.0.
     */
    int toolbarHeight;
    boolean initialized = true;
    /**
     * Single ad slot shared by undo, redo and reset, so whichever loader ran last decides which ad
     * unit the next tap shows.
     */
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editor1);
        // This has to run before any button can be tapped, because the undo, redo and reset
        // listeners dereference interstitialAd.
        loadUndoAd();
        // This is only the starting value. waitForLayout replaces it with the decoded file, where
        // there is one, before the editor is built.
        sourceBitmap = SharedImageState.bitmap;
        // Must run before waitForLayout, which reads mainLayout, and before setupClickListeners,
        // which attaches to the buttons.
        findViews();
        // Returns at once; the image is loaded and the editor built later, once layout has
        // completed.
        waitForLayout();
        setupClickListeners();


    }
    /**
     * Looks up every view the screen uses; every other method reads these fields, so this runs
     * first.
     */
    public void findViews() {

        headerLayout = (RelativeLayout) findViewById(R.id.header);
        titleText = (TextView) findViewById(R.id.txtTitleText);
        eraseHeaderLayout = (LinearLayout) findViewById(R.id.lnvEraseHeader);
        offsetCountText = (TextView) findViewById(R.id.txtOffsetCount);
        smoothCountText = (TextView) findViewById(R.id.txtSmoothCount);
        offsetSeekBar =  findViewById(R.id.sb_Offset);
        backButtonLayout = (LinearLayout) findViewById(R.id.imgBack);
        doneButtonLayout = (LinearLayout) findViewById(R.id.imgDone);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        bottomLayout = (LinearLayout) findViewById(R.id.lnvBottomLayout);
        autoEraseLayout = (LinearLayout) findViewById(R.id.lnvAutoErase);
        autoEraseCountText = (TextView) findViewById(R.id.txtAutoEraseCount);
        autoEraseSeekBar =  findViewById(R.id.sb_AutoErasePortion);
        eraseLayout = (LinearLayout) findViewById(R.id.lnvErase);
        eraseSizeCountText = (TextView) findViewById(R.id.txtEraseSizeCount);
        eraseSizeSeekBar =  findViewById(R.id.sbEraseSize);
        smoothSeekBar =  findViewById(R.id.sb_Smooth);
        undoButton = (ImageView) findViewById(R.id.imgundo);
        redoButton = (ImageView) findViewById(R.id.imgredo);
        resetButton = (ImageView) findViewById(R.id.imgreset);
        tabLayout =  findViewById(R.id.simpleTabLayout);
        eraseSizeMessageText = (TextView) findViewById(R.id.txtEraseSizeMessage);

        // Undo and redo start disabled and dimmed to 0.3 alpha because no edit exists yet;
        // updateUndoButton and updateRedoButton change them later.
        undoButton.setEnabled(false);
        undoButton.setAlpha(0.3f);
        redoButton.setEnabled(false);
        redoButton.setAlpha(0.3f);


    }

    /**
     * Adds four tabs in the order Magic, Erase, Repair, Zoom; the selection switch relies on those
     * positions 0 to 3. It then wires the seek bars and seeds editorView with their starting
     * values. It is called only from setupEditor's runnable, after editorView exists. Any
     * exception inside is printed and swallowed, and resetMagicThreshold still runs afterwards.
     */
    private void setupTabs() {
        try {
            TabLayout.Tab magicTab = tabLayout.newTab();
            magicTab.setText(getResources().getString(R.string.Magic));
            magicTab.setIcon(R.drawable.magic);
            tabLayout.addTab(magicTab);

            TabLayout.Tab eraseTab = tabLayout.newTab();
            eraseTab.setText(getString(R.string.Erase));
            eraseTab.setIcon(R.drawable.erase);
            tabLayout.addTab(eraseTab);
            // Erase is selected before the selection listener is attached, so no listener fires
            // and the mode is set to match directly below.
            eraseTab.select();

            TabLayout.Tab repairTab = tabLayout.newTab();
            repairTab.setText(getString(R.string.Repair));
            repairTab.setIcon(R.drawable.repir);
            tabLayout.addTab(repairTab);

            TabLayout.Tab zoomTab = tabLayout.newTab();
            zoomTab.setText(getString(R.string.Zoom));
            zoomTab.setIcon(R.drawable.zoom);
            tabLayout.addTab(zoomTab);
            // Mode 0 is the erase mode, the same value the offset listener checks; it replaces the
            // MODE_MAGIC set in setupEditor.
            editorView.setMode(0);
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Case numbers are tab positions, so reordering the addTab calls changes which
                    // mode each tab selects.
                    switch (tab.getPosition()) {
                        case 0:
                            editorView.setMode(EraseView.MODE_MAGIC);
                            // The mode is set first, so if the slider was not already at 0, the
                            // reset fires the auto-erase listener in magic mode and reapplies
                            // magic erase at threshold 0.
                            resetMagicThreshold();
                            titleText.setVisibility(View.VISIBLE);
                            titleText.setText("Select Color You Want Erase");
                            eraseHeaderLayout.setVisibility(View.GONE);
                            autoEraseLayout.setVisibility(View.VISIBLE);
                            eraseLayout.setVisibility(View.GONE);
                            break;
                        case 1:
                            editorView.setMode(0);
                            titleText.setVisibility(View.GONE);
                            eraseHeaderLayout.setVisibility(View.VISIBLE);
                            autoEraseLayout.setVisibility(View.GONE);
                            eraseLayout.setVisibility(View.VISIBLE);
                            eraseSizeMessageText.setText("Eraser Brush Size :");
                            break;
                        case 2:
                            editorView.setMode(EraseView.MODE_REPAIR);
                            titleText.setVisibility(View.GONE);
                            eraseHeaderLayout.setVisibility(View.VISIBLE);
                            autoEraseLayout.setVisibility(View.GONE);
                            eraseLayout.setVisibility(View.VISIBLE);
                            eraseSizeMessageText.setText("Repair Brush Size :");
                            break;
                        case 3:
                            editorView.setMode(EraseView.MODE_ZOOM);
                            titleText.setVisibility(View.VISIBLE);
                            eraseHeaderLayout.setVisibility(View.GONE);
                            autoEraseLayout.setVisibility(View.GONE);
                            eraseLayout.setVisibility(View.VISIBLE);
                            titleText.setVisibility(View.VISIBLE);
                            titleText.setText("Zoom & Move");
                            break;
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The label shows progress / 4 padded to two digits, so progress 20 reads
                    // "05"; the editor gets the raw progress.
                    offsetCountText.setText(String.format("%02d", progress / 4));
                    // Offset changes reach the editor only in erase (mode 0) or repair mode; in
                    // the other modes only the label changes.
                    if (editorView.getMode() == 0 || EraseView.MODE_REPAIR == editorView.getMode()) {
                        editorView.setCircleSpace(progress);
                        Log.e("OFFSET", progress + "");
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            eraseSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The label is half the progress, e.g. 50 shows "25", while setEraseOffset
                    // receives the full value.
                    eraseSizeCountText.setText(String.format("%02d", progress / 2));
                    editorView.setEraseOffset(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            smoothSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The label is halved the same way: progress 5 shows "02", and the editor gets
                    // 5.
                    smoothCountText.setText(String.format("%02d", progress / 2));
                    editorView.setEraseSmooth(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            autoEraseSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // This label shows the raw threshold with no scaling.
                    autoEraseCountText.setText(String.format("%02d", seekBar.getProgress()));
                    // Each slider move stores the threshold and at once reapplies magic erase or
                    // magic repair, depending on the current mode, then redraws. In other modes
                    // only the threshold is stored before the redraw.
                    editorView.setMagicThreshold(seekBar.getProgress());
                    if (editorView.getMode() == EraseView.MODE_MAGIC) {
                        editorView.applyMagicErase();
                    } else if (editorView.getMode() == EraseView.MODE_MAGIC_REPAIR) {
                        editorView.applyMagicRepair();
                    }
                    editorView.refreshCanvas();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            onEditorUpdated();
            // setProgress notifies the listener only when the value changes, so the editor values
            // and labels are also set directly below in case the bars already held these values.
            eraseSizeSeekBar.setProgress(50);
            smoothSeekBar.setProgress(5);
            editorView.setEraseOffset(eraseSizeSeekBar.getProgress());
            editorView.setEraseSmooth(smoothSeekBar.getProgress());
            eraseSizeCountText.setText("" + (eraseSizeSeekBar.getProgress() / 2));
            Log.e("TAG", "sb_offset:==>" + offsetSeekBar.getProgress() / 2);
            // The offset bar keeps its layout-defined progress. Its value goes to the editor
            // whatever the mode, replacing the circle space of 20 set in setupEditor.
            editorView.setCircleSpace(offsetSeekBar.getProgress());
            offsetCountText.setText("" + offsetSeekBar.getProgress() / 4);
            smoothCountText.setText("" + (smoothSeekBar.getProgress() / 2));

            // Tinting casts each bar's progress drawable to LayerDrawable; a failure here is
            // caught by the surrounding catch.
            setSeekBarColors(smoothSeekBar, getResources().getColor(R.color.seekColor), Color.WHITE, Color.WHITE);
            setSeekBarColors(offsetSeekBar, getResources().getColor(R.color.seekColor), Color.WHITE, Color.WHITE);
            setSeekBarColors(eraseSizeSeekBar, getResources().getColor(R.color.seekColor), Color.WHITE, Color.WHITE);
            setSeekBarColors(autoEraseSeekBar, getResources().getColor(R.color.seekColor), Color.WHITE, Color.WHITE);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even after a swallowed exception, so editorView and autoEraseSeekBar must already
        // be set.
        resetMagicThreshold();
    }

    /**
     * Delays loading until mainLayout has been measured, because the canvas height comes from its
     * measured height. The listener removes itself on its first call, so loading happens once.
     */
    private void waitForLayout() {
        ViewTreeObserver viewTreeObserver = mainLayout.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // On API levels below JELLY_BEAN the body is skipped, so no image is loaded
                    // and the listener stays registered.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Read here, after measurement; before the first layout pass it would be
                        // 0.
                        screenHeight = mainLayout.getMeasuredHeight();
                        Log.e("TAG","relative height view tree:==>"+screenHeight);
                        Log.e("TAG", "isAlive baaar");
                        // A "cropfile" extra names a directory that holds profile.png. Without it,
                        // the same file name is read from the app's private "imageDir" directory,
                        // and the crop stays when that file is missing. With no image the screen closes.
                        if (getIntent().hasExtra("cropfile")) {
                            // try-with-resources closes the stream whether decoding succeeds or
                            // throws.
                            try (FileInputStream in = new FileInputStream(new File(getIntent().getStringExtra("cropfile"), "profile.png"))) {
                                // decodeStream returns null for data it cannot decode, and the
                                // null check below treats that like a read failure.
                                sourceBitmap = BitmapFactory.decodeStream(in);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // Cleared on a read failure so the screen closes rather than
                                // keeping the shared bitmap.
                                sourceBitmap = null;
                            }
                            if (sourceBitmap == null) {
                                Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_SHORT).show();
                                // The return keeps setupEditor from running with a null bitmap
                                // after finish has been requested.
                                finish();
                                return;
                            }
                            Log.e("TAG", "bitmap height:===>" + sourceBitmap.getHeight());
                            Log.e("TAG", "bitmap width:===>" + sourceBitmap.getWidth());
                            setupEditor();
                        }else{
                            // getDir creates the private directory if it does not exist yet.
                            try (FileInputStream in = new FileInputStream(new File(new ContextWrapper(getApplicationContext()).getDir("imageDir", MODE_PRIVATE), "profile.png"))) {
                                sourceBitmap = BitmapFactory.decodeStream(in);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (sourceBitmap == null) {
                                Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_SHORT).show();
                                finish();
                                return;
                            }
                            setupEditor();
                        }
                    }
                }
            });
        }
    }

    /**
     * Attaches the done, back, undo, redo and reset handlers. They dereference editorView and
     * interstitialAd, so they assume setup and the first ad load have already happened.
     */
    public void setupClickListeners() {
        doneButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edited bitmap is published through SharedImageState, and both flags are
                // cleared for this new result.
                SharedImageState.currentBitmap = editorView.getResultBitmap();
                SharedImageState.colorsApplied = false;
                SharedImageState.imageSaved = false;
                startActivity(new Intent(ImageEditorActivity1.this, ColorsView.class));
                // Finishing removes this editor from the back stack, so leaving ColorsView does
                // not return here.
                finish();
            }
        });

        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports cancellation to any caller that started this screen for a result.
                setResult(RESULT_CANCELED);
                finish();
            }
        });


        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAG","onClickUndo");
                // With an ad ready, the undo waits until the ad is closed; otherwise it runs at
                // once. Either path ends by refreshing both buttons.
                if(interstitialAd.isLoaded()){
                    interstitialAd.setAdListener(new AdCallback() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // interstitialAd is replaced by a freshly loading instance before the
                            // undo runs.
                            loadUndoAd();
                            editorView.undo();
                            if (editorView.canUndo()) {
                                Log.e("TAG", "if");
                                undoButton.setEnabled(true);
                                undoButton.setAlpha(1.0f);
                            } else {
                                Log.e("TAG", "else");
                                undoButton.setEnabled(false);
                                undoButton.setAlpha(0.3f);
                            }
                            updateUndoButton();
                            updateRedoButton();
                        }
                    });
                    // The close listener is set before show, so it is in place when the ad
                    // appears.
                    interstitialAd.show();
                }else{
                    editorView.undo();
                    if (editorView.canUndo()) {
                        Log.e("TAG", "if");
                        undoButton.setEnabled(true);
                        undoButton.setAlpha(1.0f);
                    } else {
                        Log.e("TAG", "else");
                        undoButton.setEnabled(false);
                        undoButton.setAlpha(0.3f);
                    }
                    updateUndoButton();
                    updateRedoButton();
                }

            }
        });

        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAG","onClickRedo");
                // Redo is gated the same way; closing the ad reloads the slot with the redo ad
                // unit before redoing.
                if(interstitialAd.isLoaded()){
                    interstitialAd.setAdListener(new AdCallback() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // Replaces the shared ad with one from a different ad unit, which the
                            // next undo or reset will also use.
                            loadRedoAd();
                            editorView.redo();
                            updateUndoButton();
                            updateRedoButton();
                        }
                    });
                    interstitialAd.show();
                }else{
                    editorView.redo();
                    updateUndoButton();
                    updateRedoButton();
                }

            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAG","onClickRedo");
                // Reset is gated the same way, and afterwards both buttons are refreshed from the
                // editor's undo and redo state.
                if(interstitialAd.isLoaded()){
                    interstitialAd.setAdListener(new AdCallback() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadResetAd();
                            editorView.resetImage();
                            updateUndoButton();
                            updateRedoButton();
                        }
                    });
                    interstitialAd.show();
                }else{
                    editorView.resetImage();
                    updateUndoButton();
                    updateRedoButton();
                }
            }
        });
    }

    /**
     * Tints the progress layer with progressColor, the secondary progress layer and the thumb with
     * thumbColor, and the background layer with bgColor. SRC_ATOP keeps each drawable's own shape
     * and alpha. The progress drawable must be a LayerDrawable with all three standard layer ids,
     * or a null layer throws. getThumb needs API 16, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setSeekBarColors(SeekBar seekBar, int progressColor, int thumbColor, int bgColor) {
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
        LayerDrawable layerDrawable = (LayerDrawable) seekBar.getProgressDrawable();
        Drawable progress = layerDrawable.findDrawableByLayerId(android.R.id.progress);
        Drawable progressSecond = layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
        Drawable background = layerDrawable.findDrawableByLayerId(android.R.id.background);
        Drawable thumb = seekBar.getThumb();

        progress.setColorFilter(progressColor, mode);
        progressSecond.setColorFilter(thumbColor, mode);
        background.setColorFilter(bgColor, mode);
        thumb.setColorFilter(thumbColor, mode);

        // The tinted drawables are written back into the same layer slots they came from.
        layerDrawable.setDrawableByLayerId(android.R.id.progress, progress);
        layerDrawable.setDrawableByLayerId(android.R.id.secondaryProgress, progressSecond);
        layerDrawable.setDrawableByLayerId(android.R.id.background, background);

    }

    /**
     * Computes bar heights from density, then posts the sizing and view creation to mainLayout.
     * setupTabs is called only at the end of that runnable, once editorView exists.
     */
    private void setupEditor() {
        density = this.getResources().getDisplayMetrics().density;
        bottomBarHeight = (int) (110 * density);
        toolbarHeight = (int) (60 * density);
        Log.e("TAG", "bottom bar height:==>" + bottomLayout.getLayoutParams().height);
        // post queues the work on the UI thread, so the view is added after the layout callback
        // has returned rather than during it.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {

                int imageHeight;
                int fitHeight;

                canvasWidth = getResources().getDisplayMetrics().widthPixels;
                canvasHeight = screenHeight;

                imageHeight = screenHeight;

                // Height the bitmap would have at full screen width with its ratio kept, using
                // integer division; 500x250 on a 1080-wide screen gives 540.
                fitHeight = ScreenUtils.getScreenWidth() * sourceBitmap.getHeight() / sourceBitmap.getWidth();

                // The image fits to width when that height fits the canvas, otherwise to canvas
                // height. With a 1600 canvas, 500x250 gets 540, while 250x500 would need 2160 and
                // so stays 1600.
                if (fitHeight <= canvasHeight) {
                    imageHeight = fitHeight;
                }

                // The fitted height is stored in SharedImageState, and the lines below read it
                // back from there.
                SharedImageState.imageHeight = imageHeight;

                // The width follows from the chosen height with the ratio kept, rounded up: 540
                // for 500x250 gives 1080, and 1600 for 250x500 gives 800.
                bitmapWidth = (int) Math.ceil((float) SharedImageState.imageHeight * sourceBitmap.getWidth() / sourceBitmap.getHeight());
                // Scaled without filtering, to exactly the size passed to EraseView.
                sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, bitmapWidth, SharedImageState.imageHeight, false);
                editorView = new EraseView(ImageEditorActivity1.this, sourceBitmap, bitmapWidth, SharedImageState.imageHeight, canvasWidth, canvasHeight);

                // The view fills the whole canvas area and is centered; the scaled bitmap's size
                // is passed to it separately.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);

                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                editorView.setLayoutParams(layoutParams);
                mainLayout.addView(editorView);
                // Starts in magic mode with circle space 20; setupTabs then replaces both.
                editorView.setMode(EraseView.MODE_MAGIC);
                editorView.setCircleSpace(20);
                setupTabs();
            }
        });

    }

    /**
     * Empty hook, called once from setupTabs.
     */
    public void onEditorUpdated() {
    }

    /**
     * Enables undo at full opacity when the editor can undo, otherwise disables it and dims it to
     * 0.3; needs editorView.
     */
    public void updateUndoButton() {
        if (editorView.canUndo()) {
            Log.e("TAG", "updateUndoButton if");
            undoButton.setEnabled(true);
            undoButton.setAlpha(1.0f);
        } else {
            Log.e("TAG", "updateUndoButton else");
            undoButton.setEnabled(false);
            undoButton.setAlpha(0.3f);
        }
    }

    /**
     * Enables redo at full opacity when the editor can redo, otherwise disables it and dims it to
     * 0.3.
     */
    public void updateRedoButton() {
        if (editorView.canRedo()) {
            Log.e("TAG", "updateRedoButton if");
            redoButton.setEnabled(true);
            redoButton.setAlpha(1.0f);
        } else {
            Log.e("TAG", "updateRedoButton else");
            redoButton.setEnabled(false);
            redoButton.setAlpha(0.3f);
        }
    }

   /**
    * Puts the slider and the editor threshold at 0; setProgress fires the auto-erase listener only
    * if the value changed.
    */
   public void resetMagicThreshold() {
        autoEraseSeekBar.setProgress(0);
        editorView.setMagicThreshold(0);
    }

    /**
     * Creates a fresh ad object and starts loading it; until isLoaded reports true, taps act at
     * once with no ad.
     */
    private void loadUndoAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.AdRequestBuilder().build();
        interstitialAd.loadAd(adRequest);
    }
    /**
     * Same as loadUndoAd but with the redo ad unit string.
     */
    private void loadRedoAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen1));
        AdRequest adRequest = new AdRequest.AdRequestBuilder().build();
        interstitialAd.loadAd(adRequest);
    }
    /**
     * Same as loadUndoAd but with the reset ad unit string.
     */
    private void loadResetAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen2));
        AdRequest adRequest = new AdRequest.AdRequestBuilder().build();
        interstitialAd.loadAd(adRequest);
    }

}
