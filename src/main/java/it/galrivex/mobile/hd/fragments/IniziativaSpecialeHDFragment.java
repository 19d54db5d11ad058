/*
 * Hosts the screens of one special initiative on a tablet as child fragments inside a single
 * container, under a title bar. The main child is built from the bundle passed at creation. The
 * show methods swap in prizes lists, prize details, full-screen images or postcards and push each
 * on the child back stack. mCurrentFragment records which child is showing; manageBack uses it to
 * walk back one level and restore the remembered title, and activity results are forwarded to that
 * child. At the root, back leaves the initiative and returns to the Fidaty world screen.
 */
package it.galrivex.mobile.hd.fragments;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.iniziativaspeciale.dialog.ISDialog;
import it.galrivex.mobile.iniziativaspeciale.fragments.ISCartolineFragment;
import it.galrivex.mobile.iniziativaspeciale.fragments.ISCondizioniWebViewFragment;
import it.galrivex.mobile.iniziativaspeciale.fragments.ISFaqWebViewFragment;
import it.galrivex.mobile.iniziativaspeciale.fragments.ISImageDisplayFragment;
import it.galrivex.mobile.iniziativaspeciale.fragments.ISListFragment;
import it.galrivex.mobile.iniziativaspeciale.fragments.ISMainFragment;
import it.galrivex.mobile.iniziativaspeciale.fragments.ISPremiDettaglioFragment;

import java.util.ArrayList;

@SuppressLint(value = "ValidFragment")
public class IniziativaSpecialeHDFragment extends BaseTabletFragment implements ISMainFragment.OnFragmentInteractionListener {
	private ISMainFragment mainFragment;
	private ISPremiDettaglioFragment mPremiDettagliFragment;
	private ISListFragment mPremiFragment;
	private ISCartolineFragment mCartolineFragment;
	private ISImageDisplayFragment mImageDisplayFragment;
	private ISCondizioniWebViewFragment mCondizioniWebViewFragment;
	private ISFaqWebViewFragment mFaqWebViewFragment;
	private LinearLayout mTitleBar;
	/**
	 * Each show method and manageBack update this by hand, and it is compared by reference to the
	 * child fields to pick titles and back steps.
	 */
	private Fragment mCurrentFragment;
	/**
	 * The titles are remembered per screen so that going back can put the right text in the title
	 * bar again.
	 */
	private String mMainTitleBar;
	private String mPremiTitleBar;
	private String mCartolineTitleBar;
	private TextView mTitle;
	private Bundle mBundle;

	/**
	 * This uses the bundle constructor, which also stores the bundle as arguments.
	 */
	public static IniziativaSpecialeHDFragment newInstance(Bundle b) {
		IniziativaSpecialeHDFragment mFragment = new IniziativaSpecialeHDFragment(b);
		return mFragment;
	}

	public IniziativaSpecialeHDFragment() {
	}

	public IniziativaSpecialeHDFragment(Bundle b) {
		// The bundle is also set as arguments, which the system hands back to a re-created
		// fragment; onCreateView passes it to the main child.
		mBundle = b;
		setArguments(b);
	}

	private String mShareText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After re-creation through the empty constructor, mBundle is read back from the arguments
		// so that the main child gets the same data.
		if (getArguments() != null) {
			mBundle = getArguments();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go only to the child recorded as current, not to every child.
		mCurrentFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.iniziativa_speciale_fragment, container, false);
		// A new main child is built each time the view is created and put in with replace and
		// without a back stack entry, so it is the bottom of the stack.
		mainFragment = ISMainFragment.newInstance(mBundle);
		mainFragment.setTablet(true);
		mCurrentFragment = mainFragment;
		mTitle = (TextView) rootView.findViewById(R.id.titleIniziative);
		mTitleBar = (LinearLayout) rootView.findViewById(R.id.title_bar);
		getChildFragmentManager().beginTransaction()
				.replace(R.id.iniziative_speciali_main_fragment_container, mainFragment).commit();
		return rootView;
	}

	/**
	 * With entries on the stack it steps back: image to details, details to prizes, prizes to
	 * main, and postcards to main. It then restores the stored title and pops synchronously. With
	 * none left it resets the panels and switches to the Fidaty world. It always returns true, so
	 * back is always reported as handled.
	 */
	public boolean manageBack() {
		if (getChildFragmentManager().getBackStackEntryCount() > 0) {
			if (mCurrentFragment == mImageDisplayFragment) {
				mCurrentFragment=mPremiDettagliFragment;
				mTitle.setText(mMainTitleBar);
			} else if (mCurrentFragment == mPremiDettagliFragment) {
				mCurrentFragment=mPremiFragment;
				mTitle.setText(mPremiTitleBar);
			} else if (mCurrentFragment == mPremiFragment) {
				mCurrentFragment=mainFragment;
				mTitle.setText(mMainTitleBar);
			} else if (mCurrentFragment == mCartolineFragment) {
				mCurrentFragment=mainFragment;
				mTitle.setText(mMainTitleBar);
			}
			getChildFragmentManager().popBackStackImmediate();
		} else {
			mActivityCallback.resetFidatyPanels();
			mActivityCallback.switchToFidatyWorldFragment(null);
		}
		return true;
	}



	@Override
	protected void performedAction(DialogInterface dialog, int which) {

	}
	
	@Override
	public void showServiceNotAvailableDialogAsyncAndCloseActivity() {
	
	}

	public void visualizzaCartolina(String url) {
		showProgressAsync();
		mCartolineFragment = ISCartolineFragment.create(url);
		mCartolineFragment.setTablet(true);
		mCurrentFragment=mCartolineFragment;
		mCartolineFragment.setParentFragmentListener(this);
		// Postcards are added on top rather than replacing, so the main child stays underneath and
		// is shown again when this entry is popped.
		getChildFragmentManager().beginTransaction().add(R.id.iniziative_speciali_main_fragment_container, mCartolineFragment, "ISCartolineFragment")
		.addToBackStack(null).commit();
		hideProgressAsync();
	}

	public void visualizzaFaqWebView(String serviceUrl) {
		// Both the FAQ and the conditions urls open in the same ISDialog rather than in a child
		// fragment.
		ISDialog d = new ISDialog(getActivity(),serviceUrl);
		d.show();
	}

	public void visualizzaCondizioniWebView(String serviceUrl) {
		ISDialog d = new ISDialog(getActivity(),serviceUrl);
		d.show();
	}

	public void visualizzaPremiDettagli(int position,
			ArrayList<String> urlListaPremi) {
		showProgressAsync();
		// The details child receives the tapped position and the full list of prize urls, and it
		// replaces the container with a back stack entry.
		mPremiDettagliFragment = ISPremiDettaglioFragment.create(position, urlListaPremi);
		mCurrentFragment=mPremiDettagliFragment;
		mPremiDettagliFragment.setParentFragmentListener(this);
		getChildFragmentManager().beginTransaction()
				.replace(
						R.id.iniziative_speciali_main_fragment_container,
						mPremiDettagliFragment, "ISPremiDettaglioFragment")
				.addToBackStack(null).commit();
		hideProgressAsync();
	}

	public void visualizzaSitoWeb(String serviceUrl) {
        try {
            // If no installed app can handle ACTION_VIEW for the url, the exception is caught and
            // a toast is shown instead.
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(serviceUrl));
            startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "No application can handle this request."
                    + " Please install a webbrowser",  Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

	public void setTitleToolbar(String title) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTitle.getLayoutParams();
		// This mutates the title's existing layout params to clear its margins before it is made
		// visible.
		lp.setMargins(0, 0, 0, 0);
		mTitle.setVisibility(View.VISIBLE);
		// An empty title shows the remembered main title. The value is still stored for the prizes
		// or postcards screen, but the main title is overwritten only by a title that is not
		// empty.
		if (!title.equalsIgnoreCase("")) {
			mTitle.setText(title);
		} else {
			mTitle.setText(mMainTitleBar);
		}
		if (mCurrentFragment==mPremiFragment) {
			mPremiTitleBar=title;
		}
		else if (mCurrentFragment==mCartolineFragment) {
			mCartolineTitleBar=title;
		}
		else if (!title.equalsIgnoreCase("")) {
			mMainTitleBar=title;
		}
	}

	public void visualizzaPremi(String url) {
		showProgressAsync();
		// The prizes list replaces the current child and is pushed, so back returns to the main
		// screen.
		mPremiFragment = ISListFragment.create(url);
		mCurrentFragment=mPremiFragment;
		mPremiFragment.setParentFragmentListener(this);
		getChildFragmentManager().beginTransaction().replace(R.id.iniziative_speciali_main_fragment_container, mPremiFragment, "ISListFragment")
		.addToBackStack(null).commit();
		hideProgressAsync();
	 }

	public void visualizzaImmagineFullScreen(String url) {
		showProgressAsync();
		// The full-screen image replaces the details child, and manageBack takes it back to the
		// details screen.
		mImageDisplayFragment = ISImageDisplayFragment.create(url);
		mCurrentFragment = mImageDisplayFragment;
		mImageDisplayFragment.setParentFragmentListener(this);
		getChildFragmentManager()
				.beginTransaction()
				.replace(R.id.iniziative_speciali_main_fragment_container,
						mImageDisplayFragment, "ISImageDisplayFragment")
				.addToBackStack(null).commit();
		hideProgressAsync();
	}

}
