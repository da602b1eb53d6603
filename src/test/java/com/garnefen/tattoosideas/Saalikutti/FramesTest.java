/*
 * Tests the frames grid that the home screen's idea tile opens. It checks that the grid lists
 * ImageMaster rows, queues frame downloads through DownloadManager one at a time, moves on after a
 * failed download, and opens FrameFragment for a frame already on disk. storeFramesAndOpenGrid
 * inserts three frame names and points the content URL at a local address, so expected download
 * URLs are built from it. Robolectric's ShadowDownloadManager records each request, and complete
 * ends the current one by hand with a status and a completion broadcast.
 */
package com.garnefen.tattoosideas.Saalikutti;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.garnefen.tattoosideas.Chinaal.Constants;
import com.garnefen.tattoosideas.Gaand.DatabaseAdapter;
import com.garnefen.tattoosideas.LocalServer;
import com.garnefen.tattoosideas.Maderchod.Bhadhava;
import com.garnefen.tattoosideas.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FramesTest {

    /**
     * The third name contains a space; it is also the name the on-disk test copies a file under.
     */
    static final String[] FRAMES = {"frame_1.png", "frame_2.png", "frame 3.png"};
    Bhadhava activity;
    RecyclerView grid;

    @Before
    public void storeFramesAndOpenGrid() {
        LocalServer.pointAppAt("http://localhost:1/");
        // Writes through the same database file the app opens, since both use DATABASE_NAME in the
        // test application.
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(RuntimeEnvironment.getApplication());
        for (String name : FRAMES) {
            ContentValues values = new ContentValues();
            values.put("ImageName", name);
            databaseAdapter.getWritableDatabase().insert("ImageMaster", null, values);
        }
    }

    void openGrid() {
        activity = Robolectric.buildActivity(Bhadhava.class).setup().get();
        // The idea tile puts FrameGridFragment in MainContainer. Idling 20 ms commits it and lays
        // out the grid, so cells can be found.
        activity.findViewById(R.id.imgidea).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        grid = activity.findViewById(R.id.mainPip);
    }

    View cell(int position, int id) {
        // findViewHolderForAdapterPosition returns null for a cell not laid out, so this works
        // only for visible positions.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void gridListsImageMasterFrames() {
        openGrid();
        assertEquals(3, grid.getAdapter().getItemCount());
        // The download icon shows because no "frame 3.png" exists on disk yet.
        assertEquals(View.VISIBLE, cell(2, R.id.download_icon).getVisibility());
    }

    ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    DownloadManager.Request lastDownload() {
        // downloadvalue is the id of the download under way, read from the package-private field
        // since the test shares the package.
        return downloads().getRequest(((FrameGridFragment) activity.getSupportFragmentManager().findFragmentById(R.id.MainContainer)).downloadvalue);
    }

    void complete(int status) {
        // Sets the status on the recorded request, then broadcasts ACTION_DOWNLOAD_COMPLETE.
        // Idling runs the grid's handling of it.
        shadowOf(lastDownload()).setStatus(status);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void tapsQueueOneDownloadAtATime() {
        openGrid();
        cell(0, R.id.ThemePreviewImage).performClick();
        cell(1, R.id.ThemePreviewImage).performClick();
        // The second tap is held back while the first download runs, so only one request exists.
        assertEquals(1, downloads().getRequestCount());
        // A download URL is ServerURL + "Frames/" + the frame name.
        assertEquals(Constants.ServerURL + "Frames/frame_1.png", shadowOf(lastDownload()).getUri().toString());
        // The waiting cell already shows its progress row.
        assertEquals(View.VISIBLE, cell(1, R.id.LL_Progress).getVisibility());

        complete(DownloadManager.STATUS_SUCCESSFUL);
        // Success starts the held-back frame, making two requests.
        assertEquals(2, downloads().getRequestCount());
        assertEquals(Constants.ServerURL + "Frames/frame_2.png", shadowOf(lastDownload()).getUri().toString());

        complete(DownloadManager.STATUS_SUCCESSFUL);
        cell(2, R.id.ThemePreviewImage).performClick();
        // With the queue empty, a new tap starts its download at once, making the third request.
        assertEquals(3, downloads().getRequestCount());
    }

    @Test
    public void failedDownloadLeavesTheQueueAndStartsTheNext() {
        openGrid();
        cell(0, R.id.ThemePreviewImage).performClick();
        cell(1, R.id.ThemePreviewImage).performClick();
        complete(DownloadManager.STATUS_FAILED);
        // A failed download still moves on to the next frame in the queue.
        assertEquals(2, downloads().getRequestCount());
        assertEquals(Constants.ServerURL + "Frames/frame_2.png", shadowOf(lastDownload()).getUri().toString());
        // The failed cell's progress row is hidden.
        assertEquals(View.GONE, cell(0, R.id.LL_Progress).getVisibility());
    }

    @Test
    public void frameOnDiskOpensFrameFragmentWithThatFile() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory() + Constants.SDCardPath + Constants.frames);
        folder.mkdirs();
        // Copies an image under the third frame's name, so the grid finds it on disk and hides its
        // download icon.
        Files.copy(Paths.get("stubs/server/frames/frame_1.png"), new File(folder, FRAMES[2]).toPath());
        openGrid();
        assertEquals(View.GONE, cell(2, R.id.download_icon).getVisibility());

        cell(2, R.id.ThemePreviewImage).performClick();
        shadowOf(getMainLooper()).idle();
        FrameFragment frame = (FrameFragment) activity.getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        assertNotNull(((ImageView) frame.getView()).getDrawable());
        // A width of 300 ties the shown image to the copied file.
        assertEquals(300, ((ImageView) frame.getView()).getDrawable().getIntrinsicWidth());
    }
}
