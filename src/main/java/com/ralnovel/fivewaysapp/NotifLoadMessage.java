/*
 * Shows the message body of a notified note and lets the user reply to its sender. The note id and
 * sender username come from the hosting NotificationViewActivity; NoteMessageLoader posts the id
 * off the UI thread and sets the returned text with a Quicksand font on the UI thread. The reply
 * button hands the sender to CreateActivity through the shared "userLog" preferences rather than
 * through the intent.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifLoadMessage extends Fragment {
	 String noteBackURL,messageText, getPID, getSender;
	 TextView noteHeading, noteSender, noteMessage;
	 Button replySender;
	 JSONParser parser = new JSONParser();
	 SharedPreferences pref;
	 ConnectionDetector cd;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//Linking layout file to Java code
        return inflater.inflate(R.layout.dash_load_message_layout, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);                
        //Initialising shared preferences
     	pref = getActivity().getSharedPreferences("userLog", Context.MODE_PRIVATE);    	
     	// Both casts require the host to be NotificationViewActivity, which takes the id and
     	// sender from its launching intent.
     	getPID = ((NotificationViewActivity)getActivity()).sendPid();
     	getSender = ((NotificationViewActivity)getActivity()).sendUser();
     	// The reply button is found through the activity, so its id must be in the activity's view
     	// hierarchy when this runs.
     	replySender = (Button) getActivity().findViewById(R.id.replyButton);
     	
     	cd = new ConnectionDetector(getActivity());
 		Boolean isInternetPresent = cd.isConnectingToInternet();

     	
     	replySender.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 System.out.println(getSender);
				 // commit writes synchronously, so "replyUser" is stored before CreateActivity
				 // starts.
				 SharedPreferences.Editor prefEditor = pref.edit();
				 prefEditor.putString("replyUser", getSender);
				 prefEditor.commit();
				//Open create note activity
				Intent i = new Intent(getActivity(), CreateActivity.class);
				startActivity(i);				 
			 }
		});
     	
     	// Unlike the cover page, no toast is shown without a connection; the load is skipped and
     	// the message view is left untouched.
     	if(isInternetPresent) {
     		new NoteMessageLoader().execute();
     	}
    }

    
    //Load note message from the server
    class NoteMessageLoader extends AsyncTask<String, String, String> {
		String url_fetch = "http://notes-app.example/fetchPostMessage.php";

    	//Background running code
		protected String doInBackground(String... params) {
		   	//Pair values together
           	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
           	// The key is "notid", the same key the cover fetch sends.
           	nameValuePairs.add(new BasicNameValuePair("notid", getPID));
          
           	//Send data to the Web Server
           	JSONObject json = parser.makeHttpRequest(url_fetch,"POST", nameValuePairs);
           	// On a null reply or a missing "message" key, messageText keeps its previous value,
           	// null on first load, and onPostExecute still sets it.
           	if (json == null) return null;
          
           	//Reading message returned by the server
            try {
            	messageText = json.getString("message");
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
			noteMessage = (TextView) getActivity().findViewById(R.id.noteMessage);
			
			//Set font on message
			Typeface quicksand = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Quicksand-Regular.ttf"); 
			noteMessage.setTypeface(quicksand);	
			
			noteMessage.setText(messageText);
		}
    }
}
