/*
 * Runs the sticker editor. onCreate decodes the photo named by the launching intent's URI into a
 * mutable ARGB_8888 bitmap, adds one button per category, and shows the first category's stickers.
 * showCategory lists that category's asset folder and builds its adapter by reflection. The static
 * members loadFrameFromAsset, AddSticker and displayAds are reachable without an instance, but
 * they rely on onCreate having set activity, imgPhoto and photo, and on the ad it loads.
 * AddSticker draws straight into the photo bitmap, and save writes that same bitmap out as a PNG.
 */
package com.garnefen.tattoosideas.ChutKeGulam;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garnefen.tattoosideas.Chinaal.AddOptimization;
import com.garnefen.tattoosideas.Chinaal.Constants;
import com.garnefen.tattoosideas.ChutKeGulam.ChutiyaKaBheja.*;
import com.garnefen.tattoosideas.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

/**
 * The sticker editor: the picked photo, a strip of stickers of one category, and Save.
 */
public class BurKiChatani extends Activity {

    /**
     * Only read here by displayAds, which shows an ad when the count is a multiple of 3 (0, 3, 6,
     * ...). It is static and never reset here, so it keeps counting across editor instances.
     */
    public static int AddCounter = 0;
    /**
     * Set in onCreate. loadFrameFromAsset reads assets through it, so it holds the most recently
     * created editor.
     */
    static Activity activity;
    static ImageView imgPhoto;
    /**
     * The mutable copy that AddSticker draws into and save compresses.
     */
    static Bitmap photo;

    // Each category's asset folder, and the adapter that lists it, at the same index.
    static final String[] folders = {"stickers/love", "stickers/valentine", "stickers/cute", "stickers/chat",
            "styles/hair", "styles/hat", "styles/beard", "styles/sunglass", "styles/hand",
            "pattern/demonic", "pattern/animal", "pattern/dragon", "pattern/love", "pattern/cross"};
    /**
     * Must keep the same length and order as folders, because showCategory takes both by the same
     * index. Each class needs a public (ArrayList, Context) constructor for the reflective lookup.
     */
    static final Class<?>[] adapters = {LoveStickerAdapter.class, ValentineStickerAdapter.class, CuteStickerAdapter.class,
            ChatStickerAdapter.class, HairStyleAdapter.class, HatStyleAdapter.class, BeardStyleAdapter.class,
            SunglassStyleAdapter.class, HandStyleAdapter.class, DemonicPatternAdapter.class, AnimalPatternAdapter.class,
            DragonPatternAdapter.class, LovePatternAdapter.class, CrossPatternAdapter.class};

    RecyclerView stickerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_editor);
        AddOptimization.loadADAudiounce();
        imgPhoto = findViewById(R.id.imgPhoto);
        try {
            // decodeStream yields an immutable bitmap here, so copy(..., true) makes the mutable
            // one a Canvas can draw on. A missing URI, or a null decode result failing on copy,
            // ends in the catch and leaves the view without a photo.
            photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(getIntent().getData()))
                    .copy(Bitmap.Config.ARGB_8888, true);
            imgPhoto.setImageBitmap(photo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        stickerList = findViewById(R.id.stickerList);
        stickerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        LinearLayout categoryRow = findViewById(R.id.categoryRow);
        // Each button is labelled with the folder path itself, e.g. "stickers/love". The final
        // copy of i lets each listener capture its own index.
        for (int i = 0; i < folders.length; i++) {
            final int category = i;
            Button button = new Button(this);
            button.setText(folders[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCategory(category);
                }
            });
            categoryRow.addView(button);
        }
        // Opens on the first category, stickers/love, so the strip starts filled.
        showCategory(0);

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    void showCategory(int category) {
        try {
            // The adapter gets the folder's file names, e.g. "sticker1.txt" in stickers/love, with
            // this activity as its context. A failed listing or a missing constructor is caught
            // and only logged, and the strip keeps its previous adapter.
            ArrayList<String> names = new ArrayList<String>(Arrays.asList(getAssets().list(folders[category])));
            stickerList.setAdapter((RecyclerView.Adapter<?>) adapters[category]
                    .getConstructor(ArrayList.class, Context.class).newInstance(names, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The asset file's text: the Base64 of a sticker image.
    public static String loadFrameFromAsset(String folder, String name) throws IOException {
        // The "\\A" delimiter matches only at the input start, so next() returns the whole file as
        // one token. try-with-resources closes the Scanner and the asset stream with it. An empty
        // file makes next() throw NoSuchElementException.
        try (Scanner scanner = new Scanner(activity.getAssets().open(folder + "/" + name)).useDelimiter("\\A")) {
            return scanner.next();
        }
    }

    // The sticker is drawn in the middle of the photo, a third of the photo's width wide.
    public static void AddSticker(Bitmap sticker) {
        int width = photo.getWidth() / 3;
        // Keeps the sticker's aspect ratio, using integer division. For a 200x100 photo and a
        // 64x64 sticker: width is 200/3 = 66, height is 66*64/64 = 66, left is (200-66)/2 = 67 and
        // top is (100-66)/2 = 17. The sticker therefore covers 67..133 by 17..83, around the photo
        // centre (100, 50).
        int height = width * sticker.getHeight() / sticker.getWidth();
        int left = (photo.getWidth() - width) / 2;
        int top = (photo.getHeight() - height) / 2;
        // A null source rect scales the whole sticker into the target rect. The drawing changes
        // photo in place, and the ImageView still holds that same bitmap, so invalidate is what
        // makes it redraw.
        new Canvas(photo).drawBitmap(sticker, null, new Rect(left, top, left + width, top + height), null);
        imgPhoto.invalidate();
    }

    // Every third sticker shows the interstitial, when one has loaded, and loads the next.
    public static void displayAds() {
        // Both the loaded check and the count must pass. interstitialAd is non-null only after
        // loadADAudiounce, which onCreate calls.
        if (AddOptimization.interstitialAd.isAdLoaded() && AddCounter % 3 == 0) {
            AddOptimization.interstitialAd.show();
            // Replaces the shown ad with a new one that starts loading for the next turn.
            AddOptimization.loadADAudiounce();
        }
    }

    // Writes the photo with its stickers into the My Work folder.
    void save() {
        // mkdirs' result is ignored; if the folder can't be made, the FileOutputStream constructor
        // throws and the catch logs it.
        File folder = new File(Environment.getExternalStorageDirectory() + Constants.SDCardPath + Constants.MyWork);
        folder.mkdirs();
        // Names each save by the current millisecond time, so saves don't overwrite each other
        // unless two fall in the same millisecond. PNG is lossless, so the quality value 100 has
        // no effect. The toast shows only if compress returns without an exception.
        try (FileOutputStream out = new FileOutputStream(new File(folder, System.currentTimeMillis() + ".png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
