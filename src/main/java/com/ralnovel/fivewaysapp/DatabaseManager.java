/*
 * Opens the on-device database at schema version 1 and, when the file is first created, builds one
 * friends table with text columns for name, username and rating.
 */
package com.ralnovel.fivewaysapp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//Friends list kept on the device
public class DatabaseManager extends SQLiteOpenHelper {

	public static final String TABLE_NAME = "friends";
	public static final String NAME = "name";
	public static final String USERNAME = "username";
	public static final String RATING = "rating";

	public DatabaseManager(Context context) {
		super(context, "friends.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The _id column autoincrements, so rows with identical names or usernames can coexist.
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ NAME + " TEXT, " + USERNAME + " TEXT, " + RATING + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
