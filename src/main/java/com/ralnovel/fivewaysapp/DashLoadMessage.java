/*
 * Fragment that shows the message text of the note selected by "currentPage" in the "userLog"
 * preferences, in the Quicksand font. Its reply button saves that note's sender username as
 * replyUser and opens CreateActivity. CreateActivity then sends the new note to that user and
 * resets replyUser to "none".
 */
package com.ralnovel.fivewaysapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class DashLoadMessage extends Fragment{

	TextView noteMessage;
	TextView noteSender;
	TextView noteHeading;
	Button replySender;
	/**
	 * Sender username of the note on display, filled in onActivityCreated and read by the reply
	 * click.
	 */
	String noteSendUser="";
	SharedPreferences pref;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v=inflater.inflate(R.layout.dash_load_message_layout, container, false);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		noteMessage = (TextView) getActivity().findViewById(R.id.noteMessage);
		replySender = (Button) getActivity().findViewById(R.id.replyButton);
		Typeface quicksand = Typeface.createFromAsset(getActivity().getAssets(),  "fonts/Quicksand-Regular.ttf");
		noteMessage.setTypeface(quicksand);
		
		pref=getActivity().getSharedPreferences("userLog", Context.MODE_PRIVATE);
		String noteMessageText;
		String currentPage=pref.getString("currentPage", "");
		// As in the cover fragment, any value other than pOne or pTwo selects the pThree keys.
		if (currentPage.equalsIgnoreCase("pOne"))
		{
			noteMessageText=pref.getString("pOneMessage", "");
			noteSendUser=pref.getString("pOneSenUser", "");
		}
		else if (currentPage.equalsIgnoreCase("pTwo"))
		{
			noteMessageText=pref.getString("pTwoMessage", "");
			noteSendUser=pref.getString("pTwoSenUser", "");
		}
		else
		{
			noteMessageText=pref.getString("pThreeMessage", "");
			noteSendUser=pref.getString("pThreeSenUser", "");
		}
		noteMessage.setText(noteMessageText);
		
		replySender.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so CreateActivity can read replyUser as soon as it
				// starts.
				Editor prefEditor = pref.edit();
				prefEditor.putString("replyUser", noteSendUser);
				prefEditor.commit();
				Intent i=new Intent(getActivity(), CreateActivity.class);
				startActivity(i);
			}
		});
	}
}
