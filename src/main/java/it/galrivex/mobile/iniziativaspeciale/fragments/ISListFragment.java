/*
 * Lists the prizes of an initiative loaded from a URL and forwards row taps to the parent
 * listener. onCreateView wires the ListView click handler, shows a progress dialog and asks
 * NetworkService for the prize container. On success it sets the toolbar title, builds urlDettagli
 * and installs the adapter. urlDettagli and the adapter rows come from the same list in the same
 * order, so the tapped position indexes urlDettagli. The list has no rows until the adapter is
 * set, so taps only arrive after urlDettagli is filled.
 */
package it.galrivex.mobile.iniziativaspeciale.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.iniziativaspeciale.adapter.ISItemAdapter;
import it.galrivex.mobile.iniziativaspeciale.model.IniziativaSpecialePremi;
import it.galrivex.mobile.iniziativaspeciale.model.IniziativaSpecialePremiContainer;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;

import java.util.ArrayList;

public class ISListFragment extends ISFragment {

	public static final String TAG = "ISListFragment";

	private static final boolean PROGRESS_DIALOG_BACKGROUND = true;

	private static String ARG_URL = "urlPremi";

	private String urlPremi;
	/**
	 * Row i of the adapter matches entry i. For example, three prizes give three URLs, and a tap
	 * on the second row passes position 1 together with the whole list.
	 */
	private ArrayList<String> urlDettagli;

	private ISMainFragment.OnFragmentInteractionListener parentFragmentListener;

	public void setParentFragmentListener(
			ISMainFragment.OnFragmentInteractionListener parentFragmentListener) {
		this.parentFragmentListener = parentFragmentListener;
	}

	/**
	 * The URL travels in the argument bundle and is read back in onCreate.
	 */
	public static ISListFragment create(String urlPremi) {
		ISListFragment fragment = new ISListFragment();
		Bundle args = new Bundle();
		args.putString(ARG_URL, urlPremi);
		fragment.setArguments(args);
		return fragment;
	}

	public ISListFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.urlPremi = getArguments().getString(ARG_URL);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.iniziativa_speciale_list,
				container, false);
		final ListView lst = (ListView) rootView
				.findViewById(R.id.listIniziativa);
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// onItemClick already runs on the main thread, so runOnUiThread runs the call at
				// once.
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {

						parentFragmentListener.visualizzaPremiDettagli(
								position, urlDettagli);
					}
				});

			}
		});

		showDialog(PROGRESS_DIALOG_BACKGROUND);
		// Every callback hides the progress dialog.
		NetworkService.getInstance().getIniziativeSpecialiPremi(urlPremi,
				new NetworkServiceListener() {

					@Override
					public void getIniziativeSpecialiPremiPerformed(
							final IniziativaSpecialePremiContainer iniziativaSpecialePremiContainer) {
						super.getIniziativeSpecialiPremiPerformed(iniziativaSpecialePremiContainer);

						// getActivity() is null if the fragment was detached before the response
						// arrived; the response is then dropped.
						final Activity activity = getActivity();
						if (activity == null) {
							hideDialog();
							return;
						}
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								// A null container or a null or empty prize list leaves the list
								// empty and the title unchanged, but the dialog is still hidden
								// below.
								if (iniziativaSpecialePremiContainer != null) {

									if (iniziativaSpecialePremiContainer
											.getIniziativePremiList() != null
											&& !iniziativaSpecialePremiContainer
													.getIniziativePremiList()
													.isEmpty()) {

										parentFragmentListener
												.setTitleToolbar(iniziativaSpecialePremiContainer
														.getTitolo());

										urlDettagli = new ArrayList<String>();
										// Collects the service URL of each prize in list order,
										// keeping it aligned with the adapter rows.
										for (int i = 0; i < iniziativaSpecialePremiContainer
												.getIniziativePremiList().size(); i++) {
											urlDettagli
													.add(((IniziativaSpecialePremi) iniziativaSpecialePremiContainer
															.getIniziativePremiList()
															.get(i))
															.getUrlServizio());
										}

										ISItemAdapter adapter = new ISItemAdapter(
												iniziativaSpecialePremiContainer
														.getIniziativePremiList(),
												activity);
										lst.setAdapter(adapter);

									}

								}

								hideDialog();
							}

						});
					}

					// Service-level failures hide the dialog and show the server's message through
					// the parent listener.
					@Override
					public void getIniziativeSpecialiPremiFailed(
							final String errorMsg) {
						hideDialog();
						parentFragmentListener.showUserDialogAsync(errorMsg);
					}

					// A card-owner failure is handled the same way as a prize-loading failure.
					@Override
					public void fidatyCardOwnerFailed(final String errorMsg) {
						hideDialog();
						parentFragmentListener.showUserDialogAsync(errorMsg);
					}

					// An HTTP status failure only hides the dialog, with no message to the user.
					@Override
					public void onNetworkCallFailed(int statusCode) {
						hideDialog();
					}

					@Override
					public void onNetworkCallFailed(Throwable error) {
						// A transport failure hides the dialog and prints the stack trace.
						super.onNetworkCallFailed(error);
						hideDialog();
						error.printStackTrace();
					}
				});

		initView(rootView);

		return rootView;
	}

}
