/*
 * Shows a note's message text as the second page opened from a link. It reads the pid and the
 * sender from the host IntentNoteViewActivity and hides the reply button when the sender is empty.
 * Reply stores the sender under "replyUser" in the "userLog" preferences and then opens
 * CreateActivity. When online, NoteMessageLoader posts the pid, reads "message" and shows it in
 * the Quicksand font.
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

public class IntentLoadMessage extends Fragment {

    String getPID,messageText, getSender, noteBackURL;
    TextView noteHeading, noteSender, noteMessage;
    JSONParser parser = new JSONParser();
    ConnectionDetector cd;
    SharedPreferences pref;
    Button replySender;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dash_load_message_layout, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	pref = getActivity().getSharedPreferences("userLog", Context.MODE_PRIVATE);
    	getPID = ((IntentNoteViewActivity) getActivity()).sendPid();
    	// getSender must not be null, because equalsIgnoreCase is called on it below.
    	getSender = ((IntentNoteViewActivity) getActivity()).sendUser();
    	replySender = (Button) getActivity().findViewById(R.id.replyButton);
    	
    	// The host's sendUser returns "", so with this host the reply button is hidden.
    	if(getSender.equalsIgnoreCase("")) { replySender.setVisibility(View.GONE); }
    	
		cd = new ConnectionDetector(getActivity());
		Boolean isInternetPresent = cd.isConnectingToInternet();
		
		replySender.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	SharedPreferences.Editor prefEditor = pref.edit();
				prefEditor.putString("replyUser", getSender);
				// commit writes synchronously, before CreateActivity starts.
				prefEditor.commit();
            	Intent i = new Intent(getActivity(),
						CreateActivity.class);
            	startActivity(i);
            }
        });
		
		// Unlike the cover page, no toast appears when offline; the message view keeps its layout
		// contents.
		if(isInternetPresent) new NoteMessageLoader().execute();
    }
    
    class NoteMessageLoader extends AsyncTask<String, String, String> {

        //fetch note message from server
        String url_fetch = "http://notes.example/fetchPostMessage.php";

        @Override
        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>(2);
            params.add(new BasicNameValuePair("notid", getPID));

            JSONObject json = parser.makeHttpRequest(url_fetch, "POST", params);
            if (json == null) return null;

            try {
            	// A missing "message" key leaves messageText null, and that value is passed to
            	// setText.
            	messageText = json.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        	if (getActivity() == null) return; //the fragment has left its screen
        	noteMessage = (TextView) getActivity().findViewById(R.id.noteMessage);
        	Typeface quicksand = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Quicksand-Regular.ttf");
        	noteMessage.setTypeface(quicksand);
        	noteMessage.setText(messageText);
        }
    }

}
