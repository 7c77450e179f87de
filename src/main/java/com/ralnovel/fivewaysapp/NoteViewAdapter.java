/*
 * Two-page pager adapter: position 0 builds a DashLoadCover fragment and position 1 a
 * DashLoadMessage.
 */
package com.ralnovel.fivewaysapp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

//Adapter for note view activity
class NoteViewAdapter extends FragmentPagerAdapter {
    public NoteViewAdapter(FragmentManager fm) {
        super(fm);
    }

    
    //Populates fragments with appropriate page layout
    @Override public Fragment getItem(int position) {
    	Fragment frag;
    	// Every position but 0 falls to the message page, and getCount keeps positions to 0 and 1.
    	if(position == 0) {
    		frag = new DashLoadCover();
    	} else {
    		frag = new DashLoadMessage();
    	}
    	return frag;
    }

    @Override public int getCount() {
      return 2;
    }
}
