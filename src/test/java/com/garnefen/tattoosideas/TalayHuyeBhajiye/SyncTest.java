/*
 * Runs the sync service ChutKeDhakkan against a LocalServer whose reply body each test sets per
 * path. Each test then checks the order of requested paths, the rows in the app's tables and the
 * last AMID kept in AppPrefs. A new server, DatabaseAdapter and AppPrefs are made before every
 * test, and the server is stopped after it. The helpers build the two bodies the service reads:
 * the frame list and the settings reply. Every sync is awaited until the service stops itself, so
 * assertions only see finished runs.
 */
package com.garnefen.tattoosideas.TalayHuyeBhajiye;

import android.app.Activity;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;

import com.garnefen.tattoosideas.Bakland.PhotoFrame;
import com.garnefen.tattoosideas.Chinaal.AppPrefs;
import com.garnefen.tattoosideas.Gaand.DatabaseAdapter;
import com.garnefen.tattoosideas.LocalServer;
import com.garnefen.tattoosideas.Maderchod.Bhadhava;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /**
     * %s and %1$s both take the first argument, so one AMID fills three fields; "3" gives package
     * com.example.app3 and name App 3.
     */
    static final String APP = "{\"AMID\":\"%s\",\"DAID\":\"1\",\"PackageName\":\"com.example.app%1$s\",\"AppName\":\"App %1$s\","
            + "\"IconPath\":\"i.png\",\"FullScreenPath\":\"f.png\",\"Category\":\"Photo\",\"Status\":\"1\"}";
    /**
     * Always exactly one trending row, which is why TodayTrandingMaster stays at a count of 1
     * after repeated syncs.
     */
    static final String TRENDING = "\"TodayTrandingSuccess\":\"1\",\"TodayTrandingMaster\":[{\"TTID\":\"1\",\"AMID\":\"2\"}]";

    LocalServer server;
    DatabaseAdapter databaseAdapter;
    AppPrefs prefs;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer();
        databaseAdapter = new DatabaseAdapter(RuntimeEnvironment.getApplication());
        prefs = new AppPrefs(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Joins the names with the separator between objects; images("a", "b") gives
     * {"Images":[{"ImageName":"a"},{"ImageName":"b"}]}.
     */
    static String images(String... names) {
        return "{\"Images\":[{\"ImageName\":\"" + String.join("\"},{\"ImageName\":\"", names) + "\"}]}";
    }

    /**
     * The comma goes only before the second and later apps; settings("1", "2") yields two
     * AppMaster objects with AppDataSuccess 1, followed by the trending fragment.
     */
    static String settings(String... amids) {
        StringBuilder apps = new StringBuilder();
        for (String amid : amids) {
            apps.append(apps.length() > 0 ? "," : "").append(String.format(APP, amid));
        }
        return "{\"AppDataSuccess\":\"1\",\"AppMaster\":[" + apps + "]," + TRENDING + "}";
    }

    static void runToStop(Service service) throws InterruptedException {
        assertTrue("the service stops itself", LocalServer.await(() -> shadowOf(service).isStoppedBySelf()));
    }

    /**
     * Builds the service with no intent, unlike the first test, which passes the one the activity
     * sent.
     */
    static Service runSync() throws InterruptedException {
        Service service = Robolectric.buildService(ChutKeDhakkan.class).create().get();
        runToStop(service);
        return service;
    }

    /**
     * Keeps the order getAllPhotoFrameData returns, so assertions on the joined string also check
     * row order.
     */
    ArrayList<String> frameNames() {
        ArrayList<String> names = new ArrayList<String>();
        for (PhotoFrame frame : databaseAdapter.getAllPhotoFrameData()) {
            names.add(frame.getImageName());
        }
        return names;
    }

    /**
     * The first sync starts from an empty AppPrefs and sends amid=0; the second must send the last
     * stored AMID, 2, and append only app 3.
     */
    @Test
    public void startSyncsFramesAppsAndTrendingThenOnlyNewerApps() throws Exception {
        server.bodies.put("/images.json", images("frame_1.png", "frame_2.png"));
        server.bodies.put("/settings", settings("1", "2"));
        Activity activity = Robolectric.buildActivity(Bhadhava.class).setup().get();
        Intent started = shadowOf(activity).getNextStartedService();
        runToStop(Robolectric.buildService(ChutKeDhakkan.class, started).create().get());

        assertEquals("[/images.json, /settings?amid=0]", server.requests.toString());
        assertEquals("[frame_1.png, frame_2.png]", frameNames().toString());
        assertEquals(2, databaseAdapter.getNoOfRecord("AppMaster"));
        assertEquals(1, databaseAdapter.getNoOfRecord("TodayTrandingMaster"));
        assertEquals("2", prefs.getLastAMID());

        server.bodies.put("/settings", settings("3"));
        runSync();
        // Index 3 is the second run's settings call: indexes 0 and 1 are the first run's two
        // paths, and index 2 is its /images.json.
        assertEquals("/settings?amid=2", server.requests.get(3));
        assertEquals(3, databaseAdapter.getNoOfRecord("AppMaster"));
        // The third row is App 3, so new apps are appended to the table, not replacing the first
        // two.
        assertEquals("App 3", databaseAdapter.getAllAppData().get(2).get("AppName"));
        assertEquals(1, databaseAdapter.getNoOfRecord("TodayTrandingMaster"));
        assertEquals("3", prefs.getLastAMID());
    }

    /**
     * Two rows are seeded by hand: a two-image reply matches that count and leaves them, while
     * three images forces a rebuild.
     */
    @Test
    public void imageMasterIsRebuiltOnlyWhenItsCountDiffers() throws Exception {
        for (String name : new String[]{"old_1.png", "old_2.png"}) {
            ContentValues values = new ContentValues();
            values.put("ImageName", name);
            databaseAdapter.getWritableDatabase().insert("ImageMaster", null, values);
        }
        server.bodies.put("/settings", settings("1"));
        server.bodies.put("/images.json", images("new_1.png", "new_2.png"));
        runSync();
        assertEquals("[old_1.png, old_2.png]", frameNames().toString());

        server.bodies.put("/images.json", images("new_1.png", "new_2.png", "new_3.png"));
        runSync();
        assertEquals("[new_1.png, new_2.png, new_3.png]", frameNames().toString());
    }

    /**
     * Trending is stored even when AppDataSuccess is "0", and the last AMID stays at its initial
     * value.
     */
    @Test
    public void appDataOtherThanOneSkipsAppMasterButStoresTrending() throws Exception {
        server.bodies.put("/images.json", images("frame_1.png"));
        server.bodies.put("/settings", "{\"AppDataSuccess\":\"0\",\"AppMaster\":[" + String.format(APP, "1") + "]," + TRENDING + "}");
        runSync();
        assertEquals(0, databaseAdapter.getNoOfRecord("AppMaster"));
        assertEquals(1, databaseAdapter.getNoOfRecord("TodayTrandingMaster"));
        assertEquals("", prefs.getLastAMID());
    }

    /**
     * No body is put for /images.json, which this test treats as a failed request; the request log
     * shows /settings is never asked for.
     */
    @Test
    public void failedRequestStoresNothingAndStops() throws Exception {
        server.bodies.put("/settings", settings("1"));
        runSync();

        assertEquals("[/images.json]", server.requests.toString());
        assertEquals(0, databaseAdapter.getNoOfRecord("ImageMaster"));
        assertEquals(0, databaseAdapter.getNoOfRecord("AppMaster"));
        assertEquals("", prefs.getLastAMID());
    }
}
