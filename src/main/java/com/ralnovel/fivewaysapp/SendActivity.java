/*
 * Lets the user send a newly created note to friends or share a link to it. onCreate reads the
 * note id, heading, sender and preview image path from the "userLog" preferences, shows the
 * preview, and lists the friends stored in the local SQLite table. Tapping a row toggles that
 * friend in selectedUsers. pickSomeone runs AddUser, which checks the username against the table
 * and then the server, and restarts this activity so the list reloads. sendNote runs SendNote,
 * which posts one request per selected friend and then closes the activity.
 */
package com.ralnovel.fivewaysapp;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SendActivity extends Activity {
	ImageView prevImg;
	ImageView greenCheck;
	Button pickSomeone;
	Button shareSocial;
	Button sendNote;
	FrameLayout overlay;

	EditText username;
	ListView friendList;
	TextView shareNoteText;

	SharedPreferences pref;
	FriendsCursorAdapter fcAdapter;

	DatabaseManager manager;
	String dbTable;
	SQLiteDatabase friendsDB;
	JSONParser parser = new JSONParser();
	ConnectionDetector cd;
	/**
	 * Read once in onCreate. The pick and send buttons test this stored value, not the connection
	 * state at click time.
	 */
	Boolean isInternetPresent;

	String senderU;
	String noteID, senderName, noteHeading;
	String noteURL;
	String uName;
	/**
	 * Slots of ticked usernames. A slot is null until first filled and "" once that friend is
	 * unticked.
	 */
	String[] selectedUsers = new String[50];
    /**
     * A cursor over every friends row, used by the adapter and by the item-click handler, which
     * moves it to the tapped position to read that row.
     */
    Cursor cursor = null;
	/**
	 * Index of the next never-used slot. It rises together with count, so both equal the number of
	 * slots taken so far.
	 */
	int arrayPosition = 0;
	int count = 0;
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_send);

		pref = getSharedPreferences("userLog", Context.MODE_PRIVATE);

		String imagePath = pref.getString("previewImage", "");
		senderU = pref.getString("username", "");
		

		noteID = pref.getString("sentNoteId", "");
		senderName = pref.getString("uName", "");
		// The share button sends this link. An empty stored id gives a link ending in "pid=".
		noteURL = "http://notes-host.example/vnote.php?pid=" + noteID;
		noteHeading = pref.getString("noteHeading", "");
		
		// finding views by their id's
		prevImg = (ImageView) findViewById(R.id.previewImageSend);
		username = (EditText) findViewById(R.id.enterUsername);
		pickSomeone = (Button) findViewById(R.id.pickSomeone);
		shareSocial = (Button) findViewById(R.id.shareIcons);
		sendNote = (Button) findViewById(R.id.sendNote);
		shareNoteText = (TextView) findViewById(R.id.shareNoteText);
		friendList = (ListView) findViewById(R.id.friendsList);
		overlay = (FrameLayout) findViewById(R.id.overlayBlackSend);

		// putting the file location into the preview image view
		Ion.with(prevImg).load("file://" + imagePath);

		// Font setting
		Typeface segoeUI = Typeface.createFromAsset(getAssets(),
				"fonts/SEGOEUI.TTF");
		shareNoteText.setTypeface(segoeUI);
		

		manager = new DatabaseManager(this);
		friendsDB = manager.getWritableDatabase();
		dbTable = DatabaseManager.TABLE_NAME;

        cursor = friendsDB.query(dbTable, null, null, null, null,
                null, null);
        
        fcAdapter = new FriendsCursorAdapter(getApplicationContext(), cursor);
		friendList.setAdapter(fcAdapter);

		cd = new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();

		shareSocial.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				String shareText = noteHeading + ", " + noteURL;
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
				startActivity(Intent.createChooser(sharingIntent, "Share using"));
			}

		});

		pickSomeone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The empty check is on the raw text, so input of only spaces gets through here
				// and AddUser trims it to empty.
				if (isInternetPresent) {
					uName = username.getText().toString();
					if (!uName.equalsIgnoreCase(""))
						new AddUser(getApplicationContext()).execute();
					else
						Toast.makeText(
								getApplicationContext(),
								"Looks like you forgot to enter an username",
								Toast.LENGTH_LONG).show();
				} else
					Toast.makeText(getApplicationContext(),
							"No internet connection", Toast.LENGTH_LONG).show();

			}
		});

		friendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				greenCheck = (ImageView) view.findViewById(R.id.checkGreen);
				cursor.moveToPosition(position);
				String currentUser = cursor.getString(cursor
						.getColumnIndex(DatabaseManager.USERNAME));
				// Example: ticking userA then userB fills slots 0 and 1, giving count 2. Unticking
				// userA sets slot 0 to "". Ticking userC then takes slot 0, and count stays 2.
				// Before the first untick, unfilled slots are null, so the "" branch cannot match.
				if (Arrays.asList(selectedUsers).contains(currentUser)) {
					int pos = Arrays.asList(selectedUsers).indexOf(currentUser);
					selectedUsers[pos] = "";
					greenCheck.setVisibility(View.GONE);
				} else if (Arrays.asList(selectedUsers).contains("")) {
					//reuse the slot of a friend ticked off before
					selectedUsers[Arrays.asList(selectedUsers).indexOf("")] = currentUser;
					greenCheck.setVisibility(View.VISIBLE);
				} else {
					selectedUsers[arrayPosition] = currentUser;
					count++;
					arrayPosition++;
					greenCheck.setVisibility(View.VISIBLE);
				}
			}
		});
		
		sendNote.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isInternetPresent) {
					// The dark overlay stays up while sending. It is not hidden afterwards because
					// SendNote finishes the activity.
					overlay.setVisibility(View.VISIBLE);
					new SendNote().execute();
				}
				else
					Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Adds a friend by username. It first does a case-insensitive search of the local table and,
	 * if the name is absent, a server lookup whose success inserts the friend with rating "1".
	 * doInBackground sets flag and noUser, and these choose the message in onPostExecute.
	 */
	class AddUser extends AsyncTask<String, String, String> {

		boolean flag = false;
		boolean noUser = false;
		Context mainClass;
		String fName;

		public AddUser(Context mainClass) {
			this.mainClass = mainClass;
		}

		String url_check = "http://notes-host.example/checkUser.php";

		@Override
		protected String doInBackground(String... params) {
			// Overwrites the shared field with the trimmed, lower-cased text, so " UserA " is
			// looked up and saved as "usera".
			uName = username.getText().toString().trim().toLowerCase();
			// a cursor of its own, as the list reads the shared one on the main thread
			Cursor cursor = friendsDB.query(dbTable, null, null, null, null, null, null);
			// position before the first row so the loop also checks the first friend
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				String userN = cursor.getString(cursor.getColumnIndex(DatabaseManager.USERNAME));
				if (userN.equalsIgnoreCase(uName)) {
					flag = true;
					fName = cursor.getString(cursor.getColumnIndex(DatabaseManager.NAME));
					break;
				}
			}
			cursor.close();
			if (!flag) {
				if (uName.length() > 0) {
					String uFullName;
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("usname", uName));

					JSONObject json = parser.makeHttpRequest(url_check, "POST",
							nameValuePairs);
					// A null reply returns with flag and noUser still false, so onPostExecute
					// takes the restart branch.
					if (json == null) return null;
					try {
						int success = json.getInt("success");
						// "name" is read before success is checked. If the field is absent, the
						// catch leaves both flags false.
						uFullName = json.getString("name");
						// A success value other than 1 or 0 sets neither flag and inserts nothing.
						if (success == 1) {
							ContentValues values = new ContentValues();
							values.put(DatabaseManager.NAME, uFullName);
							values.put(DatabaseManager.USERNAME, uName);
							values.put(DatabaseManager.RATING, "1");
							long row = friendsDB.insert(dbTable, null, values);
							System.out.println(row);
						} else if (success == 0) {
							noUser = true;
							System.out.println("No such user");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							username.setText("enter username");
						}
					});
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (flag) {
				Toast.makeText(getApplicationContext(),
						fName + " is already in your list!", Toast.LENGTH_LONG).show();
			} else if (noUser) {
				Toast.makeText(getApplicationContext(), "No such user", Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(getApplicationContext(),
						SendActivity.class);
				startActivity(intent);
				finish();
			}
		}

	}

	/**
	 * Posts the note to each chosen friend, one request per non-empty slot below count. The
	 * replies are ignored. When done, it shows a toast and closes the activity.
	 */
	class SendNote extends AsyncTask<String, String, String> {
		String url_send = "http://notes-host.example/sNote.php";
		

		@Override
		protected String doInBackground(String... params) {
			for (int i = 0; i < count; i++) {
				// Unticked slots hold "" and are skipped. Slots below count are never null because
				// each was filled when count rose.
				if (!selectedUsers[i].equalsIgnoreCase("")) {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("uname", selectedUsers[i]));
					nameValuePairs.add(new BasicNameValuePair("noteid", noteID));
					nameValuePairs.add(new BasicNameValuePair("senderU", senderU));
					nameValuePairs.add(new BasicNameValuePair("senderName", senderName));
					
					parser.makeHttpRequest(url_send, "POST", nameValuePairs);		
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Toast.makeText(getApplicationContext(), "Cheers! Note sent.", Toast.LENGTH_LONG).show();
			finish();
		}

	}

	

}
