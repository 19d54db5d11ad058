package it.galrivex.mobile.iniziativaspeciale.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import it.galrivex.mobile.common.R;

/**
 * Fragment che mostra le FAQ dell'iniziativa speciale.
 */
@SuppressLint("ValidFragment")
public class ISFaqWebViewFragment extends ISFragment {

	/**
	 * Shows the initiative FAQ in a WebView. The one-argument constructor keeps the URL in the
	 * arguments, so a fragment that the system recreates still has it.
	 */
	public static final String TAG = "ISFaqWebViewFragment";
        private static final boolean PROGRESS_DIALOG_BACKGROUND = true;
	private static final String ARG_URL = "url";
	private ISMainFragment.OnFragmentInteractionListener parentFragmentListener;
	private ViewGroup mContentView;
	private WebView mWebView;
	private String mUrl;

        public ISFaqWebViewFragment(){
        }
	public ISFaqWebViewFragment(String url){
            mUrl = url;
            // Kept in the arguments too, which the system hands back to a re-created fragment.
            Bundle args = new Bundle();
            args.putString(ARG_URL, url);
            setArguments(args);
	}

	public void setParentFragmentListener(ISMainFragment.OnFragmentInteractionListener listener){
		this.parentFragmentListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = (ViewGroup) inflater.inflate(R.layout.iniziativa_faq_webview_fragment, container, false);
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
        // Shown and then hidden in the same call, because loadUrl does not wait for the page to
        // load.
        showDialog(PROGRESS_DIALOG_BACKGROUND);

            mWebView = (WebView) mContentView.findViewById(R.id.iniziativa_faq_webview);
            mWebView.getSettings().setJavaScriptEnabled(true);
            // The app cache is off, so the WebView does not serve the FAQ from its app cache.
            mWebView.getSettings().setAppCacheEnabled(false);

            mUrl = getArguments().getString(ARG_URL);
            mWebView.loadUrl(mUrl);
            hideDialog();

	}
}
