/*
 * Wraps the app's private preferences file "TattoosIdeas" for two saved strings, the last AMID and
 * the frame name (PipName) that FrameFragment opens, and gives the download base URL and the
 * frames list file name from fixed values.
 */
package com.garnefen.tattoosideas.Chinaal;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

    SharedPreferences sharedPreferences;

    public AppPrefs(Context context) {
        sharedPreferences = context.getSharedPreferences("TattoosIdeas", Context.MODE_PRIVATE);
    }

    /**
     * Reads Constants.ServerURL on every call, so a URL changed at run time, as the tests do,
     * takes effect at once.
     */
    public String getDownloadURL() {
        return Constants.ServerURL;
    }

    // The frames list on the content server, read at getDownloadURL() + getFileName().
    public String getFileName() {
        return "images.json";
    }

    public String getLastAMID() {
        return sharedPreferences.getString("LastAMID", "");
    }

    public void setLastAMID(String lastAMID) {
        // apply() writes to disk in the background, but later reads in this process see the new
        // value at once.
        sharedPreferences.edit().putString("LastAMID", lastAMID).apply();
    }

    public String getPipName() {
        return sharedPreferences.getString("PipName", "");
    }

    public void setPipName(String pipName) {
        sharedPreferences.edit().putString("PipName", pipName).apply();
    }
}
