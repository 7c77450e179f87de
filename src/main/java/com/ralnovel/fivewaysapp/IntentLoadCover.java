/*
 * Shows the cover page for a note opened from a link: the sender, the upper-cased heading and a
 * background image. It takes the note pid from the host IntentNoteViewActivity and builds the
 * note's public link. When online, it fetches the note info in NoteInfoLoader and shows it in
 * onPostExecute. The fetched texts live in fields that the background thread writes and that both
 * onPostExecute and the share button read. Sharing therefore sends an empty heading if the fetch
 * has not finished or has failed.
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

public class IntentLoadCover extends Fragment {

    /**
     * These start out empty so that sharing and display work with empty text before the fetch
     * finishes, or if it never runs.
     */
    String noteBackURL="", noteURL, noteHeadingText="", noteSenderText="", getPID;
    ImageView noteBack;
    TextView noteHeading, noteSender;
    JSONParser parser = new JSONParser();
    ConnectionDetector cd;
    Button addNote;
    SharedPreferences pref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dash_load_cover_layout, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	addNote = (Button) getActivity().findViewById(R.id.sendNoteDash);
    	// The cast requires the host to be IntentNoteViewActivity; its pid is null unless that
    	// activity was opened with a view action, which gives a link ending in "pid=null".
    	getPID = ((IntentNoteViewActivity) getActivity()).sendPid();
		noteURL = "http://notes.example/vnote.php?pid=" + getPID;
		cd = new ConnectionDetector(getActivity());
		// When offline only a toast is shown, and the share button still works with an empty
		// heading.
		Boolean isInternetPresent = cd.isConnectingToInternet();
		if(isInternetPresent) {
			new NoteInfoLoader().execute();
		} else {
			Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
		}
		
		addNote.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareText = noteHeadingText + ", " + noteURL;
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(sharingIntent, "Share using"));
            }
        });
    }
    
    class NoteInfoLoader extends AsyncTask<String, String, String> {

        //fetch note info from server
        String url_fetch = "http://notes.example/fetchPostCover.php";
        Context mainClass;

        @Override
        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>(2);
            // The note id is sent as "notid".
            params.add(new BasicNameValuePair("notid", getPID));

            JSONObject json = parser.makeHttpRequest(url_fetch, "POST", params);
            if (json == null) return null;

            try {
                // If a key is missing, the JSONException skips the remaining assignments, so the
                // fields already set keep their new values; for example, when only "heading" is
                // missing, the sender shows the bare name without the "from " prefix.
                noteSenderText = json.getString("name");
                noteHeadingText = (json.getString("heading")).toUpperCase();
                noteBackURL = json.getString("back");
                // The "from " prefix is added only after all three reads succeed.
                noteSenderText = "from " + noteSenderText;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        	if (getActivity() == null) return; //the fragment has left its screen
        	noteBack = (ImageView) getActivity().findViewById(R.id.imageBackDash);
            noteHeading = (TextView) getActivity().findViewById(R.id.noteHeadingDash);
            noteSender = (TextView) getActivity().findViewById(R.id.senderNameDash);
            
            // Ion loads the image into the view asynchronously; when the fetch failed, the URL is
            // still the empty initial value.
            Ion.with(noteBack).load(noteBackURL);

            // The fonts are loaded from the assets each time results arrive.
            Typeface montserrat = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat.ttf");
            noteHeading.setTypeface(montserrat);
            Typeface segoeUI = Typeface.createFromAsset(getActivity().getAssets(), "fonts/SEGOEUI.TTF");
            noteSender.setTypeface(segoeUI);

            noteHeading.setText(noteHeadingText);
            noteSender.setText(noteSenderText);
        }
    }

}
