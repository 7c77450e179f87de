/*
 * Three-page pager adapter that maps positions 0, 1 and 2 to new PageOne, PageTwo and PageThree
 * fragments.
 */
package com.ralnovel.fivewaysapp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

//FragmentPagerAdapter to hold notes feed
class NotesAdapter extends FragmentPagerAdapter {
    public NotesAdapter(FragmentManager fm) {
        super(fm);
    }

    
    //Populates fragments with appropriate page layout
    @Override public Fragment getItem(int position) {
    	Fragment frag;
    	// A new fragment is built on each call, and any position above 1 yields PageThree;
    	// getCount keeps the range to 0 through 2.
    	if(position == 0)
    		frag = new PageOne();
    	else if(position == 1)
    		frag = new PageTwo();
    	else
    		frag = new PageThree();
    	return frag;
    }

    @Override public int getCount() {
      return 3;
    }
}
