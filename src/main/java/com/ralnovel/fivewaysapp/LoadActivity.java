/*
 * Splash screen that refreshes the cached dashboard notes before opening DashActivity. It reads
 * the username and GCM state from the "userLog" preferences and, when online, registers with GCM
 * if not yet registered. It then chains two tasks: CheckUpdates fetches a comma-separated list of
 * note ids and keeps the first three, and FetchUpdates fetches each of those notes and stores its
 * fields under the pOne, pTwo and pThree keys. When offline it goes straight to DashActivity with
 * whatever is already cached. A network or parse failure shows a toast and finishes without
 * opening the dashboard. The task field tracks whichever task is running so that onDestroy can
 * cancel it.
 */
package com.ralnovel.fivewaysapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadActivity extends Activity {

    JSONParser parser = new JSONParser();
    SharedPreferences pref; //persistent variables
    /**
     * Only the first three slots are filled; a null slot marks the end of the ids for
     * FetchUpdates.
     */
    String[] notesArr = new String[5];
    String username, gcmRegKey;
    ConnectionDetector cd;
    AsyncTask<String, String, String> task; //the running fetch, cancelled on destroy

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //disable window title
        setContentView(R.layout.activity_load);

        pref = getSharedPreferences("userLog", Context.MODE_PRIVATE); //persistent variable
        username = pref.getString("username", "");
        gcmRegKey = pref.getString("gcmKey", "");
        // GCMIntentService.onRegistered sets this to true.
        Boolean isGCMRegistered = pref.getBoolean("isGCMRegistered", false);

        System.out.println(gcmRegKey);

        cd = new ConnectionDetector(getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();

        //check if device is connected to internet
        if(isInternetPresent) {
            //Check if GCM is already registered before registering again
            if(!isGCMRegistered) {
                // The result arrives later in GCMIntentService.onRegistered, so this call repeats
                // on each online launch until that callback has stored the flag.
                GCMRegistrar.register(getApplicationContext(), "YOUR_GCM_SENDER_ID");
            }

            //Check if there are updates
            task = new CheckUpdates().execute();
        } else {
            Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
            Intent i = new Intent(getApplicationContext(),
                    DashActivity.class);
            startActivity(i);
            finish();
        }
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// A cancelled AsyncTask runs onCancelled instead of onPostExecute, so neither task opens
    	// DashActivity after the splash is destroyed.
    	if(task != null) { task.cancel(true); }
    	pref = null;
    	username = null;
    	parser = null;
    	notesArr = null;
    	cd = null;
    }

    class CheckUpdates extends AsyncTask<String, String, String> {

        //Fetch list of posted note IDs
        String url_fetch = "http://notes.example/fetchDashPosts.php";
        /**
         * A value of 1 tells onPostExecute that the request or the parse failed.
         */
        int flag=0;

        @Override
        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>(2);
            params.add(new BasicNameValuePair("usname", username));

            JSONObject json = parser.makeHttpRequest(url_fetch, "POST", params);

            try {
                if (json != null) {
                    String notes = json.getString("notes");
                    int pos = 0, posCut = 0;
                    // Example: "12,7,30,5" gives {"12","7","30",null,null}; "12" fills only the
                    // first slot; an empty string fills none; a leading comma gives an empty first
                    // id.
                    for (int i = 0; i < 3 && pos < notes.length(); i++) {
                        while (pos < notes.length() && notes.charAt(pos) != ',') {
                            pos++;
                        }
                        notesArr[i] = notes.substring(posCut, pos);
                        // This skips the comma, so the next id starts just after it.
                        pos++;
                        posCut = pos;

                    }
                } else { flag = 1; }
            } catch (JSONException e) {
                e.printStackTrace();
                flag = 1;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            //Proceed to load latest post's data and cache
            if(flag == 1) {
                // The activity finishes without opening the dashboard, so the cached notes are
                // left unchanged.
                Toast.makeText(getApplicationContext(), "Oops! There seems to be problem with the internet connection.", Toast.LENGTH_LONG).show();
                finish();
            }
            else { task = new FetchUpdates().execute(); }
        }
    }

    class FetchUpdates extends AsyncTask<String, String, String> {

        //fetch notes data from server
        String url_fetch = "http://notes.example/fetchPostData.php";
        String[] names = new String[5];
        String[] headings = new String[5];
        String[] backs = new String[5];
        String[] messages = new String[5];
        String[] sUsrs = new String[5];
        int flag=0;

        @Override
        protected String doInBackground(String... args) {

            // The loop stops at the first null id, so with fewer than three ids the later slots
            // stay null.
            for(int i =0; i<3 && notesArr[i] != null; i++) {
                List<NameValuePair> params = new ArrayList<NameValuePair>(2);
                params.add(new BasicNameValuePair("notid", notesArr[i]));

                JSONObject json = parser.makeHttpRequest(url_fetch, "POST", params);
                // Any failed note aborts the whole batch before the editor runs, so the cache is
                // either fully replaced or left as it was.
                if (json == null) { flag = 1; return null; }

                try {
                    String name = json.getString("name");
                    String heading = json.getString("heading");
                    String back = json.getString("back");
                    String message = json.getString("message");
                    String sUser = json.getString("senusr");

                    names[i] = name;
                    headings[i] = heading;
                    backs[i] = back;
                    messages[i] = message;
                    sUsrs[i] = sUser;
                } catch (JSONException e) {
                    e.printStackTrace();
                    flag = 1;
                    return null;
                }
            }

            // The One, Two and Three keys hold indexes 0, 1 and 2, in the order the server listed
            // the ids; a null value passed to putString removes that key.
            SharedPreferences.Editor prefEditor = pref.edit();
            prefEditor.putString("pOneName", names[0]);
            prefEditor.putString("pTwoName", names[1]);
            prefEditor.putString("pThreeName", names[2]);

            prefEditor.putString("pOneID", notesArr[0]);
            prefEditor.putString("pTwoID", notesArr[1]);
            prefEditor.putString("pThreeID", notesArr[2]);

            prefEditor.putString("pOneMessage", messages[0]);
            prefEditor.putString("pTwoMessage", messages[1]);
            prefEditor.putString("pThreeMessage", messages[2]);

            prefEditor.putString("pOneHeading", headings[0]);
            prefEditor.putString("pTwoHeading", headings[1]);
            prefEditor.putString("pThreeHeading", headings[2]);

            prefEditor.putString("pOneBack", backs[0]);
            prefEditor.putString("pTwoBack", backs[1]);
            prefEditor.putString("pThreeBack", backs[2]);

            prefEditor.putString("pOneSenUser", sUsrs[0]);
            prefEditor.putString("pTwoSenUser", sUsrs[1]);
            prefEditor.putString("pThreeSenUser", sUsrs[2]);

            // This resets the reply target on each successful refresh; IntentLoadMessage writes
            // the sender to the same key.
            prefEditor.putString("replyUser", "none");

            // commit finishes on the background thread before onPostExecute opens DashActivity.
            prefEditor.commit();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The failure path returns early so that DashActivity is not started.
            if(flag == 1) {
                Toast.makeText(getApplicationContext(), "Oops! There seems to be problem with the internet connection.", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            Intent i = new Intent(getApplicationContext(),
                    DashActivity.class);
            startActivity(i);
            finish();
        }

    }
}
