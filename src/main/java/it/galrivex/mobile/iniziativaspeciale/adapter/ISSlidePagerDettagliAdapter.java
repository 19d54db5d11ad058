/*
 * Pages through prize detail entries, one page per list element. Each page gets the whole list,
 * its own position, the total and the parent listener.
 */
package it.galrivex.mobile.iniziativaspeciale.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import it.galrivex.mobile.iniziativaspeciale.fragments.ISMainFragment;
import it.galrivex.mobile.iniziativaspeciale.fragments.ISPremiDettaglioContentFragment;

import java.util.ArrayList;

public class ISSlidePagerDettagliAdapter extends FragmentStatePagerAdapter {
    private int NUM_PAGES = 0;
    private ArrayList<String> arrDettaglio;
    private ISMainFragment.OnFragmentInteractionListener parentFragmentListener;
    public ISSlidePagerDettagliAdapter(FragmentManager fm,ArrayList<String> arrDettaglio,ISMainFragment.OnFragmentInteractionListener parentFragmentListener) {
        super(fm);
        this.arrDettaglio = arrDettaglio;
        this.parentFragmentListener = parentFragmentListener;
        // The count is fixed here, so later changes to the list size do not change getCount.
        NUM_PAGES =arrDettaglio.size();
    }

    @Override
    public Fragment getItem(int position) {
        ISPremiDettaglioContentFragment cf = ISPremiDettaglioContentFragment.create(arrDettaglio, position, NUM_PAGES);
        // The listener is set on the new instance after create and is not part of the fragment's
        // arguments.
        cf.setParentFragmentListener(parentFragmentListener);
        return cf;
    }


    @Override
    public int getCount() {
        return NUM_PAGES;
    }
}
