/*
 * Shows one store's details in a floating dialog: its name and address, plus three tabs. The tabs
 * hold flyers and promotions, extraordinary and regular opening times with phone numbers, and
 * store sections and services. Once the views are bound, createViews wires the buttons and calls
 * update. update downloads the store by its code, rebuilds the three tab lists in the network
 * callback, posts the adapter refresh and the map pin through mHandler, and starts fetching the
 * section and service icons. Adding a favourite works in one of two ways: for a guest it records a
 * default store locally; for a registered user it sends the new preferred store to the server,
 * reloads every preferred store, and notifies observers once all of them have arrived. Network
 * callbacks check checkLock before touching the dialog, and store detail responses are also
 * dropped when the Home fragment is current.
 */
package it.galrivex.mobile.hd.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import it.galrivex.mobile.Fragments;
import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.StoreChangedObservable;
import it.galrivex.mobile.hd.adapter.ContactsStoreAdapter;
import it.galrivex.mobile.hd.adapter.LocatorStoresSettingsAdapter;
import it.galrivex.mobile.hd.adapter.PromoAdapter;
import it.galrivex.mobile.hd.utils.PositioningHelper;
import it.galrivex.mobile.model.ExternalService;
import it.galrivex.mobile.model.ExtraordinaryOpeningTimesItem;
import it.galrivex.mobile.model.Flyer;
import it.galrivex.mobile.model.OpeningTimes;
import it.galrivex.mobile.model.Service;
import it.galrivex.mobile.model.ServiceInterface;
import it.galrivex.mobile.model.Store;
import it.galrivex.mobile.model.StoreSection;
import it.galrivex.mobile.model.Stores;
import it.galrivex.mobile.model.User;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.CryptoUtils;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.IntegrationUtils;
import it.galrivex.mobile.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * The ValidFragment lint check warns about non-default constructors such as the three-argument one
 * below. setRetainInstance in onCreate keeps this instance across activity recreation, so the
 * constructor arguments stay in place.
 */
@SuppressLint("ValidFragment")
public class StoreLocatorDetailDialog extends BaseDialogFragment {
    @InjectView(R.id.close_store_locator_detail_dialog)
    Button mCloseDialog;

    @InjectView(R.id.store_detail_star)
    ImageView mImageStar;

    @InjectView(R.id.locator_detail_promo_button)
    ImageButton mPromoButton;

    @InjectView(R.id.locator_detail_contacts_button)
    ImageButton mContactsButton;

    @InjectView(R.id.locator_detail_services_button)
    ImageButton mServicesButton;

    @InjectView(R.id.locator_detail_maps_path_button)
    Button mPathButton;

    @InjectView(R.id.locator_detail_share_store_button)
    Button mShareButton;

    @InjectView(R.id.locator_detail_alert_button)
    Button mAlertButton;

    @InjectView(R.id.locator_detail_add_favorites_button)
    Button mAddFavoriteButton;

    @InjectView(R.id.locator_detail_promo_frame)
    LinearLayout mPromoFrame;

    @InjectView(R.id.locator_detail_contacts_frame)
    LinearLayout mContactsFrame;

    @InjectView(R.id.locator_detail_services_frame)
    LinearLayout mServicesFrame;

    @InjectView(R.id.store_detail_name)
    TextView mNameStore;

    @InjectView(R.id.store_detail_address)
    TextView mAddressStore;

    @InjectView(R.id.store_detail_cap)
    TextView mCapCityStore;

    @InjectView(R.id.locator_detail_promo_list)
    ListView mPromoList;

    @InjectView(R.id.locator_detail_services_list)
    ListView mSettingsList;

    @InjectView(R.id.locator_detail_contacts_list)
    ListView mContactsList;

    /**
     * Passed to setStyle in onCreate, giving a frameless dialog. The theme value equals
     * STYLE_NORMAL, which is 0, so DialogFragment uses its default theme for that style.
     */
    private final int style = STYLE_NO_FRAME;
    private final int theme = STYLE_NORMAL;
    /**
     * Fixed left and top offsets that onCreateView passes to PositioningHelper.setDialogPosition
     * each time the dialog view is created.
     */
    private static final int LAYOUT_MARGIN_LEFT = 160;
    private static final int LAYOUT_MARGIN_TOP = 135;
    private String mCapCity;
    private String mAddress;
    private String mDescription;
    private int mPositionTap;
    private LocationManager mLocationManager;
    private LocatorStoresSettingsAdapter mSettingsAdapter;
    private PromoAdapter mPromoAdapter;
    private ContactsStoreAdapter mContactsAdapter;
    private Store mStoreSelected;
    private Location mLocation;
    private String mShareText;
    private User mUser;
    /**
     * Its observers are notified through notifyStoreChanged when a guest's default store is set
     * here. For a registered user, they are notified only after the whole preferred-store list has
     * been reloaded.
     */
    private StoreChangedObservable mStoreChangedObservable = new StoreChangedObservable();

    public StoreChangedObservable getSettingsObservable() {
        return mStoreChangedObservable;
    }

    private Stores mStores;
    /**
     * The backing lists for the three tabs. Each successful store response replaces them with new
     * lists and refills them, including header and placeholder rows, before the adapters receive
     * them.
     */
    private ArrayList<Flyer> mFlyerList = new ArrayList<Flyer>();
    private ArrayList<Object> mContactsTabList = new ArrayList<Object>();
    private ArrayList<Object> mSettingsTabList = new ArrayList<Object>();
    /**
     * Each prefix is prepended to an item id before hashing to form the cached icon file name.
     * This keeps a section and a service with the same id in different files.
     */
    private final String PREFIX_SERVICES = "service_";
    private final String PREFIX_SECTIONS = "section_";
    /**
     * Extraordinary time entries are matched case-sensitively against these two status values. An
     * entry with any other status goes into neither contacts section.
     */
    private final String OPEN = "APERTO";
    private final String CLOSED = "CHIUSO";
    private String mCode;
    private MapFragment mMap;
    private ServiceInterface mServiceInterface;
    /**
     * Row counts passed to the settings adapter. mNumStoreSections and mNumStoreServices also set
     * the index ranges that isSection and isService test in performedDownloadImages.
     */
    private int mNumStoreSections;
    private int mNumStoreServices;
    private int mNumStoreExternalServices;
    private Float mLatitude;
    private Float mLongitude;
    private String mUrlStore;
    private Boolean mFromAlert;
    /**
     * When nonzero, both extraordinary counts include one header row, and mNumFlyers likewise
     * counts the flyer header. See the list builders inside update.
     */
    private int mNumExtraordinaryOpeningTimes;
    private int mNumExtraordinaryClosingTimes;
    private int mNumFlyers;

    /**
     * Only this constructor sets mCode, mMap and mFromAlert. mCode ends the store detail URL, mMap
     * receives the pin once the store loads, and mFromAlert makes updateInfoStore open the
     * contacts tab.
     */
    public StoreLocatorDetailDialog(String code, MapFragment map, boolean fromAlert) {
        super();

        this.mCode = code;
        this.mMap = map;

        this.mFromAlert = fromAlert;
    }

    public StoreLocatorDetailDialog() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent and then binds the @InjectView fields. This must happen before
        // onActivityCreated calls createViews, which uses every bound view.
        View mView = inflater.inflate(R.layout.store_locator_detail, null);

        ButterKnife.inject(this, mView);

        // Places the dialog at the fixed offsets, and lets a touch outside it cancel the dialog.
        PositioningHelper.setDialogPosition(getDialog(), LAYOUT_MARGIN_LEFT, LAYOUT_MARGIN_TOP);

        getDialog().setCanceledOnTouchOutside(true);

        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(style, theme);

        // The retained instance keeps mStoreSelected, the adapters and the constructor arguments
        // when the hosting activity is recreated.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // createViews runs here rather than in onCreateView, so the views are already bound and
        // getActivity is attached.
        createViews();
    }

    /**
     * Loads the cached user, which the add-favourite click reads for its second store, and
     * attaches a fresh adapter to each tab list. This must run before update, because update's
     * posted runnable feeds these adapters, and onStop and onDestroy recycle their bitmaps.
     */
    private void init() {
        mUser = Commons.getInstance().getUser();

        //Promo
        mPromoAdapter = new PromoAdapter(getActivity());
        mPromoList.setAdapter(mPromoAdapter);

        //Settings
        mSettingsAdapter = new LocatorStoresSettingsAdapter(getActivity());
        mSettingsList.setAdapter(mSettingsAdapter);

        //Contacts
        mContactsAdapter = new ContactsStoreAdapter(getActivity());
        mContactsList.setAdapter(mContactsAdapter);
    }

    protected void createViews() {
        mActivityCallback.enableMapView();

        init();

        // Builds the store detail URL from mCode. It must be set before the update call at the end
        // of this method, since update reads it.
        mUrlStore = "https://app.grocer.example/imhotep/services/store/" + mCode;

        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        mAlertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests get a warning that asks them to register instead of the alert dialog.
                // Registered users get the alert dialog for this store's code.
                if (Commons.getInstance().isGuest()) {
                    String title = StoreLocatorDetailDialog.this.getString(R.string.warning);
                    String msg = StoreLocatorDetailDialog.this.getString(R.string.registration_for_alert);
                    mActivityCallback.showUserDialog(title, msg);
                } else {
                    mActivityCallback.showAlertDialogFragment(mCode);
                }
            }
        });

        mPathButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the last known location again on every click. If none is available, a
                // warning is shown. Otherwise a directions URL is opened from the current position
                // to the store coordinates saved in updateInfoStore; for example, 45.1,9.2 to
                // 45.0,9.0 gives saddr=45.1,9.2&daddr=45.0,9.0.
                setupLocationManager();

                if (mLocation == null) {
                    String title = StoreLocatorDetailDialog.this.getString(R.string.warning);
                    String msg = StoreLocatorDetailDialog.this.getString(R.string.position_not_available_path);
                    mActivityCallback.showUserDialog(title, msg);
                } else {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?saddr=" +
                                    mLocation.getLatitude() + "," +
                                    mLocation.getLongitude() + "&daddr=" +
                                    mLatitude + "," +
                                    mLongitude));
                    startActivity(intent);
                }
            }
        });

        mPromoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTabPromo();
            }
        });

        mContactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTabContacts();
            }
        });

        mServicesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTabServices();
            }
        });

        mAddFavoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are three cases. A guest is asked to confirm this store as the preferred
                // one. A registered user whose second store is already set gets a warning that two
                // stores are already chosen. Any other registered user is asked to confirm adding
                // this store.
                if (Commons.getInstance().isGuest()) {
                    showDialogCustom(R.string.change_store_dialog_text, R.string.preferred);
                } else if (mUser.getStore2() != null && mUser.getStore2().length() > 0) {
                    hideProgressAsync();

                    String title = StoreLocatorDetailDialog.this.getString(R.string.warning);
                    String msg = StoreLocatorDetailDialog.this.getString(R.string.already_two_store);
                    mActivityCallback.showUserDialog(title, msg);
                } else {
                    showDialogCustom(R.string.warning_add_store, R.string.preferred);
                }
            }
        });

        mPromoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the layout built by setFlyersInList. With two flyers and a
                // count of 5, position 0 is the header, 1 and 2 open that flyer's PDF, 3 does
                // nothing, and 4 opens this store's promotions as an external store and closes the
                // dialog. With no flyers and a count of 2, only position 1 acts, and it opens
                // promotions.
                if (isFlyerClick(position)) {
                    Commons.getInstance().startPDFReaderFlyer(getActivity(), ((Flyer) mPromoAdapter.getItem(position)).getFlyerPdfUrlDiretto(), ((Flyer) mPromoAdapter.getItem(position)).getSizePDF());
                } else if (isPromoClick(position)) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isExternalStore", true);
                    Commons.getInstance().setExternalStore(mStoreSelected);
                    mActivityCallback.switchToPromoFragment(bundle);
                    mActivityCallback.updateToolbarStoreName(mStoreSelected.getDescription());
                    dismiss();
                }
            }

            private boolean isPromoClick(int position) {
                return position == mPromoList.getCount() - 1;
            }

            private boolean isFlyerClick(int position) {
                return ((position != 0) && (position != mPromoList.getCount() - 1) && (position != mPromoList.getCount() - 2));
            }
        });

        mCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Called last because it needs mUrlStore and the adapters created above.
        update();
    }

    /**
     * Sends the user's first store together with this store's code as the preferred stores. On
     * success, the returned user replaces the cached one even if checkLock then stops. Otherwise
     * updateStoreList reloads the preferred stores. Every failure hides the progress indicator,
     * and an offline device also gets a network error dialog.
     */
    private void addFavorite(User user) {
        showProgressAsync();

        NetworkService.getInstance().putPreferredStore(user.getStore1(), mCode, new NetworkServiceListener() {

            @Override
            public void putPreferredStorePerformed(User user) {
                Commons.getInstance().setUser(user);

                if (checkLock())
                    return;

                updateStoreList(user);
            }

            @Override
            public void putPreferredStoreFailed(Throwable reason) {
                if (checkLock())
                    return;

                StoreLocatorDetailDialog.this.hideProgressAsync();

                if (!Utils.isConnected(getActivity()))
                    StoreLocatorDetailDialog.this.showDebugDialogAsync("Errore di rete");
            }

            @Override
            public void onNetworkCallFailed(int statusCode) {
                if (checkLock())
                    return;

                StoreLocatorDetailDialog.this.hideProgressAsync();
            }
        });
    }

    /**
     * Each of the three tab selectors shows exactly one frame and gives only its own button the
     * "on" background. Each one sets all three frames and all three buttons, so they can be called
     * in any order.
     */
    private void selectTabPromo() {
        mPromoFrame.setVisibility(View.VISIBLE);
        mContactsFrame.setVisibility(View.GONE);
        mServicesFrame.setVisibility(View.GONE);

        mContactsButton.setBackgroundResource(R.drawable.tab_off_detail);
        mServicesButton.setBackgroundResource(R.drawable.tab_off_detail);
        mPromoButton.setBackgroundResource(R.drawable.tab_on_detail);
    }

    private void selectTabContacts() {
        mPromoFrame.setVisibility(View.GONE);
        mContactsFrame.setVisibility(View.VISIBLE);
        mServicesFrame.setVisibility(View.GONE);

        mContactsButton.setBackgroundResource(R.drawable.tab_on_detail);
        mServicesButton.setBackgroundResource(R.drawable.tab_off_detail);
        mPromoButton.setBackgroundResource(R.drawable.tab_off_detail);
    }

    private void selectTabServices() {
        mPromoFrame.setVisibility(View.GONE);
        mContactsFrame.setVisibility(View.GONE);
        mServicesFrame.setVisibility(View.VISIBLE);

        mContactsButton.setBackgroundResource(R.drawable.tab_off_detail);
        mServicesButton.setBackgroundResource(R.drawable.tab_on_detail);
        mPromoButton.setBackgroundResource(R.drawable.tab_off_detail);
    }

    @Override
    public void update() {
        // Starts the progress indicator before the request. Either a success runnable or a failure
        // handler hides it, unless a check returns early.
        showProgressAsync();

        NetworkService.getInstance().getStoreDetail(mUrlStore, new NetworkServiceListener() {
            @Override
            public void getStorePerformed(final Store store, String storeUrl) {
                // If the Home fragment is current, the dialog is dismissed and the response is
                // dropped before any field changes.
                if (!checkFragmentNotChanged())
                    return;

                mStoreSelected = store;

                // The tab lists are rebuilt from scratch, so running update again on the same
                // instance does not add the rows a second time.
                mFlyerList = new ArrayList<Flyer>();
                mContactsTabList = new ArrayList<Object>();
                mSettingsTabList = new ArrayList<Object>();

                // The store is stored first because each helper reads mStoreSelected. The helpers
                // also set the counts that performedDownloadImages below relies on for its index
                // ranges.
                setFlyersInList();

                setContactsInList();

                setSettingsInList();

                // By this point the lists and counts are already updated. checkLock only skips the
                // UI refresh and the icon downloads.
                if (checkLock())
                    return;

                // Sends all view and adapter work to mHandler. Each adapter receives its list and
                // counts before notifyDataSetChanged, and the map pin is then placed at the store
                // coordinates.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateInfoStore();

                        starPreferredImg(mCode);

                        mPromoAdapter.setFlyerList(mFlyerList);
                        mPromoAdapter.setNumFlyers(mNumFlyers);
                        mPromoAdapter.notifyDataSetChanged();

                        mContactsAdapter.setContactsTabList(mContactsTabList);
                        mContactsAdapter.setNumExtraordinaryOpeningTimes(mNumExtraordinaryOpeningTimes);
                        mContactsAdapter.setNumExtraordinaryClosingTimes(mNumExtraordinaryClosingTimes);
                        mContactsAdapter.notifyDataSetChanged();

                        mSettingsAdapter.setNumStoreExternalServices(mNumStoreExternalServices);
                        mSettingsAdapter.setNumStoreSections(mNumStoreSections);
                        mSettingsAdapter.setNumStoreServices(mNumStoreServices);
                        mSettingsAdapter.setSettingsTabList(mSettingsTabList);
                        mSettingsAdapter.notifyDataSetChanged();

                        hideProgressAsync();

                        //posiziono il pin del dettaglio
                        mMap.showDialog(store.getLatitude(), store.getLongitude());
                    }
                });

                performedDownloadImages();
            }

            // Builds a placeholder row, the sections, another placeholder, the services, and then
            // a placeholder plus the external services only if there are any. With 3 sections and
            // 2 services, index 0 and index 4 are placeholders, 1 to 3 are sections, and 5 and 6
            // are services.
            private void setSettingsInList() {
                mSettingsTabList.add(new Object());

                mSettingsTabList.addAll(mStoreSelected.getStoreSections());

                mSettingsTabList.add(new Object());

                mSettingsTabList.addAll(mStoreSelected.getServices());

                if (mStoreSelected.getExternalServices().size() != 0)   {
                    mSettingsTabList.add(new Object());

                    mSettingsTabList.addAll(mStoreSelected.getExternalServices());
                }

                mNumStoreSections = mStoreSelected.getStoreSections().size();
                mNumStoreServices = mStoreSelected.getServices().size();
                mNumStoreExternalServices = mStoreSelected.getExternalServices().size();
            }

            // Splits the extraordinary entries by status and adds a header row before each
            // non-empty group, which raises its count by one. Then come a header, the whole
            // opening-times list as one row, a header, the phone, the second phone and the fax.
            // With two open entries and no closed ones, this gives 9 rows, an opening count of 3
            // and a closing count of 0. A null status would throw on equals.
            private void setContactsInList() {
                ArrayList<OpeningTimes> openingTimesList = mStoreSelected.getOpeningTimes();
                ArrayList<ExtraordinaryOpeningTimesItem> extraordinaryOpeningTimesItemList = new ArrayList<ExtraordinaryOpeningTimesItem>();
                ArrayList<ExtraordinaryOpeningTimesItem> extraordinaryClosingTimesItemList = new ArrayList<ExtraordinaryOpeningTimesItem>();

                for (ExtraordinaryOpeningTimesItem extraordinaryTimesItem : mStoreSelected.getExtraordinaryOpeningTimes()) {
                    if (extraordinaryTimesItem.getStatus().equals(OPEN))
                        extraordinaryOpeningTimesItemList.add(extraordinaryTimesItem);
                    else if (extraordinaryTimesItem.getStatus().equals(CLOSED))
                        extraordinaryClosingTimesItemList.add(extraordinaryTimesItem);
                }

                mNumExtraordinaryOpeningTimes = extraordinaryOpeningTimesItemList.size();
                mNumExtraordinaryClosingTimes = extraordinaryClosingTimesItemList.size();

                if (mNumExtraordinaryOpeningTimes != 0) {
                    mNumExtraordinaryOpeningTimes++;
                    mContactsTabList.add(new Object());
                    mContactsTabList.addAll(extraordinaryOpeningTimesItemList);
                }

                if (mNumExtraordinaryClosingTimes != 0) {
                    mNumExtraordinaryClosingTimes++;
                    mContactsTabList.add(new Object());
                    mContactsTabList.addAll(extraordinaryClosingTimesItemList);
                }

                mContactsTabList.add(new Object());

                mContactsTabList.add(openingTimesList);

                mContactsTabList.add(new Object());

                mContactsTabList.add(mStoreSelected.getPhone());

                mContactsTabList.add(mStoreSelected.getPhone2());

                mContactsTabList.add(mStoreSelected.getFax());
            }

            // With n flyers (n > 0), the list is a header, the n flyers and two trailing rows, n+3
            // in total, and mNumFlyers is n+1. For example, 2 flyers give 5 rows and a count of 3.
            // With no flyers, only the two trailing rows remain and the count is 0.
            private void setFlyersInList()  {
                if (mStoreSelected.getFlyers().size() == 0) {
                    mNumFlyers = 0;
                } else {
                    mFlyerList.add(new Flyer());
                    mFlyerList.addAll(mStoreSelected.getFlyers());

                    mNumFlyers = mStoreSelected.getFlyers().size() + 1;
                }

                mFlyerList.add(new Flyer());
                mFlyerList.add(new Flyer());
            }

            @Override
            public void getStoresFailed(Exception reason, String storeUrl) {
                if (!checkFragmentNotChanged())
                    return;

                if (checkLock())
                    return;

                StoreLocatorDetailDialog.this.hideProgressAsync();

                // A failure while offline shows a network error. A failure while connected shows
                // the service-unavailable dialog.
                if (!Utils.isConnected(getActivity()))
                    StoreLocatorDetailDialog.this.showDebugDialogAsync("Errore di rete");
                else
                    StoreLocatorDetailDialog.this.showServiceNotAvailableDialogAsync();
            }

            @Override
            public void getStoresFailed(int statusCode, String storeUrl) {
                if (!checkFragmentNotChanged())
                    return;

                if (checkLock())
                    return;

                StoreLocatorDetailDialog.this.hideProgressAsync();
                // An HTTP status failure always shows the service-unavailable dialog, whatever the
                // connectivity.
                StoreLocatorDetailDialog.this.showServiceNotAvailableDialogAsync();
            }
        });
    }

    private void updateInfoStore() {
        mAddress = mStoreSelected.getAddress();
        mDescription = mStoreSelected.getDescription();
        // Joins postal code, city and province as "CAP - City (PR)". The coordinates are saved for
        // the path button.
        mCapCity = mStoreSelected.getCap() + " - " + mStoreSelected.getCity() + " (" + mStoreSelected.getProvince() + ")";
        mLatitude = mStoreSelected.getLatitude();
        mLongitude = mStoreSelected.getLongitude();

        // When the dialog was opened from an alert, it starts on the contacts tab.
        if (mFromAlert) {
            selectTabContacts();
        }

        mNameStore.setText(mDescription);
        mAddressStore.setText(mAddress);
        mCapCityStore.setText(mCapCity);
    }

    private void starPreferredImg(String code) {
        // Does nothing once the dialog is gone. Otherwise path, share and add-favourite are shown
        // first, and then one of two cases may override them.
        if (getDialog() != null)   {
            Stores storesPreferred = Commons.getInstance().getPreferredStores();
            mPathButton.setVisibility(View.VISIBLE);
            mShareButton.setVisibility(View.VISIBLE);
            mAddFavoriteButton.setVisibility(View.VISIBLE);

            // For a registered user, a match against any cached preferred store shows the star and
            // alert and hides add-favourite. With no match, the star and alert keep their current
            // visibility.
            if (storesPreferred != null && !Commons.getInstance().isGuest()) {
                for (Store store : storesPreferred.getStores()) {
                    if (store.getCode().equals(code)) {
                        mImageStar.setVisibility(View.VISIBLE);
                        mAlertButton.setVisibility(View.VISIBLE);
                        mAddFavoriteButton.setVisibility(View.GONE);

                        return;
                    }
                }
            } else if (Commons.getInstance().isGuest()) {
                // For a guest, only the default store counts as preferred. Any other store shows
                // add-favourite and hides the star and alert.
                if (!code.equals(Commons.getInstance().getDefaultStore().getCode())) {
                    mImageStar.setVisibility(View.GONE);
                    mAlertButton.setVisibility(View.GONE);
                    mAddFavoriteButton.setVisibility(View.VISIBLE);
                } else {
                    mImageStar.setVisibility(View.VISIBLE);
                    mAlertButton.setVisibility(View.VISIBLE);
                    mAddFavoriteButton.setVisibility(View.GONE);
                }
            }
        }
    }

    private void share() {
        mShareText = getString(R.string.share_store_detail) + " " +
                mDescription + " " +
                getString(R.string.share_store_detail_in) + " " +
                mAddress;

        // stores without flyers are shared without a link
        String url = mStoreSelected.getFlyers().isEmpty() ? null : mStoreSelected.getFlyers().get(0).getFlyerPdfUrlDiretto();

        String emailSubject = "";

        if (url != null)   {
            mShareText = mShareText + "  " + url;
        }

        getActivity().startActivity(IntegrationUtils.getShareIntent(getActivity(), url, emailSubject, mShareText));
    }

    /**
     * Starts one icon download for each section or service row. Placeholder rows and external
     * services fall in neither index range, so they are skipped.
     */
    private void performedDownloadImages() {
        Object serviceOrSection;

        for (int i = 0; i < mSettingsTabList.size(); i++) {
            serviceOrSection = mSettingsTabList.get(i);

            if (isSection(i))
                downloadImages(PREFIX_SECTIONS, "http://app.grocer.example/imhotep_images/supermercato/mobile/reparto/16/", serviceOrSection);
            else if (isService(i))
                downloadImages(PREFIX_SERVICES, "http://app.grocer.example/imhotep_images/supermercato/mobile/servizio/16/", serviceOrSection);
        }
    }

    private boolean isService(int i) {
        // Matches indices strictly between the second placeholder and the row after the last
        // service. With 3 sections and 2 services, this is i > 4 and i < 7, so 5 and 6.
        return i > mNumStoreSections+1 && i < mNumStoreSections+mNumStoreServices+2;
    }

    private boolean isSection(int i) {
        // Matches indices after the first placeholder up to the last section. With 3 sections,
        // this is 1 to 3.
        return i > 0 && i < mNumStoreSections+1;
    }

    /**
     * Any row that is not a section or a service is treated as an external service, so a row of
     * another type would fail the cast. The icon URL is the base URL followed by the item id.
     */
    private void downloadImages(final String prefix, String url, Object serviceOrSection) {
        if (serviceOrSection != null) {
            if (serviceOrSection instanceof StoreSection) {
                mServiceInterface = (StoreSection) serviceOrSection;
            } else if (serviceOrSection instanceof Service) {
                mServiceInterface = (Service) serviceOrSection;
            } else {
                mServiceInterface = (ExternalService) serviceOrSection;
            }

            // The cache file name is the MD5 hex digest of the prefix, the id and ".png", for
            // example of "section_12.png". The result is the same for every call with the same
            // item.
            final String fileName = CryptoUtils.md5HexString(prefix + mServiceInterface.getId() + ".png");
            Date lastModified = null;

            if (getActivity() != null) {
                final File file = getActivity().getFileStreamPath(fileName);

                // The modification time of an existing cached file is passed to getImage. If there
                // is no cached file, null is passed.
                if (file.exists()) {
                    lastModified = new Date(file.lastModified());
                    DLog.hard("LAST MODIFIED from file :" + lastModified);
                }

                NetworkService.getInstance().getImage(url + mServiceInterface.getId(), new NetworkServiceListener() {
                    @Override
                    public void getImagePerformed(byte[] rawData, String lastModified) {
                        if (checkLock())
                            return;

                        try {
                            // Writes the downloaded bytes to the app-private file, replacing any
                            // earlier copy. It then sets the file's modification time from the
                            // response's lastModified string, which here shadows the outer Date.
                            // An IOException is dropped, and the adapter is refreshed either way.
                            FileOutputStream fos = StoreLocatorDetailDialog.this.getDialog().getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
                            fos.write(rawData);
                            fos.flush();
                            fos.close();

                            if (lastModified != null) {
                                Date date = new Date(lastModified);
                                file.setLastModified(date.getTime());
                            }
                        } catch (IOException e) {
                        }

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mSettingsAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void getImageFailed(Throwable reason) {

                    }

                    @Override
                    public void getImageNotModified() {
                    }

                    @Override
                    public void onNetworkCallFailed(int statusCode) {
                        if (checkLock())
                            return;

                        // A 404 shows nothing and leaves the icon missing. Any other status code
                        // shows the service-unavailable dialog.
                        if (statusCode != 404)
                            StoreLocatorDetailDialog.this.showServiceNotAvailableDialogAsync();
                    }
                }, lastModified);
            }
        }
    }

    /**
     * Returns early when the user has no preferred-store URLs. Otherwise it replaces mStores with
     * an empty list and sends one detail request per URL.
     */
    private void updateStoreList(final User user) {
        if (user.getUrlPreferredStores() == null || user.getUrlPreferredStores().size() == 0)
            return;

        mStores = new Stores();

        final ArrayList<Store> storeArray = new ArrayList<Store>();
        mStores.setStores(storeArray);

        showProgressAsync();

        for (String url : user.getUrlPreferredStores()) {
            addStore(url, user);
        }
    }

    private void addStore(final String url, final User user) {
        NetworkService.getInstance().getStoreDetail(url, new NetworkServiceListener() {
            @Override
            public void getStorePerformed(final Store store, String storeUrl) {
                final boolean complete;
                // Responses may arrive concurrently, so the add and the size check are done
                // together while holding the lock on mStores. With two URLs, only the response
                // that brings the size to 2 publishes the list. If any request fails, the size
                // never reaches the total and the list is not published.
                synchronized (mStores) {
                    mStores.getStores().add(store);
                    complete = mStores.getStores().size() == user.getUrlPreferredStores().size();
                }

                // The list is published once a response has arrived for every URL.
                if (complete) {
                    Commons.getInstance().setPreferredStores(mStores);

                    if (checkLock()) return;

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the code of the store whose response completed the list.
                            starPreferredImg(store.getCode());

                            mStoreChangedObservable.notifyStoreChanged();

                            hideProgressAsync();
                        }
                    });
                }
            }

            @Override
            public void getStoresFailed(Exception reason, String storeUrl) {
                if (checkLock())
                    return;

                StoreLocatorDetailDialog.this.hideProgressAsync();

                if (!Utils.isConnected(getActivity()))
                    StoreLocatorDetailDialog.this.showDebugDialogAsync("Errore di rete");
                else
                    StoreLocatorDetailDialog.this.showServiceNotAvailableDialogAsync();
            }

            @Override
            public void getStoresFailed(int statusCode, String storeUrl) {
                if (checkLock())
                    return;

                StoreLocatorDetailDialog.this.hideProgressAsync();
                StoreLocatorDetailDialog.this.showServiceNotAvailableDialogAsync();
            }
        });
    }

    /**
     * Tries the network provider's last known location first and falls back to GPS. Both can be
     * null, and the path button checks for that.
     */
    private void setupLocationManager() {
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        mLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (mLocation == null)
            mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onDestroy() {
        // Frees the adapters' bitmaps before the fragment is destroyed.
        mPromoAdapter.recycleBitmaps();
        mSettingsAdapter.recycleBitmaps();

        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Bitmaps are recycled on every stop, and the lists are notified so they redraw without
        // them.
        mPromoAdapter.recycleBitmaps();
        mPromoAdapter.notifyDataSetChanged();

        mSettingsAdapter.recycleBitmaps();
        mSettingsAdapter.notifyDataSetChanged();

        super.onStop();
    }

    @Override
    protected void performedAction(DialogInterface dialog, int which) {
        // A guest's default store is set locally, and the star, add-favourite and alert views are
        // updated directly before observers are notified. A registered user goes through
        // addFavorite.
        if (Commons.getInstance().isGuest()) {
            Commons.getInstance().setGuestDefaultStore(mStoreSelected, getActivity());
            getDialog().findViewById(R.id.store_detail_star).setVisibility(View.VISIBLE);
            getDialog().findViewById(R.id.locator_detail_add_favorites_button).setVisibility(View.GONE);
            getDialog().findViewById(R.id.locator_detail_alert_button).setVisibility(View.VISIBLE);
            mStoreChangedObservable.notifyStoreChanged();
        } else {
            addFavorite(mUser);
        }
    }

    private boolean checkFragmentNotChanged() {
        // Returns false when the Home fragment is current. In that case it posts a dismiss of this
        // dialog and hides the activity's progress indicator, and exceptions from both are
        // ignored. Otherwise it returns true.
        if (mActivityCallback.getCurrentFragmentId() == Fragments.Home) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        StoreLocatorDetailDialog.this.dismiss();
                    } catch (Exception e) {
                        // ignored.
                    }
                }
            });

            try {
                mActivityCallback.hideProgressAsync();
            } catch (Exception e)   {
                //Ignored.
            }

            return false;
        }

        return true;
    }
}
