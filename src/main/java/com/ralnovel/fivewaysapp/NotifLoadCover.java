/*
 * Shows the cover of one note opened from a notification: its background image, upper-cased
 * heading and sender line. The note id comes from the hosting NotificationViewActivity,
 * NoteInfoLoader posts it to the server off the UI thread, and onPostExecute fills the views on
 * the UI thread. The share button sends the heading with a link built from the same id, using
 * whatever heading has loaded by the time it is pressed.
 */
package com.ralnovel.fivewaysapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifLoadCover extends Fragment {
	 ImageView noteBack;
	 TextView noteHeading, noteSender;
	 /**
	  * The empty defaults are what the views and share text show when the fetch fails or has not
	  * finished yet.
	  */
	 String noteURL,noteBackURL = "",noteHeadingText = "",noteSenderText = "",getPID;
	 Button addNote;
	 JSONParser parser = new JSONParser();
	 SharedPreferences pref;
	 ConnectionDetector cd;

	 
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//Linking layout file to Java code
        return inflater.inflate(R.layout.dash_load_cover_layout, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);    
        
        //Initialising elements on screen
        
        addNote = (Button) getActivity().findViewById(R.id.sendNoteDash);
        
        // The cast requires the host to be NotificationViewActivity, whose onCreate has set the id
        // before this callback runs.
        getPID = ((NotificationViewActivity)getActivity()).sendPid();
        noteURL = "http://notes-app.example/vnote.php?pid="+getPID;
        cd = new ConnectionDetector(getActivity());
        // Without a connection only a toast is shown, and the cover fields keep their empty
        // defaults.
        Boolean isInternetPresent = cd.isConnectingToInternet();
        
        //Check for active internet connection
        if(isInternetPresent) {
        	//Get note information from server
        	new NoteInfoLoader().execute();
        } else {
        	//No active connection
        	Toast.makeText(getActivity(), 
					   "No internet connection", 
					   Toast.LENGTH_LONG).show();
        }
        
        
       //Add shared option
		addNote.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 Intent sharingIntent  = new Intent(Intent.ACTION_SEND);
				 sharingIntent.setType("text/plain");
				 String shareText = noteHeadingText + ", " + noteURL;
				 sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
				 startActivity(Intent.createChooser(sharingIntent, "Share using"));
			 }
		});
    }

    
    //Load note cover information from the server
    class NoteInfoLoader extends AsyncTask<String, String, String> {
    	Context mainClass;
		String url_fetch = "http://notes-app.example/fetchPostCover.php";

    	//Background running code
		protected String doInBackground(String... params) {
		   	//Pair values together
           	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
           	nameValuePairs.add(new BasicNameValuePair("notid", getPID));
          
           	//Send data to the Web Server
           	JSONObject json = parser.makeHttpRequest(url_fetch,"POST", nameValuePairs);
           	// A null reply skips parsing, but onPostExecute still runs and shows the defaults.
           	if (json == null) return null;
          
           	//Reading note details returned by the server
            try {
            	// The "from " prefix is added only after all three reads succeed, so a missing
            	// "heading" or "back" key leaves the bare name; "Ann" becomes "from Ann".
            	noteSenderText = json.getString("name");
            	noteHeadingText = json.getString("heading").toUpperCase();
            	noteBackURL = json.getString("back");
            	noteSenderText = "from " + noteSenderText;            	
            } catch (JSONException e) {
                e.printStackTrace();
            }
			return null; 
		}

		//Execute after background code done
		protected void onPostExecute(String result) {
			//Nothing to show once the fragment has left its screen
			if (getActivity() == null) return;
			//Obtaining layout elements
			noteBack = (ImageView) getActivity().findViewById(R.id.imageBackDash);
			// Views are looked up through the activity, so these ids must exist in its current
			// view hierarchy.
			noteHeading = (TextView) getActivity().findViewById(R.id.noteHeadingDash);
			noteSender = (TextView) getActivity().findViewById(R.id.senderNameDash);
			
			//Ion loading of background image
			Ion.with(noteBack).load(noteBackURL);
			
			//Set fonts on heading and sender name
			Typeface montserrat = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat.ttf"); 
			noteHeading.setTypeface(montserrat);
			
			Typeface segoeUI = Typeface.createFromAsset(getActivity().getAssets(), "fonts/SEGOEUI.TTF"); 
			noteSender.setTypeface(segoeUI);	
			
			noteHeading.setText(noteHeadingText);
			noteSender.setText(noteSenderText);
		}
    }
}
