/*
 * Lists the My Work folder once, in onCreate, and shows each file as an image cell in a
 * three-column GridView built in code, with no layout resource. listFiles returns null when the
 * folder doesn't exist, which becomes an empty array, so a first run shows an empty grid. The list
 * isn't refreshed while the screen stays open.
 */
package com.garnefen.tattoosideas.Maderchod;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.garnefen.tattoosideas.Chinaal.Constants;

import java.io.File;

/**
 * My Work: a grid of the photos that the sticker editor saved.
 */
public class Betichod extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // listFiles gives no set order, so the cell order is whatever the file system returns.
        File[] files = new File(Environment.getExternalStorageDirectory() + Constants.SDCardPath + Constants.MyWork).listFiles();
        GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        // Resource id 0 is never inflated, because getView is overridden and builds its own views.
        gridView.setAdapter(new ArrayAdapter<File>(this, 0, files == null ? new File[0] : files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Builds a new ImageView on every call, ignoring convertView: full column width
                // and 300 px tall. setImageURI decodes the file on the main thread.
                ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
                imageView.setImageURI(Uri.fromFile(getItem(position)));
                return imageView;
            }
        });
        setContentView(gridView);
    }
}
