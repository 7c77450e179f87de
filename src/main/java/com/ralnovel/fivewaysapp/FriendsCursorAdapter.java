/*
 * Cursor adapter that inflates single_row_layout for each friend row and shows its name and
 * username columns, both named by DatabaseManager constants. The constructor loads the SegoeUI
 * typeface once and reuses it in every bind. It also opens a writable database through
 * DatabaseManager.
 */
package com.ralnovel.fivewaysapp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FriendsCursorAdapter extends CursorAdapter{

	LayoutInflater inflater;
	DatabaseManager manager;
	String friendsTable;
	SQLiteDatabase friendsDB;
	TextView fullName;
	TextView username;
	Cursor cursor;
	Context context;
	Typeface segoeUI;
	
	public FriendsCursorAdapter(Context context, Cursor c) {
		super(context, c);
		inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		manager=new DatabaseManager(context);
		friendsDB=manager.getWritableDatabase();
		friendsTable=DatabaseManager.TABLE_NAME;
		segoeUI = Typeface.createFromAsset(context.getAssets(),  "fonts/SEGOEUI.TTF");
	
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor)
	{
		// These fields are overwritten on each bind, so they refer only to the most recently bound
		// row.
		fullName=(TextView) view.findViewById(R.id.friendName);
		username=(TextView) view.findViewById(R.id.friendUsername);
		this.cursor=cursor;
		this.context=context;
		fullName.setTypeface(segoeUI);
		username.setTypeface(segoeUI);
		
		// The columns are looked up by name on every row; the cursor must contain both
		// DatabaseManager columns.
		String name=cursor.getString(cursor.getColumnIndex(DatabaseManager.NAME));
		String uname=cursor.getString(cursor.getColumnIndex(DatabaseManager.USERNAME));

		fullName.setText(name);
		username.setText(uname);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		View v=inflater.inflate(R.layout.single_row_layout, parent, false); 
		return v;
	}

}
