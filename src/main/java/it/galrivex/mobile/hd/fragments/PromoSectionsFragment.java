/*
 * Shows one store's promo sections in a tablet panel. It picks the default or external store from
 * its arguments, fetches that store's sections over the network, and passes a tapped section's
 * detail URL and id to the activity so the activity can open its categories. The instance is
 * retained, so mRunningPromoSectionsFragment, the adapter and the cached sections survive view
 * recreation, and fillList then reuses them instead of fetching again. Network results come back
 * through a listener that waits on the base lock and hides progress. It then either refills the
 * adapter or shows an error dialog. collapseAdapter and expandAdapter switch the panel's width.
 */
package it.galrivex.mobile.hd.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.adapter.PromoSectionsAdapter;
import it.galrivex.mobile.model.PromoSection;
import it.galrivex.mobile.model.PromoSections;
import it.galrivex.mobile.model.Store;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.Utils;

@SuppressLint("ValidFragment")
public class PromoSectionsFragment extends BaseTabletFragment {

  /**
   * Set to true once a fetch has been issued. From then on fillList reuses the existing adapter
   * and cached sections rather than creating a new adapter and calling the service.
   */
  private boolean	mRunningPromoSectionsFragment = false;
  private boolean	mIsExternalStore = false;
  private boolean	mIsCollapsed = false;

  private PromoSectionsAdapter			mPromoSectionsAdapter = null;

  private Store							mPromoStore = null;
  private PromoSections					mPromoSections = null;

  // User interface vars
  @InjectView(R.id.update_button)
  ImageButton updateButton = null;

  @InjectView(R.id.promo_sections_list)
  ListView mPromoSectionsList = null;

  @InjectView(R.id.welcome_text)
  TextView welcomeUserText = null;

  @InjectView(R.id.last_update_text)
  TextView lastUpdateText = null;

  /**
   * With no arguments the fragment always queries the default store.
   */
  public PromoSectionsFragment() {
    setBundle(null);
  }

  public PromoSectionsFragment(final Bundle args) {
    setBundle(args);
  }

  @Override
  public void onCreate(final Bundle pSavedInstanceState) {
    super.onCreate(pSavedInstanceState);
    // Keeping the instance across configuration changes is what lets fillList find the previous
    // adapter and sections when the views are rebuilt.
    this.setRetainInstance(true);
  }

  /** Inflate this fragment's layout */
  @Override
  public View onCreateView(final LayoutInflater aLayoutInflater, final ViewGroup pViewgroup, final Bundle pSavedInstanceState) {
    LinearLayout view = (LinearLayout)aLayoutInflater.inflate(R.layout.promo_sections_fragment_container, null);
    ButterKnife.inject(this, view);
    return view;
  }

  @Override
  public void onActivityCreated(final Bundle pSavedInstanceState) {
    super.onActivityCreated(pSavedInstanceState);
    createViews();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Paired with the checkLockAndWait calls at the start of every network callback below; both
    // come from the base class.
    unlock();
  }

  /**
   * Only a non-null bundle whose isExternalStore flag is true selects the external store and sets
   * mIsExternalStore. Null args or a false flag select the default store and leave
   * mIsExternalStore as it was.
   */
  public void setBundle(final Bundle args) {
    if(args != null) {
      if(args.getBoolean("isExternalStore", false)) {
        mIsExternalStore = true;
        mPromoStore = Commons.getInstance().getExternalStore();
      } else {
        mPromoStore = Commons.getInstance().getDefaultStore();
      }
    } else {
      mPromoStore = Commons.getInstance().getDefaultStore();
    }
  }

  @Override
  public void setArguments(final Bundle args) {
    setBundle(args);
    super.setArguments(args);
  }

  private void createViews() {
    // Welcome user
    if(!Commons.getInstance().isGuest()) {
      // Guests get no greeting; signed-in users see their name and surname separated by one space.
      welcomeUserText.setText(Commons.getInstance().getUser().getName() + " " + Commons.getInstance().getUser().getSurname());
    }
    // We attach a listener to the update button
    updateButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View pView) {
        performGetPromoSections();
      }
    });
    // Now we compute last update
    setLastUpdate();
    // Selecting a section opens its categories
    mPromoSectionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(final AdapterView<?> pParent, final View pConvertView, final int pPosition, final long pId) {
        // The row is marked first. The bundle is then built from the section at the same position
        // in mPromoSections, so the list's rows must follow mPromoSections' order.
        mPromoSectionsAdapter.setSelectedPosition(pPosition);
        final Bundle bundle = new Bundle();
        bundle.putString("sectionUrl", ((PromoSection) mPromoSections.getPromoSections().get(pPosition)).getPromoSectionDetailUrl());
        bundle.putBoolean("isExternalStore", mIsExternalStore);
        final String itemSelectedId = ((PromoSection) mPromoSections.getPromoSections().get(pPosition)).getSectionId();
        bundle.putString("sectionSelectedId",itemSelectedId);
        // The back stack left by a search is cleared before the categories fragment is added.
        mActivityCallback.resetBackStackPostSearch();
        mActivityCallback.addPromoCategoriesFragment(bundle);
      }
    });
    fillList();
  }

  private void fillList() {
    if(!mRunningPromoSectionsFragment) {
      // New created adapter
      mPromoSectionsAdapter = new PromoSectionsAdapter(getActivity());
      // Set the adapter
      mPromoSectionsList.setAdapter(mPromoSectionsAdapter);
      // We call the service
      performGetPromoSections();
    } else {
      // Set the adapter
      mPromoSectionsList.setAdapter(mPromoSectionsAdapter);
      if (mPromoSections != null) {
        mPromoSectionsAdapter.setPromoSections(mPromoSections);
      }
    }
  }

  /**
   * Any exception from formatting the footer is swallowed, leaving the previous text in place.
   */
  private void setLastUpdate() {
    try {
      lastUpdateText.setText(Utils.formatFooterLastUpdate());
    } catch (Exception pException) {
    }
  }

  /**
   * Starts the progress indicator on a separate thread, then asks NetworkService for the current
   * store's sections. mRunningPromoSectionsFragment becomes true as soon as the request is issued,
   * whatever its outcome.
   */
  private void performGetPromoSections() {
    Thread t = new Thread() {
      @Override
      public void run() {
        super.run();
        showProgressAsync();
      }
    };
    t.start();

    NetworkService.getInstance().getPromoSections(mPromoStore.getCode(), new NetworkServiceListener() {

      @Override
      public void getPromoSectionsPerformed(final PromoSections pPromoSections) {
        checkLockAndWait();
        hideProgressAsync();
        // The sections are cached before the adapter gets them, so a later fillList after view
        // recreation can refill the list without fetching.
        mPromoSections = pPromoSections;
        mPromoSectionsAdapter.setPromoSections(pPromoSections);
        mActivityCallback.resetPromoSections();
        // The footer timestamp refresh is queued on mHandler instead of running inside this
        // callback.
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            setLastUpdate();
          }
        });
      }

      @Override
      public void getPromoSectionsFailed(final Throwable pThrowable) {
        checkLockAndWait();
        hideProgressAsync();
        // With no connection the user sees the network-error message; when connected, the generic
        // service-unavailable dialog is shown instead.
        if(!Utils.isConnected(getActivity())) {
          showUserDialogAsync("Errore di rete");
        } else {
          showServiceNotAvailableDialogAsync();
        }
      }

      /**
       * Called when a network calls fails.
       * @param pStatusCode Status code from server.
       */
      @Override
      public void onNetworkCallFailed(final int pStatusCode) {
        checkLockAndWait();
        hideProgressAsync();
        showServiceNotAvailableDialogAsync();
      }

    });
    mRunningPromoSectionsFragment = true;
  }

  public void collapseAdapter() {
    mIsCollapsed = true;
    // Shrinks the panel to 60 dp converted to pixels, keeping its current height, and hides the
    // last-update row. This needs getView(), so it only works after onCreateView.
    getView().setLayoutParams(new LinearLayout.LayoutParams(Utils.convertDensityPixel(60.0f, getActivity()),getView().getHeight()));
    getView().findViewById(R.id.last_update_layout).setVisibility(View.GONE);
    getView().requestLayout();
  }

  public boolean isCollapsed() {
    return mIsCollapsed;
  }

  public void resetSelection() {
    // -1 matches no row, which clears the highlight. This needs the adapter, which exists only
    // once fillList has run.
    mPromoSectionsAdapter.setSelectedPosition(-1);
  }

  public void expandAdapter() {
    mIsCollapsed = false;
    // Restores the 300 dp width and shows the last-update row again, mirroring collapseAdapter.
    getView().setLayoutParams(new LinearLayout.LayoutParams(Utils.convertDensityPixel(300.0f, getActivity()),getView().getHeight()));
    getView().findViewById(R.id.last_update_layout).setVisibility(View.VISIBLE);
    getView().requestLayout();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // The adapter is still null if the views were never created; otherwise its bitmaps are
    // released when the fragment leaves the activity.
    if (mPromoSectionsAdapter != null) {
      mPromoSectionsAdapter.recycleBitmaps();
    }
  }

  @Override
  protected void performedAction(final DialogInterface pArg0, final int pArg1) {

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  public boolean isIsExternalStore() {
    return mIsExternalStore;
  }

  public void setIsExternalStore(final boolean pIsExternalStore) {
    this.mIsExternalStore = pIsExternalStore;
  }
}
