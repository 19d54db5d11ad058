package it.galrivex.mobile.forchecaudine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.dictionary.DictionaryKeys;
import it.galrivex.mobile.net.NetworkService;

import java.util.HashMap;
import java.util.Map;

/**
 * The page a login has to pass first: the backend answered the login with 412 and the page's url
 * (the "forcheUrl" extra). The page opens signed in as the user who just logged in. "Continua"
 * returns RESULT_OK, and the login is then tried again; back returns RESULT_CANCELED.
 */
public class FCLoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which would otherwise make it throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forche_caudine_login);

		((TextView) findViewById(R.id.fc_login_title)).setText(Dictionary.getString(DictionaryKeys.FORCHE_NAVIGATION_BAR_TITLE));

		// The result does not depend on whether the page has loaded or been used.
		findViewById(R.id.fc_login_continue_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});

		WebView webView = (WebView) findViewById(R.id.fc_login_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links of the page open here, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		Map<String, String> headers = new HashMap<String, String>();
		// The encoded credentials end with a line break, which a header can't hold.
		headers.put("Authorization", "Basic " + NetworkService.getInstance().getEncodingCredentials().trim());
		// The headers go with this first request only; pages reached from it load without them.
		webView.loadUrl(getIntent().getStringExtra("forcheUrl"), headers);
	}
}
