/*
 * Tests the home screen's tiles under Robolectric. launch checks HomeFragment in MainContainer and
 * the started sync service. Each tile test clicks a tile, runs the main looper so fragment
 * transactions commit, then checks the fragment now in MainContainer or the next started intent.
 * The ad tile depends on AppMaster: with no rows it opens a market search and keeps home open, and
 * with a stored app it finishes home and opens SettingActivity, whose list is then checked.
 */
package com.garnefen.tattoosideas.Saalikutti;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.garnefen.tattoosideas.Gaand.DatabaseAdapter;
import com.garnefen.tattoosideas.Maderchod.Betichod;
import com.garnefen.tattoosideas.Maderchod.Bhadhava;
import com.garnefen.tattoosideas.R;
import com.garnefen.tattoosideas.TalayHuyeBhajiye.ChutKeDhakkan;
import com.garnefen.tattoosideas.exit.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    Bhadhava activity;

    void launch() {
        activity = Robolectric.buildActivity(Bhadhava.class).setup().get();
    }

    Fragment click(int tile) {
        activity.findViewById(tile).performClick();
        // Idling commits the pending fragment transaction before MainContainer is read.
        shadowOf(getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.MainContainer);
    }

    Intent nextStarted() {
        // Each call takes the next recorded intent off the list, so repeated calls walk through
        // the starts in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchShowsHomeAndStartsSync() {
        launch();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof HomeFragment);
        assertEquals(ChutKeDhakkan.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void tilesOpenTheirScreens() {
        launch();
        click(R.id.imgcamera);
        // The camera tile only opens a market details URI.
        assertEquals("market://details?id=com.shimmer.photoeditor&hl=en", nextStarted().getDataString());

        assertTrue(click(R.id.imgidea) instanceof FrameGridFragment);
        // Popping the back stack returns to home, so the next tile is on screen again.
        activity.getSupportFragmentManager().popBackStackImmediate();
        Fragment privacy = click(R.id.imgprivacy);
        assertTrue(((TextView) privacy.getView()).getText().toString().startsWith("Privacy Policy"));
        activity.getSupportFragmentManager().popBackStackImmediate();

        click(R.id.imgmywork);
        // The My Work tile finishes home and then starts Betichod.
        assertTrue(activity.isFinishing());
        assertEquals(Betichod.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void adTileOpensMoreAppsWhileNoAppIsStored() {
        launch();
        click(R.id.imgad);
        assertEquals("market://search?q=pub:Garnefen", nextStarted().getDataString());
        // With no stored app, home stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void adTileOpensExitScreenListingStoredApps() {
        ContentValues app = new ContentValues();
        app.put("AMID", "1");
        app.put("PackageName", "com.example.frames");
        app.put("AppName", "Frames");
        // Inserted before launch, because Bhadhava reads AppMaster only in onCreate.
        new DatabaseAdapter(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("AppMaster", null, app);
        launch();
        click(R.id.imgad);
        assertTrue(activity.isFinishing());
        Intent exit = nextStarted();
        assertEquals(SettingActivity.class.getName(), exit.getComponent().getClassName());
        // The exit intent carries the extra "Exit Dialog" set to "OnClick".
        assertEquals("OnClick", exit.getStringExtra("Exit Dialog"));

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, exit).setup().get();
        ListView list = setting.getListView();
        // The row text comes from the stored AppName.
        assertEquals("Frames", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        list.performItemClick(null, 0, 0);
        // The tapped row's PackageName fills the details URI.
        assertEquals("market://details?id=com.example.frames", shadowOf(setting).getNextStartedActivity().getDataString());
    }
}
