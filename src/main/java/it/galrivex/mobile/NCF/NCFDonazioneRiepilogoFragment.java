/*
 * Shows a donation summary with the donor's card number, the beneficiary code, the donated amount
 * string and the chosen initiative's confirmation text, then refreshes the user's card points in
 * the background. newInstance packs the inputs into the arguments bundle, onCreate unpacks them
 * and onCreateView puts them into the views. The host is the parent fragment or else the activity.
 * It is bound in onAttach and handles progress, error dialogs and closing. onAttach runs before
 * onCreateView, so the refresh thread starts with that host already captured.
 */
package it.galrivex.mobile.NCF;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import it.galrivex.mobile.NCF.model.NCFInfo;
import it.galrivex.mobile.NCF.model.NCFIniziativa;
import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.common.R;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.model.FidatyCardsPoints;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;

/**
 * Fragment che mostra l'oggetto e i punti donanti
 */
public class NCFDonazioneRiepilogoFragment extends NCFFragment {

	public static final String ARG_BENEFICIARIO = "ARG_BENEFICIARIO";
	public static final String ARG_INIZIATIVA = "ARG_INIZIATIVA";
	public static final String ARG_NCFINFO = "ARG_NCFINFO";
	public static final String ARG_NUMEROOGGETTI_STRING = "ARG_NUMEROOGGETTI_STRING";
	
	/**
	 * Filled from the arguments in onCreate; they stay null when the fragment is built without
	 * arguments.
	 */
	private String beneficiario;
	private NCFIniziativa iniziativa;
	private NCFInfo ncfInfo;
	private String numeroOggettiString;

	private Button confirmButton;
	private TextView congratulationsText;
	private TextView detailsText;
	private TextView beneficiarioNumCarta;
	private TextView donatoreNumeroCarta;
	private TextView puntiDonatiPunti;
	private TextView fidaty_donate_source;
	private TextView fidaty_donate_destination;
	private TextView fidaty_donate_entities;

	
	/**
	 * Set in onAttach and cleared in onDetach; the failure callbacks show a dialog only while it
	 * is still set.
	 */
	private OnFragmentInteractionListener mListener;

	/**
	 * Copied from mListener in onCreateView; onDetach does not clear it.
	 */
	private OnFragmentInteractionListener mProgressListener;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @return A new instance of fragment NCFDonazioneRiepilogoFragment.
	 */
	public static NCFDonazioneRiepilogoFragment newInstance(NCFInfo info, String codice, NCFIniziativa iniziativa, String numeroOggetti) {
		// codice is stored as the beneficiary and shown as the beneficiary card number;
		// numeroOggetti is shown verbatim as the donated points.
		NCFDonazioneRiepilogoFragment fragment = new NCFDonazioneRiepilogoFragment();
		Bundle args = new Bundle();
		args.putString(ARG_BENEFICIARIO, codice);
		args.putSerializable(ARG_INIZIATIVA, iniziativa);
		args.putSerializable(ARG_NCFINFO, info);
		args.putString(ARG_NUMEROOGGETTI_STRING, numeroOggetti);
		fragment.setArguments(args);
		return fragment;
	}

	public NCFDonazioneRiepilogoFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			beneficiario = getArguments().getString(ARG_BENEFICIARIO);
			iniziativa = (NCFIniziativa) getArguments().getSerializable(ARG_INIZIATIVA);
			ncfInfo = (NCFInfo) getArguments().getSerializable(ARG_NCFINFO);
			numeroOggettiString = getArguments().getString(ARG_NUMEROOGGETTI_STRING);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.ncfdonazione_riepilogo_fragment, container, false);
		initView(rootView); // common init NCFFragment
		
		fidaty_donate_entities = (TextView) rootView.findViewById(R.id.fidaty_donate_entities);
		fidaty_donate_destination = (TextView) rootView.findViewById(R.id.fidaty_donate_destination);
		fidaty_donate_source = (TextView) rootView.findViewById(R.id.fidaty_donate_source);
		
		donatoreNumeroCarta = (TextView) rootView.findViewById(R.id.donatoreNumeroCarta);
		// The donor number is the id of the card currently selected on CommonsBase, not a value
		// from the arguments.
		donatoreNumeroCarta.setText(CommonsBase.getInstance().getSelectedCardById(getActivity()).getCardId());

		beneficiarioNumCarta = (TextView) rootView.findViewById(R.id.beneficiarioNumCarta);
		beneficiarioNumCarta.setText(beneficiario);

		puntiDonatiPunti = (TextView) rootView.findViewById(R.id.puntiDonatiPunti);
		puntiDonatiPunti.setText(numeroOggettiString);

		confirmButton = (Button) rootView.findViewById(R.id.confirmButton);
		confirmButton.setOnClickListener(confirmClick);
		confirmButton.setEnabled(true);
		confirmButton.setText(Dictionary.getString("fidaty_donazione_riepilogo_confirm_button"));

		congratulationsText = (TextView) rootView.findViewById(R.id.congratulationsText);
		detailsText = (TextView) rootView.findViewById(R.id.detailsText);

		topBannerMessage.setText(Dictionary.getString("fidaty_donazione_riepilogo_title"));
		
		congratulationsText.setText(Dictionary.getString("fidaty_donazione_riepilogo_greeting_title"));
		detailsText.setText(Dictionary.getString("fidaty_donazione_riepilogo_greeting_text"));
		fidaty_donate_source.setText(Dictionary.getString("fidaty_donazione_main_donatore"));
		fidaty_donate_destination.setText(Dictionary.getString("fidaty_donazione_main_beneficiario"));
		fidaty_donate_entities.setText(Dictionary.getString("fidaty_donazione_main_punti"));
		confirmButton.setText(Dictionary.getString("fidaty_donazione_riepilogo_confirm_button"));
		
		// Replaces the dictionary label set on the same view a few lines above, so the
		// initiative's confirmation text is what stays shown.
		fidaty_donate_entities.setText(iniziativa.getTestoConferma());

		
		// Refresh card points
		mProgressListener = mListener;
		// The new thread waits two seconds and then requests the balance from the user's points
		// URL; netListener receives the outcome.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The listener taken when the view was built still shows and hides the progress
				// after a detach.
				mProgressListener.showProgressAsync();
				try {
					// An interrupt only cuts the wait short; the request is still sent.
					Thread.sleep(2*1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				NetworkService.getInstance().getFidatyCardsPoints(CommonsBase.getInstance().getUser().getUrlSaldoPuntiCarte(), netListener);
			}
		}).start();
		
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		// A parent fragment takes precedence over the activity as host, and whichever is chosen
		// must implement OnFragmentInteractionListener or attaching fails with a
		// ClassCastException naming it.
		if (getParentFragment() != null) {
			try {
				mListener = (OnFragmentInteractionListener) getParentFragment();
			} catch (ClassCastException e) {
				throw new ClassCastException(getParentFragment().toString()
						+ " must implement OnFragmentInteractionListener");
			}
		} else {
			try {
				mListener = (OnFragmentInteractionListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString()
						+ " must implement OnFragmentInteractionListener");
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	public interface OnFragmentInteractionListener {
		void showUserDialogAsync(String message);
		void close();
		void showProgressAsync();
		void hideProgressAsync();
	}
	
    /**
     * Every outcome first hides the progress shown by the refresh thread; success replaces the
     * cached points on CommonsBase, and both failure paths show the same update-error message.
     */
    private NetworkServiceListener netListener = new NetworkServiceListener() {
		
		@Override
		public void getFidatyCardPointsPerformed(FidatyCardsPoints cardPoint) {
			mProgressListener.hideProgressAsync();
			CommonsBase.getInstance().setFidatyCardsPoints(cardPoint);
		}
		
		@Override
		public void getFidatyCardPointsFailed(Throwable reason) {
			mProgressListener.hideProgressAsync();
			// Read once into a local so the null check and the call use the same reference even if
			// onDetach clears the field in between.
			OnFragmentInteractionListener listener = mListener;
			if (listener != null) {
				listener.showUserDialogAsync(Dictionary.getString("fidaty_donazione_riepilogo_errore_aggiornamento_carta"));
			}
		}

		@Override
		public void onNetworkCallFailed(int statusCode) {
			mProgressListener.hideProgressAsync();
			OnFragmentInteractionListener listener = mListener;
			if (listener != null) {
				listener.showUserDialogAsync(Dictionary.getString("fidaty_donazione_riepilogo_errore_aggiornamento_carta"));
			}
		}
	};
	
	private View.OnClickListener confirmClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Confirming does nothing but ask the host to close.
			mListener.close();
		}
	};
}
