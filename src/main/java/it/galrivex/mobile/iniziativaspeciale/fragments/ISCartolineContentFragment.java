/*
 * Shows one postcard page: either the image downloaded from its URL or, on the warning page, the
 * warning text. create stores the URL, position, total and warning in the arguments, and onCreate
 * reads them back, so a recreated fragment keeps them. The image comes through DownloadUtils, and
 * its listener sets the bitmap on the UI thread.
 */
package it.galrivex.mobile.iniziativaspeciale.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.utils.DownloadUtils;

public class ISCartolineContentFragment extends ISFragment {

    /**
     * The argument key for the image URL (or warning message) this fragment shows.
     */
    public static final String ARG_PAGE = "urlImg";
    /**
     * Argument keys for the page position, page total and warning text, which create writes and
     * onCreate reads.
     */
    public static final String ARG_PAGE_POS = "position";
    public static final String ARG_PAGE_TOT = "total";
    public static final String ARG_PAGE_WAR= "warning";
    /**
     * The fragment's image URL, which is set to the argument value for {@link #ARG_PAGE}.
     */
    private String urlImg;
    private int position;
    private int numTot;
    private String warningMsg;

    public static ISCartolineContentFragment create(String urlImg, int position,int numTot,String warningMsg) {

        ISCartolineContentFragment fragment = new ISCartolineContentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PAGE, urlImg);
        args.putInt(ARG_PAGE_POS, position);
        args.putInt(ARG_PAGE_TOT, numTot);
        args.putString(ARG_PAGE_WAR,warningMsg);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragment constructor.
     */
    public ISCartolineContentFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urlImg = getArguments().getString(ARG_PAGE);
        position = getArguments().getInt(ARG_PAGE_POS);
        numTot = getArguments().getInt(ARG_PAGE_TOT);
        warningMsg = getArguments().getString(ARG_PAGE_WAR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout containing the postcard image and the warning text.
        final ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.iniziativa_speciale_cartoline_content, container, false);
        final ImageView img = (ImageView) rootView.findViewById(R.id.imgCartolina);
        final TextView warningText = (TextView) rootView.findViewById(R.id.warning);
        // The warning page is recognised by content: ISSlidePagerAdapter puts the warning text
        // into the URL list, so on that page the URL argument equals the warning. Any URL equal to
        // the warning would also show as text.
        if(urlImg.equals(warningMsg)){
          warningText.setVisibility(View.VISIBLE);
          warningText.setText(warningMsg);
          img.setVisibility(View.GONE);
        }
        else{
          img.setVisibility(View.VISIBLE);
          warningText.setVisibility(View.GONE);
            DownloadUtils.ImageDownloadListener downloadImageListener = new DownloadUtils.ImageDownloadListener() {

                // hideDialog only dismisses a dialog this same instance opened with showDialog. No
                // bitmap is set after an error.
                public void onError(Exception e) {
                    hideDialog();
                }

                public void onProgress(int progress, int file_size) {
                }

                // runOnUiThread applies the bitmap on the UI thread whatever thread calls back.
                // Any exception is caught and dropped, such as getActivity() returning null once
                // the fragment is detached.
                @Override
                public void onDownloadCompleted(final Bitmap image, boolean fromCache, final ImageView view) {
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                view.setImageBitmap(image);
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            };

            DownloadUtils.DownloadImageFile(urlImg, downloadImageListener,img);
        }

        return rootView;
    }
}
