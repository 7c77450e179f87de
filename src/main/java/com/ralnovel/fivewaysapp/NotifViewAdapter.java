/*
 * Two-page pager adapter for notification viewing: position 0 is NotifLoadCover and position 1
 * NotifLoadMessage.
 */
package com.ralnovel.fivewaysapp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

//Adapter for note view activity - NOTIFICATION
class NotifViewAdapter extends FragmentPagerAdapter {
    public NotifViewAdapter(FragmentManager fm) {
        super(fm);
    }

    
    //Populates fragments with appropriate page layout
    @Override public Fragment getItem(int position) {
    	Fragment frag;
    	// Each call builds a new fragment, and positions other than 0 map to the message page
    	// within getCount's range of two.
    	if(position == 0) {
    		frag = new NotifLoadCover();
    	} else {
    		frag = new NotifLoadMessage();
    	}
    	return frag;
    }

    @Override public int getCount() {
      return 2;
    }
}
