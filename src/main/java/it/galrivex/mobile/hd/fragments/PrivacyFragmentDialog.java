/*
 * Shows the privacy page in a WebView inside a titleless Holo dialog that closes on an outside
 * touch. ButterKnife binds the WebView in onCreateView, and the page is loaded in onStart. Because
 * of that, it reloads each time the dialog starts again.
 */
package it.galrivex.mobile.hd.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import it.galrivex.mobile.hd.R;

public class PrivacyFragmentDialog extends BaseDialogFragment {
	@InjectView(R.id.privacy_webview) WebView mWebView;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.privacy_fragment_container, null);
		// This must run before mWebView is used below, since the field stays unset until
		// injection.
		ButterKnife.inject(this, view);

		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		
		// chiudo la dialog se si tocca al di fuori di essa
		getDialog().setCanceledOnTouchOutside(true);

		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Loading here rather than in onCreateView means the page reloads on every start.
		mWebView.loadUrl("http://app.shop.example/imhotep_images/supermercato/mobile/html/privacy.html");
	}

	@Override
	protected void performedAction(DialogInterface dialog, int which) {
		
	}

	@Override
	public void update() {
		
	}
}
