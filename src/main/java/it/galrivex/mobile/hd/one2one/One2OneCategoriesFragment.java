/*
 * Loads the current store's promotion categories from the network, lists them, and opens a
 * category's promotions when its row is tapped. Each onStart fetches again, except the first
 * onStart after onActivityResult, which clears the flag and keeps the existing list. A successful
 * result is posted through mHandler to fillWithData, which builds the adapter. On the first
 * non-empty load it also opens the first category automatically. Categories whose names match the
 * settings' flag names are tagged "flag1" or "flag2" for the promotions screen.
 */
package it.galrivex.mobile.hd.one2one;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.one2one.One2OneCategories;
import it.galrivex.mobile.model.one2one.One2OneCategory;
import it.galrivex.mobile.model.one2one.One2OneStore;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;

@SuppressLint("ValidFragment")
public class One2OneCategoriesFragment extends BaseFragment {
    public static final String TAG = "One2OneCategoriesFragment";

    /**
     * Set by onActivityResult and cleared by the next onStart, so exactly one fetch is skipped
     * after a result arrives.
     */
    private boolean mOnActivityResultPerformed;


    private CategoriesAdapter mAdapter;
    
    /**
     * Stays true until a load returns at least one category. An empty load keeps it true, so a
     * later load still opens the first category.
     */
    private boolean mIsFirstTime = true;

    public One2OneCategoriesFragment(One2OneActivityCallback callback) {
        super(callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = (ViewGroup) inflater.inflate(R.layout.one2one_categories_fragment, container, false);

        return mContentView;
    }

    @Override
    public void onStart() {

        DLog.hard("Categories onStart");

        if (mOnActivityResultPerformed) {
            mOnActivityResultPerformed = false;

        } else {

            performGetCategories();
        }

        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        mOnActivityResultPerformed = true;
    }

    private void performGetCategories() {
        // The current store must already be set, because getCode() is called on it without a
        // check.
        One2OneStore currentStore = mCallback.getCurrentStore();

        mCallback.showProgressAsync();
        // The request sends the store code together with the celiac category from the settings.
        NetworkService.getInstance().getOne2OneCategories(currentStore.getCode(),
                                                          mCallback.getSettings().getCeliacCategory(),
                                                          new NetworkServiceListener() {
            @Override
            public void onNetworkCallFailed(int statusCode) {
                DLog.hard("Categories Failed " + statusCode);
                mCallback.hideProgressAsync();
            }

            @Override
            public void getOne2OneCategoriesPerformed(final One2OneCategories categories) {

                // Progress is hidden directly from the listener, while building the list is posted
                // through mHandler because it touches views.
                mCallback.hideProgressAsync();

                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        fillWithData(categories);
                    }
                });

            }

            @Override
            public void getOne2OneCategoriesFailed(Throwable reason) {
                DLog.hard("Categories Failed " + reason.getMessage());
                mCallback.hideProgressAsync();
            }
        }

        );
    }

    private void fillWithData(One2OneCategories categories) {

        mAdapter = new CategoriesAdapter(mCallback, getActivity(), categories);
        // The first row is highlighted from the start, matching the automatic opening of item 0
        // below.
        mAdapter.setSelectedPosition(0);
        ListView list = (ListView) mContentView.findViewById(R.id.list_categories);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is highlighted before the promotions screen opens.
                mAdapter.setSelectedPosition(position);

                String specialFlag = getSpecialFlag(position);
                DLog.hard("specialFlag" + specialFlag);

                mCallback.switchToPromotionsFragment(mAdapter.getItem(position).getCategoryName(), null, null,
                                                     specialFlag);
            }
        });

        // For example, a first load with three categories opens category 0; later reloads only
        // refill the list.
        if (mIsFirstTime) {
            if (mAdapter.getCount() > 0) {
                mCallback.switchToPromotionsFragment(mAdapter.getItem(0).getCategoryName(), null, null, getSpecialFlag(0));
                mIsFirstTime = false;
            }
        }

    }

    private String getSpecialFlag(int categoryPos) {

        String specialFlag = null;

        One2OneCategory category = mAdapter.getItem(categoryPos);

        // flag1 is tested first, so a name equal to both settings names gives "flag1"; any other
        // category gives null. The category name must not be null, because equals is called on it.
        if (category.getCategoryName().equals(mCallback.getSettings().getFlag1CategoryName())) {
            specialFlag = "flag1";
        } else if (category.getCategoryName().equals(mCallback.getSettings().getFlag2CategoryName())) {
            specialFlag = "flag2";
        }

        return specialFlag;
    }

    public void resetSelection() {
        // -1 clears the highlight. fillWithData must have run first, because mAdapter is null
        // until then.
        mAdapter.setSelectedPosition(-1);
    }

}
