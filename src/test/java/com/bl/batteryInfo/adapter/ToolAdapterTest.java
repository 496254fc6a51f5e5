/*
 * Opens HomeActivity on its tools page and taps the grid's cells, checking each cell's title and
 * the screen or system action it launches, then the touch test's notice dialog, the offline toast
 * and the permission prompts of the camera and microphone tools. openToolsTab runs before each
 * test and leaves the grid in grid; tap clicks one cell and returns its title, and opened pops the
 * next started intent and reduces it to a class name or an action. answer checks that a permission
 * prompt asks for a single permission and feeds back the user's choice, so it must be called right
 * after the tap that prompts.
 */
package com.bl.batteryInfo.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bl.batteryInfo.R;
import com.bl.batteryInfo.activity.HomeActivity;
import com.bl.batteryInfo.activity.tool.FlashActivity;
import com.bl.batteryInfo.activity.tool.HeadphoneActivity;
import com.bl.batteryInfo.activity.tool.InductionActivity;
import com.bl.batteryInfo.activity.tool.MicrophoneActivity;
import com.bl.batteryInfo.activity.tool.NetworkTestActivity;
import com.bl.batteryInfo.activity.tool.ScreenActivity;
import com.bl.batteryInfo.activity.tool.SensorActivity;
import com.bl.batteryInfo.activity.tool.SpeakerActivity;
import com.bl.batteryInfo.activity.tool.VibarationActivity;
import com.bl.batteryInfo.activity.tool.VolumeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The tools tab of HomeActivity: FragmentTest's grid, ToolAdapter's taps and BaseActivity's permission prompts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class ToolAdapterTest {
    /**
     * A fresh activity from openToolsTab for each test.
     */
    private HomeActivity home;
    /**
     * The tools page's RecyclerView.
     */
    private RecyclerView grid;

    @Before
    public void openToolsTab() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        // Page 3 is the tools page; false skips the scroll animation.
        pager.setCurrentItem(3, false);
        // One second of looper time lets the page's fragment build and lay out its grid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Reads the view of the fragment that getItem(3) returns, so this depends on the adapter
        // handing back the fragment already on screen.
        grid = (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView()
                .findViewById(R.id.recycler_view);
    }

    private String tap(int position) {
        // findViewHolderForAdapterPosition is null for a cell that is not laid out, which the tall
        // w400dp-h900dp qualifier prevents for all eleven cells.
        RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(position);
        cell.itemView.findViewById(R.id.btn_click).performClick();
        // Runs posted work, such as dialogs or toasts, before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) cell.itemView.findViewById(R.id.tvName)).getText().toString();
    }

    private String opened() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next launch;
        // null means nothing was started.
        Intent next = shadowOf(home).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        // Explicit intents give their class name; implicit ones such as the camera capture give
        // their action.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    @Test
    public void elevenCellsOpenTheirToolsInOrder() {
        // Both are granted up front so the camera, microphone and flash cells open without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        int[] titles = {R.string.tool_Network, R.string.tool_Screen, R.string.tool_Camera,
                R.string.tool_Speaker, R.string.tool_Microphone, R.string.tool_Headphone,
                R.string.tool_Flash, R.string.tool_Volume, R.string.tool_Proximity,
                R.string.tool_Vibaration, R.string.tool_Induction};
        // Position 10 is null because the touch test opens only after its dialog, which is checked
        // next.
        String[] tools = {NetworkTestActivity.class.getName(), ScreenActivity.class.getName(),
                MediaStore.ACTION_IMAGE_CAPTURE, SpeakerActivity.class.getName(),
                MicrophoneActivity.class.getName(), HeadphoneActivity.class.getName(),
                FlashActivity.class.getName(), VolumeActivity.class.getName(),
                SensorActivity.class.getName(), VibarationActivity.class.getName(), null};
        // Exactly eleven cells, so the loop below covers the whole grid.
        assertEquals(11, grid.getAdapter().getItemCount());
        for (int i = 0; i < 11; i++) {
            assertEquals(home.getString(titles[i]), tap(i));
            assertEquals("cell " + i, tools[i], opened());
        }

        // The touch test first shows its notice; OK opens it.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(home.getString(R.string.induction_dialog),
                ((TextView) notice.findViewById(R.id.content_dialog)).getText().toString());
        notice.findViewById(R.id.btn_ok).performClick();
        assertFalse(notice.isShowing());
        assertEquals(InductionActivity.class.getName(), opened());

        // Offline, the network test says so instead of opening.
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(0);
        assertNull(opened());
        assertEquals(home.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    /** Answers the system's permission prompt, which must ask for that permission alone. */
    private void answer(String permission, int result) {
        // The runtime permission request shows up as a started activity with
        // ACTION_REQUEST_PERMISSIONS.
        Intent prompt = shadowOf(home).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, prompt.getAction());
        String[] names = prompt.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertArrayEquals(new String[]{permission}, names);
        // receiveResult delivers the names with one result code, as the system's dialog would, and
        // idle runs whatever the activity does next.
        shadowOf(home).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void permissionToolsAskOnEachTapUntilGrantedThenOpen() {
        // Each case is a cell position, its permission and the class name or action that cell
        // should open; cells 2 and 6 share CAMERA.
        Object[][] cases = {
                {2, Manifest.permission.CAMERA, MediaStore.ACTION_IMAGE_CAPTURE},
                {4, Manifest.permission.RECORD_AUDIO, MicrophoneActivity.class.getName()},
                {6, Manifest.permission.CAMERA, FlashActivity.class.getName()}};
        for (Object[] c : cases) {
            String permission = (String) c[1];
            tap((Integer) c[0]);
            answer(permission, PackageManager.PERMISSION_DENIED);
            // A refusal leaves the user on the tab; the next tap asks again.
            assertNull(opened());
            // The second tap must prompt again, which answer asserts.
            tap((Integer) c[0]);
            // Granted in the shadow application first, so a later permission check by the app
            // agrees with the granted result.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
            answer(permission, PackageManager.PERMISSION_GRANTED);
            assertEquals(c[2], opened());
            // Exactly one launch follows the grant.
            assertNull(opened());
            // Revoked again so the next case, which may share the permission, still prompts.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission);
        }
    }
}
