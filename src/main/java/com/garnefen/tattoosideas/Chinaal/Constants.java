package com.garnefen.tattoosideas.Chinaal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class Constants {

    // The ads go through the stand-ins in stubs/, which never fill one, so no real ids are set.
    public static final String TestDeviceFB = "";
    public static final String TestDeviceID = "";
    public static final String AM_BANNER_ON_HOME = "";
    public static final String AM_INTERTITIAL = "";
    public static final String BG_Intertitial_KEY = "";

    // Folders under external storage: the downloaded frames, and the photos that the editor saves.
    public static final String SDCardPath = "/TattoosIdeas/";
    public static final String frames = "Frames/";
    public static final String MyWork = "MyWork/";

    // The content server's address, the one setting behind the download URL and SettingUrl:
    // -Dcontent.server=http://localhost:PORT/ points the app at a server on this machine.
    public static String ServerURL = System.getProperty("content.server", "http://localhost:8080/");
    /**
     * Built once from ServerURL when the class loads. Reassigning ServerURL later leaves this
     * pointing at the old address.
     */
    public static String SettingUrl = ServerURL + "settings?";

    public static boolean isFileFound(String folder, String name) {
        // folder must end in '/', as frames and MyWork do. For example, frames with "a.png" checks
        // .../TattoosIdeas/Frames/a.png. A directory at that path gives false.
        return new File(Environment.getExternalStorageDirectory() + SDCardPath + folder + name).isFile();
    }

    public static void moreApps(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Garnefen")));
    }
}
