/*
 * Picks a free local port, runs the content server as a child JVM on it, and polls with plain
 * socket connects until it listens. It then points the app at that address and builds whatever
 * activity the manifest marks as launcher, by class name. Next it creates the service that
 * activity asked for by hand, waits for that service to stop itself, and renders the window. The
 * server process is destroyed in the finally block whether the run passes or fails.
 */
package com.garnefen.tattoosideas;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the content server stand-in from stubs/ on a free port of this machine, the launcher
 * activity that the manifest names, launched as Android launches it, the sync service it starts run to its
 * end, and a picture of the screen in target/home.png. Not one of the tests: run it with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        int port;
        // Port 0 asks the OS for any free port; the socket closes straight away so the child
        // process can bind that same number.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Uses the test's own JDK and the launcher's single-file source mode, so the server needs
        // no separate build, and passes only the port so the data folder defaults.
        String java = System.getProperty("java.home") + "/bin/java";
        Process server = new ProcessBuilder(java, "stubs/server/ContentServer.java", "" + port).redirectErrorStream(true)
                .redirectOutput(new File("target/content-server.log")).start();
        try {
            // A successful connect is the readiness test; any exception counts as not up yet
            // rather than failing the run.
            assertTrue("the content server is up", LocalServer.await(() -> {
                try (Socket socket = new Socket("localhost", port)) {
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }));
            LocalServer.pointAppAt("http://localhost:" + port + "/");

            String packageName = RuntimeEnvironment.getApplication().getPackageName();
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
            // setup() takes the activity through its start-up callbacks, during which it requests
            // the sync service.
            Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch).setup().get();
            // Robolectric only records started services, so the service is created here from the
            // same intent.
            Intent sync = shadowOf(activity).getNextStartedService();
            Service service = Robolectric.buildService(Class.forName(sync.getComponent().getClassName())
                    .asSubclass(Service.class), sync).create().get();
            assertTrue("the sync service ran to its end", LocalServer.await(() -> shadowOf(service).isStoppedBySelf()));

            View screen = activity.getWindow().getDecorView();
            // The decor view is laid out by setup(), so its measured size is the screen size in
            // pixels.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream(new File("target/home.png"))) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Synced; the home screen is in target/home.png");
        } finally {
            server.destroy();
        }
    }
}
