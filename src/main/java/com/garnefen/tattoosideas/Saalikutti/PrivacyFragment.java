/*
 * Shows the privacy_policy string in a TextView built in code, with 40 px padding on each side and
 * no layout resource. That TextView is the fragment's whole view.
 */
package com.garnefen.tattoosideas.Saalikutti;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnefen.tattoosideas.R;

/**
 * The privacy screen.
 */
public class PrivacyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getActivity());
        textView.setPadding(40, 40, 40, 40);
        textView.setText(R.string.privacy_policy);
        return textView;
    }
}
