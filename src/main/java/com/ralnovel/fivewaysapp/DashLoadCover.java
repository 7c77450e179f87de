/*
 * Fragment that shows one note's cover: its background image, its upper-cased heading and "from
 * <sender>". The "currentPage" value in the "userLog" preferences selects which stored note is
 * shown. Its button shares the heading and a view link through the system chooser.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;

public class DashLoadCover extends Fragment{

	ImageView noteBack;
	TextView noteHeading;
	TextView noteSender;
	Button addNote;
	String noteURL;
	SharedPreferences pref;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v=inflater.inflate(R.layout.dash_load_cover_layout, container, false);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The views are looked up through the activity rather than the inflated view, so they must
		// already be in the activity's hierarchy when onActivityCreated runs.
		noteBack = (ImageView) getActivity().findViewById(R.id.imageBackDash);
		noteHeading = (TextView) getActivity().findViewById(R.id.noteHeadingDash);
		noteSender = (TextView) getActivity().findViewById(R.id.senderNameDash);
		addNote = (Button) getActivity().findViewById(R.id.sendNoteDash);
		pref  = getActivity().getSharedPreferences("userLog", Context.MODE_PRIVATE);
		
		String noteBackURL, noteHeadingText, noteSenderText, noteID;
		String currentPage=pref.getString("currentPage", "");
		// Any currentPage other than pOne or pTwo, including the empty default, falls back to the
		// pThree keys.
		if (currentPage.equalsIgnoreCase("pOne"))
		{
			noteBackURL=pref.getString("pOneBack", "");
			noteHeadingText=(pref.getString("pOneHeading", "")).toUpperCase();
			noteSenderText=pref.getString("pOneName", "");
			noteID=pref.getString("pOneID", "");
		}
		else if (currentPage.equalsIgnoreCase("pTwo"))
		{
			noteBackURL=pref.getString("pTwoBack", "");
			noteHeadingText=(pref.getString("pTwoHeading", "")).toUpperCase();
			noteSenderText=pref.getString("pTwoName", "");
			noteID=pref.getString("pTwoID", "");
		}
		else
		{
			noteBackURL=pref.getString("pThreeBack", "");
			noteHeadingText=(pref.getString("pThreeHeading", "")).toUpperCase();
			noteSenderText=pref.getString("pThreeName", "");
			noteID=pref.getString("pThreeID", "");
		}
		// The stored id is appended unencoded as the pid query parameter.
		noteURL = "http://notes.example/vnote.php?pid="+noteID;
		noteSenderText="from "+noteSenderText;
		Ion.with(noteBack).load(noteBackURL);
		Typeface montserrat = Typeface.createFromAsset(getActivity().getAssets(),  "fonts/Montserrat.ttf");
		noteHeading.setTypeface(montserrat);
		Typeface segoeUI = Typeface.createFromAsset(getActivity().getAssets(),  "fonts/SEGOEUI.TTF");
		noteSender.setTypeface(segoeUI);
		noteHeading.setText(noteHeadingText);
		noteSender.setText(noteSenderText);

		addNote.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				Intent sharingIntent = new Intent(Intent.ACTION_SEND); 
				sharingIntent.setType("text/plain"); 
				String shareBody = noteHeading.getText().toString()+", "+noteURL; 
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(sharingIntent, "Share using")); 
			}
		});
	}
}
