/*
 * Lists Common.allAppsArrayList by each map's AppName and opens a market details URI for the
 * tapped row's PackageName. Both methods index the same shared list, so a row and its position
 * match only while that list is unchanged.
 */
package com.garnefen.tattoosideas.exit;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.garnefen.tattoosideas.exit.services.Common;

/**
 * The exit / more-apps screen: the apps that the sync service stored, by name.
 */
public class SettingActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SimpleAdapter puts each map's "AppName" value into text1 of the built-in one-line row.
        setListAdapter(new SimpleAdapter(this, Common.allAppsArrayList, android.R.layout.simple_list_item_1,
                new String[]{"AppName"}, new int[]{android.R.id.text1}));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // position is the index in the shared list. A row without PackageName gives null here,
        // which becomes the text "null" in the URI.
        String packageName = Common.allAppsArrayList.get(position).get("PackageName");
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }
}
