/*
 * Shows a URL in a WebView inside a frameless, translucent dialog. The two-argument constructor
 * passes a One2OneFragment to the base class. The one-argument constructor passes null and sets
 * mFromNoFidatyCard, so onActivityCreated moves the web view container by fixed margins.
 * onCreateView stores the inflated layout in the inherited mContentView, which onActivityCreated
 * then searches for its views. Tapping the outer frame dismisses the dialog, and calls performBack
 * as well when the URL matches the dictionary's "info_url" and the inherited mCallback is set.
 */
package it.galrivex.mobile.hd.one2one;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.hd.R;

@SuppressLint("ValidFragment")
public class One2OneWebViewDialogFragment extends BaseDialogFragment  {

	public static final String TAG = "One2OneWebViewFragment";

	private WebView mWebView;	
	private String mUrl;
	private FrameLayout mOne2OneWebViewFrameLayout;
	/**
	 * Set only by the one-argument constructor; when true, onActivityCreated applies
	 * fromNoFidatyCard before wiring the views.
	 */
	private boolean mFromNoFidatyCard;

	/**
	 * Passed as-is to setMargins, so both margins are in pixels.
	 */
	public static final int MARGIN_LEFT = 570;
	public static final int MARGIN_TOP = 80;

	public One2OneWebViewDialogFragment(String url, One2OneFragment one2OneFragment) {
		super(one2OneFragment);
		this.mUrl = url;
	}

	public One2OneWebViewDialogFragment(String url) {
		// No fragment reaches the base class here, so the click handler's mCallback check decides
		// whether performBack can run.
		super(null);
		this.mFromNoFidatyCard = true;
		this.mUrl = url;
	}

	/**
	 * Replaces the linear layout's params with MATCH_PARENT in both directions plus the left and
	 * top margins; FrameLayout params are used, which fits only a linear layout whose parent is a
	 * FrameLayout.
	 */
	private void fromNoFidatyCard() {
		LinearLayout linearLayoutWebView = (LinearLayout)mContentView.findViewById(R.id.one2one_webview_linear_layout);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(MARGIN_LEFT, MARGIN_TOP, 0, 0);
		linearLayoutWebView.setLayoutParams(lp);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// No frame plus a translucent theme, so the content around the web view is not hidden by
		// dialog chrome.
		setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the dialog adds the returned view itself; the stored
		// mContentView is what fromNoFidatyCard and onActivityCreated search.
		mContentView = (ViewGroup) inflater.inflate(R.layout.one2one_webview_fragment, container, false);

		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after onCreateView in the fragment lifecycle, so mContentView is already inflated.
		if(mFromNoFidatyCard) {
			fromNoFidatyCard();
		}

		mOne2OneWebViewFrameLayout = (FrameLayout) mContentView.findViewById(R.id.one2one_webview_frame_layout);
		mOne2OneWebViewFrameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick (View view) {
				// Every tap dismisses; going back is added only for the info URL, and only when a
				// callback exists.
				dismiss();
				if(mUrl.equals(Dictionary.getString("info_url"))&&mCallback!=null)
					mCallback.performBack();
				
			}
		});

		mWebView = (WebView) mContentView.findViewById (R.id.one2one_webview);
		// JavaScript is enabled and the app cache disabled before loadUrl, so both settings apply
		// to this page.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAppCacheEnabled(false);
		mWebView.loadUrl(mUrl);
	}
}
