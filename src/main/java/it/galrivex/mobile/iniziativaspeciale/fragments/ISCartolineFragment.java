/*
 * Shows the postcards of one initiative. It opens a progress dialog, asks NetworkService for the
 * postcard data at the URL given to create, and on success fills a ViewPager with one page per
 * image, plus a warning page when the response has one. The title goes to the parent listener, and
 * a CircleViewPager is told of each page change for the indicator. Each callback shown here closes
 * the dialog, and a failed precondition also shows the message and pops the back stack.
 */
package it.galrivex.mobile.iniziativaspeciale.fragments;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.iniziativaspeciale.adapter.ISSlidePagerAdapter;
import it.galrivex.mobile.iniziativaspeciale.model.IniziativaSpecialeCartoline;
import it.galrivex.mobile.iniziativaspeciale.utils.CircleViewPager;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;

import java.util.ArrayList;
import java.util.Collections;

public class ISCartolineFragment extends ISFragment {
    public static final String TAG = "ISCartolineFragment";
    /**
     * create stores the postcards URL under this key, and onCreate reads it back, so a recreated
     * fragment still has it.
     */
    private static String ARG_URL = "urlCartoline";
    /**
     * false gives the dialog a transparent background in ISFragment.showDialog.
     */
    private static final boolean PROGRESS_DIALOG_BACKGROUND = false;
    /**
     * The {@link android.support.v4.view.ViewPager} that will host the section contents.
     */
    private ViewPager mPager;

    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections.
     */
    private PagerAdapter mPagerAdapter;
    private LinearLayout mPageIndicatorContainer;
    private Handler mHandler = new Handler();
    private String urlCartoline;
    /**
     * Must be set through setParentFragmentListener before the response arrives, because the
     * callbacks call it directly.
     */
    private ISMainFragment.OnFragmentInteractionListener parentFragmentListener;
    private ArrayList<String> urlImg;
    private String warningMsg;
    public void setParentFragmentListener(ISMainFragment.OnFragmentInteractionListener listener) {
        this.parentFragmentListener = listener;
    }

    public static ISCartolineFragment create(String urlCartoline) {

        ISCartolineFragment fragment = new ISCartolineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, urlCartoline);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragment constructor.
     */
    public ISCartolineFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.urlCartoline = getArguments().getString(ARG_URL);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView =  inflater.inflate(R.layout.iniziativa_speciale_cartoline, container, false);
        mPageIndicatorContainer = (LinearLayout) rootView.findViewById(R.id.page_indicator_container);
        final View mainContainer = rootView.findViewById(R.id.containerMainCartoline);

        // setBackground exists from API 16 onward, and older releases use setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            setBackgroundV16Plus( mainContainer,getResources().getDrawable(R.drawable
                    .gray_striped_background));

        } else {
            setBackgroundV16Minus( mainContainer,getResources().getDrawable(R.drawable.gray_striped_background));
        }

        // The spinner is opened before the network call. Every outcome closes it.
        showDialog(PROGRESS_DIALOG_BACKGROUND);
        NetworkService.getInstance().getIniziativeSpecialiCartoline(urlCartoline, new NetworkServiceListener() {

            public void getIniziativeSpecialiCartolinePerformed(final IniziativaSpecialeCartoline iniziativaSpecialeCartoline) {
                // A detached fragment has no activity to run on, so the response is dropped after
                // the dialog is closed.
                if (getActivity() == null) {
                    hideDialog();
                    return;
                }
                getActivity().runOnUiThread(new java.lang.Runnable() {
                    public void run() {
                       try{
                           parentFragmentListener.setTitleToolbar(iniziativaSpecialeCartoline.getTitolo());
                           urlImg = iniziativaSpecialeCartoline.getCartolineIniziativeList();
                           // The list is reversed in place before the adapter puts the warning
                           // first, so [a, b, c] with a warning becomes [warning, c, b, a].
                           Collections.reverse(urlImg);
                           warningMsg = iniziativaSpecialeCartoline.getWarning();
                           mPager = (ViewPager) rootView.findViewById(R.id.pager);
                           mPagerAdapter = new ISSlidePagerAdapter(getChildFragmentManager(), urlImg,warningMsg);
                           mPager.setAdapter(mPagerAdapter);
                           // Built with the page count, start index 0 and the indicator container;
                           // btnAction gets each newly selected position.
                           final CircleViewPager viewPager = new CircleViewPager(mPagerAdapter.getCount(), 0, getActivity(), mPageIndicatorContainer);
                           viewPager.initIndicator();
                           mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                               @Override
                               public void onPageSelected(int position) {
                                   getActivity().supportInvalidateOptionsMenu();
                                   viewPager.btnAction(rootView,position);
                               }
                           });
                           // Opens on the last page without animation. In the example above that
                           // is position 3, image a, the first URL of the response, and swiping
                           // back leads toward the warning.
                           mPager.setCurrentItem(mPagerAdapter.getCount() -1,false);
                           hideDialog();
                       }catch(Exception e){
                           // A failure while building the pager is printed, and the dialog is
                           // still closed.
                           e.printStackTrace();
                           hideDialog();
                       }

                    }
                });
            }
            // The server's message is shown through the parent listener, and this screen is popped
            // off the back stack.
            public void iniziativeSpecialiCartolinePreconditionFailed(String errorMsg) {
                hideDialog();
                parentFragmentListener.showUserDialogAsync(errorMsg);
                getFragmentManager().popBackStack();

            }

            // A failure with a status code only closes the dialog; no message is shown and the
            // screen stays.
            public void onNetworkCallFailed(int statusCode) {
                hideDialog();


            }
            // This failure path closes the spinner like the other outcomes.
            public void onNetworkCallFailed(Throwable reason) {
                super.onNetworkCallFailed(reason);
                hideDialog();
                reason.printStackTrace();
            }
        });

        return rootView;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBackgroundV16Plus(View viewToSetBackground, Drawable drawable) {
        viewToSetBackground.setBackground(drawable);
    }

    private void setBackgroundV16Minus(View viewToSetBackground, Drawable drawable) {
        viewToSetBackground.setBackgroundDrawable(drawable);
    }




}
