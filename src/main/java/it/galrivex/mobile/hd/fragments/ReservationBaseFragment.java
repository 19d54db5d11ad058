package it.galrivex.mobile.hd.fragments;

/**
 * Common base of the reward reservation screens (the reservation form and its summary). The
 * progress, dialog and callback support they use comes from BaseTabletFragment.
 */
public abstract class ReservationBaseFragment extends BaseTabletFragment {

	/**
	 * Protected, so only the reservation screens build it. It adds no state.
	 */
	protected ReservationBaseFragment() {
	}
}
