/*
 * Displays the image held in SharedImageState.image, lets the user pick an effect from a strip of
 * thumbnails, and exports the composed save area as a JPEG file, a share intent or the wallpaper.
 * onCreate copies the shared image into the preview and into sourceBitmap, then builds the
 * thumbnail strip from a copy that fits within 150 pixels. Tapping a thumbnail records the effect
 * index, and applyEffects re-renders sourceBitmap through a filter chain into the preview. The
 * save, folder and wallpaper buttons show a loaded interstitial first and run their action in
 * onAdClosed, replacing the ad object; otherwise they act at once. saveDone, set by saveImage,
 * decides whether back closes directly or asks first.
 */
package com.galdatia.nature.photoeditor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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

import unnamed.StorageConfig;
import unnamed.SharedImageState;
import unnamed.EffectManager;
import unnamed.ThumbnailFactory;
import unnamed.EffectListenerHost;
import unnamed.FilterPipeline;
import unnamed.BrightnessFilter;
import unnamed.ContrastFilter;
import unnamed.FilterChain;
import unnamed.AdCallback;
import unnamed.AdRequest;
import unnamed.InterstitialAd;

public class shareView extends Activity implements
		View.OnClickListener, OnTouchListener {

	/**
	 * Layout params with full width and a 100-pixel height, built once in onCreate.
	 */
	private ActionBar.LayoutParams actionBarParams;
	private EffectManager effectManager;
	private ImageView effectImage;
	private ImageView backImage;
	/**
	 * Static list that is replaced with a new empty list on every onCreate, so earlier contents do
	 * not survive a new instance.
	 */
	public static ArrayList<View> effectViews;
	private ImageView homeButton;
	/**
	 * Replaced by a new object each time an ad closes, so the click listeners read whichever
	 * instance is current when they run.
	 */
	InterstitialAd interstitialAd;
	LinearLayout bottomLayout;
	LinearLayout menuLayout;
	private ImageView effectsButton;
	private ImageView saveButton;
	private LayoutInflater inflater;
	private HorizontalScrollView thumbScroll;
	private Bitmap sourceBitmap;
	/**
	 * Static defaults; saveImage and the share button pass a fixed JPEG quality of 100 rather than
	 * reading defaultQuality.
	 */
	public static int defaultQuality = 100;
	public static int defaultOpacity = 30;
	private ImageView shareButton;
	private ImageView folderButton;
	private Bitmap savedBitmap;
	private RelativeLayout saveArea;

	private WallpaperManager wallpaperManager;
	private ImageView setWallButton;
	private Bitmap wallpaperBitmap;

	/**
	 * Pixel height of the platform status bar, or 0 when the platform does not define that
	 * dimension.
	 */
	int statusBarHeight;

	/**
	 * Static, so every instance overwrites them in onCreate with the current display size in
	 * pixels.
	 */
	static int screenWidth;
	static int screenHeight;
	private RelativeLayout drawArea;
	public static int clickCount = 0;
	/**
	 * Index of the chosen effect, where -1 means the unfiltered original. It is set by
	 * selectEffect before each call to applyEffects.
	 */
	private int selectedEffect;
	private static String sessionTag;
	private static String sessionId;
	private static boolean adShown = false;
	@SuppressWarnings("unused")
	private static int adLoadCount;
	private String savedPath = "";
	public static int lastIndex = -1;
	private Animation pulseAnimation;
	/**
	 * Becomes true only after saveImage has written and closed a file, and is reset by the
	 * dialog's "no" choices. onBackPressed reads it to skip the save prompt.
	 */
	boolean saveDone=false;

	public static int selectedIndex = -1;
	private ImageView colorButton;
	/**
	 * Kept so anonymous listeners and the media scanner can refer to this activity without
	 * qualifying this.
	 */
	final Context context = this;
	AlertDialog.Builder exitDialogBuilder;

	@SuppressLint("WrongConstant")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must be called before setContentView, which comes later in this
		// method, or the platform throws. The fullscreen flags also hide the status bar whose
		// height is read next.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		statusBarHeight = getStatusBarHeight();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		Log.d("mBenzwidth" + screenWidth, "mBenzwidth "
				+ screenWidth);
		
		setContentView(R.layout.startview);
		// Ad loading starts before any listener is attached, so interstitialAd is non-null when a
		// button's click handler calls isLoaded.
		loadInterstitialAd();

		// Converts 50 dp to pixels for this display; for example, a density of 2.0 gives 100
		// pixels.
		buttonSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							50, getResources().getDisplayMetrics());
		effectManager = new EffectManager(getApplicationContext());
		
		effectImage = (ImageView) findViewById(R.id.iv_effect_img);
		bottomLayout = (LinearLayout) findViewById(R.id.linBottom1);
		exitDialogBuilder=new AlertDialog.Builder(this);

		saveArea = (RelativeLayout) findViewById(R.id.rlsave);

		backImage = (ImageView) findViewById(R.id.iv_back_img);
		saveButton = (ImageView) findViewById(R.id.ivsave);
		setWallButton = (ImageView) findViewById(R.id.ivsetwall);
		colorButton = (ImageView) findViewById(R.id.ivcolor);
		shareButton = (ImageView) findViewById(R.id.ivshare);
		homeButton = (ImageView) findViewById(R.id.ivHome);
		effectViews = new ArrayList<>();
		drawArea = (RelativeLayout) findViewById(R.id.relAllDraw);
		menuLayout = (LinearLayout) findViewById(R.id.layout_menu);
		inflater = LayoutInflater.from(getBaseContext());
		actionBarParams = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 100);
		effectsButton = (ImageView) findViewById(R.id.iveffects);
		folderButton = (ImageView) findViewById(R.id.ivfolder);
		thumbScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		effectsButton.setBackgroundResource(R.drawable.bgstickers);
		
		// Shrinks the view to 90% around its centre over 150 ms. One repeat count of 3 in REVERSE
		// mode gives four passes, so the view ends back at full size after 600 ms.
		pulseAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		pulseAnimation.setDuration(150);
		pulseAnimation.setInterpolator(new LinearInterpolator());
		pulseAnimation.setRepeatCount(3);
		pulseAnimation.setRepeatMode(Animation.REVERSE);

		// The preview and sourceBitmap both start from the shared image. Effects are always
		// rendered from sourceBitmap, so later filtering never compounds on an earlier result.
		backImage.setImageBitmap(SharedImageState.image);
		sourceBitmap = SharedImageState.image;
		thumbScroll.setVisibility(LinearLayout.VISIBLE);
		addThumbnails(scaleBitmap(sourceBitmap, 150, false));


		// When an ad is loaded, saving waits until the ad closes and the second ad unit is then
		// loaded in its place. Otherwise the image is saved right away.
		saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (interstitialAd.isLoaded()) {
					interstitialAd.setAdListener(new AdCallback() {
						@Override
						public void onAdClosed() {
							super.onAdClosed();
							loadInterstitialAd2();
							saveImage();
						}
					});
					interstitialAd.show();
				} else {
					saveImage();
				}
			}
		});

		// Asks whether to save before returning home. Both "yes" and "no" start SplashActivity
		// with CLEAR_TOP and NEW_TASK and finish this activity, while cancel only dismisses the
		// dialog.
		homeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(shareView.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.exit);
				TextView tv = (TextView) dialog.findViewById(R.id.textView);
				tv.setText("Do you want to save this Image ?");
				tv.setGravity(android.view.Gravity.CENTER);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setCancelable(true);
				Button noButton = (Button) dialog.findViewById(R.id.button1);
				Button cancelButton = (Button) dialog.findViewById(R.id.button2);
				Button yesButton = (Button) dialog
						.findViewById(R.id.button);

				yesButton.setOnClickListener(new OnClickListener() {
					@SuppressLint("WrongConstant")
					@Override
					public void onClick(View arg0) {
						// The image is saved before the dialog closes and before navigating,
						// because saveImage reads the drawing cache of saveArea while this
						// activity is still showing.
						saveImage();
						dialog.cancel();
						Intent explicitIntent = new Intent(getApplicationContext(),SplashActivity.class);
						explicitIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						explicitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(explicitIntent);
						finish();
					}
				});

				noButton.setOnClickListener(new OnClickListener() {
					@SuppressLint("WrongConstant")
					@Override
					public void onClick(View arg0) {
						saveDone = false;
						dialog.cancel();
						Intent explicitIntent = new Intent(getApplicationContext(),
								SplashActivity.class);
						explicitIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						explicitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(explicitIntent);
						finish();
					}
				});

				cancelButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.cancel();
					}
				});

				dialog.show();

			}
		});

		// With an ad loaded, the permission check and navigation run in onAdClosed after the
		// default ad unit is reloaded. Without one, they run immediately with identical logic.
		folderButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (interstitialAd.isLoaded()) {
					interstitialAd.setAdListener(new AdCallback() {
						@Override


						public void onAdClosed() {
							super.onAdClosed();
							loadInterstitialAd();

							// The request is made only on Android 6.0 or later and only when both
							// CAMERA and READ_EXTERNAL_STORAGE are missing. If either one is
							// granted, MyPhotoActivity opens directly. The request code is 112.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
									&& ContextCompat.checkSelfPermission(
									shareView.this.getBaseContext(),
									Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
									&& ContextCompat.checkSelfPermission(
									shareView.this.getBaseContext(),
									Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
								ActivityCompat
										.requestPermissions(
												shareView.this,
												new String[]{
														Manifest.permission.READ_EXTERNAL_STORAGE,
														Manifest.permission.CAMERA},
												112);
							} else {
								startActivity(new Intent(shareView.this, MyPhotoActivity.class)
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
										.putExtra("EXIT", true));
							}
						}


					});
					interstitialAd.show();
				} else {

					// Same check as in the ad callback: both permissions must be missing for a
					// request. Otherwise MyPhotoActivity starts with CLEAR_TOP and an EXIT extra
					// set to true.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
							&& ContextCompat.checkSelfPermission(
							shareView.this.getBaseContext(),
							Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
							&& ContextCompat.checkSelfPermission(
							shareView.this.getBaseContext(),
							Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat
								.requestPermissions(
										shareView.this,
										new String[]{
												Manifest.permission.READ_EXTERNAL_STORAGE,
												Manifest.permission.CAMERA},
										112);
					} else {
						startActivity(new Intent(shareView.this, MyPhotoActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
								.putExtra("EXIT", true));
					}


				}
			}
		});

		// Captures the rendered save area and sets it as the wallpaper, suggesting the bitmap's
		// own size as the desired dimensions. A toast reports the result, and an IOException from
		// setBitmap changes the message to the failure text.
		setWallButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (interstitialAd.isLoaded()) {
					interstitialAd.setAdListener(new AdCallback() {
						@Override
						public void onAdClosed() {
							super.onAdClosed();
							loadInterstitialAd1();
							if (wallpaperBitmap != null) {
								wallpaperBitmap = null;
							}
							// The bitmap comes from the view's drawing cache, so caching must be
							// enabled before getDrawingCache returns it.
							saveArea.setDrawingCacheEnabled(true);
							wallpaperBitmap = saveArea.getDrawingCache();

							if (wallpaperManager != null) {
								wallpaperManager = null;
							}
							wallpaperManager = WallpaperManager
									.getInstance(getApplicationContext());
							wallpaperManager.setWallpaperOffsetSteps(1, 1);
							wallpaperManager.suggestDesiredDimensions(
									wallpaperBitmap.getWidth(),
									wallpaperBitmap.getHeight());
							String message = "Setwall Done";
							try {
								wallpaperManager.setBitmap(wallpaperBitmap);
							} catch (IOException e) {
								message = "Setwall Failed";
							}
							toast = Toast.makeText(getApplicationContext(),
									message, Toast.LENGTH_SHORT);
							toast.show();
						}
					});
					interstitialAd.show();
				} else {
					if (wallpaperBitmap != null) {
						wallpaperBitmap = null;
					}
					saveArea.setDrawingCacheEnabled(true);
					wallpaperBitmap = saveArea.getDrawingCache();

					if (wallpaperManager != null) {
						wallpaperManager = null;
					}
					wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
					wallpaperManager.setWallpaperOffsetSteps(1, 1);
					wallpaperManager.suggestDesiredDimensions(wallpaperBitmap.getWidth(),
							wallpaperBitmap.getHeight());
					String message = "Setwall Done";
					try {
						wallpaperManager.setBitmap(wallpaperBitmap);
					} catch (IOException e) {
						message = "Setwall Failed";
					}
					toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
					toast.show();
				}
				
				// Runs right after the click is handled. In the ad branch that is before
				// onAdClosed, whose own enable call then leaves the cache on.
				saveArea.setDrawingCacheEnabled(false);
			}
		});

		// Writes the rendered save area to a fixed file name under DCIM/Camera, so each share
		// overwrites the previous one. The file is then offered to a chooser as EXTRA_STREAM along
		// with a text extra built from the package name.
		shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveArea.setDrawingCacheEnabled(true);
				Bitmap b = saveArea.getDrawingCache();

				File saveFile = new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/DCIM/Camera/" + "image" + ".jpg");
				try {
					saveFile.getParentFile().mkdirs();
					saveFile.createNewFile();
					FileOutputStream fos = new FileOutputStream(saveFile);
					b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Share Failed", Toast.LENGTH_SHORT).show();
					saveArea.setDrawingCacheEnabled(false);
					return;
				}

				String path = saveFile.getAbsolutePath();
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/*");

				share.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id="+getPackageName());

				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(saveFile));

				startActivity(Intent.createChooser(share, "Share via"));

				saveArea.setDrawingCacheEnabled(false);
			}
		});

		// Restores the effects button background, shows the thumbnail strip and snapshots the
		// current preview into the shared image.
		effectsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				effectsButton.setBackgroundResource(R.drawable.bgstickers);

				thumbScroll.setVisibility(LinearLayout.VISIBLE);
				
				captureBackImage();
			}
		});


		// Clears the shared cached bitmap only after the preview and thumbnails have been built
		// from SharedImageState.image.
		SharedImageState.cachedBitmap = null;
	}

	/**
	 * Copies what backImage currently displays, effects included, into SharedImageState.image.
	 * sourceBitmap stays unchanged, so later effects still start from the original.
	 */
	public void captureBackImage() {

		backImage.setDrawingCacheEnabled(true);
		backImage.buildDrawingCache();
		SharedImageState.image = backImage.getDrawingCache();
		// Disabling the drawing cache destroys the cached bitmap. createBitmap makes an
		// independent copy so the shared image stays valid after the next lines.
		SharedImageState.image = Bitmap.createBitmap(SharedImageState.image, 0,
				0, SharedImageState.image.getWidth(),
				SharedImageState.image.getHeight());
		backImage.setImageBitmap(SharedImageState.image);
		backImage.setDrawingCacheEnabled(false);

	}

	@SuppressLint("WrongConstant")
	public String saveImage() {
		saveArea.setDrawingCacheEnabled(true);
		// A failed mkdirs or write returns null. Otherwise the path is stored, scanned and returned.
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				StorageConfig.FOLDER_NAME);
		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {

				Log.d("MyCameraApp", "failed to create directory");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());

		// The timestamp has one-second resolution, so two saves within the same second produce the
		// same name and the second write replaces the first.
		File imageFile = new File(mediaStorageDir.getPath() + File.separator
				+ "IMG_" + timeStamp + ".jpg");

		Log.e("PATH", "" + imageFile.getAbsolutePath());

		saveArea.setDrawingCacheEnabled(true);
		savedBitmap = saveArea.getDrawingCache();

		FileOutputStream fos;
		try {
			fos = new FileOutputStream(imageFile);
			// The file is written at quality 100 from the drawing cache captured just above.
			savedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
 
			saveArea.setDrawingCacheEnabled(false);

			Toast.makeText(getApplicationContext(), "Saved Successfully",
					Toast.LENGTH_SHORT).show();
			fos.flush();
			fos.close();
			// Set only after flush and close have both succeeded; if either throws, the method
			// returns null and the flag is not changed.
			saveDone = true;

		} catch (FileNotFoundException e) {
			Log.e("GREC", e.getMessage(), e);
			return null;
		} catch (IOException e) {
			Log.e("GREC", e.getMessage(), e);
			return null;
		}

		// On success the path is also kept in savedPath, and the file is submitted to the media
		// scanner so gallery apps can list it. The scan callback only logs the result.
		savedPath = imageFile.getAbsolutePath();
		MediaScannerConnection.scanFile(context, new String[]{imageFile.getAbsolutePath()}, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
						Log.i("ExternalStorage", "Scanned " + path + ":");
						Log.i("ExternalStorage", "-> uri=" + uri);
					}
				});
		
		return imageFile.getAbsolutePath();
	}

	int buttonSize;

	/**
	 * Scales by the smaller of maxSize/width and maxSize/height, so the larger side becomes
	 * maxSize and the aspect ratio is kept. For example, 600x400 with maxSize 150 gives 0.25 and
	 * 150x100. Images smaller than maxSize are enlarged, so 100x50 becomes 150x75.
	 */
	public static Bitmap scaleBitmap(Bitmap bm, float maxSize, boolean filter) {
		float width = bm.getWidth(), height = bm.getHeight();
		float x = maxSize / width, y = maxSize / height;
		float scale = Math.min(x, y);
		width = Math.round(scale * width);
		height = Math.round(scale * height);

		if (width > height) {
			width = Math.round(scale * bm.getWidth());
			height = Math.round(scale * bm.getHeight());
		}

		return Bitmap.createScaledBitmap(bm, (int) width, (int) height, filter);
	}

	/**
	 * The first thumbnail is the unfiltered original, with a null effect and index -1. It is added
	 * straight to bottomLayout without the menu background. Then one thumbnail per index from 0 up
	 * to effectManager.effectCount is added through addThumbnail.
	 */
	private void addThumbnails(Bitmap src) {
		ThumbnailFactory factory = new ThumbnailFactory(getApplicationContext());
		ImageView thumb = factory.createThumbnail(src, null,
				createEffectClickListener(-1));
		thumb.setMaxWidth(50);
		bottomLayout.addView(thumb);
		thumb.setScaleType(ImageView.ScaleType.CENTER);
		thumb.setPadding(5, 5, 5, 5);

		for (int i = 0; i < effectManager.effectCount; i++) {
			addThumbnail(factory, src, i);
		}
	}

	/**
	 * Builds a chain of the selected effect (if any), then brightness, then contrast. The fields
	 * start at 0 and 1. The chain is applied to sourceBitmap and the result is shown in the
	 * preview.
	 */
	void applyEffects() {
		FilterChain chain = new FilterChain();

		// -1 means no effect selected
		if (selectedEffect != -1) {
			chain.add(effectManager.getEffect(selectedEffect));
		}

		chain.add(new BrightnessFilter(brightness));

		chain.add(new ContrastFilter(contrast));

		FilterPipeline pipeline = new FilterPipeline(this);
		pipeline.setSource(sourceBitmap);
		pipeline.setFilter(chain);
		pipeline.apply();

		setPreviewBitmap(pipeline.getResult());
	}

	/**
	 * Creates a thumbnail that previews effect index effect. Its click re-renders the preview with
	 * that index, and it is added to the strip with the menu background.
	 */
	public void addThumbnail(ThumbnailFactory factory, Bitmap src,
			final int effect) {
		ImageView thumb = factory.createThumbnail(src,
				effectManager.getEffect(effect),
				createEffectClickListener(effect));
		thumb.setMaxWidth(50);
		thumb.setPadding(5, 5, 5, 5);
		addMenuView(thumb);
	}

	/**
	 * The index is captured in the lambda, so each thumbnail keeps the value it was built with,
	 * including -1 for the original.
	 */
	private OnClickListener createEffectClickListener(final int effect) {
		return v -> selectEffect(effect, v);
	}

	/**
	 * Stores the index before re-rendering, because applyEffects reads selectedEffect rather than
	 * taking a parameter.
	 */
	public void selectEffect(int effect, View v) {

		selectedEffect = effect;
		applyEffects();
	}

	void setPreviewBitmap(Bitmap previewBitmap) {
		backImage.setImageBitmap(previewBitmap);
	}

	public void addMenuView(final ImageView v) {
		v.setBackgroundResource(R.drawable.edit_bacground);
		bottomLayout.addView(v);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Returns false so the touch event is not consumed and passes on to other handlers.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return false;
	}

	private float startScale = 0f;
	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	private boolean dragging = false;
	private boolean zooming = false;
	private float scale = 1f;
	private float[] matrixValues = null;
	/**
	 * Fixed path under the external storage root, built once when the instance is created.
	 */
	private final String stickerPath = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "Sticker"
			+ File.separator + "effect_picture.jpg";
	PointF lastTouch = new PointF();

	/**
	 * Empty implementations that accept the interfaces' defaults.
	 */
	EffectListenerHost.EffectListener filterListener = new EffectListenerHost.EffectListener() {
	};

	EffectListenerHost.EffectListener overlayListener = new EffectListenerHost.EffectListener() {
	};

	private float translateX = 0f;
	private float brightness = 0f;
	private float contrast = 1f;
	private Matrix transformMatrix = new Matrix();
	private int layoutMode = 1;
	private Matrix inverseMatrix = new Matrix();
	/**
	 * Shared by both wallpaper paths, holding the last toast they created.
	 */
	private Toast toast = null;

	/**
	 * Sets both shared flags on every back press, including when the dialog is later cancelled.
	 * After a successful save it finishes at once; otherwise it shows the same save prompt as the
	 * home button, without navigating elsewhere.
	 */
	@Override
	public void onBackPressed() {
		SharedImageState.exitRequested = true;

		SharedImageState.backRequested = true;
		
		if(saveDone)
		{
			finish();
		}
		else
		{
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.exit);
			TextView tv = (TextView) dialog.findViewById(R.id.textView);
			tv.setText("Do you want to save this Image ?");
			tv.setGravity(android.view.Gravity.CENTER);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setCancelable(true);
			Button noButton = (Button) dialog.findViewById(R.id.button1);
			Button cancelButton = (Button) dialog.findViewById(R.id.button2);
			Button yesButton = (Button) dialog
					.findViewById(R.id.button);
	
			yesButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Saves before finishing, while the save area is still on screen for the
					// drawing cache to read.
					saveImage();
					dialog.cancel();
					finish();
				}
			});
	
			noButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					saveDone = false;
					dialog.cancel();
					finish();
				}
	
			});
	
			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.cancel();
				}
			});
	
			dialog.show();
		}
	}

	/**
	 * Public with a single View parameter, the signature a layout's onClick attribute requires. It
	 * delegates to the back handling.
	 */
	public void BackPressed(View view) {
		onBackPressed();
	}

	/**
	 * getIdentifier returns 0 when the platform has no such dimension, so the result stays 0 in
	 * that case.
	 */
	private int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	// AD Unit ID
	private void loadInterstitialAd() {
		// Creates a fresh ad object, so a listener set on the previous one no longer applies. This
		// variant uses the default unit and is called in onCreate and after the folder button's ad
		// closes.
		interstitialAd = new InterstitialAd(shareView.this);
		interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
		AdRequest adRequest = new AdRequest.AdRequestBuilder().build();
		// Load ads into Interstitial Ads
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Same as the default loader but with the first alternate unit string. It is called after the
	 * wallpaper button's ad closes.
	 */
	private void loadInterstitialAd1() {
		interstitialAd = new InterstitialAd(shareView.this);
		interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen1));
		AdRequest adRequest = new AdRequest.AdRequestBuilder().build();
		// Load ads into Interstitial Ads
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Same as the default loader but with the second alternate unit string. It is called after the
	 * save button's ad closes.
	 */
	private void loadInterstitialAd2()
	{
		interstitialAd = new InterstitialAd(shareView.this);
		interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen2));
		AdRequest adRequest = new AdRequest.AdRequestBuilder().build();
		// Load ads into Interstitial Ads
		interstitialAd.loadAd(adRequest);
	}
}
