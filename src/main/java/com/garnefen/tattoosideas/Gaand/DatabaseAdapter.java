/*
 * Opens the app's SQLite database at version 1 and reads from the three tables that onCreate
 * creates. getAllPhotoFrameData and getAllAppData each run a full-table query ordered by rowid and
 * close the cursor before returning, and getNoOfRecord counts a table's rows. onUpgrade is empty,
 * so the schema stays as onCreate builds it.
 */
package com.garnefen.tattoosideas.Gaand;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garnefen.tattoosideas.Bakland.PhotoFrame;

import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseAdapter extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "TattoosIdeas.db";

    public DatabaseAdapter(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    // The tables as the sync service writes them.
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ImageMaster(ImageName TEXT)");
        // Every column is TEXT and there is no key or constraint, so duplicate rows are kept and
        // each one is returned.
        db.execSQL("CREATE TABLE AppMaster(AMID TEXT, DAID TEXT, PackageName TEXT, AppName TEXT, IconPath TEXT,"
                + " FullScreenPath TEXT, Category TEXT, Status TEXT)");
        db.execSQL("CREATE TABLE TodayTrandingMaster(TTID TEXT, AMID TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<PhotoFrame> getAllPhotoFrameData() {
        ArrayList<PhotoFrame> arrayList = new ArrayList<PhotoFrame>();
        // getReadableDatabase opens the database, and creates it on first use. The helper stays
        // open until a caller calls close().
        Cursor cursor = getReadableDatabase().query("ImageMaster", null, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            // Column 0 is ImageName, the table's only column.
            arrayList.add(new PhotoFrame(cursor.getString(0)));
        }
        cursor.close();
        return arrayList;
    }

    // Each stored app as a map from its AppMaster column names to its values, in stored order.
    public ArrayList<HashMap<String, String>> getAllAppData() {
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
        Cursor cursor = getReadableDatabase().query("AppMaster", null, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            HashMap<String, String> app = new HashMap<String, String>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // A column that a row never set comes back as null under its key. For example,
                // IconPath is null for a row that only set AMID, PackageName and AppName.
                app.put(cursor.getColumnName(i), cursor.getString(i));
            }
            arrayList.add(app);
        }
        cursor.close();
        return arrayList;
    }

    public int getNoOfRecord(String table) {
        // The table must be one of those created in onCreate, since an unknown name makes the
        // query throw. The long count is narrowed to int.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), table);
    }
}
