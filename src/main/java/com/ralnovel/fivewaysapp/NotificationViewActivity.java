/*
 * Hosts a two-page pager for a note opened from a notification and exposes the note id and sender
 * username, which its fragments read through sendPid and sendUser.
 */
package com.ralnovel.fivewaysapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Window;

//Activity for viewing notifications
public class NotificationViewActivity extends FragmentActivity {
	ViewPager vPager = null;
	String noteURL;
	String pid,senderU;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_notification_view);
		
		vPager = (ViewPager) findViewById(R.id.noteViewerNotif);
		FragmentManager manager = getSupportFragmentManager();
		// The adapter is set before pid is parsed; the fragments read it later, in
		// onActivityCreated.
		vPager.setAdapter(new NotifViewAdapter(manager));
		
		noteURL = "";
		Intent intent = getIntent();
		noteURL = intent.getStringExtra("message");
		senderU = intent.getStringExtra("senderU");
		// The id is everything after the first "pid="; for "...vnote.php?pid=42", indexOf plus 4
		// gives the start of "42".
		pid = noteURL.substring(noteURL.indexOf("pid=")+4, noteURL.length());
	}
	
	//Send ID to fragment
		public String sendPid(){
			 return pid;
		 }
	
		//Send senderU to fragment
		public String sendUser(){
			 return senderU;
		 }
}
