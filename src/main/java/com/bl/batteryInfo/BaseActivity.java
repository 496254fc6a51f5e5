/*
 * A base screen that other activities extend. It loads banner and interstitial ads from AdMob and
 * falls back to Facebook Audience Network when AdMob fails. Opening another screen goes through
 * changeActivity, which may show an already loaded interstitial. The base also tracks the paused
 * and stopped state, sends analytics hits, and decodes captured or picked images into a bitmap for
 * the getBitmap hook. Tool screens and the camera open only after the runtime permission check:
 * directly when the permission is granted or the API is below 23, otherwise from
 * onRequestPermissionsResult once the user grants it.
 */
package com.bl.batteryInfo;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.bl.batteryInfo.activity.BostRamActivity;
import com.bl.batteryInfo.activity.ColdDownActivity;
import com.bl.batteryInfo.activity.tool.BostRamActivityComplete;
import com.bl.batteryInfo.activity.tool.FlashActivity;
import com.bl.batteryInfo.activity.tool.ManagerStorage;
import com.bl.batteryInfo.activity.tool.MicrophoneActivity;
import com.bl.batteryInfo.common.Define;
import com.bl.batteryInfo.network.DataLoader;
import com.bl.batteryInfo.network.StringRequestCallback;
import com.bl.batteryInfo.utils.AdUtils;
import com.bl.batteryInfo.utils.BitmapUtils;
import com.bl.batteryInfo.utils.NSLog;
import com.bl.batteryInfo.utils.Utils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener{
	/**
	 * Log tag used by postData's callbacks.
	 */
	public static final String TAG = BaseActivity.class.getSimpleName();
    /** Whether or not the activity is in the paused state. */
    private boolean isPaused;
   
    /** Whether or not the activity is in the stopped state. */
    private boolean isStopped;
    public static int timeStart;
    public static int timeDelay;
    //Default code request image
    private static int PICK_IMAGE_FROM_CAMERA_REQUEST_CODE = 1001;
    /**
     * onActivityResult matches requestCode against these two codes to choose the camera or the
     * gallery branch.
     */
    private static int PICK_IMAGE_FROM_GALLERY_REQUEST_CODE = 1002;

    /**
     * onRequestPermissionsResult switches on these codes to decide which screen to open after a
     * grant, so each value must stay distinct.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 1003;
    private static final int MY_PERMISSIONS_REQUEST_RECORDAUDIO = 1004;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA_FLASH = 1005;
    private static final int MY_PERMISSIONS_WRITEEXTERNAL = 1007;

    public static int countTime=0;
    /**
     * The camera branch of onActivityResult reads the image from this URI's path and is skipped
     * while it is null.
     */
    private Uri uri_image;

    /**
     * Loaded in onCreate, so subclasses can use them only after calling super.onCreate.
     */
    protected Animation fadeIn;
    protected Animation fadeOut;
 
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
        // Set true here, in changeActivity and in onBackPressed, so every screen entry and exit
        // raises it.
        Define.isReset = true;

        fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);

	}

    public static String APP_BANNER_ID;
    public static String APP_INTER_ID;
    private AdRequest adRequest;
    private AdView adView;
	private com.facebook.ads.AdView adViewFace;
	private com.google.android.gms.ads.InterstitialAd mInterstitialAdAdmob;
	private InterstitialAd interstitialAd;

	/**
	 * Needs the content view to be set first, because the banner is added to R.id.layoutAd. isfull
	 * creates and loads an AdMob interstitial and loads it again after each close, so
	 * changeActivity usually finds one ready. isbanner adds a smart banner. Each kind falls back
	 * to its Facebook counterpart when AdMob fails to load, and nothing happens at all for premium
	 * users or when ads are disabled.
	 */
	public void initAdsAdmob(boolean isbanner, boolean isfull){
		if(AdUtils.isDisplayAds && !Utils.isPremium(this)) {
			if (isfull) {
				mInterstitialAdAdmob = new com.google.android.gms.ads.InterstitialAd(this);
				mInterstitialAdAdmob.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");
				// requestNewInterstitial dereferences mInterstitialAdAdmob, so it must run after
				// the assignment above.
				requestNewInterstitial();
				mInterstitialAdAdmob.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						requestNewInterstitial();
					}

					@Override
					public void onAdLoaded() {
					}

					@Override
					public void onAdFailedToLoad(int i) {
						super.onAdFailedToLoad(i);
						// Only the Facebook interstitial is requested here, so a failed AdMob
						// interstitial does not also add a second banner.
						initFacebookAds(false,true);
					}
				});
			}
			if (isbanner){
				// If the current layout has no R.id.layoutAd, findViewById returns null and
				// addView below throws.
				layoutAds = (RelativeLayout) findViewById(R.id.layoutAd);
				adView = new AdView(this);
				adView.setAdUnitId("YOUR_ADMOB_BANNER_ID");
				adView.setAdSize(AdSize.SMART_BANNER);
				layoutAds.addView(adView);
				adRequest = new AdRequest.Builder()
						.build();
				adView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						// Checked again at load time, so a user who became premium or turned ads
						// off in the meantime gets the container hidden.
						if (AdUtils.isDisplayAds && !Utils.isPremium(BaseActivity.this)) {
							layoutAds.setVisibility(View.VISIBLE);
							layoutAds.startAnimation(AnimationUtils.makeInChildBottomAnimation(adView.getContext()));
						}else{
							layoutAds.setVisibility(View.GONE);
						}
					}

					@Override
					public void onAdFailedToLoad(int i) {
						super.onAdFailedToLoad(i);
						initFacebookAds(true,false);
					}
				});
				adView.loadAd(adRequest);
			}
		}
	}

	/**
	 * Same contract as initAdsAdmob, called directly or as its fallback. The banner is a fixed 50
	 * dp Facebook banner inside layoutAds. The interstitial is delegated to loadInterstitialAd.
	 */
	public void initFacebookAds(boolean isbanner, boolean isfull){
		if(AdUtils.isDisplayAds && !Utils.isPremium(this)) {
			if (isbanner){
				layoutAds = (RelativeLayout) findViewById(R.id.layoutAd);
				adViewFace = new com.facebook.ads.AdView(this, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
				layoutAds.addView(adViewFace);
				adViewFace.setAdListener(new com.facebook.ads.AdListener() {
					@Override
					public void onError(Ad ad, AdError adError) {
						// After every error the banner reloads again 1000 ms later, with no cap on
						// the number of retries.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								adViewFace.loadAd();
							}
						},1000);
					}

					@Override
					public void onAdLoaded(Ad ad) {
						if (AdUtils.isDisplayAds && !Utils.isPremium(BaseActivity.this)) {
							adViewFace.setVisibility(View.VISIBLE);
							layoutAds.startAnimation(AnimationUtils.makeInChildBottomAnimation(adViewFace.getContext()));
						}else{
							layoutAds.setVisibility(View.GONE);
						}
					}

					@Override
					public void onAdClicked(Ad ad) {

					}

					@Override
					public void onLoggingImpression(Ad ad) {

					}
				});
				adViewFace.loadAd();
			}
			if (isfull){
				loadInterstitialAd();
			}
		}
	}

	/**
	 * Each call destroys and replaces the interstitialAd field. After a dismissal a new ad is
	 * loaded 1000 ms later, unless the screen is gone by then, so the next transition can show one.
	 */
	private void loadInterstitialAd(){
		// Destroying the previous instance first keeps at most one Facebook interstitial alive for
		// this activity.
		if (interstitialAd != null)
			interstitialAd.destroy();
		// Instantiate an InterstitialAd object.
		interstitialAd = new InterstitialAd(this, "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
		interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {

			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!isDestroyed())
							loadInterstitialAd();
					}
				},1000);
			}

			@Override
			public void onError(Ad ad, AdError adError) {

			}

			@Override
			public void onAdLoaded(Ad ad) {
			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}
		});
		// Load a new interstitial.
		interstitialAd.loadAd();
	}

	/**
	 * The container that either network's banner is added to, assigned by whichever init method
	 * runs.
	 */
	public RelativeLayout layoutAds;
	// Request a new interstitial ad
	private void requestNewInterstitial() {
		// A fresh request is built on each load, because an AdMob interstitial must be reloaded
		// after it has been shown.
		AdRequest adRequest = new AdRequest.Builder()
				.build();

		mInterstitialAdAdmob.loadAd(adRequest);
	}
	
	@Override
	protected void onDestroy() {
		// The ad objects are released before super.onDestroy.
		if (interstitialAd !=null){
			interstitialAd.destroy();
		}
		if (adViewFace != null) {
			adViewFace.destroy();
		}
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	
	protected void pressBack(){
		// Requires the layout to contain R.id.rl_back; subclasses call this after setContentView.
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * A per-instance counter, so it starts again at 0 on every new screen. An interstitial is
	 * tried when it is 0, 5, 10 and so on: the first eligible navigation, then every fifth.
	 */
	private int countAdsShow=0;
	public void changeActivity( Class act ) {
        Define.isReset = true;
		Intent mIntent = new Intent(this ,act);
		// The next screen is started first and the ad is shown over the transition afterwards.
		startActivity(mIntent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		if (AdUtils.isDisplayAds && !Utils.isPremium(this)) {
			// Navigations to these boost and cool-down screens never show an ad and do not advance
			// countAdsShow.
			if (act.toString().equals(BostRamActivityComplete.class.toString()) ||
					act.toString().equals(ColdDownActivity.class.toString()) ||
					act.toString().equals(BostRamActivity.class.toString()) ||
					act.toString().equals(BostRamActivityComplete.class.toString())) {

			} else {
				if (countAdsShow % 5 == 0) {
					// AdMob is preferred and Facebook is used only if AdMob has nothing loaded. If
					// neither has an ad ready, this slot is still spent, because the counter
					// advances below anyway.
					if (mInterstitialAdAdmob != null && mInterstitialAdAdmob.isLoaded()) {
						mInterstitialAdAdmob.show();
					} else {
						if (interstitialAd != null && interstitialAd.isAdLoaded()) {
							interstitialAd.show();
						}
					}
				}
				countAdsShow++;
			}
		}
	}
	
	/**
	 * Forwards the call to DataLoader.postAPI with the varargs param unchanged. Both success and
	 * error only log the response body.
	 */
	public void postData(final String method, final boolean isShowLoading, final BaseActivity activity, final String api, final String... param){
		DataLoader.postAPI(method,isShowLoading, activity, api, new StringRequestCallback() {
			
			@Override
			public void onSuccess(String content) {
				NSLog.d(TAG, "Success: "+content);
				if(api.equalsIgnoreCase("http://api.example/services/Target_getInfo.php?targetId=10070001")){
					
				}
			}
			
			@Override
			public void onError(int statusCode, String content) {
				NSLog.d(TAG, "Error: "+content);
			}
		},param);
	}

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data) {
        //super method request capture image or gralery
        super.onActivityResult( requestCode, resultCode, data);
        if (requestCode == 0) {
           Log.d("log","cancel image");
        }

        if (requestCode == PICK_IMAGE_FROM_CAMERA_REQUEST_CODE && resultCode == RESULT_OK && uri_image != null) {
            if (uri_image.getPath() !=null && uri_image.getPath().length()>0){
                Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromPath(uri_image.getPath(), 700, 700);
                bitmap = BitmapUtils.getResizedBitmap(bitmap, 500);
                Bitmap bm = BitmapUtils.processToteImage(uri_image.getPath(), bitmap);
                getBitmap(bm);
            }
        }

        if (requestCode == PICK_IMAGE_FROM_GALLERY_REQUEST_CODE && resultCode == RESULT_OK) {
            // Expects a non-null data Intent whose URI the query resolves to at least one row,
            // since moveToFirst's result is not checked.
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();

            // The check is case-sensitive and looks anywhere in the path: "/x/a.gif" is skipped,
            // but "/x/a.GIF" is decoded.
            if (picturePath != null && picturePath.length() > 0 && !picturePath.contains(".gif")) {
                Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromPath(picturePath, 700, 700);
                bitmap = BitmapUtils.getResizedBitmap(bitmap, 500);
                Bitmap bm = BitmapUtils.processToteImage(picturePath, bitmap);
                getBitmap(bm);
            }
            Log.d("photo upload", "image path: " + picturePath);
        }

    }
	/**
	 * An empty hook that receives the processed bitmap from onActivityResult; subclasses override
	 * it to use the image.
	 */
	protected void getBitmap(Bitmap bm){

	}
	@Override
	protected void onStart() {
	    super.onStart();
	    // The flags are guarded by this activity's monitor. notifyAll wakes any thread blocked in
	    // wait() on the activity once it is started again, and onResume does the same when it
	    // resumes.
	    synchronized(this) {
	        isStopped = false;
	        notifyAll();
	    }
	}
    
	@Override
	protected void onPause() {
		super.onPause();
	    synchronized(this) {
	        isPaused = true;
	    }
	}

	@Override
	protected void onStop() {
		super.onStop();
		synchronized(this) {
			isStopped = true;
		}
	}
    
	@Override
	protected void onResume() {
		super.onResume();
	    synchronized(this) {
	        isPaused = false;
	        notifyAll();
	    }
	}
    
    /**
     * Synchronized, so background threads see the value last written by the lifecycle callbacks.
     */
    public synchronized boolean isPaused() {
	    return isPaused;
	}
    
	public synchronized boolean isStopped() {
	    return isStopped;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
        Define.isReset = true;
	}
	protected void sendScreen(String screenName){
		// The screen name stays set on the shared tracker, so later hits from the same tracker
		// carry it as well.
		Tracker t = BaseApplication.getTracker();
		t.setScreenName(screenName);
		t.send(new HitBuilders.ScreenViewBuilder().build());
	}
	/**
	 * An event hit without a label; the overload below adds one.
	 */
	protected void sendAction(String categoryId, String actionId){
		Tracker t = BaseApplication.getTracker();
		t.send(new HitBuilders.EventBuilder()
				.setCategory(categoryId)
				.setAction(actionId)
				.build());
	}

	protected void sendAction(String categoryId, String actionId, String labelId){
		Tracker t = BaseApplication.getTracker();
		t.send(new HitBuilders.EventBuilder()
				.setCategory(categoryId)
				.setAction(actionId)
				.setLabel(labelId)
				.build());
	}

	/**
	 * The default does nothing; subclasses that register themselves as a click listener override
	 * it.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * Permissions are granted at install time below API 23, so the storage screen opens at once.
	 * Both rationale branches send the same request, and a grant is finished in
	 * onRequestPermissionsResult under MY_PERMISSIONS_WRITEEXTERNAL.
	 */
	public void requestPermissionWrite() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			changeActivity(ManagerStorage.class);
		}else {
			if (ContextCompat.checkSelfPermission(this,
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {

				// Should we show an explanation?
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

					ActivityCompat.requestPermissions(this,
							new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
							MY_PERMISSIONS_WRITEEXTERNAL);

				} else {

					// No explanation needed, we can request the permission.

					ActivityCompat.requestPermissions(this,
							new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
							MY_PERMISSIONS_WRITEEXTERNAL);
				}
			} else {
				// Permission has already been granted
				changeActivity(ManagerStorage.class);
			}
		}
	}

	/**
	 * Follows the same flow as requestPermissionWrite, with the CAMERA permission and
	 * FlashActivity as the target.
	 */
	public void requestPermissonCamereFlash() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			changeActivity(FlashActivity.class);
		}else {
			if (ContextCompat.checkSelfPermission(this,
					android.Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {

				// Should we show an explanation?
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						android.Manifest.permission.CAMERA)) {

					ActivityCompat.requestPermissions(this,
							new String[]{android.Manifest.permission.CAMERA},
							MY_PERMISSIONS_REQUEST_CAMERA_FLASH);

				} else {

					// No explanation needed, we can request the permission.

					ActivityCompat.requestPermissions(this,
							new String[]{android.Manifest.permission.CAMERA},
							MY_PERMISSIONS_REQUEST_CAMERA_FLASH);
				}
			} else {
				// Permission has already been granted
				changeActivity(FlashActivity.class);
			}
		}
	}

	/**
	 * Follows the same flow with CAMERA, but opens the system capture screen. It is launched with
	 * startActivity, so no result comes back to onActivityResult.
	 */
	public void requestPermissonCamere() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivity(intent);
		}else {
			if (ContextCompat.checkSelfPermission(this,
					android.Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {

				// Should we show an explanation?
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						android.Manifest.permission.CAMERA)) {

					ActivityCompat.requestPermissions(this,
							new String[]{android.Manifest.permission.CAMERA},
							MY_PERMISSIONS_REQUEST_CAMERA);

				} else {

					// No explanation needed, we can request the permission.

					ActivityCompat.requestPermissions(this,
							new String[]{android.Manifest.permission.CAMERA},
							MY_PERMISSIONS_REQUEST_CAMERA);
				}
			} else {
				// Permission has already been granted
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivity(intent);
			}
		}
	}


	/**
	 * Follows the same flow as the other requests, with RECORD_AUDIO and MicrophoneActivity.
	 */
	public void requestPermissonRecordAudio() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			changeActivity(MicrophoneActivity.class);
		}else {
			if (ContextCompat.checkSelfPermission(this,
					android.Manifest.permission.RECORD_AUDIO)
					!= PackageManager.PERMISSION_GRANTED) {

				// Should we show an explanation?
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						android.Manifest.permission.RECORD_AUDIO)) {

					ActivityCompat.requestPermissions(this,
							new String[]{android.Manifest.permission.RECORD_AUDIO},
							MY_PERMISSIONS_REQUEST_RECORDAUDIO);

				} else {

					// No explanation needed, we can request the permission.

					ActivityCompat.requestPermissions(this,
							new String[]{android.Manifest.permission.RECORD_AUDIO},
							MY_PERMISSIONS_REQUEST_RECORDAUDIO);
				}
			} else {
				// Permission has already been granted
				changeActivity(MicrophoneActivity.class);
			}
		}
	}

	/**
	 * Each request asks for a single permission, so only grantResults[0] is checked. An empty
	 * array means the prompt was cancelled. A denial or cancel leaves the user on this screen; the
	 * next tap asks again.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// The storage case ends with break rather than return, which is equivalent here because
		// nothing follows the switch. Unknown request codes are ignored.
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_CAMERA: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivity(intent);
				}
				return;
			}
			case MY_PERMISSIONS_REQUEST_CAMERA_FLASH:{
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					changeActivity(FlashActivity.class);
				}
				return;
			}
			case MY_PERMISSIONS_WRITEEXTERNAL:{

				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					changeActivity(ManagerStorage.class);
				}
			}
			break;

			case MY_PERMISSIONS_REQUEST_RECORDAUDIO: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					changeActivity(MicrophoneActivity.class);
				}
				return;
			}
		}
	}
}
