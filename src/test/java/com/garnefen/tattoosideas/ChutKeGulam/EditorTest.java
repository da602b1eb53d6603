/*
 * Tests the photo path under Robolectric, from the home screen through the sticker editor to My
 * Work. writeWhitePhoto saves a 200x100 white PNG in the cache and keeps its file URI, which each
 * test passes as the editor's intent data. The tests check three things: the gallery tile opens
 * the picker and then the editor on the picked photo; each category button lists its asset folder;
 * and a tapped sticker lands on the photo centre, raises AddCounter, is saved and shows in My
 * Work.
 */
package com.garnefen.tattoosideas.ChutKeGulam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garnefen.tattoosideas.Chinaal.Constants;
import com.garnefen.tattoosideas.Maderchod.Betichod;
import com.garnefen.tattoosideas.Maderchod.Bhadhava;
import com.garnefen.tattoosideas.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    Uri photo;

    @Before
    public void writeWhitePhoto() throws Exception {
        // At 200x100, AddSticker's rect is 67..133 by 17..83, which covers the centre (100, 50)
        // that the tests read.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photo = Uri.fromFile(file);
    }

    static Bitmap shown(Activity editor) {
        // The editor draws into this same bitmap, so it shows stickers without reloading.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imgPhoto)).getDrawable()).getBitmap();
    }

    static RecyclerView stickers(Activity editor) {
        RecyclerView list = editor.findViewById(R.id.stickerList);
        // Running the looper for 20 ms lets the posted RecyclerView layout happen, so view holders
        // exist.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        return list;
    }

    @Test
    public void galleryTileOpensEditorOnPickedPhoto() {
        Bhadhava home = Robolectric.buildActivity(Bhadhava.class).setup().get();
        home.findViewById(R.id.imggallery).performClick();
        // pickFromGallery used startActivityForResult, so the picker intent is recorded here
        // rather than among plain starts.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // Delivers the result back into onActivityResult with the recorded request code, as a real
        // picker would.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(BurKiChatani.class.getName(), open.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(BurKiChatani.class, open).setup().get();
        assertEquals(200, shown(editor).getWidth());
        // The shown bitmap is the decoded white photo at full width.
        assertEquals(Color.WHITE, shown(editor).getPixel(100, 50));
    }

    @Test
    public void eachCategoryListsTheStickersOfItsFolder() throws Exception {
        Activity editor = Robolectric.buildActivity(BurKiChatani.class, new Intent().setData(photo)).setup().get();
        LinearLayout categories = editor.findViewById(R.id.categoryRow);
        // One button per entry in folders.
        assertEquals(14, categories.getChildCount());
        for (int i = 0; i < categories.getChildCount(); i++) {
            Button category = (Button) categories.getChildAt(i);
            category.performClick();
            RecyclerView list = stickers(editor);
            // The button text is the asset folder path, so the folder's file count must equal the
            // adapter's item count.
            String[] files = editor.getAssets().list(category.getText().toString());
            assertEquals(category.getText().toString(), files.length, list.getAdapter().getItemCount());
            // A drawable on the first cell shows that its sticker was decoded.
            assertNotNull(((ImageView) list.findViewHolderForAdapterPosition(0).itemView).getDrawable());
        }
    }

    @Test
    public void tappedStickerIsAddedCountedAndSavedToMyWork() throws Exception {
        Activity editor = Robolectric.buildActivity(BurKiChatani.class, new Intent().setData(photo)).setup().get();
        // AddCounter is static and may carry over from earlier tests, so the check is relative to
        // this value.
        int counted = BurKiChatani.AddCounter;
        stickers(editor).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Decodes the same asset that the first cell of the first category uses, to get the
        // sticker's own colour.
        byte[] png = Base64.decode(BurKiChatani.loadFrameFromAsset("stickers/love", "sticker1.txt"), Base64.DEFAULT);
        int stickerColour = BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(32, 32);
        // (100, 50) is the photo centre, inside the rect where AddSticker draws.
        assertEquals(stickerColour, shown(editor).getPixel(100, 50));
        assertEquals(counted + 1, BurKiChatani.AddCounter);

        editor.findViewById(R.id.btnSave).performClick();
        File[] saved = new File(Environment.getExternalStorageDirectory() + Constants.SDCardPath + Constants.MyWork).listFiles();
        // Expects the folder to hold only this save.
        assertEquals(1, saved.length);
        assertEquals(stickerColour, BitmapFactory.decodeFile(saved[0].getPath()).getPixel(100, 50));

        Activity myWorkScreen = Robolectric.buildActivity(Betichod.class).setup().get();
        // Betichod's content view is the GridView itself, so it is the only child of
        // android.R.id.content.
        GridView myWork = (GridView) ((ViewGroup) myWorkScreen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, myWork.getAdapter().getCount());
        ImageView shownInMyWork = (ImageView) myWork.getAdapter().getView(0, null, myWork);
        // The cell shows the saved photo at its 200 px width.
        assertEquals(200, shownInMyWork.getDrawable().getIntrinsicWidth());
    }
}
