/*
 * Title-less activity whose ViewPager gets its pages from a NotesAdapter built on the support
 * fragment manager; it keeps no state beyond the pager reference.
 */
package com.ralnovel.fivewaysapp;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Window;

public class DashActivity extends FragmentActivity{

	ViewPager vPager=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dash);

		vPager=(ViewPager) findViewById(R.id.notesPager);
	    FragmentManager fragmentManager = getSupportFragmentManager();
	    vPager.setAdapter(new NotesAdapter(fragmentManager));
	}
}
