/*
 * Supplies the two pages of the note viewer: the cover fragment at position 0 and the message
 * fragment at any other position, with the count fixed at 2.
 */
package com.ralnovel.fivewaysapp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class IntentNoteViewAdapter extends FragmentPagerAdapter {

    public IntentNoteViewAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

    	Fragment frag;

        // Because getCount is 2, the else branch only serves position 1.
        if(position == 0) {
            frag = new IntentLoadCover();
        }
        else {
            frag = new IntentLoadMessage();
        }

        return frag ;

    }

    @Override
    public int getCount() {
        return 2;
    }

}
