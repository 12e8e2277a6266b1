/*
 * Photo editing Activity: it shows SharedImageState.currentBitmap in backImage, lays image
 * stickers and text stickers over it, and can show a picked camera or gallery picture in
 * effectImage. The four gesture detectors fed by backImage's touch listener only update the fields
 * imageScale, rotationDegrees, centerX, centerY and alpha. The listener then rebuilds
 * imageTransform from those fields on each event. Stickers are added to backImage's parent,
 * tracked in the static stickerViews list, and at most one sticker of each kind is in edit state.
 * Most buttons either show interstitialAd and do their work when it closes, or do the work at once
 * when no ad is loaded. Saving renders saveArea's drawing cache to a JPEG, and panelState together
 * with view visibility decides how the bottom panels toggle.
 */
package com.galdatia.nature.photoeditor;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.StorageConfig;
import unnamed.SharedImageState;
import unnamed.EffectManager;
import unnamed.MoveGestureDetector;
import unnamed.RotateGestureDetector;
import unnamed.DragDetector;
import unnamed.StickerAdapter;
import unnamed.EffectListenerHost;
import unnamed.TextEditDialog;
import unnamed.TextSticker;
import unnamed.ResourceHelper;
import unnamed.PermissionHelper;
import unnamed.StickerView;
import unnamed.AdCallback;
import unnamed.AdRequest;
import unnamed.InterstitialAd;

/**
 * Editor screen. Pinch, rotate and move gestures transform the photo;
 * stickers and text can be placed on top of it.
 */
public class ColorsView extends Activity implements View.OnClickListener, View.OnTouchListener {

    public static int currentStickerIndex = -1;
    public static int lastStickerIndex = -1;

    public static int defaultAlpha = 100;
    /**
     * Static, so other classes can reach the effect layer. onCreate reassigns it to the view in
     * the current layout, and both onActivityResult and the none button write bitmaps into it.
     */
    public static ImageView effectImage;
    final Context context = this;
    public static int defaultBorderWidth = 30;
    /**
     * Display size in pixels. It is filled in onCreate and again in onActivityResult. onCreate
     * offsets imageMatrix with it, and onActivityResult only rotates camera photos when the screen
     * is at least 720 by 1280.
     */
    static int screenHeight, screenWidth;
    /**
     * Typeface loaded from the assets folder during onCreate and kept static so other classes can
     * read it.
     */
    public static Typeface titleFont;
    HorizontalScrollView topStickerScroll;
    LinearLayout menuLayout;
    HorizontalScrollView stickerMenu;
    RecyclerView recyclerView;
    /**
     * Scroll target last computed in btm_onclick so the tapped category button ends up centered in
     * stickerMenu.
     */
    int scrollOffset;
    Intent bgIntent;
    /**
     * Replaced by each of the three loaders. A click handler reads whichever instance is current
     * at click time, and every close callback starts a new load, so the next click finds a fresh
     * instance.
     */
    InterstitialAd interstitialAd;
    private static String tagPrefix;
    /**
     * Gives each thread its own Integer counter, starting at 0 through defaultCount when a thread
     * first reads it.
     */
    public static final ThreadLocal<Integer> threadCounter = new ThreadLocal<Integer>() {
        @Override
        protected Integer initialValue() {
            return defaultCount();
        }

        protected Integer defaultCount() {
            return 0;
        }
    };
    private static String fileNameSuffix;
    private static boolean isFirstRun = false;
    private int imageWidth;
    private static int toolbarPadding;
    private int imageHeight;
    private ResourceHelper resourceHelper;
    /**
     * Static list of the sticker and text sticker views in stacking order, with the last entry on
     * top. onMoveToFront moves an entry to the end and onDelete removes it. Each onCreate replaces
     * it with an empty list.
     */
    public static ArrayList<View> stickerViews;

    /**
     * Absolute path of the last JPEG written by saveImage. It stays empty until a save completes.
     */
    private String savedPath = "";
    /**
     * Set just before a picker is launched. onActivityResult never rotates a gallery image,
     * because camera and gallery results share request code 1 and this flag is the only thing that
     * tells them apart.
     */
    private boolean isGallery = false;
    /**
     * Becomes true only after saveImage has written and closed the file. onBackPressed then
     * finishes without asking, while the no buttons of the exit dialogs set it back to false.
     */
    boolean isSaved = false;
    private int bgSessionId;
    private Animation zoomAnimation;
    /**
     * Picture currently shown in effectImage: either the rotated and scaled result from
     * onActivityResult, or the decoded none drawable.
     */
    private Bitmap selectedBitmap;

    private int imageIntrinsicHeight;

    private int imageIntrinsicWidth;
    /**
     * Rebuilt in each onActivityResult. It holds either a 90 degree rotation or no rotation at
     * all, and is applied when the picked bitmap is copied.
     */
    private Matrix rotationMatrix;
    private EffectManager effectManager;

    /**
     * Bitmap returned by saveArea's drawing cache during saveImage. It belongs to the view's cache
     * and is not a separate copy.
     */
    private Bitmap cachedBitmap;

    private LayoutInflater inflater;
    private RelativeLayout saveArea;
    private ImageView backImage;
    /**
     * backImage's parent. Stickers are added here so they are drawn over the photo, and onDelete
     * removes them from backImage's parent, which is this same group.
     */
    private ViewGroup canvasParent;
    /**
     * Reference to currentBitmap taken in onCreate. Flipping the photo replaces the view's bitmap
     * but leaves this field pointing to the unflipped one.
     */
    private Bitmap savedBitmap;
    private ImageView shareButton;
    private ImageView cameraButton,bgButton, saveButton;
    private ImageView galleryButton;
    private ImageView girlButton,glassButton,beardButton,loveButton,crownButton,funStickerButton,
    hairButton,hatButton,carnivalButton,wHatButton;

    private RelativeLayout drawArea;
    private TextSticker textSticker;
    private TextEditDialog textEditDialog;

    private StickerView stickerView;


    EffectListenerHost.EffectListener effectListenerA = new EffectListenerHost.EffectListener() {

    };
    EffectListenerHost.EffectListener effectListenerB = new EffectListenerHost.EffectListener() {

    };

    private StickerAdapter stickerAdapter;

    /**
     * All four detectors receive every event from backImage's touch listener. Their handlers
     * change the fields, not the view.
     */
    private ScaleGestureDetector scaleDetector;
    private RotateGestureDetector rotateDetector;
    private MoveGestureDetector moveDetector;
    private DragDetector dragDetector;

    /**
     * Adjusted by DragHandler and kept within 0 to 255. It starts fully opaque.
     */
    private int alpha = 255;
    private Dialog stickerDialog;
    private String stickerTitle;
    private RelativeLayout stickerPanel;
    private RelativeLayout optionsPanel;
    LinearLayout bottomLayout;
    private ImageView mainImage;
    private ActionBar.LayoutParams actionBarParams;
    private ImageView noneButton,fontButton, moreButton, homeButton;
    private ImageView bgStickerButton;

    PointF lastTouch = new PointF();
    private float rotationAngle = 0;

    private PointF firstTouch = new PointF();
    private PointF secondTouch = new PointF();
    private boolean isMoving = false;
    private boolean isScaling = false;
    private float zoomFactor = 1.0f;
    private float[] matrixValues = null;
    private float initialRotation = 0;


    AlertDialog.Builder exitDialogBuilder;


    /**
     * Drawable ids for each sticker category. btm_onclick passes one array to showStickerDialog,
     * and StickerAdapter maps grid positions back to these ids.
     */
    int[] crownIds = {R.drawable.crown1, R.drawable.crown2, R.drawable.crown3,
            R.drawable.crown4, R.drawable.crown5, R.drawable.crown6,
            R.drawable.crown7, R.drawable.crown8, R.drawable.crown9,
            R.drawable.crown10};

    private float bottomOffset = 0;

    int[] glassIds = {R.drawable.glass1, R.drawable.glass2, R.drawable.glass3,
            R.drawable.glass4, R.drawable.glass5, R.drawable.glass6};

    private View inflatedView = null;
    private float stickerScaleFactor = 1.0f;
    private int stickerLeft;
    private int stickerRight;

    int[] loveIds = {R.drawable.love1, R.drawable.love2, R.drawable.love3,
            R.drawable.love4, R.drawable.love5, R.drawable.love6,
            R.drawable.love7, R.drawable.love8, R.drawable.love9,
            R.drawable.love10};

    int[] beardIds = {R.drawable.beard1, R.drawable.beard2, R.drawable.beard3,
            R.drawable.beard4, R.drawable.beard5};

    int[] hairIds = {R.drawable.hair1, R.drawable.hair2, R.drawable.hair3,
            R.drawable.hair4, R.drawable.hair5};

    int[] hatIds = {R.drawable.hat1, R.drawable.hat2, R.drawable.hat3,
            R.drawable.hat4, R.drawable.hat5};

    int[] girlIds = {R.drawable.girl1, R.drawable.girl2, R.drawable.girl3, R.drawable.girl4,
            R.drawable.girl5, R.drawable.girl6, R.drawable.girl7, R.drawable.girl8, R.drawable.girl9,
             R.drawable.girl10, R.drawable.girl11, R.drawable.girl12,
     R.drawable.girl13, R.drawable.girl14, R.drawable.girl15, R.drawable.girl16, R.drawable.girl17,
             R.drawable.girl18, R.drawable.girl19, R.drawable.girl20, R.drawable.girl21,
             R.drawable.girl22, R.drawable.girl23, R.drawable.girl24, R.drawable.girl25,
             R.drawable.girl26, R.drawable.girl27, R.drawable.girl28, R.drawable.girl29,
             R.drawable.girl30};

    int[] wHatIds = {R.drawable.w_hat1, R.drawable.w_hat2, R.drawable.w_hat3, R.drawable.w_hat4,
            R.drawable.w_hat5, R.drawable.w_hat6};

    /**
     * Translated once in onCreate so that its origin sits one third of the bitmap's size up and
     * left of the screen center. For example, a 900 by 1200 bitmap on a 1080 by 1920 screen gives
     * a translation of (540 - 300, 960 - 400) = (240, 560).
     */
    private Matrix imageMatrix = new Matrix();
    private int matrixMode = 1;
    private Matrix tempMatrix = new Matrix();

    int[] funStickerIds = {R.drawable.str1, R.drawable.str2, R.drawable.str3, R.drawable.str4,
            R.drawable.str5, R.drawable.str6, R.drawable.str7, R.drawable.str8, R.drawable.str9,
            R.drawable.str10, R.drawable.str11, R.drawable.str12, R.drawable.str13, R.drawable.str14,
            R.drawable.str15, R.drawable.str16, R.drawable.str17, R.drawable.str18, R.drawable.str19,
            R.drawable.str20, R.drawable.str21, R.drawable.str22, R.drawable.str23, R.drawable.str24,
            R.drawable.str25, R.drawable.str26, R.drawable.str27, R.drawable.str28, R.drawable.str29,
            R.drawable.str30
    };
    int[] carnivalIds = {
            R.drawable.carnival1,R.drawable.carnival2,R.drawable.carnival3,R.drawable.carnival4,
            R.drawable.carnival5
    };

    /**
     * Screen point where the photo's center is placed. onCreate starts it at width / 2.3 and
     * height / 2, and MoveHandler shifts it by each drag delta.
     */
    private float centerX=0, centerY=0;
    /**
     * Recomputed from scratch on each touch in this order: scale, then rotation about the scaled
     * center, then translation. The order keeps the rotation pivot independent of the photo's
     * position.
     */
    private Matrix imageTransform = new Matrix();
    /**
     * Sum of the negated rotation deltas reported by RotationHandler, in degrees.
     */
    private float rotationDegrees = 0;
    /**
     * Zoom of the photo. ScaleHandler multiplies it by each pinch step and clamps it to between
     * 0.1 and 10.
     */
    private float imageScale = 1;

    /**
     * 0 when the sticker and background panels are closed, 1 when either is open. moreButton and
     * bgs_onclick combine it with view visibility to decide between opening, switching and
     * closing.
     */
    private int panelState=0;
    private Toast toast = null;



    /**
     * Builds the whole screen: window setup, display metrics, the first ad load, view binding,
     * photo placement, the gesture detectors and every button handler.
     * SharedImageState.currentBitmap must be non-null here, because its size and image are read
     * without a check. pendingBitmap, when set, is shown in effectImage and then cleared at the
     * end.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features and flags go before setContentView, because requestWindowFeature throws
        // once content has been set.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // Platform status bar height in pixels, or 0 when the dimension is not defined.
        statusBarHeight = getStatusBarHeight();
        // check screen dimensions


        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        Log.d("mBenzwidth" + screenWidth, "mBenzwidth " + screenWidth);

        Display display = getWindowManager().getDefaultDisplay();

        // Places the photo's starting center left of the screen middle. For example, on a 1080 by
        // 1920 display centerX is 1080 / 2.3, about 469.6, and centerY is 960.
        centerX = display.getWidth() / 2.3F;
        centerY = display.getHeight() / 2.0F;
        setContentView(R.layout.start);


        // Must run before any click handler fires, because every handler calls isLoaded on
        // interstitialAd without a null check.
        loadInterstitialAd();

        // Converts 50 dp to pixels. For example, at a density of 3.0 the result is 150.
        buttonSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        effectManager = new EffectManager(getApplicationContext());
        resourceHelper = new ResourceHelper(getResources());

        // ImageView Control
        effectImage = (ImageView) findViewById(R.id.iv_effect_img);


// Retrieve and set the working bitmap
        if (SharedImageState.pendingBitmap != null) {
            // Puts the pending bitmap into effectImage through a BitmapDrawable built with this
            // Activity's resources.
            setEffectBitmap(SharedImageState.pendingBitmap);
        }

        // Offset applied from currentBitmap's size. This is one of the reads that requires
        // currentBitmap to be set before the screen opens.
        imageMatrix
                .postTranslate((screenWidth / 2) - SharedImageState.currentBitmap.getWidth() / 3,
                        (screenHeight / 2) - (SharedImageState.currentBitmap.getHeight() / 3));

        bottomLayout = (LinearLayout) findViewById(R.id.linBottom1);


        exitDialogBuilder = new AlertDialog.Builder(this);

        saveArea = (RelativeLayout) findViewById(R.id.rlsave);
        optionsPanel = (RelativeLayout) findViewById(R.id.rlsave2);
        optionsPanel.setVisibility(View.INVISIBLE);
        backImage = (ImageView) findViewById(R.id.iv_back_img);
        // The parent is taken after the layout is inflated. All later sticker additions and
        // removals go through this group.
        canvasParent = (ViewGroup) backImage.getParent();
        saveButton = (ImageView) findViewById(R.id.ivsave);
        noneButton = (ImageView) findViewById(R.id.ivNone);
        galleryButton = (ImageView) findViewById(R.id.ivGallery);
        cameraButton = (ImageView) findViewById(R.id.ivCam);
        shareButton = (ImageView) findViewById(R.id.ivshare);
        homeButton = (ImageView) findViewById(R.id.ivHome);


        fontButton = (ImageView) findViewById(R.id.textfont);


        stickerPanel = (RelativeLayout) findViewById(R.id.rlsave1);
        stickerViews = new ArrayList<View>();
        drawArea = (RelativeLayout) findViewById(R.id.relAllDraw);


// Retrieve and set the working bitmap
        backImage.setImageBitmap(SharedImageState.currentBitmap);
        savedBitmap = SharedImageState.currentBitmap;

        mainImage = backImage;
        // Clears any rotation about the Y axis the view might carry from its layout.
        mainImage.setRotationY(0);


        // The intrinsic size of the displayed drawable is the base for every later scale and
        // center calculation in the touch listener.
        Drawable d = backImage.getDrawable();
        imageIntrinsicHeight = d.getIntrinsicHeight();
        imageIntrinsicWidth = d.getIntrinsicWidth();

        //scale to fit the object into our view
        float imageScaledWidth = (imageIntrinsicWidth * imageScale) / 2;
        // Half of the scaled size. With an 800 by 600 drawable at scale 1 this is 400 and 300, so
        // translating by (centerX - 400, centerY - 300) puts the drawable's center on (centerX,
        // centerY).
        float imageScaledHeight = (imageIntrinsicHeight * imageScale) / 2;

        //first scale, since rotation could change scaled image width and height
        imageTransform.postScale(imageScale, imageScale);

        //translate the photo to its center
        imageTransform.postTranslate(centerX - (imageScaledWidth),
                centerY - (imageScaledHeight));

        backImage.setImageMatrix(imageTransform);


        scaleDetector = new ScaleGestureDetector(getApplicationContext(),
                new ScaleHandler());
        rotateDetector = new RotateGestureDetector(getApplicationContext(),
                new RotationHandler());
        moveDetector = new MoveGestureDetector(getApplicationContext(),
                new MoveHandler());
        dragDetector = new DragDetector(getApplicationContext(),
                new DragHandler());


        textEditDialog = new TextEditDialog(this);
        // Called with a TextSticker view and the entered text. An empty entry is replaced with a
        // default word, and the dialog's current color, typeface and size are copied onto the
        // sticker.
        textEditDialog.setStyler(new TextEditDialog.Styler() {
            @Override
            public void applyStyle(View view, String text) {

                // The empty check reads TextEditDialog.getText(), while the non-empty branch uses
                // the text argument.
                if (TextEditDialog.getText().equals("")) {

                    ((TextSticker) view).setText("Welcome");
                } else {

                    ((TextSticker) view).setText(text);
                }

                int textColor = TextEditDialog.getTextColor();
                Typeface textFont = TextEditDialog.getTypeface();
                float textSize = TextEditDialog.getTextSize();
                ((TextSticker) view).setTextcolor(textColor);
                ((TextSticker) view).setTextFont(textFont);
                ((TextSticker) view).setTextSize(textSize);

            }
        });


        // Every touch on the photo first takes both current stickers out of edit state. It then
        // feeds all four detectors and rebuilds the matrix from the fields they updated. Returning
        // true consumes the event, so the later moves of the same gesture keep arriving here.
        backImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (textSticker != null) {
                    textSticker.setInEdit(false);
                }
                if (stickerView != null) {
                    stickerView.setInEdit(false);
                }

                scaleDetector.onTouchEvent(event);
                rotateDetector.onTouchEvent(event);
                moveDetector.onTouchEvent(event);
                dragDetector.onTouchEvent(event);

                //scale to fit the object into our view
                float imageScaledWidth = (imageIntrinsicWidth * imageScale) / 2;
                float imageScaledHeight = (imageIntrinsicHeight * imageScale) / 2;

                // Reset first because the fields already hold the accumulated zoom, angle and
                // position. Post-multiplying onto the old matrix would apply them twice.
                imageTransform.reset();

                //first scale, since rotation could change scaled image width and height
                imageTransform.postScale(imageScale, imageScale);

                //rotate around image center
                imageTransform.postRotate(rotationDegrees, imageScaledWidth,
                        imageScaledHeight);

                //translate the photo to its center
                imageTransform.postTranslate(centerX - (imageScaledWidth),
                        centerY - (imageScaledHeight));

                backImage.setImageMatrix(imageTransform);

                return true;
            }
        });


        // Category buttons. btm_onclick reads their left edge and width to center the tapped one
        // in stickerMenu.
        funStickerButton = (ImageView) findViewById(R.id.sticker1);
        crownButton = (ImageView) findViewById(R.id.sticker2);
        glassButton = (ImageView) findViewById(R.id.sticker3);
        loveButton = (ImageView) findViewById(R.id.sticker4);
        beardButton = (ImageView) findViewById(R.id.sticker5);
        hairButton = (ImageView) findViewById(R.id.sticker6);
        hatButton = (ImageView) findViewById(R.id.sticker7);
        wHatButton = (ImageView) findViewById(R.id.sticker9);
        carnivalButton = (ImageView) findViewById(R.id.sticker10);
        girlButton=(ImageView) findViewById(R.id. sticker18);
        // Uses the same id as stickerScroll further down, so both fields refer to the same view.
        topStickerScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
        topStickerScroll.setVisibility(View.INVISIBLE);


        titleFont = Typeface.createFromAsset(getAssets(), "fonts/AdventPro-ExtraLight.ttf");

        stickerMenu = (HorizontalScrollView) findViewById(R.id.horizontalMenu);
        bgMenu = (HorizontalScrollView) findViewById(R.id.bghorizontalMenu);
        bgLayout = (LinearLayout) findViewById(R.id.bgslayout);

        menuLayout = (LinearLayout) findViewById(R.id.layout_menu);


        inflater = LayoutInflater.from(getBaseContext());
        actionBarParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
        // Inflates a second copy of the start layout with no parent, so it is not attached to this
        // window.
        inflatedView = inflater.inflate(R.layout.start, null);


        moreButton = (ImageView) findViewById(R.id.ivmore);

        stickerMenu.setVisibility(View.INVISIBLE);

        stickerPanel.setVisibility(View.INVISIBLE);

        bgButton = (ImageView) findViewById(R.id.ivbgs);
        bgStickerButton = (ImageView) findViewById(R.id.ivbgstickers);


        stickerScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
        stickerScroll.setVisibility(View.INVISIBLE);
        bgLayout.setVisibility(View.INVISIBLE);
        optionsPanel.setVisibility(View.INVISIBLE);

        // Layout has not run yet during onCreate, so these read the scroll view's position before
        // the first layout pass.
        stickerLeft = stickerScroll.getLeft();
        stickerRight = stickerScroll.getRight();


        // Shrinks a view to 90 percent about its center over 150 ms. With three repeats in reverse
        // mode it runs four times (shrink, grow, shrink, grow) and ends at full size.
        zoomAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        zoomAnimation.setDuration(150);
        zoomAnimation.setInterpolator(new LinearInterpolator());
        zoomAnimation.setRepeatCount(3);
        zoomAnimation.setRepeatMode(Animation.REVERSE);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button wired through interstitialAd does its work in one of two places.
                // When interstitialAd.isLoaded() is true, the work runs in onAdClosed() of the
                // AdCallback passed to setAdListener(...), followed by show(). Otherwise it runs
                // directly. Both branches must do the same work.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdCallback() {
                        @Override
                        public void onAdClosed() {
                            // A new ad is requested as soon as this one closes, so the next click
                            // checks a fresh instance.
                            super.onAdClosed();
                            loadInterstitialAd();
                            if (stickerView != null) {
                                stickerView.setInEdit(false);
                            }
                            if (textSticker != null) {
                                textSticker.setInEdit(false);
                            }
                            // The stickers are taken out of edit state before the capture, so they
                            // are rendered without their edit state.
                            saveImage();
                        }
                    });
                    interstitialAd.show();
                } else {
                    if (stickerView != null) {
                        stickerView.setInEdit(false);
                    }
                    if (textSticker != null) {
                        textSticker.setInEdit(false);
                    }
                    saveImage();
                }
            }
        });

        // Closes every panel, resets panelState and deselects both stickers before asking whether
        // to save. ok saves and then restarts SplashActivity, no restarts it without saving, and
        // cancel only dismisses the dialog.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bgButton.setBackgroundResource(0);
                moreButton.setBackgroundResource(0);
                stickerMenu.setVisibility(View.INVISIBLE);
                bgLayout.setVisibility(View.INVISIBLE);
                stickerPanel.setVisibility(View.INVISIBLE);
                stickerScroll.setVisibility(View.INVISIBLE);
                bgMenu.setVisibility(View.INVISIBLE);
                optionsPanel.setVisibility(View.INVISIBLE);
                panelState = 0;

                if (stickerView != null) {
                    stickerView.setInEdit(false);
                }
                if (textSticker != null) {
                    textSticker.setInEdit(false);
                }

                final Dialog dialog = new Dialog(ColorsView.this);

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.exit);

                TextView text = (TextView) dialog.findViewById(R.id.textView);
                text.setText("Do you want to save this Image ?");
                text.setGravity(Gravity.CENTER);

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(true);
                Button no = (Button) dialog.findViewById(R.id.button1);
                Button cancel = (Button) dialog.findViewById(R.id.button2);
                Button ok = (Button) dialog.findViewById(R.id.button);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Navigation continues whether saveImage returns a path or null.
                        saveImage();
                        dialog.cancel();
                        Intent n = new Intent(getApplicationContext(), SplashActivity.class);
                        // CLEAR_TOP removes the activities above an existing SplashActivity in the
                        // task, and NEW_TASK is there because the intent is built from the
                        // application context.
                        n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        n.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(n);
                        finish();
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isSaved = false;

                        dialog.cancel();
                        Intent n = new Intent(getApplicationContext(), SplashActivity.class);
                        n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        n.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(n);
                        finish();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();

                    }
                });
                dialog.show();
            }
        });


        // Adds a new text sticker, either after the ad closes or straight away.
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdCallback() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            addTextSticker();
                        }
                    });
                    interstitialAd.show();
                } else {
                    addTextSticker();
                }
            }
        });

        // Shows or hides optionsPanel and bgMenu together, using optionsPanel's visibility to
        // decide. When an ad was shown, the next one is loaded from the second ad unit.
        bgStickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdCallback() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAdSecondary();
                            if (optionsPanel.getVisibility() == View.INVISIBLE) {
                                optionsPanel.setVisibility(View.VISIBLE);
                                bgMenu.setVisibility(View.VISIBLE);
                            } else {
                                optionsPanel.setVisibility(View.INVISIBLE);
                                bgMenu.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                    interstitialAd.show();
                } else {
                    if (optionsPanel.getVisibility() == View.INVISIBLE) {
                        optionsPanel.setVisibility(View.VISIBLE);
                        bgMenu.setVisibility(View.VISIBLE);
                    } else {
                        optionsPanel.setVisibility(View.INVISIBLE);
                        bgMenu.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // Hides optionsPanel and puts the none drawable into effectImage, as both its image and
        // its background.
        noneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdCallback() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();

                            loadInterstitialAdTertiary();
                            optionsPanel.setVisibility(View.INVISIBLE);
                            selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.none);
                            effectImage.setImageBitmap(selectedBitmap);

                            effectImage.setBackgroundResource(R.drawable.none);
                        }
                    });
                    interstitialAd.show();
                } else {
                    optionsPanel.setVisibility(View.INVISIBLE);
                    selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.none);
                    effectImage.setImageBitmap(selectedBitmap);
                    effectImage.setBackgroundResource(R.drawable.none);
                }

                optionsPanel.setVisibility(View.INVISIBLE);
                selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.none);
                effectImage.setImageBitmap(selectedBitmap);
                effectImage.setBackgroundResource(R.drawable.none);
            }
        });


        // Captures saveArea as it is currently drawn into SharedImageState.image and opens
        // shareView to use it. The drawing cache is only enabled around the capture.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdCallback() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            if (stickerView != null) {
                                stickerView.setInEdit(false);
                            }
                            if (textSticker != null) {
                                textSticker.setInEdit(false);
                            }
                            saveArea.setDrawingCacheEnabled(true);
                            SharedImageState.image = Bitmap.createBitmap(saveArea.getDrawingCache());
                            saveArea.setDrawingCacheEnabled(false);
                            startActivity(new Intent(getApplicationContext(), shareView.class));
                        }
                    });
                    interstitialAd.show();
                } else {
                    if (stickerView != null) {
                        stickerView.setInEdit(false);
                    }
                    if (textSticker != null) {
                        textSticker.setInEdit(false);
                    }
                    saveArea.setDrawingCacheEnabled(true);
                    SharedImageState.image = Bitmap.createBitmap(saveArea.getDrawingCache());
                    saveArea.setDrawingCacheEnabled(false);
                    startActivity(new Intent(getApplicationContext(), shareView.class));
                }
            }
        });

        // Opens, switches to or closes the sticker menu. For example, with panelState 0 and the
        // menu hidden it opens and sets 1. With panelState 1 and the background layout visible it
        // switches to stickers. With panelState 1 and the menu showing it closes everything and
        // returns to 0.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdCallback() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAdSecondary();
                            if (stickerView != null) {
                                stickerView.setInEdit(false);
                            }
                            if (textSticker != null) {
                                textSticker.setInEdit(false);
                            }
                            // Highlights moreButton and clears the highlight on bgButton. The
                            // closing branch clears moreButton's highlight again.
                            moreButton.setBackgroundResource(R.drawable.bgstickers);

                            bgButton.setBackgroundResource(0);

                            if (panelState == 1 && bgLayout.getVisibility() == View.VISIBLE || panelState == 0 && stickerMenu.getVisibility() == View.INVISIBLE) {
                                stickerPanel.setVisibility(View.VISIBLE);
                                stickerMenu.setVisibility(View.VISIBLE);
                                bgLayout.setVisibility(View.INVISIBLE);
                                optionsPanel.setVisibility(View.INVISIBLE);
                                stickerScroll.setVisibility(View.INVISIBLE);
                                panelState = 1;
                            } else {
                                stickerPanel.setVisibility(View.INVISIBLE);
                                stickerMenu.setVisibility(View.INVISIBLE);
                                moreButton.setBackgroundResource(0);
                                bgLayout.setVisibility(View.INVISIBLE);
                                optionsPanel.setVisibility(View.INVISIBLE);
                                stickerScroll.setVisibility(View.INVISIBLE);
                                panelState = 0;
                            }
                        }
                    });
                    interstitialAd.show();
                } else {
                    if (stickerView != null) {
                        stickerView.setInEdit(false);
                    }
                    if (textSticker != null) {
                        textSticker.setInEdit(false);
                    }
                    moreButton.setBackgroundResource(R.drawable.bgstickers);
                    bgButton.setBackgroundResource(0);

                    if (panelState == 1 && bgLayout.getVisibility() == View.VISIBLE || panelState == 0 && stickerMenu.getVisibility() == View.INVISIBLE) {
                        stickerPanel.setVisibility(View.VISIBLE);
                        stickerMenu.setVisibility(View.VISIBLE);
                        bgLayout.setVisibility(View.INVISIBLE);
                        optionsPanel.setVisibility(View.INVISIBLE);
                        stickerScroll.setVisibility(View.INVISIBLE);
                        panelState = 1;
                    } else {
                        stickerPanel.setVisibility(View.INVISIBLE);
                        stickerMenu.setVisibility(View.INVISIBLE);
                        moreButton.setBackgroundResource(0);
                        bgLayout.setVisibility(View.INVISIBLE);
                        optionsPanel.setVisibility(View.INVISIBLE);
                        stickerScroll.setVisibility(View.INVISIBLE);
                        panelState = 0;
                    }
                }
            }
        });


        // Cleared so that a later onCreate does not apply the same pending bitmap to effectImage
        // again.
        SharedImageState.pendingBitmap = null;


    }


    /**
     * Camera and gallery both use request code 1. isGallery, set here and in onGallery, is what
     * onActivityResult uses to tell them apart.
     */
    @SuppressLint("WrongConstant")
    public void onCamera(View view) {
        optionsPanel.setVisibility(View.INVISIBLE);
        isGallery = false;
        startActivityForResult(createCameraIntent(), 1);

    }


    public void onGallery(View view) {
        optionsPanel.setVisibility(View.INVISIBLE);

        isGallery = true;
        startActivityForResult(createGalleryIntent(), 1);
    }

    /**
     * Builds one explicit ACTION_IMAGE_CAPTURE intent for each activity that can handle it. Each
     * intent is given EXTRA_OUTPUT pointing at the cache file when that file's Uri is available.
     * One intent becomes the chooser's main entry and the rest are offered as initial intents.
     */
    public Intent createCameraIntent() {
        Uri photoUri = getCacheImageUri();


        List<Intent> intentList = new ArrayList<>();
        PackageManager pm = getPackageManager();
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        List<ResolveInfo> listCam = pm.queryIntentActivities(cameraIntent, 0);
        for (ResolveInfo res : listCam) {
            Intent intent = new Intent(cameraIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (photoUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            }
            intentList.add(intent);
        }


        // The main entry defaults to the last intent and is replaced by the platform documents
        // activity if that is in the list. It is then removed from the list so it is not offered
        // twice. For example, with cameras A, B and C the main entry is C and the extras are A and
        // B.
        Intent mainIntent = intentList.get(intentList.size() - 1);
        for (Intent intent : intentList) {
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }
        intentList.remove(mainIntent);

        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[intentList.size()]));

        return chooserIntent;

    }

    /**
     * Returns the same file Uri inside the external cache on every call, so each capture
     * overwrites the previous one. Returns null when getExternalCacheDir is unavailable, for
     * example when shared storage is not mounted.
     */
    private Uri getCacheImageUri() {
        File cachePath = getExternalCacheDir();
        if (cachePath != null) {
            File photoFile = new File(cachePath.getPath(), " img.jpg");
            return Uri.fromFile(photoFile);
        }
        return null;
    }

    /**
     * Treats the result as a camera capture unless the returned intent carries a data Uri. Even
     * then, it only counts as a camera result when the action is ACTION_IMAGE_CAPTURE. For
     * example, a gallery result with a content Uri and no action returns that content Uri, while a
     * null intent falls back to the cache file.
     */
    public Uri resolveImageUri(Intent data) {
        boolean isCamera = true;
        if (data != null && data.getData() != null) {
            String action = data.getAction();
            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        return isCamera ? getCacheImageUri() : data.getData();
    }



    /**
     * Same chooser construction as createCameraIntent, but for ACTION_GET_CONTENT restricted to
     * image types, and with no output Uri attached.
     */
    public Intent createGalleryIntent() {
        getCacheImageUri();


        List<Intent> listGallery = new ArrayList<>();
        PackageManager packageManager = getPackageManager();

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");

        List<ResolveInfo> listGal = packageManager.queryIntentActivities(intent, 0);

        for (ResolveInfo res : listGal) {
            Intent mainIntent = new Intent(intent);
            mainIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            mainIntent.setPackage(res.activityInfo.packageName);
            listGallery.add(mainIntent);
        }


        Intent mainIntent = listGallery.get(listGallery.size() - 1);
        for (Intent intentd : listGallery) {
            if (intentd.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intentd;
                break;
            }
        }
        listGallery.remove(mainIntent);

        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");


        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, listGallery.toArray(new Parcelable[listGallery.size()]));

        return (chooserIntent);
    }

    /**
     * Request code 1 retries the camera and code 2 retries the gallery, each only when
     * PermissionHelper's check of the grant results returns true.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (PermissionHelper.checkPermissions(this, grantResults))
                onCamera(cameraButton);
        } else if (requestCode == 2) {
            if (PermissionHelper.checkPermissionsWithView(this, getWindow().getDecorView(), grantResults))
                onGallery(galleryButton);
        }
    }

    /**
     * Ignores anything other than RESULT_OK. It then loads the chosen picture, rotates some camera
     * photos by 90 degrees, copies the result to a mutable ARGB_8888 bitmap and limits its longer
     * side to 700 px before showing it. For example, a 4000 by 3000 camera photo on a 1080 by 1920
     * screen has orientation 1, becomes 3000 by 4000, and is scaled to 525 by 700.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) return;

        Uri photoUri = resolveImageUri(data);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Refreshed here because the rotation rule below depends on the current screen size.
        ColorsView.screenWidth = displayMetrics.widthPixels;
        ColorsView.screenHeight = displayMetrics.heightPixels;

        // 2 for a portrait image, 1 otherwise
        int orientation = getImageOrientation(photoUri);

        rotationMatrix = new Matrix();

        try {


            Bitmap bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
            imageWidth = bmp.getWidth();
            imageHeight = bmp.getHeight();

            // Rotation only happens on screens at least 720 by 1280, for camera results whose file
            // is not taller than it is wide. Every other case uses a matrix with no rotation.
            if (screenWidth >= 720 && screenHeight >= 1280) {
                if (isGallery) {
                    rotationMatrix.postRotate(0);
                } else if (orientation == 1) {
                    rotationMatrix.postRotate(90);
                } else {
                    rotationMatrix.postRotate(0);
                }
            }
            // With a zero rotation this produces a bitmap of the same size. With 90 degrees the
            // width and height swap.
            selectedBitmap = Bitmap.createBitmap(bmp, 0, 0, imageWidth, imageHeight, rotationMatrix, false);
            selectedBitmap = selectedBitmap.copy(Bitmap.Config.ARGB_8888, true);
            // limit the longer side to 700 px
            selectedBitmap = scaleBitmap(selectedBitmap, 700);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Image could not be loaded", Toast.LENGTH_SHORT).show();
            return;
        }
        // add bitmap to the effectImage
        effectImage.setImageBitmap(selectedBitmap);

    }

    /**
     * Decodes only the image bounds from the Uri's path, treated as a file. Only a height strictly
     * greater than the width gives 2. A square image, a decode failure that leaves equal bounds,
     * or any exception gives 1.
     */
    private int getImageOrientation(Uri photoUri) {
        int orientation = 1;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try {
            String imgPath = photoUri.getPath();
            BitmapFactory.decodeFile(new File(imgPath).getAbsolutePath(), bounds);
            int imgHeight = bounds.outHeight;
            int imgWidth = bounds.outWidth;
            if (imgHeight > imgWidth) {
                orientation = 2;
            } else {
                orientation = 1;
            }

        } catch (Exception e) {
            orientation = 1;
        }
        return orientation;
    }


    /**
     * Wraps the bitmap in a BitmapDrawable tied to this Activity's resources, then shows it in
     * effectImage.
     */
    private void setEffectBitmap(Bitmap bitmap) {

        Drawable effectDrawable = new BitmapDrawable(getResources(), bitmap);
        effectImage.setImageDrawable(effectDrawable);
    }


    /*
    * scales the bitmap so that its longer side is maxSize, keeping the aspect ratio
    * */
    public Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {

        // get the current height and width
        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A ratio of exactly 1 takes the else branch. Sizes are truncated to int, and smaller
        // images are scaled up as well. For example, 1200 by 800 becomes 700 by 466, 600 by 900
        // becomes 466 by 700, and 300 by 200 becomes 700 by 466.
        if (ratio > 1) {
            width = maxSize;
            height = (int) (width / ratio);
        } else {
            height = maxSize;
            width = (int) (height * ratio);
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);

    }


    /**
     * Button size in pixels and status bar height, both computed in onCreate.
     */
    int buttonSizePx;
    int statusBarHeight;


    /**
     * Toggles the background panel.
     *
     * @param view
     */
    @SuppressLint("WrongConstant")
    public void bgs_onclick(View view) {

        fontButton.setBackgroundResource(0);

        bgStickerButton.setBackgroundResource(0);
        bgButton.setBackgroundResource(R.drawable.bgstickers);

        moreButton.setBackgroundResource(0);

        // Opens the background layout when nothing is open, or switches to it when the sticker
        // menu is showing, and sets panelState to 1. Any other state closes every panel, clears
        // bgButton's highlight and returns panelState to 0.
        if (panelState == 0 && bgLayout.getVisibility() == View.INVISIBLE || panelState == 1 && stickerMenu.getVisibility() == View.VISIBLE) {
            stickerPanel.setVisibility(View.VISIBLE);
            stickerMenu.setVisibility(View.INVISIBLE);
            bgLayout.setVisibility(View.VISIBLE);
            stickerScroll.setVisibility(View.INVISIBLE);
            panelState = 1;
        } else {
            stickerPanel.setVisibility(View.INVISIBLE);
            stickerMenu.setVisibility(View.INVISIBLE);
            bgLayout.setVisibility(View.INVISIBLE);
            optionsPanel.setVisibility(View.INVISIBLE);
            bgButton.setBackgroundResource(0);

            stickerScroll.setVisibility(View.INVISIBLE);
            panelState = 0;
        }

    }

    /**
     * Shows a full-screen dialog with a transparent background. It lists the given sticker ids in
     * a three-column grid under the given title. Tapping an item goes through setupStickerAdapter
     * to addStickerView, which cancels this dialog.
     */
    private void showStickerDialog(final int[] iconID, String titleText) {
        // custom dialog
        stickerDialog = new Dialog(ColorsView.this, R.style.dialog_style);
        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stickerDialog.setContentView(R.layout.recycle);
        stickerDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        stickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        stickerDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        stickerDialog.setCancelable(true);
        // Touches outside the grid do not close it. Only the back key or the imgBack row does.
        stickerDialog.setCanceledOnTouchOutside(false);
        stickerDialog.show();


        TextView title = (TextView) stickerDialog.findViewById(R.id.txtTitle);
        title.setText(titleText);

        LinearLayout backButton = (LinearLayout) stickerDialog.findViewById(R.id.imgBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerDialog.cancel();
            }
        });


        recyclerView = (RecyclerView) stickerDialog.findViewById(R.id.recycler_view);
        // A new adapter is created for each dialog, and setupStickerAdapter must run after this
        // assignment because it registers its listener on this field.
        stickerAdapter = new StickerAdapter(iconID);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(stickerAdapter);
        setupStickerAdapter();
        stickerDialog.show();
    }


    private HorizontalScrollView stickerScroll;
    LinearLayout bgLayout;
    HorizontalScrollView bgMenu;


    /**
     * At most one branch runs, because the ids are different. The matching branch picks the
     * category's id array and title, scrolls stickerMenu so the tapped button is centered, hides
     * the other panels and opens the sticker dialog.
     */
    @SuppressLint("WrongConstant")
    public void btm_onclick(View view) {
        // Fun Stickers
        if (view.getId() == R.id.sticker1) {
            stickerTitle = "Fun Stickers";

            // to bring a particular button of the stickerMenu
            // in the middle of the stickerMenu
            scrollOffset = funStickerButton.getLeft() - stickerMenu.getWidth() / 2
                    + funStickerButton.getWidth() / 2;
            stickerMenu.smoothScrollTo(scrollOffset, 0);
            stickerScroll.setVisibility(View.INVISIBLE);
            bgLayout.setVisibility(View.INVISIBLE);
            showStickerDialog(funStickerIds, stickerTitle);
        }
        // Crown Stickers
        if (view.getId() == R.id.sticker2) {
            stickerTitle = "Crown Photos";

            // to bring a particular button of the stickerMenu
            // in the middle of the stickerMenu
            scrollOffset = crownButton.getLeft() - stickerMenu.getWidth() / 2
                    + crownButton.getWidth() / 2;
            stickerMenu.smoothScrollTo(scrollOffset, 0);
            bgLayout.setVisibility(View.INVISIBLE);
            stickerScroll.setVisibility(View.INVISIBLE);

            showStickerDialog(crownIds, stickerTitle);
        }
        // Glass Stickers
        if (view.getId() == R.id.sticker3) {
            stickerTitle = "Glass Photos";

            // to bring a particular button of the stickerMenu
            // in the middle of the stickerMenu
            scrollOffset = glassButton.getLeft() - stickerMenu.getWidth() / 2
                    + glassButton.getWidth() / 2;
            stickerMenu.smoothScrollTo(scrollOffset, 0);
            bgLayout.setVisibility(View.INVISIBLE);
            stickerScroll.setVisibility(View.INVISIBLE);
            showStickerDialog(glassIds, stickerTitle);
        }
        // Love Stickers
        if (view.getId() == R.id.sticker4) {
            stickerTitle = "Love Photos";

            // to bring a particular button of the stickerMenu
            // in the middle of the stickerMenu
            scrollOffset = loveButton.getLeft() - stickerMenu.getWidth() / 2
                    + loveButton.getWidth() / 2;
            stickerMenu.smoothScrollTo(scrollOffset, 0);
            bgLayout.setVisibility(View.INVISIBLE);
            stickerScroll.setVisibility(View.INVISIBLE);
            showStickerDialog(loveIds, stickerTitle);
        }
        // Beard Stickers
        if (view.getId() == R.id.sticker5) {
            stickerTitle = "Beard Photos";

            // to bring a particular button of the stickerMenu
            // in the middle of the stickerMenu
            scrollOffset = beardButton.getLeft() - stickerMenu.getWidth() / 2
                    + beardButton.getWidth() / 2;
            stickerMenu.smoothScrollTo(scrollOffset, 0);
            bgLayout.setVisibility(View.INVISIBLE);
            stickerScroll.setVisibility(View.INVISIBLE);
            showStickerDialog(beardIds, stickerTitle);
        }
        // Hair Stickers
        if (view.getId() == R.id.sticker6) {
            stickerTitle = "Hair Photos";
            // to bring a particular button of the stickerMenu
            // in the middle of the stickerMenu
            scrollOffset = hairButton.getLeft() - stickerMenu.getWidth() / 2
                    + hairButton.getWidth() / 2;
            stickerMenu.smoothScrollTo(scrollOffset, 0);
            bgLayout.setVisibility(View.INVISIBLE);
            stickerScroll.setVisibility(View.INVISIBLE);
            showStickerDialog(hairIds, stickerTitle);
        }
        // Hat Stickers
        if (view.getId() == R.id.sticker7) {
            stickerTitle = "Hat Photos";
            // to bring a particular button of the stickerMenu
            // in the middle of the stickerMenu
            scrollOffset = hatButton.getLeft() - stickerMenu.getWidth() / 2
                    + hatButton.getWidth() / 2;
            stickerMenu.smoothScrollTo(scrollOffset, 0);
            bgLayout.setVisibility(View.INVISIBLE);
            stickerScroll.setVisibility(View.INVISIBLE);
            showStickerDialog(hatIds, stickerTitle);
        }
        // W Hat Stickers
        if (view.getId() == R.id.sticker9) {
            stickerTitle = "W Hat Photos";
            // to bring a particular button of the stickerMenu
            // in the middle of the stickerMenu
            scrollOffset = wHatButton.getLeft() - stickerMenu.getWidth() / 2
                    + wHatButton.getWidth() / 2;
            stickerMenu.smoothScrollTo(scrollOffset, 0);
            bgLayout.setVisibility(View.INVISIBLE);
            stickerScroll.setVisibility(View.INVISIBLE);
            showStickerDialog(wHatIds, stickerTitle);
        }
        // Carnival Stickers
        if (view.getId() == R.id.sticker10) {
            stickerTitle = "Carnival Photos";
            // to bring a particular button of the stickerMenu
            // in the middle of the stickerMenu
            scrollOffset = carnivalButton.getLeft() - stickerMenu.getWidth() / 2
                    + carnivalButton.getWidth() / 2;
            stickerMenu.smoothScrollTo(scrollOffset, 0);
            bgLayout.setVisibility(View.INVISIBLE);
            stickerScroll.setVisibility(View.INVISIBLE);
            showStickerDialog(carnivalIds, stickerTitle);
        }
        if (view.getId() == R.id. sticker18) {
            stickerTitle = "Girls Photo";
            // to bring a particular button of the stickerMenu
            // in the middle of the stickerMenu
            scrollOffset = girlButton.getLeft() - stickerMenu.getWidth() / 2
                    + girlButton.getWidth() / 2;
            stickerMenu.smoothScrollTo(scrollOffset, 0);
            bgLayout.setVisibility(View.INVISIBLE);
            stickerScroll.setVisibility(View.INVISIBLE);
            showStickerDialog(girlIds, stickerTitle);
        }

    }

    /**
     * Opens MybgActivity with EXTRA_SESSION_ID set to 1, 2, 3 or 4, matching which background
     * button was tapped. Other ids do nothing.
     */
    public void btmbg_onclick(View view) {
        if (view.getId() == R.id.bgsticker1) {
            bgSessionId = 1;

            Intent i = new Intent(getApplicationContext(), MybgActivity.class);
            i.putExtra("EXTRA_SESSION_ID", bgSessionId);
            startActivity(i);
        }

        if (view.getId() == R.id.bgsticker2) {
            bgSessionId = 2;
            bgIntent = new Intent(getApplicationContext(), MybgActivity.class);
            bgIntent.putExtra("EXTRA_SESSION_ID", bgSessionId);
            startActivity(bgIntent);
        }

        if (view.getId() == R.id.bgsticker3) {
            bgSessionId = 3;

            bgIntent = new Intent(getApplicationContext(), MybgActivity.class);
            bgIntent.putExtra("EXTRA_SESSION_ID", bgSessionId);
            startActivity(bgIntent);

        }

        if (view.getId() == R.id.bgsticker4) {
            bgSessionId = 4;

            bgIntent = new Intent(getApplicationContext(), MybgActivity.class);
            bgIntent.putExtra("EXTRA_SESSION_ID", bgSessionId);
            startActivity(bgIntent);
        }

    }


    /**
     * Closes every panel and resets panelState, then hands over to onBackPressed, which decides
     * whether to ask about saving.
     */
    public void BackPressed(View v) {
        bgButton.setBackgroundResource(0);
        moreButton.setBackgroundResource(0);
        stickerMenu.setVisibility(View.INVISIBLE);
        bgLayout.setVisibility(View.INVISIBLE);
        stickerPanel.setVisibility(View.INVISIBLE);
        stickerScroll.setVisibility(View.INVISIBLE);
        bgMenu.setVisibility(View.INVISIBLE);
        optionsPanel.setVisibility(View.INVISIBLE);
        panelState = 0;
        this.onBackPressed();
    }


    /**
     * Creates an image sticker for the given drawable. It adds the sticker at full size to
     * canvasParent and appends it to stickerViews, so it is on top in the list. It then selects
     * the sticker and closes the sticker dialog, so it must be called while stickerDialog exists.
     */
    private void addStickerView(int drawableResId) {

        final StickerView sticker = new StickerView(this);

        sticker.setImageResource(drawableResId);

        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDelete() {
                // Removes the sticker from both the list and the view tree, so the two stay in
                // step.
                stickerViews.remove(sticker);
                ViewGroup parent = (ViewGroup) backImage.getParent();
                parent.removeView(sticker);
            }

            @Override
            public void onSelected(StickerView thisSticker) {
                if (textSticker != null) {
                    textSticker.setInEdit(false);
                }
                // stickerView is non-null here, because each added sticker is selected when it is
                // created and nothing sets the field back to null.
                stickerView.setInEdit(false);
                stickerView = thisSticker;
                stickerView.setInEdit(true);
            }

            @Override
            public void onMoveToFront(StickerView thisSticker) {
                // Only the list is reordered here. For example, [A, B, C] with A moved becomes [B,
                // C, A]. A sticker that is already last causes no change.
                int oldPosition = stickerViews.indexOf(thisSticker);

                if (oldPosition != stickerViews.size() - 1) {
                    stickerViews.add(stickerViews.remove(oldPosition));
                }
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        canvasParent.addView(sticker, params);
        stickerViews.add(sticker);


        // Selecting the new sticker takes whichever sticker was in edit state out of it, so only
        // the newest one shows as being edited.
        selectStickerView(sticker);
        stickerDialog.cancel();

    }


    /**
     * Keeps a single sticker in edit state across both kinds. Both previous selections are cleared
     * before the new image sticker is marked as the one being edited.
     */
    private void selectStickerView(StickerView stickerView) {
        if (this.stickerView != null) {
            this.stickerView.setInEdit(false);
        }
        if (textSticker != null) {
            textSticker.setInEdit(false);
        }
        this.stickerView = stickerView;
        this.stickerView.setInEdit(true);
    }

    /**
     * The clicked grid position is turned back into a drawable id through the adapter, then passed
     * to addStickerView.
     */
    private void setupStickerAdapter() {

        stickerAdapter.setOnItemClickListener(new StickerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {

                addStickerView(stickerAdapter.getItem(position));

            }
        });

    }


    /**
     * Looks up the platform dimension by name. getIdentifier returns 0 when it is missing, and in
     * that case the height stays 0.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Sets both SharedImageState flags before either path, so they stay set even if the user
     * cancels the dialog. When the image is already saved, the Activity finishes at once.
     * Otherwise ok saves and finishes, no finishes without saving, and cancel only dismisses the
     * dialog.
     */
    @Override
    public void onBackPressed() {
        SharedImageState.returnedFromEditor = true;
        SharedImageState.exitRequested = true;
        if (isSaved) {
            finish();
        } else {
            final Dialog dialog = new Dialog(ColorsView.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.exit);

            TextView text = (TextView) dialog.findViewById(R.id.textView);
            text.setText("Do you want to save this Image ?");
            text.setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Button no = (Button) dialog.findViewById(R.id.button1);
            Button cancel = (Button) dialog.findViewById(R.id.button2);
            Button ok = (Button) dialog.findViewById(R.id.button);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveImage();
                    dialog.cancel();
                    finish();
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isSaved = false;
                    dialog.cancel();
                    finish();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();

                }
            });
            dialog.show();

        }
    }


    /**
     * Creates a black text sticker and opens the edit dialog targeted at it. The sticker is
     * appended to stickerViews and added at full size to canvasParent, then selected.
     */
    private void addTextSticker() {
        stickerScroll.setVisibility(View.INVISIBLE);

        final TextSticker sticker = new TextSticker(this, Color.BLACK, 0L);
        sticker.setImageResource(R.drawable.tr);

        sticker.setOperationListener(new TextSticker.OperationListener() {
            @Override
            public void onDelete() {
                stickerViews.remove(sticker);
                ViewGroup parent = (ViewGroup) backImage.getParent();
                parent.removeView(sticker);
            }

            @Override
            public void onSelected(TextSticker thisSticker) {
                if (stickerView != null) {
                    stickerView.setInEdit(false);
                }
                // textSticker is non-null here, because every text sticker is selected when it is
                // created and the field is never reset to null.
                textSticker.setInEdit(false);
                textSticker = thisSticker;
                textSticker.setInEdit(true);
            }

            @Override
            public void onEdit(TextSticker textSticker) {
                // Reopens the edit dialog on the sticker that asked for it. The styler set up in
                // onCreate then applies the text, color, font and size.
                textEditDialog.setTarget(textSticker);
                textEditDialog.show();
            }

            @Override
            public void onMoveToFront(TextSticker thisSticker) {
                // This is the same reordering as for image stickers.
                int oldPosition = stickerViews.indexOf(thisSticker);

                if (oldPosition != stickerViews.size() - 1) {
                    stickerViews.add(stickerViews.remove(oldPosition));
                }
            }
        });

        // The dialog is targeted and shown before the sticker is attached to canvasParent.
        textEditDialog.setTarget(sticker);
        textEditDialog.show();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        stickerViews.add(sticker);

        canvasParent.addView(sticker, params);

        selectTextSticker(sticker);
    }


    /**
     * Counterpart of selectStickerView for text. Both previous selections are cleared, so only
     * this text sticker is left in edit state.
     */
    private void selectTextSticker(TextSticker textSticker) {
        if (stickerView != null) {
            stickerView.setInEdit(false);
        }
        if (this.textSticker != null) {
            this.textSticker.setInEdit(false);
        }
        this.textSticker = textSticker;
        this.textSticker.setInEdit(true);


    }


    /**
     * Deselects both stickers and makes sure the album folder exists under the public Pictures
     * directory. It then writes saveArea's rendering there as a JPEG named IMG_ followed by a
     * yyyyMMdd_HHmmss stamp. Returns the absolute path, or null when the folder cannot be created
     * or the write fails. Two saves within the same second produce the same name, so the second
     * replaces the first.
     */
    public String saveImage() {
        if (textSticker != null) {
            textSticker.setInEdit(false);
        }
        if (stickerView != null) {
            stickerView.setInEdit(false);
        }
        saveArea.setDrawingCacheEnabled(true);

        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        File albumDir = new File(picturesDir, StorageConfig.FOLDER_NAME);

        // Create the storage directory if it does not exist
        if (!albumDir.exists()) {
            if (!albumDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // The time stamp has one-second resolution, and that is what keeps file names apart.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = albumDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";

        File imgFile = new File(fileName);
        Log.e("PATH", imgFile.getAbsolutePath());

        saveArea.setDrawingCacheEnabled(true);
        // Captures saveArea as it is currently drawn, at the view's own size.
        cachedBitmap = saveArea.getDrawingCache();


        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imgFile);
            // 100 is the highest JPEG quality. When the write fails, nothing is stored or scanned
            // and null is returned.
            cachedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            saveArea.setDrawingCacheEnabled(false);
            Toast.makeText(getApplicationContext(), "Saved Successfully", Toast.LENGTH_SHORT).show();
            fos.flush();
            fos.close();
            // Set only after the stream is flushed and closed, so an exception during writing
            // leaves the earlier value unchanged.
            isSaved = true;
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
            return null;
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
            return null;
        }
        // Recorded only when the write succeeded. Every failure path returns before this point.
        savedPath = imgFile.getAbsolutePath();

        // let the media scanner index the new file
        MediaScannerConnection.scanFile(context, new String[]{imgFile.getAbsolutePath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });

        return imgFile.getAbsolutePath();
    }

    /**
     * Mirrors the photo horizontally by scaling x by -1, so a pixel at x = 0 ends up at x = width
     * - 1, and tapping again restores the original. The cast holds because backImage is always
     * filled with setImageBitmap in this class. savedBitmap and SharedImageState keep the
     * unflipped bitmap.
     */
    public void onClickFaceFlip(View view) {

        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);

        Bitmap originalBitmap = ((BitmapDrawable) backImage.getDrawable()).getBitmap();
        Bitmap flippedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);

        backImage.setImageBitmap(flippedBitmap);

    }


    /**
     * Empty. The buttons use their own listeners or layout onClick methods instead.
     */
    @Override
    public void onClick(View v) {

    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * The three loaders differ only in the string resource they pass. Each one replaces
     * interstitialAd with a new InterstitialAd.
     */
    private void loadInterstitialAd() {
        // The new instance has no listener. Each click handler sets its own listener just before
        // calling show.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.AdRequestBuilder()
                .build();
        interstitialAd.loadAd(adRequest);
    }
    private void loadInterstitialAdSecondary() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen1));
        AdRequest adRequest = new AdRequest.AdRequestBuilder()
                .build();
        interstitialAd.loadAd(adRequest);
    }
    private void loadInterstitialAdTertiary() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen2));
        AdRequest adRequest = new AdRequest.AdRequestBuilder()
                .build();
        interstitialAd.loadAd(adRequest);

    }


    /**
     * Fades by dragging: the drag distance is added to alpha and the result is clamped. For
     * example, alpha 200 with a distance of 80 gives 280, which is cut to 255.
     */
    class DragHandler extends DragDetector.DragListener {
        @Override
        public boolean onDrag(DragDetector detector) {

            // adjusts alpha by the drag distance
            alpha += detector.getDragDistance();

            // limit alpha to 0 and 255
            if (alpha > 255) {
                alpha = 255;
            } else if (alpha < 0) {
                alpha = 0;
            }
            return true;
        }
    }

    /**
     * Multiplies the zoom by each incremental pinch factor and clamps it. For example, 2.0 pinched
     * by 6 gives 12, which is cut to 10. Returning true makes ScaleGestureDetector measure the
     * next factor from the current span.
     */
    class ScaleHandler extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            imageScale *= detector.getScaleFactor();

            // don't let the object get too small or too large.
            imageScale = Math.max(0.1f, Math.min(imageScale, 10.0f));

            return true;
        }
    }

    /**
     * Adds the negated rotation delta of each step to rotationDegrees. The touch listener applies
     * the total about the photo's center.
     */
    class RotationHandler extends RotateGestureDetector.RotationListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            rotationDegrees -= detector.getRotationDelta();
            return true;
        }
    }

    /**
     * Moves the photo's target center by each drag delta. The touch listener translates the image
     * to the new center on the same event.
     */
    class MoveHandler extends MoveGestureDetector.MoveListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {

            PointF delta = detector.getDelta();
            centerX += delta.x;
            centerY += delta.y;


            return true;
        }


    }


    /**
     * Returns false, so any view this is attached to does not consume the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {



        return false;
    }


}
