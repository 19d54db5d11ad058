/*
 * Supplies one postcard page per image URL, with a leading warning page when a warning text is
 * given, and builds each page as an ISCartolineContentFragment.
 */
package it.galrivex.mobile.iniziativaspeciale.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import it.galrivex.mobile.iniziativaspeciale.fragments.ISCartolineContentFragment;

import java.util.ArrayList;

public class ISSlidePagerAdapter extends FragmentStatePagerAdapter {
    private int NUM_PAGES = 0;
    private ArrayList<String> arrImg;
    private String warningMsg;
    public ISSlidePagerAdapter(FragmentManager fm,ArrayList<String> arrImg,String warningMsg) {
        super(fm);
        this.arrImg = arrImg;
        this.warningMsg = warningMsg;
        // A non-empty warning is inserted at index 0 of the caller's own list and counts as a
        // page, so three URLs plus a warning give four pages with the warning at position 0. An
        // empty string adds nothing.
        if(!"".equals(warningMsg)){
          NUM_PAGES = arrImg.size()+1;
          arrImg.add(0,warningMsg);
        }
        else{
            NUM_PAGES = arrImg.size();
        }
    }

    @Override
    public Fragment getItem(int position) {
        ISCartolineContentFragment f =  ISCartolineContentFragment.create(arrImg.get(position), position, getCount(),warningMsg);

        return f;
    }

    @Override
    public int getCount() {
        return NUM_PAGES;
    }
}
