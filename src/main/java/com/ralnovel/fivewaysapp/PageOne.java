/*
 * Shows the first note in the feed from values kept in the "userLog" shared preferences: its
 * background image loaded by Ion, upper-cased heading and sender line. It fetches nothing from the
 * network and only reads the keys "pOneBack", "pOneHeading" and "pOneName". The add button opens
 * CreateActivity, and the view button records "pOne" as the current page before opening
 * DashNoteViewActivity.
 */
package com.ralnovel.fivewaysapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;

public class PageOne extends Fragment {
	 ImageView noteBack;
	 TextView noteHeading, noteSender;

	 Button addNote, viewNote;
	 SharedPreferences pref;
	 
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//Linking layout file to Java code
        return inflater.inflate(R.layout.page_one_layout, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);        	
        //Initialising stored elements
        noteBack = (ImageView) getActivity().findViewById(R.id.imageBackOne);
		noteHeading = (TextView) getActivity().findViewById(R.id.noteHeadingOne);
		noteSender = (TextView) getActivity().findViewById(R.id.senderName);
		addNote = (Button) getActivity().findViewById(R.id.addNote);
		viewNote = (Button) getActivity().findViewById(R.id.viewNoteOne);
		
     	pref = getActivity().getSharedPreferences("userLog", Context.MODE_PRIVATE);
		
    	// Missing keys default to empty, so an empty store yields a blank heading and the sender
    	// line "from "; a stored name "Ann" becomes "from Ann".
    	String noteBackURL = pref.getString("pOneBack", ""); 
		String noteHeadingText = pref.getString("pOneHeading", "").toUpperCase();
		String noteSenderText = pref.getString("pOneName", ""); 
		noteSenderText = "from " + noteSenderText;
	
		//Ion loading of background image
		Ion.with(noteBack).load(noteBackURL);
		
		//Set fonts on heading and sender name
		Typeface montserrat = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat.ttf"); 
		noteHeading.setTypeface(montserrat);
		
		Typeface segoeUI = Typeface.createFromAsset(getActivity().getAssets(), "fonts/SEGOEUI.TTF"); 
		noteSender.setTypeface(segoeUI);	
		
		noteHeading.setText(noteHeadingText);
		noteSender.setText(noteSenderText);
		
		//Start create note page on click
		addNote.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				//Open create note activity
				Intent i = new Intent(getActivity(), CreateActivity.class);
				startActivity(i);
			 }
		});
		
		//Start note viewing activity
		viewNote.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 // commit is synchronous, so "currentPage" is written before DashNoteViewActivity
				 // starts.
				 SharedPreferences.Editor prefEditor = pref.edit(); 
				 prefEditor.putString("currentPage","pOne");	
		    	 prefEditor.commit();
				//Open note view activity
				Intent i = new Intent(getActivity(), DashNoteViewActivity.class);
				startActivity(i);
			 }
		});
    }

}
