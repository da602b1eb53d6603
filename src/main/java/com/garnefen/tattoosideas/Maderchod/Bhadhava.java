/*
 * Is the launcher. onCreate stores itself in the static activity field, copies AppMaster's rows
 * into Common.allAppsArrayList, adds HomeFragment to MainContainer on a fresh start, and starts
 * the ChutKeDhakkan service. pickFromGallery opens the system image picker through that static
 * field, and onActivityResult passes the picked photo's URI on to BurKiChatani. AddOptimization
 * also builds its ad on this field, so onCreate must have run before either is used.
 */
package com.garnefen.tattoosideas.Maderchod;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.garnefen.tattoosideas.ChutKeGulam.BurKiChatani;
import com.garnefen.tattoosideas.Gaand.DatabaseAdapter;
import com.garnefen.tattoosideas.R;
import com.garnefen.tattoosideas.Saalikutti.HomeFragment;
import com.garnefen.tattoosideas.TalayHuyeBhajiye.ChutKeDhakkan;
import com.garnefen.tattoosideas.exit.services.Common;

/**
 * The launcher: the home screen in MainContainer, and the sync service.
 */
public class Bhadhava extends FragmentActivity {

    /**
     * Holds the most recently created instance, for static calls from other classes.
     */
    public static Activity activity;
    public static int Cat;
    public static int counter;
    /**
     * Ties the picker's result back to onActivityResult.
     */
    static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_main);
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(this);
        // Read only at launch, so apps stored after this point appear only on the next launch.
        Common.allAppsArrayList = databaseAdapter.getAllAppData();
        databaseAdapter.close();
        // On recreation, the fragment manager restores the existing fragment, so adding another
        // would stack a second HomeFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.MainContainer, new HomeFragment()).commit();
        }
        startService(new Intent(this, ChutKeDhakkan.class));
    }

    public static void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, PICK_IMAGE);
    }

    // The picked photo opens the sticker editor.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result intent opens nothing.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            startActivity(new Intent(this, BurKiChatani.class).setData(data.getData()));
        }
    }
}
