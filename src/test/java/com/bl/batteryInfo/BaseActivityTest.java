package com.bl.batteryInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;

import com.bl.batteryInfo.activity.BostRamActivity;
import com.bl.batteryInfo.activity.ColdDownActivity;
import com.bl.batteryInfo.activity.HomeActivity;
import com.bl.batteryInfo.activity.device.RAMActivity;
import com.bl.batteryInfo.activity.tool.BostRamActivityComplete;
import com.bl.batteryInfo.utils.AdUtils;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * Checks behaviour that every screen inherits from BaseActivity under Robolectric: how often
 * changeActivity shows an interstitial, which analytics hits reach the application's tracker, and
 * how a picked gallery image is decoded and handed to getBitmap. Three doubles support this.
 * CountingInterstitial is put into BaseActivity's private ad field by reflection so an ad can be
 * made ready and its shows counted. Gallery resolves content URIs to file paths, and Picker
 * records each bitmap it receives.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** An AdMob interstitial that a test can make ready, counting what is shown. */
    static class CountingInterstitial extends InterstitialAd {
        /**
         * The test sets loaded to make the ad ready and reads shown to see how many times the
         * activity asked to display it.
         */
        boolean loaded;
        int shown;

        CountingInterstitial(Context context) { super(context); }
        @Override public boolean isLoaded() { return loaded; }
        @Override public void show() { shown++; }
    }

    /**
     * Each call takes the next started intent off the activity's queue, so the assert fails if the
     * change started nothing or started another screen.
     */
    private static void change(BaseActivity from, Class<? extends Activity> to) {
        from.changeActivity(to);
        assertEquals(to.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changeActivityTriesAnAdOnThe1st6thAnd11thEligibleChange() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        CountingInterstitial ad = new CountingInterstitial(home);
        // The ad is swapped in after setup, so it replaces whatever the activity put in that field
        // while it was created.
        Field field = BaseActivity.class.getDeclaredField("mInterstitialAdAdmob");
        field.setAccessible(true);
        field.set(home, ad);

        change(home, RAMActivity.class); // 1st: no ad ready, nothing shows
        assertEquals(0, ad.shown);
        // From here on every ad request finds the ad ready.
        ad.loaded = true;
        // Each round makes four changes, yet the count can advance only once per round, so only
        // the change to RAMActivity counts as eligible. Counting the first change above as number
        // 1, round i holds eligible change i + 2. Shows arrive in rounds 5 and 10, the 6th and
        // 11th eligible changes. The try on the 1st change, made with no ad ready, is not repeated
        // on the 2nd.
        int[] expected = {0, 0, 0, 0, 1, 1, 1, 1, 1, 2};
        for (int i = 0; i < expected.length; i++) {
            change(home, BostRamActivity.class);
            change(home, ColdDownActivity.class);
            change(home, BostRamActivityComplete.class);
            change(home, RAMActivity.class);
            assertEquals("change " + (i + 2), expected[i], ad.shown);
        }
    }

    /**
     * Reads one field of the most recent hit the application's tracker recorded; each later hit
     * overwrites it.
     */
    private static String hit(String field) {
        return BaseApplication.getTracker().getLastHit().get(field);
    }

    @Test
    public void analyticsHitsReachTheTracker() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.sendScreen("Home");
        assertEquals("screenview Home", hit("type") + " " + hit("screen"));
        activity.sendAction("Battery", "Boost");
        // The two-argument sendAction leaves the label unset, which the string concatenation
        // renders as "null".
        assertEquals("event Battery Boost null", hit("type") + " " + hit("category") + " " + hit("action") + " " + hit("label"));
        activity.sendAction("Battery", "Boost", "tab");
        assertEquals("tab", hit("label"));
        AdUtils.sendAction(activity, "Action", "ShowAds", "pkg");
        assertEquals("Action ShowAds pkg", hit("category") + " " + hit("action") + " " + hit("label"));
        // Only an activity reaches the tracker.
        AdUtils.sendAction(RuntimeEnvironment.getApplication(), "Action", "Other", "pkg");
        // Still the previous hit's action, which shows that the call from an application context
        // sent nothing.
        assertEquals("ShowAds", hit("action"));
    }

    /** Answers a gallery URI with the file path that is its last segment, in the DATA column. */
    public static class Gallery extends ContentProvider {
        /**
         * Every query yields exactly one row holding the decoded last segment. The projection must
         * therefore ask for a single column, or addRow throws.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {uri.getLastPathSegment()});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A screen that takes the picked image. */
    public static class Picker extends BaseActivity {
        /**
         * calls lets the test tell whether a second image was handed on, since picked alone would
         * still hold the first bitmap.
         */
        Bitmap picked;
        int calls;

        @Override
        protected void getBitmap(Bitmap bm) {
            picked = bm;
            calls++;
        }
    }

    private static Intent pick(File file) {
        // Uri.encode escapes the slashes, so the whole file path becomes a single segment that
        // Gallery decodes back.
        return new Intent().setData(Uri.parse("content://test.gallery/" + Uri.encode(file.getPath())));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryImageIsScaledTurnedAndHandedOn() throws Exception {
        // Registers Gallery under the authority that pick builds its URIs with, so the activity's
        // lookup reaches it.
        Robolectric.buildContentProvider(Gallery.class).create("test.gallery");
        // A 2000x1500 photo, left half red and right half blue, taken turned by 90 degrees.
        Bitmap photo = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Canvas canvas = new Canvas(photo);
        // Clipping to the right half makes drawColor paint only x 1000 to 2000 blue.
        canvas.clipRect(1000, 0, 2000, 1500);
        canvas.drawColor(Color.BLUE);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File jpg = new File(dir, "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(jpg.getPath());
        // The pixels stay 2000x1500. Only the EXIF tag says the photo must be turned 90 degrees
        // clockwise to be viewed upright.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        Picker picker = Robolectric.buildActivity(Picker.class).setup().get();
        picker.onActivityResult(1002, Activity.RESULT_OK, pick(jpg));
        assertEquals(1, picker.calls);
        // Turned, the photo is 1500x2000, so the asserted 375x500 means it was also shrunk
        // fourfold.
        assertEquals(375, picker.picked.getWidth());
        assertEquals(500, picker.picked.getHeight());
        // A clockwise quarter turn moves the left, red half to the top and the right, blue half to
        // the bottom. The 200 threshold allows for JPEG colour loss.
        assertTrue(Color.red(picker.picked.getPixel(187, 20)) > 200);
        assertTrue(Color.blue(picker.picked.getPixel(187, 480)) > 200);

        File gif = new File(dir, "anim.gif");
        // An empty file named as a GIF. The unchanged call count shows it never reached getBitmap.
        new FileOutputStream(gif).close();
        picker.onActivityResult(1002, Activity.RESULT_OK, pick(gif));
        assertEquals(1, picker.calls);
    }
}
