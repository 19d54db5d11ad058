/*
 * Builds the landing page of a special initiative. The initiative comes from the arguments, or
 * from the activity intent when there are none. Only a "menu"/"iniziativa" entry gets a layout:
 * its background is chosen by the tablet flag and API level, the widgets are bound, and the
 * initiative data is requested. The response sets the title and banner, and fills the menu list
 * with catalog and card entries and the optional FAQ, conditions and web-site buttons. The click
 * listeners forward URLs stored during that fill to mListener, which onAttach resolves from the
 * parent fragment or the activity and onDetach clears.
 */
package it.galrivex.mobile.iniziativaspeciale.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.common.R;
import it.galrivex.mobile.iniziativaspeciale.adapter.ISMainAdapter;
import it.galrivex.mobile.iniziativaspeciale.model.IniziativaSpeciale;
import it.galrivex.mobile.iniziativaspeciale.model.IniziativaSpecialeContainer;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.net.RemoteLogger;
import it.galrivex.mobile.utils.DownloadUtils;

import java.util.ArrayList;

public class ISMainFragment extends ISFragment {

	/**
	 * The FAQ, conditions and web listeners are attached to their buttons only in the fill branch
	 * that also stores their URL.
	 */
	private View.OnClickListener faqClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			mListener.visualizzaFaqWebView(mIniziativaFaqUrl);
		}
	};

	private View.OnClickListener condizioniClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			mListener.visualizzaCondizioniWebView(mIniziativaCondizioniUrl);
		}
	};

	private View.OnClickListener cartolinaClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Logs under functionalityLog, for example "MONDO_FIDATY.iniziativa", with the section
			// taken from the card entry.
			RemoteLogger.logSection(functionalityLog, cartolinaLog); 
			mListener.visualizzaCartolina(mIniziativaCartolineUrl);
		}
	};

	/**
	 * The premi and cartolina listeners are not set on views here; they are passed to
	 * ISMainAdapter for its rows.
	 */
	private View.OnClickListener premiClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			RemoteLogger.logSection(functionalityLog, premiLog); 
			mListener.visualizzaPremi(mIniziativaPremiUrl);
		}
	};

	private View.OnClickListener webSiteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			mListener.visualizzaSitoWeb(mIniziativaWebSiteUrl);
		}
	};
	
	/**
	 * functionalityLog is set in onCreateView, and cartolinaLog and premiLog in the fill loop;
	 * before the data arrives they are null.
	 */
	private String functionalityLog;
	private String cartolinaLog;
	private String premiLog;

	/**
	 * Matched case-insensitively against each entry's tipoElemento and tipoVisualizzazione to
	 * decide how the entry is shown.
	 */
	public static final String CARD = "cartolina";
	public static final String CATALOGO = "catalogo";
	public static final String MENU = "menu";
	public static final String INIZIATIVA = "iniziativa";
	public static final String FAQ = "faq";
	public static final String CONDIZIONI = "condizioni";
	public static final String WEB_LINK = "link";
	public static final String WEBVIEW = "webview";
	public static final String BROWSER = "webbrowser";

	private OnFragmentInteractionListener mListener;

	private IniziativaSpeciale mCurrentIniziativa;

	private String mIniziativaPremiUrl;
	private String mIniziativaCartolineUrl;
	private String mIniziativaWebSiteUrl;
	private String mIniziativaFaqUrl;
	private String mIniziativaCondizioniUrl;
	private LinearLayout buttonsPanel;
	private ImageView iniziativaBannerImage;
	private ListView listMenu;
	private ArrayList<IniziativaSpeciale> mCurrentIniziativaDataList;
	private Button buttonFaq;
	private Button buttonCondizioni;
	private Button buttonWebLink;
	private LinearLayout cartolinaSeparator;

	/**
	 * With a null bundle no arguments are set, so onCreateView falls back to the activity intent.
	 */
	public static ISMainFragment newInstance(Bundle bundle) {
		ISMainFragment fragment = new ISMainFragment();
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	public ISMainFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = null;

		// recupero l'intent dell'iniziativa selezionata per creare la schermata successiva
		Bundle bundle = getArguments();
		if (bundle != null) {
			mCurrentIniziativa = (IniziativaSpeciale) bundle.getSerializable("currentIniziativa");
		} else {
			mCurrentIniziativa = (IniziativaSpeciale) getActivity().getIntent().getSerializableExtra("currentIniziativa");
			
		}
		
		// For example, tipoVisualizzazione "iniziativa" gives "MONDO_FIDATY.iniziativa".
		functionalityLog = "MONDO_FIDATY."+mCurrentIniziativa.getTipoVisualizzazione(); 

		// Any other element and display type combination leaves rootView null, so the fragment
		// shows no view.
		if (mCurrentIniziativa.getTipoElemento().equalsIgnoreCase(MENU)
				&& mCurrentIniziativa.getTipoVisualizzazione()
						.equalsIgnoreCase(INIZIATIVA)) {
			// inizializzo il layout
			
	        rootView = inflater.inflate(R.layout.iniziativa_speciale_main_fragment, container, false);
	        
	        View mainContainer = rootView.findViewById(R.id.containerMain);
	        	        
	        // Phones get the striped background and tablets get none; the API 16 split picks
	        // setBackground or the older setBackgroundDrawable.
	        if (!isTablet) {
				if (Build.VERSION.SDK_INT >= 16) {
					setBackgroundV16Plus(mainContainer, getResources().getDrawable(R.drawable.gray_striped_background));
				} else {
					setBackgroundV16Minus(mainContainer, getResources().getDrawable(R.drawable.gray_striped_background));
				}			
			} else {
				if (Build.VERSION.SDK_INT >= 16) {
					setBackgroundV16Plus(mainContainer, null);
				} else {
					setBackgroundV16Minus(mainContainer, null);
				}	
			}    

			// The widgets must be bound before the request, because the response fills them
			// through these fields.
			initView(rootView);
			initLayoutMenuIniziativaView(rootView);

			getDataMenuIniziativaLandigPage(mCurrentIniziativa);

		}

		return rootView;
	}

	private void getDataMenuIniziativaLandigPage(IniziativaSpeciale iniziativa) {
		// The listener and activity are captured now so the response can still reach them after
		// onDetach clears mListener.
		final OnFragmentInteractionListener listener = mListener;
		final Activity activity = getActivity();
		listener.showProgressAsync();
		NetworkService.getInstance().getIniziativeSpecialiData(
				iniziativa.getUrlServizio(), new NetworkServiceListener() {

					@Override
					public void getIniziativeSpecialiDataPerformed(
							final IniziativaSpecialeContainer iniziative) {

						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// A null container, or a fragment detached meanwhile, loads
								// nothing, but the progress is still hidden.
								if (iniziative != null && mListener != null) {
									fillMenuIniziativaLandingPage(iniziative);
								}
								listener.hideProgressAsync();
							}
						});

					}

					// An HTTP status failure hides the progress and asks the listener to show the
					// unavailability dialog and close the activity.
					@Override
					public void onNetworkCallFailed(int statusCode) {
						listener.hideProgressAsync();
						listener
								.showServiceNotAvailableDialogAsyncAndCloseActivity();
					}
				});
	}

	private void fillMenuIniziativaLandingPage(IniziativaSpecialeContainer iniziative) {

		DownloadUtils.ImageDownloadListener downloadImageListener;
		// Images may arrive after the fragment is detached, so they use the activity taken here.
		final Activity activity = getActivity();
		// recupero i dati all'interno dell'iniziativa
		IniziativaSpecialeContainer currentIniziativaContainer = iniziative;
		mCurrentIniziativaDataList = currentIniziativaContainer
				.getIniziativeList();

		// Turns literal backslash-n sequences from the server into real line breaks, so "A\nB"
		// becomes two lines.
		mListener.setTitleToolbar(currentIniziativaContainer
				.getTitoloLandingPage().replace("\\n", "\n"));

		// lancio download immagine banner iniziativa
		downloadImageListener = new DownloadUtils.ImageDownloadListener() {
			@Override
			public void onProgress(int progress, int file_size) {

			}

			@Override
			public void onError(final Exception e) {

			}

			@Override
			public void onDownloadCompleted(final Bitmap image,
					final boolean fromCache, final ImageView view) {

				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						if (view != null) {
							view.setImageBitmap(image);
						} else {

							// The icon is scaled to a square whose side is the
							// iniziative_web_button_draw_scale integer, then drawn to the left of
							// the button text.
							Bitmap resizedBitmap = Bitmap.createScaledBitmap(
									image, activity.getResources().getInteger(R.integer.iniziative_web_button_draw_scale),
									activity.getResources().getInteger(R.integer.iniziative_web_button_draw_scale), false);
							buttonWebLink
									.setCompoundDrawablesWithIntrinsicBounds(
											new BitmapDrawable(
													activity.getResources(),
													resizedBitmap), null, null,
											null);
						}
						

					}
				});
			}
		};

		DownloadUtils.DownloadImageFile(
				currentIniziativaContainer.getBannerLandingPage(),
				downloadImageListener, iniziativaBannerImage);

		// popolo la listMenu e le coppie di label-bottoni rimanenti
		ArrayList<IniziativaSpeciale> arrIniziativeList = new ArrayList<IniziativaSpeciale>();
		// Entries are checked in order and the first matching branch wins. A later entry of the
		// same kind overwrites the stored URL and button text, while catalog and card entries are
		// all added to the menu list. Card entries are skipped for guests, and entries matching no
		// branch are ignored.
		for (IniziativaSpeciale data : mCurrentIniziativaDataList) {
			// inizializzo i dati della listView menu
			if (data.getTipoElemento().equalsIgnoreCase(MENU)
					&& data.getTipoVisualizzazione()
							.equalsIgnoreCase(CATALOGO)) {

				arrIniziativeList.add(data);
				mIniziativaPremiUrl = data.getUrlServizio();
				premiLog = data.getTipoVisualizzazione();

			} else if (data.getTipoElemento().equalsIgnoreCase(MENU)
					&& data.getTipoVisualizzazione().equalsIgnoreCase(CARD) && !CommonsBase.getInstance().isGuest()) {

				arrIniziativeList.add(data);
				mIniziativaCartolineUrl = data.getUrlServizio();
				cartolinaLog = data.getTipoVisualizzazione();

			

			}
			// inizializzo i dati del button faq
			else if (data.getTipoElemento().equalsIgnoreCase(ISMainFragment.FAQ)
					&& data.getTipoVisualizzazione().equalsIgnoreCase(
							ISMainFragment.WEBVIEW)) {

				buttonFaq.setVisibility(View.VISIBLE);
				buttonFaq.setOnClickListener(faqClickListener);
				buttonFaq.setText(data.getDescrizione());

				mIniziativaFaqUrl = data.getUrlServizio();
			}
			// inizializzo i dati del button condizioni
			else if (data.getTipoElemento().equalsIgnoreCase(ISMainFragment.CONDIZIONI)
					&& data.getTipoVisualizzazione().equalsIgnoreCase(
							ISMainFragment.WEBVIEW)) {

				buttonCondizioni.setVisibility(View.VISIBLE);
				buttonCondizioni.setOnClickListener(condizioniClickListener);
				buttonCondizioni.setText(data.getDescrizione());

				mIniziativaCondizioniUrl = data.getUrlServizio();
			}
			// inizializzo i dati del button web site
			else if (data.getTipoElemento().equalsIgnoreCase(ISMainFragment.WEB_LINK)
					&& data.getTipoVisualizzazione().equalsIgnoreCase(
							ISMainFragment.BROWSER)) {

				DownloadUtils.DownloadImageFile(data.getUrlImmagine(),
						downloadImageListener);

				buttonWebLink.setVisibility(View.VISIBLE);
				buttonWebLink.setOnClickListener(webSiteClickListener);
				buttonWebLink.setText(data.getDescrizione());

				mIniziativaWebSiteUrl = data.getUrlServizio();
			}
		}
		// With no catalog or card entries the menu list is hidden rather than left empty.
		if (arrIniziativeList.size() > 0) {
			ISMainAdapter adapter = new ISMainAdapter(arrIniziativeList,
					getActivity(), premiClickListener, cartolinaClickListener,CommonsBase.getInstance().isGuest());
			listMenu.setAdapter(adapter);
			listMenu.setVisibility(View.VISIBLE);

		} else {
			listMenu.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run before fillMenuIniziativaLandingPage, which dereferences these widget fields.
	 */
	private void initLayoutMenuIniziativaView(View rootView) {
		buttonsPanel = (LinearLayout) rootView.findViewById(R.id.buttonsPanel);

		iniziativaBannerImage = (ImageView) rootView
				.findViewById(R.id.iniziativaBannerImage);

		listMenu = (ListView) rootView.findViewById(R.id.menuList);

		buttonFaq = (Button) rootView.findViewById(R.id.faqButton);

		buttonCondizioni = (Button) rootView
				.findViewById(R.id.condizioniButton);

		buttonWebLink = (Button) rootView.findViewById(R.id.webButton);
	}

	/**
	 * A parent fragment, when present, takes precedence over the activity as listener. A host that
	 * does not implement the interface fails at attach with a ClassCastException naming it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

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
		// Cleared on detach; network callbacks use the listener captured when the request started.
		mListener = null;
	}

	/**
	 * Called only after the SDK_INT check in onCreateView, so the lint annotations only silence
	 * the API-level warning.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setBackgroundV16Plus(View view, Drawable resource) {
		view.setBackground(resource);
	}

	@SuppressWarnings("deprecation")
	private void setBackgroundV16Minus(View view, Drawable resource) {
		view.setBackgroundDrawable(resource);
	}

	/**
	 * Implemented by the host, either the parent fragment or the activity, to take progress,
	 * dialogs, navigation and the toolbar title off these fragments.
	 */
	public interface OnFragmentInteractionListener {

		public void hideProgressAsync();

		public void showProgressAsync();
		
		public void showServiceNotAvailableDialogAsyncAndCloseActivity();

		public void showUserDialogAsync(String msg);

		public void visualizzaCartolina(String url);

		public void visualizzaFaqWebView(String url);

		public void visualizzaCondizioniWebView(String url);

		public void visualizzaSitoWeb(String url);

		public void visualizzaPremiDettagli(int position, ArrayList<String> url);

		public void visualizzaImmagineFullScreen(String url);

		public void visualizzaPremi(String url);

		public void setTitleToolbar(String title);
	}

}
