/*
 * Handles push registration and incoming push messages through the GCM base service. On
 * registration it stores the registration id in the "userLog" preferences, marks the device as
 * registered, and posts the id with the stored username to the server in a background task. On
 * each message it splits the "message" extra into three colon-separated parts and builds a note
 * link from the middle part. It then shows a notification that opens NotificationViewActivity with
 * that link and the sender. It also wakes the screen with a wake lock that a timer releases five
 * seconds later.
 */
package com.ralnovel.fivewaysapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {
 
    /**
     * Passed to the base constructor as the sender this service registers for; LoadActivity passes
     * the same literal to GCMRegistrar.register.
     */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * onRegistered sets these just before starting SetGCM, which reads them on its background
     * thread.
     */
    String regKey, username;
    SharedPreferences pref;
    JSONParser parser = new JSONParser();
 
    public GCMIntentService() {
        super(SENDER_ID);
    }
 
    @Override
    protected void onRegistered(Context context, String registrationId) {		
		    pref = context.getSharedPreferences("userLog", Context.MODE_PRIVATE);
		    SharedPreferences.Editor edit = pref.edit();
		    edit.putString("gcmKey", registrationId);
            edit.putBoolean("isGCMRegistered", true);
		    // commit writes synchronously, so the next launch of LoadActivity sees isGCMRegistered
		    // as true and skips registering again.
		    edit.commit(); 		
            regKey = registrationId;
            // With no stored username this is empty, and an empty usern is posted with the key.
            username = pref.getString("username", "");
            new SetGCM().execute();		
    }
	
    @Override
    protected void onUnregistered(Context context, String registrationId) {
 
    }
 
    @Override
    protected void onMessage(Context context, final Intent intent) {

        String message = intent.getStringExtra("message");        
        // Example: "Ann:42:bob" gives messageUser "Ann", noteID "42" and senderU "bob"; for
        // "a:b:c:d" noteID is "b:c". With no colon, or only one, the substring bounds are invalid
        // and a StringIndexOutOfBoundsException is thrown.
        String messageUser = message.substring(0, message.indexOf(":"));
        String noteID = message.substring(message.indexOf(":") + 1, message.lastIndexOf(":"));
        String senderU = message.substring(message.lastIndexOf(":") + 1);
        // The message variable is reused to hold the note's link, which becomes the extra passed
        // on.
        message = "http://notes.example/vnote.php?pid=" + noteID;

        Intent pushedNote = new Intent(this, NotificationViewActivity.class);
        pushedNote.putExtra("message", message);
        pushedNote.putExtra("senderU", senderU);
        // With request code 0 and FLAG_UPDATE_CURRENT, each new message replaces the extras of the
        // pending intent held by the previous notification.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, pushedNote, PendingIntent.FLAG_UPDATE_CURRENT);


        Bitmap logolarge = BitmapFactory.decodeResource(getResources(), R.drawable.logo_square);

        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.logo_colour_small)
                .setLargeIcon(logolarge)
                .setWhen(System.currentTimeMillis())
                .setContentTitle("You've a new note")
                .setContentText(messageUser)
                .setContentIntent(pIntent);

        Notification notification = builder.getNotification();

        // Auto-cancel removes the notification once it is tapped; sound and vibration use the
        // system defaults.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id means a new message replaces the shown notification instead of adding
        // another.
        notificationManager.notify(R.string.app_name, notification);

        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP with a bright-screen lock turns the screen on when the message
        // arrives.
        final PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "GCM_PUSH");
        mWakelock.acquire();

        //5 seconds delay to release wakelock
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                mWakelock.release();
                timer.cancel(); //ends the timer's thread
            }
        };
        // The task runs once after 5000 ms, releases the lock and cancels the timer so its thread
        // ends.
        timer.schedule(task, 5000);
    }
 
    @Override
    protected void onError(Context context, String errorId) {
 
    }
	
	/**
	 * Posts usern and gcmKey to the server; the "success" value is read but not used, and nothing
	 * is returned to the caller.
	 */
	class SetGCM extends AsyncTask<String, String, String> {
        String url_set = "http://notes.example/setGCM.php";

        @Override
        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>(2);
            params.add(new BasicNameValuePair("usern", username));
            params.add(new BasicNameValuePair("gcmKey", regKey));

            JSONObject json = parser.makeHttpRequest(url_set, "POST", params);
            // A null response ends the task without reading a result.
            if (json == null) return null;

            try {
                json.getInt("success");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

	}

}
