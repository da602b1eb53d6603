/*
 * Shows one downloaded frame: it reads the name stored as PipName and loads the file of that name
 * from the Frames folder under external storage into a plain ImageView. The name is read only in
 * onCreateView, so it must be stored before the fragment is created.
 */
package com.garnefen.tattoosideas.Saalikutti;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garnefen.tattoosideas.Chinaal.AppPrefs;
import com.garnefen.tattoosideas.Chinaal.Constants;

import java.io.File;

/**
 * The frame screen: the downloaded frame whose name the frames grid stored.
 */
public class FrameFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String pipName = new AppPrefs(getActivity()).getPipName();
        ImageView imageView = new ImageView(getActivity());
        // Uri.fromFile encodes the path, so names with spaces such as "frame 3.png" still resolve.
        imageView.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + Constants.SDCardPath + Constants.frames + pipName)));
        return imageView;
    }
}
