/*
 * Runs a multi-step donation flow for tablets inside one container view, with the main donation
 * screen as the base and the beneficiary, quantity and summary screens layered over it as child
 * fragments. The child screens report back through the listener methods. Chosen values are written
 * into the main screen, and then manageBack pops the top screen. The field currentFragment follows
 * whichever screen was shown last so that activity results reach it. Leaving the flow resets the
 * panels and switches the activity to the world fragment through mActivityCallback.
 */
package it.galrivex.mobile.hd.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.galrivex.mobile.NCF.NCFDonazionePuntiMainFragment;
import it.galrivex.mobile.NCF.NCFDonazionePuntiSelectDestinationFragment;
import it.galrivex.mobile.NCF.NCFDonazionePuntiSelectQuantityFragment;
import it.galrivex.mobile.NCF.NCFDonazioneRiepilogoFragment;
import it.galrivex.mobile.NCF.model.NCFInfo;
import it.galrivex.mobile.NCF.model.NCFIniziativa;
import it.galrivex.mobile.hd.R;

import java.math.BigDecimal;

public class NCFDonazioniFragment extends BaseTabletFragment implements NCFDonazionePuntiMainFragment.OnFragmentInteractionListener, NCFDonazionePuntiSelectDestinationFragment.OnFragmentInteractionListener, NCFDonazionePuntiSelectQuantityFragment.OnFragmentInteractionListener, NCFDonazioneRiepilogoFragment.OnFragmentInteractionListener {

	/**
	 * Kept so the values chosen on the selection screens can be written back into the main screen
	 * after those screens are popped.
	 */
	private NCFDonazionePuntiMainFragment mainFragment;
	/**
	 * Fragment that receives forwarded activity results; starts null until onCreateView has run
	 * and shows the main screen.
	 */
	private Fragment currentFragment;

	public static NCFDonazioniFragment newInstance() {
		
		NCFDonazioniFragment fragment = new NCFDonazioniFragment();
        return fragment;
    }
	
    public NCFDonazioniFragment() {
        // Required empty public constructor
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {

		}
	}
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// The result is handed to the screen shown last, because child fragments do not get
    	// activity results unless the parent forwards them.
    	currentFragment.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.ncfdonazioni_fragment, container, false);
		
		mainFragment = NCFDonazionePuntiMainFragment.newInstance();
		mainFragment.setTablet(true);
		currentFragment = mainFragment;
		// Uses replace rather than add, and no back stack entry, so the main screen is the base of
		// the container and a back press on it leaves the flow.
		getChildFragmentManager().beginTransaction().replace(R.id.main_fragment_container, mainFragment).commit();
		
		return rootView;
	}
	
	/**
	 * Pops at most one screen and then treats the main screen as current, which assumes a single
	 * screen sits above it. For example, main then beneficiary gives one entry, and popping it
	 * returns to main. With no entries it leaves the flow. It always returns true, so callers see
	 * the back press as handled.
	 */
	public boolean manageBack() {
		if (getChildFragmentManager().getBackStackEntryCount() > 0) {
			// The immediate pop finishes the transaction before currentFragment is reset, so the
			// field matches what is on screen.
			getChildFragmentManager().popBackStackImmediate();
			currentFragment = mainFragment;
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
	public void selectBeneficiario(String currentSelected) {
		NCFDonazionePuntiSelectDestinationFragment selectDestFrag = NCFDonazionePuntiSelectDestinationFragment.newInstance(currentSelected);
		selectDestFrag.setTablet(true);
		// Uses add so the main screen stays underneath with its state. The back stack entry is
		// what lets manageBack pop this screen.
		getChildFragmentManager().beginTransaction().add(R.id.main_fragment_container, selectDestFrag).addToBackStack("").commit();
		currentFragment = selectDestFrag;
	}

	@Override
	public void selectQuantity(NCFInfo ncfInfo, NCFIniziativa selectedIniziativa, String numeroOggetti, int picker1Value,
			int picker2Value) {
		NCFDonazionePuntiSelectQuantityFragment selectQtyFrag = NCFDonazionePuntiSelectQuantityFragment.newInstance(ncfInfo, selectedIniziativa, numeroOggetti, picker1Value, picker2Value);
		selectQtyFrag.setTablet(true);
		getChildFragmentManager().beginTransaction().add(R.id.main_fragment_container, selectQtyFrag).addToBackStack("").commit();
		currentFragment = selectQtyFrag;
	}

	@Override
	public void donationCompleted(NCFInfo ncfInfo, String codiceBeneficiario, NCFIniziativa iniziativa, String numeroOggetti) {
		NCFDonazioneRiepilogoFragment ncfRiepilogoFrag = NCFDonazioneRiepilogoFragment.newInstance(ncfInfo, codiceBeneficiario, iniziativa, numeroOggetti);
		ncfRiepilogoFrag.setTablet(true);
		// Unlike the selection screens, the summary is not put on the back stack. When no
		// selection screen is open, a later back press takes the empty-stack branch of manageBack
		// and leaves the flow.
		getChildFragmentManager().beginTransaction().add(R.id.main_fragment_container, ncfRiepilogoFrag).commit();
		currentFragment = ncfRiepilogoFrag;
	}

	@Override
	public void okClick(String currentBeneficiario) {
		// The beneficiary is set before popping, so the main screen already holds it when it
		// becomes visible again.
		mainFragment.setBeneficiario(currentBeneficiario);
		manageBack();
	}

	@Override
	public void cancelClick() {
		manageBack();
	}

	@Override
	public void allDone(NCFIniziativa currentIniziativa, String numeroOggetti, int picker1Value, int picker2Value) {
		// The quantity string is parsed as a BigDecimal, so "3" becomes 3, while a non-numeric
		// string throws NumberFormatException before manageBack runs.
		mainFragment.setQuantityInformations(currentIniziativa, new BigDecimal(numeroOggetti), picker1Value, picker2Value);
		manageBack();
	}

	@Override
	public void cancel() {
		manageBack();
	}

	@Override
	public void close() {
		// Leaves the flow directly, whatever is on the child back stack.
		mActivityCallback.resetFidatyPanels();
		mActivityCallback.switchToFidatyWorldFragment(null);
	}

}
