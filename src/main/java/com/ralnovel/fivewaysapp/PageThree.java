/*
 * Shows the third saved note as a page: a background image fetched by URL, an upper-cased heading
 * and a "from" sender line, all read from the "userLog" preferences under keys starting with
 * "pThree". The layout is inflated in onCreateView, and onActivityCreated looks up and fills the
 * views because it runs after that layout is attached. One button opens CreateActivity. The other
 * saves "pThree" as the current page and then opens DashNoteViewActivity.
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

public class PageThree extends Fragment {
	
	ImageView noteBack;
	TextView noteHeading;
	TextView noteSender;
	
	Button addNote;
	Button viewNote;
	
	/**
	 * The view-note listener writes to these preferences after setup finishes, so they are kept in
	 * a field rather than a local.
	 */
	SharedPreferences pref;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.page_three_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		 // Lookups go through the activity, not the inflated view. The "Three" ids keep them apart
		 // from the other pages' matching views.
		 noteBack = (ImageView) getActivity().findViewById(R.id.imageBackThree);
		 noteHeading = (TextView) getActivity().findViewById(R.id.noteHeadingThree);
		 noteSender = (TextView) getActivity().findViewById(R.id.senderNameThree);
		 
		 addNote = (Button) getActivity().findViewById(R.id.addNoteThree);
		 viewNote = (Button) getActivity().findViewById(R.id.viewNoteThree);
		 
		 pref = getActivity().getSharedPreferences("userLog", Context.MODE_PRIVATE);
		 
		 // Missing keys give empty strings, so the heading shows blank and the sender line reads
		 // "from ". A stored heading "hello" shows as "HELLO".
		 String noteBackURL = pref.getString("pThreeBack", "");
		 String noteHeadingText = pref.getString("pThreeHeading", "").toUpperCase();
		 String noteSenderText = pref.getString("pThreeName", "");
		 noteSenderText = "from " + noteSenderText;
		 
		 Ion.with(noteBack).load(noteBackURL);
		 
		 Typeface montserrat = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Montserrat.ttf");
		 noteHeading.setTypeface(montserrat);
		 
		 Typeface segoeUI = Typeface.createFromAsset(getActivity().getAssets(),"fonts/SEGOEUI.TTF");
		 noteSender.setTypeface(segoeUI);
		 
		 noteHeading.setText(noteHeadingText);
		 noteSender.setText(noteSenderText);
		 
		 addNote.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), CreateActivity.class);
				startActivity(i);
				
			}
		});
		 
		 viewNote.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// commit writes synchronously, so "currentPage" is saved before the next
					// activity starts.
					SharedPreferences.Editor prefEditor = pref.edit();
					prefEditor.putString("currentPage", "pThree");
					prefEditor.commit();
					Intent i = new Intent(getActivity(), DashNoteViewActivity.class);
					startActivity(i);
				}
			});
	}
	
	

}
