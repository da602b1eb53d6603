/*
 * Runs a one-shot background sync that starts as soon as the service is created and ends with the
 * service stopping itself. It first downloads a JSON document from the download URL and file name
 * held in AppPrefs, and a background task replaces the ImageMaster table with its Images array.
 * When that task finishes, a second request to the settings URL, keyed by the last stored AMID,
 * returns two arrays. AppMaster rows are appended and the last AMID saved, then
 * TodayTrandingMaster is emptied and refilled. Each step starts the next from a response or
 * onPostExecute callback, so the steps run one after another and share the response and database
 * fields of the outer class.
 */
package com.garnefen.tattoosideas.TalayHuyeBhajiye;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.garnefen.tattoosideas.Chinaal.AppPrefs;
import com.garnefen.tattoosideas.Chinaal.Constants;
import com.garnefen.tattoosideas.Chinaal.ChutKaPujari;
import com.garnefen.tattoosideas.Gaand.DatabaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * WorkInBackgroundClass
 */
public class ChutKeDhakkan extends Service {

    public static String name = "";
    public static String email = "";

    /**
     * Success flags copied from the settings response; each is compared to "1" to decide whether
     * its array is stored.
     */
    String AppDataSuccess;
    String TodayTrandingSuccess;

    /**
     * Arrays taken from the responses and handed to the decode tasks.
     */
    JSONArray jsonAppData;
    JSONArray jsonTrandingData;
    JSONArray jsonArrayImages;
    public String CurveMastersuccess = "1";

    /**
     * Whole settings response, kept so startDecodingAppSettingData can still pull the
     * TodayTrandingMaster array after the AppMaster task has finished.
     */
    JSONObject responseAppData;

    // Volley Objects
    private static final String TAG_REQUEST = "MY_TAG";
    /**
     * Shared by both fetches; each one overwrites it with its own request before queuing it.
     */
    JsonObjectRequest jsonObjRequest;
    JSONArray jsonArrayStickers;

    AppPrefs objPref;
    private RequestQueue mVolleyQueue;
    AsyncTask<Void, Void, Void> mRegisterTask;
    /**
     * Reassigned by each decode task in doInBackground and closed in its finally; within one run
     * of the chain the tasks follow one another, so each works on its own open handle.
     */
    SQLiteDatabase myDatabase;
    DatabaseAdapter objDb;
    ChutKaPujari cd;

    /**
     * Preferences, database helper and queue are set up before getData because its callbacks and
     * the tasks it starts use all three.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Service", "Created");

        objPref = new AppPrefs(this);
        objDb = new DatabaseAdapter(ChutKeDhakkan.this);
        mVolleyQueue = Volley.newRequestQueue(this);
        getData();
    }

    /**
     * Returning null means clients cannot bind; the service is only used by starting it.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("Service", "Bind");
        return null;
    }

    @Override
    public void onDestroy() {
        Log.e("Service", "Destroyed");
        super.onDestroy();
        stopSelf();
    }

    /**
     * First step of the chain: on success the Images array goes to DecodeLatestData, whose
     * completion starts getAppSettingData.
     */
    private void getData() {

        String url = objPref.getDownloadURL();
        // The file name is appended directly to the download URL, so any path separator must
        // already be part of one of the two stored values.
        Uri.Builder builder = Uri.parse(url + objPref.getFileName()).buildUpon();

        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(),
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // If the response has no Images array the exception is only printed and no later
                // step starts.
                try {
                    // Parsing json object response
                    // response will be a json object
                    jsonArrayImages = response.getJSONArray("Images");
                    new DecodeLatestData(jsonArrayImages, "Images").execute();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // After a failed request nothing further in the chain runs, and the service stops
                // itself; the next start fetches again.
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                }
                stopSelf();
            }
        });

        int socketTimeout = 30000;//30 seconds
        // With the default one retry and backoff multiplier of 1.0, the timeout grows by itself once: the
        // first attempt waits 30000 ms and the retry waits 30000 + 30000 * 1.0 = 60000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjRequest.setRetryPolicy(policy);
        // Both requests carry the same tag, so the queue can cancel them together by that tag.
        jsonObjRequest.setTag(TAG_REQUEST);
        // Adding request to request queue
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * Second step: requests the settings data with the last AMID stored by an earlier AppMaster
     * insert, and on success starts decoding with AppMaster.
     */
    private void getAppSettingData() {

        // The amid parameter is appended to this URL as it stands, so the constant must already
        // end in a query separator.
        String url = Constants.SettingUrl;

        // Example: a stored AMID of 42 gives a URL ending in amid=42, while an empty or
        // single-space value sends amid=0.
        if (objPref.getLastAMID().equals("") || objPref.getLastAMID().equals(" ")) {
            url += "amid=0";
        } else {
            url += "amid=" + objPref.getLastAMID();
        }

        Uri.Builder builder = Uri.parse(url).buildUpon();


        Log.e("URl ", url);

        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(),
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    // Parsing json object response
                    // response will be a json object
                    responseAppData = response;
                    // getString throws if either flag is missing; the error is only printed and no
                    // decoding starts.
                    AppDataSuccess = responseAppData.getString("AppDataSuccess");
                    TodayTrandingSuccess = responseAppData.getString("TodayTrandingSuccess");

                    startDecodingAppSettingData("AppMaster");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // After a failed request the settings chain goes no further, and the service stops
                // itself.
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {

                }
                stopSelf();
            }
        });

        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjRequest.setRetryPolicy(policy);
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * Dispatches one settings array at a time from the saved response. For AppMaster with flag "1"
     * it starts a task whose onPostExecute comes back here with TodayTrandingMaster; any other
     * AppMaster flag skips straight to that type. TodayTrandingMaster with flag "1" starts its
     * task; otherwise, as for an unknown type, the service stops. Example: flags "0" and "1" store
     * only the trending rows, then the task's completion stops the service.
     */
    public void startDecodingAppSettingData(String type) {

        try {
            if (type.equalsIgnoreCase("AppMaster")) {
                if (AppDataSuccess.toString().equals("1")) {
                    jsonAppData = responseAppData.getJSONArray("AppMaster");
                    new DecodeAppSettingData(jsonAppData, type).execute();
                } else {
                    startDecodingAppSettingData("TodayTrandingMaster");
                }
            } else if (type.equalsIgnoreCase("TodayTrandingMaster")) {
                if (TodayTrandingSuccess.toString().equals("1")) {
                    jsonTrandingData = responseAppData.getJSONArray("TodayTrandingMaster");
                    new DecodeAppSettingData(jsonTrandingData, type).execute();
                } else {
                    stopSelf();
                }
            } else {
                stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one settings array to the database on a background thread, then moves the chain on
     * from the main thread. The type given at construction picks both the table and the next step.
     */
    public class DecodeAppSettingData extends AsyncTask<Object, Integer, String> {

        JSONArray jsonArr;
        String type;

        public DecodeAppSettingData(JSONArray response, String type) {
            jsonArr = response;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {

            try {

                myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, MODE_PRIVATE, null);

                if (type.equalsIgnoreCase("AppMaster")) {
                    // The flag is checked again here, so a task built while the flag is not "1"
                    // writes nothing but still advances the chain.
                    if (AppDataSuccess.toString().equals("1")) {

                        // No delete runs before these inserts, unlike the trending table, so rows
                        // from earlier runs stay.
                        String InsertAppMasterQuery = "INSERT INTO AppMaster(AMID, DAID, PackageName, AppName, IconPath, FullScreenPath, Category, Status)" +
                                " VALUES (?,?,?,?,?,?,?,?);";

                        // Compiled once and rebound for each row, so the SQL is not parsed again
                        // per element.
                        SQLiteStatement InsertAppMasterStatement = myDatabase.compileStatement(InsertAppMasterQuery);

                        // Everything up to setTransactionSuccessful is one transaction; the
                        // endTransaction after this block commits it only if that call was
                        // reached.
                        myDatabase.beginTransaction();
                        try {

                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);

                                InsertAppMasterStatement.clearBindings();
                                // getString turns numeric JSON values into text; a missing key
                                // throws and rolls back every row of this array.
                                InsertAppMasterStatement.bindString(1, jObj.getString("AMID").toString());
                                InsertAppMasterStatement.bindString(2, jObj.getString("DAID").toString());
                                InsertAppMasterStatement.bindString(3, jObj.getString("PackageName").toString());
                                InsertAppMasterStatement.bindString(4, jObj.getString("AppName").toString());
                                InsertAppMasterStatement.bindString(5, jObj.getString("IconPath").toString());
                                InsertAppMasterStatement.bindString(6, jObj.getString("FullScreenPath").toString());
                                InsertAppMasterStatement.bindString(7, jObj.getString("Category").toString());
                                InsertAppMasterStatement.bindString(8, jObj.getString("Status").toString());

                                InsertAppMasterStatement.execute();

                            }

                            // The AMID of the array's last element, not the largest one, is saved
                            // for the next settings request. An empty array throws at index -1, so
                            // neither an AMID is saved nor the transaction marked successful.
                            JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            objPref.setLastAMID(jObj.getString("AMID"));
                            Log.e("AMID ", " :: " + objPref.getLastAMID());
                            myDatabase.setTransactionSuccessful();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        InsertAppMasterStatement.close();
                    }
                } else if (type.equalsIgnoreCase("TodayTrandingMaster")) {
                    if (TodayTrandingSuccess.toString().equals("1")) {

                        // The condition 1 matches every row, so the whole table is emptied before
                        // the new list goes in.
                        String DeleteData = "DELETE FROM TodayTrandingMaster WHERE " + "1";
                        SQLiteStatement DeleteDataStatement = myDatabase.compileStatement(DeleteData);

                        String InsertTodayTrandingMasterQuery = "INSERT INTO TodayTrandingMaster(TTID, AMID)" +
                                " VALUES (?,?);";

                        SQLiteStatement InsertTodayTrandingMasterStatement = myDatabase.compileStatement(InsertTodayTrandingMasterQuery);

                        // Delete and inserts share one transaction, so a failure anywhere keeps
                        // the previous trending rows.
                        myDatabase.beginTransaction();
                        try {
                            DeleteDataStatement.clearBindings();
                            DeleteDataStatement.execute();

                            for (int i = 0; i < jsonArr.length(); i++) {

                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertTodayTrandingMasterStatement.clearBindings();
                                InsertTodayTrandingMasterStatement.bindString(1, jObj.getString("TTID").toString());
                                InsertTodayTrandingMasterStatement.bindString(2, jObj.getString("AMID").toString());
                                InsertTodayTrandingMasterStatement.execute();
                            }

                            // The last element is read without using the result. An empty array
                            // throws here, so the delete is rolled back with the transaction.
                            jsonArr.getJSONObject(jsonArr.length() - 1);
                            myDatabase.setTransactionSuccessful();


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        DeleteDataStatement.close();
                        InsertTodayTrandingMasterStatement.close();
                    }
                }
                // Commits only what a whole array wrote; a failed array is rolled back.
                if (myDatabase.inTransaction()) {
                    myDatabase.endTransaction();
                }

            } catch (Exception e) {
                e.printStackTrace();
                System.gc();
            } finally {
                // Logged whether or not the writes were committed.
                Log.e("Insert ", "Success");
                myDatabase.close();
            }
            return null;
        }

        /**
         * Runs even when the background work failed, so the chain continues regardless: AppMaster
         * hands on to TodayTrandingMaster, and every other type ends the service.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (type.equalsIgnoreCase("AppMaster")) {
                startDecodingAppSettingData("TodayTrandingMaster");
            } else if (type.equalsIgnoreCase("TodayTrandingMaster")) {
                stopSelf();
            } else {
                stopSelf();
            }
        }
    }

    /**
     * Replaces the ImageMaster table with the received image names on a background thread, then
     * starts the settings request.
     */
    public class DecodeLatestData extends AsyncTask<Object, Integer, String> {

        JSONArray jsonArr;
        String type;

        public DecodeLatestData(JSONArray response, String type) {
            jsonArr = response;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... strings) {

            try {

                myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, MODE_PRIVATE, null);

                if (type.equalsIgnoreCase("Images")) {

                    // The table is rewritten only when its row count differs from the array
                    // length. Example: 120 stored rows and 120 received names are left as they are
                    // even if the names differ, while 119 or 121 stored rows trigger a full
                    // replace.
                    if (objDb.getNoOfRecord("ImageMaster") != (jsonArr.length())) {

                        String InsertImageMasterQuery = "INSERT INTO ImageMaster(ImageName)" +
                                " VALUES (?);";

                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                        myDatabase.beginTransaction();
                        try {
                            // The delete runs inside the transaction, so it is rolled back with the
                            // inserts.
                            myDatabase.delete("ImageMaster", null, null);
                            for (int i = 0; i < jsonArr.length(); i++) {


                                // A row without ImageName throws and stops the loop, and the
                                // transaction is rolled back.
                                JSONObject jObj = jsonArr.getJSONObject(i);

                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, jObj.getString("ImageName").toString());
                                InsertImageMasterStatement.execute();
                            }

                            // An empty array gets here only when the table was not empty; index -1
                            // throws and the delete is rolled back, keeping the old images.
                            JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            Log.e("Directories ", " :: " + jObj.getString("ImageName"));
                            myDatabase.setTransactionSuccessful();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        InsertImageMasterStatement.close();
                    }
                }
                // Commits only what a whole array wrote; a failed array is rolled back.
                if (myDatabase.inTransaction()) {
                    myDatabase.endTransaction();
                }

            } catch (Exception e) {
                e.printStackTrace();
                System.gc();
            } finally {
                Log.e("Insert ", "Data Success");
                myDatabase.close();
            }
            return null;
        }

        /**
         * Both branches call getAppSettingData, so the settings request follows the image step
         * whatever its type or outcome.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (type.equalsIgnoreCase("Images")) {
                getAppSettingData();
            } else {
                getAppSettingData();
            }
        }
    }
}
