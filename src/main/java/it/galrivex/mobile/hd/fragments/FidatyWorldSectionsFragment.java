/*
 * Shows the Fidaty world section menu as a list and turns a tap on an entry into a call on the
 * activity callback, chosen by the entry's type. The entries come from two chained network calls:
 * the rewards catalogue is fetched first, and the special initiatives request is started only
 * inside its success callback. The initiatives are then converted to catalogue entries and
 * appended at the end. The instance is retained across re-creation, so the adapter, the cached
 * list and a started flag let a new view reuse the data instead of fetching again. The panel can
 * also be collapsed to a narrow strip or expanded to full width.
 */
package it.galrivex.mobile.hd.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.adapter.CatalogueAdapter;
import it.galrivex.mobile.iniziativaspeciale.model.IniziativaSpeciale;
import it.galrivex.mobile.iniziativaspeciale.model.IniziativaSpecialeContainer;
import it.galrivex.mobile.model.Catalogue;
import it.galrivex.mobile.model.Catalogues;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.net.RemoteLogger;
import it.galrivex.mobile.utils.Utils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

@SuppressLint(value = "ValidFragment")
public class FidatyWorldSectionsFragment extends BaseTabletFragment implements Observer {

	/**
	 * These are type codes compared with Catalogue.getType(), and for MENU with getElementType();
	 * LIST, TAB and COL are kept from the server catalogue, while DONATE marks the entry built
	 * locally.
	 */
	public final static String MENU = "menu";
	public final static String LIST = "lista";
	public final static String COL = "colonna";
	public final static String DONATE = "donazione";
	public final static String TAB = "tab";
	public final static String INIZIATIVA = "iniziativa";
	@InjectView(R.id.fidaty_world_sections_list)
	ListView mFidatyWorldSectionsList;
	@InjectView(R.id.welcome_text)
	TextView welcomeUserText;
	private CatalogueAdapter mFidatyWorldSectionsAdapter;
	/**
	 * Becomes true as soon as the first fetch is issued; from then on fillList only rebinds the
	 * retained adapter and cached list.
	 */
	private boolean mRunningFidatyWorldSectionsFragment;
	/**
	 * Order matters: filtered server entries come first, then the donations entry for logged-in
	 * users, then one entry per initiative, in the same order as mIniziativeList.
	 */
	private ArrayList<Catalogue> mCataloguesList;
	/**
	 * Stays null until a non-empty initiatives response arrives; its order matches the tail of
	 * mCataloguesList.
	 */
	private ArrayList<IniziativaSpeciale> mIniziativeList;
	private IniziativaSpeciale mCurrentIniziativaSelected;
	private boolean mIsCollapsed = false;

	@SuppressWarnings("UnusedDeclaration")
	public FidatyWorldSectionsFragment(Bundle b) {

	}

	public FidatyWorldSectionsFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Because the instance is retained, the list fields and the started flag survive
		// re-creation, while onCreateView still runs again and injects fresh views.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with no parent, so the root's layout_ attributes are not applied;
		// that is why MATCH_PARENT params are set on it by hand below.
		LinearLayout v = (LinearLayout) inflater.inflate(R.layout.fidaty_world_sections_fragment_container, null);

		ButterKnife.inject(this, v);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		v.setLayoutParams(layoutParams);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// This runs here rather than in onCreateView because createViews needs both the injected
		// views and getActivity().
		createViews();
	}

	@Override
	public void onStart() {
		super.onStart();

		unlock();
	}

	private void createViews() {
		// Guests get no name, so the welcome text keeps whatever the layout sets.
		if (!Commons.getInstance().isGuest()) {
			welcomeUserText.setText(Commons.getInstance().getUser().getName() + " " + Commons.getInstance().getUser().getSurname());
		}

		mFidatyWorldSectionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View arg1, final int position, long id) {
				// The row is highlighted before dispatching, so it is also marked for types that
				// have no branch below.
				mFidatyWorldSectionsAdapter.setSelectedPosition(position);

				// Builds a logging key, e.g. "Catalogo sì" becomes "Catalogo_sI" and then
				// "CATALOGO_SI".
				String descrizione = mCataloguesList.get(position).getDescription().replace("ì", "I").replace(" ", "_").toUpperCase();

				// LIST and TAB both open the reward items screen with the entry's service url;
				// only LIST also passes the description, and it sets the list flag to true.
				if (mCataloguesList.get(position).getType().equals(LIST)) {
					RemoteLogger.logSection("MONDO_FIDATY", descrizione);
					Bundle b = new Bundle();
					b.putString("url", mCataloguesList.get(position).getServiceUrl());
					b.putString("description", mCataloguesList.get(position).getDescription());
					b.putBoolean("list", true);
					mActivityCallback.setIsFidatyWorldCatalogue(false);
					mActivityCallback.resetRewardsPanels();
					mActivityCallback.addRewardItemsFragment(b);
				} else if (mCataloguesList.get(position).getType().equals(TAB)) {
					RemoteLogger.logSection("MONDO_FIDATY", descrizione);
					Bundle b = new Bundle();
					b.putString("url", mCataloguesList.get(position).getServiceUrl());
					b.putBoolean("list", false);
					mActivityCallback.setIsFidatyWorldCatalogue(false);
					mActivityCallback.resetRewardsPanels();

					mActivityCallback.addRewardItemsFragment(b);
				} else if (mCataloguesList.get(position).getType().equals(COL)) {
					mActivityCallback.resetBackStackPostSearchRewards();
					mActivityCallback.resetRewardsPanels();
					mActivityCallback.setIsFidatyWorldCatalogue(true);
					mActivityCallback.addRewardsPointsRangesFragment();
				} else if (mCataloguesList.get(position).getType().equals(DONATE)) {
					// The donations screen needs the full-width panel, so a collapsed panel is
					// expanded first.
					if (isCollapsed()) {
						expandAdapter();
					}

					mActivityCallback.resetBackStackPostSearchRewards();
					mActivityCallback.resetRewardsPanels();
					mActivityCallback.setIsFidatyWorldCatalogue(false);
					mActivityCallback.addNCFDonazioniFragment();

				} else if (mCataloguesList.get(position).getType().equalsIgnoreCase(INIZIATIVA)) {

					if (mCataloguesList.get(position).getElementType().equalsIgnoreCase(MENU)) {

						if (isCollapsed()) {
							expandAdapter();
						}

						mActivityCallback.resetBackStackPostSearchRewards();
						mActivityCallback.resetRewardsPanels();
						// Example: 4 catalogue entries plus 2 initiatives give a list size of 6,
						// so position 5 maps to initiative index 5 - (6 - 2) = 1.
						mActivityCallback.setIsFidatyWorldCatalogue(false);

						// The initiatives are appended at the end of the catalogue list
						mCurrentIniziativaSelected = mIniziativeList.get(position - (mCataloguesList.size() - mIniziativeList.size()));

						// Initiatives are logged by their display type, not by the normalised
						// description.
						RemoteLogger.logSection("MONDO_FIDATY", mCurrentIniziativaSelected.getTipoVisualizzazione());

						Bundle b = new Bundle();

						// The initiative travels as a Serializable extra to the fragment that the
						// activity adds.
						b.putSerializable("currentIniziativa", mCurrentIniziativaSelected);

						mActivityCallback.addIniziativaFragment(b);

					}
				}

			}
		});

		// The click listener is set before filling, so it is already in place when rows appear.
		fillList();
	}

	/**
	 * The first call creates the adapter and fetches the data. Later calls come from a recreated
	 * view or an Observer update, and they reattach the retained adapter and reload the cached
	 * list if one exists.
	 */
	private void fillList() {
		if (!mRunningFidatyWorldSectionsFragment) {
			mFidatyWorldSectionsAdapter = new CatalogueAdapter(getActivity());
			mFidatyWorldSectionsList.setAdapter(mFidatyWorldSectionsAdapter);
			performGetFidatyWorldSections();
		} else {
			mFidatyWorldSectionsList.setAdapter(mFidatyWorldSectionsAdapter);

			if (mCataloguesList != null) {
				mFidatyWorldSectionsAdapter.setRewardsCatalogueList(mCataloguesList);
			}
		}
	}

	private void performGetFidatyWorldSections() {
		showProgressAsync();

		// For guests the card id is the empty string instead of being read from the selected card.
		final String cardId = Commons.getInstance().isGuest() ? "" : CommonsBase.getInstance().getSelectedCardById(getActivity()).getCardId();
		NetworkService.getInstance().getRewardsCatalogue(cardId, new NetworkServiceListener() {
			public void getRewardsCatalogue(Catalogues aCatalogues) {
				// Each response replaces the list; entries of any type other than LIST, TAB or COL
				// are dropped here.
				mCataloguesList = new ArrayList<Catalogue>();
				for (Catalogue c : aCatalogues.getList()) {
					if (c.getType().equals(LIST) || c.getType().equals(TAB) || c.getType().equals(COL)) {
						mCataloguesList.add(c);
					}
				}

				// The donations entry is created locally, with only a type and a description, and
				// only for users who are not guests.
				if (!Commons.getInstance().isGuest()) {
					Catalogue donazioni = new Catalogue();
					donazioni.setType(DONATE);
					donazioni.setDescription("Donazioni");

					mCataloguesList.add(donazioni);
				}

				// The initiatives request is nested so that its entries are always appended after
				// the catalogue and donations entries.
				NetworkService.getInstance().getIniziativeSpecialiList(cardId, new NetworkServiceListener() {
					public void getIniziativeSpecialiPerformed(IniziativaSpecialeContainer iniziativaSpecialeContainer) {
						// A null or empty response leaves the list and mIniziativeList untouched.
						if (iniziativaSpecialeContainer != null && !iniziativaSpecialeContainer.getIniziativeList().isEmpty()) {
							wrapBindAndDispatch(mCataloguesList, iniziativaSpecialeContainer.getIniziativeList());
						}

						// Each outcome of the second call, success or failure, shows the
						// catalogue, so the catalogue entries still appear when initiatives are
						// missing.
						showCataloguesAsync();
						hideProgressAsync();

					}

					@Override
					public void fidatyCardOwnerFailed(String aDecodedError) {
						showCataloguesAsync();
						hideProgressAsync();
						showUserDialogAsync(aDecodedError);
					}

					@Override
					public void onNetworkCallFailed(int statusCode) {
						showCataloguesAsync();
						hideProgressAsync();
						// The network error dialog appears only when the device is offline; other
						// failed status codes show nothing to the user.
						if (!Utils.isConnected(getActivity())) {
							showUserDialogAsync("Errore di rete");
						}
					}

					@Override
					public void onNetworkCallFailed(Throwable error) {
						super.onNetworkCallFailed(error);
						error.printStackTrace();
						showCataloguesAsync();
						hideProgressAsync();
					}
				});
			}

			@Override
			public void getRewardsCatalogueFailed(Throwable error) {
				// If the catalogue call itself fails, showCataloguesAsync is not called, so the
				// adapter stays as it was.
				hideProgressAsync();
				if (!Utils.isConnected(getActivity())) {
					showUserDialogAsync("Errore di rete");
				}
			}

			@Override
			public void onNetworkCallFailed(int statusCode) {
				hideProgressAsync();
			}
		});

		// The flag is set right after the request is issued and before any response, so a fillList
		// during the fetch only rebinds, and mCataloguesList may still be null.
		mRunningFidatyWorldSectionsFragment = true;
	}

	/**
	 * The parameter hides the field of the same name, but the only caller passes that field. The
	 * initiative's display type becomes the entry type, which is how "iniziativa" values reach the
	 * INIZIATIVA branch of the click handler.
	 */
	private void wrapBindAndDispatch(ArrayList<Catalogue> mCataloguesList, ArrayList<IniziativaSpeciale> iniziativeSpecialiList) {

		mIniziativeList = iniziativeSpecialiList;

		for (int i = 0; i < iniziativeSpecialiList.size(); i++) {
			Catalogue iniziativaSpeciale;

			iniziativaSpeciale = new Catalogue();
			iniziativaSpeciale.setUrlImage(iniziativeSpecialiList.get(i).getUrlImmagine());
			iniziativaSpeciale.setDescription(iniziativeSpecialiList.get(i).getDescrizione());
			iniziativaSpeciale.setElementType(iniziativeSpecialiList.get(i).getTipoElemento());
			iniziativaSpeciale.setType(iniziativeSpecialiList.get(i).getTipoVisualizzazione());
			iniziativaSpeciale.setServiceUrl(iniziativeSpecialiList.get(i).getUrlServizio());
			mCataloguesList.add(iniziativaSpeciale);
		}
	}

	/** The callbacks may run off the UI thread, so the adapter update is posted to the handler. */
	private void showCataloguesAsync() {
		mHandler.post(new Runnable() {
			public void run() {
				mFidatyWorldSectionsAdapter.setRewardsCatalogueList(mCataloguesList);
				mFidatyWorldSectionsAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void performedAction(DialogInterface dialog, int which) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns true for rotation values 0 and 2 and false for any other value, such as 1 or 3.
	 */
	public static boolean isLandscape(int displayRotation) {
		return displayRotation == 0 || displayRotation == 2;
	}

	/**
	 * Because the started flag is already set after the first fetch, an update only rebinds the
	 * cached data and never fetches again.
	 */
	public void update(Observable observable, Object data) {
		fillList();
	}

	@Override
	public void onDetach() {
		super.onDetach();

		if (mFidatyWorldSectionsAdapter != null) {
			// Bitmaps are recycled on detach because the retained adapter outlives the views that
			// showed them.
			mFidatyWorldSectionsAdapter.recycleBitmaps();
		}
	}

	/**
	 * The panel keeps its current height and shrinks to 60 dp, hiding the last-update layout;
	 * getView() must be non-null, so this works only while the view exists.
	 */
	public void collapseAdapter() {
		mIsCollapsed = true;
		getView().setLayoutParams(new LinearLayout.LayoutParams(Utils.convertDensityPixel(60, getActivity()), getView().getHeight()));
		getView().findViewById(R.id.last_update_layout).setVisibility(View.GONE);
		getView().requestLayout();
	}

	public boolean isCollapsed() {
		return mIsCollapsed;
	}

	public void resetSelection() {
		// Position -1 clears the highlighted row.
		mFidatyWorldSectionsAdapter.setSelectedPosition(-1);
	}

	/**
	 * This mirrors collapseAdapter, restoring a width of 300 dp and showing the last-update layout
	 * again.
	 */
	public void expandAdapter() {
		mIsCollapsed = false;
		getView().setLayoutParams(new LinearLayout.LayoutParams(Utils.convertDensityPixel(300, getActivity()), getView().getHeight()));
		getView().findViewById(R.id.last_update_layout).setVisibility(View.VISIBLE);
		getView().requestLayout();
	}
}
