package it.galrivex.mobile;

import android.support.v4.app.Fragment;

/**
 * Base for fragments that report which screen they are through a Fragments value.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Identifier of this fragment, Unknown unless a subclass sets it
     */
    protected Fragments fragmentId = Fragments.Unknown;

    /**
     * use this method to retrieve the id of the current active fragment
     * @return the fragment's id
     */
    public Fragments getFragmentId() {
        // Returns Unknown unless a subclass assigned fragmentId.
        return fragmentId;
    }
}
