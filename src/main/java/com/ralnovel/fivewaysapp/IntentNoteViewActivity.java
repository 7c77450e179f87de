/*
 * Opens a note from an incoming view link. It sets up a two-page ViewPager and extracts the note
 * pid from the URL, which the pages read through sendPid. Two URL forms are handled: a mobile
 * Facebook link, where the pid sits between "%3D" and "&h", and any other link, where the pid is
 * everything after "pid=". sendUser returns an empty string, so the pages get no sender.
 */
package com.ralnovel.fivewaysapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Window;

public class IntentNoteViewActivity extends FragmentActivity {

    String pid;
    ViewPager vPager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //disable window title
        setContentView(R.layout.activity_intent_note_view);

        vPager = (ViewPager) findViewById(R.id.noteViewerIntent); //viewpager init

        //create viewpager
        FragmentManager manager = getSupportFragmentManager();
        // The pages call sendPid from onActivityCreated, so they rely on pid having been set by
        // the end of this method.
        vPager.setAdapter(new IntentNoteViewAdapter(manager));
        
        //get incoming url
        Intent intent = getIntent();
	    String action = intent.getAction();
	    // Any other action leaves pid null.
	    if (Intent.ACTION_VIEW.equals(action)) {
	        String receivedURL = intent.getDataString();
	        if((receivedURL.startsWith("http://m.facebook.com") || receivedURL.startsWith("https://m.facebook.com"))
	        		&& receivedURL.contains("%3D") && receivedURL.contains("&h")) {
	        	// The first "%3D" and the first "&h" are used; for example, "...pid%3D42&h=..."
	        	// gives "42".
	        	pid = receivedURL.substring(receivedURL.indexOf("%3D") + 3, (receivedURL.indexOf("&h")));
	        } else { pid = receivedURL.substring(receivedURL.indexOf("pid=")+4, receivedURL.length()); }
	    }
    }
    
    public String sendPid()  {
        return pid;
    }
    
    public String sendUser() {
    	// Returning empty makes IntentLoadMessage hide its reply button.
    	return "";
    }

}
